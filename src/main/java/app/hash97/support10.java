/*
 * Provides a set of independent seeded mixing routines that turn strings, ints, longs, doubles,
 * byte arrays, string arrays and maps into scrambled outputs: single hash values, chunked strings,
 * printable strings, keyed counts, histograms, buckets, sorted arrays and running totals. Each
 * method keeps its mixing state in local ints that it updates once per element, so an output
 * usually depends on the element and on every element walked before it. Apart from locals, the
 * only instance value any method reads is the public seed field, which every method reads at call
 * time. Inputs are capped at 32 array elements, 64 characters, 64 generated values or 16 matrix
 * rows and columns, and null arrays, strings and maps are treated as empty.
 */
package app.hash97;

import app.hash48.SeededHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * No method reads baseKey; seed is the one instance value the methods read, so changing it on an
 * instance changes the outputs of all later calls on that instance.
 */
public final class support10 {
    public final long baseKey;
    /**
     * Public and not final, so callers may reassign it between calls; each method reads it afresh
     * whenever it uses it.
     */
    public int seed = 747030;

    public support10() {
        // baseKey is final, so this constructor is the only place it can be assigned; seed keeps
        // its field initializer.
        baseKey = 711523653L;
    }

    /**
     * Builds a new insertion-ordered map whose keys are salt, then the key text, then a hex tag
     * from a state chained across entries, so each tag depends on every earlier entry in src's
     * iteration order. Keys and values both go through String.valueOf, so a null key or value
     * becomes the text "null". When two entries end up with the same mixed key, the later put
     * replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String salt) {
        int a = seed;
        int b = 711524024;
        int c = Integer.reverse(a) ^ 0x2A68FEB8;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns the empty map at once, before the salt check below runs.
        if (src == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int d = k.hashCode();
            b = (c * a + (a + seed)) ^ b;
            int f = a - (b ^ seed);
            int g = (f | f) ^ (f & 0x00000244);
            for (int i = 0; i < 2; i++) {
                // Unsigned shift by b's low five bits: q >= g holds exactly when the shift count
                // is zero or g is zero or negative. Example: g = 100 with a count of 2 gives q =
                // 25, so the else branch runs.
                int q = g >>> (b & 31);
                if (q >= g) {
                    b += f * f;
                } else {
                    b = (b | f) ^ (f & 0x00000353);
                }
            }
            int h = Integer.rotateLeft(g, d & 31);
            a = (f - f * f) ^ Integer.reverseBytes(d) ^ h;
            c = g + ((a | b) ^ (a & 0x0000038E));
            // Integer.toHexString prints the value as unsigned with no leading zeros, so the tag
            // is 1 to 8 lowercase digits; 255 gives "ff" and -1 gives "ffffffff".
            String mixed = salt + k + Integer.toHexString(Integer.rotateLeft(b, 23) ^ a ^ c);
            out.put(mixed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one mixed int per element for the first 32 elements; b carries y plus the element
     * into the next step, so reordering the input changes that output and all later ones. A null
     * array yields an empty array.
     */
    public int[] mixIntArray(int[] in) {
        int a = seed;
        int b = 711524013;
        int c = Integer.reverseBytes(a) ^ 0x2A68FEAD;
        int d = 0;
        // Caps the work: a 40-element input gives a 32-element output and its last 8 elements are
        // never read.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        while (d < n) {
            int v = in[d];
            int k = c & 31;
            a = a + b - (b << k);
            int x = b ^ ((c | c) ^ (c & 0x000000DA) ^ (a * v));
            // Keeping the two low bits gives a value from 0 to 3 that selects one of the update
            // rules.
            int branch = (a * x) & 3;
            if (branch == 0) x = x * v;
            else if (branch == 1) c = c - (c * x);
            else if (branch == 2) x = x + ((x ^ seed) + Integer.rotateRight(a, seed & 31));
            else if (branch == 3) a = Integer.rotateRight(a, k);
            else c = c - seed;
            int z = x ^ (seed * c);
            int y;
            // Integer.reverse mirrors the bit order of z; the signed compare against the raw
            // element chooses between the two rules for y.
            if ((Integer.reverse(z) ^ z) > v) {
                a = a ^ (((a | c) ^ (a & 0x000002A0)) - (a ^ c));
                y = z + (a >>> (a & 31));
            } else {
                y = (seed * a) ^ (c + a);
            }
            b = y + v;
            // The output mixes the carried b with a and c, so each entry reflects the state after
            // this element.
            out[d] = Integer.rotateLeft(b, 13) ^ a ^ c;
            d++;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, closing a chunk after the current
     * character whenever the mixed value has bits 0 and 2 clear. Joined in order, the chunks
     * rebuild that prefix exactly, and no chunk is ever empty; a null or empty string gives an
     * empty list.
     */
    public List<String> splitWords(String s) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x2A68FE93;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = a ^ ((a + a) * 499);
            a = d - (d + ch) * 759;
            c ^= a ^ c;
            int j = 4;
            do {
                c ^= (a >>> (a & 31)) != c ? Integer.bitCount(ch) ^ c : (c << (j & 31)) + c * a;
            } while (--j > 0);
            sb.append(ch);
            // Mask 5 tests bits 0 and 2: a value of 3 keeps the chunk open (3 & 5 = 1), while 10
            // closes it (10 & 5 = 0).
            if ((((Integer.rotateLeft(711523987, 18) + c) ^ a) & 5) == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        // Flushes the trailing partial chunk so no characters are lost; if the last character
        // closed a chunk, sb is already empty and nothing is added.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds up to the first 32 longs into one long, walking them from the last of those back to
     * the first; a null or empty array returns the packed starting state.
     */
    public long foldLongs(long[] in) {
        int a = seed;
        int b = 711524254;
        int c = Integer.bitCount(a) ^ 0x2A68FF9E;
        int i = 0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        while (i < n) {
            // Reads backwards: with 5 elements, i = 0 reads in[4] and i = 4 reads in[0].
            long v = in[n - 1 - i];
            // Folds 64 bits to 32 by XORing the halves, e.g. 0x0000000100000002 gives 1 ^ 2 = 3;
            // the low five bits of that fold set the shift amount k.
            int mix = (int)(v ^ (v >>> 32));
            int k = mix & 31;
            c = b << k;
            b = b * c;
            int d = a - (a ^ c);
            int t = (seed * b) & 3;
            switch (t) {
                case 0:
                case 2:
                    break;
                case 1: c ^= d * b - (d - mix); break;
                case 3: c -= d ^ d; break;
                default: b -= (d + mix) ^ (b + mix);
            }
            a = b << k;
            i++;
        }
        // Packs two ints: the mixed value fills the high 32 bits and b is masked with 0xFFFFFFFFL
        // so its sign does not spread. Without the mask, b = -1 would widen to all ones and invert
        // the high half; with it, the low half is 0xFFFFFFFF and the high half is untouched.
        return ((long) (Integer.rotateLeft(b, 14) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Spreads the first 64 characters over 7 bins, adding a weight of 1 to 4 per character, so the
     * bin total lies between n and 4n; a 10-character string adds up to between 10 and 40. A null
     * or empty string gives seven zeros.
     */
    public int[] histogramSlots(String s) {
        int a = seed;
        int b = 711524114;
        int c = Integer.reverse(a) ^ 0x2A68FF12;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int k = c & 31;
            Integer.rotateRight(b, k);
            for (int j = 0; j < 4; j++) {
                a += seed + b + ((c + c) * 217);
            }
            int d = b + ((a + c) * 253 + Integer.rotateRight(a, k));
            int e = c + ((d | ch) ^ (d & 0x0000013A));
            a = e - seed;
            c = e + (a + e);
            b = d ^ (d << (ch & 31));
            int mix = (Integer.rotateLeft(b, 2) + c) ^ a;
            // Clearing the sign bit before % 7 keeps the index in 0 to 6: mix = -8 masks to
            // 2147483640, and 2147483640 % 7 is 1, whereas -8 % 7 is -1 and would index out of
            // bounds. The weight (c & 3) + 1 is 1 to 4.
            bins[(mix & 0x7FFFFFFF) % 7] += (c & 3) + 1;
        }
        return bins;
    }

    /**
     * Generates min(64, max(0, count)) longs from a state that starts at seed ^ count, so a
     * different count gives a different sequence rather than a longer copy of the same one. idx
     * counts down from n - 1 to 0 and enters the mixing.
     */
    public List<Long> generateLongSequence(int count) {
        int a = seed ^ count;
        int b = Integer.reverse(a) ^ 0x2A68FFD8;
        int c = 711524312;
        List<Long> out = new ArrayList<>();
        // Clamps the length: count -5 gives an empty list, 100 gives 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int d = c + (c + idx);
            int e = b + ((d + idx) * 289 - seed * a);
            c = d + ((d + 1) * 211);
            if (e - c > idx) {
                e = e - ((e >> (e & 31)) ^ (c * idx));
                c = c - (c - a);
            } else {
                a = a - (Integer.rotateLeft(a, a & 31) ^ (c * a));
            }
            int f = e ^ seed;
            b = f - (((c + idx) * 179) ^ (f ^ a));
            a = a + ((idx * a) ^ (Integer.reverse(idx) ^ c));
            // Same high/low packing as foldLongs, with c masked into the low 32 bits.
            out.add(((long) ((Integer.rotateLeft(c, 22) - b) ^ a) << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Maps one int to another in a fixed number of steps with no loops; the result depends only on
     * v and seed.
     */
    public int mixInt(int v) {
        int m = seed ^ v;
        int key = Integer.reverseBytes(m) ^ 0x2A68FDA1;
        int n2 = 711523745 * v;
        int r = m ^ Integer.rotateLeft(n2, m & 31);
        // The two low bits pick a rule: 0 and 1 have their own cases, while 2 and 3 both fall to
        // default.
        int branch = (Integer.reverse(v) ^ n2) & 3;
        int t;
        switch (branch) {
            case 0: t = n2 + (seed * n2); break;
            case 1: t = n2 + (r * v); break;
            default: t = n2 - (r - r);
        }
        int q = r - (t * v - (t + t) * 673) - (v + t) * 311;
        // All steps use wrapping int arithmetic, so every v, Integer.MIN_VALUE included, yields a
        // result without exceptions.
        return (Integer.rotateLeft(t, 16) - key) ^ q;
    }

    /**
     * Produces one byte per input byte for the first 32 bytes, with the state started from seed ^
     * salt and carried from byte to byte; a null array gives an empty one.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int a = seed ^ salt;
        int b = Integer.reverse(a) ^ 0x2A68FFF6;
        int c = 711524342;
        int i = 0;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        while (i < n) {
            byte v = data[i];
            b = (b + c) ^ (c >>> (seed & 31));
            c = c ^ (((seed | a) ^ (a & 0x0000031E)) - (v * b));
            a = a - ((b >> (c & 31)) - ((a + a) * 907));
            int j = 4;
            // Each of four rounds scales c and shifts a right without sign by seed's low five
            // bits, so a is non-negative after the first round unless that shift count is zero.
            while (j > 0) {
                int tmp = seed & 31;
                c = c + ((c + c) * 857);
                a = a >>> tmp;
                j--;
            }
            // The byte cast keeps only the low 8 bits of the mixed int, e.g. 0x1234 becomes 0x34.
            out[i] = (byte)((b + Integer.rotateLeft(c, 29)) ^ a);
            i++;
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the total of the packed parts for elements 0 to i, so out[0]
     * is the first part alone; long addition wraps on overflow.
     */
    public long[] cumulativeLongs(int[] a) {
        int x = seed;
        int y = 711524609;
        int z = Integer.reverseBytes(x) ^ 0x2A690101;
        int i = 0;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long c = 0L;
        while (i < n) {
            int v = a[i];
            x = x - (z >>> (y & 31));
            z = z + (x ^ z);
            y = x * z;
            int m = ((y + z) * 281) & 3;
            // m is 0 to 3 after the mask, so default runs only for 3.
            switch (m) {
                case 0: z = z + (x - y - ((x | z) ^ (x & 0x000002A9))); break;
                // z ^ z is 0, so this case resets z.
                case 1: z = z ^ z; break;
                case 2: x = x - (v + z + (y >> (seed & 31))); break;
                default: x = x + (Integer.lowestOneBit(seed) ^ y);
            }
            // Same high/low packing as foldLongs, with y in the low half.
            long part = ((long) (Integer.rotateLeft(y, 31) ^ x ^ z) << 32) ^ (y & 0xFFFFFFFFL);
            c = c + part;
            out[i] = c;
            i++;
        }
        return out;
    }

    /**
     * Same chunking contract as splitWords: first 64 characters, no empty chunks and the
     * concatenation rebuilds the prefix, but with its own state update and a split test on b, c
     * and a.
     */
    public List<String> splitTokens(String s) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x2A690060;
        int b = 711524448;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Four rounds fold ch into b; the round index j also sets how far a is shifted in each
            // round.
            for (int j = 0; j < 4; j++) {
                b = (b ^ ((b + b) * 807 + (b - ch))) + (seed * c - (a >>> (j & 31)));
            }
            int k = c & 31;
            int d = (c >> k) - (b << (seed & 31));
            b = d - (Integer.rotateLeft(d, k) ^ (seed ^ d));
            c = (a + b) * 107 + (Integer.lowestOneBit(ch) ^ b);
            sb.append(ch);
            if ((((Integer.rotateLeft(b, 27) + c) ^ a) & 5) == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Computes the greatest common divisor of two positive numbers derived from the inputs and
     * XORs it with mixing state, so the result is not the plain gcd of a0 and b0.
     */
    public long mixedGcd(int a0, int b0) {
        int a = seed ^ a0 ^ b0;
        int m = Integer.bitCount(a) ^ 0x2A68FD89;
        int d = m ^ (((0x2A68FD89 | seed) ^ 8) - (m + m) * 263);
        int b = d - (seed + d);
        for (int i = 0; i < 2; i++) {
            b = Integer.rotateLeft(a, a0 & 31);
            a = a + Integer.rotateLeft(711523721, b & 31);
        }
        // Widening to long before Math.abs matters: for a0 = Integer.MIN_VALUE the int abs stays
        // negative, while the long abs is 2147483648. Adding (a & 0xFF) + 1 keeps x at least 1.
        long x = Math.abs((long) a0) + (a & 0xFF) + 1L;
        // y is |b0| + 18, so it is never zero and the loop below runs at least once.
        long y = Math.abs((long) b0) + 17 + 1L;
        // Euclid's algorithm
        while (y != 0) {
            // Worked case: x = 12, y = 18 steps through (18, 12), (12, 6) and (6, 0), ending with
            // x = 6.
            long t = x % y;
            x = y; y = t;
        }
        // The int operand is sign-extended to long before the XOR, so a negative mix flips all
        // upper 32 bits of the gcd as well as setting the lower ones.
        return x ^ (a ^ Integer.rotateLeft(1423047441, 26) ^ b);
    }

    /**
     * Produces min(64, max(0, count)) longs; in each step the two inner rounds multiply a by seed
     * and fold in d, which counts down from n - 1 to 0.
     */
    public List<Long> generateLongList(int count) {
        int a = seed ^ count;
        int b = 711524190;
        Integer.bitCount(a);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int d = (n - 1 - i);
            // The shift is arithmetic, so a negative a stays negative before the XOR term is
            // subtracted.
            a = (a >> (b & 31)) - (a ^ b);
            for (int k = 0; k < 2; k++) {
                b = b ^ (a - d);
                a = a * seed;
            }
            int hi = a ^ (Integer.rotateLeft(b, 26) - ((a | a) ^ (a & 0x0000031F)));
            // Same high/low packing as foldLongs, with b in the low half.
            out.add(((long) hi << 32) ^ (b & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Maps the first 64 characters to the same number of printable characters, one per input
     * character in input order; a null or empty string gives "".
     */
    public String mixToPrintable(String s) {
        int a = seed;
        int b = 711523734;
        int c = Integer.reverse(a) ^ 0x2A68FD96;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = c ^ (Integer.lowestOneBit(ch) ^ c);
            b -= (Integer.bitCount(d) ^ d) + (Integer.reverse(ch) ^ b);
            Integer.rotateRight(d, seed & 31);
            for (int t = 0; t < 2; t++) {
                a ^= (Integer.lowestOneBit(b) ^ a) - (Integer.reverse(b) ^ b);
            }
            c = b - ch - (a - ch);
            for (int u = 2; u > 0; u--) {
                a -= b * seed;
                c ^= Integer.lowestOneBit(seed) ^ b ^ (a - a);
            }
            // Masking to 6 bits and adding 32 gives codes 32 to 95, from space through underscore;
            // a mixed value of 65 gives 1 + 32 = 33, an exclamation mark.
            sb.append((char) ((((Integer.rotateLeft(b, 25) + c) ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 doubles by (s + 1) / (|c| + 1), where s and c come from state
     * carried between elements; a null array gives an empty one.
     */
    public double[] scaleDoubles(double[] in) {
        int a = seed;
        int b = 711524068;
        int c = Integer.bitCount(a) ^ 0x2A68FEE4;
        int i = 0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        while (i < n) {
            double v = in[i];
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so doubles
            // differing only in sign, exponent or upper mantissa bits feed the same value into the
            // mix.
            int bits = (int)Double.doubleToLongBits(v);
            int d = b + (Integer.bitCount(b) ^ c);
            int e = c + (d + bits);
            c = e - Integer.rotateLeft(a, e & 31);
            // Integer.highestOneBit(c) ^ c clears c's top set bit; the result is compared with the
            // element's bits to pick how b and c change.
            if ((Integer.highestOneBit(c) ^ c) < bits) {
                b = d - (a + seed);
                c -= c >>> (seed & 31);
            } else {
                b = d ^ Integer.rotateRight(d, a & 31);
            }
            // s is masked to 0 to 127, so the multiplier s + 1 ranges from 1 to 128.
            double s = (Integer.rotateLeft(b, 10) ^ a ^ c) & 127;
            // c is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 and
            // the divisor is always at least 1. Example: v = 2.0, s = 3, c = -7 gives 2.0 * 4 / 8
            // = 1.0. NaN stays NaN and infinities keep their sign.
            out[i] = v * (s + 1.0) / (Math.abs((double) c) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Running sums like cumulativeLongs with its own state rules; out[i] adds the packed part of
     * element i to out[i - 1].
     */
    public long[] accumulateLongs(int[] a) {
        int x = seed;
        int y = 711524543;
        int z = Integer.reverseBytes(x) ^ 0x2A6900BF;
        int i = 0;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long c = 0L;
        while (i < n) {
            int v = a[i];
            // y ^ (y ^ z) equals z, so y takes z's value here.
            y = y ^ (y ^ z);
            // z * z wraps on overflow, so the square can be negative and this test does not follow
            // from z's magnitude.
            if (z * z > x) {
                z = z + (((z + v) * 369) ^ ((x | v) ^ (x & 0x0000003C)));
                x = x + Integer.rotateLeft(z, v & 31);
            } else {
                y = (y + v) * 401 + seed * z;
            }
            x = x ^ (y << (seed & 31));
            z = z ^ (z - x - y * y);
            int j = 4;
            while (j > 0) {
                // In each of four rounds z drops by the rotated term when the masked value is
                // below z, and by x - x, which is 0, otherwise.
                z -= ((x | z) ^ (x & 0x0000013C)) < z ? Integer.rotateLeft(x, z & 31) ^ (Integer.reverse(v) ^ x) : x - x;
                j--;
            }
            // Same high/low packing as foldLongs, added onto the running total c.
            c = c + (((long) ((Integer.rotateLeft(y, 16) - z) ^ x) << 32) ^ (y & 0xFFFFFFFFL));
            out[i] = c;
            i++;
        }
        return out;
    }

    /**
     * Emits one printable character (codes 32 to 95) per character of the first 64, walking that
     * prefix backwards; a 100-character string is read from index 63 down to 0, not from its last
     * 64 characters.
     */
    public String mixReverseString(String s) {
        int a = seed;
        int b = 711524518;
        int c = Integer.reverseBytes(a) ^ 0x2A6900A6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // k comes from the character's low five bits, so both the rotation of c and the shift
            // of b depend directly on the character.
            int k = ch & 31;
            a = a ^ (((a + a) * 729) + Integer.rotateLeft(c, k));
            int d = b + (c + c);
            int e = Integer.reverse(ch) ^ c;
            int f = c ^ Integer.lowestOneBit(seed) ^ e;
            b = d + ((seed | d) ^ (d & 0x00000388));
            c = f + ((Integer.highestOneBit(a) ^ a) - (b >> k));
            // Two rounds with r = 1 and then 0, so the round index also enters b.
            for (int r = 1; r >= 0; r--) {
                a -= c + b;
                b = ((b + a) * 313) ^ ((b + r) * 53);
            }
            sb.append((char) ((((Integer.rotateLeft(b, 19) + c) ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Generates min(64, max(0, count)) longs from state started at seed ^ count; the forward index
     * i feeds f and the rotation of a.
     */
    public List<Long> generateMixedLongs(int count) {
        int a = seed ^ count;
        int b = 0x2A68FFEB ^ Integer.reverseBytes(a);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // This loop has an empty body, so it changes no state.
            for (int j = 0; j < 2; j++) {
            }
            int d = (a + b) * 465 - Integer.rotateRight(a, seed & 31);
            int e = b + ((d + a) ^ (d ^ b));
            int f = e + ((a + e) * 587 + ((a | i) ^ (a & 0x00000165)));
            int g = d - ((f ^ a) - Integer.rotateRight(a, i & 31));
            b = f ^ (Integer.bitCount(a) ^ g);
            int x;
            // a ^ a is 0, so the first branch runs exactly when a is positive.
            if ((a ^ a) < a) {
                x = g + (a + g + (g - b));
            } else {
                x = g - ((b - g) ^ (g ^ g));
            }
            // Same high/low packing as foldLongs, with x in the low half.
            out.add(((long) ((Integer.rotateLeft(x, 8) - b) ^ a) << 32) ^ (x & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Single-pass int-to-int mix of v with seed, using one three-way switch and one two-way branch
     * and no loops.
     */
    public int reverseMix(int v) {
        int a = seed ^ v;
        int b = Integer.reverse(a) ^ 0x2A68FDFC;
        int c = a - ((b << (v & 31)) + (711523836 + seed) * 21) - ((b ^ v) - Integer.rotateRight(b, b & 31));
        int d = Integer.reverse(c) ^ b;
        int e = d ^ ((d + v) * 279);
        // Two low bits choose the rule: 0 and 1 have their own cases, while 2 and 3 fall to
        // default.
        int branch = ((e | b) ^ (e & 0x00000159)) & 3;
        switch (branch) {
            case 0: e = e - (((e | c) ^ (e & 0x000002E3)) - (c + b)); break;
            case 1: c = c - ((v | b) ^ (b & 0x000001F9)); break;
            default: b = b - (e >> (e & 31));
        }
        // Compares the masked value of e against 13 to choose whether e or c takes the last
        // update.
        if (((e | 1) ^ (e & 0x000001B4)) >= 13) {
            e = e + ((e >> (c & 31)) ^ (b * c));
        } else {
            c = c ^ ((c | e) ^ (c & 0x0000031B));
        }
        return (Integer.rotateLeft(e, 15) + b) ^ c;
    }

    /**
     * Counts derived keys from the first 32 strings: each key is the trimmed string followed by a
     * hex tag of 0 to 1f from state chained across positions, so equal strings at different
     * positions can get different tags and be counted apart. The map keeps first-appearance order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int a = seed;
        int b = 0x2A68FFDE ^ Integer.reverse(a);
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            if (k != null) k.hashCode();
            a ^= Integer.rotateLeft(a, a & 31);
            int d = b + a + (b - seed);
            Integer.rotateRight(d, seed & 31);
            for (int j = 0; j < 3; j++) {
                b -= a >>> (a & 31);
            }
            // A null element gives an empty prefix, so its key is just the tag, e.g. "1a"; the tag
            // has one or two lowercase hex digits.
            String s = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString(((Integer.rotateLeft(d, 17) + b) ^ a) & 0x1F);
            Integer prev = out.get(s);
            // New keys start at 1 and repeats increment; keys compare as whole strings, so
            // different prefixes whose text plus tag is equal share one count.
            out.put(s, (prev == null ? 1 : prev + 1));
        }
        return out;
    }

    /**
     * Derives one mixed int per element of the first 32 and sorts those derived values, not the
     * inputs, with insertion sort, descending when desc is true; a null array gives an empty one.
     */
    public int[] sortInts(int[] a, boolean desc) {
        int x = seed;
        int y = 711524636;
        int z = Integer.reverse(x) ^ 0x2A69011C;
        int i = 0;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        while (i < n) {
            int v = a[i];
            int k = y - x * z;
            // The shift of z by seed's low five bits is compared with x to choose whether k or x
            // is updated.
            if ((z << (seed & 31)) > x) {
                k += z - v - ((z | z) ^ (z & 0x00000337));
            } else {
                x ^= z << (k & 31);
            }
            x = x + ((x | k) ^ (x & 0x0000000D) ^ Integer.rotateLeft(k, v & 31)) - ((z * k) ^ Integer.rotateLeft(k, k & 31));
            y = k ^ (z + k);
            // The two low bits of z - seed choose one of four update rules.
            int branch = (z - seed) & 3;
            if (branch == 0) {
                x ^= v * x + (z + z);
            } else if (branch == 1) {
                x += (y + z) * 853 + (y ^ seed);
            } else if (branch == 2) {
                z += (y + x) * 773 - (y - v);
            } else {
                x ^= (v + z) * 19 - ((y | y) ^ (y & 0x000002A9));
            }
            out[i] = (Integer.rotateLeft(y, 17) - z) ^ x;
            i++;
        }
        // simple insertion sort
        for (int j = 1; j < n; j++) {
            int key = out[j];
            int k = j - 1;
            // The strict comparison shifts only elements that must move, so equal values keep
            // their order and the sort is stable. Ascending [3, 1, 2]: j = 1 moves 3 right giving
            // [1, 3, 2]; j = 2 moves 3 again giving [1, 2, 3].
            while (k >= 0 && (desc ? (out[k] < key) : (out[k] > key))) {
                out[k + 1] = out[k];
                k--;
            }
            // k + 1 is the slot just after the last element that stayed put, and it is 0 when key
            // belongs at the front.
            out[k + 1] = key;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters read from index n - 1 down to 0, starting from seed ^ salt; a
     * null or empty string returns the mix of the starting state alone.
     */
    public int hashStringWithSeed(String s, int salt) {
        int a = seed ^ salt;
        int b = Integer.bitCount(a) ^ 0x2A68FE26;
        int c = 711523878;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // A fresh two-element array per character holds two values derived from a, one used in
            // each inner round.
            int[] parts = new int[2];
            int k = a | b;
            parts[0] = (a & 0x000003D2) ^ k;
            parts[1] = a - seed;
            for (int f = 0; f < 2; f++) {
                c = c - ((a * c) - (parts[f] * c));
            }
            // The wrapping multiply by b and the added a * a spread the current a through c before
            // the character is folded into a.
            c = ((c ^ Integer.rotateLeft(a, c & 31)) * b) + (a * a);
            a = a + ((c - ch) ^ (k ^ (b & 0x000003DE)));
        }
        return (Integer.rotateLeft(c, 14) - b) ^ a;
    }

    /**
     * Like mixedGcd: takes the gcd of |a0| + (g & 0xFF) + 1 and |b0| + (e & 0xFF) + 1 and XORs it
     * with mixing state.
     */
    public long mixedGcdAlt(int a0, int b0) {
        int b = Integer.bitCount(a0 ^ b0 ^ seed) ^ 0x2A68FFC6;
        int a = Integer.lowestOneBit(seed) ^ b;
        int g = a - b + a * seed;
        int c = 711524294 - ((b & 0x00000143) ^ (b | seed));
        int d = (g + c) ^ (seed + g);
        int e = c - (c << (g & 31));
        Integer.rotateLeft(e, e & 31);
        for (int i = 0; i < 4; i++) {
            g -= Integer.rotateRight(g, g & 31);
        }
        if (Integer.rotateRight(g, a0 & 31) >= e) {
            g -= seed ^ e;
            e += (e + e) * 629 - (g - e);
        } else {
            d = (g | g) ^ (g & 0x00000055);
        }
        // Both operands are at least 1, so y starts nonzero and the loop ends; for a0 = b0 = 0
        // each lies between 1 and 256.
        long x = Math.abs((long) a0) + (g & 0xFF) + 1L;
        long y = Math.abs((long) b0) + (e & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0) { long t = x % y; x = y; y = t; }
        // Same sign-extended XOR as mixedGcd, so a negative mix also flips the upper 32 bits.
        return x ^ (g ^ (Integer.rotateLeft(e, 1) - d));
    }

    /**
     * Same counting contract as countTrimmedKeys with its own state rule; here each string's
     * hashCode also feeds the state, with null counting as 0.
     */
    public Map<String, Integer> countHexKeys(String[] keys) {
        int a = seed;
        int b = 711524498;
        int c = Integer.bitCount(a) ^ 0x2A690092;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int d = k == null ? 0 : k.hashCode();
            int e = b - (c ^ b);
            int f = e ^ (Integer.lowestOneBit(c) ^ e) ^ ((seed + c) * 141);
            if ((Integer.lowestOneBit(a) ^ f) >= f) {
                // c ^ c is 0, so c becomes f rotated right by the hash's low five bits.
                c = c ^ c ^ Integer.rotateRight(f, d & 31);
                b = f - (((c | a) ^ (c & 0x00000300)) - (f - seed));
            } else {
                b = c >>> (f & 31);
            }
            // As in countTrimmedKeys, the key is the trimmed text plus a one- or two-digit tag
            // from 0 to 1f.
            String s = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 27) ^ a ^ c) & 0x1F);
            Integer prev = out.get(s);
            out.put(s, (prev == null ? 1 : prev + 1));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs; a, b and c are all rewritten each step, and the
     * index i enters e, b and the unsigned shift of b.
     */
    public List<Long> generateTaggedLongs(int count) {
        int a = seed ^ count;
        int b = 711524141;
        int c = Integer.bitCount(a) ^ 0x2A68FF2D;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int d = c ^ Integer.rotateRight(b, c & 31);
            int e = a - (d - a + seed * a);
            int f;
            if (e - e != 23) {
                e += d * i;
                f = d + ((d | b) ^ (d & 0x0000015C));
            } else {
                f = d ^ ((d + e) * 547);
            }
            b -= e - e - (f + i);
            // Runs once with j = 1, so Integer.reverseBytes(j - 1) is 0 and the else rule reduces
            // to b ^ (e + e).
            for (int j = 1; j > 0; j--) {
                if (((f | f) ^ (f & 0x000002EF)) == b) {
                    e += e << (b & 31);
                } else {
                    b = b ^ Integer.reverseBytes(j - 1) ^ (e + e);
                }
            }
            a = e + ((f * b) ^ (b >>> (i & 31)));
            c = (a >>> (a & 31)) ^ ((a + a) * 979);
            // Same high/low packing as foldLongs, with b in the low half.
            out.add(((long) ((Integer.rotateLeft(b, 16) + c) ^ a) << 32) ^ (b & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Same chunking contract as splitWords, but a chunk closes when bits 1 and 2 of the mixed
     * value are clear: 9 closes it (9 & 6 = 0), 2 does not.
     */
    public List<String> splitSegments(String s) {
        int a = seed;
        int b = 711524165;
        int c = Integer.reverseBytes(a) ^ 0x2A68FF45;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = b - (((seed | b) ^ (b & 0x000003A2)) + (b + b) * 413);
            int k = 4;
            do {
                c ^= Integer.bitCount(c);
                d += Integer.rotateRight(d, a & 31);
            } while (--k > 0);
            b = d ^ ((a - c) ^ ((d | ch) ^ (d & 0x000003A1)));
            a = ((b + c) * 261) ^ (c - b);
            sb.append(ch);
            if ((((Integer.rotateLeft(b, 28) + c) ^ a) & 6) == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns running differences: out[i] is 0 minus the packed parts of elements 0 to i, so
     * out[0] is the negated first part; long subtraction wraps.
     */
    public long[] generateReversedLongs(int[] a) {
        int x = seed;
        int y = 711523750;
        int z = Integer.bitCount(x) ^ 0x2A68FDA6;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long c = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int d = x + (x + v) * 449;
            x = d + ((Integer.highestOneBit(d) ^ z) - Integer.rotateLeft(y, z & 31));
            for (int j = 0; j < 3; j++) {
                z = Integer.lowestOneBit(z) ^ y;
            }
            int k = 3;
            // Three rounds XOR v into y, which nets to y ^ v since the count is odd, while x is
            // scaled in each round.
            do {
                y = y ^ v;
                x = x + (x + z) * 91;
            } while (--k > 0);
            y ^= (y + x) * 161 - (Integer.bitCount(z) ^ z);
            // Same high/low packing as foldLongs, subtracted from the running total c.
            c = c - (((long) ((Integer.rotateLeft(y, 6) - z) ^ x) << 32) ^ (y & 0xFFFFFFFFL));
            out[i] = c;
        }
        return out;
    }

    /**
     * Third gcd variant: the operands are |a0| + (c & 0xFF) + 1 and |b0| + (e & 0xFF) + 1, both at
     * least 1, and the gcd is XORed with c, a rotated e and d.
     */
    public long mixedGcdLarge(int a0, int b0) {
        int[] parts = new int[2];
        int a = a0 ^ b0 ^ seed;
        int y = 711524154;
        int jitter = Integer.bitCount(a) ^ 0x2A68FF3A;
        int x = jitter - ((jitter - seed) ^ ((a | a0) ^ (a & 0x00000362)));
        // parts keeps two values derived from x before the loop changes it, so both rounds use the
        // x from before the loop.
        parts[0] = x - 711524154;
        parts[1] = x ^ 0x2A68FF3A;
        for (int i = 0; i < 2; i++) {
            x += 711524154 - parts[i];
        }
        for (int k = 4; k > 0; k--) {
            // The wrapping product (y + x) * 883 is compared with a to choose whether x or y takes
            // each of the four updates.
            if ((y + x) * 883 > a) {
                x ^= Integer.rotateRight(x, a & 31) ^ (seed + x);
            } else {
                y ^= x + a;
            }
        }
        int b = (a >> (x & 31)) ^ (Integer.bitCount(a) ^ y);
        int c = a + (a + a0 + (y + y));
        int d = b - (Integer.lowestOneBit(y) ^ y);
        int e = y - (seed ^ c);
        long u = Math.abs((long) a0) + (c & 0xFF) + 1L;
        long v = Math.abs((long) b0) + (e & 0xFF) + 1L;
        // Euclid's algorithm
        while (v != 0) { long t = u % v; u = v; v = t; }
        // The int operand is sign-extended before the XOR, as in mixedGcd.
        return u ^ (c ^ Integer.rotateLeft(e, 27) ^ d);
    }

    /**
     * Generates min(64, max(0, count)) longs from b and c, with b started from seed ^ count; four
     * rounds subtract e * c from b in each step.
     */
    public List<Long> generateNegatedLongs(int count) {
        int b = Integer.reverseBytes(seed ^ count) ^ 0x2A690045;
        int c = 711524421;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int d = ((c | b) ^ (c & 0x000002EE)) - (b - i);
            int e = d - ((Integer.bitCount(seed) ^ d) - (b + d));
            Integer.rotateLeft(b, e & 31);
            Integer.rotateLeft(e, b & 31);
            for (int j = 0; j < 4; j++) {
                b -= e * c;
            }
            int f = e - b * i;
            // The two low bits of f - b choose one of four rules; the first three change c, the
            // last changes f.
            int branch = (f - b) & 3;
            if (branch == 0) {
                c ^= Integer.reverseBytes(f);
            } else if (branch == 1) {
                c ^= (f + b) * 793;
            } else if (branch == 2) {
                c ^= (b * b) ^ (f >> (c & 31));
            } else {
                f += b + i + (f << (seed & 31));
            }
            // Same high/low packing as foldLongs, with c in the low half.
            out.add(((long) (f ^ Integer.rotateLeft(c, 31) ^ b) << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Produces one byte per input byte for the first 32; a stays at seed ^ salt for the whole call
     * while c carries from byte to byte.
     */
    public byte[] mixBytesReverse(byte[] data, int salt) {
        int a = seed ^ salt;
        Integer.reverseBytes(a);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int c = 711523811;
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // a >>> (a & 31) is non-negative unless the shift count is zero.
            int b = a >>> (a & 31);
            int d = c - (Integer.rotateRight(a, seed & 31) - (a + c));
            c = (d & 0x0000026E) ^ (d | d);
            Integer.bitCount(c);
            for (int j = 0; j < 3; j++) {
                b ^= (b + b) * 965;
            }
            for (int j = 0; j < 2; j++) {
                b = b * a + (c ^ Integer.reverse(b));
                c = a - b;
            }
            // The byte cast keeps the low 8 bits of the mix of b, rotated c and a.
            out[i] = (byte)(b ^ (Integer.rotateLeft(c, 3) ^ a));
        }
        return out;
    }

    /**
     * Produces one byte per input byte for the first 32; the byte value enters t and c, and a, b
     * and c carry to the next byte.
     */
    public byte[] mixBytesChain(byte[] in, int salt) {
        int a = seed ^ salt;
        int b = Integer.bitCount(a) ^ 0x2A68FE42;
        int c = 711523906;
        int i = 0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        while (i < n) {
            byte v = in[i];
            int d = c + (b - seed);
            int t = d + (d + d - (a + v));
            int loop = 1;
            // The loop counter starts at 1, so this body runs exactly once per byte.
            while (loop > 0) {
                t += (t + v) ^ ((a | a) ^ (a & 0x00000226));
                b += (t + a) * 587;
                loop--;
            }
            int e = t - (Integer.reverseBytes(t) ^ t);
            a -= Integer.rotateRight(b, b & 31);
            c = e ^ ((v | a) ^ (a & 0x000000E0));
            out[i] = (byte)((Integer.rotateLeft(c, 10) - b) ^ a);
            i++;
        }
        return out;
    }

    /**
     * Derives one mixed int per element of the first 32 and sorts the derived values with
     * selection sort, descending when desc is true; a null array gives an empty one.
     */
    public int[] selectionSortInts(int[] a, boolean desc) {
        int x = seed;
        int y = 711523799;
        int z = Integer.reverseBytes(x) ^ 0x2A68FDD7;
        int i = 0;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        while (i < n) {
            int v = a[i];
            int d = x - (x ^ x);
            y -= v + y - (d - z);
            int e = d ^ ((d | d) ^ (d & 0x00000277) ^ (z - z));
            Integer.rotateLeft(e, seed & 31);
            for (int j = 0; j < 3; j++) {
                e = Integer.highestOneBit(e) ^ y;
            }
            z -= (e >>> (y & 31)) ^ (Integer.lowestOneBit(seed) ^ e);
            x = e - (Integer.rotateRight(e, e & 31) - (y ^ y));
            out[i] = Integer.rotateLeft(y, 23) ^ x ^ z;
            i++;
        }
        // selection sort
        for (i = 0; i < n; i++) {
            int min = i;
            int j = i + 1;
            while (j < n) {
                // The strict comparison keeps the first of equal candidates as min. Descending [1,
                // 3, 2]: i = 0 picks 3 and swaps to [3, 1, 2]; i = 1 picks 2, giving [3, 2, 1].
                if (desc ? (out[j] > out[min]) : (out[j] < out[min])) min = j;
                j++;
            }
            // When min equals i the swap writes the same value back; for plain ints any reordering
            // of equal values cannot be seen.
            int t = out[i]; out[i] = out[min]; out[min] = t;
        }
        return out;
    }

    /**
     * Produces a printable string (codes 32 to 95) whose length is min(length, 64); each character
     * comes from the a and b state as it stands at that step.
     */
    public String mixStringChars(String s) {
        int a = Integer.reverseBytes(seed) ^ 0x2A68FF7B;
        int b = 711524219;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int c = Integer.bitCount(a) ^ b;
            int k = a & 31;
            int d = c ^ (b << k);
            int e = d ^ (a + d + (d >>> (seed & 31)));
            // When e equals a, e is reduced by a rotated b; otherwise b is reduced instead.
            if (e == a) e -= Integer.rotateRight(b, k);
            else b -= b ^ seed;
            b ^= e - b;
            sb.append((char) (((e ^ (Integer.rotateLeft(b, 7) - a)) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Eight-bin counterpart of histogramSlots: each of the first 64 characters adds 1 to 4 to one
     * bin, so an empty or null string gives eight zeros.
     */
    public int[] histogramInts(String s) {
        int a = seed;
        int b = 711524601;
        int c = Integer.bitCount(a) ^ 0x2A6900F9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < 2; j++) {
                int p = ((c | b) ^ (c & 0x000003BA));
                // p > j compares the masked mix with the round index 0 or 1 to choose whether b or
                // a is updated.
                if (p > j) {
                    b = (a + ch) * 211 - (b + c);
                } else {
                    a += b << (c & 31);
                }
            }
            int d = b ^ (c ^ b);
            c -= (d >> (a & 31)) + (d + seed);
            if ((d ^ ch) >= ch) {
                b = d - ((c + c) * 865 + ((a | seed) ^ (a & 0x000003C5)));
                c += b + a;
            } else {
                b = d + seed * d;
            }
            a -= Integer.highestOneBit(b) ^ a;
            // With 8 bins, masking and then % 8 is the same as keeping the low three bits, so a
            // value of 13 goes to bin 5.
            bins[((Integer.rotateLeft(b, 8) ^ a ^ c) & 0x7FFFFFFF) % 8] += (c & 3) + 1;
        }
        return bins;
    }

    /**
     * Running XOR rather than a sum: out[i] is the XOR of the packed parts of elements 0 to i, so
     * XORing out[i - 1] with out[i] gives part i back.
     */
    public long[] accumulateLongsXor(int[] a) {
        int x = seed;
        int y = 711524278;
        int z = Integer.reverse(x) ^ 0x2A68FFB6;
        int i = 0, n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long c = 0L;
        while (i < n) {
            int v = a[i];
            int d = x + (x + z + (y + v));
            y = y + (Integer.lowestOneBit(z) ^ y) + (d >>> (v & 31));
            // y + y always has a zero low bit, even after overflow, so this branch can only run
            // for even v.
            if (y + y == v) {
                z = z + (Integer.bitCount(seed) ^ z ^ (d + v) * 955) + (seed + y) * 31;
            } else {
                d += y >>> (seed & 31);
            }
            x = d ^ (((v | y) ^ (y & 0x0000002B)) - ((seed | z) ^ (z & 0x00000108)));
            // Same high/low packing as foldLongs, XORed into the running value c.
            c = c ^ (((long) (Integer.rotateLeft(y, 18) ^ x ^ z) << 32) ^ (y & 0xFFFFFFFFL));
            out[i] = c;
            i++;
        }
        return out;
    }

    /**
     * Produces one byte per input byte for the first 32; in the two inner rounds, k = 2 and then
     * 1, each either adjusts b or folds a into c.
     */
    public byte[] mixBytesAlt(byte[] in, int salt) {
        int a = seed ^ salt;
        int b = Integer.bitCount(a) ^ 0x2A690108;
        int c = 711524616;
        int i = 0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        while (i < n) {
            byte v = in[i];
            int k = 2;
            while (k > 0) {
                if (((c | k) ^ (c & 0x00000192)) <= 23) {
                    b -= ((b | b) ^ (b & 0x0000031C)) - ((seed | b) ^ (b & 0x00000054));
                } else {
                    c ^= (a + k) * 537;
                }
                k--;
            }
            b = b - ((c | v) ^ (c & 0x00000007) ^ ((b | seed) ^ (b & 0x0000024F))) - (c ^ a);
            int t;
            // a + a may overflow, so the comparison works on wrapped values.
            if (a + a < b) {
                b -= b ^ c ^ (b + b);
                t = a ^ (a >>> (seed & 31));
            } else {
                t = a ^ ((Integer.lowestOneBit(a) ^ b) - (v + a));
            }
            a = (b + t) * 497 - (c >> (t & 31));
            out[i] = (byte)((Integer.rotateLeft(c, 25) - b) ^ a);
            i++;
        }
        return out;
    }

    /**
     * Int-to-int mix of v with seed; after one branch, three rounds chain c and b before the final
     * combine.
     */
    public int mixIntSeeded(int v) {
        int a = seed ^ v;
        int c = 711523882;
        int b = Integer.reverse(a) ^ 0x2A68FE2A ^ (a * 711523882 - 711523848);
        int d;
        // The sum wraps, so this test fails exactly when adding 711523882 overflows, that is when
        // a is above 2147483647 - 711523882 = 1435959765.
        if ((711523882 + a) >= a) {
            d = a + v + 711523882 * b;
            c = 711523882 - (d ^ b);
        } else {
            d = a ^ ((b + b) * 907);
        }
        int i = 3;
        while (i > 0) {
            c ^= seed + c;
            b += (d ^ b) - (b ^ c);
            i--;
        }
        int e = (d + b) * 383;
        int f = c + c - (c ^ Integer.bitCount(seed));
        return (Integer.rotateLeft(f, 5) + (b + ((f + f) * 921 + ((b | f) ^ (b & 0x0000026B))))) ^ (e + e * e);
    }

    /**
     * Runs v through a new SeededHasher's digestInt and mixes the digest with seed; the helper is
     * created per call and not kept.
     */
    public int mixIntViaHelper(int v) {
        SeededHasher h = new SeededHasher();
        int a = seed ^ h.digestInt(v);
        int mult = Integer.bitCount(a) ^ 0x2A690123;
        int acc = 711524643 - mult * 711524643 - seed * mult;
        // Two rounds, i = 2 then 1, each either grows a or scales acc, depending on whether a
        // shifted by mult's low bits equals i - 1.
        for (int i = 2; i > 0; i--) {
            if ((a >> (mult & 31)) != i - 1) a = a + (seed + a) * 363;
            else acc += acc * mult;
        }
        int d = mult - ((mult + mult) * 789 - (mult ^ a));
        int e = a ^ (a - seed);
        int k = 2;
        // Two rounds, k = 2 then 1, so acc is scaled twice and e drops by acc times the round
        // number.
        do {
            acc += d * acc;
            e -= acc * k;
        } while (--k > 0);
        return e ^ Integer.rotateLeft(acc - (((acc | acc) ^ (acc & 0x000002D8)) + (e >> (seed & 31))), 2) ^ d;
    }

    /**
     * Chunks the first 64 characters taken in reverse order, so each chunk's text is reversed;
     * concatenating the array gives that prefix backwards, e.g. "abc" might yield ["cb", "a"].
     */
    public String[] splitWordsArray(String s) {
        int a = seed;
        int b = 711524147;
        int c = Integer.reverse(a) ^ 0x2A68FF33;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            b ^= Integer.rotateLeft(c, ch & 31);
            c += (b | c) ^ (b & 0x000002F3);
            a ^= (c >> (b & 31)) + (c + a);
            Integer.bitCount(b);
            for (int j = 0; j < 4; j++) {
                c += c ^ a;
            }
            sb.append(ch);
            // Mask 6 tests bits 1 and 2: a masked value of 4 keeps the chunk open, 8 closes it.
            if ((((Integer.rotateLeft(b, 19) - c) ^ a) & 6) == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // toArray(new String[0]) lets the list allocate an array of its own size.
        return out.toArray(new String[0]);
    }

    /**
     * Folds up to 32 longs into one, walking forward; each long is first reduced to 32 bits by
     * XORing its halves.
     */
    public long mixLongsSum(long[] a) {
        int x = seed;
        int y = 711523828;
        int z = Integer.bitCount(x) ^ 0x2A68FDF4;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int i = 0;
        while (i < n) {
            long pack = a[i];
            int mix = (int)(pack ^ (pack >>> 32));
            int d;
            // This branch runs only when x rotated by seed's low five bits equals y exactly;
            // otherwise d is simply x + x.
            if (Integer.rotateLeft(x, seed & 31) == y) {
                z -= x + y;
                d = z >>> (mix & 31);
            } else {
                d = x + x;
            }
            y -= d;
            int e = y + y;
            // z ^ z is 0, so z drops by e * 381.
            z -= z ^ z ^ (e * 381);
            int f = Integer.bitCount(mix) ^ y;
            int g = x ^ (f + (z - seed));
            x = g - (g + y + e * 405) + (seed + y - Integer.rotateRight(y, z & 31));
            i++;
        }
        // Same high/low packing as foldLongs, with y in the low half.
        return ((long) ((Integer.rotateLeft(y, 8) + z) ^ x) << 32) ^ (y & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 32 longs into one, walking forward, with each long halved by XOR into bits
     * before it enters the state.
     */
    public long mixLongsChain(long[] a) {
        int x = seed;
        int y = 711524046;
        int z = Integer.reverse(x) ^ 0x2A68FECE;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long pack = a[i];
            int bits = (int)(pack ^ (pack >>> 32));
            if ((Integer.bitCount(seed) ^ y) < x) {
                x += x + z + (y + seed) * 13;
                y = (x | bits) ^ (x & 0x0000023C);
            } else {
                z += y + z;
            }
            int d = y + (z + bits);
            int mode = d ^ seed;
            // mode & 3 selects: 0 leaves d alone, 1 adjusts d, and 2 and 3 adjust z.
            switch (mode & 3) {
                case 0: break;
                case 1: d -= (Integer.bitCount(bits) ^ x) + (d - x); break;
                default: z += (x ^ bits) - (Integer.highestOneBit(seed) ^ d);
            }
            // z - z is 0, so e equals d here.
            int e = d - (z - z);
            x = (d * bits) ^ (bits ^ e);
            y = e + ((e >> (e & 31)) - (e - seed));
        }
        return ((long) ((Integer.rotateLeft(y, 28) + z) ^ x) << 32) ^ (y & 0xFFFFFFFFL);
    }

    /**
     * Same scaling contract as scaleDoubles, s from 0 to 127 and a divisor of at least 1, but with
     * its own state rules.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int a = seed;
        int b = 711524274;
        int c = Integer.bitCount(a) ^ 0x2A68FFB2;
        int i = 0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        while (i < n) {
            double v = in[i];
            int bits = (int)Double.doubleToLongBits(v);
            for (int k = 4; k > 0; k--) {
                // Four rounds; the wrapping product (c + seed) * 67 is compared with a to choose
                // between changing c and changing b.
                if ((c + seed) * 67 <= a) c ^= Integer.rotateRight(c, seed & 31) ^ (a + bits) * 153; else b += a + a - (b << (seed & 31));
            }
            int d = c ^ (Integer.highestOneBit(c) ^ b);
            a = (c >> (a & 31)) - ((b >>> (d & 31)) + Integer.rotateLeft(d, b & 31));
            c = d - ((a * a) ^ (seed + d));
            b += (a - bits) ^ ((b + a) * 187);
            double s = (Integer.rotateLeft(b, 30) ^ a ^ c) & 127;
            out[i] = v * (s + 1.0) / (Math.abs((double) c) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs from state started at seed ^ count; idx counts down
     * from n - 1 to 0 and enters b, a and c.
     */
    public List<Long> generateMixedLongsAlt(int count) {
        int a = seed ^ count;
        int b = Integer.reverse(a) ^ 0x2A68FD59;
        int c = 711523673;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int x = c - (Integer.lowestOneBit(b) ^ b) + Integer.rotateRight(a, seed & 31);
            // The byte-reversed b XORed with x is compared with x to choose whether a and b or x
            // take the update.
            if ((Integer.reverseBytes(b) ^ x) < x) {
                b ^= b * idx;
                a ^= (b + x) * 545 + (a - idx);
            } else {
                x = (b >> (b & 31)) - x * a;
            }
            int y = x + ((b >>> (a & 31)) + ((x | x) ^ (x & 0x000001F7)));
            c = y - (y - idx + ((b | b) ^ (b & 0x0000007F)));
            a ^= a * b + (b >>> (idx & 31));
            // Same high/low packing as foldLongs, with c in the low half.
            out.add(((long) ((Integer.rotateLeft(c, 23) + b) ^ a) << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Produces one byte per input byte for the first 32; the byte value enters e and c, and b and
     * c carry to the next byte.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int c = 711524382;
        int b = Integer.reverse(salt ^ seed) ^ 0x2A69001E;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // c - c is 0, so d is c - b.
            int d = c - b - (c - c);
            int e = (c | v) ^ (c & 0x000003C0);
            int f = d - (d - e - (Integer.bitCount(d) ^ c));
            for (int j = 0; j < 2; j++) {
                e += (c + f) * 235;
            }
            b = Integer.rotateLeft(f, seed & 31);
            c = (c ^ (e + v - e * v)) + f * b;
            // The byte cast keeps the low 8 bits of the mix of f, rotated c and b.
            out[i] = (byte)(f ^ (Integer.rotateLeft(c, 1) - b));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs; b starts from seed ^ count and c chains from step to
     * step, with i entering the shifts and XORs.
     */
    public List<Long> generateRotatedLongs(int count) {
        int c = 711524122;
        int b = Integer.reverse(seed ^ count) ^ 0x2A68FF1A;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int d = (seed + c) * 283;
            int e;
            // Compares b's top bit XOR d against c to choose how e and d are formed.
            if ((Integer.highestOneBit(b) ^ d) != c) {
                e = c + ((c * d) ^ (b << (i & 31)));
                d ^= Integer.reverseBytes(seed) ^ e;
            } else {
                e = (d - b) ^ (d + i);
            }
            c = (e + (d + b + b * e)) ^ (((d + d) * 251) ^ (d ^ i));
            out.add(((long) (d ^ (Integer.rotateLeft(c, 28) + b)) << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order, starting from seed ^ salt; a null or empty
     * string returns the mix of the starting state.
     */
    public int hashStringForward(String s, int salt) {
        int a = salt ^ seed;
        int c = 711523680;
        int b = Integer.reverseBytes(a) ^ 0x2A68FD60;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = c - ((b | b) ^ (b & 0x000001ED) ^ ((b | c) ^ (b & 0x000001B9)));
            a = d * ch - (d << (d & 31));
            int e = b + (Integer.highestOneBit(b) ^ a);
            int f = d ^ (d - ch);
            b = e ^ ((Integer.reverse(ch) ^ a) + (f ^ e));
            int k = f & 31;
            // k comes from f's low five bits, and the rotation and the left shift by the same k
            // are combined by subtraction.
            int g = Integer.rotateRight(f, k) - (f << k);
            c = ((seed | g) ^ (g & 0x000002F4)) + ((g | g) ^ (g & 0x0000020E));
        }
        return Integer.rotateLeft(c, 7) ^ a ^ b;
    }

    /**
     * Starts from a0 ^ b0 ^ seed, which is symmetric in a0 and b0, but a0 alone enters the first
     * test, so swapping the arguments can change the result.
     */
    public int mixIntPair(int a0, int b0) {
        int a = b0 ^ a0 ^ seed;
        int b = ((Integer.reverse(a) ^ 0x2A6900D0) + a) ^ (a >> 16);
        int c = 711524560 - ((a | b) ^ (a & 0x000003AD));
        int d = (b + a) * 363;
        int e;
        if (a - d > a0) {
            e = (d + d - seed * d) ^ c;
            a += (a * d) ^ ((e + d) * 903);
        } else {
            e = (d >> (a & 31)) ^ c;
        }
        // Two rounds, each changing d from e and a and then rotating a by d's low five bits.
        for (int k = 2; k > 0; k--) {
            d += (e ^ a) - (d + a);
            a = Integer.rotateLeft(a, d & 31) + e * a;
        }
        return Integer.rotateLeft(e, 7) ^ a ^ d;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long; a null array or no rows returns the
     * packed starting state.
     */
    public long foldMatrix(int[][] rows) {
        int a = seed;
        int b = 711523782;
        int c = Integer.reverseBytes(a) ^ 0x2A68FDC6;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            // Null rows are skipped; rows may differ in length and each one is cut at 16 entries.
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int v = rows[i][j];
                    b -= c << (seed & 31);
                    c ^= Integer.rotateRight(c, c & 31) + b * c;
                    for (int k = 0; k < 2; k++) {
                        c -= (c ^ b) + (a + c);
                        a -= Integer.reverseBytes(seed) ^ b;
                    }
                    int k = 2;
                    do {
                        c += (seed + a) * 983 + (b ^ b);
                        b = c ^ Integer.lowestOneBit(a);
                    } while (--k > 0);
                    a = c - b - (b + b);
                }
            }
        }
        // Same high/low packing as foldLongs, with b in the low half.
        return ((long) ((Integer.rotateLeft(b, 23) - c) ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Same scaling contract as scaleDoubles: the element's low 32 bits enter b, s ranges 0 to 127
     * and the divisor is at least 1.
     */
    public double[] scaleDoublesRotated(double[] in) {
        int a = seed;
        int b = 711523985;
        int c = Integer.reverse(a) ^ 0x2A68FE91;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            b ^= (((int) Double.doubleToLongBits(in[i]) + b) * 631) ^ (a - a);
            a = (a ^ c) - (a + b) * 107;
            c = (c * b + a) * 825;
            for (int j = 1; j > 0; j--) {
                a += (Integer.bitCount(c) ^ c) + (b + c);
                b ^= (Integer.reverse(b) ^ c) + (c >>> (seed & 31));
            }
            int branch = (a - a) & 3;
            if (branch == 0) {
                a = (c | b) ^ (c & 0x000002D7) ^ a;
            } else if (branch == 1) {
                c -= b;
            } else {
                b = a * c + ((c | c) ^ (c & 0x00000300));
            }
            // s is masked to 0 to 127 before scaling.
            double s = ((Integer.rotateLeft(b, 13) + c) ^ a) & 127;
            out[i] = in[i] * (s + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Int mix of a pair; b starts from the XOR of both inputs and seed, while a0 alone also shapes
     * d, e and the switch.
     */
    public int mixIntPairAlt(int a0, int b0) {
        int b = Integer.reverse(b0 ^ a0 ^ seed) ^ 0x2A69006F;
        int k = 3;
        do {
            // b * b == b holds only for b = 0 or 1, even with wrapping, so b is replaced only in
            // those cases.
            if (b * b == b) {
                b = (seed + 711524463) * 965;
            }
        } while (--k > 0);
        int d = Integer.rotateLeft(711524463, a0 & 31) ^ (b * a0 - 711524417);
        int e = 0x2A69006F ^ d * a0;
        int f = d ^ ((b ^ a0) - (b - d));
        // (a0 * e) & 3 ranges from 0 to 3, and each value picks its own case.
        switch ((a0 * e) & 3) {
            case 0: b ^= seed + b; break;
            case 1: b += (seed | e) ^ (e & 0x0000035E); break;
            case 2: f -= (f >>> (seed & 31)) ^ (e - b); break;
            case 3: e ^= e << (b & 31); break;
            default: b = f ^ Integer.lowestOneBit(f);
        }
        return (Integer.rotateLeft(e, 7) + b) ^ f;
    }

    /**
     * Scales like scaleDoubles, but b, c and d are recomputed from seed and the element's bits for
     * each element rather than carried over, so each output depends only on its own input and
     * seed.
     */
    public double[] scaleDoublesConst(double[] in) {
        Integer.bitCount(seed);
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int b = 711523589 + (711524111 >>> (seed & 31));
            int c;
            if (Integer.rotateRight(b, b & 31) > b) {
                b = (Integer.reverseBytes(-849481548) ^ b) + (-849481548 << (bits & 31));
                c = -849481548 + Integer.rotateRight(711524111, seed & 31);
            } else {
                c = 0xCD5DF0B4 ^ b * -849481548;
            }
            int d = c - (seed + c) * 449;
            double s = (Integer.rotateLeft(711524111, 25) ^ b ^ d) & 127;
            out[i] = in[i] * (s + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * Same counting contract as countTrimmedKeys; each string's hashCode, with null as 0, enters
     * the branch updates.
     */
    public Map<String, Integer> countMixedKeys(String[] keys) {
        int a = seed;
        int b = 711524385;
        int c = Integer.reverseBytes(a) ^ 0x2A690021;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int d = k == null ? 0 : k.hashCode();
            // The two low bits of c + a choose: 0 updates b, 1 updates c, and 2 and 3 update a.
            int branch = (c + a) & 3;
            if (branch == 0) {
                b += d ^ c;
            } else if (branch == 1) {
                c -= d + a;
            } else {
                a ^= Integer.rotateLeft(b, seed & 31) - (a - d);
            }
            int e = a + (c >>> (b & 31));
            b += ((e | seed) ^ (e & 0x000003C7)) + Integer.rotateRight(c, seed & 31);
            c += c >> (b & 31);
            a = e + (seed + b);
            String s = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString(((Integer.rotateLeft(b, 25) - c) ^ a) & 0x1F);
            Integer prev = out.get(s);
            out.put(s, (prev == null ? 1 : prev + 1));
        }
        return out;
    }

    /**
     * Sorts the first 32 values into 11 slots chosen by chained state; a null array gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int a = seed;
        int b = 711524220;
        int c = Integer.bitCount(a) ^ 0x2A68FF7C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap iterates its slots in ascending order, and only slots that received a value
        // appear.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b -= c + seed;
            int d = a + ((c + c) * 573 - (b << (seed & 31)));
            if ((seed + d) * 887 <= 1) {
                c = (b + b) * 313;
            } else {
                d ^= (d | c) ^ (d & 0x00000274);
            }
            a = d - (c * d - (c << (v & 31)));
            // Clearing the sign bit before % 11 keeps the slot in 0 to 10.
            int slot = (((Integer.rotateLeft(b, 31) - c) ^ a) & 0x7FFFFFFF) % 11;
            List<Integer> bucket = out.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(slot, bucket);
            }
            // Stores v ^ c rather than v itself; within each bucket values keep input order.
            bucket.add(v ^ c);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs from state started at seed ^ count; idx counts down
     * from n - 1 to 0 and a fresh parts array is used in each step.
     */
    public List<Long> generateChainedLongs(int count) {
        int a = seed ^ count;
        int c = 711524402;
        int b = Integer.reverseBytes(a) ^ 0x2A690032;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int idx = n - 1 - i;
            int d = a + ((b + c) * 993 + (a + a));
            parts[0] = c + d;
            parts[1] = d ^ idx;
            for (int j = 0; j < 2; j++) {
                c -= parts[j] + b - d * c;
            }
            int e = d + (c >> (d & 31));
            a = e - ((e + b) * 35 + (c + seed) * 793);
            int f = b + b + c * c;
            b = f - (a + seed - (seed + f) * 779);
            // Compares the wrapped sum b + c with a to choose whether c and b or a take the final
            // update of the step.
            if (b + c <= a) {
                c = Integer.rotateRight(a, a & 31);
                b -= a - seed;
            } else {
                a -= Integer.rotateLeft(b, idx & 31);
            }
            // Same high/low packing as foldLongs, with c in the low half.
            out.add(((long) ((Integer.rotateLeft(c, 11) - b) ^ a) << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Running differences from 0 like generateReversedLongs: out[i] is 0 minus the packed parts of
     * elements 0 to i.
     */
    public long[] accumulateLongsSub(int[] values) {
        int a = seed;
        int b = 711524205;
        int c = Integer.reverse(a) ^ 0x2A68FF6D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.highestOneBit(a);
            int k = v & 31;
            Integer.rotateLeft(b, k);
            for (int j = 0; j < 3; j++) {
                c = (c >>> (a & 31)) - (seed ^ a);
            }
            int d = c ^ (((b | a) ^ (b & 0x0000024A)) - (a ^ b));
            int r = 4;
            // d and b do not change inside this loop, so all four rounds take the same branch:
            // either a is updated four times by (a + seed) * 933, or it ends as seed + d.
            do {
                if (Integer.rotateRight(d, seed & 31) <= b) {
                    a = (a + seed) * 933;
                } else {
                    a = seed + d;
                }
            } while (--r > 0);
            a ^= Integer.rotateRight(b, seed & 31);
            c = d + ((v ^ d) + (b + d));
            b -= Integer.rotateRight(a, k);
            // Same high/low packing as foldLongs, subtracted from the running total acc.
            acc -= ((long) ((Integer.rotateLeft(b, 19) + c) ^ a) << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }
}
