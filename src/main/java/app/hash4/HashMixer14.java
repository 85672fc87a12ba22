/*
 * Turns ints, int pairs, arrays, matrices, strings, byte arrays and string maps into deterministic
 * scrambled outputs. Each input runs through a small local state machine of rotations, bit and
 * byte reversals, bit counts and multiplications, started from the seed field and fixed constants.
 * Every method keeps its own work, state and acc locals, reads seed without assigning it, and
 * stores nothing between calls, so a result depends only on the arguments and the seed at call
 * time. Arrays are cut to 32 elements, strings to 64 characters and matrices to 16 by 16, and null
 * inputs act as empty. mixPrehashed alone first passes its input through HashMixer7.
 */
package app.hash4;

import hashing20.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over integers, arrays, strings and maps.
 */
public final class HashMixer14 {
    /**
     * Read afresh on every call, often several times inside loops, so results follow whatever
     * value it holds at that moment. No method in the class assigns it, and each new instance
     * starts with the same value.
     */
    public int seed = 135127;
    /**
     * Set once by the constructor to the same value for every instance; being final, it cannot
     * change afterwards.
     */
    public final long key;

    /**
     * Every instance gets identical seed and key values, so two fresh mixers return identical
     * results for identical arguments until one of them has its seed changed.
     */
    public HashMixer14() {
        key = 934157636L;
    }

    /**
     * The two ints enter only through first ^ second ^ seed, so swapping the arguments gives the
     * same result. Pairs with the same XOR give the same result too, such as (1, 2) and (0, 3),
     * both XORing to 3.
     */
    public int mixPairByteSwap(int first, int second) {
        int base = first ^ second ^ seed;
        int swapped = Integer.reverseBytes(base) ^ 0x37ae1f00;
        int acc = base ^ Integer.reverseBytes(base) ^ (swapped + 934158080) * 981;
        int state = 934158080 + (acc - acc);
        for (int round = 0; round < 2; round++) {
            // In round 0 the product swapped * round is 0, below 3, so the first round always
            // takes the else branch. Round 1 takes the state branch only when swapped is at least
            // 3.
            if (swapped * round >= 3) {
                state -= acc - state + (Integer.highestOneBit(seed) ^ acc);
            } else {
                acc += (swapped + round) * 917 + Integer.rotateRight(swapped, state & 0x1f);
            }
        }
        int product = acc * state;
        // Subtraction binds tighter than XOR, so this is (product - (swapped ^ product)) ^
        // (rotateLeft(state, 5) - swapped). Adding or dropping parentheses changes the value.
        return product - (swapped ^ product) ^ Integer.rotateLeft(state, 5) - swapped;
    }

