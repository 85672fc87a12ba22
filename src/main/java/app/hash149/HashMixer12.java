/*
 * Folds integers, doubles, strings, byte arrays and maps through running 32-bit states (h1, h2,
 * h3) that start from the public seed and built-in constants. Each routine builds its own local
 * state and no routine calls another, so the only state shared between calls is the seed field;
 * reassigning it changes every later result. Arrays and strings are read only up to fixed caps,
 * while prefixMapKeys copies every entry. Null arrays, strings and maps act as empty ones. mixInt
 * alone reaches outside the class, through Hasher2, before mixing.
 */
package app.hash149;

import app.hash62.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer mixing routines over arrays, strings and maps.
 *
 * Every routine starts from the instance seed and fixed constants, so equal
 * inputs give equal outputs. Arrays are capped at 32 (matrix rows and columns
 * at 16) elements and strings at 64 characters.
 */
public final class HashMixer12 {

    /**
     * Read at the start of every routine and again inside most loops, not just once. Because it is
     * public and mutable, one caller's assignment alters the results of all other callers sharing
     * the instance.
     */
    public int seed;
    public final long salt;

    /**
     * Gives every new instance the same starting seed, so fresh instances agree until one of them
     * has its seed reassigned.
     */
    public HashMixer12() {
        this.seed = 427792;
        this.salt = 858275131L;
    }

