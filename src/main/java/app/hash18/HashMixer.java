/*
 * Maps arrays, strings, int matrices and int pairs to scrambled results that are fixed for given
 * inputs: single ints and longs, int, long, double and byte arrays, sorted arrays, bucket
 * histograms, grouped maps and text cut into pieces. Each method copies the public seed into local
 * registers (state, acc, mix). It then folds a capped number of inputs through rotations, shifts,
 * XORs and multiplications that wrap on overflow, and builds its output from the final registers.
 * Array inputs are capped at 32 elements, text at 64 characters and matrices at 16 by 16 cells,
 * and null arrays or strings count as empty. No method writes seed or any other field, so results
 * depend only on the arguments, the seed at call time and, for mixWithValue, what HashMixer5
 * returns, and calls may come in any order.
 */
package app.hash18;

import app.hash64.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {

    /**
     * Read by each method, often several times per element through this.seed. No method here
     * assigns it, but it is public and mutable, so changing it between calls changes later
     * outputs. Every new instance starts from the same initializer value.
     */
    public int seed = 400940;
    public final long key;

    /**
     * Only key is assigned here; seed keeps its field initializer, so two fresh instances give
     * identical results for identical arguments.
     */
    public HashMixer() {
        key = 549362115L;
    }

    /**
     * Folds up to the first 32 longs into one 64-bit digest; null or empty input skips the loop
     * and packs the starting registers. Each long is first reduced to an int, then a two-bit
     * branch picks how current absorbs it, and state and acc are updated from current for the next
     * element.
     */
    public long digestLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 549363015;
        int mix = reverse ^ 0x20be9d47;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // XORing the two halves reduces a long to an int; example: 0x0000000500000003 folds to
            // 5 ^ 3 = 6, so longs whose halves XOR to the same int feed identical values.
            int folded = (int) (value ^ value >>> 32);
            for (int round = 0; round < 2; round++) {
                acc ^= this.seed * mix;
            }
            int spread = acc ^ Integer.reverseBytes(state);
            // Operator precedence groups this as spread ^ ((state * spread) - rotateLeft(spread,
            // n)), where n is spread's low five bits.
            int current = spread ^ state * spread - Integer.rotateLeft(spread, spread & 0x1f);
            // The two low bits of highestOneBit(seed) ^ state give 0 to 3: 0 reseeds state from
            // mix and current without using the folded value, 1 adds a bit-count term, and 2 or 3
            // multiply the folded value in.
            int branch = (Integer.highestOneBit(this.seed) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    current = (current + folded) * 795 + current * mix;
                } else {
                    current += Integer.bitCount(folded) ^ current ^ (mix + folded) * 243;
                }
            } else {
                state = this.seed + mix + (current + mix) * 949;
            }
            // Each shift distance comes from the other register's low five bits, so state and
            // current steer how far each other is shifted.
            state -= (current >> (state & 0x1f)) - (state >> (current & 0x1f));
            acc = current - (mix + state);
        }
        // Packs the result: the high word is (rotateLeft(acc, 9) + mix) ^ state and the low word
        // is acc, masked so its sign does not spill into the high word. Example: high word 1 and
        // acc -1 give 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one mixed int per input element (at most 32), then sorts the whole array ascending,
     * or descending when the flag is set, so an output slot no longer lines up with the input
     * index it came from. Null input returns an empty array.
     */
    public int[] mixIntsSelectionSorted(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 549362590;
        int mix = reverse ^ 0x20be9b9e;
        int position = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The input value only enters through the shift distance value & 0x1f, so two inputs
            // whose elements agree in their low five bits, such as 3 and 35 in the same slot, mix
            // to the same values before sorting.
            int current = acc ^ (state ^ acc ^ Integer.rotateLeft(state, state & 0x1f)) ^ state >>> (value & 0x1f);
            Integer.reverseBytes(state);
            for (int round = 0; round < 3; round++) {
                // Three passes of mix -= state * mix, with state fixed during the loop.
                mix -= state * mix;
            }
            acc = current + ((current >> (mix & 0x1f)) - (Integer.lowestOneBit(mix) ^ state));
            // state & 0x36 binds before the XORs, so the terms are (seed | state), (state & 0x36)
            // and (reverse(state) ^ mix).
            state ^= (this.seed | state) ^ state & 0x36 ^ (Integer.reverse(state) ^ mix);
            result[index] = Integer.rotateLeft(acc, 15) + mix ^ state;
        }
        // selection sort of the mixed values
        int next;
        // Selection sort: for each position the inner scan finds the smallest remaining entry, or
        // the largest when descending, and swaps it in. next is set to position + 1 before the
        // scan and is used to advance.
        for (; position < count; position = next) {
            int candidate;
            next = candidate = position + 1;
            int best = position;
            for (; candidate < count; candidate++) {
                // Strict comparisons mean an equal entry never replaces best, so the earliest of
                // several equal extremes is picked; when best stays at position the swap below
                // rewrites the same slot.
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
     * Counts the first 64 characters into 16 bins. Each character lands in one bin chosen from the
     * registers and adds a weight of 1 to 4 taken from mix's low two bits, so the bin total lies
     * between the character count and four times it. Null text gives all zeros.
     */
    public int[] histogramChars(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 549363028;
        int mix = reverseBytes ^ 0x20be9d54;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] histogram = new int[16];
        for (int index = 0; index < count; index++) {
            // Each character is XORed into mix, which is then XORed with itself rotated by acc's
            // low five bits.
            mix ^= text.charAt(index);
            mix ^= Integer.rotateLeft(mix, acc & 0x1f);
            state ^= (acc >> (this.seed & 0x1f)) + (state + mix);
            // True exactly when acc's low five bits are zero: the shift is then 0 and acc is
            // unchanged, while any nonzero unsigned shift of a nonzero acc gives a different
            // value. Example: acc 64 takes this branch, acc 65 compares 32 with 65 and does not.
            if (acc >>> (acc & 0x1f) == acc) {
                state -= (state | mix) ^ state & 0x33f;
            } else {
                acc = (Integer.bitCount(state) ^ state) - (acc + state);
            }
            acc = acc >> (acc & 0x1f) ^ (this.seed + state) * 295;
            // Masking the sign bit keeps the remainder non-negative; example: a mixed value of -7
            // becomes 0x7FFFFFF9, which is bin 9 modulo 16.
            histogram[((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Cuts the first 64 characters of the text into consecutive pieces, closing a piece after a
     * character whenever bit 1 of a mixed value is clear. Every character goes into exactly one
     * piece, no piece is empty, and joining the pieces gives back the first 64 characters; null or
     * empty text yields an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 549362417;
        int mix = reverse ^ 0x20be9af1;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int probe = (Integer.bitCount(acc) ^ mix) + (acc << (acc & 0x1f));
            // (mix - state) & 3 picks how the character is folded: 0 adds mix * ch to state, 1
            // XORs mix with itself rotated by the character's low five bits, 2 or 3 mix probe into
            // mix.
            int branch = mix - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= (mix | probe) ^ mix & 0xfa;
                } else {
                    mix ^= Integer.rotateLeft(mix, ch & 0x1f);
                }
            } else {
                state += mix * ch;
            }
            // The left side is state with the bits of 0x1b6 cleared, because & binds before ^ and
            // (state | state) is state; only when it equals probe does the heavier update run.
            if (((state | state) ^ state & 0x1b6) == probe) {
                acc = probe + (mix << (mix & 0x1f));
                state ^= state + acc + (Integer.lowestOneBit(mix) ^ acc);
            } else {
                // (mix ^ mix) is zero, so acc simply takes probe here.
                acc = probe + (mix ^ mix);
            }
            mix += (acc | acc) ^ acc & 0x18b;
            state -= Integer.reverse(ch) ^ state ^ mix - this.seed;
            builder.append(ch);
            // The decision uses the registers after this character has been folded in, so the
            // current character always ends up in the piece being closed.
            if (((Integer.rotateLeft(acc, 11) - mix ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form a final piece; the length check keeps an empty string
        // out when the last character closed a piece or the text was empty.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Produces one mixed int per input element (at most 32), in input order; null input gives an
     * empty array. state is set from seed once and never reassigned in the loop, so only acc, mix
     * and the value carry information from one element to the next.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 549362919;
        int mix = reverseBytes ^ 0x20be9ce7;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] results = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // Both acc terms cancel, so low is the lowest set bit of mix; example: mix 12 gives
            // low 4, and mix 0 gives low 0.
            int low = acc ^ (Integer.lowestOneBit(mix) ^ acc);
            int high = mix + mix * value;
            int branch = high - low & 3;
            if (branch != 0) {
                // Branch 1 adds high squared less a byte-reversed term; branches 2 and 3 add low -
                // value. Branch 0 grows low below instead.
                high += branch != 1 ? low - value : high * high - (Integer.reverseBytes(high) ^ state);
            } else {
                low += Integer.highestOneBit(low) ^ low ^ (high + value) * 821;
            }
            int rotated = low ^ Integer.rotateLeft(state, this.seed & 0x1f);
            // (high ^ high) is zero, so current is rotated plus state shifted right by rotated's
            // low five bits.
            int current = rotated - ((high ^ high) - (state >> (rotated & 0x1f)));
            // Holds for state from 1 to 2^30 - 1 and, through overflow, for state below -2^30;
            // example: 5 doubles to 10 and passes, while 2^30 wraps to Integer.MIN_VALUE and
            // fails. Since state is fixed per call, the same branch runs for every element.
            if (state + state > state) {
                mix = Integer.rotateLeft(state, value & 0x1f);
            } else {
                mix = high & 0x60 ^ (this.seed | high);
            }
            acc = current + (current * mix + (current ^ state));
            results[index] = Integer.rotateLeft(acc, 17) - mix ^ state;
        }
        return results;
    }

    /**
     * Rescales each of up to 32 doubles by a factor between 1/(|acc| + 1) and 128/(|acc| + 1)
     * drawn from the registers. Both parts are positive, so signs are kept, zero stays zero and
     * NaN stays NaN. Null input gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x20be9d30;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (; index < count; index++) {
            // Only the low 32 bits of the IEEE bit pattern are kept; example: 1.0 is
            // 0x3FF0000000000000, so bits is 0, and doubles differing only in their upper 32 bits
            // feed the same int.
            int bits = (int) Double.doubleToLongBits(values[index]);
            acc ^= 549362992 * bits - (Integer.lowestOneBit(acc) ^ acc);
            int rounds = 2;
            // Runs exactly twice, with remaining equal to 1 and then 0 when the else branch feeds
            // it to reverseBytes.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int currentSeed = this.seed;
                int left;
                int right;
                // Compares seed XOR the constant with acc as signed ints. The first branch ignores
                // acc entirely, while the second clears the bits of 0x53 from acc (& binds before
                // ^; 0x1ff becomes 0x1ac) and mixes in state.
                if ((0x20be9d30 ^ currentSeed) < acc) {
                    left = Integer.bitCount(currentSeed) ^ 0x20be9d30;
                    right = 0x20be9d30 ^ state;
                } else {
                    left = acc & 0x53 ^ (acc | acc);
                    right = Integer.reverseBytes(remaining) ^ state;
                }
                acc = left ^ right;
                rounds = remaining;
            }
            // This test reads only seed, so for a given seed the same branch runs for every
            // element.
            if ((Integer.reverseBytes(this.seed) ^ 0x20be9d30) >= 15) {
                int spread = (bits + acc) * 995;
                state = spread - (this.seed + spread - ((spread | spread) ^ spread & 0x153));
            } else {
                acc += (state >> (acc & 0x1f)) - ((acc | acc) ^ acc & 0x13f);
            }
            int rotated = state ^ Integer.rotateRight(acc, this.seed & 0x1f);
            int combined = rotated ^ ((acc | rotated) ^ acc & 0x3d1);
            state = combined ^ ((combined + combined) * 411 ^ this.seed + acc);
            // The numerator factor is a 7-bit value plus one (1 to 128) and the divisor is at
            // least 1; converting acc to double before Math.abs keeps Integer.MIN_VALUE positive.
            // Example: factor 128 with acc 0 scales 0.5 to 64.0.
            scaled[index] = values[index] * (((Integer.rotateLeft(549362992, 20) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return scaled;
    }

    /**
     * Produces one mixed int per input element (at most 32). Each value is expanded into three
     * derived ints that are folded into acc one after another, and state carries a value- and
     * mix-dependent term to the next element.
     */
    public int[] mixIntsTriple(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 549362837;
        int mix = bitCount ^ 0x20be9c95;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int[] parts = new int[3];
            int value = values[index];
            mix = (mix + state) * 993;
            int shifted = state + ((acc | mix) ^ acc & 0xc3);
            // The three parts hold the value's top set bit XORed with mix, a self-rotation of
            // shifted, and mix minus the value, so the value reaches acc both through its highest
            // bit and in full.
            parts[0] = Integer.highestOneBit(value) ^ mix;
            parts[1] = Integer.rotateLeft(shifted, shifted & 0x1f);
            parts[2] = mix - value;
            for (int part = 0; part < 3; part++) {
                // & binds before ^, so each part ORed with mix is XORed with mix's 0x88 bits and
                // added to acc.
                acc += (parts[part] | mix) ^ mix & 0x88;
            }
            // state for the next element combines shifted with the value multiplied through both
            // shifted and mix.
            state = shifted + (shifted * value ^ shifted * mix) - (value ^ mix);
            result[index] = Integer.rotateLeft(acc, 22) + mix ^ state;
        }
        return result;
    }

    /**
     * Hashes up to 16 rows and up to 16 cells per row into a long; null rows are skipped, and rows
     * may differ in length because the column count is taken per row. Each cell updates acc, state
     * and mix in turn, and the final registers are packed with acc in the low word.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 549362833;
        int mix = reverseBytes ^ 0x20be9c91;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                // each row is walked from its last column backwards
                for (int column = 0; column < columns; column++) {
                    // Example: in a row of 4 cells, column 0 reads index 3 and column 3 reads
                    // index 0.
                    int value = matrix[row][columns - 1 - column];
                    int base = (acc | state) ^ acc & 0x356;
                    // The three parts read state and acc as they were before this cell. The loop
                    // below overwrites acc on each pass, with the previous pass's acc choosing the
                    // rotation distance, so the last part feeds the final value directly.
                    int[] parts = {acc - state, state << (state & 0x1f), state - this.seed};
                    for (int part = 0; part < 3; part++) {
                        acc = Integer.rotateRight(base, acc & 0x1f) ^ parts[part] + base;
                    }
                    int current = base - value + (state + acc) * 829 ^ base;
                    for (int round = 0; round < 2; round++) {
                        // bitCount(round) is 0 on the first pass and 1 on the second; when the
                        // test fails, state is set to zero and stays zero for the rest of this
                        // cell.
                        if ((Integer.bitCount(round) ^ acc) < current) {
                            current ^= (current | current) ^ current & 0xa5;
                        } else {
                            state = acc ^ acc;
                        }
                    }
                    mix = current + ((current >>> (acc & 0x1f)) + (Integer.bitCount(this.seed) ^ acc));
                    acc += acc * acc - (state >> (state & 0x1f));
                    // An unsigned shift by mix's low five bits, so state becomes non-negative
                    // whenever that distance is nonzero.
                    state >>>= mix & 0x1f;
                }
            }
        }
        // Same packing as the other digests: the high word is (rotateLeft(acc, 2) - mix) ^ state
        // and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one mixed int per input element (at most 32), then insertion-sorts them ascending,
     * or descending when the flag is set; the mixing itself does not depend on the flag.
     */
    public int[] mixIntsInsertionSorted(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 549362791;
        int mix = reverseBytes ^ 0x20be9c67;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 3;
            do {
                acc = acc ^ Integer.reverseBytes(value) ^ ((state | mix) ^ state & 0x66);
            } while (--rounds > 0);
            int rotated = mix ^ Integer.rotateLeft(state, this.seed & 0x1f);
            int combined = state ^ (rotated ^ acc);
            // * and + bind before ^, so (value + acc) * 385 is XORed with (combined ^ rotated) and
            // the result is added to acc.
            acc += (value + acc) * 385 ^ (combined ^ rotated);
            Integer.rotateLeft(acc, rotated & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Each pass adds acc squared to acc, with wrap-around; example: acc 1 becomes 2,
                // then 6, then 42.
                acc += acc * acc;
            }
            mix = rotated - (this.seed + rotated) * 567;
            // state for the next element is (combined + acc) * 247 minus twice acc.
            state = (combined + acc) * 247 - (acc + acc);
            result[index] = Integer.rotateLeft(acc, 13) + mix ^ state;
        }
        // insertion sort of the mixed values
        for (int index = 1; index < count; index++) {
            // Insertion sort: the pivot is held while larger entries, or smaller ones when
            // descending, shift one slot right, then it drops into the gap; strict comparisons
            // stop at an equal entry. Example ascending: [5, 2, 9] becomes [2, 5, 9] after the
            // first pivot, and 9 then stays put.
            int pivot = result[index];
            int slot;
            for (slot = index - 1; slot >= 0 && (descending ? result[slot] < pivot : result[slot] > pivot); slot--) {
                result[slot + 1] = result[slot];
            }
            // The loop leaves slot one below the gap, either at an entry that stays ahead or at
            // -1, so it is stepped up before the store.
            slot++;
            result[slot] = pivot;
        }
        return result;
    }

    /**
     * Spreads the first 64 characters over 9 buckets, adding a weight of 1 to 4 from acc's low two
     * bits to one bucket per character; null text gives nine zeros.
     */
    public int[] bucketChars(String text) {
        int state = this.seed;
        int acc = 0x20be9c62 ^ Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int sum = state + (acc + ch);
            int shift = sum & 0x1f;
            // The bits of 0x20d are cleared from acc, since & binds before ^ and (acc | acc) is
            // acc.
            int mask = (acc | acc) ^ acc & 0x20d;
            // The square can wrap: mask 4 gives 16 and takes the rotate path, mask 5 gives 25, and
            // mask 65536 squares to 2^32, which wraps to 0 and also takes the rotate path.
            if (mask * mask >= 23) {
                state = (this.seed + acc) * 575 - (Integer.lowestOneBit(ch) ^ mask);
            } else {
                state = Integer.rotateRight(sum, shift);
            }
            for (int round = 0; round < 3; round++) {
                // Three rounds update acc and mask together; each round's mask depends on the acc
                // just computed, and the next acc depends on that mask.
                acc -= mask ^ ch ^ Integer.rotateRight(state, mask & 0x1f);
                mask -= Integer.lowestOneBit(state) ^ mask ^ acc + acc;
            }
            // The sign bit is cleared before % 9, so the index stays in 0..8.
            buckets[((Integer.rotateLeft(mask - (state >>> (mask & 0x1f)), 2) ^ state ^ acc) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Rescales each of up to 32 doubles by a factor of 1 to 128 divided by |mix| + 1, so signs are
     * kept and zero stays zero; null input gives an empty array. Only the low 32 bits of each
     * double's bit pattern feed the registers.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 549362312;
        int mix = reverseBytes ^ 0x20be9a88;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] hashes = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 3; round++) {
                int currentSeed = this.seed;
                // With & before ^, the test is (acc | seed) XORed with acc's 0xe4 bits, compared
                // as a signed int with 25. The three rounds either reset acc from seed and state
                // or fold mix into state.
                if (((acc | currentSeed) ^ acc & 0xe4) < 25) {
                    acc = (currentSeed + state) * 337;
                } else {
                    state ^= state + mix;
                }
            }
            int currentSeed = this.seed;
            acc = acc - (mix + acc ^ (mix + currentSeed) * 761) - Integer.rotateLeft(state, currentSeed & 0x1f);
            int rounds = 2;
            do {
                // True exactly when acc is positive and mix's low five bits are nonzero; example:
                // acc 8 with shift 1 gives 4 < 8, while acc -8 gives -4, which is not smaller.
                if (acc >> (mix & 0x1f) < acc) {
                    acc -= Integer.rotateLeft(acc, bits & 0x1f);
                } else {
                    mix -= mix * acc;
                }
            } while (--rounds > 0);
            mix ^= Integer.rotateLeft(mix, acc & 0x1f);
            // The divisor uses mix rather than acc; |(double) mix| + 1 is at least 1, including
            // for Integer.MIN_VALUE.
            hashes[index] = values[index] * (((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return hashes;
    }

    /**
     * Mixes one int with the seed through a fixed chain of byte reversal, rotations, shifts and
     * three conditional rounds, with no dependence on input size.
     */
    public int mixSingle(int value) {
        int mixed = value ^ seed;
        int reversed = Integer.reverseBytes(mixed) ^ 0x20be9a80;
        // The rotation distance comes from reversed's low five bits and the arithmetic shift
        // distance from seed's low five bits.
        int rotated = Integer.rotateRight(mixed, reversed & 0x1f) - (mixed >> (seed & 0x1f));
        int shifted = reversed - (549362304 << (rotated & 0x1f));
        // - binds before ^, so this is 549362304 - ((549362304 - shifted) ^ 0x65d83900).
        int acc = 549362304 - (549362304 - shifted ^ 0x65d83900);
        for (int round = 0; round < 3; round++) {
            // round is 0, 1 and 2, so the rotated acc must be non-negative, then at least 1, then
            // at least 2; a negative rotation always falls to adding shifted.
            if (Integer.rotateLeft(acc, acc & 0x1f) >= round) {
                acc ^= (Integer.bitCount(rotated) ^ acc) - (rotated >>> (seed & 0x1f));
            } else {
                acc += shifted;
            }
        }
        return Integer.rotateLeft(acc, 19) + shifted ^ rotated;
    }

    /**
     * Combines two ints with the seed into one int. The arguments enter together as first ^
     * second, and first also enters on its own in acc and other, so swapping the arguments can
     * change the result.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int reversed = Integer.reverseBytes(mixed) ^ 0x20be9cf3;
        int acc = reversed + ((reversed + first) * 289 + (0x20be9cf3 ^ Integer.bitCount(reversed)));
        Integer.highestOneBit(this.seed);
        int state = this.seed;
        int other = ((mixed | state) ^ mixed & 0x3be) + (first ^ acc);
        // Shifting mixed left by seed's low five bits fills the low bits with zeros: for a
        // distance of 2 or more branch is 0, a distance of 1 allows only 0 or 2, and all four
        // values need a distance of 0.
        int branch = mixed << (state & 0x1f) & 3;
        if (branch != 0) {
            if (branch == 1) {
                acc = other ^ Integer.lowestOneBit(mixed);
            } else if (branch == 2) {
                other = acc ^ Integer.highestOneBit(state);
            } else {
                acc ^= acc;
            }
        } else {
            acc ^= acc;
        }
        // By precedence this is ((acc - acc) + (acc >>> n)) ^ acc ^ ((mixed - (reverse(mixed) ^
        // mixed)) ^ rotateLeft(other, 18)), with n the low five bits of other.
        return acc - acc + (acc >>> (other & 0x1f)) ^ acc ^ (mixed - (Integer.reverse(mixed) ^ mixed) ^ Integer.rotateLeft(other, 18));
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces and returns them as an
     * array; a piece closes after a character when bit 1 of the mixed registers is clear. Joining
     * the pieces gives back the first 64 characters, and null or empty input gives an empty array.
     */
    public String[] splitToArray(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 549362583;
        int mix = reverse ^ 0x20be9b97;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(index);
            int low = state + (Integer.lowestOneBit(this.seed) ^ acc);
            // mix is updated before diff is taken, so the tests below see this character's mix.
            mix -= acc - mix - mix * acc;
            int currentSeed = this.seed;
            int diff = acc - (mix ^ currentSeed);
            // An arithmetic shift keeps the sign, so this holds exactly when mix is non-negative.
            if (mix >> (mix & 0x1f) >= 0) {
                low += Integer.bitCount(currentSeed) ^ mix;
            } else {
                mix -= low;
            }
            int rounds = 2;
            // Runs exactly two rounds; the product (mix + diff) * 499 can wrap, so the > 27 test
            // follows the wrapped value.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((mix + diff) * 499 > 27) {
                    low ^= ((mix | low) ^ mix & 0x27e) - (mix >>> (this.seed & 0x1f));
                } else {
                    mix -= (diff >>> (low & 0x1f)) + (diff + diff) * 35;
                }
                rounds = remaining;
            }
            // The character reaches the registers only here, through mix shifted by its low five
            // bits; 'A' (65) and 'a' (97) both have low bits 1, so they steer the cuts the same
            // way.
            acc = (diff ^ mix) + (mix >> (ch & 0x1f));
            state = low - ((this.seed | acc) ^ acc & 0x38b);
            current.append(ch);
            if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 2) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Digests up to 32 longs into one long, consuming them from the last counted element back to
     * the first. Each long is folded to an int by XORing its halves; a branch on (mix * state) & 3
     * updates mix or state, then mix, state and acc are recomputed for the next step.
     */
    public long digestLongsReversed(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 549363046;
        int mix = reverse ^ 0x20be9d66;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // Example: with 40 elements, count is 32, so indices 31 down to 0 are read and 32 to
            // 39 are ignored.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int currentSeed = this.seed;
            int diff = state - mix;
            int branch = mix * state & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mix = state + state ^ (Integer.reverse(currentSeed) ^ diff);
                } else if (branch == 2) {
                    state += diff + folded + (diff >>> (currentSeed & 0x1f));
                } else {
                    delta = (Integer.reverse(state) ^ diff) + state * folded;
                    state ^= delta;
                }
            } else {
                state = diff * mix;
                delta = diff + folded;
                state ^= delta;
            }
            int nextSeed = this.seed;
            mix += (state << (nextSeed & 0x1f)) + (mix + nextSeed);
            // This replaces state outright, so the branch's changes to state reach the digest only
            // through the mix update just above.
            state = (Integer.reverse(nextSeed) ^ diff) - (Integer.reverse(folded) ^ diff);
            acc = (diff + mix) * 643;
            // The unsigned shift gives a non-negative left side, compared with acc as a signed
            // int, so a negative acc always takes the else branch.
            if (mix >>> (this.seed & 0x1f) <= acc) {
                mix -= (acc + mix) * 841;
            } else {
                acc -= state - state ^ Integer.rotateRight(state, state & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 5 and returns them in a TreeMap, so keys iterate in
     * ascending order. Each list keeps input order and holds value ^ mix rather than the value
     * itself. Buckets that receive nothing are absent, and null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntoSix(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 549362938;
        int mix = reverse ^ 0x20be9cfa;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // (acc + value) & 3 lets the value's low bits pick the branch before it is mixed in
            // below.
            int branch = acc + value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += acc * acc;
                } else {
                    state = (acc >> (this.seed & 0x1f)) - (state + acc);
                }
            } else {
                acc -= state - acc;
            }
            int currentSeed = this.seed;
            state = (state ^ currentSeed) + ((mix | value) ^ mix & 0x36a);
            acc = ((mix | currentSeed) ^ mix & 0x314) - (acc + acc * currentSeed ^ state);
            mix = (mix ^ state) + (currentSeed + state) * 607;
            // Clearing the sign bit keeps the remainder in 0..5; example: 0x7FFFFFFF % 6 is 1.
            int bucket = ((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x7fffffff) % 6;
            // A list is created on a bucket's first use and appended to afterwards.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // mix is the value just used for the bucket choice, so the stored int is tied to this
            // element's final registers.
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, row by row and left to right, into a long; null
     * rows are skipped and rows may differ in length. Each cell takes one of three branches on
     * (mix * value) & 3, then a three-round loop refines current before state is set from it.
     */
    public long hashMatrixRows(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 549362206;
        int mix = bitCount ^ 0x20be9a1e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = matrix[row][column];
                    int current = (Integer.reverseBytes(this.seed) ^ mix) + (state + acc);
                    int rounds = 3;
                    // Branch 0 clears mix; branch 1 rebuilds acc as current with 0x1d2's bits
                    // cleared, XORed with mix - acc; branches 2 and 3 add value and acc to
                    // current.
                    int branch = mix * value & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            current += value + acc;
                        } else {
                            acc = (current | current) ^ current & 0x1d2 ^ mix - acc;
                        }
                    } else {
                        mix -= mix;
                    }
                    acc ^= (mix ^ acc) - mix * current;
                    do {
                        // rounds counts 3, 2, 1; mix is zeroed when current ^ rounds is 2,
                        // otherwise current is rebuilt from mix, rounds and acc.
                        if ((current ^ rounds) == 2) {
                            mix = current - current;
                        } else {
                            current = mix + rounds + acc * mix;
                        }
                    } while (--rounds > 0);
                    // (acc - acc) is zero, so state becomes current + seed * acc.
                    state = current + this.seed * acc - (acc - acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one mixed int per input element (at most 32); each output depends on state and acc
     * carried from the previous element, with the value entering once through acc * value.
     */
    public int[] mixIntsAlt(int[] values) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x20be9d9a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = Integer.rotateRight(state, this.seed & 0x1f) - acc * value;
            for (int round = 0; round < 4; round++) {}
            // Subtracting a negative constant adds its magnitude.
            state = current - -778157916;
            acc = ((state >> (state & 0x1f)) + this.seed) * 399;
            // rotateLeft(549363098, 31) is the same for every element, so outputs differ only
            // through acc and state.
            result[index] = Integer.rotateLeft(549363098, 31) + acc ^ state;
        }
        return result;
    }

    /**
     * Combines two ints with the seed into one int. The inputs enter only as a ^ b, so the result
     * is symmetric in a and b, and any pairs with equal XOR, such as (5, 5) and (0, 0), give the
     * same value.
     */
    public int combineInts(int a, int b) {
        // --- step 3.a --- xor both numbers into one
        int number = a ^ b ^ seed;

        // --- step 3.b --- reverse bits
        int reversed = Integer.reverse(number);
        reversed = reversed ^ (0x20be9c65);

        // --- step 3.c --- xor with itself twice
        for (int c=0; c<2; c++) {
            // Each pass XORs the value with twice itself; example: 1 becomes 1 ^ 2 = 3, then 3 ^ 6
            // = 5.
            reversed = reversed ^ (reversed + reversed);
        }

        // --- step 3.d --- rotate left by 23
        int rotated = Integer.rotateLeft((0x20be9c65 ^ seed), 23);

        // --- step 3.e --- subtract reversed from rotated
        return rotated - reversed;
    }

    /**
     * Counts labels built from up to 32 strings: each label is the trimmed string (empty for null)
     * followed by one or two hex digits (0 to 1f) from a 5-bit hash, and the map holds how often
     * each label occurred. The LinkedHashMap keeps labels in order of first appearance; null input
     * gives an empty map.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 549362350;
        int mix = reverse ^ 0x20be9aae;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = strings[index];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                // String.hashCode feeds the registers, and a null string uses 0.
                hash = s.hashCode();
            }
            int rotated = mix ^ Integer.rotateLeft(mix, state & 0x1f);
            acc += Integer.highestOneBit(hash) ^ acc;
            for (int round = 0; round < 3; round++) {
                // The product can wrap, so the comparison follows the wrapped value; each round
                // either adds rotated + hash to state or rebuilds rotated from state and seed.
                if (acc * state > rotated) {
                    state += rotated + hash;
                } else {
                    rotated = (rotated ^ state) - (rotated + this.seed);
                }
            }
            mix = rotated - ((state | state) ^ state & 0x247) ^ state - hash;
            int occurrences = 1;
            int rounds = 1;
            // Runs exactly once, since rounds starts at 1, leaving state = seed + acc.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                Integer.rotateRight(mix, this.seed & 0x1f);
                Integer.rotateLeft(acc, state & 0x1f);
                state = this.seed + acc;
                rounds = remaining;
            }
            state ^= state >> (hash & 0x1f);
            String original = strings[index];
            // Example: the string " ab " with a 5-bit value of 26 gives the label "ab1a", and with
            // 5 gives "ab5". Because the digits come from the registers, equal strings at
            // different positions can land under different labels.
            String label = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x1f);
            Integer previous = map.get(label);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            // occurrences starts at 1 and becomes the previous count plus one for a repeated
            // label.
            map.put(label, occurrences);
        }
        return map;
    }

    /**
     * Produces one mixed int per input element (at most 32). low and high are rebuilt from state,
     * acc and seed for each element, and a four-way branch on (low - high) & 3 decides whether
     * low, high or state is modified.
     */
    public int[] mixIntsWide(int[] values) {
        int state = this.seed;
        int acc = 0x20be9c18 ^ Integer.reverseBytes(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] mixedInts = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int currentSeed = this.seed;
            int orSelf = state | state;
            // orSelf equals state, so the inner term is (state & 0x2c9) ^ state, which is state
            // with 0x2c9's bits cleared, and the last term is (state | seed) XORed with state's
            // 0x338 bits.
            int low = state * currentSeed - ((state & 0x2c9 ^ orSelf) - ((state | currentSeed) ^ state & 0x338));
            int high = acc ^ currentSeed + low;
            int branch = low - high & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = Integer.rotateRight(high, high & 0x1f) + (Integer.highestOneBit(value) ^ high);
                    } else {
                        high -= ((high | value) ^ high & 0x30) + (low + state) * 775;
                    }
                } else {
                    low = high ^ state;
                }
            } else {
                low -= state & 0x30a ^ orSelf;
            }
            int top = Integer.highestOneBit(low) ^ high;
            int nextSeed = this.seed;
            int adjusted = high - (top - (high - nextSeed));
            int widened = low + (low ^ nextSeed);
            // The value also enters here as the rotation distance for adjusted, using its low five
            // bits.
            int combined = widened + (Integer.rotateLeft(adjusted, value & 0x1f) ^ ((widened | adjusted) ^ widened & 0x23a));
            acc = adjusted - (Integer.bitCount(state) ^ adjusted);
            // state changes only when branch 3 runs; otherwise it carries over unchanged to the
            // next element.
            mixedInts[index] = Integer.rotateLeft(combined, 28) ^ state ^ acc;
        }
        return mixedInts;
    }

    /**
     * Digests up to 32 longs into one long. Each long is folded by XORing its halves straight into
     * state; then base, a three-round multiply loop and the mix update derive acc for the next
     * element.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 549362617;
        int mix = reverse ^ 0x20be9bb9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            state ^= (int) (value ^ value >>> 32);
            Integer.reverseBytes(mix);
            Integer.rotateLeft(acc, this.seed & 0x1f);
            // base is either 0 or acc - (state + acc), which wraps to -state; example: state 7
            // gives base -7.
            int base = ((state | acc) ^ state & 0xf4) == acc ? state - state : acc - (state + acc);
            int rounds = 3;
            int step;
            do {
                // When base is 0 the added step * base is zero, so state is unchanged and only the
                // last step is carried forward.
                step = (state ^ base) + (state + state) * 985;
                state += step * base;
            } while (--rounds > 0);
            // (base ^ base) is zero, so folded equals the last step.
            int folded = step - (base ^ base);
            int spread = folded + base * folded;
            mix = spread - (spread * spread - (this.seed ^ state));
            acc = (state | mix) ^ state & 0x15 ^ base;
        }
        return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 13 in a LinkedHashMap, so bucket keys iterate in the
     * order buckets were first used; lists keep input order and hold value ^ mix. Unused buckets
     * are absent and null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntoFourteen(int[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int acc = 549362770;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // mix is rebuilt from seed and acc for each element rather than carried over from the
            // previous one.
            int mix = (this.seed | acc) ^ acc & 0xec;
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int sum = state + mix;
                // Because 3 is odd, multiplying by 3 is one-to-one on wrapping ints, so exactly
                // one value of sum makes the product 29; only then does acc change in this loop.
                if (sum * 3 != 29) {
                    mix = acc - mix ^ sum;
                } else {
                    acc ^= Integer.highestOneBit(state);
                }
                rounds = remaining;
            }
            state = state ^ (this.seed + state) * 409 ^ acc + acc - (mix + mix) * 983;
            for (int round = 0; round < 2; round++) {
                int currentSeed = this.seed;
                // The unsigned shift gives a non-negative value, which is compared with round (0,
                // then 1).
                if (acc >>> (currentSeed & 0x1f) <= round) {
                    mix ^= Integer.rotateLeft(mix, mix & 0x1f) + (acc - value);
                } else {
                    mix += currentSeed + state;
                }
            }
            // Clearing the sign bit keeps the remainder in 0..13.
            int bucket = ((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7fffffff) % 14;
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
     * Passes the value through mixInt on a new HashMixer5 each call, then mixes that result with
     * the seed; the value reaches every later step only through that result.
     */
    public int mixWithValue(int value) {
        int[] hash = new int[2];
        int mixedValue = new HashMixer5().mixInt(value);
        int mixed = this.seed ^ mixedValue;
        int bitCount = Integer.bitCount(mixed);
        int acc = 549362671;
        int bits = bitCount ^ 0x20be9bef;
        int spread = mixed ^ (549362671 << (mixedValue & 0x1f)) + (bits + 549362671) * 205;
        hash[0] = bits - mixedValue;
        hash[1] = Integer.rotateRight(spread, bits & 0x1f);
        for (int g = 0; g < 2; g++) {
            // (spread - spread) is zero, so each pass adds the lowest set bit of hash[g] XORed
            // with spread.
            acc += (Integer.lowestOneBit(hash[g]) ^ spread) + (spread - spread);
        }
        int folded = spread - bits ^ acc;
        int currentSeed = this.seed;
        int product = (spread + folded) * 87 - (spread + currentSeed);
        int result;
        // & binds before ^, so the left side is (product | bits) XORed with product's 0xb3 bits;
        // when it equals product, result comes from folded and product is replaced by result
        // shifted by its own low five bits.
        if (((product | bits) ^ product & 0xb3) == product) {
            result = bits - (folded + folded) * 441;
            product = result >> (result & 0x1f);
        } else {
            result = bits - (Integer.lowestOneBit(product) ^ product ^ (currentSeed + folded) * 707);
        }
        return Integer.rotateLeft(folded, 1) ^ product ^ result;
    }

    /**
     * Returns running totals: each element gets a 64-bit hash, and entry i holds the sum of the
     * hashes of elements 0 to i, wrapping on long overflow. Example: per-element hashes a, b and c
     * give [a, a + b, a + b + c]. At most 32 elements are read, and null input gives an empty
     * array.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 549362675;
        int mix = reverseBytes ^ 0x20be9bf3;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] hashes = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int shift = value & 0x1f;
            int current = acc - Integer.rotateRight(state, shift);
            mix += Integer.highestOneBit(value) ^ current ^ state * state;
            // Overflow decides this: mix 10 with current 5 gives 15 > 10 and takes the first
            // branch, while mix Integer.MAX_VALUE with current 1 wraps negative and takes the
            // second.
            if (mix + current > mix) {
                current -= this.seed + mix;
                state ^= current - state;
            } else {
                mix = mix >>> shift ^ Integer.rotateLeft(state, this.seed & 0x1f);
            }
            int rounds = 4;
            // Four rounds; the equality test against (state + state) * 115 wraps, and when it
            // fails state grows by current rotated by seed's low five bits.
            do {
                if ((state + state) * 115 == current) {
                    mix = Integer.reverse(mix) ^ current;
                } else {
                    state += Integer.rotateLeft(current, this.seed & 0x1f);
                }
            } while (--rounds > 0);
            acc = Integer.rotateLeft(state, current & 0x1f) + ((current | state) ^ current & 0x50);
            // running sum of the per-element hashes
            total += (long) (Integer.rotateLeft(acc, 6) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            // Storing after the addition makes entry 0 element 0's own hash and the last entry the
            // sum over all read elements.
            hashes[index] = total;
        }
        return hashes;
    }

    /**
     * Scrambles two ints with the seed, then runs Euclid's algorithm on |first| and |second|, each
     * raised by a scrambled byte plus one, and returns that greatest common divisor XORed with the
     * scrambled registers.
     */
    public long gcdHash(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int bits = Integer.bitCount(mixed) ^ 0x20be9b2f;
        int acc = 549362479 - (bits - bits ^ Integer.rotateLeft(mixed, mixed & 0x1f));
        int combined = mixed + ((acc | bits) ^ acc & 0x34);
        int rotateLeft = Integer.rotateLeft(bits, bits & 0x1f);
        int state = this.seed;
        int diff = combined - (rotateLeft ^ combined * state);
        int masked = diff - ((diff | bits) ^ diff & 0xbc);
        int folded = bits + ((masked + first) * 235 ^ state + bits);
        // Four rounds feed acc, masked and first back into folded and acc; masked and first stay
        // fixed, so only acc and folded change.
        for (int round = 0; round < 4; round++) {
            folded ^= acc * masked + acc * first;
            int offset = folded - this.seed;
            acc = Integer.bitCount(acc) ^ masked ^ offset;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // the masked byte and 1 makes both operands at least 1, so the loop below ends with a
        // divisor of at least 1.
        long x = Math.abs((long) first) + (masked & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // Example: x 12 and y 18 step to (18, 12), (12, 6) and (6, 0), and the gcd 6 is
            // returned mixed with the registers.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative value
                // also flips the upper 32 bits of the gcd.
                return previous ^ (masked ^ Integer.rotateLeft(acc, 6) ^ folded);
            }
            y = previous % x;
        }
    }

    /**
     * Blends two ints with the seed into one int; first also enters alone through scaled and sum,
     * so swapping the arguments can change the result.
     */
    public int blendInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        Integer.reverseBytes(mixed);
        int scaled = 549362169 * first;
        int sum = mixed + first;
        int acc = sum * 407 + (mixed + scaled);
        int round = 0;
        // Each pass XORs acc with a term built from the current scaled, then grows scaled by acc
        // rotated by mixed's low five bits, so acc and scaled drive each other.
        for (int pass = 0; pass < 3; pass++) {
            acc ^= mixed - first + seed * scaled;
            scaled += Integer.rotateRight(acc, mixed & 0x1f) + ((mixed | acc) ^ mixed & 0x161);
        }
        // (acc ^ acc) is zero, so folded is sum ^ acc.
        int folded = (acc ^ acc) + sum ^ acc;
        int result = folded + (seed + folded) * 553;
        // round was declared before the first loop and still starts at 0 here; three passes
        // subtract byte-reversed scaled XOR mixed.
        for (; round < 3; round++) {
            scaled -= Integer.reverseBytes(scaled) ^ mixed;
        }
        return result ^ (mixed ^ Integer.rotateLeft(scaled, 16));
    }

    /**
     * Generates a list of packed longs whose length is length clamped to 0..64; example: -5 gives
     * an empty list, 10 gives 10 entries and 100 gives 64. The raw length is also XORed into the
     * starting state, so it affects the values as well as the count.
     */
    public List<Long> generateSequence(int length) {
        int state = this.seed ^ length;
        int reverse = Integer.reverse(state);
        int acc = 549362190;
        int mix = reverse ^ 0x20be9a0e;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            int product = mix * acc + (acc + mix) * 729;
            mix += mix * product ^ (mix + mix) * 737;
            // Four rounds feed the round index into state alongside product and mix.
            for (int round = 0; round < 4; round++) {
                mix -= Integer.reverse(state) ^ product;
                state ^= product ^ round ^ (Integer.reverseBytes(product) ^ mix);
            }
            int currentSeed = this.seed;
            // state is rebuilt here from product and mix, replacing what the loop left.
            state = (product >> (currentSeed & 0x1f)) + Integer.rotateLeft(mix, currentSeed & 0x1f);
            int sum = state + mix;
            acc = sum * 365;
            // sum & 3 picks the update: 0 rewrites acc, 1 and 3 change state, and 2 rebuilds mix.
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = (this.seed | state) ^ state & 0x27f ^ acc;
                        } else {
                            int nextSeed = this.seed;
                            state = state + nextSeed + (nextSeed + acc);
                        }
                    } else {
                        mix = state >> (state & 0x1f) ^ (mix + mix) * 883;
                    }
                } else {
                    state -= Integer.rotateLeft(state, this.seed & 0x1f);
                }
            } else {
                acc = state - acc;
            }
            // Each entry packs (rotateLeft(acc, 19) ^ state ^ mix) as the high word and acc as the
            // low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 3 of a TreeMap, so keys iterate ascending; lists
     * keep input order and hold value ^ mix. Unused buckets are absent and null input gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> groupIntoFour(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 549362940;
        int mix = bitCount ^ 0x20be9cfc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int currentSeed = this.seed;
                // Three rounds; (acc ^ seed) < 20 is a signed test, so any negative XOR qualifies,
                // and otherwise mix is reset from seed and state.
                if ((acc ^ currentSeed) < 20) {
                    acc ^= (acc >> (currentSeed & 0x1f)) - (acc + acc);
                } else {
                    mix = (currentSeed + state) * 473;
                }
                rounds = remaining;
            }
            // - and * bind before ^, so spread is mix ^ ((mix + value) * 951 - 2 * mix).
            int spread = mix ^ (mix + value) * 951 - (mix + mix);
            int current = acc - (((acc | acc) ^ acc & 0x2b) + (acc >> (spread & 0x1f)));
            mix = spread + ((current | state) ^ current & 0x90);
            state ^= current + state + (state >> (value & 0x1f));
            acc = current - ((state >> (mix & 0x1f)) - (current - value));
            int pass = 2;
            do {
                // pass is 2, then 1; unless the wrapped product equals mix, state becomes acc ^
                // mix.
                if ((acc + pass) * 463 != mix) {
                    state = acc ^ mix;
                } else {
                    acc = Integer.bitCount(acc) ^ state;
                }
            } while (--pass > 0);
            int bucket = ((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7fffffff) % 4;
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
     * Cuts the first 64 characters into consecutive non-empty pieces, closing one after a
     * character whenever the two low bits of the mixed registers are both zero, and returns them
     * as an array; joining the pieces gives back the first 64 characters.
     */
    public String[] splitSentences(String t) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 549362522;
        int mix = reverseBytes ^ 0x20be9b5a;
        if (t == null) {
            t = "";
        }
        int count = Math.min(t.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int e = 0; e < count; e++) {
            char ch = t.charAt(e);
            int branch = state - state & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        acc ^= Integer.rotateRight(mix, mix & 0x1f) + ((state | ch) ^ state & 0x1f);
                    } else if (branch == 3) {
                        acc += state ^ acc;
                    } else {
                        delta = acc + state ^ acc * state;
                        mix += delta;
                    }
                } else {
                    delta = ((state | acc) ^ state & 0x66) - (state ^ acc);
                    mix += delta;
                }
            } else {
                int currentSeed = this.seed;
                mix ^= (state >>> (currentSeed & 0x1f)) + (Integer.bitCount(currentSeed) ^ mix);
            }
            for (int round = 0; round < 2; round++) {
                // acc - (acc - ch - seed * mix) leaves ch + seed * mix, so the old acc drops out
                // here; - binds before ^ on the next line, so state is acc ^ (mix ^ (mix +
                // round)).
                acc -= acc - ch - this.seed * mix;
                state = acc ^ mix ^ mix + round;
            }
            int widened = acc + ((acc | acc) ^ acc & 0x38f);
            int spread = state ^ (Integer.highestOneBit(state) ^ mix) + (state + mix) * 319;
            state = spread ^ ((widened | spread) ^ widened & 0x353) - (mix ^ ch);
            mix = (state + ch) * 877;
            acc = widened ^ mix + ch + state * widened;
            current.append(ch);
            // A cut needs bits 0 and 1 both clear, a stricter test than the single-bit checks in
            // splitChunks and splitToArray.
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 3) == 0) {
                results.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            results.add(current.toString());
        }
        return results.toArray(new String[results.size()]);
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into a long, visiting cells row by row and left to
     * right, as hashMatrixRows does; null rows are skipped and rows may differ in length.
     */
    public long hashMatrixColumns(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 549362205;
        int mix = bitCount ^ 0x20be9a1d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = matrix[row][column];
                    int current = mix ^ (this.seed ^ state);
                    for (int round = 0; round < 4; round++) {
                        int sum = current + ((current ^ value) + (acc << (value & 0x1f)));
                        current = sum ^ (state - state ^ (sum ^ acc));
                    }
                    // reverseBytes(acc) ^ acc is subtracted and current * value added, so the cell
                    // value enters through a product.
                    acc -= (Integer.reverseBytes(acc) ^ acc) - current * value;
                    // The shift distance is the value's low five bits, so values 1 and 33 shift
                    // acc by the same amount.
                    state += acc << (value & 0x1f);
                    mix = current - acc * acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles two ints with the seed, then returns the gcd of |first| and |second|, each raised
     * by a scrambled byte plus one, XORed with a mix of the registers; as in gcdHash, both
     * operands are at least 1, so the Euclid loop ends.
     */
    public long gcdHashAlt(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 549362472;
        int spread = (reverse ^ 0x20be9b28) * 549362472 + ((mixed | first) ^ mixed & 0xa5);
        for (int round = 0; round < 3; round++) {
            // Three rounds: acc is XORed with spread rotated by seed's low five bits each time,
            // and mixed absorbs the bit-reversed round index with acc.
            acc ^= Integer.rotateLeft(spread, seed & 0x1f);
            mixed ^= Integer.reverse(round) ^ acc;
        }
        int rounds = 4;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Four rounds; each either lowers spread by acc, first and a reversed-acc term, or
            // XORs a rotation of spread into mixed.
            if (acc + spread >= mixed) {
                spread -= acc + first + (Integer.reverse(acc) ^ acc);
            } else {
                mixed ^= Integer.rotateLeft(spread, acc & 0x1f);
            }
            rounds = remaining;
        }
        int folded = spread - ((acc + acc) * 283 + (acc - first));
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // - binds before ^, so the gcd is XORed with mixed ^ (rotateLeft(acc, 15) -
                // folded), sign-extended to long.
                return previous ^ (mixed ^ Integer.rotateLeft(acc, 15) - folded);
            }
            y = previous % x;
        }
    }

    /**
     * Counts the first 64 characters into 15 bins, each character adding a weight of 1 to 4 from
     * mix's low two bits; null text gives all zeros.
     */
    public int[] histogramLetters(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 549362316;
        int mix = bitCount ^ 0x20be9a8c;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] histogram = new int[15];
        for (int index = 0; index < count; index++) {
            int[] parts = new int[3];
            char ch = text.charAt(index);
            // + binds before ^, so base is mix ^ (mix + acc).
            int base = mix ^ mix + acc;
            parts[0] = state + base;
            parts[1] = Integer.lowestOneBit(ch) ^ base;
            parts[2] = base >>> (this.seed & 0x1f);
            for (int part = 0; part < 3; part++) {
                // Each pass overwrites acc, using the previous acc's low five bits as the shift,
                // so the last part sets the final value directly.
                acc = (base << (acc & 0x1f)) - (base - parts[part]);
            }
            Integer.rotateRight(acc, (Integer.reverseBytes(acc) ^ state) & 0x1f);
            // mix is rebuilt from seed and state for each character instead of carrying over.
            mix = this.seed + state;
            int rounds = 2;
            do {
                // Two rounds; & binds before ^, so the test compares (state | mix) XOR state's
                // 0x169 bits with mix.
                if (((state | mix) ^ state & 0x169) == mix) {
                    state += acc ^ mix;
                } else {
                    acc ^= Integer.rotateRight(acc, mix & 0x1f);
                }
            } while (--rounds > 0);
            state += state * state - (this.seed + mix) * 735;
            // Clearing the sign bit keeps the index in 0..14.
            histogram[((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Digests up to 32 longs into one long, reading them from the last counted element back to the
     * first; each long is folded to an int by XORing its halves and reaches the registers only
     * through mix.
     */
    public long hashLongsReversed(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 549362823;
        int mix = reverseBytes ^ 0x20be9c87;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int current = mix - ((acc + acc) * 233 - (acc ^ state));
            int offset = state - (this.seed + current);
            Integer.reverse(current);
            for (int round = 0; round < 4; round++) {
                // Four rounds; offset stays fixed while current is repeatedly multiplied and XORed
                // with itself.
                current ^= (current + offset) * 109 - (current ^ offset);
            }
            acc = current * current;
            mix = current ^ current - folded;
            state = offset + acc - (offset >> (acc & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one mixed int per input element (at most 32); acc is updated from product, which
     * folds mix, state and the previous acc, and the value enters through shifted and through its
     * byte reversal in mix.
     */
    public int[] mixIntsShifted(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 549362962;
        int mix = bitCount ^ 0x20be9d12;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int product = mix * state ^ acc;
            acc = (product ^ state ^ ((this.seed | state) ^ state & 0x221)) + product;
            int shifted = ((acc | value) ^ acc & 0x35) + (acc >>> (value & 0x1f));
            for (int round = 0; round < 3; round++) {
                // acc and shifted do not change inside this loop, so the three passes add the same
                // wrapped amount to state.
                state += (acc + shifted) * 619;
            }
            mix = shifted + ((Integer.bitCount(this.seed) ^ shifted) + (Integer.reverseBytes(value) ^ state));
            result[index] = Integer.rotateLeft(acc, 29) - mix ^ state;
        }
        return result;
    }

    /**
     * Searches the first 32 values for the last position whose mixed output equals target and
     * returns that index, or -1 when none matches or the input is null or empty. target also seeds
     * state, so the same value can match for one target and not for another.
     */
    public int findMatchIndex(int[] values, int target) {
        int state = this.seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 549362298;
        int mix = bitCount ^ 0x20be9a7a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = mix - value + (state + acc) * 115;
            int currentSeed = this.seed;
            // & binds before ^, so the branch reads the low two bits of (current | seed) XORed
            // with current's 0x26f bits.
            int branch = ((current | currentSeed) ^ current & 0x26f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= ((value | acc) ^ acc & 0xdc) - (currentSeed + mix);
                    } else {
                        current -= Integer.bitCount(acc) ^ mix;
                    }
                } else {
                    acc ^= Integer.rotateRight(mix, currentSeed & 0x1f);
                }
            } else {
                mix ^= current - current;
            }
            mix ^= (mix | current) ^ mix & 0x1bf ^ (acc ^ current);
            state = current + (acc * mix ^ (mix + current) * 407);
            int spread = acc + (Integer.rotateLeft(state, this.seed & 0x1f) + (Integer.highestOneBit(mix) ^ state));
            for (int round = 0; round < 2; round++) {
                state ^= Integer.rotateRight(spread, mix & 0x1f);
            }
            acc = spread - this.seed * state;
            // the last matching position wins
            if ((Integer.rotateLeft(acc, 31) - mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Merges two ints with the seed into one int; first also chooses a shift distance on its own,
     * so swapping the arguments can change the result.
     */
    public int mergeInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 549362149;
        int mix = reverseBytes ^ 0x20be99e5;
        for (int round = 0; round < 3; round++) {
            // acc - mix < 1 follows the wrapped difference; the rounds either lower acc by an
            // unsigned shift of mix or lower mix by a term built from mixed and the round.
            if (acc - mix < 1) {
                acc -= mix >>> (mixed & 0x1f);
            } else {
                mix -= (mixed | round) ^ mixed & 0xff;
            }
        }
        int folded = mixed - (Integer.highestOneBit(mixed) ^ mix);
        // Shifts bind after subtraction, so (acc - (mixed + mix - (acc - mix))) is shifted right
        // by first's low five bits, rotated by 16, added to mix and XORed with folded.
        return Integer.rotateLeft(acc - (mixed + mix - (acc - mix)) >> (first & 0x1f), 16) + mix ^ folded;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 7, reading them from the last counted element back
     * to the first. The LinkedHashMap keeps keys in the order buckets were first reached in that
     * backward walk, and each list holds value ^ acc, with later input first. Unused buckets are
     * absent.
     */
    public Map<Integer, List<Integer>> groupIntoEight(int[] values) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x20be9c03;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            state -= this.seed ^ acc ^ state * state;
            for (int round = 0; round < 2; round++) {
                // round is 0, then 1, so acc is compared with state unrotated and then rotated
                // right by one.
                if (Integer.rotateRight(acc, round & 0x1f) <= state) {
                    // Adding state shifted left by 3 multiplies state by 9, with wrap-around.
                    state += state << 3;
                } else {
                    acc = state + 549362691;
                }
            }
            int spread = acc ^ (state << (this.seed & 0x1f)) + (acc + 549362691) * 551;
            int current = spread ^ 549362691 + spread - 549362691 * state;
            int rounds = 4;
            do {
                int currentSeed = this.seed;
                int next = state - ((current + currentSeed) * 947 - (state + current));
                // rounds runs 4, 3, 2, 1, so the constant is shifted left by that amount before
                // the XOR.
                state = next + (Integer.rotateLeft(next, currentSeed & 0x1f) ^ 549362691 << (rounds & 0x1f));
            } while (--rounds > 0);
            acc = (549362691 + state) * 139;
            // Clearing the sign bit keeps the bucket in 0..7.
            int bucket = ((Integer.rotateLeft(549362691, 18) + acc ^ state) & 0x7fffffff) % 8;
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
     * Cuts the first 64 characters into consecutive non-empty pieces, closing one after a
     * character when bits 0 and 2 of the mixed registers are both clear; null or empty text gives
     * an empty list.
     */
    public List<String> splitTokens(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 549362119;
        int mix = reverseBytes ^ 0x20be99c7;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> splitResults = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int e = 0; e < count; e++) {
            char ch = s.charAt(e);
            Integer.rotateRight(acc, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                // acc and state do not change inside this loop, and (state - state) is zero, so
                // mix ends as acc - state.
                mix = acc - state - (state - state);
            }
            int spread;
            // True for mix from 0 to 2^30 - 1 and, through overflow, for mix below -2^30; example:
            // 3 gives 6 >= 3, while -1 gives -2 and takes the else branch.
            if (mix + mix >= mix) {
                spread = state - (state + ch) * 517;
                mix += (acc ^ spread) + (mix << (mix & 0x1f));
            } else {
                spread = state ^ (Integer.highestOneBit(acc) ^ mix);
            }
            int shift = spread & 0x1f;
            int rotated = acc ^ (spread << (acc & 0x1f)) + Integer.rotateLeft(mix, shift);
            mix = Integer.rotateLeft(rotated, shift);
            state = spread - (((mix | ch) ^ mix & 0x304) - (rotated >> (this.seed & 0x1f)));
            acc = rotated - state ^ (mix ^ state);
            current.append(ch);
            // & 5 tests bits 0 and 2 together; example: a value ending in binary 010 closes a
            // piece, while 011 or 110 does not.
            if (((Integer.rotateLeft(acc, 6) + mix ^ state) & 5) == 0) {
                splitResults.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            splitResults.add(current.toString());
        }
        return splitResults;
    }

    /**
     * Scrambles up to the first 32 bytes into a new array of that capped length; seed2 is XORed
     * with seed to form the starting state, so the output depends on both. Each output byte keeps
     * only the low 8 bits of the mixed registers.
     */
    public byte[] scrambleBytes(byte[] input, int seed2) {
        int state = seed2 ^ this.seed;
        int reverse = Integer.reverse(state);
        int acc = 549362433;
        int mix = reverse ^ 0x20be9b01;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] result = new byte[count];
        for (int e = 0; e < count; e++) {
            // The byte is sign-extended wherever it meets int arithmetic; example: 0x80 enters
            // reverseBytes and the later subtraction as -128.
            byte current = input[e];
            if ((mix ^ acc) != state) {
                state += (Integer.reverseBytes(current) ^ acc) + (this.seed ^ acc);
                mix += state ^ mix;
            } else {
                acc ^= mix * mix + (mix ^ state);
            }
            int currentSeed = this.seed;
            mix += acc - currentSeed + (Integer.reverse(currentSeed) ^ acc);
            // Four rounds: mix is rebuilt from state and mix, and state is reset to seed + acc
            // each time, so rounds after the first see that reset state.
            for (int round = 0; round < 4; round++) {
                mix = state * mix - (Integer.highestOneBit(mix) ^ acc);
                state = this.seed + acc;
            }
            acc = acc * acc ^ state - current;
            int nextSeed = this.seed;
            state = (state + nextSeed) * 105 ^ (nextSeed ^ mix);
            // The cast keeps only the low eight bits; example: the int 0x1FF becomes byte -1.
            result[e] = (byte) (Integer.rotateLeft(acc, 2) + mix ^ state);
        }
        return result;
    }
}
