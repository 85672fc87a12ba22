/*
 * Turns ints, longs, doubles, strings, arrays, string maps and small int matrices into scrambled
 * ints, longs, arrays, chunk lists or counted key maps, using wrapping int arithmetic, bit
 * rotations and XORs. Each method starts from the public seed and a method-specific constant and
 * keeps its working state in locals. In methods that loop, that state carries from one element to
 * the next. Array and string inputs are cut to a fixed prefix, and a null argument is handled like
 * an empty one. Apart from mixSingle, which also uses HashMixer8, results depend only on the
 * arguments and the seed's value at call time, and the methods need no call order.
 */
package app.hash112;

import app.hash32.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class SeedMixer {
    /**
     * Each method reads this, and no method here assigns it, so results follow whatever value it
     * holds when a call starts.
     */
    public int seed = 529343;
    /**
     * Set once in the constructor. Methods that take a salt argument, and combinePair with its
     * local salt, use those instead of this field.
     */
    public final long salt;

    public SeedMixer() {
        salt = 84552809L;
    }

    /**
     * Scrambles one int with the seed in a single straight pass of wrapping arithmetic with no
     * loop, so equal value and seed always give the same result.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed) ^ 0x50a2f3d;
        int tripled = bits + (bits + bits);
        // Java gives + and - priority over ^, so this is 84553533 - (((seed + tripled) * 615) ^
        // (tripled + value)). Every product wraps modulo 2^32.
        int acc = 84553533 - ((seed + tripled) * 615 ^ tripled + value);
        int spread = tripled - (mixed * mixed ^ (Integer.reverseBytes(mixed) ^ mixed));
        // Shift counts are cut to their low five bits with & 31, which is the range Java uses for
        // int shifts. Any value is therefore a valid count, and >> keeps the sign of mixed.
        int shifted = spread + (spread << (value & 31) ^ mixed >> (acc & 31));
        // The product wraps, so this tests the sign of the 32-bit product rather than the true
        // product. For example, mixed 1 and shifted 5 give 5 and take the first branch, while a
        // zero factor takes the second.
        if (shifted * mixed >= 1) {
            acc >>= mixed & 31;
        } else {
            mixed -= mixed ^ shifted;
        }
        int folded = mixed - shifted ^ (acc + mixed) * 285 ^ shifted;
        // Parsed as mixed ^ (rotateLeft(acc, 17) - folded), because subtraction binds tighter than
        // XOR.
        return mixed ^ Integer.rotateLeft(acc, 17) - folded;
    }

    /**
     * Rescales each of the first 32 doubles by a positive factor taken from the running int state,
     * so each output keeps its input's sign. A 0.0 stays 0.0, a NaN stays NaN and an infinity
     * keeps its sign. A null input gives an empty array.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int acc = 84553258;
        int mix = Integer.bitCount(state) ^ 0x50a2e2a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so two doubles that
            // differ only in their high word feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rotated = Integer.rotateLeft(mix, state & 31);
            int step = acc + (mix ^ Integer.reverse(acc) ^ rotated);
            mix = Integer.reverseBytes(seed) ^ step;
            state += mix - seed + (state - step);
            int round = 1;
            // The body runs exactly once: round-- tests 1 and leaves round at 0. highestOneBit(0)
            // is 0, so the test below reduces to mix == state.
            while (round-- > 0) {
                if ((Integer.highestOneBit(round) ^ mix) == state) {
                    state -= state ^ bits ^ step + state;
                } else {
                    step = (state >>> (mix & 31)) + (state + round);
                }
            }
            int high;
            int low;
            // The product wraps, so the else branch is taken only when (state + mix) * 291 is
            // exactly 29 modulo 2^32.
            if ((state + mix) * 291 != 29) {
                mix >>>= state & 31;
                high = state + mix;
                low = seed ^ mix;
            } else {
                high = step - mix;
                low = state * mix;
            }
            acc = high + low;
            // The multiplier (x & 0x7f) + 1.0 lies in 1..128, and the divisor is at least 1. mix
            // is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648 instead
            // of staying negative. For example, mask bits 3 and mix -4 turn 10.0 into 10.0 * 4 / 5
            // = 8.0.
            output[i] = values[i] * (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return output;
    }

    /**
     * Hashes up to the first 64 characters into one int, reading them from last to first. A null
     * and an empty string both skip the loop and return the value built from the starting state
     * alone.
     */
    public int mixString(String input, int salt) {
        // The salt argument is what gets combined with the seed here, not the salt field.
        int state = salt ^ seed;
        int accumulator = 84552980;
        int carry = Integer.bitCount(state) ^ 0x50a2d14;
        String safeInput = input == null ? "" : input;
        int limit = Math.min(safeInput.length(), 64);

        for (int i = 0; i < limit; i++) {
            // Characters are consumed back to front, so for "abc" the loop sees 'c', then 'b',
            // then 'a'. Characters at index 64 and beyond never reach this line, so inputs that
            // share their first 64 characters hash alike.
            accumulator += safeInput.charAt(limit - 1 - i);
            int steps = 2;
            while (steps-- > 0) {
                state ^= Integer.reverse(state) ^ accumulator;
                // The parentheses group the OR, and & binds tighter than ^, so the added value is
                // (seed | carry) ^ (carry & 0x26a).
                accumulator += (seed | carry) ^ carry & 0x26a;
            }
            int folded = state - (carry ^ state);
            state = folded - (folded - accumulator + (carry + accumulator) * 419);
            carry += state + state ^ (carry + carry) * 437;
            accumulator -= Integer.rotateRight(carry, state & 31);
        }

        // Combines the three running words, so the result depends on the last values of state and
        // carry as well as the accumulator.
        return Integer.rotateLeft(accumulator, 20) ^ state ^ carry;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation equals that prefix.
     * Cut points come from a running hash of the characters seen so far, so the same text always
     * splits the same way for a given seed.
     */
    public String[] chunkString(String text) {
        int state = seed;
        int carry = 84553695;
        int accumulator = Integer.reverseBytes(state) ^ 0x50a2fdf;
        // A null text becomes the empty string, which skips the loop and returns a zero-length
        // array.
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            int local = state + ((accumulator + ch) * 597 - (accumulator - accumulator));
            for (int step = 0; step < 3; step++) {
                // The product wraps, so this test can give different answers across the three
                // steps even though only carry changes inside the loop.
                if ((accumulator + step) * 41 > step) {
                    carry -= Integer.rotateRight(carry, accumulator & 31);
                } else {
                    carry += (carry | carry) ^ carry & 0x2c8;
                }
            }
            int rotated = carry ^ Integer.rotateLeft(local, local & 31);
            int spread = rotated ^ (rotated ^ local) + Integer.rotateRight(accumulator, seed & 31);
            accumulator = Integer.rotateRight(local, accumulator & 31);
            int mixShift = accumulator & 31;
            int charShift = ch & 31;
            state = local ^ (spread >> mixShift) + Integer.rotateLeft(spread, charShift);
            int tail;
            if (Integer.rotateRight(accumulator, spread & 31) > ch) {
                accumulator ^= Integer.reverseBytes(accumulator) ^ accumulator;
                tail = Integer.rotateLeft(accumulator, charShift);
            } else {
                int rotateRight = Integer.rotateRight(accumulator, mixShift);
                tail = Integer.rotateLeft(state, mixShift) ^ rotateRight;
            }
            carry = spread + tail;
            // The character is appended before the cut test, so no chunk is ever empty, and each
            // cut falls just after the character that triggered it.
            builder.append(ch);
            // A cut happens when the low three bits of the mixed value are all zero. For example,
            // 0b1000 cuts and 0b1001 does not.
            if (((Integer.rotateLeft(carry, 22) - accumulator ^ state) & 7) == 0) {
                chunks.add(builder.toString());
                builder.setLength(0);
            }
        }
        // Adds the trailing piece that no cut closed, so no processed character is lost.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps each of the first 32 ints to an int. state and accumulator carry over between elements,
     * so output[i] depends on input[0..i], and changing one input can change its own slot and
     * every later one.
     */
    public int[] mixIntArray(int[] input) {
        int state = seed;
        int accumulator = 0x50a2d37 ^ Integer.reverseBytes(state);
        int inputLen = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[inputLen];
        for (int i = 0; i < inputLen; i++) {
            int[] parts = new int[2];
            int value = input[i];
            Integer.rotateLeft(state, seed & 31);
            int shift = state & 31;
            // & binds looser than - and *, so the rotation count is ((state >>> shift) - state *
            // accumulator) & 31, which is always in 0..31.
            int rot = Integer.rotateLeft(accumulator, (state >>> shift) - state * accumulator & 31);
            accumulator -= (Integer.reverseBytes(accumulator) ^ state) - (accumulator << shift);
            int mixed = rot + ((value + rot) * 113 ^ accumulator + state);
            parts[0] = mixed + mixed;
            parts[1] = (accumulator | accumulator) ^ accumulator & 0x172;
            for (int part = 0; part < 2; part++) {
                // Each pass computes state = 2 * state + part, so the two parts are added while
                // the earlier state is doubled twice. For state 1 and parts 3 and 5, state goes 1,
                // then 5, then 15.
                state += parts[part] + state - (accumulator - accumulator);
            }
            output[i] = Integer.rotateLeft(mixed, 17) ^ state ^ accumulator;
        }
        return output;
    }

    /**
     * Copies each entry into a new map under prefix + key + a hex tag. The tag is derived from the
     * key's hashCode and from a state that earlier keys have already moved, and each value is
     * copied with String.valueOf.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int keyMix = 84553606;
        int secondary = Integer.reverse(state) ^ 0x50a2f86;
        // LinkedHashMap keeps the input's iteration order, and a null input returns this map
        // empty.
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }

        // A null prefix is treated as the empty string, so the output key then starts with the
        // original key text.
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below is called on
            // that text rather than on null.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int doubled = keyMix + (state + keyMix);
            // Reduces to keyMix = doubled + hash, which adds each key's hash to a value built from
            // all earlier keys and the state.
            keyMix = doubled - doubled + (doubled + hash);
            Integer.highestOneBit(hash);
            for (int step = 0; step < 3; step++) {
                int shift = keyMix & 31;
                secondary -= Integer.rotateLeft(keyMix, shift) + (keyMix >>> shift);
            }
            state += secondary * state + (keyMix >> (seed & 31));
            // Integer.toHexString writes the tag as unsigned lowercase hex without leading zeros,
            // 1 to 8 characters long. If two entries produce the same output key, put keeps the
            // later value. A null value is stored as "null".
            output.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(keyMix, 24) ^ state ^ secondary),
                    String.valueOf(entry.getValue()));
        }

        return output;
    }

    /**
     * Produces one long per input int as a running sum: hashes[i] is the sum of the 64-bit words
     * built for elements 0..i, and the sum wraps on overflow.
     */
    public long[] mixToLongs(int[] input) {
        int state = seed;
        int wait = 84553721;
        int carry = Integer.reverseBytes(state) ^ 0x50a2ff9;
        int maxLen = input == null ? 0 : Math.min(input.length, 32);
        long[] hashes = new long[maxLen];
        long total = 0L;
        for (int i = 0; i < maxLen; i++) {
            int value = input[i];
            int steps = 2;
            while (steps-- > 0) {
                int mixed = carry | carry;
                wait = wait - state + (carry & 0x1d7 ^ mixed);
                carry = carry * state ^ (carry & 0x149 ^ mixed);
            }
            int checksum = state - state + Integer.rotateLeft(wait, wait & 31);
            for (int step = 0; step < 2; step++) {
                wait = checksum * carry + (carry ^ seed) + ((seed | carry) ^ carry & 0xc6);
            }
            state = checksum - (((wait | carry) ^ wait & 0x94) + (carry - checksum));
            int folded = (wait ^ state) + (wait ^ Integer.lowestOneBit(wait));
            // This is the only line where the current value enters the chain, through (value |
            // carry) ^ (carry & 0x21b).
            wait = ((carry | state) ^ carry & 0x1b0) - ((value | carry) ^ carry & 0x21b)
                    ^ folded - Integer.rotateLeft(state, folded & 31);
            // << and & both bind tighter than ^, so this is ((long) high << 32) ^ (wait &
            // 0xffffffffL). The first int fills the upper half, and wait fills the lower half,
            // masked so its sign does not spread upward. For high 1 and wait -1 the word is
            // 0x00000001FFFFFFFF.
            total += (long) (Integer.rotateLeft(wait, 30) ^ state ^ carry) << 32 ^ wait & 0xffffffffL;
            hashes[i] = total;
        }
        return hashes;
    }

    /**
     * Replaces each of the first 64 characters with a printable ASCII character chosen from a
     * running hash, so the output is exactly as long as the processed input.
     */
    public String scrambleString(String input) {
        int state = seed;
        int rollback = Integer.reverseBytes(state) ^ 0x50a2df2;
        String safeInput = input == null ? "" : input;
        int length = Math.min(safeInput.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = safeInput.charAt(i);
            int folded = state ^ ((state | rollback) ^ state & 0x2f7);
            int reduced = rollback - (Integer.highestOneBit(folded) ^ rollback);
            int mix = folded + (seed + reduced);
            Integer.reverseBytes(reduced);
            Integer.reverseBytes(ch);
            Integer.rotateLeft(reduced, reduced & 31);
            for (int step = 0; step < 4; step++) {
                // The four passes add 4 * 84553072 = 338212288 to mix, which still fits in an int.
                mix += 84553072;
            }
            rollback = 84553202 + mix - (reduced - mix);
            // The current character enters only through state, which both picks this output
            // character and carries into the next one.
            state = mix + (mix - ch);
            // (x & 63) + 32 lies in 32..95, so every output character falls between space and '_'.
            // For example, a masked value of 33 gives 65, which is 'A'.
            out.append((char) (((Integer.rotateLeft(84553202, 27) + rollback ^ state) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Digests up to 32 longs into one long, walking the processed prefix from last element to
     * first. A null or empty array returns the value built from the starting words.
     */
    public long digestLongs(long[] input) {
        int state = seed;
        int uniq = 84553449;
        int carry = Integer.bitCount(state) ^ 0x50a2ee9;
        int length = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < length; i++) {
            // For a 40-element array only indices 0..31 count, and they are visited as 31, 30, and
            // so on down to 0.
            long value = input[length - 1 - i];
            // XORs the high and low 32-bit halves. For example, 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int scalar = carry - ((carry | folded) ^ carry & 0xa3);
            state ^= (scalar + seed) * 159 - (scalar - state);
            uniq += seed ^ uniq;
            // The product wraps, so the choice depends on its 32-bit value. The chosen branch
            // decides how carry is rebuilt from scalar.
            if ((state + scalar) * 695 > 21) {
                uniq ^= Integer.lowestOneBit(scalar) ^ scalar;
                carry = scalar + (folded * state - (seed + state) * 465);
            } else {
                carry = scalar ^ (Integer.rotateLeft(scalar, folded & 31) ^ uniq + scalar);
            }
            int steps = 3;
            while (steps-- > 0) {
                if (carry - uniq > 6) {
                    state -= ((uniq | carry) ^ uniq & 0x347) - (uniq >> (state & 31));
                } else {
                    state ^= uniq - seed;
                }
            }
        }
        // The upper half is rotateLeft(uniq, 25) ^ state ^ carry, and the lower half is uniq,
        // masked so its sign does not reach the upper bits.
        return (long) (Integer.rotateLeft(uniq, 25) ^ state ^ carry) << 32 ^ uniq & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to an int through three rounds that mix in the value. state
     * and acc carry over to the next element.
     */
    public int[] mixIntsFolded(int[] input) {
        int state = seed;
        int acc = 84553768;
        int carry = Integer.bitCount(state) ^ 0x50a3028;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int blended = state + (Integer.reverseBytes(carry) ^ carry);
            int folded = blended ^ blended - blended;
            Integer.highestOneBit(value);
            for (int step = 0; step < 4; step++) {
                folded ^= carry - seed;
            }
            int combined = folded + (seed ^ folded);
            state = combined ^ combined - combined - (acc << (acc & 31));
            for (int step = 0; step < 3; step++) {
                // The value is mixed in once per round, so it enters three times per element. Each
                // round's new state immediately feeds the acc update on the next line.
                state ^= (carry + value) * 25 - ((state | seed) ^ state & 0x9a);
                acc -= (carry + state) * 31 ^ (seed + state) * 273;
            }
            // Combines the rotated acc with state and carry, so each output reflects all the
            // rounds so far.
            output[i] = Integer.rotateLeft(acc, 18) ^ state ^ carry;
        }
        return output;
    }

    /**
     * Combines two ints and the seed into one int. a is used twice more after the initial XOR, so
     * swapping a and b can change the result.
     */
    public int mixPair(int a, int b) {
        int state = b ^ a ^ seed;
        int mask = 84553034;
        int carry = Integer.reverseBytes(state) ^ 0x50a2d4a;
        Integer.reverse(84553034);
        Integer.reverseBytes(carry);
        for (int step = 0; step < 4; step++) {
            // + binds tighter than & and ^, and & tighter than ^, so each pass adds ((state |
            // carry) ^ (state & 0x31b)) ^ (state + 84553034).
            carry += (state | carry) ^ state & 0x31b ^ state + 84553034;
        }
        int mixed = carry + ((state + seed) * 643 - ((seed | carry) ^ carry & 0x33b));
        // & 3 keeps two bits, so selector is 0 to 3. Cases 0 and 1 replace mask, while 2 and 3
        // both fall to default and shift state by mixed - a instead.
        int selector = (state + mixed) * 827 & 3;
        switch (selector) {
            case 0:
                mask = 0x50a2d4a ^ ((state | mixed) ^ state & 0x3b7);
                break;
            case 1:
                mask = 84553034 + (84553034 + state) * 283;
                break;
            default:
                state += mixed - a;
                break;
        }
        int rotated = mixed ^ Integer.rotateRight(mixed, mixed & 31);
        int folded = rotated - ((Integer.reverseBytes(a) ^ mask) + (mask - mask));
        // Parsed as (rotateLeft(mask, 12) - folded) ^ (state + (state >> (rotated & 31))), because
        // + and - bind tighter than ^.
        return Integer.rotateLeft(mask, 12) - folded ^ state + (state >> (rotated & 31));
    }

    /**
     * Turns each of the first 32 ints into a 64-bit word and stores the running result of
     * subtracting those words, so hashes[i] reflects elements 0..i.
     */
    public long[] digest2DLongs(int[] input) {
        int state = seed;
        int rot = 84553552;
        int carry = Integer.reverseBytes(state) ^ 0x50a2f50;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] hashes = new long[length];
        long folded = 0L;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int blended = rot ^ ((carry | rot) ^ carry & 0x225);
            // Only the value's low five bits matter here, because they choose how far carry is
            // shifted.
            carry ^= carry >>> (value & 31);
            int eta = (blended ^ value) - (blended + carry);
            for (int step = 0; step < 2; step++) {
                if ((state + seed) * 629 > eta) {
                    eta += (seed + eta) * 715;
                } else {
                    state = (state + state) * 913 ^ carry - seed;
                }
            }
            int steps = 4;
            // Runs the body four times. With value 1, the first line sets state to 0 on every
            // pass, since state - state * 1 is 0.
            do {
                state -= state * value + (eta - eta);
                eta ^= Integer.rotateRight(state, seed & 31) + (state + eta);
            } while (--steps > 0);
            rot = eta + (seed * state ^ (state + state) * 919) - carry * state;
            // Builds the word with rotateLeft(rot, 23) ^ state ^ carry in the upper half and rot
            // in the lower half, then subtracts it from the running value.
            folded -= (long) (Integer.rotateLeft(rot, 23) ^ state ^ carry) << 32 ^ rot & 0xffffffffL;
            hashes[i] = folded;
        }
        return hashes;
    }

    /**
     * Digests up to 16 rows of up to 16 cells each, in row-major order, into one long. Null rows
     * are skipped, and rows may have different lengths.
     */
    public long digestMatrix(int[][] rows) {
        int state = seed;
        int acc = 84553369;
        int carry = Integer.bitCount(state) ^ 0x50a2e99;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    // rows[row] is the same array as cells, so this reads cells[column].
                    int value = rows[row][column];
                    acc -= state >>> (acc & 31);
                    // carry grows by acc squared when state * seed differs from acc. Otherwise it
                    // grows by state + carry, which makes it 2 * carry + state.
                    carry += state * seed != acc ? acc * acc : state + carry;
                    int blended = state ^ seed * carry;
                    for (int step = 0; step < 4; step++) {
                        // Each pass overwrites carry from the current blended, so carry leaves the
                        // loop based on blended after three multiplications by acc, while blended
                        // itself has had four.
                        carry = (seed + blended) * 277;
                        blended *= acc;
                    }
                    int folded = blended - carry * value;
                    state = folded ^ (value + folded) * 765;
                }
            }
        }
        // The upper half is (rotateLeft(acc, 1) - carry) ^ state, and the lower half is acc.
        return (long) (Integer.rotateLeft(acc, 1) - carry ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scatters the first 64 characters, read from last to first, into six counters. Each character
     * adds 1 to 4 to one counter, so for n characters the counters sum to between n and 4n.
     */
    public int[] countCharBuckets(String input) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x50a2ce2;
        String safeInput = input == null ? "" : input;
        int length = Math.min(safeInput.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < length; i++) {
            char ch = safeInput.charAt(length - 1 - i);
            int blended = state ^ acc + 84552930;
            int steps = 1;
            while (steps-- > 0) {
                int next = acc + ((acc + ch) * 795 + ((0x50a2ce2 | acc) ^ 2));
                acc = next - (Integer.rotateRight(84552930, blended & 31) + (next - blended));
            }
            int rotated = Integer.rotateLeft(84552930, blended & 31);
            state = rotated ^ ((rotated | 0x50a2ce2) ^ rotated & 0x35d);
            acc ^= Integer.lowestOneBit(seed) ^ state ^ (Integer.reverseBytes(state) ^ acc);
            // Clearing the sign bit keeps the remainder in 0..5, whereas a negative operand would
            // give a negative index. For example, -7 & 0x7fffffff is 2147483641, and 2147483641 %
            // 6 is 1.
            buckets[((Integer.rotateLeft(84552930, 11) + acc ^ state) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, in array order, into one long whose lower half is the final acc.
     */
    public long foldLongs(long[] input) {
        int state = seed;
        int acc = 84553188;
        int carry = Integer.reverseBytes(state) ^ 0x50a2de4;
        int length = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < length; i++) {
            long value = input[i];
            // XORs the long's two 32-bit halves into one int, so the high and low words both
            // count.
            int folded = (int) (value ^ value >>> 32);
            // Two bits of the rotated acc choose the blend: 0 uses the last formula, 1 the middle
            // one, and 2 or 3 the first.
            int selector = Integer.rotateLeft(acc, acc & 31) & 3;
            int blended;
            if (selector != 0) {
                if (selector != 1) {
                    blended = acc - carry ^ state + state;
                } else {
                    blended = acc + (Integer.bitCount(acc) ^ state ^ ((carry | folded) ^ carry & 0xb5));
                }
            } else {
                blended = (acc & 0x204 ^ (acc | state)) + (carry + carry) * 545;
            }
            int steps = 2;
            while (steps-- > 0) {
                int delta;
                // & binds tighter than ^, so the test is ((state | blended) ^ (state & 0x2cc)) !=
                // state, which checked on each of the two passes.
                if (((state | blended) ^ state & 0x2cc) != state) {
                    delta = Integer.rotateLeft(carry, seed & 31) + Integer.rotateRight(carry, state & 31);
                } else {
                    int sum = state + blended;
                    delta = sum + sum;
                }
                blended -= delta;
            }
            Integer.rotateLeft(blended, blended & 31);
            // Uses only the low five bits of folded, as the shift count applied to carry.
            state = carry >>> (folded & 31);
            acc = blended + (state >>> (carry & 31));
        }
        return (long) (Integer.rotateLeft(acc, 7) - carry ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, in array order, into one long whose lower half is the final seedish.
     */
    public long mixLongsRotate(long[] input) {
        int state = seed;
        int seedish = 84553055;
        int carry = Integer.reverseBytes(state) ^ 0x50a2d5f;
        int length = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < length; i++) {
            long value = input[i];
            int folded = (int) (value ^ value >>> 32);
            int blended = state + ((seedish >>> (seedish & 31)) + ((seedish | seedish) ^ seedish & 0x374)) + seedish;
            // Rotates by the seed's low five bits, so for a given seed every step uses the same
            // rotation count.
            state = Integer.rotateRight(blended ^ blended * 743 ^ seedish, seed & 31);
            Integer.rotateRight(carry, seed & 31);
            seedish = carry ^ state ^ carry - carry;
            switch (seedish - seedish & 3) {
                case 0:
                    state -= carry >> (seedish & 31) ^ ((carry | state) ^ carry & 0x2cd);
                    break;
                case 1:
                    state += Integer.rotateRight(carry, seedish & 31);
                    break;
                case 2:
                    seedish ^= (folded + seedish) * 297;
                    break;
                default:
                    seedish -= seed + state;
                    break;
            }
        }
        return (long) (Integer.rotateLeft(seedish, 15) - carry ^ state) << 32 ^ seedish & 0xffffffffL;
    }

    /**
     * Copies each entry under prefix + key + a hex tag. The tag comes only from the seed and the
     * entry's position in iteration order, never from the key or value text, so the nth entry gets
     * the same tag for a given seed.
     */
    public Map<String, String> hashMapValues(Map<String, String> input, String prefix) {
        int state = seed;
        int seedish = 0x50a2def ^ Integer.bitCount(state);
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int step = Integer.lowestOneBit(state) ^ seedish;
            Integer.reverseBytes(step);
            int steps = 1;
            while (steps-- > 0) {
                // Sets step = 2 * step - seedish, after which seedish - (seedish - step) makes
                // seedish equal to the new step.
                step += step - seedish;
                seedish -= seedish - step;
            }
            state = Integer.reverse(seed) ^ step ^ ((seedish | seedish) ^ seedish & 0x2d4);
            String result = safePrefix + key + Integer.toHexString(Integer.rotateLeft(step, 28) ^ state ^ seedish);
            // A later entry whose prefix, key and tag spell the same text replaces the earlier
            // one. A null value is stored as "null".
            output.put(result, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Walks the first 32 longs from last to first and folds them into one long whose lower half is
     * the final acc.
     */
    public long digestLongsReversed(long[] input) {
        int state = seed;
        int acc = 84553137;
        int carry = Integer.reverseBytes(state) ^ 0x50a2db1;
        int length = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < length; i++) {
            long value = input[length - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int blended = acc - ((carry ^ folded) - carry * carry);
            acc = blended ^ folded + blended;
            int next;
            // In 32-bit arithmetic, state + state equals state only when state is 0, so the else
            // branch runs just for a zero state.
            if (state + state != state) {
                next = carry - (state ^ state ^ Integer.rotateLeft(carry, state & 31));
                acc += (next + next) * 679;
            } else {
                next = seed + acc + (acc ^ acc);
            }
            // Two bits of state, rotated by the seed, choose the update. Values 2 and 3 share the
            // default, which replaces state outright instead of adding to it.
            switch (Integer.rotateLeft(state, seed & 31) & 3) {
                case 0:
                    state += Integer.rotateLeft(next, seed & 31);
                    break;
                case 1:
                    state += ((next | acc) ^ next & 0x101) - acc * acc;
                    break;
                default:
                    state = acc << (acc & 31);
                    break;
            }
            carry = next ^ state * acc;
        }
        return (long) (Integer.rotateLeft(acc, 29) - carry ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the index of the last processed element whose running hash equals target, or -1 when
     * none does or the input is null or empty. target also seeds the state, so it shapes every
     * hash it is compared with.
     */
    public int findMatchIndex(int[] input, int target) {
        int state = seed ^ target;
        int folded = 84552871;
        int carry = Integer.reverse(state) ^ 0x50a2ca7;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int find = -1;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            folded -= ((state | carry) ^ state & 0x169) + (state + folded);
            int shift = value & 31;
            int rotated = carry + Integer.rotateLeft(folded, shift);
            int steps = 4;
            // The do-while runs four passes, with steps at 4, 3, 2 and 1 inside the body.
            do {
                if (state << (state & 31) >= folded) {
                    state ^= state * folded ^ Integer.rotateRight(rotated, seed & 31);
                } else {
                    rotated = (seed ^ folded) + (rotated - steps);
                }
            } while (--steps > 0);
            state ^= rotated * folded ^ (rotated ^ folded);
            carry = rotated - ((state ^ rotated) - (folded << shift));
            // find is overwritten on every match, so the last match wins. For example, with
            // matches at 2 and 5 the result is 5.
            if ((Integer.rotateLeft(folded, 12) + carry ^ state) == target) {
                find = i;
            }
        }
        return find;
    }

    /**
     * Combines two ints with the seed in straight-line code. The local salt here shadows the
     * field.
     */
    public int combinePair(int a, int b) {
        int salt = a ^ b ^ seed;
        int seedish = 0x50a2d8e ^ Integer.reverse(salt);
        // + binds tighter than <<, so this is (salt + salt) << (seed & 31). With salt 3 and a
        // shift of 4, the result is 96.
        int mixed = salt + salt << (seed & 31);
        int sum = seedish + seed + (seedish ^ mixed);
        int delta;
        // The first branch runs only when sum ^ seed lands exactly on mixed. Otherwise delta
        // depends on the seed and seedish alone.
        if ((sum ^ seed) == mixed) {
            Integer.bitCount(sum);
            delta = Integer.bitCount(mixed) ^ seedish;
        } else {
            delta = (seed + seedish) * 979;
        }
        // Parsed as (rotateLeft(mixed, 3) + seedish) ^ delta.
        return Integer.rotateLeft(mixed, 3) + seedish ^ delta;
    }

    /**
     * Passes the value through HashMixer8.mixHash on a new instance created for each call, then
     * derives four words from the seeded result and folds them into an accumulator.
     */
    public int mixSingle(int value) {
        int[] buckets = new int[4];
        int mixed = new HashMixer8().mixHash(value);
        int balance = seed ^ mixed;
        int spread = (Integer.bitCount(balance) ^ 0x50a2ca1) - (-832848575 + (balance + 84552865) * 525);
        int accumulator = balance + (Integer.reverse(balance) ^ balance);
        int shifted = spread - Integer.rotateRight(spread, mixed & 31);
        int scaled = shifted - shifted * 84552865;
        buckets[0] = Integer.reverse(accumulator) ^ 0x50a2ca1;
        buckets[1] = accumulator - accumulator;
        buckets[2] = scaled >>> (accumulator & 31);
        buckets[3] = (seed | scaled) ^ scaled & 0x37c;
        for (int bucket : buckets) {
            accumulator += 84552865 + scaled - (bucket + accumulator);
        }
        // Parsed as accumulator ^ (rotateLeft(84552865, 24) - (accumulator * accumulator + (scaled
        // + 84552865) * 779)). All products wrap.
        return accumulator ^ Integer.rotateLeft(84552865, 24)
                - (accumulator * accumulator + (scaled + 84552865) * 779);
    }

    /**
     * Like findMatchIndex, returns the last index whose running hash equals target, or -1. The
     * state starts from seed ^ target.
     */
    public int locateMatch(int[] input, int target) {
        int state = seed ^ target;
        int scratch = 84553209;
        int carry = Integer.reverseBytes(state) ^ 0x50a2df9;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int find = -1;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            if ((carry ^ carry) >= value) {
                scratch = (state ^ value) - (state << (seed & 31));
            } else {
                state += seed ^ carry;
            }
            int blended = state + ((state | carry) ^ state & 0x34c);
            int shift = carry & 31;
            // carry >> shift is an arithmetic shift that keeps the sign, while the rotation wraps
            // the low bits to the top. Their difference is subtracted from scratch.
            scratch = (scratch ^ (value ^ carry)) - ((carry >> shift) - Integer.rotateRight(carry, shift));
            state = blended - (Integer.rotateRight(scratch, blended & 31) ^ scratch - carry)
                    + ((seed | scratch) ^ scratch & 0xf6);
            // Parsed as ((rotateLeft(scratch, 26) - carry) ^ state) == target. Later matches
            // overwrite earlier ones.
            if ((Integer.rotateLeft(scratch, 26) - carry ^ state) == target) {
                find = i;
            }
        }
        return find;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag from the
     * running state. Because the state moves between items, one string seen twice can be counted
     * under two different keys.
     */
    public Map<String, Integer> countStringHashes(String[] input) {
        int state = seed;
        int seedish = 84553479;
        int carry = Integer.reverseBytes(state) ^ 0x50a2f07;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            String item = input[i];
            // A null item hashes to 0 and contributes an empty base key, so nulls are counted
            // rather than rejected.
            int hash = item == null ? 0 : item.hashCode();
            int[] shifts = new int[4];
            int blended = seedish ^ (seed + state ^ (Integer.bitCount(carry) ^ carry));
            int scaled = carry * state + (state - hash);
            carry = scaled + (scaled << (blended & 31));
            seedish = blended + (Integer.reverseBytes(hash) ^ state ^ blended - carry);
            shifts[0] = state + carry;
            shifts[1] = (hash | seedish) ^ seedish & 0x7c;
            shifts[2] = Integer.rotateLeft(seedish, seedish & 31);
            shifts[3] = carry - seed;
            // Each of the four words sets, through its low five bits, how far state is rotated on
            // that pass.
            for (int shift : shifts) {
                state -= Integer.rotateLeft(state, shift & 31) ^ (Integer.lowestOneBit(state) ^ seedish);
            }
            String key = item == null ? "" : item.trim();
            // & 31 limits the tag to 0..31, so toHexString gives "0" to "1f". For example, " ab "
            // with tag 26 becomes the key "ab1a".
            String suffix = Integer.toHexString((Integer.rotateLeft(seedish, 25) + carry ^ state) & 31);
            key += suffix;
            // merge stores 1 for a new key and adds 1 otherwise. LinkedHashMap keeps the keys in
            // first-seen order.
            counts.merge(key, 1, Integer::sum);
        }

        return counts;
    }

    /**
     * Builds one long per input int and stores the running result of subtracting those longs, so
     * hashes[i] reflects elements 0..i.
     */
    public long[] mixToLongsAlt(int[] input) {
        int state = seed;
        int rot = 84553413;
        int carry = Integer.bitCount(state) ^ 0x50a2ec5;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] hashes = new long[length];
        long hash = 0L;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            // Only the value's bit count enters here. Its full bits come in through folded below.
            state -= rot * rot ^ (Integer.bitCount(value) ^ carry);
            int side = carry - (rot >> (seed & 31));
            for (int step = 0; step < 2; step++) {
                state -= (rot + rot) * 795;
            }
            int blended = side ^ (side + seed) * 117 - Integer.rotateRight(rot, seed & 31);
            int folded = blended ^ (seed + blended) * 715 + ((blended | value) ^ blended & 0x3b0);
            // Two bits choose the update: 0 changes rot from folded and state, 1 changes folded,
            // and 2 or 3 change rot using the value.
            switch ((Integer.highestOneBit(folded) ^ rot) & 3) {
                case 0:
                    rot += (folded + state) - (state - folded);
                    break;
                case 1:
                    folded ^= (rot | state) ^ rot & 0x62;
                    break;
                default:
                    rot += (value + folded) * 751 - state * state;
                    break;
            }
            carry = folded ^ folded >>> (folded & 31);
            // The word has (rotateLeft(rot, 12) + carry) ^ state in its upper half and rot in its
            // lower half.
            hash -= (long) (Integer.rotateLeft(rot, 12) + carry ^ state) << 32 ^ rot & 0xffffffffL;
            hashes[i] = hash;
        }
        return hashes;
    }

    /**
     * Counts up to 32 strings under the trimmed text plus a hex tag from 0 to 1f. The tag is
     * computed from the seed and the position only, so for a given seed each position always gets
     * the same tag.
     */
    public Map<String, Integer> countTrimmedKeys(String[] input) {
        int state = seed;
        int seedish = 84553421;
        int carry = Integer.bitCount(state) ^ 0x50a2ecd;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = input[i];
            if (item != null) {
                item.hashCode();
            }
            carry -= (Integer.highestOneBit(seed) ^ seedish) - (seedish + carry) * 423;
            int balance = seedish ^ seedish + seed - (carry - seed);
            int steps = 2;
            while (steps-- > 0) {
                // Inside the loop steps is 1 and then 0, so the threshold compared with balance
                // moves by one between the two passes.
                if (carry + steps >= balance) {
                    carry ^= Integer.bitCount(balance) ^ carry;
                } else {
                    state += Integer.rotateRight(state, balance & 31);
                }
            }
            seedish = (balance >>> (balance & 31)) + (state ^ state);
            state = (state + seedish) * 681;
            String key = item == null ? "" : item.trim();
            // & 31 keeps the tag in 0..31, written as "0" to "1f". A null item counts under the
            // tag alone.
            key += Integer.toHexString((Integer.rotateLeft(seedish, 14) + carry ^ state) & 31);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Derives offsets from a, b and the seed, runs Euclid's algorithm on |a| and |b| raised by
     * those offsets, and XORs the resulting gcd with the mixing words.
     */
    public long mixGcd(int a, int b) {
        int scalar = a ^ b ^ seed;
        int state = Integer.bitCount(scalar) ^ 0x50a2e07;
        int transform = 84553223 >> (scalar & 31) ^ (Integer.reverse(a) ^ scalar);
        int scaled = (scalar + seed) * 281;
        int spread = a & 31;
        int rotated = scaled - Integer.rotateRight(transform, spread);
        int mask = rotated ^ (Integer.reverse(transform) ^ rotated);
        int steps = 3;
        while (steps-- > 0) {
            if (transform - transform <= steps) {
                state += Integer.rotateRight(state, spread);
            } else {
                transform += Integer.rotateRight(mask, steps & 31);
            }
        }
        int result = mask - state * transform;
        // state * a wraps, and its two low bits choose one of four updates, to state, transform or
        // result.
        switch (state * a & 3) {
            case 0:
                state ^= (transform + state) * 109;
                break;
            case 1:
                transform ^= Integer.rotateRight(transform, transform & 31) ^ (Integer.bitCount(state) ^ result);
                break;
            case 2:
                result = (state ^ a) - (transform + transform) * 245;
                break;
            default:
                result = result ^ Integer.reverseBytes(result) ^ (transform ^ a);
                break;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // (x & 0xff) + 1 makes u and v start at 1 or more.
        long u = Math.abs((long) a) + (result & 0xff) + 1L;
        long v = Math.abs((long) b) + (transform & 0xff) + 1L;
        // Euclid's algorithm leaves u as the gcd of the starting pair. For 12 and 8 the pairs go
        // (12, 8), (8, 4), (4, 0), giving 4.
        while (v != 0) {
            long temp = u % v;
            u = v;
            v = temp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value flips
        // all of the upper 32 bits of the gcd.
        return u ^ (result ^ Integer.rotateLeft(transform, 14) ^ state);
    }

    /**
     * Builds up to 32 ints from the running state, one per input slot, and then sorts them with an
     * insertion sort, ascending unless descending is true.
     */
    public int[] sortMixed(int[] input, boolean descending) {
        int state = seed;
        int rot = 84553726;
        int carry = Integer.reverseBytes(state) ^ 0x50a2ffe;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            for (int step = 0; step < 2; step++) {
                state = rot << (seed & 31) ^ carry + step;
            }
            rot = Integer.rotateRight(rot, carry & 31) - carry * state;
            int blended = state - (Integer.reverse(seed) ^ rot);
            state = blended ^ ((seed | carry) ^ carry & 0x40) + Integer.rotateLeft(carry, blended & 31);
            output[i] = Integer.rotateLeft(rot, 28) ^ state ^ carry;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < length; i++) {
            int item = output[i];
            int index = i - 1;
            // The strict comparison stops at equal elements, so equal values keep their order.
            // With descending true, [3, 1, 2] becomes [3, 2, 1], and with it false, [1, 2, 3].
            while (index >= 0 && (descending ? output[index] < item : output[index] > item)) {
                output[index + 1] = output[index];
                index--;
            }
            // Drops the held item into the gap left by the shifted larger or smaller elements, so
            // output[0..i] stays sorted.
            output[index + 1] = item;
        }
        return output;
    }

    /**
     * Builds one long per input int and stores the running result of subtracting those longs, so
     * hashes[i] reflects elements 0..i.
     */
    public long[] mixLongsSeeded(int[] input) {
        int state = seed;
        int carry = 84553083;
        int rot = Integer.reverse(state) ^ 0x50a2d7b;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] hashes = new long[length];
        long hash = 0L;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            // - binds tighter than &, so this is (state - seed) & 3, which lies in 0..3. On the
            // first element state equals seed, so case 0 runs.
            switch (state - seed & 3) {
                case 0:
                    state ^= (Integer.bitCount(carry) ^ carry) + (carry ^ value);
                    break;
                case 1:
                    state += (state + state) * 239 - (state + value);
                    break;
                case 2:
                    carry = (state >> (state & 31)) + ((state | seed) ^ state & 0x3a8);
                    break;
                case 3:
                    state -= rot * carry - (state ^ rot);
                    break;
                default:
                    state ^= carry * value + Integer.rotateRight(rot, rot & 31);
                    break;
            }
            int[] parts = new int[2];
            int seedish = carry - (state + rot) * 143;
            state = Integer.rotateLeft(rot, rot & 31) + (state & 0x32d ^ (state | rot));
            parts[0] = (state | seedish) ^ state & 0x258;
            parts[1] = seed * seedish;
            for (int part : parts) {
                state -= (part + state) * 129;
            }
            carry = seedish + (value * seedish - (Integer.reverseBytes(rot) ^ state))
                    ^ (Integer.highestOneBit(rot) ^ rot);
            // The upper half is (rotateLeft(carry, 16) - rot) ^ state, and the lower half is
            // carry, before the word is subtracted from the running value.
            hash -= (long) (Integer.rotateLeft(carry, 16) - rot ^ state) << 32 ^ carry & 0xffffffffL;
            hashes[i] = hash;
        }
        return hashes;
    }

    /**
     * Counts up to 32 strings under the trimmed text plus a hex tag from 0 to 1f. The tag comes
     * from a state that each item's hashCode moves.
     */
    public Map<String, Integer> countHexKeys(String[] input) {
        int state = seed;
        int mixed = 84553173;
        int carry = Integer.reverseBytes(state) ^ 0x50a2dd5;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = input[i];
            int hash = item == null ? 0 : item.hashCode();
            int steps = 2;
            do {
                state = (state ^ mixed) - (state ^ state);
                carry += mixed;
            } while (--steps > 0);
            // The item's hash enters here, through its bit count, and again below through its full
            // bits.
            mixed -= Integer.bitCount(hash) ^ state;
            carry += mixed - state ^ (mixed ^ hash);
            for (int step = 0; step < 3; step++) {
                carry -= carry ^ hash ^ state + mixed;
                state ^= mixed * state;
            }
            state ^= mixed >>> (mixed & 31);
            String key = item == null ? "" : item.trim();
            int bits = Integer.rotateLeft(mixed, 28) - carry;
            // & 31 keeps the tag in 0..31, so the suffix is one or two hex digits.
            key += Integer.toHexString((bits ^ state) & 31);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Digests up to 16 rows of up to 16 cells, in row-major order, into one long. Null rows are
     * skipped, and rows may differ in length.
     */
    public long digestMatrixAlt(int[][] rows) {
        int state = seed;
        int acc = 84553670;
        int carry = Integer.reverse(state) ^ 0x50a2fc6;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = rows[row][column];
                    // The cell's low five bits set how far carry is rotated before it is mixed
                    // with acc.
                    carry -= Integer.reverseBytes(acc) ^ carry ^ Integer.rotateLeft(carry, value & 31);
                    state = acc - acc + ((state << (state & 31)) + (acc - seed));
                    int steps = 1;
                    while (steps-- > 0) {
                        carry -= (carry + value) * 549;
                        acc -= (Integer.reverse(acc) ^ state) + (carry ^ steps);
                    }
                    int remaining = 2;
                    // Two passes with remaining at 2 and then 1: carry becomes carry * 3 and then
                    // doubles, ending at six times its entry value modulo 2^32.
                    do {
                        acc += Integer.lowestOneBit(acc) ^ carry ^ acc + state;
                        carry += carry * remaining;
                    } while (--remaining > 0);
                }
            }
        }
        // The upper half is (rotateLeft(acc, 11) + carry) ^ state, and the lower half is acc.
        return (long) (Integer.rotateLeft(acc, 11) + carry ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scatters the first 64 characters, in order, into ten counters. Each character adds 1 to 4,
     * so for n characters the counters sum to between n and 4n.
     */
    public int[] hashCharsToArray(String input) {
        int state = seed;
        int acc = 84553424;
        int carry = Integer.reverse(state) ^ 0x50a2ed0;
        String safeInput = input == null ? "" : input;
        int length = Math.min(safeInput.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < length; i++) {
            char ch = safeInput.charAt(i);
            carry -= (state | ch) ^ state & 0x218;
            int accShift = acc & 31;
            int carryShift = carry & 31;
            int balance = state - ((state >>> accShift) - (acc >> carryShift));
            state = balance - (balance ^ carry);
            // The first branch runs only when rotating state by carry's low five bits gives carry
            // exactly. It then rebuilds carry from the character.
            if (Integer.rotateLeft(state, carryShift) == carry) {
                int scaled = carry + state * carry;
                carry = scaled - (ch + scaled) * 279;
            } else {
                state = (state ^ acc) - (carry >> accShift);
            }
            int steps = 4;
            do {
                if (carry - carry <= acc) {
                    acc = (state + carry) * 255 + (acc ^ carry);
                } else {
                    acc -= (carry | steps) ^ carry & 0x36f;
                }
            } while (--steps > 0);
            // Clearing the sign bit keeps the index below in 0..9, since the modulus of a
            // non-negative int is never negative.
            int bucket = (Integer.rotateLeft(acc, 29) ^ state ^ carry) & 0x7fffffff;
            buckets[bucket % buckets.length] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into consecutive words whose concatenation equals that
     * prefix. A cut follows any character after which the low two bits of the mixed value are
     * zero. A null input gives an empty list.
     */
    public List<String> splitIntoWords(String input) {
        int rotation = 84553565;
        int carry = Integer.reverseBytes(seed) ^ 0x50a2f5d;
        String safeInput = input == null ? "" : input;
        int length = Math.min(safeInput.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = safeInput.charAt(i);
            int transform = rotation ^ ch ^ (seed + rotation ^ carry - seed);
            int steps = 4;
            while (steps-- > 0) {
                // steps is 3, 2, 1 and then 0 inside the loop, so the comparison target changes on
                // each pass.
                if ((Integer.reverseBytes(rotation) ^ carry) != steps) {
                    int lifted = Integer.highestOneBit(seed) ^ transform;
                    rotation = Integer.rotateRight(rotation, rotation & 31) + lifted;
                } else {
                    rotation -= transform << (rotation & 31);
                }
            }
            current.append(ch);
            if (((Integer.rotateLeft(rotation, 27) - carry ^ transform) & 3) == 0) {
                words.add(current.toString());
                current.setLength(0);
            }
        }
        // Adds the unfinished last word, so every processed character appears in exactly one word.
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words;
    }

    /**
     * Produces min(64, max(0, count)) longs. count also seeds the starting state, so asking for 3
     * and for 4 values can yield unrelated sequences.
     */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int acc = 84553498;
        int carry = Integer.reverseBytes(mixed) ^ 0x50a2f1a;
        List<Long> values = new ArrayList<>();
        // A negative count gives an empty list, and anything above 64 is capped, so 100 gives 64
        // values.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // (limit - 1 - i) counts down from limit - 1 to 0 across the loop, so each position
            // gets a different offset.
            int step = mixed + (acc - (limit - 1 - i) - (carry << (seed & 31)));
            mixed = step + (carry - acc - (Integer.reverseBytes(seed) ^ step));
            acc = mixed - seed - (mixed - seed);
            if (acc * acc >= 29) {
                Integer.rotateLeft(mixed, mixed & 31);
                carry = Integer.lowestOneBit(acc) ^ acc;
            } else {
                mixed += (mixed + mixed) * 263 - Integer.rotateLeft(mixed, seed & 31);
            }
            // The upper half is (rotateLeft(acc, 22) + carry) ^ mixed, and the lower half is acc.
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) + carry ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return values;
    }

    /**
     * Maps each of the first 32 ints to an int. The value enters the acc update and the branch
     * test, and state, acc and carry carry over to the next element.
     */
    public int[] mixIntsRounds(int[] input) {
        int state = seed;
        int acc = 84553073;
        int carry = Integer.bitCount(state) ^ 0x50a2d71;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            // & binds tighter than ^, so the mask applies to state alone: ((acc - (carry * seed +
            // (state - value))) | state) ^ (state & 0x21b), plus state squared.
            acc = ((acc - (carry * seed + (state - value)) | state) ^ state & 0x21b) + state * state;
            int doubled = acc + acc;
            // doubled * 397 wraps, so the comparison is made on the 32-bit product.
            if (doubled * 397 >= value) {
                state += acc >> (seed & 31);
                carry ^= (Integer.reverseBytes(seed) ^ acc) - doubled * 475;
            } else {
                acc ^= carry - value - (acc + carry) * 453;
            }
            int blended = carry ^ state + acc;
            int steps = 3;
            while (steps-- > 0) {
                // Compares blended with its own rotation by the low five bits of state. When that
                // count is 0 the two are equal, and the else branch runs.
                if (Integer.rotateRight(blended, state & 31) > blended) {
                    acc ^= acc >>> (seed & 31) ^ acc * state;
                } else {
                    state -= blended * acc;
                }
            }
            carry = blended + blended * blended;
            output[i] = Integer.rotateLeft(acc, 29) ^ state ^ carry;
        }
        return output;
    }

    /**
     * Copies each entry under prefix + key + a hex tag. The tag is built from the key's hashCode
     * and a state carried over from earlier entries, and values are copied with String.valueOf.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 84553757;
        int carry = Integer.reverseBytes(state) ^ 0x50a301d;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            state += (carry + hash) * 273 + (acc >> (acc & 31));
            carry ^= carry - state;
            int blended = acc - ((carry + state) * 899 + (carry << (hash & 31)));
            int steps = 3;
            do {
                // & binds tighter than ^, so the test is ((blended | state) ^ (blended & 0x92)) >
                // 3. It is a signed comparison, so negative results take the else branch.
                if (((blended | state) ^ blended & 0x92) > 3) {
                    blended ^= seed + state;
                } else {
                    state = carry ^ blended ^ carry + blended;
                }
            } while (--steps > 0);
            // step is 0 and then 1, so carry first doubles and then gains carry >>> 1.
            for (int step = 0; step < 2; step++) {
                state = Integer.reverseBytes(seed) ^ blended;
                carry += carry >>> (step & 31);
            }
            acc = blended - (((carry | carry) ^ carry & 0x14a) + (hash + state) * 625)
                    - ((state + state) * 327 ^ Integer.rotateLeft(carry, carry & 31));
            // A later entry whose full output key matches an earlier one replaces it in the map.
            output.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 31) + carry ^ state),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Combines two ints with the seed in straight-line code. a and b enter only through a ^ b ^
     * seed, so swapping them gives the same result.
     */
    public int mixPairAlt(int a, int b) {
        int state = a ^ b ^ seed;
        int mask = Integer.reverse(state) ^ 0x50a2e50;
        int seedish = 0x50a2e50 ^ (mask * mask ^ 84553296 >> (seed & 31));
        int balance = seedish + ((seedish | seed) ^ seedish & 0x43);
        for (int step = 0; step < 4; step++) {
            // Parsed as (state | mask) ^ (mask & 0xc0), because & binds tighter than ^.
            state = (state | mask) ^ mask & 0xc0;
        }
        return state ^ balance + state + (balance ^ mask) ^ Integer.rotateLeft(balance, 29) - mask;
    }

    /**
     * Hashes up to the first 64 characters, in order, into one int. The salt argument and the seed
     * form the starting state.
     */
    public int mixStringSeeded(String input, int salt) {
        int a = salt ^ seed;
        int result = 84553693;
        int b = Integer.reverse(a) ^ 0x50a2fdd;
        String safeInput = input == null ? "" : input;
        int length = Math.min(safeInput.length(), 64);
        for (int i = 0; i < length; i++) {
            // Only the lowest set bit of each character enters: 'a' (0x61) and 'c' (0x63) both
            // give 1, and 'b' (0x62) gives 2.
            int mix = b + (Integer.lowestOneBit(safeInput.charAt(i)) ^ b ^ ((a | result) ^ a & 0x1a0));
            int folded = result ^ mix + a;
            int steps = 4;
            while (steps-- > 0) {
                // Inside the loop steps runs 3, 2, 1 and 0. Each pass either multiplies a by
                // folded or lowers folded.
                if (((seed | folded) ^ folded & 0x311) < a) {
                    a *= folded;
                } else {
                    folded -= Integer.bitCount(steps) ^ mix;
                }
            }
            b = mix ^ mix * a;
            // Parsed as b ^ a ^ (b << (a & 31)). The shift count comes from the low five bits of
            // a.
            result = b ^ a ^ b << (a & 31);
        }
        return Integer.rotateLeft(result, 15) ^ a ^ b;
    }

    /**
     * Produces one int per slot for up to 32 slots. rot, carry and seedish carry over between
     * slots, so each output depends on everything computed before it.
     */
    public int[] mixIntsAlt(int[] input) {
        int carry = seed;
        int rot = 0x50a2d99 ^ Integer.reverseBytes(carry);
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int seedish = (rot | seed) ^ rot & 0x2c2;
            int accum = carry + carry + (carry >> (seed & 31));
            for (int step = 0; step < 3; step++) {
                if (seedish >>> (seed & 31) >= seedish) {
                    rot -= Integer.rotateLeft(accum, rot & 31);
                } else {
                    seedish = (Integer.bitCount(rot) ^ accum) - ((accum | accum) ^ accum & 0x330) ^ seedish;
                }
            }
            carry = (Integer.reverse(seed) ^ rot) + accum;
            for (int step = 0; step < 2; step++) {
                rot += carry >>> (carry & 31);
            }
            rot -= (carry | seedish) ^ carry & 0x7b ^ ((seed | rot) ^ rot & 0x2c7);
            // Parsed as (rotateLeft(seedish, 16) + rot) ^ carry.
            output[i] = Integer.rotateLeft(seedish, 16) + rot ^ carry;
        }
        return output;
    }

    /**
     * Counts up to 32 strings under the trimmed text plus a hex tag from 0 to 1f. The item's hash
     * reaches carry, which feeds both this tag and the next item's balance.
     */
    public Map<String, Integer> countKeysMixed(String[] input) {
        int state = seed;
        int seedish = 84553352;
        int carry = Integer.reverseBytes(state) ^ 0x50a2e88;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = input[i];
            int hash = item == null ? 0 : item.hashCode();
            int balance = carry - (seedish ^ carry);
            int steps = 1;
            while (steps-- > 0) {
                int shift = seedish & 31;
                // The shift count comes from seedish. The comparison is signed, so a negative
                // state makes the first branch certain.
                if (balance >>> shift >= state) {
                    balance += balance << shift;
                } else {
                    seedish -= balance ^ balance;
                }
            }
            seedish += (seed + balance) * 585 - seedish * balance;
            int extra;
            if ((Integer.reverseBytes(seedish) ^ state) >= seedish) {
                state = (state ^ seed) + (balance - state);
                extra = balance + seedish;
            } else {
                extra = state >>> (state & 31) ^ state >>> (seed & 31);
            }
            int sum = balance + extra;
            int folded = sum ^ (seedish - seed ^ sum + seed);
            // The item's hash enters here, both alone and multiplied by folded.
            carry = folded - (state - hash - hash * folded);
            state ^= seedish - seed ^ state >> (seed & 31);
            String key = item == null ? "" : item.trim();
            key += Integer.toHexString((Integer.rotateLeft(seedish, 27) - carry ^ state) & 31);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Like mixGcd, raises |a| and |b| by small offsets taken from mixing words, finds their gcd
     * with Euclid's algorithm, and XORs it with those words.
     */
    public long gcdPairMix(int a, int b) {
        int seedish = a ^ b ^ seed;
        int key = 84553085;
        int scaled = Integer.bitCount(seedish) ^ 0x50a2d7d;
        scaled = scaled - (scaled - seedish) ^ Integer.rotateLeft(84553085, a & 31);
        int delta = (Integer.lowestOneBit(84553085) ^ scaled) - Integer.rotateLeft(seedish, scaled & 31);
        // If the rotated delta is at most 12, negative values included, key is recomputed.
        // Otherwise seedish becomes a fixed constant, so the offset for u no longer depends on a,
        // b or the seed.
        if (Integer.rotateRight(delta, seed & 31) <= 12) {
            key = 84553085 + (84553085 + seedish ^ Integer.rotateLeft(delta, seed & 31));
        } else {
            seedish = -1567087207;
        }
        // The long widening and the +1 keep both operands at 1 or more, as in mixGcd.
        long u = Math.abs((long) a) + (seedish & 0xff) + 1L;
        long v = Math.abs((long) b) + (key & 0xff) + 1L;
        while (v != 0) {
            long temp = u % v;
            u = v;
            v = temp;
        }
        // Parsed as u ^ (seedish ^ (rotateLeft(key, 5) + delta)), with the int sign-extended to
        // long.
        return u ^ (seedish ^ Integer.rotateLeft(key, 5) + delta);
    }

    /**
     * Counts up to 32 strings under the trimmed text plus a hex tag from 0 to 1f. The item's hash
     * sets a rotation and can enter state in the loop below.
     */
    public Map<String, Integer> countKeysRotated(String[] input) {
        int state = seed;
        int acc = 84553485;
        int carry = Integer.reverse(state) ^ 0x50a2f0d;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = input[i];
            int hash = item == null ? 0 : item.hashCode();
            int blended = carry - ((carry + acc) * 197 + (carry - carry));
            state = (state + blended) * 253 ^ blended >> (acc & 31);
            carry = blended ^ Integer.rotateRight(state, state & 31);
            int next = acc - (Integer.rotateRight(state, hash & 31) + (carry + state));
            acc = next + (Integer.highestOneBit(next) ^ state ^ carry - carry);
            int steps = 2;
            // Two passes, with steps at 2 and then 1. The comparison is signed, so the branch can
            // change between passes as state and acc move.
            do {
                if ((acc ^ steps) < state) {
                    state = state & 0xd4 ^ (state | hash);
                } else {
                    acc += state << (carry & 31);
                }
            } while (--steps > 0);
            String key = item == null ? "" : item.trim();
            // & 31 keeps the tag in 0..31, so the suffix is one or two hex digits.
            key += Integer.toHexString((Integer.rotateLeft(acc, 17) ^ state ^ carry) & 31);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Maps each of the first 32 ints to an int, carrying state, seedish and carry over between
     * elements.
     */
    public int[] mixIntsChain(int[] input) {
        int state = seed;
        int seedish = 84553272;
        int carry = Integer.reverse(state) ^ 0x50a2e38;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            seedish = seedish * state ^ seed * state;
            int steps = 4;
            do {
                // Integer.reverse mirrors the bit order of value, so its low bits influence the
                // high end of next.
                int next = carry + ((Integer.reverse(value) ^ state) - (seedish - seed));
                carry = next - (state >> (next & 31));
            } while (--steps > 0);
            int[] parts = new int[2];
            carry += value + carry ^ Integer.rotateRight(seedish, seedish & 31);
            parts[0] = (carry + state) * 929;
            parts[1] = seedish - state;
            for (int part : parts) {
                state += state - part ^ seed * seedish;
            }
            // Subtracts a word built from state's lowest set bit, carry and a self-shift of state,
            // so state's low bits also steer its own shift.
            state -= Integer.lowestOneBit(state) ^ carry ^ state >>> (state & 31);
            output[i] = Integer.rotateLeft(seedish, 16) - carry ^ state;
        }
        return output;
    }

    /**
     * Maps each of the first 32 bytes to one output byte. The salt argument and the seed form the
     * starting state, and state and carry carry over between bytes.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int state = salt ^ seed;
        int carry = Integer.bitCount(state) ^ 0x50a2fae;

        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[length];

        for (int i = 0; i < length; i++) {
            // input[i] is a signed byte widened with sign extension, so (byte) -1 becomes
            // 0xFFFFFFFF before the OR. state >> 14 is an arithmetic shift.
            int accumulator = carry + ((input[i] | carry) ^ carry & 0xc7 ^ state >> 14);
            int delta = (state ^ (state ^ accumulator)) - (accumulator + 84553646);
            state = delta ^ 84553646 - delta + (accumulator + delta);
            int spread = state * 84553646 ^ state >>> (state & 31);
            carry = spread + (0x50a2fae ^ state ^ (Integer.lowestOneBit(spread) ^ 0x50a2fae));
            // The cast keeps only the low eight bits, so 0x1FF, for example, becomes (byte) -1.
            output[i] = (byte) (Integer.rotateLeft(84553646, 5) ^ state ^ carry);
        }

        return output;
    }
}
