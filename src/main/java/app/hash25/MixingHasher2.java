/*
 * Provides deterministic scrambling routines over ints, strings, byte and double arrays, string
 * maps and int matrices, each driven by the public seed field plus its arguments. Every method
 * copies seed and a fixed constant into local working variables, mixes them with wrapping int
 * arithmetic, rotations and bit operations while walking its input, and then either returns a
 * final fold or uses the evolving values to pick buckets, cut points, output characters or values
 * to sort. No method assigns seed or keeps anything between calls, so a result depends only on the
 * arguments, seed and, for chainedMix, IntMixer. Inputs are capped at 32 array elements, 64
 * characters or 16 by 16 matrix cells, and null inputs behave as empty ones.
 */
package app.hash25;

import app.hash32.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing helpers that all derive their results from a shared seed.
 */
public final class MixingHasher2 {
    /**
     * Read by every method as the base of its mixing, so changing it changes every later result.
     * No method here assigns it, and it is public and not final, so callers may set it between
     * calls.
     */
    public int seed = 749776;
    /**
     * Set once by the constructor; being final, it cannot change afterwards.
     */
    public final long key;

    public MixingHasher2() {
        key = 414903478L;
    }

    /**
     * Folds two ints and seed into one int. left and right first meet only through left ^ right ^
     * seed, but left is used again alone in the final expression, so swapping the arguments can
     * change the result. All arithmetic wraps silently on overflow.
     */
    public int combinePair(int left, int right) {
        int mixed = right ^ left ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int accumulator = 414904344;
        int carry = (bitCount ^ 0x18baf018) >> 24;
        // + binds tighter than ^, so this is mixed ^ (seed + carry).
        int blended = mixed ^ seed + carry;
        int rounds = 2;
        // A do-while that starts with rounds = 2 runs its body exactly twice, because the test
        // comes after the body.
        do {
            accumulator += (Integer.reverse(carry) ^ carry) + ((accumulator | blended) ^ accumulator & 0x251);
            carry = (blended ^ accumulator) - (carry ^ Integer.reverseBytes(accumulator));
        } while (--rounds > 0);
        // Both terms are built from the carry left by the two rounds above, and the loop below
        // adds one contribution per term to accumulator.
        int[] terms = {(seed + carry) * 765, blended - carry};
        for (int index = 0; index < 2; index++) {
            accumulator += (Integer.lowestOneBit(terms[index]) ^ carry) - (carry + carry) * 359;
        }
        // + binds tighter than ^, so the rotated accumulator is added to the parenthesised group
        // first, and only that sum is XORed with blended.
        return blended ^ Integer.rotateLeft(accumulator, 24) + ((left | blended) ^ blended & 0x39b ^ accumulator * carry ^ carry);
    }

