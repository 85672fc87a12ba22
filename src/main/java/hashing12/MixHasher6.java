/*
 * Provides a family of deterministic, non-cryptographic mixing routines that turn ints, longs,
 * doubles, bytes and strings into hashes, sorted or bucketed hash values, printable codes, split
 * string pieces and generated longs. Every method follows one shape: it seeds a few local int
 * registers from the public seed field, its own constant and any seedValue argument. It then walks
 * a capped prefix of the input (32 array elements, 64 characters or 64 generated items) and folds
 * each element into those registers with wrapping arithmetic, rotations, shifts and xors. The
 * output is read from the registers, either once at the end or per element, so earlier elements
 * change how later ones are mixed. The only state shared between calls is seed, which no method
 * writes, and a null input acts like an empty one.
 */
package hashing12;

import app.hash111.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Non-cryptographic hashing and mixing variants.
 */
public final class MixHasher6 {
    public final long salt;
    /**
     * Read by every method below, both in each register's starting value and inside the mixing
     * steps; since it is public and mutable, assigning it between calls changes every later
     * result.
     */
    public int seed = 817967;

    /**
     * Sets salt only; seed keeps its field initializer, so every new instance starts with the same
     * seed and gives identical outputs for identical inputs until seed is reassigned.
     */
    public MixHasher6() {
        salt = 253051526L;
    }

    /**
     * Returns the hashed values of the first 32 inputs in sorted order, not the inputs themselves:
     * each input is first folded into the running state to produce one out entry, then the whole
     * array is insertion-sorted. Null or empty input gives an empty array, and longer input is
     * truncated, so 40 values yield 32 results.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h1 = seed;
        int h2 = 0xf154595 ^ Integer.reverseBytes(h1);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int h3 = 253052309;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Arithmetic wraps on overflow throughout; by Java precedence + binds before ^, so h1
            // decreases by (h3 + h3) xor (reverse(h3) ^ h2).
            h1 -= h3 + h3 ^ (Integer.reverse(h3) ^ h2);
            int x = h3 + (seed + h3 + Integer.rotateRight(h3, h2 & 31));
            int y = h2 - (h1 - x + h2 * h1);
            for (int k = 0; k < 4; k++) {
                // The shift distance x & 31 stays within 0..31, and & binds before ^, so the
                // subtracted term is y with the bits of 0x311 cleared.
                x += (x << (x & 31)) - ((y | y) ^ y & 0x311);
                h1 += x - x;
            }
            h3 = x - (h1 + x ^ y * seed);
            // Two bits of y, taken after an arithmetic right shift by seed & 31, pick one of four
            // updates; the input v is read only in cases 2 and 3.
            switch (y >> (seed & 31) & 3) {
                case 0:
                    h1 -= y - y - (h1 - seed);
                    break;
                case 1:
                    y ^= h3 >>> (y & 31);
                    break;
                case 2:
                    h3 -= Integer.rotateLeft(h3, seed & 31) + v * h3;
                    break;
                case 3:
                    h1 ^= (h1 ^ v) + h3 * h3;
                    break;
                default:
                    h3 ^= seed + h1 - y * h3;
                    break;
            }
            h2 = y + (Integer.rotateLeft(h3, h1 & 31) ^ (seed ^ y));
            // Each out entry comes from the state after this element, before the sort below
            // reorders the entries.
            out[i] = Integer.rotateLeft(h3, 15) + h2 ^ h1;
        }
        // insertion sort; descending moves smaller values to the back
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison keeps equal values in their original relative order. Worked
            // example, ascending on [3, 1, 2]: key 1 shifts 3 right, giving [1, 3, 2]; key 2 then
            // shifts 3 and stops at 1, giving [1, 2, 3]. With at most 32 entries the quadratic
            // cost stays bounded.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Groups the first 32 inputs into buckets 0..4 chosen by the running hash. The result is a
     * TreeMap, so keys iterate in ascending order and only buckets that received something are
     * present. Each list holds v ^ h2, with h2 as updated for that element, so the stored numbers
     * are masked copies of the inputs, kept in input order.
     */
    public Map<Integer, List<Integer>> bucketIntsByHashMod5(int[] values) {
        int h1 = seed;
        int h2 = 0xf154544 ^ Integer.reverseBytes(h1);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int h3 = 253052228;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Branches on whether the byte-reversed input xored with h1 is below h3 as a signed
            // comparison; only the first branch mixes in the bit count of v, while the second
            // ignores v.
            if ((Integer.reverseBytes(v) ^ h1) < h3) {
                h2 ^= Integer.bitCount(v) ^ h1;
                h3 ^= Integer.rotateRight(h2, h2 & 31);
            } else {
                h1 += (h3 | h1) ^ h3 & 0x8e;
            }
            int tmp1 = h2 + (h1 + h3);
            h3 ^= Integer.highestOneBit(h3) ^ tmp1;
            int rx = Integer.reverseBytes(h1) ^ h3;
            h1 = h1 - seed ^ rx;
            h2 = tmp1 ^ (tmp1 ^ h3 ^ h3 * h3);
            // Clearing the sign bit before % keeps the bucket in 0..4, because Java's remainder
            // takes the dividend's sign. For a mixed value of -7 (0xFFFFFFF9) the mask gives
            // 2147483641, and 2147483641 % 5 = 1, whereas -7 % 5 would be -2.
            int bucket = ((Integer.rotateLeft(h3, 6) ^ h1 ^ h2) & 0x7fffffff) % 5;
            // Each bucket's list is created on its first element.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ h2);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s, front to back, under both seedValue and the seed field.
     * Null hashes the same as the empty string, and two strings that share their first 64
     * characters hash alike.
     */
    public int hashStringSeeded(String s, int seedValue) {
        int h0 = seedValue ^ seed;
        int h1 = Integer.reverseBytes(h0) ^ 0xf15434b;
        int h2 = 253051723;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            // Arithmetic right shift of h2 by the character's low five bits, so characters 32
            // apart, such as 'A' (65) and 'a' (97), both shift by 1 here.
            h1 += h2 >> (c & 31);
            int tmp1 = h0 + (h0 + h0);
            h2 = ((tmp1 | tmp1) ^ tmp1 & 0x360) - (h1 - h1);
            // An unsigned shift of h1 leaves two bits that pick one of four updates; case 2 is
            // where the character is multiplied in.
            switch (h1 >>> (h2 & 31) & 3) {
                case 0:
                    tmp1 -= Integer.rotateRight(h2, tmp1 & 31) + Integer.rotateRight(tmp1, h1 & 31);
                    break;
                case 1:
                    h1 += tmp1 - tmp1 ^ (tmp1 + tmp1) * 543;
                    break;
                case 2:
                    h1 ^= c * h1;
                    break;
                case 3:
                    tmp1 = tmp1 & 0xdc ^ (tmp1 | h2);
                    break;
                default:
                    h2 = h1 - seed;
                    break;
            }
            h0 = tmp1 - (tmp1 ^ tmp1);
        }
        // With an empty string the loop is skipped and the result comes from the starting
        // registers alone, so it still varies with seedValue and seed.
        return Integer.rotateLeft(h2, 2) - h1 ^ h0;
    }

