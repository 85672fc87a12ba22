/*
 * Provides independent, deterministic integer-mixing routines over bytes, ints, longs, doubles,
 * strings, string maps and int matrices. Each starts local accumulators from the public seed
 * field, and from a key or the input value where one is passed, then walks a bounded prefix of its
 * input, feeding each element into those accumulators, and turns the running state into one output
 * per element or a single packed result. Arrays are capped at 32 elements, strings at 64
 * characters, matrices at 16 rows by 16 columns and longSequence at 64 values, and a null array,
 * string or map is treated as empty. No state is kept between calls beyond seed, so calls can come
 * in any order, but seed feeds into every method. Int arithmetic wraps silently on overflow.
 */
package app.hash40;

import app.hash102.ArrayHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntMixer2 {
    /**
     * The methods read this as the base of their mixing state and never write it; because it is
     * public and mutable, assigning it between calls alters what every method returns for the same
     * input.
     */
    public int seed = 0x00020560;
    public final long baseKey = 681187780L;

    /**
     * Returns one scrambled byte for each of the first 32 input bytes, so a 40-byte input yields
     * 32 bytes and null yields an empty array. The key is folded into the starting state, and
     * state, acc and mixed carry from byte to byte, so each output byte depends on the bytes
     * before it as well as its own.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 681188606;
        int mixed = reversed ^ 0x289A1CFE;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = input[i];
            int sum = acc + state;
            // This is 794 * sum written as sum * 793 + sum; overflow wraps, so a large sum can
            // give a negative step.
            int step = sum * 793 + sum;
            // Java precedence groups this as ((seed + step) * 527) ^ (mixed + step), which is
            // added to mixed; mixed then carries into the next byte.
            mixed += (seed + step) * 527 ^ mixed + step;
            // Parsed as (state + mixed) ^ (state << (value & 31)) ^ (step - rotateLeft(step, step
            // & 31)); the byte is sign-extended before masking, so byte -1 shifts by 31.
            int t = state + mixed ^ state << (value & 31) ^ step - Integer.rotateLeft(step, step & 31);
            int folded = t + (Integer.reverse(t) ^ mixed ^ ((t | mixed) ^ t & 0x20F));
            int delta;
            // The byte is widened as a signed value in -128..127 and compared with the whole
            // rotated int; only this first branch updates state.
            if (Integer.rotateRight(mixed, seed & 31) >= value) {
                state -= state * folded;
                delta = Integer.reverse(mixed) ^ folded;
            } else {
                delta = Integer.rotateLeft(mixed, mixed & 31) - folded * state;
            }
            acc = folded + delta;
            // Only the low 8 bits survive the cast, so the output byte is the lowest byte of
            // rotateLeft(acc, 19) ^ state ^ mixed.
            output[i] = (byte)(Integer.rotateLeft(acc, 19) ^ state ^ mixed);
        }
        return output;
    }

    /**
     * Uses the same length rules as scrambleBytes, but the key reaches mixed only through the bit
     * count of key ^ seed, so keys whose xor with seed has equal bit counts start from the same
     * mixed value; state still holds the full key ^ seed.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int state = key ^ seed;
        // bitCount returns 0..32.
        int bits = Integer.bitCount(state);
        int bias = 681188721;
        int mixed = bits ^ 0x289A1D71;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = input[i];
            // Grouped as mixed - ((state + bias) ^ (seed + bias)), because + binds tighter than ^.
            int work = mixed - (state + bias ^ seed + bias);
            int shift = value & 31;
            int rotated = state ^ Integer.rotateLeft(work, shift);
            // The signed byte is widened to int, so for byte 0x80 the comparison is against -128.
            if ((rotated ^ work) != value) {
                // The shift applies only to work, giving rotated ^ (work >> shift), and bias ^
                // bias contributes zero, so state becomes that xor plus work.
                state = (rotated ^ work >> shift) + work - (bias ^ bias);
            } else {
                state = rotated + (work + rotated + (work - seed));
            }
            // work ^ work is zero, so next starts each byte equal to bias.
            int next = bias + (work ^ work);
            // Runs twice, with i2 equal to 1 and then 0 inside the body.
            for (int i2 = 2; i2-- > 0;) {
                if (state - work <= next) {
                    next ^= Integer.reverseBytes(value) ^ work;
                } else {
                    // With i2 = 1 this computes state - (2 * state + 1), that is -state - 1; with
                    // i2 = 0 it subtracts state from itself and leaves zero.
                    state -= state * i2 + (state + i2);
                }
            }
            // Parsed as next ^ (next + state); bias carries this into the next byte's work.
            bias = next ^ next + state;
            mixed = Integer.rotateLeft(state, state & 31);
            // As in scrambleBytes, only the low byte of the mix reaches the output.
            output[i] = (byte)(Integer.rotateLeft(bias, 10) ^ state ^ mixed);
        }
        return output;
    }

    /**
     * Maps each of the first 32 ints to one output int; state is seeded only from seed, so equal
     * arrays give equal outputs, and each result also depends on the elements before it through
     * state and mixed.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int mixed = 0x289A1BF1 ^ Integer.reverseBytes(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            // bitCount(value) is 0..32, so here value enters only through how many bits it has;
            // its full bits enter later in t.
            int bits = Integer.bitCount(value) ^ mixed;
            int sum = bits + mixed;
            int work = state - (sum * 497 + mixed * state);
            // Two low bits of reverse(mixed) ^ mixed choose one of four adjustments; value 3
            // matches no branch and leaves work and mixed as they are.
            int selectMask = (Integer.reverse(mixed) ^ mixed) & 3;
            if (selectMask == 0) {
                // work - (work - mixed) replaces work with mixed.
                work -= work - mixed;
            } else if (selectMask == 1) {
                // Unlike the other cases this changes mixed, which also carries into the next
                // element.
                mixed += sum * 11;
            } else if (selectMask == 2) {
                // lowestOneBit isolates the lowest set bit, e.g. work 12 gives 4, and gives 0 when
                // work is 0.
                work ^= bits ^ Integer.lowestOneBit(work);
            }
            int t = (value ^ mixed) - Integer.rotateLeft(work, work & 31);
            state = seed * work - (work + mixed);
            output[i] = Integer.rotateLeft(t, 30) ^ state ^ mixed;
        }
        return output;
    }

    /**
     * Copies the map into a LinkedHashMap that keeps the input's iteration order, rewriting each
     * key as prefix + key + a hex tag drawn from the running state; values go through
     * String.valueOf, so a null value becomes the text null. A null map gives an empty map and a
     * null prefix counts as empty. If two rewritten keys coincide, the later entry replaces the
     * earlier one.
     */
    public Map<String, String> prefixStringKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 681188280;
        int mixed = reversed ^ 0x289A1BB8;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        String localPrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode below always has a
            // string to work on.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // mixed - (acc + mixed) leaves mixed equal to -acc.
            mixed -= acc + mixed;
            // Runs three times, with i = 2, 1, 0.
            for (int i = 3; i-- > 0;) {
                if (state - i > acc) {
                    // Xoring with its own zero-filled right shift keeps the top (state & 31) bits
                    // of acc and mixes the rest.
                    acc ^= acc >>> (state & 31);
                } else {
                    // acc ^ acc is zero, so this sets mixed to mixed - state.
                    mixed = mixed - state ^ (acc ^ acc);
                }
            }
            // state ^ state is zero, leaving (acc | state) ^ (acc & 0x192), since & binds tighter
            // than ^.
            int t = state ^ state ^ ((acc | state) ^ acc & 0x192);
            acc -= Integer.rotateLeft(acc, mixed & 31) ^ (acc + acc) * 899;
            // The key's hash enters state here, so each later tag also depends on all earlier
            // keys.
            state = t + (h + mixed);
            // toHexString prints the int as unsigned with no leading zeros, giving 1 to 8 hex
            // digits; for example -1 gives ffffffff and 255 gives ff.
            output.put(localPrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 29) ^ state ^ mixed), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /** Mixes the values and sorts them, largest first when {@code descending} is true. */
    public int[] sortInts(int[] values, boolean descending) {
        // Mixing runs first over the first 32 values and fills output; the insertion sort below
        // then orders those mixed values, not the inputs.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 681188273;
        int mixed = reversed ^ 0x289A1BB1;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            // Parsed as acc - (((mixed | acc) ^ (mixed & 0x4E)) + (values[i] ^ state)).
            int work = acc - (((mixed | acc) ^ mixed & 0x4E) + (values[i] ^ state));
            int t = mixed ^ (mixed + work ^ Integer.rotateLeft(state, work & 31));
            // The body runs exactly once, with i2 = 0.
            for (int i2 = 1; i2-- > 0;) {
                t -= work * work ^ ((state | t) ^ state & 0x1D3);
                work ^= (work + state) * 291 - seed * t;
            }
            // Two passes, each feeding the previous state back in.
            for (int i2 = 0; i2 < 2; i2++) {
                state = state - ((work | state) ^ work & 0x257) ^ t + work;
            }
            state -= Integer.highestOneBit(seed) ^ t;
            int sum = t + work;
            // sum - sum is zero, so mixed is 0 for every element after the first.
            mixed = sum - sum;
            acc = work ^ ((seed + state) * 801 ^ (Integer.reverse(state) ^ mixed));
            output[i] = Integer.rotateLeft(acc, 7) + mixed ^ state;
        }
        // Insertion sort that shifts each element left past larger ones, or smaller ones when
        // descending; with at most 32 elements the quadratic cost stays small. For example [3, 1,
        // 2] ascending becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
        for (int i = 1; i < output.length; i++) {
            int current = output[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal elements keep their relative
            // order and the sort is stable.
            while (j >= 0 && (descending ? output[j] < current : output[j] > current)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = current;
        }
        return output;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so count -5 gives an empty list and count 100
     * gives 64; the raw, unclamped count still seeds state.
     */
    public List<Long> longSequence(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int acc = 681188712;
        int mixed = bits ^ 0x289A1D68;
        List<Long> output = new ArrayList<>();
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; i++) {
            // Counts down from total - 1 to 0, so the last entry sees remaining = 0.
            int remaining = total - 1 - i;
            acc += state;
            int t;
            // acc * acc wraps, so the square can be negative and this test is not a magnitude
            // check.
            if (acc * acc >= state) {
                // mixed ^ mixed is zero, so t takes mixed unchanged.
                t = mixed + (mixed ^ mixed);
            } else {
                t = mixed - (mixed ^ acc);
            }
            state = t ^ remaining;
            int u = t + Integer.rotateLeft(acc, acc & 31);
            // The two u terms cancel, leaving mixed = highestOneBit(remaining); remaining 5 gives
            // 4, 1 gives 1 and 0 gives 0.
            mixed = u ^ (Integer.highestOneBit(remaining) ^ u);
            // The high half is the mixed int shifted into bits 32..63 and the low half is acc;
            // masking acc with 0xFFFFFFFFL stops its sign extension from flipping the high bits,
            // so acc = -1 contributes only 0x00000000FFFFFFFF.
            long packed = ((long)(Integer.rotateLeft(acc, 24) - mixed ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
            output.add(packed);
        }
        return output;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long. Null rows are skipped and longer rows are
     * cut, so a 20-element row contributes only its first 16 entries, read from index 15 down to
     * 0. A null or empty matrix returns the packing of the initial state.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 681188709;
        int mixed = reversed ^ 0x289A1D65;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            if (matrix[row] == null) {
                continue;
            }
            int cols = Math.min(matrix[row].length, 16);
            for (int col = 0; col < cols; col++) {
                // cols - 1 - col walks the row from its last kept column back to its first.
                int value = matrix[row][cols - 1 - col];
                // state - state is zero, so this is acc - ((mixed - value) ^ 0), that is acc -
                // (mixed - value).
                int t = acc - (mixed - value ^ state - state);
                acc = t + (Integer.rotateRight(t, t & 31) + (state - t));
                // Four rounds per cell; i & 31 is just i here, so mixed gains state shifted left
                // by 0 to 3.
                for (int i = 0; i < 4; i++) {
                    state += acc * state + Integer.rotateLeft(acc, state & 31);
                    mixed += acc + mixed + (state << (i & 31));
                }
                // The zero-filled shift by state & 31 adds a slice of state; a shift of 0 adds
                // state itself.
                state = state - value + (state >>> (state & 31));
            }
        }
        // Packs like longSequence, with the mixed int in the high 32 bits and acc unsigned in the
        // low 32.
        return ((long)(Integer.rotateLeft(acc, 30) ^ state ^ mixed) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Hashes one int together with seed through fixed arithmetic and four rounds, so the cost is
     * constant.
     */
    public int hashInt(int value) {
        int state = seed ^ value;
        int mixed = Integer.reverse(state) ^ 0x289A1A01;
        // Shift binds tighter than ^, so 681187841 is shifted left by mixed & 31 and then xored
        // with 0x289A1A01.
        int b = 0x289A1A01 ^ 681187841 << (mixed & 31);
        // Parsed as (b + (reverse(value) ^ b)) ^ ((seed | state) ^ (state & 0x385)).
        int acc = b + (Integer.reverse(value) ^ b) ^ ((seed | state) ^ state & 0x385);
        int t = state + (state ^ mixed);
        // Runs with i = 3, 2, 1, 0, so mixed is shifted left by those amounts.
        for (int i = 4; i-- > 0;) {
            acc = (acc ^ (t ^ value)) + (t * mixed + (mixed << (i & 31)));
        }
        return Integer.rotateLeft(acc, 1) ^ t ^ mixed;
    }

    /**
     * Scans the first 32 positions, deriving an int for each, and returns the index of the last
     * position whose derived int equals key, or -1 if none does or values is null. The loop never
     * breaks, so a later match replaces an earlier one.
     */
    public int findIndex(int[] values, int key) {
        int state = seed ^ key;
        int reversed = Integer.reverseBytes(state);
        int acc = 681188316;
        int mixed = reversed ^ 0x289A1BDC;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            Integer.highestOneBit(seed);
            Integer.rotateLeft(state, seed & 31);
            Integer.rotateLeft(acc, value & 31);
            for (int i2 = 0; i2 < 4; i2++) {
                state = acc * seed - Integer.rotateRight(acc, seed & 31);
            }
            // Reads as acc + (2 * acc - acc * state) - (bitCount(mixed) ^ state).
            int t = acc + (acc + acc - acc * state) - (Integer.bitCount(mixed) ^ state);
            mixed -= seed ^ state;
            // t ^ (t ^ mixed) cancels t, so acc becomes mixed.
            acc = t ^ (t ^ mixed);
            // rotateLeft by 31 equals rotateRight by 1, and the subtraction happens before the xor
            // with state.
            if ((Integer.rotateLeft(acc, 31) - mixed ^ state) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Builds one packed long per value and returns running sums, so output[i] is the sum of the
     * first i + 1 packed values; packed values 5 and 7 give 5 and 12. Sums wrap on long overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[length];
        int mixed = 681188274;
        long running = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            // state ^ state is zero, so b is state * seed.
            int b = (state ^ state) + state * seed;
            int product = value * b;
            // bitCount(seed) is 0..32 and fixed for a given seed; the value enters through
            // product.
            state ^= Integer.bitCount(seed) ^ mixed ^ product;
            int t = b - (product + (mixed ^ seed));
            mixed ^= t ^ seed ^ (seed + state) * 831;
            // Packs a mixed-derived int into the high half and mixed, unsigned, into the low half.
            long packed = ((long)(Integer.rotateLeft(mixed, 29) - t ^ state) << 32) ^ (mixed & 0xFFFFFFFFL);
            running += packed;
            output[i] = running;
        }
        return output;
    }

    /**
     * Places each of the first 32 values in bucket 0, 1 or 2 as chosen by the running state,
     * storing value ^ mixed rather than the raw value. Buckets appear in the order they are first
     * used and unused ones are absent, so the map may hold fewer than three keys.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = seed;
        int mixed = Integer.reverse(state) ^ 0x289A1A5D;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> output = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            int value = values[index];
            // Three rounds with i = 3, 2, 1; the first branch needs an exact product match,
            // otherwise mixed is adjusted.
            for (int i = 3; i > 0; i--) {
                if ((state + i) * 453 == mixed) {
                    state -= mixed - state + (mixed + value);
                } else {
                    mixed += (Integer.lowestOneBit(681187933) ^ 0x289A1A5D) - (Integer.highestOneBit(mixed) ^ state);
                }
            }
            int offset = Integer.lowestOneBit(mixed) ^ 0x289A1A5D;
            int b = offset ^ Integer.rotateRight(681187933, offset & 31);
            mixed = (b ^ ((b | 0x289A1A5D) ^ b & 0x319) + (Integer.bitCount(state) ^ b))
                    + ((state ^ 0x289A1A5D) - (681187933 >> (state & 31)));
            // Masking with 0x7FFFFFFF clears the sign bit so % 3 is never negative: a mix of -7
            // becomes 2147483641, which gives bucket 1, whereas -7 % 3 would give -1.
            int bucket = ((Integer.rotateLeft(681187933, 13) ^ state ^ mixed) & 0x7FFFFFFF) % 3;
            // computeIfAbsent creates each bucket's list on first use, and entries are appended in
            // input order.
            output.computeIfAbsent(bucket, ignored -> new ArrayList<>()).add(value ^ mixed);
        }
        return output;
    }

    /**
     * Folds the first 32 longs into one packed long, reading the kept elements from last to first.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 681188371;
        int mixed = reversed ^ 0x289A1C13;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[length - 1 - i];
            // Xors the high 32 bits onto the low 32 and keeps the low half, so 0x0000000100000002
            // folds to 3.
            int folded = (int)(value ^ value >>> 32);
            int b = (mixed + state) * 315;
            // Parsed as b + (((state | b) ^ (state & 0x22D)) ^ (b + folded)).
            int t = b + ((state | b) ^ state & 0x22D ^ b + folded);
            // Parsed as state -= (seed | t) ^ (t & 0x48).
            state -= (seed | t) ^ t & 0x48;
            Integer.rotateLeft(t, state & 31);
            Integer.rotateRight(t, folded & 31);
            // Three rounds that each rotate mixed by the same t & 31 and subtract mixed + seed.
            for (int j = 0; j < 3; j++) {
                mixed = Integer.rotateLeft(mixed, t & 31) - (mixed + seed);
            }
            acc = (t - mixed ^ Integer.rotateLeft(t, seed & 31)) + t;
        }
        // Same packing as hashMatrix: mixed int in the high half, acc unsigned in the low half.
        return ((long)(Integer.rotateLeft(acc, 11) ^ state ^ mixed) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Splits up to 64 characters into chunks, reading from the end of the cut text, so each chunk
     * holds its characters reversed and chunks come in reverse order; joined, they give the cut
     * text backwards, e.g. abc gives pieces that join to cba. A boundary follows a character
     * whenever bit 1 of the mix is clear, and empty or null text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = Integer.reverse(seed) ^ 0x289A19D1;
        String source = text == null ? "" : text;
        int max = Math.min(source.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // max - 1 - i walks from the last kept character to the first; for text longer than
            // 64, only the first 64 characters are read.
            char value = source.charAt(max - 1 - i);
            int sum = state + value;
            state ^= sum;
            int t = (Integer.reverse(value) ^ state) + (681187793 + value) * 635 ^ sum * 827;
            int b = t - ((state + t) * 65 + (state - state));
            Integer.rotateLeft(681187793, 17);
            Integer.rotateLeft(681187793, state & 31);
            Integer.highestOneBit(state);
            // Three rounds multiplying state by b, so a zero b leaves state unchanged.
            for (int j = 0; j < 3; j++) {
                state += state * b;
            }
            current = current.append(value);
            // Parsed as (rotateLeft(681187793, 1) ^ (b - (b + b)) ^ state) & 2, where b - (b + b)
            // equals -b.
            if (((Integer.rotateLeft(681187793, 1) ^ b - (b + b) ^ state) & 2) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps trailing characters that did not end on a boundary.
        if (current.length() > 0) {
            output.add(current.toString());
        }
        return output;
    }

    /**
     * Passes the value through a new ArrayHasher's mixValue and then mixes that result with seed;
     * the original value is used only through that call.
     */
    public int delegatedHash(int value) {
        int delegated = new ArrayHasher().mixValue(value);
        int state = seed ^ delegated;
        int bits = Integer.bitCount(state);
        int n = 681188549;
        // Parsed as (bits ^ 0x289A1CC5) + ((state | delegated) ^ (state & 0x51)).
        int b = (bits ^ 0x289A1CC5) + ((state | delegated) ^ state & 0x51);
        // The branch depends on whether b is exactly state + 1; only the first branch changes n
        // from its starting constant.
        if (b - state != 1) {
            n = (Integer.lowestOneBit(seed) ^ state) + (delegated + b);
        } else {
            // state | state is state, so this adds state ^ (state & 0x45), which is state with
            // bits 0x45 cleared.
            state += (state | state) ^ state & 0x45;
        }
        // Parsed as b - (rotateRight(b, n & 31) - (n >>> (seed & 31))).
        int t = b - (Integer.rotateRight(b, n & 31) - (n >>> (seed & 31)));
        int mixed = (state + t) * 861;
        // Grouped as ((highestOneBit(n) ^ n) + (t + mixed) * 693) ^ mixed ^ (rotateLeft(n, 13) +
        // t); highestOneBit(n) ^ n clears n's top set bit, e.g. 13 becomes 5.
        return (Integer.highestOneBit(n) ^ n) + (t + mixed) * 693 ^ mixed ^ Integer.rotateLeft(n, 13) + t;
    }

    /**
     * Counts keys built from each of the first 32 strings, trimmed, plus a hex suffix of 0 to 1f
     * from the running state; a null string contributes an empty base. The map keeps first-seen
     * order, and the same string can get different suffixes at different positions, so equal
     * inputs are not always counted together.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int mixed = 0x289A1CE9 ^ Integer.reverse(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String value = values[index];
            // A null string gets hash 0 here, so hashCode is never called on null.
            int h = value == null ? 0 : value.hashCode();
            // & binds first: (state | state) ^ (state & 0x327) ^ (reverseBytes(mixed) ^ state).
            int t = (state | state) ^ state & 0x327 ^ (Integer.reverseBytes(mixed) ^ state);
            state = state ^ seed ^ ((seed | mixed) ^ mixed & 0x20D);
            int u = t + (((mixed | mixed) ^ mixed & 0x2B) + Integer.rotateLeft(mixed, h & 31));
            mixed ^= seed ^ u;
            // Two rounds, each xoring a delta into state; the branch depends on u shifted left by
            // mixed & 31, compared signed with 15.
            for (int i = 2; i > 0; i--) {
                int delta;
                if (u << (mixed & 31) <= 15) {
                    delta = (Integer.reverseBytes(mixed) ^ u) - u * mixed;
                } else {
                    delta = Integer.rotateRight(u, seed & 31) ^ u - seed;
                }
                state ^= delta;
            }
            // & 31 limits the suffix to 0..31, printed as one or two hex digits: 10 gives a and 26
            // gives 1a.
            String suffix = Integer.toHexString((Integer.rotateLeft(u, 6) - mixed ^ state) & 31);
            String key = (value == null ? "" : value.trim()) + suffix;
            // getOrDefault starts a new key at 0, so a first sighting stores 1.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Rewrites keys the way prefixStringKeys does, using a different mix for the hex tag; order,
     * null handling and value conversion are the same.
     */
    public Map<String, String> prefixEntries(Map<String, String> values, String prefix) {
        int state = seed;
        int mixed = Integer.reverseBytes(state) ^ 0x289A1A98;
        Map<String, String> output = new LinkedHashMap<>();
        if (values == null) {
            return output;
        }
        String localPrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // & 3 keeps the two low bits, so the selector is 0..3 even when the product is
            // negative.
            switch ((mixed + state) * 599 & 3) {
                case 0: mixed = (seed | state) ^ state & 0x59; break;
                case 1: state -= 681187992 + mixed ^ seed * mixed; break;
                case 2: mixed -= (state ^ mixed) + ((0x289A1A98 | h) ^ 0x80); break;
                case 3: state ^= 0x289A1A98 ^ mixed ^ state - seed; break;
                default: mixed += 681187992 - h - mixed * h; break;
            }
            int t;
            if ((seed ^ 0x289A1A98) != state) {
                // Parsed as mixed - (0x81A33A40 ^ (mixed - 681187992)).
                t = mixed - (0x81A33A40 ^ mixed - 681187992);
            } else {
                t = mixed + 681187992;
            }
            int u = t + (Integer.reverseBytes(t) ^ 0x289A1A98);
            int v = state ^ (Integer.rotateRight(u, 24) ^ Integer.rotateRight(681187992, seed & 31));
            // v - v is zero, so state becomes v ^ rotateRight(v, u & 31).
            state = v ^ Integer.rotateRight(v, u & 31) - (v - v);
            // The key hash h enters mixed here and carries into later keys.
            mixed = u - ((state + u) * 235 - (state - h));
            int packed = Integer.rotateLeft(681187992, 30) + mixed ^ state;
            output.put(localPrefix + key + Integer.toHexString(packed), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor from 1 to 128 and divides by |mixed| +
     * 1, with both taken from a mix of the value's bit pattern. Because factor and divisor are
     * finite and positive, NaN stays NaN, and infinities and zeros keep their sign.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 681188301;
        int mixed = reversed ^ 0x289A1BCD;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so 1.0, whose bits
            // are 0x3FF0000000000000, contributes 0.
            int value = (int)Double.doubleToLongBits(values[i]);
            int t = state - (acc ^ mixed);
            int u = t - (Integer.rotateLeft(t, acc & 31) + (mixed - mixed));
            // Runs once, with j = 0.
            for (int j = 1; j-- > 0;) {
                // Parsed as mixed ^= (u >> (acc & 31)) ^ (mixed + value).
                mixed ^= u >> (acc & 31) ^ mixed + value;
                acc += (u | mixed) ^ u & 0x10E;
            }
            int v = Integer.rotateRight(u, seed & 31) - (u ^ acc);
            state = u - (acc - v);
            // Two bits select 0..3; selectors 2 and 3 both take the last branch.
            int selector = Integer.rotateRight(v, seed & 31) & 3;
            if (selector == 0) {
                acc ^= (seed + v) * 605 ^ Integer.rotateLeft(state, acc & 31);
            } else if (selector == 1) {
                acc += Integer.rotateLeft(acc, value & 31);
            } else {
                state += Integer.rotateLeft(v, v & 31);
            }
            mixed = v ^ v >> (acc & 31);
            // & 127 gives 0..127, so factor ranges from 1.0 to 128.0.
            double factor = ((Integer.rotateLeft(acc, 15) ^ state ^ mixed) & 127) + 1.0;
            // Converting mixed to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), so the divisor is at least 1.
            output[i] = values[i] * factor / (Math.abs((double)mixed) + 1.0);
        }
        return output;
    }

    /**
     * Combines two ints and seed into one int; a and b enter state only through a ^ b, but a is
     * used again in case 2 and in the final expression, so swapping them can change the result.
     */
    public int combineInts(int a, int b) {
        int state = b ^ a ^ seed;
        int bits = Integer.bitCount(state);
        int n = 681188749;
        int mixed = bits ^ 0x289A1D8D;
        // Two bits of the rotated state choose one of four updates, and the default label handles
        // value 3.
        switch (Integer.rotateLeft(state, seed & 31) & 3) {
            case 0: mixed ^= (0x289A1D8D | state) ^ 0x10D; break;
            case 1: state += Integer.reverse(mixed) ^ mixed; break;
            case 2: mixed -= Integer.rotateRight(state, a & 31) ^ Integer.rotateRight(681188749, seed & 31); break;
            default: n = 681188749 - mixed * state; break;
        }
        int t = state - ((mixed + mixed) * 45 - seed * mixed);
        // Parsed as (rotateLeft(X, 1) - mixed) ^ t, where X = (n + seed) * 541 + state * seed -
        // ((t << (t & 31)) - (a + mixed) * 363).
        return Integer.rotateLeft((n + seed) * 541 + state * seed - ((t << (t & 31)) - (a + mixed) * 363), 1) - mixed ^ t;
    }

    /**
     * Spreads the first 32 values, read from last to first, over buckets 0..9; each stored entry
     * is value ^ mixed, and buckets keep first-use order.
     */
    public Map<Integer, List<Integer>> bucketByTen(int[] values) {
        int b = seed;
        int reversed = Integer.reverseBytes(b);
        int acc = 681188454;
        int mixed = reversed ^ 0x289A1C66;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> output = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            int value = values[length - 1 - index];
            // b is the running state here, starting from seed.
            b ^= Integer.rotateRight(mixed, b & 31) + (mixed + acc);
            // Parsed as mixed ^ (mixed + mixed).
            int t = mixed ^ mixed + mixed;
            for (int i = 0; i < 3; i++) {
                t ^= b << (b & 31);
            }
            // The zero-filled shift uses only the value's low five bits as its distance.
            acc ^= b >>> (value & 31);
            mixed = t ^ (Integer.reverseBytes(t) ^ b) - b * t;
            // The sign bit is cleared before % 10, so buckets are 0..9.
            int bucket = ((Integer.rotateLeft(acc, 26) - mixed ^ b) & 0x7FFFFFFF) % 10;
            output.computeIfAbsent(bucket, ignored -> new ArrayList<>()).add(value ^ mixed);
        }
        return output;
    }

    /**
     * Computes a gcd of two positive longs built from a and b plus small offsets, then xors in a
     * mix of the inputs. The longs are |a| + (mixed & 255) + 1 and |b| + (u & 255) + 1, so both
     * are at least 1 and the Euclid loop ends; widening to long first makes a = Integer.MIN_VALUE
     * give 2147483648 rather than a negative absolute value.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int m = Integer.reverse(mixed) ^ 0x289A1B48;
        // Three rounds with i = 0..2, each rotating m right by i.
        for (int i = 0; i < 3; i++) {
            int t = m + 681188168;
            // Grouped as (mixed + ((m | m) ^ (m & 0xC) ^ (t * 297))) ^ (t + rotateRight(m, i)).
            mixed = mixed + ((m | m) ^ m & 0xC ^ t * 297) ^ t + Integer.rotateRight(m, i & 31);
        }
        int n = 681188168 - Integer.rotateRight(mixed, m & 31);
        int shifted = m ^ m >>> (n & 31);
        int u = n + (n * shifted + (n - a)) + ((Integer.bitCount(mixed) ^ mixed) - mixed * mixed);
        int diff = mixed - shifted;
        long x = Math.abs((long)a) + (mixed & 255) + 1L;
        long y = Math.abs((long)b) + (u & 255) + 1L;
        // Euclid's algorithm: with x = 12 and y = 18 the pair goes to (18, 12), then (12, 6), then
        // (6, 0), leaving x = 6.
        while (y != 0) {
            long next = x % y;
            x = y;
            y = next;
        }
        // The int on the right, mixed ^ (rotateLeft(u, 12) - diff), is sign-extended to long
        // before the xor, so a negative mix also flips the gcd's upper 32 bits.
        return x ^ (mixed ^ Integer.rotateLeft(u, 12) - diff);
    }

    /**
     * Maps each of the first 64 characters to one printable ASCII character from space to
     * underscore (32..95), so the output length equals min(length, 64).
     */
    public String encodeString(String text) {
        int state = seed;
        int mixed = 0x289A1B99 ^ Integer.reverseBytes(state);
        String source = text == null ? "" : text;
        int max = Math.min(source.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = source.charAt(i);
            for (int j = 0; j < 4; j++) {
                // Four rounds, each subtracting mixed ^ state from state.
                state -= mixed ^ state;
            }
            int t = state - c;
            for (int j = 0; j < 2; j++) {
                t -= t - mixed;
            }
            mixed ^= (mixed ^ state) + (state + state) * 165;
            // & 63 gives 0..63 and + 32 moves that into 32..95.
            output.append((char)(((Integer.rotateLeft(t, 25) + mixed ^ state) & 63) + 32));
        }
        return output.toString();
    }

    /**
     * Scales each of the first 32 doubles like scaleDoubles, by a factor of 1 to 128 over |mixed|
     * + 1, using a different mix of the value's low 32 bits; NaN and infinities behave as in that
     * method.
     */
    public double[] weighDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 681188622;
        int mixed = bits ^ 0x289A1D0E;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            // A fresh two-slot array for each element feeds the two acc updates below.
            int[] parts = new int[2];
            int value = (int)Double.doubleToLongBits(values[i]);
            // Parsed as mixed -= (mixed ^ value) + (acc + acc).
            mixed -= (mixed ^ value) + (acc + acc);
            parts[0] = (mixed + acc) * 375;
            parts[1] = mixed + mixed;
            for (int j = 0; j < 2; j++) {
                // lowestOneBit isolates the lowest set bit of each part, e.g. 12 gives 4, and
                // gives 0 for a zero part.
                acc = (Integer.lowestOneBit(parts[j]) ^ acc) - acc * mixed;
            }
            state -= (acc + value) * 853 - (seed + mixed);
            int shift = mixed & 31;
            // Reads as acc - (2 * acc + (acc >>> shift)).
            int t = acc - (acc + acc + (acc >>> shift));
            // Parsed as t + ((value + t) ^ (t >>> shift)).
            acc = t + (value + t ^ t >>> shift);
            for (int j = 0; j < 3; j++) {
                mixed -= (seed + mixed) * 75;
                state += acc * mixed;
            }
            // Same 1..128 factor range as scaleDoubles; the divisor below is at least 1.
            double factor = ((Integer.rotateLeft(acc, 27) + mixed ^ state) & 127) + 1.0;
            output[i] = values[i] * factor / (Math.abs((double)mixed) + 1.0);
        }
        return output;
    }

    /**
     * Hashes the first 64 characters with a key, reading them from last to first; null text hashes
     * as empty and yields a value that depends only on key and seed.
     */
    public int hashString(String text, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverseBytes(state);
        int n = 681187909;
        int mixed = reversed ^ 0x289A1A45;
        String source = text == null ? "" : text;
        int max = Math.min(source.length(), 64);
        for (int i = 0; i < max; i++) {
            char value = source.charAt(max - 1 - i);
            // Parsed as n + ((n + n) * 613 - rotateRight(n, seed & 31)).
            int t = n + ((n + n) * 613 - Integer.rotateRight(n, seed & 31));
            // Both sides can wrap, so the test compares signed results rather than true sizes.
            if ((mixed + t) * 33 >= mixed) {
                int u = t + (Integer.bitCount(mixed) ^ state);
                // u - u is zero, so this branch resets n to 0.
                n = u - u;
            } else {
                n = Integer.rotateLeft(mixed, mixed & 31) - (t >>> (state & 31));
            }
            // The character enters twice, once through mixed and once through state, before each
            // multiplication.
            int v = (mixed + value) * 679 ^ (state + value) * 503;
            mixed = v ^ (n + seed) * 373 + (n - seed);
        }
        return Integer.rotateLeft(n, 30) - mixed ^ state;
    }

    /**
     * Works like the other bucket methods but with 16 buckets in a TreeMap, so the keys iterate in
     * ascending order; buckets first used as 9 and then 2 come back as 2, 9.
     */
    public Map<Integer, List<Integer>> bucketTreeMap(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 681187985;
        int mixed = reversed ^ 0x289A1A91;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> output = new TreeMap<>();
        for (int index = 0; index < length; index++) {
            int value = values[index];
            // The value enters here; state, acc and mixed then carry it into later buckets.
            int t = acc + (state - value);
            state = Integer.rotateLeft(t, t & 31) - (t + mixed) * 629;
            acc = t ^ (state << (mixed & 31) ^ (seed + state) * 215);
            for (int i = 0; i < 3; i++) {
                mixed += Integer.reverse(acc) ^ acc;
                // Three rounds that alternate updating mixed from acc and multiplying state by
                // mixed.
                state ^= state * mixed;
            }
            // The sign bit is cleared before % 16, giving 0..15.
            int bucket = ((Integer.rotateLeft(acc, 6) ^ state ^ mixed) & 0x7FFFFFFF) % 16;
            output.computeIfAbsent(bucket, ignored -> new ArrayList<>()).add(value ^ mixed);
        }
        return output;
    }

    /**
     * Maps each of the first 32 ints to one output int, carrying state, acc and mixed across
     * elements.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 681188384;
        int mixed = reversed ^ 0x289A1C20;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int t = state + seed * mixed;
            // Parsed as mixed ^ ((acc - value) + rotateLeft(acc, t & 31)).
            int u = mixed ^ acc - value + Integer.rotateLeft(acc, t & 31);
            int v = (t + acc) * 83;
            // Runs once with i2 = 0, so the test asks whether reverse(seed) ^ acc is nonzero.
            for (int i2 = 1; i2-- > 0;) {
                if ((Integer.reverse(seed) ^ acc) != i2) {
                    // acc - (acc - value + u * u) simplifies to value - u * u.
                    acc -= acc - value + u * u;
                } else {
                    acc = (acc + acc) * 165;
                }
            }
            state = v ^ Integer.rotateLeft(u, seed & 31);
            mixed = u - (value + u) * 247;
            output[i] = Integer.rotateLeft(acc, 8) + mixed ^ state;
        }
        return output;
    }

    /**
     * Another key-rewriting copy with the same order, null and value rules as prefixStringKeys,
     * using its own mix for the hex tag.
     */
    public Map<String, String> prefixValues(Map<String, String> values, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 681187952;
        int mixed = reversed ^ 0x289A1A70;
        Map<String, String> output = new LinkedHashMap<>();
        if (values == null) {
            return output;
        }
        String localPrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // Three rounds with i = 3, 2, 1, so lowestOneBit(i) is 1, 2, 1.
            for (int i = 3; i > 0; i--) {
                // Flipping one bit raises an int exactly when that bit was clear, so this tests
                // whether bit 0 (bit 1 when i = 2) of mixed is clear; mixed does not change inside
                // this loop.
                if ((Integer.lowestOneBit(i) ^ mixed) > mixed) {
                    state = (state + mixed) * 203 ^ mixed >>> (mixed & 31);
                } else {
                    acc = state >> (seed & 31);
                }
            }
            int t = mixed + ((seed + state) * 715 ^ (acc + mixed) * 263);
            // Parsed as t ^ ((state >>> (t & 31)) ^ (state ^ t)).
            mixed = t ^ (state >>> (t & 31) ^ (state ^ t));
            // acc - acc is zero, so this subtracts h * state from acc.
            acc -= acc - acc + h * state;
            output.put(localPrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 16) ^ state ^ mixed), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Combines two ints with seed; besides a ^ b, only a is read again, in lowestOneBit(a) and the
     * branch test.
     */
    public int mixPair(int a, int b) {
        int state = b ^ a ^ seed;
        int mixed = 0x289A1CC4 ^ Integer.reverse(state);
        // mixed ^ mixed is zero, so n starts equal to mixed.
        int n = mixed + (mixed ^ mixed);
        // lowestOneBit(a) is a power of two, or 0 when a is 0.
        int merged = Integer.lowestOneBit(a);
        // a * n wraps, so the branch depends on the sign of the wrapped product, not on the true
        // size.
        if (a * n >= merged) {
            merged -= seed * state;
            state += (n >>> (n & 31)) - (state - merged);
        } else {
            n -= (n >> (state & 31)) - (n ^ n);
        }
        int t = merged - (Integer.rotateLeft(n, n & 31) + Integer.rotateLeft(n, seed & 31));
        int sum;
        int i = 4;
        // The do-while body runs four times, for i from 4 down to 1.
        do {
            sum = state + t;
        } while (--i > 0);
        return Integer.rotateLeft(t, 4) + sum ^ state;
    }

    /**
     * Counts trimmed strings with a 0..1f hex suffix like countStrings, except that the suffix is
     * computed from seed and the element's position alone.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 681187841;
        int mixed = reversed ^ 0x289A1A01;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String value = values[index];
            if (value != null) {
                value.hashCode();
            }
            // A signed comparison after a wrapping subtraction decides whether acc and state both
            // change or only acc.
            if (mixed - acc >= 17) {
                acc ^= (mixed + state) * 73;
                state += (seed + state) * 443 ^ ((acc | seed) ^ acc & 0xED);
            } else {
                acc -= mixed ^ acc;
            }
            int t = state & 0x2A7 ^ (state | state);
            for (int i = 0; i < 3; i++) {
                // acc * acc wraps; i is 0, 1, 2 across the rounds.
                if (acc * acc >= i) {
                    mixed = (mixed << (t & 31)) + ((t | acc) ^ t & 0x2F2);
                } else {
                    acc = (Integer.highestOneBit(seed) ^ t) + (seed + mixed);
                }
            }
            int u = mixed + (mixed - seed + (t & 0x23F ^ (t | t)));
            state = acc * u + (u ^ acc);
            mixed = u - ((u ^ u) - (Integer.reverse(u) ^ acc));
            // & 31 limits the suffix to 0..31, one or two hex digits; a null string gives just the
            // suffix.
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) - mixed ^ state) & 31);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Hashes one int with seed in constant time, using a switch and fixed arithmetic.
     */
    public int scrambleInt(int value) {
        int state = seed ^ value;
        int mixed = Integer.bitCount(state) ^ 0x289A1D02;
        // The OR keeps every set bit of 0x289A1D02 in n and adds state's bits on top.
        int n = 0x289A1D02 | state;
        int square = n * n;
        int t = mixed ^ square;
        switch ((n ^ n) & 3) {
            case 0: t -= (value + t) * 761 ^ (n ^ value); break;
            case 1: n -= t - state ^ (Integer.reverseBytes(n) ^ n); break;
            case 2: n -= state - value ^ square; break;
            case 3: n += (n + t) * 253 + (Integer.reverse(state) ^ n); break;
            default: state = state - state - Integer.rotateLeft(t, t & 31); break;
        }
        // n + (n - state) is 2n - state, so this is rotateLeft(2n - state, 30) ^ state ^ t.
        return Integer.rotateLeft(n + (n - state), 30) ^ state ^ t;
    }

    /**
     * Works like gcdMix with a different mix: the Euclid inputs are |a| and |b| widened to long
     * plus offsets of 1..256, so the loop ends with their gcd, which is then xored with a
     * sign-extended mix.
     */
    public long gcdLong(int a, int b) {
        int mixed = a ^ b ^ seed;
        int m = Integer.reverse(mixed) ^ 0x289A1C0F;
        int n = 681188367 - (Integer.bitCount(m) ^ mixed);
        int k = n - (Integer.reverse(mixed) ^ n);
        int w = m + (mixed - mixed ^ seed * m);
        // Four rounds with i = 3 down to 0; each makes w equal to 2w + seed and k equal to w *
        // mixed - i.
        for (int i = 4; i-- > 0;) {
            w += seed + w;
            k -= k + i - w * mixed;
        }
        for (int i = 0; i < 3; i++) {
            // lowestOneBit(mixed) ^ mixed clears the lowest set bit, and the result is compared
            // signed with mixed itself.
            if ((Integer.lowestOneBit(mixed) ^ mixed) < mixed) {
                mixed ^= seed + mixed;
            } else {
                mixed += Integer.rotateRight(mixed, w & 31);
            }
        }
        int u = w + ((Integer.highestOneBit(k) ^ k) - (Integer.reverseBytes(w) ^ k));
        long x = Math.abs((long)a) + (mixed & 255) + 1L;
        long y = Math.abs((long)b) + (k & 255) + 1L;
        while (y != 0) {
            long next = x % y;
            x = y;
            y = next;
        }
        // Parsed as x ^ (mixed ^ (rotateLeft(k, 22) + u)), with the int widened by sign extension.
        return x ^ (mixed ^ Integer.rotateLeft(k, 22) + u);
    }

    /**
     * Splits up to 64 characters into pieces like splitChunks, reading backwards so pieces are
     * reversed, and returns them as an array; a boundary follows a character when bit 1 of the mix
     * is clear.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int m = 681188751;
        int mixed = reversed ^ 0x289A1D8F;
        String source = text == null ? "" : text;
        int max = Math.min(source.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = source.charAt(max - 1 - i);
            int t = (seed + state) * 355 - (state + state);
            // Parsed as ((m + t) * 997) ^ t.
            state = (m + t) * 997 ^ t;
            for (int j = 0; j < 2; j++) {
                // Parsed as mixed += (mixed - state) ^ (seed ^ state).
                mixed += mixed - state ^ (seed ^ state);
            }
            // The character enters the mix only through m.
            m -= mixed ^ c;
            current = current.append(c);
            if (((Integer.rotateLeft(m, 23) - mixed ^ state) & 2) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            output.add(current.toString());
        }
        // toArray fills a new String array sized to the list, so empty input gives a zero-length
        // array.
        return output.toArray(new String[output.size()]);
    }

    /**
     * Folds up to 16 by 16 cells row by row and left to right, skipping null rows; unlike
     * hashMatrix, n is recomputed from state and the cell at each step and packed into the low
     * half of the result.
     */
    public long hashMatrixLong(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int n = 681188707;
        int mixed = bits ^ 0x289A1D63;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            if (matrix[row] == null) {
                continue;
            }
            int cols = Math.min(matrix[row].length, 16);
            for (int col = 0; col < cols; col++) {
                int value = matrix[row][col];
                // Parsed as (state | value) ^ (state & 0x2C6).
                n = (state | value) ^ state & 0x2C6;
                int b = state - ((mixed | n) ^ mixed & 0x2BF);
                int sum = mixed + n;
                // sum & 3 is 0..3; case 3 changes n instead of b.
                switch (sum & 3) {
                    case 0: b += Integer.rotateRight(n, n & 31) + (n << (mixed & 31)); break;
                    case 1: b += (mixed ^ b) - b * mixed; break;
                    case 2: b += value ^ mixed; break;
                    case 3: n += mixed - seed; break;
                    default: b = Integer.rotateLeft(mixed, mixed & 31) - sum * 65; break;
                }
                // Parsed as b - (((mixed | b) ^ (mixed & 0x3DB)) - rotateRight(mixed, n & 31)).
                state = b - (((mixed | b) ^ mixed & 0x3DB) - Integer.rotateRight(mixed, n & 31));
            }
        }
        // The high half holds the mixed int and the low half holds n unsigned, as in the other
        // packers.
        return ((long)(Integer.rotateLeft(n, 7) - mixed ^ state) << 32)
                ^ (n & 0xFFFFFFFFL);
    }

    /**
     * Emits one printable character in 32..95 for each of at most 64 input characters, reading
     * them front to back with state, n and mixed carried across.
     */
    public String hashStringChars(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int n = 681188246;
        int mixed = reversed ^ 0x289A1B96;
        String source = text == null ? "" : text;
        int max = Math.min(source.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = source.charAt(i);
            for (int j = 0; j < 2; j++) {
                // Two rounds, parsed as state = (state - (seed ^ state)) ^ mixed.
                state = state - (seed ^ state) ^ mixed;
            }
            int t = n - (Integer.highestOneBit(n) ^ mixed);
            // The character enters here, xored with t.
            state += Integer.rotateLeft(mixed, t & 31) + (c ^ t);
            for (int j = 0; j < 2; j++) {
                state -= t * t;
            }
            // mixed is never reassigned in this method, so only n and state carry each character
            // forward.
            n = t + (mixed << (mixed & 31));
            // & 63 plus 32 keeps the character in 32..95.
            output.append((char)(((Integer.rotateLeft(n, 12) - mixed ^ state) & 63) + 32));
        }
        return output.toString();
    }

    /**
     * Spreads the first 32 values, read from last to first, over buckets 0..8, storing value ^
     * mixed in first-use order.
     */
    public Map<Integer, List<Integer>> bucketByNine(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 681188261;
        int mixed = reversed ^ 0x289A1BA5;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> output = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            int value = values[length - 1 - index];
            int t = state + ((state ^ state) + ((mixed | acc) ^ mixed & 0x230));
            mixed += (acc ^ acc) - (t - acc);
            // Adds mixed shifted left by seed & 31 to mixed zero-fill shifted right by t & 31.
            state = (mixed << (seed & 31)) + (mixed >>> (t & 31));
            for (int i = 0; i < 2; i++) {
                // Two rounds; the first branch rotates state and the other grows acc.
                if (mixed - seed < state) {
                    state = Integer.rotateRight(state, acc & 31);
                } else {
                    acc += (Integer.lowestOneBit(seed) ^ state) + ((acc | state) ^ acc & 0x14C);
                }
            }
            // The sign bit is cleared before % 9, giving 0..8.
            int bucket = ((Integer.rotateLeft(acc, 13) - mixed ^ state) & 0x7FFFFFFF) % 9;
            output.computeIfAbsent(bucket, ignored -> new ArrayList<>()).add(value ^ mixed);
        }
        return output;
    }

    /**
     * Hashes one int with seed in constant time, choosing one of four adjustments from two bits of
     * state.
     */
    public int mixSingle(int value) {
        int state = seed ^ value;
        int bits = Integer.bitCount(state);
        int n = 681188335;
        int mixed = bits ^ 0x289A1BEF;
        // Only case 0 changes n; the other cases adjust mixed.
        switch ((state ^ 0x289A1BEF) & 3) {
            case 0: n = 681188335 - (value ^ state); break;
            case 1: mixed -= (681188335 + state) * 803; break;
            case 2: mixed += Integer.reverse(state) ^ 0x289A1BEF; break;
            case 3: mixed -= state * state + 1318603041; break;
            default: mixed ^= Integer.rotateLeft(681188335, value & 31); break;
        }
        int rotated = Integer.rotateRight(n, state & 31);
        int shift = mixed & 31;
        int t = state - (rotated ^ Integer.rotateRight(mixed, shift));
        // Parsed as t - ((n >>> shift) + (t >>> (t & 31))).
        int u = t - ((n >>> shift) + (t >>> (t & 31)));
        // Parsed as (rotateLeft((u + u) ^ n, 14) + mixed) ^ u.
        return Integer.rotateLeft(u + u ^ n, 14) + mixed ^ u;
    }

    /**
     * Like findIndex, returns the last of the first 32 indexes whose derived int equals key, or
     * -1; the loop never breaks.
     */
    public int findHashIndex(int[] values, int key) {
        int state = seed ^ key;
        int reversed = Integer.reverse(state);
        int n = 681188029;
        int mixed = reversed ^ 0x289A1ABD;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            // Groups as (n * seed) & 3, giving 0..3 even for a negative product.
            switch (n * seed & 3) {
                case 0: n ^= Integer.rotateLeft(state, n & 31) + Integer.rotateRight(state, seed & 31); break;
                case 1: state = (n | mixed) ^ n & 0x10C; break;
                case 2: n += state * mixed - state * n; break;
                case 3:
                    n = Integer.rotateLeft(mixed, seed & 31);
                    n += (mixed | state) ^ mixed & 0x5E;
                    break;
                default: mixed += mixed * state - (Integer.reverseBytes(n) ^ n); break;
            }
            int product = state * mixed;
            int t = n - (product + n * seed);
            mixed += mixed ^ t;
            n = (t << (state & 31)) + seed * t;
            // The derived int is rotateLeft(n, 9) ^ state ^ mixed; a later match overwrites found.
            if ((Integer.rotateLeft(n, 9) ^ state ^ mixed) == key) {
                found = i;
            }
        }
        return found;
    }
}