    /**
     * Emits one character per position for at most the first 64 characters. Null text is treated
     * as empty and yields an empty string. state, feedback and mix carry over from one position to
     * the next, so each output character depends on everything that came before it.
     */
    public String scrambleText(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 414903715;
        int feedback = reverseBytes ^ 0x18baeda3;
        if (text == null) {
            text = "";
        }
        // Caps the work at 64 positions; a 100-character text yields a 64-character result.
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            text.charAt(index);
            int doubled = feedback + feedback;
            // Subtraction binds tighter than ^, so state is XORed with the whole difference.
            int inner = state ^ doubled - ((mix | state) ^ mix & 0x271);
            // Keeping the low five bits gives a shift of 0 to 31, the only distances Java honours
            // for an int shift.
            int shift = mix & 0x1f;
            int outer = feedback ^ (feedback << shift) + doubled * 943;
            // Four rounds feed inner and outer into each other before state, feedback and mix are
            // updated for the next position.
            for (int round = 0; round < 4; round++) {
                outer += (outer + inner) * 523 ^ (Integer.lowestOneBit(outer) ^ mix);
                inner = inner + inner ^ (mix + inner) * 863;
            }
            state = inner - ((outer | mix) ^ outer & 0x16e);
            feedback = outer - (mix + state - (mix ^ state));
            mix += Integer.rotateRight(state, shift) - (this.seed ^ feedback);
            // Masking with 0x3f and adding 32 keeps every character between 32 (space) and 95
            // ('_'). For example, low six bits of 33 give 33 + 32 = 65, which is 'A'.
            builder.append((char) (((Integer.rotateLeft(mix, 30) ^ state ^ feedback) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Spreads the first 64 characters over 14 weighted buckets chosen from the running state. Each
     * character adds (feedback & 3) + 1, between 1 and 4, to a single bucket, so n processed
     * characters give bucket totals that sum to between n and 4n. Null or empty text returns
     * fourteen zeros.
     */
    public int[] charHistogram(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 414903823;
        int feedback = reverse ^ 0x18baee0f;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(index);
            // The character enters through (feedback | ch). & binds tighter than ^, so the mask
            // applies to feedback alone.
            int step = feedback + (((feedback | ch) ^ feedback & 0xeb) - (feedback + mix) * 593);
            // The character's reversed bytes are XORed with state, and the low two bits, 0 to 3,
            // choose the case. Only cases 0 and 1 assign mix.
            int branch = (Integer.reverseBytes(ch) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        Integer.highestOneBit(state);
                    }
                } else {
                    mix -= step ^ Integer.highestOneBit(step);
                }
            } else {
                mix = state - state ^ mix;
            }
            feedback = mix - mix;
            for (int round = 0; round < 2; round++) {
                feedback -= feedback >> (feedback & 0x1f);
            }
            state -= feedback - mix;
            // Clearing the sign bit keeps % 14 in the range 0 to 13. For example, a mixed value of
            // -1 becomes 2147483647, and 2147483647 % 14 = 1.
            buckets[((Integer.rotateLeft(mix, 1) ^ state ^ feedback) & 0x7fffffff) % 14] += (feedback & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds a new LinkedHashMap in the source map's iteration order. Each key is renamed to
     * prefix + key + a hex tag taken from the running state, and each value is stored as
     * String.valueOf of it, so a null value becomes "null". Each tag depends on every earlier
     * entry, so the same key can get a different tag when the map's order changes. If two renamed
     * keys coincide, the later entry replaces the earlier one. A null map gives an empty map.
     */
    public Map<String, String> suffixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 414904317;
        int feedback = reverseBytes ^ 0x18baeffd;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The key is typed as String, so this resolves to String.valueOf(Object), which turns
            // a null key into the text "null" instead of throwing.
            String key = String.valueOf(entry.getKey());
            int[] terms = new int[2];
            // state & 0x1f keeps the shift distance between 0 and 31.
            int step = state - ((feedback + feedback) * 147 - (mix << (state & 0x1f)));
            feedback = (step | step) ^ step & 0x366 ^ mix * this.seed;
            mix = (step + feedback) * 799 + step * step;
            terms[0] = (step | feedback) ^ step & 0x1da;
            terms[1] = (step + step) * 841;
            for (int index = 0; index < 2; index++) {
                int term = terms[index];
                // Two passes, one per term, each folding mix and feedback into step before it
                // becomes the new state.
                step -= mix - term - term * feedback;
            }
            state = step ^ (this.seed * feedback ^ (Integer.highestOneBit(step) ^ mix));
            // toHexString prints the int as unsigned lowercase hex of 1 to 8 digits with no
            // padding; for example -1 gives ffffffff and 255 gives ff. No separator is added, so
            // key "a" with tag "1f" and key "a1" with tag "f" would both become "a1f".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 30) ^ state ^ feedback), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Walks the first 64 characters from last to first and cuts them into pieces wherever bit 1 of
     * a mixed value is clear. Joining the returned pieces in order gives those characters
     * reversed; for example, "abc" yields pieces that join to "cba". No piece is empty, and null
     * or empty text returns an empty list.
     */
    public List<String> splitReversed(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 414904297;
        int feedback = bitCount ^ 0x18baefe9;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            // min - 1 - index reverses only the first min characters. For a 100-character text,
            // the walk starts at index 63, not at the final character.
            char ch = text.charAt(min - 1 - index);
            int remaining = 4;
            // The body runs four times, with remaining going from 4 down to 1. next is worked out
            // before the exit test, so the last pass sees next = 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // mix + mix can wrap, so this equality is tested on wrapped values. Each of the
                // four passes either reshapes feedback or pulls mix down by state - feedback.
                if (mix + mix == feedback) {
                    feedback = (feedback ^ state) + (mix >>> (feedback & 0x1f));
                } else {
                    mix -= state - feedback;
                }
                remaining = next;
            }
            Integer.reverseBytes(feedback);
            for (int round = 0; round < 3; round++) {
                feedback += Integer.rotateLeft(mix, state & 0x1f) + (state - state);
            }
            int step = state ^ ((feedback | feedback) ^ feedback & 0x2b7 ^ this.seed * mix);
            state = Integer.rotateRight(step, step & 0x1f) - (step + this.seed);
            int folded = feedback - (feedback >>> (feedback & 0x1f) ^ (state ^ state));
            feedback = folded - state * folded;
            builder.append(ch);
            // The character has already been appended, so a clear bit makes it the last character
            // of the current piece.
            if (((Integer.rotateLeft(mix, 28) - feedback ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes a trailing piece that no cut closed, so every processed character appears
        // exactly once in the result.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Scans the first 32 values, evolving mix, mixed and feedback from seed and target, and notes
     * each index where a derived value equals target. found is overwritten on every hit, so the
     * last matching index is returned. With no match, or with null or empty values, the result is
     * -1.
     */
    public int findMatchIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int mix = 414904317;
        int feedback = reverse ^ 0x18baeffd;
        // Entries past index 31 are never examined.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The step mixes feedback with mix through a masked OR and an addition, then
            // multiplies the sum, with wrap-around.
            int step = (feedback + (mix - mix ^ ((mix | feedback) ^ mix & 0x271)) + mix) * 267;
            mix ^= mixed + mix + (seed + step) * 783;
            // + binds tighter than &, so this is (mix + step) & 3.
            int branch = mix + step & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mixed = mix ^ mix;
                        } else {
                            step -= step * mix - (mixed ^ mix);
                        }
                    } else {
                        mixed += step - step;
                    }
                } else {
                    // Case 1 brings in the element through its bit count. Case 0 below instead
                    // uses its low five bits as a shift distance.
                    step = (step + mixed) * 675 ^ (Integer.bitCount(value) ^ step);
                }
            } else {
                mix = (mix << (value & 0x1f)) + (step >> (mix & 0x1f));
            }
            feedback = step + (mix ^ mixed ^ ((seed | mixed) ^ mixed & 0x2ed));
            // Subtraction binds tighter than ^, so (rotateLeft(mix, 6) - feedback) ^ mixed is the
            // value compared with target.
            if ((Integer.rotateLeft(mix, 6) - feedback ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Sorts the first 32 values into buckets 0 to 4 chosen from the running state. Each bucket
     * stores value ^ feedback, not the raw value. The LinkedHashMap lists buckets in the order
     * they are first used, and each list keeps input order. A bucket that is never hit is absent
     * rather than present as an empty list, and null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupValues(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 414903782;
        int feedback = reverse ^ 0x18baede6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int blended = state ^ feedback;
            int step = mix + (mix + blended) * 909;
            // + binds tighter than ^, so blended is XORed with the sum of (step ^ value) and the
            // reversed-step term.
            state = blended ^ (step ^ value) + (Integer.reverse(step) ^ feedback);
            int remaining = 4;
            // Four passes, with remaining going from 4 down to 1. Each pass pulls in feedback -
            // next, so every pass adds a different offset.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state = state - (feedback * feedback ^ (this.seed + feedback) * 445) + (feedback - next);
                remaining = next;
            }
            mix = step + (this.seed * state + (step - state));
            // Clearing the sign bit before % 5 keeps the bucket between 0 and 4 even when the
            // mixed value is negative.
            int bucket = ((Integer.rotateLeft(mix, 30) - feedback ^ state) & 0x7fffffff) % 5;
            // The list for a bucket is created the first time that bucket is chosen, then reused
            // for later values.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ feedback));
        }
        return map;
    }

    /**
     * Uses the same reverse-and-cut scheme as splitReversed, with its own mixing, and returns an
     * array. Here a piece closes when bits 0 and 2 of the mixed value are both clear (mask 5).
     * Joining the pieces gives the first 64 characters reversed, and null or empty text gives a
     * zero-length array.
     */
    public String[] splitReversedToArray(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 414904423;
        int feedback = reverse ^ 0x18baf067;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            // seed + mix can wrap, so this equality is tested on wrapped values.
            if (this.seed + mix == feedback) {
                feedback ^= Integer.rotateLeft(mix, feedback & 0x1f) ^ state - state;
            } else {
                mix += ((mix | mix) ^ mix & 0x2f4) + (state + mix) * 465;
            }
            mix += (feedback + state) * 497 + Integer.rotateRight(state, state & 0x1f);
            Integer.rotateLeft(state, feedback & 0x1f);
            for (int round = 0; round < 2; round++) {
                mix ^= Integer.reverse(state);
            }
            // The character's low five bits set the shift for this step, so character values
            // affect where later cuts fall.
            int shift = ch & 0x1f;
            int step = state - ((feedback + mix) * 461 + (state >>> shift));
            int folded = step ^ (feedback - feedback ^ step >> shift);
            state = folded + ((Integer.highestOneBit(mix) ^ feedback) + (folded >>> (mix & 0x1f)));
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 12) ^ state ^ feedback) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Passing a presized array makes toArray return a String[] of exactly list.size() entries.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Emits min(64, max(0, length)) longs. Each packs a mixed value into the high 32 bits and mix
     * into the low 32 bits. length also goes into the starting state and the position count, so a
     * shorter sequence need not be a prefix of a longer one. Zero or negative length gives an
     * empty list.
     */
    public List<Long> longSequence(int length) {
        int mixed = seed ^ length;
        int reverse = Integer.reverse(mixed);
        int mix = 414904189;
        int feedback = reverse ^ 0x18baef7d;
        List<Long> list = new ArrayList<>();
        // Clamps length to 0 through 64; for example -3 gives 0 entries and 100 gives 64.
        int min = Math.min(64, Math.max(0, length));
        for (int index = 0; index < min; index++) {
            // position counts down from min - 1 to 0 and feeds both lowestOneBit and the shift
            // applied to feedback.
            int position = min - 1 - index;
            // << binds tighter than ^, so this subtracts (mixed << a) ^ (mix << b).
            mixed -= mixed << (mix & 0x1f) ^ mix << (seed & 0x1f);
            int remaining = 3;
            // Three passes, with remaining going from 3 down to 1, each rewriting mixed from
            // feedback and mix.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int step = mixed ^ (Integer.lowestOneBit(mixed) ^ feedback ^ (feedback + feedback) * 621);
                mixed = step ^ (feedback >>> (feedback & 0x1f) ^ step - mix);
                remaining = next;
            }
            mix += feedback ^ Integer.lowestOneBit(position) ^ feedback + mix;
            feedback = mixed << (position & 0x1f);
            // << and & bind tighter than ^. The high word, shifted up 32, is XORed with mix masked
            // to its unsigned low 32 bits, so the two halves never overlap. For example, a high
            // value of 1 and mix of -1 give 0x00000001FFFFFFFF.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 2) - feedback ^ mixed) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns a new array of min(length, 32) values. Each input is multiplied by a factor from 1
     * to 128 and divided by |step| + 1, both derived from the value's raw bits and the running
     * state. The divisor is at least 1, so there is no division by zero. Zero stays zero with its
     * sign, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        int mix = 414903689;
        for (int index = 0; index < count; index++) {
            // Casting to int keeps only the low 32 bits of the IEEE pattern. The sign, exponent
            // and top of the mantissa do not enter the mixing, though they still shape the result
            // through the multiplication.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int offset = mix - state;
            mix -= (offset ^ bits) - (offset >> (this.seed & 0x1f));
            state ^= offset;
            int diff = state - mix;
            int blended = offset ^ diff;
            int step = Integer.rotateLeft(state, blended & 0x1f) ^ state + blended;
            // + and * bind tighter than &, so the low two bits of step * step choose the case.
            int branch = step * step & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int increment;
                    if (branch != 2) {
                        if (branch != 3) {
                            state -= state ^ state;
                        } else {
                            increment = state + mix;
                            state += increment;
                        }
                    } else {
                        increment = this.seed + mix;
                        state += increment;
                    }
                } else {
                    step -= Integer.lowestOneBit(bits) ^ step;
                }
            } else {
                mix -= diff - (Integer.reverse(step) ^ state);
            }
            // Casting step to double before Math.abs avoids the overflow that
            // abs(Integer.MIN_VALUE) would hit as an int. For example, low seven bits of 0 give a
            // factor of 1.0, and step -3 gives a divisor of 4.0, so 8.0 becomes 2.0.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 28) + step ^ state) & 0x7f) + 1.0) / (Math.abs((double) step) + 1.0);
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to a new int through a chain, so each output also depends on
     * all earlier elements. The result has min(length, 32) entries and is empty for null input.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 414904348;
        int feedback = reverseBytes ^ 0x18baf01c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Rotating by mix's low five bits and XORing with state squared gives a new step each
            // element, with the multiplication wrapping.
            int step = Integer.rotateLeft(feedback, mix & 0x1f) ^ state * state;
            feedback = step - feedback;
            // (step + step) * 791 wraps, so this compares scrambled signed values. The choice
            // between the branches is therefore effectively data-dependent.
            if ((step + step) * 791 > state) {
                int scaled = state - (step + state) * 355;
                state = scaled ^ scaled + step;
            } else {
                // This is the only place the element itself enters, so an element shapes the chain
                // only when the comparison above is false.
                feedback ^= value * state - feedback * step;
            }
            mix = step + ((feedback << (state & 0x1f)) + (step >>> (step & 0x1f)));
            result[index] = Integer.rotateLeft(mix, 31) - feedback ^ state;
        }
        return result;
    }

