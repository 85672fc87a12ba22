/*
 * Mixes ints, longs, strings, string arrays, maps and byte arrays with the public seed through
 * chains of multiply, XOR, shift and rotate steps, producing scrambled numbers, derived keys,
 * string pieces, buckets or sorted mixed values. Each method is independent: it starts its own
 * local state from seed and fixed constants, no method writes seed, and none calls another method
 * of this class, so no call order is needed. Loops over elements carry that local state forward,
 * so each output depends on the inputs before it as well as its own. Most methods cap input at 32
 * elements or 64 characters and treat null arrays, strings and maps as empty. The mixPair methods
 * end with the gcd of two positive values built from |a|, |b| and the mix, and long results pack
 * two 32-bit words.
 */
package app.hash114;

import app.hash64.Mixer;

public final class MixHasher5 {
    /**
     * seed is public and mutable and every method reads it, so changing it between calls changes
     * their results.
     */
    public final long key = 805211305L; public int seed = 167148;
    /**
     * Scrambles a, b and seed through a three-pass loop, derives two positive numbers from |a|,
     * |b| and low bytes of the mix, takes their gcd by Euclid's algorithm, and XORs that with a
     * final int mix.
     */
    public long mixPairGcd(int a, int b) {
        int z = a ^ b ^ seed; int c = java.lang.Integer.bitCount(z); int k = 805211945; int t = c ^ 0x2FFE8F29; int i = 3;
        while (i-- > 0) {
            if ((k ^ t) >= t) { k = z - seed + (z + a) * 223; }
            else { k = (z | z) ^ z & 961 ^ (z ^ t); }
        }
        int d = t ^ k - a; int s = z + k; int e = k & 0x4D ^ (k | d);
        int u = e ^ java.lang.Integer.rotateLeft(d, s & 31) - (s ^ e);
        // Widening to long before Math.abs means even Integer.MIN_VALUE gives 2147483648 rather
        // than overflowing, and the +1 keeps both m and n at least 1, so the gcd is at least 1.
        // Example: a = 4, b = 6 with both low bytes 0 gives m = 5, n = 7.
        long m = java.lang.Math.abs((long) a) + (s & 0xFF) + 1L, n = java.lang.Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (n != 0L) { long f = m; m = n; n = f % m; }
        // For m = 5, n = 7 the pairs go (7,5), (5,2), (2,1), (1,0), so the gcd is 1. Subtraction
        // binds tighter than ^, so the int is s ^ (rotateLeft(u, 11) - d), and it is sign-extended
        // to long, so a negative mix sets all 32 high bits of the result.
        return m ^ (s ^ java.lang.Integer.rotateLeft(u, 11) - d);
    }
    /**
     * Single int mix of a, b and seed; a branch on a rotated value chooses how d and e are updated
     * before they are combined.
     */
    public int mixPairReverse(int a, int b) {
        int c = b ^ a ^ seed; int z = java.lang.Integer.reverse(c) ^ 0x2FFE8E55;
        // Under int wraparound 805211733 - (805211733 - c) equals c, so c2 is c + (a + z) * 501.
        int c2 = 805211733 - (805211733 - c) + (a + z) * 501;
        int k = z - ((seed | z) ^ z & 0x10F);
        int d = c + c2 ^ c2 - k ^ k;
        // r is the low five bits of c2, in 0..31, and serves as the rotation count for d and the
        // shift count for c2 in the branch.
        int r = c2 & 31;
        int e;
        if (java.lang.Integer.rotateRight(d, r) > c2) { int s = c2 << r; d = d + c + s; e = c2 - (c2 >> r ^ s); }
        else { e = c2 + ((c2 | d) ^ c2 & 0x2D6); }
        // Subtraction binds tighter than ^, so the result is (c - (e + e) * 691) ^ (rotateLeft(e,
        // 24) - d).
        return c - (e + e) * 691 ^ java.lang.Integer.rotateLeft(e, 24) - d;
    }

