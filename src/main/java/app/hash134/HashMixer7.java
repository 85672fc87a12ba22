/*
 * Turns strings, arrays, int matrices, string maps and single ints into deterministic scrambled
 * results: int and long digests, printable codes, weighted bucket counts, split pieces, relabelled
 * map copies and long sequences. Each method starts three or four local int registers from the
 * public seed and fixed constants. It then walks a capped prefix of its input: 64 chars or list
 * items, 32 array elements or tokens, or 16 by 16 matrix cells. The registers change per element
 * and carry forward, so later outputs are shaped by earlier elements. Seed is the only shared
 * state and no method assigns it, so calls can come in any order. With equal seed and input, every
 * method except combineWithHash (which also rests on MixHasher7) repeats its result; the map
 * methods also need the same iteration order.
 */
package app.hash134;

import app.hash90.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only seed and salt. Every method keeps its working state in locals and builds a fresh
 * array, list, map or string, never writing into the argument it was given.
 */
public final class HashMixer7 {

    public final long salt;
    /**
     * Every method reads this at call time and none assigns it, so changing this public field
     * between calls changes what every method returns for the same input. Its low 5 bits often
     * serve as a shift or rotate distance.
     */
    public int seed = 226836;

    public HashMixer7() {
        salt = 861279720L;
    }

    /**
     * Hashes at most the first 64 chars of s, front to back, into one int. initial is XORed with
     * seed to start register a, so the same text under another initial or seed gives a different
     * start. A null s hashes like the empty string, in which case only the starting registers are
     * folded into the result.
     */
    public int mixString(String s, int initial) {
        int a = initial ^ seed;
        int b = Integer.bitCount(a) ^ 0x335617D2;
        int c = 861280210;

        String input = s == null ? "" : s;
        int bound = Math.min(input.length(), 64);
        for (int i = 0; i < bound; i++) {
            char ch = input.charAt(i);
            // Java precedence applies & before ^ before |, and + before all three, so this reads b
            // + ((b + b) ^ ((c | c) ^ (c & 0xB2))); adding parentheses elsewhere would change the
            // hash.
            int t = b + (b + b ^ ((c | c) ^ c & 0xB2));
            int u = t + c - (t ^ a);
            // Subtraction binds tighter than XOR, giving a ^ (rotation - 2u). The rotate distance
            // is the char's low 5 bits, so chars 32 apart such as 'A' (65) and 'a' (97) both
            // rotate by 1 here and differ only through later steps.
            int v = a ^ Integer.rotateRight(a, ch & 31) - (u + u);
            b = (u + ch) * 263;
            // Signed comparison: the left side is (v | c) ^ (v & 0x141), and a negative result
            // always takes the first branch when c is non-negative.
            if (((v | c) ^ v & 0x141) < c) {
                c -= v - ch - (b ^ ch);
                a = v - (v << (b & 31));
            } else {
                a = v ^ (v ^ b ^ c * ch);
            }
            // Groups as (ch + a) & 3, so the low two bits of the sum choose one of four updates;
            // the mask keeps the value in 0..3, and default therefore handles 3.
            switch (ch + a & 3) {
                case 0:
                    c += (a | c) ^ a & 0x307;
                    break;
                case 1:
                    c += (a >>> (a & 31)) + (a + c);
                    break;
                case 2:
                    c = Integer.rotateLeft(b, c & 31) ^ c;
                    break;
                default:
                    b -= Integer.rotateRight(b, a & 31);
                    break;
            }
        }
        // c is rotated by 24 before joining a and b, so the returned int mixes all three registers
        // left by the last char processed.
        return Integer.rotateLeft(c, 24) ^ a ^ b;
    }

    /**
     * Produces one signed byte per input byte for at most 32 bytes; null gives an empty array. key
     * is XORed with seed to start a. Byte values enter the registers only through the shift count
     * in the switch, and since registers carry across positions, each output also reflects earlier
     * positions.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int a = key ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x335618C0;
        int c = 861280448;
        // A 40-byte input yields 32 output bytes, a 5-byte input yields 5; out is sized to len, so
        // it is never longer than the input.
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = bytes[i];
            int t = a + b;
            int u = c - (t ^ b);
            Integer.bitCount(u);
            // Adds u + t three times, so b grows by 3 * (u + t) with int wraparound; u and t do
            // not change inside the loop.
            for (int j = 0; j < 3; j++) {
                b += u + t;
            }
            b ^= u * u;
            a = t - (u + t) * 299;
            c = u ^ Integer.rotateRight(a, seed & 31) - seed * a;
            switch ((c ^ c) & 3) {
                case 0:
                    c -= b << (value & 31);
                    break;
                case 1:
                    c += Integer.rotateLeft(a, a & 31);
                    break;
                case 2:
                    a ^= c >> (a & 31);
                    break;
                case 3:
                    b *= c;
                    break;
                default:
                    a += a >> (b & 31);
                    break;
            }
            int packed = Integer.rotateLeft(c, 17) + b;
            // The cast keeps only the low 8 bits of packed ^ a, so stored values lie in -128..127.
            out[i] = (byte) (packed ^ a);
        }
        return out;
    }

    /**
     * Encodes up to the first 64 chars of s into the same number of printable chars, produced from
     * the last of those chars back to the first. No input char is copied; each output char comes
     * from the registers after that char updates them.
     */
    public String encodeString(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3356174B;
        int c = 861280075;
        String input = s == null ? "" : s;
        int bound = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            // Reads from the end of the capped prefix: for "abc" the outputs come from 'c', then
            // 'b', then 'a'. For a 70-char string only indices 63 down to 0 are read.
            char ch = input.charAt(bound - 1 - i);
            c = Integer.rotateRight(a, c & 31) + (a + a);
            int t = a ^ (a ^ b) + (b - a);
            for (int j = 0; j < 2; j++) {
                // Integer.bitCount(seed) is 0..32; XOR with t and the signed compare with c select
                // per pass whether b or t changes, and t can change on the first pass and alter
                // the second test.
                if ((Integer.bitCount(seed) ^ t) >= c) {
                    b += ((c | c) ^ c & 0x2CB) + (Integer.reverse(t) ^ c);
                } else {
                    t -= Integer.reverseBytes(seed) ^ t;
                }
            }
            int u = t + ((c >>> (seed & 31)) - (t >>> (c & 31)));
            a = u + seed + (ch + u) * 125;
            // Masking with 0x3F gives 0..63, and adding 32 maps that onto codes 32..95, from space
            // to underscore: mix 1 becomes '!', mix 33 becomes 'A'.
            int mix = ((b + Integer.rotateLeft(c, 7)) ^ a) & 0x3F;
            char out = (char) (mix + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Returns seedValue longs clamped to 0..64: -3 gives an empty list, 10 gives ten entries, 100
     * gives 64. The same argument also seeds register a, so lists for different lengths start from
     * different states.
     */
    public List<Long> hashSequence(int seedValue) {
        int a = seed ^ seedValue;
        int b = Integer.reverse(a) ^ 0x3356166E;
        int c = 861279854;
        List<Long> result = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < bound; i++) {
            int t = b + ((b + c) * 171 - (Integer.highestOneBit(a) ^ c));
            for (int j = 0; j < 4; j++) {
                if ((a ^ j) <= a) {
                    a += t >>> (seed & 31);
                } else {
                    a ^= t + t + (Integer.reverseBytes(t) ^ c);
                }
            }
            // All four terms are computed from the registers before the loop below overwrites c,
            // so each term sees the c left by the previous step.
            int[] terms = {Integer.highestOneBit(c) ^ t, (c | i) ^ c & 0x3E2, Integer.rotateRight(a, seed & 31), c * a};
            for (int j = 0; j < 4; j++) {
                // Precedence makes this (a * t) ^ ((terms[j] + t) * 939), with multiplication
                // wrapping in int.
                c = a * t ^ (terms[j] + t) * 939;
            }
            int u = a - (Integer.rotateLeft(t, seed & 31) ^ ((seed | c) ^ c & 0x3A3));
            int shift = u & 31;
            b = t - (u >>> shift);
            a = u - Integer.rotateLeft(c, shift) + (c + c);
            // Reads ((rotateLeft(c, 3) + b) ^ a). The cast sign-extends, but the shift by 32
            // pushes those extra bits out, so only the int's 32 bits form the high word.
            long high = (long) (Integer.rotateLeft(c, 3) + b ^ a);
            long low = (long) c;
            // Masking low with 0xFFFFFFFFL stops a negative c from filling the high word with
            // ones: c = -1 contributes 0x00000000FFFFFFFF and leaves high untouched.
            result.add((high << 32) ^ (low & 0xFFFFFFFFL));
        }
        return result;
    }

    /**
     * Maps each of at most 32 bytes to one output byte, with key XORed into seed as the start of
     * a; null yields an empty array. The current byte reaches the registers through case 0 of the
     * switch and as the shift count for c.
     */
    public byte[] foldBytes(byte[] input, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0x335616DA;
        int c = 861279962;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = input[i];
            // Groups as (c + c) & 3, the low two bits of 2c, taken before this element changes c.
            switch (c + c & 3) {
                case 0:
                    c ^= c + value;
                    break;
                case 1:
                    c ^= b + b - c * a;
                    break;
                case 2:
                    a ^= Integer.highestOneBit(c) ^ b;
                    break;
                case 3:
                    a ^= (Integer.reverse(seed) ^ c) + (b - c);
                    break;
                default:
                    c ^= a ^ b;
                    break;
            }
            b -= c >>> (b & 31);
            // Reads c ^ (b >> (seed & 31)); the arithmetic shift copies b's sign bit, so a
            // negative b shifted by 31 gives -1.
            int t = c ^ b >> (seed & 31);
            c = t + (t ^ a);
            // value & 31 uses only the byte's low 5 bits as a shift count; a negative byte such as
            // -1 gives 31.
            a -= a * b + (c >> (value & 31));
            int mixed = Integer.rotateLeft(c, 10) - b;
            output[i] = (byte) (mixed ^ a);
        }
        return output;
    }

