/*
 * Derives deterministic hashes, scaled arrays, grouped maps, scrambled strings and token splits
 * from ints, longs, doubles, bytes and strings. Every routine starts from the seed field and its
 * own literal constants, walks at most 16, 32 or 64 leading elements or characters, and updates a
 * few int registers with wrapping arithmetic, rotations and XOR. The final registers are then
 * turned into an int, a packed long, a new array, list, map or string. No method writes to its
 * input, null inputs are treated as empty, and the only state shared between calls is seed, so
 * changing it changes every later result.
 */
package app.hash36;

import hashing17.ArrayMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method except scrambleInt, which also calls ArrayMixer, computes its result from its
 * arguments and the seed field at call time.
 */
public final class IntScrambler {
    /**
     * Public and not final, so callers can reassign it between calls. Many methods read it again
     * inside their loops instead of caching it, so it must stay fixed during a call for results to
     * repeat.
     */
    public int seed = 124592;
    /**
     * Assigned once in the constructor and never reassigned.
     */
    public final long key;

    /**
     * There is no constructor that takes a seed, so a different seed must be assigned to the
     * public field after construction.
     */
    public IntScrambler() {
        key = 804554132L;
    }

    /**
     * Hashes one int. The value first goes through ArrayMixer.mixInt, then two rounds advance h1
     * and h2, and one of three branches adjusts h2 or h3 before the final fold. A new ArrayMixer
     * is built on every call.
     */
    public int scrambleInt(int value) {
        int mixedValue = new ArrayMixer().mixInt(value);
        int h1 = this.seed ^ mixedValue;
        // bitCount is 0..32, so XOR with it can change only the low six bits of the constant.
        int h2 = Integer.bitCount(h1) ^ 0x2ff48655;
        // The do-while body runs twice, with cycle 2 and then 1.
        int cycle = 2;
        do {
            int current = this.seed;
            // h1 takes the h2 from before this pass, so the h2 computed on a pass reaches h1 only
            // on the next pass.
            h1 += h2 + current;
            h2 = Integer.rotateLeft(804554325, current & 0x1f) - (h2 + h2) * 969;
        } while (--cycle > 0);
        int h3 = (0x2ff48655 ^ Integer.rotateLeft(h2, this.seed & 0x1f)) - (h1 + h1);
        // Reads as h1 ^ (h1 - h2), because subtraction binds tighter than XOR.
        int h4 = h1 ^ h1 - h2;
        // Reads as (h4 - h3) & 3, giving 0..3. The value 0 rotates h4 into h2, 1 XORs into h2, and
        // 2 or 3 rewrite h3. Example: h4 = 7 and h3 = 2 give 5 & 3 = 1.
        int branch = h4 - h3 & 3;
        if (branch != 0) {
            if (branch != 1) {
                h3 ^= Integer.rotateRight(h4, mixedValue & 0x1f) - (h3 ^ mixedValue);
            } else {
                h2 ^= h4 + h3 ^ (h2 ^ mixedValue);
            }
        } else {
            h2 = Integer.rotateLeft(h4, h4 & 0x1f);
        }
        // This is an arithmetic shift, so a negative h3 fills from the left with ones.
        int shifted = h3 >> (mixedValue & 0x1f);
        int current = this.seed;
        // Reads as shifted ^ (rotateLeft(...) - h2).
        return shifted ^ Integer.rotateLeft((h3 << (current & 0x1f)) + (shifted >> (current & 0x1f)), 22) - h2;
    }

