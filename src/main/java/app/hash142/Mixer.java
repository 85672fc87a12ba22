/*
 * Provides many independent mixing routines that turn ints, longs, doubles, strings, byte arrays,
 * int matrices and string maps into scrambled results of a related shape: single hashes, packed
 * longs, same-length arrays, sorted arrays, weighted histograms, text split into pieces, re-keyed
 * maps and tag counts. Each method seeds a few local int variables from fixed constants, the seed
 * field and its arguments. It then walks its input element by element, carrying those variables
 * from one element to the next, so later outputs depend on earlier rounds. The public seed field
 * is the only state the methods share: they read it and none assigns it, so changing seed between
 * calls changes later results. Two methods take their first mixing step from the separate
 * MixHasher2 and HashMixer7 classes.
 */
package app.hash142;

import app.hash39.MixHasher2;
import app.hash35.HashMixer7;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing helpers. Arrays are read up to 32 elements, strings up to 64 characters.
 */
public final class Mixer {
    /**
     * Read by the methods below as part of their starting values and rounds; because it is public
     * and not final, callers can change it between calls, and outputs for the same arguments
     * change with it.
     */
    public int seed = 719754;
    /**
     * Assigned once in the constructor and fixed afterwards.
     */
    public final long salt;

    public Mixer() {
        salt = 806573142L;
    }

