/*
 * Turns ints, strings, arrays, matrices and maps into deterministic mixed outputs keyed by the
 * public seed field: packed longs, lists of longs, maps with tagged keys, index searches, scaled
 * doubles, byte arrays, histograms, bucket maps and string pieces. Each method is independent. It
 * starts its own local mixing variables from seed, a fixed constant and often the argument, then
 * walks the input once and updates those variables at each element. Nothing is stored between
 * calls, so the methods can be called in any order and repeated calls with the same seed and input
 * give the same result. Many results put two 32-bit words into one long.
 */
package hashing17;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bit-mixing routines keyed by {@link #seed}. Every routine caps the amount of
 * input it reads (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class HashMixer4 {
    public final long salt = 319635443L;
    /**
     * Public and mutable. Every method reads it on each call and none assigns it, so results for a
     * given input change only when a caller reassigns this field.
     */
    public int seed = 116050;

    /**
     * Produces a list of packed longs whose length comes from n. Because key is seed ^ n, the
     * first element already differs for different n, not just the list length. The variables h and
     * k carry over from step to step, so element i depends on all earlier steps.
     */
    public List<Long> deriveLongs(int n) {
        int key = seed ^ n;
        int bitCount = Integer.bitCount(key);
        int h = 319635861;
        int k = bitCount ^ 0x130d4195;
        List<Long> out = new ArrayList<>();
        // Clamps the element count to 0..64: n = -5 gives an empty list, n = 10 gives 10 elements
        // and n = 100 gives 64.
        int r = Math.max(0, n); r = Math.min(64, r);
        for (int i = 0; i < r; i++) {
            int t = h - ((k ^ i) + (key + h) * 865);
            // key never changes inside the loop, so this shift is the same for every element of
            // one call.
            int shift = key & 0x1f;
            if (Integer.rotateRight(t, shift) == 7) {
                t = ((k | k) ^ k & 0x18f) - (k >>> (k & 0x1f));
            } else {
                k ^= k & 0x20e;
            }
            for (int j = 2; j-- > 0; ) {
                t += (k ^ k) + (Integer.lowestOneBit(k) ^ t);
                k -= seed * k;
            }
            k = k - (Integer.highestOneBit(t) ^ key) + (Integer.rotateLeft(t, seed & 0x1f) + (t + t) * 837);
            h = t - ((t >>> shift) - (k + t));
            // Shift binds tighter than ^ and & binds tighter than ^, so this is (X << 32) ^ (h &
            // 0xffffffffL). The mask zero-extends h so its sign bit cannot spill into the high
            // word. With X = 1 and h = -1 the result is 0x00000001FFFFFFFF.
            long val = (long) (Integer.rotateLeft(h, 10) ^ key ^ k) << 32 ^ h & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Copies the map in iteration order and gives each key the prefix and a hex tag. h, k and
     * state carry over from entry to entry, so a key's tag depends on every earlier entry as well
     * as its own hashCode. Reordering the input therefore changes the tags.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> raw, String p) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 319635881;
        int k = reversed ^ 0x130d41a9;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix acts as the empty string.
        if (raw == null) return out;
        String pre = p == null ? "" : p;
        for (Map.Entry<String, String> e : raw.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            k ^= (h ^ hash) - ((seed | h) ^ h & 0x32d);
            int shift = state & 0x1f;
            int t = Integer.rotateRight(state, shift) - (Integer.reverseBytes(h) ^ state);
            Integer.rotateRight(k, shift);

            // t, k and seed are fixed inside this loop, so each of the four passes adds the same
            // amount and state grows by four times that sum.
            for (int i = 0; i < 4; i++) {
                state += ((t | k) ^ t & 0x2cb) + seed * k;
            }

            int tShift = t & 0x1f;
            int u = state >> tShift;
            h = t - Integer.rotateLeft(u, tShift);
            // Runs exactly once, with j equal to 0.
            for (int j = 1; j-- > 0; ) {
                int v = h + ((Integer.lowestOneBit(hash) ^ h) + (Integer.highestOneBit(k) ^ k));
                h = v ^ v + j;
            }
            state = u - ((u >>> (k & 0x1f)) + ((h | k) ^ h & 0x1bc));

            // Integer.toHexString prints the int as unsigned without leading zeros, so the tag is
            // 1 to 8 lowercase hex digits: 0 gives "0" and -1 gives "ffffffff".
            String tag = Integer.toHexString(Integer.rotateLeft(h, 18) ^ state ^ k);
            // If two entries produce the same combined key, the later put replaces the earlier
            // value. A null value is stored as "null".
            out.put(pre + key + tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Works like prefixMapKeys but with a different update: a switch on h * hash selects one of
     * three changes to state or k, or none. The tag for each entry then depends on the running h,
     * k and state.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 319636324;
        int k = reversed ^ 0x130d4364;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();

            // In two's complement, & 3 keeps the low two bits, so the selector is 0..3 even when
            // the product is negative. Selector 0 falls into default and changes nothing.
            switch (h * hash & 3) {
                case 1: state ^= k + hash; break;
                case 2: k += k >>> (k & 0x1f) ^ Integer.rotateLeft(state, hash & 0x1f); break;
                case 3: k = k ^ Integer.highestOneBit(k) ^ (h + h) * 935; break;
                default: break;
            }

            // Runs once, with j equal to 0.
            for (int j = 1; j-- > 0; ) {
                state = state ^ Integer.highestOneBit(hash) ^ (k ^ k);
                k -= Integer.reverseBytes(j) ^ k;
            }

            h = ((k | state) ^ k & 0x335) + (state + state) + (seed ^ state);
            // Binary minus binds tighter than ^, so the tag text comes from (rotateLeft(h, 9) - k)
            // ^ state.
            String tag = Integer.toHexString(Integer.rotateLeft(h, 9) - k ^ state);
            out.put(p + key + tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the index of the last step, among the first 32 elements, whose derived value equals
     * needle, or -1 when arr is null, empty or has no match. The loop never breaks, so a later
     * match replaces an earlier one. Elements past index 31 are never visited.
     */
    public int findIndexOf(int[] arr, int needle) {
        int key = seed ^ needle;
        int reversed = Integer.reverseBytes(key);
        int h = 319635716;
        int k = reversed ^ 0x130d4104;

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            // Allocated again on every step. Both entries only supply shift amounts through & 0x1f
            // in the inner loop.
            int[] shifts = new int[2];
            int t = h + key - h * h;
            key += t - k ^ (Integer.lowestOneBit(key) ^ t);
            int u = t + (key - seed ^ k + k);
            shifts[0] = Integer.rotateLeft(u, k & 0x1f);
            shifts[1] = seed * k;
            for (int j = 0; j < 2; j++) {
                k += (seed + key) * 31 ^ key >> (shifts[j] & 0x1f);
            }
            int doubled = k + k;
            // doubled is k + k, which can wrap negative, so this signed comparison may pick the
            // first branch even when k is large and positive.
            if (doubled < key) {
                u = key >> (key & 0x1f) ^ (doubled ^ Integer.rotateRight(key, u & 0x1f));
            } else {
                k = (u | u) ^ u & 0x317;
            }
            h = (seed + key) * 531 - ((key | k) ^ key & 0x336) + u;
            // Reads as (rotateLeft(h, 15) + k) ^ key. found is updated on each equal step, so the
            // last equal step wins.
            if ((Integer.rotateLeft(h, 15) + k ^ key) == needle) found = i;
        }

        return found;
    }

    /**
     * Returns a new array holding the first 32 inputs, each multiplied by a factor u in 1..128 and
     * divided by v = |k| + 1, which is at least 1. The divisor is never zero and each output is at
     * most 128 times its input in size. Zero stays zero, NaN stays NaN, and an infinity stays
     * infinite with its sign.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 319635812;
        int k = reversed ^ 0x130d4164;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(arr[i]);
            k ^= k + k - (Integer.lowestOneBit(h) ^ state);
            int t = h - (k + h);
            // state is set to k - seed on each pass, and t adds the current state, so the second
            // pass mixes in the value set by the first.
            for (int j = 0; j < 2; j++) {
                t ^= state + t + Integer.rotateRight(k, seed & 0x1f);
                state = k - seed;
            }
            int shift = state & 0x1f;
            h = t ^ Integer.rotateLeft(t, shift) + Integer.rotateRight(state, shift);
            // Four passes, with j going 3, 2, 1, 0. Each pass folds a branch-chosen d into k.
            for (int j = 4; j-- > 0; ) {
                int d;
                if (k * h < h) {
                    d = seed + state ^ ((k | seed) ^ k & 0x3be);
                } else {
                    d = k * state + (k ^ k);
                }
                k ^= d;
            }
            state += h;
            // The & 0x7f happens before the + 1.0, so u is between 1 and 128. A masked value of 5
            // gives u = 6.
            double u = ((Integer.rotateLeft(h, 26) - k ^ state) & 0x7f) + 1.0;
            // Taking the absolute value after converting to double avoids int overflow: k =
            // Integer.MIN_VALUE gives 2147483648.0, then v = 2147483649.0.
            double v = Math.abs((double) k) + 1.0;
            out[i] = arr[i] * u / v;
        }

        return out;
    }

    /**
     * Returns running totals. Each step packs a long from h, state and k and adds it to acc, so
     * out[i] is the sum of the first i + 1 packed values, wrapping modulo 2^64. Output length is
     * the input length capped at 32, and a null input gives an empty array.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 319635710;
        int k = reversed ^ 0x130d40fe;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // (h | h) ^ h & 0x9c reduces to h ^ (h & 0x9c), because & binds first and h | h is h.
            int[] parts = {h ^ k, (h | h) ^ h & 0x9c};
            for (int j = 0; j < 2; j++) {
                state ^= parts[j] + k ^ k - h;
            }
            k = k ^ state * h + (seed ^ k) ^ (state ^ state);
            h += Integer.rotateLeft(k, h & 0x1f);
            // The whole packed value (X << 32) ^ (h & 0xffffffffL) is added as one term. The +=
            // covers the entire right side.
            acc += (long) (Integer.rotateLeft(h, 22) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs from the last element of the capped range back to the first: with
     * length 5, it reads indices 4, 3, 2, 1, 0. With null or empty input the loop is skipped and
     * the result depends only on seed.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 319635478;
        int k = reversed ^ 0x130d4016;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            int shift = h & 0x1f;
            k = (k << shift) + Integer.rotateRight(state, shift);
            // (int) (v ^ v >>> 32) folds both 32-bit halves of v into one int, the same fold that
            // Long.hashCode uses.
            int t = h - ((((int) (v ^ v >>> 32) | h) ^ h & 0x17f) + (Integer.bitCount(k) ^ h));
            // t is fixed during these four passes, but each pass also reads the lowest set bit of
            // the current state.
            for (int j = 0; j < 4; j++) {
                state -= (t + t) * 659 - (Integer.lowestOneBit(state) ^ t);
            }
            h = t ^ state * state;
        }
        return (long) (Integer.rotateLeft(h, 5) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts into 14 bins. It reads the first 64 characters from the last one back to index 0, and
     * each character adds 1 to 4 to exactly one bin. The bin total is therefore between len and 4
     * * len, e.g. 3 to 12 for "abc". A null string is treated as empty and gives all zeros.
     */
    public int[] histogramOfString(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 319635454;
        int k = reversed ^ 0x130d3ffe;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] b = new int[14];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t;
            // k * k & 3 keeps the low two bits of the square, so exactly one of the four cases
            // runs for each character.
            switch (k * k & 3) {
                case 0:
                    t = (seed + state) * 695;
                    break;
                case 1:
                    t = h ^ k * h - (seed ^ h);
                    break;
                case 2:
                    h = (h + state) * 489;
                    t = h - (Integer.reverseBytes(k) ^ state);
                    break;
                default:
                    t = h - (h + h);
                    break;
            }
            state ^= (c + state) * 43 + (k << (state & 0x1f));
            h = t + (t + k);
            k = k + ((k + k) * 781 - Integer.rotateLeft(h, h & 0x1f)) - (seed + h - (h + h));
            // Clearing the sign bit before % 14 keeps the bin in 0..13. For a mixed value of -1:
            // 2147483647 % 14 = 1.
            int bin = ((Integer.rotateLeft(h, 18) + k ^ state) & 0x7fffffff) % 14;
            b[bin] += (k & 3) + 1;
        }
        return b;
    }

    /**
     * A branch-based mix of two ints with no loop. a and b enter k together through xor, but a is
     * also added on its own in several places, so the formula is not written symmetrically in a
     * and b.
     */
    public int mixTwoInts(int a, int b) {
        int k = b ^ a ^ seed;
        int h = 0x130d429f ^ Integer.reverse(k);
        int y = k ^ (Integer.highestOneBit(k) ^ h);
        int u = (y + a) * 755 + ((Integer.reverseBytes(a) ^ Integer.rotateLeft(y, h & 0x1f) - (h - y)) + a);
        int v;
        // h + a can wrap, so this signed comparison works on the wrapped sum.
        if (h + a < y) {
            y ^= seed ^ u;
            v = h ^ h;
        } else {
            v = Integer.rotateRight(u, seed & 0x1f);
        }
        int z = v - (y - a ^ Integer.rotateLeft(v, y & 0x1f));
        return Integer.rotateLeft(u, 9) - z ^ y;
    }

    /**
     * Mixes a, b and seed into h1 through h6. It then runs Euclid's algorithm on |a| and |b|, each
     * shifted by a low byte of the mix plus 1, and xors the gcd with the mix.
     */
    public long gcdMix(int a, int b) {
        int k = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(k);
        int h1 = reversed ^ 0x130d407b;
        int h2 = k ^ (319635579 * k ^ Integer.rotateLeft(h1, k & 0x1f));
        int h3 = reversed ^ Integer.rotateLeft(319635579, h1 & 0x1f);
        int h4 = 319635579 + ((h2 ^ a) + (h2 ^ 0x130d407b));
        int h5;
        if (((h3 | h2) ^ h3 & 0x66) < h4) {
            h5 = h3 - a;
            h3 -= Integer.lowestOneBit(h3) ^ h5;
        } else {
            h5 = h2 + (h4 ^ a ^ h3 - seed);
        }
        int h6 = (Integer.lowestOneBit(h3) ^ h3) - (Integer.reverseBytes(seed) ^ h3 ^ h5 - a);
        // Math.abs on the long avoids overflow for Integer.MIN_VALUE, giving 2147483648, and the +
        // 1 with a byte of 0..255 makes x and y at least 1. The loop therefore starts with y
        // nonzero and stops when the remainder reaches 0. Example: x = 13, y = 19 gives remainders
        // 13, 6, 1, 0 and a gcd of 1.
        long x = Math.abs((long) a) + (h5 & 0xff) + 1L;
        long y = Math.abs((long) b) + (h6 & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mix flips
        // all high 32 bits of the gcd.
        return x ^ (h5 ^ Integer.rotateLeft(h6, 8) ^ h3);
    }

    /**
     * Maps each of the first 32 bytes to one output byte. h1 never changes in the loop, so shift
     * is fixed for the call, while h2 carries the running state. The input byte enters only
     * through h2.
     */
    public byte[] xorBytes(byte[] d, int e) {
        int h1 = e ^ this.seed;
        int h2 = 0x130d425c ^ Integer.reverseBytes(h1);
        int len = d == null ? 0 : Math.min(d.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = d[i];
            int shift = h1 & 0x1f;
            int k = (h1 << shift) - Integer.rotateRight(h2, shift);
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 2; j++) {
                h2 -= k - k ^ (Integer.highestOneBit(k) ^ h1);
            }
            // b is a signed byte and is widened with its sign, so input 0x80 contributes -128.
            h2 -= (b ^ h2) - (h2 + h2) * 937;

            int result = Integer.rotateLeft(seed ^ h1, 29) ^ h1 ^ h2;
            // The cast keeps only the low 8 bits: a result of 0x1FF becomes (byte) -1.
            out[i] = (byte) result;
        }
        return out;
    }

    /**
     * Builds a string of up to 64 characters, one for each input character, each in the range
     * 32..95 (space through underscore). state never changes here, while base carries over, so
     * each output character depends on all earlier characters.
     */
    public String mapToPrintable(String s) {
        int state = seed;
        int base = 0x130d4245 ^ Integer.reverse(state);
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        char[] buf = new char[n];
        for (int i = 0; i < n; i++) {
            char raw = src.charAt(i);
            int m = state * base;
            base += Integer.reverse(seed) ^ m;
            int y = m - Integer.rotateRight(state, raw & 0x1f);
            int v = y + (state + seed);
            // Low two bits of the product choose one of four updates. Case 2 sets base to state,
            // because base ^ base ^ state equals state.
            switch ((state + v) * 283 & 3) {
                case 0:
                    v -= raw + state ^ state - seed;
                    break;
                case 1:
                    v -= Integer.rotateRight(base, v & 0x1f) + (base + base);
                    break;
                case 2:
                    base ^= base ^ state;
                    break;
                default:
                    v ^= base - v;
                    break;
            }
            // & 0x3f gives 0..63, then + 32 gives 32..95: 0 maps to ' ' and 63 maps to '_'.
            int c2 = ((Integer.rotateLeft(v, 8) + base ^ state) & 0x3f) + 32;
            buf[i] = (char) c2;
        }
        return new String(buf);
    }

    /**
     * Maps up to 32 bytes to new bytes, using k, m and h as running state seeded from gen ^ seed.
     * Each output byte depends on its input byte and on every earlier step.
     */
    public byte[] transformBytes(byte[] in, int gen) {
        int k = gen ^ this.seed;
        int reversed = Integer.reverseBytes(k);
        int h = 319635501;
        int m = reversed ^ 0x130d402d;

        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int r = k ^ Integer.rotateRight(m, h & 0x1f);
            int d = r - ((r | h) ^ r & 0x27d);
            int q = d + d;
            m = m ^ Integer.reverse(d) ^ q;
            // Runs once, with j equal to 0. The unsigned shift makes the left side non-negative,
            // so the comparison is against h as a signed int.
            for (int j = 1; j-- > 0; ) {
                if (h >>> (m & 0x1f) >= h) {
                    m -= (h + b) * 933 - ((m | d) ^ m & 0x1ca);
                } else {
                    h ^= q;
                }
            }
            // b is sign-extended, so bytes 0x80 to 0xFF multiply as -128 to -1.
            h = m * b + ((h | m) ^ h & 0xc0);
            k = (m ^ h) + b * h;

            out[i] = (byte) (Integer.rotateLeft(h, 4) ^ k ^ m);
        }

        return out;
    }

    /**
     * Here k is the output array, j its length (capped at 32) and l the index. b and c carry the
     * mixing state from byte to byte, and the input byte m is read as signed.
     */
    public byte[] scrambleBytes(byte[] arr, int a) {
        int b = a ^ seed;
        // Integer.bitCount returns 0..32, so c starts as the constant with at most its low six
        // bits changed.
        int c = 0x130d430a ^ Integer.bitCount(b);

        int j = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] k = new byte[j];
        for (int l = 0; l < j; l++) {
            byte m = arr[l];
            int n = (b + b) * 173;
            b = b - (b ^ c) + c * m;
            if (seed + c <= n) {
                // m & 0x1f takes a shift of 0..31 from the low five bits of the signed byte, so m
                // = -1 shifts by 31.
                n <<= m & 0x1f;
                b += n >>> (b & 0x1f) ^ ((n | b) ^ n & 0x16);
            } else {
                c += m ^ n ^ Integer.rotateRight(n, c & 0x1f);
            }
            k[l] = (byte) (Integer.rotateLeft(n, 15) ^ b ^ c);
        }
        return k;
    }

    /**
     * Builds a new app.hash35.HashMixer6 on every call and mixes the value its mixValue returns
     * for n with seed. The result therefore depends on what that method returns for n as well as
     * on seed.
     */
    public int mixWithRandom(int n) {
        var r = new app.hash35.HashMixer6();
        int k1 = r.mixValue(n) ^ this.seed;
        int k2 = Integer.bitCount(k1) ^ 0x130d42f4;
        Integer.lowestOneBit(k2);
        // Two passes. Each pass reads the current k1, so the second builds on the first.
        for (int i = 0; i < 2; i++) {
            k1 ^= (Integer.reverseBytes(k2) ^ k1) - (k1 - 319636212);
        }
        int out = k1 + ((Integer.highestOneBit(k1) ^ k2) + Integer.rotateRight(k1, k1 & 0x1f));
        int k3 = 0x130d42f4 ^ seed + k2;
        return Integer.rotateLeft(k3, 5) ^ (k3 + k2) * 823 + (out ^ k2) ^ k2;
    }

    /**
     * Walks the grid row by row, up to 16 rows and 16 columns in each row. null rows are skipped
     * and rows may have different lengths. The final h, state and k are packed into one long, and
     * an empty or null grid returns the packed starting values.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 319635568;
        int k = reversed ^ 0x130d4070;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            // Each row is capped by its own length: a 20 x 3 grid is read as 16 rows of 3 cells.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                h *= k;
                int t = (k + h) * 931;
                state = t ^ h;
                k = k + (h + t) + (h - h ^ (h + state) * 139);
                // Four passes with j going 3 down to 0. Each pass compares the current k against
                // state and then changes k or h.
                for (int j = 4; j-- > 0; ) {
                    if (((k | seed) ^ k & 0x84) > state) {
                        k ^= h * v;
                    } else {
                        h -= state * state - seed * k;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 16) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by (scale + 1) / (|acc| + 1), so the factor's top is
     * 1..128 and the divisor is at least 1. Only the low 32 bits of each value's IEEE bits enter
     * the mix.
     */
    public double[] weighDoubles(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 319635839;
        int acc = reversed ^ 0x130d417f;

        int maxLen = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[maxLen];

        for (int i = 0; i < maxLen; i++) {
            double v = input[i];
            // The int cast keeps the low word of the bit pattern, so 1.0 (0x3FF0000000000000) and
            // 2.0 (0x4000000000000000) both give lo = 0 and feed the same value into the mix.
            int lo = (int) Double.doubleToLongBits(v);

            for (int j = 4; j-- > 0; ) {
                // j runs 3, 2, 1, 0. The xor is compared as a signed int, so any negative value
                // takes the else branch.
                if ((hash ^ state) >= j) {
                    state ^= hash - lo + (state + hash) * 843;
                } else {
                    hash ^= state >> (j & 0x1f);
                }
            }

            int delta = ((state | acc) ^ state & 0x24f) + (Integer.highestOneBit(state) ^ acc);
            int w;
            // A left shift that wraps negative or loses high bits can make this true. The shift
            // amount is taken from hash's own low five bits.
            if (hash << (hash & 0x1f) < hash) {
                int z = acc ^ acc;
                w = z - (z * delta + (seed + delta));
            } else {
                w = (acc >> (seed & 0x1f)) + acc;
            }
            state = hash - hash - (w + lo) + delta;
            hash -= hash >> (seed & 0x1f);
            acc = w ^ (state >> (state & 0x1f)) + (hash >> (lo & 0x1f));

            // The & 0x7f is applied before the + 1.0 below, so the multiplier is 1..128.
            double scale = (Integer.rotateLeft(hash, 31) + acc ^ state) & 0x7f;
            out[i] = v * (scale + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * The same shape as gcdMix with a different pre-mix: after one branch on the sign of rotated
     * y, it takes the gcd of |a| and |b| shifted by low bytes of y and x, then xors in the mix.
     */
    public long gcdMixAlt(int a, int b) {
        int h = a ^ b ^ this.seed;
        int t = Integer.reverseBytes(h) ^ 0x130d4108;
        int c = Integer.bitCount(t) ^ h;
        int x = (319635720 + (c + (319635720 - seed))) * t ^ t + h;
        int y = (h ^ (x ^ t) - (h ^ h)) - ((t | seed) ^ t & 0x53);

        if (Integer.rotateLeft(y, seed & 0x1f) < 0) x += t + x + (t - a);
        else t += x;

        // Both operands are at least 1 and abs is taken in long, so Integer.MIN_VALUE is handled
        // and the loop ends once the remainder reaches 0.
        long aa = Math.abs((long) a) + (y & 0xff) + 1L;
        long bb = Math.abs((long) b) + (x & 0xff) + 1L;
        // Euclid's algorithm
        while (bb != 0) {
            long tmp = aa % bb;
            aa = bb;
            bb = tmp;
        }
        return aa ^ (y ^ Integer.rotateLeft(x, 23) - t);
    }

    /**
     * Mixes one int with seed in a fixed number of steps: one equality test, one four-way switch
     * on the low bits of c ^ t, then a final fold of two derived words.
     */
    public int rehashInt(int z) {
        int n = seed ^ z;
        int reversed = Integer.reverseBytes(n);
        int b = 319635704;
        int c = reversed ^ 0x130d40f8;

        // & binds before ^, so the test is n ^ (n & 0x338) compared with the constant exactly.
        if (((n | seed) ^ n & 0x338) == 319635704) {
            Integer.reverseBytes(seed);
            b = Integer.reverse(c) ^ n ^ n + n;
        } else c -= c + z;

        int t = n ^ c - n;
        switch ((c ^ t) & 3) {
            case 0:
                c ^= b + b ^ t * b;
                break;
            case 1:
                b ^= seed * b;
                break;
            case 2:
                b += (c << (z & 0x1f)) + seed * c;
                break;
            case 3:
                b = (b + t) * 557;
                b += (seed + c) * 387;
                break;
            default:
                b = t | z;
                b ^= t & 0x3c6;
                break;
        }
        int z1 = Integer.rotateRight(b, z & 0x1f) - (t & 0xe ^ (t | t));
        int z2 = b - (((z1 | z1) ^ z1 & 0xa6) + (Integer.highestOneBit(z1) ^ c));
        return z1 + (Integer.reverseBytes(z2) ^ z1) ^ Integer.rotateLeft(z2, 7) ^ c;
    }

    /**
     * The parameter named seed hides the field, so bare seed on the next line is the argument and
     * every later reference uses this.seed. a and c carry state from byte to byte, and each input
     * byte sets a rotation amount through v & 0x1f.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int a = seed ^ this.seed;
        int reversed = Integer.reverse(a);
        int b = 319635769;
        int c = reversed ^ 0x130d4139;

        int L = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[L];

        for (int i = 0; i < L; i++) {
            byte v = data[i];
            a *= c;
            b ^= ((this.seed | c) ^ c & 0xef) + ((a | c) ^ a & 0x28d);
            int t = c + a;
            // Two passes with j going 1, 0. t stays fixed while b is updated.
            for (int j = 2; j-- > 0; ) {
                b = b - (a - t) ^ t >> (t & 0x1f);
            }
            c = t - Integer.rotateRight(a, v & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(b, 29) - c ^ a);
        }
        return out;
    }

    /**
     * Folds up to 32 longs in forward order, unlike foldLongs, which reads backward. Each value is
     * reduced to one int by xoring its halves and then bit-reversed. A null or empty array packs
     * the starting words.
     */
    public long foldLongArray(long[] data) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int h2 = 319636203;
        int h1 = reversed ^ 0x130d42eb;

        int N = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < N; i++) {
            long v = data[i];
            int t = h1 ^ h2 + h2;
            h2 ^= Integer.rotateLeft(k, this.seed & 0x1f) + (Integer.reverse((int) (v ^ v >>> 32)) ^ h2);
            k = h2 << (t & 0x1f);
            h1 = Integer.reverseBytes(h2) ^ h2;
            Integer.lowestOneBit(h2);
            // h2 and h1 are fixed in these four passes, so k is updated four times in a row from
            // the same h2 and rotation of h1.
            for (int j = 0; j < 4; j++) {
                k = h2 - k ^ Integer.rotateRight(h1, h1 & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(h2, 22) - h1 ^ k) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * A short mix of z with seed, with no loops: one ternary picks the start of b and one
     * comparison picks how c and n are updated.
     */
    public int hashInt(int z) {
        int k = this.seed ^ z;
        int n = Integer.bitCount(k) ^ 0x130d42ba;
        int y = k - (Integer.reverseBytes(z) ^ 0x130d42ba);
        int b = 319636154 >>> (n & 0x1f) >= n ? Integer.highestOneBit(y) ^ n
                : 319636154 - ((n | 0x130d42ba) ^ n & 0x2f5);
        int N = n * z;
        int c = b + (N + N);
        if (n >>> (c & 0x1f) != N) {
            c = Integer.rotateLeft(n, z & 0x1f);
            n = (z + c) * 877;
        } else N += (n | c) ^ n & 0x1e8 ^ (Integer.highestOneBit(this.seed) ^ n);
        return Integer.rotateLeft(c, 22) - n ^ N;
    }

    /**
     * Like histogramOfString, but with 8 bins and different mixing. It reads the first 64
     * characters from last to first and adds 1 to 4 to one bin for each character.
     */
    public int[] bucketCountsOf(String str) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int h = 319635917;
        int p = reversed ^ 0x130d41cd;
        if (str == null) str = "";
        int out = Math.min(str.length(), 64);
        int[] bin = new int[8];
        for (int i = 0; i < out; i++) {
            char c = str.charAt(out - 1 - i);
            // p * c & 3 selects the update, so both the running p and the character choose the
            // case.
            switch (p * c & 3) {
                case 0:
                    p = ((c | h) ^ h & 0x312) - (p << (h & 0x1f));
                    break;
                case 1:
                    p ^= (c | s) ^ s & 0x110;
                    break;
                case 2:
                    s -= (h + h) * 215;
                    break;
                default:
                    p += Integer.rotateRight(h, p & 0x1f) ^ h - h;
                    break;
            }
            int idx = h ^ (Integer.reverseBytes(seed) ^ s ^ (h ^ s));
            int mix = seed + p - ((s | p) ^ p & 0x2b);
            p += p + p ^ mix - idx;
            for (int k = 2; k > 0; k--) {
                int rot = Integer.rotateRight(p, p & 0x1f);
                h = (mix * rot ^ p - k) + rot;
            }
            s = Integer.highestOneBit(p) ^ p;
            int stream = (Integer.rotateLeft(h, 10) - p ^ s) & 0x7fffffff;
            // stream has its sign bit cleared, so % 8 gives 0..7 and equals stream & 7.
            int bucket = stream % 8;
            bin[bucket] += (p & 3) + 1;
        }
        return bin;
    }

    /**
     * Scales each of the first 32 doubles by a factor built from h, a and b: the multiplier is
     * 1..128 and the divisor |b| + 1 is at least 1. The low word of each value's IEEE bits feeds
     * the mix in cases 1 and 2.
     */
    public double[] rescaleDoubles(double[] seq) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int h = 319635556;
        int b = reversed ^ 0x130d4064;
        int dim = seq == null ? 0 : Math.min(seq.length, 32);
        double[] out = new double[dim];
        for (int i = 0; i < dim; i++) {
            double v = seq[i];
            int lo = (int) Double.doubleToLongBits(v);
            // The & 3 keeps the selector in 0..3, and default takes value 3.
            int k = Integer.rotateRight(h, a & 0x1f) & 3;
            switch (k) {
                case 0: {
                    b -= a - h;
                    break;
                }
                case 1: {
                    a += lo ^ h ^ b * b;
                    break;
                }
                case 2: {
                    a = lo + b - (a - this.seed);
                    break;
                }
                default: {
                    b -= this.seed + h;
                    break;
                }
            }
            if (((a | a) ^ a & 0x1aa) > a) {
                b ^= Integer.bitCount(b) ^ h ^ h * b;
            } else {
                a += h - 1 - (a + a) * 965;
            }
            h -= (h + h) * 201 - (h + a);
            a ^= a * h - (Integer.bitCount(h) ^ h);
            b = Integer.rotateRight(b, h & 0x1f);

            double scale = ((Integer.rotateLeft(h, 31) ^ a ^ b) & 127) + 1.0;
            double denom = 1.0 + Math.abs((double) b);
            out[i] = (v * scale) / denom;
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32, whose derived value equals query, or -1. val
     * reaches the mix only through the rotation amount val & 0x1f, so elements that agree in their
     * low five bits produce the same next state.
     */
    public int findMatchIndex(int[] arr, int query) {
        int h = query ^ seed;
        int bitCount = Integer.bitCount(h);
        int y = 319635907;
        int z = bitCount ^ 0x130d41c3;
        int dim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < dim; i++) {
            int val = arr[i];
            y = z - y ^ h + h;
            int t = z + (y - y);
            // Four passes in which t and h feed each other, so h after the loop depends on all
            // four.
            for (int k = 0; k < 4; k++) {
                t = t * h + (h - y);
                h += (h ^ t) + (y >> (h & 0x1f));
            }
            z = (t + t) * 77 ^ Integer.rotateLeft(y, val & 0x1f);
            if ((Integer.rotateLeft(y, 22) - z ^ h) == query) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Scans cells in row-major order, up to 16 x 16, skipping null rows. h1, h2 and acc1 carry
     * from cell to cell and end up packed into one long.
     */
    public long hashMatrixRows(int[][] grid) {
        int acc1 = seed;
        int reversed = Integer.reverseBytes(acc1);
        int h1 = 319636392;
        int h2 = reversed ^ 0x130d43a8;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int val = grid[r][c];
                h1 += (h2 | h1) ^ h2 & 0x3a5;
                // k runs 3 down to 0 and is added inside the last term, so the four passes are not
                // identical.
                for (int k = 4; k-- > 0; ) {
                    acc1 = acc1 - (Integer.rotateRight(h1, h1 & 0x1f) ^ h2 * h2) + (Integer.reverse(seed) ^ h1 ^ h2 + k);
                }
                Integer.rotateLeft(h2, seed & 0x1f);
                h2 = acc1 + seed;
                Integer.rotateLeft(acc1, seed & 0x1f);
                for (int k = 0; k < 2; k++) {
                    acc1 = Integer.rotateLeft(h1, seed & 0x1f);
                }
            }
        }
        long hi = ((long) (Integer.rotateLeft(h1, 5) ^ acc1 ^ h2)) << 32;
        long lo = h1 & 0xFFFFFFFFL;
        // High word from the rotated h1 mixed with acc1 and h2, low word from h1 zero-extended.
        return hi ^ lo;
    }

    /**
     * Reads each row from right to left within its first 16 entries: a row of length 20 is read at
     * indices 15 down to 0. null rows are skipped. acc1 and acc3 are rebuilt for each cell, while
     * h1, h2 and acc2 carry over.
     */
    public long hashMatrixReverse(int[][] grid) {
        int acc2 = seed;
        int reversed = Integer.reverse(acc2);
        int h1 = 319636248;
        int h2 = reversed ^ 0x130d4318;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = grid[r][cols - 1 - c];
                Integer.reverse(h2);
                int acc1 = h1 - (h1 ^ h2);
                int acc3 = (h2 + h2 ^ h2 >>> (seed & 0x1f)) >> (seed & 0x1f);
                int shift = acc1 & 0x1f;
                h2 += Integer.rotateLeft(acc3, shift) - h2 * h2;
                // The selector is 0..3. Values 2 and 3 both take default.
                switch ((Integer.reverseBytes(h2) ^ acc1) & 3) {
                    case 0:
                        h2 ^= acc1 + acc1;
                        break;
                    case 1:
                        acc1 ^= (acc3 | acc1) ^ acc3 & 0xfb;
                        break;
                    default:
                        acc3 -= Integer.rotateLeft(acc3, shift);
                        break;
                }
                int prod = h2 - acc3;
                acc2 = acc3 ^ prod - (acc1 ^ seed);
                h1 = acc1 - (acc2 >> (seed & 0x1f));
            }
        }
        long hi = ((long) (Integer.rotateLeft(h1, 8) - h2 ^ acc2)) << 32;
        long lo = h1 & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Scans the first 32 elements from index 0 upward and keeps the last index whose derived value
     * equals query, or -1 when there is none.
     */
    public int findIndexReverse(int[] arr, int query) {
        int h = this.seed ^ query;
        int reversed = Integer.reverseBytes(h);
        int y = 319636391;
        int x = reversed ^ 0x130d43a7;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            x = x + seed ^ h + h;
            int t = y + (Integer.reverse(seed) ^ y ^ (x + val) * 763) ^ h << (x & 0x1f);
            for (int k = 2; k-- > 0; ) {
                h -= h - x + (t + h) * 509;
                t = t & 0x39a ^ (t | h);
            }
            // In wrapping int arithmetic, t - h equals t exactly when h is 0, so val is added only
            // when h is nonzero.
            if (t - h != t) {
                h += val;
            } else {
                x += (t + seed) * 279;
            }
            y = x ^ x;
            if ((Integer.rotateLeft(y, 8) - x ^ h) == query) pos = i;
        }
        return pos;
    }

    /**
     * Scales each of the first 32 doubles by ((mix & 0x7f) + 1) / (|y| + 1). The low word of its
     * IEEE bits enters through y and z. h and x carry over between elements, while y is recomputed
     * each time.
     */
    public double[] shiftDoubles(double[] v) {
        int h = seed;
        Integer.bitCount(h);
        int len = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[len];
        int x = 319635894;
        for (int i = 0; i < len; i++) {
            double d = v[i];
            int lo = (int) Double.doubleToLongBits(d);
            int y = (h | lo) ^ h & 0x323;
            // An exact equality. Only a difference of precisely 16 takes the first branch.
            if (h - x == 16) x = (x ^ y * seed) + y + (y - seed);
            else y -= x - seed;
            int z = x + (((h | h) ^ h & 0x247) - (lo + x));
            x = z - (z + y);
            h -= Integer.bitCount(seed) ^ h;
            switch (x * x & 3) {
                case 0:
                    x ^= y - seed;
                    break;
                case 1:
                    y ^= ((h | y) ^ h & 0x10d) - ((x | x) ^ x & 0x14f);
                    break;
                case 2:
                    h -= (y | h) ^ y & 0x38f ^ y >>> (h & 0x1f);
                    break;
                default:
                    h = x >>> (y & 0x1f);
                    break;
            }
            out[i] = v[i] * (((Integer.rotateLeft(x, 18) - y ^ h) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * A fixed-length mix of p, q and seed. The switch selector comes only from the constant
     * rotated by seed & 0x1f, so for a given seed the same case runs on every call, whatever p and
     * q are.
     */
    public int combineInts(int p, int q) {
        int k = q ^ p ^ this.seed;
        int reversed = Integer.reverse(k);
        int s = 319636338;
        int y = reversed ^ 0x130d4372;

        int x = k ^ Integer.rotateLeft(319636338, 18);
        x += y << (x & 0x1f) ^ (Integer.highestOneBit(y) ^ x);

        switch (Integer.rotateLeft(319636338, this.seed & 0x1f) & 3) {
            case 0:
                s = 319636338 - Integer.rotateRight(319636338, x & 0x1f);
                break;
            case 1:
                y = x >> (this.seed & 0x1f);
                break;
            case 2:
                s = 319636338 - (seed * x ^ (x ^ 0x130d4372));
                break;
            case 3:
                y ^= y >>> 18;
                break;
            default:
                y -= (y + y) * 77 ^ 319636338 * y;
        }

        int z = x - (p ^ x ^ x * x);
        return Integer.rotateLeft(y + y ^ s + (z + z) * 833, 13) + y ^ z;
    }

    /**
     * Another fixed-length mix of p, q and seed, ending with three passes that update r from w, s
     * and seed.
     */
    public int combineIntsAlt(int p, int q) {
        int k = q ^ p ^ this.seed;
        int h = 0x130d4157 ^ Integer.reverseBytes(k);
        int r = Integer.rotateLeft(k, 23) - (h ^ Integer.lowestOneBit(k));
        int t = r >>> (k & 0x1f) ^ r - r;
        int x = k ^ ((this.seed | r) ^ r & 0x1c5 ^ Integer.rotateLeft(t, t & 0x1f));
        int s = Integer.reverse(p) ^ r ^ t * t ^ t;
        int w = x - (s - r - (x ^ s));
        // Runs three times, with i going 2, 1, 0.
        for (int i = 3; i-- > 0; ) {
            int u = (Integer.lowestOneBit(r) ^ r) + (w ^ seed);
            r = u - (u - seed + (s << (w & 0x1f)));
        }
        return Integer.rotateLeft(s, 26) + r ^ w;
    }

    /**
     * Reads each row from right to left within its first 16 entries, skipping null rows, and folds
     * each cell into a, b and h. Each cell also sets a rotation amount through val & 0x1f. The
     * three words are packed into one long at the end.
     */
    public long hashMatrixBackward(int[][] grid) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int h = 319635635;
        int b = reversed ^ 0x130d40b3;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int d = Math.min(row.length, 16);
            for (int j = 0; j < d; j++) {
                int val = grid[i][d - 1 - j];
                a ^= Integer.highestOneBit(a) ^ h;
                int doubled = a + a;
                int c = (seed | a) ^ a & 0x177 ^ doubled;
                b = Integer.rotateRight(h, val & 0x1f) ^ c;
                // Three passes. a and b are fixed, so h is xored with the same value three times.
                for (int k = 0; k < 3; k++) {
                    h ^= doubled - b * a;
                }
                // In 32-bit wrapping arithmetic, h * a == 1 only when both are odd and each is the
                // multiplicative inverse of the other modulo 2^32.
                if (h * a == 1) {
                    b ^= a;
                } else {
                    a = b + b - (Integer.lowestOneBit(h) ^ h);
                }
            }
        }
        long u = ((long) (Integer.rotateLeft(h, 10) ^ a ^ b)) << 32;
        u = u ^ (h & 0xFFFFFFFFL);
        return u;
    }

    /**
     * A fixed mix of k and seed that ends by combining s, c and a shift of s.
     */
    public int finalizeInt(int k) {
        int a = seed ^ k;
        int b = Integer.reverse(a) ^ 0x130d42d2;
        Integer.highestOneBit(a);
        Integer.reverse(a);
        // Each pass sets a to the lowest set bit of seed, because a ^ (L ^ a) is L. For seed
        // 116050 that is 2, and for seed 0 it is 0.
        for (int i = 0; i < 4; i++) {
            a ^= Integer.lowestOneBit(seed) ^ a;
        }
        int shift = k & 0x1f;
        int u = 319635520 + ((a ^ Integer.rotateRight(b, shift)) - k);
        int v = b ^ ((0x130d42d2 | seed) ^ 0x82);
        int s;
        // & binds before ^, so the left side is the constant or'd with k, then xored with 0x240,
        // compared as a signed int.
        if (((0x130d42d2 | k) ^ 0x240) <= v) {
            int w = (k + v) * 417;
            s = w ^ (u >> shift) - (u ^ w);
        } else {
            s = 319636178 - (((u | v) ^ u & 0x399) - k * u);
        }
        int c = u + ((seed ^ u) + Integer.rotateRight(u, shift));
        return Integer.rotateLeft(s, 10) ^ c ^ s << (v & 0x1f);
    }

    /**
     * Folds up to 32 longs in order into a, b and h, then packs them into one long. Each value is
     * reduced to an int by xoring its two halves.
     */
    public long hashLongs(long[] arr4) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int h = 319636421;
        int b = reversed ^ 0x130d43c5;

        int out = (arr4 == null ? 0 : Math.min(arr4.length, 32));
        for (int i = 0; i < out; i++) {
            long val = arr4[i];
            int x = (int) (val ^ (val >>> 32));
            b += Integer.reverse(h) ^ h;
            int c = (a + seed) * 511 + (Integer.lowestOneBit(seed) ^ b) + (b - h);
            int y = c + (Integer.reverse(x) ^ h ^ b >>> (c & 0x1f));
            // Shift binds before &, so the selector is (y << shift) & 3. A shift of 0 gives y & 3,
            // a shift of 1 gives 0 or 2, and any shift of 2 or more gives 0.
            int disc = y << (h & 0x1f) & 3;
            switch (disc) {
                case 0:
                    h += (Integer.reverseBytes(h) ^ y) + (x + y);
                    break;
                case 1:
                    y += (h ^ y) - (Integer.bitCount(b) ^ h);
                    break;
                default:
                    b ^= seed * h;
                    break;
            }
            a = y + ((y | y) ^ y & 0x2ac);
        }
        int n32 = Integer.rotateLeft(h, 16) ^ a ^ b;
        long uint = h & 0xFFFFFFFFL;
        long hi = ((long) n32) << 32;
        return hi ^ uint;
    }

    /**
     * Prefixes keys and adds a hex tag, as prefixMapKeys does, but the mixing never reads the key
     * text. Each tag depends only on seed and the entry's position in iteration order. Duplicate
     * combined keys keep the later value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> raw, String p) {
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 319636134;
        int h3 = reversed ^ 0x130d42a6;

        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        String pre = p == null ? "" : p;
        for (Map.Entry<String, String> e : raw.entrySet()) {
            String k = String.valueOf(e.getKey());
            for (int i = 0; i < 4; i++) {
                // h3 ^ h3 is 0, so the test is whether h1 is non-negative.
                if ((h3 ^ h3) <= h1) h1 += h3 * h2;
                else h2 -= h3 * i - (seed + h3) * 479;
            }
            int t = h1 ^ Integer.rotateLeft(h1, seed & 0x1f) + (h1 - h2);
            h2 = (h2 + t) * 189 - (h3 ^ h3);
            h1 = (t + h3) * 699 ^ (Integer.lowestOneBit(h3) ^ h3);
            String tag = Integer.toHexString(Integer.rotateLeft(h2, 29) + h3 ^ h1);
            out.put(pre + k + tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0..10. Only buckets that receive a value appear, in
     * the order they are first hit, and each stored number is v ^ h rather than the raw value.
     */
    public Map<Integer, List<Integer>> bucketByModulo11(int[] arr) {
        int x = seed;
        int h = 0x130d4215 ^ Integer.bitCount(x);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (x + x) * 665;
            h += (h + x) * 797 + (t + x);
            int u = seed + x - (t + h) * 509 + (x + h);
            for (int k = 2; k > 0; k--) {
                int w = h ^ (x * v ^ (h ^ u));
                h = w + (((u | w) ^ u & 0x242) + (x ^ k));
            }
            // Clearing the sign bit keeps % 11 in 0..10: a mixed value of -1 gives 2147483647 % 11
            // = 1.
            int bucket = ((Integer.rotateLeft(u, 15) ^ x ^ h) & 0x7FFFFFFF) % 11;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ h);
        }
        return out;
    }

    /**
     * Like bucketByModulo11, but with 13 buckets, reading the first 32 values from last to first.
     * Each value is stored as val ^ b using the b of its own step.
     */
    public Map<Integer, List<Integer>> bucketByModulo13(int[] values) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int c = 319636300;
        int b = reversed ^ 0x130d434c;
        int n;
        if (values == null) n = 0;
        else n = Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final int val = values[n - 1 - i];
            int t = a - c * b;
            for (int j = 0; j < 4; j++) {
                c -= (c + t) * 307 + (seed + t);
            }
            b ^= (b + t) * 785 ^ t * c;
            a = t - (b - val ^ b - c);
            c ^= Integer.rotateLeft(a, c & 0x1f) ^ b * val;

            // A mixed value of -1 masks to 2147483647, and 2147483647 % 13 = 10.
            int bucket = ((Integer.rotateLeft(c, 3) - b ^ a) & 0x7FFFFFFF) % 13;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            int enc = val ^ b;
            bucketList.add(enc);
        }
        return out;
    }

    /**
     * Produces up to 64 packed longs, like deriveLongs, but with idx counting down from r - 1 to
     * 0. The index is mixed into k2 and k3, so position affects each value directly.
     */
    public List<Long> deriveLongsReversed(int n) {
        int k1 = seed ^ n;
        int bitCount = Integer.bitCount(k1);
        int k2 = 319636147;
        int k3 = bitCount ^ 0x130d42b3;
        List<Long> out = new ArrayList<>();
        int r = Math.max(0, n); r = Math.min(64, r);
        for (int i = 0; i < r; i++) {
            int idx = r - 1 - i;

            // Two passes with j going 1, 0. j is subtracted inside k2's update.
            for (int j = 2; j-- > 0; ) {
                k3 += Integer.highestOneBit(k2) ^ k3;
                k2 = k1 - j ^ k3 + k1;
            }
            k1 = seed * k2;
            int t = k2 + k1;
            k2 = (Integer.bitCount(idx) ^ k1) + t * idx;
            k3 = t ^ k2 - idx;
            long a = (long) (Integer.rotateLeft(k2, 16) - k3 ^ k1) << 32;
            long b = k2 & 0xFFFFFFFFL;
            out.add(a ^ b);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order, keyed by z ^ seed. h1, h2 and h3 carry over between
     * characters, and the result combines all three.
     */
    public int hashString(String t, int z) {
        int h1 = z ^ this.seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 319636188;
        int h3 = bitCount ^ 0x130d42dc;
        if (t == null) t = "";
        int L = Math.min(t.length(), 64);
        for (int i = 0; i < L; i++) {
            char ch = t.charAt(i);
            int x = (seed ^ h1) - (h3 + h3) * 977;
            h2 += (h2 ^ x) + Integer.rotateRight(x, x & 0x1f);
            int y = h2 << (h1 & 0x1f) ^ h1 * seed;

            if (h2 - h2 <= 28) {
                int w = h2 ^ h2 >>> (y & 0x1f);
                h2 = w - ((Integer.bitCount(ch) ^ y) - w * w);
            } else
                h1 += ch * h2 ^ seed * y;
            int u = y ^ y + y;
            h1 = h1 - (h1 + u) ^ (h2 ^ h2);
            h3 = u + (u * h1 - (u - h2));
        }
        return Integer.rotateLeft(h2, 25) - h3 ^ h1;
    }

    /**
     * Another list of up to 64 packed longs, with idx counting down. Case 3 leaves the state
     * alone, and cases 0 to 2 each change one of k2 or k3.
     */
    public List<Long> deriveLongsSecond(int n) {
        int k1 = seed ^ n;
        int reversed = Integer.reverseBytes(k1);
        int k2 = 319636414, k3 = reversed ^ 0x130d43be;
        List<Long> out = new ArrayList<>();
        int r = Math.max(0, n); r = Math.min(64, r);
        for (int i = 0; i < r; i++) {
            int idx = r - 1 - i;
            // The low two bits of the product select the case. With & 3 the value is always 0..3.
            int disc = k2 * k1 & 3;
            switch (disc) {
                case 0:
                    k2 -= (k2 + idx) * 733;
                    break;
                case 1:
                    k3 -= ((k2 | k3) ^ k2 & 0x2c1) - Integer.rotateRight(k3, seed & 0x1f);
                    break;
                case 2:
                    k3 -= (k1 ^ k1) + (k2 >>> (idx & 0x1f));
                    break;
                case 3:
                    break;
            }
            int t = Integer.rotateRight(k3, idx & 0x1f) ^ k3 - idx;
            k1 = t - (k3 - t ^ Integer.rotateRight(k3, k3 & 0x1f));
            k3 -= k3 + k2;

            long a = (long) (Integer.rotateLeft(k2, 12) ^ k1 ^ k3) << 32;
            long b = k2 & 0xFFFFFFFFL;
            out.add(a ^ b);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by ((mix & 127) + 1) / (|h1| + 1). h1 and h2 carry
     * across elements, and the low IEEE word lo feeds s1 and s2.
     */
    public double[] warpDoubles(double[] q) {
        int h2 = seed;
        int h1 = 0x130d4224 ^ Integer.reverseBytes(h2);
        int L = q == null ? 0 : Math.min(q.length, 32);
        double[] out = new double[L];
        for (int i = 0; i < L; i++) {
            double v = q[i];
            int lo = (int) Double.doubleToLongBits(v);
            // Four passes in which h2 and h1 feed each other. The element does not enter here.
            for (int j = 4; j-- > 0; ) {
                h2 ^= (h1 | h1) ^ h1 & 0x1be;
                h1 += h2;
            }
            int s1 = h1 ^ h1 - seed;
            int s2 = s1 - lo + (Integer.highestOneBit(seed) ^ s1);
            // j is only a counter here. Each pass compares h2 + s2 with s1 and then changes s1 or
            // s2.
            for (int j = 4; j-- > 0; ) {
                if (h2 + s2 >= s1) {
                    s1 -= s1 - s1 + (s1 ^ lo);
                } else {
                    s2 += h2 ^ s1;
                }
            }
            h1 = s1 - (s2 * s2 - ((s1 | s2) ^ s1 & 0x2d2));
            int w = s2 - ((seed ^ s2) + (h1 - h2));
            h2 ^= (h2 | h1) ^ h2 & 0x36f;
            double scale = ((Integer.rotateLeft(w, 29) - h1 ^ h2) & 127) + 1.0;
            double denom = Math.abs((double) h1) + 1.0;
            out[i] = (v * scale) / denom;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces, reading from the last character back to the
     * first. Joining the pieces therefore gives that prefix reversed. Every piece is non-empty,
     * and null or empty input gives an empty list.
     */
    public List<String> splitString(String q) {
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 319635965;
        int h3 = reversed ^ 0x130d41fd;

        if (q == null) q = "";
        int L = Math.min(q.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = q.charAt(L - 1 - i);
            for (int j = 2; j > 0; j--) {
                h1 += h2 >> (h2 & 0x1f);
                h2 ^= Integer.rotateLeft(h1, j & 0x1f) ^ h3 << (h1 & 0x1f);
            }
            h2 += h2 - h1;
            for (int j = 0; j < 4; j++) {
                h3 += h1 * h1 + ((h2 | h3) ^ h2 & 0x2d9);
            }
            int s2 = (h1 ^ h1 - h2 - (h1 - h3)) + h3;
            h1 = s2 + s2 * 53;
            h3 ^= seed + h3 - (h3 + ch);
            cur.append(ch);
            // A piece ends after any character for which bit 1 of the mix is 0.
            if (((Integer.rotateLeft(h2, 3) ^ h1 ^ h3) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps the trailing characters when the last one did not end a piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the first 64 characters in their original order, so joining the pieces gives that
     * prefix back. A piece ends when bit 1 of the mix is 0, and any leftover becomes the final
     * piece.
     */
    public List<String> splitStringBlocks(String q) {
        int y = seed;
        int reversed = Integer.reverseBytes(y);
        int h1 = 319636192;
        int h2 = reversed ^ 0x130d42e0;

        if (q == null) q = "";

        int L = Math.min(q.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < L; i++) {
            char ch = q.charAt(i);

            int h3 = y - ((h2 + h2) * 471 - (Integer.highestOneBit(seed) ^ h1));
            int s1 = h3 - (h3 + h3 ^ (h1 + h2) * 399);
            y = s1 + (Integer.rotateRight(s1, h2 & 0x1f) + (s1 - seed));
            h2 = (h2 >> (ch & 0x1f)) + (h2 ^ ch) - h1;

            for (int j = 2; j-- > 0; ) {
                int z = h1 - (h1 + h2) * 353;
                h1 = z - (Integer.highestOneBit(z) ^ y ^ y - h2);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(h1, 24) - h2 ^ y) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes. h1, h2 and h3 carry over, so each
     * output byte depends on every earlier input byte.
     */
    public byte[] shuffleBytes(byte[] arr, int key) {
        int h1 = key ^ this.seed;
        int reversed = Integer.reverse(h1);
        int h2 = 319635983;
        int h3 = reversed ^ 0x130d420f;

        int N = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[N];

        for (int i = 0; i < N; i++) {
            byte b = arr[i];

            int t = h3 - Integer.rotateRight(h2, seed & 0x1f);
            int u = h1 ^ (h2 >>> (h2 & 0x1f) ^ h2 + seed);
            h3 = t - ((h2 ^ u) - seed * u);
            // The rotation amount comes from the signed byte's low five bits, and the result is
            // compared as a signed int, so negative rotations fall to the else branch.
            if (Integer.rotateLeft(h2, b & 0x1f) > 17) {
                h2 ^= (h3 + h2) * 111 - (seed + h2) * 743;
            } else {
                h3 -= (u + b) * 437 ^ ((h2 | h3) ^ h2 & 0x49);
            }
            h1 = (h3 + h2) * 21;

            out[i] = (byte) (Integer.rotateLeft(h2, 1) ^ h1 ^ h3);
        }

        return out;
    }

    /**
     * Like accumulateLongs, but each packed value is subtracted, so out[i] is minus the sum of the
     * first i + 1 packed values, modulo 2^64.
     */
    public long[] accumulateLongsNegative(int[] values) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int s = 319635881;
        int k = reversed ^ 0x130d41a9;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int val = values[i];
            k += k - s;
            int b = s ^ ((s | k) ^ s & 0x2eb) - (s >>> (seed & 0x1f));
            // The selector uses only a and seed. a changes in case 2 and at the end of each step,
            // so the case can differ between steps.
            switch ((Integer.highestOneBit(seed) ^ a) & 3) {
                case 0:
                    b += Integer.rotateRight(k, seed & 0x1f);
                    break;
                case 1:
                    b = a - b ^ ((val | k) ^ k & 0xcf);
                    break;
                case 2:
                    a ^= Integer.rotateLeft(k, val & 0x1f);
                    break;
                default:
                    b = a ^ k;
                    break;
            }

            int t = a - ((k | seed) ^ k & 0x395);
            s = b - ((t | seed) ^ t & 0x244);
            a = t - (Integer.bitCount(seed) ^ s ^ t * t);

            // The whole packed value (X << 32) ^ (s & 0xffffffffL) is subtracted as one term.
            acc -= (long) (Integer.rotateLeft(s, 17) + k ^ a) << 32 ^ s & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }
}
