/*
 * Turns inputs of many shapes (ints, int pairs, long arrays, int matrices, doubles, bytes,
 * strings, string arrays and string maps) into hashes, reordered or bucketed copies, token lists
 * and counts, all keyed by the seed field. Each method stands alone: it copies seed into local
 * registers, starts them from its own constants, folds each element into them with shifts,
 * rotations, multiplies and xors, and derives its output from those registers. No method writes a
 * field, so a result depends only on the arguments and seed, plus MixHasher5 for mixWithScrambler.
 * Inputs are capped at 32 array elements, 16 by 16 matrix cells, 64 characters or 64 generated
 * values. Null inputs give empty or starting-state results instead of exceptions.
 */
package app.hash127;

import app.hash147.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded hashing helpers with longs, matrices, ints, and strings.
 */
public final class SeededHasher {
    /**
     * Read by every method as its starting key and never written by them, so assigning it changes
     * all later outputs. Two instances with equal seed return equal results for equal arguments,
     * apart from whatever MixHasher5 contributes in mixWithScrambler.
     */
    public int seed;
    public final long salt;

    /**
     * Uses fixed starting values, so every fresh instance reproduces the same outputs until seed
     * is reassigned.
     */
    public SeededHasher() {
        this.seed = 744_240;
        this.salt = 577_971_858L;
    }

