/*
 * Derives repeatable values from ints, strings, arrays, maps and bytes. Every method starts from
 * the seed field, folds its input into local state, acc and mix variables through fixed add, xor,
 * multiply and rotate rounds, and builds its result from a final combination of them. The only
 * state the methods share is seed, and none of them writes it, so calls are independent and may
 * come in any order. Changing seed changes every output. Null inputs count as empty, and inputs
 * are capped at 32 elements, 64 characters or 16 by 16 cells before any sorting, splitting,
 * counting or rekeying.
 */
package hash;

import hashing.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer {
    public final long salt = 97026757L;
    /**
     * Every method reads this value, often several times per call. Its low five bits (seed & 0x1F)
     * often serve as a rotate or shift distance, so seeds that differ only in higher bits can
     * still give the same distance.
     */
    public int seed = 255002;

    /**
     * Starts from the result of a new Mixer's mix on value, xored with seed. It then applies two
     * multiply rounds and a four-step loop, and returns acc ^ rotateLeft(folded, 16) ^ extra.
     */
    public int mixInt(int value) {
        int state = new Mixer().mix(value) ^ this.seed;
        int mix = Integer.reverse(state) ^ 0x05C882FC;
        int acc = state - (mix >>> (state & 0x1F));
        int rounds = 2;
        // The do-while body runs twice (rounds 2 then 1), each time subtracting a rotation of the
        // constant by acc's low five bits and multiplying by 711 with 32-bit wraparound.
        do {
            acc = (acc - Integer.rotateLeft(97026812, acc & 0x1F) + 97026812) * 711;
        } while (--rounds > 0);
        // Precedence reads mix + ((mix - mix) ^ (mix << (seed & 0x1F))), which is mix plus mix
        // shifted left by seed's low five bits.
        int extra = mix + (mix - mix ^ mix << (this.seed & 0x1F));
        int base = 0x05C882FC ^ 97026812 >>> (acc & 0x1F);
        int folded = base ^ ((base | base) ^ base & 0x392);
        int steps = 4;
        while (true) {
            int remaining = steps - 1;
            if (steps <= 0) {
                return acc ^ Integer.rotateLeft(folded, 16) ^ extra;
            }
            // folded does not change inside this loop, so all four steps take the same branch. The
            // doubling wraps, so this is not a plain sign test: folded = 0x40000000 doubles to a
            // negative int and takes the else branch.
            if (folded + folded >= folded) {
                extra += folded >> (this.seed & 0x1F);
            } else {
                acc ^= extra * remaining - (folded ^ folded);
            }
            steps = remaining;
        }
    }

    /**
     * Produces one int per input element, up to 32, with each output depending on its value and on
     * state and mix carried from all earlier elements. A null input gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 97027709;
        int mix = reversed ^ 0x05C8867D;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 4; round++) {
                // The four rounds keep subtracting from acc, and state and mix stay fixed during
                // them.
                acc -= Integer.lowestOneBit(state) ^ acc ^ ((mix | mix) ^ mix & 0xAB);
            }
            int folded = (state | acc) ^ state & 0x26A;
            state -= (state + value) * 923 + ((folded | value) ^ folded & 0x37E);
            int step = folded - (folded + state) * 809;
            mix = step + (value + step);
            // The output mixes the updated acc, state and mix. Changing one input element changes
            // that output and every later one.
            result[index] = Integer.rotateLeft(acc, 20) ^ state ^ mix;
        }
        return result;
    }

    /**
     * Combines two ints and seed into one int. first and second enter the starting state
     * symmetrically through xor, but first is used again in the else branch and as a shift
     * distance, so swapping them can change the result.
     */
    public int mixPair(int first, int second) {
        int state = second ^ first ^ this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 97026783;
        int mix = reversed ^ 0x05C882DF;
        int step = mix + (((state | mix) ^ state & 0x281) - 325546730);
        int current = this.seed;
        // Compares step with 97026783 - seed, which can wrap for negative seeds. The taken branch
        // decides whether state and step or acc are rewritten.
        if (97026783 - current <= step) {
            state = step << (state & 0x1F);
            step += (current + state) * 349;
        } else {
            acc = 0x05C882DF ^ (97026783 * first ^ (Integer.reverse(97026783) ^ step));
        }
        int low = (Integer.lowestOneBit(acc) ^ state) - (step ^ this.seed);
        // acc ^ acc cancels, so folded equals state here.
        int folded = state ^ acc ^ acc;
        int shift = folded & 0x1F;
        int rotated = state ^ Integer.rotateRight(folded, shift);
        int doubled = rotated + rotated;
        int mixed = low ^ doubled * 991;
        // The expression reduces to the low two bits of (seed | mixed) ^ (mixed & 0x156), so
        // branch is 0..3 and one numbered case always runs.
        int branch = ((this.seed | mixed) ^ mixed & 0x156) & 0x03;
        switch (branch) {
            case 0:
                rotated -= (Integer.bitCount(rotated) ^ rotated) - (this.seed + rotated);
                break;
            case 1:
                rotated += doubled + (mixed - rotated);
                break;
            case 2:
                mixed += rotated >>> (first & 0x1F);
                break;
            case 3:
                folded = (folded >>> shift) - (folded - mixed);
                break;
            default:
                rotated += mixed >>> (first & 0x1F);
                break;
        }
        return Integer.rotateLeft(folded, 24) ^ rotated ^ mixed;
    }

    /**
     * Hashes up to 32 values into derived ints and returns them sorted. The sorted items are the
     * derived ints, not the inputs, so the output does not keep any link to input positions. A
     * null input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 97026793;
        int mix = reversed ^ 0x05C882E9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc - ((this.seed | state) ^ state & 0x8D);
            for (int round = 0; round < 3; round++) {
                state += (this.seed | step) ^ step & 0x1D;
            }
            acc = step + ((Integer.reverse(state) ^ state) + (state - this.seed));
            for (int round = 0; round < 3; round++) {
                // The comparison is signed, so a rotation that sets the top bit counts as negative
                // and takes the else branch.
                if (Integer.rotateLeft(acc, mix & 0x1F) >= mix) {
                    state = state * acc ^ (this.seed ^ mix);
                } else {
                    acc -= mix * mix - (Integer.lowestOneBit(state) ^ acc);
                }
            }
            state -= Integer.rotateRight(mix, value & 0x1F);
            result[index] = Integer.rotateLeft(acc, 21) - mix ^ state;
        }
        // selection sort
        for (int position = 0; position < count; position++) {
            // Selection sort: each pass finds the smallest (or, with descending, the largest) of
            // the remaining items and swaps it into position. With at most 32 items the quadratic
            // cost stays small. When best equals position the swap leaves the array unchanged.
            int best = position;
            for (int candidate = position + 1; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[position];
            result[position] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128, divided by |divisor| + 1. The
     * denominator is at least 1, so there is no division by zero. Both factors are positive, so
     * signs are kept. NaN input stays NaN and infinite input stays infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        int acc = 97027735;
        for (int index = 0; index < count; index++) {
            // Casting the long bit pattern to int keeps only the low 32 bits of the IEEE
            // representation.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = (Integer.lowestOneBit(bits) ^ state) - (acc - bits);
            int rounds = 3;
            do {
                // The do-while runs three times. Each pass lowers either acc or state depending on
                // a signed comparison.
                if (Integer.rotateLeft(state, state & 0x1F) < acc) {
                    acc -= step + bits + ((step | state) ^ step & 0x3B9);
                } else {
                    state -= Integer.reverse(this.seed) ^ state;
                }
            } while (--rounds > 0);
            state = acc - state + (step + step) * 725;
            int rotated = Integer.rotateRight(acc, state & 0x1F) - (state ^ acc);
            int divisor = rotated - (acc ^ rotated);
            // & 0x7F gives 0..127, and adding 1.0 makes the multiplier 1..128. Example: a masked
            // value of 3 with divisor -4 gives x * 4 / 5.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 29) + divisor ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) divisor) + 1.0);
        }
        return result;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long. Null rows are skipped, rows may have
     * different lengths, and cells beyond 16 are ignored. A null or empty matrix returns the
     * packing of the starting acc, mix and state.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 97027260;
        int mix = reversed ^ 0x05C884BC;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells == null) {
                continue;
            }
            int columns = Math.min(cells.length, 16);
            for (int column = 0; column < columns; column++) {
                int value = matrix[row][column];
                int step;
                // The signed comparison of a rotated acc with the cell value selects one of two
                // ways to derive step. Both ways use seed and the current state.
                if (Integer.rotateLeft(acc, state & 0x1F) >= value) {
                    int blend = state + ((acc | mix) ^ acc & 0x86 ^ (state + acc) * 147);
                    step = this.seed + blend + ((blend | mix) ^ mix & 0x39);
                } else {
                    step = state - this.seed - (acc + mix) * 745 + state;
                }
                mix ^= (this.seed | step) ^ step & 0x3F;
                int folded = acc - value - step * step;
                // With rounds = 1 the loop body runs exactly once, with remaining = 0. It tests
                // acc - mix != 0.
                int rounds = 1;
                while (true) {
                    int remaining = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    if (acc - mix != remaining) {
                        acc += Integer.rotateLeft(mix, folded & 0x1F) ^ this.seed + folded;
                    } else {
                        acc -= (acc | folded) ^ acc & 0x2D4;
                    }
                    rounds = remaining;
                }
                int combined = folded + (((acc | mix) ^ acc & 0x1B5) - (value ^ acc));
                acc -= Integer.rotateRight(combined, this.seed & 0x1F) - combined * combined;
                state = combined + (((acc | acc) ^ acc & 0x2A6) - (this.seed + combined) * 621);
            }
        }
        // The high 32 bits come from (rotateLeft(acc, 24) + mix) ^ state. The low 32 bits are acc
        // with its sign extension masked off.
        return (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }
}
