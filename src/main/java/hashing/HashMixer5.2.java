/*
 * A set of deterministic mixing routines that scramble an int, a pair of ints, a string, and
 * arrays of ints, doubles, strings or an int matrix into hash-like results. Every method starts
 * its local state from the public seed field and fixed constants. None of them writes to seed or
 * salt, so the order of calls does not affect results, but changing seed changes every later
 * output. Array inputs are capped at 32 elements, strings at 64 characters and matrices at 16 by
 * 16, and a null input is treated as empty.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import scrambling.IntScrambler;

public final class HashMixer5 {
    public final long salt;
    /**
     * Public and mutable; every method reads it, so callers that assign it change all subsequent
     * results of this instance.
     */
    public int seed;

    /**
     * Fixed starting values mean two fresh instances give identical results for identical inputs.
     */
    public HashMixer5() {
        salt = 955574307L;
        seed = 679_183;
    }

    /**
     * Folds the value with seed, runs three data-dependent rounds, then combines everything into
     * the result, so the same value and seed always give the same int.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int loopState = 955574778;
        int key = bitCount ^ 0x38f4e9fa;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (Integer.rotateLeft(key, next & 0x1f) < mixed) {
                mixed += Integer.reverse(loopState) ^ mixed;
            } else {
                // Equivalent to assigning mixed to loopState, and this stays exact under int
                // overflow because two's complement addition and subtraction wrap.
                loopState += mixed - loopState;
            }
            rounds = next;
        }
        // Subtraction binds tighter than xor, so this is key ^ (mixed - seed).
        int tail = key ^ mixed - seed;
        return Integer.rotateLeft(((value | mixed) ^ mixed & 0xf5) + (tail + tail), 29) + tail ^ mixed;
    }

    /**
     * A null string hashes like the empty string, and only the first 64 characters count, so
     * longer strings that share a 64-character prefix collide.
     */
    public int hashStringWithSeed(String value, int extraSeed) {
        int mixed = extraSeed ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int loopState = 955575147;
        int acc = bitCount ^ 0x38f4eb6b;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int index = 0; index < len; index++) {
            char c = value.charAt(index);
            int step = acc + ((loopState | c) ^ loopState & 0x107);
            loopState ^= Integer.rotateRight(mixed, mixed & 0x1f);
            acc = step + (Integer.highestOneBit(c) ^ step);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // With the constructor seed 679183, seed & 0x1f is 15, and because 15 is coprime
                // to 32, only 0 and -1 are unchanged by the rotation. If seed & 0x1f is 0, the
                // else branch is always taken.
                if (Integer.rotateLeft(loopState, seed & 0x1f) != loopState) {
                    // (mixed - mixed) is 0 because minus binds before xor, so this adds
                    // highestOneBit(mixed) ^ loopState to mixed.
                    mixed += mixed - mixed ^ (Integer.highestOneBit(mixed) ^ loopState);
                } else {
                    mixed ^= (loopState + mixed) * 571 - ((acc | loopState) ^ acc & 0xbd);
                }
                rounds = next;
            }
        }
        return Integer.rotateLeft(loopState, 24) + acc ^ mixed;
    }

    /**
     * Each output is the input times a factor from 1 to 128, divided by at least 1, so signs,
     * zeros, NaN and infinities carry through. State carries across elements, so an element's
     * scale depends on the ones before it.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955574585;
        int mix = reverseBytes ^ 0x38f4e939;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = mix + (mix + state) * 91 - (acc - bits ^ state - acc);
            int next = acc - (step + acc - step * bits);
            if (Integer.rotateLeft(next, seed & 0x1f) != next) {
                acc = next - (state >>> (state & 0x1f));
                step = Integer.rotateRight(acc, step & 0x1f);
            } else {
                acc = (next >> (seed & 0x1f)) - (bits + state);
            }
            mix = step ^ (step >>> (state & 0x1f)) - step * acc;
            // mix is widened to double before Math.abs so Integer.MIN_VALUE gives a positive
            // divisor.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * acc, mix and state carry over between elements, so reordering the input changes every later
     * output.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955574654;
        int mix = reverseBytes ^ 0x38f4e97e;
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
            int seedValue = seed;
            // This is a signed comparison: (mix | seed) ^ (mix & 0x350) is tested against the
            // element.
            if (((mix | seedValue) ^ mix & 0x350) >= value) {
                state ^= state * acc - (seedValue + mix);
                mix = acc * acc - (mix + acc);
            } else {
                acc += (mix >> (state & 0x1f)) + (Integer.highestOneBit(mix) ^ mix);
            }
            int step = mix + (mix >> (acc & 0x1f));
            acc -= (step + acc) * 513;
            mix = (step + seed) * 837;
            result[index] = Integer.rotateLeft(acc, 2) + mix ^ state;
        }
        return result;
    }

    /**
     * Counts are keyed by the trimmed string, with null read as "", plus one hex suffix from 0 to
     * 1f taken from the running state. Equal strings can therefore land under different keys, and
     * LinkedHashMap keeps first-seen key order.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 955574383;
        int mix = bitCount ^ 0x38f4e86f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String entry = values[index];
            int hash;
            if (entry == null) {
                hash = 0;
            } else {
                hash = entry.hashCode();
            }
            state += (mix | hash) ^ mix & 0x1d3;
            acc ^= (mix + mix) * 521;
            mix -= Integer.rotateLeft(acc, acc & 0x1f);
            // xor with lowestOneBit clears the lowest set bit before masking. For example, acc 6
            // (binary 110) becomes 4, and 4 & 3 gives branch 0.
            int branch = (Integer.lowestOneBit(acc) ^ acc) & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += Integer.rotateRight(mix, seed & 0x1f) - mix * state;
                        } else {
                            acc += (hash + mix) * 755;
                        }
                    } else {
                        mix ^= Integer.rotateRight(acc, seed & 0x1f) + (acc - hash);
                    }
                } else {
                    state ^= ((mix | acc) ^ mix & 0x2dc) - (hash + acc) * 207;
                }
            } else {
                acc ^= (state + acc) * 283;
            }
            String raw = values[index];
            // For example, if the masked value is 26, the key is the trimmed string followed by
            // "1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Splits the seeded value into two parts and folds both into acc with bit-count terms, then
     * derives high and low words from the product with seed.
     */
    public int mixValue(int value) {
        int[] parts = new int[2];
        int mixed = seed ^ value;
        int key = Integer.reverse(mixed) ^ 0x38f4e991;
        // mixed ^ mixed is 0, so acc starts equal to mixed.
        int acc = mixed - (0 - (mixed ^ mixed));
        int state = seed;
        parts[0] = 955574673 - state;
        parts[1] = acc - state;
        for (int k = 0; k < 2; k++) {
            int bits = Integer.bitCount(acc) ^ 0x38f4e991;
            acc = (acc ^ parts[k]) + bits;
        }
        int product = acc * seed;
        int high = 0x38f4e991 ^ product - key;
        int low = product - (key * product + (value + product) * 807);
        return low - high + (low & 0x31 ^ (low | low)) ^ Integer.rotateLeft(high, 28) - key;
    }

    /**
     * Null rows are skipped, and at most 16 rows and 16 columns are read.
     */
    public long hashMatrix(int[][] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 955575255;
        int mix = reverse ^ 0x38f4ebd7;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Cells are read right to left within each row; with cols 3, the order is 2,
                    // 1, 0.
                    int cell = values[r][cols - 1 - col];
                    int left = acc + (seed ^ acc);
                    int step = mix ^ ((state | cell) ^ state & 0x33f) - ((left | mix) ^ left & 0x171);
                    int total = step - ((Integer.bitCount(left) ^ left) - ((step | cell) ^ step & 0x2b9));
                    if (((left | state) ^ left & 0x26e) >= total) {
                        total -= (Integer.highestOneBit(seed) ^ total) + (left >>> (state & 0x1f));
                    } else {
                        int product = seed * left;
                        state += left ^ Integer.highestOneBit(total) ^ product;
                    }
                    acc = total * state - (Integer.highestOneBit(cell) ^ total);
                    Integer.lowestOneBit(state);
                    for (int k = 0; k < 2; k++) {
                        total = Integer.highestOneBit(total) ^ acc ^ state * acc;
                    }
                    mix = seed ^ state;
                }
            }
        }
        // Shift binds before xor, so the high 32 bits come from rotateLeft(acc, 16) ^ state ^ mix.
        // The mask keeps acc's sign from extending into the high half.
        return (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Each output slot holds the running total after subtracting that element's packed 64-bit
     * value, so out[i] depends on all earlier elements, and overflow wraps silently.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 955574568;
        int mix = bitCount ^ 0x38f4e928;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = (mix ^ (state ^ state) + acc * mix) - (acc - state);
            int next = (acc ^ Integer.highestOneBit(acc)) - (Integer.lowestOneBit(state) ^ state);
            acc = next - ((step << (seed & 0x1f)) + (step ^ next));
            mix = step + ((state << (state & 0x1f)) - Integer.rotateLeft(acc, value & 0x1f));
            Integer.rotateLeft(mix, acc & 0x1f);
            Integer.bitCount(seed);
            for (int k = 0; k < 4; k++) {
                // (state | state) ^ (state & 0xb1) equals state with bits 0xb1 cleared, and that
                // amount is subtracted four times.
                mix -= (state | state) ^ state & 0xb1;
            }
            // The packing matches hashMatrix: high word from the rotated acc mixed with state and
            // mix, low word acc read unsigned.
            running -= (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[index] = running;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 where the derived value equals needle, or -1 for
     * none, null or empty. The match is on the derived value, not on the element itself.
     */
    public int findIndex(int[] values, int needle) {
        int mixed = seed ^ needle;
        int bitCount = Integer.bitCount(mixed);
        int loopState = 955575219;
        int acc = bitCount ^ 0x38f4ebb3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            int current = values[index];
            int step = acc ^ (loopState ^ current);
            int rotated = loopState + Integer.rotateLeft(step, mixed & 0x1f);
            int combined = rotated ^ current;
            acc = step - rotated * step;
            int next;
            // The multiply wraps, so the test can flip sign for large operands.
            if ((combined + acc) * 261 >= 30) {
                acc -= rotated >>> (seed & 0x1f) ^ (combined + combined) * 43;
                next = combined - (acc >> (acc & 0x1f));
            } else {
                next = (combined & 0xe4 ^ (combined | current)) + (Integer.highestOneBit(current) ^ acc);
            }
            mixed = next ^ (Integer.lowestOneBit(next) ^ rotated);
            if (rotated * 543 != mixed) {
                int seedValue = seed;
                loopState = rotated ^ rotated + seedValue - (rotated << (seedValue & 0x1f));
            } else {
                loopState = rotated + ((acc | mixed) ^ acc & 0x173);
            }
            if ((Integer.rotateLeft(loopState, 18) ^ mixed ^ acc) == needle) {
                // Later matches overwrite earlier ones, so the last matching index wins.
                found = index;
            }
        }
        return found;
    }

    /**
     * The low two bits of key + mixed pick the branch: 0 scales mixed by seed, 1 rewrites base,
     * and 2 or 3 fold in sum times 759.
     */
    public int combineInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int key = Integer.reverse(mixed) ^ 0x38f4e9fc;
        int state = seed;
        int base = 955574780 + ((0x38f4e9fc | state) ^ 8);
        int sum = key + mixed;
        int choice = sum & 3;
        if (choice != 0) {
            if (choice != 1) {
                mixed -= mixed + mixed ^ sum * 759;
            } else {
                base -= left + base + (key + base);
            }
        } else {
            mixed += mixed * state;
        }
        // Java masks int shift counts to five bits anyway, so the & 0x1f only makes the range
        // explicit.
        int total = base + mixed + (base << (state & 0x1f));
        int product = base * mixed - (base ^ mixed);
        // (total - total) is 0, so the rotation input is product ^ (lowestOneBit(mixed) ^
        // product).
        return total ^ (mixed ^ Integer.rotateLeft(product ^ (Integer.lowestOneBit(mixed) ^ product) - (total - total), 15));
    }
}
