/*
 * Deterministic bit-mixing routines that turn ints, longs, strings, int arrays, int grids and
 * string maps into scrambled ints and longs, printable strings, match indices, bucket counts,
 * sorted arrays and maps with rewritten keys. Each method starts a few int registers from the seed
 * field combined with fixed constants, then walks its input in a fixed order, carrying those
 * registers from one element to the next so every output depends on all earlier elements. No
 * method writes any field, so for a given seed and input the result does not depend on which other
 * methods were called before. All int arithmetic wraps modulo 2^32, null inputs act as empty ones,
 * and array and string inputs are read only up to a fixed prefix while map inputs are walked in
 * full.
 */
package app.hash49;

import hash.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded scrambling routines over ints, longs, strings, arrays and maps.
 * Inputs are capped (64 chars or values, 32 array items, 16x16 matrices).
 */
public final class Mixer {

    /**
     * Read by every method as the base of its starting state and never written by them, so
     * changing it between calls changes every later output.
     */
    public int seed = 349927;
    public final long key;

    public Mixer() {
        key = 329934466L;
    }

    /**
     * Returns min(max(count, 0), 64) longs; count also feeds the start state through n before the
     * clamp, so counts 64 and 65 both yield 64 values but start from different n.
     */
    public List<Long> generateLongs(int count) {
        int n = seed ^ count;
        int bitCount = Integer.bitCount(n);
        int k = 329934998;
        int s = bitCount ^ 0x13aa6896;
        List<Long> out = new ArrayList<>();
        // Clamp: count -3 gives 0 iterations and an empty list, 10 gives 10, 200 gives 64.
        int end = Math.min(64, Math.max(0, count));
        for (int i = 0; i < end; i++) {
            for (int r = 0; r < 2; r++) {
                // Because + binds tighter than ^, this subtracts (k + s) ^ (lowestOneBit(n) ^ s)
                // from s.
                s -= k + s ^ (Integer.lowestOneBit(n) ^ s);
            }
            int x = n ^ s + n;
            int t = 3;
            while (t-- > 0) {
                // The product wraps on overflow, so its sign, and hence the branch taken, can flip
                // for large seed + s.
                if ((seed + s) * 633 >= k) x += x * x;
                else x ^= Integer.rotateRight(s, s & 0x1f) + (x + s);
            }
            k = s - i;
            n = x ^ x - x;
            // The int result is sign-extended to long here; the shift below discards those
            // extension bits.
            long hi = (long) (Integer.rotateLeft(k, 1) ^ n ^ s);
            // Masking keeps k from sign-extending: k = -1 becomes 0x00000000FFFFFFFF rather than
            // all ones, so the XOR below leaves the upper half as hi.
            long lo = ((long) k) & 0xFFFFFFFFL;
            // Upper 32 bits come from hi and lower 32 from k; for example hi = 1 and k = 2 give
            // 0x0000000100000002, and hi = -1 with k = 2 gives 0xFFFFFFFF00000002.
            out.add((hi << 32) ^ lo);
        }
        return out;
    }

    /**
     * Maps one int to another with no rejected inputs; v enters through a = v ^ seed and again
     * directly inside the second loop, and three rounds of each loop always run.
     */
    public int scrambleInt(int v) {
        int a = v ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int t = 329934531;
        int s = reverseBytes ^ 0x13aa66c3;
        // The rotation distance a & 0x1f is 0..31, so the low five bits of a decide how far the
        // constant is rotated before the subtraction.
        int m = a * 329934531 - Integer.rotateLeft(329934531, a & 0x1f);
        for (int i = 0; i < 3; i++) {
            // An arithmetic shift, so a negative s fills with ones; the shift distance depends
            // only on seed and is the same in all three rounds.
            int u = t + ((s >> (seed & 0x1f)) + seed * m);
            t = u ^ Integer.reverseBytes(u);
        }
        int rounds = 3;
        while (rounds-- > 0) {
            // Picks per round between a subtracting and a rotating update; t, m and s change, so
            // different rounds may take different paths.
            if ((Integer.bitCount(m) ^ s) != m) {
                t -= m + v ^ s + m;
            } else {
                int shift = t & 0x1f;
                t += Integer.rotateRight(s, shift) - Integer.rotateRight(m, shift);
            }
        }
        int w = m + (t + s) * 933;
        return Integer.rotateLeft(t, 11) ^ w ^ s + (w - w);
    }