    /**
     * Returns a new insertion-ordered map whose keys are p, the original key as text and a hex
     * suffix from running state; values go through String.valueOf, so a null key or value becomes
     * "null". A null map gives an empty map and a null prefix acts as "".
     */
    public java.util.Map<String, String> prefixKeys(java.util.Map<String, String> m, String p) {
        int h = seed; int r = java.lang.Integer.reverse(h);
        int k = 805212141;
        int g = r ^ 0x2FFE8FED;
        java.util.Map<String, String> o = new java.util.LinkedHashMap<String, String>();
        if (m == null) return o;
        if (p == null) p = "";
        for (java.util.Map.Entry<String, String> e : m.entrySet()) {
            String s = String.valueOf(e.getKey()); int d = s.hashCode();
            int t = k + (g + k) * 313;
            // h absorbs each key's hashCode and keeps it across iterations, so an entry's suffix
            // depends on every key visited earlier in m's iteration order, not on values.
            h += t - d;
            int u = t + ((h + h) * 209 + (t << (g & 31)));
            java.lang.Integer.highestOneBit(g);
            // & binds tighter than ^, so each of the four passes computes (h & 0x3DF) ^ (h | u).
            for (int x = 0; x < 4; x++) { h = h & 0x3DF ^ (h | u); }
            g = java.lang.Integer.rotateRight(g, seed & 31) + (g - seed);
            k = u ^ ((g | g) ^ g & 0x18B);
            for (int x = 0; x < 4; x++) {
                if ((g + seed) * 683 > h) { h += java.lang.Integer.rotateRight(g, g & 31) ^ h << (h & 31); }
                else { g ^= h >> (seed & 31); }
            }
            // Distinct entries can yield the same combined key, for example key "a1" with suffix
            // "f" and key "a" with suffix "1f"; the later put then replaces the earlier value.
            // toHexString prints the int as unsigned hex without leading zeros.
            o.put(p + s + java.lang.Integer.toHexString(java.lang.Integer.rotateLeft(k, 5) + g ^ h), String.valueOf(e.getValue()));
        }
        return o;
    }
    /**
     * Counts the first 32 strings under a key made of the trimmed string plus a hex suffix of one
     * or two digits (0 to 1f) from running state. A null array gives an empty map.
     */
    public java.util.Map<String, Integer> countOccurrences(String[] s) {
        int h = seed; int r = java.lang.Integer.reverse(h);
        int k = 805211933, g = r ^ 0x2FFE8F1D, n = s == null ? 0 : java.lang.Math.min(s.length, 32);
        java.util.Map<String, Integer> o = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            // A null element contributes hash 0 and is keyed as "" plus its suffix.
            int d = s[i] == null ? 0 : s[i].hashCode();
            if (seed + k != g) {
                int sh = k & 31;
                g -= (g + g) * 743 - (k >> sh);
                k += java.lang.Integer.rotateLeft(g, sh) - seed * k;
            } else {
                k ^= (g | k) ^ g & 0x1A8;
            }
            int e = h - ((h + h) * 945 - java.lang.Integer.rotateRight(k, seed & 31)) - k * d;
            int f = e + (e ^ e) + k + seed * g;
            h = f - ((java.lang.Integer.highestOneBit(f) ^ k) - (d + g) * 149);
            String key = (s[i] == null ? "" : s[i].trim()) + java.lang.Integer.toHexString((java.lang.Integer.rotateLeft(k, 30) ^ h ^ g) & 31);
            // The same string can land under different keys when the running state differs, so
            // counts are per derived key, not per distinct string; the map keeps first-seen order.
            Integer c = o.get(key); if (c == null) c = 0; o.put(key, c + 1);
        }
        return o;
    }
    /**
     * Mixes each of the first 32 values into running state and returns the last index whose
     * derived value equals t, or -1 if none does; t also seeds h, so the target changes the mixing
     * itself.
     */
    public int indexOfMatch(int[] a, int t) {
        int h = seed ^ t; int r0 = java.lang.Integer.reverse(h);
        int k = 805211678, g = r0 ^ 0x2FFE8E1E, n = a == null ? 0 : java.lang.Math.min(a.length, 32), r = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // The body runs exactly once, with x = 0, so the test below is (k ^ g) == 0, that is k
            // equal to g.
            for (int x = 1; x-- > 0;) {
                int d;
                if ((k ^ g) == x) { h = h & 0xEB ^ (h | k); d = (k + v) * 467; }
                else { d = (h ^ g) - ((h | g) ^ h & 0xDB); }
                h -= d;
            }
            h += (seed + g) * 741 - ((g | v) ^ g & 0x248);
            g += (g | h) ^ g & 0xF8;
            k = g << (v & 31);
            // r is overwritten on every match and the scan never stops early, so the last matching
            // index wins.
            if ((java.lang.Integer.rotateLeft(k, 12) - g ^ h) == t) { r = i; }
        }
        return r;
    }
    /**
     * Single int mix of t and seed: two passes update k and g from u, then the three are combined.
     */
    public int scramble(int t) {
        int h = seed ^ t;
        java.lang.Integer.reverse(h);
        int k = (java.lang.Integer.reverseBytes(805211660) ^ h) + (h >> (t & 31) ^ java.lang.Integer.reverseBytes(h));
        int g = h + (h + 805211660 - seed * k);
        int u = k ^ g ^ 0x2FFE8E0C;
        int i = 2;
        // Runs twice, with i = 2 and 1.
        while (i-- > 0) {
            k += ((seed | u) ^ u & 0x12C) + java.lang.Integer.rotateLeft(k, u & 31);
            g ^= seed + g ^ java.lang.Integer.rotateLeft(u, g & 31);
        }
        int d = g - (seed ^ g ^ (java.lang.Integer.highestOneBit(u) ^ k));
        return java.lang.Integer.rotateLeft(u, 9) ^ d ^ k;
    }
    /**
     * Returns one long per input value (first 32), each the running total of packed mixes so far;
     * null gives an empty array.
     */
    public long[] cumulativeHashes(int[] xs) {
        int h = seed; int bc = java.lang.Integer.bitCount(h);
        int k = 805211331, g = bc ^ 0x2FFE8CC3, i = xs == null ? 0 : java.lang.Math.min(xs.length, 32);
        long[] o = new long[i]; long acc = 0L;
        for (int c = 0; c < i; c++) {
            int v = xs[c];
            k += k ^ v;
            g = g ^ (k + v) * 743 ^ h * v;
            for (int j = 0; j < 2; j++) {
                if ((java.lang.Integer.reverse(seed) ^ h) != g) { g ^= (k + v) * 421; }
                else { k -= (h + k) * 393; }
            }
            // Order is shift, then &, then ^: the int mix shifted left 32 forms the high half and
            // k & 0xFFFFFFFFL, the sign-extended k masked back to 32 bits, forms the low half. Mix
            // 1 with k = -1 packs to 0x00000001FFFFFFFF. Subtracting from acc makes o[c] the
            // running difference of all packed values, with long wraparound.
            acc -= (long) (java.lang.Integer.rotateLeft(k, 3) - g ^ h) << 32 ^ k & 0xFFFFFFFFL;
            o[c] = acc;
        }
        return o;
    }

    /**
     * Maps up to 64 characters of s to the same number of printable characters; null is treated as
     * "".
     */
    public String hashToText(String s) {
    int h = seed; int r = java.lang.Integer.reverse(h);
    int k = 805211717; int g = r ^ 0x2FFE8E45;
    if (s == null) s = "";
    int n = java.lang.Math.min(s.length(), 64); java.lang.StringBuilder sb = new java.lang.StringBuilder();
    for (int i = 0; i < n; i++) {
    // charAt(n - 1 - i) walks the first n characters backwards, so "abc" is read as c, b, a;
    // characters past 64 are ignored.
    int c = s.charAt(n - 1 - i);
    int m = k + (k * c ^ h * k);
    int x = 3;
    // h * h & 3 is 0 for even h and 1 for odd h, since an odd square is 1 modulo 8 and wraparound
    // keeps the low bits.
    switch (h * h & 3) {
        case 0: h ^= (h + m) * 569; break;
        case 1: g += ((seed | h) ^ h & 0x42) - m * g; break;
        default: h = g - h; break;
    }
    g = g + ((h ^ g) - (c + m) * 821)
            + (java.lang.Integer.highestOneBit(seed) ^ m ^ java.lang.Integer.rotateLeft(m, seed & 31));
    // The do-while body runs three times, with x = 3, 2, 1.
    do {
        g = (g ^ (seed ^ h) - g * h) - ((m ^ h) + (java.lang.Integer.lowestOneBit(m) ^ h));
    } while (--x > 0);
    k = m + (m >>> (m & 31) ^ g >>> (seed & 31));
    // (x & 63) + 32 keeps every output character in 32..95, space through underscore.
    sb.append((char) (((java.lang.Integer.rotateLeft(k, 6) ^ h ^ g) & 63) + 32));
    }
    return sb.toString();
}
/**
 * Same gcd scheme as mixPairGcd, with c, k and t mixed by two fixed-count loops before the
 * positive values are built.
 */
