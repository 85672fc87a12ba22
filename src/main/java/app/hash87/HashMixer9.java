/*
 * Derives pseudo-random ints, longs, arrays, strings, histograms and maps from input data and the
 * public seed field, using wrapping 32-bit arithmetic, shifts, rotations and byte or bit
 * reversals. Each method builds its own local state from seed and fixed constants and folds in its
 * input, reading at most 32 array elements, 64 characters, or 16 rows of 16 cells. No method
 * writes a field, so calls can run in any order and do not affect one another. Several methods
 * then sort the derived values, bucket them into fixed-size histograms, cut strings at
 * state-chosen points, or count keys built from trimmed strings plus a hex suffix. mixViaHelper
 * first feeds its argument through HashMixer8.mixSingle.
 */
package app.hash87;

import app.hash27.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * All working state lives in locals except seed, which every method reads. Each result therefore
 * depends only on the arguments and the current seed, and mixViaHelper also depends on HashMixer8.
 */
public final class HashMixer9 {
    
    /**
     * Public and mutable; methods read it on every call rather than caching it, so a new value
     * takes effect on the next call.
     */
    public int seed = 283679;
    public final long salt = 41279780L;
    
    /**
     * Starts from seedMixer XOR seed and its bit reversal, then runs a fixed-size inner mix per
     * character over the capped text.
     */
    public int seededStringHash(String s, int seedMixer) {
        int h = seedMixer ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 41280452;
        int rotate = reverse ^ 0x275e3c4;
        // A null string is treated as empty; the loop is then skipped and the result comes from
        // the initial state alone.
        if (s == null) s = "";
        // Only the first 64 characters count, and the loop walks them backwards: "abc" is read as
        // c, b, a, and a 100-character string as indices 63 down to 0.
        int start = Math.min(s.length(), 64);
        for (int j = 0; j < start; j++) {
            char c = s.charAt(start - 1 - j);
            int mix = h * rotate ^ acc;
            for (int k = 0; k < 3; k++) {
                int t = h - (mix + seed) * 689;
                // t - t cancels, so each round sets h to the negation of t rotated left by seed's
                // low five bits, a distance fixed for the whole call.
                h = t - t - Integer.rotateLeft(t, seed & 0x1f);
            }
            acc = mix + ((mix >> (c & 0x1f)) - (h >> (h & 0x1f)));
            rotate += seed ^ rotate;
            for (int k = 1; k > 0; k--) {
                int t = (rotate + h) * 465;
                acc = t >> ((k - 1) & 0x1f) ^ t;
            }
        }
        // Addition binds tighter than XOR, so this is (rotl(acc, 30) + rotate) ^ h.
        return Integer.rotateLeft(acc, 30) + rotate ^ h;
    }
    
    /**
     * Returns a new array of min(length, 32) scaled copies, or an empty array for null. Each entry
     * is arr[i] times a positive factor, divided by a positive divisor, so the sign of every
     * nonzero input is kept and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] arr) {
        int bitCount = Integer.bitCount(seed);
        int mixer = 41279866;
        int state = bitCount ^ 0x275e17a;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 encoding. For 1.0 or 2.0 those
            // bits are all zero, so such inputs get the same factor at a given position.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int rot = mixer & 0x1F;
            int x1 = (mixer << (state & 0x1F)) - Integer.rotateLeft(state, rot);
            state += Integer.reverseBytes(seed) ^ state;
            int x2 = mixer - Integer.rotateLeft(state, rot);
            // The selector is masked to two bits, so one of the four numbered cases runs. Case 0
            // rewrites x1 and the others rewrite x2, before mixer is recomputed from x2.
            switch ((Integer.lowestOneBit(state) ^ x1) & 3) {
                case 0: x1 ^= Integer.rotateRight(x2, state & 0x1f) - (x2 << (x1 & 0x1f)); break;
                case 1: x2 += seed ^ x2; break;
                // & binds tighter than ^, so the first term is state ^ (state & 0x307), which is
                // state with the 0x307 bits cleared.
                case 2: x2 = (state | state) ^ state & 0x307; x2 += (state + state) * 995; break;
                case 3: x2 = Integer.rotateRight(x2, seed & 0x1f) ^ (seed + state) * 633; break;
                default: state ^= ((state | state) ^ state & 0x2a2) - (state + x1) * 273; break;
            }
            mixer = x2 ^ Integer.reverse(seed) ^ x2 - seed;
            // The factor is the low seven bits of the mixed word plus one, so 1 to 128. Math.abs
            // runs after widening to double, so state == Integer.MIN_VALUE gives a divisor of
            // 2147483649 rather than a negative one, and the divisor is at least 1.
            out[i] = arr[i] * (((bits ^ mixer ^ (x1 + state) * 703 ^ Integer.rotateLeft(mixer, 14) - state) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }
    
    /**
     * Returns min(length, 32) longs, or an empty array for null. Each output is the running XOR of
     * per-element 64-bit words, so out[0] is element 0's word and out[i] ^ out[i-1] recovers the
     * word of element i.
     */
    public long[] foldToLongs(int[] input) {
        int total = seed;
        int bitCount = Integer.bitCount(total);
        int y = 41280085;
        int x = bitCount ^ 0x275e255;
        int total2 = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[total2];
        long accum = 0L;
        for (int i = 0; i < total2; i++) {
            int val = input[i];
            // x * x wraps modulo 2^32; the square is used both directly and byte-reversed below.
            int sq = x * x;
            int t = total ^ (Integer.highestOneBit(seed) ^ y ^ (y ^ sq)) ^ val;
            x = sq - (t >>> (t & 0x1f) ^ (Integer.reverseBytes(sq) ^ y));
            y ^= t + x;
            total = y - t;
            Integer.rotateRight(total, total & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three rounds each subtract (seed + x) * 759 from x, with the multiply wrapping.
                x -= (seed + x) * 759;
            }
            // Shifts and & bind tighter than ^, so this is (high << 32) ^ (y & 0xffffffffL).
            // Masking stops y's sign from spreading into the upper half: y = -1 contributes
            // 0x00000000ffffffffL, not -1L.
            accum ^= (long) (Integer.rotateLeft(y, 4) - x ^ total) << 32 ^ y & 0xffffffffL;
            out[i] = accum;
        }
        return out;
    }
    
