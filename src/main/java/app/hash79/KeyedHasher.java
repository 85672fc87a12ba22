/*
 * Derives deterministic int, long, string, byte, double, array and map results by running small
 * register mixers (rotations, byte and bit reversals, bit counts, multiplications) started from
 * the public seed field and fixed constants. Each method starts its registers afresh and carries
 * them from one element to the next, so an element's output depends on the elements processed
 * before it. No method writes seed or any other field, so calls share no state and need no order.
 * Strings are read up to 64 characters, arrays up to 32 elements, and maps whole. A null string
 * acts as empty, and a null array or map gives an empty result, or for the folding methods a value
 * built from the starting registers alone.
 */
package app.hash79;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash132.IntMixer;

/**
 * Seeded hashing and mixing routines over strings, arrays and maps.
 */
public final class KeyedHasher {
    /**
     * Read by every method and never written by them, so assigning a new value changes the output
     * of every later call.
     */
    public int seed = 11391;
    /**
     * Assigned once in the constructor.
     */
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer.
     */
    public KeyedHasher() {
        salt = 867914209L;
    }

    /**
     * Walks the first 64 characters from last to first, so "abc" feeds 'c', 'b', 'a' in that
     * order. A null or empty string skips the loop, and the result then depends only on input and
     * seed.
     */
    public int mixStringInt(String s, int input) {
        int a = input ^ seed;
        int b = 867914945;
        int c = Integer.reverseBytes(a) ^ 0x33bb54c1;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        for (int i = 0; i < count; i++) {
            // Indexes from count - 1 down to 0. For a 100-character string this reads positions 63
            // down to 0 and ignores 64 to 99.
            int ch = s.charAt(count - 1 - i);
            // Subtraction binds tighter than XOR, so this is (b - a) XOR the rotation. The
            // rotation distance c & 31 is always 0 to 31.
            a = b - a ^ Integer.rotateLeft(c, c & 31);
            c ^= (b + ch) * 701;
            if ((c + a) * 177 != c) {
                a ^= (a ^ ch) - (Integer.reverse(b) ^ b);
                c = c + b - (a >> (c & 31));
            } else {
                // XOR with b twice cancels, so b simply becomes seed.
                b ^= seed ^ b;
            }
            for (int j = 0; j < 4; j++) {
                a -= (Integer.reverseBytes(a) ^ c) + (seed + c);
                c ^= a - b ^ a - c;
            }
            b ^= Integer.bitCount(ch) ^ a;
        }
        // Evaluates as (rotateLeft(b, 21) - c) XOR a.
        return Integer.rotateLeft(b, 21) - c ^ a;
    }

