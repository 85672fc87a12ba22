/*
 * Deterministic integer mixing routines: each public method starts from the mutable seed field
 * plus fixed literals, threads its input through wrapping int arithmetic, rotations and xors, and
 * returns a hash, a derived array, a bucketed map or a split of a string. Per-call locals named
 * state, acc and salt carry across loop iterations, so every output element depends on all earlier
 * ones. Inputs are capped: arrays at 32 elements, strings at 64 characters, grids at 16 rows by 16
 * columns, sequences at 64 items. No method writes seed, so calls are independent and their order
 * does not matter; only a change to seed changes results.
 */
package app.hash44;

import hashing16.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class Mixer2 {

    /**
     * Read at the start of every method and often again inside loops, so changing it between calls
     * changes every later result. It is public and non-final, so a write from another thread
     * during a call can mix old and new values within that one call.
     */
    public int seed = 615964;
    public final long baseKey;

    /**
     * Only sets baseKey; seed keeps its field initializer of 615964 until a caller overwrites it.
     */
    public Mixer2() {
        baseKey = 724475252L;
    }

    /**
     * Returns one derived int per input element for at most the first 32 elements; a null or empty
     * array gives a zero-length array. state, acc and salt carry over from element to element, so
     * out[i] depends on values[0..i], and the same value at a different position usually maps to a
     * different word.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 724475944;
        int salt = bitCount ^ 0x2b2ea028;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Subtraction binds tighter than xor, so this is salt ^ (salt - value); with salt 5
            // and value 3 it gives 5 ^ 2 = 7.
            int mixed = salt ^ salt - value;
            state -= acc - mixed + Integer.rotateRight(mixed, mixed & 0x1f);
            int rounds = 3;
            // Runs exactly three times: rounds goes 3, 2, 1 and the check on the old value breaks
            // when it reaches 0. state gets the same value on each pass, while acc changes on
            // every pass.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = (mixed + value) * 27;
                acc -= Integer.reverse(seed) ^ acc;
                rounds = next;
            }
            int current = seed;
            // Parsed as mixed ^ (mixed + current + (current + acc)); seed enters twice through
            // current.
            salt = mixed ^ mixed + current + (current + acc);
            // & binds tighter than ^, so each bracket is (x | x) ^ (x & mask), which equals x with
            // the mask bits cleared; the sum folds state and salt back into acc.
            acc = acc + (((state | state) ^ state & 0x3de) + ((salt | salt) ^ salt & 0x28)) + (Integer.lowestOneBit(salt) ^ state);
            Integer.highestOneBit(salt);
            Integer.rotateLeft(acc, value & 0x1f);
            // Xoring the same top bit of seed three times nets out to a single xor, because each
            // pair of xors cancels.
            for (int round = 0; round < 3; round++) {
                acc ^= Integer.highestOneBit(seed);
            }
            // The output word combines all three running values, so two elements with equal input
            // still differ when the elements before them differ.
            out[idx] = Integer.rotateLeft(acc, 3) ^ state ^ salt;
        }
        return out;
    }

    /**
     * Counts the first 64 characters into six weighted buckets, reading them from the last kept
     * character back to the first. Each character adds between 1 and 4 to one bucket, so the
     * bucket total lies between len and four times len; a null or empty text yields six zeros.
     */
    public int[] charHistogram(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 724475997;
        int salt = bitCount ^ 0x2b2ea05d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int idx = 0; idx < len; idx++) {
            // Index len - 1 - idx reverses the walk: for "abc" the characters are mixed in the
            // order c, b, a, and for a longer text only the first 64 are read, in reverse.
            char ch = text.charAt(len - 1 - idx);
            int nextSalt = salt + (state * salt - ((state | salt) ^ state & 0x19e));
            int nextAcc = acc + (acc ^ ch ^ Integer.rotateRight(state, acc & 0x1f));
            int round = 0;
            int rounds;
            // Three passes; rounds is left at 3 when this loop exits, which becomes the starting
            // count of the next loop.
            while (true) {
                rounds = 3;
                if (round >= 3) {
                    break;
                }
                state ^= (seed ^ nextSalt) + state * nextSalt;
                round++;
            }
            acc = nextAcc + state;
            salt = nextSalt - Integer.rotateRight(acc, ch & 0x1f);
            // Runs three times with next equal to 2, 1 and 0; next feeds both the comparison and
            // the rotation amount.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(seed) ^ salt) <= next) {
                    state += salt * acc;
                } else {
                    state -= acc + next - Integer.rotateRight(state, next & 0x1f);
                }
                rounds = next;
            }
            // Masking with 0x7fffffff clears the sign bit so the remainder is 0 to 5 and never
            // negative; the weight (salt & 3) + 1 is 1 to 4, so a salt ending in binary 10 adds 3.
            buckets[((Integer.rotateLeft(acc, 7) ^ state ^ salt) & 0x7fffffff) % 6] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces in their original order;
     * joining the pieces gives back text.substring(0, len). A piece ends after a character
     * whenever bit 2 of the test value is clear, and any leftover buffer becomes the last piece.
     * Null or empty text gives a zero-length array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 724476160;
        int salt = reverse ^ 0x2b2ea100;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int sum = acc + state;
            // Single pass: rounds starts at 1, so the body runs once before next reaches 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                salt ^= (Integer.bitCount(ch) ^ sum) - Integer.rotateLeft(salt, ch & 0x1f);
                state -= salt + salt;
                rounds = next;
            }
            // Only the low five bits of sum are used, giving a shift of 0 to 31; the same amount
            // drives both the signed shift of state and the unsigned shift of sum into acc.
            int shift = sum & 0x1f;
            salt -= (state >> shift) + salt * ch;
            acc = sum >>> shift;
            // reverseBytes(salt) ^ salt equals salt only when reverseBytes(salt) is 0, which holds
            // only for salt 0, so the first branch is taken only when salt is zero.
            if ((Integer.reverseBytes(salt) ^ salt) == salt) {
                state ^= salt + state;
            } else {
                salt -= Integer.rotateRight(salt, seed & 0x1f) ^ salt >> (acc & 0x1f);
            }
            buf.append(ch);
            // Parsed as ((rotateLeft(acc, 23) - salt) ^ state) & 4, a test of bit 2; when that bit
            // is clear the current buffer is flushed as a piece.
            if (((Integer.rotateLeft(acc, 23) - salt ^ state) & 4) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes one int with seed in a fixed number of steps; nothing survives between calls, so equal
     * value and seed always give equal output.
     */
    public int mixInt(int value) {
        // Four words derived from mixed and salt; the loop below folds each into mixed in turn, so
        // their order matters.
        int[] parts = new int[4];
        int mixed = seed ^ value;
        int salt = Integer.reverseBytes(mixed) ^ 0x2b2e9ecc;
        parts[0] = mixed + salt;
        parts[1] = mixed >>> 12;
        parts[2] = 0x2b2e9ecc | salt;
        parts[3] = 0x2b2e9ecc ^ mixed;
        for (int idx = 0; idx < 4; idx++) {
            int part = parts[idx];
            // mixed += mixed - part + ... leaves mixed equal to two times mixed minus part plus
            // the low-bit term, so each round doubles the earlier contribution with wrap-around.
            mixed += mixed - part + (Integer.lowestOneBit(part) ^ 0x2b2e9ecc);
        }
        // Rotating right by value & 0x1f makes the result depend on value's low five bits directly
        // as well as through salt.
        int rotated = Integer.rotateLeft(salt, 12) + Integer.rotateRight(salt, value & 0x1f);
        int acc = rotated + (rotated + mixed) * 197;
        int folded = mixed - (Integer.rotateRight(acc, seed & 0x1f) + (acc >>> (seed & 0x1f)));
        int rounds = 2;
        // The body runs twice, for rounds 2 and 1; the return fires on the third check, when
        // rounds is 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(acc, 26) ^ folded ^ salt;
            }
            // salt -= salt * salt, wrapping on overflow; salt 3 becomes 3 - 9 = -6.
            salt -= salt * salt;
            acc -= salt + salt + (acc + acc);
            rounds = next;
        }
    }

    /**
     * Hashes at most the first 16 rows and the first 16 columns of each row, skipping null rows; a
     * null grid or one with only null rows leaves the starting values. Cells are read left to
     * right, row by row.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x2b2e9e0d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    // rotated depends only on seed, so it is the same for every cell of a call.
                    int rotated = Integer.rotateRight(724475405, seed & 0x1f);
                    // Both shift counts come from low five bits; ^ binds looser than the shifts,
                    // so this is (acc >> s) ^ (acc << r).
                    acc = acc >> (seed & 0x1f) ^ acc << (rotated & 0x1f);
                    state = rotated + (rotated ^ value);
                    int rounds = 1;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // Runs once; the comparison picks between an or-xor update and a
                        // multiply-subtract for acc.
                        if ((Integer.reverse(seed) ^ acc) >= acc) {
                            acc += (state | acc) ^ state & 0xe0;
                        } else {
                            acc -= (state + acc) * 187;
                        }
                        rounds = next;
                    }
                    int[] steps = {state >>> (state & 0x1f), 724475405 << (value & 0x1f)};
                    for (int round = 0; round < 2; round++) {
                        // Each pass overwrites state, so state leaves the loop as steps[1] xored
                        // with 0x2b2e9e0d.
                        state = steps[round] ^ 0x2b2e9e0d;
                    }
                }
            }
        }
        // Shifts bind tighter than ^ and & binds tighter than ^, so the result is ((long) mix <<
        // 32) ^ (724475405 & 0xffffffffL): the high word carries the grid hash and the low word is
        // always the literal 724475405.
        return (long) (Integer.rotateLeft(724475405, 25) ^ state ^ acc) << 32 ^ 724475405 & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by a factor (k + 1) / (|salt| + 1) with k from 0 to 127,
     * so the factor is positive and finite and each output keeps the sign of its input; NaN and
     * infinities pass through as double arithmetic dictates. Null input gives a zero-length array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 724475496;
        int salt = reverseBytes ^ 0x2b2e9e68;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Casting the 64-bit pattern to int keeps only its low 32 bits, so doubles that differ
            // only in their high word give equal bits.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int current = seed;
            int mixed = salt - ((salt >> (current & 0x1f)) - current * salt);
            int[] steps = {Integer.highestOneBit(acc) ^ acc, Integer.bitCount(seed) ^ state, acc >> (seed & 0x1f)};
            for (int round = 0; round < 3; round++) {
                int step = steps[round];
                mixed = state - step + state * step;
            }
            // & binds tighter than ^, and the final & 3 limits branch to 0 through 3; the input
            // bits feed mixed only when branch is 0, while the other branches update acc or state.
            int branch = ((seed | state) ^ state & 0x43) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += mixed + acc - Integer.rotateLeft(mixed, mixed & 0x1f);
                        } else {
                            state -= Integer.rotateLeft(acc, acc & 0x1f);
                        }
                    } else {
                        state ^= Integer.rotateLeft(mixed, state & 0x1f) - ((mixed | mixed) ^ mixed & 0x32);
                    }
                } else {
                    acc ^= acc * acc - (Integer.lowestOneBit(state) ^ state);
                }
            } else {
                mixed -= bits * mixed;
            }
            int folded = Integer.rotateRight(mixed, state & 0x1f) - (Integer.bitCount(mixed) ^ acc) + (seed ^ state);
            // salt sets the divisor of the scale factor: salt 0 leaves the multiplier k + 1, while
            // a salt of large magnitude drives the output toward zero.
            salt = (state + acc) * 535 + (Integer.highestOneBit(acc) ^ state) ^ folded;
            int latest = seed;
            acc += state - latest + (latest + state) * 867;
            // k is the low seven bits of the final mix. Multiplication happens before division, so
            // values[idx] times (k + 1) can overflow to infinity for inputs near Double.MAX_VALUE
            // even where the quotient alone would be finite.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 25) ^ state ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Copies every entry into a new insertion-ordered map whose key is prefix + original key + a
     * lowercase hex suffix; values go through String.valueOf, so a null value becomes "null". The
     * running mix carries across entries, so each suffix depends on the input map's iteration
     * order. A null map gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 724476197;
        int salt = reverse ^ 0x2b2ea125;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so its hash code is that of the
            // four-letter string.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            acc ^= Integer.rotateLeft(salt, salt & 0x1f);
            int mixed = state + salt * acc + salt * salt;
            // Three rounds fold the key's hash code into mixed, rotating by acc's low five bits
            // each time.
            for (int round = 0; round < 3; round++) {
                int step = Integer.rotateRight(mixed, acc & 0x1f) - salt * keyHash;
                mixed = step ^ (step + salt) * 625 + (step - acc);
            }
            int folded = mixed + ((acc + salt) * 477 + (salt - acc));
            state = folded - (salt + folded + Integer.rotateLeft(salt, keyHash & 0x1f));
            // Integer.toHexString prints the unsigned value without leading zeros, so the suffix
            // is 1 to 8 characters; key "k", prefix "p" and a mix of 31 give "pk1f". If two
            // derived keys collide, put keeps the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 11) ^ state ^ salt), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list; count is
     * also xored into the starting mix, so the first entries for count 3 need not match those for
     * count 4.
     */
    public List<Long> longSequence(int count) {
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 724476150;
        int salt = reverseBytes ^ 0x2b2ea0f6;
        List<Long> list = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // Unsigned shift, so a negative acc counts as a large value in the comparison.
            if (acc >>> (salt & 0x1f) > 1) {
                // acc -= acc + acc sets acc to -acc with wrap-around; 5 becomes -5.
                acc -= acc + acc;
                // mixed ^= salt ^ mixed cancels the old mixed, leaving mixed equal to salt.
                mixed ^= salt ^ mixed;
            } else {
                salt -= Integer.reverseBytes(mixed) ^ salt;
            }
            int current = seed;
            int step = salt ^ (salt + current) * 861;
            // idx enters here, so the same step gives different updates at different positions; at
            // idx 0 only the shifted term is xored in.
            acc ^= step * idx + (step >> (mixed & 0x1f));
            int diff = step - (step + acc - current * step);
            salt = diff - (diff << (diff & 0x1f));
            // The high word is (rotateLeft(acc, 6) + salt) ^ mixed and the low word is acc read as
            // unsigned, because & binds tighter than ^ and the cast to long happens before the
            // shift.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 6) + salt ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Same row and column limits and null handling as hashGrid, but each kept row is read right to
     * left and the returned low word is the final acc.
     */
    public long hashGridReversed(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 724475450;
        int salt = reverse ^ 0x2b2e9e3a;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols - 1 - col walks the kept columns backward: a row of 20 values is read
                    // at indices 15 down to 0.
                    int value = grid[row][cols - 1 - col];
                    int step = acc ^ (state ^ salt);
                    acc = step + ((salt + state) * 421 + ((step | step) ^ step & 0x132));
                    // Wrapping multiply: the cell value enters state scaled by the current salt.
                    state -= salt * value;
                    int mixed = salt - (((acc | salt) ^ acc & 0x95) - (state << (state & 0x1f)));
                    // Single pass that reads seed into current and folds it into both mixed and
                    // acc.
                    int rounds = 1;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        int current = seed;
                        mixed += acc ^ current;
                        acc += Integer.lowestOneBit(current) ^ mixed;
                        rounds = next;
                    }
                    // salt for the next cell mixes value in again, so the same value in two cells
                    // gives different updates.
                    salt = mixed - state + (value + mixed) * 775;
                }
            }
        }
        // High word (rotateLeft(acc, 29) + salt) ^ state, low word acc as unsigned 32 bits.
        return (long) (Integer.rotateLeft(acc, 29) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Assigns each of the first 32 values to one of twelve buckets and stores value ^ salt, not
     * the original value, in that bucket's list. Elements are processed from index count - 1 down
     * to 0, so each list holds its entries in that reversed order. The TreeMap holds only
     * non-empty buckets, iterated by ascending bucket number; null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 724475698;
        int salt = reverse ^ 0x2b2e9f32;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < count; idx++) {
            // For 40 inputs count is 32, so the walk starts at input[31] and ends at input[0];
            // later elements are never read.
            int value = input[count - 1 - idx];
            int current = seed;
            int mixed = state ^ salt - current + (state + salt);
            salt -= Integer.highestOneBit(current) ^ mixed;
            // Two passes; either acc is replaced by a mix of mixed and value, or salt is perturbed
            // by acc.
            for (int round = 0; round < 2; round++) {
                if (((acc | mixed) ^ acc & 0x3f) < acc) {
                    acc = (mixed | value) ^ mixed & 0x2ad;
                } else {
                    salt ^= (acc << (salt & 0x1f)) + ((seed | acc) ^ acc & 0x1d7);
                }
            }
            state = mixed + seed * salt;
            acc = acc ^ Integer.reverseBytes(value) ^ state + value;
            // Clearing the sign bit keeps the remainder in 0 to 11.
            int bucket = ((Integer.rotateLeft(acc, 18) ^ state ^ salt) & 0x7fffffff) % 12;
            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<Integer>();
                buckets.put(bucket, group);
            }
            // salt here is its value after this element's updates, so stored ^ salt gives the
            // input back only with the same seed and the same earlier-processed elements.
            group.add(Integer.valueOf(value ^ salt));
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty tokens; a token ends after any
     * character whose test value has both low bits clear, and leftover characters form a final
     * token. Joining the tokens gives input.substring(0, len); null or empty input gives an empty
     * list.
     */
    public List<String> tokenize(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 724476217;
        int salt = bitCount ^ 0x2b2ea139;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int rounds = 3;
            // The do-while body runs three times with rounds 3, 2 and 1, and rounds itself is
            // mixed into state.
            do {
                acc -= state * ch - Integer.rotateRight(state, seed & 0x1f);
                // state ^ (acc ^ state ^ X) equals acc ^ X, so the new state is acc ^ ((salt +
                // rounds) * 677); the old state matters only through acc.
                state ^= acc ^ state ^ (salt + rounds) * 677;
            } while (--rounds > 0);
            // Squares state with wrap-around and adds state rotated by acc's low five bits.
            int rotated = Integer.rotateLeft(state, acc & 0x1f) + state * state;
            int mixed = acc - ((salt | salt) ^ salt & 0x13c);
            state = rotated - (rotated * mixed ^ rotated << (salt & 0x1f));
            int folded = mixed + (Integer.reverseBytes(salt) ^ mixed);
            acc = folded - (salt * folded ^ ((state | state) ^ state & 0x356));
            buf.append(ch);
            // & 3 tests the low two bits together, so a cut needs both clear.
            if (((Integer.rotateLeft(acc, 17) ^ state ^ salt) & 3) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }
        return tokens;
    }

    /**
     * Derives one int per input (first 32 only) and then sorts those derived ints, ascending or
     * descending; the inputs themselves are not returned. Null input yields a zero-length array.
     */
    public int[] transformAndSort(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 724475842;
        int salt = reverseBytes ^ 0x2b2e9fc2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // (acc - acc) is 0, so this multiplies acc by state.
            acc = acc * state - (acc - acc);
            int mixed = salt + ((Integer.bitCount(salt) ^ state) + (salt ^ state));
            int shifted = acc >> (seed & 0x1f);
            int shift = state & 0x1f;
            int folded = mixed ^ (shifted ^ state >>> shift);
            Integer.rotateLeft(acc, shift);
            for (int round = 0; round < 3; round++) {
                // state does not change inside the loop, so acc receives the same term three
                // times.
                acc += (state | state) ^ state & 0xf7;
            }
            int current = seed;
            state ^= acc - value ^ folded >> (current & 0x1f);
            salt = folded + (((folded | state) ^ folded & 0x392) + current * state);
            int square = acc * acc;
            // square can wrap negative, so this signed compare may take the else branch even for a
            // large acc.
            if (square > value) {
                acc = (acc << (value & 0x1f)) + (state ^ value);
                salt += (Integer.reverseBytes(value) ^ acc) + (seed ^ state);
            } else {
                state += (Integer.highestOneBit(state) ^ salt) - square;
            }
            out[idx] = Integer.rotateLeft(acc, 10) - salt ^ state;
        }
        // insertion sort
        for (int idx = 1; idx < count; idx++) {
            // Shifts larger elements (smaller ones when descending) one slot right until key fits;
            // the strict comparison keeps equal elements in input order, and with at most 32
            // elements the quadratic cost stays small.
            int key = out[idx];
            int pos;
            for (pos = idx - 1; pos >= 0 && (descending ? out[pos] < key : out[pos] > key); pos--) {
                out[pos + 1] = out[pos];
            }
            // The loop stops one slot left of the insertion point, or at -1, so pos is advanced
            // before key is stored.
            pos++;
            out[pos] = key;
        }
        return out;
    }

    /**
     * Hashes the first 32 longs into one long whose high word mixes acc, state and salt and whose
     * low word is acc; null or empty input returns the mix of the starting values.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 724475960;
        int salt = bitCount ^ 0x2b2ea038;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // Folds each long to 32 bits by xoring its high and low halves; 1L << 32 and 1L both
            // fold to 1.
            int folded = (int) (value ^ value >>> 32);
            salt += state + acc;
            acc += ((salt | state) ^ salt & 0x3ab) + (acc + folded);
            for (int round = 0; round < 2; round++) {
                // Two passes; the comparison with 20 is signed, so a negative seed ^ acc takes the
                // else branch, which rebuilds salt from state and the round index.
                if ((seed ^ acc) > 20) {
                    acc -= acc ^ acc;
                } else {
                    salt = state + state + (state ^ round);
                }
            }
            int rounds = 3;
            // Three passes of rotate-and-subtract on state and a shift-xor on acc.
            do {
                state = Integer.rotateLeft(state, seed & 0x1f) - (Integer.lowestOneBit(acc) ^ salt);
                acc ^= (acc >> (salt & 0x1f)) - (acc - seed);
            } while (--rounds > 0);
            state ^= acc ^ folded;
        }
        return (long) (Integer.rotateLeft(acc, 15) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the index of the last element, among the first 32, whose derived word equals needle,
     * or -1 if none does; values[idx] is not compared with needle directly. needle also seeds
     * state, so the derived words change with the needle.
     */
    public int indexOfValue(int[] values, int needle) {
        int state = seed ^ needle;
        int bitCount = Integer.bitCount(state);
        int acc = 724475697;
        int salt = bitCount ^ 0x2b2e9f31;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Subtraction binds tighter than &, so branch is (salt - value) & 3; branches 1 and 3
            // rewrite acc, while 0 and 2 leave it unchanged. salt keeps its starting value for the
            // whole loop.
            int branch = salt - value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= (state + state) * 913;
                        } else {
                            acc = state * value + (state & 0x24f ^ (acc | state));
                        }
                    }
                } else {
                    acc += Integer.reverseBytes(salt) ^ acc;
                }
            }
            int mixed = acc >>> (acc & 0x1f) ^ acc;
            state = Integer.rotateRight(mixed, value & 0x1f);
            acc = mixed + (mixed - salt);
            if ((Integer.rotateLeft(acc, 23) ^ state ^ salt) == needle) {
                // found is overwritten on each match, so the last matching index wins.
                found = idx;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty blocks; a block ends when bits 1
     * and 2 of the test value are both clear, and the remaining characters form a final block.
     * Null or empty input gives a zero-length array.
     */
    public String[] splitBlocks(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 724475734;
        int salt = reverseBytes ^ 0x2b2e9f56;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            // Shifts salt right, unsigned, by seed's low five bits; with the default seed 615964
            // that is 28, which leaves salt at most 15.
            salt >>>= seed & 0x1f;
            state ^= acc ^ ch ^ (state ^ salt);
            int rounds = 4;
            // Four passes; acc is replaced on each pass by salt shifted left, so only the last
            // pass's acc carries on.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                salt -= Integer.rotateRight(acc, seed & 0x1f) + (salt >> (salt & 0x1f));
                acc = salt << (state & 0x1f);
                rounds = next;
            }
            // seed times state, wrapping, is removed from acc before the cut test.
            acc -= seed * state;
            current.append(ch);
            // Parsed as ((rotateLeft(acc, 15) - salt) ^ state) & 6.
            if (((Integer.rotateLeft(acc, 15) - salt ^ state) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with seed in a fixed sequence; nothing is carried between calls.
     */
    public int mixValue(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int acc = 724475961;
        int salt = reverse ^ 0x2b2ea039;
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Single pass that either adds a product into acc or multiplies mixed, depending on
            // how salt compares with its xor against acc's top bit.
            if ((Integer.highestOneBit(acc) ^ salt) < salt) {
                acc += mixed - value ^ mixed * mixed;
            } else {
                mixed ^= (mixed + mixed) * 85;
            }
            rounds = next;
        }
        int rotated = Integer.rotateLeft(salt, seed & 0x1f);
        // & binds tighter than ^, so the first term is salt with the bits of 0xeb cleared; the
        // rotation amount comes from rotated.
        int folded = ((salt | salt) ^ salt & 0xeb) - Integer.rotateLeft(acc, rotated & 0x1f);
        for (int round = 0; round < 4; round++) {
            // rotated and folded do not change in the loop, so acc ends as reverseBytes(rotated) ^
            // folded.
            acc = Integer.reverseBytes(rotated) ^ folded;
        }
        // Parsed as (rotated - (rotated ^ folded)) ^ rotateLeft(acc, 11) ^ folded.
        return rotated - (rotated ^ folded) ^ Integer.rotateLeft(acc, 11) ^ folded;
    }

    /**
     * Hashes up to the first 64 characters, in order, under key and seed into one int; null text
     * counts as empty and returns the mix of the starting values.
     */
    public int hashString(String text, int key) {
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 724475498;
        int salt = reverseBytes ^ 0x2b2e9e6a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int step = acc + (salt & 0x46 ^ (salt | ch) ^ (Integer.highestOneBit(mixed) ^ salt));
            int current = seed;
            // salt is reset from mixed and seed for every character rather than accumulated.
            salt = mixed - current;
            int folded = (current ^ step) - (Integer.lowestOneBit(step) ^ salt);
            int latest = seed;
            // Compares folded minus seed with the new salt; the first branch rebuilds mixed from
            // the character, the second subtracts a salt-based term from it.
            if (folded - latest != salt) {
                folded ^= mixed * folded ^ Integer.rotateLeft(salt, salt & 0x1f);
                mixed = (ch + salt) * 61;
            } else {
                mixed -= salt - latest + (salt ^ mixed);
            }
            // acc is rebuilt each character from salt, mixed and folded; the earlier acc reaches
            // it only through step.
            acc = (salt ^ mixed) + (Integer.reverseBytes(folded) ^ folded) ^ folded;
        }
        return Integer.rotateLeft(acc, 17) ^ mixed ^ salt;
    }

    /**
     * Like hashString but walks the first 64 characters from the last kept one back to the first,
     * with a different mix; null text counts as empty.
     */
    public int hashStringReversed(String text, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 724476146;
        int salt = reverse ^ 0x2b2ea0f2;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            acc ^= (acc ^ salt) + (acc >>> (ch & 0x1f));
            int step = salt ^ (Integer.lowestOneBit(acc) ^ salt) + (ch + acc) * 419;
            // (step | step) is just step, and x ^ (x & m) clears the bits of m in x, so salt
            // becomes step with the bits of 0x268 cleared.
            salt = step & 0x268 ^ (step | step);
            for (int round = 0; round < 4; round++) {
                // mixed stays key ^ seed for the whole call; the product wraps, so the signed
                // compare with 11 can go either way for large values.
                if (mixed * acc > 11) {
                    acc += Integer.rotateRight(salt, acc & 0x1f);
                } else {
                    acc = salt * mixed;
                }
            }
        }
        // Parsed as (rotateLeft(acc, 13) - salt) ^ mixed.
        return Integer.rotateLeft(acc, 13) - salt ^ mixed;
    }

    /**
     * Returns the last index among the first 32 whose derived word equals needle, or -1; the word
     * depends on every earlier element, not only on values[idx].
     */
    public int findMatch(int[] values, int needle) {
        int mixed = seed ^ needle;
        int reverse = Integer.reverse(mixed);
        int acc = 724476129;
        int salt = reverse ^ 0x2b2ea0e1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Parsed as acc - (((acc | value) ^ (acc & 0x306)) ^ (acc + salt)).
            int step = acc - ((acc | value) ^ acc & 0x306 ^ acc + salt);
            Integer.highestOneBit(step);
            // Three passes adding seed's bit count and a mixed-plus-salt product into step.
            for (int round = 0; round < 3; round++) {
                step += (Integer.bitCount(seed) ^ step) + (mixed + salt) * 147;
            }
            mixed = (mixed ^ (Integer.highestOneBit(seed) ^ mixed) + (value ^ step) ^ Integer.highestOneBit(step)) + (salt >> (seed & 0x1f));
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // step += (step + step) * 149 leaves step times 299, with wrap-around.
                step += (step + step) * 149;
                mixed += seed * salt - (mixed + next);
                rounds = next;
            }
            acc = step - (mixed - mixed);
            // Parsed as ((rotateLeft(acc, 19) + salt) ^ mixed) == needle; a later match replaces
            // an earlier one.
            if ((Integer.rotateLeft(acc, 19) + salt ^ mixed) == needle) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Hashes up to 64 characters, in order, under key and seed; each character feeds step and then
     * mixed, which carries into the next character.
     */
    public int hashChars(String text, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 724475906;
        int salt = bitCount ^ 0x2b2ea002;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int step = mixed + ch;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Single pass; either step is replaced by a seed-and-salt mix, discarding mixed +
                // ch, or mixed is perturbed.
                if ((salt ^ mixed) >= mixed) {
                    step = (seed | salt) ^ salt & 0x1aa;
                } else {
                    mixed ^= (seed | mixed) ^ mixed & 0x271 ^ ((salt | mixed) ^ salt & 0x181);
                }
                rounds = next;
            }
            // The character's low five bits choose both shift amounts applied to salt.
            int shift = ch & 0x1f;
            int folded = mixed + ((salt >> shift) - (mixed + step));
            int current = seed;
            int combined = folded ^ (folded ^ current) - (salt << shift);
            acc = step - ((step >> (salt & 0x1f)) + (combined + combined));
            mixed = combined ^ ((acc | current) ^ acc & 0x399) - (current + acc) * 41;
        }
        // Parsed as (rotateLeft(acc, 14) + salt) ^ mixed.
        return Integer.rotateLeft(acc, 14) + salt ^ mixed;
    }

    /**
     * Same contract as rekeyMap (insertion order, String.valueOf on keys and values, null map
     * gives an empty map, null prefix counts as empty) but with its own suffix mix, which also
     * carries state from entry to entry.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int acc = 724475543;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hc = key.hashCode();
            int bits = Integer.bitCount(acc) ^ state;
            int mixed = bits + ((Integer.reverse(state) ^ state) - (bits >>> (acc & 0x1f)));
            // Folds the key's hash code into acc through a product with state; the running state
            // carries to the next entry.
            acc ^= (Integer.lowestOneBit(seed) ^ state) - hc * state;
            int folded = mixed - state + (mixed << (mixed & 0x1f)) ^ mixed;
            state = state - acc ^ (folded ^ acc);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int product = state * folded;
                if (product != folded) {
                    folded += state - state;
                } else {
                    folded -= product ^ state - seed;
                }
                rounds = next;
            }
            Integer.reverse(folded);
            // Adds folded to state three times, so state grows by three times folded.
            for (int round = 0; round < 3; round++) {
                state += folded;
            }
            // Parsed as (rotateLeft(acc, 5) - folded) ^ state, then printed as unsigned hex.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) - folded ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and cuts them into non-empty groups, so
     * each group holds characters in reverse order; for "abcd" the joined groups give "dcba". A
     * group ends when bit 1 of the test is clear; null or empty input gives a zero-length array.
     */
    public String[] splitGroups(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 724475607;
        int salt = reverseBytes ^ 0x2b2e9ed7;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> groups = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            int mixed = state + ((state | acc) ^ state & 3);
            // & 3 keeps branch in 0 to 3; branch 0 xors salt with its bit reversal, 1 rebuilds
            // salt with the character, and 2 and 3 both shift into mixed.
            int branch = salt * acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int shift = mixed & 0x1f;
                    mixed -= (salt >>> shift) - Integer.rotateLeft(acc, shift);
                } else {
                    salt = salt & 0x2f3 ^ (salt | ch) ^ ((mixed | salt) ^ mixed & 0x10c);
                }
            } else {
                salt ^= Integer.reverse(salt);
            }
            acc += salt - salt;
            // Built once before the loop, so the second pass uses a value taken before the first
            // pass changed mixed.
            int[] steps = {mixed - salt, salt - seed};
            for (int round = 0; round < 2; round++) {
                mixed += acc * mixed + ((steps[round] | salt) ^ salt & 0x2ae);
            }
            int folded = mixed ^ (seed ^ acc) - salt * acc;
            state = folded - (folded + acc) + (salt + ch);
            buf.append(ch);
            // Tests bit 1 of the xor of the three running values.
            if (((Integer.rotateLeft(acc, 29) ^ state ^ salt) & 2) == 0) {
                groups.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            groups.add(buf.toString());
        }
        return groups.toArray(new String[groups.size()]);
    }

    /**
     * Same backward walk as splitGroups but returns a List and cuts when bit 2 of the test is
     * clear; the joined runs give the reverse of the first 64 characters.
     */
    public List<String> splitRuns(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 724475785;
        int salt = bitCount ^ 0x2b2e9f89;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> runs = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int idx = 0;
        while (idx < len) {
            char ch = input.charAt(len - 1 - idx);
            int mixed = state ^ ch ^ acc;
            salt = salt - (state << (acc & 0x1f)) + ((seed | mixed) ^ mixed & 0x342);
            int rounds = 3;
            // Three passes with rounds 3, 2, 1, which is also the left rotation applied to mixed.
            do {
                mixed -= (Integer.lowestOneBit(salt) ^ mixed) + Integer.rotateLeft(mixed, rounds & 0x1f);
            } while (--rounds > 0);
            // Unsigned shift by salt's low five bits, so state is non-negative unless the shift is
            // 0.
            state = mixed >>> (salt & 0x1f);
            buf.append(ch);
            if (((Integer.rotateLeft(mixed, 22) ^ state ^ salt) & 4) == 0) {
                runs.add(buf.toString());
                buf = new StringBuilder();
            }
            idx++;
            // mixed from this character becomes the acc for the next one.
            acc = mixed;
        }
        if (buf.length() > 0) {
            runs.add(buf.toString());
        }
        return runs;
    }

    /**
     * value enters only through HashMixer4.scramble on a fresh instance each call; that word is
     * then mixed with seed through two fixed-count loops.
     */
    public int remix(int value) {
        int scrambled = new HashMixer4().scramble(value);
        int mixed = seed ^ scrambled;
        int salt = Integer.reverse(mixed) ^ 0x2b2ea096;
        // & binds tighter than ^, so the inner term is (mixed & 0x26d) ^ mixed, which is mixed
        // with those bits cleared.
        int step = Integer.reverseBytes(mixed & 0x26d ^ (mixed | mixed)) ^ 0x2b2ea096 ^ ((0x2b2ea096 | scrambled) ^ 0x90);
        int base = 724476054 - ((0x2b2ea096 | salt) ^ 0x82);
        int acc = base - (salt << (step & 0x1f) ^ ((base | base) ^ base & 0x131)) + ((salt | step) ^ salt & 0x2bb ^ step * step);
        int passes = 4;
        int rounds = 4;
        // Four passes with next 3, 2, 1, 0; next sets the shift of salt in the test and is added
        // into step.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (salt << (next & 0x1f) > salt) {
                acc ^= Integer.highestOneBit(scrambled) ^ step;
            } else {
                step = (step + next) * 451;
            }
            rounds = next;
        }
        // The do-while runs four times as passes counts down from 4 to 1.
        do {
            if (((salt | step) ^ salt & 0x304) > salt) {
                step ^= step + acc - (step - scrambled);
            } else {
                salt ^= (seed + step) * 981 - salt * acc;
            }
        } while (--passes > 0);
        // Parsed as (rotateLeft(acc, 30) - salt) ^ step.
        return Integer.rotateLeft(acc, 30) - salt ^ step;
    }

    /**
     * Builds two positive magnitudes from the inputs and a mix, takes their greatest common
     * divisor with Euclid's loop, and returns it xored with the mix widened to long.
     */
    public long combinePair(int first, int second) {
        int mixed = first ^ second ^ seed;
        Integer.reverse(mixed);
        // Shifting the literal by first's low five bits makes the starting shifted depend on
        // first.
        int shifted = 724475303 << (first & 0x1f);
        int base = 724475303 - (588923633 - Integer.rotateLeft(shifted, 7));
        int acc = base + ((mixed + shifted) * 393 + (shifted - base));
        // Two passes; the signed test on a rotated acc picks one of two multiply updates for
        // shifted.
        for (int round = 0; round < 2; round++) {
            if (Integer.rotateLeft(acc, shifted & 0x1f) > 21) {
                shifted = (shifted + acc) * 917;
            } else {
                shifted = (acc + acc) * 159;
            }
        }
        // Parsed as acc ^ (shifted + shifted).
        int folded = acc ^ shifted + shifted;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (mixed & 0xff) + 1 makes left at least 1; right is built the same way, so both
        // start at 1 or more.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (true) {
            // Trace with left 12 and right 18: the pairs go (18, 12), (12, 6), (6, 0), and the
            // next check sees left 0 and returns previous = 6, the gcd.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int on the right is sign-extended to long before the xor, so when it is
                // negative the high 32 bits of the gcd are flipped too.
                return previous ^ (mixed ^ Integer.rotateLeft(folded, 20) - shifted);
            }
            right = previous % left;
        }
    }

    /**
     * Returns the last index among the first 32 whose derived word equals needle, or -1; needle
     * also seeds mixed.
     */
    public int locate(int[] values, int needle) {
        int mixed = seed ^ needle;
        int bitCount = Integer.bitCount(mixed);
        int acc = 724475993;
        int salt = bitCount ^ 0x2b2ea059;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            mixed += Integer.bitCount(salt) ^ acc ^ (acc ^ mixed);
            int step;
            // Compares mixed, arithmetically shifted by seed's low five bits, with the raw value;
            // only an exact match takes the shorter update.
            if (mixed >> (seed & 0x1f) != value) {
                step = acc + (Integer.bitCount(mixed) ^ acc);
                mixed += mixed >>> (step & 0x1f);
            } else {
                step = acc - (mixed ^ value);
            }
            // Both shift counts are computed before the loop; mixed is then shifted left by their
            // low five bits in turn.
            int[] shifts = {mixed * value, (mixed + salt) * 811};
            for (int round = 0; round < 2; round++) {
                mixed <<= shifts[round] & 0x1f;
            }
            acc = step ^ (salt * step ^ ((step | salt) ^ step & 0x3ac));
            salt += (mixed << (salt & 0x1f)) + value * salt;
            // A later match replaces an earlier one.
            if ((Integer.rotateLeft(acc, 11) + salt ^ mixed) == needle) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row right to left, and returns high word
     * rotateLeft(acc, 4) ^ state ^ salt with low word acc.
     */
    public long hashGridMixed(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 724475275;
        int salt = bitCount ^ 0x2b2e9d8b;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][cols - 1 - col];
                    int step = (acc & 0x60 ^ (acc | value)) + state * salt;
                    int mixed = step + ((value | state) ^ state & 0x1b8 ^ Integer.rotateLeft(step, value & 0x1f));
                    int folded = mixed ^ Integer.rotateRight(mixed, seed & 0x1f);
                    int current = seed;
                    // The subtraction may wrap, so the wrapped difference is what is compared with
                    // 27; only the else branch changes state here.
                    if (state - current > 27) {
                        Integer.reverse(folded);
                    } else {
                        state -= ((salt | current) ^ salt & 0xd9) + (salt - 1);
                    }
                    // acc is rebuilt from seed and salt for each cell, so the value it held
                    // entering the cell was read only in step.
                    acc = (seed + salt) * 427;
                    // Three passes; each subtracts state rotated by salt's low bits from salt,
                    // then subtracts 182 times (acc + salt) from state.
                    for (int round = 0; round < 3; round++) {
                        salt -= Integer.rotateLeft(state, salt & 0x1f);
                        int sum = acc + salt;
                        state -= sum * 183 - sum;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to one derived int, in order; state, acc and salt carry over,
     * so each output depends on all earlier inputs. Null input gives a zero-length array.
     */
    public int[] transformInts(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 724475937;
        int salt = reverse ^ 0x2b2ea021;
        int idx = 0;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = input[idx];
            int step = state - salt * state;
            // x ^ x is always 0, so zero is 0 every time.
            int zero = salt ^ salt;
            // + binds tighter than ^, so this is step - (salt + step), which is -salt with
            // wrap-around; step cancels.
            int mixed = step - (salt + step ^ zero);
            acc -= (mixed ^ acc) - (Integer.highestOneBit(mixed) ^ acc);
            int current = seed;
            // Parsed as ((mixed | current) ^ (mixed & 0x22f)) & 3; branch 0 rebuilds acc, 1
            // rotates salt, and 2 and 3 subtract zero from acc.
            int branch = ((mixed | current) ^ mixed & 0x22f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= zero;
                } else {
                    salt ^= Integer.rotateLeft(salt, acc & 0x1f);
                }
            } else {
                acc = acc + salt - (current + mixed) * 477;
            }
            int folded = salt - ((seed ^ mixed) + (Integer.reverse(mixed) ^ mixed));
            // value enters here together with mixed scaled by 241, and acc's low five bits choose
            // the unsigned shift of folded.
            int combined = mixed ^ ((mixed + value) * 241 ^ folded >>> (acc & 0x1f));
            salt = folded ^ ((combined | acc) ^ combined & 0x172) + ((seed | acc) ^ acc & 0x37);
            // state carries to the next element; value enters it a second time through (value +
            // acc) * 475.
            state = combined - (value + acc) * 475;
            out[idx] = Integer.rotateLeft(acc, 8) - salt ^ state;
        }
        return out;
    }

    /**
     * Returns prefix xors: out[i] is the xor of the per-element longs for elements 0 through i, so
     * with per-element longs h0 and h1 the array starts h0, h0 ^ h1. Only the first 32 elements
     * count; null gives an empty array.
     */
    public long[] cumulativeHashes(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 724476024;
        int salt = reverseBytes ^ 0x2b2ea078;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.highestOneBit(salt);
            for (int round = 0; round < 2; round++) {}
            // The value's low five bits set the shift applied to salt both here and again at the
            // end of the element.
            int shift = value & 0x1f;
            int shifted = salt >> shift;
            acc += (shifted ^ acc) - ((salt | salt) ^ salt & 0x1dd);
            int mixed = shifted - Integer.rotateRight(acc, acc & 0x1f);
            // Signed compare; one branch rewrites mixed with a seed product, the other grows salt.
            if ((Integer.reverse(seed) ^ mixed) < acc) {
                mixed ^= (seed + mixed) * 893;
            } else {
                salt += (Integer.reverse(salt) ^ mixed) + (mixed + salt);
            }
            // folded is two times mixed minus seed, wrapping.
            int folded = mixed + (mixed - seed);
            salt = (salt >>> shift) - (Integer.reverse(folded) ^ folded);
            // High word rotateLeft(acc, 19) ^ folded ^ salt, low word acc as unsigned; xoring into
            // running makes each entry include all earlier ones.
            running ^= (long) (Integer.rotateLeft(acc, 19) ^ folded ^ salt) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived word equals needle, or -1; needle
     * seeds mixed.
     */
    public int search(int[] values, int needle) {
        int mixed = seed ^ needle;
        int reverse = Integer.reverse(mixed);
        int acc = 724475916;
        int salt = reverse ^ 0x2b2ea00c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            mixed ^= ((seed | mixed) ^ mixed & 0x132) - (mixed << (acc & 0x1f));
            // acc ^= salt ^ acc cancels the old acc, setting acc to salt.
            acc ^= salt ^ acc;
            for (int round = 0; round < 2; round++) {
                // Two passes; the second uses the acc produced by the first.
                acc = mixed - acc - (salt + salt) * 607;
            }
            int shift = value & 0x1f;
            salt ^= Integer.rotateLeft(acc, shift) ^ mixed >>> shift;
            // Parsed as ((rotateLeft(acc, 25) - salt) ^ mixed) == needle; later matches overwrite
            // found.
            if ((Integer.rotateLeft(acc, 25) - salt ^ mixed) == needle) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Derives one int per input for the first 32 elements and returns them sorted ascending or,
     * when descending is true, descending; the original values are not returned.
     */
    public int[] sortValues(int[] input, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 724475413;
        int salt = reverse ^ 0x2b2e9e15;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] raw = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            int doubled = salt + salt;
            // + binds tighter than ^, so this is salt ^ (doubled + doubled * 553), that is salt ^
            // (doubled * 554).
            int step = salt ^ doubled + doubled * 553;
            int mixed = step ^ (acc >>> (acc & 0x1f)) + (state >>> (step & 0x1f));
            Integer.bitCount(state);
            for (int round = 0; round < 4; round++) {
                // Four passes; each xors acc with two times acc plus state squared, where state is
                // fixed inside the loop.
                acc ^= acc + acc + state * state;
            }
            // mixed + mixed can wrap, so the signed test with 11 may go either way for large
            // mixed; only the first branch changes state.
            if (mixed + mixed <= 11) {
                salt = mixed + (acc - state);
                state += Integer.rotateLeft(state, salt & 0x1f);
            } else {
                salt = mixed - (value ^ state ^ (state ^ acc));
            }
            acc ^= Integer.lowestOneBit(state) ^ salt;
            raw[idx] = Integer.rotateLeft(acc, 4) + salt ^ state;
        }
        // insertion sort
        for (int idx = 1; idx < count; idx++) {
            int key = raw[idx];
            int pos;
            // Same stable insertion step as transformAndSort: the strict comparison keeps ties in
            // input order.
            for (pos = idx - 1; pos >= 0 && (descending ? raw[pos] < key : raw[pos] > key); pos--) {
                raw[pos + 1] = raw[pos];
            }
            pos++;
            raw[pos] = key;
        }
        return raw;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|acc| + 1) with k from 0 to 127; acc is
     * rebuilt from the value's own low 32 bits, so the divisor depends directly on the input. The
     * factor is positive and finite, so signs are kept and NaN stays NaN; null gives an empty
     * array.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2b2e9e03;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; idx < count; idx++) {
            // Casting the long bit pattern to int keeps only its low 32 bits.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // Parsed as state + ((acc - 724475395) ^ (724475395 >> s)), where s is seed's low five
            // bits.
            int mixed = state + (acc - 724475395 ^ 724475395 >> (seed & 0x1f));
            int rounds = 3;
            // Three passes; mixed and acc are both rewritten on each pass.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed = (mixed + acc) * 721 ^ (seed ^ 0x2b2e9e03);
                acc -= (Integer.reverse(724475395) ^ 0x2b2e9e03) - (724475395 - acc);
                rounds = next;
            }
            int step;
            // & binds tighter than ^, so the left side is mixed with the bits of 0x3c3 cleared;
            // only the first branch folds the input bits into step.
            if (((mixed | mixed) ^ mixed & 0x3c3) >= mixed) {
                step = mixed + (mixed + 724475395 ^ (mixed + bits) * 137);
                acc -= (seed + step) * 315 + ((acc | step) ^ acc & 0x3b2);
            } else {
                step = mixed - ((seed + 724475395) * 77 - (acc - acc));
            }
            int folded = step ^ (acc ^ step);
            // acc is replaced, not updated: the literal or-ed with the input's low 32 bits, then
            // xored with 0x202.
            acc = (0x2b2e9e03 | bits) ^ 0x202;
            state = folded - (bits * folded - (acc + acc) * 817);
            // k is the low seven bits of the final mix; multiplying before dividing can overflow
            // to infinity for inputs near Double.MAX_VALUE.
            out[idx] = values[idx] * (((Integer.rotateLeft(724475395, 3) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one; first and second meet through xor, but first also sets
     * the final left shift, so swapping them can change the result.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 724475974;
        int salt = reverseBytes ^ 0x2b2ea046;
        for (int round = 0; round < 4; round++) {
            // salt and seed do not change here, so acc drops four times by the same
            // unsigned-shifted salt.
            acc -= salt >>> (seed & 0x1f);
            mixed -= acc - acc;
        }
        Integer.rotateLeft(acc, salt & 0x1f);
        // Parsed as ((acc << s) - (acc + mixed)) ^ acc, where s is seed's low five bits.
        int folded = (acc << (seed & 0x1f)) - (acc + mixed) ^ acc;
        // Parsed as (folded << (first & 0x1f)) ^ (mixed ^ rotateLeft(folded, 15)).
        return folded << (first & 0x1f) ^ (mixed ^ Integer.rotateLeft(folded, 15));
    }

    /**
     * Like cumulativeHashes, returns prefix xors of per-element longs for the first 32 values,
     * with its own mix; null gives an empty array.
     */
    public long[] runningHashes(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 724475542;
        int salt = reverse ^ 0x2b2e9e96;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            int current = seed;
            // Signed compare of a seed-and-acc mix against value; the first branch folds value
            // into salt, the second moves state by acc - seed.
            if (((acc | current) ^ acc & 0x232) > value) {
                salt ^= (acc ^ value + state | salt) ^ salt & 0x164 ^ (state ^ state);
            } else {
                state += acc - current;
            }
            // Parsed as salt ^= (salt + state) ^ (state << (salt & 0x1f)).
            salt ^= salt + state ^ state << (salt & 0x1f);
            acc = salt + current - Integer.rotateLeft(salt, current & 0x1f);
            // High word (rotateLeft(acc, 9) + salt) ^ state, low word acc as unsigned, xored into
            // running.
            running ^= (long) (Integer.rotateLeft(acc, 9) + salt ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Returns a byte array of length min(len, 32), empty for null input; each byte is the low
     * eight bits of a running mix that starts from key ^ seed and carries state across positions.
     */
    public byte[] maskBytes(byte[] input, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 724475934;
        int salt = bitCount ^ 0x2b2ea01e;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte original = input[idx];
            Integer.rotateRight(mixed, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Two passes; each adds the current salt shifted right, unsigned, by seed's low
                // five bits.
                salt += (mixed ^ mixed) + (salt >>> (seed & 0x1f));
            }
            int step = Integer.bitCount(salt) ^ acc;
            int current = seed;
            mixed += step ^ (salt + current) * 139;
            salt ^= (acc >>> (salt & 0x1f)) - Integer.rotateLeft(acc, current & 0x1f);
            int rounds = 1;
            // Single pass with the shift taken from salt's low five bits.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = salt & 0x1f;
                int sum = (salt >> shift) + (acc + salt);
                acc = (sum >> shift ^ (salt ^ mixed)) + sum;
                rounds = next;
            }
            acc += (mixed | mixed) ^ mixed & 0x272;
            // The cast to byte keeps only the low eight bits of (rotateLeft(acc, 2) + salt) ^
            // mixed.
            out[idx] = (byte) (Integer.rotateLeft(acc, 2) + salt ^ mixed);
        }
        return out;
    }
}