    /**
     * Produces a 64-bit digest over at most 16 rows of at most 16 cells each, advancing h1, h2 and
     * state once per visited cell. A null grid gives the same value as an empty one, and null rows
     * add no steps.
     */
    public long hashNestedInts(int[][] grid) {
        int state = this.seed;
        // reverseBytes swaps the byte order, so the low byte of seed lands in the top byte of h2.
        int reversed = Integer.reverseBytes(state);
        int h1 = 804554993;
        int h2 = reversed ^ 0x2ff488f1;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int block = 0; block < rows; block++) {
            int[] row = grid[block];
            if (row == null) {
                continue;
            }
            // Each row is capped on its own, so ragged rows work, and a zero-length row visits
            // nothing.
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // Cells are visited from the end of the capped row backwards. For cols = 3 the
                // order is 2, 1, 0.
                int cell = grid[block][cols - 1 - col];
                // Reads as ((h1 + h1) * 105 ^ (h1 * h1)) - state, with wrapping int arithmetic.
                int h3 = ((h1 + h1) * 105 ^ h1 * h1) - state;
                h2 = h3 + (h3 - state);
                for (int round = 0; round < 3; round++) {
                    Integer.rotateLeft(h2, this.seed & 0x1f);
                }
                h1 = (Integer.bitCount(h2) ^ h2) - (h2 ^ state);
                // state carries across cells and rows, so the digest depends on the number and
                // order of steps.
                state -= h1 + h2;
                Integer.rotateLeft(h2, h1 & 0x1f);
                for (int round = 0; round < 4; round++) {
                    h2 += state - state;
                }
            }
        }

        // High word is (rotateLeft(h1, 11) - h2) ^ state and low word is h1 masked to an unsigned
        // value. The mask stops sign extension of h1 from flipping the high half. For example, h1
        // = -1 contributes exactly 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(h1, 11) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns a new array of min(values.length, 32) generated values, or a zero-length array for
     * null. The values come from the running h1, h2 and state, and are then sorted in place by
     * insertion sort.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 804554357;
        int h2 = reversed ^ 0x2ff48675;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            for (int round = 0; round < 3; round++) {
                h1 = (h1 ^ h2) + (state + state);
            }
            for (int round = 0; round < 3; round++) {
                // Three wrapping multiplications per slot, the same as multiplying state by seed
                // cubed.
                state *= this.seed;
            }
            h2 = h1 << (state & 0x1f);
            int h3 = state + (state - h2);
            state = h3 - (h3 + h1) * 987;
            // Reads as (rotateLeft(h1, 13) - h2) ^ state.
            out[i] = Integer.rotateLeft(h1, 13) - h2 ^ state;
        }

        // insertion sort, ascending unless descending is set
        for (int i = 1; i < out.length; i++) {
            // This local key hides the field of the same name and holds the element being
            // inserted.
            int key = out[i];
            int j = i - 1;
            // The strict comparison keeps equal values in their original order. Example, ascending
            // on [3, 1, 2]: inserting 1 shifts 3 to give [1, 3, 2], then inserting 2 shifts 3
            // again to give [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the gap left by the shifts, or i itself when nothing moved.
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Scales each of the first 32 values by a positive factor taken from the running registers and
     * returns a new array. Null gives an empty array.
     */
    public double[] normalizeDoublesSeeded(double[] values) {
        int state = this.seed;
        // Integer.reverse reverses all 32 bits, not just the byte order.
        int reversed = Integer.reverse(state);
        int h1 = 804554673;
        int h2 = reversed ^ 0x2ff487b1;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int i = 0;

        while (i < n) {
            Double.doubleToLongBits(values[i]);
            int h3 = h1 + state;
            // h3 - h3 is zero, so h4 equals state here.
            int h4 = state - (h3 - h3);
            h2 = h2 ^ Integer.highestOneBit(h4) ^ Integer.rotateLeft(h4, h3 & 0x1f);
            // The shift count is (h4 ^ (h3 * h3 - (seed + h3))) & 0x1f, which is 0..31.
            h1 = h3 - (h2 << ((h4 ^ h3 * h3 - (this.seed + h3)) & 0x1f));
            // Runs three times with cycles 3, 2, 1, and cycles itself feeds the h2 update.
            int cycles = 3;
            do {
                // Reads as (h1 | h2) ^ (h1 & 0x27a).
                state = (h1 | h2) ^ h1 & 0x27a;
                h2 -= (h2 + cycles) * 481 - Integer.rotateRight(h1, h2 & 0x1f);
            } while (--cycles > 0);
            // The numerator factor is 1..128 and the divisor is at least 1, so the multiplier is
            // positive. Signs, zeros, NaN and infinities therefore carry through. Example: input
            // 2.0, masked bits 3 and h2 = -1 give 2.0 * 4.0 / 2.0 = 4.0. Widening h2 to double
            // before Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 31) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Same scaling contract as normalizeDoublesSeeded. Here each value's bit pattern picks a shift
     * and one of four branches, so the factors depend on the inputs.
     */
    public double[] normalizeDoublesAlt(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 804554982;
        int h2 = reversed ^ 0x2ff488e6;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            // The int cast keeps only the low 32 bits of the IEEE pattern. Values that differ only
            // in the high word give the same bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int bumped = h2 - state + (state + h1) * 227;
            h1 += bumped + h2 + (h2 >> (bits & 0x1f));
            // Reads as (h2 + bits) & 3. 0 folds bitCount into h1, 1 overwrites bumped, 2 rebuilds
            // h2 and 3 scales h2 by seed. Example: h2 = 5, bits = 2 gives 7 & 3 = 3.
            int branch = h2 + bits & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h2 -= (this.seed + h2) * 591;
                    } else {
                        h2 = (Integer.lowestOneBit(bumped) ^ bumped) + ((this.seed | h1) ^ h1 & 0x33) ^ h2;
                    }
                } else {
                    // The new bumped is read by the state update below.
                    bumped = h2 << (h2 & 0x1f);
                }
            } else {
                h1 = Integer.bitCount(bits) ^ bumped ^ h1;
            }
            state = bumped - (this.seed + h1) * 335;
            // Same 1..128 over at-least-1 factor, with the mix read as (rotateLeft(h1, 27) - h2) ^
            // state.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 27) - h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Returns a running 64-bit value for each of the first 32 ints. Each step subtracts a packed
     * value from acc, and out[i] holds acc after element i. Changing one element therefore changes
     * its slot and every later slot.
     */
    public long[] prefixHashes(int[] values) {
        int state = this.seed;
        // bitCount(seed) is 0..32, so it can alter only the low six bits of the constant.
        int bits = Integer.bitCount(state);
        int h1 = 804554823;
        int h2 = bits ^ 0x2ff48847;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        int i = 0;

        while (i < n) {
            // Reads as h2 - (h2 + h1 + ((values[i] | h1) ^ (h1 & 0x308))). The element enters only
            // through the OR with h1.
            int h3 = h2 - (h2 + h1 + ((values[i] | h1) ^ h1 & 0x308));
            for (int round = 0; round < 3; round++) {
                // This is a signed comparison. The true branch shifts h3 by its own low five bits,
                // so h3 = 3 becomes 24.
                if (Integer.rotateLeft(h1, state & 0x1f) >= h3) {
                    h3 <<= h3 & 0x1f;
                } else {
                    h3 ^= h1 * h1;
                }
            }
            int h4 = h3 + (state + h3);
            h1 = h1 - this.seed * h4 ^ h4;
            h2 = h1 - state;
            // The long subtraction wraps on overflow. The packed term is built like the one in
            // hashNestedInts.
            acc -= (long) (Integer.rotateLeft(h1, 16) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /**
     * Combines a, b and seed. They meet first as b ^ a, but a also enters alone through sum, the
     * comparison and the rotation amount, so swapping a and b can change the result.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int h1 = 804554564;
        int sum = mixed + a;
        // Reads as bits ^ 0x2ff48744 ^ (sum * 15 + sum * 9), and the last term is sum * 24 with
        // wrapping.
        int h2 = bits ^ 0x2ff48744 ^ sum * 15 + sum * 9;
        int current = this.seed;
        // This is a signed comparison against a. The true branch rebuilds h1 and multiplies it
        // into h2; the false branch only adds a seed-chosen rotation of the constant to mixed.
        if ((h2 ^ current) < a) {
            h1 = 804554564 + (804554564 + mixed + Integer.rotateRight(mixed, a & 0x1f));
            h2 ^= h2 * h1;
        } else {
            mixed += Integer.rotateLeft(804554564, current & 0x1f);
        }
        // mixed appears twice in the XOR chain and cancels, leaving lowestOneBit(seed) ^
        // reverseBytes(h1) ^ h1.
        int h3 = Integer.lowestOneBit(this.seed) ^ mixed ^ (Integer.reverseBytes(h1) ^ mixed) ^ h1;
        int h4 = h2 - Integer.rotateRight(h3, h2 & 0x1f) + (mixed + mixed);
        // Reads as rotateLeft(h3, 3) ^ (mixed + (h3 - mixed)) ^ h4, and the middle term reduces to
        // h3 with wrapping.
        return Integer.rotateLeft(h3, 3) ^ mixed + (h3 - mixed) ^ h4;
    }

    /**
     * A four-way branch picked from h2 adjusts mixed, h1 or h2. Two rounds then fold a into h1 and
     * seed into h2 before the final rotate and XOR.
     */
    public int combineIntsAlt(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int h1 = 804555097;
        int h2 = reversed ^ 0x2ff48959;
        // 0 and 1 subtract a delta from mixed, 2 adds a step to h2, and 3 sets h1 to mixed - seed.
        int branch = (Integer.bitCount(h2) ^ h2) & 3;
        int cycle = 2;
        int delta;
        if (branch != 0) {
            if (branch != 1) {
                int step;
                if (branch != 2) {
                    if (branch == 3) {
                        h1 = mixed - seed;
                    } else {
                        step = (Integer.reverseBytes(804555097) ^ h2) + Integer.rotateLeft(804555097, mixed & 0x1f);
                        h2 += step;
                    }
                } else {
                    step = Integer.lowestOneBit(804555097) ^ mixed ^ seed + 804555097;
                    h2 += step;
                }
            } else {
                delta = h2 - 804555097;
                mixed -= delta;
            }
        } else {
            // h2 ^ h2 is zero, so delta is just the rotated constant.
            delta = Integer.rotateLeft(804555097, mixed & 0x1f) ^ (h2 ^ h2);
            mixed -= delta;
        }
        int h3 = mixed + (mixed + h1);
        // h3 ^ (bitCount(a) ^ h3) reduces to bitCount(a), so h4 is 0..32.
        int h4 = h3 ^ (Integer.bitCount(a) ^ h3);
        // Runs twice, and lowestOneBit(cycle) is 2 and then 1.
        do {
            h1 ^= (h1 + h1) * 963 - h4 * a;
            h2 += seed * h2 - (Integer.lowestOneBit(cycle) ^ h1);
        } while (--cycle > 0);
        int h5 = h1 - ((h2 | h1) ^ h2 & 0x3aa);
        int h6 = h4 + (Integer.highestOneBit(h5) ^ h5);
        // Reads as (rotateLeft(h5, 26) + h2) ^ h6.
        return Integer.rotateLeft(h5, 26) + h2 ^ h6;
    }

    /**
     * Mixes seed ^ a through a byte-reversed start, a branch taken for one exact value of seed ^
     * a, and a final double rotation.
     */
    public int mixIntA(int a) {
        int mixed = seed ^ a;
        int reversed = Integer.reverseBytes(mixed);
        int h1 = 804555106;
        int h2 = reversed ^ 0x2ff48962;
        int h3;
        // Taken only when mixed equals this one constant. Every other input goes to the else
        // branch, where h1 keeps its initial value.
        if (1609110212 == mixed) {
            h1 = 0x2ff48962 ^ mixed * a + 804555106 * h2;
            h3 = h2 ^ (Integer.bitCount(seed) ^ h1);
        } else {
            // With wrapping this equals -a.
            h3 = h2 - (h2 + a);
        }
        // h1 ^ h1 is zero, so the rotation of mixed by a's low five bits enters unchanged.
        int h4 = mixed + (Integer.rotateRight(mixed, a & 0x1f) - (h1 ^ h1)) + (h1 + h3) * 169;
        // The two left rotations compose into one rotation by their sum mod 32. The result is
        // (that - h3) ^ h4.
        return Integer.rotateLeft(Integer.rotateLeft(h4, h3 & 0x1f), 17) - h3 ^ h4;
    }

    /**
     * A sign test sets up h1 and h2, then a four-way branch on (h4 ^ a) & 3 adjusts h2 or h3
     * before the final multiply, rotate and XOR.
     */
    public int mixIntPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int h1 = 0x2ff48664 ^ Integer.reverseBytes(mixed);
        int h2 = 576;
        // The product wraps, so this tests the sign of h1 * 576, not of h1 itself.
        if (h1 * 576 >= 0) {
            // Reads as 576 - (bitCount(h1) ^ 0x240 ^ (mixed - a)).
            h2 = 576 - (Integer.bitCount(h1) ^ 0x240 ^ mixed - a);
        } else {
            h1 += Integer.rotateLeft(576, h1 & 0x1f);
        }
        int h3 = h1 - (h1 + h2) * 293;
        int shift = a & 0x1f;
        // An unsigned shift of mixed by a's low five bits, so zeros fill from the left. The same
        // shift is reused in branch 2.
        int h4 = mixed + (((h3 | a) ^ h3 & 0x31d) + (mixed >>> shift));
        // 0 subtracts a rotation from h2, 1 XORs bits of seed and h4 into h2, and 2 or 3 rewrite
        // h3.
        int branch = (h4 ^ a) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    h3 -= h2 - h3;
                } else {
                    h3 -= Integer.rotateRight(h2, shift) + (a + h3) * 811;
                }
            } else {
                h2 ^= (seed | h4) ^ h4 & 0x121;
            }
        } else {
            h2 -= Integer.rotateLeft(h4, h3 & 0x1f);
        }
        // Reads as (rotateLeft((h2 - (h3 << s) + h4) * 203, 12) + h3) ^ h4, where s is h3's low
        // five bits.
        return Integer.rotateLeft((h2 - (h3 << (h3 & 0x1f)) + h4) * 203, 12) + h3 ^ h4;
    }

    /**
     * Groups up to 32 ints into buckets 0..3 chosen by the running mix. Elements are visited from
     * last to first, and each stored entry is element ^ h2 for that step. The LinkedHashMap keeps
     * buckets in order of first use, and buckets that get nothing are absent.
     */
    public Map<Integer, List<Integer>> bucketIntsMod4(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 804554699;
        int h2 = reversed ^ 0x2ff487cb;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        int i = 0;
        while (i < n) {
            // For n = 3 the order is values[2], values[1], values[0]. With more than 32 values the
            // walk starts at values[31].
            int element = values[n - 1 - i];
            int h3 = h2 + h2 * h2;
            // h1 | h1 is h1, so the first term is h1 ^ (h1 & 0x45).
            state ^= ((h1 | h1) ^ h1 & 0x45) + (h3 + element) * 211;
            h1 ^= (state | h1) ^ state & 0x3c4;
            int current = this.seed;
            h2 = h3 - (h1 * state + ((h3 | current) ^ h3 & 0x30e));
            // The product wraps; the else branch runs only when it equals exactly 4.
            if ((h1 + state) * 963 != 4) {
                h1 -= (h2 ^ state) - (state + current);
                state = h1 + element + (current + h2);
            } else {
                h2 ^= Integer.rotateRight(h2, h2 & 0x1f) - (state - element);
            }
            int run = 2;
            do {
                if ((h2 ^ run) != h2) {
                    state = Integer.rotateRight(state, h1 & 0x1f);
                } else {
                    h2 ^= Integer.rotateRight(h2, h1 & 0x1f) + (state >> (this.seed & 0x1f));
                }
            } while (--run > 0);
            // The mask clears the sign bit, so % 4 gives 0..3 and never a negative remainder.
            // Example: -5 & 0x7fffffff is 2147483643, and 2147483643 % 4 is 3.
            int bucket = ((Integer.rotateLeft(h1, 22) ^ state ^ h2) & 0x7fffffff) % 4;
            // Lists are created on first use, so every list in the map is non-empty.
            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(bucket, group);
            }
            // Recovering the element needs the h2 of this same step.
            group.add(element ^ h2);
            i++;
        }
        return buckets;
    }

    /**
     * Same contract as bucketIntsMod4, but with buckets 0..11. The element also sets shift amounts
     * and feeds one comparison.
     */
    public Map<Integer, List<Integer>> bucketIntsMod12(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 804554376;
        int h2 = reversed ^ 0x2ff48688;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        int i = 0;
        while (i < n) {
            int element = values[n - 1 - i];
            int h3 = state + (h2 - h1);
            // Reads as h2 ^ (((h2 | h1) ^ (h2 & 0x353)) + (h1 >> (element & 0x1f))).
            int h4 = h2 ^ ((h2 | h1) ^ h2 & 0x353) + (h1 >> (element & 0x1f));
            // Reads as (h4 ^ (h4 & 0x389)) & 3. 0 XORs in h4 * h3, 1 adds seed * h1, 2 rebuilds h1
            // and 3 XORs in a mixed delta.
            int branch = ((h4 | h4) ^ h4 & 0x389) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    h3 += this.seed * h1;
                } else if (branch == 2) {
                    h1 = (h4 >> (h4 & 0x1f)) - (h1 + h3);
                } else {
                    delta = h1 ^ h4 ^ ((h4 | h1) ^ h4 & 0xae);
                    h3 ^= delta;
                }
            } else {
                delta = h4 * h3;
                h3 ^= delta;
            }
            int shift = h1 & 0x1f;
            // True when rotating h3 right by shift leaves it unchanged, for example when shift is
            // 0 or h3 is 0 or -1.
            if (Integer.rotateRight(h3, shift) == h3) {
                int folded = h4 - (h4 >> shift ^ (Integer.highestOneBit(h1) ^ h4));
                h2 = folded - ((Integer.reverse(element) ^ folded) + (h3 + h1));
            } else {
                // Reads as h4 ^ (h3 - element).
                h2 = h4 ^ h3 - element;
            }
            h1 = Integer.bitCount(h1) ^ h3;
            // An unsigned shift, so a negative h3 still gives a non-negative first term.
            state = (h3 >>> (h1 & 0x1f)) + (h3 ^ element);
            int bucket = ((Integer.rotateLeft(h1, 26) ^ state ^ h2) & 0x7fffffff) % 12;
            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(bucket, group);
            }
            group.add(element ^ h2);
            i++;
        }
        return buckets;
    }

    /**
     * Same as the other bucket methods, but the buckets sit in a TreeMap, so they iterate in
     * ascending number 0..9 whatever the order of first use.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h1 = 804555073;
        int h2 = bits ^ 0x2ff48941;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        int i = 0;
        while (i < n) {
            int element = values[n - 1 - i];
            int branch = h1 + h1 & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    h1 ^= (h2 + state) * 329 ^ (Integer.bitCount(h1) ^ h2);
                } else if (branch == 2) {
                    h2 -= Integer.reverse(h2) ^ h2 ^ (this.seed ^ h1);
                } else if (branch != 3) {
                    h2 = h1 ^ state ^ Integer.rotateRight(h1, this.seed & 0x1f);
                } else {
                    delta = (state + element) * 859 - (h2 - element);
                    h1 -= delta;
                }
            } else {
                // state | state is state, so delta is state ^ (state & 0xb4).
                delta = (state | state) ^ state & 0xb4;
                h1 -= delta;
            }
            // Reads as (h1 * state) + (h2 ^ state).
            h1 = h1 * state + (h2 ^ state);
            state = (state ^ h1 * h1) + (h2 << (h2 & 0x1f));
            // Reads as ((rotateLeft(h1, 10) - h2) ^ state) & 0x7fffffff, and % 10 then gives 0..9.
            int bucket = ((Integer.rotateLeft(h1, 10) - h2 ^ state) & 0x7fffffff) % 10;
            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(bucket, group);
            }
            group.add(element ^ h2);
            i++;
        }

        return buckets;
    }

    /**
     * Returns a byte array as long as the input's first 32 bytes. Each output byte is the low
     * eight bits of a mix of registers that start from tag ^ seed. The input byte is read only in
     * the clade-0 branch.
     */
    public byte[] transformBytes(byte[] input, int tag) {
        int mixed = tag ^ seed;
        int bits = Integer.bitCount(mixed);
        int h1 = 804554651;
        int h2 = bits ^ 0x2ff4879b;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte bval = input[i];
            // Reads as (h1 - mixed) - (mixed ^ h2).
            int weave = h1 - mixed - (mixed ^ h2);
            int h3 = (h1 + h2) * 161 ^ h1;
            mixed = Integer.rotateRight(weave, h2 & 0x1f) + weave;
            // Two passes, so h2 is XORed with 0 and then with 1.
            for (int scan = 0; scan < 2; scan++) {
                h3 ^= (seed + mixed) * 257;
                h2 = (h2 ^ scan) + (mixed - mixed);
            }
            int h4 = h3 - (h2 ^ h3);
            int blend = mixed + h2;
            h2 -= blend ^ blend * 893;
            // Reads as ((h4 | h2) ^ (h4 & 0x1c7)) & 3. 1 rotates h2 into h1, 2 or 3 use mixed
            // twice, and 0 folds in the input byte.
            int clade = ((h4 | h2) ^ h4 & 0x1c7) & 3;
            if (clade != 0) {
                h1 = h4 ^ (clade != 1 ? mixed + mixed ^ ((h4 | h4) ^ h4 & 0x1c8) : Integer.rotateRight(h2, h4 & 0x1f));
            } else {
                // bval is a signed byte that widens to int. For bval = -1 the shift is 31 and
                // lowestOneBit is 1.
                h1 = h4 ^ (h4 >>> (bval & 0x1f)) - (Integer.lowestOneBit(bval) ^ h2);
            }
            // The narrowing cast keeps the low eight bits, so 0x1ff becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(h1, 30) + h2 ^ mixed);
            i++;
        }
        return out;
    }

    /**
     * Gives each of the first 32 positions a probe value and returns the last index whose probe
     * equals key. Returns -1 when none matches or items is null or empty. The scan never stops
     * early.
     */
    public int findIndexMatch(int[] items, int key) {
        // key shapes the start state as well as the comparison, so the probes differ from key to
        // key.
        int reversed = Integer.reverse(seed ^ key);
        int h1 = 804554227;
        int h2 = reversed ^ 0x2ff485f3;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        int last = -1;
        for (int idx = 0; idx < n; idx++) {
            int item = items[idx];
            // Reads as (h1 | 1) ^ (h1 & 0x10a).
            int h3 = (h1 | 1) ^ h1 & 0x10a;
            // Reads as (((h2 ^ (h1 + h1)) + h1 * h3) ^ (item ^ h1)) - (h1 >>> (seed & 0x1f)).
            h2 = ((h2 ^ h1 + h1) + h1 * h3 ^ (item ^ h1)) - (h1 >>> (seed & 0x1f));
            int h4 = h3 - (h2 + h1 - (Integer.highestOneBit(h2) ^ h1));
            for (int round = 0; round < 2; round++) {
                h1 -= Integer.rotateRight(h4, h4 & 0x1f) ^ (h2 + h4) * 409;
            }
            // Each later match overwrites last, so the highest matching index wins.
            if ((Integer.rotateLeft(h1, 21) ^ h4 ^ h2) == key) {
                last = idx;
            }
        }
        return last;
    }

    /**
     * Same last-match contract as findIndexMatch, with a reverseBytes start and a different
     * update.
     */
    public int findMatchIndex(int[] items, int key) {
        int reversed = Integer.reverseBytes(seed ^ key);
        int h1 = 804554810;
        int h2 = reversed ^ 0x2ff4883a;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        int last = -1;
        for (int idx = 0; idx < n; idx++) {
            int item = items[idx];
            Integer.reverse(item);
            // h1 is fixed in this loop, so the four rounds subtract 8 * h1 in total.
            for (int round = 0; round < 4; round++) {
                h2 -= h1 + h1;
            }
            Integer.bitCount(seed);
            // cleared is always zero, so the test below is rotateLeft(h1, 20) + h2 == key.
            int cleared = h2 ^ h2;
            h2 -= item ^ h1;
            // h2 ^ h2 is zero, so h1 becomes h1 + h1 * h1.
            h1 += h1 * h1 + (h2 ^ h2);
            if ((Integer.rotateLeft(h1, 20) + h2 ^ cleared) == key) {
                last = idx;
            }
        }
        return last;
    }

    /**
     * Another last-match search. Here mixed stays seed ^ key for the whole scan, and h1 is rebuilt
     * each step as mixed * item.
     */
    public int lastMatchIndex(int[] items, int key) {
        int mixed = seed ^ key;
        int reversed = Integer.reverseBytes(mixed);
        int h1 = 804554196;
        int h2 = reversed ^ 0x2ff485d4;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        int idx = 0;
        int last = -1;

        while (idx < n) {
            int variant = items[idx];
            for (int round = 0; round < 4; round++) {
                // mixed, variant and seed do not change inside the loop, so each round subtracts
                // the same two terms.
                h2 = h2 - ((mixed | variant) ^ mixed & 0x164) - ((seed | mixed) ^ mixed & 0x2fd);
            }
            int folded = h2 ^ Integer.bitCount(h1);
            h1 = mixed * variant;
            h2 = folded - Integer.rotateLeft(folded, seed & 0x1f) + ((variant | mixed) ^ mixed & 0x3ba) - ((seed + mixed) * 801 ^ mixed * h1);
            // Reads as (rotateLeft(h1, 2) - h2) ^ mixed.
            if ((Integer.rotateLeft(h1, 2) - h2 ^ mixed) == key) {
                last = idx;
            }
            idx++;
        }
        return last;
    }

    /**
     * value ^ seed is bit-reversed into h1. Then four passes may XOR a shifted h3 into mixed, and
     * the result folds mixed with a rotated shift of itself and h1.
     */
    public int finalizeInt(int value) {
        int mixed = value ^ seed;
        int h1 = 0x2ff486a0 ^ Integer.reverse(mixed);
        // With wrapping, 0 - (0 - h1) equals h1.
        int h2 = 0 - (0 - h1);
        int h3 = h2 + (mixed << (h2 & 0x1f));
        // The body runs four times, with cycle 4, 3, 2, 1.
        int cycle = 4;

        do {
            if ((seed ^ h3) == mixed) {
                mixed ^= h3 >> (h3 & 0x1f);
            } else {
                h3 -= h3 ^ cycle;
            }
        } while (--cycle > 0);

        // Reads as mixed ^ rotateLeft(mixed >> (mixed & 0x1f), 10) ^ h1.
        return mixed ^ Integer.rotateLeft(mixed >> (mixed & 0x1f), 10) ^ h1;
    }

    /**
     * Produces a 64-bit digest after one register step per element, for up to 32 longs. A fresh
     * probes array is filled each step.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 804554757;
        int h2 = reversed ^ 0x2ff48805;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = 0;

        while (idx < n) {
            long value = values[idx];
            int[] probes = new int[4];
            int shift = h1 & 0x1f;
            int h3 = h1 + ((h1 >> shift) + (h2 >>> shift));
            // h3 - h3 is zero, so h4 starts as state.
            int h4 = state + (h3 - h3);
            probes[0] = h2 + h4;
            probes[1] = h2 - h3;
            probes[2] = h4 - h2;
            probes[3] = h2 >> (h2 & 0x1f);
            int level = 0;
            while (level < 4) {
                // Adds 4 * h2 minus the sum of the four probes, taken in order.
                h4 += h2 - probes[level];
                level++;
            }
            int carry = h2 + (h3 >>> (h3 & 0x1f));
            // Reads as carry ^ (((h3 | carry) ^ (h3 & 0x33a)) + (h4 - h3)).
            h2 = carry ^ ((h3 | carry) ^ h3 & 0x33a) + (h4 - h3);
            h1 = h3 ^ this.seed * h3;
            state = h4 ^ ((h3 | h4) ^ h3 & 0x22a) ^ (h2 ^ h1);
            idx++;
        }
        // Packed like hashNestedInts. With no elements the result depends only on seed.
        return (long) (Integer.rotateLeft(h1, 12) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Maps the first 64 characters to a string of equal length with every character in 32..95.
     * Input is read from last to first, so output character i comes from input character length -
     * 1 - i and the characters after it. Null acts as the empty string.
     */
    public String scrambleStringForward(String input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 804555059;
        int h2 = reversed ^ 0x2ff48933;

        String src = (input == null) ? "" : input;
        int length = Math.min(src.length(), 64);
        StringBuilder builder = new StringBuilder();

        int i = 0;
        while (i < length) {
            char symbol = src.charAt(length - 1 - i);
            // h2 ^ h2 is zero, so this subtracts seed * h2.
            state -= this.seed * h2 ^ (h2 ^ h2);
            // Triples h1, with wrapping.
            h1 += h1 + h1;
            // The char widens to its code, 0..65535. Reads as h2 - ((symbol * h2) ^ ((h2 + h2) *
            // 757)).
            int h3 = h2 - (symbol * h2 ^ (h2 + h2) * 757);
            int cycle = 2;
            do {
                int step = h3 - (h1 - this.seed);
                h3 = step + ((state << (step & 0x1f)) - (h1 + h1));
            } while (--cycle > 0);
            // h1 ^ h1 is zero, so h2 becomes 2 * h3 + state.
            h2 = h3 + ((h1 ^ h1) + (state + h3));
            // Six masked bits plus 32 give 32..95, space through underscore. A masked value of 1
            // gives '!'.
            builder.append((char) (((Integer.rotateLeft(h1, 29) + h2 ^ state) & 0x3f) + 32));
            i++;
        }
        return builder.toString();
    }

    /**
     * Same output contract as scrambleStringForward, but reads first to last, so output character
     * i depends on input characters 0..i.
     */
    public String scrambleStringBackward(String input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 804554542;
        int h2 = reversed ^ 0x2ff4872e;

        String src = (input == null) ? "" : input;
        int length = Math.min(src.length(), 64);
        StringBuilder builder = new StringBuilder();

        int i = 0;
        while (i < length) {
            char symbol = src.charAt(i);
            // Reads as state ^ highestOneBit(h1) ^ (h2 - h2), and the last term is zero.
            int h3 = state ^ Integer.highestOneBit(h1) ^ h2 - h2;
            // Reversing a 16-bit code moves it into the top half, so the low two bits come from h3
            // alone.
            int branch = (Integer.reverse(symbol) ^ h3) & 3;
            if (branch != 0) {
                // 1 adds (seed + h1) * 325; 2 or 3 add reverse(seed) ^ h1; 0 rebuilds h3 from h2
                // and the character.
                h1 += branch != 1 ? Integer.reverse(this.seed) ^ h1 : (this.seed + h1) * 325;
            } else {
                h3 = h2 ^ symbol;
            }
            int shift = symbol & 0x1f;
            int h4 = (h3 >>> shift) + (h2 - h1);
            state = h3 ^ h3 * h4 + (h4 + symbol) * 663;
            int cycle = 4;
            while (cycle > 0) {
                cycle--;
                h2 = h2 + symbol + Integer.rotateRight(state, shift);
                // h2 ^ h2 is zero, so h4 leaves the loop as zero and h1 below becomes -(symbol +
                // state).
                h4 = h2 ^ h2;
            }
            h1 = h4 * state - (symbol + state);
            // Same 32..95 mapping, read as (rotateLeft(h1, 9) - h2) ^ state.
            builder.append((char) (((Integer.rotateLeft(h1, 9) - h2 ^ state) & 0x3f) + 32));
            i++;
        }
        return builder.toString();
    }

    /**
     * Reads the first 64 characters from last to first and emits one character in 32..95 for each.
     */
    public String scrambleStringReverse(String input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 804554402;
        int h2 = reversed ^ 0x2ff486a2;

        String src = (input == null) ? "" : input;
        int length = Math.min(src.length(), 64);
        StringBuilder builder = new StringBuilder();
        int idx = 0;
        while (idx < length) {
            char symbol = src.charAt(length - 1 - idx);
            // Reads as h1 - ((h2 << s) + rotateLeft(h2, h1 & 0x1f)), where s is h2's low five
            // bits.
            int spin = h1 - ((h2 << (h2 & 0x1f)) + Integer.rotateLeft(h2, h1 & 0x1f));
            h2 = h2 ^ state * h2 ^ Integer.rotateLeft(spin, symbol & 0x1f);
            // Reads as state ^= ((h2 | symbol) ^ (h2 & 0xa0)) - (symbol + state) * 683.
            state ^= ((h2 | symbol) ^ h2 & 0xa0) - (symbol + state) * 683;
            int cycle = 4;
            // Four passes comparing the wrapped h2 * state with spin. h2 grows on each pass that
            // takes the first branch.
            do {
                if (h2 * state != spin) {
                    h2 += this.seed + state;
                } else {
                    spin ^= (this.seed + state) * 321 ^ spin >>> (spin & 0x1f);
                }
            } while (--cycle > 0);
            // Reads as spin ^ (spin * state - ((seed | h2) ^ (h2 & 0x3c8))).
            h1 = spin ^ spin * state - ((this.seed | h2) ^ h2 & 0x3c8);
            builder.append((char) (((Integer.rotateLeft(h1, 21) ^ state ^ h2) & 0x3f) + 32));
            idx++;
        }
        return builder.toString();
    }

    /**
     * Emits one character in 32..95 for each of the first 64 characters, read first to last. h2
     * starts from bitCount(seed).
     */
    public String scrambleStringMixed(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h1 = 804554503;
        int h2 = bits ^ 0x2ff48707;

        String src = (input == null) ? "" : input;
        int length = Math.min(src.length(), 64);
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < length) {
            char symbol = src.charAt(i);
            // The XORed term h2 - h2 is zero, so spin is h1 + state + symbol.
            int spin = h1 + (state + symbol ^ h2 - h2);
            for (int cycle = 0; cycle < 4; cycle++) {
                // XOR with h2's lowest set bit flips one bit of spin, so this asks whether that
                // flip raises spin as a signed int.
                if ((Integer.lowestOneBit(h2) ^ spin) > spin) {
                    h2 += ((this.seed | state) ^ state & 0x334) - (spin - state);
                } else {
                    state = Integer.rotateLeft(h2, cycle & 0x1f);
                }
            }
            // Reads as (spin - h2) ^ (spin - spin), which is spin - h2.
            int folded = spin - h2 ^ spin - spin;
            h1 = (this.seed | state) ^ state & 0x18a;
            // Reads as folded ^ (h1 * symbol - (symbol + folded) * 107).
            h2 = folded ^ h1 * symbol - (symbol + folded) * 107;
            builder.append((char) (((Integer.rotateLeft(h1, 3) - h2 ^ state) & 0x3f) + 32));
            i++;
        }
        return builder.toString();
    }

    /**
     * Hashes up to 64 characters, read last to first, from a salt ^ seed start. A three-way branch
     * on seed * h1 picks one update per character, then three passes move h2.
     */
    public int hashStringWithSeed(String text, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverse(mixed);
        int h1 = 804554550;
        int h2 = reversed ^ 0x2ff48736;

        String src = (text == null) ? "" : text;
        int length = Math.min(src.length(), 64);
        int i = 0;
        while (i < length) {
            char symbol = src.charAt(length - 1 - i);
            int product = seed * h1;
            int cycle = 3;
            // 0 adds the character and h1 into h1, 1 subtracts a rotation of h2, and 2 or 3 XOR
            // into mixed. Only branch 0 reads the character.
            int branch = product & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed ^= h2 - mixed;
                } else {
                    h1 -= Integer.rotateRight(h2, mixed & 0x1f);
                }
            } else {
                h1 += symbol + h1;
            }
            do {
                // The XOR changes mixed whenever lowestOneBit(h1) is non-zero, so this tests h1 !=
                // 0.
                if ((Integer.lowestOneBit(h1) ^ mixed) != mixed) {
                    // Reads as h2 -= (seed + h2) ^ (h1 * h2).
                    h2 -= seed + h2 ^ h1 * h2;
                } else {
                    h2 += h1 - h1;
                }
            } while (--cycle > 0);
            int folded = Integer.reverseBytes(mixed) ^ h2 ^ mixed;
            int merged = folded | h1;
            // Reads as (h2 - ((h2 - h1) ^ ((folded & 0x27b) ^ merged))) ^ ((h1 - h1) ^ (merged ^
            // (folded & 0x16f))), and h1 - h1 is zero.
            h2 = h2 - (h2 - h1 ^ (folded & 0x27b ^ merged)) ^ (h1 - h1 ^ (merged ^ folded & 0x16f));
            mixed = folded ^ (Integer.highestOneBit(folded) ^ h2);
            i++;
        }
        // Reads as (rotateLeft(h1, 31) - h2) ^ mixed. A left rotation by 31 equals a right
        // rotation by 1.
        return Integer.rotateLeft(h1, 31) - h2 ^ mixed;
    }

    /**
     * Splits the first 64 characters into tokens, reading last to first, so each token holds its
     * characters reversed and the tokens together spell the reversed prefix. A token closes right
     * after a character is appended, so none is empty. Null or empty text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int state = this.seed;
        int h1 = Integer.reverse(state) ^ 0x2ff48633;

        String src = (text == null) ? "" : text;
        int length = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < length) {
            char symbol = src.charAt(length - 1 - i);
            int product = h1 * state;
            int cycle = 2;
            do {
                state -= ((state | symbol) ^ state & 0x32a) - (product + product);
            } while (--cycle > 0);
            // The whole sum is multiplied by 31 with wrapping.
            state = (state + ((Integer.highestOneBit(804554291) ^ product) - ((product | 0x2ff48633) ^ product & 0x2c5)) + 804554291) * 31;
            int rotated = Integer.rotateRight(state, product & 0x1f);
            int shift = state & 0x1f;
            // state | state is state, so the last term is rotateLeft(state, shift) - (state ^
            // (state & 0x252)).
            h1 = product - (rotated ^ Integer.rotateLeft(product, shift)) + (Integer.rotateLeft(state, shift) - ((state | state) ^ state & 0x252));
            builder = builder.append(symbol);
            // The token closes when the low three bits are zero. A new builder replaces the closed
            // one, so later appends cannot reach a stored token.
            if (((Integer.rotateLeft(804554291, 3) ^ state ^ h1) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
            i++;
        }
        // Keeps the trailing characters that did not end with a close.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Splits the first 64 characters, read first to last, into tokens whose concatenation is that
     * prefix unchanged. Null or empty text gives an empty list.
     */
    public List<String> splitOnBits(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h1 = 804554209;
        int h2 = bits ^ 0x2ff485e1;

        String src = (text == null) ? "" : text;
        int length = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int i = 0;

        while (i < length) {
            char symbol = src.charAt(i);
            int weave = 3;
            // h1 ^ h2 is fixed in this loop, so state gains 3 * (h1 ^ h2).
            while (weave > 0) {
                --weave;
                state += h1 ^ h2;
            }
            Integer.bitCount(symbol);
            Integer.reverse(symbol);
            // lowestOneBit(state) ^ state is state with its lowest set bit cleared; the product is
            // then subtracted.
            h1 = (Integer.lowestOneBit(state) ^ state) - (state + h2) * 115;
            int folded = h2 ^ (Integer.bitCount(h2) ^ state);
            // With wrapping this equals folded * (1 - seed).
            h2 = folded - this.seed * folded;
            builder = builder.append(symbol);
            // Only bit 2 is tested. A mix of 11 (binary 1011) has it clear and closes the token.
            if (((Integer.rotateLeft(h1, 3) ^ state ^ h2) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
            i++;
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Splits the first 64 characters, read first to last, into tokens whose concatenation is that
     * prefix. Each character feeds state, so different text can split differently.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h1 = 804554154;
        int h2 = reversed ^ 0x2ff485aa;

        String src = (text == null) ? "" : text;
        int length = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < length) {
            char symbol = src.charAt(i);
            int spin = h1 + (Integer.rotateRight(state, state & 0x1f) + Integer.rotateRight(h1, this.seed & 0x1f));
            Integer.rotateLeft(spin, h2 & 0x1f);
            int idx = 0;
            while (idx < 4) {
                // state does not change inside these four rounds.
                h2 ^= Integer.rotateLeft(h2, this.seed & 0x1f) + (state + state);
                idx++;
            }
            for (int reps = 2; reps-- > 0; ) {
                // Runs twice. Each pass computes state from spin, the character and seed.
                state = (spin + symbol) * spin + this.seed * spin;
            }
            int current = this.seed;
            // Reads as ((spin + current) * 619) ^ ((state | spin) ^ (state & 0x1f1)).
            h1 = (spin + current) * 619 ^ ((state | spin) ^ state & 0x1f1);
            // h1 ^ h1 is zero, so state gains (current | state) ^ (state & 0x1b3).
            state -= (h1 ^ h1) - ((current | state) ^ state & 0x1b3);
            builder = builder.append(symbol);
            // The token closes when the low two bits of the mix are zero.
            if (((Integer.rotateLeft(h1, 2) ^ state ^ h2) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
            i++;
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * The low 32 bits of each value's IEEE pattern set a shift of h3. The factor has the same
     * positive 1..128 over at-least-1 form, so signs, zeros, NaN and infinities carry through.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 804555027;
        int h2 = reversed ^ 0x2ff48913;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // lowestOneBit(h2) ^ h2 is h2 with its lowest set bit cleared.
            int h3 = h1 ^ (Integer.lowestOneBit(h2) ^ h2);
            h1 = h3 - (h3 >> (bits & 0x1f));
            Integer.reverse(h2);
            for (int round = 0; round < 3; round++) {
                h1 += h1 * h1 + (h2 + h1) * 475;
            }
            // h1 and h2 are fixed in this loop, so the cycle-0 pass decides the result: state
            // becomes h1 when h2 equals h1, and h2 ^ h1 otherwise.
            for (int cycle = 3; cycle >= 0; cycle--) {
                if (h2 - h1 != cycle) {
                    state = h2 ^ h1;
                } else {
                    state -= state - h1;
                }
            }
            h2 += state - h1 + Integer.rotateRight(state, h1 & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(h1, 20) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, so a negative count gives an empty list. Each
     * long puts a rotated mix in the high word and h1 unsigned in the low word.
     */
    public List<Long> generateLongs(int count) {
        int mixed = this.seed ^ count;
        Integer.reverseBytes(mixed);
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int h1 = 804554876;
        for (int i = 0; i < limit; i++) {
            int rotated = Integer.rotateLeft(h1, h1 & 0x1f);
            int current = this.seed;
            // Reads as h1 ^ (((h1 | current) ^ (h1 & 0x13f)) - h1 * current).
            int h2 = h1 ^ ((h1 | current) ^ h1 & 0x13f) - h1 * current;
            // mixed - (mixed - x) equals x, so mixed becomes limit - 1 - i. For limit 3 it takes
            // 2, 1, 0.
            mixed -= mixed - (limit - 1 - i);
            // Reduces to (current ^ h2) - rotated.
            h1 = h2 - (h2 + rotated - (current ^ h2));
            // Wrapping addition. Example: mixed = 2 and h1 = 5 give 7 > 2, which takes the first
            // branch.
            if (mixed + h1 > mixed) {
                // The XORs leave h1 holding only its lowest set bit.
                h1 ^= mixed - mixed ^ (Integer.lowestOneBit(h1) ^ h1);
            } else {
                rotated *= mixed;
            }
            list.add((long) (Integer.rotateLeft(h1, 14) + rotated ^ mixed) << 32 ^ h1 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Like prefixHashes, but combines with XOR, so out[i] ^ out[i - 1] is the packed value of
     * element i alone.
     */
    public long[] xorPrefixHashes(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 804554753;
        int h2 = reversed ^ 0x2ff48801;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int value = values[i];
            int h3 = h2 - (h1 + state) * 193;
            Integer.rotateLeft(h3, h3 & 0x1f);
            int rotated = Integer.rotateLeft(state, h1 & 0x1f);
            // The element's low five bits pick the rotation of state.
            h1 = h1 - state + Integer.rotateRight(state, value & 0x1f);
            // Reads as rotated + ((h1 + 1) ^ ((h1 + h1) * 989)).
            int h4 = rotated + (h1 + 1 ^ (h1 + h1) * 989);
            h2 = (value + h4) * 731 - (h4 + h1) * 821;
            parts[0] = Integer.lowestOneBit(h1) ^ h1;
            parts[1] = h2 - state;
            // state feeds its own update through h1 * state, so parts[0] must be folded before
            // parts[1].
            for (int k = 0; k < 2; k++) {
                state ^= ((parts[k] | h2) ^ h2 & 0x304) - h1 * state;
            }
            acc ^= (long) (Integer.rotateLeft(h1, 27) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns up to 64 packed longs. count also seeds mixed, so different counts give different
     * sequences, not just different lengths.
     */
    public List<Long> generateLongsMixed(int count) {
        int mixed = this.seed ^ count;
        int bits = Integer.bitCount(mixed);
        int h1 = 804554792;
        int h2 = bits ^ 0x2ff48828;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[2];
            int current = this.seed;
            // Reads as h1 ^ ((mixed - current) ^ (mixed ^ current)).
            int h3 = h1 ^ (mixed - current ^ (mixed ^ current));
            parts[0] = h3 >>> (h2 & 0x1f);
            parts[1] = Integer.rotateLeft(h2, mixed & 0x1f);
            for (int k = 0; k < 2; k++) {
                // h3 - h3 is zero, so each pass subtracts parts[k] ^ mixed.
                h3 += h3 - h3 - (parts[k] ^ mixed);
            }
            int h4 = h3 - (mixed - this.seed);
            int h5 = h4 + (Integer.rotateRight(h2, i & 0x1f) ^ (Integer.lowestOneBit(h4) ^ mixed));
            int diff = h5 - mixed;
            // Takes the first branch only when h5 - mixed equals the current index exactly.
            if (diff == i) {
                mixed ^= diff;
                h2 += h2 - this.seed;
            } else {
                h5 += diff + (this.seed ^ h5);
            }
            mixed -= (mixed + h5) * 651;
            h1 = h5 * mixed ^ (this.seed ^ mixed);
            // Same high/low packing, with the high word rotateLeft(h1, 9) ^ mixed ^ h2.
            list.add((long) (Integer.rotateLeft(h1, 9) ^ mixed ^ h2) << 32 ^ h1 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Returns the greatest common divisor of two positive longs, XORed with an int mix. The longs
     * are |a| and |b| widened to long, each plus a byte of mixed or h5 plus one, so both are at
     * least 1 and the loop ends.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int h1 = Integer.reverse(mixed) ^ 0x2ff4873e;
        int h2 = 804554558 + (Integer.reverseBytes(a) ^ 0x2ff4873e);
        for (int round = 0; round < 2; round++) {
            int step = h1 - Integer.rotateRight(h2, mixed & 0x1f);
            h1 = step + (h2 ^ step);
        }
        int h3 = h2 ^ (mixed ^ h1 ^ Integer.rotateLeft(h1, h2 & 0x1f));
        int h4 = h3 ^ (mixed - h3 ^ ((h3 | h1) ^ h3 & 0x27));
        int doubled = h1 + h1;
        int h5 = h4 - (doubled - (h4 ^ mixed));
        int branch = mixed * h1 & 3;
        if (branch != 0) {
            if (branch != 1) {
                h5 = h5 + mixed ^ Integer.rotateLeft(h5, h1 & 0x1f);
            } else {
                h1 += doubled * 653 ^ ((h1 | a) ^ h1 & 0x2ed);
            }
        } else {
            // Reads as mixed ^= mixed - seed.
            mixed ^= mixed - seed;
        }
        // Reads as h1 ^ ((h1 ^ (h1 & 0x2d8)) - (h1 + h5) * 225).
        int h6 = h1 ^ ((h1 | h1) ^ h1 & 0x2d8) - (h1 + h5) * 225;
        // Widening before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a negative
        // value. The offset is 1..256.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (h5 & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            // Each pass turns (x, y) into (y, x % y). Example: (12, 8) becomes (8, 4), then (4,
            // 0); the next pass sees x == 0 and returns 4 combined with the mix.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int mix, read as mixed ^ (rotateLeft(h5, 27) - h6), is sign-extended before
                // the long XOR. A negative mix therefore sets all 32 high bits.
                return previous ^ (mixed ^ Integer.rotateLeft(h5, 27) - h6);
            }
            y = previous % x;
        }
    }

    /**
     * Runs one round for each of the first 64 character positions, starting from salt ^ seed. Each
     * round adds 2 * mixed to h1, runs four inner passes on h1, and rebuilds mixed from h2 and h1.
     */
    public int hashStringSalted(String text, int salt) {
        int mixed = salt ^ seed;
        int h1 = Integer.reverse(mixed) ^ 0x2ff4888a;
        String src = (text == null) ? "" : text;
        int length = Math.min(src.length(), 64);
        for (int i = 0; i < length; i++) {
            src.charAt(i);
            int doubled = mixed + mixed;
            h1 += doubled;
            int h2 = mixed - doubled * 639;
            for (int round = 0; round < 4; round++) {
                // cleared is always zero, so each inner pass sets h1 to the same constant
                // expression.
                int cleared = h1 ^ h1;
                h1 = cleared + ((804554890 >> (cleared & 0x1f)) - 769513472);
            }
            // Reads as h2 - ((h1 ^ 0x2ff4888a) + (bitCount(h2) ^ h1)).
            mixed = h2 - ((h1 ^ 0x2ff4888a) + (Integer.bitCount(h2) ^ h1));
        }
        return Integer.rotateLeft(804554890, 14) + h1 ^ mixed;
    }

    /**
     * Mixes one int with seed, picks one of two formulas by a signed comparison against h5, then
     * folds in mixed and a rotation of h5.
     */
    public int foldInt(int value) {
        int mixed = seed ^ value;
        int h1 = Integer.reverseBytes(mixed) ^ 0x2ff48770;
        int h2 = 804554608 - (804554608 + mixed) * 595;
        int shift = value & 0x1f;
        int h3 = h1 - ((h1 >>> shift) - (seed ^ mixed));
        // h3 ^ (lowestOneBit(h3) ^ h3) reduces to lowestOneBit(h3), so h4 is zero or a single set
        // bit.
        int h4 = h3 ^ (Integer.lowestOneBit(h3) ^ h3);
        // mixed | mixed is mixed, so the inner term is mixed ^ (mixed & 0xc6).
        int h5 = h2 + (h2 + h2 - ((mixed | mixed) ^ mixed & 0xc6));
        int result;
        if (((seed | h4) ^ h4 & 0x32) > h5) {
            // h4 - h4 is zero, so high is h4 with its highest set bit cleared.
            int high = (Integer.highestOneBit(h4) ^ h4) + (h4 - h4);
            result = high ^ seed + high;
        } else {
            // Reads as h4 - ((h5 >> shift) ^ rotateRight(mixed, mixed & 0x1f)).
            result = h4 - (h5 >> shift ^ Integer.rotateRight(mixed, mixed & 0x1f));
        }
        // Reads as (result - (bitCount(mixed) ^ mixed)) ^ (mixed ^ rotateLeft(h5, 11)).
        return result - (Integer.bitCount(mixed) ^ mixed) ^ (mixed ^ Integer.rotateLeft(h5, 11));
    }

    /**
     * Returns up to 64 packed longs while index counts down from limit - 1. For count 3 the steps
     * see 2, 1, 0. count also seeds mixed and h2.
     */
    public List<Long> generateLongsReversed(int count) {
        int mixed = this.seed ^ count;
        int bits = Integer.bitCount(mixed);
        int h1 = 804554413;
        int h2 = bits ^ 0x2ff486ad;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int index = limit - 1 - i;
            int current = this.seed;
            // Reads as (h2 - ((mixed + mixed) ^ (mixed + current) * 943)) ^ (h1 ^ index ^ mixed *
            // mixed).
            int h3 = h2 - (mixed + mixed ^ (mixed + current) * 943) ^ (h1 ^ index ^ mixed * mixed);
            h2 = h3 - (h3 ^ current ^ ((h3 | current) ^ h3 & 0x3a5));
            // 0 XORs a rotation into h2, 1 adds seed and mixed to h2, 2 adds index bits to h1, and
            // 3 subtracts index * mixed from h1.
            int branch = h2 * h2 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mixed ^= (Integer.lowestOneBit(index) ^ h2) - Integer.rotateLeft(mixed, h1 & 0x1f);
                        } else {
                            h1 -= index * mixed;
                        }
                    } else {
                        h1 += (index | mixed) ^ mixed & 0xd3;
                    }
                } else {
                    h2 += current + mixed;
                }
            } else {
                h2 ^= Integer.rotateLeft(h2, current & 0x1f);
            }
            // Reads as (h1 & 0x345) ^ (h1 | mixed).
            h1 = h1 & 0x345 ^ (h1 | mixed);
            list.add((long) (Integer.rotateLeft(h1, 23) + h2 ^ mixed) << 32 ^ h1 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Mixes value with seed. A two-pass loop settles h1, then four rounds subtract pairs chosen by
     * a sign test before the final rotate, add and XOR.
     */
    public int spreadInt(int value) {
        int mixed = this.seed ^ value;
        int h1 = Integer.reverseBytes(mixed) ^ 0x2ff4889c;
        for (int cycle = 1; cycle >= 0; cycle--) {
            // On the cycle-0 pass the product is 0, which is below the constant. That pass clears
            // h1, so h1 leaves the loop as zero.
            if (h1 * cycle < 804554908) {
                h1 ^= h1;
            } else {
                h1 += 1609109816;
            }
        }
        int current = this.seed;
        int h2 = 804554908 - (((h1 | h1) ^ h1 & 0x12b) + ((mixed | current) ^ mixed & 0x35));
        int h3 = h1 ^ (mixed ^ h1) + ((h1 | h2) ^ h1 & 0x376);
        int h4 = h2 + (mixed + current);
        // The first term is mixed ^ 0. The second is value ^ h3 ^ (h3 << (current & 0x1f)).
        int h5 = (mixed ^ h3 - h3) + (value ^ h3 ^ h3 << (current & 0x1f));
        for (int round = 0; round < 4; round++) {
            int left;
            int right;
            // Wrapping product. The test holds when (h4 + h5) * 937 is zero or negative.
            if ((h4 + h5) * 937 < 1) {
                left = h4 + h4;
                right = h5 >> (h4 & 0x1f);
            } else {
                left = Integer.lowestOneBit(h4) ^ h4;
                right = h4 - round;
            }
            h5 -= left ^ right;
        }
        // Reads as (rotateLeft(h4, 24) + h3) ^ h5.
        return Integer.rotateLeft(h4, 24) + h3 ^ h5;
    }

    /**
     * XOR-accumulating like xorPrefixHashes, from a bit-reversed seed. out[i] ^ out[i - 1] is
     * element i's packed value.
     */
    public long[] xorPrefixHashesAlt(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h1 = 804554984;
        int h2 = reversed ^ 0x2ff488e8;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            for (int round = 0; round < 4; round++) {
                // h1 changes on each pass while h2 and state stay fixed, so the outcome can differ
                // between passes.
                if (h1 * h2 == state) {
                    h1 = Integer.rotateLeft(state, value & 0x1f);
                } else {
                    h1 -= ((state | h2) ^ state & 0x337) + ((h2 | h2) ^ h2 & 0x142);
                }
            }
            int h3 = h1 + value;
            int h4 = state + (h3 + h3);
            // Reads as (h4 - value) ^ (h4 >>> (value & 0x1f)).
            state = h4 - value ^ h4 >>> (value & 0x1f);
            // Reads as h3 + ((h3 | h1) ^ (h3 & 0x161)).
            h2 = h3 + ((h3 | h1) ^ h3 & 0x161);
            acc ^= (long) (Integer.rotateLeft(h1, 29) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Four rounds subtract seed * h1 from h2, one signed test changes h2 or h3, and the result
     * rotates with a and XORs in h3.
     */
    public int combineIntsRotated(int a, int b) {
        int mixed = b ^ a ^ seed;
        int h1 = Integer.bitCount(mixed) ^ 0x2ff48881;
        Integer.reverse(804554881);
        // An unsigned shift of mixed by its own low five bits.
        int h2 = mixed >>> (mixed & 0x1f);
        int h3 = mixed + ((mixed | a) ^ mixed & 0x2cd);
        for (int round = 0; round < 4; round++) {
            // h1 is fixed here, so the four rounds subtract 4 * seed * h1 with wrapping.
            h2 -= seed * h1;
        }
        // Runs once with cycle 0, so the test is whether ((h1 | h2) ^ (h1 & 0x4f)) is negative.
        for (int cycle = 0; cycle >= 0; cycle--) {
            if (((h1 | h2) ^ h1 & 0x4f) < cycle) {
                h2 -= (h3 + h1) * 759;
            } else {
                h3 = h1 + h1;
            }
        }
        // Reads as h1 + ((h1 - seed) ^ (h1 + h2)).
        int h4 = h1 + (h1 - seed ^ h1 + h2);
        // Reads as (rotateLeft(h2 - (a ^ h4), 6) - h4) ^ h3.
        return Integer.rotateLeft(h2 - (a ^ h4), 6) - h4 ^ h3;
    }

    /**
     * Returns up to 64 packed longs, each after four inner rounds that grow h1 and rebuild h2 from
     * it. count seeds mixed.
     */
    public List<Long> generateLongsRotated(int count) {
        int mixed = this.seed ^ count;
        int reversed = Integer.reverseBytes(mixed);
        int h1 = 804555028;
        int h2 = reversed ^ 0x2ff48914;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            for (int round = 0; round < 4; round++) {
                int current = this.seed;
                h1 += ((h2 | mixed) ^ mixed & 0x29a) + (mixed + current) * 953;
                // Reads as (h1 | current) ^ (h1 & 0x395), so after each round h2 depends only on
                // h1 and seed.
                h2 = (h1 | current) ^ h1 & 0x395;
            }
            int h3 = h2 - (mixed + h2 + Integer.rotateLeft(h2, i & 0x1f));
            // reverse(h3) is non-zero exactly when h3 is, so this tests h3 != 0.
            if ((Integer.reverse(h3) ^ mixed) != mixed) {
                h3 = Integer.reverse(mixed) ^ mixed;
            } else {
                h1 -= (mixed + h1) * 247 ^ (h3 & 0x15e ^ h3);
            }
            // The shift is seed's low five bits, fixed for the whole call.
            h1 -= h3 << (this.seed & 0x1f);
            mixed ^= Integer.rotateLeft(h3, h3 & 0x1f);
            int h4 = h3 ^ this.seed * h1;
            h2 = h4 + h4;
            list.add((long) (Integer.rotateLeft(h1, 10) + h2 ^ mixed) << 32 ^ h1 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Mixes value with seed through a four-pass and then a three-pass loop over h1, h3 and h5, and
     * finishes by XORing the rotated h3 with h5 and h1.
     */
    public int rotateMixInt(int value) {
        int mixed = this.seed ^ value;
        int h1 = Integer.bitCount(mixed) ^ 0x2ff4874f;
        // Reads as (rotateLeft(mixed, value & 0x1f) + ((mixed | h1) ^ (mixed & 0x36d))) ^ mixed.
        int h2 = Integer.rotateLeft(mixed, value & 0x1f) + ((mixed | h1) ^ mixed & 0x36d) ^ mixed;
        int current = this.seed;
        int h3 = 804554575 * current - (804554575 - h2);
        int h4 = h2 ^ (current + h3) * 995;
        // Reads as h4 + h4 - ((h4 & 0x2e6) ^ (h4 | h3)).
        int h5 = h4 + h4 - (h4 & 0x2e6 ^ (h4 | h3));
        int cycle = 4;
        do {
            h3 ^= (Integer.highestOneBit(this.seed) ^ h1) - Integer.rotateRight(h3, h5 & 0x1f);
            int shift = h1 & 0x1f;
            // h1 is fixed in this loop, so every pass subtracts the same (h1 >>> shift) ^ (h1 <<
            // shift).
            h5 -= h1 >>> shift ^ h1 << shift;
        } while (--cycle > 0);
        for (int round = 0; round < 3; round++) {
            // Reads as h1 += (h1 - h1) ^ (h5 + h1), which is h1 += h5 + h1.
            h1 += h1 - h1 ^ h5 + h1;
            h5 = (h5 + round) * 481 + (h1 - round);
        }
        return Integer.rotateLeft(h3, 26) ^ h5 ^ h1;
    }

    /**
     * Copies entries into a new insertion-ordered map with keys prefix + String.valueOf(key) + a
     * hex tag, and values through String.valueOf, so null keys or values become "null". Null
     * entries gives an empty map, and a null prefix counts as empty. Keys with the same string
     * form collide, and the later value wins.
     */
    public Map<String, String> tagKeys(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int h1 = Integer.reverseBytes(state) ^ 0x2ff48771;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int current = this.seed;
            // state - (state - current) is current, so state restarts from seed for every entry.
            state -= state - current;
            int h2 = h1 + (h1 + current ^ 0x5fe90ee2);
            // Reads as (h2 - (h2 - 804554609)) ^ (804554609 << (state & 0x1f)), and the first term
            // is the constant itself.
            int h3 = h2 - (h2 - 804554609) ^ 804554609 << (state & 0x1f);
            // 0 subtracts bits of seed, 1 XORs a rotation of state, and 2 or 3 add a multiple of
            // h3.
            int branch = h3 * state & 3;
            int h4;
            if (branch != 0) {
                if (branch != 1) {
                    h4 = h3 + (Integer.rotateLeft(804554609, 17) + 804554609 * h3);
                } else {
                    h4 = h3 ^ Integer.rotateLeft(state, h3 & 0x1f);
                }
            } else {
                h4 = h3 - (Integer.highestOneBit(current) ^ state);
            }
            h1 = h4 + (h4 + 804554609);
            Integer.bitCount(state);
            for (int round = 0; round < 2; round++) {
                // Leaves state as -(804554609 + h1 * state).
                state -= state + 804554609 + h1 * state;
            }
            // toHexString prints the unsigned value in lowercase without leading zeros, so the tag
            // is one to eight characters; -1 prints as ffffffff.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(804554609, 30) - h1 ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same shape as gcdMix: Euclid's algorithm on |a| and |b| widened to long, each offset by a
     * byte of h2 or h4 plus one, and the result XORed with an int mix.
     */
    public long gcdMixAlt(int a, int b) {
        int h1 = Integer.reverse(a ^ b ^ seed) ^ 0x2ff485cc;
        int shift = a & 0x1f;
        // The inner XOR reduces to h1 & 0x2cd, which is then rotated by a's low five bits and
        // multiplied with wrapping.
        int h2 = Integer.rotateLeft(h1 ^ ((h1 | h1) ^ h1 & 0x2cd), shift) * 804554188;
        if (h2 >> shift <= h2) {
            Integer.rotateRight(h2, h2 & 0x1f);
        }
        // Reads as (h2 ^ (h2 & 0x21d)) + (h2 >>> shift).
        int h3 = ((h2 | h2) ^ h2 & 0x21d) + (h2 >>> shift);
        // Reads as 0x2ff485cc ^ (((0x2ff485cc | a) ^ 0xc) - rotateRight(h2, seed & 0x1f)).
        int h4 = 0x2ff485cc ^ ((0x2ff485cc | a) ^ 0xc) - Integer.rotateRight(h2, seed & 0x1f);
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the offset is 1..256.
        long x = Math.abs((long) a) + (h2 & 0xff) + 1L;
        long y = Math.abs((long) b) + (h4 & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int mix h2 ^ (rotateLeft(h4, 21) - h3) is sign-extended before the long XOR.
                return previous ^ (h2 ^ Integer.rotateLeft(h4, 21) - h3);
            }
            y = previous % x;
        }
    }

    /**
     * Mixes value with seed through two conditional rounds, then rotates and XORs h6, h7 and h5.
     */
    public int blendInt(int value) {
        int mixed = this.seed ^ value;
        int bits = Integer.bitCount(mixed);
        int h1 = 804554963;
        int h2 = bits ^ 0x2ff488d3;
        // Reads as (h2 + 804554963) * 289 + (mixed + 804554963) * 63, with wrapping.
        int h3 = (h2 + 804554963) * 289 + (mixed + 804554963) * 63;
        int current = this.seed;
        // Reads as h2 ^ ((h3 ^ current) - (reverseBytes(current) ^ 0x2ff488d3)).
        int h4 = h2 ^ (h3 ^ current) - (Integer.reverseBytes(current) ^ 0x2ff488d3);
        for (int round = 0; round < 2; round++) {
            // h3 - h3 is zero, so this tests h3 > 0. h3 is fixed in the loop, so both rounds take
            // the same branch.
            if (h3 - h3 < h3) {
                h4 += Integer.highestOneBit(value) ^ h4;
            } else {
                h1 += h3 - h1 - (h4 - this.seed);
            }
        }
        int h5 = h4 + Integer.rotateLeft(h3, this.seed & 0x1f);
        int h6 = h1 + (this.seed ^ h5);
        // Rotates h3 by its own low five bits. h7 is zero whenever that leaves h3 unchanged, for
        // example for 0 or -1.
        int h7 = h3 - Integer.rotateLeft(h3, h3 & 0x1f);
        return Integer.rotateLeft(h6, 29) ^ h7 ^ h5;
    }
}
