/*
 * Turns inputs of many shapes (int matrices, long, int, double and byte arrays, strings, string
 * arrays, string maps and int pairs) into checksums, transformed arrays, bucket maps, count maps,
 * string pieces and gcd-based values, using only 32-bit integer arithmetic. Each public method
 * stands alone: it seeds a few local int registers from the seed field and its own constants,
 * walks a capped prefix of its input while updating those registers, and derives each output from
 * them. The methods read seed but never assign it or any other field, so calls can be made in any
 * order. Changing seed changes the results of the methods that read it. A null input array, string
 * or map is treated as empty, and mixViaGenerator is the only method that calls into HashMixer5.
 */
package app.hash73;

import hashing12.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines that derive checksums, buckets, split points and keys from their inputs.
 * Inputs are truncated to a fixed number of elements or characters.
 */
public final class ChecksumMixer {
    public final long salt = 464068435L;
    /**
     * Starting value for the registers of the methods that read it. The field is public and
     * mutable, so assigning it changes what those methods return on later calls.
     */
    public int seed = 186310;

    /**
     * Reads at most 16 rows and at most 16 ints per row, and skips null rows. Each row is walked
     * from its last capped column back to column 0, and all three registers carry over from row to
     * row. The result packs the final registers into one long.
     */
    public long digestIntMatrix(int[][] matrix) {
        int x = seed,
                w = Integer.reverse(x) ^ 0x1ba920d1,
                z = 464068817;
        int r = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Reads the row in reverse: with a 20-wide row, c is 16, so j = 0 reads column 15
                // and j = 15 reads column 0. Columns 16 to 19 are never read.
                int v = matrix[i][c - 1 - j];
                // Operator precedence matters in the last element: & binds tighter than ^, so it
                // is (z | z) ^ (z & 0xA8), not ((z | z) ^ z) & 0xA8. The same shape, (p | q) ^ p &
                // K, recurs throughout the class and always groups as (p | q) ^ (p & K).
                int[] ph = new int[]{seed ^ w, z - w, Integer.rotateRight(x, v & 31), (z | z) ^ z & 0xA8};
                // Folds all four phase values into w in order, so each later element sees the w
                // left by the earlier ones.
                for (int k = 0; k < 4; k++) w += z * w + (ph[k] + z) * 57;
                for (int k = 0; k < 4; k++) {
                    if ((w + z) * 539 == x)
                        w += Integer.reverse(x) ^ x;
                    else
                        z = z + x - (Integer.bitCount(z) ^ w);
                }
                int t = w + z * z;
                z += (z | x) ^ z & 0xC7;
                w = t - x * seed;
                int u = x + (x + seed);
                x = u ^ (seed ^ u) - (z + w) * 333;
            }
        }
        // Subtraction binds tighter than ^, so the high half is (rotl(z,14) - w) ^ x. The low half
        // is z masked to 32 unsigned bits; without the mask, a negative z would sign-extend and
        // flip every bit of the high half.
        return ((long) (Integer.rotateLeft(z, 0x0E) - w ^ x) << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Reads at most 32 longs, last one first. Each long is folded to 32 bits as the low half XOR
     * the high half before it enters the registers. The result uses the same high/low packing as
     * the other long digests.
     */
    public long digestLongArray(long[] data) {
        int x = seed, state0 = 464068764, w = Integer.reverse(x) ^ 0x1ba9209c;
        int r = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < r; i++) {
            long v = data[r - 1 - i];
            state0 -= state0 ^ state0 ^ state0 - seed;
            int z = w - ((x + w) * 0x81 - Integer.rotateLeft(x, seed & 31));
            // (int) (v ^ (v >>> 32)) keeps the low word XOR the high word, so a long whose two
            // halves are equal contributes 0 here.
            int y = x + (x + state0 - (x ^ seed)) + (int) (v ^ (v >>> 32));
            // A shift distance of (y & 31) is what Java already uses for int shifts. Writing the
            // mask makes the 0..31 range explicit, and the same holds for every shift and rotate
            // distance masked with 31 in this class.
            w = z - ((z ^ y) + (y << (y & 31)));
            x = y ^ (w ^ seed) - (state0 >>> (seed & 31));
        }
        return ((long) (Integer.rotateLeft(state0, 8) + w ^ x) << 32)
                ^ (state0 & 0xFFFFFFFFL);
    }

    /**
     * Mixes one int with no loop. One of three switch branches picks how a1 or w is adjusted, and
     * the remaining lines combine x, w, a1 and seed into the returned value.
     */
    public int mixInt(int v) {
        int x = seed ^ v,
                y0 = Integer.reverse(x),
                w = y0 ^ 0x1ba9217e,
                v0 = w + x;
        int a1 = 464068990,
                b1, c1;
        // v0 & 3 lies in 0..3, so case 0 and case 1 each take one value and the default handles
        // both 2 and 3.
        switch (v0 & 3) {
            case 0: a1 += a1 * x; break;
            case 1: b1 = Integer.lowestOneBit(w) ^ 0x1ba9217e;
                w = ((seed | x) ^ x & 0x2C9) + b1; break;
            default: a1 += a1 >> (v & 31); break;
        }
        c1 = x - x ^ Integer.rotateRight(w, a1 & 31);
        b1 = a1 - (a1 - seed ^ ((a1 | a1) ^ a1 & 0x1F8));
        w = x - (Integer.reverse(x) ^ c1);
        // + binds tighter than ^, so this returns w ^ (rotl(b1 - (w - b1), 10) + c1).
        return w ^ Integer.rotateLeft(b1 - (w - b1), 10) + c1;
    }

    /**
     * Returns a new array whose length is min(b.length, 32), or 0 for null, so input beyond 32
     * bytes is dropped. seedIn is XORed with seed, so the same bytes with a different seedIn give
     * a different output.
     */
    public byte[] mixBytes(byte[] b, int seedIn) {
        int s = seed ^ seedIn,
                x = Integer.reverseBytes(s),
                y = x ^ 0x1ba9232e,
                z = 464069422;
        int r = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[r];
        for (int i = 0; i < r; i++) {
            // byte is signed, so values 128..255 arrive as -128..-1 and are sign-extended when v
            // joins the int arithmetic below.
            byte v = b[i];
            int m = (z + v) * 883 - y * z;
            int[] h = new int[]{y ^ m, z ^ z, m * v};
            for (int j = 0; j < h.length; j++) z = z * y ^ (h[j] ^ m);
            // The shift is evaluated before the != comparison. Whichever value the ternary picks
            // is subtracted from y, and (v + m) is then added.
            y = y - (y << (seed & 31) != m ? y * z
                    : (y | seed) ^ y & 0x93 ^ ((z | m) ^ z & 0x209)) + (v + m);
            z += (seed + m) * 859;
            // The cast keeps only the low 8 bits of the mixed int. For example, a mix of 0x1234
            // stores (byte) 0x34.
            out[i] = (byte) (Integer.rotateLeft(z, 10) + y ^ m);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor taken from the running mix of their
     * bit patterns, so the output has the same length as the capped input. Only the low 32 bits of
     * each double's IEEE representation feed the registers.
     */
    public double[] mixDoubles(double[] arr) {
        int a = seed,
                b = Integer.bitCount(a),
                c = 464068799;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(arr[i]);
            int lo = (int) (bits & 0xFFFFFFFFL);
            int sh = lo & 31;
            int p = a + (a >>> sh);
            // Inside the parentheses c ^ c cancels, so q becomes lo ^ rotr(c, sh).
            int q = c ^ (c ^ lo ^ Integer.rotateRight(c, sh));
            int r = q ^ p;
            c = q ^ (r + q) * 0x3B5;
            a = p ^ (r >>> (c & 31)) + ((p | p) ^ p & 0x105);
            b = r + (r + lo - (a - lo));
            // - binds tighter than &, so the switch key is (c - seed) & 3, always in 0..3.
            switch (c - seed & 3) {
                case 0: c -= (a ^ a) - (seed + a); break;
                case 1: b = Integer.rotateRight(b, sh) + ((seed | b) ^ b & 0x234); break;
                case 2: a += seed * a ^ b - c; break;
                case 3: b -= b ^ a; break;
                default: a = c - seed; break;
            }
            // Masking with 0x7F keeps ib in 0..127, so the multiplier (ib + 1) runs from 1 to 128.
            int ib = (Integer.rotateLeft(c, 0x0B) ^ a ^ b) & 0x7F;
            // b is cast to double before Math.abs, so b = Integer.MIN_VALUE yields 2147483648.0
            // rather than the negative int that int abs would return. The factor is always
            // positive, so each input keeps its sign, zero stays zero and NaN stays NaN. For
            // example, ib = 0 and b = 0 return arr[i] unchanged.
            out[i] = arr[i] * (ib + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Groups the first 32 ints into up to 12 buckets keyed 0..11. The TreeMap returns the buckets
     * in ascending key order, and only buckets that received a value appear. Each stored element
     * is v ^ c, not v, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] a) {
        int b = seed,
                c = Integer.bitCount(b) ^ 0x1ba920ac,
                d = 464068780;
        int r = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < r; i++) {
            int v = a[i];
            int t1 = 4;
            while (t1 > 0) {
                int t = b ^ (b ^ d);
                b = t - t; t1--;
            }
            // c - d may wrap around on overflow, so this is a test on the wrapped 32-bit
            // difference, not a true comparison of magnitudes.
            if (c - d < d) {
                c = Integer.rotateRight(d, seed & 31) ^ c * c;
                b = (seed + c) * 0xF7;
            }
            int e = (c | c) ^ c & 0x1D8;
            d = e - ((b | seed) ^ b & 0x2EC);
            int f = b + ((b | seed) ^ b & 0xFF);
            b = f + (seed ^ f);
            // Clearing the sign bit makes the % 12 result non-negative. For example, a mix of -1
            // becomes 2147483647, and 2147483647 % 12 = 7.
            int idx = ((Integer.rotateLeft(d, 0x15) + c ^ b) & 0x7FFFFFFF) % 12;
            // Creates a bucket's list on its first use, so no key maps to an empty list.
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }
            list.add(v ^ c);
        }
        return buckets;
    }

    /**
     * Counts the first 32 strings under derived keys in first-seen order. Each key is the trimmed
     * string plus a hex suffix taken from the running mix. A null entry keys as the empty string
     * and mixes hash 0.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int a = seed, b = Integer.reverse(a) ^ 0x1ba92071, c = 464068721;
        int r = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < r; i++) {
            String s = strings[i];
            int h = (s == null) ? 0 : s.hashCode();
            int t = a + a * c;
            a = t + (c * t + (t + b)) + b;
            for (int j = 0; j < 3; j++) c = c ^ (a ^ c) - Integer.rotateRight(a, c & 31) ^ Integer.lowestOneBit(b);
            for (int j = 1; j >= 0; j--) {
                a += Integer.rotateLeft(c, h & 31);
                c = a + j ^ seed * a;
            }
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 0x0E) + b ^ a) & 0x1F);
            Integer prev = map.get(key);
            // Increments the count when the key already exists, and otherwise starts it at 1. The
            // suffix depends on the state at that step, so two equal strings at different
            // positions can still land under different keys.
            map.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Builds a 7-bin weighted histogram over the first 64 characters, walked from the 64th back to
     * the first. Each character adds between 1 and 4 to one bin, so the bins sum to between n and
     * 4n. A null or empty string returns all zeros.
     */
    public int[] histogramChars(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1ba92108, c = 464068872;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[7];
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix backwards: for "abc", n is 3, so i = 0 reads 'c' and i = 2
            // reads 'a'.
            char ch = s.charAt(n - 1 - i);
            int d = a + ((b + ch) * 667 ^ c + b);
            int e;
            // & binds before ^, so the test is (b | d) ^ (b & 0xA) <= d. The two branches compute
            // e differently, and only the first also rewrites d.
            if (((b | d) ^ b & 0xA) <= d) {
                e = c + (d - b + (d ^ b));
                d ^= (e ^ e) - Integer.rotateRight(e, e & 31);
            } else {
                e = c + ((b + d) * 53 - (ch + d) * 561);
            }
            c = e ^ d;
            a = d + (b ^ d);
            int idx = (Integer.rotateLeft(c, 7) - b ^ a) & 0x7FFFFFFF;
            hist[idx % hist.length] += (1 + (b & 3));
        }
        return hist;
    }

    /**
     * Returns a running XOR: out[i] is the XOR of the 64-bit step values for elements 0..i, so
     * out[i] ^ out[i - 1] recovers step i on its own. The output length is min(arr.length, 32).
     */
    public long[] mixIntsToLongs(int[] arr) {
        int a0 = seed, b = 464068899, c = Integer.bitCount(a0) ^ 0x1ba92123;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The key is c with its lowest set bit cleared, masked to 0..3. The default branch
            // covers key 3.
            switch ((Integer.lowestOneBit(c) ^ c) & 3) {
                case 0: b += c * b; break;
                case 1: b += c * v + (b + v) * 0x27D; break;
                case 2: a0 += Integer.rotateRight(c, b & 31); break;
                default: a0 -= a0 + v - c * c; break;
            }
            a0 += (v + c) * 0x285;
            b -= c << (b & 31) ^ (c ^ b);
            c -= Integer.rotateLeft(b, b & 31);
            // The step value packs (rotl(b,21) - c) ^ a into the high word and b as unsigned into
            // the low word. Masking b stops a negative b from flipping the high word.
            acc ^= ((long) (Integer.rotateLeft(b, 0x15) - c ^ a0) << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Puts the first 32 ints, last one first, into up to 9 buckets keyed 0..8. The LinkedHashMap
     * keeps buckets in the order they were first filled, not sorted by key. Each stored element is
     * v ^ x.
     */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] arr) {
        int a = seed, x = Integer.reverse(a) ^ 0x1ba91f85, y = 464068485;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int d = x - y;
            int e = x ^ (Integer.lowestOneBit(a) ^ d);
            x = e + (d - seed);
            Integer.rotateLeft(d, seed & 31);
            for (int t = 0; t < 2; t++) x += x ^ x;
            // x ^ seed equals x only when seed is 0, so the first branch is taken only in that
            // case.
            if ((x ^ seed) == x) y = (x << (x & 31)) + a;
            else y = d - (d - seed);
            // Masking before % 9 keeps the bucket key in 0..8 even when the mix is negative.
            int idx = ((Integer.rotateLeft(y, 0x10) - x ^ a) & 0x7FFFFFFF) % 9;
            List<Integer> list = out.get(idx);
            if (list == null) { list = new ArrayList<>(); out.put(idx, list); }
            list.add(v ^ x);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, last one first, into three registers and packs them into one long.
     */
    public long digestLongsFold(long[] values) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1ba91f74, c = 464068468;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            int m = b * lo;
            // The switch compares m >>> (m & 31) with exactly 23 (0b10111). Any other value,
            // including 0, takes the default.
            switch (m >>> (m & 31)) {
                case 0b10111: b = m - (c ^ lo) ^ (c * lo ^ a >> (lo & 31)); break;
                default: b = m + (Integer.rotateRight(c, a & 31) + (m >> (seed & 31))); break;
            }
            c = c ^ (c + c) * 0x387;
            for (int t = 0; t < 2; t++) c = c ^ a;
            c = (c + b * c);
        }
        // The high word is rotl(c,23) ^ a ^ b and the low word is c masked to unsigned, so the low
        // half of the result always equals the final c.
        return ((((long) (Integer.rotateLeft(c, 23) ^ a ^ b)) << 32) ^ (c & 0xFFFFFFFFL));
    }

    /**
     * Returns running differences: out[i] is 0 minus the sum of the step values for elements 0..i,
     * with 64-bit wraparound. The difference out[i - 1] - out[i] therefore recovers step i.
     */
    public long[] accumulateLongs(int[] arr) {
        int a = seed, b = Integer.bitCount(a) ^ 0x1ba921de, c = 464069086;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long folded = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sh = v & 31;
            int d = b - (a >>> sh) ^ c + seed;
            c = d << (seed & 31);
            // d - a is computed with int wraparound, so a large positive d and a negative a can
            // overflow to a negative result and skip the adjustment.
            if (d - a > 0) d += c ^ d;
            a = Integer.reverseBytes(d) ^ c ^ Integer.rotateLeft(d, sh);
            b = a - v + (seed + a);
            folded -= ((long) (Integer.rotateLeft(c, 0x12) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = folded;
        }
        return out;
    }

    /**
     * Folds each of the first 32 longs to 32 bits, in forward order, and mixes them into a, b and
     * c. The final registers are packed like the other digests, with c as the unsigned low word.
     */
    public long digestLongPairs(long[] arr) {
        int a = seed, b = Integer.bitCount(a) ^ 0x1ba9229a, c = 464069274;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int lo = (int) (v ^ (v >>> 32));
            int x = c ^ ((c | a) ^ c & 0x367) - (a - seed);
            int y = x ^ (Integer.lowestOneBit(lo) ^ a) - (a ^ x);
            Integer.lowestOneBit(lo);
            // Applies four rounds of a ^= a + b - a * a, each round using the a left by the
            // previous one.
            for (int t = 0; t < 4; t++) a ^= a + b - a * a;
            c = y - ((y | b) ^ y & 0x3D3);
        }
        return ((long) (Integer.rotateLeft(c, 4) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Counts the first 32 strings by trimmed text plus a one- or two-character hex suffix, keeping
     * first-seen order. A null entry counts under an empty base.
     */
    public Map<String, Integer> countStringsMixed(String[] arr) {
        int a = seed, b = Integer.bitCount(a) ^ 0x1ba92249, c = 464069193;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            a -= seed + b;
            int d = c + ((a ^ b) + a * b);
            // Four rounds of XOR feedback. Each round reads the current d, so the order of the
            // rounds matters.
            for (int t = 0; t < 4; t++) d ^= (a << (seed & 31)) + (d + b);
            b += Integer.bitCount(seed) ^ d ^ a >> (seed & 31);
            c = d + (seed + b);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 6) ^ a ^ b) & 0x1F);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Rescales the first 32 doubles by (ib + 1) / (|b| + 1), with ib in 0..127 and b from the
     * running mix. Each output keeps its input's sign, and zero stays zero.
     */
    public double[] scaleDoubles(double[] vals) {
        int a = seed, b = Integer.reverse(a) ^ 0x1ba92256, c = 464069206;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(vals[i]);
            int lo = (int) (bits & 0xFFFFFFFFL);
            int d = a ^ (b ^ seed) - Integer.rotateRight(a, seed & 31);
            int sh = d & 31;
            // (Integer.rotateLeft(b, sh) >= d) chooses between two ways of forming the increment
            // added to b. Both arms wrap on overflow.
            int e = b + (Integer.rotateLeft(b, sh) >= d ? (d + d) * 0x315 : (d ^ d) - (Integer.reverseBytes(1) ^ d));
            b = e - (lo * e + (e + e));
            Integer.rotateRight(d, sh);
            Integer.reverseBytes(c);
            for (int t = 0; t < 4; t++) b = (b + d) * 9;
            a = d ^ (b + c) * 0xB9;
            c += (a ^ seed) - seed * c;
            int ib = (Integer.rotateLeft(c, 28) - b ^ a) & 0x7F;
            // b is widened to double before abs, so the denominator is at least 1 even for
            // Integer.MIN_VALUE.
            out[i] = vals[i] * (ib + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, walked last to first, into pieces. A piece ends after any
     * character whose mixed bit 0 is zero. Every piece is non-empty, and joining the pieces in
     * order gives the capped prefix reversed. An empty or null string returns an empty array.
     */
    public String[] splitString(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1ba921c3, c = 464069059;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            a += a - seed;
            // - binds before &, so the key is (a - ch) & 3. The character therefore steers which
            // of the four branches mixes a.
            switch (a - ch & 3) {
                case 0: a ^= Integer.rotateLeft(a, c & 31) ^ (a ^ a); break;
                case 1: Integer.rotateLeft(b, seed & 31); Integer.rotateRight(a, c & 31); break;
                case 2: Integer.rotateRight(a, ch & 31); break;
                default: a += c << (seed & 31) ^ (a + b) * 0x21; break;
            }
            int d = (a + ch) * 0x33D;
            for (int j = 0; j < 2; j++) {
                int e = a ^ (a ^ ch);
                a = e + (b + e ^ seed + d);
            }
            c = d ^ (d - d ^ d + b);
            sb.append(ch);
            // Bit 0 of the mix decides the cut. The current character has already been appended,
            // so it becomes the last character of the closing piece.
            if (((Integer.rotateLeft(c, 5) - b ^ a) & 1) == 0) {
                parts.add(sb.toString()); sb = new StringBuilder();
            }
        }
        // Keeps the trailing characters that were never closed by a cut. The length check prevents
        // an empty final piece.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Runs Euclid's algorithm on two adjusted magnitudes and XORs the gcd with a 32-bit mix of the
     * inputs and seed. Widening to long before Math.abs keeps Integer.MIN_VALUE positive.
     */
    public long gcdMix(int a0, int b0) {
        int z = a0 ^ b0 ^ seed;
        int v = Integer.reverseBytes(z) ^ 0x1ba92107;
        int acc = 464068871;
        int p = v + (acc + v) * 0x3D1;
        int q = p - (z + p);
        int m = (z ^ z * z) * acc;
        int r = q + (m + q - (seed ^ m));
        // aa is at least 1 and bb is at least 8, so the loop never starts with a zero divisor. The
        // +7+1 on bb is fixed, while aa's offset depends on m.
        long aa = Math.abs((long) a0) + (m & 0xFF) + 1, bb = Math.abs((long) b0) + 7 + 1;
        long t;
        // Euclid's algorithm
        while (bb != 0) { t = aa % bb; aa = bb; bb = t; }
        // The right-hand side is an int, so it is sign-extended to long before the XOR. A negative
        // mix therefore flips all 32 high bits of the gcd.
        aa ^= m ^ Integer.rotateLeft(acc, 0x17) ^ r;
        return aa;
    }

    /**
     * Mixes the first 32 longs, last one first. A four-way switch on (a * b1) & 3 updates a
     * different register in each branch before a common update of b1, a and b2.
     */
    public long digestLongsSkew(long[] arr) {
        int a = seed, b1 = Integer.bitCount(a) ^ 0x1ba92251, b2 = 464069201;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            switch ((a * b1) & 3) {
                // <<= with b1 & 31 can push every bit of b2 out when the distance is large,
                // leaving only low zero bits behind.
                case 0: b2 <<= b1 & 31; break;
                case 1: b1 += b2 * b2; break;
                case 2: a += (b1 << (seed & 31)) - ((b2 | b2) ^ b2 & 0xE7); break;
                case 3: b1 -= (b2 << (lo & 31)) - (b2 - b2); break;
                default: a -= (seed + b2) * 0x24B; break;
            }
            b1 -= b2 * b1 ^ Integer.rotateRight(b2, b1 & 31);
            a -= b2 * b2;
            b2 ^= seed + a;
        }
        // - binds before ^, so the high word is (rotl(b2,22) - b1) ^ a. The low word is b2 as
        // unsigned.
        return ((((long) (Integer.rotateLeft(b2, 0x16) - b1) ^ a) << 32) ^ (b2 & 0xFFFFFFFFL));
    }

    /**
     * Another positive rescaling of the first 32 doubles. The factor (ib + 1) / (|b| + 1) is
     * driven by the low 32 bits of each value's IEEE pattern.
     */
    public double[] mixDoublesAlt(double[] v) {
        int a = seed, b = Integer.bitCount(a) ^ 0x1ba92197, c = 464069015;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(v[i]);
            int lo = (int) (bits & 0xFFFFFFFFL);
            int d;
            // The product is compared after int wraparound, so which branch runs depends on the
            // wrapped value, not on the true product.
            if ((c + seed) * 275 <= a) {
                d = c * a;
                b ^= seed + b - (a ^ a);
            } else {
                d = c + ((b >>> (c & 31)) + (seed + a) * 0x159);
            }
            c = d - (b + lo) * 0x325;
            int e = a ^ Integer.bitCount(c);
            int f = e + ((c + seed) * 0x213 + (lo + c) * 0x2E5);
            b = (f >> (b & 31)) + b * c;
            a = f - (b - seed);
            int ib = (Integer.rotateLeft(c, 0x0F) + b ^ a) & 0x7F;
            out[i] = v[i] * (ib + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints and seed without a loop. Which branch runs depends on rotr(acc, x & 31) >= x,
     * and the first branch replaces acc while the second adjusts w.
     */
    public int mixPair(int x, int y) {
        int s = y ^ x ^ seed;
        int ss = Integer.reverseBytes(s);
        int t = ss ^ 0x1ba9213a, acc = 464068922;
        int sh = x & 31;
        int u = t + x;
        // With Java precedence this is s ^ (ss + (s >>> sh)) ^ u, so only the shifted term is
        // added.
        int w = s ^ ss + (s >>> sh) ^ u;
        if (Integer.rotateRight(acc, sh) >= x) {
            int p = w * x;
            acc = (0x1ba9213a ^ p) + (p + (t ^ x));
        } else {
            w += (seed ^ 0x1ba9213a) - u * 0x2AB;
        }
        int m = w ^ w ^ t;
        int r = acc * m + (x + m);
        return Integer.rotateLeft(acc, 1) ^ r ^ m;
    }

    /**
     * Sorts the first 32 ints into up to 11 buckets keyed 0..10, in ascending key order. Each list
     * holds the values XORed with the b of their own step.
     */
    public Map<Integer, List<Integer>> bucketIntsMod11(int[] arr) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1ba92100, c = 464068864;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            b += c & 0x357 ^ (c | c);
            int d = (a << (seed & 31)) + (Integer.bitCount(a) ^ a);
            a -= (a | d) ^ a & 0x213;
            c = d - ((d | v) ^ d & 0x266);
            for (int t = 3; t > 0; t--) {
                // The selector yields only 0 or 1, so exactly one of the two cases runs on each of
                // the three rounds. Its outcome depends on (seed ^ a) < c.
                switch ((seed ^ a) < c ? 0 : 1) {
                    case 0: b += Integer.rotateLeft(c, b & 31); break;
                    case 1: b += (Integer.highestOneBit(a) ^ a) + a * c; break;
                }
            }
            for (int t = 0; t < 2; t++) { b += Integer.lowestOneBit(v) ^ a; int e = a - t; c = e - e; }
            // The sign bit is cleared before % 11, keeping the key in 0..10.
            int idx = ((Integer.rotateLeft(c, 9) - b ^ a) & 0x7FFFFFFF) % 11;
            List<Integer> list = out.get(idx);
            if (list == null) { list = new ArrayList<>(); out.put(idx, list); }
            list.add(v ^ b);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under their trimmed text plus a hex suffix of 0..1f, keeping
     * first-seen order. The string's hashCode steers both the branch choice and the registers.
     */
    public Map<String, Integer> countStringsHex(String[] arr) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1ba9207d, c = 464068733;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int d = a - (Integer.lowestOneBit(b) ^ a);
            int x = ((c | h) ^ c & 0x75) - Integer.rotateLeft(d, seed & 31);
            int e;
            // Compares the rotated c with 12, so the first branch runs only when the rotated value
            // is at most 12, negative values included.
            if (Integer.rotateRight(c, h & 31) <= 0xC) {
                c += (x >> (d & 31)) - (Integer.reverseBytes(h) ^ c);
                e = d - seed * d;
            } else {
                e = d ^ (Integer.reverse(seed) ^ x);
            }
            a = c - h - (e + seed);
            b = x - Integer.rotateRight(c, seed & 31);
            for (int t = 0; t < 2; t++) c = Integer.rotateLeft(b, seed & 31);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 0x15) ^ a ^ b) & 0x1F);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Returns one character per input character over the first 64, in forward order. Each output
     * character is 32 plus a 6-bit value, so it is always between space (32) and underscore (95).
     * A null string returns an empty result.
     */
    public String scrambleString(String s1) {
        int a = seed, b = Integer.reverse(a) ^ 0x1ba91fc5, c = 464068549;
        if (s1 == null) s1 = "";
        int n = Math.min(s1.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s1.charAt(i);
            int d = a - (c - ch);
            // Both rounds update d and b together. The second round sees the b doubled-and-seeded
            // by the first.
            for (int t = 0; t < 2; t++) { d ^= b + b; b += seed + b; }
            int e;
            // The shift is applied before the comparison with ch. The first branch sets c from b
            // and d, while the second leaves c unchanged for this step.
            if (c << (seed & 31) >= ch) {
                c = b ^ d;
                e = b + c;
            } else {
                e = b - ch ^ (d + c) * 0x2C3;
            }
            b = e - (d ^ e);
            int f = c ^ d;
            a = d - (f + f);
            sb.append((char) (32 + ((Integer.rotateLeft(c, 0x13) ^ a ^ b) & 0x3F)));
        }
        return sb.toString();
    }

    /**
     * Seeds four lanes from a0, the mixed value and a base, folds them into v, then runs Euclid's
     * algorithm. The gcd is taken on |a0| and |b0| offset by 1 to 256 each.
     */
    public long gcdMixWide(int a0, int b0) {
        int u = a0 ^ b0 ^ seed;
        int v = Integer.reverseBytes(u) ^ 0x1ba922d1;
        int[] lane = new int[4];
        int base = 464069329;
        base = base + (Integer.rotateLeft(u, seed & 31) ^ ((u | v) ^ u & 0x349));
        lane[0] = v >>> (a0 & 31);
        lane[1] = v ^ base;
        lane[2] = base + u;
        lane[3] = a0 + v;
        // Each lane is multiplied by u and added into v in order, with int wraparound.
        for (int i = 0; i < lane.length; i++) v += lane[i] * u;
        int w = Integer.lowestOneBit(base) ^ v ^ v - v;
        // The loop body runs once, with t = 1, so the rotate distance (t - 1) & 31 is 0.
        for (int t = 1; t > 0; t--) {
            v = Integer.reverseBytes(u) ^ w;
            u -= (Integer.highestOneBit(v) ^ w) + Integer.rotateLeft(w, (t - 1) & 31);
        }
        int p = ((u | u) ^ u & 0x29A) - Integer.rotateRight(v, v & 31);
        int q = v - (p - v);
        int r = q & 0x1E7 ^ (q | u);
        // Both offsets are at least 1, so bb starts at 1 or more and the first % is never by zero.
        long aa = Math.abs((long) a0) + (u & 0xFF) + 1, bb = Math.abs((long) b0) + (p & 0xFF) + 1;
        long t;
        // Euclid's algorithm
        while (bb != 0) { t = aa % bb; aa = bb; bb = t; }
        // + binds tighter than ^, so the XOR mask is u ^ (rotl(p,9) + r), sign-extended to long.
        aa ^= u ^ Integer.rotateLeft(p, 9) + r;
        return aa;
    }

    /**
     * Counts the first 32 strings under their trimmed text plus a hex suffix, keeping first-seen
     * order. Each step updates b, c and a in that order, and each update reads the value just
     * written.
     */
    public Map<String, Integer> countStringsSeeded(String[] arr) {
        int a = seed, b = Integer.bitCount(a) ^ 0x1ba922b6, c = 464069302;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            b = (b ^ ((a | b) ^ a & 0x66)) + c ^ (h + a) * 0x20D;
            c = b - seed + a * 0xCB - ((b | b) ^ b & 0x36E);
            a ^= (a << (b & 31)) - (Integer.highestOneBit(seed) ^ c);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 6) ^ a ^ b) & 0x1F);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Splits the first 64 characters in forward order, so joining the returned pieces reproduces
     * the capped prefix itself. A piece ends whenever bit 0 of the mix is zero, and the list is
     * returned directly rather than as an array.
     */
    public List<String> splitStringList(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1ba922f5, c = 464069365;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            c = Integer.rotateLeft(c, b & 31);
            int d = (b & 0x344 ^ (b | a)) + (Integer.bitCount(c) ^ c);
            int sh = a & 31;
            // The shifts are evaluated before the final ^, so this is (d + (d - d - (d << sh))) ^
            // (c >> (seed & 31)).
            b = d + (d - d - (d << sh)) ^ c >> (seed & 31);
            // The key (b - seed) & 3 lies in 0..3, so one of the four numbered cases handles each
            // character.
            switch (b - seed & 3) {
                case 0: a += Integer.rotateLeft(b, sh); break;
                case 1: c += seed + b; break;
                case 2: c ^= ((b | c) ^ b & 0x190) + a * ch; break;
                case 3: c = b - ch + (c ^ b); break;
                default: b ^= Integer.highestOneBit(ch); break;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(c, 6) ^ a ^ b) & 1) == 0) {
                parts.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    public long[] mixIntsAlt(int[] arr) {
        int a = seed, b = Integer.reverse(a) ^ 0x1ba921b1, c = 464069041;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            switch ((c ^ c) & 3) {
                case 0: b += seed ^ c; break;
                case 1: c -= b >> (v & 31) ^ (a + b) * 0x2F7; break;
                default: a += (a + a) * 0x24B; break;
            }
            int d = c - (Integer.rotateLeft(a, seed & 31) - (Integer.reverseBytes(a) ^ c));
            int e;
            int k = 3;
            do {
                e = b + b;
                d ^= a + b ^ e;
                a -= Integer.rotateRight(a, a & 31) ^ d >> (d & 31);
            } while (--k > 0);
            c = (b | a) ^ b & 0x234 ^ e * 0x279 + (a - v);
            b -= c * b;
            acc ^= ((long) (Integer.rotateLeft(c, 7) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, walked last to first, so the joined pieces give the prefix
     * reversed. A piece is cut only when bits 0 and 2 of the mix are both zero, so cuts tend to
     * come less often than with a single-bit test.
     */
    public String[] splitStringMixed(String s1) {
        int a = seed, b = Integer.bitCount(a) ^ 0x1ba91fd7, c = 464068567;
        if (s1 == null) s1 = "";
        int n = Math.min(s1.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s1.charAt(n - 1 - i);
            // A fresh four-lane array is built for every character. Its entries are filled from
            // the current a, b and c before being folded into b.
            int[] lane = new int[4];
            b ^= Integer.rotateRight(b, c & 31);
            int d = c ^ b >>> (seed & 31);
            c = d + (Integer.bitCount(d) ^ d);
            lane[0] = Integer.rotateLeft(b, seed & 31);
            lane[1] = Integer.reverse(seed) ^ a;
            lane[2] = a - b;
            lane[3] = c ^ a;
            for (int j = 0; j < lane.length; j++) b ^= (lane[j] | b) ^ b & 0x26B;
            // Three rounds that rewrite a from its bit count and b. Each round starts from the
            // previous round's a.
            for (int iter = 3; iter > 0; iter--) {
                int e = a + (Integer.bitCount(a) ^ a);
                a = e ^ (Integer.bitCount(e) ^ b ^ (Integer.bitCount(b) ^ e));
            }
            sb.append(ch);
            // The mask 5 tests bits 0 and 2 at once. For example, a mix ending in binary 010 gives
            // 010 & 101 = 0 and cuts here.
            if (((Integer.rotateLeft(c, 13) + b ^ a) & 5) == 0) {
                parts.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scans the first 32 elements and returns the last index whose mixed value equals target, or
     * -1 if none matches. Later matches overwrite earlier ones, and a null array returns -1.
     */
    public int findIndexMix(int[] arr, int target) {
        int x = seed ^ target,
                y = Integer.reverse(x) ^ 0x1ba922df,
                c = 464069343;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = y ^ (y ^ y ^ (Integer.reverseBytes(seed) ^ y));
            c += Integer.rotateLeft(c, t & 31) ^ t >>> (c & 31);
            // The key ((x | v) ^ (x & 0x209)) & 3 picks a branch, and case 1 leaves x and c
            // untouched for this element.
            switch (((x | v) ^ x & 0x209) & 3) {
                case 0: x -= v + x - (t & 0x141 ^ (seed | t)); break;
                case 1: break;
                case 2: c = (c >> (c & 31)) - (t - x); break;
                default: x = c << (v & 31); break;
            }
            y = (c + x) * 0x20D - (seed + x);
            for (int t2 = 4; t2 > 0; t2--)
                c += x - x > t2 ? (seed | y) ^ y & 0x2D5 : c - seed;
            // This test depends on target through x, so the same array can give different indices
            // for different targets.
            if ((Integer.rotateLeft(c, 0x19) ^ x ^ y) == target) idx = i;
        }
        return idx;
    }

    /**
     * Digests the first 32 longs in forward order. The sign of each folded word picks between
     * rewriting b and adjusting d, and both paths feed the shared update that follows.
     */
    public long digestLongsMasked(long[] arr) {
        int a = seed, b = Integer.bitCount(a) ^ 0x1ba91fcb, c = 464068555;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int lo = (int) (v ^ (v >>> 32));
            int d = b + c - (b + lo)
                    + (b + b ^ 0xCFF8CAF9);
            // lo >= 0 is a test on the sign bit of the low-XOR-high fold.
            if (lo >= 0) {
                int e = b + ((0x1BA91FCB | d) ^ 0x300 ^ (b + seed) * 0x173);
                b = e + (Integer.highestOneBit(seed) ^ 0x1BA91FCB ^ seed + e);
            } else {
                d -= -805778695;
            }
            b = b - (Integer.rotateRight(c, d & 31) - ((b | d)
                    ^ b & 0x20F)) | 0x1BA91FCB;
            a = b - c ^ d;
        }
        return ((long) (Integer.rotateLeft(c, 0x1F) + b ^ a) << 32)
                ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Passes v through a newly built HashMixer5 on every call, then mixes that result with seed. A
     * phase array and three shift rounds shape the returned int.
     */
    public int mixViaGenerator(int v) {
        int g = new HashMixer5().mixInt(v),
                x = seed ^ g,
                y = Integer.reverse(x) ^ 0x1ba92141,
                c = 464068929 << (seed & 31);
        c -= ((0x1ba92141 | y) ^ (y & 0x000000FD));
        int[] ph = new int[]{y - x, (x + g) * 0x3A3, x ^ c};
        // Folds the three phase values into x in order, using x ^= x - ph[i].
        for (int i = 0; i < ph.length; i++) x ^= x - ph[i];
        for (int i = 3; i > 0; i--) {
            y ^= Integer.bitCount(x) ^ y ^ y * g;
            x = (x << (seed & 31)) + (seed ^ c);
        }
        int z = x - (x ^ c);
        return Integer.rotateLeft(c, 0x04) + y ^ z - ((y ^ c) + (z - y));
    }

    /**
     * Returns a new array of min(b.length, 32) bytes, with seedIn XORed into seed first. A branch
     * chosen by rotr(s, seed & 31) < d updates either y or s for each byte.
     */
    public byte[] mixBytesSeeded(byte[] b, int seedIn) {
        int s = seedIn ^ seed,
                x = Integer.reverse(s),
                y = x ^ 0x1ba922d3,
                c = 464069331;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = b[i];
            int d = c ^ s << (c & 31);
            if (Integer.rotateRight(s, seed & 31) < d) {
                Integer.lowestOneBit(y);
                y = (s + d) * 0x259;
            } else {
                s += Integer.rotateRight(y, s & 31) + (d ^ v);
            }
            // Three rounds: each one rewrites d from s, then derives y from the new d.
            for (int t = 3; t > 0; t--) {
                d ^= (s + d) * 0x197 - (seed + s) * 0x73;
                y = (d | s) ^ d & 0x24E;
            }
            c = d - (Integer.rotateLeft(y, v & 31) + (s >> (y & 31)));
            int e = s ^ (y - c ^ s - c);
            y ^= e ^ c;
            s = e + (c >>> (y & 31));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 0x1D) + y ^ s);
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex suffix, and whose values are
     * the String.valueOf of the originals. A null map yields an empty map, and a null prefix
     * becomes "". A null key or value becomes the text "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1ba9210c, c = 464068876;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        // Follows the source map's own iteration order, and the LinkedHashMap keeps that order. If
        // two entries produce the same new key, put keeps the later value at the earlier position.
        for (Map.Entry<String, String> e : map.entrySet()) {
            int h = String.valueOf(e.getKey()).hashCode();
            int z = c ^ c;
            c -= b + h + ((z | c) ^ z & 0xEC);
            // The left side b ^ b is 0, so the test is whether h is positive. It selects one of
            // two formulas for d.
            int d = (b ^ b) < h ? (b ^ (c >>> (c & 31)) + a * b) - (c + c) * 867 : b + (c + h);
            int f = (h + c) * 0x11;
            b = Integer.lowestOneBit(d) ^ c ^ f;
            int m = ((a | z) ^ z & 0x320) + (c ^ b) + b * c;
            String kk = prefix + String.valueOf(e.getKey())
                    + Integer.toHexString(Integer.rotateLeft(c, 0x06) ^ m ^ b);
            out.put(kk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with no loop or branching state. The returned value is rotated left by 22 and
     * combined with d and x.
     */
    public int mixSingle(int v) {
        int x = seed ^ v;
        int y0 = 0x1ba921cb ^ Integer.reverseBytes(x);
        int acc = (v + x) * 0x1DF ^ x - x;
        int d = y0 - (x >>> (y0 & 31));
        // The ternary compares (d & 0x93) ^ d, which is d with the bits of 0x93 cleared, against
        // x. The chosen term is added to acc before the rotate.
        return Integer.rotateLeft(acc + ((d & 0x93 ^ d) >= x
                ? Integer.rotateRight(d, x & 31)
                : x ^ acc), 0x16) + d ^ x;
    }

    /**
     * Sorts the first 32 ints, last one first, into up to 9 buckets keyed 0..8, in ascending key
     * order. Each list holds v ^ b.
     */
    public Map<Integer, List<Integer>> bucketIntsMod9(int[] arr) {
        int a = seed, b = Integer.reverse(a) ^ 0x1ba9202f, c = 464068655;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            for (int k = 2; k >= 0; k--) {
                // b + seed is compared with each k from 2 down to 0, so the else branch runs only
                // when b + seed equals that k.
                if (b + seed != k) c += (c << (b & 31)) - ((seed | c) ^ c & 0x283);
                else b += b - k + (Integer.reverse(seed) ^ c);
            }
            b += (b + b) * 0x23F + (b + c);
            int d = a ^ c * a;
            a = d - (((b | v) ^ b & 0xC5) - (d >>> (b & 31))) ^ (seed ^ c);
            for (int t = 4; t > 0; t--) {
                // The product is compared after int wraparound. Each of the four rounds either
                // XORs a with reverse(c) ^ b or adds a + c to a.
                if ((a + t) * 0x2F7 > b) a ^= Integer.reverse(c) ^ b;
                else a += a + c;
            }
            int idx = ((Integer.rotateLeft(c, 31) ^ a ^ b) & 0x7FFFFFFF) % 9;
            List<Integer> list = out.get(idx);
            if (list == null) { list = new ArrayList<>(); out.put(idx, list); }
            list.add(v ^ b);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order with seedIn XORed into seed. s1, y and z
     * carry the state, and the return combines them.
     */
    public int hashStringSeeded(String s, int seedIn) {
        int s1 = seedIn ^ seed,
                x = Integer.reverseBytes(s1),
                y = x ^ 0x1ba921ff,
                z = 464069119;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int w = y + (z + z);
            int sh = s1 & 31;
            // >>> binds tighter than &, so the key is (s1 >>> sh) & 3, always in 0..3.
            switch (s1 >>> sh & 3) {
                case 0: z -= z - z; break;
                case 1: s1 = ((w | z) ^ w & 0xD1) + (z ^ w); break;
                case 2: w -= ((z | c) ^ z & 0x193) - (z + s1); break;
                case 3: z = (z + w) * 0x2C7
                        + (w - s1);
                    break;
                default: z -= Integer.rotateRight(z, sh); break;
            }
            int t = w ^ (Integer.reverseBytes(seed) ^ s1);
            y = t ^ z + z - (Integer.highestOneBit(s1) ^ t);
            // When z - s1 equals y exactly, y and z are rewritten. Otherwise s1 absorbs the
            // character and y.
            if ((z - s1) == y) {
                y = Integer.rotateRight(z, z & 31); z ^= (s1 | c) ^ s1 & 0x245;
            } else {
                s1 -= y ^ c ^ (c + s1) * 0x285;
            }
            z += (z >>> (seed & 31)) + Integer.rotateLeft(s1, y & 31);
        }
        return Integer.rotateLeft(z, 0x03) + y ^ s1;
    }

    /**
     * Digests the first 32 longs in forward order. Each folded word sets a rotate amount for b,
     * and that amount drives the shifts applied to a.
     */
    public long digestLongsRotate(long[] arr) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1ba92000, c = 464068608;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int lo = (int) (v ^ (v >>> 32));
            int rot = Integer.rotateRight(b, lo & 31);
            int sh2 = rot & 31;
            // Two rounds that add (b << sh2) + (b + a) into a. The second round reads the a
            // written by the first.
            for (int j = 0; j < 2; j++) a += (b << sh2) + (b + a);
            c = rot - Integer.rotateLeft(a, seed & 31);
            b = ((c | c) ^ c & 0x91) + (c - a);
            for (int j = 0; j < 1; j++) {
                if (b - j <= b) a = (a + a) * 0x323 - a * c;
                else {
                    b += a ^ b;
                }
            }
        }
        return ((((long) (Integer.rotateLeft(c, 0x0D) ^ a ^ b)) << 32) ^ (c & 0xFFFFFFFFL));
    }

    /**
     * Builds an 8-bin weighted histogram over the first 64 characters in forward order. Each
     * character adds 1 to 4 to a bin, chosen by the current b and c.
     */
    public int[] histogramBytes8(String raw) {
        int a = seed, b = Integer.bitCount(a) ^ 0x1ba921a3, c = 464069027;
        if (raw == null) raw = "";
        int n = Math.min(raw.length(), 64);
        int[] cnt = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = raw.charAt(i);
            for (int k = 0; k < 1; k++) b += b >> (a & 31);
            b ^= Integer.lowestOneBit(c) ^ b + ch;
            // Clearing the sign bit makes ib % 8 land in 0..7.
            int ib = (58008628 - (c - b) ^ Integer.rotateLeft(c, 0x08) - b) & 0x7FFFFFFF;
            cnt[ib % cnt.length] += 1 + (b & 3);
        }
        return cnt;
    }

    /**
     * Builds a 4-bin weighted histogram over the first 64 characters, read last to first. Each
     * character adds 1 + (b & 3) to a bin.
     */
    public int[] histogramChars4(String s) {
        int a = seed, b = Integer.reverse(a) ^ 0x1ba91fa9, c = 464068521;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            int d = c - ch;
            // >> and then & apply in order, so the key is (c >> (c & 31)) & 3. Keys 2 and 3 both
            // take the default.
            switch (c >> (c & 31) & 3) {
                case 0: c = Integer.rotateLeft(c, a & 31) - (c << (d & 31)); break;
                case 1: c += d ^ c; break;
                default: d -= (c << (d & 31)) - a * b; break;
            }
            int e = d ^ (Integer.reverse(b) ^ c);
            int f = c - (Integer.rotateRight(b, a & 31) - Integer.rotateLeft(c, c & 31));
            c = (Integer.bitCount(e) ^ f) - (f ^ a);
            int dig = (e ^ Integer.rotateLeft(c, 0x0E) - b) & 0x7FFFFFFF;
            int bi = dig % bins.length;
            bins[bi] += 1 + (b & 3);
        }
        return bins;
    }

    /**
     * Prefixes the keys, not the values: each new key is pfx + original key + the unmasked hex of
     * a mix, and values are carried over through String.valueOf. Entries follow the source map's
     * iteration order, and a null map returns an empty map.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String pfx) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1ba922f6, c = 464069366;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            int h = String.valueOf(e.getKey()).hashCode();
            int d = (a + a) * 0x2B9;
            a = d ^ h ^ d + c;
            for (int k = 3; k > 0; k--) {
                // For each k from 3 down to 1, either c is remixed or a loses a ^ k. Which one
                // happens depends on rotr(c, c & 31) >= k.
                if (Integer.rotateRight(c, c & 31) >= k) c = seed * c + (c - b);
                else a -= a ^ k;
            }
            b -= a * c;
            String kk = pfx + String.valueOf(e.getKey())
                    + Integer.toHexString(Integer.rotateLeft(c, 0x0E) ^ a ^ b);
            out.put(kk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a 3-bin weighted histogram over the first 64 characters, read last to first. The
     * switch after the register updates chooses one final adjustment per character.
     */
    public int[] histogramChars3(String s) {
        int a = seed, b = Integer.bitCount(a) ^ 0x1ba9208a, c = 464068746;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hh = new int[3];
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            a -= b * a + (b + ch);
            c ^= (a ^ b) + Integer.rotateLeft(c, ch & 31);
            int z = b - (b + a + (b + c));
            int w = z ^ ((z | z) ^ z & 0x22D);
            b = w + w * a;
            switch ((Integer.bitCount(b) ^ b) & 3) {
                case 0: b ^= b - ch ^ a + c; break;
                case 1: c = (c + a) * 0x267; break;
                case 2: c ^= b + c; break;
                default: a = (a ^ seed) + (b >>> (b & 31)); break;
            }
            int dig = (Integer.rotateLeft(c, 0x07) - b ^ a) & 0x7FFFFFFF;
            // dig is non-negative, so dig % 3 picks a bin in 0..2. Each character adds 1 to 4 to
            // it.
            hh[dig % hh.length] += 1 + (b & 3);
        }
        return hh;
    }

    /**
     * Offsets |p| and |q| by 1 to 256 each, taking the offsets from mixes of the inputs and seed.
     * It then runs Euclid's algorithm and XORs the gcd with a sign-extended 32-bit mix.
     */
    public long gcdMixAlt(int p, int q) {
        int s = p ^ q ^ seed;
        int v = Integer.reverseBytes(s) ^ 0x1ba92199;
        int t0 = v + (v + p + s * 464069017);
        int a0 = 0x1BA92199 ^ t0 * p;
        int rot = 2;
        // Runs exactly two rounds, and each round builds t0 from the previous t0 and s.
        while (rot > 0) {
            int m = t0 + (s - a0);
            t0 = m + ((s | m) ^ s & 0xD1);
            rot--;
        }
        int z = a0 ^ Integer.rotateRight(a0, t0 & 31);
        int w = s + (seed * t0 + (z - s));
        long aa = Math.abs((long) p) + (w & 0xFF) + 1, bb = Math.abs((long) q) + (z & 0xFF) + 1;
        long t;
        // Euclid's algorithm
        while (bb != 0) { t = aa % bb; aa = bb; bb = t; }
        // Inside the mask, - binds before ^, so the mask is w ^ (rotl(z,14) - t0).
        aa ^= w ^ Integer.rotateLeft(z, 0x0E) - t0;
        return aa;
    }

    /**
     * Digests the first 32 longs, last one first. Each folded word sets the shift distances, and
     * two switches remix a, b and c.
     */
    public long digestLongsShift(long[] data) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1ba91fb6, c = 464068534;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            int sh = lo & 31;
            b = Integer.rotateRight(b - ((a >> sh) - (a << (seed & 31))), (a & 31));
            a -= a + b;
            int acc = c ^ b >> (b & 31);
            for (int j = 0; j < 2; j++) {
                // The selector is 0 or 1, depending on whether the wrapped product (acc + a) *
                // 0x311 exceeds j.
                switch ((acc + a) * 0x311 > j ? 0 : 1) {
                    case 0: a = (b ^ b) - Integer.rotateRight(a, sh);
                        break;
                    case 1: b -= Integer.rotateLeft(a, b & 31) ^ a - acc;
                        break;
                }
            }
            int sh2 = b & 31;
            int tt = a >> sh2;
            c = acc ^ Integer.rotateLeft(acc, sh) + tt;
            // tt & 3 lies in 0..3, so one of the four numbered cases runs for each element.
            switch (tt & 3) {
                case 0: a = (a & 0x11B ^ (a | b)) + (b - lo);
                    break;
                case 1: c -= Integer.reverse(c) ^ a;
                    break;
                case 2: c = c ^ a ^ Integer.rotateRight(b, sh2);
                    break;
                case 3: c ^= b - c + (b + b); break;
                default: a -= Integer.reverse(a) ^ a; break;
            }
        }
        return ((long) (Integer.rotateLeft(c, 0x0B) + b ^ a) << 32)
                ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Hashes the first 64 characters, read last to first, with seedIn XORed into seed. The inner
     * loop runs four times per character, with t going 3, 2, 1, 0.
     */
    public int hashStringMix(String a, int seedIn) {
        int y0 = seedIn ^ seed,
                y1 = Integer.reverseBytes(y0),
                z = y1 ^ 0x1ba9212e,
                w = 464068910;
        if (a == null) a = "";
        int n = Math.min(a.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = a.charAt(n - 1 - i);
            int d = w + w;
            // With Java precedence this is d - ((ch * z + d) * w), mixing the character into y0
            // through a product.
            y0 = d - (ch * z + d) * w;
            z += (seed ^ w) - (Integer.highestOneBit(w) ^ z);
            for (int t = 3; t >= 0; t--) {
                if ((y0 ^ t) <= w) w ^= y0 ^ y0;
                else y0 = z << (t & 31) ^ Integer.rotateRight(y0, z & 31);
            }
        }
        return Integer.rotateLeft(w, 0x0D) + z ^ y0;
    }

    /**
     * Splits the first 64 characters, read last to first, cutting after a character whenever the
     * low two bits of the mix are zero. Joining the pieces gives the prefix reversed, and no piece
     * is empty.
     */
    public String[] splitStringAlt(String a) {
        int y = seed, z = Integer.reverse(y) ^ 0x1ba91f66, w = 464068454;
        if (a == null) a = "";
        int n = Math.min(a.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = a.charAt(n - 1 - i);
            w -= (w | seed) ^ w & 0x000000EE;
            int d = (y + ch) * 0x2AF;
            // An arithmetic right shift, so a negative z stays negative while the shift fills in
            // copies of its sign bit.
            z >>= d & 31;
            y = d - (w >>> (z & 31) ^ (z ^ seed)) - ((seed | z) ^ z & 0x28C);
            for (int t = 2; t > 0; t--) z = (z & 0x33 ^ (seed | z)) + (w + seed) * 0xE9;
            sb.append(ch);
            if (((Integer.rotateLeft(w, 0x0A) ^ y ^ z) & 3) == 0) {
                parts.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Sorts the first 32 ints, last one first, into up to 13 buckets keyed 0..12, in ascending key
     * order. Each list holds v ^ b.
     */
    public Map<Integer, List<Integer>> bucketIntsMod13(int[] arr) {
        int a = seed, b = Integer.bitCount(a) ^ 0x1ba92068, c = 464068712;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int d = a + v;
            int e = c - (a ^ b ^ d);
            int f = b + (Integer.highestOneBit(a) ^ e);
            b = f ^ f + e - Integer.rotateLeft(a, f & 31);
            int g = e + (Integer.highestOneBit(seed) ^ e);
            // - binds before &, so the key is (a - g) & 3. The branches update a, g or b.
            switch (a - g & 3) {
                case 0: a ^= (b >> (g & 31)) + d; break;
                case 1: g -= g - g + (Integer.bitCount(a) ^ a); break;
                case 2: b ^= Integer.reverseBytes(seed); break;
                case 3: g += (b << (g & 31)) + (a ^ b); break;
                default: g -= d - g * v; break;
            }
            c = g ^ seed * a + (a + a) * 0x213;
            int idx = ((Integer.rotateLeft(c, 0x0F) ^ a ^ b) & 0x7FFFFFFF) % 13;
            List<Integer> list = out.get(idx);
            if (list == null) { list = new ArrayList<>(); out.put(idx, list); }
            list.add(v ^ b);
        }
        return out;
    }

    /**
     * Mixes s1, s2 and seed into x, f and k, then runs Euclid's algorithm on |s1| and |s2| offset
     * by 1 to 256. The gcd is XORed with a sign-extended mix.
     */
    public long gcdMixMod(int s1, int s2) {
        int v0 = s1 ^ s2 ^ seed,
                p = Integer.bitCount(v0) ^ 0x1ba920d7,
                c = 464068823;
        int x = v0 - (v0 - s1);
        switch ((Integer.lowestOneBit(s1) ^ p) & 3) {
            case 0: x ^= (x >>> 23) + (p ^ Integer.reverseBytes(p));
                break;
            case 1: x -= 0xBA147491 ^ x - x;
                break;
            case 2: c = c - ((0x1BA920D7 | x) ^ 0x86);
                break;
            case 3: Integer.rotateLeft(c, 0x17);
                break;
        }
        int d = (c + c) * 0x169;
        int e = c ^ (Integer.reverse(x) ^ d);
        int f = e - (e + x) * 0x2D9;
        int g = d ^ Integer.rotateLeft(x, x & 31) - (f + seed) * 0x147;
        int h = g + x;
        int k;
        // h = g + x, so h >= g holds when adding x did not lower g after wraparound. That includes
        // every non-negative x that does not overflow.
        if (h >= g) {
            k = g - (f + f - (f - g));
            f = Integer.bitCount(seed) ^ k;
        } else {
            k = g + ((seed ^ g) + h);
        }
        // Both offsets are at least 1, so bb is positive before the first %.
        long aa = Math.abs((long) s1) + (x & 0xFF) + 1, bb = Math.abs((long) s2) + (f & 0xFF) + 1;
        long t;
        // Euclid's algorithm
        while (bb != 0) { t = aa % bb; aa = bb; bb = t; }
        aa ^= x ^ Integer.rotateLeft(f, 0x1E) + k;
        return aa;
    }

    /**
     * Puts the first 32 ints, in forward order, into up to 16 buckets keyed 0..15. The
     * LinkedHashMap keeps buckets in the order of their first use, and each list holds v ^ b.
     */
    public Map<Integer, List<Integer>> bucketIntsMod16(int[] arr) {
        int a = seed, b = Integer.reverse(a) ^ 0x1ba9210b, c = 464068875;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = b & 0x24D ^ (seed | b);
            a -= c * a + (Integer.lowestOneBit(d) ^ d);
            switch ((a - seed) & 3) {
                case 0: d >>= d & 31; break;
                case 1: c += (a | d) ^ a & 0x78; break;
                default: c = d * v; break;
            }
            c += c - a ^ c - v;
            b = d + (c - a - (c - v));
            // Masking before % 16 keeps the key in 0..15.
            int idx = ((Integer.rotateLeft(c, 0x17) + b ^ a) & 0x7FFFFFFF) % 16;
            List<Integer> list = out.get(idx);
            if (list == null) { list = new ArrayList<>(); out.put(idx, list); }
            list.add(v ^ b);
        }
        return out;
    }

    /**
     * Returns the running XOR of per-element 64-bit step values, so out[i] ^ out[i - 1] gives step
     * i. Only c evolves between elements, while a and b stay at their starting values.
     */
    public long[] mixIntsLongAlt(int[] arr) {
        int a = Integer.reverseBytes(seed), b = a ^ 0x1ba91fa7, c = 464068519;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = c + c;
            int sh = v & 31;
            int e = d ^ (d >>> sh) - (c << (c & 31));
            int f = e + (c << (e & 31));
            int g = c - c * b;
            // g >>> sh is unsigned, so a negative g shifted by a small sh counts as a large value
            // and takes the first branch.
            if (g >>> sh >= 20) {
                f -= ((seed | g) ^ g & 0x243) + (g << (g & 31));
                c = g + (v + g);
            } else {
                c = g ^ b * g;
            }
            acc ^= ((long) (Integer.rotateLeft(c, 0x0A) + b ^ f) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Sorts the first 32 ints, last one first, into up to 9 buckets keyed 0..8, in ascending key
     * order. Each element is stored as v ^ b, using the b computed at its own step.
     */
    public Map<Integer, List<Integer>> bucketIntsMod9Alt(int[] arr) {
        int a = seed, b = 0x1ba91fa0 ^ Integer.bitCount(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            Integer.rotateLeft(Integer.rotateRight(b, b & 31), v & 31);
            int z = (seed + a) * 0x39B;
            for (int j = 0; j < 2; j++) {
                b = (Integer.lowestOneBit(z) ^ a) - (z - z);
                a -= a - seed;
            }
            int idx = ((Integer.rotateLeft(z, 0x09) ^ a ^ b) & 0x7FFFFFFF) % 9;
            List<Integer> list = out.get(idx);
            if (list == null) { list = new ArrayList<>(); out.put(idx, list); }
            list.add(v ^ b);
        }
        return out;
    }

    /**
     * Counts the first 32 strings by trimmed text plus a hex suffix of 0..1f, keeping first-seen
     * order. A null entry is replaced by "" before hashing, so both the key base and the hash come
     * from the empty string.
     */
    public Map<String, Integer> countStringsPrefixed(String[] arr) {
        int a = seed, b = Integer.reverse(a) ^ 0x1ba9223f, c = 464069183;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            String ss = (s == null) ? "" : s;
            int h = ss.hashCode();
            int sh = a & 31;
            int d = b - (Integer.rotateRight(a, sh) - (b + a));
            int rot = Integer.rotateLeft(d, sh);
            int dsh = d & 31;
            int e = a + (rot ^ Integer.rotateLeft(a, dsh));
            int f = (c ^ d ^ ((e | c) ^ e & 0x235)) + Integer.rotateRight(d, dsh);
            int fsh = f & 31;
            // >> applies before !=, so the test compares f >> (f & 31) with the string's hash.
            if (f >> fsh != h) {
                e += d * e;
                c = f + (d >>> dsh ^ (Integer.reverse(h) ^ e));
            } else {
                c = f ^ e << fsh;
            }
            a = e + (seed + d - (h + c) * 0x131);
            int g = d ^ (a >> 1) + (Integer.highestOneBit(1) ^ c);
            b = g & 0x3BB ^ (g | seed) ^ Integer.rotateLeft(a, seed & 31);
            String key = ss.trim() + Integer.toHexString((Integer.rotateLeft(c, 0x19) + b ^ a) & 0x1F);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under their trimmed text plus a hex suffix, keeping first-seen
     * order. The hash's low 5 bits set the shift used for e and for the final update of a.
     */
    public Map<String, Integer> countStringsSalted(String[] arr) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1ba92022, c = 464068642;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int d = (seed | a) ^ a & 0x266;
            int sh = h & 31;
            int e = b ^ d + (c << sh);
            for (int k = 0; k < 4; k++) {
                // The selector is 0 or 1, depending on whether (e + c) * 9, after wraparound, is
                // at least k. Each of the four rounds therefore updates either c or a.
                switch ((e + c) * 0x9 >= k ? 0 : 1) {
                    case 0: c ^= c + a - (e >>> (a & 31)); break;
                    case 1: a = (a ^ Integer.lowestOneBit(e)) - Integer.rotateRight(c, k & 31); break;
                }
            }
            c += (e + c) * 0x13B ^ e * c;
            b = e + (seed + c ^ (e + e) * 0x377);
            // a absorbs c shifted by the hash-derived amount before the suffix is computed.
            a ^= c << sh;
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 0x04) - b ^ a) & 0x1F);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }
}