public long mixPairEuclid(int a, int b) {
    int z = a ^ b ^ seed; int t = java.lang.Integer.bitCount(z) ^ 0x2FFE8E1B;
    int c = z ^ (t << (a & 31) ^ (z ^ a));
    int k = 805211675 - ((java.lang.Integer.lowestOneBit(seed) ^ 0x2FFE8E1B) + ((t | t) ^ t & 0xC5));
    int i = 2;
    // Runs twice, with i = 2 and 1.
    do {
        if ((c + k) * 927 == t) { c += (c + t) * 209; }
        else { k = t << (seed & 31); }
    } while (--i > 0);
    i = 3;
    while (i-- > 0) {
        // k - k cancels, so this adds (t + seed) * 321 to c.
        c -= k - k - (t + seed) * 321;
        t += (c ^ seed) + k * c;
    }
    int e = k - ((c | k) ^ c & 0x1C7 ^ c >>> (k & 31));
    // Both values are at least 1, as in mixPairGcd, so the gcd loop ends with m >= 1.
    long m = java.lang.Math.abs((long) a) + (c & 0xFF) + 1L, n = java.lang.Math.abs((long) b) + (e & 0xFF) + 1L;
    while (n != 0L) { long f = m; m = n; n = f % m; }
    return m ^ (c ^ java.lang.Integer.rotateLeft(e, 24) + t);
}
/**
 * Splits the first 64 characters, read in reverse, into pieces whose cut points come from running
 * state; null or empty gives an empty list.
 */
public java.util.List<String> splitHashed(String s) {
    int h = seed; int rb = java.lang.Integer.reverseBytes(h);
    int k = 805211603; int g = rb ^ 0x2FFE8DD3; int t = s == null ? 0 : java.lang.Math.min(s.length(), 64);
    java.util.List<String> o = new java.util.ArrayList<String>(); java.lang.StringBuilder b = new java.lang.StringBuilder();
    for (int i = 0; i < t; i++) {
        int c = s.charAt(t - 1 - i);
        g += h ^ c ^ (java.lang.Integer.bitCount(seed) ^ g);
        // One of four updates is chosen by the low two bits of (h + seed) * 335.
        switch ((h + seed) * 335 & 3) {
            case 0: h = (h | k) ^ k & 0x3D9 ^ (java.lang.Integer.reverse(k) ^ g); break;
            case 1: k -= g >> (c & 31); break;
            case 2: h ^= h * g + (g + g); break;
            default: k += java.lang.Integer.rotateLeft(k, seed & 31); break;
        }
        int d = h ^ (java.lang.Integer.lowestOneBit(k) ^ g) - (java.lang.Integer.highestOneBit(c) ^ h);
        k -= k + c ^ (java.lang.Integer.reverseBytes(c) ^ g);
        int e = d + ((seed + g) * 527 ^ (d ^ d));
        h = e ^ (g - e ^ ((g | c) ^ g & 0x3A));
        b.append((char)c);
        // A piece is cut when bit 2 of the mix is 0. The character is appended first, so no piece
        // is empty and the pieces joined give the first 64 characters reversed.
        if (((java.lang.Integer.rotateLeft(k, 25) + g ^ h) & 4) == 0) { o.add(b.toString()); b = new java.lang.StringBuilder(); }
    }
    // Flushes the trailing piece that never hit a cut.
    if (b.length() > 0) o.add(b.toString());
    return o;
}
/**
 * Produces one byte per input byte (first 32) keyed by t and seed; null gives an empty array.
 */
public byte[] scrambleBytes(byte[] in, int t) {
        int h = t ^ seed; int g = 0x2FFE8F2B ^ java.lang.Integer.reverse(h);
        int n = in == null ? 0 : java.lang.Math.min(in.length, 32);
        byte[] o = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are sign-extended, so v is in -128..127.
            int v = in[i];
            int[] parts = new int[3];
            int q = h * h;
            parts[0] = java.lang.Integer.lowestOneBit(g) ^ q;
            parts[1] = h + q;
            parts[2] = java.lang.Integer.highestOneBit(seed) ^ q;
            // Folds the three parts into q in order, each offset by h.
            for (int x = 0; x < 3; x++) { q ^= parts[x] + h; }
            for (int x = 0; x < 2; x++) {
                q -= q >> (h & 31);
                h -= java.lang.Integer.rotateLeft(q, x & 31);
            }
            int r = q ^ q * v - v * h;
            g -= (r + r) * 699 ^ r * h;
            // The cast keeps only the low 8 bits; h and g carry over, so each output byte depends
            // on t and on every earlier input byte.
            o[i] = (byte)(java.lang.Integer.rotateLeft(r, 20) ^ h ^ g);
        }
        return o;
    }
