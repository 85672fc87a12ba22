/*
 * Each public method runs its own integer mixing loop over one kind of input: an int, an int,
 * long, double or byte array, a string, a string array, an int matrix or a string map. It turns
 * that input into a hash, a transformed array, string pieces, a histogram or a rebuilt map. All
 * working values are locals started from constants and the public seed field, and no method
 * assigns seed or keeps anything between calls, so calls need no particular order. Inputs are
 * bounded before mixing: arrays to 32 elements, text arguments to 64 chars, matrices to 16 rows of
 * 16 cells and generated sequences to 64 entries, with null inputs acting as empty. Most long
 * results put a mix of acc, mix and state in the high 32 bits and acc's raw bits in the low 32
 * bits, and only mixValue first hands its argument to ValueMixer.mixInt.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mixing.ValueMixer;

/**
 * Holds two fields and only instance methods that build every working value afresh per call, so
 * one instance can serve any number of calls, and changing seed changes the starting point of each
 * method.
 */
public final class hashing2 {
    public final long baseKey = 281949764L;

    /**
     * Read by every method, some several times per element, so what counts is its value at each
     * read; its low five bits (30 for the default 311966) often pick a shift or rotation distance.
     */
    public int seed = 311966;

    /**
     * Emits one long per step after acc, state and mix are updated, so entry i depends on all
     * earlier steps.
     */
    public List<Long> deriveLongSequence(int count) {
        // count feeds the starting state as well as the length, so a shorter request need not give
        // a prefix of a longer one.
        int state = seed ^ count;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 281950558;
        int mix = reverseBytes ^ 0x10ce395e;
        List<Long> list = new ArrayList<>();
        // Clamps the length to 0..64: a negative count gives an empty list and 100 gives 64
        // entries.
        int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            int remaining = min - 1 - index;
            // ^ binds looser than - and +, so this is mix ^ ((state - state) + (acc + acc) * 619),
            // which reduces to mix ^ (acc * 1238).
            int step = mix ^ state - state + (acc + acc) * 619;
            // Integer.reverse(0) is 0, so the test is just step < state; in the else arm step -
            // step cancels, leaving acc * acc.
            int branch = (Integer.reverse(0) ^ step) < state ? step ^ state ^ (Integer.reverseBytes(acc) ^ acc) : step - step + acc * acc;
            acc -= Integer.lowestOneBit(acc) ^ state;
            int folded = branch - ((acc + state) * 611 ^ (seed ^ acc));
            // x ^ (r ^ x) is r, so state becomes remaining itself and counts down to 0 on the last
            // pass; with min = 3 it takes the values 2, 1, 0.
            state ^= remaining ^ state;
            mix = folded - state;
            // Shift and & both bind before ^, so the long is (high << 32) ^ (acc & 0xffffffffL);
            // the mask drops acc's sign extension, so acc = -1 gives low word 0xffffffff and
            // leaves the high word untouched.
            list.add((long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Walks rows top to bottom and cells left to right, feeding each cell into state and then
     * running a three-pass update of acc.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x10ce3687;
        // At most 16 rows are read; a null matrix gives rowCount 0 and the result is built from
        // seed alone.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            // A null row changes neither state nor acc, so it hashes exactly like an empty row.
            if (cells != null) {
                // Cells past index 15 in a row are ignored.
                int min = Math.min(cells.length, 16);
                for (int col = 0; col < min; col++) {
                    int value = rows[row][col];
                    int mixed = state ^ acc * acc;
                    // - binds before ^, so the subtracted term is (281949831 - value) ^ (mixed >>
                    // (seed & 0x1f)); the shift is arithmetic and keeps mixed's sign bit.
                    state = mixed - (281949831 - value ^ mixed >> (seed & 0x1f));
                    int rounds = 3;
                    // The do-while runs with rounds 3, 2 and 1, three passes in all; each pass
                    // computes (acc + ((281949831 << (acc & 0x1f)) ^ (state >> (seed & 0x1f)))) ^
                    // ((state | rounds) ^ (state & 0x3e3)), so rounds reaches acc only through
                    // state | rounds.
                    do {
                        acc = acc + (281949831 << (acc & 0x1f) ^ state >> (seed & 0x1f)) ^ ((state | rounds) ^ state & 0x3e3);
                    } while (--rounds > 0);
                    acc ^= 281949831 * state;
                }
            }
        }
        // The low word is the constant 281949831 alone, not acc, so all input dependence sits in
        // the high 32 bits, rotl(constant, 16) ^ state ^ acc.
        return (long) (Integer.rotateLeft(281949831, 16) ^ state ^ acc) << 32 ^ 281949831 & 0xffffffffL;
    }

    /**
     * Returns a new array with one output per input position up to 32, each the input times a
     * factor from 1 to 128 divided by |acc| + 1, where acc has just absorbed that input's bits.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = 0x10ce39b1 ^ Integer.reverseBytes(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            // Casting the bit pattern to int keeps only its low 32 bits, so doubles that differ
            // only in their upper bits, such as 1.0 and 2.0 whose low words are both zero, feed
            // identical bits.
            int bits = (int) Double.doubleToLongBits(values[index]);
            // When the test holds, state rotates right by the value's low five bits; otherwise
            // state carries over unchanged to the next element.
            if ((acc ^ state) < bits) {
                state = Integer.rotateRight(state, bits & 0x1f);
            }
            int weight = Integer.bitCount(acc) ^ state;
            // + binds before &, so selector is (weight + weight) & 3; weight = 3 gives 6 & 3 = 2.
            int selector = weight + weight & 3;
            int mixed;
            if (selector != 0) {
                if (selector != 1) {
                    int key = seed;
                    mixed = (acc >>> (key & 0x1f)) + (key + state) * 629;
                } else {
                    mixed = acc - state * acc;
                }
            } else {
                mixed = acc ^ acc - seed;
            }
            // + binds before ^, so folded = mixed ^ (((state | bits) ^ (state & 0x15a)) + ((mixed
            // | state) ^ (mixed & 0x270))).
            int folded = mixed ^ ((state | bits) ^ state & 0x15a) + ((mixed | state) ^ mixed & 0x270);
            // acc becomes folded + bits + weight plus folded shifted left by its own low five
            // bits, so the new acc carries this element into the next.
            acc = folded + (bits + weight + (folded << (folded & 0x1f)));
            // The multiplier is ((rotl(weight, 28) ^ state ^ acc) & 0x7f) + 1 and the divisor
            // |acc| + 1 is at least 1, so no division by zero occurs; 2.0 with a masked value of 3
            // and acc = -7 gives 2.0 * 4 / 8 = 1.0. NaN stays NaN and an infinite input stays
            // infinite.
            result[index] = values[index] * (((Integer.rotateLeft(weight, 28) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Mixes up to 32 longs in order into acc, state and mix and packs them into one long; a null
     * or empty array returns the packing of the starting values.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 281950182;
        int mix = reverseBytes ^ 0x10ce37e6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Each long is folded to 32 bits by xoring its halves, so 0x0000000100000001L and 0L
            // both fold to 0.
            int folded = (int) (value ^ value >>> 32);
            // acc becomes 2 * acc + folded - rotl(acc, folded & 0x1f), with the rotation distance
            // taken from the value itself.
            acc += acc + folded - Integer.rotateLeft(acc, folded & 0x1f);
            for (int round = 0; round < 3; round++) {
                int shift = state & 0x1f;
                int step;
                // state is not changed inside this loop, so the left side is fixed for all three
                // rounds and only the comparison with round 0, 1, 2 can switch arms; a left side
                // of 1 takes the else arm in round 0 and the first arm in rounds 1 and 2.
                if (state << shift <= round) {
                    int high = Integer.highestOneBit(folded) ^ state;
                    step = Integer.rotateRight(mix, shift) ^ high;
                } else {
                    step = (mix >> (acc & 0x1f)) - (acc + mix) * 259;
                }
                acc += step;
            }
            // & binds before ^: mask = (mix & 0x113) ^ (mix | acc).
            int mask = mix & 0x113 ^ (mix | acc);
            // state changes only here, once per element, so the rounds above always see the state
            // left by the previous element.
            state = (state + mask) * 675;
            mix = mask + ((acc ^ folded) - ((folded | mask) ^ mask & 0x2e2));
        }
        // High word rotl(acc, 8) ^ state ^ mix, low word acc's 32 bits.
        return (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads cells row by row, left to right: three passes move state and acc, mix and state are
     * then rebuilt from acc, and four more passes move state. The cell value is used only inside
     * the equality arm, as a shift count.
     */
    public long hashIntMatrix(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 281949990;
        int mix = reverseBytes ^ 0x10ce3726;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int min = Math.min(cells.length, 16);
                for (int col = 0; col < min; col++) {
                    int value = rows[row][col];
                    int rounds = 3;
                    // The body runs three times: rounds 3, 2, 1 pass with next 2, 1, 0, and the
                    // loop breaks once rounds reaches 0.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        int key = seed;
                        state -= state ^ key;
                        acc -= state + next + key * state;
                        rounds = next;
                    }
                    int scaled = seed * acc;
                    // + binds before ^, so mixed = state ^ (acc + state), taken before the next
                    // line changes acc.
                    int mixed = state ^ acc + state;
                    acc ^= scaled + scaled;
                    mix = scaled - ((scaled << (acc & 0x1f)) + Integer.rotateLeft(acc, scaled & 0x1f));
                    state = mixed - (seed + mixed) * 219;
                    for (int round = 0; round < 4; round++) {
                        int key = seed;
                        // acc and mix stay fixed during these four rounds, so the test gives the
                        // same answer each time and only state moves.
                        if (acc + key == mix) {
                            state ^= mix << (key & 0x1f) ^ mix >> (value & 0x1f);
                        } else {
                            // state - (state ^ lowestOneBit(state)) is lowestOneBit(state), and
                            // repeating it on a power of two keeps it; four passes turn state = 12
                            // into 4, and 0 stays 0.
                            state -= Integer.lowestOneBit(state) ^ state;
                        }
                    }
                }
            }
        }
        // Same packing as hashLongs: rotl(acc, 8) ^ state ^ mix above acc's bits.
        return (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * The argument reaches the rest only through ValueMixer.mixInt, so everything after depends on
     * seed and that mixed value.
     */
    public int mixValue(int value) {
        int mixed = new ValueMixer().mixInt(value);
        int state = seed ^ mixed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 281949810;
        int mix = reverseBytes ^ 0x10ce3672;
        int step = state - (((0x10ce3672 | mixed) ^ 0x272) + (mix + 281949810));
        // Integer.highestOneBit(step) is 0 when step is 0 and otherwise its single top set bit,
        // which is the sign bit for any negative step.
        int folded = mix - (Integer.highestOneBit(step) ^ 0x10ce3672 ^ (step ^ mixed));
        // With the default seed the shift is 30, so only step's two low bits survive, moved to the
        // top: shifted is then 0, 0x40000000, 0x80000000 or 0xc0000000.
        int shifted = step << (seed & 0x1f);
        // + binds before ^: the bracket is folded ^ (folded + shifted) ^ bitCount(shifted), less
        // the constant.
        int result = (folded ^ folded + shifted ^ Integer.bitCount(shifted)) - 641204224;
        // Doubling wraps, so shifted + shifted is 4 only for shifted = 2 and shifted =
        // -2147483646; with the default seed none of the four possible values doubles to 4, and
        // the reassignment runs for every input.
        if (shifted + shifted != 4) {
            result = shifted - mixed - ((result ^ result * mixed - (0x10ce3672 ^ shifted)) + mixed);
        }
        // Each of the two rounds first moves shifted by result and acc, then adds shifted to acc
        // rotated by acc's own low five bits, so the second rotation depends on the first.
        for (int round = 0; round < 2; round++) {
            shifted -= (shifted + result) * 309 - (result - acc);
            acc += Integer.rotateLeft(shifted, acc & 0x1f);
        }
        return Integer.rotateLeft(acc, 5) ^ shifted ^ result;
    }

    /**
     * Folds up to 32 longs, starting from the last element of that prefix, into acc and mix; state
     * stays equal to seed for the whole call.
     */
    public long foldLongsReversed(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 281950286;
        // mix starts from seed's bit count (0 to 32) xored with a constant, so seeds with the same
        // number of set bits start mix alike.
        int mix = bitCount ^ 0x10ce384e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // index 0 reads values[count - 1]; for a 40-element array the walk covers values[31]
            // down to values[0], not the last 32 elements.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            Integer.lowestOneBit(acc);
            // state equals seed here, so both rounds set acc to (seed + mix) * 751 minus acc
            // rotated left by seed & 0x1f.
            for (int round = 0; round < 2; round++) {
                acc = (seed + mix) * 751 - Integer.rotateLeft(acc, state & 0x1f);
            }
            int step = mix + (acc + state) * 787;
            acc += state * acc;
            // folded enters only here, through its low five bits as the shift distance of state
            // >>> ..., and & binds before ^ in the last term: (seed | state) ^ (state & 0xa1).
            mix = step + (state >>> (folded & 0x1f)) - ((seed | state) ^ state & 0xa1);
        }
        // + binds before ^, so the high word is (rotl(acc, 13) + mix) ^ state.
        return (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running totals: each slot holds the total after subtracting that element's packed
     * long, so result[i] is minus the sum of the first i + 1 packed values, wrapping on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        int acc = 281950008;
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // state is set each element from the previous state, the element value and acc rotated
            // right by seed & 0x1f.
            state = (state ^ value) + Integer.rotateRight(acc, seed & 0x1f);
            // Starts as acc rotated left by the same distance the line above rotates right.
            int rotateLeft = Integer.rotateLeft(acc, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                // reverse(state) ^ r equals r only when reverse(state) is 0, that is when state is
                // 0; acc then becomes highestOneBit(0) ^ 0 = 0.
                if ((Integer.reverse(state) ^ rotateLeft) == rotateLeft) {
                    acc = Integer.highestOneBit(state) ^ state;
                } else {
                    rotateLeft += (state + state) * 459 - Integer.rotateRight(acc, seed & 0x1f);
                }
            }
            // The packed long mixes reverse(state), acc, acc rotated by state's low five bits and
            // acc rotated by 10; because it is subtracted, packed values p0 and p1 give outputs
            // -p0 and -p0 - p1.
            total -= (long) (Integer.reverse(state) ^ acc ^ Integer.rotateLeft(acc, state & 0x1f) ^ (Integer.rotateLeft(acc, 10) ^ state))
                    << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Cuts the text into pieces while reading it from its last char (or its 64th) back to the
     * first, so each piece holds chars in reverse order; joining the list gives the reversed
     * prefix, "abc" giving pieces that join to "cba".
     */
    public List<String> splitReversed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 281950277;
        int mix = reverse ^ 0x10ce3845;
        // A null text is treated as empty, which returns an empty list.
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            for (int round = 0; round < 4; round++) {
                // & binds before ^: the test is ((acc | mix) ^ (acc & 0x167)) < acc, with mix
                // fixed across the four rounds while acc changes.
                if (((acc | mix) ^ acc & 0x167) < acc) {
                    acc += mix * ch;
                } else {
                    // acc ^ (lowestOneBit(mix) ^ acc) cancels acc, leaving acc =
                    // lowestOneBit(mix).
                    acc ^= Integer.lowestOneBit(mix) ^ acc;
                }
            }
            if (mix >> (acc & 0x1f) != acc) {
                mix += mix << (seed & 0x1f);
                acc = mix * mix;
            } else {
                // state ^ state is 0, so this arm sets acc to 0.
                acc = state ^ state;
            }
            // state - state cancels, so step = state - mix * acc.
            int step = state + (state - state - mix * acc);
            int spread = mix + (acc + acc) * 267;
            // spread - (0 - r) is spread + r, so rotated = spread + rotateRight(step, acc & 0x1f).
            int rotated = spread - (spread - spread - Integer.rotateRight(step, acc & 0x1f));
            state = step + step + (rotated + ch);
            mix = rotated ^ ((acc | ch) ^ acc & 0x24a ^ seed + state);
            // The char is appended before the cut test, so every piece is non-empty and a cut
            // closes the piece that ends with this char.
            builder.append(ch);
            // A cut falls after this char when bit 2 of rotl(acc, 7) ^ state ^ mix is clear.
            if (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Chars after the last cut form a final piece; without this step they would be left out of
        // the list.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Reads up to 32 longs from the last of that prefix to the first, folding each into acc, state
     * and mix.
     */
    public long checksumLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 281950257;
        int mix = bitCount ^ 0x10ce3831;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // The folded value is multiplied by mix before it is subtracted, so a value that folds
            // to 0 leaves acc unchanged at this step.
            acc -= (int) (value ^ value >>> 32) * mix;
            Integer.reverseBytes(seed);
            Integer.rotateLeft(state, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                // acc | acc is acc and & binds before ^, so the subtracted amount is acc & ~0x209,
                // leaving acc & 0x209; the second round then subtracts 0. acc = 0x20f becomes
                // 0x209.
                acc -= (acc | acc) ^ acc & 0x209;
            }
            // state -= state + X reduces to state = -(mix + (acc >>> (seed & 0x1f))), so the
            // previous state drops out.
            state -= state + mix + (acc >>> (seed & 0x1f));
            mix ^= mix + acc + acc * acc;
        }
        // Once at least one value is read, acc keeps only bits within 0x209, so the low word is a
        // subset of 0x209; with no values it is the starting constant. The high word is (rotl(acc,
        // 17) - mix) ^ state.
        return (long) (Integer.rotateLeft(acc, 17) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Turns each of up to 32 ints into a mixed code and sorts the codes, so the returned array
     * holds codes in order, not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 281950055;
        int mix = reverseBytes ^ 0x10ce3767;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int key = seed;
            // state is never reassigned in this method and stays equal to seed, so state * key is
            // seed squared.
            int step = (acc + mix) * 475 - state * key;
            mix += step - (mix - state);
            int shift = state & 0x1f;
            int mixed = step - (key * step + Integer.rotateRight(state, shift));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // state and mixed are fixed during these three rounds, so one product is compared
                // with next = 2, 1, 0, and at most one round can take the else arm.
                if ((state + mixed) * 677 != next) {
                    mix ^= Integer.rotateLeft(state, mix & 0x1f);
                } else {
                    mix += mix >> shift;
                }
                rounds = next;
            }
            // value enters only here, multiplied by mix after the rounds.
            int folded = mixed - value * mix;
            // mix | mix is mix and & binds before ^, so the right operand is mix & ~0x1dd, xored
            // into folded - ((mix ^ folded) + folded * mix).
            acc = folded - ((mix ^ folded) + folded * mix) ^ ((mix | mix) ^ mix & 0x1dd);
            result[index] = Integer.rotateLeft(acc, 8) - mix ^ state;
        }
        // selection sort, descending when requested
        int nextStart;
        // Each pass picks the smallest code (largest when descending) among positions start to
        // count - 1 and swaps it into start: ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2,
        // 3]. The strict comparison keeps the first of equal codes, and a pass whose best is start
        // swaps the slot with itself.
        for (; start < count; start = nextStart) {
            int candidate;
            // The inner scan begins just after start, so 32 codes take at most 496 comparisons.
            nextStart = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Maps each of the first 64 chars, in order, to one output char from ' ' (32) to '_' (95), so
     * the output is as long as the capped input.
     */
    public String encodeChars(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 281950168;
        int mix = bitCount ^ 0x10ce37d8;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(index);
            // mix drops by 786 * state before each char, wrapping on overflow.
            mix -= (state + state) * 393;
            // acc cancels, so step = -(state << (state & 0x1f)) - seed.
            int step = acc - ((state << (state & 0x1f)) + (seed + acc));
            int mixed = step - ((state | step) ^ state & 0x3ae);
            for (int round = 0; round < 3; round++) {
                // Round 0 compares mixed itself, which may be negative; rounds 1 and 2 compare it
                // shifted right unsigned by 1 and 2, which is never negative, against a signed
                // mix.
                if (mixed >>> (round & 0x1f) < mix) {
                    // The char is used only here, through Integer.bitCount(ch), so chars with
                    // equal bit counts, such as 'a' and 'b' (3 each), take the same path.
                    state ^= (Integer.bitCount(ch) ^ mix) + Integer.rotateRight(mix, mixed & 0x1f);
                } else {
                    mix -= seed * mix;
                }
            }
            int key = seed;
            // mix ^ mix is 0, so acc = mixed ^ (state - key).
            acc = mixed ^ (state - key ^ (mix ^ mix));
            state -= acc - key - (state - mix);
            // & 0x3f keeps 0..63 and + 32 moves it to 32..95, so a masked value of 33 gives 'A'.
            builder.append((char) (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Adds one weighted hit per char to 16 buckets, reading the capped text backwards; each hit
     * adds 1 to 4, so n chars make counts summing to between n and 4n, and empty text returns
     * sixteen zeros.
     */
    public int[] histogram16(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 281950136;
        int mix = reverse ^ 0x10ce37b8;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            for (int round = 0; round < 3; round++) {
                // acc and mix stay fixed during the three rounds, so the left side is one signed
                // value; once it is below round it stays below for the later, larger rounds.
                if (acc << (mix & 0x1f) < round) {
                    // & binds before ^: state drops by (mix | state) ^ (mix & 0x19f).
                    state -= (mix | state) ^ mix & 0x19f;
                } else {
                    state += seed + acc;
                }
            }
            acc ^= (acc + acc) * 391 + (acc << (mix & 0x1f));
            int mixed = state & 0x290 ^ (state | mix);
            // The char enters here, scaled by 481 together with acc.
            state = mixed - ((ch + acc) * 481 + Integer.rotateLeft(mixed, mixed & 0x1f));
            // & 0x7fffffff clears the sign bit so % 16 gives 0..15; a negative dividend would give
            // a negative remainder and an out-of-range index. The increment is mix's low two bits
            // plus 1.
            counts[((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Cuts the reversed capped text into chunks in the same way as splitReversed, with a different
     * mix and cut rule.
     */
    public List<String> chunkReversed(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 281950189;
        int mix = bitCount ^ 0x10ce37ed;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            int step;
            // state ^ state is 0, so this arm runs when acc <= 0.
            if ((state ^ state) >= acc) {
                step = mix - ((state + ch) * 791 ^ (Integer.reverseBytes(state) ^ acc));
                state = acc - state - (step >> (state & 0x1f));
            } else {
                step = state - ch + Integer.rotateLeft(acc, ch & 0x1f);
            }
            int spread = step - (step + ch) * 637;
            // spread | spread is spread, so mix = spread & ~0x2b0, clearing bits 4, 5, 7 and 9.
            mix = spread & 0x2b0 ^ (spread | spread);
            acc += seed ^ acc;
            int mixed = state ^ acc + mix;
            // mixed - (mixed + 1) is -1 for any mixed, wrap included, so every char after the
            // first starts with state = -1.
            state = mixed - (mixed + 1);
            builder.append(ch);
            // With state at -1 the xor flips every bit, so a cut falls exactly when rotl(acc, 20)
            // + mix is odd.
            if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 1) == 0) {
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
     * Sorts up to 32 ints into buckets keyed 0 to 9; keys appear in the map in order of first use,
     * and each list holds value ^ mix in input order rather than the raw value.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 281950267;
        int mix = reverseBytes ^ 0x10ce383b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = state + (state ^ acc);
            // & and + bind before ^: acc drops by bitCount(seed) ^ step ^ ((seed + mix) * 353).
            acc -= Integer.bitCount(seed) ^ step ^ (seed + mix) * 353;
            state = step - Integer.rotateLeft(acc, acc & 0x1f);
            // A value of 0 has lowestOneBit 0, so mix then grows by state alone.
            mix += Integer.lowestOneBit(value) ^ state;
            // selector is state rotated by the value's low five bits, masked to 0..3, and picks
            // one of the updates below.
            int selector = Integer.rotateRight(state, value & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mix ^= state ^ acc;
                        } else {
                            mix += acc << (state & 0x1f);
                        }
                    } else {
                        acc ^= Integer.lowestOneBit(acc) ^ mix;
                    }
                } else {
                    mix -= Integer.lowestOneBit(state) ^ state;
                }
            } else {
                state -= Integer.highestOneBit(acc) ^ acc;
            }
            // - binds before ^; clearing the sign bit keeps the dividend non-negative so % 10
            // gives a key from 0 to 9.
            int bucket = ((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            // A key's list is created with its first value, so no list in the result is empty.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Uses the mix just updated for this element; xoring the stored number with that same
            // mix gives back value.
            list.add(value ^ mix);
        }
        return map;
    }

    /**
     * Maps each of up to 32 ints to one output, position by position, with acc and mix carried
     * from each element to the next.
     */
    public int[] mixInts(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int acc = 281950721;
        int mix = bitCount ^ 0x10ce3a01;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            // parts is rebuilt for each element, and its three entries are folded into acc in
            // order.
            int[] parts = new int[3];
            int value = values[index];
            // acc | acc is acc and & binds before ^, so this is acc & ~0x91, clearing bits 0, 4
            // and 7.
            acc = acc & 0x91 ^ (acc | acc);
            // x ^ lowestOneBit(x) clears x's lowest set bit: mix = 12 gives low = 8, and mix = 0
            // gives 0.
            int low = Integer.lowestOneBit(mix) ^ mix;
            parts[0] = Integer.rotateRight(acc, acc & 0x1f);
            parts[1] = acc * mix;
            parts[2] = low + value;
            for (int part = 0; part < 3; part++) {
                // Each pass subtracts parts[part] ^ acc and adds back low rotated right by seed's
                // low five bits, the same term on all three passes.
                acc -= (parts[part] ^ acc) - Integer.rotateRight(low, seed & 0x1f);
            }
            // zero is 0, so the next line reduces to mix + (mix + acc) * 455 - ((low | value) ^
            // (low & 0x20b)) + (value ^ low).
            int zero = acc - acc;
            mix = mix + ((mix + acc) * 455 + zero) - (zero + zero) - (((low | value) ^ low & 0x20b) - (value ^ low));
            // - binds before ^: (rotl(acc, 19) - mix) ^ low.
            result[index] = Integer.rotateLeft(acc, 19) - mix ^ low;
        }
        return result;
    }

    /**
     * Scales each of up to 32 doubles by a factor built from seed and the position; the double's
     * own bits are not mixed in, so for a fixed seed the factor at position i is the same whatever
     * the array holds.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 281950690;
        int mix = reverse ^ 0x10ce39e2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            int step = mix - state;
            // zero is 0, so the next line sets mix = -acc, the acc left by the previous element.
            int zero = step - step;
            mix = zero - (zero ^ acc);
            state = step - (Integer.rotateLeft(step, acc & 0x1f) + (acc - seed));
            for (int round = 0; round < 3; round++) {
                // Both inner terms cancel, so next is acc and each round sets acc = 2 * acc +
                // state - seed; starting from acc = 1 with state = 0 and seed = 0, three rounds
                // give 2, 4, 8.
                int next = acc - (acc - acc - (mix ^ mix));
                acc = next - seed + (next + state);
            }
            // The divisor is |mix| + 1, with mix being minus the acc from before this element's
            // rounds; the masked term is ((rotl(acc, 5) - mix) ^ state) & 0x7f.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Same weighted counting as histogram16, but over 11 buckets and reading the capped text
     * forward.
     */
    public int[] histogram11(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 281949972;
        int mix = reverse ^ 0x10ce3714;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] counts = new int[11];
        for (int index = 0; index < min; index++) {
            // The char enters multiplied by mix, and step stays fixed through the rounds below.
            int step = acc + text.charAt(index) * mix;
            for (int round = 0; round < 3; round++) {
                // Three rounds update mix alone, each adding ((step | mix) ^ (step & 0x9d)) and
                // mix shifted right by its own low five bits.
                mix += ((step | mix) ^ step & 0x9d) + (mix >> (mix & 0x1f));
            }
            acc = step - (mix + step) * 133;
            // state is never reassigned in this method and stays equal to seed.
            mix -= (acc | state) ^ acc & 0xc;
            // % 11 on the non-negative dividend gives a bucket from 0 to 10; each hit adds 1 to 4.
            counts[((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps each of up to 32 ints to one output, position by position, carrying state, acc and mix
     * across elements.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 281949961;
        int mix = bitCount ^ 0x10ce3709;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int step = mix + state * mix;
            int mixed;
            // The input value is used only in this comparison, so it shapes the result only
            // through which arm runs.
            if ((acc + state) * 579 <= value) {
                // acc becomes 2 * step, and mixed = seed + acc.
                acc = step + step;
                mixed = seed + acc;
            } else {
                mixed = acc * state - state * state;
            }
            int folded = acc ^ mixed;
            // state is multiplied, so once it becomes 0, for example when folded is 0, it stays 0
            // for every later element.
            state *= folded;
            int spread = folded + (Integer.reverse(folded) ^ state);
            acc = spread + (state + state - (Integer.reverse(step) ^ spread));
            mix = step + acc;
            result[index] = Integer.rotateLeft(acc, 12) - mix ^ state;
        }
        return result;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 over a divisor that is the same
     * for the whole call.
     */
    public double[] normalizeDoubles(double[] values) {
        int bitCount = Integer.bitCount(seed);
        int acc = 281950245;
        // mix is set once and never reassigned, so the divisor |mix| + 1 depends only on seed's
        // bit count.
        int mix = bitCount ^ 0x10ce3825;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = acc >>> (acc & 0x1f);
            // selector is (mix ^ acc) & 3; selectors 1 to 3 change step, selector 0 changes acc.
            int selector = (mix ^ acc) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        step ^= Integer.rotateLeft(mix, bits & 0x1f);
                    } else {
                        step += ((step | mix) ^ step & 0x282) - (mix + bits);
                    }
                } else {
                    // step - step + (step - bits) is step - bits, so this arm sets step = bits.
                    step -= step - step + (step - bits);
                }
            } else {
                acc ^= (step | acc) ^ step & 0x287;
            }
            // & binds before ^: acc = (acc & 0x20e) ^ (bits | acc) ^ ((acc | step) ^ (acc &
            // 0x253)).
            acc = acc & 0x20e ^ (bits | acc) ^ ((acc | step) ^ acc & 0x253);
            int folded = step + ((Integer.reverseBytes(mix) ^ step) + (mix ^ step));
            // + binds before ^: the masked term is ((rotl(acc, 26) + mix) ^ folded) & 0x7f.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 26) + mix ^ folded) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Derives one int from value and seed in a single pass, with a two-bit selector choosing one
     * extra update before the final combine.
     */
    public int scrambleInt(int value) {
        int state = seed ^ value;
        int mix = Integer.bitCount(state) ^ 0x10ce39ee;
        int step = 281950702 - (Integer.rotateLeft(281950702, seed & 0x1f) - Integer.rotateLeft(state, state & 0x1f));
        // + binds before ^, so acc = state ^ ((step >>> (step & 0x1f)) + ((step | mix) ^ (step &
        // 0x3d0))).
        int acc = state ^ (step >>> (step & 0x1f)) + ((step | mix) ^ step & 0x3d0);
        // step - step is 0, so spread = step - (acc + mix) * 715.
        int spread = step - ((acc + mix) * 715 ^ step - step);
        // * binds before &, so selector = ((spread + value) * 235) & 3; 235 leaves 3 modulo 4, so
        // x & 3 = 1 gives selector 3, 3 gives 1, and 0 and 2 map to themselves.
        int selector = (spread + value) * 235 & 3;
        int delta;
        if (selector != 0) {
            if (selector == 1) {
                // Selector 1 changes spread rather than acc.
                spread ^= mix << (mix & 0x1f);
            } else if (selector != 2) {
                acc += mix - value + (mix + value) * 995;
            } else {
                delta = ((mix | acc) ^ mix & 0x15a) + (mix >> (mix & 0x1f));
                acc ^= delta;
            }
        } else {
            // mix ^ mix is 0, so selector 0 leaves acc unchanged.
            delta = mix ^ mix;
            acc ^= delta;
        }
        int result = acc - (mix + value);
        // & binds before ^ and + before ^: (value | result) ^ (result & 0x20b) ^ result ^
        // (rotl(spread, 17) + mix).
        return (value | result) ^ result & 0x20b ^ result ^ Integer.rotateLeft(spread, 17) + mix;
    }

    /**
     * Mixes up to 32 ints and returns the last index whose code equals target, or -1 when none
     * does or the array is null or empty.
     */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int acc = 281949797;
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // zero is 0 and shift is therefore 0, so every rotateLeft(state, shift) here is state
            // itself.
            int zero = acc - acc;
            int shift = zero & 0x1f;
            // step = acc + (((state | acc) ^ (state & 0x350)) + state).
            int step = acc + (((state | acc) ^ state & 0x350) + Integer.rotateLeft(state, shift));
            int key = seed;
            state = (zero ^ key) - ((step | key) ^ step & 0x3e);
            // + binds before ^: the subtracted term is seed ^ ((state | value) ^ (state & 0x132)).
            acc = step - (key + zero ^ ((state | value) ^ state & 0x132));
            for (int round = 0; round < 3; round++) {
                // The second arm runs only in a round where acc equals round (0, 1 or 2).
                if (acc - round != zero) {
                    state = (state ^ Integer.bitCount(state)) - (acc - seed);
                } else {
                    // (seed | 0) ^ (0 & 0xf7) is seed, so this arm sets acc = seed + state.
                    acc = ((seed | zero) ^ zero & 0xf7) + Integer.rotateLeft(state, shift);
                }
            }
            // acc cancels, so check = -seed - value.
            int check = acc - seed - (value + acc);
            // A later match overwrites found, so matches at 2 and 5 give 5.
            if ((Integer.rotateLeft(acc, 29) + check ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Cuts the reversed capped text into pieces like splitReversed; a cut falls when bits 1 and 2
     * of rotl(acc, 1) ^ state ^ mix are both clear.
     */
    public List<String> segmentReversed(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 281950325;
        int mix = reverseBytes ^ 0x10ce3875;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            for (int round = 0; round < 2; round++) {
                // & binds before ^: state ^= (mix | state) ^ (mix & 0x199).
                state ^= (mix | state) ^ mix & 0x199;
                // mix + mix - (mix - round) is mix + round, so round 0 leaves mix and round 1 adds
                // 1: each char raises mix by exactly 1 here.
                mix = mix + mix - (mix - round);
            }
            // The body runs once, with next = 0, so the test is whether state >>> (acc & 0x1f) is
            // non-zero.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state >>> (acc & 0x1f) > next) {
                    mix -= acc + ch + (Integer.reverse(acc) ^ state);
                } else {
                    acc += Integer.lowestOneBit(acc) ^ state;
                }
                rounds = next;
            }
            // Taken from the char's low five bits, so chars that differ by 32, such as 'A' and
            // 'a', share a rotation distance.
            int shift = ch & 0x1f;
            state ^= Integer.rotateLeft(mix, shift) + (acc - ((acc | state) ^ acc & 0x169 ^ acc << shift) ^ mix);
            // Unsigned shift by seed's low five bits; with the default seed only state's top two
            // bits remain, as 0 to 3.
            acc = state >>> (seed & 0x1f);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 6) == 0) {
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
     * Counts up to 32 keys by a tagged form: the trimmed key followed by a hex tag from 0 to 1f
     * taken from the mixing, keyed in order of first appearance.
     */
    public Map<String, Integer> countTrimmed(String[] keys) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x10ce37a9;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash;
            // A null key hashes as 0 and is counted under an empty base string.
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            // state - state is 0, so step = acc - rotl(281950121, hash & 0x1f).
            int step = acc - (Integer.rotateLeft(281950121, hash & 0x1f) + (state - state));
            int mixed;
            // The test reads only seed and a constant, so every key in one call takes the same
            // arm.
            if (Integer.rotateRight(281950121, seed & 0x1f) >= 11) {
                int seedCopy = seed;
                mixed = step + ((state + seedCopy) * 469 + 281949321);
                // state changes only here, so under the other arm it stays equal to seed for the
                // whole call.
                state -= Integer.rotateLeft(state, seedCopy & 0x1f);
            } else {
                mixed = step - (state << (step & 0x1f));
            }
            int folded = mixed + hash * state;
            // folded | folded is folded, so acc = (folded & ~0x29c) ^ rotl(281950121, state &
            // 0x1f).
            acc = folded & 0x29c ^ (folded | folded) ^ Integer.rotateLeft(281950121, state & 0x1f);
            String raw = keys[index];
            // Keys that differ only in outer whitespace share a base, and since the tag is one or
            // two hex digits, key "a1" with tag f and key "a" with tag 1f both give "a1f" and are
            // counted together.
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(281950121, 5) - acc ^ state) & 0x1f);
            Integer existing = map.get(tagged);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(tagged, total);
        }
        return map;
    }

    /**
     * Mixes up to 32 ints and returns the last index whose code equals target, or -1; target also
     * seeds state.
     */
    public int findMatchingIndex(int[] values, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 281949847;
        int mix = reverse ^ 0x10ce3697;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // step = 2 * mix + seed.
            int step = mix + (seed + mix);
            acc ^= state ^ step;
            Integer.bitCount(acc);
            for (int round = 0; round < 2; round++) {
                // state -= acc + state sets state = -acc; the second round subtracts acc + (-acc)
                // = 0, so state is -acc after the loop.
                state -= acc + state;
            }
            int key = seed;
            // - binds before &, so selector = (state - seed) & 3, which at this point is (-acc -
            // seed) & 3.
            int selector = state - key & 3;
            if (selector != 0) {
                int left;
                int rotateLeft;
                if (selector != 1) {
                    if (selector == 2) {
                        // Selector 2 changes step, which the line after the branches feeds into
                        // mix.
                        step -= acc - value;
                    } else {
                        left = acc - step;
                        rotateLeft = Integer.rotateLeft(step, key & 0x1f);
                        state -= left ^ rotateLeft;
                    }
                } else {
                    left = Integer.rotateRight(acc, acc & 0x1f);
                    rotateLeft = step * acc;
                    state -= left ^ rotateLeft;
                }
            } else {
                acc -= Integer.highestOneBit(state) ^ acc;
            }
            // - binds before ^: mix = step ^ (((acc | state) ^ (acc & 0x340)) - seed * state).
            mix = step ^ ((acc | state) ^ acc & 0x340) - seed * state;
            state ^= mix * mix ^ mix >>> (mix & 0x1f);
            // A later match overwrites found, so the last matching index wins.
            if ((Integer.rotateLeft(acc, 11) - mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Cuts the capped text into pieces reading it forward, so joining the list gives the prefix
     * back; a cut falls after a char when the low three bits of (rotl(acc, 28) - mix) ^ state are
     * all zero.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 281950669;
        int mix = reverse ^ 0x10ce39cd;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(index);
            // selector is (reverseBytes(seed) ^ acc) & 3: selectors 1 and 2 change mix, selectors
            // 0 and 3 change acc.
            int selector = (Integer.reverseBytes(seed) ^ acc) & 3;
            int delta;
            if (selector != 0) {
                if (selector == 1) {
                    mix ^= (mix + mix) * 181 - (mix ^ ch);
                } else if (selector == 2) {
                    mix = Integer.rotateLeft(mix, seed & 0x1f) + mix * ch;
                } else {
                    delta = Integer.reverse(ch) ^ acc;
                    acc -= delta;
                }
            } else {
                delta = Integer.rotateLeft(mix, mix & 0x1f);
                acc -= delta;
            }
            int key = seed;
            mix -= (acc + key) * 855;
            // acc cancels, so step = mix - rotl(state, seed & 0x1f).
            int step = acc - (Integer.rotateLeft(state, key & 0x1f) - (mix - acc));
            state -= mix * ch;
            // acc = 2 * step - state.
            acc = step - (state - step);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 7) == 0) {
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
     * Derives one int from value and seed in a single pass with one branch and two rounds.
     */
    public int shuffleBits(int value) {
        int state = seed ^ value;
        int reverse = Integer.reverse(state);
        int acc = 281950531;
        int mix = reverse ^ 0x10ce3943;
        // The left side is built from constants only, so the branch depends only on whether state
        // = seed ^ value reaches that fixed threshold.
        if ((Integer.reverseBytes(281950531) ^ 0x10ce3943) <= state) {
            // ^ binds looser than -, so mix becomes mix ^ reverse(state) ^ (mix - 281950531).
            mix = mix ^ Integer.reverse(state) ^ mix - 281950531;
            acc = 0x10ce3943 ^ mix >>> 3;
        } else {
            state += (0x10ce3943 ^ state) + ((state | 0x10ce3943) ^ state & 0x285);
        }
        for (int round = 0; round < 2; round++) {
            // Round 0 subtracts 2 * mix when mix >= state and otherwise state * 0 = 0; round 1
            // subtracts 2 * mix or state itself, and subtracting state leaves it 0.
            state -= (mix ^ round) >= state ? mix + mix : state * round;
        }
        int step = state + (value + state) * 541;
        // acc - acc is 0, so high = mix + (highestOneBit(seed) ^ step).
        int high = mix + (Integer.highestOneBit(seed) ^ step ^ acc - acc);
        int result = step + (seed + acc - high * high);
        // The last term, high - (result - high), is 2 * high - result.
        return Integer.rotateLeft(acc, 11) ^ result ^ high - (result - high);
    }

    /**
     * Runs Euclid's algorithm on two positive longs derived from the arguments and xors the gcd
     * with a seed-dependent mix.
     */
    public long gcdHash(int first, int second) {
        int bitCount = Integer.bitCount(first ^ second ^ seed);
        int acc = 281949864;
        int mix = bitCount ^ 0x10ce36a8;
        int rounds = 4;
        int sum;
        // Four passes with rounds 4 down to 1; sum ^ sum is 0, so each pass only subtracts the
        // constant shifted left by mix's low five bits.
        do {
            sum = mix + first;
            mix += (sum ^ sum) - (281949864 << (mix & 0x1f));
        } while (--rounds > 0);
        Integer.rotateRight(sum, seed & 0x1f);
        Integer.rotateLeft(281949864, 8);
        for (int round = 0; round < 3; round++) {
            // acc - (acc ^ lowestOneBit(acc)) is lowestOneBit(acc), and a power of two stays put
            // on later rounds, so acc ends as 8, the lowest set bit of 281949864.
            acc -= Integer.lowestOneBit(acc) ^ acc;
        }
        Integer.bitCount(seed);
        // With acc = 8, scaled is seed * 8 and offset is 8 + (scaled ^ first).
        int scaled = seed * acc;
        int offset = acc + (scaled ^ first);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and the
        // added low byte plus 1 makes x at least 1; y is built the same way, so neither starts at
        // 0.
        long x = Math.abs((long) first) + (scaled & 0xff) + 1L;
        long y = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // For x = 12 and y = 18 the pairs run (18, 12), (12, 6), (6, 0), returning 6 xored
            // with the mix.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before the xor, so a negative one
                // flips all upper 32 bits of the gcd.
                return previous ^ (scaled ^ Integer.rotateLeft(offset, 5) + mix);
            }
            // Both operands are positive here, so y lands in 0 to x - 1 and the pair shrinks until
            // y is 0.
            y = previous % x;
        }
    }

    /**
     * Maps the capped text, read from its end, to one char per input char from ' ' (32) to '_'
     * (95).
     */
    public String hashString(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 281950630;
        int mix = reverseBytes ^ 0x10ce39a6;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            // parts is rebuilt per char from state, mix, acc and seed.
            int[] parts = new int[3];
            int key = seed;
            parts[0] = (state + key) * 7;
            parts[1] = mix - acc;
            parts[2] = Integer.reverse(key) ^ acc;
            for (int part = 0; part < 3; part++) {
                // Three passes, each setting mix to acc squared minus (mix ^ parts[part]).
                mix = acc * acc - (mix ^ parts[part]);
            }
            int step = mix + mix * acc;
            for (int round = 0; round < 3; round++) {
                // Three passes with the rotation distance equal to round: 0, 1, 2.
                acc = acc - (acc ^ step) ^ Integer.rotateRight(step, round & 0x1f);
            }
            // The char enters here: mix = step + (rotl(step, ch & 0x1f) ^ (step + state)).
            mix = step + (Integer.rotateLeft(step, ch & 0x1f) ^ step + state);
            state -= acc + acc;
            builder.append((char) (((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * count feeds both the length (0 to 64) and the starting state through seed ^ count.
     */
    public List<Long> expandLongSequence(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 281950415;
        int mix = bitCount ^ 0x10ce38cf;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            // mix ^ mix is 0 and + binds before ^, so step = mix ^ reverse(seed) ^ state.
            int step = mix ^ (Integer.reverse(seed) ^ state) + (mix ^ mix);
            int key = seed;
            // The shift uses index & 0x1f, so with 64 entries the shift distances repeat from
            // index 32.
            acc -= (state << (index & 0x1f)) - (step + key) * 177;
            mix = step ^ state * acc - (key + acc) * 165;
            int scaled = mix * index;
            // index 0 makes scaled 0, so the first entry always takes selector 0, the arm at the
            // bottom.
            int selector = scaled & 3;
            if (selector != 0) {
                if (selector != 1) {
                    state -= scaled;
                } else {
                    mix ^= acc;
                }
            } else {
                mix -= Integer.reverseBytes(state) ^ acc;
            }
            // + binds before ^: the high word is (rotl(acc, 23) + mix) ^ state.
            list.add((long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Maps the first 64 chars, in order, to output chars from ' ' (32) to '_' (95).
     */
    public String encodeString(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 281950452;
        int mix = reverse ^ 0x10ce38f4;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(index);
            int step;
            // & binds before ^: the test is ((state | mix) ^ (state & 0x1a5)) <= 30.
            if (((state | mix) ^ state & 0x1a5) <= 30) {
                acc ^= mix - ch - (mix ^ state);
                // mix ^ mix is 0, so step = state - mix.
                step = state - mix + (mix ^ mix);
            } else {
                // mix - mix is 0, so step = -(seed + state) * 551.
                step = mix - mix - (seed + state) * 551;
            }
            int sum = acc + step;
            for (int round = 0; round < 2; round++) {
                // The test reads only mix and sum, and the else arm changes only state, so once it
                // fails it fails in both rounds and state is multiplied twice.
                if ((mix + mix) * 303 == sum) {
                    mix += Integer.rotateRight(mix, mix & 0x1f) - (state - state);
                } else {
                    state = (state + mix) * 431;
                }
            }
            int doubled = mix + mix;
            // mixed = state - 966 * doubled.
            int mixed = state - (doubled * 965 + doubled);
            state = mixed - (Integer.rotateLeft(mixed, sum & 0x1f) ^ (sum ^ mixed));
            // mix - mix is 0, so acc = sum ^ ((state + mix) * 379).
            acc = sum ^ ((state + mix) * 379 ^ mix - mix);
            builder.append((char) (((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Reads each row's capped cells right to left, moving acc, mix and state per cell.
     */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 281949852;
        int mix = bitCount ^ 0x10ce369c;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int min = Math.min(cells.length, 16);
                for (int col = 0; col < min; col++) {
                    // min - 1 - col walks a row backwards within its first 16 cells, so a 20-cell
                    // row is read from cells[15] down to cells[0].
                    int value = rows[row][min - 1 - col];
                    int rounds = 2;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // The xor of state with its bit reversal is below 1 when zero or negative;
                        // state = 0 gives 0 and takes the first arm.
                        if ((Integer.reverse(state) ^ state) < 1) {
                            mix -= seed ^ mix;
                        } else {
                            acc += state + mix + (acc >>> (mix & 0x1f));
                        }
                        rounds = next;
                    }
                    int key = seed;
                    // Arithmetic shift keeps the sign; with the default seed the shift is 30,
                    // leaving mix at -2, -1, 0 or 1.
                    mix >>= key & 0x1f;
                    state ^= acc + value;
                    if (mix + mix == acc) {
                        state -= (key + acc) * 379 + (acc + mix) * 379;
                    } else {
                        Integer.rotateLeft(acc, value & 0x1f);
                    }
                    // acc is rebuilt from mix, seed and the cell, so each cell's acc is
                    // independent of the previous acc.
                    acc = mix - seed - (value ^ mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 19) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a new array of up to 32 bytes, each a byte from the mixing; key and seed together
     * form the starting state.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int state = key ^ seed;
        Integer.reverseBytes(state);
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            // Unsigned shift by seed's low five bits, so shifted is never negative unless that
            // shift is 0.
            int shifted = state >>> (seed & 0x1f);
            int shift = shifted & 0x1f;
            int step = Integer.rotateLeft(shifted, shift) + (shifted + shifted) * 977;
            int rounds = 2;
            // The body runs twice, alternating a state update and a step update.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= Integer.rotateRight(step, shift);
                step -= shifted + state;
                rounds = next;
            }
            int mixed = (shifted + state) * 785 - (step >>> shift);
            int folded = step + (state + step + mixed * state);
            // value is a signed byte, so 0xff enters the arithmetic as -1.
            state -= value + mixed - (folded - seed);
            // The cast keeps only the low 8 bits of (rotl(folded, 11) - mixed) ^ state.
            result[index] = (byte) (Integer.rotateLeft(folded, 11) - mixed ^ state);
        }
        return result;
    }

    /**
     * Emits up to 64 longs; count sets both the length and the starting state through seed ^
     * count.
     */
    public List<Long> generateLongSequence(int count) {
        int state = seed ^ count;
        int mix = Integer.reverseBytes(state) ^ 0x10ce39ec;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            int rotateLeft = Integer.rotateLeft(state, state & 0x1f);
            // The body runs once, with next = 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((281950700 + rotateLeft) * 493 == rotateLeft) {
                    rotateLeft += mix * mix;
                } else {
                    mix -= Integer.rotateLeft(mix, mix & 0x1f);
                }
                rounds = next;
            }
            int combined = 0x10ce39ec | mix;
            // 0x10ce39ec and 0xc0 both have their low two bits clear, so selector equals mix & 3.
            int selector = (combined ^ 0xc0) & 3;
            int step;
            if (selector != 0) {
                if (selector != 1) {
                    step = ((rotateLeft | rotateLeft) ^ rotateLeft & 0x56) + Integer.rotateLeft(mix, rotateLeft & 0x1f);
                } else {
                    step = 0x10ce39ec ^ Integer.reverseBytes(seed);
                }
            } else {
                step = 281950700 - mix + rotateLeft;
            }
            // mix -= mix + X sets mix = -(step + (combined ^ 0x18c)).
            mix -= mix + step + (combined ^ 0x18c);
            int folded = (mix ^ 0x10ce39ec) - (step & 0x377 ^ (step | mix));
            state = folded - ((281950700 + folded) * 95 ^ (Integer.reverseBytes(mix) ^ folded));
            // The low word is the constant 281950700, so only the high word, (rotl(constant, 15) -
            // mix) ^ state, varies from entry to entry.
            list.add((long) (Integer.rotateLeft(281950700, 15) - mix ^ state) << 32 ^ 281950700 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Reads each row's capped cells right to left, folding each cell into state, mix and acc.
     */
    public long digestMatrix(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 281950555;
        int mix = reverseBytes ^ 0x10ce395b;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int min = Math.min(cells.length, 16);
                for (int col = 0; col < min; col++) {
                    int value = rows[row][min - 1 - col];
                    // mix restarts from state + value for each cell, dropping what the previous
                    // cell left in it.
                    mix = state + value;
                    for (int round = 0; round < 4; round++) {
                        mix ^= acc * state;
                        // state -= seed * state is state * (1 - seed), so four rounds multiply
                        // state by (1 - seed) to the fourth, and seed = 1 makes state 0.
                        state -= seed * state;
                    }
                    int shift = value & 0x1f;
                    state ^= (acc >> shift) - (acc - state);
                    // - binds before &, so selector = (mix - seed) & 3.
                    int selector = mix - seed & 3;
                    if (selector != 0) {
                        if (selector != 1) {
                            // mix | mix is mix, so the added part is (mix & ~0x38a) - ((acc |
                            // state) ^ (acc & 0x225)).
                            state += ((mix | mix) ^ mix & 0x38a) - ((acc | state) ^ acc & 0x225);
                        } else {
                            mix += mix + mix + (acc + state);
                        }
                    } else {
                        mix -= (mix >>> (mix & 0x1f)) - Integer.rotateRight(mix, state & 0x1f);
                    }
                    // ^ binds looser than -, so acc drops by (acc - value) ^ rotl(mix, shift).
                    acc -= acc - value ^ Integer.rotateLeft(mix, shift);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a new map in the input's iteration order, renaming each key to prefix + key + a hex
     * suffix from the mixing and turning each value into a String; the mix carries from entry to
     * entry, so the suffix depends on the order.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 281949943;
        int mix = reverseBytes ^ 0x10ce36f7;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns the empty result before the prefix is looked at.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so it is renamed like the string
            // "null"; values go through the same call.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int shift = hashCode & 0x1f;
            int step = mix - (Integer.rotateRight(acc, shift) + Integer.rotateLeft(state, acc & 0x1f));
            // step - (step - acc) is acc, so mix becomes acc.
            mix = step - (step - acc);
            int round = 0;
            int rounds;
            // Three passes; rounds is set to 3 on each pass and is still 3 when the loop exits,
            // which the do-while below depends on.
            while (true) {
                rounds = 3;
                if (round >= 3) {
                    break;
                }
                int spread = acc + ((mix << (acc & 0x1f)) - Integer.rotateRight(acc, shift));
                acc = spread + (mix + spread) * 137;
                round++;
            }
            int diff = acc - hashCode;
            // Three passes with rounds 3, 2, 1: mix moves when seed ^ mix equals rounds, otherwise
            // acc grows by mix ^ rounds.
            do {
                if ((seed ^ mix) == rounds) {
                    mix -= (diff | mix) ^ diff & 0x3e1;
                } else {
                    acc += mix ^ rounds;
                }
            } while (--rounds > 0);
            state = diff + (acc * mix - ((acc | diff) ^ acc & 0x29));
            // When two entries produce the same new key, put keeps the later value and the
            // position of the first.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * second enters only through state, while first is also used on its own below.
     */
    public int combineInts(int first, int second) {
        int state = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 281950411;
        int mix = reverseBytes ^ 0x10ce38cb;
        // & binds before ^: selector = ((seed | state) ^ (state & 0x2bf)) & 3.
        int selector = ((seed | state) ^ state & 0x2bf) & 3;
        if (selector != 0) {
            if (selector != 1) {
                acc = 281950411 - (Integer.reverse(first) ^ 0x10ce38cb);
            } else {
                state -= Integer.bitCount(281950411) ^ 0x10ce38cb;
            }
        } else {
            acc = (281950411 + mix) * 413;
        }
        int spread = (state + acc) * 487;
        int step = state - (Integer.rotateRight(acc, first & 0x1f) ^ spread);
        int scaled = (first + mix) * 109;
        int result = step + (scaled >> (step & 0x1f) ^ ((mix | scaled) ^ mix & 0x1e3));
        int rounds = 4;
        // Four passes with rounds 4 down to 1, then the return at rounds 0; only mix changes in
        // the loop, and result stays fixed.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(scaled, 6) + mix ^ result;
            }
            // result is shifted arithmetically by seed's low five bits; below 18 mix loses mix ^
            // result, otherwise reverseBytes(next) ^ result, with next running 3, 2, 1, 0.
            mix -= result >> (seed & 0x1f) < 18 ? mix ^ result : Integer.reverseBytes(next) ^ result;
            rounds = next;
        }
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 over |mix| + 1, updating acc, mix
     * and state per element.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 281949968;
        int mix = reverse ^ 0x10ce3710;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            acc ^= (mix >> (acc & 0x1f)) + mix * acc;
            int key = seed;
            // * binds before &, so selector = ((mix + seed) * 185) & 3.
            int selector = (mix + key) * 185 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2 && selector != 3) {
                        state ^= mix & 0x16d ^ (key | mix);
                    }
                } else {
                    state += (mix + key) * 387 + Integer.rotateLeft(state, state & 0x1f);
                }
            }
            int[] parts = new int[3];
            mix = (acc + state) * 751;
            // state = mix squared minus acc shifted right by state's low five bits.
            state = mix * mix - (acc >> (state & 0x1f));
            // The value's low five bits set the shift for the parts built next.
            int shift = bits & 0x1f;
            parts[0] = mix << shift;
            parts[1] = state << shift;
            parts[2] = state >> (state & 0x1f);
            for (int part = 0; part < 3; part++) {
                mix = acc >> (parts[part] & 0x1f);
            }
            // + binds before ^: the masked term is ((rotl(acc, 9) + mix) ^ state) & 0x7f, and the
            // divisor |mix| + 1 is at least 1.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Turns each of up to 32 ints into a mixed code and sorts the codes, so the array returned
     * holds codes, not inputs.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 281950221;
        int mix = reverse ^ 0x10ce380d;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = (state + acc) * 35 - ((mix | value) ^ mix & 0x1bd);
            for (int round = 0; round < 2; round++) {
                // Operators group as ((step | acc) ^ (step & 0x3cd) ^ (mix + acc)), subtracted
                // from mix in each of two rounds.
                mix -= (step | acc) ^ step & 0x3cd ^ mix + acc;
            }
            mix += Integer.rotateLeft(mix, step & 0x1f);
            state = step + step + ((step | mix) ^ step & 0x260);
            acc -= (value + mix) * 353 ^ state * acc;
            result[index] = Integer.rotateLeft(acc, 13) + mix ^ state;
        }
        // selection sort, descending when requested
        int nextStart;
        // Each pass swaps the chosen extreme into slot start, so descending [1, 3, 2] becomes [3,
        // 1, 2], then [3, 2, 1].
        for (; start < count; start = nextStart) {
            int candidate;
            nextStart = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Returns running totals: each slot is the total after subtracting that element's packed long,
     * wrapping on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 281950628;
        int mix = bitCount ^ 0x10ce39a4;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int step = acc - ((acc >> (mix & 0x1f)) + (acc - value));
            // step | step is step, so mix = (step & ~0x162) + (state ^ value).
            mix = ((step | step) ^ step & 0x162) + (state ^ value);
            // + binds before &, so selector = (state + mix) & 3.
            int selector = state + mix & 3;
            int delta;
            if (selector != 0) {
                if (selector == 1) {
                    state = state * step - (mix - step);
                } else if (selector != 2) {
                    step -= state;
                } else {
                    delta = step - state;
                    mix -= delta;
                }
            } else {
                delta = mix - step ^ Integer.rotateRight(step, value & 0x1f);
                mix -= delta;
            }
            acc = step - (step + step ^ state * step);
            // state becomes state - (reverse(value) ^ state).
            state -= Integer.reverse(value) ^ state;
            int rounds = 4;
            // Four passes with the same shift, state's bits moved left by the value's low five
            // bits into mix, then state + mix xored into acc.
            do {
                mix ^= state << (value & 0x1f);
                acc ^= state + mix;
            } while (--rounds > 0);
            // + binds before ^: the high word is (rotl(acc, 8) + mix) ^ state, the low word acc's
            // bits.
            total -= (long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Derives one int from value and seed in a single pass with one branch.
     */
    public int diffuseInt(int value) {
        int state = seed ^ value;
        Integer.reverseBytes(state);
        int doubled = (state + state) * 651;
        int rotateLeft = Integer.rotateLeft(doubled, doubled & 0x1f);
        int acc = 281950504;
        int mix = rotateLeft ^ state * 281950504;
        int masked = 0x10ce3928 ^ value;
        // The branch compares 0x10ce3928 ^ value, signed, with state.
        if (masked <= state) {
            acc = 281950504 + masked;
            state += mix * mix - ((value | state) ^ state & 0x4b);
        } else {
            mix ^= state + value - Integer.rotateRight(281950504, value & 0x1f);
        }
        // highestOneBit(mix) ^ mix clears mix's top set bit (the sign bit when mix is negative),
        // so mix = 12 subtracts 4.
        int step = state - (Integer.highestOneBit(mix) ^ mix);
        int rotated = acc - Integer.rotateRight(acc, seed & 0x1f);
        int result = step - (seed ^ step ^ mix >> (step & 0x1f));
        // - binds before ^: (rotl(rotated, 20) - mix) ^ result.
        return Integer.rotateLeft(rotated, 20) - mix ^ result;
    }

    /**
     * Returns a new map in the input's iteration order, keys renamed to prefix + key + a hex
     * suffix and values turned into Strings; the mix carries between entries, so order affects the
     * suffixes, and a later duplicate new key replaces the earlier value.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 281950017;
        int mix = reverseBytes ^ 0x10ce3741;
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
            // The shift comes from mix's low five bits, taken fresh for each entry.
            int shift = mix & 0x1f;
            state ^= Integer.rotateRight(acc, shift) - mix * state;
            // acc is reset from state, so the previous acc reaches this entry only through the
            // line above.
            acc = state << shift;
            mix -= Integer.lowestOneBit(seed) ^ state;
            for (int round = 0; round < 2; round++) {
                // state is fixed in these two rounds, so the test compares state ^ 0 and state ^ 1
                // with 28.
                if ((state ^ round) < 28) {
                    acc = Integer.rotateLeft(state, hashCode & 0x1f) + (acc & 0x18b ^ (acc | hashCode));
                } else {
                    acc -= state - round - (mix << (mix & 0x1f));
                }
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 17) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps each of up to 32 ints to one output, position by position, carrying state, acc and mix.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 281950662;
        int mix = reverse ^ 0x10ce39c6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc = mix + state + (acc + mix) * 829;
            // & binds before ^ and - before ^: step = state ^ (((mix | value) ^ (mix & 0x310)) -
            // rotateRight(acc, mix & 0x1f)).
            int step = state ^ ((mix | value) ^ mix & 0x310) - Integer.rotateRight(acc, mix & 0x1f);
            if ((Integer.reverse(seed) ^ acc) <= acc) {
                step = (acc << (acc & 0x1f)) - mix * value;
                mix ^= (mix << (value & 0x1f)) - (mix + mix);
            } else {
                acc = step + value;
            }
            state = step - (acc ^ value);
            for (int round = 0; round < 4; round++) {
                // A right shift never raises a non-negative mix, so the test holds then; for a
                // negative mix it holds only when the shift is 0 or mix is -1.
                if (mix >> (state & 0x1f) <= mix) {
                    // state - state is 0, so acc drops by state ^ value.
                    acc -= state - state ^ (state ^ value);
                } else {
                    mix -= Integer.rotateRight(state, round & 0x1f);
                }
            }
            // - binds before ^: (rotl(acc, 12) - mix) ^ state.
            result[index] = Integer.rotateLeft(acc, 12) - mix ^ state;
        }
        return result;
    }
}
