/*
 * Derives repeatable pseudo-random outputs from its inputs with small integer mixers: string maps
 * copied with hex key suffixes, rescaled doubles, bucket counts, strings cut into chunks, index
 * searches, sorted mixed arrays and GCD-based longs. Every method builds its working variables
 * from the seed field, fixed constants and its arguments, and its loops carry those variables from
 * one element to the next, so an element's result can depend on its position. No method assigns
 * seed or key, so calls need no particular order, but assigning the public seed changes every
 * later result. Inputs are capped at 32 array elements, 64 characters, 16 by 16 matrix cells or 64
 * generated values, and null arrays, maps and strings count as empty.
 */
package app.hash4;

import app.hash8.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {

    /**
     * Starting state for every method. It is public and mutable, so assigning it changes all later
     * outputs. Where it serves as a shift or rotate distance, only its low five bits are used
     * (seed & 0x1f).
     */
    public int seed = 634864;
    public final long key;

    /**
     * Sets the final key. Seed keeps its field initializer, so every new instance starts from the
     * same seed.
     */
    public HashMixer8() {
        key = 978496777L;
    }

    /**
     * Key map: transform keys by prefix + key + mixed hex suffix.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        // a, b and c carry from one entry to the next, so a key's suffix depends on the entries
        // before it in the input map's iteration order, not only on the key itself.
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 978496889;
        int b = reverse ^ 0x3a52ad79;

        // LinkedHashMap keeps output entries in the input's iteration order. A null map returns
        // this empty map, and a null prefix becomes the empty string.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so null entries still
            // produce an output pair.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int d = b + a;
            int t = c + (b - seed + d);
            // Two rounds, with j equal to 2 and then 1. Each round multiplies by the key hash and
            // subtracts j.
            int j = 2;
            do {
                t = (t ^ t * h) - j;
            } while (--j > 0);

            // Masking with 0x1f keeps rotate and shift distances in 0..31, the same range Java
            // takes from an int shift count.
            a -= d * 351 + Integer.rotateRight(a, seed & 0x1f);
            b -= (t + a) * 681 + (t - seed);
            c = t ^ a >>> (a & 0x1f);

            // Additive operators bind tighter than ^, so the suffix is (rotateLeft(c, 12) - b) ^
            // a. toHexString prints it unsigned without leading zeros, as 1 to 8 hex digits. If
            // two concatenations coincide, put keeps the later value.
            String mk = p + k + Integer.toHexString(Integer.rotateLeft(c, 12) - b ^ a);
            out.put(mk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Double transform: scales each value (at most 32) by (1 + magnitude) / (1 + |b|).
     */
    public double[] scaleDoubles(double[] in) {
        // Only the first 32 values are read, and a null array gives an empty result. The state a,
        // b, c carries across elements, so each factor depends on all earlier values.
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 978497034;
        int b = reverse ^ 0x3a52ae0a;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(in[i]);
            // x is the low 32 bits of the IEEE 754 bit pattern, so the sign, the exponent and the
            // high mantissa bits do not enter the mixing.
            int x = (int) bits;

            Integer.rotateLeft(a, b & 0x1f);
            int d = c ^ x;
            int sh = x & 0x1f;
            // & binds tighter than ^, so this adds rotateLeft(a, sh) and subtracts (a | x) ^ (a &
            // 0x3c4).
            a += Integer.rotateLeft(a, sh) - ((a | x) ^ a & 0x3c4);
            b = a * d - ((c | x) ^ c & 0x63) ^ d;

            if (((a | seed) ^ a & 0x13e) == c) {
                c += x * a;
                a -= c - c;
            } else {
                b = c >>> sh;
            }

            // a * b & 3 is in 0..3, so the default branch handles the value 3.
            switch (a * b & 3) {
                case 0:
                    a ^= c - b - Integer.rotateLeft(b, sh);
                    break;
                case 1:
                    b += Integer.reverseBytes(b) ^ c;
                    break;
                case 2:
                    a = (c >>> (seed & 0x1f)) + Integer.rotateRight(b, b & 0x1f);
                    break;
                default:
                    b ^= Integer.rotateLeft(a, c & 0x1f) - ((a | a) ^ a & 0x3c6);
                    break;
            }

            // mag is in 0..127, so the numerator is 1..128. The denominator is at least 1, and
            // taking abs on a double avoids the int overflow of Math.abs(Integer.MIN_VALUE).
            // Example: mag 3 and b -1 give in[i] * 4 / 2, which doubles the value. Zero stays
            // zero, NaN stays NaN and infinities keep their sign.
            int mag = (Integer.rotateLeft(c, 11) - b ^ a) & 0x7f;
            out[i] = in[i] * (1.0d + mag) / (1.0d + Math.abs((double) b));
        }
        return out;
    }

    /**
     * Buckets: counts mapped into 10 bins.
     */
    public int[] charHistogram(String s) {
        // a stays equal to seed throughout, and the characters are read but not mixed. The
        // histogram therefore depends only on seed and on min(length, 64), so two strings of equal
        // length up to 64 give the same result.
        int a = seed;
        Integer.reverseBytes(a);

        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);
        // Ten bins. Each processed position adds between 1 and 4 to one bin, so the total over all
        // bins lies between lim and 4 * lim.
        int[] out = new int[10];
        int c = 978496936;

        for (int i = 0; i < lim; i++) {
            str.charAt(lim - 1 - i);

            // b is recomputed from c at each position rather than carried, and the shift uses the
            // low five bits of seed.
            int b = c << (seed & 0x1f);
            int t = (c + (seed + b) * 911 ^ Integer.highestOneBit(b)) - Integer.rotateRight(b, seed & 0x1f);
            c = t ^ t - seed - (t + b) * 521;

            // Four rounds, with j running from 4 down to 1. c + j can wrap, so the branch follows
            // a signed comparison of wrapped values.
            int j = 4;
            do {
                if (c + j < a) {
                    c ^= (seed | a) ^ a & 0xfc;
                } else {
                    b -= (b >>> (a & 0x1f)) - (Integer.reverseBytes(a) ^ a);
                }
            } while (--j > 0);

            // Masking to 31 bits makes h non-negative, so h % 10 is a valid index 0..9. The weight
            // (b & 3) + 1 is 1..4.
            int h = (Integer.rotateLeft(c, 7) - b ^ a) & 0x7fffffff;
            out[h % 10] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Scales each value (at most 32) by a mixed factor.
     */
    public double[] transformDoubles(double[] in) {
        // As in scaleDoubles, at most 32 values are read and a, b, c carry across elements.
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 978497508;
        int b = reverse ^ 0x3a52afe4;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(in[i]);
            int x = (int) bits;

            int d = a - ((b | a) ^ b & 0x379);
            // The test depends only on seed and c. The input bits x enter the mix only through the
            // else branch.
            if ((seed + c) * 631 != 8) {
                a = d + b * c;
                b -= (Integer.reverse(c) ^ a) - (b - c);
            } else {
                a = d - (Integer.highestOneBit(x) ^ b);
            }
            // Since b appears on both sides of this XOR, the step leaves b equal to (a << (a &
            // 0x1f)) ^ reverse(seed).
            b ^= a << (a & 0x1f) ^ (Integer.reverse(seed) ^ b);
            c ^= a - a;

            // mag is 0..127 and the denominator is at least 1, so each output is the input times
            // (1 + mag) / (1 + |b|), a factor no larger than 128.
            int mag = (Integer.rotateLeft(c, 13) - b ^ a) & 0x7f;
            out[i] = in[i] * (1.0d + mag) / (1.0d + Math.abs((double) b));
        }
        return out;
    }

    /**
     * Key map with prefix and mixed key string.
     */
    public Map<String, String> hashPrefixMapKeys(Map<String, String> in, String prefix) {
        // a stays equal to seed for the whole loop, while b and c carry across entries in
        // iteration order.
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 978497602;
        int b = reverseBytes ^ 0x3a52b042;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int d = c + (b ^ c);
            int t = d - (d * b - (Integer.lowestOneBit(d) ^ a));
            // z is always 0 (b - b), so c below reduces to t - ((t | h) ^ (t & 0x15b)).
            int z = b - b;
            Integer.bitCount(t);

            // seed, b and a do not change inside this loop, so the four rounds together subtract 4
            // * ((seed ^ b) + b * a) from t, with int wraparound.
            for (int i = 0; i < 4; i++) {
                t -= (seed ^ b) + b * a;
            }

            c = t - (z ^ ((t | h) ^ t & 0x15b));

            int i = 3;
            do {
                // Three rounds, with i = 3, 2, 1. The product a * i can wrap, and the branch
                // follows the wrapped signed product.
                if (a * i >= i) {
                    b ^= (Integer.reverseBytes(h) ^ c) + (c ^ c);
                } else {
                    b += b ^ i ^ b * b;
                }
            } while (--i > 0);

            // Shift has lower precedence than subtraction, and b - (a + b) wraps to -a, so this
            // sets b to (-a << (seed & 0x1f)) + (c ^ a).
            b = (b - (a + b) << (seed & 0x1f)) + (c ^ a);

            // The suffix is (rotateLeft(c, 15) - b) ^ a, printed as unsigned hex after the prefix
            // and the original key.
            int key32 = Integer.rotateLeft(c, 15) - b ^ a;
            out.put(p + k + Integer.toHexString(key32), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes each value (at most 32) into a new int.
     */
    public int[] transformInts(int[] in) {
        // b starts from the bit count of seed, a number 0..32, XORed with a constant. The output
        // length is min(length, 32).
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 978497523;
        int b = bitCount ^ 0x3a52aff3;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = in[i];

            // a ^ a is 0, so this adds (b | c) ^ (b & 0x9a) to a.
            a -= (a ^ a) - ((b | c) ^ b & 0x9a);

            // b, c and x stay fixed in this loop, so d and the branch are the same in both rounds.
            // Either a is mixed twice with the same terms, or a ends equal to d.
            int j = 2;
            do {
                int d = b + c;
                if (d * 845 <= b) {
                    a ^= (a + a) * 765 - (b + x) * 503;
                } else {
                    a = d;
                }
            } while (--j > 0);

            // Four rounds. >> is arithmetic, so a negative b shifts in sign bits.
            for (int k = 4; k > 0; k--) {
                c += b >> (a & 0x1f);
                b = b & 0x31b ^ (b | c);
            }

            int d = b + (a * a + ((b | c) ^ b & 0x6e));
            c += (Integer.lowestOneBit(x) ^ d) + (d - seed);
            b = (d + d) * 865 - (d + a);

            // The result is (rotateLeft(c, 13) + b) ^ a. The state a, b, c carries to the next
            // element, so equal inputs at different positions can map to different outputs.
            out[i] = Integer.rotateLeft(c, 13) + b ^ a;
        }
        return out;
    }

    /**
     * Key map with prefix and a hex suffix mixed from the key's hash.
     */
    public Map<String, String> prefixMapKeysSimple(Map<String, String> in, String prefix) {
        // a starts at seed and is reassigned for each entry, so each suffix depends on the key's
        // hash and on the a left by the previous entry.
        int a = seed;
        Integer.reverse(a);

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            Integer.rotateRight(a, 16);

            for (int i = 0; i < 3; i++) {
            }

            // b mixes the bit-reversed hash with a and subtracts the hash times a constant, with
            // wraparound. Its low five bits become the shift sh.
            int b = (Integer.reverse(h) ^ a) - h * 978497392;
            int sh = b & 0x1f;
            Integer.rotateLeft(b, sh);
            Integer.rotateLeft(a, sh);

            int d = (b + b) * 303;
            int t = d + (b >> (d & 0x1f));
            // When sh is 0, a becomes t - t = 0, so the next entry starts from a = 0.
            a = t - (t << sh);

            // The rotated constant is fixed, so the suffix is (that constant - b) ^ a.
            int key32 = Integer.rotateLeft(978497392, 22) - b ^ a;
            out.put(p + k + Integer.toHexString(key32), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Splits the reversed input (at most 64 chars) into chunks at mixed boundaries.
     */
    public String[] splitByHashChunks(String s) {
        // Reads the first min(length, 64) characters from the last one back to the first, so the
        // returned chunks joined together give that prefix reversed. For "abc" the characters are
        // visited as c, b, a.
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 978497347;
        int b = reverse ^ 0x3a52af43;

        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(lim - 1 - i);

            // Parsed as a ^ (b - ch) ^ (b ^ seed). The character enters here and, in the if
            // branch, also as a rotate distance.
            int d = a ^ b - ch + (b ^ seed);
            int e;
            // Signed comparison of the mixed value d ^ b with d. It chooses how e is formed and
            // whether d is remixed.
            if ((d ^ b) >= d) {
                e = c ^ (Integer.reverse(seed) ^ d ^ c << (c & 0x1f));
                d = (d ^ Integer.reverse(e)) - Integer.rotateRight(b, ch & 0x1f);
            } else {
                e = c - (Integer.rotateRight(b, c & 0x1f) + (c ^ d));
            }

            int f = d - (((seed | d) ^ d & 0x68) - (Integer.highestOneBit(d) ^ d));
            // f ^ f is 0, so a is just f rotated left by the low five bits of b.
            a = Integer.rotateLeft(f, b & 0x1f) ^ (f ^ f);
            c = e ^ a + seed + seed * a;

            // The character is appended before the boundary test, so no chunk is ever empty.
            cur.append(ch);

            // A chunk closes when the low two bits of the mixed value are zero. Any characters
            // left at the end form the final chunk.
            if (((Integer.rotateLeft(c, 23) ^ a ^ b) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Empty or null input returns an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes a single int, starting from another mixer's result.
     */
    public int mixInt(int value) {
        // Starts from MixHasher5's mixOne of the value, XORed with seed. A new MixHasher5 is
        // created on each call.
        int q = (new MixHasher5().mixOne(value) ^ seed);

        int b = Integer.reverse(q) ^ 0x3a52ae02;
        int c = 978497026 + (b + 978497026) * 835;

        // q does not change in this loop, and d != b holds exactly when q is nonzero. For nonzero
        // q, b drops by c ^ q twice.
        for (int i = 2; i > 0; i--) {
            int d = q ^ b;
            if (d != b) {
                b -= c ^ q;
            } else {
                b = (b ^ Integer.lowestOneBit(b)) + d;
            }
        }

        // b ^ b is 0, so r equals q.
        int r = q ^ (b ^ b);
        // Parsed as r ^ (rotateLeft(c, 6) - ((r * r + 2r) ^ (c * c + 2c))). The result comes from
        // q and c.
        return r ^ Integer.rotateLeft(c, 6) - (r * r + (r + r) ^ c * c + (c + c));
    }

    /**
     * Counts trimmed strings suffixed with a 5-bit mixed hex key.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        // At most 32 entries are read. A null entry hashes to 0 and is counted as the empty
        // string.
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 978497105;
        int b = reverse ^ 0x3a52ae51;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            // Subtraction binds tighter than &, so (a - h) & 3 selects one of four updates.
            switch (a - h & 3) {
                case 0:
                    a ^= (Integer.highestOneBit(seed) ^ c) - a * c;
                    break;
                case 1:
                    a += ((c | b) ^ c & 0x1b1) + (a << (seed & 0x1f));
                    break;
                case 2:
                    c = (seed | b) ^ b & 0x35;
                    break;
                case 3:
                    b -= (c | a) ^ c & 0x266;
                    break;
                default:
                    a = (a & 0x127 ^ (a | c)) + (b + c);
                    break;
            }

            int d = a - (Integer.reverse(a) ^ a);
            // Parsed as ((seed | d) ^ (d & 0x2d2)) compared with 18.
            if (((seed | d) ^ d & 0x2d2) != 18) {
                d -= ((b | h) ^ b & 0x2bd) - (b << (c & 0x1f));
                c += d + d;
            } else {
                b ^= c << (c & 0x1f);
            }

            a = d ^ Integer.rotateLeft(b, h & 0x1f) - (Integer.reverseBytes(d) ^ b);
            c = b >>> (c & 0x1f);

            String s2 = arr[i];
            if (s2 == null) s2 = "";
            // The suffix is 0..0x1f, printed as one or two hex digits. Equal trimmed strings can
            // therefore be counted under different keys when the running state differs, such as
            // "a3" at one position and "a1c" at another.
            String key = s2.trim() + Integer.toHexString((Integer.rotateLeft(c, 5) + b ^ a) & 0x1f);

            // A new key starts at 1. LinkedHashMap keeps keys in first-seen order.
            Integer cnt = out.get(key);
            out.put(key, (cnt == null) ? 1 : (cnt + 1));
        }

        return out;
    }

    /**
     * Groups mixed values into 15 buckets.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        // At most 32 values are read. The TreeMap returns buckets in ascending key order and holds
        // only buckets that received a value.
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 978496834;
        int b = reverse ^ 0x3a52ad42;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int key = arr[i];

            // Parsed as ((a >>> (c & 0x1f)) ^ (a + b) ^ c) + (c >> (key & 0x1f)).
            int d = (a >>> (c & 0x1f) ^ a + b ^ c) + (c >> (key & 0x1f));
            a = d ^ Integer.rotateRight(d, seed & 0x1f);

            // sel is 0..3. For 0 the else branch updates c. For 1, b loses b << (a & 0x1f). For 2
            // and 3, b loses (a * c) ^ rotateRight(b, seed & 0x1f).
            int sel = (Integer.reverse(a) ^ a) & 3;
            if (sel != 0) {
                b -= sel != 1 ? a * c ^ Integer.rotateRight(b, seed & 0x1f) : b << (a & 0x1f);
            } else {
                c ^= (b + seed) * 273 - (a >>> (seed & 0x1f));
            }

            // The stored value is key ^ b, not the input itself, and b has just been updated from
            // the running state.
            int b2 = (key ^ b);
            // Masking to 31 bits keeps key5 non-negative, so key5 % 15 is 0..14.
            int key5 = (Integer.rotateLeft(c, 5) - b ^ a) & 0x7fffffff;

            out.computeIfAbsent(key5 % 15, k -> new ArrayList<>()).add(b2);
        }

        return out;
    }

    public long gcdMixLong(int x, int y) {
        int[] parts = new int[3];
        int q = x ^ y ^ seed;
        int a = Integer.bitCount(q) ^ 0x3a52b05c;
        int c = 978497628 + (a + x) + q * q;

        // parts holds three derived terms, each folded into q in the loop below.
        parts[0] = Integer.highestOneBit(a) ^ a;
        parts[1] = q >>> (seed & 0x1f);
        parts[2] = a * a;

        for (int i = 0; i < 3; i++) {
            q -= (Integer.lowestOneBit(a) ^ q) - (parts[i] + q) * 115;
        }

        // Runs once with i = 1, so i - 1 is 0 and the second branch reduces to seed * a.
        for (int i = 1; i > 0; i--) {
            q -= (a + seed) * 299 != c ? a - q : seed * a - a * (i - 1);
        }

        int sh = c & 0x1f;
        int d = c - (q >>> sh ^ Integer.rotateLeft(q, sh));

        // abs on a long avoids overflow for Integer.MIN_VALUE. Adding 1 plus a byte offset keeps m
        // and n at least 1, so the Euclid loop always ends with m >= 1. Example: x = 4, y = 6, q &
        // 0xff = 1 and d & 0xff = 2 give m = 6 and n = 9. The remainders 6, 3, 0 leave m = 3.
        long m = Math.abs((long) x) + (q & 0xff) + 1L;
        long n = Math.abs((long) y) + (d & 0xff) + 1L;

        // greatest common divisor of the two offsets
        while (n != 0L) {
            long r = m % n;
            m = n;
            n = r;
        }

        // The int q ^ (rotateLeft(d, 14) + a) is widened with sign extension, so a negative value
        // also flips the upper 32 bits of the GCD.
        return m ^ (q ^ Integer.rotateLeft(d, 14) + a);
    }

    public long euclidMixLong(int x, int y) {
        int q = x ^ y ^ seed;
        int a = Integer.bitCount(q) ^ 0x3a52ada4;
        int b = 0x3a52ada4 ^ x ^ ((q | seed) ^ q & 0x1a1);

        // Parsed as ((seed | q) ^ (q & 0x3d6)), compared signed with q.
        if (((seed | q) ^ q & 0x3d6) >= q) {
            q -= (b + b) * 483;
        } else {
            a = 0 - (a >>> (a & 0x1f));
        }

        int sh = a & 0x1f;
        int d = q ^ a >>> sh;
        // b ^ b is 0, so e equals b shifted left by the low five bits of d.
        int e = b ^ b ^ b << (d & 0x1f);
        int f = a ^ (a << sh) - ((e | x) ^ e & 0x2a6);

        // Both offsets are at least 1, so the loop ends. m becomes the GCD of |x| + (d & 0xff) + 1
        // and |y| + (e & 0xff) + 1.
        long m = Math.abs((long) x) + (d & 0xff) + 1L;
        long n = Math.abs((long) y) + (e & 0xff) + 1L;

        // greatest common divisor of the two offsets
        while (n != 0L) {
            long r = m % n;
            m = n;
            n = r;
        }

        // d ^ (rotateLeft(e, 3) + f) is widened with sign extension before the XOR with the GCD.
        return m ^ (d ^ Integer.rotateLeft(e, 3) + f);
    }

    public int mixBits(int x) {
        int q = seed ^ x;
        int a = Integer.reverse(q) ^ 0x3a52b045;
        int c = (978497605 + q) * 247 ^ 0x4a5608a0;

        // Parsed as ((q | x) ^ (q & 0x197)) & 3, so the default branch handles the value 3.
        switch (((q | x) ^ q & 0x197) & 3) {
            case 0:
                q ^= a - seed - (Integer.reverseBytes(x) ^ a);
                break;
            case 1: {
                // p ^ p is 0, so case 1 leaves c unchanged.
                int p = q * x;
                c += p ^ p;
                break;
            }
            case 2:
                c ^= Integer.highestOneBit(x) ^ q;
                break;
            default:
                a += (q + c) * 79;
                break;
        }

        int b = a + (c << (c & 0x1f));
        int d = q ^ b << (x & 0x1f);

        // c - c is 0. The result is the chosen term ^ d ^ rotateLeft(c, 17) ^ b, and the choice
        // depends on whether (seed | d) ^ (d & 0x2e4) exceeds 21.
        return (((seed | d) ^ d & 0x2e4) > 21 ? Integer.bitCount(x) ^ c : Integer.rotateLeft(b, d & 0x1f)) ^ d
                ^ c - c ^ Integer.rotateLeft(c, 17) ^ b;
    }

    /**
     * Token split of the reversed input using a bit&2 mask.
     */
    public String[] splitByHashTokens(String s) {
        // Walks the first min(length, 64) characters in reverse. c carries across characters.
        int reverse = Integer.reverse(seed);
        int c = 978496785;
        int b = reverse ^ 0x3a52ad11;

        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(lim - 1 - i);

            int sh = c & 0x1f;
            int d = Integer.rotateRight(b, sh) - Integer.rotateRight(b, seed & 0x1f);
            // lowestOneBit(ch) is the only place the character affects the state. Rotations use
            // the low bits of c and seed as distances.
            c += Integer.rotateLeft(b - (b + c + c * d) ^ Integer.reverseBytes(seed) ^ Integer.rotateRight(c, sh),
                    seed & 0x1f) - (Integer.lowestOneBit(ch) ^ c);

            int i3 = 3;
            int e;
            // c and seed do not change in this loop, so e gets the same value in all three rounds.
            do {
                int t = c * seed;
                e = Integer.rotateLeft(t, seed & 0x1f) ^ t >> (c & 0x1f);
            } while (--i3 > 0);

            // e ^ (e ^ r) is r, so b becomes bitCount(seed) ^ reverse(seed) on every character,
            // whatever e is.
            b = Integer.bitCount(seed) ^ e ^ (e ^ Integer.reverse(seed));

            cur.append(ch);

            int key = Integer.rotateLeft(c, 3) - b ^ d;
            // A token closes when bit 1 of the mixed key is clear. Leftover characters become the
            // final token.
            if ((key & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Maps each char of the reversed input (at most 64) to a char in 0x20..0x5f.
     */
    public String hashToChars(String s) {
        // The output has exactly min(length, 64) characters, one per input character, written in
        // reverse input order.
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 978497081;
        int b = reverse ^ 0x3a52ae39;

        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(lim - 1 - i);

            // Parsed as c ^ ((b - ch) ^ (b ^ ch)).
            int d = c ^ (b - ch ^ (b ^ ch));

            int i2 = 2;
            do {
                // b ^ b is 0, so each of the two rounds adds reverse(ch) ^ a to b and then adds b
                // - seed to d.
                b -= (b ^ b) - (Integer.reverse(ch) ^ a);
                d += b - seed;
            } while (--i2 > 0);

            int e = d ^ ((d | a) ^ d & 0x37d);
            c = e - b * e;

            // b - b is 0, so a grows by c ^ a.
            a += (c ^ a) + (b - b);

            for (int i3 = 0; i3 < 4; i3++) {
                // reverseBytes(i3) is i3 << 24 for i3 in 0..3. The four rounds compare c XORed
                // with 0, 0x01000000, 0x02000000 and 0x03000000 against b.
                if ((Integer.reverseBytes(i3) ^ c) > b) {
                    b ^= Integer.reverse(b) ^ a ^ a << (a & 0x1f);
                } else {
                    b -= ((a | seed) ^ a & 0x26e) + (seed + c);
                }
            }

            int key = Integer.rotateLeft(c, 4) - b ^ a;
            // key & 0x3f is 0..63, so each character falls in 32..95, from space to underscore.
            out.append((char) (32 + (key & 0x3f)));
        }

        return out.toString();
    }

    /**
     * At most 32 values are read. Each input value only steers the first branch.
     */
    public int[] transformIntsCopy(int[] in) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 978496864;
        int b = reverseBytes ^ 0x3a52ad60;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int d;
            // A signed comparison of in[i] ^ a against b picks how d is built and whether a is
            // reset.
            if ((in[i] ^ a) >= b) {
                d = c ^ (Integer.reverse(c) ^ a);
                a = Integer.highestOneBit(a) ^ b;
            } else {
                d = c + ((c | a) ^ c & 0x257 ^ Integer.rotateRight(a, b & 0x1f));
            }

            // The selector uses only seed and the current b.
            switch ((Integer.reverse(seed) ^ b) & 3) {
                case 0:
                    // XORing seed ^ d into d leaves d equal to seed.
                    d ^= seed ^ d;
                    break;
                case 1:
                    a -= b << (a & 0x1f);
                    break;
                default:
                    b ^= d * a;
                    break;
            }

            b ^= ((b + b) * 367);
            c = d ^ (Integer.rotateRight(b, b & 0x1f) ^ a * d);
            a -= Integer.rotateLeft(c, seed & 0x1f) - ((b | a) ^ b & 0x15e);

            // The result is (rotateLeft(c, 18) + b) ^ a.
            out[i] = (Integer.rotateLeft(c, 18) + b ^ a);
        }
        return out;
    }

    /**
     * Scans up to 32 values without stopping early. When several positions match, the last one is
     * returned, and -1 when none do. The state keeps changing after a match.
     */
    public int indexOfMatch(int[] in, int key) {
        int q = seed ^ key;
        int reverse = Integer.reverse(q);
        int c = 978497670;
        int b = reverse ^ 0x3a52b086;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int foundIndex = -1;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // Parsed as q ^ ((c | v) ^ (c & 0x2fe) ^ ((c + v) * 777)).
            int d = q ^ ((c | v) ^ c & 0x2fe ^ (c + v) * 777);

            // c | c is c, so the test compares c ^ (c & 0x187) with d.
            if (((c | c) ^ c & 0x187) > d) {
                b ^= c * d;
                c = c << (b & 0x1f) ^ ((seed | b) ^ b & 0x2e);
            } else {
                c = (d >> (c & 0x1f)) + Integer.rotateLeft(d, seed & 0x1f);
            }

            q = d ^ (d >> (c & 0x1f)) - (b << (v & 0x1f));
            int t = b + (((c | b) ^ c & 0xb2) - b * v);
            b = t + (t + v + (c + q) * 271);

            switch (q * q & 3) {
                case 0:
                    b += c >>> (q & 0x1f);
                    break;
                case 1:
                    c = Integer.rotateRight(c, seed & 0x1f);
                    break;
                case 2:
                    b ^= ((b | b) ^ b & 0x1e) + (v ^ b);
                    break;
                case 3:
                    b ^= c - q;
                    break;
                default:
                    c = Integer.lowestOneBit(seed) ^ b;
                    break;
            }

            // The mixed value is compared with the raw key, not with seed ^ key.
            int b2 = (Integer.rotateLeft(c, 25) ^ q ^ b);
            if (b2 == key) {
                foundIndex = i;
            }
        }

        return foundIndex;
    }

    /**
     * Only the bit count of seed ^ key enters b, so keys whose XOR with seed has the same number
     * of set bits start from the same b.
     */
    public int scrambleValue(int key) {
        int ak = seed ^ key;
        int bitCount = Integer.bitCount(ak);
        int c = 978496989;
        int b = bitCount ^ 0x3a52addd;

        int rotateRight = Integer.rotateRight(978496989, 29);
        // ak appears twice in the XOR and cancels, so d is highestOneBit(key) ^ rotateRight.
        int d = Integer.highestOneBit(key) ^ ak ^ rotateRight ^ ak;
        int e = (978496989 << (b & 0x1f)) - ((d ^ 978496989 + d) - 978496989);

        // Runs once with i = 1. c + c is 1956993978, which is positive, so c + c <= 0 is false and
        // the else branch subtracts e >> (seed & 0x1f) from b.
        for (int i = 1; i > 0; i--) {
            if (c + c <= i - 1) {
                c = e * e;
            } else {
                b -= e >> (seed & 0x1f);
            }
        }

        int r = Integer.rotateRight(b, b & 0x1f);
        // Parsed as r ^ (rotateLeft(c, 30) - (b + 2r)), with c still at its starting constant.
        return r ^ Integer.rotateLeft(c, 30) - (b + (r + r));
    }

    /**
     * 32-bit mixing of a string's length (at most 64) and a value.
     */
    public int hashStringWithSeed(String str, int val) {
        // b starts from val ^ seed, and c starts from the bit count of that value.
        int b = val ^ seed;
        int bitCount = Integer.bitCount(b);
        int d = 978497127;
        int c = bitCount ^ 0x3a52ae67;

        String s = (str == null) ? "" : str;
        int lim = Math.min(s.length(), 64);

        for (int i = 0; i < lim; i++) {
            s.charAt(lim - 1 - i);

            for (int i2 = 0; i2 < 4; i2++) {
                // d ^ d is 0 and b | b is b, so d becomes b with the bits of 0x7a cleared. c += c
                // * d then multiplies c by 1 + d in each of the four rounds.
                d = (d ^ d) + ((b | b) ^ b & 0x7a);
                c += c * d;
            }

            int rotateLeft = Integer.rotateLeft(c, d & 0x1f);
            // Parsed as d ^= rotateLeft ^ (c - seed).
            d ^= rotateLeft ^ c - seed;

            int sh = c & 0x1f;
            b = b + (b * d - (c + d) * 755) - (d >> sh);

            // c >> sh == c holds when sh is 0, or when c is 0 or -1.
            if (c >> sh == c) {
                b += (Integer.lowestOneBit(seed) ^ c) - (b << (seed & 0x1f));
                // d ^ d is 0, so this is c ^= d - c.
                c ^= d - c - (d ^ d);
            } else {
                // Parsed as d -= (d + d) ^ (seed ^ b).
                d -= d + d ^ (seed ^ b);
            }
        }
        // For an empty string, this combines the starting values of d, b and c.
        return Integer.rotateLeft(d, 30) ^ b ^ c;
    }

    /**
     * a, b and c carry across entries in iteration order. Nulls become "null", and a null map
     * gives an empty map.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> in, String prefix) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 978497288;
        int b = reverse ^ 0x3a52af08;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // d is c - 2a + b, with wraparound.
            int d = c - a - (a - b);
            int t = c - ((c << (seed & 0x1f)) - d * a);
            b = Integer.rotateRight(t, h & 0x1f) - (d + a) * 307 ^ d;
            // a ^ a is 0, so c becomes t.
            c = t - (a ^ a);

            // The selector is (reverseBytes(a) ^ b) & 3. The default branch covers 2 and 3.
            switch ((Integer.reverseBytes(a) ^ b) & 3) {
                case 0:
                    a += a >>> (c & 0x1f);
                    break;
                case 1:
                    // c - c is 0, so this adds a - h to b.
                    b += a - h ^ c - c;
                    break;
                default:
                    a = Integer.rotateRight(a, b & 0x1f);
                    break;
            }

            // The suffix is (rotateLeft(c, 8) + b) ^ a.
            int key32 = Integer.rotateLeft(c, 8) + b ^ a;

            out.put(p + k + Integer.toHexString(key32), String.valueOf(e.getValue()));
        }

        return out;
    }

    public int combinePair(int x, int y) {
        // q is symmetric in x and y, but later steps use x alone, so swapping the arguments can
        // change the result.
        int q = y ^ x ^ seed;
        int reverseBytes = Integer.reverseBytes(q);
        int b = 978497190;
        int a = reverseBytes ^ 0x3a52aea6;

        // Compares a - x with b's starting constant. The else branch sets b to twice that constant
        // minus seed.
        if (a - x <= 978497190) {
            q += q - 978497190;
            a += q - 978497190 + (a >>> 6);
        } else {
            b = 1956994380 - seed;
        }

        // Three rounds, with i = 3, 2, 1. Each round multiplies a by 1 + seed.
        int i = 3;
        do {
            a += seed * a;
            b -= (b + i) * 947 - Integer.rotateRight(a, a & 0x1f);
        } while (--i > 0);

        int d = q + Integer.rotateRight(b, q & 0x1f);
        int e = d + (seed + b ^ (d ^ a));
        int f = a ^ (e + b) * 731 - ((b | x) ^ b & 0x4e);
        int g = b + x - (Integer.reverseBytes(x) ^ f);

        // Parsed as (rotateLeft(((e >>> (g & 0x1f)) - (f - seed)) ^ g, 29) - f) ^ e.
        return Integer.rotateLeft((e >>> (g & 0x1f)) - (f - seed) ^ g, 29) - f ^ e;
    }

    public long hashLongs(long[] arr) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 978497624;
        int b = reverseBytes ^ 0x3a52b058;

        // At most 32 values are read. Each long is folded to an int as v ^ (v >>> 32), the same
        // fold Long.hashCode uses.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int h = (int) (v ^ (v >>> 32));

            // & binds tighter than ^, so c = (c & 0x34f) ^ (c | b).
            c = c & 0x34f ^ (c | b);
            int d = (c >>> (a & 0x1f)) * seed + (Integer.reverse(b) ^ c);

            // Two rounds in which c and d feed each other, with h and the low five bits of c as
            // shift distances.
            int j = 2;
            do {
                c -= d << (h & 0x1f);
                d += b >> (c & 0x1f);
            } while (--j > 0);

            // Runs once with k = 1, so d + (k - 1) is just d.
            for (int k = 1; k > 0; k--) {
                b = (b | c) ^ c & 0x20a;
                c = (d + (k - 1)) * 915 ^ (Integer.highestOneBit(d) ^ b);
            }

            a = d + (b + d - (h + d) * 939);
        }

        // The two 16-bit shifts move the int up 32 bits. The upper half is rotateLeft(c, 6) ^ a ^
        // b, and the lower half is c, zero-extended by the mask. Empty input returns this from the
        // starting values.
        return (((long) (Integer.rotateLeft(c, 6) ^ a ^ b)) << 16 << 16) ^ (c & 0xffffffffL);
    }

    public int lastIndexOfMatch(int[] in, int key) {
        int q = seed ^ key;
        int b = Integer.reverse(q) ^ 0x3a52adbb;

        // As in indexOfMatch, the scan does not stop, so the last matching position is returned,
        // or -1.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int foundIndex = -1;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int d;
            // q - seed < q is a signed comparison of a wrapped difference, so the branch depends
            // on seed's sign and on overflow.
            if (q - seed < q) {
                d = b - b * 978496955;
                q -= q >> (v & 0x1f);
            } else {
                d = (b ^ 0x3a52adbb) + Integer.rotateRight(b, b & 0x1f);
            }

            // Parsed as q -= (d & 0x1e1) ^ (v | d) ^ ((q | d) ^ (q & 0x2e1)).
            q -= d & 0x1e1 ^ (v | d) ^ ((q | d) ^ q & 0x2e1);
            b = q - 978496955;

            // b is q minus the constant, so the test value is the rotated constant ^ q ^ (q -
            // constant), compared with the raw key.
            if ((Integer.rotateLeft(978496955, 20) ^ q ^ b) == key) {
                foundIndex = i;
            }
        }

        return foundIndex;
    }

    public int[] sortInts(int[] in, boolean asc) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 978496851;
        int b = bitCount ^ 0x3a52ad53;

        // Mixes each of the first 32 inputs into a new value, then sorts those values. The output
        // holds mixed values, not the inputs.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // Two rounds. Each round adds c + v to b and subtracts a's own rotation from a.
            for (int j = 2; j > 0; j--) {
                b += c + v;
                a -= Integer.rotateRight(a, seed & 0x1f);
            }

            int x = a + (c + v);
            c = (b + b) * 569;
            a = x - (x * v - ((v | b) ^ b & 0x174)) - (Integer.reverseBytes(b) ^ b) ^ c;

            out[i] = Integer.rotateLeft(c, 29) - b ^ a;
        }

        // insertion sort, ascending when asc is true
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparisons are strict, so the shifting stops at equal values. With asc false
            // the order is descending. With at most 32 elements the quadratic cost stays small.
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Counts chars of the reversed input (at most 64) into 9 buckets.
     */
    public int[] charBucketCounts(String s) {
        // a and c carry across characters. The character enters through the default update and as
        // the shift distance in k.
        int a = seed;
        Integer.bitCount(a);

        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);

        int[] out = new int[9];
        int c = 978497414;

        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(lim - 1 - i);

            int rotateLeft = Integer.rotateLeft(a, seed & 0x1f);
            int sh = a & 0x1f;
            // key2 combines a, c and two rotations. The switch below may feed it back into a or c.
            int key2 = (a + c) * 63 + (rotateLeft ^ Integer.rotateLeft(c, sh));

            // c * seed & 3 is 0..3, so the default branch handles the value 3.
            switch (c * seed & 3) {
                case 0:
                    c += a + a + (c >> sh);
                    break;
                case 1:
                    a -= key2 - seed ^ key2 >> (key2 & 0x1f);
                    break;
                case 2:
                    a ^= a * a - ((a | key2) ^ a & 0x194);
                    break;
                default:
                    c += Integer.rotateRight(key2, seed & 0x1f) ^ a + ch;
                    break;
            }

            int k = (a >> (ch & 0x1f)) - ((seed | key2) ^ key2 & 0x20b) ^ key2;

            int h = (Integer.rotateLeft(c, 23) - k ^ a) & 0x7fffffff;
            // h is non-negative, so h % 9 is 0..8. Each character adds 1..4 to one bucket.
            out[h % 9] += (k & 3) + 1;
        }

        return out;
    }

    public Map<String, String> prefixMapKeysRotated(Map<String, String> in, String prefix) {
        // a and c carry across entries in iteration order, while b stays at its starting value,
        // bitCount(seed) XORed with a constant.
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 978497261;
        int b = bitCount ^ 0x3a52aeed;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // The key's hash gives the shift sh, used for d and for rotating b.
            int sh = h & 0x1f;
            int d = c + (c >> sh);

            for (int i = 0; i < 3; i++) {
                // Signed test for i = 0, 1, 2. On the first entry a ^ seed is 0, so the first
                // branch runs for i = 0.
                if ((a ^ seed) <= i) {
                    a += (seed + d) * 513 ^ a - h;
                } else {
                    d += a << (b & 0x1f);
                }
            }

            a -= (a + b) * 543;

            // Three rounds. While a << (a & 0x1f) differs from b, a is recomputed from b and d,
            // neither of which depends on a, so it gets the same value in each such round.
            for (int i = 3; i > 0; --i) {
                if (a << (a & 0x1f) != b) {
                    a = Integer.rotateRight(b, sh) ^ d << (seed & 0x1f);
                } else {
                    d -= a >> (seed & 0x1f);
                }
            }

            // c is (b ^ a) + (d ^ reverseBytes(b)) - (h + a) * 577, with wraparound.
            c = (b ^ a) + (d ^ Integer.reverseBytes(b)) - (h + a) * 577;

            int key32 = Integer.rotateLeft(c, 19) + b ^ a;

            out.put(p + k + Integer.toHexString(key32), String.valueOf(e.getValue()));
        }

        return out;
    }

    public int mixOne(int value) {
        // The arr slots supply two shift distances for the loop below.
        int[] arr = new int[2];
        int a = seed ^ value;
        int b = Integer.bitCount(a) ^ 0x3a52adfd;
        int c = 978497021 - ((b + a) * 365 + b * 978497021);
        int d = (a >> (value & 0x1f)) + ((a | c) ^ a & 0x21a) ^ b;

        arr[0] = a * c;
        arr[1] = d >>> (seed & 0x1f);

        for (int i = 0; i < 2; i++) {
            // Each round XORs d with c shifted by the low five bits of arr[i].
            d ^= c << (arr[i] & 0x1f);
        }

        // Four rounds in which c and a change together. The a update is parsed as a -= (c - a) ^
        // (d - i).
        for (int i = 0; i < 4; i++) {
            c ^= d >> (seed & 0x1f);
            a -= c - a ^ d - i;
        }

        int rotateRight = Integer.rotateRight(a, seed & 0x1f);
        // Parsed as d ^ rotateRight ^ rotateLeft(c + (((d | c) ^ (d & 0x19d)) +
        // (highestOneBit(rotateRight) ^ rotateRight)), 25).
        return d ^ (rotateRight ^ Integer.rotateLeft(c
                + (((d | c) ^ d & 0x19d) + (Integer.highestOneBit(rotateRight) ^ rotateRight)), 25));
    }

    /**
     * Unlike the other splitters, this one walks the first min(length, 64) characters in order, so
     * the pieces join back into that prefix.
     */
    public List<String> splitWordsByParity(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3a52afea;

        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(i);

            // b - b is 0 and + binds tighter than ^, so a grows by the constant plus ch.
            a += 978497514 + ch ^ b - b;
            int c = b + (978497514 - a);
            Integer.lowestOneBit(ch);

            for (int i2 = 0; i2 < 2; i2++) {
                a ^= Integer.reverse(seed) ^ 0x3a52afea ^ (c + 978497514) * 115;
            }

            // b depends only on this step's c and a, with int wraparound.
            b = c + (978497514 + a) * 469;

            cur.append(ch);

            int key = (Integer.rotateLeft(978497514, 8) + b ^ a);

            // A piece closes after each character whose key is even, and any tail is added after
            // the loop. An empty or null input returns an empty list.
            if ((key & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public byte[] xorBytes(byte[] data, int key) {
        // At most 32 bytes are read. a starts from key ^ seed, and b from the bit count of that
        // value.
        int a = key ^ seed;
        int b = Integer.bitCount(a) ^ 0x3a52ad33;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = data[i];

            Integer.rotateLeft(978496819, 19);
            Integer.rotateLeft(a, a & 0x1f);

            for (int i2 = 0; i2 < 3; i2++) {
                // b does not change inside this loop, so each round XORs a with the same value.
                a ^= 978496817 - ((0x3a52ad33 | b) ^ 1);
            }

            int c = Integer.bitCount(b) ^ 0x3a52ad33;
            int d = a + (c + (978496819 + seed)) - (b + b);
            int e = d + ((seed + 978496819) * 609 + (b << (d & 0x1f))) + 123630106;
            int f;
            // Signed test on the wrapped product. The data byte v enters only in the else branch
            // and in the update of a below.
            if (b * e >= 9) {
                e ^= (e | e) ^ e & 0x2d2 ^ (e + e) * 877;
                f = Integer.lowestOneBit(b) ^ 0x3a52ad33;
            } else {
                // v is a signed byte widened to int, so bytes 0x80..0xFF add negative values.
                f = (978496819 + v) * 729;
            }

            b ^= f;
            a = b - v - (e & 0x3f ^ (e | b));

            // The cast keeps the low 8 bits of (rotated constant - b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(978496819, 5) - b ^ a);
        }

        return out;
    }

    public int findLastMatch(int[] in, int key) {
        // As in indexOfMatch, every position is processed, and the last index whose mixed value
        // equals key is returned, or -1.
        int q = seed ^ key;
        int bitCount = Integer.bitCount(q);
        int b = 978497168;
        int a = bitCount ^ 0x3a52ae90;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int foundIndex = -1;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int d = a ^ q;
            // Signed test on wrapped arithmetic.
            if ((q + q) * 931 < q) {
                d = (d + q) * 311 ^ q * q;
            } else {
                b ^= (Integer.highestOneBit(d) ^ b) + Integer.rotateRight(d, q & 0x1f);
            }

            // Runs once with i2 = 1, so bitCount(i2 - 1) is 0 and the else branch sets q to q - q,
            // which is 0.
            for (int i2 = 1; i2 > 0; --i2) {
                if (Integer.rotateRight(b, seed & 0x1f) > q) {
                    b += b >> (q & 0x1f) ^ q + d;
                } else {
                    q -= Integer.bitCount(i2 - 1) ^ q;
                }
            }

            a = d - (b + d) * 575;
            b += a >>> (a & 0x1f);

            // Compared with the raw key, not with seed ^ key.
            int key2 = (Integer.rotateLeft(b, 17) ^ q ^ a);
            if (key2 == key) {
                foundIndex = i;
            }
        }

        return foundIndex;
    }

    public int[] transformIntsAlt(int[] in) {
        // At most 32 values are read, and a, b, c carry across elements.
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 978497072;
        int b = bitCount ^ 0x3a52ae30;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int d = b | a;
            // Parsed as b + ((b & 0x301) ^ d) - (d ^ (b & 0x1d3)) - ((a >> (c & 0x1f)) ^ (c >> (a
            // & 0x1f))).
            int e = b + ((b & 0x301 ^ d) - (d ^ b & 0x1d3)) - (a >> (c & 0x1f) ^ c >> (a & 0x1f));

            for (int j = 0; j < 4; j++) {
                if (c * a >= 4) {
                    c -= e - a - (a ^ v);
                } else {
                    a -= (Integer.bitCount(seed) ^ a) - ((e | a) ^ e & 0x2bd);
                }
            }

            // Signed comparison of a rotated a with a itself, so the branch depends on where the
            // rotation moves the sign bit.
            if (Integer.rotateLeft(a, seed & 0x1f) <= a) {
                b = Integer.highestOneBit(v) ^ a;
            } else {
                b = e ^ c - v + (e ^ c);
            }

            a += c + b;
            // The result is (rotateLeft(c, 22) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 22) - b ^ a;
        }

        return out;
    }

    public int[] sortIntsCopy(int[] in, boolean asc) {
        // Starts from the same constants as transformIntsCopy but mixes differently, then sorts
        // the mixed values rather than the inputs.
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 978496864;
        int b = reverseBytes ^ 0x3a52ad60;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int d = c - ((a | b) ^ a & 0x2ae);

            // Two rounds, so b grows by 2d here and then by d - v.
            for (int i2 = 0; i2 < 2; i2++) {
                b += d + d;
            }

            b += d - v;

            a += (Integer.reverseBytes(b) ^ a) + (seed ^ d);

            // reverseBytes(0) is 0, so the test is a > 8.
            if ((Integer.reverseBytes(0) ^ a) > 8) {
                d ^= (Integer.reverseBytes(a) ^ b) + Integer.rotateRight(d, d & 0x1f);
            } else {
                a -= d * seed - seed * d;
            }

            c = d - (a + seed - d * seed) - (seed + b) * 677;

            out[i] = Integer.rotateLeft(c, 29) - b ^ a;
        }

        // insertion sort, ascending when asc is true
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Same insertion sort as sortInts, with strict comparisons and descending order when
            // asc is false.
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    public int mixPair(int x, int y) {
        // q is symmetric in x and y, but b uses x alone, so the arguments are not interchangeable.
        int q = y ^ x ^ seed;
        int a = 0x3a52ad73 ^ Integer.bitCount(q);
        int d = q + q;
        int b = d + ((x | d) ^ d & 0x1f7) - (q ^ a);
        int c = q + Integer.rotateRight(a, b & 0x1f);
        int e = a + seed * a;

        // reverseBytes(1) is 0x01000000. XOR with it raises c exactly when bit 24 of c is clear,
        // so the first branch runs for such c, and otherwise e becomes 0.
        if ((Integer.reverseBytes(1) ^ c) >= c) {
            b ^= (c | e) ^ c & 0x19a ^ b - e;
        } else {
            e ^= e;
        }

        // The result is (rotateLeft(b, 3) - e) ^ c.
        return Integer.rotateLeft(b, 3) - e ^ c;
    }

    public long euclidMixLongAlt(int x, int y) {
        int q = x ^ y ^ seed;
        int a = Integer.reverse(q) ^ 0x3a52b054;
        int b = 0x3a52b054 ^ a >> (q & 0x1f);
        int c = a ^ (Integer.lowestOneBit(x) ^ q);
        // c ^ c is 0, so d = q - (q - x), which is x. f = d - (d - x) is x as well.
        int d = q - (c ^ c ^ q - x);
        int e = c ^ b;
        int f = d - (d - x);
        int rotateRight = Integer.rotateRight(f, b & 0x1f);
        int g = e ^ (e - f ^ (f ^ f));

        // m is |x| + (x & 0xff) + 1, which is 21 for x = 10. n uses x rotated right by the low
        // five bits of b.
        long m = Math.abs((long) x) + (f & 0xff) + 1L;
        long n = Math.abs((long) y) + (rotateRight & 0xff) + 1L;

        // greatest common divisor of the two offsets
        while (n != 0L) {
            long r = m % n;
            m = n;
            n = r;
        }

        // f ^ (rotateLeft(rotateRight, 4) - g) is widened with sign extension and XORed with the
        // GCD.
        return m ^ (f ^ Integer.rotateLeft(rotateRight, 4) - g);
    }

    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 978497110;
        int b = reverse ^ 0x3a52ae56;

        // Visits at most 16 rows and at most 16 columns per row. Null rows are skipped, and rows
        // shorter than 16 are read to their length.
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) continue;

            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix[i][j];

                for (int j2 = 0; j2 < 4; j2++) {
                    // Four rounds in which b is updated from a and from its own low five bits.
                    b += Integer.highestOneBit(a) ^ a ^ a >> (b & 0x1f);
                }

                // The low five bits of the cell value give the shift sh.
                int sh = v & 0x1f;
                int d = c - ((b >>> sh) - (c + b) * 261);
                int e = d + ((d >>> sh) - (a >> (d & 0x1f)));
                c = e - (e >>> (a & 0x1f));

                int f = b + (a - seed);
                b = f - f;

                for (int j2 = 0; j2 < 3; j2++) {
                    c = a ^ a;
                    a = (a + b) * 253;
                }
            }
        }

        // The upper 32 bits are (rotateLeft(c, 18) + b) ^ a, and the lower 32 bits are c,
        // zero-extended.
        return (((long) (Integer.rotateLeft(c, 18) + b ^ a)) << 16 << 16) ^ (c & 0xffffffffL);
    }

    /**
     * Token splitter over the reversed input: boundary where the mixed value & 5 == 0.
     */
    public List<String> splitTokensByMask(String s) {
        // Characters are read from the end of the first min(length, 64) back to the start. b and c
        // carry across characters.
        int reverseBytes = Integer.reverseBytes(seed);
        int c = 978497506;
        int b = reverseBytes ^ 0x3a52afe2;

        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(lim - 1 - i);

            int d = c ^ seed;
            int z;
            if (d - b != 17) {
                // d ^ d - d is d ^ 0, so z is d + (lowestOneBit(seed) ^ b).
                z = (d ^ d - d) + (Integer.lowestOneBit(seed) ^ b);
            } else {
                z = d << (c & 0x1f);
            }

            // The character enters twice: added to c before the multiply, and as a rotate distance
            // when b is updated.
            int e = b - Integer.rotateLeft(c, b & 0x1f) + (c + ch) * 249;
            c = e * e + (e >> (seed & 0x1f));
            b = e - ((z >> (e & 0x1f)) - Integer.rotateLeft(e, ch & 0x1f));

            cur.append(ch);

            // Mask 5 tests bits 0 and 2, so a token closes only when both are zero.
            if (((Integer.rotateLeft(c, 18) - b ^ z) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public long hashMatrixAlt(int[][] m) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 978497220;
        int b = reverseBytes ^ 0x3a52aec4;

        // Same 16 by 16 bounds and null-row skipping as hashMatrix.
        int n = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int k = Math.min(row.length, 16);

            for (int j = 0; j < k; j++) {
                int v = m[i][j];

                b += Integer.lowestOneBit(c) ^ b;

                int t = c - ((b ^ b) - (a + a));

                // Shift binds tighter than &, so the selector is (t >> (seed & 0x1f)) & 3. The
                // default branch covers 2 and 3.
                switch (t >> (seed & 0x1f) & 3) {
                    case 0:
                        a -= (seed ^ t) + (b + t) * 785;
                        break;
                    case 1: {
                        int r = Integer.rotateRight(t, t & 0x1f);
                        a -= r;
                        break;
                    }
                    default:
                        b += Integer.reverse(t) ^ t;
                        break;
                }

                a ^= (t ^ Integer.reverse(t));
                int d = seed * b;
                // The cell value v enters only here, through (v | d) ^ (d & 0x2c9).
                c = d - (((v | d) ^ d & 0x2c9) + Integer.rotateRight(d, d & 0x1f));
            }
        }

        // The upper half is rotateLeft(c, 23) ^ a ^ b, and the lower half is c, zero-extended.
        return (((long) (Integer.rotateLeft(c, 23) ^ a ^ b)) << 16 << 16) ^ (c & 0xffffffffL);
    }

    /**
     * Generates up to 64 longs (n clamped to 0..64); empty for n <= 0.
     */
    public List<Long> generateLongs(int n) {
        // q starts from seed ^ n, so the values depend on the requested count. b and q carry from
        // one element to the next.
        int q = seed ^ n;
        int b = Integer.reverseBytes(q) ^ 0x3a52afeb;

        List<Long> out = new ArrayList<>();
        // Negative n gives an empty list, and values above 64 are capped at 64.
        int lim = Math.min(64, Math.max(0, n));

        for (int i = 0; i < lim; i++) {
            int d = b ^ Integer.rotateRight(q, i & 0x1f);
            int e = q - (0x3a52afeb ^ q);
            // 1956995030 is twice the constant used below.
            int f = d - ((e ^ i) + 1956995030);
            b = f - (Integer.rotateLeft(f, seed & 0x1f) + Integer.rotateRight(f, seed & 0x1f));
            q = e + (Integer.rotateLeft(b, b & 0x1f) + (e >>> 11)) ^ b << 11;

            int key = Integer.rotateLeft(978497515, 24) ^ q ^ b;
            // The shifts push key's sign extension out and place its bits in the upper 32 bits.
            // The lower 32 bits are the constant, zero-extended, so every element shares the same
            // low half.
            long key64 = ((long) key << 16) << 16 ^ (978497515 & 0xffffffffL);
            out.add(key64);
        }

        return out;
    }
}
