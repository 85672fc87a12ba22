/*
 * Computes deterministic integer, long, string, byte, map and histogram hashes, where each method
 * starts from the public seed and its own arguments and runs a fixed sequence of xor, add,
 * multiply, shift, rotate and bit-count steps on local variables. No method assigns an instance
 * field, so calls share nothing but the seed they read and can be made in any order. Inputs are
 * capped before mixing: 64 characters of text, 32 array elements or map tokens, and 16 by 16 grid
 * cells. Results are either returned directly or used to choose split points, bucket keys, key
 * suffixes or printable characters.
 */
package hashing20;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash122.HashMixer3;

/**
 * Instances carry only seed and salt; hashInt additionally creates a HashMixer3 on every call and
 * uses its mixInt result as the starting value.
 */
public final class IntMixer {
    /**
     * Every method reads this field and none assigns it, so changing it changes every output for
     * the same arguments; shift amounts taken from it use only the low five bits, e.g. 394505 & 31
     * = 9.
     */
    public int seed = 394505;
    /**
     * Set once by the constructor; the three methods that take a parameter named salt see that
     * parameter instead of this field.
     */
    public final long salt;

    public IntMixer() {
        salt = 275673465L;
    }

    /**
     * Mixes a, b and seed into ints, lets two bits of e choose one update, then XORs the GCD of
     * two positive longs built from a, b and low bytes of c and g with a final mixed int.
     */
    public long mixLongPair(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.reverse(c) ^ 0x106E7480;
        int s = seed;
        int e = 275674240 * d + (d * a + ((c | s) ^ c & 0x37b));
        // >>> binds tighter than &, so the selector is (e >>> (a & 31)) & 3 in 0..3; e.g. e = 6
        // and a = 1 give 6 >>> 1 = 3, so case 3 runs.
        switch (e >>> (a & 31) & 0x3) {
            case 0: { int f = e + d; e -= f; break; }
            case 1: { int f = Integer.bitCount(d) ^ d ^ Integer.rotateLeft(d, e & 31); e -= f; break; }
            case 2: { int f = (c + c) * 817; d += f; break; }
            case 3: { c -= Integer.rotateLeft(e, s & 31) + (e >> (seed & 31)); break; }
            default: { int f = e >>> (c & 31); d += f; break; }
        }

        int f = d - (e ^ d);
        int g = f - seed;
        int h = f + ((g ^ f) - c * a);
        // Two passes, so h ends as h - 2 * g with int wrap-around.
        for (int i = 0; i < 2; i++) { h -= g; }
        // Widening to long before Math.abs turns a = Integer.MIN_VALUE into 2147483648 instead of
        // a negative int; adding the low byte plus 1 keeps x and y at least 1, so the loop never
        // divides by zero and the GCD is at least 1.
        long x = Math.abs((long) a) + (c & 0xFF) + 1L;
        long y = Math.abs((long) b) + (g & 0xFF) + 1L;
        // Euclid's algorithm: x ends up as the greatest common divisor
        while (y != 0L) {
            // With x = 12, y = 18: r = 12 gives (18, 12), r = 6 gives (12, 6), r = 0 gives (6, 0),
            // so x = 6.
            long r = x % y;
            x = y;
            y = r;
        }
        // + binds tighter than ^, so the int part is c ^ (rotateLeft(g, 6) + h); it is
        // sign-extended to long before the XOR, so a negative int sets all upper 32 bits of the
        // result.
        return x ^ (c ^ Integer.rotateLeft(g, 6) + h);
    }

    /**
     * Combines a, b and seed through four multiply rounds, one signed comparison that decides
     * whether g or e is changed, and a final xor of rotated terms.
     */
    public int hashPair(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.reverse(c) ^ 0x106E74FA;
        int e = 275674362;
        // Runs four times; c stays fixed while d is fed back into itself each round.
        for (int i = 0; i < 4; i++) { d = (d + c) * 761 ^ (d ^ d) ^ (c << 26 ^ (c ^ c)); }
        int f = d + (275674362 * a + ((c | a) ^ c & 0x8D));
        int g = f ^ (f + c ^ Integer.rotateLeft(275674362, f & 31));
        // Signed comparison of g rotated by a & 31 against g itself; exactly one of g or e is
        // changed by the branch.
        if (Integer.rotateLeft(g, a & 31) <= g) {
            int t = (g | c) ^ g & 0x33E ^ (g + g) * 619 ^ g;
            g = t - (seed + t);
        } else {
            e = 275674362 + (((0x106E74FA | g) ^ 0xA8) - (Integer.bitCount(g) ^ c));
        }
        // Uses e as left by the branch, either the starting value or the one set in the else part.
        int h = (Integer.bitCount(g) ^ e) - (e + c) * 443;
        int s = seed;
        // Precedence groups this as rotateLeft(h, 2) ^ (c + (h - s)) ^ (g ^ ((h + c) ^ (c + s))).
        return Integer.rotateLeft(h, 2) ^ c + (h - s) ^ (g ^ (h + c ^ c + s));
    }

    /**
     * Starts from HashMixer3.mixInt(a) and XORs it with seed, then folds two shifted values
     * through e and one conditional step on f before combining.
     */
    public int hashInt(int a) {
        int[] keys = new int[2];
        HashMixer3 mixer3 = new HashMixer3();
        int baseHash = mixer3.mixInt(a);
        int c = seed ^ baseHash;
        int d = Integer.reverse(c) ^ 0x106E744C;
        int e = c + 275674188;
        int f = 275674188 - (Integer.highestOneBit(d) ^ e);
        int g = e + baseHash;
        int shift = g & 31;
        // The shift uses the same g & 31 that is applied again to rotate g in the return
        // expression.
        keys[0] = g >> shift;
        keys[1] = f >> (seed & 31);
        for (int i = 0; i < 2; i++) {
            e ^= ((seed | f) ^ f & 0x1D6) + ((keys[i] | g) ^ g & 0xA6);
        }
        int h = 1;
        // h starts at 1, so the post-decrement test passes once and the body runs exactly one
        // time.
        while (h-- > 0) {
            f = ((f ^ e) < e) ? (f >>> (baseHash & 31) ^ Integer.rotateRight(g, e & 31)) : f + g;
        }
        // Precedence groups this as (((baseHash | e) ^ (e & 0xD5)) - rotateLeft(g, shift)) ^
        // (rotateLeft(f, 4) + g).
        return ((baseHash | e) ^ e & 0xD5) - Integer.rotateLeft(g, shift) ^ Integer.rotateLeft(f, 4) + g;
    }

