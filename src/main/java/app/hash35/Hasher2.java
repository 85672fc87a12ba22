/*
 * Provides deterministic, seed-dependent scrambling routines that turn ints, longs, doubles,
 * bytes, strings, int arrays and small int matrices into mixed values, bucket counts, groupings,
 * sorted arrays, string pieces or index lookups. Apart from mixInt's call into MixHasher5, each
 * method reads only its arguments and the seed field and writes only locals and its own fresh
 * result, so calls can run in any order. Repeating a call with the same seed and input gives the
 * same output. Inputs are capped before mixing: at most 64 characters, 32 array elements, 16 by 16
 * matrix cells, and counts clamped to 0..64. Null strings, arrays and rows are treated as empty.
 * Most loops carry a few int registers from one element to the next, so an element's contribution
 * depends on the elements processed before it; int overflow wraps silently, as Java defines.
 */
package app.hash35;

import app.hash69.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Batch and array hasher: scalars plus strings, sequences and matrices.
 */
public final class Hasher2 {
    /**
     * Every method reads seed at call time and none assigns it, so changing it between calls
     * changes later results; it is a plain public field, so a thread that assigns it while another
     * calls a method may see either value.
     */
    public int seed = 962825;
    public final long baseKey;

    /**
     * Only the final baseKey needs assigning here; seed takes its field initializer.
     */
    public Hasher2() {
        baseKey = 479417823L;
    }

    /**
     * Passes value through a new MixHasher5 first, then mixes that result with seed over two
     * rounds (j = 1, then 0); any int, including Integer.MIN_VALUE, is accepted because the
     * arithmetic wraps.
     */
    public int mixInt(int value) {
        int mixed = new MixHasher5().mixIntB(value);
        int state = seed ^ mixed;
        int k = 479418626;
        int t = Integer.reverseBytes(state) ^ 0x1c935902;
        for (int j = 1; j >= 0; j--) {
            state += seed + k + ((k | t) ^ k & 0x206);
            k -= (t ^ j) - t * state;
        }
        int tamp = t - (state - seed);
        // Rotation counts are masked to 0..31; with the default seed 962825 this is 962825 & 31 =
        // 9.
        int rotated = Integer.rotateLeft(tamp, seed & 0x1f);
        Integer.rotateLeft(tamp, mixed & 0x1f);
        // Subtracting state - seed four times equals subtracting 4 * (state - seed) with
        // wraparound.
        for (int j = 0; j < 4; j++) {
            rotated -= state - seed;
        }
        // Rotations bind tighter than ^, so the four terms are combined by XOR and their order
        // does not matter.
        return Integer.rotateRight(tamp, tamp & 0x1f) ^ state ^ Integer.rotateLeft(rotated, 6) ^ tamp;
    }