    /**
     * Combines a and b into a long by xoring a mixed 32-bit value onto the greatest common divisor
     * of two positive numbers built from |a| and |b|. The first register uses a ^ b, but later
     * steps also read a on its own (highestOneBit(a) and the shift a & 31), so swapping the
     * arguments can change the result.
     */
    public long hashPairLong(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x);
        int z = 253051774;
        int w = (y ^ 0xf15437e) - (253051774 + x);
        // Runs exactly two rounds, with k = 2 and then 1; the test compares a wrapped product of x
        // + z with k, and that picks which register is updated.
        for (int k = 2; k > 0; k--) {
            if ((x + z) * 363 != k) {
                z += z - a - Integer.rotateRight(w, seed & 31);
            } else {
                w -= (x >>> (z & 31)) + (z - w);
            }
        }
        int tmp1 = z ^ (Integer.highestOneBit(a) ^ x);
        int shiftA = a & 31;
        int shiftW = w & 31;
        int p1 = tmp1 + (Integer.rotateLeft(x, shiftA) + Integer.rotateRight(w, shiftW));
        int p2 = p1 ^ x >> (p1 & 31);
        int q = w - ((p2 << shiftA) - (x >>> shiftW));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // +1 keeps both operands at least 1, so the Euclid loop below ends with a nonzero gcd.
        long left = Math.abs((long) a) + (x & 0xff) + 1L;
        long right = Math.abs((long) b) + (p2 & 0xff) + 1L;
        // Euclid's algorithm on the pair: worked example left 12, right 18 steps to (18, 12), then
        // (12, 6), then (6, 0), leaving 6 in left.
        while (right != 0L) {
            long tmp = left;
            left = right;
            right = tmp % left;
        }
        // The int expression x ^ (rotated p2 minus q) is sign-extended to long before the xor, so
        // a negative mix flips all 32 high bits of the gcd.
        return left ^ (x ^ Integer.rotateLeft(p2, 19) - q);
    }

    /**
     * Returns the largest index among the first 32 elements whose per-step hash equals target, or
     * -1 when none does, including for null or empty input. Target also seeds h0, so the
     * comparison is against a hash that itself depends on target.
     */
    public int findLastMatchIndex(int[] values, int target) {
        int h0 = seed ^ target;
        int h1 = 253051770;
        int h2 = Integer.reverseBytes(h0) ^ 0xf15437a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < count; i++) {
            // A fresh three-slot array per element, filled from the just-updated registers and
            // then folded into h0 in slot order.
            int[] flags = new int[3];
            int v = values[i];
            int tmp = (h0 ^ (h2 * seed ^ h2 + v)) + ((h1 >> (seed & 31)) + (h2 + seed) * 5);
            h2 += tmp * seed;
            h1 -= ((h2 | h2) ^ h2 & 0x249) - v * h1;
            h0 = tmp + (h2 - seed);
            flags[0] = Integer.rotateRight(h1, h0 & 31);
            flags[1] = (h2 | seed) ^ h2 & 0x1a5;
            flags[2] = seed * h2;
            for (int f : flags) {
                h0 -= ((f | h2) ^ h2 & 0x214) - (h2 - seed);
            }
            // A later match overwrites an earlier one, so the loop never stops early and the last
            // matching index wins.
            if ((Integer.rotateLeft(h1, 10) - h2 ^ h0) == target) last = i;
        }
        return last;
    }

    /**
     * Encodes up to 64 characters of s into the same number of printable characters, reading them
     * from index count - 1 down to 0. Output position i therefore comes from input character count
     * - 1 - i, and each character also changes the state for the rest of the string.
     */
    public String encodeAsciiString(String s) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0xf15441e;
        int h3 = 253051934;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            int x = h1 - (h3 - h3 ^ (Integer.reverse(seed) ^ h2));
            for (int k = 0; k < 2; k++) {
                // x + x is always even, so for k = 1 this test can never hold; for k = 0 it holds
                // only when x is 0 or Integer.MIN_VALUE, whose doubling wraps to 0.
                if (x + x == k) {
                    h3 += (x + h3) * 7;
                } else {
                    x = Integer.rotateLeft(h3, x & 31) - Integer.rotateRight(h3, k & 31);
                }
            }
            // A signed comparison of h3's byte-reversed xor with h3 picks between a multiply-heavy
            // update of h2 and a plain xor with seed + x.
            if ((Integer.reverseBytes(h3) ^ h3) > h3) {
                int tmp = h2 - ((seed ^ h2) - (h3 + x) * 163);
                h2 = tmp + (Integer.reverseBytes(tmp) ^ h3);
            } else {
                h2 ^= seed + x;
            }
            // The character enters only here, as the rotate distance c & 31, so characters whose
            // codes agree in their low five bits affect the state alike.
            h1 = x + h2 + Integer.rotateLeft(h2, c & 31);
            h3 += h3 >>> (seed & 31);
            // Masking six bits and adding 32 keeps every output character in 32..95, from space to
            // underscore: a masked value of 0 gives ' ' and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(h3, 3) ^ h1 ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters of s, in their original order, into consecutive pieces whose
     * boundaries the running hash chooses. Concatenating the pieces gives back that prefix
     * exactly, and null or empty input gives an empty list.
     */
    public List<String> splitByHashBoundary(String s) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0xf1545a9;
        int h3 = 253052329;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 3; k++) {
                h2 += h3 ^ h1;
                h3 += Integer.highestOneBit(h2) ^ h1;
            }
            h1 += (h3 ^ h3) + (h3 + h1) * 59;
            for (int k = 0; k < 2; k++) {
                h1 ^= h3 >> (seed & 31);
                h3 ^= seed + h3;
            }
            h3 += seed ^ h1;
            // The character feeds the state only through h2 = h1 - c, which then affects the
            // boundary test and the next character's rounds.
            h2 = h1 - c;
            // The character is appended before the test, so each piece ends with the character
            // after which the hash cut, and no piece is empty.
            sb.append(c);
            // Cuts when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(h3, 14) + h2 ^ h1) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the tail that did not end on a boundary; without this the final characters would
        // be dropped.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Hashes the first 64 characters of s, reading from the last kept character back to the first;
     * null hashes like the empty string.
     */
    public int hashStringMix(String s, int seedValue) {
        int h0 = seedValue ^ seed;
        int h1 = Integer.reverseBytes(h0) ^ 0xf1543b3;
        int h2 = 253051827;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            int shift = h1 & 31;
            // h2 >>> shift binds before ^, so this is h0 rotated right by shift, xored with the
            // unsigned-shifted h2, where shift is taken from h1's low five bits.
            h0 = Integer.rotateRight(h0, shift) ^ h2 >>> shift;
            for (int k = 0; k < 3; k++) {
                // h0 + h2 <= h0 holds when adding h2 does not raise h0 under wrapping, for example
                // h2 <= 0 without overflow, or a positive h2 that overflows; each arm updates one
                // of the compared registers, so the arm can change across the three rounds.
                if (h0 + h2 <= h0) {
                    h2 += Integer.rotateLeft(h1, c & 31) + (h1 - h2);
                } else {
                    h0 *= h2;
                }
            }
            h2 = h0 + h0 + h0 * seed;
            int tmp = (h2 ^ h0) + (h1 + Integer.rotateLeft(h0, seed & 31)) * seed;
            h1 = h2 * tmp + tmp;
        }
        return Integer.rotateLeft(h2, 22) + h1 ^ h0;
    }

    /**
     * Returns each of the first 32 values multiplied by a factor in 1..128 and divided by |h2| +
     * 1, with the registers advanced by the low 32 bits of each value's IEEE bit pattern. Since
     * the factor and divisor are positive and finite, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int h1 = seed;
        int h2 = 0xf1543ae ^ Integer.reverseBytes(h1);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        int h3 = 253051822;
        for (int i = 0; i < count; i++) {
            double value = values[i];
            // The int cast keeps only the low 32 bits of the 64-bit pattern, so values that differ
            // only in their upper bits, such as 1.0 and 2.0 (both with low half 0), feed the same
            // bits in.
            int bits = (int) Double.doubleToLongBits(value);
            // Two bits of h2, rotated right by its own low five bits, choose the update; the
            // default covers value 3.
            switch (Integer.rotateRight(h2, h2 & 31) & 3) {
                case 0:
                    h1 = (h2 + bits) * 913;
                    break;
                case 1:
                    h2 += h3 ^ bits;
                    break;
                case 2:
                    h3 = (h3 ^ h2) + (h1 >> (h1 & 31));
                    break;
                default:
                    h1 *= seed;
                    break;
            }
            Integer.reverse(seed);
            for (int k = 0; k < 4; k++) {
                h3 ^= Integer.lowestOneBit(h1) ^ h1;
            }
            int tmp1 = h1 + (h2 ^ h1);
            int d = h2 - (h3 - h2);
            h2 = d + ((d | tmp1) ^ d & 0x2c);
            h1 = tmp1 + (bits + h3) * 821;
            // Seven bits plus 1 give a factor in 1..128.
            double mix = ((Integer.rotateLeft(h3, 12) + h2 ^ h1) & 0x7f) + 1.0;
            // Casting h2 to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), and the +1.0 keeps the divisor at least 1, so there is
            // no division by zero. Worked example: value 2.0, factor 5 and h2 = -9 give 2.0 * 5 /
            // 10 = 1.0.
            out[i] = value * mix / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Splits up to 64 characters of s into pieces at hash-chosen boundaries, reading from the last
     * kept character to the first. Each piece therefore holds characters in reverse order, and the
     * concatenated pieces spell the reversed prefix: for "abc" they join to "cba". Returns an
     * array, empty for null or empty input.
     */
    public String[] splitWordsHashed(String s) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0xf1543e0;
        int h3 = 253051872;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            int product = seed * h2;
            int shift = c & 31;
            int tmp = h1 - (product ^ Integer.rotateLeft(h1, shift)) ^ Integer.rotateLeft(h2, shift) - (Integer.bitCount(c) ^ h3);
            h1 = tmp ^ h2 * c - Integer.rotateRight(tmp, tmp & 31);
            // Compares a wrapped product with the character code as signed ints, so any negative
            // product takes the first branch.
            if ((h2 + seed) * 887 <= c) {
                h2 ^= (h1 << shift) - (h1 - seed);
                h3 ^= Integer.lowestOneBit(seed);
            } else {
                h2 += (h1 | c) ^ h1 & 0x1e6;
            }
            sb.append(c);
            // Cuts only when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(h3, 17) + h2 ^ h1) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales the first 32 values like scaleDoubles, but with a single register h1 that carries
     * from one element to the next. The divisor uses mixed, which is computed from h1 and seed
     * before this element's bits are folded in.
     */
    public double[] scaleDoublesAbs(double[] values) {
        int h1 = seed;
        Integer.bitCount(h1);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            double value = values[i];
            int bits = (int) Double.doubleToLongBits(value);
            // 253052241 >>> (seed & 31) is the same for every element because seed does not change
            // inside the loop.
            int mixed = (h1 ^ h1) - (253052241 >>> (seed & 31)) ^ (h1 + h1) * 737;
            // The element's bits enter only as the shift distance bits & 31, so the shift is 0..31
            // whatever the value's magnitude.
            int tmp = (h1 ^ h1) - (h1 << (bits & 31));
            h1 = tmp - (tmp + mixed) * 247;
            double mix = ((Integer.rotateLeft(253052241, 18) - mixed ^ h1) & 0x7f) + 1.0;
            // The divisor is at least 1 because mixed is widened to double before Math.abs.
            out[i] = value * mix / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Works like bucketIntsByHashMod5, but with buckets 0..8 and reading the first 32 values from
     * last to first. Each bucket list is therefore in reverse input order, and the state that
     * decides a bucket already reflects the later elements.
     */
    public Map<Integer, List<Integer>> bucketIntsByHashMod9(int[] values) {
        int h1 = seed;
        int h2 = 0xf15458d ^ Integer.reverseBytes(h1);
        int h3 = 253052301;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[count - 1 - i];
            h3 += (Integer.lowestOneBit(h2) ^ h3) - seed * h3;
            h2 = h2 - ((h3 + h1) * 911 - (h2 + v)) ^ (Integer.reverseBytes(h1) ^ h3) + ((h3 | h1) ^ h3 & 0x378);
            // Four rounds rebuild h3 from h2, h1 and seed; each round replaces h3 rather than
            // adding to it.
            for (int k = 0; k < 4; k++) {
                int tmp = h3 ^ (h2 + h1) * 15 - (h3 + seed);
                h3 = tmp & 0x279 ^ (tmp | seed);
            }
            // The selector is (h3 | seed) xor (h3 & 0x2bc), cut to two bits, so it is 0..3 and the
            // default covers 3.
            switch (((h3 | seed) ^ h3 & 0x2bc) & 3) {
                case 0:
                    h2 -= (h1 ^ h2) + Integer.rotateLeft(h1, seed & 31);
                    break;
                case 1:
                    h2 += (seed + h3) * 553;
                    break;
                case 2:
                    h2 -= (h2 | v) ^ h2 & 0x39c;
                    break;
                default:
                    // The arithmetic shift by v & 31 copies h2's sign into the vacated bits.
                    h1 = h2 >> (v & 31);
                    break;
            }
            int tmp1 = h1 - (seed + h2 ^ ((h2 | h1) ^ h2 & 0xc8));
            h1 = tmp1 + (tmp1 + tmp1 + ((tmp1 | v) ^ tmp1 & 0x313));
            // The mask and remainder keep the bucket in 0..8 even when the mixed value is
            // negative.
            int bucket = ((Integer.rotateLeft(h3, 4) + h2 ^ h1) & 0x7fffffff) % 9;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ h2);
        }
        return out;
    }

    /**
     * Scales the first 32 values by a factor in 1..128 over |h2| + 1, where h2 is set from this
     * element's bits and the running h1 and h3. h1 is never updated in the loop, so it stays equal
     * to seed.
     */
    public double[] scaleDoublesSeeded(double[] values) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0xf154656;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        int h3 = 253052502;
        for (int i = 0; i < count; i++) {
            double value = values[i];
            int bits = (int) Double.doubleToLongBits(value);
            // The > 28 test is signed, so a negative xor, or any value up to 28, picks the product
            // h3 * h2.
            h3 += (h2 ^ h3) > 28 ? ((h1 | bits) ^ h1 & 0x1eb) + (h3 + h1) : h3 * h2;
            int tmp = (h2 ^ (h2 >>> (h2 & 31) ^ seed * h2) | h3) ^ h3 & 0x1b3;
            h2 = tmp - (tmp + tmp) + (bits + h1);
            double scale = ((Integer.rotateLeft(h3, 25) + h2 ^ h1) & 0x7f) + 1.0;
            out[i] = value * scale / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 64 characters, read back to front, into the same number of printable characters
     * in 32..95; each character updates h1 and h3 for the rest of the string.
     */
    public String mixStringToChars(String s) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0xf154580;
        int h3 = 253052288;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            for (int k = 0; k < 2; k++) {
                // The test reads h3, seed and h2, which this loop does not change, so both rounds
                // take the same arm.
                if (h3 >>> (seed & 31) > h2) {
                    h1 ^= Integer.lowestOneBit(seed) ^ h3;
                } else {
                    h1 += (Integer.highestOneBit(h1) ^ h3) + (h2 + h1);
                }
            }
            int tmp = h2 + h3 + (h3 + h1) * 651;
            int keyed = h2 ^ seed;
            int mixed = tmp + ((h1 << (seed & 31)) + (tmp ^ seed));
            // & binds before ^, so the left side is (seed | h1) xor (h1 & 0x3a6), compared signed
            // with h1.
            if (((seed | h1) ^ h1 & 0x3a6) < h1) {
                h1 -= (c + keyed) * 241 + (Integer.reverseBytes(h1) ^ mixed);
                h3 = ((h1 | h1) ^ h1 & 0x3bc) - (h1 ^ mixed) ^ mixed;
            } else {
                h3 = mixed - (c + mixed - Integer.rotateRight(keyed, mixed & 31));
            }
            h2 = keyed - ((h3 ^ h1) + (h3 ^ h3));
            sb.append((char) (((Integer.rotateLeft(h3, 7) + h2 ^ h1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines a and b into a long the same way as hashPairLong: the gcd of |a| + 1 + (h1 & 0xff)
     * and |b| + 1 + (p2 & 0xff), xored with a sign-extended int mix.
     */
    public long hashIntsToLong(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0xf15465f;
        int h3 = 253052511;
        int h0 = h2 + (h2 + h2);
        // Three rounds with i = 0, 1 and 2; h1 + h1 wraps, so a large positive h1 can give a
        // negative sum and take the first arm.
        for (int i = 0; i < 3; i++) {
            if (h1 + h1 < i) {
                h3 = (h0 << (seed & 31)) - ((seed | h0) ^ h0 & 0x59);
            } else {
                h1 = Integer.rotateLeft(h3, i & 31);
            }
        }
        int p1 = Integer.rotateRight(h1, h1 & 31);
        int p2 = h3 - (p1 + h1);
        int p3 = p1 ^ (p2 + a) * 759;
        // The long arithmetic keeps Math.abs positive even for Integer.MIN_VALUE, and the +1 keeps
        // the Euclid operands nonzero.
        long left = Math.abs((long) a) + (h1 & 0xff) + 1L;
        long right = Math.abs((long) b) + (p2 & 0xff) + 1L;
        while (right != 0L) {
            long tmp = left;
            left = right;
            right = tmp % left;
        }
        return left ^ (h1 ^ Integer.rotateLeft(p2, 30) ^ p3);
    }

    /**
     * Produces min(64, max(0, seedValue)) longs, so seedValue both seeds h1 and sets the length: 0
     * or any negative value gives an empty list, 10 gives ten values, and anything above 64 gives
     * 64.
     */
    public List<Long> generateLongs(int seedValue) {
        int h1 = seed ^ seedValue;
        int h2 = 253051602;
        int h3 = Integer.reverse(h1) ^ 0xf1542d2;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < count; i++) {
            int shifted = h3 + i;
            // h3 + i differs from h3 for every i from 1 to 63, so the else arm runs only for the
            // first item.
            if (shifted != h3) {
                h1 = h1 + ((h2 >> (seed & 31)) + Integer.rotateRight(h1, h3 & 31)) - shifted * 123;
            } else {
                h2 += h1 + h2 - h3 * i;
            }
            int h0 = (seed ^ h3) - (h2 ^ h1);
            // Arithmetic right shift of h3 by its own low five bits.
            h3 -= h3 >> (h3 & 31);
            int mixed = h0 + ((h1 | h3) ^ h1 & 0x2f4);
            switch ((Integer.reverse(h1) ^ mixed) & 3) {
                case 0:
                    h3 -= (seed | h1) ^ h1 & 0x140;
                    break;
                case 1:
                    mixed -= (mixed + mixed) * 411;
                    break;
                default:
                    mixed ^= h3 - mixed + h3 * h3;
                    break;
            }
            h2 = Integer.reverse(h3) ^ h1 ^ mixed;
            // Packs the mixed int into the high 32 bits and h2 into the low 32. Masking h2 with
            // 0xffffffffL stops its sign from flipping the high half: h2 = -1 contributes
            // 0x00000000FFFFFFFF, not -1L.
            out.add((long) (Integer.rotateLeft(h2, 5) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read back to front, into hash-chosen pieces and returns a
     * list whose joined pieces equal that prefix reversed; null or empty input gives an empty
     * list.
     */
    public List<String> splitWordsByMask(String s) {
        int h1 = seed;
        Integer.reverse(h1);
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int h3 = 253052070;
        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            // The character never enters the registers, so where this method cuts depends only on
            // seed and the position, not on the characters.
            h1 ^= Integer.bitCount(seed) ^ h3;
            int tmp = (h1 + h3) * 327;
            int h2 = tmp ^ ((tmp | tmp) ^ tmp & 0x37d ^ (tmp ^ h1));
            for (int k = 3; k > 0; k--) {
                // Signed comparison of a wrapped product with k = 3, 2 and 1.
                if ((seed + h2) * 647 > k) {
                    h3 -= Integer.bitCount(h1) ^ h1;
                } else {
                    h1 -= h2 * h1;
                }
            }
            h3 = Integer.bitCount(h3 + ((seed + h3) * 925 - (h2 - h1))) ^ h2;
            sb.append(c);
            // Cuts when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(h3, 26) ^ h1 ^ h2) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Counts up to 64 characters, read back to front, into 16 buckets. Each character adds 1..4 to
     * one bucket, so the total over all buckets lies between count and 4 * count, for example
     * 3..12 for a three-character string.
     */
    public int[] bucketCharHashes(String s) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0xf15437c;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        int h3 = 253051772;
        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            // Two bits of h1, after an unsigned shift by c & 31, pick the update; value 0 falls to
            // the empty default and leaves the registers unchanged.
            switch ((h1 >>> (c & 31)) & 3) {
                case 1:
                    h1 = seed * h3;
                    break;
                case 2:
                    h3 += h3 - c + (h1 ^ h3);
                    break;
                case 3:
                    h1 ^= h1 >>> (h2 & 31);
                    break;
                default:
            }
            for (int k = 0; k < 4; k++) h1 ^= h3 ^ h3;
            int tmp = (c + h3) * 539 - (Integer.rotateLeft(h1, seed & 31) - (h1 ^ h3));
            h1 ^= h3 * tmp;
            h2 = h3 - h3 ^ tmp;
            // The index is 0..15 once the sign bit is cleared.
            int idx = ((Integer.rotateLeft(h3, 5) + h2 ^ h1) & 0x7fffffff) % 16;
            // The weight (h2 & 3) + 1 is 1..4.
            buckets[idx] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters front to back, with four rounds per character that update h3
     * by comparing h1 + h0 against it. h1 is never updated in the loop, so it keeps its starting
     * value built from seedValue and seed.
     */
    public int hashStringAlt(String s, int seedValue) {
        int h0 = seedValue ^ seed;
        int h1 = Integer.reverse(h0) ^ 0xf15464c;
        int h3 = 253052492;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 4; k++) {
                // A signed comparison on a wrapped sum; the unsigned shift uses the character's
                // low five bits.
                if (h1 + h0 > h3) h3 = (h3 ^ h0) - (h0 >>> (c & 31));
                else h3 += (h3 + h0) * 989;
            }
            int tmp = h3 ^ h1 - h1;
            h0 ^= tmp - h0 + (h0 + c);
            if ((Integer.highestOneBit(h1) ^ h0) != tmp) {
                h0 += h1 << (h0 & 31);
            } else {
                tmp = (tmp & 0x1a ^ (tmp | h1)) + (h0 + h0);
            }
            h3 = tmp - ((c + tmp) * 913 ^ h0 << (tmp & 31));
        }
        return Integer.rotateLeft(h3, 8) - h1 ^ h0;
    }

    /**
     * Same contract as sortInts with its own mixing: each of the first 32 inputs produces one
     * hashed value, and those values are returned insertion-sorted, ascending, or descending when
     * descending is true.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0xf15456f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int h3 = 253052271;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            switch ((h3 * h1) & 3) {
                case 0:
                    h2 = h2 + h1 - (h2 ^ h1);
                    break;
                case 1:
                    h2 -= (seed | h3) ^ h3 & 0xe2;
                    break;
                case 2:
                    h3 ^= h1 >>> (v & 31);
                    break;
                case 3:
                    h1 += h3 - h1;
                    break;
                default:
                    h2 += h2 - seed;
                    break;
            }
            // v flips bits of h1 for this signed comparison, so the input decides which registers
            // the branch updates.
            if ((h1 ^ v) > h1) {
                h2 ^= ((seed | h3) ^ h3 & 0x150) + (Integer.bitCount(h1) ^ h1);
                h1 -= Integer.rotateRight(h1, seed & 31) + Integer.rotateRight(h2, h1 & 31);
            } else {
                h3 -= seed + h1;
            }
            h2 -= (h3 + seed) * 9;
            h3 -= (v | h2) ^ h2 & 0x26e;
            h1 -= h1 - seed - (Integer.reverseBytes(h3) ^ h1);
            out[i] = Integer.rotateLeft(h3, 9) + h2 ^ h1;
        }
        // Insertion sort as in sortInts; equal keys keep their order.
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns one long per input (first 32), each the running xor of all per-element 64-bit mixes
     * so far. Entry i therefore depends on inputs 0..i, and out[i] ^ out[i - 1] recovers step i's
     * packed value.
     */
    public long[] cumulativeHashLongs(int[] values) {
        int h1 = seed;
        int h2 = 0xf1544ff ^ Integer.reverseBytes(h1);
        int h3 = 253052159;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int shift = v & 31;
            int tmp1 = h3 + (((h1 | h2) ^ h1 & 0x76) - Integer.rotateRight(h3, shift));
            for (int k = 0; k < 3; k++) {
                int tmp2 = h1 - (((h1 | v) ^ h1 & 0x274) + (Integer.reverse(h2) ^ tmp1));
                h1 = tmp2 + (tmp2 ^ tmp2 ^ Integer.rotateLeft(tmp2, seed & 31));
            }
            h3 = seed ^ h1 ^ Integer.rotateRight(h1, shift);
            h1 = (h1 + h2) * 229 + (h1 + h1) * 611;
            // The high half is the mixed int and the low half is h3 masked to 32 bits, so a
            // negative h3 does not reach the high half.
            acc ^= (long) (Integer.rotateLeft(h3, 9) - h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits up to 64 characters, read back to front, into hash-chosen pieces returned as a list;
     * joined, the pieces give the prefix reversed.
     */
    public List<String> splitByShift(String s) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0xf1545cc;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int h3 = 253052364;
        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            switch (h2 - h2 & 3) {
                case 0:
                    h1 ^= h2 >> (h1 & 31) ^ h1 >> (c & 31);
                    break;
                case 1:
                    h1 ^= h1 >>> (h1 & 31);
                    break;
                case 2:
                    h3 += (Integer.reverseBytes(h2) ^ h2) + (h3 - seed);
                    break;
                default:
                    h1 = h2 * h3;
                    break;
            }
            int shift = h2 & 31;
            h3 = h3 + (h2 >>> shift ^ h2 + h1) - ((h1 ^ h2) + Integer.rotateRight(h2, shift));
            int doubled = h3 + h3;
            for (int k = 0; k < 4; k++) {
                int tmp = (h3 + h3) * 807;
                // Each of four rounds rebuilds h3 from (h3 + h3) * 807 rotated right by doubled,
                // which is fixed before the rounds start.
                h3 = tmp ^ (Integer.rotateRight(tmp, doubled & 31) ^ ((tmp | tmp) ^ tmp & 0x154));
            }
            h2 -= (h3 + doubled) * 57 ^ doubled * h3;
            h1 = doubled + seed * h2;
            sb.append(c);
            // Cuts when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(h3, 13) + h2 ^ h1) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Encodes up to 64 characters of value, read back to front, into printable characters 32..95,
     * one output per input character.
     */
    public String encodeCharsAlt(String value) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0xf15451e;
        int h3 = 253052190;
        if (value == null) value = "";
        int count = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = value.charAt(count - 1 - i);
            int shift = c & 31;
            int tmp = (h2 >>> (h1 & 31)) - Integer.rotateRight(h3, shift);
            // Two probe values, taken from h3 and seed, are each folded into tmp in array order.
            int[] probes = new int[]{(h3 | seed) ^ h3 & 0x25f, h3 - seed};
            for (int p : probes) {
                tmp -= h3 - p - (h2 >>> (h2 & 31));
            }
            // h2 + h2 wraps, so for large h2 the signed comparison can flip.
            if (h2 + h2 > h3) {
                h3 = h3 + ((h2 | h2) ^ h2 & 0x27f) ^ ((tmp | h2) ^ tmp & 0x101) + Integer.rotateLeft(h2, shift);
            } else {
                h3 += Integer.rotateLeft(h2, seed & 31);
            }
            tmp -= h3 ^ seed ^ h3 << (h2 & 31);
            h1 = tmp - (c * tmp ^ ((h3 | tmp) ^ h3 & 0x2a0)) ^ (h3 - h2 ^ ((seed | h3) ^ h3 & 0x390));
            sb.append((char) (((Integer.rotateLeft(h3, 10) ^ h1 ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes, each the low eight bits of a mix of
     * the running registers; null gives an empty array, and data itself is not written.
     */
    public byte[] transformBytes(byte[] data, int seedValue) {
        int h1 = seedValue ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0xf154658;
        int h3 = 253052504;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            int tmp;
            // h2 ^ h2 is 0, so this splits on the byte's sign: 0..127 take the first arm, and
            // negative bytes (0x80..0xFF unsigned) take the second, the only arm that reads b.
            if ((h2 ^ h2) <= b) {
                tmp = h1 - (h2 << (h1 & 31));
                h3 = h2 - h3 - (seed + h2) * 565;
            } else {
                tmp = h1 - ((b + h3) * 939 - (h1 + h1));
            }
            int mixed = tmp + (Integer.lowestOneBit(h3) ^ h2);
            h1 = mixed + Integer.rotateRight(h2, mixed & 31);
            h3 += (h1 + h2) * 663;
            // The (byte) cast keeps the low eight bits, giving -128..127.
            out[i] = (byte) (Integer.rotateLeft(h3, 23) ^ h1 ^ h2);
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0..15 in a LinkedHashMap, so keys iterate in the
     * order their buckets were first used rather than numerically, and each list holds v ^ h2 in
     * input order. The bucket choice never reads v, so it depends only on seed and the position.
     */
    public Map<Integer, List<Integer>> bucketIntsByHashMod16(int[] values) {
        int h1 = seed;
        int h2 = 0xf1542f4 ^ Integer.bitCount(h1);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            Integer.highestOneBit(h2);
            int h3 = h2 + Integer.rotateRight(h2, h1 & 31);
            Integer.lowestOneBit(seed);
            for (int k = 0; k < 4; k++) {
                // Four rounds each subtract h1 rotated right by its own low five bits.
                h1 -= Integer.rotateRight(h1, h1 & 31);
            }
            int tmp = h3 + h3 - h1 * h1;
            h2 = h3 ^ (tmp ^ h1);
            if ((tmp ^ h2) > tmp) {
                h1 = h1 + (tmp - seed) ^ Integer.rotateRight(h2, tmp & 31);
            } else {
                h2 += Integer.lowestOneBit(h2) ^ h2;
            }
            // Clearing the sign bit makes % 16 give 0..15.
            int bucket = ((Integer.rotateLeft(tmp, 27) - h2 ^ h1) & 0x7fffffff) % 16;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ h2);
        }
        return out;
    }

    /**
     * Counts up to 64 characters, read back to front, into four buckets; each character adds 1..4,
     * so a two-character string adds 2..8 in total.
     */
    public int[] countHashBuckets4(String s) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0xf154482;
        int h3 = 253052034;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            // reverseBytes widens the char to int and moves its code into the top byte: 'A' (0x41)
            // becomes 0x41000000.
            h3 -= Integer.reverseBytes(c) ^ h2;
            for (int k = 3; k > 0; k--) {
                // An arithmetic shift of h2 by its own low bits, compared signed with h3 for k =
                // 3, 2 and 1.
                if (h2 >> (h2 & 31) > h3) {
                    h2 ^= Integer.lowestOneBit(h2) ^ h2 ^ ((h2 | h2) ^ h2 & 0x36a);
                } else {
                    h3 = h1 - k;
                }
            }
            int tmp = h2 ^ h2 - h2 - (h2 - h1);
            h1 ^= tmp + h1 + (tmp >>> (h3 & 31));
            h2 = tmp + (h1 - h3);
            int idx = ((Integer.rotateLeft(h3, 26) - h2 ^ h1) & 0x7fffffff) % 4;
            buckets[idx] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running totals: each entry is acc after subtracting this element's packed 64-bit
     * mix, so entry i reflects inputs 0..i, and out[i - 1] - out[i] (wrapping modulo 2^64)
     * recovers step i's value.
     */
    public long[] mixIntsToLongs(int[] values) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0xf1545b4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        int h3 = 253052340;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                // h3 and h1 do not change inside this loop, so the three rounds subtract 3 * (h3 +
                // h1) from h2, with wrapping.
                h2 -= h3 + h1;
            }
            int tmp = Integer.rotateLeft(h2, h2 & 31) - (h3 ^ h2);
            h2 -= tmp - seed + (tmp + tmp);
            for (int k = 0; k < 4; k++) {
                // v enters the state only in these four rounds; tmp then carries it into h3.
                tmp = tmp + ((tmp | v) ^ tmp & 0x29e ^ (h1 ^ v)) + (h1 ^ h2);
            }
            h3 = (seed + tmp) * 19 - (tmp ^ h1) ^ tmp;
            acc -= (long) (Integer.rotateLeft(h3, 22) + h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, seedValue)) longs. seedValue sets the count, which enters h1 on
     * every step, while seedValue ^ seed shapes only the first item's rotate distance, because h1
     * is reassigned right after.
     */
    public List<Long> generateLongsAlt(int seedValue) {
        int h1 = seed ^ seedValue;
        Integer.reverse(h1);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedValue));
        int h3 = 253052325;
        for (int i = 0; i < count; i++) {
            int rotated = Integer.rotateLeft(h3, h1 - Integer.rotateLeft(h3, h1 & 31) & 31);
            // h1 is rebuilt each step from the remaining-item index count - 1 - i plus h3.
            h1 = count - 1 - i + h3;
            int h2 = rotated ^ (Integer.lowestOneBit(h1) ^ h3);
            switch (h1 * h2 & 3) {
                case 0:
                    h2 ^= (h1 + h1) * 17;
                    break;
                case 1:
                    h3 ^= seed + h1;
                    break;
                case 2:
                    h3 -= (h3 + h1) * 117 - (h2 - h2);
                    break;
                case 3:
                    h1 ^= h2 + h1;
                    break;
                default:
                    h3 ^= h3 + h3;
                    break;
            }
            h3 ^= Integer.bitCount(h3) ^ h1;
            // The high 32 bits come from the mixed int and the low 32 from h3, masked so a
            // negative h3 does not touch the high half.
            out.add((long) (h1 ^ Integer.rotateLeft(h3, 3) - h2) << 32 ^ h3 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose per-step hash equals target, or -1;
     * target also seeds h1 and h2.
     */
    public int findLastMatchIndexAlt(int[] values, int target) {
        int h1 = seed ^ target;
        int h2 = Integer.reverse(h1) ^ 0xf154666;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int h3 = 253052518;
        int last = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int shift = h1 & 31;
            int tmp = h1 ^ (Integer.rotateRight(h2, shift) ^ h3 >>> shift);
            h1 = tmp ^ (Integer.bitCount(h2) ^ tmp);
            int shifted = h2 >>> (seed & 31);
            int diff = h3 - v;
            // h3 -= h3 - v leaves h3 equal to v, while diff keeps the old h3 - v for the h2
            // update.
            h3 -= diff;
            h2 = h2 ^ shifted + diff ^ ((h1 | h3) ^ h1 & 4);
            Integer.rotateRight(h1, v & 31);
            for (int k = 0; k < 2; k++) {
                h3 ^= Integer.rotateRight(h3, h1 & 31);
            }
            // A later match replaces an earlier one.
            if ((Integer.rotateLeft(h3, 24) + h2 ^ h1) == target) last = i;
        }
        return last;
    }

    /**
     * Mixes a and b into an int. Both enter through a ^ b ^ seed, and a is read again only as the
     * rotate distance a & 31 in the final test, so swapping the arguments affects the result only
     * through that test.
     */
    public int hashPairInt(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = 253051778;
        int h3 = h1 - (253051010 - (h1 >>> (h1 & 31)));
        int h4 = (Integer.bitCount(h1) ^ 0xf154382) - (253051778 + h3) * 225;
        int h0 = h4 - h4;
        int h5 = h3 ^ h0 - Integer.rotateRight(253051778, seed & 31);
        for (int k = 0; k < 2; k++) {
            if ((h4 ^ h2) == 2) {
                h2 -= h0;
            } else {
                h5 ^= h2 - h2 ^ h2 << (h5 & 31);
            }
        }
        int h6 = h2 - ((Integer.lowestOneBit(h4) ^ h5) + (h4 ^ h4));
        // Holds when rotating h4 right by a & 31 leaves it unchanged, which includes a & 31 == 0
        // and h4 values of 0 or -1.
        if (Integer.rotateRight(h4, a & 31) == h4) {
            h4 = (Integer.reverseBytes(seed) ^ h4) - (Integer.reverseBytes(h6) ^ h5);
        } else {
            h6 -= h5 ^ h6 ^ h5 * h6;
        }
        return Integer.rotateLeft(h6, 14) - h4 ^ h5;
    }

    /**
     * Returns the gcd of two positive longs built from |a| and |b|, xored with a sign-extended int
     * mix, like hashPairLong but with its own register updates.
     */
    public long hashPairLongAlt(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0xf154336;
        Integer.reverse(253051702);
        for (int i = 0; i < 3; i++) {
            // Three rounds subtract h2, unsigned-shifted by h1's low five bits, xored with a term
            // that stays the same because h2 does not change inside the loop.
            h1 -= h2 >>> (h1 & 31) ^ ((0xf154336 | h2) ^ 0x34);
        }
        int h3 = 253051702 + ((h2 | a) ^ h2 & 0x330 ^ h2 * a);
        int tmp = h2 ^ (h2 - h1 ^ h2 - h3);
        int mixed = tmp - (h3 + tmp) * 195;
        long left = Math.abs((long) a) + (h1 & 0xff) + 1L;
        long right = Math.abs((long) b) + (h3 & 0xff) + 1L;
        // Euclid's loop; both operands are at least 1, so it ends with a positive gcd.
        while (right != 0L) {
            long rest = left;
            left = right;
            right = rest % left;
        }
        return left ^ (h1 ^ Integer.rotateLeft(h3, 15) - mixed);
    }

    /**
     * Buckets the first 32 values, read from last to first, into keys 0..12 of a TreeMap; each
     * stored number is v ^ h2, where h2 is reset to a fixed constant minus v for that element.
     */
    public Map<Integer, List<Integer>> bucketIntsByHashMod13(int[] values) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0xf1544b1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[count - 1 - i];
            h1 ^= h2 * v ^ (seed + h2) * 639;
            Integer.reverseBytes(v);
            h2 = 253052081 - v;
            for (int k = 0; k < 2; k++) {
                h1 ^= 360219233 - (h2 >> 17);
            }
            // The mask and % 13 keep the key in 0..12.
            int bucket = ((Integer.rotateLeft(253052081, 3) ^ h1 ^ h2) & 0x7fffffff) % 13;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ h2);
        }
        return out;
    }

    /**
     * Hashes one int by starting from the mixInt result of a new HashMixer6, created on every
     * call, then xoring with seed and applying one switch-selected update.
     */
    public int hashIntMix(int value) {
        int h1 = new HashMixer6().mixInt(value);
        int h2 = seed ^ h1;
        int tmp = 253051821;
        int h3 = h2 + Integer.rotateLeft(h2, seed & 31);
        int h4 = (Integer.reverseBytes(h2) ^ 0xf1543ad) - (h2 >>> (h2 & 31)) - (0xf1543ad ^ h3);
        // h1 + 253051821 & 3 parses as (h1 + 253051821) & 3, so the case is 0..3 and the default
        // covers 3.
        switch (h1 + 253051821 & 3) {
            case 0:
                tmp = 253051821 - (seed + h3 + Integer.rotateLeft(253051821, 13));
                break;
            case 1:
                h3 -= Integer.lowestOneBit(h3) ^ h3;
                break;
            case 2:
                h4 = Integer.highestOneBit(h3) ^ 0xf1543ad ^ (h3 ^ h3);
                break;
            default:
                h3 += h4 + 253051821;
                break;
        }
        return Integer.rotateLeft(tmp - (h4 + tmp) * 515, 7) ^ h3 ^ h4;
    }

    /**
     * Finds the last index among the first 32 values whose per-step hash equals target, or -1;
     * both the starting h1 and the comparison use target.
     */
    public int findLastMatchIndex2(int[] values, int target) {
        int h1 = seed ^ target;
        int h2 = 253051534;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        int h3 = Integer.bitCount(h1) ^ 0xf15428e;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // (h1 ^ h3) & 3 picks one of four updates; v is used in case 2 and in tmp below.
            switch ((h1 ^ h3) & 3) {
                case 0:
                    h1 = Integer.reverseBytes(h1) ^ h2 ^ h3 * h1;
                    break;
                case 1:
                    h2 += h3 * h3;
                    break;
                case 2:
                    h3 ^= h1 * v;
                    break;
                case 3:
                    h1 += Integer.rotateLeft(h1, h2 & 31) - (h3 + h3) * 785;
                    break;
                default:
                    h2 >>>= h2 & 31;
                    h2 += Integer.rotateLeft(h1, seed & 31);
                    break;
            }
            int tmp = h3 + ((v | h1) ^ h1 & 0x2e);
            h3 = (tmp ^ h1 * seed) - (h1 + seed);
            // seed * h1 wraps, so the > 23 test is a signed comparison on the wrapped product.
            if (seed * h1 > 23) {
                h2 = h2 + h3 ^ Integer.rotateRight(h3, h2 & 31);
                h1 -= (h1 | h2) ^ h1 & 0x13f ^ seed + h3;
            } else {
                h1 += Integer.rotateRight(h2, h2 & 31);
            }
            if ((Integer.rotateLeft(h2, 16) - h3 ^ h1) == target) last = i;
        }
        return last;
    }

    /**
     * Same contract as findLastMatchIndex2 with its own mixing; returns -1 when nothing matches or
     * the input is null or empty.
     */
    public int findLastMatchIndex3(int[] values, int target) {
        int h1 = seed ^ target;
        int h2 = 253052457;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        int h3 = Integer.bitCount(h1) ^ 0xf154629;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            h3 -= h2 - v;
            for (int k = 0; k < 3; k++) {
                // Each round recomputes h3 from h2 and v, then h1 becomes ((h1 & 0x15) ^ h1) plus
                // h1 shifted left by h3 & 31.
                h3 = (h2 | v) ^ h2 & 0xbe;
                h1 = (h1 & 0x15 ^ (h1 | h1)) + (h1 << (h3 & 31));
            }
            h2 -= (Integer.reverse(h3) ^ h3) + (h3 - v);
            h1 += ((h2 | h1) ^ h2 & 0x21b) - (Integer.lowestOneBit(h2) ^ h3);
            switch ((h1 + h1) * 389 & 3) {
                case 0:
                    h1 <<= h1 & 31;
                    break;
                case 1:
                    h3 = Integer.bitCount(seed) ^ h2;
                    break;
                default:
                    h3 += h2 + h1 + seed * h3;
                    break;
            }
            if ((Integer.rotateLeft(h2, 9) ^ h1 ^ h3) == target) last = i;
        }
        return last;
    }

    /**
     * Encodes up to 64 characters, read back to front, into printable characters 32..95. The
     * character enters the state only when the test on h3 takes its first arm.
     */
    public String encodeCharsTwo(String value) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0xf1545c9;
        if (value == null) value = "";
        int count = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h3 = 253052361;
        for (int i = 0; i < count; i++) {
            char c = value.charAt(count - 1 - i);
            h3 += Integer.rotateLeft(h2, h2 & 31);
            int tmp = h1 ^ ((seed | h1) ^ h1 & 0x100) - (h3 ^ h3);
            // Two rounds, with k = 2 and then 1; the test reads h2 ^ seed, and the first arm
            // changes h2, so the arm can differ between rounds.
            for (int k = 2; k > 0; k--) {
                if ((h2 ^ seed) != 2) {
                    h2 += Integer.rotateRight(h3, h2 & 31);
                } else {
                    tmp -= ((seed | tmp) ^ tmp & 0x25d) + (h2 ^ k);
                }
            }
            if ((Integer.highestOneBit(h3) ^ h3) >= h2) {
                h2 ^= tmp << (seed & 31) ^ Integer.rotateRight(h3, h2 & 31);
                tmp = h2 ^ c;
            } else {
                h3 ^= Integer.rotateLeft(h3, h3 & 31);
            }
            h2 ^= tmp - tmp;
            h1 = tmp ^ h2 * h2;
            sb.append((char) (((Integer.rotateLeft(h3, 27) + h2 ^ h1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints into one; a and b enter only through the reversed a ^ b ^ seed, so swapping
     * them gives the same result.
     */
    public int mixIntPair(int a, int b) {
        int h1 = Integer.reverse(b ^ a ^ seed) ^ 0xf154526;
        Integer.rotateRight(h1, a & 31);
        for (int i = 3; i >= 0; i--) {
            Integer.rotateRight(h1, i & 31);
        }
        // By precedence this is (0xf154526 | h1) ^ 0x120 ^ (253052198 - h1) ^ 0xf154526, with the
        // subtraction grouped first.
        int h2 = (0xf154526 | h1) ^ 0x120 ^ 253052198 - h1 ^ 0xf154526;
        int h3 = Integer.bitCount(h2) ^ h1;
        h3 = h3 + (h3 + h2);
        return Integer.rotateLeft(h2 + (((h1 | h3) ^ h1 & 0x311) + (h3 << (seed & 31))), 20) ^ h3 ^ h1;
    }

    /**
     * Splits up to 64 characters, read back to front, into hash-chosen pieces and returns them as
     * an array that joins to the reversed prefix.
     */
    public String[] splitWordsByMaskTwo(String s) {
        int h1 = seed;
        int h2 = 0xf154600 ^ Integer.bitCount(h1);
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            int rounds = 3;
            int shift;
            int square;
            // shift and square come from h2 and h1, which the loop body does not change, so their
            // final values are those of any single pass.
            do {
                shift = h2 & 31;
                square = (h1 >> shift) + h1 * h1;
            } while (--rounds > 0);
            h1 = Integer.rotateLeft(h1, shift) + (square ^ h2);
            int h3 = square - ((h1 | c) ^ h1 & 0x186);
            // Signed comparison with the character code, so any negative h3 ^ c takes the else
            // arm.
            if ((h3 ^ c) >= c) {
                h2 ^= h1;
                h1 -= Integer.reverseBytes(h3) ^ h3;
            } else {
                h3 += (seed + h3) * 73;
            }
            int h0 = h3 + ((h3 ^ c) + ((h1 | h3) ^ h1 & 0x269));
            sb.append(c);
            int mixed = Integer.rotateLeft(h0, 13) ^ h1 ^ h2;
            // Cuts when bits 0 and 2 of the mix are both clear.
            if ((mixed & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps up to 32 bytes to output bytes one for one; the byte's signed value (-128..127) is
     * multiplied into h3, so 0x80..0xFF act as negatives.
     */
    public byte[] transformBytesAlt(byte[] data, int seedValue) {
        int h1 = seedValue ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0xf15431c;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            for (int k = 0; k < 4; k++) {
                // Four rounds fold h1, rotated by h2's changing low bits, into h2.
                h2 ^= Integer.rotateRight(h1, h2 & 31) ^ ((h2 | h2) ^ h2 & 0x377);
            }
            int h3 = h1 + (253051676 * b ^ (Integer.bitCount(253051676) ^ 0xf15431c));
            h2 ^= (h3 >>> (h3 & 31)) - (b ^ 0xf15431c);
            h1 = h3 ^ 0 - (seed + 253051676);
            // Only the low eight bits of the int mix survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(253051676, 30) + h2 ^ h1);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes one for one. seedValue contributes only through the bit count of
     * seedValue ^ seed, so any two seedValues whose xor with seed has the same number of one bits
     * give the same output.
     */
    public byte[] transformBytesSeeded(byte[] data, int seedValue) {
        int h2 = Integer.bitCount(seedValue ^ seed) ^ 0xf1545f9;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        int h3 = 253052409;
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            int rounds = 3;
            int mixed;
            do {
                int doubled = h3 + h3;
                mixed = doubled - (h2 + h3 - (Integer.bitCount(h3) ^ doubled));
            } while (--rounds > 0);
            int sum = h2 + (h3 + b);
            h2 = sum ^ h3 * sum;
            // For a negative byte, widening to int sign-extends it, but & 31 still yields a shift
            // of 0..31.
            int shift = b & 31;
            h3 -= (mixed >>> shift) + Integer.rotateRight(mixed, shift);
            // & binds before ^ and + before ^, so this is (seed | h3) ^ (h3 & 0x38c) ^
            // (rotateLeft(h3, 16) + h2), and then the low byte is kept.
            out[i] = (byte) ((seed | h3) ^ h3 & 0x38c ^ Integer.rotateLeft(h3, 16) + h2);
        }
        return out;
    }

    /**
     * Encodes up to 64 characters, read back to front, into printable characters 32..95, one per
     * input.
     */
    public String encodeCharsThree(String value) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0xf1542a0;
        if (value == null) value = "";
        int count = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h3 = 253051552;
        for (int i = 0; i < count; i++) {
            char c = value.charAt(count - 1 - i);
            for (int k = 0; k < 4; k++) {
                // The test (h3 ^ h2) <= h2 reads registers this loop does not change, so all four
                // rounds take the same arm; the second arm still varies with the updated h1 and
                // with k.
                h1 = (h3 ^ h2) <= h2 ? h1 + h2 + (h1 - h1) : (h3 + h3) * 585 - (h1 ^ k);
            }
            int tmp = h3 ^ Integer.reverse(h1) ^ c;
            int h4 = tmp - h1;
            h2 = h2 ^ (h1 + tmp) * 671 ^ h4;
            h3 = tmp ^ h4 + (h2 >>> (h1 & 31));
            // The raw character is xored into h1 after the state update, so it shapes this output
            // character directly as well as the next step.
            h1 ^= c;
            sb.append((char) (((Integer.rotateLeft(h3, 8) ^ h1 ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running totals like mixIntsToLongs: acc drops each element's packed 64-bit mix, so
     * out[i - 1] - out[i] (wrapping) is step i's value. v enters through its bit count and as a
     * multiplier of h2.
     */
    public long[] cumulativeHashLongsTwo(int[] values) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0xf154563;
        int h3 = 253052259;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int k = 0; k < 4; k++) {
                // h3 >> k for k = 0..3 is compared signed with 6, so any negative h3 takes the
                // first arm.
                if (h3 >> (k & 31) < 6) {
                    h3 -= (h1 ^ h1) + seed * h1;
                } else {
                    h1 -= seed ^ h2;
                }
            }
            int tmp = h2 - (h2 - h1 - (h3 ^ Integer.bitCount(v)));
            h2 = tmp ^ (tmp + seed) * 271;
            h3 = (seed ^ h1) - v * h2;
            h1 -= Integer.rotateLeft(h2, h1 & 31) - (h1 << (h3 & 31));
            acc -= (long) (Integer.rotateLeft(h3, 27) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Buckets the first 32 values, in input order, into keys 0..3 of a TreeMap, each list holding
     * v ^ h2. h2 is never updated in the loop, so every stored number is v xored with the same
     * starting value.
     */
    public Map<Integer, List<Integer>> bucketIntsByHashMod4(int[] values) {
        int h1 = seed;
        int h2 = 0xf15459b ^ Integer.reverse(h1);
        int h0 = 253052315;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int tmp = h1 + ((h0 | h2) ^ h0 & 0x203);
            int h3;
            if (h0 - h2 != h2) {
                h3 = tmp - (h2 + h0) * 487;
                h0 ^= h0 - v ^ h3 << (v & 31);
            } else {
                h3 = tmp ^ h2 + tmp;
            }
            h0 -= Integer.rotateRight(h0, h3 & 31);
            int h4 = Integer.lowestOneBit(h3 + ((h3 + h3) * 659 - (h2 ^ h0))) ^ h2;
            // runs once with k - 1 == 0
            for (int k = 1; k > 0; k--) {
                Integer.highestOneBit(h4);
                h4 = h2 * (k - 1);
            }
            h1 = h4 ^ h2 - h2 - (seed + h2);
            // Clearing the sign bit makes % 4 give 0..3.
            int bucket = ((Integer.rotateLeft(h0, 22) - h2 ^ h1) & 0x7fffffff) % 4;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ h2);
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one int, in order, carrying state from element to
     * element, so out[i] depends on values 0..i; unlike sortInts, the results are not reordered.
     */
    public int[] mixIntsArray(int[] values) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0xf1542c6;
        int h0 = 253051590;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int h3 = h2 - v ^ h0;
            h1 += h3 >>> (v & 31);
            int h4 = (h3 ^ v) - ((h1 | h1) ^ h1 & 0x28);
            h0 = h3 + ((h3 + h4) * 891 - (h3 - h4));
            int h5;
            if ((h4 ^ h4) >= 19) {
                h1 -= h0 * h4 - (h0 + h1);
                h5 = h4 + (seed + h0 ^ ((h1 | h4) ^ h1 & 0x375));
            } else {
                // Unsigned shift of h4 by its own low five bits, then an xor with v + h0, since +
                // binds first.
                h5 = h4 >>> (h4 & 31) ^ v + h0;
            }
            h2 = h5 - ((h1 | h1) ^ h1 & 0x18a ^ seed + h5);
            out[i] = Integer.rotateLeft(h0, 22) ^ h1 ^ h2;
        }
        return out;
    }

    /**
     * Splits up to 64 characters, read back to front, into pieces cut when the three low bits of
     * the mix are clear, and returns them as an array.
     */
    public String[] splitWordsByMaskThree(String value) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0xf15454a;
        if (value == null) value = "";
        int count = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int h3 = 253052234;
        for (int i = 0; i < count; i++) {
            char c = value.charAt(count - 1 - i);
            h2 += h1 - h1;
            // The character is mixed in through h3 ^ c and reaches the other registers only
            // through h3.
            h3 += h3 ^ c;
            for (int k = 1; k >= 0; k--) {
                if ((Integer.reverseBytes(h3) ^ h3) < k) h1 = (h1 >> (h1 & 31)) + (h2 ^ h2);
                else h2 -= h2 + k ^ (h2 ^ h3);
            }
            h1 ^= h2;
            sb.append(c);
            if (((Integer.rotateLeft(h3, 6) + h2 ^ h1) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 32 longs into one long. The elements only pick branches through (v ^ v >>>
     * 32) & 31 and never enter the register values, so inputs that agree on those five bits at
     * each position hash alike.
     */
    public long hashLongArray(long[] values) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0xf1542b7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int h3 = 253051575;
        for (int i = 0; i < count; i++) {
            long v = values[i];
            int shift = h2 & 31;
            int shifted = h2 >>> shift;
            h1 = shifted ^ (shifted ^ h2) - (Integer.reverseBytes(seed) ^ shifted);
            // Folds the long's two halves together and keeps five bits as the shift distance for
            // h2.
            if (h2 >>> ((int) (v ^ v >>> 32) & 31) <= h3) {
                h1 -= seed * h2 + (h2 ^ Integer.bitCount(h3));
                h2 = Integer.rotateRight(h1, shift) - (h3 >> shift);
            } else {
                h3 = Integer.highestOneBit(h1) ^ h3 ^ h3;
            }
        }
        // The high 32 bits come from the mixed int and the low 32 from h3, masked so its sign does
        // not spill into the high half.
        return (long) (Integer.rotateLeft(h3, 29) - h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Splits up to 64 characters front to back into hash-chosen pieces; the array's pieces join to
     * that prefix in its original order.
     */
    public String[] splitWordsByMaskFour(String value) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0xf1542e2;
        if (value == null) value = "";
        int count = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int h3 = 253051618;
        for (int i = 0; i < count; i++) {
            char c = value.charAt(i);
            int tmp = h1 + (h2 * h2 - (h2 ^ h3));
            int mixed = tmp + (h3 + c - (tmp + h2) * 951);
            // highestOneBit keeps only the top set bit of the character: 'a' (97) becomes 64.
            h2 -= Integer.highestOneBit(c) ^ mixed;
            for (int k = 1; k >= 0; k--) {
                h2 = h2 + (Integer.rotateRight(h3, h2 & 31) - (Integer.reverse(h3) ^ mixed)) + ((h3 | k) ^ h3 & 0x32f);
            }
            // mixed - mixed is 0, so this tests whether h3 is non-negative.
            if (mixed - mixed <= h3) {
                h3 ^= seed ^ h3;
                h2 ^= h2 * c ^ (mixed ^ h2);
            } else {
                h3 += (h3 + h2) * 625 ^ (seed + mixed) * 417;
            }
            int h4 = mixed ^ seed + mixed;
            h1 = h4 ^ (h4 >>> (h4 & 31)) + Integer.rotateLeft(h2, h2 & 31);
            sb.append(c);
            if (((Integer.rotateLeft(h3, 17) + h2 ^ h1) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes a and b into an int; b enters only through a ^ b ^ seed, while a is also added into h3
     * and used as a shift distance in the default branch.
     */
    public int hashPairIntAlt(int a, int b) {
        int h2 = Integer.reverse(b ^ a ^ seed) ^ 0xf15437b;
        int h3 = 253051771 + a + h2;
        int h4 = h3 - (0xf15437b ^ h2 >> (h3 & 31)) + (h2 - 1);
        // Two bits of highestOneBit(h2) ^ h4 pick the case; values 2 and 3 both take the default.
        switch ((Integer.highestOneBit(h2) ^ h4) & 3) {
            case 0:
                h3 ^= h4 >>> (seed & 31);
                break;
            case 1:
                h3 -= Integer.reverseBytes(seed) ^ h3 ^ Integer.rotateRight(h2, seed & 31);
                break;
            default:
                h4 -= (h3 >>> (a & 31)) + (h2 + h3);
                break;
        }
        int h5 = h3 - h3 ^ h4 >> (h3 & 31);
        int h6 = h3 - (h5 ^ h3);
        return Integer.rotateLeft((seed ^ h6) - (h5 + h2) * 651, 18) - h2 ^ h6;
    }

    /**
     * Splits up to 64 characters, read back to front, into pieces cut when bits 1 and 2 of the mix
     * are clear, and returns them as an array.
     */
    public String[] splitWordsByMaskFive(String value) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0xf15429c;
        if (value == null) value = "";
        int count = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int h3 = 253051548;
        for (int i = 0; i < count; i++) {
            char c = value.charAt(count - 1 - i);
            int tmp;
            // Only exact equality of h3 ^ h1 with the character code takes the first arm.
            if ((h3 ^ h1) == c) {
                h1 ^= h2 + h1;
                tmp = h3 << (h3 & 31);
            } else {
                tmp = h2 - (h1 - c + (Integer.reverse(h1) ^ h3));
            }
            for (int k = 0; k < 3; k++) {
                // Three rounds each multiply h1 by seed, with wrapping, and add h1 - seed to h3.
                h1 *= seed;
                h3 += h1 - seed;
            }
            h1 ^= (h1 + c) * 877 + (Integer.lowestOneBit(tmp) ^ h1);
            int h4 = tmp - c + (h3 - seed);
            int h5 = h4 ^ h4 - h3;
            h2 = h5 ^ (h5 ^ h1);
            sb.append(c);
            if (((Integer.rotateLeft(h3, 11) + h2 ^ h1) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 64 characters, read back to front, into a four-slot array; each character adds
     * 1..4 to one slot.
     */
    public int[] countHashBuckets8(String value) {
        int h1 = seed;
        Integer.reverse(h1);
        if (value == null) value = "";
        int count = Math.min(value.length(), 64);
        int[] buckets = new int[4];
        int h4 = 253052466;
        for (int i = 0; i < count; i++) {
            char c = value.charAt(count - 1 - i);
            int tmp = h4 * h4 + (Integer.bitCount(h1) ^ h4);
            h4 = (h4 ^ c + h4) + ((tmp | tmp) ^ tmp & 0x367);
            int rounds = 3;
            int h7;
            // h1 changes on each of the three passes, so h7 differs between them; the last h7
            // feeds the index and the weight.
            do {
                h7 = (Integer.reverse(seed) ^ h1) + (h4 + h4);
                h1 ^= (h7 + h1) * 851;
            } while (--rounds > 0);
            h1 -= Integer.rotateRight(h7, h1 & 31);
            // The index is 0..3 once the sign bit is cleared.
            int idx = ((Integer.rotateLeft(h4, 19) - h7 ^ h1) & 0x7fffffff) % 4;
            buckets[idx] += (h7 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters front to back under seedValue and seed; null is treated as
     * empty.
     */
    public int hashStringAltTwo(String s, int seedValue) {
        int h1 = seedValue ^ seed;
        int h2 = 253052304;
        int h3 = Integer.reverse(h1) ^ 0xf154590;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            h2 += h1 + h3;
            // (h3 - c) & 3 takes the low two bits, so the case depends only on the low two bits of
            // h3 and c.
            switch ((h3 - c) & 3) {
                case 0:
                    h2 += h1 - c - (h3 + h2) * 953;
                    break;
                case 1:
                    h3 += h2 + h3 ^ h1 - h2;
                    break;
                case 2:
                    // The unsigned shift by c & 31 fills h3's top bits with zeros.
                    h3 >>>= c & 31;
                    break;
                default:
                    h2 += (seed | h2) ^ h2 & 3 ^ Integer.rotateRight(h2, h1 & 31);
                    break;
            }
            h3 += (h1 + h1) * 581;
            h1 = (Integer.reverse(seed) ^ h3) - (h3 - c);
            for (int k = 0; k < 4; k++) {
                // The test reads h1 and h2, which this loop does not change, so all four rounds
                // take the same arm.
                if ((h1 + h2) * 363 > 25) h3 = h3 & 0x3db ^ (h3 | h3);
                else h3 -= (seed | h2) ^ h2 & 0x2f5;
            }
        }
        return Integer.rotateLeft(h2, 5) + h3 ^ h1;
    }

    /**
     * Splits up to 64 characters front to back; a piece is closed when the two low bits of the mix
     * are clear, and the pieces join to the prefix in order.
     */
    public String[] splitWordsByMaskSix(String value) {
        int h1 = seed;
        int h3 = Integer.bitCount(h1) ^ 0xf15433f;
        if (value == null) value = "";
        int count = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int h2 = 253051711;
        for (int i = 0; i < count; i++) {
            char c = value.charAt(i);
            h3 = h3 - (h1 + h1) * 387 - (h2 + h2) * 285;
            int tmp = h3 + c;
            // Four rounds, with k = 3 down to 0, each fold tmp and c into h1 and then rebuild tmp
            // from h3.
            for (int k = 3; k >= 0; k--) {
                h1 += ((h1 | tmp) ^ h1 & 0xaf) - (tmp + c) * 855;
                tmp = tmp - k ^ ((h3 | tmp) ^ h3 & 0x2b3);
            }
            h1 -= Integer.highestOneBit(h1) ^ h3;
            // There is no else arm; when the test fails, h1 and h3 keep their values.
            if (((h3 | seed) ^ h3 & 0x185) <= h3) {
                h1 -= h3 * seed;
                h3 += (tmp << (seed & 31)) - (h3 + h1) * 367;
            }
            h2 = h1 >> (h3 & 31);
            sb.append(c);
            if (((Integer.rotateLeft(h2, 28) ^ h1 ^ h3) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes a single int with seed through fixed steps and one switch-selected update; the result
     * depends only on seed and value.
     */
    public int mixInt(int value) {
        int h1 = seed ^ value;
        int h2 = 0xf154465 ^ Integer.bitCount(h1);
        int h3 = (h2 | value) ^ h2 & 0x2d;
        int h4 = h3 - (h3 + seed);
        int h5 = h4 ^ (h4 + seed ^ h4 - h1);
        int h6 = h2 * value + (h2 ^ seed);
        int h7 = value * h5 + (Integer.bitCount(h1) ^ h5) ^ h1;
        // (seed + h5) * 631 & 3 parses as ((seed + h5) * 631) & 3.
        switch ((seed + h5) * 631 & 3) {
            case 0:
                h7 -= (h5 | h7) ^ h5 & 0x157;
                break;
            case 1:
                h6 -= (h7 | h6) ^ h7 & 0x18;
                break;
            case 2:
                h5 ^= h7;
                break;
            default:
                h6 += h5 + h5;
                break;
        }
        return h7 ^ Integer.rotateLeft(h5, 12) - h6;
    }

    /**
     * Splits up to 64 characters front to back into pieces cut when the three low bits of the mix
     * are clear; the pieces join to the prefix in order, and a null or empty value gives an empty
     * array.
     */
    public String[] splitWordsByMaskSeven(String value) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0xf1545a3;
        if (value == null) value = "";
        int count = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int h3 = 253052323;
        for (int i = 0; i < count; i++) {
            char c = value.charAt(i);
            int shift = h1 & 31;
            int tmp = h2 - (Integer.rotateLeft(h3, shift) ^ ((h3 | h2) ^ h3 & 0xa8));
            int mixed = h3 - (((tmp | tmp) ^ tmp & 0xae) - (h3 + h1));
            h3 = mixed ^ (h1 - mixed ^ tmp * tmp);
            // Only when the wrapped product equals h3 is h1 replaced.
            if (tmp * seed == h3) {
                int zeroed = h3 ^ h3;
                h1 = Integer.rotateLeft(zeroed, shift) + (zeroed ^ h3);
            }
            h2 = h3 - h3;
            sb.append(c);
            if (((Integer.rotateLeft(h3, 10) ^ h1 ^ h2) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }
}