    /**
     * Spreads up to 64 chars of s, read last to first, over seven buckets and returns weighted
     * counts rather than raw hits.
     */
    public int[] bucketCounts(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x335617A2;
        int c = 861280162;
        String input = s == null ? "" : s;
        int bound = Math.min(input.length(), 64);
        // Each processed char adds 1..4 to exactly one bucket, so a 10-char string gives totals
        // summing to between 10 and 40, and null or empty input returns seven zeros.
        int[] counts = new int[7];
        for (int i = 0; i < bound; i++) {
            char ch = input.charAt(bound - 1 - i);
            int t = a - (b - seed);
            int u = c - (c + t) * 905;
            int shift = u & 31;
            int v = b ^ (Integer.rotateRight(t, shift) ^ t + t);
            for (int j = 0; j < 3; j++) {
                // t is rotated and reduced three times with the same shift taken from u; v stays
                // fixed inside the loop.
                t -= Integer.rotateRight(t, shift) + Integer.rotateLeft(v, shift);
            }
            b = v + (((u | t) ^ u & 0x37B) + (t + t) * 359);
            c = u + Integer.rotateRight(b, t & 31);
            a = (t ^ (Integer.highestOneBit(t) ^ b)) + (Integer.rotateRight(c, c & 31) - (c >> (ch & 31)));
            // Masking with Integer.MAX_VALUE clears the sign bit so mix % 7 is 0..6; a negative
            // mix would otherwise give a negative index and throw.
            int mix = ((Integer.rotateLeft(c, 8) + b) ^ a) & Integer.MAX_VALUE;
            // The weight (b & 3) + 1 is 1..4: b = 6 adds 3, b = -1 adds 4.
            counts[mix % 7] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Scales each of up to 32 values by a factor taken from the seed and the low 32 bits of each
     * value's IEEE-754 bit pattern; null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3356194E;
        int c = 861280590;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[len];
        for (int i = 0; i < len; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            // The int cast keeps the low 32 bits of the pattern, which are zero for 1.0, 2.0 and
            // 0.5, so these values move the registers in the same way.
            int marker = (int) bits;
            int shift = b & 31;
            if ((a << shift) > marker) {
                c -= c + marker ^ Integer.rotateLeft(a, c & 31);
                b = Integer.rotateLeft(b, shift) - (b << shift);
            } else {
                int t = b + b;
                a = t - t;
            }
            int u = c + (c - seed + (Integer.lowestOneBit(a) ^ b)) - (b - b);
            a = (b + marker) * 575;
            c = u - marker * u;
            for (int j = 0; j < 3; j++) {
                if ((b ^ a) > a) {
                    c += a * a;
                } else {
                    b ^= b + c;
                }
            }
            int mixed = ((Integer.rotateLeft(c, 31) + b) ^ a) & 0x7F;
            // The factor is (1 + mixed) / (1 + |b|) with mixed in 0..127. Casting b to double
            // before abs turns Integer.MIN_VALUE into 2147483648.0, so the divisor is at least 1
            // and the factor is positive and finite. NaN stays NaN, zeros keep their sign and
            // infinities stay infinite.
            output[i] = values[i] * (1.0 + mixed) / (1.0 + Math.abs((double) b));
        }
        return output;
    }

    /**
     * Maps each of up to 32 ints to one int. a, b and c carry from element to element, so
     * result[i] depends on values[i] and on every earlier element; null gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x33561748;
        int c = 861280072;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // Precedence gives (a + b) ^ (c - value), which is how the current value enters before
            // the loop.
            int t = a + b ^ c - value;
            // k runs 3, 2, 1, and c is reset to b + k each pass, so after the loop c equals the
            // final b plus 1.
            for (int k = 3; k > 0; k--) {
                b -= (Integer.reverse(t) ^ b) - Integer.rotateLeft(b, c & 31);
                c = b + k;
            }
            int u;
            // t * 267 wraps in int before the signed compare, so a large positive t can take the
            // else branch.
            if (t * 267 > b) {
                u = t + (((c | seed) ^ c & 0x92) + (seed ^ c));
            } else {
                u = t - b;
            }
            int v = b - ((seed | c) ^ c & 0x372);
            int w = v ^ u * v - (v ^ value);
            b = w - (Integer.rotateRight(u, value & 31) + c * w);
            a = u ^ ((value | u) ^ u & 0x222);
            // c is rotated by 28 and XORed with a and b, all as left after this element.
            result[i] = Integer.rotateLeft(c, 28) ^ a ^ b;
        }
        return result;
    }

    /**
     * Counts up to 64 chars of s, read last to first, into six buckets, adding a weight of 1..4
     * per char; null or empty input gives six zeros.
     */
    public int[] charHistogram(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x335618D0;
        int c = 861280464;
        String input = s == null ? "" : s;
        int bound = Math.min(input.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < bound; i++) {
            char ch = input.charAt(bound - 1 - i);
            int t;
            int rot;
            // The test is on a - b, which wraps, against c; the branch fixes both t and rot before
            // u is built.
            if (a - b != c) {
                t = a ^ a;
                rot = Integer.rotateLeft(a, b & 31);
            } else {
                t = a * ch;
                rot = (b + b) * 687;
            }
            int u = b + (t ^ rot);
            a -= u << (a & 31);
            b = u + ch * a;
            c = a >>> (b & 31);
            // Clearing the sign bit keeps mixed % 6 in 0..5 so the index is valid.
            int mixed = ((Integer.rotateLeft(c, 9) + b) ^ a) & 0x7FFFFFFF;
            hist[mixed % 6] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Copies input into a new insertion-ordered map whose keys are pre, the original key and a
     * lowercase hex suffix, with values turned to strings. Registers carry from entry to entry, so
     * a key's suffix depends on every entry iterated before it. The same map iterated in another
     * order gives different keys.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String pre) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x335618C8;
        int c = 861280456;
        Map<String, String> output = new LinkedHashMap<>();
        // A null map yields an empty map at once, and pre is never read.
        if (input == null) {
            return output;
        }
        String prefix = pre == null ? "" : pre;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so it hashes and prints like that
            // string; values get the same treatment when stored.
            String key = String.valueOf(entry.getKey());
            int t = a - key.hashCode() * c;
            b ^= c * b ^ (t + b) * 969;
            c -= b + b;
            // Precedence reads (t ^ (t * t) ^ c), subtracted from b rotated right by its own low
            // bits.
            a = Integer.rotateRight(b, b & 31) - (t ^ t * t ^ c);
            int shift = a & 31;
            Integer.rotateRight(a, shift);
            Integer.rotateRight(a, shift);
            for (int j = 0; j < 3; j++) {
                a += c * b + (seed ^ b);
            }
            // Integer.toHexString prints the unsigned value without leading zeros, such as 255 as
            // "ff" and -1 as "ffffffff". If two entries form the same final key, the later value
            // replaces the earlier one but keeps the earlier position.
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 1) ^ a ^ b),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Maps up to 32 ints to one int each while a, b and c carry across elements; null input yields
     * an empty array.
     */
    public int[] mixIntsWithCarry(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x335618DB;
        int c = 861280475;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // (a | a) ^ (a & 0x18E) is subtracted from (b ^ value) before XOR into b, so the input
            // value enters b here and again in the loop.
            b ^= (b ^ value) - ((a | a) ^ a & 0x18E);
            // Two passes with k = 2 then 1; t is rebuilt from the updated b each time, so the
            // second pass sees the first's result.
            for (int k = 2; k > 0; k--) {
                int t = b ^ (c ^ value);
                b = t - (c - seed);
            }
            int u = (seed + c) * 175 - (Integer.lowestOneBit(a) ^ b);
            int v = c + ((Integer.reverse(u) ^ c) + (u - b));
            a = u - ((u | v) ^ u & 0xE3);
            c = v ^ b * a;
            // rotateLeft(c, 26) ^ a ^ b, all after this element's updates.
            result[i] = Integer.rotateLeft(c, 26) ^ a ^ b;
        }
        return result;
    }

    /**
     * Cuts the first 64 chars of s, taken last to first, into pieces. A piece closes after any
     * char whose flag has bit 0 clear. Joining the pieces gives the reversed prefix, so "abc"
     * always rejoins as "cba", and null or empty input gives a zero-length array.
     */
    public String[] splitOddEven(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x33561665;
        int c = 861279845;
        String input = s == null ? "" : s;
        int bound = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            char ch = input.charAt(bound - 1 - i);
            c += (c | b) ^ c & 0x324;
            b ^= c ^ c;
            a -= Integer.rotateLeft(a, c & 31) ^ Integer.rotateRight(a, b & 31);
            for (int j = 4; j > 0; j--) {
                a = a - b ^ ((b | ch) ^ b & 0x2D8);
                b += a + b;
            }
            if ((seed + b) * 435 > b) {
                a ^= Integer.lowestOneBit(b) ^ a;
            } else {
                c += Integer.rotateLeft(b, a & 31) ^ (Integer.reverse(b) ^ b);
            }
            current.append(ch);
            int flag = Integer.rotateLeft(c, 21) ^ a ^ b;
            // An even flag ends the current piece after ch, so every piece has at least one char
            // and none is empty.
            if ((flag & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps trailing chars whose flag never closed a piece; without this they would be dropped
        // from the output.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Passes input to a new MixHasher7's mixInt and folds the hash with seed. Input reaches the
     * result only through that hash, and only its bit count after XOR with seed (0..32) reaches a.
     * For a fixed seed there are therefore at most 33 possible results.
     */
    public int combineWithHash(int input) {
        MixHasher7 hasher = new MixHasher7();
        int hash = hasher.mixInt(input);
        int a = Integer.bitCount(seed ^ hash) ^ 0x335619AF;
        int b = a - 861280687;
        int d = b * a + Integer.rotateLeft(a, b & 31);
        Integer.rotateLeft(a, hash & 31);
        for (int i = 0; i < 2; i++) {
            // Adds the same constant, shifted left by seed's low 5 bits, twice; with seed & 31
            // equal to 0 that is twice the constant, wrapping.
            a += 861280687 << (seed & 31);
        }
        // d ^ d is zero, leaving d plus the rotated constant.
        int tail = d + (Integer.rotateRight(861280687, 15) - (d ^ d));
        return Integer.rotateLeft(861280687 + (Integer.reverse(a) ^ 0x335619AF), 9) - a ^ tail;
    }

    /**
     * Weights up to 64 chars of s, read last to first, into 13 buckets, adding 1..4 per char; null
     * or empty input gives thirteen zeros.
     */
    public int[] hashBuckets(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3356178C;
        int c = 861280140;
        String input = s == null ? "" : s;
        int bound = Math.min(input.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < bound; i++) {
            char ch = input.charAt(bound - 1 - i);
            c -= (a + a) * 285;
            int t = b - (c - b - (Integer.reverse(b) ^ b));
            int u = a - t;
            int v;
            // The signed compare of u = a - t against c chooses between the two ways of building
            // v, and the first also changes a.
            if (u >= c) {
                a = c - c;
                v = t * a - (c + t) * 695;
            } else {
                v = u ^ (t ^ c);
            }
            b = t - v;
            int w = a - c * b;
            // Precedence reads (w + (w << (seed & 31))) ^ ((b + ch) * 239); this is where the
            // char's full value first enters a.
            a = w + (w << (seed & 31)) ^ (b + ch) * 239;
            for (int j = 0; j < 2; j++) {
                b -= (a >> (ch & 31)) + (c - seed);
                c = c * b + (Integer.lowestOneBit(a) ^ c);
            }
            int mixed = (Integer.rotateLeft(c, 23) - b) ^ a;
            // Clearing the sign bit keeps the index in 0..12.
            buckets[(mixed & Integer.MAX_VALUE) % 13] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 16 rows by 16 columns of matrix into one long. Null rows are skipped and shorter
     * rows use their own length. A null or empty matrix returns the packing of the starting
     * registers.
     */
    public long foldMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x335616F3;
        int c = 861279987;
        int rowsLen = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rowsLen; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                // inner - 1 - j walks columns from inner - 1 down to 0; for a 20-wide row that is
                // column 15 down to 0, and columns 16..19 are never read.
                int cell = matrix[i][inner - 1 - j];
                // two rounds, counting down 1 then 0
                for (int k = 1; k >= 0; k--) {
                    if (Integer.rotateRight(b, b & 31) == k) {
                        c = seed + a;
                    } else {
                        a = ((seed | b) ^ b & 0x3AC) + (c + c) * 111;
                    }
                }
                // Precedence reads ((c + rotateRight(a, cell & 31)) | a) ^ (a & 0x1C2) ^ (a + a) ^
                // ((cell + b) * 319 - seed * b); the cell enters through both the rotate distance
                // and the product.
                c = (c + Integer.rotateRight(a, cell & 31) | a) ^ a & 0x1C2 ^ a + a ^ (cell + b) * 319 - seed * b;
            }
        }
        // Reads ((rotateLeft(c, 14) + b) ^ a) for the high word; as in the other folds, low is
        // masked so c's sign cannot reach the high word.
        long high = (long) (Integer.rotateLeft(c, 14) + b ^ a);
        long low = (long) c;
        return ((high << 32) ^ (low & 0xFFFFFFFFL));
    }

    /**
     * Splits the first 64 chars of s, taken last to first, into tokens, closing one after each
     * char whose mixed value is even. The tokens rejoin to the reversed prefix. Null or empty
     * input gives an empty list.
     */
    public List<String> splitTokens(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x335618D8;
        int c = 861280472;
        String input = s == null ? "" : s;
        int bound = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            // A fresh two-slot array per char holds the shift sources used just below.
            int[] holders = new int[2];
            char ch = input.charAt(bound - 1 - i);
            b += b;
            int t = c + (b - b ^ ((a | seed) ^ a & 0x312));
            c = (t & 0x33F ^ (t | seed)) - (b + a) * 67;
            int u = a ^ ((a | seed) ^ a & 0x121);
            holders[0] = seed * c;
            holders[1] = u << (ch & 31);
            for (int h = 0; h < 2; h++) {
                // Unsigned shifts by each holder's low 5 bits, one after another; a holder whose
                // low bits are zero leaves b unchanged.
                b >>>= holders[h] & 31;
            }
            // Precedence reads u ^ ((c << (c & 31)) ^ (b - c)).
            a = u ^ (c << (c & 31) ^ b - c);
            switch (a - a & 3) {
                case 0:
                    c = Integer.rotateRight(a, a & 31);
                    break;
                case 1:
                    c += (c ^ c) + b * ch;
                    break;
                case 2:
                    a = b - ch;
                    break;
                default:
                    c = (c + a) * 913;
                    c += a << (b & 31);
                    break;
            }
            int mixed = Integer.rotateLeft(c, 11) - b ^ a;
            current.append(ch);
            // Bit 0 of mixed decides the split, so about half the chars would close a token only
            // if that bit were evenly spread; the count can be anything from 1 to bound.
            if ((mixed & 1) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Encodes up to 64 chars of s, last to first, into printable chars with codes 32..95, one per
     * input char.
     */
    public String encodeText(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x335617A6;
        int c = 861280166;
        String input = s == null ? "" : s;
        int bound = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            char ch = input.charAt(bound - 1 - i);
            // single round with counter 0
            for (int j = 0; j >= 0; j--) {
                int t = c - ((c << (ch & 31)) + Integer.rotateLeft(a, b & 31));
                c = t - (t + j);
            }
            int u = a ^ Integer.rotateLeft(c, c & 31);
            int v = c + ((c + ch) * 775 - (u + b));
            // v rotated by seed's low bits is added back after subtracting b shifted by u's low
            // bits, so c ends up depending on the char through v.
            c = v - ((b >> (u & 31)) - Integer.rotateLeft(v, seed & 31));
            int rot = Integer.rotateRight(b, seed & 31);
            Integer.bitCount(ch);
            for (int k = 0; k < 4; k++) {
                // XORs b with b + rot four times; rot stays fixed, so each pass feeds the previous
                // b back in.
                b ^= b + rot;
            }
            a = rot ^ ((rot | rot) ^ rot & 0x1CB) + (ch ^ rot);
            // Masked to 0..63 before adding 32, so every output char is between space and
            // underscore.
            int mixed = ((Integer.rotateLeft(c, 25) + b) ^ a) & 0x3F;
            char nc = (char) (mixed + 32);
            out.append(nc);
        }
        return out.toString();
    }

    /**
     * Copies input into an insertion-ordered map with keys pre + key + hex of a per-entry mix and
     * values as strings; null input yields an empty map. The registers carry between entries, so
     * suffixes depend on iteration order.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String pre) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x33561965;
        int c = 861280613;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        String prefix = pre == null ? "" : pre;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Computed once per entry; this loop has no other place where the key's text enters
            // the registers.
            int keyHash = key.hashCode();
            c = c ^ (a ^ a) ^ Integer.rotateRight(b, seed & 31);
            int t = (a + c) * 281;
            Integer.lowestOneBit(c);
            Integer.rotateLeft(t, keyHash & 31);
            Integer.bitCount(t);
            for (int i = 0; i < 4; i++) {
                c ^= t - seed;
            }
            for (int i = 1; i > 0; i--) {
                // Single pass with i = 1; the signed compare of b - seed against t picks how t is
                // rebuilt.
                if (b - seed > t) {
                    t += ((c | t) ^ c & 0x139) + (seed + b) * 955;
                } else {
                    t = c >> (t & 31) ^ (c + b) * 481;
                }
            }
            a = t + (Integer.highestOneBit(seed) ^ t ^ t * seed);
            int mixed = (Integer.rotateLeft(c, 17) - b) ^ a;
            // As in prefixMapKeys, a null key or value becomes "null", and a repeated final key
            // keeps the first position with the last value.
            output.put(prefix + key + Integer.toHexString(mixed), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Digests one int with fixed-count loops. input is XORed into seed for a, and also enters
     * through c and the bit count in result.
     */
    public int digestInt(int input) {
        int a = seed ^ input;
        int b = Integer.reverse(a) ^ 0x3356178C;
        int c = a - (b - input);
        int d = b - (c + 861280140);
        for (int i = 0; i < 3; i++) {
            c ^= Integer.highestOneBit(d) ^ 0x3356178C;
            d -= (861280140 + d) * 331;
        }
        // Precedence reads d - ((0x3356178C | c) ^ 0x308); mask is reused both in result and in
        // the final return.
        int mask = d - ((0x3356178C | c) ^ 0x308);
        int result = 861280140 + (Integer.bitCount(input) ^ c ^ 861280140 * mask);
        int tail = c - (seed + c);
        Integer.reverseBytes(tail);
        // Each pass sets result = 2 * result - seed, so starting from r the loop ends at 16r - 15
        // * seed with int wraparound.
        for (int i = 0; i < 4; i++) {
            result += result - seed;
        }
        // Precedence reads (rotateLeft(result, 8) - mask) ^ tail.
        return Integer.rotateLeft(result, 8) - mask ^ tail;
    }

    /**
     * x and y enter a only through their XOR, so when x equals y a starts as seed alone. x is also
     * read on its own in the loop and in the shift below, so swapping the arguments changes those
     * steps.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x33561675;
        int c = 0x33561675 ^ (Integer.lowestOneBit(861279861) ^ a ^ (b ^ b));
        for (int i = 3; i > 0; i--) {
            // c * c wraps in int and is compared signed, so this test can go either way for large
            // c.
            if (c * c > b) {
                b -= c - c + ((b | x) ^ b & 0x295);
            } else {
                b = ((b | a) ^ a & 0x75) + (b ^ a);
            }
        }
        int d = a + (b >>> (a & 31) ^ a << (seed & 31));
        // b * d also wraps; when it differs from c, c is reduced by itself shifted right by x's
        // low bits and b is rebuilt from d.
        if (b * d != c) {
            c -= c >>> (x & 31);
            b = d >>> (d & 31);
        }
        int t = b - (Integer.highestOneBit(b) ^ c);
        int shift = t & 31;
        int u = (c >> shift) + Integer.rotateRight(t, shift);
        // rotateLeft(c, 4) ^ u ^ t is returned directly.
        return Integer.rotateLeft(c, 4) ^ u ^ t;
    }

    /**
     * Returns input longs clamped to 0..64; input also seeds a, so a negative input gives an empty
     * list regardless of seed.
     */
    public List<Long> sequenceLongs(int input) {
        int a = seed ^ input;
        int b = Integer.reverseBytes(a) ^ 0x335619A9;
        int c = 861280681;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, input));
        for (int i = 0; i < bound; i++) {
            // A fresh three-slot array per step, filled from the current registers before the loop
            // reads it.
            int[] temp = new int[3];
            int t = b + (b ^ a ^ ((b | i) ^ b & 0xB4));
            int u = t + ((t | seed) ^ t & 0x7B ^ (c ^ c));
            b = u - (u ^ i ^ c - u);
            temp[0] = b + b;
            temp[1] = c & 0x81 ^ (seed | c) ^ a;
            temp[2] = b + a;
            for (int j = 0; j < 3; j++) {
                // a is rebuilt three times, each time rotating b by the previous a's low bits, so
                // later passes depend on earlier ones.
                a = Integer.rotateLeft(b, a & 31) - (temp[j] + b) * 641;
            }
            c = a + a;
            // c + a wraps and is compared with the index i; the branches update different
            // registers.
            if ((c + a) > i) {
                c -= (c << (b & 31)) - (a - a);
                a = (a + c) * 343 + (a ^ i);
            } else {
                b -= (c + c) * 329;
            }
            // Reads ((rotateLeft(c, 14) - b) ^ a) for the high word; low is masked as in
            // hashSequence.
            long high = (long) (Integer.rotateLeft(c, 14) - b ^ a);
            long low = (long) c;
            out.add((high << 32) ^ (low & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Encodes up to 64 chars of s, last to first, into printable chars with codes 32..95.
     */
    public String scrambleText(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x33561742;
        int c = 861280066;
        String input = s == null ? "" : s;
        int bound = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            char ch = input.charAt(bound - 1 - i);
            int t = a - (seed + c) * 63;
            // c - t wraps; the first branch rebuilds b from the char, the other only adjusts t.
            if (c - t > 6) {
                b = Integer.bitCount(b) ^ t ^ c + ch;
            } else {
                t++;
                t += c + c;
            }
            int shift = b & 31;
            int u;
            // Compares t shifted by b's low bits with c; the first branch builds u from both
            // registers, the other mostly from b and the char.
            if (t << shift == c) {
                u = t + (((t | t) ^ t & 0xC) - ((c | c) ^ c & 0xFF)) - ((c + c) * 197 - (b ^ ch));
            } else {
                u = t + (b >> shift ^ (b ^ ch));
            }
            int v = u + b;
            c ^= u - ch + v;
            int w = b ^ Integer.rotateRight(u, c & 31) + v;
            b = w ^ c * u - (w >> (seed & 31));
            a = b - u;
            // rotateLeft(c, 7) ^ a ^ b, masked to 0..63 before the +32 offset.
            int mixed = (Integer.rotateLeft(c, 7) ^ a ^ b) & 0x3F;
            char nc = (char) (mixed + 32);
            out.append(nc);
        }
        return out.toString();
    }

    /**
     * Mixes x, y and seed into a and d, then takes the greatest common divisor of two positive
     * longs built from |x|, |y| and the low bytes of a and d. That divisor is combined with the
     * registers and returned.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x335616A2;
        int c = 861279906 + a * x;
        for (int i = 4; i > 0; i--) {
            a = (b + b) * 103 ^ (seed ^ c);
            c -= b ^ c;
        }
        int t = (c ^ c) + (c + b) * 391;
        int u = b - (t + b ^ t + x);
        int d = Integer.rotateLeft(u, x & 31) ^ t;
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1 plus
        // a low byte makes ax at least 1, and ay likewise, so the loop never divides by zero.
        long ax = Math.abs((long) x) + (a & 0xFF) + 1L;
        long ay = Math.abs((long) y) + (d & 0xFF) + 1L;
        long m1 = ax;
        long m2 = ay;
        long r;
        // Euclid's algorithm: for m1 = 12, m2 = 18 it goes (18, 12), (12, 6), (6, 0) and leaves 6
        // in m1.
        while (m2 != 0) {
            r = m1 % m2;
            m1 = m2;
            m2 = r;
        }
        long gcd = m1;
        // The int on the right is a ^ (rotateLeft(d, 3) + u). It is sign-extended to long, so a
        // negative value flips all upper 32 bits of the gcd.
        return gcd ^ (a ^ Integer.rotateLeft(d, 3) + u);
    }

    /**
     * Scales up to 32 doubles by a factor from seed and the low 32 bits of each value's bit
     * pattern; null yields an empty array.
     */
    public double[] weightDoubles(double[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x335619C3;
        int c = 861280707;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int marker = (int) bits;
            for (int j = 0; j < 4; j++) {
                c += (a << (marker & 31)) - (c + marker) * 85;
                // a does not change inside this loop, so b takes four arithmetic shifts by the
                // same distance; a negative b moves toward -1, a positive one toward 0.
                b >>= a & 31;
            }
            int t = c - (b - b);
            int u = t ^ (Integer.rotateLeft(t, seed & 31) ^ (b ^ marker));
            if ((b + marker) > u) {
                c = u ^ seed * u;
                a ^= Integer.bitCount(a) ^ c ^ c + b;
            } else {
                c = a - u ^ (Integer.highestOneBit(marker) ^ b);
            }
            a += c * c ^ seed + b;
            int mixed = ((Integer.rotateLeft(c, 26) + b) ^ a) & 0x7F;
            // Same form as scaleDoubles: (mixed + 1) / (|b| + 1) with mixed in 0..127 and b cast
            // before abs, so the divisor is at least 1.
            out[i] = values[i] * (mixed + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Weights up to 64 positions of s into three buckets, adding 1..4 per position; null or empty
     * input gives three zeros.
     */
    public int[] tripleBuckets(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3356161D;
        int c = 861279773;
        String input = s == null ? "" : s;
        int bound = Math.min(input.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < bound; i++) {
            input.charAt(bound - 1 - i);
            int t = a * a + ((b | c) ^ c & 0x344);
            int u = a >>> (seed & 31) ^ c * t ^ t;
            for (int j = 0; j < 2; j++) {
                u ^= c;
                c += Integer.reverse(c) ^ c;
            }
            for (int j = 0; j < 3; j++) {
                a ^= Integer.lowestOneBit(c);
                // Each pass sets u to u + seed + (u << (seed & 31)), wrapping.
                u = u + seed + (u << (seed & 31));
            }
            a += (a >>> (u & 31)) + (c + u);
            b = u ^ (a ^ c) + ((u | u) ^ u & 0x38A);
            int mixed = Integer.rotateLeft(c, 16) ^ a ^ b;
            // Clearing the sign bit keeps the index in 0..2.
            buckets[(mixed & Integer.MAX_VALUE) % 3] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns input longs clamped to 0..64, with input also XORed into seed for a.
     */
    public List<Long> expandLongs(int input) {
        int a = seed ^ input;
        int b = Integer.reverseBytes(a) ^ 0x33561973;
        int c = 861280627;
        List<Long> list = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, input));
        for (int i = 0; i < bound; i++) {
            int[] inputs = new int[2];
            // bound - 1 - i counts down, so the first step uses bound - 1 + b and the last uses b.
            inputs[0] = bound - 1 - i + b;
            inputs[1] = c ^ b;
            for (int j = 0; j < 2; j++) {
                c += (c >>> (inputs[j] & 31)) - Integer.rotateLeft(b, b & 31);
            }
            b = (c ^ seed) + ((c | a) ^ c & 0x3DE);
            // Precedence reads c ^ (b << (b & 31)).
            int t = c ^ b << (b & 31);
            // Precedence reads t ^ (t + seed) ^ ((a ^ seed) - (a >> (seed & 31))).
            c = t ^ t + seed ^ (a ^ seed) - (a >> (seed & 31));
            long hi = (long) (Integer.rotateLeft(c, 25) ^ a ^ b);
            long lo = (long) c;
            list.add((hi << 32) ^ (lo & 0xFFFFFFFFL));
        }
        return list;
    }

    /**
     * Weights up to 64 chars of s, read first to last, into eight buckets, adding 1..4 per char.
     */
    public int[] octetBuckets(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3356182B;
        int c = 861280299;
        String input = s == null ? "" : s;
        int bound = Math.min(input.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < bound; i++) {
            char ch = input.charAt(i);
            int t = a + (Integer.highestOneBit(seed) ^ b ^ a + c);
            for (int k = 0; k < 4; k++) {
                // (t + t) * 635 wraps and is compared with the pass number k, so once it is
                // negative the else branch runs.
                if ((t + t) * 635 >= k) {
                    t -= (c + ch) * 405 ^ (Integer.highestOneBit(c) ^ c);
                } else {
                    c -= (t ^ c) + (b - c);
                }
            }
            a = t ^ b + c - (ch ^ t);
            b += Integer.rotateLeft(a, c & 31);
            // Precedence reads ((rotateLeft(c, 3) + b) ^ a) before the sign bit is cleared,
            // keeping the index in 0..7.
            int mixed = (Integer.rotateLeft(c, 3) + b ^ a) & 0x7FFFFFFF;
            buckets[mixed % 8] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int with seed. input's low 5 bits also set the shift, so inputs differing only
     * above bit 4 still share that shift.
     */
    public int mixIntWithKey(int input) {
        int a = seed ^ input;
        int b = Integer.reverse(a) ^ 0x3356167D;
        int c = 861279869;
        int shift = input & 31;
        int t = a ^ 0x3356167D ^ Integer.rotateRight(b, shift);
        int u = t + (b * t - (t - b));
        int v = u + ((u << shift) - 1);
        int w;
        // Only when (b + b) * 613 exactly equals v does c change from its start value and w take
        // input into account.
        if ((b + b) * 613 == v) {
            c = 0x3356167D ^ seed + 861279869;
            w = v + (b - input);
        } else {
            w = Integer.rotateRight(861279869, 29);
        }
        // rotateLeft(c, 13) ^ w ^ b.
        return Integer.rotateLeft(c, 13) ^ w ^ b;
    }

    /**
     * Encodes up to 64 chars of s, read first to last, into printable chars with codes 32..95. It
     * uses registers b and c only, and seed only through its bit count and two shift counts.
     */
    public String scrambleChars(String s) {
        int b = Integer.bitCount(seed) ^ 0x335618CA;
        int c = 861280458;
        String input = s == null ? "" : s;
        int bound = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            char ch = input.charAt(i);
            int t = Integer.highestOneBit(ch) ^ b ^ b * ch;
            // Precedence reads ((c | ch) ^ (c & 0x171)) & 3, picking one of four updates; the mask
            // keeps the value in 0..3.
            switch (((c | ch) ^ c & 0x171) & 3) {
                case 0:
                    t -= seed * b;
                    break;
                case 1:
                    b += Integer.rotateRight(b, ch & 31) + (b + b) * 681;
                    break;
                case 2:
                    b ^= b >>> (seed & 31);
                    break;
                default:
                    c ^= c * ch;
                    break;
            }
            b = ((b + (b + ch) * 379 | t) ^ t & 0x306) - (t - ch);
            // Precedence reads highestOneBit(ch) ^ c ^ t ^ (rotateLeft(c, 27) - b), masked to
            // 0..63.
            int mixed = (Integer.highestOneBit(ch) ^ c ^ t ^ Integer.rotateLeft(c, 27) - b) & 0x3F;
            char nc = (char) (mixed + 32);
            out.append(nc);
        }
        return out.toString();
    }

    /**
     * Counts up to 32 tokens under keys formed by the trimmed token plus a hex tag of 0 to 1f. The
     * tag depends on registers carried from earlier tokens, so equal tokens share a count only
     * when their tags also match.
     */
    public Map<String, Integer> countStrings(String[] tokens) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x335619B4;
        int c = 861280692;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            // A null token hashes as 0 and contributes an empty base to its key.
            int hash = token == null ? 0 : token.hashCode();
            int t = a - ((Integer.lowestOneBit(c) ^ c) + (c << (b & 31)));
            int u = b ^ (Integer.rotateLeft(c, hash & 31) ^ (seed ^ b));
            for (int j = 0; j < 4; j++) {
                t ^= (c | seed) ^ c & 0x1C5;
                c ^= ((seed | c) ^ c & 0x29C) + Integer.rotateRight(t, t & 31);
            }
            b = u ^ (u * u ^ t << (u & 31));
            a = t + (t - t);
            int shift = c & 31;
            Integer.rotateRight(a, shift);
            for (int j = 0; j < 2; j++) {
                a ^= a << shift;
            }
            c -= a * c + (Integer.lowestOneBit(seed) ^ a);
            int mixed = (Integer.rotateLeft(c, 24) + b ^ a) & 0x1F;
            // For token " x " and mixed 10 the key is "xa"; trimming removes surrounding
            // whitespace before the tag is appended.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString(mixed);
            // getOrDefault starts a new key at 0, so each key's count is its number of
            // occurrences; keys keep first-seen order.
            int count = map.getOrDefault(key, 0);
            map.put(key, count + 1);
        }
        return map;
    }

    /**
     * Encodes up to 64 chars of s, last to first, into printable chars with codes 32..95.
     */
    public String hashChars(String s) {
        int a = seed;
        int b = 0x33561915 ^ Integer.reverse(a);
        String input = s == null ? "" : s;
        int bound = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            char ch = input.charAt(bound - 1 - i);
            int t = b - ch;
            int u = t + ((a + t) * 309 + (seed + b));
            // b ^ b is zero, so a becomes the negation of (bitCount(u) ^ u).
            a = (b ^ b) - (Integer.bitCount(u) ^ u);
            for (int j = 3; j > 0; j--) {
                u += a - b ^ Integer.rotateLeft(a, seed & 31);
                b += (b | j) ^ b & 0x84;
            }
            // lowestOneBit of a char is 0 for '\0' and otherwise its lowest set bit, such as 1 for
            // 'a' (97) and 2 for 'b' (98).
            b ^= Integer.lowestOneBit(ch);
            int mixed = ((Integer.rotateLeft(u, 8) + b) ^ a) & 0x3F;
            char nc = (char) (mixed + 32);
            out.append(nc);
        }
        return out.toString();
    }

    /**
     * Returns, for up to 32 ints, the running value of a long accumulator after each element; null
     * yields an empty array.
     */
    public long[] cumulativeLongs(int[] input) {
        int a = seed;
        Integer.reverse(a);
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] result = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int x = input[i];
            int flag = Integer.bitCount(a) ^ 0x33561708;
            if ((a + a) * 421 == flag) {
                a = flag - 861280008;
                flag -= (flag ^ flag) + (a >> (seed & 31));
            } else {
                a ^= (Integer.bitCount(x) ^ a) + (861280008 - flag);
            }
            int t = (0x33561708 | a) ^ 0x200 ^ (Integer.reverseBytes(x) ^ flag) - (flag ^ seed);
            // Precedence makes the subtracted value ((long) int-expression << 32) ^ (861280008 &
            // 0xFFFFFFFFL), so the shifted int fills the high word and the masked constant the low
            // word.
            acc -= (long) (a ^ Integer.rotateLeft(861280008, 18) + (t ^ (t ^ 0x33561708) + (x + a))) << 32
                    ^ 861280008 & 0xFFFFFFFFL;
            // result[i] is the total after element i. Long arithmetic wraps silently, so the
            // sequence can pass Long.MIN_VALUE without error.
            result[i] = acc;
        }
        return result;
    }

    /**
     * Scales up to 32 doubles by a factor from seed and the low 32 bits of each value's bit
     * pattern.
     */
    public double[] mixDoubles(double[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3356175E;
        int c = 861280094;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int marker = (int) bits;
            int t = ((b | marker) ^ b & 0x97) - Integer.rotateLeft(a - ((seed + b) * 909 - a * b), b & 31);
            int u = t - t ^ c;
            int v = b - seed * u;
            // Compares u rotated by the marker's low bits with v; the two branches set a and c
            // differently.
            if (Integer.rotateRight(u, marker & 31) == v) {
                c = v - marker;
                a = t + (u >>> (t & 31));
            } else {
                a = Integer.rotateLeft(v, v & 31);
                c = u;
            }
            b = v + (marker + c) * 515;
            int mixed = (Integer.rotateLeft(c, 31) - b ^ a) & 0x7F;
            // mixed is 0..127 and b is cast before abs, so the divisor is at least 1 and the
            // factor is positive and finite.
            out[i] = values[i] * (mixed + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Finalizes one int with no data loop. input sets a and d, terms are fixed from them, and the
     * three subtractions run in a fixed order.
     */
    public int finalizeInt(int input) {
        int[] terms = new int[3];
        int a = seed ^ input;
        int b = 0x33561895 ^ Integer.bitCount(a);
        int c = a + seed;
        int d = b - (input * a ^ b + seed);
        terms[0] = d ^ a;
        terms[1] = (seed | c) ^ c & 0x7C;
        terms[2] = c - a;
        for (int i = 0; i < 3; i++) {
            d -= terms[i] ^ a;
        }
        // Precedence reads ((c * d) + (d >> (a & 31))) ^ a ^ rotated c ^ d. Two left rotations
        // equal one rotation by (seed & 31) + 18, taken mod 32.
        return c * d + (d >> (a & 31)) ^ a ^ Integer.rotateLeft(Integer.rotateLeft(c, seed & 31), 18) ^ d;
    }

    /**
     * Maps up to 32 ints to one int each, with a, b and c carried across elements.
     */
    public int[] shuffleInts(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3356167E;
        int c = 861279870;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // The low two bits of bitCount(c) ^ b choose one of four updates; the mask keeps the
            // value in 0..3.
            switch ((Integer.bitCount(c) ^ b) & 3) {
                case 0:
                    b += c * a + (a >> (a & 31));
                    break;
                case 1:
                    a += (a + b) * 793;
                    break;
                case 2:
                    c ^= b * b;
                    break;
                case 3:
                    a += (a | value) ^ a & 0x11E ^ c >>> (a & 31);
                    break;
                default:
                    c ^= (c + a) * 59;
                    break;
            }
            int t = b ^ ((c | b) ^ c & 0x17B);
            // value's low 5 bits set the shift for c, so inputs 1 and 33 shift equally.
            int u = a + (c << (value & 31));
            a = u - (c * u ^ c * value);
            int v = t + (t >> (a & 31));
            b = v - (value ^ a ^ (v ^ c));
            // rotateLeft(c, 4) ^ a ^ b.
            result[i] = Integer.rotateLeft(c, 4) ^ a ^ b;
        }
        return result;
    }

    /**
     * Encodes up to 64 chars of s, last to first, into printable chars with codes 32..95. It keeps
     * only registers a and b and otherwise uses fixed constants.
     */
    public String mixChars(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x335618A8;
        String input = s == null ? "" : s;
        int bound = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            char ch = input.charAt(bound - 1 - i);
            int t = b - (b << (b & 31));
            for (int j = 0; j < 4; j++) {
                a -= a + t - Integer.rotateRight(a, a & 31);
            }
            // b is reset from t and a rotated constant, so the b from the previous char reaches
            // this step only through t.
            b = t ^ Integer.rotateLeft(861280424, 8);
            int u = (a << (b & 31)) + (a ^ Integer.bitCount(ch));
            int v = b ^ 0x335618A8 ^ (Integer.bitCount(ch) ^ u);
            a = v + (v + 861280424);
            for (int j = 3; j > 0; j--) {
                a -= 861280424 >> (a & 31) ^ ((b | 0x335618A8) ^ b & 0x50);
                b ^= Integer.rotateRight(b, b & 31) + (861280424 - j);
            }
            // rotated constant ^ a ^ b, masked to 0..63 before the +32 offset.
            int mixed = (Integer.rotateLeft(861280424, 6) ^ a ^ b) & 0x3F;
            char nc = (char) (mixed + 32);
            out.append(nc);
        }
        return out.toString();
    }

    /**
     * Weights up to 64 chars of s, last to first, into 15 buckets, adding 1..4 per char; null or
     * empty input gives fifteen zeros.
     */
    public int[] charBuckets(String s) {
        int b = Integer.bitCount(seed) ^ 0x335618CD;
        int c = 861280461;
        String input = s == null ? "" : s;
        int bound = Math.min(input.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < bound; i++) {
            char ch = input.charAt(bound - 1 - i);
            int t = ((c | c) ^ c & 0x1F2) - (c ^ Integer.bitCount(ch));
            int shift = ch & 31;
            Integer.rotateRight(b, shift);
            int u = t - t;
            c = u * t - (t ^ t);
            int rot = Integer.rotateRight(u, shift);
            for (int j = 0; j < 4; j++) {
                u += rot * rot;
                // rot grows by (c | rot) ^ (c & 0x2D5) each pass, after u has taken its square.
                rot += (c | rot) ^ c & 0x2D5;
            }
            b = u ^ c * u + (u ^ u);
            // Clearing the sign bit keeps mixed % 15 in 0..14.
            int mixed = (rot ^ Integer.rotateLeft(c, 19) ^ b) & 0x7FFFFFFF;
            buckets[mixed % 15] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 chars of s, read first to last, into pieces, closing one after each char
     * whose flag has bit 1 clear. The pieces rejoin to the prefix in its original order.
     */
    public String[] splitByHash(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x33561988;
        int c = 861280648;
        String input = s == null ? "" : s;
        int bound = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            char ch = input.charAt(i);
            Integer.rotateLeft(b, ch & 31);
            c += Integer.highestOneBit(c) ^ a;
            Integer.highestOneBit(ch);
            // The signed compare of a * seed with c picks rotateRight(a, seed & 31) ^ (c + seed)
            // or c * a; a * c is added either way.
            b = (a * seed <= c ? Integer.rotateRight(a, seed & 31) ^ c + seed : c * a) + a * c;
            current.append(ch);
            if (((Integer.rotateLeft(c, 30) ^ a ^ b) & 2) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the unfinished trailing piece so that no char is dropped.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 tokens under keys of trimmed token plus a hex tag of 0 to 1f, as in
     * countStrings but with different register updates.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x33561871;
        int c = 861280369;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            // a is shifted arithmetically by b's low bits; only a positive result subtracts the
            // token hash from b.
            if (a >> (b & 31) > 0) {
                b -= hash;
            } else {
                a ^= (c + a) * 313;
            }
            int t = b - ((c + b) * 239 ^ c - b);
            a -= t >> (seed & 31);
            b = t ^ c + hash - a * c;
            if (((b | a) ^ b & 0xF6) == a) {
                // Precedence reads (c - (c - seed)) ^ (b - b).
                c = c - (c - seed) ^ b - b;
            } else {
                c += Integer.bitCount(hash) ^ b;
            }
            int mixed = (Integer.rotateLeft(c, 27) - b ^ a) & 0x1F;
            // A null token gives an empty base, so its key is just the tag.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString(mixed);
            int count = map.getOrDefault(key, 0);
            map.put(key, count + 1);
        }
        return map;
    }

    /**
     * Mixes one int. b and c come from seed ^ input, and the switch on the low two bits of
     * highestOneBit(seed) ^ c picks a final adjustment, with default covering both 2 and 3.
     */
    public int mixInt(int input) {
        int a = seed ^ input;
        int b = ((Integer.reverse(a) ^ 0x335618C3) + a) * 473 + (0x335618C3 ^ Integer.lowestOneBit(a));
        int t = a - (a - a);
        int c = t >> (t & 31);
        int rot = Integer.rotateRight(b, b & 31);
        switch ((Integer.highestOneBit(seed) ^ c) & 3) {
            case 0:
                c ^= c + b;
                break;
            case 1:
                c += Integer.reverse(c) ^ c;
                break;
            default:
                rot += c - input;
                break;
        }
        // Precedence reads (rotateLeft(b, 16) - c) ^ rot.
        return Integer.rotateLeft(b, 16) - c ^ rot;
    }

    /**
     * Folds up to 32 longs into one long; null or empty input returns the packing of the starting
     * registers.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x335619C8;
        int c = 861280712;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[i];
            // XORs the high word into the low word before truncating: 0x0000000100000002L gives 3.
            int folded = (int) (value ^ value >>> 32);
            for (int k = 2; k > 0; k--) {
                // (seed + b) * 177 wraps and is compared with a each pass; the first branch sets b
                // to -folded no matter what b held.
                if ((seed + b) * 177 >= a) {
                    b -= b + folded;
                } else {
                    a ^= b - k - Integer.rotateRight(a, b & 31);
                }
            }
            int t = b | a;
            int u = c - (b & 0x16B ^ t) - (seed + a) * 861 ^ (t ^ b & 0x2E7);
            c = u + (a + u);
        }
        long high = (long) (Integer.rotateLeft(c, 20) + b ^ a);
        long low = (long) c;
        // High word from ((rotateLeft(c, 20) + b) ^ a), low word from c masked to 32 bits.
        return (high << 32) ^ (low & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 16 by 16 cells of grid into one long. Null rows are skipped and each row is read
     * right to left.
     */
    public long foldGrid(int[][] grid) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x33561676;
        int c = 861279862;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks from the last used column down to 0.
                int cell = grid[i][cols - 1 - j];
                Integer.reverseBytes(seed);
                for (int t = 0; t < 3; t++) {
                    b -= c + c + (seed ^ a);
                }
                int u = c - Integer.rotateLeft(a, seed & 31);
                c = u - ((a ^ u) + Integer.rotateRight(u, u & 31));
                // Precedence reads (c | cell) ^ (c & 0x1E0).
                a = (c | cell) ^ c & 0x1E0;
                // Integer.lowestOneBit(1) is 1, so this compares 1 ^ a with b.
                if ((Integer.lowestOneBit(1) ^ a) != b) {
                    b -= (a | b) ^ a & 0x3DE;
                } else {
                    a ^= b + b;
                }
            }
        }
        long high = (long) (Integer.rotateLeft(c, 2) - b ^ a);
        long low = (long) c;
        return (high << 32) ^ (low & 0xFFFFFFFFL);
    }

    /**
     * Returns input longs clamped to 0..64, with input XORed into seed for a.
     */
    public List<Long> chainLongs(int input) {
        int a = seed ^ input;
        int b = Integer.bitCount(a) ^ 0x3356197E;
        int c = 861280638;
        List<Long> list = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, input));
        for (int i = 0; i < bound; i++) {
            // highestOneBit(i) is 0 for i = 0 and otherwise the largest power of two not above i,
            // such as 4 for 5.
            int t = (Integer.highestOneBit(i) ^ a) + (c & 0x214 ^ (seed | c));
            b += t * b;
            a ^= a;
            Integer.rotateLeft(b, i & 31);
            Integer.rotateLeft(t, t & 31);
            for (int j = 0; j < 4; j++) {
                a ^= b - seed;
            }
            c = t - (a - t);
            long high = (long) (Integer.rotateLeft(c, 4) ^ a ^ b);
            long low = (long) c;
            // High word from rotateLeft(c, 4) ^ a ^ b, low word from c masked to 32 bits.
            list.add((high << 32) ^ (low & 0xFFFFFFFFL));
        }
        return list;
    }

    /**
     * Scales up to 32 doubles by a factor from seed and the low 32 bits of each value's bit
     * pattern.
     */
    public double[] shuffleDoubles(double[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3356175B;
        int c = 861280091;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int marker = (int) bits;
            int t = c ^ (b + a) * 293;
            int u = b + ((b + b) * 973 - (t << (marker & 31)));
            a += (u ^ t) + ((a | u) ^ a & 0x3F);
            // t * a wraps and is compared with the marker; the two branches rebuild b differently.
            if (t * a >= marker) {
                b = u + (seed ^ a ^ t >> (seed & 31));
                a -= Integer.rotateRight(a, b & 31) - (seed + t) * 787;
            } else {
                b = a ^ marker ^ (seed + a) * 715;
            }
            int v = b | a;
            int w = t + ((b & 0x5A ^ v) + marker * t);
            c = (w ^ w) - (a & 0x21E ^ v);
            int mixed = (Integer.rotateLeft(c, 25) ^ a ^ b) & 0x7F;
            // mixed is 0..127 and b is cast before abs, keeping the divisor at least 1.
            out[i] = values[i] * (mixed + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor from seed and each value's low 32 pattern bits, with a,
     * b and c carried across elements.
     */
    public double[] mixDoublesWithCarry(double[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x33561904;
        int c = 861280516;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int marker = (int) bits;
            int t = c + ((b | seed) ^ b & 0x266);
            int u;
            if ((a ^ marker) < t) {
                u = Integer.rotateLeft(a, t & 31) - Integer.rotateRight(b, a & 31);
                a ^= a << (seed & 31) ^ (Integer.bitCount(u) ^ b);
            } else {
                u = t - (seed + t);
            }
            int v = a | marker;
            // Precedence reads ((a & 0x37A) ^ v) & 3, and the mask keeps the value in 0..3.
            switch ((a & 0x37A ^ v) & 3) {
                case 0:
                    a += u ^ u;
                    break;
                case 1:
                    b += (v ^ a & 0x3E5) + Integer.rotateRight(a, b & 31);
                    break;
                case 2:
                    a += (u ^ marker) - ((seed | u) ^ u & 0x178);
                    break;
                case 3:
                    a = ((u | u) ^ u & 0xB) - (a & 6 ^ (seed | a));
                    break;
                default:
                    b = (b ^ marker) - Integer.rotateRight(u, a & 31);
                    break;
            }
            int w = u - marker - (Integer.reverse(seed) ^ b) + (marker ^ a);
            c = w ^ w - seed;
            int mixed = (Integer.rotateLeft(c, 24) ^ a ^ b) & 0x7F;
            // Same scaling form as the other double methods, with divisor at least 1.
            out[i] = values[i] * (mixed + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 chars of s, last to first, into words, closing one after each char whose
     * flag has its low three bits clear. Joining the words gives the reversed prefix.
     */
    public List<String> splitWords(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x335616B3;
        int c = 861279923;
        String input = s == null ? "" : s;
        int bound = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            char ch = input.charAt(bound - 1 - i);
            int t = c ^ c * b + (c + a) * 27;
            Integer.rotateLeft(a, a & 31);
            for (int j = 0; j < 4; j++) {
                // Precedence reads t ^= t ^ (t & 0x377).
                t ^= (t | t) ^ t & 0x377;
            }
            // single round with counter 0
            for (int j = 0; j >= 0; j--) {
                // (a + j) * 777 wraps; any product other than 14 takes the first branch.
                if ((a + j) * 777 != 14) {
                    t = seed ^ b ^ (a ^ ch);
                } else {
                    t = ((a | a) ^ a & 0x300) + (a + a);
                }
            }
            // a is rotated by t's low bits and combined with seed + a.
            a ^= seed + a + Integer.rotateLeft(a, t & 31);
            c = t + (Integer.reverseBytes(b) ^ b);
            current.append(ch);
            int flag = Integer.rotateLeft(c, 27) + b ^ a;
            // Only a flag whose low three bits are 000 closes a word, so words tend to run longer
            // than the halves in splitOddEven.
            if ((flag & 7) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing chars that no flag closed.
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words;
    }

    /**
     * Replaces each of up to 32 ints with a mixed value, then insertion-sorts those mixed values;
     * the inputs themselves are not sorted. With asc true the loop produces non-increasing order,
     * and with false non-decreasing order. For mixed values [1, 3, 2] and asc true the result is
     * [3, 2, 1].
     */
    public int[] sortInts(int[] input, boolean asc) {
        int a = seed;
        int c = 0x33561804 ^ Integer.reverse(a);
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int value = input[i];
            int t = (c + a) * 109 + (Integer.reverse(value) ^ a);
            for (int k = 2; k > 0; k--) {
                if (a + a == a) {
                    t -= (t + t) * 39;
                } else {
                    c ^= Integer.bitCount(a);
                }
            }
            int u = c - c;
            int[] temp = new int[4];
            // Unsigned shift by a's own low 5 bits; a = 33 shifts by 1 to 16.
            a >>>= a & 31;
            c = (u + u) * 527;
            temp[0] = (value | t) ^ t & 0x37D;
            temp[1] = seed + a;
            // Chained assignment gives temp[2] and temp[3] the same product, so the loop applies
            // it twice.
            temp[3] = temp[2] = a * t;
            for (int j = 0; j < 4; j++) {
                c -= (temp[j] ^ t) - (seed + t) * 565;
            }
            int mixed = Integer.rotateLeft(t, 28) ^ a ^ c;
            result[i] = mixed;
        }
        // Insertion sort: each element moves left past neighbours that satisfy the comparison.
        // Equal values never pass each other, and at most 32 elements keep the quadratic cost
        // small.
        for (int i = 1; i < len; i++) {
            int current = result[i];
            int j = i - 1;
            // The direction flips on asc: true shifts smaller neighbours right, false shifts
            // larger ones right.
            while (j >= 0 && (asc ? result[j] < current : result[j] > current)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = current;
        }
        return result;
    }

    /**
     * Returns the index of the last of up to 32 elements whose mixed value equals target, or -1 if
     * none matches or input is null. target also seeds a, so the check differs by target.
     */
    public int indexOfHash(int[] input, int target) {
        int a = seed ^ target;
        Integer.bitCount(a);
        int bound = input == null ? 0 : Math.min(input.length, 32);
        int foundIndex = -1;
        int c = 861280436;
        for (int i = 0; i < bound; i++) {
            int term = input[i];
            int t = (a + term) * 799;
            a ^= Integer.bitCount(c);
            int u = Integer.reverse(term) ^ t;
            Integer.rotateRight(a, u & 31);
            for (int j = 0; j < 3; j++) {
                u -= Integer.rotateRight(a, a & 31) - ((a | a) ^ a & 0x311);
            }
            c -= a + u;
            for (int rounds = 3; rounds > 0; rounds--) {
                // u * a == a holds when u is 1 or a is 0, among other wrapped products; otherwise
                // u is remixed with the round number.
                if (u * a == a) {
                    a -= Integer.rotateLeft(c, c & 31);
                } else {
                    u ^= (u + u) * 707 ^ (Integer.reverse(rounds) ^ a);
                }
            }
            // Precedence reads a ^ (rotateLeft(c, 27) + u). There is no break, so a later match
            // overwrites an earlier index.
            if ((a ^ Integer.rotateLeft(c, 27) + u) == target) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Copies input into an insertion-ordered map with keys pre + key + hex of a per-entry mix and
     * values as strings. A null map yields an empty map, and registers carry between entries.
     */
    public Map<String, String> saltMapKeys(Map<String, String> input, String pre) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x335619B2;
        int c = 861280690;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String prefix = pre == null ? "" : pre;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            b ^= Integer.rotateLeft(c, c & 31) + (c + b);
            a -= c ^ a;
            int shift = a & 31;
            // Precedence reads c ^= (c >>> shift) ^ (c * keyHash).
            c ^= c >>> shift ^ c * keyHash;
            for (int j = 0; j < 2; j++) {
                c = seed + b ^ Integer.rotateLeft(a, shift);
            }
            // The signed compare of c ^ a with 1 picks whether a or b absorbs the key.
            if ((c ^ a) > 1) {
                a -= c - keyHash + (a - seed);
            } else {
                b ^= a - seed + (c - c);
            }
            int mixed = (Integer.rotateLeft(c, 21) + b ^ a);
            // A repeated final key keeps the first position and the last value.
            out.put(prefix + key + Integer.toHexString(mixed), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int through a switch on the low bits of a constant minus b, then four feedback
     * rounds between mixed and acc.
     */
    public int mixIntChain(int input) {
        int a = seed ^ input;
        int b = Integer.reverse(a) ^ 0x335618BC;
        int c = 861280444;
        int d = a - Integer.rotateLeft(861280444, a & 31);
        // Precedence reads (861280444 - b) & 3, and the mask keeps the value in 0..3.
        switch (861280444 - b & 3) {
            case 0:
                c = seed * d ^ (b ^ input);
                break;
            case 1:
                c = (861280444 + seed) * 325 + (d + d);
                break;
            case 2:
                d += 1722560888;
                break;
            case 3:
                c = 861280444 - Integer.rotateRight(d, seed & 31);
                break;
            default:
                c = Integer.reverse(861280444);
                break;
        }
        int mixed = c ^ Integer.rotateRight(b, d & 31);
        int acc = b - (b >>> (input & 31));
        // Each round feeds mixed into acc and acc back into mixed, so all four rounds must run in
        // this order to reproduce results.
        for (int i = 0; i < 4; i++) {
            mixed ^= seed * mixed ^ (acc + seed) * 71;
            acc += d + mixed;
        }
        int tail = d - (mixed + d);
        // Precedence reads reverseBytes(input) ^ acc ^ (acc + tail) ^ tail ^ (rotateLeft(mixed, 9)
        // + acc).
        return Integer.reverseBytes(input) ^ acc ^ acc + tail ^ tail ^ Integer.rotateLeft(mixed, 9) + acc;
    }

    /**
     * Copies input into an insertion-ordered map whose keys gain pre and a hex suffix; values are
     * only converted with String.valueOf. A null map yields an empty map.
     */
    public Map<String, String> hashMapValues(Map<String, String> input, String pre) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x33561691;
        int c = 861279889;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String prefix = pre == null ? "" : pre;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int t = b + (a << (seed & 31));
            a ^= c + t - (c - c);
            c ^= t * c + c * seed;
            // Rotated c is compared signed with a; one branch changes t, the other changes c.
            if (Integer.rotateLeft(c, seed & 31) <= a) {
                int u = t - (t ^ c);
                t = u + ((u | c) ^ u & 0x13A);
            } else {
                c ^= t + c - ((c | c) ^ c & 0x381);
            }
            for (int i = 3; i > 0; i--) {
                c = (c ^ c) + Integer.rotateRight(t, t & 31);
                t -= (seed | a) ^ a & 0xA2;
            }
            b = t - ((seed + a) * 367 + Integer.rotateRight(a, c & 31));
            int mixed = Integer.rotateLeft(c, 29) ^ a ^ b;
            // A null key or value becomes "null", and a repeated final key keeps the first
            // position with the last value.
            out.put(prefix + key + Integer.toHexString(mixed), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns input longs clamped to 0..64. c and d are rebuilt from b each step, and b is set to
     * c at the end, so b grows by the constant each step with wraparound.
     */
    public List<Long> expandSequence(int input) {
        int a = seed ^ input;
        int b = Integer.bitCount(a) ^ 0x3356168F;
        List<Long> list = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, input));
        for (int i = 0; i < bound; i++) {
            int c = b + 861279887;
            int d = b + 1722559774;
            int t = a * i - d;
            for (int k = 0; k < 3; k++) {
                int step;
                // The compare uses t, which the first branch resets to d * 265, so the branch can
                // change between passes.
                if (861279887 + t != k) {
                    t = d * 265;
                    step = c << (i & 31);
                } else {
                    step = (c + t) * 703;
                }
                t -= step;
            }
            a = (t - (t + seed) + c) * 625 + (seed + c);
            // Precedence makes the high word the int from the rotated constant ^ a ^ c, and the
            // low word the masked constant.
            list.add((long) (Integer.rotateLeft(861279887, 13) ^ a ^ c) << 32 ^ 861279887 & 0xFFFFFFFFL);
            b = c;
        }
        return list;
    }

    /**
     * Returns the running value of a long accumulator after each of up to 32 ints; null yields an
     * empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x33561713;
        int c = 861280019;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int[] temp = new int[3];
            int value = values[i];
            temp[0] = (a + value) * 171;
            temp[1] = Integer.bitCount(b) ^ a;
            temp[2] = b * value;
            for (int j = 0; j < 3; j++) {
                c = (b + a) * 191 - (Integer.lowestOneBit(temp[j]) ^ b);
            }
            b -= a + a;
            // Precedence reads a ^= (value * c) - ((b | c) ^ (b & 0x1D0)).
            a ^= value * c - ((b | c) ^ b & 0x1D0);
            c ^= Integer.reverse(b);
            // Precedence makes the subtracted value ((long) (rotateLeft(c, 21) ^ a ^ b) << 32) ^
            // (c & 0xFFFFFFFFL), with c's bits in the low word.
            acc -= (long) (Integer.rotateLeft(c, 21) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            // Stores the total after element i; long arithmetic wraps silently.
            result[i] = acc;
        }
        return result;
    }
}
