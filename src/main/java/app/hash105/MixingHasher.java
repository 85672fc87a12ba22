/*
 * Provides deterministic bit-mixing transforms over ints, longs, doubles, strings, arrays and
 * string maps, each computed from its arguments and the public field state, with chainMix also
 * feeding in a fresh HashMixer12. No method assigns state, so results repeat for equal inputs
 * until a caller changes that field, which most methods read several times per call. Inputs are
 * bounded before any mixing: arrays to their first 32 elements, strings to their first 64
 * characters, matrices to 16 rows of 16 columns and requested counts to 0..64, with null arrays,
 * strings and maps treated as empty. The methods pack two 32-bit words into a long, cut strings
 * where a derived bit test is zero, bucket values by a non-negative modulus, or suffix labels with
 * a mixed hex value.
 */
package app.hash105;

import app.hash148.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines seeded by {@link #state}.
 */
public final class MixingHasher {

    /**
     * Seed read by the routines below; it is public and not final, so assigning it changes every
     * later result, and a change made while a call is running can mix old and new values because
     * methods re-read it mid-loop.
     */
    public int state = 491585;

    public final long key = 826245713L;

    /**
     * Xors the input with state, then runs a fixed three-round loop over two working words before
     * folding them into one int.
     */
    public int mixInt(final int value) {
        int v = state ^ value;
        int h1 = Integer.reverse(v) ^ 0x313f82c4;
        int h2 = 826245828 + (v >> 4);
        // The do-while body runs exactly three times, as --rounds yields 2, 1 and then 0.
        int rounds = 3;
        int current;
        do {
            int t = h1 ^ ((v | h1) ^ v & 0x193) - (v + value) * 623;
            // h2 is not changed inside the loop, so r has the same value in every round and only
            // h1 evolves.
            int r = Integer.reverse(h2) ^ h2;
            current = state;
            h1 = t ^ (r ^ (t + current) * 259);
        } while (--rounds > 0);
        // current holds state from the last round; with the default 491585, current & 0x1f is 1,
        // so h1 is rotated right by one bit.
        return Integer.rotateRight(h1, current & 0x1f) ^ (v - (h2 - v) ^ Integer.rotateLeft(h2, 17));
    }

    /**
     * Returns one mixed int per input element, in input order, for at most the first 32 elements;
     * h and h1 carry across elements, so each output depends on every earlier input as well; a
     * null array gives an empty result.
     */
    public int[] mixIntArray(final int[] arr) {
        int reverse = Integer.reverse(state);
        int h = 826246502;
        int h1 = reverse ^ 0x313f8566;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = (arr[i] + h) * 381;
            h += h - h1;
            // Arithmetic shift by the low five bits of h1 (0..31), so negative products keep their
            // sign bits.
            int shifted = v >> (h1 & 0x1f);
            h1 += (h1 + shifted) * 569 ^ (h ^ h1);
            Integer.highestOneBit(h);
            // Each of the three subtractions re-reads h for the rotate distance, so the amount
            // changes from round to round.
            for (int k = 0; k < 3; k++) {
                h -= Integer.rotateLeft(shifted, h & 0x1f);
            }
            out[i] = shifted ^ Integer.rotateLeft(h, 13) ^ h1;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs into one long, reading that window backwards from its last
     * element; with 40 inputs, pass 0 reads index 31 and pass 31 reads index 0.
     */
    public long mixLongArray(final long[] arr) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 826246407;
        int h1 = reverse ^ 0x313f8507;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int pass = 0; pass < len; pass++) {
            long longVal = arr[len - 1 - pass];
            // Xors the high and low halves into one int; for example 0x0000000100000002L folds to
            // 3.
            int folded = (int) (longVal ^ longVal >>> 32);
            int h2 = Integer.rotateRight(h, h & 0x1f) - (mix << (mix & 0x1f));
            // doubled stays fixed inside these three rounds because h1 is not updated, so only h,
            // or h2 on the other branch, changes.
            for (int round = 0; round < 3; round++) {
                int doubled = h1 + h1;
                if (doubled * 677 < h) {
                    h2 = state * h + doubled;
                } else {
                    h ^= Integer.rotateLeft(h, state & 0x1f);
                }
            }
            mix = h2 + ((h | h1) ^ h & 0x214 ^ h * folded);
            int t = h - ((h + h) * 885 ^ (Integer.reverseBytes(h) ^ h));
            h = t ^ Integer.rotateLeft(mix, state & 0x1f) - (t >> (h1 & 0x1f));
            // The shift binds before the mask, so switchCase is two bits of h1 and always lies in
            // 0..3; the default branch handles the value 3.
            int switchCase = 3 & h1 >> (mix & 0x1f);
            switch (switchCase) {
                case 0:
                    h1 -= (state + h) * 357 + folded * mix;
                    break;
                case 1:
                    h -= (folded + h) * 307;
                    break;
                case 2:
                    h1 -= h1 - folded ^ ((state | h1) ^ h1 & 0x1a);
                    break;
                default:
                    h1 -= (state ^ h) - (h1 - h);
                    break;
            }
        }
        // The high word is rotateLeft(h, 30) ^ mix ^ h1 and the low word is h; masking h with
        // 0xffffffffL stops its sign extension from overwriting the high word, so h = -1 only
        // fills the low half.
        return (long) (Integer.rotateLeft(h, 30) ^ mix ^ h1) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor derived from the running state, so each
     * output keeps its input's sign, zero stays zero, infinities stay infinite and NaN stays NaN.
     */
    public double[] mixDoubleArray(final double[] arr) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 826246044;
        int h1 = reverse ^ 0x313f839c;
        int arrLen = arr == null ? 0 : Math.min(arr.length, 32);
        double[] result = new double[arrLen];
        for (int i = 0; i < arrLen; i++) {
            // Casting to int keeps only the low 32 bits of the IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // selector is the low two bits of mix * h, so it lies in 0..3 and picks one of the
            // four state updates.
            int selector = mix * h & 3;
            switch (selector) {
                case 0:
                    h1 += state ^ mix ^ h - bits;
                    break;
                case 1:
                    mix += Integer.reverse(bits) ^ h ^ mix >>> (state & 0x1f);
                    break;
                case 2:
                    mix -= Integer.rotateRight(mix, mix & 0x1f);
                    break;
                case 3:
                    h ^= h1 * mix;
                    break;
                default:
                    mix -= Integer.bitCount(h1) ^ mix;
                    break;
            }
            h *= mix;
            int mixed = mix ^ ((bits | h1) ^ h1 & 0x152) - h1 * h1;
            mix = mixed + (h << (mixed & 0x1f));
            // The numerator ((...) & 0x7f) + 1.0 lies in 1..128 and the denominator |h1| + 1 is at
            // least 1; h1 is widened to double before Math.abs so Integer.MIN_VALUE gives a
            // positive value; h1 = 0 with mask 127 multiplies by 128, h1 = -3 with mask 0
            // multiplies by 0.25.
            result[i] = arr[i] * (((Integer.rotateLeft(h, 23) + h1 ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return result;
    }

    /**
     * Same scaling scheme as mixDoubleArray but with its own seed constants, selector and final
     * rotation of 7, so the two give different factors for the same input.
     */
    public double[] hashDoubleArray(final double[] vals) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 826245726;
        int h1 = reverse ^ 0x313f825e;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the bit pattern enter the mix; for 1.0, 0.5 or 2.0 those
            // bits are all zero, so such values influence the state only through the
            // multiplication on the result line.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int selector = Integer.rotateLeft(h, mix & 0x1f) & 3;
            switch (selector) {
                case 0:
                    h1 = h1 ^ mix ^ (mix + h1) * 305;
                    break;
                case 1:
                    h1 ^= (h | h1) ^ h & 0x26e;
                    break;
                case 2:
                    h -= (h | bits) ^ h & 0x365;
                    break;
                default:
                    // mix ^ (mix ^ h1) equals h1, so this branch sets mix to h1.
                    mix ^= mix ^ h1;
                    break;
            }
            int t = mix + Integer.rotateRight(mix, bits & 0x1f);
            h1 -= t;
            int current = state;
            h ^= h - current;
            mix = t ^ (h >>> (current & 0x1f)) - (h1 - bits);
            // Taken only when h1 shifted right arithmetically by state's low five bits equals h
            // exactly.
            if (h1 >> (current & 0x1f) == h) {
                mix ^= Integer.bitCount(mix) ^ h1;
                h1 ^= h * mix ^ ((h | mix) ^ h & 0x277);
            } else {
                h -= h >> (h1 & 0x1f);
            }
            result[i] = vals[i] * (((Integer.rotateLeft(h, 7) + h1 ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return result;
    }

    /**
     * Combines two ints; the first step is symmetric, but xMix subtracts (combined - x), so
     * swapping x and y can change the result.
     */
    public int combineInts(int x, int y) {
        int combined = y ^ x ^ state;
        int reverseBytes = Integer.reverseBytes(combined);
        int s = 826245781;
        int r = reverseBytes ^ 0x313f8295;
        int xMix = combined - (r * combined + (combined - x));
        int t;
        // The & binds before the ^, and the signed comparison means any result with the top bit
        // set also takes this branch.
        if (((r | 0x313f8295) ^ r & 0x2fb) < 20) {
            // r - r is zero, so s keeps its starting value, and (u - u) ^ xMix is just xMix, so t
            // equals xMix on this path.
            s = 826245781 - (r - r);
            int u = s ^ r;
            t = u - u ^ xMix;
        } else {
            t = (r + r) * 69 + xMix;
        }
        int m = t - ((t + r) * 811 - s * t);
        // Three rounds with round counting 2, 1, 0; the ternary is evaluated before +=, so a true
        // test makes s become 2s + m, otherwise s grows by m ^ round.
        for (int round = 2; round >= 0; round--) {
            s += (Integer.lowestOneBit(r) ^ s) != 20 ? s + m : m ^ round;
        }
        int folded = m + (s >>> (m & 0x1f));
        int tail = (Integer.reverse(folded) ^ folded) - (folded - r);
        return folded ^ Integer.rotateLeft(s, 15) ^ tail;
    }

    /**
     * Splits the first 64 characters into non-empty pieces, taking characters in reverse, so
     * joining the returned pieces gives those characters reversed; null or empty input returns an
     * empty list.
     */
    public List<String> chunkString(String input) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int state1 = 826246565;
        int h2 = bitCount ^ 0x313f85a5;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        // Characters are read from the end of the input
        for (int index = 0; index < limit; index++) {
            // With a 100-character input, index 0 reads position 63, so characters past the 64th
            // never appear.
            char ch = input.charAt(limit - 1 - index);
            state1 ^= h2 + state1 + (h + ch);

            // Four rounds compare a signed xor against h and feed either h or state1 from the
            // other.
            for (int i = 0; i < 4; i++) {
                if ((h2 ^ state1) > h) {
                    h += state1;
                } else {
                    state1 += h ^ h2;
                }
            }

            h2 -= (state1 + h2) * 741 ^ state1 >>> (h & 0x1f);

            int loop = 1;
            // loop starts at 1, so the body runs once: the test sees 1, then loop becomes 0.
            while (loop-- > 0) {
                int current = state;
                // Signed comparison after a possibly overflowing multiply, so any negative product
                // also takes the first branch.
                if ((h2 + current) * 739 <= 0x10) {
                    state1 = state1 & 0x255 ^ (current | state1);
                } else {
                    h2 -= h2 * h;
                }
            }

            h ^= ((state1 | state1) ^ state1 & 0x2D) - ((h2 | h2) ^ h2 & 0x275);

            sb.append(ch);

            // Line break trigger part
            if (((Integer.rotateLeft(state1, 22) + h2 ^ h) & 1) == 0) {
                // The cut is made after appending, so the character that triggered it ends the
                // current piece.
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Only a non-empty builder is added, so no piece in the result is an empty string.
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Produces a running accumulator: results[i] is minus the sum of the packed longs for elements
     * 0..i, with long overflow wrapping, so results[i] - results[i-1] is the negated packed value
     * of element i.
     */
    public long[] hashIntsToLongs(int[] vals) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 826245942;
        int h1 = reverse ^ 0x313f8336;
        int limit = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] results = new long[limit];
        long acc = 0L;

        for (int index = 0; index < limit; index++) {
            int val = vals[index];
            // These three rounds do not read val, so their effect comes only from the state built
            // by earlier elements.
            for (int k = 0; k < 3; k++) {
                h -= h * h1;
                mix -= h + h;
            }
            mix -= (h1 + val) * 705;
            h = h - (h1 << (mix & 0x1f)) ^ (Integer.reverse(val) ^ h1 ^ mix * h1);
            // The packed word has rotateLeft(h, 28) - h1 ^ mix in its high half and h, masked to
            // 32 bits, in its low half.
            acc -= (long) (Integer.rotateLeft(h, 28) - h1 ^ mix) << 32 ^ h & 0xffffffffL;
            results[index] = acc;
        }

        return results;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces, so joining the returned
     * array gives back that prefix; null or empty text yields an empty array.
     */
    public String[] splitStringToArray(String text) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 826246520;
        int mode = reverse ^ 0x313f8578;
        if (text == null) text = "";
        int charCount = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int index = 0; index < charCount; index++) {
            char ch = text.charAt(index);
            int tmp = mode ^ Integer.reverseBytes(h) ^ ((h | ch) ^ h & 0x323);
            h = (Integer.reverseBytes(state) ^ tmp) + (h - (h - mix) >> (ch & 0x1f));
            mode = tmp ^ h * ch - (state + tmp);

            int k = 3;
            do {
                // The & binds before the ^; mix is never reassigned in this method and stays equal
                // to state, so for a given k this test picks the same branch for every character;
                // the loop runs with k = 3, 2, 1.
                if (((mix | k) ^ mix & 0x26d) == mix) {
                    int current = state;
                    h = mode - current - (h >> (current & 0x1f));
                } else {
                    mode += (mix + k) * 699 - Integer.rotateLeft(h, mix & 0x1f);
                }
            } while (--k > 0);

            // The & binds before the ^, and the outer & 3 keeps rem in 0..3, so one of the four
            // cases runs.
            int rem = ((mix | h) ^ mix & 0x115) & 3;
            switch (rem) {
                case 0:
                    mode += mode >>> (mode & 0x1f);
                    break;
                case 1:
                    h += mode + mix;
                    break;
                case 2:
                    h = ((mix | mode) ^ mix & 0x1b4) + (state ^ mix);
                    break;
                case 3:
                    mode += (h + mix) * 349 ^ Integer.rotateLeft(h, mode & 0x1f);
                    break;
                default:
                    mode = (mode ^ mix) + (mode & 0x3a6 ^ (state | mode));
                    break;
            }

            sb.append(ch);

            // A piece ends whenever the low bit of the mixed value is zero.
            if (((Integer.rotateLeft(h, 17) + mode ^ mix) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the largest index, among the first 32 values, whose mixed value equals target, or -1
     * if none does; found is overwritten on every hit, so the last match wins, and values[i]
     * itself is never compared with target.
     */
    public int locateLastMatch(int[] values, int target) {
        int h = state ^ target;
        int reverse = Integer.reverse(h);
        int s = 826246702;
        int t = reverse ^ 0x313f862e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            if (t * 425 == 0) {
                s ^= (s + t) * 877 + Integer.rotateLeft(h, h & 0x1f);
            } else {
                // The & binds first, so t is xored with t & 0x3c4 and with s; rotating s by zero
                // leaves it unchanged.
                t = t ^ t & 0x3c4 ^ Integer.rotateRight(s, 0);
            }
            int m = h - (h + v + (s ^ t));
            int scaled = (t + state) * 853;
            // The rotate distance comes from the low five bits of the current value, so values
            // differing only above bit 4 rotate by the same amount.
            int shift = v & 0x1f;
            t = scaled - Integer.rotateRight(s, shift);
            h = m + (Integer.rotateLeft(s, shift) - (m + m) * 663);
            if ((Integer.rotateLeft(s, 9) + t ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts labels built from each of the first 32 tokens, trimmed, plus a mixed hex suffix in
     * "0".."1f"; the LinkedHashMap keeps first-appearance order, and the same token at two
     * positions can get different suffixes and so be counted apart.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 826246001;
        int h1 = bitCount ^ 0x313f8371;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            // The hash is taken from the untrimmed token while the label uses the trimmed one, so
            // " a" and "a" mix differently; a null token hashes as 0 and labels as the empty
            // string plus suffix.
            int hash = token == null ? 0 : token.hashCode();
            int shift = hash & 0x1f;
            int t;
            // Signed comparison of mix shifted left by the token's low hash bits against the hash
            // itself.
            if (mix << shift < hash) {
                t = mix ^ h >>> (state & 0x1f);
                h1 += t + h1;
            } else {
                t = mix >> shift;
            }
            h1 *= hash;
            mix = (hash + h1) * 347 - (t + h1) * 893;
            h -= (h1 + h) * 709 ^ h << shift;
            // The masked value is 0..31; for " ab " with value 26 the label is "ab1a".
            String label = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(h, 15) + h1 ^ mix) & 0x1f);
            Integer previous = map.get(label);
            int count = 1;
            // A label already present is incremented; a new label starts at 1.
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(label, count);
        }
        return map;
    }

    /**
     * Mixes one int through two rounds and a final branch; the result depends on value both
     * through v and directly, through the rotate distance and the else-branch.
     */
    public int scrambleInt(int value) {
        int v = state ^ value;
        int h = Integer.reverse(v) ^ 0x313f850d;
        // Under int wraparound this subtraction cancels, so s starts equal to v.
        int s = 826246413 - (826246413 - v);
        for (int k = 0; k < 2; k++) {
            if (v - h < h) {
                h = Integer.rotateLeft(v, value & 0x1f);
            } else {
                // h ^ h is zero, so this adds h shifted right by state's low five bits, which is 1
                // for the default 491585.
                s += (h >> (state & 0x1f)) - (h ^ h);
            }
        }
        int t = (v & 0xc6 ^ (v | v) ^ (h ^ s)) - (s - h);
        if (Integer.rotateRight(s, s & 0x1f) >= s) {
            // t - t is zero, so s becomes s - 2h.
            s = s - (h + h) + (t - t);
        } else {
            t += value + t ^ (Integer.bitCount(s) ^ h);
        }
        return Integer.rotateLeft(s, 25) ^ t ^ h;
    }

    /**
     * Returns the last index, among the first 32 values, whose mixed value equals target, or -1
     * when none does.
     */
    public int findLastMatch(int[] values, int target) {
        int h = state ^ target;
        int reverse = Integer.reverse(h);
        int s = 826246031;
        int t = reverse ^ 0x313f838f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // t -= h - h adds nothing, and s and t stay fixed here, so all four rounds set h to
            // the same value, -(highestOneBit(s) ^ t).
            for (int k = 0; k < 4; k++) {
                t -= h - h;
                h = s - s - (Integer.highestOneBit(s) ^ t);
            }
            t = (t | h) ^ h & 0x3d8;
            h = (h ^ state) - (s + s) * 943;
            // s - (s - v) leaves s equal to v, so the match test below rotates the current element
            // itself.
            s -= s - v;
            if ((Integer.rotateLeft(s, 15) ^ h ^ t) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Emits min(64, max(0, count)) packed longs; count 100 yields 64 values and count -5 an empty
     * list; count is also xored into h, so different counts give different sequences from the
     * first element on.
     */
    public List<Long> generateLongs(int count) {
        int h = state ^ count;
        Integer.bitCount(h);
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int s = 826246309;
        for (int i = 0; i < limit; i++) {
            int current = state;
            int t = s - (current * h ^ (s + current) * 495);
            for (int k = 0; k < 4; k++) {
                // Signed comparison of h - t with 16, so any negative difference takes the first
                // branch.
                if (h - t < 16) {
                    h += state + t;
                } else {
                    // (t & 0x31a) ^ t clears in t the bits set in that mask before the shifted t
                    // is added.
                    t = (t & 0x31a ^ (t | t)) + (t >> (state & 0x1f));
                }
            }
            int folded = Integer.reverse(h) ^ h;
            // For i below 32 the shift equals i; for i from 32 to 63 it wraps back to 0..31.
            int shift = i & 0x1f;
            s = (folded << shift) - Integer.rotateLeft(folded, shift);
            // High word: h ^ (rotateLeft(s, 24) + folded); low word: s masked to 32 bits so its
            // sign does not spread upward.
            list.add(Long.valueOf((long) (h ^ Integer.rotateLeft(s, 24) + folded) << 32 ^ s & 0xffffffffL));
        }
        return list;
    }

    /**
     * Blends two ints through a fixed four-entry table; combined is symmetric in x and y, and so
     * is every later step, so swapping the arguments gives the same result.
     */
    public int blendInts(int x, int y) {
        int[] parts = new int[4];
        int combined = x ^ y ^ state;
        int reverseBytes = Integer.reverseBytes(combined);
        int s = 826246464;
        int r = reverseBytes ^ 0x313f8540;
        int rr = Integer.reverseBytes(r) ^ 0x313f8540;
        int current = state;
        // The subtraction binds before the xor, so combined is xored with rr - r * state.
        int m = combined ^ rr - r * current;
        int d = r - (m ^ r);
        parts[0] = (m | 0x313f8540) ^ m & 0x1db;
        parts[1] = 826246464 * m;
        parts[2] = 826246464 - current;
        parts[3] = Integer.reverseBytes(826246464) ^ m;
        for (int k = 0; k < 4; k++) {
            // d + d is computed first, so each round xors s with the reversed part, with m and
            // with 2d.
            s ^= Integer.reverse(parts[k]) ^ m ^ d + d;
        }
        // The result is (m + (s + d) * 677) ^ (rotateLeft(s, 6) - d).
        return m + (s + d) * 677 ^ Integer.rotateLeft(s, 6) - d;
    }

    /**
     * Counts labels like countTokens, trimmed token plus a hex suffix in "0".."1f", but with
     * different seeds and mixing, so the two methods assign different suffixes to the same tokens.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 826246498;
        int h1 = reverseBytes ^ 0x313f8562;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            mix += h << (mix & 0x1f);
            int t;
            // The & binds before the ^, and the signed comparison with h selects one of two
            // formulas for t.
            if (((h1 - (Integer.highestOneBit(h) ^ h1) | mix) ^ mix & 0x25a) < h) {
                Integer.highestOneBit(h);
                t = h - (mix + hash) * 363;
            } else {
                t = h + (h >>> (hash & 0x1f) ^ (mix ^ h));
            }
            int u = t - (hash + t) * 119;
            h1 = u >>> (state & 0x1f) ^ (u + u) * 153;
            h = (mix << (h1 & 0x1f)) - (Integer.bitCount(mix) ^ mix);
            // The suffix is rotateLeft(h, 16) - h1 ^ mix reduced to five bits.
            String label = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(h, 16) - h1 ^ mix) & 0x1f);
            Integer previous = map.get(label);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(label, count);
        }
        return map;
    }

    /**
     * Emits min(64, max(0, count)) packed longs, with count also seeding h.
     */
    public List<Long> produceLongs(int count) {
        int h = state ^ count;
        int reverse = Integer.reverse(h);
        int s = 826245910;
        int t = reverse ^ 0x313f8316;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int diff = t - s;
            int rounds = 2;
            do {
                // h - (h - s) is s, so each of the two rounds first sets h to the current s before
                // s is updated.
                h -= h - s;
                s = (s & 0x187 ^ (s | diff)) + (Integer.highestOneBit(diff) ^ h);
            } while (--rounds > 0);
            int current = state;
            t = (h + current) * 225;
            s += (h | i) ^ h & 0x1af ^ (t ^ i);
            // + binds before >>>, which binds before ^, so the unsigned shift applies to the whole
            // sum and the result is xored with state + s.
            h = h + (h * i ^ h + s) >>> (s & 0x1f) ^ current + s;
            // High word: rotateLeft(s, 19) - t ^ h; low word: s masked to 32 bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(s, 19) - t ^ h) << 32 ^ s & 0xffffffffL));
        }
        return list;
    }

    /**
     * Splits the first 64 characters in order into non-empty pieces that rejoin to that prefix;
     * cutting needs three zero bits rather than one, so pieces tend to be longer than in
     * splitStringToArray.
     */
    public String[] splitIntoSegments(String text) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 826246403;
        int h1 = reverse ^ 0x313f8503;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int t = h - ((h | h1) ^ h & 0x5b);
            // With the default state 491585, which is odd, Integer.lowestOneBit(state) is 1.
            mix -= Integer.lowestOneBit(state) ^ t;
            int u = h1 + (mix ^ t ^ mix * h1);
            h = (t | u) ^ u & 0x88;
            h1 = u ^ (mix >>> (state & 0x1f)) + (mix + h);
            sb.append(ch);
            // A cut needs all three low bits of the mixed value to be zero.
            if (((Integer.rotateLeft(h, 8) + h1 ^ mix) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 64 characters to one character, so output length equals min(length,
     * 64); because mix, h and h1 carry across characters, each output character depends on all
     * earlier input characters too.
     */
    public String encodeString(String text) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 826246570;
        int h1 = bitCount ^ 0x313f85aa;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int t = h1 + (mix ^ h1);
            mix += h - ch;
            int u = t + (((h | ch) ^ h & 0x40) + Integer.rotateRight(h, state & 0x1f));
            // selector is the low two bits of h * ch, so 0..3, with 3 handled by the default
            // branch.
            int selector = h * ch & 3;
            switch (selector) {
                case 0:
                    mix = (mix + u) * 621 ^ u * ch;
                    break;
                case 1:
                    h -= (u | ch) ^ u & 0x3a;
                    break;
                case 2:
                    // u - u is zero, so this sets mix to (mix + state) * 13.
                    mix = (mix + state) * 13 + (u - u);
                    break;
                default:
                    u = (u + u) * 769;
                    break;
            }
            // mix | mix is mix, so w is mix with the bits of 0xa5 cleared.
            int w = (mix | mix) ^ mix & 0xa5;
            int current = state;
            int v = u + (w - (h + current));
            h1 = v + ((ch + v) * 697 + (mix >> (current & 0x1f)));
            // Output characters fall in the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(h, 6) - h1 ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like chunkString, cuts the reversed first 64 characters into non-empty pieces, so joining
     * the pieces gives that prefix reversed; the mixing and the single-bit cut test differ.
     */
    public List<String> chunkStringReversed(String input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 826246128;
        int h1 = reverseBytes ^ 0x313f83f0;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            // Two rounds: mix adds a rotation of itself by h1's low bits, then h1 is rebuilt as
            // mix * h.
            for (int k = 0; k < 2; k++) {
                mix += Integer.rotateLeft(mix, h1 & 0x1f);
                h1 = mix * h;
            }
            int current = state;
            int t = h1 - (mix + current);
            int u = mix + ((h >> (current & 0x1f)) + (t ^ current));
            h1 = t ^ t - u - ((t | u) ^ t & 0x312);
            mix = u + Integer.rotateRight(h1, current & 0x1f);
            h = h * h1 - (mix + mix) * 475;
            sb.append(ch);
            // A piece ends when the low bit of rotateLeft(h, 3) - h1 ^ mix is zero.
            if (((Integer.rotateLeft(h, 3) - h1 ^ mix) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex suffix and whose values are
     * String.valueOf of the old values, in the input map's iteration order; the suffix chain never
     * reads the key, so it depends only on state and the entry's position.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 826245962;
        int h1 = reverse ^ 0x313f834a;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns the empty result; a null prefix is treated as the empty string.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys still produce an entry.
            String name = String.valueOf(entry.getKey());
            for (int k = 0; k < 2; k++) {
                int t = (mix + h1) * 765 - ((h1 | mix) ^ h1 & 0x386);
                h = t - h1 + state * t;
            }
            h1 = (mix ^ h) - h;
            mix -= Integer.reverse(state) ^ mix;
            // toHexString uses the full int without leading zeros, so the suffix is 1 to 8 hex
            // digits, 8 for negatives; if two built keys coincide, put keeps the later value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h, 23) - h1 ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Encodes the first 64 characters in reverse order, one output character per input character,
     * each in 32..95.
     */
    public String encodeStringReversed(String text) {
        int mix = state;
        int h = Integer.bitCount(mix) ^ 0x313f851d;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int t = h & 0x16 ^ (h | mix) ^ Integer.rotateRight(mix, 29);
            Integer.rotateRight(826246429, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each round maps t to 2t - state, so after three rounds t equals 8 times its
                // start minus 7 * state.
                t += t - state;
            }
            // mix is never reassigned here and equals state, so each output character depends on
            // ch and on h carried from the previous character.
            h = Integer.rotateLeft(826246429, ch & 0x1f) - (t + ch) - ((mix | mix) ^ mix & 0x7f);
            // Masking to six bits and adding 32 keeps every output character between 32 and 95.
            sb.append((char) (((Integer.rotateLeft(826246429, 21) - h ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters in order into non-empty pieces that rejoin to that prefix; a
     * cut needs three zero bits.
     */
    public List<String> segmentString(String input) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 826246156;
        int h1 = reverse ^ 0x313f840c;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int k = 2;
            do {
                // Two rounds with k = 2, 1, each either rotating h by the character's low bits or
                // adjusting mix.
                if ((h1 ^ k) <= mix) {
                    h = Integer.rotateRight(h, ch & 0x1f);
                } else {
                    mix -= Integer.reverse(k) ^ mix;
                }
            } while (--k > 0);
            // h - (h + mix) is -mix, so h becomes the negation of mix.
            h -= h + mix;
            mix += Integer.rotateLeft(h1, h1 & 0x1f);
            h1 -= Integer.rotateRight(h, h & 0x1f) - (h ^ ch);
            sb.append(ch);
            // Cuts when the low three bits of rotateLeft(h, 29) - h1 ^ mix are all zero.
            if (((Integer.rotateLeft(h, 29) - h1 ^ mix) & 7) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * Same output shape as prefixKeys, but the suffix mixes in each key's hashCode, so entries
     * with equal keys in different positions still get suffixes shaped by the key text.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
        int bitCount = Integer.bitCount(state);
        int h = 826245922;
        int h1 = bitCount ^ 0x313f8322;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // The hash comes from String.valueOf(key), so a null key hashes as "null".
            int hash = name.hashCode();
            int t = (h1 + h) * 931;
            // The & binds before the ^; the final & 3 keeps selector in 0..3, with 2 and 3 going
            // to the default branch.
            int selector = ((t | h1) ^ t & 0x1dd) & 3;
            switch (selector) {
                case 0:
                    Integer.reverseBytes(t);
                    Integer.rotateRight(h1, h1 & 0x1f);
                    break;
                case 1:
                    int u = (state + h) * 807;
                    h -= Integer.reverse(h1) ^ t ^ u;
                    break;
                default:
                    t ^= state + h;
                    break;
            }
            int w = h - (t - h);
            h1 = t ^ hash;
            // Three rounds with k = 2, 1, 0, each taking one of two updates by a signed comparison
            // of w against k.
            for (int k = 2; k >= 0; k--) {
                if ((Integer.highestOneBit(state) ^ w) < k) {
                    t ^= Integer.rotateRight(t, h1 & 0x1f) ^ state + t;
                } else {
                    h1 -= Integer.reverse(k) ^ t;
                }
            }
            h = w ^ (Integer.reverse(hash) ^ t);
            // The suffix is the full hex form of rotateLeft(h, 23) ^ t ^ h1, one to eight digits.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h, 23) ^ t ^ h1),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Distributes up to 64 characters, read from the end, over three buckets; each character adds
     * a weight of 1..4, so the counts sum to between n and 4n for n characters, and empty input
     * returns three zeros.
     */
    public int[] countIntoThreeBuckets(String text) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 826246025;
        int h1 = bitCount ^ 0x313f8389;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int t = h + (h1 - h1 ^ Integer.rotateLeft(mix, state & 0x1f));
            int selector = Integer.rotateLeft(h1, ch & 0x1f) & 3;
            switch (selector) {
                case 0:
                    // mix | mix is mix and the next line xors in mix & 0xb4, so t becomes mix with
                    // those bits cleared.
                    t = mix | mix;
                    t ^= mix & 0xb4;
                    break;
                case 1:
                    t ^= (Integer.reverseBytes(state) ^ h1) + ((mix | t) ^ mix & 0x1f1);
                    break;
                case 2:
                    mix += h1 >>> (mix & 0x1f);
                    break;
                case 3:
                    h1 += Integer.rotateRight(t, t & 0x1f);
                    break;
                default:
                    h1 += h1 >>> (h1 & 0x1f);
                    break;
            }
            h = t ^ Integer.rotateLeft(t, t & 0x1f) ^ (h1 + h1) * 489;
            mix += mix - ch;
            // Masking with 0x7fffffff makes the value non-negative, so % 3 gives an index in 0..2
            // rather than a negative remainder; for example 10 selects bucket 1 and h1 & 3 = 2
            // adds 3.
            buckets[((Integer.rotateLeft(h, 28) - h1 ^ mix) & 0x7fffffff) % 3] += (h1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs Euclid's algorithm on |x| and |y| each raised by a mixed amount, then xors the greatest
     * common divisor with a mixed int.
     */
    public long gcdMix(int x, int y) {
        int combined = x ^ y ^ state;
        int r = Integer.reverse(combined) ^ 0x313f8460;
        int acc = r + (Integer.lowestOneBit(r) ^ 0x313f8460);
        int m = combined + Integer.rotateRight(826246240, combined & 0x1f);
        for (int k = 0; k < 3; k++) {
            // highestOneBit(k) is 0, 1 and 2 for k = 0, 1, 2, so the test compares m xored with
            // these against the constant.
            if ((Integer.highestOneBit(k) ^ m) == 826246240) {
                acc ^= acc * acc + m * 826246240;
            } else {
                acc += (state | m) ^ m & 0x1b8 ^ m * 826246240;
            }
        }
        int n = (Integer.bitCount(acc) ^ m) - Integer.rotateLeft(826246240, 0);
        Integer.rotateLeft(n, x & 0x1f);
        Integer.reverseBytes(m);
        for (int k = 0; k < 3; k++) {
            acc -= (m | n) ^ m & 0x181;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding at least 1 keeps both operands positive so the loop ends; with x = 12, y = 20 and
        // both low bytes 3 the operands are 16 and 24.
        long first = Math.abs((long) x) + (m & 0xff) + 1L;
        long second = Math.abs((long) y) + (n & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // Tracing 16 and 24: the pairs go (24, 16), (16, 8), (8, 0), so previous is 8; the
                // int on the right is sign-extended to long before the xor, so a negative value
                // sets all 32 high bits.
                return previous ^ (m ^ Integer.rotateLeft(n, 19) - acc);
            }
            second = previous % first;
        }
    }

    /**
     * Cuts the reversed first 64 characters into non-empty pieces, so joining the returned array
     * gives that prefix reversed.
     */
    public String[] splitStringReversed(String text) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 826246382;
        int h1 = reverseBytes ^ 0x313f84ee;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int t = mix + ((h1 << (h1 & 0x1f)) - (h1 ^ ch));
            h1 += h;
            h += h1 ^ t;
            // The product wraps on overflow; the rarely true branch adds h + ch to t instead of
            // rebuilding h1.
            if ((h1 + h) * 415 != 8) {
                int u = h1 + (t + t) * 199;
                h1 = u - (u + u);
            } else {
                t += h + ch;
            }
            mix = (h >>> (h1 & 0x1f)) + (t + ch);
            // Four rounds compare the wrapped product h * state with h1 to update either h1 or
            // mix.
            for (int k = 0; k < 4; k++) {
                int current = state;
                if (h * current > h1) {
                    h1 += mix - current;
                } else {
                    mix = (h + h1) * 489;
                }
            }
            sb.append(ch);
            // Mask 6 tests bits 1 and 2 only, so the low bit never affects where pieces end.
            if (((Integer.rotateLeft(h, 19) ^ mix ^ h1) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * value enters only through bitCount(value ^ state), so all inputs differing from state in the
     * same number of bits return the same result, at most 33 distinct values; value equal to state
     * uses a count of 0.
     */
    public int foldInt(int value) {
        int h = Integer.bitCount(value ^ state) ^ 0x313f834e;
        int t = ((state | h) ^ h & 0x32e) - (826245966 + h);
        int u = h - (Integer.lowestOneBit(t) ^ h);
        // + binds before ^, so t is xored with rotateLeft(826245966, 15) + u.
        return t ^ Integer.rotateLeft(826245966, 15) + u;
    }

    /**
     * Twists one int through three conditional rounds and a final branch that compares a mixed
     * value with the original input.
     */
    public int twistInt(int value) {
        int v = state ^ value;
        int h = 0x313f860c ^ Integer.reverse(v);
        // s is a constant plus h, so it starts from the reversed v.
        int s = 1652493336 + h;
        for (int k = 0; k < 3; k++) {
            // v * v wraps on overflow, so the signed test against k can fail for large v even
            // though a true square is never negative.
            if (v * v > k) {
                h ^= Integer.rotateRight(s, s & 0x1f) - (s ^ s);
            } else {
                v -= v << (s & 0x1f);
            }
        }
        int current = state;
        int t = s ^ v + current + v * v;
        // The else branch runs only when t ^ v equals the original value.
        if ((t ^ v) != value) {
            v -= t << (current & 0x1f);
            h += v - v + (v - h);
        } else {
            t -= (h << (t & 0x1f)) - (t + v);
        }
        // The rotation is applied to t - state * v before xoring with v and h.
        return Integer.rotateLeft(t - current * v, 23) ^ v ^ h;
    }

    /**
     * Hashes the first 64 characters, read from the end, together with seed; seed and state are
     * xored first, so swapping them gives the same start.
     */
    public int hashString(String text, int seed) {
        int h = seed ^ state;
        int reverseBytes = Integer.reverseBytes(h);
        int s = 826246247;
        int t = reverseBytes ^ 0x313f8467;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int r = Integer.reverse(t) ^ s;
            // r, s and state are fixed in this loop, so each round overwrites h and the last
            // round, with k = 0, leaves h = u ^ rotateLeft(r, s & 0x1f).
            for (int k = 3; k >= 0; k--) {
                int current = state;
                int u = current ^ s ^ r + current;
                h = u ^ Integer.rotateLeft(r, s & 0x1f) + u * k;
            }
            // The & binds before the ^, and & 3 keeps selector in 0..3 so one of the four numbered
            // cases runs.
            int selector = ((r | ch) ^ r & 0x2f5) & 3;
            switch (selector) {
                case 0:
                    r ^= r + h;
                    break;
                case 1:
                    h ^= h + h;
                    break;
                case 2:
                    s ^= Integer.reverse(r) ^ h;
                    break;
                case 3:
                    h += (s + s) * 331 - (h + ch);
                    break;
                default:
                    s = r | h;
                    s ^= r & 0x33c;
                    break;
            }
            int w = r - (ch * r + (Integer.bitCount(r) ^ h));
            s ^= h ^ h;
            h -= w - state;
            t = w + ((w | w) ^ w & 0xc4 ^ (s + s) * 331);
        }
        // The result is (rotateLeft(s, 25) - t) ^ h.
        return Integer.rotateLeft(s, 25) - t ^ h;
    }

    /**
     * Emits min(64, max(0, count)) packed longs, with count xored into h so it shapes the whole
     * sequence.
     */
    public List<Long> streamLongs(int count) {
        int h = state ^ count;
        Integer.bitCount(h);
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int s = 826246156;
        for (int i = 0; i < limit; i++) {
            int t = (s | h) ^ s & 0x2ff;
            for (int k = 0; k < 3; k++) {
                // Signed comparison of (t + t) * 903, which may wrap, against s.
                if ((t + t) * 903 <= s) {
                    t += (Integer.lowestOneBit(t) ^ t) - (t >>> (h & 0x1f));
                } else {
                    s ^= s - s;
                }
            }
            // When 2t differs from s, s keeps only its top set bit xored with t, and t is xored
            // with a rotation of the new s.
            if (t + t != s) {
                s = Integer.highestOneBit(s) ^ t;
                t ^= Integer.rotateRight(s, s & 0x1f);
            } else {
                s ^= h + s;
            }
            h = ((h | t) ^ t & 0x1c1) - (Integer.reverseBytes(t) ^ s);
            // High word: t + rotateLeft(h, state & 0x1f) ^ (rotateLeft(s, 3) ^ h); low word: s
            // masked to 32 bits.
            list.add(Long.valueOf((long) (t + Integer.rotateLeft(h, state & 0x1f) ^ (Integer.rotateLeft(s, 3) ^ h))
                    << 32 ^ s & 0xffffffffL));
        }
        return list;
    }

    /**
     * Sorts up to 32 values into groups 0..4 in a TreeMap, so keys come out ascending and only
     * non-empty groups appear; each stored entry is the value xored with the mixed h1, not the raw
     * value, and stays in input order within its group.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 826246186;
        int h1 = reverse ^ 0x313f842a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            mix -= h1 ^ h;
            for (int k = 0; k < 3; k++) {
                h += (h + h1) * 155;
                mix ^= mix - state - Integer.rotateLeft(h1, h & 0x1f);
            }
            int current = state;
            int t = h - (h - (h1 ^ h1 * current - ((mix | h1) ^ mix & 0xe6)));
            h1 = (t | v) ^ t & 0xd5 ^ (current ^ t);
            h = t ^ t + v;
            for (int k = 0; k < 4; k++) {
                // Signed comparison of the wrapped product mix * h against h1 picks the update for
                // this round.
                if (mix * h <= h1) {
                    h1 ^= (mix + mix) * 329;
                } else {
                    h ^= mix - h;
                }
            }
            // Masked non-negative before % 5, so group is always in 0..4.
            int group = ((Integer.rotateLeft(h, 16) + h1 ^ mix) & 0x7fffffff) % 5;
            List<Integer> list = map.get(group);
            if (list == null) {
                list = new ArrayList<>();
                map.put(group, list);
            }
            list.add(Integer.valueOf(v ^ h1));
        }
        return map;
    }

    /**
     * Mixes up to 32 values, then insertion-sorts the mixed outputs, so the result is those
     * outputs in order, not a reordering of the inputs.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 826246065;
        int h1 = reverse ^ 0x313f83b1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            h1 ^= h >>> (h & 0x1f);
            h = h + h * h1 ^ h1 + h1;
            for (int k = 0; k < 2; k++) {
                int t = h - (h1 + h + (mix >>> (v & 0x1f)));
                h = t ^ t - mix - (h1 >>> (t & 0x1f));
            }
            mix -= mix - mix;
            for (int k = 3; k >= 0; k--) {
                // Compares h1 - state with k = 3, 2, 1, 0; only on equality does mix absorb a
                // rotation of h1.
                if (h1 - state != k) {
                    mix -= mix - mix;
                } else {
                    mix ^= (h | k) ^ h & 0x1ef ^ Integer.rotateLeft(h1, h & 0x1f);
                }
            }
            out[i] = Integer.rotateLeft(h, 27) ^ mix ^ h1;
        }
        // Insertion sort, descending when requested
        for (int i = 1; i < len; i++) {
            int current = out[i];
            int pos;
            // Strict comparisons stop at equal values, so equal outputs keep their order;
            // ascending, [3, 1, 2] becomes [1, 3, 2] at i = 1 and [1, 2, 3] at i = 2.
            for (pos = i - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            // The scan stops one slot before the insertion point, at -1 or at an element that need
            // not move, so pos is advanced by one.
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Mixes up to 32 values with a four-part table per element, then insertion-sorts the mixed
     * outputs the same way as mixAndSort.
     */
    public int[] scrambleAndSort(int[] values, boolean descending) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 826246355;
        int h1 = reverse ^ 0x313f84d3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                int current = state;
                h ^= mix - current;
                mix -= h << (current & 0x1f);
            }
            // A new four-entry table is built for each element from the current mix, h, h1 and
            // value.
            int[] parts = new int[4];
            // This sets h1 to -(mix + (bitCount(state) ^ h1)).
            h1 -= h1 + mix + (Integer.bitCount(state) ^ h1);
            parts[0] = Integer.rotateRight(mix, mix & 0x1f);
            parts[1] = Integer.lowestOneBit(h) ^ h;
            parts[2] = h - v;
            parts[3] = h1 + h1;
            for (int k = 0; k < 4; k++) {
                h1 += (Integer.reverseBytes(parts[k]) ^ mix) + (h + mix);
            }
            int t = mix ^ Integer.rotateRight(h1, h & 0x1f) + ((mix | h) ^ mix & 0x370);
            mix = t + ((h >> (v & 0x1f)) - (state + t) * 569) - (Integer.reverseBytes(v) ^ h);
            out[i] = Integer.rotateLeft(h, 24) ^ mix ^ h1;
        }
        // Insertion sort, descending when requested
        for (int i = 1; i < len; i++) {
            int current = out[i];
            int pos;
            // Same stable shifting scan as in mixAndSort, reversed by descending.
            for (pos = i - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Like gcdMix, computes the greatest common divisor of |x| and |y| each raised by a mixed
     * amount of 1 to 256, then xors it with a mixed int.
     */
    public long gcdBlend(int x, int y) {
        int combined = x ^ y ^ state;
        int r = Integer.reverseBytes(combined) ^ 0x313f833b;
        // combined cancels under wraparound, so base is always 826245947.
        int base = combined + (826245947 - combined);
        int current = state;
        int m = base + (((r | current) ^ r & 0x3da) + (base >> 27));
        int d = (r ^ m) + (r - r);
        int t = m >>> (d & 0x1f) ^ 0x313f833b ^ (m * current ^ (current + d) * 539);
        int n = t + (t - d);
        // Each operand is at least 1, so Euclid's loop ends with previous holding their greatest
        // common divisor.
        long first = Math.abs((long) x) + (m & 0xff) + 1L;
        long second = Math.abs((long) y) + (n & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The xored int is sign-extended to long, so a negative value sets the high 32
                // bits of the result.
                return previous ^ (m ^ Integer.rotateLeft(n, 5) ^ d);
            }
            second = previous % first;
        }
    }

    /**
     * Distributes up to 64 characters, read from the end, over four buckets with weights 1..4
     * each; empty input returns four zeros.
     */
    public int[] countIntoFourBuckets(String text) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 826246022;
        int h1 = reverseBytes ^ 0x313f8386;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int t = h + (h1 + h) * 133;
            h1 += (ch ^ mix) - (mix + t);
            int u = mix + (state + t) * 217;
            h = t - (h1 + h1 - (h1 << (t & 0x1f)));
            mix = u + (Integer.bitCount(u) ^ u);
            // Three rounds with k = 0, 1, 2; highestOneBit(k) gives 0, 1, 2, and h is overwritten
            // each round so only the last round's value remains.
            for (int k = 0; k < 3; k++) {
                h1 += (mix + mix) * 393;
                h = ((mix | h1) ^ mix & 0xef) + (Integer.highestOneBit(k) ^ mix);
            }
            // The & 0x7fffffff mask keeps the value non-negative so % 4 yields an index in 0..3.
            buckets[((Integer.rotateLeft(h, 27) ^ mix ^ h1) & 0x7fffffff) % 4] += (h1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters in order into non-empty pieces that rejoin to that prefix.
     */
    public String[] breakString(String text) {
        int mix = state;
        int h = 0x313f85b0 ^ Integer.reverseBytes(mix);
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int rounds = 2;
            int t;
            do {
                // mix - mix is zero and nothing here changes between the two rounds, so t is (mix
                // | ch) ^ (mix & 0xcb) ^ h ^ mix.
                t = mix - mix ^ ((mix | ch) ^ mix & 0xcb) ^ (h ^ mix);
            } while (--rounds > 0);
            // The & binds before the ^, and & 3 keeps selector in 0..3, with 3 going to the
            // default branch.
            int selector = ((h | t) ^ h & 0x2f5) & 3;
            switch (selector) {
                case 0:
                    t += ((state | t) ^ t & 0x339) - (Integer.reverse(mix) ^ h);
                    break;
                case 1:
                    h += (mix | mix) ^ mix & 0x1cd ^ (t + ch) * 175;
                    break;
                case 2:
                    h -= (t ^ t) + (t + ch);
                    break;
                default:
                    t ^= (t >> (t & 0x1f)) - (mix >> (mix & 0x1f));
                    break;
            }
            int u = h - (((t | ch) ^ t & 0x27d) - (t + t));
            int shift = t & 0x1f;
            int w = mix ^ (mix >>> shift) - (Integer.bitCount(ch) ^ t);
            // h is replaced by u shifted left by t's low five bits, dropping the bits shifted out.
            h = u << shift;
            int offset = state + t;
            mix = (w ^ Integer.highestOneBit(h)) + offset;
            sb.append(ch);
            // Mask 5 tests bits 0 and 2, so a cut needs both to be zero.
            if (((Integer.rotateLeft((h | t) ^ h & 0x4a, 23) + h ^ mix) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts labels of trimmed token plus a hex suffix in "0".."1f", like countTokens and
     * tallyTokens, with its own mixing.
     */
    public Map<String, Integer> tagTokens(String[] tokens) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 826246193;
        int h1 = bitCount ^ 0x313f8431;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            // Four rounds before the hash is used; h1 roughly doubles each round as h1 += h1 + h.
            for (int k = 0; k < 4; k++) {
                h -= (state | mix) ^ mix & 0x1e5;
                h1 += h1 + h;
            }
            h1 += h - h1 - h * h;
            int rounds = 3;
            // Three rounds mixing the token hash into h and a rotation of h into h1.
            do {
                h -= mix + mix - ((h | hash) ^ h & 0x113);
                h1 ^= mix ^ h1 ^ Integer.rotateRight(h, state & 0x1f);
            } while (--rounds > 0);
            int t = mix + (h1 ^ h1 ^ (h1 ^ mix));
            mix = t - ((Integer.reverse(h) ^ h1) + (Integer.reverseBytes(h) ^ t));
            h ^= h1 << (hash & 0x1f) ^ (Integer.reverseBytes(state) ^ h);
            // The suffix is rotateLeft(h, 21) ^ mix ^ h1 reduced to five bits.
            String label = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(h, 21) ^ mix ^ h1) & 0x1f);
            Integer previous = map.get(label);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(label, count);
        }
        return map;
    }

    /**
     * Returns one mixed int per input element, for at most 32 elements, in input order and
     * unsorted.
     */
    public int[] transformIntArray(int[] values) {
        int mix = state;
        Integer.bitCount(mix);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int h = 826246317;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = h - (mix - v);
            int u = Integer.rotateRight(t, mix & 0x1f) ^ ((t | v) ^ t & 0xb9);
            // selector is 0..3; 2 and 3 go to the default branch, which changes u only.
            int selector = (mix ^ u) & 3;
            switch (selector) {
                case 0:
                    mix -= t ^ mix;
                    break;
                case 1:
                    mix += (v | u) ^ u & 0x1cf ^ Integer.rotateRight(u, t & 0x1f);
                    break;
                default:
                    u ^= u + t + Integer.rotateRight(u, u & 0x1f);
                    break;
            }
            h = t - (Integer.rotateLeft(t, u & 0x1f) ^ ((state | mix) ^ mix & 0x15));
            for (int k = 0; k < 3; k++) {
                // Each of three rounds compares h - state with u to choose between reducing mix
                // and growing h.
                if (h - state != u) {
                    mix -= u - h;
                } else {
                    h += u - k + (u << (mix & 0x1f));
                }
            }
            int w = u - ((u + mix) * 43 + Integer.rotateLeft(h, state & 0x1f));
            // Output is rotateLeft(h, 24) ^ mix ^ w; mix and h carry over to the next element.
            out[i] = Integer.rotateLeft(h, 24) ^ mix ^ w;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one packed long; null rows are skipped without
     * changing the state, and cell values enter only through the branch that updates h1 from v.
     */
    public long hashMatrix(int[][] rows) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 826245871;
        int h1 = bitCount ^ 0x313f82ef;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                // Each row is read from its last column backwards
                for (int c = 0; c < cols; c++) {
                    int v = row[cols - 1 - c];
                    int t = mix + ((h + h) * 959 ^ (h + mix) * 365);
                    int u = h1 ^ (h ^ h);
                    int current = state;
                    mix = t ^ ((u | current) ^ u & 0x34d) - (h - t);
                    h1 = u - (mix - current);
                    h ^= (Integer.highestOneBit(mix) ^ mix) + ((mix | h1) ^ mix & 0xa8);
                    // The subtraction binds before the mask, so selector is the low two bits of
                    // mix - h, in 0..3.
                    int selector = mix - h & 3;
                    switch (selector) {
                        case 0:
                            h ^= (h | h) ^ h & 0x291 ^ Integer.rotateLeft(h1, h1 & 0x1f);
                            break;
                        case 1:
                            mix += Integer.reverseBytes(h) ^ h;
                            break;
                        case 2:
                            mix ^= Integer.rotateRight(h, h & 0x1f) - ((h | mix) ^ h & 0x9d);
                            break;
                        default:
                            h1 = (v ^ mix) + h1 * state;
                            break;
                    }
                }
            }
        }
        // High word: rotateLeft(h, 28) - h1 ^ mix; low word: h masked to 32 bits; null or empty
        // input still returns the packing of the starting values.
        return (long) (Integer.rotateLeft(h, 28) - h1 ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Distributes weights of 1..4 over eight buckets, one weight per processed character of the
     * first 64; empty input returns eight zeros.
     */
    public int[] countIntoEightBuckets(String text) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 826245832;
        int h1 = reverse ^ 0x313f82c8;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int index = 0; index < limit; index++) {
            text.charAt(index);
            for (int k = 0; k < 4; k++) {
                // Four rounds; with the default state its low five bits are 1, so mix >> 1 is
                // added each time.
                mix += mix - h1 + (mix >> (state & 0x1f));
            }
            int t = h1 + (h1 - h + (mix - mix));
            int u = h ^ (Integer.reverseBytes(h) ^ t);
            h = u ^ mix << (u & 0x1f);
            int current = state;
            h1 = t + (t >>> (current & 0x1f));
            mix = Integer.rotateRight(mix, current & 0x1f);
            // Masked non-negative before % 8, so the index is 0..7.
            buckets[((Integer.rotateLeft(h, 27) ^ mix ^ h1) & 0x7fffffff) % 8] += (h1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Running accumulator over up to 32 values: out[i] is minus the sum of the packed longs for
     * elements 0..i, wrapping on long overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 826246389;
        int h1 = reverseBytes ^ 0x313f84f5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = h - (((h1 | mix) ^ h1 & 0x11c) - (Integer.lowestOneBit(h1) ^ h));
            // The rotate distance is the value's low five bits, so values differing only above bit
            // 4 rotate mix the same way.
            h1 = h1 + mix + Integer.rotateRight(mix, v & 0x1f);
            int current = state;
            int u = t + ((h1 | current) ^ h1 & 0x242) ^ (h1 >>> (current & 0x1f)) - (h1 + h1) * 419;
            h = u ^ ((h1 | u) ^ h1 & 0x2f8);
            int selector = h - h & 3;
            switch (selector) {
                case 0:
                    mix -= h - mix;
                    break;
                case 1:
                    h += h1 * mix;
                    break;
                case 2:
                    h1 -= mix << (h & 0x1f);
                    break;
                default:
                    h += h - v ^ h1 >>> (mix & 0x1f);
                    break;
            }
            // High word: rotateLeft(h, 31) ^ mix ^ h1; low word: h masked to 32 bits.
            acc -= (long) (Integer.rotateLeft(h, 31) ^ mix ^ h1) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Merges two ints; only x ^ y is used, so swapping the arguments gives the same result.
     */
    public int mergeInts(int x, int y) {
        int[] parts = new int[4];
        int combined = x ^ y ^ state;
        int r = Integer.reverseBytes(combined) ^ 0x313f834a;
        // t is 2 * combined + r under wraparound.
        int t = combined + (combined + r);
        Integer.reverseBytes(826245962);
        int u = (t | r) ^ t & 0x2c7;
        int m = r + t * u;
        int current = state;
        parts[0] = (m + current) * 541;
        parts[1] = current + t;
        parts[2] = Integer.rotateRight(u, t & 0x1f);
        parts[3] = (u | u) ^ u & 0x2d3;
        for (int k = 0; k < 4; k++) {
            // Each round multiplies u by 1 + parts[k]; if u is zero before the loop it stays zero.
            u += parts[k] * u;
        }
        // The subtraction binds before the xor, so the result is t ^ (rotateLeft(u, 10) - m).
        return t ^ Integer.rotateLeft(u, 10) - m;
    }

    public int chainMix(int value) {
        // A new HashMixer12 is created on every call, and the result depends on what its mixInt
        // returns for value.
        int mixed = new HashMixer12().mixInt(value);
        int reverse = Integer.reverse(state ^ mixed);
        int s = 826246210;
        int h = reverse ^ 0x313f8442;
        int current = state;
        int base = (826246210 + current) * 93;
        int t = base ^ (base ^ h) - (h << (current & 0x1f)) ^ (Integer.reverse(826246210) ^ 0x313f8442) - (826246210 - h);
        // h >>> 2 equals h only when h is 0, so the else branch runs only for h = 0.
        if (h >>> 2 != h) {
            h ^= state + t - (0x313f8442 ^ Integer.reverse(826246210));
            s = h - state ^ mixed * t;
        } else {
            t -= t >>> (t & 0x1f);
        }
        // The result is (rotateLeft(s, 26) + h) ^ t.
        return Integer.rotateLeft(s, 26) + h ^ t;
    }

    /**
     * Returns the last index among the first 32 values whose mixed value equals target, or -1.
     */
    public int searchMatch(int[] values, int target) {
        int reverse = Integer.reverse(state ^ target);
        int h = 826246009;
        int h1 = reverse ^ 0x313f8379;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = Integer.rotateLeft(h1, state & 0x1f) ^ h1 + v;
            h += (h | v) ^ h & 0xdb;
            // The shift binds before the mask, so selector is two bits of h after an arithmetic
            // shift by its own low five bits.
            int selector = h >> (h & 0x1f) & 3;
            switch (selector) {
                case 0: {
                    int u = v + h;
                    h -= u ^ u * 187;
                    break;
                }
                case 1:
                    t += h1 + h - ((h1 | t) ^ h1 & 0x276);
                    break;
                case 2:
                    h = h1 * h1;
                    break;
                case 3: {
                    int current = state;
                    h ^= current * h ^ h1 + current;
                    break;
                }
                default:
                    h ^= h1 - t;
                    break;
            }
            // h1 appears twice in the xor and cancels, so the test is reverse(t) ^ rotateLeft(h,
            // 23) == target.
            if ((Integer.reverse(t) ^ h1 ^ Integer.rotateLeft(h, 23) ^ h1) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Running accumulator like accumulateLongs, starting from the same h and h1 seeds but with
     * different per-element steps, so the two return different sequences.
     */
    public long[] runningLongs(int[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 826246389;
        int h1 = reverseBytes ^ 0x313f84f5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = h - ((h | v) ^ h & 0x37a);
            // This sets h1 to (v ^ t) - t.
            h1 -= h1 + t - (v ^ t);
            for (int k = 0; k < 4; k++) {
                // Each of four rounds rebuilds mix from itself and t, then xors t with mix and the
                // round number.
                mix -= mix + t ^ mix >>> (mix & 0x1f);
                t ^= mix ^ k;
            }
            // t ^ (t ^ h1) is h1, so h takes h1's value.
            h = t ^ (t ^ h1);
            acc -= (long) (Integer.rotateLeft(h, 3) - h1 ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Distributes weights of 1..4 over twelve buckets, one weight per character of the first 64
     * read in order; empty input returns twelve zeros.
     */
    public int[] countIntoTwelveBuckets(String text) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 826245946;
        int h1 = bitCount ^ 0x313f833a;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            h += h - mix - (h1 ^ ch);
            mix += (Integer.lowestOneBit(h) ^ h1) + (Integer.bitCount(h1) ^ h);
            // A rotation xored with itself is zero, so t equals h1.
            int t = h1 + (Integer.rotateRight(mix, state & 0x1f) ^ Integer.rotateRight(mix, state & 0x1f));
            h1 = ((t ^ ((ch | h) ^ h & 0x2b6) + ((h | t) ^ h & 0x2f2)) + state) * 797;
            // Masked non-negative before % 12, so the index is 0..11.
            buckets[((Integer.rotateLeft(h, 31) ^ mix ^ h1) & 0x7fffffff) % 12] += (h1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Emits min(64, max(0, count)) packed longs, with count xored into h to seed the sequence.
     */
    public List<Long> listLongs(int count) {
        int h = state ^ count;
        int reverseBytes = Integer.reverseBytes(h);
        int s = 826245873;
        int t = reverseBytes ^ 0x313f82f1;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            for (int k = 0; k < 4; k++) {
                // Each round recomputes t from s shifted by h's low bits; in round k = 0 the t * k
                // term is zero.
                t = s >>> (h & 0x1f);
                s ^= t * k ^ h * t;
            }
            // t becomes 2 * t * t with wraparound, so its low bit is always zero.
            int squared = t * t;
            t = squared + squared;
            for (int k = 0; k < 2; k++) {
                h = h + t ^ ((t | s) ^ t & 0x4e);
            }
            h ^= (state | t) ^ t & 0xc5 ^ (h + t) * 83;
            // High word: rotateLeft(s, 29) ^ h ^ t; low word: s masked to 32 bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(s, 29) ^ h ^ t) << 32 ^ s & 0xffffffffL));
        }
        return list;
    }

    /**
     * Splits the first 64 characters in order into non-empty pieces that rejoin to that prefix.
     */
    public List<String> chunkByMask(String input) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 826246544;
        int h1 = bitCount ^ 0x313f8590;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            // The character's low five bits give the shift used for mix and for rotating h into
            // h1.
            int shift = ch & 0x1f;
            int t = h1 + (((mix | ch) ^ mix & 0x25e) - (mix << shift));
            mix += (t >> (t & 0x1f)) - (t << (state & 0x1f));
            int u = h + ((h | mix) ^ h & 0x130);
            h = u & 0xb3 ^ (u | mix);
            h1 = Integer.rotateLeft(h, shift);
            for (int k = 0; k < 3; k++) {
                // Signed comparison of the wrapped (2 * h1) * 285 against h selects the update in
                // each of three rounds.
                if ((h1 + h1) * 285 <= h) {
                    h1 = (h | mix) ^ h & 0x131 ^ mix + h;
                } else {
                    mix -= h >>> (mix & 0x1f);
                }
            }
            sb.append(ch);
            // Mask 5 tests bits 0 and 2 of the mixed value; both must be zero to cut.
            if (((Integer.rotateLeft(h, 19) ^ mix ^ h1) & 5) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * Folds up to 32 longs into one packed long; with 40 values, i = 0 reads index 31 and i = 31
     * reads index 0.
     */
    public long foldLongArray(long[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 826246393;
        int h1 = reverse ^ 0x313f84f9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // Values are consumed from the last element backwards
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            // value ^ (value >>> 32) xors the high half into the low half before the cast keeps
            // those 32 bits.
            int t = h1 ^ (((int) (value ^ value >>> 32) | h) ^ h & 0x2ec ^ ((mix | mix) ^ mix & 0x207));
            // mix ^ (mix ^ t) is t, so mix is set to t.
            mix ^= mix ^ t;
            int u = t ^ (Integer.bitCount(h) ^ t);
            int w = u + u * h;
            for (int k = 0; k < 2; k++) {
                if (h - mix != w) {
                    h = (h + state) * 457;
                } else {
                    mix += h - w;
                }
            }
            h1 = w + (h - state);
            // The loop body runs once per element.
            for (int pass = 0; pass < 1; pass++) {
                int rotateRight = Integer.rotateRight(mix, h1 & 0x1f);
                h1 = h1 - state ^ rotateRight;
                // mix is shifted left by its own low five bits, discarding the bits pushed out.
                mix <<= mix & 0x1f;
            }
        }
        // High word: rotateLeft(h, 3) + h1 ^ mix; low word: h masked to 32 bits; null or empty
        // input returns the packing of the starting values.
        return (long) (Integer.rotateLeft(h, 3) + h1 ^ mix) << 32 ^ h & 0xffffffffL;
    }
}
