/*
 * Turns ints, longs, doubles, strings, string maps and small matrices into hash values, chunkings,
 * buckets and counts, all driven by the same kind of mixing. Each method copies the public seed
 * field into local registers a, b and c and walks a bounded part of its input: 32 array elements,
 * 64 characters or 16 by 16 matrix cells, with the map method uncapped. It folds each element into
 * that running state and derives its output from a final rotate-and-xor of the registers. No
 * method writes a field, so calls do not affect one another; only reassigning seed changes later
 * results. Null arrays, strings and maps are treated as empty.
 */
package app.hash20;

import app.hash128.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Assorted seeded 32-bit mixing functions over ints, longs, doubles and strings.
 */
public final class MixingHasher {

    /**
     * Read by every method at the start of each call. It is public and mutable, so reassigning it
     * changes the outputs of all later calls on this instance, including calls expected to
     * reproduce earlier results.
     */
    public int seed = 162696;
    public final long salt;

    public MixingHasher() {
        salt = 626797740L;
    }

    /**
     * Scales each of the first 32 values by a factor taken from the running state. The multiplier
     * is a 7-bit field plus one, so it lies in 1 to 128, and the divisor is |b| + 1, which is at
     * least 1. Both are positive, so each output keeps the sign of its input, zero stays zero and
     * NaN stays NaN.
     */
    public double[] mixDoubles(final double[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x255c3035;
        int c = 626798645;
        double[] result = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern. For 1.0, whose
            // pattern is 0x3FF0000000000000, bits is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int p = 0; p < 4; p++) {
                c = (b ^ b) - (c ^ Integer.lowestOneBit(bits));
                b = a ^ c;
            }
            // Java applies & before ^ and ^ before |, so this reads (c | b) ^ (c & 0x1b0). Every
            // similar masked expression in this class parses the same way.
            a ^= (c | b) ^ c & 0x1b0;
            int mix = c - (c * b + (a ^ a));
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(b, seed & 0x1f) <= b) {
                    a += mix - bits - (a + a) * 707;
                } else {
                    b += Integer.lowestOneBit(a) ^ b;
                }
            }
            int sum = bits + a;
            // Multiplication and subtraction bind tighter than ^, so c becomes mix ^ (sum * 183 -
            // sum).
            c = mix ^ sum * 183 - sum;
            // Casting b to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0, so
            // the divisor is never zero or negative. Example: a masked field of 0 with b = 3
            // multiplies the value by 1.0 / 4.0.
            result[i] = values[i] * (((Integer.rotateLeft(c, 10) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return result;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix. The
     * suffix comes from a 5-bit value taken from the state after that token, so it is one of 0 to
     * 1f. Equal keys merge into one count, and the LinkedHashMap keeps the order in which each key
     * first appeared. Because the state carries over, the same token at two positions can get
     * different suffixes and fall under different keys.
     */
    public Map<String, Integer> countTokens(final String[] tokens) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x255c302a;
        int c = 626798634;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // A null token contributes hash 0 and the empty string as its key text, so it is
            // counted rather than skipped.
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            int d = a - (a ^ a);
            int e = b + ((Integer.bitCount(d) ^ d) + (b + h));
            b = e ^ d - c + (e >> (c & 0x1f));
            int f = c ^ b;
            a = d - (f + f);
            Integer.reverseBytes(c);
            Integer.highestOneBit(h);
            for (int p = 0; p < 2; p++) c ^= Integer.rotateRight(c, seed & 0x1f);
            switch ((b ^ b) & 3) {
                case 0:  a ^= Integer.bitCount(a) ^ a; break;
                case 1:  b = (b | c) ^ c & 0x44; break;
                case 2:  c = (seed ^ a) + (c + c) * 15; break;
                default: c ^= Integer.reverse(b); break;
            }
            // Example: token " cat " with a masked value of 10 gives key "cata"; trimming keeps
            // surrounding spaces out of every key.
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                       + Integer.toHexString((Integer.rotateLeft(c, 18) - b ^ a) & 0x1f);
            // getOrDefault starts a new key at 0, so a key's first occurrence stores 1.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Uses the same keying and counting scheme as countTokens with a different chain. Each token's
     * hash enters only as the shift amount in the update of a, and the suffix is (rotateLeft(c,
     * 10) + b) ^ a masked to 5 bits.
     */
    public Map<String, Integer> tallyStrings(final String[] tokens) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x255c2e05;
        int c = 626798085;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            // Holds two rotation distances computed once per token; the loop below applies them in
            // order, each masked to 0 to 31.
            int[] shifts = new int[2];
            c = (c | a) ^ a & 0x247;
            shifts[0] = seed ^ c;
            shifts[1] = Integer.rotateLeft(b, c & 0x1f);
            for (int p = 0; p < 2; p++) {
                b += (Integer.highestOneBit(seed) ^ b) + Integer.rotateLeft(a, shifts[p] & 0x1f);
            }
            b ^= (b + c) * 263;
            a -= (b ^ c) + (b >> (h & 0x1f));
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                       + Integer.toHexString((Integer.rotateLeft(c, 10) + b ^ a) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Returns one mixed int for each of the first 32 elements. Each output depends on its own
     * element and, through the carried a, b and c, on every earlier one, so reordering the input
     * changes the outputs.
     */
    public int[] mixInts(final int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x255c2d86;
        int c = 626797958;
        int[] result = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            int v = values[i];
            int d = b ^ v ^ (a + c) * 507;
            // The shift count c & 0x1f stays in 0 to 31, the same range Java uses when it masks an
            // int shift.
            b = d ^ d << (c & 0x1f);
            c -= ((c | b) ^ c & 0x2cf) - (a + a) * 507;
            a ^= Integer.highestOneBit(b) ^ c;
            // Runs twice, with shift 2 and then 1. Each pass either folds c into b, when b shifted
            // right equals a, or adds c - a to c.
            for (int shift = 2; shift > 0; shift--) {
                if (b >> (shift & 0x1f) == a) b += b * c - ((a | a) ^ a & 0x145);
                else    c += c - a;
            }
            // Parses as (rotateLeft(c, 3) + b) ^ a, since + binds tighter than ^.
            result[i] = Integer.rotateLeft(c, 3) + b ^ a;
        }
        return result;
    }

    /**
     * Walks the first 64 characters from last to first and appends each to the current chunk. A
     * chunk closes whenever the low two bits of the mixed state are zero. Joined back together,
     * the parts give that prefix reversed, so "hello" yields parts that join to "olleh". No part
     * is empty, and empty or null text yields an empty array.
     */
    public String[] splitChunks(final String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x255c2d15;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int d = a + ((b | ch) ^ b & 0x3cc);
            a = d ^ (b + d) * 953;
            b += a ^ ch;
            for (int p = 0; p < 3; p++) {
                // b += b + b triples b, so three passes multiply it by 27 modulo 2^32.
                b += b + b;
                a = a + 626797845 ^ 626797845 << (seed & 0x1f);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(626797845, 28) ^ a ^ b) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Emits any trailing characters that no split closed, so no processed character is
        // dropped.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds two positive operands from the inputs plus low bytes of mixed values, takes their
     * greatest common divisor, and xors it with a final mixed int.
     */
    public long gcdHash(final int a, final int b) {
        int x = a ^ b ^ seed;
        Integer.reverse(x);
        int y = x - (seed + x) * 105;
        int z = 626798192 * a;
        int acc = 626798192 - y + z;
        int shift = z & 0x1f;
        Integer.rotateRight(z, shift);
        for (int p = 0; p < 4; p++) acc += (seed + acc) * 929 ^ (y + acc) * 779;
        int w = acc - ((acc | z) ^ acc & 0x236);
        if (w >>> shift != z) {
            w = Integer.rotateRight(w, seed & 0x1f) + (y - z);
            y += z + y ^ y * y;
        } else {
            z ^= (Integer.bitCount(w) ^ y) - (y - y);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648. Adding a byte (0
        // to 255) plus 1 makes each operand at least 1, so the loop never divides by zero.
        // Example: a = 5 and b = 9 with both low bytes 0 give 6 and 10, whose gcd is 2.
        long hA = Math.abs((long) a) + (y & 0xff) + 1L;
        long hB = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (hB != 0) {
            long temp = hB;
            hB = hA % hB;
            hA = temp;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mixed value
        // flips the upper 32 bits of the gcd.
        return hA ^ (y ^ Integer.rotateLeft(z, 3) ^ w);
    }

    /**
     * Splits the first 64 characters in forward order. A chunk closes after the current character
     * when bit 0 of (rotateLeft(c, 17) + b) ^ a is clear, so the joined parts reproduce that
     * prefix exactly.
     */
    public String[] splitSegments(final String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x255c2fcd;
        int c = 626798541;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            c = c - (a - ch - (a + a)) - (b - ch);
            int d = b - (c ^ ch);
            int e;
            int f;
            // A signed comparison picks between two ways of deriving e and f. If a + d overflows
            // to a negative value, it compares below ch and the first branch runs.
            if (a + d < ch) {
                e = d - (c - d + (a >> (ch & 0x1f)));
                f = (e + c) * 903 + (a ^ a);
            } else {
                e = a >>> (ch & 0x1f);
                f = a - a;
            }
            b = e + f;
            int g = a + c;
            // g * 681 & 3 parses as (g * 681) & 3, so the low two bits of the product select one
            // of four updates.
            switch (g * 681 & 3) {
                case 0:  a = (c + c) * 247; break;
                case 1:  b ^= b * seed - (c >> (seed & 0x1f)); break;
                case 2:  c = (c ^ a) - (c ^ Integer.highestOneBit(ch)); break;
                default: a += g * 633 ^ (Integer.highestOneBit(ch) ^ b); break;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(c, 17) + b ^ a) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces one int for each of the first 32 elements using only registers a and b. The element
     * enters through b, and the branch depends on whether d + 1 is at least b as a signed
     * comparison.
     */
    public int[] scrambleInts(final int[] values) {
        int a = seed;
        int b = 0x255c2fcd ^ Integer.reverseBytes(a);
        int[] result = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            int v = values[i];
            // Parses as (a << (seed & 0x1f)) ^ (a + seed).
            int d = a << (seed & 0x1f) ^ a + seed;
            int e = a + (d >>> (a & 0x1f));
            b = Integer.rotateLeft(b, b & 0x1f) ^ v;
            a = e - ((e | seed) ^ e & 0x42);
            if (d + 1 >= b) {
                b ^= seed * b;
            } else {
                a ^= Integer.bitCount(a) ^ a ^ d;
            }
            result[i] = Integer.rotateLeft(d, 3) + b ^ a;
        }
        return result;
    }

    /**
     * Encodes the first 64 characters, read last to first, into a string of the same length. Each
     * output character is a 6-bit field plus 32, so it lies between 32 (space) and 95 ('_'); a
     * masked value of 33, for example, gives 'A'. Since many characters map onto 64 outputs,
     * different inputs can share an output.
     */
    public String scrambleString(final String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x255c2fe8;
        int c = 626798568;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            a += (a + c) * 845 + ch;
            int d = b ^ Integer.rotateRight(a, b & 0x1f);
            b = d ^ (d ^ a);
            // Runs with passes = 3, 2 and 1. Each value is OR-ed into a, so every pass feeds c
            // differently.
            for (int passes = 3; passes > 0; passes--) {
                a ^= Integer.rotateRight(a, c & 0x1f);
                c ^= (a | passes) ^ a & 0x1d6;
            }
            sb.append((char) (((Integer.rotateLeft(c, 15) + b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints into one. x and y meet symmetrically in p, but x also feeds r and the
     * final shift, so swapping the arguments can change the result.
     */
    public int combineInts(final int x, final int y) {
        int p = y ^ x ^ seed;
        int q = Integer.reverseBytes(p) ^ 0x255c3002;
        int r = 626798594 - (q + x + p * 626798594);
        int s = p + (q - q);
        // Parses as s ^ (rotateLeft(s, seed & 0x1f) - (r + q) * 791) ^ ((r | q) ^ (r & 0x16e)).
        int t = s ^ Integer.rotateLeft(s, seed & 0x1f) - (r + q) * 791
                ^ ((r | q) ^ r & 0x16e);
        int u;
        // q - t can overflow, so the branch follows the wrapped signed difference.
        if (q - t > 19) {
            t -= (r + t) * 25;
            u = r - (q + t) * 817;
        } else {
            u = r ^ (t + r ^ r - t);
        }
        // The same 5-bit amount taken from x drives both the arithmetic shift of t and the
        // rotation of u.
        int shift = x & 0x1f;
        int w = q + ((t >> shift) + Integer.rotateLeft(u, shift));
        return Integer.rotateLeft(u, 7) - w ^ t;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, reading every row from its last cell to its
     * first. Null rows are skipped and rows may differ in length. Each cell enters the state
     * through Integer.bitCount(v).
     */
    public long hashMatrix(final int[][] matrix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x255c2e8d;
        int c = 626798221;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Equivalent to row[cols - 1 - j]. cols is capped at 16, so a 20-cell row is read
                // at indices 15 down to 0.
                int v = matrix[i][cols - 1 - j];
                int d = a + seed;
                for (int p = 0; p < 4; p++) {
                    if (c - c < d) {
                        a = Integer.rotateRight(d, c & 0x1f);
                    } else {
                        c ^= (Integer.reverseBytes(seed) ^ c) - c * c;
                    }
                }
                b = ((c + a) * 479 ^ (Integer.bitCount(v) ^ c)) + d;
                int e = (a & 0x3a3 ^ (a | b)) - (b >>> (c & 0x1f));
                a = e - (c * e ^ b + c);
            }
        }
        // Packs the 64-bit result: (long) X << 32 puts the mixed int in the high word, and c &
        // 0xffffffffL puts c, unsigned, in the low word. This works because << and & both bind
        // tighter than ^. Example: X = 1 and c = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(c, 22) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns the last of the first 32 positions whose mixed state equals needle, or -1 if none
     * does. The element itself is never compared with needle. needle also seeds a, so the same
     * haystack can match at different places for different needles.
     */
    public int indexOfMatch(final int[] haystack, final int needle) {
        int a = seed ^ needle;
        int b = Integer.reverseBytes(a) ^ 0x255c2eea;
        int c = 626798314;
        int len = haystack == null ? 0 : Math.min(haystack.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = haystack[i];
            int d = c - ((a ^ b) + (a - v));
            a ^= (d + v) * 839;
            int shift = d & 0x1f;
            if (d >>> shift >= b) {
                d += v ^ a;
                b ^= b ^ b;
            } else {
                a ^= a - d - (d >> shift);
            }
            b += b * b;
            c = d ^ (seed + a ^ b * a);
            // found is overwritten on every hit, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(c, 14) + b ^ a) == needle) found = i;
        }
        return found;
    }

    /**
     * Reads the first 64 characters backward and returns a List rather than an array. A chunk
     * closes when the low two bits of (rotateLeft(c, 17) - b) ^ a are zero, and the parts join to
     * the reversed prefix.
     */
    public List<String> splitByMarker(final String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x255c2d05;
        int c = 626797829;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char marker = s.charAt(len - 1 - i);
            int d = b - (b - a + (b + b));
            b = d - (a - d);
            for (int p = 0; p < 2; p++) {
                // (c + c) * 25 <= p compares a wrapped product with 0 or 1, so the outcome follows
                // the sign and size of that product after overflow.
                if ((c + c) * 25 <= p) b -= (a ^ a) + (c << (a & 0x1f));
                else    c ^= a - b;
            }
            a += c - b + (b >>> (b & 0x1f));
            c -= a >> (seed & 0x1f);
            sb.append(marker);
            if (((Integer.rotateLeft(c, 17) - b ^ a) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Scales each of the first 32 values like mixDoubles but divides by |e| + 1 instead of |b| +
     * 1. The factor is again 1 to 128 over a divisor of at least 1, so signs, zeros and NaN carry
     * through.
     */
    public double[] scaleDoubles(final double[] values) {
        int a = seed;
        Integer.reverse(a);
        double[] result = new double[values == null ? 0 : Math.min(values.length, 32)];
        int c = 626798441;
        for (int i = 0; i < result.length; i++) {
            // Takes the low 32 bits of the double's bit pattern; the value itself is used only in
            // the final scaling.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int d = Integer.lowestOneBit(seed) ^ c;
            int e = d + ((c << (d & 0x1f)) - (a - seed));
            a ^= (e >>> (a & 0x1f)) - (c + a);
            // The selector is masked to 0 to 3 and picks one of four state updates driven by this
            // element's e, a and bits.
            switch ((Integer.bitCount(e) ^ a) & 3) {
                case 0:
                    e = c ^ seed;
                    e ^= seed ^ c;
                    break;
                case 1:  a -= c >>> (seed & 0x1f); break;
                case 2:  c = Integer.reverseBytes(e) ^ a; break;
                case 3:  c ^= e >>> (bits & 0x1f); break;
                default: e ^= Integer.highestOneBit(bits) ^ a ^ e * bits; break;
            }
            for (int p = 0; p < 4; p++) {
                // e + e <= a is a signed comparison of wrapped values repeated four times with a
                // updated in between, so later passes can take the other branch.
                if (e + e <= a) a ^= Integer.rotateLeft(e, a & 0x1f) + c * a;
                else    c ^= c ^ e;
            }
            c += e + a;
            result[i] = values[i] * (((Integer.rotateLeft(c, 11) - e ^ a) & 0x7f) + 1.0) / (Math.abs((double) e) + 1.0);
        }
        return result;
    }

    /**
     * Follows the gcd-and-xor pattern of gcdHash. t and u supply the low bytes that offset a and
     * b, and the gcd is xored with t ^ (rotateLeft(u, 25) + y).
     */
    public long ratioHash(final int a, final int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x255c2d9d;
        int z = x ^ y + 626797981;
        // z << (a & 0x1f) & 3 parses as (z << (a & 0x1f)) & 3. Whenever the shift is 2 or more the
        // low two bits are zero, so case 0 is chosen.
        switch (z << (a & 0x1f) & 3) {
            case 0:  y ^= 626797981 + a; break;
            case 1:  y = Integer.rotateRight(z, y & 0x1f); break;
            case 2:  Integer.bitCount(y); break;
            default: y = Integer.rotateRight(y, y & 0x1f) + (0x255c2d9d ^ Integer.lowestOneBit(seed)); break;
        }
        int w = (y + a) * 117;
        int u = w + (z >>> (seed & 0x1f)) ^ y;
        int t = (z * z ^ ((u | y) ^ u & 0x260)) - (seed ^ u ^ (u ^ y));
        long hA = Math.abs((long) a) + (t & 0xff) + 1L;
        long hB = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's loop replaces (hA, hB) with (hB, hA % hB) each step. Starting from hA = 6 and
        // hB = 10 it passes through (10, 6), (6, 4), (4, 2) and (2, 0), leaving the gcd 2 in hA.
        while (hB != 0) {
            long temp = hB;
            hB = hA % hB;
            hA = temp;
        }
        return hA ^ (t ^ Integer.rotateLeft(u, 25) + y);
    }

    /**
     * Spreads the first 32 values over buckets 0 to 3 in a TreeMap, so keys come back in ascending
     * order and only buckets that received a value are present. Each stored number is raw ^ b,
     * using b from the state after that element, and each group keeps input order.
     */
    public Map<Integer, List<Integer>> bucketInts(final int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x255c2ced;
        int c = 626797805;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int raw = values[i];
            int mix = a + c * raw - (c * c + c * b);
            b ^= mix ^ raw;
            int shift = b & 0x1f;
            int mode = Integer.rotateLeft(c, shift) & 3;
            switch (mode) {
                case 0:  b += (seed | c) ^ c & 0x9f; break;
                case 1:  mix -= (mix | raw) ^ mix & 0x225; break;
                case 2:  c = (c + seed) * 239; break;
                default: c ^= mode != 3 ? b + mix : b >> shift; break;
            }
            a = mix - (Integer.rotateRight(c, mix & 0x1f) ^ b * c);
            // Masking with 0x7fffffff clears the sign bit before %, because Java's % keeps the
            // sign of the dividend: -7 % 4 is -3. The masked value always gives 0 to 3.
            int bucket = ((Integer.rotateLeft(c, 19) + b ^ a) & 0x7fffffff) % 4;
            // Creates a bucket's list on its first hit, so no key ever maps to an empty list.
            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(bucket, group);
            }
            group.add(raw ^ b);
        }
        return buckets;
    }

    /**
     * Folds each of the first 32 longs to an int and returns a long whose high word is
     * (rotateLeft(c, 3) + b) ^ a and whose low word is c.
     */
    public long hashLongs(final long[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x255c2e8c;
        int c = 626798220;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long raw = values[i];
            // XORs the high word into the low word. 0x0000000500000003 folds to 5 ^ 3 = 6, and any
            // long whose two halves are equal folds to 0.
            int folded = (int) (raw ^ raw >>> 32);
            b ^= (seed | a) ^ a & 0x194;
            a ^= ((b | folded) ^ b & 0x1ac) + (folded ^ b);
            for (int p = 0; p < 4; p++) {
                b ^= ((b | c) ^ b & 0x167) - Integer.rotateRight(a, b & 0x1f);
                a -= seed * b;
            }
            c = (a ^ c) - (c - c);
        }
        return (long) (Integer.rotateLeft(c, 3) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Produces one int for each of the first 32 elements. d is recomputed from c each step, and
     * the three passes add (d + d) * 41 to a three times, which is 246 * d modulo 2^32.
     */
    public int[] chainInts(final int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x255c2cec;
        int c = 626797804;
        int[] result = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            int v = values[i];
            int d = c ^ seed + c;
            for (int p = 0; p < 3; p++) a += (d + d) * 41;
            // Parses as ((b - (a - seed)) | d) ^ (d & 0xef) ^ (d - d).
            int e = (b - (a - seed) | d) ^ d & 0xef ^ d - d;
            if ((Integer.reverseBytes(a) ^ d) != d) {
                c = d ^ ((e | a) ^ e & 0x357);
            } else {
                // d - (d - 1) is 1 for every d, even with overflow, so this branch sets c to 1.
                c = d - (d - 1);
            }
            int f = e + ((v | a) ^ a & 0x368);
            b = f - ((c | f) ^ c & 0x2bf);
            result[i] = Integer.rotateLeft(c, 16) + b ^ a;
        }
        return result;
    }

    /**
     * Counts tokens under trimmed-text-plus-hex-suffix keys like countTokens, with suffix
     * (rotateLeft(c, 26) ^ a ^ b) & 0x1f. The token hash h reaches b only when the masked d equals
     * 21, and reaches a only as a shift amount in one branch.
     */
    public Map<String, Integer> countStrings(final String[] tokens) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x255c2f7d;
        int c = 626798461;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            int d = a ^ c << (seed & 0x1f);
            int e = (c | d) ^ d & 0x10c ^ d >> (seed & 0x1f);
            c = e ^ d - e;
            for (int p = 0; p < 3; p++) {
                if (((d | p) ^ d & 0x25e) == 21) b += (b + h) * 747;
                else    b -= (c | d) ^ c & 5;
            }
            int f = d + (d * c + (b + b) * 591);
            // Signed comparison of wrapped products, so the branch taken follows the values after
            // overflow.
            if ((f + b) * 325 <= f) {
                c ^= (Integer.reverseBytes(b) ^ c) - (b - seed);
                a = f - (b >> (h & 0x1f) ^ Integer.rotateLeft(f, f & 0x1f));
            } else {
                a = ((b | b) ^ b & 0xeb) - (f << (seed & 0x1f));
            }
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                       + Integer.toHexString((Integer.rotateLeft(c, 26) ^ a ^ b) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Hashes the first 64 characters, read last to first, into one int. seedVal is xored with the
     * seed field, so callers can vary results without changing the instance. Empty or null text
     * skips the loop and returns the mix of the starting registers.
     */
    public int hashStringSeeded(final String text, final int seedVal) {
        int a = seedVal ^ seed;
        int b = Integer.bitCount(a) ^ 0x255c2da0;
        int c = 626797984;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int d = a + (a + a ^ (seed ^ a));
            // Integer.reverse widens the char to int first, so the character's 16 bits land in the
            // top 16 bits of the result.
            int e = Integer.reverse(ch) ^ d;
            int shift = c & 0x1f;
            int f = d - (e - (c >>> shift));
            b = b ^ seed ^ b << (f & 0x1f);
            int g;
            // c * ch can overflow, so the branch follows the wrapped signed product.
            if (c * ch < b) {
                b -= b << shift ^ seed + c;
                g = f ^ (c >>> (ch & 0x1f) ^ (Integer.lowestOneBit(f) ^ f));
            } else {
                g = f + c;
            }
            a = g - Integer.rotateRight(b, b & 0x1f);
            c ^= c >>> (ch & 0x1f) ^ Integer.rotateRight(c, a & 0x1f);
        }
        return Integer.rotateLeft(c, 21) - b ^ a;
    }

    /**
     * Works like indexOfMatch. It returns the last of the first 32 positions where (rotateLeft(c,
     * 25) - b) ^ a equals target, or -1 when none does or values is null.
     */
    public int findIndex(final int[] values, final int target) {
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x255c2f63;
        int c = 626798435;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            b -= b >> (seed & 0x1f);
            int d = c ^ ((c + b) * 497 ^ a * b);
            // Two passes, with p = 2 and then 1; p enters only the b update.
            for (int p = 2; p > 0; p--) {
                if ((a + d) * 729 < 5) {
                    a ^= a - v - Integer.rotateRight(b, b & 0x1f);
                } else {
                    b += (b + p) * 763 - (Integer.lowestOneBit(a) ^ b);
                }
            }
            c = d - (Integer.reverseBytes(a) ^ d);
            int e = a ^ ((c | a) ^ c & 0x350);
            a = e - (((e | e) ^ e & 0x29a) + (c - e));
            if ((Integer.rotateLeft(c, 25) - b ^ a) == target) found = i;
        }
        return found;
    }

    /**
     * Mixes one int with the seed through a four-way switch selected by the low two bits of a
     * constant minus seed. For a fixed seed, every input therefore takes the same case.
     */
    public int mixValue(final int input) {
        int x = seed ^ input;
        int b = Integer.reverseBytes(x) ^ 0x255c2f3d;
        int c = 626798397;
        int a = seed;
        int d = x ^ (b - a ^ 0x255c2d25);
        switch (626798397 - a & 3) {
            case 0:  d += (626798397 >> (input & 0x1f)) + (a ^ d); break;
            case 1:  c = 626798397 - (626798397 + input) * 641; break;
            case 2:  d += Integer.rotateRight(d, 29) + ((d | b) ^ d & 0x162); break;
            case 3:  d ^= b + input; break;
            default: c = 626798397 - ((0x255c2f3d | d) ^ 0x13c); break;
        }
        int e = c ^ b + b;
        int f = b + d * seed + (d ^ input);
        // The conditional picks one of two ints to rotate left by 16, and the whole parses as
        // (rotateLeft(...) + f) ^ d. d - f < 17 is a signed test on the wrapped difference.
        return Integer.rotateLeft(d - f < 17
                ? e - ((d + e) * 723 - (Integer.reverseBytes(seed) ^ d))
                + (((seed | d) ^ d & 0x3a6) - (Integer.reverse(input) ^ f)) : e ^ d ^ e >>> (seed & 0x1f), 16) + f
                ^ d;
    }

    /**
     * Splits the first 64 characters in order, closing a chunk when the low three bits of
     * (rotateLeft(d, 2) - b) ^ a are all zero. a keeps its starting value of seed, so only b and d
     * move with the text.
     */
    public List<String> splitOnMask(final String text) {
        int a = seed;
        int b = 0x255c2f8b ^ Integer.reverse(a);
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int d = (seed | a) ^ a & 0x4b;
            // Each of three passes adds a shifted left by b's current low five bits, so every pass
            // depends on the b left by the previous one.
            for (int p = 0; p < 3; p++) b += a << (b & 0x1f);
            b = b + (d + d) - (d + ch);
            sb.append(ch);
            if (((Integer.rotateLeft(d, 2) - b ^ a) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Runs input through hashIntAlt on a HashMixer10 constructed fresh on every call, then mixes
     * that value with seed. The outcome therefore depends on what hashIntAlt returns.
     */
    public int mixWithHelper(final int input) {
        HashMixer10 helper = new HashMixer10();
        int x = helper.hashIntAlt(input) ^ seed;
        int b = Integer.reverse(x) ^ 0x255c2f12;
        int c = b + (Integer.reverseBytes(626798354) ^ b);
        int d = 626798354 * x ^ Integer.rotateLeft(c, c & 0x1f);
        int a = seed;
        int e = x ^ (c ^ a);
        int f;
        // d - e == d holds exactly when e is zero in int arithmetic.
        if (d - e == d) {
            e -= (Integer.bitCount(d) ^ e) + (c ^ Integer.lowestOneBit(d));
            f = Integer.reverseBytes(e) ^ e;
        } else {
            f = c ^ Integer.reverseBytes(a);
        }
        // Parses as e ^ (rotateLeft(d, 19) - f).
        return e ^ Integer.rotateLeft(d, 19) - f;
    }

    /**
     * Mixes one int with seed. The branch compares a product of seed alone against x = seed ^
     * input, so for a fixed seed the threshold is constant and the input alone decides the branch.
     */
    public int mixSingle(final int input) {
        int x = seed ^ input;
        int b = Integer.bitCount(x) ^ 0x255c2e30;
        int c = 626798128;
        int a = seed;
        int d;
        if ((626798128 + a) * 711 <= x) {
            d = 626798128 + b + (x - 626798128);
            c = (626798128 + a) * 155;
        } else {
            d = x + (Integer.rotateRight(x, b & 0x1f) + 626798128 * input);
        }
        int e = c + Integer.rotateRight(d, input & 0x1f);
        int f = (e | d) ^ e & 0x3dd ^ d;
        // Parses as (rotateLeft(e ^ ((seed ^ e) + (reverseBytes(input) ^ e)), 7) - b) ^ (f ^ (f -
        // e + (b + f))).
        return Integer.rotateLeft(e ^ (seed ^ e) + (Integer.reverseBytes(input) ^ e), 7) - b
                ^ (f ^ f - e + (b + f));
    }

    /**
     * For each of the first 32 values, returns the running xor of per-element longs, so result[i]
     * combines elements 0 through i. Each per-element long carries the mixed int in its high word
     * and the same constant in its low word. The low word of result[i] is that constant when i is
     * even and 0 when i is odd.
     */
    public long[] hashToLongs(final int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x255c2d6e;
        long[] result = new long[values == null ? 0 : Math.min(values.length, 32)];
        long acc = 0L;
        for (int i = 0; i < result.length; i++) {
            int v = values[i];
            for (int p = 0; p < 3; p++) {
                a -= (seed + b) * 115 - (a + a) * 891;
            }
            int d = b - (a - v);
            int e = a ^ Integer.rotateRight(626797934, seed & 0x1f) + seed * d;
            int f = d - ((Integer.lowestOneBit(0) ^ d) + ((e | 0x255c2d6e) ^ e & 0x1ad));
            int g = (e << (e & 0x1f)) - (626797934 + f);
            a = g ^ ((v | g) ^ g & 0xa2) - (Integer.bitCount(626797934) ^ f);
            b = f ^ f >>> (a & 0x1f);
            // Parses as ((long) X << 32) ^ (626797934 & 0xffffffffL). acc starts at 0, so
            // result[0] is the first element's long.
            acc ^= (long) (Integer.rotateLeft(626797934, 9) ^ a ^ b) << 32 ^ 626797934 & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Distributes the first 64 characters, read last to first, over eight buckets. Each character
     * adds a weight of (b & 3) + 1, which is 1 to 4, so the totals sum to between len and 4 * len.
     * Empty or null text returns eight zeros.
     */
    public int[] charHistogram(final String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x255c3023;
        int c = 626798627;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            switch ((c ^ seed) & 3) {
                case 0:  c -= seed * b - (a ^ c); break;
                case 1:  a += Integer.reverse(c) ^ a; break;
                case 2:  b ^= a * c; break;
                default: c += a * b; break;
            }
            int d = c - ((Integer.highestOneBit(seed) ^ c) - (b + ch) * 9) - (a - b + b * ch);
            c = d + ((Integer.reverse(ch) ^ b) - d * a);
            // Clearing the sign bit before % 8 keeps the index in 0 to 7.
            buckets[((Integer.rotateLeft(c, 5) - b ^ a) & 0x7fffffff) % 8] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales the first 32 values by a 1-to-128 factor over |b| + 1, as mixDoubles does. b is not
     * reassigned in the loop, so the divisor keeps its starting value for every element.
     */
    public double[] foldDoubles(final double[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x255c2cbd;
        int c = 626797757;
        double[] result = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int d = a ^ (b ^ b);
            int e = c ^ ((bits | d) ^ d & 0x370 ^ c * bits);
            for (int p = 0; p < 2; p++) {
                // Two passes: when d shifted by the seed's low five bits differs from e, e is
                // remixed; otherwise d is rotated.
                if (d << (seed & 0x1f) != e) {
                    e ^= (d ^ e) - (e >>> (e & 0x1f));
                } else {
                    d = Integer.rotateRight(d, e & 0x1f) ^ seed + b;
                }
            }
            c = e + (b * d + (seed ^ b));
            a = d ^ Integer.rotateRight(c, d & 0x1f);
            result[i] = values[i] * (((Integer.rotateLeft(c, 13) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return result;
    }

    /**
     * Returns running sums: result[i] is the sum of the per-element longs for elements 0 through
     * i, wrapping on long overflow. The state lives in b and c only, and seed is read at each
     * step.
     */
    public long[] accumulateLongs(final int[] values) {
        int b = Integer.bitCount(seed) ^ 0x255c2d8c;
        int c = 626797964;
        long[] result = new long[values == null ? 0 : Math.min(values.length, 32)];
        long acc = 0L;
        for (int i = 0; i < result.length; i++) {
            int v = values[i];
            int d = c * seed - b * v;
            int e;
            if ((d + v) * 769 >= 15) {
                d += c << (v & 0x1f);
                e = b - (d ^ b ^ c >> (c & 0x1f));
            } else {
                e = b + c * b;
            }
            switch (v * c & 3) {
                case 0:  c ^= c << (seed & 0x1f); break;
                case 1:  d = Integer.rotateLeft(d, e & 0x1f) + (e - c); break;
                case 2:  c ^= e - d; break;
                case 3:  d -= Integer.lowestOneBit(e) ^ e ^ ((e | e) ^ e & 9); break;
                default: e += e ^ e ^ c + d; break;
            }
            c += d + seed;
            int f = d + ((seed | e) ^ e & 0x1d1);
            b = e + (e + f) * 693;
            // Each term has the mixed int in its high word and c, unsigned, in its low word.
            // Because the terms are added, carries from the low word can reach the high word,
            // unlike the xor in hashToLongs.
            acc += (long) (Integer.rotateLeft(c, 23) + b ^ f) << 32 ^ c & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Produces min(count, 64) longs, and none for a zero or negative count. count is also xored
     * into a, so the list for count 3 need not match the first three entries of the list for count
     * 5.
     */
    public List<Long> generateLongs(final int count) {
        int a = seed ^ count;
        int b = Integer.reverseBytes(a) ^ 0x255c3027;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            for (int p = 0; p < 3; p++) b -= a ^ 0x255c3027 ^ 626798631 * b;
            for (int p = 0; p < 2; p++) {
                // The loop index feeds b, so an element's position affects its value.
                b += 626798631 - i;
                a ^= b - 626798631;
            }
            int d = a ^ b ^ Integer.rotateLeft(a, 7);
            int e = d ^ d >> (d & 0x1f);
            a = e - 626798631 * e;
            // Every element's low word is the same constant masked to 32 bits; only the high word
            // varies.
            result.add((long) (Integer.rotateLeft(626798631, 28) ^ a ^ b) << 32 ^ 626798631 & 0xffffffffL);
        }
        return result;
    }

    /**
     * Copies every entry of input into a new LinkedHashMap, with no 32-entry cap, under the key
     * prefix + key + a hex suffix of a mixed int. The suffix has 1 to 8 hex digits without leading
     * zeros. The state chains across entries in the order input's entrySet yields them, so the
     * suffixes depend on that map's iteration order. Null keys and values become the text "null"
     * through String.valueOf, and when two entries produce the same new key the later put replaces
     * the earlier value.
     */
    public Map<String, String> prefixKeys(final Map<String, String> input, final String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x255c2ddf;
        int c = 626798047;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns the empty result; a null prefix is treated as empty.
        if (input == null) return result;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            b += (b + a) * 651 + ((b | seed) ^ b & 0x267);
            int shift = b & 0x1f;
            int d = a ^ a * a - (b << shift);
            int f = c - (b * d ^ ((seed | d) ^ d & 0x303));
            a = d + (Integer.bitCount(f) ^ b);
            Integer.rotateRight(f, shift);
            for (int p = 0; p < 2; p++) {
                a -= f + f + (a >>> (a & 0x1f));
            }
            c = (f | a) ^ a & 0xc2;
            result.put(pre + k + Integer.toHexString(Integer.rotateLeft(c, 16) ^ a ^ b),
                        String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds each of the first 32 longs to lo ^ hi, then packs rotateLeft(c, 31) ^ a ^ b into the
     * high word and c into the low word.
     */
    public long foldLongs(final long[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x255c2ee0;
        int c = 626798304;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long raw = values[i];
            int folded = (int) (raw ^ raw >>> 32);
            int d = b - Integer.rotateRight(b, a & 0x1f);
            if (((d | c) ^ d & 0x1f6) > a) {
                c -= d - d ^ a + c;
                d = c - folded + Integer.rotateRight(c, 0x1f & seed);
            } else {
                a += folded + a;
            }
            int f = d + ((a | a) ^ a & 0xab);
            b = f - (f - a);
            // Parses as (a - (b - a + (reverseBytes(a) ^ a)) + c) ^ (c * c).
            a = a - (b - a + (Integer.reverseBytes(a) ^ a)) + c ^ c * c;
        }
        return (long) (Integer.rotateLeft(c, 31) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters backward. The mask 5 tests bits 0 and 2, so a chunk closes
     * when both are zero in (rotateLeft(c, 26) - b) ^ a.
     */
    public List<String> splitOnParity(final String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x255c2dc6;
        int c = 626798022;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int d;
            // Tests the sign of the wrapped product, so two positive factors can still take the
            // else branch after overflow.
            if (seed * b > 0) {
                d = Integer.highestOneBit(b) ^ b;
            } else {
                d = c - (c ^ c);
            }
            for (int p = 2; p > 0; p--) {
                if (((a | p) ^ a & 0x305) > 28) {
                    d += Integer.reverseBytes(b) ^ a;
                } else {
                    a -= Integer.lowestOneBit(b) ^ b;
                }
            }
            int square = a * a;
            c = d ^ a * d + square;
            int e = square - (a + c) * 771;
            b = e ^ Integer.rotateLeft(e, ch & 0x1f) + Integer.rotateLeft(e, seed & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(c, 26) - b ^ a) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * A gcd-and-xor hash of two ints. s and r supply the low bytes that offset |x| and |y|, and
     * the gcd is xored with s ^ (rotateLeft(r, 28) + u).
     */
    public long pairHash(final int x, final int y) {
        int p = x ^ y ^ seed;
        int q = Integer.bitCount(p) ^ 0x255c303c;
        int r = 626798652;
        int s = p - (seed + p + (Integer.reverse(x) ^ 0x255c303c));
        int t = (q ^ q - s) + (626798652 - seed);
        // t << 28 keeps only t's lowest four bits, moved to bits 28 to 31, so u gains t's low
        // nibble in its top bits.
        int u = t + (t << 28);
        for (int i = 0; i < 2; i++) {
            if ((Integer.reverseBytes(seed) ^ u) == i) {
                u ^= seed ^ r ^ ((u | u) ^ u & 0x75);
            } else {
                r ^= Integer.rotateRight(u, u & 0x1f);
            }
        }
        long hA = Math.abs((long) x) + (s & 0xff) + 1L;
        long hB = Math.abs((long) y) + (r & 0xff) + 1L;
        while (hB != 0) {
            long temp = hB;
            hB = hA % hB;
            hA = temp;
        }
        return hA ^ (s ^ Integer.rotateLeft(r, 28) + u);
    }

    /**
     * Distributes the first 32 values over buckets 0 to 15, reading them from index count - 1 down
     * to 0. The LinkedHashMap lists buckets in order of first hit rather than by number, and
     * stored numbers are raw ^ b.
     */
    public Map<Integer, List<Integer>> bucketIntsHashed(final int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x255c2ee9;
        int c = 626798313;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int raw = values[count - 1 - i];
            int d = a + b ^ c + b;
            a = d - ((b >> (raw & 0x1f)) - (Integer.highestOneBit(b) ^ d));
            c -= b * b ^ (a ^ b);
            for (int p = 3; p >= 0; p--) {
                int e = a - (b + a);
                a = e + (seed + c ^ e + p);
            }
            int[] factors = {c + c, Integer.lowestOneBit(seed) ^ b};
            for (int p = 0; p < 2; p++) {
                // Multiplies a by both factors in turn, so a becomes 0 whenever either factor is
                // zero.
                a *= factors[p];
            }
            int bucket = ((Integer.rotateLeft(c, 15) + b ^ a) & 0x7fffffff) % 16;
            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(bucket, group);
            }
            group.add(raw ^ b);
        }
        return buckets;
    }

    /**
     * Mixes one int. The switch selector is (626798016 >> shift) & 3, where shift comes from the
     * bit count of input ^ seed, so inputs whose xor with seed has the same number of set bits
     * take the same case.
     */
    public int mixBits(final int input) {
        int x = input ^ seed;
        int b = Integer.bitCount(x) ^ 0x255c2dc0;
        int c = 626798016;
        int shift = b & 0x1f;
        switch (626798016 >> shift & 3) {
            case 0:  x ^= b + b ^ 626798016 - seed; break;
            case 1:  x = (x ^ Integer.highestOneBit(seed)) + (b - seed); break;
            case 2:
                c = Integer.highestOneBit(b) ^ x;
                c += 1253596032;
                break;
            default: c += (x | b) ^ x & 0x1a7; break;
        }
        int d = c ^ (b >> shift) + (x + c);
        int e = x ^ (Integer.lowestOneBit(d) ^ x) + b * x;
        int f = b ^ e >> (seed & 0x1f);
        return e ^ Integer.rotateLeft(d, 27) - f;
    }

    /**
     * Produces min(count, 64) longs from a single register b that starts from reverse(seed ^
     * count). Each element's low word is hi and its high word is lo ^ (rotateLeft(hi, 22) + b).
     */
    public List<Long> expandLongs(final int count) {
        int b = Integer.reverse(seed ^ count) ^ 0x255c2d37;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int hi = (b + b) * 145 + seed;
            // hi - hi is 0, so lo restarts at zero for every element and is built up by the four
            // passes.
            int lo = hi - hi;
            for (int p = 0; p < 4; p++) {
                lo += hi - b - (hi + b) * 113;
                b -= seed * hi + (lo >> (b & 0x1f));
            }
            b ^= (hi ^ b) - Integer.rotateLeft(b, seed & 0x1f);
            result.add((long) (lo ^ Integer.rotateLeft(hi, 22) + b) << 32 ^ hi & 0xffffffffL);
        }
        return result;
    }

    /**
     * Folds the first 32 longs, consuming the array from index count - 1 down to 0. c is rebuilt
     * each step from f, a and seed rather than carried, while a and b carry the history.
     */
    public long foldLongsReverse(final long[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x255c2f3c;
        int c = 626798396;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long raw = values[count - 1 - i];
            int folded = (int) (raw ^ raw >>> 32);
            int d = b + (((b | folded) ^ b & 0x18e) + (b ^ folded));
            Integer.bitCount(folded);
            a ^= seed * d ^ d + seed;
            int e = d ^ a * folded;
            int f = Integer.bitCount(folded) ^ a;
            c = f + (a + seed);
            int g;
            int h;
            if (Integer.rotateRight(c, seed & 0x1f) > c) {
                a -= a * a;
                g = Integer.lowestOneBit(folded) ^ a;
                h = Integer.reverseBytes(c) ^ e;
            } else {
                g = a - c;
                h = c + c;
            }
            b = e - (g + h);
        }
        return (long) (Integer.rotateLeft(c, 2) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row from its last cell to its first and skipping
     * null rows. Each cell is multiplied into c by both a and b before those registers are
     * updated.
     */
    public long hashMatrixRows(final int[][] matrix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x255c2e33;
        int c = 626798131;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                c += a * v + b * v;
                a += ((a | v) ^ a & 0x7b) + (b ^ (Integer.bitCount(seed) ^ b)) * seed;
                b = a - v;
                for (int p = 0; p < 2; p++) {
                    // On each pass c is scaled, unless highestOneBit(seed) ^ c equals the pass
                    // number p; in that case a is adjusted instead.
                    if ((Integer.highestOneBit(seed) ^ c) != p)
                        c += (b + c) * 881;
                    else    a += Integer.highestOneBit(p) ^ b;
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 14) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Distributes the first 32 values, read back to front, into buckets 0 to 9 of a TreeMap, so
     * present buckets come back in ascending order. Stored numbers are raw ^ b, where b has
     * already been updated from this element.
     */
    public Map<Integer, List<Integer>> bucketModTen(final int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x255c2ee3;
        int c = 626798307;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int raw = values[count - 1 - i];
            int d = b - (Integer.reverse(seed) ^ a ^ ((c | raw) ^ c & 0x65));
            int e = c - Integer.rotateRight(a, a & 0x1f);
            c = e ^ e * e ^ ((a | d) ^ a & 0x10);
            int f;
            if ((Integer.reverse(d) ^ d) <= 19) {
                c += (c | raw) ^ c & 0x2df ^ c >> (seed & 0x1f);
                f = d + a - (d << (d & 0x1f));
            } else {
                f = c << (raw & 0x1f) ^ (a + a) * 323;
            }
            a += f;
            b = d ^ (seed + c) * 479;
            int bucket = ((Integer.rotateLeft(c, 4) ^ a ^ b) & 0x7fffffff) % 10;
            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(bucket, group);
            }
            group.add(raw ^ b);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters in forward order, closing a chunk when bits 0 and 2 of
     * (rotateLeft(c, 14) + b) ^ a are both zero. ch is appended but never mixed into the
     * registers, so the split points depend only on seed and position: two texts of the same
     * length split at the same places.
     */
    public String[] splitTokens(final String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x255c2e4d;
        int c = 626798157;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int d = a * c;
            c -= (d + d) * 87 - (b - d);
            int e = (b << (seed & 0x1f)) - (d & 0xa2 ^ (d | c));
            // Each of two passes subtracts c * c from e and rebuilds b from the updated e.
            for (int p = 0; p < 2; p++) {
                e -= c * c;
                b = c - seed + e * e;
            }
            a = e + e ^ e ^ c >> (seed & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(c, 14) + b ^ a) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Distributes the first 32 values, read back to front, into buckets 0 to 3 of a LinkedHashMap
     * ordered by first hit. Stored numbers are raw ^ b.
     */
    public Map<Integer, List<Integer>> bucketByIndex(final int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x255c2f84;
        int c = 626798468;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int raw = values[count - 1 - i];
            int d = c - (c + a) * 141;
            for (int p = 1; p >= 0; p--) {
                // For p = 0, a - 0 >= a always holds. For p = 1 it holds only when a is
                // Integer.MIN_VALUE, where a - 1 wraps to the maximum int.
                if (a - p >= a) {
                    d = (d << (raw & 0x1f)) + (a - seed);
                } else {
                    a += b << (seed & 0x1f);
                }
            }
            c = d + (b ^ a);
            b -= Integer.reverseBytes(a) ^ b;
            a -= c >> (a & 0x1f);
            int bucket = ((Integer.rotateLeft(c, 29) + b ^ a) & 0x7fffffff) % 4;
            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(bucket, group);
            }
            group.add(raw ^ b);
        }
        return buckets;
    }

    /**
     * Returns the last of the first 32 indices whose mixed value (rotateLeft(c, 25) - b) ^ a
     * equals target, or -1.
     */
    public int findMatch(final int[] values, final int target) {
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x255c2d9b;
        int c = 626797979;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int mix = c >> (seed & 0x1f) ^ a + v;
            // Each pass leaves a equal to mix, because d equals a and d - (d - mix) is mix.
            for (int p = 0; p < 4; p++) {
                int d = a - (a ^ a);
                a = d - (d - mix);
            }
            int e = b - ((mix + b) * 645 - (a - v));
            // With a nonzero shift the unsigned shift makes c non-negative; with a shift of 0, c
            // equals e.
            c = e >>> (e & 0x1f);
            a ^= a ^ e;
            if (e >> (c & 0x1f) == 30) {
                b = a - a;
                a = b + c;
            } else {
                b = e - ((a | c) ^ a & 0x31);
            }
            if ((Integer.rotateLeft(c, 25) - b ^ a) == target) found = i;
        }
        return found;
    }

    /**
     * Hashes up to 16 by 16 cells in plain row-major order, skipping null rows. Each cell enters a
     * through c * v and sets b's rotation distance through its low five bits.
     */
    public long hashMatrixOrdered(final int[][] matrix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x255c2ef8;
        int c = 626798328;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int d = a - b * b + (b - b);
                a = (d ^ d * b - ((seed | b) ^ b & 0x210)) - c * v;
                b ^= Integer.rotateRight(a, v & 0x1f) ^ (seed ^ b);
                c ^= b >> (c & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(c, 25) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * A gcd-and-xor hash. Two short loops adjust c and p, then e and d supply the low bytes that
     * offset |x| and |y| before Euclid's loop. The gcd is xored with (rotateLeft(d, 13) - f) ^ e.
     */
    public long gcdMix(final int x, final int y) {
        int p = x ^ y ^ seed;
        int b = Integer.bitCount(p) ^ 0x255c2e83;
        int c = 626798211;
        for (int round = 2; round > 0; round--) {
            if ((c + p) * 715 >= round) {
                // c - (c + x) leaves c equal to -x.
                c -= c + x;
            } else {
                p += b + seed + Integer.rotateRight(c, seed & 0x1f);
            }
        }
        for (int round = 2; round >= 0; round--) {
            if ((b ^ p) == c) {
                b += p + c + (c >> (seed & 0x1f));
            } else {
                c ^= Integer.rotateRight(b, round & 0x1f) - Integer.rotateLeft(c, c & 0x1f);
            }
        }
        int d = c ^ (Integer.rotateLeft(c, x & 0x1f) ^ (Integer.highestOneBit(b) ^ p));
        int square = p * p + (p + seed);
        int e = square + (square - seed);
        int f = b + (((d | seed) ^ d & 0x1c8) - (d + d));
        long hA = Math.abs((long) x) + (e & 0xff) + 1L;
        long hB = Math.abs((long) y) + (d & 0xff) + 1L;
        while (hB != 0) {
            long temp = hB;
            hB = hA % hB;
            hA = temp;
        }
        return hA ^ (Integer.rotateLeft(d, 13) - f ^ e);
    }

    /**
     * Folds the first 32 longs to lo ^ hi and mixes them into a, b and c. The packed result holds
     * (rotateLeft(c, 28) + b) ^ a in the high word and c in the low word.
     */
    public long mixLongs(final long[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x255c2ee0;
        int c = 626798304;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long raw = values[i];
            int folded = (int) (raw ^ raw >>> 32);
            b ^= seed + c;
            int d;
            if (((c | b) ^ c & 0x2d7) <= b) {
                int rotated = Integer.rotateRight(a, folded & 0x1f);
                d = c - (b ^ Integer.reverseBytes(a) ^ rotated);
                // >> is an arithmetic shift, so b keeps d's sign: zero or positive when d >= 0,
                // negative otherwise.
                b = d >> (d & 0x1f);
            } else {
                d = c ^ (Integer.rotateRight(c, b & 0x1f) ^ (c + a) * 851);
            }
            int e = a - (d ^ b);
            a = e + ((e ^ b) - (e >>> (d & 0x1f)));
            Integer.reverse(d);
            for (int p = 0; p < 3; p++) {
                // Three passes of b ^= (b + a) * 725, with a fixed across the passes.
                b ^= (b + a) * 725;
            }
            c = d - (d + a) * 423;
        }
        return (long) (Integer.rotateLeft(c, 28) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Counts the first 32 tokens under trimmed-text-plus-hex-suffix keys as countTokens does, with
     * suffix (rotateLeft(c, 9) ^ a ^ b) & 0x1f. c is updated before the token hash is read, so at
     * that point it depends only on earlier tokens.
     */
    public Map<String, Integer> tallyTokens(final String[] tokens) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x255c2e03;
        int c = 626798083;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            c += (b ^ seed) + (c << (seed & 0x1f));
            Integer.rotateLeft(c, c & 0x1f);
            for (int p = 0; p < 2; p++) {
                a ^= (b + b) * 397 - ((c | a) ^ c & 0x239);
            }
            int d = a - a + (a ^ h);
            if (((d | d) ^ d & 0x2b6) <= b) {
                b = (d >> (d & 0x1f)) + c * c ^ b + (((c | seed) ^ c & 0x15b) - (seed ^ c));
            } else {
                d += d ^ h;
            }
            a = d - (c + d - ((h | b) ^ b & 0x35f));
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                       + Integer.toHexString((Integer.rotateLeft(c, 9) ^ a ^ b) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Reads the first 64 characters backward, closing a chunk when bits 0 and 2 of rotateLeft(c,
     * 28) ^ a ^ b are both zero. The parts join to the reversed prefix.
     */
    public String[] splitRuns(final String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x255c2cb2;
        int c = 626797746;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int d = c + Integer.rotateLeft(c, c & 0x1f);
            b = b - (((a | a) ^ a & 0x3f) + (b - a)) ^ ((a | ch) ^ a & 0x39e);
            // The whole bracketed difference is multiplied by seed, so with seed 0 the new a
            // reduces to reverseBytes(d) ^ d.
            a = (Integer.reverseBytes(d) ^ d) - (a - ((b + b) * 5 ^ ((b | b) ^ b & 0x3ab))) * seed;
            int e = a * d - Integer.rotateRight(d, a & 0x1f);
            c = (seed ^ a) + e;
            sb.append(ch);
            if (((Integer.rotateLeft(c, 28) ^ a ^ b) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Combines two ints. x and y meet in p, and x also drives the t updates, so swapping the
     * arguments can change the result.
     */
    public int combineIntsAlt(final int x, final int y) {
        int p = y ^ x ^ seed;
        int q = Integer.reverse(p) ^ 0x255c2e05;
        int r = p - (626798085 + q) * 279;
        int t = (q | x) ^ q & 0x128;
        // Three passes with i = 2, 1 and 0. Each xors q * x into t and then lowers q, so t sees a
        // different q each time.
        for (int i = 2; i >= 0; i--) {
            t ^= q * x;
            q -= r * r + (r + i) * 271;
        }
        int u = q - (t + q + seed * q);
        Integer.rotateLeft(u, t & 0x1f);
        for (int j = 0; j < 3; j++) {
            // Each pass adds r shifted left by u's own low five bits, so the shift amount changes
            // as u changes.
            u += r << (u & 0x1f);
        }
        return Integer.rotateLeft(t, 15) - u ^ r;
    }

    /**
     * Splits the first 64 characters in order, closing a chunk when bit 1 of (rotateLeft(c, 1) +
     * b) ^ a is zero.
     */
    public List<String> splitOnBit(final String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x255c3087;
        int c = 626798727;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            b ^= c << (c & 0x1f);
            for (int p = 0; p < 2; p++) {
                a -= c ^ c;
            }
            // Parses as (c - ((highestOneBit(ch) ^ c) - (c - ch))) >> (seed & 0x1f), an arithmetic
            // shift of the whole result. With the default seed 162696 the shift is 8.
            c = c - ((Integer.highestOneBit(ch) ^ c) - (c - ch)) >> (seed & 0x1f);
            a ^= (a + a) * 791;
            sb.append(ch);
            if (((Integer.rotateLeft(c, 1) + b ^ a) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Scales the first 32 values by a 1-to-128 factor over |b| + 1, as mixDoubles does. The low 32
     * bits of each value's pattern feed b, c and a and also select the case of the final switch.
     */
    public double[] mixDoublesC(final double[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x255c3063;
        int c = 626798691;
        double[] result = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int d = a + (Integer.bitCount(b) ^ a);
            // Parses as (b & 0xad) ^ (b | bits).
            b = b & 0xad ^ (b | bits);
            int e = d - (((c | bits) ^ c & 0x220) + Integer.rotateRight(d, c & 0x1f));
            int f;
            if (((e | c) ^ e & 0x8d) < c) {
                e = ((b | bits) ^ b & 0xc5) - (Integer.highestOneBit(b) ^ b);
                f = Integer.lowestOneBit(e) ^ e;
            } else {
                f = c + (c + e);
            }
            c = f + (b + bits - (Integer.highestOneBit(e) ^ e));
            a = e + (e + c + (e - bits));
            // Selects on two bits of c, positioned by the value's own low five bits.
            switch (c >> (bits & 0x1f) & 3) {
                case 0:  b = Integer.rotateLeft(b, a & 0x1f) - (b ^ Integer.reverseBytes(seed)); break;
                case 1:  b -= Integer.rotateRight(b, seed & 0x1f); break;
                case 2:  a ^= a - bits ^ a - a; break;
                case 3:  a ^= b << (b & 0x1f); break;
                default: a += Integer.rotateLeft(b, a & 0x1f) + (a << (seed & 0x1f)); break;
            }
            result[i] = values[i] * (((Integer.rotateLeft(c, 29) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return result;
    }

    /**
     * Scales the first 32 values by a 1-to-128 factor over |b| + 1. The opening four-pass loop
     * moves b and c without reading the element, so the element's bits enter only from e onward.
     */
    public double[] mixDoublesD(final double[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x255c2ffa;
        int c = 626798586;
        double[] result = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int p = 0; p < 4; p++) {
                // When the masked test exceeds b, b += c - b sets b to c; otherwise c is squared.
                if (((b | c) ^ b & 0x233) > b)
                    b += c - b;
                else    c *= c;
            }
            int d = c ^ ((b | a) ^ b & 0x1ea);
            int e = a - ((a ^ a) + (Integer.reverse(bits) ^ a));
            c = d + ((Integer.bitCount(seed) ^ b) - (b + d));
            // Taken only when bitCount(bits) ^ b equals bits exactly; the other branch shifts c
            // right by its own low five bits.
            if ((Integer.bitCount(bits) ^ b) == bits) {
                e -= Integer.rotateLeft(b, b & 0x1f);
                b += e - e;
            } else {
                c -= c >>> (c & 0x1f);
            }
            b += (b | c) ^ b & 0x120;
            a = e - (Integer.rotateLeft(e, b & 0x1f) - (b + c) * 939);
            result[i] = values[i] * (((Integer.rotateLeft(c, 4) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return result;
    }

    /**
     * Hashes the first 64 characters, read last to first, with seedVal xored into the seed field,
     * and returns (rotateLeft(c, 31) + b) ^ a.
     */
    public int hashStringWithSeed(final String text, final int seedVal) {
        int a = seedVal ^ seed;
        int b = Integer.reverse(a) ^ 0x255c2fe9;
        int c = 626798569;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            c = (c + b) * 27 ^ b - ch;
            // a ^= a ^ c sets a to c.
            a ^= a ^ c;
            int shift = ch & 0x1f;
            int d = c + (a >> shift);
            c = a + a + (d ^ d);
            int e = b + ch;
            // Two passes, with p = 2 and then 1; e - c <= p is a signed test on the wrapped
            // difference.
            for (int p = 2; p > 0; p--) {
                if (e - c <= p) {
                    c -= c << shift;
                } else {
                    b ^= (Integer.reverse(p) ^ c) - (c >>> (b & 0x1f));
                }
            }
            // Parses as bitCount(e) ^ e ^ (e * ch), so a is rebuilt from this character's e alone.
            a = Integer.bitCount(e) ^ e ^ e * ch;
        }
        return Integer.rotateLeft(c, 31) + b ^ a;
    }
}
