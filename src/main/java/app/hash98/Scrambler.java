/*
 * Provides deterministic, seed-driven scrambling routines for ints, strings, byte, int, long and
 * double arrays, int matrices and string maps. Each method sets up its own local int registers
 * from the `seed` field, an optional key and a fixed constant. It then folds the input elements
 * through those registers one at a time and builds its result from a final rotate, add and xor of
 * them. Most inputs are capped: arrays at 32 elements, strings and counts at 64, matrices at
 * 16×16, and null input is treated as empty. Calls share only `seed`, which no method writes, so
 * repeated calls with the same seed and input return the same output.
 */
package app.hash98;

import mixer.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * String, array and map scramblers.
 */
public final class Scrambler {

    /**
     * Public and mutable, so changing it changes the starting registers of the methods that read
     * it and therefore their later outputs. No method in this class assigns it.
     */
    public int seed = 782963;
    /**
     * Final value fixed by the no-argument constructor to the same number for every instance.
     */
    public final long baseKey;

    public Scrambler() {
        baseKey = 609225455L;
    }

    /**
     * Mixes one int with `seed` through a data-dependent branch, then runs a fixed four-step loop
     * that feeds `d` through the `steps` products. The `steps` array is built once, before the
     * loop, from the post-branch `b`, `d` and `v`, so the loop reads values captured at that
     * moment.
     */
    public int mixInt(int v) {
        int a = seed ^ v;
        int b = Integer.bitCount(a) ^ 0x24500CD2;
        int c = 0x24500CD2 - (b - b);
        int d = a - (c + a) * 471;
        if ((b + d) * 909 != v) {
            b += d + d + (d + c);
            d -= Integer.rotateLeft(c, d & 0x1f) - ((d | b) ^ d & 0xb7);
        } else {
            c = c ^ d ^ b + v;
        }
        int[] steps = {b * d, b << (b & 0x1f), d << (v & 0x1f), seed * d};
        for (int i = 0; i < 4; i++) d = (d ^ steps[i]) + b * c;
        // By Java precedence, `-` and `*` bind tighter than `^`, so this is ((reverse(b) ^ b) −
        // d·b) xor (rotl(c, 11) − b).
        return (Integer.reverse(b) ^ b) - d * b ^ Integer.rotateLeft(c, 11) - b;
    }

    /**
     * Produces at most 32 output bytes, one per input byte; null gives an empty array and bytes
     * past index 31 are ignored. The registers a, b and c carry over from byte to byte, so each
     * output byte depends on every earlier input byte and on `key ^ seed`.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int a = key ^ seed;
        int c = 0x24500C4D;
        int b = Integer.reverseBytes(a) ^ 0x24500C4D;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int[] steps = new int[2];
            // `t` is widened to int with sign extension when it is used, so (byte) 0xFF acts as −1
            // and `t & 0x1f` is then 31.
            byte t = data[i];
            b = ((b | t) ^ b & 0x174) - Integer.rotateLeft(b, b & 0x1f);
            int d = c - ((a + seed) * 583 + c * c) + (b + seed);
            steps[0] = b * d;
            steps[1] = (seed + a) * 901;
            for (int k = 0; k < 2; k++) {
                a += b >> (steps[k] & 0x1f) ^ b >> (seed & 0x1f);
            }
            a = a >> (t & 0x1f) ^ (seed ^ b);
            c = d + (Integer.reverse(t) ^ a ^ (b + a) * 695);
            // The cast keeps only the low 8 bits of (rotl(c, 10) + b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 10) + b ^ a);
        }
        return out;
    }

    /**
     * Walks the first min(length, 64) characters in reverse order, appends each one to the current
     * chunk, and closes the chunk when bit 1 of a mixed value is zero. Null is treated as "",
     * which gives an empty array.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int b = 0x24500DB9 ^ Integer.reverse(a);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Indexing n − 1 − i reverses only the kept prefix: for "abc" the characters arrive as
            // c, b, a, and joining the chunks gives "cba".
            char v = s.charAt(n - 1 - i);
            int c = a ^ a ^ (b ^ a);
            int r = a & 0x1f;
            int p = c ^ (Integer.rotateLeft(c, r) ^ Integer.rotateRight(a, v & 0x1f));
            b += b * b;
            for (int k = 0; k < 3; k++) {
                b -= (Integer.reverseBytes(a) ^ a) > a
                        ? (p + a) * 693 ^ Integer.rotateLeft(a, r)
                        : a ^ p;
            }
            a ^= p - v;
            cur.append(v);
            // chunk on a pseudo-random boundary
            if (((Integer.rotateLeft(p, 26) - b ^ a) & 0x2) == 0) {
                // The character is appended before this test, so every emitted chunk has at least
                // one character.
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail that no boundary closed, so the chunks together always cover all n
        // characters.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Maps the first min(length, 64) characters, read in reverse, to one output character each, so
     * the result has the same length as that prefix.
     */
    public String mapChars(String s) {
        int a = Integer.bitCount(seed);
        int b = a ^ 0x24500DBD;
        a = 0x24500DBD;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) { }
            int d = a * b + (a - b);
            int r = b & 0x1f;
            int e = Integer.rotateRight(a, r) ^ Integer.rotateRight(d, r);
            a = e ^ (b ^ d) + (c + e);
            // `& 0x3F` gives 0–63 and adding 0x20 moves the value into space through underscore: 0
            // becomes ' ' and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(a, 3) + b ^ d) & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    /**
     * Computes a gcd of two positive longs derived from p and q, then xors in register mixes. The
     * branch on reverse(p) ^ a decides whether c or a absorbs the constant-derived term before
     * `cf`, `df` and `hz` are formed.
     */
    public long mixedGcd(int p, int q) {
        int a = p ^ q ^ seed;
        int c = 0x24500ECF;
        int b = Integer.reverseBytes(a) ^ 0x24500ECF;
        if ((Integer.reverse(p) ^ a) >= 0x24500ECF) {
            c = 0x24500ECF ^ ((b | 0x24500ECF) ^ b & 0xa7) - a * b;
            b += c >> (c & 0x1f);
        } else {
            a += Integer.rotateLeft(0x24500ECF, b & 0x1f) ^ ((a | p) ^ a & 0x16e);
        }
        int cf = c ^ Integer.rotateRight(c, c & 0x1f);
        int df = b - ((Integer.reverse(seed) ^ a) - (b ^ p));
        int hz = a + (cf + cf) * 211;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // byte (0–255) plus 1 makes x at least 1.
        long x = Math.abs((long) p) + (hz & 0xff) + 1L;
        long y = Math.abs((long) q) + (cf & 0xff) + 1L;
        // Euclid's algorithm leaves gcd(x, y) in x. For x = 4 and y = 6: (6, 4), then (4, 2), then
        // (2, 0), so x ends as 2. It terminates because y is at least 1 on entry and strictly
        // decreases afterwards.
        while (y != 0L) { long t = x; x = y; y = t % y; }
        // The int expression is sign-extended to long before the xor, so a negative mix also flips
        // all of the upper 32 bits of the gcd.
        return x ^ (hz ^ Integer.rotateLeft(cf, 29) ^ df);
    }

