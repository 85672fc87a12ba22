/*
 * Turns caller inputs into deterministic ints, longs, doubles, bytes, split strings and rebuilt
 * maps, always mixing in the public seed field. Each method starts its own local accumulators from
 * seed or fixed constants. It then feeds every element through shift, rotate, multiply and xor
 * steps, and the state left by one element carries into the next. Array, string and matrix inputs
 * are walked only up to a fixed prefix: 32 elements, 64 characters, or 16 rows of 16 cells. No
 * method writes an instance field, so calls may run in any order and repeat with identical results
 * while seed is unchanged. Several methods pack two 32-bit words into one long, and the two pair
 * methods end with a greatest-common-divisor loop.
 */
package app.hash93;

import app.hash93.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines. Every input is capped to a small
 * length before it is processed.
 */
public final class HashMixer5 {

    /**
     * Every method reads this field directly, often several times per call, instead of copying it
     * once. Outputs are therefore reproducible only under the same seed. A change made from
     * another thread while a call is running can take effect partway through that call.
     */
    public int seed = 380691;
    public final long salt;

    /**
     * Sets salt to a fixed value. Because seed has a field initializer, every new instance starts
     * with the same seed and salt.
     */
    public HashMixer5() {
        salt = 965551901L;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 (seven masked bits plus one),
     * divided by |h| + 1, where h is the mixing state after that element. The divisor is at least
     * 1, so there's no division by zero. Taking Math.abs on a double avoids the int overflow of
     * negating Integer.MIN_VALUE. A zero input stays zero whatever the state, and null or empty
     * input gives an empty array.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int h = 0x398d28ff ^ Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. Values that differ only
            // in their high word, such as 1.0 and 2.0 (both have a zero low word), feed identical
            // bits into the mix and differ only through the final multiplication.
            int bits = (int) Double.doubleToLongBits(values[i]);
            Integer.lowestOneBit(bits);
            int x = state ^ bits;
            // The product may overflow, so the branch is chosen by a signed comparison of the
            // wrapped value. Exactly one of x or h is rewritten before y is built from them.
            if (state * h <= x) {
                x = (x ^ x + x + (h - seed)) * h + ((h | h) ^ h & 0x1dc);
            } else {
                h ^= Integer.bitCount(state) ^ x;
            }
            int y = state ^ (h << (state & 0x1f)) + ((seed | state) ^ state & 0x2e);
            // There are two rounds, and the h written in the first round feeds the comparison in
            // the second, so the rounds can't be merged or reordered.
            for (int r = 0; r < 2; r++) {
                if ((y + h) * 733 >= x) {
                    h = Integer.reverseBytes(x) ^ y ^ x << (seed & 0x1f);
                } else {
                    h -= x - seed + (h + x) * 597;
                }
            }
            state = x - y - (h & 0x195 ^ (h | x));
            // Shift and rotate counts are masked to 0..31 throughout. Java already masks int shift
            // counts to five bits, so the mask only makes that range explicit.
            h = Integer.rotateLeft(state, seed & 0x1f) - (state << (bits & 0x1f));
            // Worked cases: if the masked seven bits are 0 and h is 0, the factor is (0 + 1.0) /
            // (0 + 1.0) and the value passes through unchanged. If the masked bits are 0x7f and h
            // is 0, the value is multiplied by 128.
            out[i] = values[i] * (((Integer.rotateLeft(x, 3) - h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Produces running totals because acc is never reset, so out[i] reflects elements 0 through i.
     * Changing values[2] changes out[2] and every later entry, while out[0] and out[1] stay as
     * they were. Null or empty input gives an empty array.
     */
    public long[] mixLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 965552201;
        int m = reversed ^ 0x398d2849;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 0; r < 2; r++) {
                // For a negative h, highestOneBit returns Integer.MIN_VALUE. The xor is then
                // negative, and the test passes, whenever m is non-negative.
                if ((Integer.highestOneBit(h) ^ m) < 28) {
                    h = state * m;
                } else {
                    state -= seed;
                }
            }
            int t = v + m + Integer.rotateRight(h, m & 0x1f);
            int u = (h >> (seed & 0x1f)) - t * t;
            int w = u + h * u;
            m ^= (h + w) * 677 ^ m - m;
            h -= m ^ m;
            state = w + h * h;
            // Packs two words into one long. The mixed int shifted left by 32 forms the high word.
            // Masking h with 0xffffffffL fills the low word without sign extension, so the xor
            // acts as concatenation before the result is subtracted from acc. For h = -1 the low
            // word is 0x00000000ffffffff, not -1L.
            acc -= (long) (Integer.rotateLeft(h, 12) + m ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Uses the same running-total and packing layout as mixLongs, with a four-round state update
     * and a branch that depends on the low five bits of each value. Null input gives an empty
     * array.
     */
    public long[] foldLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 965552581;
        int m = reversed ^ 0x398d29c5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = m ^ Integer.rotateLeft(state, m & 0x1f);
            int u = (t + t) * 315;
            for (int r = 0; r < 4; r++) {
                // (h ^ state) == state holds exactly when h is zero. The first branch therefore
                // runs only while h is 0, and any other h makes state advance by seed * h.
                if ((h ^ state) == state) {
                    h ^= Integer.highestOneBit(state);
                } else {
                    state += seed * h;
                }
            }
            int w = u - ((seed ^ h) - (state ^ u));
            m = w + (state * w - Integer.rotateRight(state, state & 0x1f));
            if ((seed ^ m) <= h) {
                Integer.highestOneBit(v);
                h = state >>> (v & 0x1f);
            } else {
                m ^= ((m | h) ^ m & 0x1bc) + (state << (v & 0x1f));
            }
            // Same high/low packing as in mixLongs; subtracting into acc keeps out as running
            // totals.
            acc -= (long) (Integer.rotateLeft(h, 4) ^ state ^ m) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into the words g, h, k and j. It then returns the gcd of two positive
     * numbers built from the inputs, xored with those words. ff is |a| + (k & 0xff) + 1 and gg is
     * |b| + (g & 0xff) + 1, computed in long. Both therefore lie between 1 and 2^31 + 256, so the
     * remainder step never divides by zero, even for Integer.MIN_VALUE.
     */
    public long mixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed);
        int g = 965552269;
        int p = bits ^ 0x398d288d;
        int h = mixed ^ (mixed + p) * 483;
        int q = Integer.reverseBytes(p) ^ 0x398d288d;
        int state = seed;
        // The selector uses only constants and seed, so for a given seed every call takes the same
        // case. The & 3 yields 0 to 3, each of which has its own case.
        switch (((0x398d288d | state) ^ 0x88) & 3) {
            case 0: g = q >> (state & 0x1f) ^ Integer.rotateRight(h, h & 0x1f);
                break;
            case 1: h -= q - 965552269 - 965552269 * q;
                break;
            case 2: q -= q * q;
                break;
            case 3: q -= Integer.rotateRight(h, 13) + 1931104538;
                break;
            default: h ^= Integer.reverseBytes(h) ^ q;
                break;
        }
        int k = h ^ ((q | q) ^ q & 0x126) - (q >>> (q & 0x1f));
        int j = q - (g ^ a);
        long ff = Math.abs((long) a) + (k & 0xff) + 1L;
        long gg = Math.abs((long) b) + (g & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is folded into the result
        while (true) {
            long tt = ff;
            ff = gg;
            if (ff == 0L) {
                // This is reached once the previous remainder is zero, so tt holds the gcd. For ff
                // = 12 and gg = 18, the pairs after each pass are (18, 12), (12, 6), (6, 0), and
                // the method returns 6 xored with the mixed word.
                return tt ^ (k ^ Integer.rotateLeft(g, 13) ^ j);
            }
            gg = tt % ff;
        }
    }

    /**
     * Scans at most 32 values and returns the last index whose derived word equals target, or -1
     * for null, empty or no match. Because idx is overwritten on each hit, matches at 2 and 5
     * return 5. Each test depends on all earlier elements through h and m, so the same value can
     * match at one position but not at another.
     */
    public int indexOfMatch(int[] values, int target) {
        int m = seed ^ target;
        Integer.reverseBytes(m);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int h = 965552185;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h >>> (v & 0x1f);
            // Four rounds feed t back into itself. The round number k enters through (h | k), so
            // each round mixes differently.
            for (int k = 0; k < 4; k++) {
                t = Integer.reverseBytes(t + (h + v - m * h)) ^ h ^ ((h | k) ^ h & 0x32d);
            }
            h = Integer.reverseBytes(v) ^ t;
            int u = (Integer.reverse(t) ^ h) + (h ^ h);
            for (int j = 0; j < 2; j++) {
                m = m + h - h * h;
                u -= (h ^ u) - (h + m);
            }
            if ((u ^ (Integer.rotateLeft(h, 31) ^ m)) == target) idx = i;
        }
        return idx;
    }

    /**
     * Passes x through a new MixHasher3 on every call, then mixes the returned value with seed.
     * After that call x is never read again, so two inputs with equal mixSingle results get equal
     * hashes.
     */
    public int hashInt(int x) {
        MixHasher3 hf = new MixHasher3();
        int v = hf.mixSingle(x);
        int m = seed ^ v;
        int h = Integer.reverseBytes(m) ^ 0x398d2727;
        int t = m + (m * 965551911 - 1931103822);
        for (int i = 0; i < 2; i++) {
            h += (seed + h) * 389;
        }
        int u = 0x398d2727 ^ (965551911 << (v & 0x1f)) + (v + h);
        int w = (t ^ seed + h - Integer.rotateLeft(t, u & 0x1f)) + (Integer.reverse(u) ^ u);
        return Integer.rotateLeft(u, 1) ^ w ^ h;
    }

    /**
     * Maps each of the first 32 values to one int. h carries from element to element, while state
     * is rebuilt at the end of each element from that value and constants alone. Null input gives
     * an empty array.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x398d2754;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                // state - seed != state is true exactly when seed is nonzero. With the default
                // seed the first branch runs, and state ^= reverseBytes(v) ^ state reduces to
                // state = reverseBytes(v).
                if (state - seed != state) {
                    state ^= Integer.reverseBytes(v) ^ state;
                } else {
                    state = 0x398d2754 ^ h;
                }
            }
            // Both terms are rotated by the same amount, so the low five bits of v select one of
            // 32 rotations. For v = 33 the shift is 1.
            int shift = v & 0x1f;
            h = Integer.rotateLeft(state, shift) - Integer.rotateLeft(965551956, shift);
            state = ((0x398d2754 | v) ^ 0x254) + 965551956;
            out[i] = Integer.rotateLeft(965551956, 29) ^ state ^ h;
        }
        return out;
    }

    /**
     * Performs the same last-match search as indexOfMatch with a different mix, returning -1 when
     * nothing matches. The do-while below always runs four times, with l taking the values 4, 3, 2
     * and 1.
     */
    public int findIndex(int[] values, int target) {
        int m = seed ^ target;
        int reversed = Integer.reverse(m);
        int hh = 965552382;
        int p = reversed ^ 0x398d28fe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = m ^ Integer.rotateRight(m, seed & 0x1f);
            int l = 4;
            do {
                // lowestOneBit(l) for l = 4, 3, 2, 1 is 4, 1, 2, 1. The xor therefore flips a
                // single low bit of p, and whether the result exceeds p depends on whether that
                // bit was clear.
                if ((Integer.lowestOneBit(l) ^ p) > p) hh = t + hh + (hh + p) * 575;
                else hh += (p + seed) * 479 - (Integer.highestOneBit(seed) ^ hh);
            } while (--l > 0);
            m = t ^ (hh + p) * 409;
            int u = p ^ p * seed;
            int w = u ^ Integer.rotateLeft(u, seed & 0x1f) + v * u;
            hh += hh ^ w;
            p = w - (hh << (hh & 0x1f) ^ (w ^ w));
            if ((Integer.rotateLeft(hh, 12) + p ^ m) == target) idx = i;
        }
        return idx;
    }

    /**
     * Emits one derived int per input position rather than reordering the inputs. h accumulates
     * across elements, so each output depends on its own value and all earlier ones. Null input
     * gives an empty array.
     */
    public int[] shuffleInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 965552495;
        int m = reversed ^ 0x398d296f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                // These rounds leave m at 0 and state at its current value, which is where the
                // branch loop below starts.
                m -= m;
                state = state - state + (state - m);
            }
            for (int r = 0; r < 4; r++) {
                // The product can overflow, so the branch is chosen by comparing the wrapped
                // result with 24.
                if ((m + state) * 225 > 24) {
                    m = seed + state;
                } else {
                    state = Integer.rotateRight(m, m & 0x1f);
                }
            }
            h -= state - v ^ (Integer.reverse(m) ^ m);
            int t = (state ^ state) + (m + m);
            m = (t >> (state & 0x1f)) + t;
            out[i] = Integer.rotateLeft(h, 7) - m ^ state;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, k)) packed longs: k = -3 gives an empty list, k = 10 gives ten
     * entries, and k = 100 gives sixty-four. k also seeds m through seed ^ k, so it shapes the
     * values as well as the length.
     */
    public List<Long> sequenceLongs(int k) {
        int m = seed ^ k;
        int reversed = Integer.reverseBytes(m);
        int hh = 965552878;
        int h = reversed ^ 0x398d2aee;
        List<Long> res = new ArrayList<>();
        int count = Math.min(64, Math.max(0, k));
        for (int i = 0; i < count; i++) {
            h ^= Integer.rotateLeft(hh, seed & 0x1f);
            int r = 2;
            do {
                // Two passes, with r = 2 and then r = 1; r enters the else branch directly.
                if (m >> (hh & 0x1f) >= hh) {
                    hh -= (h + m) * 227;
                } else {
                    hh = hh + m ^ h + r;
                }
            } while (--r > 0);
            m = m ^ ((hh | m) ^ hh & 0x1f5) ^ (seed ^ hh);
            hh = hh - (hh + m) * 743 - (((m | m) ^ m & 0x172) - (h + m));
            for (int j = 0; j < 4; j++) {
                // Rotation keeps the bit count, so this holds only when m is some rotation of 6.
                // That means m has exactly two set bits that are adjacent, with bits 31 and 0
                // counting as adjacent.
                if (Integer.rotateLeft(m, hh & 0x1f) == 6) {
                    h = m + m;
                } else {
                    hh = hh * h - (hh + hh) * 591;
                }
            }
            // Same high/low packing as the long arrays: the mixed word fills the top 32 bits and
            // hh, masked to avoid sign extension, fills the bottom 32.
            res.add(Long.valueOf((long) (Integer.rotateLeft(hh, 6) + h ^ m) << 32 ^ hh & 0xffffffffL));
        }
        return res;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one packed long. A null matrix or null rows
     * are skipped and leave the state untouched. Columns are visited from the last kept index
     * downward: a row of 20 ints is read at 15, 14 and so on down to 0.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hh = 965552331;
        int h = reversed ^ 0x398d28cb;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int c = Math.min(matrix[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = matrix[i][c - 1 - j];
                h = h ^ Integer.bitCount(state) ^ state * h;
                for (int k = 0; k < 2; k++) {
                    // The masked word is compared signed against 14. The two rounds adjust h twice
                    // from the same hh and state.
                    if (((hh | state) ^ hh & 0xe2) < 14) {
                        h -= Integer.rotateLeft(hh, hh & 0x1f);
                    } else {
                        h = h - state - (h + state);
                    }
                }
                for (int t = 0; t < 3; t++) {
                    // (seed ^ state) < 13 is true for every negative xor result, not only for
                    // small positive ones.
                    if ((seed ^ state) < 13) {
                        hh = h >> (h & 0x1f) ^ h >>> (state & 0x1f);
                    } else {
                        hh += (state + h) * 217;
                    }
                }
                int rotated = Integer.rotateLeft(hh, seed & 0x1f);
                hh = rotated + (state + seed);
                state = Integer.rotateRight(h, h & 0x1f) + seed * h;
            }
        }
        return (long) (Integer.rotateLeft(hh, 19) - h ^ state) << 32 ^ hh & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, closing a piece after any character
     * for which bit 0 of the mixed word is zero. A trailing partial piece is added at the end. No
     * piece is empty, and joining the pieces in order gives back exactly the first n characters.
     * Null input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int bits = Integer.bitCount(seed);
        int hh = 965552413;
        int h = bits ^ 0x398d291d;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int m = hh + ((h | hh) ^ h & 0xc9);
            int l = m ^ m ^ m >> (seed & 0x1f);
            hh = m ^ (m ^ c);
            for (int k = 0; k < 1; k++) {
                if (h - l <= hh) {
                    hh = hh + seed ^ h * l;
                } else {
                    h = h >> (h & 0x1f) ^ Integer.rotateLeft(h, l & 0x1f);
                }
            }
            sb.append(c);
            if (((Integer.rotateLeft(hh, 28) + h ^ l) & 1) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Follows the same cut-and-join contract as splitChunks with a different state update. The cut
     * test checks bit 1 (mask 2) instead of bit 0.
     */
    public List<String> splitFragments(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hh = 965552618;
        int h = reversed ^ 0x398d29ea;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int l = hh + (Integer.bitCount(c) ^ hh);
            int k = Integer.lowestOneBit(state) ^ h;
            int m = h ^ k + h * seed;
            hh = l ^ (state ^ m ^ (seed ^ m));
            // Only an exact difference of 16 takes the first branch. Otherwise hh is reduced by m
            // logically shifted right by m's own low five bits.
            if (m - hh == 16) {
                Integer.rotateLeft(state, state & 0x1f);
                m = hh * c ^ state >> (seed & 0x1f);
            } else {
                hh -= m >>> (m & 0x1f);
            }
            for (int r = 0; r < 2; r++) {
                m += (state + c) * 449 ^ state - m;
                hh ^= Integer.reverse(state) ^ m;
            }
            h = m ^ (state >> (state & 0x1f)) - (hh ^ state);
            sb.append(c);
            if (((Integer.rotateLeft(hh, 5) - h ^ state) & 2) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Maps each of the first 32 values to one int. state, h and hh carry over, so each output
     * depends on the value at its position and on all earlier values.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hh = 965552092;
        int h = reversed ^ 0x398d27dc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rotated;
            // The value itself selects the branch through a signed comparison. For v =
            // Integer.MIN_VALUE the test can never pass, so the else branch always runs.
            if (((hh | state) ^ hh & 0x223) < v) {
                hh += Integer.reverseBytes(h) ^ hh;
                rotated = Integer.rotateRight(hh, hh & 0x1f);
            } else {
                rotated = hh - seed;
            }
            int k = hh + rotated;
            int l = h - ((state + h) * 111 + (state - h));
            int m = state + (l >> (k & 0x1f));
            int w = k + (((k | v) ^ k & 0x104) - (Integer.reverseBytes(k) ^ m));
            h = l - (m - l);
            hh = w - w * v;
            state = m ^ (hh ^ m) - (Integer.reverseBytes(v) ^ h);
            out[i] = Integer.rotateLeft(hh, 9) - h ^ state;
        }
        return out;
    }

    /**
     * Another last-match search, returning -1 for null, empty or no match. A new three-slot parts
     * array per element holds the words that are folded into w in the loop below.
     */
    public int indexOfHash(int[] values, int target) {
        int bits = Integer.bitCount(seed ^ target);
        int hh = 965552749;
        int h = bits ^ 0x398d2a6d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = values[i];
            int t = h ^ hh;
            int u = h - hh * hh;
            int w = hh ^ (t * hh ^ Integer.rotateLeft(u, v & 0x1f));
            int x = t ^ (t + t) * 293;
            h = u ^ seed + x - (Integer.reverseBytes(u) ^ x);
            parts[0] = Integer.bitCount(seed) ^ x;
            parts[1] = h - h;
            parts[2] = w ^ v;
            for (int k = 0; k < 3; k++) {
                w += Integer.rotateRight(w, seed & 0x1f) + ((parts[k] | x) ^ x & 0xf4);
            }
            // x - seed < 20 also holds whenever the difference wraps negative.
            if (x - seed < 20) {
                hh = w - ((w | v) ^ w & 0x259);
                x ^= (v | h) ^ h & 0x57;
            } else {
                hh = w + (h >>> (seed & 0x1f));
            }
            if ((Integer.rotateLeft(hh, 6) - h ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Counts keys built from each of the first 32 tokens: the trimmed token (null becomes empty)
     * followed by the lowercase hex of a value masked to 0..31, so the suffix runs from "0" to
     * "1f". Equal tokens can land under different keys because the suffix depends on position and
     * on earlier tokens. The LinkedHashMap keeps first-seen order, and the counts always sum to
     * the number of tokens read.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int q = 965552560;
        int g = bits ^ 0x398d29b0;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            // The mix uses the untrimmed token's hashCode while the key uses the trimmed text. "
            // a" and "a" therefore mix differently even though they share the same base in the
            // key.
            int m = token == null ? 0 : token.hashCode();
            Integer.lowestOneBit(seed);
            Integer.reverseBytes(g);
            for (int r = 0; r < 3; r++) {
                q -= (Integer.lowestOneBit(g) ^ state) + (state + state) * 301;
            }
            int t = (state ^ Integer.lowestOneBit(state)) + (g + m);
            state = t - (t ^ t);
            g = state ^ state;
            q ^= (m | q) ^ q & 0x2e2 ^ state - seed;

            // A masked value of 26 gives the suffix "1a", so the token "x" becomes the key "x1a".
            String k = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(q, 11) - g ^ state) & 0x1f);
            // getOrDefault starts a new key at 0, so the first occurrence stores 1 and a repeat of
            // the same key stores 2.
            int kct = (counts.getOrDefault(k, 0) + 1);
            counts.put(k, kct);
        }
        return counts;
    }

    /**
     * Spreads weight over ten buckets. Each of the first 64 positions adds 1 to 4 ((g & 3) + 1) to
     * one bucket, so the totals add up to between n and 4n. Masking with 0x7fffffff before % 10
     * keeps the index in 0..9 even when the mixed word is negative.
     */
    public int[] histogram(String s) {
        int bits = Integer.bitCount(seed);
        int q = 965552450;
        int g = bits ^ 0x398d2942;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < n; i++) {
            str.charAt((n - 1) - i);
            Integer.reverseBytes(g);
            Integer.lowestOneBit(seed);
            Integer.reverseBytes(q);
            int m = (seed + q) * 291;
            int t;
            if (Integer.rotateRight(g, m & 0x1f) < 30) {
                g ^= q;
                t = (seed | m) ^ m & 0x20a;
            } else {
                t = m * g;
            }
            q = m * m;
            g = g + t - (m - seed);
            buckets[((m ^ Integer.rotateLeft(q, 3) ^ g) & 0x7fffffff) % 10] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int with seed into a single int. data enters twice: xored with seed at the start,
     * and directly in w and in q * data inside the four-round loop.
     */
    public int obtaLix(int data) {
        int m = seed ^ data;
        int bits = Integer.bitCount(m);
        int q = 965552386;
        int k = bits ^ 0x398d2902;
        int g = m ^ Integer.rotateRight(k, seed & 0x1f) + seed * 965552386;

        for (int i = 0; i < 1; i++) {
            k += k - 965552386;
            g ^= (Integer.highestOneBit(seed) ^ g) - (Integer.reverseBytes(k) ^ k);
        }
        int t = k - (((seed | g) ^ g & 0x344) - k * k);
        int u = t ^ (Integer.reverseBytes(t) ^ g);
        int w = g - (g - data ^ u - g);
        for (int j = 0; j < 4; j++) {
            // highestOneBit(j) for j = 0 to 3 is 0, 1, 2, 2, so the test compares j with w after
            // flipping at most one of its low bits.
            if ((Integer.highestOneBit(j) ^ w) > j) {
                u = (u ^ Integer.bitCount(u)) - q * data;
            } else {
                q -= (Integer.lowestOneBit(j) ^ q) - (q << (w & 0x1f));
            }
        }

        return Integer.rotateLeft(q, 21) - u ^ w;
    }

    /**
     * Mixes a single int with seed. g >>> (seed & 0x1f) is a logical shift, while g >> 31 is
     * arithmetic and gives 0 for non-negative g and -1 for negative g.
     */
    public int mixBits(int v) {
        int g = seed ^ v;
        int k = Integer.reverseBytes(g) ^ 0x398d2a5f;
        int m = k ^ g >>> (seed & 0x1f);
        int t = g ^ (g >> 31) - (seed + 965552735);
        int u = t ^ (Integer.lowestOneBit(t) ^ m);
        int w = u - ((965552735 + u) * 535 + (m - v));
        for (int i = 0; i < 3; i++) {
            w = ((0x398d2a5f | m) ^ 0x4f) - ((seed | 0x398d2a5f) ^ 0x5e);
        }

        return Integer.rotateLeft(965552735, 18) + m ^ w;

    }

    /**
     * Produces one byte for each of the first 32 input bytes, carrying g and k between positions.
     * seedVal is xored with seed before use. Each output keeps only the low eight bits of the
     * final int mix, and null input gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int seedVal) {
        int g = seedVal ^ seed;
        int k = Integer.reverse(g) ^ 0x398d28b7;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // data[i] is a signed byte, but & 0x1f limits it to 0..31, so a byte of -1 (0xff)
            // rotates by 31.
            g += Integer.rotateLeft(g, data[i] & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Four rounds either reset g from k or rebuild k from g, depending on a signed
                // comparison, so the path taken can change from one round to the next.
                if ((g ^ k) < k) {
                    g = 0x73cac151 ^ k;
                } else {
                    k = Integer.reverseBytes(g) ^ g;
                }
            }
            int t = (g >>> (g & 0x1f)) + (k + ((Integer.highestOneBit(965552311) ^ k) - g * g)) * g;
            k = g << (t & 0x1f) ^ Integer.rotateRight(t, seed & 0x1f) ^ t;
            out[i] = (byte) (Integer.rotateLeft(965552311, 13) + k ^ g);
        }
        return out;
    }

    /**
     * Uses five buckets. Each of the first 64 characters adds (m & 3) + 1, which is 1 to 4, to the
     * bucket picked by the masked word modulo 5. The total is therefore between n and 4n.
     */
    public int[] histogramBuckets(String s) {
        int state = this.seed;
        Integer.reverse(state);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[5];
        int q = 965552822;
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = (state >>> (c & 0x1f)) + (state - c);
            int m = t - (t - (q + (state + q)));
            q = m >>> (state & 0x1f);
            // The character selects the branch: the first branch runs unless the masked word
            // equals c exactly.
            if (((m | seed) ^ m & 0x1fb) != c) {
                state = state - q ^ m >>> (seed & 0x1f);
                q -= q * state;
            } else {
                m = Integer.rotateRight(m, m & 0x1f) + (q + q) * 11;
            }
            for (int j = 2; j >= 0; j--) {
                // With wrapping arithmetic, q - m == q holds exactly when m is zero, so the first
                // branch is taken only for m = 0. The loop counts j down through 2, 1, 0.
                if (q - m == q) {
                    state ^= ((m | state) ^ m & 0x87) + (state - seed);
                } else {
                    q -= Integer.rotateLeft(state, state & 0x1f) - (state - j);
                }
            }
            buckets[((Integer.rotateLeft(q, 25) + m ^ state) & 0x7fffffff) % 5] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Follows the same output layout as mixBytes, except that the signed byte b enters the
     * arithmetic directly. A byte of 0xff counts as -1 in both 965552730 * b and g * b.
     */
    public byte[] scrambleBytes(byte[] data, int seedVal) {
        int g = seedVal ^ seed;
        int k = Integer.reverseBytes(g) ^ 0x398d2a5a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = k + (Integer.reverseBytes(965552730) ^ g ^ 965552730 * b);
            int shift = t & 0x1f;
            int rotated = Integer.rotateRight(g, shift);
            int u = 965552730 + t;
            g += rotated ^ u;
            // Shifting the constant left by t's low five bits can push bits into the sign
            // position, so this compares g against a threshold that may be negative.
            if (965552730 << shift <= g) {
                int w = t - (u * 213 - (0x398d2a5a ^ t));
                t = w - (w - g);
            } else {
                g += g * b;
            }
            k = t + (b + 965552730) * 551;
            out[i] = (byte) (Integer.rotateLeft(965552730, 1) + k ^ g);
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int. a and b enter only through a ^ b ^ seed, so
     * swapping them, or using any other pair with the same xor, gives the same result;
     * combineInts(x, x) equals combineInts(0, 0).
     */
    public int combineInts(int a, int b) {
        int g = a ^ b ^ seed;
        int k = Integer.bitCount(g) ^ 0x398d29f5;
        int w = k - Integer.rotateLeft(965552629, k & 0x1f);
        int h = g + w ^ ((seed | w) ^ w & 0x25a);
        int m = ((w | g) ^ g & 0x169) - (g + h) * 263;
        for (int r = 0; r < 1; r++) {
            if (h >> (h & 0x1f) > g) {
                h *= h;
            } else {
                h -= Integer.rotateRight(g, seed & 0x1f);
            }
        }
        return g ^ Integer.rotateLeft(h, 25) ^ m;
    }

    /**
     * Follows the same piece-splitting contract as splitChunks but returns an array. A piece is
     * cut when the two low bits of the mixed word are both zero.
     */
    public String[] splitWords(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hh = 965551922;
        int m = reversed ^ 0x398d2732;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            m += seed + state - (m - hh);
            int o = hh ^ state >>> (m & 0x1f);
            state += o - state;
            int doubled = state + state;
            int yy = doubled & 3;
            if (yy != 0) {
                if (yy != 1) {
                    o = (Integer.highestOneBit(state) ^ m) - (o ^ Integer.highestOneBit(seed));
                } else {
                    o -= doubled ^ m + o;
                }
            } else {
                state ^= m * m;
            }
            int t = state - o;
            hh = o ^ Integer.bitCount(seed) ^ t;

            sb.append(c);

            if (((Integer.rotateLeft(hh, 17) - m ^ state) & 3) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }

        }
        if (sb.length() > 0) res.add(sb.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * Reads the first 64 characters backwards, so the pieces come out reversed. For "abc" the
     * characters are appended as c, b, a and the joined pieces spell "cba". A piece is cut when
     * bit 0 of the mixed word is zero, and a trailing piece is kept.
     */
    public List<String> splitTokens(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hh = 965552007;
        int h = bits ^ 0x398d2787;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int m = h ^ (state + state) * 145;
            switch ((m ^ m) & 3) {
                case 0: hh ^= hh - state + ((state | m) ^ m & 0x2ed);
                    break;
                case 1: m -= Integer.rotateRight(state, hh & 0x1f) ^ (hh + state) * 157;
                    break;
                case 2: m -= hh + hh;
                    break;
                case 3: m += (hh ^ m) + (hh << (state & 0x1f));
                    break;
                default: Integer.rotateLeft(hh, state & 0x1f);
                    break;
            }
            // Each character's low five bits set the rotation and shift counts below; for example,
            // 'a' (97) gives 1.
            int shift = c & 0x1f;
            int t = Integer.rotateRight(m, shift) - (m + m) * 411;
            state = (t + t) * 185 - (t + m);
            h = m - ((hh | c) ^ hh & 0x31f ^ (Integer.lowestOneBit(state) ^ state));
            hh -= hh >>> shift ^ Integer.rotateLeft(state, seed & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(hh, 20) - h ^ state) & 1) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Keeps a running xor rather than the running difference used by mixLongs. out[i] is the xor
     * of the packed words for elements 0 through i, so the word for element i is out[i] ^ out[i -
     * 1].
     */
    public long[] hashLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hh = 965552561;
        int q = reversed ^ 0x398d29b1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (state << (state & 0x1f)) + (state & 0x11a ^ (seed | state));
            int k = 3;
            // This runs three times, with k = 3, 2, 1.
            do {
                if ((Integer.reverseBytes(k) ^ q) != 14) {
                    q -= t + q + (t + hh) * 377;
                } else {
                    q += q + k;
                }
            } while (--k > 0);
            int u = hh + (seed * hh + Integer.rotateLeft(hh, v & 0x1f));
            hh = u - (t >> (u & 0x1f));
            state = seed + hh ^ (t + v) * 627;
            for (int j = 0; j < 2; j++) {}
            q = (Integer.highestOneBit(hh) ^ hh) - Integer.rotateRight(hh, state & 0x1f);
            acc ^= (long) (Integer.rotateLeft(hh, 30) + q ^ state) << 32 ^ hh & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds one derived int per input and then sorts those derived ints, not the inputs. Null or
     * empty input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int state = this.seed;
        Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int hh = 965552294;
        for (int i = 0; i < n; i++) {
            int t = (Integer.highestOneBit(values[i]) ^ hh) - (hh + hh) * 571;
            hh -= hh >>> (seed & 0x1f);
            int u = t * seed ^ Integer.rotateRight(state, hh & 0x1f);
            for (int k = 0; k < 2; k++) {
                if (((state | hh) ^ state & 0x7e) < hh) {
                    state ^= u - state + (seed ^ state);
                } else {
                    state = (state + u) * 543;
                }
            }
            out[i] = state ^ Integer.rotateLeft(hh, 17) + u;
        }
        // selection sort; the flag picks the larger element first
        for (int i = 0; i < n; i++) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                // With ascending = true the scan keeps the largest remaining element, so [3, 9, 1]
                // becomes [9, 3, 1]. With false, the same array becomes [1, 3, 9].
                if (ascending ? out[j] > out[min] : out[j] < out[min]) min = j;
            }
            // Swaps only when a better element was found, so a position already holding the right
            // element is left untouched.
            if (min != i) {
                int t = out[i];
                out[i] = out[min];
                out[min] = t;
            }
        }
        return out;
    }

    /**
     * Uses the same row and column limits and right-to-left cell order as hashMatrix. The cell
     * value v feeds h in the two rounds and in the final h update of each cell.
     */
    public long checksumMatrix(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hh = 965552641;
        int h = reversed ^ 0x398d2a01;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int c = Math.min(matrix[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = matrix[i][c - 1 - j];
                for (int k = 0; k < 2; k++) {
                    h -= hh + v ^ Integer.rotateRight(hh, hh & 0x1f);
                    hh += (seed | hh) ^ hh & 0x45;
                }
                state ^= (Integer.reverseBytes(hh) ^ hh) - (Integer.bitCount(seed) ^ h);
                int shift = state & 0x1f;
                hh ^= (h >> shift) + Integer.rotateLeft(hh, shift);
                int m = (h + state) * 171 ^ (state + state) * 945;
                int r = 2;
                do {
                    if (m - m > 21) {
                        state = (hh + v) * 965 + (m << (m & 0x1f));
                    } else {
                        m -= (state | r) ^ state & 0x23d ^ (state ^ m);
                    }
                } while (--r > 0);
                h = (m ^ m) * hh - (v + hh);
            }
        }
        return (long) (Integer.rotateLeft(hh, 10) ^ state ^ h) << 32 ^ hh & 0xffffffffL;
    }

    /**
     * As in combineInts, a and b enter only through a ^ b ^ seed, so the result is symmetric in a
     * and b and depends only on their xor.
     */
    public int combineHash(int a, int b) {
        int g = a ^ b ^ seed;
        int k = Integer.reverseBytes(g) ^ 0x398d2762;
        int w = k - (g ^ k);
        int m = 965551970 - (Integer.reverseBytes(965551970) ^ w);
        int state = seed;
        int h = g ^ w >>> (state & 0x1f);
        int combined = w | m;
        // The case is chosen from the low two bits of w | m after xoring in the masked bits of w.
        switch ((w & 0xd0 ^ combined) & 3) {
            case 0 : h += (state | m) ^ m & 0x7f;
                break;
            case 1 : w = Integer.rotateRight(h, h & 0x1f);
                break;
            case 2 : h -= w + w + m * w;
                break;
            case 3 : h = (w >> (w & 0x1f)) - (h - state);
                break;
            default: m ^= w & 0x17e ^ combined ^ (h ^ h);
                break;
        }

        return h ^ Integer.rotateLeft(m, 25) - w;
    }

    /**
     * Copies entries into a new LinkedHashMap in the input map's iteration order. New keys are
     * prefix + key + the lowercase hex of a mixed word, which is always eight digits when that
     * word is negative. Keys and values pass through String.valueOf, so a null key or value
     * becomes "null". A null prefix counts as empty and a null map gives an empty map. Entries
     * that produce the same new key collapse into one, keeping the later value.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int state = seed;
        Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        int hh = 965552477;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = hh - (state - h);
            hh = t + ((seed | t) ^ t & 0xe2);
            int m = (Integer.bitCount(h) ^ state) - (seed ^ state);
            state = (state * hh ^ Integer.rotateRight(m, 0)) + (m ^ m);
            switch (((m | state) ^ m & 0x68) & 3) {
            case 0 : hh -= state * m;
                break;
            case 1 : m -= seed * hh;
                break;
            case 2 : state = hh << (hh & 0x1f);
                break;
            default:
                int rotated = Integer.rotateLeft(state, state & 0x1f);
                state = state ^ Integer.reverseBytes(seed) ^ rotated;
                break;
            }

            out.put(p + k + Integer.toHexString(Integer.rotateLeft(hh, 30) ^ state ^ m), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Byte stream like mixBytes: g, m and hh carry between positions, and each output keeps the
     * low eight bits of the final mix. The data byte enters through b | g, where a negative byte
     * sign-extends and sets all the high bits.
     */
    public byte[] xorBytes(byte[] data, int seedVal) {
        int g = seedVal ^ this.seed;
        int reversed = Integer.reverse(g);
        int hh = 965552638;
        int m = reversed ^ 0x398d29fe;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // (m & 0x338) ^ m clears the bits of m covered by 0x338 and leaves the others, so
            // applying it again changes nothing.
            m = m & 0x338 ^ (m | m);
            int t = g & 0x3d1 ^ (b | g);
            int u = t ^ ((m | m) ^ m & 0x24) - ((t | seed) ^ t & 0x80)
                    ^ Integer.rotateLeft(m, seed & 0x1f) - (m << (hh & 0x1f));
            if (hh - u != m) {
                hh = hh - Integer.rotateLeft(u, m & 0x1f) ^ (u + m) * 335 + (u >>> (seed & 0x1f));
            } else {
                m ^= m + hh;
            }
            g = u ^ m;
            out[i] = (byte) (Integer.rotateLeft(hh, 4) ^ g ^ m);
        }
        return out;
    }

    /**
     * Produces the same output shape as prefixKeys: the text held in v is the entry's key. New
     * keys are prefix + key + a hex suffix, values are copied as strings, and a later entry that
     * builds the same key overwrites the earlier one.
     */
    public Map<String, String> prefixValues(Map<String, String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hh = 965552770;
        int m = bits ^ 0x398d2a82;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String v = String.valueOf(e.getKey());
            int h = v.hashCode();
            int t = state + (m + hh) * 263;
            switch (Integer.rotateRight(m, t & 0x1f) & 3) {
            case 0 : m -= t - hh;
                break;
            case 1 : t += Integer.highestOneBit(seed) ^ t ^ (Integer.lowestOneBit(t) ^ t);
                break;
            case 2 : t -= Integer.rotateLeft(hh, h & 0x1f) + (Integer.bitCount(hh) ^ m);
                break;
            default: t ^= t ^ t;
                break;
            }
            int u = m << (t & 0x1f) ^ t - h;
            m = u ^ (Integer.bitCount(h) ^ t ^ (Integer.highestOneBit(hh) ^ u));
            state = t ^ (hh + t ^ seed + hh);
            hh ^= (hh ^ m) + ((m | h) ^ m & 0x1c7);
            // Without int overflow this amounts to hh > 0; a wrapping sum can flip the result.
            if (hh + m > m) {
                m = (m ^ (h ^ hh)) - (hh ^ state);
            } else {
                hh = Integer.rotateRight(state, h & 0x1f);
            }

            out.put(p + v + Integer.toHexString(Integer.rotateLeft(hh, 29) + m ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Byte stream keyed by seedVal ^ seed. b << 7 moves the signed byte up from bit 7, so a
     * negative byte also sets every bit from 14 upward.
     */
    public byte[] cipherBytes(byte[] data, int seedVal) {
        int g = seedVal ^ seed;
        int reversed = Integer.reverse(g);
        int hh = 965552526;
        int m = reversed ^ 0x398d298e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            m -= hh >> (m & 0x1f);
            hh = hh ^ Integer.rotateRight(g, m & 0x1f) - (m + g) * 189 ^ (Integer.reverse(m) ^ m) ^ b << 7;
            for (int j = 0; j < 2; j++) {
                // Two rounds; the second reads the m written by the first when choosing the shift.
                m = (g >> (m & 0x1f)) + (hh - hh);
            }
            out[i] = (byte) (Integer.rotateLeft(hh, 25) ^ g ^ m);
        }
        return out;
    }

    /**
     * Works in the same two phases as sortInts: derive one int per input, then selection-sort the
     * derived ints, with the larger first when asc is true.
     */
    public int[] orderInts(int[] values, boolean asc) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hh = 965552540;
        int h = reversed ^ 0x398d299c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state - hh * h;
            int u = hh + (((h | 1) ^ h & 0x9a) + (Integer.bitCount(seed) ^ t));
            h += (u + u) * 673 + ((v | u) ^ u & 0xb6);
            state = t - ((h + h) * 869 + (t >>> (h & 0x1f)));
            for (int j = 0; j < 4; j++) {
                u += Integer.rotateRight(state, state & 0x1f);
            }
            hh = u ^ h + seed - ((seed | h) ^ h & 0x89);
            out[i] = Integer.rotateLeft(hh, 7) - h ^ state;
        }
        // selection sort; the flag picks the larger element first
        for (int i = 0; i < n; i++) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                if (asc ? out[j] > out[min] : out[j] < out[min]) min = j;
            }
            if (min != i) {
                int t = out[i];
                out[i] = out[min];
                out[min] = t;
            }
        }
        return out;
    }

    /**
     * Follows the same scaling contract as mixDoubles: a factor of 1 to 128 divided by |h| + 1.
     * After each element, h is the constant xored with highestOneBit of the low 32 bits of the
     * double. The divisor therefore depends only on that bit pattern and is never below 1.
     */
    public double[] weighDoubles(double[] values) {
        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x398d2add;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = h | state;
            int u;
            if ((h & 0x178 ^ t) >= 965552861) {
                state = h & 0x147 ^ t;
                u = (h + h) * 671 + (h + bits);
            } else {
                u = h - (965552861 + h) * 233;
            }
            switch ((u ^ u) & 3) {
                case 0:
                case 2:
                    break;
                case 1: state ^= (0x398d2add | bits) ^ 0x95;
                    break;
                default: state ^= u ^ 0x398d2add ^ (u & 0x154 ^ (u | bits));
                    break;
            }
            int w = state + (state + 965552861) * 623;
            int highest = Integer.highestOneBit(bits);
            h = 0x398d2add ^ highest;
            state = w + (bits * 965552861 + highest);
            out[i] = values[i] * (((Integer.rotateLeft(965552861, 16) + h ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Ends with a Euclid loop, like mixPair. gg is |b| + 115, so it starts at no less than 115. ff
     * is |a| plus the low byte of xx plus 1, so both start positive and the remainder step never
     * divides by zero.
     */
    public long pairHash(int a, int b) {
        int g = a ^ b ^ seed;
        int m = Integer.reverseBytes(g) ^ 0x398d2972 ^ (g >> (seed & 0x1f)) + (965552498 - g);
        int t;
        // g - m != m fails only when g equals 2m modulo 2^32.
        if (g - m != m) {
            m = Integer.rotateLeft(m, m & 0x1f) + (g ^ g);
            t = (g + m) * 221 ^ ((0x398d2972 | a) ^ 0x22);
        } else {
            t = g ^ 0x398d2972;
        }
        int v = g - t;
        int state = seed;
        int h = m - (v + state) + (965552498 - state) ^ (state ^ 0x398d2972 ^ v * a);
        int xx = v + (h >>> 18);
        long ff = Math.abs((long) a) + (xx & 0xff) + 1L;
        long gg = Math.abs((long) b) + 114 + 1L;
        // Euclid's algorithm; the greatest common divisor is folded into the result
        while (true) {
            long tt = ff;
            ff = gg;
            if (ff == 0L) {
                // When the remainder reaches zero, tt is the gcd, which is then xored with xx and
                // a word derived from h.
                return tt ^ (xx ^ Integer.rotateLeft(965552498, 3) - h);
            }
            gg = tt % ff;
        }
    }

}
