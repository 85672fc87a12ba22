/*
 * Turns integer arrays, long arrays, doubles, bytes, strings and string maps into derived values.
 * The outputs are per-element mixes, running 64-bit chains, chunk lists, bucket counts, groups,
 * sorted mixes or a single folded value. Each public method sets up its own local state from the
 * seed field and a fixed constant, then walks the input once, updating that state per element. No
 * method writes any field, so a result depends only on the arguments and on seed at the moment of
 * the call. mixWithHelper also depends on what IntMixer3 returns.
 */
package app.hash22;

import app.hash6.IntMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic integer mixing over arrays, strings and maps, driven by the seed field.
// Inputs are capped at 32 array elements or 64 characters.
public final class HashMixer3 {
    public final long key;
    /**
     * Public and mutable, with its default set by the constructor. Each method reads seed when it
     * is called, so changing it between calls changes every later result. Two instances with the
     * same seed give equal outputs for equal inputs.
     */
    public int seed;

    public HashMixer3() {
        this.seed = 0x54f16;
        this.key = 677325761L;
    }

    /**
     * Returns one long per input element, up to 32; a null or empty array gives an empty result.
     * Each out[i] is the running sum of the 64-bit words built so far, so it depends on every
     * earlier element, and the sum wraps silently on overflow.
     */
    public long[] mixToLongs(int[] v) {
        int m = seed;
        int h2 = 677325948;
        int h1 = Integer.bitCount(m) ^ 0x285f2c7c;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = v[i];
            // The inner loop runs exactly once per element.
            for (int j = 0; j < 1; j++) {
                h1 += Integer.rotateRight(h2, seed & 31);
                m = h1 * h1;
            }
            if (((h1 | x) ^ h1 & 0x203) >= h2) h2 = h2 - h2 * h2 ^ (Integer.reverse(seed) ^ m) + (seed + m) * 683;
            else h1 -= (Integer.reverseBytes(h2) ^ m) - (Integer.lowestOneBit(x) ^ m);
            int a = m ^ (h1 + h1) * 843;
            h1 -= (h1 + x) * 749 ^ h2 * a;
            int b = h2 ^ x + a;
            m = a ^ b + b;
            h2 = (b >> (seed & 31)) - Integer.rotateRight(m, b & 31);
            // The high half is the sign-extended int shifted left by 32, which leaves exactly its
            // 32 bits on top. The mask keeps h2 from sign-extending into the high half: h2 = -1
            // contributes 0xffffffffL rather than -1L.
            acc += ((long) (Integer.rotateLeft(h2, 10) ^ m ^ h1) << 32) ^ (h2 & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the text into non-empty chunks; null and empty input give an empty list.
     */
    public List<String> chunkString(String s) {
        int m = seed;
        int h2 = 677326465;
        int h1 = Integer.reverse(m) ^ 0x285f2e81;
        String t = (s == null ? "" : s);
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the first min(length, 64) characters from the last of them back to the first.
            // For "abc" the chunks therefore concatenate to "cba", and for a 70-character string
            // they cover indices 63 down to 0.
            char c = t.charAt(len - 1 - i);
            int a = h1 ^ (h2 + seed ^ m >>> (h2 & 31));
            for (int j = 0; j < 3; j++) h2 = seed ^ a;
            // a ^ (lowestOneBit(c) ^ a) cancels a, so h1 becomes the lowest set bit of the
            // character.
            h1 = a ^ (Integer.lowestOneBit(c) ^ a);
            m ^= h2;
            for (int j = 3; j >= 0; j--) {
                if ((h2 ^ j) <= m) h1 ^= h2 ^ h1 ^ (seed + h2) * 539;
                else m += m << (h1 & 31);
            }
            cur.append(c);
            // A chunk closes whenever the low two bits of the mix are zero. The character has
            // already been appended, so no chunk is ever empty.
            if ((3 & (Integer.rotateLeft(h2, 4) ^ m ^ h1)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the tail that did not end on a split point.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scales each of up to 32 inputs by a positive factor, so every output keeps the sign of its
     * input. Zero stays zero (including -0.0), and NaN and infinities pass through as NaN and
     * infinities.
     */
    public double[] mixDoubles(double[] v) {
        int m = seed;
        int h2 = 677325935;
        int h1 = Integer.reverse(m) ^ 0x285f2c6f;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern. Doubles that differ
            // only in their upper bits, such as the sign or exponent, feed the same value into the
            // state.
            int bits = (int) Double.doubleToLongBits(v[i]);
            for (int j = 0; j < 2; j++) {
                h1 ^= Integer.rotateRight(h1, seed & 31) - (h1 ^ h2);
                h2 -= Integer.rotateLeft(h2, seed & 31) ^ (h2 ^ h1);
            }
            int a = h2 - (m - m ^ (h1 + h1) * 377);
            h1 ^= a + bits ^ Integer.rotateRight(a, a & 31);
            h2 = a ^ (bits + h1) * 323;
            for (int j = 0; j < 3; j++) {
                if (((h2 | h1) ^ h2 & 0xb7) > h1) m -= (Integer.reverse(h2) ^ h1) + Integer.rotateLeft(m, h1 & 31);
                else h2 ^= h1 ^ h2;
            }
            // The numerator is 1 to 128 and the denominator at least 1. The absolute value is
            // taken as a double because Math.abs on Integer.MIN_VALUE stays negative as an int,
            // while as a double it gives 2147483648.0.
            out[i] = v[i] * (((Integer.rotateLeft(h2, 25) - h1 ^ m) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Returns a long built from a gcd of offset operands, XORed with a state-derived int.
     */
    public long gcdPair(int a, int b) {
        int h1 = a ^ b ^ seed;
        int p = Integer.reverseBytes(h1) ^ 0x285f2fa4;
        int q = 677326756 - ((p | a) ^ p & 0x1b2);
        int r = h1 ^ p * q - (p + p) * 19;
        // The selector is masked to 0..3, so one of the four numbered cases runs.
        switch (r * q & 3) {
            case 0: q ^= r ^ r; break;
            case 1: q += q * a; break;
            case 2: q ^= r >> (seed & 31); break;
            case 3: p ^= p ^ r; break;
            default: p = Integer.rotateRight(r, p & 31) + r * a;
        }
        int u = q - (p - p ^ q >> (seed & 31));
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of
        // staying negative. The added 1 to 256 makes both operands at least 1, so the loop below
        // always ends with x >= 1.
        long x = Math.abs((long) a) + (r & 0xff) + 1L;
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        long rem;
        // Euclid's algorithm: for x = 12 and y = 18 the steps give (18, 12), (12, 6), (6, 0),
        // leaving x = 6.
        while (y != 0L) {
            rem = x % y;
            x = y;
            y = rem;
        }
        // The int expression is sign-extended before the XOR, so a negative value flips the upper
        // 32 bits of the gcd as well.
        return x ^ (r ^ Integer.rotateLeft(u, 14) - p);
    }

    /**
     * Reads characters front to back and always returns three counters, all zero for null or empty
     * input. Each character adds 1 to 4 to one counter, so the counters total between len and 4
     * times len.
     */
    public int[] bucketString3(String s) {
        int m = seed;
        int h2 = 677326596;
        int h1 = Integer.reverse(m) ^ 0x285f2f04;
        String t = (s == null ? "" : s);
        int len = Math.min(t.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            h2 ^= (Integer.reverseBytes(seed) ^ h1) - (m << (seed & 31));
            int a = h1 + ((h1 >>> (m & 31)) - (m ^ c));
            m ^= h2 - m - (h2 ^ c);
            for (int j = 0; j < 3; j++) {
                int b = a + (Integer.rotateLeft(m, m & 31) ^ ((a | m) ^ a & 0x21c));
                a = b + (m - m - (m >> (b & 31)));
            }
            h1 = a * c ^ ((h2 | h2) ^ h2 & 0x1b1);
            // Clearing the sign bit before % keeps the index in 0..2; Java's % follows the
            // dividend's sign, so -7 % 3 would give -1.
            int idx = ((Integer.rotateLeft(h2, 9) - h1 ^ m) & 0x7fffffff) % 3;
            out[idx] += (h1 & 3) + 1;
        }
        return out;
    }

    /**
     * Same output shape as mixToLongs: out[i] is the wrapping running sum of the per-element
     * words, so changing one input changes that entry and all after it.
     */
    public long[] chainLongs(int[] v) {
        int m = seed;
        int h2 = 677326619;
        int h1 = Integer.reverseBytes(m) ^ 0x285f2f1b;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = v[i];
            int a = m + m;
            h1 ^= (h1 << (m & 31)) + a;
            int b = h2 ^ (m + h2) * 211;
            for (int j = 3; j > 0; j--) {
                // seed + h1 >= h1 holds for every h1 when seed is zero, so a zero seed always
                // takes the first branch.
                if (seed + h1 >= h1) h1 ^= b + h1 + (m & 0x3c3 ^ (m | m));
                else h1 += Integer.bitCount(j) ^ h1;
            }
            h2 = a * 133 - (b + x) * 35;
            acc += ((long) (Integer.rotateLeft(h2, 8) - h1 ^ m) << 32) ^ (h2 & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * a and b enter the first step only through a ^ b, but a is used again on its own later.
     * Swapping the arguments therefore usually changes the result.
     */
    public int mixPair(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h3 = Integer.reverse(h1) ^ 0x285f2be4;
        int h2 = 677325796;
        for (int i = 0; i < 3; i++) {
            h2 -= h3 + h1;
            h1 = h2 + i - (h1 & 0x1a1 ^ (h1 | h1));
        }
        int p = h2 + (((h2 | h1) ^ h2 & 0x68) + ((h2 | h2) ^ h2 & 0x186));
        for (int j = 1; j >= 0; j--) {
            if (h3 + h1 < h3) h1 ^= h1 * h1 ^ h1 << (h1 & 31);
            else p ^= seed + h3 - (Integer.highestOneBit(j) ^ p);
        }
        int q = h3 ^ (h1 + a) * 527;
        return (a + p) * 359 ^ (Integer.bitCount(seed) ^ h1) ^ h1
                ^ Integer.rotateLeft((q | q) ^ q & 0x2bd ^ p + q * p, 17) - q;
    }

    /**
     * Fills out with mixed values derived from the inputs, then sorts those mixed values. The
     * result is a sorted array of derived numbers, not a reordering of v.
     */
    public int[] sortInts(int[] v, boolean asc) {
        int m = seed;
        int h2 = 677326702;
        int h1 = Integer.bitCount(m) ^ 0x285f2f6e;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = v[i];
            for (int j = 0; j < 3; j++) {
                if (m * m <= h1) h2 = h1 - h2 + (seed + m) * 221;
                else m += m + h1;
            }
            int sh = m & 31;
            h1 ^= x + h1 + (h1 >> sh);
            int a = h2 - (Integer.rotateRight(m, sh) ^ (h1 ^ seed));
            m -= h1 - a;
            int b = a - seed * m;
            h2 = b - b * h1;
            out[i] = Integer.rotateLeft(h2, 13) - h1 ^ m;
        }
        // Insertion sort. Its strict comparison never moves equal values past each other.
        for (int i = 1; i < len; i++) {
            int j=i-1, t=out[i];
            // With asc true, smaller entries are shifted right past t, giving largest-first order:
            // mixed values 1, 3, 2 come out as 3, 2, 1. With asc false the order is
            // smallest-first.
            while (j >= 0 && (asc ? out[j] < t : out[j] > t)) {
                out[j+1] = out[j];
                j--;
            }
            out[j+1] = t;
        }
        return out;
    }

    /**
     * seed enters only through its bit count here, so any two seeds with the same number of set
     * bits produce the same map.
     */
    public Map<String,String> hashKeys(Map<String,String> in, String prefix) {
        int h2 = 677326054;
        int h1 = Integer.bitCount(seed) ^ 0x285f2ce6;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map yields an empty result, not an exception.
        if (in == null) return out;
        String px = (prefix == null ? "" : prefix);
        // Entries are visited in the input map's iteration order. h2 carries over from one entry
        // to the next, so each suffix depends on all earlier keys, and the LinkedHashMap keeps
        // that visiting order.
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int a = h1 - kh + (kh + h2) * 871;
            h2 ^= Integer.rotateRight(a, h1 & 31);
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so -1
            // becomes "ffffffff". A null prefix is treated as empty, and a null key becomes the
            // text "null".
            String nk = px + k + Integer.toHexString(Integer.rotateLeft(h2, 18) - h1 ^ a);
            // If two entries produce the same new key, the later value replaces the earlier one
            // while the key keeps its first position.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The branch is chosen by comparing h1 - seed with h7, and the result mixes the chosen state
     * with fixed constants.
     */
    public int mixTwo(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h7 = Integer.bitCount(h1) ^ 0x285f2e63;
        int h2 = 677326435;
        if (h1 - seed == h7) h2 = 0x285f2e63 ^ h1 + h1 + Integer.rotateLeft(677326435, h7 & 31);
        else h1 += (h1 ^ seed) - (h7 - seed);
        int p = h1 + (h1 - h2);
        int q = p ^ h2 + p;
        int r = h7 - (q >> (h7 & 31));
        return q ^ Integer.rotateLeft(h2, 22) - r;
    }

    /**
     * The modulus argument enters only as part of the starting state through modulus ^ seed. Up to
     * 32 bytes are mapped one-to-one.
     */
    public byte[] mixBytes(byte[] v, int modulus) {
        int h2 = 677326059;
        int h1 = Integer.reverse(modulus ^ seed) ^ 0x285f2ceb;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = v[i];
            // h1 - h1 cancels, so y is the negated unsigned shift of h1.
            int y = h1 - h1 - (h1 >>> (seed & 31));
            switch ((Integer.lowestOneBit(h1) ^ y) & 3) {
                case 0: h1 += (seed + h2) * 721 + (h1 << (h1 & 31)); break;
                case 1: h1 = y * h2; break;
                case 2: h1 ^= Integer.rotateLeft(h1, b & 31); break;
                case 3: y += (h1 + h1) * 983; break;
                default: h1 = (h1 + b) * 899 ^ (Integer.bitCount(b) ^ h2);
            }
            int z = y ^ (Integer.reverseBytes(seed) ^ y) - y * b;
            if (((b | h2) ^ h2 & 0x21f) != 26) h2 = (seed | z) ^ z & 0x3c6 ^ ((h1 | seed) ^ h1 & 0x284);
            else z += Integer.bitCount(z) ^ h1;
            h1 += Integer.rotateRight(h1, z & 31) - ((h1 | h2) ^ h1 & 0xca);
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h2, 15) + h1 ^ z);
        }
        return out;
    }

    /**
     * Produces one character per input character, for up to 64, working from the last of them back
     * to the first.
     */
    public String mixString(String s) {
        int m = seed;
        int h2 = 677325810;
        int h1 = Integer.reverse(m) ^ 0x285f2bf2;
        String t = (s == null ? "" : s);
        int len = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            h2 ^= seed + m;
            int b = h1 - (m ^ h1);
            for (int j = 0; j < 3; j++) {
                int sh = m & 31;
                h2 += Integer.rotateRight(m, sh) ^ b << sh;
                b -= b * j ^ Integer.rotateLeft(m, b & 31);
            }
            // The selector is masked to 0..3, so one of the four numbered cases runs.
            switch (m - seed & 3) {
                case 0: b ^= h2 ^ c; break;
                case 1: h2 += c; break;
                case 2: h2 += b * c - (h2 + b); break;
                case 3: m += (b | h2) ^ b & 0x23a; break;
                default: h2 ^= ((b | c) ^ b & 0x2b6) + (b ^ b);
            }
            h1 = b ^ m - h2 - c * h2;
            // Six bits plus 32 put every output character between space (32) and underscore (95).
            out.append((char) (((Integer.rotateLeft(h2, 28) - h1 ^ m) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Like hashKeys, but m is also carried from entry to entry. The suffix therefore depends on
     * every earlier key and on the full seed, not only its bit count.
     */
    public Map<String,String> digestKeys(Map<String,String> in, String prefix) {
        int m = seed;
        int h2 = 677325860;
        int h1 = Integer.bitCount(m) ^ 0x285f2c24;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String px = (prefix == null ? "" : prefix);
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // String.valueOf turns a null key into "null" before its hashCode is taken, so a null
            // key does not throw.
            m ^= (k.hashCode() | h2) ^ h2 & 0x26b ^ (seed + m) * 293;
            for (int j = 0; j < 4; j++) {
                m = Integer.reverseBytes(m) ^ h2 ^ Integer.rotateRight(h1, j & 31);
            }
            int b = h2 - (Integer.reverse(h1) ^ m ^ (Integer.lowestOneBit(seed) ^ h2));
            h1 += b * h1 ^ b - seed;
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(b, h1 & 31) > h1) m -= (b + h1) * 513;
                else m += b * m + (Integer.highestOneBit(m) ^ h1);
            }
            h2 = (seed + m) * 75;
            // Duplicate resulting keys collapse as in hashKeys, with the later value kept.
            String nk = px + k + Integer.toHexString(Integer.rotateLeft(h2, 28) - h1 ^ m);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Output has one printable character from 32 to 95 per input character, for up to 64, in
     * reverse order. Each step starts from a fresh three-slot parts array.
     */
    public String scrambleString(String s) {
        int m = seed;
        String t = (s == null ? "" : s);
        int len = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        int h2 = 677326276;
        for (int i = 0; i < len; i++) {
            int[] parts = new int[3];
            char c = t.charAt(len - 1 - i);
            int a = h2 >>> (h2 & 31) ^ seed + h2;
            int b = m + h2 * m;
            parts[0] = (h2 + c) * 649;
            parts[1] = a ^ h2;
            parts[2] = c + a;
            for (int j = 0; j < 3; j++) a += parts[j] ^ h2;
            m = b - (h2 + b - seed * b);
            for (int j = 0; j < 2; j++) {
                if (a + m != h2) a += (Integer.lowestOneBit(seed) ^ m) - (m >>> (seed & 31));
                else h2 = (h2 + a) * 415 - h2 * h2;
            }
            out.append((char)(((Integer.rotateLeft(h2, 25) ^ m ^ a) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Uses the same gcd-and-XOR scheme as gcdPair, with different state feeding the offsets and
     * the final mask.
     */
    public long mixGcd(int a, int b) {
        int h1 = a ^ b ^ seed;
        int p = 0x285f2e3f ^ Integer.reverseBytes(h1);
        int q = h1 ^ p;
        int r = h1 - ((q + seed) * 787 - q * a);
        // r ^ (lowestOneBit(seed) ^ r) cancels r, so u is the lowest set bit of seed and does not
        // depend on a or b.
        int u = r ^ (Integer.lowestOneBit(seed) ^ r);
        int w = p + (u * p + (q + seed));
        int z = u - (q - seed);
        // Both operands are at least 1 after the 1 to 256 offset, which keeps the modulo loop from
        // dividing by zero.
        long x = Math.abs((long) a) + (z & 0xff) + 1L;
        long y = Math.abs((long) b) + (q & 0xff) + 1L;
        long rem;
        while (y != 0L) {
            rem = x % y;
            x = y;
            y = rem;
        }
        return x ^ (z ^ Integer.rotateLeft(q, 16) + w);
    }

    /**
     * Eight-counter version of bucketString3: each of up to 64 characters, read front to back,
     * adds 1 to 4 to one counter.
     */
    public int[] bucketString8(String s) {
        int m = seed;
        int h2 = 677326004;
        int h1 = Integer.bitCount(m) ^ 0x285f2cb4;
        String t = (s == null ? "" : s);
        int len = Math.min(t.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            for (int j = 0; j < 4; j++) {
                if ((m + j) * 629 != m) h1 += Integer.rotateLeft(h2, seed & 31) - (Integer.lowestOneBit(seed) ^ h1);
                else h1 = (Integer.reverseBytes(j) ^ h1) - (h1 ^ Integer.reverse(seed));
            }
            for (int j = 1; j >= 0; j--) {
                m += h2 - h1;
                h2 ^= (seed + h1) * 813 - (m ^ j);
            }
            int a = h1 ^ (h2 + h1) * 979 + Integer.rotateLeft(h2, c & 31);
            m += c * a ^ (Integer.lowestOneBit(seed) ^ a);
            h1 = a + (a ^ a);
            int b = (h2 & 0x1f3 ^ (h2 | seed)) - (seed ^ m);
            h2 = b - Integer.rotateLeft(h1, b & 31);
            // Masking the sign bit before % 8 keeps the index in 0..7.
            int idx = ((Integer.rotateLeft(h2, 13) + h1 ^ m) & 0x7fffffff) % 8;
            out[idx] += (h1 & 3) + 1;
        }
        return out;
    }

    /**
     * Returns the gcd of two offset operands, XORed with state mixed from the arguments and seed.
     */
    public long gcdHash(int a, int b) {
        int h1 = a ^ b ^ seed;
        int x = Integer.bitCount(h1) ^ 0x285f2ecc;
        int y = 677326540 + (h1 - a);
        for (int i = 0; i < 4; i++) {
            int t = Integer.highestOneBit(x) ^ h1;
            x = (x + seed) * 925 + t;
        }
        int r = (x ^ y) - (y - seed);
        // The selector is masked to 0..3, so one of the four numbered cases runs.
        switch (y * a & 3) {
            case 0: y ^= h1 - y; break;
            case 1: h1 += r * a; break;
            case 2: h1 = r - r; break;
            case 3: y += y ^ a; break;
            default: h1 -= r * y + (r << (seed & 31));
        }
        // h1 ^ (h1 ^ a) cancels h1, so u equals a, and the first operand is |a| + (a & 0xff) + 1.
        // For a = -1 that is 1 + 255 + 1 = 257.
        int u = h1 ^ (h1 ^ a);
        long p = Math.abs((long) a) + (u & 0xff) + 1L;
        long q = Math.abs((long) b) + (y & 0xff) + 1L;
        long rem;
        while (q != 0L) {
            rem = p % q;
            p = q;
            q = rem;
        }
        return p ^ (u ^ Integer.rotateLeft(y, 18) ^ r);
    }

    /**
     * Maps up to 32 ints one-to-one. The state carries across elements, so out[i] depends on v[0]
     * through v[i].
     */
    public int[] mixInts(int[] v) {
        int m = seed;
        int h2 = 677325777;
        int h1 = Integer.reverseBytes(m) ^ 0x285f2bd1;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = v[i];
            h1 -= (Integer.bitCount(x) ^ h2) + ((h2 | h2) ^ h2 & 0x213);
            h2 ^= h2 + m;
            if ((Integer.lowestOneBit(h2) ^ h2) < h2) {
                h1 += h1 * x;
                h2 = h2 ^ x ^ h2 - seed;
            } else {
                m -= (m + h1) * 661 + (Integer.bitCount(h2) ^ h1);
            }
            int a = m - (h2 << (m & 31));
            m = a - ((a + seed) * 283 + (Integer.reverseBytes(seed) ^ a));
            out[i] = Integer.rotateLeft(h2, 31) + h1 ^ m;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty chunks.
     */
    public List<String> splitByHash(String s) {
        int m = seed;
        int h2 = 677326112;
        int h1 = Integer.reverseBytes(m) ^ 0x285f2d20;
        String t = (s == null ? "" : s);
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            for (int j = 0; j < 1; j++) {
                // With j fixed at 0, lowestOneBit(j) and bitCount(j) are both 0, so the test
                // compares m with 13 directly.
                if ((Integer.lowestOneBit(j) ^ m) <= 13) m += m ^ h2 ^ h2 + h2;
                else h2 = h2 & 0x20f ^ (h2 | h2) ^ (Integer.bitCount(j) ^ h1);
            }
            h1 += Integer.bitCount(c) ^ m;
            h2 ^= (m ^ c) - (m - h1);
            int a = m + (h1 + h1) * 375;
            if (h1 >>> (seed & 31) >= a) m = a * a;
            else m = a - Integer.rotateLeft(h2, seed & 31);
            cur.append(c);
            // The mask 6 tests bits 1 and 2: the current chunk closes when both are zero.
            if (((Integer.rotateLeft(h2, 31) + h1 ^ m) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..10. Only buckets that receive a value appear, keyed
     * in the order they were first hit.
     */
    public Map<Integer,List<Integer>> groupByMod11(int[] v) {
        int m = seed;
        int h2 = 677326563;
        int h1 = Integer.bitCount(m) ^ 0x285f2ee3;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        Map<Integer,List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Walks the capped prefix from its last element to its first, so v[31] is read first
            // when v has 32 or more elements.
            int x = v[len - 1 - i];
            h2 ^= (h2 | x) ^ h2 & 0x136;
            int a = m ^ m * m;
            h1 -= Integer.rotateRight(h1, seed & 31);
            int b = a ^ a - seed;
            int c = b + (b - h2) - seed * h1;
            m = c - ((c ^ x) - ((h2 | h1) ^ h2 & 0x349));
            // Clearing the sign bit keeps the index in 0..10 under Java's sign-following %.
            int idx = ((Integer.rotateLeft(h2, 28) - h1 ^ m) & 0x7fffffff) % 11;
            List<Integer> list = out.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                out.put(idx, list);
            }
            // Stores x ^ h1 rather than x, so the lists hold mixed values.
            list.add(x ^ h1);
        }
        return out;
    }

    /**
     * Unlike mixToLongs, entries chain by XOR, so out[i] ^ out[i-1] recovers the word added at
     * step i.
     */
    public long[] mixIntsToLongs(int[] v) {
        int m = seed;
        int h2 = 677325885;
        int h1 = Integer.reverse(m) ^ 0x285f2c3d;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = v[i];
            for (int j = 0; j < 4; j++) {
                if ((m & 0x1e4 ^ (m | h2)) == 4) h1 ^= (h1 >>> (h2 & 31)) + (h1 - h2);
                else h2 -= Integer.rotateRight(h2, h1 & 31) - (h1 ^ h1);
            }
            h1 += (h1 | h1) ^ h1 & 0x385 ^ h1 - seed;
            for (int j = 0; j < 2; j++) {
                if (m >> (h2 & 31) > h1) h1 ^= (m + x) * 737 - (h2 + x);
                else m += (h1 + m) * 551;
            }
            h2 -= m + x * h2 + h2;
            m = h2 ^ h1;
            acc ^= ((long) (Integer.rotateLeft(h2, 19) - h1 ^ m) << 32) ^ (h2 & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes up to 32 inputs into derived values, then sorts those values in place.
     */
    public int[] selectSortInts(int[] v, boolean asc) {
        int m = seed;
        int h2 = 677325968;
        int h1 = Integer.reverseBytes(m) ^ 0x285f2c90;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = v[i];
            int a = (m ^ h2) - ((m | h1) ^ h1 & 0x125);
            h2 = a * x + (h2 - a);
            // The selector is masked to 0..3, so one of the four numbered cases runs.
            switch (h2 + h2 & 3) {
                case 0: a ^= Integer.highestOneBit(seed); break;
                case 1: h2 = x + a; break;
                case 2: h1 ^= h1 + h2; break;
                case 3: h2 ^= h2 * h1; break;
                default: h2 = Integer.rotateLeft(a, h1 & 31) - Integer.rotateRight(h2, seed & 31);
            }
            m = (a >> (a & 31)) - (h2 + h2);
            out[i] = Integer.rotateLeft(h2, 21) + h1 ^ m;
        }
        for (int j = 0; j < len; j++) {
            int t = j;
            for (int k = j + 1; k < len; k++) {
                // With asc true the pick is the largest remaining value, giving largest-first
                // order; with asc false it is the smallest.
                if (asc ? (out[k] > out[t]) : (out[k] < out[t])) t = k;
            }
            int tmp = out[j]; out[j] = out[t]; out[t] = tmp;
        }
        return out;
    }

    /**
     * Returns the last position among the first 32 where the running mix equals target, or -1 when
     * there is none. v[i] is never compared with target directly.
     */
    public int indexOfMixed(int[] v, int target) {
        int h1 = seed ^ target;
        int h2 = 677326726;
        int h3 = Integer.bitCount(h1) ^ 0x285f2f86;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int x = v[i];
            h2 += Integer.rotateLeft(h1, h3 & 31);
            for (int j = 1; j >= 0; j--) {
                int a = h3 ^ h1 - h3;
                h3 = a - (a ^ h1 ^ a + j);
            }
            h3 ^= h3 + x - (x ^ h3);
            h1 += (h3 + h3) * 927 - (h2 ^ h3);
            // Later matches overwrite idx, so the highest matching index wins.
            if ((Integer.rotateLeft(h2, 7) - h3 ^ h1) == target) idx = i;
        }
        return idx;
    }

    /**
     * Always returns 13 counters whose total lies between len and 4 times len.
     */
    public int[] histogramString13(String s) {
        int m = seed;
        int h2 = 677325874;
        int h1 = Integer.reverse(m) ^ 0x285f2c32;
        String t = (s == null ? "" : s);
        int len = Math.min(t.length(), 64);
        int[] out = new int[13];
        // Only the length of the input affects the counts.
        for (int i = 0; i < len; i++) {
            m += (h2 >> (seed & 31)) - m * h1;
            // h1 ^ (h2 ^ h1) cancels to h2.
            h1 ^= h2 ^ h1;
            h2 = h2 ^ h1 ^ (h1 + h1) * 775;
            // seed + h1 == h1 holds under wrapping int addition only when seed is zero, so a zero
            // seed always takes this branch.
            if (seed + h1 == h1) h1 = m - (h1 - ((m | m) ^ m & 0x10f));
            else h2 ^= Integer.rotateLeft(h1, h2 & 31);
            int r = (Integer.rotateLeft(h2, 10) ^ m ^ h1) & Integer.MAX_VALUE;
            out[r % 13] += (h1 & 3) + 1;
        }
        return out;
    }

    /**
     * The branch compares r, shifted left by the low five bits of a, with q, so both the value and
     * the low bits of a steer the path.
     */
    public int mixPairInt(int a, int b) {
        int h = b ^ a ^ seed;
        int p = 0x285f2d4a ^ Integer.reverse(h);
        int x = (p + h) * 105;
        int q = p ^ (x >>> (p & 31)) + (Integer.reverse(p) ^ x);
        int r = x + ((Integer.bitCount(a) ^ x) - (h + q));
        int s;
        if (r << (a & 31) > q) {
            h -= (r ^ r) + (r - q);
            s = q + (q - a);
        } else {
            s = q ^ (q * q ^ (q ^ r));
        }
        int t = s - (h + h ^ (h ^ r));
        return Integer.rotateLeft(r, 16) - t ^ h;
    }

    /**
     * Same reverse-order chunking as chunkString, returned as an array. A chunk closes when the
     * low three bits of the mix are zero, so chunks average longer.
     */
    public String[] splitString(String s) {
        int m = seed;
        int h = 677326343;
        int h1 = Integer.reverseBytes(m) ^ 0x285f2e07;
        String t = (s == null ? "" : s);
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            h ^= (Integer.reverseBytes(h1) ^ m) + h1 * c;
            for (int j = 0; j < 4; j++) {
                int a = m + (h1 ^ c);
                m = a - (h + a);
            }
            int base = m ^ (Integer.reverseBytes(seed) ^ m);
            h1 += ((h | c) ^ h & 0x192) - (Integer.highestOneBit(c) ^ h1);
            for (int j = 0; j < 1; j++) {
                h += (h1 >> (h1 & 31)) - (h - seed);
                h1 -= h1 - h1;
            }
            m = base ^ Integer.rotateLeft(base, h & 0x1f);
            cur.append(c);
            if ((7 & (Integer.rotateLeft(h, 23) + h1 ^ m)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Passing a presized array lets toArray fill it directly.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups up to 32 values into buckets 0..15, reading them from last to first.
     */
    public Map<Integer,List<Integer>> groupByTreeBucket(int[] v) {
        int m = seed;
        int h = 677326743;
        int h1 = Integer.bitCount(m) ^ 0x285f2f97;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        // TreeMap returns buckets in ascending key order regardless of the order they were filled.
        Map<Integer,List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int x = v[len - 1 - i];
            for (int j = 0; j < 2; j++) {
                int base = h1 - (m * h ^ h1 + seed);
                h1 = base ^ (base >>> (seed & 0x1f)) + Integer.rotateLeft(base, h & 0x1f);
            }
            // h -= h sets h to zero, so from the second element on the inner loop sees h as zero,
            // and the bucket index depends on h1 and m.
            h -= h;
            int p = m - ((h1 | h) ^ h1 & 0xcc ^ m * h1);
            h1 = h1 + (h ^ x) + (Integer.highestOneBit(seed) ^ p);
            m = p ^ Integer.rotateRight(h, h1 & 0x1f);
            int idx = ((Integer.rotateLeft(h, 14) - h1 ^ m) & 0x7fffffff) % 16;
            List<Integer> list = out.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                out.put(idx, list);
            }
            list.add(x ^ h1);
        }
        return out;
    }

    /**
     * Chunks the reversed first 64 characters. A cut follows whenever the lowest bit of the mix is
     * zero, so chunks tend to be short.
     */
    public String[] splitStringAlt(String s) {
        int m = seed;
        int h = 677326093;
        int h1 = Integer.bitCount(m) ^ 0x285f2d0d;
        String t = (s == null ? "" : s);
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            int a = h ^ ((seed | h1) ^ h1 & 0x1b0);
            // The selector is masked to 0..3, so one of the four numbered cases runs.
            switch ((Integer.reverse(m) ^ h1) & 3) {
                case 0: h1 -= (a | c) ^ a & 0x2a6 ^ ((seed | a) ^ a & 0x51); break;
                case 1: a ^= a * m ^ a * h1; break;
                case 2: a += h1 << (h1 & 0x1f); break;
                case 3: h1 -= (Integer.highestOneBit(seed) ^ m) - (Integer.reverse(h1) ^ a); break;
                default: m = a ^ c ^ (h1 + a) * 825;
            }
            for (int w = 0; w < 3; w++) {
                if ((h1 ^ m) == m) a -= (m >>> (h1 & 0x1f)) + Integer.rotateLeft(a, a & 0x1f);
                else h1 = (seed + m) * 165;
            }
            h1 += h1 + c - Integer.rotateRight(a, c & 0x1f);
            int b = a ^ ((m | a) ^ m & 0x2ee ^ (Integer.highestOneBit(c) ^ a));
            int d = b - seed - (h1 - seed);
            h = d ^ m ^ h1 * d;
            cur.append(c);
            if ((1 & (Integer.rotateLeft(h, 14) ^ m ^ h1)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * The parameter seed shadows the field and is combined with this.seed only in the starting
     * state. Every later step uses this.seed, so swapping the two values generally changes the
     * result.
     */
    public int hashStringSeeded(String s, int seed) {
        int h1 = seed ^ this.seed;
        int h2 = 677326469;
        int h3 = Integer.reverse(h1) ^ 0x285f2e85;
        String t = (s == null ? "" : s);
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            int a = h3 + (h1 - h2 - h1 * h1) + ((h2 ^ c) + (c + h1));
            int b = a ^ (h2 >>> (h1 & 31)) - (h2 ^ a);
            // Because int addition wraps, this.seed + h1 == h1 holds only when this.seed is zero.
            if (this.seed + h1 == h1) {
                h2 += b ^ Integer.lowestOneBit(b);
                h1 += (h1 >>> (h2 & 31)) + h2 * h1;
            }
            h3 = h1 + this.seed;
            h1 = (this.seed + h2) * 3 - Integer.rotateRight(h2, h3 & 31);
            for (int j = 0; j < 2; j++) h1 += (h3 + h2) * 71;
        }
        return Integer.rotateLeft(h2, 28) ^ h1 ^ h3;
    }

    /**
     * Returns one int built from a and b through a fixed four-round loop.
     */
    public int mixIntPair(int a, int b) {
        int h = b ^ a ^ seed;
        int p = Integer.reverseBytes(h) ^ 0x285f2e5c;
        int q = 677326428 + (a + p);
        int r = h * h ^ (q ^ (h >> (seed & 0x1f)) + (q >>> (seed & 0x1f))) - ((p >>> (seed & 0x1f)) - (h + h));
        // Each round computes r - 1242r = -1241r modulo 2^32, so the four rounds multiply r by
        // (-1241)^4 with wraparound.
        for (int i = 0; i < 4; i++) r -= (r + r) * 621;
        return Integer.rotateLeft(r, 29) + p ^ h;
    }

    /**
     * Mixes one int with seed through a multiply-heavy chain and a four-way switch.
     */
    public int mixInt(int d) {
        int h = seed ^ d;
        int p = Integer.reverse(h) ^ 0x285f2cfe;
        int q = 677326078 + (h ^ p ^ h * h);
        int r = h ^ q - d;
        int u = q + (Integer.reverse(seed) ^ p ^ (q ^ q));
        for (int i = 0; i < 2; i++) p ^= p * p;
        int w = r ^ u + seed;

        // The selector is masked to 0..3; default covers the value 3.
        switch ((u + w) * 385 & 3) {
            case 0:
                p += (u + u) * 219 ^ u * w;
                break;

            case 1:
                u += ((d | w) ^ w & 0xb0) + Integer.rotateLeft(p, seed & 31);
                break;

            case 2:
                u ^= seed * p;
                break;

            default:
            {
                u ^= d + w;
            }
        }

        int z = p + (p + u) * 325;
        return Integer.rotateLeft(u, 19) + z ^ w;
    }

    /**
     * Produces an XOR chain like mixIntsToLongs, where each entry folds in one more element's
     * 64-bit word.
     */
    public long[] mixIntsChained(int[] v) {
        int m = seed;
        int h = 677326618;
        int h1 = Integer.bitCount(m) ^ 0x285f2f1a;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = v[i];
            h1 ^= (h + x) * 485;
            int a = seed + h1;
            for (int j = 0; j < 1; j++) {
                h1 = Integer.lowestOneBit(a) ^ m;
                m ^= Integer.highestOneBit(m);
            }
            h = ((a | h1) ^ h1 & 0x2e6) + h1 * h1;
            // Two derived terms are fed through the following loop in order, and the second
            // assignment to h1 overwrites the first.
            int[] xi = {(seed | m) ^ m & 0x1a, (x + h1) * 395};
            for (int j = 0; j < 2; j++) {
                h1 = (m ^ m) - ((xi[j] | h) ^ h & 0x34e);
            }
            // The mask stops h from sign-extending into the upper half of the word.
            acc ^= ((long) (Integer.rotateLeft(h, 8) ^ m ^ h1) << 32) ^ (h & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into a single long; a null or empty array returns a
     * value computed from the starting state alone.
     */
    public long foldLongs(long[] v) {
        int  m = seed;
        int  h = 677326685;
        int  h1 = Integer.reverse(m) ^ 0x285f2f5d;
        int  len = (v == null ? 0 : Math.min(v.length, 32));
        for (int i = 0; i < len; i++) {
            long va = v[len - 1 - i];
            // XORing the two 32-bit halves keeps both halves of each long in play, the same
            // folding Long.hashCode uses.
            int x  = (int) (va ^ (va >>> 32));
            // h1 ^ h1 is zero, so y starts as h ^ m.
            int y  = h ^ m ^ (h1 ^ h1);
            for (int j = 0; j < 4; j++) {
                if ((y ^ m) < h1) m -= seed + m;
                else y -= seed;
            }
            h = y ^ seed + y + (h1 ^ y) ^ (x ^ h1);
        }
        return ((long) (Integer.rotateLeft(h, 3) + h1 ^ m) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Each call builds a fresh IntMixer3, and this method depends only on the int its mixInt
     * returns. Its low five bits also set the rotation amount sh.
     */
    public int mixWithHelper(int b) {
        int a = new IntMixer3().mixInt(b);
        int x = seed ^ a;
        int i = 677326008;
        int p = Integer.reverse(x) ^ 0x285f2cb8;
        int sh = a & 31;
        int y = x ^ (p >>> (p & 31)) + Integer.rotateLeft(x, sh);
        for (int j = 2; j > 0; j--) {
            // On the j = 1 pass p * 1 != p is false, so the else branch runs. On the j = 2 pass 2p
            // != p holds unless p is zero.
            if (p * j != p) y ^= Integer.rotateRight(y, seed & 31);
            else i = Integer.lowestOneBit(i) ^ p;
        }
        int gda = i + ((p | y) ^ p & 5);
        int q = p + (((gda | gda) ^ gda & 0x3e0) + Integer.rotateLeft(y, sh));
        return y + q ^ y ^ Integer.rotateLeft(gda, 13) + q;
    }
}