/**
 * Same splitting as splitHashed, reversed first 64 characters, with a different mix and a cut when
 * the low two bits are 0.
 */
public java.util.List<String> splitRuns(String s) {
        int r = java.lang.Integer.reverse(seed);
        int k = 805212101; int g = r ^ 0x2FFE8FC5; int n = s == null ? 0 : java.lang.Math.min(s.length(), 64);
        java.util.List<String> o = new java.util.ArrayList<String>(); java.lang.StringBuilder b = new java.lang.StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = s.charAt(n - 1 - i);
            int m = (g + c) * 713;
            int d = g - (m * c + java.lang.Integer.rotateRight(k, k & 31));
            int rr = java.lang.Integer.rotateRight(d, m & 31);
            int e = m + (rr + (k + seed));
            int f = e - (e * k ^ d << (seed & 31));
            g = d ^ (f ^ d);
            int u = f - (f + g) * 669;
            for (int x = 0; x < 4; x++) {
                k += (u ^ c) - (seed + k);
                u ^= g - k - java.lang.Integer.rotateRight(g, g & 31);
            }
            b.append((char)c);
            // Cutting on two zero bits makes cuts sparser than the single-bit test in splitBits.
            if (((java.lang.Integer.rotateLeft(k, 16) ^ u ^ g) & 3) == 0) { o.add(b.toString()); b = new java.lang.StringBuilder(); }
        }
        if (b.length() > 0) o.add(b.toString());
        return o;
    }
    /**
     * Groups the first 32 values into buckets 0..10 by a running mix; each bucket list holds v ^
     * g, not the input value.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByHash(int[] xs) {
        int h = seed; int rb = java.lang.Integer.reverseBytes(h);
        int k = 805212045; int g = rb ^ 0x2FFE8F8D;
        int n = xs == null ? 0 : java.lang.Math.min(xs.length, 32);
        // A TreeMap returns buckets in ascending index order; only buckets that received a value
        // appear.
        java.util.Map<Integer, java.util.List<Integer>> m = new java.util.TreeMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int e = k ^ (java.lang.Integer.reverseBytes(seed) ^ g) - (g >>> (seed & 31));
            for (int x = 0; x < 2; x++) {
                int rr = java.lang.Integer.rotateRight(h, h & 31);
                g = (g ^ (rr ^ h * seed)) - (h ^ seed);
            }
            // Subtraction binds tighter than &, so the case is (h - e) & 3.
            switch (h - e & 3) {
                case 0: h += e + g - (e - g); break;
                case 1: g += g - g + (java.lang.Integer.reverse(g) ^ h); break;
                default: h = java.lang.Integer.rotateRight(e, v & 31); break;
            }
            g -= h - h ^ h * h;
            h += g ^ e;
            k = e + (h * v + (java.lang.Integer.highestOneBit(seed) ^ e));
            // Clearing the sign bit before % 11 keeps the bucket in 0..10; a negative dividend
            // would give a negative remainder.
            int b = ((java.lang.Integer.rotateLeft(k, 25) + g ^ h) & 0x7FFFFFFF) % 11;
            java.util.List<Integer> L = m.get(b); if (L == null) { L = new java.util.ArrayList<Integer>(); m.put(b, L); }
            L.add(v ^ g);
        }
        return m;
    }
    /**
     * Returns one mixed int per input value (first 32), each depending on all earlier values
     * through h, k and g; null gives an empty array.
     */
    public int[] mapHashes(int[] xs) {
        int h = seed; int bc = java.lang.Integer.bitCount(h);
        int k = 805211886, g = bc ^ 0x2FFE8EEE, i = xs == null ? 0 : java.lang.Math.min(xs.length, 32);
        int[] o = new int[i];
        for (int c = 0; c < i; c++) {
            int v = xs[c];
            int e = g + k * k;
            // Rotates e twice by its own low five bits.
            for (int x = 0; x < 2; x++) { e = java.lang.Integer.rotateLeft(e, e & 31); }
            int f = e + ((e ^ v) + ((e | k) ^ e & 0xE6));
            g = f ^ (f + h) * 421 - (h + h) * 571;
            if (java.lang.Integer.rotateLeft(h, v & 31) < h) { k = java.lang.Integer.rotateRight(h, seed & 31) + v * h; }
            else { h = (seed | g) ^ g & 0x2B8; }
            k -= h >>> (h & 31);
            o[c] = java.lang.Integer.rotateLeft(k, 2) + g ^ h;
        }
        return o;
    }
    /**
     * Single int mix of a, b and seed: a four-pass loop, then one of four updates chosen by the
     * low bits of a rotated e.
     */
    public int mixTwo(int a, int b) {
        int z = b ^ a ^ seed;
        int t = 0x2FFE8EB7 ^ java.lang.Integer.bitCount(z);
        int k = z ^ java.lang.Integer.lowestOneBit(a);
        int h = t ^ a;
        // Runs four times with x = 3, 2, 1, 0; k is not changed inside, so h is 2k after every
        // pass while t accumulates.
        for (int x = 4; x-- > 0;) {
            h = k + k;
            t ^= ((k | t) ^ k & 0x2BE) + (h + x);
        }
        int e = k + (h * h + ((h | h) ^ h & 0x238));
        switch (java.lang.Integer.rotateRight(e, e & 31) & 3) {
            case 0: e += (java.lang.Integer.reverseBytes(seed) ^ e) + java.lang.Integer.rotateLeft(t, t & 31); break;
            case 1: h += (java.lang.Integer.reverse(a) ^ t) + java.lang.Integer.rotateLeft(e, a & 31); break;
            case 2: e += java.lang.Integer.bitCount(h) ^ t; break;
            default: h -= e * h; break;
        }
        return java.lang.Integer.rotateLeft(h, 30) - t ^ e;
    }
    /**
     * Same gcd scheme as mixPairGcd, with a two-pass loop and a sign test shaping h, k and e
     * first.
     */
    public long mixPairMod(int a, int b) {
        int z = a ^ b ^ seed; int t = java.lang.Integer.reverseBytes(z) ^ 0x2FFE8CAF;
        int u = z + (z + z - (java.lang.Integer.highestOneBit(a) ^ z));
        int h = u ^ (u + u) * 719;
        int k = t - (0x2FFE8CAF ^ a) + ((seed ^ 0x2FFE8CAF) + (h ^ 0x2FFE8CAF));
        int i = 2;
        // Runs twice, with i = 2 and 1.
        while (i-- > 0) {
            if ((k + h) * 577 < k) { h -= seed * h + (h - h); }
            else { h += h * k ^ (seed + k) * 699; }
        }
        int j = a & 31;
        int e = 805211311 >> j ^ (java.lang.Integer.highestOneBit(seed) ^ h);
        // e - e is 0, so this branch runs when h is zero or positive.
        if (e - e <= h) { h -= e >> j ^ ((e | a) ^ e & 0xAC); k -= k << (e & 31); }
        else { e = java.lang.Integer.rotateRight(e, seed & 31); }
        // Both values are at least 1, so the gcd loop ends with m >= 1.
        long m = java.lang.Math.abs((long) a) + (h & 0xFF) + 1L, n = java.lang.Math.abs((long) b) + (e & 0xFF) + 1L;
        while (n != 0L) { long f = m; m = n; n = f % m; }
        return m ^ (h ^ java.lang.Integer.rotateLeft(e, 28) + k);
    }
    /**
     * Folds the first 32 longs into one packed long; a null or empty array still returns the
     * packed seed-derived start state.
     */
    public long hashLongs(long[] xs) {
        int h = seed; int rb = java.lang.Integer.reverseBytes(h);
        int k = 805211685, g = rb ^ 0x2FFE8E25, n = xs == null ? 0 : java.lang.Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[i];
            // XORs the high and low halves into one int, for example 0x0000000100000002L gives lo
            // = 3.
            int lo = (int)(v ^ (v >>> 32));
            int e = h >>> (lo & 31);
            for (int x = 0; x < 3; x++) {
                g += k * seed - (k << (seed & 31));
                e ^= (e + k) * 875;
            }
            h = e ^ ((k | k) ^ k & 0x37F) ^ (g ^ lo) - (g + k) * 987;
            g ^= k + h;
            for (int x = 2; x-- > 0;) {
                // g ^ g is 0, so this branch runs only when g is 0.
                if ((g ^ g) == g) { h = g << (k & 31); }
                else { k ^= g * g - k * h; }
            }
        }
        // Packs the int mix into the high half and k into the low half, as in cumulativeHashes.
        return (long) (java.lang.Integer.rotateLeft(k, 3) ^ h ^ g) << 32 ^ k & 0xFFFFFFFFL;
    }
    /**
     * Spreads the first 64 characters, read in reverse, over five counters; null or empty gives
     * five zeros.
     */
    public int[] bucketCounts(String s) {
        int h = seed; int rb = java.lang.Integer.reverseBytes(h);
        int k = 805212107; int g = rb ^ 0x2FFE8FCB;
        int n = s == null ? 0 : java.lang.Math.min(s.length(), 64);
        int[] o = new int[5];
        for (int i = 0; i < n; i++) {
            int c = s.charAt(n - 1 - i);
            g = g + (h - seed) + (h << (c & 31));
            k = k ^ k + k - (k ^ h) ^ h * g + (c + h);
            // The else branch sets h to g ^ g, which is 0.
            if ((k + seed) * 877 == h) { g = (g ^ (java.lang.Integer.reverse(seed) ^ h)) - ((k | h) ^ k & 0x310); }
            else { h = g ^ g; }
            // Each character adds 1 to 4 to one of buckets 0..4, so the five totals add up to
            // between n and 4n.
            o[((java.lang.Integer.rotateLeft(k, 7) - g ^ h) & 0x7FFFFFFF) % 5] += (g & 3) + 1;
        }
        return o;
    }
    /**
     * Derives one mixed int per input value (first 32), then sorts those derived values, not the
     * inputs.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int h = seed; int bc = java.lang.Integer.bitCount(h);
        int k = 805211560, g = bc ^ 0x2FFE8DA8, n = xs == null ? 0 : java.lang.Math.min(xs.length, 32);
        int[] o = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int e = g ^ java.lang.Integer.rotateLeft(h, g & 31);
            int f = h ^ v;
            k -= f;
            g = e + ((k + e) * 787 ^ (java.lang.Integer.reverseBytes(seed) ^ h));
            switch (f & 3) {
                case 0: h += v; break;
                case 1: h = g * g ^ (java.lang.Integer.bitCount(k) ^ k); break;
                default: k = k + v ^ (g ^ h); break;
            }
            h += seed + g;
            int x = 2;
            // Runs twice, with x = 2 and 1.
            do {
                if (k >> (x & 31) > 1) { k -= (k + v) * 157 ^ k + k; }
                else { g ^= h - x ^ (java.lang.Integer.highestOneBit(k) ^ g); }
            } while (--x > 0);
            o[i] = java.lang.Integer.rotateLeft(k, 3) - g ^ h;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Insertion sort: the strict comparison leaves equal values in their order; descending
            // = true puts the largest first.
            int v = o[i], j = i - 1;
            while (j >= 0 && (descending ? o[j] < v : o[j] > v)) { o[j + 1] = o[j]; j--; }
            o[j + 1] = v;
        }
        return o;
    }
    /**
     * Same splitting as splitHashed but reads the first 64 characters forward and cuts when bit 0
     * of the mix is 0, so pieces joined give the input prefix unchanged.
     */
    public java.util.List<String> splitBits(String s) {
        int h = seed; int r = java.lang.Integer.reverse(h);
        int k = 805211761; int g = r ^ 0x2FFE8E71; int n = s == null ? 0 : java.lang.Math.min(s.length(), 64);
        java.util.List<String> o = new java.util.ArrayList<String>(); java.lang.StringBuilder b = new java.lang.StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = s.charAt(i);
            int m = g + (java.lang.Integer.rotateLeft(k, h & 31) ^ (k + c) * 175);
            k -= java.lang.Integer.reverse(k) ^ m;
            int d = k + c + (h & 0xF2 ^ (h | k));
            g = m * m ^ m * d ^ m;
            if (((g | k) ^ g & 0x75) < 20) {
                g = (g + k) * 413;
                h = k >> (c & 31);
            } else {
                h = (g >> (g & 31)) - (d & 0x1E1 ^ (seed | d));
            }
            b.append((char)c);
            if (((java.lang.Integer.rotateLeft(k, 31) ^ h ^ g) & 1) == 0) { o.add(b.toString()); b = new java.lang.StringBuilder(); }
        }
        if (b.length() > 0) o.add(b.toString());
        return o;
    }
