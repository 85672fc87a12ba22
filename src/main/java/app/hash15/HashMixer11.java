/*
 * Deterministic integer mixers that all start from the public mutable seed field. Callers can also
 * fold in their own override or key. Each method walks its input in order or in reverse and
 * updates a few int state words per element with rotations, shifts, wrapping multiplies and XORs.
 * It emits array elements, strings, map entries or a final packed long from that state. Inputs are
 * capped at 32 or 64 elements, grids at 16 by 16 and generated lists at 64, and a null input
 * behaves like an empty one. Methods share nothing but the fields, so no call order matters, but
 * changing seed changes every later result.
 */
package app.hash15;

import app.hash139.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}; array and string inputs are capped in length.
 */
public final class HashMixer11 {
    /**
     * Read by every mixing method at call time rather than copied at construction, so assigning a
     * new value between calls changes all later outputs. 175383 & 0x1f is 23, the rotate or shift
     * distance used wherever the code masks seed to five bits.
     */
    public int seed = 175383;
    /**
     * Final, so its value is fixed once the constructor has run.
     */
    public final long constant;

    /**
     * Only constant is set here; seed keeps its field initializer, so every new instance starts
     * from the same seed.
     */
    public HashMixer11() {
        constant = 175281137L;
    }

    /**
     * Both arguments enter only through a ^ b, so the result depends on their XOR alone and the
     * order of the arguments does not matter; for example (1, 2) and (3, 0) both reduce to 3 and
     * return the same int.
     */
    public int mixIntsWithSeed(int a, int b) {
        int mixed = Integer.reverseBytes(a ^ b ^ this.seed) ^ 0xa729758;
        // Doubling and the later scaling wrap on int overflow; no step here widens to long.
        int doubled = mixed + mixed;
        int scaled = (doubled + doubled) * 683;
        // Addition binds tighter than XOR, so scaled is XORed with the sum of the masked term and
        // doubled rotated right by the low five bits of seed.
        int acc = scaled ^ ((0xa729758 | scaled) ^ 0x118) + Integer.rotateRight(doubled, this.seed & 0x1f);
        // Four fixed rounds; within each round acc is updated first and then feeds the update of
        // doubled, so swapping the two statements would change every result. In both updates &
        // binds tighter than ^, so only the masked bits of acc are XORed in.
        for (int i = 0; i < 4; i++) {
            acc = (acc ^ this.seed) + ((acc | doubled) ^ acc & 0xf8);
            doubled -= (acc | this.seed) ^ acc & 0x27e;
        }
        return doubled ^ (Integer.rotateLeft(175282008, 22) ^ acc);
    }

