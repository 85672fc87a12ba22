/*
 * Deterministic integer mixing that turns ints, longs, bytes, doubles, strings, int matrices and
 * string maps into scrambled ints, longs, byte arrays, scaled doubles, printable strings, chunk
 * lists, tallies and buckets, all keyed by the public seed field. Each method is self-contained:
 * it copies seed, sometimes combined with a caller key or count, into local accumulators. It then
 * walks its input once, carrying those accumulators from one element to the next, so each output
 * depends on everything before it. No method writes an instance field, so calls can run in any
 * order, but changing seed between calls changes every result. Null inputs are treated as empty,
 * and array and string inputs are cut to a fixed prefix of 16, 32 or 64 items.
 */
package app.hash117;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash60.IntMixer;

/**
 * Deterministic mixing routines for ints, longs, bytes, doubles, strings and maps,
 * all keyed by {@link #seed}.
 */
public final class MixKit {
    /**
     * Public and mutable, and read by every method below; none of them assigns it. Callers that
     * need repeatable output must keep the value fixed across calls.
     */
    public int seed = 898785;
    public final long salt;

    /**
     * A new instance always starts from the same seed default, so two fresh instances produce
     * identical results.
     */
    public MixKit() {
        salt = 453121941L;
    }

    /**
     * Returns one long per input int, for at most the first 32 ints; null gives an empty array.
     * Each entry is a running sum of per-element 64-bit terms, so out[i] depends on data[0..i] and
     * their order, not on data[i] alone.
     */
    public long[] hashIntsToLongs(int[] data) {
        int acc = 453122747;
        int state = Integer.reverse(seed) ^ 0x1b021abb;

        // Elements past index 31 are ignored, so inputs that share their first 32 ints hash
        // identically.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];

        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int x = data[i];

            Integer.highestOneBit(state);
            for (int k = 0; k < 3; k++) {
                // acc ^= acc ^ state leaves acc equal to state, and the later passes repeat that
                // same assignment.
                acc ^= acc ^ state;
            }
            int mixed = acc ^ x;
            state ^= acc - x + (state - state);

            for (int k = 0; k < 3; k++) {
                // Precedence groups this as ((mixed | k) ^ (mixed & 0x3c3)) == k, because & binds
                // tighter than ^. The outcome chooses between folding mixed into state and
                // resetting acc from mixed and the pass index.
                if (((mixed | k) ^ mixed & 0x3c3) == k) {
                    state += (mixed | state) ^ mixed & 0x84;
                } else {
                    acc = mixed ^ k;
                }
            }

            int h = mixed - (mixed + mixed ^ Integer.rotateLeft(state, seed & 0x1f));
            // The high half is the shifted mixed term and the low half is acc masked to 32
            // unsigned bits. The mask stops sign extension: acc = -1 contributes 0xffffffffL, not
            // -1L, so the high bits are not all flipped. The running sum wraps silently on
            // overflow.
            sum += (long) (Integer.rotateLeft(acc, 7) - state ^ h) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Produces one printable character per input character for at most the first 64; null gives an
     * empty string. Each output character depends on the seed-derived state carried from all
     * earlier characters.
     */
    public String scrambleString(String input) {
        int k = seed;
        int acc = 453122715;
        int state = Integer.reverse(k) ^ 0x1b021a9b;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // Arithmetic shift by the low five bits of the character, so a negative state stays
            // negative. For 'A' (65) the shift is 1.
            int mix = state >> (c & 0x1f);
            int v0 = k | mix;

            // op is always 0 to 3 because of the final & 3, so the four branches cover every
            // value.
            int op = (k & 0x3dd ^ v0) & 3;
            switch (op) {
                case 0:
                    // k -= seed + k works out to k = -seed, whatever k was before.
                    k -= seed + k;
                    break;

                case 1:
                    acc = k & 0x36b ^ v0;
                    acc -= (mix + mix) * 721;
                    break;

                case 2:
                    mix >>= seed & 0x1f;
                    break;

                default:
                    int rot = Integer.rotateLeft(acc, seed & 0x1f);
                    acc -= rot;
                    break;
            }

            state = mix - ((Integer.bitCount(acc) ^ acc) - (acc - c)) + (k - c + (seed + k));
            // Masking to six bits and adding 32 keeps every character between 32 (space, for 0)
            // and 95 ('_', for 63).
            sb.append((char) (((Integer.rotateLeft(acc, 27) ^ k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Pure function of x and seed with no loop over data. Equal (x, seed) pairs always give the
     * same result.
     */
    public int mixInt(int x) {
        int v = x ^ seed;

        int ivLike = Integer.bitCount(v) ^ 0x1b0219e2;
        int acc = v ^ v * seed;

        int base = 453122530 - ((Integer.reverseBytes(seed) ^ acc) - (Integer.bitCount(453122530) ^ 0x1b0219e2));

        int shift = base & 0x1f;
        int cur = acc - Integer.rotateRight(ivLike, shift);

        // Runs two passes, r = 1 then r = 0. The first pass takes the cur branch when base * cur
        // <= 0 and the second only when it is negative, with both products wrapping.
        for (int r = 1; r >= 0; r--) {
            if (base * cur < r) {
                cur ^= Integer.bitCount(seed) ^ base;
            } else {
                ivLike -= Integer.lowestOneBit(seed) ^ base;
            }
        }

        // The entries are used only through & 0x1f below, so each acts as a shift count from 0 to
        // 31.
        int[] sh = new int[]{Integer.lowestOneBit(seed) ^ base, ivLike >> shift};
        for (int i = 0; i < 2; i++) {
            cur += (Integer.highestOneBit(base) ^ ivLike) + (base << (sh[i] & 0x1f));
        }

        return cur ^ Integer.rotateLeft(base + Integer.rotateLeft(ivLike, shift) - cur, 28) ^ ivLike;
    }

    /**
     * Byte stream keyed by salt0 ^ seed; it returns at most 32 bytes, one per input byte. k, acc
     * and state carry from byte to byte, so changing one input byte changes that output and every
     * later one.
     */
    public byte[] transformBytes(byte[] data, int salt0) {
        int k = salt0 ^ seed;
        int acc = 453122643;
        int state = Integer.reverse(k) ^ 0x1b021a53;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            k -= acc ^ k ^ (Integer.lowestOneBit(state) ^ k);

            // (acc + acc) * 91 wraps, so this test depends on the wrapped product, not on the real
            // sign of acc.
            if ((acc + acc) * 91 < 31) {
                state = (state + state) * 101 + (state - b);
                acc ^= k << (acc & 0x1f) ^ (k + acc) * 945;
            } else {
                k += (Integer.bitCount(k) ^ acc) - (k ^ k);
            }

            int sum = state + (k + acc);
            int loops = 2;
            // The do-while runs exactly twice: loops goes 2, then 1, and the test fails at 0.
            do {
                if (k * acc > loops) {
                    // b is a signed byte, but & 0x1f still gives 0 to 31. For example, b = -1
                    // shifts by 31.
                    k = sum << (b & 0x1f);
                } else {
                    acc = acc ^ k ^ ((seed | sum) ^ sum & 0x317);
                }
            } while (--loops > 0);

            state = sum ^ (acc ^ acc) + (Integer.reverseBytes(b) ^ sum);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 30) ^ k ^ state);
        }
        return out;
    }

    /**
     * Folds two ints and seed into one int. a and b enter symmetrically through b ^ a ^ seed, but
     * term2 rotates by a's low bits, so swapping the arguments can change the result.
     */
    public int combineInts(int a, int b) {
        int v = b ^ a ^ seed;

        int acc = 453122528;
        int t = Integer.reverseBytes(v) ^ 0x1b0219e0;

        int r = 3;
        // Three passes (r = 3, 2, 1). t ^ (t ^ t) is just t, so each pass subtracts a rotation of
        // the constant by r.
        do {
            t = (t ^ (t ^ t)) - Integer.rotateRight(453122528, r & 0x1f);
        } while (--r > 0);
        int mixed = t ^ (t ^ 0x1b0219e0) - (453122528 >>> (t & 0x1f));

        int cut = 2;
        // cut-- > 0 gives exactly two passes: 2 then 1 pass the test, and 0 stops it.
        while (cut-- > 0) {
            if (seed + mixed >= v) {
                v = v ^ acc ^ acc + mixed;
            } else {
                acc ^= acc ^ mixed;
            }
        }

        int term1 = mixed - (v + seed - (seed + acc) * 371);
        int term2 = acc - ((v + v) * 969 - Integer.rotateRight(v, a & 0x1f));

        return Integer.rotateLeft(term2, 25) ^ v ^ term1 - ((term1 | term2) ^ term1 & 0x1ea);
    }

    /**
     * Folds at most the first 32 longs into a single long. An empty or null array returns a value
     * built only from seed.
     */
    public long foldLongs(long[] a) {
        int k = seed;
        int acc = 453122061;
        int state = Integer.reverse(k) ^ 0x1b02180d;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // XOR of the high and low halves. For example, 0x0000000100000002L folds to 1 ^ 2 = 3,
            // so longs with equal folds enter the mix identically.
            int folded = (int) (v ^ v >>> 32);

            state -= (acc + acc) * 357 - ((k | folded) ^ k & 0x3d5);
            int mix = k + ((acc ^ k) + ((acc | k) ^ k & 0x3b9));
            acc = mix ^ folded;

            // Two passes with r = 1 and then r = 0; r only nudges the state update.
            for (int r = 1; r >= 0; r--) {
                acc += (mix + folded) * 891 + (Integer.reverseBytes(acc) ^ acc);
                state ^= seed * mix ^ mix - r;
            }

            k = state << (folded & 0x1f) ^ Integer.rotateLeft(acc, state & 0x1f) ^ mix;

            int r = 3;
            // Three passes (r = 3, 2, 1), each growing acc by (acc + acc) * 785 with wraparound.
            do {
                state += seed + k ^ ((k | state) ^ k & 0x195);
                acc += (acc + acc) * 785;
            } while (--r > 0);
        }

        // The high 32 bits come from the final accumulators and the low 32 bits are acc masked to
        // its unsigned value, which avoids sign extension.
        return (long) (Integer.rotateLeft(acc, 13) ^ k ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Pure int-to-int scramble of x under seed, with a fixed number of steps.
     */
    public int scrambleInt(int x) {
        int v = seed ^ x;
        int h = Integer.reverseBytes(v) ^ 0x1b0219a4;
        int acc = 453122468 - v;

        for (int r = 1; r >= 0; r--) {
            // v + r < r tests the wrapped sum. With r = 0 it means v < 0. With r = 1 it means v <=
            // 0, or v == Integer.MAX_VALUE, because MAX_VALUE + 1 wraps to MIN_VALUE.
            if (v + r < r) {
                v -= (v + acc) * 227 ^ ((acc | h) ^ acc & 0xa);
            } else {
                // (v | v) ^ (v & 0x1fe) equals v & ~0x1fe: v with bits 1 to 8 cleared.
                h = (v | v) ^ v & 0x1fe;
            }
        }

        int mid = acc + (h - acc - ((seed | h) ^ h & 0x23a));
        int spread = h ^ (Integer.reverseBytes(mid) ^ h);
        int rot;
        // The branch depends on v compared with its bit reversal; only the first branch changes v
        // before tail is computed.
        if ((Integer.reverse(v) ^ v) <= 31) {
            rot = mid ^ seed + v;
            v -= Integer.reverse(rot) ^ spread;
        } else {
            rot = mid ^ spread - v;
        }

        int tail = v - (x + v ^ (spread + v) * 991);
        return Integer.rotateLeft(rot, 30) ^ tail ^ spread;
    }

    /**
     * Combines p, q and seed into a long. The result includes a gcd computed from |p| and |q|, so
     * the argument order matters.
     */
    public long pairMix(int p, int q) {
        int h = Integer.reverseBytes(p ^ q ^ seed) ^ 0x1b02184b;

        int mix = h * p - (h + p);
        int shift = mix & 0x1f;
        int sum = mix * seed + (453122123 >>> shift);

        // The first branch is taken when 453122123 - mix exceeds 453122123 without wrapping, which
        // holds exactly for -1694361524 <= mix <= -1. Smaller mix wraps the subtraction and falls
        // to the second branch.
        int m2 = (453122123 - mix > 453122123
                ? Integer.reverse(seed) ^ sum ^ ((0x1b02184b | sum) ^ 9)
                : (mix >> (seed & 0x1f)) + Integer.rotateRight(mix, shift) ^ mix)
                - (((sum | p) ^ sum & 0x292) + (Integer.reverseBytes(sum) ^ 0x1b02184b));

        // greatest common divisor of the two derived values
        long rem = Math.abs((long) p) + (sum & 0xff) + 1L;
        // Both operands are built as longs, so Math.abs(Integer.MIN_VALUE) becomes 2147483648
        // rather than staying negative. rem starts at 1 or more and div at 76 or more, so the
        // Euclid loop ends with rem >= 1. Example: p = 3 and low sum byte 0 give rem = 4; q = 0
        // gives div = 76; the steps are (4,76) to (76,4) to (4,0), so the gcd is 4.
        long div = Math.abs((long) q) + 75 + 1L;
        while (div != 0L) {
            long nrem = rem % div;
            rem = div;
            div = nrem;
        }

        // The int on the right, sum ^ (rotated constant + m2), is sign-extended to long before the
        // XOR, so a negative value sets all upper 32 bits of the result.
        return rem ^ (sum ^ Integer.rotateLeft(453122123, 4) + m2);
    }

    /**
     * Folds an int matrix of up to 16 rows by 16 columns, row by row. Null rows are treated as
     * empty and ragged rows are allowed. k and h carry across every cell.
     */
    public long foldMatrix(int[][] m) {
        int k = seed;
        int h = Integer.reverse(k) ^ 0x1b021869;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            int cols = (row == null) ? 0 : Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                int shift = v & 0x1f;
                int acc = k + Integer.rotateLeft(k, shift);
                int t = h - (acc >> (h & 0x1f));
                for (int r = 0; r < 2; r++) {
                    // t - t < t is 0 < t, so the branch depends only on the sign of t. t does not
                    // change inside the loop, so both passes take the same branch.
                    if (t - t < t) {
                        acc += Integer.rotateLeft(t, seed & 0x1f);
                    } else {
                        acc = acc - 453122153 ^ Integer.rotateRight(453122153, t & 0x1f);
                    }
                }
                int d = acc - v;
                k = d ^ Integer.rotateLeft(453122153, d & 0x1f);
                h = t ^ (t + 453122153) * 115 + Integer.rotateLeft(t, shift);
            }
        }

        // Precedence makes the low half the constant 453122153 masked to 32 bits. Only the upper
        // 32 bits, built from h and k, vary with the matrix.
        return (long) (Integer.rotateLeft(453122153, 7) + h ^ k) << 32 ^ 453122153 & 0xffffffffL;
    }

    /**
     * Everything downstream depends only on x ^ y and seed. So mixIntPair(x, y) equals
     * mixIntPair(y, x), and pairs such as (1, 2) and (0, 3) give the same result.
     */
    public int mixIntPair(int x, int y) {
        int v = x ^ y ^ seed;
        int acc = 453122146;
        int h = Integer.reverseBytes(v) ^ 0x1b021862;
        // This simplifies to h & 0xb1, so mask can only contain bits found in 0xb1.
        int mask = h ^ ((h | h) ^ h & 0xb1);

        int r = 3;
        do {
            // Three passes (r = 3, 2, 1). Precedence groups the right side as (v + r) ^
            // rotateRight(v, 2).
            v -= v + r ^ Integer.rotateRight(v, 2);
        } while (--r > 0);

        Integer.lowestOneBit(453122146);
        // Three passes. Each uses the current low five bits of acc as the rotation amount, so the
        // shift changes as acc does.
        for (int j = 0; j < 3; j++) {
            int shift = acc & 0x1f;
            int rotated = Integer.rotateRight(v, shift);
            acc -= Integer.rotateRight(mask, shift) ^ rotated;
        }

        int pick = (v | mask) ^ v & 0x271;
        return v ^ (Integer.highestOneBit(seed) ^ pick) ^ Integer.rotateLeft(pick + Integer.rotateLeft(mask, pick & 0x1f), 27)
                ^ mask;
    }

    /**
     * Straight-line scramble of v under seed. Because of the precedence of ^, v enters mixed and
     * is XORed in once more at the end.
     */
    public int spreadInt(int v) {
        int mixed = seed ^ v;

        int h = Integer.reverseBytes(mixed) ^ 0x1b0219cf;
        // Precedence makes this mixed ^ (453122511 << (seed & 0x1f)): the constant is shifted, not
        // the XOR.
        int x1 = mixed ^ 453122511 << (seed & 0x1f);
        int shift = h & 0x1f;
        int mid = (h >>> shift) + Integer.rotateLeft(453122511, x1 & 0x1f);
        // base depends only on seed, so every call with the same seed uses the same base and spun.
        int base = 453122511 * seed;
        int spun = base + Integer.rotateRight(base, shift);
        int top = spun + Integer.rotateRight(mid, spun & 0x1f);
        int twist = h * top + (top + mid) ^ mid;

        return Integer.rotateLeft(v ^ twist ^ (h + h) * 631 ^ top, 2) + h ^ twist;
    }

    /**
     * Returns at most 32 bytes keyed by salt0 ^ seed. acc and state run through the whole array,
     * so each output byte depends on the earlier input bytes.
     */
    public byte[] mixBytes(byte[] in, int salt0) {
        int acc = 453122925;
        int state = Integer.reverse(salt0 ^ seed) ^ 0x1b021b6d;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            byte b = in[i];

            int sq = acc * acc;
            // acc ^ (acc ^ sq) is just sq.
            int t = acc ^ (acc ^ sq);
            acc = t - (t + state + (Integer.bitCount(sq) ^ sq));

            terms[0] = acc ^ state;
            terms[1] = state >>> (sq & 0x1f);
            terms[2] = Integer.rotateLeft(sq, b & 0x1f);
            terms[3] = seed * sq;
            for (int j = 0; j < 4; j++) {
                // & binds tighter than ^, so each step adds (terms[j] | sq) ^ (sq & 0x1cf). sq
                // changes as the loop runs, so later terms see the updated sq.
                sq += (terms[j] | sq) ^ sq & 0x1cf;
            }

            state ^= ((acc | acc) ^ acc & 0x3d7) - (acc ^ b);
            out[i] = (byte) (state - b ^ sq ^ Integer.rotateLeft(acc, 4) + state);
        }
        return out;
    }

    /**
     * Returns a new LinkedHashMap in the input's iteration order; a null map gives an empty map
     * and a null prefix acts as "". Each key becomes prefix + key + a hex suffix derived from
     * state that carries across entries, so the suffix for a key depends on the entries before it.
     * Output keys that collide keep the value of the later entry.
     */
    public Map<String, String> hashedKeyMap(Map<String, String> in, String prefix) {
        int k = seed;
        int acc = 453122739;
        int h = Integer.reverse(k) ^ 0x1b021ab3;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pfx = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key still hashes and is
            // prefixed like any other.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            k ^= h * k;

            // acc + (h - acc) equals h even when it wraps, so base starts each entry as h.
            int base = acc + (h - acc);

            switch (k * k & 3) {
                case 0:
                    k -= h + base;
                    break;
                case 1:
                    k -= kh + k;
                    break;
                case 2:
                    break;
                default:
                    base = h * h;
                    break;
            }

            acc = base ^ base - k - k * k;
            h = acc + acc;
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros,
            // giving 1 to 8 characters; -1 becomes "ffffffff". Null values are stored as the
            // string "null".
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 8) + h ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales at most the first 32 doubles. Each result is v[i] * f / d with f from 1 to 128 and d
     * = |acc| + 1, which is at least 1. Both are positive, so the sign is kept, and NaN and
     * infinities pass through. Example: v = 2.0, masked term 5 and acc = -3 give 2 * 6 / 4 = 3.0.
     */
    public double[] scaleDoubles(double[] v) {
        int k = seed;
        int acc = Integer.bitCount(k) ^ 0x1b02192f;

        int n = (v == null) ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern feed bitCount. The expression
            // reduces to that bit count plus (acc ^ 0x1b02192f).
            k = (k ^ (Integer.bitCount((int) Double.doubleToLongBits(v[i])) ^ k)) + ((acc ^ 0x1b02192f) - (acc - acc));
            Integer.rotateRight(453122351, k & 0x1f);

            for (int j = 0; j < 3; j++) {
                acc -= (acc | k) ^ acc & 0x24d;
            }
            acc += (acc ^ k) + (k ^ k);

            for (int j = 0; j < 4; j++) {
                int t = acc - (453122351 + acc + (k + k) * 887);
                // t - t is zero, so after this loop acc is -(k ^ 0x1b02192f) regardless of the
                // earlier acc.
                acc = t - t - (k ^ 0x1b02192f);
            }

            // Math.abs on the double value means acc = Integer.MIN_VALUE gives 2147483648.0, not a
            // negative divisor.
            out[i] = v[i] * (((Integer.rotateLeft(453122351, 10) - acc ^ k) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs: a negative count gives an empty list and 100 gives
     * 64. count is also mixed into the starting state, so results for different counts are
     * different sequences, not prefixes of one another.
     */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int acc = 453122579;
        int k = Integer.reverse(mixed) ^ 0x1b021a13;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int x = acc ^ mixed;
            int t = k - (x >> (mixed & 0x1f) ^ ((mixed | x) ^ mixed & 0x22a)) - Integer.rotateRight(mixed, seed & 0x1f);
            acc = x ^ t * seed;
            if (t - mixed > 28) {
                // acc ^ acc is zero, so k becomes mixed - seed.
                k = (acc ^ acc) + (mixed - seed);
                mixed ^= (seed ^ mixed) - (acc >>> (acc & 0x1f));
            } else {
                k = t ^ (mixed + mixed) * 969 - (acc >> (acc & 0x1f));
            }
            // Same packing as the other long producers: the mixed term in the high half and acc as
            // unsigned 32 bits in the low half.
            out.add((long) (Integer.rotateLeft(acc, 27) ^ mixed ^ k) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Keyed byte transform returning at most 32 bytes, one per input byte. k, acc and st carry
     * across positions, so each output byte depends on the key, seed and all earlier plaintext
     * bytes.
     */
    public byte[] cipherBytes(byte[] plain, int key) {
        int k = key ^ seed;
        int acc = 453122763;
        int st = Integer.reverseBytes(k) ^ 0x1b021acb;

        int n = (plain == null) ? 0 : Math.min(plain.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = plain[i];
            int t = st + (st >> (st & 0x1f));
            acc ^= acc + b ^ k + acc;

            // Two passes, comparing k shifted left by 1 and then by 0 against t. Both the shift
            // and the comparison use wrapped ints.
            for (int r = 1; r >= 0; r--) {
                if (k << (r & 0x1f) <= t) {
                    k += ((t | t) ^ t & 0x217) - (acc + k) * 571;
                } else {
                    int shift = k & 0x1f;
                    k = Integer.rotateRight(k, shift) - Integer.rotateLeft(acc, shift);
                }
            }

            // Precedence gives ((k + acc) * 281) & 3, which is always 0 to 3.
            switch ((k + acc) * 281 & 3) {
                case 0:
                    t = ((t | k) ^ k & 0x72) + (acc >>> (seed & 0x1f));
                    break;
                case 1:
                    k += Integer.rotateRight(t, t & 0x1f) ^ k - k;
                    break;
                case 2:
                    t += t - b;
                    break;
                case 3:
                    acc += (seed + acc) * 375;
                    break;
                default:
                    acc -= Integer.rotateLeft(t, acc & 0x1f);
                    break;
            }

            st = t + (k - b + Integer.rotateLeft(k, t & 0x1f));
            k = ((seed + st) * 253 ^ acc + seed) + acc;

            out[i] = (byte) (Integer.rotateLeft(acc, 7) ^ k ^ st);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks. Every character is appended once, in
     * order, so joining the result returns that prefix exactly. A null or empty input yields an
     * empty array.
     */
    public String[] splitChunks(String input) {
        int k = seed;
        Integer.reverse(k);

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> blocks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int acc = 453121995;

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int mixed = k ^ c ^ k + c;
            int t = acc + (k >>> (seed & 0x1f));

            // k * seed & 3 selects among three cases; values 2 and 3 both take the default.
            switch (k * seed & 3) {
                case 0:
                    t ^= k + mixed - seed * mixed;
                    break;
                case 1:
                    t = Integer.highestOneBit(t) ^ mixed;
                    break;
                default:
                    k ^= Integer.bitCount(c) ^ k;
                    break;
            }

            int sq = mixed * mixed;
            int spun = Integer.rotateRight(t, c & 0x1f) ^ sq;
            acc = spun - (((seed | k) ^ k & 0x8f) - (spun + spun) * 391);
            // (k & 0x25) ^ k equals k & ~0x25, clearing bits 0, 2 and 5.
            k = k & 0x25 ^ (k | k);

            sb.append(c);
            // A chunk closes after the current character whenever bit 2 of the mixed value is 0. A
            // chunk added here always holds at least that character.
            if (((Integer.rotateLeft(acc, 11) - mixed ^ k) & 4) == 0) {
                blocks.add(sb.toString());
                sb.setLength(0);
            }
        }
        // The trailing partial chunk is added only if it is non-empty, so no element of the result
        // is an empty string.
        if (sb.length() > 0) blocks.add(sb.toString());
        return blocks.toArray(new String[blocks.size()]);
    }

    /**
     * Same output form as scaleDoubles: v[i] times a factor from 1 to 128, divided by |state| + 1.
     * The accumulators here never read v[i], so the multiplier sequence depends only on seed and
     * position.
     */
    public double[] normalizeDoubles(double[] v) {
        int k = seed;
        int acc = 453122193;
        int state = Integer.reverseBytes(k) ^ 0x1b021891;

        int n = (v == null) ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(v[i]);
            int t = (acc ^ k) + (k ^ Integer.reverseBytes(seed));

            // Four passes. Each computes u from state, t and acc and then rewrites t, with all
            // arithmetic wrapping.
            for (int r = 0; r < 4; r++) {
                int u = state + t - ((t | acc) ^ acc & 0x3c5);
                t = u - (acc * u - (state << (state & 0x1f)));
            }

            k = t - Integer.rotateRight(acc, t & 0x1f);
            acc += Integer.rotateRight(k, seed & 0x1f) - (k - state);

            out[i] = v[i] * (((Integer.rotateLeft(acc, 29) - state ^ k) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Int combiner. Besides b ^ a ^ seed it mixes in a on its own when forming s, so swapping a
     * and b can change the result.
     */
    public int combineHash(int a, int b) {
        int v = b ^ a ^ seed;

        int h = Integer.reverseBytes(v) ^ 0x1b02186c;
        int s = 453122156 + (h - v) + (v - a - (seed + v));

        int t = 3;
        // t-- > 0 gives three passes. v and s feed each other, so the order of these two lines
        // matters.
        while (t-- > 0) {
            v -= s * s - (s ^ v);
            s = Integer.rotateLeft(h, h & 0x1f) + (h ^ v);
        }

        return Integer.rotateLeft(s + (v - v), 25) - h ^ v;
    }

    /**
     * Like hashedKeyMap, but every entry also mixes the key's own hashCode into the carried state.
     * The hex suffix therefore depends on the key and on all earlier entries; insertion order is
     * kept and null inputs are handled the same way.
     */
    public Map<String, String> prefixedKeyMap(Map<String, String> in, String prefix) {
        int k = seed;
        int acc = 453122846;
        int st = Integer.bitCount(k) ^ 0x1b021b1e;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        String pfx = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            int m = acc - ((k >>> (seed & 0x1f)) - ((st | kh) ^ st & 0x32a));
            int b1 = st - (m ^ m);

            for (int r = 1; r >= 0; r--) {
                int shift = r & 0x1f;
                // Two passes with shift 1 and then 0. Either b1 is squared and mixed, or k is
                // reset from b1.
                if (b1 >> shift >= m) {
                    b1 ^= b1 * b1 - (Integer.highestOneBit(seed) ^ b1);
                } else {
                    k = b1 << shift;
                }
            }

            int base = m & 0x309 ^ (m | m) ^ ((b1 | m) ^ b1 & 0x9c);
            acc = base - (b1 * k + base * kh);
            st = b1 + (acc >> (kh & 0x1f));

            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 5) - st ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * out[i] is the XOR of the per-element terms up to i, so out[0] is the first term and out[i] ^
     * out[i-1] recovers term i. At most 32 ints are read.
     */
    public long[] chainLongs(int[] v) {
        int k = seed;
        int acc = 453122598;
        int st = Integer.reverse(k) ^ 0x1b021a26;

        int n = (v == null) ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];

        long run = 0L;
        for (int i = 0; i < n; i++) {
            int x = v[i];

            int t = k + (seed + st) * 973;
            int tag = acc & 0x20 ^ (acc | x) ^ t + st;

            // Four passes. t is rebuilt from tag each time but st keeps changing, so the final t
            // reflects the changed st.
            for (int j = 0; j < 4; j++) {
                t = (tag + tag) * 277 + ((st | x) ^ st & 0x1bc);
                st -= Integer.reverse(t) ^ t;
            }

            k = t - (st + t) * 161;
            acc = tag + Integer.rotateLeft(st, seed & 0x1f);
            // High half is the mixed term and low half is acc as unsigned 32 bits; the whole long
            // is XORed into the running value.
            run ^= (long) (Integer.rotateLeft(acc, 5) ^ k ^ st) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Keyed byte transform returning at most 32 bytes. k, acc and st carry between bytes, and the
     * case chosen below depends on the low two bits of k + acc.
     */
    public byte[] churnBytes(byte[] in, int key) {
        int k = key ^ seed;
        int acc = 453122471;
        int st = Integer.bitCount(k) ^ 0x1b0219a7;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // + binds tighter than &, so this is (k + acc) & 3, always 0 to 3.
            switch (k + acc & 3) {
                case 0:
                    st = acc >> (b & 0x1f);
                    break;
                case 1:
                    k -= st >> (seed & 0x1f);
                    break;
                case 2:
                    acc -= (seed | k) ^ k & 0x3d9;
                    break;
                case 3:
                    k += k >>> (st & 0x1f);
                    break;
                default:
                    k ^= (k + k) * 563 ^ (st ^ b);
                    break;
            }

            int t;
            // st - acc < k compares wrapped values. Only the first branch reassigns acc before t
            // is formed.
            if (st - acc < k) {
                acc = k + st;
                t = st + Integer.rotateLeft(acc, b & 0x1f);
            } else {
                t = st ^ ((st | acc) ^ st & 0x219);
            }

            int u = t + ((k | b) ^ k & 0x25c);
            int w = u ^ u - b - (seed + k);
            acc -= Integer.lowestOneBit(b) ^ w;
            int z = w - (acc >> (k & 0x1f) ^ acc * w);
            st = z ^ z - seed - (seed + k);
            out[i] = (byte) (Integer.rotateLeft(acc, 15) + st ^ k);
        }
        return out;
    }

    /**
     * Another bounded scaling: v[i] times a factor from 1 to 128, divided by |acc| + 1. acc is
     * carried across elements and reshaped by each value's low bit pattern.
     */
    public double[] weightDoubles(double[] v) {
        int acc = Integer.reverse(seed) ^ 0x1b021a1f;

        int n = (v == null) ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(v[i]);
            int r = 3;
            do {
                // Three passes of acc = 2 * acc - 453122591, wrapping.
                acc -= 453122591 - acc;
            } while (--r > 0);
            acc = Integer.rotateLeft(acc, bits & 0x1f) ^ (Integer.highestOneBit(453122591) ^ 0x1b021a1f);

            int shift = seed & 0x1f;
            int base = -299608635;
            Integer.rotateRight(-299608635, shift);
            for (int j = 0; j < 3; j++) {
                // Each pass assigns the same seed-only value, so t below depends only on seed.
                base = (453122591 << (seed & 0x1f)) + 1780783634;
            }
            int t = base + (seed + 453122591) * 77;

            out[i] = v[i]
                    * (((t - (453122591 + acc + (t + 453122591)) ^ Integer.rotateLeft(453122591, 8) - acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Sorts each of the first 64 characters into one of six bins and adds 1 to 4 to that bin ((st
     * & 3) + 1). The counts therefore sum to between n and 4n: 10 characters give a total from 10
     * to 40. Null gives six zeros.
     */
    public int[] tallyChars(String input) {
        int k = seed;
        int acc = 453122562;
        int st = Integer.bitCount(k) ^ 0x1b021a02;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int[] counts = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc + (Integer.bitCount(acc) ^ st ^ (acc + st) * 827);

            int r = 2;
            // Two passes with r = 2 and then r = 1; the test t * r <= 5 uses wrapped products.
            do {
                if (t * r <= 5) {
                    st = k << (k & 0x1f);
                } else {
                    st ^= (st + r) * 799;
                }
            } while (--r > 0);

            int[] terms = new int[4];
            acc = t ^ k >>> (t & 0x1f);
            int u = k - (st - c);
            terms[0] = acc * seed;
            terms[1] = seed + st;
            terms[2] = Integer.reverseBytes(u) ^ acc;
            terms[3] = u + c;
            for (int j = 0; j < 4; j++) {
                acc += (Integer.bitCount(terms[j]) ^ acc) - (u ^ acc);
            }

            k = u + (c + acc ^ (st ^ seed)) + (st << (seed & 0x1f));
            // & 0x7fffffff clears the sign bit, so % 6 gives a bin from 0 to 5 instead of a
            // negative index.
            counts[((Integer.rotateLeft(acc, 25) ^ k ^ st) & 0x7fffffff) % 6] += (st & 3) + 1;
        }
        return counts;
    }

    /**
     * Groups the first 32 ints into buckets 0 to 4, keyed in ascending order by the TreeMap. Only
     * buckets that receive a value appear. Elements are read from index n-1 down to 0, and each is
     * stored as val ^ st rather than as the raw value.
     */
    public Map<Integer, List<Integer>> bucketByModulo5(int[] v) {
        int k = seed;
        int acc = 453122024;
        int st = Integer.reverse(k) ^ 0x1b0217e8;

        int n = (v == null) ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int val = v[n - 1 - i];

            // Runs exactly once; r is never used inside.
            for (int r = 0; r < 1; r++) {
                int t = k ^ ((seed | acc) ^ acc & 0x1c1) + (k + st);
                k = t + (Integer.rotateRight(t, st & 0x1f) + (st + st) * 173);
            }

            acc = (acc & 0x43 ^ (acc | acc)) + (Integer.reverseBytes(seed) ^ st);
            k += Integer.rotateRight(acc, acc & 0x1f) + acc * val;

            // The sign bit is cleared first so % 5 yields 0 to 4.
            int bucket = ((Integer.rotateLeft(acc, 14) ^ k ^ st) & 0x7fffffff) % 5;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(val ^ st);
        }
        return buckets;
    }

    /**
     * Same running-XOR layout as chainLongs: out[i] ^ out[i-1] is the term for element i. At most
     * 32 ints are read.
     */
    public long[] xorChainLongs(int[] v) {
        int k = seed;
        int acc = 453122495;
        int st = Integer.reverseBytes(k) ^ 0x1b0219bf;

        int n = (v == null) ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];

        long run = 0L;
        for (int i = 0; i < n; i++) {
            int x = v[i];
            // The rotation equals acc when acc & 0x1f is 0, or when acc's bit pattern repeats
            // under that rotation, as 0 and -1 do.
            if (Integer.rotateLeft(acc, acc & 0x1f) == acc) {
                st = (k << (k & 0x1f)) - (st + (acc - acc) - k);
            } else {
                k += st - x - ((st | acc) ^ st & 0xd9);
            }
            // The shift count is taken from k's low five bits after the branch above has updated
            // k.
            k += st << (k & 0x1f);

            int t = acc + (acc ^ k);
            int u = (t ^ (t << (t & 0x1f) ^ ((k | st) ^ k & 0x355))) - (st ^ st);
            acc = u ^ u * u - (seed + k);

            switch (acc + acc & 3) {
                case 0:
                    st -= Integer.reverseBytes(x) ^ st ^ (Integer.reverse(acc) ^ acc);
                    break;
                case 1:
                    st -= acc >>> (acc & 0x1f);
                    break;
                default:
                    acc ^= acc ^ acc;
                    break;
            }

            run ^= (long) (Integer.rotateLeft(acc, 27) - st ^ k) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, len)) longs. len also seeds the state, so different lengths give
     * unrelated sequences.
     */
    public List<Long> expandToLongs(int len) {
        int mixed = seed ^ len;
        int acc = 453122600;
        int st = Integer.reverse(mixed) ^ 0x1b021a28;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            int r = 2;
            do {
                // Two passes. The equality test compares a wrapped product, so the branch that
                // reshapes st depends on exact bit patterns.
                if ((st + mixed) * 203 == mixed) {
                    st -= Integer.highestOneBit(mixed) ^ mixed ^ (Integer.lowestOneBit(acc) ^ acc);
                } else {
                    acc ^= mixed >>> (st & 0x1f);
                }
            } while (--r > 0);

            // Precedence gives (acc * i) ^ (mixed - mixed), which is acc * i. At i = 0 it is 0.
            int t = acc * i ^ mixed - mixed;
            int u = mixed - (Integer.rotateLeft(t, i & 0x1f) ^ (Integer.highestOneBit(seed) ^ t));
            mixed = u - ((Integer.bitCount(seed) ^ t) + (st + u));
            Integer.bitCount(st);
            for (int j = 0; j < 2; j++) {
                mixed = (t + st) * 629;
            }
            acc = (t + t) * 111;

            out.add((long) (Integer.rotateLeft(acc, 13) - st ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reads the first min(len, 64) characters from last to first, so for longer strings the 64th
     * character is processed first. Output has the same length, with every character between 32
     * and 95.
     */
    public String reverseScramble(String s) {
        int k = seed;
        int chk = 453121959;
        int st = Integer.reverse(k) ^ 0x1b0217a7;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            int t = k ^ (Integer.rotateLeft(k, st & 0x1f) ^ (Integer.highestOneBit(c) ^ k));

            // (chk ^ t) & 3 is always 0 to 3.
            switch ((chk ^ t) & 3) {
                case 0:
                    t ^= chk ^ st;
                    break;
                case 1:
                    st ^= t ^ st;
                    break;
                case 2:
                    st = t | c;
                    st ^= t & 0x71;
                    break;
                case 3:
                    st = (st + c) * 695 - Integer.rotateLeft(t, chk & 0x1f);
                    break;
                default:
                    chk -= Integer.rotateLeft(st, c & 0x1f);
                    break;
            }

            int u = (chk ^ st - seed) + (t ^ t);
            k = t - (u << (seed & 0x1f));
            chk = u - (c + st);

            // Same printable mapping as scrambleString: six bits plus 32.
            sb.append((char) (((Integer.rotateLeft(chk, 14) ^ k ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Straight-line mix of p, q and seed. m and t use only p ^ q, but the final p * k term makes
     * the result depend on which argument is p.
     */
    public int mixTwo(int p, int q) {
        int t = q ^ p ^ seed;

        int m = Integer.reverse(t) ^ 0x1b021b61;
        // The branch depends on the sign of the bit-reversed t. rotateRight by 0 returns the
        // constant unchanged.
        int k = (m >= 0) ? (m << (seed & 0x1f)) + (seed + 453122913) : Integer.rotateRight(453122913, 0) ^ (t ^ m);

        int hi = 0x1b021b61 | k;
        int tail = k + 453122913 + (hi ^ 0x141);

        return p * k ^ m ^ (hi ^ 0x321) ^ (Integer.rotateLeft(453122913, 3) ^ tail);
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1
     * if none does. Elements are never compared to target directly: a match depends on the state
     * carried from all earlier elements.
     */
    public int lastMatchIndex(int[] data, int target) {
        int t = seed ^ target;
        int acc = 453122529;
        int q = Integer.reverse(t) ^ 0x1b0219e1;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int mul = acc + ((acc + v) * 373 + (acc - q)) - (Integer.reverseBytes(q) ^ t);

            // Reverses mul and XORs in q, then keeps the low two bits, always 0 to 3.
            switch ((Integer.reverse(mul) ^ q) & 3) {
                case 0:
                    t -= t + v;
                    break;

                case 1:
                    mul -= Integer.rotateRight(t, v & 0x1f);
                    break;

                case 2:
                    t -= (q << (seed & 0x1f)) + q * q;
                    break;

                case 3:
                    q -= mul + v + (seed + t) * 963;
                    break;

                default:
                    t >>>= seed & 0x1f;
                    break;
            }

            int h = mul + (t - t);
            int w = h ^ (q - q ^ h >>> (q & 0x1f));
            int z = (seed | w) ^ w & 0x22b;
            int shift = v & 0x1f;
            acc = w + (z + (t >>> shift));

            // Compares wrapped ints. The first branch resets acc from q; the second folds acc back
            // into t.
            if ((v ^ t) <= acc) {
                acc = Integer.rotateLeft(q, shift);
            } else {
                t -= (Integer.reverse(acc) ^ q) + (t - acc);
            }

            // A later match overwrites an earlier one, which gives the last-match semantics.
            if ((Integer.rotateLeft(acc, 2) ^ t ^ q) == target) {
                out = i;
            }
        }

        return out;
    }

    /**
     * Builds a new IntMixer on each call and passes x through its finalizeMix first. The returned
     * int is then scrambled with seed in straight-line code and a four-pass loop.
     */
    public int delegateMix(int x) {
        IntMixer mixer = new IntMixer();
        int a = mixer.finalizeMix(x);

        int b = seed ^ a;
        int c = Integer.reverseBytes(b) ^ 0x1b021962;
        int t = 453122402 + (b - a);

        int shift = a & 0x1f;
        int rot = t * seed ^ t >> shift;
        // The shift comes from a's low five bits. (c << shift) & 3 is 0 to 3, and any shift of 2
        // or more makes it 0.
        switch (c << shift & 3) {
            case 0:
                rot ^= Integer.lowestOneBit(rot) ^ rot;
                break;
            case 1:
                t ^= (c ^ t) - ((a | rot) ^ rot & 0x3a3);
                break;
            case 2:
                c = (Integer.reverseBytes(seed) ^ rot) - (t - t);
                break;
            case 3:
                t -= t - seed + (rot >> (rot & 0x1f));
                break;
            default:
                rot = rot + t + ((c | c) ^ c & 0x94);
                break;
        }

        int w = (rot | t) ^ rot & 0x3c8;
        int d = rot - (Integer.reverseBytes(c) ^ c);
        int acc = (d + w) * 59 ^ d;

        // The do-while runs four times (r = 4, 3, 2, 1). w stays fixed and acc is rebuilt each
        // pass.
        int r = 4;
        do {
            int u = acc - ((Integer.bitCount(seed) ^ acc) + (acc >>> (w & 0x1f)));
            acc = w - u ^ w >>> (u & 0x1f);
        } while (--r > 0);

        return Integer.rotateLeft(w, 28) - c ^ acc;
    }

    /**
     * Keyed byte transform returning at most 32 bytes. key, k and acc carry from byte to byte, and
     * key is rebuilt from each input byte.
     */
    public byte[] stirBytes(byte[] in, int k0) {
        int key = k0 ^ seed;
        int acc = 453122899;
        int k = Integer.reverseBytes(key) ^ 0x1b021b53;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int mix = key - (k & 0x266 ^ (k | b) ^ acc * key);
            k = (acc | mix) ^ acc & 0x12;
            // Rotates acc by the byte's low five bits and subtracts the result; a byte with low
            // five bits zero gives acc - acc = 0.
            acc -= Integer.rotateLeft(acc, b & 0x1f);

            int r = 4;
            do {
                Integer.rotateLeft(mix, k & 0x1f);
                k = mix * acc + (mix ^ acc);
            } while (--r > 0);

            key = mix - b * k;
            out[i] = (byte) (Integer.rotateLeft(acc, 30) - k ^ key);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under derived keys: the trimmed string (null becomes "") plus a
     * hex suffix from "0" to "1f". The suffix depends on state carried across the whole array, so
     * equal strings can land under different keys. Strings that differ only in surrounding
     * whitespace can share a key. Insertion order is kept.
     */
    public Map<String, Integer> countOccurrences(String[] strs) {
        int k = seed;
        int acc = 453122100;
        int st = Integer.reverseBytes(k) ^ 0x1b021834;

        int n = (strs == null) ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = strs[i];
            int h = (s == null) ? 0 : s.hashCode();

            acc += (k ^ acc) + ((k | st) ^ k & 0x2f9);
            // Wrapped product compared with st; it chooses between rebuilding k and rotating acc
            // into st.
            if ((acc + st) * 119 <= st) {
                int u = k - ((acc | acc) ^ acc & 0x198);
                k = u + (u + st) * 945;
            } else {
                st += Integer.rotateRight(acc, st & 0x1f);
            }

            int rotated = Integer.rotateLeft(st, acc & 0x1f);
            int base = k + (rotated ^ acc << (seed & 0x1f));
            int count = 1;

            // >>> binds tighter than &, so this is (acc >>> shift) & 3, always 0 to 3.
            switch (acc >>> (st & 0x1f) & 3) {
                case 0:
                    base = Integer.rotateRight(st, h & 0x1f);
                    k = base - (st ^ Integer.reverse(h));
                    break;
                case 1:
                    k = base + (st ^ base ^ st << (seed & 0x1f));
                    break;
                case 2:
                    k = base - base * base;
                    break;
                default:
                    k = base + (Integer.lowestOneBit(st) ^ acc);
                    break;
            }

            st = Integer.reverseBytes(acc) ^ k;
            // & 0x1f limits the suffix to 0 to 31, printed as one or two hex digits.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) ^ k ^ st) & 0x1f);
            Integer prev = out.get(key);
            if (prev != null) {
                count = 1 + prev;
            }
            out.put(key, count);
        }

        return out;
    }

    /**
     * Keyed byte transform returning at most 32 bytes. key, acc and h all carry from byte to byte.
     */
    public byte[] whitenBytes(byte[] in, int k0) {
        int key = k0 ^ seed;
        int acc = 453122249;
        int h = Integer.bitCount(key) ^ 0x1b0218c9;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = (key + key) * 431 + (h + h);
            acc = (Integer.highestOneBit(acc) ^ t) - key * b ^ acc;
            // acc - seed < acc compares wrapped values. With the default positive seed it holds
            // unless the subtraction wraps, for example acc = 0 gives -898785 < 0, which is true.
            if (acc - seed < acc) {
                t = Integer.rotateRight(acc, key & 0x1f) - ((key | key) ^ key & 0x198);
                acc ^= key;
            } else {
                key ^= (key + t) * 179;
            }
            // Doubles key and adds t, with wraparound.
            key += key + t;
            h = acc * key ^ (b + t) * 411 ^ t;
            out[i] = (byte) (Integer.rotateLeft(acc, 11) ^ key ^ h);
        }
        return out;
    }

    /**
     * Same reverse traversal and bucket layout as bucketByModulo5, but with buckets 0 to 10.
     * Values are stored as val ^ st.
     */
    public Map<Integer, List<Integer>> bucketByModulo11(int[] v) {
        int k = seed;
        int acc = 453121951;
        int st = Integer.reverse(k) ^ 0x1b02179f;

        int n = (v == null) ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int val = v[n - 1 - i];

            int p = k - st * k;
            int q = acc ^ (acc ^ st);

            for (int r = 0; r < 1; r++) {
                p = (p + val) * 869;
                // The loop runs once with r = 0, so (q | 0) is q and st becomes q ^ (q & 0x378),
                // which is q with the bits of 0x378 cleared.
                st = (q | r) ^ q & 0x378;
            }

            st += (st | st) ^ st & 0x1fd;
            k = p ^ ((seed | p) ^ p & 0x34e);
            acc = q - (st & 0x216 ^ st);

            // The sign bit is cleared before % 11 so the bucket is never negative.
            int bucket = ((Integer.rotateLeft(acc, 14) - st ^ k) & 0x7fffffff) % 11;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(val ^ st);
        }
        return buckets;
    }

    /**
     * Like countOccurrences: the trimmed string (null becomes "") plus a hex suffix from 0 to 1f,
     * counted in insertion order. The suffix comes from c, s and k, which carry across entries, so
     * the same string can be counted under several keys.
     */
    public Map<String, Integer> countStrings(String[] strs) {
        int k = seed;
        int c = 453122288;
        int s = Integer.reverseBytes(k) ^ 0x1b0218f0;

        int n = (strs == null) ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String str = strs[i];
            int h = (str == null) ? 0 : str.hashCode();
            int acc = c ^ h;
            int count = 1;

            switch (acc & 3) {
                case 0:
                    k -= k * s ^ (Integer.reverse(s) ^ k);
                    break;

                case 1:
                    c += Integer.rotateRight(s, seed & 0x1f);
                    break;

                case 2:
                    s -= Integer.highestOneBit(c) ^ c;
                    break;

                case 3:
                    c = (c | k) ^ k & 0x23a ^ acc;
                    break;

                default:
                    c += c - c;
                    break;
            }

            int t = c + (s >>> (c & 0x1f) ^ (s + h) * 625);
            // Compares the wrapped (s + s) * 677 with k. The first branch adjusts t and rotates s
            // into k; the second sets k to t ^ s.
            if ((s + s) * 677 >= k) {
                t -= (s + seed) * 535 + (s - k);
                k ^= Integer.rotateLeft(s, seed & 0x1f);
            } else {
                k = t ^ s;
            }

            int u = s - (t - seed);
            int w = u - (h + u);
            s = w + (w + w);
            c = t + (t ^ t);

            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(c, 10) + s ^ k) & 0x1f);
            Integer prev = out.get(key);
            if (prev != null) {
                count = 1 + prev;
            }
            out.put(key, count);
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 values whose derived value equals x, or -1. As in
     * lastMatchIndex, the match is on the mixed value, not on v[i] itself.
     */
    public int findMatch(int[] v, int x) {
        int k = 453122506;
        int q = Integer.bitCount(seed ^ x) ^ 0x1b0219ca;

        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {
            int val = v[i];
            int z = k ^ val;

            // The low two bits of k rotated by itself choose the update; values 2 and 3 share the
            // default.
            switch (Integer.rotateRight(k, k & 0x1f) & 3) {
                case 0:
                    k = Integer.rotateRight(k, seed & 0x1f) + (q - val);
                    break;
                case 1:
                    k += k - seed - seed * k;
                    break;
                default:
                    z ^= z + q;
                    break;
            }

            if ((q ^ z) < val) {
                q = (q ^ (val ^ q)) + (Integer.bitCount(z) ^ k);
            } else {
                z += k - q;
            }

            q += Integer.rotateLeft(q, z & 0x1f);
            k ^= z ^ z;

            if ((Integer.rotateLeft(k, 30) + q ^ z) == x) {
                out = i;
            }
        }

        return out;
    }

    /**
     * Keyed byte transform returning at most 32 bytes. k is fixed for the whole call from the
     * bit-reversed key, while key and acc change with every byte.
     */
    public byte[] shuffleBytes(byte[] in, int k0) {
        int key = k0 ^ seed;
        int acc = 453122268;
        int k = Integer.reverse(key) ^ 0x1b0218dc;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // The case depends on the low two bits of (k | acc) ^ (k & 0x1e5). Since k is fixed,
            // only acc moves the choice.
            switch (((k | acc) ^ k & 0x1e5) & 3) {
                case 0:
                    acc += acc * k;
                    break;
                case 1:
                    acc += acc - k;
                    break;
                default:
                    key += (seed + key) * 131 - ((key | b) ^ key & 0x4c);
                    break;
            }
            key ^= ((acc | k) ^ acc & 0xd6) + (key + acc);
            int zero = k - k;
            int u = acc ^ (Integer.bitCount(b) ^ k ^ zero);
            acc = u ^ u * k;
            out[i] = (byte) (Integer.rotateLeft(acc, 25) ^ key ^ k);
        }
        return out;
    }

    /**
     * Hashes the first min(len, 64) characters, read from last to first, under k0 ^ seed. An empty
     * or null string returns a value built only from the starting constants and k.
     */
    public int hashStringMix(String s, int k0) {
        int k = k0 ^ seed;
        int x = 453122922;
        int st = Integer.reverse(k) ^ 0x1b021b6a;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // x is overwritten at the start of every character, so only the last iteration's x,
            // plus case 1's adjustment, reaches the result.
            x = st * k;

            switch (x - st & 3) {
                case 0:
                    st = k * k;
                    break;
                case 1:
                    x += (k ^ seed) - ((seed | st) ^ st & 0x2f6);
                    break;
                default:
                    st += st + st;
                    break;
            }

            int t = k - k * st + c;
            // (x ^ x) is zero, so k becomes t plus t rotated right by st's low five bits.
            k = t - ((x ^ x) - Integer.rotateRight(t, st & 0x1f));
        }

        return Integer.rotateLeft(x, 29) + st ^ k;
    }
}