    /**
     * Derives c, d, e and f from a, b and seed, then lets f and e update each other for three
     * rounds before combining with g.
     */
    public int obtaLix(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.reverseBytes(c) ^ 0x106E739F;
        int e = 275674015 + ((275674015 + c) * 383 - (Integer.highestOneBit(275674015) ^ c));
        int f = c + ((d + d) * 271 ^ (Integer.reverseBytes(seed) ^ d)) + (e + e) * 201;
        int g = d - a ^ (Integer.highestOneBit(f) ^ f) ^ d;
        int h = 3;
        // Three passes with h = 2, 1, 0 inside; f is updated first, so e's update already sees the
        // new f.
        while (h-- > 0) {
            f -= e * f;
            e ^= f * e;
        }
        return f ^ (Integer.rotateLeft(e, 9) - g);
    }

    /**
     * Splits the first 64 characters, read in reverse, into pieces whose ends are chosen by the
     * low bit of a running mix; the pieces joined again give that reversed text.
     */
    public String[] splitByParity(String text) {
        int c = seed;
        int d = Integer.reverse(c) ^ 0x106E7191;
        int e = 275673489;
        // A null text is handled as empty, which yields an empty array because no piece is ever
        // started.
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads index limit-1 down to 0; for a 70-character text index 63 comes first, index 0
            // last, and indices 64 to 69 are never read.
            char ch = source.charAt(limit - 1 - i);
            int f = e ^ (seed + e ^ ((e | seed) ^ e & 0x37D));
            int h = 2;
            // The post-decrement means the body sees h = 1 and then h = 0, so c + h differs
            // between the two passes.
            while (h-- > 0) {
                d = d + ((seed | c) ^ c & 0x7C) + ((c + h) * 423 - (c + c));
            }
            int[] parts = {Integer.reverse(c) ^ f, (f + ch) * 957};
            for (int k = 0; k < 2; k++) {
                c -= ((f | d) ^ f & 0x21B) - (Integer.reverse(parts[k]) ^ d);
            }
            // The shift comes from the character, e.g. 'a' (97) gives 97 & 31 = 1, so f << 1 is
            // added.
            c += f << (ch & 31);
            int twice = d + d;
            e = f - twice + (twice * 471 - (d - c));
            // The character is appended before the test, so the character that closes a piece
            // belongs to that piece and no piece is empty.
            current.append(ch);
            if ((((Integer.rotateLeft(e, 17) ^ c) ^ d) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no zero bit closed; for input "abc" processed as c,
        // b, a the pieces always concatenate to "cba".
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies each entry into a new insertion-ordered map whose key is prefix + original key + a
     * hex suffix from the running mix; values are copied as strings.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> input, String prefix) {
        int c = seed;
        int d = Integer.reverseBytes(c) ^ 0x106E74B9;
        int e = 275674297;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns a new empty map; a null prefix is treated as empty.
        if (input == null) {
            return out;
        }
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so it still gets a prefix and suffix.
            String k = String.valueOf(entry.getKey());
            e -= (c + c) * 683 ^ d >> (seed & 31);
            int f = c ^ (d ^ d) + (d ^ c);
            d = (d ^ seed) + ((d | e) ^ d & 0x1A6);
            int h = 3;
            // Three passes; each either moves f by a seed- and d-based term or rescales e.
            while (h-- > 0) {
                if ((f + seed) * 111 != 1) {
                    f -= (d + seed) * 617 - Integer.rotateLeft(f, seed & 31);
                } else {
                    e = (e + h) * 25;
                }
            }
            int m = (seed + d) * 953;
            c = m * m ^ (d ^ d);
            // Key example: prefix "p", key "id" and mix 255 give "pidff", because toHexString
            // prints without leading zeros; if two generated keys coincide, the later value
            // replaces the earlier one while the first position is kept.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(e, 25) - d ^ c), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Groups the first 32 values, read in reverse, into buckets keyed 0..6, ordered by first use,
     * and stores each value XORed with the current d.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int c = seed;
        int d = Integer.bitCount(c) ^ 0x106E732F;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = values[limit - 1 - i];
            int f = Integer.rotateLeft(d, d & 31);
            c += (f | f) ^ f & 0x372;
            int g = f + (Integer.reverseBytes(f) ^ d);
            int twice = c + c;
            // 198 * c equals c under wrap-around only when 197 * c wraps to 0, and since 197 is
            // odd that happens only for c = 0.
            if (twice * 99 == c) {
                d ^= twice ^ ((c | g) ^ c & 0x5D);
                int t = g * c;
                g = t - t;
            } else {
                c ^= d;
            }
            // Masking with Integer.MAX_VALUE clears the sign bit, so % 7 yields 0..6; e.g. a
            // masked value of 20 gives key 6.
            int key = (((Integer.rotateLeft(g, 26) + d) ^ c) & Integer.MAX_VALUE) % 7;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(key, bucket);
            }
            // The stored number is v ^ d for this step's d, so getting v back needs that same d.
            bucket.add(v ^ d);
        }
        return buckets;
    }