    /**
     * Counts keys over the first 32 strings, each key being the trimmed string (null becomes "")
     * followed by a hex suffix from 0 to 1f, in first-seen order. The state carries over between
     * elements, so equal strings at different positions can get different suffixes and separate
     * counts.
     */
    public java.util.Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x275e2c1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element contributes hash 0, which only case 1 below reads.
            int h = s == null ? 0 : s.hashCode();
            b += 82560386 + 41280193 * a;
            int rotated = Integer.rotateLeft((a + a) * 161 ^ b - 41280193, seed & 0x1f);
            // The low two bits pick one of four assignments to a, and only case 1 folds in the
            // string's hash.
            switch ((Integer.highestOneBit(seed) ^ b) & 3) {
                case 0: a = rotated + 41280193 ^ rotated * 41280193; break;
                case 1: a = rotated + (h + rotated); break;
                case 2: a = 41280193 >>> (seed & 0x1f); break;
                default: a = (rotated | 0x275e2c1) ^ 0x2c0; break;
            }
            // The suffix has one or two hex digits and no separator. So "a1" with suffix 3 and "a"
            // with suffix 13 both form "a13" and are counted together.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(41280193, 1) - b ^ a) & 0x1f);
            Integer prev = map.get(key);
            // An absent key starts at 1 and a present one is incremented.
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }
    
    /**
     * Walks the first 64 characters forward. Each step folds the character into l through h2,
     * takes one of two branches by a signed comparison, and then mixes l and h2 into h.
     */
    public int mixString(String s, int seedMixer) {
        int h = seedMixer ^ seed;
        int bitCount = Integer.bitCount(h);
        int l = 41280633;
        int h2 = bitCount ^ 0x275e479;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int t = l - (h2 - s.charAt(i));
            // Precedence gives l = t ^ ((h2 - h2) - t * t), that is t XOR the negated wrapped
            // square of t.
            l = t ^ h2 - h2 - t * t;
            int shifted = h - (h << (h & 0x1f));
            // (h2 + h2) * 537 wraps, so this compares signed 32-bit values and can flip when the
            // product overflows.
            if ((h2 + h2) * 537 >= l) {
                shifted -= Integer.rotateLeft(l, l & 0x1f);
                l -= (shifted + shifted) * 331;
            } else {
                int m = h2 | shifted;
                // & binds tighter than ^, so the amount subtracted is ((h2 & 0x3db) ^ m) + (m ^
                // (h2 & 0xfb)).
                h2 -= (h2 & 0x3db ^ m) + (m ^ h2 & 0xfb);
            }
            h = shifted + (l ^ h2);
        }
        return Integer.rotateLeft(l, 23) + h2 ^ h;
    }
    
        /**
         * Returns min(length, 32) mixed ints, or an empty array for null. y and z carry across
         * elements, so out[i] depends on arr[0..i], and each element enters only through the z
         * update after r1.
         */
        public int[] mixInts(int[] arr) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 41280425;
        int y = reverseBytes ^ 0x275e3a9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out  = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // Runs exactly once; each shift distance is masked to 0..31, matching how Java reduces
            // int shift counts.
            for (int k = 1; k > 0; k--) {
                int t = y - (Integer.rotateRight(x, y & 0x1f) + (y << (z & 0x1f)));
                y = t - (t * x ^ z >> (t & 0x1f));
            }
            // Three rounds feed y and seed into z with a wrapping multiply.
            for (int k = 0; k < 3; k++) {
                z ^= y * z - (y - seed);
            }
            int r1 = ((z | z) ^ z & 0x320) - (z + x) * 483 + (Integer.reverseBytes(seed) ^ y);
            z = r1 - (((r1 | val) ^ r1 & 0x102) + (seed ^ y));
            // + binds tighter than ^, so this is (rotl(z, 22) + y) ^ x, where x still equals seed.
            out[i] = Integer.rotateLeft(z, 22) + y ^ x;
        }
        return out;
    }
    
    /**
     * Produces min(length, 32) derived values, sorted ascending, or descending when the flag is
     * set. The output holds the derived values, not the original elements.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 41280587;
        int h2 = bitCount ^ 0x275e44b;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            h2 += Integer.rotateRight(h2, seed & 0x1f) ^ (h1 ^ val);
            for (int k = 0; k < 4; k++) {
                // (h3 + h3) * 369 equals h3 modulo 2^32 only when 737 * h3 wraps to zero. Since
                // 737 is odd, that happens only for h3 == 0; otherwise all four rounds take the
                // else branch.
                if ((h3 + h3) * 369 == h3) {
                    h1 += h1 - val ^ h3 * val;
                } else {
                    h2 += h1 + h3 + (Integer.reverse(h1) ^ h1);
                }
            }
            // A fresh four-slot buffer per element; every slot is written before the loop below
            // reads it.
            int[] mix = new int[4];
            int t = h1 + (h1 - h2);
            // + binds tighter than ^, so h1 = t ^ ((t >> s) + ((h3 | t) ^ (h3 & 0x304))), with s
            // taken from seed's low five bits.
            h1 = t ^ (t >> (seed & 0x1f)) + ((h3 | t) ^ h3 & 0x304);
            int r1 = h3 ^ (h2 ^ seed) + (h3 - h2);
            mix[0] = (h1 | h2) ^ h1 & 0x2db;
            mix[1] = h1 * seed;
            mix[2] = (seed | h1) ^ h1 & 0xf9;
            mix[3] = h2 - val;
            for (int k = 0; k < 4; k++) {
                r1 += mix[k] ^ h2;
            }
            h3 = r1 + (r1 - r1);
            out[i] = Integer.rotateLeft(h3, 18) - h2 ^ h1;
        }
        // selection sort, largest first when descending is set
        for (int i = 0; i < len; i++) {
            // Each pass scans the tail for the smallest value, or the largest when descending. The
            // strict comparison keeps the earliest of equal values. With 32 values this makes 496
            // comparisons, and a swap with best == i leaves the array as it was.
            int best = i;
            for (int j = i + 1; j < len; j++) {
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
     * Groups the first 32 elements into buckets keyed 0 to 15, visiting them from the last of
     * those 32 back to the first; with 40 elements, arr[31] comes first and arr[32..39] are
     * ignored. The TreeMap returns keys in ascending order and holds no empty buckets. Each list
     * keeps val ^ h2 values in visit order, not the raw inputs.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 41280531;
        int h2 = reverseBytes ^ 0x275e413;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int val = arr[len - 1 - i];
            h3 += (h1 << (h3 & 0x1f)) - (h1 ^ seed);
            // Both shifts use seed's low five bits, so the distance is the same for every element
            // of a call.
            int r = (h2 << (seed & 0x1f)) - (h1 << (seed & 0x1f));
            h1 = (Integer.reverseBytes(r) ^ r) + r;
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(h3, h1 & 0x1f) != 3) {
                    h3 -= h2 ^ h2;
                } else {
                    h2 = h1 >>> (h3 & 0x1f);
                }
            }
            // Clearing the sign bit before % keeps the key in 0..15, because Java's remainder of a
            // negative dividend is negative. For example, -1 & 0x7fffffff is 2147483647, and that
            // % 16 is 15.
            int key = ((Integer.rotateLeft(h3, 23) - h2 ^ h1) & 0x7fffffff) % 16;
            // computeIfAbsent creates a bucket's list the first time its key appears.
            buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(val ^ h2);
        }
        return buckets;
    }
    
    /**
     * Folds up to 16 rows, and up to 16 leading cells of each row, into three ints and packs them
     * into a long. Null rows are skipped and ragged rows are allowed. A null or empty matrix
     * returns the value built from the initial state alone.
     */
    public long hashMatrix(int[][] matrix) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 41280282;
        int h2 = reverseBytes ^ 0x275e31a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][j];
                // Byte reversal moves val's top byte to the bottom, so the case comes from bits 24
                // and 25 of val XOR h2's low bits; val = 0x03000000 reverses to 3.
                switch ((Integer.reverseBytes(val) ^ h2) & 3) {
                    case 0: h3 += h1 + h2; break;
                    case 1: h2 -= (Integer.reverseBytes(h1) ^ h2) - (h1 - h1); break;
                    case 2: h2 ^= h1 - val + (h1 - h2); break;
                    case 3: h1 -= ((h3 | val) ^ h3 & 0xb0) + (h2 ^ val); break;
                    default: h2 += h3 * h2 ^ h2 + h2; break;
                }
                int t1 = h2 ^ h1 - val;
                int t2 = h3 ^ (Integer.lowestOneBit(val) ^ h1);
                // (t2 | t2) is t2, so t3 = (t2 & 0x1ad) ^ t2, which is t2 with the 0x1ad bits
                // cleared.
                int t3 = t2 & 0x1ad ^ (t2 | t2);
                int t4 = t3 - (Integer.reverse(seed) ^ t3);
                h3 = t4 ^ (val + h1 ^ (Integer.bitCount(t4) ^ h1));
                h2 = t1 + ((h1 ^ t1) + (t1 + t1));
            }
        }
        // The high half is (rotl(h3, 29) + h2) ^ h1, and the low half is h3 read as unsigned 32
        // bits.
        return (long) (Integer.rotateLeft(h3, 29) + h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
    }
    
    /**
     * Reads the first 64 characters backwards. Each step folds h into l and triples it, then
     * either rewrites h2 and h when l*l is at most the character code, or XORs the byte-reversed
     * character into l.
     */
    public int reduceString(String s, int seedMixer) {
        int h = seedMixer ^ seed;
        int bitCount = Integer.bitCount(h);
        int l = 41279791;
        int h2 = bitCount ^ 0x275e12f;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            l = (l - (h >> (h2 & 0x1f)) + h) * 3;
            int sq = l * l;
            // sq is a wrapped signed square, so besides small l this also holds whenever the
            // square overflows to a negative value.
            if (sq <= c) {
                h2 -= (h2 + l) * 875 ^ sq;
                h = l * c + (l - c);
            } else {
                // The char widens to an int, so byte reversal moves its low byte to the top: 'A'
                // (0x41) becomes 0x41000000.
                l ^= Integer.reverseBytes(c);
            }
            int t = h2 ^ h2 + l;
            // t ^ (t ^ l) cancels to l, so h2 ends each step equal to l.
            h2 = t ^ (t ^ l);
        }
        return Integer.rotateLeft(l, 25) ^ h ^ h2;
    }
    
    /**
     * Derives min(length, 32) values from a state chain, then insertion-sorts them ascending, or
     * descending when the flag is set.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h3 = 41280374;
        int h2 = reverse ^ 0x275e376;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int[] tmp = new int[2];
            int val = arr[i];
            // Precedence gives h1 - ((h1 * h2) ^ (h2 + h2)) + ((h2 - val) ^ (h3 * h3)), all
            // wrapping.
            int x = h1 - (h1 * h2 ^ h2 + h2) + (h2 - val ^ h3 * h3);
            tmp[0] = Integer.rotateRight(h3, h2 & 0x1f);
            tmp[1] = (x + val) * 35;
            for (int j = 0; j < 2; j++) {
                // Both slots were just written; each round subtracts tmp[j] * x plus h3 squared
                // from h3.
                h3 -= tmp[j] * x + h3 * h3;
            }
            h2 += h2 - seed ^ (Integer.bitCount(x) ^ h3);
            h3 = (h3 ^ x) + (x + x) * 71;
            // Only val's low five bits set the arithmetic shift of h3, so val and val + 32 shift
            // by the same distance.
            h1 = x * h3 + (h3 >> (val & 0x1f));
            out[i] = Integer.rotateLeft(h3, 28) - h2 ^ h1;
        }
        // The strict comparison stops at equal keys, so equal values keep their relative order. An
        // empty or one-element array skips the loop.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j+1] = out[j];
                j--;
            }
            out[j+1] = key;
        }
        return out;
    }
    
    /**
     * Returns three counts. Each of the first 64 characters adds a weight of 1 to 4, from x's low
     * two bits, to a bucket picked by the mixed state. The counts therefore sum to between len and
     * 4 * len, and a null or empty string gives {0, 0, 0}.
     */
    public int[] histogramThree(String s) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int y = 41280709;
        int x = reverse ^ 0x275e4c5;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] histogram = new int[3];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = h ^ (x ^ y) - (y ^ c);
            h = t ^ (Integer.bitCount(t) ^ x) + x * c;
            // & binds tighter than ^, so this tests ((x | h) ^ (x & 0x1fb)) < 22 as a signed
            // value, which is true for small and for all negative results.
            if (((x | h) ^ x & 0x1fb) < 22) {
                y ^= h - x;
            } else {
                x += ((seed | h) ^ h & 0x2e) - (x + x) * 881;
            }
            for (int i2 = 1; i2 > 0; i2--) {
                // Runs once; highestOneBit(c) is the character code's top set bit, e.g. 64 for 'A'
                // (0x41).
                x = x ^ Integer.highestOneBit(c) ^ (y ^ h);
                y += x >>> (y & 0x1f);
            }
            y -= Integer.rotateLeft(y, x & 0x1f) + ((c | h) ^ h & 0x2c);
            int idx = Integer.rotateLeft(y, 26) ^ h ^ x;
            // The mask keeps % non-negative: idx = -7 becomes 2147483641, which lands in bucket 1.
            int bucket = (idx & 0x7FFFFFFF) % 3;
            histogram[bucket] += (x & 3) + 1;
        }
        return histogram;
    }

        /**
         * Derives min(length, 32) values per element and sorts them ascending, or descending when
         * the flag is set.
         */
        public int[] sortIntsMixed(int[] arr, boolean descending) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 41280465;
        int h2 = reverseBytes ^ 0x275e3d1;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            for (int j = 0; j < 4; j++) {
                // The test is signed, so negative XOR results also take the first branch.
                if ((h3 ^ h1) <= 9) {
                    h1 += Integer.reverse(val) ^ h2;
                } else {
                    h3 ^= Integer.rotateLeft(h3, h2 & 0x1f) ^ (h1 + h3) * 345;
                }
            }
            // Expands to h1 = val + h1 * val, that is val * (h1 + 1), wrapping; val = 0 resets h1
            // to 0.
            h1 -= h1 - val - h1 * val;
            for (int k = 0; k < 2; k++) {
                h2 -= (h3 << (val & 0x1f)) - (h2 >> (h2 & 0x1f));
                // With k = 0 this leaves h3 & 0x1f8. With k = 1, whose bit lies outside that mask,
                // it then sets bit 0, so after both rounds h3 holds only bits of 0x1f9.
                h3 ^= (h3 | k) ^ h3 & 0x1f8;
            }
            h2 += h1 ^ h2;
            h3 = h2 ^ h1;
            int mix = Integer.rotateLeft(h3, 26) + h2 ^ h1;
            out[i] = mix;
        }
        // selection sort, largest first when descending is set
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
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
     * Returns min(length, 32) transformed ints, or an empty array for null, with h1, h2 and h3
     * carried from one element to the next.
     */
    public int[] transformInts(int[] arr) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 41280074;
        int h2 = bitCount ^ 0x275e24a;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int t = Integer.bitCount(seed) ^ h3;
            // val's low five bits serve both as a rotation distance for h3 and as an unsigned
            // shift of h1.
            int shift = val & 0x1f;
            int m = h3 ^ t - Integer.rotateLeft(h3, shift);
            h2 = h2 * seed + (h3 + h3) * 997 + (h1 >>> shift);
            // << binds tighter than &, so the case is (m << shift) & 3. Any shift of 2 or more
            // zeroes those bits and selects case 0, shift 1 gives case 0 or the default, and only
            // shift 0 can reach case 1; val = 4 always takes case 0.
            switch (m << shift & 3) {
                case 0:  m ^= m >> (seed & 0x1f); break;
                case 1:  m ^= Integer.rotateRight(h1, h1 & 0x1f); break;
                default: h2 ^= (seed + h1) * 47; break;
            }
            h1 += Integer.bitCount(val) ^ m;
            h3 = m - (m * h1 - Integer.rotateRight(h1, seed & 0x1f));
            // Evaluated as (rotl(h3, 30) - h2) ^ h1.
            out[i] = Integer.rotateLeft(h3, 30) - h2 ^ h1;
        }
        return out;
    }
    
        /**
         * Derives min(length, 32) values and sorts them ascending, or descending when the flag is
         * set.
         */
        public int[] sortTransformed(int[] arr, boolean descending) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 41280476;
        int h2 = reverseBytes ^ 0x275e3dc;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int t = h1 - h1 * h3;
            // lowestOneBit(seed) is fixed for the call, so the case varies with t alone. Case 1
            // leaves the state as it is, case 0 replaces h2, and the other two scale h3.
            switch ((Integer.lowestOneBit(seed) ^ t) & 3) {
                case 0: h2 = h3 >>> (t & 0x1f); break;
                case 1: break;
                default: h3 = (h3 + t) * 975; break;
            }
            int m = (h2 + h3) * 577;
            h1 = m ^ (h2 + seed) * 59 + h3 * seed;
            h3 = h3 - seed + h1 * h3;
            // val enters the state only here, through h2 = h1 - val, which feeds both this output
            // and the next element's m.
            h2 = h1 - val;
            out[i] = Integer.rotateLeft(h3, 12) ^ h1 ^ h2;
        }
        // selection sort, largest first when descending is set
        for (int i = 0; i < len; i++) {
            // Selection over the remaining tail, as above: the strict comparison keeps the first
            // extreme found, at most 496 comparisons for 32 values.
            int best = i;
            for (int j = i + 1; j < len; j++) {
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
         * Maps one int to another in a fixed sequence of steps with no loops, folding x in at the
         * start and again in later steps.
         */
        public int mixInt(int x) {
        int h1 = seed ^ x;
        int h2 = Integer.reverseBytes(h1) ^ 0x275e237;
        // + binds tighter than &, so the case is (h2 + x) & 3, and two of its four values share
        // the default.
        switch (h2 + x & 3) {
            case 0: h1 += h2 - 41280055; break;
            case 1: h2 += (Integer.reverseBytes(seed) ^ h2) - 41280055 * h1; break;
            default: h2 ^= h1 * x + (seed + h1) * 889; break;
        }
        // A signed comparison after an arithmetic shift of h2 by x's low five bits.
        if (h2 >> (x & 0x1f) > x) {
            int t = h1 ^ Integer.rotateLeft(h2, h1 & 0x1f);
            h1 = t ^ t + h2 + (0x275e237 ^ x);
        } else {
            h2 = h2 ^ 0x275e237 ^ (h1 ^ x);
        }
        int h3 = (h2 + h1) * 995;
        int m = h1 + (Integer.lowestOneBit(h3) ^ 0x275e237);
        int d = m - (m ^ seed);
        int e = x * d - (h3 + h3) * 101 ^ h3;
        // Evaluated as (d + (bitCount(seed) ^ e)) ^ (rotl(41280055, 4) - e).
        return d + (Integer.bitCount(seed) ^ e) ^ Integer.rotateLeft(41280055, 4) - e;
    }
    
        /**
         * Derives min(length, 32) values and sorts them ascending, or descending when the flag is
         * set.
         */
        public int[] sortMixedInts(int[] arr, boolean descending) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 41279829;
        int h2 = reverseBytes ^ 0x275e155;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int[] tmp = new int[3];
            int val = arr[i];
            tmp[0] = (h3 + h1) * 419;
            tmp[1] = h2 - seed;
            // highestOneBit(val) keeps only val's top set bit: 8 for 13, 0 for 0, and
            // Integer.MIN_VALUE for any negative val.
            tmp[2] = Integer.highestOneBit(val) ^ h2;
            for (int j = 0; j < 3; j++) {
                h2 = tmp[j] * h3 - (seed + h3);
            }
            h2 -= (h1 + h1) * 31;
            int t = h1 ^ (h2 + h2) * 963 + (h1 - seed);
            h3 = (h2 * h2 + seed) * 631 ^ t * t;
            h1 = Integer.rotateRight(t, seed & 0x1f);
            // The else branch runs only when h1 * (h2 - 1) wraps to zero, for instance when h1 is
            // 0 or h2 is 1.
            if (h1 * h2 != h1) {
                // & binds tighter than ^, so h2 = (h1 | h3) ^ (h1 & 0x388) ^ (h1 - h3).
                h2 = (h1 | h3) ^ h1 & 0x388 ^ h1 - h3;
                h1 -= ((h1 | h2) ^ h1 & 0x33f) + (seed ^ h2);
            } else {
                h3 = h1 >>> (h1 & 0x1f);
            }
            out[i] = Integer.rotateLeft(h3, 30) + h2 ^ h1;
        }
        // selection sort, largest first when descending is set
        for (int i = 0; i < len; i++) {
            // Selection sort over the derived values; the strict comparison keeps the earliest of
            // equal values.
            int best = i;
            for (int j = i + 1; j < len; j++) {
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
     * Uses the same limits as hashMatrix (16 rows, 16 cells per row, null rows skipped), but reads
     * each row's counted cells from last to first. It packs rotl(h3, 21) ^ h1 ^ h2 into the high
     * half and h3, unsigned, into the low half.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 41280061;
        int h2 = reverseBytes ^ 0x275e23d;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // For a 20-cell row cols is 16, so cells 15 down to 0 are read and cells 16..19
                // are ignored.
                int val = matrix[i][cols - 1 - j];
                for (int k = 1; k > 0; k--) {
                    if (h3 * h3 == 19) {
                        h2 = (h1 ^ val) - (h2 + h2);
                    } else {
                        h3 += seed * h3 + (h1 - h2);
                    }
                }
                // The distance comes from h2 before h2 is rewritten below, so both the rotation
                // and the arithmetic shift use the previous h2.
                int shift = h2 & 0x1f;
                h1 = Integer.rotateRight(h3, shift) + (h3 >> shift);
                h2 = (h2 + ((seed ^ h1) + Integer.rotateRight(h3, h3 & 0x1f))) * h1;
                // Three rounds alternate an h1 update with an h3 update that reads the new h1.
                for (int k = 0; k < 3; k++) {
                    h1 += h2 - seed + (h2 ^ h2);
                    h3 += Integer.rotateRight(h2, h2 & 0x1f) - ((seed | h1) ^ h1 & 0x20d);
                }
            }
        }
        return (long) (Integer.rotateLeft(h3, 21) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL;
    }
    
    /**
     * Derives two positive longs from a and b plus small state-based offsets, takes their greatest
     * common divisor with Euclid's algorithm, and XORs it with another state value.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        int x = Integer.reverse(h) ^ 0x275e3a7;
        for (int i = 0; i < 4; i++) {
            // An unsigned shift by a distance fixed for the call; each of the four rounds retests
            // whatever x the previous round left.
            if (x >>> (seed & 0x1f) >= 6) {
                x += (seed | 0x275e3a7) ^ 0x380;
            } else {
                h ^= (seed ^ x) + (h + h) * 519;
            }
        }
        int y = Integer.rotateLeft(x, 7);
        int z = x - (x ^ x);
        for (int i = 0; i < 3; i++) {
            z ^= (h ^ z) + (h >> (a & 0x1f));
            y += (seed + z) * 361;
        }
        int r = h & 0x21e ^ (h | z);
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 rather than a
        // negative number, and adding (r & 0xff) + 1 keeps u at least 1. For example, a = 12 with
        // r & 0xff = 0 gives u = 13.
        long u = Math.abs((long) a) + (r & 0xff) + 1L;
        long v = Math.abs((long) b) + (y & 0xff) + 1L;
        // The remainder strictly shrinks, so the loop ends with gcd(u, v) in u. For u = 13 and v =
        // 19, (u, v) goes (13, 19), (19, 13), (13, 6), (6, 1), (1, 0), leaving 1.
        while (v != 0) {
            long t = v;
            v = u % (v);
            u = t;
        }
        long result = u;
        // The int r ^ (rotl(y, 3) - z) is sign-extended to long, so when it is negative all upper
        // 32 bits of the gcd are flipped.
        return result ^ (r ^ Integer.rotateLeft(y, 3) - z);
    }
    
    /**
     * Returns min(length, 32) mixed ints, or an empty array for null; val enters through t, and h1
     * and h2 carry over to later elements.
     */
    public int[] mixIntArray(int[] arr) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 41280566;
        int h2 = reverseBytes ^ 0x275e436;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int t = h3 + (h2 - val);
            // j runs 3, 2, 1. The first branch needs h2 + j to be exactly 26; otherwise seed * h2
            // is subtracted from t.
            for (int j = 3; j > 0; j--) {
                if (h2 + j == 26) {
                    h2 -= Integer.rotateLeft(h1, seed & 0x1f) - (h1 ^ h1);
                } else {
                    t -= seed * h2;
                }
            }
            h2 ^= (seed + h1) * 279;
            int m = t + Integer.rotateRight(h2, h2 & 0x1f);
            h1 ^= (h2 + seed) * 627;
            h3 = m ^ m - h1 + Integer.rotateLeft(h2, seed & 0x1f);
            // Evaluated as rotl(h3, 25) ^ h1 ^ h2.
            out[i] = Integer.rotateLeft(h3, 25) ^ h1 ^ h2;
        }
        return out;
    }
    
        /**
         * Splits the first 64 characters into pieces while reading from the end, so each piece and
         * the piece order are reversed: the pieces of "abc" join back to "cba". A piece closes
         * after a character when bit 2 of the mixed state is zero, and a null or empty string
         * gives an empty array.
         */
        public String[] splitWords(String s) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h3 = 41279805;
        int h2 = reverse ^ 0x275e13d;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        java.util.List<String> words = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int shift = h1 & 0x1f;
            int t = h2 - (h2 << shift);
            // The comparison is signed, so negative t takes the else branch.
            if (t > 23) {
                t = (h3 >> (t & 0x1f)) + (h3 >> shift);
            } else {
                h3 ^= t * h1;
            }
            h1 = (h1 + t) * 737;
            if (t + h1 < t) {
                h1 ^= h1 * h1;
                t ^= (h3 >> (seed & 0x1f)) - h1 * h1;
            } else {
                h3 += h3 ^ h3 ^ Integer.rotateLeft(t, seed & 0x1f);
            }
            int m = t + (Integer.rotateLeft(t, seed & 0x1f) - (h1 + c));
            h3 -= h3 ^ h3;
            h2 = m - (m * h3 ^ (h3 + h1) * 655);
            cur.append(c);
            // Evaluated as ((rotl(h3, 29) - h2) ^ h1) & 4, so only bit 2 decides a cut.
            if (((Integer.rotateLeft(h3, 29) - h2 ^ h1) & 4) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Emits the characters left after the last cut. No piece is ever empty, since a piece is
        // added only after a character is appended to it.
        if (cur.length() > 0) words.add(cur.toString());
        return words.toArray(new String[0]);
    }
    
        public int mixValue(int x) {
        int[] tmp2 = new int[2];
        int h1 = seed ^ x;
        int h2 = Integer.reverseBytes(h1) ^ 0x275e301;
        // (h2 | h2) ^ (h2 & 0x73) is h2 with the 0x73 bits cleared, and it is added to the wrapped
        // (x + 41280257) * 259 before subtracting from h1.
        int h3 = h1 - ((x + 41280257) * 259 + ((h2 | h2) ^ h2 & 0x73));
        int h4 = 41280257 - (h3 ^ seed ^ 41280257 * h2);
        int h5 = h2 - (h2 << (h4 & 0x1f));
        int h6 = h4 + (h5 - seed);
        tmp2[0] = h3 ^ h5;
        tmp2[1] = seed ^ h6;
        for (int i = 0; i < 2; i++) {
            h3 += h3 >> (seed & 0x1f) ^ (tmp2[i] ^ h6);
        }
        // Evaluated as h5 + ((h6 >>> (h3 & 31)) ^ (h6 * h5)).
        int w = h5 + (h6 >>> (h3 & 0x1f) ^ h6 * h5);
        for (int i = 0; i < 4; i++) {
            // Four rounds alternate between rotating h6 into h3 and folding the new h3 into w.
            h3 -= Integer.rotateRight(h6, w & 0x1f);
            w += h3 ^ w ^ w - h6;
        }
        // Evaluated as rotl(h6, 17) ^ h3 ^ w.
        return Integer.rotateLeft(h6, 17) ^ h3 ^ w;
    }
    
        /**
         * Returns nine counts. x is never changed after this, so every character among the first
         * 64 adds the same weight w = (x & 3) + 1, and the counts sum to exactly len * w.
         */
        public int[] histogramNine(String s) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int y = 41279976;
        int x = reverseBytes ^ 0x275e1e8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] histogram = new int[9];
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            for (int i2 = 1; i2 > 0; i2--) {
                y -= h * seed;
                h = x + y;
            }
            // Evaluated as h ^ ((y >>> (h & 31)) - (y + h) * 653).
            int t = h ^ (y >>> (h & 0x1f)) - (y + h) * 653;
            y += (t >>> (x & 0x1f)) + (t << (seed & 0x1f));
            h = t + (y >>> (y & 0x1f));
            int bucket = Integer.rotateLeft(y, 10) - x ^ h;
            // The sign bit is cleared before %, so the bucket is in 0..8.
            bucket = (bucket & 0x7FFFFFFF) % 9;
            histogram[bucket] += (x & 3) + 1;
        }
        return histogram;
    }
    
        /**
         * Combines x, y and seed in one straight-line pass. x and y enter only through x ^ y, so
         * swapping them, or passing any pair with the same XOR such as (1, 2) and (0, 3), gives
         * the same result.
         */
        public int combineInts(int x, int y) {
        int h = x ^ y ^ seed;
        int hx = Integer.reverse(h) ^ 0x275e2b1;
        int hy = 41280177 + ((h >> (h & 0x1f)) + (hx >> (hx & 0x1f))) ^ hx - hx;
        int m = hy ^ (Integer.reverseBytes(hx) ^ h) + (Integer.reverseBytes(seed) ^ hy);
        // Evaluated as (h ^ ((hx + h) ^ (m + m) * 805)) + seed * hx, then XORed with rotl(m, 16)
        // and hx.
        return (h ^ (hx + h ^ (m + m) * 805)) + seed * hx ^ Integer.rotateLeft(m, 16) ^ hx;
    }
    
    /**
     * b enters only through hA = a ^ b ^ seed, while a is also added directly, so a and b play
     * different roles.
     */
    public int finalizeMix(int a, int b) {
        int hA = b ^ a ^ seed;
        int hB = Integer.reverseBytes(hA) ^ 0x275e284;
        int combine = (hA + a) * 913 + (41280132 + a) * 821;
        for (int i = 0; i < 4; i++) {
            // A signed test. When it holds, combine becomes seed + hA, and the next round tests
            // that new value.
            if ((combine ^ hA) < 13) {
                combine = seed + hA;
            } else {
                int diff = combine - hA;
                hB += diff ^ diff;
            }
        }
        int t1 = hA + Integer.rotateLeft(hB, seed & 0x1f);
        int t2 = a + combine ^ Integer.rotateRight(t1, t1 & 0x1f) ^ hB;
        int t3 = t1 ^ Integer.rotateLeft(t2, seed & 0x1f);
        // Evaluated as t3 ^ (rotl(combine + (t3 ^ t3 ^ (t2 + t2) * 135), 12) + t2).
        return t3 ^ Integer.rotateLeft(combine + (t3 ^ t3 ^ (t2 + t2) * 135), 12) + t2;
    }
    /**
     * Uses the same 16-row, 16-cell limits and null-row skipping as the other matrix hashes. Each
     * cell updates h, r and c and folds four derived values back into c; the result packs (rotl(c,
     * 3) + r) ^ h high and c unsigned low.
     */
    public long hashRows(int[][] grid) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int c = 41280734;
        int r = reverseBytes ^ 0x275e4de;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int[] tmp = new int[4];
                int val = grid[i][j];
                // & binds tighter than ^, so t1 = c ^ ((c | r) ^ (c & 0x196)).
                int t1 = c ^ ((c | r) ^ c & 0x196);
                int t2 = t1 - (Integer.rotateRight(h, t1 & 0x1f) + (Integer.lowestOneBit(h) ^ r));
                h = (r >>> (seed & 0x1f)) - (h ^ Integer.bitCount(seed));
                int shift = val & 0x1f;
                // Adds an arithmetically shifted copy of r to itself; shift 0, from a val with low
                // five bits zero, doubles r.
                r += r >> shift;
                c = t2 ^ Integer.rotateLeft(h, r & 0x1f);
                tmp[0] = Integer.rotateRight(c, h & 0x1f);
                tmp[1] = Integer.rotateRight(r, shift);
                tmp[2] = c * c;
                tmp[3] = val + h;
                for (int k = 0; k < 4; k++) {
                    // + binds tighter than ^, so each round XORs tmp[k] ^ h ^ (r + r) into c.
                    c ^= tmp[k] ^ h ^ r + r;
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 3) + r ^ h) << 32 ^ c & 0xffffffffL;
    }
    
    /**
     * Returns the index of the last of the first 32 elements whose derived hash equals target, or
     * -1 when none does or the array is null or empty. Later matches overwrite earlier ones, so
     * matches at 3 and 7 give 7. The test compares the mixed value, not arr[i] itself, with
     * target.
     */
    public int indexOfMatch(int[] arr, int target) {
        int h1 = Integer.reverse(seed ^ target);
        int h2 = 41280138;
        int h3 = h1 ^ 0x275e28a;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            // (h3 ^ h3) is zero, so tmp is -2 * h3, wrapping.
            int tmp = (h3 ^ h3) - (h3 + h3);
            for (int j = 2; j > 0; j--) {
                h2 = h3 - h3;
            }
            int y = Integer.rotateRight(tmp, x & 0x1F);
            h3 ^= x ^ y;
            int hash = (seed + y) * 455 + y * y;
            h2 += Integer.highestOneBit(h2) ^ h3;
            // Evaluated as (hash ^ (rotl(h2, 18) + h3)) == target.
            if ((hash ^ Integer.rotateLeft(h2, 18) + h3) == target) res = i;
        }
        return res;
    }
    
    /**
     * Counts keys over the first 32 entries, in first-seen order, each key being the trimmed
     * string (null becomes "") followed by a one- or two-digit hex suffix from 0 to 1f. The suffix
     * comes from a state chain in which each key's hash sets shift distances.
     */
    public java.util.Map<String, Integer> countKeys(String[] keys) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 41280717;
        int r = reverseBytes ^ 0x275e4cd;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        java.util.Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String k = keys[i];
            int h2 = k == null ? 0 : k.hashCode();
            // (a | a) is a, and 0x26c has neither low bit set, so the selector is just the low two
            // bits of a.
            switch (((a | a) ^ a & 0x26c) & 3) {
                case 0:
                    h += (a >> (h2 & 0x1f)) - ((h | a) ^ h & 0x1c5);
                    break;
                case 1:
                    r -= (a + r) * 417 ^ (Integer.lowestOneBit(h) ^ r);
                    break;
                case 2:
                    h -= h ^ a;
                    break;
                default:
                    h ^= Integer.lowestOneBit(r) ^ r ^ Integer.rotateRight(h, seed & 0x1f);
                    break;
            }
            a += Integer.rotateRight(r, seed & 0x1f);
            Integer.rotateRight(a, a & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Each of three rounds adds h with the 0x2aa bits cleared, since (h | h) ^ (h &
                // 0x2aa) is h & ~0x2aa.
                r += (h | h) ^ h & 0x2aa;
            }
            r += (r >>> (h2 & 0x1f)) + (h - h);
            h = h + r;
            int tmp = (Integer.rotateLeft(a, 21) - r ^ h) & 0x1f;
            String k2 = keys[i] == null ? "" : keys[i].trim();
            // As in countStrings, the suffix is joined without a separator, so keys that differ
            // only in where the suffix starts can merge.
            String fkey = k2 + Integer.toHexString(tmp);
            Integer val = freq.get(fkey);
            freq.put(fkey, val == null ? 1 : val + 1);
        }
        return freq;
    }
    
    /**
     * Returns one character per counted input character, up to 64. Each is the low six bits of the
     * mixed state plus 32, so it falls between ' ' (32) and '_' (95).
     */
    public String scrambleString(String s) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int l = 41280670;
        int r = reverse ^ 0x275e49e;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int tmp = h + (l ^ seed);
            int shift = tmp & 0x1f;
            l = (tmp + r) * 537 ^ r << shift;
            h = tmp - ((r >>> shift) + r * seed) + (Integer.highestOneBit(seed) ^ l);
            for (int i2 = 0; i2 < 4; i2++) {
                // & binds tighter than ^, so the test is (l ^ (l & 0x162)) < r, a signed
                // comparison; each of four rounds adds one of two values to r.
                r += ((l | l) ^ l & 0x162) < r ? Integer.lowestOneBit(l) ^ h : Integer.reverseBytes(r) ^ l;
            }
            r ^= (Integer.reverse(h) ^ r) - Integer.rotateRight(l, l & 0x1f);
            // Evaluated as ((rotl(l, 21) ^ h ^ r) & 0x3f) + 32, then narrowed to char.
            char out2 = (char) (((Integer.rotateLeft(l, 21) ^ h ^ r) & 0x3f) + 32);
            out.append(out2);
        }
        return out.toString();
    }
    
    /**
     * Folds the first 32 longs into three ints and packs rotl(h3, 16) ^ h1 ^ h2 into the high half
     * and h3, unsigned, into the low half.
     */
    public long hashLongs(long[] arr) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h3 = 41279927;
        int h2 = reverse ^ 0x275e1b7;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long val = arr[i];
            int sum = h1 + h3;
            h2 = sum >> (h3 & 0x1f) ^ h2;
            // val ^ (val >>> 32) XORs the two halves, and only the low five bits of that set the
            // shift, so only bits 0 to 4 and 32 to 36 of each element reach the state. For
            // example, val = 1L << 32 gives shift 1.
            int t = sum + (sum << ((int) (val ^ val >>> 32) & 0x1f));
            int m = Integer.lowestOneBit(0) ^ h3 ^ (Integer.lowestOneBit(h2) ^ t) ^ h3 ^ Integer.bitCount(seed);
            h3 = m ^ (h2 + seed) * 775;
            h1 = t ^ (seed + h3) * 161;
            for (int k = 2; k > 0; k--) {
                // The ternary runs twice (k = 2, 1) and XORs one of two wrapped products into h3.
                h3 ^= Integer.rotateRight(h2, k & 0x1f) < k ? h1 * h2 : (h3 + h2) * 807 ^ (seed + h1) * 331;
            }
        }
        return (long) (Integer.rotateLeft(h3, 16) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL;
    }
    
    /**
     * Runs x through a fresh HashMixer8's mixSingle, then mixes that value with this object's
     * seed, so x reaches the result only through the helper's value.
     */
    public int mixViaHelper(int x) {
        int h = new HashMixer8().mixSingle(x);
        int h2 = seed ^ h;
        int h1 = Integer.reverseBytes(h2) ^ 0x275e161;
        int t = h * h1 ^ h2 - h1 ^ h2;
        int t2 = t ^ (t ^ 0x275e161);
        int m = 41279841 - (((seed | h1) ^ h1 & 0xbd) - h1 * t2);
        int n = t2 - ((h1 | h1) ^ h1 & 0x25f);
        for (int i = 0; i < 4; i++) { 
            h1 -= m ^ h1 ^ (Integer.lowestOneBit(n) ^ n);
            // An arithmetic shift, so n keeps its sign; a distance of 0 leaves n unchanged.
            n >>= n & 0x1f;
        }
        return n ^ Integer.rotateLeft(m, 6) - h1;
    }
    
    /**
     * a appears both in y * a and as a rotation distance, while b enters only through x, so the
     * two arguments are not interchangeable.
     */
    public int combineMix(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x275e132;
        int h = y ^ y * a - Integer.rotateRight(41279794, a & 0x1f);
        for (int i = 0; i < 2; i++) {
            // (h + seed) * 827 wraps before the signed comparison. h stays fixed, so each of the
            // two rounds depends only on the x left by the previous one.
            if ((h + seed) * 827 < x)
                x -= h - x;
            else
                x = (h + h) * 383;
        }
        // Adds x with the 0x36b bits cleared to x, since (x | x) ^ (x & 0x36b) is x & ~0x36b.
        int z = x + ((x | x) ^ x & 0x36b);
        int w = 41279794 + Integer.rotateLeft(h, seed & 0x1f);
        int v = z ^ (h ^ h) + (h & 0x218 ^ (h | z));
        return v ^ Integer.rotateLeft(w, 25) - ((w + v) * 601 ^ (w ^ w));
    }

    /**
     * Returns min(length, 32) scaled copies, or an empty array for null, with the sign of each
     * nonzero input kept because factor and divisor are both positive.
     */
    public double[] scaleDoubleMix(double[] arr) {
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 41280671;
        int y = reverseBytes ^ 0x275e49f;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int shift = bits & 0x1f;
            int t = (x >> shift) + (x + bits);
            int sel = (Integer.highestOneBit(seed) ^ t) & 3;
            // sel is masked to 0..3, so this rewrite of t runs only when sel is 3.
            if (sel != 0 && sel != 1 && sel != 2) {
                t = (x ^ x) - Integer.rotateLeft(x, shift);
            }
            x = (t + bits) * 809;
            y ^= bits + y + y * x;
            // The factor, the low seven bits of the mix plus one, lies in 1..128. The divisor |y|
            // + 1 is at least 1, because y is widened to double before Math.abs.
            res[i] = arr[i] * (((t ^ Integer.rotateLeft(x, 4) - y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return res;
    }

    /**
     * Returns fifteen counts. Each of the first 64 characters adds a weight of 1 to 4, from x's
     * current low two bits, so the counts sum to between len and 4 * len.
     */
    public int[] histogramFifteen(String s) {
        int y = seed;
        int reverse = Integer.reverse(y);
        int h = 41279905;
        int x = reverse ^ 0x275e1a1;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < len; i++) {
            // Only the character's low five bits are used, as a rotation distance for y, so 'A'
            // (0x41) and 'a' (0x61) both rotate by 1.
            int z = h + Integer.rotateRight(y, s.charAt(i) & 0x1f);
            int t = z >>> (z & 0x1f);
            h = t - (y >>> (seed & 0x1f) ^ t * seed);
            // * binds tighter than &, so the case is (h * x) & 3, and each case rewrites a single
            // variable.
            switch (h * x & 3) {
                case 0: x -= (h | y) ^ h & 0x250; break;
                case 1: y = h - h + (Integer.bitCount(h) ^ h); break;
                case 2: h += y * y; break;
                default: y ^= h - h; break;
            }
            y += Integer.highestOneBit(y) ^ h;
            int hash = Integer.rotateLeft(h, 30) - x ^ y;
            // The sign bit is cleared before %, so the bucket is in 0..14.
            int bucket = (hash & 0x7FFFFFFF) % 15;
            buckets[bucket] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters backwards, running four inner rounds per character that rotate
     * l by the character's low five bits.
     */
    public int hashWithSeed(String s, int seedMixer) {
        int h = seedMixer ^ seed;
        int bitCount = Integer.bitCount(h);
        int l = 41279825;
        int h2 = bitCount ^ 0x275e151;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int j = 0; j < 4; j++) {
                h2 ^= h2 - h - Integer.rotateRight(l, c & 0x1f);
                l = (Integer.bitCount(l) ^ h) + ((h2 | h2) ^ h2 & 0x1f0);
            }
            // Shift binds weaker than - but tighter than ^, so t = ((h - (h2 + h2) * 733) >> (l &
            // 31)) ^ ((c + h2) * 129).
            int t = h - (h2 + h2) * 733 >> (l & 0x1f) ^ (c + h2) * 129;
            // Expands to h2 = -seed, so every character after the first starts its inner rounds
            // from that value.
            h2 -= seed + h2;
            h = t + ((Integer.highestOneBit(l) ^ t) - seed * t);
        }
        return Integer.rotateLeft(l, 24) + h2 ^ h;
    }

    /**
     * Returns min(length, 32) bytes, or an empty array for null; each output is the low eight bits
     * of the mixed state.
     */
    public byte[] mixBytes(byte[] arr, int seedMixer) {
        int h = seedMixer ^ seed;
        int h2 = Integer.reverse(h) ^ 0x275e1ab;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Widening a byte sign-extends it, so (byte) -1 becomes -1, not 255.
            int val = arr[i];
            // + binds tighter than ^, so t = h ^ (seed + h).
            int t = h ^ seed + h;
            int shift = h2 & 0x1f;
            h = t + (val ^ t ^ h2 >>> shift);
            int m = h2 + (0xd53191a ^ Integer.rotateLeft(41279915, shift));
            h2 = m + (Integer.highestOneBit(m) ^ m);
            Integer.rotateLeft(h2, 11);
            // Four rounds add seed, so h grows by 4 * seed, wrapping.
            for (int j = 0; j < 4; j++) {
                h += seed;
            }
            // Evaluated as (rotl(41279915, 21) + h2) ^ h, then narrowed to its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(41279915, 21) + h2 ^ h);
        }
        return out;
    }

    /**
     * Derives min(length, 32) values and insertion-sorts them ascending, or descending when the
     * flag is set.
     */
    public int[] sortShifted(int[] arr, boolean descending) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int h2 = 41279883;
        int h3 = reverseBytes ^ 0x275e18b;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int t = h3 ^ (Integer.reverse(val) ^ h2) - (Integer.lowestOneBit(h) ^ h3);
            h2 = h2 + h2 + (h2 + t);
            int shift;
            // (h2 ^ h2) is zero, so the else branch runs only for val == 0.
            if ((h2 ^ h2) != val) {
                h -= h ^ h ^ (h2 + h) * 955;
                shift = t << (seed & 0x1f);
            } else {
                shift = (t | h) ^ t & 0x2d0 ^ seed + h;
            }
            h3 = t - shift;
            // Both shifts bind tighter than ^, so h ^= (h3 << (val & 31)) ^ (h2 << (h2 & 31)).
            h ^= h3 << (val & 0x1f) ^ h2 << (h2 & 0x1f);
            out[i] = Integer.rotateLeft(h2, 23) + h3 ^ h;
        }

        // insertion sort (asc or desc)
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal keys, keeping their order. Each step shifts one
            // larger value, or one smaller value when descending, a slot to the right.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j+1] = out[j];
                j--;
            }
            out[j+1] = key;
        }

        return out;
    }

    /**
     * Returns min(length, 32) longs, each the running XOR of per-element 64-bit words, so out[i] ^
     * out[i-1] recovers element i's word.
     */
    public long[] foldLongs(int[] arr) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int x = 41280380;
        int y = reverse ^ 0x275e37c;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];
        long total = 0;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int tmp = h - (x >> (y & 0x1f));
            int z = (x + y) * 29 - (tmp ^ val);
            y ^= tmp * seed;
            // - binds tighter than &, so the case is (y - seed) & 3.
            switch (y - seed & 3) {
                case 0:
                    // & binds tighter than ^, so z loses (z | seed) ^ (z & 0x305).
                    z -= (z | seed) ^ z & 0x305;
                    break;
                case 1:
                    y -= Integer.rotateLeft(z, y & 0x1f) - (z - y);
                    break;
                case 2:
                    z = (val ^ y) - (z >>> (z & 0x1f));
                    break;
                case 3:
                    tmp += tmp - y + (z - y);
                    break;
                default:
                    tmp += (z | z) ^ z & 0x72;
                    break;
            }
            int h1 = z + ((Integer.bitCount(y) ^ z) + (Integer.lowestOneBit(y) ^ tmp));
            h = tmp ^ (h1 + h1) * 33;
            for (int j = 0; j < 3; j++) {
                // Each of three rounds recomputes x from h and y and rotates it into h, so the
                // rounds chain through h.
                x = (Integer.lowestOneBit(seed) ^ h) - (y + y);
                h ^= Integer.rotateRight(x, y & 0x1f);
            }
            // Packs (rotl(x, 10) + y) ^ h high and x, unsigned, low, and XORs the result into the
            // running total.
            total ^= (long) (Integer.rotateLeft(x, 10) + y ^ h) << 32 ^ x & 0xffffffffL;
            res[i] = total;
        }
        return res;
    }
    
    /**
     * Cuts the first 64 characters, read in order, into tokens; a token closes after a character
     * when bits 1 and 2 of the mixed state are both zero. Joining the tokens reproduces the capped
     * text, and a null or empty string gives an empty array.
     */
    public String[] splitChars(String s) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int h3 = 41280769;
        int h2 = reverseBytes ^ 0x275e501;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        java.util.List<String> tokens = new java.util.ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 2; j++) {
                h = h - ((Integer.highestOneBit(h3) ^ h3) - h3 * h2) + (h2 + h2);
            }
            int t = h3 ^ h * seed - (Integer.bitCount(seed) ^ h3);
            for (int k = 4; k > 0; k--) {
                // k runs 4 down to 1, so h is compared with h2 - 3, h2 - 2, h2 - 1 and h2 in turn,
                // while h2 changes between tests.
                if (h2 - (k - 1) != h) {
                    h2 ^= ((seed | h2) ^ h2 & 0x3b3) + (Integer.reverseBytes(h) ^ h2);
                } else {
                    h2 += h * t + (t ^ h2);
                }
            }
            // + binds tighter than &, so the whole sum is masked to 0..31 before serving as the
            // unsigned shift distance.
            h3 = h2 >>> ((t ^ ((t | h2) ^ t & 0x14c ^ seed + h)) + ((h2 >>> (h2 & 0x1f)) + ((h2 | h) ^ h2 & 0x299))
                    & 0x1f);
            acc.append(c);
            if (((Integer.rotateLeft(h3, 21) + h2 ^ h) & 6) == 0) {
                tokens.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) tokens.add(acc.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Reads the first 64 characters backwards and cuts a token when bits 0 and 2 of the mixed
     * state are both zero. The tokens hold the text reversed, and the ArrayList itself is
     * returned.
     */
    public java.util.List<String> splitToList(String s) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h3 = 41280732;
        int h2 = bitCount ^ 0x275e4dc;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        java.util.List<String> tokens = new java.util.ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int j = 1; j > 0; j--) {
                // A signed test of (x | h3) ^ (x & 0x365).
                if (((x | h3) ^ x & 0x365) < 26) {
                    x ^= h3 ^ c;
                } else {
                    h2 += h3 >> (seed & 0x1f);
                }
            }
            x += (x + h2) * 689;
            int shifted = h3 >>> (seed & 0x1f);
            int shift = c & 0x1f;
            int tmp = h3 ^ shifted - Integer.rotateLeft(x, shift);
            h3 = tmp ^ Integer.highestOneBit(h2) ^ (tmp + x) * 375;
            int jmp = h2 - (h2 << (seed & 0x1f));
            switch ((jmp + jmp) * 953 & 3) {
                case 0: h3 -= (h3 ^ seed) + (jmp << shift); break;
                case 1: x ^= x + jmp - (x + seed); break;
                default: h3 = h3 + jmp + x * jmp; break;
            }
            h2 = jmp ^ jmp * h3 - (seed + h3);
            acc.append(c);
            // & 5 tests bits 0 and 2 of (rotl(h3, 1) ^ x ^ h2).
            if (((Integer.rotateLeft(h3, 1) ^ x ^ h2) & 5) == 0) {
                tokens.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) tokens.add(acc.toString());
        return tokens;
    }

    /**
     * Returns min(length, 32) longs, each the running wrapping sum of per-element 64-bit words, so
     * out[i] - out[i-1] recovers element i's word.
     */
    public long[] accumulateLongs(int[] arr) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 41279896;
        int h2 = reverseBytes ^ 0x275e198;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            h3 = (h3 ^ (Integer.rotateLeft(h1, seed & 0x1f) ^ h1 - val)) - (seed + h2);
            for (int j = 0; j < 2; j++) {
                // A signed comparison, so a negative h2 makes the first branch more likely to
                // hold.
                if ((Integer.lowestOneBit(h1) ^ h3) > h2) {
                    h1 += seed + h3;
                } else {
                    h1 = h3 ^ h3;
                }
            }
            for (int k = 0; k < 3; k++) {
                // Rotates h2 by val's low five bits; a distance of 0 XORs h2 with itself and
                // zeroes it.
                h2 ^= Integer.rotateLeft(h2, val & 0x1f);
                h1 ^= Integer.highestOneBit(h3) ^ h2;
            }
            h2 += (val + h2) * 317;
            // Packs (rotl(h3, 28) + h2) ^ h1 high and h3, unsigned, low, and adds the result to
            // the running total.
            acc += (long) (Integer.rotateLeft(h3, 28) + h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
    
    /**
     * Cuts the first 64 characters, read in order, into tokens, closing one after a character when
     * the low three bits of the mixed state are zero. Joining the tokens reproduces the capped
     * text.
     */
    public String[] splitAtMask(String s) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int h2 = 41280002;
        int h3 = bitCount ^ 0x275e202;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        java.util.List<String> tokens = new java.util.ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int tmp = h2 - ((h2 >>> (h & 0x1f)) + (h2 - h3));
            h2 = tmp + (tmp + c);
            for (int j = 0; j < 3; j++) {
                // seed * h2 wraps before the signed comparison. h2 and h3 stay fixed inside this
                // loop, so all three rounds take the same branch.
                if (seed * h2 <= h3) {
                    h -= h2 - c ^ (h3 ^ h);
                } else {
                    h += (h2 + h3) * 291;
                }
            }

            // Evaluated as (h + rotl(h2, h & 31)) ^ ((h2 + h2) - (h2 & ~0x1c3)).
            h = h + Integer.rotateLeft(h2, h & 0x1f) ^ h2 + h2 - ((h2 | h2) ^ h2 & 0x1c3);
            acc.append(c);
            if (((Integer.rotateLeft(h2, 21) - h3 ^ h) & 7) == 0) {
                tokens.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) tokens.add(acc.toString());
        return tokens.toArray(new String[0]);
    }
    
    /**
     * Returns the index of the last of the first 32 elements whose derived value equals target, or
     * -1 if none does or the array is null or empty.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int h2 = 41280176;
        int h3 = bitCount ^ 0x275e2b0;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int tmp = h3 ^ (Integer.reverseBytes(h) ^ h3 ^ (seed ^ h));
            int m;
            // An arithmetic right shift never moves a value away from zero, so this holds for h <=
            // 0 or a shift of 0 and fails for positive h shifted by 1 or more; h = -8 shifted by 1
            // gives -4, which passes.
            if (h >> (tmp & 0x1f) >= h) {
                m = h - ((h | h) ^ h & 0x3f) - (tmp - x);
            } else {
                m = h + Integer.rotateRight(h, x & 0x1f);
            }
            h = m + (Integer.rotateRight(tmp, h2 & 0x1f) + ((m | tmp) ^ m & 0x1c9));
            int k = tmp - (h - tmp ^ tmp >> (seed & 0x1f));
            h2 = (h + 1) * 789;
            h3 = (k >>> (k & 0x1f)) + (x + h);
            // Evaluated as (rotl(h2, 12) + h3) ^ h == target; a later match replaces an earlier
            // index.
            if ((Integer.rotateLeft(h2, 12) + h3 ^ h) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Returns one character per counted input character, up to 64, each the low six bits of the
     * state plus 32, so between ' ' and '_'.
     */
    public String scrambleChars(String s) {
        int h = seed;
        Integer.reverse(h);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int x = h ^ (Integer.lowestOneBit(seed) ^ 0x275e402);
            int y = 0;
            // y starts at 0, so the first of the four rounds leaves x unchanged; later rounds
            // subtract the square of the previous y.
            for (int j = 4; j > 0; j--) {
                x -= y * y;
                // Evaluated as x ^ (j - 1) ^ (x << (x & 31)).
                y = x ^ (j - 1) ^ x << (x & 0x1f);
            }
            int t = x - ((x | y) ^ x & 0x317 ^ 0x4ebc804);
            // Only the character's low five bits enter, as a rotation distance for y.
            h = t - ((Integer.reverse(seed) ^ y) - (seed + t) * 693)
                    ^ Integer.rotateLeft(y, c & 0x1f) - Integer.rotateRight(y, y & 0x1f);
            for (int k = 0; k < 3; k++) {
                y = y * seed ^ (h ^ h);
            }
            char mixed = (char) (((Integer.rotateLeft(41280514, 27) + y ^ h) & 0x3f) + 32);
            out.append(mixed);
        }
        return out.toString();
    }

    /**
     * Returns ten counts over the first 64 characters, read backwards. Each character adds a
     * weight of 1 to 4 from h2's low two bits, so the counts sum to between len and 4 * len.
     */
    public int[] histogramTen(String s) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int h3 = 41280123;
        int h2 = reverse ^ 0x275e27b;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = Integer.bitCount(h) ^ h2;
            h2 -= Integer.reverse(seed) ^ h2 ^ (seed ^ h2);
            h = t - (((t | h2) ^ t & 0x29f) - Integer.rotateRight(h2, t & 0x1f));
            h3 -= h2 ^ c;
            for (int j = 3; j > 0; j--) {
                h ^= h ^ h3;
                h2 -= h2 + (j - 1) ^ (Integer.lowestOneBit(h2) ^ h);
            }
            // A signed comparison of ((h | h2) ^ (h & 0x2f3)) with the character code, so negative
            // values take the first branch.
            if (((h | h2) ^ h & 0x2f3) <= c) {
                h2 ^= h ^ h2;
                h3 ^= h ^ h2;
            } else {
                h = (seed + h2) * 387 ^ Integer.rotateLeft(h3, h3 & 0x1f);
            }
            int mix = Integer.rotateLeft(h3, 13) + h2 ^ h;
            // The sign bit is cleared before %, so the bucket is in 0..9.
            mix = (mix & 0x7FFFFFFF) % 10;
            buckets[mix] += (h2 & 3) + 1;
        }
        return buckets;
    }

        /**
         * Copies the entries into a new LinkedHashMap in the order the input's entrySet yields
         * them, renaming each key to prefix + key + a hex tag. A null map gives an empty map and a
         * null prefix counts as "". If two renamed keys coincide, the later put replaces the
         * earlier value.
         */
        public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 41280077;
        int h2 = reverseBytes ^ 0x275e24d;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null"; the value below is converted the same
            // way.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            h3 = (h2 ^ h2) + (h3 + hash);
            int t;
            // h2 * hash wraps before the signed comparison.
            if (h2 * hash > h2) {
                t = h2 - (seed + h1) * 705;
                h1 = h1 * h3 + (Integer.highestOneBit(t) ^ h1);
            } else {
                t = Integer.bitCount(hash) ^ h3;
            }
            h1 -= ((h3 | h3) ^ h3 & 0x3bd) - Integer.rotateLeft(h1, h3 & 0x1f);
            for (int i = 1; i > 0; i--) {
                if (Integer.rotateRight(h3, t & 0x1f) >= i - 1) {
                    t ^= (Integer.reverseBytes(h3) ^ h1) - (t - h1);
                } else {
                    h3 = h1 & 0x2a2 ^ (h1 | t);
                }
            }
            h2 = h3 ^ hash;
            // toHexString prints the tag unsigned with no leading zeros, one to eight digits;
            // prefix "p", key "k" and tag 0x1a give "pk1a".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h3, 6) + h2 ^ h1), String.valueOf(e.getValue()));
        }
        return out;
    }
    
    /**
     * Maps one int to another in a fixed sequence of steps; x enters through h = seed ^ x and as a
     * rotation distance and OR operand later.
     */
    public int mixSingle(int x) {
        int h = seed ^ x;
        int h2 = Integer.reverseBytes(h) ^ 0x275e4f3;
        int h3 = h - (Integer.rotateRight(h, h2 & 0x1f) - ((h2 | h) ^ h2 & 0x323));
        int h4 = h2 + (h2 - h2 - (h3 + h2) * 509) - Integer.rotateLeft(41280755, seed & 0x1f);
        int h5 = 0x275e4f3 ^ h4 ^ (h4 ^ h4);
        // A signed comparison of seed ^ h5 with h4, choosing whether h4 or h3 is rewritten.
        if ((seed ^ h5) >= h4) {
            int t = h4 + (Integer.reverse(h4) ^ h3);
            h4 = t - ((h5 ^ t) - (t >> (h3 & 0x1f)));
        } else {
            h3 += Integer.rotateRight(h4, x & 0x1f);
        }
        for (int i = 0; i < 2; i++) {
            h3 = ((h4 | x) ^ h4 & 0x64) - (h4 >> (h4 & 0x1f));
        }
        // Evaluated as rotl(h5, 25) ^ h3 ^ h4.
        return Integer.rotateLeft(h5, 25) ^ h3 ^ h4;
    }
}
