/*
 * Provides seeded, deterministic mixing routines that turn ints, longs, doubles, bytes, strings
 * and matrices into digests, transformed arrays, strings, split pieces, groupings or histograms.
 * Each public method starts its registers from the seed field (some also fold in a key, seedExtra
 * or the target), walks a capped prefix of its input while updating a few int registers, and
 * derives its output from the final or per-step register values. No method writes seed or salt,
 * and each builds its own locals and result, so calls do not depend on one another and can run in
 * any order. With the same seed and input, every method except mixInt returns the same result on
 * every call; mixInt first hands its value to MixHasher.
 */
package app.hash;

import app.hash148.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic, seeded mixing functions over ints, longs, doubles, bytes and strings.
 * Every input is capped (arrays to 32 or 16x16 elements, strings to 64 characters).
 */
public final class Hasher2 {

    /**
     * Every method reads this field, both to start its registers and as an operand inside the
     * loops. It is public and not final, so assigning a new value changes all later results.
     */
    public int seed;
    public final long salt;

    /**
     * Every instance gets the same seed and salt, so two fresh instances give identical outputs
     * until one of them has seed reassigned.
     */
    public Hasher2() {
        int base = 107975;
        this.seed = base;
        this.salt = 483684794L;
    }

    /**
     * Folds up to 16 rows and 16 columns of a possibly ragged matrix into one long. It updates x,
     * y and state once per cell and packs them at the end.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 483685018;
        int y = reversed ^ 0x1cd4729a;

        // A null matrix gives rows = 0, so the loop is skipped and the result comes from the
        // initial registers alone. Rows past index 15 are ignored.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row leaves the registers unchanged, exactly like an empty row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read right to left within its capped width. With cols = 3, j = 0, 1,
                // 2 reads indices 2, 1, 0. Elements past index 15 of a longer row are never read.
                int v = matrix[i][cols - 1 - j];
                state += x << (x & 0x1f);
                // 4 smear steps
                for (int k = 0; k < 4; k++) {
                    // y - x can overflow, so the branch follows the wrapped difference. Since ^
                    // binds looser than + and -, the update below is (y - v) ^ (seed + y).
                    if (y - x >= 30) {
                        y += y - v ^ seed + y;
                    } else {
                        state -= seed ^ y;
                    }
                }
                // The two y terms cancel, so y is replaced by lowestOneBit(seed) ^ ((v | state) ^
                // (state & 0x24d)) rather than accumulated.
                y ^= Integer.lowestOneBit(seed) ^ y ^ ((v | state) ^ state & 0x24d);
                x = Integer.rotateRight(state, y & 0x1f) - (state >>> (seed & 0x1f));
            }
        }

        // Shift binds tighter than ^ and ^ tighter than nothing here, so the sign-extended mix
        // goes to the high word and x, masked to unsigned, to the low word. For a mix of -1 and x
        // = 5 the result is 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(x, 17) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }


    /**
     * Scans up to 32 elements and derives a check value from a running mix that starts at seed ^
     * target. It returns the index of the last element whose check equals target, or -1; the
     * element itself is never compared with target directly.
     */
    public int indexOfMatch(int[] array, int target) {
        // target enters the registers here and again in the final test, so the same array can
        // match at different positions for different targets.
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int y = 483685006;
        int z = bits ^ 0x1cd4728e;
        // A null or empty array gives n = 0, and the method returns -1 without entering the loop.
        int n = (array == null) ? 0 : Math.min(array.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = array[i];
            int w = y - (Integer.reverse(z) ^ x);
            // pre-smear 2 steps
            for (int t = 0; t < 2; t++) {
                // Since w | w is w and XOR with x cancels x's own term, x becomes highestOneBit(x)
                // ^ (w ^ (w & 0x21b)).
                x ^= Integer.highestOneBit(x) ^ x ^ ((w | w) ^ w & 0x21b);
                w += (x | x) ^ x & 0x3e1;
            }
            int u = x - (w - v);
            Integer.rotateLeft(z, w & 0x1f);
            for (int k = 0; k < 2; k++) {
                z -= (w | z) ^ w & 0x3d9;
            }
            y = w - (z - seed ^ z * u);
            // The products wrap in 32 bits. x and y carry over to the next element, so each check
            // depends on the elements before it.
            x = (u + z) * 731 + y * y;

            // There is no break, so a later hit overwrites idx: with hits at 2 and 7 the result is
            // 7.
            if ((Integer.rotateLeft(y, 28) + z ^ x) == target) idx = i;
        }
        return idx;
    }


    /**
     * Produces min(length, 32) values from a running state seeded by seed, then sorts those mixed
     * values, not the inputs.
     */
    public int[] sortInts(int[] array, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 483685354;
        int y = bits ^ 0x1cd473ea;

        int n = (array == null) ? 0 : Math.min(array.length, 32);
        // The result is a new array; the input array is only read.
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = array[i];

            // encode
            for (int t = 0; t < 3; t++) {
                y = y ^ state - state - (x ^ x) ^ Integer.rotateRight(state, seed & 0x1f);
            }
            x = Integer.reverseBytes(y) ^ state ^ Integer.rotateRight(state, y & 0x1f);
            // state ^= state * x carries this step's x into the state used for the next position.
            state ^= state * x;
            y = y - (x - seed) + Integer.rotateRight(state, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                y ^= (x + seed) * 897;
                x += Integer.highestOneBit(seed) ^ y ^ (y + state) * 235;
            }
            // + binds tighter than ^, so this is (rotateLeft(x, 25) + y) ^ state.
            out[i] = Integer.rotateLeft(x, 25) + y ^ state;
        }