/**
 * Same gcd scheme as mixPairGcd; h and k come from a three-pass loop over t and d.
 */
public long mixPairCombine(int a, int b) {
    int z = a ^ b ^ seed; int bc = java.lang.Integer.bitCount(z);
    int k = 805212088; int t = bc ^ 0x2FFE8FB8;
    int r = a & 31;
    int d = z - (((z | t) ^ z & 0x132) + t * 805212088) - t - java.lang.Integer.rotateRight(t, r);
    java.lang.Integer.rotateLeft(t, t & 31);
    for (int x = 0; x < 4; x++) {}
    int h = d * 805212088;
    int i = 3;
    // Runs with i = 3, 2, 1.
    do {
        if (java.lang.Integer.rotateRight(t, i & 31) < i) { k ^= java.lang.Integer.rotateRight(h, r); }
        else { h -= h ^ k; }
    } while (--i > 0);
    // Both values are at least 1, so the gcd loop ends with m >= 1.
    long m = java.lang.Math.abs((long) a) + (h & 0xFF) + 1L, n = java.lang.Math.abs((long) b) + (k & 0xFF) + 1L;
    while (n != 0L) { long f = m; m = n; n = f % m; }
    return m ^ (h ^ java.lang.Integer.rotateLeft(k, 24) ^ t);
}
/**
 * Same splitting as splitHashed, reversed first 64 characters, with its own mix and a cut when bit
 * 2 is 0.
 */