    /**
     * Counts up to the first 64 characters into 14 buckets. Each character adds 1 to 4 to a single
     * bucket, so the array sums to between len and 4 * len; null or empty input returns 14 zeros.
     */
    public int[] hashCharBuckets(String value) {
        int state = seed;
        int k = 479418765;
        int m = Integer.reverse(state) ^ 0x1c93598d;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Precedence: k - seed is computed before the ^, and k & 0x90 before the ^ that
            // follows it.
            state = (state ^ k - seed) + ((k | seed) ^ k & 0x90);
            int t = m ^ Integer.rotateLeft(m, seed & 0x1f);
            int u = (Integer.reverse(t) ^ k) - (t + state) * 657;
            Integer.rotateLeft(k, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                state -= Integer.rotateLeft(state, k & 0x1f) ^ (seed + state) * 7;
            }
            // Signed comparison; the rotation uses the low five bits of the character, e.g. 'A'
            // (65) rotates by 1.
            if (Integer.rotateLeft(state, c & 0x1f) > c) {
                int v = u ^ k ^ (state ^ state);
                m = v - ((k ^ k) + ((seed | v) ^ v & 0x26e));
            } else {
                m = state - u ^ (Integer.lowestOneBit(c) ^ k);
            }
            k += (seed | state) ^ state & 0xf2;
            // Clearing the sign bit keeps the index non-negative: a raw -1 becomes 2147483647,
            // which lands in bucket 1 (2147483647 % 14 = 1); the increment (m & 3) + 1 is always 1
            // to 4.
            buckets[((Integer.rotateLeft(k, 22) - m ^ state) & 0x7fffffff) % 14] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks at most 16 rows and 16 columns per row; null rows are skipped and rows may differ in
     * length. A null or empty matrix skips the loops and returns a value derived from seed alone.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x1c93585a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read right to left within the capped width, e.g. indices 2, 1, 0 for
                // a row of length 3.
                int x = matrix[r][cols - 1 - c];
                for (int s = 0; s < 3; s++) {
                    // Precedence: 479418458 + seed is added first, then XORed with seed and state.
                    h -= seed ^ state ^ 479418458 + seed;
                    state = (state + 479418458) * 307;
                }
                for (int s = 0; s < 3; s++) {
                    state ^= h - x;
                    h ^= Integer.rotateLeft(state, 26) ^ h * s;
                }
                // state is reset to the same value for every cell, so what one cell passes to the
                // next travels through h.
                state = Integer.rotateRight(479418458, 26);
                h = h + ((h | 0x1c93585a) ^ h & 0x1c0) + (state * seed + seed * 479418458);
            }
        }
        // Precedence groups this as ((long)(rotated + h ^ state) << 32) ^ (479418458 &
        // 0xffffffffL): the high word carries h and state, and the low word is the masked
        // constant.
        return (long) (Integer.rotateLeft(479418458, 4) + h ^ state) << 32 ^ 479418458 & 0xffffffffL;
    }

    /**
     * Returns up to 32 scaled copies. Each output is the input times a positive factor (1 to 128)
     * / (|m| + 1), so a nonzero input keeps its sign, zero stays zero, and NaN and infinities come
     * out as NaN and infinities.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        int k = 479417857;
        for (int i = 0; i < len; i++) {
            // Keeps only the low 32 bits of the IEEE 754 pattern; 1.0 is 0x3FF0000000000000, so
            // its bits value is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int m = seed * k;
            int t = k - ((m + m) * 27 ^ (Integer.reverseBytes(bits) ^ m));
            int u = state + (state + t ^ seed + state);
            k = t + (Integer.reverseBytes(m) ^ u);
            // Runs for j = 3, 2, 1; each pass either folds u into k or multiplies into m.
            for (int j = 3; j > 0; j--) {
                if ((u ^ m) > j) {
                    k ^= Integer.reverseBytes(seed) ^ u;
                } else {
                    m -= (k + m) * 579;
                }
            }
            if (seed + m != k) {
                m = m - (Integer.reverse(k) ^ k) ^ u + k;
            } else {
                u -= u << (bits & 0x1f);
            }
            state = u - (u - m + (u - bits));
            // Converting m to double before Math.abs avoids int overflow: m = Integer.MIN_VALUE
            // gives a denominator of 2147483649.0. The & 0x7f term is 0..127, so the numerator
            // factor is 1.0 to 128.0.
            out[i] = values[i] * (((Integer.rotateLeft(k, 19) + m ^ state) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Yields min(64, max(0, n)) packed longs, so n <= 0 gives an empty list and n = 100 gives 64.
     * Because n also seeds m, the list for n = 3 starts from a different state than the list for n
     * = 4.
     */
    public List<Long> expandToLongs(int n) {
        int m = seed ^ n;
        int k = 479418547;
        int l = Integer.reverseBytes(m) ^ 0x1c9358b3;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // x counts down from limit - 1 to 0, e.g. 2, 1, 0 for limit 3.
            int x = limit - 1 - i;
            for (int j = 0; j < 3; j++) {
                l = k - l + (Integer.lowestOneBit(k) ^ l);
                // Java uses only the low five bits of an int shift count, so the & 0x1f mask
                // matches the shift's own range.
                k -= k << (l & 0x1f);
            }
            int p = k + (Integer.reverse(seed) ^ k);
            for (int j = 0; j < 4; j++) {
                p ^= m >> (m & 0x1f);
                l = m * p ^ (p ^ p);
            }
            int q = p - (seed ^ p ^ (p ^ l));
            m -= m ^ l ^ (x + m) * 351;
            k = q + (m + m ^ (l + q) * 685);
            // Precedence gives ((long)(...) << 32) ^ (k & 0xffffffffL): the mask takes k as
            // unsigned, so k = -1 fills only the low word (0x00000000ffffffff) instead of
            // sign-extending into the high word.
            long packed = (long) (Integer.rotateLeft(k, 6) ^ m ^ l) << 32 ^ k & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values into a new int, then sorts the mixed ints, so out[i] does
     * not correspond to values[i]; values itself is only read.
     */
    public int[] sortAndMixInts(int[] values, boolean descending) {
        int state = seed;
        int k = 479418475;
        int m = Integer.reverse(state) ^ 0x1c93586b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int t = k - (((m | k) ^ m & 0xfb) + (seed + m));
            for (int j = 1; j >= 0; j--) {
                state -= t * t;
                m = Integer.rotateLeft(state, j & 0x1f);
            }
            // The input value enters the chain only here: state is replaced by t * x and feeds the
            // next element's rounds.
            state = t * x;
            k = t ^ m - t;
            out[i] = Integer.rotateLeft(k, 26) ^ state ^ m;
        }
        // insertion sort in the requested order
        if (descending) {
            // Insertion sort is stable and needs at most a few hundred shifts with len capped at
            // 32. Descending moves an element left past every smaller one, so [5, 9, 5] becomes
            // [9, 5, 5] with the two 5s in their original order.
            for (int i = 1; i < len; i++) {
                int v = out[i];
                int j = i - 1;
                while (j >= 0 && out[j] < v) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = v;
            }
        } else {
            // Ascending example: [3, 1, 2] becomes [1, 3, 2] as 1 passes 3, then [1, 2, 3] as 2
            // passes 3 and stops behind 1.
            for (int i = 1; i < len; i++) {
                int v = out[i];
                int j = i - 1;
                while (j >= 0 && out[j] > v) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = v;
            }
        }
        return out;
    }

    /**
     * XORs scrambled values with the greatest common divisor of two offset magnitudes; the loop
     * always ends because both operands start at 1 or more.
     */
    public long gcdCombine(int a, int b) {
        int m = a ^ b ^ seed;
        int t = Integer.bitCount(m) ^ 0x1c93575d;
        for (int i = 0; i < 2; i++) {
            m ^= t + 479418205 - ((0x1c93575d | t) ^ 0x55);
            t += (t | t) ^ t & 0x230;
        }
        int p = m + ((m | m) ^ m & 0x8d);
        int q = p - (t - p ^ 479418205 * a);
        // Precedence: the left shift binds tighter than ^, so the shifted constant is XORed in
        // last.
        int r = (q - (479418205 * q - (q + a)) | 0x1c93575d) ^ 0x318 ^ 479418205 << (seed & 0x1f);
        int w = t + (Integer.rotateLeft(479418205, r & 0x1f) + (479418205 + a));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The
        // offsets keep both operands at least 1: ua gains 1..256 and ub gains 94.
        long ua = Math.abs((long) a) + (r & 0xff) + 1L;
        long ub = Math.abs((long) b) + 93 + 1L;
        // Euclid's algorithm: ua = 12, ub = 18 steps through (18, 12), (12, 6), (6, 0), leaving 6
        // in ua.
        while (ub != 0) {
            long tmp = ua % ub;
            ua = ub;
            ub = tmp;
        }
        // The int on the right is widened to long with sign extension, so a negative mix flips all
        // high 32 bits of the result.
        return ua ^ (r ^ Integer.rotateLeft(479418205, 26) - w);
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes; tag is XORed with seed to form
     * the starting state, so the same data under a different tag starts from a different state.
     */
    public byte[] mixBytes(byte[] data, int tag) {
        int m = tag ^ seed;
        int k = 479418197;
        int t = Integer.reverseBytes(m) ^ 0x1c935755;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed (-128..127) and sign-extend when promoted: 0xFF is -1, and
            // highestOneBit(-1) is Integer.MIN_VALUE.
            byte b = data[i];
            for (int j = 2; j > 0; j--) {
                int shift = j & 0x1f;
                // Runs for shifts 2 and 1; each pass either resets k from seed and m or adds a
                // shifted t.
                if (Integer.rotateRight(t, shift) == k) {
                    k = (seed + m) * 309;
                } else {
                    k += (t << shift) - (seed ^ m);
                }
            }
            int p = k ^ (t ^ t ^ m >> (t & 0x1f));
            int q = p - ((seed ^ p) - p * b);
            int r = q - (m + q) * 905;
            k = r ^ (Integer.highestOneBit(b) ^ r);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(k, 31) + t ^ m);
        }
        return out;
    }

    /**
     * Mixes the first 32 values and then sorts them as sortAndMixInts does; here the input steers
     * a branch as well as the value.
     */
    public int[] sortAndFoldInts(int[] values, boolean descending) {
        int state = seed;
        int k = 479418382;
        int m = Integer.reverse(state) ^ 0x1c93580e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int incoming = values[i];
            int shift = state & 0x1f;
            Integer.rotateRight(k, shift);
            for (int j = 0; j < 2; j++) {
                m += k - m;
            }
            state -= m + state - (m << shift);
            int t = k * m ^ m - state;
            // Both sides of the comparison have wrapped, so the branch follows signed int order,
            // not mathematical order; incoming decides which register absorbs t.
            if (t - state <= incoming) {
                state -= t ^ incoming;
                Integer.lowestOneBit(t);
            } else {
                m -= Integer.reverseBytes(t) ^ m;
            }
            k = state + state;
            // incoming is folded into m again on both paths, so every element reaches out[i].
            m ^= (incoming | k) ^ k & 0x17c;
            out[i] = Integer.rotateLeft(k, 24) + m ^ state;
        }
        // insertion sort in the requested order
        if (descending) {
            // Same stable insertion sort as above; ties keep their mixed order.
            for (int i = 1; i < len; i++) {
                int v = out[i];
                int j = i - 1;
                while (j >= 0 && out[j] < v) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = v;
            }
        } else {
            // Ascending insertion sort; a null or single-element input skips the loop.
            for (int i = 1; i < len; i++) {
                int v = out[i];
                int j = i - 1;
                while (j >= 0 && out[j] > v) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = v;
            }
        }
        return out;
    }

    /**
     * Yields min(64, max(0, n)) packed longs, with n also folded into the starting m.
     */
    public List<Long> expandPairs(int n) {
        int m = seed ^ n;
        int k = 479418402;
        int l = Integer.reverseBytes(m) ^ 0x1c935822;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int x = limit - 1 - i;
            // x is the countdown index (limit - 1 down to 0), so the same position gets a
            // different x for a different n.
            k = (k ^ Integer.reverseBytes(seed)) + (m ^ x ^ Integer.rotateRight(l, m & 0x1f));
            l += (m | x) ^ m & 0x163;
            m -= k << (l & 0x1f);
            for (int j = 0; j < 3; j++) {
                if ((l ^ l) < 17) {
                    m -= Integer.lowestOneBit(seed) ^ m;
                } else {
                    l ^= m * m - (k >>> (l & 0x1f));
                }
            }
            switch ((k - k) & 3) {
                case 0:
                    k ^= (l + k) * 553;
                    break;
                case 1:
                    l = k - seed;
                    break;
                default:
                    m -= (x ^ m) + (Integer.lowestOneBit(k) ^ k);
                    break;
            }
            // Packs the rotated mix into the high word and k, taken unsigned, into the low word.
            long key = (long) (Integer.rotateLeft(k, 9) - l ^ m) << 32 ^ k & 0xffffffffL;
            out.add(key);
        }
        return out;
    }

    /**
     * Groups the first 32 values, read last to first, into buckets keyed 0..5. LinkedHashMap keeps
     * keys in the order each bucket is first hit, and each list keeps insertion order. Stored
     * entries are x ^ m, not the raw values, and null or empty input returns an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int m = Integer.reverse(seed) ^ 0x1c9358ca;
        int k = 479418570;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Reads from the end: for three values the order is values[2], values[1], values[0].
            int x = values[len - 1 - i];
            int tamp = m ^ x;
            for (int j = 0; j < 4; j++) {
                tamp += (k + k) * 175;
            }
            int u = tamp + (m + tamp) * 881;
            m = ((u | u) ^ u & 0x3aa) - (u - k ^ ((seed | u) ^ u & 0x33a));
            k = k + (seed ^ k) + ((u ^ u) + (u - m));
            // Clearing the sign bit keeps the key in 0..5; a raw -1 gives 2147483647 % 6 = 1.
            int bucket = ((u ^ Integer.rotateLeft(k, 23) + m) & 0x7fffffff) % 6;
            List<Integer> sink = buckets.get(bucket);
            // Lists are created on first use, so only buckets that received a value appear as
            // keys.
            if (sink == null) {
                sink = new ArrayList<>();
                buckets.put(bucket, sink);
            }
            sink.add(x ^ m);
        }
        return buckets;
    }

    /**
     * Spreads the first 64 characters over 11 buckets with the same 1-to-4 increment; null or
     * empty input gives 11 zeros.
     */
    public int[] countCharHashes(String value) {
        int state = seed;
        int k = 479418400;
        int m = Integer.reverseBytes(state) ^ 0x1c935820;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Precedence: this is m ^ ((state + seed) * 559 + (m ^ seed)) ^ (k + seed).
            m = m ^ (state + seed) * 559 + (m ^ seed) ^ k + seed;
            switch ((k ^ k) & 3) {
                case 0:
                    k = state - state - (seed + m) * 701;
                    break;
                case 1:
                    state += ((state | c) ^ state & 0x278) + (k >>> (c & 0x1f));
                    break;
                case 2:
                    state = Integer.reverse(state) ^ m ^ k - k;
                    break;
                default:
                    k ^= (seed | k) ^ k & 0x27f ^ (state ^ state);
                    break;
            }
            int t = state + (Integer.lowestOneBit(c) ^ m);
            state = t + (Integer.highestOneBit(t) ^ t);
            int h = Integer.rotateLeft(k, 31) ^ state ^ m;
            // A raw h of -1 becomes 2147483647, and 2147483647 % 11 = 1.
            buckets[(h & 0x7fffffff) % 11] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Turns each of the first 64 characters into one character from 32 (space) to 95 ('_'), so the
     * output is as long as the truncated input; null gives "".
     */
    public String mixString(String value) {
        int state = seed;
        int k = 479417918;
        int m = Integer.bitCount(state) ^ 0x1c93563e;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int j = 4; j > 0; j--) {
                m ^= k - state;
                k -= k ^ j;
            }
            Integer.reverseBytes(state);
            state -= (seed + m) * 137 + state * m;
            // The char widens to int before reverseBytes, so 'A' (0x41) becomes 0x41000000.
            k = (Integer.reverseBytes(c) ^ m) - (seed + state) * 35;
            for (int j = 0; j < 3; j++) {
                k ^= ((k | c) ^ k & 0x38e) + (m >> (k & 0x1f));
                state += (state + k) * 793 - (state ^ m);
            }
            int token = Integer.rotateLeft(k, 4) - m ^ state;
            // token & 0x3f is 0..63 and adding 32 shifts it into printable ASCII: 0 maps to ' '
            // and 33 to 'A'.
            out.append((char) ((token & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Like gcdCombine, but ub's offset comes from the mixed k instead of a fixed value.
     */
    public long gcdCombineAlt(int a, int b) {
        int m = a ^ b ^ seed;
        int k = 479417987;
        int t = Integer.reverse(m) ^ 0x1c935683;
        for (int i = 0; i < 3; i++) {
            int d = m - m;
            if (d < i) {
                m = m * seed ^ Integer.rotateLeft(479417987, t & 0x1f);
            } else {
                t = d + (Integer.lowestOneBit(i) ^ m);
            }
        }
        // Holds two derived words that the loop below folds into k one after the other.
        int[] parts = new int[2];
        int p = t + ((Integer.lowestOneBit(m) ^ m) + Integer.rotateRight(479417987, 3));
        int q = m ^ p - seed - (479417987 + m);
        int r = q - (479417987 + q);
        parts[0] = Integer.rotateRight(479417987, p & 0x1f);
        parts[1] = r - a;
        for (int i = 0; i < 2; i++) {
            k += ((p | r) ^ p & 0x102) + (Integer.reverseBytes(parts[i]) ^ k);
        }
        // Both offsets are 1..256, so ua and ub start positive and Euclid's loop ends.
        long ua = Math.abs((long) a) + (r & 0xff) + 1L;
        long ub = Math.abs((long) b) + (k & 0xff) + 1L;
        while (ub != 0) {
            long tmp = ua % ub;
            ua = ub;
            ub = tmp;
        }
        return ua ^ (r ^ Integer.rotateLeft(k, 9) ^ p);
    }

    /**
     * Returns a running XOR: out[i] is the XOR of the words for elements 0..i, so out[i] ^ out[i -
     * 1] recovers element i's word. Null or empty input gives an empty array.
     */
    public long[] prefixHashes(int[] values) {
        int m = Integer.reverse(seed) ^ 0x1c93589d;
        int k = 479418525;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int q = values[i];
            k -= Integer.rotateLeft(m, seed & 0x1f) + (k ^ k);
            int t = m + ((m ^ m) + Integer.rotateRight(k, q & 0x1f));
            int u = Integer.bitCount(t) ^ t ^ ((k | t) ^ k & 0xcc);
            m = t - (Integer.lowestOneBit(u) ^ u);
            // (m ^ q) & 3 is 0..3 and picks one of four updates to k or u.
            switch ((m ^ q) & 3) {
                case 0:
                    k = k - u ^ (q + u) * 333;
                    break;
                case 1:
                    k = k & 0x264 ^ (k | u);
                    k -= q * m;
                    break;
                case 2:
                    u ^= k + seed + seed * u;
                    break;
                case 3:
                    u += u - m;
                    break;
                default:
                    k -= ((m | m) ^ m & 0x20e) - Integer.rotateLeft(m, k & 0x1f);
                    break;
            }
            // The high word is the rotated mix and the low word is k taken unsigned.
            acc ^= (long) (Integer.rotateLeft(k, 14) ^ u ^ m) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts strings under derived keys. Each key is the trimmed string plus a lowercase hex
     * suffix from "0" to "1f" taken from the mixing chain, so the same string can land under
     * different keys at different positions. LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int k = 479418050;
        int m = Integer.reverse(state) ^ 0x1c9356c2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            // A null element hashes as 0 and uses "" as its base text.
            int hv = s == null ? 0 : s.hashCode();
            int t = m ^ (state * k ^ (state + m) * 11);
            state = (state + k) * 935 ^ (t ^ k);
            for (int j = 0; j < 2; j++) {
                state ^= k * state + k * k;
                k += ((t | t) ^ t & 0x18a) + Integer.rotateLeft(k, k & 0x1f);
            }
            for (int j = 0; j < 2; j++) {
                state += t * t;
            }
            int u = (seed | state) ^ state & 0x363;
            m = u ^ u - hv;
            String base = s == null ? "" : s.trim();
            // Suffixes are printed without padding, so the key for "ab" ends in one or two hex
            // digits, e.g. "ab7" or "ab1c"; "a" with suffix "1f" and "a1" with suffix "f" both
            // give "a1f".
            String mapKey = base + Integer.toHexString((Integer.rotateLeft(k, 19) ^ state ^ m) & 0x1f);
            Integer prev = counts.get(mapKey);
            // A key's first sighting stores 1, and each later one adds 1.
            counts.put(mapKey, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Combines a, b and seed into one int. a is used again after the initial a ^ b, so swapping
     * the arguments need not give the same result.
     */
    public int mixPair(int a, int b) {
        int m = b ^ a ^ seed;
        int t = Integer.bitCount(m) ^ 0x1c935860;
        int p = m ^ t * t;
        int q = 479418464 + (((p | 0x1c935860) ^ p & 0xd1) - (t - t));
        q = (Integer.bitCount(q) ^ p) + ((p | a) ^ p & 0x263);
        t = q ^ (seed + p) * 87;
        // Precedence: this is t ^ ((t << shift) - (...)), with the shift count taken from seed.
        int r = t ^ (t << (seed & 0x1f)) - ((t | t) ^ t & 0x16e);
        return Integer.rotateLeft(q, 12) - (r + ((a + p) * 37 - (r + r) * 139)) ^ p;
    }

    /**
     * Same scaling contract as scaleDoubles: a positive factor of (1..128) / (|m| + 1) keeps sign,
     * zero, NaN and infinities.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int state = seed;
        int k = 479417947;
        int m = Integer.reverseBytes(state) ^ 0x1c93565b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 1; j >= 0; j--) {
                if (Integer.rotateRight(k, j & 0x1f) == state) {
                    m -= m - m - (seed + state) * 577;
                } else {
                    state += seed ^ k;
                }
            }
            int t = m ^ Integer.rotateLeft(m, m & 0x1f) - (Integer.reverseBytes(bits) ^ m);
            int u = t ^ bits;
            int w;
            // Signed comparison on the wrapped difference; the first branch also updates t before
            // m is formed.
            if (t - seed < 20) {
                t += state;
                w = Integer.reverseBytes(seed) ^ state;
            } else {
                w = t * t ^ Integer.rotateRight(u, t & 0x1f);
            }
            m = t - w ^ (u ^ Integer.reverseBytes(state));
            k = seed * state;
            out[i] = values[i] * (((Integer.rotateLeft(k, 10) + m ^ state) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Returns one mixed byte per input byte (at most 32), starting from tag ^ seed.
     */
    public byte[] mixBytesWithKey(byte[] data, int tag) {
        int m = tag ^ seed;
        int k = 479418475;
        int t = Integer.bitCount(m) ^ 0x1c93586b;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            t += ((m | k) ^ m & 0x309) + (m ^ t);
            int p = m ^ (Integer.lowestOneBit(t) ^ k);
            for (int j = 2; j >= 0; j--) {
                // >> is arithmetic, so a negative k stays negative after the shift; with the
                // default seed the count is 9.
                if (k >> (seed & 0x1f) != t) {
                    k ^= (p + t) * 459;
                } else {
                    p ^= Integer.bitCount(j) ^ k ^ t * p;
                }
            }
            m = p - (b + p) ^ (k ^ k);
            // Only the low 8 bits survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(k, 7) - t ^ m);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long. Null or empty input skips the
     * loop and returns a value built from seed alone.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int k = 479418692;
        int m = Integer.bitCount(state) ^ 0x1c935944;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long current = values[len - 1 - i];
            k -= Integer.rotateLeft(state, state & 0x1f) + (m + k);
            // Each long is folded to 32 bits by XORing its halves: 0x0000000100000002 gives 2 ^ 1
            // = 3.
            m = (k - k) + Integer.rotateLeft(m, 5) ^ (int) (current ^ (current >>> 32));
            state += (k ^ k) - (m - seed);
            for (int j = 0; j < 2; j++) {
                if ((m + state) * 285 != state) {
                    // The shift count comes from seed's low five bits: 9 for the default seed.
                    state = m << (seed & 0x1f);
                } else {
                    k += Integer.rotateRight(m, k & 0x1f);
                }
            }
        }
        // The high word is the mixed registers and the low word is k taken unsigned.
        return (long) (Integer.rotateLeft(k, 25) - m ^ state) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Groups the first 32 values, read last to first, into buckets keyed 0..7 in first-hit order,
     * storing tamp ^ m rather than the raw value.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = seed;
        int k = 479418731;
        int m = Integer.reverse(state) ^ 0x1c93596b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // A new three-element array is made for each value and filled below before being
            // folded into m.
            int[] neighbors = new int[3];
            int tamp = values[len - 1 - i];
            k -= Integer.highestOneBit(k) ^ k;
            m += Integer.lowestOneBit(k) ^ k;
            state = state - ((m + m) * 437 ^ (Integer.reverseBytes(state) ^ k)) ^ Integer.highestOneBit(k) ^ k >>> (tamp & 0x1f);
            neighbors[0] = seed ^ m;
            neighbors[1] = (state + tamp) * 231;
            neighbors[2] = (k | tamp) ^ k & 0x1b4;
            // The three derived words are folded into m in index order.
            for (int n : neighbors) {
                m += (Integer.highestOneBit(n) ^ m) - (Integer.reverse(k) ^ k);
            }
            // A raw -1 becomes 2147483647, which is bucket 7 (2147483647 % 8).
            int bucket = ((Integer.rotateLeft(k, 1) ^ state ^ m) & 0x7fffffff) % 8;
            List<Integer> sink = buckets.get(bucket);
            if (sink == null) {
                sink = new ArrayList<>();
                buckets.put(bucket, sink);
            }
            sink.add(tamp ^ m);
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters in reverse order and counts them into 11 buckets. For a
     * 70-character string it visits characters 63 down to 0, and characters 64..69 are ignored.
     */
    public int[] countReversedHashes(String value) {
        int state = seed;
        int k = 479418741;
        int m = Integer.reverseBytes(state) ^ 0x1c935975;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = m + state;
            // t & 3 picks the update: 0 doubles state plus seed, 1 rebuilds k, and 2 or 3 add t to
            // k.
            switch (t & 3) {
                case 0:
                    state += seed + state;
                    break;
                case 1:
                    k = (m ^ c) - (state >>> (k & 0x1f));
                    break;
                default:
                    k += t;
                    break;
            }
            int u = k ^ ((seed | state) ^ state & 0x55) + (m - state);
            m ^= u + u;
            k = u + ((state ^ m) + (u + m)) - c * state;
            int h = Integer.rotateLeft(k, 30) + m ^ state;
            // Same non-negative bucket rule as above, with increments of 1 to 4.
            buckets[(h & 0x7fffffff) % 11] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups the first 32 values, read last to first, into buckets keyed 0..15, storing tamp ^ k.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int state = seed;
        int k = 0x1c935894 ^ Integer.reverseBytes(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int tamp = values[len - 1 - i];
            k ^= Integer.reverse(state) ^ state;
            Integer.reverseBytes(tamp);
            int t = (state >>> (state & 0x1f)) + (k - seed);
            // The product wraps, so this tests signed int order and can go either way for a
            // positive seed.
            if (k * seed > k) {
                int u = k ^ ((state | state) ^ state & 0x1de);
                k = u + (Integer.lowestOneBit(state) ^ u);
            } else {
                state = ((t | seed) ^ t & 0x335) + seed * t;
            }
            int shift = state & 0x1f;
            for (int j = 0; j < 3; j++) {
                k += Integer.rotateRight(state, shift) + ((seed | k) ^ k & 0xb9);
            }
            // A raw -1 becomes 2147483647, which is bucket 15 (2147483647 % 16).
            int bucket = ((Integer.rotateLeft(t, 17) ^ state ^ k) & 0x7fffffff) % 16;
            List<Integer> sink = buckets.get(bucket);
            if (sink == null) {
                sink = new ArrayList<>();
                buckets.put(bucket, sink);
            }
            sink.add(tamp ^ k);
        }
        return buckets;
    }

    /**
     * Walks at most 16 rows by 16 columns, skipping null rows and reading each row right to left;
     * a null or empty matrix returns a value built from seed alone.
     */
    public long hashMatrixRows(int[][] matrix) {
        int state = seed;
        int k = 479417951;
        int m = Integer.bitCount(state) ^ 0x1c93565f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int x = matrix[r][cols - 1 - c];
                int t = (state + state) * 275 + (k & 0x193 ^ (k | k));
                m = (state + t) * 449;
                int u = (state << (t & 0x1f)) + state;
                for (int j = 2; j > 0; j--) {
                    // Runs for j = 2 then 1; the signed test decides whether the rotated u is
                    // added into m.
                    if ((Integer.lowestOneBit(u) ^ m) >= j) {
                        m += Integer.rotateLeft(u, t & 0x1f);
                    } else {
                        t ^= m - m;
                    }
                }
                k = t - ((m | x) ^ m & 0x3d2);
                state = k * u + ((u | u) ^ u & 0x158) ^ u;
            }
        }
        // The high word is the mixed registers and the low word is k taken unsigned.
        return (long) (Integer.rotateLeft(k, 30) + m ^ state) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces and ends a piece after any character
     * whose mixed value has bit 2 clear. Joining the pieces gives back the truncated input, and no
     * piece is empty. Null or empty input returns an empty array.
     */
    public String[] splitByHash(String value) {
        int state = seed;
        int k = 479418405;
        int m = Integer.reverseBytes(state) ^ 0x1c935825;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            state += state + k;
            int t = m - seed * k;
            for (int j = 0; j < 3; j++) {
                k ^= k + k ^ (state + k) * 581;
                t ^= k ^ k;
            }
            int u = (t & 0x17b ^ (t | state)) + (seed ^ k);
            Integer.highestOneBit(k);
            Integer.rotateRight(u, u & 0x1f);
            for (int j = 0; j < 4; j++) {
                state ^= (state + k) * 347 - (state >> (k & 0x1f));
            }
            m = u - Integer.rotateLeft(state, c & 0x1f);
            current.append(c);
            // Bit 2 has value 4: a mixed value of 9 (binary 1001) ends the piece, and 12 (binary
            // 1100) does not.
            if (((Integer.rotateLeft(k, 5) + m ^ state) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the unfinished tail; if the last character ended a piece, current is empty and
        // nothing more is added.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Combines value with seed over two rounds (i = 1, then 0) and returns a 32-bit result; any
     * int input is accepted because the arithmetic wraps.
     */
    public int finalizeInt(int value) {
        int m = seed ^ value;
        int h = Integer.reverse(m) ^ 0x1c9355ff;
        for (int i = 1; i >= 0; i--) {
            // Signed comparison; the rotation is by 1 in the first round and by 0 in the second.
            if (Integer.rotateLeft(m, i & 0x1f) < 479417855) {
                h ^= (m ^ 0x1c9355ff) + (h + value) * 303;
            } else {
                h ^= h + seed - Integer.rotateRight(479417855, seed & 0x1f);
            }
        }
        int p = m - value - (Integer.bitCount(479417855) ^ 0x1c9355ff);
        Integer.rotateLeft(479417855, h & 0x1f);
        int q = p ^ value;
        // Precedence: the rotated product and the sum are added first, then XORed with p.
        return Integer.rotateLeft((q + value) * 447, 14) + (q * p + (h + h) * 359) ^ p;
    }

    /**
     * Combines value and seed through four rounds that feed q back into itself; any int input is
     * accepted.
     */
    public int scrambleInt(int value) {
        int m = seed ^ value;
        int h = (Integer.reverseBytes(m) ^ 0x1c9356dd) + 479418077 * value;
        int u = m | h;
        int p = m & 0x35d ^ u;
        int q = (h - ((u ^ h & 0x3ca) + m * h) + seed) * 469;
        for (int i = 0; i < 4; i++) {
            Integer.highestOneBit(value);
            Integer.highestOneBit(value);
            q -= (Integer.lowestOneBit(q) ^ p) + Integer.rotateRight(p, q & 0x1f);
        }
        return seed ^ p ^ (Integer.rotateLeft(p, 6) ^ q);
    }

    /**
     * Does not search for needle directly: each element is mixed into a chain, and an element
     * counts as a match when the chain's output equals needle. All elements are processed, so the
     * last matching index wins, and -1 means no match.
     */
    public int findIndexOf(int[] values, int needle) {
        int m = seed ^ needle;
        int k = 479418551;
        int x = Integer.bitCount(m) ^ 0x1c9358b7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int q = values[i];
            int p = m - (x - q);
            int t = (p ^ x) - (Integer.bitCount(x) ^ p);
            // Rotating p by seed's low bits and masking with 3 picks one of four updates.
            switch (Integer.rotateLeft(p, seed & 0x1f) & 3) {
                case 0:
                    t -= (t + k) * 371;
                    break;
                case 1:
                    k -= ((t | k) ^ t & 0x3b2) + (k - q);
                    break;
                case 2:
                    t += k - p - (p - seed);
                    break;
                case 3:
                    p -= (Integer.reverseBytes(q) ^ p) + (k >>> (k & 0x1f));
                    break;
                default:
                    t -= ((k | q) ^ k & 0x203) - (Integer.bitCount(k) ^ p);
                    break;
            }
            m = p ^ ((p | k) ^ p & 0x33b);
            x = (t ^ k) + t;
            k ^= m - k;
            // There is no break, because the chain must still advance; a later match replaces an
            // earlier one.
            if ((Integer.rotateLeft(k, 1) + x ^ m) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters in reverse order, so joining the returned pieces gives the
     * truncated input reversed; for "abc" the pieces join to "cba". Null or empty input returns an
     * empty list.
     */
    public List<String> chunkStrings(String value) {
        int state = seed;
        int k = 479418670;
        int m = Integer.reverse(state) ^ 0x1c93592e;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = k ^ ((m | k) ^ m & 0x284 ^ (k + c) * 551);
            m += state ^ m;
            int u = t + (t >> (t & 0x1f) ^ (seed ^ m));
            state -= Integer.highestOneBit(state) ^ state;
            int h = u >> (state & 0x1f) ^ (Integer.lowestOneBit(c) ^ m);
            if ((seed + state) * 271 <= h) {
                k = h - ((Integer.reverseBytes(h) ^ m) + (m >> (h & 0x1f)));
            } else {
                k = h + h;
            }
            current.append(c);
            // Masking with 6 needs bits 1 and 2 both clear to end a piece: 9 (1001) ends one, and
            // 2 (0010) does not.
            if (((Integer.rotateLeft(k, 16) - m ^ state) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Same scaling contract as scaleDoubles, with different mixing of the factor.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int k = 479417943;
        int m = Integer.bitCount(state) ^ 0x1c935657;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // The signed test decides whether the input bits are folded into m or into state.
            if (Integer.rotateLeft(state, seed & 0x1f) > k) {
                k += (seed | k) ^ k & 0x7f ^ (Integer.bitCount(state) ^ k);
                m -= k * bits;
            } else {
                state ^= Integer.rotateRight(k, bits & 0x1f) ^ (Integer.reverse(bits) ^ m);
            }
            int t = state ^ k + k + (m << (bits & 0x1f));
            state = t ^ ((t | seed) ^ t & 0x15e);
            k ^= (seed | m) ^ m & 0x26a ^ (m + k) * 881;
            out[i] = values[i] * (((Integer.rotateLeft(k, 15) + m ^ state) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Yields min(64, max(0, n)) packed longs, seeded from seed ^ n.
     */
    public List<Long> expandChain(int n) {
        int m = seed ^ n;
        int k = 479418154;
        int l = Integer.reverseBytes(m) ^ 0x1c93572a;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int x = limit - 1 - i;
            int p = k ^ Integer.rotateRight(m, m & 0x1f);
            int shift = x & 0x1f;
            int q = p ^ p * x + Integer.rotateRight(m, shift);
            for (int j = 2; j >= 0; j--) {
                // The comparison picks the term: l * q when l shifted left by j is at most j,
                // otherwise (l | j) ^ (l & 0x38c); the chosen term is XORed into l.
                l ^= l << (j & 0x1f) <= j ? l * q : (l | j) ^ l & 0x38c;
            }
            int u = q + l;
            int w = u ^ u;
            m += (seed + m) * 465 - (w >>> (w & 0x1f));
            l += m << shift;
            k = w ^ (Integer.bitCount(m) ^ w) + (l >> (seed & 0x1f));
            // The high word is the mixed registers and the low word is k taken unsigned.
            long key = (long) (Integer.rotateLeft(k, 13) ^ m ^ l) << 32 ^ k & 0xffffffffL;
            out.add(key);
        }
        return out;
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes, starting from tag ^ seed.
     */
    public byte[] mixBytesAlt(byte[] data, int tag) {
        int m = tag ^ seed;
        int k = 479417844;
        int x = Integer.reverseBytes(m) ^ 0x1c9355f4;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int p = m ^ (m ^ b) + (k - m);
            for (int j = 0; j < 2; j++) {
                p ^= k - b ^ x + p;
                // k - (k - p) is exactly p, even with wraparound, so after each pass k equals p.
                k -= k - p;
            }
            int q = x ^ Integer.rotateRight(k, seed & 0x1f);
            x = q ^ (p >> (seed & 0x1f)) + q * p;
            m = p - (x + k + (x - x));
            for (int j = 0; j < 2; j++) {
                m += (m + k) * 641;
            }
            k = m - b;
            // Only the low 8 bits survive the cast.
            out[i] = (byte) (Integer.rotateLeft(k, 8) + x ^ m);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read in reverse, into pieces. A piece ends when bit 2 of the
     * mixed value is clear, so joining the pieces gives the truncated input reversed.
     */
    public String[] splitTokens(String value) {
        int state = seed;
        int k = 479417860;
        int m = Integer.bitCount(state) ^ 0x1c935604;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            m -= state;
            // The low two bits of the reversed m XOR state pick the update; case 2 leaves k and m
            // unchanged.
            switch ((Integer.reverse(m) ^ state) & 3) {
                case 0:
                    m = ((k | c) ^ k & 0xee) + (k >>> (m & 0x1f)) ^ m;
                    break;
                case 1:
                    k -= (k + k) * 529;
                    break;
                case 2:
                    break;
                case 3:
                    m -= k ^ k;
                    break;
                default:
                    k ^= state * m;
                    break;
            }
            state = (k | c) ^ k & 0x372;
            for (int j = 0; j < 1; j++) {
                if (k * j < 9) {
                    k += k * state + (k ^ k);
                } else {
                    k -= k ^ m ^ k * m;
                }
            }
            // The shift count is the character's low five bits, e.g. 'a' (97) shifts by 1.
            k -= k << (c & 0x1f);
            current.append(c);
            if (((Integer.rotateLeft(k, 25) - m ^ state) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Counts up to the first 64 characters into 5 buckets, adding 1 to 4 per character; null or
     * empty input gives five zeros.
     */
    public int[] hashBuckets5(String value) {
        int state = seed;
        int k = 479418249;
        int m = Integer.reverse(state) ^ 0x1c935789;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            state = m - seed + (state ^ m);
            int t = k + (Integer.highestOneBit(seed) ^ k);
            int rotated;
            if ((m ^ m) <= t) {
                state = m + seed + (state + c) * 415;
                rotated = Integer.rotateRight(state, seed & 0x1f);
            } else {
                rotated = (m + state) * 227;
            }
            m = rotated + (t - c);
            k = t - (seed ^ state);
            int h = Integer.rotateLeft(k, 31) ^ state ^ m;
            // A raw -1 becomes 2147483647, which is bucket 2 (2147483647 % 5).
            buckets[(h & 0x7fffffff) % 5] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * XORs scrambled values with the greatest common divisor of two offset magnitudes; the shift
     * count comes from the low five bits of a.
     */
    public long combineModPair(int a, int b) {
        int m = a ^ b ^ seed;
        int t = Integer.reverse(m) ^ 0x1c93590c;
        int k = (m + seed) * 661 ^ 0x1c93590c;
        int shift = a & 0x1f;
        int x = (t ^ seed) - (t << shift);
        for (int i = 0; i < 3; i++) {
            t = (x * k ^ (Integer.bitCount(a) ^ x)) - seed * k;
        }
        for (int i = 0; i < 2; i++) {
            x ^= t;
            k ^= (k + x) * 973 - (k ^ k);
        }
        // >> is arithmetic, so a negative t contributes a negative shifted term.
        int r = t + (t >> shift);
        // Both offsets are 1..256 after widening to long, so Euclid's loop starts with positive
        // operands and ends.
        long ua = Math.abs((long) a) + (x & 0xff) + 1L;
        long ub = Math.abs((long) b) + (k & 0xff) + 1L;
        while (ub != 0) {
            long tmp = ua % ub;
            ua = ub;
            ub = tmp;
        }
        return ua ^ (Integer.rotateLeft(k, 24) - r ^ x);
    }

    /**
     * Mixes the first 32 values into new ints, then sorts them; out[i] does not correspond to
     * values[i].
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int k = 0x1c9357ed ^ Integer.reverse(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int q = values[i];
            int t = (k + k) * 617 + (state ^ k);
            state ^= Integer.rotateRight(t, seed & 0x1f);
            switch (state + t & 3) {
                case 0:
                    k += k + state;
                    break;
                case 1:
                    k += state * t - (Integer.bitCount(k) ^ k);
                    break;
                case 2:
                    t += (k ^ t) + (k >>> (state & 0x1f));
                    break;
                case 3:
                    t += seed ^ k;
                    break;
                default:
                    t -= Integer.reverse(seed) ^ state;
                    break;
            }
            // Chooses between XORing seed into state and copying state into k; which one runs
            // depends on whether t + seed wraps to exactly 0.
            if (t + seed != 0) {
                state ^= seed;
            } else {
                k = state;
            }
            out[i] = Integer.rotateLeft((t + state) * 111 + (q ^ state), 5) ^ state ^ k;
        }
        // Selection sort swaps the best remaining value into slot i and always makes len * (len -
        // 1) / 2 comparisons, e.g. 496 for 32 values. It is not stable. Ascending [3, 1, 2]
        // becomes [1, 3, 2] and then [1, 2, 3].
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the same value back.
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Like findIndexOf, this compares a chained mix of each element against needle rather than the
     * raw value. All elements are visited, the last match wins, and -1 means none.
     */
    public int indexOfHash(int[] values, int needle) {
        int m = seed ^ needle;
        int k = 0x1c93581f ^ Integer.reverseBytes(m);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int q = values[i];
            int t = k - q ^ Integer.rotateRight(m, seed & 0x1f);
            m = (m >>> (seed & 0x1f)) - t * k;
            int p;
            if ((t + seed) * 703 > m) {
                p = k ^ k - m - (m + k);
                t ^= (Integer.reverseBytes(t) ^ p) - Integer.rotateRight(m, seed & 0x1f);
            } else {
                p = k - Integer.rotateRight(t, seed & 0x1f);
            }
            int h = t - q ^ ((m | t) ^ m & 0x2e5);
            k = p ^ q;
            if (((m | k) ^ m & 0x2c3) >= k) {
                m ^= seed ^ k;
            } else {
                h += k + seed + Integer.rotateRight(k, seed & 0x1f);
            }
            // Precedence: the rotated h minus k is formed first, then XORed with m before the
            // comparison.
            if ((Integer.rotateLeft(h, 2) - k ^ m) == needle) {
                found = i;
            }
        }
        return found;
    }
}