    /**
     * Produces one running value per element for the first 32 values; each step folds its own
     * mixed 64-bit word into an accumulator.
     */
    public long[] prefixHashes(int[] values) {
        int c = seed;
        int d = Integer.bitCount(c) ^ 0x106E74A9;
        int e = 275674281;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            if (Integer.rotateLeft(e, c & 31) >= v) {
                c -= Integer.lowestOneBit(c) ^ c;
                d += (e | v) ^ e & 0x351;
            } else {
                c -= e >> (seed & 31);
            }
            int h = d - (Integer.rotateRight(e, seed & 31) + (d << (v & 31)));
            int k = Integer.bitCount(c) ^ h;
            int shift = h & 31;
            // The selector is 0..3; values 2 and 3 both take the default rotate.
            switch (c >>> shift & 3) {
                case 0: k ^= (k >> (seed & 31)) + (k >>> shift); break;
                case 1: c += (v | c) ^ c & 0x13; break;
                default: c = Integer.rotateLeft(h, c & 31); break;
            }
            int m = h - (Integer.bitCount(c) ^ c);
            e = (k + c) * 955;
            d = m ^ seed * e;
            // << binds tighter than ^, and ^ looser than &, so the high half is the rotated mix
            // and the low half is e's 32 bits; the mask stops a negative e from sign-extending
            // into the high half.
            acc ^= (long) (Integer.rotateLeft(e, 22) ^ c ^ d) << 32 ^ e & ((1L << 32) - 1);
            // out[i] is the XOR of all words from 0 to i, so out[i] ^ out[i-1] recovers word i.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters like splitByParity, but ends a piece when bit value
     * 4 of the mix is zero; e.g. a mix ending in binary 101 keeps going, while 011 closes the
     * piece.
     */
    public String[] splitByMask(String text) {
        int c = seed;
        int d = Integer.reverse(c) ^ 0x106E7277;
        int e = 275673719;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            int g = e - Integer.rotateRight(e, seed & 31);
            // Two passes; c is recomputed from g each pass, so the second pass squares the new c.
            for (int j = 0; j < 2; j++) {
                g ^= c * c;
                c = g >> (c & 31);
            }
            e = g - (g + g - Integer.rotateRight(g, g & 31));
            d = Integer.rotateLeft(d, c & 31);
            int f = d >>> (ch & 31);
            c = f - (d - seed);
            current.append(ch);
            if ((((Integer.rotateLeft(e, 31) + d) ^ c) & 4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last index among the first 32 values whose mixed value equals target, or -1 if
     * none matches or values is null or empty.
     */
    public int indexOfMatch(int[] values, int target) {
        int d = seed ^ target;
        int e = Integer.reverse(d) ^ 0x106E7188;
        int t = 275673480;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int k = 1;
            while (k-- > 0) {
                // Runs once; t becomes 2 * (t - t * v), so for v = 1 this gives t = 0.
                t = (t - t * v);
                t = t + t;
            }
            int m = t ^ Integer.lowestOneBit(e);
            int j = 4;
            // Four passes with j = 4, 3, 2, 1, giving lowestOneBit(j) = 4, 1, 2, 1.
            do {
                if ((Integer.lowestOneBit(j) ^ d) == m) { m ^= Integer.lowestOneBit(seed); }
                else { e = (Integer.highestOneBit(d) ^ e) - ((e | m) ^ m & 0x2B3); }
            } while (--j > 0);
            t = m + ((seed + e) * 693 + (e >> (v & 31)));
            e += (v | e) ^ e & 0x2F9 ^ (e + d) * 441;
            // Compares ((rotateLeft(t, 1) + e) ^ d) with target; a later match overwrites an
            // earlier index.
            if ((Integer.rotateLeft(t, 1) + e ^ d) == target) { index = i; }
        }
        return index;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |d| + 1, where
     * d mixes in the low 32 bits of the value's IEEE bit pattern.
     */
    public double[] scaleDoubles(double[] input) {
        int c = seed;
        int d = Integer.bitCount(c) ^ 0x106E7512;
        int e = 275674386;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            double v = input[i];
            long bits = Double.doubleToLongBits(v);
            // The cast keeps only the low 32 bits of the bit pattern, which feed d at the end of
            // the step.
            int lo = (int) bits;
            int h = d + Integer.rotateRight(e, c & 31);
            int k = 1;
            while (k-- > 0) {
                e = (c + seed) * 197 - (h - h);
                c ^= Integer.lowestOneBit(seed) ^ c;
            }
            c += h * seed;
            int m = 3;
            int t;
            // Three passes; t keeps the value from the last pass and is used after the loop.
            do {
                t = (seed + c) * 907 - (e << (e & 31));
                c -= e + t + (e - t);
            } while (--m > 0);
            d = t - (c - lo);
            // Masking with 0x7F and adding 1.0 bounds the factor to 1..128.
            double factor = ((Integer.rotateLeft(e, 22) ^ c ^ d) & 0x7F) + 1.0;
            // The divisor is at least 1 because abs is taken after widening to double, so d =
            // Integer.MIN_VALUE gives 2147483649; e.g. v = 2.0, factor 3, d = -1 gives 2 * 3 / 2 =
            // 3.0, and NaN or infinite inputs carry through.
            out[i] = v * factor / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose mixed value equals target, or -1 when
     * none matches.
     */
    public int findIndex(int[] values, int target) {
        int d = seed ^ target;
        int e = Integer.reverse(d) ^ 0x106E74D7;
        int t = 275674327;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // Only the low five bits of v are used as the shift, both here and in the update of d.
            int s = v & 31;
            int m = (d >> s) + (d + t) * 449;
            t -= e - m;
            if (t + v >= m) {
                m -= m ^ e;
                e -= (e + m) * 395 ^ Integer.rotateRight(e, seed & 31);
            } else {
                e += (t >> (t & 31)) + (m << (e & 31));
            }
            int mix = (t ^ e) & 0x3;
            // The selector is 0..3; values 2 and 3 both take the default.
            switch (mix) {
                case 0: m = t >>> (t & 31); break;
                case 1: m += e + t ^ (v ^ e); break;
                default: e = Integer.lowestOneBit(t) ^ m; break;
            }
            d = m - (e - m + (e >> s));
            if ((Integer.rotateLeft(t, 4) + e ^ d) == target) { index = i; }
        }
        return index;
    }

    /**
     * Returns one character per input character, for up to the first 64, each in the printable
     * range ' ' (32) to '_' (95).
     */
    public String hashString(String word) {
        int c = seed;
        int d = Integer.reverse(c) ^ 0x106E74D2;
        int e = 275674322;
        String source = word == null ? "" : word;
        int limit = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            int f = c ^ (Integer.highestOneBit(e) ^ c);
            if (f - seed != 9) {
                e -= f - e - (e ^ e);
                f ^= Integer.bitCount(ch) ^ f ^ Integer.rotateLeft(f, e & 31);
            } else {
                d = d + ch - (f + f);
            }
            int s = seed;
            // Precedence compares (e | s) ^ (e & 0xB) with d; a match triples e, otherwise e is
            // XORed with a d-, s- and f-based term.
            if (((e | s) ^ (e & 0xB)) == d) { e += e + e; }
            else { e ^= d ^ s ^ ((e | f) ^ e & 0x1A1); }
            c = f + (d - s ^ (d + f) * 783) + ((e + d) * 513 + ((e | e) ^ e & 0x384));
            // e.g. a masked value of 33 gives code 65, the character 'A'.
            int code = ((Integer.rotateLeft(e, 7) ^ c ^ d) & 0x3F) + 32;
            out.append((char) code);
        }
        return out.toString();
    }

    /**
     * Like mixLongPair, mixes a, b and seed into ints and XORs the GCD of two positive longs built
     * from a, b and low bytes of f and g with a final int.
     */
    public long gcdHash(int a, int b) {
        int c = (a ^ b) ^ seed;
        int d = Integer.bitCount(c) ^ 0x106E72B5;
        d -= (seed ^ 0x106E72B5);
        int e = 0x106E72B5 ^ (Integer.highestOneBit(c) ^ 0x106E72B5 ^ (c + a) * 793);
        int k = 4;
        // Four passes; c stays fixed while d is either grown or reset to seed ^ e.
        do {
            if ((Integer.highestOneBit(c) ^ e) <= c) { d += (c * c - (e >> (d & 31))); }
            else { d = seed ^ e; }
        } while (--k > 0);
        int f = d * e;
        int s = seed;
        int g = e * s + (e + e);
        int h;
        // The branch is chosen by whether d ^ f equals a; only the first path changes g.
        if ((d ^ f) == a) {
            h = d ^ g >>> (a & 31);
            g += (f ^ s) - (f - g);
        } else {
            h = d + d * d;
        }
        // As in mixLongPair, widening before abs and adding low byte plus 1 keeps both operands at
        // least 1.
        long x = Math.abs((long) a) + (f & 0xFF) + 1L;
        long y = Math.abs((long) b) + (g & 0xFF) + 1L;
        // Euclid's algorithm: x ends up as the greatest common divisor
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // Groups as f ^ (rotateLeft(g, 2) + h), then sign-extends to long before XOR with the GCD.
        return x ^ (f ^ Integer.rotateLeft(g, 2) + h);
    }

    /**
     * Returns min(64, input) longs, none for zero or negative input, e.g. input 100 gives 64
     * entries.
     */
    public List<Long> hashSequence(int input) {
        int d = seed ^ input;
        int e = Integer.bitCount(d) ^ 0x106E74E1;
        int g = 275674337;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, input));
        for (int i = 0; i < limit; i++) {
            int sum = g + d;
            d ^= sum * 613 - sum;
            int f = d - g ^ e << (seed & 31);
            int k = 2;
            while (k-- > 0) {
                // Two passes; each subtracts either d shifted by the seed or d itself.
                if ((d + d) * 703 != f) { e -= d >> (seed & 31); }
                else { e -= d; }
            }
            int m = 2;
            do {
                // << binds tighter than !=, so the test compares d shifted by seed & 31 with d.
                d += d << (seed & 31) != d ? (f | e) ^ f & 0x223 : f * e;
            } while (--m > 0);
            g = f - (Integer.lowestOneBit(d) ^ e);
            int mix = (Integer.rotateLeft(g, 8) - e) ^ d;
            // Packs mix into the high 32 bits and g's unsigned 32 bits into the low half.
            out.add(((long) mix << 32) ^ (g & ((1L << 32) - 1)));
        }
        return out;
    }

    /**
     * Derives c, d, e and f from a, b and seed, folds g3 four times with its own byte-reversed
     * form, and combines it with d and f.
     */
    public int mixPair(int a, int b) {
        int c = (a ^ b) ^ seed;
        int d = (Integer.bitCount(c) ^ 0x106E74F3);
        int e = 275674355 - ((d | a) ^ d & 0x3E2);
        int f = c + (d << (d & 31));
        int g3 = (e + (c - e)) - (a * d) - (seed ^ d);
        Integer.rotateLeft(d, g3 & 31);
        int h1 = 4;
        // Four passes, each adding reverseBytes(g3) ^ g3 to g3.
        while (h1-- > 0) { g3 += (Integer.reverseBytes(g3) ^ g3); }
        return (d + Integer.rotateLeft(g3, 25)) ^ f;
    }

    /**
     * Returns min(64, input) longs, each packing a rotated mix above g's low 32 bits.
     */
    public List<Long> generateLongs(int input) {
        int c = seed;
        int d = c ^ input;
        int e = Integer.reverseBytes(d) ^ 0x106E72AA;
        int g = 275673770;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, input));
        for (int i = 0; i < limit; i++) {
            int h = d - (((e + c) * 899 + (g + c) * 723));
            h = Integer.rotateLeft(e, c & 31) ^ h;
            e *= h;
            // Subtracts g ^ i from g, so on the first step (i = 0) g becomes 0.
            g -= (g ^ i);
            d = h ^ Integer.reverse(g);
            // Three passes with m = 0, 1, 2, so e is reduced by d, d ^ 1 and then d ^ 2.
            for (int m = 0; m < 3; m++) {
                g = (Integer.reverseBytes(d) ^ g) - (g + e) * 37;
                e -= d ^ m;
            }
            out.add((long) (Integer.rotateLeft(g, 19) ^ d ^ e) << 32 ^ g & ((1L << 32) - 1));
        }
        return out;
    }

    /**
     * Encodes the first 64 characters in reverse order into one printable character each, from ' '
     * to '_'.
     */
    public String hashText(String text) {
        int c = seed;
        int d = Integer.reverse(c) ^ 0x106E7420;
        int e = 275674144;
        String content = text == null ? "" : text;
        int limit = Math.min(content.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = content.charAt(limit - 1 - i);
            int t = (e + d) * 587;
            int s = seed;
            e ^= e * s;
            d += s ^ t;
            int u = t + ((ch | t) ^ t & 0x17B);
            // The branch depends on whether e equals d after bit reversal and XOR; only the first
            // path changes d again.
            if ((Integer.reverse(e) ^ e) == d) {
                u ^= (d + u) * 369;
                d ^= u + e;
            } else {
                e = e ^ u ^ u - seed;
            }
            int code = ((Integer.rotateLeft(e, 26) - d ^ u) & 0x3F) + 32;
            out.append((char) code);
        }
        return out.toString();
    }

    /**
     * Mixes value with seed through four key-driven updates of h and a signed comparison that
     * chooses how r is derived.
     */
    public int mixInt(int value) {
        int[] keys = new int[4];
        int c = seed;
        int d = c ^ value;
        int e = Integer.reverseBytes(d) ^ 0x106E737F;
        int f = d - ((d + c) * 239);
        int g = 275673983 + (275673983 + e + (e + c));
        int h = f - (f << (f & 31));
        keys[0] = g - g;
        keys[1] = (e | value) ^ e & 0x316;
        keys[2] = c * g;
        keys[3] = h + h;
        // Four passes, each subtracting (seed * e) ^ (keys[i] ^ h) from h.
        for (int i = 0; i < 4; i++) { h -= seed * e ^ (keys[i] ^ h); }
        int r;
        // Signed comparison after wrap-around addition, so a large seed + h can turn negative and
        // take the else path.
        if (seed + h >= value) {
            r = Integer.rotateRight(e, g & 31);
            h -= ((h | h) ^ h & 0x398) + (h ^ r);
        } else {
            r = Integer.rotateLeft(e, g & 31) ^ e;
        }
        // Groups as h ^ (rotateLeft(g, 11) + r).
        return h ^ Integer.rotateLeft(g, 11) + r;
    }

    /**
     * Folds the first 32 longs into one long; each input is first reduced to 32 bits by XORing its
     * halves, e.g. 0x0000000100000002L gives 3.
     */
    public long foldLongs(long[] input) {
        int c = seed;
        int d = Integer.reverseBytes(c) ^ 0x106E73E1;
        int e = 275674081;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = input[i];
            int lo = (int) (v ^ (v >>> 32));
            int j = 4;
            // Four passes with j = 4, 3, 2, 1; c changes only when e ^ j equals c.
            do {
                if ((e ^ j) == c) {
                    c -= Integer.rotateLeft(c, d & 31) - (d ^ lo);
                } else {
                    e += c + e;
                }
            } while (--j > 0);
            // The mode is 0..3 from the low two bits; 2 and 3 share the default.
            int mode = ((c | lo) ^ (c & 0xBC)) & 3;
            int m;
            switch (mode) {
                // If lo is 0 this multiply sets c to 0.
                case 0: c *= lo; m = c ^ (e >> (lo & 31)); break;
                case 1: m = Integer.bitCount(seed) ^ e; break;
                default: m = c ^ (d - e); break;
            }
            int n = m + (d - e + (Integer.bitCount(d) ^ m));
            d ^= (lo ^ d) + Integer.rotateRight(e, n & 31);
            c = n + (((seed | d) ^ d & 0x140) - (e + n) * 605);
        }
        // Null or empty input skips the loop, so the result then depends only on seed.
        return (long) (Integer.rotateLeft(e, 5) - d ^ c) << 32 ^ e & ((1L << 32) - 1);
    }

    /**
     * Produces one running XOR value for each of the first 32 ints, like prefixHashes but with
     * different mixing.
     */
    public long[] prefixLongs(int[] values) {
        int c = seed;
        int d = Integer.reverse(c) ^ 0x106E7475;
        int e = 275674229;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int f = c ^ (Integer.highestOneBit(seed) ^ e);
            int s = seed;
            int g = f - e * s + d;
            if ((g + s) * 107 < v) {
                e += d + d - ((e | d) ^ e & 0x197);
                d -= g ^ g;
            } else {
                g -= g - e + (g + g) * 239;
            }
            c = (g ^ v) + (e + e);
            d = (d >>> (d & 31)) + (e ^ s);
            int j = 3;
            // Three passes with j = 3, 2, 1; precedence groups the update as p ^ ((lowestOneBit(j)
            // ^ p) - (seed ^ c)).
            do {
                int p = seed * c;
                e = p ^ (Integer.lowestOneBit(j) ^ p) - (seed ^ c);
            } while (--j > 0);
            // Same packing as prefixHashes: rotated mix in the high half, e's unsigned 32 bits in
            // the low half.
            acc ^= (long) (Integer.rotateLeft(e, 24) ^ c ^ d) << 32 ^ e & ((1L << 32) - 1);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Copies entries into an insertion-ordered map whose keys get the prefix and a hex suffix
     * driven by each key's hashCode; values are copied as strings.
     */
    public Map<String, String> prefixHashedValues(Map<String, String> input, String prefix) {
        int c = seed;
        int d = Integer.bitCount(c) ^ 0x106E71EE;
        int e = 275673582;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String prefixed = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            // The key has already passed through String.valueOf, so a null key is hashed as
            // "null".
            int h = k.hashCode();
            int f = d ^ (Integer.reverse(h) ^ d);
            int g = e - ((f | c) ^ f & 0x2E8);
            e = g + (f >>> (f & 31) ^ g * f);
            int m = c + c + (f + e);
            int s = seed;
            // The low two bits give 0..3, and each has its own case.
            switch ((m ^ s) & 3) {
                case 0: { int t = Integer.rotateLeft(c, e & 31) - (seed ^ e); e = t ^ e; break; }
                case 1: c += c << (s & 31); break;
                case 2: c -= (Integer.reverse(h) ^ e) - (Integer.reverseBytes(h) ^ e); break;
                case 3: { int t = e - c; e = t ^ e; break; }
                default: c = (s + m) * 537; break;
            }
            d = (m >>> (e & 31)) - (seed + c);
            // As in prefixHashedKeys, a repeated generated key keeps the last value in its first
            // position.
            out.put(prefixed + k + Integer.toHexString(Integer.rotateLeft(e, 26) - d ^ c), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns one byte per input byte for the first 32 bytes, mixing seed XOR seedExtra into every
     * step; null input gives an empty array.
     */
    public byte[] mixBytes(byte[] input, int seedExtra) {
        int c = seed ^ seedExtra;
        int d = Integer.bitCount(c) ^ 0x106E72A5;
        int e = 275673765;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // The byte is sign-extended, so 0xFF arrives as -1.
            int v = input[i];
            d = (d + v) * 129;
            int f = e + (d * c ^ (d ^ d));
            for (int j = 0; j < 2; j++) {
                int g = c + (f - v + (f ^ f));
                c = g + (d - g - ((g | g) ^ g & 0x31A));
            }
            int k = c * d;
            // The low two bits of c * d choose the update; values 2 and 3 share the default.
            switch (k & 3) {
                case 0: f += d >> (seed & 31) ^ ((d | d) ^ d & 0xB7); break;
                case 1: f += seed + c - (c ^ c); break;
                default: d -= k; break;
            }
            e = f - (Integer.rotateRight(c, c & 31) - (c - seed));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(e, 19) - d ^ c);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters in reverse order; the parameter salt hides the field of
     * the same name here.
     */
    public int hashStringSeeded(String word, int salt) {
        int c = salt ^ seed;
        int d = Integer.bitCount(c) ^ 0x106E7246;
        int e = 275673670;
        String source = word == null ? "" : word;
        int limit = Math.min(source.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            int k = (c ^ Integer.rotateRight(e, c & 31));
            int s = seed;
            e = d * s;
            int n = d + (k >> (s & 31) ^ Integer.rotateRight(d, k & 31));
            c = k - (e + ch) * 291;
            d = n ^ (e + e) * 119 - (n >>> (ch & 31));
            // Three passes; bitCount(seed) ^ c differs from c whenever seed is not zero, so the
            // else path runs only when seed is 0.
            for (int m2 = 0; m2 < 3; m2++) {
                if ((Integer.bitCount(seed) ^ c) != c) {
                    c -= c ^ c;
                } else {
                    e += Integer.rotateLeft(d, e & 31) - (d + d) * 283;
                }
            }
        }
        // Groups as (rotateLeft(e, 22) + d) ^ c.
        return Integer.rotateLeft(e, 22) + d ^ c;
    }

    /**
     * Mixes a with seed, with a signed overflow comparison choosing whether c and d or e are
     * rewritten, then lets two bits of e choose a final change.
     */
    public int mixSeed(int a) {
        int c = seed ^ a;
        int swapped = Integer.reverseBytes(c);
        int d = swapped ^ 0x106E7202;
        int e = 275673602;
        // The product wraps on overflow, so the comparison is signed and either outcome is
        // possible for large c.
        if ((c + 275673602) * 749 > c) {
            c = Integer.reverseBytes(275673602) ^ 0x106E7202 ^ ((0x106E7202 | a) ^ 0x200);
            d += (275673602 + a) * 873;
        } else {
            e = 0x106E7202 ^ swapped;
        }
        int f = c + (c + e) * 775;
        int s = seed;
        int g = f - e * s ^ (Integer.reverseBytes(s) ^ e ^ (d + d) * 217);
        int h = g - (e - seed + (seed ^ g));
        int k = h + (Integer.lowestOneBit(a) ^ h);
        // The selector is (e >> (seed & 31)) & 3, in 0..3.
        switch (e >> (seed & 31) & 3) {
            case 0: k += e + e; break;
            case 1: d -= k << (d & 31); break;
            case 2: k ^= Integer.highestOneBit(k) ^ k; break;
            default: k = (e >> (d & 31)) - (k ^ e); break;
        }
        return Integer.rotateLeft(e, 23) + d ^ k;
    }

    /**
     * Folds up to 16 rows and 16 columns of a grid into one long, reading each row from right to
     * left; rows of different lengths are allowed.
     */
    public long foldMatrix(int[][] grid) {
        int c = seed;
        int d = Integer.reverseBytes(c) ^ 0x106E728C;
        int e = 275673740;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            // A null row is skipped without changing the state.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                int f = c - (e + c);
                c = f + (d + f) * 437;
                int k = 4;
                // Four passes with k = 4, 3, 2, 1, each XORing in the bit-reversed k.
                do {
                    c = c + (seed ^ e) ^ (Integer.reverse(k) ^ d);
                } while (--k > 0);
                int m;
                int base = m = c - c;
                // Two passes; the test on d - seed chooses between changing d and rescaling m.
                for (int h = 0; h < 2; h++) {
                    if (d - seed >= 14) { d ^= m >> (c & 31) ^ m + v; }
                    else { m = (m + d) * 321; }
                }
                d ^= m >>> (v & 31);
                e = base ^ (c ^ c) ^ m;
            }
        }
        // Packs a rotated mix above e's unsigned 32 bits; a null or empty grid gives a value that
        // depends only on seed.
        return (long) (Integer.rotateLeft(e, 18) - d ^ c) << 32 ^ e & ((1L << 32) - 1);
    }

    /**
     * Counts weights into 15 buckets for up to 64 characters; each character adds 1 to 4 to one
     * bucket, so a 10-character text gives a total from 10 to 40.
     */
    public int[] histogram15(String source) {
        int c = seed;
        int d = Integer.reverseBytes(c) ^ 0x106E74FC;
        int e = 275674364;
        String word = source == null ? "" : source;
        int limit = Math.min(word.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char ch = word.charAt(i);
            int f = (d - (c - e));
            int k = 2;
            do {
                // Two passes with k = 2 and 1.
                if (c + k > 1) { c ^= seed * e ^ e + ch; }
                else { f = c - e; }
            } while (--k > 0);
            c = c - seed + (seed + f) * 857;
            Integer.rotateLeft(c, c & 31);
            // Four passes of feedback from c and f into e.
            for (int m = 0; m < 4; m++) {
                e ^= c + e ^ c - f;
            }
            d = Integer.reverse(c) ^ e;
            // The masked value modulo 15 gives an index 0..14, always inside the array.
            int key = (((Integer.rotateLeft(e, 30) + d) ^ c) & Integer.MAX_VALUE) % 15;
            buckets[key] += (d & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups the first 32 values into keys 0..11 in a TreeMap, so iteration follows ascending key
     * order, and stores each value XORed with d.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int c = seed;
        int d = Integer.bitCount(c) ^ 0x106E73B7;
        int e = 275674039;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int f = e - e;
            if (e + f != 1) { e ^= (d | e) ^ (d & 0x31E) ^ (f >>> (d & 31)); }
            else { f = seed + e - ((f | d) ^ d & 0x341); }
            int j = 3;
            // Three passes, each XORing a d-based product into e.
            while (j-- > 0) {
                e ^= (d ^ d) ^ ((d + d) * 417);
            }
            int g = f + (e - v);
            int h = g ^ e * d + (Integer.highestOneBit(g) ^ g);
            e = ((e ^ (e - d ^ Integer.rotateRight(e, (d) & 31))) + v) * 263;
            // Groups as (h ^ (rotateLeft(e, 21) + d)) & Integer.MAX_VALUE, then % 12 gives 0..11.
            int key = ((h ^ Integer.rotateLeft(e, 21) + d) & Integer.MAX_VALUE) % 12;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(key, bucket);
            }
            bucket.add(v ^ d);
        }
        return buckets;
    }

    /**
     * Counts the first 32 tokens by key, where a key is the trimmed token plus a hex suffix from 0
     * to 1f; insertion order follows first appearance.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int c = seed;
        int d = Integer.reverse(c) ^ 0x106E73A4;
        int e = 275674020;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String t = tokens[i];
            // A null token hashes as 0 and later contributes an empty string before the suffix.
            int h = t == null ? 0 : t.hashCode();
            Integer.rotateLeft(e, e & 31);
            int s = seed;
            e = c - h ^ c + s;
            if (d >> (e & 31) == e) {
                c -= Integer.rotateRight(d, c & 31) + Integer.rotateLeft(e, d & 31);
                d += seed * e + (d ^ e);
            } else {
                e = Integer.reverseBytes(s) ^ d ^ e;
            }
            for (int m = 0; m < 4; m++) {
                d = Integer.rotateRight(c, seed & 31) ^ (c + e) * 465;
            }
            // e.g. "  cat " with a mix of 26 becomes "cat1a"; equal trimmed tokens count together
            // only when their suffixes match.
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                + Integer.toHexString((Integer.rotateLeft(e, 5) - d ^ c) & 31);
            Integer cur = counts.get(key);
            // The first occurrence of a key stores 1 and each repeat adds 1.
            int v = (cur == null) ? 1 : (cur + 1);
            counts.put(key, v);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces ended when the low two bits of
     * a mix are zero; the last unclosed piece is kept.
     */
    public List<String> splitTokens(String text) {
        int c = seed;
        int d = Integer.reverseBytes(c) ^ 0x106E7457;
        int e = 275674199;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            e ^= (d << (ch & 31));
            // The four temps are fixed from d before the loop, so the updates use that snapshot
            // while d itself changes.
            int[] temps = new int[4];
            temps[0] = Integer.rotateRight(d, e & 31);
            temps[1] = d * d;
            temps[2] = Integer.rotateLeft(e, d & 31);
            temps[3] = (d | d) ^ (d & 9);
            for (int i2 = 0; i2 < 4; i2++) {
                d += ((temps[i2] + c) * 551 - (e + d) * 813);
            }
            c += ((d ^ ((c | c) ^ (c & 0x2FB))) ^ Integer.lowestOneBit(d));
            int j = 4;
            // Four passes; the signed test on (e + c) * 981 chooses between rewriting e and
            // adjusting c.
            while (j-- > 0) {
                if ((e + c) * 981 <= 29) {
                    e = Integer.highestOneBit(e) ^ c ^ ((d | d) ^ (d & 0x9C));
                } else {
                    c -= (((d | d) ^ (d & 0x287)) - (e + c));
                }
            }
            d += (seed + e);
            current.append(ch);
            // A character closes its piece when the mix ends in binary 00, e.g. 4 closes and 5
            // does not.
            if ((((Integer.rotateLeft(e, 17) + d) ^ c) & 3) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 grid cells, each row read right to left, letting two bits of a rotated
     * c choose one update per cell.
     */
    public long foldMatrixAlt(int[][] grid) {
        int c = seed;
        int d = Integer.bitCount(c) ^ 0x106E72EF;
        int e = 275673839;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                int f = e - (e ^ v);
                // The mode is 0..3, with one case for each value.
                int mode = (Integer.rotateRight(c, v & 31)) & 3;
                switch (mode) {
                    case 0: f -= (f - d); break;
                    case 1: c ^= (v | f) ^ f & 0x75; break;
                    case 2: f += v ^ c ^ f << (c & 31); break;
                    case 3: d = f << (c & 31); break;
                    default: f = d + c; break;
                }
                e = f ^ (Integer.reverseBytes(seed) ^ f);
                int g = d - (c + d) * 181;
                int h = (seed | g) ^ g & 0x2AF;
                d = (g ^ Integer.reverse(g)) + h;
                c -= (e ^ d);
            }
        }
        // Packs (rotateLeft(e, 26) + d) ^ c into the high half and e's unsigned 32 bits into the
        // low half.
        return (long) (Integer.rotateLeft(e, 26) + d ^ c) << 32 ^ e & ((1L << 32) - 1);
    }

    /**
     * Hashes up to the first 64 characters in reverse order, starting from salt XOR seed; the
     * parameter salt hides the field.
     */
    public int hashWithSeed(String s, int salt) {
        int c = salt ^ seed;
        int d = Integer.bitCount(c) ^ 0x106E7549;
        int e = 275674441;
        String txt = s == null ? "" : s;
        int limit = Math.min(txt.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = txt.charAt(limit - 1 - i);
            d ^= e + ch;
            int f = c + (d + e - (c - d));
            // The same shift rotates e and shifts f, so both depend on f's low five bits.
            int shift = f & 31;
            int g = e - Integer.rotateLeft(e, shift);
            c = f + ((f << shift) + (d + f));
            e = g - (seed + d);
        }
        return Integer.rotateLeft(e, 21) + d ^ c;
    }

    /**
     * Mixes a, b and seed and XORs the GCD of two positive longs built from a, b and low bytes of
     * e and f with a final int.
     */
    public long gcdMixLong(int a, int b) {
        int c = ((a ^ b) ^ seed);
        int d = Integer.reverse(c) ^ 0x106E739C;
        int e = c - a * 275674012;
        int f = 0x106E739C ^ (Integer.highestOneBit(d) ^ e) + (e + e) * 27;
        Integer.reverseBytes(e);
        for (int i = 0; i < 4; i++) {
            d += (d | d) ^ d & 0xC3;
        }
        int g = d ^ (Integer.highestOneBit(seed) ^ e ^ seed + d);
        // As in the other GCD methods, widening before abs and adding 1 keeps both operands at
        // least 1.
        long x = Math.abs((long) a) + (e & 0xFF) + 1L;
        long y = Math.abs((long) b) + (f & 0xFF) + 1L;
        // Euclid's algorithm: x ends up as the greatest common divisor
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // Groups as e ^ (rotateLeft(f, 26) - g), then sign-extends to long before the XOR.
        return x ^ (e ^ Integer.rotateLeft(f, 26) - g);
    }

    /**
     * Mixes a, b and seed, with two bits of d choosing how e or d starts, then combines rotated
     * and shifted terms.
     */
    public int scramblePair(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.reverseBytes(c) ^ 0x106E7536;
        int e = 275674422;
        // The selector is 0..3, with one case for each value.
        switch ((Integer.reverseBytes(275674422) ^ d) & 3) {
            case 0: e = 275674422 - (c + a) * 197; break;
            case 1: { int f = (c | a) ^ c & 0x248 ^ (seed ^ d); e = 275674422 + f; break; }
            case 2: d -= (Integer.reverse(c) ^ d) - (c ^ c); break;
            case 3: { int f = c * c; e = 275674422 + f; break; }
            default: d ^= Integer.rotateLeft(c, 22); break;
        }
        int f = ((e | a) ^ e & 0x230) - (d ^ e);
        int g = f ^ c;
        int h = e - (Integer.reverseBytes(a) ^ f ^ g);
        int k = (c + f) * 555 ^ f * f;
        // Groups as (k - (k >> (seed & 31))) ^ lowestOneBit(h) ^ (c ^ rotateLeft(h, 16)).
        return k - (k >> (seed & 31)) ^ Integer.lowestOneBit(h) ^ (c ^ Integer.rotateLeft(h, 16));
    }

    /**
     * Encodes up to the first 64 characters in forward order into printable characters from ' ' to
     * '_', one per input character.
     */
    public String encodeText(String text) {
        int c = seed;
        int d = Integer.reverseBytes(c) ^ 0x106E7303;
        int e = 275673859;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // The char is widened to int before the addition; precedence gives d ^ (((d | d) ^ (d
            // & 0x1B4)) - (ch + e) * 519).
            int f = d ^ ((d | d) ^ d & 0x1B4) - (source.charAt(i) + e) * 519;
            e ^= e ^ e ^ (c ^ c);
            d = f + ((f + e) * 325 ^ c + e);
            int k = 1;
            // Runs once; c is updated before d, so d's rotation uses the same e.
            while (k-- > 0) {
                c ^= (e >>> (seed & 31)) - seed * d;
                d -= Integer.rotateLeft(d, e & 31);
            }
            int code = ((Integer.rotateLeft(e, 8) + d ^ c) & 0x3F) + 32;
            out.append((char) code);
        }
        return out.toString();
    }

    /**
     * Counts weights into 8 buckets for up to 64 characters read in reverse; each character adds 1
     * to 4.
     */
    public int[] histogram8(String text) {
        int c = seed;
        int d = Integer.bitCount(c) ^ 0x106E73D5;
        int e = 275674069;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            int f = e - (e ^ seed);
            int g = f ^ (Integer.reverse(seed) ^ c) + (f + d) * 455;
            // Three passes; the signed test on (g + seed) * 101 chooses whether d or c changes.
            for (int k = 0; k < 3; k++) {
                if ((g + seed) * 101 <= g) {
                    d += g - c ^ (d ^ d);
                } else {
                    c -= seed * g ^ (g + d) * 507;
                }
            }
            d ^= (g + ch) * 711;
            e = g - (((d | d) ^ d & 0x105) + (d ^ g));
            switch (((d | ch) ^ d & 0x1E7) & 3) {
                // Unsigned shift, so c is filled with zeros from the left.
                case 0: c >>>= seed & 31; break;
                case 1: c = (Integer.reverseBytes(e) ^ d) - (Integer.highestOneBit(d) ^ e); break;
                case 2: c = (d >>> (e & 31)) - (d + d); break;
                default: e ^= ch * d ^ (Integer.reverseBytes(seed) ^ c); break;
            }
            // The masked value modulo 8 gives 0..7.
            int key = ((Integer.rotateLeft(e, 26) - d ^ c) & Integer.MAX_VALUE) % 8;
            buckets[key] += (d & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes value with seed, adds the same shifted f to e three times, then combines f with
     * rotations chosen by its own bits.
     */
    public int rotateMix(int value) {
        int c = value ^ seed;
        Integer.reverse(c);
        int e = 275673919;
        int f = c - (c + 275673919) * 579;
        int k = 3;
        // seed and f do not change in the loop, so e grows by 3 * (f >> (seed & 31)) with
        // wrap-around.
        do {
            Integer.bitCount(seed);
            e += f >> (seed & 31);
        } while (--k > 0);
        int r = Integer.rotateLeft(f, e & 31);
        // Groups as f ^ (rotateLeft(e ^ rotateRight(f, r & 31), 5) + r).
        return f ^ Integer.rotateLeft(e ^ Integer.rotateRight(f, r & 31), 5) + r;
    }

    /**
     * Hashes up to the first 64 characters in reverse order, starting from salt XOR seed; the
     * parameter salt hides the field.
     */
    public int hashCharsSeeded(String text, int salt) {
        int c = salt ^ seed;
        int d = Integer.reverseBytes(c) ^ 0x106E7396;
        int e = 275674006;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            // The ternary picks which value is XORed into c, based on a signed comparison with 12.
            c ^= d - (d - c) + ch < 12 ? c ^ ch : ((e | ch) ^ e & 0x370) - ((seed | c) ^ c & 0xE);
            d = (seed | e) ^ e & 0x277;
            // Four passes; with k = 0 the product d * k is 0, so e becomes seed + d in the first
            // pass.
            for (int k = 0; k < 4; k++) {
                c -= c + e - (e - d);
                e = d * k ^ seed + d;
            }
            e += (d + e) * 639;
        }
        return Integer.rotateLeft(e, 20) - d ^ c;
    }

    /**
     * Counts weights into 7 buckets for up to 64 characters in forward order; each character adds
     * 1 to 4.
     */
    public int[] histogram7(String text) {
        int c = seed;
        int d = Integer.bitCount(c) ^ 0x106E73B2;
        int e = 275674034;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            int f = c ^ (e + c) * 793;
            e -= f + f;
            int k = 2;
            // Two passes with k = 2 and 1; f is shifted by the seed each time.
            do {
                e += d + e;
                f = f << (seed & 31) ^ d * k;
            } while (--k > 0);
            int g = f ^ (Integer.reverseBytes(seed) ^ d ^ ((f | d) ^ f & 0xA7));
            c = g + (Integer.highestOneBit(e) ^ g);
            if (Integer.rotateLeft(e, d & 31) != c) {
                d = ((d ^ e - ch) + seed) * 429;
            } else {
                d -= e + c;
            }
            // Groups as ((rotateLeft(e, 23) + d) ^ c) masked and taken modulo 7, giving 0..6.
            int key = ((Integer.rotateLeft(e, 23) + d ^ c) & Integer.MAX_VALUE) % 7;
            buckets[key] += (d & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts the first 32 tokens under trimmed-token-plus-hex-suffix keys like countTokens, with a
     * different mix driven by each token's hashCode.
     */
    public Map<String, Integer> countTokensAlt(String[] tokens) {
        int c = seed;
        int d = Integer.bitCount(c) ^ 0x106E7513;
        int e = 275674387;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            int k = 2;
            // Two passes, each updating d and then e from the new d.
            while (k-- > 0) {
                d -= c * c - (d << (seed & 31));
                e ^= c - d + (Integer.lowestOneBit(d) ^ e);
            }
            // The token hash and e choose one of three updates; values 2 and 3 share the default.
            switch ((h ^ e) & 3) {
                case 0: c = (seed ^ d) - (e + e); break;
                case 1: c ^= Integer.rotateRight(e, e & 31); break;
                default: d += Integer.rotateLeft(c, seed & 31) ^ c << (d & 31); break;
            }
            int f = Integer.highestOneBit(d) ^ e;
            int s = seed;
            int g = c + (f ^ c * s);
            int m = g + ((s + g) * 675 + g * g);
            d += m * d - ((m | m) ^ m & 0x3AB);
            c = m ^ m;
            e -= e - e ^ c;
            // The suffix is 0 to 1f, so a key is the trimmed token followed by one or two hex
            // digits.
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                + Integer.toHexString((Integer.rotateLeft(e, 7) ^ c ^ d) & 31);
            Integer cur = counts.get(key);
            int v = (cur == null) ? 1 : (cur + 1);
            counts.put(key, v);
        }
        return counts;
    }

}
