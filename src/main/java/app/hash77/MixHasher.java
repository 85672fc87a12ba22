/*
 * Deterministic scrambling of strings, byte arrays, int and long arrays, small matrices and counts
 * into hashes, derived sequences, histograms, bucket groups or split pieces, using wrapping 32-bit
 * arithmetic. Each method copies the shared seed into local state words and folds the input into
 * them one element at a time. It then builds its result from the final state, or from the state
 * after each step. No method assigns to seed, so calls are independent of each other and of their
 * order, but writing the public seed field changes later results. Most inputs are first clamped to
 * a fixed prefix, and null inputs are treated as empty.
 */
package app.hash77;

import app.hash4.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines. Every input is capped to a small
 * number of elements (or characters) before it is mixed.
 */
public final class MixHasher {
    /**
     * Starting value that nearly every method copies into its local state; its low five bits (9
     * for this initial value) often serve as a shift or rotate distance, so changing it alters
     * almost every result.
     */
    public int seed = 165865;
    /**
     * The int parameters named salt in xorBytes and hashString shadow this field inside those
     * methods.
     */
    public final long salt = 247975662L;

    /**
     * Returns a new insertion-ordered map in which each key becomes prefix + key + a hex suffix,
     * and each value becomes its string form. The suffix for an entry depends on the state left by
     * all earlier entries, so reordering the input changes the suffixes. The number of entries is
     * not clamped.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int x0 = 247976346;
        int x1 = Integer.reverseBytes(state) ^ 0xec7d19a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map and a null prefix is treated as empty, so the caller
        // never gets null back.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so its hashCode can be taken without a
            // null check.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = (state >>> (state & 0x1f)) + (x0 ^ Integer.lowestOneBit(h));
            int u = state ^ state * state;
            // Because the shift here is nonzero (9 for the initial seed), t >>> shift is smaller
            // than t exactly when t is positive; zero or negative t takes the else branch. If
            // seed's low five bits were zero, the shift would do nothing and only the else branch
            // would run.
            if (t >>> (seed & 0x1f) < t) {
                u -= Integer.rotateRight(x1, seed & 0x1f);
            } else {
                x1 = x1 & 0x2d2 ^ (seed | x1) ^ (t & 0x2f2 ^ t);
            }
            state = u - (seed ^ x1 ^ (h ^ x1));
            x0 = ((state | x1) ^ state & 0x1e3) + (t ^ t) ^ t;
            for (int k = 2; k > 0; k--) {
                x0 -= Integer.bitCount(state) ^ state;
                x1 = Integer.rotateRight(x1, k & 0x1f);
            }

            String hex = Integer.toHexString(Integer.rotateLeft(x0, 24) - x1 ^ state);
            // If two entries produce the same prefix + key + hex string, put keeps only the later
            // value, so the output can have fewer entries than the input.
            out.put(prefix + key + hex, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Scatters the first 64 characters into 6 buckets and returns weighted counts. Each character
     * adds between 1 and 4 to one bucket, so the sum of the array lies between n and 4n; null or
     * empty text gives all zeros.
     */
    public int[] bucketCounts(String text) {
        int x0 = Integer.reverse(seed) ^ 0xec7d0ea;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] b = new int[6];
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the clamped prefix backwards, so a text longer than 64
            // characters is read from character 63 down to 0.
            char c = text.charAt(n - 1 - i);
            int x1 = x0 ^ seed;
            x0 = x1 + 247976170 ^ Integer.reverseBytes(x1);
            for (int j = 0; j < 4; j++) {
                // For j = 0 the test is always false, so the else branch runs first. For j from 1
                // to 3 it is true unless x1 + j overflows, for example when x1 is
                // Integer.MAX_VALUE and j is 1.
                if (x1 + j > x1) x1 += x0 + c;
                else x0 -= x1 >> (j & 0x1f);
            }