    /**
     * Scrambles one int with seed through two rounds and a final fold. The same seed and value
     * always give the same result.
     */
    public int mixSingle(int value) {
        int mixed = seed ^ value;
        int feedback = Integer.bitCount(mixed) ^ 0x18baef7d;
        int square = (414904189 + mixed) * 735 + mixed * mixed;
        int remaining = 2;
        // The body runs twice, with next at 1 and then 0. The else branch shifts by next, so it
        // shifts by 1 in the first round and by 0 in the second.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            // square - square is 0, so the first branch runs when feedback is positive. feedback
            // does not change inside the loop, so both rounds take the same branch.
            if (square - square < feedback) {
                mixed -= (feedback + value) * 859;
            } else {
                mixed = mixed << (next & 0x1f) ^ (seed + feedback) * 255;
            }
            remaining = next;
        }
        // Subtraction binds tighter than ^, so feedback is XORed with the whole difference.
        int blended = feedback ^ square - feedback - (feedback ^ value);
        int offset = square - value;
        int folded = mixed - ((blended | blended) ^ blended & 0x118 ^ (blended ^ blended));
        // + binds tighter than ^. The rotated sum is added to blended, and that total is XORed
        // with folded.
        return Integer.rotateLeft((Integer.lowestOneBit(offset) ^ folded) + (offset - blended) ^ offset, 16) + blended ^ folded;
    }

    /**
     * Makes one byte per input byte for the first 32, from the byte, salt and seed. The output has
     * min(length, 32) bytes and is empty for null. The state carries forward, so each byte also
     * depends on all earlier ones.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int mixed = salt ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int mix = 414903717;
        int feedback = bitCount ^ 0x18baeda5;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            // data[index] is a signed byte, so an input of 0xFF contributes -1 here.
            int step = mixed - (data[index] + mixed) * 501;
            mix ^= Integer.highestOneBit(seed) ^ feedback;
            int blended = step + (Integer.rotateLeft(feedback, seed & 0x1f) + (Integer.highestOneBit(feedback) ^ mix));
            // The wrapped product is compared with blended, so the else branch runs only when the
            // two happen to be equal.
            if ((feedback + blended) * 789 != blended) {
                feedback -= mix + seed;
                mix = blended >> (feedback & 0x1f);
            } else {
                feedback = (seed + mix) * 527;
            }
            mixed = blended ^ (feedback << (seed & 0x1f)) - (mix + mix) * 643;
            // The (byte) cast keeps only the low 8 bits of the final int.
            result[index] = (byte) (Integer.rotateLeft(mix, 3) + feedback ^ mixed);
        }
        return result;
    }

    /**
     * Another reverse-and-cut splitter. Each character here feeds step, state and mix directly,
     * and a piece closes when bit 1 of the mixed value is clear. Joining the pieces gives the
     * first 64 characters reversed, and null or empty text gives an empty list.
     */
    public List<String> chunkReversed(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 414904131;
        int feedback = reverseBytes ^ 0x18baef43;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            int step = mix + (state + ch);
            int blended;
            // Under wrapping arithmetic, step - feedback < step depends on both the sign of
            // feedback and whether the subtraction overflows, not on the sign alone.
            if (step - feedback < step) {
                int currentSeed = this.seed;
                blended = state + ((currentSeed + feedback) * 797 ^ (state ^ currentSeed));
                step += Integer.rotateRight(step, blended & 0x1f);
            } else {
                blended = state - (Integer.rotateRight(state, state & 0x1f) ^ ((feedback | step) ^ feedback & 0x44));
            }
            // The character's low five bits set how far blended is shifted, so characters
            // influence the next state.
            state = blended + (feedback >> (feedback & 0x1f) ^ blended >> (ch & 0x1f));
            mix = step ^ this.seed * feedback + state * ch;
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 8) + feedback ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Makes one byte per input byte for the first 32, mixing the byte with seedValue and seed. The
     * byte enters only through terms[1] and terms[2], which the four rounds fold into feedback.
     * The output has min(length, 32) bytes and is empty for null.
     */
    public byte[] normalize(byte[] data, int seedValue) {
        int mixed = seedValue ^ this.seed;
        int feedback = Integer.reverseBytes(mixed) ^ 0x18baefc9;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            // terms is rebuilt for every byte, so no term carries over; only feedback and mixed
            // link one byte to the next.
            int[] terms = new int[4];
            byte value = data[index];
            feedback += Integer.lowestOneBit(414904265) ^ mixed;
            int step = mixed - (mixed + mixed) * 819;
            int currentSeed = this.seed;
            terms[0] = (0x18baefc9 | currentSeed) ^ 0xc0;
            terms[1] = step * value;
            terms[2] = (value + 414904265) * 469;
            terms[3] = currentSeed * feedback;
            for (int round = 0; round < 4; round++) {
                // & binds tighter than ^. Each round keeps feedback's bits under 0x274 and XORs
                // them with terms[round] | feedback.
                feedback = feedback & 0x274 ^ (terms[round] | feedback);
            }
            mixed = step ^ feedback * 414904265 - (step + 414904265) * 653;
            // The (byte) cast keeps the low 8 bits of the folded value.
            result[index] = (byte) (Integer.rotateLeft(414904265, 4) - feedback ^ mixed);
        }
        return result;
    }

    /**
     * Copies map into a new LinkedHashMap in source order, renaming each key to prefix + key + a
     * hex tag. The tag depends on the key's hashCode and on all earlier entries. Values are stored
     * as String.valueOf of them. Keys that end up the same overwrite, with the later entry
     * winning, and a null map gives an empty map.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 414904095;
        int feedback = bitCount ^ 0x18baef1f;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // String.hashCode is fixed by the platform for a given text, so the same key text
            // always feeds the same number into the mixing.
            int hashCode = key.hashCode();
            int step = state + (mix * feedback ^ Integer.rotateLeft(mix, this.seed & 0x1f));
            // Rotating by the hash's low five bits and keeping two bits picks one of four cases
            // per entry.
            int branch = Integer.rotateLeft(step, hashCode & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        feedback ^= branch != 3 ? Integer.reverse(step) : mix << (feedback & 0x1f);
                    } else {
                        mix ^= (mix | step) ^ mix & 0x234;
                    }
                } else {
                    int currentSeed = this.seed;
                    mix = mix * currentSeed + (step + currentSeed);
                }
            } else {
                step ^= (feedback + feedback) * 575 + (Integer.reverse(hashCode) ^ mix);
            }
            // + binds tighter than ^. The masked seed term is XORed with mix * step, and only then
            // is step squared added.
            int blended = (mix * step ^ ((this.seed | step) ^ step & 0x13)) + step * step;
            mix = blended - ((Integer.lowestOneBit(feedback) ^ step) - ((hashCode | blended) ^ blended & 0x2c2));
            state = step + ((Integer.bitCount(mix) ^ mix) - (step ^ mix));
            for (int round = 0; round < 4; round++) {
                // feedback ^ feedback is 0, so each round sets state to 2 * state + feedback, with
                // wrap-around.
                state += feedback + state + (feedback ^ feedback);
            }
            // The tag is unsigned lowercase hex without padding, appended directly after the key.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 29) + feedback ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Emits one printable character, from 32 to 95, per position for the first 64 characters. Null
     * or empty text gives an empty string. The state runs across positions, so each character
     * depends on all earlier ones.
     */
    public String printableDigest(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 414904337;
        int feedback = reverseBytes ^ 0x18baf011;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            text.charAt(index);
            int step = state - (mix * feedback ^ mix - feedback);
            // Subtraction binds tighter than ^, so step is XORed with the difference.
            state = step ^ (feedback ^ mix) - (mix >>> (step & 0x1f));
            for (int round = 0; round < 2; round++) {
                state ^= mix + mix + mix * mix;
            }
            int blended = feedback ^ state >> (state & 0x1f);
            // XORing blended with its byte-reversed form and keeping two bits chooses which of
            // mix, state or blended is adjusted.
            int branch = (Integer.reverseBytes(blended) ^ blended) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += (blended + mix) * 231;
                    } else {
                        blended -= mix >>> (this.seed & 0x1f);
                    }
                } else {
                    state += (mix | state) ^ mix & 0x4d;
                }
            } else {
                mix = Integer.rotateRight(state, mix & 0x1f);
            }
            mix ^= (blended ^ blended) - (blended ^ mix);
            feedback = mix + state ^ this.seed * mix;
            // Masking to six bits and adding 32 keeps the output in the printable range from space
            // to '_'.
            builder.append((char) (((Integer.rotateLeft(mix, 19) ^ state ^ feedback) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Derives two positive longs from left, right and seed-mixed bytes, runs Euclid's algorithm on
     * them, and XORs the greatest common divisor with a mixed tail. Each operand is |x| plus a
     * byte from 0 to 255 plus 1, so both lie between 1 and 2147483904 and the loop always ends.
     */
    public long gcdMix(int left, int right) {
        int mixed = left ^ right ^ this.seed;
        int feedback = Integer.bitCount(mixed) ^ 0x18baf098;
        int currentSeed = this.seed;
        int step = 414904472 - ((414904472 + currentSeed) * 895 - ((0x18baf098 | mixed) ^ 0x98)) ^ feedback + currentSeed;
        // step * left wraps, so this comparison depends on overflow as well as on the sign of
        // left.
        if (step * left > step) {
            int blended = feedback ^ mixed - left - (currentSeed ^ mixed);
            feedback = blended ^ blended - blended;
        } else {
            step += mixed;
        }
        int tail = (feedback - Integer.rotateRight(step, left & 0x1f) ^ this.seed) - (mixed - step);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648, instead
        // of overflowing. Adding 1 makes the operand at least 1.
        long first = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) right) + (step & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // When second reaches zero, previous holds the gcd. For example, operands 12 and
                // 18 go (12,18) to (18,12) to (12,6) to (6,0), and 6 is returned before the XOR.
                // The int term is sign-extended to long, so a negative term flips the high 32 bits
                // too.
                return previous ^ (mixed ^ Integer.rotateLeft(step, 15) + tail);
            }
            second = previous % first;
        }
    }

    /**
     * Hashes the first 64 characters, read from last to first, together with salt and seed into
     * one int. Null text hashes as empty, which returns a fold of the starting values.
     */
    public int hashText(String text, int salt) {
        int mixed = salt ^ seed;
        int reverse = Integer.reverse(mixed);
        int mix = 414904279;
        int feedback = reverse ^ 0x18baefd7;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int index = 0; index < min; index++) {
            // Reading min - 1 - index walks the first 64 characters backwards, not the text's true
            // end.
            char ch = text.charAt(min - 1 - index);
            mixed += seed * mix ^ mix >>> (ch & 0x1f);
            Integer.bitCount(mix);
            // Three rounds churn mixed and feedback before the character-driven branch below.
            for (int round = 0; round < 3; round++) {
                mixed = mixed - seed - (mixed ^ feedback);
                feedback -= Integer.rotateRight(feedback, feedback & 0x1f);
            }
            mix = feedback ^ mixed;
            feedback = mixed * mixed - seed * mixed;
            int doubled = mix + mix;
            // A char is 0 to 65535, so when doubled * 165 wraps negative, the else branch is
            // always taken.
            if (doubled * 165 >= ch) {
                int blended = feedback ^ ((ch | mix) ^ mix & 0x391 ^ doubled * 123);
                feedback = blended - (Integer.rotateRight(blended, blended & 0x1f) - blended * mix);
            } else {
                mix -= Integer.rotateLeft(feedback, mix & 0x1f);
            }
        }
        return Integer.rotateLeft(mix, 10) ^ mixed ^ feedback;
    }

    /**
     * Emits min(64, max(0, length)) longs, packing a mixed value into the high 32 bits and mix
     * into the low 32 bits. length also seeds the starting state, and index joins every step. Zero
     * or negative length gives an empty list.
     */
    public List<Long> pairedSequence(int length) {
        int mixed = this.seed ^ length;
        int reverseBytes = Integer.reverseBytes(mixed);
        int mix = 414904101;
        int feedback = reverseBytes ^ 0x18baef25;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, length));
        for (int index = 0; index < min; index++) {
            int currentSeed = this.seed;
            // index & 0x1f makes positions 32 to 63 reuse the shift distances 0 to 31.
            int shift = index & 0x1f;
            int step = mixed ^ (mix ^ currentSeed) - (feedback >> shift);
            feedback = mix + index + (Integer.lowestOneBit(currentSeed) ^ step);
            mixed = step + index - (Integer.reverseBytes(step) ^ feedback);
            // Reversed mixed is XORed with feedback, and the low two bits choose among four
            // updates.
            int branch = (Integer.reverse(mixed) ^ feedback) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int term;
                    if (branch != 2) {
                        if (branch != 3) {
                            mixed += (Integer.highestOneBit(this.seed) ^ feedback) - mix * mixed;
                        } else {
                            term = feedback - mix;
                            feedback = term ^ feedback;
                        }
                    } else {
                        term = (this.seed + mixed) * 713;
                        feedback = term ^ feedback;
                    }
                } else {
                    mixed = mix ^ mixed ^ mixed;
                }
            } else {
                mix += (Integer.reverseBytes(this.seed) ^ mix) - Integer.rotateRight(feedback, shift);
            }
            // The same packing as longSequence: the rotated sum XOR mixed goes in the high word,
            // and mix, unsigned, goes in the low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 15) + feedback ^ mixed) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Spreads the first 64 characters, read last to first, over nine weighted buckets. Each
     * character adds 1 to 4 to one bucket, so totals sum to between n and 4n for n characters.
     * Null or empty text returns nine zeros.
     */
    public int[] charHistogramNine(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 414904382;
        int feedback = bitCount ^ 0x18baf03e;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            // The character enters both as a multiplier of state and as an addend to feedback
            // before the product with 101.
            int step = (feedback ^ state * ch + (feedback + ch) * 101) - (mix << (state & 0x1f));
            // + binds tighter than &, so this is (seed + step) & 3.
            int branch = this.seed + step & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        Integer.reverseBytes(step);
                    }
                } else {
                    int shift = ch & 0x1f;
                    mix = Integer.rotateRight(step, shift) + Integer.rotateLeft(step, shift);
                }
            } else {
                state ^= (mix >> (ch & 0x1f)) - (step ^ Integer.reverse(step));
            }
            // A do-while that starts with rounds = 2 runs twice, folding seed into feedback and
            // then into state.
            do {
                int currentSeed = this.seed;
                feedback = ((state | currentSeed) ^ state & 0x2f6) - (state >> (mix & 0x1f));
                state += (currentSeed | feedback) ^ feedback & 0xf;
            } while (--rounds > 0);
            mix = state * feedback;
            // Clearing the sign bit keeps % 9 between 0 and 8.
            buckets[((Integer.rotateLeft(mix, 15) ^ state ^ feedback) & 0x7fffffff) % 9] += (feedback & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives two positive longs from left, right and seed, takes their gcd with Euclid's
     * algorithm, and XORs it with a final blend. Both operands are at least 1 and at most
     * 2147483904, so the loop always ends.
     */
    public long gcdBlend(int left, int right) {
        int mixed = left ^ right ^ seed;
        int feedback = 0x18baef19 ^ Integer.reverse(mixed) ^ left;
        int offset = mixed ^ left;
        int step = mixed ^ ((offset | mixed) ^ offset & 0xd8) + (mixed ^ feedback);
        int shift;
        // & binds tighter than ^, so (step | feedback) ^ (step & 0x2dd) is compared with 29.
        if (((step | feedback) ^ step & 0x2dd) >= 29) {
            shift = step >>> (feedback & 0x1f);
            step -= step + step;
        } else {
            shift = offset ^ (Integer.reverse(seed) ^ feedback);
        }
        // shift & 0x1f limits the rotation to 0 to 31 whichever branch set shift.
        int rotated = Integer.rotateRight(step, shift & 0x1f);
        // * binds tighter than &, so the low two bits of step * left choose the case. Cases 2 and
        // 3 share the same update.
        int branch = step * left & 3;
        if (branch != 0) {
            if (branch != 1) {
                step ^= (seed | feedback) ^ feedback & 0x312;
            } else {
                step = (rotated >>> (step & 0x1f)) + (rotated << (seed & 0x1f));
            }
        } else {
            rotated = (feedback + left) * 83;
        }
        // Casting to long before abs keeps the operand positive for Integer.MIN_VALUE. Adding 1
        // keeps it non-zero.
        long first = Math.abs((long) left) + (step & 0xff) + 1L;
        long second = Math.abs((long) right) + (rotated & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // previous is the gcd once first reaches zero. The int term is sign-extended
                // before the XOR.
                return previous ^ (step ^ Integer.rotateLeft(rotated, 31) + feedback);
            }
            second = previous % first;
        }
    }

    /**
     * Combines x, y and seed into one int. x and y enter only through x ^ y, so mixTwo(x, y)
     * equals mixTwo(y, x), and mixTwo(x, x) equals mixTwo(0, 0).
     */
    public int mixTwo(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int noise = Integer.reverse(mixed) ^ 0x18baedc0;
        int shiftAmount = Integer.rotateLeft(mixed, mixed & 0x1f) - (noise - 414903744);
        int currentSeed = this.seed;
        // Subtraction and addition bind tighter than the shift group. blended gathers noise,
        // mixed, a masked term and minus seed, with wrap-around.
        int blended = noise + (mixed + noise + (mixed & 0x2c7 ^ (mixed | mixed)) - currentSeed - (noise >>> (currentSeed & 0x1f)));
        // shiftAmount & 0x1f keeps the left shift between 0 and 31.
        int shifted = blended << (shiftAmount & 0x1f);
        int rounds = 4;
        int folded;
        do {
            folded = shifted - shifted ^ ((shifted | blended) ^ shifted & 0xf8);
        } while (--rounds > 0);
        // + binds tighter than ^, so rotated shifted plus blended is XORed with folded.
        return Integer.rotateLeft(shifted, 7) + blended ^ folded;
    }

    /**
     * Folds left, right and seed into one int. left is used again on its own later, so swapping
     * the arguments can change the result.
     */
    public int foldPair(int left, int right) {
        int mixed = right ^ left ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int mix = 414904359;
        int feedback = bitCount ^ 0x18baf027;
        // The low two bits of the wrapped product choose how mix or mixed is set before the shared
        // tail.
        int branch = 414904359 * feedback & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mix = (mixed + left) * 87 ^ feedback + mixed;
                } else {
                    mixed = (mixed + 414904359) * 311 ^ (feedback ^ this.seed);
                }
            } else {
                mix = 414904359 - (mixed * mixed + (feedback ^ Integer.reverseBytes(mixed)));
            }
        } else {
            mix = 414904359 + (Integer.reverse(this.seed) ^ 0x18baf027);
        }
        int step = (Integer.reverseBytes(this.seed) ^ mix) + (this.seed + mixed) * 179;
        // The byte-reversed mix XOR mixed is compared as a signed int, so any negative value takes
        // the first branch.
        if ((Integer.reverseBytes(mix) ^ mixed) <= 30) {
            step ^= mix * step - (mixed >> (step & 0x1f));
            mix ^= Integer.bitCount(mix) ^ step;
        } else {
            mixed += (step + mixed) * 965 ^ mix << (mixed & 0x1f);
        }
        int currentSeed = this.seed;
        int scaled = mix + (step + currentSeed) * 731;
        int folded = step - (scaled * step - (scaled + currentSeed));
        int combined = mixed + (left ^ folded ^ (Integer.highestOneBit(mixed) ^ mixed));
        // Rotating mixed - seed by 18 and XORing it with combined and folded gives the result.
        return Integer.rotateLeft(mixed - currentSeed, 18) ^ combined ^ folded;
    }

    /**
     * Maps each of the first 32 ints to a new int, where each element's low five bits set the
     * rotate and shift distances. Only those five bits of each element are read, so inputs that
     * agree on them position by position give the same result. The output has min(length, 32)
     * entries.
     */
    public int[] shuffleBits(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 414904395;
        int feedback = reverseBytes ^ 0x18baf04b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rotated = Integer.rotateRight(mix, mix & 0x1f);
            int currentSeed = this.seed;
            int blended = feedback >> (currentSeed & 0x1f) ^ ((feedback | currentSeed) ^ feedback & 0x3af);
            // shift is 0 to 31. It is reused in all four rounds below, so one element's bits shape
            // the whole inner loop.
            int shift = value & 0x1f;
            state += Integer.rotateLeft(rotated, shift);
            mix = rotated ^ blended >>> (this.seed & 0x1f);
            feedback = blended ^ ((blended | blended) ^ blended & 0x2e4);
            // Four rounds alternate between rebuilding mix from state and folding mix back into
            // state.
            for (int round = 0; round < 4; round++) {
                mix = state << shift ^ ((this.seed | feedback) ^ feedback & 0x348);
                state ^= feedback - feedback ^ mix >>> (state & 0x1f);
            }
            result[index] = Integer.rotateLeft(mix, 15) ^ state ^ feedback;
        }
        return result;
    }

    /**
     * Emits one printable character, from 32 to 95, per input character for the first 64, reading
     * forward. Null or empty text gives an empty string. Each character picks one of four updates
     * and also feeds bitCount and masks in some of them.
     */
    public String textSignature(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 414903972;
        int feedback = bitCount ^ 0x18baeea4;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(index);
            int step = feedback - (Integer.bitCount(this.seed) ^ feedback ^ (state + state) * 147);
            int remaining = 1;
            // Starting with remaining = 1, the body runs exactly once, with next = 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(step) ^ state) > mix) {
                    state ^= Integer.rotateLeft(step, this.seed & 0x1f) - this.seed * state;
                } else {
                    step ^= (step + state) * 7 + ((mix | next) ^ mix & 0x32d);
                }
                remaining = next;
            }
            state = mix + step;
            // The character's low two bits, XORed with state, choose the case, so changing a
            // character can change every later output character.
            int branch = (state ^ ch) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += state;
                        } else {
                            state += (step + step) * 209 ^ (state + step) * 445;
                        }
                    } else {
                        step = mix - mix;
                    }
                } else {
                    step ^= (Integer.bitCount(ch) ^ step) + ((step | state) ^ step & 0x340);
                }
            } else {
                state = step >>> (state & 0x1f) ^ ((ch | step) ^ step & 0x2f7);
            }
            feedback = step ^ Integer.lowestOneBit(mix);
            // Subtraction binds tighter than ^, then masking to six bits plus 32 gives a printable
            // character.
            builder.append((char) (((Integer.rotateLeft(mix, 20) - feedback ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Derives one int per element for the first 32, then returns them sorted ascending, or
     * descending when the flag is set. The result is a new array, and null or empty input gives an
     * empty array.
     */
    public int[] insertionSorted(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 414903613;
        int feedback = reverseBytes ^ 0x18baed3d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = value & 0x1f;
            feedback ^= (mix ^ mix) - Integer.rotateRight(mix, shift);
            int currentSeed = this.seed;
            // Masks apply before XOR and addition before the OR group. The element enters through
            // (feedback | value), and seed is added to mix before the final XOR.
            int step = ((state + (((feedback | value) ^ feedback & 0x3c9) - (mix >>> (currentSeed & 0x1f))) | mix) ^ mix & 0xde ^ currentSeed + mix) + feedback;
            int remaining = 4;
            // Four passes, with next going 3, 2, 1, 0 and feeding into feedback.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix -= (mix + step) * 933;
                feedback ^= (feedback + next) * 649 - (Integer.bitCount(this.seed) ^ feedback);
                remaining = next;
            }
            int latestSeed = this.seed;
            int branch = (step ^ latestSeed) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step ^= branch != 3 ? Integer.lowestOneBit(feedback) : feedback - latestSeed ^ step - value;
                    } else {
                        feedback ^= ((step | mix) ^ step & 0x332) + ((step | feedback) ^ step & 0x295);
                    }
                } else {
                    step += mix - mix;
                }
            } else {
                feedback = (feedback ^ step) - (step >> shift);
            }
            state = step + ((this.seed ^ mix) + Integer.rotateLeft(mix, feedback & 0x1f));
            result[index] = Integer.rotateLeft(mix, 4) - feedback ^ state;
        }
        // insertion sort, descending when requested
        for (int index = 1; index < count; index++) {
            int current = result[index];
            int position;
            // The strict < or > comparison stops at an equal element, so equal values keep their
            // relative order.
            for (position = index - 1; position >= 0 && (descending ? result[position] < current : result[position] > current); position--) {
                result[position + 1] = result[position];
            }
            // The loop leaves position one slot to the left of the gap, so it is incremented
            // first. For example, inserting 3 into [5, 7] shifts both, ends at -1, and puts 3 at
            // index 0.
            position++;
            result[position] = current;
        }
        return result;
    }

    /**
     * Derives one int per element for the first 32 with a shorter mix, then insertion-sorts them
     * in the requested direction. The result is a new array, and null input gives an empty array.
     */
    public int[] insertionSortedAlt(int[] values, boolean descending) {
        int state = this.seed;
        int mix = 0x18baedbe ^ Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int offset = mix - state;
            mix = ((mix | value) ^ mix & 0x218) - (mix + value);
            int currentSeed = this.seed;
            int shifted = (offset << (currentSeed & 0x1f)) + value;
            state = offset + ((currentSeed ^ mix) + Integer.rotateRight(offset, mix & 0x1f));
            // The sign of the wrapped product (seed + mix) * 15 chooses the branch.
            if ((this.seed + mix) * 15 < 0) {
                state -= shifted ^ shifted;
            } else {
                mix += state + state;
            }
            // Subtraction binds tighter than ^, so rotated shifted minus mix is XORed with state.
            result[index] = Integer.rotateLeft(shifted, 28) - mix ^ state;
        }
        // insertion sort, descending when requested
        for (int index = 1; index < count; index++) {
            int current = result[index];
            int position;
            for (position = index - 1; position >= 0 && (descending ? result[position] < current : result[position] > current); position--) {
                result[position + 1] = result[position];
            }
            position++;
            result[position] = current;
        }
        return result;
    }

    /**
     * Walks the first 32 values from the last to the first and puts value ^ feedback into one of
     * 14 buckets, 0 to 13. The TreeMap lists buckets in ascending number, and each list holds its
     * values in reverse input order. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 414904169;
        int feedback = bitCount ^ 0x18baef69;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // count - 1 - index starts at position 31 when the array is longer than 32, so later
            // entries are skipped.
            int value = values[count - 1 - index];
            int step = feedback ^ state - value + (state - mix);
            int blended = state + ((step >>> (state & 0x1f)) + (state - step));
            int currentSeed = this.seed;
            // step - seed can wrap, so this is an exact match on wrapped values. Otherwise blended
            // is replaced by step ^ seed.
            if (step - currentSeed == blended) {
                int scaled = step - (currentSeed + step ^ step * value);
                step = scaled - ((scaled + mix) * 557 + scaled * scaled);
            } else {
                blended = step ^ currentSeed;
            }
            state = (blended ^ (step << (mix & 0x1f) ^ ((mix | step) ^ mix & 0x1fd))) - mix * step;
            int rotated = Integer.rotateLeft(step, state & 0x1f);
            feedback = step + (state + state) * 829;
            mix = rotated ^ (this.seed ^ state) + (rotated + rotated);
            // Clearing the sign bit keeps % 14 between 0 and 13.
            int bucket = ((Integer.rotateLeft(mix, 7) ^ state ^ feedback) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ feedback));
        }
        return map;
    }

    /**
     * For each of the first 32 positions, subtracts a packed 64-bit value from a running total
     * that starts at 0 and stores the total after each step. For example, if the first two packed
     * values were 5 and 3, the results would be -5 and -8. long arithmetic wraps silently.
     */
    public long[] runningDifference(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 414903827;
        int feedback = reverse ^ 0x18baee13;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = state + ((mix << (state & 0x1f)) - (feedback ^ feedback));
            Integer.bitCount(value);
            Integer.bitCount(this.seed);
            // Three rounds each set step to 2 * step - feedback, with wrap-around.
            for (int round = 0; round < 3; round++) {
                step += step - feedback;
            }
            mix -= (this.seed + step) * 277;
            int blended = step ^ (step ^ mix);
            state = blended ^ Integer.rotateLeft(blended, mix & 0x1f);
            // The packed value is laid out like longSequence's: a high word from the rotated XOR
            // and a low word from mix, unsigned.
            total -= (long) (Integer.rotateLeft(mix, 1) ^ state ^ feedback) << 32 ^ mix & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Derives one int per element for the first 32, then sorts them with selection sort in the
     * requested direction. The result is a new array, and null input gives an empty array.
     */
    public int[] selectionSorted(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 414904318;
        int feedback = reverse ^ 0x18baeffe;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = (feedback >> (this.seed & 0x1f)) - (mix + state) * 863;
            int rotated = Integer.rotateLeft(step, step & 0x1f);
            int remaining = 1;
            // With remaining = 1, the body runs once.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int currentSeed = this.seed;
                if ((state + currentSeed) * 429 != feedback) {
                    feedback ^= feedback + feedback ^ Integer.rotateLeft(rotated, value & 0x1f);
                } else {
                    state ^= Integer.rotateLeft(rotated, currentSeed & 0x1f) + ((state | feedback) ^ state & 0x13e);
                }
                remaining = next;
            }
            state -= (feedback + value) * 199;
            feedback += (this.seed | state) ^ state & 0x9a;
            // + binds tighter than &, so the low two bits of rotated + state choose the case.
            // Cases 2 and 3 share an update.
            int branch = rotated + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    rotated += Integer.rotateRight(state, feedback & 0x1f) + rotated * feedback;
                } else {
                    rotated -= (state ^ feedback) + Integer.rotateLeft(state, value & 0x1f);
                }
            } else {
                state -= (Integer.bitCount(rotated) ^ rotated) + (Integer.reverse(feedback) ^ rotated);
            }
            mix = rotated + (value + state ^ feedback >> (rotated & 0x1f));
            result[index] = Integer.rotateLeft(mix, 11) - feedback ^ state;
        }
        // selection sort, descending when requested
        for (int index = 0; index < count; index++) {
            int chosen = index;
            for (int candidate = index + 1; candidate < count; candidate++) {
                // Picks the smallest remaining element, or the largest when descending. The strict
                // comparison keeps the first of equal candidates.
                if (descending ? result[candidate] > result[chosen] : result[candidate] < result[chosen]) {
                    chosen = candidate;
                }
            }
            // When chosen equals index, the swap writes the same value back and changes nothing.
            int swap = result[index];
            result[index] = result[chosen];
            result[chosen] = swap;
        }
        return result;
    }

    /**
     * Derives one int per element for the first 32, then selection-sorts them in the requested
     * direction. The result is a new array, and null input gives an empty array.
     */
    public int[] selectionSortedAlt(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 414903654;
        int feedback = bitCount ^ 0x18baed66;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = feedback + (feedback ^ mix);
            int currentSeed = this.seed;
            int offset = mix - (mix + currentSeed);
            // + binds tighter than &, so this is (offset + offset) & 3.
            int branch = offset + offset & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            step *= currentSeed;
                        } else {
                            state -= step * offset - Integer.rotateLeft(step, value & 0x1f);
                        }
                    } else {
                        offset ^= (value + offset) * 693;
                    }
                } else {
                    offset = offset * step - (value + step);
                }
            } else {
                state += offset + state;
            }
            // step >>> (offset & 0x1f) shifts in zeros, so the added term is never negative.
            feedback = step + (step >>> (offset & 0x1f));
            mix = offset ^ (feedback + offset) * 909 + (feedback >>> (feedback & 0x1f));
            result[index] = Integer.rotateLeft(mix, 4) - feedback ^ state;
        }
        // selection sort, descending when requested
        for (int index = 0; index < count; index++) {
            int chosen = index;
            for (int candidate = index + 1; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[chosen] : result[candidate] < result[chosen]) {
                    chosen = candidate;
                }
            }
            int swap = result[index];
            result[index] = result[chosen];
            result[chosen] = swap;
        }
        return result;
    }

    /**
     * Passes value through the scramble method of a freshly created IntMixer, then folds the
     * result with seed and fixed constants into one int. The result depends on IntMixer's output
     * as well as on seed.
     */
    public int chainedMix(int value) {
        int mixed = new IntMixer().scramble(value);
        int blended = seed ^ mixed;
        int step = blended + ((Integer.reverseBytes(blended) ^ 0x18baedbf | 0x18baedbf) ^ 0x17
                ^ Integer.rotateLeft(414903743, blended & 0x1f));
        int offset = step - 414903743;
        int result;
        // Exact equality chooses between a squared-offset term and a lowest-bit fold. offset >> 31
        // is 0 for a non-negative offset and -1 for a negative one.
        if (((0x18baedbf | step) ^ 0x106) == offset) {
            int term = ((mixed | 0x18baedbf) ^ 0x97) + (step + 414903743) ^ step;
            result = term + ((term ^ 0x18baedbf) + offset * offset);
        } else {
            result = Integer.lowestOneBit(mixed) ^ 0x18baedbf ^ offset >> 31;
        }
        int folded = result ^ offset;
        Integer.rotateRight(folded, result & 0x1f);
        // + binds tighter than ^, so result is XORed with the rotated value plus folded.
        return result ^ Integer.rotateLeft(Integer.reverseBytes(folded) ^ folded, 19) + folded;
    }

    /**
     * Derives one int per position for the first 32 from the running state, then selection-sorts
     * them in the requested direction. The result is a new array, and null input gives an empty
     * array.
     */
    public int[] selectionSortedThird(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 414903972;
        int feedback = reverse ^ 0x18baeea4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            feedback -= state;
            int currentSeed = this.seed;
            mix += (state + currentSeed) * 815;
            state = feedback - feedback + ((currentSeed | feedback) ^ feedback & 0x1cc);
            int rounds = 3;
            // Three rounds, each rebuilding mix from state shifted by its own low five bits.
            do {
                int shift = state & 0x1f;
                int step = (state >>> shift) + (mix & 0x4e ^ (mix | feedback));
                mix = (step >> shift) + step;
            } while (--rounds > 0);
            result[index] = Integer.rotateLeft(mix, 17) - feedback ^ state;
        }
        // selection sort, descending when requested
        for (int index = 0; index < count; index++) {
            int chosen = index;
            for (int candidate = index + 1; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[chosen] : result[candidate] < result[chosen]) {
                    chosen = candidate;
                }
            }
            int swap = result[index];
            result[index] = result[chosen];
            result[chosen] = swap;
        }
        return result;
    }

    /**
     * Folds left, right and seed into one int. left is reused on its own, so argument order
     * matters, and all arithmetic wraps.
     */
    public int spreadPair(int left, int right) {
        int[] terms = new int[3];
        int mixed = right ^ left ^ seed;
        int feedback = Integer.bitCount(mixed) ^ 0x18baee4c;
        terms[0] = Integer.rotateLeft(414903884, mixed & 0x1f);
        terms[1] = seed * mixed;
        terms[2] = feedback * 414903884;
        // Three passes, each subtracting a product with terms[index] plus the difference mixed -
        // term.
        for (int index = 0; index < 3; index++) {
            int term = terms[index];
            mixed -= 414903884 * term + (mixed - term);
        }
        int step = 414903884 - (feedback * left - (mixed + 414903884));
        int offset = feedback - (seed + step);
        int blended = left * step - ((mixed | offset) ^ mixed & 0x18c) ^ mixed;
        // Subtraction binds tighter than ^, so rotated step minus the offset group is XORed with
        // blended.
        return blended ^ Integer.rotateLeft(step, 8) - (step - step + (blended ^ blended) ^ offset);
    }

    /**
     * Cuts the first 64 characters, read in order, into pieces wherever bit 2 of a mixed value is
     * clear. Joining the pieces gives those characters unchanged and in order, no piece is empty,
     * and null or empty text gives an empty list.
     */
    public List<String> chunkForward(String text) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x18baedbf;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(index);
            int step = mix - (mix + ch + Integer.rotateLeft(state, ch & 0x1f));
            int doubled = state + state;
            int blended = step + (doubled * 17 + (Integer.bitCount(414903743) ^ 0x18baedbf));
            int offset = state + 414903743;
            // Compares state plus a fixed offset with the character. Since a char is 0 to 65535, a
            // negative wrapped offset takes the else branch.
            if (offset >= ch) {
                blended = (blended ^ doubled * 251) - offset * 641;
            } else {
                state -= Integer.rotateRight(state, state & 0x1f) + (414903743 + blended) * 429;
            }
            mix = blended ^ state + ch;
            builder.append(ch);
            // The character is already in the builder, so a cut makes it the last character of the
            // current piece.
            if (((Integer.rotateLeft(414903743, 18) + mix ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the last unclosed piece so no character is lost.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * For each of the first 32 elements, adds a packed 64-bit value to a running total that starts
     * at 0 and stores the total after each step. For example, packed values 5 and 3 would give 5
     * and 8. long overflow wraps silently.
     */
    public long[] runningSum(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 414904461;
        int feedback = reverseBytes ^ 0x18baf08d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int currentSeed = this.seed;
            // feedback is multiplied by seed for every element, with wrap-around, before state is
            // refreshed.
            feedback *= currentSeed;
            state ^= currentSeed * feedback ^ ((mix | feedback) ^ mix & 0x6b);
            mix = Integer.rotateLeft(mix, mix & 0x1f);
            int remaining = 2;
            // Two passes, with next going 1 then 0. The element enters through mix * value in
            // both.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state = (mix + mix) * 169 + mix * value;
                feedback ^= feedback + next + (mix + state);
                remaining = next;
            }
            int branch = (feedback ^ feedback) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = mix * state ^ state - feedback;
                    } else {
                        feedback ^= (Integer.bitCount(this.seed) ^ mix) + (state ^ feedback);
                    }
                } else {
                    state ^= (feedback | feedback) ^ feedback & 0x8e;
                }
            } else {
                mix -= (value + state) * 393 ^ (this.seed + mix) * 731;
            }
            // The packing matches the other sequences: the high word is the rotated XOR, and the
            // low word is mix, unsigned.
            total += (long) (Integer.rotateLeft(mix, 28) ^ state ^ feedback) << 32 ^ mix & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Folds left, right and seed into one int. left is reused in the final step, so the order of
     * arguments matters.
     */
    public int twistPair(int left, int right) {
        int mixed = right ^ left ^ this.seed;
        int feedback = Integer.bitCount(mixed) ^ 0x18baef07;
        int step = 414904071 + (feedback - feedback);
        int blended = step ^ (Integer.lowestOneBit(feedback) ^ step);
        int remaining = 1;
        // With remaining = 1, the body runs once.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            int currentSeed = this.seed;
            mixed += blended ^ currentSeed;
            blended -= (currentSeed + mixed) * 491 - Integer.rotateRight(feedback, feedback & 0x1f);
            remaining = next;
        }
        int folded = blended - (feedback + feedback) * 51;
        // + binds tighter than ^, and * tighter than both. The rotated value plus feedback is
        // XORed with mixed * folded.
        return Integer.rotateLeft(left + folded ^ folded, 25) + feedback ^ mixed * folded;
    }

    /**
     * Hashes the first 64 characters, read from last to first, with salt and seed into one int.
     * Null text is treated as empty, which returns a fold of the starting values.
     */
    public int hashReversed(String text, int salt) {
        int mixed = salt ^ seed;
        int reverse = Integer.reverse(mixed);
        int mix = 414904440;
        int feedback = reverse ^ 0x18baf078;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            // Three rounds. Each compares a masked OR of mixed and feedback with mix and adjusts
            // one of them.
            for (int round = 0; round < 3; round++) {
                if (((mixed | feedback) ^ mixed & 0x359) > mix) {
                    mixed += feedback - mixed;
                } else {
                    feedback ^= feedback - mix - (feedback + mix);
                }
            }
            feedback = Integer.rotateLeft(mixed, mixed & 0x1f);
            // The character is subtracted and also ORed into mix under a mask, so each character
            // changes step in two ways.
            int step = (mixed ^ ((mix + mixed) * 731 ^ (Integer.reverseBytes(1) ^ mixed))) - ch + ((ch | mix) ^ mix & 0x29f);
            mix += Integer.rotateLeft(step, step & 0x1f);
            mixed = step + (feedback - seed);
        }
        return Integer.rotateLeft(mix, 2) - feedback ^ mixed;
    }

    /**
     * Returns a new array of min(length, 32) values, each multiplied by a factor from 1 to 128 and
     * divided by |feedback| + 1, where feedback is twice the running state. The divisor is at
     * least 1, so there is no division by zero.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 414904163;
        int feedback = bitCount ^ 0x18baef63;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // The value's low 32 raw bits set a shift distance, and state is rebuilt from its
            // highest bit, mix and fixed masks.
            state = state + ((Integer.highestOneBit(state) ^ mix) - (state >> (bits & 0x1f))) - (((mix | mix) ^ mix & 0x261) + (mix + mix) * 17);
            int branch = Integer.rotateRight(feedback, this.seed & 0x1f) & 3;
            if (branch != 0) {
                // Only case 3 changes mix. Cases 1 and 2 leave state and mix as they are.
                if (branch != 1 && branch != 2) {
                    mix += feedback & 0x3b3 ^ (feedback | state) ^ feedback - feedback;
                }
            } else {
                state ^= mix - this.seed;
            }
            feedback = state + state;
            // Casting feedback to double before abs avoids int overflow at Integer.MIN_VALUE.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 24) - feedback ^ state) & 0x7f) + 1.0) / (Math.abs((double) feedback) + 1.0);
        }
        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into one packed long. Null rows are skipped, and
     * short rows contribute only the cells they have. A null or empty matrix returns the packed
     * starting values.
     */
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 414903916;
        int feedback = bitCount ^ 0x18baee6c;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int min = Math.min(cells.length, 16);
                for (int column = 0; column < min; column++) {
                    // This reads the same element as cells[column]. The bounds come from
                    // cells.length capped at 16.
                    int cell = rows[row][column];
                    int step = feedback ^ Integer.bitCount(mix);
                    int currentSeed = this.seed;
                    // mix * seed wraps, so this test depends on overflow. The first branch also
                    // squares state into mix.
                    if (mix * currentSeed > 11) {
                        state -= step - currentSeed - (mix >> (cell & 0x1f));
                        mix = state * state;
                    } else {
                        step -= Integer.rotateRight(state, mix & 0x1f);
                    }
                    int blended = step ^ (mix >>> (state & 0x1f)) + step * step;
                    int masked = blended & 0x22c ^ (blended | mix);
                    mix = ((state | masked) ^ state & 0x328) - (mix ^ masked);
                    feedback = masked + (Integer.lowestOneBit(masked) ^ mix);
                    // Four rounds. Each either folds mix * feedback into state or rebuilds mix,
                    // depending on a masked test against state.
                    for (int round = 0; round < 4; round++) {
                        if (((this.seed | state) ^ state & 0x23a) <= 13) {
                            state ^= mix * feedback;
                        } else {
                            mix = mix * feedback + (state + feedback);
                        }
                    }
                }
            }
        }
        // The result packs the rotated XOR into the high word and mix, unsigned, into the low
        // word.
        return (long) (Integer.rotateLeft(mix, 17) + feedback ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Emits one printable character, from 32 to 95, per position while reading the first 64
     * characters from last to first. Null or empty text gives an empty string. Each character
     * enters feedback through (mix | ch).
     */
    public String reverseSignature(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 414904314;
        int feedback = reverseBytes ^ 0x18baeffa;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            int step = state - (Integer.rotateRight(state, feedback & 0x1f) + (state + state) * 539);
            int remaining = 3;
            // Three passes, each updating feedback from the character and then folding it into
            // step.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                feedback ^= (mix | ch) ^ mix & 0xf8 ^ ((feedback | feedback) ^ feedback & 0x290);
                step ^= feedback >>> (this.seed & 0x1f);
                remaining = next;
            }
            state = step + (Integer.rotateRight(step, step & 0x1f) ^ step + mix);
            int blended = mix ^ (Integer.bitCount(this.seed) ^ mix);
            mix = blended + (((state | state) ^ state & 0x2a7) + Integer.rotateLeft(blended, this.seed & 0x1f));
            feedback -= (mix + state) * 831;
            // Subtraction binds tighter than ^, and masking to six bits plus 32 keeps the
            // character printable.
            builder.append((char) (((Integer.rotateLeft(mix, 17) - feedback ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Copies map into a new LinkedHashMap in source order, renaming each key to prefix + key + a
     * hex tag. The tag is mixed from the key's hashCode and all earlier entries. Values become
     * String.valueOf of them. Keys that end up the same overwrite, with the later entry winning,
     * and a null map gives an empty map.
     */
    public Map<String, String> rotateKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 414903689;
        int feedback = bitCount ^ 0x18baed89;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            feedback = Integer.rotateLeft(feedback, state & 0x1f);
            int shift = hashCode & 0x1f;
            int step = mix - (Integer.rotateRight(mix, shift) + (feedback >>> shift));
            // Four rounds, each mixing the key's hash into state and then state into step.
            for (int round = 0; round < 4; round++) {
                state = step + state - (state + hashCode) * 131;
                step = Integer.rotateLeft(step, step & 0x1f) + feedback * state;
            }
            int blended = step ^ Integer.rotateLeft(feedback, this.seed & 0x1f) + Integer.rotateLeft(state, feedback & 0x1f);
            mix = blended ^ blended - state - (blended + feedback);
            // toHexString gives unsigned lowercase hex of 1 to 8 digits with no padding, appended
            // straight after the key.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 12) ^ state ^ feedback), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scrambles one int with seed through a single branch and a final rotate-and-fold.
     */
    public int spreadSingle(int value) {
        int mixed = this.seed ^ value;
        int feedback = Integer.bitCount(mixed) ^ 0x18baef28;
        int step = 414904104 + ((feedback + feedback) * 245 - 414904104 * value);
        // (step ^ mixed) != mixed holds whenever step is non-zero, so the else branch runs only
        // when step is 0.
        if ((step ^ mixed) != mixed) {
            feedback = (step | mixed) ^ step & 0x232;
        } else {
            step ^= this.seed * feedback;
        }
        int blended = value + mixed ^ Integer.rotateRight(step, step & 0x1f) ^ step;
        int currentSeed = this.seed;
        // The inner sum is rotated by 17, feedback is added, and then the total is XORed with
        // mixed.
        return Integer.rotateLeft(blended + (Integer.rotateLeft(blended, currentSeed & 0x1f) ^ mixed * currentSeed), 17) + feedback ^ mixed;
    }

    /**
     * Returns a new array of min(length, 32) values, each multiplied by a factor from 1 to 128 and
     * divided by |feedback| + 1. The factor and divisor come from the value's low 32 raw bits and
     * the running state. The divisor is at least 1, so there is no division by zero.
     */
    public double[] scaleDoublesThird(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 414904012;
        int feedback = reverseBytes ^ 0x18baeecc;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = feedback ^ (feedback - bits ^ state + mix);
            int blended = state + ((mix | step) ^ mix & 0xd9);
            // The reversed raw bits XOR step choose among four updates to step, blended or mix.
            int branch = (Integer.reverse(bits) ^ step) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            blended = (blended + mix) * 131 + (this.seed + mix) * 583;
                        } else {
                            step ^= blended ^ bits ^ this.seed * mix;
                        }
                    } else {
                        step -= blended - mix + (Integer.reverse(blended) ^ mix);
                    }
                } else {
                    mix = step - bits;
                }
            } else {
                step += (mix | bits) ^ mix & 0x35b;
            }
            state = blended ^ bits + blended - (blended << (this.seed & 0x1f));
            int folded = step - (Integer.reverseBytes(step) ^ state ^ state * state);
            // mix * folded wraps, so the branch depends on overflow as well as on sign.
            if (mix * folded > 7) {
                state ^= (state + mix) * 875;
                mix -= (folded + state) * 15 + (this.seed + state);
            } else {
                mix = folded * state + (mix ^ mix);
            }
            feedback = folded + (Integer.rotateLeft(folded, mix & 0x1f) ^ (folded ^ mix));
            // Casting feedback to double before abs keeps Integer.MIN_VALUE from overflowing.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 4) - feedback ^ state) & 0x7f) + 1.0) / (Math.abs((double) feedback) + 1.0);
        }
        return result;
    }

    /**
     * Scrambles one int with seed through four rounds and a final fold.
     */
    public int mixOne(int value) {
        int mixed = value ^ this.seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x18baef90;
        int rounds = 4;
        int currentSeed;
        // Four rounds. Each either masks mixed or pulls acc down by a fixed amount, depending on
        // how mixed combined with seed compares with a fixed threshold.
        do {
            currentSeed = this.seed;
            if (((mixed | currentSeed) ^ mixed & 0x1e) >= 414904208) {
                mixed = mixed & 0x345 ^ (mixed | mixed);
            } else {
                acc -= 43110144;
            }
        } while (--rounds > 0);
        int step = 414904208 - ((Integer.highestOneBit(currentSeed) ^ acc) - (Integer.lowestOneBit(mixed) ^ mixed));
        int rotated = Integer.rotateLeft(mixed, this.seed & 0x1f);
        // Subtraction binds tighter than ^. The left part is XORed with rotated step plus step
        // shifted by acc's low five bits.
        return rotated - ((this.seed | step) ^ step & 0x3ce ^ step + rotated)
                ^ Integer.rotateLeft(step, 13) + (step >> (acc & 0x1f));
    }

    /**
     * Derives one int per element for the first 32, using the lowest set bit of each value, then
     * selection-sorts them in the requested direction. The result is a new array, and null input
     * gives an empty array.
     */
    public int[] selectionSortedFourth(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 414904234;
        int feedback = bitCount ^ 0x18baefaa;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int step = (state ^ mix) - (Integer.lowestOneBit(values[index]) ^ feedback) + (mix << (feedback & 0x1f) ^ this.seed * feedback);
            int rounds = 4;
            // Four rounds, with rounds going from 4 down to 1 and included in the test. Each
            // either resets feedback or reshapes step.
            do {
                if ((step + rounds) * 937 > 19) {
                    feedback = mix + step;
                } else {
                    step -= (step | mix) ^ step & 0x132 ^ ((this.seed | step) ^ step & 0x1b1);
                }
            } while (--rounds > 0);
            // The lowest set bit of step XOR feedback chooses which of mix, step or feedback is
            // updated.
            int branch = (Integer.lowestOneBit(step) ^ feedback) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            feedback ^= mix * mix;
                        } else {
                            step = mix - step;
                        }
                    } else {
                        mix = this.seed * step - (feedback << (step & 0x1f));
                    }
                } else {
                    step ^= (mix + feedback) * 597;
                }
            } else {
                mix = feedback - mix;
            }
            state = step ^ Integer.reverseBytes(feedback);
            feedback = Integer.rotateLeft(state, this.seed & 0x1f) ^ (state + state) * 525;
            result[index] = Integer.rotateLeft(mix, 30) ^ state ^ feedback;
        }
        // selection sort, descending when requested
        for (int index = 0; index < count; index++) {
            int chosen = index;
            for (int candidate = index + 1; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[chosen] : result[candidate] < result[chosen]) {
                    chosen = candidate;
                }
            }
            int swap = result[index];
            result[index] = result[chosen];
            result[chosen] = swap;
        }
        return result;
    }

    /**
     * Derives two positive longs from left, right and seed, runs Euclid's algorithm on them, and
     * XORs the gcd with a final blend. Both operands are at least 1 and at most 2147483904, so the
     * loop always ends.
     */
    public long gcdFold(int left, int right) {
        int mixed = left ^ right ^ seed;
        int reverse = Integer.reverse(mixed);
        int mix = 414904057;
        int feedback = reverse ^ 0x18baeef9;
        // mixed is shifted right by its own low five bits without sign, so the value compared is
        // never negative.
        if (mixed >>> (mixed & 0x1f) <= 414904057) {
            feedback = (mixed + mixed) * 213 + (414904057 + mixed);
        } else {
            mix = 0x18baeef9 ^ (mixed + 414904057) * 27;
        }
        int step = feedback + ((feedback + mix) * 661 ^ (mix ^ left));
        int tail = step + (step ^ mix) - mix * left;
        // Casting to long before abs keeps the operand positive for Integer.MIN_VALUE. Adding 1
        // keeps it non-zero.
        long first = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) right) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // previous is the gcd. The int blend is sign-extended to long before the XOR.
                return previous ^ (mixed ^ Integer.rotateLeft(mix, 30) - tail);
            }
            second = previous % first;
        }
    }

    /**
     * Walks the first 32 values from the last to the first and puts value ^ feedback into one of
     * four buckets, 0 to 3. The TreeMap lists buckets in ascending number, and lists hold values
     * in reverse input order. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupQuarters(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 414904291;
        int feedback = reverseBytes ^ 0x18baefe3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int step = mix + (Integer.lowestOneBit(feedback) ^ state);
            state ^= state >>> (this.seed & 0x1f);
            int blended = step ^ feedback;
            int rounds = 4;
            // A do-while with rounds going from 4 down to 1. rounds also sets the rotation of
            // state in each pass.
            do {
                blended ^= Integer.rotateLeft(state, this.seed & 0x1f) - (blended >> (state & 0x1f));
                state += Integer.highestOneBit(this.seed) ^ state ^ Integer.rotateLeft(state, rounds & 0x1f);
            } while (--rounds > 0);
            feedback += ((state | blended) ^ state & 0x6d) + (blended ^ Integer.bitCount(this.seed));
            mix = Integer.rotateRight(state, this.seed & 0x1f) - this.seed * state;
            // Clearing the sign bit before % 4 keeps the bucket between 0 and 3.
            int bucket = ((Integer.rotateLeft(mix, 16) - feedback ^ state) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ feedback));
        }
        return map;
    }
}