    /**
     * The output length is min(values.length, 32), and null gives an empty array. The key is
     * derived once from seedOverride ^ seed and stays fixed for the whole call, while mixed
     * evolves per element.
     */
    public byte[] transformBytes(byte[] values, int seedOverride) {
        int mixed = seedOverride ^ this.seed;
        int key = Integer.reverseBytes(mixed) ^ 0xa7297c4;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = values[i];
            // highestOneBit(seed) isolates the top set bit; for the default seed 175383 that is
            // 131072.
            int step = mixed ^ Integer.highestOneBit(this.seed);
            int squared = step ^ step * key;
            mixed = squared ^ squared * squared;
            // key is never reassigned in this method, so the same branch is taken on every pass
            // and for every element. A 4-bit rotation leaves key unchanged only when all eight hex
            // digits are equal, for example 0 or -1.
            for (int j = 3; j >= 0; j--) {
                if (Integer.rotateLeft(key, 4) == key) {
                    mixed = key >>> (key & 0x1f);
                } else {
                    // For j = 3, 2, 1, 0, highestOneBit(j) is 2, 2, 1, 0, so the subtracted term
                    // varies slightly per pass.
                    mixed += 72643800 - (Integer.highestOneBit(j) ^ mixed);
                }
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(175282116, 11) ^ mixed ^ key);
        }
        return out;
    }

    /**
     * Each output is the input multiplied by a factor from 1 to 128 and divided by a divisor of at
     * least 1. A zero input therefore stays zero, and NaN or infinite inputs carry through.
     */
    public double[] transformDoubles(double[] values) {
        int acc = this.seed;
        int mix = 175281146;
        int mixed = Integer.bitCount(acc) ^ 0xa7293fa;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The (int) cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0
            // (0x3FF0000000000000) that is 0, so scaled becomes plain acc for that element.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = (mix | mixed) ^ mixed & 0x208;
            int scaled = acc + bits * acc;
            // The multiply by 499 can wrap, so either branch may be taken regardless of the sign
            // of seed.
            if ((this.seed + step) * 499 <= mixed) {
                acc = scaled - (mixed + (scaled >>> (mixed & 0x1f)) ^ step);
            } else {
                acc = scaled * step;
            }
            mixed = acc * acc;
            mix = step ^ acc + mixed;
            // Masking with 0x7f gives 0 to 127, and adding 1.0 gives a factor of 1 to 128. Casting
            // mixed to double before Math.abs means Integer.MIN_VALUE gives 2147483648.0 rather
            // than a negative value, so the divisor is always at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 25) + mixed ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Works in two phases: first derive one int per input into out, then selection-sort out. The
     * returned array holds the sorted derived values, not the inputs. Its length is
     * min(values.length, 32).
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int key = 175281199;
        int mixed = Integer.reverseBytes(state) ^ 0xa72942f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            for (int j = 0; j < 2; j++) {
                // The test is true only when (key + mixed) * 43 wraps back to key. Since state |
                // state is state, the first term reduces to state ^ (state & 0x17c).
                if ((key + mixed) * 43 == key) {
                    key = ((state | state) ^ state & 0x17c) + (key + value);
                } else {
                    mixed += (state | mixed) ^ state & 0x3a;
                }
            }
            int shifted = state + ((mixed << (mixed & 0x1f)) + (Integer.reverseBytes(this.seed) ^ mixed));
            // mixed ^ mixed is zero, so folded is just the current key.
            int folded = key ^ (mixed ^ mixed);
            int spread = mixed + (Integer.highestOneBit(folded) ^ mixed ^ (folded + mixed) * 779);
            state = shifted - (folded - (spread + this.seed));
            // folded ^ folded is zero, leaving an arithmetic right shift of state by the low five
            // bits of seed; the shift sign-extends, so a negative state stays negative.
            int shiftedState = state >> (this.seed & 0x1f) ^ (folded ^ folded);
            key = folded - (folded >>> (shiftedState & 0x1f));
            mixed = shiftedState - (Integer.reverseBytes(this.seed) ^ key);
            out[i] = Integer.rotateLeft(key, 27) - mixed ^ state;
        }
        // Selection sort, O(n²) over at most 32 elements. The comparison is strict, so among equal
        // values the earliest-found position is chosen, and the swap runs even when best equals
        // step, which leaves the array unchanged.
        for (int step = 0; step < limit; step++) {
            int best = step;
            for (int candidate = step + 1; candidate < limit; candidate++) {
                boolean shouldSwap = descending ? out[candidate] > out[best] : out[candidate] < out[best];
                if (shouldSwap) {
                    best = candidate;
                }
            }
            int swap = out[step];
            out[step] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Reads at most 16 rows and 16 columns of each row. A null row is skipped but still counts
     * toward the 16-row cap. state and mixed are set once and never change, so only digest carries
     * information from cell to cell.
     */
    public long hashIntMatrix(int[][] matrix) {
        int state = this.seed;
        int digest = 175281898;
        int mixed = Integer.bitCount(state) ^ 0xa7296ea;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][j];
                // + binds tighter than ^, so this is digest ^ (mixed + value) ^ (mixed + state)
                // plus a term that depends only on mixed, seed and state.
                int adjusted = (digest ^ mixed + value ^ mixed + state) + ((mixed + this.seed) * 773 ^ ((state | this.seed) ^ state & 0x200));
                int product = state * value;
                if (product >= mixed) {
                    digest = adjusted + ((state | this.seed) ^ state & 0x156) + product;
                } else {
                    digest = adjusted ^ value;
                }
            }
        }
        // Shift binds tighter than ^ and & tighter than ^, so the high 32 bits come from the
        // rotated mix and the low 32 bits are digest. Masking with 0xffffffffL stops a negative
        // digest from sign-extending over the high half.
        return (long) (Integer.rotateLeft(digest, 21) ^ state ^ mixed) << 32 ^ digest & 0xffffffffL;
    }

    /**
     * A negative count gives an empty list, and counts above 64 are capped at 64. count also
     * enters key, so count 5 does not simply yield the first five elements of count 6.
     */
    public List<Long> generateLongs(int count) {
        int key = this.seed ^ count;
        int acc = 175281472;
        int mask = Integer.reverse(key) ^ 0xa729540;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int step = acc + (key << (mask & 0x1f));
            for (int j = 0; j < 3; j++) {
                // The test compares the wrapping difference step - key against mask; otherwise
                // step is squared into itself.
                if (step - key == mask) {
                    key = key >> (key & 0x1f) ^ (Integer.reverse(i) ^ step);
                } else {
                    step ^= step * step;
                }
            }
            int folded = step ^ key;
            // folded - folded is always zero, so mask is zero from here on. After the first
            // element, acc equals step and key << (mask & 0x1f) is an unshifted key.
            mask = folded - folded;
            acc = step + this.seed * mask;
            key = acc + i - (Integer.reverse(key ^ (mask ^ i) - (key + mask)) ^ acc);
            // Packs the rotated value into the high half and acc, masked to stay unsigned, into
            // the low half, as in the grid hashes.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 29) - mask ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Counts inputs under a derived key made of the trimmed string plus one hex suffix from "0" to
     * "1f". A null element is treated as an empty string with hash 0. LinkedHashMap keeps keys in
     * first-seen order. Because state evolves per element, two equal strings can land under
     * different suffixes.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        int digest = 175281159;
        for (int i = 0; i < limit; i++) {
            int hash = values[i] == null ? 0 : values[i].hashCode();
            Integer.reverseBytes(state);
            Integer.bitCount(state);
            for (int round = 0; round < 4; round++) {}
            int mixed = (digest ^ hash) + (Integer.reverseBytes(hash) ^ state);
            int spread = Integer.highestOneBit(state) ^ state ^ (Integer.lowestOneBit(state) ^ mixed);
            // Shift distances are masked to five bits, matching what Java does with int shifts
            // anyway. The right shift is arithmetic, so a negative mixed stays negative.
            state -= (state << (spread & 0x1f)) - (mixed >> (hash & 0x1f));
            digest = state - mixed + spread;
            String normalized = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((mixed ^ (Integer.rotateLeft(digest, 4) ^ state)) & 0x1f);
            Integer previous = result.get(normalized);
            result.put(normalized, previous == null ? 1 : previous + 1);
        }
        return result;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty chunks whose concatenation
     * rebuilds that prefix exactly. Null or empty text gives an empty array. Where the cuts fall
     * depends only on seed and position, because the characters themselves never enter state, acc
     * or word.
     */
    public String[] splitIntoChunks(String text) {
        int state = this.seed;
        int acc = 175282108;
        int word = Integer.bitCount(state) ^ 0xa7297bc;
        int limit = text == null ? 0 : Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            state ^= Integer.lowestOneBit(this.seed) ^ word;
            int low = word ^ Integer.lowestOneBit(state);
            acc -= low - (state ^ this.seed);
            word = state - this.seed;
            // & 3 limits opcode to 0 to 3, and the default case handles 3.
            int opcode = ((state | acc) ^ state & 0x25a) & 3;
            switch (opcode) {
                case 0:
                    acc -= state * state - (state + word) * 347;
                    break;
                case 1:
                    // state ^ state is zero, so this subtracts acc ^ state.
                    acc -= (acc ^ state) - (state ^ state);
                    break;
                case 2:
                    state = word << (word & 0x1f);
                    break;
                default:
                    acc -= word + word;
                    break;
            }
            current.append(ch);
            // A cut follows the current character whenever bits 1 and 2 of the mixed expression
            // are both zero, which on average happens for about a quarter of the characters.
            if (((Integer.rotateLeft(acc, 14) - word ^ state) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing characters that no cut closed off, so no input character is
        // dropped.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Walks the first 32 values from last to first and assigns each to a bucket key from 0 to 8.
     * The stored entry is value ^ word, not the original value. Buckets are created lazily, so
     * only keys that receive a value appear, in first-seen order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int acc = 175281147;
        int word = Integer.reverse(state) ^ 0xa7293fb;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[(limit - 1) - i];
            Integer.reverse(value);
            for (int j = 0; j < 4; j++) {
                state ^= (Integer.highestOneBit(acc) ^ word) + (Integer.reverseBytes(state) ^ acc);
            }
            int mixed = (state ^ Integer.bitCount(state)) + (Integer.bitCount(word) ^ word);
            state = mixed - (mixed >>> (value & 0x1f));
            int shift = state & 0x1f;
            // Multiplying by 679 and shifting by shift both wrap or drop bits silently; word
            // accumulates across elements.
            word += (acc + value) * 679 - (acc >>> shift);
            for (int j = 3; j >= 0; j--) {
                // acc | acc is acc, so the test compares acc with bits 0x98 cleared against 8; a
                // negative acc always takes the else branch.
                if (((acc | acc) ^ acc & 0x98) > 8) {
                    acc ^= acc + state;
                } else {
                    acc -= Integer.rotateLeft(word, shift) ^ (Integer.highestOneBit(j) ^ word);
                }
            }
            // Clearing the sign bit makes the operand non-negative, so % 9 always yields 0 to 8.
            int slot = ((Integer.rotateLeft(acc, 25) ^ state ^ word) & 0x7fffffff) % 9;
            List<Integer> bucket = result.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                result.put(slot, bucket);
            }
            bucket.add(Integer.valueOf(value ^ word));
        }
        return result;
    }

    /**
     * One output per input, up to 32. key, acc and state all carry over between elements, so
     * moving one input changes every later output.
     */
    public int[] transformIntsWithSeed(int[] values) {
        int state = this.seed;
        int acc = 175281803;
        int key = Integer.bitCount(state) ^ 0xa72968b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            key ^= Integer.rotateLeft(state, acc & 0x1f) + (acc + state) * 11;
            // - binds tighter than ^ and acc - acc is zero, so this subtracts acc rotated right by
            // the low five bits of value.
            acc -= acc - acc ^ Integer.rotateRight(acc, value & 0x1f);
            for (int j = 3; j >= 0; j--) {
                // Taken only when the rotated acc is at most j, which includes every negative
                // rotated acc.
                if (Integer.rotateLeft(acc, state & 0x1f) <= j) {
                    state = (state & 0x119 ^ (state | acc)) - (key + value) * 429;
                } else {
                    acc -= acc - acc;
                }
            }
            state = key * acc;
            out[i] = Integer.rotateLeft(acc, 4) + key ^ state;
        }
        return out;
    }

    /**
     * Mixes the first 16 cells of the first 16 rows in row-major order; null rows are skipped.
     * combined is built from the digest and key before key is updated for this cell.
     */
    public long hashIntGridC(int[][] matrix) {
        int state = this.seed;
        int digest = 175282006;
        int key = Integer.reverseBytes(state) ^ 0xa729756;
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cellCount = Math.min(row.length, 16);
            for (int j = 0; j < cellCount; j++) {
                int cell = matrix[i][j];
                int combined = digest & 0x1b2 ^ (digest | key) ^ (this.seed + state) * 621;
                Integer.bitCount(state);
                // Four fixed passes; each subtracts key ^ state from key, and state is constant
                // during the loop.
                for (int pass = 0; pass < 4; pass++) {
                    key -= key ^ state;
                }
                // branch is 0 to 3, but only cases 0 and 1 change combined; values 2 and 3 pass it
                // through unchanged to the digest update.
                int branch = ((state | cell) ^ state & 0x30f) & 3;
                switch (branch) {
                    case 0:
                        combined = combined ^ cell ^ Integer.rotateRight(state, combined & 0x1f);
                        break;
                    case 1:
                        combined += (state + combined) * 349;
                        break;
                }
                digest = combined ^ (key + key) * 133 - (combined + combined) * 39;
                state = key - digest;
            }
        }
        // Same packing as hashIntMatrix: rotated mix in the high half, unsigned digest in the low
        // half.
        return (long) (Integer.rotateLeft(digest, 30) - key ^ state) << 32 ^ digest & 0xffffffffL;
    }

    /**
     * Scans up to 64 characters from last to first into 11 bins. Each character adds between 1 and
     * 4 to one bin. Null or empty text gives all zeros.
     */
    public int[] histogramChars(String text) {
        Integer.reverse(this.seed);
        int limit = text == null ? 0 : Math.min(text.length(), 64);
        int[] bins = new int[11];
        int acc = 175281813;
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt((limit - 1) - i);
            int diff = acc - acc;
            int combined = diff - diff * ch;
            int score = combined - acc + Integer.rotateLeft(combined, this.seed & 0x1f);
            acc = combined >>> (acc + ch * combined & 0x1f);
            for (int j = 0; j < 2; j++) {
                score += Integer.rotateLeft(combined, score & 0x1f);
            }
            // The sign bit is cleared so that % 11 indexes the array within 0 to 10.
            int slot = (Integer.rotateLeft(acc, 3) - combined ^ score) & 0x7fffffff;
            bins[slot % 11] += (combined & 3) + 1;
        }
        return bins;
    }

    /**
     * Each element first updates key and state, then packs two scratch lanes into state before
     * finishing acc. scratch is allocated fresh per element, so no lane value leaks from one
     * element to the next.
     */
    public int[] mixArrayValues(int[] values) {
        int state = this.seed;
        int acc = 175281411;
        int key = Integer.reverse(state) ^ 0xa729503;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int[] scratch = new int[2];
            int value = values[i];
            key -= state * key;
            // + binds tighter than ^, so state gains (acc + key) ^ (acc >> (seed & 0x1f)).
            state += acc + key ^ acc >> (this.seed & 0x1f);
            int mixed = acc + state * value;
            scratch[0] = (mixed + mixed) * 137;
            scratch[1] = Integer.reverseBytes(state) ^ key;
            for (int j = 0; j < 2; j++) {
                state += (scratch[j] + mixed) * 275 ^ state * mixed;
            }
            acc = mixed + (key + state) * 719;
            // Only when value + acc wraps to exactly 4 is key rotated instead; in that case state
            // and acc keep their values for the output.
            if (value + acc != 4) {
                state ^= Integer.rotateRight(acc, acc & 0x1f);
                acc = Integer.rotateLeft(state, key & 0x1f) - ((key | state) ^ key & 0x5a);
            } else {
                key ^= Integer.rotateLeft(state, this.seed & 0x1f);
            }
            out[i] = Integer.rotateLeft(acc, 30) ^ state ^ key;
        }
        return out;
    }

    /**
     * Derives one int per input from chained key and state, then applies the same selection sort
     * as sortInts. The inner j loop runs exactly once, so state is XORed with seed once per
     * element.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int state = this.seed;
        int key = Integer.reverse(state) ^ 0xa729528;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            state = key + state;
            for (int j = 1; j > 0; j--) {
                state ^= this.seed;
                Integer.bitCount(this.seed);
            }
            int folded = (0xa729528 | state) ^ 8;
            key = folded ^ (folded + folded ^ (state + folded) * 705);
            out[i] = Integer.rotateLeft(175281448, 21) + key ^ state;
        }
        // Strict comparison: ties keep the earlier-found element, and descending just flips the
        // comparison.
        for (int step = 0; step < limit; step++) {
            int best = step;
            for (int candidate = step + 1; candidate < limit; candidate++) {
                boolean shouldSwap = descending ? out[candidate] > out[best] : out[candidate] < out[best];
                if (shouldSwap) {
                    best = candidate;
                }
            }
            int swap = out[step];
            out[step] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Output length equals min(text.length(), 64). Each character is masked to six bits and offset
     * by 32, so it falls between ' ' (32) and '_' (95).
     */
    public String scrambleString(String text) {
        int state = this.seed;
        int acc = 175281992;
        int mixed = Integer.bitCount(state) ^ 0xa729748;
        int limit = text == null ? 0 : Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            acc ^= mixed * mixed;
            mixed ^= Integer.rotateRight(mixed, acc & 0x1f);
            state += Integer.rotateLeft(state, mixed & 0x1f) ^ mixed - state;
            // Three passes, each updating mixed from seed * state and then state from acc; acc
            // stays fixed during the loop.
            for (int pass = 0; pass < 3; pass++) {
                mixed += this.seed * state;
                state -= Integer.reverseBytes(acc) ^ acc;
            }
            out.append((char) (((Integer.rotateLeft(acc, 24) ^ state ^ mixed) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scans up to 64 characters in reverse into three bins. Each character adds 1 to 4. Null gives
     * {0, 0, 0}.
     */
    public int[] histogramTriples(String text) {
        int state = this.seed;
        int acc = 175282024;
        int mixed = Integer.bitCount(state) ^ 0xa729768;
        int limit = text == null ? 0 : Math.min(text.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt((limit - 1) - i);
            for (int j = 0; j < 2; j++) {
                // state + state can wrap negative, so large positive states may still take the
                // shifting branch.
                if (state + state <= 11) {
                    acc >>>= acc & 0x1f;
                } else {
                    acc += (state | acc) ^ state & 0x322 ^ (this.seed ^ acc);
                }
            }
            int scaled = (acc + ch) * 81 - (state + state) * 753;
            mixed = scaled - acc ^ Integer.rotateRight(mixed - ((acc + acc) * 453 - (acc << (scaled & 0x1f))), acc & 0x1f);
            int shifted = (mixed >>> (ch & 0x1f)) + ((mixed | mixed) ^ mixed & 0x177);
            state = shifted - Integer.rotateRight(shifted, this.seed & 0x1f);
            // Sign bit cleared before % 3 so the index is 0, 1 or 2.
            int slot = ((Integer.rotateLeft(acc, 28) - mixed ^ state) & 0x7fffffff) % 3;
            bins[slot] += (mixed & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns the last index among the first 32 whose derived check equals target, or -1 if none
     * matches or values is null. It compares a mixed digest against target, not values[i]
     * directly. The scan does not stop at a match, so a later match overwrites an earlier one.
     */
    public int indexOfValue(int[] values, int target) {
        int key = this.seed ^ target;
        int digest = 175281202;
        int mask = Integer.bitCount(key) ^ 0xa729432;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int candidate;
            // The else branch runs only when digest * mask wraps to exactly the current value.
            if (digest * mask != value) {
                candidate = key + (digest - mask);
                digest -= candidate + candidate + (digest + value);
            } else {
                candidate = key - this.seed * key;
            }
            int scaled = (candidate + digest) * 949;
            int shifted = digest >> (this.seed & 0x1f) ^ scaled;
            int spread = shifted - ((mask + shifted) * 985 - (this.seed + shifted));
            int combined = spread + candidate + (spread ^ Integer.highestOneBit(value));
            digest = combined + (this.seed + combined) * 495;
            // + binds tighter than ^, so key becomes candidate + ((mask + candidate) ^ mask *
            // mask).
            key = candidate + (mask + candidate ^ mask * mask);
            for (int round = 0; round < 4; round++) {
                int step = digest + (key >> (this.seed & 0x1f));
                digest = step + (step << (step & 0x1f));
            }
            // Parentheses matter here: the rotated digest plus mask is XORed with key, and that
            // whole value is compared with target.
            if ((Integer.rotateLeft(digest, 23) + mask ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Walks up to 32 longs from last to first. state is never reassigned, so it stays equal to
     * seed throughout, and only value and key carry the data. A null or empty array returns the
     * packing of the initial value, state and key.
     */
    public long hashLongs(long[] items) {
        int state = this.seed;
        int value = 175281495;
        int key = Integer.bitCount(state) ^ 0xa729557;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        for (int i = 0; i < limit; i++) {
            long item = items[(limit - 1) - i];
            // Folds each long to 32 bits by XORing its halves, the same fold Long.hashCode uses.
            int mixed = (int) (item ^ item >>> 32);
            int rotated = Integer.rotateRight(value, mixed & 0x1f) ^ ((value | state) ^ value & 0x297);
            value = value + (state + state) ^ state * mixed;
            int next;
            // Taken only when the byte-reversed fold XOR state equals the freshly updated value.
            if ((Integer.reverseBytes(mixed) ^ state) == value) {
                next = (state ^ value) - (rotated + value) * 501;
                value = (value + value) * 813 + ((this.seed | state) ^ state & 0x1e2);
            } else {
                next = rotated - state + rotated;
            }
            key = next + (value + value) * 947;
        }
        return (long) (Integer.rotateLeft(value, 25) ^ state ^ key) << 32 ^ value & 0xffffffffL;
    }

    /**
     * Row-major over up to 16 by 16 cells with null rows skipped. The three lanes are rebuilt for
     * every cell from state, value and digest, and each lane's bit count feeds value.
     */
    public long hashIntGridK(int[][] matrix) {
        int state = this.seed;
        int digest = 175281331;
        int value = Integer.reverse(state) ^ 0xa7294b3;
        int limit = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < limit; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = matrix[i][j];
                int[] lanes = new int[3];
                int reversed = Integer.reverse(value) ^ state;
                value -= reversed ^ state * this.seed;
                digest = (digest ^ value) + (value - this.seed);
                lanes[0] = Integer.highestOneBit(state) ^ value;
                lanes[1] = Integer.rotateLeft(digest, state & 0x1f);
                lanes[2] = Integer.rotateRight(state, digest & 0x1f);
                for (int lane = 0; lane < 3; lane++) {
                    value ^= Integer.reverseBytes(state) ^ state ^ (Integer.bitCount(lanes[lane]) ^ state);
                }
                // value - value is zero, so state only gains the masked digest-and-cell term.
                state += ((digest | cell) ^ digest & 0x2d1) + (value - value);
                // (value ^ state) != value holds exactly when state is non-zero, so digest is
                // rewritten directly only when state is 0.
                if ((value ^ state) != value) {
                    int squared = digest * digest;
                    state = squared + ((cell | squared) ^ squared & 0x47);
                } else {
                    digest = (state | value) ^ state & 0x2e5;
                }
            }
        }
        return (long) (Integer.rotateLeft(digest, 5) + value ^ state) << 32 ^ digest & 0xffffffffL;
    }

    /**
     * Reads each row right to left within its first 16 columns: a row of length 20 is read at
     * indices 15 down to 0, and indices 16 to 19 are ignored. v, w and h chain across rows.
     */
    public long hashIntGridL(int[][] grid) {
        int v = this.seed;
        int h = 175281891;
        int w = Integer.reverse(v) ^ 0xa7296e3;
        int limit = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < limit; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int tmp = grid[i][(cols - 1) - j];
                int spread = v + (w + w ^ ((w | v) ^ w & 0x34e));
                int mixed = w ^ (spread << (w & 0x1f)) + (h ^ this.seed);
                v = spread ^ ((mixed + tmp) * 853 ^ spread >>> (this.seed & 0x1f));
                int next = h ^ Integer.rotateLeft(v, this.seed & 0x1f) + (mixed + v);
                // Compares mixed, rotated right by the low five bits of the cell, against 14;
                // negative rotations take the else branch.
                if (Integer.rotateRight(mixed, tmp & 0x1f) > 14) {
                    w = mixed ^ v - tmp;
                    v += Integer.rotateLeft(v, w & 0x1f) + (v << (this.seed & 0x1f));
                } else {
                    // (mixed | mixed) ^ mixed & 0x1ad is mixed ^ (mixed & 0x1ad), so w reduces to
                    // mixed & 0x1ad.
                    w = mixed ^ ((mixed | mixed) ^ mixed & 0x1ad);
                }
                h = (next << (this.seed & 0x1f)) + (w - tmp);
            }
        }
        return (long) (Integer.rotateLeft(h, 15) + w ^ v) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Row-major over up to 16 by 16 cells. After the inner loops, mixed holds a single bit or
     * zero, and accumulator is seed with at most that bit flipped.
     */
    public long hashIntGridM(int[][] batch) {
        int accumulator = this.seed;
        int digest = 175281518;
        int mixed = Integer.reverseBytes(accumulator) ^ 0xa72956e;
        int limit = batch == null ? 0 : Math.min(batch.length, 16);
        for (int i = 0; i < limit; i++) {
            int[] row = batch[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int value = batch[i][j];
                int step = digest + (this.seed + accumulator);
                for (int k = 0; k < 3; k++) {
                    int next = step - ((mixed + accumulator) * 737 ^ Integer.rotateRight(step, this.seed & 0x1f));
                    // next ^ (next ^ (next & 0x3c6)) simplifies to next & 0x3c6, so step keeps
                    // only those bits after each round.
                    step = next ^ ((next | next) ^ next & 0x3c6);
                }
                for (int pass = 0; pass < 2; pass++) {
                    step -= Integer.lowestOneBit(accumulator) ^ step ^ ((step | accumulator) ^ step & 0x1ed);
                }
                digest = step ^ (accumulator ^ value);
                // XORing mixed with itself cancels out, leaving mixed equal to the lowest set bit
                // of digest, or 0 when digest is 0.
                mixed ^= Integer.lowestOneBit(digest) ^ mixed;
                accumulator = this.seed ^ mixed;
            }
        }
        return (long) (Integer.rotateLeft(digest, 22) + mixed ^ accumulator) << 32 ^ digest & 0xffffffffL;
    }

    /**
     * A negative count gives an empty list and the length is capped at 64. Each element packs a
     * rotated mix in the high half and acc, masked to stay unsigned, in the low half.
     */
    public List<Long> generateLongsAlt(int count) {
        int key = this.seed ^ count;
        int acc = 175281978;
        int word = Integer.reverseBytes(key) ^ 0xa72973a;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            for (int j = 0; j < 3; j++) {
                // The arithmetic shift of acc by the low five bits of word must equal exactly 8 to
                // change word; otherwise key is reduced.
                if (acc >> (word & 0x1f) == 8) {
                    word ^= Integer.reverse(key) ^ key;
                } else {
                    key -= word << (key & 0x1f);
                }
            }
            int product = acc * this.seed + (key >> (this.seed & 0x1f));
            // Four rounds; acc is updated first and word then absorbs the new acc, so each round
            // depends on the previous one.
            for (int k = 0; k < 4; k++) {
                acc ^= product * acc;
                word ^= Integer.bitCount(this.seed) ^ acc;
            }
            key = word + i ^ (product + product) * 531;
            acc -= (Integer.reverseBytes(i) ^ acc) - Integer.rotateRight(acc, acc & 0x1f);
            long hi = (long) (Integer.rotateLeft(acc, 16) ^ key ^ word) << 32;
            out.add(Long.valueOf(hi ^ acc & 0xffffffffL));
        }
        return out;
    }

    public int mixWithHelper(int seedValue) {
        // A new IntHasher is created on every call, and its mixSingleAlt result is the only input
        // besides seed.
        IntHasher helper = new IntHasher();
        int mapped = helper.mixSingleAlt(seedValue);
        int key = this.seed ^ mapped;
        int digest = Integer.bitCount(key) ^ 0xa7294e4;
        int mixed = digest + (key + 175281380 + (digest << 4));
        int branch = 0xa7294e4 ^ mixed + 175281380;
        if (Integer.rotateLeft(mixed, mapped & 0x1f) < branch) {
            int sum = mixed + branch;
            mixed = sum + (sum - mapped - sum * sum);
        } else {
            branch += branch ^ key;
        }
        int value = mixed - mapped;
        // bitCount(branch) ^ branch differs from branch exactly when bitCount(branch) is non-zero,
        // that is, when branch is non-zero. The else branch runs only for branch 0 and then sets
        // branch to key.
        if ((Integer.bitCount(branch) ^ branch) != branch) {
            value -= branch * key ^ key - this.seed;
        } else {
            branch = branch ^ key ^ value * branch;
        }
        return Integer.rotateLeft(branch, 20) ^ key ^ value;
    }

    public int mixValue(int value) {
        int seedVal = this.seed ^ value;
        int digest = Integer.reverseBytes(seedVal) ^ 0xcb9c0686;
        int base = 175281282;
        int word = seedVal + 175281282 ^ Integer.rotateLeft(digest, 1);
        int spread = word - Integer.rotateRight(word, word & 0x1f);
        int mixed = digest + (spread + this.seed) * 249;
        // Wrapping addition makes this true exactly when spread is 0. That happens whenever the
        // low five bits of word are zero (a rotation by 0), for example word = 64, and also for
        // word 0 or -1.
        if (spread + mixed == mixed) {
            int adjusted = mixed + ((Integer.reverse(mixed) ^ spread) - mixed * 175281282);
            int shift = value & 0x1f;
            // The literal is positive, so >>> and >> agree and the subtracted term is twice
            // 175281282 shifted right by the low five bits of value.
            mixed = adjusted - ((175281282 >>> shift) + (175281282 >> shift));
        } else {
            base = 175281282 - (mixed >> (this.seed & 0x1f));
        }
        // Operator precedence groups this as several XORed terms: (value | base), base & 0x4c,
        // base ^ value, mixed minus its own rotation, and spread ^ base rotated left by 10.
        return (value | base) ^ base & 0x4c ^ (base ^ value) ^ mixed - Integer.rotateLeft(mixed, value & 0x1f)
                ^ (spread ^ Integer.rotateLeft(base, 10));
    }

    /**
     * One output per input, up to 32, with state, acc and mixed chained across elements.
     */
    public int[] transformIntsAlt(int[] values) {
        int state = this.seed;
        int acc = 175281401;
        int mixed = Integer.bitCount(state) ^ 0xa7294f9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // acc - acc is zero, so base is the current state.
            int base = state - (acc - acc);
            for (int j = 3; j > 0; j--) {
                // Three passes; the test needs mixed ^ base to be at most 1, which includes every
                // negative XOR, and otherwise acc is reset from base and j.
                if ((mixed ^ base) <= 1) {
                    acc -= (acc | mixed) ^ acc & 0x1c4;
                } else {
                    acc = (base + j) * 865;
                }
            }
            acc = mixed * mixed ^ acc;
            int doubled = acc + acc;
            state = doubled ^ mixed + this.seed + (doubled - this.seed);
            for (int j = 0; j < 2; j++) {
                acc = (state + mixed) * 173;
            }
            mixed = Integer.rotateLeft(mixed, acc & 0x1f) - (Integer.reverse(this.seed) ^ acc);
            out[i] = Integer.rotateLeft(acc, 10) - mixed ^ state;
        }
        return out;
    }

    /**
     * Output length is min(text.length(), 64), and each output character lies between 32 and 95.
     * The input character enters only through the acc update, after the two state rounds.
     */
    public String scrambleText(String text) {
        int state = this.seed;
        int acc = 175281423;
        int key = Integer.bitCount(state) ^ 0xa72950f;
        StringBuilder out = new StringBuilder();
        int limit = text == null ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int step = acc - ((key | key) ^ key & 0x210);
            int mixed = step - ((Integer.bitCount(this.seed) ^ step) - ((state | state) ^ state & 0x34a));
            for (int j = 0; j < 2; j++) {
                state -= mixed * this.seed;
                mixed -= this.seed ^ mixed ^ key * mixed;
            }
            acc = mixed * key + (ch + state) * 629;
            out.append((char) (((Integer.rotateLeft(acc, 28) - key ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns running XORs: prefix[i] is the XOR of the packed words for elements 0 through i. The
     * packed word for element i can be recovered as prefix[i] ^ prefix[i - 1], or prefix[0] itself
     * for i = 0.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        int acc = 175281476;
        int key = Integer.reverseBytes(state) ^ 0xa729544;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] prefix = new long[limit];
        long runningXor = 0L;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int mixed = state - (key >> (this.seed & 0x1f) ^ state + key);
            acc ^= this.seed * acc;
            Integer.bitCount(acc);
            for (int round = 0; round < 2; round++) {
                key -= this.seed + mixed ^ (key ^ this.seed);
            }
            state = this.seed + acc;
            // Each packed word puts the rotated mix in the high half and acc, masked to stay
            // unsigned, in the low half before it joins the running XOR.
            runningXor ^= (long) (Integer.rotateLeft(acc, 20) + key ^ state) << 32 ^ acc & 0xffffffffL;
            prefix[i] = runningXor;
        }
        return prefix;
    }

    /**
     * left and right first meet through XOR, but left also enters mixed on its own, so swapping
     * the arguments generally changes the result.
     */
    public int mixPair(int left, int right) {
        int digest = right ^ left ^ this.seed;
        int reversed = Integer.reverse(digest);
        int base = 175281994;
        int key = reversed ^ 0xa72974a;
        if (Integer.rotateLeft(digest, key & 0x1f) < key) {
            digest ^= reversed ^ 0x66588e24;
        } else {
            base = 175281994 + (this.seed + key) * 279;
        }
        // digest - (base + digest) wraps to -base, so spread is simply the negated base.
        int spread = digest - (base + digest);
        int mixed = key ^ Integer.rotateLeft(key, base & 0x1f) + (left ^ key);
        return mixed ^ (spread ^ (Integer.reverseBytes(spread) ^ spread) ^ Integer.rotateLeft(base - (mixed + base), 14));
    }

    /**
     * Forward scan of up to 64 characters into ten bins. Each character adds (key & 3) + 1,
     * between 1 and 4, to the bin chosen by the masked index modulo 10.
     */
    public int[] histogramTenBuckets(String text) {
        int reversed = Integer.reverse(this.seed);
        int state = 175281817;
        int key = reversed ^ 0xa729699;
        int limit = text == null ? 0 : Math.min(text.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int diff = key - ch;
            int word = diff - Integer.rotateRight(diff, this.seed & 0x1f);
            int mixed = ch + word + state * word ^ word;
            for (int j = 0; j < 3; j++) {
                // Three rounds, each subtracting from key a term built from mixed and key's own
                // low five bits.
                key -= mixed >> (mixed & 0x1f) ^ Integer.rotateRight(mixed, key & 0x1f);
            }
            state += key * mixed;
            int index = (mixed ^ Integer.rotateLeft(state, 27) ^ key) & 0x7fffffff;
            bins[index % 10] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Derives one int per input from chained state and basis, then selection-sorts with a strict
     * comparison, so ties keep the earlier-found element.
     */
    public int[] sortIntsFlagged(int[] values, boolean descending) {
        int state = this.seed;
        int basis = Integer.bitCount(state) ^ 0xa729422;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int digest = state - (basis + basis + (Integer.lowestOneBit(175281186) ^ basis));
            for (int j = 0; j < 3; j++) {
                // digest - digest is zero, so each of the three rounds does basis ^= basis +
                // digest.
                basis ^= basis + digest + (digest - digest);
            }
            state = digest + ((digest | basis) ^ digest & 0x3d1) + (Integer.reverseBytes(basis) ^ 0xa729422);
            out[i] = Integer.rotateLeft(175281186, 19) + basis ^ state;
        }
        for (int mi = 0; mi < limit; mi++) {
            int min = mi;
            for (int mj = mi + 1; mj < limit; mj++) {
                boolean better = descending ? out[mj] > out[min] : out[mj] < out[min];
                if (better) {
                    min = mj;
                }
            }
            int tmp = out[mi];
            out[mi] = out[min];
            out[min] = tmp;
        }
        return out;
    }

    /**
     * base depends only on mask, which is the bit count of the combined hash XOR a literal, so
     * base takes one of 33 possible values.
     */
    public int mixPairDeep(int seedWord, int key) {
        int hash = key ^ seedWord ^ this.seed;
        int mask = Integer.bitCount(hash) ^ 0xa729736;
        int base = 175281974 + (175281974 >>> (mask & 0x1f));
        int acc = mask + ((this.seed + mask) * 373 + Integer.rotateLeft(hash, hash & 0x1f));
        // Four rounds in which acc and hash feed each other; seedWord multiplies acc each round,
        // so a seedWord of 0 removes that term.
        for (int round = 0; round < 4; round++) {
            acc += acc * seedWord - (hash + acc);
            hash -= acc ^ this.seed;
        }
        int mixed = (acc ^ hash * this.seed + ((base | acc) ^ base & 0x1bf)) - Integer.rotateRight(hash, this.seed & 0x1f);
        return Integer.rotateLeft(base - (seedWord + hash ^ Integer.rotateRight(mixed, mixed & 0x1f)), 1) ^ hash ^ mixed;
    }

    /**
     * One output byte per input byte, up to 32, with value, mixed and cleanedMixed chained across
     * bytes. The input octet is sign-extended to int wherever it is used.
     */
    public byte[] transformBytesAlt(byte[] values, int seedOverride) {
        int value = seedOverride ^ this.seed;
        int mixed = 175282010;
        int cleanedMixed = Integer.bitCount(value) ^ 0xa72975a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte octet = values[i];
            int rotated = cleanedMixed ^ Integer.rotateRight(value, this.seed & 0x1f);
            // rotated ^ rotated is zero, so cleanedMixed becomes rotated plus value rotated right
            // by the low five bits of rotated.
            cleanedMixed = rotated + (rotated ^ rotated ^ Integer.rotateRight(value, rotated & 0x1f));
            // Shift binds tighter than &, so shift is the low two bits of mixed after shifting,
            // always 0 to 3.
            int shift = mixed << (cleanedMixed & 0x1f) & 3;
            switch (shift) {
                case 0:
                    mixed += value ^ octet;
                    break;
                case 1:
                    cleanedMixed -= value * cleanedMixed ^ ((mixed | mixed) ^ mixed & 0x234);
                    break;
                case 2:
                    mixed += mixed * value;
                    break;
                case 3:
                    mixed = (mixed + cleanedMixed) * 591 - Integer.rotateRight(value, value & 0x1f);
                    break;
                default:
                    value ^= cleanedMixed + cleanedMixed;
                    break;
            }
            Integer.rotateRight(mixed, value & 0x1f);
            Integer.reverse(octet);
            Integer.bitCount(value);
            for (int pass = 0; pass < 4; pass++) {
                value += Integer.highestOneBit(value) ^ mixed;
            }
            // Subtracting (value - octet - octet * value) leaves value equal to octet + octet *
            // value.
            value -= value - octet - octet * value;
            out[i] = (byte) (Integer.rotateLeft(mixed, 14) - cleanedMixed ^ value);
        }
        return out;
    }

    /**
     * Up to 64 iterations, one per character. acc is XORed with seed each time, so it alternates
     * between its initial value and that value XOR seed.
     */
    public int hashStringWithSeed(String input, int seedOverride) {
        int mixed = seedOverride ^ this.seed;
        int acc = 175281742;
        int key = Integer.reverseBytes(mixed) ^ 0xa72964e;
        int limit = input == null ? 0 : Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            input.charAt(i);
            int step = key + acc * mixed;
            key = step - (this.seed + mixed ^ ((step | this.seed) ^ step & 0x2fa));
            for (int round = 0; round < 3; round++) {
                // Three rounds; only key changes, and each round depends on the key from the
                // previous one.
                int next = mixed + mixed - (key + acc) * 227;
                key = (Integer.highestOneBit(mixed) ^ mixed) + next;
            }
            for (int pad = 0; pad < 3; pad++) {
                mixed ^= Integer.rotateRight(acc, this.seed & 0x1f);
            }
            acc ^= this.seed;
        }
        return Integer.rotateLeft(acc, 22) ^ mixed ^ key;
    }

    /**
     * Folds up to 64 characters. Each character enters through its bit count and its low five bits
     * as a rotation distance, so some different characters affect the state the same way.
     */
    public int hashStringAlt(String input, int seedOverride) {
        int mixed = seedOverride ^ this.seed;
        int acc = 175281630;
        int key = Integer.reverse(mixed) ^ 0xa7295de;
        int limit = input == null ? 0 : Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int spread = key ^ (Integer.bitCount(key) ^ acc) - (key - mixed);
            for (int round = 0; round < 2; round++) {
                int step = acc - (((this.seed | acc) ^ acc & 0x38a) + (Integer.bitCount(ch) ^ mixed));
                acc = step ^ Integer.rotateLeft(step, spread & 0x1f);
            }
            mixed += acc * mixed;
            acc ^= (this.seed | spread) ^ spread & 0x1d9;
            int combined = spread + (Integer.rotateRight(mixed, ch & 0x1f) ^ (acc ^ spread));
            // lowestOneBit(1) is 1, and combined ^ 1 flips its low bit. So key becomes -1 when
            // combined is even (4 - 5) and 1 when it is odd (5 - 4).
            key = combined - (Integer.lowestOneBit(1) ^ combined);
        }
        return Integer.rotateLeft(acc, 25) ^ mixed ^ key;
    }
}