    /**
     * Emits one character per input character, for at most 64, reading forward. Every emitted
     * character is 32 to 95, so a null or empty text gives the empty string.
     */
    public String hashText(String text) {
        int a = seed;
        int b = 867914907;
        int c = Integer.bitCount(a) ^ 0x33bb549b;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            int ch = text.charAt(i);
            // mode is 0 to 3, and both 2 and 3 take the last branch.
            int mode = (a ^ seed) & 3;
            if (mode == 0) {
                // & binds tighter than ^, so the inner part is (seed | b) XOR (b & 0xbe).
                c = Integer.rotateLeft(c, seed & 31) ^ ((seed | b) ^ b & 0xbe);
            } else if (mode == 1) {
                c *= b;
            } else {
                b += a - c;
            }
            // With wrapping int arithmetic, d always equals b here.
            int d = c + (b - c);
            int e = d * ch ^ d * d;
            a ^= e * e ^ (Integer.lowestOneBit(ch) ^ b);
            c = e + (b + e) * 777;
            // Runs two passes, with j = 1 and then j = 0.
            for (int j = 1; j >= 0; j--) {
                if ((Integer.reverseBytes(j) ^ b) > j) {
                    b ^= (c + ch) * 859 - ((b | ch) ^ b & 0xea);
                } else {
                    a -= (b >> (seed & 31)) - (Integer.reverse(j) ^ b);
                }
            }
            // Takes the low 6 bits (0 to 63) and adds 32. For example, a masked value of 33
            // appends (char) 65, 'A'.
            out.append((char) (((Integer.rotateLeft(b, 16) ^ a ^ c) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Reads the first 64 characters in forward order and ends with the same three-register combine
     * as mixStringInt.
     */
    public int foldStringSeeded(String s, int input) {
        int a = input ^ seed;
        int b = 867914916;
        int c = Integer.bitCount(a) ^ 0x33bb54a4;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        for (int i = 0; i < count; i++) {
            int ch = s.charAt(i);
            int d;
            // Any negative XOR, that is one with the sign bit set, also takes this branch.
            if ((c ^ b) <= 11) {
                // c - c cancels, so d = c - (reverseBytes(c) XOR b).
                d = c - (c - c + (Integer.reverseBytes(c) ^ b));
                b ^= d << (seed & 31);
            } else {
                // Evaluates as highestOneBit(b) XOR a XOR (c - a).
                d = c - (Integer.highestOneBit(b) ^ a ^ c - a);
            }
            b ^= Integer.rotateLeft(b, b & 31) ^ (d + d) * 375;
            a = (a ^ d - b) - Integer.rotateLeft(d, b & 31);
            for (int j = 0; j < 2; j++) {
                // d ^ d is 0, so this branch runs exactly when d is positive.
                if ((d ^ d) < d) {
                    d -= seed ^ d ^ (b + d) * 197;
                } else {
                    b ^= seed * b;
                }
            }
            // The character's value enters the registers only here.
            c = d + ((ch | d) ^ d & 0x1e0);
        }
        return Integer.rotateLeft(b, 21) - c ^ a;
    }

    /**
     * Each output is input[i] times a factor from 1 to 128, divided by |c| + 1. Zero stays zero,
     * and NaN and infinities stay NaN and infinite, because both scale terms are positive and
     * finite.
     */
    public double[] scaleDoubles(double[] input) {
        int a = seed;
        int b = 867914643;
        int c = Integer.reverseBytes(a) ^ 0x33bb5393;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0, whose bits are
            // 0x3FF0000000000000, v is 0.
            int v = (int) Double.doubleToLongBits(input[i]);
            int d = c ^ (Integer.reverse(b) ^ a);
            for (int j = 3; j > 0; j--) {
                if (a * j == b) {
                    d = a >> (b & 31);
                } else {
                    b -= b;
                }
            }
            a = Integer.bitCount(v) ^ d ^ ((d | d) ^ d & 0x130);
            if (Integer.rotateRight(d, seed & 31) < 30) {
                a += seed ^ a ^ (a + seed) * 123;
                b ^= Integer.highestOneBit(v) ^ d ^ a << (b & 31);
            } else {
                d -= b - seed;
            }
            c = d + ((d | b) ^ d & 0x294);
            // The abs is taken on a double, so c = Integer.MIN_VALUE gives 2147483648.0 rather
            // than a negative int. For example, input 2.0 with a masked value of 3 and c = -1
            // gives 2.0 * 4 / 2 = 4.0.
            out[i] = input[i] * (((Integer.rotateLeft(b, 11) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * A null or empty array skips the loop, and the result then comes from the seeded starting
     * registers only.
     */
    public long foldLongs(long[] v) {
        int a = seed;
        int b = 867914298;
        int c = Integer.reverse(a) ^ 0x33bb523a;
        int count = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < count; i++) {
            long lv = v[i];
            // Folds the long by XORing its two halves, so 0x00000001_00000002L gives 3.
            int x = (int) (lv ^ (lv >>> 32));
            int d = c ^ b - a;
            int e;
            // With a positive seed this holds only when d + seed wraps past Integer.MAX_VALUE.
            if (d + seed < d) {
                e = (d >>> (x & 31)) - (a >>> (b & 31));
            } else {
                e = d + (d + seed + (b - x));
            }
            int f = Integer.lowestOneBit(seed) ^ e;
            int shift = e & 31;
            c = e ^ (e >>> shift ^ b * b);
            a = a + (f + (b >>> shift)) - seed - (c >> (seed & 31));
            b ^= a << (c & 31);
        }
        // Shift binds tighter than &, which binds tighter than ^. The mixed int fills the high 32
        // bits, and b masked to unsigned fills the low 32 without sign-extending into the high
        // half.
        return (long) (Integer.rotateLeft(b, 3) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Each character read (last to first) adds 1 to 4 to one of 15 buckets. The total over all
     * buckets therefore lies between count and 4 * count, and a null text gives 15 zeros.
     */
    public int[] bucketCounts(String text) {
        int a = seed;
        int b = 0x33bb551e ^ Integer.bitCount(a);
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < count; i++) {
            int ch = text.charAt(count - 1 - i);
            // a - a makes c start at 0 for every character.
            int c = a - a;
            if (((b | seed) ^ b & 0x2fc) != c) {
                a = Integer.rotateRight(a, seed & 31) - (c - c);
                c = c & 0x30 ^ (c | b);
            } else {
                b -= c - a;
            }
            for (int j = 0; j < 2; j++) {
                c += (a + ch) * 615 ^ Integer.rotateRight(c, seed & 31);
                a -= b - c;
            }
            a ^= a + a;
            int d = b ^ Integer.rotateLeft(c, seed & 31);
            b = d + (d + ch) * 987 - ((a >>> (ch & 31)) + ((c | c) ^ c & 0x3a1));
            // Clearing the sign bit keeps the remainder from 0 to 14. Without it a negative value
            // would give a negative index and throw.
            int index = ((Integer.rotateLeft(c, 12) + b ^ a) & 0x7fffffff) % 15;
            // Adds (b & 3) + 1, a weight from 1 to 4.
            buckets[index] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Characters are read last to first and appended in that order, so the tokens joined together
     * equal the reversed first 64 characters. For example, "abc" may give ["cb", "a"], depending
     * on the mixed bits.
     */
    public String[] splitTokens(String text) {
        int a = seed;
        int b = 867914807;
        int c = Integer.bitCount(a) ^ 0x33bb5437;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < count; i++) {
            int ch = text.charAt(count - 1 - i);
            int d = b - ((a | c) ^ a & 0x278);
            int shift = ch & 31;
            c -= d >> shift ^ (Integer.highestOneBit(d) ^ c);
            int mode = d * a & 3;
            if (mode == 0) {
                c = Integer.rotateRight(c, shift) + (c >>> (c & 31));
            } else if (mode == 1) {
                d += a - seed;
            } else {
                d = a * c;
            }
            b = d * c;
            a ^= (seed + b) * 519;
            // The character is appended before the split test, so no token is ever empty.
            current.append((char) ch);
            // Ends the current token when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(b, 26) + c ^ a) & 2) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes a trailing partial token. An empty text therefore yields an empty array.
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds each new key as prefix + key + a hex suffix from the mixer, and keeps the input's
     * iteration order in a LinkedHashMap. Registers carry over between entries, so a key's suffix
     * depends on the entries iterated before it. A null key or value becomes the text "null", and
     * a later entry whose new key collides with an earlier one overwrites its value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int b = 867915202;
        int c = Integer.reverse(a) ^ 0x33bb55c2;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's characters reach the mixer only through this hashCode.
            int keyHash = key.hashCode();
            int d = a ^ Integer.rotateRight(b, seed & 31) - (a ^ c);
            int f = d - (d << (seed & 31));
            for (int j = 0; j < 3; j++) {
                f ^= f ^ f;
                c -= Integer.bitCount(seed) ^ c;
            }
            c += Integer.reverseBytes(c) ^ f;
            if (((b | seed) ^ b & 0x21e) >= b) {
                b = (f | c) ^ f & 0x1fd ^ seed * c;
            } else {
                f += ((c | f) ^ c & 0x37b) + (b >>> (b & 31));
            }
            a = f - (keyHash + f) * 755;
            // toHexString prints unsigned lowercase hex with no leading zeros, so -1 gives
            // "ffffffff" and 10 gives "a".
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(b, 7) - c ^ a);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Follows the same key-renaming contract as prefixMapKeys with a different mixer. a and b
     * persist across entries, so the suffix depends on iteration order.
     */
    public Map<String, String> prefixMapKeysSimple(Map<String, String> input, String prefix) {
        int a = seed;
        int b = 0x33bb5315 ^ Integer.reverse(a);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            // >> is an arithmetic shift, so a negative a fills with ones.
            int shifted = a >> (seed & 31);
            a = Integer.rotateLeft(a, b & 31) ^ shifted;
            for (int j = 0; j < 4; j++) {
                a -= a * a + (b >> (a & 31));
                b += b * a;
            }
            int d = keyHash * b ^ (Integer.reverseBytes(a) ^ b);
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(d - (b - seed + (b ^ d)), 9) + b ^ a);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * out[i] is the running XOR of the packed longs for elements 0 to i. out[0] is the first
     * element's own value, and out[i] ^ out[i - 1] recovers element i's contribution.
     */
    public long[] widenToLongs(int[] input) {
        int a = seed;
        int b = 867914404;
        int c = Integer.bitCount(a) ^ 0x33bb52a4;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            // c ^ c is 0, so c becomes 2c + a, wrapping.
            c += (c ^ c) + (c + a);
            int d = b - seed - (c + v) * 895;
            for (int j = 1; j >= 0; j--) {
                // With j = 0 this is a <= a and always true. With j = 1 it is true for
                // non-negative a and false for negative a, because a >>> 1 is then positive.
                if (a >>> (j & 31) <= a) {
                    a -= d - d + (d ^ Integer.bitCount(a));
                } else {
                    d += d * a;
                }
            }
            a = d ^ v;
            b = d - (d - c);
            for (int j = 0; j < 2; j++) {
                // (b ^ b) is 0, so this tests b == 0.
                if ((b ^ b) == b) {
                    a ^= ((c | b) ^ c & 0x1f8) - (c - c);
                } else {
                    a -= Integer.rotateLeft(c, seed & 31);
                }
            }
            // Packs the mixed value into the high half and unsigned b into the low half, then XORs
            // the result into acc.
            acc ^= (long) (Integer.rotateLeft(b, 18) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public int mixIntPair(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.reverseBytes(c) ^ 0x33bb5462;
        int e = 867914850 - Integer.rotateRight(d, c & 31);
        for (int i = 0; i < 3; i++) {
            c = d - e;
            e += (e + i) * 775;
        }
        for (int j = 0; j < 3; j++) {
            // Evaluates as (d | seed) XOR (d & 0x123).
            if (((d | seed) ^ d & 0x123) >= d) {
                d -= e + d + (c - seed);
            } else {
                c -= Integer.rotateRight(d, c & 31) - Integer.rotateLeft(e, e & 31);
            }
        }
        int g = d ^ (d ^ c) + (Integer.bitCount(e) ^ d);
        // Evaluates as (c + seed) XOR (rotateLeft(e, 22) + g).
        return c + seed ^ Integer.rotateLeft(e, 22) + g;
    }

    public int mixInt(int v) {
        int c = seed ^ v;
        int a = Integer.bitCount(c) ^ 0x33bb54f9;
        int b = 867915001;
        int d;
        if ((0x33bb54f9 ^ c) <= v) {
            c += a - v + (c >> 25);
            d = a + Integer.rotateRight(a, c & 31);
        } else {
            d = a * c ^ seed * a;
        }
        for (int i = 0; i < 3; i++) {
            // With i = 0 the test is d < d, so the first round always takes the else branch. Later
            // rounds take the first branch only when d is positive.
            if (d >>> (i & 31) < d) {
                b -= d >> (v & 31);
            } else {
                b += Integer.rotateLeft(b, seed & 31);
            }
        }
        int e = b + (b - seed);
        int f = d - (Integer.highestOneBit(d) ^ c);
        int g = e ^ (e + c) * 313;
        int h = f + (c * v - (c - g));
        return Integer.rotateLeft(g - ((Integer.highestOneBit(v) ^ h) - (v ^ h)), 25) - h ^ c;
    }

    public int mixIntPairAlt(int a, int b) {
        int c = b ^ a ^ seed;
        int d = 867914887;
        int e = Integer.rotateLeft(Integer.bitCount(c) ^ 0x33bb5487, seed & 31);
        // Evaluates as c XOR (0 - (seed + e) * 719).
        int f = c ^ 0 - (seed + e) * 719;
        // Runs four rounds, with i = 4 down to 1.
        for (int i = 4; i > 0; i--) {
            f = d - f + (f ^ a);
            // Evaluates as e - d - ((d & 0x193) XOR (d | i)).
            d = e - d - (d & 0x193 ^ (d | i));
        }
        int g = d - (d + seed + (e ^ d));
        int h;
        if (f * a == e) {
            f ^= Integer.bitCount(a) ^ g;
            h = Integer.rotateLeft(e, f & 31) ^ e;
        } else {
            h = e - (Integer.reverse(seed) ^ e);
        }
        int k = h + (Integer.reverse(seed) ^ f);
        return f ^ Integer.rotateLeft(g, 25) - k;
    }

    public int mixViaHelper(int v) {
        // Builds a fresh IntMixer on every call, and its result feeds every later step.
        int mixed = new IntMixer().mixInt(v);
        int a = seed ^ mixed;
        int c = 0x33bb53c2 ^ Integer.reverseBytes(a);
        int b = c * a ^ seed * a;
        int d = c - (Integer.reverse(c) ^ a);
        // Selects the branch by comparing a scaled register sum with the helper's output.
        if ((a + b) * 245 != mixed) {
            d ^= Integer.rotateLeft(b, mixed & 31);
            a += (a + d) * 323 - (Integer.bitCount(seed) ^ a);
        } else {
            b = ((seed | a) ^ a & 0x2dd) + (a - a);
        }
        int e = b - (b >>> (b & 31) ^ (Integer.bitCount(a) ^ d));
        int f = e + (e + e - Integer.rotateRight(e, seed & 31));
        return Integer.rotateLeft(f, 27) ^ a + ((seed + f) * 903 - (a - f))
                ^ (d ^ ((a | seed) ^ a & 0x315 ^ ((f | a) ^ f & 0x2aa)));
    }

    /**
     * Reads the first 32 elements from last to first, folding each long to an int as foldLongs
     * does.
     */
    public long foldLongsReverse(long[] v) {
        int d = seed;
        int c = 867914398;
        int a = Integer.reverse(d) ^ 0x33bb529e;
        int count = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < count; i++) {
            long lv = v[count - 1 - i];
            int x = (int) (lv ^ (lv >>> 32));
            // All four values 0 to 3 have their own branch.
            int mode = (Integer.highestOneBit(seed) ^ a) & 3;
            if (mode == 0) {
                a = (d | c) ^ d & 0x258 ^ (seed ^ c);
            } else if (mode == 1) {
                d = Integer.rotateRight(a, c & 31);
            } else if (mode == 2) {
                a += d ^ c;
            } else if (mode == 3) {
                a = c * x;
            } else {
                a -= a >>> (a & 31) ^ Integer.rotateLeft(c, c & 31);
            }
            d -= Integer.highestOneBit(seed) ^ c ^ d - x;
            int e = c ^ (Integer.rotateLeft(c, d & 31) ^ a * x);
            int f = e ^ ((e | a) ^ e & 0x3e);
            int g = a ^ x * f - (a + a);
            // g - (highestOneBit(g) ^ g) equals highestOneBit(g), so a is 0 or a single bit. For
            // example, g = 12 gives 12 - 4 = 8, and any negative g gives Integer.MIN_VALUE.
            a = g - (Integer.highestOneBit(g) ^ g);
            int h = f - (f + d + (a ^ d));
            c = h ^ (h + h) * 521;
        }
        // Packs the high half from the mix and the low half from unsigned c.
        return (long) (Integer.rotateLeft(c, 7) ^ d ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Scales each value by a factor from 1 to 128 divided by |e| + 1, as scaleDoubles does, so
     * zero, NaN and infinities keep their kind.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int d = seed;
        int b = 867915077;
        int e = Integer.reverseBytes(d) ^ 0x33bb5545;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);
            if (d - b >= e) {
                d += b;
                b ^= seed * d ^ ((b | d) ^ b & 0x5f);
            } else {
                e += (e | d) ^ e & 0x3ce;
            }
            // d - d cancels, so f = d - (e + v).
            int f = d + (d - d - (e + v));
            for (int j = 1; j >= 0; j--) {
                e = (e << (seed & 31)) - (f + v) * 487;
                f = e + j + (seed + b);
            }
            Integer.reverseBytes(seed);
            e = f - seed + (b + b ^ f + seed);
            d = f + ((seed ^ e) + (f ^ e));
            // e is widened to double before abs, so Integer.MIN_VALUE still gives a positive
            // denominator.
            out[i] = input[i] * (((Integer.rotateLeft(b, 4) ^ d ^ e) & 0x7f) + 1.0) / (Math.abs((double) e) + 1.0);
        }
        return out;
    }

    public int mixIntOne(int v) {
        int c = seed ^ v;
        Integer.reverse(c);
        // The unsigned shift by seed & 31 fills with zeros.
        int shifted = c >>> (seed & 31);
        int d = shifted - ((shifted + shifted) * 415 - (c + c));
        int a = 867914727;
        int e = c + (v + 867914727) * 55;
        int f;
        if (((0x33bb53e7 | seed) ^ 0x120) < d) {
            // Evaluates as 867914727 - ((867914727 - seed) XOR (867914727 - d)).
            a = 867914727 - (867914727 - seed ^ 867914727 - d);
            f = e + ((d ^ a) + (seed + e));
        } else {
            f = e - (d + 867914727);
        }
        int g = (a + f) * 377;
        return f ^ Integer.rotateLeft(a, 2) - g;
    }

    /**
     * Reads characters last to first and splits when bits 1 and 2 of the mixed value are both
     * clear. Joining the tokens gives the reversed first 64 characters.
     */
    public String[] splitTokensAlt(String text) {
        int a = seed;
        int b = 867914261;
        int c = Integer.reverseBytes(a) ^ 0x33bb5215;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < count; i++) {
            int ch = text.charAt(count - 1 - i);
            int shift = c & 31;
            int idx = a + (Integer.rotateLeft(b, shift) ^ seed * a);
            for (int j = 0; j < 2; j++) {
                // Each pass XORs in one of two values, chosen by comparing a masked blend of b and
                // idx with c.
                idx ^= ((b | idx) ^ b & 0x1ce) != c ? b >> (b & 31)
                        : Integer.bitCount(b) ^ c ^ (Integer.highestOneBit(c) ^ c);
            }
            for (int j = 0; j < 2; j++) {
                // x ^ c differs from c exactly when x is nonzero, and reverseBytes(seed) is
                // nonzero whenever seed is. With a nonzero seed both passes set idx and leave b
                // alone.
                if ((Integer.reverseBytes(seed) ^ c) != c) {
                    idx = Integer.rotateLeft(c, seed & 31);
                } else {
                    b = b & 0x90 ^ (b | c) ^ c + c;
                }
            }
            // Additive operators bind first, then shifts, then ^. So this is ((b + (b >> (idx &
            // 31))) >> shift) XOR (idx + idx).
            b = b + (b >> (idx & 31)) >> shift ^ idx + idx;
            a = idx - ((Integer.bitCount(b) ^ idx) - (c >>> (seed & 31)));
            current.append((char) ch);
            if (((Integer.rotateLeft(b, 10) - c ^ a) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reads characters last to first and ends a token whenever bit 0 of the mixed value is clear.
     */
    public String[] splitByParity(String text) {
        int a = seed;
        int b = 867914332;
        int c = Integer.bitCount(a) ^ 0x33bb525c;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < count; i++) {
            int ch = text.charAt(count - 1 - i);
            int mode = Integer.rotateRight(a, ch & 31) & 3;
            int d;
            if (mode == 0) {
                d = b * c ^ c - a ^ a;
            } else if (mode == 1) {
                d = b + a + (c - seed) + a;
            } else {
                // Simplifies to a - seed.
                d = a + a - (a + seed);
            }
            // d - d is 0, so e equals d.
            int e = d - (d - d);
            b = seed * c;
            for (int j = 0; j < 4; j++) {
                b -= (b | e) ^ b & 0x2b4;
                c ^= (b | e) ^ b & 0x15c;
            }
            // Simplifies to -c, wrapping.
            a = e - (e + c);
            current.append((char) ch);
            if (((Integer.rotateLeft(b, 26) - c ^ a) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a 5-bit hex suffix, "0"
     * to "1f". The suffix comes from running state, so one token can be counted under several
     * keys. Different tokens can also share a key: "a" with suffix "10" and "a1" with suffix "0"
     * both give "a10".
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = seed;
        int b = 867914749;
        int c = Integer.bitCount(a) ^ 0x33bb53fd;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String t = tokens[i] == null ? "" : tokens[i];
            // Hashes the untrimmed token, so " a" and "a" share key text but feed different values
            // to the mixer.
            int h = t.hashCode();
            int d = seed + b;
            int e = Integer.rotateLeft(a, b & 31) ^ d;
            // (e - e) is 0, so f = 2e + seed.
            int f = e + (e - e ^ seed + e);
            int g = c + (c - c ^ b * c);
            for (int j = 3; j >= 0; j--) {
                int mix = g ^ f;
                if (mix < j) {
                    b -= mix + Integer.rotateRight(b, b & 31);
                } else {
                    int shifted = b >>> (b & 31);
                    f ^= shifted - shifted;
                }
            }
            int mode = (h ^ b) & 3;
            if (mode == 0) {
                b -= seed ^ f;
            } else if (mode == 1) {
                f -= b - f;
            } else {
                b -= g * b;
            }
            c = seed + f;
            a = (b | b) ^ b & 0x331;
            // The & 0x1f limits the suffix to 0 to 31 before it is formatted as hex.
            String key = t.trim() + Integer.toHexString((Integer.rotateLeft(b, 14) - c ^ a) & 0x1f);
            Integer prev = out.get(key);
            // Starts a new key at 1 and increments it on repeats. The LinkedHashMap keeps the
            // order of first appearance.
            out.put(key, prev == null ? 1 : 1 + prev.intValue());
        }
        return out;
    }

    /**
     * Uses the same counting scheme as countTokens, with a different mixer choosing the suffix.
     */
    public Map<String, Integer> countTrimmedTokens(String[] tokens) {
        int a = seed;
        int b = 867914987;
        int c = Integer.reverseBytes(a) ^ 0x33bb54eb;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String t = tokens[i] == null ? "" : tokens[i];
            int h = t.hashCode();
            int d = a ^ a * c;
            c += (b + h) * 171 ^ c * d;
            // Runs two passes, with j = 2 and then 1.
            for (int j = 2; j > 0; j--) {
                if ((b ^ d) < c) {
                    b *= h;
                } else {
                    b ^= Integer.reverseBytes(j) ^ d;
                }
            }
            a = d + (d >> (b & 31));
            b -= b * c;
            String key = t.trim() + Integer.toHexString((Integer.rotateLeft(b, 20) + c ^ a) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : 1 + prev.intValue());
        }
        return out;
    }

    /**
     * Unlike the other splitters, this one reads forward, so joining the chunks reproduces the
     * first 64 characters unchanged. It returns a List rather than an array.
     */
    public List<String> splitChunks(String text) {
        int a = seed;
        int b = 867914771;
        int c = Integer.bitCount(a) ^ 0x33bb5413;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < count; i++) {
            int ch = text.charAt(i);
            int d = a ^ a - seed;
            int e = c - ((b | d) ^ b & 0xc5);
            // Multiplication binds tighter than &, so the mode is ((e + b) * 701) & 3, from 0 to
            // 3.
            int mode = (e + b) * 701 & 3;
            if (mode == 0) {
                d -= (seed + e) * 245;
            } else if (mode == 1) {
                d = d - seed + (b ^ d);
            } else if (mode == 2) {
                d ^= e - ch ^ ((d | ch) ^ d & 0x2ce);
            } else if (mode == 3) {
                e -= Integer.rotateRight(b, ch & 31) + (Integer.reverseBytes(e) ^ d);
            } else {
                e += (e << (ch & 31)) + (e ^ ch);
            }
            a = d + b;
            c = e + (((e | ch) ^ e & 0x2a4) + (b ^ ch));
            // b appears on both sides of the XOR and cancels, so b becomes reverseBytes(seed) ^
            // reverseBytes(a) ^ c.
            b ^= Integer.reverseBytes(seed) ^ b ^ (Integer.reverseBytes(a) ^ c);
            current.append((char) ch);
            if (((Integer.rotateLeft(b, 13) + c ^ a) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Sorts mixed values, not the input. Each out[i] is derived from input[i] and the running
     * state, so the result is generally not a permutation of the input. Ordering uses signed int
     * comparison.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int d = seed;
        int b = 867914272;
        int c = Integer.reverseBytes(d) ^ 0x33bb5220;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = input[i];
            for (int j = 0; j < 4; j++) {
                c ^= seed ^ d;
                b -= (c >> (c & 31)) - ((b | j) ^ b & 0x375);
            }
            b ^= b - v;
            int e = d + (((d | c) ^ d & 0xe9) + (b + v));
            for (int j = 0; j < 2; j++) {
                // Each pass sets b to 2b + seed, wrapping.
                b += seed + b;
            }
            d = e ^ Integer.rotateLeft(b, v & 31);
            c += (seed | c) ^ c & 0x266;
            out[i] = Integer.rotateLeft(b, 6) + c ^ d;
        }
        // selection sort, ascending or descending
        for (int i = 0; i < count; i++) {
            // Holds the index of the extreme value found so far in positions i to count - 1.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // Strict comparison means a later equal value never replaces an earlier one as
                // best.
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Uses the same trimmed-token counting scheme as countTokens, with its own mixer.
     */
    public Map<String, Integer> countTrimmedKeys(String[] tokens) {
        int d = seed;
        int b = 867914993;
        int c = Integer.reverse(d) ^ 0x33bb54f1;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String t = tokens[i] == null ? "" : tokens[i];
            int h = t.hashCode();
            // mode is 0 to 3, and both 2 and 3 take the last branch.
            int mode = c * d & 3;
            if (mode == 0) {
                d = b ^ c ^ b - b;
            } else if (mode == 1) {
                b -= c + d - (c + c) * 131;
            } else {
                c -= c >>> (c & 31);
            }
            // Evaluates as b XOR (h + c).
            int e = b ^ h + c;
            b = e - (e ^ d);
            // d - d is 0, so c ^= d ^ c leaves c equal to d.
            c ^= (d ^ c) + (d - d);
            String key = t.trim() + Integer.toHexString((Integer.rotateLeft(b, 24) + c ^ d) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : 1 + prev.intValue());
        }
        return out;
    }

    /**
     * out[i] is the wrapping long sum of the packed values for elements 0 to i, so out[i] - out[i
     * - 1] gives element i's term.
     */
    public long[] accumulateLongs(int[] input) {
        int b = 867914533;
        int c = Integer.reverse(seed) ^ 0x33bb5325;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int temp = Integer.lowestOneBit(c) ^ b;
            // The ternary is evaluated before the compound subtraction. b * b may wrap and turn
            // negative, which changes which arm is chosen.
            b -= b * b <= c ? (seed ^ c) - ((c | temp) ^ c & 0x70) : temp ^ c;
            int d = c + Integer.rotateLeft(temp, temp & 31);
            int e = d - (v ^ d);
            int f = Integer.reverse(seed) ^ e ^ temp;
            c = e - ((b | e) ^ b & 0x25a);
            acc += (long) (f ^ Integer.rotateLeft(b, 22) ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public long foldLongsFinal(long[] v) {
        int a = seed;
        int b = 867914935;
        int c = Integer.bitCount(a) ^ 0x33bb54b7;
        int count = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < count; i++) {
            // A fresh three-slot array is built per element, and each slot is folded into c below.
            int[] pe = new int[3];
            long lv = v[i];
            int x = (int) (lv ^ (lv >>> 32));
            int shift = x & 31;
            int d = b - (Integer.rotateRight(a, shift) - (seed ^ a));
            int e = c - ((d | x) ^ d & 0x73);
            int f = (d + e) * 803 + Integer.rotateRight(e, shift);
            b = d - ((Integer.reverse(x) ^ f) + (f << shift));
            int g = x * b;
            c = f + ((f + b) * 969 + g);
            pe[0] = seed + a;
            pe[1] = g;
            pe[2] = Integer.rotateRight(b, c & 31);
            for (int j = 0; j < 3; j++) {
                // Evaluates as c XOR ((pe[j] | b) XOR (b & 0x3c1)).
                c ^= (pe[j] | b) ^ b & 0x3c1;
            }
        }
        return (long) (Integer.rotateLeft(b, 26) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Sorts each value into one of 15 buckets, keyed 0 to 14. The TreeMap iterates keys in
     * ascending order and only holds buckets that received a value. Each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int a = seed;
        int b = 867914796;
        int c = Integer.reverseBytes(a) ^ 0x33bb542c;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int d = Integer.lowestOneBit(a) ^ b;
            int e = c ^ d + (a + seed);
            b += (a >> (b & 31)) - (b + a) * 241;
            c = e - (((b | seed) ^ b & 0x36d) + (e - b));
            a = a * b ^ b + b;
            for (int j = 0; j < 2; j++) {
                b += a - b;
            }
            // Clears the sign bit so that % 15 stays from 0 to 14.
            int bucket = ((Integer.rotateLeft(b, 27) - c ^ a) & 0x7fffffff) % 15;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores v ^ c, not v itself.
            list.add(Integer.valueOf(v ^ c));
        }
        return out;
    }

    public long foldLongsMix(long[] v) {
        int a = seed;
        int b = 867914642;
        int c = Integer.bitCount(a) ^ 0x33bb5392;
        int count = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < count; i++) {
            long lv = v[i];
            int x = (int) (lv ^ (lv >>> 32));
            // Runs three rounds, with j = 3 down to 1, each rotating b by the folded element's low
            // 5 bits.
            for (int j = 3; j > 0; j--) {
                int rotated = Integer.rotateLeft(b, x & 31);
                c += rotated + ((a | seed) ^ a & 0x10a);
                // Evaluates as a += (a - c) XOR (b * j).
                a += a - c ^ b * j;
            }
            int d = b ^ b + a;
            a = Integer.rotateRight(a, seed & 31);
            // The left shift zeroes the low seed & 31 bits of e.
            int e = d << (seed & 31);
            b = Integer.rotateRight(c, d & 31) ^ e;
            c += Integer.lowestOneBit(b) ^ a;
        }
        return (long) (Integer.rotateLeft(b, 31) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Renames keys as prefix + key + hex suffix, with the same order, null and collision rules as
     * prefixMapKeys, but with its own mixer.
     */
    public Map<String, String> prefixMapKeysReverse(Map<String, String> input, String prefix) {
        int d = seed;
        int b = 867914530;
        int c = Integer.reverse(d) ^ 0x33bb5322;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int temp = c ^ Integer.rotateRight(b, c & 31);
            int f = d ^ ((keyHash | temp) ^ temp & 0x237 ^ (temp ^ keyHash));
            int shift = f & 31;
            int rotated = Integer.rotateLeft(b, shift);
            c = temp + (Integer.rotateRight(temp, shift) ^ rotated);
            // Equivalent to b = f.
            b -= b - f;
            d = f ^ (b + b) * 983;
            for (int j = 0; j < 4; j++) {
                // Evaluates as c XOR b XOR (c + b).
                b += c ^ b ^ c + b;
                c ^= ((b | c) ^ b & 0x34d) + (d >>> (c & 31));
            }
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(b, 6) - c ^ d);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one character from 32 to 95 per input character, for at most 64, reading forward.
     */
    public String hashTextAlt(String text) {
        int a = seed;
        int b = 867914469;
        int c = Integer.reverse(a) ^ 0x33bb52e5;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            int ch = text.charAt(i);
            int d = a - ((b | c) ^ b & 0x108);
            int mode = (Integer.lowestOneBit(seed) ^ d) & 3;
            if (mode == 0) {
                b -= c - ch;
            } else if (mode == 1) {
                b += ch + c ^ ((d | d) ^ d & 0x314);
            } else if (mode == 2) {
                c += (c ^ d) + ((ch | c) ^ c & 0x31e);
            } else {
                int cc = b & 31;
                b -= Integer.rotateRight(b, cc) - (d >>> cc);
            }
            // The d terms cancel, so a becomes reverseBytes(seed) on every character.
            a = d ^ (Integer.reverseBytes(seed) ^ d);
            // Simplifies to b.
            int t = c ^ (c ^ b);
            c = t + (t << (b & 31));
            // The low 6 bits plus 32 give the same range as hashText.
            out.append((char) (((Integer.rotateLeft(b, 1) + c ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int mixSeeded(int input) {
        int c = seed ^ input;
        int b = 867914411;
        int d = (Integer.reverseBytes(c) ^ 0x33bb52ab) + (c - input);
        for (int i = 0; i < 2; i++) {
            b ^= c - seed + d * d;
        }
        int e = (d - (Integer.reverseBytes(seed) ^ c) + input) * 571;
        // Evaluates as (rotateLeft(b, 30) + e) XOR c.
        return Integer.rotateLeft(b, 30) + e ^ c;
    }

    /**
     * Produces one mixed int per element, in input order, for at most 32 elements.
     */
    public int[] transformInts(int[] input) {
        int a = seed;
        int b = 867914453;
        int c = Integer.reverseBytes(a) ^ 0x33bb52d5;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int d = c - (a * b ^ c * a);
            int shift = v & 31;
            a -= (d >>> shift) - (b + v);
            int mode = a * seed & 3;
            if (mode == 0) {
                b ^= Integer.rotateLeft(a, b & 31) ^ (Integer.highestOneBit(b) ^ a);
            } else if (mode == 1) {
                b += (Integer.lowestOneBit(a) ^ b) - (a ^ a);
            } else if (mode == 2) {
                a = (a & 0x184 ^ (a | d)) - (b >> (seed & 31));
            } else if (mode == 3) {
                d += (v + d) * 167;
            } else {
                b = d << (d & 31);
            }
            // Runs four rounds, with j = 4 down to 1.
            for (int j = 4; j > 0; j--) {
                a += (b >> shift) + Integer.rotateLeft(b, d & 31);
                d += (d + j) * 151;
            }
            int e = (b ^ a) + (d ^ b);
            c = e - (e >> shift ^ (e ^ b));
            // Evaluates as (rotateLeft(b, 2) + c) XOR a.
            out[i] = Integer.rotateLeft(b, 2) + c ^ a;
        }
        return out;
    }

    /**
     * Combines the caller's seedValue with the field seed, so equal bytes give different output
     * for different seedValues.
     */
    public byte[] mixBytes(byte[] input, int seedValue) {
        int a = seedValue ^ seed;
        int b = 867914222;
        int c = Integer.reverseBytes(a) ^ 0x33bb51ee;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // A byte widens with sign extension, so 0xFF becomes -1.
            int v = input[i];
            int d = c + (((a | b) ^ a & 0x247) + (Integer.reverse(seed) ^ b));
            int e = a + d;
            int f = b - (a - d - e * 113);
            b = f ^ e - (Integer.lowestOneBit(f) ^ a);
            int g = d + Integer.rotateLeft(d, b & 31);
            int h;
            // reverse(v) XOR b equals b only when reverse(v) is 0, that is only for a zero input
            // byte.
            if ((Integer.reverse(v) ^ b) == b) {
                h = g - seed ^ (b ^ b);
                b -= Integer.rotateRight(a, seed & 31) ^ a + v;
            } else {
                h = g ^ Integer.reverseBytes(seed);
            }
            c = h + ((a | seed) ^ a & 0x103 ^ b - b);
            int mode = c + b & 3;
            if (mode == 0) {
                a = Integer.highestOneBit(b) ^ b ^ Integer.rotateLeft(b, c & 31);
            } else if (mode == 1) {
                b += Integer.reverse(v) ^ b;
            } else if (mode == 2) {
                a -= c - seed;
            } else if (mode == 3) {
                c -= seed + a - (a + b) * 977;
            } else {
                b -= a + c ^ c >> (seed & 31);
            }
            // The narrowing cast keeps the low 8 bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(b, 6) - c ^ a);
        }
        return out;
    }

    /**
     * Scales each value by a factor from 1 to 128 divided by |c| + 1, like scaleDoubles, with its
     * own mixer.
     */
    public double[] scaleDoublesTwo(double[] input) {
        int a = seed;
        int b = 867914860;
        int c = Integer.reverseBytes(a) ^ 0x33bb546c;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);
            int d = b + Integer.rotateLeft(a, v & 31);
            int e = d ^ (c ^ d) - c * v;
            for (int j = 0; j < 2; j++) {
                a += e * v;
                c += e * e;
            }
            int[] tmp = new int[2];
            b = e ^ e - c;
            tmp[0] = Integer.rotateRight(a, seed & 31);
            tmp[1] = (b + c) * 419;
            for (int j = 0; j < 2; j++) {
                c -= (seed + a) * 845 + (Integer.reverseBytes(tmp[j]) ^ a);
            }
            // Evaluates the factor as (((rotateLeft(b, 28) - c) XOR a) & 0x7f) + 1.
            out[i] = input[i] * (((Integer.rotateLeft(b, 28) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }
}
