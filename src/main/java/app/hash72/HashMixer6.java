/*
 * Derives deterministic hashes, scrambled arrays, encoded strings, hash-cut string pieces and
 * hash-keyed groupings from ints, longs, bytes, strings, matrices and maps. Each method starts
 * local int accumulators from the shared seed field, plus a salt, target, count or value argument
 * in some methods. It then folds every input element in with wrapping 32-bit add, xor, rotate and
 * multiply steps. Strings are capped at 64 chars, arrays at 32 elements and matrices at 16 by 16,
 * and null strings, arrays and maps act as empty. No method assigns seed, so calls may come in any
 * order.
 */
package app.hash72;

import app.hash143.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer6 {
    public final long key;
    /**
     * Public and mutable, and every method reads it to start its accumulators, so changing it
     * changes the outputs of all later calls on this instance.
     */
    public int seed;

    /**
     * Every instance starts with the same seed, so fresh instances agree on every output that
     * depends only on seed and the arguments.
     */
    public HashMixer6() {
        this.seed = 336709;
        this.key = 517915275L;
    }

    /**
     * Hashes up to the first 16 rows and 16 columns of a jagged matrix in row-major order and
     * skips null rows. A null or empty matrix leaves the starting accumulators untouched, so the
     * result is then a fixed function of seed alone.
     */
    public long hashMatrixScrambled(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 517916062;
        int mix = reversed ^ 0x1edec59e;
        // Rows past the sixteenth and columns past the sixteenth are never read, so matrices that
        // differ only outside that window hash the same.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Precedence makes this highestOneBit(cell) ^ state ^ (mix + mix). Only the
                    // cell's highest set bit enters here; for example, highestOneBit(6) is 4.
                    acc = Integer.highestOneBit(matrix[row][col]) ^ state ^ mix + mix;
                    // mix ^ mix cancels, so rotated is mix + rotateRight(mix, acc & 0x1f), with
                    // the rotation distance taken from the acc just computed.
                    int rotated = mix + (mix ^ mix ^ Integer.rotateRight(mix, acc & 0x1f));
                    state = state - ((Integer.reverseBytes(rotated) ^ rotated) - (state - acc)) + rotated;
                    // mix captures acc minus seed before the two rounds below rewrite acc, so the
                    // next cell sees this intermediate acc through mix.
                    mix = acc - this.seed;
                    // Two rounds, with round 0 and then 1 as the arithmetic right-shift distance
                    // of state; each round rebuilds acc from its previous value, mix and state.
                    for (int round = 0; round < 2; round++) {
                        acc = (acc ^ (Integer.highestOneBit(mix) ^ mix))
                                - ((state >> (round & 0x1f)) + Integer.rotateRight(state, mix & 0x1f));
                    }
                }
            }
        }
        // Shift binds tighter than ^ and & tighter than ^, so this is (high << 32) ^ (acc &
        // 0xffffffffL). The mask zero-extends acc, so the low word is acc and the high word is the
        // mixed int. For example, a high word of 1 and acc of -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars, read from last to first, into chunks whose boundaries come from
     * the evolving hash. Joined in order, the chunks give that prefix reversed; for example, "abc"
     * could come back as ["cb", "a"]. Null or empty input gives an empty list.
     */
    public List<String> chunkString(String input) {
        int state = this.seed;
        // acc starts from the byte-reversed seed, so its high byte holds the seed's low byte
        // before the xor.
        int acc = Integer.reverseBytes(state) ^ 0x1edec424;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Indexing from length - 1 down to 0 walks the capped prefix backwards, which is why
            // chunk text comes out reversed.
            char ch = input.charAt(length - 1 - index);
            int base = this.seed;
            int mix = state + (state + base) * 51;
            // + binds tighter than &, so the selector is the low two bits of acc + acc.
            int branch = acc + acc & 3;
            if (branch != 0) {
                if (branch == 1) {
                    // This arm drops the running acc and restarts it from the current char alone,
                    // with the char's bits moved into the top byte by reverseBytes.
                    acc = Integer.reverseBytes(ch) ^ 0x1edec424;
                } else if (branch == 2) {
                    acc -= Integer.rotateLeft(acc, acc & 0x1f) + (mix - acc);
                } else if (branch != 3) {
                    acc ^= base + acc;
                } else {
                    mix ^= (mix + mix) * 237;
                }
            } else {
                mix ^= ((mix | 0x1edec424) ^ mix & 0x1b7) - (517915684 - mix);
            }
            // ch & 0x1f picks the unsigned shift distance of the constant, so chars 'a' (97) and
            // 'A' (65) both shift it by 1.
            int next = acc - ((517915684 >>> (ch & 0x1f)) - ((0x1edec424 | mix) ^ 0x20));
            int folded = mix ^ 517915684 - mix - (next + mix) * 821;
            int latest = this.seed;
            acc = next - (folded - latest - (next - ch));
            state = folded - (latest ^ acc ^ (Integer.highestOneBit(ch) ^ 0x1edec424));
            builder.append(ch);
            // A chunk closes after this char when bits 0 and 2 of the mixed value are both zero,
            // which is what the mask 5 tests.
            if (((Integer.rotateLeft(517915684, 29) + acc ^ state) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the chars left after the last boundary, so no char is dropped. Every chunk added
        // inside the loop holds at least the char just appended, so no empty chunk appears.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Mixes left and right with seed, builds two positive longs from the arguments' absolute
     * values plus one scrambled byte each, and takes their greatest common divisor. It then xors
     * in further mixed bits.
     */
    public long euclidHash(int left, int right) {
        int mixed = left ^ right ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x1edec331;
        // salt reads acc as set on the line above, before the loop below replaces acc.
        int salt = 0x1edec331 ^ (Integer.rotateRight(517915441, seed & 0x1f) ^ acc + left);
        // Each pass stores the same product, so acc leaves the loop as mixed * mixed wrapped to 32
        // bits.
        for (int round = 0; round < 4; round++) {
            acc = mixed * mixed;
        }
        int spread = acc ^ salt * mixed;
        // Equals 2 * spread + mixed, wrapping on overflow.
        int total = spread + (spread + mixed);
        int shifted = mixed + (mixed >> (left & 0x1f));
        // The post-decrement runs the body twice, with remaining equal to 1 and then 0 inside it.
        // On the second pass the else arm's product term is zero, leaving shifted as salt >>>
        // (salt & 0x1f).
        int remaining = 2;
        while (remaining-- > 0) {
            // Precedence gives (salt | shifted) ^ (salt & 0x1fc), compared with total as signed
            // ints, so wraparound can decide the arm.
            if (((salt | shifted) ^ salt & 0x1fc) < total) {
                total -= shifted - total + (seed ^ salt);
            } else {
                shifted = shifted * remaining + (salt >>> (salt & 0x1f));
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // a byte in 0..255 plus 1 makes both operands at least 1, so the loop starts with a
        // nonzero divisor and ends with dividend holding the gcd.
        long dividend = Math.abs((long) left) + (shifted & 0xff) + 1L;
        long divisor = Math.abs((long) right) + (salt & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (divisor != 0L) {
            // Example: dividend 10 and divisor 16 step through (16, 10), (10, 6), (6, 4), (4, 2)
            // and (2, 0), leaving 2 in dividend.
            long remainder = dividend % divisor;
            dividend = divisor;
            divisor = remainder;
        }
        // The int on the right is shifted ^ (rotateLeft(salt, 7) - total). It is sign-extended
        // when xored with the long, so a negative value flips all upper 32 bits of the gcd.
        return dividend ^ (shifted ^ Integer.rotateLeft(salt, 7) - total);
    }

    /**
     * Cuts the first 64 chars, in their original order, into tokens at hash-chosen boundaries and
     * returns them as an array. Concatenating the tokens reproduces that prefix, and null or empty
     * input gives a zero-length array.
     */
    public String[] tokenizeString(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 517915922;
        int mix = bits ^ 0x1edec512;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            // Precedence gives ((acc | mix) ^ (acc & 0x39)) & 3, a selector in 0..3. Selector 0
            // and 2 rework mix, 1 reworks state, and 3 folds the char into acc.
            int branch = ((acc | mix) ^ acc & 0x39) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = ((acc | ch) ^ acc & 0x1b) - (this.seed ^ acc);
                        } else {
                            acc ^= (acc ^ ch) + (this.seed ^ acc);
                        }
                    } else {
                        mix ^= Integer.rotateRight(acc, acc & 0x1f) + (acc ^ acc);
                    }
                } else {
                    state ^= this.seed + mix;
                }
            } else {
                mix -= state * mix + (Integer.reverseBytes(mix) ^ state);
            }
            int rotated = acc ^ Integer.rotateRight(state, mix & 0x1f);
            // ch & 0x1f is the unsigned shift distance for state, so the char reaches mix through
            // its low five bits here.
            mix -= state >>> (ch & 0x1f);
            acc = rotated + Integer.rotateRight(mix, mix & 0x1f);
            // The do-while runs four times with round 4, 3, 2, 1. Each pass compares (mix + round)
            // * 213 with acc as signed ints, so an overflowing product can flip the chosen arm.
            int round = 4;
            do {
                if ((mix + round) * 213 >= acc) {
                    state += Integer.rotateRight(acc, mix & 0x1f) ^ Integer.rotateRight(mix, acc & 0x1f);
                } else {
                    // mix ^ mix cancels, so this sets mix to mix ^ (mix - state).
                    mix ^= mix ^ mix ^ mix - state;
                }
            } while (--round > 0);
            state += (state ^ acc) + ((state | acc) ^ state & 0x277);
            builder.append(ch);
            // The token closes after this char when bit 2 of the mixed value is zero.
            if (((Integer.rotateLeft(acc, 30) + mix ^ state) & 4) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Emits the trailing chars after the last boundary; tokens added in the loop are never
        // empty.
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Hashes the first 64 chars, from last to first, into one int, with salt xored into the seed
     * before the accumulators start. Null or empty input returns a value fixed by salt and seed
     * alone.
     */
    public int hashStringWithSeed(String input, int salt) {
        int mix = salt ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 517916088;
        int spread = bits ^ 0x1edec5b8;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            int product = (acc + spread) * 629;
            // Precedence groups this as product ^ ((product * spread) - (seed ^ spread)),
            // byte-reversed, then xored with acc and with seed * acc.
            mix = Integer.reverseBytes(product ^ product * spread - (seed ^ spread)) ^ acc ^ seed * acc;
            int round = 3;
            // Three passes with round 2, 1, 0. The signed test (acc ^ spread) >= acc decides each
            // time whether acc absorbs the char or spread is rescaled by mix.
            while (round-- > 0) {
                if ((acc ^ spread) >= acc) {
                    acc -= spread ^ ch;
                } else {
                    spread -= (mix + spread) * 685;
                }
            }
            int shifted = spread + seed;
            spread = shifted - shifted * mix;
        }
        // Precedence gives (rotateLeft(acc, 23) - spread) ^ mix. For empty input, mix here is
        // still salt ^ seed.
        return Integer.rotateLeft(acc, 23) - spread ^ mix;
    }

    /**
     * Produces one output byte per input byte for up to the first 32 bytes, each taken from the
     * accumulator state after that byte. State carries from byte to byte, so equal byte values at
     * different positions may map to different outputs.
     */
    public byte[] scrambleBytes(byte[] bytes, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 517915490;
        int spread = reversed ^ 0x1edec362;
        int length = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = bytes[index];
            int round = 4;
            // Four rounds with round 3, 2, 1, 0 as the rotation distance, each rebuilding mix from
            // itself and acc.
            while (round-- > 0) {
                int product = mix ^ acc * mix;
                mix = product - (Integer.rotateLeft(product, round & 0x1f) + ((acc | product) ^ acc & 0x12e));
            }
            // value is a signed byte, so 0xFF enters the product as -1. mix ^ mix is zero, so
            // spread is reduced by value * acc.
            spread -= value * acc ^ (mix ^ mix);
            acc += Integer.reverse(acc) ^ spread;
            mix -= (acc >>> (acc & 0x1f)) + (spread + spread) * 841;
            // The cast keeps only the low eight bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(acc, 25) - spread ^ mix);
        }
        return result;
    }

    /**
     * Returns one long per input int, for up to the first 32. Each long is the running total after
     * subtracting that element's packed 64-bit word, so entry i depends on elements 0 through i.
     */
    public long[] cumulativeLongs(int[] input) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 517915848;
        int mix = reversed ^ 0x1edec4c8;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] result = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = input[index];
            acc -= seed * acc ^ value;
            int square = acc * acc;
            int round = 4;
            while (round-- > 0) {
                mix ^= square ^ square;
                // Subtracting 2 * square * 551 multiplies square by 1 - 1102 = -1101, wrapping.
                // Over four rounds, square ends multiplied by (-1101)^4 modulo 2^32.
                square -= (square + square) * 551;
            }
            // Packs the high word and acc as described for the matrix hash, then subtracts with
            // long wraparound. For example, a packed word of 1 turns a total of 0 into -1.
            total -= (long) (square ^ Integer.rotateLeft(acc, 8) + mix) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Maps the first 64 chars, last to first, to a string of the same length. Each output char
     * lies in 32..95, space through underscore, and is chosen from six bits of the state after the
     * matching input char.
     */
    public String encodeString(String input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 517915976;
        int mix = reversed ^ 0x1edec548;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            // Precedence gives ((mix + ch) * 589) ^ (mix >> (mix & 0x1f)), with an arithmetic
            // shift that copies mix's sign bit.
            state -= (mix + ch) * 589 ^ mix >> (mix & 0x1f);
            int shifted = mix - (state + state + (acc ^ acc));
            int shift = shifted & 0x1f;
            // The same five-bit shift drives the left shift of state and the arithmetic right
            // shift of acc.
            mix = shifted - (state << shift ^ acc >> shift);
            if (state - state >= 11) {
                state ^= (this.seed ^ acc) + (Integer.lowestOneBit(state) ^ mix);
                mix += ch + mix + (acc - mix);
            } else {
                acc -= acc >>> (state & 0x1f);
            }
            int[] parts = new int[4];
            int base = this.seed;
            parts[0] = state + base;
            parts[1] = (base + acc) * 637;
            parts[2] = acc * state;
            parts[3] = (state | mix) ^ state & 0x39d;
            for (int part = 0; part < 4; part++) {
                int current = parts[part];
            }
            acc = state * mix;
            // Masking to six bits gives 0..63, and adding 32 lands in printable ASCII; 0 becomes '
            // ' and 63 becomes '_'.
            builder.append((char) (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Runs value through scrambleInt of a newly built HashMixer4 and then folds that result with
     * this seed into one int. The first step is whatever HashMixer4 defines, not this class's own
     * scrambleInt.
     */
    public int hashIntViaHelper(int value) {
        int scrambled = new HashMixer4().scrambleInt(value);
        int mixed = seed ^ scrambled;
        int reversed = Integer.reverseBytes(mixed) ^ 0x1edec5f5;
        // Worked example: mixed 3 has bit count 2, and 3 ^ 2 is 1, so doubled is 6 - 1 = 5.
        int doubled = mixed + mixed - (mixed ^ Integer.bitCount(mixed));
        int folded = 517916149 - (doubled * reversed + (reversed - scrambled)) + doubled;
        return Integer.rotateLeft(folded, 16) ^ doubled ^ folded;
    }

    /**
     * Maps each of the first 32 ints to one output int in the same position. acc and mix carry
     * over, so each output depends on all earlier inputs.
     */
    public int[] mixInts(int[] input) {
        int bits = Integer.bitCount(this.seed);
        int acc = 517915682;
        int mix = bits ^ 0x1edec422;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int value = input[index];
            mix += value - (Integer.reverseBytes(this.seed) ^ acc);
            int round = 4;
            int rotated;
            // acc and mix do not change inside the loop, so rotated leaves it as the value for
            // round 1: acc + rotateRight(mix, 1).
            do {
                rotated = acc * round + Integer.rotateRight(mix, round & 0x1f);
            } while (--round > 0);
            int base = this.seed;
            // Subtracting rotated ^ base leaves only the effect of the bits where base differs
            // from rotated.
            int diff = rotated - (rotated ^ base);
            acc = (rotated >>> (mix & 0x1f)) + (mix >> (rotated & 0x1f)) + Integer.rotateLeft(diff, base & 0x1f);
            // Precedence gives (rotateLeft(acc, 27) + mix) ^ diff.
            result[index] = Integer.rotateLeft(acc, 27) + mix ^ diff;
        }
        return result;
    }

    /**
     * Splits the first 64 chars, in order, into pieces at hash-chosen boundaries; the pieces
     * concatenate back to that prefix. Null or empty input yields a zero-length array.
     */
    public String[] splitByHash(String input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 517916229;
        int mix = reversed ^ 0x1edec645;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            int round = 2;
            do {
                // Two passes. reverseBytes moves the char into the top byte; for example, 'A'
                // (0x41) becomes 0x41000000.
                acc -= (Integer.reverseBytes(ch) ^ acc) - (state - acc);
                mix += (Integer.highestOneBit(mix) ^ state) + (acc + state) * 489;
            } while (--round > 0);
            int diff = acc - mix;
            state -= (state | mix) ^ state & 0x218 ^ (mix + mix) * 223;
            int scaled = diff - ((this.seed + mix) * 655 - (mix + diff));
            acc = scaled - (scaled + scaled) * 731;
            // The selector is in 0..3. Selector 0 reduces state, 1 folds a char-driven rotation
            // into acc, and 2 or 3 adds to mix.
            int branch = Integer.rotateRight(mix, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += this.seed + acc ^ mix >>> (mix & 0x1f);
                } else {
                    acc -= Integer.rotateLeft(mix, ch & 0x1f);
                }
            } else {
                state -= Integer.rotateRight(mix, mix & 0x1f);
            }
            mix = (mix | acc) ^ acc & 0x118;
            builder.append(ch);
            // The piece closes after this char when bit 2 of the mixed value is zero.
            if (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 4) == 0) {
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
     * Hashes up to 32 longs, from last to first, into one packed long. Null or empty input returns
     * a value fixed by seed.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 517915817;
        int mix = reversed ^ 0x1edec4a9;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < length; index++) {
            long value = values[length - 1 - index];
            // Folds the high half into the low half, so 0x0000000100000002 becomes 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int rotated = mix + (Integer.rotateLeft(acc, acc & 0x1f) + (state + state));
            int base = this.seed;
            // rotated ^ rotated is zero, so acc simply gains rotated + base.
            acc += rotated + base - (rotated ^ rotated);
            mix = rotated + (rotated ^ base);
            // The left side is 0, so this tests mix >= 0; a nonnegative mix takes the first arm.
            if ((mix ^ mix) <= mix) {
                acc += mix * mix ^ state >> (mix & 0x1f);
                state += acc + mix;
            } else {
                mix ^= folded * mix + (acc + base) * 465;
            }
            state -= mix ^ base;
        }
        return (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars, in order, into segments, ending a segment when bit 0 of the mixed
     * value is zero; the segments concatenate back to that prefix.
     */
    public String[] splitSegments(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 517915351;
        int mix = reversed ^ 0x1edec2d7;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            // Precedence gives (state ^ (seed * acc)) - ((mix - ch) ^ (acc - mix)).
            state = (state ^ this.seed * acc) - (mix - ch ^ acc - mix);
            int shift = state & 0x1f;
            int rotated = acc + (Integer.rotateRight(state, shift) - (mix + state) * 285);
            acc = rotated + Integer.rotateRight(state, rotated & 0x1f);
            if (acc - mix > state) {
                int adjusted = acc + ((mix ^ acc) - Integer.rotateRight(state, mix & 0x1f));
                // The adjusted terms cancel, so acc becomes the bit count of adjusted, a value
                // from 0 to 32.
                acc = adjusted ^ (Integer.bitCount(adjusted) ^ adjusted);
            } else {
                mix += (state ^ state) - Integer.rotateLeft(mix, shift);
            }
            // mix grows by state shifted left by mix's own low five bits.
            mix += state << (mix & 0x1f);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 8) - mix ^ state) & 1) == 0) {
                segments.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            segments.add(builder.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Maps the first 64 chars, last to first, to an equal-length string of chars in 32..95. Each
     * output char is drawn from the state after its input char.
     */
    public String scrambleString(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 517915839;
        int mix = reversed ^ 0x1edec4bf;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            int combined = mix | state;
            // Precedence gives ((mix & 0x1c9) ^ combined) & 3. Selector 0 reworks mix, 1 and 2
            // rework acc, and 3 folds the char into state.
            int branch = (mix & 0x1c9 ^ combined) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += (acc << (mix & 0x1f)) - (Integer.bitCount(acc) ^ state);
                        } else {
                            state -= state * ch ^ acc >> (mix & 0x1f);
                        }
                    } else {
                        acc ^= (combined ^ mix & 0x1d8) - Integer.rotateRight(state, this.seed & 0x1f);
                    }
                } else {
                    acc -= (this.seed + mix) * 265;
                }
            } else {
                mix ^= mix ^ state ^ state * mix;
            }
            acc = acc - (state + acc ^ ((state | state) ^ state & 0xae)) - (state - state);
            int next = state + ((acc ^ mix) - (Integer.reverse(ch) ^ acc));
            // Precedence gives ((seed | next) ^ (next & 0x16e)) >= ch, a signed int compared with
            // the char code.
            if (((this.seed | next) ^ next & 0x16e) >= ch) {
                mix = acc ^ ch ^ ((ch | next) ^ next & 0x237) ^ (next + next) * 413 - (next - mix);
            } else {
                next += next * mix;
            }
            state = next + (acc >>> (mix & 0x1f) ^ (acc ^ acc));
            // Six bits plus 32 keep each output char in printable ASCII from ' ' to '_'.
            builder.append((char) (((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scans the first 32 values and returns the last index whose derived hash equals target, or -1
     * when none does or the array is null or empty. The derived hash, not the raw value, is
     * compared with target.
     */
    public int indexOfMatch(int[] values, int target) {
        int mix = this.seed ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 517915945;
        int spread = bits ^ 0x1edec529;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int branch = (Integer.reverse(mix) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    spread -= acc - mix - (Integer.lowestOneBit(mix) ^ mix);
                } else {
                    acc += Integer.lowestOneBit(mix) ^ spread;
                }
            } else {
                mix += spread >> (this.seed & 0x1f);
            }
            int product = acc * spread;
            int base = this.seed;
            acc ^= product + acc * base;
            int scaled = mix - (base + mix) * 703;
            int combined = spread ^ (value ^ scaled) + (scaled + spread) * 89;
            mix = scaled - scaled;
            spread = combined - (combined - mix);
            // Later matches overwrite found, so the scan runs to the end and keeps the highest
            // matching index.
            if ((Integer.rotateLeft(acc, 11) + spread ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns running totals for up to 32 ints; each entry subtracts that element's packed word
     * from the previous total.
     */
    public long[] cumulativeHashes(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 517916229;
        int mix = reversed ^ 0x1edec645;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] result = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = input[index];
            // The product wraps at 32 bits, so large values can flip the signed comparison; for
            // example, value 0 takes the first arm exactly when mix * 975 is zero or negative.
            if ((mix + value) * 975 <= value) {
                state ^= mix - mix;
                acc = state - value;
            } else {
                mix += (mix + mix) * 83;
            }
            // Four passes; each rewrites either state or acc, depending on whether (acc + state) *
            // 301 is below mix as a signed int.
            for (int round = 0; round < 4; round++) {
                if ((acc + state) * 301 < mix) {
                    state = ((mix | acc) ^ mix & 0x202) - (state - state);
                } else {
                    acc = state - this.seed;
                }
            }
            int base = this.seed;
            mix = (state * base + acc) * 603 + ((acc >> (value & 0x1f)) - (base + state) * 95);
            // Packs the high word and acc, then subtracts from the running total with long
            // wraparound.
            total -= (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Scrambles one int with the seed through a three-pass conditional loop and a final xor of
     * several derived terms.
     */
    public int scrambleInt(int value) {
        int mix = seed ^ value;
        int reversed = Integer.reverse(mix);
        int acc = 517915672;
        int spread = reversed ^ 0x1edec418;
        int round = 3;
        // Three passes with round 2, 1, 0 inside the body, so bitCount(round) is 1, 1 and then 0.
        while (round-- > 0) {
            // << binds tighter than <=, so acc is shifted by the seed's low five bits before the
            // signed compare; with the constructor's seed 336709, that shift is 5.
            if (acc << (seed & 0x1f) <= mix) {
                acc <<= spread & 0x1f;
            } else {
                mix -= Integer.bitCount(round) ^ mix;
            }
        }
        int folded = mix ^ (acc >> (value & 0x1f)) - (Integer.reverse(mix) ^ mix);
        int product = acc ^ spread * folded;
        int diff = folded - (spread ^ folded);
        // Precedence makes each ^ operand separate: lowestOneBit(value), diff, (diff + product) *
        // 7, spread and diff ^ rotateLeft(product, 29).
        return Integer.lowestOneBit(value) ^ diff ^ (diff + product) * 7 ^ spread ^ (diff ^ Integer.rotateLeft(product, 29));
    }

    public int foldInt(int value) {
        int mix = seed ^ value;
        int reversed = Integer.reverse(mix);
        int acc = 517915739;
        int spread = reversed ^ 0x1edec45b;
        // Two passes; acc is rebuilt from spread each time, so the second pass sees the spread
        // written by the first.
        for (int round = 0; round < 2; round++) {
            acc = Integer.rotateRight(spread, seed & 0x1f) + mix * mix;
            spread = seed + acc - (spread ^ mix);
        }
        Integer.rotateLeft(mix, spread & 0x1f);
        // Neither acc nor mix changes here, so spread loses 2 * (acc ^ mix), wrapping.
        for (int round = 0; round < 2; round++) {
            spread -= acc ^ mix;
        }
        int folded = (spread ^ acc + acc + (mix >>> (spread & 0x1f))) + ((acc ^ mix) - mix * value);
        // Precedence gives rotateLeft(acc - rotateLeft(folded, value & 0x1f), 26) ^ (mix - (folded
        // << (acc & 0x1f))) ^ folded.
        return Integer.rotateLeft(acc - Integer.rotateLeft(folded, value & 0x1f), 26) ^ mix - (folded << (acc & 0x1f)) ^ folded;
    }

    /**
     * Splits the first 64 chars, read from last to first, into a list of chunks; joined, they give
     * that prefix reversed. Null or empty input returns an empty list.
     */
    public List<String> segmentString(String input) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x1edec535;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            int[] parts = new int[2];
            char ch = input.charAt(length - 1 - index);
            int mix = state + (state + 517915957 - Integer.rotateLeft(state, ch & 0x1f));
            // acc is multiplied by 1222 for every char, wrapping, before it feeds the parts below.
            acc = (acc + acc) * 611;
            parts[0] = (mix | ch) ^ mix & 0x18c;
            parts[1] = (this.seed | acc) ^ acc & 0x18b;
            // Both parts are folded into mix in order, each scaled by the current mix and xored
            // with acc and the seed's bit count.
            for (int part = 0; part < 2; part++) {
                mix ^= Integer.bitCount(this.seed) ^ acc ^ parts[part] * mix;
            }
            state = -890893542 - (Integer.rotateLeft(mix, acc & 0x1f) + ch);
            builder.append(ch);
            // A chunk closes only when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(517915957, 26) ^ state ^ acc) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing chars so the chunks still cover the whole capped prefix.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Produces one byte per input byte for up to the first 32, each the low byte of acc, mix and
     * spread combined after that input.
     */
    public byte[] transformBytes(byte[] bytes, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 517915567;
        int spread = reversed ^ 0x1edec3af;
        int length = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = bytes[index];
            // Precedence gives acc ^ ((seed + acc) - (acc + mix) * 615).
            int scaled = acc ^ seed + acc - (acc + mix) * 615;
            int shifted = mix + (mix >>> (value & 0x1f));
            int counted = spread - (Integer.bitCount(spread) ^ scaled);
            spread = counted ^ counted + counted;
            acc = scaled - (shifted ^ spread);
            Integer.reverse(seed);
            // Four passes, each adding spread * acc minus spread shifted right by its own low five
            // bits.
            for (int round = 0; round < 4; round++) {
                spread += spread * acc - (spread >> (spread & 0x1f));
            }
            // The left side is compared with the signed byte, which lies in -128..127, so this arm
            // runs only when the xor is below that small value.
            if ((Integer.reverse(seed) ^ shifted) < value) {
                mix = shifted + (shifted + value) * 453;
                acc ^= value + acc;
            } else {
                mix = (shifted & 0x15d ^ (shifted | spread)) + (value ^ spread);
            }
            result[index] = (byte) (Integer.rotateLeft(acc, 26) ^ mix ^ spread);
        }
        return result;
    }

    /**
     * Hashes one int with the seed, choosing one of two ways to build folded by a signed compare,
     * then adds terms from the lowest set bits.
     */
    public int hashValue(int value) {
        int mix = this.seed ^ value;
        int spread = Integer.reverseBytes(mix) ^ 0x1edec51a;
        int base = this.seed;
        // Precedence gives 0x1edec51a ^ (517915930 - base).
        int salt = 0x1edec51a ^ 517915930 - base;
        int folded;
        if (Integer.rotateLeft(mix, base & 0x1f) >= salt) {
            folded = mix + (mix + value) * 841;
            spread = (this.seed + folded) * 615;
        } else {
            folded = mix - (Integer.rotateLeft(salt, salt & 0x1f) - (Integer.reverseBytes(this.seed) ^ mix));
        }
        int scaled = spread ^ (salt + value) * 573;
        // scaled ^ scaled cancels, so low is lowestOneBit(value); for value 12, low is 4.
        int low = Integer.lowestOneBit(value) ^ scaled ^ scaled;
        // With the constructor's seed 336709, which is odd, lowestOneBit(seed) is 1, so for value
        // 12 combined is 4 + (1 ^ 4) = 9.
        int combined = low + (Integer.lowestOneBit(this.seed) ^ low);
        // Precedence gives folded ^ (rotateLeft(salt, 13) + combined).
        return folded ^ Integer.rotateLeft(salt, 13) + combined;
    }

    /**
     * Maps each of the first 32 ints to an output int, carrying state, acc and mix forward so each
     * output depends on earlier inputs.
     */
    public int[] mixArrayValues(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 517915297;
        int mix = reversed ^ 0x1edec2a1;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int value = input[index];
            int scaled = mix - state * value;
            for (int round = 0; round < 3; round++) {
                // Three passes; the signed compare against round, which is 0, 1 and 2, picks which
                // of acc or scaled changes.
                if ((Integer.reverseBytes(scaled) ^ acc) > round) {
                    acc ^= (acc | acc) ^ acc & 0x3a2;
                } else {
                    scaled -= scaled + acc;
                }
            }
            int base = this.seed;
            mix = scaled ^ scaled * base;
            // Precedence gives (state * state) & 3, the low two bits of the wrapped square.
            int branch = state * state & 3;
            if (branch != 0) {
                if (branch == 1) {
                    acc = acc - state - (mix >> (acc & 0x1f));
                } else if (branch == 2) {
                    state += base ^ mix ^ mix >> (state & 0x1f);
                } else if (branch != 3) {
                    state -= state ^ state;
                } else {
                    mix ^= base ^ state;
                }
            } else {
                mix ^= (base | state) ^ state & 0x3c3;
            }
            // state loses itself shifted left by the value's low five bits plus (acc + mix) * 649.
            state -= (state << (value & 0x1f)) + (acc + mix) * 649;
            result[index] = Integer.rotateLeft(acc, 15) + mix ^ state;
        }
        return result;
    }

    /**
     * Combines two ints with the seed into one int through a reversed-bit start, a scaled term and
     * a two-pass multiply.
     */
    public int combineInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x1edec42d;
        // Precedence gives (mixed ^ left) - ((0x1edec42d ^ (mixed ^ (mixed & 0x286))) + left) *
        // 877.
        int scaled = (mixed ^ left) - ((0x1edec42d ^ ((mixed | mixed) ^ mixed & 0x286)) + left) * 877;
        int rotated = scaled - (mixed ^ mixed ^ Integer.rotateRight(scaled, scaled & 0x1f));
        Integer.rotateRight(rotated, acc & 0x1f);
        Integer.reverseBytes(mixed);
        // Each pass multiplies acc by 1 + mixed, wrapping; for example, acc 3 and mixed 2 give 9
        // and then 27.
        for (int round = 0; round < 2; round++) {
            acc += acc * mixed;
        }
        // Precedence gives (rotateLeft((left ^ acc) - (mixed ^ rotated), 24) - acc) ^ mixed.
        return Integer.rotateLeft((left ^ acc) - (mixed ^ rotated), 24) - acc ^ mixed;
    }

    /**
     * Returns running totals for up to 32 ints; unlike the subtracting variants, each packed word
     * is added to the total.
     */
    public long[] accumulateLongs(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 517916046;
        int mix = reversed ^ 0x1edec58e;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] result = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = input[index];
            acc ^= (acc + value) * 23;
            // << binds tighter than >, so state is shifted by mix's low five bits and then
            // compared with value as signed ints.
            if (state << (mix & 0x1f) > value) {
                acc = Integer.rotateRight(acc, value & 0x1f);
            } else {
                mix -= ((mix | acc) ^ mix & 0x15) - (acc ^ mix);
            }
            int sum = acc + mix;
            int scaled = (value + mix) * 685 ^ sum;
            // scaled ^ scaled is zero, so state becomes scaled.
            state = scaled - (scaled ^ scaled);
            mix -= sum;
            total += (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Generates up to 64 packed longs from seed and count; count also seeds mix, so the sequence
     * for one count need not be a prefix of the sequence for a larger count.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int acc = 517916127;
        int spread = reversed ^ 0x1edec5df;
        List<Long> result = new ArrayList<>();
        // count is clamped to 0..64; for example, -5 gives an empty list and 100 gives 64 entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int round = 3;
            // Three passes with round 3, 2, 1 as the rotation distance; index and mix enter
            // through folded.
            do {
                int folded = acc ^ acc - index + mix * index;
                acc = folded ^ (Integer.bitCount(spread) ^ folded) - Integer.rotateRight(folded, round & 0x1f);
            } while (--round > 0);
            int offset = spread + index;
            int shift = index & 0x1f;
            int next = acc - (offset * 387 ^ Integer.rotateRight(acc, shift));
            mix += Integer.rotateRight(mix, next & 0x1f) + ((mix | spread) ^ mix & 0x282);
            acc = next ^ offset * 675;
            int branch = 3 & acc >>> (mix & 0x1f);
            if (branch != 0) {
                // Selector 2 or 3 adds (mix ^ acc) - spread * index. Selector 1 adds (mix | acc) ^
                // (mix & 0x1ba) ^ (spread * spread).
                acc += branch != 1 ? (mix ^ acc) - spread * index : (mix | acc) ^ mix & 0x1ba ^ spread * spread;
            } else {
                spread += acc >> (seed & 0x1f);
            }
            spread ^= Integer.rotateRight(acc, shift) + Integer.rotateRight(mix, seed & 0x1f);
            // Packs the mixed high word and acc into one long, boxed for the list.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) - spread ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Hashes each of the first 32 inputs into an int and then insertion-sorts those hashed ints.
     * The result holds the hashed values in ascending order, or descending when the flag is set,
     * not the inputs themselves.
     */
    public int[] sortIntArray(int[] input, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 517916264;
        int mix = reversed ^ 0x1edec668;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            // The selector uses the raw input's low two bits xored with mix. Selector 0 rotates
            // state into mix, 1 reduces acc, and 2 or 3 rewrites mix.
            int branch = (input[index] ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = mix ^ state ^ mix + state;
                } else {
                    acc -= mix ^ state ^ ((mix | acc) ^ mix & 0x3c6);
                }
            } else {
                mix += Integer.rotateLeft(state, state & 0x1f);
            }
            int base = this.seed;
            mix = (mix + base) * 941 - (mix - base);
            int rotated = acc + Integer.rotateRight(mix, mix & 0x1f);
            int scaled = rotated + ((this.seed + state) * 469 - (mix - rotated));
            Integer.reverseBytes(scaled);
            for (int round = 0; round < 4; round++) {
                state = mix - state;
            }
            acc = scaled - (mix * state - this.seed * state);
            result[index] = Integer.rotateLeft(acc, 30) - mix ^ state;
        }
        // insertion sort of the mixed values
        for (int index = 1; index < length; index++) {
            // Before each pass, result[0..index-1] is sorted. The strict comparison stops shifting
            // at equal values, so ties keep their order. At most 32 elements means at most 496
            // shifts.
            int current = result[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (descending ? result[pos] < current : result[pos] > current); pos--) {
                result[pos + 1] = result[pos];
            }
            result[pos + 1] = current;
        }
        return result;
    }

    /**
     * Folds one int with the seed into one int, taking one of two folding paths by a masked bit
     * test between the value and its seed mix.
     */
    public int obtaLix(int value) {
        int mix = this.seed ^ value;
        int reversed = Integer.reverse(mix) ^ 0x1edec34f;
        int acc = 517915471 * reversed ^ 0x7f79434f;
        int combined = mix | value;
        int folded;
        // Precedence gives ((mix & 0x311) ^ combined) == value.
        if ((mix & 0x311 ^ combined) == value) {
            acc ^= acc * value - Integer.rotateRight(mix, value & 0x1f);
            folded = reversed - (combined ^ mix & 0x124);
        } else {
            folded = reversed ^ (Integer.reverse(this.seed) ^ reversed) + (reversed + value) * 345;
        }
        int base = this.seed;
        int widened = folded + ((folded | base) ^ folded & 0x3a0);
        int spread = widened + (((acc | mix) ^ acc & 0x391) + (Integer.bitCount(base) ^ widened));
        int product = acc * spread;
        // Precedence gives (rotateLeft(product - (rotateRight(mix, value & 0x1f) ^ (product ^
        // value)), 10) + spread) ^ mix.
        return Integer.rotateLeft(product - (Integer.rotateRight(mix, value & 0x1f) ^ (product ^ value)), 10) + spread ^ mix;
    }

    /**
     * Hashes up to 16 by 16 cells row by row, skipping null rows, into one packed long.
     */
    public long hashNestedArray(int[][] matrix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 517915514;
        int mix = bits ^ 0x1edec37a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int[] parts = new int[4];
                    int value = matrix[row][col];
                    int base = this.seed;
                    int offset = acc - (state + base - (state + state));
                    // state is recomputed from mix and the seed alone for each cell; the previous
                    // state reaches this cell only through offset.
                    state = mix - base - (Integer.reverseBytes(base) ^ mix);
                    int scaled = mix + ((offset + state) * 867 - (state + mix) * 61);
                    parts[0] = (state + state) * 777;
                    parts[1] = offset - value;
                    parts[2] = Integer.reverseBytes(scaled) ^ scaled;
                    parts[3] = this.seed * offset;
                    // Folds the four parts into offset in order, each byte-reversed and xored with
                    // a self-rotation of offset.
                    for (int part = 0; part < 4; part++) {
                        offset += Integer.rotateLeft(offset, offset & 0x1f) ^ (Integer.reverseBytes(parts[part]) ^ offset);
                    }
                    acc = offset ^ ((value | state) ^ state & 0x18a) + ((offset | scaled) ^ offset & 0x35);
                    mix = scaled - (Integer.lowestOneBit(state) ^ scaled);
                }
            }
        }
        // Packs the mixed high word and acc into one long.
        return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes; the salt enters through mix and through
     * the bit count that seeds spread.
     */
    public byte[] mixByteArray(byte[] bytes, int salt) {
        int mix = salt ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 517916025;
        int spread = bits ^ 0x1edec579;
        int length = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = bytes[index];
            int round = 3;
            // Three passes, each rotating acc by mix and then mix by acc.
            do {
                acc ^= Integer.rotateLeft(acc, mix & 0x1f);
                mix -= spread - spread + Integer.rotateLeft(mix, acc & 0x1f);
            } while (--round > 0);
            // The signed byte's low five bits set the arithmetic shift; byte -1 shifts mix by 31.
            int shifted = mix >> (value & 0x1f);
            // acc - (acc + value) is -value, so acc becomes -value - (spread ^ shifted).
            acc = acc - (acc + value) - (spread ^ shifted);
            mix = (seed ^ shifted) - (shifted + acc) * 399;
            result[index] = (byte) (Integer.rotateLeft(acc, 27) ^ mix ^ spread);
        }
        return result;
    }

    /**
     * Copies entries into a new insertion-ordered map. Each key becomes prefix + key + a hex hash
     * suffix, and each value becomes its string form. A null map gives an empty map and a null
     * prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 517916039;
        int mix = reversed ^ 0x1edec587;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null".
            String key = String.valueOf(entry.getKey());
            state += Integer.rotateRight(acc, state & 0x1f) ^ acc >>> (mix & 0x1f);
            mix = (mix ^ mix) + (state >>> (this.seed & 0x1f));
            int round = 2;
            while (round-- > 0) {
                int product = state ^ this.seed * acc;
                state = product - ((mix + acc) * 369 ^ (product ^ acc));
            }
            int folded = acc ^ (Integer.lowestOneBit(this.seed) ^ state) - Integer.rotateLeft(acc, acc & 0x1f);
            acc = folded ^ ((folded | mix) ^ folded & 0x336) + ((this.seed | state) ^ state & 0x257);
            // toHexString gives unsigned lowercase hex without leading zeros, so -1 gives
            // "ffffffff" and 255 gives "ff". If two built keys coincide, the later put replaces
            // the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 3) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Spreads the first 64 chars, last to first, over 11 buckets. Each char adds a weight of 1 to
     * 4 to one bucket, so the counts sum to between the capped length and four times it.
     */
    public int[] bucketCounts(String input) {
        int state = this.seed;
        int acc = 0x1edec64e ^ Integer.bitCount(state);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] buckets = new int[11];
        for (int index = 0; index < length; index++) {
            // acc is rotated right by the char's low five bits and then xored with the char.
            acc = Integer.rotateRight(acc, input.charAt(length - 1 - index) & 0x1f) ^ input.charAt(length - 1 - index);
            for (int round = 0; round < 2; round++) {}
            state = state - (acc >>> (acc & 0x1f)) ^ this.seed + acc;
            // Clearing the sign bit keeps the remainder in 0..10; for example, -1 becomes
            // 2147483647, which leaves 1 modulo 11. The weight (acc & 3) + 1 is in 1..4.
            buckets[((Integer.rotateLeft(Integer.rotateRight(state, state & 0x1f), 30) - acc ^ state) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 ints into at most 7 hash buckets, in a map ordered by each bucket's first
     * use. Stored entries are value ^ mix, not the raw inputs.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 517915911;
        int mix = reversed ^ 0x1edec507;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            int value = input[index];
            int scaled = acc + ((acc + state) * 631 + (mix ^ acc));
            acc = scaled & 0x56 ^ (scaled | mix);
            int masked = mix - ((state | mix) ^ state & 0x265);
            int shift = acc & 0x1f;
            state += Integer.rotateRight(state, shift);
            mix = masked - ((this.seed + acc) * 217 - (masked << shift));
            int round = 2;
            do {
                int sum = state + mix;
                // Signed compare of a wrapping product, so overflow can send large sums to the
                // else arm.
                if (sum * 393 > 19) {
                    mix = sum;
                } else {
                    state -= (acc << (round & 0x1f)) - this.seed * mix;
                }
            } while (--round > 0);
            // Clearing the sign bit before % 7 keeps the bucket key in 0..6.
            int bucket = ((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7fffffff) % 7;
            // The list for a bucket is created on first use and reused afterwards, so insertion
            // order inside each bucket follows input order.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Like the other gcd variants, derives two positive longs from the arguments plus scrambled
     * bytes, takes their gcd with the remainder loop and xors in mixed bits.
     */
    public long gcdHash(int left, int right) {
        int mixed = left ^ right ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int spread = reversed ^ 0x1edec535;
        int acc = 517915957 - reversed;
        int folded = mixed - spread * acc;
        int round = 3;
        // Three passes, each updating folded from acc and then acc from the new folded.
        do {
            int base = this.seed;
            folded ^= ((folded | base) ^ folded & 0x54) - Integer.rotateLeft(acc, base & 0x1f);
            acc = (acc & 0x287 ^ (acc | folded)) + Integer.rotateLeft(folded, this.seed & 0x1f);
        } while (--round > 0);
        int sum = spread + acc ^ spread;
        int product = sum ^ sum * acc + (folded >>> (left & 0x1f));
        // folded - folded is zero, so diff is acc ^ (left - acc).
        int diff = acc ^ folded - folded - (acc - left);
        // Both operands are at least 1 after the abs of the widened int plus a byte and 1, so the
        // remainder loop ends with the gcd in dividend.
        long dividend = Math.abs((long) left) + (folded & 0xff) + 1L;
        long divisor = Math.abs((long) right) + (diff & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (divisor != 0L) {
            long remainder = dividend % divisor;
            dividend = divisor;
            divisor = remainder;
        }
        // Precedence gives folded ^ (rotateLeft(diff, 21) + product); that int is sign-extended
        // before the xor with the gcd.
        return dividend ^ (folded ^ Integer.rotateLeft(diff, 21) + product);
    }

    /**
     * Hashes the first 64 chars, last to first, into one int, with salt xored into the seed before
     * the accumulators start.
     */
    public int hashReversedString(String input, int salt) {
        int mix = salt ^ seed;
        int acc = Integer.reverse(mix) ^ 0x1edec645;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            Integer.reverse(acc - ch + (mix ^ Integer.reverseBytes(mix)));
            // Precedence gives (acc << (acc & 0x1f)) ^ ((acc - 517916229) - (ch + acc)).
            mix = acc << (acc & 0x1f) ^ acc - 517916229 - (ch + acc);
            int round = 2;
            // Two passes, each xoring a masked mix into acc and then adding a scaled acc to mix.
            while (round-- > 0) {
                acc ^= (mix | 0x1edec645) ^ mix & 0x21a;
                mix += (acc + 517916229) * 361;
            }
            int pass = 3;
            // Three passes; the else arm first rebuilds mix from seed and acc, and each pass ends
            // by xoring delta into mix.
            do {
                int delta;
                if (mix >> (acc & 0x1f) < 517916229) {
                    delta = (seed ^ acc) + Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    mix = (seed | acc) ^ acc & 0x312;
                    delta = (acc + 517916229) * 169;
                }
                mix ^= delta;
            } while (--pass > 0);
        }
        // Precedence gives (rotateLeft(517916229, 19) + acc) ^ mix.
        return Integer.rotateLeft(517916229, 19) + acc ^ mix;
    }

    /**
     * Returns running totals for up to 32 ints; state absorbs each element before acc and mix are
     * rebuilt from it.
     */
    public long[] cumulativeArray(int[] input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 517915608;
        int mix = bits ^ 0x1edec3d8;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] result = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            state ^= mix - input[index];
            for (int round = 0; round < 2; round++) {
                // state and mix do not change inside the loop, so acc ends as (mix + state) * 397
                // + ((reverseBytes(seed) ^ mix) - state * mix).
                acc = (mix + state) * 397 + ((Integer.reverseBytes(this.seed) ^ mix) - state * mix);
            }
            int diff = acc - state + (mix ^ mix);
            mix = diff + ((state >>> (state & 0x1f)) + (this.seed + diff) * 511) - (acc + state);
            acc ^= (state | mix) ^ state & 0x209;
            // Packs the high word and acc, then subtracts from the running total.
            total -= (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Hashes up to 16 rows, each read from its last kept column back to column 0, into one packed
     * long.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 517916062;
        int mix = reversed ^ 0x1edec59e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Reads each row backwards within the first 16 columns; a row of 20 reads
                    // indices 15 down to 0 and never reads 16 to 19.
                    int folded = mix - (matrix[row][cols - 1 - col] ^ state ^ mix + state);
                    mix = folded ^ ((acc + folded) * 171 ^ this.seed + acc);
                    int round = 4;
                    // Four passes with alternating updates: state from mix, then mix from acc and
                    // the seed shift.
                    while (round-- > 0) {
                        state = ((mix | state) ^ mix & 0x383) - (mix << (state & 0x1f));
                        mix = (mix >>> (acc & 0x1f)) + (acc >> (this.seed & 0x1f));
                    }
                    int base = this.seed;
                    state = state + state + mix * base;
                    // Signed compare; the first arm shifts state into itself, the other folds a
                    // rotated state into acc.
                    if (state - base > acc) {
                        state ^= state << (state & 0x1f);
                        mix += Integer.lowestOneBit(base) ^ mix;
                    } else {
                        acc += Integer.rotateLeft(state, base & 0x1f) - ((state | state) ^ state & 0x83);
                    }
                    acc = acc - (Integer.rotateRight(acc, mix & 0x1f) - (acc - acc)) ^ (Integer.bitCount(this.seed) ^ state);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 16 by 16 cells, walking each row left to right in row-major order, into one
     * packed long.
     */
    public long hashMatrixColumns(int[][] matrix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 517915596;
        int mix = bits ^ 0x1edec3cc;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                int col = 0;
                while (col < cols) {
                    int value = matrix[row][col];
                    mix = mix * state ^ value;
                    int doubled = mix + mix;
                    int scaled = doubled * 261;
                    // Uses state before the update at the end of this body, so each cell's squared
                    // term reads the previous cell's state.
                    int squared = doubled * 803 - state * state;
                    col++;
                    // acc becomes scaled * (1 - mix), wrapping.
                    acc = scaled - scaled * mix;
                    state = squared * squared;
                }
            }
        }
        // Packs (rotateLeft(acc, 21) + mix) ^ state as the high word and acc as the low word.
        return (long) (Integer.rotateLeft(acc, 21) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running xors of packed words for up to 32 ints; each entry is the xor of all words
     * so far, so a repeated word cancels.
     */
    public long[] xorAccumulate(int[] input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 517915998;
        int mix = bits ^ 0x1edec55e;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] result = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = input[index];
            int sum = acc + (acc ^ mix);
            int diff = (state ^ mix) - (Integer.reverseBytes(this.seed) ^ sum);
            // diff - diff is zero, so kept equals sum.
            int kept = sum + (diff - diff);
            state = diff ^ (Integer.reverse(kept) ^ kept);
            acc = kept - ((mix | mix) ^ mix & 0x3db);
            int round = 4;
            do {
                // Four passes; the signed test on (acc + mix) * 63 chooses between folding the
                // value into state and reducing acc.
                if ((acc + mix) * 63 < state) {
                    state ^= (acc | value) ^ acc & 0x360;
                } else {
                    acc -= acc ^ state;
                }
            } while (--round > 0);
            total ^= (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Maps the first 64 chars, in order, to an equal-length string of chars in 32..95. state stays
     * equal to seed throughout, so acc is the only value carried between chars.
     */
    public String encodeForward(String input) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        int acc = 517915431;
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            // state ^ state cancels, so squared is (reverse(state) ^ state) * state.
            int squared = (state ^ state ^ (Integer.reverse(state) ^ state)) * state;
            int masked = acc & 0xa ^ (acc | state) ^ squared * squared;
            int mix = squared + ((Integer.highestOneBit(this.seed) ^ state) - Integer.rotateRight(squared, masked & 0x1f))
                    - (((state | masked) ^ state & 0x147) + (Integer.reverse(ch) ^ state));
            // Precedence gives (masked ^ bitCount(ch)) >= ch, a signed compare with the char code.
            if ((masked ^ Integer.bitCount(ch)) >= ch) {
                acc = state - state ^ ((mix | ch) ^ mix & 0x4a);
            } else {
                acc = state ^ ch;
            }
            int round = 2;
            // Two passes with round 1 and then 0 as the rotation distance of acc.
            while (round-- > 0) {
                acc ^= Integer.reverse(ch);
                mix -= (mix + state) * 305 + Integer.rotateLeft(acc, round & 0x1f);
            }
            // Six bits plus 32 keep each output char between ' ' and '_'.
            builder.append((char) (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps each of the first 32 ints to an output int in the same position, carrying acc and state
     * between elements.
     */
    public int[] transformInts(int[] input) {
        int state = this.seed;
        Integer.reverse(state);
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[length];
        int acc = 517915360;
        for (int index = 0; index < length; index++) {
            int value = input[index];
            int mixed = state ^ (acc ^ state);
            Integer.bitCount(value);
            int combined = mixed ^ value;
            Integer.rotateLeft(combined, value & 0x1f);
            // mixed equals acc, since state cancels, and combined is mixed ^ value, so acc becomes
            // value itself here.
            acc = mixed ^ combined;
            int shifted = (combined >>> (this.seed & 0x1f)) - (combined + mixed);
            int scaled = shifted + ((acc + mixed) * 815 - (Integer.highestOneBit(mixed) ^ shifted));
            // Signed compare of a wrapping product with value; the first arm also lowers acc by a
            // seed-rotated scaled.
            if ((scaled + scaled) * 379 <= value) {
                acc -= Integer.rotateLeft(scaled, this.seed & 0x1f);
                state = mixed + (mixed - value);
            } else {
                state = mixed ^ scaled * mixed;
            }
            // Xors a rotated acc with state and scaled to form each output.
            result[index] = Integer.rotateLeft(acc, 10) ^ state ^ scaled;
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to an output int in the same position. mix is never
     * reassigned here, so acc is the same for every element and each output depends only on its
     * own input and the seed.
     */
    public int[] shuffleInts(int[] input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 517916135;
        int mix = bits ^ 0x1edec5e7;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int value = input[index];
            int[] parts = {mix >>> (this.seed & 0x1f), (acc + state) * 159};
            for (int part = 0; part < 2; part++) {
                Integer.lowestOneBit(state);
                int current = parts[part];
            }
            acc = mix + this.seed;
            // The value's low five bits set the left shift of mix, so values 1 and 33 shift it by
            // the same amount.
            int rotated = Integer.rotateLeft(acc, acc & 0x1f) - (mix << (value & 0x1f));
            state = rotated + (rotated - mix);
            result[index] = Integer.rotateLeft(acc, 11) + mix ^ state;
        }
        return result;
    }

    /**
     * Mixes two ints with the seed through a four-way branch and a three-pass loop, then xors the
     * gcd of two derived positive longs with the mixed bits.
     */
    public long pairHash(int left, int right) {
        int mixed = left ^ right ^ this.seed;
        int acc = 0x1edec48d ^ Integer.bitCount(mixed);
        int rotated = acc + (left - left + Integer.rotateLeft(acc, left & 0x1f));
        int shift = mixed & 0x1f;
        int spread = rotated ^ Integer.rotateLeft(mixed, shift);
        int round = 3;
        // Precedence gives (spread - mixed) & 3. Selector 0 reworks spread, 1 and 3 rework mixed,
        // and 2 derives carry from a rotated spread.
        int branch = spread - mixed & 3;
        int carry;
        if (branch != 0) {
            if (branch != 1) {
                if (branch == 2) {
                    carry = left - Integer.rotateRight(spread, this.seed & 0x1f);
                } else {
                    if (branch != 3) {
                        mixed += (left | mixed) ^ left & 0x36d;
                    } else {
                        mixed -= Integer.rotateLeft(left, shift);
                    }
                    carry = left;
                }
            } else {
                mixed ^= left - spread;
                carry = left;
            }
        } else {
            int masked = (this.seed | mixed) ^ mixed & 0x20d;
            spread = (spread ^ Integer.highestOneBit(spread)) + masked;
            carry = left;
        }
        int base;
        // Three passes with round 3, 2, 1. carry ^ carry is zero, so spread gains mixed * seed
        // each pass, and carry leaves with the value from round 1.
        do {
            int zero = carry ^ carry;
            base = this.seed;
            spread ^= zero + mixed * base;
            carry = (mixed ^ round) - spread * round;
        } while (--round > 0);
        int folded = spread - (((spread | spread) ^ spread & 0x10a) - Integer.rotateRight(carry, base & 0x1f));
        int current = this.seed;
        // Precedence gives reverseBytes(current) ^ carry ^ (folded + current).
        int tail = Integer.reverseBytes(current) ^ carry ^ folded + current;
        // Each operand is the abs of the widened argument plus a byte plus 1, so both are at least
        // 1 and the loop below ends with their gcd.
        long dividend = Math.abs((long) left) + (tail & 0xff) + 1L;
        long divisor = Math.abs((long) right) + (carry & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (divisor != 0L) {
            long remainder = dividend % divisor;
            dividend = divisor;
            divisor = remainder;
        }
        // The int term is sign-extended before the xor, so a negative mix flips the gcd's upper 32
        // bits.
        return dividend ^ (tail ^ Integer.rotateLeft(carry, 11) ^ folded);
    }

    /**
     * Returns running totals for up to 32 ints, subtracting each element's packed word from the
     * previous total.
     */
    public long[] rollingHashes(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 517915529;
        int mix = reversed ^ 0x1edec389;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] result = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = input[index];
            // acc - (acc + acc) is -acc, wrapping, so Integer.MIN_VALUE stays Integer.MIN_VALUE.
            int negated = acc - (acc + acc);
            mix += Integer.lowestOneBit(state) ^ state ^ value;
            Integer.rotateLeft(state, negated & 0x1f);
            // Four passes, each adding state shifted right arithmetically by the seed's low five
            // bits.
            for (int round = 0; round < 4; round++) {
                state += state >> (this.seed & 0x1f);
            }
            // Precedence gives negated ^ ((state * mix) - (mix + state) * 697).
            acc = negated ^ state * mix - (mix + state) * 697;
            total -= (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Maps the first 64 chars, in order, to an equal-length string of chars in 32..95, with all
     * three accumulators carried between chars.
     */
    public String encodeText(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 517915592;
        int mix = bits ^ 0x1edec3c8;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            int round = 2;
            // Two passes, each reducing state by acc squared xored with a rotated mix, then xoring
            // twice the new state into mix.
            do {
                state -= acc * acc ^ Integer.rotateRight(mix, mix & 0x1f);
                mix ^= state + state;
            } while (--round > 0);
            int combined = mix + (acc + mix ^ ((state | mix) ^ state & 0x1d));
            int scaled = combined ^ (acc + combined) * 905 - (combined + combined);
            state += Integer.rotateLeft(acc, state & 0x1f);
            int kept = acc - (acc - acc);
            mix = scaled ^ kept * scaled - (state - this.seed) ^ ch;
            // kept equals acc, and (mix ^ kept) != mix holds exactly when kept is nonzero, which
            // selects the rotateRight arm.
            acc = kept + ((mix ^ kept) != mix ? Integer.rotateRight(state, kept & 0x1f)
                    : Integer.rotateLeft(state, mix & 0x1f) + ((this.seed | mix) ^ mix & 0x198));
            // Six bits plus 32 keep each output char between ' ' and '_'.
            builder.append((char) (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Groups up to 32 ints into at most 15 buckets in a sorted map, so iteration visits bucket
     * keys in ascending order. Stored entries are value ^ mix.
     */
    public Map<Integer, List<Integer>> groupIntoTree(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 517915414;
        int mix = reversed ^ 0x1edec316;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < length; index++) {
            int value = input[index];
            int delta = acc - Integer.rotateRight(acc, this.seed & 0x1f);
            // Only a positive delta folds the value into state; otherwise delta itself is reworked
            // before it sets the rotation of mix.
            if (delta > 0) {
                state = state + delta - delta * value;
            } else {
                delta ^= mix ^ delta ^ this.seed * delta;
            }
            int rotated = state - Integer.rotateRight(state, value & 0x1f);
            acc = Integer.rotateLeft(mix, delta & 0x1f);
            mix = rotated << (mix & 0x1f);
            state = Integer.rotateLeft(mix, acc & 0x1f);
            // Clearing the sign bit before % 15 keeps the bucket key in 0..14.
            int bucket = ((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7fffffff) % 15;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Scans the first 32 values and returns the last index whose derived hash equals target, or -1
     * when none does or the array is null or empty.
     */
    public int findIndex(int[] values, int target) {
        int mix = this.seed ^ target;
        Integer.reverse(mix);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            // Precedence gives (((517915360 - value) | 0x1edec2e0) ^ 0x2e0) ^ (mix ^ mix), and the
            // final term is zero.
            int acc = (517915360 - value | 0x1edec2e0) ^ 0x2e0 ^ (mix ^ mix);
            mix -= ((this.seed | 0x1edec2e0) ^ 0x60) + Integer.rotateLeft(517915360, mix & 0x1f);
            // The selector depends only on seed, so every element in one call takes the same arm.
            int branch = Integer.rotateRight(517915360, this.seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= Integer.rotateRight(517915360, acc & 0x1f);
                } else {
                    mix += mix - value ^ (Integer.lowestOneBit(mix) ^ 0x1edec2e0);
                }
            } else {
                acc ^= (517915360 + value) * 813 - Integer.rotateLeft(mix, value & 0x1f);
            }
            int[] parts = new int[3];
            int base = this.seed;
            parts[0] = mix * base;
            parts[1] = mix * 517915360;
            parts[2] = 517915360 - base;
            // Subtracts the three parts from acc in order; two of them scale the current mix.
            for (int part = 0; part < 3; part++) {
                acc -= parts[part];
            }
            // Later matches overwrite found, so the highest matching index is returned.
            if ((Integer.rotateLeft(517915360, 30) - acc ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }
}
