/*
 * Provides a set of deterministic mixing routines that turn int, long, double, byte, string, array
 * and map inputs into scrambled numbers, strings, sorted arrays, bucketed lists, histograms and
 * counts. Every method reads the public seed field and otherwise works only on its own local
 * variables, so a given seed and argument give the same result, and assigning seed changes the
 * results of later calls. No method calls another, so they can be called in any order. Array,
 * string and count inputs are cut to fixed limits (32 elements, 16 by 16 cells, 64 characters or
 * 64 samples), and null arrays and strings act as empty.
 */
package hashing;

import app.hash138.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines. Every method caps its input to a fixed
 * size (32 elements, 16x16 matrix cells or 64 characters) and treats null as empty.
 */
public final class mixing20 {
    /**
     * Public and mutable: every method reads it at call time, and none of the methods here write
     * it, so only outside assignment changes later results.
     */
    public int seed = 813082;
    public final long salt;

    public mixing20() {
        salt = 997315894L;
    }

    /**
     * Walks the first 32 values (a 40-element input gives 32 outputs, null gives a zero-length
     * array) while state and accumulator carry over from one position to the next, so each output
     * also depends on the steps before it.
     */
    public int[] mixInts(int[] input) {
        int state = Integer.reverse(seed) ^ 0x3b71d53e;
        int accumulator = 997315902;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];