    /**
     * Generates min(64, max(0, n)) longs; negative n gives an empty list and n = 100 gives 64.
     * Because `n` also seeds `a`, the count and the values both depend on it.
     */
    public List<Long> buildLongList(int n) {
        int a = seed ^ n;
        int c = 0x24500B2E;
        int b = Integer.reverse(a) ^ 0x24500B2E;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            // `t` counts down from lim − 1 to 0, so the last element is built with t = 0.
            int t = lim - 1 - i;
            int d = b + ((a + c) * 585 + (Integer.bitCount(t) ^ a));
            for (int k = 0; k < 4; k++) {
                a ^= Integer.rotateLeft(c, a & 0x1f);
                c += a * c ^ ((d | c) ^ d & 0x220);
            }
            int e = a ^ Integer.lowestOneBit(c);
            int f = d - t + (t + c) * 867;
            a = e - (c + f - (e + c) * 611);
            b = Integer.rotateLeft(f, c & 0x1f);
            // `<<` binds tighter than `^` and `&`, so the high 32 bits are (rotl(c, 29) − b) ^ a
            // and the low 32 bits are c read as unsigned.
            out.add((long) (Integer.rotateLeft(c, 29) - b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns running sums. out[i] is the sum of the first i + 1 packed per-element longs, with
     * wraparound on overflow, so out[n − 1] is the total. At most 32 elements are read.
     */
    public long[] accumulateLongs(int[] v) {
        int b = 0x24500C36;
        int a = Integer.bitCount(seed) ^ 0x24500C36;
        long acc = 0L;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            for (int k = 0; k < 4; k++) b -= a + a;
            int d = Integer.lowestOneBit(a) ^ b;
            int e = d - ((Integer.highestOneBit(d) ^ b) - (x + b));
            int f = ((e | seed) ^ e & 0x1da) + (a & 0x6a ^ (a | seed));
            b -= f >> (e & 0x1f);
            a = Integer.rotateLeft(e, seed & 0x1f) ^ e >>> (f & 0x1f);
            // The upper half holds rotl(b, 10) ^ e ^ a and the lower half holds b as unsigned. The
            // sum is added to `acc`, not stored directly.
            acc += (long) (Integer.rotateLeft(b, 10) ^ e ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first min(length, 64) characters in forward order together with `key ^ seed`. An
     * empty or null string returns the mix of the initial registers only.
     */
    public int hashString(String s, int key) {
        int a = key ^ seed;
        int c = 0x24500C53;
        int b = Integer.reverseBytes(a) ^ 0x24500C53;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char t = s.charAt(i);
            c = ((b | seed) ^ b & 0x318) - (a + b) * 895;
            b -= b ^ seed;
            a = c ^ b ^ b >> (c & 0x1f);
            // With a non-negative seed, this holds only when c + seed overflows, that is when c >
            // Integer.MAX_VALUE − seed. Otherwise only c absorbs a ^ seed.
            if (c + seed < c) {
                a += a + b + (a ^ t);
                int r = t & 0x1f;
                int rot = Integer.rotateLeft(a, r);
                b -= Integer.rotateLeft(c, r) ^ rot;
            } else {
                c += a ^ seed;
            }
        }
        // Combines the three registers into the 32-bit result.
        return Integer.rotateLeft(c, 29) ^ a ^ b;
    }

    /**
     * Like accumulateLongs, but the running value is combined with xor. Each out[i] is the xor of
     * the first i + 1 packed longs, so applying the same element twice cancels in `acc`.
     */
    public long[] foldLongs(int[] v) {
        int a = seed;
        int c = 0x24500C7D;
        int b = Integer.reverseBytes(a) ^ 0x24500C7D;
        long acc = 0L;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int t = v[i];
            int d = c + (c * t + (Integer.lowestOneBit(b) ^ a));
            int e = Integer.rotateLeft(b, d & 0x1f) ^ ((d | a) ^ d & 0xb2);
            int f = b + (Integer.reverse(a) ^ b);
            int g = f ^ (f ^ seed);
            int h = t + a - (e + e) * 401;
            b = g ^ (h ^ h) - ((g | a) ^ g & 0x30f);
            c = Integer.bitCount(seed) ^ a ^ h;
            // The high half is (rotl(c, 22) − b) ^ a and the low half is c as unsigned.
            acc ^= (long) (Integer.rotateLeft(c, 22) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the index of the last element, among the first 32, whose mixed value equals `key`.
     * It returns −1 for null, empty or no match. There is no early exit, so a later match
     * overwrites an earlier one.
     */
    public int findMatchIndex(int[] v, int key) {
        int a = seed ^ key;
        int c = 0x24500D20;
        int b = Integer.bitCount(a) ^ 0x24500D20;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = v[i];
            // Parsed as (c + c) & 3, because `+` binds tighter than `&`.
            int idx = c + c & 3;
            switch (idx) {
                case 0 -> b = (c << (b & 0x1f)) + seed * c;
                case 1 -> c -= (Integer.reverse(x) ^ c) - c * c;
                default -> b ^= Integer.rotateRight(a, x & 0x1f) + ((c | b) ^ c & 0x19);
            }
            c ^= b + b + (a + a);
            a += (a | c) ^ a & 0x182;
            int r = a & 0x1f;
            b = (b + x) * 273 - Integer.rotateRight(c, r);
            for (int k = 0; k < 3; k++) {
                if (c + b <= 25) b = b + a + (seed ^ c);
                else c ^= Integer.rotateLeft(c, r);
            }
            // Whether element i matches depends on its value, its position and every earlier
            // element, because a, b and c carry over between elements.
            if ((Integer.rotateLeft(c, 15) - b ^ a) == key) found = i;
        }
        return found;
    }

    /**
     * Splits the first min(length, 64) characters in forward order, closing a part whenever bit 1
     * of the mixed value is zero. The parts joined in order equal that prefix.
     */
    public List<String> splitWords(String s) {
        int a = seed;
        int c = 0x24500AFD;
        int b = Integer.reverseBytes(a) ^ 0x24500AFD;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char t = s.charAt(i);
            int x = (b ^ c - t) - ((c | a) ^ c & 0x6e);
            if (((c | t) ^ c & 0x1f5) < c) {
                b = x ^ (c ^ t) ^ a - seed;
            } else {
                b = x + (seed + a);
            }
            c ^= Integer.rotateRight(c, t & 0x1f) + (b ^ a);
            cur.append(t);
            // The character has already been appended, so each part is non-empty. The leftover
            // tail is flushed after the loop.
            if (((Integer.rotateLeft(c, 22) ^ a ^ b) & 0x2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Produces min(64, max(0, n)) packed longs. `t` counts down and feeds lowestOneBit into `c`.
     * The high half of each long is (rotl(c, 28) − b) ^ a and the low half is c as unsigned.
     */
    public List<Long> buildLongSeq(int n) {
        int a = seed ^ n;
        int c = 0x24500D26;
        int b = Integer.bitCount(a) ^ 0x24500D26;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int t = lim - 1 - i;
            b -= Integer.rotateRight(a, c & 0x1f) - c * b;
            c = b - seed + b * b + ((Integer.lowestOneBit(t) ^ b) + (a >> (a & 0x1f)));
            for (int z = 1; z > 0; z--) {
                if ((seed ^ c) >= c) {
                    b -= b >>> (t & 0x1f);
                } else {
                    b ^= (a << (b & 0x1f)) - (b + (z - 1)) * 445;
                }
            }
            out.add((long) (Integer.rotateLeft(c, 28) - b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes with registers that persist across bytes. The branch on `m` picks
     * which register absorbs the previous state before `b` folds in the current byte.
     */
    public byte[] rotateBytes(byte[] data, int key) {
        int a = key ^ seed;
        int c = 0x24500E33;
        int b = Integer.reverse(a) ^ 0x24500E33;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Sign-extended when used in int arithmetic. Integer.reverseBytes(t) moves the sign
            // bits into the low byte for negative values.
            byte t = data[i];
            int m = (b ^ b) & 3;
            if (m != 0) {
                if (m != 1) a = a ^ b ^ (Integer.reverse(a) ^ a);
                else c ^= b - c;
            } else {
                a -= ((c | b) ^ c & 0x319) - (Integer.highestOneBit(b) ^ b);
            }
            b = b + ((Integer.reverseBytes(t) ^ c) + Integer.rotateRight(a, a & 0x1f)) + (t + c) * 787;
            c ^= (seed + c) * 357 ^ c * c;
            // Only the low 8 bits of rotl(c, 9) ^ a ^ b survive the cast.
            out[i] = (byte) (Integer.rotateLeft(c, 9) ^ a ^ b);
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles. Each output is v[i] × (k + 1) / (|b| + 1), where k comes from the
     * registers and lies in 0–127.
     */
    public double[] scaleDoubles(double[] v) {
        int a = seed;
        int c = 0x24500E91;
        int b = Integer.reverseBytes(a) ^ 0x24500E91;
        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0, whose bits
            // are 0x3FF0000000000000, t is 0.
            int t = (int) Double.doubleToLongBits(v[i]);
            int d = c + (b - a - ((b | b) ^ b & 0x6f));
            int e;
            if ((Integer.bitCount(d) ^ a) >= b) {
                e = a * b - (a ^ Integer.bitCount(d));
                d += Integer.highestOneBit(e) ^ d;
            } else {
                e = a - (((b | d) ^ b & 0x3da) - Integer.rotateLeft(b, seed & 0x1f));
            }
            int f = (e + t) * 911 ^ (e ^ Integer.bitCount(b));
            int g = ((b | seed) ^ b & 0x273) + (f >>> (d & 0x1f));
            a = ((g | t) ^ g & 0x16c) + g;
            c = d - (a >>> (seed & 0x1f));
            // Example: v = 2.0, k = 3 and b = −1 give 2.0 × 4 / 2 = 4.0. Converting b to double
            // before abs avoids the int overflow of Math.abs(Integer.MIN_VALUE). NaN and
            // infinities propagate through the multiplication.
            out[i] = v[i] * (((Integer.rotateLeft(c, 9) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Distributes the first min(length, 64) characters into 5 weighted buckets. Each character
     * adds 1–4 (from b & 3) to one bucket, so the bucket total lies between n and 4n, and "" gives
     * all zeros.
     */
    public int[] countBuckets(String s) {
        int a = seed;
        int c = 0x24500E6F;
        int b = Integer.reverse(a) ^ 0x24500E6F;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char t = s.charAt(i);
            int idx = t & 0x1f;
            int d = b - Integer.rotateLeft(c, idx) ^ c * c;
            if ((a + c) * 499 <= 4) {
                b = d ^ (a << idx ^ (c + d) * 305);
                c ^= (b + b) * 893;
            } else {
                b = d ^ c >>> (a & 0x1f);
            }
            c -= t * a;
            // Masking with 0x7FFFFFFF clears the sign bit, so `bucket % 5` is 0–4 and never a
            // negative index.
            int bucket = (Integer.rotateLeft(c, 30) + b ^ a) & 0x7FFFFFFF;
            buckets[bucket % 5] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 32 ints to the same number of outputs. The registers carry over, so out[i]
     * depends on the earlier positions as well as on v[i].
     */
    public int[] mixInts(int[] v) {
        int a = seed;
        int c = 0x24500D28;
        int b = Integer.reverseBytes(a) ^ 0x24500D28;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int d = c - seed * b;
            int e = a ^ Integer.highestOneBit(a) ^ b * b;
            b *= seed;
            int f = (d + e) * 35 + (d & 0x240 ^ (seed | d));
            for (int k = 0; k < 4; k++) {
                b += e + e ^ (f ^ f);
                f -= b ^ f;
            }
            c = f + seed ^ (f ^ f) ^ f;
            if (b * e == e) {
                int r = c & 0x1f;
                a = e + (b >> r);
                c = Integer.rotateRight(b, r) ^ c;
            } else {
                a = e ^ Integer.bitCount(seed) ^ c - b;
            }
            out[i] = Integer.rotateLeft(c, 10) ^ a ^ b;
        }
        return out;
    }

    /**
     * Hashes a string with `key ^ seed`, running at most 64 iterations. The `(a ^ seed) < 7` test
     * picks between updating a and c or only b on each round.
     */
    public int hashWithSeed(String s, int key) {
        int a = key ^ seed;
        int c = 0x24500E41;
        int b = Integer.bitCount(a) ^ 0x24500E41;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int m = a ^ b ^ (b + b) * 173;
            b = b - (m ^ m) + c * m;
            a = m - seed + (b ^ c);
            if ((a ^ seed) < 7) {
                a ^= a + b;
                c ^= (a + b) * 571;
            } else {
                b -= Integer.reverse(seed) ^ b;
            }
        }
        return Integer.rotateLeft(c, 6) - b ^ a;
    }

    /**
     * Splits the first min(length, 64) characters in forward order. A boundary falls wherever bit
     * 2 (mask 0x4) of the mixed value is zero. Chunks are non-empty and together equal the prefix.
     */
    public String[] splitTokens(String s) {
        int a = seed;
        int c = 0x24500D30;
        int b = Integer.reverseBytes(a) ^ 0x24500D30;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char t = s.charAt(i);
            c ^= b * c;
            int d = a - (b >> (c & 0x1f) ^ (Integer.bitCount(a) ^ b));
            b ^= b ^ d;
            a = d ^ ((c | b) ^ c & 0xe6);
            for (int k = 0; k < 4; k++) {
                if (((a | a) ^ a & 0xdb) >= c) b -= b + b ^ a * b;
                else c ^= Integer.reverse(b) ^ b;
            }
            for (int k = 0; k < 3; k++) {
                a += seed * b ^ (c + seed) * 231;
            }
            cur.append(t);
            if (((Integer.rotateLeft(c, 23) - b ^ a) & 0x4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns the last index, among the first 32 elements, whose mixed value equals `key`, or −1.
     * The switch selector is (a << (seed & 0x1f)) & 3, because shift binds tighter than `&`.
     */
    public int locateIndex(int[] v, int key) {
        int a = seed ^ key;
        int c = 0x24500C79;
        int b = Integer.bitCount(a) ^ 0x24500C79;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int y = a << (seed & 0x1f) & 3;
            switch (y) {
                case 0 -> b -= a * b;
                case 1 -> b ^= Integer.lowestOneBit(x) ^ a;
                case 2 -> b = (b & 0x179 ^ (b | x)) + (c + b) * 529;
                case 3 -> c = c & 0x62 ^ (c | a);
                default -> b = (b ^ c) + (b + a) * 947;
            }
            a -= a ^ c;
            b += (seed | c) ^ c & 0x19d;
            c = c * c + (x + b) * 327;
            if ((Integer.rotateLeft(c, 30) ^ a ^ b) == key) found = i;
        }
        return found;
    }

    /**
     * Scrambles up to 32 bytes. For each byte it fills a three-entry `steps` array, reassigns `a`
     * from each entry in turn and then folds in the byte before updating c.
     */
    public byte[] chainBytes(byte[] data, int key) {
        int a = key ^ seed;
        int c = 0x24500C7C;
        int b = Integer.reverseBytes(a) ^ 0x24500C7C;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int[] steps = new int[3];
            byte t = data[i];
            b ^= (Integer.lowestOneBit(b) ^ c) - (Integer.reverseBytes(a) ^ b);
            int d = c - (b + a);
            steps[0] = (b | t) ^ b & 0x131;
            steps[1] = Integer.highestOneBit(seed) ^ a;
            steps[2] = seed * d;
            for (int k = 0; k < 3; k++) a = steps[k] ^ b ^ d + d;
            a -= (a + b) * 325 - (a ^ t);
            c = d + (((t | d) ^ d & 0x126) + ((b | d) ^ b & 0xb));
            out[i] = (byte) (Integer.rotateLeft(c, 27) - b ^ a);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long whose high half is rotl(c, 25) ^ a ^ b and whose
     * low half is c as unsigned. Null or empty input returns the packing of the initial registers.
     */
    public long hashLongs(long[] v) {
        int a = seed;
        int c = 0x24500B45;
        int b = Integer.bitCount(a) ^ 0x24500B45;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long t = v[i];
            // Xors the high word into the low word. For 0x0000000100000002L this gives 2 ^ 1 = 3,
            // so both halves of each long affect the hash.
            int x = (int) (t ^ t >>> 32);
            int d = (a >> (a & 0x1f)) + Integer.rotateRight(b, b & 0x1f);
            for (int k = 1; k > 0; k--) {
                c = (c - (d + x - (b + d) * 451) + d) * 781;
            }
            a = (c << (seed & 0x1f)) + c * b;
            c += (a << (seed & 0x1f)) + (c >> (c & 0x1f));
            b ^= (c | a) ^ c & 0xb3;
        }
        return (long) (Integer.rotateLeft(c, 25) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns running differences. Each packed long is subtracted from `acc`, starting at 0, so
     * out[0] is the negation of the first packed value and the later entries keep subtracting with
     * wraparound.
     */
    public long[] chainLongs(int[] v) {
        int a = seed;
        int c = 0x24500E26;
        int b = Integer.reverseBytes(a) ^ 0x24500E26;
        long acc = 0L;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            for (int k = 0; k < 2; k++) {
                if ((a ^ a) != k) c ^= (c + x) * 581 - (b - a);
                else c += a >>> (seed & 0x1f);
            }
            int d = b - ((a + c) * 311 + b * x);
            for (int k = 0; k < 2; k++) {
                d -= a - x - a * c;
                a += a ^ a;
            }
            int e = d - (d - a);
            c = Integer.highestOneBit(seed) ^ e;
            b = e + (Integer.bitCount(e) ^ a);
            acc -= (long) (Integer.rotateLeft(c, 22) + b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Running xor over up to 32 elements. The switch on the low two bits of rotr(b, a & 0x1f)
     * picks one of four register updates per element before the pack.
     */
    public long[] accumulateDeltas(int[] v) {
        int a = seed;
        int c = 0x24500DCA;
        int b = Integer.bitCount(a) ^ 0x24500DCA;
        long acc = 0L;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int d = b - (a * b ^ (seed ^ c));
            c -= Integer.rotateLeft(c, c & 0x1f);
            b = d ^ d + c - (c ^ x);
            a = x + c;
            int m = Integer.rotateRight(b, a & 0x1f) & 3;
            switch (m) {
                case 1: a -= c >> (c & 0x1f); break;
                case 2: c = ((c | b) ^ c & 0x4e) - (a - c); break;
                case 3: a -= b ^ b; break;
                case 0: a -= b ^ c; break;
                default: c -= a ^ b; break;
            }
            acc ^= (long) (Integer.rotateLeft(c, 24) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Running subtraction like chainLongs. Each element first passes through a three-round loop on
     * b and c. A four-way switch then keyed on (reverse(a) ^ d) & 3 adjusts b, and x enters in
     * case 3 and in the final update of c.
     */
    public long[] accumulateMix(int[] v) {
        int a = seed;
        int c = 0x24500EC8;
        int b = Integer.reverseBytes(a) ^ 0x24500EC8;
        long acc = 0L;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            for (int k = 0; k < 3; k++) {
                c ^= (a + a) * 143 ^ seed * a;
                b -= Integer.rotateRight(b, k & 0x1f) ^ (Integer.lowestOneBit(c) ^ b);
            }
            a = seed ^ b;
            int d = c ^ (c + a) * 969;
            switch ((Integer.reverse(a) ^ d) & 3) {
                case 1: b = (d | d) ^ d & 0xe9; b += d * a; break;
                case 0: b += Integer.reverse(d) ^ a; break;
                case 2: b -= (Integer.highestOneBit(seed) ^ d) - (a - a); break;
                case 3: b += Integer.reverseBytes(d) ^ b ^ (a ^ x); break;
                default: a = seed ^ b; break;
            }
            b += a ^ b;
            c = d + ((x | b) ^ b & 0xcf);
            acc -= (long) (Integer.rotateLeft(c, 28) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under tagged keys. Each key is the trimmed string plus a hex suffix
     * from 0 to 1f, so equal strings may land under different keys depending on their position. A
     * LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countStrings(String[] v) {
        int a = seed;
        int c = 0x24500E87;
        int b = Integer.bitCount(a) ^ 0x24500E87;
        int n = v == null ? 0 : Math.min(v.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = v[i];
            // A null element contributes 0 to the mix and "" as its base text, so it still
            // produces an entry.
            int x = s == null ? 0 : s.hashCode();
            switch ((c + b) * 135 & 3) {
                case 1 -> a = (c >>> (b & 0x1f)) + c * c;
                case 2 -> a += Integer.rotateLeft(c, c & 0x1f) + (c & 0x282 ^ (c | x));
                case 3 -> b += (b ^ x) - (a ^ x);
                default -> { }
            }
            b += a + a;
            c = x + a - (seed + a) * 279;
            String s0 = (s == null ? "" : s.trim());
            // The suffix is one or two lowercase hex digits: 0x1b gives "a1b" for "a". That key
            // can collide with "a1" plus "b", and colliding keys share one count.
            String key = s0 + Integer.toHexString((Integer.rotateLeft(c, 18) - b ^ a) & 0x1f);
            Integer prev = counts.get(key);
            // A key seen for the first time starts at 1, and each repeat increments it.
            int add = (prev == null ? 0 : prev) + 1;
            counts.put(key, add);
        }
        return counts;
    }

    /**
     * Returns the last index, among the first 32 elements, whose mix equals `key`, or −1. After
     * the two four-round loops, `r` keeps the value from the final round, and that value sets the
     * rotation in `d`.
     */
    public int locateSlot(int[] v, int key) {
        int a = seed ^ key;
        int c = 0x24500E00;
        int b = Integer.reverseBytes(a) ^ 0x24500E00;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = v[i];
            for (int k = 0; k < 4; k++) {
                if ((a ^ k) <= 0x1f) {
                    a = a ^ b ^ (b + a) * 59;
                } else b ^= a ^ c;
            }
            int r = 0;
            for (int k = 0; k < 4; k++) {
                a -= (c | a) ^ c & 0x2fc;
                r = a & 0x1f;
                c += b >> r;
            }
            int d = (b ^ Integer.rotateRight(b, r)) - (a + a) * 829;
            b = (d ^ (seed + d) * 815) - (c - a);
            if ((Integer.rotateLeft(c, 7) + b ^ a) == key) found = i;
        }
        return found;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, updating the registers a, b, c and d before each
     * pack. The high half of each long is (rotl(c, 26) + b) ^ a and the low half is c as unsigned.
     */
    public List<Long> buildLongPairs(int n) {
        int a = seed ^ n;
        int c = 0x24500C38;
        int b = Integer.bitCount(a) ^ 0x24500C38;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int d = b - (c + a + (a >> (seed & 0x1f)));
            a ^= d;
            for (int k = 1; k > 0; k--) {
                int e = c ^ c;
                d = e + (c + e) * 111;
            }
            c += c * c;
            b = d ^ (Integer.highestOneBit(a) ^ a);
            out.add((long) (Integer.rotateLeft(c, 26) + b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes. The byte enters through the shift `a << (t & 0x1f)` inside the
     * update of b. A three-round conditional loop then mixes c or a.
     */
    public byte[] stirBytes(byte[] data, int key) {
        int a = key ^ seed;
        int c = 0x24500CA5;
        int b = Integer.bitCount(a) ^ 0x24500CA5;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte t = data[i];
            a += (a + a) * 875 ^ Integer.rotateRight(a, a & 0x1f);
            c ^= b * a;
            for (int k = 0; k < 2; k++) c ^= a;
            b = (b + ((b ^ a) + (b ^ seed)) + seed) * 19 - (a << (t & 0x1f));
            for (int k = 3; k > 0; k--) {
                if ((c + b) * 645 >= k - 1) c ^= (c + a) * 57;
                else a = (a | c) ^ c & 0x284 ^ (b ^ c);
            }
            out[i] = (byte) (Integer.rotateLeft(c, 12) - b ^ a);
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes. The first branch runs only when c ^ t exactly equals a. The switch
     * on ((a + a) × 175) & 3 sends case 0 to c, case 1 to a, and cases 2 and 3 to the default.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int a = key ^ seed;
        int c = 0x24500BDC;
        int b = Integer.reverse(a) ^ 0x24500BDC;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte t = data[i];
            if ((c ^ t) == a) b = (b ^ (c * a ^ a * seed)) - (a - seed);
            else c = (Integer.highestOneBit(c) ^ a) + (seed + b) * 899;
            int m = (a + a) * 175 & 3;
            switch (m) {
                case 0 -> c += (a + t) * 621;
                case 1 -> a -= (b + b) * 509;
                default -> a = c - seed;
            }
            int d = b ^ t * b;
            b = (d ^ a - seed) << (c & 0x1f) ^ seed * c;
            out[i] = (byte) (Integer.rotateLeft(c, 15) - b ^ a);
        }
        return out;
    }

    /**
     * Folds at most 16 rows and 16 columns per row into one packed long. Null rows are skipped,
     * and ragged rows use their own length up to 16.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x24500B90;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int x = m[i][j];
                // `d` and `e` depend only on seed and the constant, so for a given seed every
                // element takes the same branch below.
                int d = seed + 0x24500B90;
                int e = d * 277;
                a -= Integer.rotateLeft(0x24500B90, a & 0x1f);
                int f;
                if (e >>> 16 < 8) {
                    a = e * a;
                    f = Integer.reverse(seed) ^ 0x24500B90 ^ d * 1251771088;
                } else {
                    f = e - a;
                }
                c = a ^ a ^ (f + (f + f + (f + a))) * 0x24500B90;
            }
        }

        // The low 32 bits are the constant itself, because `&` binds before `^`. The high half
        // carries (rotl(constant, 2) + c) ^ a.
        return (long) (Integer.rotateLeft(0x24500B90, 2) + c ^ a) << 32 ^ 0x24500B90 & 0xFFFFFFFFL;
    }

    /**
     * Running subtraction over up to 32 ints. Each element passes through three rounds that update
     * b and d, and the packed long (rotl(c, 9) + b) ^ a over c is then subtracted from `acc`.
     */
    public long[] chainDeltas(int[] v) {
        int a = seed;
        int c = 0x24500DB6;
        int b = Integer.reverse(a) ^ 0x24500DB6;
        long acc = 0L;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int d = c - ((a ^ x) - ((a | x) ^ a & 0x3a5));
            for (int k = 3; k > 0; k--) {
                b -= b * a;
                d += Integer.reverseBytes(d) ^ d;
            }
            a -= a + d - (d >> (a & 0x1f));
            c = d + (Integer.highestOneBit(x) ^ d);
            acc -= (long) (Integer.rotateLeft(c, 9) + b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like mixedGcd: takes the gcd of two positive longs derived from u and v and xors in register
     * mixes. Exactly one u value selects the first branch; every other u uses e = c ^ constant.
     */
    public long pairGcdMix(int u, int v) {
        int a = u ^ v ^ seed;
        int b = Integer.reverse(a) ^ 0x24500B4C;
        int c = (a + 0x24500B4C) * 423 ^ (seed ^ b);
        int d = 0x24500B4C - (b ^ Integer.rotateRight(0x24500B4C, u & 0x1f) + (Integer.highestOneBit(u) ^ c))
                - (seed + 0x24500B4C) * 801;
        int e;
        if (1879023248 == u) {
            int g = c - ((c | c) ^ c & 0x81);
            e = g ^ ((d | g) ^ d & 0x253 ^ (Integer.reverseBytes(0x24500B4C) ^ 0x24500B4C));
        } else {
            e = c ^ 0x24500B4C;
        }
        int f = 0x24500B4C ^ e + 0x24500B4C + (d ^ e);
        // Widening before abs keeps the value non-negative, and the added byte plus 1 makes x and
        // y at least 1, so the gcd loop terminates.
        long x = Math.abs((long) u) + (e & 0xff) + 1L;
        long y = Math.abs((long) v) + (f & 0xff) + 1L;
        // Euclid's algorithm: for x = 9 and y = 6, the pairs go (6, 3), then (3, 0), giving 3.
        while (y != 0L) { long t = x; x = y; y = t % y; }
        return x ^ (e ^ Integer.rotateLeft(f, 15) ^ d);
    }

    /**
     * Mixes two ints with `seed`. The first branch either rebuilds b or sets c = a, and a
     * three-round loop then adjusts d or a according to bits of f.
     */
    public int combineInts(int p, int q) {
        int a = q ^ p ^ seed;
        int c = 0x24500AFB;
        int b = Integer.reverseBytes(a) ^ 0x24500AFB;
        if ((b ^ p) > p) {
            int g = b + b * a;
            b = g + (a ^ 0x24500AFB ^ g >> (p & 0x1f));
        } else c = a;
        int d = c * seed ^ a >>> (b & 0x1f);
        int e = b + (((seed | a) ^ a & 0x2f4) - (a + d) * 87);
        int f = e ^ ((e | d) ^ e & 0x274)
                + Integer.rotateLeft(d, p & 0x1f);
        for (int k = 3; k > 0; k--) {
            if (((seed | f) ^ f & 0x1e6) > 15) d -= (f | p) ^ f & 0x2c1;
            else a += f - d + (a + d) * 835;
        }
        // Parsed as (rotl(d, 26) + f) ^ a.
        return Integer.rotateLeft(d, 26) + f ^ a;
    }

    /**
     * Feeds p through a HashMixer first and mixes that result, d1, with `seed`. d1 also supplies
     * the rotation count r = d1 & 0x1f.
     */
    public int delegateMix(int p) {
        // A new HashMixer is created on every call, so no mixer state carries between calls here.
        HashMixer mx = new HashMixer();
        int d1 = mx.mixTwoInt(p);
        int a = seed ^ d1;
        int c = 0x24500D4F;
        int b = Integer.bitCount(a) ^ 0x24500D4F;
        int d = b + (b + 0x24500D4F ^ (a ^ d1));
        if (Integer.rotateRight(a, 15) <= 13) {
            c = 0x24500D4F - (Integer.bitCount(d1) ^ d ^ 0x24500D4F * d);
        } else {
            a ^= d * 395 + (Integer.lowestOneBit(d) ^ d);
        }
        int r = d1 & 0x1f;
        int e = d ^ Integer.rotateRight(d, r);
        int f = c - (c << r ^ (a + c) * 301);
        for (int k = 0; k < 2; k++) {
            e -= Integer.rotateRight(a, a & 0x1f) ^ ((e | f) ^ e & 0x284);
        }
        int g = a + (f + a + (a + e)) - (((e | e) ^ e & 0xca) + Integer.rotateRight(f, seed & 0x1f));
        return Integer.rotateLeft(f, 11) + e ^ g;
    }

    /**
     * Splits the first min(length, 64) characters in forward order. A part closes when bit 2 of
     * the mixed value is zero, and parts are non-empty and cover the prefix.
     */
    public List<String> splitLines(String s) {
        int a = seed;
        int c = 0x24500B9E;
        int b = Integer.bitCount(a) ^ 0x24500B9E;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char t = s.charAt(i);
            if ((Integer.reverse(seed) ^ b) > b) {
                b += (b >>> (a & 0x1f)) + Integer.rotateRight(b, c & 0x1f);
                c ^= Integer.rotateRight(c, b & 0x1f) + Integer.rotateLeft(a, t & 0x1f);
            } else {
                a ^= (a + c) * 719;
            }
            int[] steps = new int[4];
            steps[0] = c + c;
            int zero = steps[1] = b - b;
            steps[2] = (b + t) * 747;
            steps[3] = zero;
            for (int k = 0; k < 4; k++) {
                a += a + a + (Integer.lowestOneBit(steps[k]) ^ b);
            }
            c = c + (c - a + (Integer.lowestOneBit(t) ^ a)) ^ a * a;
            a += b ^ Integer.bitCount(c) ^ c - c;
            b = a - a - Integer.rotateLeft(c, (Integer.reverse(a) ^ a) & 0x1f);
            cur.append(t);
            if (((Integer.rotateLeft(c, 21) - b ^ a) & 0x4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Emits one character in the range 0x20–0x5F per position of the first min(length, 64)
     * characters, so the output length equals that count.
     */
    public String mapText(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x24500D55;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int d = a - (a + seed);
            int e = (d ^ d * 0x24500D55 - b * b) * seed;
            int g = 0x24500D55 + e;
            b += g * 7 - g;
            a = e - (0x24500D55 - seed);
            for (int k = 0; k < 2; k++) {
                a = Integer.rotateLeft(0x24500D55, seed & 0x1f) ^ seed * 0x24500D55;
            }
            sb.append((char) (((Integer.rotateLeft(0x24500D55, 17) + b ^ a) & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    /**
     * Splits the first min(length, 64) characters in forward order. A boundary falls wherever bit
     * 0 of the mixed value is zero, and the tail is flushed at the end.
     */
    public String[] splitSegments(String s) {
        int a = seed;
        int c = 0x24500DA0;
        int b = Integer.reverse(a) ^ 0x24500DA0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char t = s.charAt(i);
            int d = c + c * b - (b >> (t & 0x1f) ^ (b ^ seed));
            b = b + (d ^ seed ^ (Integer.reverseBytes(t) ^ a)) ^ Integer.highestOneBit(d);
            for (int k = 0; k < 3; k++) {
                a = a + (b * t - (b ^ a)) ^ b * b;
            }
            c = d - ((b + t) * 179 + (d - d));
            cur.append(t);
            if (((Integer.rotateLeft(c, 15) - b ^ a) & 0x1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Maps the first min(length, 64) characters, taken in reverse order, to one printable
     * character each in 0x20–0x5F. Each output character depends on all characters read before it.
     */
    public String hashText(String s) {
        int a = seed;
        int c = 0x24500CC7;
        int b = Integer.bitCount(a) ^ 0x24500CC7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char t = s.charAt(n - 1 - i);
            int d = c - (a ^ c);
            for (int k = 4; k > 0; k--) {
                if (Integer.rotateLeft(d, b & 0x1f) != k) a += d * a;
                else d ^= Integer.highestOneBit(d) ^ b;
            }
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(b, k & 0x1f) >= a) a -= Integer.rotateRight(d, seed & 0x1f) + d * b;
                else d ^= (b | a) ^ b & 5 ^ d + d;
            }
            int e = a ^ (a >> (d & 0x1f)) - (Integer.highestOneBit(seed) ^ a);
            int f = d ^ (d ^ t);
            c = f + f + t * e;
            a = e + Integer.rotateRight(e, e & 0x1f);
            sb.append((char) (((Integer.rotateLeft(c, 30) + b ^ a) & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    /**
     * Same output formula as scaleDoubles: v[i] × (k + 1) / (|b| + 1), with k in 0–127. Here t's
     * low five bits also set the shift counts `m`.
     */
    public double[] transformDoubles(double[] v) {
        int a = seed;
        int c = 0x24500C6A;
        int b = Integer.bitCount(a) ^ 0x24500C6A;
        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int t = (int) Double.doubleToLongBits(v[i]);
            int m = t & 0x1f;
            c -= (c << m) - ((b ^ ((b | a) ^ b & 0x391)) + c) * 313;
            b = (Integer.reverse(t) ^ c) + (a << m);
            for (int k = 4; k > 0; k--) {
                int j = k - 1;
                if ((Integer.reverseBytes(j) ^ b) <= j) { b ^= c * t; }
                else { b -= seed * b + (c - b); }
            }
            out[i] = v[i] * (((Integer.rotateLeft(c, 30) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first min(length, 64) characters, read in reverse, to printable characters
     * 0x20–0x5F. The sign of e picks which branch updates b.
     */
    public String mixText(String s) {
        int a = seed;
        int c = 0x24500DCC;
        int b = Integer.bitCount(a) ^ 0x24500DCC;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char t = s.charAt(n - 1 - i);
            a ^= a << (t & 0x1f);
            c -= c ^ a;
            int d = b - (a >>> (c & 0x1f));
            int e = d - (seed ^ d);
            if ((a ^ a) < e) {
                b = e - t * a;
                c ^= b + a;
            } else {
                b = e - (t + e) * 327;
            }
            sb.append((char) (((Integer.rotateLeft(c, 9) ^ a ^ b) & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a 0–1f hex tag. A null
     * element counts under "" plus its tag. Entries stay in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] v) {
        int a = seed;
        int c = 0x24500E6D;
        int b = Integer.bitCount(a) ^ 0x24500E6D;
        int n = v == null ? 0 : Math.min(v.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = v[i];
            if (s != null) s.hashCode();
            int d = a ^ (Integer.bitCount(a) ^ a);
            for (int k = 0; k < 4; k++) {
                b ^= b ^ d;
            }
            int e = c - c - ((b | d) ^ b & 0x36c);
            a = d ^ (seed ^ b);
            c = e ^ (Integer.reverse(a) ^ e);
            for (int k = 3; k > 0; k--) {
                b += Integer.rotateRight(b, seed & 0x1f) <= b
                        ? a ^ a ^ Integer.rotateRight(b, b & 0x1f)
                        : Integer.rotateLeft(a, a & 0x1f);
            }
            // A repeated string can get a different tag at a different position and then be
            // counted under a separate key.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 15) ^ a ^ b) & 0x1f);
            Integer prev = counts.get(key);
            int add = (prev == null ? 0 : prev) + 1;
            counts.put(key, add);
        }
        return counts;
    }

    /**
     * Distributes the first min(length, 64) characters, read in reverse, into 14 buckets, adding
     * 1–4 per character. The bucket total therefore lies between n and 4n.
     */
    public int[] tallyChars(String s) {
        int a = seed;
        int c = 0x24500C27;
        int b = Integer.reverseBytes(a) ^ 0x24500C27;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            int[] steps = new int[3];
            char t = s.charAt(n - 1 - i);
            int d = a + ((a + c) * 557 - (a + a));
            int e = b + c * t;
            b = e ^ c * e + ((e | e) ^ e & 0x369);
            steps[0] = b - c;
            steps[1] = Integer.rotateRight(b, t & 0x1f);
            steps[2] = d ^ d;
            for (int k = 0; k < 3; k++) {
                c += (c ^ d) + ((steps[k] | b) ^ b & 0x246);
            }
            a = t + b - (Integer.reverse(seed) ^ c);
            // Clearing the sign bit before `% 14` keeps the index in 0–13.
            buckets[((Integer.rotateLeft(c, 25) - b ^ a) & 0x7FFFFFFF) % 14] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scrambles up to 32 bytes. The byte shifts `d` right by its low five bits and is folded into
     * `f`, and the new a and c then feed the output.
     */
    public byte[] blendBytes(byte[] data, int key) {
        int a = key ^ seed;
        int c = 0x24500B84;
        int b = Integer.bitCount(a) ^ 0x24500B84;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte t = data[i];
            int d = (c + t) * 899 ^ Integer.rotateRight(a, seed & 0x1f);
            b -= a * seed + (b >>> (seed & 0x1f));
            int e = d >> (t & 0x1f);
            int f = e * seed ^ ((t | e) ^ e & 0x2cb);
            int g = a + (a + a - f * f);
            a = g ^ g - f;
            c = f - ((b ^ a) + (f + b) * 501);
            out[i] = (byte) (Integer.rotateLeft(c, 8) - b ^ a);
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters in forward order, closing a part when bit 0 of
     * rotl(c, 29) ^ e ^ b is zero. Only seed and the internal registers decide boundaries; the
     * characters themselves do not enter the mix.
     */
    public List<String> splitRuns(String s) {
        int c = 0x24500D20;
        int b = Integer.bitCount(seed) ^ 0x24500D20;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char t = s.charAt(i);
            int d = seed * c + (Integer.highestOneBit(c) ^ b);
            int e = d + (b * seed - (d - d));
            for (int k = 4; k > 0; k--) {}
            b = (c | c) ^ c & 0x212;
            c = c - b + ((e | e) ^ e & 0x264);
            for (int k = 0; k < 2; k++) {
                if (((e | k) ^ e & 0x13e) < 0xf) e -= e + seed - (seed + c) * 817;
                else b -= (b | k) ^ b & 0x147 ^ c - k;
            }
            cur.append(t);
            if (((Integer.rotateLeft(c, 29) ^ e ^ b) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Groups up to 32 ints into keys 0–7, reading v from its last element back to its first. It
     * stores x ^ b, not x. The LinkedHashMap lists the keys in the order each is first hit during
     * that reverse scan.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] v) {
        int a = seed;
        int c = 0x24500B9A;
        int b = Integer.bitCount(a) ^ 0x24500B9A;
        int n = v == null ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reverse traversal: for {1, 2, 3} the order processed is 3, 2, 1, so list contents
            // appear in that order.
            int x = v[n - 1 - i];
            int d = b ^ ((a | c) ^ a & 0x352);
            Integer.rotateRight(d, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                a *= seed;
            }
            a = Integer.rotateRight(a, seed & 0x1f) ^ (c ^ d);
            b = d ^ (Integer.reverseBytes(x) ^ c);
            c = c + (a + b) - (Integer.bitCount(b) ^ a);
            // Clearing the sign bit keeps `% 8` non-negative, so the key is 0–7.
            int key = ((Integer.rotateLeft(c, 2) - b ^ a) & 0x7FFFFFFF) % 8;
            List<Integer> lst = map.get(key);
            if (lst == null) { lst = new ArrayList<>(); map.put(key, lst); }
            // The stored value is the element xored with the current b, which depends on x and on
            // all previously processed elements.
            lst.add(x ^ b);
        }
        return map;
    }

    /**
     * Mixes one int through its popcount. The branch runs unless rotr(d, 3) equals the constant.
     * The result is (d + 2c × 345) ^ (rotl(c, 30) + e), by precedence.
     */
    public int foldInt(int v) {
        int a = v ^ seed;
        int bits = Integer.bitCount(a);
        int c = 0x24500BA3;
        int d = a + (0x24500BA3 >> (a & 0x1f));
        int e;
        if (Integer.rotateRight(d, 3) != 0x24500BA3) {
            c = bits ^ Integer.reverseBytes(bits);
            e = bits - (bits + c);
        } else {
            e = bits ^ d << (seed & 0x1f);
        }
        return d + (c + c) * 345 ^ Integer.rotateLeft(c, 30) + e;
    }

    /**
     * Groups up to 32 ints, in reverse order, into keys 0–6 of a TreeMap, so iteration returns the
     * keys in ascending order regardless of insertion. Each list stores x ^ b.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] v) {
        int a = seed;
        int c = 0x24500E75;
        int b = Integer.reverse(a) ^ 0x24500E75;
        int n = v == null ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = v[n - 1 - i];
            int d = (c ^ a) - c * seed;
            int r = x & 0x1f;
            a = (a ^ Integer.rotateRight(a, r) - (b >>> r)) - (b ^ b);
            switch ((d + a) * 843 & 3) {
                case 0 -> a -= d * a;
                case 1 -> a = Integer.rotateRight(d, d & 0x1f);
                case 2 -> b += (d ^ x) - Integer.rotateRight(b, r);
                default -> b += a * b;
            }
            b += b ^ b;
            Integer.highestOneBit(d);
            for (int k = 0; k < 2; k++) {
                a -= b - seed + (b - seed);
            }
            c = a ^ a ^ (d + x) * 631 ^ d;
            // With the sign bit masked off, `% 7` yields 0–6.
            int key = ((Integer.rotateLeft(c, 13) + b ^ a) & 0x7FFFFFFF) % 7;
            List<Integer> lst = map.get(key);
            if (lst == null) { lst = new ArrayList<>(); map.put(key, lst); }
            lst.add(x ^ b);
        }
        return map;
    }

    /**
     * Produces min(64, max(0, n)) packed longs whose high half is (rotl(c, 21) + b) ^ a and whose
     * low half is c as unsigned. A three-round loop first stirs c and d for each element.
     */
    public List<Long> buildLongRun(int n) {
        int a = seed ^ n;
        int c = 0x24500E9D;
        int b = Integer.reverse(a) ^ 0x24500E9D;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int d = b ^ b * b;
            for (int k = 0; k < 3; k++) {
                c += d - seed ^ (c ^ a);
                d -= Integer.rotateRight(a, k & 0x1f);
            }
            int e = a + (c + c) * 103;
            b = d - (seed ^ c);
            int f = e + (e * b ^ (e ^ e));
            a = f - (Integer.bitCount(c) ^ f);
            out.add((long) (Integer.rotateLeft(c, 21) + b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32 elements, where (rotl(c, 4) + b) ^ a equals
     * `key`, or −1 when there is none or the input is null.
     */
    public int findSlot(int[] v, int key) {
        int a = seed ^ key;
        int c = 0x24500BC6;
        int b = Integer.bitCount(a) ^ 0x24500BC6;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int d = c + (b - c);
            for (int k = 0; k < 4; k++) {
                a -= d - a + (b - d);
                d ^= (a + a) * 53;
            }
            c = d - (Integer.rotateLeft(b, b & 0x1f) ^ (x + b) * 379);
            a = c - c - ((c | b) ^ c & 0x33b);
            if ((Integer.rotateLeft(c, 4) + b ^ a) == key) found = i;
        }
        return found;
    }

    /**
     * Hashes the first min(length, 64) characters with `key ^ seed`. The low two bits of c ^ a
     * pick one of three updates each round. A character enters only as a shift count when (seed ^
     * b) is at most 0xb.
     */
    public int hashSeeded(String s, int key) {
        int a = key ^ seed;
        int c = 0x24500DA9;
        int b = Integer.reverseBytes(a) ^ 0x24500DA9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char t = s.charAt(i);
            switch ((c ^ a) & 3) {
                case 1 -> b = a + a ^ (a + c) * 107;
                case 0 -> a -= Integer.rotateRight(b, seed & 0x1f);
                default -> b -= Integer.rotateLeft(a, a & 0x1f);
            }
            int d = b ^ a * b;
            int e = d ^ c - d - (a >>> (c & 0x1f));
            b = e - (e + seed);
            c += ((a | c) ^ a & 0x1e7) - (b << (seed & 0x1f));
            for (int k = 0; k < 3; k++) {
                if ((seed ^ b) <= 0xb) c += b << (t & 0x1f);
                else b -= a ^ a;
            }
        }
        return Integer.rotateLeft(c, 5) + b ^ a;
    }

    /**
     * Running xor over up to 32 ints. Each element passes through two self-rotation rounds on b
     * and is then folded into c by x × e before packing.
     */
    public long[] chainShifts(int[] v) {
        int a = seed;
        int c = 0x24500EBE;
        int b = Integer.reverse(a) ^ 0x24500EBE;
        long acc = 0L;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            b += a ^ b;
            for (int k = 0; k < 2; k++) {
                b += Integer.rotateRight(b, b & 0x1f);
            }
            int d = (a >>> (b & 0x1f)) - (Integer.highestOneBit(a) ^ c);
            int e = d - ((d | c) ^ d & 0x2e0 ^ d * x);
            c += x * e;
            a = (seed + e) * 277 ^ e;
            acc ^= (long) (Integer.rotateLeft(c, 15) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Copies src into a new insertion-ordered map, rewriting each key as prefix + key + hex of a
     * mixed value. A null src gives an empty map and a null prefix becomes "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int a = seed;
        int c = 0x24500CC2;
        int b = Integer.reverse(a) ^ 0x24500CC2;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key or value into "null", so such entries are kept, not
            // skipped.
            String k = String.valueOf(e.getKey());
            int x = k.hashCode();
            a ^= Integer.rotateRight(a, a & 0x1f);
            b += a + b;
            switch (b - x & 3) {
                case 1 -> a ^= b >>> (a & 0x1f) ^ a + a;
                case 2 -> c -= (seed | a) ^ a & 0x294;
                case 3 -> b += (a + b) * 251;
                case 0 -> c = (Integer.lowestOneBit(x) ^ b) + ((b | a) ^ b & 0x14a);
                default -> c += c;
            }
            c += seed * c;
            // The hex suffix has no leading zeros, and a negative value prints as eight digits,
            // for example "ffffffff". If two entries produce the same new key, the later put
            // overwrites the earlier one.
            String vkey = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 3) - b ^ a);
            out.put(vkey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same shape as prefixMapKeys, but the suffix depends only on how many entries were processed
     * before, not on the key text. Keys become salt + key + hex; null src gives an empty map and
     * null salt becomes "".
     */
    public Map<String, String> tagKeys(Map<String, String> src, String salt) {
        int a = seed;
        int c = 0x24500D2C;
        int b = Integer.bitCount(a) ^ 0x24500D2C;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            for (int i = 0; i < 4; i++) {
                a ^= b + c ^ b - b;
                c ^= Integer.lowestOneBit(seed);
            }
            c -= seed + a - (c << (c & 0x1f));
            a ^= Integer.rotateRight(a, a & 0x1f);
            b = ((seed | a) ^ a & 0x28a) - (c - a);
            String vkey = salt + k + Integer.toHexString(Integer.rotateLeft(c, 20) - b ^ a);
            out.put(vkey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like prefixMapKeys, but the key's hashCode enters only as the shift count h & 0x1f on `a`.
     * Output order follows src iteration, and colliding rewritten keys keep the last value.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int a = seed;
        int c = 0x24500B66;
        int b = Integer.reverseBytes(a) ^ 0x24500B66;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            a -= a - a ^ a << (a & 0x1f);
            for (int i = 4; i > 0; i--) {
                if (((c | c) ^ c & 0x233) != 21) b = Integer.rotateRight(a, c & 0x1f);
                else c += c + c;
            }
            b += a << (h & 0x1f);
            c -= (c >>> (b & 0x1f)) + b * b;
            String vkey = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 7) - b ^ a);
            out.put(vkey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. The high half is (rotl(c, 7) − b) ^ a and the low
     * half is c as unsigned. Each element runs one register update and a four-round loop on a.
     */
    public long foldLongHash(long[] v) {
        int a = seed;
        int c = 0x24500D5F;
        int b = Integer.bitCount(a) ^ 0x24500D5F;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long t = v[i];
            int d = b + ((a | b) ^ a & 0x14c);
            int e = Integer.lowestOneBit(d) ^ c;
            c = c + seed ^ e;
            Integer.reverseBytes(d - ((Integer.highestOneBit(seed) ^ c) - (Integer.lowestOneBit(a) ^ a)));
            b = (Integer.lowestOneBit(a) ^ c) + (Integer.highestOneBit(seed) ^ a);
            for (int k = 4; k > 0; k--) {
                a = a ^ (c ^ a) ^ (c + c) * 811 - (Integer.highestOneBit(k - 1) ^ c);
            }
        }
        return (long) (Integer.rotateLeft(c, 7) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, n)) packed longs. The loop index i enters as a shift count, as an
     * operand, and in the update of b.
     */
    public List<Long> buildLongStream(int n) {
        int a = seed ^ n;
        int c = 0x24500D84;
        int b = Integer.reverse(a) ^ 0x24500D84;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            // The first branch runs only when (a + b) × 339 exactly equals c. Otherwise `a`
            // absorbs reverse(a) and b shifted right by i.
            if ((a + b) * 339 == c) {
                int d = b - (a * c - (c - i));
                b = d + ((c + seed) * 219 - (a >> (d & 0x1f)));
            } else {
                a -= (c ^ Integer.reverse(a)) - (b >> (i & 0x1f));
            }
            int rot = Integer.rotateLeft(a, b & 0x1f);
            c = rot + ((b | i) ^ b & 0x11 ^ (Integer.reverse(rot) ^ rot));
            b = (b ^ (a + i) * 17) - (a ^ a);
            out.add((long) (Integer.rotateLeft(c, 18) - b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

}
