/*
 * Deterministic bit-mixing routines turn ints, longs, bytes, doubles, strings, token arrays,
 * string maps and int matrices into scrambled arrays, hashes, chunk lists, counts or index
 * matches. Every method starts its local acc, state and mask words from the public seed field,
 * XORed with an argument in some methods, and from fixed constants. Each walks a capped amount of
 * input (32 elements, 64 characters, or 16 rows by 16 columns) and updates those words per
 * element. No method assigns seed or salt, so calls do not affect each other, but reassigning seed
 * changes every later result.
 */
package app.hash58;

import tj.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scrambling helpers keyed by a mutable seed.
 */
public final class ScrambleHasher {
    public final long salt;
    /**
     * Starting value that every method mixes into its local words; public and non-final, so
     * callers may set it between calls, and several methods read it again inside their loops.
     */
    public int seed = 434484;

    /**
     * Only salt is assigned here; seed keeps its field initializer, so each new instance starts
     * from the same seed until a caller changes it.
     */
    public ScrambleHasher() {
        salt = 701701879L;
    }

    /**
     * Maps up to the first 32 ints to an equal-length array of scrambled ints. Each input enters
     * mask, and mask feeds acc and the next state, so every output depends on the inputs before it
     * as well. A null or empty array gives an empty result, and a 40-element array gives 32
     * outputs.
     */
    public int[] scrambleInts(int[] values) {
        int acc = seed;
        int reversedBytes = Integer.reverseBytes(acc);
        int state = 701702647;
        int mask = reversedBytes ^ 0x29d321f7;
        // The ternary turns a null array into length 0 so the loop body, which indexes values,
        // never runs on null.
        int length = Math.min(values == null ? 0 : values.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int shifted = acc - Integer.rotateRight(acc, state & 0x1f);
            int mixed = state ^ (Integer.rotateLeft(shifted, mask & 0x1f) ^ (Integer.lowestOneBit(shifted) ^ state));
            int currentSeed = seed;
            // Shift binds tighter than ^, so this is (mask >>> low five bits of seed) ^ ((value +
            // mask) * 911); this is the step where the input element enters the state.
            mask = mask >>> (currentSeed & 0x1f) ^ (value + mask) * 911;
            state = mixed ^ Integer.highestOneBit(currentSeed);
            acc = shifted ^ (Integer.bitCount(mask) ^ state ^ (Integer.lowestOneBit(seed) ^ mask));
            // Subtraction binds tighter than ^, so the output is (rotateLeft(state, 30) - mask) ^
            // acc.
            output[i] = Integer.rotateLeft(state, 30) - mask ^ acc;
        }
        return output;
    }

    /**
     * Walks the first 64 characters or fewer from last to first, appending each to a running chunk
     * and closing the chunk when the low three bits of a mixed word are zero. For text "abc" the
     * characters visited are c, b, a, so joining the returned chunks gives "cba". Null or empty
     * text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 701702817;
        int mask = bitCount ^ 0x29d322a1;
        int length = Math.min(text == null ? 0 : text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Index length - 1 - i counts down from the last kept character to index 0, so with
            // 100 characters only indexes 63 down to 0 are read.
            char c = text.charAt(length - 1 - i);
            int round = 2;
            do {
                Integer.lowestOneBit(mask);
                mask = acc + round;
            } while (--round > 0);
            int mixed = acc * mask ^ ((mask | c) ^ mask & 0x1d);
            mask -= mask + mask;
            acc = mixed ^ (mixed + mixed) * 915;
            int currentSeed = seed;
            state = (mask << (state & 0x1f)) - (acc - currentSeed);
            int selector = state - state & 3;
            switch (selector) {
                case 0:
                    mask += Integer.reverseBytes(acc) ^ mask;
                    break;
                case 1:
                    mask -= Integer.rotateRight(mask, state & 0x1f) + Integer.rotateRight(state, seed & 0x1f);
                    break;
                case 2:
                    state ^= currentSeed + state - (acc - c);
                    break;
                default:
                    acc = (acc | state) ^ state & 0xab;
                    break;
            }
            current.append(c);
            // The test is (((rotateLeft(state, 22) - mask) ^ acc) & 7) == 0. It runs after the
            // append, so every chunk it closes holds at least one character.
            if (((Integer.rotateLeft(state, 22) - mask ^ acc) & 7) == 0) {
                chunks.add(current.toString());
                current.setLength(0);
            }
        }
        // Keeps the characters read after the last split; skipped when the final character closed
        // a chunk, so no empty string is added.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Fills one output byte per position for up to 32 positions, starting from a state built from
     * constant XOR seed, so the same constant and seed reproduce the same bytes. A null or empty
     * array gives an empty result.
     */
    public byte[] scrambleBytes(byte[] data, int constant) {
        int mask = constant ^ seed;
        int reversed = Integer.reverse(mask);
        int state = 701701897;
        int current = reversed ^ 0x29d31f09;
        int len = Math.min(data == null ? 0 : data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            state *= current;
            int mixed = current + Integer.rotateRight(mask, state & 0x1f);
            for (int j = 0; j < 1; j++) {
                mixed += ((mask | mixed) ^ mask & 0x2ef) - (mixed + mask) * 555;
                state -= ((seed | mixed) ^ mixed & 0x2cd) + ((state | state) ^ state & 0x264);
            }
            int currentSeed = seed;
            // The product wraps in 32-bit arithmetic, so the comparison uses the wrapped signed
            // value, not the mathematical product.
            if ((mixed + currentSeed) * 445 < state) {
                mixed -= (state + mixed) * 55;
                mask += (mixed + currentSeed) * 907 + (mask ^ mixed);
            } else {
                state = mixed + mask;
            }
            current = mixed ^ (mask + state) * 185 - (currentSeed + mask) * 473;
            // The cast keeps only the low eight bits of the 32-bit word, so each output lies in
            // -128..127.
            out[i] = (byte) (Integer.rotateLeft(state, 30) - current ^ mask);
        }
        return out;
    }