            int h = x1 ^ Integer.rotateLeft(247976170, 15) ^ x0;
            // Masking with 0x7fffffff makes the dividend non-negative, so the index is 0..5; for h
            // = -7 the masked value is 2147483641 and 2147483641 % 6 = 1.
            b[(h & 0x7fffffff) % 6] += (x0 & 3) + 1;
        }

        return b;
    }

    /**
     * Hashes up to the first 32 longs, in order, into a single long; a null or empty array returns
     * a value built from the initial state alone.
     */
    public long mixLongs(long[] items) {
        int state = seed;
        int x0 = 247975729;
        int x1 = Integer.reverse(state) ^ 0xec7cf31;
        int n = items == null ? 0 : Math.min(items.length, 32);
        for (int i = 0; i < n; i++) {
            long v = items[i];
            // Folds the high and low 32-bit halves together by xor, so both halves affect the mix;
            // v = 0x0000000100000002L gives folded = 3.
            int folded = (int) (v ^ v >>> 32);
            for (int j = 0; j < 4; j++) {
                state -= Integer.rotateLeft(state, seed & 0x1f);
            }

            x0 += (state + seed) * 321;
            int t = state - (x0 + folded ^ state + seed);
            int shift = x0 & 0x1f;
            // The shift is applied before the mask, so any shift of 2 or more clears the low two
            // bits and sel is 0. Other selectors occur only when x0's low five bits are 0 or 1.
            int sel = t << shift & 3;
            if (sel == 0) {
                t = (t + x1) * 335 ^ Integer.rotateLeft(x1, folded & 0x1f);
            } else if (sel == 1) {
                x0 ^= (Integer.lowestOneBit(seed) ^ x0) - (x0 + t) * 197;
            } else if (sel == 2) {
                t -= Integer.reverse(t) ^ t;
            } else {
                x1 -= x1 >> shift;
            }

            state = t ^ (Integer.reverse(t) ^ t);
        }

        // Packs two 32-bit words: the shifted word fills the high half and x0 & 0xffffffffL the
        // low half, so the low 32 bits of the result always equal x0. A high word of 1 with x0 =
        // -1 gives 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(x0, 20) + x1 ^ state) << 32 ^ x0 & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, count)) longs; a negative count yields an empty list. The full
     * count, even above 64, still enters the initial state through seed ^ count, so counts 64 and
     * 100 give different lists of the same length.
     */
    public List<Long> expandSeeds(int count) {
        int x1 = seed ^ count;
        Integer.reverseBytes(x1);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        int x0 = 247976179;
        for (int i = 0; i < n; i++) {
            // j runs from n - 1 down to 0, so the same position gets different values for
            // different list lengths.
            int j = n - 1 - i;
            int t = x1 + x0 + Integer.rotateRight(x0, x0 & 0x1f);
            int u = x0 ^ x0 * j;
            for (int k = 3; k > 0; k--) {
                x1 += ((u | seed) ^ u & 0x15a) - (t + j);
                t += u - x1 + (Integer.highestOneBit(seed) ^ u);
            }

            int w = u + ((seed ^ x1) - ((j | u) ^ u & 0x2c2));
            x0 = w - w * w;
            for (int k = 4; k > 0; k--) {
                x1 = Integer.rotateLeft(x1 ^ x0 * t, (k - 1) & 0x1f) ^ Integer.rotateRight(x0, t & 0x1f);
            }

            out.add((long) (Integer.rotateLeft(x0, 24) + t ^ x1) << 32 ^ x0 & 0xffffffffL);
        }

        return out;
    }

    /**
     * Like mixLongs, this clamps to 32 longs, but it walks them from the last clamped element to
     * the first with a different update rule.
     */
    public long foldLongs(long[] items) {
        int state = seed;
        int x0 = 247976616;
        int x1 = Integer.reverse(state) ^ 0xec7d2a8;
        int n = items == null ? 0 : Math.min(items.length, 32);
        for (int i = 0; i < n; i++) {
            long v = items[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            state += x0 * seed;
            int t = (x1 ^ seed) - x1 * state;
            int u;
            if (((x0 | seed) ^ x0 & 0x22e) == 23) {
                u = x0 ^ state ^ x0;
                t += t ^ seed;
            } else u = x0 - ((Integer.reverseBytes(state) ^ state) - (state + state));

            int w = (Integer.bitCount(t) ^ t) + (state + state);
            x0 = u ^ (state + u) * 853;
            // x0 - x0 is zero, so x1 becomes the wrapping negation of (w & 0x3b1 ^ (folded | w)).
            x1 = x0 - x0 - (w & 0x3b1 ^ (folded | w));
        }

        return (long) (Integer.rotateLeft(x0, 9) - x1 ^ state) << 32 ^ x0 & 0xffffffffL;
    }

    /**
     * Chains up to the first 32 longs in order; each element updates state before x0 and x1 are
     * derived from it, so later elements depend on all earlier ones.
     */
    public long chainLongs(long[] items) {
        int state = seed;
        int x0 = 247976211;
        int x1 = Integer.bitCount(state) ^ 0xec7d113;
        int n = items == null ? 0 : Math.min(items.length, 32);
        for (int i = 0; i < n; i++) {
            long v = items[i];
            int folded = (int) (v ^ v >>> 32);
            state += (state + folded) * 81;
            int t = x0 - (state ^ x1 ^ (Integer.bitCount(seed) ^ x0));
            int u = x1 & 0x55 ^ (seed | x1);
            x0 = (state ^ folded) + (state >> (t & 0x1f));
            // This branch is taken only when x0 exactly equals (2 * state) * 325 after wrapping;
            // otherwise x1 is rebuilt from u and x0.
            if ((state + state) * 325 == x0) {
                int w = folded + state;
                x1 = u + w;
                x0 = (Integer.reverseBytes(x0) ^ x0) + w;
            } else {
                x1 = u + (x0 + u) * 619;
            }

            // Four passes with rotate distances 4, 3, 2 and 1; on each pass x1 is recomputed only
            // if the rotated state matches it exactly, otherwise state absorbs x1 and x0.
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateRight(state, j & 0x1f) == x1) x1 = (Integer.reverse(x0) ^ x0) + (x0 - seed);
                else state ^= (state + x1) * 9 ^ state * x0;
            }

        }

        return (long) (Integer.rotateLeft(x0, 1) + x1 ^ state) << 32 ^ x0 & 0xffffffffL;
    }

    /**
     * Returns one long per input element (up to 32) holding a running total that is decreased by
     * each element's packed hash; a null or empty input gives an empty array.
     */
    public long[] cumulativeLongs(int[] input) {
        int state = seed;
        int x0 = 247976070;
        int x1 = Integer.reverseBytes(state) ^ 0xec7d086;
        int n = input == null ? 0 : Math.min(input.length, 32);
        // The output has exactly n slots, so an input longer than 32 elements is cut to its first
        // 32.
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int[] arr = new int[3];
            arr[0] = x1 ^ seed;
            arr[1] = (seed + state) * 597;
            arr[2] = x0 >>> (x1 & 0x1f);
            for (int k = 0; k < 3; k++) {
                x0 -= (arr[k] + x1) * 843;
            }

            int t = x1 * v;
            int u = Integer.highestOneBit(state) ^ state;
            x0 = Integer.rotateLeft(state, x0 & 0x1f) + u;
            x1 = t - seed ^ t + state;
            // acc is subtracted from, not added to, with long wraparound. If the packed values for
            // two elements were 5 and 7, out would be {-5, -12}.
            acc -= (long) (Integer.rotateLeft(x0, 31) ^ state ^ x1) << 32 ^ x0 & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Pure function of v and seed. It starts from seed ^ v, mixes for three rounds and returns an
     * int.
     */
    public int scrambleInt(int v) {
        int x0 = seed ^ v;
        int x1 = Integer.reverse(x0) ^ 0xec7d2ba;
        int x2 = x1 ^ 247976634 - x1 - seed * x1;
        // i takes the values 3, 2 and 1, so x0 * (i - 1) is zero on the last round; that round
        // xors x0 * x2 into x2 unless x2 is itself zero.
        for (int i = 3; i > 0; i--) {
            if (x0 * (i - 1) != x2) x2 ^= x0 * x2;
            else x0 -= -1566462172;
        }

        int t = x0 - (Integer.lowestOneBit(247976634) ^ x2 ^ seed + x2);
        int u = 247976634 + ((Integer.bitCount(t) ^ x2) + ((x2 | x2) ^ x2 & 0x1a3));
        return t ^ Integer.rotateLeft(u, 14) - (x2 ^ u * u - (u - v));
    }

    /**
     * Pure function of v and seed. v enters both through the starting value seed ^ v and through
     * its byte-reversed form in t.
     */
    public int mixInt(int v) {
        int x0 = seed ^ v;
        int x1 = Integer.bitCount(x0) ^ 0xec7cfcf;
        int x2 = x0 + (7567 - x0 * x0);
        Integer.rotateRight(x1, x2 & 0x1f);
        for (int i = 0; i < 3; i++) {
            // Three rounds of x2 ^= x2 + x1 with x1 fixed, so x2 changes but x1 keeps its starting
            // value.
            x2 ^= x2 + x1;
        }

        int t = x1 - x2 * 247975887 - (Integer.reverseBytes(v) ^ 0xec7cfcf);
        return Integer.rotateLeft(247975887, 31) - t ^ x2;
    }

    /**
     * Builds min(64, max(0, count)) packed longs. State carries from one position to the next, and
     * i feeds the subtraction in w and the shift of u.
     */
    public List<Long> generateSequence(int count) {
        int x1 = seed ^ count;
        int x0 = 247976522;
        int x2 = Integer.bitCount(x1) ^ 0xec7d24a;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = x2 ^ (x1 << (seed & 0x1f) ^ x1 << (seed & 0x1f));
            int u = x1 - ((x1 + x0) * 249 ^ (Integer.lowestOneBit(t) ^ x0));
            x2 = t ^ (u ^ u);
            for (int k = 4; k > 0; k--) {
                int w = x2 + (u - i - ((x2 | x0) ^ x2 & 0x4f));
                x2 = w + ((x0 + k) * 985 + (Integer.bitCount(w) ^ u));
            }

            x1 = u ^ u >> (i & 0x1f);
            for (int j = 1; j > 0; j--) {
                // The loop body runs exactly once, with j = 1, so (j - 1) in the else branch is
                // zero.
                if (x0 - seed > 12) x0 -= Integer.rotateLeft(x1, x1 & 0x1f);
                else x1 ^= (seed + x2) * 627 ^ ((x2 | (j - 1)) ^ x2 & 0xf4);
            }

            out.add((long) (Integer.rotateLeft(x0, 28) ^ x1 ^ x2) << 32 ^ x0 & 0xffffffffL);
        }

        return out;
    }

    /**
     * Hashes a matrix clamped to 16 rows and 16 columns per row into one long. Null rows are
     * skipped and leave the state unchanged, so a null row and a missing row have the same effect.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int x0 = 247976546;
        int x1 = Integer.bitCount(state) ^ 0xec7d262;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = matrix[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read from cols - 1 down to 0, so the last clamped column of each row
                // is mixed first; values past column 16 are ignored.
                int v = matrix[i][cols - 1 - j];
                int rotated = Integer.rotateLeft(x0, seed & 0x1f);
                int t = x1 ^ x1 - seed;
                x1 = t ^ seed * t - (v + state);
                for (int k = 3; k > 0; k--) {
                    x1 = (x1 ^ ((state | state) ^ state & 0x75)) - (state >> (seed & 0x1f));
                }

                x0 = rotated - ((state | x1) ^ state & 0x8b);
                state ^= (x0 & 0x32a ^ x0) + Integer.rotateLeft(x0, state & 0x1f);
            }

        }

        return (long) (Integer.rotateLeft(x0, 30) ^ state ^ x1) << 32 ^ x0 & 0xffffffffL;
    }

    /**
     * Produces one output byte per input byte, up to 32; the salt argument and seed together set
     * the initial x1, so different salts give different outputs for the same bytes.
     */
    public byte[] xorBytes(byte[] bytes, int salt) {
        int x0 = 247975786;
        int x1 = Integer.reverseBytes(salt ^ seed) ^ 0xec7cf6a;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int t = x1 + x0 - (Integer.reverse(x1) ^ x1);
            int u = t + (x0 + t);
            x0 -= u * b - (x0 + u) * 213;
            for (int j = 4; j > 0; j--) {
                // The comparison picks between shifting x1 left by the byte's low five bits and a
                // multiply of x0 + u; four passes, with j - 1 going from 3 to 0.
                x1 ^= x0 + (j - 1) <= u ? x1 << (b & 0x1f) : (x0 + u) * 201;
            }

            // b is a signed byte, so b & 0x1f still yields 0..31; for example, (byte) 0xF0 is -16
            // and -16 & 0x1f is 16.
            x1 += Integer.rotateLeft(x1, b & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x0, 26) + x1 ^ u);
        }

        return out;
    }

    /**
     * Same clamping as hashMatrix (16 rows, 16 columns, null rows skipped), but columns are read
     * in order, and each element's low five bits serve as a rotate and shift distance.
     */
    public long hashMatrixIndexed(int[][] matrix) {
        int state = seed;
        int x0 = 247976263;
        int x1 = Integer.reverse(state) ^ 0xec7d147;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = matrix[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int t = x1 ^ (x1 + x0) * 975;
                int shift = v & 0x1f;
                if (Integer.rotateRight(t, shift) < state) {
                    t = (t & 0x31 ^ (t | x0) ^ Integer.rotateRight(state, shift)) + ((seed | x0) ^ x0 & 0x2b7);
                } else {
                    state ^= (t | t) ^ t & 0x351 ^ (x0 + state) * 195;
                }

                int u = x0 - (seed + t) * 455;
                state -= (u | u) ^ u & 0xd;
                int w = state * t;
                // w < state compares the wrapped product state * t with state itself, so the
                // branch depends on overflow and sign as well as size.
                if (w < state) x1 = t - ((t >> shift) - (u + v) * 929);
                else x1 = t ^ (state + u) * 509 - w;
                x0 = u - (((v | x1) ^ x1 & 0x24c) + Integer.rotateRight(u, u & 0x1f));
            }

        }

        return (long) (Integer.rotateLeft(x0, 5) ^ state ^ x1) << 32 ^ x0 & 0xffffffffL;
    }

    /**
     * Pure function of v and seed, with two rounds in which x3 and x4 each change depending on a
     * rotate comparison.
     */
    public int mixSeed(int v) {
        int x0 = v ^ seed;
        int x1 = Integer.bitCount(x0) ^ 0xec7d020;
        int x2 = 247975968 + ((247975968 << (x0 & 0x1f)) + x0 * seed);
        int x3 = (x0 | x2) ^ x2 & 0x2e2;
        int x4 = x2 - (x3 << (seed & 0x1f));
        int x5 = x1 + x1 * x3;
        for (int i = 2; i > 0; i--) {
            if (Integer.rotateLeft(x3, x5 & 0x1f) > x5) x4 -= (x4 >>> (x3 & 0x1f)) - (x4 - x4);
            else x3 = Integer.rotateLeft(x5, x3 & 0x1f) + (x4 + x3);
        }

        return x3 ^ Integer.rotateLeft(x4, 17) + x5;
    }

    /**
     * Returns the mixed value of each of up to 32 inputs, sorted; the result holds mixed values,
     * not the original inputs, and the mixing state carries over from one element to the next.
     */
    public int[] sortMixed(int[] input, boolean descending) {
        int state = seed;
        int x0 = 247975682;
        int x1 = Integer.reverse(state) ^ 0xec7cf02;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = x0 + ((x0 | state) ^ x0 & 0x3c0);
            state ^= t - state;
            x1 = t + x1 + (x1 ^ Integer.highestOneBit(t));
            // Compares t with its lowest set bit cleared against the input v, so the input's size
            // picks which update runs.
            if ((Integer.lowestOneBit(t) ^ t) <= v) {
                x0 = Integer.rotateRight(x1, state & 0x1f);
                x1 -= (x0 + state) * 533 ^ x1 * x1;
            } else {
                x0 = Integer.lowestOneBit(x1) ^ t ^ v * x1 ^ t;
            }

            Integer.lowestOneBit(seed);
            Integer.reverse(x1);
            for (int j = 0; j < 2; j++) {
                x1 += x0 >> (seed & 0x1f) ^ ((x0 | x0) ^ x0 & 0x1bf);
            }

            out[i] = Integer.rotateLeft(x0, 17) + x1 ^ state;
        }

        // Selection sort on at most 32 values: each pass finds the smallest (or, when descending,
        // the largest) value in the tail and swaps it into position i.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }

            }

            // When best equals i, the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output has the same
     * length as the clamped input.
     */
    public String encodeChars(String text) {
        int state = seed;
        int x0 = 247975688;
        int x1 = Integer.bitCount(state) ^ 0xec7cf08;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            x0 = state - (x0 ^ ((x1 | seed) ^ x1 & 0x297)) + (Integer.highestOneBit(seed) ^ state);
            state += x1 - x1 - Integer.rotateRight(x1, state & 0x1f);
            int r = (Integer.reverse(x1) ^ state) & 3;
            if (r == 0) {
                x1 += seed + x1 - (Integer.lowestOneBit(x1) ^ x1);
            } else if (r == 1) {
                x0 -= (Integer.reverse(x1) ^ state) + (x0 - seed);
            } else if (r == 2) {
                state = Integer.rotateRight(state, seed & 0x1f);
            } else {
                x1 += Integer.reverseBytes(seed) ^ state ^ x1 << (seed & 0x1f);
            }

            x1 -= (state ^ x1) + ((seed | x0) ^ x0 & 0xc8);
            if (state << (x0 & 0x1f) < x0) {
                state += Integer.reverseBytes(c) ^ x1 ^ (Integer.reverse(seed) ^ x0);
            } else {
                x0 ^= state >>> 1 ^ (state ^ state);
            }

            // The low six bits plus 32 keep every output character in the range 32..95, the
            // printable ASCII run from space to underscore.
            sb.append((char) (((Integer.rotateLeft(x0, 23) + x1 ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into pieces whose boundaries depend on the mixing state.
     * Characters are read from the end, so each piece is reversed; "abc" with no split gives
     * ["cba"]. Null or empty text gives an empty array.
     */
    public String[] splitHashed(String text) {
        int state = seed;
        int x0 = 247976342;
        int x1 = Integer.reverse(state) ^ 0xec7d196;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Because the loop runs backwards, joining the returned pieces gives the reverse of
            // the clamped prefix.
            char c = text.charAt(n - 1 - i);
            x1 += x1 + x0 ^ (Integer.reverse(state) ^ state);
            x0 = x0 + (x1 - seed) - (Integer.rotateLeft(x1, seed & 0x1f) ^ x1 * state);
            // The type comes from x1 ^ c masked to two bits, so the character value helps choose
            // which state word changes.
            int type = (x1 ^ c) & 3;
            switch (type) {
              case 0:
                x1 ^= state + x1;
                break;
              case 1:
                x1 -= x1 + x0 ^ Integer.rotateRight(state, x1 & 0x1f);
                break;
              case 2:
                x0 = state + c;
                break;
              case 3:
                state ^= x1 - c;
                break;
              default:
                x0 += (x1 | c) ^ x1 & 0x132 ^ Integer.rotateRight(x0, state & 0x1f);
            }

            int[] parts = {x1 - seed, Integer.rotateLeft(x1, c & 0x1f), x0 - state};
            for (int k = 0; k < 3; k++) {
                int p = parts[k];
                state -= (p + x0) * 441 ^ (x0 + p) * 307;
            }

            state = state - c ^ x1 << (seed & 0x1f);
            int full = Integer.rotateLeft(x0, 21) + x1 ^ state;
            sb.append(c);
            // A piece ends after the current character whenever the low three bits of the mixed
            // word are zero.
            if ((full & 7) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }

        }

        // Any trailing characters that did not end on a boundary become a final piece, so no
        // character is lost.
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Groups up to 32 inputs, read from last to first, into buckets 0..5. The TreeMap lists bucket
     * keys in ascending order and holds only buckets that received something.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int state = seed;
        int x0 = 247976105;
        int x1 = Integer.reverse(state) ^ 0xec7d0a9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            int t = x0 + (x0 + x0) * 889;
            int u = (state & 0x29a ^ (state | v)) + seed * x1;
            state = u ^ (u + t) * 855 + (x1 ^ v);
            for (int j = 3; j > 0; j--) {
                x1 ^= seed + state;
                t += (x1 + state) * 199 + x1 * t;
            }

            x0 = t ^ x1 + v;
            // Masking before % 6 keeps the bucket in 0..5 even when the mixed word is negative.
            int bucket = ((Integer.rotateLeft(x0, 2) - x1 ^ state) & 0x7fffffff) % 6;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                m.put(bucket, list);
            }

            // Each list stores v ^ x1 rather than v, so the original inputs cannot be read back
            // from the map without x1.
            list.add(v ^ x1);
        }

        return m;
    }

    /**
     * Hashes up to the first 32 longs in order into a packed long, using the same folding of
     * halves as mixLongs.
     */
    public long hashLongs(long[] items) {
        int state = seed;
        int x0 = 247975697;
        int x1 = Integer.bitCount(state) ^ 0xec7cf11;
        int n = items == null ? 0 : Math.min(items.length, 32);
        for (int i = 0; i < n; i++) {
            long v = items[i];
            int folded = (int) (v ^ v >>> 32);
            // The test fails only when seed ^ state equals state, that is when seed is zero; with
            // a nonzero seed the first branch always runs.
            if ((seed ^ state) != state) {
                x0 += (Integer.reverseBytes(x1) ^ state) - (x0 + folded);
                x1 = Integer.rotateRight(state, x0 & 0x1f) - (x1 - x1);
            } else x0 += Integer.reverse(state) ^ state;
            for (int j = 4; j > 0; j--) {
                if ((state + seed) * 703 >= x1) x1 += x1 << (state & 0x1f);
                else state -= Integer.reverse(seed) ^ x1;
            }

            state = ((seed | x0) ^ x0 & 0x2ba)
                    - (Integer.reverse(((x1 | folded) ^ x1 & 0xa1) - ((x1 | x1) ^ x1 & 0x3a3) + x1 * x0) ^ x1);
        }

        return (long) (Integer.rotateLeft(x0, 28) + x1 ^ state) << 32 ^ x0 & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, in order, over 16 buckets; each character adds 1 to 4 to
     * one bucket.
     */
    public int[] charHistogram16(String text) {
        int state = seed;
        int x0 = 247976643;
        int x1 = Integer.bitCount(state) ^ 0xec7d2c3;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] b = new int[16];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int r = x1 ^ x0 * seed;
            if ((x0 + seed) * 775 < state) state = x0 ^ x0;
            else r += x0 >> (seed & 0x1f) ^ r >>> (x0 & 0x1f);
            x0 ^= x0 * r - (x0 + state);
            for (int j = 2; j > 0; j--) {
                if (Integer.rotateLeft(state, j & 0x1f) <= 12) r += Integer.rotateLeft(x0, seed & 0x1f);
                else r = r << (r & 0x1f) ^ Integer.rotateRight(x0, seed & 0x1f);
            }

            x1 = r ^ x0 + c + (x0 >> (c & 0x1f));
            // The masked word taken modulo 16 gives an index from 0 to 15; the added weight (x1 &
            // 3) + 1 comes from the character-dependent x1.
            b[((Integer.rotateLeft(x0, 12) ^ state ^ x1) & 0x7fffffff) % 16] += (x1 & 3) + 1;
        }

        return b;
    }

    /**
     * Like charHistogram16 but with 15 buckets and the characters read from last to first, so both
     * the bucket layout and the weights differ.
     */
    public int[] charHistogram15(String text) {
        int state = seed;
        int x0 = 247975864;
        int x1 = Integer.reverse(state) ^ 0xec7cfb8;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] b = new int[15];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int r = x1 ^ ((x0 | x0) ^ x0 & 0x1ca);
            for (int j = 3; j > 0; j--) {
                int t = x0 ^ (x0 ^ state) + (r + c) * 285;
                x0 = t + (t + t);
            }

            int w = r + ((x0 ^ r) - (r << (r & 0x1f)));
            state ^= (x0 | state) ^ x0 & 0x5d;
            x1 = Integer.rotateLeft(w, w & 0x1f) + (c + state) * 5;
            b[((Integer.rotateLeft(x0, 17) + x1 ^ state) & 0x7fffffff) % 15] += (x1 & 3) + 1;
        }

        return b;
    }

    /**
     * Pure function of input and seed: three conditional rounds on x1 and x2, then three derived
     * words xored together.
     */
    public int mixValue(int input) {
        int x0 = input ^ seed;
        int x1 = Integer.bitCount(x0) ^ 0xec7cfcd;
        int x2 = 247975885;
        for (int j = 3; j > 0; j--) {
            if (((x1 | seed) ^ x1 & 0x362) < x1) x2 <<= x2 & 0x1f;
            else x1 += x0 >> (j & 0x1f);
        }

        int t = x0 ^ ((x0 | seed) ^ x0 & 0x56) - (x0 - x0) ^ x2 << (seed & 0x1f);
        int u = x1 ^ (Integer.reverse(x2) ^ t) - (Integer.bitCount(seed) ^ x2);
        int w = u ^ (u ^ u) - Integer.rotateRight(u, x2 & 0x1f);
        return t ^ Integer.rotateLeft(x2, 11) ^ w;
    }

    /**
     * Mixes a, b and seed into w and u, adds a small offset from each to |a| and |b|, and returns
     * the greatest common divisor of the two adjusted values xored with a mix word.
     */
    public long gcdHash(int a, int b) {
        int c = a ^ b ^ seed;
        int x0 = Integer.bitCount(c) ^ 0xec7d25f;
        int x1 = 247976543;
        for (int j = 0; j < 2; j++) {
            if (x0 * x0 >= 14) c -= (x0 + c) * 977;
            else x1 = c - c;
        }

        int t = c - x1 * x1;
        int u = x1 - (Integer.reverseBytes(x0) ^ x0);
        int w = (t ^ (Integer.bitCount(t) ^ x0) - (u + u) * 661) + x0 ^ (Integer.reverse(a) ^ u);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing (its magnitude
        // becomes 2147483648). Adding 1 makes av and bv at least 1, so the loop below always runs
        // and ends with av at least 1.
        long av = Math.abs((long) a) + (w & 0xff) + 1L;
        long bv = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (bv != 0) {
            long r = av % bv;
            av = bv;
            bv = r;
        }

        // The int expression is sign-extended to long before the xor, so a negative mix word flips
        // all of the high 32 bits of av.
        return av ^ (w ^ Integer.rotateLeft(u, 27) + x0);
    }

    /**
     * Maps up to 32 input bytes to output bytes under the key v; each byte's low five bits steer a
     * shift, so the same byte value can map differently at different positions.
     */
    public byte[] scrambleBytes(byte[] bytes, int v) {
        int x0 = v ^ seed;
        int x1 = Integer.reverse(x0) ^ 0xec7cf5e;
        int x2 = 247975774;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int t = x1 + Integer.rotateLeft(x0, x2 & 0x1f);
            for (int k = 0; k < 2; k++) {
                x0 ^= x0 >>> (x0 & 0x1f);
            }

            int u = t + (x2 - seed ^ (t ^ t));
            int w = (u | b) ^ u & 0x14e;
            x1 = u ^ ((u | u) ^ u & 0xe1) - u * b;
            x2 = w ^ (x1 >> (b & 0x1f) ^ (w + x1) * 271);
            for (int j = 3; j > 0; j--) {
                x0 = x2 * j - ((x0 ^ (x0 ^ x0)) >>> (j & 0x1f));
            }

            // Only the low 8 bits of the combined word are kept for each output byte.
            out[i] = (byte) (Integer.rotateLeft(x2, 8) - x1 ^ x0);
        }

        return out;
    }

    /**
     * Builds a mixed value for each of up to 32 inputs, then sorts those values. As in sortMixed,
     * the originals are not returned.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int x0 = Integer.bitCount(state) ^ 0xec7d2ab;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = x0 ^ Integer.rotateLeft(247976619, state & 0x1f);
            int u = t - (Integer.rotateRight(state, t & 0x1f) + (t - seed)) ^ state + 247976619;
            for (int k = 0; k < 2; k++) {
                // The test on u ^ k chooses between setting state to the constant (state - state
                // is dropped) and rotating state by its own low five bits.
                if ((u ^ k) <= k) state -= state - 247976619;
                else state = Integer.rotateLeft(state, state & 0x1f);
            }

            x0 = (u ^ state * u - v * u) + (Integer.bitCount(seed) ^ state);
            out[i] = Integer.rotateLeft(247976619, 1) - x0 ^ state;
        }

        // Selection sort that works exactly as the one in sortMixed.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }

            }

            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces; a piece ends when bit
     * 2 of the mixed word is clear. As in splitHashed, each piece holds its characters in reverse
     * order.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int x0 = 247976337;
        int x1 = Integer.bitCount(state) ^ 0xec7d191;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int p = state | x1;
            int x2 = state - ((state & 0x2d ^ p) + (p ^ x1 & 0x185));
            for (int j = 0; j < 3; j++) {
                x1 = (x0 | x0) ^ x0 & 0x9e;
                x0 -= (x0 >>> (seed & 0x1f)) + (x0 >> (j & 0x1f));
            }

            x0 = ((x0 | x0) ^ x0 & 0x2eb) - (x0 + x2);
            if (x2 >> 1 == x1) x1 -= (x0 | x0) ^ x0 & 0x349;
            else x0 += (x2 | x0) ^ x2 & 0x14 ^ (Integer.highestOneBit(seed) ^ x1);
            x1 ^= Integer.rotateRight(x0, seed & 0x1f);
            state = x2 ^ x2 - c - (x1 + x1);
            sb.append(c);
            // Testing a single bit splits after about half of the characters on average, so pieces
            // tend to be short.
            if (((Integer.rotateLeft(x0, 21) + x1 ^ state) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }

        }

        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Counts keys made from each trimmed token plus a hex digit pair, over the first 32 tokens;
     * the map keeps first-insertion order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int x0 = 247975811;
        int x1 = Integer.reverse(state) ^ 0xec7cf83;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            // A null token contributes hash 0 here and an empty string to its key. The hash is
            // taken from the untrimmed token, so " a" and "a" mix differently.
            int th = tokens[i] == null ? 0 : tokens[i].hashCode();
            x0 += (x0 + state) * 179 + (state ^ Integer.highestOneBit(state));
            int shift = x0 & 0x1f;
            int m1 = ((x0 | x1) ^ x0 & 0x42) + Integer.rotateLeft(x0, shift) ^ x1;
            int m1Shift = m1 & 0x1f;
            Integer.rotateRight(x0, m1Shift);
            Integer.rotateLeft(x0, m1Shift);
            for (int j = 0; j < 4; j++) {
                m1 ^= (x0 << (m1 & 0x1f)) + (Integer.lowestOneBit(x0) ^ m1);
            }

            state = (m1 | th) ^ m1 & 0x364;
            x1 = m1 - (Integer.rotateRight(m1, seed & 0x1f) ^ Integer.rotateLeft(state, shift));
            // The suffix is a value 0..31 written as "0" to "1f". Different tokens can meet on one
            // key, for example "a" with suffix "11" and "a1" with suffix "1", and their counts
            // then merge.
            String k = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(x0, 26) ^ state ^ x1) & 0x1f);
            Integer cur = m.get(k);
            // The first occurrence of a key stores 1; later occurrences add one to the stored
            // count.
            m.put(k, cur == null ? 1 : cur + 1);
        }

        return m;
    }

    /**
     * Hashes the first 64 characters, read from last to first, under the given salt. Empty or null
     * text returns a value built from the starting words alone.
     */
    public int hashString(String text, int salt) {
        int x0 = 247976097;
        int x2 = salt ^ seed;
        int x1 = Integer.reverseBytes(x2) ^ 0xec7d0a1;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            x1 ^= (x0 | x1) ^ x0 & 0x2f9;
            x0 = x0 ^ x0 * x2 + Integer.rotateRight(x1, x2 & 0x1f) ^ (x2 ^ x2);
            for (int j = 0; j < 4; j++) {
                // The inner test runs four times per character; when it holds, x0 is overwritten
                // by x2 ^ c, and the character's value enters the state here and in the rotate
                // distance below.
                if (x1 - seed <= 9) x0 = x2 ^ c;
                else x1 = (Integer.lowestOneBit(x0) ^ x0) + (x0 >>> (j & 0x1f));
            }

            int t = x2 ^ Integer.highestOneBit(x2) ^ (Integer.highestOneBit(x1) ^ x1);
            x2 = t + (((x1 | t) ^ x1 & 0x1e9) + Integer.rotateRight(t, c & 0x1f))
                    + (Integer.lowestOneBit(x0) ^ x0);
        }

        return Integer.rotateLeft(x0, 6) - x1 ^ x2;
    }

    /**
     * Produces min(64, max(0, count)) packed longs; j counts down from n - 1 and, together with
     * the evolving x0, x1 and x2, makes each key depend on the list length.
     */
    public List<Long> generateKeys(int count) {
        int x0 = 247976536;
        int x2 = seed ^ count;
        int x1 = Integer.reverseBytes(x2) ^ 0xec7d258;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            int t = x2 - (x0 ^ j);
            int u = (seed + x1) * 43;
            int shift = x0 & 0x1f;
            int w = t + (u + Integer.rotateLeft(t, shift));
            x2 = w ^ (w ^ j ^ (Integer.highestOneBit(x0) ^ x1));
            // x1 - x1 is zero, so this subtracts (x1 + j) * 25 from x1.
            x1 -= x1 - x1 + (x1 + j) * 25;
            // The selector is masked to two bits, so it picks one of the four numbered branches.
            int sel = Integer.rotateLeft(x0, shift) & 3;
            if (sel == 0) {
                x1 -= x1 << (x1 & 0x1f) ^ (x1 ^ x2);
            } else if (sel == 1) {
                x2 ^= Integer.rotateLeft(x0, x1 & 0x1f);
            } else if (sel == 2) {
                x0 ^= (x0 | x2) ^ x0 & 0x35f;
            } else if (sel == 3) {
                x0 += (seed + x0) * 567 ^ x0 + x1;
            } else {
                x2 -= x1 - j;
            }

            x0 = Integer.rotateRight(x0, seed & 0x1f);
            out.add((long) (Integer.rotateLeft(x0, 17) - x1 ^ x2) << 32 ^ x0 & 0xffffffffL);
        }

        return out;
    }

    /**
     * Same clamping and reverse reading as the other splitters, but returns a List; a piece ends
     * when bits 1 and 2 of the mixed word are both clear, which happens less often than the
     * single-bit tests elsewhere.
     */
    public List<String> chunkStringList(String text) {
        int state = seed;
        int x0 = Integer.reverse(state) ^ 0xec7d04f;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = x0 - (0xec7d04f ^ state ^ x0 * seed);
            int x1 = t + (247976015 + t ^ (Integer.lowestOneBit(seed) ^ t));
            for (int j = 2; j > 0; j--) {
                x1 = x1 ^ (x1 << (seed & 0x1f)) - Integer.rotateLeft(247976015, 15) ^ ((0xec7d04f | (j - 1)) ^ 0x48);
            }

            x0 = x1 ^ (x1 >>> (x1 & 0x1f)) - (x1 << (c & 0x1f));
            state = state - (((0xec7d04f | c) ^ 0x40) - (seed + state)) + (x0 + c) * 701;
            sb.append(c);
            if (((Integer.rotateLeft(247976015, 23) - x0 ^ state) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }

        }

        if (sb.length() > 0) list.add(sb.toString());
        // The list is returned directly rather than converted to an array.
        return list;
    }

    /**
     * Produces min(64, max(0, count)) packed longs. i sets the rotate distance of x1 and, through
     * highestOneBit, changes x0; for i = 0 that term is 0.
     */
    public List<Long> generateValues(int count) {
        int x0 = 247975785;
        int x2 = seed ^ count;
        int x1 = Integer.reverseBytes(x2) ^ 0xec7cf69;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = x0 * x2 + (x2 + x2);
            x1 += Integer.rotateRight(x1, i & 0x1f);
            for (int j = 2; j > 0; j--) {
                if (x2 - t > x2) x1 += x1 * i ^ (x1 ^ x2);
                else t += x1 * t;
            }

            int u = t ^ (t ^ x2) + Integer.rotateRight(t, seed & 0x1f);
            x0 = u - (Integer.highestOneBit(i) ^ u);
            out.add((long) (Integer.rotateLeft(x0, 14) + x1 ^ x2) << 32 ^ x0 & 0xffffffffL);
        }

        return out;
    }

    /**
     * Splits the first 64 characters in their original order, so joining the pieces gives back the
     * clamped prefix. A piece ends when bit 2 of the mixed word is clear.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int x0 = 247976459;
        int x1 = Integer.reverseBytes(state) ^ 0xec7d20b;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            for (int j = 4; j > 0; j--) {
                if (state << (x1 & 0x1f) >= (j - 1)) state = Integer.bitCount(seed) ^ x1 ^ ((x0 | seed) ^ x0 & 0x8a);
                else x1 -= Integer.reverse(seed) ^ x1;
            }

            x0 = x0 + (x0 - x1 + (x0 - state)) ^ state + x1;
            state += (state ^ x1) - (x0 >>> (seed & 0x1f));
            sb.append(c);
            // The boundary test runs after the current character has been appended, so each piece
            // is non-empty.
            if (((Integer.rotateLeft(x0, 27) - x1 ^ state) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }

        }

        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Groups up to 32 inputs, in order, into buckets 0..6 in a sorted TreeMap, storing v ^ x1 for
     * each element as groupByBucket does.
     */
    public Map<Integer, List<Integer>> groupByModulo7(int[] input) {
        int state = seed;
        int x0 = 247976164;
        int x1 = Integer.reverseBytes(state) ^ 0xec7d0e4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int j = 0; j < 3; j++) {
                state ^= (x1 + state) * 253 ^ state + v;
                x1 += seed + x1 + (state + x0);
            }

            x0 -= state * state ^ (x1 + state) * 437;
            x1 ^= (x0 + state) * 219;
            for (int k = 3; k > 0; k--) {
                if (((state | k) ^ state & 0x239) != x0) x0 += Integer.rotateRight(state, seed & 0x1f);
                else state <<= seed & 0x1f;
            }

            state ^= x1 - state ^ state + v;
            // Masking keeps the dividend non-negative, so the bucket is in 0..6.
            int bucket = ((Integer.rotateLeft(x0, 23) ^ state ^ x1) & 0x7fffffff) % 7;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                m.put(bucket, list);
            }

            list.add(v ^ x1);
        }

        return m;
    }

    /**
     * Pure function of a, b and seed. Because a and b enter first as b ^ a, swapping them changes
     * the result only through the reverseBytes(a) term.
     */
    public int combine(int a, int b) {
        int x0 = b ^ a ^ seed;
        int x1 = Integer.reverseBytes(x0) ^ 0xec7d21e;
        int x2 = 0xec7d21e ^ x1 + x1 - (x0 ^ 0xec7d21e);
        int x3 = x0 + ((x2 | x2) ^ x2 & 0x1be);
        for (int j = 3; j > 0; j--) {
            // x3 ^ x3 is zero and j is at least 1, so each of the three passes adds seed + x3 to
            // x2.
            if ((x3 ^ x3) >= j) x1 += Integer.reverseBytes(a) ^ x1;
            else x2 += seed + x3;
        }

        return Integer.rotateLeft(x2, 25) + (x1 + (x2 ^ x1)) ^ x3;
    }

    /**
     * Returns running totals, decreased by each element's packed hash, for up to 32 inputs; null
     * or empty input gives an empty array.
     */
    public long[] prefixSums(int[] input) {
        int x0 = 247976441;
        int x1 = Integer.reverseBytes(seed) ^ 0xec7d1f9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = x1 ^ x1;
            x0 = x0 * t ^ (Integer.reverse(seed) ^ t);
            int u = x1 >> (t & 0x1f);
            x1 += x1 << 1;
            int w = u - Integer.rotateRight(x1, u & 0x1f);
            for (int j = 1; j > 0; j--) {
                x0 ^= Integer.bitCount(w) ^ w ^ (x0 ^ x1);
                w ^= (Integer.highestOneBit(seed) ^ x0) + ((seed | x1) ^ x1 & 0x1b9);
            }

            // Under wrapping arithmetic, w - (x0 + w - (v + x0)) reduces to v, so the high word is
            // (rotateLeft(x0, 16) - x1) ^ v and acc is decreased by that packed value.
            acc -= (long) (Integer.rotateLeft(x0, 16) - x1 ^ w - (x0 + w - (v + x0))) << 32 ^ x0 & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Feeds v through HashMixer.mixInt first, then mixes that result with seed. A new HashMixer is
     * created on each call, so the result depends on whatever state that class sets up.
     */
    public int hashWithSeed(int v) {
        HashMixer mixer = new HashMixer();
        int mv = mixer.mixInt(v);
        int x0 = Integer.reverse(seed ^ mv) ^ 0xec7d08c;
        int x1 = 247976076 * x0 ^ x0 >> (mv & 0x1f);
        for (int i = 2; i > 0; i--) {
            if (((0xec7d08c | seed) ^ 0x88) <= 2) x1 += (x0 + x1) * 359 ^ (x1 ^ x1);
            else x1 ^= seed ^ x1 ^ ((x1 | x1) ^ x1 & 0x1bd);
        }

        int t = x0 - (x0 + 247976076 + (Integer.reverseBytes(247976076) ^ x0));
        return Integer.rotateLeft(247976076, 3) + t ^ x1 - (mv ^ 0xec7d08c);
    }

    /**
     * Hashes up to the first 32 longs in order; the selector (x0 + x0) & 3 picks which state word
     * absorbs each folded element.
     */
    public long mixLongArray(long[] items) {
        int state = seed;
        int x0 = 247976569;
        int x1 = Integer.reverseBytes(state) ^ 0xec7d279;
        int n = items == null ? 0 : Math.min(items.length, 32);
        for (int i = 0; i < n; i++) {
            long v = items[i];
            int folded = (int) (v ^ v >>> 32);
            int t = (x1 ^ x1 + state) - ((x0 ^ state + seed) - seed);
            x0 = state - t;
            x1 = t - (t * x0 + (t + t) * 21);
            int sel = x0 + x0 & 3;
            if (sel == 0) state -= Integer.rotateRight(x0, folded & 0x1f) - state * x1;
            else if (sel == 1) x1 -= (x1 << (seed & 0x1f)) + ((state | x1) ^ state & 0x166);
            else x1 ^= folded + state;
        }

        return (long) (Integer.rotateLeft(x0, 31) - x1 ^ state) << 32 ^ x0 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read from last to first, into reversed pieces; a piece ends
     * when bit 1 of the mixed word is clear.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int x0 = 247976060;
        int x1 = Integer.bitCount(state) ^ 0xec7d07c;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int bb = x0 - seed - (state ^ c);
            if (Integer.rotateRight(bb, seed & 0x1f) >= 0) x0 += bb - x0 + (bb ^ x1);
            else x0 -= (x0 + bb) * 525 ^ bb + x1;
            int t = Integer.rotateRight(x1, bb + (seed ^ bb) & 0x1f) ^ x0 >> (x0 & 0x1f);
            // t * c is a wrapping int product, so the branch can flip when it overflows or when c
            // is zero.
            if (t * c > c) {
                state = t ^ x0 - x1 - Integer.rotateLeft(x1, c & 0x1f);
                x0 ^= state * state;
            } else {
                state = (t + seed) * 339 ^ (t + c) * 791;
            }

            sb.append(c);
            if (((Integer.rotateLeft(x0, 20) - x1 ^ state) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }

        }

        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Maps up to 32 bytes to output bytes under key v; the two-bit selector decides how x2 absorbs
     * the step, and x2 feeds the next byte's x0.
     */
    public byte[] mixBytes(byte[] bytes, int v) {
        int x0 = 247976373;
        int x2 = v ^ seed;
        int x1 = Integer.reverseBytes(x2) ^ 0xec7d1b5;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int xe;
            // x1 * x1 wraps and can be negative, so the squared-value branch is not limited to
            // small x1.
            if (x1 * x1 < x0) {
                int t = x0 + (x0 + b) * 25;
                xe = t ^ Integer.reverseBytes(t);
            } else {
                xe = x0 + (x1 + x0);
            }

            int u = x1 ^ xe * xe + (Integer.reverseBytes(xe) ^ x1);
            x0 = (xe ^ b) + (x2 + x2);
            x1 = u + u;
            int sel = x0 + x1 & 3;
            if (sel == 0) {
                x2 += ((x1 | x2) ^ x1 & 0x205) + x1 * x2;
            } else if (sel == 1) {
                x2 += (Integer.lowestOneBit(x0) ^ x1) - ((seed | x1) ^ x1 & 0x10d);
            } else if (sel == 2) {
                x2 += b + x2;
            } else {
                x2 = ((seed | x2) ^ x2 & 0x30f) + (x2 ^ x0);
            }

            out[i] = (byte) (Integer.rotateLeft(x0, 9) + x1 ^ x2);
        }

        return out;
    }

    /**
     * Hashes up to 32 longs, from last to first. The state is mixed before each element's folded
     * value is used in a selector branch, so the element affects only the branch that runs.
     */
    public long hashLongSequence(long[] items) {
        int state = seed;
        int x0 = 247976188;
        int x1 = Integer.bitCount(state) ^ 0xec7d0fc;
        int n = items == null ? 0 : Math.min(items.length, 32);
        for (int i = 0; i < n; i++) {
            long v = items[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            for (int j = 0; j < 2; j++) {
                state -= x0 ^ x1;
            }

            x1 ^= (state | state) ^ state & 0x123 ^ Integer.rotateLeft(x0, x1 & 0x1f);
            int t = x1 * x1;
            int u = (x0 ^ t) + (x1 >>> (state & 0x1f));
            state ^= t + (x1 + u);
            x0 = u + (state + u);
            // The selector is masked to two bits and so takes one of the four numbered branches;
            // the element's folded value enters only in branches 0 and 1.
            int sel = Integer.rotateRight(state, x0 & 0x1f) & 3;
            if (sel == 0) {
                x1 = x1 & 0xe ^ (folded | x1);
            } else if (sel == 1) {
                x0 -= folded + x1 ^ state + x0;
            } else if (sel == 2) {
                x1 ^= (x1 | x0) ^ x1 & 0x11c;
            } else if (sel == 3) {
                x0 += (seed | state) ^ state & 0x25a;
            } else {
                state += (state + x1) * 107 + Integer.rotateRight(x0, state & 0x1f);
            }

        }

        return (long) (Integer.rotateLeft(x0, 22) ^ state ^ x1) << 32 ^ x0 & 0xffffffffL;
    }

    /**
     * Clamps like hashMatrix (16 by 16, null rows skipped) and reads columns from last to first;
     * each element updates state, x0 and x1 through a two-bit selector.
     */
    public long hashNestedInts(int[][] matrix) {
        int state = seed;
        int x0 = 247976383;
        int x1 = Integer.bitCount(state) ^ 0xec7d1bf;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = matrix[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                int t = state ^ (Integer.rotateRight(x1, x0 & 0x1f) ^ (Integer.reverseBytes(x1) ^ x1));
                int sel = (Integer.lowestOneBit(x1) ^ x0) & 3;
                if (sel == 0) {
                    x1 = (x1 + x1) * 643 - (x1 & 0x132 ^ (x1 | v));
                } else if (sel == 1) {
                    x1 ^= x0 * v;
                } else {
                    t += Integer.bitCount(v) ^ t ^ x1 + v;
                }

                state = t + ((x1 + v) * 221 + (x0 + v) * 269);
                x0 -= (state + x0) * 487 - (Integer.bitCount(v) ^ state);
                x1 = (seed + state) * 343;
            }

        }

        return (long) (Integer.rotateLeft(x0, 14) - x1 ^ state) << 32 ^ x0 & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs, from last to first. The folded value enters x1 directly and also sets
     * the rotate distance used to update state.
     */
    public long finalizeLongs(long[] items) {
        int state = seed;
        int x0 = 247976214;
        int x1 = Integer.reverse(state) ^ 0xec7d116;
        int n = items == null ? 0 : Math.min(items.length, 32);
        for (int i = 0; i < n; i++) {
            long v = items[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int t = x1 + ((x0 + state) * 831 ^ x0 - seed);
            x1 = t + (t ^ folded);
            int u = x0 + ((x1 ^ x0) - (state ^ x0));
            for (int j = 1; j > 0; j--) {
                u -= x1 * x1 ^ Integer.rotateRight(u, state & 0x1f);
                x1 ^= (x1 + u) * 573 + (state - state);
            }

            x0 = (u ^ seed) - (u + u) * 635;
            state += (seed ^ state) - Integer.rotateLeft(state, folded & 0x1f);
        }

        return (long) (Integer.rotateLeft(x0, 4) + x1 ^ state) << 32 ^ x0 & 0xffffffffL;
    }
}
