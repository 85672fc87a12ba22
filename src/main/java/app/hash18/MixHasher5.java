/*
 * Turns ints, strings, byte and double arrays, matrices, maps and seeds into deterministic mixed
 * outputs: hashes, scrambled arrays, bucket groupings, split strings and generated number lists.
 * Each public method starts its own local mixing variables from the shared state field, sometimes
 * combined with a salt, seed or target. It then folds in each element of a capped prefix of the
 * input, at most 32 array elements, 64 characters or a 16 by 16 matrix, using shifts, rotations,
 * bit counts and multiplications. The mixed values then decide the result. No method writes state,
 * so calls can come in any order, and for the same state and arguments every method except
 * mixWithHelper returns the same result.
 */
package app.hash18;

import hashing16.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher5 {
    /**
     * Seed read by every method; changing it from outside changes every output, and its low five
     * bits serve as a shift or rotate distance in many methods.
     */
    public int state = 492852;
    public final long key;

    public MixHasher5() {
        key = 883464214L;
    }

    /**
     * Computes one mixed int per element of the first 32 inputs and sorts those mixed values, not
     * the inputs; a null or empty array gives an empty result.
     */
    public int[] mixSorted(int[] a, boolean descending) {
        int h = state;
        int k = Integer.bitCount(h) ^ 883464715;
        int m = 883464715;
        int lim = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int cur = a[i];
            // These rounds stir m and k without touching the element, so earlier elements reach
            // later outputs only through the running h, k and m.
            for (int r = 0; r < 4; r++) {
                m -= Integer.rotateLeft(m, k & 31);
                k -= Integer.reverseBytes(k) ^ h;
            }
            for (int r = 0; r < 4; r++) {
                // Signed comparison, so any negative h ^ k takes the else branch.
                if ((h ^ k) >= 12) h = Integer.highestOneBit(h) ^ m;
                else h ^= (k + h) * 785 - (m >> (k & 31));
            }
            // The element enters the mix only here, scaled by the running m.
            int t = (k + h) * 583 - cur * m;
            int u = t ^ h;
            int w = h ^ u + u;
            k = t - (((w | t) ^ w & 0x13d) + (m - t));
            h = w - ((m >> (state & 31)) - (w ^ k));
            out[i] = Integer.rotateLeft(m, 15) - k ^ h;
        }
        for (int i = 1; i < lim; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) out[j + 1] = out[j--];
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 columns into one long, reading each row from right to left;
     * null rows are skipped and rows may differ in length.
     */
    public long hashMatrix(int[][] m) {
        int h = state;
        int k = Integer.reverse(h) ^ 883464977;
        int mm = 883464977;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // For a row of length 20, c is 16, so columns 15 down to 0 are read and columns 16
                // to 19 are ignored.
                int cur = m[i][c - 1 - j];
                // All three parts use values from before k changes in this step; a zero part adds
                // nothing, since its lowest set bit is 0.
                int[] parts = {k * k, Integer.highestOneBit(h) ^ h, (mm + mm) * 739};
                for (int p = 0; p < 3; p++) {
                    k ^= Integer.lowestOneBit(parts[p]);
                }
                // The low five bits of the element set the rotate and shift distance used below.
                int sh = cur & 31;
                mm = Integer.rotateRight(h, sh) ^ k - h;
                for (int rr = 0; rr < 4; rr++) {
                    int d = (mm & 0x274 ^ (mm | state)) - (k + cur);
                    mm = d ^ ((state | d) ^ d & 0x1f8);
                }
                h -= (cur | mm) ^ mm & 0x279 ^ mm + h;
                k ^= mm << sh ^ ((k | mm) ^ k & 0x1f2);
            }
        }
        // The shift binds tighter than ^, and & binds tighter than ^, so the top 32 bits hold the
        // combined value and the bottom 32 hold mm. The mask stops a negative mm from
        // sign-extending into the top half. With a null or empty matrix the loops never run and
        // the start values alone decide the result.
        return (long) (Integer.rotateLeft(mm, 17) + k ^ h) << 32 ^ mm & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, with salt XORed into the starting state
     * so that different salts scramble differently.
     */
    public byte[] scrambleBytes(byte[] b, int salt) {
        int h = state ^ salt;
        int k = Integer.reverseBytes(h) ^ 883464925;
        int m = 883464925;
        int lim = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            // The byte is sign-extended, so cur ranges from -128 to 127.
            int cur = b[i];
            // The two low bits of the selector pick one of the update rules for h.
            switch (((k | cur) ^ k & 0x132) & 3) {
                case 0 -> h -= m - k;
                case 1 -> h ^= (k + cur) * 899 - (Integer.bitCount(h) ^ k);
                case 2 -> h = (Integer.bitCount(state) ^ k) + (h + m);
                case 3 -> h += (k + cur) * 163 + (h + h) * 177;
                default -> k = (k ^ m) + ((state | k) ^ k & 0x2c3);
            }
            int t = m + (h + k) * 895;
            m = Integer.rotateLeft(k, h & 31) - Integer.rotateLeft(t, k & 31);
            k += h - cur;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(m, 11) - k ^ h);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters into an int, taking them last to first, with salt XORed into
     * the start. A null string hashes like an empty one, and then only the start values decide the
     * result.
     */
    public int hashString(String s, int salt) {
        int h = state ^ salt;
        int k = Integer.reverseBytes(h) ^ 883464815;
        int m = 883464815;
        String v = s == null ? "" : s;
        int lim = Math.min(v.length(), 64);
        for (int i = 0; i < lim; i++) {
            // For "abc" the order is c, b, a; for longer strings only the first 64 characters
            // count, and the 64th is read first.
            h ^= v.charAt(lim - 1 - i);
            for (int r = 0; r < 4; r++) {
                // The shift distance comes from state alone; if its low five bits are zero, m - (m
                // >>> 0) makes m zero.
                m -= m >>> (state & 31);
                h ^= k + state + (m >> (h & 31));
            }
            int t = m + (h - k + (h - state));
            m = t ^ Integer.rotateRight(t, h & 31);
            for (int r = 0; r < 3; r++) {
                h -= (h | h) ^ h & 0x331 ^ (Integer.bitCount(m) ^ h);
                k += h >> (state & 31);
            }
            int u = h + (((m | m) ^ m & 0x1de) + Integer.rotateRight(h, h & 31));
            h = u + (u + state - (state ^ u));
        }
        return Integer.rotateLeft(m, 12) ^ h ^ k;
    }

    /**
     * Spreads the first 64 characters over 12 counters, and each character adds a weight to
     * exactly one counter.
     */
    public int[] bucketCounts(String s) {
        int h = state;
        int k = Integer.reverseBytes(h) ^ 883464284;
        int m = 883464284;
        String v = s == null ? "" : s;
        int lim = Math.min(v.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < lim; i++) {
            char ch = v.charAt(i);
            int t = (h ^ state) < k ? k << (ch & 31) : k ^ state + k;
            int u = m + ((Integer.lowestOneBit(h) ^ t) + (Integer.bitCount(m) ^ m));
            int w = h ^ ((state | h) ^ h & 0x3d4);
            k = Integer.rotateRight(w, t & 31);
            m = u ^ u - k;
            h = w - ((Integer.reverseBytes(state) ^ m) - (state + k));
            // Clearing the sign bit makes the value non-negative, so % 12 always gives an index
            // from 0 to 11.
            int b = ((Integer.rotateLeft(m, 29) ^ h ^ k) & 0x7fffffff) % 12;
            // Weights are 1 to 4, so the counters sum to between lim and 4 * lim; an empty or null
            // string leaves all twelve at zero.
            counts[b] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor taken from the running mix; input signs
     * are kept because the factor is always positive.
     */
    public double[] scaleDoubles(double[] in) {
        int h = state;
        int k = Integer.bitCount(h) ^ 883464356;
        int m = 883464356;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            Double.doubleToLongBits(in[i]);
            h -= Integer.highestOneBit(h) ^ m;
            for (int r = 0; r < 2; r++) {
                m -= Integer.rotateLeft(h, k & 31) ^ Integer.rotateLeft(k, h & 31);
                k = (k + state) * 209;
            }
            int d = k - (m - state);
            for (int r = 3; r > 0; r--) {
                int t = d + h;
                // Each round compares d + h with the round number 3, 2 or 1; d and h stay fixed in
                // this loop, so only m changes.
                if (t == r) { m += t * 699 ^ Integer.rotateRight(d, d & 31); }
                else { m -= ((d | r) ^ d & 0x1dc) + h * h; }
            }
            int sh = h & 31;
            k = d ^ Integer.rotateRight(h, sh) - Integer.rotateLeft(h, sh);
            // The factor is (a 7-bit value + 1) / (|k| + 1), where the numerator is 1 to 128 and
            // the denominator is at least 1. For example, low bits 5 and k = -3 give 6 / 4 = 1.5.
            // Widening k to double before abs keeps Integer.MIN_VALUE positive. Zero stays zero,
            // and NaN or infinite inputs stay NaN or infinite.
            out[i] = in[i] * (((Integer.rotateLeft(m, 27) ^ h ^ k) & 0x7f) + 1.0) / (Math.abs((double)k) + 1.0);
        }
        return out;
    }

    /**
     * Returns the position among the first 32 elements whose mixed value equals target, or -1;
     * target also seeds h, so the mix differs for each target.
     */
    public int findIndex(int[] a, int target) {
        int h = state ^ target;
        int k = Integer.bitCount(h) ^ 883464974;
        int m = 883464974;
        int lim = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < lim; i++) {
            int cur = a[i];
            for (int r = 0; r < 2; r++) {
                if (m + h == k) { h += (m + m) * 7; }
                else { h = (Integer.reverseBytes(state) ^ k) - (h - m); }
            }
            h = k * k;
            m = m - m ^ k >> (k & 31);
            switch (((k | m) ^ k & 0x32f) & 3) {
                case 0 -> k -= Integer.rotateLeft(m, state & 31);
                case 1 -> m = m * k ^ ((k | h) ^ k & 0xec);
                case 2 -> k -= (state | m) ^ m & 0x302;
                default -> m += cur + k ^ h * h;
            }
            k = ((k ^ k - k) + h) * 155;
            // A later match overwrites an earlier one, so the largest matching index is returned.
            if ((Integer.rotateLeft(m, 24) - k ^ h) == target) idx = i;
        }
        return idx;
    }

    /**
     * Assigns each of the first 32 elements, taken last to first, to one of 10 buckets and stores
     * the element XOR k there. The map holds only buckets that received a value, in the order each
     * was first created.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] a) {
        int h = state;
        int k = Integer.bitCount(h) ^ 883464488;
        int m = 883464488;
        int lim = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            // Reversed walk: for {a,b,c} the order is c, b, a.
            int cur = a[lim - 1 - i];
            int t = k + Integer.rotateRight(h, state & 31);
            m = m - ((m + h) * 795 ^ (m ^ t)) ^ h * cur;
            int u;
            // h * h can overflow to a negative value, so this comparison follows the wrapped
            // product.
            if (h * h < cur) {
                u = t - (m ^ t);
                h = (h + state) * 903;
            } else {
                u = t - Integer.rotateRight(h, state & 31);
            }
            k = u ^ Integer.rotateRight(u, h & 31) - (h - h);
            h -= (m ^ h) - (h + m);
            // Clearing the sign bit before % 10 keeps the bucket in 0 to 9.
            int b = ((Integer.rotateLeft(m, 23) + k ^ h) & 0x7fffffff) % 10;
            List<Integer> bucket = map.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(b, bucket);
            }
            // The stored value is masked with the k of this step, so equal inputs at different
            // positions usually store different values.
            bucket.add(cur ^ k);
        }
        return map;
    }

    /**
     * Same idea as groupByBucket but with 15 buckets, 0 to 14, held in a TreeMap so keys iterate
     * in ascending bucket order.
     */
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] a) {
        int h = state;
        int k = Integer.bitCount(h) ^ 883464954;
        int m = 883464954;
        int lim = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < lim; i++) {
            int cur = a[lim - 1 - i];
            for (int r = 0; r < 4; r++) {
                h += (m + k) * 913 - (Integer.reverseBytes(state) ^ k);
                k += (k + r) * 949 + (Integer.reverse(state) ^ k);
            }
            int d = Integer.rotateLeft(h, state & 31);
            // Parsed as (d * h) & 3, which picks one of four updates.
            switch (d * h & 3) {
                case 0 -> h ^= Integer.highestOneBit(d) ^ m;
                case 1 -> h = d >> (h & 31);
                case 2 -> m ^= Integer.rotateLeft(m, cur & 31);
                default -> m -= d + h;
            }
            k = d ^ Integer.rotateLeft(h, state & 31);
            h = k - k - (h ^ k);
            m ^= (m << (h & 31)) + m * h;
            int b = ((Integer.rotateLeft(m, 24) - k ^ h) & 0x7fffffff) % 15;
            List<Integer> bucket = map.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(b, bucket);
            }
            bucket.add(cur ^ k);
        }
        return map;
    }

    /**
     * Mixes n with state in a fixed number of steps, with no loop over input data.
     */
    public int mixInt(int n) {
        int h = state ^ n;
        int k = 0x34a89a6b ^ Integer.bitCount(h);
        int m = ((h | h) ^ h & 0x31 | k) ^ k & 0x285;
        for (int r = 0; r < 2; r++) {
            // The masked value is compared with the round number, 0 and then 1, so each round
            // tests a different condition.
            if (((m | k) ^ m & 0xe7) == r) m -= h - h - (m - k);
            else k ^= h + h;
        }
        int t = k + m;
        int u = t ^ (Integer.highestOneBit(n) ^ t ^ h - m);
        int w = u - (Integer.reverse(n) ^ u ^ (h ^ m));
        return Integer.rotateLeft(m, 27) + w ^ h;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character
     * whose mix has its low three bits clear. Joining the pieces gives back the capped prefix in
     * order; a null or empty string gives an empty array.
     */
    public String[] splitChunks(String s) {
        int h = state;
        int k = Integer.reverse(h) ^ 883464821;
        int m = 883464821;
        String in = s == null ? "" : s;
        int lim = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            int cur = in.charAt(i);
            int val = h + (k * h - ((m | cur) ^ m & 0x1d6));
            m = Integer.rotateLeft(val, val & 31)
                    - ((m ^ (val + val ^ ((m | val) ^ m & 0xd0)) | val) ^ val & 0x7e);
            for (int r = 0; r < 4; r++) {
                val += k + val;
                k ^= Integer.reverse(state) ^ k;
            }
            for (int r = 1; r >= 0; r--) {
                if (((val | m) ^ val & 0x3e5) < val) m -= state ^ k;
                else k += (k + r) * 777;
            }

            h = val + (Integer.bitCount(k) ^ val);
            // The character is kept before the cut test, so a piece always ends with the character
            // that triggered the cut.
            sb.append((char) cur);
            if (((Integer.rotateLeft(m, 29) + k ^ h) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no cut closed; the length check avoids adding an
        // empty piece.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies every entry, renaming each key as prefix + key + hex of a running mix, so the new key
     * depends on the entry's position in iteration order. A null map gives an empty map and a null
     * prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int h = state;
        int k = Integer.bitCount(h) ^ 883464728;
        int m = 883464728;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            int t = m ^ (Integer.highestOneBit(hc) ^ m);
            switch (t - k & 3) {
                case 0 -> k = k ^ hc ^ h - h;
                case 1 -> h += Integer.highestOneBit(h) ^ t;
                case 2 -> h += (k << (state & 31)) - (k >>> (t & 31));
                default -> k += k;
            }
            int[] mix = {k + hc, Integer.rotateLeft(h, hc & 31), (k | h) ^ k & 0x139};
            for (int r = 0; r < 3; r++) {
                h = (h ^ Integer.reverse(state)) + ((mix[r] | k) ^ k & 0x20);
            }
            h = h * hc ^ (t + k) * 259;
            k ^= k - hc ^ (Integer.reverseBytes(t) ^ h);
            m = t - (Integer.lowestOneBit(k) ^ t);
            // toHexString prints negative ints as unsigned, so -1 becomes "ffffffff". If two
            // entries produce the same new key, the later value replaces the earlier one.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(m, 5) + k ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines a and b into a long from the gcd of two adjusted magnitudes, XORed with a mixed
     * int.
     */
    public long mixPair(int a, int b) {
        int h = a ^ b ^ state;
        int k = Integer.reverseBytes(h) ^ 883465041;
        int m = 883465041;
        int p;
        // With no overflow, this holds only for k >= 0: k = 5 gives 10 >= 5, true, while k = -5
        // gives -10 >= -5, false. Wraparound can flip the result for very large magnitudes.
        if (k + k >= k) {
            int sh = a & 31;
            p = (883465041 << sh) + (Integer.reverse(a) ^ h);
            m = (883465041 | p) ^ p & 0x6d ^ Integer.rotateRight(p, sh);
        } else {
            p = k ^ k;
        }
        int q = h + a ^ m - ((m >> (h & 31)) - (state + m) * 445);
        int r = p << (a & 31);
        int u = h + (r + a + (r ^ r));
        int w = q - (u - a);
        // Widening to long before abs keeps Integer.MIN_VALUE positive, giving 2147483648; adding
        // a low byte plus 1 makes x and y at least 1, so the gcd loop ends with a positive result.
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm: x = 12, y = 18 steps through (18,12), (12,6), (6,0) and leaves x =
        // 6.
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int on the right is sign-extended to long, so a negative mix flips all the upper 32
        // bits of the gcd.
        return x ^ (u ^ Integer.rotateLeft(w, 19) - r);
    }

    /**
     * Hashes up to 64 characters, last to first, with seed XORed into the starting state.
     */
    public int hashStringSeeded(String s, int seed) {
        int h = seed ^ state;
        int k = Integer.reverse(h) ^ 883465019;
        int m = 883465019;
        String in = s == null ? "" : s;
        int lim = Math.min(in.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = in.charAt(lim - 1 - i);
            for (int r = 0; r < 3; r++) {
                if (((h | h) ^ h & 0x15b) <= h) m ^= (Integer.highestOneBit(state) ^ k) + ((m | k) ^ m & 0x2d1);
                else h = h ^ Integer.reverse(h) ^ (k + k) * 375;
            }
            int t = k + (m ^ m ^ (h ^ state));
            h ^= t + h - (t >>> (t & 31));
            // The char is widened to int first, so reverseBytes moves it into the top bytes: 'A',
            // 0x41, becomes 0x41000000.
            k = t - state + (Integer.reverseBytes(c) ^ h);
            int sh = h & 31;
            // Rotating h by its own low five bits before masking means the branch depends on more
            // than h's two lowest bits.
            switch (3 & Integer.rotateLeft(h, sh)) {
                case 0: h += k - c; break;
                case 1: h ^= (m + c) * 795; break;
                case 2: m = Integer.rotateLeft(h, state & 31) - (k + h); break;
                default: h -= (k >> (m & 31)) + Integer.rotateLeft(m, sh); break;
            }
            m ^= (c | h) ^ h & 0x278 ^ (Integer.reverse(m) ^ h);
        }
        return Integer.rotateLeft(m, 6) - k ^ h;
    }

    /**
     * Scales the first 32 doubles like scaleDoubles, with a simpler update of h, k and m.
     */
    public double[] normalizeDoubles(double[] in) {
        int h = state;
        int k = Integer.reverseBytes(h) ^ 883464916;
        int m = 883464916;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            Double.doubleToLongBits(in[i]);
            int t = h >>> (h & 31);
            for (int r = 0; r < 3; r++) {
                // Three additions of the same t, so m grows by 3 * t per element.
                m += t;
            }
            k -= m + m;
            h = t - state;
            out[i] = in[i] * (((Integer.rotateLeft(m, 27) ^ h ^ k) & 0x7f) + 1.0) / (Math.abs((double)k) + 1.0);
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the XOR of the 64-bit values of elements 0 to i, so out[i]
     * ^ out[i - 1] recovers element i's value.
     */
    public long[] cumulativeHashes(int[] a) {
        int h = state;
        int k = Integer.reverse(h) ^ 883464771;
        int m = 883464771;
        int lim = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[lim];
        long acc = 0;
        for (int i = 0; i < lim; i++) {
            int cur = a[i];
            for (int r = 0; r < 4; r++) {
                // m ^ m is zero, so each round only reshapes h using k.
                h = (h & 0x287 ^ (h | k)) + (m ^ m);
            }

            int t = k ^ (Integer.reverseBytes(state) ^ k) - k * h;
            switch (Integer.rotateRight(t, m & 31) & 3) {
                case 0 -> m -= (Integer.bitCount(state) ^ h) + (cur ^ m);
                case 1 -> m *= m;
                case 2 -> m += cur + t ^ m * h;
                default -> h = (m ^ t) + h * m;
            }
            int u = t ^ (Integer.bitCount(h) ^ m);
            m += (m | m) ^ m & 0x19e ^ (Integer.reverse(h) ^ m);
            k = u ^ h - h + (h << (h & 31));
            // Each step's value packs one mixed int in the high half and m, masked against sign
            // extension, in the low half.
            acc ^= (long) (Integer.rotateLeft(m, 21) + k ^ h) << 32 ^ m & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces, reading last to first, so joining the list gives
     * the reversed prefix: "abc" joins back to "cba". A cut follows any character whose mix has
     * its low two bits clear.
     */
    public List<String> splitList(String s) {
        int h = state;
        int k = Integer.bitCount(h) ^ 883464630;
        int m = 883464630;
        String in = s == null ? "" : s;
        int lim = Math.min(in.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = in.charAt(lim - 1 - i);
            int t = k & 0x39b ^ (state | k) ^ m - m;
            // Integer.bitCount(ch) counts the set bits of the character code, so characters with
            // equal bit counts add the same amount here.
            int mix = t ^ ((m | m) ^ m & 0x3bc) + (Integer.bitCount(ch) ^ t);
            int u = h - ((h | mix) ^ h & 0x85);
            m ^= m * u;
            for (int r = 0; r < 2; r++) {
                int w = mix ^ ((state | m) ^ m & 0x287);
                mix = w ^ w - w;
            }
            if (Integer.rotateLeft(u, mix & 31) < mix) {
                u = (u >> (m & 31)) + (u - m);
                k = mix - (Integer.reverse(ch) ^ m);
            } else {
                k = mix ^ (m + u) * 699 + mix * m;
            }
            h = u ^ Integer.rotateLeft(u, u & 31);
            sb.append(ch);
            if (((Integer.rotateLeft(m, 25) + k ^ h) & 3) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Counts the first 32 words under keys made of the trimmed word plus one or two hex digits, 0
     * to 1f, from the running mix. The same word at different positions can therefore land under
     * different keys. A null word counts as an empty word with hash 0.
     */
    public Map<String, Integer> countOccurrences(String[] words) {
        int h = state;
        int k = Integer.bitCount(h) ^ 883464254;
        int m = 883464254;
        int lim = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String w = words[i];
            int hc = w == null ? 0 : w.hashCode();
            int t = k + (state ^ h ^ ((m | h) ^ m & 0x147));
            for (int r = 0; r < 4; r++) {
                // Parsed as a conditional on whether the masked value differs from 9, choosing
                // between two updates of h.
                h -= ((t | m) ^ t & 0x3d2) != 9 ? m - h - (t + m) * 879 : (h + m) * 161;
            }

            for (int r = 0; r < 2; r++) {
                if (h + r >= 11) m += m >>> (t & 31) ^ ((t | hc) ^ t & 0x2e);
                else h -= m * r + (h - state);
            }

            k = t ^ Integer.rotateLeft(t, hc & 31) + (t - hc);
            m += Integer.bitCount(h) ^ k;
            String key = ((words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(m, 6) - k ^ h) & 31));
            // The count starts at 1 for a new key, and the LinkedHashMap keeps keys in order of
            // first appearance.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Produces seed values, with the count held to 0 to 64, so a negative seed gives an empty list
     * and any seed above 64 gives 64.
     */
    public List<Long> generateLongs(int seed) {
        int h = state ^ seed;
        int k = Integer.reverse(h) ^ 883465130;
        int m = 883465130;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < lim; i++) {
            // pick counts down from lim - 1 to 0 and feeds rotation distances and additions below.
            int pick = lim - 1 - i;
            int t;
            if (state * m != k) {
                t = ((m | k) ^ m & 0x2d2) - (m ^ pick);
                h ^= h >> (t & 31);
            } else {
                int sh = m & 31;
                t = m + (Integer.rotateLeft(m, sh) - (h << sh));
            }
            for (int r = 0; r < 3; r++) {
                k ^= Integer.lowestOneBit(k) ^ k ^ state + k;
                h += t + k;
            }

            m = t - (k << (state & 31) ^ k >> (h & 31));
            int ps = pick & 31;
            int u = k + (Integer.rotateLeft(k, ps) ^ (k ^ pick));
            k = u + (h + pick + Integer.rotateRight(u, ps));
            int w = state * m ^ k - state;
            h = w + ((k ^ m) - (w + k));
            out.add((long) (Integer.rotateLeft(m, 22) ^ h ^ k) << 32 ^ m & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Like hashMatrix, but reads each row left to right and updates k from the element alone,
     * using the same 16 by 16 cap and skipping null rows.
     */
    public long hashMatrixFlat(int[][] m) {
        int h = state;
        int k = Integer.reverse(h) ^ 883464955;
        int mm = 883464955;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int cur = m[i][j];
                int hh = k * h ^ (h ^ k);
                for (int rr = 0; rr < 4; rr++) {
                    int d = hh - h ^ ((mm | cur) ^ mm & 0x2d3);
                    hh = d ^ Integer.rotateLeft(d, mm & 31);
                }

                // The element's low five bits set how far hh shifts before it is folded into mm.
                mm ^= hh << (cur & 31);
                k = mm ^ cur;
            }
        }
        return (long) (Integer.rotateLeft(mm, 2) + k ^ h) << 32 ^ mm & 0xFFFFFFFFL;
    }

    /**
     * Mixes n with state in straight-line steps using four fixed offsets, with no input loop.
     */
    public int hashWord(int n) {
        int[] offs = new int[4];
        int a = state ^ n;
        int b = Integer.reverseBytes(a) ^ 0x34a89a6b;
        int c = (b << (state & 31)) + (n ^ a);
        int d = (c | 0x34a89a6b) ^ c & 0x23f ^ 883464811 - b;
        int e = (d | d) ^ d & 0xda ^ c;
        int f = (d + state) * 319 ^ (e ^ state);
        int g = f + d;
        offs[0] = g * 599;
        offs[1] = g * 985;
        offs[2] = (e | d) ^ e & 0x84;
        offs[3] = (state | d) ^ d & 0x38b;
        for (int i = 0; i < 4; i++) {
            // The loop changes only e, so f and g keep their values up to the return.
            e += f - offs[i] - g * 171;
        }

        // A positive rotation of d selects the product d * e; otherwise a sum is used. Either
        // result is rotated by 1 before the XOR.
        return Integer.rotateLeft(Integer.rotateLeft(d, f & 31) > 0 ? d * e : d + (Integer.reverseBytes(d) ^ f), 1) ^ e ^ f;
    }

    /**
     * First passes n through a new HashMixer7's mixInt, then mixes that result with state; x is
     * also reused as a multiplier in the second loop.
     */
    public int mixWithHelper(int n) {
        int x = new HashMixer7().mixInt(n);
        int h = state ^ x;
        int h2 = Integer.reverse(h) ^ 883464714;
        int h1 = 883464714 + ((Integer.highestOneBit(h) ^ h2) + ((state | h2) ^ h2 & 0x10f));
        for (int i = 0; i < 4; i++) {
            int t = h - (h2 + h) * 105;
            h = t - ((Integer.lowestOneBit(i) ^ h1) + (h2 - t));
        }

        int d = h2 - (state + h1);
        for (int i = 3; i > 0; i--) {
            // d does not change in this loop, but h1 can, so the test may go another way in a
            // later round. In the else branch h - (h - i) leaves h equal to i, so the round with i
            // = 3 sets h to 3.
            if (d + h1 >= 30) { h1 = h * x; } else { h -= h - i; }
        }

        int u = state * h1 ^ h * h ^ h;
        int w = d - ((Integer.reverse(h1) ^ u) + (u ^ h1));
        return u ^ Integer.rotateLeft(h1, 21) + w;
    }

    /**
     * Hashes up to 64 characters, last to first, with seed in the starting state; the masked
     * switch keeps only cases 0 to 3 in use.
     */
    public int hashStringAlt(String s, int seed) {
        int h2 = state ^ seed;
        int h = Integer.reverse(h2) ^ 883465054;
        int h1 = 883465054;
        String x = s == null ? "" : s;
        int lim = Math.min(x.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = x.charAt(lim - 1 - i);
            // h1 is rotated by the low bits of h, so the prior character's effect sets the
            // distance.
            h1 = h1 - (h2 ^ h1 ^ Integer.rotateRight(h1, h & 31)) ^ (Integer.highestOneBit(h2) ^ h2);
            for (int j = 0; j < 3; j++) {
                h1 = h1 - (h2 ^ h2) + Integer.rotateRight(h2, h2 & 31);
            }

            h -= (c ^ h) + (h - h1);
            switch (h1 + h & 3) {
                case 0: h2 = h1 * h1; break;
                case 1: h = (h2 + h) * 631 + (h - state); break;
                case 2: h1 = Integer.rotateLeft(h, h2 & 31); break;
                case 3: h = h - h2 ^ h2 - h1; break;
                default: h2 += h2 - state + h * h1; break;
            }
        }
        return Integer.rotateLeft(h1, 28) + h ^ h2;
    }

    public double[] transformDoubles(double[] in) {
        int h = state;
        int k = Integer.reverse(h) ^ 883464451;
        int m = 883464451;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            // Only the low 32 bits of the bit pattern enter the mix; for 1.0 these bits are zero.
            long raw = Double.doubleToLongBits(in[i]);
            int x = (int) raw;
            int p = h + (Integer.reverseBytes(x) ^ m);
            int t = m ^ m - k;
            // The selector depends on state and k, not directly on the current element.
            switch ((Integer.reverse(state) ^ k) & 3) {
                case 0 -> k += (state ^ k) + (p - t);
                case 1 -> k ^= (p + p) * 585;
                default -> {
                    k = (t + x) * 499;
                    k += Integer.highestOneBit(x) ^ t;
                }
            }
            m = k >> (t & 31);
            h = p + m * p;
            // Same form of scaling as scaleDoubles, with a different rotation and a subtraction in
            // the mix.
            out[i] = in[i] * (((Integer.rotateLeft(m, 28) - k ^ h) & 0x7f) + 1.0) / (Math.abs((double)k) + 1.0);
        }
        return out;
    }

    /**
     * Produces seed longs with the count held to 0 to 64, like generateLongs, but with a shorter
     * per-step mix.
     */
    public List<Long> generateLongList(int seed) {
        int h = state ^ seed;
        int k = Integer.reverseBytes(h) ^ 883464949;
        int m = 883464949;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < lim; i++) {
            for (int r = 0; r < 2; r++) {
                k += m >>> (h & 31) ^ m - m;
                h -= (h | m) ^ h & 0x25a;
            }

            int t = m - (k + k);
            m = t + ((h ^ h) - (t + k));
            // Shift binds more loosely than subtraction, so the whole difference is shifted left
            // by state's low five bits.
            h = (k >>> (h & 31) ^ Integer.rotateLeft(m, m & 31)) - (m ^ k) << (state & 31);
            out.add((long) (Integer.rotateLeft(m, 29) + k ^ h) << 32 ^ m & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in reading order, ending a piece after any character whose
     * mix has its lowest bit clear.
     */
    public String[] splitPieces(String s) {
        int h = state;
        int k = Integer.reverseBytes(h) ^ 883464359;
        int m = 883464359;
        String in = s == null ? "" : s;
        int lim = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = in.charAt(i);
            int t = (h & 0x2c0 ^ (h | c) ^ ((h | k) ^ h & 0x285)) * m ^ (Integer.highestOneBit(state) ^ m);
            int u = t + ((Integer.highestOneBit(k) ^ t) + (Integer.reverse(k) ^ k));
            for (int r = 0; r < 3; r++) {
                if (((k | u) ^ k & 0x237) >= u) m += u + u + (k >> (c & 31));
                else k -= m * u ^ (k ^ u);
            }
            for (int r = 3; r > 0; r--) {
                if (((k | k) ^ k & 0xee) > k) u ^= (u | c) ^ u & 0x22f;
                else k ^= Integer.highestOneBit(u) ^ u;
            }
            m ^= m - state - Integer.rotateLeft(k, m & 31);
            h = Integer.rotateRight(u, k & 31);
            sb.append(c);
            if (((Integer.rotateLeft(m, 27) - k ^ h) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the largest index among the first 32 elements whose mixed value equals target, or
     * -1; target is folded into the starting k.
     */
    public int lastIndexOfMatch(int[] a, int target) {
        int k = Integer.reverse(state ^ target) ^ 883464554;
        int m = 883464554;
        int lim = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < lim; i++) {
            int cur = a[i];
            // Squaring k on each element means earlier elements affect later comparisons.
            k *= k;
            int sh = cur & 31;
            int rot = Integer.rotateRight(m, sh);
            // three empty rounds
            for (int r = 0; r < 3; r++) {
            }
            int d = rot - ((Integer.highestOneBit(state) ^ k) - (Integer.lowestOneBit(k) ^ rot));
            // The arithmetic shift by the element's low bits keeps d's sign in m.
            m = d >> sh;
            switch ((cur ^ d) & 3) {
                case 0 -> d += k ^ k;
                case 1 -> d += (m >>> (state & 31)) + Integer.rotateRight(m, k & 31);
                case 2 -> m = Integer.lowestOneBit(state) ^ k ^ m;
                case 3 -> m = d * d;
                default -> k = (k ^ k) - (Integer.reverse(m) ^ m);
            }
            if ((d ^ Integer.rotateLeft(m, 31) - k) == target) idx = i;
        }
        return idx;
    }

    /**
     * Splits the first 64 characters taken last to first, so joined pieces give the reversed
     * prefix; a cut follows a character when bits 0 and 2 of its mix are both clear.
     */
    public List<String> splitSegments(String s) {
        int h = state;
        int k = Integer.bitCount(h) ^ 883464956;
        int m = 883464956;
        String in = s == null ? "" : s;
        int lim = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = in.charAt(lim - 1 - i);
            // Equality with 30 holds only for particular k and m; otherwise k gets the else
            // update.
            if ((Integer.lowestOneBit(k) ^ m) == 30) { m ^= ((state | m) ^ m & 0x330) - (h + m); h = Integer.rotateRight(m, m & 31); }
            else { k -= (k ^ h) + (m ^ h); }
            int t = k ^ (state ^ m);
            m += t + m - (h + m) * 937;
            k = t - ((m >>> (h & 31)) - (t ^ c));
            h -= (h | k) ^ h & 0x33b;
            for (int r = 0; r < 2; r++) {
                h += (k << (k & 31)) - ((h | k) ^ h & 0x2cc);
            }

            sb.append(c);
            if (((Integer.rotateLeft(m, 23) + k ^ h) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Maps each of the first 32 elements to one mixed int in input order, without sorting; null
     * gives an empty array.
     */
    public int[] mixArray(int[] a) {
        int h = state;
        int k = Integer.bitCount(h) ^ 883464229;
        int m = 883464229;
        int lim = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int cur = a[i];
            int p = m ^ (k >> (k & 31) ^ m - cur);
            switch ((h ^ k) & 3) {
                case 0 -> k += (h | k) ^ h & 0x2c5 ^ k - state;
                case 1 -> k ^= p - h;
                case 2 -> h -= k - k;
                case 3 -> p = (p ^ p) + (state ^ h);
                default -> k = k * cur - (p - p);
            }
            int t = k - (k - cur ^ (Integer.highestOneBit(state) ^ k));
            m = p ^ h * h;
            h ^= h - state;
            k = (t + m) * 737 ^ Integer.rotateLeft(h, h & 31);
            out[i] = Integer.rotateLeft(m, 15) + k ^ h;
        }
        return out;
    }

    /**
     * Another gcd-based pair mix like mixPair, with a different preparation of the two adjustments
     * u and w.
     */
    public long mixPairAlt(int a, int b) {
        int h2 = a ^ b ^ state;
        Integer.reverse(h2);
        int p = (h2 + a) * 843;
        int q = 883464905;
        int r;
        // Wrapped multiplication decides the branch, so the result of this comparison follows
        // overflow.
        if (h2 * 883464905 <= h2) {
            int t = p - (883464905 + h2) * 365;
            r = t * t;
        } else {
            r = p ^ p - 883464905 - (state + h2) * 659;
        }
        int s = h2 + (Integer.highestOneBit(h2) ^ 883464905);
        for (int j = 0; j < 1; j++) {
            q += (r | s) ^ r & 0x152;
            s += q * s + (q + j);
        }
        int u = q + ((q | q) ^ q & 0x2bd ^ ((r | q) ^ r & 0x200));
        int w = s - ((u >> (u & 31)) - ((u | s) ^ u & 0x3d));
        // Widening before abs and adding a low byte plus 1 keeps both operands positive, so the
        // gcd loop always ends.
        long i1 = Math.abs((long) a) + (w & 0xff) + 1L;
        long i2 = Math.abs((long) b) + (u & 0xff) + 1L;
        while (i2 != 0) {
            long t = i1 % i2;
            i1 = i2;
            i2 = t;
        }
        return i1 ^ (w ^ Integer.rotateLeft(u, 17) - r);
    }

    /**
     * Splits the first 64 characters in reading order, ending a piece after any character whose
     * mix has its low two bits clear.
     */
    public String[] splitFragments(String s) {
        int h = state;
        int k = Integer.bitCount(h) ^ 883464649;
        int m = 883464649;
        String in = s == null ? "" : s;
        int lim = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = in.charAt(i);
            int t = h - k + m * k;
            k = k >> (h & 31) ^ Integer.rotateLeft(k, state & 31);
            Integer.reverseBytes(c);
            for (int r = 0; r < 2; r++) {
                t += (k + k) * 983;
            }
            // t * state can wrap, so this signed comparison with the character code follows the
            // wrapped product.
            if (t * state >= c) {
                k -= t * t - (Integer.reverseBytes(k) ^ k);
                m = (h >>> (t & 31)) - (Integer.bitCount(state) ^ h) ^ t;
            } else {
                m = state + h;
            }
            h -= ((state | m) ^ m & 0x32b) + (k + m) * 815;
            sb.append(c);
            if ((3 & (Integer.rotateLeft(m, 3) + k ^ h)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes n with state through four conditional rounds and two offset rounds, with no input
     * loop.
     */
    public int mixSingle(int n) {
        int k = state ^ n;
        int h = Integer.reverse(k) ^ 883465097;
        int m = 883465097;
        for (int r = 4; r > 0; r--) {
            if ((k + h) * 551 <= k) { k ^= k + n ^ (k + 883465097) * 723; }
            else { k -= k - h; }
        }

        int[] offs = {Integer.highestOneBit(h) ^ 883465097, Integer.bitCount(h) ^ 883465097};
        for (int i = 0; i < 2; i++) {
            m += (m + h) * 189 ^ h >>> (offs[i] & 31);
        }

        int t = k - (m + state);
        // t ^ t cancels to zero, so the result is t XOR the rotated term.
        return t ^ t ^ (t ^ Integer.rotateLeft(m + (state ^ m ^ h * m), 17));
    }

    /**
     * Scrambles the first 32 bytes into one output byte each, seeded with salt XOR state; the cast
     * keeps the low 8 bits.
     */
    public byte[] scrambleBytesAlt(byte[] b, int salt) {
        int h = salt ^ state;
        int k = Integer.reverse(h) ^ 883465164;
        int m = 883465164;
        int lim = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            int cur = b[i];
            int t = m ^ (k + h) * 323;
            // The byte's low five bits set the rotation of t, so this is the only place the input
            // byte enters the mix.
            m = t + (Integer.rotateLeft(t, cur & 31) ^ k - h);
            h -= h + m ^ Integer.rotateRight(k, state & 31);
            for (int j = 0; j < 1; j++) {
                // Runs once per byte: m doubles unless h * k equals m exactly.
                if (h * k == m) k = ((m | m) ^ m & 0x371) + (m ^ h);
                else m += m;
            }

            out[i] = (byte) (Integer.rotateLeft(m, 30) ^ h ^ k);
        }
        return out;
    }

    /**
     * Gcd-based pair mix where the adjustments come from h and f, which depend on a, b and state.
     */
    public long mixPairBiased(int a, int b) {
        int h = a ^ b ^ state;
        int k = Integer.reverseBytes(h) ^ 883464543;
        int c = k - (((883464543 | k) ^ 0x46) + (Integer.bitCount(state) ^ k));
        int d = c + (c * a + (Integer.reverseBytes(a) ^ 883464543));
        int e = h - a - (d + d) * 519;
        int f = 883464543 - h * h;
        if (f * state >= e) {
            // f - (f - e) equals e, so in this branch f becomes e.
            f -= f - e;
            h ^= e * h - Integer.rotateRight(f, state & 31);
        } else {
            e += (state | h) ^ h & 0x146 ^ ((e | a) ^ e & 0xf3);
        }
        // Widening before abs and adding a low byte plus 1 keeps both operands positive, as in
        // mixPair.
        long i1 = Math.abs((long) a) + (h & 0xff) + 1L;
        long i2 = Math.abs((long) b) + (f & 0xff) + 1L;
        while (i2 != 0) {
            long t = i1 % i2;
            i1 = i2;
            i2 = t;
        }
        return i1 ^ (h ^ Integer.rotateLeft(f, 15) ^ e);
    }
}