    /**
     * Same output shape as generateLongs (clamped count, one packed long per step), but each step
     * also uses its reverse position idx as a shift distance.
     */
    public List<Long> generateReversedLongs(int count) {
        int n = seed ^ count;
        int bitCount = Integer.bitCount(n);
        int k = 329934786;
        int y = bitCount ^ 0x13aa67c2;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // Counts down: with count 3, idx takes 2, 1, 0, so the first element uses the largest
            // shift.
            int idx = len - 1 - i;
            n -= Integer.reverseBytes(seed) ^ y ^ seed * k;
            int p = y ^ ((y | n) ^ y & 0x293);
            int q = p + n * p;
            int m1 = 1;
            while (m1-- > 0) {
                // q << (idx & 0x1f) shifts by the reverse position, e.g. idx 2 multiplies q by 4
                // before adding.
                if (k - q <= q) q += q << (idx & 0x1f);
                else n ^= Integer.rotateLeft(q, n & 0x1f);
            }
            y = q ^ k + seed;
            k ^= (seed ^ y) + (Integer.highestOneBit(n) ^ y);
            long hi = (long) (Integer.rotateLeft(k, 2) - y ^ n);
            long lo = ((long) k) & 0xFFFFFFFFL;
            out.add((hi << 32) ^ lo);
        }
        return out;
    }

    /**
     * Produces one printable character per input character, for at most the first 64 characters;
     * null yields "". Each output character depends on the input character at that position and on
     * all earlier ones through h, j and g.
     */
    public String mixString(String s) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int j = 329934520;
        int g = reverse ^ 0x13aa66b8;
        // Null is treated like an empty string, so the loop is skipped and "" is returned.
        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            int c = str.charAt(i);
            h = h * h ^ Integer.rotateLeft(j, j & 0x1f);
            int t;
            // h + h > h holds exactly when h + h does not wrap below h, which tracks the sign and
            // magnitude of h, not a fixed rule.
            if (h + h > h) {
                j = (g + g) * 267 + (seed + g);
                t = g + (j + c) * 127;
            } else {
                t = g ^ (Integer.lowestOneBit(j) ^ g);
            }
            j = j + h + (t + c) * 157 - (t - t);
            g = t ^ Integer.rotateRight(h, j & 0x1f) + Integer.rotateRight(t, c & 0x1f);
            int r = 2;
            while (r-- > 0) {
                h ^= j * j + h * c;
                g += Integer.reverse(j) ^ j;
            }
            // & 0x3f gives 0..63 and + 32 shifts that into 32..95, so every output character lies
            // between the space and the underscore; a masked value of 33 yields 'A'.
            sb.append((char) (((Integer.rotateLeft(j, 28) - g ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Replays a mixing sequence over the first 32 elements and returns the position of the last
     * one whose check value equals target, or -1 when none does or the array is null or empty.
     */
    public int findMixedIndex(int[] arr, int target) {
        int x = seed ^ target;
        int y = Integer.reverseBytes(x) ^ 0x13aa67bc;
        // Null gives L = 0, so the loop never runs and -1 is returned.
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < L; i++) {
            int t = arr[i];
            for (int step = 0; step < 3; step++) {
                if (Integer.rotateRight(y, step & 0x1f) < 15) x -= (329934780 + y) * 635;
                else x ^= 329934780 + y - (x >> (y & 0x1f));
            }
            // + and - bind tighter than ^, so the last term is the constant minus seed, XORed with
            // the rotated x.
            int u = y ^ (Integer.rotateLeft(x, y & 0x1f) ^ 329934780 - seed);
            int w = u >> (u & 0x1f) ^ Integer.bitCount(329934780);
            y = w - ((x | seed) ^ x & 0x61);
            if (x + 329934780 == x) {
                int shift = t & 0x1f;
                x -= x - seed + (x << shift);
                y ^= y >> shift;
            } else {
                x ^= x ^ x;
            }
            // res is overwritten on every hit and the loop never stops early, so a later match
            // replaces an earlier one.
            if ((Integer.rotateLeft(329934780, 20) + y ^ x) == target) res = i;
        }
        return res;
    }

    /**
     * Returns a new array of min(in.length, 32) bytes, empty for null; seedAlt is XORed with seed
     * to form the start state, so different seedAlt values give different outputs for the same
     * seed.
     */
    public byte[] transformBytes(byte[] in, int seedAlt) {
        int x = seedAlt ^ seed;
        int reverse = Integer.reverse(x);
        int b = 329935154;
        int a = reverse ^ 0x13aa6932;
        int L = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[L];
        for (int i = 0; i < L; i++) {
            byte v = in[i];
            for (int step = 0; step < 3; step++) {
                // The test compares the byte-reversed XOR of b against the loop counter, so at
                // most one of the three steps can match a given b.
                if ((Integer.reverseBytes(b) ^ b) == step) b ^= ((a | a) ^ a & 0x130) - Integer.rotateRight(x, seed & 0x1f);
                else x += b ^ step;
            }
            int c = x ^ (a >>> (b & 0x1f)) + (Integer.lowestOneBit(seed) ^ a);
            int d = c + ((a | c) ^ a & 0x2e2);
            a -= (b + a) * 981;
            int e = d - (b - seed + (a + a));
            int shift = e & 0x1f;
            // & 3 limits branch to 0..3, so two bits of rotated b choose one of the four updates.
            int branch = Integer.rotateRight(b, shift) & 3;
            if (branch == 0) e += b * e + ((seed | b) ^ b & 0x2e9);
            else if (branch == 1) e += seed * b - (a >>> shift);
            else if (branch == 2) a ^= Integer.rotateRight(e, a & 0x1f);
            else if (branch == 3) b += a - b;
            else a += b + a ^ (b + b) * 895;
            // The input byte enters the state only here, as a rotation distance from its low five
            // bits; byte -1 gives distance 31.
            x = ((e | b) ^ b & 0x153) - Integer.rotateRight(a, v & 0x1f);
            // Narrowing to byte keeps the low 8 bits, e.g. 0x1FF becomes (byte) 0xFF, which is -1.
            out[i] = (byte) (Integer.rotateLeft(b, 25) + a ^ x);
        }
        return out;
    }

    /**
     * Looks for the last of the first 32 elements whose mixed check equals target; returns -1 if
     * none match or the array is null or empty.
     */
    public int findLastMatchIndex(int[] arr, int target) {
        int x = seed ^ target;
        int y = 0x13aa6972 ^ Integer.reverse(x);
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < L; i++) {
            int t = arr[i];
            int a = Integer.reverse(seed) ^ x ^ x - y;
            // The element's low five bits become both the rotation distance in the test and the
            // unsigned shift that updates y.
            int shift = t & 0x1f;
            if (Integer.rotateLeft(y, shift) > x) {
                x -= Integer.bitCount(x) ^ x;
                a ^= (seed | a) ^ a & 0x1c4;
            } else {
                x = (y | a) ^ y & 0x1c7 ^ (y + a) * 543;
            }
            int b = a + ((y ^ y) - x * y);
            // Precedence makes this (y + (x - y)) ^ (x >>> shift).
            y = y + (x - y) ^ x >>> shift;
            // No break, so the index of the last matching element is kept.
            if ((Integer.rotateLeft(b, 27) ^ x ^ y) == target) res = i;
        }
        return res;
    }

    /**
     * Returns one mixed int per input element, for at most 32; the three derived words in k are
     * each folded into g before the output is formed.
     */
    public int[] mixInts(int[] arr) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int j = 329935002;
        int g = reverseBytes ^ 0x13aa689a;
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            // A fresh array per element; its three entries are derived from a, b and g before g
            // changes.
            int[] k = new int[3];
            int v = arr[i];
            int a = h - (Integer.highestOneBit(v) ^ j);
            int b = j ^ (Integer.bitCount(v) ^ g) + (g ^ j);
            k[0] = seed ^ a;
            k[1] = g ^ b;
            k[2] = b - g;
            // Runs three times, once per entry of k, with each entry's low five bits choosing how
            // far a is rotated.
            for (int kk : k) g += b + g ^ Integer.rotateRight(a, kk & 0x1f);
            int c = a + (((seed | b) ^ b & 0xdf) - (g - b));
            // The element's low five bits set the left shift of c; bits shifted past 32 are lost.
            j = b + (c << (v & 0x1f));
            h = c >>> (g & 0x1f) ^ (Integer.reverseBytes(g) ^ g);
            int d = h - h;
            int branch = d & 3;
            if (branch == 0) {
                h ^= h - j;
            } else if (branch == 1) {
                int e = h + j;
                j ^= e * 589 ^ e * 943;
            } else if (branch == 2) {
                g = d;
            } else if (branch == 3) {
                j ^= g >>> (j & 0x1f);
            } else {
                h ^= g - v;
            }
            // Precedence makes this (rotateLeft(j, 30) - g) ^ h.
            out[i] = Integer.rotateLeft(j, 30) - g ^ h;
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix and
     * whose values are the original values as text; entries are visited in the source map's
     * iteration order, and the suffix depends on all earlier keys via h, j and g.
     */
    public java.util.Map<String, String> mixMapKeys(java.util.Map<String, String> map, String prefix) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int j = 329934497;
        int g = bitCount ^ 0x13aa66a1;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        // A null map gives an empty map; the caller's map is only read.
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (java.util.Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key still gets a
            // suffix.
            String k0 = String.valueOf(e.getKey());
            int code = k0.hashCode();
            int r = 4;
            // The body runs four times (r = 4, 3, 2, 1) before the key's hash is used.
            do {
                j ^= g - h ^ (g + h) * 905;
                h ^= seed ^ j;
            } while (--r > 0);
            int c = h - ((Integer.highestOneBit(code) ^ j) - j * h);
            // Precedence makes this ((j | seed) ^ (j & 0x31)) & 3, a value in 0..3; 0 and 1 have
            // their own update and 2 and 3 share the last one.
            int t = ((j | seed) ^ j & 0x31) & 3;
            if (t == 0) h = c + (g ^ c ^ (Integer.bitCount(j) ^ j));
            else if (t == 1) h = c - (j - seed - (Integer.lowestOneBit(j) ^ j));
            else h = c ^ (g ^ code);
            j -= (code ^ h) + (Integer.reverse(h) ^ g);
            g ^= (j << (h & 0x1f)) + (h + j);
            // toHexString prints lowercase digits with no leading zeros and negatives in 8 digits:
            // with prefix "p", key "a" and a mixed value of 255 the key becomes "paff", while -1
            // gives "paffffffff".
            String kk = pre + k0 + Integer.toHexString(Integer.rotateLeft(j, 29) + g ^ h);
            // If two entries produce the same new key, the later put replaces the earlier one and
            // the result has fewer entries than the input.
            out.put(kk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces; joining the returned tokens in order
     * gives back exactly those characters, and no token is empty because a cut happens only right
     * after a character is appended.
     */
    public String[] splitTokens(String in) {
        int h = seed;
        int j = 0x13aa6931 ^ Integer.reverse(h);
        String s = (in == null) ? "" : in;
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            int c = s.charAt(i);
            int a = Integer.highestOneBit(c) ^ h;
            int shift = c & 0x1f;
            int b = a + (a >> shift);
            int d;
            if (Integer.rotateLeft(h, h & 0x1f) <= c) {
                Integer.rotateRight(b, shift);
                d = h + h;
            } else {
                d = Integer.rotateLeft(b, j & 0x1f) ^ b;
            }
            int f = (d + j) * 467;
            h = f - (d >> shift ^ f * c);
            sb.append((char) c);
            int flush = Integer.rotateLeft(d, 18) - j ^ h;
            // A cut happens whenever the low bit of the mixed value is 0, ending the current token
            // after this character.
            if ((flush & 1) == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        // Keeps the trailing piece that was not cut; a null or empty input returns an empty array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns running XOR totals: entry i is the XOR of the packed values of elements 0..i, so
     * out[1] equals p0 ^ p1 for per-element values p0 and p1.
     */
    public long[] hashToLongs(int[] arr) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int j = 329934978;
        int g = reverse ^ 0x13aa6882;
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[L];
        long acc = 0L;
        for (int i = 0; i < L; i++) {
            int v = arr[i];
            int a = h - (Integer.rotateRight(g, v & 0x1f) - (j + j));
            // Adding g to itself four times multiplies it by 16, wrapping on overflow.
            for (int q = 0; q < 4; q++) g += g;
            // Precedence makes this (g & 0x23f) ^ (g | g) ^ (v + a), so the element enters through
            // v + a.
            g = g & 0x23f ^ (g | g) ^ v + a;
            int r = 4;
            while (--r > 0) {}
            j = g * g;
            h = a ^ a - seed - (g - a);
            long hi = (long) (Integer.rotateLeft(j, 24) - g ^ h);
            long lo = ((long) j) & 0xFFFFFFFFL;
            // The packed long has hi in the upper 32 bits and j in the lower 32, as in
            // generateLongs.
            acc ^= (hi << 32) ^ lo;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives two positive longs from x, y and mixed state, takes their greatest common divisor
     * and XORs it with further mixed state.
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int g = reverseBytes ^ 0x13aa685c;
        int j = 329934940 + (reverseBytes ^ Integer.rotateLeft(329934940, x & 0x1f));
        for (int i = 4; i-- > 0; ) {
            // The loop counts i from 3 down to 0, so the comparison g * i <= i always holds in the
            // final pass where i is 0.
            if (g * i <= i) g -= Integer.rotateRight(j, h & 0x1f) + ((h | g) ^ h & 0x239);
            else g ^= Integer.rotateLeft(g, j & 0x1f);
        }
        // Shift binds tighter than &, so this is (h << (g & 0x1f)) & 3; branch 1 updates g, 2 and
        // 3 update j, 0 leaves both.
        int branch = h << (g & 0x1f) & 3;
        if (branch == 1) g ^= h + g + Integer.rotateRight(j, j & 0x1f);
        else if (branch != 0) j = g - x ^ j << (h & 0x1f);
        int k = g << (j & 0x1f);
        int m = k + x + (seed ^ j);
        // Widening before abs avoids int overflow: x = Integer.MIN_VALUE gives 2147483648, and
        // adding at least 1 makes both operands at least 1, so the remainder loop never divides by
        // zero.
        long a = Math.abs((long) x) + (k & 0xff) + 1L;
        long b = Math.abs((long) y) + (j & 0xff) + 1L;
        // greatest common divisor of a and b
        long r = a;
        // Euclid's remainder loop: with a = 12 and b = 18, r and b go 18 and 12, then 12 and 6,
        // then 6 and 0, ending with r = 6.
        while (b != 0) { long t = b; b = r % b; r = t; }
        // The int expression on the right is sign-extended to long before the XOR, so a negative
        // value flips all upper 32 bits of r.
        return r ^ (k ^ Integer.rotateLeft(j, 19) + m);
    }

    /**
     * Maps each of the first 64 characters to one character in the space-to-underscore range,
     * carrying h and j across characters; null yields "".
     */
    public String scrambleString(String in) {
        int h = seed;
        Integer.reverse(h);
        String s = (in == null) ? "" : in;
        int L = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int j = 329935382;
        for (int i = 0; i < L; i++) {
            int c = s.charAt(i);
            // j is shifted left by the character's low five bits, so characters differing in those
            // bits move h differently.
            h += (j << (c & 0x1f)) + (j - j);
            Integer.lowestOneBit(c);
            Integer.reverse(j);
            for (int p = 0; p < 3; p++) {}
            j -= j - h;
            int k = j * h;
            // Two low bits of k = j * h choose the update: 0 and 1 rewrite j, 2 and 3 change only
            // k.
            int branch = k & 3;
            if (branch == 0) j = h + h + (j + h) * 953;
            else if (branch == 1) j += Integer.rotateRight(h, seed & 0x1f) + ((c | j) ^ j & 0x127);
            else k ^= j - seed;
            // As in mixString, the value is masked to 0..63 and offset by 32.
            char outChar = (char) (((Integer.rotateLeft(j, 24) + k ^ h) & 0x3f) + 32);
            sb.append(outChar);
        }
        return sb.toString();
    }

    /**
     * Same shape as mixMapKeys: an ordered copy with prefix + key + hex suffix as keys and
     * stringified values, where each suffix depends on the key's hashCode and on all earlier
     * entries; later entries that collide on the new key overwrite earlier ones.
     */
    public java.util.Map<String, String> hashMapKeys(java.util.Map<String, String> map, String prefix) {
        int h = seed;
        int j = Integer.reverseBytes(h) ^ 0x13aa671a;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (java.util.Map.Entry<String, String> e : map.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int code = k0.hashCode();
            int a = h >>> (j & 0x1f);
            int b = a - (h ^ a ^ 329934618 * a);
            j = b + (h ^ b);
            int r = 4;
            // The body runs four times with r equal to 4, 3, 2, 1, and r feeds the else branch
            // directly.
            do {
                int shift = j & 0x1f;
                if (Integer.rotateRight(j, shift) <= h) j += h << shift ^ (j + code) * 77;
                else j ^= j + r;
            } while (--r > 0);
            h ^= j - code ^ Integer.rotateLeft(j, 26);
            for (int i = 0; i < 4; i++) h -= h - h > 22 ? j >>> (h & 0x1f) : Integer.rotateRight(h, i & 0x1f);
            // Precedence makes the suffix value (rotated constant - j) ^ h.
            String kk = pre + k0 + Integer.toHexString(Integer.rotateLeft(329934618, 30) - j ^ h);
            out.put(kk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns five counters filled from the first 64 characters; each character adds between 1 and
     * 4 to one counter, so the total lies between L and 4L, e.g. 2 to 8 for "ab".
     */
    public int[] countBuckets(String in) {
        int h = seed;
        int j = Integer.reverseBytes(h) ^ 0x13aa6973;
        String s = (in == null) ? "" : in;
        int L = Math.min(s.length(), 64);
        // Five slots, matching the % 5 below; a null or empty string returns all zeros.
        int[] c = new int[5];
        for (int i = 0; i < L; i++) {
            int a = s.charAt(i);
            int b = h ^ (Integer.reverse(a) ^ h);
            j += seed + 329935219 - (j + 329935219);
            int k;
            if (((0x13aa6973 | j) ^ 0x161) < 329935219) {
                j -= 329935219 * a - (329935219 - b);
                k = (j ^ j) - (b ^ Integer.bitCount(329935219));
            } else {
                k = ((0x13aa6973 | a) ^ 0x101) + (j >>> (a & 0x1f)) ^ b;
            }
            h = k + (a + j);
            // Clearing the sign bit with & 0x7fffffff keeps the remainder in 0..4, since % on a
            // negative int would give a negative index.
            c[((Integer.rotateLeft(329935219, 10) - j ^ h) & 0x7fffffff) % 5] += (j & 3) + 1;
        }
        return c;
    }

    /**
     * First maps each of the first 32 elements to a mixed int, then reorders those mixed values,
     * not the inputs, with an in-place selection sort.
     */
    public int[] selectionSortInts(int[] arr, boolean asc) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int j = 329935164;
        int g = reverse ^ 0x13aa693c;
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int v = arr[i];
            int q = 4;
            // The body runs four times (q = 4, 3, 2, 1) per element, updating g and j before the
            // element is used.
            do {
                int p = h * j;
                g ^= p ^ j - seed;
                j += Integer.rotateRight(j, seed & 0x1f);
            } while (--q > 0);
            g ^= (g ^ v) - (j ^ g);
            h = (h + (j * h - (h + seed)) ^ v + j - (j - seed)) - seed + (Integer.reverse(g) ^ j);
            out[i] = Integer.rotateLeft(j, 28) ^ h ^ g;
        }
        // Selection sort over at most 32 values, so at most 32 * 31 / 2 = 496 comparisons.
        for (int i = 0; i < L; i++) {
            int m = i; for (int k = i + 1; k < L; k++) {
                // With asc true the largest remaining value is chosen for each slot: mixed values
                // 1 and 3 end as 3, 1; with asc false they end as 1, 3.
                boolean cond = asc ? out[k] > out[m] : out[k] < out[m];
                if (cond) m = k;
            }
            // When m equals i this swaps a slot with itself, leaving it unchanged.
            int tmp = out[i]; out[i] = out[m]; out[m] = tmp;
        }
        return out;
    }

    /**
     * Another ordered key-rewriting copy: keys become prefix + key + hex suffix and values become
     * text, with the hashCode choosing one of four state updates per entry.
     */
    public java.util.Map<String, String> prefixMapKeys(java.util.Map<String, String> map, String prefix) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int j = 329935278;
        int g = reverseBytes ^ 0x13aa69ae;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (java.util.Map.Entry<String, String> e : map.entrySet()) {
            String k0 = String.valueOf(e.getKey()); int code = k0.hashCode();
            j += h + h;
            int d = g - seed;
            h = Integer.rotateRight(g, h & 0x1f) ^ d;
            // Runs twice with t equal to 1 and then 0, and t enters the multiplied term.
            for (int t = 2; t-- > 0; ) {
                int u = j + ((Integer.reverse(seed) ^ g) - (j ^ j));
                j = u ^ (h >> (g & 0x1f)) + (u + t) * 979;
            }
            g += Integer.rotateRight(j, seed & 0x1f);
            // + binds tighter than &, so this is (j + code) & 3, one of 0..3; 3 falls to the final
            // else.
            int sel = j + code & 3;
            if (sel == 0) j = j - code - (h >> (g & 0x1f));
            else if (sel == 1) j ^= (j + j) * 425;
            else if (sel == 2) g = (g + h) * 903 ^ (Integer.lowestOneBit(seed) ^ h);
            else h += (j | g) ^ j & 0xd1;
            String kk = pre + k0 + Integer.toHexString(Integer.rotateLeft(j, 13) + g ^ h);
            out.put(kk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds at most the top-left 16 by 16 block of the grid, row by row and left to right, into
     * one long; null rows are skipped, rows may differ in length, and a null or empty grid returns
     * the packed start state.
     */
    public long hashMatrix(int[][] grid) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 329934515;
        int g = reverseBytes ^ 0x13aa66b3;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            // A null row contributes nothing and leaves the state as it was.
            int[] row = grid[i]; if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = grid[i][col];
                int a = Integer.rotateLeft(acc, seed & 0x1f) ^ (acc ^ v);
                int b = h ^ (g + v) * 539;
                int branch = (Integer.lowestOneBit(b) ^ g) & 3;
                if (branch == 0) b -= (g + b) * 921;
                else if (branch == 1) a += b * g - g * g;
                else a += seed * a - (g ^ b);
                acc = a + (Integer.rotateLeft(g, a & 0x1f) - g * b);
                h = b ^ Integer.rotateRight(b, b & 0x1f);
                // h + h == h holds only when h is 0, so the first update runs just for a zero h.
                if (h + h == h) {
                    g += Integer.rotateRight(g, v & 0x1f);
                    h = (Integer.bitCount(g) ^ g) + (h ^ Integer.highestOneBit(v));
                } else {
                    g -= acc + acc;
                }
            }
        }
        // The cast binds before <<, so the int result is widened, moved to the upper 32 bits, and
        // XORed with acc masked to its unsigned lower 32 bits.
        return (long) (Integer.rotateLeft(acc, 20) - g ^ h) << 32 ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Maps each of the first 32 elements to a mixed int through four derived words, then orders
     * the mixed values with the same selection sort as selectionSortInts.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int j = 329935456;
        int g = bitCount ^ 0x13aa6a60;
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int[] k = new int[4];
            int v = arr[i];
            int a = h ^ (j + h) * 137;
            j += (Integer.reverse(v) ^ j) - (a - a);
            k[0] = (j | a) ^ j & 0x3be;
            k[1] = Integer.rotateLeft(g, g & 0x1f);
            k[2] = j + j;
            k[3] = a ^ j;
            // Each of the four words multiplies into j in turn, so their order affects the result.
            for (int t = 0; t < 4; t++) j += k[t] * j + (g + j) * 873;
            h = a + (v * g ^ (a ^ v));
            out[i] = Integer.rotateLeft(j, 26) + g ^ h;
        }
        for (int i = 0; i < L; i++) {
            int m = i; for (int k = i + 1; k < L; k++) {
                // As in selectionSortInts, asc true puts the largest values first.
                boolean cond = asc ? out[k] > out[m] : out[k] < out[m];
                if (cond) m = k;
            }
            int tmp = out[i]; out[i] = out[m]; out[m] = tmp;
        }
        return out;
    }

    /**
     * Returns one mixed int per element for at most 32, carrying h, j and g from element to
     * element.
     */
    public int[] mixArray(int[] arr) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int j = 329934590;
        int g = reverse ^ 0x13aa66fe;
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int v = arr[i];
            int a = h - (j - h ^ (seed ^ g));
            j -= a * g ^ ((j | j) ^ j & 0x127);
            int pass = 3;
            // The body runs with pass equal to 3, 2, 1, and pass is XORed into g in the test.
            do {
                if ((g ^ pass) == g) j = (Integer.lowestOneBit(seed) ^ a) - (a << (j & 0x1f));
                else j ^= g ^ g;
            } while (--pass > 0);
            h = a - (a + j);
            out[i] = Integer.rotateLeft(j, 2) + g ^ h;
        }
        return out;
    }

    /**
     * Maps one int through a handful of fixed steps; the loop body runs exactly once, with k equal
     * to 0.
     */
    public int mixInt(int v) {
        int x = seed ^ v;
        int h = Integer.reverse(x) ^ 0x13aa66fd;
        // Precedence makes this (seed | x) ^ (x & 0x38).
        int a = (seed | x) ^ x & 0x38;
        int b = x | v;
        int c = 329934589 + (a + (x & 0x7e ^ b));
        for (int k = 1; k-- > 0; ) {
            if ((h + k) * 973 <= k) h = h * x ^ Integer.rotateLeft(x, x & 0x1f);
            else h += h ^ h;
        }
        int d = c - (x & 0x19b ^ b);
        int e = x - (seed * d - (v + x));
        // Precedence makes this (rotateLeft(d, 13) - h) ^ e.
        return Integer.rotateLeft(d, 13) - h ^ e;
    }

    /**
     * Ordered key-rewriting copy like mixMapKeys; each suffix depends on the byte-reversed key
     * hash and on h carried from the previous entry.
     */
    public java.util.Map<String, String> hashMapEntries(java.util.Map<String, String> map, String prefix) {
        int h = seed;
        int j = Integer.reverseBytes(h) ^ 0x13aa69c3;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (java.util.Map.Entry<String, String> e : map.entrySet()) {
            String k0 = String.valueOf(e.getKey()); int code = k0.hashCode();
            int a = h - (Integer.reverseBytes(code) ^ j ^ 329935299 + h);
            int b = a + (j - seed ^ (a + j) * 471);
            h = b - ((b | b) ^ b & 0x44);
            for (int i = 0; i < 2; i++) j -= j;
            // The suffix is the rotated constant XORed with h and j, printed as lowercase hex with
            // no leading zeros.
            String kk = pre + k0 + Integer.toHexString(Integer.rotateLeft(329935299, 14) ^ h ^ j);
            out.put(kk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The result depends on seedAlt only through k from HashMixer.mixSeed; a new HashMixer is
     * created on each call.
     */
    public int mixValue(int seedAlt) {
        HashMixer hm = new HashMixer();
        int k = hm.mixSeed(seedAlt);
        int x = seed ^ k;
        int reverseBytes = Integer.reverseBytes(x);
        int j = 329935025;
        // Both terms XOR the same constant, so the subtraction compares byte-reversed x with the
        // highest set bit of seed.
        int a = (reverseBytes ^ 0x13aa68b1) - (Integer.highestOneBit(seed) ^ 0x13aa68b1);
        int b = a + (Integer.lowestOneBit(seed) ^ 0x13aa68b1);
        int c = x + (a + seed) * 53 ^ b >>> 17;
        int d = b - (Integer.rotateLeft(b, k & 0x1f) + ((k | b) ^ b & 0x17e));
        // Each of the two passes rebuilds j from d and the previous j times seed.
        for (int i = 0; i < 2; i++) j = (d + d) * 881 - j * seed;
        return c ^ Integer.rotateLeft(j, 23) - (((c | j) ^ c & 0x5d) + (j ^ d) ^ d);
    }

    /**
     * Combines two ints; they meet first in h = y ^ x ^ seed, but x also enters alone through x +
     * h and its low five bits as rotation distances, while y enters only through h.
     */
    public int combineInts(int x, int y) {
        int h = y ^ x ^ seed;
        int reverse = Integer.reverse(h);
        int j = 329934908;
        int g = reverse ^ 0x13aa683c;
        // >>> binds tighter than &, so z is (g >>> (g & 0x1f)) & 3 in 0..3; 2 and 3 share the
        // final branch.
        int z = g >>> (g & 0x1f) & 3;
        if (z == 0) {
            g ^= Integer.rotateRight(h, h & 0x1f);
        } else if (z == 1) {
            j = 329934908 + (h + g);
        } else {
            int rotateLeft = Integer.rotateLeft(h, x & 0x1f);
            g = Integer.bitCount(g) ^ h ^ rotateLeft;
        }
        int a = h ^ ((h + x) * 827 ^ ((j | j) ^ j & 0xaa));
        int b = Integer.rotateLeft(a, x & 0x1f) ^ a;
        int c = g + (j - seed);
        return b ^ Integer.rotateLeft(j, 13) + c;
    }

    /**
     * Folds the top-left 16 by 16 block like hashMatrix, but reads each row right to left; null
     * rows are skipped and a null grid returns the packed start state.
     */
    public long hashMatrixReverse(int[][] grid) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int j = 329934802;
        int acc = bitCount ^ 0x13aa67d2;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i]; if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // Indexes back from the capped width: a 20-long row gives cols = 16 and reads
                // indices 15 down to 0, never 16..19.
                int v = grid[i][cols - 1 - col];
                int a = acc ^ acc + h;
                acc = a + (a * h ^ (a ^ a));
                int y = j - (j ^ h ^ acc - h);
                // Four passes multiply the element into h and rotate acc by y's low five bits.
                for (int k = 0; k < 4; k++) {
                    h ^= h * v;
                    y = Integer.rotateRight(acc, y & 0x1f);
                }
                h = h - h - v * y;
                j = y + ((h << (y & 0x1f)) - ((h | y) ^ h & 0x168));
            }
        }
        return (long) (Integer.rotateLeft(j, 23) - acc ^ h) << 32 ^ (j & 0xFFFFFFFFL);
    }

    /**
     * Returns min(max(count, 0), 64) packed longs, with count entering the start state through n.
     */
    public java.util.List<Long> generateLongsAlt(int count) {
        int n = seed ^ count;
        int reverseBytes = Integer.reverseBytes(n);
        int j = 329935426;
        int h = reverseBytes ^ 0x13aa6a42;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int p = 2;
            while (p-- > 0) {
                if ((h + j) * 99 != h) j = Integer.rotateRight(h, j & 0x1f);
                else n -= n - n;
            }
            int a = h - (h * n + (j + n) * 873);
            for (int t = 0; t < 4; t++) {
                a += j - n;
                j ^= a ^ j;
            }
            int b = a ^ (j + j) * 529 + j * a;
            Integer.rotateRight(n, n & 0x1f);
            j = Integer.rotateLeft(n, seed & 0x1f);
            h = (b << (seed & 0x1f)) + ((j | seed) ^ j & 0x3b1);
            // Packs the mixed word above j's unsigned 32 bits, as in hashMatrix.
            out.add((long) (Integer.rotateLeft(j, 3) - h ^ n) << 32 ^ (j & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Groups the first 32 elements, read last to first, into at most 13 buckets keyed 0..12; each
     * bucket stores v ^ g using g as updated for that element, and buckets appear in the order
     * first filled.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketInts(int[] arr) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int j = 329935174;
        int g = reverse ^ 0x13aa6946;
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> buckets = new java.util.LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            // Reads from the end: with 3 elements, i = 0, 1, 2 visit arr[2], arr[1], arr[0].
            int v = arr[L - 1 - i];
            g -= h + v + (Integer.lowestOneBit(h) ^ g);
            int pat = Integer.rotateRight(h, j & 0x1f) & 3;
            if (pat == 0) j -= Integer.rotateRight(g, h & 0x1f);
            else if (pat == 1) g += (g | g) ^ g & 0x96 ^ (seed + g) * 787;
            else if (pat == 2) g += (Integer.reverse(seed) ^ g) + h * j;
            else if (pat == 3) j -= j + v - g * h;
            else g ^= (h | v) ^ h & 0x2d3;
            if (j - g >= j) j = j + ((h | v) ^ h & 0x200) ^ v;
            else g ^= seed * h;
            j ^= ((g | v) ^ g & 0x1c8) + (j + v) * 489;
            h += j * j;
            // Masking the sign bit keeps the slot in 0..12 for the % 13.
            int slot = ((Integer.rotateLeft(j, 25) + g ^ h) & 0x7fffffff) % 13;
            java.util.List<Integer> bucket = buckets.get(slot);
            // A list is created only for a slot that receives a value, so unused slots have no key
            // and an empty input returns an empty map.
            if (bucket == null) { bucket = new java.util.ArrayList<>(); buckets.put(slot, bucket); }
            bucket.add(v ^ g);
        }
        return buckets;
    }

    /**
     * Emits one printable character per input character, walking the first 64 characters from last
     * to first; null yields "".
     */
    public String reverseMix(String in) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int j = 329934998;
        int g = reverse ^ 0x13aa6896;
        String s = (in == null) ? "" : in;
        int L = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            // With a 100-character input L is 64, so characters 63 down to 0 are read and 64..99
            // are ignored.
            int c = s.charAt(L - 1 - i);
            int a = h ^ j + j;
            j ^= a + c + (seed + g) * 513;
            int b = a + (Integer.highestOneBit(c) ^ a);
            int d;
            if (g - seed >= b) {
                b += (j >> (seed & 0x1f)) - (g - c);
                d = Integer.reverseBytes(g) ^ g;
            } else {
                d = (c | b) ^ b & 0x15d;
            }
            h = b + d;
            // Masked to 0..63 and offset by 32, so output characters lie in the
            // space-to-underscore range.
            sb.append((char) (((Integer.rotateLeft(j, 11) ^ h ^ g) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Twelve counters filled from the first 64 characters read last to first; each character adds
     * 1 to 4 to one counter.
     */
    public int[] countCharBuckets(String in) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int j = 329934670;
        int g = reverse ^ 0x13aa674e;
        String s = (in == null) ? "" : in;
        int L = Math.min(s.length(), 64);
        int[] c = new int[12];
        for (int i = 0; i < L; i++) {
            int code = s.charAt(L - 1 - i);
            int a = g + (g + h) * 693;
            int b = a + (a - a - (j + h));
            // Precedence makes the test (j >> (j & 0x1f)) <= code, an arithmetic shift that keeps
            // the sign of j.
            if (j >> (j & 0x1f) <= code) b = b - (Integer.bitCount(b) ^ b ^ h + b) + (h + code - Integer.rotateRight(h, seed & 0x1f));
            else j ^= j >>> (h & 0x1f);
            int branch = j + seed & 3;
            if (branch == 1) h ^= b - seed;
            else if (branch != 0) h -= j * h;
            int d = j - code - (seed + j) * 521;
            h += h - code ^ (h + d) * 831;
            g = d ^ j - d;
            // The sign bit is cleared so the % 12 index stays in 0..11.
            c[((Integer.rotateLeft(j, 13) + g ^ h) & 0x7fffffff) % 12] += (g & 3) + 1;
        }
        return c;
    }

    /**
     * Mixes one int in three fixed steps; the branch test uses only seed and constants, so all
     * three steps take the same path for a given seed.
     */
    public int mixSingle(int v) {
        int h = seed ^ v;
        Integer.bitCount(h);
        int b = 329934946 * h;
        for (int k = 0; k < 3; k++) {
            if (seed + 329934946 < 329934946) b += (h ^ v) - ((h | h) ^ h & 0xfa);
            else h ^= b + k;
        }
        return Integer.rotateLeft(329934946, 2) - b ^ h;
    }

    /**
     * Ordered key-rewriting copy, but the suffix is computed without the key or value, so it
     * depends only on seed and the entry's position: the first entry of any map gets the same
     * suffix.
     */
    public java.util.Map<String, String> mixMapKeysAlt(java.util.Map<String, String> map, String prefix) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int j = 329934766;
        int g = reverse ^ 0x13aa67ae;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (java.util.Map.Entry<String, String> e : map.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int b = j - ((g << (g & 0x1f)) - (seed + g));
            h -= g >>> (b & 0x1f);
            // Both passes compute the same expression from unchanged inputs, so g ends with that
            // value.
            for (int i = 0; i < 2; i++) g = Integer.lowestOneBit(seed) ^ b ^ h - seed;
            j = b - (b + h) * 825;
            String kk = pre + k0 + Integer.toHexString(Integer.rotateLeft(j, 7) ^ h ^ g);
            out.put(kk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements whose check value equals target, or
     * -1; each element enters through d or x and also changes the state for later elements.
     */
    public int findIndexAlt(int[] arr, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int j = 329934978;
        int h = reverseBytes ^ 0x13aa6882;
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < L; i++) {
            int v = arr[i];
            int a = x + h;
            int b = j + ((j | j) ^ j & 0x397);
            int d;
            if ((Integer.reverseBytes(b) ^ b) > 16) {
                h ^= (a + seed) * 225 - (b - a);
                d = (Integer.highestOneBit(seed) ^ a) - seed * h;
            } else {
                d = (a + v) * 947 ^ (seed + a) * 977;
            }
            h ^= d;
            int q = 2;
            // The body runs with q equal to 2 and then 1.
            do {
                if (b - a <= q) a += (h | b) ^ h & 0xba;
                else b -= (Integer.lowestOneBit(q) ^ a) + (Integer.highestOneBit(a) ^ a);
            } while (--q > 0);
            j = (b + h) * 405 ^ (b + b) * 441;
            x = a - (a + h ^ (Integer.reverse(h) ^ h)) ^ v * h;
            // Compared against target on every element; later matches replace earlier ones.
            int chk = Integer.rotateLeft(j, 5) ^ x ^ h;
            if (chk == target) res = i;
        }
        return res;
    }

    /**
     * Returns min(max(count, 0), 64) packed longs, where each step also shifts n right by amounts
     * drawn from h and a.
     */
    public List<Long> generateLongsB(int count) {
        int n = seed ^ count;
        int reverse = Integer.reverse(n);
        int j = 329935226;
        int h = reverse ^ 0x13aa697a;
        List<Long> out = new ArrayList<>();
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            int[] shifts = new int[2];
            h = h ^ h * h - (seed + j) * 579 ^ ((j | j) ^ j & 0x51 ^ j + i);
            int a = j + ((n + h) * 109 ^ Integer.rotateRight(n, n & 0x1f));
            shifts[0] = h - n;
            shifts[1] = Integer.reverse(a) ^ h;
            // Unsigned right shifts by each word's low five bits: a distance of 31 leaves only the
            // old top bit of n.
            for (int z = 0; z < 2; z++) n >>>= shifts[z] & 0x1f;
            j = a ^ (Integer.lowestOneBit(a) ^ a) - Integer.rotateLeft(n, h & 0x1f);
            // Packs the mixed word in the upper half and j's unsigned 32 bits in the lower half.
            out.add((long) (Integer.rotateLeft(j, 21) - h ^ n) << 32 ^ (j & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Folds the top-left 16 by 16 block reading each row right to left, with three inner rounds
     * per element and one of four updates chosen by bits of g.
     */
    public long hashMatrixAlt(int[][] grid) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int j = 329934946;
        int g = reverseBytes ^ 0x13aa6862;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i]; if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j2 = 0; j2 < cols; j2++) {
                // Reads from the end of the capped width, as in hashMatrixReverse.
                int v = grid[i][cols - 1 - j2];
                int t = 3;
                do {
                    g ^= ((g | v) ^ g & 0xfa) - (Integer.reverse(g) ^ j);
                    h -= g << (seed & 0x1f);
                } while (--t > 0);
                g += h + g;
                j = (Integer.bitCount(g) ^ h) + (seed ^ h) ^ h + g;
                // >>> binds tighter than &, so branch is 0..3, picking one of the four updates.
                int branch = g >>> (v & 0x1f) & 3;
                if (branch == 0) h += (v | h) ^ h & 0x340;
                else if (branch == 1) h = h & 0x174 ^ (h | j);
                else if (branch == 2) j ^= ((v | j) ^ j & 0x2f1) + Integer.rotateLeft(g, j & 0x1f);
                else if (branch == 3) g ^= Integer.rotateRight(j, h & 0x1f) + ((j | h) ^ j & 0x27e);
                else h = (v + g) * 703 - (j - g);
            }
        }
        return (long) (Integer.rotateLeft(j, 21) - g ^ h) << 32 ^ (j & 0xFFFFFFFFL);
    }

    /**
     * Index of the last of the first 32 positions whose check value equals target, or -1 for none,
     * a null array or an empty one.
     */
    public int findMatchIndexAlt(int[] arr, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int j = 329934774;
        int h = reverseBytes ^ 0x13aa67b6;
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < L; i++) {
            int v = arr[i];
            int mod = j + j & 3;
            if (mod == 0) x += j - j ^ h >> (j & 0x1f);
            else if (mod == 1) x ^= Integer.lowestOneBit(x) ^ h;
            else x = (seed + h) * 463;
            int a = j ^ x + h;
            int b = a + (a + a) * 415;
            j = b ^ seed * b - (x + b) * 663;
            // Precedence makes this (rotateLeft(j, 8) - h) ^ x.
            int val = Integer.rotateLeft(j, 8) - h ^ x;
            if (val == target) res = i;
        }
        return res;
    }

    /**
     * Like bucketInts but with up to 16 buckets keyed 0..15 and a four-round update; elements are
     * read last to first and each bucket holds v ^ g.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketIntsAlt(int[] arr) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int j = 329934679;
        int g = reverse ^ 0x13aa6757;
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> buckets = new java.util.LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            int v = arr[L - 1 - i];
            int x = j - (j << (j & 0x1f) ^ (j + g) * 641);
            int y = x + (x * x - (h ^ v));
            j = y - (((seed | h) ^ h & 0x174) + (Integer.reverse(h) ^ y));
            int t = 4;
            // Runs four times (t = 4, 3, 2, 1), alternating updates of g and j.
            do {
                g -= (h + v) * 289 + (Integer.reverse(j) ^ h);
                j -= g ^ j;
            } while (--t > 0);
            // Clearing the sign bit keeps the slot in 0..15.
            int slot = ((Integer.rotateLeft(j, 20) ^ h ^ g) & 0x7fffffff) % 16;
            java.util.List<Integer> bucket = buckets.get(slot);
            if (bucket == null) { bucket = new java.util.ArrayList<>(); buckets.put(slot, bucket); }
            bucket.add(v ^ g);
        }
        return buckets;
    }

    /**
     * Folds the first 32 longs, read last to first, into one long; an empty or null array returns
     * the packed start state.
     */
    public long hashLongs(long[] arr) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int j = 329935088;
        int g = reverseBytes ^ 0x13aa68f0;
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < L; i++) {
            long v = arr[L - 1 - i];
            // XORs the two halves into one int: v = 0x0000000100000002 gives m = 3.
            int m = (int) (v ^ (v >>> 32));
            int y = j + ((j >> (h & 0x1f)) - (j + m) * 129);
            int x = h - (((g | g) ^ g & 0x262) + (y + y));
            // t counts 3 down to 0; the test x * t >= x can wrap, so the chosen update varies per
            // pass.
            for (int t = 4; t-- > 0; ) {
                if (x * t >= x) y ^= (g + m) * 177 - ((x | m) ^ x & 0x3a7);
                else x += (seed + g) * 25 + (y + y);
            }
            j = y ^ (y + y) * 895;
            h = x + ((x | j) ^ x & 0x17c ^ seed * g);
            g = h << (g & 0x1f);
        }
        long h1 = Integer.rotateLeft(j, 11) - g ^ h;
        // h1 is already a long, so shifting by 32 keeps its low 32 bits in the upper half.
        return (h1 << 32) ^ (j & 0xFFFFFFFFL);
    }

    /**
     * Running XOR like hashToLongs: entry i is the XOR of the packed words of elements 0..i.
     */
    public long[] mixToLongs(int[] arr) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int j = 329935008;
        int g = reverse ^ 0x13aa68a0;
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[L];
        long acc = 0L;
        for (int i = 0; i < L; i++) {
            int v = arr[i];
            int[] ks = new int[3];
            int a = ks[0] = h + g;
            ks[1] = Integer.rotateRight(g, seed & 0x1f);
            ks[2] = a;
            // Each of the three words ORed with j, XORed with j & 0x9f, updates j in turn.
            for (int k : ks) j ^= j & 0x9f ^ (k | j);
            Integer.rotateRight(g, seed & 0x1f);
            // The element enters only through its set-bit count, so inputs with equal bit counts
            // give the same g and h.
            g = Integer.bitCount(v) ^ h;
            Integer.rotateLeft(j, v & 0x1f);
            h = g - seed;
            j ^= g * j;
            long hi = (long) (Integer.rotateLeft(j, 23) ^ h ^ g);
            long lo = ((long) j) & 0xFFFFFFFFL;
            acc ^= (hi << 32) ^ lo;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Ordered key-rewriting copy where the key hash enters through b and the OR term in the second
     * loop; collisions in new keys keep the later value.
     */
    public java.util.Map<String, String> hashMapKeysB(java.util.Map<String, String> map, String prefix) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int j = 329934740;
        int g = bitCount ^ 0x13aa6794;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (java.util.Map.Entry<String, String> e : map.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int code = k0.hashCode();
            int a = j - (seed + g) * 449;
            int b = h - (h * h - (g + code) * 107);
            // Runs with p equal to 1 and then 0, and p enters the else update.
            for (int p = 2; p-- > 0; ) {
                if (g + g > a) a -= Integer.lowestOneBit(seed) ^ a;
                else g = b + p ^ ((a | b) ^ a & 0x361);
            }
            h = b - (b - seed);
            for (int k = 0; k < 2; k++) {
                a -= (h + g) * 529 ^ ((h | code) ^ h & 0x148);
                h += h - k - Integer.rotateRight(h, h & 0x1f);
            }
            j = a ^ (h + a) * 947;
            g += Integer.bitCount(h) ^ j;
            String kk = pre + k0 + Integer.toHexString(Integer.rotateLeft(j, 9) - g ^ h);
            out.put(kk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 elements to a mixed int, then orders the mixed values with an
     * in-place insertion sort.
     */
    public int[] sortIntsAlt(int[] arr, boolean asc) {
        int h = seed;
        int j = Integer.bitCount(h) ^ 0x13aa694f;
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int v = arr[i];
            int a = (j | 0x13aa694f) ^ 0x106 ^ (h + v) * 943;
            int b;
            if (h >>> (a & 0x1f) <= h) {
                h += h - a;
                b = Integer.rotateLeft(329935183, v & 0x1f) ^ a + 329935183;
            } else {
                b = a * 329935183;
            }
            int c = h + b;
            j = a ^ a >>> (seed & 0x1f);
            // Four passes; c -= c + seed sets c to -seed, and each pass rebuilds j from t and c.
            for (int t = 0; t < 4; t++) {
                c -= c + seed;
                j = (329935183 + t) * 223 - (Integer.reverseBytes(seed) ^ c);
            }
            h = c ^ (0x13aa694f ^ j) + (j - seed);
            out[i] = Integer.rotateLeft(329935183, 29) - j ^ h;
        }
        // Insertion sort: each value moves left past neighbours that satisfy the test, then lands
        // in the freed slot.
        for (int i = 1; i < L; i++) {
            int x = out[i];
            int p = i - 1;
            while (p >= 0) {
                // With asc true, smaller neighbours shift right: mixed values 1, 3 become 3, 1, so
                // larger values come first; asc false gives 1, 3.
                boolean cond = asc ? out[p] < x : out[p] > x;
                if (!cond) break;
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = x;
        }
        return out;
    }

    /**
     * Returns min(max(count, 0), 64) packed longs, using each step's reverse position idx in the
     * updates of j and n.
     */
    public java.util.List<Long> generateLongsC(int count) {
        int n = seed ^ count;
        int reverseBytes = Integer.reverseBytes(n);
        int j = 329935141;
        int h = reverseBytes ^ 0x13aa6925;
        List<Long> out = new ArrayList<>();
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            int idx = c - 1 - i;
            j -= (h + idx) * 95;
            // Doubles n and adds idx, wrapping on overflow: n = 5 with idx 2 becomes 12.
            n += idx + n;
            int r = 3;
            while (r-- > 0) {
                j = (seed | n) ^ n & 0x216;
            }
            h ^= n;
            long hi = (long) (Integer.rotateLeft(j, 25) - h ^ n);
            long lo = ((long) j) & 0xFFFFFFFFL;
            out.add((hi << 32) ^ lo);
        }
        return out;
    }

    /**
     * Mixes one int using its low five bits as a rotation and shift distance; the branch on seed
     * is fixed for a given seed.
     */
    public int mixRotate(int v) {
        int h = seed ^ v;
        Integer.reverse(h);
        int k = v & 0x1f;
        int b = Integer.rotateLeft(h, k);
        int base = 329934674;
        // Runs with t equal to 1 and then 0, and t enters only through lowestOneBit in the else
        // branch.
        for (int t = 2; t-- > 0; ) {
            if (h >> (h & 0x1f) >= h) h = (seed + h) * 787 + 329934674 * h;
            else h -= Integer.lowestOneBit(t) ^ h ^ 0x554f1504;
        }
        int c = b - (b >> 18);
        int d = c >> k;
        int e;
        // Depends only on seed, so one of the two ways to build e is fixed per seed; the first
        // also changes base.
        if (((seed | 0x13aa6752) ^ 0x212) != 329934674) {
            int f = c ^ v;
            base = 329934674 + f;
            e = d ^ f + Integer.rotateLeft(base, k);
        } else {
            e = d ^ 329934674 >>> k;
        }
        int m = c - (Integer.reverseBytes(v) ^ c ^ (base + c) * 187);
        return Integer.rotateLeft(base, 10) + m ^ e;
    }

    /**
     * Hashes the first 64 characters, read last to first, into an int keyed by both seed and
     * seedAlt; null or empty input returns a value from the start state alone.
     */
    public int hashStringInt(String s, int seedAlt) {
        int h = seedAlt ^ seed;
        int j = Integer.reverse(h) ^ 0x13aa686b;
        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        for (int i = 0; i < L; i++) {
            // Reads from the end: "abc" is processed as 'c', 'b', 'a'.
            int c = str.charAt(L - 1 - i);
            int a = h + seed * j;
            int b = a + (a << 11);
            for (int t = 0; t < 2; t++) {
                j -= ((b | seed) ^ b & 0x359) + (b + c);
                // Resets b to a value that depends only on seed, so the second pass's subtraction
                // does not use the a from this character.
                b = (seed + 329934955) * 795;
            }
            int d = j - (((seed | 0x13aa686b) ^ 0x41) + (j + b) * 831);
            h = b + d;
            j = d - 1162666823;
        }
        return Integer.rotateLeft(329934955, 20) - j ^ h;
    }
}
