/*
 * Provides independent seeded hash, split, encode and reorder routines that all read the public
 * seed field, so changing seed between calls changes every later result. Each method keeps its own
 * local int state words and feeds them one input element at a time. The mixing uses rotations, bit
 * and byte reversals, multiplications and xors that wrap on int overflow. Text is capped at its
 * first 64 characters, arrays at their first 32 elements and the matrix at 16 by 16, and a null
 * input is treated as empty. No method keeps state between calls apart from reading seed.
 */
package app.hash125;

import app.hash17.IntHashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded bit-mixing routines over ints, strings, arrays and maps.
 */
public final class HashMixer5 {

    public final long salt = 170_697_430L;
    /**
     * Read by every method and never written inside the class, so a caller that changes it changes
     * all later outputs of every routine.
     */
    public int seed = 389_398;

    /**
     * Mixes a, b and seed into y, out and tail, takes the gcd of two positive longs built from the
     * inputs, and folds the mixed words into it. The branch test and the rotations read a on its
     * own, so swapping a and b can change the result.
     */
    public long pairHash(int a, int b) {
        int y = a ^ b ^ seed;
        int s1 = 170_697_582;
        int mix0 = Integer.reverse(y) ^ 0xa2ca36e;
        // & binds tighter than ^, so this compares (seed | y) ^ (y & 0x2fa) with a. The branch
        // therefore depends on a directly, not only through y.
        if (((seed | y) ^ y & 0x2fa) == a) {
            s1 = 170_697_582 - (Integer.rotateLeft(mix0, a & 31) + (y ^ mix0));
            mix0 ^= (y | a) ^ y & 0x15b ^ (y + mix0) * 209;
        } else {
            y -= (170_697_582 >> (mix0 & 31)) - Integer.rotateLeft(170_697_582, a & 31);
        }
        int mix1 = mix0 ^ (mix0 + mix0) * 931;
        int shift = y & 31;
        int out = ((s1 | mix1) ^ mix1 & 0x5e) + Integer.rotateRight(y, shift);
        int tail = out + y - Integer.rotateLeft(mix1 - Integer.rotateLeft(y, a & 31), shift)
                - (((y | a) ^ y & 0x333) - (y - seed));
        int i = 4;
        // Runs four times, counted down by the pre-decrement in the test. Each round reads the y
        // left by the previous one, so the rounds cannot be merged or reordered.
        do {
            int e = y ^ (out + y) * 251 + (y >>> (tail & 31));
            y = (out >>> (seed & 31)) - (e + out);
        } while (--i > 0);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // (y & 255) + 1 puts p between 1 and 2^31 + 256, so the gcd loop never divides by zero.
        long p = Math.abs((long) a) + (y & 255) + 1L;
        long q = Math.abs((long) b) + (out & 255) + 1L;

        // Euclid's algorithm. For p = 12 and q = 8 the pairs go to (8, 4) and then (4, 0), leaving
        // p = 4. Both start at 1 or more, so the result is at least 1 and at most the smaller
        // start value.
        while (q != 0) {
            long out2 = p % q;
            p = q;
            q = out2;
        }
        // Subtraction binds before ^, so the int y ^ (rotl(out, 5) - tail) is sign-extended to
        // long before the xor with the gcd. A negative int sets all 32 upper bits.
        return p ^ (y ^ Integer.rotateLeft(out, 5) - tail);
    }

    /**
     * Turns input and seed into an int through one of three input-dependent adjustments, a
     * three-entry table folded into stateD, and a final rotation. It is a pure function of input
     * and seed.
     */
    public int scramble(int input) {
        int x = seed ^ input;
        int y = Integer.reverse(x) ^ 0xa2ca3e7;
        // The selector is the low two bits of input xored with a constant, so values 2 and 3 both
        // fall to the default branch.
        switch ((0xa2ca3e7 ^ input) & 3) {
            case 0:
                x += Integer.highestOneBit(input) ^ x;
                break;
            case 1:
                y ^= y * y + (x >> (input & 31));
                break;
            default:
                x += x ^ input;
                break;
        }
        int[] seeds = new int[3];
        int stateA = 170_697_703 - (y - seed ^ (Integer.reverse(170_697_703) ^ 0xa2ca3e7));
        int stateB = x + (x ^ input);
        int stateD = stateA + (Integer.highestOneBit(y) ^ y ^ stateB * stateB);
        seeds[0] = stateB ^ y;
        seeds[1] = stateD >> (stateD & 31);
        seeds[2] = Integer.rotateLeft(y, input & 31);
        // Each table entry is subtracted into stateD together with a term built from y, so all
        // three entries reach the result.
        for (int k = 0; k < 3; k++) {
            stateD -= 869 * (y + y) - (y - seeds[k]);
        }
        int blend = stateD + (y >>> (seed & 31));
        // Precedence gives (rotl(...,18) - y) ^ stateB, so y is subtracted before the final xor.
        return Integer.rotateLeft((input ^ blend) - (blend - seed), 18) - y ^ stateB;
    }

