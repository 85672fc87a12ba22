/*
 * Deterministic mixing routines that turn strings, byte, int, long and double arrays, int pairs,
 * int grids and string maps into hashes, remixed arrays, bucket groups, sorted values, string
 * pieces and counts. No method changes a field, so each result depends only on its arguments and
 * the current seed, and calls can be made in any order. Each method starts three int registers (s,
 * n, m) from seed, possibly XORed with a key, target or input, plus a fixed constant. It then
 * updates them once per element and builds each output from a final rotate, add and XOR of the
 * registers. Inputs are capped at 32 elements, 64 characters or 16 by 16 cells, and a null input
 * is handled as empty.
 */
package app.hash141;

import app.hash46.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher5 {
    /**
     * Public and mutable; every method reads it at call time, so changing it changes all later
     * results of every method on this instance.
     */
    public int seed = 747194;
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer.
     */
    public MixHasher5() {
        salt = 734530354L;
    }

    /**
     * Hashes up to 64 characters of the text, last character first.
     */
    public int hashText(String text,int key) {
        // seed is read nowhere else in this method, so only key ^ seed matters: raising key and
        // seed by the same XOR mask gives the same hash.
        int s = key ^ seed;
        int n = 734530983;
        int m = Integer.reverseBytes(s) ^ 0x2bc80da7;
        // null and the empty string give the same hash.
        if(text==null) {
            text = "";
        }
        // Characters past index 63 are ignored, so strings that share their first 64 characters
        // always collide; the loop then walks those characters from index len - 1 down to 0.
        int len = Math.min(text.length(),64);
        for(int p=0;p<len;p++) {
            char c = text.charAt(len - 1 - p);
            if(Integer.rotateRight(n, n & 0x1f)<s) {
                m += (s & 0x11d ^ (s | m)) - (m >>> (c & 0x1f));
            }
            // Only the low two bits select, giving 0 to 3, and values 2 and 3 both go to the
            // default arm.
            switch (((m | n) ^ m & 0x3d2) & 3) {
                case 0: n += m - m; break;
                case 1: {
                    int t = n ^ c;
                    n ^= t - t;
                    break;
                }
                default: Integer.rotateRight(m, m & 0x1f);
            }
            n ^= m >> (n & 0x1f) ^ (m + m) * 49;
            s = Integer.rotateRight(n, m & 0x1f);
            m += Integer.highestOneBit(m) ^ m ^ s - n;
        }
        // With an empty text the loop does not run and the result comes from the starting
        // registers alone.
        return Integer.rotateLeft(n, 22) ^ s ^ m;
    }

    /**
     * Mixes up to 32 bytes with the key.
     */
    public byte[] mixBytes(byte[] input,int key) {
        // seed is read again later in the loop, so unlike hashText the result is not a function of
        // key ^ seed alone.
        int s = key ^ seed;
        int n = 734530482;
        int m = Integer.reverseBytes(s) ^ 0x2bc80bb2;
        // The output length is min(input length, 32), and a null input yields an empty array
        // rather than null.
        int len = input==null ? 0 : Math.min(input.length,32);
        byte[] result = new byte[len];
        for(int p=0;p<len;p++) {
            // Bytes are signed, so 0x80 to 0xFF enter the arithmetic as -128 to -1.
            byte v = input[p];
            int k = m - (n << (m & 0x1f));
            // Runs exactly once.
            for(int round=1;round>0;round--) {
                n = (n - (s * v - (k + k) * 501) >> (seed & 0x1f)) + (s + s);
            }
            int zero = s ^ s;
            int t = (s ^ v) + (s + v) * 889;
            n -= Integer.rotateRight(t, seed & 0x1f) ^ s * v;
            m = t - (Integer.reverse(t) ^ n);
            // Subtraction binds tighter than &, so this is (s - n) & 3, a value from 0 to 3.
            switch (s - n & 3) {
                // This leaves s equal to the lowest set bit of v: v = 12 gives s = 4, v = -128
                // gives 128, and v = 0 gives 0.
                case 0: s ^= Integer.lowestOneBit(v) ^ s; break;
                case 1: n -= (Integer.reverseBytes(n) ^ m) + (s + n) * 461; break;
                case 2: n += n - seed - zero; break;
                default: s = s & 0x4c ^ (s | v);
            }
            // The cast keeps only the low 8 bits of the combined int.
            result[p] = (byte) (Integer.rotateLeft(n, 24) ^ s ^ m);
        }
        return result;
    }

    /**
     * Mixes two integers into one long value; the gcd of the two adjusted inputs is folded in.
     */
    public long mixIntPairToLong(int first,int second) {
        // first and second start out symmetric through the XOR, but later steps read first alone,
        // so swapping the arguments generally changes the result.
        int s = first ^ second ^ seed;
        int n = 734530729;
        int m = Integer.reverse(s) ^ 0x2bc80ca9;
        // h is always 0 to 3.
        int h = Integer.rotateLeft(m, first & 0x1f) & 3;
        switch (h) {
            case 0: n = 0x2bc80ca9 ^ m * 734530729; break;
            case 1: n = s - 734530729; break;
            case 2: s ^= Integer.lowestOneBit(first); break;
            // Only h == 3 reaches here, so the h != 3 test is false and n becomes 734530729 - seed
            // * m.
            default: n = 734530729 - (h != 3 ? s - 734530729 ^ m << (m & 0x1f) : seed * m);
        }
        int t = s + (m * m + ((seed | m) ^ m & 0x386));
        int round = 3;
        // Three passes.
        do {
            int k = m + first;
            m ^= k - k * 315;
            n -= (Integer.reverseBytes(t) ^ t) - m * m;
        } while (--round > 0);
        // Addition binds tighter than XOR: this is m ^ ((t + m) - (...)).
        int k = m ^ t + m - ((t | m) ^ t & 0x1b3);
        int shift = k & 0x1f;
        int j = k ^ Integer.rotateRight(n, shift) - Integer.rotateLeft(t, shift);
        int w = n ^ (j + t) * 817;
        // Widening before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a negative
        // value; adding the low byte (0 to 255) plus 1 keeps both operands at least 1.
        long left = Math.abs((long) first) + (t & 0xff) + 1L;
        long right = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm leaves the gcd in left. Example: left 12, right 18 gives (18, 12),
        // then (12, 6), then (6, 0), so left is 6. right starts at least 1, so the loop runs at
        // least once.
        while (right != 0L) {
            long temp = left % right;
            left = right;
            right = temp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value sets all
        // upper 32 bits of the result.
        return left ^ (t ^ Integer.rotateLeft(w, 8) - j);
    }

    /**
     * Mixes up to 32 integers into new values.
     */
    public int[] mixInts(int[] input) {
        // No key is involved; the starting state comes from seed alone.
        int s = seed;
        Integer.bitCount(s);
        int len = input==null ? 0 : Math.min(input.length,32);
        int[] results = new int[len];
        int n = 734530672;
        for(int p=0;p<len;p++) {
            int value = input[p];
            // Four passes, with round going 4, 3, 2, 1 as the rotate distance.
            int round = 4;
            do {
                int t = n - (Integer.highestOneBit(s) ^ n);
                n = t + (Integer.rotateRight(t, round & 0x1f) ^ (Integer.reverseBytes(seed) ^ t));
            } while (--round > 0);
            int t = s + n;
            int w = t ^ t * 837;
            if(((w | n) ^ w & 0x156)<w) {
                int q = s + (n + n ^ w - w);
                s = q - Integer.rotateLeft(n, q & 0x1f);
            }
            else {
                w += Integer.rotateLeft(w, n & 0x1f) ^ (s ^ s);
            }
            n ^= ((n | n) ^ n & 0x2fb) - (s >> (s & 0x1f));
            // value enters only here and in y; s, n and w evolve without reading any input. Each
            // result therefore depends only on its own value, its index and seed, and changing one
            // input leaves the other outputs unchanged.
            int x = w + s * value;
            int y = x + (((x | value) ^ x & 0x20e) + value * n);
            // Evaluated as (rotateLeft(n, 10) + y) ^ s.
            results[p] = Integer.rotateLeft(n, 10) + y ^ s;
        }
        return results;
    }

    /**
     * Folds a matrix of integers into one compact long result.
     */
    public long mixIntMatrix(int[][] grid) {
        int s = seed;
        int n = 734531316;
        int m = Integer.reverse(s) ^ 0x2bc80ef4;
        // At most 16 rows are read; null rows are skipped without touching the state.
        int rows = grid==null ? 0 : Math.min(grid.length,16);
        for(int r=0;r<rows;r++) {
            int[] row = grid[r];
            if(row!=null) {
                int cols = Math.min(row.length,16);
                for(int c=0;c<cols;c++) {
                    // Reads the first cols entries right to left: a row of length 20 gives cols
                    // 16, so indices 15 down to 0 are read and 16 to 19 are ignored.
                    int value = grid[r][cols - 1 - c];
                    // The mask gives 0 to 3, and each value has its own case.
                    switch ((s + seed) * 497 & 3) {
                        case 0: s += (n + m) * 237 + (s + m) * 433; break;
                        case 1: s += (n >> (seed & 0x1f)) - ((s | s) ^ s & 0x2d3); break;
                        case 2: n ^= Integer.rotateLeft(s, m & 0x1f); break;
                        case 3: m ^= m + n - (Integer.reverseBytes(value) ^ m); break;
                        default: s += m + value - (s << (s & 0x1f));
                    }
                    m += (seed + m) * 949;
                    s = ((s - (s << (seed & 0x1f)) | m) ^ m & 0x38c) - m * value - (((n | n) ^ n & 0x73) - (m - value));
                }
            }
        }
        // Shift and & bind tighter than ^, so the high word is rotateLeft(n, 4) ^ s ^ m and the
        // low word is n itself.
        return (long) (Integer.rotateLeft(n, 4) ^ s ^ m) << 32 ^ n & 0xffffffffL;
    }

    /**
     * Mixes one integer into one int result by twisting bits and arithmetic.
     */
    public int mixInt(int input) {
        int s = seed ^ input;
        int n = 734530513;
        int m = Integer.reverse(s) ^ 0x2bc80bd1;
        // Two passes, with step 1 and then 0.
        for(int round=2;round>0;round--) {
            int step = round - 1;
            // All comparisons here are on signed ints.
            if(((0x2bc80bd1 | s) ^ 0x241)>=m) {
                m += (seed + m) * 989 ^ (s + m) * 569;
            }
            else {
                s -= (s + step) * 557;
            }
        }
        int near = s - ((0x2bc80bd1 ^ input) - (s ^ m));
        int t;
        if((near ^ m)<m) {
            t = near + ((Integer.lowestOneBit(near) ^ m) - 734530513 * m);
            n = 0x2bc80bd1 ^ (m - m ^ ((t | t) ^ t & 0x3c9));
        }
        else {
            t = near ^ (m ^ m ^ Integer.rotateRight(near, input & 0x1f));
        }
        int w = t + ((input + n) * 251 + (t + n));
        // The shift of n depends only on seed, so for a given instance it is the same distance on
        // every call.
        return n << (seed & 0x1f) ^ Integer.rotateLeft(w, w & 0x1f) ^ Integer.rotateLeft(n, 2) ^ m;
    }

    /**
     * Combine two integers into one long value using that integer mixing flow.
     */
    public long combineIntPair(int a,int b) {
        int s = a ^ b ^ seed;
        int n = 734530420;
        // bitCount yields 0 to 32, so m starts from one of only 33 values, determined by the
        // population count of a ^ b ^ seed.
        int m = Integer.bitCount(s) ^ 0x2bc80b74;
        int q = s + (((seed | 0x2bc80b74) ^ 0x114) - (s + s));
        // m and q are not changed inside this loop, so both passes take the same branch.
        for(int round=2;round>0;round--) {
            if((Integer.lowestOneBit(seed) ^ m)!=q) {
                n = (m + a) * 249;
            }
            else {
                n += (Integer.reverse(n) ^ q) + (q + m) * 289;
            }
        }
        // round counts 4, 3, 2, 1 and is compared as a signed threshold.
        int round = 4;
        do {
            if((Integer.bitCount(m) ^ n)<round) {
                q -= Integer.bitCount(n) ^ q;
            }
            else {
                q = Integer.rotateLeft(q, n & 0x1f) ^ (m ^ n);
            }
        } while (--round > 0);
        int x = n + ((m + m) * 351 - (seed + q) * 51);
        int y = m - (x ^ q);
        int z = q ^ (x + y) * 973 - (q >> (y & 0x1f));
        // As in the other pair methods, the widened, offset operands are at least 1 and the loop
        // below leaves their gcd in left.
        long left = Math.abs((long) a) + (z & 0xff) + 1L;
        long right = Math.abs((long) b) + (x & 0xff) + 1L;
        while (right != 0L) {
            long temp = left % right;
            left = right;
            right = temp;
        }
        // The int expression is sign-extended before the XOR with the gcd.
        return left ^ (z ^ Integer.rotateLeft(x, 13) ^ y);
    }

    /**
     * Derives up to 32 bytes from the key; the input only sets how many.
     */
    public byte[] scrambleBytes(byte[] values,int key) {
        int s = key ^ seed;
        int n = 734530524;
        int m = Integer.reverseBytes(s) ^ 0x2bc80bdc;
        int len = values==null ? 0 : Math.min(values.length,32);
        byte[] result = new byte[len];
        for(int p=0;p<len;p++) {
            byte b = values[p];
            // Both elements are computed before the inner loop, so they use n as it was at the
            // start of this byte.
            int[] steps = {n - seed, Integer.lowestOneBit(n) ^ m};
            for(int step : steps) {
                n -= (m >> (m & 0x1f)) - (step + s) * 611;
            }
            m -= Integer.rotateRight(m, n & 0x1f) + (s ^ Integer.highestOneBit(s));
            int t = (Integer.bitCount(seed) ^ n) + (m + n) * 709;
            int w = t - ((n | t) ^ n & 0x3e4);
            s = w + ((m ^ w) - (n + n) * 967);
            // Evaluated as (rotateLeft(n, 31) + m) ^ s, then truncated to the low byte.
            result[p] = (byte) (Integer.rotateLeft(n, 31) + m ^ s);
        }
        return result;
    }

    /**
     * Converts a pair of integers into one long number.
     */
    public long combineIntPairTwo(int a,int b) {
        int s = a ^ b ^ seed;
        int m = Integer.bitCount(s) ^ 0x2bc80bb1;
        // Since w = 734530481 - n, w always equals a modulo 2^32.
        int n = 734530481 - a;
        int q = s - m * s + n;
        int w = 734530481 - n;
        int x;
        int y;
        // The multiplication can wrap, so this signed test does not follow the sign of m in a
        // simple way.
        if((m + m) * 543<m) {
            m ^= seed * q;
            x = q | a;
            y = q & 0x212;
        }
        else {
            x = Integer.rotateRight(m, m & 0x1f);
            y = m - a;
        }
        int t = m ^ (x ^ y);
        int u = q ^ (Integer.highestOneBit(q) ^ t) + t * t;
        int v = w ^ Integer.rotateRight(t, seed & 0x1f);
        // The gcd step mirrors the other pair methods; u and v supply the low-byte offsets.
        long left = Math.abs((long) a) + (u & 0xff) + 1L;
        long right = Math.abs((long) b) + (v & 0xff) + 1L;
        while (right != 0L) {
            long temp = left % right;
            left = right;
            right = temp;
        }
        // Evaluated as left ^ (u ^ (rotateLeft(v, 26) - t)), with the int sign-extended to long.
        return left ^ (u ^ Integer.rotateLeft(v, 26) - t);
    }

    /**
     * Splits up to 64 characters, read last to first, into chunks.
     */
    public String[] splitChunks(String input) {
        int s = seed;
        int m = Integer.reverse(s) ^ 0x2bc80bcb;
        // A null input gives an empty array.
        String text = input==null ? "" : input;
        int length = Math.min(text.length(),64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for(int p=0;p<length;p++) {
            // Characters are taken last to first, so concatenating the pieces gives the first 64
            // characters reversed: "abc" yields pieces that join to "cba".
            char c = text.charAt(length - 1 - p);
            int t = s ^ (s + m) * 587;
            m -= Integer.highestOneBit(734530507) ^ t;
            s = t ^ 0x9fbb12f9;
            for(int round=2;round>0;round--) {
                int step = round - 1;
                // s ^ (s ^ c) is c, so after both passes s = c - c * 933 = -932 * c whatever s
                // held before; for 'a' (97) that is -90404.
                int q = s ^ (s ^ c);
                s = q - (q + step) * 933;
            }
            current.append(c);
            // The test reads bit 2 only; a piece is closed after c has been added, so no piece is
            // ever empty.
            if(((Integer.rotateLeft(734530507, 13) ^ s ^ m) & 4)==0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Any trailing characters form the last piece.
        if(current.length()>0) pieces.add(current.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Scales each value by a factor derived from the mixing state.
     */
    public double[] scaleDoubles(double[] input) {
        int s = seed;
        int n = 734530639;
        int m = Integer.reverseBytes(s) ^ 0x2bc80c4f;
        int len = input==null ? 0 : Math.min(input.length,32);
        double[] result = new double[len];
        for(int p=0;p<len;p++) {
            // The cast keeps only the low 32 bits of the IEEE pattern; for 1.0, 2.0 or 0.5 those
            // bits are zero.
            int bits = (int) Double.doubleToLongBits(input[p]);
            for(int round=2;round>0;round--) {
                int step = round - 1;
                n += Integer.rotateLeft(s, seed & 0x1f) ^ (Integer.bitCount(n) ^ s);
                m = (n >> (step & 0x1f)) + ((n | step) ^ n & 0x99);
            }
            // m and s do not change in this loop, so n ends as the r = 2 value.
            for(int r=0;r<3;r++) {
                int t = m * s;
                n = t + (Integer.rotateRight(s, t & 0x1f) ^ s * r);
            }
            // Evaluated as s -= (m - (n << (m & 0x1f))) << (n & 0x1f).
            s -= m - (n << (m & 0x1f)) << (n & 0x1f);
            m = s + bits;
            // The multiplier is 1 to 128 and the divisor is at least 1, both positive, so the sign
            // is kept and |result| is at most 128 times |input|. Zero stays zero and NaN stays
            // NaN.
            result[p] = input[p] * (((Integer.rotateLeft(n, 23) - m ^ s) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return result;
    }

    /**
     * Buckets integers into 13 groups based on a hash value.
     */
    public Map<Integer,List<Integer>> groupIntsByBucket13(int[] input) {
        int s = seed;
        int n = 734530900;
        int m = Integer.reverse(s) ^ 0x2bc80d54;
        int len = input==null ? 0 : Math.min(input.length,32);
        // Insertion order keeps the buckets in the order they were first hit, and only buckets
        // that receive a value appear.
        Map<Integer,List<Integer>> groups = new LinkedHashMap<>();
        for(int p=0;p<len;p++) {
            int value = input[p];
            m ^= n - n;
            switch (Integer.rotateRight(m, seed & 0x1f) & 3) {
                case 0: n -= n + value; break;
                case 1: m = s - value; break;
                case 2: m ^= Integer.rotateRight(m, n & 0x1f) - (Integer.lowestOneBit(n) ^ n); break;
                default: s ^= (Integer.reverse(value) ^ m) - s * value;
            }
            int t = n + m * s;
            n = t ^ (m << (s & 0x1f)) + (Integer.lowestOneBit(seed) ^ t);
            for(int r=0;r<3;r++) {
                n -= (Integer.lowestOneBit(value) ^ m) + (m + n);
                s = n + r ^ (seed ^ m);
            }
            // Clearing the sign bit keeps the remainder in 0 to 12; a negative operand would give
            // a negative remainder.
            int bucket = ((Integer.rotateLeft(n, 16) ^ s ^ m) & 0x7fffffff) % 13;
            List<Integer> list = groups.get(bucket);
            if(list==null) {
                list = new ArrayList<>();
                groups.put(bucket,list);
            }
            // Lists hold value ^ m with m at that step, not the inputs, so equal inputs can be
            // stored as different values.
            list.add(value ^ m);
        }
        return groups;
    }

    /**
     * Splits up to 64 characters, read last to first, into tokens.
     */
    public List<String> splitTokens(String input) {
        int s = seed;
        int n = 734530432;
        int m = Integer.bitCount(s) ^ 0x2bc80b80;
        String text = input==null ? "" : input;
        int length = Math.min(text.length(),64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for(int p=0;p<length;p++) {
            // Characters are read last to first, as in splitChunks.
            char c = text.charAt(length - 1 - p);
            n -= (s + s) * 195;
            int t = s ^ n >>> (m & 0x1f);
            int q;
            // Signed test on a product that may wrap.
            if(m * seed>=21) {
                q = t ^ ((t | t) ^ t & 0x2e2);
                m = n * q;
            }
            else {
                q = t + ((seed + n) * 461 - m * t);
            }
            int h = Integer.reverseBytes(m) ^ m;
            m ^= q ^ Integer.highestOneBit(q) ^ h;
            s = ((n | c) ^ n & 0x102) + n * c;
            current.append(c);
            // A piece closes when the low two bits are zero; the rest is added after the loop, so
            // pieces are never empty.
            if(((Integer.rotateLeft(n, 29) - m ^ s) & 3)==0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if(current.length()>0) pieces.add(current.toString());
        return pieces;
    }

    /**
     * Buckets integers into 14 groups based on a hash value.
     */
    public Map<Integer,List<Integer>> groupIntsByBucket14(int[] input) {
        int s = seed;
        int n = 734531144;
        int m = Integer.reverseBytes(s) ^ 0x2bc80e48;
        int len = input==null ? 0 : Math.min(input.length,32);
        // A TreeMap returns buckets in ascending key order.
        Map<Integer,List<Integer>> groups = new TreeMap<>();
        for(int p=0;p<len;p++) {
            int value = input[p];
            for(int round=2;round>0;round--) {
                int step = round - 1;
                if(Integer.rotateRight(s, s & 0x1f)==step) {
                    s ^= (n ^ n) - (s - m);
                }
                else {
                    n += m + step - (s ^ n);
                }
            }
            int t = n + s * s;
            s += t >> (value & 0x1f);
            // m ^= t ^ m sets m to t, and the next line sets n to 0. The bucket therefore reduces
            // to ((-t) ^ s) masked, and each element starts with n = 0.
            m ^= t ^ m;
            n = t - t;
            // Masking keeps the bucket in 0 to 13.
            int bucket = ((Integer.rotateLeft(n, 18) - m ^ s) & 0x7fffffff) % 14;
            List<Integer> list = groups.get(bucket);
            if(list==null) {
                list = new ArrayList<>();
                groups.put(bucket,list);
            }
            list.add(value ^ m);
        }
        return groups;
    }

    /**
     * Derives up to 32 bytes from the key; the input only sets how many.
     */
    public byte[] mixBytesWithKey(byte[] values,int key) {
        int s = key ^ seed;
        int n = 734531099;
        int m = Integer.bitCount(s) ^ 0x2bc80e1b;
        int len = values==null ? 0 : Math.min(values.length,32);
        byte[] result = new byte[len];
        for(int p=0;p<len;p++) {
            byte value = values[p];
            Integer.highestOneBit(m);
            // s is never reassigned in this method, so shift is the same for every byte of a call.
            int shift = s & 0x1f;
            m = Integer.rotateLeft(n, shift) - (n + n) * 213;
            n = Integer.rotateLeft(m, shift) ^ n;
            for(int round=2;round>0;round--) {
                int step = round - 1;
                // s + s is even, so it never equals 1; it equals 0 only when s is 0 or
                // Integer.MIN_VALUE, whose doubling wraps to 0.
                if(s + s==step) {
                    m -= (Integer.lowestOneBit(seed) ^ m) - (m - m);
                }
                else {
                    n = s & 0x313 ^ (s | n);
                }
            }
            // Only the low byte of the combined int is kept.
            result[p] = (byte) (Integer.rotateLeft(n, 23) ^ s ^ m);
        }
        return result;
    }

    /**
     * Splits up to 64 characters, read first to last, into segments.
     */
    public List<String> splitSegments(String input) {
        int s = seed;
        int n = 734530882;
        int m = Integer.reverseBytes(s) ^ 0x2bc80d42;
        String text = input==null ? "" : input;
        int length = Math.min(text.length(),64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for(int p=0;p<length;p++) {
            // Unlike the other splitters this reads first to last, so joining the segments gives
            // back the first 64 characters in order.
            char c = text.charAt(p);
            int t = (m >>> (n & 0x1f)) - (seed ^ s);
            for(int r=0;r<3;r++) {
                // (m ^ s) != s holds exactly when m is non-zero.
                if((m ^ s)!=s) {
                    s += t * c;
                }
                else {
                    m -= (Integer.highestOneBit(s) ^ s) - (t >>> (t & 0x1f));
                }
            }
            // Two passes that compare a masked m with s as signed ints.
            for(int round=2;round>0;round--) {
                if((Integer.lowestOneBit(m) ^ m)<=s) {
                    s += s - m;
                }
                else {
                    t += (Integer.bitCount(t) ^ m) - (t - s);
                }
            }
            m = m + (s + c ^ (t ^ c)) ^ t - c;
            // m ^ m is zero, so n simply takes t.
            n = t ^ (m ^ m);
            current.append(c);
            // A segment closes when the low two bits are zero; the remainder is added after the
            // loop.
            if(((Integer.rotateLeft(n, 28) ^ s ^ m) & 3)==0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if(current.length()>0) pieces.add(current.toString());
        return pieces;
    }

    /**
     * Mixes two integers into one long value.
     */
    public long combineHashes(int first,int second) {
        int s = first ^ second ^ seed;
        int m = Integer.reverseBytes(s) ^ 0x2bc80d35;
        // & binds tighter than ^ inside the inner parentheses.
        int q = s + (Integer.rotateRight(s, seed & 0x1f) + ((m | m) ^ m & 0x1e9));
        int w = m ^ (q + 734530869) * 701 ^ Integer.highestOneBit(q);
        int t;
        // The first branch runs only when the rotated w happens to equal first.
        if(Integer.rotateLeft(w, w & 0x1f)==first) {
            t = q * seed << (first & 0x1f) ^ Integer.rotateLeft(734530869, seed & 0x1f);
        }
        else {
            t = q + (w << (q & 0x1f));
        }
        int k = (t + first) * 61;
        int x = t + (k ^ (t ^ seed));
        int y = 734530869 - (Integer.rotateRight(w, seed & 0x1f) + Integer.rotateLeft(x, 21));
        // The same gcd step as the other pair methods, offset by the low bytes of x and y.
        long left = Math.abs((long) first) + (x & 0xff) + 1L;
        long right = Math.abs((long) second) + (y & 0xff) + 1L;
        while (right != 0L) {
            long temp = left % right;
            left = right;
            right = temp;
        }
        // Evaluated as left ^ (x ^ (rotateLeft(y, 22) - w)), with sign extension to long.
        return left ^ (x ^ Integer.rotateLeft(y, 22) - w);
    }

    /**
     * Mixes up to 32 integers, then sorts the mixed values with insertion sort.
     */
    public int[] insertionSort(int[] input,boolean desc) {
        int s = seed;
        int n = 734530598;
        int m = Integer.reverse(s) ^ 0x2bc80c26;
        int len = input==null ? 0 : Math.min(input.length,32);
        int[] values = new int[len];
        for(int p=0;p<len;p++) {
            int value = input[p];
            int t = n + ((seed + n) * 305 + Integer.rotateRight(n, n & 0x1f));
            int k = m ^ (t + m) * 473 - Integer.rotateLeft(m, t & 0x1f);
            int shift = value & 0x1f;
            // Cases 0 and 1 are explicit; values 2 and 3 both take the default arm.
            switch (Integer.rotateRight(s, shift) & 3) {
                case 0: s += k - seed ^ s >> (k & 0x1f); break;
                case 1: s ^= (seed + s) * 405; break;
                default: t += k + s;
            }
            n = k - t ^ Integer.rotateRight(s, shift);
            m = k - (seed + n + (s - value));
            // Three passes, with step going 2, 1, 0.
            for(int round=3;round>0;round--) {
                int step = round - 1;
                if(((m | m) ^ m & 0xa3)!=step) {
                    s ^= n * m ^ (seed + m) * 309;
                }
                else {
                    s += s - s - (Integer.lowestOneBit(s) ^ s);
                }
            }
            // Evaluated as (rotateLeft(n, 21) + m) ^ s.
            values[p] = Integer.rotateLeft(n, 21) + m ^ s;
        }
        // Sorts the mixed values, not the inputs, in place, with at most 496 comparisons for 32
        // elements.
        for(int p=1;p<len;p++) {
            int key = values[p];
            int i = p - 1;
            // The comparison is strict in both directions, so equal values keep their relative
            // order.
            while (i >= 0 && (desc ? values[i] < key : values[i] > key)) {
                values[i + 1] = values[i];
                i--;
            }
            values[i + 1] = key;
        }
        return values;
    }

    /**
     * Buckets integers into 12 groups based on a hash value.
     */
    public Map<Integer,List<Integer>> groupIntsByBucket12(int[] input) {
        int s = seed;
        int n = 734530783;
        int m = Integer.reverse(s) ^ 0x2bc80cdf;
        int len = input==null ? 0 : Math.min(input.length, 32);
        // Buckets come back in ascending key order.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int p = 0; p < len; p++) {
            int value = input[p];
            s += Integer.rotateLeft(n, n & 0x1f) - (m - m);
            int t = (m + (n + value) * 907 + value) * 209 ^ n - value;
            m = t + (Integer.reverse(t) ^ s ^ ((t | s) ^ t & 0x2f9));
            n = n - seed + Integer.rotateRight(m, seed & 0x1f);
            // Each pass recomputes the shift from the current n.
            for(int round=2;round>0;round--) {
                int shift = n & 0x1f;
                m += m + n + (n >> shift);
                n = (s + m) * 823 - Integer.rotateLeft(m, shift);
            }
            // Masking keeps the bucket in 0 to 11.
            int bucket = ((Integer.rotateLeft(n, 1) ^ s ^ m) & 0x7fffffff) % 12;
            List<Integer> list = groups.get(bucket);
            if(list==null) {
                list = new ArrayList<>();
                groups.put(bucket,list);
            }
            list.add(value ^ m);
        }
        return groups;
    }

    /**
     * Mixes up to 32 bytes with the key, using a different operation per byte.
     */
    public byte[] encodeBytes(byte[] input,int key) {
        int s = key ^ seed;
        int n = 734530716;
        int m = Integer.reverse(s) ^ 0x2bc80c9c;
        int len = input==null ? 0 : Math.min(input.length,32);
        byte[] result = new byte[len];
        for(int p=0;p<len;p++) {
            byte value = input[p];
            // Shift and subtraction bind tighter than ^, so this is (m >> (n & 0x1f)) ^ ((s ^
            // value) - rotateLeft(m, s & 0x1f)).
            n = m >> (n & 0x1f) ^ (s ^ value) - Integer.rotateLeft(m, s & 0x1f);
            m = (s | n) ^ s & 0x374;
            // Each of the values 0 to 3 has its own case.
            switch (((value | n) ^ n & 0x30b) & 3) {
                case 0: n += s - m; break;
                case 1: n = n << (seed & 0x1f) ^ n; break;
                case 2: m -= s ^ m ^ (m + n) * 303; break;
                case 3: n = m - s ^ n; break;
            }
            // The next byte starts from the XOR of this byte's final n and m.
            s = n ^ m;
            result[p] = (byte) (Integer.rotateLeft(n, 7) - m ^ s);
        }
        return result;
    }

    /**
     * Folds 64-bit numbers, last first, into one accumulated signed 64-bit result.
     */
    public long mixLongs(long[] input) {
        int s = seed;
        int n = 734530867;
        int m = Integer.reverse(s) ^ 0x2bc80d33;
        int len = input==null ? 0 : Math.min(input.length, 32);
        for (int p = 0; p < len; p++) {
            // Elements are read last to first.
            long value = input[len - 1 - p];
            // Folding XORs the high and low words: 0x0000000100000002L and 0x0000000200000001L
            // both give 3.
            int folded = (int) (value ^ value >>> 32);
            int q = s + (n - seed);
            int t = n - (Integer.reverse(seed) ^ q);
            if(Integer.rotateLeft(q, seed & 0x1f)<=t) {
                t ^= Integer.lowestOneBit(q) ^ m;
            }
            else {
                q ^= (seed + t) * 17;
            }
            // Subtracting t - t is zero, so s becomes q.
            s = q - (t - t);
            switch (s - m & 3) {
                case 0: s = ((m | s) ^ m & 0x2b3) - (s & 0x2e5 ^ (s | s)); break;
                case 1: t -= (s + folded) * 673 + ((s | m) ^ s & 0x24a); break;
                default: m = s ^ s ^ t << (seed & 0x1f);
            }
            n = t - ((s ^ m) + (folded ^ s));
        }
        // The low word of the result is n and the high word is (rotateLeft(n, 19) - m) ^ s.
        return (long) (Integer.rotateLeft(n, 19) - m ^ s) << 32 ^ n & 0xffffffffL;
    }

    /**
     * Scales each value by a factor derived from the mixing state.
     */
    public double[] normalizeDoubles(double[] input) {
        int s = seed;
        int n = 734530674;
        int m = Integer.bitCount(s) ^ 0x2bc80c72;
        int len = input==null ? 0 : Math.min(input.length,32);
        double[] result = new double[len];
        for(int p=0;p<len;p++) {
            // Only the low 32 bits of the pattern are used, and they also pick the rotate distance
            // below.
            int bits = (int) Double.doubleToLongBits(input[p]);
            int shift = bits & 0x1f;
            // Each of the values 0 to 3 has its own case.
            switch (Integer.rotateLeft(m, shift) & 3) {
                case 0: s ^= m + s ^ s + n; break;
                case 1: s -= (n | s) ^ n & 0x1ef ^ ((s | m) ^ s & 0x1f3); break;
                case 2: m = (m + m) * 355; break;
                case 3: s -= m >> shift; break;
                default: n += (n ^ s) + (s + m);
            }
            m += s >> (m & 0x1f);
            s ^= (n + m) * 253 ^ (Integer.lowestOneBit(s) ^ s);
            int t = n + ((m | m) ^ m & 0x1ec);
            n = t - (s - t - ((s | bits) ^ s & 0x15));
            if((s + m) * 71!=n) {
                n -= Integer.bitCount(n) ^ s;
                m = (n ^ bits) - Integer.rotateRight(n, seed & 0x1f);
            }
            else {
                s ^= ((m | bits) ^ m & 0x332) - bits * s;
            }
            // The same bounds hold as in scaleDoubles: a multiplier of 1 to 128, a divisor of at
            // least 1, and the sign kept.
            result[p] = input[p] * (((Integer.rotateLeft(n, 26) + m ^ s) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return result;
    }

    /**
     * Mixes up to 32 bytes with the key using shifts.
     */
    public byte[] shiftMixBytes(byte[] input,int key) {
        int s = key ^ seed;
        int n = 734530536;
        int m = Integer.bitCount(s) ^ 0x2bc80be8;
        int len = input==null ? 0 : Math.min(input.length,32);
        byte[] result = new byte[len];
        for(int p=0;p<len;p++) {
            byte value = input[p];
            // m is rebuilt from s each byte; its old value only sets the shift.
            m = s << (m & 0x1f);
            int twice = m + m;
            // In the second arm n ^ m - m is n ^ 0, so t = n + twice; the first arm is taken only
            // when twice is above 28 as a signed int.
            int t = (twice > 28 ? ((n ^ n - m) >> (m & 0x1f)) - (value + s) * 227 : n ^ m - m) + twice;
            // Evaluated as s ^= (s + s) ^ (t ^ s).
            s ^= s + s ^ (t ^ s);
            n = Integer.reverseBytes(t) ^ m;
            result[p] = (byte) (Integer.rotateLeft(n, 9) - m ^ s);
        }
        return result;
    }

    /**
     * Folds a matrix of integers, row by row, into one long result.
     */
    public long mixNestedInts(int[][] grid) {
        int s = seed;
        int n = 734530854;
        int m = Integer.reverse(s) ^ 0x2bc80d26;
        int rows = grid==null ? 0 : Math.min(grid.length,16);
        for(int r=0;r<rows;r++) {
            int[] row = grid[r];
            if(row!=null) {
                int cols = Math.min(row.length,16);
                for(int c=0;c<cols;c++) {
                    // Unlike mixIntMatrix, cells are read left to right.
                    int value = grid[r][c];
                    // m + m is even, so the selector is 0 or 2, and each cell takes either the
                    // first or the third arm.
                    switch (m + m & 3) {
                        case 0: m -= n ^ value; break;
                        case 1: m -= (m << (s & 0x1f)) + m * m; break;
                        case 2: m = m + s ^ (Integer.reverse(seed) ^ s); break;
                        case 3: n += (n | value) ^ n & 0x1de; break;
                        default: n ^= m + value ^ Integer.rotateLeft(s, n & 0x1f);
                    }
                    s -= seed + m + (s + n);
                    m -= n - value ^ (s + m) * 595;
                    Integer.reverse(value);
                    n = ((s | s) ^ s & 0x108) - ((Integer.highestOneBit(seed) ^ m) - (s ^ m));
                }
            }
        }
        // The low word is n and the high word is (rotateLeft(n, 13) - m) ^ s.
        return (long) (Integer.rotateLeft(n, 13) - m ^ s) << 32 ^ n & 0xffffffffL;
    }

    /**
     * Counts characters of the text into five buckets chosen by the mixing state.
     */
    public int[] histogramChars(String input) {
        int s = seed;
        int n = 734530478;
        int m = Integer.reverseBytes(s) ^ 0x2bc80bae;
        String text = input==null ? "" : input;
        int length = Math.min(text.length(),64);
        int[] cnt = new int[5];
        for(int p=0;p<length;p++) {
            // Characters are read last to first.
            char c = text.charAt(length - 1 - p);
            int t = m + m ^ ((n + c) * 717 ^ (s ^ s)) ^ s;
            Integer.rotateRight(t, c & 0x1f);
            // Four passes of the same update.
            for(int r=0;r<4;r++) {
                s = (s ^ n) + (t - seed);
            }
            s ^= t ^ t;
            int round = 4;
            do {
                n += (n << (s & 0x1f)) + (t + seed);
                t -= Integer.reverseBytes(seed) ^ t;
            } while (--round > 0);
            m = t - (n >> (n & 0x1f));
            // Each character adds 1 to 4 to one of five counters, so the counts sum to between
            // length and 4 * length; an empty text leaves all zeros.
            cnt[((Integer.rotateLeft(n, 6) ^ s ^ m) & 0x7fffffff) % 5] += (m & 3) + 1;
        }
        return cnt;
    }

    /**
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int findIndex(int[] input,int target) {
        // target is part of the starting state, so the same array can map to different values for
        // different targets.
        int s = seed ^ target;
        int n = 734530742;
        int m = Integer.bitCount(s) ^ 0x2bc80cb6;
        int len = input==null ? 0 : Math.min(input.length,32);
        int found = -1;
        // Every element is scanned and found is overwritten on each match, so the last match wins;
        // -1 means no match among the first 32 or an empty or null input.
        for(int p=0;p<len;p++) {
            int value = input[p];
            m ^= Integer.rotateRight(s, value & 0x1f);
            n -= n << (s & 0x1f);
            int t = s ^ (n ^ value);
            int round = 3;
            do {
                if((t + n) * 221==21) {
                    t ^= Integer.rotateRight(m, m & 0x1f);
                }
                else {
                    n ^= (t | n) ^ t & 0x3e1;
                }
            } while (--round > 0);
            for(int r=1;r>0;r--) {
                int k = n - t * value;
                n = k ^ (t ^ m) + (t >>> (k & 0x1f));
            }
            s = t - n;
            // Evaluated as (rotateLeft(n, 5) + m) ^ s, compared with target.
            if((Integer.rotateLeft(n, 5) + m ^ s)==target) found = p;
        }
        return found;
    }

    /**
     * Folds all cells into one long result step by step.
     */
    public long foldMatrix(int[][] grid) {
        int s = seed;
        int n = 734530636;
        int m = Integer.reverseBytes(s) ^ 0x2bc80c4c;
        int rows = grid==null ? 0 : Math.min(grid.length,16);
        for(int r=0;r<rows;r++) {
            int[] row = grid[r];
            if(row!=null) {
                int cols = Math.min(row.length,16);
                for(int c=0;c<cols;c++) {
                    int value = grid[r][c];
                    // Three passes, with round going 3, 2, 1.
                    int round = 3;
                    do {
                        // A signed comparison on a product that may wrap.
                        if(n * s>=s) {
                            m = (Integer.lowestOneBit(s) ^ n) - (Integer.highestOneBit(seed) ^ s);
                        }
                        else {
                            s += ((s | round) ^ s & 0x7a) + (m + m) * 875;
                        }
                    } while (--round > 0);
                    n ^= (m >> (seed & 0x1f)) + (value + s);
                    s = s + (m - s - (m - seed)) - (Integer.rotateLeft(n, m & 0x1f) ^ seed + m);
                }
            }
        }
        // The low word is n and the high word is rotateLeft(n, 3) ^ s ^ m.
        return (long) (Integer.rotateLeft(n, 3) ^ s ^ m) << 32 ^ n & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters of the text, first character first.
     */
    public int hashTextForward(String text,int key) {
        int s = key ^ seed;
        int n = 734531297;
        int m = Integer.bitCount(s) ^ 0x2bc80ee1;
        if(text==null) {
            text = "";
        }
        // Characters past index 63 are ignored, and the rest are read first to last.
        int len = Math.min(text.length(),64);
        for(int p=0;p<len;p++) {
            char c = text.charAt(p);
            int t = seed * m;
            // The character's low five bits set the rotate here and the shift that builds s.
            int shift = c & 0x1f;
            int q = n ^ t + Integer.rotateRight(n, shift);
            int w = m + (m + c) * 749;
            int x;
            if(((q | c) ^ q & 0x101)>=c) {
                w = (s + c) * 791;
                x = c ^ w ^ q * q;
            }
            else {
                x = (w << (q & 0x1f)) + ((q | w) ^ q & 0x283);
            }
            n = q ^ ((s ^ x | w) ^ w & 0x280);
            // The low shift bits of s are zero after this.
            s = n << shift;
            m = w + Integer.rotateRight(w, seed & 0x1f);
        }
        // Evaluated as (rotateLeft(n, 12) + m) ^ s.
        return Integer.rotateLeft(n, 12) + m ^ s;
    }

    /**
     * Scales each value by a factor derived from the mixing state.
     */
    public double[] transformDoubles(double[] input) {
        int s = seed;
        int n = 734531152;
        int m = Integer.reverse(s) ^ 0x2bc80e50;
        int len = input==null ? 0 : Math.min(input.length,32);
        double[] result = new double[len];
        for(int p=0;p<len;p++) {
            int bits = (int) Double.doubleToLongBits(input[p]);
            // Evaluated as s ^ (s >>> (s & 0x1f)).
            int t = s ^ s >>> (s & 0x1f);
            for(int round=2;round>0;round--) {
                if(((n | t) ^ n & 0x8a)<=18) {
                    t = m - bits ^ (seed ^ n);
                }
                else {
                    m ^= Integer.rotateLeft(t, seed & 0x1f);
                }
            }
            Integer.bitCount(n);
            // m and t do not change here, so n ends as m + t.
            for(int r=0;r<3;r++) {
                n = m + t;
            }
            s = t - ((m >> (n & 0x1f)) - (m + m) * 61);
            m = ((s | s) ^ s & 0x1fc) - (m ^ bits);
            n -= bits * m ^ m << (bits & 0x1f);
            // A multiplier of 1 to 128 over a divisor of at least 1, so the sign of each input is
            // kept.
            result[p] = input[p] * (((Integer.rotateLeft(n, 12) ^ s ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return result;
    }

    /**
     * Copies the map, giving each key the prefix and a hex hash suffix.
     */
    public Map<String,String> rekeyMap(Map<String,String> input,String prefix) {
        int s = seed;
        int n = 734531324;
        int m = Integer.bitCount(s) ^ 0x2bc80efc;
        // Output keys follow the input map's iteration order, which also drives how the state
        // evolves.
        Map<String,String> result = new LinkedHashMap<>();
        // A null map gives a new empty map; a null prefix is treated as empty.
        if(input==null) return result;
        String keyPrefix = prefix==null ? "" : prefix;
        for(Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null".
            String base = String.valueOf(entry.getKey());
            int hash = base.hashCode();
            int t = n + (s + s + ((s | hash) ^ s & 0x30));
            int q = t ^ t * s - (s + m);
            int shift = q & 0x1f;
            s = Integer.rotateRight(s, shift) - (Integer.highestOneBit(q) ^ m);
            m += s >>> shift;
            // Evaluated as (m + hash) & 3, and each of the values 0 to 3 has its own case.
            switch (m + hash & 3) {
                case 0: s ^= s ^ q; break;
                case 1: m -= (q + q) * 13 ^ Integer.rotateLeft(m, m & 0x1f); break;
                case 2: q -= s * q; break;
                case 3: s += s + m + (m ^ s); break;
                default: m += s * m - (Integer.bitCount(hash) ^ q);
            }
            n = q + (Integer.highestOneBit(q) ^ s);
            // toHexString uses lowercase digits with no leading zeros: 255 gives "ff", and a
            // negative int gives 8 digits. If two entries produce the same key, the later put
            // replaces the earlier value.
            String outKey = keyPrefix + base + Integer.toHexString(Integer.rotateLeft(n, 10) ^ s ^ m);
            // A null value is stored as "null".
            result.put(outKey,String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes up to 32 integers, then sorts the mixed values with selection sort.
     */
    public int[] selectionSort(int[] input,boolean desc) {
        int s = seed;
        int n = 734530760;
        int m = Integer.reverseBytes(s) ^ 0x2bc80cc8;
        int len = input==null ? 0 : Math.min(input.length,32);
        int[] values = new int[len];
        for(int p=0;p<len;p++) {
            int value = input[p];
            int t = m - (s + m + (s + n));
            int k = t ^ (Integer.reverseBytes(t) ^ s);
            // Four passes of the same update on k.
            for(int r=0;r<4;r++) {
                k ^= (Integer.reverseBytes(n) ^ k) + s * s;
            }
            int round = 2;
            do {
                if(n >>> (s & 0x1f)!=s) {
                    n ^= Integer.rotateRight(k, n & 0x1f);
                }
                else {
                    s += Integer.rotateRight(k, seed & 0x1f) + (s + n);
                }
            } while (--round > 0);
            // Only the low five bits of value act here, as a rotate distance.
            int w = k + Integer.rotateLeft(k, value & 0x1f);
            m = Integer.rotateRight(s, s & 0x1f) - (w >> (w & 0x1f));
            values[p] = Integer.rotateLeft(n, 24) + m ^ s;
        }
        // Selection sort over the mixed values with strict comparisons, so among ties the first
        // one found is chosen; the order of equal values is not preserved.
        for(int p=0;p<len;p++) {
            int pos = p;
            for(int ii=p+1;ii<len;ii++) {
                if(desc ? values[ii]>values[pos] : values[ii]<values[pos]) pos = ii;
            }
            int temp = values[p];
            values[p] = values[pos];
            values[pos] = temp;
        }
        return values;
    }

    /**
     * Counts characters of the text into eight buckets chosen by the mixing state.
     */
    public int[] countCharBuckets(String input) {
        int s = seed;
        int n = 734530384;
        int m = Integer.reverse(s) ^ 0x2bc80b50;
        String text = input==null ? "" : input;
        int length = Math.min(text.length(),64);
        int[] counts = new int[8];
        for(int b=0;b<length;b++) {
            // Characters are read first to last.
            char c = text.charAt(b);
            int t = n ^ ((m + s) * 333 ^ ((n | n) ^ n & 0x2a));
            // (m | m) ^ (m & 0x98) equals m exactly when m has none of the 0x98 bits set.
            if(((m | m) ^ m & 0x98)==m) {
                m ^= t + seed + (m << (c & 0x1f));
                s += t >>> (seed & 0x1f) ^ m - t;
            }
            else {
                t = t & 0x184 ^ (t | c);
            }
            int q = t ^ ((seed | m) ^ m & 0x29a);
            n = q - ((s >> (q & 0x1f)) - ((q | m) ^ q & 0xcf));
            int w = m - (n + n);
            m = w ^ ((s | n) ^ s & 0x1cf) + (Integer.bitCount(s) ^ w);
            int round = 3;
            do {
                if(n * seed<round) {
                    m = Integer.rotateLeft(s, c & 0x1f) ^ s * c;
                }
                else {
                    n ^= (seed + m) * 919;
                }
            } while (--round > 0);
            // As in histogramChars, each character adds 1 to 4, here to one of eight counters.
            counts[((Integer.rotateLeft(n, 12) ^ s ^ m) & 0x7fffffff) % 8] += (m & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes an int with HashMixer14, then mixes the result while flipping bits.
     */
    public int scrambleInt(int input) {
        // A new HashMixer14 is built on every call, and its hashIntTwo output replaces input for
        // the rest of the method.
        HashMixer14 mixer = new HashMixer14();
        int base = mixer.hashIntTwo(input);
        int n = 734530731;
        int m = Integer.reverse(seed ^ base) ^ 0x2bc80cab;
        // m does not change inside the loop, so rotated ends as rotateLeft(m, 1) from the last
        // pass.
        int round = 2;
        int rotated;
        do {
            n ^= (m >> (m & 0x1f)) - (m + m);
            rotated = Integer.rotateLeft(m, round & 0x1f);
        } while (--round > 0);
        int t = (base ^ n) + (Integer.reverse(rotated) ^ m);
        return Integer.rotateLeft(t ^ t - seed + ((seed | rotated) ^ rotated & 0x2c8), 27) - m ^ rotated;
    }

    /**
     * Counts strings by their trimmed text plus a small hex suffix from the mixing state.
     */
    public Map<String,Integer> countTrimmedStrings(String[] input) {
        int s = seed;
        int n = 734530934;
        int m = Integer.reverseBytes(s) ^ 0x2bc80d76;
        int len = input==null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int p = 0; p < len; p++) {
            String value = input[p];
            if(value!=null) {
                value.hashCode();
            }
            // The state never reads the strings, so the suffix sequence depends only on seed and
            // the index.
            int t = n + Integer.rotateLeft(m, m & 0x1f);
            s += s + t;
            n = t - (((t | t) ^ t & 0x332) + s * s);
            int round = 2;
            int shift;
            do {
                n ^= s - n + (m + n) * 65;
                int k = Integer.reverseBytes(s) ^ s;
                shift = n & 0x1f;
                m = (m >> shift) + k;
            } while (--round > 0);
            m += m >> shift;
            // null counts as the empty string after trimming.
            String trimmed = value == null ? "" : value.trim();
            // The suffix is 0 to 0x1f in hex, so keys end in "0" to "1f". Equal trimmed strings at
            // different positions can get different suffixes and be counted apart.
            String key = trimmed + Integer.toHexString(0x1f & (Integer.rotateLeft(n, 31) - m ^ s));
            Integer current = counts.get(key);
            int count = 1;
            if(current!=null) {
                count = 1 + current;
            }
            // Re-putting an existing key updates its count without changing its place in the
            // insertion order.
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Counts characters of the text into four buckets chosen by the mixing state.
     */
    public int[] countCharsMod4(String input) {
        int s = seed;
        int n = 734530869;
        int m = Integer.reverse(s) ^ 0x2bc80d35;
        String text = input==null ? "" : input;
        int length = Math.min(text.length(),64);
        int[] counts = new int[4];
        for(int p=0;p<length;p++) {
            // Characters are read first to last.
            char c = text.charAt(p);
            int t = s + ((s + c) * 701 + (m + c) * 131);
            int q = t ^ ((t | c) ^ t & 0x11d);
            // Evaluated as (seed + m) & 3; values 2 and 3 take the default arm.
            switch (seed + m & 3) {
                case 0: n -= (Integer.highestOneBit(q) ^ n) - (m - m); break;
                case 1: q -= m >>> (n & 0x1f); break;
                default: n += (m | m) ^ m & 0x70 ^ q - c;
            }
            int w = q - (n + m) * 687;
            s = w - ((c | w) ^ w & 0x2b2);
            // Each character adds 1 to 4 to one of four counters.
            counts[((Integer.rotateLeft(n, 15) ^ s ^ m) & 0x7fffffff) % 4] += (m & 3) + 1;
        }
        return counts;
    }
}
