/*
 * Hash-style mixing routines turn ints, longs, doubles, bytes, strings, maps and small 2-D grids
 * into mixed outputs. Each method keeps its running state in local ints (mostly x, y and z),
 * seeded from the seed field, a fixed constant and sometimes the arguments, and updates that state
 * once per input element, so later results depend on earlier elements. Array, string and count
 * inputs are capped (32 elements, 64 characters or generated values, 16 rows by 16 columns), and
 * null inputs are treated as empty. No method writes a field or calls another method of the class,
 * so calls can run in any order and share only seed. Results come out per element, as a running
 * fold, as splits of the input, or packed into a long whose high word is a mix of the state and
 * whose low word is y's bits.
 */
package hashing14;

import app.hash65.MixCipher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher3 {

    public final long stamp = 996391192L;
    /**
     * Every method reads this as its starting state and as a mixing term, and none assigns it, so
     * results change only when a caller sets it.
     */
    public int seed = 495150;

    /**
     * Emits one long per input element, up to 32. Each long is the running total after subtracting
     * that element's packed mix, so xs[n] depends on elements 0..n and on seed. Null or empty
     * input yields an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 996391805;
        int z = bits ^ 0x3b63bb7d;
        // Elements past index 31 are ignored rather than folded in, which keeps the work bounded.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] xs = new long[count];
        long out = 0L;
        for (int n = 0; n < count; n++) {
            int v = values[n];
            int t;
            // x * y & 3 parses as (x * y) & 3, so the selector is 0..3 even for a negative
            // product, and default handles 3.
            switch (x * y & 3) {
                case 0:
                    t = y - Integer.rotateRight(z, z & 31);
                    break;
                case 1:
                    t = y ^ ((x ^ x) - ((y | z) ^ y & 0x1c9));
                    break;
                case 2:
                    y ^= x;
                    t = y ^ (z - z);
                    break;
                default:
                    y = Integer.rotateLeft(x, y & 31);
                    t = y - ((z | v) ^ z & 0x1cf);
                    break;
            }
            // (z + v) * 969 can wrap, and the comparison uses the wrapped int, so either branch
            // can run whatever the sign of v.
            if ((z + v) * 969 >= t) {
                int u = t + (x + v ^ seed * z);
                t = u - (z ^ u ^ u - z);
            } else {
                x += x * z;
            }
            // rotateRight uses only the low five bits of x as the distance, so any x is a valid
            // rotation count.
            int mixed = t ^ (Integer.rotateRight(t, x & 31) ^ (Integer.reverseBytes(seed) ^ x));
            x += (z + z) * 845 ^ (seed + x) * 407;
            y = mixed ^ v * x;
            // The cast binds before the shift, and & binds tighter than ^, so this is (A << 32) ^
            // (y & 0xFFFFFFFFL). The high word is A, and the low word is y's bits without sign
            // extension. The whole packed value is subtracted from out, wrapping on overflow.
            out -= (long) (Integer.rotateLeft(y, 29) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL;
            // xs[n] is stored after the update, so it is a prefix fold: changing values[2] changes
            // xs[2] onward and leaves xs[0] and xs[1] as they were.
            xs[n] = out;
        }
        return xs;
    }

    /**
     * Rescales up to 32 doubles. The state is steered by each value's raw bit pattern, and the
     * value itself is only multiplied and divided, so each output keeps its input's sign.
     */
    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 996391805;
        int z = reversed ^ 0x3b63bb7d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE pattern, the low half of the
            // mantissa. Values such as 1.0 or 2.0 give 0 here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int m = y ^ ((z | bits) ^ z & 0x2e7);
            // z + x & 3 parses as (z + x) & 3. Case 0 and case 1 rewrite x, and 2 or 3 fall to
            // default, which lowers m instead.
            switch (z + x & 3) {
                case 0:
                    x = x & 0x2a3 ^ (x | z);
                    break;
                case 1:
                    x -= m + m ^ z << (x & 31);
                    break;
                default:
                    m -= (z + z) * 717;
                    break;
            }
            for (int k = 0; k < 2; k++) {
                if (z + m <= k) {
                    z += x + m - (x >> (bits & 31));
                } else {
                    z -= x >>> (z & 31);
                }
            }
            int t = x + (z - z + z * m);
            y = m + (t & 0x1e1 ^ (t | bits));
            x = Integer.rotateRight(y, bits & 31) ^ (Integer.bitCount(seed) ^ z);
            // The multiplier ((...) & 0x7f) + 1.0 lies in 1..128, and the divisor |z| + 1 is at
            // least 1. The abs is taken on a double, so z = Integer.MIN_VALUE gives 2147483649
            // instead of an overflowed int. NaN and infinities pass through unchanged in kind, and
            // 0.0 stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(y, 5) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes. seedValue enters only through the starting x, while seed
     * is also reused inside the loop.
     */
    public byte[] xorBytes(byte[] values, int seedValue) {
        int x = seedValue ^ seed;
        int bits = Integer.bitCount(x);
        int y = 996391400;
        int z = bits ^ 0x3b63b9e8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = values[i];
            int mix = z ^ y * x;
            x = x + x - (mix + seed) * 121;
            // b is a signed byte, so inputs 0x80..0xFF act as -128..-1 in this product.
            z = mix * b + (seed + mix) * 641;
            if (Integer.rotateLeft(x, z & 31) != 30) {
                Integer.lowestOneBit(x);
                Integer.rotateRight(x, y & 31);
                x = y + y;
            } else {
                y ^= z;
            }
            // The expression is (rotateLeft(y, 20) + z) ^ x, and the byte cast keeps only its low
            // 8 bits.
            out[i] = (byte) (Integer.rotateLeft(y, 20) + z ^ x);
        }
        return out;
    }

    /**
     * Produces one int per input, up to 32, read straight from the state. Because the state
     * carries over, out[i] still depends on every earlier input.
     */
    public int[] mixInts(int[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 996391465;
        int z = reversed ^ 0x3b63ba29;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // The selector is 0..3. Cases 0 and 1 alter z or y, and value 3 falls to default and
            // leaves the state as it was.
            switch (x * y & 3) {
                case 0:
                    z -= seed ^ z;
                    break;
                case 1:
                    y = (y + z) * 439;
                    break;
                case 2:
                    Integer.highestOneBit(v);
                    break;
                default:
                    break;
            }
            // y >> (seed & 31) is an arithmetic shift, so a negative y keeps its sign bits. The
            // sum is taken before the XOR with (z ^ seed).
            x = (y >> (seed & 31)) + (y + y) ^ (z ^ seed);
            z += ((y | z) ^ y & 0x247) - Integer.rotateLeft(y, x & 31);
            y ^= v + y;
            out[i] = Integer.rotateLeft(y, 9) ^ x ^ z;
        }
        return out;
    }

    /**
     * Running sum of packed longs, up to 32, with wraparound on overflow. xs[i] holds the sum
     * through element i.
     */
    public long[] hashInts(int[] values) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 996391538;
        int z = reversed ^ 0x3b63ba72;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] xs = new long[count];
        long out = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = y + (x >> (y & 31));
            for (int k = 0; k < 4; k++) {
                // Each round picks one of two subtrahends from z's own bits, so across four rounds
                // both forms can be applied.
                z -= (z & 0x147 ^ (z | z)) != 8 ? (x ^ v) - (x << (t & 31)) : x + x;
            }
            y = t ^ (x + z) * 103;
            x ^= (seed | z) ^ z & 0x3b7 ^ y - y;
            z = z + ((Integer.lowestOneBit(z) ^ x) + (z >>> (x & 31))) + (y - x);
            // k counts down 1 then 0, so the second round XORs y with k = 0.
            for (int k = 1; k >= 0; k--) {
                y ^= (x | z) ^ x & 0x2ff;
                x ^= x - z - (y ^ k);
            }
            out += (long) (Integer.rotateLeft(y, 8) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
            xs[i] = out;
        }
        return xs;
    }

    /**
     * Same prefix layout as hashInts, but the packed values are combined by XOR. If two
     * consecutive packed values are equal, xs[i] equals xs[i - 2].
     */
    public long[] foldLongs(int[] values) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 996391392;
        int z = reversed ^ 0x3b63b9e0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] xs = new long[count];
        long out = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int shift = y & 31;
            // Shifts bind tighter than ^, so this is z - ((y << shift) ^ (x >>> shift)) + v, and x
            // >>> shift fills with zeros.
            int t = z - (y << shift ^ x >>> shift) + v;
            y += (y + t) * 899 + Integer.rotateLeft(y, seed & 31);
            z = t + (Integer.bitCount(x) ^ t);
            for (int k = 0; k < 4; k++) {
                z = Integer.rotateRight(x, seed & 31) + (seed + x) * 299;
            }
            int u = x ^ ((x | y) ^ x & 0xd2);
            x = u + ((seed + u) * 325 + u * u);
            // XOR accumulation keeps out reversible: XORing the same packed value again would undo
            // this step.
            out ^= (long) (Integer.rotateLeft(y, 12) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
            xs[i] = out;
        }
        return xs;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces whose concatenation is
     * exactly that prefix. Cut points come from the mixed state, not from spaces or punctuation,
     * so the same text can split differently under a different seed.
     */
    public List<String> splitWords(String text) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 996392083;
        int z = reversed ^ 0x3b63bc93;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            // ((z | y) ^ z & 0x29b) parses as (z | y) ^ (z & 0x29b). The same shape appears
            // throughout the class.
            int t = z + (x + x - ((z | y) ^ z & 0x29b));
            for (int k = 0; k < 3; k++) {
                if ((x + t) * 81 == x) {
                    y ^= Integer.bitCount(ch) ^ x;
                } else {
                    int shift = y & 31;
                    y -= Integer.rotateLeft(y, shift) - Integer.rotateLeft(y, shift);
                }
            }
            // (t + x) * 895 & 3 is 0..3, so exactly one numbered case runs for each character.
            switch ((t + x) * 895 & 3) {
                case 0:
                    y ^= y + x;
                    break;
                case 1:
                    x ^= (x + y) * 551 + Integer.rotateLeft(y, ch & 31);
                    break;
                case 2:
                    x = Integer.rotateRight(y, seed & 31);
                    break;
                case 3:
                    y = Integer.rotateLeft(t, y & 31);
                    y -= x * ch;
                    break;
                default:
                    y -= Integer.rotateRight(x, t & 31);
                    break;
            }
            int u = t - ((t + t) * 725 + (Integer.highestOneBit(x) ^ y));
            x = x & 0x20f ^ (x | x) ^ (y ^ x);
            int w = x * seed + (u + seed);
            z = (Integer.reverseBytes(seed) ^ x) + (x + w) ^ w;
            current = current.append(ch);
            // A cut follows the current character when bits 0 and 2 of ((rotateLeft(y, 4) + z) ^
            // x) are both clear.
            if (((Integer.rotateLeft(y, 4) + z ^ x) & 5) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the tail so no characters are dropped. Null or empty text gives an empty list.
        if (current.length() > 0) words.add(current.toString());
        return words;
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count gives an empty list. count also
     * enters the start state through seed ^ count, so counts 64 and 100 both give 64 values, but
     * from different starting states.
     */
    public List<Long> sequenceLongs(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int y = 996391420;
        int z = bits ^ 0x3b63b9fc;
        List<Long> xs = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // v runs down from n - 1 to 0, for example 4, 3, 2, 1, 0 when n = 5, so the first
            // element mixes the largest offset.
            int v = (n - 1) - i;
            int t = z ^ x - v;
            int u = t + (x + seed ^ (t + v) * 695);
            int w = u - x ^ u - y;
            // u * y & 3 is 0..3. Case 2 alters w, case 3 replaces u, and cases 0 and 1 work on y.
            switch (u * y & 3) {
                case 0:
                    y += u >>> (w & 31) ^ y >> (y & 31);
                    break;
                case 1:
                    y ^= y ^ y;
                    break;
                case 2:
                    w += ((v | w) ^ w & 0x55) + w * u;
                    break;
                case 3:
                    u = (Integer.reverseBytes(y) ^ w) + (seed + y) * 959;
                    break;
                default:
                    w += y * y - (u << (seed & 31));
                    break;
            }
            x = w - (y - w - Integer.rotateLeft(y, u & 31));
            z = u - (seed + u);
            // Uses the same high-word/low-word packing as the array folds. Each value is boxed
            // into the list in generation order.
            xs.add(Long.valueOf((long) (Integer.rotateLeft(y, 18) - z ^ x) << 32 ^ y & 0xFFFFFFFFL));
        }
        return xs;
    }

    /**
     * Like sequenceLongs, the length is capped at 64 and count enters the start, here bit-reversed
     * as seed ^ count. The index i is mixed in directly on each step.
     */
    public List<Long> generateLongs(int count) {
        int reversed = Integer.reverse(seed ^ count);
        int y = 996391555;
        int z = reversed ^ 0x3b63ba83;
        List<Long> values = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            z += ((z | i) ^ z & 0x313) - (y + z);
            y = ((z | z) ^ z & 0x205) + (y + i);
            // Cases 1 and 2 keep y as computed just above, and cases 0 and 3 replace it.
            switch (((y | i) ^ y & 0x81) & 3) {
                case 0:
                    y = (z | y) ^ z & 0x2d4;
                    break;
                case 1:
                case 2:
                    break;
                case 3:
                    // highestOneBit(0) is 0, so at i = 0 the first term is just y.
                    y = (Integer.highestOneBit(i) ^ y) - (y + z) * 49;
                    break;
                default:
                    y = (y + z) * 621 - Integer.rotateLeft(z, i & 31);
                    break;
            }
            int t = (y | y) ^ y & 0x3e4;
            for (int k = 0; k < 4; k++) {
                int u = (z ^ i) + (seed ^ y);
                z = u + (Integer.rotateRight(t, t & 31) - (u ^ u));
            }
            // The high word is (t - (t ^ i)) ^ (rotateLeft(y, 28) - z), and the low word is y's
            // bits.
            values.add(Long.valueOf((long) (t - (t ^ i) ^ Integer.rotateLeft(y, 28) - z) << 32 ^ y & 0xFFFFFFFFL));
        }
        return values;
    }

    /**
     * Maps each of the first 64 characters to one printable ASCII character. The result always has
     * the same length as that prefix.
     */
    public String mixString(String text) {
        int x = seed;
        Integer.reverse(x);
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        int y = 996392023;
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            int t = (x + x) * 447;
            // The character enters only through this XOR and through y ^ ch in the rounds below.
            int u = t ^ (x ^ ch ^ (Integer.reverseBytes(y) ^ t));
            int k = 3;
            // The do-while starts with k at 3 and runs three rounds, k = 3, 2, 1, with k also
            // folded into u.
            do {
                y ^= (u ^ x) + (y ^ ch);
                u -= u - y + (y - k);
            } while (--k > 0);
            if ((x + seed) * 375 >= y) {
                y -= (u + x) * 53 ^ (u ^ y);
                x -= Integer.lowestOneBit(seed) ^ u;
            } else {
                u = (x ^ seed) - (x << (seed & 31));
            }
            int a = u * u - (u + x);
            int mixed = a ^ (y * a ^ x + a);
            // & 63 gives 0..63, and + 32 moves it to code points 32..95, space through underscore.
            // For example, a masked 1 becomes '!'.
            out.append((char) (((x ^ Integer.rotateLeft(y, 7) + mixed) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one printable character per input character, up to 64, in forward order. ch is read
     * but the mix runs from state alone, so the output is driven by seed and position.
     */
    public String scrambleText(String text) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 996391485;
        int z = bits ^ 0x3b63ba3d;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            int a = z * z;
            // z << (x & 31) uses only the low five bits of x as the shift count.
            int b = x ^ (z << (x & 31) ^ a);
            int c = y + (Integer.rotateRight(z, z & 31) - a);
            y = c + (c * b ^ (b + b) * 69);
            z += b ^ y;
            for (int k = 0; k < 3; k++) {
                z -= y + seed + (b + y) * 367;
                b = ((y | seed) ^ y & 0x15c) + (y >> (seed & 31));
            }
            x = b - ((y + z) * 421 - (Integer.lowestOneBit(y) ^ y));
            for (int k = 0; k < 1; k++) {
                // The loop runs once with k = 0, so the test is just x * z != 0 on the wrapped
                // product.
                if (x * z != k) z -= (x | z) ^ x & 0x3e1;
                else y ^= x - z;
            }
            out.append((char) (((Integer.rotateLeft(y, 18) ^ x ^ z) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Reads the prefix back to front, so out.charAt(0) comes from text.charAt(count - 1). The
     * output length equals min(length, 64).
     */
    public String hashText(String text) {
        int x = seed;
        int y = 0x3b63bbcb ^ Integer.reverseBytes(x);
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt((count - 1) - i);
            int t = x ^ Integer.rotateRight(y, x & 31) + ((y | x) ^ y & 0x4c);
            int u = Integer.highestOneBit(t) ^ y;
            x = (u + ch) * 501 + (t ^ y);
            int w = x >>> (y & 31) ^ u;
            int k = 4;
            // Four rounds, k = 4, 3, 2, 1. Each round either rewrites x or doubles w, depending on
            // whether the masked value equals k.
            do {
                if (((w | x) ^ w & 0x2a8) != k) x = w + ch ^ Integer.rotateLeft(x, seed & 31);
                else w += w;
            } while (--k > 0);
            y = (w | x) ^ w & 0x39d;
            // The same 32..95 printable range as mixString.
            out.append((char) (((Integer.rotateLeft(w, 3) - y ^ x) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Back-to-front character mapping, as in hashText, with a z state and a different round
     * structure.
     */
    public String mixChars(String text) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 996391697;
        int z = reversed ^ 0x3b63bb11;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt((count - 1) - i);
            int t = x + ((y ^ ch) - (y + ch));
            for (int k = 0; k < 2; k++) {
                // The test reads only y and seed, neither of which changes inside this loop, so
                // both rounds take the same branch.
                if (((y | seed) ^ y & 0x1b) > 13) {
                    t ^= t + z;
                } else {
                    z -= seed * z;
                }
            }
            int u = t - ((Integer.lowestOneBit(ch) ^ z) - (y >>> (t & 31)));
            int w = u - ((z | seed) ^ z & 0x26b);
            y = (ch ^ w) + (w - w);
            x = seed + z - (w & 0x39d ^ (w | z));
            // Emits a character in the 32..95 range for each input character.
            out.append((char) (((Integer.rotateLeft(y, 3) ^ x ^ z) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Folds the first 64 characters, last to first, into one int. Null or empty text returns a
     * value built only from seedValue and seed.
     */
    public int hashStringWithSeed(String text, int seedValue) {
        int x = seedValue ^ seed;
        int reversed = Integer.reverseBytes(x);
        int y = 996391322;
        int z = reversed ^ 0x3b63b99a;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        for (int i = 0; i < count; i++) {
            char ch = text.charAt((count - 1) - i);
            int t = ((z | z) ^ z & 0x183) + x;
            int u = y - (y + ch) - Integer.rotateRight(z, seed & 31);
            int k = 4;
            do {
                // Four rounds. Each either lowers z or recomputes u, chosen by comparing
                // bitCount(t) ^ u against t as signed ints.
                if ((Integer.bitCount(t) ^ u) >= t) {
                    z -= Integer.rotateRight(u, seed & 31) - (Integer.lowestOneBit(t) ^ t);
                } else {
                    u = (seed + t) * 171 - Integer.rotateRight(t, t & 31);
                }
            } while (--k > 0);
            for (int r = 0; r < 3; r++) {
                // ch & 31 bounds the shift, so characters whose low five bits match shift z alike.
                int w = z - (z >> (ch & 31) ^ Integer.rotateRight(z, seed & 31));
                z = w + (((t | w) ^ t & 0x3ac) - (Integer.highestOneBit(u) ^ w));
            }
            x = t - (Integer.highestOneBit(ch) ^ u);
            y = u ^ (ch ^ z) + (u + u);
        }
        // Combines all three state words, so a change in any of them reaches the result.
        return Integer.rotateLeft(y, 29) ^ x ^ z;
    }

    /**
     * Back-to-front fold of the first 64 characters into one int, with seedValue XORed into the
     * starting x.
     */
    public int hashStringSeed(String text, int seedValue) {
        int x = seedValue ^ seed;
        int reversed = Integer.reverse(x);
        int y = 996391767;
        int z = reversed ^ 0x3b63bb57;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        for (int i = 0; i < count; i++) {
            char ch = text.charAt((count - 1) - i);
            int t = y + (z + ch ^ seed + z);
            // highestOneBit(0) is 0, so the right side reduces to t - (z << (z & 31)) before the
            // XOR with t.
            int u = t ^ (Integer.highestOneBit(0) ^ t) - (z << (z & 31));
            int w = (z + u) * 405 ^ Integer.rotateLeft(u, u & 31);
            int p = u ^ w;
            int square = p * p;
            int q = w - ((w | w) ^ w & 0x233) ^ ch ^ square;
            x = q ^ p + p - q * q;
            // The comparison is signed. When it holds, the character is XORed into z as well as y.
            if (Integer.rotateLeft(z, x & 31) >= x) {
                z ^= x ^ ch;
                y = p - ((Integer.bitCount(ch) ^ x) - square);
            } else {
                y = p + ((x | x) ^ x & 0x2d5);
            }
        }
        return Integer.rotateLeft(y, 15) ^ x ^ z;
    }

    /**
     * Passes value through the result of a freshly created MixCipher's finishInt, then mixes that
     * result with seed over a few fixed rounds.
     */
    public int seededMix(int value) {
        int mixed = new MixCipher().finishInt(value);
        int x = seed ^ mixed;
        int w = Integer.reverseBytes(x);
        int z = 0x3b63bc93 ^ w;
        int k = 2;
        // The do-while starts with k at 2 and runs twice, k = 2 then 1.
        do {
            if (z << (k & 31) == x) {
                x -= (seed + w) * 41 + (w - mixed);
            } else {
                z -= w >> (w & 31);
            }
        } while (--k > 0);
        for (int r = 0; r < 3; r++) {
            // Parses as w ^ lowestOneBit(mixed) ^ (x - z), since - binds tighter than ^.
            w = w ^ Integer.lowestOneBit(mixed) ^ x - z;
            z ^= Integer.rotateLeft(z, w & 31) ^ w * w;
        }
        return mixed + z ^ ((seed | z) ^ z & 0x174) + (z ^ mixed) ^ Integer.rotateLeft(w, 13) - z;
    }

    /**
     * Folds up to 32 longs into one packed long. Each long is first reduced to 32 bits before it
     * touches the state.
     */
    public long hashLongs(long[] values) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x3b63b95d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            // (int) (v ^ v >>> 32) XORs the high half onto the low half and keeps 32 bits. For
            // example, 0x0000000100000002L gives 3.
            int q = (int) (v ^ v >>> 32);
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(x, seed & 31) != z) {
                    x ^= z - z - (Integer.highestOneBit(z) ^ x);
                } else {
                    x -= x >> (k & 31);
                }
            }
            Integer.highestOneBit(z);
            for (int k = 0; k < 2; k++) {
                z -= Integer.rotateLeft(996391261, z & 31);
            }
            // Only the low five bits of q set the shift of the constant, while the full q enters
            // through q * x.
            int t = z + (996391261 << (q & 31)) - q * x;
            z = t - (Integer.highestOneBit(t) ^ t);
        }
        return (long) (Integer.rotateLeft(996391261, 26) ^ x ^ z) << 32 ^ 996391261 & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with seed in a fixed number of steps, without any loop over input.
     */
    public int mixInt(int value) {
        int[] arr = new int[2];
        int x = seed ^ value;
        int reversed = Integer.reverse(x);
        int y = 996391224;
        int z = reversed ^ 0x3b63b938;
        int w = x ^ reversed;
        int t = z + (((z | z) ^ z & 0x56) - (Integer.highestOneBit(996391224) ^ z));
        // arr holds two derived words that the next loop folds into y, one per round.
        arr[0] = Integer.lowestOneBit(seed) ^ 0x3b63b938;
        arr[1] = seed * t;
        for (int i = 0; i < 2; i++) {
            y ^= (w + w) * 71 + (Integer.reverseBytes(arr[i]) ^ t);
        }
        // value ^ t ^ t - t parses as value ^ t ^ (t - t), which is value ^ t. That is added to
        // the rotated word before the outer XOR with w.
        return w ^ Integer.rotateLeft(Integer.reverse(w) ^ w ^ y, 4) + (value ^ t ^ t - t);
    }

    /**
     * Mixes two ints with seed. a and b enter together as b ^ a ^ seed, and a also enters on its
     * own, so swapping the arguments can change the result.
     */
    public int combine(int a, int b) {
        int x = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(x);
        int y = reversed ^ 0x3b63ba22;
        int z;
        // y * x < x compares the wrapped product, so the branch depends on overflow as well as
        // sign.
        if (y * x < x) {
            int high = Integer.highestOneBit(x) ^ y;
            z = seed + high - (high ^ a);
        } else {
            z = y + reversed;
        }
        int m = 996391458 + (z + a - Integer.rotateRight(x, z & 31)) + (x * x + ((x | z) ^ x & 0xa8));
        int n = x ^ ((x + m) * 967 ^ (m + z) * 201);
        int p = Integer.bitCount(seed) ^ z ^ m;
        int xa = (n >>> (p & 31)) - (n + n);
        // Four rounds alternate updates of xa and p, each using a rotation or shift set by the low
        // five bits of a or xa.
        for (int i = 0; i < 4; i++) {
            xa ^= xa + p ^ Integer.rotateRight(xa, a & 31);
            int shift = xa & 31;
            p ^= (n >>> shift) + Integer.rotateRight(xa, shift);
        }
        return Integer.rotateLeft(p, 16) + xa ^ n;
    }

    /**
     * Mixes the pair with seed into t, y and z, then returns the greatest common divisor of two
     * adjusted magnitudes, XORed with a mix word.
     */
    public long combinePair(int left, int right) {
        int x = left ^ right ^ seed;
        Integer.reverseBytes(x);
        int y = seed * x;
        Integer.rotateLeft(y, y & 31);
        int z = y - x;
        for (int i = 0; i < 3; i++) {
            // x ^= z ^ x sets x to z in each round, because x ^ z ^ x equals z.
            x ^= z ^ x;
        }
        int t = x + Integer.rotateRight(z, x & 31);
        if ((Integer.lowestOneBit(z) ^ t) < 0) {
            z += Integer.bitCount(left) ^ y;
        } else {
            t -= t + y;
        }
        // Math.abs on the long avoids int overflow, so left = Integer.MIN_VALUE gives 2147483648.
        // Adding (t & 0xff) + 1, which is 1..256, keeps both operands at least 1, so the loop
        // below ends.
        long first = Math.abs((long) left) + (t & 0xff) + 1L;
        long second = Math.abs((long) right) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Trace with first = 12 and second = 8: previous 12, first 8, second 4; then previous
            // 8, first 4, second 0; then previous 4, first 0, so 4 is returned, XORed with the
            // mix.
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int mix widens to long with sign extension, so a negative mix sets all 32
                // high bits of the returned value.
                return previous ^ (t ^ Integer.rotateLeft(y, 7) - z);
            }
            second = previous % first;
        }
    }

    /**
     * Uses the same gcd-then-XOR shape as combinePair, with a different mix, and p feeds left into
     * the returned word a second time.
     */
    public long gcdPair(int left, int right) {
        int z = Integer.reverseBytes(left ^ right ^ seed) ^ 0x3b63bc19;
        int y = 996391961 - z * left;
        int t = y - z;
        int u = (seed + t) * 827;
        int k = 3;
        int w;
        // Three rounds, k = 3, 2, 1. w keeps the value from the last round for use below.
        do {
            y += Integer.rotateRight(u, u & 31);
            w = y + u;
            t += w;
        } while (--k > 0);
        // Three derived words, each folded into y in the next loop along with seed * y.
        int[] arr = new int[] { u - t, w * 307, t >>> (y & 31) };
        for (int i = 0; i < 3; i++) {
            y += seed * y + ((arr[i] | u) ^ u & 0x1e4);
        }
        int p = (u ^ left) + (t >> (left & 31));
        // Both operands are at least 1, as in combinePair, so the Euclid loop below always
        // terminates.
        long first = Math.abs((long) left) + (t & 0xff) + 1L;
        long second = Math.abs((long) right) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (t ^ Integer.rotateLeft(y, 13) + p);
            }
            second = previous % first;
        }
    }

    /**
     * Folds up to 32 longs into one packed long.
     */
    public long foldLongPairs(long[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 996391827;
        int z = reversed ^ 0x3b63bb93;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            int t = z + (Integer.reverseBytes(z) ^ z);
            // v reaches the state only through this shift count, the low five bits of its 32-bit
            // fold, so two longs whose folds share those bits act alike.
            y = t >> (y & 31) ^ y << ((int) (v ^ v >>> 32) & 31);
            x += x * x - (y + y) * 129;
            z = t + (seed + t);
            for (int k = 0; k < 2; k++) {
                x ^= Integer.rotateLeft(y, seed & 31);
                y += x - seed;
            }
        }
        return (long) (Integer.rotateLeft(y, 27) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Returns a new LinkedHashMap in the input's iteration order, where each key becomes prefix +
     * key + hex suffix and values are copied as strings. A null map gives an empty map, a null
     * prefix acts as empty, and null keys or values become "null" through String.valueOf.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 996391832;
        int z = reversed ^ 0x3b63bb98;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's String.hashCode steers the state. Because the state carries over, an
            // entry's suffix also depends on every entry before it.
            int hash = key.hashCode();
            z -= (z + y) * 325;
            int shift = z & 31;
            if (y >>> shift == z) {
                x += y - x;
                y -= seed + y + (y + hash);
            } else {
                z ^= z - y + (x >>> shift);
            }
            int t = y - (y >>> (hash & 31));
            // (x + hash) * 971 & 3 is 0..3, so one numbered case runs. Case 3 changes t instead of
            // z.
            switch ((x + hash) * 971 & 3) {
                case 0:
                    z += t - hash;
                    break;
                case 1:
                    z = (z + t) * 903;
                    break;
                case 2:
                    z ^= ((t | hash) ^ t & 0x240) + (x + t);
                    break;
                case 3:
                    t -= z + z;
                    break;
                default:
                    Integer.reverseBytes(z);
                    break;
            }
            y = t * hash;
            x = (seed + z) * 177;
            // Integer.toHexString prints the unsigned value with no leading zeros, in 1 to 8
            // digits. If two new keys coincide, the later put replaces the earlier one, so the
            // result can hold fewer entries than the input.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 31) - z ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as prefixMapKeys, but the key text is never fed into the mix. The suffix
     * depends only on seed and the entry's position, so the first entry of any map gets the same
     * suffix.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 996391266;
        int z = reversed ^ 0x3b63b962;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            for (int k = 0; k < 2; k++) {
                x ^= (Integer.bitCount(seed) ^ x) - (Integer.lowestOneBit(x) ^ z);
                z += (y | y) ^ y & 0x43 ^ x * z;
            }
            for (int k = 0; k < 4; k++) {
                y = (seed + x) * 719 - (y - y);
                z = x ^ y;
            }
            y += (seed | y) ^ y & 0x1a1;
            x -= (z + x) * 895 + (z - y);
            z += y << (y & 31);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 14) - z ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read back to front, into tokens. Concatenating the tokens
     * gives that prefix reversed, so "abc" could come back as {"cb", "a"}.
     */
    public String[] splitTokens(String text) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 996391696;
        int z = reversed ^ 0x3b63bb10;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt((count - 1) - i);
            int t = x - (seed + x);
            Integer.highestOneBit(t);
            Integer.reverseBytes(seed);
            for (int k = 0; k < 2; k++) {
                y ^= y + y ^ (seed + y) * 21;
            }
            int u = t - ((y + z) * 299 - (y ^ y));
            z ^= ((seed | y) ^ y & 0x245) + y * y;
            for (int k = 2; k >= 0; k--) {
                if ((y ^ z) == k) {
                    y -= u * y + ((y | y) ^ y & 0x100);
                } else {
                    z -= Integer.rotateRight(z, u & 31);
                }
            }
            x = u - ((z ^ u) - (y - seed));
            current = current.append(ch);
            // A cut follows this character when the low two bits of the mix are both clear.
            if (((Integer.rotateLeft(y, 18) ^ x ^ z) & 3) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) tokens.add(current.toString());
        // The array is sized exactly to the token count, and it is empty for null or empty text.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Forward splitter like splitWords, but the cut test reads only bit 1 of the mix, and the
     * character enters the state through t = x + ch.
     */
    public List<String> splitChunks(String text) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 996391251;
        int z = reversed ^ 0x3b63b953;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            int t = x + ch;
            int u = y + Integer.rotateRight(z, z & 31);
            x = t - (Integer.rotateRight(t, seed & 31) ^ t * u);
            int w = z ^ x;
            int next;
            // w > x is a signed comparison, so the branch follows the sign bits as well as
            // magnitude.
            if (w > x) {
                next = u - (z + u);
                x += seed ^ z;
            } else {
                next = u - (x * z + w);
            }
            y = next - (x - seed);
            current = current.append(ch);
            if (((Integer.rotateLeft(y, 4) - z ^ x) & 2) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) chunks.add(current.toString());
        return chunks;
    }

    /**
     * The selector is (996391351 + left) * 489 & 3. Case 0 keeps x, case 1 XORs in the
     * byte-reversed left, and 2 or 3 take the default subtraction.
     */
    public int mixPair(int left, int right) {
        int x = right ^ left ^ seed;
        int z = Integer.bitCount(x) ^ 0x3b63b9b7;
        switch ((996391351 + left) * 489 & 3) {
            case 0:
                break;
            case 1:
                x ^= Integer.reverseBytes(left) ^ z;
                break;
            default:
                x -= (z + z) * 615 - (seed + z) * 39;
                break;
        }
        int t = (z + z) * 153 - x * left;
        // The else branch runs when seed * x wraps back to x, for example when x is 0 or seed is
        // 1.
        if (seed * x != x) {
            z = (t - (t + left - (Integer.highestOneBit(left) ^ t)) >> (left & 31)) - (z + left);
        } else {
            x -= t * x;
        }
        return Integer.rotateLeft((z | seed) ^ z & 0x69, 23) + z ^ x + (left + z ^ (seed ^ x));
    }

    /**
     * Mixes one int with seed in fixed steps, with y and z both derived from value before the
     * switch.
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int y = (Integer.reverseBytes(x) ^ 0x3b63bce2) - (x - value) + Integer.rotateRight(996392162, x & 31);
        int z = 996392162 - value + (y + value) * 297;
        // y * y & 3 picks the case, and a square is 0 or 1 modulo 4, so only selector values 0 and
        // 1 can occur.
        switch (y * y & 3) {
            case 0:
                x = Integer.rotateRight(y, seed & 31);
                break;
            case 1:
                y += Integer.highestOneBit(value) ^ z;
                break;
            default:
                x = (z ^ y) - (y + y) * 625;
                break;
        }
        for (int k = 0; k < 2; k++) x ^= (y + z) * 475;
        return Integer.rotateLeft(z, 13) + y ^ x;
    }

    /**
     * Buckets up to 32 values into at most seven groups keyed 0..6, created in order of first use.
     * Each list stores v ^ z, the input XORed with the state at that step, rather than v itself.
     */
    public Map<Integer, List<Integer>> groupValues(int[] values) {
        int reversed = Integer.reverseBytes(seed);
        int y = 996391863;
        int z = reversed ^ 0x3b63bbb7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = (z + y) * 909 ^ z - v;
            for (int k = 0; k < 1; k++) {
                if (t << (y & 31) <= k) {
                    z ^= t >>> (t & 31) ^ ((y | z) ^ y & 0x287);
                } else {
                    y -= (seed | t) ^ t & 0xd1;
                }
            }
            for (int k = 0; k < 3; k++) {
                y -= z ^ y;
                t += (y + z) * 47;
            }
            z += y - z;
            y = (z | v) ^ z & 0x17a;
            int u = t - (y - v ^ (seed ^ y));
            // & 0x7fffffff clears the sign bit so % 7 yields 0..6. For example, a masked value of
            // 20 gives bucket 6.
            int bucket = ((u + (Integer.rotateLeft(z, u & 31) ^ z - v) ^ Integer.rotateLeft(y, 4) ^ z) & 0x7fffffff) % 7;
            // Lists are created on first use, so only buckets that receive a value appear in the
            // map.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ z));
        }
        return groups;
    }

    /**
     * Reads up to 16 rows and 16 columns per row, skipping null rows and walking each row right to
     * left, then packs the state into one long. Ragged rows are handled because each row uses its
     * own width.
     */
    public long foldGrid(int[][] rows) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 996392071;
        int z = reversed ^ 0x3b63bc87;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < count; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    // width - 1 - c reads from the last kept column down to 0. A row of 20 reads
                    // indices 15 to 0 and ignores 16..19.
                    int v = rows[r][width - 1 - c];
                    for (int k = 0; k < 3; k++) {
                        y += x + x - (x + seed);
                        z -= seed * z + (x ^ x);
                    }
                    // This parses as 3 & (x >>> (v & 31)), so it picks two bits of x at a position
                    // set by the low five bits of v.
                    switch (3 & x >>> (v & 31)) {
                        case 0:
                            y ^= (y + v) * 281 - (z + v);
                            break;
                        case 1:
                            y ^= z - seed;
                            break;
                        case 2:
                            x = seed * z - (y << (z & 31));
                            break;
                        default:
                            y = x << (x & 31);
                            break;
                    }
                    int t = y ^ x + v ^ v * x;
                    y = t + (((seed | t) ^ t & 0x1ba) - (t - z));
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 10) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Same traversal and packing as foldGrid, with a simpler per-cell update in which the value is
     * added straight into z.
     */
    public long sumGrid(int[][] rows) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 996391678;
        int z = reversed ^ 0x3b63bafe;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < count; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    int v = rows[r][width - 1 - c];
                    z = Integer.rotateRight(z, x & 31) + v;
                    for (int k = 0; k < 4; k++) {
                        y += (z | y) ^ z & 0x379;
                    }
                    // Each cell folds into x through z, y and v, so the state order follows the
                    // right-to-left walk.
                    x = x + (z >> (seed & 31)) - (y + z) - (Integer.highestOneBit(seed) ^ y ^ v);
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 8) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with seed in fixed steps: three rounds on u and t, then a switch on u * seed &
     * 3.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int z = Integer.reverseBytes(x) ^ 0x3b63bc9d;
        int y = 0x3b63bc9d ^ ((996392093 + seed) * 201 ^ x - seed);
        int t = (x ^ value) - (z + value) - (y + z) * 667;
        int u = y + y * seed;
        int w = z + (Integer.bitCount(seed) ^ z);
        for (int k = 0; k < 3; k++) {
            u ^= (seed + w) * 875;
            t -= u ^ w ^ Integer.rotateLeft(w, t & 31);
        }
        // The selector is 0..3. Cases 0, 2 and 3 adjust t, and case 1 rewrites w.
        switch (u * seed & 3) {
            case 0:
                t = Integer.rotateRight(w, seed & 31);
                break;
            case 1:
                w = w * t ^ u << (value & 31);
                break;
            case 2:
                t -= t - value ^ t - w;
                break;
            case 3:
                t ^= (seed + u) * 915;
                break;
            default:
                w += t + u + (Integer.lowestOneBit(value) ^ u);
                break;
        }
        return Integer.rotateLeft(u, 10) ^ t ^ w;
    }

    /**
     * Returns the last index whose mix equals target, or -1 if there is no match or the input is
     * null or empty. Later matches overwrite found, and the scan never stops early.
     */
    public int findMatchIndex(int[] values, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int y = 996391200;
        int z = reversed ^ 0x3b63b920;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = z ^ (x ^ x);
            x ^= (y >> (y & 31)) - x * v;
            int u = (seed | x) ^ x & 0x3c2;
            int w = y ^ Integer.highestOneBit(y) ^ u;
            int shift = v & 31;
            Integer.rotateLeft(x, shift);
            for (int k = 0; k < 3; k++) {
                t = (Integer.reverse(x) ^ w) - (Integer.reverseBytes(w) ^ x);
            }
            z = t ^ (x - x ^ Integer.rotateLeft(x, shift));
            int mixed = x - w - (z + v) * 509;
            if (x - z != v) {
                x -= Integer.rotateLeft(z, shift);
                y = z * z - (mixed & 0x27f ^ (v | mixed));
            } else {
                y = mixed ^ mixed;
            }
            // The mix compared here depends on target as well, because x started as seed ^ target.
            if ((Integer.rotateLeft(y, 15) - z ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Like findMatchIndex, it keeps the last matching index or -1, with target entering through
     * the starting x.
     */
    public int locateIndex(int[] values, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int y = 996391669;
        int z = bits ^ 0x3b63baf5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int t = (values[i] | z) ^ z & 0x3c3;
            int u = x ^ (t ^ ((z | seed) ^ z & 0x36));
            y ^= Integer.rotateLeft(z, seed & 31);
            x = u ^ z - u;
            for (int k = 0; k < 2; k++) {
                x += Integer.reverseBytes(x) ^ x;
                y = z >> (seed & 31);
            }
            // The candidate is (rotateLeft(y, 6) + z) ^ x, compared for exact equality with
            // target.
            if ((Integer.rotateLeft(y, 6) + z ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes up to 32 values and returns the mixed values sorted, not the inputs. The original
     * positions are lost after the sort.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 996391214;
        int z = reversed ^ 0x3b63b92e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = y ^ x >>> (z & 31);
            int u = t - (z - z - (z ^ t));
            for (int k = 0; k < 2; k++) {
                u -= u * x;
            }
            y = u - (u + z - v);
            // Parses as (rotateLeft(y, 13) - z) ^ x.
            out[i] = Integer.rotateLeft(y, 13) - z ^ x;
        }
        // selection sort, descending or ascending
        for (int i = 0; i < count; i++) {
            // best starts at the current slot, and the inner scan finds the extreme among the rest
            // of the array, which at most 32 values keeps the quadratic cost small.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // The strict comparison keeps the earliest of equal values as best, and false
                // selects ascending order.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the same value back.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same row and column walk as foldGrid, with its own per-cell rounds, packed into one long at
     * the end.
     */
    public long mixGrid(int[][] rows) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 996391269;
        int z = bits ^ 0x3b63b965;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < count; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    int v = rows[r][width - 1 - c];
                    for (int k = 0; k < 2; k++) {
                        x -= x + z ^ seed + y;
                        y ^= x >>> (y & 31);
                    }
                    z = x ^ Integer.reverseBytes(y);
                    int t = seed ^ z;
                    // The cell value enters here, through (v + t) * 289, after two state-only
                    // rounds.
                    x -= t * z + (v + t) * 289;
                    for (int k = 0; k < 4; k++) {
                        t = t - Integer.rotateRight(z, seed & 31) ^ Integer.rotateLeft(x, seed & 31);
                    }
                    y = t + (x >> (seed & 31) ^ Integer.rotateLeft(z, x & 31));
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 10) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Produces one int per input, up to 32, with state carried between elements as in mixInts.
     */
    public int[] blendInts(int[] values) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 996392046;
        int z = reversed ^ 0x3b63bc6e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = y + (z - v - (z - x));
            int u = x - (t - z) - (z ^ seed);
            // (u + v) * 551 can wrap, so the branch follows the wrapped signed value and not the
            // true product.
            if ((u + v) * 551 > v) {
                t = (t ^ (Integer.reverseBytes(seed) ^ u)) + Integer.rotateRight(u, z & 31);
            } else {
                z ^= Integer.rotateLeft(z, t & 31);
            }
            Integer.rotateLeft(t, seed & 31);
            for (int k = 0; k < 4; k++) {
                z ^= u - u;
            }
            y = t - t * t;
            x = u - (z - z);
            out[i] = Integer.rotateLeft(y, 1) + z ^ x;
        }
        return out;
    }

}
