/*
 * Holds a set of independent mixing routines that turn strings, int and long arrays, byte arrays,
 * string maps, int pairs and single ints into scrambled ints, longs, strings, byte arrays, chunk
 * lists, bin counts, groupings, sorted arrays and match indexes. No routine writes a field: each
 * copies the public seed M1 into locals, steps its own state, acc, mix or spread values over a
 * capped prefix of its input, and returns a newly built result, so calls may come in any order.
 * Inputs are capped at 64 characters, 32 array elements, a 16 by 16 matrix corner or 64 generated
 * longs. Null strings, arrays and maps act as empty. Apart from the routine that delegates to a
 * mixer in another package, results depend only on the arguments and M1.
 */
package app.hash94;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every routine is an instance method only because it reads M1. Since no method assigns a field,
 * one instance can serve any sequence of calls, and two instances give the same answers while
 * their M1 values match.
 */
public final class HashMixer3 {
    /**
     * Seed read by every routine. It is public and not final, so assigning a new value changes all
     * later outputs of this instance. Its initializer runs before the constructor body.
     */
    public int M1 = 42889;
    /**
     * Final, so it is assigned exactly once, in the constructor, and every instance carries the
     * same value.
     */
    public final long MOD;

    public HashMixer3() {
        MOD = 617460633L;
    }

