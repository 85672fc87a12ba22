/*
 * Each public method runs a deterministic scrambler seeded from the mutable key field, and
 * sometimes also from a salt or the inputs. Each one walks a bounded slice of its input, forward
 * or backward, and updates a few local int registers per element with shifts, rotations, masks and
 * data-dependent branches. The result is per-element outputs, a packed long hash, running totals,
 * text segments, buckets or a match index. Methods share no state apart from key and may be called
 * in any order. Some also sort their mixed outputs or end with a remainder loop over the two
 * arguments.
 */
package app.hash98;

import app.hash105.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, string and array mixing routines driven by {@link #key}.
 * Inputs are capped at 32 array elements (16 per grid dimension) and 64 characters.
 */
public final class HashMixer5 {

    /**
     * Every method reads key when it is called, so assigning a new value changes all later
     * outputs. Nothing synchronizes it, so a write from another thread during a call can change
     * results partway through.
     */
    public int key = 66834;
    public final long seed;

    /**
     * Only seed is assigned here; key keeps its field initializer until a caller overwrites it.
     */
    public HashMixer5() {
        seed = 25119773L;
    }

    /**
     * Mixes each input into one int, then sorts those mixed ints rather than the inputs, so the
     * output order is by mixed value. A null array gives an empty result, and elements past the
     * cap are ignored without any error.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = this.key;
        int bitCount = Integer.bitCount(state);
        int acc = 25120061;
        int mix = bitCount ^ 0x17f4d3d;
        int pos = 0;
        // Bounds both the mixing loop and the sort; for a 40-element array only indices 0 to 31
        // are read and 32 outputs are produced.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step;
            // Java binds & tighter than ^, so this reads as (acc | state) ^ (acc & 0x1cc),
            // compared with mix; the outcome decides whether acc is updated before step is taken.
            if (((acc | state) ^ acc & 0x1cc) != mix) {
                acc ^= (state ^ state) + (state ^ acc);
                step = mix - (mix ^ acc);
            } else {
                step = mix ^ (acc ^ mix);
            }
            int salt = (this.key | state) ^ state & 0x1c;
            int probe = acc ^ (Integer.bitCount(value) ^ acc ^ salt);
            // The three rounds keep reassigning state or probe, and the branch is checked again
            // each round, so state leaves the element depending on the bit count of value.
            for (int round = 0; round < 3; round++) {
                if ((probe ^ this.key) >= probe) {
                    state = probe + this.key;
                } else {
                    probe = probe & 0xd1 ^ (probe | state);
                }
            }
            acc = ((state | this.key) ^ state & 0x13a) + ((step | step) ^ step & 0x78);
            mix = step - (step ^ this.key) - ((state | acc) ^ state & 0x3e ^ state + state);
            // The shift is limited to 0 to 31 by the mask, and the unsigned shift lets zeros enter
            // from the left whatever the sign of acc.
            state ^= acc >>> (this.key & 0x1f);
            // Evaluated as (rotateLeft(acc, 6) + mix) ^ state, because + binds tighter than ^; the
            // same pattern is used by the output expressions throughout the class.
            out[idx] = Integer.rotateLeft(acc, 6) + mix ^ state;
        }
        // selection sort
        int nextPos;
        // Selection sort: each pass finds the best element in out[pos..count) and swaps it into
        // pos. For example, ascending on [5, 2, 9], pass 0 picks index 1 and gives [2, 5, 9];
        // later passes keep best equal to pos and swap an element with itself.
        for (; pos < count; pos = nextPos) {
            int scan;
            nextPos = scan = pos + 1;
            int best = pos;
            for (; scan < count; scan++) {
                // Strict comparison keeps the earliest of equal values as best, but the swap can
                // still reorder equal values, so the sort is not stable.
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces one mixed int per input, carrying mix and state across elements, so every output
     * depends on all earlier inputs as well.
     */
    public int[] mixInts(int[] values) {
        int state = this.key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 25120205;
        int mix = reverseBytes ^ 0x17f4dcd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low five bits of each input are used here, so 37 and 5 both give a shift of
            // 5, and they drive the later rotation of state into acc.
            int shift = values[idx] & 0x1f;
            mix ^= state * state - (mix >> (Integer.rotateRight(acc, shift) & 0x1f));
            acc = Integer.rotateLeft(state, shift);
            Integer.highestOneBit(state);
            // Adds mix four times, which equals state += 4 * mix with int wraparound.
            for (int round = 0; round < 4; round++) {
                state += mix;
            }
            out[idx] = Integer.rotateLeft(acc, 16) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Returns running totals that are subtracted, not added: out[i] holds the negated sum of the
     * packed values of elements 0 through i, and long overflow wraps without error.
     */
    public long[] decreasingSums(int[] values) {
        int state = this.key;
        int bitCount = Integer.bitCount(state);
        int acc = 25119982;
        int mix = bitCount ^ 0x17f4cee;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // The value enters twice, once directly and once scaled by 619 through mix, so small
            // inputs still move temp across many bits.
            int temp = state - (acc - value + (mix + value) * 619);
            int other = acc ^ temp;
            for (int round = 0; round < 1; round++) {
                // The loop body runs once and takes one of two paths, which either derives other
                // from temp or rebuilds temp from other.
                if (((temp | temp) ^ temp & 0x22c) == temp) {
                    other = temp + value;
                } else {
                    temp = this.key + other + (other ^ this.key);
                }
            }
            acc = other ^ (Integer.lowestOneBit(temp) ^ mix);
            state = temp - (acc >>> (acc & 0x1f));
            mix ^= (value + acc) * 629 ^ this.key * state;
            // Packs (rotateLeft(acc, 27) + mix) ^ state into the high word and acc into the low
            // word; the 0xffffffffL mask stops a negative acc from sign-filling the high bits, so
            // acc = -1 contributes 0x00000000FFFFFFFF.
            total -= (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Combines two ints into one; first and second enter base symmetrically, but first is mixed in
     * again through its byte reversal, so swapping the arguments generally changes the result.
     */
    public int mixPair(int first, int second) {
        int base = second ^ first ^ key;
        int mix = Integer.reverse(base) ^ 0x17f4e17;
        int acc = 25120279 + mix;
        // The shift is fixed from base before the rounds change mix, so the later arithmetic shift
        // of mix uses the original base bits.
        int shift = base & 0x1f;
        Integer.bitCount(first);
        for (int round = 0; round < 3; round++) {
            mix -= Integer.rotateLeft(base, mix & 0x1f) + (mix - key);
        }
        int folded = mix - ((mix >> shift) - (base - base));
        int result = folded - (Integer.reverseBytes(first) ^ folded);
        return Integer.rotateLeft(acc, 8) + result ^ base;
    }

    /**
     * Groups mixed inputs into at most five buckets keyed 0 to 4. Only buckets that receive a
     * value appear, in the order each was first hit, which a LinkedHashMap preserves.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = this.key;
        int reverse = Integer.reverse(state);
        int acc = 25120758;
        int mix = reverse ^ 0x17f4ff6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Inputs are read from the last kept element back to the first, so with 40 inputs
            // index 31 is processed first and index 0 last.
            int value = values[count - 1 - idx];
            int temp = mix - (((acc | acc) ^ acc & 0x48) + (mix + value));
            int shift = value & 0x1f;
            mix = temp ^ temp << shift;
            state += Integer.rotateRight(state, state & 0x1f) + ((state | mix) ^ state & 0x29f);
            // Takes the low two bits of a keyed state, so exactly one of the four numbered cases
            // runs for each element.
            int branch = (Integer.highestOneBit(this.key) ^ state) & 3;
            if (branch == 0) {
                mix ^= ((this.key | state) ^ state & 0x243) - ((mix | acc) ^ mix & 0x209);
            } else if (branch == 1) {
                acc += state + value;
            } else if (branch == 2) {
                state = state - acc - (acc - mix);
            } else if (branch == 3) {
                state += state * acc;
            } else {
                acc ^= acc + mix - Integer.rotateLeft(mix, shift);
            }
            for (int round = 0; round < 2; round++) {
                state = state + ((acc << (acc & 0x1f)) - (state ^ state)) ^ mix;
            }
            // Masking the sign bit before % 5 keeps the bucket non-negative; for a mixed value of
            // -1 the mask gives 2147483647, which lands in bucket 2.
            int bucket = ((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7fffffff) % 5;
            // Creates each bucket's list on first use, so a list in the map is never empty.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores the input xored with the current mix, not the raw input, so callers cannot
            // read the original values back from the buckets.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Returns the index of the last kept element whose mixed value equals target, or -1 when none
     * matches or the array is null or empty.
     */
    public int findMatchIndex(int[] values, int target) {
        // Target is folded into the starting mix, so the same array can give different mixed
        // values for different targets.
        int bitCount = Integer.bitCount(key ^ target);
        int acc = 25120441;
        int mix = bitCount ^ 0x17f4eb9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.rotateLeft(acc, key & 0x1f);
            // Four rounds with next counting 3 down to 0; each round either rebuilds mix from the
            // byte-reversed value or multiplies acc by key.
            for (int next = 3; next >= 0; next--) {
                if (mix << (mix & 0x1f) > next) {
                    mix = Integer.reverseBytes(value) ^ acc;
                } else {
                    acc ^= key * acc;
                }
            }
            if (((mix | mix) ^ mix & 0x240 ^ Integer.rotateLeft(acc, 3) ^ mix) == target) {
                // Later matches overwrite earlier ones, so for matches at indices 2 and 7 the
                // result is 7.
                found = idx;
            }
        }
        return found;
    }

    /**
     * Scrambles the two ints, then returns the greatest common divisor of two derived positive
     * longs xored with the scrambled registers.
     */
    public long euclidMix(int first, int second) {
        int base = first ^ second ^ this.key;
        Integer.bitCount(base);
        int scaled = (25120535 + base) * 371;
        int state = this.key;
        int acc = 25120535 + base * state;
        // Selects one of four updates from the low two bits; each one rewrites base or acc, and
        // those feed both tail and the starting values for the remainder loop.
        int branch = ((base | acc) ^ base & 0x30f) & 3;
        if (branch == 0) {
            base += acc * base;
        } else if (branch == 1) {
            acc = (scaled + scaled) * 521;
            int rotated = Integer.rotateRight(base, first & 0x1f);
            acc ^= rotated;
        } else if (branch == 2) {
            acc = acc * base ^ (base ^ base);
        } else if (branch == 3) {
            base = Integer.rotateLeft(acc, state & 0x1f) - (Integer.bitCount(base) ^ scaled);
        } else {
            int shifted = acc << (base & 0x1f);
            acc ^= shifted;
        }
        int tail = (acc << (acc & 0x1f)) + (scaled + base) - ((this.key | acc) ^ acc & 0x15d);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, 2147483648, and adding
        // 1 plus a low byte makes both operands at least 1, so the loop starts with a positive
        // divisor.
        long left = Math.abs((long) first) + (base & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclidean remainder loop; the last non-zero value is mixed into the result
        while (true) {
            // Repeatedly replaces the pair with (divisor, remainder); for left 12 and right 18 the
            // steps are (18, 12), (12, 6), (6, 0), and previous, 6, is returned. The remainder
            // always shrinks, so the loop ends.
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (base ^ Integer.rotateLeft(acc, 28) + tail);
            }
            right = previous % left;
        }
    }

    /**
     * Splits the first characters of text into consecutive segments whose concatenation equals
     * that prefix; a null or empty string gives an empty list.
     */
    public List<String> splitSegments(String text) {
        int state = this.key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 25120008;
        int mix = reverseBytes ^ 0x17f4d08;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char c = text.charAt(idx);
            int temp = acc ^ acc + state - (state ^ c);
            int scaled = (mix + temp) * 103 - (mix << (temp & 0x1f));
            acc = (Integer.highestOneBit(this.key) ^ temp) + (temp & 0x37 ^ (temp | c));
            mix = scaled - ((state + state) * 259 - (scaled + state));
            // The body runs exactly once, since next starts at 0 and the loop stops when it
            // reaches -1.
            for (int next = 0; next >= 0; next--) {
                acc ^= mix ^ state;
                mix -= (acc | next) ^ acc & 0x63 ^ (Integer.lowestOneBit(next) ^ mix);
            }
            // Four dependent rounds rotate acc by the changing state, so each round's shift
            // depends on the previous round's result.
            for (int round = 0; round < 4; round++) {
                int keyed = this.key ^ acc;
                int rotated = Integer.rotateLeft(acc, state & 0x1f) ^ keyed;
                state = rotated ^ Integer.bitCount(rotated);
            }
            current.append(c);
            // The current character is appended before the test, so a segment is never empty, and
            // bit 1 of the mixed value decides whether to close the segment after it.
            if (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Emits the unfinished tail; without this step the characters after the last cut would be
        // lost.
        if (current.length() > 0) parts.add(current.toString());
        return parts;
    }

    /**
     * Splits text like splitSegments but uses a different register chain and closes a segment only
     * when three bits of the mix are zero, so segments tend to be longer.
     */
    public List<String> splitByFlag(String text) {
        int state = this.key;
        int acc = Integer.reverse(state) ^ 0x17f4c43;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder segment = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char c = text.charAt(idx);
            int temp = acc - state * 25119811;
            int mixed = temp - ((temp ^ c) - temp * 25119811);
            acc = this.key + mixed - (mixed ^ 0x17f4c43);
            // state advances by a fixed constant per character before the rounds, so two equal
            // characters at different positions mix differently.
            state += 25119745;
            for (int round = 2; round > 0; round--) {
                if ((state ^ round) > acc) {
                    state += (acc | 0x17f4c43) ^ acc & 0x23a;
                } else {
                    state ^= state >>> (this.key & 0x1f);
                }
            }
            segment.append(c);
            // Cuts only when the low three bits are all zero.
            if (((Integer.rotateLeft(25119811, 25) + acc ^ state) & 7) == 0) {
                parts.add(segment.toString());
                segment = new StringBuilder();
            }
        }
        if (segment.length() > 0) parts.add(segment.toString());
        return parts;
    }

    /**
     * Maps each input to one mixed int with registers carried across elements, so outputs depend
     * on order and on all earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int state = this.key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 25120426;
        int mix = reverseBytes ^ 0x17f4eaa;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int temp = mix ^ ((acc | state) ^ acc & 0x39);
            // The branch depends on both acc and the input value, so two equal inputs at different
            // positions can take different paths.
            int branch = (acc ^ value) & 3;
            if (branch == 0) {
                temp -= value ^ state;
            } else if (branch == 1) {
                state -= state - state - (acc + state) * 153;
            } else if (branch == 2) {
                temp += (value | state) ^ state & 0x27f;
            } else {
                acc += branch != 3 ? (value + state) * 129 ^ acc * state : acc - state ^ state - temp;
            }
            int shifted = acc >>> (acc & 0x1f);
            // Checks whether rotating temp by its own low five bits changes it; rotations by 0, or
            // bit patterns that repeat under the rotation, send control to the shift-based update
            // instead.
            if (Integer.rotateLeft(temp, temp & 0x1f) != temp) {
                acc = shifted - (state + state) * 907;
            } else {
                acc = shifted << (shifted & 0x1f);
            }
            int combined = temp + ((acc | state) ^ acc & 0x2e5 ^ Integer.rotateLeft(state, this.key & 0x1f));
            mix = combined * state + Integer.rotateRight(combined, state & 0x1f);
            out[idx] = Integer.rotateLeft(acc, 30) - mix ^ state;
        }
        return out;
    }

    /**
     * Hashes one int with key; mix is rebuilt from a constant shifted by its own low bits, and
     * result and acc are then folded through two more rounds.
     */
    public int foldInt(int value) {
        int base = key ^ value;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 25120320;
        int mix = (reverseBytes ^ 0x17f4e40) - (base - base - reverseBytes);
        for (int round = 0; round < 2; round++) {
            // Each round replaces mix with the constant shifted by the previous mix's low five
            // bits, so the earlier mix only chooses the shift amount.
            mix = 25120320 << (mix & 0x1f);
        }
        int shift = mix & 0x1f;
        // Combines an unsigned shift of base by the input's low bits with a rotation of base by
        // mix's low bits, both removed from base.
        int result = base - (base >>> (value & 0x1f) ^ Integer.rotateRight(base, shift));
        for (int round = 0; round < 2; round++) {
            result -= (mix >> shift) - (mix - mix);
            acc -= Integer.rotateLeft(result, shift);
        }
        return Integer.rotateLeft(acc + (acc + result) * 963, 11) ^ result ^ mix;
    }

    /**
     * Scales each double by a factor from 1 to 128 and divides by |mix| + 1. Only the low 32 bits
     * of each double's encoding feed the mix, and NaN or infinite inputs pass through the scaling
     * by IEEE rules.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 25120447;
        int mix = reverseBytes ^ 0x17f4ebf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The cast keeps the low 32 bits of the 64-bit encoding; these change the shift used
            // for spread.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int temp = mix ^ Integer.rotateLeft(state, mix & 0x1f);
            int spread;
            // Special case when temp is zero: shifting zero would keep spread at zero, so state is
            // subtracted instead.
            if (temp != 0) {
                spread = temp ^ temp << (bits & 0x1f);
            } else {
                spread = temp - state;
            }
            int diff = acc - (state + spread);
            mix = spread + (state + diff) * 101;
            acc = ((diff | mix) ^ mix & 0x249) - (state + state);
            int folded = (Integer.reverse(this.key) ^ acc) - (this.key + acc);
            state = folded - ((acc + acc) * 701 ^ (Integer.reverseBytes(folded) ^ acc));
            // The divisor is at least 1; the cast to double before Math.abs keeps
            // Integer.MIN_VALUE positive (2147483648.0). For example, a mixed low-seven-bit value
            // of 3 and mix of 1 scales 10.0 by 4 / 2, giving 20.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes a ragged 2D array row by row, left to right, into one packed long.
     */
    public long hashGrid(int[][] grid) {
        int state = this.key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 25119914;
        int mix = reverseBytes ^ 0x17f4caa;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            // Null rows are skipped without changing any register, so a null row and a missing row
            // give the same hash.
            if (line != null) {
                // Each row has its own column limit, so rows of different lengths are handled.
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    for (int round = 0; round < 2; round++) {
                        acc += state * this.key + (Integer.highestOneBit(this.key) ^ acc);
                    }
                    // Only case 0 changes registers here; the other cases leave acc, state and mix
                    // for the next two steps.
                    int branch = (acc ^ value) & 3;
                    if (branch == 0) {
                        state ^= mix << (this.key & 0x1f);
                    } else if (branch == 1) {
                        Integer.bitCount(acc);
                    } else {
                        Integer.lowestOneBit(value);
                    }
                    Integer.reverse(this.key);
                    mix = state * acc;
                    state = state ^ acc - this.key ^ (Integer.highestOneBit(value) ^ mix);
                }
            }
        }
        // High word is (rotateLeft(acc, 30) - mix) ^ state and low word is acc as an unsigned
        // 32-bit value; an empty or null grid still returns the key-seeded initial mix.
        return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like decreasingSums, this subtracts each packed value from a running long total and records
     * the total after every element, using its own mixing chain.
     */
    public long[] runningDifferences(int[] values) {
        int state = this.key;
        int bitCount = Integer.bitCount(state);
        int acc = 25120086;
        int mix = bitCount ^ 0x17f4d56;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int temp = acc - ((acc + acc) * 91 - ((this.key | mix) ^ mix & 0x36f));
            int spread = (temp & 0x1a4 ^ (temp | temp)) + Integer.rotateRight(mix, state & 0x1f);
            int diff = state - spread * spread;
            acc = spread + ((diff >> (spread & 0x1f)) + (Integer.reverseBytes(value) ^ diff));
            int combined = diff ^ acc + acc;
            // The branch depends only on mix, not on the current value, so the path for an element
            // is fixed before that element is read.
            int branch = (mix + mix) * 615 & 3;
            if (branch == 0) {
                state = combined - (value * mix ^ Integer.rotateLeft(combined, acc & 0x1f));
            } else if (branch == 1) {
                state = combined - (Integer.reverseBytes(value) ^ combined ^ (mix + combined));
            } else {
                state = combined + (value * acc + (mix >> (combined & 0x1f)));
            }
            // (long) binds before <<, so the shift happens in 64 bits and the high word keeps all
            // 32 bits.
            total -= (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Hashes one int with key, with no loop over data; base is smeared by two data-dependent
     * self-shifts first.
     */
    public int reduceInt(int value) {
        int base = key ^ value;
        int mix = Integer.bitCount(base) ^ 0x17f4c84;
        for (int round = 0; round < 2; round++) {
            // Arithmetic shift by base's own low bits; when those bits are zero the xor clears
            // base to 0, which the next round keeps at 0.
            base ^= base >> (base & 0x1f);
        }
        int rotated = Integer.rotateRight(25119876 - (mix - 25119876) ^ mix >> (key & 0x1f), base & 0x1f);
        int temp = base ^ (mix ^ base);
        // Parsed as (value | temp) ^ (temp & 0x184), so the raw value is brought back in before
        // the final fold.
        int masked = (value | temp) ^ temp & 0x184;
        int offset = (Integer.bitCount(masked) ^ rotated) + (rotated >>> (rotated & 0x1f));
        return masked ^ Integer.rotateLeft(rotated, 8) - offset;
    }

    /**
     * Same scaling contract as scaleDoubles (factor 1 to 128, divisor |mix| + 1) with a different
     * register update.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = this.key;
        int bitCount = Integer.bitCount(state);
        int acc = 25120352;
        int mix = bitCount ^ 0x17f4e60;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // The xor pair cancels, so temp always equals state here.
            int temp = mix ^ (state ^ mix);
            for (int round = 0; round < 4; round++) {
                // Each round sets acc to temp + (state << (key & 0x1f)), so after the four rounds
                // acc holds that value.
                acc -= acc - temp - (state << (this.key & 0x1f));
            }
            mix = temp - ((Integer.lowestOneBit(acc) ^ acc) - (acc << (bits & 0x1f)));
            state -= mix - this.key - (acc << (state & 0x1f));
            // Signed compare against the encoding's low 32 bits; doubles whose low bits are all
            // zero, such as 1.0, give bits = 0.
            if ((Integer.reverseBytes(mix) ^ acc) <= bits) {
                state -= state >> (this.key & 0x1f);
                acc ^= this.key;
            } else {
                acc -= state + state;
            }
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Like euclidMix, this derives two positive longs from the arguments, finds their greatest
     * common divisor, and xors it with keyed registers.
     */
    public long combinePair(int first, int second) {
        int base = Integer.bitCount(first ^ second ^ key) ^ 0x17f4fd2;
        // salt depends only on first and fixed constants, so tail below also depends only on
        // first, while acc also takes in second and key.
        int salt = (0x17f4fd2 | first) ^ 0x252;
        int acc = base - ((key ^ salt) - ((base | salt) ^ base & 0x43));
        for (int round = 0; round < 2; round++) {
            acc ^= Integer.lowestOneBit(acc) ^ salt;
        }
        int tail = 0x17f4fd2 ^ (Integer.bitCount(salt) ^ salt) - (Integer.reverse(25120722) ^ salt);
        // Both operands are at least 1, so the remainder loop starts with a positive divisor and
        // ends.
        long left = Math.abs((long) first) + (salt & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (acc ^ (Integer.rotateLeft(tail, 3) ^ salt));
            }
            right = previous % left;
        }
    }

    /**
     * Adds each packed value to a running long total and stores the total after each element; long
     * overflow wraps without error.
     */
    public long[] prefixSums(int[] values) {
        int state = this.key;
        int bitCount = Integer.bitCount(state);
        int acc = 25120770;
        int mix = bitCount ^ 0x17f5002;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shift = mix & 0x1f;
            // Rotating state by mix's low bits and keeping two bits picks the case; case 3 leaves
            // all registers unchanged.
            int branch = Integer.rotateRight(state, shift) & 3;
            if (branch == 0) {
                acc = (acc ^ Integer.highestOneBit(value)) - (state + this.key);
            } else if (branch == 1) {
                mix ^= this.key * acc + (Integer.lowestOneBit(state) ^ acc);
            } else if (branch == 2) {
                mix = Integer.rotateLeft(mix, shift);
            } else {
                Integer.bitCount(acc);
            }
            state = mix >> (acc & 0x1f) ^ (mix + acc) * 855;
            acc -= this.key ^ acc;
            // The next element's mix is state rotated by the current value's low five bits.
            mix = Integer.rotateRight(state, value & 0x1f);
            total += (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Hashes a ragged grid like hashGrid but reads each row right to left and uses a different
     * mix.
     */
    public long hashGridReversed(int[][] grid) {
        int state = this.key;
        int bitCount = Integer.bitCount(state);
        int acc = 25120183;
        int mix = bitCount ^ 0x17f4db7;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // For a row of length 20 the limit is 16, so indices 15 down to 0 are read and
                    // 16 to 19 are skipped.
                    int value = grid[row][cols - 1 - col];
                    for (int round = 2; round > 0; round--) {
                        // Over two rounds acc is either grown by state + mix or replaced outright,
                        // depending on the signed compare of key ^ state with mix.
                        if ((this.key ^ state) < mix) {
                            acc ^= state + mix;
                        } else {
                            acc = Integer.lowestOneBit(round) ^ state;
                        }
                    }
                    int masked = (mix | acc) ^ mix & 0x1ab;
                    int combined = acc + (masked - this.key ^ masked * this.key);
                    state = (masked + combined) * 169 - ((masked | mix) ^ mix & 0x336);
                    acc = combined ^ this.key + combined;
                    mix += value ^ mix ^ state - acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one mixed byte per input byte, chaining registers across positions so each output
     * depends on all earlier bytes, salt and key.
     */
    public byte[] mixBytesKeyed(byte[] data, int salt) {
        int base = salt ^ key;
        int reverse = Integer.reverse(base);
        int acc = 25119865;
        int mix = reverse ^ 0x17f4c79;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            int temp;
            // The multiplication may overflow and wrap, so the sign of key * acc, not the sizes of
            // the factors, chooses the path.
            if (key * acc > 2) {
                acc ^= mix << (mix & 0x1f) ^ acc - acc;
                temp = base + (Integer.reverseBytes(base) ^ acc);
            } else {
                temp = base ^ mix + mix - (base - acc);
            }
            int shifted = acc - (temp >> (temp & 0x1f));
            for (int round = 0; round < 3; round++) {
                // The byte is sign-extended to int when used in the OR, so bytes 0x80 to 0xFF
                // contribute negative values.
                temp += ((temp | value) ^ temp & 0x299) - Integer.rotateLeft(shifted, mix & 0x1f);
                mix -= (shifted ^ mix) - (shifted + temp);
            }
            acc = shifted - (shifted + shifted) * 821;
            base = temp + ((temp | mix) ^ temp & 0x28e);
            // Only the low eight bits of the int survive the cast.
            out[idx] = (byte) (Integer.rotateLeft(acc, 6) ^ base ^ mix);
        }
        return out;
    }

    /**
     * Like findMatchIndex, this returns the last index whose mixed value equals target, or -1,
     * using a chain seeded by key ^ target.
     */
    public int findLastMatchIndex(int[] values, int target) {
        int base = this.key ^ target;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 25120338;
        int mix = reverseBytes ^ 0x17f4e52;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int scaled = (mix + acc) * 399 ^ this.key + mix;
            for (int round = 0; round < 3; round++) {
                int shift = acc & 0x1f;
                // Compares acc shifted by its own low bits with acc; in each of the three rounds
                // base is either shifted right arithmetically or xored with acc and the round
                // number.
                if (acc << shift < acc) {
                    base >>= shift;
                } else {
                    base ^= acc ^ round;
                }
            }
            int combined = base ^ acc * acc + (scaled + acc) ^ Integer.rotateRight(acc, this.key & 0x1f);
            mix = scaled ^ combined - this.key;
            int branch = (Integer.reverseBytes(this.key) ^ mix) & 3;
            if (branch == 0) {
                acc ^= ((acc | combined) ^ acc & 0x3e2) + (combined >>> (combined & 0x1f));
            } else if (branch == 1) {
                mix ^= (mix + this.key) * 587 - ((this.key | acc) ^ acc & 0x28d);
            } else if (branch == 2) {
                mix = Integer.rotateLeft(mix, mix & 0x1f) ^ ((mix | mix) ^ mix & 0x1bb) ^ mix;
            }
            // value enters only here, as a shift amount from its low five bits, so inputs that
            // share those bits give the same base.
            base = (Integer.reverse(mix) ^ acc) + (acc >> (value & 0x1f));
            if ((Integer.rotateLeft(acc, 24) + mix ^ base) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Cuts text into tokens when three low bits of a mixed value are zero; concatenating the
     * tokens rebuilds the kept prefix, and null or empty text gives a zero-length array.
     */
    public String[] tokenize(String text) {
        int state = this.key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 25120359;
        int mix = reverseBytes ^ 0x17f4e67;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char c = text.charAt(idx);
            int temp = acc + c - Integer.rotateRight(acc, acc & 0x1f);
            int spread = state + (mix - c) + (Integer.bitCount(mix) ^ temp);
            acc = temp - (Integer.reverseBytes(mix) ^ mix);
            // Two rounds with next = 1 then 0, each either folding mix's lowest set bit into acc
            // or rotating acc into mix.
            for (int next = 1; next >= 0; next--) {
                if (((acc | next) ^ acc & 0x328) > acc) {
                    acc = acc ^ Integer.lowestOneBit(mix) ^ (spread ^ spread);
                } else {
                    mix ^= Integer.rotateLeft(acc, acc & 0x1f);
                }
            }
            state = spread - (Integer.rotateLeft(spread, acc & 0x1f) - (mix ^ c));
            cur.append(c);
            // The char is appended before the test, so each token has at least one character.
            if (((Integer.rotateLeft(acc, 2) - mix ^ state) & 7) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) toks.add(cur.toString());
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Returns four weighted counters: each kept character adds between 1 and 4 to one of four
     * slots. Slot totals therefore range from 0 up to four times the number of kept characters.
     */
    public int[] countCharBuckets(String text) {
        int state = this.key;
        int acc = Integer.bitCount(state) ^ 0x17f4fad;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int idx = 0; idx < count; idx++) {
            // Characters are read from the end of the kept prefix backward, so in a 70-char string
            // index 63 is read first.
            char c = text.charAt(count - 1 - idx);
            acc ^= this.key ^ state;
            Integer.rotateRight(state, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc -= Integer.rotateRight(25120685, acc & 0x1f) ^ acc + state;
            }
            int rotated = Integer.rotateLeft(acc, c & 0x1f);
            state = rotated - ((rotated << (this.key & 0x1f)) - (Integer.lowestOneBit(25120685) ^ 0x17f4fad));
            // Masking the sign bit keeps the slot index in 0 to 3, and (acc & 3) + 1 keeps the
            // weight in 1 to 4.
            buckets[((Integer.rotateLeft(25120685, 3) + acc ^ state) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Another scrambled gcd: a branch on first and the scrambled base sets base, acc and folded,
     * and then the remainder loop runs on derived positive longs.
     */
    public long pairGcdMix(int first, int second) {
        int base = first ^ second ^ this.key;
        int mix = Integer.bitCount(base) ^ 0x17f4ff8;
        int branch = ((mix | first) ^ mix & 0x2ce) & 3;
        if (branch == 0) {
            mix ^= (25120760 + first) * 405 - (25120760 >> (base & 0x1f));
        } else if (branch == 1) {
            mix ^= base >> (mix & 0x1f);
        } else {
            // After this xor, base equals the lowest set bit of mix, so the earlier base bits no
            // longer matter.
            base ^= Integer.lowestOneBit(mix) ^ base;
        }
        int diff = Integer.rotateRight(mix, base & 0x1f) - Integer.rotateRight(base, mix & 0x1f);
        int state = this.key;
        int sum = diff + ((25120760 >>> (state & 0x1f)) + (base + state) * 455);
        int folded = sum ^ sum - 25120760;
        int scaled = 25120760 + (folded * 25120760 + (0x17f4ff8 ^ folded));
        int acc = scaled + scaled * base;
        // The product can wrap, so this signed compare decides on the wrapped value, and the
        // branch either rewrites acc and base or only folded.
        if ((folded + folded) * 439 < folded) {
            acc ^= Integer.rotateRight(acc, state & 0x1f) ^ folded - first;
            base -= acc + folded;
        } else {
            folded ^= (state + folded) * 383;
        }
        // The low byte of base and of acc offsets each argument, and +1 keeps both operands at
        // least 1.
        long left = Math.abs((long) first) + (base & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (base ^ Integer.rotateLeft(acc, 30) - folded);
            }
            right = previous % left;
        }
    }

    /**
     * Splits the kept prefix into words wherever bit 1 of the final mix is zero; null or empty
     * text gives an empty array.
     */
    public String[] splitWords(String text) {
        int state = this.key;
        int bitCount = Integer.bitCount(state);
        int acc = 25120654;
        int mix = bitCount ^ 0x17f4f8e;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char c = text.charAt(idx);
            mix -= mix >>> (acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                state = (state + acc) * 245 ^ (this.key ^ mix);
            }
            int temp = acc - (mix * state ^ (this.key ^ state));
            // The body runs exactly once with next = 0, so the else branch adds temp >>> 0 and
            // subtracts temp ^ mix.
            for (int next = 0; next >= 0; next--) {
                if (state >>> (state & 0x1f) > state) {
                    mix ^= mix + c ^ Integer.rotateRight(mix, temp & 0x1f);
                } else {
                    temp += (temp >>> (next & 0x1f)) - (temp ^ mix);
                }
            }
            state -= Integer.rotateRight(temp, c & 0x1f) - this.key * mix;
            acc = temp - ((state + mix) * 845 - ((mix | state) ^ mix & 0x104));
            current.append(c);
            // Bit 1 is clear for about half of mixed values, so words tend to be short.
            if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 2) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) words.add(current.toString());
        return words.toArray(new String[words.size()]);
    }

    /**
     * Scrambles the pair into result, acc and offset, then xors the gcd of the derived positive
     * longs with them.
     */
    public long pairChecksum(int first, int second) {
        int base = first ^ second ^ this.key;
        int mix = Integer.bitCount(base) ^ 0x17f4e3d;
        int offset = mix - Integer.rotateLeft(mix, 29);
        int scaled = 25120317 + base * 25120317;
        int acc = scaled + scaled * first;
        int state = this.key;
        int result = base + (acc - state - (base - acc));
        // offset depends only on the bit count of base, so this branch, and thus which register
        // changes, depends only on that count.
        int branch = ((offset | offset) ^ offset & 0x1e1) & 3;
        if (branch == 0) {
            result += Integer.rotateRight(result, state & 0x1f) ^ acc - offset;
        } else if (branch == 1) {
            acc -= (acc + offset) * 871;
        } else {
            acc = (offset | first) ^ offset & 0x2d6 ^ result >> (result & 0x1f);
        }
        // result and acc supply low-byte offsets, and the +1 keeps both operands positive for the
        // remainder loop.
        long left = Math.abs((long) first) + (result & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (result ^ Integer.rotateLeft(acc, 29) + offset);
            }
            right = previous % left;
        }
    }

    /**
     * Splits where the lowest bit of a mixed value is zero, so cuts are likely and segments tend
     * to be one or two characters.
     */
    public String[] splitByParity(String text) {
        int state = this.key;
        int bitCount = Integer.bitCount(state);
        int acc = 25120356;
        int mix = bitCount ^ 0x17f4e64;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            // Three terms are built from temp and then applied to acc in order, so each update
            // sees the acc left by the previous term.
            int[] terms = new int[3];
            char c = text.charAt(idx);
            int temp = state - (acc << (c & 0x1f));
            terms[0] = temp - c;
            terms[1] = Integer.rotateLeft(acc, temp & 0x1f);
            terms[2] = temp ^ mix;
            for (int term = 0; term < 3; term++) {
                acc -= acc * acc - terms[term] * temp;
            }
            // Evaluated as (acc + c) & 3, so the character shifts which case runs.
            int branch = acc + c & 3;
            if (branch == 0) {
                mix = Integer.bitCount(this.key) ^ temp;
            } else if (branch == 1) {
                temp -= acc - mix;
            } else if (branch == 2) {
                acc ^= mix - c;
            } else {
                temp += Integer.bitCount(acc) ^ acc ^ mix - temp;
            }
            state = temp - Integer.rotateLeft(acc, mix & 0x1f);
            acc -= state - mix ^ ((mix | state) ^ mix & 0x188);
            current.append(c);
            if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Passes the input through MixHasher2.hashInt first, then mixes that result with key through a
     * fixed set of shifts and two rounds.
     */
    public int hashThroughMixer(int value) {
        // A new MixHasher2 is created on every call; any per-instance state it holds does not
        // carry over between calls.
        int hashed = new MixHasher2().hashInt(value);
        int base = key ^ hashed;
        int mix = Integer.bitCount(base) ^ 0x17f4f0b;
        int sum = mix + 25120523;
        int shifted;
        // Compares a wrapped product with a fixed constant; when equal, base becomes mix, because
        // base ^ (mix ^ base) cancels base.
        if (sum * 913 == 25120523) {
            base ^= mix ^ base;
            shifted = key + base;
        } else {
            shifted = base << (key & 0x1f);
        }
        int diff = base - shifted;
        int combined = mix ^ sum + (hashed ^ diff);
        int reduced = diff - (25120523 << (combined & 0x1f));
        int shift = reduced & 0x1f;
        int acc = combined + (25120523 >> shift);
        int result = reduced + ((25120523 << shift) + Integer.rotateLeft(acc, shift));
        for (int round = 2; round > 0; round--) {
            // In each of two rounds, acc compared with the constant minus the round number decides
            // whether result or acc is rewritten.
            if (25120523 - round <= acc) {
                result -= (result + acc) * 157 ^ (result ^ 0x17f4f0b);
            } else {
                acc += (acc + round) * 935 - (25120523 + result);
            }
        }
        int tail = acc - ((key ^ 0x17f4f0b) - (result + acc));
        return result ^ Integer.rotateLeft(25120523, 24) - tail;
    }

    /**
     * Outputs one mixed byte per input byte; base, acc and mix carry over between positions, so
     * changing one byte alters every later output.
     */
    public byte[] mixBytesRounds(byte[] data, int salt) {
        int base = salt ^ this.key;
        int reverse = Integer.reverse(base);
        int acc = 25120509;
        int mix = reverse ^ 0x17f4efd;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            int temp = base + (acc - mix);
            int spread = mix + (Integer.rotateRight(temp, mix & 0x1f) + (temp ^ acc));
            for (int round = 0; round < 4; round++) {
                // The sign-extended byte multiplies temp, so bytes 0x80 to 0xFF pull spread the
                // other way from 0x00 to 0x7F.
                spread -= temp * value + (spread + spread);
                temp += (spread + temp) * 341 ^ acc << (spread & 0x1f);
            }
            base = temp + (acc << (acc & 0x1f));
            acc ^= this.key * acc;
            for (int round = 2; round > 0; round--) {
                // Both shifts use key's low five bits, so within a call the shift amounts stay the
                // same for every byte.
                mix = (acc >> (this.key & 0x1f)) + (acc << (this.key & 0x1f));
                base ^= base - round ^ (mix + round) * 141;
            }
            // The cast keeps only the low eight bits of (rotateLeft(acc, 20) + mix) ^ base.
            out[idx] = (byte) (Integer.rotateLeft(acc, 20) + mix ^ base);
        }
        return out;
    }

    /**
     * Generates a list of packed longs whose length is count clamped to 0 to 64, seeded from key ^
     * count, so the same key with different counts gives unrelated sequences.
     */
    public List<Long> generateLongs(int count) {
        int base = this.key ^ count;
        int bitCount = Integer.bitCount(base);
        int acc = 25119807;
        int mix = bitCount ^ 0x17f4c3f;
        List<Long> result = new ArrayList<>();
        // A negative count gives an empty list and a count of 100 gives 64 entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // Counts down from limit - 1 to 0 and feeds both mix and a rotation amount, so
            // position within the run affects each value.
            int remaining = limit - 1 - idx;
            int temp = mix * acc + (Integer.reverseBytes(base) ^ base);
            base ^= acc + this.key - (acc - acc);
            acc ^= temp + base;
            int diff = temp - ((this.key ^ base) + (base + acc) * 139);
            mix = diff + (acc - remaining - ((base | diff) ^ base & 0x170));
            int branch = Integer.rotateLeft(base, mix & 0x1f) & 3;
            if (branch == 0) {
                mix = base >>> (acc & 0x1f);
            } else if (branch == 1) {
                mix = acc ^ remaining;
            } else {
                base = (mix >>> (base & 0x1f)) - Integer.rotateLeft(acc, remaining & 0x1f);
            }
            for (int round = 0; round < 2; round++) {
                base -= this.key * acc;
                mix -= ((acc | acc) ^ acc & 0x3b7) + (base + mix);
            }
            // High word is rotateLeft(acc, 10) ^ base ^ mix and the low word is acc without sign
            // extension.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 10) ^ base ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Hashes the kept prefix of text, last character first, with salt ^ key as the seed; null and
     * "" give the same hash for a given salt.
     */
    public int hashString(String text, int salt) {
        int base = salt ^ key;
        int bitCount = Integer.bitCount(base);
        int acc = 25119917;
        int mix = bitCount ^ 0x17f4cad;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            // The character is ORed with base and then xored with base & 0x3e0, so only part of
            // base cancels.
            int temp = acc + (acc * base - ((text.charAt(count - 1 - idx) | base) ^ base & 0x3e0));
            base ^= base + temp;
            Integer.highestOneBit(base);
            Integer.rotateRight(base, temp & 0x1f);
            for (int round = 0; round < 4; round++) {
                // (mix ^ mix) is zero, so each of the four rounds adds the same value, which
                // equals adding it four times.
                base += ((mix | temp) ^ mix & 0x336) + (mix ^ mix);
            }
            mix = mix - base + (base ^ temp);
            for (int round = 2; round > 0; round--) {
                // For each of two rounds, mix shifted by its own low bits compared with temp
                // decides whether temp or mix changes.
                if (mix << (mix & 0x1f) != temp) {
                    temp += mix - temp ^ base - key;
                } else {
                    mix ^= Integer.lowestOneBit(round) ^ base ^ (mix ^ round);
                }
            }
            int scaled = temp - (mix + temp) * 91;
            acc = scaled + ((key | scaled) ^ scaled & 0x6a);
        }
        return Integer.rotateLeft(acc, 24) + mix ^ base;
    }

    /**
     * Counts derived keys: each word's trimmed text plus a hex suffix from 0 to 1f chosen by the
     * mix. Equal words can land under different keys, and insertion order is kept.
     */
    public Map<String, Integer> countOccurrences(String[] words) {
        int state = this.key;
        int reverse = Integer.reverse(state);
        int acc = 25120643;
        int mix = reverse ^ 0x17f4f83;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String word = words[idx];
            // A null word is treated as hash code 0 and as the empty string, so it is counted
            // rather than rejected.
            int code = word == null ? 0 : word.hashCode();
            int[] terms = new int[2];
            state += (state + code) * 357 ^ (Integer.highestOneBit(acc) ^ state);
            terms[0] = acc * code;
            terms[1] = acc - state;
            for (int term = 0; term < 2; term++) {
                mix += mix - this.key - terms[term] * acc;
            }
            int temp = acc ^ mix * state + ((code | state) ^ state & 0x1a5);
            int rotated = temp ^ (Integer.rotateLeft(temp, mix & 0x1f) ^ Integer.rotateRight(temp, temp & 0x1f));
            mix = Integer.rotateRight(state, rotated & 0x1f) - (mix & 0x30 ^ (mix | state));
            acc = rotated - ((rotated ^ mix) - (rotated ^ rotated));
            // key is the trimmed word plus a 5-bit hex fingerprint
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x1f);
            Integer prev = counts.get(key);
            // New keys start at 1 and repeats add 1.
            counts.put(key, prev == null ? 1 : 1 + prev.intValue());
        }
        return counts;
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long; each long is reduced to 32 bits
     * first.
     */
    public long foldLongs(long[] values) {
        int state = this.key;
        int reverse = Integer.reverse(state);
        int acc = 25119902;
        int mix = reverse ^ 0x17f4c9e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            // Xors the high half into the low half, so 0x100000001L folds to 0, just as 0L does.
            int folded = (int) (value ^ value >>> 32);
            state += acc - acc ^ mix + acc;
            int temp = Integer.highestOneBit(mix - (state >>> (this.key & 0x1f))) ^ state;
            acc ^= (state | temp) ^ state & 0x24b ^ Integer.rotateLeft(acc, state & 0x1f);
            mix = temp - (Integer.rotateLeft(temp, this.key & 0x1f) - Integer.rotateRight(acc, this.key & 0x1f));
            for (int round = 0; round < 1; round++) {
                if ((Integer.lowestOneBit(this.key) ^ state) > acc) {
                    state -= acc - folded;
                } else {
                    acc -= Integer.highestOneBit(this.key) ^ acc;
                }
            }
            // The low two bits of (state + state) * 323 are always even because state + state is
            // even, so only cases 0 and 2 can run here.
            int branch = (state + state) * 323 & 3;
            if (branch == 0) {
                acc ^= mix + mix;
            } else if (branch == 1) {
                acc += acc + acc ^ (this.key ^ state);
            } else if (branch == 2) {
                mix -= Integer.highestOneBit(folded) ^ acc;
            } else if (branch == 3) {
                mix ^= Integer.reverseBytes(folded) ^ acc ^ ((state | acc) ^ state & 0x31d);
            } else {
                mix += state + acc;
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes each input into one int and selection-sorts those ints, like selectionSortInts but
     * with a different mixing chain.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int state = this.key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 25119984;
        int mix = reverseBytes ^ 0x17f4cf0;
        int pos = 0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int temp = acc + (Integer.lowestOneBit(acc) ^ mix);
            int spread = temp + (temp + temp - Integer.rotateRight(state, value & 0x1f));
            acc = spread ^ spread - value + ((state | mix) ^ state & 0x1ae);
            // Signed compare on a wrapped product; when it holds, acc and mix are perturbed once
            // more before state is set.
            if ((state + mix) * 683 < state) {
                acc ^= ((mix | mix) ^ mix & 0x286) + (state - this.key);
                mix += acc - state;
            }
            for (int round = 0; round < 2; round++) {
                // The loop body does not read state, so two rounds give the same state as one.
                state = Integer.lowestOneBit(acc) ^ mix ^ Integer.reverse(mix);
            }
            out[idx] = Integer.rotateLeft(acc, 18) - mix ^ state;
        }
        // selection sort
        int nextPos;
        for (; pos < count; pos = nextPos) {
            int scan;
            nextPos = scan = pos + 1;
            int best = pos;
            for (; scan < count; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scrambles one int with key; the input's low two bits, subtracted from a constant, choose one
     * of four seedings for mix, acc or base.
     */
    public int scrambleValue(int value) {
        int base = key ^ value;
        int reverse = Integer.reverse(base);
        int acc = 25120541;
        int mix = reverse ^ 0x17f4f1d;
        // Evaluated as (25120541 - value) & 3, so value's low two bits alone choose the case.
        int branch = 25120541 - value & 3;
        if (branch == 0) {
            mix = base * 25120541 + (25120541 + value);
        } else if (branch == 1) {
            acc = 25120541 + (key + mix);
        } else if (branch == 2) {
            acc = 25120541 + ((base | 0x17f4f1d) ^ base & 0x3e3);
        } else if (branch == 3) {
            base = 25120541 >>> (base & 0x1f);
        } else {
            acc = 25120541 + Integer.rotateLeft(25120541, key & 0x1f);
        }
        int spread = base ^ (mix & 0x71 ^ (mix | value));
        int rotated = Integer.rotateLeft(spread, key & 0x1f);
        // Signed compare on a possibly wrapping product; it decides whether acc or rotated
        // receives the next update.
        if ((spread + rotated) * 843 < spread) {
            acc = acc ^ spread - value + ((acc | spread) ^ acc & 0xa0) ^ (key ^ spread) + (spread << (rotated & 0x1f));
        } else {
            rotated -= (acc << (spread & 0x1f)) + (acc - rotated);
        }
        int sum = rotated + acc;
        int folded = sum - (rotated >>> (acc & 0x1f));
        int result = rotated + (Integer.rotateRight(folded, value & 0x1f) ^ sum * 893);
        return Integer.rotateLeft(acc, 9) + result ^ folded;
    }

    /**
     * Combines two ints with key; base takes both symmetrically, but first is added again to temp
     * and ORed into result, so argument order matters.
     */
    public int mixTwo(int first, int second) {
        int base = second ^ first ^ key;
        int mix = Integer.reverseBytes(base) + 215301401;
        int acc = 25119877;
        int spread = base + (0x17f4c85 ^ base);
        int temp = mix ^ 25119877 + first;
        int result = temp + ((first | 0x17f4c85) ^ 0x85 ^ spread - temp);
        // Each of three rounds either adds spread to acc or removes an unsigned shift of result
        // from it; the condition does not change across rounds.
        for (int round = 0; round < 3; round++) {
            if ((spread + spread) * 381 == 24) {
                acc += spread;
            } else {
                result -= result >>> (acc & 0x1f);
            }
        }
        return Integer.rotateLeft(acc, 25) - result ^ spread;
    }

    /**
     * Mixes each input into one int, then insertion-sorts the mixed values.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = this.key;
        int bitCount = Integer.bitCount(state);
        int acc = 25119906;
        int mix = bitCount ^ 0x17f4ca2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Unsigned shift of mix by its own low five bits.
            mix >>>= mix & 0x1f;
            if (((state | state) ^ state & 0x161) < mix) {
                acc = Integer.rotateRight(acc, acc & 0x1f) + (mix ^ state);
            } else {
                mix ^= Integer.reverseBytes(acc) ^ acc;
            }
            int branch = mix - value & 3;
            if (branch == 0) {
                state ^= state >> (acc & 0x1f);
            } else if (branch == 1) {
                state ^= Integer.lowestOneBit(state);
            } else if (branch == 2) {
                mix = (mix << (state & 0x1f)) - Integer.rotateRight(mix, acc & 0x1f);
            } else {
                state += state + state - Integer.rotateRight(acc, value & 0x1f);
            }
            int sum = acc + (acc ^ mix ^ this.key + mix);
            acc = sum - ((state + value) * 677 - (sum - value));
            out[idx] = Integer.rotateLeft(acc, 22) + mix ^ state;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            // Insertion sort: the element at pos is held while larger (ascending) or smaller
            // (descending) predecessors move one slot right, then it drops into the gap. Ascending
            // on [3, 1, 2] gives [1, 3, 2] and then [1, 2, 3].
            int current = out[pos];
            int scan;
            // Strict comparison stops at equal values, so equal mixed values keep their relative
            // order and the sort is stable.
            for (scan = pos - 1; scan >= 0 && (descending ? out[scan] < current : out[scan] > current); scan--) {
                out[scan + 1] = out[scan];
            }
            out[scan + 1] = current;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, first to last, into one packed long, with each long reduced to 32 bits
     * by xoring its halves.
     */
    public long mixLongs(long[] values) {
        int state = this.key;
        int reverse = Integer.reverse(state);
        int acc = 25119860;
        int mix = reverse ^ 0x17f4c74;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            for (int round = 3; round > 0; round--) {
                // The wrapped product state * mix is compared with the round number; on a mismatch
                // the update state -= state - key sets state to key.
                if (state * mix == round) {
                    mix = state - state + Integer.rotateLeft(state, folded & 0x1f);
                } else {
                    state -= state - this.key;
                }
            }
            acc += (acc << (folded & 0x1f)) + ((state | mix) ^ state & 0x133);
            // The folded input multiplies mix here, so a folded value of 0 removes that term from
            // the update.
            mix -= (state + acc) * 357 + mix * folded;
            state = mix - folded;
        }
        return (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Adds each element's packed value into a running long and records the total after each
     * element; long overflow wraps without error.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.key;
        int bitCount = Integer.bitCount(state);
        int acc = 25120010;
        int mix = bitCount ^ 0x17f4d0a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] res = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // The low two bits of the wrapped product pick the case, so each element runs exactly
            // one numbered case.
            int branch = state * mix & 3;
            if (branch == 0) {
                state -= (this.key | mix) ^ mix & 0xa0 ^ (Integer.lowestOneBit(acc) ^ mix);
            } else if (branch == 1) {
                acc += Integer.rotateRight(acc, value & 0x1f) ^ (Integer.highestOneBit(acc) ^ mix);
            } else if (branch == 2) {
                mix -= state;
                mix -= Integer.reverseBytes(acc) ^ acc;
            } else if (branch == 3) {
                state += state - acc;
            } else {
                mix -= state - this.key;
            }
            int temp = acc + (((mix | this.key) ^ mix & 0xdd) - (value + mix) * 117);
            int spread = temp ^ state * mix + (mix - temp);
            acc = spread + (spread - state);
            int combined = state + (mix & 0x3b0 ^ (mix | mix) ^ mix * 767);
            // acc ^ acc is 0, so mix is always reset to zero here, and the packed value below adds
            // mix as 0.
            mix = acc ^ acc;
            state = combined - (Integer.bitCount(this.key) ^ combined);
            total += (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            res[idx] = total;
        }
        return res;
    }

    /**
     * Folds longs last to first into a packed long, reducing each to 32 bits and using its own
     * chain of rotations and branches.
     */
    public long foldLongsReversed(long[] values) {
        int state = this.key;
        int bitCount = Integer.bitCount(state);
        int acc = 25120212;
        int mix = bitCount ^ 0x17f4dd4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            acc = Integer.rotateLeft(acc + (Integer.rotateLeft(mix, acc & 0x1f) ^ state * state), state & 0x1f)
                    - (Integer.lowestOneBit(this.key) ^ mix);
            for (int round = 0; round < 4; round++) {
                // Evaluated as (state ^ (state & 0x3e3)) < state, which clears the masked bits of
                // state; the test is repeated for each of the four rounds.
                if (((state | state) ^ state & 0x3e3) < state) {
                    acc += state >>> (folded & 0x1f) ^ (state + mix) * 33;
                } else {
                    mix -= Integer.reverseBytes(acc) ^ mix;
                }
            }
            // state * folded & 3 picks the case; cases 2 and 3 both rebuild state from mix and the
            // folded input.
            int branch = state * folded & 3;
            if (branch == 0) {
                acc ^= (acc | mix) ^ acc & 0x26d;
            } else if (branch == 1) {
                mix = state + folded - Integer.rotateLeft(state, acc & 0x1f);
            } else {
                state = mix - folded + (mix + folded);
            }
            mix += (this.key ^ acc) - (folded ^ state);
        }
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the kept prefix of text, first to last; each character contributes only its bit
     * count, so characters with the same number of set bits mix the same way.
     */
    public int hashChars(String text, int salt) {
        int base = salt ^ key;
        int reverse = Integer.reverse(base);
        int acc = 25119893;
        int mix = reverse ^ 0x17f4c95;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            int bits = Integer.bitCount(text.charAt(idx)) ^ mix;
            int scaled = (acc + key) * 369 ^ bits;
            mix = (mix + scaled) * 991 + (scaled >>> (base & 0x1f));
            base -= (scaled + base) * 499 + (scaled ^ scaled);
            Integer.bitCount(base);
            for (int round = 0; round < 2; round++) {
                // Applying the same masking twice does not change mix again, because base - base
                // is zero and the expression is idempotent in mix.
                mix = mix & 0x3cd ^ (key | mix) ^ base - base;
            }
            acc = scaled ^ (Integer.lowestOneBit(base) ^ scaled) - (scaled ^ base);
        }
        return Integer.rotateLeft(acc, 23) ^ base ^ mix;
    }

    /**
     * Scrambles the pair into temp, spread and result, then xors the gcd of the derived positive
     * longs with those registers.
     */
    public long gcdChecksum(int first, int second) {
        int base = first ^ second ^ key;
        int mix = Integer.bitCount(base) ^ 0x17f4e2c;
        int offset = 25120300 + (25120300 >>> (base & 0x1f));
        int temp = base - (offset - mix + base * first);
        int spread = mix - ((mix | mix) ^ mix & 0x222) ^ temp + first;
        int result = offset + (spread - spread ^ (temp ^ first));
        // Runs three rounds with next = 2, 1, 0; each round compares result ^ next with next and
        // updates either spread or result.
        for (int next = 2; next >= 0; next--) {
            if ((result ^ next) > next) {
                spread ^= (temp | spread) ^ temp & 0x1fb ^ (temp ^ spread);
            } else {
                result ^= temp >>> (next & 0x1f);
            }
        }
        // The low bytes of temp and result offset the two arguments, and the +1 keeps both
        // operands at least 1 so the remainder loop ends.
        long left = Math.abs((long) first) + (temp & 0xff) + 1L;
        long right = Math.abs((long) second) + (result & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (temp ^ Integer.rotateLeft(result, 23) + spread);
            }
            right = previous % left;
        }
    }
}