        // in-place selection sort
        for (int i = 0; i < n; i++) {
            // Each pass swaps the smallest remaining value into place, or the largest when desc.
            // With n ≤ 32 this is at most 496 comparisons.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int t2 = out[i]; out[i] = out[best]; out[best] = t2;
        }
        return out;
    }

    /**
     * Buckets up to 32 values into at most five lists keyed 0..4, visiting them from the last
     * capped element back to the first. Each list stores v ^ y using the y current after that
     * element, not the original value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 483685188;
        int y = reversed ^ 0x1cd47344;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order the backward pass first hits them. Buckets
        // never hit are absent rather than empty, and null or empty input gives an empty map.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // With values.length = 40, n = 32, so indices 31 down to 0 are read and 32..39 never
            // are.
            int v = values[n - 1 - i];

            // Here y & 0x330 is taken before the XOR with (y | v), and the sum state + state is
            // subtracted after it.
            int p = state - (((y | v) ^ y & 0x330) + (state + state));
            int q = (y ^ Integer.lowestOneBit(p)) - Integer.rotateLeft(p, x & 0x1f);

            // small mixing
            for (int t = 0; t < 2; t++) {
                x ^= p - seed + (q - x);
                p -= Integer.bitCount(x) ^ x;
            }

            state = p ^ q * q ^ q - seed;
            y = q + (((seed | state) ^ state & 0x102) - ((state | x) ^ state & 0x1e3));

            // Clearing the sign bit keeps the remainder non-negative. A mix of -7 becomes
            // 2147483641, and 2147483641 % 5 = 1, so it lands in bucket 1.
            int bucket = ((Integer.rotateLeft(x, 14) + y ^ state) & 0x7fffffff) % 5; // 5 groups
            List<Integer> list = groups.get(bucket);
            // A list is created on the first hit of its bucket and reused after that.
            if (list == null) { list = new ArrayList<>(); groups.put(bucket, list); }
            list.add(v ^ y);
        }
        return groups;
    }


    /**
     * Mixes up to 32 values and picks one of four update paths per element from two bits of state
     * - v. It then sorts the mixed values in place.
     */
    public int[] mixAndSort(int[] array, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 483685183;
        int y = bits ^ 0x1cd4733f;

        int n = (array == null) ? 0 : Math.min(array.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = array[i];
            int t = state + (state >>> (state & 0x1f)) + (seed + y) * 243;
            state = t - t - (Integer.reverseBytes(x) ^ x);
            // & 3 keeps two bits even for a negative difference: -1 & 3 = 3, which selects the
            // default branch.
            int sw = (state - v) & 3;
            switch (sw) {
                case 0: x -= Integer.lowestOneBit(seed) ^ y ^ (x + seed) * 747; break;
                case 1: state ^= v; break;
                case 2: state += state + y; break;
                default: y = (y | state) ^ state & 0x193; break;
            }
            int shift = state & 0x1f;
            // >>> is unsigned. For a negative x, any nonzero shift yields a non-negative value, so
            // the test fails unless shift is 0. For non-negative x the shifted value never exceeds
            // x, so the first branch runs.
            if (x >>> shift <= x) {
                y += x;
                state -= state * y + (Integer.reverse(seed) ^ state);
            } else {
                y = Integer.rotateRight(state, shift) + (y & 0x29e ^ (y | state));
            }
            out[i] = Integer.rotateLeft(x, 15) ^ state ^ y;
        }

        // in-place selection sort
        for (int i = 0; i < n; i++) {
            // Selection picks the smallest remaining value, or the largest when desc. For [3, 9,
            // 1] with desc the first pass swaps 9 to the front.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int tswap = out[i]; out[i] = out[best]; out[best] = tswap;
        }
        return out;
    }

    /**
     * Emits one character per input character for at most the first 64 characters, read back to
     * front. The output length is min(length, 64), and a null input gives an empty string.
     */
    public String mixString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 483685059;
        int y = bits ^ 0x1cd472c3;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // For a 70-character string, n = 64 and indices 63 down to 0 are read; characters
            // 64..69 never contribute.
            char c = s.charAt(n - 1 - i);

            // + binds tighter than ^, so this is state ^ (x + c + (highestOneBit(seed) ^ state));
            // the char widens to its int code.
            int p = state ^ x + c + (Integer.highestOneBit(seed) ^ state);
            int q;
            // The branch depends on the running x and y, so the same character can take different
            // paths at different positions.
            if ((Integer.lowestOneBit(y) ^ x) <= y) {
                int d = p - (y * x - (x - p));
                q = d - d;
            } else {
                q = p ^ (Integer.bitCount(p) ^ p);
            }
            // The shift comes from the character: 'A' (65) gives 65 & 0x1f = 1, so q loses q >>>
            // 1.
            int r = q - (q >>> (c & 0x1f)) - (y + y + ((seed | x) ^ x & 0x25d));
            state = r - (Integer.rotateLeft(y, x & 0x1f) + (r >>> (r & 0x1f)));
            int t = y ^ state;
            x += t - t;

            // map to printable ASCII (32..95)
            sb.append((char) (((Integer.rotateLeft(x, 8) ^ state ^ y) & 0x3f) + 32));
        }
        // Each appended char is (h & 0x3f) + 32 for a mixed h. For example, h & 0x3f = 33 gives
        // 65, 'A', so no character falls outside 32..95.
        return sb.toString();
    }

    /**
     * Has the same contract as indexOfMatch with a different mix. It returns the last index among
     * the first 32 whose derived check equals target, or -1 for null, empty input or no hit.
     */
    public int indexOfMixed(int[] array, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int y = 483685255;
        int z = reversed ^ 0x1cd47387;
        int n = (array == null) ? 0 : Math.min(array.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = array[i];
            // The four rounds choose by the wrapped test y + z < x and re-test each round, because
            // each branch changes one side of the comparison.
            for (int t = 0; t < 4; t++) {
                if (y + z < x) x ^= (x << (seed & 0x1f)) + ((y | y) ^ y & 0x29e);
                else           y += (seed | y) ^ y & 0x358;
            }
            int w = y ^ Integer.bitCount(seed);
            x += (z | x) ^ z & 0x35d ^ (Integer.reverseBytes(seed) ^ w);
            // x * v wraps. A v of 0 leaves y equal to w.
            y = w - x * v;
            // rotateLeft followed by & 3 yields 0..3, which chooses the register that absorbs the
            // new y.
            switch (Integer.rotateLeft(z, x & 0x1f) & 3) {
                case 0: y += v ^ y; break;
                case 1: z ^= y << (z & 0x1f); break;
                case 2: z -= (seed + y) * 499; break;
                case 3: x ^= y << (seed & 0x1f); break;
                default: x = z - v + (seed ^ y); break;
            }
            // A hit overwrites idx, so the last hit wins.
            if ((Integer.rotateLeft(y, 14) - z ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Transforms at most the first 32 bytes into as many output bytes, starting from key ^ seed,
     * so changing either key or seed changes the starting registers.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int y = 483684989;
        int z = bits ^ 0x1cd4727d;

        // A null array gives an empty result array rather than an exception.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int w = z ^ Integer.rotateLeft(x, z & 0x1f) + (y - z);
            for (int t = 0; t < 2; t++) {
                // Both x and w are multiplied in each round, and the products wrap in 32 bits.
                x = x * w + (x + seed) * 417;
                w ^= (w + y) * 719;
            }
            y -= Integer.rotateLeft(w, seed & 0x1f);
            z = w + (w ^ w ^ w - w);
            // b is sign-extended in int arithmetic: the byte 0xFF is -1 here, so z - b adds one.
            x ^= z - b;
            for (int t = 0; t < 3; t++) {
                y -= (x | y) ^ x & 0xf5;
                x += Integer.rotateRight(x, seed & 0x1f) ^ seed + x;
            }

            // finalize to a byte
            out[i] = (byte) (Integer.rotateLeft(y, 24) + z ^ x);
        }
        // Each stored byte is the low eight bits of the final mix, so a mix of 0x1234 becomes
        // 0x34.
        return out;
    }

    /**
     * Maps one int to one int. The value is first passed through MixHasher.mixSingle on a new
     * MixHasher, then combined with seed in three conditional rounds and two do-while rounds.
     */
    public int mixInt(int v) {
        // The parameter is overwritten here, so every later use of v sees the MixHasher result,
        // not the caller's value.
        v = new MixHasher().mixSingle(v);
        int x = seed ^ v;
        int reversed = Integer.reverseBytes(x);
        int y = 483685559;
        int z = reversed ^ 0x1cd474b7;

        int p = z >>> (x & 0x1f) ^ (z + z) * 287;
        int q = (p & 0x3f ^ (p | v) ^ (z + 483685559) * 991) + (483685559 * v - (z - v));

        for (int t = 0; t < 3; t++) {
            // z - seed >= t is a wrapped comparison for t = 0, 1, 2. Only the first branch changes
            // z, so the next test sees the new z.
            if (z - seed >= t) z ^= z >>> (y & 0x1f);
            else               y += q - t;
        }

        int round = 2;
        int r;
        // The body runs twice, with round = 2 and then 1, because --round > 0 is checked after
        // each pass. The do-while form also ensures r is assigned before u uses it.
        do {
            r = Integer.rotateLeft(z, v & 0x1f) - (seed ^ z);
            y -= (r ^ round) + (z << (y & 0x1f));
        } while (--round > 0);

        int u = r - (z - v ^ ((z | y) ^ z & 0x1e7));
        int w = (y + u) * 877 - (Integer.highestOneBit(v) ^ u);

        return Integer.rotateLeft(y, 25) + z ^ w;
    }

    /**
     * Returns one mixed int for each of the first 32 inputs. Registers carry over from earlier
     * inputs, so reordering the input changes the later outputs.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 483685560;
        int y = reversed ^ 0x1cd474b8;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int e = y - x;
            for (int t = 0; t < 3; t++) {
                state += x - state + e;
            }
            int t2 = x - (x + y - ((y | state) ^ y & 0xa2));
            // t2 >> (v & 0x1f) is a signed shift, so a negative t2 stays negative. The subtraction
            // chain is evaluated first and then XORed with the wrapped product v * state.
            x = t2 - (t2 >> (v & 0x1f)) - (Integer.lowestOneBit(y) ^ state) ^ v * state;
            y ^= (x ^ state) - Integer.rotateRight(state, state & 0x1f);
            // This is (rotateLeft(x, 26) + y) ^ state, since + binds tighter than ^.
            out[i] = Integer.rotateLeft(x, 26) + y ^ state;
        }
        return out;
    }

    /**
     * Digests up to 32 longs into one long. Each long is folded to 32 bits, and the final x is
     * packed into the low word.
     */
    public long hashLongs(long[] array) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 483684950;
        int y = bits ^ 0x1cd47256;

        int n = (array == null) ? 0 : Math.min(array.length, 32);
        for (int i = 0; i < n; i++) {
            long v64 = array[i];
            // >>> binds tighter than ^, and the cast keeps the low 32 bits, giving low ^ high. For
            // 0x0000000100000002L, v = 2 ^ 1 = 3.
            int v = (int) (v64 ^ v64 >>> 32);

            int p = state + y - (y + v);
            int q;
            // (y ^ y) is 0, so this tests y > 0: a positive y takes the first branch, and zero or
            // negative y the second.
            if ((y ^ y) < y) {
                p -= (seed | p) ^ p & 0x156 ^ Integer.rotateRight(y, p & 0x1f);
                q = p - v + ((seed | x) ^ x & 0x25b);
            } else {
                q = Integer.rotateRight(x, y & 0x1f);
            }
            int r = x ^ q;
            // Selector values 2 and 3 both fall to default and rescale r.
            switch (Integer.rotateLeft(r, r & 0x1f) & 3) {
                case 0: y = r * p; break;
                case 1: p = y << (v & 0x1f); break;
                default: r = (r + p) * 77; break;
            }
            int u = v + r;
            state = p + (y - v ^ u);
            x = r - (u - (state + r) * 489);
        }

        // Packs the sign-extended mix in the high word and x as unsigned in the low word.
        return (long) (Integer.rotateLeft(x, 31) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps an int to an int with no data loop. Two rounds, k = 1 then 0, subtract a masked x from
     * z and XOR a product of z and y into x.
     */
    public int mixValue(int v) {
        int x = seed ^ v;
        int y = Integer.reverseBytes(x) ^ 0x1cd47376;
        // The products wrap. v enters z directly through v * x and again through x = seed ^ v.
        int z = (483685238 - (483685238 + x) * 531 ^ x + y) * y - v * x;

        for (int k = 1; k >= 0; k--) {
            z -= (x | x) ^ x & 0x3b7;
            x ^= (z + y) * 983 + (y ^ k);
        }

        return Integer.rotateLeft(z, 29) + y ^ x;
    }

    /**
     * Returns out[i] = the wrapped 64-bit sum of per-element words 0..i. The result has
     * min(length, 32) entries, each extending the one before.
     */
    public long[] prefixHashes(int[] array) { // cumulative sums in stream order
        // cum starts at zero and is never reset, so out[0] is the first word alone.
        long cum = 0L;

        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 483685541;
        int y = reversed ^ 0x1cd474a5;

        int n = (array == null) ? 0 : Math.min(array.length, 32);
        long[] out = new long[n];

        for (int i = 0; i < n; i++) {
            int v = array[i];

            int p = state + ((x | x) ^ x & 0x20b ^ (state ^ v));

            // Two bits of (x | y) ^ (x & 0x157) choose the case. Case 0 replaces p; the others
            // change x or y before t is computed.
            switch (((x | y) ^ x & 0x157) & 3) {
                case 0: p = x ^ v; break;
                case 1: x -= (p >>> (v & 0x1f)) + y * y; break;
                case 2: y -= p >> (seed & 0x1f); break;
                default: x = (x + p) * 479; break;
            }

            int t = p + (Integer.rotateRight(x, seed & 0x1f) + (x - y));
            state = t + ((t >> (t & 0x1f)) - (Integer.lowestOneBit(t) ^ y));

            // Builds a 64-bit word with the mixed int in the high half and x in the low half, then
            // adds it. For words 5 and 7, out[0] = 5 and out[1] = 12.
            cum += (long) (Integer.rotateLeft(x, 30) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Like groupByBucket, but with twelve buckets in a TreeMap, so keys iterate in ascending order
     * whatever order they were first hit. Values are read from the last capped element back to the
     * first and stored as v ^ x.
     */
    public Map<Integer, List<Integer>> groupIntoTreeBuckets(int[] values) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x1cd47324;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int p = (x ^ 0x1cd47324) - (state - seed);
            int q = p - (((p | x) ^ p & 0x8e) - (Integer.bitCount(seed) ^ p));
            int r = 0x1cd47324 ^ v ^ Integer.rotateRight(483685156, q & 0x1f) ^ x;
            for (int t = 0; t < 4; t++) {
                int d = q - (q ^ v);
                int shift = t & 0x1f;
                // (r << shift) - (d >>> shift) is computed before the XOR. shift runs 0..3 because
                // t does.
                q = d ^ (r << shift) - (d >>> shift);
            }
            // Counts t = 3, 2, 1, so the three rounds rotate q by 3, 2 and 1.
            for (int t = 3; t > 0; t--) {
                r += q - seed - (r + 483685156);
                q -= Integer.rotateRight(q, t & 0x1f) + (483685156 + r) * 975;
            }
            x = (r + seed) * 889;
            state = (Integer.lowestOneBit(483685156) ^ 0x1cd47324) - 483684384;

            // bucket into a tree map
            int bucket = ((Integer.rotateLeft(483685156, 12) ^ state ^ x) & 0x7fffffff) % 12;
            // The bucket is 0..11, since the sign bit is cleared before % 12. A missing key gets a
            // new list.
            List<Integer> lst = groups.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); groups.put(bucket, lst); }
            lst.add(v ^ x);
        }

        return groups;
    }


    /**
     * Folds up to 32 longs, each reduced to 32 bits, through x and state, and packs a mix of x and
     * state into the high word of the result.
     */
    public long digestLongs(long[] data) {
        int state = seed;
        int x = Integer.reverseBytes(state) ^ 0x1cd47264;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v64 = data[i];
            // Folds the long to low ^ high 32 bits, as in hashLongs.
            int v = (int) (v64 ^ v64 >>> 32);

            // This reads as (state | state) ^ (state & 0x27b) ^ (state + 483684964), and the whole
            // XOR is subtracted from x.
            x -= (state | state) ^ state & 0x27b ^ state + 483684964;
            int p = x + (((0x1cd47264 | seed) ^ 0x200) + (0x1cd47264 ^ v));
            int q = p + (483684964 - p);
            x = q - ((seed ^ q) + (state + state) * 789);
            state ^= (v | x) ^ x & 0x310 ^ ((state | 0x1cd47264) ^ state & 0x119);
        }
        return (long) (Integer.rotateLeft(483684964, 16) - x ^ state) << 32 ^ 483684964 & 0xffffffffL;
    }

    /**
     * Hashes at most the first 64 characters, front to back, into an int. seedExtra is XORed into
     * the seed, so different seedExtra values start from different registers.
     */
    public int hashStringWithSeed(String text, int seedExtra) {
        int x = seedExtra ^ seed;
        int reversed = Integer.reverse(x);
        int y = 483684829;
        int z = reversed ^ 0x1cd471dd;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            y = y * c ^ z - c;
            // This is (y * seed) & 3, since * binds tighter than &, and it picks one of four
            // updates for each character.
            switch (y * seed & 3) {
                case 0: z += Integer.rotateLeft(y, seed & 0x1f); break;
                case 1: x = Integer.rotateRight(y, seed & 0x1f); break;
                case 2: z += Integer.highestOneBit(z) ^ z; break;
                default: x ^= Integer.bitCount(x) ^ y; break;
            }
            // The shift comes from the character code: ' ' (32) gives 0, so x >>> 0 and t >> 0
            // leave their operands as they are.
            int shift = c & 0x1f;
            int t = (z + z) * 199 + (x >>> shift);
            x = (t >> shift) + ((c | z) ^ z & 0x372) + t;
        }

        // The result is (rotateLeft(y, 30) + z) ^ x. Null and empty text both skip the loop and
        // hash the initial registers.
        return Integer.rotateLeft(y, 30) + z ^ x;
    }

    /**
     * Digests up to 32 longs, each folded to 32 bits, into one long, with four inner y rounds and
     * a switch per element.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 483685478;
        int y = reversed ^ 0x1cd47466;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v64 = values[i];
            // Folds the long to 32 bits, low half XOR high half.
            int v = (int) (v64 ^ v64 >>> 32);

            state += Integer.rotateLeft(y, seed & 0x1f) - (x + x);
            int p = x ^ Integer.rotateRight(x, x & 0x1f);
            y = y - (state - x) - (state - v);
            x = p - (Integer.rotateLeft(state, y & 0x1f) - (y >>> (p & 0x1f)));

            for (int t = 0; t < 4; t++) {
                // This parses as (y + state - rotateRight(x, seed & 0x1f)) ^ ((x + t) * 697 + seed
                // * state). t feeds in, so the four rounds differ.
                y = y + state - Integer.rotateRight(x, seed & 0x1f) ^ (x + t) * 697 + seed * state;
            }

            switch (((x | x) ^ x & 0x2aa) & 3) {
                case 0: state = (state << (x & 0x1f)) - Integer.rotateRight(state, seed & 0x1f); break;
                case 1: y = (v + y) * 125 - Integer.rotateRight(y, seed & 0x1f); break;
                default: state = (state ^ x) - (v + x); break;
            }
        }

        // Packs (rotateLeft(x, 18) - y) ^ state in the high word and x in the low word.
        return (long) (Integer.rotateLeft(x, 18) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns one mixed int for each of the first 32 values, with four inner rounds per element
     * that update state and y from q.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 483685400;
        int y = reversed ^ 0x1cd47418;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int p = x - (state + y);
            // The rotation distance comes from v, so v = 33 rotates y by 1.
            state = state ^ v ^ Integer.rotateRight(y, v & 0x1f);
            // state >> (state & 0x1f) is a signed shift of state by its own low five bits.
            int q = p + state + (state >> (state & 0x1f));
            // micro rounds
            for (int t = 0; t < 4; t++) {
                state = state + q ^ q * y;
                y -= Integer.rotateRight(q, q & 0x1f);
            }
            x = q + (seed + y) * 973;
            out[i] = Integer.rotateLeft(x, 23) - y ^ state;
        }
        return out;
    }

    /**
     * Reads up to 32 longs from the last capped one back to the first, folds each to 32 bits, and
     * packs the final registers into a long.
     */
    public long foldLongs(long[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 483685265;
        int y = reversed ^ 0x1cd47391;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            // With data.length = 5, the reads are indices 4, 3, 2, 1, 0.
            long v64 = data[n - 1 - i];

            for (int t = 2; t > 0; t--) {
                x -= y - y;
                state -= x - t + ((state | y) ^ state & 0x25a);
            }

            int p = Integer.bitCount(x) ^ y ^ (int) (v64 ^ v64 >>> 32);
            y += p ^ x + seed;
            // This multiplies state by seed + 1 in wrapped arithmetic; for example, seed = 1 would
            // double it.
            state += seed * state;
            x -= (Integer.reverse(y) ^ y) + Integer.rotateLeft(state, x & 0x1f);
        }

        return (long) (Integer.rotateLeft(x, 8) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by k / (|x| + 1), with k in 1..128 from the mix. Each output
     * keeps its input's sign, zero stays zero, and NaN and infinities pass through as NaN and
     * infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x1cd473e1;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the 64-bit pattern to int keeps only its low 32 bits. For 1.0
            // (0x3FF0000000000000) that is 0, the same as for 2.0 or 0.0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            state = (state ^ (Integer.lowestOneBit(seed) ^ state ^ 483685345 - state)) + 483684448;
            int p = (state ^ state) + (x + state) * 229 + (state - seed);
            for (int t = 0; t < 3; t++) {
                // (p + t) * 869 < t is a wrapped signed comparison, so either branch can run
                // depending on overflow.
                p += (p + t) * 869 < t ? Integer.reverseBytes(state) ^ 0x1cd473e1
                        : ((state | p) ^ state & 0x28a) + (483685345 << (t & 0x1f));
            }
            x = p ^ (bits + state) * 529 + seed * 483685345;

            // & 0x7f gives 0..127, so scaleBits is 1.0..128.0 and never zero.
            double scaleBits = ((Integer.rotateLeft(483685345, 13) ^ state ^ x) & 0x7f) + 1.0;
            // The cast to double comes before Math.abs, so x = Integer.MIN_VALUE gives
            // 2147483648.0 instead of overflowing. Adding 1.0 keeps denom at 1 or more, so the
            // division never divides by zero.
            double denom = Math.abs((double) x) + 1.0;
            // The product is taken before the division, so a finite input above Double.MAX_VALUE /
            // 128 can become infinite even when denom is large.
            out[i] = input[i] * scaleBits / denom;
        }
        return out;
    }

    /**
     * Walks up to 16x16 cells of a possibly ragged matrix row by row, left to right, skipping null
     * rows, and packs a mix of state and x into the high word.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x1cd47494;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];

                // state & 0xdc is taken before the XOR with (state | v), and that sum is added to
                // the left-hand term.
                int p = (x ^ (x ^ x ^ (state ^ v))) + (state & 0xdc ^ (state | v));
                Integer.rotateRight(483685524, v & 0x1f);
                state = (0x1cd47494 | v) ^ 0x90;
                x = p ^ (Integer.bitCount(state) ^ 0x1cd47494) - (state ^ p);
                for (int t = 0; t < 2; t++) {
                    // The two passes subtract x twice, so state ends at its previous value minus 2
                    // * x, wrapped.
                    state -= x;
                }
            }
        }
        return (long) (Integer.rotateLeft(483685524, 13) ^ state ^ x) << 32 ^ 483685524 & 0xffffffffL;
    }

    /**
     * Cuts at most the first 64 characters, in order, into pieces. Each character goes into the
     * current piece, which closes when three low bits of the mix are zero. Joining the pieces
     * gives s.substring(0, min(length, 64)).
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 483685771;
        int y = bits ^ 0x1cd4758b;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            x ^= Integer.reverseBytes(state);
            int p = (state ^ x) + seed * y;
            for (int t = 0; t < 3; t++) {
                // Each of the three rounds re-tests (x ^ y) != 11; the first branch changes x and
                // the other changes y.
                if ((x ^ y) != 11) x -= p >> (seed & 0x1f);
                else               y ^= (seed + x) * 579;
            }
            int q = p - ((p | c) ^ p & 0x1e5);
            int r = q - (((seed | q) ^ q & 0x26) - (q ^ x));
            state = r - (y << (c & 0x1f) ^ x - r);
            for (int t = 0; t < 4; t++) {
                Integer.lowestOneBit(c);
                state = x - y;
            }

            cur.append(c);
            // A piece closes after the current character when bits 0..2 of the mix are all clear.
            // A mix of 8 closes it and 9 does not.
            if (((Integer.rotateLeft(x, 22) - y ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unclosed tail, so no read character is lost. Null or empty input leaves parts
        // empty and gives a zero-length array.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }


    /**
     * Mixes up to 32 values, using a two-slot array of rotation sources per element, and then
     * sorts the mixed values in place.
     */
    public int[] sortMixed(int[] input, boolean desc) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 483685648;
        int y = reversed ^ 0x1cd47510;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // A new two-slot array per element holds the sources of the two rotation amounts used
            // on q.
            int[] shifts = new int[2];
            int v = input[i];
            int p = y - (state * seed + (state - seed));
            state += (v | p) ^ p & 0xb2 ^ (p ^ state);
            x = x + p + (Integer.lowestOneBit(state) ^ p);
            int q = p ^ ((p | x) ^ p & 0x340);
            shifts[0] = seed * x;
            shifts[1] = (q | x) ^ q & 0x36;
            for (int k = 0; k < 2; k++) {
                q ^= Integer.rotateLeft(q, shifts[k] & 0x1f) - ((shifts[k] | state) ^ state & 0x34d);
            }
            // x << (state & 0x1f) is a plain left shift, so high bits of x are dropped before the
            // masked seed and state term is added.
            y = (x << (state & 0x1f)) + ((seed | state) ^ state & 0x2ec);
            out[i] = Integer.rotateLeft(x, 7) + y ^ state;
        }

        // in-place selection sort
        for (int i = 0; i < n; i++) {
            // For [3, 9, 1] with desc, the first pass swaps 9 to the front, giving [9, 3, 1], and
            // the second pass changes nothing.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int tswap = out[i]; out[i] = out[best]; out[best] = tswap;
        }
        return out;
    }

    /**
     * Cuts at most the first 64 characters, front to back, into pieces that close when three low
     * bits of a mix of x, state and y are zero. The pieces join back to the read prefix.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 483685062;
        int y = reversed ^ 0x1cd472c6;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            Integer.rotateLeft(y, y & 0x1f);
            int shift = x & 0x1f;
            Integer.rotateRight(x, shift);
            for (int t = 0; t < 4; t++) {
                // x does not change inside the loop, so after it y = rotateLeft(x, seed & 0x1f)
                // whatever y held before.
                y = Integer.rotateLeft(x, seed & 0x1f);
            }
            // The character enters only as the rotation distance c & 0x1f, so characters 32 apart,
            // such as 'A' and 'a', rotate y by the same amount.
            x = x - (x >>> shift ^ ((seed | x) ^ x & 0x2df))
                    ^ (Integer.rotateRight(y, c & 0x1f) ^ Integer.rotateRight(y, state & 0x1f));
            state += y;

            cur.append(c);
            // A piece closes when bits 0..2 of the mix are clear.
            if (((Integer.rotateLeft(x, 29) ^ state ^ y) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Emits one character in 32..95 for each of at most the first 64 characters, read back to
     * front. Each char code is added into state before three conditional rounds.
     */
    public String scrambleText(String s) {
        int state = seed;
        Integer.reverseBytes(state);

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int x = 483685782;

        for (int i = 0; i < n; i++) {
            // state sums the raw char codes, so 'a' adds 97 and the sum carries every earlier
            // character.
            state += s.charAt(n - 1 - i);

            for (int t = 3; t > 0; t--) {
                // This is a signed test: any negative x passes, since XOR with t = 1..3 keeps the
                // sign bit.
                if ((x ^ t) < t) x += Integer.reverseBytes(x) ^ x;
                else             state ^= Integer.rotateLeft(x, state & 0x1f);
            }

            int rotated = Integer.rotateLeft(x, state & 0x1f);
            // For example, a mix with h & 0x3f = 0 gives ' ', and 63 gives '_'.
            sb.append((char) (((state ^ Integer.rotateLeft(x, 24) - (rotated ^ ((x | rotated) ^ x & 0x379)))
                    & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces min(length, 32) bytes from registers started at key ^ seed, updating x, y and z
     * once per position through a four-way switch, two rounds and a final product.
     */
    public byte[] mixByteArray(byte[] data, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int y = 483685530;
        int z = bits ^ 0x1cd4749a;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            // This is ((z | seed) ^ (z & 0x2d4)) & 3, which chooses which register this position
            // updates.
            switch (((z | seed) ^ z & 0x2d4) & 3) {
                case 0: x += x - y + (z - y); break;
                case 1: y += x ^ y; break;
                case 2: z -= (x >>> (y & 0x1f)) - (x + x); break;
                default: y = (seed + z) * 61; break;
            }

            for (int t = 0; t < 2; t++) {
                int d = z - y;
                x ^= d - (y + seed);
                z += z - x + (seed + y);
            }

            int p = x ^ (y + x) * 693;
            int q = y + Integer.rotateLeft(p, z & 0x1f);
            y = q + ((q | p) ^ q & 0x12);
            x = (p | z) ^ z & 0x109 ^ y - y;

            // The cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(y, 30) - z ^ x);
        }
        return out;
    }

    /**
     * Counts at most the first 64 characters, read back to front, into nine bins chosen by the
     * mix. Each character adds 1 to 4 to one bin, so the total lies between n and 4n, and null or
     * empty input gives nine zeros.
     */
    public int[] charHistogram(String s) {
        int bins = 9;

        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 483685553;
        int y = bits ^ 0x1cd474b1;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[bins];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            x = x ^ Integer.bitCount(c) ^ (state << (seed & 0x1f)) + ((state | y) ^ state & 0x1e4);

            for (int t = 2; t >= 0; t--) {
                // This test is signed, and state does not change inside the loop, so any negative
                // state takes the first branch for every t.
                if (state + t <= 15) y -= x + c;
                else                 x = Integer.rotateRight(y, state & 0x1f);
            }
            y -= state << (x & 0x1f) ^ (Integer.reverseBytes(y) ^ state);

            // The bin index is 0..8 once the sign bit is cleared; for example, a mix of 20 gives
            // 20 % 9 = 2.
            int idx = ((Integer.rotateLeft(x, 6) ^ state ^ y) & 0x7fffffff) % bins;
            // y & 3 is 0..3, so each character adds 1..4.
            hist[idx] += (y & 3) + 1;
        }
        return hist;
    }

    /**
     * Cuts at most the first 64 characters, read back to front, into pieces and returns them as a
     * mutable ArrayList. A piece closes when bit 1 of the mix is zero.
     */
    public List<String> splitToList(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 483685341;
        int y = reversed ^ 0x1cd473dd;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Pieces keep reading order, so for "abc" they join to "cba".
            char c = s.charAt(n - 1 - i);

            for (int t = 0; t < 2; t++) {
                if ((Integer.lowestOneBit(x) ^ state) < 2) x += y * state + x * x;
                else                                      y ^= seed + y ^ Integer.rotateRight(x, t & 0x1f);
            }
            int p = ((x | state) ^ x & 9) + (seed ^ state);
            state += (x + state) * 47;
            y = p + (state ^ x ^ x >> (state & 0x1f));
            x -= Integer.rotateRight(x, y & 0x1f) ^ (Integer.highestOneBit(state) ^ y);

            cur.append(c);
            // Only bit 1 is tested, so mixed values 0, 1, 4 and 5 close a piece, while 2 and 3 do
            // not.
            if (((Integer.rotateLeft(x, 12) - y ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Scales each of up to 32 doubles by k / (|y| + 1), with k in 1..128. Each input's sign is
     * kept, zeros stay zero, and NaN stays NaN.
     */
    public double[] normalizeDoubles(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 483684884;
        int y = reversed ^ 0x1cd47214;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // terms holds the three operands subtracted in the y rounds, and they are fixed before
            // those rounds begin.
            int[] terms = new int[3];
            int bits = (int) Double.doubleToLongBits(input[i]);
            int p = x + (Integer.bitCount(state) ^ state ^ Integer.rotateRight(y, bits & 0x1f));
            terms[0] = state - p;
            terms[1] = p + p;
            terms[2] = y - seed;
            for (int t = 0; t < 3; t++) {
                // This parses as y - (state ^ y ^ (p - terms[t])), since - binds tighter than ^.
                y -= state ^ y ^ p - terms[t];
            }
            int q = p - bits;
            int r = y + ((p << (state & 0x1f)) + q);
            int w = p - (state + r - q);

            // diffuse with a few steps
            for (int t = 0; t < 4; t++) {
                w -= w + bits;
                r ^= seed * w + (r ^ w);
            }
            x = w ^ (Integer.bitCount(state) ^ r) + (Integer.bitCount(w) ^ r);
            y = Integer.reverse(r) ^ x;

            double scaled = ((Integer.rotateLeft(x, 24) + y ^ state) & 0x7f) + 1.0;
            // |y| + 1.0 is computed in double, so it is never below 1, even for y =
            // Integer.MIN_VALUE.
            double denom = Math.abs((double) y) + 1.0;
            out[i] = input[i] * scaled / denom;
        }
        return out;
    }

    /**
     * Cuts at most the first 64 characters, read back to front, into pieces that close when bit 0
     * of the mix is zero. It returns a mutable list whose pieces join to the reversed prefix.
     */
    public List<String> splitOnCondition(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 483685366;
        int y = bits ^ 0x1cd473f6;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int p = y - (((y | state) ^ y & 0x268) + (y + state));
            for (int t = 0; t < 4; t++) {
                x ^= (x | c) ^ x & 0x17e ^ (Integer.reverse(p) ^ p);
                state ^= seed * state + (p - x);
            }
            y = p - ((Integer.highestOneBit(x) ^ p) - state * x);
            state += x << (state & 0x1f);
            // highestOneBit of a char is 0 or a power of two up to 32768, which is non-negative. A
            // negative x therefore makes the left side negative and sends control to the else
            // branch.
            if ((Integer.highestOneBit(c) ^ x) >= 6) {
                state ^= Integer.lowestOneBit(x) ^ y;
                x += (x + state) * 705;
            } else {
                y = state ^ c;
            }

            cur.append(c);
            // Only bit 0 is tested, so any even mix closes a piece.
            if (((Integer.rotateLeft(x, 16) + y ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Cuts at most the first 64 characters, read back to front, into an array of pieces that close
     * when bits 1 and 2 of the mix are both zero.
     */
    public String[] splitOnMask(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 483685494;
        int y = reversed ^ 0x1cd47476;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // This is (state + seed) & 3, since + binds tighter than &.
            switch (state + seed & 3) {
                case 0: y ^= (x ^ state) + (state >>> (c & 0x1f)); break;
                case 1: y ^= (y | state) ^ y & 0x3c3 ^ (Integer.reverse(state) ^ state); break;
                case 2: state += (seed + x) * 543; break;
                // Two statements share this line: y is set to state | c and then XORed with state
                // & 0xe9.
                default: y = state | c; y ^= state & 0xe9; break;
            }

            int p = x - Integer.rotateRight(state, x & 0x1f);
            Integer.rotateLeft(state, y & 0x1f);
            Integer.rotateLeft(state, state & 0x1f);

            for (int t = 0; t < 4; t++) {
                p += (Integer.bitCount(seed) ^ p) + (p ^ y);
            }

            // p * c wraps; the char code scales p before the product is taken from state.
            state -= p * c;
            x = (state + p) * 779 - p * state;

            cur.append(c);
            // Bits 1 and 2 must both be clear, so mixes 0, 1, 8 and 9 close a piece and 2 does
            // not.
            if (((Integer.rotateLeft(x, 31) ^ state ^ y) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes up to 32 values with a four-way switch per element, then orders the mixed values with
     * insertion sort, ascending unless desc.
     */
    public int[] insertionSort(int[] input, boolean desc) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 483685058;
        int y = reversed ^ 0x1cd472c2;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int p = y + y;
            for (int t = 0; t < 4; t++) {
                state += (y | x) ^ y & 0x1f1;
            }
            int q = x & 0x153 ^ (x | seed) ^ (Integer.bitCount(seed) ^ y);
            switch (((q | state) ^ q & 0x6a) & 3) {
                case 0: state -= (y | state) ^ y & 0x236; break;
                case 1: y += seed * q ^ (state + q) * 13; break;
                case 2: state ^= p * 297; break;
                default: state ^= state ^ q; break;
            }
            int r = Integer.rotateRight(y, seed & 0x1f) + (q + y) * 89;
            int w = state - v * state;
            x = (y ^ r) + r;
            // Subtracting reverseBytes(w) ^ w mixes w's byte order into the state used for the
            // next element.
            state = w - (Integer.reverseBytes(w) ^ w);
            out[i] = Integer.rotateLeft(x, 17) - y ^ state;
        }
        // insertion sort on 'out'
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop the shifting at an equal value, so equal keys keep their
            // order. For [5, 2, 8] ascending, 2 moves 5 right, giving [2, 5, 8].
            if (desc) { while (j >= 0 && out[j] < key) { out[j + 1] = out[j]; j--; } }
            else       { while (j >= 0 && out[j] > key) { out[j + 1] = out[j]; j--; } }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts the first 32 strings by trimmed value plus a hex suffix from the mix, so equal
     * strings at different positions can fall under different keys. LinkedHashMap keeps the order
     * of first occurrence.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 483685372;
        int y = reversed ^ 0x1cd473fc;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null element hashes as 0 and later gets the empty string as its base key.
            int hc = (s == null) ? 0 : s.hashCode();

            x ^= (y << (seed & 0x1f)) + (state - state);
            y = y + ((x + hc) * 483 ^ y * seed) - state * hc;

            // >>> binds tighter than &, so this is (state >>> (hc & 0x1f)) & 3; values 2 and 3
            // share the default.
            switch (state >>> (hc & 0x1f) & 3) {
                case 0: state -= state ^ seed; break;
                case 1: state -= x - state ^ seed + state; break;
                default: y >>= seed & 0x1f; break;
            }

            String key0 = (values[i] == null) ? "" : values[i].trim();
            // The suffix is a 5-bit value in hex: 0..15 give one digit and 16..31 give two, so " a
            // " with 26 becomes "a1a". Different pairs can form the same key, such as "a" + "1a"
            // and "a1" + "a", and then share one count.
            String key = key0 + Integer.toHexString((Integer.rotateLeft(x, 19) - y ^ state) & 0x1f);
            Integer prev = freq.get(key);
            // The first sighting stores 1, and each repeat stores the previous count plus one.
            freq.put(key, (prev == null ? 1 : prev + 1));
        }
        return freq;
    }

    /**
     * Scales up to 32 doubles by k / (|y| + 1), with k in 1..128, keeping sign, zero and NaN like
     * the other scaling methods.
     */
    public double[] scaleValues(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 483685320;
        int y = bits ^ 0x1cd473c8;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(values[i]);
            x = x >>> (seed & 0x1f) ^ ((y | b) ^ y & 0xd9);
            int p = state + Integer.rotateRight(y, state & 0x1f);
            // x >> 1 is a signed shift. Only when it equals y does the else branch add p to y.
            if (x >> 1 != y) {
                y -= Integer.lowestOneBit(b) ^ y;
            } else {
                y += p;
            }
            for (int t = 0; t < 4; t++) {
                y ^= y ^ y;
                // p * p and the 611 product wrap in 32 bits.
                p += p * p + (p + x) * 611;
            }
            state = p + (seed + p) * 281;

            double scaleBits = ((Integer.rotateLeft(x, 27) - y ^ state) & 0x7f) + 1.0;
            double denom = Math.abs((double) y) + 1.0;
            out[i] = values[i] * scaleBits / denom;
        }
        return out;
    }

    /**
     * Digests up to 32 longs, each folded to 32 bits, through x and state, and packs x into the
     * low word of the result.
     */
    public long hashLongValues(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 483685348;
        int y = bits ^ 0x1cd473e4;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v64 = values[i];
            int v = (int) (v64 ^ v64 >>> 32);

            int p = x - (x * state + (seed + x));
            state += Integer.rotateLeft(y, p & 0x1f);
            int shift = y & 0x1f;
            x = p + (p >> shift);
            Integer.rotateRight(state, shift);
            int rot = state & 0x1f;

            for (int t = 0; t < 3; t++) {
                // rot is fixed before the loop, so the three passes subtract the same rotation of
                // state three times.
                x -= Integer.rotateRight(state, rot);
            }

            for (int t = 0; t < 3; t++) {
                // v is XORed into x in every pass, and state then takes x in through
                // reverse(state) ^ x.
                x ^= state + v;
                state ^= (seed + y) * 73 + (Integer.reverse(state) ^ x);
            }
        }

        return (long) (Integer.rotateLeft(x, 12) - y ^ state) << 32 ^ x & 0xffffffffL;
    }


    /**
     * Cuts at most the first 64 characters, read back to front, into an array of pieces that close
     * when bit 1 of the mix is zero.
     */
    public String[] splitOnBoundary(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 483685414;
        int y = bits ^ 0x1cd47426;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int p = x - ((Integer.highestOneBit(state) ^ y) + ((y | y) ^ y & 0xfe));
            state = state * p ^ (p ^ state);
            x = p ^ state * y + (y + state) * 469 ^ (y ^ c);
            int q = y ^ y + x;
            // This comparison is signed, so with a negative state the first branch runs whenever
            // the left side is non-negative.
            if (((q | c) ^ q & 0x1f5) >= state) {
                state += Integer.reverse(q) ^ q;
                y = q - ((state | x) ^ state & 0x1b);
            } else {
                y = x << (q & 0x1f) ^ (Integer.reverseBytes(seed) ^ state);
            }

            cur.append(c);
            if (((Integer.rotateLeft(x, 3) - y ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts the first 32 strings by trimmed value plus a hex suffix from the mix, keeping
     * first-seen order in a LinkedHashMap.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 483685525;
        int y = reversed ^ 0x1cd47495;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }

            int p = x ^ x - state + (y ^ Integer.reverseBytes(state));
            int q = (state | state) ^ state & 0xb1 ^ (state + state) * 407;
            y = Integer.rotateLeft(q, q & 0x1f) - (q << (p & 0x1f));
            int r = p - ((state ^ y) + Integer.rotateRight(state, y & 0x1f));
            x = r + ((y + state) * 437 - (y - seed));
            // state - y may wrap, so the branch follows the wrapped difference.
            if (state - y < 3) {
                x = (x ^ Integer.reverseBytes(seed)) - (y ^ y);
                state += (seed + x) * 981;
            } else {
                state ^= (Integer.bitCount(x) ^ y) + (x ^ y);
            }

            // Null elements count under the empty string plus the suffix.
            String key0 = (values[i] == null) ? "" : values[i].trim();
            // The suffix is 0..1f in hex, one or two characters, as in countStrings.
            String key = key0 + Integer.toHexString((Integer.rotateLeft(x, 27) + y ^ state) & 0x1f);
            Integer prev = freq.get(key);
            freq.put(key, (prev == null ? 1 : prev + 1));
        }
        return freq;
    }

    /**
     * Hashes at most the first 64 characters, back to front, into one int, with seedExtra XORed
     * into the seed.
     */
    public int hashStringInt(String text, int seedExtra) {
        int x = seedExtra ^ seed;
        int bits = Integer.bitCount(x);
        int y = 483685100;
        int z = bits ^ 0x1cd472ec;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            x += Integer.reverse(seed) ^ z ^ ((y | z) ^ y & 0x272);
            // Integer.reverse(c) moves the char's bits to the top of the word. 'A' (65, bits 0 and
            // 6) sets bits 31 and 25.
            z = (z ^ (Integer.reverse(c) ^ x ^ ((seed | y) ^ y & 0x377))) - ((x | x) ^ x & 0xc6);

            for (int t = 0; t < 4; t++) {
                // The shifts are evaluated before the XORs, and (y ^ y) - ((y | t) ^ (y & 0x191))
                // is one term, so t changes the value in each pass.
                z = x << (c & 0x1f) ^ x >>> (x & 0x1f) ^ (y ^ y) - ((y | t) ^ y & 0x191);
            }

            int p = y + (z - c ^ (Integer.reverse(y) ^ z));
            y = (p & 0x91 ^ (seed | p)) + z * x;
        }

        // Null and empty text skip the loop, so the result comes from the initial x, y and z.
        return Integer.rotateLeft(y, 17) - z ^ x;
    }

    /**
     * Emits one character in 32..95 for each of at most the first 64 characters, front to back,
     * mixing each char code into p and y.
     */
    public String scrambleString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 483685090;
        int y = bits ^ 0x1cd472e2;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int p = x + Integer.rotateRight(state, seed & 0x1f)
                    + ((Integer.lowestOneBit(c) ^ state) + ((y | c) ^ y & 0x195));

            for (int t = 0; t < 3; t++) {
                // state is rotated by y's low bits in each pass and p is rebuilt from it, so the
                // three passes apply three rotations.
                state = Integer.rotateRight(state, y & 0x1f);
                p = (p + state) * 581;
            }

            state ^= Integer.rotateLeft(state, state & 0x1f);
            Integer.bitCount(y);
            for (int t = 0; t < 2; t++) {
                y ^= (p << (seed & 0x1f)) - (state + p) * 283;
            }
            // (c + state) * 197 wraps. The char code enters y here, and through y it reaches the
            // next character's p.
            y += (c + state) * 197 + (state ^ state);
            x = p + p;

            out.append((char) (((Integer.rotateLeft(x, 30) ^ state ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 16x16 cells of a possibly ragged matrix, row by row and left to right, into x, y
     * and state, with a branch and a three-way switch per cell, and packs the final registers into
     * a long.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 483684925;
        int y = reversed ^ 0x1cd4723d;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int d = state - seed;
                x = Integer.rotateRight(x, state & 0x1f) + d;
                int p = state - ((y + v) * 43 ^ ((x | x) ^ x & 0x306));
                int q = seed * x - (p + v) * 611;
                int shift = q & 0x1f;
                int r = p + ((p >>> shift) + (x << (x & 0x1f)));
                state = r - (r ^ x);
                int u;
                // bitCount(q) is 0..32, so a negative state makes the XOR negative and sends
                // control to the else branch.
                if ((Integer.bitCount(q) ^ state) > 26) {
                    u = q + (Integer.rotateRight(x, shift) + (seed + state));
                    state += (v | u) ^ u & 0x2b0 ^ ((u | u) ^ u & 0x274);
                } else {
                    u = state ^ x;
                }
                int w = u + u;
                // This is (w * 235) & 3; selector values 2 and 3 share the default.
                switch (w * 235 & 3) {
                    case 0: y = u ^ w; break;
                    case 1: y = ((seed | u) ^ u & 0x14f) - (u + x) * 263; break;
                    default: y = u + ((u + x) * 361 - u * u); break;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 13) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Turns at most the first 32 bytes into as many bytes, from registers started at key ^ seed;
     * the input byte enters through two of the three switch paths.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int y = 483685139;
        int z = reversed ^ 0x1cd47313;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // highestOneBit(x) ^ x clears x's top set bit, and the comparison with y is signed.
            if ((Integer.highestOneBit(x) ^ x) < y) {
                z = (z << (seed & 0x1f)) + x * x;
                y = z - seed;
            } else {
                x -= y + y ^ Integer.rotateLeft(z, seed & 0x1f);
            }
            int p = x - (z >>> (y & 0x1f));
            switch (y * z & 3) {
                case 0: y = p ^ p; break;
                // b is sign-extended before the reversal, so b = 1 becomes 0x80000000.
                case 1: y ^= Integer.reverse(b) ^ z; break;
                default: z += b + y + Integer.rotateLeft(z, p & 0x1f); break;
            }
            x = p ^ (Integer.lowestOneBit(p) ^ z);
            y -= z ^ seed;
            Integer.lowestOneBit(y);
            z = seed + y;
            // The cast keeps only the low eight bits of the combined mix.
            out[i] = (byte) (Integer.rotateLeft(y, 12) ^ x ^ z);
        }
        return out;
    }
}