public java.util.List<String> splitMixed(String s) {
        int h = seed; int rb = java.lang.Integer.reverseBytes(h);
        int k = 805212206; int g = rb ^ 0x2FFE902E; int n = s == null ? 0 : java.lang.Math.min(s.length(), 64);
        java.util.List<String> o = new java.util.ArrayList<String>(); java.lang.StringBuilder b = new java.lang.StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = s.charAt(n - 1 - i);
            g += (seed | k) ^ k & 0x167;
            h = h + (k - h) + c;
            int j = k - ((h << (h & 31)) + (h + c));
            int m = 3;
            // Runs with m = 2, 1, 0.
            while (m-- > 0) {
                j += (h | seed) ^ h & 0x281;
                h += (h >> (seed & 31)) - (h + m);
            }
            for (int x = 0; x < 4; x++) {
                if (seed + h > x) { h += h - c; }
                else { g -= (h | h) ^ h & 0xA0; }
            }
            k = j - (h >>> (g & 31) ^ j + g);
            b.append((char)c);
            if (((java.lang.Integer.rotateLeft(k, 16) ^ h ^ g) & 4) == 0) { o.add(b.toString()); b = new java.lang.StringBuilder(); }
        }
        if (b.length() > 0) o.add(b.toString());
        return o;
    }
/**
 * Same counting as countOccurrences, first 32 strings, trimmed text plus a hex suffix of 0 to 1f,
 * with a different mix and rotation.
 */
public java.util.Map<String, Integer> countStrings(String[] s) {
        int h = seed; int r = java.lang.Integer.reverse(h);
        int k = 805211563, g = r ^ 0x2FFE8DAB, n = s == null ? 0 : java.lang.Math.min(s.length, 32);
        java.util.Map<String, Integer> o = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int c = s[i] == null ? 0 : s[i].hashCode();
            int e = ((g + k) * 387 | k) ^ k & 0x39D;
            k = (k ^ h + e) + (h + h) * 383;
            // Runs twice, with x = 1 and 0.
            for (int x = 2; x-- > 0;) {
                if (k + e > e) { h -= (k >>> (h & 31)) - (e << (seed & 31)); }
                else { k -= k - h; }
            }
            g = e + ((c | e) ^ e & 0x362);
            if ((java.lang.Integer.bitCount(k) ^ k) == g) {
                int f = g + (java.lang.Integer.rotateRight(h, seed & 31) ^ (h ^ seed));
                g = f - ((h | f) ^ h & 0x55);
            } else {
                k ^= (java.lang.Integer.lowestOneBit(seed) ^ k) - (seed ^ h);
            }
            String key = (s[i] == null ? "" : s[i].trim()) + java.lang.Integer.toHexString((java.lang.Integer.rotateLeft(k, 28) ^ h ^ g) & 31);
            Integer cur = o.get(key); if (cur == null) cur = 0; o.put(key, cur + 1);
        }
        return o;
    }
