/*
 * Turns ints, longs, bytes, doubles, strings, string arrays, maps and 2D int arrays into
 * repeatable mixed values, all driven by the public seed field and fixed constants. Nearly every
 * method works the same way: it clamps the input length, starts a few local int registers from
 * seed, pushes each element through add, xor, shift and rotate steps while carrying the registers
 * forward, and builds its output from a final rotate-and-xor. No method writes a field, so calls
 * are independent and may run in any order. Null inputs are read as empty rather than failing.
 */
package app.hash23;

import app.hash9.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A deterministic mixer for ints, longs, strings, and simple collections.
 */
public final class MixHasher6 {
    /**
     * Every method reads this as part of its starting state. It is public and mutable, so two
     * calls with the same input agree only if seed is unchanged between them.
     */
    public int seed = 395180;
    public final long salt;

    public MixHasher6() {
        salt = 745364991L;
    }

    /**
     * Mixes integers.
     */
    public int[] mixInts(int[] values) {
        // The registers a, b and c carry over from element to element, so out[i] depends on every
        // earlier value as well as on values[i]. Reordering the input changes the later outputs.
        int a = seed;
        int b = 745365170;
        int c = Integer.reverseBytes(a) ^ 0x2c6d5eb2;
        // At most 32 elements are mixed. A null array gives an empty result, and a 40-element
        // array gives 32 outputs taken from its first 32 entries.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = v & 31;
            c += (b >> shift) - Integer.rotateLeft(a, a & 31);
            // & binds tighter than ^, so the added term is (c | b) ^ (c & 0x1de).
            int d = b + ((c | b) ^ c & 0x1de);
            b = d ^ c + d + (a - c);
            int e = a | b;
            // The two low bits of a mixed value choose one of four update paths, so the register
            // that changes differs from element to element.
            switch ((a & 0x22e ^ e) & 3) {
                case 0 -> {
                    c = Integer.rotateLeft(a, seed & 31);
                    c += a & 0x55 ^ e;
                }
                case 1 -> c += b - a;
                case 2 -> c -= b + a + (v ^ c);
                default -> b ^= v + c ^ Integer.rotateRight(c, shift);
            }

            // Three fixed passes, each feeding the updated a into the next update of b.
            for (int k = 0; k < 3; k++) {
                a += c - seed + (b << (c & 31));
                b -= ((a | k) ^ a & 0x2d5) + Integer.rotateRight(c, k & 31);
            }

            a ^= b - a - (seed + c) * 403;
            // + binds tighter than ^, so the output is (rotateLeft(b, 1) + c) ^ a.
            out[i] = Integer.rotateLeft(b, 1) + c ^ a;
        }
        return out;
    }

    /**
     * Splits a string into chunks.
     */
    public List<String> chunkString(String input) {
        int a = seed;
        int b = 745365824;
        int c = Integer.bitCount(a) ^ 0x2c6d6140;
        // A null input is read as the empty string, and an empty string returns an empty list.
        String s = input == null ? "" : input;
        // Only the first 64 characters are read. Joining the returned chunks gives exactly
        // s.substring(0, n), so a 100-character input comes back as its first 64 characters.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int diff = a - a;
            int d;
            // The registers here are updated without reading ch, so the split positions depend on
            // seed and the character index, not on the text.
            if (seed + b <= diff) {
                d = b + diff * b;
            } else {
                d = b ^ (diff + c) * 221;
            }
            int e = (diff << (d & 31)) - Integer.rotateRight(d, c & 31);
            a = e + (e + d ^ (seed ^ e));
            b = d - ((c ^ d) + (d + d));

            cur.append(ch);
            // A chunk closes whenever bits 1 and 2 of the mixed value are both zero (the & 6
            // test). A chunk is emitted only after at least one character has been appended, so no
            // empty strings are produced.
            if (((Integer.rotateLeft(b, 30) + c ^ a) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the final partial chunk so that no character read is lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes a byte array with a key.
     */
    public byte[] mixBytes(byte[] data, int key) {
        // The key is folded into the starting state, so the same data under two keys gives
        // different bytes.
        int a = key ^ seed;
        int b = 745365441;
        int c = Integer.bitCount(a) ^ 0x2c6d5fc1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // (b | b) equals b and & binds tighter than ^, so b loses (b ^ (b & 0x37a)) + (a - b).
            b -= ((b | b) ^ b & 0x37a) + (a - b);
            int d = a - Integer.rotateLeft(c, a & 31);
            // For any positive c, clearing its lowest set bit gives a smaller number, so the test
            // fails. For example, c = 12 gives 4 ^ 12 = 8, which is not greater than 12, so the
            // else branch runs.
            if ((Integer.lowestOneBit(c) ^ c) > c) {
                d ^= (d | c) ^ d & 0x1fd;
                b = d - d + (c >> (c & 31));
            } else {
                c = b - d;
            }
            // v is a signed byte, so 0xFF enters the arithmetic as -1, not 255.
            c -= (d + v) * 355 + (v + c);
            a = (c ^ b) + Integer.rotateLeft(c, b & 31);
            // The byte cast keeps only the low 8 bits of the mixed int. The output always has the
            // same length as the clamped input.
            out[i] = (byte) (Integer.rotateLeft(b, 17) - c ^ a);
        }
        return out;
    }

    /**
     * Buckets characters into seven slots.
     */
    public int[] bucketChars(String input) {
        int a = seed;
        int b = 745365155;
        int c = Integer.reverseBytes(a) ^ 0x2c6d5ea3;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        // Seven counters. Each processed character adds 1 to 4 to one of them, so the counts sum
        // to between n and 4n, for example 10 to 40 for a 10-character string.
        int[] counts = new int[7];

        for (int i = 0; i < n; i++) {
            // Reads the clamped prefix from last to first, so "abc" is visited as c, b, a.
            char ch = s.charAt(n - 1 - i);
            int d = c - (Integer.rotateRight(a, c & 31) - (Integer.reverse(b) ^ b));
            int shift = ch & 31;
            c = d - Integer.rotateLeft(d, shift);
            b ^= a >>> shift ^ c * c;
            // Runs exactly once, because t starts at 1.
            for (int t = 1; t > 0; t--) {
                a += b ^ ch;
                b ^= (seed | c) ^ c & 0x39d;
            }

            // Masking with 0x7fffffff clears the sign bit so the remainder lies in 0..6. The
            // weight (c & 3) + 1 lies in 1..4.
            counts[((Integer.rotateLeft(b, 30) + c ^ a) & 0x7fffffff) % 7] += (c & 3) + 1;
        }

        return counts;
    }

    /**
     * Combines two ints into one.
     */
    public int mixPair(int x, int y) {
        // x and y first meet only through their xor, but the loop below reads x on its own, so the
        // order of the arguments matters from there on.
        int c = y ^ x ^ seed;
        int d = Integer.bitCount(c) ^ 0x2c6d610b;
        int e = c - (c ^ seed ^ c >> 11);
        // * and - bind tighter than ^, so f starts as the constant xor (e * d - (e + d)).
        int f = 0x2c6d610b ^ e * d - (e + d);
        int g = (d >>> (d & 31)) - Integer.rotateRight(d, seed & 31);

        // Two passes. The shift k & 31 is 0, then 1.
        for (int k = 0; k < 2; k++) {
            f -= (g | x) ^ g & 0x102 ^ Integer.rotateLeft(g, d & 31);
            d += f >>> (k & 31);
        }

        int rounds = 4;
        // The body runs four times: rounds is 4, 3, 2 and 1 on entry, and the pre-decrement to 0
        // ends the loop.
        do {
            if ((g + d) * 663 != g) {
                f ^= seed ^ d;
            } else {
                g = f - f;
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(f, 24) ^ g ^ d;
    }

    /**
     * Returns the last index whose mixed state matches the target, or -1.
     */
    public int findIndex(int[] values, int target) {
        // target is mixed into the starting state, so the same values checked against another
        // target follow a different sequence.
        int a = seed ^ target;
        int b = 745364997;
        int c = Integer.reverseBytes(a) ^ 0x2c6d5e05;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when values is null, is empty, or has no element that matches.
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Three passes that stir c and b before the element value v is used.
            for (int k = 0; k < 3; k++) {
                c -= a * a ^ c - seed;
                b -= c ^ b;
            }

            int d = b - ((b | seed) ^ b & 0x315);
            c -= (d | c) ^ d & 0x1c5;
            int e = d - v * d;
            b = e ^ (e ^ seed ^ ((c | a) ^ c & 0x389));

            // A later match overwrites an earlier one, so the result is the last matching index.
            // The loop never stops early, so all elements, up to 32, are always mixed.
            if ((Integer.rotateLeft(b, 25) ^ a ^ c) == target) found = i;
        }
        return found;
    }

    /**
     * Scrambles a value with several bit operations.
     */
    public int scramble(int v) {
        int a = seed ^ v;
        Integer.reverseBytes(a);
        int b = seed ^ a;
        int c = a + b;
        // * binds tighter than +, so d is the constant minus (c * 935 + (bitCount(constant) ^ b)).
        int d = 745365455 - (c * 935 + (Integer.bitCount(745365455) ^ b));
        // Read as (b * v) & 3. The low two bits of the wrapped product choose the branch.
        switch (b * v & 3) {
            case 0 -> {
                b ^= d;
                b += d << (v & 31);
            }
            case 1 -> a ^= d >> (v & 31);
            case 2 -> a ^= (a >> (b & 31)) + a * v;
            default -> b += c - Integer.rotateLeft(b, d & 31);
        }

        int e = a - (a * v + (a + b));
        int f;
        // (b | e) ^ (b & 0x395) is compared with v as a signed int, so negative values of v change
        // which branch is taken.
        if (((b | e) ^ b & 0x395) > v) {
            b ^= v * b ^ (Integer.reverse(d) ^ e);
            f = e + ((b + e) * 919 + Integer.rotateRight(b, b & 31));
        } else {
            f = e ^ d * e + (b + b) * 797;
        }
        // Read as (rotateLeft(d, 6) - b) ^ f.
        return Integer.rotateLeft(d, 6) - b ^ f;
    }

    /**
     * Folds longs into a single long.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2c6d5e78;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the 64-bit value into 32 bits by xoring its two halves. For example, v =
            // 0x0000000100000002 gives x = 3.
            int x = (int) (v ^ v >>> 32);

            for (int k = 3; k > 0; k--) {
                Integer.rotateRight(a, x & 31);
                b = (Integer.lowestOneBit(k - 1) ^ 0x2c6d5e78) + (k + 745365111) * 139;
            }
            // Uses the b left by the inner loop together with a rotation of a by x's low five
            // bits.
            int d = b - Integer.rotateRight(a, x & 31);
            int e = d ^ ((seed | d) ^ d & 0x37d);
            switch (745365112 * x & 3) {
                case 0 -> e = (e | a) ^ a & 0x2c7;
                case 1 -> a -= e - 745365112;
                case 2 -> e = (e & 0x262 ^ (e | e)) + ((0x2c6d5e78 | x) ^ 0x68);
                case 3 -> a -= ((e | a) ^ e & 0x4c) + (e + a) * 625;
                default -> e += a + 745365112;
            }
            // * binds tighter than +, so e is reduced by (reverseBytes(x) ^ a) + e * 745365112.
            b = e - ((Integer.reverseBytes(x) ^ a) + e * 745365112);
        }
        // The shift binds tighter than &, and & tighter than ^. The high 32 bits are therefore
        // (rotateLeft(745365112, 23) - b) ^ a, and the low 32 bits are 745365112 taken as
        // unsigned.
        return (long) (Integer.rotateLeft(745365112, 23) - b ^ a) << 32 ^ 745365112 & 0xffffffffL;
    }

    /**
     * Counts tokens and appends a small hash.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = seed;
        int b = 745365105;
        int c = Integer.reverseBytes(a) ^ 0x2c6d5e71;
        // At most 32 tokens are counted. A null array returns an empty map.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token hashes as 0 and gives an empty base below instead of throwing.
            int h = t == null ? 0 : t.hashCode();
            int d = b ^ ((a | a) ^ a & 0xf0);
            b = d ^ d << (d & 31);
            int e = Integer.reverseBytes(h) ^ b;
            int f = e + a * seed;
            // A signed comparison between the mixed c and f picks one of two updates.
            if ((c ^ seed) < f) {
                f ^= b >>> (f & 31);
                c ^= seed * c - (f - b);
            } else {
                b = c & 0x12f ^ (c | c);
            }
            c -= h;
            a = f + (c + f + (Integer.highestOneBit(f) ^ f));
            // Three passes that rotate a right by 2, then 1, then 0.
            for (int k = 3; k > 0; k--) {
                b ^= (a + b) * 719;
                int rot = Integer.rotateRight(a, (k - 1) & 31);
                a = ((seed | c) ^ c & 0x109) + rot;
            }
            // Tokens are trimmed before they become keys, so "cat" and " cat " share a base,
            // though the suffix can still keep them apart.
            String base = t == null ? "" : t.trim();
            // The suffix is the mixed value masked to 0..31 and written in lowercase hex as one or
            // two digits. For example, 26 gives "1a", so "cat" becomes the key "cat1a". The state
            // moves on with each token, so equal tokens at different positions can get different
            // suffixes and be counted separately.
            String key = base + Integer.toHexString((Integer.rotateLeft(b, 21) ^ a ^ c) & 0x1f);
            Integer prev = out.get(key);
            // LinkedHashMap keeps keys in first-seen order. A repeated key has its count raised by
            // one.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Splits a string into chunks and returns them as an array.
     */
    public String[] splitWords(String input) {
        int a = seed;
        int b = 745365794;
        int c = Integer.bitCount(a) ^ 0x2c6d6122;
        String s = input == null ? "" : input;
        // Only the first 64 characters are read. Joining the returned words gives exactly that
        // prefix.
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int shift = a & 31;
            int d = b - Integer.rotateRight(b, shift);
            // Four inner passes. Each chooses between two updates by comparing d - c with a as
            // signed ints, so the choice can change on wraparound.
            for (int k = 4; k > 0; k--) {
                if (d - c < a) {
                    d -= Integer.rotateLeft(c, ch & 31) ^ (a + a) * 81;
                } else {
                    d += (d << shift) - seed * a;
                }
            }
            int e = a ^ seed * a;
            c -= Integer.lowestOneBit(d) ^ e;
            a = e ^ ((seed | e) ^ e & 0x110) - (d - e);
            b = d - (c >> (c & 31));

            cur.append(ch);
            // Only bit 2 is tested, so a word ends whenever that bit of the mixed value is zero.
            if (((Integer.rotateLeft(b, 14) + c ^ a) & 4) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        // A null or empty input returns a zero-length array, not null.
        return words.toArray(new String[0]);
    }

    /**
     * Scales an array of doubles by a keyed value.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = 745365120;
        int c = Integer.bitCount(a) ^ 0x2c6d5e80;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. The high word,
            // which holds the sign and exponent, is dropped.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int d = a ^ a >> (b & 31);
            // Two passes. d stays fixed while b, or c, is updated.
            for (int k = 2; k > 0; k--) {
                if (d * d != c) {
                    b -= ((b | d) ^ b & 0x18e) - Integer.rotateRight(c, d & 31);
                } else {
                    c += b ^ b;
                }
            }

            a = (c + bits) * 9;
            int e = c + seed - ((c | b) ^ b & 0x324);

            // (a + seed) * 453 wraps on overflow, so the test is on the wrapped product.
            if ((a + seed) * 453 >= 4) {
                c = e - (a + b - ((seed | e) ^ e & 0x376));
                a += bits + a;
            } else {
                c = Integer.rotateLeft(e, e & 31);
            }

            // The multiplier (masked value + 1) lies in 1..128, and the divisor |c| + 1 is at
            // least 1, so each input is scaled by a positive finite factor. A 0.0 input stays 0.0
            // and NaN stays NaN. c is widened before abs, so Integer.MIN_VALUE gives 2147483648.0.
            // For example, a masked value of 7 and c = -3 give the factor 8 / 4 = 2.
            out[i] = values[i] * (((Integer.rotateLeft(b, 25) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Mixes integers with an alternate path.
     */
    public int[] mixIntsReversed(int[] values) {
        int a = seed;
        int b = 745365717;
        int c = Integer.reverse(a) ^ 0x2c6d60d5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // * binds tighter than +: d is (seed + a) * 77 plus b rotated by c's low five bits.
            int d = (seed + a) * 77 + Integer.rotateLeft(b, c & 31);

            for (int k = 2; k > 0; k--) {
                // c * d is a wrapped product, so the branch depends on overflow as well as on
                // size.
                if (c * d <= d) {
                    c ^= a * c - (c + v);
                } else {
                    c -= c * (k - 1);
                }
            }

            c += (a | a) ^ a & 0x1cd;
            // & binds tighter than ^, so the last term is lowestOneBit(v) ^ c, and it is
            // subtracted inside the outer difference.
            b = d - ((Integer.reverseBytes(d) ^ d) - (Integer.lowestOneBit(v) ^ c));
            // Read as (rotateLeft(b, 22) - c) ^ a.
            out[i] = Integer.rotateLeft(b, 22) - c ^ a;
        }
        return out;
    }

    /**
     * Folds longs using a different scheme.
     */
    public long foldLongsAlt(long[] values) {
        int a = seed;
        int b = 745365698;
        int c = Integer.reverse(a) ^ 0x2c6d60c2;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the long to 32 bits by xoring its high and low halves.
            int x = (int) (v ^ v >>> 32);

            int d = c - (b + c ^ (Integer.highestOneBit(c) ^ c));
            int e = (a | seed) ^ a & 0x4e;
            c = d ^ ((e + seed) * 923 ^ d + seed);
            int f = a + c;
            b = (e + seed) * 643 + c * seed + f * 519;

            // (seed + c) * 93 is computed with int wraparound before it is compared with 10.
            if ((seed + c) * 93 != 10) {
                b += f + (c + b) * 707;
                a -= (a ^ b) - Integer.rotateLeft(c, x & 31);
            } else {
                c ^= (b + a) * 481;
            }
        }
        // The high 32 bits are (rotateLeft(b, 18) + c) ^ a and the low 32 bits are b taken as
        // unsigned.
        return (long) (Integer.rotateLeft(b, 18) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Prefixes map keys and appends a hash suffix to each.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = 745365700;
        int c = Integer.reverse(a) ^ 0x2c6d60c4;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix is read as empty. Output entries
        // follow the iteration order of in.
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            a -= (c | b) ^ c & 0xcd ^ (a + c) * 665;
            // Three passes. Each chooses, by a signed test of a ^ seed against 19, whether a
            // absorbs the key hash h or c is stirred.
            for (int k = 0; k < 3; k++) {
                if ((a ^ seed) >= 19) {
                    a = (a + h) * 31 + (seed + c) * 537;
                } else {
                    c -= c ^ b ^ (c + k) * 319;
                }
            }
            int d = (seed | c) ^ c & 0x81;
            int shift = c & 31;
            b = d + Integer.rotateLeft(c, shift) - Integer.rotateRight(c, shift);
            // The new key is prefix + original key + the full mixed int in lowercase hex. A
            // negative mix always gives 8 digits, for example -1 gives "ffffffff". If two entries
            // produce the same new key, the later one replaces the earlier. Null values are stored
            // as "null".
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(b, 8) ^ a ^ c), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Finds a mixed gcd of two values.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = 745365860;
        int c = Integer.reverseBytes(a) ^ 0x2c6d6164;
        // Read as a - (c - a). Any overflow wraps.
        int d = a - (c - a);

        for (int k = 0; k < 3; k++) {
            // Each pass multiplies c by the constant and xors the product back into c, with int
            // wraparound.
            c ^= c * 745365860;
        }

        int e = d - ((0x2c6d6164 | c) ^ 4) ^ seed;
        for (int k = 0; k < 2; k++) {
            c = c - seed + (b + seed);
            b += seed ^ c;
        }

        int f = e + (b + b ^ (b ^ c));
        // Both operands are at least 1. Each number is widened to long before abs, so x =
        // Integer.MIN_VALUE gives 2147483648, and then the low byte of f plus 1 is added.
        long m = Math.abs((long) x) + (f & 0xff) + 1L;
        long r = Math.abs((long) y) + (b & 0xff) + 1L;
        // Euclid's algorithm leaves the gcd in m. For example, m = 12 and r = 18 step through (18,
        // 12), (12, 6) and (6, 0), ending with m = 6.
        while (r != 0) {
            long t = m % r;
            m = r;
            r = t;
        }
        // The int f ^ (rotateLeft(b, 6) - c) is sign-extended to long before the xor, so a
        // negative mix also flips the gcd's high 32 bits.
        return m ^ (f ^ Integer.rotateLeft(b, 6) - c);
    }

    /**
     * Builds a list of up to 64 mixed longs.
     */
    public List<Long> listLongs(int total) {
        // The unclamped total is mixed into a, so totals of 64 and 70 give lists of the same
        // length but with different values.
        int a = seed ^ total;
        int b = 745365691;
        int c = Integer.bitCount(a) ^ 0x2c6d60bb;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64. A negative total returns an empty list, and 100 returns 64 entries.
        int count = Math.min(64, Math.max(0, total));

        for (int i = 0; i < count; i++) {
            int d = b + (c + c) * 585;
            a -= (seed | c) ^ c & 0x16a ^ ((a | a) ^ a & 0x299);
            b = (d ^ ((d | a) ^ d & 0x253)) - (c + a);
            for (int k = 4; k > 0; k--) {
                // Compares a rotation of a with a itself as signed ints to pick one of two updates
                // per pass.
                if (Integer.rotateLeft(a, k & 31) >= a) {
                    b -= (a | b) ^ a & 0x1bf ^ seed + c;
                } else {
                    a = a * k + (Integer.highestOneBit(k) ^ c);
                }
            }
            switch (((c | a) ^ c & 0x1ce) & 3) {
                case 0 -> c += (Integer.reverse(seed) ^ c) - (Integer.highestOneBit(a) ^ a);
                case 1 -> b = (b | a) ^ a & 0x22b ^ ((seed | a) ^ a & 0x18a);
                case 2 -> a -= (b + b) * 935;
                case 3 -> c ^= (b + b) * 127;
                default -> c = b >> (b & 31);
            }
            // The high half is (rotateLeft(b, 20) - c) ^ a and the low half is b taken as
            // unsigned.
            out.add((long) (Integer.rotateLeft(b, 20) - c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes a string with a key and several rounds.
     */
    public int mixString(String input, int key) {
        // The key enters the starting state alongside seed.
        int a = key ^ seed;
        int b = 745365834;
        int c = Integer.reverseBytes(a) ^ 0x2c6d614a;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // ch widens to its UTF-16 code unit, so every character changes d through both the
            // subtraction and the xor.
            int d = (seed + b) * 201 - (a - ch + (b + b)) * c + (b ^ ch);

            // Four passes. The branch is chosen by a signed comparison of the wrapped sum d + b
            // with c.
            for (int k = 0; k < 4; k++) {
                if (d + b > c) {
                    c += c - ch + (b + c);
                } else {
                    c ^= ((seed | b) ^ b & 0x136) + c * b;
                }
            }
            a = ((d + b) * 813 ^ (c + c) * 805) + d;
            c -= (Integer.reverse(ch) ^ a) - ((b | c) ^ b & 0x24a);

            // Runs exactly once.
            for (int k = 1; k > 0; k--) {
                c -= c + a;
                b -= (b >> (c & 31)) - (b << (a & 31));
            }
        }

        // Read as (rotateLeft(b, 2) + c) ^ a.
        return Integer.rotateLeft(b, 2) + c ^ a;
    }

    /**
     * Mixes bytes with a key and rounds.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int a = key ^ seed;
        int b = 745365520;
        int c = Integer.bitCount(a) ^ 0x2c6d6010;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int d = c - (seed * b ^ c - seed);
            // & binds tighter than ^, so the first term is (a | b) ^ (a & 3). The sign-extended
            // byte v is subtracted along with b.
            b = ((a | b) ^ a & 3) - (b + v);

            // Three passes, each multiplying b by seed and adding the product to b, with
            // wraparound.
            for (int k = 3; k > 0; k--) {
                b += seed * b;
                d ^= Integer.reverse(a) ^ d;
            }

            a += (a + d) * 525;
            int e = d & 0x1bd ^ (d | d);
            // Runs exactly once, with k = 1.
            for (int k = 1; k > 0; k--) {
                if (a * a >= k - 1) {
                    b += a * b - (a ^ b);
                } else {
                    e += (e | b) ^ e & 0x14e;
                }
            }
            int f = v + b;
            // * binds tighter than + and ^, so c becomes e ^ (f * 857 + f * 933).
            c = e ^ f * 857 + f * 933;
            // The byte cast keeps the low 8 bits of (rotateLeft(b, 2) - c) ^ a.
            out[i] = (byte) (Integer.rotateLeft(b, 2) - c ^ a);
        }
        return out;
    }

    /**
     * Splits a string into chunks using a different bit mask.
     */
    public List<String> chunkStringReverse(String input) {
        int a = seed;
        int b = 745365959;
        int c = Integer.reverseBytes(a) ^ 0x2c6d61c7;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters backwards, so the chunks hold reversed text. For
            // "abc", the joined chunks spell "cba".
            char ch = s.charAt(n - 1 - i);
            int d = a + Integer.rotateLeft(c, seed & 31);
            a = d - (Integer.lowestOneBit(ch) ^ d ^ (c ^ b));
            // The low two bits of c rotated by itself choose the update. A selector of 3 leaves
            // the registers unchanged for this character.
            switch (Integer.rotateLeft(c, c & 31) & 3) {
                case 0 -> a = c - seed - (b - ch);
                case 1 -> b = a - b - (b - ch);
                case 2 -> a -= c ^ Integer.bitCount(seed);
                case 3 -> { }
                default -> a += (seed ^ a) + (b - a);
            }
            // A fresh four-slot array per character, folded into b in index order by the loop
            // below.
            int[] parts = new int[4];
            int e = a * ch ^ b * seed;
            parts[0] = b >>> (seed & 31);
            parts[1] = seed ^ e;
            parts[2] = e * e;
            parts[3] = (a | ch) ^ a & 0x36b;
            for (int k = 0; k < 4; k++) {
                b = b & 0x13f ^ (parts[k] | b);
            }
            b ^= ((b | ch) ^ b & 0x187) - (e - a);
            c = e ^ b << (e & 31);
            cur.append(ch);
            // A chunk closes only when the three low bits of the mixed value are all zero.
            if (((Integer.rotateLeft(b, 13) + c ^ a) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes a single int value.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 745365985;
        int c = reverseBytes ^ 0x2c6d61e1;

        // + binds tighter than &, so the selector is (seed + a) & 3. The values 2 and 3 both take
        // the default branch.
        switch (seed + a & 3) {
            case 0 ->
                b = 745365985 + (Integer.bitCount(c) ^ a);
            case 1 ->
                c += (c >>> (c & 31)) - reverseBytes;
            default ->
                c >>>= c & 31;
        }
        int d = c + ((c | c) ^ c & 0x32f);
        // x's low five bits set the unsigned shift of d, so the same x always shifts d by the same
        // amount.
        int e = (d >>> (x & 31)) + ((a | b) ^ b & 0x21);
        int f = d - (b + d);
        int g = (x + e) * 333 ^ b;
        int h = e + (((e | f) ^ e & 0x1a1) - seed * g);
        // Read as (rotateLeft(g, 17) - f) ^ h.
        return Integer.rotateLeft(g, 17) - f ^ h;
    }

    /**
     * Splits a string into chunks with another size rule.
     */
    public List<String> chunkStringStep(String input) {
        int a = seed;
        int b = 745365339;
        int c = Integer.reverse(a) ^ 0x2c6d5f5b;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters last to first, so the joined chunks give that prefix
            // reversed.
            char ch = s.charAt(n - 1 - i);
            int d = b - (a ^ a);
            // Three passes of the same update on c.
            for (int k = 0; k < 3; k++) {
                c = (c ^ a) - (d - seed);
            }
            c ^= d + c;
            b = Integer.rotateRight(a, seed & 31) + ((c | seed) ^ c & 0x2a3);

            cur.append(ch);
            // The registers here are updated without reading ch, so boundaries depend on seed and
            // position, not on the text. A chunk closes when bits 1 and 2 are both zero.
            if (((Integer.rotateLeft(b, 2) ^ a ^ c) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Buckets characters into nine slots.
     */
    public int[] bucketCharsNine(String input) {
        int a = seed;
        int b = 745365456;
        int c = Integer.reverseBytes(a) ^ 0x2c6d5fd0;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        // Nine counters. Each character adds 1 to 4 to one of them.
        int[] bins = new int[9];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Four passes over b. Read with precedence, the update is b ^ (a - c - (a >>> (b &
            // 31))) ^ (bitCount(c) ^ c).
            for (int k = 0; k < 4; k++) {
                b = b ^ a - c - (a >>> (b & 31)) ^ (Integer.bitCount(c) ^ c);
            }
            int d = ((c | a) ^ c & 0x3cf) - (b ^ c);
            // Compares d - seed with the character's code unit. c is replaced only on an exact
            // match; otherwise a is rotated.
            if (d - seed == ch) {
                c = d ^ seed;
            } else {
                a = Integer.rotateLeft(a, c & 31);
            }
            int e = a - (d * c - seed * a);
            b = e ^ c;
            a = e ^ Integer.rotateLeft(c, c & 31);
            // Clearing the sign bit keeps the index in 0..8.
            bins[((Integer.rotateLeft(b, 17) ^ a ^ c) & 0x7fffffff) % 9] += (c & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts tokens plus a simple hash suffix.
     */
    public Map<String, Integer> countTokensHashed(String[] tokens) {
        int a = seed;
        int b = 745365589;
        int c = Integer.reverseBytes(a) ^ 0x2c6d6055;
        // At most 32 tokens are counted. A null array gives an empty map.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            if (t != null) {
                t.hashCode();
            }
            // Two passes. Each picks its update from a signed comparison involving a and the pass
            // index k.
            for (int k = 0; k < 2; k++) {
                if (((a | k) ^ a & 0x183) > a) {
                    b ^= Integer.rotateLeft(a, seed & 31) - (Integer.bitCount(seed) ^ b);
                } else {
                    b -= ((a | seed) ^ a & 0x3da) + (seed + c);
                }
            }
            int d = seed * a;
            c = Integer.rotateLeft(c, b & 31) ^ d;
            int e = b - ((Integer.bitCount(c) ^ a) - (Integer.reverseBytes(b) ^ a));
            b = e ^ e << (c & 31);
            for (int k = 1; k > 0; k--) {
                Integer.rotateLeft(c, a & 31);
                b = (seed | c) ^ c & 0x383;
            }
            int f = a - (Integer.bitCount(a) ^ a);
            a = f + ((c ^ f) + (f + f) * 581);
            // The key is the trimmed token, or "" for null, plus the mixed value masked to 0..31
            // in hex. The state moves on with each token, so the same token can receive different
            // suffixes at different positions.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(b, 17) ^ a ^ c) & 0x1f);
            Integer prev = counts.get(key);
            // A repeated key has its count raised by one. Keys stay in first-seen order.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Mixes a pair of ints.
     */
    public int mixIntPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = 745365815;
        int c = Integer.bitCount(a) ^ 0x2c6d6137;
        // Only x's highest set bit enters here. For x = 100 that is 64.
        int d = Integer.highestOneBit(x) ^ c ^ a;
        int e = c - c * c;
        // True for d from 0 up to the point where adding the constant overflows. False for any
        // negative d, and for d large enough that the sum wraps negative.
        if (d + 745365815 >= 745365815) {
            e += e + d;
            d ^= (e + 745365815) * 751;
        } else {
            b = 745365815 + (((e | d) ^ e & 0x206) + (e - seed));
        }
        // Read as b - (b + d), so with no overflow f equals -d.
        int f = b - (b + d);
        for (int k = 2; k > 0; k--) {
            f += d * e ^ (e ^ e);
            e -= (Integer.lowestOneBit(k) ^ f) - Integer.rotateLeft(d, seed & 31);
        }
        // Combines d, f rotated left by 20, and e with xor.
        return d ^ Integer.rotateLeft(f, 20) ^ e;
    }

    /**
     * Mixes a string with a rotating key.
     */
    public int mixStringSeed(String input, int seed2) {
        // The caller's seed2 and the field seed are combined, so either one changes the whole
        // result.
        int a = seed2 ^ seed;
        int b = 745365351;
        int c = Integer.bitCount(a) ^ 0x2c6d5f67;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            a ^= c;
            c -= (a | b) ^ a & 0x2ef;
            // b is xored with a shifted right by the character's low five bits, then rotated by
            // c's low five bits.
            b = Integer.rotateLeft(b ^ a >>> (ch & 31), c & 31);
            // Two passes. Each recomputes c from b, shifted unsigned by k, and from a ^ k.
            for (int k = 0; k < 2; k++) {
                c = (b >>> (k & 31)) + (a ^ k);
            }
        }
        // Combines rotateLeft(b, 2), a and c with xor.
        return Integer.rotateLeft(b, 2) ^ a ^ c;
    }

    /**
     * Prefixes map keys with an alternate hashing scheme.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
        int a = seed;
        Integer.reverseBytes(a);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        // A null prefix is read as empty. A null map has already returned an empty map.
        String p = prefix == null ? "" : prefix;
        int b = 745365479;
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // c is recomputed from b for each entry, while a and b carry over, so each suffix
            // depends on all earlier keys in iteration order.
            int c = b + b;
            int d = a - (a + a ^ ((seed | c) ^ c & 0x147));
            // Four passes that fold the key hash h and the pass index k into b.
            for (int k = 0; k < 4; k++) {
                int e = b + ((c | h) ^ c & 0x194);
                b = e ^ ((e | k) ^ e & 0x1a4);
            }
            a = d + ((h | c) ^ c & 0x1f8 ^ d * c);
            // Appends rotateLeft(b, 25) ^ a ^ c in lowercase hex. Colliding new keys keep the
            // later entry.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(b, 25) ^ a ^ c), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds longs from a count and returns a list.
     */
    public List<Long> buildLongs(int total) {
        int a = seed ^ total;
        int b = 745365387;
        int c = Integer.bitCount(a) ^ 0x2c6d5f8b;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64, while the unclamped total has already been mixed into a.
        int count = Math.min(64, Math.max(0, total));

        for (int i = 0; i < count; i++) {
            // Runs exactly once, with j = 1, so j - 1 is 0 on the only pass.
            for (int j = 1; j > 0; j--) {
                c -= (b | a) ^ a & 0x1bf ^ a - b;
                b = Integer.lowestOneBit(j - 1) ^ c ^ c * (j - 1);
            }
            int[] parts = new int[2];
            // The position i enters the mix through its bit count here and through parts[1] = a -
            // i below.
            int d = Integer.bitCount(i) ^ c;
            int shift = c & 31;
            int e = a - (d - (b << shift));
            int f = Integer.rotateRight(c, shift) - (c + e);
            // Read as c ^ (reverse(c) ^ c), so c becomes the bit reversal of its previous value.
            c ^= Integer.reverse(c) ^ c;
            b = f ^ Integer.rotateRight(c, c & 31);
            a = c >> (e & 31);
            parts[0] = (b + a) * 741;
            parts[1] = a - i;
            for (int k = 0; k < 2; k++) {
                b += parts[k];
            }

            // The high half is (rotateLeft(b, 4) - c) ^ a and the low half is b taken as unsigned.
            out.add((long) (Integer.rotateLeft(b, 4) - c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds a 2D int array into a long.
     */
    public long foldMatrix(int[][] values) {
        int a = seed;
        int b = 745365328;
        int c = Integer.reverse(a) ^ 0x2c6d5f50;
        // At most 16 rows, and at most 16 columns per row, are mixed. Null rows are skipped, and
        // the same state carries on across rows.
        int rows = values == null ? 0 : Math.min(values.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                // Each row is read right to left within its first 16 columns, so [1, 2, 3] is
                // visited as 3, 2, 1.
                int v = values[r][cols - 1 - i];
                int d = (c ^ Integer.bitCount(v)) + (Integer.reverseBytes(v) ^ b);
                // * binds tighter than +: a becomes (a + d) * 75 + (b - seed), with wraparound.
                a = (a + d) * 75 + (b - seed);
                int e = b + ((v | a) ^ a & 0x7e ^ d << (d & 31));
                b = e ^ e - seed + Integer.rotateRight(d, a & 31);
                for (int k = 0; k < 2; k++) {}
                c = b - seed;
            }
        }

        // The high half is (rotateLeft(b, 16) - c) ^ a and the low half is b taken as unsigned.
        return (long) (Integer.rotateLeft(b, 16) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes values and then insertion-sorts the results.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int a = seed;
        int b = 745365172;
        int c = Integer.reverseBytes(a) ^ 0x2c6d5eb4;
        // At most 32 values. Every one is mixed before any sorting starts.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = a + ((c | seed) ^ c & 0x34a);
            a = d ^ d << (seed & 31);
            b -= a * v;
            // (b - c) & 3 picks one of three updates. The selectors 2 and 3 share the default.
            switch (b - c & 3) {
                case 0 -> a -= seed;
                case 1 -> c = (c << (b & 31)) + (a + a) * 767;
                default -> c -= (a + a) * 607 - (a + b) * 197;
            }
            c ^= (v + c) * 745 - a * b;

            for (int k = 0; k < 4; k++) {
                a -= seed * b;
            }
            // Each mixed output combines rotateLeft(b, 23), a and c with xor.
            out[i] = Integer.rotateLeft(b, 23) ^ a ^ c;
        }

        // Insertion sort over the mixed outputs, not over the inputs. For example, [5, 1, 3]
        // ascending becomes [1, 3, 5], and descending becomes [5, 3, 1].
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so ties keep their mixed order and the sort
            // is stable.
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Mixes a pair of ints.
     */
    public int mixIntPairAlt(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverse(a) ^ 0x2c6d6032;
        int c = 745365554 + (a ^ 0x2c6d6032);
        // Bit-reverses x and xors it with b, so x also enters apart from the symmetric a.
        int d = Integer.reverse(x) ^ b;
        int e = b ^ d * c - Integer.rotateLeft(d, d & 31);
        // Three passes. Each rebuilds e from a rotation of f plus highestOneBit(c) ^ d.
        for (int k = 3; k > 0; k--) {
            int f = e - ((e << (c & 31)) - c * e);
            int g = Integer.highestOneBit(c) ^ d;
            e = Integer.rotateRight(f, f & 31) + g;
        }
        // Read as ((x + e) * 351) ^ e ^ (d ^ rotateLeft(c, 12)).
        return (x + e) * 351 ^ e ^ (d ^ Integer.rotateLeft(c, 12));
    }

    /**
     * Keyed byte mixer. It handles up to 32 bytes, carries its state across bytes, and keeps the
     * low 8 bits of each final mix as the output byte.
     */
    public byte[] mixBytesB(byte[] data, int key) {
        int a = key ^ seed;
        int b = 745365697;
        int c = Integer.reverseBytes(a) ^ 0x2c6d60c1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int d;
            // (b + c) * 211 is a wrapped product compared with a as signed ints to choose how d is
            // formed.
            if ((b + c) * 211 > a) {
                int e = a + (a - c ^ (c + c) * 301);
                d = e - (((c | c) ^ c & 0x32b) + (e ^ b));
            } else {
                d = (c | v) ^ c & 0x128 ^ (Integer.lowestOneBit(c) ^ c);
            }

            // Two passes. d's right shift is 1, then 0.
            for (int k = 2; k > 0; k--) {
                c -= (c + b) * 339 ^ (c ^ v);
                d += seed * d + (d >> ((k - 1) & 31));
            }

            int f = b + (d + b);
            a = c - seed ^ c + f;
            c += v ^ c;
            b = f ^ (c ^ f) - (Integer.reverse(c) ^ c);
            // Read as (rotateLeft(b, 24) + c) ^ a, narrowed to a byte.
            out[i] = (byte) (Integer.rotateLeft(b, 24) + c ^ a);
        }

        return out;
    }

    /**
     * Groups integers by a computed bucket.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int a = seed;
        int b = 745365326;
        int c = Integer.reverse(a) ^ 0x2c6d5f4e;
        // At most 32 values. A null array gives an empty map.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Three passes. Each adds to b the value of b with its lowest set bit cleared.
            for (int t = 0; t < 3; t++) {
                b += Integer.lowestOneBit(b) ^ b;
            }
            a ^= Integer.reverseBytes(c) ^ a;
            b -= ((seed | b) ^ b & 0x3e5) + (Integer.bitCount(v) ^ a);
            for (int t = 3; t > 0; t--) {
                b -= a ^ v ^ Integer.rotateLeft(a, a & 31);
                a += b * b - (b << (b & 31));
            }
            c -= b ^ v;

            // Clearing the sign bit keeps the key in 0..5.
            int key = ((Integer.rotateLeft(b, 9) + c ^ a) & 0x7fffffff) % 6;
            // The first value for a key creates that key's list, so buckets appear in the order
            // their first value arrived.
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            // Stores v ^ c, not v, so the grouped values are the mixed forms.
            bucket.add(v ^ c);
        }
        return out;
    }

    /**
     * Builds counts across three buckets.
     */
    public int[] bucketCountsThree(String input) {
        int a = Integer.reverseBytes(seed) ^ 0x2c6d6146;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[3];

        for (int i = 0; i < n; i++) {
            // Characters are read from last to first within the first 64.
            char ch = s.charAt(n - 1 - i);
            int rounds = 4;
            int b;
            do {
                b = ((a | ch) ^ a & 0x19c) + (Integer.bitCount(a) ^ a);
            } while (--rounds > 0);
            int c = Integer.rotateRight(a, b & 31) - (seed + b);
            // Three passes that rebuild b from itself, c and a rotation of a.
            for (int k = 3; k > 0; k--) {
                int d = b ^ ((seed | b) ^ b & 0x1ff ^ Integer.rotateLeft(a, b & 31));
                b = d - (c * d ^ d >>> (c & 31));
            }
            int e = a ^ (Integer.highestOneBit(ch) ^ b);
            int f = b ^ (Integer.highestOneBit(ch) ^ e) - ((ch | c) ^ c & 0x2c8);
            a = e ^ seed + c + (Integer.highestOneBit(f) ^ c);

            // Clearing the sign bit keeps the index in 0..2. The weight (a & 3) + 1 lies in 1..4,
            // so the three counts sum to between n and 4n.
            counts[((Integer.rotateLeft(f, 14) ^ c ^ a) & 0x7fffffff) % 3] += (a & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits a reversed string into chunks.
     */
    public List<String> chunkStringMod(String input) {
        int a = seed;
        int b = 745365008;
        int c = Integer.reverseBytes(a) ^ 0x2c6d5e10;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters backwards, so joining the chunks gives that prefix
            // reversed.
            char ch = s.charAt(n - 1 - i);
            int d = b ^ Integer.bitCount(ch) ^ seed * c;
            Integer.reverse(a);
            // Four passes that add c ^ a ^ (seed ^ c) to d.
            for (int k = 0; k < 4; k++) d += c ^ a ^ (seed ^ c);
            c -= (d | d) ^ d & 0xe;
            a += d - c + (d >> (seed & 31));
            for (int k = 3; k > 0; k--) {
                // Three passes, chosen by a signed test of (a | c) ^ (a & 0x3ba) against 25.
                if (((a | c) ^ a & 0x3ba) >= 25) c ^= c * seed - seed * c;
                else a ^= d - a;
            }
            b = d * a;

            cur.append(ch);
            // A chunk closes when the three low bits of (rotateLeft(b, 26) - c) ^ a are all zero.
            if (((Integer.rotateLeft(b, 26) - c ^ a) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts tokens and attaches a suffix from bit counts.
     */
    public Map<String, Integer> countTokensMod(String[] tokens) {
        int a = seed;
        int b = 745365960;
        int c = Integer.bitCount(a) ^ 0x2c6d61c8;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // Only the number of set bits in the token's hash enters, and a null token counts as
            // hash 0.
            int d = c + (Integer.bitCount(t == null ? 0 : t.hashCode()) ^ c);
            a = a & 0x2a2 ^ (a | d) ^ (b + a) * 953;

            // Four passes. Each moves d and sets b to seed * a.
            for (int k = 4; k > 0; k--) {
                d += (a ^ d) - (Integer.highestOneBit(d) ^ d);
                b = seed * a;
            }
            c = d + b;

            // The key is the trimmed token plus (rotateLeft(b, 16) + c) ^ a masked to 0..31 in
            // hex. Equal keys have their counts summed.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(b, 16) + c ^ a) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Counts trimmed tokens, up to 32 of them, under keys that carry a 0..31 hex suffix. The full
     * hash h feeds both the state and the switch below. A null token hashes as 0 and is keyed by
     * the suffix alone.
     */
    public Map<String, Integer> countTokensXor(String[] tokens) {
        int b = 745365169;
        int c = Integer.reverseBytes(seed) ^ 0x2c6d5eb1;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            int d = b ^ c;
            for (int k = 0; k < 3; k++) {
                // Three passes. The signed comparison of lowestOneBit(d) ^ b with d decides
                // whether d is multiplied by c or b is stirred.
                if ((Integer.lowestOneBit(d) ^ b) >= d) {
                    d *= c;
                } else {
                    b -= (seed ^ b) + Integer.rotateLeft(b, k & 31);
                }
            }
            int e = d + (b + h - ((c | d) ^ c & 0x307));
            int f = c + (c - c - (Integer.reverseBytes(e) ^ e));
            int g = f | e;
            // The low two bits of (f & 0x3be) ^ g choose the update. The values 2 and 3 share the
            // default.
            switch (3 & (f & 0x3be ^ g)) {
                case 0 -> b += g ^ e & 0x88;
                case 1 -> f ^= Integer.rotateLeft(b, h & 31);
                default -> f -= (e ^ f) - (e >> (e & 31));
            }
            int sum = h + b;
            int mixed = (f + seed) * 527 ^ sum;
            c = mixed - (mixed + e);
            // Read as (rotateLeft(b, 16) - c) ^ e, masked to 0..31 and appended in hex.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(b, 16) - c ^ e) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Mixes bytes with a third key rule.
     */
    public byte[] mixBytesC(byte[] data, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0x2c6d60d9;
        // At most 32 bytes. A null array gives an empty result.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // Two passes. Each picks an update from a signed comparison of the wrapped product a *
            // b with a.
            for (int k = 2; k > 0; k--) {
                if (a * b < a) {
                    b ^= b ^ 0x2c6d60d9;
                } else {
                    a += Integer.lowestOneBit(b) ^ b ^ b + a;
                }
            }
            int c = a ^ b;
            // Four passes over c. Each one compares c + c, with wraparound, against the pass
            // index.
            for (int k = 0; k < 4; k++) {
                if (c + c >= k) {
                    c ^= c - v;
                } else {
                    c = Integer.reverse(seed) ^ 0x2c6d60d9;
                }
            }

            // a and b are rebuilt from c for each byte, so the state still reaches the next byte
            // through them.
            a = c - 745365721;
            b = c + (745365721 >> (a & 31));

            // Read as (rotateLeft(745365721, 27) + b) ^ a, narrowed to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(745365721, 27) + b ^ a);
        }
        return out;
    }

    /**
     * Prefixes map keys with a slightly different rule.
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> in, String prefix) {
        int a = seed;
        int b = 745365400;
        int c = Integer.reverse(a) ^ 0x2c6d5f98;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        // A null prefix is read as empty. Output entries follow the iteration order of in.
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // c takes in seed and b - a for each entry, so later suffixes depend on earlier keys.
            c = c + seed + (b - a);
            for (int k = 0; k < 4; k++) {
                if ((b ^ b) <= 23) {
                    a = (seed + c) * 687;
                } else {
                    a ^= c + c + (c ^ c);
                }
            }
            // & binds tighter than ^, so the last term is (a | h) ^ (a & 0x31f).
            int d = Integer.bitCount(c) ^ c ^ ((a | h) ^ a & 0x31f);
            a ^= (seed | a) ^ a & 0x24;
            int e = d ^ (Integer.lowestOneBit(h) ^ c);
            b = e - (a + e);
            // The low two bits of a ^ c choose one of four updates.
            switch ((a ^ c) & 3) {
                case 0 -> b -= h * b + c * b;
                case 1 -> a -= (c >> (a & 31)) - ((h | b) ^ b & 0x34);
                case 2 -> a ^= Integer.reverse(seed) ^ b;
                case 3 -> a += (seed + a) * 911;
                default -> a ^= (seed + c) * 519 ^ (a ^ seed);
            }
            // Appends (rotateLeft(b, 2) + c) ^ a in lowercase hex. A colliding new key keeps the
            // later entry's value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(b, 2) + c ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index whose rotated mixed state matches the target, or -1.
     */
    public int findIndexRotated(int[] values, int target) {
        // target is part of the starting state, as in findIndex.
        int a = seed ^ target;
        int b = 745365186;
        int c = Integer.reverseBytes(a) ^ 0x2c6d5ec2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 for null or empty input, or when nothing matches.
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            b -= c - seed - a * b;
            Integer.highestOneBit(seed);
            int shift = b & 31;
            Integer.rotateLeft(a, shift);
            // Four passes. Each adds c * a to a, with wraparound.
            for (int k = 0; k < 4; k++) {
                a += c * a;
            }
            int d = a ^ b - c;
            // Two passes. A signed comparison of seed * b with c decides whether d or c changes.
            for (int k = 0; k < 2; k++) {
                if (seed * b <= c) {
                    d -= c - c + (Integer.reverse(v) ^ b);
                } else {
                    c -= (b >> shift) + ((d | k) ^ d & 0x20a);
                }
            }
            a = d + (d * b - ((c | d) ^ c & 0x3b3));
            c ^= Integer.bitCount(v) ^ b;
            // A later match replaces an earlier one, so the result is the last matching index.
            if ((Integer.rotateLeft(b, 21) ^ a ^ c) == target) found = i;
        }
        return found;
    }

    /**
     * Uses the other helper to mix, then applies a few extra rounds.
     */
    public int mixWithHelper(int x) {
        // Builds a new MixHasher5 on each call and starts from its mixSteps(x) result. After this
        // line, x reaches the mix only through h.
        int h = new MixHasher5().mixSteps(x);
        int a = seed ^ h;
        int b = 745365898;
        int c = Integer.reverseBytes(a) ^ 0x2c6d618a;
        int d = (h | c) ^ c & 0x380;
        int e = a ^ ((a | d) ^ a & 0x1a6) - (a << (a & 31));
        // Four passes. The branch depends on a signed comparison of lowestOneBit(b) ^ d with b.
        for (int k = 4; k > 0; k--) {
            if ((Integer.lowestOneBit(b) ^ d) <= b) {
                b = b * d + (Integer.highestOneBit(b) ^ d);
            } else {
                b -= (d << (e & 31)) - (d + d) * 865;
            }
        }

        // Two passes. Each compares the wrapped product e * b with d to decide whether e or b
        // shrinks.
        for (int k = 2; k > 0; k--) {
            int f = e * b;
            if (f <= d) {
                e -= f;
            } else {
                b -= e;
            }
        }
        // Combines d, seed * b, d shifted unsigned by its own low bits, and rotateLeft(b, 22) with
        // xor.
        return d ^ (seed * b ^ d >>> (d & 31) ^ Integer.rotateLeft(b, 22));
    }

    /**
     * Folds a 2D int array into a long.
     */
    public long foldMatrixLong(int[][] values) {
        int a = seed;
        int b = 745365064;
        int c = Integer.bitCount(a) ^ 0x2c6d5e48;
        // At most 16 rows of 16 columns. Null rows are skipped and the state carries across rows.
        int rows = values == null ? 0 : Math.min(values.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                // Unlike foldMatrix, each row is read left to right.
                int v = values[r][i];
                int shift = v & 31;
                int d = b ^ a >>> shift;
                int e = d ^ d + v;
                int f;
                // Compares (e | c) ^ (e & 0x18) for exact equality with a. Only then does c change
                // inside this step.
                if (((e | c) ^ e & 0x18) == a) {
                    c ^= (c >>> (c & 31)) - ((a | v) ^ a & 0x2f9);
                    f = e + (v * a + (a ^ c));
                } else {
                    f = e - (v * c ^ Integer.rotateLeft(a, e & 31));
                }
                b = f - ((Integer.highestOneBit(f) ^ a) - (a >> shift));
                // Adds to c twice the value of c with its lowest set bit cleared.
                int g = c + ((Integer.lowestOneBit(c) ^ c) + (Integer.lowestOneBit(c) ^ c));
                c = g ^ Integer.rotateRight(g, a & 31);
            }
        }
        // The high half is (rotateLeft(b, 6) + c) ^ a and the low half is b taken as unsigned.
        return (long) (Integer.rotateLeft(b, 6) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes a pair of ints using another formula.
     */
    public long mixLongPair(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x2c6d6109;
        int c = b ^ b * a;
        // A signed comparison of c with 372682884 chooses between two formulas for d.
        int d = 372682884 < c ? (a ^ Integer.lowestOneBit(seed)) + ((c | c) ^ c & 0x56)
                : a ^ (Integer.reverseBytes(a) ^ c) + (a << (seed & 31));
        int[] parts = new int[3];
        int e = c ^ x ^ (745365769 + d) * 983;
        int f = 0 - (c + x);
        parts[0] = e * seed;
        parts[1] = (e + seed) * 489;
        parts[2] = Integer.rotateRight(c, seed & 31);
        // Three passes. Each shifts e unsigned by the low five bits of parts[k] and adds e rotated
        // by seed.
        for (int k = 0; k < 3; k++) {
            int rot = Integer.rotateLeft(e, seed & 31);
            e = (e >>> (parts[k] & 31)) + rot;
        }

        int g = f ^ Integer.rotateLeft(c, seed & 31);
        // Both operands are at least 1, and abs is taken after widening to long, so
        // Integer.MIN_VALUE cannot stay negative.
        long m = Math.abs((long) x) + (e & 0xff) + 1L;
        long r = Math.abs((long) y) + (g & 0xff) + 1L;
        // Euclid's algorithm, as in gcdMix. m ends as the gcd of the two adjusted values.
        while (r != 0) {
            long t = m % r;
            m = r;
            r = t;
        }
        // The int expression e ^ (rotateLeft(g, 15) + c) is sign-extended before it is xored with
        // the long gcd.
        return m ^ (e ^ Integer.rotateLeft(g, 15) + c);
    }

    /**
     * Mixes a pair of ints.
     */
    public int mixIntPairC(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverse(a) ^ 0x2c6d5e3a;
        int c = a - (Integer.rotateRight(a, a & 31) - 745364512);
        int d = 745365050 >>> (c & 31) ^ c * seed;
        int e;
        // 745365050 - d wraps on overflow, so x is compared with the wrapped difference.
        if (745365050 - d >= x) {
            b = d * x;
            e = Integer.reverse(745365050) ^ d ^ seed + d;
        } else {
            e = Integer.reverseBytes(x) ^ b;
        }
        int f = b + b;
        int g = d + e - (f + f * 841);
        int h = g + (g ^ g);
        // Rotates 745365050 - rotateRight(h, 26) left by 24, then xors in h and b.
        return Integer.rotateLeft(745365050 - Integer.rotateRight(h, 26), 24) ^ h ^ b;
    }

    /**
     * Mixes once using a shifted seed.
     */
    public int mixOne(int x) {
        int a = seed ^ x;
        int b = (Integer.reverseBytes(a) ^ 0x2c6d60ef) - (seed + a);
        // The constant is shifted unsigned by b's low five bits, so the subtracted term lies
        // between 0 and 745365743.
        int c = a - (b + a) - (745365743 >>> (b & 31));
        int d = (x | c) ^ c & 0xc5;
        int e = b - Integer.rotateLeft(d, 15);
        // With precedence applied: (d - (d ^ (d & 0x380)) + rotateLeft(e, e & 31)) ^
        // (rotateLeft(745365743, 2) + e).
        return d - ((d | d) ^ d & 0x380) + Integer.rotateLeft(e, e & 31) ^ Integer.rotateLeft(745365743, 2) + e;
    }

    /**
     * Prefixes map keys with another hash suffix.
     */
    public Map<String, String> prefixMapKeysC(Map<String, String> in, String prefix) {
        int b = 745365712;
        int c = Integer.reverseBytes(seed) ^ 0x2c6d60d0;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        // A null prefix is read as empty. Entries follow the iteration order of in.
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int d = c >>> (b & 31);
            int e = c + (b + c ^ ((b | b) ^ b & 0x2e2));

            // The low two bits of d ^ seed choose the update. The values 2 and 3 go to the last
            // two arms.
            switch ((d ^ seed) & 3) {
                case 0 -> e = (Integer.lowestOneBit(e) ^ e) - e * b;
                case 1 -> b = b * seed ^ e >>> (h & 31);
                case 2 -> b ^= ((d | h) ^ d & 0x67) + d * h;
                default -> b += b ^ e;
            }
            int f = e - (Integer.bitCount(e) ^ b);
            // b - b is 0, so this branch runs only when b is 0. Any other b takes the else branch.
            if (b - b == b) {
                c = ((b | h) ^ b & 0x2a1) + (b - h);
            } else {
                c = f ^ f - seed;
            }
            // Appends (rotateLeft(b, 30) - c) ^ d in lowercase hex. Colliding new keys keep the
            // later value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(b, 30) - c ^ d), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, read left to right and skipping null rows, into a
     * long. The high half is rotateLeft(b, 10) ^ a ^ c and the low half is b taken as unsigned.
     */
    public long foldMatrixC(int[][] values) {
        int a = seed;
        int b = 745365874;
        int c = Integer.bitCount(a) ^ 0x2c6d6172;
        int rows = values == null ? 0 : Math.min(values.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int v = values[r][i];
                c += Integer.rotateRight(a, v & 31) - (Integer.reverse(c) ^ a);
                int d = b + b;
                a = a - seed ^ d;
                // The low two bits of seed ^ b choose how a or b changes for this element.
                switch ((seed ^ b) & 3) {
                    case 0 -> a = d * 693;
                    case 1 -> a += (v | b) ^ b & 0x1e7;
                    default ->
                        b = (a | a) ^ a & 0x3cb;
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 10) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Maps ints into longs with a compact rule.
     */
    public long[] expandToLongs(int[] values) {
        int a = seed;
        int b = 745365247;
        int c = Integer.bitCount(a) ^ 0x2c6d5eff;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // A running xor: out[i] is the xor of the 64-bit words for elements 0..i. So out[0] is the
        // first word alone, and equal input prefixes give equal output prefixes.
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int d = (values[i] + a) * 85 - Integer.rotateLeft(b, a & 31);
            // Three passes that rebuild a from c, seed, d and c's highest set bit.
            for (int k = 0; k < 3; k++) {
                a = a - (c - seed) ^ (c << (seed & 31)) - (Integer.highestOneBit(c) ^ d);
            }
            c ^= Integer.highestOneBit(c) ^ a ^ (Integer.highestOneBit(seed) ^ c);
            b = d ^ ((d | seed) ^ d & 0x15a) + (a >>> (seed & 31));
            a += c - seed;

            for (int k = 2; k > 0; k--) {
                // On the last pass the shift is 0, so a itself is compared with 19.
                if (a << ((k - 1) & 31) <= 19) {
                    a = (a ^ b) - a * b;
                } else {
                    b -= b - c;
                }
            }

            // & binds tighter than ^, so the low word is b taken as unsigned and the high word is
            // (rotateLeft(b, 13) + c) ^ a. Their xor is folded into acc.
            acc ^= b & 0xffffffffL ^ (long) (Integer.rotateLeft(b, 13) + c ^ a) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales doubles into another array with a slightly different formula.
     */
    public double[] scaleDoublesB(double[] values) {
        int a = seed;
        int b = 0x2c6d604b ^ Integer.reverseBytes(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int d = b - seed;
            int shift = a & 31;
            b ^= d + (a >> shift);
            int e = a + a;
            // Three passes, each rebuilding b from b, e and a.
            for (int k = 0; k < 3; k++) b = ((b - (b ^ e) | a) ^ a & 0xf9) - (e + a) * 283;
            for (int k = 1; k > 0; k--) {
                if (((e | a) ^ e & 0x16e) > e) {
                    e ^= b >>> (bits & 31);
                } else {
                    e = b - e;
                }
            }
            a -= (Integer.lowestOneBit(bits) ^ e) + Integer.rotateRight(b, shift);

            // The multiplier lies in 1..128 and the divisor |b| + 1 is at least 1, so each input
            // is scaled by a positive finite factor, and zero and NaN inputs keep those values.
            out[i] = values[i] * (((Integer.rotateLeft(b >>> (a & 31), 21) - b ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, reading the clamped prefix last to first, each cut to 32 bits by
     * xoring its halves. The high half of the result is rotateLeft(b, 6) ^ a ^ c and the low half
     * is b taken as unsigned.
     */
    public long foldLongsC(long[] values) {
        int a = seed;
        int b = 745365141;
        int c = Integer.bitCount(a) ^ 0x2c6d5e95;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int x = (int) (v ^ v >>> 32);
            int d = (seed + a) * 547;
            a = (d >>> (c & 31)) + (a + (c + x) * 777);
            // Four passes. Each chooses an update by a signed test of highestOneBit(d) ^ a against
            // 23.
            for (int k = 4; k > 0; k--) {
                if ((Integer.highestOneBit(d) ^ a) < 23) {
                    d += d + a;
                } else {
                    d ^= (a + c) * 67 - ((d | a) ^ d & 0x3d9);
                }
            }
            b = d + (d * c ^ (d + x) * 45);

            // After the shift by x's low five bits the value can turn negative, so the comparison
            // with 6 is signed.
            if (b << (x & 31) > 6) {
                b -= Integer.rotateRight(c, b & 31) ^ (a ^ c);
                c += (Integer.reverseBytes(c) ^ a) - (a + b);
            } else {
                c -= c - c - (a + b);
            }
        }
        return (long) (Integer.rotateLeft(b, 6) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes ints with a similar loop scheme.
     */
    public int[] mixIntsB(int[] values) {
        int a = seed;
        int b = 745365150;
        int c = Integer.bitCount(a) ^ 0x2c6d5e9e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = Integer.rotateLeft(c, a & 31) - ((seed | b) ^ b & 0x375);
            // Two passes. The update depends on a signed test of (b | k) ^ (b & 0x21) against 21.
            for (int k = 2; k > 0; k--) {
                if (((b | k) ^ b & 0x21) > 21) {
                    b ^= seed * d - ((b | v) ^ b & 0x267);
                } else {
                    d += a;
                }
            }

            int e = a + d;
            int f = e * 527 - e;
            b = (b + b) * 365;
            Integer.highestOneBit(f);
            for (int k = 0; k < 4; k++) {
                d ^= (d | d) ^ d & 0x34e;
            }
            // The input enters as its bit reversal, so v = 1 contributes Integer.MIN_VALUE.
            a = Integer.reverse(v) ^ b ^ f;
            c = d ^ Integer.highestOneBit(b) ^ (Integer.highestOneBit(seed) ^ a);

            // Combines rotateLeft(b, 1), a and c with xor.
            out[i] = Integer.rotateLeft(b, 1) ^ a ^ c;
        }
        return out;
    }

    /**
     * Prefixes map keys with a rotated hash suffix.
     */
    public Map<String, String> prefixMapKeysRotated(Map<String, String> in, String prefix) {
        int a = seed;
        int b = 745365236;
        int c = Integer.bitCount(a) ^ 0x2c6d5ef4;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        // A null prefix is read as empty. Entries follow the iteration order of in.
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            a += a + h - (a ^ b);
            for (int k = 0; k < 2; k++) {
                a = b ^ b;
            }
            // The key hash sets how far b is rotated right, using only h's low five bits.
            c = Integer.rotateRight(b, h & 31) + (c + a) * 529;
            if (c * a < a) {
                b -= a + a;
            } else {
                c = c ^ a ^ c;
            }
            b -= c ^ b;
            // Appends rotateLeft(b, 3) ^ a ^ c in lowercase hex. Colliding new keys keep the later
            // value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(b, 3) ^ a ^ c), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds longs in reverse order using squared state terms.
     */
    public long foldLongsSquared(long[] values) {
        int a = seed;
        int b = 745365671;
        int c = Integer.reverseBytes(a) ^ 0x2c6d60a7;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            // Reads the clamped prefix, up to 32 values, from last to first.
            long v = values[n - 1 - i];
            c ^= Integer.reverse((int) (v ^ v >>> 32));
            Integer.reverseBytes(c);
            for (int k = 0; k < 4; k++) {
                c += Integer.bitCount(seed) ^ a;
            }
            // Both squares wrap in int arithmetic before they are xored.
            int d = a * a ^ c * c;
            c ^= seed + d;
            for (int k = 3; k > 0; k--) {
                // d - seed >= d holds only when subtracting seed does not lower d after
                // wraparound, which depends on seed's sign and on overflow.
                if (d - seed >= d) {
                    d ^= c - seed + (Integer.reverseBytes(b) ^ d);
                } else {
                    b ^= b >>> ((k - 1) & 31) ^ Integer.rotateLeft(d, d & 31);
                }
            }
            a = d ^ (seed ^ d);
        }
        // The high half is rotateLeft(b, 25) ^ a ^ c and the low half is b taken as unsigned.
        return (long) (Integer.rotateLeft(b, 25) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes a single int with shifted rounds.
     */
    public int mixIntShifted(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x2c6d6089;
        int c = a + Integer.rotateLeft(745365641, seed & 31);
        Integer.lowestOneBit(b);
        // Four subtractions of 1054182846 total 4216731384. After int wraparound this is the same
        // as adding 78235912 to b.
        for (int k = 0; k < 4; k++) {
            b -= 1054182846;
        }
        int d = x ^ 0x2c6d6089 ^ c + c;
        int rounds = 3;
        int shift;
        // Three passes. c does not change inside the loop, so shift is c & 31 on every pass.
        do {
            shift = c & 31;
            d += b << shift;
            b -= ((d | rounds) ^ d & 0x17f) + (c - d);
        } while (--rounds > 0);
        // Uses shift from the last pass to rotate b right before the final rotate by 8 and xor
        // with c and b.
        return Integer.rotateLeft(Integer.rotateRight(b, shift) + (d + b), 8) ^ c ^ b;
    }
}
