/*
 * Turns bounded inputs (single ints, int pairs, int, long, byte and double arrays, strings, int
 * matrices and string maps) into deterministic ints, longs, arrays, strings, histograms and
 * grouped maps. Every method reads the public seed and starts from its own constants. Array and
 * string methods carry locals such as state, acc and mix from one element to the next, so later
 * outputs depend on earlier elements. No method writes seed or any other field, so calls need no
 * particular order, but changing seed changes later results. Null containers count as empty, and
 * array and string inputs are cut to 64 characters, 32 elements or 16 by 16 cells.
 */
package app.hash24;

import app.hash63.HashMixer3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over bounded inputs, all driven by the
 * {@code seed} field.
 */
public final class ChecksumMixer {
    /**
     * The one setting every method reads. Each call copies it into locals before mixing and none
     * assigns it, so results change only when a caller changes this public, non-final value
     * between calls.
     */
    public int seed = 249995;
    public final long stamp;

    public ChecksumMixer() {
        stamp = 463727165L;
    }

    /**
     * Walks the first min(length, 64) characters from last to first and appends each one to the
     * current chunk. A chunk closes whenever bit 2 of the final rotate-and-xor is clear. Joined in
     * order, the chunks give that prefix reversed: for "abc" the pieces might be ["cb", "a"] or
     * ["c", "b", "a"], never an empty string. Null or empty text yields an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 463727585;
        int mix = reverse ^ 0x1ba3ebe1;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            // Index min - 1 - idx reads backwards, so idx 0 is the last kept character. With a
            // 100-character text, characters 63 down to 0 are read and the rest are ignored.
            char ch = text.charAt(min - 1 - idx);
            int next = state + (acc - acc);
            acc -= mix + ch + (acc ^ mix);
            state = next + (acc + mix);
            int rounds = 2;
            do {
                // Precedence makes this (acc & 0x59) ^ (acc | ch) ^ (mix >>> (ch & 0x1f)), so the
                // shift count comes from the character's low five bits.
                mix += acc & 0x59 ^ (acc | ch) ^ mix >>> (ch & 0x1f);
                acc = mix ^ mix;
            } while (--rounds > 0);
            builder.append(ch);
            // The expression groups as ((rotateLeft(acc, 13) - mix) ^ state) & 4. The close
            // happens right after an append, which keeps every stored chunk non-empty.
            if (((Integer.rotateLeft(acc, 13) - mix ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing chunk is flushed only when it holds characters, so no empty string is
        // added.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns a new array of the first min(length, 32) values, each multiplied by ((x & 0x7f) + 1)
     * / (|mix| + 1). The numerator lies in 1..128 and the divisor is at least 1, so every factor
     * is positive and at most 128. Signs are kept, zero stays zero and NaN stays NaN. A null array
     * gives an empty result.
     */
    public double[] scaleValues(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 463727427;
        int mix = bitCount ^ 0x1ba3eb43;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mix. 1.0 and 2.0 both give 0
            // here, because their differing sign and exponent bits sit in the high half.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int[] factors = new int[4];
            int base = seed;
            factors[0] = (acc + base) * 107;
            factors[1] = base ^ acc;
            factors[2] = (mix | acc) ^ mix & 0x1f5;
            factors[3] = (state | state) ^ state & 0x1f0;
            // mix is multiplied by all four factors in turn, and int multiplication wraps modulo
            // 2^32.
            for (int k = 0; k < 4; k++) {
                mix *= factors[k];
            }
            state = state ^ (acc ^ acc) - (acc + state) ^ (Integer.reverse(bits) ^ mix);
            int folded = (mix | mix) ^ mix & 0x1e7;
            int shift = bits & 0x1f;
            mix ^= mix >>> shift;
            acc = folded + ((Integer.lowestOneBit(bits) ^ folded) + (state << shift));
            // The cast to double before Math.abs keeps the divisor positive. For mix =
            // Integer.MIN_VALUE, the int form of abs would stay negative, while the double form
            // gives 2147483648.0.
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a lowercase hex suffix from
     * a five-bit value, so the suffix runs from "0" to "1f". The suffix comes from state that
     * advances with each position, so the same word at two positions can fall under different
     * keys, such as "a3" and "a1c" for "a". A null token counts under a key holding only the
     * suffix. The LinkedHashMap keeps first-occurrence order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 463727407;
        int mix = reverse ^ 0x1ba3eb2f;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            if (token != null) {
                token.hashCode();
            }
            int step = state + (mix ^ state);
            acc ^= (mix + mix) * 95 ^ ((mix | step) ^ mix & 0x8a);
            int inner = mix ^ (step + mix) * 81;
            int rounds = 3;
            do {
                inner += step >> (inner & 0x1f);
                acc = (acc + inner) * 941 - (inner + rounds);
            } while (--rounds > 0);
            mix = inner + ((Integer.bitCount(step) ^ step) + (Integer.lowestOneBit(acc) ^ inner));
            state = step ^ mix - acc + ((mix | mix) ^ mix & 0x10f);
            String raw = tokens[idx];
            // & 0x1f limits the value to 0..31, and toHexString prints it without padding, so the
            // suffix is one or two characters long.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x1f);
            // A missing key starts at 1 and each repeat adds one, so the map's values sum to the
            // number of tokens read.
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Maps each of the first up to 32 values to a mixed int. mix, acc and state carry from one
     * element into the next, so each output depends on its own value and on every earlier one. The
     * result has the same length as the cut input.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 463728012;
        int mix = reverse ^ 0x1ba3ed8c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // mix - acc wraps before the signed comparison, so the branch follows the wrapped
            // difference.
            if (mix - acc <= value) {
                int base = seed;
                mix += state + base;
                acc -= Integer.rotateLeft(acc, base & 0x1f) - (Integer.reverse(mix) ^ acc);
            } else {
                acc = mix - mix;
            }
            int rotated = state ^ Integer.rotateRight(acc, acc & 0x1f);
            int inner = rotated + (value ^ rotated);
            mix += mix - seed;
            // Three multiply-and-xor rounds chain mix and inner, spreading the input value,
            // carried in inner, into mix before state is rebuilt.
            for (int k = 0; k < 3; k++) {
                mix = (mix + mix) * 737 - (mix - inner);
                inner ^= (acc ^ inner) - mix * inner;
            }
            state = (inner ^ (Integer.lowestOneBit(acc) ^ mix) - (Integer.reverseBytes(mix) ^ mix)) + (acc + acc) * 13;
            // The output is read after state is updated, so it already includes this element's
            // value.
            result[idx] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
        }
        return result;
    }

    /**
     * A pure function of value and seed. It builds a folded product of constants and mixed,
     * applies one of three adjustments picked by two low bits, and then runs two xor rounds before
     * the final rotate-and-xor.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        Integer.bitCount(mixed);
        int acc = 463727454;
        int folded = (Integer.reverse(463727454) ^ mixed ^ (Integer.reverseBytes(mixed) ^ 0x1ba3eb5e) ^ 463727454 * mixed)
                - ((463727454 + mixed) * 271 ^ (seed + 463727454) * 479);
        // & 3 yields 0..3. Arm 0 rewrites mixed, arm 1 replaces acc, and both 2 and 3 take the
        // shift arm.
        int branch = (Integer.lowestOneBit(folded) ^ 0x1ba3eb5e) & 3;
        if (branch != 0) {
            if (branch != 1) {
                folded += mixed >>> (value & 0x1f);
            } else {
                acc = 463727454 - ((folded + folded) * 759 ^ Integer.rotateLeft(mixed, seed & 0x1f));
            }
        } else {
            mixed = ((mixed | 0x1ba3eb5e) ^ 0x118) + (0x1ba3eb5e ^ mixed);
        }
        int low = Integer.lowestOneBit(mixed) ^ acc;
        int base = seed;
        int outer = acc - (low ^ (folded ^ base));
        // Precedence reads this as mixed ^ (folded + outer + rotateRight(folded, ...)), with the
        // additions done before the xor.
        int inner = mixed ^ folded + outer + Integer.rotateRight(folded, base & 0x1f);
        Integer.rotateRight(outer, value & 0x1f);
        for (int k = 0; k < 2; k++) {
            // inner and outer stay fixed in this loop, so each round computes (inner - outer) ^
            // (inner * folded) and xors that into folded.
            folded ^= inner - outer ^ inner * folded;
        }
        return Integer.rotateLeft(outer, 8) ^ inner ^ folded;
    }

    /**
     * Combines two ints and the seed into one int. first alone feeds the step multiplier and the
     * shift in one arm, so swapping the arguments changes the result.
     */
    public int combineTwo(int first, int second) {
        int mixed = second ^ first ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x1ba3ec80;
        int step = rev - (rev + first) * 663;
        int shifted = (mixed >>> (seed & 0x1f)) - (mixed + step);
        int acc;
        // The subtraction wraps, so a large positive shifted can come out negative and pick the
        // else arm.
        if (shifted - 463727744 > 29) {
            acc = step * first + (Integer.bitCount(463727744) ^ 0x1ba3ec80);
        } else {
            acc = (Integer.lowestOneBit(step) ^ 0x1ba3ec80) + shifted;
        }
        // The selector uses only constants, so every call takes the same one of the three arms
        // below.
        int branch = (Integer.highestOneBit(463727744) ^ 0x1ba3ec80) & 3;
        if (branch != 0) {
            if (branch != 1) {
                step = Integer.rotateLeft(step, seed & 0x1f) - Integer.rotateRight(463727744, 0);
            } else {
                acc += 463727744 - ((first | acc) ^ acc & 0x329);
            }
        } else {
            acc ^= 463727744 << (first & 0x1f);
        }
        int folded = acc + Integer.rotateRight(acc, acc & 0x1f);
        // + binds before ^, so the rotated constant is added to step and that sum is xored with
        // folded.
        return Integer.rotateLeft(463727744, 17) + step ^ folded;
    }

    /**
     * Computes one mixed int per element (first up to 32) and then selection-sorts those mixed
     * values, not the inputs. With descending true the largest comes first. The sort discards
     * positions, so output index i no longer matches input index i.
     */
    public int[] sortAndMix(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 463727707;
        int mix = reverseBytes ^ 0x1ba3ec5b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = acc + (acc ^ value);
            int next;
            // The first arm runs only when step equals this wrapped product exactly. Otherwise
            // next is built from the top set bit of value.
            if ((state + mix) * 681 == step) {
                step = step * state ^ (mix ^ mix);
                next = state ^ step + step - (step >> (seed & 0x1f));
            } else {
                next = state - (Integer.highestOneBit(value) ^ mix);
            }
            acc = step ^ ((seed | mix) ^ mix & 0x177);
            state = next + (value + next);
            for (int k = 0; k < 4; k++) {
                mix ^= mix - acc ^ (Integer.reverse(mix) ^ state);
                // Each round reads acc into mix first and only then replaces acc with acc - acc *
                // acc, with wrapping.
                acc -= acc * acc;
            }
            result[idx] = Integer.rotateLeft(acc, 22) + mix ^ state;
        }

        // selection sort
        for (int pos = 0; pos < count; pos++) {
            // Each pass finds the extreme value in the unsorted tail and swaps it to pos, and the
            // 32-element cap keeps this quadratic scan small. When best equals pos, the swap
            // leaves the array as it was.
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[pos];
            result[pos] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Builds two positive operands from x, y and the low bytes of two mixing values, finds their
     * greatest common divisor with Euclid's loop, and xors it with a mixed int. Both operands are
     * at least 1, so the loop always starts with n > 0.
     */
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        int rev = 0x1ba3eae1 ^ Integer.reverseBytes(mixed);
        int shifted = mixed << (rev & 0x1f);
        for (int k = 0; k < 2; k++) {
            if ((Integer.reverse(mixed) ^ rev) >= 9) {
                mixed ^= (shifted | rev) ^ shifted & 0x3aa ^ mixed >> (rev & 0x1f);
            } else {
                rev = rev * seed - Integer.rotateRight(shifted, shifted & 0x1f);
            }
        }
        int folded = rev - (Integer.rotateLeft(mixed, rev & 0x1f) - (Integer.bitCount(mixed) ^ mixed));
        int tail = ((folded | mixed) ^ folded & 0x266) + ((shifted ^ (Integer.rotateRight(folded, folded & 0x1f) ^ folded * mixed)) - x);
        // Widening to long before Math.abs matters: for x = Integer.MIN_VALUE the int form would
        // stay negative, but the long form gives 2147483648. Adding the low byte (0..255) and 1
        // keeps m between 1 and 2147483904.
        long m = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long n = Math.abs((long) y) + (tail & 0xff) + 1L;

        // greatest common divisor
        while (n != 0L) {
            // Example: m = 12, n = 18 steps to (18, 12), then (12, 6), then (6, 0), leaving m = 6.
            long t = m % n;
            m = n;
            n = t;
        }
        // + binds before the inner ^. The int on the right is sign-extended to long, so a negative
        // value flips all upper 32 bits of the divisor.
        return m ^ (mixed ^ Integer.rotateLeft(tail, 11) + folded);
    }

    /**
     * Runs value through mixIntSingle on a new HashMixer3 created on each call, then mixes that
     * result with the seed through four rounds and a final fold. The result therefore depends on
     * HashMixer3 as well as on value and seed.
     */
    public int mixWithOther(int value) {
        int other = new HashMixer3().mixIntSingle(value);
        int mixed = seed ^ other;
        int rev = 0x1ba3ead3 ^ Integer.reverseBytes(mixed);
        int acc = (mixed + rev) * 641 - (Integer.reverse(seed) ^ rev);
        int sum = mixed + seed;
        for (int k = 0; k < 4; k++) {
            // acc >>> (acc & 0x1f) shifts acc by its own low five bits, so the shift amount
            // changes from round to round.
            acc ^= (Integer.reverse(rev) ^ acc) - (acc >>> (acc & 0x1f));
            rev ^= sum * rev;
        }
        int folded = acc + ((acc | acc) ^ acc & 0x2f7 ^ (acc ^ acc));
        int combined = (other | folded) ^ folded & 4 ^ ((folded | folded) ^ folded & 0x264);
        int branch = ((rev | rev) ^ rev & 0x397) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    Integer.highestOneBit(combined);
                }
            } else {
                Integer.rotateLeft(combined, seed & 0x1f);
            }
        }
        int diff = combined - folded;
        // - binds before ^, so the result is combined ^ (rotateLeft(folded, 3) - diff).
        return combined ^ Integer.rotateLeft(folded, 3) - diff;
    }

    /**
     * Hashes up to the first 64 characters, read last to first, together with key and seed into
     * one int. Null text is treated as empty, which leaves the result a function of key and seed
     * only.
     */
    public int hashString(String text, int key) {
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 463727189;
        int rev = reverseBytes ^ 0x1ba3ea55;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(min - 1 - idx);
            int rounds = 3;
            do {
                acc ^= acc * acc;
                // This groups as (mixed | rounds) ^ (mixed & 0x2d), so the loop counter values 3,
                // 2 and 1 enter mixed in turn.
                mixed ^= (mixed | rounds) ^ mixed & 0x2d;
            } while (--rounds > 0);
            // The character is added before the multiply by 717, so changing one character changes
            // acc from this point on.
            acc = ((acc ^ (Integer.lowestOneBit(seed) ^ rev)) + mixed + ch) * 717 ^ mixed * mixed;
            mixed ^= rev ^ rev;
        }
        return Integer.rotateLeft(acc, 13) - rev ^ mixed;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix in 0..1f. The
     * mixing takes each token's hashCode, with 0 for a null token, and state carries over between
     * tokens, so the suffix also depends on earlier tokens. A null token is keyed by the bare
     * suffix.
     */
    public Map<String, Integer> countTokensIndexed(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 463727733;
        int mix = bitCount ^ 0x1ba3ec75;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash = token == null ? 0 : token.hashCode();
            mix -= (state + state) * 55 + ((state | mix) ^ state & 0x395);
            int inner = state - (((acc | mix) ^ acc & 0x397) - hash * acc);
            for (int k = 0; k < 3; k++) {
                acc ^= Integer.bitCount(seed) ^ mix;
                inner ^= ((acc | mix) ^ acc & 0x20d) + seed * acc;
            }
            int rounds = 3;
            int shift;
            do {
                // shift keeps the value from the last round and is reused below when state is
                // rebuilt.
                shift = mix & 0x1f;
                acc ^= Integer.rotateRight(acc, shift);
                inner += inner ^ acc ^ seed + acc;
            } while (--rounds > 0);
            state = mix * acc - (inner >> shift);
            String raw = tokens[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x1f);
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Folds the first up to 32 longs into one long, carrying state and acc between elements. Each
     * long is first reduced to an int by xoring its two halves.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1ba3ed28;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            int[] parts = new int[3];
            parts[0] = 0;
            long value = values[idx];
            // >>> binds before ^, so the long is xored with its own high half and then cast,
            // folding both halves into 32 bits before the constant is ORed in. For example,
            // 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32) | 0x1ba3ed28;
            parts[1] = state >>> ((acc ^ (acc + state) * 35 - (folded ^ 0x28)) - (Integer.lowestOneBit(state) ^ state) & 0x1f);
            parts[2] = folded;
            // parts[0] is zero, so its round xors in only the constants. The three parts are
            // applied in order, and each one changes state.
            for (int k = 0; k < 3; k++) {
                int part = parts[k];
                state ^= part ^ 0x1ba3ed28 ^ 463727912 >> (part & 0x1f);
            }
            state ^= 463727912 + state;
            acc = state >>> (state & 0x1f);
        }
        // << binds before &, and & before ^, so the mixed int fills the upper 32 bits and the
        // masked constant fills the lower 32.
        return (long) (Integer.rotateLeft(463727912, 2) ^ state ^ acc) << 32 ^ 463727912 & 0xffffffffL;
    }

    /**
     * A pure function of value and seed: four subtract-and-shift rounds between mixed and rev,
     * then a product and tail fold before the final rotate-and-xor.
     */
    public int mixValue(int value) {
        int mixed = value ^ seed;
        int rev = Integer.reverseBytes(mixed) ^ 0x1ba3edc1;
        for (int k = 0; k < 4; k++) {
            // In wrapped arithmetic, mixed -= mixed - rev - C works out to mixed = rev + C, so the
            // old value of mixed does not survive this line.
            mixed -= mixed - rev - 927456130;
            rev ^= (mixed >>> (seed & 0x1f)) + (Integer.bitCount(463728065) ^ 0x1ba3edc1);
        }
        int step = 463728065 - (seed + mixed + (Integer.reverse(rev) ^ 0x1ba3edc1));
        int low = step + (Integer.lowestOneBit(seed) ^ step);
        int base = seed;
        int folded = low - (low - rev + ((mixed | base) ^ mixed & 0x25d));
        int product = folded + (base * folded + (mixed - mixed));
        int tail = rev ^ (Integer.reverse(rev) ^ product);
        return mixed ^ Integer.rotateLeft(product, 22) + tail;
    }

    /**
     * Returns 12 counters. Each of up to the first 64 characters, read last to first, adds 1 to 4
     * (from acc & 3) to one bucket, so the total lies between the number of characters and four
     * times that number. Null or empty text gives all zeros.
     */
    public int[] bucketChars(String text) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1ba3ea93;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(min - 1 - idx);
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverse(seed) ^ state) == state) {
                    acc = (Integer.bitCount(state) ^ 0x1ba3ea93) - (463727251 + state) * 111;
                } else {
                    state = (state + k) * 535;
                }
            }
            acc = state - acc - (acc - state) + Integer.rotateLeft(463727251, state & 0x1f);
            state = 463727251 - ch + (acc >> 19);
            // Masking with 0x7fffffff clears the sign bit before %, because Java's % keeps the
            // dividend's sign. -5 % 12 is -5, an invalid index, while a masked value always gives
            // 0..11.
            buckets[((Integer.rotateLeft(463727251, 28) ^ state ^ acc) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one byte per input byte, for the first up to 32. Each byte is the low 8 bits of a
     * mix of acc, rev and mixed. key and seed set the starting values of mixed and rev.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 463727737;
        int rev = reverseBytes ^ 0x1ba3ec79;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            rev ^= (rev | rev) ^ rev & 0x379;
            int product = acc + mixed * acc;
            int step = product + (mixed - product);
            if ((mixed ^ mixed) < 0) {
                mixed = (mixed + mixed) * 759 - (rev ^ value);
            } else {
                mixed += (seed ^ step) - rev * rev;
            }
            Integer.rotateLeft(step, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                step -= Integer.rotateLeft(rev, rev & 0x1f);
            }
            acc = step - (Integer.lowestOneBit(value) ^ rev);
            // The (byte) cast keeps only the low 8 bits; for example, 0x1234 becomes 0x34.
            result[idx] = (byte) (Integer.rotateLeft(acc, 23) + rev ^ mixed);
        }
        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns, row by row, into one long. A null row is skipped
     * without touching the state, and the row index is not mixed in, so {null, r} hashes the same
     * as {r}.
     */
    public long hashPairLong(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 463727207;
        int mix = reverse ^ 0x1ba3ea67;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    int step = acc ^ (Integer.reverseBytes(seed) ^ state) - (mix ^ state);
                    int rotated = Integer.rotateLeft(step, step & 0x1f) ^ step * mix;
                    int sum = mix + rotated;
                    // Takes two low bits of sum * 721. Arm 0 xors sum into rotated, arm 1 adds a
                    // seed product, and arms 2 and 3 fold value into state.
                    int branch = sum * 721 & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            state += ((mix | state) ^ mix & 0x164) - (state - value);
                        } else {
                            rotated += seed * mix;
                        }
                    } else {
                        rotated ^= sum;
                    }
                    acc = rotated - ((state << (mix & 0x1f)) + Integer.rotateRight(mix, seed & 0x1f));
                    mix ^= acc - state;
                }
            }
        }
        // The masked acc fills the low 32 bits without sign extension, and the mixed expression
        // shifted by 32 fills the high half.
        return (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters, read last to first, together with key and seed into one int.
     * Each character gets two rotate rounds, then enters rev through a product before mixed and
     * acc are rebuilt.
     */
    public int mixString(String text, int key) {
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 463727477;
        int rev = reverseBytes ^ 0x1ba3eb75;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(min - 1 - idx);
            for (int k = 0; k < 2; k++) {
                rev -= (rev ^ mixed) - (rev ^ acc);
                // k is 0 and then 1, so rev is first xored into acc unrotated and then rotated by
                // one bit.
                acc ^= Integer.rotateLeft(rev, k & 0x1f);
            }
            rev -= ch * mixed - (mixed + rev) * 187;
            mixed += (rev >>> (seed & 0x1f)) + (Integer.reverseBytes(acc) ^ mixed);
            int rotated = Integer.rotateLeft(mixed, mixed & 0x1f);
            acc = rotated + (mixed - rev - (rotated + rev) * 747);
        }
        return Integer.rotateLeft(acc, 10) - rev ^ mixed;
    }

    /**
     * Copies src into a new insertion-ordered map whose keys become prefix + key + a hex digest.
     * Keys and values go through String.valueOf, so a null key or value becomes "null". The digest
     * depends on every earlier entry, so the same src in a different iteration order gives
     * different keys. If two entries produce the same output key, the later value replaces the
     * earlier one.
     */
    public Map<String, String> rekeyMapInternal(Map<String, String> src, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 463727711;
        int mix = reverse ^ 0x1ba3ec5f;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String rawKey = String.valueOf(e.getKey());
            int letters = rawKey.hashCode();
            acc ^= (state + state) * 409;
            int sum = acc + letters;

            // sum & 3 is always 0..3, so the default arm handles exactly the value 3.
            switch (sum & 3) {
                case 0:
                    acc += Integer.rotateLeft(acc, letters & 0x1f) - (seed + mix);
                    break;
                case 1:
                    mix += seed * acc;
                    break;
                case 2:
                    acc += sum * 933;
                    break;
                default:
                    mix += acc ^ acc;
                    break;
            }

            int sig = acc * acc;
            state = Integer.rotateLeft(state, state & 0x1f) + sig;
            mix ^= (letters + state) * 119;
            // toHexString prints the digest as unsigned lowercase with no leading zeros, so the
            // suffix is one to eight characters long.
            out.put(prefix + rawKey + Integer.toHexString(Integer.rotateLeft(acc, 4) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces up to 32 bytes from data, seedVal and seed. Before each byte, a three-way choice on
     * rev decides whether acc or rev absorbs the current values, and four subtract rounds then
     * follow.
     */
    public byte[] scrambleBytes(byte[] data, int seedVal) {
        int mixed = seedVal ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 463727979;
        int rev = bitCount ^ 0x1ba3ed6b;
        int size;
        if (data == null) {
            size = 0;
        } else {
            size = Math.min(data.length, 32);
        }
        byte[] buffer = new byte[size];
        for (int idx = 0; idx < size; idx++) {
            byte value = data[idx];
            // << binds before &, so this tests the low two bits of rev shifted by its own low five
            // bits. Any shift of 2 or more clears those bits and selects the last arm.
            int branch = rev << (rev & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= rev - seed + (mixed ^ value);
                } else {
                    rev -= rev + mixed;
                }
            } else {
                acc -= acc * acc;
            }
            int shifted = mixed + (rev << (value & 0x1f) ^ ((mixed | value) ^ mixed & 0x97));
            int step = rev - (acc ^ acc);
            mixed = shifted + (Integer.rotateRight(shifted, step & 0x1f) - (acc - step));
            rev = step + (mixed ^ mixed ^ (seed + acc) * 651);
            Integer.reverse(rev);
            for (int k = 0; k < 4; k++) {
                acc -= Integer.rotateRight(rev, rev & 0x1f) - ((seed | acc) ^ acc & 0x3ba);
            }
            // Only the low byte survives the cast.
            buffer[idx] = (byte) (Integer.rotateLeft(acc, 7) ^ mixed ^ rev);
        }
        return buffer;
    }

    /**
     * Mixes each value through a four-way branch on a two-bit selector, then selection-sorts the
     * mixed results. descending flips the comparison.
     */
    public int[] sortAndMixByCase(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 463728144;
        int mix = reverse ^ 0x1ba3ee10;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = acc + (mix + value - (state << (acc & 0x1f)));
            // + binds before &, so the selector is (step + step) & 3.
            int branch = step + step & 3;
            int next;
            if (branch != 0) {
                int term;
                if (branch != 1) {
                    if (branch != 2) {
                        next = (state + mix) * 795;
                    } else {
                        term = seed + state - (mix + step);
                        next = state ^ term;
                    }
                } else {
                    state = step >> (mix & 0x1f);
                    term = (mix | mix) ^ mix & 0x197;
                    next = state ^ term;
                }
            } else {
                next = Integer.rotateLeft(state, state & 0x1f) - (step ^ value);
            }
            int[] shifts = new int[2];
            state = next + Integer.rotateLeft(mix, step & 0x1f);
            // Both shifted copies are taken from step before the loop changes it, so every round
            // mixes in copies of the original step.
            shifts[0] = step << (state & 0x1f);
            shifts[1] = step >>> (mix & 0x1f);
            for (int k = 0; k < 2; k++) {
                step ^= shifts[k] + mix + state * mix;
            }
            acc = step + (Integer.rotateRight(step, step & 0x1f) - value * step);
            result[idx] = Integer.rotateLeft(acc, 10) + mix ^ state;
        }

        // selection sort
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[pos];
            result[pos] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Mixes each value with two rotation-based terms and a signed threshold test, then sorts the
     * mixed values. descending true puts the largest value first.
     */
    public int[] sortAndMixByRotation(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 463727335;
        int mix = reverse ^ 0x1ba3eae7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int[] terms = new int[2];
            state ^= (seed + mix) * 971 + (acc + mix);
            terms[0] = Integer.rotateRight(mix, mix & 0x1f);
            terms[1] = seed ^ state;
            for (int k = 0; k < 2; k++) {
                acc += terms[k] * mix ^ state >>> (acc & 0x1f);
            }
            int base = seed;
            int step = (base + state) * 917 ^ (Integer.highestOneBit(value) ^ acc) ^ (acc ^ base);
            // The comparison is signed, so any rotation whose top bit is set counts as below 17
            // and takes the first arm.
            if (Integer.rotateLeft(step, value & 0x1f) < 17) {
                mix = step ^ (Integer.reverseBytes(value) ^ state);
                acc += acc - acc + ((value | acc) ^ acc & 0x26);
            } else {
                mix = step - ((value ^ state) - (Integer.reverseBytes(acc) ^ state));
            }
            // Rotating acc left by 30 is the same as rotating it right by 2.
            result[idx] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
        }

        // selection sort
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[pos];
            result[pos] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * A pure function of value and seed, built from a bit count, a shifted constant and two
     * rotations of shifted.
     */
    public int mixIntRotated(int value) {
        int mixed = seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int acc = 463727584;
        int bits = bitCount ^ 0x1ba3ebe0;
        // >> binds before ^, so the constant is shifted by value's low five bits and then xored
        // with mixed.
        int shifted = mixed ^ 463727584 >> (value & 0x1f);
        int sum = shifted + bits;
        for (int k = 0; k < 3; k++) {
            // The three identical subtractions leave acc equal to its start minus 3 * sum, with
            // wrapping.
            acc -= sum;
        }
        int product = bits * seed ^ acc;
        int rotated = Integer.rotateLeft(shifted, product & 0x1f) - Integer.rotateRight(shifted, shifted & 0x1f);
        // Precedence groups this as rotateLeft(product, 12) ^ (shifted - (product + rotated) * 457
        // - (rotated + rotated - (rotated - value))) ^ rotated.
        return Integer.rotateLeft(product, 12) ^ shifted - (product + rotated) * 457 - (rotated + rotated - (rotated - value)) ^ rotated;
    }

    /**
     * Combines two ints and the seed into one int. first also sets the left shift of mixed and
     * enters folded, so the argument order matters.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 463727355;
        int rev = reverseBytes ^ 0x1ba3eafb;
        int shifted = mixed + ((rev + rev) * 35 ^ mixed << (first & 0x1f));
        int step = shifted - ((shifted + shifted) * 219 ^ Integer.rotateLeft(463727355, 27));
        int rounds = 4;
        do {
            // highestOneBit(acc) ^ acc clears acc's top set bit. rounds counts 4, 3, 2, 1, so the
            // threshold drops as the loop runs.
            if ((Integer.highestOneBit(acc) ^ acc) >= rounds) {
                step = rev >> (seed & 0x1f) ^ Integer.rotateLeft(rev, rev & 0x1f);
            } else {
                acc += rev ^ rev;
            }
        } while (--rounds > 0);
        int folded = step - ((first + step) * 21 ^ (Integer.reverse(step) ^ rev));
        return Integer.rotateLeft(acc, 3) ^ folded ^ rev;
    }

    /**
     * Mixes each value through four terms that are folded into state by and/or rounds, then sorts
     * those results.
     */
    public int[] sortAndMixByProduct(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1ba3ed6b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int[] terms = new int[4];
            int value = values[idx];
            state *= 463727979;
            int shifted = acc ^ 463727979 >> (seed & 0x1f);
            acc = shifted + (Integer.reverseBytes(shifted) ^ state);
            terms[0] = 463727979 + acc;
            terms[1] = Integer.rotateLeft(acc, state & 0x1f);
            terms[2] = (value + acc) * 101;
            terms[3] = state >> (seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                // & binds before ^, so each round keeps the bits of state under 0x98 and xors them
                // with terms[k] | state.
                state = state & 0x98 ^ (terms[k] | state);
            }
            result[idx] = Integer.rotateLeft(463727979, 12) + acc ^ state;
        }

        // selection sort
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[pos];
            result[pos] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Produces one byte per input byte, for the first up to 32, starting from key and seed. mixed,
     * acc and rev carry forward, so each byte depends on the whole prefix before it.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 463728070;
        int rev = reverse ^ 0x1ba3edc6;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            // acc + mixed == acc holds exactly when mixed is zero, even with wrapping. Any other
            // mixed is instead shifted right by the seed's low five bits.
            if (acc + mixed == acc) {
                rev += mixed << (value & 0x1f);
                acc -= seed * acc;
            } else {
                // >>>= fills from the left with zeros, so a negative mixed becomes non-negative
                // whenever the seed's low five bits are not zero.
                mixed >>>= seed & 0x1f;
            }
            // value is a byte widened to int with sign extension, so byte -1 becomes 0xffffffff
            // before reverseBytes. + binds before ^ throughout this expression.
            mixed = mixed ^ mixed + mixed + (Integer.reverseBytes(value) ^ acc) ^ (rev >> (value & 0x1f)) - (rev << (acc & 0x1f));
            acc = rev - acc ^ mixed + rev;
            result[idx] = (byte) (Integer.rotateLeft(acc, 23) + rev ^ mixed);
        }
        return result;
    }

    /**
     * Returns 16 counters filled from up to the first 64 characters, read last to first. Each
     * character adds 1 to 4 to one bucket, chosen by the masked mix modulo 16.
     */
    public int[] histogramChars(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 463727243;
        int mix = reverseBytes ^ 0x1ba3ea8b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] hist = new int[16];
        for (int idx = 0; idx < len; idx++) {
            // Each character enters together with state, multiplied by 597, before the two rounds
            // spread it.
            int step = acc + (text.charAt(len - 1 - idx) + state) * 597;
            for (int k = 0; k < 2; k++) {
                state = seed + step;
                step ^= step + mix - (mix - mix);
            }
            int base = seed;
            acc = step + ((state ^ base) - (step ^ state));
            int folded = state ^ mix + base - (Integer.bitCount(base) ^ acc);
            state = folded + Integer.rotateLeft(acc, folded & 0x1f);
            mix ^= acc + state ^ mix + state;
            hist[((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds the first up to 32 longs into one long. The two halves of each long are xored, and
     * only the low five bits of that fold are used, as the rotation amount for acc. state, acc and
     * mix carry between elements.
     */
    public long foldLongsRotated(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 463727502;
        int mix = reverse ^ 0x1ba3eb8e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int high = Integer.highestOneBit(acc) ^ mix;
            state = Integer.rotateRight(acc, (int) (value ^ value >>> 32) & 0x1f) ^ high;
            mix -= (acc + state) * 673;
            Integer.rotateLeft(acc, state & 0x1f);
            for (int k = 0; k < 2; k++) {
                state += acc * mix - (state - seed);
            }
            int shifted = acc >> (seed & 0x1f);
            acc = shifted ^ ((shifted | shifted) ^ shifted & 0x31f) + (mix >>> (mix & 0x1f));
        }
        // The mixed int fills the high 32 bits, and acc, masked so it is not sign-extended, fills
        // the low 32.
        return (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 ints to a mixed int. value enters only as a shift amount, its low five
     * bits, while acc, state and mix carry across elements.
     */
    public int[] mixIntsRotated(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 463727364;
        int mix = bitCount ^ 0x1ba3eb04;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc = acc * mix ^ state + acc;
            }
            acc += (acc + mix) * 3 + (state + acc);
            state = Integer.rotateRight(acc, mix & 0x1f);
            // Precedence groups this as (mix - (mix + mix) * 485) ^ (state >> (value & 0x1f)).
            mix = mix - (mix + mix) * 485 ^ state >> (value & 0x1f);
            result[idx] = Integer.rotateLeft(acc, 18) ^ state ^ mix;
        }
        return result;
    }

    /**
     * Scans up to 32 values, mixing each into running acc, rev and mixed, and records idx whenever
     * the mixed check equals target. The scan continues after a match, so the last match wins, and
     * -1 means there was none. Whether an index matches depends on the values before it as well.
     */
    public int findMatchIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 463727856;
        int rev = bitCount ^ 0x1ba3ecf0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            mixed -= rev + value;
            int base = seed;
            int step = rev ^ (acc ^ mixed ^ rev + base);
            // & binds before ^, giving (step | 1) ^ (step & 0x1e7), which is then compared with
            // acc as a signed int.
            if (((step | 1) ^ step & 0x1e7) < acc) {
                acc += base + mixed;
            } else {
                step += ((step | mixed) ^ step & 0x2f6) + acc * step;
            }
            for (int k = 0; k < 4; k++) {
                acc += Integer.bitCount(step) ^ mixed ^ Integer.rotateLeft(mixed, mixed & 0x1f);
            }
            rev = step - (value ^ mixed);
            acc = (acc + rev) * 715 + mixed * mixed;
            if ((Integer.rotateLeft(acc, 2) ^ mixed ^ rev) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Splits the first up to 64 characters, read last to first, into non-empty chunks. After each
     * appended character, the chunk closes when bit 1 of the mixed value is clear. Joined in
     * order, the chunks give the prefix reversed, and null or empty text gives an empty array.
     */
    public String[] splitChunksByCase(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 463727722;
        int mix = bitCount ^ 0x1ba3ec6a;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(min - 1 - idx);
            // - binds before &, so the selector is (state - mix) & 3, always in 0..3.
            int branch = state - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            mix += (mix | mix) ^ mix & 0x1ab;
                        } else {
                            mix -= Integer.bitCount(ch) ^ mix;
                        }
                    } else {
                        mix -= seed ^ state;
                    }
                } else {
                    mix ^= seed ^ acc;
                }
            } else {
                acc += mix - state + (mix + ch);
            }
            // state is shifted left by its own low five bits before the character term is
            // subtracted.
            state += (state << (state & 0x1f)) - (state + ch) * 411;
            mix -= Integer.bitCount(seed) ^ mix;
            acc -= state << (state & 0x1f);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Combines two ints with the seed. first also enters alone through the product and the branch
     * test, so swapping the arguments changes the result.
     */
    public int combineProduct(int first, int second) {
        int mixed = second ^ first ^ seed;
        Integer.reverseBytes(mixed);
        int product = 463727451 * first;
        int folded = mixed ^ product;
        int step = ((0x1ba3eb5b | folded) ^ 0x312) - (463727451 - (mixed + first) * 393);
        int sum = product + Integer.rotateLeft(step, 27);
        int result;
        // The comparison is signed, so a negative step lets any non-negative folded ^ first take
        // the first arm.
        if ((folded ^ first) >= step) {
            result = sum - (first * sum + (Integer.highestOneBit(folded) ^ sum));
            int base = seed;
            step = ((folded | base) ^ folded & 0xde) + (base ^ folded);
        } else {
            result = sum - (step - seed);
        }
        return Integer.rotateLeft(result, 30) ^ folded ^ step;
    }

    /**
     * Groups up to 32 values into buckets 0..8, reading from the last kept element back to the
     * first. Each stored entry is value ^ mix, not the value itself. The LinkedHashMap lists
     * buckets in the order they were first hit, and each list keeps processing order.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 463727179;
        int mix = reverse ^ 0x1ba3ea4b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Reads back to front: for {1, 2, 3} the order is 3, 2, 1, and for 40 values it is
            // values[31] down to values[0].
            int value = values[count - 1 - idx];
            int step = acc + (acc - state);
            state = step - state + step * value;
            acc = step ^ Integer.rotateRight(mix, seed & 0x1f);
            int rounds = 3;
            do {
                // The product wraps before the signed comparison with state.
                if ((mix + state) * 859 < state) {
                    mix -= mix - acc + (acc ^ value);
                } else {
                    state += acc * mix + (state << (seed & 0x1f));
                }
            } while (--rounds > 0);
            int bucket = ((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // mix here is the value after this element's rounds, so recovering the original value
            // needs that same mix.
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Emits one character per input character, up to 64, in reverse input order. Each output char
     * is (x & 0x3f) + 32, so it lies between code 32 (space) and 95 ('_'). The output length
     * equals min(length, 64), and null gives an empty string.
     */
    public String encodeChars(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 463727454;
        int mix = bitCount ^ 0x1ba3eb5e;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(min - 1 - idx);
            // - binds before &, so the selector is (state - mix) & 3.
            int branch = state - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= Integer.rotateRight(mix, ch & 0x1f);
                    } else {
                        mix -= (acc | ch) ^ acc & 0x120 ^ (Integer.lowestOneBit(state) ^ acc);
                    }
                } else {
                    mix += acc * acc;
                }
            } else {
                acc += seed * state;
            }
            int base = seed;
            int product = (state + base) * 659;
            state = product - (product - base + (mix + product));
            acc = (acc ^ ch) + (state ^ mix);
            mix = (mix + acc) * 29 ^ ((acc | state) ^ acc & 0x3bb);
            builder.append((char) (((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces one output byte per input byte, up to 32, from key and seed. A branch on (acc -
     * seed) & 3 and a signed test on seed * sum steer acc and rev before each byte is cut to its
     * low 8 bits.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 463727940;
        int rev = bitCount ^ 0x1ba3ed44;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            int base = seed;
            int branch = acc - base & 3;
            if (branch != 0) {
                if (branch == 1) {
                    acc = mixed - acc;
                } else {
                    rev -= acc + value ^ acc * value;
                }
            } else {
                rev -= acc - acc;
            }
            int sum = mixed + (mixed + acc + (acc + base));
            // base * sum wraps, so the comparison is on wrapped values. With seed 1 both sides are
            // equal, so the first arm is taken.
            if (base * sum <= sum) {
                acc = Integer.rotateRight(rev, rev & 0x1f) ^ acc;
                Integer.reverseBytes(acc);
            } else {
                acc -= (rev + sum) * 81;
            }
            // value is a signed byte widened to int, so byte 0x80 enters as -128.
            rev = (sum + value) * 717;
            int folded = sum - ((value | sum) ^ sum & 0x3a3 ^ acc >>> (acc & 0x1f));
            mixed = folded - (folded ^ acc);
            result[idx] = (byte) (Integer.rotateLeft(acc, 17) + rev ^ mixed);
        }
        return result;
    }

    /**
     * A pure function of value and seed. A product path runs only when sum shifted right by
     * value's low five bits equals mixed; three wrapping multiply rounds follow either way.
     */
    public int mixIntProduct(int value) {
        int mixed = seed ^ value;
        int rev = Integer.reverse(mixed) ^ 0x1ba3eb08;
        int step = 0x1ba3eb08 ^ (463727368 << (rev & 0x1f)) + (mixed + 463727368) * 371;
        int sum = step + (step + rev + (mixed >> (step & 0x1f)));
        int product;
        if (sum >> (value & 0x1f) == mixed) {
            product = value * mixed;
            mixed ^= (sum | product) ^ sum & 0x252;
        } else {
            product = (rev + mixed) * 541;
        }
        for (int k = 0; k < 3; k++) {
            // Each round adds sum again and multiplies by 633, with wrapping modulo 2^32.
            product = (product + sum) * 633;
        }
        // Precedence gives mixed ^ (rotateLeft((product - sum) ^ sum, 1) + product).
        return mixed ^ Integer.rotateLeft(product - sum ^ sum, 1) + product;
    }

    /**
     * Returns, for each of up to 32 ints, the running xor of the packed longs built so far. If the
     * packed values are p0 and p1, the result is {p0, p0 ^ p1}. running starts at zero, so the
     * first entry is p0 itself.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 463727552;
        int mix = reverseBytes ^ 0x1ba3ebc0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = state ^ (mix * acc ^ seed + acc);
            int rounds = 2;
            do {
                if ((acc ^ acc) == 15) {
                    mix ^= seed * mix - (step + step) * 461;
                } else {
                    step -= Integer.rotateLeft(acc, rounds & 0x1f) + ((seed | mix) ^ mix & 0x1c9);
                }
            } while (--rounds > 0);
            state = step ^ Integer.rotateLeft(acc - (mix + mix + (value + mix) * 145), step & 0x1f);
            acc = Integer.rotateLeft(mix, state & 0x1f);
            // Packs the mixed int into the high 32 bits and acc, masked to stop sign extension,
            // into the low 32 bits before xoring into running.
            running ^= (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[idx] = running;
        }
        return result;
    }

    /**
     * Emits one char per input char, up to 64 in reverse order, each in the range 32..95. A branch
     * on (acc << shift) & 3 shifts acc or state, rebuilds state from mix, or folds the character
     * into mix.
     */
    public String encodeCharsShifted(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 463728009;
        int mix = bitCount ^ 0x1ba3ed89;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(min - 1 - idx);
            acc = acc + ((mix >>> (mix & 0x1f)) + ((acc | acc) ^ acc & 0x27d)) + ((mix ^ mix) + (mix + state));
            if (Integer.rotateRight(mix, ch & 0x1f) <= ch) {
                mix -= state ^ state;
                acc += Integer.rotateLeft(acc, seed & 0x1f);
            } else {
                mix += acc;
            }
            int shift = mix & 0x1f;
            // << binds before &, so any shift of 2 or more clears the low two bits and takes the
            // last arm.
            int branch = acc << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // This is an unsigned shift, so acc becomes non-negative whenever shift is
                        // above zero.
                        acc >>>= shift;
                    } else {
                        state >>= state & 0x1f;
                    }
                } else {
                    state = mix << shift;
                }
            } else {
                mix ^= ch * mix ^ (Integer.highestOneBit(state) ^ mix);
            }
            state += state - state;
            builder.append((char) (((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales each of up to 32 doubles by ((x & 0x7f) + 1) / (|mix| + 1), a positive factor of at
     * most 128. Signs are kept, zeros stay zero and NaN stays NaN. Only the low 32 bits of each
     * value's bit pattern affect the mix.
     */
    public double[] normalizeDoubles(double[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 463728028;
        int mix = reverse ^ 0x1ba3ed9c;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            int base = seed;
            mix ^= state - base;
            int step = acc ^ state * acc;
            // + binds before &, so the selector is (mix + state) & 3, and arms 2 and 3 share the
            // first assignment.
            int branch = mix + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = state - mix ^ (Integer.bitCount(bits) ^ mix);
                } else {
                    state ^= (mix + step) * 187 + (step - mix);
                }
            } else {
                step ^= (mix ^ base) - mix * mix;
            }
            acc = step - (state + mix) * 643;
            int next = mix - seed + Integer.rotateLeft(acc, acc & 0x1f);
            state = next - ((Integer.reverse(next) ^ next) - (Integer.reverseBytes(mix) ^ next));
            out[idx] = arr[idx] * (((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns five counters filled from up to the first 64 characters, read in forward order. Each
     * character adds 1 to 4 (mix & 3 plus one) to the bucket given by the masked mix modulo 5.
     */
    public int[] histogramBuckets(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 463727403;
        int mix = bitCount ^ 0x1ba3eb2b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int idx = 0; idx < len; idx++) {
            int[] terms = new int[2];
            char ch = text.charAt(idx);
            int step = acc + ((acc | state) ^ acc & 4);
            int cleared = step ^ step;
            acc = (cleared + seed) * 275 ^ (state ^ cleared);
            // & binds before ^: (state & 0x17d) ^ (state | ch).
            state = state & 0x17d ^ (state | ch);
            terms[0] = (ch | mix) ^ mix & 0x3aa;
            terms[1] = (acc | acc) ^ acc & 0x1ce;
            for (int k = 0; k < 2; k++) {
                state += terms[k] * mix;
            }
            for (int k = 0; k < 2; k++) {
                // The comparison is signed, and both rounds re-test it after mix or acc has
                // changed.
                if (((mix | acc) ^ mix & 0xe6) <= state) {
                    mix -= mix * state;
                } else {
                    acc += acc * mix - Integer.rotateLeft(acc, mix & 0x1f);
                }
            }
            buckets[((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 values, in input order, into buckets 0..7 held in a LinkedHashMap ordered by
     * first use. Each entry is v ^ mix after this element's mixing, so the buckets hold
     * transformed values, not the inputs.
     */
    public Map<Integer, List<Integer>> groupByMod(int[] vals) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 463728080;
        int mix = bitCount ^ 0x1ba3edd0;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = vals[idx];
            state += Integer.rotateLeft(acc, state & 0x1f) + (acc - v);
            int base = seed;
            acc ^= acc << (base & 0x1f) ^ ((state | mix) ^ state & 0x22e);
            int step = mix - base * acc;
            int rounds = 4;
            do {
                // Four wrapping multiply-add rounds on step. v enters only through the rotate
                // count, its low five bits.
                step = ((seed + step) * 151 + Integer.rotateLeft(step, v & 0x1f) + seed) * 237;
            } while (--rounds > 0);
            mix = step - (state - v + (step >>> (step & 0x1f)));
            int bucket = ((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7fffffff) % 8;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Symmetric in a and b, since they enter only through a ^ b: mixPairAlt(a, b) equals
     * mixPairAlt(b, a).
     */
    public int mixPairAlt(int a, int b) {
        int mixed = a ^ b ^ seed;
        int rev = Integer.reverseBytes(mixed) ^ 0x1ba3edf9;
        Integer.highestOneBit(rev);
        for (int k = 0; k < 3; k++) {
            // The three identical subtractions reduce rev by 3 * (seed ^ mixed), with wrapping.
            rev -= seed ^ mixed;
        }
        int step = 463728121 + (463728121 - seed - (rev ^ Integer.reverseBytes(463728121)));
        int folded = step * step + Integer.rotateRight(mixed, step & 0x1f) - ((seed | mixed) ^ mixed & 0xd5);
        return mixed ^ Integer.rotateLeft(step, 19) + folded;
    }

    /**
     * Hashes up to 16 rows by 16 columns into one long, reading each row right to left. A null row
     * is skipped and leaves the state untouched.
     */
    public long hashMatrixLong(int[][] m) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 463727345;
        int mix = reverseBytes ^ 0x1ba3eaf1;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // cols - 1 - j walks from the last kept column down to 0; for a row of 20
                    // entries, that is columns 15 down to 0.
                    int v = m[i][cols - 1 - j];
                    for (int k = 0; k < 3; k++) {
                        // A signed comparison between acc and its rotation decides whether acc is
                        // rebuilt from state or mix absorbs a shifted acc.
                        if (Integer.rotateRight(acc, seed & 0x1f) <= acc) {
                            acc = Integer.rotateRight(state, acc & 0x1f);
                        } else {
                            mix ^= (acc >> (mix & 0x1f)) + (state - state);
                        }
                    }
                    int step = state - (v * mix - (mix + state) * 81);
                    state = step + (step * mix + mix * acc);
                    acc -= state >>> (mix & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Emits one printable char (32..95) per input char, up to 64, in reverse order. Before each
     * char is emitted, a branch on the rotated mix picks how acc or mix is updated.
     */
    public String scrambleChars(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 463727245;
        int mix = reverse ^ 0x1ba3ea8d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            acc ^= mix + ch ^ Integer.rotateRight(state, mix & 0x1f);
            int shift = state & 0x1f;
            mix = (mix + (Integer.rotateRight(acc, shift) - Integer.rotateLeft(mix, seed & 0x1f)) + (state + state) * 33
                    ^ state >> (ch & 0x1f)) + (Integer.reverse(acc) ^ state);
            // Rotating mix by state's low five bits before & 3 picks which two bits select the
            // arm.
            int branch = Integer.rotateLeft(mix, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = ch + acc + (mix - acc);
                        } else {
                            acc ^= (state ^ mix) + ((ch | mix) ^ mix & 0x15c);
                        }
                    } else {
                        mix = mix ^ Integer.highestOneBit(seed) ^ seed + state;
                    }
                } else {
                    acc += acc + mix;
                }
            } else {
                mix -= (mix ^ acc) + (Integer.reverseBytes(seed) ^ acc);
            }
            out.append((char) (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scales each of up to 32 doubles by a positive factor of at most 128, which keeps signs,
     * zeros and NaN. The per-element test multiplies (state + acc) by 117 with wrapping and
     * compares the result with state as signed ints.
     */
    public double[] scaleDoublesRotated(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 463727785;
        int mix = reverse ^ 0x1ba3eca9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            acc ^= seed * acc;
            if ((state + acc) * 117 > state) {
                mix = (mix ^ (mix ^ bits) - Integer.rotateLeft(mix, state & 0x1f))
                        - (Integer.rotateRight(acc, bits & 0x1f) + (seed ^ acc));
            } else {
                state -= bits;
            }
            int low = state + (Integer.lowestOneBit(seed) ^ state);
            state = low + (low >> (mix & 0x1f));
            mix += Integer.rotateRight(state, bits & 0x1f) + (state + state) * 681;
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Returns the last index, among up to 32, whose mixing check equals key, or -1 if none does.
     * acc, rev and mixed carry between elements, so a match depends on all earlier values too.
     */
    public int findIndex(int[] arr, int key) {
        int mixed = seed ^ key;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 463727289;
        int rev = reverseBytes ^ 0x1ba3eab9;
        int thr = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < thr; i++) {
            int v = arr[i];
            acc -= ((acc | mixed) ^ acc & 0x1d8) + (rev << (seed & 0x1f));
            int rounds = 4;
            do {
                int sum = mixed + rev;
                int delta;
                // Exact equality with the wrapped product decides whether v enters rev directly.
                // Otherwise delta uses only mixed, rev, acc and the round number.
                if (sum * 753 == acc) {
                    rev += seed;
                    delta = acc + v;
                } else {
                    delta = sum * 937 ^ acc >>> (rounds & 0x1f);
                }
                rev += delta;
            } while (--rounds > 0);
            int folded = rev - (seed ^ rev);
            int adjust;
            if (Integer.rotateLeft(mixed, folded & 0x1f) <= 8) {
                mixed ^= (mixed | acc) ^ mixed & 0x33c;
                adjust = Integer.rotateLeft(folded, seed & 0x1f);
            } else {
                adjust = (v | acc) ^ acc & 0x39d;
            }
            rev = folded - adjust;
            mixed ^= (Integer.bitCount(rev) ^ rev) + Integer.rotateLeft(mixed, rev & 0x1f);
            if ((Integer.rotateLeft(acc, 18) - rev ^ mixed) == key) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Scans up to 32 values for the last index whose check equals target, returning -1 if there is
     * none. mixed is rebuilt from each value, and its lowest set bit feeds the next element's
     * step.
     */
    public int findKeyIndex(int[] values, int target) {
        int mixed = seed ^ target;
        Integer.bitCount(mixed);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = 927455058 + (Integer.lowestOneBit(mixed) ^ 0x1ba3eba9) ^ value;
            int folded = seed ^ 0x1ba3eba9;
            int rounds = 3;
            do {
                Integer.rotateRight(folded, 9);
                // folded is reassigned each round from step alone, so its value after the loop is
                // the one computed with rounds = 1.
                folded = ((step | step) ^ step & 0x317) - (step - rounds);
            } while (--rounds > 0);
            int base = seed;
            int sum = folded + (folded - base + (folded ^ base));
            mixed = step + (base + sum + (step + step) * 985);
            // - binds before ^, so mixed is xored with (rotateLeft(constant, 7) - sum).
            if ((mixed ^ Integer.rotateLeft(463727529, 7) - sum) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Groups up to 32 values into buckets 0..5 in a TreeMap, so buckets iterate in ascending key
     * order whenever they were first hit. Each list keeps input order and holds v ^ mix.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] vals) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 463728156;
        int mix = bitCount ^ 0x1ba3ee1c;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = vals[i];
            int step = mix - ((acc | v) ^ acc & 0x165);
            int base = seed;
            // This signed comparison decides whether state absorbs v directly or acc takes state
            // rotated by v's low five bits.
            if ((step ^ base) >= step) {
                state -= acc >> (step & 0x1f) ^ step * v;
                step ^= Integer.rotateLeft(step, v & 0x1f) - ((step | step) ^ step & 0x3ad);
            } else {
                acc = acc ^ base ^ Integer.rotateRight(state, v & 0x1f);
            }
            mix = step + (state - state);
            state -= (acc | state) ^ acc & 0x149;
            for (int k = 0; k < 2; k++) {
                mix ^= (seed + mix) * 579;
            }
            acc ^= state << (v & 0x1f);
            int bucket = ((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x7fffffff) % 6;
            List<Integer> grp = out.get(bucket);
            if (grp == null) {
                grp = new ArrayList<>();
                out.put(bucket, grp);
            }
            grp.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int. v enters through its bit reversal, through a
     * rotation count and, on one arm, through an xor, while state, mix and acc carry forward.
     */
    public int[] transformInts(int[] nums) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 463728054;
        int mix = bitCount ^ 0x1ba3edb6;
        int l;
        if (nums == null) {
            l = 0;
        } else {
            l = Math.min(nums.length, 32);
        }
        int[] res = new int[l];
        for (int i = 0; i < l; i++) {
            int v = nums[i];
            int step = acc - (state - seed);
            int folded = state ^ (Integer.reverse(v) ^ step) + Integer.rotateRight(mix, v & 0x1f);
            int base = seed;
            state = folded + (folded * base + (step + step) * 281);
            mix += Integer.bitCount(base) ^ step;
            acc = step ^ state * step;
            // acc + mix wraps: without overflow, the test holds exactly when acc is negative, and
            // overflow flips that.
            if (acc + mix < mix) {
                int current = seed;
                int next = state + ((mix + current) * 853 ^ (acc ^ acc));
                state = next ^ (v ^ mix) - (next - current);
            } else {
                acc ^= acc;
            }
            res[i] = Integer.rotateLeft(acc, 5) + mix ^ state;
        }
        return res;
    }

    /**
     * Groups up to 32 values, reading from the last kept element backwards, into buckets 0..3 in a
     * TreeMap, storing v ^ folded. acc and state carry across elements.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] arr) {
        int state = seed;
        Integer.reverseBytes(state);
        int size;
        if (arr == null) {
            size = 0;
        } else {
            size = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> bins = new TreeMap<>();
        int acc = 463727322;
        for (int i = 0; i < size; i++) {
            int v = arr[size - 1 - i];
            int diff = seed ^ state;
            int shift = v & 0x1f;
            int step = diff - (state >>> shift);
            int inner = state ^ (Integer.bitCount(acc) ^ step);
            int folded = acc - step ^ (acc ^ acc);
            for (int k = 0; k < 3; k++) {
                // v multiplies inner here, and its low five bits set the shifts at the start and
                // end of the element.
                acc = Integer.rotateRight(inner, folded & 0x1f) ^ inner * v;
                inner = (folded << (acc & 0x1f)) - ((inner | folded) ^ folded & 0x50);
            }
            state = inner ^ folded << shift;
            acc += (folded ^ folded) - ((state | acc) ^ state & 0x351);
            int bucket = ((Integer.rotateLeft(acc, 5) ^ state ^ folded) & 0x7fffffff) % 4;

            List<Integer> group = bins.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                bins.put(bucket, group);
            }

            group.add(Integer.valueOf(v ^ folded));
        }
        return bins;
    }

    /**
     * Copies src into an insertion-ordered map keyed label + key + a hex digest, with keys and
     * values passed through String.valueOf. A null src gives an empty map, and a null label counts
     * as empty. State advances with each entry, so keys depend on iteration order, and a repeated
     * output key keeps the later value.
     */
    public Map<String, String> decorateMap(Map<String, String> src, String label) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 463727435;
        int mix = reverse ^ 0x1ba3eb4b;
        Map<String, String> result = new LinkedHashMap<>();
        if (src == null) {
            return result;
        }
        if (label == null) {
            label = "";
        }
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String base = String.valueOf(entry.getKey());
            state += (acc | state) ^ acc & 0x3d0;
            for (int i = 0; i < 4; i++) {
                mix -= seed ^ acc;
                // Integer.reverseBytes(i) moves i into the top byte (1 becomes 0x01000000), so
                // each round flips a different top-byte pattern.
                state = state ^ Integer.reverseBytes(i) ^ (acc ^ acc);
            }
            acc = mix - state;
            mix -= acc - state;
            result.put(label + base + Integer.toHexString(Integer.rotateLeft(acc, 10) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix 0..1f. The
     * suffix mixes the token's hashCode (0 for null), its highest set bit and running state, so
     * equal tokens can fall under different keys.
     */
    public Map<String, Integer> countTokensHashed(String[] tokens) {
        int state = seed;
        Integer.bitCount(state);
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> stats = new LinkedHashMap<>();
        int acc = 463727686;
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            int h;
            if (t == null) {
                h = 0;
            } else {
                h = t.hashCode();
            }
            int step = acc ^ (seed + acc) * 649;
            int rotated = Integer.rotateLeft(step, state & 0x1f);
            int folded = step ^ (Integer.lowestOneBit(state) ^ state);
            int base = seed;
            // The selector is the low two bits of state ^ seed. Arms 0 and 1 adjust folded, while
            // 2 and 3 replace state with the reversed hash xor folded.
            int branch = (state ^ base) & 3;
            int next = 1;
            if (branch != 0) {
                if (branch != 1) {
                    state = Integer.reverse(h) ^ folded;
                } else {
                    folded ^= rotated - base ^ (Integer.highestOneBit(state) ^ state);
                }
            } else {
                folded ^= base;
                folded ^= rotated << (rotated & 0x1f);
            }
            acc = folded + ((Integer.reverseBytes(rotated) ^ state) + (folded ^ state));
            int high = Integer.highestOneBit(h) ^ state ^ rotated;
            String raw = tokens[i];
            // + binds before ^, so this is state ^ (rotateLeft(acc, 21) + high), then masked to
            // five bits.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(acc, 21) + high) & 0x1f);
            Integer cur = stats.get(key);
            if (cur != null) {
                next = 1 + cur.intValue();
            }
            stats.put(key, next);
        }
        return stats;
    }

    /**
     * Returns nine counters fed by up to 64 characters in forward order. Each character adds 1 to
     * 4 to the bucket given by the masked mix modulo 9, so the totals sum to between len and 4 *
     * len.
     */
    public int[] histogramWords(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 463727822;
        int mix = reverseBytes ^ 0x1ba3ecce;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            int[] terms = new int[4];
            char ch = text.charAt(i);
            int shift = acc & 0x1f;
            // shift is taken from acc's low five bits before acc changes, and it is reused in the
            // step below.
            mix -= acc * ch - Integer.rotateLeft(acc, shift);
            int step = state - ((state + acc) * 295 ^ state << shift) ^ acc >>> (ch & 0x1f);
            acc = (acc + ch) * 275 - (acc ^ seed);
            state = step - (step + acc - (mix - mix));
            terms[0] = (ch | mix) ^ mix & 0xe;
            terms[1] = Integer.rotateLeft(mix, acc & 0x1f);
            terms[2] = seed ^ acc;
            terms[3] = Integer.rotateRight(mix, state & 0x1f);
            // The low five bits of each term set how far acc is shifted into mix, four times per
            // character.
            for (int k = 0; k < 4; k++) {
                mix += (Integer.bitCount(mix) ^ state) + (acc << (terms[k] & 0x1f));
            }
            buckets[((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return buckets;
    }
}