/**
 * Single int mix of a, b and seed; the loop rebuilds z from t three times before the final
 * combine.
 */
public int combineInts(int a, int b) {
        int z = b ^ a ^ seed;
        int t = 0x2FFE8DF1 ^ java.lang.Integer.reverse(z);
        // x takes 2, 1, 0 inside the body.
        for (int x = 3; x-- > 0;) {
            if (java.lang.Integer.rotateRight(1927704595, 19) != x) { z = t + t - (z >> 19); }
            else { z = 1927704595 << (x & 31); }
        }
        int e = z - ((0x72E67013 ^ z) + (a + 1927704595)) + 1927704595 * t;
        return seed + e - (e + 1927704595) * 929 ^ java.lang.Integer.rotateLeft(1927704595, 28) ^ t;
    }

    /**
     * Returns min(64, max(0, n)) packed longs driven by n and seed.
     */
    public java.util.List<Long> expandLongs(int n) {
        int h = seed ^ n; int rb = java.lang.Integer.reverseBytes(h);
        int k = 805211852, g = rb ^ 0x2FFE8ECC;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        // Negative n gives an empty list and anything above 64 gives 64 entries.
        int ct = java.lang.Math.min(64, java.lang.Math.max(0, n));
        for (int i = 0; i < ct; i++) {
            // jj counts down from ct - 1 to 0 and enters the mix only in the first branch.
            int jj = ct - 1 - i;
            int iter = 3;
            while (iter-- > 0) {
                if (h << (g & 31) == k) {
                    int e = java.lang.Integer.lowestOneBit(jj) ^ g;
                    g = java.lang.Integer.reverse(g) ^ k ^ e;
                } else {
                    k = (k | h) ^ h & 0x166;
                }
            }
            int c = h + java.lang.Integer.rotateRight(k, g & 31);
            k = c * c;
            g -= c - k;
            h = c - java.lang.Integer.rotateLeft(c, g & 31);
            // Packs the mix into the high half and k into the low half, as in cumulativeHashes.
            out.add((long) (java.lang.Integer.rotateLeft(k, 28) ^ h ^ g) << 32 ^ k & 0xFFFFFFFFL);
        }
        return out;
    }
    /**
     * Single int mix of x and seed, choosing one of four updates before the final combine.
     */
    public int mixOne(int x) {
        int h = seed ^ x; int r = java.lang.Integer.reverse(h);
        int k = 805211465; int g = r ^ 0x2FFE8D49;
        int d = g - (java.lang.Integer.bitCount(g) ^ 0x2FFE8D49);
        int e = h ^ d >> (seed & 31);
        int f = d + (d - seed);
        // With seed a multiple of 4, as the initial 167148 = 4 * 41787 is, f * seed & 3 is always
        // 0 and case 0 runs; an odd seed can reach all four cases.
        switch (f * seed & 3) {
            case 0: k = 805211465 >>> (seed & 31); break;
            case 1: e ^= x + 805211465; break;
            case 2: e = java.lang.Integer.rotateLeft(805211465, 9) ^ f - x; break;
            default: f = (java.lang.Integer.lowestOneBit(seed) ^ e) + (e - e); break;
        }
        int u = e + (f * f + java.lang.Integer.rotateRight(e, e & 31));
        return java.lang.Integer.rotateLeft(k, 14) ^ u ^ f;
    }
    /**
     * Derives one mixed int per input value (first 32), then selection-sorts those derived values.
     */
    public int[] selectionSort(int[] xs, boolean descending) {
        int h = seed; int rb = java.lang.Integer.reverseBytes(h);
        int k = 805212055, g = rb ^ 0x2FFE8F97;
        int n = xs == null ? 0 : java.lang.Math.min(xs.length, 32);
        int[] o = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            java.lang.Integer.rotateLeft(h - ((g | h) ^ g & 0x1B4), v & 31);
            int e = k - (k - g);
            h = e * v + (e ^ g);
            for (int x = 0; x < 3; x++) {
                if (g - x == x) { h -= java.lang.Integer.rotateLeft(g, g & 31) ^ ((e | v) ^ e & 0x32F); }
                else { g += seed + e; }
            }
            k = e - (seed ^ h);
            o[i] = java.lang.Integer.rotateLeft(k, 26) ^ h ^ g;
        }
        for (int i = 0; i < n; i++) {
            // Picks the smallest (or largest when descending) remaining value for slot i; when m
            // equals i the swap leaves o unchanged.
            int m = i; for (int j = i + 1; j < n; j++) if (descending ? o[j] > o[m] : o[j] < o[m]) m = j;
            int tmp = o[i]; o[i] = o[m]; o[m] = tmp;
        }
        return o;
    }
    /**
     * Returns min(64, max(0, l)) packed longs driven by l and seed; negative l gives an empty
     * list.
     */
    public java.util.List<Long> generateSequence(int l) {
        int h = l ^ seed; int bc = java.lang.Integer.bitCount(h);
        int k = 805211515, g = bc ^ 0x2FFE8D7B;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int ct = java.lang.Math.min(64, java.lang.Math.max(0, l));
        for (int i = 0; i < ct; i++) {
            int a = h + (h + k);
            k -= java.lang.Integer.reverseBytes(a) ^ g;
            int x = 4;
            // Runs four times with r = 4, 3, 2, 1; the ternary picks which term k loses by
            // comparing a rotation of g with a.
            do {
                int r = x & 31;
                k -= java.lang.Integer.rotateRight(g, r) < a ? java.lang.Integer.reverseBytes(i) ^ k
                        : java.lang.Integer.rotateLeft(g, r) - (seed ^ k);
            } while (--x > 0);
            h = (java.lang.Integer.reverse(a) ^ g) + (g + a) * 705;
            out.add((long) (java.lang.Integer.rotateLeft(k, 8) ^ h ^ g) << 32 ^ k & 0xFFFFFFFFL);
        }
        return out;
    }
    /**
     * Returns the running XOR of one packed long per input value (first 32); null gives an empty
     * array.
     */
    public long[] accumulateLongs(int[] xs) {
        int h = seed;
        java.lang.Integer.reverse(h);
        int n = xs == null ? 0 : java.lang.Math.min(xs.length, 32);
        long[] o = new long[n];
        int k = 805211387;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int d = java.lang.Integer.highestOneBit(v) ^ k;
            switch ((seed + h) * 429 & 3) {
                case 0: k -= d - h; break;
                case 1: d -= (h | d) ^ h & 0xF0; break;
                case 2: h = d >> (h & 31) ^ (k + k) * 579; break;
                default: k -= d + v; break;
            }
            int e = java.lang.Integer.highestOneBit(v) ^ k;
            int p = d + (e ^ (d ^ seed));
            k = p >>> (seed & 31) ^ k;
            for (int x = 0; x < 3; x++) {
                k += (k | k) ^ k & 0xA9;
                p -= (k | x) ^ k & 0x174;
            }
            h ^= v * k + (h + k) * 249;
            // XOR accumulation makes o[i] the XOR of all packed values up to i.
            acc ^= (long) (java.lang.Integer.rotateLeft(k, 1) ^ h ^ p) << 32 ^ k & 0xFFFFFFFFL;
            o[i] = acc;
        }
        return o;
    }
    /**
     * Returns running sums of one packed long per input value (first 32); null gives an empty
     * array.
     */
    public long[] foldLongs(int[] xs) {
        int k = java.lang.Integer.bitCount(seed) ^ 0x2FFE8DDB;
        int n = xs == null ? 0 : java.lang.Math.min(xs.length, 32);
        long[] o = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int h = k * 805211611;
            // The body runs once, with x = 0.
            for (int x = 1; x-- > 0;) {
                if (java.lang.Integer.rotateRight(805211611, h & 31) >= 805211611) { k = (k + 805211611) * 799 + (k + v) * 501; }
                else { h -= k ^ x; }
            }
            // k ^= k ^ h leaves k equal to h.
            k ^= k ^ h;
            int e = h + ((h | k) ^ h & 0x1A2);
            int f;
            if (k - e > v) {
                f = e + ((e ^ v) - ((e | v) ^ e & 0x1A2));
                k ^= java.lang.Integer.rotateRight(805211611, v & 31) ^ (k ^ k);
            } else {
                f = e ^ ((k + 805211611) * 333 ^ k * k);
            }
            // The low half of each added term is the same fixed value, so only the high half
            // varies with input; the sum wraps on long overflow.
            acc += (long) (java.lang.Integer.rotateLeft(805211611, 1) - k ^ f) << 32 ^ 805211611 & 0xFFFFFFFFL;
            o[i] = acc;
        }
        return o;
    }
    /**
     * Passes a through Mixer.finalizeInt, then mixes the result with seed through four rounds of k
     * and g.
     */
    public int lookupMix(int a) {
        int z = new Mixer().finalizeInt(a);
        int h = seed ^ z;
        int t = java.lang.Integer.bitCount(h) ^ 0x2FFE8DF4;
        // t ^ (t ^ h) reduces to h, and with >> binding tighter than ^, the next line sets k = h -
        // (h >> 20).
        int u = t ^ (t ^ h);
        int k = u - (u ^ u ^ h >> 20);
        int g = 805211636 - ((h + k) * 725 ^ (h + h) * 593);
        for (int i = 0; i < 4; i++) {
            int d = h - k;
            k = d + java.lang.Integer.rotateLeft(g, d & 31);
        }
        return java.lang.Integer.rotateLeft(z + k - (java.lang.Integer.lowestOneBit(h) ^ k) ^ g, 2) - k ^ h;
    }
    /**
     * Like indexOfMatch, but the target is k: returns the last index among the first 32 whose
     * derived value equals k, or -1; k also seeds h.
     */
    public int indexOfHash(int[] xs, int k) {
    int h = seed ^ k; int r0 = java.lang.Integer.reverse(h);
    int t = 805211984, g = r0 ^ 0x2FFE8F50;
    int n = xs == null ? 0 : java.lang.Math.min(xs.length, 32), r = -1;
    for (int i = 0; i < n; i++) {
    int v = xs[i];
    int sh = g & 31;
    int d = h - (java.lang.Integer.rotateRight(g, sh) + (java.lang.Integer.bitCount(g) ^ h));
    h = d - (g >> sh ^ (d ^ v));
    int i0 = 3;
    // Runs with i0 = 2, 1, 0.
    while (i0-- > 0) {
        int e;
        if (t >> (i0 & 31) >= h) { h = seed + g; e = t >> (v & 31); }
        else { e = t * t ^ ((h | i0) ^ h & 0x95); }
        h -= e;
    }
    t = t >> sh ^ (g + g) * 267;
    if (((t | g) ^ t & 0x132) >= h) {
        int p = g - (g - h);
        int q = seed * t;
        g = p ^ (java.lang.Integer.lowestOneBit(v) ^ p ^ q);
    } else {
        t += seed + t - (java.lang.Integer.reverse(t) ^ t);
    }
    // r is overwritten on each match and the loop continues, so the last match is returned.
    if ((java.lang.Integer.rotateLeft(t, 13) ^ h ^ g) == k) { r = i; }
    }
    return r;
    }

}