    /**
     * Returns up to 32 ints. Each element first runs four rounds that fold seed into state and
     * acc, then a mix that subtracts the input value, then four steps that roughly double mask.
     * Because acc, state and mask carry over, each output depends on all earlier inputs. Null
     * input gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 701702469;
        int mask = bitCount ^ 0x29d32145;
        int length = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int round = 4;
            do {
                int reversed = Integer.reverse(seed) ^ state;
                int currentSeed = seed;
                state -= reversed ^ state + currentSeed;
                acc -= state - currentSeed - (state + mask) * 87;
            } while (--round > 0);
            int product = mask * acc;
            int mixed = state - ((state | mask) ^ state & 0x65 ^ product) - (acc - value + (mask << (mask & 0x1f)));
            state = mixed ^ ((mixed | mask) ^ mixed & 0x19c) - product;
            Integer.rotateLeft(state, value & 0x1f);
            for (int j = 0; j < 4; j++) {
                mask += mask + state + (mask + acc) * 883;
            }
            // Addition binds tighter than ^, so the output is (rotateLeft(state, 21) + mask) ^
            // acc.
            out[i] = Integer.rotateLeft(state, 21) + mask ^ acc;
        }
        return out;
    }

    /**
     * Computes a 64-bit word for each of up to 32 ints and stores the running XOR of those words.
     * out[0] is element 0's word, and out[i] ^ out[i - 1] recovers element i's word. The low two
     * bits of (acc + mix) * 975 choose which of mix, acc or mask is updated per element.
     */
    public long[] prefixHashes(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 701702772;
        int mask = reversed ^ 0x29d32274;
        int length = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[length];
        long prefix = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int mix = state - Integer.rotateRight(acc, state & 0x1f);
            acc ^= ((mix | mask) ^ mix & 0x36) - (Integer.reverseBytes(mix) ^ acc);
            int sum = acc + mix;
            // The & works on two's-complement bits, so the selector lies in 0..3 even when the
            // product is negative.
            int selector = sum * 975 & 3;
            if (selector == 0) {
                mix = seed ^ acc;
            } else if (selector == 1) {
                acc += (mix | acc) ^ mix & 0x35;
            } else if (selector == 2) {
                mask ^= sum * 65 ^ mask - seed;
            } else if (selector == 3) {
                mask ^= acc + acc ^ acc + value;
            } else {
                acc += (mix ^ acc) - (mask + mask) * 369;
            }
            // Arithmetic shift by the low five bits of value keeps the sign of mix; value 33
            // shifts by 1 because 33 & 0x1f is 1.
            state = mix >> (value & 0x1f);
            // The high word is rotateLeft(state, 9) ^ acc ^ mask and the low word is state read as
            // unsigned. Masking with 0xffffffffL stops a negative state from sign-extending over
            // the high word.
            prefix ^= (long) (Integer.rotateLeft(state, 9) ^ acc ^ mask) << 32 ^ state & 0xffffffffL;
            out[i] = prefix;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters or fewer, read last to first, over three buckets, adding a
     * weight of 1 to 4 per character. The array always has three entries, and their sum lies
     * between the number of characters read and four times it: 10 characters give a total from 10
     * to 40. Null or empty text returns three zeros.
     */
    public int[] histogramTokens(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 701702260;
        int mask = bitCount ^ 0x29d32074;
        int length = Math.min(text == null ? 0 : text.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < length; i++) {
            char c = text.charAt(length - 1 - i);
            // Precedence makes this (state + mask) & 3, a value in 0..3 that picks one of the four
            // updates.
            switch (state + mask & 3) {
                case 0:
                    state = Integer.rotateRight(state, state & 0x1f);
                    break;
                case 1: {
                    int total = state + acc;
                    mask += total * 479 - total * 459;
                    break;
                }
                case 2:
                    state ^= ((state | acc) ^ state & 0x3a) - (mask ^ mask);
                    break;
                default:
                    mask ^= seed * mask - (Integer.reverse(state) ^ state);
                    break;
            }
            int next;
            // Compares mask with itself rotated right by the low five bits of acc, as signed ints;
            // a rotation of 0 leaves them equal and takes the first branch.
            if (Integer.rotateRight(mask, acc & 0x1f) <= mask) {
                int sum = acc + state;
                mask += sum ^ sum * 275;
                next = state + ((Integer.reverseBytes(c) ^ acc) - (mask >>> (state & 0x1f)));
            } else {
                next = state - (acc + c ^ (Integer.bitCount(acc) ^ acc));
            }
            int diff = acc + (mask - c);
            int currentSeed = seed;
            int mixed = next - ((next + currentSeed) * 475 + (mask ^ currentSeed));
            int folded = diff ^ Integer.rotateRight(diff, currentSeed & 0x1f) + mixed * diff;
            state = mixed + (folded - mask ^ (mixed + c) * 335);
            acc = folded - (c ^ mask);
            // Clearing the sign bit before % 3 keeps the index in 0..2; a negative word would
            // otherwise give a negative remainder. The weight (mask & 3) + 1 lies in 1..4.
            buckets[((Integer.rotateLeft(state, 24) + mask ^ acc) & 0x7fffffff) % 3] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, n)) longs, so n of -5 or 0 gives an empty list and 100 gives 64
     * entries. n also enters the starting state through seed ^ n, so lists for different n need
     * not share a prefix. value counts down from upper - 1 to 0 and serves as a shift distance.
     */
    public List<Long> longSequence(int n) {
        int state = seed ^ n;
        int bitCount = Integer.bitCount(state);
        int mask = 701702455;
        int current = bitCount ^ 0x29d32137;
        List<Long> out = new ArrayList<>();
        int upper = Math.min(64, Math.max(0, n));
        for (int i = 0; i < upper; i++) {
            int value = upper - 1 - i;
            int mixed = current - (Integer.highestOneBit(mask) ^ state ^ state * mask);
            for (int j = 0; j < 1; j++) {
                mask ^= (seed | mask) ^ mask & 0x91;
                mixed -= Integer.rotateRight(mask, mixed & 0x1f);
            }
            int folded = mask ^ state >>> (value & 0x1f);
            current = mixed ^ (state ^ folded ^ folded >>> (seed & 0x1f));
            state -= (current + current) * 841;
            // Clearing the highest set bit of state and keeping the low two bits gives 0..3. Zero,
            // one, and two or three pick the three ways mask is rebuilt.
            int selector = (Integer.highestOneBit(state) ^ state) & 3;
            int product;
            if (selector != 0) {
                if (selector == 1) {
                    mask = folded ^ Integer.highestOneBit(current) ^ ((seed | current) ^ current & 0x199);
                } else {
                    folded = folded & 0x332 ^ (value | folded);
                    product = current * state;
                    mask = folded - product;
                }
            } else {
                product = folded * state;
                mask = folded - product;
            }
            // The high 32 bits hold (rotateLeft(mask, 26) + current) ^ state, and the low 32 bits
            // hold mask as unsigned, so the mask word can be read back from each element's low
            // half.
            out.add((long) (Integer.rotateLeft(mask, 26) + current ^ state) << 32 ^ mask & 0xffffffffL);
        }
        return out;
    }

    /**
     * Combines the gcd of two positive operands derived from a and b with several mixed words.
     * Each operand is |a| or |b| as a long, plus a low byte of mixing state, plus one. That keeps
     * both between 1 and 2^31 + 256, so the gcd loop always ends and never divides by zero.
     */
    public long gcdHash(int a, int b) {
        int combined = a ^ b ^ seed;
        int state = Integer.reverseBytes(combined) ^ 0x29d32149;
        for (int i = 0; i < 1; i++) {
            combined -= (Integer.bitCount(state) ^ 0x29d32149) + (701702473 + a);
            state = Integer.rotateRight(701702473, state & 0x1f) ^ (Integer.bitCount(i) ^ state);
        }
        int acc = seed;
        int folded = combined ^ a;
        int mixed = 701702473 - (701702473 - a - (acc + folded));
        // Taking the absolute value of the long avoids the int case where
        // Math.abs(Integer.MIN_VALUE) stays negative. For a = -12 and a zero low byte of combined,
        // left is 12 + 0 + 1 = 13.
        long left = Math.abs((long) a) + (combined & 0xFF) + 1L;
        long right = Math.abs((long) b) + (mixed & 0xFF) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (right != 0) {
            // Worked example with left 13 and right 19: 13 % 19 = 13 gives (19, 13), then (13, 6),
            // then (6, 1), then (1, 0), leaving the gcd 1 in left.
            long temp = left % right;
            left = right;
            right = temp;
        }
        // The int mix is sign-extended to long before ^, so a negative mix sets all 32 high bits
        // of the result.
        return left ^ (combined ^ Integer.rotateLeft(mixed, 10) ^ folded);
    }

    /**
     * Reads the first 64 characters or fewer from last to first and starts a new string whenever
     * the low two bits of a mixed word are zero. Joining the list gives those characters reversed,
     * and null or empty text gives an empty list.
     */
    public List<String> splitStrings(String text) {
        int acc = seed;
        int reversedBytes = Integer.reverseBytes(acc);
        int state = 701702756;
        int mask = reversedBytes ^ 0x29d32264;
        int length = Math.min(text == null ? 0 : text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(length - 1 - i);
            mask -= state ^ acc;
            for (int j = 0; j < 2; j++) {
                // The left side is acc ^ (acc & 0x108), which differs from acc exactly when acc
                // has bit 3 or bit 8 set; then mask absorbs the character, otherwise acc is
                // reduced.
                if (((acc | acc) ^ acc & 0x108) != acc) {
                    mask += Integer.reverseBytes(c) ^ mask;
                } else {
                    acc -= mask + acc;
                }
            }
            Integer.highestOneBit(seed);
            state = mask - c;
            int sum = acc + c;
            switch (sum & 3) {
                case 0:
                    state += Integer.rotateRight(state, c & 0x1f) ^ (acc + acc) * 139;
                    break;
                case 1:
                    state += sum * 115;
                    break;
                default:
                    acc ^= mask + state;
                    break;
            }
            current.append(c);
            // The split test is run after the append, so each closed string holds at least one
            // character, and any remainder is added after the loop.
            if (((Integer.rotateLeft(state, 14) ^ acc ^ mask) & 3) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Emits one character per input character for up to 64, reading input from the last kept
     * character backwards, so the first output is derived from the last character read. Each
     * output is ((rotateLeft(state, 13) ^ acc ^ mask) & 0x3f) + 32, in 32..95, space through
     * underscore. Null or empty text gives "".
     */
    public String scrambleString(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 701702591;
        int mask = reversed ^ 0x29d321bf;
        int size = Math.min(text == null ? 0 : text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char c = text.charAt(size - 1 - i);
            int mixed = acc - (mask + c - (state ^ mask)) - c;
            acc = mixed - (Integer.highestOneBit(mask) ^ mixed);
            // 463 is odd, so multiplying by it is a bijection on 32-bit ints. Exactly one value of
            // mask + acc makes the product 1 and takes the else branch.
            if ((mask + acc) * 463 != 1) {
                int folded = state ^ (Integer.highestOneBit(acc) ^ acc);
                int product = acc * folded;
                state = folded ^ product + product;
            } else {
                mask -= state - seed - (Integer.reverseBytes(c) ^ state);
            }
            state ^= mask - seed;
            for (int j = 0; j < 3; j++) {
                state = acc - state;
                mask ^= (state ^ mask) - (acc + mask);
            }
            sb.append((char) (((Integer.rotateLeft(state, 13) ^ acc ^ mask) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Visits at most 16 rows and at most 16 columns per row, skipping null rows and allowing rows
     * of different lengths, and updates state once per visited cell. The high 32 bits of the
     * result mix state and acc; a null matrix reads no cells.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0x29d32035;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            // A null row is passed over without touching state, so the next row continues from the
            // state left by the previous non-null row.
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int mixed = state * 701702197 + (seed * 701702197 ^ ((0x29d32035 | acc) ^ 0x10));
                int shift = acc & 0x1f;
                state = mixed ^ (mixed >>> shift ^ mixed << shift);
                Integer.rotateLeft(acc, state & 0x1f);
                for (int k = 0; k < 3; k++) {
                    state = acc * acc + ((seed | 0x29d32035) ^ 0x34);
                }
            }
        }
        // Shifts bind tighter than & and ^, so the result is (high word << 32) ^ (701702197 &
        // 0xffffffffL).
        return (long) (Integer.rotateLeft(701702197, 13) + state ^ acc) << 32 ^ 701702197 & 0xffffffffL;
    }

    /**
     * Folds each of up to 32 longs to an int and mixes it into state, mask and acc, branching on
     * signed comparisons of those words. The three words are packed into one long at the end. Null
     * input returns the packed words from their starting values.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int reversedBytes = Integer.reverseBytes(acc);
        int state = 701702133;
        int mask = reversedBytes ^ 0x29d31ff5;
        int length = Math.min(values == null ? 0 : values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[i];
            // XOR of the upper and lower halves, truncated to int; for 0x1_00000002L that is 1 ^ 2
            // = 3.
            int folded = (int) (value ^ value >>> 32);
            // Parsed as (state | acc) ^ (state & 0x3b3), compared as a signed int with mask.
            if (((state | acc) ^ state & 0x3b3) <= mask) {
                int rotated = Integer.rotateLeft(state, seed & 0x1f) - ((acc | folded) ^ acc & 0x166);
                mask = rotated + (Integer.rotateLeft(rotated, folded & 0x1f) - (state - acc));
            } else {
                state = Integer.rotateRight(state, folded & 0x1f);
            }
            acc -= (acc + folded) * 849 - ((seed | mask) ^ mask & 0x241);
            int mixed = mask - (Integer.rotateLeft(mask, folded & 0x1f) ^ mask - mask);
            int currentSeed = seed;
            int combined = mixed + ((acc + currentSeed) * 327 - ((currentSeed | state) ^ state & 0x36b));
            int round = 2;
            do {
                if ((combined + combined) * 181 >= state) {
                    acc += (acc | state) ^ acc & 0x99;
                } else {
                    state = combined - round;
                }
            } while (--round > 0);
            mask = combined ^ folded ^ combined;
        }
        // The high 32 bits are (rotateLeft(state, 6) + mask) ^ acc, and the low 32 bits are state
        // as unsigned.
        return (long) (Integer.rotateLeft(state, 6) + mask ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Like histogramTokens but with 14 buckets. It reads the first 64 characters or fewer from
     * last to first and adds a weight of 1 to 4 per character, so the bucket total lies between
     * the number of characters and four times it. Null input gives fourteen zeros.
     */
    public int[] histogramTokensAlt(String text) {
        int acc = seed;
        int reversedBytes = Integer.reverseBytes(acc);
        int state = 701702179;
        int mask = reversedBytes ^ 0x29d32023;
        int length = Math.min(text == null ? 0 : text.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < length; i++) {
            char c = text.charAt(length - 1 - i);
            Integer.rotateLeft(acc, mask & 0x1f);
            for (int j = 0; j < 2; j++) {
                if ((Integer.bitCount(seed) ^ state) < state) {
                    int mixed = acc ^ state;
                    acc ^= mixed - mixed;
                }
            }
            // state ^ state ^ c reduces to c, so after this line state is the character's code,
            // 0..65535.
            state ^= state ^ c;
            mask = Integer.reverseBytes(state) ^ state;
            // Clearing the sign bit keeps the bucket index in 0..13.
            out[((Integer.rotateLeft(state, 22) - mask ^ acc) & 0x7FFFFFFF) % 14] += (mask & 3) + 1;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from the
     * mixing state. Equal tokens share a key only when their suffixes match, and different tokens
     * can meet when a trimmed token plus its suffix spells the same string. The LinkedHashMap
     * keeps keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 701702289;
        int mask = bitCount ^ 0x29d32091;
        int length = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            // A null token hashes as 0 and later contributes "" as its text part, so it is counted
            // rather than rejected.
            int hash = tokens[i] == null ? 0 : tokens[i].hashCode();
            int mixed = acc ^ mask + acc - (state + acc);
            int step;
            if (mixed - 1 >= state) {
                step = (seed | state) ^ state & 0x313;
            } else {
                mixed *= mixed;
                step = mask + mask;
            }
            int sum = mixed + step;
            mask = sum + hash;
            state -= seed ^ mask;
            acc = sum ^ mask - (mask ^ state);
            // The suffix is a 5-bit value printed as lowercase hex, "0" to "1f". " ab " with
            // suffix value 26 gives "ab1a", and "a" with suffix 0x11 gives "a11", the same key as
            // "a1" with suffix 1.
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 24) ^ acc ^ mask) & 0x1f);
            // The first occurrence stores 1, and each repeat of the same key adds one.
            Integer existing = out.get(key);
            out.put(key, existing == null ? 1 : existing + 1);
        }
        return out;
    }

    /**
     * Computes a word for each of up to 32 positions and records i whenever that word equals
     * target. Later matches overwrite earlier ones, so the last match wins. Returns -1 for a null
     * array, an empty array or no match; target also seeds state through seed ^ target.
     */
    public int indexOfValue(int[] values, int target) {
        int state = seed ^ target;
        int reversedBytes = Integer.reverseBytes(state);
        int mask = 701702413;
        int current = reversedBytes ^ 0x29d3210d;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int upper = 1;
            // Post-decrement runs the body exactly once: 0 < 1 holds and upper becomes 0, then 0 <
            // 0 ends the loop.
            while (0 < upper--) {
                if ((mask + state) * 357 != mask) {
                    mask ^= (Integer.reverse(state) ^ mask) - (mask ^ current);
                } else {
                    mask = seed ^ state;
                }
            }
            int shifted = (state >> (current & 0x1f)) - Integer.rotateRight(current, mask & 0x1f);
            mask -= current - mask;
            state = shifted ^ shifted - mask;
            if ((Integer.rotateLeft(mask, 11) ^ state ^ current) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Mixes two ints and seed. Three derived words in seeds are subtracted into state in order,
     * then state is split into left and right words rotated by the low five bits of current. A
     * final comparison picks one of two ways to finish left, right and result before they are
     * combined.
     */
    public int mixPair(int a, int b) {
        int[] seeds = new int[3];
        int state = b ^ a ^ seed;
        int mask = Integer.bitCount(state) ^ 0x29d32242;
        int acc = seed;
        int current = mask - (701702722 * acc - (mask >>> 2));
        seeds[0] = acc ^ 0x29d32242;
        seeds[1] = state * current;
        seeds[2] = Integer.lowestOneBit(state) ^ state;
        for (int i = 0; i < 3; i++) {
            state -= ((seeds[i] | state) ^ state & 0x26e) - Integer.rotateRight(state, seed & 0x1f);
        }
        int shift = current & 0x1f;
        int left = state + (Integer.rotateRight(701702722, shift) - (state + a));
        int right = 701702722 + Integer.rotateLeft(left, shift);
        int result = current - (current - right ^ (left ^ right));
        // Parsed as (result | a) ^ (result & 0x270) compared with left.
        if (((result | a) ^ result & 0x270) == left) {
            result ^= Integer.rotateRight(right, seed & 0x1f) - (a ^ result);
            right ^= left >> (left & 0x1f);
        } else {
            left = right * right;
        }
        // Addition binds tighter than ^, giving (rotateLeft(right, 19) + result) ^ left.
        return Integer.rotateLeft(right, 19) + result ^ left;
    }

    /**
     * Mixes one int with seed through a bit-count-based fold, a mask and two subtraction rounds,
     * with no loops over input. Equal x and seed always give the same int.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int folded = mixed ^ ((Integer.bitCount(mixed) ^ 0x29d32203) + 701702659) * 141;
        int mask = folded ^ Integer.rotateRight(701702659, seed & 0x1f) + (folded >> 3);
        int state = x * mask;
        for (int i = 0; i < 2; i++) {
            int step = state - (0x3526f1a ^ mask);
            state = step - (((0x3526f1a | i) ^ 0x10a) - (step - i));
        }
        // The subtractions run left to right, (state - mask) - (mask - seed), before the XOR with
        // mask ^ rotateLeft(55734042, 4).
        return state - mask - (mask - seed) ^ (mask ^ Integer.rotateLeft(55734042, 4));
    }

    /**
     * Reads the first 64 characters or fewer in order and starts a new string whenever the low two
     * bits of ((rotateLeft(state, 21) + mask) ^ acc) are zero. Joining the list gives back those
     * characters unchanged, and null or empty text gives an empty list.
     */
    public List<String> splitStringsAlt(String text) {
        int acc = seed;
        int reversedBytes = Integer.reverseBytes(acc);
        int state = 701702402;
        int mask = reversedBytes ^ 0x29d32102;
        int length = Math.min(text == null ? 0 : text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            int currentSeed = seed;
            state = (state ^ mask) + (acc >> (currentSeed & 0x1f));
            int next;
            // c is widened to its code, 0..65535, and compared with the signed sum acc + state.
            if (acc + state >= c) {
                next = acc + (mask + acc);
                mask += (state + c) * 485 ^ (next ^ c);
            } else {
                next = acc - (currentSeed ^ state);
            }
            acc = next ^ ((state | next) ^ state & 0xdf) - (mask ^ c);
            int mix = mask ^ (Integer.reverse(c) ^ state);
            for (int j = 0; j < 1; j++) {
                state += (seed + state) * 933;
                acc -= acc + acc;
            }
            mask = mix ^ state >> (seed & 0x1f) ^ ((acc | state) ^ acc & 0x343);
            current.append(c);
            if (((Integer.rotateLeft(state, 21) + mask ^ acc) & 3) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Copies a map into a new LinkedHashMap in the input's iteration order. Each new key is prefix
     * + key + a hex suffix from state carried across entries, so the same entries in another order
     * can get other suffixes. A null input gives an empty map, and a null prefix counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 701702534;
        int mask = bitCount ^ 0x29d32186;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never runs on null; values
            // get the same treatment when stored.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int next = acc - (Integer.rotateLeft(mask, mask & 0x1f) - (Integer.reverse(acc) ^ acc));
            int round = 4;
            do {
                if (Integer.rotateRight(mask, state & 0x1f) != 29) {
                    mask += (seed + state) * 839 - (mask + mask);
                } else {
                    state ^= state - round + (mask >>> (round & 0x1f));
                }
            } while (--round > 0);
            state = state - (state * hash - Integer.rotateLeft(mask, mask & 0x1f)) + (hash + mask) * 381;
            acc = next - (state >> (seed & 0x1f));
            // Integer.toHexString prints the 32-bit word unsigned in lowercase without leading
            // zeros, one to eight digits. If two entries build the same key, the later put
            // replaces the earlier value.
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(state, 10) + mask ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Visits up to 16 rows, skipping null ones, and reads each row's first 16 columns or fewer
     * from the last column back to the first. Each cell updates state, acc and mask, and the three
     * are packed into one long as in hashLongs.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 701702574;
        int mask = bitCount ^ 0x29d321ae;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Index cols - 1 - j reverses the column order within the capped width, so a row
                // of length 20 is read from index 15 down to 0.
                int v = matrix[i][cols - 1 - j];
                int mixed = state + acc * state;
                state = mixed + (mixed - seed + (acc - v)) ^ Integer.rotateRight(acc, acc & 0x1f);
                // Rotating by the low five bits of state itself; the else branch runs only when
                // that rotation equals mask exactly.
                if (Integer.rotateRight(state, state & 0x1f) != mask) {
                    acc += seed * acc - Integer.rotateRight(mask, acc & 0x1f);
                } else {
                    mask = (Integer.reverseBytes(state) ^ acc) + (acc << (acc & 0x1f));
                }
                int diff = mask - (state - seed);
                mask = diff - diff * diff;
            }
        }
        return (long) (Integer.rotateLeft(state, 26) + mask ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns each of up to 32 doubles multiplied by a factor in 1..128 and divided by |mask| + 1,
     * which is at least 1.0. With factor 5 and divisor 1.0, an input of 2.0 gives 10.0. NaN stays
     * NaN, and zero stays zero with its sign.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 701702106;
        int mask = bitCount ^ 0x29d31fda;
        int length = Math.min(values == null ? 0 : values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; for 1.0, pattern
            // 0x3FF0000000000000, those bits are 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            mask = Integer.rotateRight(mask + (seed + mask), acc & 0x1f);
            state += (mask >> (seed & 0x1f)) - (acc ^ acc);
            for (int j = 0; j < 4; j++) {
                mask -= mask * acc - (state - seed);
                acc -= mask - state + (state + state) * 403;
            }
            acc -= ((seed | mask) ^ mask & 0x107) - (bits ^ mask);
            Integer.rotateRight(mask, acc & 0x1f);
            for (int j = 0; j < 2; j++) {
                mask = acc - acc;
            }
            // The word masked with 0x7f lies in 0..127, so the factor is 1..128. Converting mask
            // to double before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
            out[i] = values[i] * (((Integer.rotateLeft(state, 23) - mask ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Builds prefixed keys like prefixMapKeys but carries only mask between entries; shifted and
     * reversed are recomputed per entry from mask and the key's hash. Null input gives an empty
     * map, and a null prefix counts as "".
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int mask = Integer.reverseBytes(seed) ^ 0x29d31f27;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int shifted = mask << (mask & 0x1f);
            mask += (seed + mask) * 263;
            int reversed = Integer.reverse(hash) ^ mask;
            for (int i = 0; i < 2; i++) {
                int currentSeed = seed;
                // Signed wrapping comparison: mask - seed >= mask holds when subtracting seed does
                // not overflow and seed is zero or negative, or when it overflows upward.
                if (mask - currentSeed >= mask) {
                    mask = shifted - mask;
                } else {
                    mask = (shifted | currentSeed) ^ shifted & 0x301;
                }
            }
            // The suffix is the unsigned hex of (rotateLeft(shifted, 22) + mask) ^ (reversed ^
            // reversed * hash - (hash ^ shifted)); the value is String.valueOf of the entry's
            // value.
            out.put(safePrefix + key
                    + Integer.toHexString(Integer.rotateLeft(shifted, 22) + mask ^ (reversed ^ reversed * hash - (hash ^ shifted))),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters or fewer in order and closes a chunk when (((rotateLeft(state,
     * 14) - mask) ^ acc) & 7) == 0. Joining the returned array gives back those characters, and
     * null or empty text gives an empty array.
     */
    public String[] splitChunksAlt(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 701702707;
        int mask = bitCount ^ 0x29d32233;
        int length = Math.min(text == null ? 0 : text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            int mixed = mask - (acc - mask);
            int currentSeed = seed;
            acc = mixed - currentSeed;
            int shift = mixed & 0x1f;
            state = state - (currentSeed + acc) + (mixed >> shift);
            Integer.highestOneBit(state);
            Integer.rotateLeft(state, shift);
            for (int j = 0; j < 3; j++) {
                acc = acc * acc ^ acc * mixed;
            }
            mask = mixed - (mixed + mixed) * 777;
            // The low two bits of the byte-reversed seed XOR acc, 0..3, pick one of four updates
            // to state, acc or mask.
            switch ((Integer.reverseBytes(seed) ^ acc) & 3) {
                case 0:
                    state += (acc ^ mask) - (state - seed);
                    break;
                case 1:
                    acc = seed * mask;
                    break;
                case 2:
                    mask -= (Integer.reverse(acc) ^ mask) + (state + state) * 507;
                    break;
                default:
                    acc += state * state;
                    break;
            }
            current.append(c);
            if (((Integer.rotateLeft(state, 14) - mask ^ acc) & 7) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Stores the running XOR of per-element 64-bit words for up to 32 ints, like prefixHashes, so
     * out[i] ^ out[i - 1] gives element i's word. The choice of update uses acc rotated right by
     * the low five bits of the element, so the element's value steers the branch.
     */
    public long[] prefixHashesAlt(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 701702476;
        int mask = reversed ^ 0x29d3214c;
        int length = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[length];
        long prefix = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            state = acc * mask - state * seed;
            switch (Integer.rotateRight(acc, value & 0x1f) & 3) {
                case 0:
                    state = (seed + acc) * 271 + (mask - state) ^ state;
                    break;
                case 1: {
                    int currentSeed = seed;
                    acc ^= Integer.rotateLeft(state, currentSeed & 0x1f) ^ acc << (currentSeed & 0x1f);
                    break;
                }
                case 2:
                    mask -= mask + state;
                    break;
                default:
                    mask = mask >> (mask & 0x1f) ^ (acc + acc) * 773;
                    break;
            }
            int shifted = mask << (acc - (mask + mask) * 415 & 0x1f) ^ mask;
            mask = shifted + shifted;
            acc = (seed | mask) ^ mask & 0x34c;
            // The high word is (rotateLeft(state, 1) - mask) ^ acc, and the low word is state as
            // unsigned.
            prefix ^= (long) (Integer.rotateLeft(state, 1) - mask ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = prefix;
        }
        return out;
    }

    /**
     * Copies a map under keys prefix + key + a hex suffix. state, mask and acc carry across
     * entries, so the suffix depends on the order in which entries are iterated. Null input gives
     * an empty map, and null keys and values become "null".
     */
    public Map<String, String> prefixMapKeysFourth(Map<String, String> input, String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 701701905;
        int mask = bitCount ^ 0x29d31f11;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // A left shift by the low five bits of mask drops the high bits of state, and the
            // shifted state carries to the next entry.
            state <<= mask & 0x1f;
            mask -= acc - hash + hash * mask;
            for (int i = 0; i < 1; i++) {
                // The loop runs once with i = 0, so this asks whether mask equals state.
                if (mask - state == i) {
                    int shift = acc & 0x1f;
                    mask ^= (mask >> shift) - (acc >> shift);
                } else {
                    mask -= (Integer.highestOneBit(i) ^ acc) + (state >>> (seed & 0x1f));
                }
            }
            int currentSeed = seed;
            acc -= (state ^ currentSeed) - (Integer.reverseBytes(currentSeed) ^ state);
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(state, 20) ^ acc ^ mask),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Copies a map under keys prefix + key + a hex suffix. A four-step fold over steps updates
     * state per entry, and state, acc and mask carry to the next entry. Null input gives an empty
     * map, and a null prefix counts as "".
     */
    public Map<String, String> prefixMapKeys1(Map<String, String> input, String prefix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 701702349;
        int mask = reversed ^ 0x29d320cd;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Four words derived from acc, state and mask before the fold; steps[1] and steps[3]
            // hold the same value.
            int[] steps = new int[4];
            steps[0] = state * acc;
            int currentSeed = seed;
            steps[1] = acc >> (currentSeed & 0x1f);
            steps[2] = (mask | acc) ^ mask & 0x325;
            steps[3] = acc >> (currentSeed & 0x1f);
            for (int i = 0; i < 4; i++) {
                state -= ((mask | state) ^ mask & 0x2f5) - (steps[i] + state);
            }
            int mixed = acc + (acc >> (seed & 0x1f) ^ mask - mask);
            int next;
            // Wrapping product compared signed with 12; when it holds, next is mixed and state
            // also absorbs a rotation of it, otherwise next includes the key's hash.
            if ((mixed + mask) * 371 <= 12) {
                next = mixed - (mixed - mixed);
                state += Integer.rotateLeft(next, mask & 0x1f);
            } else {
                next = mixed + (mixed - hash);
            }
            int latestSeed = seed;
            acc = next + (mask - latestSeed - (mask ^ next)) + (state - state - (state - latestSeed));
            state -= mask >>> (acc & 0x1f);
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(state, 6) ^ acc ^ mask),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Visits up to 16 rows, skipping null ones, reading each row's first 16 columns or fewer from
     * last to first. Each cell's lowest set bit enters mask, and two rounds then rebuild state
     * from rotated acc. The result packs state, acc and mask into one long.
     */
    public long hashMatrix2(int[][] matrix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 701702426;
        int mask = reversed ^ 0x29d3211a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                // Parsed as (state & 0x320) ^ (state | acc).
                state = state & 0x320 ^ (state | acc);
                int mixed = mask ^ state * mask;
                mask = mixed - (state - state + (Integer.lowestOneBit(v) ^ mixed));
                int round = 2;
                do {
                    int rotated = Integer.rotateLeft(acc, state & 0x1f);
                    state = rotated - ((Integer.lowestOneBit(rotated) ^ acc) - (mask + mask));
                } while (--round > 0);
            }
        }
        return (long) (Integer.rotateLeft(state, 25) ^ acc ^ mask) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Like gcdHash, adds low bytes of two mixed words to |a| and |b| to form operands of at least
     * 1, then XORs their gcd with a mix. A four-way switch on (seed + mask) * 893 & 3 first
     * adjusts either mask or state.
     */
    public long gcdHashAlt(int a, int b) {
        int state = a ^ b ^ seed;
        int mask = Integer.bitCount(state) ^ 0x29d321b7;
        switch ((seed + mask) * 893 & 3) {
            case 0:
                mask ^= mask + 701702583 ^ (state + state) * 855;
                break;
            case 1:
                state ^= Integer.rotateLeft(mask, 23);
                break;
            case 2:
                state ^= Integer.rotateLeft(mask, mask & 0x1f) - (Integer.reverseBytes(a) ^ 0x29d321b7);
                break;
            default:
                state = 701702583 >> (mask & 0x1f);
                break;
        }
        int step = mask - ((mask ^ a) - (701702583 + state) * 455);
        int mixed = state * step ^ step * a ^ 0xf3b870e6;
        for (int i = 0; i < 4; i++) {
            // Four rounds: when the wrapped product is 17 or less, mixed absorbs step, otherwise
            // state grows; the branch is re-tested each round, so the two can alternate.
            if ((mixed + state) * 493 <= 17) {
                mixed ^= step;
            } else {
                state += ((mixed | state) ^ mixed & 0x60) + (seed ^ state);
            }
        }
        long left = Math.abs((long) a) + (state & 0xff) + 1L;
        long right = Math.abs((long) b) + (mixed & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (right != 0) {
            long temp = left % right;
            left = right;
            right = temp;
        }
        // The int term is sign-extended to long before ^ with the gcd; the subtraction binds
        // before ^, so it is state ^ (rotateLeft(mixed, 8) - step).
        return left ^ (state ^ Integer.rotateLeft(mixed, 8) - step);
    }

    /**
     * Reads the first 64 characters or fewer in order and closes a chunk whenever bit 0 of
     * rotateLeft(state, 22) ^ acc ^ mask is zero. Joining the chunks gives back those characters,
     * and null or empty text gives an empty array.
     */
    public String[] splitChunksBinary(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 701702040;
        int mask = reversed ^ 0x29d31f98;
        int length = Math.min(text == null ? 0 : text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            int round = 3;
            do {
                // Three rounds with round 3, 2, 1: the signed wrapping product mask * round
                // decides whether mask absorbs a rotation of state by the character's low five
                // bits or is reduced by acc * round.
                if (mask * round < acc) {
                    mask ^= (seed ^ mask) + Integer.rotateRight(state, c & 0x1f);
                } else {
                    mask -= acc * round;
                }
            } while (--round > 0);
            acc += (state + mask) * 353;
            mask ^= ((state - (state << (mask & 0x1f)) | acc) ^ acc & 0x2d1) - (mask >>> (acc & 0x1f));
            state = mask - mask;
            current.append(c);
            if (((Integer.rotateLeft(state, 22) ^ acc ^ mask) & 1) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with seed through bit reversal, four subtractions of seed * current, and two
     * folding rounds that involve x again. Equal x and seed give the same int.
     */
    public int mixIntReversed(int x) {
        int mixed = seed ^ x;
        int mask = Integer.reverse(mixed) ^ 0x29d32271;
        int current = 701702769 * mask - (Integer.reverse(mixed) ^ mask);
        int state = mixed - mask ^ mixed + current;
        for (int i = 0; i < 4; i++) {
            state -= seed * current;
        }
        int product = current * state;
        int folded = current - (Integer.rotateRight(product, current & 0x1f) ^ current * product);
        int result = state - folded * state;
        for (int i = 0; i < 2; i++) {
            product ^= (folded ^ x) - ((folded | folded) ^ folded & 0x3b);
            folded ^= Integer.bitCount(result) ^ folded;
        }
        return Integer.rotateLeft(folded, 25) ^ result ^ product;
    }

    /**
     * Returns min(64, max(0, n)) longs built from state seeded by seed ^ n. Each element packs
     * (rotateLeft(mask, 1) + current) ^ state in the high word and mask in the low word, with
     * value counting down from upper - 1 to 0.
     */
    public List<Long> longSequenceAlt(int n) {
        int state = seed ^ n;
        int reversed = Integer.reverse(state);
        int mask = 701702352;
        int current = reversed ^ 0x29d320d0;
        List<Long> out = new ArrayList<>();
        int upper = Math.min(64, Math.max(0, n));
        for (int i = 0; i < upper; i++) {
            int value = upper - 1 - i;
            current += (Integer.bitCount(state) ^ state) + Integer.rotateLeft(current, seed & 0x1f);
            int mixed = mask ^ (mask + current) * 669 - (state + mask);
            // Wrapping multiply compared signed with 30; when it holds, state absorbs value *
            // state, otherwise state doubles.
            if ((state + current) * 5 > 30) {
                state += value * state - (mixed << (mixed & 0x1f));
            } else {
                state += state;
            }
            mask = mixed - (Integer.rotateRight(state, seed & 0x1f) + ((seed | mixed) ^ mixed & 0x373));
            for (int j = 0; j < 1; j++) {
                current = (state + mask) * 431;
                state = (current | current) ^ current & 0x6c;
            }
            out.add((long) (Integer.rotateLeft(mask, 1) + current ^ state) << 32 ^ mask & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes two ints and seed with three mask updates and two data-dependent rotations; b enters
     * only through the starting state a ^ b ^ seed.
     */
    public int mixPairRotated(int a, int b) {
        int state = a ^ b ^ seed;
        int mask = Integer.reverseBytes(state) ^ 0x29d3229c;
        for (int i = 0; i < 3; i++) {
            mask = (mask ^ (state ^ state)) - (Integer.highestOneBit(701702812) ^ state);
        }
        // Addition binds tighter than &, so the distance is (rotateLeft(mask, mask & 0x1f) +
        // 1403405624) & 0x1f, in 0..31.
        int rotated = Integer.rotateRight(state, Integer.rotateLeft(mask, mask & 0x1f) + 1403405624 & 0x1f);
        return state ^ Integer.rotateLeft(rotated + Integer.rotateRight(mask, rotated & 0x1f), 3) + mask;
    }

    /**
     * Reads the first 64 characters or fewer from last to first and closes a chunk when the low
     * two bits of (rotateLeft(state, 2) + mask) ^ acc are zero. Joining the chunks gives those
     * characters reversed, and null or empty text gives an empty array.
     */
    public String[] splitChunksQuarter(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 701701914;
        int mask = bitCount ^ 0x29d31f1a;
        int length = Math.min(text == null ? 0 : text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(length - 1 - i);
            // The character's code multiplies state, and the product feeds the following four
            // rounds and the later fold.
            int product = state * c;
            for (int j = 0; j < 4; j++) {
                mask ^= (Integer.reverse(acc) ^ product) - (product ^ c);
                acc += product - acc;
            }
            int mixed = product - mask - (product + acc);
            int round = 3;
            do {
                mask -= (Integer.highestOneBit(mixed) ^ acc) - (Integer.reverseBytes(seed) ^ mask);
                mixed ^= acc - acc ^ (mixed + round) * 349;
            } while (--round > 0);
            int folded = mixed + (seed * acc - (Integer.reverse(acc) ^ acc));
            state = folded ^ (mask + folded) * 33 + (Integer.reverse(seed) ^ folded);
            mask ^= Integer.lowestOneBit(state) ^ mask;
            current.append(c);
            if ((3 & (Integer.rotateLeft(state, 2) + mask ^ acc)) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reads the first 64 characters or fewer from last to first and starts a new string when bit 0
     * of (rotateLeft(state, 31) + mask) ^ acc is zero. Joining the list gives those characters
     * reversed, and null or empty text gives an empty list.
     */
    public List<String> splitStringsReversed(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 701701948;
        int mask = reversed ^ 0x29d31f3c;
        int length = Math.min(text == null ? 0 : text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(length - 1 - i);
            int shift = mask & 0x1f;
            int mixed = acc ^ state + acc ^ (state >> shift) + state * 35;
            int round = 3;
            do {
                // mask ^ state equals mask only when state is 0, so that case rotates mixed and
                // any other multiplies it.
                if ((mask ^ state) == mask) {
                    mixed ^= Integer.rotateRight(mixed, shift);
                } else {
                    mixed = (mixed + state) * 815;
                }
            } while (--round > 0);
            state -= state - state + Integer.rotateRight(state, mixed & 0x1f);
            acc = mask ^ mask;
            mask += ((mask | state) ^ mask & 0x73) - (state + mask);
            current.append(c);
            if (((Integer.rotateLeft(state, 31) + mask ^ acc) & 1) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Produces one byte per position for up to 32 positions. Each input byte enters through the
     * product value * current, and mask, state and current carry to later positions. A null or
     * empty array gives an empty result.
     */
    public byte[] scrambleBytesAlt(byte[] data, int constant) {
        int mask = constant ^ seed;
        int bitCount = Integer.bitCount(mask);
        int state = 701702590;
        int current = bitCount ^ 0x29d321be;
        int len = Math.min(data == null ? 0 : data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            switch (((current | current) ^ current & 0x267) & 3) {
                case 0:
                    state -= Integer.rotateRight(state, value & 0x1f) ^ (Integer.lowestOneBit(value) ^ current);
                    break;
                case 1:
                    state -= mask + mask;
                    break;
                default:
                    current = (state ^ mask) - (current & 0x298 ^ (current | value));
                    break;
            }
            int shift = mask & 0x1f;
            int rotated = state + (Integer.rotateLeft(state, shift) - (mask >> shift));
            // value is a signed byte, so negative bytes such as -1 enter the product as -1, not
            // 255.
            int diff = mask - value * current;
            mask = diff + (current + diff);
            state = rotated ^ seed + mask;
            // The cast keeps the low eight bits of (rotateLeft(state, 9) - current) ^ mask.
            out[i] = (byte) (Integer.rotateLeft(state, 9) - current ^ mask);
        }
        return out;
    }

    /**
     * Like gcdHash, adds low bytes of mixed words to |a| and |b|, takes their gcd, and XORs it
     * with state, a rotated diff and result. A signed comparison of rotated state against current
     * chooses whether current and state or mask are adjusted first.
     */
    public long gcdHash3(int a, int b) {
        int state = a ^ b ^ seed;
        int reversed = Integer.reverse(state);
        int mask = 701702420;
        int current = reversed ^ 0x29d32114;
        if (Integer.rotateLeft(state, seed & 0x1f) >= current) {
            int currentSeed = seed;
            current ^= state - current + (state + currentSeed) * 851;
            state -= current >> (currentSeed & 0x1f);
        } else {
            mask = 701702420 - ((state | state) ^ state & 0x3c2 ^ (Integer.reverseBytes(a) ^ current));
        }
        int mixed = Integer.rotateLeft(state, mask & 0x1f) ^ state + a;
        int folded = current - (state >> (seed & 0x1f) ^ (Integer.highestOneBit(current) ^ mixed));
        int diff = mixed - (state ^ mixed);
        int result = folded - (folded + state) * 893;
        long left = Math.abs((long) a) + (state & 0xff) + 1L;
        long right = Math.abs((long) b) + (diff & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (right != 0) {
            long temp = left % right;
            left = right;
            right = temp;
        }
        // The int expression is sign-extended to long before the XOR with the gcd.
        return left ^ (state ^ Integer.rotateLeft(diff, 25) ^ result);
    }

    /**
     * Mixes one int with seed through four rounds of multiply-and-XOR, then a final step chosen by
     * whether folded is positive.
     */
    public int mixIntShifted(int x) {
        int mixed = seed ^ x;
        int mask = Integer.bitCount(mixed) ^ 0x29d31fd6;
        int shifted = 701702102 + (mixed >> (x & 0x1f));
        int state = mixed ^ (mask ^ mixed);
        int current = mask ^ Integer.rotateRight(mask, shifted & 0x1f) - (state + state) * 233;
        int round = 4;
        int currentSeed;
        do {
            currentSeed = seed;
            int sum = state + (state ^ currentSeed);
            state = sum ^ (sum * current ^ sum - current);
        } while (--round > 0);
        int folded = shifted - (shifted - currentSeed + (state + x) * 171);
        int rotated = Integer.rotateLeft(state, folded & 0x1f);
        // Rotating by 0 leaves folded unchanged, so this asks whether folded is positive.
        if (Integer.rotateRight(folded, 0) >= 1) {
            rotated -= x * rotated ^ (seed ^ current);
        } else {
            folded -= rotated >>> (current & 0x1f);
        }
        return Integer.rotateLeft(folded, 19) + current ^ rotated;
    }

    /**
     * Counts up to 32 tokens like countTokens, under keys made of the trimmed token, with null as
     * "", plus a two-digit-or-less hex suffix from mixing state, in first-seen order. The same
     * trimmed token at different positions can land under different keys.
     */
    public Map<String, Integer> countTokensAlt(String[] tokens) {
        int acc = seed;
        int reversedBytes = Integer.reverseBytes(acc);
        int state = 701702674;
        int mask = reversedBytes ^ 0x29d32212;
        int length = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int hash = tokens[i] == null ? 0 : tokens[i].hashCode();
            int mixed = state + (mask >>> (mask & 0x1f) ^ (seed ^ state));
            int shift = hash & 0x1f;
            int combined = (mixed ^ mask * hash - Integer.rotateLeft(mixed, shift)) + (seed + acc) * 169;
            // acc - acc is 0, so this branch runs whenever acc is non-zero.
            if (acc - acc != acc) {
                mask ^= combined - combined;
                acc ^= mask >>> shift;
            } else {
                mask = Integer.rotateRight(mask, shift) ^ acc << (acc & 0x1f);
            }
            state = acc - combined - (mask + acc) - mask ^ mask + mask;
            Integer.rotateLeft(acc, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                mask ^= Integer.lowestOneBit(acc) ^ mask;
            }
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 4) - mask ^ acc) & 0x1f);
            Integer existing = out.get(key);
            out.put(key, existing == null ? 1 : existing + 1);
        }
        return out;
    }

    /**
     * Reads the first 64 characters or fewer from last to first and closes a chunk when bits 0 and
     * 2 of (rotateLeft(state, 28) + mask) ^ acc are both zero. Joining the chunks gives those
     * characters reversed, and null or empty text gives an empty array.
     */
    public String[] splitChunksSparse(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 701702805;
        int mask = bitCount ^ 0x29d32295;
        int length = Math.min(text == null ? 0 : text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(length - 1 - i);
            int mixed;
            // acc ^ acc is 0, so this branch runs exactly when state is negative.
            if ((acc ^ acc) > state) {
                mixed = acc - seed;
                state -= Integer.rotateRight(mixed, state & 0x1f) + (state - seed);
            } else {
                mixed = mask - ((seed + mask) * 839 - (Integer.bitCount(state) ^ mask));
            }
            int[] shifts = new int[4];
            int rotated = mixed + (mixed - c - (Integer.lowestOneBit(c) ^ acc));
            shifts[0] = acc * acc;
            shifts[1] = acc ^ state;
            shifts[2] = rotated >> (seed & 0x1f);
            shifts[3] = rotated - rotated;
            // Four successive rotations of rotated, each by the low five bits of one entry of
            // shifts.
            for (int j = 0; j < 4; j++) {
                rotated = Integer.rotateLeft(rotated, shifts[j] & 0x1f);
            }
            state -= rotated >> (c & 0x1f) ^ (Integer.reverseBytes(c) ^ state);
            mask = rotated ^ rotated >>> (rotated & 0x1f);
            current.append(c);
            if (((Integer.rotateLeft(state, 28) + mask ^ acc) & 5) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Visits up to 16 rows, skipping null ones, and up to 16 columns per row in order, folding
     * each cell into mixed, acc and state. state, mask and acc are packed into one long at the
     * end.
     */
    public long hashMatrix3(int[][] matrix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 701702611;
        int mask = bitCount ^ 0x29d321d3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int mixed = state + (mask + v) * 83;
                int round = 2;
                // Declared outside the loop so the last round's value is still available for the
                // acc shift at the end of the cell.
                int shift;
                do {
                    int currentSeed = seed;
                    mixed ^= mixed - currentSeed;
                    int rotated = Integer.rotateRight(mixed, currentSeed & 0x1f);
                    shift = mask & 0x1f;
                    acc += rotated - Integer.rotateRight(mixed, shift);
                } while (--round > 0);
                // mixed + mixed is an even number, so an odd mask always takes the else branch.
                if (mixed + mixed == mask) {
                    acc -= (mask | acc) ^ mask & 0x12b;
                } else {
                    Integer.rotateRight(mask, acc & 0x1f);
                }
                int diff = acc - acc;
                state = diff - (acc * mask + v * diff);
                acc ^= acc << shift;
            }
        }
        return (long) (Integer.rotateLeft(state, 17) - mask ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes two ints and seed. The start word a ^ b ^ seed feeds a three-round fold into mixed,
     * and the return combines a term from seed and mask, shifted by the low five bits of a, with
     * mixed.
     */
    public int mixPairFolded(int a, int b) {
        int state = b ^ a ^ seed;
        int mask = Integer.reverseBytes(state) ^ 0x29d32272;
        int mixed = state ^ Integer.rotateRight(state, mask & 0x1f) + (Integer.highestOneBit(mask) ^ 0x29d32272);
        int round = 3;
        do {
            mixed = (mixed ^ ((mixed | 0x29d32272) ^ mixed & 0x217)) + (Integer.highestOneBit(seed) ^ mask ^ mask >> 18);
        } while (--round > 0);
        int acc = seed;
        return Integer.rotateLeft(0x29d32272 ^ 701702770 * acc + acc * mask, 4) - (mask + (mask >>> (a & 0x1f))) ^ mixed;
    }

    /**
     * Mixes two ints and seed. state absorbs two derived steps, mixed combines a with mask, and
     * the result joins these as (rotateLeft(mixed, 28) + result) ^ state.
     */
    public int mixPairSummed(int a, int b) {
        int[] steps = new int[2];
        int state = b ^ a ^ seed;
        int mask = Integer.reverseBytes(state) ^ 0x29d31fec;
        steps[0] = state + state;
        steps[1] = mask + 701702124;
        for (int i = 0; i < 2; i++) {
            state ^= steps[i] + state;
        }
        // Subtraction binds tighter than ^, so this is a ^ mask ^ (701702124 -
        // rotateRight(701702124, low five bits of seed)).
        int mixed = a ^ mask ^ 701702124 - Integer.rotateRight(701702124, seed & 0x1f);
        int result = mask + ((seed + mixed) * 703 - ((mixed | mask) ^ mixed & 0x254));
        return Integer.rotateLeft(mixed, 28) + result ^ state;
    }

    /**
     * Scans up to 32 elements, using each element's lowest and highest set bits to update state
     * and mask, and records i when the checked word equals target. The last match wins, and -1
     * means a null array, an empty array or no match. target enters only through the initial mask.
     */
    public int indexOfValue2(int[] values, int target) {
        int reversed = Integer.reverse(seed ^ target);
        int state = 701701888;
        int mask = reversed ^ 0x29d31f00;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int mixed = Integer.lowestOneBit(value) ^ state;
            state += mixed >>> (mask & 0x1f);
            int check;
            if ((state + mask) * 63 > state) {
                mask = Integer.rotateLeft(mixed, state & 0x1f) + (seed + state) * 569;
                check = mixed ^ mask + mask;
            } else {
                check = mixed + (mixed + state) * 693;
            }
            // mask - (highestOneBit(value) ^ mask); for value 0 both bit helpers return 0, so mask
            // becomes 0.
            mask -= Integer.highestOneBit(value) ^ mask;
            if ((Integer.rotateLeft(state, 14) - mask ^ check) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Visits up to 16 rows, skipping null ones, and up to 16 columns in order. Each cell rotates
     * mask twice, shifts state left by the cell's low five bits, then runs three subtraction
     * rounds. The result packs (rotateLeft(state, 4) + mask) ^ acc over state as unsigned.
     */
    public long hashMatrix4(int[][] matrix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 701701961;
        int mask = reversed ^ 0x29d31f49;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // Both rotation amounts come from the state before this cell: seed * state and
                // reverse(mask) ^ acc, each used through its low five bits.
                int[] shifts = {seed * state, Integer.reverse(mask) ^ acc};
                for (int k = 0; k < 2; k++) {
                    mask += Integer.rotateRight(mask, shifts[k] & 0x1f) ^ mask >> (state & 0x1f);
                }
                int mixed = (state << (v & 0x1f)) - (mask - acc) ^ state;
                int sum = acc + (mask + mixed);
                int round = 3;
                do {
                    mixed = mixed - (mask >>> (sum & 0x1f)) - (Integer.lowestOneBit(round) ^ mask);
                } while (--round > 0);
                state = mixed ^ mixed + mask - (seed ^ mask);
                acc = state - mask - (state + sum) + sum;
            }
        }
        return (long) (Integer.rotateLeft(state, 4) + mask ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters or fewer in order and starts a new string when bits 1 and 2 of
     * (rotateLeft(state, 4) - mask) ^ acc are both zero. Joining the list gives back those
     * characters, and null or empty text gives an empty list.
     */
    public List<String> splitStringsRotated(String text) {
        int acc = seed;
        int reversedBytes = Integer.reverseBytes(acc);
        int state = 701702761;
        int mask = reversedBytes ^ 0x29d32269;
        int length = Math.min(text == null ? 0 : text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            int mixed = state - ((Integer.bitCount(state) ^ acc) - (state ^ state));
            int next = mask - (Integer.rotateRight(acc, mixed & 0x1f) - (mask ^ acc));
            // Compares the signed int acc ^ c with the character code; true whenever acc ^ c is
            // negative, among other cases.
            if ((acc ^ c) < c) {
                int shift = next & 0x1f;
                mixed += Integer.rotateLeft(mixed, shift);
                acc += (mixed << shift) + ((acc | next) ^ acc & 0x361);
            } else {
                next -= (seed | acc) ^ acc & 0x1d4 ^ ((next | next) ^ next & 0x214);
            }
            mask = next ^ acc >>> (next & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Re-tested on each of three rounds because mixed changes in the else branch, so
                // the two branches can alternate.
                if (mask - mixed == 16) {
                    acc -= (mask | mixed) ^ mask & 0x12b;
                } else {
                    int currentSeed = seed;
                    mixed ^= currentSeed + mask ^ mask - currentSeed;
                }
            }
            int rotated = Integer.rotateRight(mask, seed & 0x1f);
            int folded = Integer.rotateRight(mixed, mixed & 0x1f) ^ rotated;
            state = folded ^ Integer.rotateLeft(mask, c & 0x1f) + (folded - folded);
            current.append(c);
            if (((Integer.rotateLeft(state, 4) - mask ^ acc) & 6) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Emits one character in 32..95 per input character for up to 64, reading input in order, so
     * output position i comes from input position i. Four cases of the low two bits of state * acc
     * choose how shifted or acc is updated first. Null or empty text gives "".
     */
    public String scrambleStringAlt(String text) {
        int acc = seed;
        int reversedBytes = Integer.reverseBytes(acc);
        int state = 701702092;
        int mask = reversedBytes ^ 0x29d31fcc;
        int size = Math.min(text == null ? 0 : text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char c = text.charAt(i);
            int shifted = mask << (mask & 0x1f);
            int product = state * acc;
            int selector = product & 3;
            if (selector == 0) {
                acc = Integer.rotateLeft(acc, seed & 0x1f);
            } else if (selector == 1) {
                shifted = product;
            } else if (selector == 2) {
                shifted -= (shifted + state) * 661;
            } else if (selector == 3) {
                state -= acc + c;
            } else {
                shifted ^= Integer.rotateLeft(shifted, state & 0x1f);
            }
            mask = shifted - (state - acc);
            int currentSeed = seed;
            state = acc + currentSeed;
            // Wrapping product of seed and mask compared signed with 25 decides how acc and state
            // absorb the character.
            if (currentSeed * mask >= 25) {
                acc ^= c + acc;
                state -= (acc >>> (acc & 0x1f)) + ((mask | acc) ^ mask & 0x18a);
            } else {
                acc -= acc ^ mask ^ ((state | acc) ^ state & 0x2c2);
            }
            sb.append((char) (((Integer.rotateLeft(state, 7) ^ acc ^ mask) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scans up to 32 positions, updating current, mask and state each step, and records i when
     * (rotateLeft(mask, 1) + current) ^ state equals target; the last match wins. Returns -1 for a
     * null array, an empty array or no match, and target seeds state through seed ^ target.
     */
    public int indexOfValue3(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int mask = 701702675;
        int current = bitCount ^ 0x29d32213;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            current ^= ((mask | current) ^ mask & 0x13b) - (Integer.bitCount(seed) ^ state);
            int mixed = state ^ (Integer.bitCount(state) ^ mask);
            for (int j = 0; j < 3; j++) {
                // Three rounds, each shifting mixed right arithmetically by the low five bits of
                // the current word before adding it back.
                current ^= (mixed >> (current & 0x1f)) + ((current | current) ^ current & 0xf9);
            }
            for (int j = 0; j < 1; j++) {
                int product = mask ^ current * mask;
                mask = product ^ (Integer.reverseBytes(product) ^ current) - (current ^ current);
            }
            state = mixed + (mixed + mask - (mask + current));
            if ((Integer.rotateLeft(mask, 1) + current ^ state) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Hashes x with a new MixHasher4 instance on every call and mixes that hash with seed. x
     * reaches the result only through hashed, so inputs with equal hashes give equal outputs for a
     * given seed.
     */
    public int mixIntChained(int x) {
        int hashed = new MixHasher4().hashInt(x);
        int mixed = seed ^ hashed;
        int mask = (Integer.reverse(mixed) ^ 0x29d32102 | 0x29d32102) ^ 0x102;
        int current = (mixed | hashed) ^ mixed & 0x30e;
        int state = mixed ^ (Integer.lowestOneBit(mask) ^ mask) + (Integer.highestOneBit(current) ^ mask);
        int acc = seed;
        // Arithmetic shift of state by the low five bits of seed, compared with the hash; a
        // mismatch rebuilds state from acc and mask, a match adjusts mask instead.
        if (state >> (acc & 0x1f) != hashed) {
            state = (acc + mask) * 851 - ((mask | mask) ^ mask & 0x396);
        } else {
            mask -= current - hashed;
        }
        return Integer.rotateLeft(mask, 23) + current ^ state;
    }
}