    /** Scales each double by a factor derived from its low bits and the running state. */
    public double[] mixDoubles(double[] input) {
        int bitCount = Integer.bitCount(seed);
        int h1 = 858275687;
        int h2 = bitCount ^ 0x33283f67;
        // Null gives an empty result; a longer input is cut to 32, so out never has more than 32
        // entries and later elements are ignored.
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 pattern, so the sign, exponent
            // and high mantissa bits do not reach the state; 1.0 and -1.0 feed the same bits
            // value.
            int bits = (int) Double.doubleToLongBits(input[i]);
            Integer.highestOneBit(h2);
            int t = h1 * h1;
            // Both sides wrap on overflow, so the branch follows the wrapped 32-bit values, not
            // the mathematical ones.
            if (h2 - h1 < t) {
                int u = t - (h2 + t) * 877;
                t = u ^ (bits + u) * 663;
            } else {
                h1 ^= t >> (h2 & 0x1f);
            }
            switch ((h1 ^ h1) & 3) {
                case 0: h1 -= Integer.rotateLeft(h1, h2 & 0x1f) - (t - seed); break;
                case 1: t = h1 & 0x3d7 ^ (h1 | h2); break;
                default: h2 += Integer.highestOneBit(h2) ^ h1;
            }
            h2 += h2 ^ t;
            int v = t - (h2 + seed) * 745;
            h1 += (seed | v) ^ v & 0x8a;
            // The multiplier is 1 to 128 (seven masked bits plus one) and the divisor is |h2| + 1,
            // at least 1. Casting to double before abs keeps Integer.MIN_VALUE from staying
            // negative. The factor is positive, so zero stays zero with its sign and infinities
            // and NaN pass through as they are.
            out[i] = input[i] * (((Integer.rotateLeft(h1, 13) ^ v ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /** Hashes an int matrix to a single long. */
    public long hashIntMatrix(int[][] m) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 858275217;
        int h3 = bitCount ^ 0x33283d91;
        // At most 16 rows and 16 columns per row are read. Null rows are skipped without touching
        // the state, and rows may differ in length.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][j];
                // Shift counts are masked to 0..31, matching what Java applies to int shifts.
                // lowestOneBit keeps only x's lowest set bit, so here x contributes just that bit,
                // or 0 when x is 0.
                int t = (h1 << (h1 & 0x1f)) - (Integer.lowestOneBit(x) ^ h3);
                h2 -= t - h2 - (t + h3);
                // Runs for k = 3, 2, 1. h2 can change on each pass, and the next comparison uses
                // the updated value.
                for (int k = 3; k > 0; k--) {
                    if ((h2 + h2) * 703 < k) {
                        h2 -= h3 - h2;
                    }
                }
                int u = h3 << (h3 & 0x1f);
                // Precedence groups this as (u - ((x ^ h2) - rotate)) XOR (seed + h2), because +
                // and - bind tighter than ^.
                h1 = u - ((x ^ h2) - Integer.rotateLeft(h2, u & 0x1f)) ^ seed + h2;
            }
        }
        // Groups as ((long) ((rotl(h2, 4) + h3) ^ h1) << 32) ^ (h2 & 0xffffffffL). The high half
        // comes from the combined state and the low half is h2 read as unsigned. The mask keeps
        // sign extension of a negative h2 from overwriting the high half. An empty or null matrix
        // returns the value built from the starting states.
        return (long) (Integer.rotateLeft(h2, 4) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    /** Cumulative chained hash, one entry per position. */
    public long[] chainHashes(int[] a) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x33283e96;
        int len = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[len];
        // state is XOR-accumulated, so out[i] is the XOR of the per-position words for positions
        // 0..i, and out[i] ^ out[i-1] recovers position i's word.
        long state = 0L;
        for (int i = 0; i < len; i++) {
            int y = a[i];
            int t = h1 + (h2 + seed);
            // Only y's low five bits choose the shift, so values that differ by a multiple of 32
            // take the same branch here.
            int shift = y & 0x1f;
            // t >> shift is an arithmetic shift, so a negative t keeps its high one bits. The two
            // low bits select a branch, and both 2 and 3 go to default.
            switch (t >> shift & 3) {
                case 0: t = t * 858275478 + (0x33283e96 | h2); break;
                case 1: h2 += ((0x33283e96 | seed) ^ 0x210) - (Integer.bitCount(858275478) ^ 0x33283e96); break;
                default: h2 -= (t | t) ^ t & 0x1c5;
            }
            int u = t - 858275478;
            h2 = (Integer.reverse(seed) ^ h2) - h2 * y;
            h1 = u - ((0x33283e96 | y) ^ 0x214 ^ Integer.rotateRight(858275478, shift));
            for (int k = 0; k < 3; k++) {
                h2 ^= 858275478 * h1;
                h1 ^= h2 ^ 0x33283e96 ^ h1 + k;
            }
            // The low 32 bits of each word come from a constant masked to unsigned, so that half
            // is identical at every position. Because equal halves cancel in pairs under XOR,
            // out[i]'s low half is that constant at even i and zero at odd i.
            state ^= (long) (Integer.rotateLeft(858275478, 29) - h2 ^ h1) << 32 ^ 858275478 & 0xffffffffL;
            out[i] = state;
        }
        return out;
    }

    /** Hashes a string's length with a caller-provided seed mixed into the class seed. */
    public int hashStringSeeded(String s, int seedI) {
        // Caller and instance seeds are XORed, so flipping the same bit in both leaves h1
        // unchanged: (a ^ m) ^ (b ^ m) equals a ^ b.
        int h1 = seedI ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 858275371;
        int h3 = reverseBytes ^ 0x33283e2b;
        // Null is treated as the empty string. The loop then does not run and the result comes
        // from the starting states alone.
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // The body uses no character value, so the result depends only on min(length, 64), seedI
        // and seed; "ab" and "xy" hash alike.
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = h2 + (Integer.reverse(h1) ^ h3 ^ seed * h2);
            for (int k = 2; k >= 0; k--) {
                // k counts 2, 1, 0. The else branch subtracts t from itself along with k, leaving
                // t = -(k + (h1 >> (seed & 31))).
                if ((h1 + t) * 213 <= h3) {
                    h3 = (h3 + h1) * 253;
                } else {
                    t -= t + k + (h1 >> (seed & 0x1f));
                }
            }
            int shift = h3 & 0x1f;
            h1 -= Integer.rotateRight(h3, shift) ^ (h1 ^ h3);
            h2 = t + (h3 - t) - Integer.rotateLeft(h1, shift);
        }
        return Integer.rotateLeft(h2, 7) ^ h1 ^ h3;
    }

    /** Distributes chars over 9 weighted buckets. */
    public int[] charHistogram9(String s) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h2 = 858275813;
        int h3 = reverse ^ 0x33283fe5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Nine counters. Each character adds 1 to 4 to exactly one of them, so the sum of hist
        // lies between n and 4n.
        int[] hist = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // c is widened to int before the multiply, so the full 16-bit char code reaches h1.
            h1 += h2 * c - Integer.rotateRight(h3, h1 & 0x1f);
            for (int k = 2; k > 0; k--) {
                if ((seed + h1) * 977 <= h3) {
                    h2 += (h1 | c) ^ h1 & 0x3c1 ^ (h2 ^ h2);
                } else {
                    h2 = (h3 + h3) * 547 - (h2 & 0x201 ^ (h2 | k));
                }
            }
            int t = h2 + ((h1 | c) ^ h1 & 0x83);
            switch (Integer.rotateLeft(t, h1 & 0x1f) & 3) {
                case 0: t ^= h1 - t; break;
                case 1: h3 -= h1 + h1 - Integer.rotateLeft(t, h3 & 0x1f); break;
                default: t ^= t + h3;
            }
            h2 = t ^ h3 << (c & 0x1f);
            // Masking with 0x7fffffff clears the sign bit, so the remainder is 0..8. For example,
            // a mixed value of -1 becomes 2147483647, and 2147483647 % 9 is 1. The weight (h3 & 3)
            // + 1 is 1..4.
            hist[((Integer.rotateLeft(h2, 1) + h3 ^ h1) & 0x7fffffff) % 9] += (h3 & 3) + 1;
        }
        return hist;
    }

    /** Combines two ints with the class seed. */
    public int mixPair(int a, int b) {
        // a and b enter h1 symmetrically, but later steps use a alone, so the result need not be
        // symmetric in its arguments.
        int h1 = b ^ a ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 858275259;
        int h3 = bitCount ^ 0x33283dbb;
        int h4 = h3 ^ (Integer.lowestOneBit(h3) ^ 0x33283dbb ^ h3 >> (seed & 0x1f));
        for (int i = 0; i < 3; i++) {
            // h2 - h2 cancels, so each pass sets h4 to -(h4 * h1). h1 does not change in this
            // loop, so after three passes h4 is -(h4 * h1³) modulo 2^32.
            h4 = h2 - h2 - h4 * h1;
            h2 += (Integer.reverse(h1) ^ h2) - (seed + h2);
        }
        for (int i = 0; i < 3; i++) {
            // For i = 0 this compares h1 itself with 0 as a signed value. For i = 1 and 2 the
            // unsigned shift makes any negative h1 large and positive, so the test holds. h1 ^= h1
            // ^ a sets h1 to a, and later passes then test a.
            if (h1 >>> (i & 0x1f) > i) {
                h1 ^= h1 ^ a;
            } else {
                h2 = (h2 + seed) * 83 - (h4 - seed);
            }
        }
        int t = h4 + seed * h4;
        // Groups as (a * h1 - (h1 + t)) XOR (rotl(h2, 24) + t).
        return a * h1 - (h1 + t) ^ Integer.rotateLeft(h2, 24) + t;
    }

    /** Counts trimmed strings, each keyed with a hashed hex suffix. */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 858276073;
        int h3 = bitCount ^ 0x332840e9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in first-seen order. A key's count starts at 1 and rises with
        // each repeat.
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null entry hashes as 0, like the empty string, and later keys as empty text, so
            // null and "" follow the same path from the same state.
            int sh = s == null ? 0 : s.hashCode();
            int r = h2 - (h2 - h2);
            for (int k = 0; k < 2; k++) {
                int u = h3 ^ r;
                if (u < r) {
                    r ^= u - r * h3;
                } else {
                    r = r + seed - seed * h1;
                }
            }
            switch (r - h3 & 3) {
                case 0: r = Integer.rotateLeft(r, r & 0x1f); break;
                case 1: h3 -= h1 + h3 - (Integer.reverseBytes(seed) ^ r); break;
                case 2: h3 -= h1 + sh; break;
                default: h1 = h1 ^ Integer.reverse(seed) ^ h1 - h3;
            }
            h2 = r - (Integer.bitCount(sh) ^ r);
            h1 -= Integer.rotateLeft(h2, h1 & 0x1f) + (h2 - h1);
            // The suffix is hex 0..1f, one or two digits. Because it depends on the running state,
            // equal strings at different positions can get different keys. Different texts can
            // also collide: "a" with suffix "11" and "a1" with suffix "1" both give "a11".
            String key = (arr[i] == null
                    ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h2, 13) ^ h1 ^ h3) & 0x1f);
            // A null existing value marks the first occurrence; otherwise the stored count is
            // incremented.
            Integer existing = map.get(key);
            map.put(key, (existing == null
                    ? 0 : existing) + 1);
        }
        return map;
    }

    /** Returns the last index whose mixed value equals {@code v}, or -1. */
    public int findMatchingIndex(int[] arr, int v) {
        // v is folded into the starting state and is also the target, so the match test compares a
        // state that already depends on v.
        int h1 = seed ^ v;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 858275646;
        int h3 = reverseBytes ^ 0x33283f3e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = h2 - (h3 * seed + (h3 + seed)) - (Integer.reverseBytes(seed) ^ h3);
            h3 ^= h3 * t;
            h1 += Integer.reverse(h3) ^ t;
            for (int k = 3; k > 0; k--) {
                t += Integer.rotateLeft(h1, seed & 0x1f);
                // k runs 3, 2, 1 while h1 is unchanged, so t gains the same rotation of h1 three
                // times.
                h3 += h3 * k - (t - t);
            }
            h2 = t + (t * h3 ^ (t ^ h3));
            // The scan never breaks, so a later match overwrites an earlier one and the last match
            // wins. idx stays -1 when nothing matches or the array is null or empty.
            if ((Integer.rotateLeft(h2, 17) ^ h1 ^ h3) == v) {
                idx = i;
            }
        }
        return idx;
    }

    /** Scales each double by a factor derived from its low bits and the running state. */
    public double[] scaleDoubles(double[] input) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 858275922;
        int h3 = reverseBytes ^ 0x33284052;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // As in the other double routines, only the low 32 bits of the bit pattern are mixed.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = h2 ^ (h2 + h3) * 43 + (h2 >>> (seed & 0x1f));
            int u = h1 ^ (bits + h3) * 841;
            for (int k = 0; k < 4; k++) {
                h3 += (u + t) * 433;
                // Groups as (h3 | h3) ^ (h3 & 0x2fa) ^ (t << k), with k running 0..3, so the shift
                // grows on each pass.
                t -= (h3 | h3) ^ h3 & 0x2fa ^ t << (k & 0x1f);
            }
            h2 = t + ((seed | h3) ^ h3 & 0x23b);
            h1 = u & 0x309 ^ (u | u);
            // The factor (1..128) / (|h3| + 1) is positive, so each output keeps the sign of its
            // input.
            out[i] = input[i] * (((Integer.rotateLeft(h2, 4) - h3 ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h3) + 1.0);
        }
        return out;
    }

    /** Distributes chars, last to first, over 7 weighted buckets. */
    public int[] charHistogram7(String s) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h2 = 858275370;
        int h3 = reverse ^ 0x33283e2a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[7];
        for (int i = 0; i < n; i++) {
            // Characters are read from the last to the first: for "ab", b is processed before a.
            char c = s.charAt(n - 1 - i);
            int t = (h3 & 0x2b6 ^ (h3 | h3)) + (h2 + h2);
            h3 = t ^ h1 * c + (h1 << (t & 0x1f));
            for (int k = 0; k < 3; k++) {
                // A wrapping compare, not the same as h3 > 0. For example, h1 = Integer.MIN_VALUE
                // and h3 = 1 give MAX_VALUE < MIN_VALUE, which is false.
                if (h1 - h3 < h1) {
                    h3 = h2 + h2 + (h1 + h2);
                } else {
                    h2 = Integer.rotateLeft(h1, seed & 0x1f);
                }
            }
            int u = h1 ^ (h2 + h3) * 485 + (Integer.reverseBytes(h1) ^ h1);
            h2 ^= (h2 ^ u) - (h3 - h3);
            int v = seed * u;
            h1 = u ^ Integer.reverse(c) ^ v;
            // Remainder 0..6 once the sign bit is cleared; weight 1..4.
            hist[((Integer.rotateLeft(h2, 21) ^ h1 ^ h3) & 0x7fffffff) % 7] += (h3 & 3) + 1;
        }
        return hist;
    }

    /** Splits a string into chunks, ending a chunk whenever the mixed state is even. */
    public String[] splitByParity(String s) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 858275797;
        int h3 = bitCount ^ 0x33283fd5;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are split, and the rest of s does not appear in the result.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h2 ^= (h2 + c) * 213;
            h3 = (h3 ^ h2 + h3) - (h1 * h1 ^ h2 >>> (h2 & 0x1f));
            if (Integer.rotateLeft(h1, seed & 0x1f) < h2) {
                int mp = h2 + c + (h1 ^ h1);
                h1 = (mp + h2) * 333 - (mp & 0xc8 ^ (seed | mp));
            } else {
                h3 -= (h3 | h3) ^ h3 & 0x269;
            }
            // The character is appended before the cut test, so every chunk is non-empty and ends
            // with the character whose state caused the cut.
            buf = buf.append(c);
            if (((Integer.rotateLeft(h2, 2) ^ h1 ^ h3) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeping the trailing partial chunk means the chunks joined give back the first
        // min(length, 64) characters. Empty or null input gives an empty array.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Distributes chars, last to first, over 13 weighted buckets. */
    public int[] charHistogram13(String s) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 858275875;
        int h3 = bitCount ^ 0x33284023;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Unsigned shift by seed's low five bits. When those bits are zero the shift is 0, and
            // h3 ^ h3 clears h3 to zero at the start of every character.
            h3 ^= h3 >>> (seed & 0x1f);
            h1 ^= ((h3 | h1) ^ h3 & 0x1a6) - (h1 - c);
            h2 = h2 - (h2 - h1) ^ (Integer.lowestOneBit(seed) ^ h1) ^ (h3 + h1) * 279;
            // Two passes, k = 1 then 0. h2 is fixed during the loop, so both passes shift by the
            // same amount.
            for (int k = 1; k >= 0; k--) {
                int t = h1 ^ h3 << (h2 & 0x1f);
                h1 = t - (((h2 | t) ^ h2 & 0x271) + (t - k));
            }
            // Remainder 0..12; weight 1..4.
            hist[((Integer.rotateLeft(h2, 30) ^ h1 ^ h3) & 0x7fffffff) % 13] += (h3 & 3) + 1;
        }
        return hist;
    }

    /** Returns the last index whose mixed value equals {@code v}, or -1. */
    public int locateMatchingIndex(int[] arr, int v) {
        int h1 = seed ^ v;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 858276038;
        int h3 = reverseBytes ^ 0x332840c6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // h2 ^ (h2 ^ h3) equals h3, so h2 starts each element as a copy of h3 and its previous
            // value is dropped.
            h2 ^= h2 ^ h3;
            int shift = x & 0x1f;
            int t = h1 - ((h2 >>> shift) + (h1 ^ h3));
            for (int k = 2; k > 0; k--) {
                // Arithmetic shift of h3 compared signed with t. The else branch multiplies h2 by
                // h3 with wrap-around.
                if (h3 >> (t & 0x1f) < t) {
                    t -= t - seed + h2 * x;
                } else {
                    h2 *= h3;
                }
            }
            h1 = t - (Integer.rotateLeft(h2, shift) ^ Integer.rotateLeft(h3, h3 & 0x1f));
            for (int j = 0; j < 3; j++) {
                h2 = (h1 | h1) ^ h1 & 0xe9;
            }
            // Same rule as the other index searches: every position is tested and the last match
            // is returned, or -1.
            if ((Integer.rotateLeft(h2, 6) - h3 ^ h1) == v) {
                idx = i;
            }
        }
        return idx;
    }

    /** Maps each int to a mixed int. */
    public int[] mixInts(int[] a) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 858275900;
        int h3 = bitCount ^ 0x3328403c;
        // One output per input element, at most 32; null gives an empty array.
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = a[i];
            int shift = h2 & 0x1f;
            int rotated = Integer.rotateRight(h2, shift);
            // The two low bits of the rotated h2 select one of four updates. Case 3 (the default)
            // is the only step where x enters the state.
            switch (rotated & 3) {
                case 0: h3 ^= ((h2 | h1) ^ h2 & 0x102) + (h2 << (h1 & 0x1f)); break;
                case 1: h1 ^= ((h1 | h1) ^ h1 & 0x313) - Integer.rotateRight(h3, h3 & 0x1f); break;
                case 2: h1 = Integer.rotateRight(h2, shift); break;
                default: h1 = h1 & 0x22b ^ (x | h1);
            }
            h1 ^= h1 - h1 - (h3 + h1) * 45;
            int t = seed ^ h2;
            h2 = Integer.rotateRight(h2, shift);
            for (int k = 3; k > 0; k--) {
                int u = h2 + h1;
                int w;
                // u * 593 wraps before the compare. In the else branch t is shifted right by its
                // own low five bits.
                if (u * 593 != h1) {
                    w = u ^ t + h2;
                } else {
                    t >>= t & 0x1f;
                    w = h2 + k;
                }
                t ^= w;
            }
            h3 = (t ^ h1) - (h2 ^ h1) + (h2 * seed - Integer.rotateLeft(h2, seed & 0x1f));
            out[i] = Integer.rotateLeft(h2, 25) ^ h1 ^ h3;
        }
        return out;
    }

    /** Hashes a string with a caller-provided key mixed into the class seed. */
    public int hashStringKeyed(String s, int key) {
        int h1 = key ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 858275446;
        int h3 = bitCount ^ 0x33283e76;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h1 + (h3 + h2 - Integer.rotateLeft(h1, seed & 0x1f));
            // (h3 ^ t) & 3 is always 0..3, so one of the four numbered cases runs on every
            // character.
            switch ((h3 ^ t) & 3) {
                case 0: t = h2 ^ h3; break;
                case 1: h3 += seed + h3; break;
                case 2: h3 -= (h3 ^ h3) - (Integer.bitCount(h2) ^ t); break;
                case 3: h2 ^= Integer.bitCount(c) ^ h3; break;
                default: t = h2 >> (t & 0x1f) ^ (h3 ^ h2);
            }
            h2 = (seed ^ h2 ^ h2) + (t ^ t ^ t + h3);
            h1 = t + (h3 - h2 - (h3 + h3) * 699);
            for (int k = 3; k > 0; k--) {
                // Groups as (h2 & 0x95) ^ (seed | h2). h1's shift on the next line uses its own
                // low five bits, which change every pass.
                h2 = h2 & 0x95 ^ (seed | h2);
                h1 = h3 - h2 - (h3 >>> (h1 & 0x1f));
            }
        }
        // Groups as (rotl(h2, 29) + h3) XOR h1.
        return Integer.rotateLeft(h2, 29) + h3 ^ h1;
    }

    /** Distributes chars, last to first, over 6 weighted buckets. */
    public int[] charHistogram6(String s) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h2 = 858275798;
        int h3 = reverse ^ 0x33283fd6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Groups as (h3 & 0x34e) ^ (h3 | h1), so bits of h1 enter h3 on every character.
            h3 = h3 & 0x34e ^ (h3 | h1);
            int t = h2 - (h2 ^ h3);
            h2 = t + (t - c);
            h1 ^= (h1 + h3) * 459;
            Integer.highestOneBit(c);
            Integer.reverseBytes(h3);
            // Each pass rotates h2 by its own low five bits, so the rotation amount changes from
            // pass to pass.
            for (int k = 0; k < 4; k++) {
                h2 ^= Integer.rotateLeft(h2, h2 & 0x1f) + Integer.rotateRight(h2, seed & 0x1f);
            }
            for (int k = 0; k < 2; k++) {
                // A wrapping signed test: any product that overflows to a negative value passes.
                if ((h3 + seed) * 39 <= 29) {
                    h3 = ((h2 | c) ^ h2 & 0x347) + (seed + h1) * 789;
                } else {
                    h2 = (h3 + h1) * 33;
                }
            }
            // Remainder 0..5; weight 1..4.
            hist[((Integer.rotateLeft(h2, 2) + h3 ^ h1) & 0x7fffffff) % 6] += (h3 & 3) + 1;
        }
        return hist;
    }

    /** Maps each byte to a mixed byte; output depends on the running state. */
    public byte[] mixBytes(byte[] a, int seedI) {
        // Caller seed and instance seed are XORed, as in hashStringSeeded.
        int h1 = seedI ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 858276082;
        int h3 = reverse ^ 0x332840f2;
        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            int t = h3 + (h1 ^ h2);
            // 887 is 3 modulo 4, so the case is (3 · (t + h1)) & 3: a sum ending in binary 01
            // picks case 3, one ending in 11 picks case 1, and even sums keep their own low bits.
            switch ((t + h1) * 887 & 3) {
                case 0: h2 ^= (seed + h2) * 333 ^ ((h2 | t) ^ h2 & 0x21e); break;
                case 1: h2 += seed ^ h1; break;
                case 2: h1 ^= Integer.rotateRight(h1, h2 & 0x1f); break;
                case 3: h2 -= (t + h2) * 235; break;
                default: t ^= t ^ t ^ seed * h1;
            }
            int ts = h2 ^ ((h2 | seed) ^ h2 & 0x1b5) + (h1 >>> (h2 & 0x1f));
            h1 -= ts - seed - ((h1 | h1) ^ h1 & 0x9d);
            h2 = ts ^ (Integer.rotateLeft(ts, seed & 0x1f) ^ ts - h1);
            int shift = b & 0x1f;
            Integer.rotateLeft(h2, shift);
            Integer.rotateLeft(h1, shift);
            for (int k = 0; k < 4; k++) {
                h1 += t ^ h2;
            }
            h3 = t + (h2 >> (seed & 0x1f));
            // The cast keeps the low eight bits of the final mix, so output bytes range over
            // -128..127.
            out[i] = (byte) (Integer.rotateLeft(h2, 18) - h3 ^ h1);
        }
        return out;
    }

    /** Copies a map, prefixing each key and appending a hashed hex suffix. */
    public Map<String, String> prefixMapKeys(Map<String, String> m,
                                             String prefix) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 858275616;
        int h3 = reverseBytes ^ 0x33283f20;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives a new empty map. Otherwise entries are copied in m's iteration order,
        // with no cap on their number.
        if (m == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null".
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            for (int i = 0; i < 4; i++) {
                // mk wraps. At 24 or less h1 is remixed; otherwise h3 takes mk, and later passes
                // see the new h3.
                int mk = h2 * h3;
                if (mk <= 24) {
                    int nh = Integer.bitCount(h1) ^ h2;
                    h1 = (h1 + seed) * 859 ^ nh;
                } else {
                    h3 = mk;
                }
            }
            int np = h1 + (h1 - kh);
            int nh2;
            if (((np | seed) ^ np & 0x2b9) >= h3) {
                int nx = h2 - (np + kh - Integer.rotateRight(h2, kh & 0x1f));
                nh2 = nx - (nx + h3 ^ (Integer.reverse(nx) ^ h3));
            } else {
                nh2 = (seed + h3) * 585;
            }
            int mixed = (nh2 | nh2) ^ nh2 & 0x3c1;
            h3 -= Integer.rotateRight(np, kh & 0x1f) ^ mixed;
            h2 = nh2 ^ (nh2 >>> (nh2 & 0x1f) ^ (kh + h3) * 935);
            h1 = Integer.rotateLeft(h3, h3 & 0x1f);
            // The hex suffix is unpadded, up to eight digits for negative values. put replaces, so
            // two entries that build the same key keep only the later value, and the result can
            // have fewer entries than m.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(h2, 17) ^ h1 ^ h3),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Groups mixed ints into 15 buckets. */
    public Map<Integer, List<Integer>> bucketByModulo15(int[] a) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h2 = 858276018;
        int h3 = reverse ^ 0x332840b2;
        int n = a == null ? 0 : Math.min(a.length, 32);
        // Buckets appear in the order first used, and each list keeps its elements in input order.
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int u = h3 + (h3 - h1 + (seed ^ h3));
            for (int k = 0; k < 2; k++) {
                if ((h1 ^ h1) == k) {
                    u ^= (seed | h2) ^ h2 & 0x26;
                } else {
                    h2 += (h2 | u) ^ h2 & 0x8e;
                }
            }
            // >>> binds looser than -, so this is (h2 ^ (h1 + 1)) - ((u - (h2 - x)) >>> (h1 &
            // 31)).
            h2 = (h2 ^ h1 + 1) - (u - (h2 - x) >>> (h1 & 0x1f));
            h3 = (h2 | h2) ^ h2 & 0x1c0;
            // Remainder 0..14 once the sign bit is cleared.
            int bucket = ((Integer.rotateLeft(h2, 24) + h3 ^ h1) & 0x7fffffff) % 15;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(bucket, lst);
            }
            // Lists hold x XORed with the current h3, not x itself, so stored numbers generally
            // differ from the inputs.
            lst.add(Integer.valueOf(x ^ h3));
        }
        return map;
    }

    /** Groups mixed ints into 10 buckets. */
    public Map<Integer, List<Integer>> bucketByModulo10(int[] a) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 858275342;
        int h3 = reverseBytes ^ 0x33283e0e;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int u = h2 - (((h3 | h2) ^ h3 & 0x1d6) + ((h1 | h1) ^ h1 & 0x37a));
            // Groups as u ^ ((u * u) ^ (u - x)), so x enters through the subtraction.
            u = u ^ (u * u ^ u - x);
            int nh1 = h3 + (h3 + h3 + (h1 + u));
            switch ((Integer.reverse(h1) ^ u) & 3) {
                case 0: h1 ^= (nh1 ^ u) ^ (nh1 - h1); break;
                case 1: h1 += Integer.rotateLeft(u, h1 & 0x1f) ^ nh1 - u; break;
                case 2: h1 = h1 & 0x33d ^ (seed | h1); break;
                case 3: h1 ^= (h1 + h1) ^ (u << (u & 0x1f)); break;
                default: u ^= seed + u ^ (Integer.bitCount(h1) ^ h1);
            }
            h3 = nh1 ^ (u + nh1 ^ seed + h1);
            h2 = Integer.rotateLeft(u, h1 & 0x1f);
            // x takes part in the branch test and, in the else branch, through the shift amount x
            // & 31.
            if (Integer.rotateLeft(h3, h2 & 0x1f) <= x) {
                h1 += (h1 | h1) ^ h1 & 0xa3;
                h2 ^= Integer.lowestOneBit(seed) ^ h1 ^ h2 << (seed & 0x1f);
            } else {
                h1 ^= Integer.rotateLeft(h3, h3 & 0x1f) + (h2 >> (x & 0x1f));
            }
            // Remainder 0..9 once the sign bit is cleared.
            int bucket = ((Integer.rotateLeft(h2, 27) ^ h1 ^ h3) & 0x7fffffff) % 10;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(bucket, lst);
            }
            lst.add(Integer.valueOf(x ^ h3));
        }
        return map;
    }

    /** Mixes an int that is first hashed by {@link Hasher2}. */
    public int mixInt(int value) {
        // The input first passes through Hasher2.hashInt, with a new Hasher2 created on each call,
        // so the result depends on that method as well as on seed.
        int h1 = new Hasher2().hashInt(value) ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 858276033;
        int h3 = reverse ^ 0x332840c1;
        // Runs for k = 2, 1. reverseBytes(k) moves k into the top byte before it is mixed in.
        for (int k = 2; k > 0; k--) {
            h2 = (h2 + (h3 - seed) ^ Integer.reverseBytes(k)) - (h3 - h1);
        }
        int t = h1 - (h2 >>> (h3 & 0x1f));
        int u = h2 + (h3 - h3 ^ Integer.rotateRight(t, h2 & 0x1f));
        // Groups as rotr(u, t & 31) XOR (rotl(u, 20) + h3).
        return Integer.rotateRight(u, t & 0x1f) ^ Integer.rotateLeft(u, 20) + h3;
    }

    /** Running sum of per-position hashes. */
    public long[] accumulateHashes(int[] a) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h2 = 858275310;
        int h3 = reverse ^ 0x33283dee;
        int len = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[len];
        // Here state is summed with 64-bit wrap-around, so out[i] - out[i-1] (mod 2^64) is
        // position i's word.
        long state = 0L;
        for (int i = 0; i < len; i++) {
            int x = a[i];
            int t;
            // Groups as ((h2 | h2) ^ (h2 & 0x317)) >= h2, a signed compare.
            if (((h2 | h2) ^ h2 & 0x317) >= h2) {
                t = (h1 | h2) ^ h1 & 0x357;
                h2 -= t >>> (h2 & 0x1f);
            } else {
                t = h3 - (h3 - h3);
            }
            int u = h1 * h2;
            int v = h2 + (u + (t ^ seed));
            Integer.rotateRight(h1, seed & 0x1f);
            Integer.rotateRight(t, x & 0x1f);
            for (int k = 0; k < 2; k++) {
                h1 ^= (h1 >> (seed & 0x1f)) + (seed + h1);
            }
            h2 = (v ^ t ^ h1 * seed) - (Integer.rotateRight(t, seed & 0x1f) ^ t + seed);
            h3 = t + (t * h1 ^ (h2 + t) * 213);
            h1 += h3 + h3;
            // Same layout as hashIntMatrix's result: the high half is the combined state and the
            // low half is h2 masked to unsigned before the sum.
            state += (long) (Integer.rotateLeft(h2, 8) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
            out[i] = state;
        }
        return out;
    }

    /** Scrambles a single int with the class seed. */
    public int scrambleInt(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.reverseBytes(h1) ^ 0x33283e21;
        int h3 = 858275361 - (Integer.highestOneBit(h1) ^ h2);
        int t = h1 - (h2 ^ h1 ^ ((h1 | h2) ^ h1 & 0x2a4));
        int u = Integer.highestOneBit(value) ^ t;
        int v = t + (u ^ h3 >>> (seed & 0x1f));
        // (h2 + h2) * 773 is even, so its low bits are 00 or 10 and only cases 0 and 2 can run.
        // For example, h2 = 1 gives 1546, and 1546 & 3 is 2.
        switch ((h2 + h2) * 773 & 3) {
            case 0: h2 = (seed + h2) * 597 + (h2 << (h2 & 0x1f)); break;
            case 1: h2 = (h2 + h3) * 919 ^ h3 * h2; break;
            case 2: v = (v & 0x18c ^ (v | h2)) + ((v | h3) ^ v & 0x302); break;
            case 3: v -= (h2 >>> (h3 & 0x1f)) - ((value | h2) ^ h2 & 0xa); break;
            default: h3 += Integer.rotateLeft(h3, value & 0x1f) ^ h2 - value;
        }
        // Groups as lowestOneBit(seed) ^ h3 ^ (v * v) ^ (rotl(h3, 1) + h2).
        return Integer.lowestOneBit(seed) ^ h3 ^ v * v ^ Integer.rotateLeft(h3, 1) + h2;
    }

    /** Scales each double by a factor derived from its low bits and the running state. */
    public double[] weightDoubles(double[] input) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 858275911;
        int h3 = bitCount ^ 0x33284047;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            h1 += h3 << (seed & 0x1f);
            h2 += h2 + h3 + Integer.rotateLeft(h1, h3 & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Each pass rotates h1 by its own low five bits, so the second rotation uses the
                // result of the first.
                h1 += Integer.rotateLeft(h1, h1 & 0x1f);
            }
            for (int k = 0; k < 2; k++) {
                int t = h3 - (h1 + bits) * 835;
                h3 = t + (h2 + t ^ ((seed | t) ^ t & 0x291));
            }
            h3 = (h3 & 0x1bc ^ (h3 | h1)) + ((h2 | h3) ^ h2 & 0x390);
            // Same factor shape as the other double routines, (1..128) / (|h3| + 1), which leaves
            // zero, infinities and NaN as they are.
            out[i] = input[i] * (((Integer.rotateLeft(h2, 24) + h3 ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h3) + 1.0);
        }
        return out;
    }

    /** Splits the reversed string into chunks at mixed-state boundaries. */
    public List<String> splitReversed(String s) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 858275730;
        int h3 = reverseBytes ^ 0x33283f92;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Chars are read s[n-1] down to s[0], so for "abc" they arrive as c, b, a, and the
            // chunks joined give "cba".
            char c = s.charAt(n - 1 - i);
            h2 = Integer.rotateLeft(h2 + ((h3 ^ h3) - h2 * h2), h3 & 0x1f);
            if (((h1 | seed) ^ h1 & 0x355) <= h1) {
                int t = h1 - h2 * h3;
                h1 = t + (Integer.rotateLeft(t, seed & 0x1f) ^ (t ^ h2));
            } else {
                h2 -= (Integer.reverse(h2) ^ h2) + (Integer.bitCount(h3) ^ h3);
            }
            for (int k = 3; k > 0; k--) {
                if (h3 + h2 < k) {
                    h3 -= (h3 ^ h3) - (seed + h3) * 873;
                } else {
                    h2 = Integer.rotateRight(h1, k & 0x1f) - (h1 + k);
                }
            }
            h3 = (h3 + h2) * 21 ^ ((h2 | h1) ^ h2 & 0x1c0);
            buf = buf.append(c);
            // A cut needs both low bits to be zero, a stricter test than splitByParity's
            // single-bit check.
            if (((Integer.rotateLeft(h2, 29) ^ h1 ^ h3) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // A trailing partial chunk is kept. Empty or null input gives an empty list.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /** Scales each double by a factor derived from its low bits and the running state. */
    public double[] blendDoubles(double[] input) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h2 = 858276118;
        int h3 = reverse ^ 0x33284116;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            // h2 + h2 wraps, so the doubled value can be negative even when h2 is positive.
            if (h2 + h2 > h3) {
                h1 = h3 * bits;
            } else {
                h2 ^= (seed ^ h2) + ((h3 | 1) ^ h3 & 0xa5);
            }
            h1 ^= Integer.reverse(bits);
            int t = (h2 + h3) * 197;
            int u = t - ((t >> (h3 & 0x1f)) + seed * t);
            for (int k = 0; k < 3; k++) {
                h1 = h1 ^ ((h3 | h3) ^ h3 & 0x237) - (h1 - u) ^ (u - k ^ ((u | u) ^ u & 0x242));
            }
            h2 = u + (u * bits + (Integer.lowestOneBit(bits) ^ h1)) - (bits ^ h3);
            // The factor is (1..128) / (|h3| + 1); the cast before abs handles Integer.MIN_VALUE.
            out[i] = input[i] * (((Integer.rotateLeft(h2, 30) - h3 ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h3) + 1.0);
        }
        return out;
    }

    /** Derives one int per input position, then insertion-sorts them. */
    public int[] sortInts(int[] a, boolean descending) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x33283f53;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = a[i];
            int t = h1 - (Integer.rotateRight(858275667, 19) ^ (Integer.reverse(h1) ^ h1));
            for (int k = 0; k < 2; k++) {
                t += h2 + h2 - (858275667 - seed);
                h2 += seed * 858275667;
            }
            h1 = t - (t << (t & 0x1f));
            out[i] = Integer.rotateLeft(858275667, 29)
                    ^ h1 ^ h2;
        }
        // Insertion sort: each value moves left past larger predecessors, or smaller ones when
        // descending. Equal values stop the scan, so ties keep their order. With at most 32 values
        // the worst case is 496 comparisons.
        for (int i = 1; i < len; i++) {
            int s = out[i];
            int j = i - 1;
            while (j >= 0 && (descending
                    ? out[j] < s : out[j] > s)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = s;
        }
        return out;
    }

    /** Runs Euclid's algorithm on values derived from both ints and mixes the result. */
    public long gcdMix(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x33283f65;
        int h3 = 858275685 - (seed ^ h1);
        h2 = h2 ^ ((h3 + h3) * 653 ^ (h3 + h1) * 341);
        for (int i = 0; i < 4; i++) {
            h3 += (h2 + seed) * 275 - (seed + h2);
        }
        int t = h2 + h2 * a + (Integer.rotateRight(h3, h3 & 0x1f) ^ (h3 ^ a));
        // Casting to long before abs maps Integer.MIN_VALUE to 2^31 instead of overflowing. Adding
        // the state's low byte plus one makes x and y at least 1, so the loop never takes a
        // remainder by zero.
        long x = Math.abs((long) a) + (h1 & 0xFF) + 1L;
        long y = Math.abs((long) b) + (h3 & 0xFF) + 1L;
        // Euclid by repeated remainder: (x, y) becomes (y, x mod y) until y is zero. Example: x =
        // 12, y = 18 gives (18, 12), (12, 6), (6, 0), so tx = 6 is returned mixed.
        while (true) {
            long tx = x;
            x = y;
            if (x == 0L) {
                // The long gcd is XORed with an int that is sign-extended, so a negative mix also
                // flips the high 32 bits.
                return tx ^ (h1 ^ Integer.rotateLeft(h3, 8) ^ t);
            }
            y = tx % x;
        }
    }

    /** Returns the last index whose mixed value equals {@code v}, or -1. */
    public int searchMatchingIndex(int[] arr, int v) {
        int h1 = seed ^ v;
        int reverse = Integer.reverse(h1);
        int h2 = 858275153;
        int h3 = reverse ^ 0x33283d51;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = h2 ^ ((h1 + h3) * 673 ^ (h1 ^ x));
            h1 += Integer.rotateRight(h1, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                h1 ^= h3 * h1;
                h3 += (t + t) * 309;
            }
            h3 = (t >>> (x & 0x1f)) + t * t;
            h2 = (Integer.highestOneBit(h1) ^ h3) + (seed ^ h1);
            if ((Integer.rotateLeft(h2, 14) - h3 ^ h1) == v) {
                idx = i;
            }
        }
        return idx;
    }

    /** Counts trimmed strings, each keyed with a hashed hex suffix. */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int h1 = seed;
        Integer.reverseBytes(h1);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        int h2 = 858275184;
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int sh = s == null ? 0 : s.hashCode();
            if (h1 + h2 == h2) {
                Integer.lowestOneBit(h2);
            }
            // t folds the string's hashCode into h2, so strings with equal hash codes take the
            // same path from the same state.
            int t = sh + h2;
            Integer.bitCount(h1);
            for (int k = 0; k < 4; k++) {
                // Four wrapping passes. h2 carries over to the next string, so each key's suffix
                // depends on all strings before it.
                h2 = seed + h2 - (h2 + t) * 503;
            }
            int u = h1 ^ t;
            h1 = (t + u) * 957 - (u ^ h2);
            String key = (arr[i] == null
                    ? "" : arr[i].trim())
                    + Integer.toHexString((t ^ (Integer.rotateLeft(h2, 31) ^ h1)) & 0x1f);
            Integer existing = map.get(key);
            map.put(key, (existing == null
                    ? 0 : existing) + 1);
        }
        return map;
    }

    /** Splits a string into chunks at mixed-state boundaries. */
    public List<String> splitByMix(String s) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 858275652;
        int h3 = reverseBytes ^ 0x33283f44;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Groups as h1 ^ (h2 + c).
            int t = h1 ^ h2 + c;
            switch (((t | t) ^ t & 0x15b) & 3) {
                case 0: t = (t + seed) * 905 ^ (h3 ^ h3); break;
                case 1: h3 = (t | h2) ^ t & 0x217; break;
                default: t = t * h3 ^ h3 >>> (seed & 0x1f);
            }
            int sq = h3 * h3;
            int u = h2 + ((t | t) ^ t & 0x3b4 ^ sq);
            h2 = u - (u + t + (t - h3)) ^ sq;
            h1 = t - (seed ^ t);
            buf = buf.append(c);
            // Cuts when the low bit of (rotl(h2, 12) - h3) ^ h1 is zero, appending c first so no
            // chunk is empty.
            if (((Integer.rotateLeft(h2, 12) - h3 ^ h1) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /** Runs Euclid's algorithm on values derived from both ints and mixes the result. */
    public long gcdCombine(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x33283ed4;
        // Groups as h1 - (((858275540 + h1) * 775) ^ (h1 + a)).
        int t = h1 - ((858275540 + h1) * 775 ^ h1 + a);
        int u = t - (t + 858275540) * 801;
        int v = u - (Integer.rotateRight(h2, u & 0x1f) - (858275540 << (h2 & 0x1f)));
        int w = h2 ^ Integer.rotateLeft(858275540, v & 0x1f) - (v + v);
        int mix = v + (w + seed - w * v) ^ ((0x33283ed4 | w) ^ 0x2d0) + Integer.rotateRight(858275540, seed & 0x1f);
        long x = Math.abs((long) a) + (mix & 0xff) + 1L;
        // y gets the constant offset 213 instead of state bits, so only x's offset varies with the
        // inputs.
        long y = Math.abs((long) b) + 212 + 1L;
        while (true) {
            long tx = x;
            x = y;
            if (x == 0L) {
                // Returns the gcd XORed with a sign-extended int, as in gcdMix.
                return tx ^ (mix ^ Integer.rotateLeft(858275540, 31) ^ w);
            }
            y = tx % x;
        }
    }

    /** Maps each char to a printable char in the range 32..95. */
    public String transformChars(String s) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h2 = 858275233;
        int h3 = reverse ^ 0x33283da1;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // One output char per input char, for at most 64 characters.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h1 ^ h3 * h3 - (h2 - h3);
            int u = h2 + h3 * seed;
            h2 = u - ((h3 ^ c) - ((c | u) ^ u & 0x327));
            h3 += h3 + t;
            h1 = t - (((h3 | h2) ^ h3 & 0x5a) - ((seed | h2) ^ h2 & 0x163));
            for (int k = 0; k < 2; k++) {
                if (h2 << (k & 0x1f) == h1) {
                    h2 ^= Integer.reverseBytes(h2) ^ h1;
                } else {
                    h1 = Integer.rotateLeft(h2, h2 & 0x1f);
                }
            }
            // Six masked bits give 0..63, and adding 32 gives 32..95, from space to underscore in
            // ASCII. For example, a mixed value ending in binary 000001 yields '!'.
            char outc = (char) (((Integer.rotateLeft(h2, 21) - h3 ^ h1) & 0x3f) + 32);
            sb.append(outc);
        }
        return sb.toString();
    }

    /** Distributes chars over 15 weighted buckets. */
    public int[] charHistogram15(String s) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 858275477;
        int h3 = bitCount ^ 0x33283e95;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[15];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Groups as h2 -= ((h3 | c) ^ (h3 & 0xee)) ^ (bitCount(h3) ^ h1).
            h2 -= (h3 | c) ^ h3 & 0xee ^ (Integer.bitCount(h3) ^ h1);
            h3 = (h3 ^ (seed ^ h3) - (h1 + h3) * 639) + (Integer.rotateLeft(h2, c & 0x1f) + (seed + h1) * 905);
            for (int k = 0; k < 3; k++) {
                int t = h1 ^ ((h2 | h3) ^ h2 & 0x248);
                h1 = t ^ Integer.rotateRight(t, t & 0x1f) + (h2 - seed);
            }
            h1 += (h2 + h3) * 231;
            // Remainder 0..14 once the sign bit is cleared; weight 1..4, so the counts sum to
            // between n and 4n.
            hist[((Integer.rotateLeft(h2, 7) ^ h1 ^ h3) & 0x7fffffff) % 15] += (h3 & 3) + 1;
        }
        return hist;
    }
}