        for (int cursor = 0; cursor < length; cursor++) {
            int value = input[cursor];
            // The shift count is accumulator & 31, so only the low five bits choose the shift; the
            // product and difference wrap at 32 bits.
            int temporary = (accumulator << (accumulator & 31)) - state * accumulator;
            state ^= (temporary - seed) - (((state | seed) ^ state & 208));
            accumulator += ((state | accumulator) ^ state & 937);

            for (int round = 0; round < 3; round++) {
                // state ^ state is zero, so the first branch runs only when temporary is zero;
                // otherwise each of the three rounds subtracts the same expression from state.
                if ((state ^ state) == temporary) {
                    state += state + temporary + ((temporary | value) ^ temporary & 52);
                } else {
                    state -= (accumulator | temporary) ^ accumulator & 891;
                }
            }

            // The three derived values are folded into accumulator in order; each pass computes
            // accumulator * 2 - cache[marker] with 32-bit wrapping, so the order of the entries
            // matters.
            int[] cache = new int[3];
            cache[0] = state + accumulator;
            cache[1] = state * accumulator;
            cache[2] = Integer.rotateLeft(state, seed & 31);

            for (int marker = 0; marker < cache.length; marker++) {
                accumulator += accumulator - cache[marker];
            }

            int position = Integer.rotateLeft(accumulator, 20);
            // The output mixes the rotated accumulator with temporary and the updated state.
            output[cursor] = position ^ temporary ^ state;
        }
        return output;
    }

    /**
     * Carries state, tracker and accumulator across elements like mixInts, but here each value is
     * multiplied into tracker four times, so every element feeds all later outputs.
     */
    public int[] mixIntsAlt(int[] input) {
        int state = seed;
        int tracker = Integer.bitCount(state) ^ 0x3b71d555;
        int accumulator = 997315925;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];

        for (int cursor = 0; cursor < length; cursor++) {
            int value = input[cursor];
            // Counts iterator down from 4, running the body four times with iterator values 3, 2,
            // 1 and 0 inside.
            for (int iterator = 4; iterator-- > 0; ) {
                tracker ^= accumulator * value;
                state ^= (Integer.bitCount(tracker) ^ accumulator) + (tracker + accumulator) * 17;
            }

            int modifier = accumulator + (Integer.reverse(seed) ^ state);
            // modifier - modifier is zero, so blend starts equal to modifier.
            int blend = modifier ^ (modifier - modifier);
            // Parses as state + ((state >> (blend & 31)) ^ ((tracker + tracker) * 111)), because
            // shift binds tighter than ^ and addition tighter than shift.
            int shifted = state + (state >> (blend & 31) ^ (tracker + tracker) * 111);

            for (int iterator = 0; iterator < 2; iterator++) {
                blend = blend * blend + (shifted + tracker) * 203;
            }

            // & binds tighter than ^, so this is (tracker | seed) ^ (tracker & 473), xored onto
            // shifted.
            state = shifted ^ ((tracker | seed) ^ tracker & 473);
            accumulator = blend - ((seed + tracker) * 771);

            // Subtraction binds tighter than ^, so the result is (rotateLeft(accumulator, 13) -
            // tracker) ^ state.
            output[cursor] = Integer.rotateLeft(accumulator, 13) - tracker ^ state;
        }
        return output;
    }

    /**
     * Mixes up to 32 values and then sorts the mixed results in place, ascending or, when
     * descending is true, descending, so output positions no longer line up with input positions.
     */
    public int[] mixAndSortInts(int[] input, boolean descending) {
        int state = seed;
        int anchor = Integer.bitCount(state) ^ 0x3b71d639;
        int evolving = 997316153;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];

        for (int cursor = 0; cursor < length; cursor++) {
            int value = input[cursor];
            int blend = evolving + (Integer.bitCount(state) ^ anchor);
            // blend | blend is blend, so evolving becomes blend + (blend ^ (blend & 99)).
            evolving = blend + ((blend | blend) ^ blend & 99);
            // The two anchor terms cancel, leaving anchor equal to highestOneBit(state): the top
            // set bit of state, or 0 when state is 0.
            anchor ^= Integer.highestOneBit(state) ^ anchor;

            int iterations = 1;
            // Runs once: iterations is 1 at the test and 0 inside the body, so anchor becomes
            // state - 0.
            while (iterations-- > 0) {
                Integer.bitCount(value);
                anchor = state - iterations;
            }

            output[cursor] = Integer.rotateLeft(evolving, 15) + anchor ^ state;
        }

        // Selection sort.
        for (int i = 0; i < output.length; i++) {
            // Selection sort: each pass picks the smallest (or largest) value of the unsorted tail
            // and swaps it into place. Example ascending on [5, 2, 9]: pass 0 picks 2 and gives
            // [2, 5, 9]; the later passes keep bestIndex at i, so their swaps change nothing.
            int bestIndex = i;
            for (int j = i + 1; j < output.length; j++) {
                // Strict comparison keeps the first of several equal values as bestIndex.
                boolean selectNew = descending ? output[j] > output[bestIndex] : output[j] < output[bestIndex];
                if (selectNew) bestIndex = j;
            }
            int tmp = output[i];
            output[i] = output[bestIndex];
            output[bestIndex] = tmp;
        }

        return output;
    }

    /**
     * Builds a running total: each step forms a 64-bit block and subtracts it from merged, so
     * output[i] holds the combined effect of steps 0 through i, not a separate per-element value.
     */
    public long[] mixToLongs(int[] input) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x3b71d5e1;
        int accumulator = 997316065;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] output = new long[length];
        long merged = 0L;

        for (int cursor = 0; cursor < length; cursor++) {
            int value = input[cursor];

            for (int pass = 0; pass < 2; pass++) {
                // Two passes; the first branch runs only when accumulator + seed, wrapped to 32
                // bits, equals state.
                if ((accumulator + seed) == state) {
                    accumulator = (accumulator - seed) - (accumulator - value);
                } else {
                    state = state & 460 ^ (seed | state);
                }
            }

            mix ^= Integer.bitCount(seed) ^ state;
            // Shifts mix right by seed's low five bits and keeps two bits, so shift is 0..3 and
            // picks one of the numbered cases.
            int shift = (mix >> (seed & 31)) & 3;
            switch (shift) {
                case 0:
                    state ^= accumulator * seed + (Integer.lowestOneBit(seed) ^ mix);
                    break;
                case 1:
                    state += accumulator ^ state ^ mix >> (accumulator & 31);
                    break;
                case 2:
                    state -= (state | seed) ^ state & 11;
                    break;
                case 3:
                    state -= accumulator * state;
                    break;
                default:
                    mix = accumulator << (mix & 31) ^ mix * state;
                    break;
            }

            // Parses as (state | seed) ^ (state & 323), since & binds tighter than ^.
            int refinement = ((state | seed) ^ state & 323);
            accumulator = Integer.highestOneBit(seed) ^ state ^ ((mix | refinement) ^ mix & 0x185) ^ refinement;

            int rotation = Integer.rotateLeft(accumulator, 3);
            // The int result is cast to long before the 32-bit shift, so its bits land in the high
            // word instead of being lost.
            long block = ((long) (rotation - mix ^ state)) << 32;
            // Masking stops sign extension: an accumulator of -1 becomes 4294967295, whereas a
            // plain cast would give -1 and set all 32 high bits, wiping the block through the xor.
            long rawValue = ((long) accumulator) & 0x00000000FFFFFFFFL;
            merged -= block ^ rawValue;

            // Stores the running total after this step.
            output[cursor] = merged;
        }

        return output;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation equals that prefix;
     * a piece ends after any character for which the mixed value has bits 0 and 2 both clear. Null
     * or empty text gives an empty array, and no piece is empty.
     */
    public String[] splitWordsBy32(String text) {
        int lane = seed;
        int state = Integer.reverseBytes(lane) ^ 0x3b71d908;
        int accumulator = 997316872;
        String source = text == null ? "" : text;
        int segments = Math.min(source.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < segments; index++) {
            char symbol = source.charAt(index);
            int rotation = symbol & 31;
            // Parses as state += ((state | lane) ^ (state & 451)) ^ (accumulator >> rotation),
            // with rotation taken from the character's low five bits.
            state += (state | lane) ^ state & 451 ^ accumulator >> rotation;
            lane -= Integer.bitCount(accumulator) ^ state ^ (state ^ accumulator);
            accumulator ^= seed ^ lane;

            for (int step = 0; step < 4; step++) {
                // state, lane and rotation do not change inside this loop, so all four passes
                // assign the same value and the result equals a single pass.
                accumulator = state >>> (Integer.rotateRight(lane, rotation) & 31);
            }

            builder.append(symbol);
            int mixed = Integer.rotateLeft(accumulator, 28);
            int folded = (mixed - state ^ lane);
            // Example: folded = 10 (binary 1010) has bits 0 and 2 clear, so 10 & 5 is 0 and the
            // piece closes after this character; folded = 4 gives 4 and the piece keeps growing.
            if (((folded) & 5) == 0) {
                parts.add(builder.toString());
                // A fresh builder starts the next piece.
                builder = new StringBuilder();
            }
        }

        // Keeps the characters after the last cut, so none are dropped; skipping an empty builder
        // keeps empty pieces out.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps one int to another in straight-line code; the input enters through seed ^ input, the
     * anchor and the rotation counts.
     */
    public int scrambleInt(int input) {
        int seedState = Integer.reverse(seed ^ input);
        int accumulator = 997316374;
        int blend = seedState ^ 0x3b71d716;
        int anchor = blend - input;

        // Addition binds tighter than &, so the selector is (blend + 997316374) & 3: values 0 and
        // 1 set accumulator, while 2 and 3 take the default, which changes blend instead.
        switch (blend + 997316374 & 3) {
            case 0:
                accumulator = blend - anchor - (input ^ blend);
                break;
            case 1:
                accumulator = 0x3b71d716 ^ (Integer.reverseBytes(seed) ^ 0x3b71d716) - ((0x3b71d716 | anchor) ^ 0x16);
                break;
            default:
                blend += Integer.rotateLeft(997316374, input & 31) ^ (Integer.bitCount(997316374) ^ blend);
                break;
        }

        // Parses as ((accumulator - anchor) - (seed + accumulator) * 933) ^ blend.
        int chain = accumulator - anchor - (seed + accumulator) * 933 ^ blend;
        Integer.rotateLeft(accumulator, anchor & 31);

        // chain does not change in the loop, so accumulator drops by four times (chain << (chain &
        // 31)), wrapping at 32 bits.
        for (int i = 0; i < 4; i++) {
            accumulator -= chain << (chain & 31);
        }

        // Parses as ((accumulator - anchor) ^ anchor) ^ (rotateLeft(accumulator, 29) - chain),
        // since subtraction binds tighter than ^.
        return accumulator - anchor ^ anchor ^ Integer.rotateLeft(accumulator, 29) - chain;
    }

    /**
     * Returns the index of the last position among the first 32 where the running mix xored with
     * baseCode equals target, or -1 when no position matches or the input is null or empty.
     */
    public int findMixedIndex(int[] input, int target) {
        int baseCode = seed ^ target;
        int mixer = Integer.reverse(baseCode) ^ 0x3b71d6cc;
        int evolving = 997316300;
        int length = input == null ? 0 : Math.min(input.length, 32);
        // Stays -1 unless some position matches.
        int result = -1;

        for (int cursor = 0; cursor < length; cursor++) {
            int value = input[cursor];
            // Parses as (baseCode >> (value & 31)) ^ ((highestOneBit(value) ^ mixer) - (mixer ^
            // evolving)).
            int shifted = baseCode >> (value & 31) ^ (Integer.highestOneBit(value) ^ mixer) - (mixer ^ evolving);
            // shifted - shifted is zero, so mixer becomes shifted minus evolving rotated by seed's
            // low five bits.
            mixer = shifted - (Integer.rotateLeft(evolving, seed & 31) - (shifted - shifted));

            // The unsigned shift of baseCode is then compared as a signed int with the element.
            if ((baseCode >>> (evolving & 31)) < value) {
                evolving = mixer + mixer;
            } else {
                mixer = mixer * evolving + evolving * evolving;
            }

            int computed = Integer.rotateLeft(evolving, 2) + mixer;
            // No early return: a later match overwrites result, so matches at positions 1 and 4
            // return 4.
            if ((computed ^ baseCode) == target) {
                result = cursor;
            }
        }

        return result;
    }

    /**
     * Same outline as mixAndSortInts with different mixing: up to 32 values are mixed, then the
     * whole output is sorted, so results cannot be matched back to input positions.
     */
    public int[] mixAndSortIntsAlt(int[] input, boolean descending) {
        int state = seed;
        int anchor = Integer.bitCount(state) ^ 0x3b71d788;
        int movement = 997316488;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];

        for (int cursor = 0; cursor < length; cursor++) {
            int value = input[cursor];
            int iteration = 2;

            // Runs twice, with iteration 1 and then 0 inside the body.
            while (iteration-- > 0) {
                movement ^= seed + state ^ (Integer.bitCount(anchor) ^ movement);
                // anchor ^ state ^ anchor cancels, so anchor simply becomes state.
                anchor ^= state ^ anchor;
            }

            int blend = (state | movement) ^ movement & 966;

            // Uses the 32-bit wrapped product; the first branch runs only when anchor * blend
            // equals the current element.
            if (anchor * blend == value) {
                movement += movement * blend - (anchor + blend);
                blend -= (seed | blend) ^ blend & 486;
            } else {
                anchor += Integer.highestOneBit(seed) ^ movement ^ ((anchor | movement) ^ anchor & 188);
            }

            anchor += blend;
            // Parses as blend ^ (blend + anchor + anchor * blend), since + and * bind tighter than
            // ^.
            int mixed = blend ^ blend + anchor + anchor * blend;
            state = mixed + (anchor + mixed);

            output[cursor] = Integer.rotateLeft(movement, 9) + anchor ^ state;
        }

        // Selection sort.
        for (int i = 0; i < output.length; i++) {
            // Same selection sort as in mixAndSortInts; with descending the largest value is moved
            // to the front first.
            int bestIndex = i;
            for (int j = i + 1; j < output.length; j++) {
                boolean selectNew = descending ? output[j] > output[bestIndex] : output[j] < output[bestIndex];
                if (selectNew) bestIndex = j;
            }
            int tmp = output[i];
            output[i] = output[bestIndex];
            output[bestIndex] = tmp;
        }

        return output;
    }

    /**
     * Produces one int per position for the first 32 elements from a chain in which baseState and
     * evolving carry over; the element sets the rotation count and, on one branch, shifts
     * evolving.
     */
    public int[] mixCopy(int[] input) {
        int baseState = seed;
        Integer.reverse(baseState);
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];
        int evolving = 997316568;

        for (int cursor = 0; cursor < length; cursor++) {
            int value = input[cursor];
            // delta is the gap between the running values before this step updates evolving.
            int delta = evolving - baseState;
            int iteration = 1;

            // Runs exactly once.
            while (iteration-- > 0) {
                evolving = (evolving + delta) * 909 + (Integer.highestOneBit(delta) ^ baseState);
            }

            int series = baseState - (Integer.reverse(baseState) ^ evolving);
            int flux;
            // When this test fails, flux becomes 0 because series ^ series and delta ^ delta are
            // both zero, so evolving ^ flux leaves evolving unchanged.
            if ((seed ^ series) >= delta) {
                evolving += delta - value;
                flux = evolving + delta;
            } else {
                flux = series ^ series ^ (delta ^ delta);
            }
            evolving = evolving ^ flux;

            // Only the element's low five bits pick the rotation, so value 35 rotates by 3.
            int rotated = Integer.rotateRight(evolving, value & 31);
            int folded = rotated + ((evolving | evolving) ^ evolving & 196);
            folded = folded ^ delta;
            // The unsigned shift fills with zeros, so baseState depends on evolving's low five
            // bits as a shift count.
            baseState = series ^ (folded >>> (evolving & 31));
            output[cursor] = baseState ^ (Integer.rotateLeft(evolving, 4) + folded);
        }

        return output;
    }

    /**
     * Derives frame, twist and carry from both arguments and seed, runs Euclid's algorithm on two
     * positive longs built from them, and xors the resulting greatest common divisor with a folded
     * int.
     */
    public long gcdMix(int left, int right) {
        int fuse = left ^ right ^ seed;
        int twist = 997316036;
        int frame = (Integer.reverse(fuse) ^ 0x3b71d5c4) + ((Integer.reverse(fuse) ^ 0x3b71d5c4) + (fuse ^ left));
        int temp = frame + left;
        int scale = seed;
        // Parses as temp - (temp * scale + ((frame | temp) ^ (frame & 96))), with products
        // wrapping at 32 bits.
        int shifted = temp - (temp * scale + ((frame | temp) ^ frame & 96));
        int carry = shifted ^ (997316036 >>> (left & 31)) + (frame - shifted);

        // The two low bits of carry ^ scale pick a case; values 0, 1 and 2 have their own cases
        // and 3 takes the default.
        switch ((carry ^ scale) & 3) {
            case 0:
                carry -= scale;
                break;
            case 1:
                twist = carry - carry;
                break;
            case 2:
                twist = 997316036 - (997316036 + frame) * 123;
                break;
            default:
                carry = Integer.rotateRight(frame, scale & 31);
                scale = Integer.rotateLeft(997316036, frame & 31);
                carry -= scale;
                break;
        }

        int[] buffer = new int[3];
        // The three entries use twist, seed and carry as shift or rotation counts and are each
        // multiplied by frame into carry below.
        buffer[0] = frame << (twist & 31);
        buffer[1] = frame >> (seed & 31);
        buffer[2] = Integer.rotateLeft(twist, carry & 31);

        for (int i = 0; i < buffer.length; i++) {
            carry = carry + buffer[i] * frame;
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // the low byte of carry plus 1 makes the value at least 1.
        long right64 = Math.abs((long) left) + (carry & 0xFF) + 1L;
        // Also at least 1, so the first modulus below has a nonzero divisor, and the loop stops as
        // soon as the divisor reaches 0.
        long left64 = Math.abs((long) right) + (twist & 0xFF) + 1L;

        // Euclid's algorithm.
        while (left64 != 0L) {
            // Example: right64 = 12, left64 = 18 gives (18, 12), then (12, 6), then (6, 0),
            // leaving the divisor 6 in right64.
            long remainder = right64 % left64;
            right64 = left64;
            left64 = remainder;
        }

        int folded = carry ^ Integer.rotateLeft(twist, 22) ^ frame;
        // folded is an int and is sign-extended before the xor, so a negative folded flips all 32
        // high bits of the divisor.
        return right64 ^ folded;
    }

    /**
     * Hashes the first 32 longs, visiting them from the last toward the first, and packs two final
     * ints into one long; a null or empty array returns a value built from seed alone.
     */
    public long hashLongsReverse(long[] input) {
        int state = seed;
        int anchor = 997316419;
        int mix = Integer.bitCount(state) ^ 0x3b71d743;
        int length = input == null ? 0 : Math.min(input.length, 32);

        for (int cursor = 0; cursor < length; cursor++) {
            // length - 1 - cursor walks backwards; with 40 inputs only elements 31 down to 0 are
            // read.
            long value = input[length - 1 - cursor];
            // Folds the long into 32 bits by xoring its high half onto its low half;
            // 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ (value >>> 32));

            // Compares the wrapped product, so large operands can overflow to a negative value and
            // take the else branch.
            if (anchor * state >= 5) {
                // shift is zero, so state becomes -(highestOneBit(seed) ^ mix).
                int shift = anchor ^ anchor;
                state = shift - (anchor * shift + (Integer.highestOneBit(seed) ^ mix));
            } else {
                mix = state << (seed & 31);
            }

            // Parses as (mix - ((state | mix) ^ (state & 727))) ^ (anchor + anchor).
            int blend = mix - ((state | mix) ^ state & 727) ^ anchor + anchor;

            for (int iteration = 0; iteration < 2; iteration++) {
                if ((Integer.reverse(blend) ^ state) < state) {
                    anchor ^= (state ^ folded) - (blend + blend);
                } else {
                    anchor -= ((seed | blend) ^ blend & 886) - (Integer.reverse(blend) ^ anchor);
                }
            }

            mix = blend + (((state | anchor) ^ state & 865) - anchor * seed);
            Integer.highestOneBit(mix);
            Integer.reverseBytes(seed);
            // anchor is reset from seed and the new mix on each element, replacing the value the
            // inner loop produced.
            anchor = seed * mix;
        }

        // The int expression is cast to long and shifted into the high word.
        long high = ((long) (Integer.rotateLeft(anchor, 16) + mix ^ state)) << 32;
        // Masking keeps anchor as the unsigned low word so a negative anchor does not set the high
        // bits.
        long low = ((long) anchor) & 0x00000000FFFFFFFFL;
        return high ^ low;
    }

    /**
     * Hashes the first 32 longs in forward order and packs the final state, mix and anchor into a
     * long; the element enters through its folded 32-bit form in case 1 of the switch.
     */
    public long hashLongs(long[] input) {
        int state = seed;
        int anchor = 997315987;
        int mix = Integer.reverseBytes(state) ^ 0x3b71d593;
        int length = input == null ? 0 : Math.min(input.length, 32);

        for (int cursor = 0; cursor < length; cursor++) {
            long value = input[cursor];
            // Xors the high half onto the low half, as in hashLongsReverse.
            int folded = (int) (value ^ (value >>> 32));
            int blend = (seed * anchor ^ Integer.rotateRight(state, anchor & 31)) - (anchor + anchor) * 151;

            // Two rounds; round is added into the state update, so the second round differs from
            // the first.
            for (int round = 0; round < 2; round++) {
                anchor -= state * anchor;
                state -= (state << (blend & 31)) - (blend + round);
            }

            // The low two bits of lowestOneBit(anchor) ^ state pick one of four updates; case 0
            // uses braces so that sample is local to it.
            switch ((Integer.lowestOneBit(anchor) ^ state) & 3) {
                case 0: {
                    int sample = Integer.reverseBytes(blend) ^ blend;
                    blend = seed + anchor + sample;
                    break;
                }
                case 1:
                    state -= Integer.lowestOneBit(folded) ^ anchor;
                    break;
                case 2:
                    anchor += blend * blend;
                    break;
                default:
                    state += (blend + anchor) * 481;
                    break;
            }

            // Parses as anchor -= seed ^ blend ^ ((anchor + blend) * 323).
            anchor -= seed ^ blend ^ (anchor + blend) * 323;
            mix = state * state + blend;
        }

        int rotation = Integer.rotateLeft(anchor, 11);
        int combined = rotation ^ state ^ mix;
        // Shift binds tighter than ^, so the high word is combined and the low word is anchor as
        // an unsigned 32-bit value.
        return ((long) combined) << 32 ^ (((long) anchor) & 0x00000000FFFFFFFFL);
    }

    /**
     * Mixes the first 32 values into outputs and orders them with an insertion sort, ascending, or
     * descending when reverseOrder is true.
     */
    public int[] insertionSortMix(int[] input, boolean reverseOrder) {
        int key = seed;
        int mix = 997316701;
        int accumulator = Integer.reverse(key) ^ 0x3b71d85d;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];

        for (int cursor = 0; cursor < length; cursor++) {
            int value = input[cursor];
            // accumulator ^ reverseBytes(accumulator) ^ accumulator cancels to
            // reverseBytes(accumulator), so each element starts by byte-reversing accumulator.
            accumulator ^= Integer.reverseBytes(accumulator) ^ accumulator;
            // mix - (mix - accumulator) equals accumulator under wrapping arithmetic, so carry
            // starts as accumulator.
            int carry = mix - (mix - accumulator);
            // Runs once, with step 0 inside.
            for (int step = 1; step-- > 0; ) {
                int mask = (carry | key) ^ carry & 538;
                if (mask < 7) {
                    // accumulator - (accumulator - key) leaves key.
                    accumulator -= accumulator - key;
                } else {
                    accumulator ^= Integer.rotateRight(key, seed & 31);
                }
            }

            for (int twist = 4; twist > 0; twist--) {
                int adjust;
                // Only when accumulator * twist wraps to exactly 15 does the element enter carry;
                // otherwise adjust is key - key, which is 0, and carry stays unchanged.
                if (accumulator * twist == 15) {
                    carry = accumulator | value;
                    adjust = accumulator & 106;
                } else {
                    adjust = key - key;
                }
                carry ^= adjust;
            }

            // + binds tighter than ^, so mix is (carry - (...)) ^ ((reverseBytes(accumulator) ^
            // key) + (seed ^ accumulator)).
            mix = carry - (Integer.bitCount(seed) ^ key ^ seed * accumulator)
                    ^ (Integer.reverseBytes(accumulator) ^ key) + (seed ^ accumulator);
            output[cursor] = Integer.rotateLeft(mix, 10) ^ key ^ accumulator;
        }

        // Insertion sort: each value moves left past larger values (smaller when reverseOrder is
        // set). Example ascending on [3, 1, 2]: i = 1 shifts 3 right and gives [1, 3, 2]; i = 2
        // shifts 3 again and gives [1, 2, 3].
        for (int i = 1; i < output.length; i++) {
            int current = output[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shouldShift = reverseOrder ? (output[j] < current) : (output[j] > current);
                // The strict test stops at an equal value, so equal values keep their relative
                // order.
                if (!shouldShift) break;
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = current;
        }

        return output;
    }

    /**
     * Generates min(64, max(0, samples)) longs; samples also enters the starting angle, so a
     * shorter request is not necessarily a prefix of a longer one.
     */
    public java.util.List<Long> longSequence(int samples) {
        int angle = seed ^ samples;
        int tracker = Integer.reverse(angle) ^ 0x3b71d619;
        int carry = 997316121;
        java.util.List<Long> out = new java.util.ArrayList<>();
        // Negative samples give an empty list, and 100 gives 64 entries.
        int cap = Math.min(64, Math.max(0, samples));

        for (int cursor = 0; cursor < cap; cursor++) {
            int step = carry + Integer.rotateLeft(carry, angle & 31);
            int twist = tracker ^ Integer.highestOneBit(seed);
            // angle + step differs from angle exactly when step is nonzero; otherwise step is set
            // to twist - twist, which is 0.
            if (angle + step != angle) {
                twist = step - twist;
            } else {
                step = twist - twist;
            }

            // The byte-reversed cursor xored with twist is compared with the plain cursor to
            // choose how carry is rebuilt.
            if ((Integer.reverseBytes(cursor) ^ twist) != cursor) {
                carry = step - (twist - cursor) - (twist * cursor + (angle + cursor) * 713);
            } else {
                carry = step ^ (Integer.reverseBytes(angle) ^ angle) - (step >> (twist & 31));
            }

            int merged = angle + (twist ^ carry);
            tracker = twist + ((merged | carry) ^ merged & 822);
            // Subtracts angle's own rotation by seed's low five bits, so a seed with low bits 0
            // makes angle 0.
            angle = merged - Integer.rotateLeft(merged, seed & 31);

            // The mixed int is shifted into the high word and the low word is carry as an unsigned
            // value.
            long block = ((long) (Integer.rotateLeft(carry, 23) - tracker ^ angle)) << 32;
            long payload = ((long) carry) & 0x00000000FFFFFFFFL;
            out.add(block ^ payload);
        }

        return out;
    }

    /**
     * Copies every entry of map into a new insertion-ordered map whose keys are prefix, the
     * original key text and a hex tag from the mixing state, with values as their String.valueOf
     * text. A null map gives an empty map and a null prefix acts as empty.
     */
    public java.util.Map<String, String> prefixMapKeys(java.util.Map<String, String> map, String prefix) {
        int state = seed;
        int anchor = 997316724;
        int blend = Integer.reverse(state) ^ 0x3b71d874;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (map == null) return out;
        String tag = prefix == null ? "" : prefix;

        // Entries are processed, and their results inserted, in the source map's iteration order.
        for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so the hashCode call below
            // cannot fail.
            String key = String.valueOf(entry.getKey());
            int weight = key.hashCode();

            // state - state is zero, so this xor leaves state unchanged.
            state ^= state - state;
            anchor -= (state + weight) * 155;
            // The low two bits of the wrapped product pick one of four updates to anchor, state or
            // blend.
            switch ((anchor * blend) & 3) {
                case 0:
                    anchor ^= Integer.rotateLeft(anchor, weight & 31);
                    break;
                case 1:
                    state -= (blend + anchor) * 7;
                    break;
                case 2:
                    anchor -= (state | anchor) ^ state & 897;
                    break;
                default:
                    blend ^= (anchor + anchor) * 659 ^ blend * blend;
                    break;
            }
            // Also xors with zero and leaves blend unchanged.
            blend ^= state - state;

            // A null value is stored as the text "null".
            String value = String.valueOf(entry.getValue());
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so -1
            // gives "ffffffff" and 26 gives "1a". If two entries produce the same key2, the later
            // value replaces the earlier one.
            String key2 = tag + key + Integer.toHexString(Integer.rotateLeft(anchor, 31) ^ state ^ blend);
            out.put(key2, value);
        }
        return out;
    }

    /**
     * Hashes at most 16 rows by 16 columns, skipping null rows and reading each row from its last
     * kept cell back to the first, and packs the final state into a long.
     */
    public long hashIntMatrix(int[][] matrix) {
        int state = seed;
        int blend = 997316088;
        int anchor = Integer.reverseBytes(state) ^ 0x3b71d5f8;
        // A null matrix gives zero rows and returns a value from the initial state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line == null) {
                continue;
            }
            int columns = Math.min(line.length, 16);
            for (int column = 0; column < columns; column++) {
                // columns - 1 - column walks the row backwards; a 20-wide row uses cells 15 down
                // to 0.
                int value = matrix[row][columns - 1 - column];
                state -= Integer.rotateRight(state, seed & 31);
                Integer.highestOneBit(value);

                // Four passes of the same anchor update with state fixed.
                for (int iteration = 0; iteration < 4; iteration++) {
                    anchor ^= state - anchor + Integer.rotateRight(state, seed & 31);
                }

                // The two low bits of state - value pick an update; values 0, 1 and 2 have their
                // own cases and 3 takes the default.
                switch ((state - value) & 3) {
                    case 0:
                        // state - state is zero, so anchor becomes blend * blend.
                        anchor = blend * blend - (state - state);
                        break;
                    case 1:
                        state ^= (blend + state) * 503;
                        break;
                    case 2:
                        blend += state + state;
                        break;
                    default:
                        state ^= anchor - value ^ ((seed | anchor) ^ anchor & 657);
                        break;
                }

                int mixed = anchor - (Integer.rotateRight(state, state & 31) + ((anchor | value) ^ anchor & 96));
                // Parses as mixed - ((value * mixed) ^ (blend >> (blend & 31))).
                anchor = mixed - (value * mixed ^ blend >> (blend & 31));
            }
        }

        // The high word is the rotated blend xored with state and anchor; the low word is blend
        // masked to 32 unsigned bits.
        return ((long) (Integer.rotateLeft(blend, 10) ^ state ^ anchor)) << 32 ^ (((long) blend) & 0x00000000FFFFFFFFL);
    }

    /**
     * Scrambles one int in straight-line code: blend, grip and rollup start from seed and input,
     * one two-bit selector changes one of them, and the result folds twist, offset and blend
     * together.
     */
    public int scrambleIntAlt(int input) {
        int blend = seed ^ input;
        int grip = 0x3b71d6a9 ^ Integer.reverseBytes(blend);
        int rollup = seed;

        int sum = blend + rollup;
        // Parses as sum ^ ((blend * grip) - (rollup * sum)).
        int twist = sum ^ blend * grip - rollup * sum;
        // The selector is ((blend | grip) ^ (blend & 260)) & 3; cases 0 and 1 change grip or
        // blend, and values 2 and 3 share the default, which changes twist.
        switch (((blend | grip) ^ blend & 260) & 3) {
            case 0:
                grip -= (grip ^ input) + ((input | blend) ^ blend & 993);
                break;
            case 1:
                blend ^= (blend >>> (input & 31)) - blend * twist;
                break;
            default:
                twist ^= Integer.rotateRight(blend, input & 31) - blend * twist;
                break;
        }

        int offset = grip - (seed ^ twist ^ ((grip | blend) ^ grip & 38));
        // Parses as (rotateLeft(twist, 5) - offset) ^ blend.
        return Integer.rotateLeft(twist, 5) - offset ^ blend;
    }

    /**
     * Folds the first 64 characters, read from last to first, together with value into one int;
     * null or empty text returns a value from the initial state.
     */
    public int mixStringChars(String text, int value) {
        int anchor = value ^ seed;
        int blend = Integer.reverse(anchor) ^ 0x3b71d6d0;
        int tide = 997316304;
        String buffer = text == null ? "" : text;
        int segments = Math.min(buffer.length(), 64);

        // cursor counts down from segments to 1, so charAt(cursor - 1) reads indices segments - 1
        // down to 0.
        for (int cursor = segments; cursor > 0; cursor--) {
            char token = buffer.charAt(cursor - 1);
            // tide | tide is tide, so the inner term is tide ^ (tide & 772).
            int step = tide - ((Integer.reverseBytes(anchor) ^ blend) - ((tide | tide) ^ tide & 772));
            tide = Integer.rotateRight(step, anchor & 31) + step;

            // Three passes, with iteration 2, 1 and 0 inside.
            for (int iteration = 3; iteration-- > 0; ) {
                if (((anchor | tide) ^ anchor & 446) >= anchor) {
                    blend ^= (Integer.lowestOneBit(blend) ^ anchor) - (blend ^ anchor);
                } else {
                    blend -= blend >> (seed & 31);
                }
            }

            int mixed = (anchor | token) ^ anchor & 100;
            // The shift uses the character's low five bits, so 'A' (65) and 'a' (97) both shift by
            // 1.
            anchor ^= mixed << (token & 31);
            blend = mixed ^ (Integer.bitCount(tide) ^ anchor);
            if ((anchor ^ blend) >= 24) {
                Integer.reverse(tide);
                // anchor - anchor is zero, so tide is reset to 0 whenever anchor ^ blend is at
                // least 24.
                tide = anchor - anchor;
            } else {
                anchor -= Integer.reverseBytes(blend) ^ anchor;
            }
        }

        // Parses as (rotateLeft(tide, 22) + blend) ^ anchor.
        return Integer.rotateLeft(tide, 22) + blend ^ anchor;
    }

    /**
     * Scrambles one int: core and mirrored start from seed and input, a rotated two-bit selector
     * changes one of tally, mirrored or selector, and a short fold produces the result.
     */
    public int scrambleIntBeta(int input) {
        int core = seed ^ input;
        int mirrored = Integer.reverseBytes(core) ^ 0x3b71d587;
        int tally = 997315975;
        core -= Integer.rotateRight(mirrored, seed & 31);
        int selector = core;

        // Rotates by input's low five bits, then keeps two bits; 1, 2 and 3 have cases and 0 takes
        // the default.
        switch (Integer.rotateRight(selector, input & 31) & 3) {
            case 1:
                // mirrored ^ mirrored is zero, so tally becomes (selector + selector) * 117.
                tally = mirrored ^ mirrored ^ (selector + selector) * 117;
                break;
            case 2:
                // Replaces mirrored with a value that depends only on seed.
                mirrored = (997315975 >> (seed & 31)) + 1994631950;
                break;
            case 3:
                mirrored = (mirrored + selector) * 981 + (selector - input);
                break;
            default:
                selector += Integer.reverseBytes(997315975) ^ mirrored ^ (Integer.lowestOneBit(mirrored) ^ mirrored);
                break;
        }

        int roll = selector + tally * input;
        // Runs once, with iteration 0 inside.
        for (int iteration = 1; iteration-- > 0; ) {
            tally += roll - seed;
            roll = tally + mirrored ^ (mirrored + iteration) * 163;
        }

        int echo = tally - (((seed | roll) ^ roll & 828) - (input + tally) * 651);
        int result = mirrored + ((echo * roll) ^ (Integer.lowestOneBit(mirrored) ^ echo));
        // Parses as (rotateLeft(echo, 31) - result) ^ roll.
        return Integer.rotateLeft(echo, 31) - result ^ roll;
    }

    /**
     * Returns a string as long as the first 64 characters, built while reading them back to front;
     * each output character lies between ' ' (32) and '_' (95).
     */
    public String scrambleReverse(String text) {
        int lane = seed;
        int flow = Integer.reverse(lane) ^ 0x3b71d747;
        int accumulator = 997316423;
        String payload = text == null ? "" : text;
        int size = Math.min(payload.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < size; idx++) {
            // size - 1 - idx reads the kept prefix backwards.
            char token = payload.charAt(size - 1 - idx);
            flow -= lane - token + (lane >>> (flow & 31));

            int current;
            // Parses as ((lane + lane * seed) >> (flow & 31)) > accumulator.
            if (lane + lane * seed >> (flow & 31) > accumulator) {
                current = token + flow;
                accumulator = (accumulator + current) * 51 ^ accumulator;
            } else {
                current = accumulator - flow - seed * flow;
            }

            lane = current + ((current ^ flow) - (current + current) * 571);

            // Two passes, with iteration 1 and then 0 inside.
            for (int iteration = 2; iteration-- > 0; ) {
                lane += Integer.highestOneBit(lane) ^ flow;
                flow -= (seed + lane) * 685 + (accumulator + flow);
            }

            // & 63 keeps 0..63, and adding 32 maps it onto printable codes: 0 gives a space and 33
            // gives 'A'.
            int quiet = (Integer.rotateLeft(accumulator, 26) ^ lane ^ flow) & 63;
            sb.append((char) (quiet + 32));
        }

        return sb.toString();
    }

    /**
     * Splits the first 64 characters into consecutive pieces that concatenate back to that prefix,
     * with no empty piece; a cut follows any character whose fold value is 0.
     */
    public java.util.List<String> splitWordsList(String text) {
        int lane = Integer.reverse(seed) ^ 0x3b71d738;
        int flow = 997316408;
        String payload = text == null ? "" : text;
        int size = Math.min(payload.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < size; idx++) {
            char token = payload.charAt(idx);
            Integer.reverse(seed);
            flow -= (flow | token) ^ flow & 905;
            int product = (lane + token) * 625;
            for (int round = 0; round < 2; round++) {
                // product ^ product ^ flow is flow, so after the loop product equals flow and the
                // value computed just above is replaced.
                product ^= product ^ flow;
            }
            lane -= Integer.rotateRight(lane, token & 31);

            sb.append(token);
            // Keeps the low two bits, so a cut happens when the mixed value is a multiple of 4.
            int fold = (Integer.rotateLeft(flow, 26) - lane ^ product) & 3;
            if (fold == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Scrambles tick through a new HashMixer5 instance and folds the result with seed into one
     * int.
     */
    public int combineWithCounter(int tick) {
        int[] ledger = new int[2];
        int scrambled = (new HashMixer5()).scramble(tick);
        int swing = Integer.bitCount(seed ^ scrambled) ^ 0x3b71d7b6;
        int shifted = (swing ^ scrambled) - 997316534 * swing;
        int folded = swing - ((shifted | shifted) ^ shifted & 547);
        // Products wrap at 32 bits.
        int base = 997316534 - 997316534 * scrambled;
        int merged = folded + (shifted ^ folded);

        // The two ledger entries are filled but only read inside the loop below.
        ledger[0] = base ^ scrambled;
        ledger[1] = shifted - seed;

        for (int idx = 0; idx < ledger.length; idx++) {
            int step = ledger[idx];
        }

        // Parses as ((rotateRight(merged, scrambled & 31) - (base - seed)) ^ rotateLeft(base, 19))
        // ^ merged.
        return Integer.rotateRight(merged, scrambled & 31) - (base - seed)
                ^ Integer.rotateLeft(base, 19)
                ^ merged;
    }

    /**
     * Returns a string as long as the first 64 characters, read front to back, with each output
     * character between ' ' (32) and '_' (95).
     */
    public String scrambleForward(String text) {
        int state = seed;
        int energy = Integer.reverseBytes(state) ^ 0x3b71d8b6;
        int pulse = 997316790;
        String content = text == null ? "" : text;
        int span = Math.min(content.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < span; idx++) {
            char token = content.charAt(idx);
            int charge = pulse + (token + energy) * 879;

            // Two passes; each rotates energy by its own low five bits and adds seed times the new
            // energy to state.
            for (int iteration = 2; iteration-- > 0; ) {
                energy ^= Integer.rotateRight(energy, energy & 31);
                state += seed * energy;
            }

            int sum = charge + ((Integer.bitCount(state) ^ state) + (Integer.bitCount(state) ^ charge));
            // Parses as sum ^ (sum + state + (state >> (state & 31))).
            pulse = sum ^ sum + state + (state >> (state & 31));
            // pulse ^ pulse is zero, so energy is unchanged here.
            energy -= pulse ^ pulse;
            state += (pulse | state) ^ pulse & 141;

            // Keeps six bits, giving an offset 0..63 added to 32 below.
            int mask = (Integer.rotateLeft(pulse, 31) + energy ^ state) & 63;
            sb.append((char) (mask + 32));
        }

        return sb.toString();
    }

    /**
     * Derives ballast, pivot, drift and buffer from both arguments and seed, runs Euclid's
     * algorithm on two positive longs built from them, and xors the greatest common divisor with a
     * folded int.
     */
    public long gcdMixAlt(int a, int b) {
        int ballast = a ^ b ^ seed;
        int pivot = (Integer.reverse(ballast) ^ 0x3b71d76f) + ((ballast ^ ballast) + Integer.rotateLeft(ballast, 15));
        int drift = pivot - a ^ pivot - 997316463;
        int buffer = (Integer.lowestOneBit(seed) ^ ballast) - Integer.rotateRight(drift, 15)
                + (drift >>> (a & 31) ^ ((drift | ballast) ^ drift & 655));

        // (buffer ^ ballast) & 3 is 0..3, so each value has its own numbered case.
        switch ((buffer ^ ballast) & 3) {
            case 0:
                ballast ^= (drift << (seed & 31)) - (drift ^ a);
                break;
            case 1:
                buffer = (buffer + drift) * 289 ^ (seed + drift) * 511;
                break;
            case 2:
                ballast ^= (seed + buffer) * 29;
                break;
            case 3:
                drift -= drift << (ballast & 31);
                break;
            default:
                ballast += (buffer + ballast) * 793 - (seed + drift) * 39;
                break;
        }

        int stash = buffer + ballast * a;
        // Each operand is at least 1, and widening before Math.abs keeps Integer.MIN_VALUE
        // positive; trail is the divisor, so the loop stops before a zero divisor is used.
        long lead = Math.abs((long) a) + (ballast & 255) + 1L;
        long trail = Math.abs((long) b) + (stash & 255) + 1L;
        // Euclid's algorithm.
        while (trail != 0) {
            // Example: lead = 8, trail = 12 gives (12, 8), then (8, 4), then (4, 0), leaving 4 in
            // lead.
            long rem = lead % trail;
            lead = trail;
            trail = rem;
        }

        // Parses as lead ^ (ballast ^ (rotateLeft(stash, 3) + drift)), with the int sign-extended
        // to long before the xor.
        return lead ^ (ballast ^ Integer.rotateLeft(stash, 3) + drift);
    }

    /**
     * Puts one transformed value per element, for up to 32 elements, into lists keyed by bucket
     * 0..14; TreeMap keeps buckets in ascending order and only buckets that received a value
     * appear.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByMod15(int[] input) {
        int anchor = seed;
        int mirrored = Integer.reverse(anchor) ^ 0x3b71d85d;
        int heat = 997316701;
        int length = input == null ? 0 : Math.min(input.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> map = new java.util.TreeMap<>();

        for (int idx = 0; idx < length; idx++) {
            int value = input[idx];
            int pending = anchor - (mirrored * mirrored + seed * mirrored);
            heat += heat - heat + (mirrored ^ pending);

            for (int loop = 2; loop-- > 0; ) {
                // Uses the wrapped product, so the first branch runs when (mirrored + seed) * 513
                // is at most 17 after wrapping.
                if ((mirrored + seed) * 513 <= 17) {
                    heat ^= seed * mirrored - heat * heat;
                } else {
                    pending ^= ((seed | mirrored) ^ mirrored & 929) - ((pending | loop) ^ pending & 60);
                }
            }

            // pending ^ (pending ^ X) is X, so anchor becomes value ^ rotateRight(mirrored, heat &
            // 31).
            anchor = pending ^ (pending ^ value ^ Integer.rotateRight(mirrored, heat & 31));
            int magnitude = Integer.rotateLeft(heat, 23) + mirrored ^ anchor;
            // Clearing the sign bit keeps the remainder non-negative: magnitude -1 becomes
            // 2147483647, which lands in bucket 7.
            int bucket = (magnitude & 0x7fffffff) % 15;
            // Creates a bucket's list on first use; duplicate elements each add an entry.
            java.util.List<Integer> slot = map.get(bucket);
            if (slot == null) {
                slot = new java.util.ArrayList<>();
                map.put(bucket, slot);
            }
            // Stores value ^ mirrored; mirrored is set once before the loop, so xoring any stored
            // entry with it again gives back the element.
            slot.add(value ^ mirrored);
        }

        return map;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces that concatenate back to
     * that prefix; a cut follows any character whose mixed value is even.
     */
    public java.util.List<String> splitWordsAlt(String text) {
        int seedVal = seed;
        Integer.bitCount(seedVal);

        String payload = text == null ? "" : text;
        int span = Math.min(payload.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int track = 997316207;
        int cursor = 0;
        while (cursor < span) {
            char token = payload.charAt(cursor);
            int lane = ((seedVal | track) ^ seedVal & 401) + (seedVal + track);
            track -= (lane + lane) * 269;

            int loop = 4;
            int flag;
            // do-while runs the body four times, as loop goes 4, 3, 2, 1 before the test fails.
            do {
                int swapped = Integer.reverseBytes(lane) ^ track;
                flag = swapped ^ (lane ^ seed);
                track += (flag + seed) * 737 + Integer.rotateLeft(flag, seed & 31);
            } while (--loop > 0);

            // Both weights come from flag and track after the loop and are applied to lane in
            // order.
            int[] weights = {(flag | track) ^ flag & 234, (flag + flag) * 929};
            for (int k = 0; k < 2; k++) {
                lane += (track << (flag & 31)) - weights[k] * track;
            }

            int drift = flag * lane ^ lane;
            // seedVal carries into the next character, so each cut decision depends on all earlier
            // characters.
            seedVal = (track >>> (drift & 31)) + flag;

            sb.append(token);
            // Keeps only bit 0, so a cut follows characters whose mixed value is even.
            int mask = (drift ^ (Integer.rotateLeft(track, 10) ^ seedVal)) & 1;
            if (mask == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }

            cursor++;
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the last index among the first 32 where the mixed value equals target, or -1 when
     * none matches or the input is null or empty.
     */
    public int findMatchIndex(int[] input, int target) {
        int marker = seed ^ target;
        int carry = 0x3b71d6f9 ^ Integer.reverseBytes(marker);
        int length = input == null ? 0 : Math.min(input.length, 32);
        int anchor = -1;

        for (int idx = 0; idx < length; idx++) {
            int token = input[idx];
            int solved = marker - seed + (carry + carry) * 191;
            // Parses as rotateLeft(carry, seed & 31) ^ (solved + (marker - solved)), and the sum
            // reduces to marker under wrapping.
            int rotated = Integer.rotateLeft(carry, seed & 31) ^ solved + (marker - solved);

            for (int loop = 2; loop-- > 0; ) {
                // rotated - rotated is zero, so this adds marker ^ carry.
                rotated += (marker ^ carry) + (rotated - rotated);
                marker -= (rotated >> (rotated & 31)) - (marker + carry);
            }

            // No early return: a later match overwrites anchor, so the last matching index wins.
            if ((Integer.rotateLeft(rotated, 10) ^ marker ^ carry) == target) {
                anchor = idx;
            }
        }

        return anchor;
    }

    /**
     * Folds the first 64 characters, in order, with value into one int; null or empty text returns
     * a value from the initial state.
     */
    public int hashStringAlt(String text, int value) {
        int marker = value ^ seed;
        int texture = Integer.bitCount(marker) ^ 0x3b71d69d;
        int base = 997316253;
        String source = text == null ? "" : text;
        int span = Math.min(source.length(), 64);

        for (int idx = 0; idx < span; idx++) {
            char token = source.charAt(idx);
            // base - (base + token) is -token, so step is the negated character code, -65 for 'A'.
            int step = base - (base + token);
            base = step ^ (Integer.lowestOneBit(step) ^ texture);
            int diff = texture - token;
            int anchor;
            // texture - token >= texture holds when token is 0, or when subtracting token wraps
            // texture past Integer.MIN_VALUE.
            if (diff >= texture) {
                anchor = marker - (((texture | marker) ^ texture & 347) - diff);
                base += ((seed | anchor) ^ anchor & 143) - (texture >> (token & 31));
            } else {
                anchor = marker + (marker + base);
            }

            for (int loop = 2; loop-- > 0; ) {
                // highestOneBit(loop) is 1 on the first pass (loop 1) and 0 on the second (loop
                // 0), so the second pass compares base with itself and takes the else branch.
                if ((Integer.highestOneBit(loop) ^ base) > base) {
                    texture = seed * anchor;
                } else {
                    base -= base * texture;
                }
            }

            // texture becomes texture * 2 - anchor, wrapping at 32 bits.
            texture += texture - anchor;
            marker = anchor ^ ((token * texture) ^ Integer.rotateLeft(texture, texture & 31));
        }

        return Integer.rotateLeft(base, 4) ^ marker ^ texture;
    }

    /**
     * Generates min(64, max(0, count)) longs; each packs a high word from z, y and x and the low
     * 32 bits of z.
     */
    public java.util.List<Long> longSequenceAlt(int count) {
        int x = seed ^ count;
        int y = Integer.reverse(x) ^ 0x3b71d8ee;
        int z = 997316846;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int cap = Math.min(64, Math.max(0, count));

        for (int i = 0; i < cap; i++) {
            // Byte-reversing the index puts the loop counter into z's high byte, so index 1 xors
            // in 0x01000000.
            z = (z ^ Integer.reverseBytes(i)) - (Integer.lowestOneBit(y) ^ x);
            int v = (seed ^ x) + ((x | z) ^ x & 651);
            y = v ^ ((z | z) ^ z & 73) - (v + x);
            int w = 3;
            // w is 2, 1 and 0 inside the loop, and the branch compares x ^ y with that w.
            while (w-- > 0) {
                if ((x ^ y) <= w) {
                    y += Integer.reverse(seed) ^ y;
                } else {
                    x -= x * x;
                }
            }
            // The int is cast to long before shifting into the high word.
            long block = ((long) (Integer.rotateLeft(z, 19) + y ^ x)) << 32;
            long lane = ((long) z) & 0x00000000FFFFFFFFL;
            out.add(block ^ lane);
        }

        return out;
    }

    /**
     * Returns a string as long as the first 64 characters, built while reading them back to front,
     * with each output character between ' ' (32) and '_' (95).
     */
    public String scrambleString(String text) {
        int state = seed;
        int cloud = Integer.bitCount(state) ^ 0x3b71d80b;
        int flow = 997316619;
        String source = text == null ? "" : text;
        int span = Math.min(source.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < span; idx++) {
            char token = source.charAt(span - 1 - idx);
            flow -= (cloud + token) * 479;
            // mixed takes state as it was before this character's switch.
            int mixed = state ^ token;
            int shift = token & 31;
            Integer.rotateLeft(state, shift);
            Integer.bitCount(token);
            for (int iteration = 0; iteration < 4; iteration++) {
            }
            Integer.reverseBytes(state);
            cloud = mixed ^ flow - seed;
            // Values 0 and 1 update state; values 2 and 3 both take the default, which changes
            // cloud.
            switch ((flow ^ state) & 3) {
                case 0:
                    state = state + cloud ^ (Integer.lowestOneBit(cloud) ^ flow);
                    break;
                case 1:
                    state += (flow >>> (cloud & 31)) + (seed + cloud) * 605;
                    break;
                default:
                    cloud ^= Integer.rotateLeft(flow, shift);
                    break;
            }
            // Parses as ((rotateLeft(flow, 4) - cloud) ^ state) & 63.
            int mask = (Integer.rotateLeft(flow, 4) - cloud ^ state) & 63;
            sb.append((char) (mask + 32));
        }

        return sb.toString();
    }

    /**
     * Buckets the first 32 elements, visited from last to first, into lists keyed 0..12 in a
     * TreeMap; each stored entry is the element xored with that step's source.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByMod13(int[] input) {
        int anchor = seed;
        int source = Integer.bitCount(anchor) ^ 0x3b71d71b;
        int pattern = 997316379;
        int length = input == null ? 0 : Math.min(input.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> map = new java.util.TreeMap<>();

        for (int idx = 0; idx < length; idx++) {
            // length - 1 - idx reads the kept elements backwards.
            int value = input[length - 1 - idx];
            int flow;
            // source + source wraps, so a large positive source can also take the first branch.
            if (source + source <= 19) {
                flow = source - (anchor + value);
                pattern = pattern - ((flow + pattern) * 347);
            } else {
                flow = source + ((Integer.reverseBytes(seed) ^ anchor) - (Integer.bitCount(anchor) ^ source));
            }
            int tide = anchor + (flow + pattern - ((pattern | flow) ^ pattern & 105));
            int scaled = (tide + tide) * 281;
            anchor = tide - (scaled ^ tide * seed);
            source = flow - (Integer.rotateRight(flow, seed & 31) - (flow + value));
            int magnitude = Integer.rotateLeft(pattern, 20) ^ anchor ^ source;
            // Clearing the sign bit keeps the bucket in 0..12: magnitude -1 becomes 2147483647 %
            // 13 = 10.
            int bucket = (magnitude & 0x7fffffff) % 13;
            java.util.List<Integer> slot = map.get(bucket);
            if (slot == null) {
                slot = new java.util.ArrayList<>();
                map.put(bucket, slot);
            }
            // source is recomputed on every element, so stored entries use different xor values.
            slot.add(value ^ source);
        }

        return map;
    }

    /**
     * Buckets the first 32 elements, visited from last to first, into lists keyed 0..12; spread
     * and blend are rebuilt from seed and fixed constants on every element, so only the element
     * changes the bucket, and each stored entry is the element xored with the same spread.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByMod13Alt(int[] input) {
        Integer.reverseBytes(seed);
        int length = input == null ? 0 : Math.min(input.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> map = new java.util.TreeMap<>();

        for (int idx = 0; idx < length; idx++) {
            int value = input[length - 1 - idx];
            // Does not depend on the element or the index.
            int spread = (seed + 997316084) * 375;
            int base = Integer.highestOneBit(997316084) ^ 0x3b71d5f4;
            int blend = base + (Integer.reverseBytes(spread) ^ base);

            // Runs once, with loop 0 inside.
            for (int loop = 1; loop-- > 0; ) {
                if (997316084 >>> (blend & 31) != blend) {
                    blend ^= Integer.bitCount(997316084) ^ 0x3b71d5f4;
                } else {
                    spread = Integer.rotateLeft(spread, loop & 31) ^ (blend + blend) * 183;
                }
            }

            // + and - bind tighter than ^, so this is blend ^ ((reverse(997316084) ^ blend) -
            // (reverse(value) ^ 0x3b71d5f4)).
            int combined = blend ^ (Integer.reverse(997316084) ^ blend) - (Integer.reverse(value) ^ 0x3b71d5f4);
            // Sign bit cleared before the remainder, so the bucket is 0..12.
            int bucket = ((Integer.rotateLeft(997316084, 16) ^ combined ^ spread) & 0x7fffffff) % 13;
            java.util.List<Integer> slot = map.get(bucket);
            if (slot == null) {
                slot = new java.util.ArrayList<>();
                map.put(bucket, slot);
            }
            slot.add(value ^ spread);
        }

        return map;
    }

    /**
     * Hashes at most 16 rows by 16 columns in row order, skipping null rows, and packs pulse,
     * energy and state into a long.
     */
    public long hashIntMatrixLong(int[][] matrix) {
        int state = seed;
        int energy = Integer.reverse(state) ^ 0x3b71d6ab;
        int pulse = 997316267;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < rows; row++) {
            if (matrix[row] == null) {
                continue;
            }
            int cols = Math.min(matrix[row].length, 16);
            for (int col = 0; col < cols; col++) {
                int cell = matrix[row][col];
                int flux = pulse * pulse;
                for (int step = 2; step-- > 0; ) {
                    // Two passes; a rotation of state by its own low bits compared with state
                    // chooses whether pulse or flux changes.
                    if (Integer.rotateLeft(state, state & 31) > state) {
                        pulse ^= state + flux ^ (Integer.lowestOneBit(pulse) ^ state);
                    } else {
                        flux += seed ^ pulse ^ (pulse + flux) * 247;
                    }
                }

                int weight = ((state | flux) ^ flux & 53) + (flux + flux);
                // Byte-reversed cell xored with pulse picks a case; values 2 and 3 share the
                // default.
                switch ((Integer.reverseBytes(cell) ^ pulse) & 3) {
                    case 0:
                        weight += (weight + cell) * 687;
                        break;
                    case 1:
                        flux -= weight ^ flux ^ (Integer.reverse(seed) ^ pulse);
                        break;
                    default:
                        pulse += flux ^ pulse;
                        break;
                }

                // Parses as flux ^ ((pulse ^ weight) - (flux + cell)).
                int spread = flux ^ (pulse ^ weight) - (flux + cell);
                state = weight + (((weight | spread) ^ weight & 966) - (cell ^ pulse));
                energy = spread - (((spread | spread) ^ spread & 682) + (spread - seed));
            }
        }

        // High word from pulse, energy and state; low word is pulse masked to 32 unsigned bits.
        return ((long) (Integer.rotateLeft(pulse, 5) + energy ^ state)) << 32 ^ (((long) pulse) & 0x00000000FFFFFFFFL);
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces that concatenate back to
     * that prefix; a cut follows characters where the mixed value has its two low bits clear.
     */
    public String[] splitWordsArray(String text) {
        int jitter = Integer.reverseBytes(seed) ^ 0x3b71d77c;
        String source = text == null ? "" : text;
        int span = Math.min(source.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < span; idx++) {
            char token = source.charAt(idx);
            for (int pass = 0; pass < 4; pass++) {
            }
            // state is rebuilt for each character from seed and jitter, so only jitter carries
            // over.
            int state = (seed | jitter) ^ jitter & 598;
            int scaled = jitter - (jitter + token) * 177;
            int loop = 3;
            // Adds the same constant three times, as loop goes 3, 2, 1.
            do {
                state += Integer.bitCount(997316476) ^ 0x3b71d77c;
            } while (--loop > 0);
            // Parses as scaled - (lowestOneBit(seed) ^ state ^ (scaled + scaled)).
            jitter = scaled - (Integer.lowestOneBit(seed) ^ state ^ scaled + scaled);

            sb.append(token);
            // A cut follows characters where this value is a multiple of 4.
            int mask = (Integer.rotateLeft(997316476, 23) ^ state ^ jitter) & 3;
            if (mask == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts the first 32 keys under a derived label: the trimmed key text (empty for null)
     * followed by a hex tag 0..1f from the mixing state. LinkedHashMap keeps labels in first-seen
     * order, and a repeated label adds to its count.
     */
    public java.util.Map<String, Integer> countPrefixedKeys(String[] keys) {
        int key = seed;
        int spin = Integer.reverse(key) ^ 0x3b71d6c1;
        int pull = 997316289;
        int length = keys == null ? 0 : Math.min(keys.length, 32);
        java.util.Map<String, Integer> map = new java.util.LinkedHashMap<>();
        for (int idx = 0; idx < length; idx++) {
            String current = keys[idx];
            // A null key hashes as 0.
            int hash = current == null ? 0 : current.hashCode();
            // key ^ key is zero, so carry is pull - pull * key.
            int carry = pull - ((key ^ key) + pull * key);
            int other = Integer.reverse(seed) ^ key;
            int shift = carry & 31;
            int blend = key ^ other - Integer.rotateLeft(key, shift);
            if (Integer.rotateRight(spin, shift) > blend) {
                blend = seed + spin - ((spin | spin) ^ spin & 969 ^ carry);
            } else {
                carry = (spin ^ spin) + (spin ^ hash);
            }
            switch (((carry | carry) ^ carry & 125) & 3) {
                case 0:
                    spin = Integer.rotateLeft(spin, carry & 31);
                    break;
                case 1:
                    spin += (blend + blend) * 681 ^ ((seed | blend) ^ blend & 321);
                    break;
                case 2:
                    blend += (hash ^ blend) + Integer.rotateLeft(carry, carry & 31);
                    break;
                default:
                    blend = (Integer.lowestOneBit(spin) ^ carry) - ((carry | spin) ^ carry & 247);
                    break;
            }
            pull = carry + ((spin | blend) ^ blend & 337);
            // blend - blend is zero, so key is 0 from the first element onward.
            key = blend - blend;
            spin = (key + pull) * 825 + (pull - seed);
            // & 31 limits the tag to 0..31, printed as "0".."1f". Different keys can share a
            // label: "a1" with tag f and "a" with tag 1f both give "a1f" and share one count.
            String prefix = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(pull, 5) ^ key ^ spin) & 31);
            Integer counter = map.get(prefix);
            // A label seen for the first time starts at 1.
            map.put(prefix, counter == null ? 1 : counter + 1);
        }
        return map;
    }

    /**
     * Mixes the first 32 values; state and mix are not reassigned inside the loop, so only pulse
     * carries information from one element to the next.
     */
    public int[] mixIntsBeta(int[] input) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x3b71d85f;
        int pulse = 997316703;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];
        for (int idx = 0; idx < length; idx++) {
            int flux = input[idx];
            int step = pulse - ((Integer.reverseBytes(flux) ^ mix) - (Integer.reverse(pulse) ^ pulse));
            int blend = step - (mix >> (step & 31) ^ state - step);
            // Runs once, with i 0 inside.
            for (int i = 1; i-- > 0; ) {
                blend = blend + (blend * mix ^ (state ^ flux)) + (Integer.rotateLeft(state, mix & 31) ^ state + mix);
            }
            pulse = (blend + seed) * 839;
            // Parses as (rotateLeft(pulse, 24) + mix) ^ state.
            output[idx] = Integer.rotateLeft(pulse, 24) + mix ^ state;
        }
        return output;
    }

    /**
     * Reads the first 64 characters from last to first and adds a weight (mix & 3) + 1, between 1
     * and 4, to one of four bins per character, so the bins sum to between span and 4 * span;
     * empty text gives four zeros.
     */
    public int[] byteHistogram(String text) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x3b71d8b5;
        int pulse = 997316789;
        String source = text == null ? "" : text;
        int span = Math.min(source.length(), 64);
        int[] bins = new int[4];
        for (int idx = 0; idx < span; idx++) {
            char token = source.charAt(span - 1 - idx);
            int blend = state ^ (seed ^ mix);
            int step = pulse - (mix * pulse ^ Integer.rotateRight(pulse, blend & 31));
            for (int i = 2; i-- > 0; ) {
                // mix ^ reverse(blend) ^ mix cancels to reverse(blend), and blend is fixed here,
                // so both passes set the same value.
                mix ^= Integer.reverse(blend) ^ mix;
            }
            // Parses as step - (step * step + (token + step)).
            pulse = step - (step * step + (token + step));
            state = blend - ((mix + pulse) * 609 + Integer.rotateLeft(pulse, mix & 31));
            int magnitude = Integer.rotateLeft(pulse, 8) ^ state ^ mix;
            // Sign bit cleared before the remainder, so the bucket is 0..3.
            int bucket = (magnitude & 0x7fffffff) % 4;
            bins[bucket] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Generates min(64, max(0, count)) longs, with back counting down from cap - 1 to 0 so the
     * index enters the mix in reverse.
     */
    public java.util.List<Long> longSequenceBeta(int count) {
        int drift = seed ^ count;
        Integer.reverse(drift);
        java.util.List<Long> out = new java.util.ArrayList<>();
        int cap = Math.min(64, Math.max(0, count));
        int carry = 997316134;
        for (int i = 0; i < cap; i++) {
            int[] buffer = new int[3];
            int back = cap - 1 - i;
            // carry - carry is zero, so swap starts each step at 0.
            int swap = carry - carry;
            int blend = carry - ((carry | back) ^ carry & 701);
            int mixed = (seed ^ swap) + (blend & 78 ^ (blend | blend));
            carry = mixed - (((mixed | swap) ^ mixed & 209) - Integer.rotateRight(swap, drift & 31));
            drift += back;
            buffer[0] = carry + carry;
            buffer[1] = Integer.reverse(seed) ^ drift;
            buffer[2] = (drift | drift) ^ drift & 936;
            for (int k = 0; k < 3; k++) {
                // Parses as drift = (drift - drift) ^ (buffer[k] * carry), which is buffer[k] *
                // carry, so after the loop drift equals buffer[2] * carry.
                drift = drift - drift ^ buffer[k] * carry;
            }
            // swap is still 0, so the test is whether (drift + drift) * 87 wraps to a nonzero
            // value.
            if ((drift + drift) * 87 != swap) {
                swap = swap + (Integer.reverse(swap) ^ carry ^ carry * swap) + (carry - back);
            } else {
                carry += (back + swap) * 427 - drift * carry;
            }
            // High word from carry, drift and swap; low word is carry as an unsigned 32-bit value.
            long block = ((long) (Integer.rotateLeft(carry, 18) ^ drift ^ swap)) << 32;
            out.add(block ^ (((long) carry) & 0x00000000FFFFFFFFL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces that concatenate back to
     * that prefix; a cut follows characters where the mixed value's two low bits are clear.
     */
    public String[] splitWordsGamma(String text) {
        int key = seed;
        int drift = Integer.reverse(key) ^ 0x3b71d54a;
        int anchor = 997315914;
        String payload = text == null ? "" : text;
        int span = Math.min(payload.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < span; idx++) {
            char token = payload.charAt(idx);
            key ^= Integer.rotateLeft(anchor, token & 31) + ((drift | anchor) ^ drift & 282);
            // key ^ key ^ (drift - key) is drift - key, since subtraction binds first, so probe is
            // drift ^ (drift - key).
            int probe = drift ^ (key ^ key ^ drift - key);
            int blink = 2;
            // Two passes, with blink 1 and then 0 inside.
            while (blink-- > 0) {
                if (key - blink != probe) {
                    anchor += probe * key ^ probe >>> (anchor & 31);
                } else {
                    // key ^ highestOneBit(key) ^ key cancels, leaving key equal to
                    // highestOneBit(key).
                    key ^= Integer.highestOneBit(key) ^ key;
                }
            }
            drift = ((key | token) ^ key & 975) + (probe + token);
            Integer.lowestOneBit(drift);
            for (int rep = 0; rep < 2; rep++) {
                drift += ((key | anchor) ^ key & 976) - ((anchor | anchor) ^ anchor & 894);
            }
            sb.append(token);
            // Parses as ((rotateLeft(anchor, 22) - drift) ^ key) & 3.
            int gap = (Integer.rotateLeft(anchor, 22) - drift ^ key) & 3;
            if (gap == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Runs one mixing step per element, up to 32, walking from the last element toward the first,
     * then packs ripple, state and anchor into a long; a null or empty array returns a value
     * derived from seed alone.
     */
    public long hashLongsBeta(long[] input) {
        int state = seed;
        int anchor = Integer.reverseBytes(state) ^ 0x3b71d81a;
        int ripple = 997316634;
        int length = input == null ? 0 : Math.min(input.length, 32);
        for (int idx = 0; idx < length; idx++) {
            long value = input[length - 1 - idx];
            ripple -= ripple * seed - ((anchor | anchor) ^ anchor & 823);
            // & binds tighter than ^ and |, so this is ((ripple | seed) ^ (ripple & 269)) ^
            // ((ripple | anchor) ^ (ripple & 406)).
            state = (ripple | seed) ^ ripple & 269 ^ ((ripple | anchor) ^ ripple & 406);
            switch ((state - ripple) & 3) {
                case 0:
                    anchor = state - seed + Integer.rotateRight(ripple, anchor & 31) ^ anchor;
                    break;
                case 1:
                    ripple -= (ripple + state) * 237;
                    break;
                default: {
                    int pivot = state + anchor;
                    // pivot ^ pivot is zero, so ripple is unchanged on this path.
                    ripple += pivot ^ pivot;
                    break;
                }
            }
        }
        int folded = Integer.rotateLeft(ripple, 30) ^ state ^ anchor;
        // The int is cast before shifting into the high word.
        long high = ((long) folded) << 32;
        // Masking keeps ripple as the unsigned low word.
        long low = ((long) ripple) & 0x00000000FFFFFFFFL;
        return high ^ low;
    }

    /**
     * Returns as many bytes as the first 32 of input; each output byte is the low eight bits of a
     * mask built from state, pressure and drift, which start from key and seed and change at each
     * position.
     */
    public byte[] xorBytes(byte[] input, int key) {
        int state = key ^ seed;
        int pressure = 997316324;
        int drift = Integer.reverse(state) ^ 0x3b71d6e4;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[length];
        for (int idx = 0; idx < length; idx++) {
            byte token = input[idx];
            // Four passes; state grows by the same amount each pass because drift does not change
            // inside the loop.
            for (int i = 0; i < 4; i++) {
                state += Integer.reverse(seed) ^ drift;
                pressure ^= drift * state;
            }
            drift -= pressure * drift ^ Integer.rotateRight(state, state & 31);
            // Parses as ((pressure & 352) ^ (pressure | drift) | state) ^ (state & 391).
            pressure = (pressure & 352 ^ (pressure | drift) | state) ^ state & 391;
            int mask = Integer.rotateLeft(pressure, 17) ^ state ^ drift;
            // The narrowing cast keeps the low 8 bits, so a mask of 0x1FF becomes (byte) -1.
            output[idx] = (byte) (mask);
        }
        return output;
    }

    /**
     * Counts the first 32 keys under labels made of the trimmed key (empty for null) and a hex tag
     * 0..1f from the mixing state, in first-seen order; a repeated label adds to its count.
     */
    public java.util.Map<String, Integer> countKeysMap(String[] keys) {
        int state = seed;
        int signal = 997315947;
        int drift = Integer.reverseBytes(state) ^ 0x3b71d56b;
        int length = keys == null ? 0 : Math.min(keys.length, 32);
        java.util.Map<String, Integer> map = new java.util.LinkedHashMap<>();
        for (int idx = 0; idx < length; idx++) {
            String current = keys[idx];
            // Only the low five bits of the key's hash are used, as a rotation count; a null key
            // uses 0.
            int bump = (current == null ? 0 : current.hashCode()) & 31;
            drift += Integer.rotateRight(signal, bump);
            int shift = signal ^ state;
            // The two low bits of signal ^ state pick one of four updates.
            switch (shift & 3) {
                case 0:
                    state += drift;
                    shift = drift * signal;
                    state += shift;
                    break;
                case 1:
                    // drift ^ drift is zero, so state is unchanged in case 1.
                    state ^= drift ^ drift;
                    break;
                case 2:
                    state += shift;
                    break;
                default:
                    signal += shift;
                    break;
            }
            // The signal terms cancel: signal ^ ((signal >> bump) ^ (signal ^ state)) is (signal
            // >> bump) ^ state.
            int folded = signal ^ (signal >> bump ^ (signal ^ state));
            state -= (state >>> (seed & 31)) + (folded - seed);
            signal = folded + (drift + drift) * 689;
            // The tag is 0..31 printed as "0".."1f", so different keys can end in the same label
            // and share one count.
            String prefix = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(signal, 14) - drift ^ state) & 31);
            Integer c = map.get(prefix);
            map.put(prefix, c == null ? 1 : c + 1);
        }
        return map;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces that concatenate back to
     * that prefix; a cut follows characters where bits 1 and 2 of the mixed value are clear.
     */
    public String[] splitWordsDelta(String text) {
        int key = seed;
        int flow = Integer.reverse(key) ^ 0x3b71d77e;
        int trace = 997316478;
        String payload = text == null ? "" : text;
        int span = Math.min(payload.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < span; idx++) {
            char token = payload.charAt(idx);
            int scaled = key + trace * token;
            int doubled = scaled + scaled;
            flow = Integer.bitCount(flow) ^ trace;
            int loop = 3;
            // Three passes, with loop 3, 2 and 1, and loop is subtracted from trace on each pass.
            do {
                int sum = trace + flow;
                doubled += sum - (doubled ^ seed);
                trace -= doubled + loop;
            } while (--loop > 0);
            // The first branch runs only when flow + seed wraps to exactly 0.
            if (flow + seed == 0) {
                trace = Integer.reverse(seed) ^ doubled;
            } else {
                flow -= ((trace | doubled) ^ trace & 982) - (seed + doubled);
            }
            key = doubled ^ ((seed + flow) * 731 ^ doubled - trace);
            sb.append(token);
            // & 6 tests bits 1 and 2 and ignores bit 0: 9 (1001) gives 0 and cuts, while 2 (0010)
            // gives 2 and does not.
            int mask = (Integer.rotateLeft(trace, 20) + flow ^ key) & 6;
            if (mask == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces; their
     * concatenation is that prefix reversed, so "abc" yields pieces joining to "cba".
     */
    public String[] splitWordsEpsilon(String text) {
        int ka = seed;
        int kb = Integer.reverse(ka) ^ 0x3b71d8c1;
        int blend = 997316801;
        String payload = text == null ? "" : text;
        int span = Math.min(payload.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < span; idx++) {
            char token = payload.charAt(span - 1 - idx);
            for (int steps = 0; steps < 2; steps++) {
                // The second pass rotates by the ka produced in the first, so the two passes
                // differ.
                ka = Integer.rotateRight(kb, ka & 31) - blend * blend;
            }
            int mixed = ka ^ kb * token;
            blend ^= (mixed + seed) * 947;
            ka = mixed + (seed + blend);
            int t = 3;
            // Three passes, with t 3, 2 and 1, and t enters the else branch.
            do {
                if ((Integer.bitCount(ka) ^ blend) >= kb) {
                    kb = (seed | blend) ^ blend & 122;
                } else {
                    blend ^= kb * blend ^ (blend ^ t);
                }
            } while (--t > 0);
            sb.append(token);
            // Cuts when bits 1 and 2 of the mixed value are both clear.
            int mask = (Integer.rotateLeft(blend, 23) ^ ka ^ kb) & 6;
            if (mask == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reads the first 64 characters from last to first and adds a weight (swirl & 3) + 1, from 1
     * to 4, to one of seven bins per character; empty text gives seven zeros.
     */
    public int[] histogramBins(String text) {
        int base = seed;
        int swirl = Integer.reverseBytes(base) ^ 0x3b71d77c;
        int band = 997316476;
        String payload = text == null ? "" : text;
        int span = Math.min(payload.length(), 64);
        int[] hist = new int[7];
        for (int idx = 0; idx < span; idx++) {
            char token = payload.charAt(span - 1 - idx);
            int shift = token & 31;
            swirl = (band >>> shift) - (swirl + band) * 311;
            // Compares the wrapped sum base + band with 27.
            if (base + band != 27) {
                base += (swirl | swirl) ^ swirl & 363;
                band += band - seed ^ swirl + swirl;
            } else {
                swirl += swirl * band;
            }
            base = (base | band) ^ band & 838;
            // & binds tighter than ^, and the final & 3 gives 0..3, so each value has a numbered
            // case.
            switch (((swirl | swirl) ^ swirl & 850) & 3) {
                case 0:
                    band = base * base;
                    break;
                case 1:
                    band += seed ^ swirl;
                    break;
                case 2:
                    base += base >>> (band & 31);
                    break;
                case 3:
                    base -= Integer.rotateLeft(band, shift);
                    break;
                default:
                    base ^= seed * band - (base + band) * 47;
                    break;
            }
            // Parses as band += ((token | swirl) ^ (swirl & 824)) ^ ((base + base) * 871).
            band += (token | swirl) ^ swirl & 824 ^ (base + base) * 871;
            int lane = Integer.rotateLeft(band, 20) - swirl ^ base;
            // Sign bit cleared before the remainder: lane -1 gives 2147483647 % 7 = 1.
            int mask = (lane & 0x7fffffff) % 7;
            hist[mask] += (swirl & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes the first 32 values; right is fixed from seed before the loop, so twist is the only
     * value carried between elements.
     */
    public int[] mixIntsGamma(int[] input) {
        int right = Integer.bitCount(seed) ^ 0x3b71d7f1;
        int twist = 997316593;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int idx = 0; idx < length; idx++) {
            int[] pair = new int[2];
            int value = input[idx];
            Integer.bitCount(value);
            // The element's low five bits set the unsigned shift of right.
            int phase = (Integer.highestOneBit(right) ^ twist) - (right >>> (value & 31));
            pair[0] = phase << (twist & 31);
            pair[1] = right - seed;
            for (int loop = 0; loop < 2; loop++) {
                // Folds pair[0] and then pair[1] into twist, so the order of the two entries
                // matters.
                twist = ((pair[loop] | phase) ^ phase & 505) - (twist ^ seed);
            }
            // twist becomes right + twist * 2, wrapping at 32 bits.
            twist += right + twist;
            int res = Integer.rotateLeft(twist, 20) - right ^ phase;
            out[idx] = res;
        }
        return out;
    }

    /**
     * Returns as many bytes as the first 32 of input; each output byte is the low eight bits of a
     * value built from a and b, which start from key and seed.
     */
    public byte[] xorBytesAlt(byte[] input, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0x3b71d825;
        byte[] out = new byte[Math.min(input == null ? 0 : input.length, 32)];
        int outer = 0;
        while (outer < out.length) {
            byte t = input[outer];
            for (int loop = 0; loop < 4; loop++) {
                // b - b is zero, so the first branch runs whenever b is nonzero and rotates a by
                // its own low five bits four times.
                if (b - b != b) {
                    a = Integer.rotateLeft(a, a & 31);
                } else {
                    a ^= 0x3b71d825 | b;
                }
            }
            int step = b - (997316645 - a ^ (0x3b71d825 ^ a));
            int rot4 = Integer.rotateLeft(a, seed & 31);
            b = step - (rot4 ^ step - seed);
            // The terms cancel to a = lowestOneBit(seed), since b - b is zero and a ^ a is zero.
            a ^= Integer.lowestOneBit(seed) ^ a ^ b - b;
            // The cast keeps the low 8 bits of the xor.
            out[outer] = (byte) (Integer.rotateLeft(997316645, 22) ^ a ^ b);
            outer++;
        }
        return out;
    }

    /**
     * Scrambles one int in straight-line code plus a three-pass loop; cross = seed ^ input drives
     * both the branch test and the final fold.
     */
    public int scrambleIntGamma(int input) {
        int cross = seed ^ input;
        int left = Integer.bitCount(cross) ^ 0x3b71d8e0;

        int shifted = 0x3b71d8e0 ^ (Integer.reverse(997316832) ^ left) + (997316832 >>> (input & 31));
        int combine = shifted ^ (left + shifted) * 779;

        // combine | combine is combine, so the first term is combine ^ (combine ^ (combine &
        // 513)), which is combine & 513.
        int mutate = (combine ^ ((combine | combine) ^ combine & 513)) + ((seed | cross) ^ cross & 349);

        int loops = 3;
        do {
            // mutate + cross > mutate holds for positive cross unless the sum wraps, and for zero
            // or negative cross only when it wraps the other way.
            if (mutate + cross > mutate) {
                mutate ^= left + cross;
            } else {
                left ^= ((seed | cross) ^ cross & 724) - (left + loops);
            }
        } while (--loops > 0);

        // Parses as (rotateLeft(mutate, 16) + (cross * cross - (cross << (cross & 31)))) ^ cross.
        return Integer.rotateLeft(mutate, 16) + (cross * cross - (cross << (cross & 31))) ^ cross;
    }

    /**
     * Returns up to 32 doubles, each input multiplied by a factor from 1 to 128 and divided by
     * |mix| + 1, where mix is running int state; the divisor is at least 1, and NaN inputs stay
     * NaN.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed, mix = Integer.reverseBytes(state) ^ 0x3b71d5ba, pulse = 997316026;
        int len = Math.min(input == null ? 0 : input.length, 32);
        double[] out = new double[len];
        int i = 0;
        while (i < len) {
            // Casting the long bit pattern to int keeps only its low 32 bits; for 1.0 (bits
            // 0x3FF0000000000000) that is 0.
            int bits = (int) Double.doubleToLongBits(input[i]), s = 4;
            // Four passes, with s 3, 2, 1 and 0 inside.
            while (s-- > 0) {
                if (state - mix <= 3) {
                    state += (mix + bits) * 937;
                } else {
                    pulse += seed * mix ^ ((mix | seed) ^ mix & 506);
                }
            }
            // Parses as mix ^ (bits + state + pulse * seed).
            int tmp = mix ^ bits + state + pulse * seed;
            int blend = state ^ (Integer.reverse(seed) ^ tmp);
            mix = tmp ^ (pulse ^ blend);
            int higher = (Integer.reverseBytes(mix) ^ pulse) + pulse * mix;
            if ((Integer.bitCount(blend) ^ mix) <= blend) {
                state = blend ^ ((blend | mix) ^ blend & 236) - (mix >>> (seed & 31));
                mix = higher + higher;
            } else {
                state = blend ^ higher * higher;
            }
            pulse = (seed ^ higher) - ((mix | mix) ^ mix & 470);
            // Example: input 2.0 with factor 3 and mix -4 gives 2.0 * 3 / 5 = 1.2. Converting mix
            // to double before Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = input[i] * (((Integer.rotateLeft(pulse, 5) + mix ^ state) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
            i += 1;
        }
        return out;
    }

    /**
     * Returns a string as long as the first 64 characters, read front to back, with each output
     * character between ' ' (32) and '_' (95).
     */
    public String scrambleStringAlt(String text) {
        int state = seed, mix = Integer.bitCount(state) ^ 0x3b71d730, pulse = 997316400;
        String source = text == null ? "" : text;
        int len = Math.min(source.length(), 64);
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < len) {
            char token = source.charAt(i);
            // shift takes the character's low five bits, so 'A' and 'a' both rotate by 1.
            int shifted = state >>> (seed & 31), shift = token & 31;
            pulse ^= shifted ^ Integer.rotateLeft(state, shift);
            // mix - (mix >> (mix & 31)) removes the arithmetic-shifted copy of mix from itself.
            int carry = mix - (mix >> (mix & 31));
            for (int round = 0; round < 2; round++) {
                if (carry >>> (carry & 31) < pulse) {
                    carry -= (state + token) * 361;
                } else {
                    pulse ^= (seed + state) * 291 ^ (Integer.reverseBytes(state) ^ carry);
                }
            }
            mix = (carry & 289 ^ (token | carry)) + Integer.rotateLeft(pulse, shift);
            // Parses as (state - ((carry >> (state & 31)) ^ (state ^ pulse))) ^ (pulse - seed).
            state = state - (carry >> (state & 31) ^ (state ^ pulse)) ^ pulse - seed;
            int y = 4;
            // Four passes, with y 3, 2, 1 and 0 inside.
            while (y-- > 0) {
                if ((pulse ^ state) != mix) {
                    mix += ((seed | pulse) ^ pulse & 361) + (Integer.reverse(pulse) ^ pulse);
                } else {
                    mix ^= Integer.rotateRight(pulse, mix & 31) - (state - y);
                }
            }
            // Keeps six bits of (rotateLeft(pulse, 31) + mix) ^ state and adds 32, so 0 gives a
            // space and 63 gives '_'.
            builder.append((char) (((Integer.rotateLeft(pulse, 31) + mix ^ state) & 63) + 32));
            i += 1;
        }
        return builder.toString();
    }
}