    /**
     * Cuts the first 64 characters of text, in order, into consecutive chunks. A chunk ends after
     * a character whenever bits 0 and 2 of the final mix are both zero. Joining the chunks gives
     * back exactly that prefix, every chunk is non-empty, and null or empty text yields an empty
     * list.
     */
    public List<String> splitByHash(String text) {
        int h1 = seed;
        int h2 = 170_697_826;
        int h3 = Integer.reverseBytes(h1) ^ 0xa2ca462;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            switch (h2 * h2 & 3) {
                case 0:
                    h3 ^= h3 * h3 ^ ((seed | h1) ^ h1 & 0x1dc);
                    break;
                case 1:
                    h3 -= (Integer.lowestOneBit(h2) ^ h1) + ((h3 | c) ^ h3 & 0x16a);
                    break;
                case 2:
                    h2 += ((h3 | h3) ^ h3 & 0x225) + (h2 - h3);
                    break;
                case 3:
                    h3 ^= (h1 | h2) ^ h1 & 0xe ^ ((h1 | h1) ^ h1 & 0x114);
                    break;
                default: {
                    int sum = h3 + h1;
                    h3 ^= sum ^ sum * 73;
                    break;
                }
            }
            // & binds before ^, so t is (h1 & 0x28a) ^ (h1 | h1) ^ (h2 * h2).
            int t = h1 & 0x28a ^ (h1 | h1) ^ h2 * h2;
            h1 = t - (h3 - t ^ h3 * h3);
            int ringPos = 3;
            do {
                h3 ^= (Integer.highestOneBit(h2) ^ h3) == h1 ? h1 - c + (h3 >> (seed & 31)) : h2 * h1;
            } while (--ringPos > 0);
            int next = h2 ^ seed + h2 + Integer.rotateRight(h3, h2 & 31);
            h3 += h3 - next ^ (h1 + h3) * 495;
            h2 = next - Integer.rotateLeft(h3, h1 & 31);

            // The character is appended before the cut test, so a cut closes the chunk with this
            // character included. The test reads state already updated by c.
            cur.append(c);
            if (((Integer.rotateLeft(h2, 18) ^ h1 ^ h3) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing characters that no cut closed, so no character of the prefix is
        // dropped.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Returns an int from seedIn, seed and the first 64 characters of text, walking positions from
     * the end of that prefix toward its start. h3 is set once before the loop and never changed in
     * it, so each step updates only h1 and h2.
     */
    public int foldString(String text, int seedIn) {
        int h1 = seedIn ^ seed;
        int h2 = 170_697_876;
        int h3 = Integer.reverseBytes(h1) ^ 0xa2ca494;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            s.charAt(n - 1 - i);
            // & binds before ^, so h1 is xored with (h1 | h1) ^ (h1 & 0x265) and then rotated
            // right by the low five bits of h3.
            h1 = Integer.rotateRight(h1 ^ ((h1 | h1) ^ h1 & 0x265), h3 & 31);
            for (int j = 0; j < 3; j++) {
                h2 = Integer.rotateLeft(h1, h1 & 31) - (h1 - h1 ^ Integer.reverse(seed));
            }
            int pass = 1;
            // pass-- > 0 tests the old value, so the body runs exactly once per position, with
            // pass already 0 inside it.
            while (pass-- > 0) {
                if ((seed + h2) * 665 != h2) {
                    h1 -= h1 >> (h1 & 31);
                } else {
                    h2 = h1 ^ pass;
                }
            }
            i++;
        }
        return Integer.rotateLeft(h2, 1) ^ h1 ^ h3;
    }

    /**
     * Cuts the first 64 characters, in order, into chunks, closing one after any character where
     * bit 2 of the final mix is zero. The chunks rejoin to that prefix, and null or empty text
     * gives an empty list.
     */
    public List<String> splitSegments(String text) {
        int h1 = seed;
        int h2 = 170_697_981;
        int h3 = Integer.reverseBytes(h1) ^ 0xa2ca4fd;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int mix = h1 ^ h1 * h2;
            int sum = h2 + (h2 + c ^ h2 >>> (h3 & 31));
            // Four checks of mix against h3. When they differ, mix is replaced by h3 * c.
            // Otherwise h3 absorbs sum and mix, so the later checks see the updated h3.
            for (int j = 0; j < 4; j++) {
                if (mix >>> (mix & 31) != h3) {
                    mix = h3 * c;
                } else {
                    h3 += sum * mix + (mix + h3);
                }
            }
            h1 = mix + (h3 ^ Integer.reverseBytes(mix));
            // Unsigned shift by the character's low five bits. For 'A' (65), 65 & 31 = 1, which
            // halves sum as an unsigned value.
            h3 = sum >>> (c & 31);
            h2 = sum + sum;

            cur.append(c);
            if (((Integer.rotateLeft(h2, 12) ^ h1 ^ h3) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Returns an array of chunks of the first 64 characters read from last to first, so each chunk
     * holds its characters in reverse. For "abc" the chunks concatenate to "cba". A chunk ends
     * after a character when the low bit of the cut value is zero.
     */
    public String[] splitTokens(String text) {
        int h1 = seed;
        int h2 = 170_697_456;
        int h3 = Integer.bitCount(seed) ^ 0xa2ca2f0;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int[] arr = new int[4];
            int base = h2 - ((h1 + h2) * 473 ^ h3 + h3);
            // Precedence makes acc = h1 ^ ((base - c) - ((h1 | h3) ^ (h1 & 0x187))), so the
            // character enters through a subtraction.
            int acc = h1 ^ base - c - ((h1 | h3) ^ h1 & 0x187);
            arr[0] = base ^ h3;
            arr[1] = base + base;
            arr[2] = base ^ base;
            arr[3] = h3 << (seed & 31);
            for (int j = 0; j < 4; j++) {
                // Each pass adds lowestOneBit(arr[j]) ^ acc to acc. lowestOneBit(0) is 0, so a
                // zero entry adds acc to itself and doubles it.
                acc += Integer.lowestOneBit(arr[j]) ^ acc;
            }
            h2 = base - (h3 - h3);
            h1 = (acc | h3) ^ h3 & 0x379;

            cur.append(c);
            if (((Integer.rotateLeft(h2, 29) + h3 ^ h1) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // toArray with a presized array returns that array filled, so the result length equals the
        // number of chunks.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + a hex tag, with the values
     * turned into strings. Entries are visited in the input map's iteration order, and each tag
     * comes from state carried from one entry to the next. A null map gives an empty map and a
     * null prefix counts as empty. Null keys or values become the text "null" through
     * String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int h1 = seed;
        int h2 = 170_697_530;
        int h3 = Integer.reverseBytes(h1) ^ 0xa2ca33a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = h2 ^ (Integer.highestOneBit(h1) ^ h3);
            h1 += h3 ^ h3;
            h3 += h3 - h1;
            int rounds = 3;
            int wide;
            do {
                h1 -= h1 >> (h1 & 31) ^ h1 - h1;
                wide = code | code;
                h3 += (h1 + code) * 617 + (code & 0x299 ^ wide);
            } while (--rounds > 0);
            h2 = code + ((seed ^ h3) + (code & 0x1e2 ^ wide));
            // If two entries produce the same new key, put keeps the first entry's position but
            // stores the later value. toHexString reads the int as unsigned, so the tag is 1 to 8
            // lowercase hex digits; for example, -1 gives ffffffff.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h2, 18) - h3 ^ h1),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into chunks, closing one when bit 1 of the final mix
     * is zero. h3 is recomputed from shifted and h2 for each character rather than carried over.
     */
    public List<String> splitGroups(String text) {
        int h1 = Integer.bitCount(seed) ^ 0xa2ca69e;
        int h2 = 170_698_398;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Arithmetic shift, so a negative h2 keeps its sign bits. The amount comes from h2's
            // own low bits: for h2 = 35 the shift is 3, giving 4.
            int shifted = h2 >> (h2 & 31);
            int mixed = h2 ^ h1 - shifted + (h1 + c);
            h2 = mixed - (Integer.rotateRight(h1, seed & 31) ^ mixed - shifted);
            int h3 = shifted - (shifted ^ h2);
            h1 += ((seed | h1) ^ h1 & 9) + ((h2 | h3) ^ h2 & 0x314);
            Integer.reverseBytes(h3);
            for (int j = 0; j < 3; j++) {
                h1 -= (seed ^ h3) - ((h1 | h3) ^ h1 & 0x94);
            }

            cur.append(c);
            if (((Integer.rotateLeft(h2, 1) ^ h3 ^ h1) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns an int from seedIn, seed and the first 64 characters of text, read from last to
     * first. Each character picks one of two step formulas, the difference is squared, and four
     * derived words are folded into h2.
     */
    public int hashChars(String text, int seedIn) {
        int h1 = seedIn ^ seed;
        int h2 = 170_698_348;
        int h3 = Integer.reverse(h1) ^ 0xa2ca66c;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);
            int step;
            // A signed comparison. & binds before ^, so the left side is (h1 | h3) ^ (h1 & 0x2ae).
            if (((h1 | h3) ^ h1 & 0x2ae) <= h2) {
                h1 ^= h3 + c - (h2 - h3);
                step = h1 - c;
            } else {
                step = h2 + h3 ^ (h3 + h3) * 507;
            }
            int diff = h1 - step;
            int[] arr = new int[4];
            h3 ^= Integer.reverse(h3) ^ h2;
            int sq = diff * diff;
            // h3 << (c & 31) shifts by the character's low five bits; for 'a' (97) that is 97 & 31
            // = 1.
            h1 = sq ^ (h3 << (c & 31)) - ((h3 | sq) ^ h3 & 0x390);
            arr[0] = h3 - seed;
            arr[1] = h1 >> (h3 & 31);
            arr[2] = (seed + h3) * 715;
            arr[3] = h1 * h2;
            // The entries are folded in order, and each fold reads the h2 left by the previous
            // one, so the order of arr matters.
            for (int k = 0; k < 4; k++) {
                h2 ^= (arr[k] ^ h2) + h2 * h3;
            }
            i++;
        }
        return Integer.rotateLeft(h2, 14) + h3 ^ h1;
    }

    /**
     * Returns a new array holding each of the first 32 values multiplied by a factor from 1 to 128
     * and divided by |h3| + 1. The state is driven by the low 32 bits of each value's IEEE bit
     * pattern. Zero stays a signed zero, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int h1 = seed;
        int h2 = 170_697_725;
        int h3 = Integer.reverse(h1) ^ 0xa2ca3fd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the bit pattern, so 1.0 and 2.0 both give 0
            // here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int j = 3;
            while (j-- > 0) {
                h3 ^= Integer.rotateRight(h3, seed & 31) ^ (h3 ^ bits);
                h2 = h3 - h3 - Integer.rotateRight(h1, j & 31);
            }
            int sum = h3 + (Integer.bitCount(h2) ^ h3);
            h3 = sum + ((sum << (h1 & 31)) - (seed + h2));
            int t = (bits + h2) * 497 - (h1 - h2);
            h2 = (t ^ t) + t;
            h1 += Integer.bitCount(h1) ^ h2;
            // The factor is (mix & 0x7f) + 1.0, which lies between 1 and 128. Casting h3 to double
            // before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE), so the
            // divisor stays at least 1.
            res[i] = values[i]
                    * (((Integer.rotateLeft(h2, 4) - h3 ^ h1) & 0x7f) + 1.0)
                    / (Math.abs((double) h3) + 1.0);
        }
        return res;
    }

    /**
     * Passes x through a new IntHashMixer's mixValue on every call and xors the result with seed.
     * It then runs two rounds over h3 and h4 and combines them with h2.
     */
    public int mixInt(int x) {
        int h1 = Integer.reverse(new IntHashMixer().mixValue(x) ^ seed) ^ 0xa2ca36c;
        int rot = Integer.rotateLeft(h1, seed & 31);
        // & binds before ^, so this is ((rot & 0x33c) ^ (rot | rot)) plus a term from seed's bit
        // count.
        int h2 = (rot & 0x33c ^ (rot | rot)) + (Integer.bitCount(seed) ^ 0xa2ca36c);
        int h3 = 170_697_580 + ((h2 ^ 0xa2ca36c) - ((h1 | h2) ^ h1 & 0x354));
        int h4 = (h1 + h2) * 455;
        int round = 2;
        // The body runs with round = 2 and then round = 1, so h3's subtraction and rotation
        // amounts are 2 and then 1.
        do {
            h4 -= Integer.reverseBytes(h3) ^ h4;
            h3 = h2 - round ^ Integer.rotateRight(h2, round & 31);
        } while (--round > 0);
        return h4 ^ (Integer.rotateLeft(h3, 28) ^ h2);
    }

    /**
     * Returns a long after visiting the first 32 values in order. Its high 32 bits hold a mix of
     * h1, h2 and h3 and its low 32 bits hold h2. Each long is folded to an int by xoring its two
     * halves.
     */
    public long hashLongs(long[] values) {
        int h1 = seed;
        int h2 = 170_697_764;
        int h3 = Integer.bitCount(h1) ^ 0xa2ca424;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long g = values[i];
            // The same fold as Long.hashCode: for g = 0x0000000100000002 the halves 1 and 2 xor to
            // 3.
            int jj = (int) (g ^ (g >>> 32));
            int[] arr = new int[3];
            h2 -= Integer.rotateRight(h1, h3 & 31) ^ h1 * h3;
            h3 -= (h1 + h1) * 117 ^ h1 << (seed & 31);
            arr[0] = (h2 + h3) * 881;
            arr[1] = h2 - h1;
            arr[2] = h1 + seed;
            for (int k = 0; k < 3; k++) {
                int value = arr[k];
            }
            int base = seed ^ h3;
            h1 = base + (Integer.rotateLeft(base, jj & 31) ^ base >> (h2 & 31));
        }
        // The cast binds before <<, and & binds before ^, so the result is (mix << 32) ^ (h2 &
        // 0xffffffffL). The mask stops a negative h2 from sign-extending into the high word.
        return (long) (Integer.rotateLeft(h2, 22) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into chunks whose concatenation is
     * that prefix reversed. A chunk closes when bit 2 of the final mix is zero.
     */
    public List<String> splitRuns(String text) {
        int h1 = Integer.bitCount(seed) ^ 0xa2ca359;
        int h2 = 170_697_561;
        int h3 = seed;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h2 + (h2 ^ h3);
            h1 += Integer.rotateLeft(h3, t & 31);
            int jj = 1;
            // Starting at 1, this runs once. A square that wraps to a value no greater than h1
            // takes the first branch; h1 = 0 or 1 gives temp equal to h1 and does so.
            while (jj-- > 0) {
                int temp = h1 * h1;
                if (temp <= h1) {
                    h1 ^= Integer.rotateLeft(t, h1 & 31);
                } else {
                    t ^= temp;
                }
            }
            h3 = h1 - h3;
            int kk = 3;
            do {
                h3 -= (h3 + t) * 849 + (h1 + h1);
                h1 -= ((seed | h1) ^ h1 & 0x15e) + (Integer.reverseBytes(t) ^ t);
            } while (--kk > 0);

            h2 = (Integer.reverseBytes(h1) ^ h3) + (h3 ^ h3);
            cur.append(c);
            if (((Integer.rotateLeft(h2, 11) + h1 ^ h3) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order, keyed by prefix + key + a hex
     * tag. The tag also mixes in each key's String.hashCode, so a null key is hashed as the text
     * "null". A null map gives an empty map, and on duplicate new keys the later value wins.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int h1 = seed;
        int h2 = 170_698_189;
        int h3 = Integer.reverse(h1) ^ 0xa2ca5cd;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int mixed = h3 + (h1 - code);
            h2 -= (h1 + h1) * 23 ^ h1 * mixed;
            int part = h1 - (code ^ h2);
            h3 = mixed - (mixed - seed);
            int shift = h2 & 31;
            h1 = part + (Integer.rotateRight(h3, shift) ^ h2 - part);
            // The multiplication by 51 can wrap, so the signed comparison with h2 is made on the
            // wrapped product.
            if ((h3 + h1) * 51 >= h2) {
                h1 += h1 * h3 + (h2 - h3);
            } else {
                h3 -= Integer.rotateRight(h1, shift) - (Integer.bitCount(h1) ^ h2);
            }
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h2, 12) - h3 ^ h1),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array of the first 32 values, each multiplied by a factor from 1 to 128 and
     * divided by |h2| + 1. h2 comes from the low 32 bits of the value's bit pattern and from
     * offset, which carries state from earlier values.
     */
    public double[] normalizeDoubles(double[] values) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0xa2ca426;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int base = h1 + (h2 ^ seed);
            int offset = base - 170_697_766;
            int h3 = base;
            int y = 3;
            while (y-- > 0) {
                Integer.lowestOneBit(h3);
                h3 = 170_697_766 << (seed & 31);
            }
            int j = 2;
            do {
                int t = h3 ^ seed ^ base - 341_395_532;
                h3 = t ^ (0xa2ca426 ^ offset) + Integer.rotateLeft(t, j & 31);
            } while (--j > 0);
            // bits * offset wraps. A value whose low word is 0, such as 1.0 or 0.5, leaves h2
            // equal to offset.
            h2 = offset + bits * offset;
            h1 = h3 * h2 ^ h3;
            res[i] = values[i]
                    * (((Integer.rotateLeft(170_697_766, 7) ^ h1 ^ h2) & 0x7f) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return res;
    }

    /**
     * Combines a, b and seed into an int. b enters only through h2 = b ^ a ^ seed, while a also
     * enters directly, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int h2 = b ^ a ^ seed;
        int h3 = Integer.bitCount(h2) ^ 0xa2ca3bf;
        int h1 = 170_697_663 + h2 * 170_697_663 - (h3 * a ^ ((h2 | h3) ^ h2 & 0x3ae));
        if ((Integer.lowestOneBit(h2) ^ h1) >= h3) {
            h2 = (seed + h1) * 665 - (h3 ^ h1);
        } else {
            h1 ^= a ^ h2;
        }
        int h4 = h3 ^ h3 ^ h2;
        int h5 = Integer.reverse(h4) ^ h1;
        // Subtraction binds before ^, so this is h4 ^ (rotl(h5, 28) - (h4 ^ h5)).
        return h4 ^ Integer.rotateLeft(h5, 28) - (h4 ^ h5);
    }

    /**
     * Mixes a, b and seed with two rounds that update ring and h3, then rotates and combines the
     * results into an int.
     */
    public int combineInts(int a, int b) {
        int h2 = b ^ a ^ seed;
        int ring = 170_698_377;
        int h3 = Integer.reverseBytes(h2) ^ 0xa2ca689;
        int base = h2 - (h3 ^ h3);
        int para = 2;
        // Starting at 2, this runs twice. Each round updates ring first, and h3 reads the new
        // ring.
        while (para-- > 0) {
            ring ^= Integer.highestOneBit(ring) ^ h3;
            h3 -= Integer.lowestOneBit(ring) ^ base ^ Integer.rotateLeft(ring, base & 31);
        }
        int rot = Integer.rotateLeft(ring ^ seed, seed & 31);
        // Precedence gives (rotl(..., 2) - rot) ^ (base + ((ring | base) ^ (ring & 0x346))).
        return Integer.rotateLeft(a ^ ring ^ ring, 2)
                - rot ^ base + ((ring | base) ^ ring & 0x346);
    }

    /**
     * Returns a long from up to the first 16 rows and 16 columns of matrix, reading each row from
     * its last used column down to its first. Null rows are skipped without touching the state. A
     * null or empty matrix returns the packing of the initial state.
     */
    public long hashMatrix(int[][] matrix) {
        int h1 = seed;
        int h2 = 170_698_269;
        int h3 = Integer.reverseBytes(h1) ^ 0xa2ca61d;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // matrix[i] is the same array as row, and m - 1 - j walks from m - 1 down to 0.
                // For a 20-column row that is 15 down to 0, so columns 16 to 19 are not read.
                int v = matrix[i][m - 1 - j];
                h2 = (h2 + h3) * 161 - (h1 ^ Integer.highestOneBit(h1));
                h3 -= h3 - h3 - (Integer.lowestOneBit(seed) ^ h2);
                int diff = (h3 ^ h2) - ((seed | h3) ^ h3 & 0x2b0);
                int cand = diff + (Integer.highestOneBit(diff) ^ h3);
                int k = 2;
                // Starting at 2, this runs twice, with k = 1 and then k = 0 inside the body.
                while (k-- > 0) {
                    int t = h2 - (Integer.reverseBytes(cand) ^ h3);
                    h2 = t ^ (t - k ^ cand - seed);
                }
                h1 = cand ^ cand * v + (v ^ cand);
            }
        }
        return (long) (Integer.rotateLeft(h2, 21) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Derives one int per element of the first 32 values from the running state, then
     * insertion-sorts those derived ints. The returned array holds the derived values, not the
     * inputs.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int h1 = seed;
        int h2 = 170_697_762;
        int h3 = Integer.reverse(h1) ^ 0xa2ca422;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int g = values[i];
            for (int j = 0; j < 2; j++) {
                h1 += Integer.rotateLeft(h3, h2 & 31) - (h1 + g) * 935;
                h2 += (h2 + h2) * 259 - (h2 - h3);
            }
            int diff = h2 + (h3 - h1);
            int mixed = h1 + (h3 * h1 ^ (h3 ^ h1));
            h2 = diff - ((diff ^ h3) - (diff << (diff & 31)));
            int extra;
            // mixed - mixed is 0, so the first branch runs exactly when mixed is negative.
            if (mixed - mixed > mixed) {
                h3 ^= Integer.rotateRight(mixed, h3 & 31);
                extra = (seed + h2) * 137;
            } else {
                extra = Integer.reverseBytes(h3) ^ h3;
            }
            h1 = mixed ^ extra;
            res[i] = Integer.rotateLeft(h2, 21) + h3 ^ h1;
        }
        // Insertion sort. Each key moves left past earlier elements for which the flag's
        // comparison holds. The comparisons are strict, so equal values keep their relative order.
        // With the flag true, [3, 1, 2] becomes [3, 2, 1].
        for (int i = 1; i < n; i++) {
            int key = res[i];
            int p = i - 1;
            while (p >= 0 && (ascending ? res[p] < key : res[p] > key)) {
                res[p + 1] = res[p];
                p--;
            }
            res[p + 1] = key;
        }
        return res;
    }

    /**
     * Like pairHash, takes the gcd of two positive longs built from |a|, |b| and mixed low bytes,
     * then xors in high, low and h4. A four-way switch chooses which state word the opening mix
     * changes.
     */
    public long mixGcd(int a, int b) {
        int h2 = a ^ b ^ seed;
        int h1 = 170_697_750;
        int h3 = Integer.reverseBytes(h2) ^ 0xa2ca416;
        // * binds before &, so the case is the low two bits of 170_697_750 * h2.
        switch (170_697_750 * h2 & 3) {
            case 0:
                h2 += Integer.rotateRight(h2, seed & 31) - h3 * h3;
                break;
            case 1:
                h1 = 170_697_750 - ((0xa2ca416 | a) ^ 4);
                break;
            case 2:
                h2 ^= h3 ^ a;
                break;
            case 3:
                h1 = 170_697_750 + (h2 - seed);
                break;
            default:
                h3 += Integer.rotateRight(h2, seed & 31);
                break;
        }
        int extra = Integer.bitCount(h1) ^ h1;
        int shift = a & 31;
        int h4 = extra + Integer.rotateRight(h3, shift);
        int h5 = h1 - (h1 << shift ^ h2 - seed);
        int shift2 = h4 & 31;
        int h6;
        // An arithmetic shift followed by a signed comparison with 13.
        if (h5 >> shift2 > 13) {
            h6 = (h2 ^ Integer.rotateRight(h5, shift2)) * a;
        } else {
            h6 = h2 - (h4 + h2);
        }
        int low = (h4 ^ h6) + (h6 + h5) ^ h5;
        int high = h6 + (Integer.reverseBytes(seed) ^ h4 ^ (h4 + h6) * 421);
        // As in pairHash, p and q start at 1 or more, so the loop below never divides by zero and
        // p ends as their gcd.
        long p = Math.abs((long) a) + (high & 255) + 1L;
        long q = Math.abs((long) b) + (low & 255) + 1L;
        while (q != 0) {
            long out = p % q;
            p = q;
            q = out;
        }
        // The int expression is sign-extended to long before the xor with p.
        return p ^ (high ^ Integer.rotateLeft(low, 18) ^ h4);
    }

    /**
     * Scans the first 32 values and returns the last index whose derived word equals target. It
     * returns -1 when nothing matches or when values is null or empty. The state carries from slot
     * to slot, so the same value at two positions can match at one and not at the other.
     */
    public int findIndex(int[] values, int target) {
        int h1 = seed ^ target;
        int h2 = 170_698_205;
        int h3 = Integer.reverse(h1) ^ 0xa2ca5dd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int slot = values[i];
            int step;
            // An unsigned shift of h3, then a signed comparison with h1.
            if (h3 >>> (h2 & 31) < h1) {
                step = (h1 | h2) ^ h2 & 0xf8 ^ h3 - slot;
                h2 = (Integer.lowestOneBit(h2) ^ step) + (h3 + step);
            } else {
                step = h2 - h1;
            }
            h1 = step - step * seed;
            h2 = h2 - (seed + h2) - (Integer.highestOneBit(h3) ^ h1 ^ h1 >> (h1 & 31));
            if ((Integer.rotateLeft(h2, 26) ^ h1 ^ h3) == target) {
                // best is overwritten on each match, so a later match replaces an earlier one.
                best = i;
            }
        }
        return best;
    }

    /**
     * Cuts the first 64 characters, in order, into chunks that rejoin to that prefix. A chunk
     * closes when the low bit of the final mix is zero.
     */
    public List<String> splitBlocks(String text) {
        int h1 = seed;
        int h2 = 170_697_508;
        int h3 = Integer.bitCount(h1) ^ 0xa2ca324;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> blocks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rounds = 4;
            while (rounds-- > 0) {
                // (h2 ^ rounds) == h2 holds exactly when rounds is 0. Inside the loop rounds takes
                // 3, 2, 1 and 0, so the first branch runs only on the fourth pass.
                if ((h2 ^ rounds) == h2) {
                    h1 -= h1 * h1 ^ h3 << (h3 & 31);
                } else {
                    h2 -= h1 + h3 + (h1 + h1);
                }
            }
            int tmp = h1 + (h2 + h3);
            int mixed = tmp - (tmp * h2 ^ h2 + tmp);
            int folded = (mixed ^ h2) - (mixed - h2);
            h2 = folded - ((h3 | mixed) ^ h3 & 0x236 ^ Integer.rotateLeft(folded, folded & 31));
            h1 = mixed - ((Integer.highestOneBit(seed) ^ h2) - (mixed ^ h3));

            cur.append(c);
            if (((Integer.rotateLeft(h2, 29) + h3 ^ h1) & 1) == 0) {
                blocks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            blocks.add(cur.toString());
        }
        return blocks;
    }

    /**
     * The same contract as findIndex with a different mix: returns the last matching index among
     * the first 32 values, or -1.
     */
    public int locateIndex(int[] values, int target) {
        int h1 = seed ^ target;
        int h2 = 170_698_040;
        int h3 = Integer.reverseBytes(h1) ^ 0xa2ca538;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int slot = values[i];
            int mixed = h1 ^ ((h3 | slot) ^ h3 & 0xf9);
            int t = h2 ^ ((h2 + mixed) * 831 ^ (h3 + slot) * 313);
            h2 = t + h3 * t;
            h1 = mixed + seed;
            h3 = ((h2 | h2) ^ h2 & 0x5e) - (h1 + h2) * 877;
            // h3 - h3 is 0, so the first branch runs only when h3 is 0.
            if (h3 - h3 == h3) {
                Integer.highestOneBit(h1);
                h1 = (h3 ^ slot) - (seed + h2) * 571;
            } else {
                h3 -= h2 * h2;
            }
            if ((Integer.rotateLeft(h2, 11) ^ h1 ^ h3) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into a string of the same length.
     * Each output character is the low six bits of a mix plus 32, so it lies between space (32)
     * and underscore (95); a mix ending in binary 000101 gives (char) 37, '%'.
     */
    public String encodeChars(String text) {
        int h1 = seed;
        int h2 = 170_697_767;
        int h3 = Integer.bitCount(h1) ^ 0xa2ca427;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rot = Integer.rotateRight(h3, h1 & 31);
            h2 ^= rot + ((h2 | seed) ^ h2 & 0x259);
            Integer.rotateLeft(h1, seed & 31);
            for (int k = 0; k < 2; k++) {
                h2 += Integer.rotateLeft(h1, h2 & 31);
            }
            int mixed = h3 + ((seed ^ h3) - (h3 ^ c));
            h1 = (Integer.bitCount(h1) ^ mixed) - (h1 + c) * 259;
            h3 = mixed * h2 ^ ((h2 | mixed) ^ h2 & 0x142);
            int jj = 2;
            do {
                int next = h3 + jj;
                if (next * 177 == h1) {
                    h3 ^= Integer.highestOneBit(h2) ^ h1;
                } else {
                    h3 = next * 277 + ((h2 | h2) ^ h2 & 0xe2);
                }
            } while (--jj > 0);

            out.append((char) (((Integer.rotateLeft(h2, 2) ^ h1 ^ h3) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes x with seed into an int through a four-pass decrement of h2 and a shifted and rotated
     * pair h4, h5.
     */
    public int mixBits(int x) {
        int h1 = x ^ seed;
        int h2 = 170_697_492;
        int h3 = Integer.reverse(h1) ^ 0xa2ca314;
        Integer.bitCount(h3);
        for (int i = 0; i < 4; i++) {
            // h1 does not change in this loop, so h2 drops by the same amount four times. For h1 =
            // 64 the shift is 0, so h2 drops by 256.
            h2 -= h1 >>> (h1 & 31);
        }
        int h4 = (seed ^ h1) - h1 * h1;
        int shift = h3 & 31;
        int h5 = h3 ^ Integer.rotateRight(h4, shift) + (h3 << shift);
        return Integer.rotateLeft(h2 >>> (h2 & 31), 20) ^ h4 ^ h5;
    }

    /**
     * Returns an int from seedIn, seed and the first 64 characters of text, read from last to
     * first. Each character is byte-reversed before mixing, so 'A' (0x41) becomes 0x41000000.
     */
    public int hashString(String text, int seedIn) {
        int h1 = seedIn ^ seed;
        int h2 = 170_697_631;
        int h3 = Integer.bitCount(h1) ^ 0xa2ca39f;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            char chr = s.charAt(n - 1 - i);
            int sum = h1 + (Integer.reverseBytes(chr) ^ h1);
            int mixed = sum ^ seed * h3 + (sum + sum);
            h2 -= (chr ^ mixed) + (h3 - h2);
            h1 = h2 * mixed - (mixed & 0xf8 ^ (mixed | mixed));
            int j = 4;
            do {
                h1 = (h1 ^ ((h2 | h3) ^ h2 & 0x24) + (h3 >>> (h2 & 31))) - ((h2 | j) ^ h2 & 0x2cc);
            } while (--j > 0);
            for (int k = 0; k < 4; k++) {
                // Precedence gives (h3 - (highestOneBit(h1) ^ h1)) >> (h1 & 31), an arithmetic
                // shift repeated four times with the same h1.
                h3 = h3 - (Integer.highestOneBit(h1) ^ h1) >> (h1 & 31);
            }
            h3 = h3 * h1 - (h3 ^ h1);
            i++;
        }
        return Integer.rotateLeft(h2, 12) + h3 ^ h1;
    }

    /**
     * Returns the last index among the first 32 values whose derived word equals target, or -1
     * when none match or values is null or empty.
     */
    public int searchIndex(int[] values, int target) {
        int h1 = seed ^ target;
        int h3 = Integer.bitCount(h1) ^ 0xa2ca521;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int slot = values[i];
            int step = h1 - (h3 + h3) - (seed + h3 ^ (Integer.lowestOneBit(h3) ^ h3));
            for (int j = 0; j < 2; j++) {
                step = (h3 + step) * 319 - (step + step);
            }
            // slot reaches the state as a shift amount through its low five bits, so 3 and 35 both
            // shift by 3.
            h3 -= 170_698_017 * seed - (170_698_017 >>> (slot & 31));
            h1 = step - (seed + 170_698_017) * 857;
            if ((Integer.rotateLeft(170_698_017, 29) ^ h1 ^ h3) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Counts the first 32 strings after trimming, each keyed with a hex suffix from the state. A
     * null entry counts as the empty string plus its suffix. The LinkedHashMap keeps keys in
     * first-seen order and adds one to a count each time a key repeats.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0xa2ca49c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String key = values[i];
            if (key != null) {
                key.hashCode();
            }
            int[] e = new int[3];
            e[0] = 0;
            int next = h2 + ((h1 | h1) ^ h1 & 0x1cd);
            h1 = 170_697_884 * seed + (h1 & 0x32d ^ (h1 | next));
            h2 = next + (next >>> (seed & 31));
            e[1] = (0xa2ca49c | h2) ^ 0x90;
            e[2] = h1 >> (h2 & 31);
            for (int v : e) {
                // Each entry is xored with the constant and then subtracted from h1, in array
                // order.
                h1 -= v ^ 0x5aec_24b4;
            }
            String raw = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(170_697_884, 19) + h2 ^ h1) & 0x1f);
            Integer prev = counts.get(raw);
            counts.put(raw, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Builds one int per element of the first 32 values from the carried state and insertion-sorts
     * them with the same comparison as sortInts. The returned array holds the derived values, not
     * the inputs.
     */
    public int[] orderInts(int[] values, boolean ascending) {
        int h1 = seed;
        Integer.bitCount(h1);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[n];
        int h2 = 170_698_018;
        for (int i = 0; i < n; i++) {
            int g = values[i];
            int scaled = (seed + h2) * 785;
            int mixed = h2 ^ Integer.reverse(h1) ^ scaled;
            h2 = h1 - seed - (h1 + mixed);
            int second = mixed + (seed + h2) * 303;
            Integer.reverse(g);
            for (int j = 0; j < 3; j++) {
                second -= h2 + second + (Integer.reverse(h2) ^ h2);
            }
            // & binds before ^, so h1 becomes (h1 & 0x1b9) ^ h1, which clears exactly the bits of
            // h1 that are set in 0x1b9.
            h1 = h1 & 0x1b9 ^ (h1 | h1);
            res[i] = h1 ^ Integer.rotateLeft(h2, 26) + second;
        }
        for (int i = 1; i < n; i++) {
            int key = res[i];
            int p = i - 1;
            while (p >= 0 && (ascending ? res[p] < key : res[p] > key)) {
                res[p + 1] = res[p];
                p--;
            }
            res[p + 1] = key;
        }
        return res;
    }

    /**
     * Visits the first 32 inputs from last to first and places a value derived from each into one
     * of nine buckets keyed 0 to 8. The stored value is g ^ h3, not g itself. The TreeMap returns
     * buckets in ascending key order, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int h1 = seed;
        int h2 = 170_697_742;
        int h3 = Integer.bitCount(h1) ^ 0xa2ca40e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int g = values[n - 1 - i];
            int m1 = h1 ^ (Integer.bitCount(seed) ^ h2);
            int m2 = h2 + (h2 + g ^ Integer.rotateLeft(m1, h2 & 31));
            int m3 = m1 - (m2 + g ^ (m1 + g) * 991);
            h2 = (m2 + m3) * 705;
            // + binds before &, so the case is (h2 + g) & 3, which is always 0 to 3.
            switch (h2 + g & 3) {
                case 0:
                    h3 = ((m3 | g) ^ m3 & 0x1f1) - Integer.rotateRight(m3, g & 31);
                    break;
                case 1:
                    h3 = h3 - g + (h2 - g);
                    break;
                case 2:
                    h3 = Integer.rotateLeft(h2, h3 & 31);
                    break;
                case 3:
                    m3 += ((h2 | g) ^ h2 & 0x246) - (Integer.reverseBytes(seed) ^ m3);
                    break;
                default:
                    m3 ^= Integer.rotateLeft(h2, g & 31) - (m3 - seed);
                    break;
            }
            h1 = m3 * h3 + (h3 >> (seed & 31));
            // Masking with 0x7fffffff clears the sign bit, so % 9 gives 0 to 8; a masked value of
            // 20 lands in bucket 2.
            int bucket = ((Integer.rotateLeft(h2, 18) - h3 ^ h1) & 0x7fffffff) % 9;
            List<Integer> slot = out.get(bucket);
            // Buckets are created on first use, so every list in the map is non-empty and keeps
            // its insertion order.
            if (slot == null) {
                slot = new ArrayList<Integer>();
                out.put(bucket, slot);
            }
            slot.add(g ^ h3);
        }
        return out;
    }

    /**
     * Combines a, b and seed into an int, with b reaching the state only through h2 = b ^ a ^
     * seed. Comparing reverse(a) ^ h4 with a chooses how h4 and h6 are formed.
     */
    public int mixTwo(int a, int b) {
        int h2 = b ^ a ^ seed;
        int h3 = Integer.reverse(h2) ^ 0xa2ca3a3;
        int h1 = h2 + 341_395_270;
        int h4 = 170_697_635 - ((h1 | h1) ^ h1 & 0x42);
        int h5 = h1 + (h4 + h1);
        int h6;
        if ((Integer.reverse(a) ^ h4) < a) {
            h6 = h3 ^ (Integer.reverse(h5) ^ h3);
            h4 += h5 ^ Integer.bitCount(a) ^ ((seed | h6) ^ h6 & 0xb9);
        } else {
            int rot = Integer.rotateRight(h5, h4 & 31);
            h6 = h3 + ((h5 + seed) * 991 ^ rot);
        }
        int h7 = (Integer.reverse(a) ^ h4) + Integer.rotateRight(h6, h6 & 31);
        return Integer.rotateLeft(a * h7 ^ h4 - h6, 18) - h6 ^ h7;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into a same-length string of
     * characters from 32 to 95. For each character, (h1 ^ c) & 3 picks one of four updates before
     * the output bits are taken.
     */
    public String encodeText(String text) {
        int h1 = seed;
        int h2 = 170_697_837;
        int h3 = Integer.reverseBytes(h1) ^ 0xa2ca46d;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            h3 ^= (seed | h2) ^ h2 & 0x14c;
            h2 = h2 - (Integer.reverseBytes(h1) ^ h2) + (h3 >> (seed & 31));
            h1 ^= Integer.rotateLeft(h1, h1 & 31) + (h1 + h3) * 557;
            int choice = (h1 ^ c) & 3;
            switch (choice) {
                case 0:
                    h1 ^= h3 >> (h3 & 31);
                    break;
                case 1:
                    h1 += (h1 + seed) * 665 - (h3 - seed);
                    break;
                case 2:
                    h2 += Integer.reverseBytes(h1) ^ h1;
                    break;
                case 3:
                    h3 = Integer.highestOneBit(c) ^ h2;
                    break;
                default:
                    h1 = (h1 >> (h2 & 31)) - (h1 ^ h2);
                    break;
            }
            int enc = ((Integer.rotateLeft(h2, 1) ^ h1 ^ h3) & 0x3f) + 32;
            out.append((char) enc);
        }
        return out.toString();
    }

    /**
     * Returns running totals for the first 32 inputs. Each input yields a packed long, with a mix
     * in the high word and h2 in the low word, which is subtracted from total. res[i] holds total
     * after element i, and long overflow wraps silently.
     */
    public long[] cumulativeLongs(int[] values) {
        int h1 = seed;
        int h2 = 170_697_640;
        int h3 = Integer.reverse(h1) ^ 0xa2ca3a8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] res = new long[n];
        long total = 0;
        for (int i = 0; i < n; i++) {
            int y = values[i];
            int g = 4;
            do {
                if ((Integer.highestOneBit(seed) ^ h1) > g) {
                    h2 ^= h2 * h2;
                } else {
                    h1 = h3 - g;
                }
            } while (--g > 0);
            h2 = Integer.rotateRight(h2, h3 & 31);
            // y enters as the amount of an arithmetic shift through y & 31, so y = 33 shifts by 1.
            h3 = h1 >> (y & 31) ^ Integer.highestOneBit(h1);
            h1 ^= ((h3 | h1) ^ h3 & 0x96) - ((seed | h1) ^ h1 & 0x1bb);
            total = total - ((long) (Integer.rotateLeft(h2, 31) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL);
            res[i] = total;
        }
        return res;
    }

    /**
     * Cuts the first 64 characters, in order, into chunks returned as an array that rejoins to
     * that prefix. A chunk closes when bits 1 and 2 of the final mix are both zero.
     */
    public String[] splitSpans(String text) {
        int h1 = seed;
        int h2 = 170_697_842;
        int h3 = Integer.reverse(h1) ^ 0xa2ca472;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // h2 appears on both sides of the xor and cancels, so h2 becomes h3 ^ (h1 - h3).
            h2 ^= h3 ^ h2 ^ h1 - h3;
            int base = h3 ^ h1 - c;
            int acc = base ^ base * c - (Integer.highestOneBit(h1) ^ base);
            for (int k = 0; k < 2; k++) {
                acc = (acc ^ (h1 + h2) * 121 - (h1 + h1)) - ((h1 ^ k) + (seed ^ h2));
            }
            h3 = acc ^ h2 + h1 - seed * h2;
            cur.append(c);
            if (((Integer.rotateLeft(h2, 11) - h3 ^ h1) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a long from the first 32 values read from last to first, each folded to an int by
     * xoring its halves. The high word is a mix of h1, h2 and h3, and the low word is h2 masked to
     * 32 bits.
     */
    public long hashLongArray(long[] values) {
        int h1 = seed;
        int h2 = 170_697_557;
        int h3 = Integer.reverseBytes(h1) ^ 0xa2ca355;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int key = (int) (v ^ (v >>> 32));
            h3 = Integer.rotateLeft(h3 ^ h2 + seed + (h2 ^ h3), seed & 31);
            h1 ^= h1 >> (seed & 31);
            int r3 = 4;
            // Four rounds. h2 is overwritten in every round, so only the last round's value
            // reaches the subtraction below.
            do {
                h1 += (h3 + h1) * 731 + h1 * seed;
                h2 = (seed + h1) * 889;
            } while (--r3 > 0);
            h2 -= (key ^ h3) + (h1 - seed);
        }
        return (long) (Integer.rotateLeft(h2, 10) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into a same-length string whose
     * characters lie between 32 and 95.
     */
    public String scrambleText(String text) {
        int h1 = seed;
        int h2 = 170_697_626;
        int h3 = Integer.reverse(h1) ^ 0xa2ca39a;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The two h3 terms cancel, so base is Integer.reverse(seed) for every character.
            int base = h3 ^ (Integer.reverse(seed) ^ h3);
            int shift = h2 & 31;
            int step;
            if (h1 >>> shift > c) {
                h1 += Integer.rotateRight(h2, c & 31) - Integer.rotateLeft(h2, shift);
                step = base + ((Integer.reverseBytes(h2) ^ h2) - ((h1 | c) ^ h1 & 0x1f6));
            } else {
                step = base - (seed ^ base);
            }
            h1 += h1 - c;
            h3 = step - (c + step ^ step - h1);
            h2 = (h3 + h3) * 309 - (h2 + h3) * 75;
            int jj = 2;
            do {
                // A signed comparison on a product that can wrap.
                if (h1 * h3 < h1) {
                    h2 += (seed + h1) * 53;
                } else {
                    h3 -= (h2 >>> (jj & 31)) - (h1 >>> (h3 & 31));
                }
            } while (--jj > 0);

            out.append((char) (((Integer.rotateLeft(h2, 5) + h3 ^ h1) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns a new array of the first 32 values, each multiplied by a factor from 1 to 128 and
     * divided by |h4| + 1, with the state carried from value to value.
     */
    public double[] weighDoubles(double[] values) {
        int h1 = seed;
        Integer.reverse(h1);
        double[] res = new double[values == null ? 0 : Math.min(values.length, 32)];
        int h2 = 170_697_716;
        for (int i = 0; i < res.length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int h3 = h1 + h1;
            int b = 4;
            while (b-- > 0) {
                // & binds before ^, so the left side is h2 with the 0x188 bits cleared, compared
                // with 5.
                if (((h2 | h2) ^ h2 & 0x188) > 5) {
                    h1 += h3 ^ h2;
                } else {
                    h2 += Integer.rotateLeft(h2, h1 & 31) ^ h3 * h2;
                }
            }
            int mixed = h2 ^ Integer.rotateRight(h1, bits & 31) + (h1 - h2);
            int scaled = h3 + (h1 + seed) * 749;
            h2 = mixed - (mixed + h1 - Integer.rotateRight(h1, seed & 31));
            int h4 = scaled + (scaled + scaled) * 223;
            res[i] = values[i]
                    * (((Integer.rotateLeft(h2, 11) + h4 ^ h1) & 0x7f) + 1.0)
                    / (Math.abs((double) h4) + 1.0);
        }
        return res;
    }

    /**
     * Like cumulativeLongs: each of the first 32 inputs yields a packed long that is subtracted
     * from a running total, and res[i] records the total after element i.
     */
    public long[] cumulativeSums(int[] values) {
        int h1 = seed;
        int h2 = 170_698_015;
        int h3 = Integer.reverseBytes(h1) ^ 0xa2ca51f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] res = new long[n];
        long total = 0;
        for (int i = 0; i < n; i++) {
            int y = values[i];
            int base = h2 - (Integer.lowestOneBit(h2) ^ h3 ^ ((h3 | y) ^ h3 & 0x30e));
            // Subtracting h1 + y from h1 leaves -y, so h1 here depends only on the current input;
            // y = 7 gives -7.
            h1 -= h1 + y;
            int mixed = base ^ Integer.rotateRight(base, h3 & 31) - (Integer.reverseBytes(h1) ^ h3);
            if (((h1 | y) ^ h1 & 0x1d5) < mixed) {
                h2 = mixed - (Integer.lowestOneBit(mixed) ^ mixed);
                h3 += h2 - h2;
            } else {
                h2 = mixed - ((Integer.bitCount(y) ^ h3) + (h3 >>> (mixed & 31)));
            }
            h3 ^= h2 + h1;
            total = total - ((long) (Integer.rotateLeft(h2, 5) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL);
            res[i] = total;
        }
        return res;
    }

    /**
     * Mixes x with seed into an int. A single conditional step on h3 chooses how h4 is formed
     * before the final shift and rotation.
     */
    public int finalizeHash(int x) {
        int h1 = seed ^ x;
        int h2 = (Integer.reverseBytes(h1) ^ 0xa2ca3c2) - (-1_756_484_162 + h1);
        int h3 = 0xa2ca3c2 ^ seed * 170_697_666 - (h2 ^ x);
        int h4 = h1 + ((h1 >>> (x & 31)) + (h3 >> (h3 & 31)));
        int para = 1;
        // This runs once, with para already 0 inside, so the test is h3 < 21.
        while (para-- > 0) {
            if (h3 - para < 21) {
                h4 = h3 - h2 - (h2 + x);
            } else {
                h4 += Integer.reverseBytes(h4) ^ h4;
            }
        }
        int h5 = h4 >> (seed & 31);
        return h5 ^ (h4 ^ Integer.rotateLeft(h3 + (Integer.highestOneBit(h5) ^ h4), 10));
    }

    /**
     * Cuts the first 64 characters, read from last to first, into chunks that rejoin to that
     * prefix reversed. A chunk closes when bits 0 and 2 of the final mix are both zero.
     */
    public List<String> splitPieces(String text) {
        int h1 = seed;
        int h2 = 170_697_525;
        int h3 = Integer.bitCount(h1) ^ 0xa2ca335;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int g = 4;
            while (g-- > 0) {
                h2 = h1 ^ Integer.lowestOneBit(h1);
                h3 = (Integer.lowestOneBit(h1) ^ h1) - ((seed | h1) ^ h1 & 0x211);
            }
            h1 -= (h2 + h3) * 875 - ((h2 | h1) ^ h2 & 0x3a);
            h3 ^= h2 - h2;
            // Precedence gives h2 ^ (h1 * h2) ^ (h1 ^ c), and this is where the character enters
            // the state.
            h2 = h2 ^ h1 * h2 ^ (h1 ^ c);

            cur.append(c);
            if (((Integer.rotateLeft(h2, 30) + h3 ^ h1) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }
}
