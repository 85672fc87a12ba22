/*
 * Provides seeded, repeatable mixing routines that turn ints, longs, doubles, bytes, strings, int
 * grids and string maps into hashes, scrambled copies, weighted histograms, bucket groupings,
 * chunk lists and sorted mixed values. Each method builds its own local accumulators (state, acc,
 * mix, carry) from the seed field and fixed constants, and only reads instance fields, so a result
 * depends only on seed and the arguments and calls may come in any order. Inputs are capped at 32
 * array elements, 64 characters, 16 rows of 16 cells or a length of 0 to 64, and null arrays,
 * strings and maps act as empty ones. Several 64-bit results put one mixed int in the high word
 * and another in the low word.
 */
package app.hash142;

import hashing16.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances carry no per-call state; two instances with the same seed give identical results for
 * identical arguments.
 */
public final class ScramblingHasher {

    /**
     * Starting value for every routine; it is public and not final, so assigning it changes all
     * later outputs, while the methods themselves only read it.
     */
    public int seed = 73765;
    /**
     * Fixed to one constant by the constructor.
     */
    public final long salt;

    public ScramblingHasher() {
        this.salt = 998516727L;
    }

    /**
     * Returns a scaled copy of the first 32 values: each is multiplied by an integer factor from 1
     * to 128 and then divided by |mix| + 1, which is at least 1. The factor never goes negative,
     * so zero, NaN and infinities keep their kind and signs are preserved. The multiplication
     * happens before the division, so a value near Double.MAX_VALUE can overflow to infinity even
     * when the divisor is large. A null or empty array yields an empty array.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 998516838;
        int mix = reverseBytes ^ 0x3b842866;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Longer arrays are silently truncated to 32 elements, and the output length follows
            // this count.
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        // state, acc and mix carry over from one element to the next, so each output factor
        // depends on every earlier iteration.
        for (; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            int rotated = state ^ Integer.rotateRight(mix, mix & 0x1f);
            int folded = acc ^ this.seed ^ (mix ^ rotated);
            state = rotated + (folded << (rotated & 0x1f));
            // The expression (folded | folded) ^ folded & 0x276 parses as folded ^ (folded &
            // 0x276), which is folded with the bits of 0x276 cleared; the same pattern recurs
            // throughout the class.
            acc = folded - (state ^ mix ^ ((folded | folded) ^ folded & 0x276));
            int rounds = 3;
            // Runs its body three times, with rounds 3, 2 and 1, and exits once rounds reaches 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= (state | mix) ^ state & 0x206;
                state ^= (state + mix) * 211 ^ (acc ^ acc);
                rounds = next;
            }
            // Precedence makes the masked term ((rotateLeft(acc, 30) + mix) ^ state) & 0x7f, so
            // the factor ranges from 1 (mask result 0) to 128 (mask result 0x7f).
            out[index] = values[index] * (((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, capped at 32, after XORing key with seed. Different keys
     * therefore start from a different mix and usually give different output for the same data.
     * Each step first advances carry from acc and mix. The low two bits of acc + mix then choose
     * one of four updates, and finally the input byte is folded into mix before an output byte is
     * taken.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 998516755;
        int carry = reverseBytes ^ 0x3b842813;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            // The rotation distance comes from mix, so consecutive steps rotate acc by different
            // amounts as mix changes.
            int shifted = carry - Integer.rotateLeft(acc, mix & 0x1f);
            carry = shifted - (shifted + mix) * 671;
            // Precedence makes this (acc + mix) & 3, a value from 0 to 3: 0 adds a product of mix
            // and carry to mix, 1 and 2 add to acc, and 3 subtracts reverse(carry) ^ carry from
            // acc.
            int branch = acc + mix & 3;
            int delta;
            if (branch != 0) {
                int step;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            delta = seed ^ acc ^ (Integer.highestOneBit(value) ^ carry);
                            mix += delta;
                        } else {
                            acc -= Integer.reverse(carry) ^ carry;
                        }
                    } else {
                        step = Integer.lowestOneBit(value) ^ acc;
                        acc += step;
                    }
                } else {
                    step = (seed ^ carry) - (carry ^ acc);
                    acc += step;
                }
            } else {
                delta = mix * carry + ((seed | mix) ^ mix & 0x1c3);
                mix += delta;
            }
            // The byte is sign-extended, so a negative byte sets the high 24 bits of value | mix;
            // for example a byte of -1 makes value | mix equal to -1 whatever mix holds.
            mix = (mix & 0x279 ^ (value | mix)) + (Integer.highestOneBit(seed) ^ acc);
            // Only the low 8 bits of (rotateLeft(acc, 18) - carry) ^ mix survive the byte cast.
            out[index] = (byte) (Integer.rotateLeft(acc, 18) - carry ^ mix);
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int. The arguments are only ever used through first ^
     * second, so combine(a, b) equals combine(b, a), and any call with equal arguments returns the
     * same value as combine(0, 0). The rest is a fixed sequence of rotations, shifts and one
     * three-round loop over the combined value.
     */
    public int combine(int first, int second) {
        int mix = first ^ second ^ this.seed;
        int reversed = Integer.reverse(mix) ^ 0x3b842b34;
        int acc = reversed - (mix ^ reversed);
        int rotateRight = Integer.rotateRight(mix, acc & 0x1f);
        // mix & 0x1f is reused as an arithmetic shift distance for both mix and carry, so negative
        // values keep their sign when shifted.
        int shift = mix & 0x1f;
        int value = acc - (rotateRight - (mix >> shift));
        int carry = 0x3b842b34 ^ ((value | value) ^ value & 0x28d);
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // next takes the values 2, 1 and 0; in the last round the test is 0 >= 0, which always
            // holds, so that round never takes the carry update.
            if (mix * next >= next) {
                value -= carry - carry;
            } else {
                carry = (carry ^ mix) + (carry >> shift);
            }
            rounds = next;
        }
        int state = this.seed;
        // The product may overflow, so this is a signed comparison of wrapped values rather than a
        // size test.
        if ((mix + state) * 71 > mix) {
            value -= carry - value ^ Integer.rotateRight(carry, carry & 0x1f);
        } else {
            mix -= carry + value + (value >> (state & 0x1f));
        }
        // Precedence adds rotateLeft(carry, 1) and value first and then XORs the sum with mix.
        return mix ^ Integer.rotateLeft(carry, 1) + value;
    }

    /**
     * Splits the first 64 characters into pieces, walking from the 64th back to the first, so each
     * piece holds characters in reverse order; for "abc" the joined pieces read "cba". A piece
     * closes after a character whenever bits 1 and 2 of the mixed value are both zero. Leftover
     * characters form a final piece, so no piece is empty and a null or empty text gives an empty
     * array.
     */
    public String[] splitSegments(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 998517085;
        int mix = reverseBytes ^ 0x3b84295d;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            // Reads index min - 1 first, so for texts longer than 64 characters the walk starts at
            // position 63, not at the end of the text.
            char charAt = text.charAt(min - 1 - index);
            int sum = state + acc;
            int step = sum - sum * 697;
            int folded = mix ^ acc - acc;
            // A char widens to a non-negative int from 0 to 65535, so any negative rotated value
            // takes the first branch.
            if (Integer.rotateRight(folded, step & 0x1f) <= charAt) {
                mix = folded ^ (Integer.reverse(charAt) ^ acc) ^ step - acc;
            } else {
                mix = folded + (Integer.lowestOneBit(folded) ^ step);
            }
            int branch = (mix ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    step ^= branch != 2 ? mix ^ acc : (step + mix) * 559 + (mix + acc);
                } else {
                    step += (step | step) ^ step & 0x3c ^ (this.seed + acc) * 503;
                }
            } else {
                acc ^= mix * acc + (step << (acc & 0x1f));
            }
            state = step * mix;
            builder = builder.append(charAt);
            // & 6 keeps bits 1 and 2 of (rotateLeft(acc, 18) + mix) ^ state; only when both are
            // zero does the current piece close.
            if (((Integer.rotateLeft(acc, 18) + mix ^ state) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing characters that did not end on a split point.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns as many bytes as data has, up to 32, with mix started from key ^ seed and acc from
     * the bit-reversed mix. Each step derives shifted from acc, runs one inner round and two
     * conditional additions to mix, then takes the output byte from shifted, acc and mix.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int acc = 0x3b842a2f ^ Integer.reverse(mix);
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            // acc >> (acc & 0x1f) is an arithmetic shift, so a negative acc gives a negative
            // shifted.
            int shifted = acc >> (acc & 0x1f);
            mix ^= acc ^ shifted ^ mix + mix;
            // With rounds starting at 1 the inner loop body runs exactly once per byte.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                shifted -= ((acc | acc) ^ acc & 0x222) - acc * mix;
                mix = Integer.rotateRight(mix, mix & 0x1f) ^ (shifted ^ acc);
                rounds = next;
            }
            // acc changes only through this XOR, so it alternates between two values: the starting
            // acc ^ seed at even positions and the starting acc at odd positions.
            acc ^= seed;
            for (int round = 0; round < 2; round++) {
                // The comparison is signed; either branch adds acc >>> (mix & 0x1f), a logical
                // shift that never yields a negative value unless the distance is 0.
                mix += ((shifted | mix) ^ shifted & 0x167) < mix ? (Integer.reverse(mix) ^ shifted) + (acc >>> (mix & 0x1f))
                        : acc >>> (mix & 0x1f);
            }
            // The byte cast keeps the low 8 bits of (rotateLeft(shifted, 9) + acc) ^ mix.
            out[index] = (byte) (Integer.rotateLeft(shifted, 9) + acc ^ mix);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read from the 64th back to the first, under key ^ seed. A
     * null text hashes like an empty one, which returns rotateLeft(acc, 18) ^ mix ^ carry computed
     * from the starting values. The loop updates acc, mix and carry per character, with the
     * character entering through a multiplication and through lowestOneBit and OR masks.
     */
    public int hashString(String text, int key) {
        int mix = key ^ this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 998516994;
        int carry = reverse ^ 0x3b842902;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(min - 1 - index);
            for (int round = 0; round < 2; round++) {
                acc ^= Integer.rotateRight(carry, carry & 0x1f) ^ Integer.rotateLeft(mix, this.seed & 0x1f);
            }
            int state = this.seed;
            int masked = (mix | state) ^ mix & 0x124;
            acc -= state ^ acc;
            // The character code multiplies acc, so a NUL character (code 0) leaves mix unchanged
            // at this step.
            mix -= acc * charAt;
            carry = masked - ((Integer.lowestOneBit(masked) ^ mix) - ((acc | charAt) ^ acc & 0x5e));
            int current = this.seed;
            // Precedence gives (carry << (seed & 0x1f)) & 3; a shift of 2 or more clears both low
            // bits, so branch is then 0. With the default seed 73765 the shift is 5, so every
            // character takes the final else branch that recomputes acc from mix.
            int branch = carry << (current & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = Integer.highestOneBit(charAt) ^ carry;
                        } else {
                            carry -= carry >> (acc & 0x1f);
                        }
                    } else {
                        mix -= Integer.rotateRight(acc, current & 0x1f) ^ carry >>> (acc & 0x1f);
                    }
                } else {
                    acc += ((mix | carry) ^ mix & 0x3e4) - (carry >> (current & 0x1f));
                }
            } else {
                acc = Integer.rotateRight(mix, current & 0x1f) ^ ((mix | mix) ^ mix & 0x1c5);
            }
        }
        return Integer.rotateLeft(acc, 18) ^ mix ^ carry;
    }

    /**
     * Returns one byte per input byte, up to 32, under key ^ seed. For each byte it builds four
     * shift amounts, XORs acc with carry shifted by each, applies four rounds that either shift
     * carry right or fold carry and mix into acc, and then folds the byte into carry before taking
     * the output.
     */
    public byte[] whitenBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 998517716;
        int carry = reverse ^ 0x3b842bd4;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            // A fresh array per byte; shifts[1] is the only entry that depends on the input byte.
            int[] shifts = new int[4];
            byte value = data[index];
            shifts[0] = acc >>> (acc & 0x1f);
            // The byte is sign-extended before counting, so a byte of -1 counts 32 set bits and
            // 0x7f counts 7.
            shifts[1] = Integer.bitCount(value) ^ carry;
            shifts[2] = (acc + acc) * 51;
            shifts[3] = this.seed + acc;
            for (int round = 0; round < 4; round++) {
                acc ^= carry >>> (shifts[round] & 0x1f);
            }
            for (int round = 0; round < 4; round++) {
                int state = this.seed;
                // mix and state stay fixed inside this loop while round grows from 0 to 3, so the
                // branch can switch once from the shift to the XOR path as round passes mix -
                // state.
                if (mix - state >= round) {
                    carry >>= state & 0x1f;
                } else {
                    acc = acc ^ carry ^ ((mix | mix) ^ mix & 0x3c8);
                }
            }
            mix += (mix | mix) ^ mix & 0xfe;
            // Precedence gives (carry + mix) ^ (mix << (value & 0x1f)); for a negative byte such
            // as -1, value & 0x1f is 31.
            carry = carry + mix ^ mix << (value & 0x1f);
            acc = (acc | mix) ^ mix & 0x18c ^ ((mix | carry) ^ mix & 0x13a);
            out[index] = (byte) (Integer.rotateLeft(acc, 23) ^ mix ^ carry);
        }
        return out;
    }

    /**
     * Builds a 16-slot weighted histogram of the first 64 characters, read backwards. Each
     * character adds a weight from 1 to 4 to one slot, so for n characters the slots sum to
     * between n and 4n, and a null or empty text gives sixteen zeros.
     */
    public int[] countCharBuckets(String text) {
        int state = this.seed;
        Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] counts = new int[16];
        int acc = 998517705;
        for (int index = 0; index < min; index++) {
            // The character is subtracted from state, so a higher code lowers value by the same
            // amount before the rotation is added.
            int value = state - text.charAt(min - 1 - index) + Integer.rotateRight(state, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc ^= (value | value) ^ value & 0xac;
                value += state << (value & 0x1f);
            }
            int folded = value - (value ^ state) - (acc * acc - (acc >>> (acc & 0x1f)));
            acc = Integer.rotateRight(folded, this.seed & 0x1f);
            // & 0x7fffffff clears the sign bit so % 16 lands in 0..15, and (folded & 3) + 1 gives
            // the weight 1..4.
            counts[((Integer.rotateLeft(acc, 23) - folded ^ state) & 0x7fffffff) % 16] += (folded & 3) + 1;
        }
        return counts;
    }

    /**
     * Groups the first 32 values into up to nine buckets numbered 0 to 8. The TreeMap keeps bucket
     * keys in ascending order, and only buckets that receive a value appear. Each list keeps its
     * values in input order. The stored numbers are value ^ diff, not the inputs, and state
     * carries from one value to the next, so a value's bucket depends on the values before it.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = this.seed;
            int scaled = (state + current) * 195;
            int diff = state - value;
            // Only diff depends on the current value here; scaled and current come from state and
            // seed.
            int mixed = scaled + (((scaled | current) ^ scaled & 0x257) - (diff >> (current & 0x1f)));
            for (int round = 0; round < 4; round++) {
                diff ^= Integer.rotateLeft(state, diff & 0x1f) ^ state - diff;
                state = state + mixed ^ diff + diff;
            }
            // Masking off the sign bit keeps the remainder in 0..8.
            int bucket = ((Integer.rotateLeft(mixed, 14) ^ state ^ diff) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ diff));
        }
        return map;
    }

    /**
     * Scales the first 32 values like mixDoubles, but the mixing reads each value's bits. bits is
     * the low 32 bits of the IEEE 754 representation; for 1.0 and 2.0 those bits are all zero, so
     * both feed the same bits into the mix.
     */
    public double[] scrambleDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 998517460;
        int mix = reverseBytes ^ 0x3b842ad4;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // A zero bits value makes the product 0, which fails the >= 7 test and takes the else
            // branch.
            if (mix * bits >= 7) {
                state = state + (state * mix + (this.seed + state) * 895) - (Integer.reverseBytes(bits) ^ acc);
            } else {
                acc ^= acc ^ mix ^ (Integer.reverse(bits) ^ mix);
            }
            int folded = state ^ mix - mix;
            int mixed = folded - (Integer.rotateLeft(mix, bits & 0x1f) + ((acc | folded) ^ acc & 0x30f));
            int current = this.seed;
            acc -= mix + current - (acc ^ mixed);
            state = (current + mix) * 383 - ((mixed ^ mix * acc - (acc >> (acc & 0x1f))) + mix);
            // As in the other double routines the factor is 1..128 and the divisor at least 1, so
            // results keep the sign of the input.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces in reading order; a piece closes after a
     * character whenever bit 1 of the mixed value is zero. Joining the pieces gives back the first
     * 64 characters unchanged, leftovers form the last piece, and a null or empty text gives an
     * empty array.
     */
    public String[] tokenize(String text) {
        int state = this.seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int acc = 998516907;
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(index);
            int sum = state + charAt;
            int rounds = 4;
            // --rounds > 0 with rounds starting at 4 runs the body four times, and
            // highestOneBit(rounds) takes the values 4, 2, 2 and 1.
            do {
                state -= acc - sum ^ state - this.seed;
                acc += (Integer.highestOneBit(rounds) ^ state) + (state >>> (state & 0x1f));
            } while (--rounds > 0);
            int product = state ^ acc * state;
            int marker = sum ^ (this.seed ^ acc);
            int doubled = product + (acc + product);
            state = doubled + (acc - doubled);
            builder = builder.append(charAt);
            // Only bit 1 of (rotateLeft(acc, 21) - marker) ^ state decides the split.
            if (((Integer.rotateLeft(acc, 21) - marker ^ state) & 2) == 0) {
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
     * Mixes each of the first 32 values into out and then sorts out, so the result is the sorted
     * mixed values, not the inputs. mix is set once and never reassigned, so factor is the same
     * for every element. acc carries over between elements, making each mixed value depend on all
     * earlier inputs. A null or empty array returns an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 998517382;
        int mix = reverseBytes ^ 0x3b842a86;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int rounds = 4;
            int factor;
            // The do-while body runs four times per element, subtracting from acc each time.
            do {
                acc -= (mix ^ value) + (mix ^ mix);
                factor = Integer.reverseBytes(mix) ^ mix;
            } while (--rounds > 0);
            acc += Integer.rotateRight(acc, acc & 0x1f);
            // Precedence gives (value * factor) ^ factor ^ rotateLeft(acc, 22) ^ mix; the
            // multiplication wraps on overflow.
            out[index] = value * factor ^ factor ^ Integer.rotateLeft(acc, 22) ^ mix;
        }
        // Insertion sort
        for (int pos = 1; pos < count; pos++) {
            int key = out[pos];
            int slot;
            // Shifts each element greater than key (less than key when descending) one slot right;
            // the strict comparison leaves equal elements in their order, so the sort is stable.
            // For [5, 2, 7] ascending, key 2 moves 5 to slot 1 and lands in slot 0, then 7 stays
            // put: [2, 5, 7].
            for (slot = pos - 1; slot >= 0 && (descending ? out[slot] < key : out[slot] > key); slot--) {
                out[slot + 1] = out[slot];
            }
            // The scan stops one slot left of the insertion point, or at -1, so the key goes one
            // slot further right.
            slot++;
            out[slot] = key;
        }
        return out;
    }

    /**
     * Builds a 12-slot weighted histogram of the first 64 characters read backwards, adding a
     * weight from 1 to 4 per character, so n characters give slot totals between n and 4n.
     */
    public int[] charHistogram(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 998517120;
        int mix = reverseBytes ^ 0x3b842980;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(min - 1 - index);
            for (int round = 0; round < 4; round++) {
                // Rotating by seed & 0x1f leaves acc unchanged whenever that distance is 0, that
                // is, when seed is a multiple of 32.
                if (Integer.rotateLeft(acc, this.seed & 0x1f) == acc) {
                    mix -= mix * mix;
                } else {
                    // state does not change inside these rounds, so each round that takes this
                    // branch subtracts the same amount from acc.
                    acc -= state >> (this.seed & 0x1f);
                }
            }
            // The low five bits of the character code serve as the rotation distance for state
            // here and for acc below.
            int shift = charAt & 0x1f;
            int rotated = state + Integer.rotateRight(state, shift);
            if ((Integer.lowestOneBit(acc) ^ rotated) > rotated) {
                mix = (rotated - mix + (Integer.bitCount(charAt) ^ rotated) ^ acc) - rotated ^ (rotated ^ charAt);
            }
            acc = (rotated | charAt) ^ rotated & 0x3d;
            int folded = mix ^ (Integer.rotateLeft(acc, shift) ^ acc + acc);
            state = rotated - (acc >>> (rotated & 0x1f));
            mix = (folded + acc) * 365;
            // Masking off the sign bit keeps the slot in 0..11, and (mix & 3) + 1 is the weight.
            counts[((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, read from the 64th back to the first, into reversed pieces;
     * a piece closes when the two low bits of the mixed value are zero. Leftovers form the last
     * piece. The returned list is a modifiable ArrayList, which a null or empty text leaves empty.
     */
    public List<String> chunkStrings(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 998517611;
        int mix = reverse ^ 0x3b842b6b;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(min - 1 - index);
            state ^= mix * acc;
            int shift = state & 0x1f;
            mix -= state ^ acc ^ acc << shift;
            for (int round = 0; round < 3; round++) {
                // Both sides are signed ints, so whether acc's top bit flips the sign of state
                // decides the branch.
                if ((Integer.highestOneBit(acc) ^ state) >= state) {
                    mix ^= acc << (acc & 0x1f) ^ (mix + charAt) * 299;
                } else {
                    mix += state ^ state ^ ((mix | acc) ^ mix & 0x1e4);
                }
            }
            acc ^= Integer.rotateLeft(acc, charAt & 0x1f) ^ Integer.rotateRight(mix, shift);
            builder = builder.append(charAt);
            // & 3 tests bits 0 and 1 of (rotateLeft(acc, 25) + mix) ^ state.
            if (((Integer.rotateLeft(acc, 25) + mix ^ state) & 3) == 0) {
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
     * Counts the first 32 items under derived keys: each key is the trimmed item followed by the
     * hex form of a 5-bit mixed value, "0" to "1f". The same string can therefore be counted under
     * several keys, and different strings under one key. A null item counts as "" with hash 0. The
     * LinkedHashMap keeps keys in first-seen order, and a null array gives an empty map.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 998517025;
        int mix = reverse ^ 0x3b842921;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // Precedence gives (state + state) & 3, which is always 0 or 2 because doubling clears
            // bit 0; so each item either adds to acc or adds to mix.
            int branch = state + state & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= (acc + mix) * 549 - (acc + state) * 601;
                        } else {
                            state = state + mix + (Integer.bitCount(mix) ^ acc);
                        }
                    } else {
                        mix += (Integer.highestOneBit(hash) ^ state) + (acc + state);
                    }
                } else {
                    mix ^= mix ^ mix;
                }
            } else {
                acc += Integer.rotateLeft(state, state & 0x1f) ^ ((state | hash) ^ state & 0x14);
            }
            acc ^= state + mix + Integer.rotateRight(mix, acc & 0x1f);
            state = (state ^ acc - hash) - (this.seed + mix) + mix ^ hash + mix;
            String raw = items[index];
            // For example, "a" with a masked value of 0x1b becomes the key "a1b", and " a " trims
            // to the same prefix.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            // Re-putting an existing key keeps its original position in the LinkedHashMap while
            // updating the count.
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Hashes the first 32 longs, read from the 32nd back to the first, into a long whose high word
     * is (rotateLeft(acc, 2) - mix) ^ state and whose low word is acc. A null or empty array
     * returns the packing of the starting values.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 998517112;
        int mix = reverse ^ 0x3b842978;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // XORs the two halves of the long; for 0x0000000100000002 the result is 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            // Precedence gives ((state + mix) * 757) & 3; a branch of 1 leaves state unchanged for
            // this element.
            int branch = (state + mix) * 757 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= (acc ^ state) + (Integer.bitCount(mix) ^ acc);
                    } else {
                        state -= acc >> (folded & 0x1f);
                    }
                }
            } else {
                Integer.rotateRight(mix, this.seed & 0x1f);
                Integer.bitCount(folded);
            }
            for (int round = 0; round < 3; round++) {
                if (((acc | round) ^ acc & 0x47) <= acc) {
                    Integer.reverse(folded);
                }
            }
            int zero = state - state;
            mix = zero ^ (acc ^ zero) + (state >>> (acc & 0x1f));
            acc += Integer.rotateRight(state, folded & 0x1f) ^ acc - mix;
        }
        // The shift binds before ^ and & binds before ^, so this is (high << 32) ^ (acc &
        // 0xffffffffL), with the low word taken as an unsigned 32-bit value.
        return (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs, read from the last of them back to the first, into state and acc.
     * The packed result uses (rotateLeft(998516984, 17) - acc) ^ state as its high word and the
     * fixed constant 998516984 as its low word, so only the high 32 bits vary with the input.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x3b8428f8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // Same half-folding as in hashLongs: the high 32 bits are XORed into the low 32.
            int folded = (int) (value ^ value >>> 32);
            Integer.rotateLeft(998516984, folded & 0x1f);
            Integer.bitCount(folded);
            for (int round = 0; round < 2; round++) {
                // Adds 998516984 * state to acc twice, with wrapping multiplication.
                acc += 998516984 * state;
            }
            int current = this.seed;
            state -= (state ^ folded) + (state ^ current);
            int mixed = acc ^ (state + acc ^ (current + state) * 123);
            acc = mixed - mixed * 998516984;
        }
        return (long) (Integer.rotateLeft(998516984, 17) - acc ^ state) << 32 ^ 998516984 & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 values to one int, carrying state, acc and mix across elements so
     * each output depends on the inputs before it.
     */
    public int[] mapInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 998517120;
        int mix = reverse ^ 0x3b842980;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = this.seed;
            int step;
            // Takes the first branch only when value exactly equals the wrapped product (state +
            // seed) * 889; every other value takes the else branch.
            if ((state + current) * 889 == value) {
                step = (mix + value) * 567;
                state += acc + value - acc * state;
            } else {
                step = mix + ((acc | current) ^ acc & 0x16d);
            }
            int scaled = step + (step + current) * 881;
            int sum = state + acc;
            mix = scaled - ((acc >>> (value & 0x1f)) - ((scaled | sum) ^ scaled & 0x72));
            state = sum + (acc + sum) * 981 - (mix * value - (acc - value));
            Integer.rotateLeft(mix, current & 0x1f);
            int shift = state & 0x1f;
            Integer.rotateLeft(acc, shift);
            // shift is fixed for all three rounds while acc changes each round.
            for (int round = 0; round < 3; round++) {
                acc -= (mix >> shift) - ((acc | mix) ^ acc & 0x1e5);
            }
            out[index] = Integer.rotateLeft(acc, 14) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Tallies the first 32 items like countStrings: the key is the trimmed item plus the hex form
     * of a 5-bit mixed value. Here acc is rebuilt from state and the item's hashCode for each item
     * rather than carried over. A null item counts as "" with hash 0; keys stay in first-seen
     * order.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 998517086;
        int mix = reverse ^ 0x3b84295e;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash = item == null ? 0 : item.hashCode();
            int[] shifts = new int[2];
            // base is built from acc, mix and seed as they stand before this item, so it reflects
            // the previous item's hash.
            int base = acc + (((this.seed | acc) ^ acc & 0xa1) - (mix + acc) * 205);
            shifts[0] = base + state;
            shifts[1] = base * state;
            for (int round = 0; round < 2; round++) {
                Integer.rotateLeft(state, shifts[round] & 0x1f);
                Integer.bitCount(this.seed);
            }
            mix = state >>> (this.seed & 0x1f) ^ (state ^ state);
            int mixed = base ^ Integer.rotateLeft(state, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                // The product may wrap, so this is a signed comparison of the wrapped value with
                // 30.
                if (mixed * state > 30) {
                    mix += (mixed | mix) ^ mixed & 0x1ef;
                } else {
                    mixed += (state + round) * 873 ^ mix + round;
                }
            }
            acc = state ^ hash;
            String raw = items[index];
            // The suffix is one or two hex digits from 0 to 1f.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x1f);
            Integer previous = map.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, reading every row from its last cell back to
     * its first; null rows are skipped and rows keep their natural order. The packed long has
     * (rotateLeft(acc, 28) - mix) ^ state as the high word and acc as the low word.
     */
    public long hashRows(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 998517426;
        int mix = bitCount ^ 0x3b842ab2;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int min = Math.min(cells.length, 16);
                for (int col = 0; col < min; col++) {
                    // Reads the cells back to front: with 3 cells the order is 2, 1, 0.
                    int value = rows[row][min - 1 - col];
                    int mixed = acc + (((state | value) ^ state & 0xd1) + (state + state));
                    mix += mixed - mixed - (mixed + mix);
                    acc = (mixed ^ state - mix + (Integer.bitCount(mix) ^ mixed)) - ((state | mix) ^ state & 0x48);
                    // Two rounds per cell, each rebuilding state from mix and acc.
                    for (int round = 0; round < 2; round++) {
                        acc += (mix | mix) ^ mix & 0x342 ^ (mix ^ value);
                        state = (mix | acc) ^ mix & 0x1b0;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 28) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in reading order; a piece closes when bits 1 and 2 of
     * (rotateLeft(acc, 23) ^ state ^ mix) are both zero. Leftover characters form the final piece,
     * and a null or empty text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 998516970;
        int mix = bitCount ^ 0x3b8428ea;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(index);
            // The product wraps, so the test compares two signed values and can flip as acc
            // changes sign.
            if ((acc + acc) * 223 <= mix) {
                acc ^= Integer.rotateLeft(acc, this.seed & 0x1f) + (acc ^ acc);
                mix ^= acc * mix;
            } else {
                int sum = state + mix;
                state ^= sum * 241 - sum * 259;
            }
            // The character enters multiplied by state, so a NUL character adds nothing through
            // that term.
            int weighted = acc + (state * charAt + ((state | state) ^ state & 0x19d));
            int reflected = mix + (Integer.reverse(mix) ^ mix);
            int rounds = 4;
            // Four rounds, each comparing a masked OR of weighted and reflected with reflected.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((weighted | reflected) ^ weighted & 0x2db) == reflected) {
                    weighted -= (Integer.highestOneBit(weighted) ^ state) + (reflected >>> (reflected & 0x1f));
                } else {
                    state -= Integer.lowestOneBit(reflected) ^ state;
                }
                rounds = next;
            }
            int offset = this.seed + reflected - (reflected ^ reflected);
            acc = weighted + Integer.rotateRight(offset, offset & 0x1f);
            mix = (state ^ charAt) - ((offset | offset) ^ offset & 0x1f3) ^ offset;
            builder = builder.append(charAt);
            if (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 6) == 0) {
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
     * Splits the first 64 characters, read from the 64th back to the first, into reversed pieces;
     * a piece closes when bits 1 and 2 of (rotateLeft(acc, 1) - mix) ^ state are zero. The list is
     * a modifiable ArrayList and is empty for null or empty text.
     */
    public List<String> chunkReversed(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 998517231;
        int mix = reverse ^ 0x3b8429ef;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(min - 1 - index);
            int current = this.seed;
            // base depends on the previous state and mix, linking each character's split decision
            // to those before it.
            int base = state - (mix - current + (current + state) * 863);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= acc - base - (Integer.highestOneBit(mix) ^ acc);
                acc += (this.seed + acc) * 315;
                rounds = next;
            }
            int latest = this.seed;
            mix = (mix ^ (base + latest) * 885) + ((base | base) ^ base & 0x3ac);
            // mix * mix wraps, and base >>> (seed & 0x1f) is a logical shift that never yields a
            // negative value unless the distance is 0.
            state = base ^ (base >>> (latest & 0x1f) ^ mix * mix);
            builder = builder.append(charAt);
            if (((Integer.rotateLeft(acc, 1) - mix ^ state) & 6) == 0) {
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
     * Mixes one int with seed using four subtractions of mixed rotated by four derived distances,
     * then a final rotate and XOR.
     */
    public int mixInt(int value) {
        int[] shifts = new int[4];
        int mix = this.seed ^ value;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 998517293;
        int state = this.seed;
        int base = reverseBytes ^ 0x3b842a2d ^ (998517293 + state) * 927;
        int mixed = base + ((Integer.lowestOneBit(state) ^ base) + (Integer.lowestOneBit(base) ^ base));
        shifts[0] = Integer.bitCount(this.seed) ^ mix;
        shifts[1] = (mixed | value) ^ mixed & 0x3c3;
        // The constant is positive, so shifting it right by value & 0x1f gives a non-negative
        // shift source.
        shifts[2] = 998517293 >> (value & 0x1f);
        shifts[3] = 0;
        for (int round = 0; round < 4; round++) {
            // shifts[3] is 0, so the last round subtracts mixed unrotated.
            acc -= Integer.rotateRight(mixed, shifts[round] & 0x1f);
        }
        return Integer.rotateLeft(mixed - mixed ^ acc, 31) ^ mix ^ mixed;
    }

    /**
     * Returns a list of mixed longs whose length is count clamped to 0..64: a negative count gives
     * an empty list and 100 gives 64 elements. count is also XORed into the starting mix, so lists
     * for different counts need not share their elements.
     */
    public List<Long> expandSequence(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 998517628;
        int carry = reverseBytes ^ 0x3b842b7c;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            // Precedence gives (carry & 0x375) ^ (carry | index), so the element index enters
            // here.
            int masked = carry & 0x375 ^ (carry | index);
            for (int round = 0; round < 3; round++) {
                mix -= (acc + acc) * 479 + (seed ^ acc);
            }
            carry = masked ^ (Integer.highestOneBit(mix) ^ masked) - Integer.rotateLeft(masked, mix & 0x1f);
            mix -= mix >>> (seed & 0x1f);
            int rounds = 4;
            // Runs four rounds with rounds 4, 3, 2, 1, each used as the arithmetic shift distance
            // for mix.
            do {
                int reduced = acc - ((acc | acc) ^ acc & 0xc1);
                acc = reduced - (Integer.rotateRight(reduced, seed & 0x1f) ^ mix >> (rounds & 0x1f));
            } while (--rounds > 0);
            // High word (rotateLeft(acc, 12) + carry) ^ mix, low word acc as unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) + carry ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Maps the first 32 values to ints, carrying state and acc across elements. Each value enters
     * only through acc = state - value - 998517280. Since the next element's folded reads that
     * acc, every output also depends on the values before it.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x3b842b29;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int mixed = state ^ (Integer.reverse(998517545) ^ 0x3b842b29);
            int folded = acc ^ ((mixed | acc) ^ mixed & 0x91);
            // mixed * mixed wraps; folded & 0x2fc ^ (folded | 0x3b842b29) parses as (folded &
            // 0x2fc) ^ (folded | 0x3b842b29).
            state = mixed - (mixed * mixed + (folded & 0x2fc ^ (folded | 0x3b842b29)));
            Integer.highestOneBit(998517545);
            acc = state - value - 998517280;
            // Precedence gives (rotateLeft(998517545, 29) + acc) ^ state.
            out[index] = Integer.rotateLeft(998517545, 29) + acc ^ state;
        }
        return out;
    }

    /**
     * Derives mixed values from first, second and seed, then runs Euclid's algorithm on two
     * positive longs built from the arguments and returns their greatest common divisor XORed with
     * a mixed value. Both inputs count only through their absolute values here, plus small offsets
     * from result and acc.
     */
    public long gcdHash(int first, int second) {
        int mix = first ^ second ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 998517299;
        int state = this.seed;
        int base = (bitCount ^ 0x3b842a33) - (mix >>> (state & 0x1f));
        int blended = mix ^ (state * 998517299 ^ 998517299 + base);
        int value;
        // Signed comparison of the rotated base with the constant; the first branch also replaces
        // acc.
        if (Integer.rotateLeft(base, first & 0x1f) <= 998517299) {
            acc = 998517299 - ((base | base) ^ base & 0x3b4);
            value = base + blended * first;
        } else {
            value = base - (blended - blended - base * 998517299);
        }
        int adjusted = value + (((acc | first) ^ acc & 0x37b) - (value - value));
        int result = adjusted << (this.seed & 0x1f) ^ (Integer.bitCount(acc) ^ acc);
        int rounds = 2;
        // Two rounds with next 1 and 0, each adding a step to result.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int step;
            if ((Integer.reverseBytes(adjusted) ^ acc) <= next) {
                result ^= first;
                step = this.seed + adjusted;
            } else {
                step = (result << (adjusted & 0x1f)) - (result >> (result & 0x1f));
            }
            result += step;
            rounds = next;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); the
        // added 1 to 256 make left and right at least 1, so the loop never starts from zero and
        // the sums cannot overflow a long.
        long left = Math.abs((long) first) + (result & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is folded into the result
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Precedence gives previous ^ (result ^ (rotateLeft(acc, 29) - adjusted)); the
                // subtraction happens in int and is widened before the XOR.
                return previous ^ (result ^ Integer.rotateLeft(acc, 29) - adjusted);
            }
            // For left 12 and right 8: right becomes 4, then 0, and the next pass returns 4 as
            // previous.
            right = previous % left;
        }
    }

    /**
     * Groups the first 32 values into buckets 0..10 in a LinkedHashMap, so bucket keys appear in
     * the order they are first hit. Each list holds value ^ acc in input order, and state and acc
     * carry across values.
     */
    public Map<Integer, List<Integer>> groupMod11(int[] values) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x3b842ba2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 2;
            // The do-while runs its body twice per value.
            do {
                state -= Integer.bitCount(state) ^ 0x3b842ba2;
                acc ^= (Integer.reverse(acc) ^ state) - (state - 998517666);
            } while (--rounds > 0);
            int mixed = acc ^ ((acc + state) * 21 ^ (state + state) * 679);
            int shifted = state + (mixed >>> (state & 0x1f));
            state = shifted + ((shifted + 998517666) * 417 - Integer.rotateRight(mixed, mixed & 0x1f));
            // The value enters multiplied by 998517666 with wrapping, and the new acc is also what
            // the stored number is XORed with.
            acc = mixed - (state - 998517666 + 998517666 * value);
            // Masking the sign bit keeps the remainder in 0..10.
            int bucket = ((Integer.rotateLeft(998517666, 23) ^ state ^ acc) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Produces running totals for the first 32 values: total starts at 0 and each step subtracts a
     * packed long, so out[i] is the total after i + 1 subtractions. Overflow wraps silently. A
     * null or empty array gives an empty result.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 998517581;
        int mix = bitCount ^ 0x3b842b4d;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int scaled = acc + (state + acc) * 251;
            int delta;
            // Unsigned shift of state compared for inequality with scaled; only on equality does
            // delta use the rotated mix.
            if (state >>> (mix & 0x1f) != scaled) {
                delta = this.seed;
            } else {
                int current = this.seed;
                delta = Integer.rotateLeft(mix, current & 0x1f) ^ ((state | current) ^ state & 0x1a8);
            }
            mix -= delta;
            int offset = scaled + (this.seed + state);
            state += state + offset + (state + value);
            // offset - (offset - value) equals value in wrapping int arithmetic, so acc is the
            // current input after this step.
            acc = offset - (offset - value);
            // The packed long has (rotateLeft(acc, 12) + mix) ^ state as its high word and acc as
            // the low word.
            total -= (long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Mixes one int with seed through byte reversal, a rotation, a shift by seed & 0x1f and one
     * multiplicative round, then returns acc XORed with a rotated combination.
     */
    public int mixSingle(int value) {
        int mix = this.seed ^ value;
        int reversed = Integer.reverseBytes(mix) ^ 0x3b842b2f;
        int rotated = reversed ^ (Integer.rotateLeft(reversed, this.seed & 0x1f) ^ 0x7708565e);
        int state = this.seed;
        // Shifting by seed & 0x1f discards that many top bits of rotated.
        int shifted = rotated << (state & 0x1f);
        int base = mix + (998517551 - state);
        int acc = base - (Integer.highestOneBit(state) ^ base);
        // One round only: rounds starts at 1.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int step = acc - (998517551 + value) * 367;
            acc = step ^ (998517551 + step) * 625 + (shifted ^ step);
            rounds = next;
        }
        int folded = acc - 998517551 ^ shifted;
        return acc ^ Integer.rotateLeft((folded | folded) ^ folded & 0x1b7 ^ acc + acc, 24) - folded;
    }

    /**
     * Mixes two ints with seed. Unlike combine, first also enters directly through subtractions,
     * rotation distances and bit masks, so swapping the arguments generally changes the result.
     */
    public int mixPair(int first, int second) {
        int mix = second ^ first ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 998517504;
        int carry = bitCount ^ 0x3b842b00;
        for (int round = 0; round < 4; round++) {
            int diff = acc - first;
            // In round 0 the shift is 0, so acc becomes seed + carry whatever acc and first were;
            // rounds 1 to 3 shift diff right by 1, 2 and 3 bits.
            acc = diff - ((diff >>> (round & 0x1f)) - (seed + carry));
        }
        int rotateLeft = Integer.rotateLeft(acc, first & 0x1f);
        int blended = mix + ((carry | first) ^ carry & 0x117 ^ mix - first);
        int value = rotateLeft ^ (Integer.lowestOneBit(carry) ^ rotateLeft) + (blended - seed);
        int reduced = carry - (Integer.highestOneBit(first) ^ value ^ value + carry);
        // blended >> 1 is arithmetic while blended << (seed & 0x1f) drops top bits.
        int spread = (blended >> 1) + (blended << (seed & 0x1f));
        int result = reduced - ((Integer.lowestOneBit(first) ^ value) + (spread - seed)) - (Integer.highestOneBit(value) ^ value);
        return Integer.rotateLeft(value, 20) + result ^ spread;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells in reading order, skipping null rows, into a long
     * with (rotateLeft(acc, 14) - mix) ^ state as the high word and acc as the low word.
     */
    public long hashGrid(int[][] rows) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 998516871;
        int mix = reverseBytes ^ 0x3b842887;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int min = Math.min(cells.length, 16);
                for (int col = 0; col < min; col++) {
                    int value = rows[row][col];
                    int next = acc + (acc - mix ^ (Integer.bitCount(mix) ^ mix));
                    // (mix | mix) ^ mix & 0x394 equals mix with the bits of 0x394 cleared, and
                    // 0x394 has its two low bits clear, so branch is just mix & 3: 0 doubles state
                    // into mix, 1 multiplies mix by the cell, 2 and 3 add a rotation.
                    int branch = ((mix | mix) ^ mix & 0x394) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            mix += Integer.rotateLeft(mix, state & 0x1f);
                        } else {
                            mix ^= mix * value;
                        }
                    } else {
                        mix = state + state;
                    }
                    int squared = state ^ mix * mix;
                    for (int round = 0; round < 2; round++) {
                        // The unsigned shift leaves squared unchanged only when seed & 0x1f is 0
                        // or squared is 0; that case updates next instead of mix.
                        if (squared >>> (this.seed & 0x1f) != squared) {
                            mix += (mix | value) ^ mix & 0x18e ^ squared + mix;
                        } else {
                            next += (mix | next) ^ mix & 0x3ac;
                        }
                    }
                    acc = next - (mix >>> (next & 0x1f) ^ mix << (squared & 0x1f));
                    state = squared + ((acc >> (acc & 0x1f)) - (mix ^ acc));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes value through HashMixer9.scrambleInt, using a new instance per call, then mixes the
     * scrambled int with seed over four rounds and a final conditional step. value reaches the
     * rest of the method only through scrambled.
     */
    public int digestInt(int value) {
        int scrambled = new HashMixer9().scrambleInt(value);
        int mix = this.seed ^ scrambled;
        int carry = Integer.reverse(mix) ^ 0x3b842bd2;
        int squared = 0x3b842bd2 ^ mix * mix;
        int state = this.seed;
        int sum = squared + (squared + carry + ((squared | state) ^ squared & 0x366));
        int acc = sum - ((carry + carry) * 405 - (Integer.reverse(state) ^ sum));
        // Four rounds; acc is shifted by scrambled & 0x1f and carry gets mix shifted by its own
        // low bits.
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            acc = (Integer.reverse(acc) ^ carry) - (acc >>> (scrambled & 0x1f));
            carry = carry ^ Integer.reverse(carry) ^ mix << (carry & 0x1f);
            rounds = next;
        }
        int result = (acc + mix) * 49 - ((carry | mix) ^ carry & 0x2b4);
        int folded = mix ^ (Integer.reverseBytes(mix) ^ carry) - (Integer.reverseBytes(this.seed) ^ result);
        // Signed comparison between the rotated folded value and scrambled picks which of result
        // or carry gets rebuilt.
        if (Integer.rotateLeft(folded, scrambled & 0x1f) > scrambled) {
            int masked = (result | result) ^ result & 0x275;
            carry = masked - this.seed * masked;
        } else {
            result ^= carry + folded + (Integer.highestOneBit(result) ^ result);
        }
        return Integer.rotateLeft(result, 22) + carry ^ folded;
    }

    /**
     * Groups the first 32 values into buckets 0..4 in a TreeMap, so keys come out ascending. Each
     * list keeps value ^ mix in input order, and mix, state and acc carry across values.
     */
    public Map<Integer, List<Integer>> groupMod5(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 998516929;
        int mix = reverseBytes ^ 0x3b8428c1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // mix is lowered by the raw value before any mixing, so the stored value ^ mix depends
            // on every earlier input.
            mix -= value;
            int mixed = state ^ (acc * value ^ (Integer.lowestOneBit(acc) ^ state));
            for (int round = 0; round < 2; round++) {
                // Signed comparison with 9, repeated twice with mixed fixed and mix changing.
                if ((Integer.lowestOneBit(mix) ^ mixed) > 9) {
                    mix -= mixed + acc;
                } else {
                    mix = ((mixed | mixed) ^ mixed & 0x1d8) - Integer.rotateRight(mix, acc & 0x1f);
                }
            }
            int[] shifts = new int[2];
            state = mixed + (mixed * value + Integer.rotateLeft(acc, acc & 0x1f));
            shifts[0] = (mix | state) ^ mix & 6;
            shifts[1] = acc ^ state;
            for (int round = 0; round < 2; round++) {
                state = Integer.rotateRight(acc, shifts[round] & 0x1f);
            }
            acc -= mix + state;
            // Masking the sign bit keeps the remainder in 0..4.
            int bucket = ((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Mixes each of the first 32 values into out and then insertion-sorts out, ascending or
     * descending; the result holds sorted mixed values, not the inputs. A null or empty array
     * returns an empty array.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 998516752;
        int mix = bitCount ^ 0x3b842810;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        // pos serves as the inner round counter and afterwards as the sort start
        int pos;
        while (true) {
            pos = 1;
            if (index >= count) {
                break;
            }
            int value = values[index];
            // (state + state) & 3 is always 0 or 2, so each element either lowers state or
            // rebuilds acc from state and mix.
            int branch = state + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = (state | mix) ^ state & 0x1ad;
                } else {
                    mix ^= (state ^ mix) - Integer.rotateLeft(acc, state & 0x1f);
                }
            } else {
                state -= (mix | mix) ^ mix & 0x11f;
            }
            int shift = value & 0x1f;
            state += (state << shift) - Integer.rotateLeft(acc, mix & 0x1f);
            // Starts with pos at 1, so the body runs once with next equal to 0.
            while (true) {
                int next = pos - 1;
                if (pos <= 0) {
                    break;
                }
                if (mix * state != acc) {
                    mix += Integer.rotateRight(state, shift) ^ this.seed + mix;
                } else {
                    mix = mix ^ Integer.bitCount(next) ^ state >> (this.seed & 0x1f);
                }
                pos = next;
            }
            int sum = acc + ((acc | acc) ^ acc & 0x232 ^ (mix ^ acc));
            acc = sum ^ (state ^ sum);
            out[index] = Integer.rotateLeft(acc, 27) ^ state ^ mix;
            index++;
        }
        for (; pos < count; pos++) {
            int key = out[pos];
            int slot;
            // Same stable insertion step as in sortInts; equal keys keep their order.
            for (slot = pos - 1; slot >= 0 && (descending ? out[slot] < key : out[slot] > key); slot--) {
                out[slot + 1] = out[slot];
            }
            slot++;
            out[slot] = key;
        }
        return out;
    }

    /**
     * Returns count clamped to 0..64 packed longs; index is walked upward while reversed counts
     * down from min - 1 to 0 and is used as a shift and rotation distance.
     */
    public List<Long> expandRange(int count) {
        int mix = seed ^ count;
        Integer.bitCount(mix);
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        int acc = 998517474;
        for (int index = 0; index < min; index++) {
            int reversed = min - 1 - index;
            for (int round = 0; round < 3; round++) {
                // acc * acc wraps and is compared signed with round 0, 1 or 2.
                if (acc * acc <= round) {
                    mix += acc >> (reversed & 0x1f);
                }
            }
            int scaled = (seed + mix) * 439;
            int shift = mix & 0x1f;
            int shifted = scaled ^ acc << shift;
            int doubled = (shifted + shifted) * 109 ^ acc - acc;
            acc = acc - (doubled + doubled) * 219 - (Integer.rotateLeft(doubled, reversed & 0x1f) - (reversed ^ doubled)) + (doubled >>> shift);
            // High word (rotateLeft(acc, 14) - doubled) ^ mix, low word acc as unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) - doubled ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order, keyed by prefix + key + hex of a
     * mixed int. Null keys and values become the string "null" through String.valueOf, and a null
     * prefix becomes empty. When two entries produce the same new key, the later value replaces
     * the earlier one at the earlier position. A null input returns an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 998517123;
        int mix = bitCount ^ 0x3b842983;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int current = this.seed;
            // Precedence gives (acc - seed) & 3, selecting one of four updates to acc, state or
            // mix.
            int branch = acc - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += mix << (current & 0x1f);
                    } else {
                        state -= Integer.rotateRight(acc, state & 0x1f);
                    }
                } else {
                    mix = mix ^ current ^ acc >>> (mix & 0x1f);
                }
            } else {
                acc -= state - current - (mix ^ mix);
            }
            mix += ((this.seed | mix) ^ mix & 0xd2) + (Integer.reverse(hashCode) ^ acc);
            int shifted = state + (acc >>> (state & 0x1f));
            state = shifted ^ shifted + mix - Integer.rotateLeft(shifted, mix & 0x1f);
            // toHexString prints negative ints in two's complement, so -1 adds "ffffffff"; the
            // suffix is one to eight hex digits.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 10) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0..7, reading them from the 32nd back to the first.
     * The LinkedHashMap keeps buckets in the order that reversed walk first hits them. Each list
     * holds value ^ mix in that walk's order.
     */
    public Map<Integer, List<Integer>> groupMod8(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 998517204;
        int mix = reverse ^ 0x3b8429d4;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            int rounds = 2;
            // Two rounds with next 1 and 0 used in the OR mask.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= acc - mix;
                state += (state | next) ^ state & 0x340;
                rounds = next;
            }
            mix ^= (acc + acc) * 739;
            int mixed = acc + (Integer.bitCount(state) ^ mix ^ (Integer.lowestOneBit(mix) ^ mix));
            state = (state + mixed) * 7 + (mix << (this.seed & 0x1f));
            int squared = mixed ^ state * state;
            acc = squared - (state - squared);
            // Masking the sign bit keeps the remainder in 0..7.
            int bucket = ((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Hashes the first 64 characters, read from the 64th back to the first, under key ^ seed. A
     * null text returns the mix of the starting values: (rotateLeft(acc, 2) + carry) ^ mix.
     */
    public int hashWithSeed(String text, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 998517281;
        int carry = reverse ^ 0x3b842a21;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(min - 1 - index);
            acc ^= (mix | mix) ^ mix & 0x238;
            int blended = mix + (Integer.rotateLeft(carry, charAt & 0x1f) - (carry - acc));
            // Each round recomputes blended from carry, acc, the character and the round number
            // rather than accumulating it.
            for (int round = 0; round < 4; round++) {
                blended = (carry << (seed & 0x1f) ^ (acc + charAt) * 365) + Integer.rotateRight(acc, round & 0x1f);
            }
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // One round with next 0: a positive masked acc multiplies into acc, otherwise
                // carry absorbs blended.
                if (((acc | acc) ^ acc & 0x32a) > next) {
                    acc -= carry * acc;
                } else {
                    carry += (blended << (carry & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f);
                }
                rounds = next;
            }
            mix = Integer.rotateLeft(carry, blended & 0x1f) + (acc >>> (seed & 0x1f));
        }
        return Integer.rotateLeft(acc, 2) + carry ^ mix;
    }

    /**
     * Hashes the first 32 longs, read from the 32nd back to the first, packing (rotateLeft(acc, 1)
     * - mix) ^ state into the high word and acc into the low word.
     */
    public long hashLongsAlt(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 998516899;
        int mix = reverse ^ 0x3b8428a3;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            acc += (state >>> (mix & 0x1f)) + Integer.rotateRight(mix, acc & 0x1f);
            mix = Integer.rotateLeft(state, folded & 0x1f) ^ Integer.rotateLeft(acc, state & 0x1f);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // state is replaced only when mix XORed with its byte-reversed form equals state
                // exactly.
                if ((Integer.reverseBytes(mix) ^ mix) == state) {
                    state = Integer.lowestOneBit(folded) ^ mix;
                } else {
                    acc -= acc - acc;
                }
                rounds = next;
            }
        }
        return (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one printable character per input character for the first 64 characters, in reading
     * order, so the output length is min(length, 64). Each output character depends on the input
     * character and on all earlier ones through state, acc and mix. A null text gives "".
     */
    public String scrambleText(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 998517261;
        int mix = reverse ^ 0x3b842a0d;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            int[] masks = new int[3];
            char charAt = text.charAt(index);
            int scaled = acc + this.seed * acc;
            state -= (mix ^ state) + ((mix | state) ^ mix & 0x122);
            int shifted = scaled + ((scaled >>> (scaled & 0x1f)) - (state ^ scaled));
            acc = shifted + (shifted ^ state);
            int shift = charAt & 0x1f;
            masks[0] = mix << shift;
            masks[1] = Integer.rotateLeft(state, shift);
            masks[2] = charAt ^ acc;
            // Applies the three masks in order, each XORed into mix and added with state.
            for (int round = 0; round < 3; round++) {
                int mask = masks[round];
                mix = (mix ^ mask) + (state + mask);
            }
            int rounds = 2;
            do {
                int current = this.seed;
                // The product wraps; the signed comparison picks between a multiplicative and a
                // rotational update of state.
                if (state * current > state) {
                    state += mix * state - ((current | acc) ^ acc & 0x2b9);
                } else {
                    int bits = mix & 0x1f;
                    int rotateLeft = Integer.rotateLeft(acc, bits);
                    state += Integer.rotateRight(mix, bits) ^ rotateLeft;
                }
            } while (--rounds > 0);
            // Map to printable characters in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes the first 64 characters, read from the 64th back to the first, under key ^ seed,
     * returning (rotateLeft(acc, 4) + carry) ^ mix.
     */
    public int hashText(String text, int key) {
        int mix = key ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 998517596;
        int carry = bitCount ^ 0x3b842b5c;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(min - 1 - index);
            int rotated = Integer.rotateLeft(acc, acc & 0x1f) + (carry - carry);
            int state = this.seed;
            carry = (mix + mix) * 121 ^ ((rotated | state) ^ rotated & 0x2f2);
            // The character decides which carry update runs: only when charAt + rotated equals
            // carry is mix rebuilt.
            if (charAt + rotated == carry) {
                mix ^= Integer.rotateRight(rotated + Integer.rotateLeft(carry, state & 0x1f), mix & 0x1f) ^ (this.seed + carry) * 489;
            } else {
                carry -= (state + carry) * 955;
            }
            // carry * carry wraps, and this replaces acc rather than adding to it.
            acc = carry * carry + ((carry | mix) ^ carry & 0x26e);
        }
        return Integer.rotateLeft(acc, 4) + carry ^ mix;
    }

    /**
     * Like gcdHash: Euclid's algorithm runs on two positive longs built from |first| and |second|
     * plus offsets from 1 to 256, and the divisor is XORed with a mixed value.
     */
    public long gcdDigest(int first, int second) {
        int mix = first ^ second ^ this.seed;
        int carry = Integer.bitCount(mix) ^ 0x3b84289e;
        int base = carry ^ ((0x3b84289e | carry) ^ 0x8a) - Integer.rotateLeft(998516894, this.seed & 0x1f);
        int state = this.seed;
        int blended = base ^ base - 998516894 + (998516894 << (state & 0x1f));
        int value = 998516894 + (blended + mix ^ (blended + first) * 101);
        // Signed comparison; the first branch also rewrites mix, which then feeds the offset added
        // to left.
        if (value - mix < mix) {
            value = value * mix - (mix << (value & 0x1f));
            mix -= mix * value;
        } else {
            blended = blended >> (blended & 0x1f) ^ blended * mix;
        }
        int reduced = blended - ((value | state) ^ value & 0xbc);
        int result = value + (Integer.rotateLeft(value, value & 0x1f) + (Integer.reverseBytes(this.seed) ^ mix));
        // The long widening keeps Math.abs(Integer.MIN_VALUE) positive, and the + 1 makes both
        // operands at least 1.
        long left = Math.abs((long) first) + (mix & 0xff) + 1L;
        long right = Math.abs((long) second) + (result & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is folded into the result
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (mix ^ Integer.rotateLeft(result, 30) ^ reduced);
            }
            right = previous % left;
        }
    }

    /**
     * Splits the first 64 characters in reading order; a piece closes when bit 2 of
     * (rotateLeft(acc, 16) ^ state ^ mix) is zero. Leftovers form the last piece. The returned
     * ArrayList is empty for null or empty text.
     */
    public List<String> chunkForward(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 998517148;
        int mix = bitCount ^ 0x3b84299c;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(index);
            // The character enters twice, XORed into mix and multiplied by state.
            mix = (mix ^ (acc ^ charAt)) + (Integer.reverseBytes(acc) ^ acc) - ((acc >>> (acc & 0x1f)) - state * charAt);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix += mix << (state & 0x1f) ^ (acc + mix) * 589;
                // next runs 3, 2, 1, 0, so the last round subtracts seed + mix without the product
                // term.
                acc -= this.seed + mix + mix * next;
                rounds = next;
            }
            builder = builder.append(charAt);
            if (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 4) == 0) {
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
     * Scales the first 32 values like mixDoubles, but acc absorbs the low 32 bits of each value's
     * IEEE 754 form. The factor is 1..128 and the divisor at least 1, so signs are kept.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 998517589;
        int mix = reverseBytes ^ 0x3b842b55;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            acc = (acc + bits) * 439 - (state ^ bits);
            int mixed = mix - Integer.rotateRight(state, this.seed & 0x1f);
            int rounds = 4;
            do {
                // Four rounds; the signed comparison of seed * acc with state is fixed for all of
                // them, so every round takes the same arm of the conditional.
                mixed ^= this.seed * acc < state ? (mixed | bits) ^ mixed & 0x103 : Integer.rotateLeft(mixed, mixed & 0x1f);
            } while (--rounds > 0);
            int product = this.seed * state + (mixed + mixed);
            int reflected = Integer.reverse(product) ^ state;
            int current = this.seed;
            mix = (reflected + acc * current ^ product) + (acc << (current & 0x1f));
            out[index] = values[index] * (((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one int, carrying acc and mix across elements, while
     * state is rebuilt from scaled and seed for each value.
     */
    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 998517563;
        int mix = reverseBytes ^ 0x3b842b3b;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int masked = state & 0x170 ^ (mix | state) ^ Integer.rotateRight(acc, this.seed & 0x1f);
            // Equals masked * (1 - value) with wrapping, so a value of 1 makes scaled 0 and a
            // value of 0 makes it masked.
            int scaled = masked - masked * value;
            int doubled = acc - acc ^ (acc + acc) * 329;
            int sum = acc + ((acc + doubled) * 715 ^ scaled * acc);
            mix = doubled ^ Integer.rotateRight(sum, value & 0x1f) + (sum ^ scaled);
            acc = sum ^ Integer.rotateLeft(sum, mix & 0x1f) + scaled * mix;
            int current = this.seed;
            state = scaled - (((scaled | current) ^ scaled & 0x76) - (scaled - current));
            // The output XORs the rotated acc with the freshly rebuilt state and mix.
            out[index] = Integer.rotateLeft(acc, 28) ^ state ^ mix;
        }
        return out;
    }
}