    /**
     * Derives two positive longs from the arguments and the mixed bits, takes their greatest
     * common divisor, and XORs a further mix of result, state and combined into it. first also
     * feeds the comparison, shifts and the first start value, so the two arguments play different
     * roles.
     */
    public long gcdMix(int first, int second) {
        int base = first ^ second ^ seed;
        int reversed = Integer.reverse(base) ^ 0x37ae1fc0;
        int shift = reversed & 0x1f;
        int rotated = Integer.rotateLeft(base, shift);
        int state = 934158272 - (Integer.lowestOneBit(seed) ^ 0x37ae1fc0 ^ reversed + first);
        if ((Integer.lowestOneBit(rotated) ^ rotated) >= first) {
            int temp = (reversed + reversed) * 247 + (reversed >> (first & 0x1f));
            reversed = temp - (Integer.rotateLeft(rotated, temp & 0x1f) + ((rotated | temp) ^ rotated & 0xbc));
        } else {
            rotated ^= rotated - first + Integer.rotateRight(state, shift);
        }
        for (int round = 0; round < 3; round++) {
            int diff = state ^ reversed;
            state ^= diff ^ diff;
        }
        int mixed = rotated - ((reversed >> (reversed & 0x1f)) + (rotated + rotated) * 389);
        int combined = reversed ^ mixed + reversed;
        int result = combined - mixed;
        // Both start values are at least 1. Widening to long before Math.abs keeps
        // Integer.MIN_VALUE from staying negative, since 2147483648 fits in a long. The trailing
        // +1 keeps a zero input from giving a zero operand.
        long current = Math.abs((long) first) + (result & 0xff) + 1L;
        long next = Math.abs((long) second) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with current 12 and next 18: successive (current, next) pairs are (18, 12),
            // (12, 6) and (6, 0). When current reaches 0, previous holds 6. Both values start
            // positive and each remainder is smaller than its divisor, so the loop ends.
            long previous = current;
            current = next;
            if (current == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative
                // value also inverts the upper 32 bits of the divisor.
                return previous ^ (result ^ Integer.rotateLeft(state, 5) - combined);
            }
            next = previous % current;
        }
    }

    /**
     * Returns a scaled copy of up to the first 32 values. For each element, the low 32 bits of its
     * IEEE pattern steer a mixing pass that yields a multiplier from 1 to 128 and a divisor of at
     * least 1. work, acc and state carry over, so each factor also depends on the elements before
     * it.
     */
    public double[] scaleByReversedSeed(double[] values) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 934158004;
        int acc = reversed ^ 0x37ae1eb4;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            // The int cast keeps only the low 32 bits of the 64-bit pattern. So 1.0 and 2.0, whose
            // low words are both zero, feed identical bits here.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rotated = state ^ Integer.rotateRight(work, work & 0x1f);
            int mixed = rotated - rotated ^ (rotated + work) * 585;
            // Three passes run, with next at 2, 1 and 0, before remaining reaches 0 and the loop
            // breaks.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mixed += this.seed * mixed;
                acc ^= mixed ^ next;
                remaining = next;
            }
            int rounds = 4;
            // The decrement happens before the test, so the body runs four times with rounds at 4,
            // 3, 2 and 1.
            do {
                if ((Integer.lowestOneBit(this.seed) ^ work) <= 10) {
                    work ^= acc + bits;
                } else {
                    acc ^= mixed * work + (Integer.lowestOneBit(acc) ^ mixed);
                }
            } while (--rounds > 0);
            work = mixed >>> (bits & 0x1f);
            acc ^= acc;
            state = mixed - ((acc + acc) * 583 ^ Integer.rotateLeft(mixed, this.seed & 0x1f));
            // The masked seven bits plus 1.0 give a multiplier from 1.0 to 128.0. acc is converted
            // to double before Math.abs, so the divisor is at least 1 even for Integer.MIN_VALUE.
            // NaN and infinite inputs stay NaN or infinite.
            result[index] = values[index] * (((Integer.rotateLeft(state, 7) ^ work ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into one long, rows top to bottom and each row's kept
     * cells right to left; null rows contribute nothing. For each cell, state is updated first. A
     * selector from state and seed then picks one of three updates, and the cell value finally
     * shifts state and feeds acc and work for the next cell.
     */
    public long hashMatrixSwitched(int[][] matrix) {
        int work = this.seed;
        int bits = Integer.bitCount(work);
        int state = 934158560;
        int acc = bits ^ 0x37ae20e0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    // A 20-element row has columns 16, so this reads indices 15 down to 0; indices
                    // 16 to 19 never affect the hash.
                    int value = matrix[row][columns - 1 - column];
                    int masked = Integer.highestOneBit(state) ^ state;
                    int current = this.seed;
                    state ^= masked - (acc + current) * 379;
                    // Multiplication binds before &, so the selector is the low two bits of (state
                    // + current) * 165. Values 2 and 3 both take the first branch.
                    int selector = (state + current) * 165 & 3;
                    int remaining = 1;
                    int step;
                    if (selector != 0) {
                        if (selector != 1) {
                            work += (state >>> (work & 0x1f)) - ((current | acc) ^ acc & 0x336);
                        } else {
                            step = ((state | state) ^ state & 0x3f) + (acc + acc) * 791;
                            state += step;
                        }
                    } else {
                        step = work ^ current;
                        state += step;
                    }
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        int shifted = state >> (value & 0x1f);
                        state += shifted ^ shifted;
                        work = (this.seed | acc) ^ acc & 0xf;
                        remaining = next;
                    }
                    int blended = work - (work - state);
                    int seedNow = this.seed;
                    int partial = acc + (blended + seedNow) * 199;
                    acc = partial + (((blended | state) ^ blended & 0x12d) + (Integer.reverse(seedNow) ^ partial));
                    work = blended + (acc - value ^ this.seed + blended);
                }
            }
        }
        // Shift and & bind before XOR. The high 32 bits hold (rotateLeft(state, 28) - acc) ^ work
        // and the low 32 bits hold state. The 0xffffffffL mask stops a negative state from
        // sign-extending over the high word.
        return (long) (Integer.rotateLeft(state, 28) - acc ^ work) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 ints to a new int at the same position. The element is XORed with the
     * running work, a one-pass update then either scrambles state with its bit reversal or
     * rewrites work, and the element is finally rotated 17 bits. work carries over between
     * elements.
     */
    public int[] transformByBitCount(int[] values) {
        int work = this.seed;
        int state = 0x37ae1da8 ^ Integer.bitCount(work);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index] ^ work;
            state = (state - state) * work;
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // & binds before ^, so the test compares (seed | value) ^ (value & 0x3e4) with
                // value.
                if (((this.seed | value) ^ value & 0x3e4) != value) {
                    state ^= Integer.reverse(state) ^ value;
                } else {
                    work -= (work + state) * 365;
                }
                remaining = next;
            }
            // Evaluates as (rotateLeft(value, 17) - state) ^ work.
            result[index] = Integer.rotateLeft(value, 17) - state ^ work;
        }
        return result;
    }

    /**
     * Scans up to 32 elements and returns the index of the last one whose derived value equals
     * target. It returns -1 when none matches, including for null or empty input. The scan does
     * not stop at a match: if indices 1 and 4 both match, 4 is returned. state, mixed and acc
     * carry over, so each derived value also depends on the elements before it.
     */
    public int findLastMatchByteSwap(int[] values, int target) {
        int mixed = this.seed ^ target;
        int swapped = Integer.reverseBytes(mixed);
        int state = 934158316;
        int acc = swapped ^ 0x37ae1fec;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = this.seed;
            int step = acc ^ (acc * current ^ (acc + mixed) * 961);
            state ^= Integer.reverse(current) ^ state;
            int latest = this.seed;
            // Selector 0 adjusts state using the element, 1 shifts mixed by the seed's low five
            // bits, and 2 or 3 shift it by step's low five bits.
            int selector = ((step | latest) ^ step & 0x2da) & 3;
            if (selector != 0) {
                mixed -= mixed >>> (selector != 1 ? step & 0x1f : latest & 0x1f);
            } else {
                state -= mixed >> (step & 0x1f) ^ state - value;
            }
            for (int round = 0; round < 2; round++) {
                mixed = state + step ^ state - this.seed;
            }
            acc = step ^ (value * step ^ (mixed + mixed) * 45);
            // Addition binds before XOR, so the candidate is (rotateLeft(state, 1) + acc) ^ mixed.
            if ((Integer.rotateLeft(state, 1) + acc ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Copies the map into a LinkedHashMap in the source's iteration order. Each key becomes prefix
     * + key + a hex tag, and each value becomes its String.valueOf form. The tag mixes the key's
     * hashCode with state, acc and work carried from earlier entries, so reordering the source can
     * change later tags. A null map gives an empty map; a null prefix acts as empty.
     */
    public Map<String, String> renameKeysConditional(Map<String, String> map, String prefix) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 934157818;
        int acc = reversed ^ 0x37ae1dfa;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the string "null", so it is renamed exactly as
            // that four-letter key would be; null values become the same string.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int delta;
            // When taken, this branch restarts acc from state ^ hash and sets delta to work -
            // hash. Otherwise delta is work shifted right by the seed's low five bits.
            if ((work ^ state) <= work) {
                acc = state ^ hash;
                delta = work - hash;
            } else {
                delta = work >> (this.seed & 0x1f);
            }
            acc += delta;
            int shift = state & 0x1f;
            int temp = state - ((state << shift) + Integer.rotateLeft(acc, shift));
            state = temp + (work + temp ^ acc - temp) - (hash ^ work);
            work ^= (Integer.reverse(acc) ^ state) - ((state | acc) ^ state & 0x1c8);
            // Integer.toHexString prints negative ints as eight unsigned digits (-1 gives
            // ffffffff) and drops leading zeros. Tags therefore vary in length, so renamed keys
            // can collide: key a with tag bc and key ab with tag c both give abc, and the later
            // put replaces the earlier value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 28) - acc ^ work), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Sorts up to 32 ints into buckets 0, 1 and 2, storing each one XORed with the acc reached for
     * it rather than the raw value. Per element, step, state, acc and work advance, acc is rotated
     * three times, and three passes fold work and pull acc down before the bucket is drawn. Only
     * buckets that receive a value appear, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupIntoThree(int[] values) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 934158492;
        int acc = reversed ^ 0x37ae209c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap returns the bucket keys in ascending order, whatever order they were filled
        // in.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc + (state * work ^ (this.seed + acc) * 471);
            state ^= Integer.rotateLeft(work, step & 0x1f) ^ state << (state & 0x1f);
            int sum = work + state;
            acc = step + sum;
            work = (work + sum * 803 | state) ^ state & 0x336;
            for (int round = 0; round < 3; round++) {
                acc = Integer.rotateRight(acc, this.seed & 0x1f);
            }
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                work ^= Integer.rotateLeft(work, state & 0x1f);
                acc -= (Integer.lowestOneBit(this.seed) ^ acc) + (work - this.seed);
                remaining = next;
            }
            // Clearing the sign bit makes the operand non-negative, so % 3 yields 0, 1 or 2; a
            // masked value of 10 goes to bucket 1. A negative operand would give a negative
            // remainder.
            int bucket = ((Integer.rotateLeft(state, 12) - acc ^ work) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return groups;
    }

    /**
     * Cuts the reversed first 64 characters into pieces. Characters are appended one at a time
     * from the end, and after each append a test on the mixed words decides whether to close the
     * current piece. The pieces concatenate back to the reversed prefix, so abc could give cb and
     * a. Null or empty text gives an empty array, and no piece is empty.
     */
    public String[] splitReversedByteSwap(String text) {
        int work = this.seed;
        int swapped = Integer.reverseBytes(work);
        int state = 934157848;
        int acc = swapped ^ 0x37ae1e18;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // length is capped at 64, so for longer texts index 0 reads character 63 and
            // everything after it is ignored; shorter texts start from their last character.
            char ch = text.charAt(length - 1 - index);
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int current = this.seed;
                if ((work ^ current) == 23) {
                    acc = Integer.reverseBytes(current) ^ state;
                } else {
                    state += (acc | next) ^ acc & 0x3c6;
                }
                remaining = next;
            }
            int step = acc + (acc - work + ((acc | work) ^ acc & 0x30d));
            state += step - ch;
            int mixed = step + (Integer.rotateRight(work, state & 0x1f) - (work ^ ch));
            work ^= state * work;
            acc = mixed ^ state + work;
            builder.append(ch);
            // Addition binds before XOR, so a piece closes when the low two bits of
            // (rotateLeft(state, 27) + acc) ^ work are both zero.
            if (((Integer.rotateLeft(state, 27) + acc ^ work) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes characters left after the last close; the length check keeps an empty trailing
        // piece out of the array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Encodes up to the first 64 characters, read back to front, into one output character each,
     * in the range space to underscore. Each input character moves state through a rotation by its
     * low five bits. Four rounds then rewrite work, and acc and work are adjusted before the
     * output character is taken. The words run on across characters, so each output character
     * depends on all those read before it.
     */
    public String encodeReversedBitCount(String text) {
        int work = this.seed;
        int bits = Integer.bitCount(work);
        int state = 934157661;
        int acc = bits ^ 0x37ae1d5d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // & binds before ^, so the first term is (seed | state) ^ (state & 0x79). The rotation
            // amount is the character's low five bits.
            state += ((this.seed | state) ^ state & 0x79) + Integer.rotateLeft(state, ch & 0x1f);
            int rounds = 4;
            do {
                if (work + rounds != 8) {
                    work = this.seed * state - (work ^ Integer.lowestOneBit(acc));
                } else {
                    work += Integer.rotateLeft(state, acc & 0x1f) + (work >>> (state & 0x1f));
                }
            } while (--rounds > 0);
            acc -= ((acc | acc) ^ acc & 0x17c) + (work + acc);
            work -= ch * state;
            // The low six bits give 0 to 63, and adding 32 maps them to codes 32 to 95: 0 becomes
            // a space and 63 an underscore.
            builder.append((char) (((Integer.rotateLeft(state, 19) - acc ^ work) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces one scrambled byte for each of the first 32 bytes, starting from tweak ^ seed. Per
     * byte, acc goes through four rounds, mixed and state advance, and acc takes in mixed shifted
     * by the byte's low five bits. The input byte is used only as that shift count, so 0x01 and
     * 0x21 at the same position give the same output byte.
     */
    public byte[] scrambleBytesByteSwap(byte[] data, int tweak) {
        int mixed = tweak ^ this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int state = 934157940;
        int acc = swapped ^ 0x37ae1e74;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            Integer.lowestOneBit(state);
            for (int round = 0; round < 4; round++) {
                acc -= (Integer.highestOneBit(acc) ^ acc) - (mixed - state);
            }
            mixed += state * mixed;
            int current = this.seed;
            state = state - (mixed - current - (acc + state)) - current;
            acc = acc + acc + (mixed >>> (value & 0x1f));
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int delta;
                if (acc >>> (mixed & 0x1f) < next) {
                    delta = acc - acc;
                } else {
                    acc = mixed ^ next;
                    delta = mixed >> (state & 0x1f);
                }
                acc -= delta;
                remaining = next;
            }
            // The byte cast keeps only the low eight bits of (rotateLeft(state, 2) - acc) ^ mixed.
            result[index] = (byte) (Integer.rotateLeft(state, 2) - acc ^ mixed);
        }
        return result;
    }

    /**
     * Returns a scaled copy of up to the first 32 values with a shorter mix than
     * scaleByReversedSeed. work is adjusted from acc and seed, acc becomes state - acc, and state
     * is rebuilt from the value's low 32 bits and work. The multiplier again ranges from 1 to 128
     * and the divisor is at least 1.
     */
    public double[] scaleByBitCountSeed(double[] values) {
        int work = this.seed;
        int bits = Integer.bitCount(work);
        int state = 934157878;
        int acc = bits ^ 0x37ae1e36;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            // Only the low 32 bits of the pattern are used, so 1.0 and 2.0 feed the same bits into
            // state; their outputs still differ through the values[index] factor.
            int valueBits = (int) Double.doubleToLongBits(values[index]);
            if (work >>> (work & 0x1f) != work) {
                work -= acc - this.seed;
            } else {
                work ^= acc + 1;
            }
            acc = state - acc;
            Integer.reverseBytes(acc);
            int mixed = work ^ valueBits ^ work << (valueBits & 0x1f);
            state = mixed ^ ((mixed | mixed) ^ mixed & 0x263) - (work ^ work);
            // acc is converted to double before Math.abs, so the divisor |acc| + 1 stays positive
            // even for Integer.MIN_VALUE.
            result[index] = values[index] * (((Integer.rotateLeft(state, 22) - acc ^ work) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Tallies the first 64 characters into 15 buckets. Each character advances acc and state, acc
     * is then replaced by work shifted right, and one bucket picked from the mixed words grows by
     * 1 to 4. The array always has 15 entries, all zero for null or empty text.
     */
    public int[] charHistogram(String text) {
        int work = this.seed;
        int swapped = Integer.reverseBytes(work);
        int state = 934157664;
        int acc = swapped ^ 0x37ae1d60;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            acc = work + acc + (acc + state) * 701;
            int current = this.seed;
            state = acc - current ^ work * acc - (acc + acc) * 235;
            Integer.rotateLeft(work, current & 0x1f);
            Integer.lowestOneBit(ch);
            for (int round = 0; round < 4; round++) {
                acc = work >>> (acc & 0x1f);
            }
            // Clearing the sign bit keeps the index in 0 to 14. The increment (acc & 3) + 1 is 1
            // to 4, so three characters add between 3 and 12 in total.
            counts[((Integer.rotateLeft(state, 6) ^ work ^ acc) & 0x7fffffff) % 15] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes one int with the seed. The bit count of seed ^ input starts acc, and two passes update
     * state or step after a signed comparison. state is then blended with the input's highest set
     * bit and folded with the input into the result. input also enters through its highest and
     * lowest set bits, not only through seed ^ input.
     */
    public int mixBitCount(int input) {
        int mixed = this.seed ^ input;
        int bits = Integer.bitCount(mixed);
        int state = 934158633;
        int acc = bits ^ 0x37ae2129;
        int step = acc + (934158633 + acc + (acc + mixed) * 817);
        int remaining = 2;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            if (mixed * step < state) {
                state = this.seed + mixed - mixed * input;
            } else {
                step ^= Integer.rotateLeft(mixed, this.seed & 0x1f);
            }
            remaining = next;
        }
        int blended = state + (Integer.highestOneBit(input) ^ state);
        int rounds = 3;
        int last;
        // Each round recomputes last from blended, seed, mixed and rounds without feeding it back.
        // The value used below is therefore the one from the final round, where rounds is 1.
        do {
            int current = this.seed;
            int temp = blended - current - Integer.rotateRight(blended, current & 0x1f);
            last = temp + (((mixed | rounds) ^ mixed & 0x20e) + (temp ^ rounds));
        } while (--rounds > 0);
        int folded = blended ^ input;
        // Grouped by precedence as (rotateLeft(lowestOneBit(input) ^ folded ^ blended, 21) -
        // folded) ^ (mixed + ((last | mixed) ^ (last & 0x198))).
        return Integer.rotateLeft(Integer.lowestOneBit(input) ^ folded ^ blended, 21) - folded ^ mixed + ((last | mixed) ^ last & 0x198);
    }

    /**
     * Passes the input through HashMixer7.mixValue, then mixes that result with this object's seed
     * using bit reversal, a branch on state, and three rounds that subtract rotations of state
     * from total. input is used only to obtain the prehashed value, which also drives shift counts
     * and the final product.
     */
    public int mixPrehashed(int input) {
        // A new HashMixer7 is created on each call, and only its mixValue result is kept.
        int prehashed = new HashMixer7().mixValue(input);
        int mixed = this.seed ^ prehashed;
        int reversed = 0x37ae1ec8 ^ Integer.reverse(mixed);
        int current = this.seed;
        int acc = (reversed + current) * 209;
        int state = mixed - (mixed - current + (current ^ mixed));
        int offset;
        // XORing reversed with highestOneBit(state) changes it exactly when that bit is nonzero,
        // that is when state is not 0. So the first branch runs for any nonzero state, and the
        // shift-based offset only when state is 0.
        if ((Integer.highestOneBit(state) ^ reversed) != reversed) {
            int temp = state - reversed + (acc >>> (prehashed & 0x1f));
            acc = temp ^ prehashed;
            offset = temp + state;
        } else {
            offset = (state << (prehashed & 0x1f)) - ((reversed | prehashed) ^ reversed & 0x2b6);
        }
        int total = acc + offset;
        int rounds = 3;
        do {
            total -= Integer.rotateLeft(state, state & 0x1f);
            state -= reversed >> (rounds & 0x1f);
        } while (--rounds > 0);
        // Evaluates as (rotateLeft(total, 11) - (reversed - prehashed * state)) ^ state, with
        // state as left by the three rounds.
        return Integer.rotateLeft(total, 11) - (reversed - prehashed * state) ^ state;
    }

    /**
     * Encodes up to the first 64 characters, back to front, into codes 32 to 95. An equality
     * between a masked mix of state and the character and work decides whether acc and state are
     * updated or work is pulled down by shifts of acc. Then temp, work and state are rebuilt
     * before the output character is taken.
     */
    public String encodeReversedConditional(String text) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 934157776;
        int acc = reversed ^ 0x37ae1dd0;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // & binds before ^, so the test is ((state | ch) ^ (state & 0x55)) == work.
            if (((state | ch) ^ state & 0x55) == work) {
                acc ^= state - work - (ch + acc);
                state -= work + state + (state ^ work);
            } else {
                work -= (acc >> (this.seed & 0x1f)) + Integer.rotateRight(acc, ch & 0x1f);
            }
            int temp = state + (acc >>> (state & 0x1f));
            work = (work ^ temp) - (acc >>> (this.seed & 0x1f));
            state = temp + (acc - work);
            builder.append((char) (((Integer.rotateLeft(state, 11) + acc ^ work) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes two ints with the seed. Three rounds subtract masked * first from acc and fold a
     * masked state, then acc, state and seed are combined. first also drives the rounds and the
     * final shift, so unlike second it is not seen only through the XOR.
     */
    public int mixPairLooped(int first, int second) {
        int base = second ^ first ^ seed;
        int swapped = Integer.reverseBytes(base);
        int state = 934158107;
        int acc = swapped ^ 0x37ae1f1b;
        int masked = base - ((acc | acc) ^ acc & 0x2a8);
        // masked and first do not change inside the loop, so acc loses 3 * masked * first in
        // total, with int wraparound. round reaches state only through (state | round).
        for (int round = 0; round < 3; round++) {
            acc -= masked * first;
            state ^= (state | round) ^ state & 0x2d9;
        }
        int mixed = acc + (state * acc + state * seed);
        int combined = (masked + mixed) * 877 - ((mixed | first) ^ mixed & 0x1b7);
        // Grouped as rotateLeft(combined, 25) ^ ((mixed >> (first & 0x1f)) + (first + combined) *
        // 593) ^ mixed.
        return Integer.rotateLeft(combined, 25) ^ (mixed >> (first & 0x1f)) + (first + combined) * 593 ^ mixed;
    }

    /**
     * Hashes up to 16 by 16 cells into one long, rows in order and each row's kept cells right to
     * left, skipping null rows. Per cell, step comes from one of two formulas, chosen by whether a
     * masked mix of seed and work equals the cell. mixed follows, two rounds grow state by its own
     * rotation, and the cell times state is folded into work and acc.
     */
    public long hashMatrixConditional(int[][] matrix) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 934158469;
        int acc = reversed ^ 0x37ae2085;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = matrix[row][columns - 1 - column];
                    int step;
                    // & binds before ^, so the test is ((seed | work) ^ (work & 0x2cf)) == value.
                    if (((this.seed | work) ^ work & 0x2cf) == value) {
                        acc -= work + work;
                        step = work + (Integer.rotateRight(work, value & 0x1f) ^ ((acc | work) ^ acc & 0x26a));
                    } else {
                        step = work ^ ((state | state) ^ state & 0x36d ^ (acc + state) * 715);
                    }
                    int mixed = step ^ ((state | step) ^ state & 0x39e) - acc * acc;
                    for (int round = 0; round < 2; round++) {
                        state += Integer.rotateLeft(state, acc & 0x1f) + (state + mixed);
                    }
                    int product = value * state;
                    work = mixed - (state - value ^ ((mixed | state) ^ mixed & 0x3e5)) + product;
                    acc -= product + (acc ^ acc);
                }
            }
        }
        // The high word is (rotateLeft(state, 30) - acc) ^ work; the low word is state as an
        // unsigned 32-bit value.
        return (long) (Integer.rotateLeft(state, 30) - acc ^ work) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts up to 32 texts after tagging them. Each entry is trimmed, with null treated as empty,
     * and given a hex tag from 0 to 1f derived from its untrimmed hashCode and the running state.
     * The map, in first-seen order, holds how many entries produced each tagged string, so equal
     * texts count together only when they also draw the same tag.
     */
    public Map<String, Integer> countTrimmedWithTag(String[] texts) {
        int work = this.seed;
        int state = Integer.reverseBytes(work) ^ 0x37ae203d;
        int count = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String text = texts[index];
            int hash;
            // A null entry hashes as 0 and later contributes an empty string before its tag.
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            Integer.rotateRight(state, hash & 0x1f);
            for (int round = 0; round < 4; round++) {
                work = 934158397 - this.seed;
            }
            int sum = state + (Integer.reverseBytes(work) ^ 0x37ae203d);
            int current = this.seed;
            int mixed = sum + (work - hash + (sum ^ current));
            int shifted = work - ((work << 29) + (work + work));
            // Selector 0 shifts shifted left by the seed's low five bits and subtracts, 1
            // subtracts a bit-count mix from mixed, and 2 or 3 replace mixed with a rotation of
            // shifted.
            int selector = (mixed ^ 0x37ae203d) & 3;
            int occurrences = 1;
            if (selector != 0) {
                if (selector != 1) {
                    mixed = Integer.rotateRight(shifted, current & 0x1f);
                } else {
                    mixed -= Integer.bitCount(hash) ^ mixed;
                }
            } else {
                shifted -= shifted << (current & 0x1f);
            }
            state = mixed + ((shifted >> (mixed & 0x1f)) - (hash ^ mixed));
            work = shifted - (state ^ shifted);
            String raw = texts[index];
            // The tag is 0 to 31 printed without padding, so text a with tag 5 gives a5 and with
            // tag 1a gives a1a.
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(934158397, 19) - state ^ work) & 0x1f);
            // A tagged string seen before has its count raised by one. Putting an existing key
            // again keeps its first position in the LinkedHashMap.
            Integer existing = counts.get(tagged);
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            counts.put(tagged, occurrences);
        }
        return counts;
    }

    /**
     * Renames keys with a four-round loop over acc and work per entry and a four-way selector
     * drawn from acc rotated by the key's hash. state, acc and work persist across entries, so
     * each tag depends on every key before it. A null map gives an empty map, a null prefix acts
     * as empty, and keys and values go through String.valueOf.
     */
    public Map<String, String> renameKeysLooped(Map<String, String> map, String prefix) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 934158390;
        int acc = reversed ^ 0x37ae2036;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            state -= (acc | work) ^ acc & 0x34 ^ work * state;
            for (int round = 0; round < 4; round++) {
                int combined = acc | work;
                work += (acc & 0x3d6 ^ combined) + (combined ^ acc & 0x11b);
                acc ^= Integer.rotateRight(state, acc & 0x1f);
            }
            // & binds after + and -, so the whole acc - (...) is masked and the rotation amount is
            // 0 to 31.
            acc = Integer.rotateLeft(work, acc - (work - state ^ (Integer.lowestOneBit(state) ^ work)) & 0x1f);
            // Selector 0 subtracts seed ^ acc from work, 1 adds work - hash to work, 2 adds a
            // seed-and-hash mix to state, and 3 XORs state with its rotation by acc's low five
            // bits.
            int selector = Integer.rotateRight(acc, hash & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        state ^= selector != 3 ? this.seed * acc : Integer.rotateLeft(state, acc & 0x1f);
                    } else {
                        state += work - this.seed + ((hash | state) ^ state & 0x1d2);
                    }
                } else {
                    work += work - hash;
                }
            } else {
                work -= this.seed ^ acc;
            }
            // The tag is (rotateLeft(state, 16) - acc) ^ work in unpadded lowercase hex. A later
            // entry with an identical renamed key overwrites the earlier one.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 16) - acc ^ work), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes one int with the seed. The bit reversal of seed ^ input and shifted and rotated copies
     * of base build acc, and state starts as seed ^ acc. Two passes then either replace base by
     * its bit reversal or XOR a rotation of state into acc.
     */
    public int mixReversed(int input) {
        int mixed = this.seed ^ input;
        int reversed = Integer.reverse(mixed) ^ 0x37ae20f8;
        int base = mixed - (mixed - input);
        int current = this.seed;
        int acc = 934158584 + ((0x37ae20f8 ^ current) - (base >> (reversed & 0x1f))) + (reversed + base ^ Integer.rotateRight(base, current & 0x1f));
        Integer.highestOneBit(input);
        int state = this.seed ^ acc;
        int remaining = 2;
        // Two passes run, with next at 1 and then 0, and the third test returns base ^
        // (rotateLeft(acc, 30) + state), because + binds before ^.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return base ^ Integer.rotateLeft(acc, 30) + state;
            }
            if (state >>> (next & 0x1f) >= base) {
                // base ^ (reverse(base) ^ base) leaves reverse(base), so this branch replaces base
                // by its bit reversal; base 1 becomes Integer.MIN_VALUE.
                base ^= Integer.reverse(base) ^ base;
            } else {
                acc ^= Integer.rotateRight(state, state & 0x1f) + (state - state);
            }
            remaining = next;
        }
    }

    /**
     * Transforms up to 32 ints through a mix driven by the running work, state and acc. It then
     * insertion-sorts the transformed values, ascending by default or descending when asked. The
     * output holds mixed values in sorted order and no longer shows which input produced which
     * entry. Null gives an empty array.
     */
    public int[] sortedTransform(int[] values, boolean descending) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 934158608;
        int acc = reversed ^ 0x37ae2110;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int position;
        while (true) {
            // position is reset to 1 on every pass, including the one that exits. The sort
            // therefore starts at index 1, with element 0 counting as already sorted; for count 0
            // or 1 the sort loop does not run.
            position = 1;
            if (index >= count) {
                break;
            }
            int value = values[index];
            int shift = work & 0x1f;
            int temp = state - (state >>> shift);
            int mixed;
            // The product wraps before the signed comparison, so the branch depends on the wrapped
            // value of (acc + temp) * 819.
            if ((acc + temp) * 819 > 10) {
                acc ^= work >>> (temp & 0x1f);
                mixed = temp - (Integer.rotateLeft(temp, value & 0x1f) ^ (Integer.bitCount(acc) ^ work));
            } else {
                mixed = temp ^ (acc ^ value);
            }
            int selector = mixed * mixed & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        work ^= Integer.rotateLeft(work, shift);
                    } else {
                        mixed -= Integer.rotateRight(work, this.seed & 0x1f);
                    }
                } else {
                    mixed ^= Integer.bitCount(acc);
                }
            } else {
                mixed += acc ^ acc;
            }
            state = Integer.rotateLeft(mixed, value & 0x1f);
            work -= this.seed * state;
            // Each entry is (rotateLeft(state, 24) + acc) ^ work, stored before sorting.
            result[index] = Integer.rotateLeft(state, 24) + acc ^ work;
            index++;
        }
        // Insertion sort, descending when requested
        for (; position < count; position++) {
            // Trace for ascending [3, 1, 2]: position 1 lifts 1 and shifts 3 right, giving [1, 3,
            // 2]. Position 2 lifts 2, shifts 3 right and drops 2 into slot 1, giving [1, 2, 3].
            int pending = result[position];
            int slot;
            // Strict comparisons stop at equal elements, so equal values keep their relative
            // order. slot++ after the loop moves from the first element that stays to the gap just
            // after it.
            for (slot = position - 1; slot >= 0 && (descending ? result[slot] < pending : result[slot] > pending); slot--) {
                result[slot + 1] = result[slot];
            }
            slot++;
            result[slot] = pending;
        }
        return result;
    }

    /**
     * Splits the first 64 characters, front to back, into pieces. After each character is
     * appended, state, acc and work are advanced from it, and the piece closes when bits 1 and 2
     * of the mixed word are both zero. The pieces concatenate back to the prefix; null or empty
     * text gives an empty array.
     */
    public String[] splitForwardSwitched(String text) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 934157752;
        int acc = reversed ^ 0x37ae1db8;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int selector = state + state & 3;
            if (selector != 0) {
                if (selector != 1) {
                    acc += state + ch ^ work << (work & 0x1f);
                } else {
                    state ^= Integer.rotateLeft(work, work & 0x1f);
                }
            } else {
                state += Integer.rotateRight(state, work & 0x1f) ^ (acc ^ work);
            }
            int step;
            // state shifted right by the seed's low five bits is compared with the character code,
            // so this branch depends on both.
            if (state >> (this.seed & 0x1f) <= ch) {
                acc = (acc + state) * 247 + Integer.rotateRight(work, ch & 0x1f);
                step = work & 0x2c6 ^ (work | work) ^ Integer.rotateLeft(state, acc & 0x1f);
            } else {
                step = work + acc;
            }
            int diff = acc - step;
            int shift = ch & 0x1f;
            Integer.rotateRight(state, shift);
            work = Integer.rotateRight(state, shift) + ((state | ch) ^ state & 0x1a8);
            acc = diff - (Integer.highestOneBit(this.seed) ^ work);
            builder.append(ch);
            // Mask 6 tests bits 1 and 2 of (rotateLeft(state, 30) - acc) ^ work; bit 0 plays no
            // part in the split.
            if (((Integer.rotateLeft(state, 30) - acc ^ work) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the reversed first 64 characters into pieces, closing one when bit 2 of
     * (rotateLeft(state, 22) + acc) ^ work is zero after an append. Each character drives three
     * rounds over temp and state, then sets work and acc. A four-way selector then picks a final
     * update of state or work. The pieces concatenate to the reversed prefix.
     */
    public String[] splitReversedSwitched(String text) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 934158389;
        int acc = reversed ^ 0x37ae2035;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int temp = work + (((acc | acc) ^ acc & 0x11a) + work * work);
            // A round adjusts state instead of temp only when state >>> rounds equals rounds. For
            // example, state 24 with rounds 3 gives 24 >>> 3 = 3.
            int rounds = 3;
            do {
                if (state >>> (rounds & 0x1f) != rounds) {
                    temp -= this.seed + acc;
                } else {
                    state += temp << (temp & 0x1f);
                }
            } while (--rounds > 0);
            int shift = ch & 0x1f;
            work = temp >>> shift;
            acc = Integer.rotateRight(acc, acc & 0x1f) ^ work * ch;
            // * binds before &, so the selector is 3 & ((seed + work) * 411). 0 and 1 subtract a
            // rotation or reversal mix from state, 2 folds state into work, and 3 rebuilds state
            // from acc.
            int selector = 3 & (this.seed + work) * 411;
            int step;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        state = state ^ acc ^ acc * state;
                    } else {
                        work ^= state + state - Integer.rotateRight(work, state & 0x1f);
                    }
                } else {
                    step = Integer.reverse(work) ^ work;
                    state -= step;
                }
            } else {
                step = Integer.rotateRight(work, shift);
                state -= step;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(state, 22) + acc ^ work) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Renames keys while carrying work, state and acc across entries. Each entry keeps only work's
     * lowest set bit, mixes the key hash into state and work, and ends with a four-way selector on
     * acc * state. A null map gives an empty map and a null prefix acts as empty.
     */
    public Map<String, String> renameKeysSwitched(Map<String, String> map, String prefix) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 934158071;
        int acc = reversed ^ 0x37ae1ef7;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int step = acc + (Integer.lowestOneBit(state) ^ acc);
            // Subtracting work-without-its-lowest-bit leaves only that lowest bit: work 12 (binary
            // 1100) becomes 12 - 8 = 4, and 0 stays 0.
            work -= Integer.lowestOneBit(work) ^ work;
            state += work * hash - (step + step) * 453;
            if ((step ^ step) == 1) {
                int temp = state - ((state << (step & 0x1f)) - (work - hash));
                state = temp + (step + temp);
            } else {
                work -= Integer.rotateRight(work, step & 0x1f) + Integer.rotateLeft(work, hash & 0x1f);
            }
            acc = step - (work ^ step);
            // Selector 0 subtracts a seed-and-state product from work, 1 folds shifted work into
            // state, 2 reduces acc, and 3 XORs a seed-and-state mix into work.
            int selector = acc * state & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        work ^= this.seed * acc + (state + state) * 715;
                    } else {
                        acc -= (work + work) * 811;
                    }
                } else {
                    state ^= work >> (work & 0x1f);
                }
            } else {
                work -= (this.seed + state) * 735;
            }
            // The tag is (rotateLeft(state, 20) - acc) ^ work in unpadded lowercase hex.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 20) - acc ^ work), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters, front to back, into pieces. Per character, two rounds update
     * acc and temp, then work and state are rebuilt, and the piece closes when bit 2 of
     * rotateLeft(state, 20) ^ work ^ acc is zero. The pieces concatenate to the prefix; null or
     * empty text gives an empty array.
     */
    public String[] splitForwardLooped(String text) {
        int work = this.seed;
        int bits = Integer.bitCount(work);
        int state = 934157704;
        int acc = bits ^ 0x37ae1d88;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int temp = work + work * acc;
            int rounds = 2;
            int current;
            // The do-while guarantees current is assigned before folded reads it, as Java's
            // definite-assignment rules require; a plain while loop would not compile here without
            // an initial value.
            do {
                acc -= state + state;
                int product = temp * acc;
                current = this.seed;
                temp += product - temp * current;
            } while (--rounds > 0);
            int folded = state ^ (state ^ current);
            work = temp + ((folded >>> (folded & 0x1f)) - ((acc | folded) ^ acc & 0x2c6));
            state = folded ^ (Integer.bitCount(current) ^ acc) + (work + acc) * 321;
            builder.append(ch);
            if (((Integer.rotateLeft(state, 20) ^ work ^ acc) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with the seed. A scaled sum with a constant gives step, step is folded with
     * input and mixed, and acc loses mixed squared three times. acc is then rotated by folded's
     * low five bits and combined with folded and mixed.
     */
    public int mixSquares(int input) {
        int mixed = seed ^ input;
        Integer.reverseBytes(mixed);
        int step = (934158251 + mixed) * 995 - (Integer.highestOneBit(934158251) ^ mixed);
        int folded = step ^ step - step - (input + mixed);
        int acc = mixed + folded;
        Integer.lowestOneBit(folded);
        Integer.rotateRight(mixed, seed & 0x1f);
        // The same square is subtracted three times, so acc ends as mixed + folded - 3 * mixed *
        // mixed under wraparound. For mixed 2 and folded 5 that is 7 - 12 = -5.
        for (int round = 0; round < 3; round++) {
            acc -= mixed * mixed;
        }
        int rotated = Integer.rotateLeft(acc, folded & 0x1f);
        // Grouped as (rotateLeft(folded, 12) + rotated) ^ mixed.
        return Integer.rotateLeft(folded, 12) + rotated ^ mixed;
    }

    /**
     * Hashes up to the first 32 longs into one long, visiting them from the last kept element back
     * to the first. Each value is folded to 32 bits and mixed with work. Three passes adjust state
     * or folded, then acc and work absorb the fold.
     */
    public long hashLongsReversedOrder(long[] values) {
        int work = this.seed;
        int swapped = Integer.reverseBytes(work);
        int state = 934157971;
        int acc = swapped ^ 0x37ae1e93;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // With 40 values, count is 32, so indices 31 down to 0 are read and 32 to 39 are
            // ignored.
            long value = values[count - 1 - index];
            // value ^ value >>> 32 XORs the high half into the low half, and the cast keeps those
            // 32 bits, so 0x0000000100000001L folds to 0. + binds before ^, so work is XORed with
            // the fold plus work.
            int folded = work ^ (int) (value ^ value >>> 32) + work + (state ^ state);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // acc - acc is 0, so the first branch runs only while state is 0.
                if (acc - acc == state) {
                    int product = state * folded;
                    folded -= product ^ product;
                } else {
                    state -= (this.seed ^ state) + ((state | acc) ^ state & 0x13d);
                }
                remaining = next;
            }
            acc ^= this.seed ^ folded;
            work = folded + (state - folded);
        }
        // The high word is rotateLeft(state, 12) ^ work ^ acc; the low word is state as an
        // unsigned value.
        return (long) (Integer.rotateLeft(state, 12) ^ work ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scrambles each of the first 32 bytes, starting from tweak ^ seed. Two passes per byte grow
     * acc and pull mixed down, then state is rebuilt from mixed and seed. A threshold on acc picks
     * a further update of mixed or state. The byte enters only as the shift count value & 0x1f.
     */
    public byte[] scrambleBytesReversed(byte[] data, int tweak) {
        int mixed = tweak ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int state = 934157691;
        int acc = reversed ^ 0x37ae1d7b;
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
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc += (acc >> (state & 0x1f)) + (acc >>> (value & 0x1f));
                mixed -= (acc | next) ^ acc & 0x114 ^ (mixed + acc) * 377;
                remaining = next;
            }
            Integer.highestOneBit(value);
            Integer.rotateLeft(state, this.seed & 0x1f);
            int current = this.seed;
            state = (mixed + current) * 885 + mixed * current - (mixed - mixed);
            int shift = state & 0x1f;
            // The shift is unsigned, so a negative acc counts as large: acc -1 with shift 0 passes
            // the test.
            if (acc >>> shift >= 16) {
                mixed += current * mixed;
            } else {
                state += (acc ^ 1) - (acc >> shift);
            }
            // The byte cast keeps the low eight bits of (rotateLeft(state, 28) - acc) ^ mixed.
            result[index] = (byte) (Integer.rotateLeft(state, 28) - acc ^ mixed);
        }
        return result;
    }

    /**
     * Mixes one int with the seed. One conditional pass updates state or acc, and a two-slot pair
     * is built from acc, step and state. A loop over the pair pulls masked entries out of step.
     * The result combines right, input, left and step.
     */
    public int mixWithPair(int input) {
        int mixed = seed ^ input;
        int reversed = Integer.reverse(mixed);
        int state = 934158445;
        int acc = reversed ^ 0x37ae206d;
        int step = mixed + Integer.rotateRight(mixed, seed & 0x1f);
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            // A single pass runs, and state * step wraps before the signed comparison with acc.
            if (state * step > acc) {
                state ^= (acc + input) * 337;
            } else {
                acc ^= ((acc | state) ^ acc & 0x31d) + (acc ^ step);
            }
            remaining = next;
        }
        int[] pair = new int[2];
        int left = acc + ((step | acc) ^ step & 0x127);
        int right = state + Integer.rotateRight(state, state & 0x1f);
        pair[0] = left * step;
        pair[1] = right - left;
        for (int slot = 0; slot < 2; slot++) {
            step -= (right ^ right) + ((pair[slot] | left) ^ left & 0x4f);
        }
        return Integer.rotateLeft(right + ((right ^ right) + (input + right)), 18) + (left + right) * 525 ^ step;
    }

    /**
     * Mixes a pair with the seed from the bit count of their XOR and from the byte-swapped and
     * bit-reversed first argument. Four rounds either rebuild state from sum's byte swap or fold
     * seed, sum and reversed into it. first also appears outside the XOR, so the two arguments
     * play different roles.
     */
    public int mixPairBitCount(int first, int second) {
        int base = second ^ first ^ seed;
        int bits = Integer.bitCount(base) ^ 0x37ae1e9b;
        int swapped = base ^ (Integer.reverseBytes(first) ^ base);
        int sum = swapped + (swapped + swapped + (Integer.bitCount(bits) ^ 0x37ae1e9b));
        int state = 934157979 - (((bits | 0x37ae1e9b) ^ bits & 0x3bb) + (bits ^ sum));
        int reversed = bits - (Integer.reverse(first) ^ bits);
        int rounds = 4;
        // sum and reversed do not change inside the loop, so all four rounds take the same branch;
        // only state evolves.
        do {
            if ((Integer.highestOneBit(sum) ^ reversed) <= 19) {
                state = (state ^ state) + (state ^ Integer.reverseBytes(sum));
            } else {
                state -= (seed | sum) ^ sum & 0x280 ^ (reversed ^ state);
            }
        } while (--rounds > 0);
        // Grouped as rotateLeft(state, 12) ^ (sum + state * state) ^ reversed.
        return Integer.rotateLeft(state, 12) ^ sum + state * state ^ reversed;
    }

    /**
     * Produces running totals over up to 32 elements. Each element, together with the carried
     * work, state and acc, yields a packed 64-bit value that is subtracted from a long starting at
     * 0. result[i] holds the total after i + 1 elements.
     */
    public long[] runningDifference(int[] values) {
        int work = this.seed;
        int bits = Integer.bitCount(work);
        int state = 934158072;
        int acc = bits ^ 0x37ae1ef8;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        // For packed values 5 and 7 the output is [-5, -12]; long subtraction wraps on overflow.
        long running = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int product = work * state;
            int diff = acc - product;
            work = product + diff;
            state = (Integer.reverseBytes(this.seed) ^ acc) + (product - value ^ diff);
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((state ^ next) != next) {
                    work += Integer.rotateLeft(acc, value & 0x1f);
                } else {
                    acc -= work * acc ^ acc - state;
                }
                remaining = next;
            }
            // The whole packed value is subtracted: the high word is rotateLeft(state, 5) ^ work ^
            // acc and the low word is state unsigned.
            running -= (long) (Integer.rotateLeft(state, 5) ^ work ^ acc) << 32 ^ state & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    /**
     * Hashes up to 32 longs, front to back, into one long. Each value is folded to 32 bits, and
     * acc absorbs a rotation of state. mixed and work take in the fold, four rounds grow state and
     * work together, and four more pull work down or fold acc into state.
     */
    public long hashLongsForward(long[] values) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 934158289;
        int acc = reversed ^ 0x37ae1fd1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // XORs the high and low halves, then truncates. 0x100000002L and 0x200000001L both
            // fold to 3.
            int folded = (int) (value ^ value >>> 32);
            acc += Integer.rotateRight(state, this.seed & 0x1f);
            int mixed = state + folded ^ this.seed + acc;
            work = mixed + ((acc + mixed) * 327 - state * folded);
            int rounds = 4;
            do {
                int current = this.seed;
                state += work + current - (acc ^ work);
                work ^= current + state ^ (Integer.lowestOneBit(work) ^ acc);
            } while (--rounds > 0);
            for (int round = 0; round < 4; round++) {
                // In round 0 the product is 0, so the work branch runs whenever state is
                // non-negative; later rounds compare the wrapped product.
                if (state * round <= state) {
                    work -= (work >> (folded & 0x1f)) + (acc + work);
                } else {
                    state ^= acc + state;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 31) ^ work ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Produces prefix sums of up to 32 packed 64-bit values. Each value comes from the element and
     * the carried work, state and acc. result[i] is the sum of the first i + 1 values, wrapping on
     * overflow, so values 5 and 7 give [5, 12].
     */
    public long[] runningSum(int[] values) {
        int work = this.seed;
        int swapped = Integer.reverseBytes(work);
        int state = 934158306;
        int acc = swapped ^ 0x37ae1fe2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = (work & 0x231 ^ (work | work)) + (Integer.lowestOneBit(this.seed) ^ acc);
            for (int round = 0; round < 4; round++) {
                // In round 0, step * round is 0, so the step branch runs unless state is 0; later
                // rounds compare the wrapped product.
                if (step * round != state) {
                    step = (Integer.reverse(step) ^ state) - (step ^ Integer.bitCount(step));
                } else {
                    state -= Integer.rotateLeft(step, this.seed & 0x1f) + (state >>> (round & 0x1f));
                }
            }
            state += (acc + state) * 583;
            int current = this.seed;
            int mixed = step ^ (acc ^ current) - (acc + value) * 215;
            work = mixed ^ ((state | mixed) ^ state & 0x2bd);
            acc = Integer.bitCount(current) ^ work;
            // Adds the packed value: the high word is (rotateLeft(state, 13) + acc) ^ work and the
            // low word is state unsigned.
            running += (long) (Integer.rotateLeft(state, 13) + acc ^ work) << 32 ^ state & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    /**
     * Renames keys with a state that runs across entries. Three passes may subtract state ^ hash
     * from state, then state is rebuilt from the hash XORed with the seed. The hex tag comes from
     * state, that hash mix and work. work stays equal to the seed, so state alone carries history
     * from key to key.
     */
    public Map<String, String> renameKeysShifted(Map<String, String> map, String prefix) {
        int work = this.seed;
        Integer.reverse(work);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // state is set after the null checks and shared by every entry, so changing the source
        // order changes the tags of later keys.
        int state = 934158515;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The comparison is signed after the shift: state 1 with shift 31 gives
                // Integer.MIN_VALUE, below 1, so nothing is subtracted on that pass.
                if (state << (this.seed & 0x1f) >= state) {
                    state -= state ^ hash;
                }
                remaining = next;
            }
            int current = this.seed;
            int mixed = hash ^ work;
            int sum = state + mixed;
            state = sum - (current ^ sum ^ ((mixed | sum) ^ mixed & 0x294));
            // The tag is (rotateLeft(state, 25) - mixed) ^ work in unpadded lowercase hex.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 25) - mixed ^ work), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Renames keys with state and work carried across entries. Two rounds add a rotation of state
     * to work, work then absorbs the key hash, and state becomes work rotated by the hash's low
     * five bits.
     */
    public Map<String, String> renameKeysBitCount(Map<String, String> map, String prefix) {
        int work = this.seed;
        int state = Integer.bitCount(work) ^ 0x37ae200c;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            for (int round = 0; round < 2; round++) {
                // An unsigned shift by 12 equals the original only for 0, so the constant fold
                // into state runs only when state is 0.
                if (state >>> 12 != state) {
                    work += Integer.rotateRight(state, this.seed & 0x1f);
                } else {
                    state ^= (Integer.bitCount(934158348) ^ 0x37ae200c) - (934158348 + round);
                }
            }
            int sum = work + ((state | 0x37ae200c) ^ 0xc);
            work = sum - ((sum + hash) * 921 ^ Integer.rotateRight(sum, 12));
            state = Integer.rotateLeft(work, hash & 0x1f);
            // The tag is (rotateLeft(934158348, 20) + state) ^ work in unpadded hex; the rotated
            // constant is the same for every entry.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(934158348, 20) + state ^ work),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps up to 32 ints to new ints at the same positions. Three passes grow acc by its own
     * rotation or fold the seed into work. Then diff, state, work and acc are updated, with the
     * element entering only acc. All four words carry over, so each output depends on earlier
     * elements.
     */
    public int[] transformByReverse(int[] values) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 934158164;
        int acc = reversed ^ 0x37ae1f54;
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
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int current = this.seed;
                // Adding a non-negative seed fails this test only on wraparound: acc
                // Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE. A negative seed fails unless
                // the sum wraps upward.
                if (acc + current >= acc) {
                    acc += Integer.rotateRight(acc, state & 0x1f);
                } else {
                    work += (current | work) ^ work & 0x1f4;
                }
                remaining = next;
            }
            int diff = acc - (state - this.seed);
            state += state + work;
            work -= diff;
            acc = diff + (value ^ state ^ Integer.rotateRight(diff, work & 0x1f));
            // Grouped as (rotateLeft(state, 17) - acc) ^ work.
            result[index] = Integer.rotateLeft(state, 17) - acc ^ work;
        }
        return result;
    }

    /**
     * Returns the index of the last of up to 32 elements whose derived value equals target, or -1
     * when none matches or the input is null or empty. The derivation starts from seed ^ target,
     * and the element enters only as the shift count value & 0x1f. Four passes then rebuild state,
     * so each test also depends on the elements before it.
     */
    public int findLastMatchReversed(int[] values, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverse(mixed);
        int state = 934158033;
        int acc = reversed ^ 0x37ae1ed1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mixed + ((acc | mixed) ^ acc & 0x100);
            for (int round = 0; round < 2; round++) {
                step = (step | state) ^ state & 0x3cb;
            }
            state -= acc;
            mixed = (step << (value & 0x1f)) + (state + acc);
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The reversal branch runs only when state rotated by mixed's low five bits equals
                // acc exactly; otherwise state is multiplied forward by 221.
                if (Integer.rotateLeft(state, mixed & 0x1f) == acc) {
                    state = Integer.reverse(acc) ^ acc;
                } else {
                    state = (state + mixed) * 221 ^ (Integer.bitCount(seed) ^ mixed);
                }
                remaining = next;
            }
            // The candidate is (rotateLeft(state, 11) - acc) ^ mixed; a later match overwrites
            // found.
            if ((Integer.rotateLeft(state, 11) - acc ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes up to the first 64 characters, front to back, into one int, starting from tweak ^
     * seed. Each character updates a product of state and mixed and a rotated value. One of two
     * branches then changes mixed, and acc and state are rebuilt. Texts equal in their first 64
     * characters hash alike, and null hashes like empty text.
     */
    public int hashString(String text, int tweak) {
        int mixed = tweak ^ seed;
        int reversed = Integer.reverse(mixed);
        int state = 934158195;
        int acc = reversed ^ 0x37ae1f73;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int product = state ^ state * mixed;
            int rotated = Integer.rotateLeft(product, seed & 0x1f) - (mixed ^ ch);
            // product - rotated wraps before the signed comparison; the first branch shifts
            // product by the character's low five bits into mixed.
            if (product - rotated >= rotated) {
                mixed ^= product >> (ch & 0x1f);
                rotated = (rotated | mixed) ^ mixed & 0x343 ^ (Integer.highestOneBit(seed) ^ mixed);
            } else {
                mixed -= (Integer.lowestOneBit(rotated) ^ mixed) + ((mixed | product) ^ mixed & 0x1f5);
            }
            // Grouped as (product + product) ^ (rotated << (product & 0x1f)) ^ rotated.
            acc = product + product ^ rotated << (product & 0x1f) ^ rotated;
            state = (product + mixed) * 25 + (acc - acc);
        }
        // Grouped as (rotateLeft(state, 10) + acc) ^ mixed; for empty text only the starting
        // values are combined.
        return Integer.rotateLeft(state, 10) + acc ^ mixed;
    }

    /**
     * Encodes up to the first 64 characters, back to front, into codes 32 to 95. Each character
     * mixes into temp, acc and state through masked ORs and a bit count. work is then XORed with
     * either acc * work or a rotation of acc, so every output character depends on those before
     * it.
     */
    public String encodeReversedByteSwap(String text) {
        int work = this.seed;
        int swapped = Integer.reverseBytes(work);
        int state = 934158124;
        int acc = swapped ^ 0x37ae1f2c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int temp = state - (Integer.bitCount(state) ^ acc);
            acc ^= (temp | ch) ^ temp & 0x186;
            state = temp ^ ((ch | acc) ^ acc & 0x328);
            int delta;
            // The rotation branch runs only when acc shifted left by work's low five bits is
            // exactly 10, for instance acc 5 with shift 1.
            if (acc << (work & 0x1f) != 10) {
                acc ^= Integer.highestOneBit(this.seed) ^ work;
                delta = acc * work;
            } else {
                delta = Integer.rotateRight(acc, this.seed & 0x1f);
            }
            work ^= delta;
            builder.append((char) (((Integer.rotateLeft(state, 29) + acc ^ work) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scrambles each of the first 32 bytes, starting from tweak ^ seed. step and diff are built
     * from state, mixed, acc and seed, and a two-bit selector adjusts step or mixed. The byte
     * enters only as the rotation count value & 0x1f. state, mixed and acc are then rebuilt.
     */
    public byte[] scrambleBytesBitCount(byte[] data, int tweak) {
        int mixed = tweak ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int state = 934157640;
        int acc = bits ^ 0x37ae1d48;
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
            int current = this.seed;
            int step = state + ((mixed | acc) ^ mixed & 0x2c1 ^ ((state | current) ^ state & 0x19c));
            int diff = acc - (step ^ mixed);
            // Subtraction binds before &, so the selector is (step - diff) & 3. 0 rotates step by
            // the seed, 1 adjusts mixed, and 2 or 3 take the remaining branch.
            int selector = step - diff & 3;
            if (selector != 0) {
                if (selector != 1) {
                    step -= diff ^ diff;
                } else {
                    mixed += (step ^ step) - (Integer.highestOneBit(current) ^ diff);
                }
            } else {
                step = Integer.rotateLeft(step, current & 0x1f);
            }
            int rotated = Integer.rotateRight(step, value & 0x1f);
            int shift = step & 0x1f;
            mixed -= rotated ^ step >>> shift;
            state = step ^ (mixed >>> (mixed & 0x1f) ^ diff >> shift);
            acc = Integer.rotateLeft(diff, this.seed & 0x1f);
            // The byte cast keeps the low eight bits of (rotateLeft(state, 29) + acc) ^ mixed.
            result[index] = (byte) (Integer.rotateLeft(state, 29) + acc ^ mixed);
        }
        return result;
    }

    /**
     * Builds a list of packed 64-bit values, one per position, starting from seed ^ length. The
     * position counts down to 0 and is mixed into step, mixed, acc and state. Entries appear in
     * generation order, so the first uses position limit - 1.
     */
    public List<Long> generateSequence(int length) {
        int mixed = seed ^ length;
        int bits = Integer.bitCount(mixed);
        int state = 934158411;
        int acc = bits ^ 0x37ae204b;
        List<Long> sequence = new ArrayList<>();
        // A negative length gives an empty list and 100 gives 64 entries. The unclamped length
        // still seeds mixed, so 100 starts from a different mix than 64.
        int limit = Math.min(64, Math.max(0, length));
        for (int index = 0; index < limit; index++) {
            int position = limit - 1 - index;
            int step = state ^ (acc ^ state) + acc * mixed;
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((step ^ acc) < acc) {
                    mixed += step >> (seed & 0x1f);
                } else {
                    mixed -= seed ^ step ^ step + mixed;
                }
                remaining = next;
            }
            int combined = position | mixed;
            int folded = step ^ (mixed & 0x3df ^ combined);
            acc = (mixed >>> (acc & 0x1f)) - (combined ^ mixed & 0x1bc);
            state = folded - (Integer.rotateLeft(folded, seed & 0x1f) + (Integer.reverse(folded) ^ mixed));
            // Packs (rotateLeft(state, 2) ^ mixed ^ acc) above state unsigned and boxes it as a
            // Long.
            sequence.add(Long.valueOf((long) (Integer.rotateLeft(state, 2) ^ mixed ^ acc) << 32 ^ state & 0xffffffffL));
        }
        return sequence;
    }

    /**
     * Sorts up to 32 ints into buckets 0 to 14, storing each as value ^ acc. state is XORed with
     * its square, three rounds reset or adjust work, and acc absorbs the element before the bucket
     * is chosen.
     */
    public Map<Integer, List<Integer>> groupIntoFifteen(int[] values) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 934157774;
        int acc = reversed ^ 0x37ae1dce;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // A LinkedHashMap keeps buckets in first-use order, unlike the TreeMap in groupIntoThree,
        // so bucket 7 may come before bucket 2.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // * binds first, so state is XORed with its own square: 3 becomes 3 ^ 9 = 10.
            state ^= state * state;
            int rounds = 3;
            do {
                if ((state ^ acc) > rounds) {
                    int diff = work - work;
                    work = diff + diff;
                } else {
                    work ^= Integer.lowestOneBit(state) ^ acc ^ Integer.rotateRight(acc, work & 0x1f);
                }
            } while (--rounds > 0);
            int step = acc + (state * state - (acc >> (work & 0x1f)));
            acc = step - ((this.seed + step) * 771 + (work ^ value));
            // The sign bit is cleared before % 15, so the bucket is 0 to 14; a masked value of 31
            // goes to bucket 1.
            int bucket = ((Integer.rotateLeft(state, 31) ^ work ^ acc) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return groups;
    }

    /**
     * Mixes one int with the seed. The bit count of seed ^ input starts acc, its rotation gives
     * rotated, and diff and product follow. A selector then rebuilds state or rotates product into
     * diff. Two passes update sum or diff before the result is returned.
     */
    public int mixSwitched(int input) {
        int mixed = seed ^ input;
        int bits = Integer.bitCount(mixed);
        int state = 934158064;
        int acc = bits ^ 0x37ae1ef0;
        int rotated = acc ^ Integer.rotateRight(acc, seed & 0x1f);
        int diff = mixed - (rotated - input + (Integer.lowestOneBit(seed) ^ 0x37ae1ef0));
        int product = rotated ^ diff * rotated;
        // + binds before &, and 934158064 is divisible by 4, so the selector equals input & 3. 1
        // sets state from product and diff, 2 and 3 from input and a rotated product, and 0 folds
        // product into diff.
        int selector = 934158064 + input & 3;
        if (selector != 0) {
            state = selector != 1 ? 934158064 + (diff + input - Integer.rotateLeft(product, product & 0x1f))
                    : 0x37ae1ef0 ^ (product + diff ^ (Integer.bitCount(seed) ^ product));
        } else {
            diff ^= Integer.rotateRight(product, seed & 0x1f);
        }
        int sum = product + input;
        int remaining = 2;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                // Grouped as (rotateLeft(state, 24) + sum) ^ diff, returned on the third test
                // after two passes.
                return Integer.rotateLeft(state, 24) + sum ^ diff;
            }
            // highestOneBit(diff) ^ diff clears diff's top set bit. That stays at most diff for
            // non-negative diff, so the sum branch runs exactly when diff is non-negative.
            if ((Integer.highestOneBit(diff) ^ diff) <= diff) {
                sum -= Integer.rotateLeft(sum, diff & 0x1f);
            } else {
                diff = Integer.rotateRight(diff, sum & 0x1f) + ((diff | next) ^ diff & 0xd4);
            }
            remaining = next;
        }
    }

    /**
     * Hashes up to 16 by 16 cells, rows in order and each row's kept cells right to left, skipping
     * null rows. Each cell enters state through Integer.bitCount, and three taps from acc, work
     * and state add shifted state to acc. work and acc are then rebuilt from themselves and the
     * seed.
     */
    public long hashMatrixBitCount(int[][] matrix) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 934157684;
        int acc = reversed ^ 0x37ae1d74;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int[] taps = new int[3];
                    // Only the cell's bit count is read, so 3 (binary 11) and 5 (binary 101) at
                    // the same position contribute identically.
                    state = state - state * work - (Integer.bitCount(matrix[row][columns - 1 - column]) ^ acc);
                    taps[0] = Integer.lowestOneBit(acc) ^ work;
                    taps[1] = work >>> (state & 0x1f);
                    taps[2] = this.seed * state;
                    for (int slot = 0; slot < 3; slot++) {
                        acc += state >>> (taps[slot] & 0x1f);
                    }
                    work -= acc * work;
                    int current = this.seed;
                    int scaled = (work + current) * 537;
                    acc = scaled - (current + scaled) * 925;
                }
            }
        }
        // The high word is (rotateLeft(state, 27) + acc) ^ work; the low word is state unsigned.
        return (long) (Integer.rotateLeft(state, 27) + acc ^ work) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes a pair with the seed. acc is built from a masked constant times first. Two rounds
     * either fold acc and first into base or subtract twice acc from state. The result combines
     * state, acc, seed and base, and first appears outside the XOR, so the arguments play
     * different roles.
     */
    public int mixPairBranched(int first, int second) {
        int base = second ^ first ^ this.seed;
        Integer.bitCount(base);
        int current = this.seed;
        int state = 934157998;
        int acc = 0x37ae1e06 ^ ((0x37ae1eae | current) ^ 0x37ae1e2a) * first - ((current | base) ^ base & 0x110);
        int rounds = 2;
        do {
            if ((state + base) * 779 <= state) {
                base ^= (acc | first) ^ acc & 0x39a;
            } else {
                state -= acc + acc;
            }
        } while (--rounds > 0);
        int mixed = acc + (this.seed * acc + (base - acc));
        // Grouped as (rotateLeft(state, 18) + mixed) ^ base.
        return Integer.rotateLeft(state, 18) + mixed ^ base;
    }

    /**
     * Encodes up to the first 64 characters, back to front, into codes 32 to 95. A selector
     * chooses how step is drawn from acc, and step and work give sum. The character then picks
     * blended, from which state and acc are rebuilt with the byte-swapped seed. work keeps the
     * seed value throughout the call.
     */
    public String encodeReversedSwitched(String text) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 934158144;
        int acc = reversed ^ 0x37ae1f40;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int current = this.seed;
            // work and current both equal the seed here, so the selector stays the same for every
            // character of one call.
            int selector = ((work | current) ^ work & 0x21) & 3;
            int step;
            if (selector != 0) {
                if (selector != 1) {
                    step = acc - current;
                } else {
                    step = acc - Integer.rotateLeft(acc, state & 0x1f);
                }
            } else {
                step = acc ^ acc >>> (ch & 0x1f);
            }
            int sum = work + step - (step >> (step & 0x1f));
            int blended;
            // When work ^ sum differs from the character code, blended is step ^ ch; otherwise it
            // is sum minus a multiple of step.
            if ((work ^ sum) != ch) {
                blended = step ^ ch;
                Integer.bitCount(blended);
            } else {
                blended = sum - (step - step + (step + step) * 973);
            }
            state = work - work ^ blended;
            int swapped = Integer.reverseBytes(this.seed) ^ state;
            acc = swapped ^ (swapped + swapped) * 257 - (Integer.bitCount(swapped) ^ swapped);
            // (rotateLeft(state, 21) - acc) ^ work is cut to six bits and offset by 32, giving
            // codes 32 to 95.
            builder.append((char) (((Integer.rotateLeft(state, 21) - acc ^ work) & 0x3f) + 32));
        }
        return builder.toString();
    }
}
