/*
 * Derives integers, longs, doubles, bytes, strings, histograms, maps and sorted arrays from input
 * data by stepping a few local int accumulators once per input element and then folding them into
 * the output. Each method starts from its own constants combined with the seed field, and most
 * also mix in a bit count, bit reversal or byte reversal of that seed. The methods are independent
 * of each other and write no field, so with a fixed seed a call's result depends only on its
 * arguments, apart from hashIntChained, which also feeds in HashMixer12.mixInt. Null strings,
 * arrays and maps count as empty, and most inputs are capped at 64 chars, 32 elements or 16 by 16
 * grid cells. Long results pack a mixed int into the high 32 bits and the last accumulator into
 * the low 32 bits.
 */
package app.hash97;

import app.hash105.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ChecksumMixer {
    public final long salt = 245764726L;
    /**
     * Read by every method as part of its starting state; it is public and mutable, so assigning a
     * new value changes every later result computed by this instance.
     */
    public int seed = 889541;

    /**
     * Returns a 32-bit hash of the first 64 chars of input under key; key is XORed with seed for
     * the starting mix, and a null input hashes exactly like the empty string, which returns the
     * fold of the untouched starting values.
     */
    public int hashString(String input, int key) {
        int mix = key ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 245765642;
        int state = bitCount ^ 0xea6160a;
        if (input == null) {
            input = "";
        }
        // Only the first 64 chars are mixed, so two inputs that agree on those chars hash the same
        // whatever follows them.
        int cropLength = Math.min(input.length(), 64);
        for (int i = 0; i < cropLength; i++) {
            char ch = input.charAt(i);
            // acc * ch is int arithmetic that may wrap, so the signed comparison can go either way
            // for large accumulators.
            if (acc * ch > state) {
                int tmp = mix ^ acc - acc;
                mix = tmp + (this.seed + state ^ (Integer.bitCount(ch) ^ tmp));
            } else {
                state = (state >>> (state & 0x1f)) - mix * acc;
            }
            int next = mix + (state * ch ^ Integer.rotateRight(acc, ch & 0x1f));
            int current = this.seed;
            acc += (state + current) * 117 + (acc - current);
            int combined = state - (((ch | next) ^ next & 0x2e0) + (state ^ current));
            // & binds before ^, so (combined | combined) ^ combined & 0x24f is combined with bits
            // 0x24f cleared, and the shifted next is added to that before the outer XOR.
            state = combined ^ ((combined | combined) ^ combined & 0x24f) + (next >> (current & 0x1f));
            mix = next ^ acc * next;
        }
        // The final fold mixes all three accumulators, so a change along any branch of the loop
        // reaches the result.
        return Integer.rotateLeft(acc, 21) ^ mix ^ state;
    }

    /**
     * Maps each of the first 32 values to a derived int in input order; element i depends on every
     * earlier element because state, acc and mix carry across iterations, and a null array yields
     * an empty array.
     */
    public int[] mapInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 245765567;
        int mix = reverse ^ 0xea615bf;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int tmp = acc - (state - state + ((acc | value) ^ acc & 0xe5));
            // This multiplies state by (1 + value) with wrapping: value 0 leaves it unchanged,
            // value -1 sets it to 0, and since no other line in this loop writes state it then
            // stays 0 for the remaining elements.
            state += state * value;
            acc = (tmp ^ Integer.bitCount(this.seed)) - (mix - this.seed);
            // Two bits of mix, rotated by the low five bits of state, pick one of the update
            // paths; branch 0 takes the outer else.
            int branch = Integer.rotateRight(mix, state & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        mix -= this.seed * state;
                    } else if (branch != 3) {
                        acc ^= Integer.rotateRight(mix, value & 0x1f);
                    } else {
                        delta = mix + acc;
                        acc -= delta;
                    }
                } else {
                    delta = (state | acc) ^ state & 0x232;
                    acc -= delta;
                }
            } else {
                acc = (mix + mix) * 923 + (acc & 0x1d5 ^ (acc | value));
            }
            mix = (mix & 0x381 ^ (value | mix)) + (mix + value) * 629;
            // + binds before ^, so the output is (rotateLeft(acc, 2) + mix) ^ state.
            result[index] = Integer.rotateLeft(acc, 2) + mix ^ state;
        }
        return result;
    }

    /**
     * Builds a 16-bin histogram of the first 64 chars: each char adds a weight of 1 to 4 to one
     * bin chosen from the mixing state, so the bins sum to between n and 4n for n mixed chars, and
     * null or empty input returns 16 zeros.
     */
    public int[] countBuckets(String s) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int acc = 245765591;
        int mix = reverseBytes ^ 0xea615d7;
        if (s == null) {
            s = "";
        }
        int cropLength = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int index = 0; index < cropLength; index++) {
            char ch = s.charAt(index);
            int tmp = acc + ((Integer.bitCount(mix) ^ mix) - (acc + mix) * 811);
            int step = mix + mix;
            // highestOneBit(ch) keeps only the top set bit of the char, so chars with the same top
            // bit feed this selector alike apart from tmp.
            int branch = (Integer.highestOneBit(ch) ^ tmp) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    tmp += step - mix;
                } else if (branch == 2) {
                    int current = this.seed;
                    mix += mix - current - (current + mix) * 861;
                } else if (branch != 3) {
                    step += step * tmp ^ (mix + step) * 859;
                } else {
                    delta = step >> (ch & 0x1f) ^ (this.seed + tmp) * 33;
                    tmp ^= delta;
                }
            } else {
                tmp = step - tmp;
                delta = Integer.rotateRight(step, this.seed & 0x1f);
                tmp ^= delta;
            }
            acc = tmp - (ch + step - ((this.seed | mix) ^ mix & 0x2fa));
            // Masking with 0x7fffffff clears the sign bit before % 16, keeping the index in 0..15,
            // since a negative int would give a negative remainder; the weight (mix & 3) + 1 is
            // 1..4, so mix ending in binary 10 adds 3.
            buckets[((Integer.rotateLeft(acc, 26) ^ step ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns each of the first 32 values times a derived factor (k + 1) / (|mix| + 1) with k in
     * 0..127, so the factor is positive and finite: signs are kept, zeros stay zero, and NaN or
     * infinity pass through as NaN or infinity.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 245764885;
        int mix = bitCount ^ 0xea61315;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the IEEE 754 pattern enter the mix, so values that differ
            // only in sign, exponent or high mantissa bits mix alike; 1.0 and 2.0 both have low 32
            // bits of 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int shift = state & 0x1f;
            int rotateLeft = Integer.rotateLeft(state, shift);
            int current = this.seed;
            int tmp = acc ^ rotateLeft + (acc - current);
            // - binds before &, so the selector is (tmp - mix) & 3, a value 0..3.
            int branch = tmp - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = mix ^ state ^ Integer.rotateLeft(state, shift);
                    } else {
                        state -= tmp - tmp;
                    }
                } else {
                    mix = (mix + current) * 555 ^ state >>> (tmp & 0x1f);
                }
            } else {
                state += mix ^ tmp ^ (tmp + tmp) * 207;
            }
            state -= (Integer.highestOneBit(bits) ^ tmp) - (Integer.highestOneBit(bits) ^ tmp);
            acc = tmp + bits ^ state * state;
            mix -= mix - acc + ((acc | mix) ^ acc & 0x1c0);
            // Casting mix to double before Math.abs lets Integer.MIN_VALUE become positive, and
            // the denominator is at least 1, so there is no division by zero; k = 127 with mix = 0
            // gives the largest factor, 128.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Scales each of the first 32 values by a positive factor of the same form as scaleDoubles,
     * with its own constants and update steps; element i depends on every earlier element through
     * the carried state.
     */
    public double[] mapDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 245765352;
        int mix = bitCount ^ 0xea614e8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // Each element resets state from mix and the low 32 bits of the input, while
            // highestOneBit contributes only the top set bit of those bits.
            state = (mix + bits) * 263 - (state ^ Integer.highestOneBit(bits));
            int shift = bits & 0x1f;
            mix -= acc << shift;
            acc = mix - this.seed;
            // Four fixed rounds; the else branch changes acc, so each round's wrapped comparison
            // sees the acc left by the previous round.
            for (int round = 0; round < 4; round++) {
                if (this.seed * acc <= mix) {
                    mix ^= (mix | mix) ^ mix & 0x154;
                } else {
                    acc += state ^ acc;
                }
            }
            // Branches 2 and 3 share the path that subtracts state ^ mix from acc, so there are
            // three distinct updates here.
            int branch = Integer.rotateRight(mix, this.seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= state ^ mix;
                } else {
                    mix ^= this.seed + mix + (bits + mix) * 297;
                }
            } else {
                mix ^= Integer.rotateLeft(acc, shift);
            }
            // Factor is (k + 1) / (|mix| + 1) with k = ((rotateLeft(acc, 30) - mix) ^ state) &
            // 0x7f, because - binds before ^.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Returns one running total per element among the first 32: element i is the negated sum of
     * the packed 64-bit step values 0..i, in long arithmetic that wraps on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 245765651;
        int mix = reverse ^ 0xea61613;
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
            // & binds before ^, so the selector is the low two bits of (mix | acc) ^ (mix & 0xf1).
            int branch = ((mix | acc) ^ mix & 0xf1) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        acc += state >> (this.seed & 0x1f);
                    } else {
                        state = Integer.reverseBytes(this.seed) ^ acc;
                        delta = acc + value;
                        state += delta;
                    }
                } else {
                    delta = Integer.rotateRight(mix, value & 0x1f);
                    state += delta;
                }
            } else {
                // (acc | acc) ^ acc & 0x3d8 reduces to acc with bits 0x3d8 cleared, replacing
                // state entirely on this path.
                state = (acc | acc) ^ acc & 0x3d8;
            }
            int tmp = state + (acc >>> (mix & 0x1f));
            acc -= mix * tmp;
            state = tmp - (Integer.rotateRight(mix, value & 0x1f) ^ acc >>> (this.seed & 0x1f));
            // Two rounds; the test compares against state, so a state update in round 0 changes
            // the test in round 1.
            for (int round = 0; round < 2; round++) {
                int combined = state | mix;
                if ((state & 0x396 ^ combined) == state) {
                    state += combined ^ mix & 0x184;
                } else {
                    acc -= acc ^ acc;
                }
            }
            // running total: each step subtracts the packed 64-bit value
            total -= (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            // The packed step puts the rotated mix in the high word and acc, masked with
            // 0xffffffffL so its sign does not spread, in the low word; each slot keeps the total
            // after this step, so the last slot holds the whole result.
            result[index] = total;
        }
        return result;
    }

    /**
     * Hashes up to 16 rows by 16 columns in row-major order into a long; rows may differ in
     * length, null rows are skipped without touching state, and a null or empty grid returns the
     * packed starting state.
     */
    public long hashGrid(int[][] grid) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 245764780;
        int mix = reverseBytes ^ 0xea612ac;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = grid[row][column];
                    // Runs exactly twice: remaining is taken before the check, so rounds goes 2,
                    // 1, then breaks at 0, and the else update sees remaining as 1 and then 0.
                    int rounds = 2;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (Integer.rotateLeft(state, mix & 0x1f) == 8) {
                            state += Integer.lowestOneBit(state) ^ acc;
                        } else {
                            mix += (mix | remaining) ^ mix & 0x387;
                        }
                        rounds = remaining;
                    }
                    int tmp = Integer.bitCount(mix) ^ acc;
                    int current = this.seed;
                    mix = tmp ^ (state ^ current);
                    if (state - current != mix) {
                        // acc ^ (value ^ acc) equals value, so acc becomes value + (state - mix);
                        // this is the only place a cell value enters, so when state - seed equals
                        // mix the cell is not read at all.
                        acc = (acc ^ (value ^ acc)) + (state - mix);
                    } else {
                        mix -= Integer.bitCount(mix) ^ state;
                    }
                    state += Integer.rotateLeft(mix, this.seed & 0x1f);
                    int next = (mix ^ state) + Integer.rotateRight(acc, state & 0x1f);
                    acc = (mix >> (mix & 0x1f)) + Integer.rotateLeft(mix, next & 0x1f) ^ next;
                }
            }
        }
        // (long) X << 32 fills the high word, and acc & 0xffffffffL zero-extends acc so the low 32
        // bits of the result equal acc exactly; - binds before ^, so X is (rotateLeft(acc, 9) -
        // mix) ^ state.
        return (long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first min(length, 32) longs into a long, visiting them from index count - 1 down
     * to 0, with each long folded to an int before it is mixed.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 245764769;
        int mix = reverse ^ 0xea612a1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // XOR of the high and low halves: 0x0000000100000001L folds to 0, the same as 0L, so
            // such values enter the mix identically.
            int folded = (int) (value ^ value >>> 32);
            int tmp = mix ^ (acc << (mix & 0x1f) ^ mix + acc);
            int next = acc + ((acc ^ acc) + (acc - state));
            // Only the low two bits of the product are kept, and those do not depend on overflow
            // of the multiplication.
            int branch = (state + folded) * 395 & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    next = next << (next & 0x1f) ^ (Integer.highestOneBit(state) ^ state);
                } else {
                    int left;
                    int right;
                    if (branch != 2) {
                        if (branch != 3) {
                            state = this.seed + tmp;
                        } else {
                            left = this.seed | tmp;
                            right = tmp & 0x358;
                            delta = left ^ right;
                            next -= delta;
                        }
                    } else {
                        left = Integer.lowestOneBit(next) ^ next;
                        right = next - next;
                        delta = left ^ right;
                        next -= delta;
                    }
                }
            } else {
                delta = Integer.rotateLeft(state, folded & 0x1f);
                next -= delta;
            }
            state -= Integer.rotateLeft(tmp, tmp & 0x1f) ^ (Integer.reverse(folded) ^ tmp);
            int combined = tmp + (folded + tmp ^ state + state);
            // next is shifted by its own low five bits, so when they are 0 (for example next = 32)
            // acc becomes next ^ next, that is 0.
            acc = next ^ next << (next & 0x1f);
            mix = combined - (Integer.highestOneBit(acc) ^ combined);
        }
        // Same packing as hashGrid: high word (rotateLeft(acc, 21) + mix) ^ state, low word
        // exactly acc.
        return (long) (Integer.rotateLeft(acc, 21) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one long per element among the first 32, where each slot is the XOR of every packed
     * step value so far, so result[i] ^ result[i - 1] recovers step i's packed value.
     */
    public long[] expandLongs(int[] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 245764987;
        int mix = bitCount ^ 0xea6137b;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int v = data[i];
            // mix absorbs the value scaled by 561 and loses state * acc, all with int wrapping.
            mix = mix + (mix + v) * 561 - state * acc;
            // The subtraction may wrap, so this compares the wrapped mix - acc with state, not the
            // true difference.
            if (mix - acc > state) {
                int tmp = acc - ((state + v) * 721 - (acc + v) * 779);
                acc = tmp + (tmp + mix);
            } else {
                mix += mix + acc ^ Integer.rotateLeft(mix, state & 0x1f);
            }
            // A new two-entry array per element; the loop below folds both entries into state,
            // entry 0 first.
            int[] parts = new int[2];
            int next = acc ^ (acc + v) * 259;
            parts[0] = (v | state) ^ state & 0x38d;
            parts[1] = (mix | next) ^ mix & 0x253;
            for (int j = 0; j < 2; j++) {
                // By precedence mix - mix is XORed with the product, so each round adds (parts[j]
                // + next) * 743 to state.
                state += mix - mix ^ (parts[j] + next) * 743;
            }
            acc = next + (state + state);
            // The running value is combined by XOR, so a packed value that repeats an earlier one
            // cancels it.
            total ^= (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[i] = total;
        }
        return result;
    }

    /**
     * Encodes each of the first 64 chars as one output char, so the output length equals
     * min(length, 64) and each output char depends on every char before it.
     */
    public String encodeString(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 245765690;
        int mix = reverseBytes ^ 0xea6163a;
        if (s == null) {
            s = "";
        }
        int cropLength = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < cropLength; i++) {
            char ch = s.charAt(i);
            int tmp = acc + (acc * state + ((state | ch) ^ state & 0x323));
            int next = mix - (mix + state) * 11;
            state += state + next ^ this.seed * state;
            mix = next + (Integer.reverse(tmp) ^ next);
            acc = tmp ^ mix << (mix & 0x1f);
            int rounds = 4;
            // do-while with --rounds > 0 runs the body exactly four times, with rounds 4, 3, 2 and
            // 1.
            do {
                if ((acc + acc) * 697 != mix) {
                    state -= (mix + ch) * 807;
                } else {
                    mix ^= (mix + acc) * 611 + (acc - this.seed);
                }
            } while (--rounds > 0);
            // printable ASCII in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x3f) + 32));
        }
        // Null or empty input returns the empty string.
        return builder.toString();
    }

    /**
     * Returns the index of the last element among the first 32 whose derived value equals target,
     * or -1; the test uses a value mixed from the element and target, not the element itself, and
     * later matches overwrite earlier ones.
     */
    public int searchValue(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 245765467;
        int state = reverse ^ 0xea6155b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int tmp = acc - (mix * acc ^ acc * state);
            // Three rounds update mix from itself and state and subtract from tmp; value is not
            // used until after this loop.
            for (int round = 0; round < 3; round++) {
                mix += ((mix | mix) ^ mix & 0xa3) + (state ^ mix);
                tmp -= mix * state + (seed + state);
            }
            mix -= tmp & 0x391 ^ (tmp | tmp) ^ state >> (mix & 0x1f);
            acc = ((mix | value) ^ mix & 0x118) - (mix + state);
            // (rotateLeft(acc, 6) + state) ^ mix is compared with target, since + binds before ^.
            if ((Integer.rotateLeft(acc, 6) + state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes one int with seed through a fixed sequence of steps and four rounds; there is no
     * branch.
     */
    public int hashInt(int value) {
        int mix = seed ^ value;
        int state = 0xea614ec ^ Integer.reverseBytes(mix);
        // state ^ state is 0, so product is the wrapped mix * value.
        int product = mix * value ^ (state ^ state);
        int tmp = (seed | state) ^ state & 0xf4 ^ state >>> (value & 0x1f);
        int acc = tmp ^ (Integer.bitCount(tmp) ^ state);
        int rounds = 4;
        do {
            state += acc - value;
            // product is fixed, so every round rotates acc by the same distance product & 0x1f.
            acc ^= Integer.rotateRight(acc, product & 0x1f);
        } while (--rounds > 0);
        return Integer.rotateLeft(acc, 2) + state ^ product;
    }

    /**
     * Returns derived values, one per element among the first 32, sorted ascending or descending;
     * the input array is only read, and a null array yields an empty result.
     */
    public int[] sortArray(int[] values, boolean descending) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int acc = 245765407;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int tmp = acc + ((acc >>> (this.seed & 0x1f)) - Integer.rotateLeft(acc, state & 0x1f));
            int current = this.seed;
            int mixed = tmp ^ current;
            acc = tmp + (tmp - current + ((tmp | tmp) ^ tmp & 0x3d2));
            state ^= mixed - value + (mixed - mixed);
            for (int round = 0; round < 2; round++) {
                acc ^= (mixed + mixed) * 819;
            }
            // - binds before ^, so the last term is mixed - (mixed - acc), which equals acc under
            // wrapping.
            result[index] = Integer.rotateLeft(acc, 29) ^ state ^ mixed - (mixed - acc);
        }
        // selection sort, largest first when descending
        for (int start = 0; start < count; start++) {
            // Strict comparisons keep the earliest of equal candidates as best; with 32 elements
            // the inner loop makes 496 comparisons in all.
            int best = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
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
     * Walks up to 16 rows top to bottom like hashGrid, but reads each row from its last kept
     * column toward column 0; null rows are skipped.
     */
    public long hashGridBackward(int[][] grid) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 245765105;
        int mix = reverseBytes ^ 0xea613f1;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    // Indexes the cropped row from the right: a row of 20 values has columns = 16,
                    // so indexes 15 down to 0 are read and 16 to 19 never are.
                    int value = grid[row][columns - 1 - column];
                    int tmp = mix - ((this.seed | acc) ^ acc & 0x21c);
                    int next = tmp + (acc + tmp + (Integer.bitCount(tmp) ^ acc));
                    mix = next - next * acc;
                    // Signed comparison of the byte-reversed XOR of state with the cell value
                    // chooses a multiplicative or subtractive update.
                    if ((Integer.reverseBytes(state) ^ state) < value) {
                        state = acc * state;
                    } else {
                        state -= (state + acc) * 85 + (acc + acc);
                    }
                    int combined = ((state | value) ^ state & 0x127) + (mix + state);
                    // This reduces to value - (mix ^ state) in wrapping int arithmetic.
                    acc = combined - ((mix ^ state) + (combined - value));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 bytes to one output byte under key, which is XORed with seed for
     * the starting mix; each output keeps only the low 8 bits of the final int.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 245764852;
        int state = bitCount ^ 0xea612f4;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int branch = state - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = (mix >>> (state & 0x1f)) + Integer.rotateLeft(acc, acc & 0x1f);
                    }
                } else {
                    mix += (state + mix) * 183;
                }
            } else {
                state += mix;
            }
            int current = this.seed;
            // value is a signed byte, so inputs 0x80 to 0xFF enter here as -128 to -1.
            acc = (state >>> (current & 0x1f)) - state * value;
            state += mix - state + (mix - mix);
            mix -= (Integer.lowestOneBit(current) ^ acc) + ((value | acc) ^ acc & 0x20c);
            // The cast keeps the low 8 bits, so an int of 0x1FF becomes (byte) -1.
            result[index] = (byte) (Integer.rotateLeft(acc, 13) - state ^ mix);
        }
        return result;
    }

    /**
     * Row-major grid hash like hashGrid, where the low five bits of each cell also set the
     * rotation of state and the shift applied to mix.
     */
    public long hashGridShifted(int[][] grid) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 245765476;
        int mix = reverse ^ 0xea61564;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = grid[row][column];
                    // shift serves both the rotateLeft of state here and mix >>> shift in the else
                    // branch below.
                    int shift = value & 0x1f;
                    int rotateLeft = Integer.rotateLeft(state, shift);
                    int current = this.seed;
                    int tmp = acc - (mix & 0x140 ^ (mix | current) ^ rotateLeft);
                    acc = tmp - ((state >>> (tmp & 0x1f)) - (tmp + tmp) * 533);
                    int diff = state - current;
                    state = diff ^ (mix << (acc & 0x1f) ^ diff + acc);
                    // Signed comparison after wrapping additions chooses between folding value
                    // into acc and state, or shifting mix right.
                    if (mix + value <= state) {
                        acc -= (acc + value) * 649;
                        state += acc * mix + (value + acc);
                    } else {
                        mix ^= mix >>> shift;
                    }
                    mix += mix + acc;
                }
            }
        }
        // Same packing as hashGrid: the low word is acc exactly, the high word is rotateLeft(acc,
        // 21) ^ state ^ mix.
        return (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Creates a HashMixer12 on every call and uses its mixInt(value) as base; value itself reaches
     * this method's mix only through base.
     */
    public int hashIntChained(int value) {
        int base = new HashMixer12().mixInt(value);
        int mix = this.seed ^ base;
        int state = Integer.reverse(mix) ^ 0xea61474;
        int left = (mix + 245765236) * 263 ^ (245765236 + base) * 511;
        int acc = 245765236 - (state + 245765236) * 341;
        int tmp = state - ((state + acc) * 517 - (left ^ acc));
        int rounds = 4;
        // Four rounds, with remaining taking 3, 2, 1 and 0 and fed into the else update.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int current = this.seed;
            // left << s equals left only when seed & 0x1f is 0 or left is 0; neither changes
            // inside the loop, so all four rounds take the same branch.
            if (left << (current & 0x1f) == left) {
                acc += left << (current & 0x1f);
            } else {
                tmp -= (tmp + left) * 373 ^ acc + remaining;
            }
            rounds = remaining;
        }
        int combined = left - (tmp ^ base ^ (Integer.highestOneBit(tmp) ^ left));
        int shift = acc & 0x1f;
        int result = combined + (Integer.rotateRight(acc, shift) + (acc + combined) * 319);
        int branch = (tmp + tmp) * 699 & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch == 2) {
                    result = (result + base) * 555 ^ this.seed * result;
                } else {
                    delta = acc - this.seed - Integer.rotateLeft(result, shift);
                    acc ^= delta;
                }
            } else {
                delta = (base + tmp) * 951 ^ result + base;
                acc ^= delta;
            }
        } else {
            result += base ^ result;
        }
        return Integer.rotateLeft(acc, 20) + tmp ^ result;
    }

    /**
     * Int hash whose loop body runs once; the return happens at the second check, when rounds has
     * dropped to 0.
     */
    public int hashIntShort(int value) {
        int mix = seed ^ value;
        int acc = 245765404 + (Integer.rotateRight(Integer.reverse(mix) ^ 0xea6151c, value & 0x1f) ^ 245765404 * mix);
        // acc - acc is computed before ^, so state equals mix.
        int state = acc - acc ^ mix;
        int tmp = ((acc | acc) ^ acc & 0x12f) + acc * acc;
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return state ^ Integer.rotateLeft(acc, 18) ^ tmp;
            }
            int next = tmp - (state - tmp);
            tmp = next ^ (next << (acc & 0x1f) ^ ((state | state) ^ state & 0x14));
            rounds = remaining;
        }
    }

    /**
     * Derives two positive longs from the arguments and the mixing state, runs Euclid's algorithm
     * on them, and returns their greatest common divisor XORed with the mixed state.
     */
    public long gcdHash(int first, int second) {
        int mix = first ^ second ^ this.seed;
        int state = Integer.reverse(mix) ^ 0xea615fb;
        int acc = 245765627 + (state >>> (state & 0x1f));
        int branch = acc * state & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc -= Integer.highestOneBit(first) ^ state ^ (mix + mix) * 903;
                } else {
                    acc += this.seed * acc ^ (state + state) * 675;
                }
            } else {
                state -= acc + state + ((state | state) ^ state & 0x10a);
            }
        } else {
            mix ^= (state | first) ^ state & 0x123;
        }
        int tmp = acc - state - acc * acc;
        int result = tmp - (((state | tmp) ^ state & 0x116) - (tmp - state));
        int rounds = 4;
        // Four rounds; the else branch feeds the current rounds value, 4 down to 1, into state.
        do {
            int current = this.seed;
            if ((mix ^ current) != state) {
                result += Integer.lowestOneBit(current) ^ mix ^ mix - result;
            } else {
                state = (result ^ rounds) - (result >>> (result & 0x1f));
            }
        } while (--rounds > 0);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative number, and adding 1 to 256 keeps both operands at least 1, so the loop always
        // ends with a divisor of at least 1.
        long dividend = Math.abs((long) first) + (mix & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (result & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // For dividend 12 and divisor 8 the pairs go (8, 4) and then (4, 0), so previous is 4
            // when dividend reaches 0.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int on the right is sign-extended before the XOR, so a negative mixed value
                // flips all 32 high bits of the gcd.
                return previous ^ (mix ^ Integer.rotateLeft(result, 12) ^ state);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Cuts the first 64 chars into consecutive pieces: each char goes into the current piece,
     * which closes after that char when bit 2 of the derived value is 0; joined, the pieces give
     * back the cropped input, no piece is empty, and null or empty input returns an empty array.
     */
    public String[] splitString(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 245765530;
        int mix = reverse ^ 0xea6159a;
        if (s == null) {
            s = "";
        }
        int cropLength = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < cropLength; index++) {
            char ch = s.charAt(index);
            int rounds = 2;
            do {
                int tmp = (mix | acc) ^ mix & 0x22e;
                int current = this.seed;
                mix -= tmp - state * current;
                state ^= ((acc | current) ^ acc & 0x2b1) + Integer.rotateLeft(state, state & 0x1f);
            } while (--rounds > 0);
            mix = (mix + state) * 613 + (state + acc) * 153;
            state ^= acc * state;
            // Shifting acc by its own low five bits makes the shift data-dependent; when those
            // bits are 0 the shift leaves acc unchanged.
            int shifted = acc << (acc & 0x1f);
            acc = shifted ^ Integer.rotateLeft(mix, shifted & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc <<= acc & 0x1f;
            }
            builder.append(ch);
            // Mask 4 tests one bit, so only bit 2 of the derived value decides each cut.
            if (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // toArray is given an array of exactly the right size, so it fills that array and returns
        // it.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like hashString, but visits the first 64 chars from index cropLength - 1 down to 0 with four
     * inner rounds per char; a null input hashes like the empty string.
     */
    public int hashStringReversed(String s, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 245765688;
        int state = bitCount ^ 0xea61638;
        if (s == null) {
            s = "";
        }
        int cropLength = Math.min(s.length(), 64);
        for (int index = 0; index < cropLength; index++) {
            char ch = s.charAt(cropLength - 1 - index);
            for (int round = 0; round < 4; round++) {
                mix ^= (mix ^ ch) - (Integer.reverseBytes(seed) ^ acc);
                // state ^= state * state maps 1 to 0 and keeps 0 at 0; state is reassigned after
                // the rounds.
                state ^= state * state;
            }
            int tmp = acc ^ ((state | ch) ^ state & 0x2ce);
            // & binds after >>, so the selector is (tmp >> (seed & 0x1f)) & 3.
            int branch = tmp >> (seed & 0x1f) & 3;
            if (branch != 0) {
                // Branches 2 and 3 both add mix rotated right by the char's low five bits; branch
                // 1 adds mix ^ ch.
                tmp += branch != 1 ? Integer.rotateRight(mix, ch & 0x1f) : mix ^ ch;
            } else {
                mix -= Integer.reverse(tmp) ^ mix;
            }
            int next = state + (ch + mix) * 155;
            int combined = next + (tmp * tmp ^ (Integer.reverse(mix) ^ next));
            acc = tmp ^ (combined ^ combined);
            state = combined + (seed + mix) * 201;
        }
        return Integer.rotateLeft(acc, 10) ^ mix ^ state;
    }

    /**
     * Combines two ints with seed; the starting mix is symmetric in the arguments, but tmp and the
     * final step use first alone, so swapping the arguments can change the result.
     */
    public int combineInts(int first, int second) {
        int mix = second ^ first ^ seed;
        int state = Integer.reverseBytes(mix) ^ 0xea6155e;
        int acc = mix - (state + 245765470 ^ (Integer.reverseBytes(mix) ^ state));
        int tmp = 0xea6155e ^ first;
        for (int round = 0; round < 3; round++) {
            // Three rounds; the shift and the product wrap, so the branch depends on wrapped
            // values.
            if (tmp << (seed & 0x1f) > acc) {
                tmp += acc * acc;
            } else {
                state ^= (tmp | acc) ^ tmp & 0x3c;
            }
        }
        int rounds = 2;
        do {
            // Two rounds comparing a wrapped product with tmp.
            if (tmp * acc < tmp) {
                state += Integer.rotateLeft(acc, seed & 0x1f) - state * state;
            } else {
                acc ^= state - acc + (tmp + tmp);
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(tmp + ((first | tmp) ^ tmp & 0x25c ^ (acc ^ tmp)), 30) ^ acc ^ state;
    }

    /**
     * Int hash from the bit count of seed ^ value plus value itself, three fixed rounds on state
     * and two on tmp and mix.
     */
    public int hashIntRotated(int value) {
        int mix = Integer.bitCount(this.seed ^ value) ^ 0xea6131d;
        int current = this.seed;
        int acc = ((mix | current) ^ mix & 0x2a5) - (245764893 + value) * 691;
        int state = (acc | current) ^ acc & 0x20;
        Integer.rotateRight(state, current & 0x1f);
        for (int round = 0; round < 3; round++) {
            // & binds before ^ and ^ before the outer parentheses, so each round XORs state with
            // (seed | state) ^ (state & 0x228).
            state ^= (this.seed | state) ^ state & 0x228;
        }
        int tmp = state - (mix >> (mix & 0x1f));
        int rounds = 2;
        // Two rounds with remaining 1 then 0; the return happens at the third check.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(tmp, 13) - mix ^ acc;
            }
            tmp ^= acc + value - (acc - this.seed);
            mix += tmp ^ remaining;
            rounds = remaining;
        }
    }

    /**
     * Maps each of the first 32 values to a derived int in input order; value enters only through
     * mix at the end of each step, so it shows in this element's output and reaches acc and state
     * on the next element.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 245765032;
        int mix = reverse ^ 0xea613a8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                int current = this.seed;
                // Two rounds per element choose by signed comparison between growing state and
                // adjusting mix.
                if ((state ^ current) <= mix) {
                    state += (current + state) * 143 + ((state | acc) ^ state & 0x94);
                } else {
                    mix -= (Integer.bitCount(acc) ^ acc) - (acc + state) * 899;
                }
            }
            acc ^= state * state ^ mix - acc;
            state ^= state + mix - ((acc | mix) ^ acc & 0x2f6);
            mix += (value | acc) ^ acc & 0x1a7;
            // Output is (rotateLeft(acc, 29) - mix) ^ state, since - binds before ^.
            result[index] = Integer.rotateLeft(acc, 29) - mix ^ state;
        }
        return result;
    }

    /**
     * Int hash with one branch step and a two-entry table folded into state.
     */
    public int hashIntTable(int value) {
        int mix = seed ^ value;
        int state = Integer.reverseBytes(mix) ^ 0xea6142d;
        // >> binds before ^, so the constant 245765165 is shifted right by mix's low five bits and
        // then XORed with 0xea6142d.
        int shifted = 0xea6142d ^ 245765165 >> (mix & 0x1f);
        int tmp = mix - ((state + shifted) * 905 + seed * state);
        int acc = tmp + (tmp + state + state * tmp);
        int combined = shifted + acc;
        // Selector (acc >> (acc & 0x1f)) & 3; branches 2 and 3 both take the inner else.
        int branch = acc >> (acc & 0x1f) & 3;
        int delta;
        if (branch != 0) {
            if (branch == 1) {
                acc ^= (state + combined) * 621 - combined * acc;
            } else {
                delta = Integer.reverse(combined) ^ acc;
                combined += delta;
            }
        } else {
            delta = Integer.reverse(value) ^ acc ^ (Integer.bitCount(state) ^ state);
            combined += delta;
        }
        // Entry 0 mixes value with combined and entry 1 depends only on seed and state; they are
        // folded into state in that order.
        int[] table = {(value | combined) ^ combined & 0x23, (seed + state) * 819};
        for (int index = 0; index < 2; index++) {
            int entry = table[index];
            state += (state >>> (entry & 0x1f)) + (combined - entry);
        }
        return Integer.rotateLeft(combined, 10) ^ acc ^ state;
    }

    /**
     * Cuts the first 64 chars into pieces while reading them from last to first, so the pieces
     * joined in order spell the cropped input reversed; a cut follows a char when bits 0 and 2 of
     * the derived value are both 0.
     */
    public String[] splitStringReversed(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 245765246;
        int mix = reverse ^ 0xea6147e;
        if (s == null) {
            s = "";
        }
        int cropLength = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < cropLength; index++) {
            char ch = s.charAt(cropLength - 1 - index);
            int tmp = acc - state - (mix >> (mix & 0x1f));
            int current = this.seed;
            int next = mix + (acc >> (current & 0x1f)) + (tmp - tmp);
            mix = next + (next >>> (current & 0x1f));
            for (int round = 0; round < 3; round++) {
                // Compares seed ^ tmp with the round number 0, 1 or 2; the else branch changes
                // tmp, so later rounds test a new value.
                if ((this.seed ^ tmp) == round) {
                    acc = mix + tmp;
                } else {
                    tmp = tmp + mix - (mix - acc);
                }
            }
            state = tmp + (acc + tmp);
            // Works on UTF-16 chars, so a surrogate pair comes out with its halves in swapped
            // order.
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 5) == 0) {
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
     * Combines two ints with seed through one conditional step and four rounds on acc and tmp.
     */
    public int combineIntsMixed(int first, int second) {
        int mix = second ^ first ^ this.seed;
        int state = Integer.bitCount(mix) ^ 0xea612c7;
        // The loop body runs once, for round 0 only.
        for (int round = 0; round < 1; round++) {
            int current = this.seed;
            state -= ((mix | current) ^ mix & 0x3de) > 5 ? state << (first & 0x1f) ^ (Integer.highestOneBit(first) ^ 0xea612c7)
                    : current ^ mix ^ state * 245764807;
        }
        int base = 245764807 + ((mix | 0xea612c7) ^ mix & 0x3d7);
        int acc = state * first + (base + mix);
        int tmp = mix - (Integer.reverse(mix) ^ acc);
        int result = acc + acc - (base + base) * 367 ^ base;
        int rounds = 4;
        do {
            acc += result * acc ^ result - this.seed;
            // Four rounds; the shift here uses acc as just updated on the line above.
            tmp -= (tmp + tmp) * 615 + (tmp << (acc & 0x1f));
        } while (--rounds > 0);
        return Integer.rotateLeft(result, 9) ^ tmp ^ acc;
    }

    /**
     * Same piece-splitting rules as splitString over the first 64 chars in forward order, with a
     * cut after a char when bits 0 and 2 of the derived value are both 0.
     */
    public String[] splitStringShifted(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 245764837;
        int mix = bitCount ^ 0xea612e5;
        if (s == null) {
            s = "";
        }
        int cropLength = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < cropLength; index++) {
            char ch = s.charAt(index);
            int tmp = Integer.reverse(ch) ^ mix;
            int current = this.seed;
            int next = mix + (tmp + (state >> (current & 0x1f)));
            state = acc + acc;
            acc = acc + Integer.rotateRight(next, current & 0x1f) + ch;
            mix = next - (Integer.rotateRight(acc, next & 0x1f) + this.seed * state);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 11) - mix ^ state) & 5) == 0) {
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
     * Builds a 15-bin histogram of the first 64 chars read from last to first; each char adds 1 to
     * 4 to one bin, so the bins sum to between n and 4n.
     */
    public int[] countBucketsReversed(String s) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0xea615ad;
        if (s == null) {
            s = "";
        }
        int cropLength = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int index = 0; index < cropLength; index++) {
            char ch = s.charAt(cropLength - 1 - index);
            Integer.reverse(acc);
            for (int round = 0; round < 2; round++) {
                // Two rounds that use only state, seed and constants, not the char.
                state -= ((state | 0xea615ad) ^ state & 0x305) + Integer.rotateRight(245765549, this.seed & 0x1f);
            }
            int tmp = acc + state * ch;
            int sum = 245765549 + tmp;
            int next = state ^ sum - sum;
            int combined = tmp + ((next + 245765549) * 967 + ((ch | 0xea615ad) ^ 0x188));
            state = next - Integer.rotateRight(next, 13);
            acc = combined ^ (245765549 + state) * 803 + ((state | combined) ^ state & 0x44);
            // Clearing the sign bit keeps % 15 in 0..14; a masked value of 31 lands in bin 1.
            buckets[((Integer.rotateLeft(245765549, 22) ^ state ^ acc) & 0x7fffffff) % 15] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Int hash with four rounds on state and acc and a final branch on a shifted acc.
     */
    public int hashIntReversed(int value) {
        int mix = this.seed ^ value;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 245764793;
        int state = reverseBytes ^ 0xea612b9;
        int rounds = 4;
        do {
            state = (state & 0x28 ^ (state | value)) - (Integer.bitCount(mix) ^ acc);
            acc = Integer.reverse(acc) ^ state;
        } while (--rounds > 0);
        int tmp = state + (((this.seed | state) ^ state & 0x29d) - (state + value) * 123);
        int reversed = Integer.reverse(mix) ^ acc;
        int current = this.seed;
        int combined = (mix - current ^ reversed) - (current + acc) * 687;
        int next = tmp ^ (Integer.reverseBytes(tmp) ^ tmp) + Integer.rotateRight(acc, tmp & 0x1f);
        int result;
        // Signed test of acc shifted by value's low five bits against acc; a shift of 0 always
        // takes the else, because equal is not greater.
        if (acc << (value & 0x1f) > acc) {
            int mixed = value + combined ^ next;
            result = mixed - (combined - combined + (mixed ^ mixed));
        } else {
            result = acc ^ combined;
        }
        return result ^ (combined ^ Integer.rotateLeft(acc, 4));
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + the key's string form + a
     * lowercase hex suffix of 1 to 8 digits, while the mixer advances once per entry; null keys
     * and values become "null", a later entry overwrites an earlier one if their new keys
     * coincide, a null map gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> renameKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int acc = 0xea6146f ^ Integer.bitCount(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key enters the mix only through its hashCode, so keys with equal hash codes at
            // the same position get the same suffix.
            int hashCode = key.hashCode();
            int current = this.seed;
            int tmp = acc - (state >> (hashCode & 0x1f));
            int next = tmp + (state ^ state);
            int combined = ((acc | state) ^ acc & 0x106) - (hashCode + tmp ^ state + tmp) - next * next;
            int delta;
            if (((next | next) ^ next & 0x30d) <= 4) {
                next += (next | current) ^ next & 0x12d;
                delta = state * next;
            } else {
                delta = state << (combined & 0x1f);
            }
            acc = next - delta;
            // Squaring wraps: an even state reaches 0 within five squarings and stays 0, for
            // example 2, 4, 16, 256, 65536, then 0.
            state *= state;
            // new key: prefix, original key and a hex suffix derived from the mixer state
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(combined, 12) ^ state ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Puts the first 32 values, visited from the last to the first, into up to 11 groups keyed
     * 0..10 in a TreeMap, so keys iterate in ascending order and only non-empty groups exist; each
     * group stores value ^ mix, not the original value.
     */
    public Map<Integer, List<Integer>> groupValues(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 245765052;
        int mix = bitCount ^ 0xea613bc;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int tmp = acc - ((state | mix) ^ state & 0x38);
            int next = mix + (state - mix);
            int rounds = 3;
            int current;
            do {
                tmp -= (state | state) ^ state & 0x7a;
                int zero = tmp - tmp;
                current = this.seed;
                next -= zero + ((tmp | current) ^ tmp & 0x385);
            } while (--rounds > 0);
            state = (state + tmp) * 727;
            acc = tmp - (Integer.rotateLeft(next, current & 0x1f) ^ state >> (tmp & 0x1f));
            mix = state - value;
            // % 11 on the non-negative masked value gives 0..10; a masked value of 23 gives key 1.
            int bucket = ((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7fffffff) % 11;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // mix was just set to state - value, so the stored number is value ^ (state - value).
            group.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Derives one int per element among the first 32 and sorts those derived values with the same
     * selection sort as sortArray; the inputs are only read.
     */
    public int[] sortMixedArray(int[] values, boolean descending) {
        int reverse = Integer.reverse(seed);
        int acc = 245765562;
        int mix = reverse ^ 0xea615ba;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int zero = mix - mix;
            acc += (acc + zero) * 975 ^ Integer.rotateRight(zero, mix & 0x1f);
            mix ^= ((seed | mix) ^ mix & 0x391) - (mix + zero);
            int tmp = Integer.rotateRight(mix, 0) - Integer.rotateRight(zero, acc & 0x1f);
            int rotated = Integer.rotateRight(tmp, tmp & 0x1f) ^ tmp;
            for (int round = 0; round < 2; round++) {
                mix ^= mix + value - ((mix | mix) ^ mix & 0x68);
                // Each round rotates by the value's own low five bits; when those bits are 0 it
                // stays the same.
                rotated = Integer.rotateRight(rotated, rotated & 0x1f);
            }
            // Output is (rotateLeft(acc, 31) + mix) ^ rotated, since + binds before ^.
            result[index] = Integer.rotateLeft(acc, 31) + mix ^ rotated;
        }
        // selection sort, largest first when descending
        for (int start = 0; start < count; start++) {
            // Each pass moves the smallest, or when descending the largest, remaining derived
            // value to index start; when best equals start the swap leaves the array unchanged.
            int best = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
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
     * Like searchValue, returns the last index among the first 32 whose derived value equals
     * target, or -1, with target also entering the starting mix.
     */
    public int findIndex(int[] values, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 245764881;
        int state = bitCount ^ 0xea61311;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int tmp = state ^ ((state | acc) ^ state & 0x125 ^ state * value);
            // The value's low five bits set the rotation of acc, and its low two bits then pick
            // one of the updates.
            int branch = Integer.rotateLeft(acc, value & 0x1f) & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        tmp = Integer.lowestOneBit(seed) ^ mix;
                    } else {
                        tmp += Integer.rotateLeft(mix, seed & 0x1f) ^ (Integer.bitCount(mix) ^ mix);
                    }
                } else {
                    int high = Integer.highestOneBit(value) ^ tmp;
                    mix = mix ^ Integer.reverse(acc) ^ high;
                }
            } else {
                acc += Integer.highestOneBit(seed) ^ tmp;
            }
            // Runs twice, with rounds 2 then 1 used as a multiplier in the else branch.
            do {
                if ((acc ^ mix) >= mix) {
                    tmp -= Integer.rotateLeft(tmp, mix & 0x1f) + (tmp - mix);
                } else {
                    acc -= tmp * rounds - (tmp + mix);
                }
            } while (--rounds > 0);
            state = (tmp ^ value + mix - (acc - tmp)) + (acc - mix);
            // (rotateLeft(acc, 23) - state) ^ mix is compared with target, since - binds before ^.
            if ((Integer.rotateLeft(acc, 23) - state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }
}