    /**
     * Returns the first 64 characters cut into consecutive non-empty chunks in input order, so
     * joining the array rebuilds that prefix. A chunk closes after a character when bit 0 of a
     * value mixed from state, acc and mix is zero, and that mix depends on every earlier
     * character. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int state = M1;
        int bitCount = Integer.bitCount(state);
        int acc = 617461336;
        int mix = bitCount ^ 0x24cdb658;
        if (input == null) {
            input = "";
        }
        // Caps the work at 64 characters: a 100-character input is split as if it were only its
        // first 64, and the rest never enters the mix.
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int shift = ch & 0x1f;
            // Additive operators bind tighter than XOR, so the first term is state ^ ((acc -
            // state) + (state >>> shift)). shift is the character's low five bits, the same
            // masking Java applies to any int shift distance.
            int step = (state ^ acc - state + (state >>> shift)) - ((mix + ch) * 915 + (acc >> (mix & 0x1f)));
            state = (step ^ Integer.highestOneBit(step)) * ch ^ (acc ^ mix);
            Integer.reverseBytes(mix);
            int rotation = state & 0x1f;
            Integer.rotateLeft(acc, rotation);
            // Parsed as acc += (mix << rotation) ^ (mix - M1). Overflow wraps silently, as all int
            // arithmetic in Java does.
            for (int round = 0; round < 2; round++) {
                acc += mix << rotation ^ mix - M1;
            }
            // Each of three rounds picks one of two updates by comparing a rotated state with acc
            // as signed ints. The update made in one round changes what the next round compares.
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateLeft(state, acc & 0x1f) >= acc) {
                    acc = Integer.rotateRight(acc, shift);
                } else {
                    state -= mix ^ acc;
                }
            }
            // The character joins the open chunk before the boundary test, so a boundary always
            // falls after the character just read, never before it.
            builder = builder.append(ch);
            // XOR binds looser than subtraction, so the value tested is (rotateLeft(acc, 26) -
            // mix) ^ state, and only its lowest bit decides whether the chunk closes.
            if (((Integer.rotateLeft(acc, 26) - mix ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the tail that ended without a boundary. The length check keeps an empty string
        // out of the result, which is why empty input gives an empty array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces one printable character per input character, for at most 64 characters. The input
     * is walked from the last character of that prefix back to the first, and mix, acc and state
     * carry over from each character to the next.
     */
    public String scrambleText(String input) {
        int state = M1;
        int reverse = Integer.reverse(state);
        int acc = 617461623;
        int mix = reverse ^ 0x24cdb777;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // Reverse traversal: for "abc" the loop sees 'c', then 'b', then 'a'.
            char ch = input.charAt(limit - 1 - index);
            int sum = mix + (mix + ch);
            // Parsed as sum ^ ((sum >> (sum & 0x1f)) + (sum << (acc & 0x1f))): the two shifted
            // copies are added first, and then the sum is XORed into sum.
            int spread = sum ^ (sum >> (sum & 0x1f)) + (sum << (acc & 0x1f));
            mix = (spread + spread) * 313;
            int rounds = 4;
            // Runs exactly four times. rounds starts at 4, and the pre-decrement test stops the
            // loop when it reaches 0.
            do {
                mix = (mix + mix) * 875;
                acc ^= (M1 + mix) * 189;
            } while (--rounds > 0);
            // Precedence: state & 0x6a is taken first and XORed with (state | acc). That result is
            // subtracted from state + acc, and the whole difference is then subtracted from state.
            state -= state + acc - ((state | acc) ^ state & 0x6a);
            Integer.rotateRight(mix, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc ^= Integer.rotateLeft(mix, M1 & 0x1f);
            }
            acc -= Integer.rotateRight(state, ch & 0x1f) + (acc + state);
            // The low six bits give an offset of 0 to 63 that is added to 32, so every output char
            // lies between space (32) and underscore (95). For example, a masked value of 33 gives
            // 'A' (65).
            builder.append((char) (((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts hits into ten bins while reading up to 64 characters in reverse. Each character adds
     * 1 to 4 to exactly one bin, so the bins sum to between limit and 4 * limit. Null or empty
     * input returns ten zeros.
     */
    public int[] histogramTen(String input) {
        int state = M1;
        int acc = Integer.bitCount(state) ^ 0x24cdb75f;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] counts = new int[10];
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            // Combines state with fixed terms built from M1, so base changes from one character to
            // the next only through state.
            int base = state + ((0x24cdb75f ^ state) + (Integer.reverseBytes(M1) ^ 0x24cdb75f));
            // The low two bits of bitCount(M1) ^ acc choose one of four updates. The acc written
            // here steers the choice for the next character.
            int branch = (Integer.bitCount(M1) ^ acc) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        acc = acc & 0xeb ^ (acc | 0x24cdb75f);
                    } else {
                        delta = Integer.rotateLeft(base, ch & 0x1f);
                        acc -= delta;
                    }
                } else {
                    delta = acc - acc + (M1 + acc) * 627;
                    acc -= delta;
                }
            } else {
                // Subtracting a negative constant adds its magnitude, so this step adds a fixed
                // value to the shifted base before the XOR.
                acc ^= (base >>> (acc & 0x1f)) - -377555647;
            }
            int shifted = acc >> (base & 0x1f);
            int seedValue = M1;
            // Parsed as base ^ (shifted + ((acc | seedValue) ^ (acc & 0x1be))). In Java & binds
            // tighter than ^, which binds tighter than |.
            int next = base ^ shifted + ((acc | seedValue) ^ acc & 0x1be);
            state = next + (seedValue * 617461599 - (617461599 + next) * 643);
            // The sign bit is cleared before % 10 because Java's remainder of a negative int is
            // negative. This keeps the bin in 0..9, and the increment (acc & 3) + 1 is 1 to 4. For
            // example, a masked value of 1234567 lands in bin 7.
            counts[((Integer.rotateLeft(617461599, 20) - acc ^ state) & 0x7fffffff) % 10] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds two ints and M1 into one int. The arguments enter base only through their XOR, but
     * first is also used alone, in lowestOneBit(first), the tail seed and a shift distance, so
     * swapping the arguments can change the result.
     */
    public int mixPair(int first, int second) {
        int base = second ^ first ^ M1;
        int spread = (Integer.bitCount(base) ^ 0x24cdb6e6) + ((Integer.bitCount(617461478) ^ base) - (617461478 - base));
        int mixed = base ^ spread - M1;
        // lowestOneBit(first) is 0 when first is 0 and a single power of two otherwise. For
        // example, it is 8 when first is 24.
        int offset = 617461478 + (Integer.lowestOneBit(first) ^ 0x24cdb6e6);
        int shift = mixed & 0x1f;
        Integer.rotateRight(offset, shift);
        Integer.highestOneBit(offset);
        Integer.rotateRight(mixed, spread & 0x1f);
        int round = 0;
        int rounds;
        // rounds is set to 4 on every pass, including the pass that breaks. It therefore leaves
        // this loop as 4 and becomes the iteration count of the do-while below.
        while (true) {
            rounds = 4;
            if (round >= 4) {
                break;
            }
            spread -= spread;
            round++;
        }
        // Multiplication binds first: offset + (rotateLeft(mixed, shift) ^ (spread * offset)).
        int folded = offset + (Integer.rotateLeft(mixed, shift) ^ spread * offset);
        int tail = mixed ^ (spread ^ first);
        // Runs four times, with rounds counting down from 4 to 1. rounds also feeds each step
        // through (step | rounds).
        do {
            int step = tail + ((spread >> (first & 0x1f)) + ((M1 | spread) ^ spread & 0x2b7));
            tail = step + (spread - step + ((step | rounds) ^ step & 0x285));
        } while (--rounds > 0);
        // Parsed as (rotateLeft(folded, 11) ^ tail) ^ spread. All three terms are ints, so the
        // result wraps without error.
        return Integer.rotateLeft(folded, 11) ^ tail ^ spread;
    }

    /**
     * Builds a list of up to 64 longs from a single count. count both sizes the list and seeds mix
     * through M1 ^ count, so a count of 100 gives 64 values that differ from those of a count of
     * 64. A zero or negative count yields an empty list.
     */
    public List<Long> longSequence(int count) {
        int mix = M1 ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 617460806;
        int spread = reverseBytes ^ 0x24cdb446;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // Counts down from limit - 1 to 0 and feeds the multiplier for the next mix, so the
            // same step index yields different values for different list lengths.
            int remaining = limit - 1 - index;
            spread = (spread ^ (Integer.highestOneBit(acc) ^ mix) - (M1 ^ mix)) - (Integer.reverse(acc) ^ mix);
            int step = mix + (mix - M1 - (mix >> (acc & 0x1f)));
            Integer.rotateLeft(step, spread & 0x1f);
            for (int round = 0; round < 2; round++) {
                spread -= Integer.rotateRight(step, spread & 0x1f) - (M1 + spread);
            }
            int seedValue = M1;
            int scaled = (acc + seedValue) * 373;
            mix = step - ((remaining + scaled) * 699 ^ step * spread);
            // Signed comparison with 8, so any negative rotated value takes this arm as well as
            // small non-negative ones.
            if (Integer.rotateLeft(scaled, seedValue & 0x1f) < 8) {
                acc = scaled ^ scaled - spread;
                spread = mix << (spread & 0x1f) ^ (mix ^ mix);
            } else {
                acc = scaled * M1 ^ (spread ^ mix);
            }
            // Shift and & bind tighter than ^, so the long is (hi << 32) ^ (acc & 0xffffffffL).
            // The high half holds the int mix of acc, spread and mix, and the low half is exactly
            // acc read as unsigned. For example, an acc of -1 gives a low half of 0xffffffff
            // without sign-extending into the high half.
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) - spread ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return values;
    }

    /**
     * Digests at most a 16 by 16 corner of a jagged int matrix into one long. Rows past the
     * sixteenth and columns past the sixteenth are ignored, and null rows are skipped without
     * touching the state. A null or empty matrix returns the packed initial values.
     */
    public long digestMatrix(int[][] rows) {
        int state = M1;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 617460647;
        int mix = reverseBytes ^ 0x24cdb3a7;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            // Rows may differ in length; each row is capped at 16 on its own.
            int[] row = rows[rowIndex];
            if (row != null) {
                int limit = Math.min(row.length, 16);
                for (int colIndex = 0; colIndex < limit; colIndex++) {
                    // Columns are visited right to left, so [[1, 2]] and [[2, 1]] feed their
                    // values in opposite orders.
                    int value = rows[rowIndex][limit - 1 - colIndex];
                    int seedValue = M1;
                    mix += state + seedValue + (acc + state);
                    int base = acc + (acc ^ acc);
                    int folded = base ^ ((base | base) ^ base & 0x1fb);
                    state = state - folded - ((folded | 1) ^ folded & 0x3cf);
                    int shift = mix & 0x1f;
                    // Shift binds tighter than &, so branch is (folded << shift) & 3. Any shift of
                    // 2 or more clears both low bits and selects branch 0.
                    int branch = folded << shift & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    mix ^= state + folded ^ (Integer.reverseBytes(mix) ^ state);
                                } else {
                                    mix -= (Integer.bitCount(seedValue) ^ mix) - Integer.rotateRight(mix, state & 0x1f);
                                }
                            } else {
                                // In this arm the cell value reaches mix directly. In the other
                                // arms the value enters only through the acc update that follows.
                                mix = (folded ^ value) + (folded - folded);
                            }
                        } else {
                            folded += mix + folded;
                        }
                    } else {
                        folded -= Integer.rotateLeft(folded, shift);
                    }
                    int rotateRight = Integer.rotateRight(folded, state & 0x1f);
                    // Parsed as (rotateRight + ((state + mix) ^ (reverse(mix) ^ rotateRight))) ^
                    // (mix - value), so every cell changes acc, even one whose branch did not use
                    // the value.
                    acc = rotateRight + (state + mix ^ (Integer.reverse(mix) ^ rotateRight)) ^ mix - value;
                }
            }
        }
        // Packs the same way as the other long digests: the high half is (rotateLeft(acc, 7) +
        // mix) ^ state and the low half is acc.
        return (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds two positive longs from the arguments and a scrambled seed, takes their greatest
     * common divisor, and XORs a mixed int into it.
     */
    public long gcdHash(int first, int second) {
        int base = first ^ second ^ M1;
        int spread = Integer.reverseBytes(base) ^ 0x24cdb536;
        int offset = 617461046 - (spread + 617461046) * 891;
        int mixed = base ^ (offset ^ spread);
        int acc = mixed + (Integer.rotateRight(spread, mixed & 0x1f) ^ (mixed ^ first));
        int rounds = 2;
        do {
            acc ^= Integer.rotateRight(spread, M1 & 0x1f);
            spread ^= (spread + rounds) * 789 ^ offset * offset;
        } while (--rounds > 0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // one byte of acc plus 1 makes left at least 1, and right is built the same way, so the
        // loop never takes a remainder by zero.
        long left = Math.abs((long) first) + (acc & 0xff) + 1L;
        long right = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Trace with left 9 and right 6: the pairs go (9, 6), (6, 3), (3, 0), and the loop
                // returns 3 XOR the int term. That int is sign-extended to long, so a negative
                // term flips all upper 32 bits of the divisor.
                return previous ^ (acc ^ Integer.rotateLeft(offset, 12) - spread);
            }
            right = previous % left;
        }
    }

    /**
     * Sorts up to 32 values into groups keyed 0..8. Values are read last to first, and each is
     * stored as value ^ mix using the mix of its step. The TreeMap returns keys in ascending
     * order, and a key that receives no value is absent rather than mapped to an empty list.
     */
    public Map<Integer, List<Integer>> groupByNine(int[] values) {
        int state = M1;
        int reverse = Integer.reverse(state);
        int acc = 617461400;
        int mix = reverse ^ 0x24cdb698;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int[] parts = new int[3];
            // Because of the reverse read, entries from later array positions come first within a
            // group.
            int value = values[count - 1 - index];
            int base = state - ((acc | state) ^ acc & 0x3c4 ^ ((M1 | state) ^ state & 0x4b));
            parts[0] = base + acc;
            parts[1] = Integer.reverseBytes(value) ^ base;
            parts[2] = base << (acc & 0x1f);
            for (int part = 0; part < 3; part++) {
                mix ^= Integer.lowestOneBit(parts[part]) ^ mix ^ acc - base;
            }
            mix = (mix + acc) * 469 ^ base >> (base & 0x1f);
            state = base + (Integer.highestOneBit(value) ^ acc);
            acc = (acc | state) ^ state & 0x2bb ^ mix * state;
            // The sign bit is cleared before % 9, so the key is in 0..8. For example, a masked
            // value of 20 gives key 2.
            int key = ((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7fffffff) % 9;
            List<Integer> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            // Stores the masked value, not the original. Getting the input back would need the
            // same mix, which depends on every element read before it.
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Fills eight bins for up to 64 characters, adding 1 to 4 per character, so the bins sum to
     * between limit and 4 * limit. Null or empty input returns eight zeros.
     */
    public int[] histogramEight(String input) {
        int state = M1;
        int bitCount = Integer.bitCount(state);
        int acc = 617460734;
        int mix = bitCount ^ 0x24cdb3fe;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] counts = new int[8];
        for (int index = 0; index < limit; index++) {
            input.charAt(index);
            // Signed comparison: if rotating state by M1's low five bits makes it smaller, acc *
            // M1 is XORed into state before the product is formed.
            if (Integer.rotateRight(state, M1 & 0x1f) < state) {
                state ^= acc * M1;
            }
            int product = M1 * state;
            int spread = (state << (product & 0x1f)) - (product ^ Integer.reverse(product));
            acc = mix - M1 - (state >>> (mix & 0x1f)) ^ spread;
            // Parsed as (acc | acc) ^ (acc & 0x155) and compared with 15 as a signed int, so
            // negative values take the else arm.
            if (((acc | acc) ^ acc & 0x155) > 15) {
                mix = (mix + acc) * 407 - (acc - state);
            } else {
                state += mix * acc - (acc + acc) * 563;
            }
            // For the non-negative masked value, % 8 equals taking its low three bits. The
            // increment comes from the low two bits of mix.
            counts[((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Uses the same bin scheme with eleven bins, reading up to 64 characters in reverse. Each
     * character is multiplied into next and folded into mix, so both the character and its
     * position affect where later hits land.
     */
    public int[] histogramEleven(String input) {
        int state = M1;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 617460816;
        int mix = reverseBytes ^ 0x24cdb450;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] counts = new int[11];
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            int shift = acc & 0x1f;
            int base = state ^ mix >>> shift;
            int rotated;
            // Tests whether (mix + mix) * 641 wraps around to mix itself. A mix of 0 satisfies
            // this, so a zero mix takes the first arm.
            if ((mix + mix) * 641 == mix) {
                base -= (acc | acc) ^ acc & 0x3d;
                rotated = (mix ^ base) - (acc >>> (mix & 0x1f));
            } else {
                rotated = Integer.rotateLeft(mix, shift);
            }
            int combined = mix ^ rotated;
            // Parsed as base + ((lowestOneBit(combined) ^ combined) - combined * ch). This is one
            // of three places where the character enters the step.
            int next = base + ((Integer.lowestOneBit(combined) ^ combined) - combined * ch);
            mix = combined ^ (combined ^ ch) - acc * combined;
            acc -= next * acc - (mix - next);
            int masked = (M1 | mix) ^ mix & 0x76;
            state = next ^ (Integer.rotateRight(mix, ch & 0x1f) ^ masked);
            // The index is in 0..10 once the sign bit is cleared, and the increment is 1 to 4 from
            // mix's low two bits.
            counts[((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps up to 64 characters, read from the end of that prefix backwards, to the same number of
     * characters between space and underscore. Each output depends on the current character and on
     * the state carried from the characters read before it.
     */
    public String mixString(String input) {
        int state = M1;
        Integer.bitCount(state);
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        int acc = 617460727;
        for (int index = 0; index < limit; index++) {
            // A new two-slot array for each character holds state squared and state rotated by its
            // own low five bits. Both slots are folded into spread.
            int[] parts = new int[2];
            char ch = input.charAt(limit - 1 - index);
            int swapped = Integer.reverseBytes(M1) ^ state;
            // & binds before ^ and |, so this is acc ^ ((state | ch) ^ (state & 0xc0)).
            int masked = acc ^ ((state | ch) ^ state & 0xc0);
            int seedValue = M1;
            state -= (ch ^ state) - (swapped - seedValue);
            int spread = swapped - (Integer.reverse(seedValue) ^ swapped);
            parts[0] = state * state;
            parts[1] = Integer.rotateRight(state, state & 0x1f);
            for (int part = 0; part < 2; part++) {
                spread ^= (Integer.lowestOneBit(parts[part]) ^ masked) - (masked - state);
            }
            acc = masked ^ (M1 + masked) * 249;
            // Adding 32 to a six-bit value keeps each char in 32..95: 0 maps to space and 63 to
            // underscore.
            builder.append((char) (((Integer.rotateLeft(acc, 16) ^ state ^ spread) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns one int per input element, for at most 32 elements, in the same positions: result[i]
     * is derived from values[i]. Null input yields an empty array.
     */
    public int[] mapArray(int[] values) {
        int state = M1;
        int acc = Integer.reverseBytes(state) ^ 0x24cdb72d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int index = 0;
        while (index < count) {
            int value = values[index];
            int[] parts = {state - 617461549, acc + state};
            for (int part = 0; part < 2; part++) {
                int element = parts[part];
            }
            int masked = state & 0xb ^ (M1 | state);
            // The element reaches the output only through Integer.bitCount(value). Inputs with the
            // same number of set bits at the same position therefore map to the same output; for
            // example, 3 and 5 both have two bits set.
            acc = Integer.bitCount(value) ^ 0x24cdb72d ^ masked;
            // The rotation and XOR use fixed operands, so each output differs from acc by the same
            // constant mask.
            result[index] = Integer.rotateLeft(617461549, 11) ^ 0x1266d ^ acc;
            index++;
            // From the second element on, state holds this fixed value, so only the first element
            // is combined with a state taken from M1.
            state = 75373;
        }
        return result;
    }

    /**
     * Replaces each of up to 32 inputs with a mixed int and returns those mixed ints sorted. The
     * sort orders the mixed values, not the inputs. descending chooses the direction, and null
     * input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = M1;
        int reverse = Integer.reverse(state);
        int acc = 617461413;
        int mix = reverse ^ 0x24cdb6a5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int spread = acc ^ Integer.rotateRight(state, acc & 0x1f) + ((acc | value) ^ acc & 0x37b);
            int round = 0;
            int rounds;
            // rounds is reassigned 2 on every pass. After two spread updates it leaves the loop as
            // 2, which gives the countdown loop below two passes.
            while (true) {
                rounds = 2;
                if (round >= 2) {
                    break;
                }
                spread ^= (M1 | spread) ^ spread & 0x18b ^ (mix ^ state);
                round++;
            }
            acc = spread ^ Integer.rotateLeft(spread, M1 & 0x1f) + (M1 + state) * 113;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Compares the wrapped product (mix + state) * 365 with 18. The state arm runs
                // whenever the product differs.
                if ((mix + state) * 365 != 18) {
                    state = state & 0x2d0 ^ (state | value);
                } else {
                    acc += M1 ^ state;
                }
                rounds = remaining;
            }
            // Shifts acc left by its own low five bits; a shift of 0 leaves acc unchanged.
            state = acc << (acc & 0x1f);
            // Parsed as (rotateLeft(acc, 28) - mix) ^ state.
            result[index] = Integer.rotateLeft(acc, 28) - mix ^ state;
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            int current = result[index];
            int position;
            // The strict comparisons stop shifting at an equal element, so equal values keep their
            // relative order. Sorting [5, 2, 5] ascending moves 2 to the front and keeps the two
            // 5s in their original order.
            for (position = index - 1; position >= 0 && (descending ? result[position] < current : result[position] > current); position--) {
                result[position + 1] = result[position];
            }
            // The loop stops one slot before the insertion point, or at -1 when current belongs
            // first, so the increment lands on the free slot. For [3, 1], 3 shifts right, the loop
            // stops at -1, and 1 is written at 0.
            position++;
            result[position] = current;
        }
        return result;
    }

    /**
     * Returns the index of the last element, among the first 32, whose step mixes to target. It
     * returns -1 when no element matches or values is null or empty.
     */
    public int findMatchIndex(int[] values, int target) {
        int mix = M1 ^ target;
        int spread = Integer.reverse(mix) ^ 0x24cdb559;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            // The element only chooses a rotation distance, so only its low five bits matter: 1
            // and 33 produce the same rotated value here.
            int rotated = mix ^ Integer.rotateLeft(617461081, values[index] & 0x1f);
            int folded = (Integer.bitCount(rotated) ^ spread) + (rotated & 0x13b ^ (rotated | 0x24cdb559));
            int scaled = (spread + M1 * folded + folded) * 765 - (folded - folded);
            mix = (folded + 1) * 229 + folded;
            spread = (scaled ^ scaled * 617461081 + 617461073) - 617461081 * mix;
            // Later matches overwrite found, so the highest matching index is returned.
            if ((Integer.rotateLeft(617461081, 8) ^ mix ^ spread) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Same contract as the previous index search, with a different mix: the element enters spread
     * directly, next in the else arm, and mix by its bit count.
     */
    public int lastMatchIndex(int[] values, int target) {
        int mix = M1 ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 617461297;
        int spread = reverse ^ 0x24cdb631;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = mix & 0x1f;
            // Parsed as spread -= rotateLeft(mix, shift) - (acc ^ value).
            spread -= Integer.rotateLeft(mix, shift) - (acc ^ value);
            int next;
            // Signed test, so any negative rotation of acc takes this arm, as do small
            // non-negative ones.
            if (Integer.rotateRight(acc, shift) < 18) {
                next = acc - Integer.rotateRight(spread, M1 & 0x1f);
                Integer.rotateLeft(mix, value & 0x1f);
            } else {
                next = acc ^ (spread ^ value) + (Integer.reverseBytes(acc) ^ spread);
            }
            mix = Integer.bitCount(value) ^ next;
            int sum = spread + mix;
            acc = next + (sum + sum);
            // Compares (rotateLeft(acc, 29) + spread) ^ mix with target. A later hit replaces an
            // earlier one.
            if ((Integer.rotateLeft(acc, 29) + spread ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Produces one byte per input byte, for at most 32 bytes, keyed by key. Each output byte
     * depends on the key and, through the carried mix, acc and spread, on every earlier byte. Null
     * data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mix = key ^ M1;
        int reverse = Integer.reverse(mix);
        int acc = 617460796;
        int spread = reverse ^ 0x24cdb43c;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int shift = mix & 0x1f;
            acc = Integer.rotateRight(acc, shift) + (acc & 0x1a2 ^ (acc | mix)) + Integer.rotateRight(mix, shift);
            // The byte widens to int with sign extension before bitCount, so (byte) -1 counts 32
            // bits, not 8.
            int base = mix + (Integer.bitCount(value) ^ mix);
            int rounds = 2;
            // Runs two passes. A signed comparison with spread decides each pass, and a pass that
            // grows spread can change the next pass's outcome.
            do {
                if (((M1 | base) ^ base & 0x339) < spread) {
                    acc += ((spread | spread) ^ spread & 0x28d) + (base >>> (base & 0x1f));
                } else {
                    spread += (spread + spread) * 233;
                }
            } while (--rounds > 0);
            mix = base ^ ((base | acc) ^ base & 0x262) - (acc + spread);
            // value is the signed byte, so a byte of 0x80 multiplies spread by -128 here.
            spread += value * spread + (spread + mix);
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int round = 0; round < 4; round++) {
                spread ^= (M1 + mix) * 565;
            }
            // The cast keeps only the low eight bits of (rotateLeft(acc, 20) + spread) ^ mix.
            result[index] = (byte) (Integer.rotateLeft(acc, 20) + spread ^ mix);
        }
        return result;
    }

    /**
     * Groups up to 32 values under keys 0..10 in input order. The LinkedHashMap lists keys in the
     * order they first receive a value, and each stored entry is value ^ mix for the mix of its
     * step.
     */
    public Map<Integer, List<Integer>> groupByEleven(int[] values) {
        int state = M1;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 617461495;
        int mix = reverseBytes ^ 0x24cdb6f7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = mix - (Integer.reverseBytes(M1) ^ state ^ acc * mix);
            // This arm runs only when rotating base by acc's low five bits leaves it unchanged, as
            // with a base of 0 or -1, or a rotation distance of 0.
            if (Integer.rotateLeft(base, acc & 0x1f) == base) {
                int seedValue = M1;
                state = state + (base ^ seedValue) + (seedValue * base - (acc & 0x14b ^ (acc | base)));
            } else {
                Integer.bitCount(base);
            }
            acc = base << (state & 0x1f);
            mix = base - (base + acc ^ (base ^ base));
            // The sign bit is cleared before % 11, so keys fall in 0..10.
            int key = ((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7fffffff) % 11;
            List<Integer> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Splits the first 64 characters read backwards, so for "abc" the chunks joined give "cba". A
     * chunk closes when bit 2 of the mixed value is zero. Null or empty input returns an empty
     * array.
     */
    public String[] splitReversed(String input) {
        int state = M1;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 617461162;
        int mix = reverseBytes ^ 0x24cdb5aa;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            // & binds before ^ and |, giving (acc | mix) ^ (acc & 0x3b8). The low two bits of that
            // value choose the update.
            int branch = ((acc | mix) ^ acc & 0x3b8) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mix += acc ^ ch ^ ((acc | acc) ^ acc & 0x257);
                } else if (branch == 2) {
                    mix ^= acc ^ mix;
                } else if (branch == 3) {
                    acc -= state * ch ^ (Integer.reverseBytes(state) ^ acc);
                } else {
                    delta = (mix + state) * 605;
                    state -= delta;
                }
            } else {
                delta = (acc >> (acc & 0x1f)) + (Integer.highestOneBit(ch) ^ acc);
                state -= delta;
            }
            // Parsed as acc + ((bitCount(mix) ^ acc) ^ rotateLeft(state, M1 & 0x1f)).
            int next = acc + (Integer.bitCount(mix) ^ acc ^ Integer.rotateLeft(state, M1 & 0x1f));
            mix ^= (next << (ch & 0x1f)) - (mix ^ ch);
            // Additive operators bind first: (state - state) ^ (bitCount(ch) ^ mix) ^ ((M1 + mix)
            // + (lowestOneBit(next) ^ mix)).
            state = state - state ^ (Integer.bitCount(ch) ^ mix) ^ M1 + mix + (Integer.lowestOneBit(next) ^ mix);
            acc = next - next;
            builder = builder.append(ch);
            // Tests bit 2, the 4s bit, of (rotateLeft(acc, 7) + mix) ^ state.
            if (((Integer.rotateLeft(acc, 7) + mix ^ state) & 4) == 0) {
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
     * Copies each entry of source into a new insertion-ordered map under prefix + key + a hex tag,
     * with the value passed through String.valueOf. A null source returns the empty map before the
     * prefix is checked, and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = M1;
        int reverse = Integer.reverse(state);
        int acc = 617461149;
        int mix = reverse ^ 0x24cdb59d;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is tagged like the
            // literal text null.
            String key = String.valueOf(entry.getKey());
            int base = acc + ((mix ^ state) - (M1 + acc));
            int spread = mix ^ (Integer.reverseBytes(state) ^ base);
            state += M1 ^ spread ^ ((state | state) ^ state & 0x3d1);
            int branch = spread - spread & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = base * spread;
                    } else {
                        spread = (Integer.reverseBytes(spread) ^ base) + (spread >>> (state & 0x1f));
                    }
                } else {
                    spread |= base;
                    delta = base & 0x72;
                    spread ^= delta;
                }
            } else {
                delta = spread + state;
                spread ^= delta;
            }
            acc = base - (state + state - (state - base));
            mix = spread + (acc ^ acc ^ Integer.rotateRight(spread, M1 & 0x1f));
            // The tag is the unpadded hex of (rotateLeft(acc, 7) + mix) ^ state, one to eight
            // digits. state carries from entry to entry, so each tag depends on the entries
            // iterated before it. If two entries produce the same composite key, only the later
            // value is kept.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same shape as the other byte mixer with different arithmetic: up to 32 keyed output bytes,
     * each depending on the bytes before it. Null data gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ M1;
        int reverse = Integer.reverse(mix);
        int acc = 617461447;
        int spread = reverse ^ 0x24cdb6c7;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            // Shift binds before <, so this compares acc shifted right by its own low five bits
            // with acc.
            if (acc >> (acc & 0x1f) < acc) {
                spread -= spread >> (spread & 0x1f);
            } else {
                mix ^= spread + mix;
            }
            mix = mix & 0x45 ^ (mix | spread);
            // mix ^ spread ^ (spread ^ value) reduces to mix ^ value, so base is spread + (mix ^
            // value), with value as the signed byte.
            int base = spread + (mix ^ spread ^ (spread ^ value));
            int next = base + ((Integer.reverse(mix) ^ base) - (mix << (value & 0x1f)));
            acc += (acc >>> (mix & 0x1f)) - (mix - value);
            spread = next ^ Integer.rotateRight(mix, M1 & 0x1f);
            int rounds = 2;
            // Runs twice. remaining is computed before the check, so rounds goes 2, then 1, and
            // the loop exits at 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                spread -= (mix | acc) ^ mix & 0x1e6;
                mix = mix + mix ^ spread - acc;
                rounds = remaining;
            }
            // Keeps the low byte of (rotateLeft(acc, 6) + spread) ^ mix.
            result[index] = (byte) (Integer.rotateLeft(acc, 6) + spread ^ mix);
        }
        return result;
    }

    /**
     * Groups up to 32 values under keys 0..13 in first-seen key order. Each stored entry is value
     * ^ mix for the mix of its step.
     */
    public Map<Integer, List<Integer>> groupByFourteen(int[] values) {
        int state = M1;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 617461372;
        int mix = reverseBytes ^ 0x24cdb67c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state = Integer.rotateRight(acc, state & 0x1f) - (state + mix) * 891;
            // & binds tighter, so this compares (state | value) ^ (state & 0x182) with acc as
            // signed ints. value enters the mix here and in the else arm.
            if (((state | value) ^ state & 0x182) >= acc) {
                state -= (M1 | state) ^ state & 0x3d6;
                mix += state * mix;
            } else {
                mix -= mix * acc ^ (state ^ value);
            }
            int next = acc - (mix - acc + (Integer.bitCount(M1) ^ acc));
            int combined = state ^ mix;
            acc = next - (combined - combined) ^ ((state | state) ^ state & 0x2cb);
            int key = ((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7fffffff) % 14;
            List<Integer> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Counts up to 32 words after tagging each trimmed word with a hex suffix from the mixed
     * state. The LinkedHashMap keeps first-seen order, and a null word counts as the empty string
     * plus its suffix.
     */
    public Map<String, Integer> countTagged(String[] words) {
        int state = M1;
        int reverse = Integer.reverse(state);
        int acc = 617460857;
        int mix = reverse ^ 0x24cdb479;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            // A null word hashes as 0, which is also the hashCode of the empty string.
            int hash = word == null ? 0 : word.hashCode();
            int folded = mix ^ (Integer.bitCount(mix) ^ mix);
            int base = folded + (Integer.rotateLeft(state, M1 & 0x1f) - (hash + folded)) + acc ^ (Integer.lowestOneBit(M1) ^ state);
            int bits = Integer.bitCount(state) ^ state;
            int shift = acc & 0x1f;
            int next = base - (bits - Integer.rotateRight(base, shift));
            int rotated = acc - (Integer.rotateLeft(acc, shift) - (acc >> shift));
            int spread = rotated + Integer.rotateLeft(rotated, M1 & 0x1f);
            int masked = next - ((spread | next) ^ spread & 0x323);
            acc = spread - (state + spread ^ state >>> (state & 0x1f));
            mix = masked + (acc - masked - ((state | masked) ^ state & 0x198));
            String original = words[index];
            // The suffix is the hex of a five-bit value, so it is one of "0" to "1f"; " cat " with
            // suffix 3 becomes "cat3". Because suffixes are unpadded, "a" with 17 ("11") and "a1"
            // with 1 both give "a11" and share one count.
            String tagged = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x1f);
            // A repeated tagged string raises its count instead of adding a key, so a word seen
            // twice with the same suffix maps to 2.
            Integer existing = counts.get(tagged);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Another gcd-based digest: two positive longs are built from the absolute arguments plus one
     * byte each of offset and tail, and their gcd is XORed with a mixed int.
     */
    public long gcdMix(int first, int second) {
        int base = first ^ second ^ M1;
        int spread = Integer.reverseBytes(base) ^ 0x24cdb6cc;
        int mixed = base ^ (0x24cdb6cc ^ Integer.reverseBytes(M1));
        int shift = mixed & 0x1f;
        int rotateRight = Integer.rotateRight(mixed, shift);
        int offset = (mixed >>> shift) - (spread << (M1 & 0x1f));
        int folded = (Integer.highestOneBit(offset) ^ spread) + (rotateRight - offset) ^ rotateRight;
        int rounds = 2;
        // Two passes: remaining is taken before the check, so rounds goes 2, 1, 0.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            spread = spread - Integer.rotateRight(folded, spread & 0x1f) + folded;
            rounds = remaining;
        }
        int masked = (folded | offset) ^ folded & 0x12;
        int tail = Integer.rotateRight(offset, M1 & 0x1f) + (folded ^ Integer.reverseBytes(M1));
        // As in the first gcd digest, widening before abs and adding 1 keep both operands at least
        // 1.
        long left = Math.abs((long) first) + (offset & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Returns gcd ^ (offset ^ (rotateLeft(tail, 14) - masked)), with the int
                // sign-extended. For left 12 and right 8, the pairs go (12, 8), (8, 4), (4, 0),
                // giving a gcd of 4.
                return previous ^ (offset ^ Integer.rotateLeft(tail, 14) - masked);
            }
            right = previous % left;
        }
    }

    /**
     * Index search like the others: returns the last index among the first 32 elements whose mixed
     * value equals target, or -1.
     */
    public int matchIndex(int[] values, int target) {
        int mix = M1 ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 617460904;
        int spread = bitCount ^ 0x24cdb4a8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int[] parts = new int[2];
            int base = acc ^ acc * spread;
            parts[0] = (mix + base) * 359;
            parts[1] = (mix + spread) * 247;
            for (int part = 0; part < 2; part++) {
                // Parsed as mix -= (mix + mix) ^ ((part | base) ^ (base & 0x1ac)).
                mix -= mix + mix ^ ((parts[part] | base) ^ base & 0x1ac);
            }
            int seedValue = M1;
            int offset = base - seedValue + (mix ^ mix);
            int next = mix + seedValue * offset;
            for (int round = 0; round < 2; round++) {
                // Signed comparison of a wrapped difference. spread - next can overflow, so a
                // large positive spread and a large negative next can still land below 6.
                if (spread - next < 6) {
                    next ^= (spread ^ value) + Integer.rotateLeft(next, offset & 0x1f);
                } else {
                    // spread - (spread + spread) is -spread, so this negates spread.
                    spread -= spread + spread;
                }
            }
            mix = next ^ M1 + offset;
            acc = offset ^ Integer.rotateRight(mix, value & 0x1f) + (offset - mix);
            // Compares rotateLeft(acc, 22) ^ mix ^ spread with target; later matches overwrite
            // found.
            if ((Integer.rotateLeft(acc, 22) ^ mix ^ spread) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Like the first splitter, this walks forward over the first 64 characters with bit-0
     * boundaries, but it returns the ArrayList itself rather than an array. Null or empty input
     * gives an empty list.
     */
    public List<String> splitToList(String input) {
        int bitCount = Integer.bitCount(M1);
        int acc = 617460779;
        int mix = bitCount ^ 0x24cdb42b;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int seedValue = M1;
            int base = mix * seedValue + (mix >>> (seedValue & 0x1f));
            int offset = acc - (mix + base + (acc - acc));
            int spread = base + ((seedValue | mix) ^ mix & 0x110 ^ offset * seedValue);
            int rounds = 3;
            // Three passes with rounds 3, 2, 1. rounds also sets the right shift applied to spread
            // in the else arm.
            do {
                if (Integer.rotateRight(mix, spread & 0x1f) > mix) {
                    spread -= M1 ^ offset;
                } else {
                    mix ^= (spread >> (rounds & 0x1f)) - (offset ^ mix);
                }
            } while (--rounds > 0);
            mix += spread * offset;
            acc = offset + ((offset ^ spread) - (M1 + spread));
            builder = builder.append(ch);
            // A boundary falls when bit 0 of (rotateLeft(acc, 20) + mix) ^ spread is zero.
            if (((Integer.rotateLeft(acc, 20) + mix ^ spread) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Digests up to 32 longs, read last to first, into one long whose low half is the final acc. A
     * null or empty array returns the packed initial values.
     */
    public long digestLongs(long[] values) {
        int state = M1;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 617460970;
        int mix = reverseBytes ^ 0x24cdb4ea;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            // Folds the long to an int by XORing its high and low halves, the same fold
            // Long.hashCode uses: 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int base = mix + (acc * folded - (M1 ^ acc));
            int next;
            // Compares the wrapped square of state with base, so a state of 0 with a base of 0
            // takes the rotate arm.
            if (state * state == base) {
                int rotated = acc - Integer.rotateRight(state, folded & 0x1f);
                next = rotated ^ state * rotated;
            } else {
                next = acc - (acc + acc);
            }
            state -= base * base - (next >>> (base & 0x1f));
            int combined = next + (((next | base) ^ next & 0xd8) - next * base);
            acc = combined ^ combined >> (state & 0x1f);
            mix = base ^ M1 + state;
        }
        // Packs the result with (rotateLeft(acc, 5) ^ state ^ mix) in the high half and acc in the
        // low half.
        return (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * A gcd digest variant: four conditional rounds on base and acc, then three rounds setting
     * acc, then Euclid on |first| + a byte of offset + 1 and |second| + a byte of tail + 1.
     */
    public long gcdDigest(int first, int second) {
        int base = first ^ second ^ M1;
        int reverse = Integer.reverse(base);
        int acc = 617461169;
        int spread = reverse ^ 0x24cdb5b1;
        int round = 0;
        for (int step = 0; step < 4; step++) {
            if (Integer.rotateRight(spread, M1 & 0x1f) < spread) {
                base ^= (spread >>> (base & 0x1f)) - ((base | base) ^ base & 0x64);
            } else {
                acc += spread + acc + (base >> (step & 0x1f));
            }
        }
        int offset = base + ((acc + base) * 727 + (acc - acc));
        Integer.rotateLeft(offset, offset & 0x1f);
        Integer.lowestOneBit(offset);
        // round starts at 0 from its declaration. Each pass rebuilds acc from spread and the
        // previous acc's low five bits, so the passes chain.
        for (; round < 3; round++) {
            acc = (spread << (acc & 0x1f)) + (M1 + spread);
        }
        int folded = spread ^ acc * spread - (offset + spread);
        // Unsigned shift of folded by M1's low five bits; tail contributes one byte to the second
        // operand.
        int tail = folded >>> (M1 & 0x1f);
        long left = Math.abs((long) first) + (offset & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Same return form: gcd ^ ((offset ^ rotateLeft(tail, 11)) ^ folded), with the int
                // sign-extended to long.
                return previous ^ (offset ^ Integer.rotateLeft(tail, 11) ^ folded);
            }
            right = previous % left;
        }
    }

    /**
     * Steps state, acc and mix once per element of up to 32 longs, read last to first, and packs
     * them into one long. Each value is XOR-folded to an int before the step.
     */
    public long foldLongs(long[] values) {
        int state = M1;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 617461582;
        int mix = reverseBytes ^ 0x24cdb74e;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 2;
            // Two passes, with rounds 2 and then 1 entering the equality test.
            do {
                if ((state ^ rounds) == acc) {
                    mix += state * mix - (acc - folded);
                } else {
                    mix = Integer.rotateRight(acc, M1 & 0x1f);
                }
            } while (--rounds > 0);
            // Parsed as (acc >>> (mix & 0x1f)) ^ (mix + mix).
            state = acc >>> (mix & 0x1f) ^ mix + mix;
            mix = Integer.lowestOneBit(M1) ^ acc;
            int passes = 1;
            // Runs once: passes goes from 1 to 0.
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                acc ^= Integer.rotateLeft(state, state & 0x1f) ^ acc * acc;
                state -= M1 ^ state;
                passes = remaining;
            }
        }
        // Packs (rotateLeft(acc, 23) + mix) ^ state as the high half and acc as the low half.
        return (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Distributes hits into six bins, one hit per character of the capped input, with increments
     * of 1 to 4. Null or empty input gives six zeros.
     */
    public int[] histogramSix(String input) {
        int state = M1;
        int acc = Integer.reverse(state) ^ 0x24cdb4de;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] counts = new int[6];
        for (int index = 0; index < limit; index++) {
            input.charAt(limit - 1 - index);
            // Four rounds, each starting from the previous state, so the rounds compound.
            for (int round = 0; round < 4; round++) {
                state = (state ^ Integer.rotateRight(state, M1 & 0x1f)) - Integer.rotateRight(617460958, acc & 0x1f);
            }
            state ^= state;
            acc = M1 * 617460958;
            // The sign bit is cleared before % 6, so the bin is 0..5.
            counts[((Integer.rotateLeft(617460958, 2) + acc ^ state) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps one int to another through M1 and a four-round conditional loop.
     */
    public int mixValue(int value) {
        int mix = value ^ M1;
        int spread = Integer.bitCount(mix) ^ 0x24cdb3b4;
        int offset = 617460660 - (mix - M1);
        int rounds = 4;
        do {
            // Signed comparison. rounds takes the values 4, 3, 2, 1 and enters through its bit
            // count, which is 1 for 4, 2 and 1, and 2 for 3.
            if ((Integer.bitCount(rounds) ^ spread) < offset) {
                mix += offset >>> (M1 & 0x1f);
            } else {
                mix = mix + spread ^ ((M1 | spread) ^ spread & 0x2bd);
            }
        } while (--rounds > 0);
        // Arithmetic shift, so a negative offset shifts in ones.
        int shifted = offset >> (mix & 0x1f);
        int folded = shifted - (Integer.lowestOneBit(M1) ^ shifted);
        // XORs three ints, so the order of the terms does not change the result.
        return mix ^ Integer.rotateLeft(offset, 3) ^ folded;
    }

    /**
     * Counts up to 32 trimmed words, each tagged with a hex suffix, like the other tagged counter
     * but with its own mix. The word's hashCode enters base, and tagged strings keep their
     * first-seen order.
     */
    public Map<String, Integer> countLabels(String[] words) {
        int state = M1;
        int bitCount = Integer.bitCount(state);
        int acc = 617461564;
        int mix = bitCount ^ 0x24cdb73c;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash = word == null ? 0 : word.hashCode();
            mix -= acc >>> (mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                int product = mix * acc;
                state = product ^ (mix ^ acc) + Integer.rotateLeft(mix, product & 0x1f);
            }
            // The low two bits of mix rotated by its own low five bits choose one of four updates
            // to acc or mix.
            int branch = Integer.rotateRight(mix, mix & 0x1f) & 3;
            int total = 1;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= (Integer.highestOneBit(acc) ^ mix) + (acc + state) * 673;
                    } else {
                        delta = Integer.rotateLeft(acc, M1 & 0x1f);
                        acc ^= delta;
                    }
                } else {
                    delta = (M1 | mix) ^ mix & 0x82;
                    acc ^= delta;
                }
            } else {
                mix -= state - acc - (mix - acc);
            }
            // The word enters here through hash * state, and again as trimmed text in the key.
            int base = state ^ (hash * state ^ (mix ^ acc));
            int doubled = mix + mix;
            int offset = acc - doubled;
            state = base ^ (doubled * 879 ^ (Integer.highestOneBit(offset) ^ base));
            acc = offset - ((M1 | offset) ^ offset & 0x26);
            String original = words[index];
            // The suffix ranges from "0" to "1f" as in the other tagged counter, so the same
            // collisions between unpadded suffixes can occur.
            String tagged = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x1f);
            Integer existing = counts.get(tagged);
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Reverse splitter that returns a list. A boundary falls when bit 0 of (rotateLeft(acc, 2) -
     * mix) ^ state is zero.
     */
    public List<String> splitReversedList(String input) {
        int state = M1;
        int reverse = Integer.reverse(state);
        int acc = 617461477;
        int mix = reverse ^ 0x24cdb6e5;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            int shift = acc & 0x1f;
            // Arithmetic shift; with a shift of 0, state - (state >> shift) is 0.
            int base = state - (state >> shift);
            int offset = mix - (acc >>> shift);
            int spread = acc + (Integer.rotateRight(base, shift) - (acc >> shift));
            int next = base + (base + base + (M1 + offset) * 943);
            state = next ^ offset + next;
            mix = offset - spread * spread;
            // The character enters acc through spread | ch.
            acc = ((mix | mix) ^ mix & 0xc4) - (spread & 0xec ^ (spread | ch));
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 2) - mix ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Keyed hash of up to 64 characters read backwards. key ^ M1 seeds mix, and its bit count
     * seeds spread. Null input hashes as empty, returning the final expression on the initial mix,
     * acc and spread.
     */
    public int hashString(String input, int key) {
        int mix = key ^ M1;
        int bitCount = Integer.bitCount(mix);
        int acc = 617460901;
        int spread = bitCount ^ 0x24cdb4a5;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            int shifted = spread >>> (spread & 0x1f);
            // Signed comparison that chooses how mix is rebuilt; only the else arm leaves acc
            // unchanged.
            if ((Integer.reverse(acc) ^ shifted) < spread) {
                mix = shifted - (Integer.lowestOneBit(acc) ^ spread);
                acc ^= (acc ^ spread) - (acc + mix) * 197;
            } else {
                mix = shifted + Integer.rotateRight(acc, shifted & 0x1f);
            }
            int rounds = 3;
            // Three passes, with remaining 2, 1, 0 entering the test through acc | remaining.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((acc | remaining) ^ acc & 0x35e) > mix) {
                    mix += Integer.reverseBytes(spread) ^ spread ^ (mix ^ mix);
                } else {
                    acc -= acc - M1 ^ spread >> (mix & 0x1f);
                }
                rounds = remaining;
            }
            // The character enters only here, scaled by 615 together with mix.
            spread -= (ch + mix) * 615;
        }
        // Returns (rotateLeft(acc, 9) + spread) ^ mix.
        return Integer.rotateLeft(acc, 9) + spread ^ mix;
    }

    /**
     * Returns one long per element, for up to 32 elements, each the XOR of the per-element digests
     * so far. result[0] is the first digest, and result[i] ^ result[i - 1] recovers the digest of
     * element i alone.
     */
    public long[] runningDigest(int[] values) {
        int state = M1;
        int reverse = Integer.reverse(state);
        int acc = 617460893;
        int mix = reverse ^ 0x24cdb49d;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long running = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int rounds = 4;
            do {
                // Shift binds before ==, so this compares state shifted by mix's low five bits
                // with mix. value enters state only in this arm.
                if (state << (mix & 0x1f) == mix) {
                    state += (state + value) * 477 ^ (M1 + acc) * 567;
                } else {
                    mix ^= mix >> (acc & 0x1f);
                }
            } while (--rounds > 0);
            int shifted = state >>> (acc & 0x1f);
            state -= Integer.rotateLeft(mix, shifted & 0x1f) - (shifted >> (mix & 0x1f));
            acc = shifted ^ ((shifted | state) ^ shifted & 7 ^ (mix + shifted) * 43);
            // Packs the step digest, with (rotateLeft(acc, 18) + mix) ^ state in the high half and
            // acc in the low half, and XORs it into the running value.
            running ^= (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    /**
     * Steps state, acc and mix once per element of up to 32 longs, walking from the last element,
     * and packs them into one long.
     */
    public long foldLongsReverse(long[] values) {
        int state = M1;
        int bitCount = Integer.bitCount(state);
        int acc = 617460660;
        int mix = bitCount ^ 0x24cdb3b4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int seedValue = M1;
            mix ^= seedValue;
            state += acc + seedValue;
            // Multiplication binds before &, so ((state + acc) * 283) & 3 picks one of four
            // updates.
            int branch = (state + acc) * 283 & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        state += acc >> (state & 0x1f);
                    } else {
                        delta = (state + state) * 49;
                        acc ^= delta;
                    }
                } else {
                    delta = (seedValue + state) * 137;
                    acc ^= delta;
                }
            } else {
                mix -= (seedValue + acc) * 611 + (Integer.bitCount(state) ^ acc);
            }
            // Three rounds, each comparing the wrapped doubling acc + acc with mix as signed ints.
            for (int round = 0; round < 3; round++) {
                if (acc + acc <= mix) {
                    acc += state ^ mix;
                } else {
                    state ^= Integer.reverse(M1) ^ acc;
                }
            }
            acc -= (Integer.bitCount(state) ^ acc) - (state >>> (acc & 0x1f));
        }
        // Packs (rotateLeft(acc, 20) - mix) ^ state as the high half and acc as the low half.
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Forward splitter over the first 64 characters. A chunk closes when bit 1, the 2s bit, of
     * (rotateLeft(acc, 26) + base) ^ state is zero.
     */
    public String[] splitByBit(String input) {
        int state = M1;
        Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int acc = 617460978;
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int seedValue = M1;
            int base = acc + seedValue + (seedValue ^ state);
            int masked = state ^ ((acc | state) ^ acc & 0x15a);
            state = masked - (masked >>> (base & 0x1f));
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Compares the wrapped doubling base + base with remaining, which takes the values
                // 3, 2, 1, 0 across the four passes.
                if (base + base <= remaining) {
                    state += M1 ^ base;
                } else {
                    int current = M1;
                    acc += state + current + (Integer.highestOneBit(current) ^ state);
                }
                rounds = remaining;
            }
            // Integer.reverseBytes moves the character into the top byte, so 'A' (0x41) becomes
            // 0x41000000 before the XOR with acc.
            acc -= Integer.reverseBytes(ch) ^ acc;
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 26) + base ^ state) & 2) == 0) {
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
     * Keyed hash of up to 64 characters read backwards. Each character sets the shift distance,
     * and key ^ M1 seeds mix. Null or empty input returns the final expression on the initial mix
     * and spread.
     */
    public int seededHash(String input, int key) {
        int mix = key ^ M1;
        int spread = Integer.bitCount(mix) ^ 0x24cdb753;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            int shift = ch & 0x1f;
            int square = mix * mix + (617461587 >>> shift);
            int base = square - ((square + 617461587) * 325 + Integer.rotateRight(617461587, M1 & 0x1f));
            mix = base ^ (base + spread) * 221;
            if (617461587 - spread != spread) {
                spread ^= mix - 617461587;
                mix ^= 617461587 >>> (spread & 0x1f);
            } else {
                spread = M1 + 617461587 - ((ch | 0x24cdb753) ^ 0x43);
            }
            // Holds the arithmetic right shift and the left shift of spread by the character's low
            // five bits. They are folded into spread in order, so the second fold sees the result
            // of the first.
            int[] parts = {spread >> shift, spread << shift};
            for (int part = 0; part < 2; part++) {
                int current = parts[part];
                spread -= (mix + current) * 503 - (current ^ spread);
            }
        }
        // Returns (rotated constant + spread) ^ mix.
        return Integer.rotateLeft(617461587, 16) + spread ^ mix;
    }

    /**
     * Mixes up to 32 values into ints and sorts those with a selection sort. descending chooses
     * the direction, and null input gives an empty array.
     */
    public int[] sortSelected(int[] values, boolean descending) {
        int state = M1;
        int reverse = Integer.reverse(state);
        int acc = 617461462;
        int mix = reverse ^ 0x24cdb6d6;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Each of two passes rebuilds base from acc, mix, state and the element's bit
                // count. The full element value enters later, through next and state.
                int base = acc ^ ((mix + mix) * 693 ^ (Integer.bitCount(value) ^ state));
                acc = base ^ ((mix | mix) ^ mix & 0x36c) + (mix + base);
                rounds = remaining;
            }
            int next = state ^ (Integer.lowestOneBit(state) ^ mix) - (mix ^ value);
            acc ^= mix - mix + (acc - acc);
            mix ^= acc;
            state = next + ((mix + mix) * 771 + (value + mix) * 395);
            result[index] = Integer.rotateLeft(acc, 2) ^ state ^ mix;
        }
        // selection sort
        int nextStart;
        for (; start < count; start = nextStart) {
            int candidate;
            // nextStart and candidate both start one past start, so the scan covers only the
            // unsorted tail and the outer loop advances by one.
            nextStart = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            // The swap runs even when best equals start, which leaves the array unchanged. For
            // ascending [3, 1, 2], start 0 swaps in 1 to give [1, 3, 2], start 1 swaps in 2 to
            // give [1, 2, 3], and start 2 swaps with itself. Swaps can move equal values past each
            // other.
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Reverse splitter over the first 64 characters. A chunk closes when bit 2 of rotateLeft(acc,
     * 21) ^ state ^ mix is zero.
     */
    public String[] splitReversedChunks(String input) {
        int state = M1;
        int reverse = Integer.reverse(state);
        int acc = 617461605;
        int mix = reverse ^ 0x24cdb765;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            // Conditional operator: when mix shifted arithmetically by M1's low five bits is at
            // least mix, base is (mix + mix) ^ (state >>> (ch & 0x1f)). Otherwise base comes from
            // acc.
            int base = mix >> (M1 & 0x1f) >= mix ? mix + mix ^ state >>> (ch & 0x1f) : acc + (acc - acc);
            mix -= state;
            int shift = ch & 0x1f;
            acc = base - Integer.rotateLeft(mix, shift);
            state -= (state ^ state) - (acc >>> shift);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 4) == 0) {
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
     * Index search like the others: returns the last index among the first 32 elements whose mixed
     * value equals target, or -1.
     */
    public int searchIndex(int[] values, int target) {
        int mix = M1 ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 617460837;
        int spread = bitCount ^ 0x24cdb465;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int seedValue = M1;
            int base = (spread + seedValue) * 539 - ((acc | seedValue) ^ acc & 0x9c);
            // Wrapped sum test. Only when mix + value equals 9 does the full value enter mix,
            // through reverseBytes.
            if (mix + value == 9) {
                Integer.highestOneBit(acc);
                Integer.rotateRight(base, base & 0x1f);
                mix += (Integer.reverseBytes(value) ^ acc) - (acc >> (mix & 0x1f));
            } else {
                Integer.rotateRight(base, seedValue & 0x1f);
            }
            Integer.rotateLeft(mix, mix & 0x1f);
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = (M1 | acc) ^ acc & 0xe1;
                rounds = remaining;
            }
            // Unsigned shift of mix by the element's low five bits.
            acc = mix >>> (value & 0x1f);
            spread = M1 + mix;
            // Compares (rotateLeft(acc, 21) - spread) ^ mix with target; later hits replace
            // earlier ones.
            if ((Integer.rotateLeft(acc, 21) - spread ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Digests up to 16 rows by 16 columns of a jagged matrix, reading each row left to right. Null
     * rows are skipped, and a null or empty matrix returns the packed initial values.
     */
    public long digestGrid(int[][] rows) {
        int state = M1;
        int reverse = Integer.reverse(state);
        int acc = 617461537;
        int mix = reverse ^ 0x24cdb721;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = rows[rowIndex];
            if (row != null) {
                int limit = Math.min(row.length, 16);
                for (int colIndex = 0; colIndex < limit; colIndex++) {
                    int value = rows[rowIndex][colIndex];
                    // mix ^ (state ^ mix) reduces to state, so base starts each cell equal to
                    // state.
                    int base = mix ^ (state ^ mix);
                    // One pass: rounds is 1, and the next remaining of 0 stops the loop. That 0
                    // enters the pass through base | remaining.
                    int rounds = 1;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        acc = acc * base + Integer.rotateRight(base, state & 0x1f)
                                ^ ((base | remaining) ^ base & 0x141) + (Integer.highestOneBit(M1) ^ state);
                        rounds = remaining;
                    }
                    // Shifts base left by the cell's low five bits; the full cell value also
                    // multiplies into acc on the next line.
                    mix = base + (acc - state + (base << (value & 0x1f)));
                    acc -= mix * value;
                    // The low two bits of the wrapped product state * mix choose one of four
                    // updates.
                    int branch = state * mix & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                acc += acc;
                            } else {
                                mix ^= (Integer.lowestOneBit(acc) ^ acc) - ((state | mix) ^ state & 0x1c1);
                            }
                        } else {
                            state += ((value | state) ^ state & 0x19d) - ((mix | acc) ^ mix & 0x127);
                        }
                    } else {
                        acc += mix + state ^ ((state | acc) ^ state & 0x3a4);
                    }
                    // state ^ (state ^ acc) reduces to acc, so state leaves each cell equal to
                    // acc.
                    state ^= state ^ acc;
                }
            }
        }
        // Packs (rotateLeft(acc, 21) - mix) ^ state as the high half and acc as the low half.
        return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes value through mixInt of a HashMixer3 from another package, then mixes that int with
     * M1 here. A new helper instance is created on every call.
     */
    public int mixExternal(int value) {
        int external = new app.hash148.HashMixer3().mixInt(value);
        int mix = M1 ^ external;
        int spread = Integer.reverse(mix) ^ 0x24cdb539;
        int offset = 617461049 + Integer.rotateRight(spread, mix & 0x1f);
        int base = mix ^ (Integer.lowestOneBit(mix) ^ spread) + (M1 + offset) * 911;
        int tail = spread - (offset >>> (external & 0x1f));
        for (int round = 0; round < 2; round++) {
            int sum = tail + (base + base);
            tail = sum ^ sum + offset;
        }
        // Grouped as ((tail >>> (M1 & 0x1f)) - (tail ^ highestOneBit(tail))) >>> (base & 0x1f),
        // minus (base + offset) * 687.
        int folded = ((tail >>> (M1 & 0x1f)) - (tail ^ Integer.highestOneBit(tail)) >>> (base & 0x1f)) - (base + offset) * 687;
        int result;
        // A signed wrapped comparison chooses between two result formulas. The first arm also
        // rewrites offset, which the return uses.
        if (offset + folded >= base) {
            int seedValue = M1;
            offset = folded ^ seedValue ^ (Integer.reverse(seedValue) ^ base);
            result = folded + ((base + offset) * 43 - (folded + base) * 31);
        } else {
            result = external * base - (folded ^ Integer.reverse(folded));
        }
        // Returns (rotateLeft(offset, 13) - result) ^ base.
        return Integer.rotateLeft(offset, 13) - result ^ base;
    }

    /**
     * Mixes up to 32 values and insertion-sorts the mixed ints, like the other insertion sorter,
     * so ties keep their order. Null input gives an empty array.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = M1;
        int reverse = Integer.reverse(state);
        int acc = 617461288;
        int mix = reverse ^ 0x24cdb628;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix ^= Integer.lowestOneBit(acc) ^ mix ^ ((mix | mix) ^ mix & 0x1bb);
            int rounds = 2;
            do {
                // Compares the wrapped product acc * state with state as signed ints.
                if (acc * state > state) {
                    acc = Integer.bitCount(acc) ^ mix;
                } else {
                    mix += (mix | acc) ^ mix & 0x2e4;
                }
            } while (--rounds > 0);
            acc += (mix + state) * 167 - (acc + acc) * 497;
            int base = state + state * mix;
            for (int round = 0; round < 3; round++) {
                mix -= (mix + base) * 407 ^ (M1 + acc) * 357;
                // The rotation distance round & 0x1f is 0, 1 and 2 for the three rounds.
                acc -= Integer.rotateLeft(base, round & 0x1f);
            }
            state = base + (acc >> (mix & 0x1f));
            result[index] = Integer.rotateLeft(acc, 16) ^ state ^ mix;
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            int current = result[index];
            int position;
            // Same stable shifting rule as before: strict comparisons stop at an equal element.
            for (position = index - 1; position >= 0 && (descending ? result[position] < current : result[position] > current); position--) {
                result[position + 1] = result[position];
            }
            position++;
            result[position] = current;
        }
        return result;
    }

    /**
     * Copies source entries under prefix + key + a hex tag, like the other prefixer, but here the
     * key's hashCode enters state. A null source gives an empty map, and a null prefix acts as
     * empty.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> source, String prefix) {
        int state = M1;
        int bitCount = Integer.bitCount(state);
        int acc = 617461575;
        int mix = bitCount ^ 0x24cdb747;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int base = state + mix ^ state << (M1 & 0x1f);
            int cleared = acc ^ acc;
            int offset = mix - (cleared ^ cleared);
            state = base ^ (base * base ^ (offset ^ offset));
            mix = offset - ((offset | offset) ^ offset & 0x52);
            for (int round = 0; round < 2; round++) {
                // Conditional operator chosen each round: when the masked state is below mix,
                // state grows by state * hashCode; otherwise it grows by acc >>> round.
                state += ((M1 | state) ^ state & 0x13a) < mix ? state * hashCode : acc >>> (round & 0x1f);
            }
            acc += Integer.rotateLeft(state, mix & 0x1f);
            // Unpadded hex of (rotateLeft(acc, 18) + mix) ^ state. A later entry that yields the
            // same composite key replaces the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 18) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Builds up to 64 longs from count, seeding mix with M1 ^ count. A zero or negative count
     * yields an empty list.
     */
    public List<Long> longSeries(int count) {
        int mix = M1 ^ count;
        int reverse = Integer.reverse(mix);
        int acc = 617461615;
        int spread = reverse ^ 0x24cdb76f;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int remaining = limit - 1 - index;
            int seedValue = M1;
            // & binds before ^, giving (acc | M1) ^ (acc & 0x169). The low two bits select the
            // update, and branches 2 and 3 share the first arm.
            int branch = ((acc | seedValue) ^ acc & 0x169) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= spread * mix - ((spread | acc) ^ spread & 7);
                } else {
                    // remaining counts down to 0 and is used both here and in the spread update
                    // below.
                    spread -= mix + remaining;
                }
            } else {
                acc -= acc + remaining;
            }
            int rotateLeft = Integer.rotateLeft(acc, seedValue & 0x1f);
            int current = M1;
            int doubled = spread + spread;
            acc = rotateLeft ^ (mix + current) * 749 + doubled * 877;
            int scaled = (mix + mix) * 915 - doubled * 627;
            mix = Integer.rotateRight(mix, scaled & 0x1f) + ((mix | current) ^ mix & 0x366);
            spread = scaled - remaining * mix;
            // Packs (rotateLeft(acc, 31) - spread) ^ mix as the high half and acc as the low half.
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) - spread ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return values;
    }

    /**
     * Forward splitter that returns a list. A chunk closes only when the low three bits of
     * (rotateLeft(acc, 9) + mix) ^ state are all zero, a stricter test than the single-bit
     * splitters use.
     */
    public List<String> splitSegments(String input) {
        int state = M1;
        int reverse = Integer.reverse(state);
        int acc = 617460982;
        int mix = reverse ^ 0x24cdb4f6;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int base = acc ^ M1 * state;
            // Three rounds that each fold base and a sum built from M1 and state into mix; state
            // does not change during them.
            for (int round = 0; round < 3; round++) {
                int seedValue = M1;
                int sum = mix + (mix + seedValue + (seedValue + state) * 407);
                mix = sum + base + ((sum | sum) ^ sum & 0xc0);
            }
            // The character enters acc through state ^ ch and mix | ch.
            acc = (state ^ ch) - ((mix | ch) ^ mix & 0x3da) + ((mix ^ base) - (base ^ Integer.reverse(mix)));
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Maps one int to another through M1 and a four-way branch.
     */
    public int foldValue(int value) {
        int mix = value ^ M1;
        int spread = Integer.reverse(mix) ^ 0x24cdb614;
        int base = spread - (mix + 617461268 + (mix ^ spread));
        int offset = (0x24cdb614 ^ base - base) + ((base ^ mix) - Integer.rotateRight(base, M1 & 0x1f));
        int folded = base & 0x35b ^ (base | mix) ^ (Integer.reverseBytes(base) ^ mix);
        // Shift binds before &. When mix's low five bits are 2 or more, the low two bits of folded
        // << shift are zero and branch 0 runs.
        int branch = folded << (mix & 0x1f) & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        folded = folded ^ mix ^ ((offset | offset) ^ offset & 0x3d6);
                    } else {
                        offset ^= Integer.rotateLeft(offset, offset & 0x1f) ^ M1 + folded;
                    }
                } else {
                    delta = folded - mix;
                    folded ^= delta;
                }
            } else {
                delta = M1 * mix;
                folded ^= delta;
            }
        } else {
            offset -= Integer.reverseBytes(M1) ^ mix;
        }
        // Subtraction binds first, giving mix ^ (rotateLeft(offset, 25) - folded).
        return mix ^ Integer.rotateLeft(offset, 25) - folded;
    }
}