    /**
     * Returns min(64, max(0, n)) longs, so n = 100 gives 64 entries and n = 0 or -5 gives an empty
     * list. mix starts as seed ^ n and, like state and carry, is rewritten every iteration, so
     * entry i depends on all earlier rounds and not just on i.
     */
    public List<Long> generateLongs(int n) {
        int mix = seed ^ n;
        int bitCount = Integer.bitCount(mix);
        int state = 806574086;
        int carry = bitCount ^ 0x30135806;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            state += (mix | mix) ^ mix & 0xe6 ^ (carry ^ state);
            int step = carry - (carry * carry + (mix - i));
            int scaled = (seed + step) * 725;
            int shift = i & 0x1f;
            int value = mix ^ (scaled ^ Integer.rotateLeft(state, shift));
            // Keeping only the low two bits makes sel 0..3 and selects one of four updates: state
            // rebuilt from step (0), step grown by value (1), value shifted against itself (2) or
            // state XORed with the bit count of i (3).
            int sel = ((value | i) ^ value & 0x188) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state ^= sel != 3 ? (state + value) * 963 - (state << (value & 0x1f)) : Integer.bitCount(i);
                    } else {
                        value ^= (value >> (step & 0x1f)) + (step >> shift);
                    }
                } else {
                    step += value - i;
                }
            } else {
                state = (state & 0x8b ^ (state | step)) - Integer.rotateLeft(step, step & 0x1f);
            }
            // carry for the next iteration is this iteration's step plus the difference between a
            // seed-derived high word and an index-mixed low word.
            int high = Integer.highestOneBit(seed) ^ state;
            int low = state ^ i;
            carry = step + (high - low);
            int next = value ^ (state + i) * 379 + (carry - state);
            // The signed comparison picks how mix is reseeded: when carry - i exceeds next, state
            // is disturbed as well and seed enters mix again; otherwise mix becomes next minus a
            // rotation of itself. Both sides wrap, so very large carry values can flip the choice.
            if (carry - i > next) {
                state ^= carry - next + low;
                mix = next + (Integer.rotateRight(carry, shift) ^ seed + state);
            } else {
                mix = next - Integer.rotateRight(next, carry & 0x1f);
            }
            // Packs two 32-bit words into a long: shift binds tighter than & and & tighter than ^,
            // so this is (high << 32) ^ (state & 0xffffffffL). The mask zero-extends state, so a
            // negative state does not fill the high half with ones; high 1 and state -1 give
            // 0x00000001FFFFFFFF.
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 10) - carry ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns a new array of min(data.length, 32) bytes, empty for null, and only reads data. Each
     * position folds mix with its byte-reversed self, advances state from seed and its own
     * previous value, then applies two rotate-and-add steps to mix whose rotation amounts come
     * from mix and from a rotation of state.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int state = Integer.reverse(mix) ^ 0x30135661;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = data[i];
            // Fresh per byte: shifts[0] is taken from mix before shifts[1] is taken from the new
            // state, and both are read by the inner loop while mix keeps changing.
            int[] shifts = new int[2];
            mix ^= Integer.reverseBytes(mix) ^ 0x30135661;
            int step = state + ((seed + 806573665) * 535 - (state + state) * 647);
            state = step + (mix + step);
            shifts[0] = Integer.highestOneBit(806573665) ^ mix;
            shifts[1] = Integer.rotateRight(state, mix & 0x1f);
            // Each pass rotates mix by the low five bits of one shift and adds seed * state, so
            // the second rotation acts on an already rotated mix.
            for (int j = 0; j < 2; j++) {
                int product = seed * state;
                mix = Integer.rotateLeft(mix, shifts[j] & 0x1f) + product;
            }
            // The narrowing cast keeps only the low eight bits: 0x1234ABCD becomes (byte) 0xCD,
            // which is -51.
            out[i] = (byte) (Integer.rotateLeft(806573665, 10) + state ^ mix);
        }
        return out;
    }

    /**
     * Runs the input through MixHasher2.mixInt first, then mixes that hashed value with seed:
     * carry comes from the bit count of seed ^ hashed, two rounds feed acc and mix into each
     * other, and left and right halves built from them are combined with seed into the returned
     * int.
     */
    public int hashInt(int input) {
        int[] parts = new int[4];
        int hashed = new MixHasher2().mixInt(input);
        int mix = seed ^ hashed;
        int carry = Integer.bitCount(mix) ^ 0x301356a4;
        int seedCopy = seed;
        parts[0] = 806573732 * seedCopy;
        parts[1] = carry - seedCopy;
        // shift (0..31) comes from the hashed value and is reused when left rotates mix, which
        // ties the final result back to the hashed bits.
        int shift = hashed & 0x1f;
        parts[2] = mix >>> shift;
        parts[3] = carry - seedCopy;
        int round = 0;
        for (int i = 0; i < 4; i++) {
            int part = parts[i];
        }
        int acc = (hashed | carry) ^ carry & 0x2b ^ Integer.rotateLeft(carry, mix & 0x1f);
        // round was set to 0 above, so this runs exactly twice; each round shifts acc by carry's
        // low five bits and then folds the new acc back into mix.
        for (; round < 2; round++) {
            acc = (acc >> (carry & 0x1f)) - (acc ^ mix);
            mix -= (Integer.reverseBytes(mix) ^ acc) - acc * acc;
        }
        int left = carry + Integer.rotateLeft(mix, shift);
        int right = acc + (mix >> (mix & 0x1f));
        int current = seed;
        // Subtraction binds tighter than ^, so this is left + ((left - right) ^ (left - current)).
        int combined = left + (left - right ^ left - current);
        int result = combined + ((right >> (right & 0x1f)) - Integer.rotateRight(combined, current & 0x1f));
        return Integer.rotateLeft(right, 23) - result ^ mix;
    }

    /**
     * Returns ten counters filled from the first 64 characters of key, read left to right; a null
     * or empty key leaves all ten at zero. Per character, carry and state change through one of
     * four arms and a fixed two-pass loop, then one counter is raised.
     */
    public int[] countBuckets(String key) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 806573796;
        int carry = bitCount ^ 0x301356e4;
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < min; i++) {
            char charAt = key.charAt(i);
            int scaled = carry - carry * charAt;
            int value = scaled - scaled + ((acc & 0x2b9 ^ (acc | acc)) + charAt);
            carry = scaled - Integer.rotateRight(state, seed & 0x1f);
            // sel is 0..3 from the low bits of a rotated carry; the arms adjust carry (0), set
            // carry to zero (1), adjust value (2) or multiply state by value (3).
            int sel = Integer.rotateLeft(carry, state & 0x1f) & 3;
            int rounds = 2;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state *= value;
                    } else {
                        value ^= ((state | state) ^ state & 0x3c1) - (value - charAt);
                    }
                } else {
                    carry = carry - carry - (carry ^ carry);
                }
            } else {
                carry -= seed ^ value ^ Integer.rotateRight(state, carry & 0x1f);
            }
            // rounds starts at 2 and drops by one per pass, so the body runs twice, rebuilding
            // value from carry, seed, state and the character each time.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = seed;
                value = carry * current - (state + charAt) - (carry - current);
                rounds = remaining;
            }
            acc = value - (carry + carry) * 763;
            // Clearing the sign bit with 0x7fffffff keeps the remainder in 0..9: a mixed value of
            // -7 becomes 2147483641 and lands in bucket 1. Each character adds (carry & 3) + 1,
            // from 1 to 4, so the counts sum to between the number of characters read and four
            // times that number.
            buckets[((Integer.rotateLeft(state, 30) - carry ^ acc) & 0x7fffffff) % 10] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one character per input character over the first 64, walking from index min - 1
     * back to 0, so the output is in reversed input order; null or empty input gives an empty
     * string.
     */
    public String scrambleText(String key) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 806573707;
        int carry = bitCount ^ 0x3013568b;
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = key.charAt(min - 1 - i);
            acc += seed + acc - (Integer.reverse(carry) ^ state);
            int value = state + (seed + acc) * 675;
            int rounds = 3;
            // The do-while body runs three times (rounds 3, 2, 1); each pass either rebuilds acc
            // from value and the character or adds value's square to value, depending on a signed
            // comparison with carry.
            do {
                if ((acc + acc) * 165 < carry) {
                    acc = value + charAt - (acc - charAt);
                } else {
                    value += value * value;
                }
            } while (--rounds > 0);
            state = Integer.rotateRight(value, carry & 0x1f);
            // The mask keeps six bits (0..63) and +32 maps them into the printable range from
            // space (32) to underscore (95); low bits 33 give 65, the letter A.
            builder.append((char) (((Integer.rotateLeft(state, 9) - carry ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes each of the first 32 values through a running chain and then sorts the mixed numbers,
     * not the inputs, with insertion sort; descending false gives ascending order and null input
     * gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 806573793;
        int carry = reverseBytes ^ 0x301356e1;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            // The input enters here, and acc, carry and state all carry forward, so the mixed
            // value at position i depends on every earlier input as well.
            acc ^= state - values[i] ^ acc * carry;
            carry += acc + carry ^ state >> (state & 0x1f);
            int step = state - Integer.rotateRight(carry, seed & 0x1f);
            // Two subtractions of the same step, equal to carry -= 2 * step with int wraparound.
            for (int j = 0; j < 2; j++) {
                carry -= step;
            }
            state = step + (step << (acc & 0x1f) ^ acc - step);
            result[i] = Integer.rotateLeft(state, 30) + carry ^ acc;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < length; i++) {
            int current = result[i];
            int j;
            // The strict comparison stops at equal values, so equal entries keep their relative
            // order; descending just flips > to <. Ascending trace on [3, 1, 2]: i = 1 shifts 3
            // right and stores 1 at 0, giving [1, 3, 2]; i = 2 shifts 3, stops at 1 and gives [1,
            // 2, 3]. With at most 32 elements the quadratic cost stays small.
            for (j = i - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            // The loop exits with j one slot before the insertion point, or -1 when current is the
            // new extreme, so j is stepped forward before the store.
            j++;
            result[j] = current;
        }
        return result;
    }

    /**
     * Returns a new array for the first 32 inputs, each multiplied by a weight from 1 to 128 and
     * divided by |carry| + 1; weight and carry come from a chain that reads the low 32 bits of
     * each input's bit pattern and carries acc, state and carry between elements.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 806573670;
        int carry = reverseBytes ^ 0x30135666;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] result = new double[length];
        for (int index = 0; index < length; index++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern; for 1.0
            // (0x3FF0000000000000) those bits are all zero, so sign and exponent bits never reach
            // the chain.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rounds = 3;
            // Runs three passes; remaining is 2, 1 and 0 in them and multiplies carry in the test,
            // so on the last pass the test is 0 != acc.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (carry * remaining != acc) {
                    carry = (state + acc) * 683 + (acc - bits);
                } else {
                    int offset = state + remaining;
                    state += offset - offset * 533;
                }
                rounds = remaining;
            }
            int mixed = state * acc ^ (Integer.lowestOneBit(seed) ^ carry);
            // The low two bits choose one of four arms; whichever runs, state is then rebuilt from
            // mixed, so arms that only change acc or carry still shape this element's weight.
            int sel = ((bits | mixed) ^ mixed & 0x171) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mixed += mixed * carry;
                        } else {
                            mixed ^= carry + carry - Integer.rotateLeft(acc, mixed & 0x1f);
                        }
                    } else {
                        mixed = (mixed + carry) * 605 - (mixed + seed) * 901;
                    }
                } else {
                    carry -= Integer.rotateRight(acc, carry & 0x1f);
                }
            } else {
                acc += (carry | acc) ^ carry & 0x321 ^ mixed << (acc & 0x1f);
            }
            state = mixed + ((mixed << (seed & 0x1f)) + (mixed >>> (acc & 0x1f)));
            acc = acc & 0x1f1 ^ (acc | carry);
            // The weight factor is 1..128 and the divisor is at least 1.0, so there is no division
            // by zero; 0.0 stays a signed zero, NaN stays NaN and infinities keep their sign.
            // Example: value 2.0, masked bits 3 and carry -1 give 2.0 * 4.0 / 2.0 = 4.0.
            result[index] = values[index] * (((Integer.rotateLeft(state, 1) ^ acc ^ carry) & 0x7f) + 1.0)
                    / (Math.abs((double) carry) + 1.0);
        }
        return result;
    }

    /**
     * Hashes the first 64 characters from last to first, keyed by key ^ seed. The outer loop has
     * no condition and exits through the return at its top once i reaches min, so null or empty
     * text returns a value built only from the starting state, mix and carry.
     */
    public int hashStringReversed(String text, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 806573629;
        int carry = bitCount ^ 0x3013563d;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int i = 0;
        while (true) {
            int rounds = 4;
            if (i >= min) {
                return Integer.rotateLeft(state, 4) ^ mix ^ carry;
            }
            char charAt = text.charAt(min - 1 - i);
            // Taken once per character before carry changes, so all four inner rounds use the same
            // rotation of the carry that entered this character.
            int rotateRight = Integer.rotateRight(carry, seed & 0x1f);
            carry += Integer.rotateRight(mix, charAt & 0x1f);
            // rounds is reset to 4 at the top of each outer pass, so this loop runs four times per
            // character.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                carry ^= rotateRight >>> (rotateRight & 0x1f);
                mix -= rotateRight ^ mix ^ carry - carry;
                rounds = remaining;
            }
            state = (Integer.lowestOneBit(charAt) ^ mix) - (carry ^ charAt);
            mix ^= carry + charAt + (mix - charAt);
            Integer.rotateRight(mix, carry & 0x1f);
            // Three rounds, each subtracting from state a term built from seed, mix and state XOR
            // carry.
            for (int j = 0; j < 3; j++) {
                state -= (seed ^ mix) + (state ^ carry);
            }
            i++;
        }
    }

    /**
     * Derives the result from first and a fixed starting state: three rounds use first's low five
     * bits as a rotation distance, then state minus first is XORed with state rotated left by six.
     */
    public int mixWithSeed(int first, int second) {
        Integer.reverseBytes(second ^ first ^ seed);
        int state = 806573227;
        for (int i = 0; i < 3; i++) {
            int shift = first & 0x1f;
            // Integer.rotateLeft(0, shift) is 0 for any shift, so each round XORs state with the
            // negation of its own right rotation.
            state ^= Integer.rotateLeft(0, shift) - Integer.rotateRight(state, shift);
            Integer.bitCount(seed);
        }
        return state - first ^ Integer.rotateLeft(state, 6);
    }

    /**
     * Splits the first 64 characters, read from last to first, into consecutive pieces: each
     * character is appended to the current piece, and the piece is closed when a mixed value has
     * bits 0 and 2 both clear. Joining the pieces gives the reversed prefix, so "abc" yields
     * pieces that join to "cba"; null or empty text gives an empty list.
     */
    public List<String> splitReversed(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 806573447;
        int carry = reverseBytes ^ 0x30135587;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = text.charAt(min - 1 - i);
            carry = (carry - Integer.rotateRight(carry, carry & 0x1f) ^ acc) - ((state | state) ^ state & 0x132);
            // The usual path shifts carry left by acc's low five bits; only when the wrapped
            // product seed * state equals carry is the character folded into acc instead.
            if (seed * state != carry) {
                carry = (carry ^ (carry ^ acc) - (carry + acc)) << (acc & 0x1f);
            } else {
                acc -= acc - charAt ^ Integer.rotateRight(state, charAt & 0x1f);
            }
            int mixed = acc ^ ((carry | carry) ^ carry & 0x2cf) + Integer.rotateLeft(carry, carry & 0x1f);
            state += Integer.rotateRight(state, seed & 0x1f) ^ carry - carry;
            acc = mixed + (seed ^ state);
            builder.append(charAt);
            // Masking with 5 tests bits 0 and 2 together; the test runs after the character is
            // appended, so that character ends the piece.
            if (((Integer.rotateLeft(state, 9) - carry ^ acc) & 5) == 0) {
                list.add(builder.toString());
                // A new builder starts the next piece; the finished text is already stored in the
                // list.
                builder = new StringBuilder();
            }
        }
        // Flushes the unfinished last piece; since a piece is only closed right after a character
        // is added and this check skips an empty builder, no piece in the list is ever empty.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Same splitting scheme as splitReversed with its own chain and an & 7 test, so a piece closes
     * only when the three low bits of the mixed value are all zero; the pieces come back as an
     * array in the order they were closed.
     */
    public String[] splitReversedArray(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 806574009;
        int carry = bitCount ^ 0x301357b9;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = text.charAt(min - 1 - i);
            int value = carry + (acc * charAt ^ (Integer.reverse(seed) ^ carry));
            int rounds = 3;
            // Subtraction binds tighter than &, so sel is (state - charAt) & 3, in 0..3.
            int sel = state - charAt & 3;
            if (sel != 0) {
                int delta;
                // sel 1 and 3 both subtract a delta from value, built from state and the
                // character's bit count or from seed and a shifted state; sel 2 changes state
                // instead.
                if (sel != 1) {
                    if (sel == 2) {
                        state ^= ((acc | acc) ^ acc & 0x5a) - (acc ^ state);
                    } else {
                        delta = value - seed - (state >>> (value & 0x1f));
                        value -= delta;
                    }
                } else {
                    delta = state + state ^ (Integer.bitCount(charAt) ^ value);
                    value -= delta;
                }
            } else {
                acc ^= Integer.reverseBytes(charAt);
            }
            int sum = value + acc;
            int product = sum << (acc & 0x1f) ^ (state + sum) * 555;
            // Three passes (rounds 3, 2, 1): each either masks state or folds sum into product,
            // depending on how a masked sum compares with rounds.
            do {
                if (((sum | sum) ^ sum & 0x25e) < rounds) {
                    state = state & 0x353 ^ (state | state);
                } else {
                    product += product >> (seed & 0x1f) ^ (sum ^ product);
                }
            } while (--rounds > 0);
            carry = sum + (Integer.rotateRight(sum, seed & 0x1f) + (state + charAt));
            acc = product ^ state - seed - (Integer.bitCount(charAt) ^ carry);
            builder.append(charAt);
            if (((Integer.rotateLeft(state, 1) - carry ^ acc) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Passing an array of the right size lets toArray fill it directly.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns min(data.length, 32) new bytes, empty for null, reading data only. Per byte, state
     * and carry absorb mix, one of three arms runs, carry is rebuilt from mix, seed and state, and
     * the input byte enters mix, so later output bytes depend on earlier input bytes.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 806573504;
        int carry = reverseBytes ^ 0x301355c0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = data[i];
            state ^= mix + mix;
            carry -= (Integer.reverseBytes(mix) ^ state) - (mix + state) * 863;
            // Addition binds tighter than &, so sel is (seed + mix) & 3; 2 and 3 share the same
            // arm.
            int sel = seed + mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state ^= carry ^ mix ^ ((mix | carry) ^ mix & 0xcd);
                } else {
                    carry -= (state + value) * 473 + (state + carry) * 83;
                }
            } else {
                mix ^= state * state - ((mix | state) ^ mix & 0x263);
            }
            for (int j = 0; j < 3; j++) {
                carry = (mix >>> (seed & 0x1f)) + state * mix;
            }
            int mixed = state - seed ^ carry * carry ^ state + carry;
            mix = mixed + (((value | carry) ^ carry & 0x195) + (mixed + state) * 797);
            // The cast keeps the low eight bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(state, 9) ^ mix ^ carry);
        }
        return out;
    }

    /**
     * Returns one mixed int for each of the first 32 values, in input order and unsorted; acc,
     * state and carry carry over, so each output depends on all earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 806573892;
        int carry = bitCount ^ 0x30135744;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int base;
            // A signed comparison of the input against a value from seed and carry, so the sign
            // and size of the input pick the formula for base.
            if (((seed | carry) ^ carry & 0x194) >= value) {
                int sum = carry + ((state ^ acc) - (acc >>> (state & 0x1f)));
                base = sum - ((state + sum) * 369 ^ acc + sum);
            } else {
                base = (acc >>> (carry & 0x1f)) - (carry - acc);
            }
            int adjusted = base - (state ^ state);
            state ^= Integer.highestOneBit(state) ^ acc;
            // The input reaches the chain only through the comparison above and this rotation
            // distance, its low five bits.
            carry = Integer.rotateRight(adjusted, value & 0x1f) ^ acc * adjusted;
            acc ^= (state | state) ^ state & 0x14a ^ (state + carry) * 537;
            result[index] = Integer.rotateLeft(state, 15) + carry ^ acc;
        }
        return result;
    }

    /**
     * Combines first, second and seed into one int; the while loop's counter starts at 1, so its
     * body runs once before the final arithmetic.
     */
    public int combineInts(int first, int second) {
        int mix = second ^ first ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 806573600;
        int carry = reverse ^ 0x30135620;
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int step = state - (mix + state ^ mix >> (carry & 0x1f));
            state = step + ((Integer.highestOneBit(step) ^ carry) - seed * carry);
            rounds = remaining;
        }
        int product = seed * mix;
        // first's low five bits pick the rotation of carry, and product brings seed * mix in.
        int rotated = Integer.rotateLeft(carry, first & 0x1f) ^ product;
        int base = mix + (state ^ state);
        int diff = rotated - ((rotated ^ base) + (Integer.highestOneBit(first) ^ base));
        int result = base + (((seed | state) ^ state & 0xbe) - diff * base);
        // + and - bind tighter than ^, so this is rot(state) ^ result ^ (diff - (result + diff)).
        return Integer.rotateLeft(state, 9) ^ result ^ diff - (result + diff);
    }

    /**
     * Hashes the first 64 characters from last to first under key ^ seed; null or empty text
     * returns a value from the starting constants alone.
     */
    public int hashStringKeyed(String text, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 806573682;
        int carry = bitCount ^ 0x30135672;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int i = 0; i < min; i++) {
            char charAt = text.charAt(min - 1 - i);
            // state shifted by mix's low five bits feeds both mix and carry, so each character's
            // round starts from state as the previous character left it.
            int shifted = state << (mix & 0x1f);
            mix ^= Integer.bitCount(state) ^ shifted;
            carry = shifted + (shifted ^ state ^ shifted - state);
            for (int j = 0; j < 3; j++) {
                // For j = 0 the test is 0 > 0, false, so the first pass always rotates mix into
                // carry; later passes compare the wrapped product carry * j with j and only then
                // fold seed, mix and the character into state.
                if (carry * j > j) {
                    state -= seed * mix + ((carry | charAt) ^ carry & 0x3b1);
                } else {
                    carry ^= Integer.rotateLeft(mix, mix & 0x1f);
                }
            }
        }
        return Integer.rotateLeft(state, 21) ^ mix ^ carry;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order, renaming each key to prefix + key
     * + a lowercase hex tag and keeping the value as text; the input map is only read. A null map
     * gives an empty map, a null prefix counts as empty, and a null key or value becomes the text
     * "null". If two renamed keys coincide, the later value replaces the earlier one at the
     * earlier position.
     */
    public Map<String, String> tagEntries(Map<String, String> map, String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 806573596;
        int carry = bitCount ^ 0x3013561c;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The key's hashCode joins acc below, and acc and state carry over between entries, so
            // a tag depends on the entry's position as well as its name.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // Two passes: while the wrapped sum seed + state is at least j, acc is multiplied by
            // state; otherwise acc takes carry and the high bit of j.
            for (int j = 0; j < 2; j++) {
                if (seed + state >= j) {
                    acc *= state;
                } else {
                    acc += Integer.highestOneBit(j) ^ acc ^ carry + carry;
                }
            }
            state = state - (Integer.highestOneBit(seed) ^ acc) - ((acc + acc) * 273 - (acc ^ acc));
            acc += (hashCode + carry) * 781 - ((acc | carry) ^ acc & 0x3ad);
            // Integer.toHexString reads the tag as unsigned and drops leading zeros, so the suffix
            // is 1 to 8 lowercase hex digits: -1 gives "ffffffff", 26 gives "1a".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 11) + carry ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Eight counters filled from the first 64 characters read left to right; null or empty text
     * gives all zeros. Each character adds 1 to 4 to one counter, so the counts total between the
     * number of characters read and four times that.
     */
    public int[] histogram(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 806573513;
        int carry = bitCount ^ 0x301355c9;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < min; i++) {
            char charAt = text.charAt(i);
            int rounds = 3;
            // Three passes; the test acc + state > state holds only when adding acc raises state
            // after wraparound, so it depends on acc's sign and on overflow.
            do {
                if (acc + state > state) {
                    acc += acc << (acc & 0x1f) ^ state - charAt;
                } else {
                    state = acc + carry;
                }
            } while (--rounds > 0);
            int base = carry * carry - (state >>> (carry & 0x1f));
            int square = base * base - (base ^ charAt);
            acc = square ^ base - square + (square - seed);
            // Compares bit-reversed base XOR carry against carry: one path multiplies a rotated
            // difference into carry, the other rebuilds carry from its lowest set bit, acc and
            // seed's reversed bytes.
            if ((Integer.reverse(base) ^ carry) >= carry) {
                int diff = carry - Integer.rotateLeft(base, base & 0x1f);
                carry = diff + (diff + acc) * 685;
            } else {
                int flipped = Integer.reverseBytes(seed) ^ carry;
                carry = Integer.lowestOneBit(carry) ^ acc ^ flipped;
            }
            state = base + ((Integer.highestOneBit(charAt) ^ acc) - base * carry);
            // The sign mask and % 8 give an index 0..7.
            buckets[((Integer.rotateLeft(state, 23) ^ acc ^ carry) & 0x7fffffff) % 8] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes first, second and seed; first also contributes through its reversed bytes and, in the
     * four rounds, through its low five bits as a shift amount.
     */
    public int mixPair(int first, int second) {
        int mix = second ^ first ^ seed;
        int carry = 0x3013581f ^ Integer.reverseBytes(mix);
        int base = mix ^ ((carry + mix) * 425 ^ (Integer.reverseBytes(first) ^ carry));
        int diff = base - carry;
        int rounds = 4;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // diff - diff is zero, so each round takes step as carry minus carry arithmetically
            // shifted right by first's low five bits.
            int step = carry + (diff - diff - (carry >> (first & 0x1f)));
            // Precedence reads this as step ^ (step + base - (step ^ step)), and step ^ step is
            // zero, so carry becomes step ^ (step + base).
            carry = step ^ step + base - (step ^ step);
            rounds = remaining;
        }
        int result = base - ((seed ^ carry) + (Integer.bitCount(carry) ^ carry));
        return Integer.rotateLeft(diff, 21) - carry ^ result;
    }

    /**
     * Returns min(data.length, 32) new bytes, empty for null, reading data only. Before each byte,
     * sel picks one update of carry (0), carry with the input byte (1), mix (2) or state (3); then
     * the input byte is multiplied into carry, so later bytes depend on earlier input.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 806573466;
        int carry = reverseBytes ^ 0x3013559a;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            // Addition binds tighter than &, so sel is (state + carry) & 3.
            int sel = state + carry & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int delta;
                    if (sel != 2) {
                        if (sel == 3) {
                            state ^= (Integer.lowestOneBit(seed) ^ state) - seed * state;
                        } else {
                            delta = state * state;
                            mix += delta;
                        }
                    } else {
                        delta = carry - carry - (Integer.reverseBytes(carry) ^ mix);
                        mix += delta;
                    }
                } else {
                    carry -= (Integer.reverseBytes(seed) ^ state) + (state ^ value);
                }
            } else {
                carry += mix + mix - (carry - mix);
            }
            int mixed = mix ^ (carry + state ^ (mix ^ state));
            // value is widened from byte with sign extension, so input 0xFF multiplies as -1, not
            // 255.
            carry ^= value * carry ^ Integer.rotateLeft(state, carry & 0x1f);
            mix = mixed ^ seed + mixed;
            out[index] = (byte) (Integer.rotateLeft(state, 27) ^ mix ^ carry);
        }
        return out;
    }

    /**
     * Mixes one int with seed: carry comes from the byte-reversed key ^ seed, mix is rebuilt from
     * carry, and one of four arms picked from carry's reversed bytes adjusts mix or state before
     * the final fold.
     */
    public int shuffleInt(int key) {
        int mix = seed ^ key;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 806573834;
        int carry = reverseBytes ^ 0x3013570a;
        for (int i = 0; i < 2; i++) {
            mix = (carry + carry) * 177;
        }
        int sel = (Integer.reverseBytes(carry) ^ 0x3013570a) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    mix ^= sel != 3 ? 806573834 * carry - seed * carry : (key | carry) ^ carry & 0xed;
                } else {
                    mix -= (seed | mix) ^ mix & 0x30;
                }
            } else {
                state = 0x3013570a ^ ((0x3013570a | carry) ^ 0x20a) - (carry - seed);
            }
        } else {
            mix += carry - carry;
        }
        int result = mix + Integer.rotateLeft(mix, seed & 0x1f);
        // + and - bind tighter than ^, so this is (rot(state) + carry) ^ ((result - (...)) +
        // state).
        return Integer.rotateLeft(state, 24) + carry ^ result - ((carry + result) * 763 + result * carry) + state;
    }

    /**
     * Returns the greatest common divisor of two positive numbers derived from first and second,
     * XORed with mixing state. acc comes from two rounds seeded by first, second and seed; its low
     * byte is added to |first| + 1 and 106 is added to |second|, so both operands are at least 1
     * and the loop ends.
     */
    public long mixedGcd(int first, int second) {
        int mix = first ^ second ^ seed;
        int carry = Integer.reverse(mix) ^ 0x30135769;
        int base = carry + ((Integer.bitCount(mix) ^ mix) + (carry ^ carry)) + 806573929;
        int acc = mix + (806573929 << (first & 0x1f));
        int rounds = 2;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Two passes (remaining 1, then 0); acc normally absorbs base, and only when acc minus
            // remaining equals the fixed constant is that constant subtracted instead.
            if (acc - remaining != 806573929) {
                acc += base ^ 0x30135769;
            } else {
                acc -= 806573929;
            }
            rounds = remaining;
        }
        // Widening to long before Math.abs means Integer.MIN_VALUE becomes 2147483648 instead of
        // staying negative; with acc's low byte (0..255) and 1 added, dividend is at least 1.
        long dividend = Math.abs((long) first) + (acc & 0xff) + 1L;
        long divisor = Math.abs((long) second) + 105 + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int on the right is sign-extended when XORed with the long gcd, so a
                // negative mixing value flips the upper 32 bits of the result.
                return previous ^ (acc ^ Integer.rotateLeft(806573929, 26) - base);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Maps each of the first 32 values to one mixed int in input order; the input enters only
     * through the carry update on the first path of the lowest-set-bit test below.
     */
    public int[] permuteInts(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 806573698;
        int carry = reverseBytes ^ 0x30135682;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int mixed = state + ((state | carry) ^ state & 0x123);
            int sum = acc + carry;
            // sel is the low two bits of acc + carry; sel 0, 1 and 3 alter mixed, sel 2 rotates
            // carry into acc.
            int sel = sum & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mixed -= seed + carry;
                    } else {
                        acc ^= Integer.rotateLeft(carry, mixed & 0x1f);
                    }
                } else {
                    mixed += sum * 545 + Integer.rotateLeft(mixed, carry & 0x1f);
                }
            } else {
                mixed ^= Integer.rotateLeft(carry, mixed & 0x1f);
            }
            // lowestOneBit(mixed) ^ acc equals mixed only when acc is mixed with its lowest set
            // bit flipped; then carry absorbs the input, otherwise acc grows by carry shifted by
            // acc's low bits.
            if ((Integer.lowestOneBit(mixed) ^ acc) == mixed) {
                carry = carry + (acc - value) + Integer.rotateRight(mixed, seed & 0x1f);
            } else {
                acc += carry << (acc & 0x1f);
            }
            int shifted = mixed ^ mixed << (seed & 0x1f);
            state = shifted + shifted * acc;
            result[index] = Integer.rotateLeft(state, 18) - carry ^ acc;
        }
        return result;
    }

    /**
     * Same renaming contract as tagEntries (new LinkedHashMap, empty for a null map, null prefix
     * as empty, null key or value as "null"), with the hex tag from a chain where each key's
     * hashCode drives a four-round update of mixed and then of state and acc.
     */
    public Map<String, String> tagEntriesReversed(Map<String, String> map, String prefix) {
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0x30135839;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int mixed = state ^ state * acc + (acc >> (state & 0x1f));
            int base = (acc ^ 0x30135839) + (806574137 + hashCode) * 479;
            // Four passes per entry; remaining (3, 2, 1, 0) is OR-ed into a constant each pass, so
            // the rounds differ.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = mixed ^ (Integer.highestOneBit(806574137) ^ mixed);
                mixed = step ^ ((0x30135839 | remaining) ^ 0x28) - (base + step);
                rounds = remaining;
            }
            state = mixed - ((0x30135839 ^ hashCode) + hashCode * mixed);
            acc = base - (state * 806574137 ^ seed + state);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(806574137, 20) - state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds the first 32 longs into one long; null or empty input returns the packed starting
     * state. Each element is folded to 32 bits and then updates acc, carry and state in turn.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 806573377;
        int carry = reverseBytes ^ 0x30135541;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[i];
            // XORs the high half into the low half before the int cast: 0x0000000100000002 folds
            // to 3.
            int folded = (int) (value ^ value >>> 32);
            int scaled = acc - carry * folded;
            int mixed = (carry ^ scaled << (carry & 0x1f)) - (scaled + folded ^ ((state | state) ^ state & 0x52));
            acc = scaled ^ mixed >>> (mixed & 0x1f);
            carry = mixed - ((acc + mixed) * 719 + folded * mixed);
            state = (state + ((acc + state) * 713 + (Integer.reverse(carry) ^ acc)) + carry) * 481;
        }
        // High half is rot(state) ^ acc ^ carry, low half is state zero-extended by the mask.
        return (long) (Integer.rotateLeft(state, 13) ^ acc ^ carry) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes one int with seed in straight-line arithmetic followed by a single-pass loop; the
     * return sits at the loop's top, so it runs after that one pass.
     */
    public int scrambleInt(int key) {
        int mix = key ^ seed;
        int carry = 0x30135664 ^ Integer.reverse(mix);
        // carry appears twice in the XOR and cancels, so base is Integer.reverse(seed).
        int base = carry ^ (Integer.reverse(seed) ^ carry);
        int diff = base - ((base + mix) * 549 + Integer.rotateRight(mix, seed & 0x1f));
        int current = seed;
        int scaled = (diff + current) * 621;
        int left = scaled - ((mix << (scaled & 0x1f)) + (diff + scaled));
        int right = mix - ((diff ^ current) + current * diff);
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return right ^ Integer.rotateLeft(left - ((seed ^ left) + ((left | right) ^ left & 0x1e0)), 8) - diff;
            }
            // right is shifted left by its own low five bits; a shift of 0 leaves it unchanged.
            right <<= right & 0x1f;
            left -= (seed | left) ^ left & 0x122;
            rounds = remaining;
        }
    }

    /**
     * Returns min(data.length, 32) new bytes, empty for null; each position updates state and mix
     * through one of two paths chosen by a seed-shifted state, and state is then reset to mix ^
     * carry for the next byte.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 806573915;
        int carry = reverse ^ 0x3013575b;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            int mixed;
            // The shift count is seed's low five bits and the comparison is signed, so any
            // negative shifted state takes the first path.
            if (state << (seed & 0x1f) < 14) {
                int shift = state & 0x1f;
                state -= Integer.rotateLeft(state, shift) - (carry << shift);
                mixed = (carry | state) ^ carry & 0x12f;
            } else {
                mixed = Integer.rotateLeft(state, mix & 0x1f) + (Integer.bitCount(seed) ^ state);
            }
            int diff = mix - mixed;
            mix = diff + (Integer.bitCount(seed) ^ diff);
            Integer.reverse(state);
            state = mix ^ carry;
            // Addition binds tighter than ^, so the byte is the low eight bits of (rot(state) +
            // carry) ^ mix.
            out[index] = (byte) (Integer.rotateLeft(state, 18) + carry ^ mix);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs like generateLongs but with its own chain; reversedIndex
     * counts down from count - 1 to 0 as i counts up.
     */
    public List<Long> generateLongsAlt(int n) {
        int mix = seed ^ n;
        int bitCount = Integer.bitCount(mix);
        int state = 806573558;
        int carry = bitCount ^ 0x301355f6;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int reversedIndex = count - 1 - i;
            int current = seed;
            // sel is (carry ^ seed) & 3; arms 1 and 3 move state, arms 0 and 2 rebuild carry.
            int sel = (carry ^ current) & 3;
            int rotateRight;
            if (sel != 0) {
                if (sel == 1) {
                    state += mix - carry - (state + mix) * 965;
                } else if (sel != 2) {
                    if (sel != 3) {
                        carry -= state + current + (state >> (current & 0x1f));
                    } else {
                        state += mix - carry + (current + carry) * 229;
                    }
                } else {
                    carry = mix + mix;
                    rotateRight = Integer.rotateRight(state, state & 0x1f);
                    carry += rotateRight;
                }
            } else {
                rotateRight = current ^ carry;
                carry += rotateRight;
            }
            mix -= Integer.rotateRight(mix, mix & 0x1f) + Integer.rotateLeft(state, state & 0x1f);
            state ^= state << (mix & 0x1f);
            int shift = carry & 0x1f;
            Integer.rotateRight(state, shift);
            Integer.rotateLeft(state, shift);
            Integer.rotateLeft(state, reversedIndex & 0x1f);
            for (int j = 0; j < 4; j++) {
                state -= (carry + mix) * 557;
            }
            carry = carry * mix - (mix >> (seed & 0x1f));
            // Same packing as the other long generators: high half rot(state) ^ mix ^ carry, low
            // half state zero-extended.
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 8) ^ mix ^ carry) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns, for the first 32 inputs, the running 64-bit sum of one packed value per element;
     * null gives an empty array. result[i] is the sum of packed values 0..i with long wraparound,
     * so packed values 5 then 7 give [5, 12].
     */
    public long[] accumulateLongs(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 806574004;
        int carry = bitCount ^ 0x301357b4;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] result = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int current = seed;
            acc += (acc + state) * 753 ^ acc * current;
            int mixed;
            // For acc between -46340 and 46340 the square does not overflow and is never below
            // acc, so this path needs a square that wraps below acc.
            if (acc * acc < acc) {
                acc += carry ^ value;
                mixed = carry >> (current & 0x1f) ^ Integer.rotateLeft(state, current & 0x1f);
            } else {
                mixed = Integer.bitCount(acc) ^ carry;
            }
            int base = carry ^ mixed;
            state ^= state ^ acc;
            int shift = acc & 0x1f;
            int sel = Integer.rotateLeft(state, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state += state ^ base;
                } else {
                    base ^= acc ^ acc;
                }
            } else {
                state ^= value ^ acc;
            }
            carry = base - Integer.rotateLeft(base, shift);
            total += (long) (Integer.rotateLeft(state, 25) + carry ^ acc) << 32 ^ state & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Mixes one int with seed; a rotated-carry comparison decides whether mix is replaced by its
     * reversed bytes or state is rebuilt, then shifts, a multiply and a rotation by 11 form the
     * result.
     */
    public int twistInt(int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 806573488;
        int carry = reverseBytes ^ 0x301355b0;
        // The rotation distance is carry's own low five bits, and the comparison with mix is
        // signed.
        if (Integer.rotateRight(carry, carry & 0x1f) >= mix) {
            Integer.rotateRight(806573488, seed & 0x1f);
            mix = reverseBytes;
        } else {
            state = 806573488 + (((carry | mix) ^ carry & 0x272) - (806573488 + carry));
        }
        int shifted = carry >> (mix & 0x1f);
        int current = seed;
        int sum = shifted + (state + current);
        int scaled = mix ^ (sum + mix) * 783;
        int diff = carry - (sum - carry ^ sum + scaled);
        int result = scaled + current * scaled;
        return result ^ Integer.rotateLeft(sum - (result + diff), 11) + diff;
    }

    /**
     * GCD-based like mixedGcd, but the offsets added to |first| + 1 and |second| + 1 are the low
     * bytes (0..255) of offset and product, so both operands are at least 1. Before that, one of
     * four arms picked from (mix ^ constant) & 3 adjusts state or mix, and one of two masks is
     * chosen.
     */
    public long mixedGcdAlt(int first, int second) {
        int mix = first ^ second ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 806573491;
        int carry = reverse ^ 0x301355b3;
        int sel = (mix ^ 0x301355b3) & 3;
        int delta;
        if (sel != 0) {
            if (sel == 1) {
                state = Integer.reverseBytes(806573491);
            } else if (sel != 2) {
                state = 806573491 + carry - (carry << (carry & 0x1f));
            } else {
                delta = 806573491 * first;
                mix ^= delta;
            }
        } else {
            delta = mix - 806573491 ^ carry * carry;
            mix ^= delta;
        }
        int masked;
        // Only when carry rotated by seed's low five bits equals mix is mix rebuilt and carry
        // copied from it; otherwise masked is carry's highest set bit, or 0 when carry is 0.
        if (Integer.rotateRight(carry, seed & 0x1f) == mix) {
            mix ^= (carry ^ state) - ((seed | state) ^ state & 0x209);
            carry = mix | mix;
            masked = mix & 0x1d0;
        } else {
            masked = Integer.highestOneBit(carry);
        }
        int base = carry ^ masked;
        int mixed = mix ^ (Integer.rotateRight(mix, state & 0x1f) ^ mix + first);
        int product = state ^ base + base - state * base;
        int offset = mixed + ((Integer.bitCount(mixed) ^ base) - (base - product));
        long dividend = Math.abs((long) first) + (offset & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (product & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return previous ^ (offset ^ Integer.rotateLeft(product, 30) - base);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Mixes one int with seed: the low two bits of mix * carry choose how mix, state or carry is
     * adjusted, then a difference and a result term are folded with key's lowest set bit and
     * rotated by 12.
     */
    public int foldInt(int key) {
        int mix = seed ^ key;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 806573664;
        int carry = reverseBytes ^ 0x30135660;
        int product = mix * carry;
        // sel 0 folds mix times a constant into mix, 1 rebuilds state from mix's highest bit, 2
        // XORs the product into carry, 3 rebuilds carry.
        int sel = product & 3;
        int delta;
        if (sel != 0) {
            if (sel == 1) {
                state = 806573664 + (Integer.highestOneBit(mix) ^ 0x30135660);
            } else if (sel == 2) {
                carry ^= product;
            } else if (sel == 3) {
                carry = (carry + 806573664) * 351 + ((mix | 0x30135660) ^ mix & 0x38c);
            } else {
                mix |= carry;
                delta = carry & 0x1c;
                mix ^= delta;
            }
        } else {
            delta = mix * 806573664;
            mix ^= delta;
        }
        int diff = state - (carry + mix) * 839;
        int result = diff - (Integer.lowestOneBit(key) ^ mix ^ seed + diff);
        // Precedence groups this as (key | carry) ^ (carry & 0x18c) ^ (...), which is rotated left
        // by 12 and then XORed with mix and carry.
        return Integer.rotateLeft((key | carry) ^ carry & 0x18c ^ (result ^ mix * result + Integer.rotateRight(result, result & 0x1f)), 12) ^ mix
                ^ carry;
    }

    /**
     * Reversed-order splitter like splitReversed, closing a piece whenever bit 0 of the mixed
     * value is clear; null or empty input gives an empty list.
     */
    public List<String> chunkReversed(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 806573492;
        int carry = bitCount ^ 0x301355b4;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = text.charAt(min - 1 - i);
            int mixed = state - ((carry + charAt) * 745 + (acc + carry));
            // sel comes from acc's reversed bits XOR carry; arm 1 sets carry to 2 * carry - acc
            // and arm 2 folds a rotation of mixed into carry.
            int sel = (Integer.reverse(acc) ^ carry) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        Integer.rotateRight(acc, carry & 0x1f);
                    } else {
                        carry ^= Integer.rotateRight(mixed, charAt & 0x1f) - (acc & 0x143 ^ (acc | carry));
                    }
                } else {
                    carry += carry - acc;
                }
            }
            // state and acc are rebuilt from seed and carry alone, so carry is what passes
            // information to the next character.
            int sum = seed + carry;
            state = (sum + sum) * 827;
            acc = sum + (carry + carry + (state + carry) * 877);
            builder.append(charAt);
            // Tests bit 0 alone; the character just appended ends the piece.
            if (((Integer.rotateLeft(state, 11) - carry ^ acc) & 1) == 0) {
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
     * Scans the first 32 values and returns the last index whose derived word equals target, or -1
     * when none match or values is null or empty.
     */
    public int findLastMatch(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int state = 806573732;
        int carry = reverse ^ 0x301356a4;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int shift = mix & 0x1f;
            carry = (carry - (((mix | state) ^ mix & 0x3d2) - Integer.rotateRight(carry, shift)) << (seed & 0x1f)) - (state + value);
            int step = state + ((Integer.reverse(value) ^ state) - (state >> shift));
            mix ^= Integer.bitCount(mix);
            int mixed = step + (Integer.reverseBytes(seed) ^ step);
            // mixed shifted arithmetically right is at least mixed when mixed is zero or negative
            // or when carry's low five bits are zero; that path also pulls the value into carry.
            if (mixed >> (carry & 0x1f) >= mixed) {
                state = mixed - seed * carry;
                carry -= (mix + value) * 511 + (value + carry);
            } else {
                int current = seed;
                state = mixed - ((current + carry) * 357 ^ mixed + current);
            }
            // Checked every iteration without breaking, so later matches overwrite earlier ones.
            if ((Integer.rotateLeft(state, 22) - carry ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns min(data.length, 32) new bytes, empty for null; each byte XORs seed * mix into
     * state, rebuilds carry, and lets the input byte's highest set bit, XORed with carry, pick one
     * of four carry or mix updates.
     */
    public byte[] whitenBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 806574019;
        int carry = bitCount ^ 0x301357c3;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            state ^= seed * mix;
            carry = ((carry ^ (mix ^ state)) + state) * 51;
            // A negative byte widens to an int with the sign bit set, so highestOneBit gives
            // Integer.MIN_VALUE; its low two bits are nonzero only for byte 1 (giving 1) and bytes
            // 2 or 3 (giving 2), so other bytes leave sel equal to carry & 3.
            int sel = (Integer.highestOneBit(value) ^ carry) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        carry = (state >>> (carry & 0x1f)) - (carry + mix) * 581;
                    } else {
                        mix ^= seed + carry;
                    }
                } else {
                    carry -= mix - seed;
                }
            } else {
                carry ^= mix - carry;
            }
            // Precedence gives (rot(state) + carry) ^ mix before the byte cast.
            out[index] = (byte) (Integer.rotateLeft(state, 18) + carry ^ mix);
        }
        return out;
    }

    /**
     * Mixes one int with seed through straight-line setup and a two-pass loop whose exit is the
     * return at its top, so the return sees acc after two passes.
     */
    public int rotateMix(int key) {
        int mix = key ^ seed;
        int carry = Integer.reverse(mix) ^ 0x301357e5;
        int base = mix ^ 806574053 - carry;
        int offset = 0x301357e5 ^ 1613147526 - base;
        int acc = offset + ((carry << (base & 0x1f)) + (seed ^ offset));
        int rounds = 2;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return base ^ Integer.rotateLeft(acc, 28) - (carry - (carry << (acc & 0x1f)));
            }
            int diff = acc - acc;
            if (diff >= 30) {
                carry += diff + (carry + carry);
            } else {
                int shift = acc & 0x1f;
                // acc becomes carry shifted logically right minus base shifted arithmetically
                // right, both by acc's own low five bits.
                acc = (carry >>> shift) - (base >> shift);
            }
            rounds = remaining;
        }
    }

    /**
     * Combines first, second and seed into one int through carry from the reversed bytes and a
     * base shifted by its own low five bits.
     */
    public int blendInts(int first, int second) {
        int mix = second ^ first ^ seed;
        int carry = Integer.reverseBytes(mix) ^ 0x30135561;
        int base = mix ^ 0x66e1a6ba;
        int mixed;
        if (base - base <= 806573409) {
            base -= carry * carry ^ 806573409 << (base & 0x1f);
            mixed = 806573409 - base;
        } else {
            mixed = base ^ carry;
        }
        int diff = 806573409 - mixed;
        // By precedence: (rot(diff) - carry) ^ (base + (first ^ carry) + shifted base - masked
        // diff).
        return Integer.rotateLeft(diff, 3) - carry ^ base + ((first ^ carry) + (base << (base & 0x1f))) - ((diff | diff) ^ diff & 0x296);
    }

    /**
     * Returns min(data.length, 32) new bytes, empty for null; three rounds per byte fold the input
     * byte and carry into state, then mix rotated by the byte's low five bits, seed and state
     * rebuild carry. mix is not reassigned in the loop, so it stays key ^ seed for every byte.
     */
    public byte[] diffuseBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 806574134;
        int carry = bitCount ^ 0x30135836;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = data[i];
            // Three rounds; each XORs (carry ^ value) plus state's own square into state.
            for (int j = 0; j < 3; j++) {
                state ^= (carry ^ value) + state * state;
                carry += carry - carry;
            }
            int rotateLeft = Integer.rotateLeft(mix, value & 0x1f);
            int current = seed;
            int mixed = rotateLeft - (mix + current) * 583 ^ state << (current & 0x1f);
            int masked = mixed & 0x1b ^ (mixed | mix);
            carry = masked ^ masked << (current & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(state, 16) ^ mix ^ carry);
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one int in order; state and carry carry over, and acc
     * ends each element as -state.
     */
    public int[] cascadeInts(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 806574016;
        int carry = reverseBytes ^ 0x301357c0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int high = Integer.highestOneBit(seed) ^ carry;
            int current = seed;
            state += high + carry * current;
            int base = carry - (acc + carry - value * state);
            int offset;
            // The wrapped sum state + seed must equal exactly 14 for the first formula; otherwise
            // base is recomputed from state alone.
            if (state + current == 14) {
                offset = (base ^ current) + (base - current);
            } else {
                base = (state + state) * 559;
                offset = (acc | state) ^ acc & 0xf9;
            }
            int sum = base + offset;
            carry = sum - (Integer.rotateLeft(state, sum & 0x1f) + (Integer.reverse(seed) ^ sum));
            // acc - (state + acc) equals -state with wraparound.
            acc -= state + acc;
            // Precedence: (rot(state) - carry) ^ acc.
            result[index] = Integer.rotateLeft(state, 2) - carry ^ acc;
        }
        return result;
    }

    /**
     * Maps each of the first 32 values to one int in order; state carries over and absorbs the
     * value through a rotation XOR and through its lowest set bit, and the output folds base,
     * state and acc.
     */
    public int[] chainInts(int[] values) {
        int acc = seed;
        int state = 0x301354cc ^ Integer.reverseBytes(acc);
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int rotateRight = Integer.rotateRight(state, acc & 0x1f);
            int mixed = Integer.rotateLeft(state, seed & 0x1f) ^ (state ^ value);
            int current = seed;
            int base = rotateRight + (state + current) * 773;
            int step = mixed ^ (state >>> (current & 0x1f)) - ((mixed | mixed) ^ mixed & 0x1d2);
            state ^= (Integer.lowestOneBit(value) ^ state) + step * step;
            // Precedence reads the left side as (state | step) ^ (state & 0x375); when that equals
            // state, acc and state get an extra adjustment from base, otherwise acc is rebuilt
            // from state, base, seed and step.
            if (((state | step) ^ state & 0x375) == state) {
                acc = state - base + ((base | state) ^ base & 0x3d9);
                state ^= Integer.lowestOneBit(base) ^ acc;
            } else {
                acc = state + base ^ (seed + base) * 329 ^ step;
            }
            result[index] = Integer.rotateLeft(base, 3) + state ^ acc;
        }
        return result;
    }

    /**
     * Returns min(data.length, 32) new bytes, empty for null; per byte a signed test on mixed
     * picks whether state is rotated by the byte's low five bits or mixed is adjusted, then step,
     * mix and carry are rebuilt before the output byte.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 806573576;
        int carry = reverse ^ 0x30135608;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            int mixed = carry * seed - (Integer.highestOneBit(value) ^ state);
            if (mixed >= 1) {
                state = Integer.rotateRight(state, value & 0x1f) + (mix ^ mix);
            } else {
                mixed -= ((mix | mix) ^ mix & 0x281) - (mixed + state);
            }
            int step = mixed ^ (mix - mix ^ Integer.rotateLeft(state, mixed & 0x1f));
            // highestOneBit(mix) ^ mix is mix with its top set bit cleared, so this adds that
            // remainder to mix; for negative mix the cleared bit is the sign bit.
            mix += Integer.highestOneBit(mix) ^ mix;
            carry = step + ((Integer.lowestOneBit(step) ^ mix) - (Integer.reverseBytes(state) ^ state));
            out[index] = (byte) (Integer.rotateLeft(state, 9) + carry ^ mix);
        }
        return out;
    }

    /**
     * Mixes one int: carry comes only from the bit count of seed ^ key (0..32), state is rebuilt
     * from key and seed when a wrapped product of a constant and carry is positive, and the result
     * combines seed, carry and state.
     */
    public int quickMix(int key) {
        int bitCount = Integer.bitCount(seed ^ key);
        int state = 806573190;
        int carry = bitCount ^ 0x30135486;
        if (806573190 * carry >= 1) {
            state = 806573190 + key ^ 806573190 - seed;
        } else {
            Integer.rotateRight(806573190, 6);
        }
        Integer.highestOneBit(key);
        int sum = seed + carry - (carry - carry);
        // + binds tighter than ^: (sum + (lowestOneBit(sum) ^ carry)) ^ (rot(state - carry *
        // state, 20) + carry).
        return sum + (Integer.lowestOneBit(sum) ^ carry) ^ Integer.rotateLeft(state - carry * state, 20) + carry;
    }

    /**
     * Same renaming contract as tagEntries; each entry lowers state by twice carry, runs one
     * comparison round, and rotates state by the key's hashCode when a masked test of carry and
     * state has zero low bits.
     */
    public Map<String, String> tagEntriesRotated(Map<String, String> map, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 806573531;
        int carry = reverseBytes ^ 0x301355db;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            state -= carry + carry;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // remaining is 0 in the single pass, so the left side is carry with the bits of
                // 0x99 cleared, compared signed with acc.
                if (((carry | remaining) ^ carry & 0x99) < acc) {
                    state ^= (acc + carry) * 281;
                } else {
                    acc += acc - seed ^ Integer.rotateLeft(state, remaining & 0x1f);
                }
                rounds = remaining;
            }
            if ((((carry | state) ^ carry & 0x31b) & 3) == 0) {
                state -= Integer.rotateRight(state, hashCode & 0x1f);
            }
            int product = carry * state - Integer.rotateRight(state, state & 0x1f);
            int mixed = product - (seed * state + Integer.rotateLeft(product, hashCode & 0x1f));
            acc = mixed - ((seed | mixed) ^ mixed & 0x23d ^ ((mixed | state) ^ mixed & 0x1c6));
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 9) ^ acc ^ carry), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps each of the first 32 values to one int in order; after the input enters carry, state is
     * set to -carry and four shift rounds rework carry before the output.
     */
    public int[] spreadInts(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 806573850;
        int carry = reverse ^ 0x3013571a;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            acc = acc ^ state ^ carry >>> (carry & 0x1f);
            carry ^= carry - value + (Integer.lowestOneBit(carry) ^ acc);
            // Adds acc - seed to carry only when the low two bits of state's bit count XOR carry
            // equal 1.
            if (((Integer.bitCount(state) ^ carry) & 3) == 1) {
                carry += acc - seed;
            }
            int shifted = carry >> (carry & 0x1f);
            // shifted - (shifted + carry) is -carry with wraparound.
            state = shifted - (shifted + carry);
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = state & 0x1f;
                // state does not change inside this loop, so all four passes shift by the same
                // amount.
                carry = ((carry ^ ((carry | state) ^ carry & 0x123) - (carry << shift)) << shift) - (acc - acc);
                rounds = remaining;
            }
            result[index] = Integer.rotateLeft(state, 19) + carry ^ acc;
        }
        return result;
    }

    /**
     * Groups the first 32 values into up to six lists keyed 0..5; each stored number is value ^
     * carry rather than the value itself. The LinkedHashMap keeps groups in the order they first
     * receive an element and each list keeps input order; null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 806573194;
        int carry = reverseBytes ^ 0x3013548a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int current = seed;
            carry += (state >>> (current & 0x1f)) + (Integer.lowestOneBit(current) ^ carry);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Single pass (remaining 0); the signed difference carry - acc, which can wrap,
                // picks one of two carry updates.
                if (carry - acc > 15) {
                    carry = (carry + carry) * 631 ^ ((carry | state) ^ carry & 0x2c9);
                } else {
                    carry ^= ((state | acc) ^ state & 0x141) - (acc + remaining) * 141;
                }
                rounds = remaining;
            }
            int mixed = acc + (acc ^ value);
            int shifted = state + (carry >>> (value & 0x1f));
            int sel = shifted - shifted & 3;
            if (sel != 0) {
                if (sel == 1) {
                    mixed ^= carry * value + (Integer.bitCount(shifted) ^ carry);
                }
            } else {
                carry -= shifted - carry;
            }
            acc = ((mixed | carry) ^ carry & 0x16d) + (mixed >> (carry & 0x1f));
            state = carry + carry;
            // Clearing the sign bit and taking % 6 gives 0..5; a masked value of 20 goes to group
            // 2.
            int group = ((Integer.rotateLeft(state, 2) + carry ^ acc) & 0x7fffffff) % 6;
            // The int group is boxed for get and put; Integer keys compare by value, so equal
            // group numbers find the same list.
            List<Integer> list = map.get(group);
            if (list == null) {
                list = new ArrayList<>();
                map.put(group, list);
            }
            list.add(Integer.valueOf(value ^ carry));
        }
        return map;
    }

    /**
     * Encodes the first 64 characters, read left to right, into as many characters in the range
     * 32..95; null or empty gives an empty string. Each character enters carry through a multiply
     * and a rotation by its low five bits, and acc is rebuilt from seed, carry and the character.
     */
    public String encodeText(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 806573260;
        int carry = reverseBytes ^ 0x301354cc;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = text.charAt(i);
            int mixed = carry + carry * acc;
            carry = mixed + (Integer.rotateRight(mixed, charAt & 0x1f) ^ mixed * charAt);
            state ^= carry * carry - acc * acc;
            // Integer.reverse moves the character's 16 bits into the top half of the int; XOR with
            // acc compared against acc chooses whether state or carry takes the extra mix.
            if ((Integer.reverse(charAt) ^ acc) <= acc) {
                state = state + (carry + acc) * 795 + (acc & 0x267 ^ (acc | carry) ^ Integer.rotateRight(carry, carry & 0x1f));
            } else {
                carry = (state + state) * 721 + (carry + charAt) ^ carry;
            }
            acc = seed * carry + (charAt + carry) * 847;
            // Same six-bit mask and +32 offset as scrambleText, giving characters from space to
            // underscore.
            builder.append((char) (((Integer.rotateLeft(state, 19) - carry ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 characters in reading order, closing a piece when the two low bits of
     * the mixed value are both zero; joining the pieces gives the prefix back. Returns an array,
     * empty for null or empty text.
     */
    public String[] splitForward(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 806573814;
        int carry = reverse ^ 0x301356f6;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = text.charAt(i);
            // The doubled state wraps; one path rebuilds carry from seed and a rotation of state,
            // the other folds acc and state's reversed bytes into state.
            if (state + state <= carry) {
                carry = (seed ^ state) + Integer.rotateLeft(state, state & 0x1f) ^ carry;
            } else {
                int flipped = Integer.reverseBytes(state) ^ acc;
                // Integer.rotateLeft(acc, 0) is acc itself.
                state += Integer.rotateLeft(acc, 0) ^ flipped;
            }
            int shifted = carry >> (state & 0x1f);
            // state is rebuilt from carry, with the old state supplying only the shift amount, and
            // acc from the new state.
            state = Integer.rotateRight(carry, seed & 0x1f) ^ shifted;
            acc = Integer.rotateLeft(state, state & 0x1f) ^ Integer.highestOneBit(state);
            builder.append(charAt);
            if (((Integer.rotateLeft(state, 23) ^ acc ^ carry) & 3) == 0) {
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
     * Counts tagged forms of the first 32 strings: each item is trimmed (null becomes "") and
     * given a hex suffix from 0 to 1f taken from a running chain; the map records how many items
     * produced each tagged key, in order of first appearance.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 806574092;
        int carry = reverseBytes ^ 0x3013580c;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = items[i];
            // A null item hashes as 0; the hash enters the chain only on the sel 2 path below.
            int hash = item == null ? 0 : item.hashCode();
            int base = carry + (((acc | acc) ^ acc & 0x206) + (acc + acc));
            int rounds = 3;
            do {
                if ((state ^ acc) > state) {
                    acc -= base + state - (state << (base & 0x1f));
                } else {
                    state ^= (Integer.reverseBytes(state) ^ base) - (Integer.lowestOneBit(state) ^ state);
                }
            } while (--rounds > 0);
            int current = seed;
            carry = state ^ current;
            int sel = 3 & ((carry | acc) ^ carry & 0x399);
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        carry -= (state + acc) * 225;
                    } else {
                        state = (state ^ hash) - (current + carry) * 983;
                    }
                } else {
                    acc -= carry * acc;
                }
            } else {
                carry ^= acc;
            }
            state = (state + acc) * 79;
            String raw = items[i];
            // The mask keeps five bits, so the suffix is one or two hex digits from "0" to "1f"; "
            // a " with tag 26 becomes "a1a". Equal items at different positions may get different
            // suffixes because the chain carries over.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 8) + carry ^ acc) & 0x1f);
            Integer integer = map.get(tagged);
            // The first occurrence stores 1; each repeat stores the previous count plus one.
            if (integer != null) {
                count = 1 + integer.intValue();
            }
            map.put(tagged, count);
        }
        return map;
    }

    /**
     * Same contract as findLastMatch with its own chain: found is overwritten on each match, so
     * the last matching index or -1 is returned.
     */
    public int indexOfMatch(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int state = 806573247;
        int carry = reverse ^ 0x301354bf;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int base = state + (mix + value - (Integer.reverse(value) ^ mix));
            int mixed = base + (Integer.rotateLeft(base, carry & 0x1f) - (seed + carry) * 981);
            for (int j = 0; j < 2; j++) {
                carry ^= (mixed + mixed) * 823;
            }
            carry = seed * carry - (carry ^ mixed);
            int sum = mix + carry;
            state = sum - (carry ^ sum);
            // Compares rot(state) ^ mix ^ carry with target on every element.
            if ((Integer.rotateLeft(state, 10) ^ mix ^ carry) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Same weighting scheme as scaleDoubles: input times 1..128 divided by |carry| + 1, with the
     * chain fed by the low 32 bits of each input's bit pattern; four rounds rework carry before
     * the input bits enter.
     */
    public double[] weightDoubles(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 806573182;
        int carry = bitCount ^ 0x3013547e;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] result = new double[length];
        for (int index = 0; index < length; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                carry = (Integer.reverse(carry + (state * acc + (acc ^ acc))) ^ state) - ((acc | acc) ^ acc & 0x3bc);
                rounds = remaining;
            }
            state += (Integer.reverseBytes(acc) ^ acc) + carry * acc;
            int current = seed;
            // The input bits enter here, scaled by 87 together with state; carry and acc then
            // carry them to later elements.
            int mixed = carry - ((bits + state) * 87 - (acc ^ current));
            carry = (mixed ^ ((mixed | state) ^ mixed & 0x1fb ^ (current ^ mixed))) - (state - state - (state + acc));
            acc += acc ^ carry;
            result[index] = values[index] * (((Integer.rotateLeft(state, 18) + carry ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) carry) + 1.0);
        }
        return result;
    }

    /**
     * Returns min(64, max(0, n)) longs; mix stays seed ^ n throughout and is rotated right by the
     * descending index, so each entry's chain starts from a different rotation of mix.
     */
    public List<Long> sequenceLongs(int n) {
        int mix = seed ^ n;
        int reverse = Integer.reverse(mix);
        int state = 806573271;
        int carry = reverse ^ 0x301354d7;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int reversedIndex = count - 1 - i;
            int rotateRight = Integer.rotateRight(mix, reversedIndex & 0x1f);
            int current = seed;
            int mixed = state ^ rotateRight + (carry - current);
            // sel is the low two bits of mixed * seed; arms 2 and 3 share the carry update.
            int sel = mixed * current & 3;
            if (sel != 0) {
                if (sel != 1) {
                    carry += (mix + mix) * 723 ^ mix - reversedIndex;
                } else {
                    mixed = Integer.bitCount(mix) ^ carry;
                }
            } else {
                carry = (mix ^ mixed) + current * mixed;
            }
            // highestOneBit(reversedIndex) is 0 for the last entry and otherwise the top power of
            // two in it, so 5 gives 4.
            state = mixed ^ Integer.rotateRight(carry, mix & 0x1f) ^ (Integer.highestOneBit(reversedIndex) ^ carry);
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 5) ^ mix ^ carry) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * Merges first, second and seed without loops; a signed comparison of carry ^ seed with first
     * decides whether mix absorbs carry * base or mixed is taken from base and seed.
     */
    public int mergeInts(int first, int second) {
        int mix = second ^ first ^ seed;
        int carry = Integer.bitCount(mix) ^ 0x3013559c;
        int base = (0x3013559c | carry) ^ carry & 0x3d9;
        int current = seed;
        int mixed;
        if ((carry ^ current) < first) {
            mixed = carry * base;
            mix += mixed - mix ^ ((mix | first) ^ mix & 0x23);
        } else {
            mixed = (base | current) ^ base & 0x1ba;
        }
        int diff = mixed - (mix - mixed + (current + base) * 661);
        int shifted = diff ^ (base << (diff & 0x1f)) - (base ^ base);
        int product = mix - shifted * mix;
        // The masked first, base and mix terms are rotated left by 20, shifted is added and the
        // sum is XORed with product.
        return Integer.rotateLeft((first | base) ^ base & 0x7a ^ ((mix | mix) ^ mix & 0x38e), 20) + shifted ^ product;
    }

    /**
     * Splits the reversed first 64 characters, closing a piece when bits 0 and 2 of the mixed
     * value are both zero; returns a list, empty for null or empty input.
     */
    public List<String> splitParts(String key) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 806573752;
        int carry = reverse ^ 0x301356b8;
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = key.charAt(min - 1 - i);
            // carry - (carry - seed) equals seed with wraparound, so base is seed for every
            // character.
            int base = carry - (carry - seed);
            int rounds = 4;
            // Four passes with rounds 4, 3, 2, 1: state loses 4 * base + 10 in total, and acc
            // gains seed ^ base four times.
            do {
                acc += seed ^ base;
                state -= base + rounds;
            } while (--rounds > 0);
            int mixed = Integer.reverse(base) ^ acc;
            int sel = state + state & 3;
            int high;
            int low;
            if (sel != 0) {
                if (sel == 1) {
                    state = (state | mixed) ^ mixed & 0x74 ^ (Integer.bitCount(mixed) ^ state);
                } else if (sel == 2) {
                    state += acc >> (state & 0x1f);
                } else if (sel == 3) {
                    acc = acc - acc ^ (state ^ charAt);
                } else {
                    high = (seed | mixed) ^ mixed & 0x25e;
                    low = state >>> (mixed & 0x1f);
                    mixed += high + low;
                }
            } else {
                high = Integer.highestOneBit(state) ^ mixed;
                low = Integer.reverseBytes(acc) ^ acc;
                mixed += high + low;
            }
            state -= ((mixed | acc) ^ mixed & 0x37e) - (state + acc);
            acc -= (mixed ^ mixed) - Integer.rotateLeft(mixed, charAt & 0x1f);
            carry = mixed ^ (Integer.lowestOneBit(charAt) ^ acc ^ (mixed ^ charAt));
            builder.append(charAt);
            // & 5 tests bits 0 and 2, as in splitReversed.
            if (((Integer.rotateLeft(state, 29) + carry ^ acc) & 5) == 0) {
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
     * Mixes one int: state comes from mix and a constant shifted by seed, a rotation test decides
     * whether state or mix is adjusted, then three parts built from key and state are folded into
     * acc.
     */
    public int mixAgain(int key) {
        int mix = seed ^ key;
        Integer.reverseBytes(mix);
        int state = ((mix | 0x30135484) ^ mix & 0x22c) - (806573188 << (seed & 0x1f));
        // A rotation leaves state unchanged for some patterns, such as 0 or -1 at any distance,
        // and for any state when mix's low five bits are 0.
        if (Integer.rotateRight(state, mix & 0x1f) == state) {
            state = state + (mix ^ 0x30135484) - (mix >>> (seed & 0x1f));
        } else {
            mix = 806573188 - mix;
        }
        int acc = mix - (806573188 + key);
        int[] parts = {Integer.reverse(key) ^ state, key * state, 806573188 + state};
        // Each pass subtracts state shifted by acc's low bits XOR a scaled part, absorbing the
        // three parts in order.
        for (int i = 0; i < 3; i++) {
            acc -= state >>> (acc & 0x1f) ^ (parts[i] + state) * 667;
        }
        int offset = 806573188 + Integer.rotateRight(806573188, 4);
        return Integer.rotateLeft(offset, 19) + state ^ acc - offset;
    }

    /**
     * Hashes the first 64 characters in reading order under seedMod ^ seed; null or empty key
     * returns a value from the starting constants.
     */
    public int hashWithSeed(String key, int seedMod) {
        int mix = seedMod ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 806574138;
        int carry = bitCount ^ 0x3013583a;
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        for (int i = 0; i < min; i++) {
            char charAt = key.charAt(i);
            int sel = carry - carry & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix -= Integer.rotateLeft(carry, carry & 0x1f);
                } else {
                    carry ^= Integer.reverseBytes(carry) ^ state ^ carry + state;
                }
            } else {
                state ^= carry * charAt ^ (mix ^ state);
            }
            // Precedence: (carry << (state & 0x1f)) ^ (carry + state).
            state ^= carry << (state & 0x1f) ^ carry + state;
            // Each character reaches mix through the rotation of carry by its low five bits.
            mix = (mix ^ (Integer.highestOneBit(state) ^ mix ^ carry << (seed & 0x1f))) + Integer.rotateRight(carry, charAt & 0x1f);
        }
        return Integer.rotateLeft(state, 10) - carry ^ mix;
    }

  /**
   * Splits the reversed first 64 characters, closing a piece when bit 2 of the mixed value is
   * zero; returns an array, empty for null or empty input.
   */
  public String[] splitChunks(String input) {
    int state = seed;
    Integer.reverseBytes(state);
    if (input == null) input = "";
    int mcap = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int hv = 984185230;
    for (int i = 0; i < mcap; i++) {
      char c = input.charAt(mcap - 1 - i);
      int[] taps = new int[2];
      // hv carries between characters; it starts from a fixed value and is stepped by its own
      // logical right shift by seed's low five bits before state is mixed in.
      int step = hv + (hv >>> (seed & 0x1f));
      hv = step + (step + state) * 85;
      taps[0] = (hv | state) ^ hv & 0x23c;
      taps[1] = hv + hv;
      for (int j = 0; j < 2; j++) {
        Integer.reverse(seed);
        int tap = taps[j];
      }
      int mix = state ^ (state + hv) * 517 - state * c;
      int zero = mix - mix;
      int k = 4;
      // Four passes with k = 4, 3, 2, 1; zero is mix - mix, so each pass multiplies mix by -456
      // with wraparound and folds k into hv.
      do {
        mix -= (mix + zero) * 457;
        hv += mix - hv ^ (hv ^ k);
      } while (--k > 0);
      state = mix + ((seed ^ mix) - (hv + c));
      cur.append(c);
      // & 4 tests bit 2 alone.
      if (((Integer.rotateLeft(hv, 4) + zero ^ state) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Mixes a, b and seed: four rounds rework x, then y, w and a rotated constant form the result.
   */
  public int mixPairA(int a, int b) {
    int z = b ^ a ^ seed;
    int x = Integer.bitCount(z) ^ 0x3aa97cba;
    int k = 4;
    // The post-decrement test runs the body with k = 3, 2, 1, 0, and k's low bits also shift z
    // inside.
    while (k-- > 0) {
      int guard = seed ^ x;
      // guard is signed, so any negative seed ^ x takes the rotation path.
      if (guard <= 6) x ^= Integer.rotateRight(984186042, a & 31);
      else x -= x - 984186042 + (z << (k & 31));
    }
    int y = 0x3aa97cba ^ x;
    int w = Integer.reverse(a) ^ y;
    return y - (y + w) * 111 ^ Integer.rotateLeft(984186042, 11) + w;
  }

  /**
   * Same renaming contract as tagEntries (new LinkedHashMap, empty for a null map, null prefix as
   * empty, null key or value as "null"), with the hex tag from a chain where each key's hashCode
   * drives state, acc and part.
   */
  public Map<String, String> prefixMapKeysA(Map<String, String> m, String prefix) {
    int state = seed;
    int rev = Integer.reverse(state);
    int acc = 984185568;
    int part = rev ^ 0x3aa97ae0;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      // Concatenating "" turns a null key into "null", as String.valueOf does.
      String key = e.getKey() + "";
      int h = key.hashCode();
      acc -= part + state ^ (Integer.reverse(h) ^ part);
      for (int i = 0; i < 2; i++) {
        // Each pass compares state + part with acc; usually state grows by itself minus part plus
        // part rotated by the hash, otherwise acc loses state ^ i.
        if (state + part != acc) state += state - part + Integer.rotateRight(part, h & 31);
        else acc -= state ^ i;
      }
      state += (state + part) * 509 + (state << (acc & 31));
      for (int i = 0; i < 2; i++) acc -= (part + state) * 851;
      part -= part << (part & 31) ^ state - acc;
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) - part ^ state), e.getValue() + "");
    }
    return out;
  }

  /**
   * Scans the first 32 entries with a chain of v, g and h started from the bit count of seed ^
   * target, overwriting outIdx on each match, so the last matching index or -1 is returned.
   */
  public int findMatchIndex(int[] nums, int target) {
    int bits = Integer.bitCount(seed ^ target);
    int g = 984185900;
    int h = bits ^ 0x3aa97c2c;
    int m = nums == null ? 0 : Math.min(nums.length, 32);
    int outIdx = -1;
    for (int i = 0; i < m; i++) {
      int num = nums[i];
      int v = (Integer.reverse(seed) ^ h) + (Integer.highestOneBit(h) ^ g);
      for (int kk = 0; kk < 2; kk++) {
        int s = seed;
        if (v * s < g) v = Integer.rotateLeft(h, h & 31);
        else h = s + g + (v + g);
      }
      int zero = v - v;
      int t = h - (v * v + zero);
      h = t - Integer.rotateLeft(t, v & 31);
      int kk = 3;
      // Three passes (kk 2, 1, 0); a signed comparison with g decides whether h absorbs g's
      // reversed bits.
      while (kk-- > 0) {
        if (((v | v) ^ v & 0x2fe) >= g) h -= Integer.reverse(g) ^ v;
        else g -= zero;
      }
      if ((v ^ Integer.rotateLeft(g, 29) ^ h) == target) outIdx = i;
    }
    return outIdx;
  }

  /**
   * Mixes one int with seed: acc is reworked over two passes, s over two more, and rotated acc
   * plus t is XORed with cur.
   */
  public int scrambleIntA(int x) {
    int cur = seed ^ x;
    int y = Integer.reverseBytes(cur) ^ 0x3aa97bac;
    int acc = 984185772 - (Integer.highestOneBit(y) ^ cur ^ ((0x3aa97bac | y) ^ 0x208));
    int k = 2;
    // The body runs with k = 1 and then 0; with k = 0 the test is 0 != 0, false, so the second
    // pass always takes the rotate-and-multiply path.
    while (k-- > 0) {
      if (cur * k != k) acc -= acc + y - (y >> (x & 31));
      else acc = Integer.rotateLeft(acc, k & 31) + acc * y;
    }
    int s = y + ((x | y) ^ y & 0x266 ^ cur + y);
    for (int i = 0; i < 2; i++) {
      s -= cur - cur;
      acc += s >> (cur & 31) ^ ((s | i) ^ s & 0x209);
    }
    int t = s - Integer.rotateRight(acc, acc & 31);
    return Integer.rotateLeft(acc + ((seed | acc) ^ acc & 0xd), 19) + t ^ cur;
  }

  /**
   * Groups the first 32 values into up to 16 buckets keyed 0..15, reading them from last to first,
   * so each list holds values in reverse input order; each stored number is v ^ mix. Buckets
   * appear in the LinkedHashMap in the order they first receive a value.
   */
  public Map<Integer, List<Integer>> bucketByHashA(int[] nums) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 984185256;
    int mix = bits ^ 0x3aa979a8;
    int m = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < m; i++) {
      int v = nums[m - 1 - i];
      int s = seed;
      int pt = h - h * s;
      Integer.bitCount(s);
      // state ^ state is zero, so each pass sets state to mix * state; three passes multiply state
      // by mix cubed with wraparound.
      for (int j = 0; j < 3; j++) state = state ^ state ^ mix * state;
      mix = (mix + state) * 553;
      h = pt - (mix ^ mix) ^ (Integer.reverse(mix) ^ mix);
      // Integer.MAX_VALUE clears the sign bit so % 16 gives 0..15.
      int bkt = ((Integer.rotateLeft(h, 10) ^ state ^ mix) & Integer.MAX_VALUE) % 16;
      List<Integer> list = buckets.get(bkt);
      if (list == null) { list = new ArrayList<Integer>(); buckets.put(bkt, list); }
      list.add(v ^ mix);
    }
    return buckets;
  }

  /**
   * GCD-based mix: a and b come from x, y and seed, their low bytes are added to |x| + 1 and |y| +
   * 1 so both operands are at least 1, and the gcd is XORed with a mix of a, b and rot.
   */
  public long mixGcdA(int x, int y) {
    int base = x ^ y ^ seed;
    int hAux = Integer.bitCount(base) ^ 0x3aa97bf9;
    int hA = 984185849 + ((hAux + hAux) * 55 + (seed ^ 0x3aa97bf9));
    int rot = Integer.rotateLeft(hAux, hAux & 31) - Integer.rotateRight(base, hA & 31);
    int a = base - (hA ^ hA ^ ((hA | x) ^ hA & 0x191));
    int b = hA + ((a + hA) * 307 ^ hA - a);
    int k = 3;
    // Three passes; rot doubles whenever a shifted left by b's low bits differs from a.
    while (k-- > 0) {
      if (a << (b & 31) != a) rot += rot;
      else rot -= Integer.rotateRight(rot, a & 31) - rot * a;
    }
    long aa = Math.abs((long) x) + (a & 0xff) + 1L;
    long bb = Math.abs((long) y) + (b & 0xff) + 1L;
    // Euclid's algorithm
    while (bb != 0L) { long rem = aa % bb; aa = bb; bb = rem; }
    long gcd = aa;
    // The int expression is sign-extended before the XOR with the long gcd.
    return gcd ^ (a ^ Integer.rotateLeft(b, 21) + rot);
  }

  /**
   * Returns min(data.length, 32) new bytes, empty for null; the single-pass inner loop updates acc
   * or st, then the input byte's low five bits rotate acc and st, so each byte steers the rest of
   * the chain.
   */
  public byte[] scrambleBytesA(byte[] data, int key) {
    int mix = key ^ seed;
    int rev = Integer.reverse(mix);
    int acc = 984185886;
    int st = rev ^ 0x3aa97c1e;
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      for (int j = 0; j < 1; j++) {
        // Runs once per byte; a signed comparison against acc picks which of acc and st changes.
        if ((Integer.highestOneBit(st) ^ mix) > acc) { acc ^= st * mix ^ (st + acc) * 615; }
        else { st ^= Integer.lowestOneBit(acc) ^ mix; }
      }
      int shift = b & 31;
      st -= Integer.rotateRight(acc, shift) + (st + mix) * 43;
      int t = mix + ((st + st) * 111 ^ (acc ^ mix));
      acc ^= t + t ^ ((st | st) ^ st & 0x77);
      mix = Integer.rotateLeft(st, shift) - seed * acc;
      // Precedence: (rot(acc) - st) ^ mix, then the low eight bits.
      out[i] = (byte) (Integer.rotateLeft(acc, 22) - st ^ mix);
    }
    return out;
  }

  /**
   * Encodes the first 64 characters, read from last to first, into characters 32..95; null or
   * empty gives an empty string. Each character enters through branchVal or a rotation of k and
   * then through prod.
   */
  public String encodeCharsA(String input) {
    int state = seed;
    int k = 0x3aa97c95 ^ Integer.bitCount(state);
    if (input == null) input = "";
    int cap = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < cap; i++) {
      char c = input.charAt(cap - 1 - i);
      int t = (state ^ state) + (Integer.bitCount((state | k) ^ state & 0x207) ^ k);
      int branchVal;
      // k is not reassigned in the loop, so only state changes the rotation compared with 23 here.
      if (Integer.rotateRight(k, state & 31) != 23) {
        t = (Integer.reverseBytes(seed) ^ t) - (t & 0x2ec ^ (t | state));
        branchVal = state ^ (k + c) * 987;
      } else {
        branchVal = (k ^ k) + Integer.rotateRight(k, c & 31);
      }
      int prod = (c + k) * 489;
      int s = seed;
      state = branchVal ^ (prod ^ k - s);
      // state is rotated by seed's low bits, XORed with t, rotated by 8 more, and the low six bits
      // plus 32 give the character.
      char enc = (char) (((Integer.rotateLeft(Integer.rotateLeft(state, s & 31) ^ t, 8) ^ state ^ k) & 63) + 32);
      sb.append(enc);
    }
    return sb.toString();
  }

  /**
   * Mixes one int with seed: t is worked over four rotation rounds and base over three, then
   * prime, stir and m combine with n's bit count into the result.
   */
  public int mixValueA(int n) {
    int base = n ^ seed;
    int t = Integer.reverse(base) ^ 0x3aa97960;
    int prime = 984185184 + ((seed + 984185184) * 367 + (984185184 + base));
    int mol = prime ^ n;
    Integer.reverse(t);
    // Precedence makes each pass rot(t) ^ (t - base), with the rotation set by base's low five
    // bits.
    for (int i = 0; i < 4; i++) t = Integer.rotateLeft(t, base & 31) ^ t - base;
    // Three passes; base takes the masked formula only when t ^ prime equals base.
    for (int i = 0; i < 3; i++) {
      if ((t ^ prime) == base) base = ((prime | base) ^ prime & 0x38d) + (base & 89 ^ (base | n));
      else base = prime + t - prime * t;
    }
    int stir = Integer.rotateLeft(prime, base & 31);
    int m = (base + seed) * 551 ^ stir;
    return Integer.bitCount(n) ^ m ^ t * prime ^ m ^ Integer.rotateLeft(prime, 17) + (t - mol);
  }

  /**
   * Returns, for the first 32 values, a running XOR of one packed long per element, so out[i] is
   * the XOR of packed values 0..i; packed 5 then 3 give [5, 6]. Null gives an empty array.
   */
  public long[] cumulativeLongsA(int[] nums) {
    int state = seed;
    int m = 0x3aa979e7 ^ Integer.reverse(state);
    int l = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[l];
    long running = 0L;
    for (int i = 0; i < l; i++) {
      int step = nums[i];
      int h = (state | step) ^ state & 0x1d6;
      // Four passes; h is set to m * seed each pass and state grows by (m ^ h) + (seed ^ m).
      for (int kk = 0; kk < 4; kk++) {
        int s = seed;
        h = m * s;
        state += (m ^ h) + (s ^ m);
      }
      int tmp = m - state * h;
      // The input enters state and m here, so every later element depends on it.
      state = h + step;
      m = step * tmp;
      running ^= (long) (Integer.rotateLeft(tmp, 18) ^ state ^ m) << 32 ^ tmp & 4294967295L;
      out[i] = running;
    }
    return out;
  }

  /**
   * Same weighting scheme as scaleDoubles: each input times 1..128 divided by |m| + 1, with m,
   * base and t updated using the low 32 bits of the input's bit pattern.
   */
  public double[] scaleDoublesA(double[] arr) {
    int rev = Integer.reverse(seed);
    int base = 984186107;
    int m = rev ^ 0x3aa97cfb;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(arr[i]);
      m = m - Integer.rotateRight(base, base & 31);
      // The input's low five bits choose the rotation of base ^ m and the shift of base.
      int shift = bits & 31;
      int rr = Integer.rotateRight(base ^ m, shift);
      int s = seed;
      base = rr ^ m - s;
      int t = (base >> shift) + (s + m);
      for (int k = 0; k < 3; k++) t ^= seed * t;
      out[i] = arr[i] * (((t ^ Integer.rotateLeft(base, 22) ^ m) & 127) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Mixes a, b and seed: two passes update hi and hb from dh, then t, u and w combine into the
   * result.
   */
  public int mixPairB(int a, int b) {
    int hi = a ^ b ^ seed;
    int rev = Integer.reverse(hi);
    int hb = 984185722;
    int dh = rev ^ 0x3aa97b7a;
    int j = 2;
    // The body runs with j = 1 and 0; j enters hb through (hi + j) * 743.
    while (j-- > 0) {
      hi -= hb - dh - (Integer.highestOneBit(dh) ^ hi);
      hb -= Integer.reverse(seed) ^ dh ^ (hi + j) * 743;
    }
    int t = hb - Integer.rotateLeft(dh, seed & 31);
    int s = seed;
    int u = hi - ((dh >>> (dh & 31)) + (t ^ s));
    int w = dh + ((t + s) * 393 + Integer.rotateLeft(u, s & 31));
    return u ^ Integer.rotateLeft(t, 18) ^ w;
  }

  /**
   * Fills 14 counters from the first 64 characters read left to right; each character adds 1 to 4
   * to one counter, so totals lie between the number of characters and four times it. Null or
   * empty input gives all zeros.
   */
  public int[] hashHistogram14(String input) {
    int base = seed;
    int dh = Integer.bitCount(base) ^ 0x3aa97ad8;
    if (input == null) input = "";
    int cap = Math.min(input.length(), 64);
    int[] dist = new int[14];
    for (int i = 0; i < cap; i++) {
      char c = input.charAt(i);
      Integer.bitCount(base);
      int dh2 = Integer.rotateRight(dh, 24) + Integer.rotateRight(984185560, dh & 31);
      int mix = dh2 ^ Integer.rotateRight(984185560, c & 31) + (dh2 + 984185560);
      for (int k = 0; k < 3; k++) {
        // For k = 0 the test mix <= mix is true; for k = 1 or 2 it holds only when mix + k
        // overflows, as mix = Integer.MAX_VALUE with k = 1 wraps to Integer.MIN_VALUE.
        if (mix + k <= mix) dh += mix - c ^ ((dh | mix) ^ dh & 0x275);
        else dh ^= 984185560 >> (seed & 31);
      }
      dh ^= dh * c + (c + dh);
      base = mix + ((dh ^ 0x3aa97ad8) - Integer.rotateLeft(984185560, mix & 31));
      // Sign bit cleared and % 14 gives 0..13.
      int idx = ((Integer.rotateLeft(984185560, 16) - dh ^ base) & Integer.MAX_VALUE) % 14;
      dist[idx] += (dh & 3) + 1;
    }
    return dist;
  }

  /**
   * Mixes one int with seed: two passes rework d and h with rotations, then e and f are formed
   * from d, value and seed.
   */
  public int scrambleIntB(int n) {
    int value = n ^ seed;
    int rev = Integer.reverse(value);
    int d = 984185961;
    int h = rev ^ 0x3aa97c69;
    for (int i = 0; i < 2; i++) {
      int shift = h & 31;
      // d - d is zero, so d loses its own rotation by h's low five bits.
      d -= d - d + Integer.rotateRight(d, shift);
      h -= (h >> shift) - Integer.rotateRight(d, value & 31);
    }
    int s = seed;
    int e = d + d - (value + s);
    int f = value - (s ^ e);
    return f ^ Integer.rotateLeft(d, 11) + (e ^ (d + f) * 861);
  }

  /**
   * Mixes a, b and seed: four passes update e, then g, f, h and c lead to a signed test on a
   * rotated c that chooses whether r or h takes a further mix.
   */
  public int mixTripleA(int a, int b) {
    int d = b ^ a ^ seed;
    int e = Integer.reverse(d) ^ 0x3aa97bef;
    for (int i = 0; i < 4; i++) {
      int t = e ^ (Integer.bitCount(e) ^ 0x3aa97bef);
      e = t + (d + i - (seed ^ t));
    }
    int g = Integer.highestOneBit(e) ^ 0x3aa97bef;
    int f = d + (d ^ a ^ (Integer.bitCount(g) ^ g));
    int h = g - (984185839 + g);
    int c = 984185839 - (0x3aa97bef ^ h);
    int shift = h & 31;
    int r = f ^ Integer.rotateLeft(f, shift);
    int selector = Integer.rotateLeft(c, shift);
    // selector is signed, so a negative rotation always takes the second path.
    if (selector >= 31) {
      r = r - (r - c) ^ Integer.rotateRight(h, a & 31) + Integer.rotateLeft(c, shift);
    } else {
      int s = seed;
      h += (r ^ s) + (Integer.highestOneBit(s) ^ h);
    }
    return Integer.rotateLeft(c, 7) ^ r ^ h;
  }

  /**
   * Hashes up to 16 rows of up to 16 ints each into a long; null rows are skipped and each row's
   * first C entries are read from last to first. m is multiplied by 3 per column with wraparound.
   */
  public long hashMatrixA(int[][] rows) {
    int state = seed;
    int rev = Integer.reverse(state);
    int acc = 984185828;
    int m = rev ^ 0x3aa97be4;
    int R = rows == null ? 0 : Math.min(rows.length, 16);
    for (int i = 0; i < R; i++) {
      int[] row = rows[i];
      if (row == null) continue;
      int C = Math.min(row.length, 16);
      for (int j = 0; j < C; j++) {
        int[] taps = new int[3];
        // rows[i] is the same array as row.
        int val = (rows[i][C - 1 - j] | m) ^ m & 0x128;
        int s = seed;
        state = val + m * s;
        taps[0] = m >>> (s & 31);
        taps[1] = state - state;
        taps[2] = state >>> (state & 31);
        // Three passes, one per tap; state ^ state is zero, so each pass adds (taps[k] + acc) *
        // 243 to acc.
        for (int k = 0; k < 3; k++) acc -= (state ^ state) - (taps[k] + acc) * 243;
        m += m + m;
      }
    }
    // High half rot(acc) ^ state ^ m, low half acc zero-extended; null or empty rows return the
    // packed starting values.
    return (long) (Integer.rotateLeft(acc, 24) ^ state ^ m) << 32 ^ acc & 4294967295L;
  }

  /**
   * GCD-based like mixGcdA: the low bytes of mix and t are added to |x| + 1 and |y| + 1, and the
   * gcd is XORed with mix, a rotated t and fin.
   */
  public long mixLongPair(int x, int y) {
    int base = x ^ y ^ seed;
    int bits = Integer.bitCount(base);
    int t = 984186073;
    int q = bits ^ 0x3aa97cd9;
    int head = base - (Integer.rotateRight(base, x & 31) - ((base | 0x3aa97cd9) ^ base & 441));
    Integer.reverse(q);
    // Two passes of t += (seed | t) ^ (t & 273).
    for (int i = 0; i < 2; i++) t += (seed | t) ^ t & 273;
    int mix = head ^ (t ^ t) + ((t | x) ^ t & 428);
    int zero = q - q;
    int tail;
    // zero is q - q, that is 0, so the test asks whether t differs from mix.
    if (t - mix != zero) {
      int s = seed;
      t = (t + s) * 375 ^ mix * s;
      tail = zero - (zero + mix) * 181;
    } else {
      tail = zero * t + (t - seed);
    }
    int fin = tail + ((t | x) ^ t & 0x3c8);
    long aL = Math.abs((long) x) + (mix & 0xff) + 1L;
    long bL = Math.abs((long) y) + (t & 0xff) + 1L;
    // Euclid's algorithm
    while (bL != 0L) { long rem = aL % bL; aL = bL; bL = rem; }
    long gcd = aL;
    return gcd ^ (mix ^ Integer.rotateLeft(t, 22) ^ fin);
  }

  /**
   * Fills 15 counters from the first 64 characters read left to right, each adding 1 to 4; null or
   * empty input gives all zeros.
   */
  public int[] charHistogram15(String input) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int h = 984186155;
    int ch = rb ^ 0x3aa97d2b;
    if (input == null) input = "";
    int cap = Math.min(input.length(), 64);
    int[] dist = new int[15];
    for (int i = 0; i < cap; i++) {
      char c = input.charAt(i);
      int x = h - (h ^ ch);
      ch ^= state ^ x;
      // The character enters state on the usual path; only when the wrapped state * c equals ch
      // does ch absorb shifted x and the reversed seed instead.
      if (state * c != ch) {
        int y = x - seed - Integer.rotateRight(state, state & 31);
        state = (seed ^ ch) + (c + ch) * 785 ^ y;
      } else {
        ch += (x >> (state & 31)) + (Integer.reverse(seed) ^ ch);
      }
      h = x ^ (state ^ state);
      // Two passes rework state from ch and h.
      for (int k = 0; k < 2; k++) state = state - (state + ch) * 873 + (h + ch) * 569;
      state ^= state + ch ^ ((h | h) ^ h & 0x325);
      dist[((Integer.rotateLeft(h, 29) + ch ^ state) & Integer.MAX_VALUE) % 15] += (ch & 3) + 1;
    }
    return dist;
  }

  /**
   * Hashes up to 16 rows of up to 16 ints into a long, skipping null rows and reading each row
   * from its last used entry back to its first; n, baseC and state carry across rows.
   */
  public long hashMatrixB(int[][] rows) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int n = 984185959;
    int baseC = bits ^ 0x3aa97c67;
    int R = rows == null ? 0 : Math.min(rows.length, 16);
    for (int i = 0; i < R; i++) {
      int[] row = rows[i];
      if (row == null) continue;
      int C = Math.min(row.length, 16);
      for (int j = 0; j < C; j++) {
        int val = rows[i][C - 1 - j];
        n = seed ^ baseC ^ (state + state) * 111;
        // Shift binds tighter than &, so sel is (state << (val & 31)) & 3; any shift of 2 or more
        // clears both low bits, so val = 2 gives sel 0.
        int sel = state << (val & 31) & 3;
        switch (sel) {
          case 0: n = state + val ^ (baseC ^ val); break;
          case 1: n += (n + n) * 673; break;
          case 2: state = (baseC >> (state & 31)) - state * baseC; break;
          case 3: n -= baseC ^ state; break;
          default: n -= n + val - (Integer.highestOneBit(val) ^ baseC); break;
        }
        // Precedence: (val | baseC) ^ (baseC & 49) ^ (n ^ baseC) is XORed into baseC.
        baseC ^= (val | baseC) ^ baseC & 49 ^ (n ^ baseC);
      }
    }
    // High half (rot(n) + baseC) ^ state, low half n zero-extended.
    return (long) (Integer.rotateLeft(n, 11) + baseC ^ state) << 32 ^ n & 4294967295L;
  }

  /**
   * Same renaming contract as prefixMapKeysA; the tag folds acc, baseM and baseK, which carry from
   * entry to entry and take each key's hashCode.
   */
  public Map<String, String> prefixMapKeysB(Map<String, String> m, String prefix) {
    int baseM = seed;
    int rev = Integer.reverse(baseM);
    int acc = 984186007;
    int baseK = rev ^ 0x3aa97c97;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = e.getKey() + "";
      int hv = key.hashCode();
      int t = (baseM + acc) * 31;
      baseM = t ^ (Integer.lowestOneBit(baseK) ^ t);
      baseK = acc + baseM + (acc + hv) * 463;
      acc ^= (baseM | acc) ^ baseM & 0x1cc;
      switch (baseK - baseK & 3) {
        case 0:
          baseM = baseK - hv;
          break;
        case 1:
          baseM = baseK >>> (baseM & 31);
          break;
        default:
          acc += seed ^ acc;
          break;
      }
      // Integer.toHexString gives 1 to 8 lowercase digits without leading zeros.
      String hv2 = Integer.toHexString(Integer.rotateLeft(acc, 3) ^ baseM ^ baseK);
      out.put(prefix + key + hv2, e.getValue() + "");
    }
    return out;
  }

  /**
   * Same renaming contract as prefixMapKeysA; a test on acc squared picks how state and mix absorb
   * the key's hashCode, then state is rebuilt from mix and seed.
   */
  public Map<String, String> prefixMapKeysC(Map<String, String> m, String prefix) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int acc = 984185822;
    int mix = rb ^ 0x3aa97bde;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = e.getKey() + "";
      int h = key.hashCode();
      // acc * acc wraps, so the test fails for acc in -2..2 and also for large acc whose square
      // wraps to 4 or below.
      if (acc * acc > 4) {
        state -= (state | acc) ^ state & 0x335;
        mix -= state - mix ^ state + h;
      } else {
        mix ^= mix ^ acc;
      }
      int rr = Integer.rotateRight(acc, seed & 31);
      state = (state + (mix * state ^ (Integer.highestOneBit(seed) ^ mix))) * seed
          + (Integer.lowestOneBit(rr) ^ mix);
      Integer.rotateRight(rr, h & 31);
      Integer.rotateLeft(state, rr & 31);
      for (int k = 0; k < 2; k++) {
        int s = seed;
        state = (mix + s) * 45 - (mix - s);
      }
      // acc carries rr - state to the next entry as well as into this tag.
      acc = rr - state;
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 18) - mix ^ state), e.getValue() + "");
    }
    return out;
  }

  /**
   * Fills 11 counters from the first 64 characters read left to right, each adding 1 to 4; null or
   * empty input gives all zeros. Each character enters only through its highest set bit.
   */
  public int[] charHistogram11(String input) {
    int ch = Integer.reverseBytes(seed) ^ 0x3aa97aad;
    if (input == null) input = "";
    int cap = Math.min(input.length(), 64);
    int[] dist = new int[11];
    for (int i = 0; i < cap; i++) {
      // highestOneBit keeps only the top set bit of the character code: 'a' (97) gives 64 and 0
      // gives 0.
      int x = Integer.highestOneBit(input.charAt(i)) ^ ch;
      int s = seed;
      int t = x ^ s;
      int y = t - (x + t) * 729;
      ch ^= x + x;
      // The low two bits of the scaled sum choose: 0 and 1 rework y, 2 and 3 rework x.
      switch ((y + ch) * 127 & 3) {
        case 0:
          y ^= s ^ ch;
          break;
        case 1:
          y = (y + s) * 453;
          break;
        default:
          x = x - y * x;
          break;
      }
      // Sign bit cleared and % 11 gives 0..10.
      dist[((x ^ Integer.rotateLeft(y + (ch + y), 2) ^ ch) & Integer.MAX_VALUE) % 11] += (ch & 3) + 1;
    }
    return dist;
  }

  /**
   * Returns, for the first 32 values, the running long sum of one packed value per element, with
   * 64-bit wraparound; null gives an empty array.
   */
  public long[] cumulativeSumsA(int[] nums) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 984185391;
    int m = bits ^ 0x3aa97a2f;
    int l = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[l];
    long running = 0L;
    for (int i = 0; i < l; i++) {
      int step = nums[i];
      // Three passes; state is rebuilt from m ^ h and j each pass.
      for (int j = 0; j < 3; j++) {
        int t = m ^ h;
        state = t - ((t ^ j) - (m + j));
      }
      int u = state - (seed + state) * 507 - (((m | step) ^ m & 0x271) + (h ^ step));
      int dbl = h + h;
      state = u + dbl;
      // The input's low five bits set the arithmetic shift of state XORed into m.
      m ^= state >> (step & 31);
      h ^= dbl * 345 + (Integer.bitCount(m) ^ h);
      running += (long) (Integer.rotateLeft(h, 16) ^ state ^ m) << 32 ^ h & 4294967295L;
      out[i] = running;
    }
    return out;
  }

  /**
   * Folds the first 32 longs into one long; each is folded to 32 bits, then the low two bits of z
   * - acc choose whether x or z changes before all three words update.
   */
  public long hashLongsA(long[] nums) {
    int z = seed;
    int rev = Integer.reverse(z);
    int acc = 984186143;
    int x = rev ^ 0x3aa97d1f;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    for (int i = 0; i < n; i++) {
      long v = nums[i];
      // XOR of the two halves before the cast, as in foldLongs: 0x0000000100000002 gives 3.
      int mix = (int) (v ^ (v >>> 32));
      int m;
      switch ((z - acc) & 3) {
        case 0:
          x ^= Integer.highestOneBit(mix);
          m = acc * mix;
          x -= m;
          break;
        case 1:
          m = x << (x & 31);
          x -= m;
          break;
        // Cases 2 and 3 both land here.
        default:
          z ^= seed + acc ^ (Integer.highestOneBit(x) ^ x);
          break;
      }
      z += (mix | z) ^ z & 304;
      for (int b = 0; b < 1; b++) z = seed * x + (x + b) * 961;
      x += (seed + x) * 951 + (acc >> (acc & 31));
      acc ^= acc + acc + (x - x);
    }
    // High half (rot(acc) - x) ^ z, low half acc zero-extended; null or empty input returns the
    // packed starting words.
    return (long) (Integer.rotateLeft(acc, 5) - x ^ z) << 32 ^ acc & 4294967295L;
  }

  /**
   * Runs one round of z, acc and x per element for the first 32 elements and packs the final words
   * into a long.
   */
  public long hashLongsB(long[] nums) {
    int z = seed;
    int rb = Integer.reverseBytes(z);
    int acc = 984185349;
    int x = rb ^ 0x3aa97a05;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    for (int i = 0; i < n; i++) {
      long v = nums[i];
      z = z ^ (Integer.rotateLeft(z, z & 31) + (x + acc) * 35);
      Integer.reverse(z);
      Integer.rotateRight(acc, z & 31);
      Integer.highestOneBit(x);
      // Four passes, each XORing acc's bit count and x into acc.
      for (int b = 0; b < 4; b++) acc ^= Integer.bitCount(acc) ^ x;
      int t = (x + x) * 657;
      acc = t - ((seed | t) ^ t & 0x89);
      for (int b = 0; b < 4; b++) {
        x ^= x - x;
        z = (z ^ Integer.reverseBytes(x)) + (seed + x);
      }
    }
    // Packs rot(acc) ^ z ^ x high and acc low.
    return (long) (Integer.rotateLeft(acc, 11) ^ z ^ x) << 32 ^ acc & 4294967295L;
  }

  /**
   * Returns min(64, max(0, count)) longs, clamped by the two ifs: 70 gives 64 entries, -3 gives
   * none. mix counts down from cap - 1 to 0 and is XORed into x each step.
   */
  public List<Long> listLongs(int count) {
    int a = seed ^ count;
    int rev = Integer.reverse(a);
    int x = 984186072;
    int y = rev ^ 0x3aa97cd8;
    List<Long> out = new ArrayList<Long>();
    int cap = count;
    if (cap < 0) cap = 0;
    if (cap > 64) cap = 64;
    for (int i = 0; i < cap; i++) {
      int mix = cap - 1 - i;
      x = x ^ x >> (seed & 31) ^ mix;
      int j = 2;
      // Two passes with j = 1, 0; a signed test on x rotated by y picks whether x or a changes.
      while (j-- > 0) {
        if (Integer.rotateRight(x, y & 31) >= j) x += y - a;
        else a += (y | j) ^ y & 214 ^ (seed + a) * 137;
      }
      y ^= (mix | a) ^ a & 525;
      // High half (rot(x) + y) ^ a, low half x zero-extended.
      long v = (long) (Integer.rotateLeft(x, 30) + y ^ a) << 32 ^ x & 4294967295L;
      out.add(Long.valueOf(v));
    }
    return out;
  }

  /**
   * Same renaming contract as prefixMapKeysA; per entry a switch on h and seed picks how h or acc
   * takes the hashCode, three passes adjust acc or t, then hx and h are rebuilt for the tag.
   */
  public Map<String, String> prefixMapKeysD(Map<String, String> m, String prefix) {
    int acc = seed;
    int rev = Integer.reverse(acc);
    int h = 984185314;
    int hx = rev ^ 0x3aa979e2;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = e.getKey() + "";
      int hc = key.hashCode();
      int t = hx - (Integer.bitCount(hx) ^ acc);
      int s = seed;
      int k = 3;
      // Masked bits of h and seed give 0..3; cases 2 and 3 share the default.
      switch (((h | s) ^ h & 0x121) & 3) {
        case 0:
          h = acc - hc;
          break;
        case 1:
          h ^= t * hc;
          break;
        default:
          acc += t - s;
          break;
      }
      // Three passes (k 2, 1, 0); a signed test on the wrapped (acc + t) * 29 picks whether acc or
      // t changes.
      while (k-- > 0) {
        if ((acc + t) * 29 < acc) acc ^= Integer.reverseBytes(t) ^ t;
        else t ^= Integer.bitCount(acc);
      }
      int u = h - (seed + acc);
      acc ^= (u << (t & 31)) + Integer.rotateRight(acc, hc & 31);
      int s2 = seed;
      hx = t + (((acc | s2) ^ acc & 0x2d7) + (acc + t));
      h = u - (Integer.reverse(s2) ^ u);
      String part = Integer.toHexString(Integer.rotateLeft(h, 5) + hx ^ acc);
      out.put(prefix + key + part, e.getValue() + "");
    }
    return out;
  }

  /**
   * Runs n through a new HashMixer7's mixValue, mixes the result q with seed, then a masked
   * equality test, three rounds and a rotation form the result.
   */
  public int mixViaHelper(int n) {
    HashMixer7 hh = new HashMixer7();
    int q = hh.mixValue(n);
    int y = seed ^ q;
    int rb = Integer.reverseBytes(y);
    int h = 984185965;
    int g = rb ^ 0x3aa97c6d;
    int r = y - ((Integer.bitCount(q) ^ y) + ((g | q) ^ g & 419)) ^ 984185965 + g;
    // Precedence: (r | q) ^ (r & 8) is compared with q; when equal, r is reworked from its square
    // and h is replaced by a fixed value.
    if (((r | q) ^ r & 8) == q) {
      r += (g ^ g) - r * r;
      h = 984065826;
    } else {
      g += r >>> (r & 31);
    }
    int k = 3;
    // Three passes (k 3, 2, 1): a signed test on the wrapped r * h picks whether h or g changes.
    do {
      if (r * h >= k) h -= (seed + g) * 25;
      else g += r << (g & 31);
    } while (--k > 0);
    int t = g + Integer.rotateRight(g, g & 31);
    return Integer.rotateLeft(h, 29) + t ^ r;
  }

  /**
   * Splits the reversed first 64 characters, closing a piece when bits 0 and 2 of the mixed value
   * are both zero; returns a list, empty for null or empty input.
   */
  public List<String> splitWordsAlt(String input) {
    int rot = seed;
    int rb = Integer.reverseBytes(rot);
    int h = 984186034;
    int mix = rb ^ 0x3aa97cb2;
    if (input == null) input = "";
    int mcap = Math.min(input.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < mcap; i++) {
      char c = input.charAt(mcap - 1 - i);
      int k = 3;
      // (rot + c) & 3 picks which of mix, h or rot absorbs the character or seed.
      switch ((rot + c) & 3) {
        case 0:
          mix = Integer.reverseBytes(mix) ^ rot;
          break;
        case 1:
          h += Integer.highestOneBit(seed) ^ h;
          break;
        case 2:
          mix ^= h * c ^ Integer.rotateRight(mix, mix & 31);
          break;
        case 3:
          rot = rot - (seed);
          break;
        default:
          rot -= Integer.rotateRight(h, seed & 31) ^ (Integer.reverse(c) ^ rot);
          break;
      }
      // Three passes; h is rotated from mix unless (h + rot) * 857 equals mix.
      do {
        int f = (h + rot) * 857;
        if (f == mix) h ^= rot >>> (mix & 31);
        else h = Integer.rotateLeft(mix, rot & 31);
      } while (--k > 0);
      h += mix;
      int dbl = h + h;
      mix += dbl * 37;
      rot ^= dbl;
      cur.append(c);
      if (((Integer.rotateLeft(h, 21) + mix ^ rot) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Produces one mixed int per position for the first 32 positions and then insertion-sorts them;
   * equal values keep their order and descending flips the comparison.
   */
  public int[] sortIntsA(int[] nums, boolean descending) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int h = 984186126;
    int m = rb ^ 0x3aa97d0e;
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = nums[i];
      m = (m ^ state + state) - (h * h - (h >> (state & 31)));
      int c = (state ^ Integer.lowestOneBit(seed)) + seed * m;
      int q = c - c * c;
      int shift = h & 31;
      int r;
      // When h rotated by its own low bits differs from m, r is (q shifted logically by seed's low
      // bits) ^ (h - seed); otherwise q rotated by m's low bits.
      if (Integer.rotateLeft(h, shift) != m) {
        int s = seed;
        r = q >>> (s & 31) ^ h - s;
      } else {
        r = Integer.rotateLeft(q, m & 31);
      }
      state = q ^ r;
      h -= Integer.rotateLeft(h, shift);
      out[i] = Integer.rotateLeft(h, 1) ^ state ^ m;
    }

    // insertion sort
    for (int i = 1; i < len; i++) {
      int x = out[i];
      int j = i - 1;
      // Shifts larger entries (smaller ones when descending) one place right until x's slot is
      // found; j + 1 is that slot, 0 when x is the new extreme.
      while (j >= 0 && (descending ? out[j] < x : out[j] > x)) { out[j + 1] = out[j]; j--; }
      out[j + 1] = x;
    }
    return out;
  }

  /**
   * Same shape as sortIntsA with its own chain; the input's low five bits rotate state to pick one
   * of three updates.
   */
  public int[] sortIntsB(int[] nums, boolean descending) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 984185541;
    int m = rev ^ 0x3aa97ac5;
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = nums[i];
      state ^= h - state;
      int d = Integer.bitCount(seed) ^ h;
      int s = seed;
      int t = (m ^ h + h) - (d - (h + s) * 587);
      // The reversed seed XOR state must equal exactly 16 for the second formula for m.
      if ((Integer.reverse(s) ^ state) != 16) {
        m = t - (state >> (h & 31));
        state += state >> (seed & 31);
      } else {
        m = t + (t - seed);
      }
      // Cases 2 and 3 share the default arm.
      switch (Integer.rotateRight(state, v & 31) & 3) {
        case 0: state += m - h ^ h << (state & 31); break;
        case 1: h <<= m & 31; break;
        default: state -= (seed + m) * 403 ^ v + m; break;
      }
      out[i] = Integer.rotateLeft(h, 18) + m ^ state;
    }

    // insertion sort
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      // Same stable insertion step as in sortIntsA.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Counts tagged forms of the first 32 strings: each is trimmed, null as "", and given a hex
   * suffix 0..1f; the LinkedHashMap records how many items produced each tagged key in order of
   * first appearance.
   */
  public Map<String, Integer> countStringsA(String[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 984185470;
    int m = bits ^ 0x3aa97a7e;
    int l = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < l; i++) {
      String s = arr[i];
      int hc = s == null ? 0 : s.hashCode();
      Integer.rotateRight(m, state & 31);
      Integer.bitCount(seed);
      Integer.lowestOneBit(hc);
      state = m + h;
      // h is shifted left by its own low five bits; a shift of 0 leaves it.
      h <<= h & 31;
      m = (seed + state) * 187;
      for (int j = 0; j < 3; j++) {
        state = Integer.rotateLeft(h, h & 31);
        m = state ^ h;
      }
      // Suffix from the low five bits, as one or two hex digits.
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 24) ^ state ^ m) & 31);
      Integer cur = out.get(key);
      // New keys start at 1; repeats add one.
      int next = cur == null ? 1 : (cur.intValue() + 1);
      out.put(key, Integer.valueOf(next));
    }
    return out;
  }

  /**
   * Mixes one int with seed in straight-line code: p, q and acc come from base and h, two taps
   * adjust acc, then t and p are rotated by 6 and h added.
   */
  public int mixIntA(int n) {
    int[] taps = new int[2];
    int base = n ^ seed;
    int h = 0x3aa97b88 ^ Integer.bitCount(base);
    int p = base * h + (h - h);
    int q = h + p;
    int acc = q * 795;
    taps[0] = Integer.bitCount(seed) ^ h;
    taps[1] = q * 285;
    // Two passes, one per tap.
    for (int i = 0; i < 2; i++) acc -= (taps[i] | acc) ^ acc & 0xdc;
    int t = (h | acc) ^ h & 0x85 ^ p * p;
    return p ^ Integer.rotateLeft((t ^ ((seed | p) ^ p & 0x3a3) - (t ^ h)) + ((p ^ p) + (p << (p & 31))), 6) + h;
  }

  /**
   * Returns the last index among the first 32 whose derived word equals target, or -1; the element
   * enters only through the rotation of h by its low five bits on the first path.
   */
  public int findMatchIndexB(int[] nums, int target) {
    int mix = seed ^ target;
    int rev = Integer.reverse(mix);
    int g = 984185564;
    int h = rev ^ 0x3aa97adc;
    int m = nums == null ? 0 : Math.min(nums.length, 32);
    int outIdx = -1;
    for (int i = 0; i < m; i++) {
      int num = nums[i];
      int t = Integer.rotateRight(h, h & 31) + (mix - g);
      int rl;
      // Signed comparison of the wrapped (h + t) * 819 against h.
      if ((h + t) * 819 > h) {
        h += mix ^ Integer.highestOneBit(t);
        rl = Integer.rotateLeft(h, num & 31);
      } else {
        rl = mix - (h ^ h);
      }
      g = (rl + t) * 991 - h * rl + t;
      int s = seed;
      h += (g | s) ^ g & 0x102;
      mix = rl + (h - s);
      if ((Integer.rotateLeft(g, 18) ^ mix ^ h) == target) outIdx = i;
    }
    return outIdx;
  }

  /**
   * GCD-based like mixGcdA: the low bytes of a and b are added to |x| + 1 and |y| + 1, and the gcd
   * is XORed with a, g and b rotated by 11.
   */
  public long mixGcdC(int x, int y) {
    int base = x ^ y ^ seed;
    int bits = Integer.bitCount(base);
    int h = 984185814;
    int g = bits ^ 0x3aa97bd6;
    int r = Integer.rotateRight(984185814, x & 31) + (base & 0x2f3 ^ (base | 0x3aa97bd6));
    int k = 3;
    // Three passes (k 3, 2, 1): masked r and h compared with k choose whether h or g is rebuilt.
    do {
      if (((r | h) ^ r & 0x20e) <= k) h += g - seed + (g + r) * 227;
      else g = h * r - (r ^ h);
    } while (--k > 0);
    int a = r - (Integer.rotateRight(r, r & 31) ^ g * x);
    int t = g + h ^ h;
    int b = t - (t >> (g & 31));
    long aL = Math.abs((long) x) + (a & 0xff) + 1L;
    long bL = Math.abs((long) y) + (b & 0xff) + 1L;
    // Euclid's algorithm
    while (bL != 0L) { long rem = aL % bL; aL = bL; bL = rem; }
    return aL ^ (Integer.rotateLeft(b, 11) ^ a ^ g);
  }

  /**
   * Same contract as sortIntsA with a chain in which the input enters m and its low five bits
   * shift h to choose one of four updates.
   */
  public int[] sortIntsC(int[] nums, boolean descending) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 984185695;
    int m = rev ^ 0x3aa97b5f;
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = nums[i];
      int t = h - (m + state);
      state -= (t + m) * 757;
      int s = seed;
      h = (state >>> (state & 31)) + (t & 0x198 ^ (t | s)) - state + (m ^ s);
      m -= m ^ v;
      int shift = v & 31;
      int sh = h >> shift;
      // sh & 3 is 0..3, one case each.
      switch (sh & 3) {
        case 0: state = m * m + (h + m); break;
        case 1: m = Integer.rotateLeft(m, shift); break;
        case 2: m ^= Integer.rotateLeft(state, h & 31) + (state - seed); break;
        case 3: m ^= sh; break;
        default: h = m * m + Integer.rotateRight(h, h & 31) ^ h; break;
      }
      out[i] = Integer.rotateLeft(h, 9) - m ^ state;
    }

    // insertion sort
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Mixes one int with seed: h, g, t and r are formed in straight-line code, then the low two bits
   * of reversed r XOR g choose whether g absorbs a masked or rotated h.
   */
  public int mixIntB(int n) {
    int base = seed ^ n;
    int h = Integer.reverse(base) ^ 0x3aa97c2b;
    int g = 984185899 - (h + base + ((base | h) ^ base & 0x210));
    int s = seed;
    int t = base & 0x1b7 ^ (base | s);
    int r = t - ((s ^ g) - (g << (t & 31)));
    int rr;
    switch ((Integer.reverse(r) ^ g) & 3) {
      case 0:
        rr = (h | r) ^ h & 0x326;
        g ^= rr;
        break;
      case 1:
        rr = Integer.rotateRight(h, n & 31);
        g ^= rr;
        break;
      default:
        h ^= g ^ g;
        break;
    }
    // The sum of g, reversed g ^ r and h + r is rotated by 9, then XORed with r and h.
    return Integer.rotateLeft(g + ((Integer.reverse(g) ^ r) + (h + r)), 9) ^ r ^ h;
  }

  /**
   * GCD-based like mixGcdA: the low bytes of g and u are added to |x| + 1 and |y| + 1, and the gcd
   * is XORed with g and rotated u minus w.
   */
  public long mixGcdD(int x, int y) {
    int base = x ^ y ^ seed;
    int h = Integer.bitCount(base) ^ 0x3aa97c8f;
    int g = base - (984185999 + h) * 811;
    int r = h ^ g - h;
    int t = r << (r & 31);
    for (int i = 0; i < 2; i++) {
      g ^= t - t;
      r -= (r + g) * 643;
    }
    int k = 4;
    while (k-- > 0) g = g - seed - (t + k) * 811;
    int u = t + (r + t) * 987;
    int w = r + (r - x);
    long aL = Math.abs((long) x) + (g & 0xff) + 1L;
    long bL = Math.abs((long) y) + (u & 0xff) + 1L;
    // Euclid's algorithm
    while (bL != 0L) { long rem = aL % bL; aL = bL; bL = rem; }
    return aL ^ (g ^ Integer.rotateLeft(u, 28) - w);
  }

  /**
   * Returns min(data.length, 32) new bytes, empty for null; per position mix takes st, three
   * passes move acc or mix, and st is multiplied by seed.
   */
  public byte[] scrambleBytesB(byte[] data, int key) {
    int mix = key ^ seed;
    int rev = Integer.reverse(mix);
    int acc = 984185577;
    int st = rev ^ 0x3aa97ae9;
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      mix = (mix ^ st) + (st ^ st);
      int k = 3;
      int s;
      do {
        s = seed;
        // acc * seed equals acc when seed is 1, when acc is 0, or when acc * (seed - 1) wraps to
        // 0; in that case mix grows by mix * acc instead.
        if (acc * s != acc) acc += mix * st + (mix - acc);
        else mix += mix * acc;
      } while (--k > 0);
      acc -= (Integer.reverseBytes(s) ^ acc) + Integer.rotateLeft(mix, seed & 31);
      st *= seed;
      out[i] = (byte) (Integer.rotateLeft(acc, 21) ^ mix ^ st);
    }
    return out;
  }

  /**
   * GCD-based like mixGcdA: the low bytes of r and h are added to |x| + 1 and |y| + 1, and the gcd
   * is XORed with r and rotated h minus t.
   */
  public long mixGcdE(int x, int y) {
    int base = x ^ y ^ seed;
    int rev = Integer.reverse(base);
    int h = 984185330;
    int g = rev ^ 0x3aa979f2 ^ (base ^ base);
    Integer.rotateRight(984185330, x & 31);
    for (int i = 0; i < 2; i++) h += (g + g) * 49;
    int r;
    // g shifted arithmetically by h's low bits must exceed 22 for the first formula.
    if (g >> (h & 31) > 22) {
      r = base - (base << (g & 31));
      g += Integer.highestOneBit(g) ^ r;
    } else {
      r = base ^ seed * g;
    }
    int t = (g ^ g - x + (r ^ g)) - (seed ^ r);
    long aL = Math.abs((long) x) + (r & 0xff) + 1L;
    long bL = Math.abs((long) y) + (h & 0xff) + 1L;
    // Euclid's algorithm
    while (bL != 0L) { long rem = aL % bL; aL = bL; bL = rem; }
    return aL ^ (r ^ Integer.rotateLeft(h, 8) - t);
  }

  /**
   * Groups the first 32 values into up to 11 lists keyed 0..10 in a TreeMap, so iteration is in
   * ascending key order rather than order of first use; each stored number is v ^ t and each list
   * keeps input order.
   */
  public Map<Integer, List<Integer>> bucketTreeMap(int[] nums) {
    int state = seed;
    Integer.reverse(state);
    int m = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    int h = 984185750;
    for (int i = 0; i < m; i++) {
      int v = nums[i];
      int shift = h & 31;
      int t = h >> shift ^ ((h | state) ^ h & 0x2de);
      h ^= (h >>> shift) + t * v;
      state = Integer.rotateRight(state, h & 31) + ((h | h) ^ h & 0x172);
      // state - state is 0, so this path runs only when state is 0.
      if (state - state == state) {
        t ^= (state ^ t) - (Integer.highestOneBit(h) ^ t);
        h ^= Integer.reverse(state) ^ state ^ (t ^ v);
      } else {
        state ^= state >>> (seed & 31) ^ t * t;
      }
      int k = 4;
      // Four passes with k = 3, 2, 1, 0; k's bit count enters state.
      while (k-- > 0) {
        h ^= (t << (state & 31)) + (Integer.lowestOneBit(v) ^ t);
        state += (Integer.bitCount(k) ^ t) - (t >>> (h & 31));
      }
      int bkt = ((Integer.rotateLeft(h, 26) + t ^ state) & Integer.MAX_VALUE) % 11;
      List<Integer> list = out.get(bkt);
      if (list == null) { list = new ArrayList<Integer>(); out.put(bkt, list); }
      list.add(v ^ t);
    }
    return out;
  }

  /**
   * Same weighting scheme as scaleDoubles: each input times 1..128 divided by |m| + 1, with the
   * input's low 32 bits entering t.
   */
  public double[] scaleDoublesB(double[] arr) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 984185587;
    int m = rev ^ 0x3aa97af3;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(arr[i]);
      state += m ^ seed;
      int rr = Integer.rotateRight(state, state & 31);
      int t = h - (rr - bits ^ (h + state) * 433);
      m = rr ^ t + t + t * rr;
      int u = t + (seed + m);
      h = u ^ ((u + m) * 223 ^ Integer.rotateLeft(state, m & 31));
      out[i] = arr[i] * (((Integer.rotateLeft(h, 16) - m ^ state) & 127) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Groups the first 32 values into up to 13 lists keyed 0..12, in order of first use; stored
   * numbers are v ^ m and each list keeps input order.
   */
  public Map<Integer, List<Integer>> bucketByHashB(int[] nums) {
    int rev = Integer.reverse(seed);
    int h = 984185970;
    int m = rev ^ 0x3aa97c72;
    int l = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < l; i++) {
      int v = nums[i];
      int t = (seed | h) ^ h & 0x316;
      int shift = v & 31;
      int u = t ^ Integer.rotateRight(m, shift);
      int w = m ^ (Integer.highestOneBit(h) ^ u);
      int k = 2;
      // Two passes with k = 1, 0.
      while (k-- > 0) {
        if (((w | k) ^ w & 0x1fc) == u) w -= h >> (u & 31);
        else h += h - k;
      }
      int rot = u & 31;
      m = ((h | v) ^ h & 0x314) - Integer.rotateLeft(u, rot);
      int s = seed;
      h = u - s;
      // h * m equals h when m is 1, when h is 0, or when h * (m - 1) wraps to 0; then u is reset
      // from a rotation of h.
      if (h * m != h) {
        m ^= (u >>> (s & 31)) - (m ^ v);
        h = Integer.rotateLeft(m, rot) ^ (m + h) * 625 ^ h;
      } else {
        u = Integer.rotateLeft(h, shift);
      }
      int bkt = ((u ^ Integer.rotateLeft(h, 26) + m) & Integer.MAX_VALUE) % 13;
      List<Integer> list = out.get(bkt);
      if (list == null) { list = new ArrayList<Integer>(); out.put(bkt, list); }
      list.add(v ^ m);
    }
    return out;
  }

  /**
   * Mixes a, b and seed; a comparison of g with a fixed value chooses whether g and base absorb a
   * or h is rebuilt from shifted base.
   */
  public int mixPairC(int a, int b) {
    int base = b ^ a ^ seed;
    int bits = Integer.bitCount(base);
    int h = 984186048;
    int g = bits ^ 0x3aa97cc0 ^ (seed + base) * 233;
    if ((Integer.bitCount(984186048) ^ g) != 984186048) {
      g ^= a ^ 0x3aa97cc0;
      base = (base + g) * 239;
    } else {
      h = 984186048 + (base >>> (g & 31) ^ base >> (seed & 31));
    }
    int t = g - (h >> (h & 31));
    return Integer.rotateLeft(h + (base + t + (h - t)), 13) + t ^ base;
  }

  /**
   * GCD-based like mixGcdA: the low bytes of base and r are added to |x| + 1 and |y| + 1; a switch
   * on base rotated by seed picks how h or g starts, and the gcd is XORed with base and rotated r
   * minus q.
   */
  public long mixGcdF(int x, int y) {
    int base = x ^ y ^ seed;
    int rb = Integer.reverseBytes(base);
    int h = 984185802;
    int g = rb ^ 0x3aa97bca;
    int t;
    switch (Integer.rotateLeft(base, seed & 31) & 3) {
      case 0:
        t = base ^ x;
        h ^= t;
        break;
      case 1:
        h = 0x3aa97bca ^ x;
        t = base * base;
        h ^= t;
        break;
      case 2:
        g += seed ^ g ^ g >>> (x & 31);
        break;
      default:
        h = 984185802 - (984185802 * base ^ (Integer.bitCount(984185802) ^ 0x3aa97bca));
        break;
    }
    int s = seed;
    int u = h - (base + s - s * g);
    int w;
    // base + g == g holds only when base is 0.
    if (base + g == g) {
      w = u ^ Integer.rotateRight(base, g & 31);
      g ^= base + x - base * base;
    } else {
      w = u - (((base | u) ^ base & 0x9c) + (base >> (x & 31)));
    }
    int p = w - ((w ^ g) + ((base | base) ^ base & 0xbd));
    int q = g - (g + x);
    int r = p ^ ((base | x) ^ base & 0x2dd ^ p * x);
    long aL = Math.abs((long) x) + (base & 0xff) + 1L;
    long bL = Math.abs((long) y) + (r & 0xff) + 1L;
    // Euclid's algorithm
    while (bL != 0L) { long rem = aL % bL; aL = bL; bL = rem; }
    return aL ^ (base ^ Integer.rotateLeft(r, 10) - q);
  }

  /**
   * Runs min(length, 64) rounds under seedMix ^ seed; null or empty input returns a value from the
   * starting words.
   */
  public int hashStringWithSeed(String input, int seedMix) {
    int mix = seedMix ^ seed;
    int rb = Integer.reverseBytes(mix);
    int h = 984185258;
    int g = rb ^ 0x3aa979aa;
    if (input == null) input = "";
    int cap = Math.min(input.length(), 64);
    for (int i = 0; i < cap; i++) {
      input.charAt(i);
      h = g + g + (h ^ Integer.bitCount(mix));
      int k = 2;
      do {
        // Two passes (k 2, 1); h changes only when seed ^ mix equals k.
        if ((seed ^ mix) == k) h += mix + h - Integer.rotateLeft(h, g & 31);
        else g -= g * g;
      } while (--k > 0);
      int t = mix >> (g & 31);
      mix = t + (((g | g) ^ g & 0x14d) - ((t | t) ^ t & 0x16e));
      // Four passes; g grows by itself shifted by seed's low bits and mix absorbs (seed + h) *
      // 203.
      for (int j = 0; j < 4; j++) {
        int s = seed;
        g += g >> (s & 31);
        mix ^= (s + h) * 203;
      }
    }
    return Integer.rotateLeft(h, 23) + g ^ mix;
  }

  /**
   * Same renaming contract as prefixMapKeysA; state and h carry over between entries, with state
   * rebuilt from t and h and then state or h reworked twice.
   */
  public Map<String, String> prefixMapKeysE(Map<String, String> m, String prefix) {
    int state = seed;
    int h = Integer.bitCount(state) ^ 0x3aa97b26;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = e.getKey() + "";
      int t = state ^ (seed ^ 0x3aa97b26 ^ (Integer.bitCount(984185638) ^ 0x3aa97b26));
      state = (t + (t - t - (h + t) * 291) + seed) * 833 ^ (h ^ 0x3aa97b26);
      for (int j = 0; j < 2; j++) {
        int s = seed;
        // Two passes; the masked constant compared with state decides whether state loses state *
        // h or h is rotated and masked.
        if (((0x3aa97b26 | s) ^ 0x322) <= state) state -= state * h;
        else h ^= Integer.rotateLeft(h, s & 31) ^ ((h | state) ^ h & 0x3ad);
      }
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(984185638, 19) + h ^ state), e.getValue() + "");
    }
    return out;
  }

  /**
   * Mixes one int with seed: acc is grown over three passes, a switch on base rotated by acc's low
   * bits adjusts acc or g, and r and rotated g form the result.
   */
  public int mixIntC(int n) {
    int base = seed ^ n;
    int h = Integer.reverseBytes(base) ^ 0x3aa97bf0;
    int g = h - 984185840;
    int acc = h + ((g ^ g) - base * n);
    Integer.bitCount(n);
    for (int i = 0; i < 3; i++) {
      int s = seed;
      // Each pass doubles acc, subtracts seed and adds seed * g, all with wraparound.
      acc += acc - s + s * g;
    }
    int t;
    switch (Integer.rotateRight(base, acc & 31) & 3) {
      case 0:
        t = g << (n & 31);
        acc -= t;
        break;
      case 1:
        g += ((acc | acc) ^ acc & 0x206) + (acc - g);
        break;
      case 2:
        t = seed ^ base;
        acc -= t;
        break;
      default:
        g = acc - seed;
        break;
    }
    int r = n + g - ((base | acc) ^ base & 0x12e) ^ acc;
    return base ^ Integer.rotateLeft(g, 26) - r;
  }

  /**
   * GCD-based like mixGcdA: zero is h - h, so aL is |x| + 1, while h's low byte is added to |y| +
   * 1; the gcd is XORed with rotated h plus r.
   */
  public long mixGcdG(int x, int y) {
    int base = x ^ y ^ seed;
    int rb = Integer.reverseBytes(base);
    int h = 984185250;
    int g = rb ^ 0x3aa979a2;
    int shift = base & 31;
    int t = g - (Integer.rotateRight(g, shift) - base * base);
    if (Integer.rotateLeft(984185250, shift) >= base) base -= t + x;
    else t += base * t;
    int shift2 = base & 31;
    Integer.rotateLeft(base, shift2);
    // Two passes; h loses itself shifted left by shift2 minus base rotated by seed's low bits.
    for (int i = 0; i < 2; i++) h -= (h << shift2) - Integer.rotateRight(base, seed & 31);
    int zero = h - h;
    int r = t ^ ((h | h) ^ h & 0xe7) + (seed ^ zero);
    long aL = Math.abs((long) x) + (zero & 0xff) + 1L;
    long bL = Math.abs((long) y) + (h & 0xff) + 1L;
    // Euclid's algorithm
    while (bL != 0L) { long rem = aL % bL; aL = bL; bL = rem; }
    return aL ^ (zero ^ Integer.rotateLeft(h, 9) + r);
  }

  /**
   * Returns, for the first 32 values, a running XOR of one packed long per element; null gives an
   * empty array.
   */
  public long[] cumulativeLongsB(int[] nums) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 984186095;
    int m = rev ^ 0x3aa97cef;
    int l = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[l];
    long running = 0L;
    for (int i = 0; i < l; i++) {
      int step = nums[i];
      int[] taps = new int[2];
      int s = seed;
      taps[0] = (m | s) ^ m & 0x2a9;
      taps[1] = Integer.bitCount(s) ^ h;
      // Two passes, one per tap, each subtracting m rotated by its low bits plus (h + tap) * 649
      // from h.
      for (int j = 0; j < 2; j++) h -= Integer.rotateRight(m, m & 31) + (h + taps[j]) * 649;
      // The input enters through both the rotation distance and the added term step + state.
      m = Integer.rotateRight(h, (m ^ h - step + Integer.rotateLeft(state, h & 31)) & 31) ^ step + state;
      int k = 2;
      // Two passes with k = 1, 0; state adds state ^ k each time.
      while (k-- > 0) {
        m = (m + state) * 383 + (seed + state);
        state += state ^ k;
      }
      state *= h;
      running ^= (long) (Integer.rotateLeft(h, 10) + m ^ state) << 32 ^ h & 4294967295L;
      out[i] = running;
    }
    return out;
  }

  /**
   * Encodes the first 64 characters, read from last to first, into characters 32..95; null or
   * empty gives an empty string.
   */
  public String encodeCharsB(String input) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 984185690;
    int m = bits ^ 0x3aa97b5a;
    if (input == null) input = "";
    int cap = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < cap; i++) {
      char c = input.charAt(cap - 1 - i);
      int t = h ^ state >>> (c & 31);
      switch (t + t & 3) {
        case 0: {
          int u = Integer.lowestOneBit(seed) ^ m;
          m = m + seed + u;
          break;
        }
        case 1: {
          int u = (t + m) * 279 - (t - seed);
          state ^= u;
          break;
        }
        case 2:
          t *= c;
          break;
        case 3: {
          int u = state >> (state & 31);
          state ^= u;
          break;
        }
        default:
          t -= Integer.rotateLeft(m, state & 31);
          break;
      }
      h = t ^ (t ^ t) + (Integer.lowestOneBit(m) ^ t);
      int k = 4;
      // Four passes (k 3, 2, 1, 0); each rebuilds state from h, seed and m, then XORs seed * m
      // into h.
      while (k-- > 0) {
        int s = seed;
        state = ((h | s) ^ h & 0x9e) + m * h;
        h ^= s * m;
      }
      m ^= m + state ^ (Integer.highestOneBit(h) ^ h);
      sb.append((char) (((Integer.rotateLeft(h, 15) ^ state ^ m) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Counts tagged forms of the first 32 strings like countStringsA, with the suffix from its own
   * chain in which each string's hashCode enters u and the signed test below.
   */
  public Map<String, Integer> countStringsB(String[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 984185538;
    int m = bits ^ 0x3aa97ac2;
    int l = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < l; i++) {
      String s = arr[i];
      int hc = s == null ? 0 : s.hashCode();
      int t = Integer.reverse(m) ^ h;
      int u = h + hc;
      m = t + u * 951;
      int w = state - (u * 933 + Integer.rotateLeft(state, m & 31));
      // A signed comparison of hc ^ w against w picks whether h and m are rebuilt from w or w is
      // reworked.
      if ((hc ^ w) >= w) {
        h = (Integer.lowestOneBit(h) ^ m) + (w + w) * 539;
        m = (m + w) * 201;
      } else {
        w -= h + h - (seed + w) * 693;
      }
      int sd = seed;
      state = w ^ ((h | sd) ^ h & 0x378);
      h -= (Integer.bitCount(sd) ^ state) + ((h | m) ^ h & 0x16f);
      // Suffix from the low five bits, one or two hex digits; null items count under "" plus the
      // suffix.
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 5) - m ^ state) & 31);
      Integer cur = out.get(key);
      int next = cur == null ? 1 : (cur.intValue() + 1);
      out.put(key, Integer.valueOf(next));
    }
    return out;
  }
}