    /**
     * Returns min(64, max(0, n)) longs: n = -3 gives an empty list and n = 200 gives 64. n also
     * enters the state through seed ^ n, so the first values for n = 5 need not match those for n
     * = 6.
     */
    public List<Long> generateLongs(int n) {
        int mixed = seed ^ n;
        int v = Integer.bitCount(mixed) ^ 0x2273_278B;
        int h = 577972107;
        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, n));
        for (int i = 0; i < rounds; i++) {
            // steps counts down to zero over the rounds; with rounds = 3 it takes 2, 1, 0, and it
            // feeds both the multiply-add in case 1 and the shift below.
            int steps = rounds - 1 - i;
            h -= v ^ v;
            mixed -= (mixed + seed) * 495 - (v + mixed);
            int b = mixed - v;
            // Picks one of four updates from the two low bits of b; & 3 gives 0 to 3 for negative
            // b as well, which % 4 would not.
            switch (b & 3) {
                case 0 -> mixed -= b;
                case 1 -> mixed ^= (v + steps) * 587 + (v + mixed);
                case 2 -> mixed += Integer.bitCount(seed) ^ v;
                case 3 -> h = h + mixed + ((v | v) ^ v & 0x31E);
                default -> h = h * steps - (v - steps);
            }
            for (int k = 0; k < 4; k++) {
                v -= mixed + mixed - (mixed + steps) * 157;
                h ^= mixed * seed;
            }
            int w = v - (Integer.highestOneBit(seed) ^ v);
            // steps can reach 63, so & 31 folds distances 32 to 63 back into 0 to 31, the same
            // masking Java applies to int shifts.
            v = w + ((mixed << (steps & 31)) - (seed + w) * 347);
            // Packs two ints into one long. The high 32 bits come from (rotateLeft(h, 11) + v) ^
            // mixed, since + binds tighter than ^. The low 32 bits are h: & binds tighter than ^,
            // so h & 0xFFFFFFFFL is zero-extended and a negative h does not fill the high word
            // with sign bits.
            out.add((long) (Integer.rotateLeft(h, 11) + v ^ mixed) << 32 ^ h & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Hashes at most the first 16 rows and 16 columns of m into one long, reading each row from
     * its last kept column to its first. A 20-element row is read at indices 15, 14, ..., 0, and
     * elements 16 to 19 never enter. A null m or null rows add nothing, so a null matrix returns
     * the packed starting state.
     */
    public long hashMatrix(int[][] m) {
        int s = seed;
        int seedHash = Integer.bitCount(s) ^ 0x2273_2A2C;
        int acc = 577972780;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Index cols - 1 - j walks the row backwards, so a row and its reversal feed
                    // the state in opposite orders.
                    int v = m[i][cols - 1 - j];
                    int t = acc & 0x3A6 ^ (acc | s);
                    switch (t * t & 3) {
                        case 0 -> seedHash = Integer.bitCount(seed) ^ s;
                        case 1 -> t += (s ^ v) - (seedHash >>> (v & 31));
                        default -> s -= t >>> (s & 31);
                    }
                    int x = s + ((Integer.highestOneBit(t) ^ s) - (s + t) * 235);
                    seedHash += (t | x) ^ t & 0x232;
                    for (int k = 0; k < 3; k++) {
                        seedHash = t + x ^ t - t ^ seed * t + (seedHash + v) * 977;
                    }
                    s = x + ((t + x) * 365 + Integer.rotateLeft(seedHash, x & 31));
                    acc = t - (t * seedHash + (Integer.bitCount(s) ^ seedHash));
                }
            }
        }
        // Same packing as generateLongs: the high word mixes acc, seedHash and s, and the low word
        // is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 7) + seedHash ^ s) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns min(length, 32) derived ints, not the inputs themselves. Each v only steers the
     * state, out[i] is computed from that state, and the array is then sorted. A null or empty
     * nums gives an empty array.
     */
    public int[] sortInts(int[] nums, boolean descending) {
        int s = seed;
        int k = Integer.bitCount(s) ^ 0x2273_288C;
        int h = 577972364;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int w = h + Integer.rotateLeft(k, v & 31);
            int sel = (k ^ s) & 3;
            if (sel != 0) {
                k ^= sel != 1 ? w - seed : k - v;
            } else {
                s ^= (Integer.highestOneBit(v) ^ w) - ((w | k) ^ w & 0xDD);
            }
            int zero = s - s;
            int y = k ^ zero - ((k | seed) ^ k & 0x3CD);
            s += s + y;
            k = (y + w) * 843;
            h = w - (s ^ w ^ k * s);
            // Signed comparison, so the sign bits of s ^ h and h decide the branch as much as
            // their magnitudes.
            if ((s ^ h) < h) {
                k = Integer.lowestOneBit(seed) ^ s ^ Integer.reverseBytes(h);
            } else {
                s = k + k;
            }
            // Precedence groups this as (rotateLeft(h, 3) ^ s) ^ k, a pure xor of three ints.
            out[i] = Integer.rotateLeft(h, 3) ^ s ^ k;
        }
        // Selection sort: for each i it finds the smallest (or, when descending, the largest) of
        // out[i..len-1] and swaps it into place. With at most 32 elements the inner loop makes at
        // most 496 comparisons.
        for (int i = 0; i < len; i++) {
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                // Strict comparison, so among equal values the first one found stays the pick and
                // no swap with itself changes anything.
                boolean better = descending ? out[j] > out[idx] : out[j] < out[idx];
                if (better) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long; a null or empty array returns the packed starting
     * state.
     */
    public long hashLongs(long[] values) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0x2273_26FD;
        int h = 577971965;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[i];
            // value ^ value >>> 32 folds both halves of the long into the int: 0x1_0000_0001L
            // gives 0x1_0000_0000L, whose int cast is 0. Precedence makes the right side (s + k) *
            // 163 - folded, which is then xored with k + k.
            int x = k + k ^ (s + k) * 163 - (int) (value ^ value >>> 32);
            h = x - x ^ s + s;
            int[] muls = new int[]{k ^ h, k ^ k, s - k};
            for (int j = 0; j < 3; j++) {
                s *= muls[j];
            }
        }
        // High word from rotateLeft(h, 29) + k, xored with s; low word h zero-extended.
        return (long) (Integer.rotateLeft(h, 29) + k ^ s) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 32 elements to a new int in the same position. State carries from
     * element to element, so out[i] depends on in[0..i] and not only on in[i]. The output length
     * is min(length, 32), and empty for null.
     */
    public int[] transformInts(int[] in) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x2273_29EC;
        int h = 577972716;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            // lowestOneBit(v) keeps only v's lowest set bit; v = 12 gives 4 and v = 0 gives 0. v
            // itself enters again when k is rebuilt at the end of the element.
            int t = (Integer.lowestOneBit(v) ^ s) - (h + s) * 289;
            h = t - (s + k ^ Integer.rotateRight(t, t & 31));
            for (int y = 1; y > 0; y--) {
                k ^= (h + h) * 727;
                s ^= (seed | h) ^ h & 0x3D2;
            }
            int u = k ^ (seed + s ^ s - k);
            for (int j = 0; j < 2; j++) {
                // For j = 0, h ^ 0 <= h always holds, so the first pass always adds to h. For j =
                // 1 it holds exactly when h is odd, because h ^ 1 is then h - 1; for even h it is
                // h + 1.
                if ((h ^ j) <= h) {
                    h += Integer.lowestOneBit(u) ^ u;
                } else {
                    u = (u ^ h) - (Integer.reverse(s) ^ s);
                }
            }
            k = (u ^ (v ^ s)) + (s - h - seed * s);
            // Precedence groups this as (rotateLeft(h, 25) + k) ^ s.
            out[i] = Integer.rotateLeft(h, 25) + k ^ s;
        }
        return out;
    }

    /**
     * Reads up to 16 by 16 cells like hashMatrix: each row back to front, with null rows skipped.
     * Each cell drives three rounds that feed h into s.
     */
    public long foldMatrix(int[][] m) {
        int s = seed;
        int h = Integer.reverse(s) ^ 0x2273_2A6F;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][cols - 1 - j];
                    int x = h - seed * h;
                    int y = x + x + (Integer.bitCount(s) ^ s) ^ (v + s) * 259;
                    h = y + (y ^ s);
                    for (int k = 0; k < 3; k++) {
                        h -= (0x2273_2A6F | h) ^ 0x69;
                        s += (577972847 + h) * 311 ^ h * 577972847;
                    }
                }
            }
        }
        // The low 32 bits are the constant 577972847, so only the high word, (rotateLeft(constant,
        // 3) - h) ^ s, depends on the input.
        return (long) (Integer.rotateLeft(577972847, 3) - h ^ s) << 32 ^ 577972847 & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints and seed into one int without loops over data. a and b enter only through
     * t = a ^ b ^ seed, so swapped arguments, or both xored with the same mask, give the same
     * result; (3, 5) and (5, 3) both start from t = 6 ^ seed.
     */
    public int mixInts(int a, int b) {
        int t = a ^ b ^ seed;
        int k = Integer.reverseBytes(t) ^ 0x2273_2A6C;
        int h = 577972844;
        for (int r = 2; r > 0; r--) {
            // Two rounds, r = 2 then 1. t * t is subtracted only when reverseBytes(h) ^ t equals
            // the round number; otherwise the rotated-h formula is used.
            h -= (Integer.reverseBytes(h) ^ t) == r ? t * t : k - t - Integer.rotateLeft(h, t & 31);
        }
        int x = Integer.lowestOneBit(t) ^ t;
        int y = h ^ x + (t - seed);
        int z = t * seed;
        int w = z + (z - z);
        // Precedence: w - ((k >> (k & 31)) ^ (w - k)), xored with the rotated term and then with
        // k.
        return w - (k >> (k & 31) ^ w - k) ^ Integer.rotateLeft(y ^ (t ^ y), 28) ^ k;
    }

    /**
     * Hashes at most 16 rows by 16 columns, reading each row front to back, unlike hashMatrix and
     * hashGrid; null rows are skipped.
     */
    public long hashRows(int[][] rows) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x2273_2A2B;
        int h = 577972779;
        int rLen = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rLen; i++) {
            int[] row = rows[i];
            if (row != null) {
                int cLen = Math.min(row.length, 16);
                for (int j = 0; j < cLen; j++) {
                    int v = rows[i][j];
                    int x = h ^ h * s;
                    // lowestOneBit(seed) is fixed for the call, so this mixes the cell value v
                    // into k together with the running s.
                    k = s + v ^ (Integer.lowestOneBit(seed) ^ s);
                    s += s - k;
                    for (int r = 0; r < 4; r++) {
                        int y = seed ^ x;
                        s = (Integer.reverse(y) ^ k) + (x + y) * 765;
                    }
                    // s >> (seed & 31) is an arithmetic shift, so a negative s brings in one-bits
                    // from the top.
                    h = (x ^ k ^ s >> (seed & 31)) - (v + s) * 683;
                }
            }
        }
        // High word (rotateLeft(h, 8) - k) ^ s; low word h zero-extended.
        return (long) (Integer.rotateLeft(h, 8) - k ^ s) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Returns one byte per input byte for the first 32 bytes, mixing in mix and seed. State runs
     * forward, so out[i] depends on data[0..i] and mix; a null array gives an empty one.
     */
    public byte[] scrambleBytes(byte[] data, int mix) {
        int t = mix ^ seed;
        int k = Integer.reverse(t) ^ 0x2273_29FC;
        int h = 577972732;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // byte is signed, so inputs 0x80 to 0xFF arrive as -128 to -1 and are added,
            // multiplied and compared as negatives.
            byte bVal = data[i];
            h += k - bVal;
            int x = t ^ (Integer.reverse(k) ^ h ^ (t ^ k));
            int y = k - (Integer.rotateLeft(h, k & 31) ^ (h ^ x));
            if ((Integer.reverse(y) ^ x) == h) {
                x += y * bVal ^ (seed ^ h);
            } else {
                h += y;
            }
            // seed * h wraps on overflow; the signed comparison against the byte value uses the
            // wrapped product.
            if (seed * h < bVal) {
                x = x - (x ^ bVal) + ((y + bVal) * 479 - ((y | h) ^ y & 0x3C7));
            } else {
                y -= h >>> (bVal & 31);
            }
            k = y + (y + bVal ^ (Integer.lowestOneBit(x) ^ x));
            t = x ^ (bVal ^ k ^ x >> (k & 31));
            // The cast keeps only the low 8 bits of (rotateLeft(h, 3) - k) ^ t.
            out[i] = (byte) (Integer.rotateLeft(h, 3) - k ^ t);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs. Their low 32 bits are the constant 577972384; their
     * high word follows t, which starts at seed ^ count and is re-mixed only while the
     * constant-per-k guard exceeds it.
     */
    public List<Long> expandLongs(int count) {
        int t = seed ^ count;
        Integer.reverseBytes(t);
        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, count));
        for (int i = 0; i < rounds; i++) {
            for (int k = 4; k > 0; k--) {
                // The left product depends only on k and wraps around, so whether t changes
                // depends solely on t's current value against four fixed thresholds.
                if ((577972384 + k) * 593 > t) {
                    t ^= t - 577972384 + (0x2273_28A0 ^ t);
                }
            }
            // x depends only on seed, so it is the same every round; the values differ from round
            // to round only through t.
            int x = seed ^ 0x2273_28A0;
            // & binds tighter than ^, so the low word is the zero-extended constant. The high word
            // is t ^ (rotateLeft(constant, 2) + x) shifted up 32 bits.
            out.add(577972384 & 0xFFFFFFFFL ^ (long) (t ^ Integer.rotateLeft(577972384, 2) + x) << 32);
        }
        return out;
    }

    /**
     * Encodes up to 32 bytes under key and seed into an array of the same length. Each byte also
     * sets a rotation and shift amount, so data and key both steer the state; a null array gives
     * an empty result.
     */
    public byte[] cipherBytes(byte[] data, int key) {
        int t = key ^ seed;
        int k = Integer.bitCount(t) ^ 0x2273_27D2;
        int h = 577972178;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            // v is signed, but v & 31 is still 0 to 31; byte 0xE5 (-27) gives 5.
            int shift = v & 31;
            t ^= t * t + Integer.rotateLeft(k, shift);
            int x = h - (k + seed + Integer.rotateLeft(h, seed & 31));
            k -= x >> shift ^ (seed + k) * 835;
            // The two parts are applied in order, each subtracted from k together with t and k's
            // top bit.
            int[] parts = new int[]{t + v, t << (k & 31)};
            for (int j = 0; j < 2; j++) {
                k -= Integer.highestOneBit(k) ^ t ^ parts[j] + t;
            }
            int y;
            // Signed comparison with the sign-extended byte, so a negative v takes the first
            // branch only when the left side is even smaller.
            if (((k | x) ^ k & 0x21E) < v) {
                k += v;
                y = x - t;
            } else {
                y = (t + x) * 903 ^ Integer.rotateRight(k, t & 31);
            }
            h = x - y;
            // The cast keeps the low 8 bits of (rotateLeft(h, 31) + k) ^ t.
            out[i] = (byte) (Integer.rotateLeft(h, 31) + k ^ t);
        }
        return out;
    }

    /**
     * Returns the first 32 values, in order, each multiplied by a factor of 1 to 128 and divided
     * by |k| + 1, where k is integer state. The divisor is at least 1 and both numbers are
     * positive, so signs are kept, zero stays zero, and NaN and infinities pass through as NaN and
     * infinities.
     */
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0x2273_29BE;
        int h = 577972670;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The int cast of the raw bits keeps only the low 32 bits of the double's encoding.
            // 1.0 and 2.0 both have all-zero low bits, so they pick the same branch when s is the
            // same.
            int branch = ((int) Double.doubleToLongBits(values[i]) + s) * 753 & 3;
            switch (branch) {
                case 0 -> h = seed * k - (h ^ Integer.lowestOneBit(k));
                case 1 -> k ^= (s + h) * 269 + Integer.rotateRight(s, seed & 31);
                case 2 -> h = Integer.reverseBytes(seed) ^ s ^ (s ^ s);
                default -> k ^= k + h + (s - h);
            }
            int x = s - (Integer.reverseBytes(seed) ^ s);
            s = x ^ (Integer.reverse(h) ^ x);
            int y = h - (s + h) - (k + seed) * 157;
            h = y ^ (seed + y) * 115;
            // & 0x7F gives 0 to 127, so factor runs from 1.0 to 128.0.
            double factor = ((Integer.rotateLeft(h, 31) + k ^ s) & 0x7F) + 1.0;
            // k is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative int; the largest divisor is 2147483649.0.
            out[i] = values[i] * factor / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * A third 16 by 16 matrix hash that reads rows back to front and skips null rows. Per cell it
     * runs four self-mixing rounds on s and then a branch on k ^ s.
     */
    public long hashGrid(int[][] grid) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0x2273_2848;
        int h = 577972296;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cCount = Math.min(row.length, 16);
                for (int j = 0; j < cCount; j++) {
                    int v = grid[i][cCount - 1 - j];
                    s -= (Integer.reverseBytes(h) ^ h) + (Integer.reverse(s) ^ h);
                    Integer.highestOneBit(s);
                    Integer.rotateRight(h, s & 31);
                    Integer.reverseBytes(v);
                    for (int n = 0; n < 4; n++) {
                        s ^= s - h - Integer.rotateLeft(s, h & 31);
                    }
                    int x = k ^ ((k | h) ^ k & 0x240);
                    h ^= h - s + (s - x);
                    k = x + (Integer.lowestOneBit(x) ^ x);
                    // Signed test: any negative k ^ s is below 23 and takes the else branch, as do
                    // the values 0 to 22.
                    if ((k ^ s) >= 23) {
                        h -= k - h;
                    } else {
                        k ^= (h + h) * 669;
                    }
                }
            }
        }
        // High word (rotateLeft(h, 26) + k) ^ s; low word h zero-extended.
        return (long) (Integer.rotateLeft(h, 26) + k ^ s) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Counts the first 32 words under keys made of the trimmed word plus a hex tail from 0 to 1f.
     * A tail of 10 gives "a" and 26 gives "1a". The tail comes from state chained across words, so
     * equal words at different positions can land under different keys. LinkedHashMap keeps keys
     * in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x2273_2890;
        int h = 577972368;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String word = words[i];
            // The hash is taken from the untrimmed word, so " a" and "a" share a base but feed
            // different values into the state; a null word counts as hash 0 and base "".
            int hash = word == null ? 0 : word.hashCode();
            int x = k + (seed * k ^ ((s | h) ^ s & 0x264));
            h = (Integer.highestOneBit(s) ^ x) - (h - (h - s ^ h + h) + hash);
            s = (s + x) * 635 + (s + h);
            int[] parts = new int[]{Integer.reverse(x) ^ x, h * s, s * s, s - seed};
            for (int j = 0; j < 4; j++) {
                s ^= seed * h ^ h - parts[j];
            }
            k = x + (x >>> (s & 31));
            String base = word == null ? "" : word.trim();
            // & 0x1F limits the tail to 0 to 31, which toHexString renders as one or two lowercase
            // digits.
            int tail = (Integer.rotateLeft(h, 25) - k ^ s) & 0x1F;
            String key = base + Integer.toHexString(tail);
            // merge stores 1 for a new key and adds 1 to an existing count.
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters into tokens, reading from the last of them to the first, so
     * each token holds characters in reversed order. A token closes after a character when bit 1
     * of the mixed value is zero, and the rest becomes the last token. Joining the tokens gives
     * the reversed prefix, no token is empty, and null or empty text gives an empty array.
     */
    public String[] splitString(String text) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0x2273_2767;
        int h = 577972071;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // For a 100-character string len is 64, so indices 63 down to 0 are read and
            // characters 64 to 99 never enter.
            char ch = str.charAt(len - 1 - i);
            int x = s ^ k - k + (k + s) * 507;
            int y = h - Integer.rotateLeft(x, seed & 31);
            int w;
            if (k - ch >= x) {
                x ^= k * y;
                w = Integer.lowestOneBit(seed) ^ y;
            } else {
                w = ((y | x) ^ y & 0x378) + (seed + k);
            }
            int z = y + w;
            h = z - (z - ch);
            int u = x + (x - ch);
            // u << (h & 31) can push bits out of the int; the subtraction then wraps as usual.
            s = (u << (h & 31)) - (u - h);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(h, 17) + k ^ s) & 2) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes characters left after the last split so none are lost; it is skipped when the
        // final character just closed a token, which keeps empty tokens out.
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[0]);
    }

    /**
     * Same chunking rules as splitString: the reversed 64-character prefix, no empty tokens, and
     * the remainder as the last token. It returns the List directly and splits on bit 2 of its own
     * mix.
     */
    public List<String> chunkString(String text) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0x2273_28B5;
        int h = 577972405;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            // Subtracts seed * s four times, which is h - 4 * seed * s modulo 2^32.
            for (int j = 0; j < 4; j++) {
                h -= seed * s;
            }
            s ^= (h + s) * 123;
            h = (k >> (k & 31)) - (s + ch) * 41;
            k ^= Integer.rotateLeft(k, h & 31) ^ k * k;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(h, 12) + k ^ s) & 4) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens;
    }

    /**
     * Maps each of the first 64 characters, read front to back, to one output character from
     * chained state. The low six bits plus 32 give codes 32 to 95, space through underscore in
     * ASCII, so the result is as long as the kept prefix.
     */
    public String transformString(String text) {
        int s = seed;
        int k = Integer.bitCount(s) ^ 0x2273_26F4;
        int h = 577971956;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            for (int j = 0; j < 4; j++) {
                h ^= seed * s;
                k ^= k * h;
            }
            int x = k - Integer.rotateLeft(k, h & 31);
            k = x - (ch + s ^ (s + x) * 501);
            h = (h ^ s) - (h + s);
            // A masked value of 0 gives ' ' and 33 gives 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 31) + k ^ s) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Same keying and counting as countStrings: trimmed word plus a hex tail of 0 to 1f over the
     * first 32 words, in first-seen order, with a different state update.
     */
    public Map<String, Integer> countStringsThird(String[] words) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x2273_289E;
        int h = 577972382;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int x = s + (k ^ hash);
            k += Integer.rotateRight(x, k & 31);
            Integer.reverse(k);
            Integer.reverse(x);
            for (int j = 0; j < 4; j++) {
            }
            // Signed test: any negative h ^ k also counts as below 26.
            if ((h ^ k) < 26) {
                k += ((k | k) ^ k & 0x34C) + (h - hash);
            } else {
                h = seed * k;
            }
            s = (Integer.reverse(h) ^ k) - Integer.rotateLeft(k, seed & 31);
            String base = word == null ? "" : word.trim();
            // Precedence: (rotateLeft(h, 6) - k) ^ s, then masked to five bits.
            int tail = (Integer.rotateLeft(h, 6) - k ^ s) & 0x1F;
            String key = base + Integer.toHexString(tail);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Returns the gcd of two numbers derived from a and b, xored with an int mix. Each operand is
     * |a| or |b| widened to long plus 1 to 256, so both are at least 1, Euclid's loop terminates,
     * and Math.abs(Integer.MIN_VALUE) does not overflow.
     */
    public long gcdMix(int a, int b) {
        int t = a ^ b ^ seed;
        int c = Integer.bitCount(t) ^ 0x2273_295A;
        int d = 577_972_570 - (Integer.rotateLeft(c, c & 31) - (Integer.reverseBytes(seed) ^ t));
        int x = c ^ (d + d) * 575 - (t - a);
        int y = t + a;
        for (int k = 3; k > 0; k--) {
            // Three rounds, k = 3, 2, 1. t is rotated only when reverse(y) ^ x equals y; otherwise
            // y + k minus x's shifted value is added.
            t += (Integer.reverse(y) ^ x) == y ? Integer.rotateRight(t, a & 31) : y + k - (x >> (seed & 31));
        }
        // a = 12, b = 18 with t & 255 = 0 and y & 255 = 0 gives r1 = 13 and r2 = 19. The pairs run
        // (13, 19), (19, 13), (13, 6), (6, 1), (1, 0), so the gcd is 1.
        long r1 = Math.abs((long) a) + (t & 255) + 1L;
        long r2 = Math.abs((long) b) + (y & 255) + 1L;
        while (r2 != 0) {
            long tmp = r1 % r2;
            r1 = r2;
            r2 = tmp;
        }
        // The int mix is sign-extended to long before the xor, so a negative mix also sets every
        // high bit of the result.
        return r1 ^ (t ^ Integer.rotateLeft(y, 1) ^ x);
    }

    /**
     * Copies map into a new LinkedHashMap in the input's iteration order. Each key becomes prefix
     * + key + the hex of a mixed int (one to eight digits) and each value becomes
     * String.valueOf(value). A null map gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int s = seed;
        int k = Integer.bitCount(s) ^ 0x2273_28AC;
        int h = 577972396;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null" instead of throwing; the same
            // holds for values below.
            String key = String.valueOf(e.getKey());
            // Only the key's hash feeds the mix, so two keys with equal hashCode at the same
            // position get the same suffix.
            int hash = key.hashCode();
            if ((k ^ h) == h) {
                k = (Integer.bitCount(hash) ^ h) - (Integer.bitCount(seed) ^ h);
            } else {
                s ^= (Integer.bitCount(h) ^ k) - (k + k);
            }
            k = k * h ^ (s ^ s);
            int x = h + (h + hash - Integer.rotateLeft(k, hash & 31));
            h = x - ((seed | x) ^ x & 0x134);
            // put replaces any value already stored under the same generated key, so the output
            // can hold fewer entries than the input.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h, 3) - k ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like sortInts it returns derived ints, not the inputs, but sorts them with insertion sort.
     */
    public int[] sortIntsOrder(int[] nums, boolean descending) {
        int s = seed;
        int k = Integer.bitCount(s) ^ 0x2273_2A5C;
        int h = 577972828;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int x = h + (Integer.reverseBytes(h) ^ k);
            int y = k - (seed + s);
            int z = ((s | s) ^ s & 0x74) - x * x;
            for (int j = 0; j < 3; j++) {
                // z * y wraps on overflow; the signed test against 24 uses the wrapped product, so
                // large factors can still pass.
                if (z * y < 24) {
                    s = Integer.rotateLeft(z, seed & 31) - ((y | v) ^ y & 0x14D);
                } else {
                    z = Integer.rotateRight(s, s & 31);
                }
            }
            // Precedence: (y + (z + y)) & 31, a shift distance of 0 to 31.
            int shift = y + (z + y) & 31;
            h = z - (z << shift ^ z >>> shift);
            k = ((h | s) ^ h & 0x2FA) + (Integer.reverse(s) ^ h);
            out[i] = Integer.rotateLeft(h, 10) - k ^ s;
        }
        // Insertion sort: each out[i] moves left past larger (or, when descending, smaller)
        // values. Strict comparisons stop at equal values, so equals keep their order. [3, 1, 2]
        // becomes [1, 3, 2] and then [1, 2, 3].
        for (int i = 1; i < len; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Returns min(length, 32) running totals. Each step subtracts a packed long (high word from h,
     * s and k, low word h) from sum, so out[i] is the total after i + 1 steps. Long arithmetic
     * wraps silently on overflow.
     */
    public long[] cumulativeLongs(int[] nums) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x2273_27BB;
        int h = 577972155;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[len];
        long sum = 0;
        for (int i = 0; i < len; i++) {
            s += h << (k & 31) ^ ((h | h) ^ h & 0x25A);
            Integer.rotateRight(h, seed & 31);
            for (int j = 0; j < 3; j++) {
                s -= (Integer.reverseBytes(h) ^ h) + (Integer.bitCount(seed) ^ h);
            }
            int x = h ^ (k >> (s & 31)) - (k - s);
            h = x - (Integer.reverse(k) ^ x);
            // Shift binds tighter than ^ and & tighter than ^, so the packed value is (high << 32)
            // ^ (h & 0xFFFFFFFFL) before it is subtracted.
            sum -= (long) (Integer.rotateLeft(h, 25) ^ s ^ k) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Same output rule as scaleDoubles: factor 1 to 128, divisor |k| + 1, signs kept. Each value's
     * low 32 raw bits enter the state as v.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0x2273_26AB;
        int h = 577971883;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            // k >>> (seed & 31) is a logical shift, so a negative k becomes non-negative when the
            // distance is non-zero.
            if (k >>> (seed & 31) != h) {
                k = (k ^ (Integer.lowestOneBit(s) ^ k ^ (k + h) * 925)) - h * h;
            } else {
                h ^= s - k - (h << (s & 31));
            }
            int w = h + (h - v ^ Integer.rotateRight(s, s & 31));
            // s += s - v gives 2 * s - v modulo 2^32.
            s += s - v;
            h = w ^ v * w - ((seed | w) ^ w & 0x9F);
            double factor = ((Integer.rotateLeft(h, 13) ^ s ^ k) & 0x7F) + 1.0;
            out[i] = values[i] * factor / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Another reversed-prefix chunker over the first 64 characters, with no empty tokens. It
     * closes a token when bit 2 of (rotateLeft(h, 31) - k) ^ s is zero.
     */
    public List<String> chunkStringAlt(String text) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0x2273_298A;
        int h = 577972618;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int x = k ^ (h - s ^ (Integer.bitCount(seed) ^ h));
            // Three rounds, r = 2, 1, 0. Each either subtracts a multiple of seed + h from s when
            // h + s is below h, which is signed and wrap-aware, or adds h * r + (h ^ r) to x.
            for (int r = 2; r >= 0; r--) {
                if (h + s < h) {
                    s -= (seed + h) * 953;
                } else {
                    x += h * r + (h ^ r);
                }
            }
            int y = h + (Integer.highestOneBit(s) ^ h ^ (h + x) * 437);
            int[] locals = new int[]{Integer.rotateRight(x, seed & 31), x + x, x & 0xAC ^ (x | ch)};
            for (int j = 0; j < 3; j++) {
                // Each pass overwrites s from one local, so after the loop s reflects only the
                // last one, x & 0xAC ^ (x | ch), combined with y.
                s = (locals[j] + y) * 575;
            }
            h = y + (y * y ^ x * ch);
            int z = (x + s) * 683;
            k = z + (s - ch - (z + ch) * 215);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(h, 31) - k ^ s) & 4) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens;
    }

    /**
     * Same keying and counting as countStrings: trimmed word plus a hex tail of 0 to 1f over the
     * first 32 items, in first-seen order, with its own state mix.
     */
    public Map<String, Integer> countTrimmedAlt(String[] items) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0x2273_270B;
        int h = 577971979;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String word = items[i];
            int hash = word == null ? 0 : word.hashCode();
            int x = k + (s - hash);
            int y = x - s;
            // y & 3 is 0 to 3 whatever the sign of y, so exactly one of the four updates runs.
            switch (y & 3) {
                case 0 -> h += s ^ x;
                case 1 -> x = x * s ^ s * s;
                case 2 -> x = h * x - (x ^ hash);
                default -> h ^= y ^ (x + hash) * 853;
            }
            k = x + (s * seed - (seed + s));
            s -= (s + k) * 351 + (hash ^ s);
            for (int r = 1; r > 0; r--) {
                if (h - s != s) {
                    k = Integer.rotateLeft(s, h & 31) - (Integer.reverse(seed) ^ s);
                } else {
                    s = (s ^ s) - h * (r - 1);
                }
            }
            // Precedence: h -= (reverse(h) ^ s) ^ (s + h).
            h -= Integer.reverse(h) ^ s ^ s + h;
            String base = word == null ? "" : word.trim();
            int tail = (Integer.rotateLeft(h, 25) ^ s ^ k) & 0x1F;
            String key = base + Integer.toHexString(tail);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * A reversed-prefix chunker over the first 64 characters that splits only when bits 1 and 2 of
     * (rotateLeft(h, 17) + k) ^ s are both zero (mask 6). Tokens are never empty, and the
     * remainder is flushed at the end.
     */
    public List<String> chunkStringBuilder(String text) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x2273_29C3;
        int h = 577972675;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int x = k ^ ((s | s) ^ s & 0x211);
            for (int r = 2; r > 0; r--) {
                // h >>> r with r = 2 or 1 is at least h only when h is zero or negative; a
                // positive h shrinks under the shift and takes the else branch.
                if (h >>> (r & 31) >= h) {
                    s += h ^ h;
                } else {
                    h -= seed ^ h ^ (s + s) * 93;
                }
            }
            s += ((x | ch) ^ x & 0x103) - (seed ^ x);
            h += (s + ch) * 181 - (x + h) * 527;
            // k is rebuilt from the product of s and h alone, so the earlier k only reaches later
            // characters through x.
            k = s * h;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(h, 17) + k ^ s) & 6) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens;
    }

    /**
     * Spreads the first 64 characters over 15 counters. Each character picks a bucket from a mixed
     * hash and adds 1 to 4, so the bucket total lies between len and 4 * len; 10 characters sum to
     * 10 to 40.
     */
    public int[] histogramString(String text) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0x2273_276B;
        int h = 577972075;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int x = k - (s - k - ((s | ch) ^ s & 0x2AD));
            int shift = ch & 31;
            for (int j = 0; j < 3; j++) {
                h ^= x * x - (h - seed);
            }
            h = (h | x) ^ x & 0x240;
            int y = s ^ Integer.rotateRight(s, shift);
            int z = h + h;
            k = x ^ z * 421;
            // z * 505 & 3 picks the update: 0 clears k, 1 xors k with y - k, and 2 or 3 fold the
            // character into y instead.
            switch (z * 505 & 3) {
                case 0 -> k = y ^ y;
                case 1 -> k ^= y - k;
                default -> y ^= ch + h;
            }
            s = y ^ Integer.reverse(seed);
            // Clearing the sign bit makes hash non-negative, so hash % 15 is 0 to 14 and is always
            // a valid index.
            int hash = (Integer.rotateLeft(h, 14) + k ^ s) & 0x7FFFFFFF;
            // (k & 3) + 1 adds 1 to 4 depending on k's two low bits.
            buckets[hash % 15] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Generates min(64, max(0, count)) packed longs: high word (rotateLeft(h, 25) - k) ^ t, low
     * word h. The round index i multiplies into the update of k.
     */
    public List<Long> expandLongsAlt(int count) {
        int t = seed ^ count;
        int k = Integer.bitCount(t) ^ 0x2273_29C7;
        int h = 577972679;
        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, count));
        for (int i = 0; i < rounds; i++) {
            int x;
            // k - k == k holds only when k is zero; otherwise x is built from t and bitCount(h).
            if (k - k == k) {
                x = t - (k * h ^ k >> (seed & 31));
                h = h & 0xC1 ^ (h | k) ^ Integer.rotateRight(k, h & 31);
            } else {
                x = t ^ ((t | t) ^ t & 0x1EC ^ (Integer.bitCount(h) ^ t));
            }
            int y = x + (k + x);
            int z = y - (h >> (y & 31));
            for (int j = 0; j < 2; j++) {
                k += z * i + (h + z);
                // h is overwritten on each of the two passes, so after the loop it is (z + 1) *
                // 891.
                h = (z + j) * 891;
            }
            k -= h + h + (h - h);
            t = h - k;
            out.add((long) (Integer.rotateLeft(h, 25) - k ^ t) << 32 ^ h & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Same gcd-and-mix shape as gcdMix. The operands are |a| + (p & 255) + 1 and |b| + (q & 255) +
     * 1, both at least 1, and the gcd is xored with a sign-extended int mix.
     */
    public long gcdMixAlt(int a, int b) {
        int t = a ^ b ^ seed;
        int k = Integer.reverse(t) ^ 0x2273_26C4;
        int h = 577971908;
        if (k - seed != t) {
            h = (0x2273_26C4 ^ (Integer.reverse(k) ^ k ^ k - t)) + (k * k ^ t + a);
        } else {
            k -= Integer.rotateRight(k, 4) - Integer.rotateLeft(t, a & 31);
        }
        int x = t + ((k ^ a) - (k - k));
        int y = h + (Integer.lowestOneBit(seed) ^ x);
        // Subtraction binds tighter than &, so this is (x - seed) & 3.
        switch (x - seed & 3) {
            case 0 -> k += x - x;
            case 1 -> k = k & 0x1CD ^ (k | y);
            default -> y += k >> (x & 31);
        }
        int shift = x & 31;
        // x >>> shift is logical and k >> shift is arithmetic, so a negative k keeps its sign bits
        // while x does not.
        int z = (x >>> shift) - (k >> shift);
        int p = (x + seed) * 587 ^ ((z | a) ^ z & 0xB4);
        int q = y + (Integer.lowestOneBit(seed) ^ z ^ Integer.rotateLeft(z, z & 31));
        long r1 = Math.abs((long) a) + (p & 255) + 1L;
        long r2 = Math.abs((long) b) + (q & 255) + 1L;
        while (r2 != 0) {
            long tmp = r1 % r2;
            r1 = r2;
            r2 = tmp;
        }
        // Precedence makes the mix p ^ (rotateLeft(q, 18) - z).
        return r1 ^ (p ^ Integer.rotateLeft(q, 18) - z);
    }

    /**
     * Encodes up to 32 bytes under key and seed into an array of the same length. Each output byte
     * is the low 8 bits of rotateLeft(h, 12) ^ t ^ k after a four-way update.
     */
    public byte[] cipherBytesAlt(byte[] data, int key) {
        int t = key ^ seed;
        int k = Integer.bitCount(t) ^ 0x2273_27F5;
        int h = 577972213;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte vb = data[i];
            t ^= (k + h) * 733 + Integer.rotateLeft(h, seed & 31);
            int x = (seed | k) ^ k & 0x337;
            // v & 31 of a signed byte is still 0 to 31.
            int shift = vb & 31;
            k += x + (t << shift);
            h -= h * h;
            // The rotated k's two low bits choose the update, so all four cases are reachable.
            switch (Integer.rotateRight(k, h & 31) & 3) {
                case 0 -> t ^= k ^ k;
                case 1 -> t = Integer.rotateRight(k, t & 31) - h * k;
                case 2 -> h ^= Integer.rotateLeft(h, shift) - (h + h) * 607;
                default -> k ^= t >>> shift;
            }
            out[i] = (byte) (Integer.rotateLeft(h, 12) ^ t ^ k);
        }
        return out;
    }

    /**
     * A reversed-prefix chunker over the first 64 characters that keeps no s register. It closes a
     * token when the low three bits of (rotateLeft(h, 5) - k) ^ z are zero, and never emits empty
     * tokens.
     */
    public String[] splitStringAlt(String input) {
        int k = Integer.bitCount(seed) ^ 0x2273_2A47;
        int h = 577972807;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int x = ((h | ch) ^ h & 0x31C) - (k - ch);
            for (int r = 3; r > 0; r--) {
                // h * h wraps on overflow, so a large h can also pass when its square wraps to a
                // small or negative value.
                if (h * h <= 31) {
                    k += h - x - (k + ch) * 401;
                } else {
                    k -= x >> (seed & 31);
                }
            }
            int y = h + h * k;
            Integer.rotateRight(y, ch & 31);
            for (int j = 0; j < 3; j++) {
                Integer.rotateLeft(k, k & 31);
            }
            int z = seed * k;
            // z = seed * k feeds both this update and the split test below.
            h = (y + y) * 829 + Integer.rotateRight(z, z & 31);
            buf = buf.append(ch);
            if (((Integer.rotateLeft(h, 5) - k ^ z) & 7) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Groups the first 32 values into up to 13 lists keyed 0 to 12, storing v ^ h rather than v.
     * Only keys that receive a value appear, in the order they are first used; null input gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] nums) {
        int s = seed;
        int h = 0x2273_2A22 ^ Integer.bitCount(s);
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int t = h + s * h;
            int rotated;
            int r = 3;
            // The do-while body runs exactly three times, for r = 3, 2, 1, subtracting t + s from
            // s each time.
            do {
                rotated = Integer.rotateLeft(t, v & 31);
                s -= t + s;
            } while (--r > 0);
            int x = t + (rotated * rotated ^ s - v);
            h = x ^ (x ^ v ^ (x + v) * 751);
            for (int k = 0; k < 2; k++) {
                rotated += (rotated | seed) ^ rotated & 0x2E6;
                h ^= seed ^ s;
            }
            // & 0x7FFFFFFF keeps the value non-negative, so % 13 yields 0 to 12.
            int idx = ((Integer.rotateLeft(rotated, 9) ^ s ^ h) & 0x7FFFFFFF) % 13;
            // Creates the list on a key's first use so later values append to it.
            List<Integer> bucketList = buckets.get(idx);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(idx, bucketList);
            }
            bucketList.add(v ^ h);
        }
        return buckets;
    }

    /**
     * Passes x through a fresh MixHasher5's mixValue, then combines the result with seed through
     * fixed shifts, rotations and a choice on u. Everything after the first call depends only on v
     * and seed.
     */
    public int mixWithScrambler(int x) {
        int v = new MixHasher5().mixValue(x);
        int t = seed ^ v;
        int b = Integer.reverse(t) ^ 0x2273_285F;
        int c = v & 31;
        int rotated = Integer.rotateRight(t, c);
        int e = Integer.bitCount(577972319 + ((b << (b & 31)) - (b >> c))) ^ t;
        int f = rotated + (rotated >> (t & 31));
        int g = (f << c) + (t ^ t ^ f + e ^ Integer.reverseBytes(e));
        // Shift binds tighter than &, so u is (g >> (f & 31)) & 3, 0 to 3; values 2 and 3 leave f
        // unchanged.
        int u = g >> (f & 31) & 3;
        if (u == 0) {
            f ^= Integer.reverseBytes(g) ^ e;
        } else if (u == 1) {
            f ^= (g >> c) - (g + e) * 681;
        }
        // Precedence: v ^ e ^ (rotateLeft(e, 25) - f).
        return v ^ e ^ Integer.rotateLeft(e, 25) - f;
    }

    /**
     * Returns min(length, 32) running xors. acc ^= each step's packed long, so out[i] is the xor
     * of the first i + 1 packed values and cannot overflow.
     */
    public long[] cumulativeLongsAlt(int[] nums) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0x2273_2A05;
        int h = 577972741;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int x = h ^ Integer.rotateRight(h, seed & 31);
            for (int j = 0; j < 2; j++) {
                s -= Integer.bitCount(s) ^ x;
            }
            h = s - v;
            k ^= (s | k) ^ s & 0x1CA;
            // (h + h) * 103 equals h only in special wrapped cases, such as h = 0; otherwise the
            // first branch runs.
            if ((h + h) * 103 != h) {
                s -= Integer.reverse(h) ^ s;
                k -= (v | h) ^ h & 0x259;
            } else {
                h -= Integer.rotateRight(k, v & 31) + seed * h;
            }
            acc ^= (long) (Integer.rotateLeft(h, 22) - k ^ s) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 positions whose mixed value equals target, or
     * -1 when none does or nums is null. The loop continues after a match, so later matches
     * overwrite earlier ones. target also seeds k, so the compared value depends on target itself.
     */
    public int findIndex(int[] nums, int target) {
        int k = Integer.bitCount(seed ^ target) ^ 0x2273_2825;
        int h = 577972261;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int shift = h & 31;
            // h << (h & 31) is compared signed with 6 to choose between two formulas for x;
            // negative results choose the first.
            int x = h << shift <= 6 ? k ^ (seed + k) * 173 : k + v ^ (Integer.lowestOneBit(h) ^ k);
            int y = (h | h) ^ h & 0x132;
            int z = h - y;
            int w = x - (Integer.rotateLeft(y, shift) ^ z);
            h += y - v ^ w + v;
            k = w ^ (Integer.reverse(h) ^ w ^ ((y | h) ^ y & 0x1E3));
            // Precedence: (rotateLeft(h, 17) + k) ^ (y + (((h | k) ^ (h & 0x33)) + (h + k))).
            if ((Integer.rotateLeft(h, 17) + k ^ y + (((h | k) ^ h & 0x33) + (h + k))) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * a and b enter mainly through t = b ^ a ^ seed, but cases 1 and 3 of the switch also use a
     * directly, so swapping the arguments can change the result.
     */
    public int mixPairAlt(int a, int b) {
        int t = b ^ a ^ seed;
        int k = Integer.reverse(t) ^ 0x2273_278B;
        int h = 577972107;
        int s = seed;
        int x = t - ((k ^ k) + (k + s));
        // The rotated k's two low bits select the case, 0 to 3.
        switch (Integer.rotateLeft(k, s & 31) & 3) {
            case 0 -> x += (k >> 11) - (k - x);
            case 1 -> k += (a + 577972107) * 431 ^ seed + x;
            case 2 -> h = 577972107 - x ^ (x + k) * 305;
            case 3 -> k += Integer.reverseBytes(a) ^ 0x2273_278B;
            default -> h = 577972107 - (577972107 - k - ((seed | 0x2273_278B) ^ 0x8A));
        }
        int y = k ^ x;
        int z = x - (Integer.rotateRight(y, x & 31) + (Integer.reverseBytes(seed) ^ h));
        for (int j = 0; j < 3; j++) {
            h = y + y;
        }
        // Precedence: z ^ (rotateLeft(h + (z + y), 30) + y).
        return z ^ Integer.rotateLeft(h + (z + y), 30) + y;
    }

    /**
     * Groups values into up to 8 lists keyed 0 to 7, walking the first 32 elements from last to
     * first and storing v ^ k. Map order follows the first time each key is hit in that reversed
     * walk.
     */
    public Map<Integer, List<Integer>> groupInts(int[] nums) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x2273_28D4;
        int h = 577972436;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // With 5 elements, indices 4, 3, 2, 1, 0 are visited; with 40 elements, 31 down to 0.
            int v = nums[len - 1 - i];
            int x = h ^ (Integer.rotateLeft(h, k & 31) ^ s * v);
            int y = x ^ (x + s) * 195 + (seed + s);
            int z = s + (s ^ y) + k;
            s = z ^ z * 955 ^ (y + k) * 941;
            for (int j = 0; j < 4; j++) {
                k += Integer.rotateLeft(y, y & 31) - (s + y);
                y += Integer.reverse(y) ^ y;
            }
            if (Integer.rotateRight(y, y & 31) >= k) {
                h = y ^ y * k;
                s ^= h + v;
            } else {
                h = y ^ s >> (seed & 31);
            }
            // Masking the sign bit keeps the value non-negative, so % 8 gives 0 to 7.
            int idx = ((Integer.rotateLeft(h, 22) ^ s ^ k) & 0x7FFFFFFF) % 8;
            List<Integer> bucketList = buckets.get(idx);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(idx, bucketList);
            }
            bucketList.add(v ^ k);
        }
        return buckets;
    }

    /**
     * gcd-and-mix on |a| + (x & 255) + 1 and |b| + (y & 255) + 1, where x = 2 * k and k depends
     * only on the bit count of a ^ b ^ seed. Both operands are at least 1.
     */
    public long gcdBlend(int a, int b) {
        int t = a ^ b ^ seed;
        int k = Integer.bitCount(t) ^ 0x2273_2804;
        int rotated = Integer.rotateRight(577972228, seed & 31);
        int shift = k & 31;
        int x = k + k;
        // t >>> shift is logical, so the top bits of a negative t are not copied down.
        int y = 577972228 - (rotated - (t >>> shift)) + x;
        int z = Integer.reverse(a) ^ k;
        Integer.rotateRight(k, y & 31);
        Integer.highestOneBit(z);
        for (int j = 0; j < 3; j++) {
            z += Integer.rotateLeft(z, shift) ^ k * y;
        }
        long r1 = Math.abs((long) a) + (x & 255) + 1L;
        long r2 = Math.abs((long) b) + (y & 255) + 1L;
        while (r2 != 0) {
            long tmp = r1 % r2;
            r1 = r2;
            r2 = tmp;
        }
        // Precedence: r1 ^ (x ^ (rotateLeft(y, 15) - k)), with the int sign-extended to long.
        return r1 ^ (x ^ Integer.rotateLeft(y, 15) - k);
    }

    /**
     * Same keying and counting as countStrings, with per-word state chained through h, s and k.
     */
    public Map<String, Integer> countStringsSecond(String[] words) {
        int s = seed;
        int k = Integer.bitCount(s) ^ 0x2273_295E;
        int h = 577972574;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int x = k - (seed + k ^ h * k);
            for (int j = 0; j < 4; j++) {
                // Multiplies h by s four times, by s to the fourth power modulo 2^32; if s is
                // even, each pass shifts more zero bits into h's low end.
                h *= s;
            }
            int y = s - (h - x);
            for (int j = 0; j < 2; j++) {
                // Precedence: (h ^ (x + h + (h + hash) * 451)) + (y >>> (seed & 31)).
                h = (h ^ x + h + (h + hash) * 451) + (y >>> (seed & 31));
            }
            s = y + ((seed + y) * 63 ^ x * h);
            k = x + hash;
            String base = word == null ? "" : word.trim();
            int tail = (Integer.rotateLeft(h, 13) ^ s ^ k) & 0x1F;
            String key = base + Integer.toHexString(tail);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Same output rule as scaleDoubles: factor 1 to 128, divisor |k| + 1, signs kept. Each value's
     * low 32 raw bits choose the branch and feed z.
     */
    public double[] scaleDoublesShifted(double[] values) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x2273_2835;
        int h = 577972277;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            int x;
            if (((s | v) ^ s & 0x1F3) <= v) {
                int y = s - (s - h);
                x = y ^ (Integer.bitCount(h) ^ h) + (Integer.lowestOneBit(k) ^ y);
            } else {
                x = (s ^ seed) + (h ^ s);
            }
            int z = x - ((x >>> (v & 31)) - (seed + x));
            Integer.bitCount(k);
            Integer.highestOneBit(h);
            for (int j = 0; j < 2; j++) {
                // Two passes give h = ((h + z) * 905 + z) * 905 modulo 2^32.
                h = (h + z) * 905;
            }
            s = z + (z + k ^ (z + h) * 551);
            k = k + (s >>> (seed & 31)) + ((h | h) ^ h & 0x20F);
            double factor = ((Integer.rotateLeft(h, 30) + k ^ s) & 0x7F) + 1.0;
            out[i] = values[i] * factor / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Same keying and counting as countStrings, with a four-round inner mix between x and h per
     * word.
     */
    public Map<String, Integer> countStringsFourth(String[] words) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x2273_2A25;
        int h = 577972773;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int x = s ^ k >>> (k & 31);
            int y = ((h | seed) ^ h & 0xCD) + (k >>> (h & 31)) - (h - seed - (x ^ hash));
            for (int j = 0; j < 4; j++) {
                x ^= Integer.rotateLeft(y, seed & 31);
                h -= Integer.bitCount(h) ^ x;
            }
            // The shift distance is masked to 0 to 31 and depends on the word's hash, so the word
            // decides how far h is shifted.
            s = (h << ((x ^ (y ^ hash)) & 31)) + (y ^ h);
            h += Integer.rotateLeft(h, y & 31) ^ y >>> (h & 31);
            k = (h ^ y) - (y >> (seed & 31));
            String base = word == null ? "" : word.trim();
            int tail = (Integer.rotateLeft(h, 30) + k ^ s) & 0x1F;
            String key = base + Integer.toHexString(tail);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Same copying and renaming as prefixMapKeys: iteration order kept, null key or value written
     * as "null", null map giving an empty map. The suffix here is computed from seed and the
     * entry's position alone; the key's text appears only in the output key.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x2273_2746;
        int h = 577972038;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int x = k ^ k - h - (Integer.reverseBytes(s) ^ k);
            for (int r = 1; r > 0; r--) {
                // The loop runs once, setting s from seed's bit count and x.
                s = Integer.bitCount(seed) ^ x;
            }
            h = Integer.lowestOneBit(s) ^ s;
            k = x ^ h - seed;
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h, 16) + k ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read last to first, under key and seed into one int; null or
     * empty text returns a value from key and seed alone.
     */
    public int hashStringReversed(String text, int key) {
        int t = key ^ seed;
        int k = Integer.reverseBytes(t) ^ 0x2273_293E;
        int h = 577972542;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            // k * t wraps on overflow, so the signed comparison with t uses the wrapped product.
            if (k * t > t) {
                h = h ^ (t ^ k ^ k + ch) ^ t >>> (ch & 31);
            } else {
                t ^= Integer.reverse(h);
            }
            int x = t - ((Integer.lowestOneBit(k) ^ h) - (k - k));
            int y = k - (h + x) * 817;
            Integer.rotateLeft(x, seed & 31);
            for (int j = 0; j < 3; j++) {
                x += x >>> (seed & 31) ^ x >>> (y & 31);
            }
            t = x - (y - y - (Integer.highestOneBit(seed) ^ y));
            int shift = t & 31;
            int rotated = Integer.rotateRight(h, shift);
            k = y + (Integer.rotateLeft(t, shift) ^ rotated);
        }
        // Precedence: (rotateLeft(h, 9) + k) ^ t.
        return Integer.rotateLeft(h, 9) + k ^ t;
    }

    /**
     * Returns min(length, 32) running sums of packed longs. sum += each step's value and wraps
     * silently on overflow; nums[i] enters through s ^= h * v.
     */
    public long[] runningSums(int[] nums) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0x2273_28BB;
        int h = 577972411;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[len];
        long sum = 0;
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            if (Integer.rotateRight(h, k & 31) == h) {
                Integer.highestOneBit(s);
            }
            s ^= h * v;
            k = Integer.rotateLeft(s, seed & 31);
            // s >> n >= s holds for s of zero or below (the arithmetic shift keeps them at or
            // above s) and for any s when seed & 31 is 0.
            if (s >> (seed & 31) >= s) {
                h += s >>> (v & 31);
                s -= Integer.rotateLeft(k, k & 31);
            } else {
                int rotated = Integer.rotateLeft(h, seed & 31);
                h = Integer.rotateRight(h, h & 31) ^ rotated;
            }
            sum += (long) (Integer.rotateLeft(h, 17) ^ s ^ k) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * gcd-and-mix with no loop besides Euclid's. x = k * a wraps on overflow, and both its low
     * byte and its full value are used.
     */
    public long gcdCombine(int a, int b) {
        int t = a ^ b ^ seed;
        int k = (0x2273_26CA ^ Integer.reverse(t)) + Integer.rotateLeft(t, seed & 31);
        int x = k * a;
        int y = ((k | a) ^ k & 0x3C) - Integer.rotateRight(x, k & 31);
        // Both operands are at least 1: |a| or |b| as long plus a byte value plus 1.
        long r1 = Math.abs((long) a) + (x & 255) + 1L;
        long r2 = Math.abs((long) b) + (y & 255) + 1L;
        while (r2 != 0) {
            long tmp = r1 % r2;
            r1 = r2;
            r2 = tmp;
        }
        return r1 ^ (x ^ Integer.rotateLeft(y, 22) ^ k);
    }

    /**
     * Hashes the first 64 characters, front to back, under key and seed into one int. Each
     * character both sets a shift of k and is added in the three inner rounds.
     */
    public int hashString(String text, int key) {
        int t = key ^ seed;
        int k = Integer.bitCount(t) ^ 0x2273_27B2;
        int h = 577972146;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // Precedence: ((t + t) * 149) ^ (k << (ch & 31)); for ch = 'A' (65) the shift is 1.
            t = (t + t) * 149 ^ k << (ch & 31);
            for (int r = 0; r < 3; r++) {
                k = t + ch;
                t += h - k ^ h - r;
            }
            k += (h | h) ^ h & 0x1D6;
            h ^= (Integer.lowestOneBit(ch) ^ t) - ((k | h) ^ k & 0x21);
        }
        // Precedence: (rotateLeft(h, 23) + k) ^ t.
        return Integer.rotateLeft(h, 23) + k ^ t;
    }

    /**
     * Same contract as findIndex: the last matching index among the first 32 elements, or -1.
     * target seeds t and k, so the compared value depends on target.
     */
    public int findIndexAlt(int[] nums, int target) {
        int t = seed ^ target;
        int k = Integer.reverse(t) ^ 0x2273_29C9;
        int h = 577972681;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            switch (k - k & 3) {
                case 0 -> k += ((v | k) ^ k & 0x26D) - (Integer.bitCount(t) ^ h);
                case 1 -> h ^= t - h;
                default -> t -= t - k + (k + k) * 107;
            }
            int x = h << (h & 31);
            t ^= x - ((k | seed) ^ k & 0x32D);
            h = (seed + t) * 671 - k * t;
            k += Integer.bitCount(t) ^ t;
            // Precedence: (rotateLeft(h, 6) + k) ^ t is compared with target after each element.
            if ((Integer.rotateLeft(h, 6) + k ^ t) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * gcd-and-mix on |a| + (t & 255) + 1 and |b| + (z & 255) + 1, both at least 1, after two
     * rounds that fold x and y into t.
     */
    public long gcdScramble(int a, int b) {
        int t = a ^ b ^ seed;
        int k = 0x2273_298E ^ Integer.reverseBytes(t);
        int x = k * t ^ k * k;
        int y = ((k | a) ^ k & 0x36E) + (k ^ x);
        for (int j = 0; j < 2; j++) {
            int shift = x & 31;
            // x >> shift is arithmetic, so a negative x carries sign bits into the xor with t.
            t = (t ^ x >> shift) + (Integer.rotateLeft(x, shift) + (y ^ x));
        }
        int z = x - (y + x);
        long r1 = Math.abs((long) a) + (t & 255) + 1L;
        long r2 = Math.abs((long) b) + (z & 255) + 1L;
        while (r2 != 0) {
            long tmp = r1 % r2;
            r1 = r2;
            r2 = tmp;
        }
        return r1 ^ (t ^ Integer.rotateLeft(z, 19) ^ y);
    }

    /**
     * Mixes one int with seed into one int in a fixed number of steps; n enters through t = seed ^
     * n and again directly in k ^= h + n.
     */
    public int scrambleInt(int n) {
        int t = seed ^ n;
        Integer.reverse(t);
        int h = 577972036;
        int k = (t + 577972036) * 867;
        for (int r = 1; r > 0; r--) {
            k ^= h + n;
            h ^= Integer.rotateRight(t, k & 31);
        }
        for (int r = 0; r < 2; r++) {
            // h depends only on t here, so repeating the assignment gives the same value.
            h = (t | t) ^ t & 0x195;
        }
        // Precedence: (rotateLeft(..., 31) + k) ^ (t - ((seed + t) * 941 - t * t)).
        return Integer.rotateLeft((h ^ t >>> (seed & 31)) + (k + seed) * 669, 31) + k ^ t - ((seed + t) * 941 - t * t);
    }

    /**
     * Returns min(length, 32) running xors of packed longs; out[i] is the xor of the first i + 1
     * values, and each v enters through s = (k ^ v) + (seed ^ k).
     */
    public long[] runningXors(int[] nums) {
        int s = seed;
        int k = Integer.bitCount(s) ^ 0x2273_2A1B;
        int h = 577972763;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int x = s + (Integer.rotateLeft(h, s & 31) + (h ^ seed));
            h = (x ^ k) - ((k | k) ^ k & 0xBE);
            Integer.rotateLeft(x, h & 31);
            for (int j = 0; j < 4; j++) {
            }
            s = (k ^ v) + (seed ^ k);
            for (int r = 1; r > 0; r--) {
                // The loop runs once: k absorbs a rotation of h by v's low five bits, then h
                // becomes k rotated by its own low bits.
                k -= Integer.rotateRight(h, v & 31) + (h ^ k);
                h = Integer.rotateRight(k, k & 31);
            }
            acc ^= (long) (Integer.rotateLeft(h, 25) - k ^ s) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Encodes up to 32 bytes under key and seed into an array of the same length. data[i] is
     * sign-extended and multiplied by t, so the byte's sign matters.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int t = key ^ seed;
        int k = Integer.bitCount(t) ^ 0x2273_26A6;
        int h = 577971878;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int x = t - (h + t - data[i] * t);
            h = Integer.rotateLeft(x, k & 31);
            for (int r = 1; r >= 0; r--) {
                // r counts 1 then 0, and highestOneBit(r) is r itself, so each pass compares x ^ r
                // with r.
                if ((Integer.highestOneBit(r) ^ x) == r) {
                    x = (x + h) * 809;
                } else {
                    k += (x + x) * 335;
                }
            }
            int y = (seed + h) * 759 ^ k;
            t = Integer.reverseBytes(h) ^ h;
            k = y + (seed ^ t);
            // The cast keeps the low 8 bits of (rotateLeft(h, 12) - k) ^ t.
            out[i] = (byte) (Integer.rotateLeft(h, 12) - k ^ t);
        }
        return out;
    }

    /**
     * Returns one packed long after min(length, 32) rounds of mixing s, h and k; a null or empty
     * array gives the packed starting state.
     */
    public long hashLongsReversed(long[] values) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x2273_28B1;
        int h = 577972401;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            int x = s ^ s ^ k;
            for (int r = 2; r > 0; r--) {
                // s >>> (x & 31) is a logical shift; when it differs from h, h absorbs reverse(x)
                // ^ s, otherwise s is scaled by 1 + x.
                if (s >>> (x & 31) != h) {
                    h ^= Integer.reverse(x) ^ s;
                } else {
                    s += s * x;
                }
            }
            int y = x + s;
            h ^= x & 0x1EF ^ (seed | x) ^ y * 625;
            k = y + (s + y);
        }
        // High word (rotateLeft(h, 7) - k) ^ s; low word h zero-extended.
        return (long) (Integer.rotateLeft(h, 7) - k ^ s) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters, front to back, under key and seed. Each character multiplies
     * into k, and a four-way switch on (k + y) * 865 picks the last update.
     */
    public int hashStringAlt(String text, int key) {
        int t = key ^ seed;
        int k = Integer.reverse(t) ^ 0x2273_277B;
        int h = 577972091;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int x = k * ch;
            h += ((k | t) ^ k & 0x16) + x;
            int y = t ^ (k ^ k) - (Integer.lowestOneBit(t) ^ t);
            for (int r = 0; r < 4; r++) {
                y ^= k - ch + k * y;
                h ^= k * r;
            }
            k += Integer.rotateLeft(k, h & 31) - x;
            // & 3 gives 0 to 3, so one of the four numbered cases runs.
            switch ((k + y) * 865 & 3) {
                case 0 -> h ^= h * k;
                case 1 -> {
                    k -= y;
                    k -= y << (ch & 31);
                }
                case 2 -> k = (h + h) * 927 - (k + ch) * 827;
                case 3 -> k -= ch;
                default -> k -= k - k - Integer.rotateRight(y, k & 31);
            }
            t = y + ((seed | y) ^ y & 0x1F9);
        }
        // Precedence: (rotateLeft(h, 1) ^ t) ^ k.
        return Integer.rotateLeft(h, 1) ^ t ^ k;
    }

    /**
     * Spreads the first 64 characters over 12 counters, adding 1 to 4 per character, so the total
     * lies between len and 4 * len.
     */
    public int[] histogramStringAlt(String text) {
        int s = seed;
        int k = Integer.bitCount(s) ^ 0x2273_27C0;
        int h = 577972160;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int[] parts = new int[]{k ^ ch, h + h};
            for (int j = 0; j < 2; j++) {
                // Two passes rotate s and k by amounts taken from k ^ ch and h + h, both masked to
                // 0 to 31.
                h ^= Integer.rotateLeft(s, parts[j] & 31) - Integer.rotateRight(k, parts[j] & 31);
            }
            int x = s + (h >> (s & 31));
            k += (k | x) ^ k & 0x3DA ^ h * ch;
            switch (((k | ch) ^ k & 0x347) & 3) {
                case 0 -> h = Integer.rotateLeft(k, ch & 31);
                case 1 -> h ^= (x + h) * 199;
                case 2 -> k += h >> (x & 31);
                case 3 -> h -= Integer.reverseBytes(k) ^ x;
                default -> x += x * h ^ ((seed | k) ^ k & 0x3C5);
            }
            // h ^= reverseBytes(h) ^ h leaves h equal to reverseBytes(h), its byte order swapped.
            h ^= Integer.reverseBytes(h) ^ h;
            s = x - (Integer.reverseBytes(ch) ^ x);
            // Masking the sign bit keeps the index at 0 to 11; (k & 3) + 1 adds 1 to 4.
            buckets[((Integer.rotateLeft(h, 27) - k ^ s) & 0x7FFFFFFF) % 12] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Chunks the first 64 characters front to back, so unlike the other splitters its tokens keep
     * reading order and joining them gives the prefix itself. A token closes when bit 1 of
     * (rotateLeft(constant, 27) - h) ^ s is zero; no token is empty.
     */
    public String[] splitStringMixed(String text) {
        int s = seed;
        int h = Integer.reverse(s) ^ 0x2273_28D2;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int x = h + (Integer.reverse(h) ^ 0x2273_28D2 ^ Integer.rotateRight(577972434, seed & 31));
            int y = x - (Integer.lowestOneBit(577972434) ^ x);
            int z = s + (seed + 577972434);
            int w = y ^ z;
            for (int j = 0; j < 2; j++) {
                // For j = 0 this holds only when z is 0; for j = 1, only when rotating z by one
                // gives 1.
                if (Integer.rotateLeft(z, j & 31) == j) {
                    z += z * seed - ((seed | z) ^ z & 0x2F3);
                } else {
                    z = (z + 577972434) * 495 ^ w - w;
                }
            }
            h = w ^ ((w | z) ^ w & 0x3BB) + Integer.rotateLeft(z, z & 31);
            // The product wraps on overflow, so the signed comparison with h decides the branch on
            // the wrapped value.
            if (577972434 * h > h) {
                int u = z ^ Integer.highestOneBit(ch);
                s = Integer.rotateRight(577972434, seed & 31);
                h = u - (h ^ seed) ^ h;
            } else {
                s = z + ((0x2273_28D2 ^ h) - (577972434 << (ch & 31)));
            }
            buf = buf.append(ch);
            if (((Integer.rotateLeft(577972434, 27) - h ^ s) & 2) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Like sortIntsOrder it returns derived ints, not the inputs, computed from chained state and
     * then sorted by insertion.
     */
    public int[] sortIntsMixed(int[] nums, boolean descending) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0x2273_2863;
        int h = 577972323;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            s ^= (h + s) * 477 - (h - k);
            int x = (k + k) * 799;
            int[] parts = new int[]{s ^ v, Integer.rotateLeft(s, v & 31), x + v, s * x};
            for (int j = 0; j < 4; j++) {
                x -= (h << (s & 31)) - (x - parts[j]);
            }
            int y = x ^ (h ^ v);
            h = ((y | seed) ^ y & 0x1B3) - s * y;
            int z = y + (y - v);
            // seed * z wraps, so the signed test against 27 also passes for any wrapped product
            // that is negative.
            if (seed * z < 27) {
                int w = z + (s + h) * 687;
                k = w ^ (h ^ v) - (Integer.highestOneBit(w) ^ h);
            } else {
                k = z - (Integer.rotateLeft(z, s & 31) ^ (Integer.reverseBytes(h) ^ h));
            }
            out[i] = Integer.rotateLeft(h, 16) ^ s ^ k;
        }
        // Insertion sort with strict comparisons: equal values keep their order, and the ascending
        // or descending choice only flips the shift test.
        for (int i = 1; i < len; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }
}
