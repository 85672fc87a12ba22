/*
 * Provides many independent seeded routines that turn integers, strings, arrays, 2D grids and
 * string maps into hash words, derived arrays, text splits, tallies, buckets and sorted outputs.
 * Each public method copies the mutable seed field, and sometimes a caller value, into a few local
 * int registers seeded with fixed constants. It then folds in at most a capped number of input
 * elements (64 characters, 32 array or map-free elements, 16x16 grid cells, 64 generated values)
 * and builds its result from the final registers. No method writes seed or salt, so for a given
 * seed each method's output depends only on its arguments. The one outside call is mixWithHelper's
 * call to HashMixer7.deriveInt.
 */
package app.hash133;

import app.hash116.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Additional mixer helpers in the hash family.
 */
public final class HashMixer8 {

    /**
     * Assigned once in the constructor. Inside mixBytes and hashStringSeededAlt a parameter named
     * salt shadows this field, so those methods read the argument, not this value.
     */
    public final long salt;
    /**
     * Public and mutable, and every method reads it at call time rather than caching it. Any
     * change shifts all later results, so callers that need repeatable outputs must fix seed
     * before calling and must not change it between related calls.
     */
    public int seed = 176686;

    public HashMixer8() {
        this.salt = 680523052L;
    }

    /**
     * Null input is treated as the empty string, and only the first 64 characters are mixed. For
     * empty input the loop is skipped and the result is built from value ^ seed alone. Because
     * minus binds tighter than xor, the return is (rotateLeft(680523281, 6) - mix) ^ state.
     */
    public int hashStringSeeded(final String input, final int value) {
        int state = value ^ seed;
        int mix = Integer.reverse(state) ^ 0x288FF611;
        final String src = input == null ? "" : input;
        final int bound = Math.min(src.length(), 64);

        for (int i = 0; i < bound; i++) {
            final char ch = src.charAt(i);
            // Each character seeds a step value from the running mix and state. The int arithmetic
            // wraps silently, so long inputs never overflow into exceptions.
            final int step = mix + (mix - ch - (680523281 + state) * 213);

            for (int loop = 0; loop < 3; loop++) {
                // The test multiplies state by step with int wraparound before comparing, so it
                // depends on the wrapped product rather than the true one. Each of the three
                // rounds re-evaluates it with the updated state.
                state += state * step < step ? state >>> (ch & 31) : 680523281 - step;
            }
            final int folded = state ^ (seed ^ step);
            mix = step ^ (ch ^ folded);

            // 173 is odd, so multiplying by it is a one-to-one map on 32-bit ints, and exactly one
            // value of 680523281 + mix gives 20. This branch is therefore taken for a single mix
            // value, and the else branch handles every other character.
            if ((680523281 + mix) * 173 == 20) {
                mix += 680523281 >>> (mix & 31) ^ mix * folded;
                state = folded + ((Integer.bitCount(mix) ^ 0x288FF611) + (680523281 << (mix & 31)));
            } else {
                // state is rebuilt from mix alone, shifted right by its own low five bits. Earlier
                // state reaches the next character only through mix and the folded value computed
                // above.
                state = mix >>> (mix & 31);
            }
        }
        return Integer.rotateLeft(680523281, 6) - mix ^ state;
    }

    /**
     * Returns an array of length min(input.length, 32), or an empty one for null input. Each
     * output element is the input scaled by a factor in 1..128 and divided by |bits| + 1, so the
     * magnitude never exceeds 128 times the input. NaN and infinities pass through the arithmetic
     * unchanged in kind.
     */
    public double[] scaleDoublesWeighted(final double[] input) {
        int state = seed;
        int acc = 680523735;
        int bits = Integer.reverse(state) ^ 0x288FF7D7;
        int counter = 0;
        final int target = input == null ? 0 : Math.min(input.length, 32);
        final double[] result = new double[target];

        while (counter < target) {
            // The cast keeps only the low 32 bits of the double's IEEE bit pattern. For example,
            // 1.0 has bits 0x3FF0000000000000, so raw is 0 and only the high word would
            // distinguish it.
            final int raw = (int) Double.doubleToLongBits(input[counter]);

            // Integer.lowestOneBit(raw) is 0 when raw is 0, so whole-number doubles with empty low
            // mantissa words add only the rotated state here.
            acc ^= (Integer.lowestOneBit(raw) ^ acc) + Integer.rotateLeft(state, acc & 31);
            final int tmp = acc + acc;
            state = tmp * 917;
            // Because & binds tighter than ^, this xors (seed | state) with (state & 0x79).
            bits ^= (seed | state) ^ state & 0x79;

            // Each round overwrites state from raw and bits only, so the state computed just above
            // affects later values only through bits.
            for (int z = 3; z >= 0; z--) {
                state = (Integer.lowestOneBit(raw) ^ bits) + (bits + raw);
                bits ^= (state | z) ^ state & 0x209 ^ tmp;
            }

            // The factor ((... ) & 0x7f) + 1.0 lies in 1..128, and the divisor is at least 1.0, so
            // division by zero cannot occur.
            result[counter] = input[counter] * (((Integer.rotateLeft(acc, 28) + bits ^ state) & 0x7f) + 1.0) / (Math.abs((double) bits) + 1.0);
            counter++;
        }
        return result;
    }

    /**
     * Output length is min(input.length, 32), and null input gives an empty array. Each output
     * byte depends on every earlier byte through state, cancel and bits, so changing one input
     * byte alters it and all bytes after it.
     */
    public byte[] mixByteArray(final byte[] input, final int value) {
        int state = value ^ seed;
        int cancel = 680523556;
        int bits = Integer.reverse(state) ^ 0x288FF724;
        final byte[] result = new byte[input == null ? 0 : Math.min(input.length, 32)];

        for (int idx = 0; idx < result.length; idx++) {
            final byte sample = input[idx];

            for (int serial = 3; serial >= 0; serial--) {
                final int local;
                // The comparison uses cancel shifted by the low five bits of bits. For example,
                // when bits & 31 is 0 this compares cancel with bits directly.
                if (cancel << (bits & 31) < bits) {
                    cancel = state | state;
                    local = state & 0x1fb;
                } else {
                    local = Integer.highestOneBit(cancel) ^ bits ^ bits >>> (serial & 31);
                }
                cancel ^= local;
            }

            // sample is a signed byte, so values 0x80..0xFF are sign-extended before the xor. For
            // example, (byte) 0x80 contributes 0xFFFFFF80.
            state = (state << (state & 31)) ^ sample;
            final int spread = cancel + ((Integer.reverseBytes(state) ^ cancel) + (bits + bits) * 31);

            for (int s = 0; s < 2; s++) {
                bits ^= (Integer.lowestOneBit(seed) ^ spread) - seed * bits;
            }

            // state ^ state is zero, so cancel becomes state * state with int wraparound.
            cancel = (state ^ state) + state * state;
            // The cast keeps only the low 8 bits of the mixed int.
            result[idx] = (byte) (Integer.rotateLeft(cancel, 25) ^ state ^ bits);
        }
        return result;
    }

    /**
     * Returns min(64, max(0, limit)) values, so a zero or negative limit gives an empty list and
     * limits above 64 are capped at 64.
     */
    public List<Long> generateLongsAlt(final int limit) {
        int local = 680523548;
        int factor = Integer.bitCount(seed ^ limit) ^ 0x288FF71C;
        final List<Long> list = new ArrayList<>();
        final int target = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < target; i++) {
            // next counts down from target - 1 to 0 as i counts up.
            final int next = target - 1 - i;
            local -= Integer.rotateLeft(local, factor & 31);

            final int fieldSeed = seed;
            int second = local * local ^ local >>> (fieldSeed & 31);

            factor ^= factor >>> (next & 31);

            // next ^ second equals second only when next is 0. The else branch therefore runs only
            // on the last iteration, and every earlier one takes the rotate branch.
            if ((next ^ second) != second) {
                factor = Integer.rotateLeft(factor, second & 31) - (factor ^ Integer.lowestOneBit(local));
                second >>>= factor & 31;
            } else {
                local += (second | fieldSeed) ^ second & 0x11d;
            }

            // The high 32 bits come from the mixed expression and the low 32 bits from local.
            // Masking with 0xffffffffL stops a negative local from sign-extending over the high
            // word; for example local = -1 fills only the low half with 0xFFFFFFFF.
            list.add(Long.valueOf((long) (Integer.rotateLeft(local, 10) - factor ^ second) << 32 ^ local & 0xffffffffL));
        }
        return list;
    }

    /**
     * Null input gives an empty map, and only the first 32 entries are counted. Each key is the
     * trimmed string plus a suffix of one or two hex digits (0 to 1f). Equal keys accumulate
     * counts, and LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> tallyStrings(final String[] input) {
        int state = seed;
        int local = 680524048;
        int anchor = Integer.reverse(state) ^ 0x288FF910;
        final int length = input == null ? 0 : Math.min(input.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<>();

        for (int idx = 0; idx < length; idx++) {
            final String item = input[idx];
            // A null element contributes hash 0 here and becomes the empty string before its
            // suffix is added.
            final int h = item == null ? 0 : item.hashCode();
            final int sum = state + (local + anchor);
            final int folded = Integer.bitCount(local) ^ anchor;
            final int fieldSeed = seed;
            state = sum - (folded ^ sum * fieldSeed);
            // Compares the wrapped square of state with anchor. Only the equality case changes
            // anchor; otherwise state is rotated down by local.
            if (state * state != anchor) {
                state -= Integer.rotateRight(local, fieldSeed & 31);
            } else {
                anchor -= Integer.bitCount(state) ^ state;
            }
            local = local + (anchor - h) + Integer.rotateRight(state, state & 31);

            final String stamped = item == null ? "" : item.trim();
            // & 31 limits the suffix to 0..31, so toHexString yields one or two characters. For
            // example, trimmed "a" with a masked value of 28 becomes "a1c".
            final String token = stamped + Integer.toHexString((Integer.rotateLeft(local, 30) + anchor ^ state) & 31);
            final Integer seen = out.get(token);
            out.put(token, seen == null ? 1 : seen + 1);
        }
        return out;
    }

    /**
     * Null input is treated as empty, and only the first 32 elements are read, last of those
     * first. Elements past index 31 never affect the digest.
     */
    public long digestReversedLongs(final long[] input) {
        int p1 = seed;
        int p3 = 680523776;
        int p2 = Integer.reverse(p1) ^ 0x288FF800;
        final int length = input == null ? 0 : Math.min(input.length, 32);

        for (int idx = 0; idx < length; idx++) {
            // length - 1 - idx walks backward through the capped prefix. For example, with length
            // 3 the order is input[2], input[1], input[0].
            final long current = input[length - 1 - idx];
            // Folds the 64-bit value into 32 bits by xoring its high word into its low word.
            final int hi = (int) (current ^ current >>> 32);

            int shifted = p1 ^ p1 << (p1 & 31);
            // The low two bits of the mixed value pick one of four update rules, and the default
            // covers value 3.
            switch (((shifted | p2) ^ shifted & 0x2ae) & 3) {
                case 0 -> p3 = Integer.rotateLeft(p3, hi & 31) ^ p3 + shifted;
                case 1 -> shifted -= (p2 + shifted) * 173 ^ ((shifted | p3) ^ shifted & 0x82);
                case 2 -> p3 = shifted * shifted ^ (Integer.bitCount(hi) ^ p2);
                default -> p3 -= (p3 | p3) ^ p3 & 0x3b9 ^ (Integer.reverseBytes(seed) ^ p3);
            }

            p1 = shifted - shifted - (p2 << (seed & 31));
            p3 ^= p2 ^ p3;
        }
        // Packs two ints into the long. The high word is (rotateLeft(p3, 21) - p2) ^ p1 and the
        // low word is p3 taken unsigned.
        return (long) (Integer.rotateLeft(p3, 21) - p2 ^ p1) << 32 ^ p3 & 0xffffffffL;
    }

    /**
     * Returns running totals: sums[i] is the wrapped 64-bit sum of the packed values produced for
     * elements 0..i. Length is min(input.length, 32), and null gives an empty array.
     */
    public long[] cumulativeLongs(final int[] input) {
        int p1 = seed;
        int p3 = 680523694;
        int p2 = Integer.reverseBytes(p1) ^ 0x288FF7AE;
        final long[] sums = new long[input == null ? 0 : Math.min(input.length, 32)];
        long accum = 0L;

        for (int idx = 0; idx < sums.length; idx++) {
            final int step = input[idx];
            // Xoring p2 in twice cancels it, so folded equals p3.
            final int folded = p2 ^ (p3 ^ p2);
            p1 += p1 * folded;
            p3 ^= Integer.rotateLeft(folded, step & 31) - (p1 + p1) * 427;
            p2 = folded - folded * p3;

            switch (p1 * p1 & 3) {
                // p2 - p2 and p2 ^ p2 are both zero, so this case resets p1 to 0.
                case 0 -> p1 = p2 - p2 + (p2 ^ p2);
                case 1 -> p2 -= seed ^ p3;
                case 2 -> p3 -= p3 * p2 + (p1 + p2) * 7;
                default -> p3 += ((step | p2) ^ p2 & 0x2e1) - (Integer.bitCount(p1) ^ p1);
            }

            // The high word comes from the mixed expression and the low word from p3 unsigned.
            // accum is a long and wraps on overflow without an error.
            accum += (long) (Integer.rotateLeft(p3, 6) + p2 ^ p1) << 32 ^ p3 & 0xffffffffL;
            sums[idx] = accum;
        }
        return sums;
    }

    /**
     * Mixes both arguments with seed, then computes a gcd of two adjusted operands and xors the
     * mixed words into it. Swapping left and right changes the result, because they feed different
     * operands and shift amounts.
     */
    public long combineAlt(final int left, final int right) {
        final int p1 = left ^ right ^ seed;
        int p3 = 680523928;
        int p2 = Integer.bitCount(p1) ^ 0x288FF898;

        // p1 stays fixed across these rounds. Only p2 changes in the else branch, so once the
        // condition holds it keeps holding unless p2 changed before it.
        for (int round = 0; round < 4; round++) {
            if (p1 * p1 > p2) {
                p3 -= Integer.rotateLeft(p3, p2 & 31);
            } else {
                p2 += Integer.highestOneBit(seed) ^ p3;
            }
        }

        int drift = p1 - ((seed | p1) ^ p1 & 0x171);
        for (int round = 0; round < 4; round++) {
            if (drift << (round & 31) <= p2) {
                // The shift uses the arithmetic >> and the low five bits of left, so a negative p2
                // stays negative.
                drift += p2 >> (left & 31);
            } else {
                p2 += p2 * drift;
            }
        }

        final int tail = p2 + seed ^ p3 + drift;
        final int head = drift - ((drift | tail) ^ drift & 0x1a8);
        // Casting to long before Math.abs avoids the int overflow for Integer.MIN_VALUE, which
        // gives 2147483648 here. Adding (head & 0xff) + 1 makes each operand at least 1, so the
        // loop never divides by zero and the gcd is at least 1.
        long first = Math.abs((long) left) + (head & 0xff) + 1L;
        long second = Math.abs((long) right) + (p3 & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            final long rest = first % second;
            first = second;
            second = rest;
        }
        // first holds the gcd, and the bracket xors head, the rotated p3 and tail into it.
        return first ^ (head ^ Integer.rotateLeft(p3, 22) ^ tail);
    }

    /**
     * Splits the first 64 characters of source, with null treated as empty, into consecutive
     * non-empty pieces whose concatenation is that prefix. A cut falls after a character whenever
     * the register test below passes, and any leftover text becomes the final piece. Empty input
     * gives an empty array.
     */
    public String[] splitWords(final String source) {
        int p1 = seed;
        int p3 = 680523251;
        int p2 = Integer.reverseBytes(p1) ^ 0x288FF5F3;
        final String src = source == null ? "" : source;
        final int bound = Math.min(src.length(), 64);
        final List<String> out = new ArrayList<>();
        StringBuilder scratch = new StringBuilder();

        for (int idx = 0; idx < bound; idx++) {
            final char symbol = src.charAt(idx);
            final int offset = p2 + (p1 - p3);
            // Subtracts the wrapped square of p1 from itself each character, so p1 changes even
            // when the character plays no part in it.
            p1 -= p1 * p1;
            p3 -= Integer.rotateLeft(p3, offset & 31) - (p3 >> (seed & 31));

            for (int round = 0; round < 3; round++) {
                p3 ^= (seed | p1) ^ p1 & 0x3e3;
            }
            for (int round = 3; round > 0; round--) {
                // Each of the three rounds rechecks the condition, because both branches change p3
                // or p1.
                if (p3 * p1 >= p1) {
                    p3 += p3 * p3 - Integer.rotateLeft(offset, symbol & 31);
                } else {
                    p1 ^= (offset + p3) * 157;
                }
            }

            p2 = offset - (Integer.bitCount(seed) ^ p1);
            scratch.append(symbol);
            // & 5 tests bits 0 and 2, so a cut happens only when both are zero.
            if (((Integer.rotateLeft(p3, 18) + p2 ^ p1) & 5) == 0) {
                out.add(scratch.toString());
                scratch = new StringBuilder();
            }
        }
        if (scratch.length() > 0) {
            out.add(scratch.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * The array holds values derived from the inputs, not the inputs themselves, and then sorts
     * them. Length is min(input.length, 32), and null gives an empty array.
     */
    public int[] sortIntsSeeded(final int[] input, final boolean descending) {
        int p1 = seed;
        int p3 = 680523741;
        int p2 = Integer.reverseBytes(p1) ^ 0x288FF7DD;
        final int[] values = new int[input == null ? 0 : Math.min(input.length, 32)];

        for (int idx = 0; idx < values.length; idx++) {
            final int folded = p1 ^ p2 * p2 - ((input[idx] | p1) ^ p1 & 0x308);
            // folded ^ folded is zero, so step equals p3.
            final int step = folded ^ (folded ^ p3);
            // p2 - (p2 - step) simplifies to step, so this sets p2 to step.
            p2 -= p2 - step;

            for (int j = 0; j < 4; j++) {
                p3 += Integer.rotateLeft(step, step & 31) + (step - p2);
                p2 += p3 ^ step ^ p2 >>> (p2 & 31);
            }

            p1 = step - (step >>> (p2 & 31));
            values[idx] = Integer.rotateLeft(p3, 26) - p2 ^ p1;
        }

        // Selection sort
        for (int x = 0; x < values.length; x++) {
            // Finds the smallest value at or after x, or the largest when descending, and swaps it
            // into place. With at most 32 values the quadratic scan stays small, and swapping when
            // loc equals x leaves the array unchanged.
            int loc = x;
            for (int y = x + 1; y < values.length; y++) {
                if (descending ? values[y] > values[loc] : values[y] < values[loc]) {
                    loc = y;
                }
            }
            final int tmp = values[x];
            values[x] = values[loc];
            values[loc] = tmp;
        }
        return values;
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128 divided by |p2| + 1. The factors
     * come only from seed-driven registers, so they are the same for any input of a given length.
     * Null gives an empty array.
     */
    public double[] normalizeDoubles(final double[] input) {
        int p1 = seed;
        int p2 = 0x288FF6C4 ^ Integer.reverseBytes(p1);
        final double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];

        for (int idx = 0; idx < out.length; idx++) {
            Double.doubleToLongBits(input[idx]);
            int shift = p2 - seed;
            // >> is arithmetic, so for negative p1 the subtracted term is negative and p1 grows.
            p1 -= p1 >> (p1 & 31);
            int p3 = p2 + (p1 + p1 + (p1 ^ shift));

            for (int m = 0; m < 3; m++) {
                shift = p3 << (p1 & 31);
                // & binds tighter than ^, so this subtracts (p3 | m) ^ (p3 & 0x351) ^ ((shift +
                // p1) * 195).
                p3 -= (p3 | m) ^ p3 & 0x351 ^ (shift + p1) * 195;
            }
            p2 = p3 ^ p1 + shift - (shift ^ p3);

            final int delta = Integer.bitCount(p2) ^ p2;
            final int spread = Integer.rotateLeft(shift, shift & 31) ^ delta;

            // The divisor is at least 1.0, so no division by zero occurs, and the factor is
            // limited to 1..128 by the 0x7f mask.
            out[idx] = input[idx] * (((Integer.rotateLeft(spread, 12) ^ p1 ^ p2) & 0x7f) + 1.0) / (Math.abs((double) p2) + 1.0);
        }
        return out;
    }

    /**
     * Hashes one int with seed through two register stages and returns the mixed word. The same
     * value and seed always give the same result.
     */
    public int mixInt(final int value) {
        final int p1 = seed ^ value;
        int p2 = Integer.bitCount(p1) ^ 0x288FF869;

        for (int round = 0; round < 3; round++) {
            final int sum = p1 + value;
            final int shift = p1 & 31;
            // The shift amount is the low five bits of p1. For example, with p1 & 31 equal to 0,
            // sum >>> 0 and rotateLeft(p1, 0) leave their operands unchanged.
            p2 = sum - (sum >>> shift ^ Integer.rotateLeft(p1, shift));
        }
        final int spread = p1 + ((Integer.reverseBytes(value) ^ p2) + ((0x288FF869 | p2) ^ 0x61));

        final int fieldSeed = seed;
        int marker = 0x288FF869 ^ fieldSeed;
        int p3 = (value | spread) ^ spread & 0x2a2 ^ marker >>> (fieldSeed & 31);
        final int weight = p2 - (p2 + p3) * 453;

        for (int round = 2; round > 0; --round) {
            // Runs two rounds. Each round either lowers marker by seed or adjusts p3 with the
            // rotated weight, depending on a fresh signed comparison.
            if ((Integer.reverse(p3) ^ weight) < marker) {
                marker -= seed;
            } else {
                p3 -= (Integer.lowestOneBit(seed) ^ p3) - Integer.rotateLeft(weight, marker & 31);
            }
        }

        // Minus binds tighter than xor, so the result is p3 ^ (rotateLeft(weight ^ p3 ^ marker,
        // 11) - weight).
        return p3 ^ Integer.rotateLeft(weight ^ p3 ^ marker, 11) - weight;
    }

    /**
     * The salt parameter shadows the field of the same name, so the argument is mixed with seed.
     * Output length is min(input.length, 32), and null gives an empty array.
     */
    public byte[] mixBytes(final byte[] input, final int salt) {
        int p1 = salt ^ seed;
        int p2 = 680524046;
        int p3 = Integer.reverse(p1) ^ 0x288FF90E;
        final byte[] result = new byte[input == null ? 0 : Math.min(input.length, 32)];

        for (int x = 0; x < result.length; x++) {
            final byte value = input[x];
            final int fieldSeed = seed;
            p3 = (p2 ^ fieldSeed) - (p3 + p1);

            int mixed;
            // Compares the byte-reversed seed xored with p3 against p3 itself. The result decides
            // whether the input byte is folded into mixed now or only later, through the shift in
            // the loop below.
            if ((Integer.reverseBytes(fieldSeed) ^ p3) >= p3) {
                mixed = ((p1 | p2) ^ p1 & 0x2d5) + ((p3 | value) ^ p3 & 0x173);
                p3 = (seed + mixed) * 99;
            } else {
                mixed = (p2 + p1) * 657 ^ (Integer.lowestOneBit(p2) ^ p3) ^ p2;
            }

            for (int y = 3; y >= 0; y--) {
                final int merged = mixed | p1;
                // Parsed as ((mixed & 0x88) ^ merged) == y. Since y runs 3, 2, 1, 0, the left
                // branch needs that value to match the current round number exactly.
                if ((mixed & 0x88 ^ merged) == y) {
                    // The shift uses the low five bits of the signed byte. For example, a byte of
                    // -1 gives a shift of 31.
                    mixed = (mixed << (value & 31)) - (mixed & 0x356 ^ merged);
                } else {
                    mixed = p3 << (p1 & 31);
                }
            }

            Integer.bitCount(p3);
            p1 = mixed ^ p3;
            p2 = mixed + (p1 + mixed) * 315;

            // The cast keeps the low 8 bits of the mixed word.
            result[x] = (byte) (Integer.rotateLeft(p2, 31) + p3 ^ p1);
        }
        return result;
    }

    /**
     * Same cutting scheme as splitWords, but it returns a List and cuts after a character when bit
     * 2 of the mixed value is zero. Null or empty input gives an empty list, and only the first 64
     * characters are used.
     */
    public List<String> splitTokens(final String source) {
        int p1 = seed;
        int p3 = 680523646;
        int p2 = Integer.bitCount(p1) ^ 0x288FF77E;
        final String src = source == null ? "" : source;
        final int bound = Math.min(src.length(), 64);
        final List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int idx = 0; idx < bound; idx++) {
            final char current = src.charAt(idx);
            int spread = p2 - (p3 - current - (Integer.lowestOneBit(p2) ^ p1));

            for (int round = 2; round >= 0; --round) {
                // Runs three rounds with round going 2, 1, 0. Integer.reverse(round) sets high
                // bits, so each round xors in a different constant.
                spread = spread + (p3 + current ^ Integer.rotateLeft(spread, spread & 31)) ^ (Integer.reverse(round) ^ p3);
            }

            final int fieldSeed = seed;
            final int folded;
            // With a positive seed this holds only when p3 + seed wraps past Integer.MAX_VALUE.
            // With seed 0 it always holds, and with a negative seed it holds unless the sum wraps
            // the other way.
            if (p3 + fieldSeed <= p3) {
                folded = spread - (p3 - fieldSeed ^ ((p3 | current) ^ p3 & 0x312));
                p3 -= p1 * folded ^ folded - folded;
            } else {
                folded = spread - ((Integer.lowestOneBit(spread) ^ p1) - (spread + spread) * 225);
            }
            p2 = folded - ((p1 ^ current) + ((folded | current) ^ folded & 0x2da));
            p1 -= (p1 + p3) * 625 + Integer.rotateLeft(p2, p2 & 31);
            token.append(current);
            if (((Integer.rotateLeft(p3, 13) + p2 ^ p1) & 4) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) {
            out.add(token.toString());
        }
        return out;
    }

    /**
     * Builds a fresh HashMixer7 on every call and feeds its deriveInt result into every later
     * stage. Repeated calls therefore return the same value only if deriveInt does for the same
     * input.
     */
    public int mixWithHelper(final int value) {
        final int temp = new HashMixer7().deriveInt(value);
        int p1 = seed ^ temp;
        int p3 = 680523910;
        int p2 = (Integer.bitCount(p1) ^ 0x288FF886) - (p1 >> (p1 & 31));

        int fieldSeed;
        int i = 4;
        // The body runs four times, with i equal to 4, 3, 2 and 1. Because a do-while runs at
        // least once, fieldSeed is assigned before it is read below.
        do {
            fieldSeed = seed;
            // Takes the p3 branch only when p1 ^ seed equals the current countdown value.
            // Otherwise it nudges p1 using i.
            if ((p1 ^ fieldSeed) == i) {
                p3 += (p3 >> (p3 & 31)) + (p3 + p2) * 31;
            } else {
                p1 += (p1 >> (i & 31)) - (p3 - i);
            }
        } while (--i > 0);

        final int combined = (p3 ^ (p2 ^ temp) + p3 * fieldSeed) + ((p1 + temp) * 665 ^ (p2 + temp) * 229);

        final int target;
        // The equality uses wrapped products, so only particular p2 and temp pairs reach the first
        // branch. The second branch is the usual path.
        if (p2 * temp == combined) {
            target = combined ^ combined - fieldSeed;
            p2 += Integer.rotateRight(p1, p2 & 31) + (p2 >>> (temp & 31));
        } else {
            target = combined - (Integer.rotateLeft(combined, fieldSeed & 31) - (p2 + p1) * 547);
        }

        return p1 ^ p1 * p2 + (p1 - temp) ^ Integer.rotateLeft(target, 14) - p2;
    }

    /**
     * Copies every entry into a new insertion-ordered map whose keys are prefix + key + a hex
     * suffix of up to eight digits. Null keys and values become the text "null" through
     * String.valueOf. A null prefix counts as empty, and a null map gives an empty map. If two
     * rewritten keys coincide, the later put replaces the earlier value.
     */
    public Map<String, String> prefixMapEntries(final Map<String, String> map, final String prefix) {
        int p1 = seed;
        int p3 = 680523853;
        int p2 = Integer.reverse(p1) ^ 0x288FF84D;

        final Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        final String base = prefix == null ? "" : prefix;

        for (final Map.Entry<String, String> entry : map.entrySet()) {
            final String key = String.valueOf(entry.getKey());
            final int h = key.hashCode();

            // The running registers carry over between entries, so each suffix depends on the
            // order of the source map's entrySet as well as the key.
            final int folded = p3 ^ h;
            p1 ^= folded + p1;

            for (int s = 0; s < 2; s++) {
                // Compares the wrapped product with the small round index s. For example, a
                // negative product is always less than s, which picks the first branch.
                if ((p2 + s) * 565 < s) {
                    p2 = p1 ^ folded;
                } else {
                    p2 += Integer.rotateRight(p1, s & 31);
                }
            }

            p3 = folded + h + (folded + p1);
            // toHexString prints the int as unsigned, so negative mixed values give eight hex
            // digits.
            out.put(base + key + Integer.toHexString(Integer.rotateLeft(p3, 31) - p2 ^ p1), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Spreads the first 32 items across up to nine buckets keyed 0..8. TreeMap returns them in
     * ascending key order, and buckets that receive nothing are absent. The stored numbers are
     * item ^ p2, not the raw items.
     */
    public Map<Integer, List<Integer>> groupByBucket(final int[] input) {
        int p1 = seed;
        int p3 = 680523193;
        int p2 = Integer.reverseBytes(p1) ^ 0x288FF5B9;

        final int limit = input == null ? 0 : Math.min(input.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int idx = 0; idx < limit; idx++) {
            final int item = input[idx];
            final int fieldSeed = seed;

            // p1 - p1 is zero, so spread becomes p1 + (p1 + seed).
            int spread = p1 - (p1 - p1 - (p1 + fieldSeed));
            switch (p2 + p2 & 3) {
                case 0 -> p3 += p3 + spread;
                case 1 -> spread = (spread + p2) * 235;
                case 2 -> p2 += Integer.rotateRight(p2, p3 & 31);
                default -> spread += Integer.bitCount(fieldSeed) ^ p3 ^ (Integer.reverse(p2) ^ p3);
            }
            p2 += spread + spread ^ (p3 ^ item);
            p1 = (spread ^ (Integer.highestOneBit(seed) ^ spread)) - seed - (p3 ^ p2);

            // Clearing the sign bit before % 9 keeps the slot in 0..8. For example, -5 &
            // 0x7fffffff is 2147483643, which leaves remainder 6.
            final int slot = ((Integer.rotateLeft(p3, 3) - p2 ^ p1) & 0x7fffffff) % 9;

            List<Integer> bucket = buckets.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            // The value is xored with the updated p2, so the same item can be stored as different
            // numbers in different positions.
            bucket.add(Integer.valueOf(item ^ p2));
        }
        return buckets;
    }

    /**
     * Reads at most 16 rows and 16 columns, skipping null rows, going top to bottom and right to
     * left within each row. A null or empty grid leaves the seeded registers to form the digest.
     */
    public long digestGridMixed(final int[][] grid) {
        int p1 = seed;
        int p3 = 680523824;
        int p2 = Integer.reverseBytes(p1) ^ 0x288FF830;

        final int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            final int[] line = grid[r];
            if (line == null) {
                continue;
            }
            final int cols = Math.min(line.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c reads the capped row backward. For example, a row of length 20 is
                // read from index 15 down to 0.
                final int code = grid[r][cols - 1 - c];

                for (int round = 0; round < 4; round++) {
                }

                p3 = p2 >> (p2 & 31) ^ (seed + p2) * 713;
                p2 += (code | p3) ^ p3 & 0x305;
                p1 -= Integer.rotateLeft(p2, p2 & 31) - (seed + p1) * 33;
            }
        }

        // Packs (rotateLeft(p3, 25) ^ p1 ^ p2) into the high word and p3, taken unsigned, into the
        // low word.
        return (long) (Integer.rotateLeft(p3, 25) ^ p1 ^ p2) << 32 ^ p3 & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to a mixed int that depends on it and on every earlier
     * element. Null gives an empty array.
     */
    public int[] mixIntArray(final int[] input) {
        int p1 = seed;
        int p3 = 680523195;
        int p2 = Integer.reverseBytes(p1) ^ 0x288FF5BB;

        final int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            final int item = input[idx];

            // & binds tighter than ^, and p3 | p3 is p3, so the inner term is p3 ^ (p3 & 0x121).
            final int folded = p1 ^ ((p3 | p3) ^ p3 & 0x121);
            final int step = p3 - folded * p2;
            final int fieldSeed = seed;
            p2 -= (folded | fieldSeed) ^ folded & 0x125 ^ (p2 + step) * 623;
            p3 = step - (item ^ step);
            p1 = folded - (fieldSeed + folded) * 425;

            for (int round = 0; round < 4; round++) {
                // In round 0 the shift is zero, so the test is false. In later rounds a positive
                // p2 passes and a negative one fails; for example, 8 >> 1 = 4 < 8, but -8 >> 1 =
                // -4 is not less than -8.
                if (p2 >> (round & 31) < p2) {
                    p1 ^= Integer.bitCount(seed) ^ p2;
                } else {
                    p3 = (p3 & 0x23f ^ (p3 | p3)) - (p1 + round) * 979;
                }
            }

            out[idx] = Integer.rotateLeft(p3, 26) ^ p1 ^ p2;
        }

        return out;
    }

    /**
     * Same key rewriting as prefixMapEntries, with a different register mix for the hex suffix.
     * Null map, prefix, key and value handling are the same, as is last-write-wins on colliding
     * keys.
     */
    public Map<String, String> prefixMapKeys(final Map<String, String> map, final String prefix) {
        int p1 = seed;
        int p3 = 680523280;
        int p2 = Integer.reverseBytes(p1) ^ 0x288FF610;

        final Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        final String base = prefix == null ? "" : prefix;

        for (final Map.Entry<String, String> entry : map.entrySet()) {
            final String key = String.valueOf(entry.getKey());
            final int h = key.hashCode();

            // + binds tighter than ^, so folded is p3 ^ (p2 + p1).
            int folded = p3 ^ p2 + p1;
            p2 += Integer.rotateRight(p2, p2 & 31) - ((folded | p2) ^ folded & 0x3b6);
            p1 ^= h ^ folded;

            for (int s = 0; s < 3; s++) {
                final int r = Integer.rotateRight(p1, p2 & 31);
                final int k = p1 & 31;
                folded -= r + Integer.rotateRight(p1, k);
                p2 = folded - p2 - Integer.rotateRight(p1, k);
            }

            // The two inner folded terms cancel, so settled is folded - (seed ^ folded).
            final int settled = folded - (folded ^ folded ^ (seed ^ folded));
            // settled ^ settled is zero, so p3 becomes settled.
            p3 = settled - (settled ^ settled);

            out.put(base + key + Integer.toHexString(Integer.rotateLeft(p3, 9) - p2 ^ p1), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so the pieces hold reversed text. Joined
     * in order they spell the reversed prefix; for example "abc" is walked as c, b, a. A cut
     * follows a character when the low three bits of the check value are zero.
     */
    public String[] splitChunks(final String source) {
        int p3 = 680523983;
        int p2 = Integer.bitCount(seed) ^ 0x288FF8CF;

        final String src = source == null ? "" : source;
        final int bound = Math.min(src.length(), 64);
        final List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int idx = 0; idx < bound; idx++) {
            final char token = src.charAt(bound - 1 - idx);

            int spread = p3 + token;
            int lv = 3;
            do {
                // Uses the arithmetic shift by spread's low five bits. Each of the two rounds
                // either folds seed into spread or replaces p3 with a rotation of p2.
                if (p3 >> (spread & 31) == p2) {
                    spread ^= (seed | p3) ^ p3 & 0x2c0;
                } else {
                    p3 = Integer.rotateRight(p2, p2 & 31);
                }
            } while (--lv > 0);

            p2 = seed + p3;

            // The wrapped product of spread and the character selects one of four cases through
            // its low two bits.
            switch (spread * token & 3) {
                case 0 -> p3 = Integer.reverseBytes(spread) ^ p2;
                case 1 -> spread += p3 - p2;
                case 2 -> spread ^= p3 * p2;
                default -> p3 -= Integer.rotateRight(p2, p2 & 31) - ((spread | p2) ^ spread & 0x3b7);
            }

            final int shifted = p3 - Integer.rotateRight(spread, p2 & 31);
            p3 = shifted - p2 - (shifted + spread) * 367;
            final int check = spread ^ Integer.rotateRight(p3, token & 31) + (spread + spread);
            chunk.append(token);

            if (((Integer.rotateLeft(p3, 5) - p2 ^ check) & 7) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Derives one int per input element, up to 32, then sorts the derived values. Null gives an
     * empty array, and descending reverses the order.
     */
    public int[] sortIntsCopy(final int[] input, final boolean descending) {
        int p1 = seed;
        int p3 = 680523666;
        int p2 = Integer.reverseBytes(p1) ^ 0x288FF792;
        final int[] result = new int[input == null ? 0 : Math.min(input.length, 32)];

        for (int idx = 0; idx < result.length; idx++) {
            final int value = input[idx];

            int spread = p1 - ((p2 >>> (p1 & 31)) - (p3 + value));

            // Only rotation results with low bits 0 or 1 get their own case. Values 2 and 3 both
            // fall to the default.
            switch (Integer.rotateRight(p2, p2 & 31) & 3) {
                case 0 -> spread -= Integer.rotateLeft(spread, spread & 31) + Integer.rotateRight(spread, value & 31);
                case 1 -> p3 ^= (spread | p3) ^ spread & 0x18b ^ p3 - value;
                default -> p2 ^= (p3 + p3) * 85 + (p2 ^ p2);
            }

            p3 ^= (p3 + p3) * 945 + ((p3 | p3) ^ p3 & 0x322);
            // The left shift uses the input value's low five bits. For example, value 33 shifts by
            // 1.
            p1 = spread - (spread << (value & 31) ^ (spread ^ p2));
            p2 = Integer.rotateRight(p2, p1 & 31) - (p3 + p1) * 145;

            result[idx] = Integer.rotateLeft(p3, 20) - p2 ^ p1;
        }

        // Selection sort
        for (int x = 0; x < result.length; x++) {
            int loc = x;
            for (int y = x + 1; y < result.length; y++) {
                if (descending ? result[y] > result[loc] : result[y] < result[loc]) {
                    loc = y;
                }
            }
            final int tmp = result[x];
            result[x] = result[loc];
            result[loc] = tmp;
        }

        return result;
    }

    /**
     * The salt argument, not the field, is xored with seed to start p1. Null source counts as
     * empty, and only the first 64 characters are hashed.
     */
    public int hashStringSeededAlt(final String source, final int salt) {
        int p1 = salt ^ seed;
        int p3 = 680523226;
        int p2 = Integer.reverse(p1) ^ 0x288FF5DA;
        final String src = source == null ? "" : source;
        final int bound = Math.min(src.length(), 64);

        for (int i = 0; i < bound; i++) {
            final char ch = src.charAt(i);
            final int folded = p1 - (p1 + p3 ^ Integer.rotateLeft(p3, p2 & 31));
            // folded | folded is folded, so masked is folded ^ folded ^ (folded & 0x12c), which
            // keeps only the 0x12c bits of folded.
            final int masked = folded ^ ((folded | folded) ^ folded & 0x12c);
            final int step = (p3 ^ ((folded + folded) * 431 ^ p2 >>> (p3 & 31))) - (Integer.lowestOneBit(p2) ^ p2);
            Integer.reverseBytes(masked);
            for (int round = 0; round < 3; round++) {
                p2 ^= (step + step) * 811;
            }
            // The subtraction can wrap, so a large negative step also satisfies <= 2.
            if (step - ch <= 2) {
                p2 ^= step;
                p1 = masked - ((p2 >> (ch & 31)) + (step ^ Integer.reverseBytes(masked)));
            } else {
                p1 = Integer.rotateRight(step, ch & 31);
            }
            p3 = (p2 + p1) * 973 + ((p2 | p2) ^ p2 & 0x233);
        }

        // Returns rotateLeft(p3, 25) ^ p1 ^ p2 from the registers left by the last character, or
        // from the salt-seeded start values when the text is empty.
        return Integer.rotateLeft(p3, 25) ^ p1 ^ p2;
    }

    /**
     * Always returns four counters. Each of the first 64 characters adds 1 to 4 to one counter, so
     * the total lies between the character count and four times it. Null or empty text gives all
     * zeros.
     */
    public int[] hashBuckets(final String source) {
        int p3 = 680523392;
        int p2 = Integer.reverseBytes(seed) ^ 0x288FF680;

        final String src = source == null ? "" : source;
        final int bound = Math.min(src.length(), 64);
        final int[] result = new int[4];

        for (int i = 0; i < bound; i++) {
            // reverseBytes moves the character's low byte to the top of the int. For example, 'A'
            // (0x41) becomes 0x41000000.
            p3 -= Integer.reverseBytes(src.charAt(i)) ^ p2;
            final int weight = p2 + (p3 + p3 - (p2 + p2) * 129);
            int spread = Integer.bitCount(p3) ^ weight;

            int loop = 1;
            // The do-while runs its body exactly once, because loop starts at 1.
            do {
                final int folded = seed ^ weight;
                final int shift = p3 & 31;
                final int merged = spread ^ (folded ^ spread >> shift);
                spread = merged ^ (Integer.bitCount(weight) ^ p3) - (merged >>> shift);
            } while (--loop > 0);

            p2 = weight ^ weight - seed - weight * weight;

            // Clearing the sign bit keeps the index in 0..3, and (p2 & 3) + 1 picks the increment
            // from 1..4.
            result[((spread ^ Integer.rotateLeft(p3, 14) - p2) & 0x7fffffff) % 4] += (p2 & 3) + 1;
        }
        return result;
    }

    /**
     * Replaces each of the first 32 inputs with a derived value and then sorts those values. The
     * input affects later values only through the shift at m1.
     */
    public int[] sortInts(final int[] input, final boolean descending) {
        int m1 = seed;
        int m3 = 680523147;
        int m2 = Integer.reverse(m1) ^ 0x288FF58B;

        final int[] values = new int[input == null ? 0 : Math.min(input.length, 32)];

        for (int idx = 0; idx < values.length; idx++) {
            final int item = input[idx];
            final int fieldSeed = seed;
            m2 = (m2 + m3) * 943 - (m1 + m3 - (m3 - fieldSeed));

            // & binds tighter than ^, so the selector is the low two bits of m3 ^ (m3 & 0x1b5).
            switch (((m3 | m3) ^ m3 & 0x1b5) & 3) {
                case 0 -> m2 = m1 * m2 + Integer.rotateLeft(m1, m2 & 31);
                case 1 -> Integer.rotateLeft(m2, fieldSeed & 31);
                case 2 -> m3 = (m1 | m2) ^ m2 & 0x1d7 ^ Integer.rotateLeft(m1, m2 & 31);
                default -> m3 -= m2 << (fieldSeed & 31) ^ Integer.rotateRight(m3, m2 & 31);
            }

            // Only the input's low five bits enter, as a shift count. Inputs that differ by a
            // multiple of 32 therefore shift m3 by the same amount.
            m1 = m3 << (item & 31);
            values[idx] = Integer.rotateLeft(m3, 21) ^ m1 ^ m2;
        }

        // Selection sort
        for (int x = 0; x < values.length; x++) {
            int loc = x;
            for (int y = x + 1; y < values.length; y++) {
                if (descending ? values[y] > values[loc] : values[y] < values[loc]) {
                    loc = y;
                }
            }
            final int tmp = values[x];
            values[x] = values[loc];
            values[loc] = tmp;
        }

        return values;
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128 divided by |m2| + 1. The low word
     * of each input's bit pattern steers the registers. Null gives an empty array.
     */
    public double[] scaleDoubles(final double[] input) {
        int m1 = seed;
        int m3 = 680524033;
        int m2 = Integer.bitCount(m1) ^ 0x288FF901;

        final double[] output = new double[input == null ? 0 : Math.min(input.length, 32)];

        for (int idx = 0; idx < output.length; idx++) {
            final int weakShift = (int) Double.doubleToLongBits(input[idx]);

            final int spread;
            // Compares the wrapped product with the low 32 bits of the double. When true, it also
            // rewrites m3 from those bits.
            if ((seed + m2) * 55 > weakShift) {
                m3 = m2 * weakShift - (Integer.reverseBytes(m1) ^ m2);
                spread = m1 + (m2 + m1 + (seed + m2));
            } else {
                spread = m1 - (m2 + weakShift);
            }

            final int low = Integer.lowestOneBit(m2) ^ m3;
            final int fieldSeed = seed;
            final int first = m3 + (low - (spread ^ fieldSeed));
            final int second = first + (spread - weakShift ^ (first ^ fieldSeed));
            // The two m2 terms cancel, so m3 becomes second - 2 * second with wraparound, that is
            // -second.
            m3 = second - (second + m2 - (m2 - second));
            m2 ^= m3 - m3;

            for (int loop = 2; loop >= 0; loop--) {
                // loop takes the values 2, 1 and 0. A branch is chosen by comparing twice spread
                // with it, and spread stays fixed through the loop.
                if (spread + spread <= loop) {
                    m2 += m3 >>> (m2 & 31) ^ m2 + m3;
                } else {
                    m2 ^= (m3 + loop) * 959;
                }
            }

            m1 = spread - (Integer.lowestOneBit(seed) ^ m2 ^ spread - spread);
            output[idx] = input[idx] * (((Integer.rotateLeft(m3, 30) - m2 ^ m1) & 0x7f) + 1.0) / (Math.abs((double) m2) + 1.0);
        }
        return output;
    }

    /**
     * Counts trimmed strings with a hex suffix of one or two digits, in first-seen order, over the
     * first 32 elements. Null elements count as the empty string. The suffix comes only from
     * seed-driven registers, so it depends on position, not on the text.
     */
    public Map<String, Integer> countTrimmedStrings(final String[] input) {
        int t1 = seed;
        int t3 = 680523171;
        int t2 = Integer.bitCount(t1) ^ 0x288FF5A3;

        int limit = input == null ? 0 : Math.min(input.length, 32);
        final Map<String, Integer> hist = new LinkedHashMap<>();

        for (int idx = 0; idx < limit; idx++) {
            final String text = input[idx];
            if (text != null) {
                text.hashCode();
            }

            final int folded = t1 ^ t2;
            final int fieldSeed = seed;
            t2 = t2 & 0x1fb ^ (t2 | fieldSeed) ^ folded;
            final int shifted = t3 + ((t3 << (t2 & 31)) + (t1 - t1));
            t1 += t2 ^ fieldSeed;
            t3 = shifted + ((t1 | fieldSeed) ^ t1 & 0x1c9);

            for (int mix = 0; mix < 3; ++mix) {
                // Each of the three rounds shifts t1 by the seed's low five bits and compares with
                // t2. The comparison is redone after t1 or t3 changes.
                if (t1 << (seed & 31) <= t2) {
                    t3 -= t2 ^ t1;
                } else {
                    t1 += Integer.rotateLeft(t1, t3 & 31);
                }
            }

            // Trimming makes inputs that differ only in leading or trailing whitespace share a
            // key, if their suffixes also match.
            final String trimmed = (input[idx] == null ? "" : input[idx].trim());
            final String key = trimmed + Integer.toHexString((Integer.rotateLeft(t3, 24) - t2 ^ t1) & 31);

            final Integer existing = hist.get(key);
            hist.put(key, existing == null ? 1 : existing + 1);
        }

        return hist;
    }

    /**
     * Reads up to 16 rows of up to 16 cells, skipping null rows, with each row read right to left,
     * and returns a packed 64-bit digest.
     */
    public long digestMatrix(final int[][] matrix) {
        int r1 = seed;
        int r3 = 680523830;
        int r2 = Integer.reverseBytes(r1) ^ 0x288FF836;

        final int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            final int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            final int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                final int val = matrix[r][cols - 1 - c];

                final int shift = r1 & 31;
                // Each cell enters only through its low five bits, as the shift count on r3.
                final int step = r2 + ((r1 >> shift) + (r3 << (val & 31)));
                r3 = Integer.rotateRight(r3, shift) - (r3 ^ step);

                // Values 2 and 3 of the low two bits both use the default rule.
                switch ((seed ^ r3) & 3) {
                    case 0 -> r1 = step >> (step & 31);
                    case 1 -> r1 ^= step >> shift;
                    default -> r1 += Integer.rotateLeft(r3, step & 31) - Integer.rotateLeft(step, shift);
                }

                r2 = seed * r3;
            }
        }

        return (long) (Integer.rotateLeft(r3, 3) ^ r1 ^ r2) << 32 ^ r3 & 0xffffffffL;
    }

    /**
     * Mixes one int with seed using a reversed copy, two countdown rounds and a four-way final
     * adjustment.
     */
    public int mixShift(final int value) {
        final int mixed = seed ^ value;
        final int reversed = Integer.reverse(mixed);
        final int masked = reversed ^ 0x288FF6DC;

        final int shifted = mixed + (mixed >> (mixed & 31));
        int state = shifted ^ (reversed ^ 680523484 + shifted);
        final int merged = masked | value;
        int acc = 680523484 + ((masked & 0x4a ^ merged) - (Integer.lowestOneBit(masked) ^ state));

        int round = 2;
        do {
            // 859 is odd, so exactly one value of state + round equals masked after multiplying.
            // Otherwise state is replaced by acc rotated right by masked's low five bits.
            if ((state + round) * 859 == masked) {
                acc ^= Integer.bitCount(seed);
            } else {
                state = Integer.rotateRight(acc, masked & 31);
            }
        } while (--round > 0);

        // The low two bits of reverse(state) ^ state pick whether acc or state receives the last
        // adjustment.
        switch ((Integer.reverse(state) ^ state) & 3) {
            case 0 -> acc += masked * seed;
            case 1 -> acc = masked + value ^ (state ^ state);
            case 2 -> state = masked >>> (masked & 31);
            default -> state ^= merged ^ masked & 0xa6;
        }

        // The unsigned shift uses value's low five bits, so tail mixes the wrapped product with a
        // shifted acc.
        final int tail = acc * value - (acc >>> (value & 31));
        return Integer.rotateLeft(acc, 11) ^ state ^ tail;
    }

    /**
     * Counts trimmed strings plus a hex suffix of one or two digits over the first 32 elements, in
     * first-seen order. Null elements count as the empty string, and repeats of a key add to its
     * count.
     */
    public Map<String, Integer> countHexKeys(final String[] input) {
        int state1 = seed;
        int state3 = 680523218;
        int state2 = Integer.reverse(state1) ^ 0x288FF5D2;

        final int length = input == null ? 0 : Math.min(input.length, 32);
        final Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            final String word = input[i];
            if (word != null) {
                word.hashCode();
            }

            // Four rounds fold the byte-reversed and bit-reversed seed into state1 and state2.
            // They do not read the element, so the suffix follows from position and seed.
            for (int k = 0; k < 4; k++) {
                final int folded = Integer.reverseBytes(seed) ^ state1;
                final int fieldSeed = seed;
                state2 ^= folded - (state2 + fieldSeed);
                state1 ^= (Integer.reverse(fieldSeed) ^ state3) - (seed + state2);
            }

            // Minus binds tighter than ^ and &, and state2 - state2 is zero, so inter is state2 -
            // ((seed | state1) ^ (state1 & 0x1ec)).
            final int inter = state2 - ((seed | state1) ^ state1 & 0x1ec ^ state2 - state2);
            final int shift = inter & 31;
            state1 ^= (state1 >> shift) + Integer.rotateLeft(state1, shift);
            state2 = (inter + state3) * 431 + (state1 - state3);

            switch ((Integer.reverse(state2) ^ state2) & 3) {
                case 0 -> state2 ^= state1 + state1 - (state2 + state3) * 865;
                case 1 -> state3 ^= state3 * state3 ^ (state2 ^ state2);
                default -> state3 += state1 >> (state1 & 31);
            }

            final int lowered = state3 - (state2 << (state2 & 31));
            final int currentSeed = seed;
            state3 = lowered - (lowered * currentSeed - (currentSeed ^ state1));

            final String prefix = (input[i] == null ? "" : input[i].trim());
            final String suffix = Integer.toHexString((Integer.rotateLeft(state3, 25) ^ state1 ^ state2) & 31);
            final String key = prefix + suffix;

            final Integer seen = result.get(key);
            result.put(key, seen == null ? 1 : seen + 1);
        }

        return result;
    }

    /**
     * Folds the first 32 longs in forward order into a packed 64-bit digest. Null input gives the
     * digest of the seeded registers alone.
     */
    public long digestLongs(final long[] input) {
        int base1 = seed;
        int base3 = 680523507;
        int base2 = Integer.reverseBytes(base1) ^ 0x288FF6F3;

        final int max = input == null ? 0 : Math.min(input.length, 32);

        for (int idx = 0; idx < max; idx++) {
            final long value = input[idx];
            final int hi = (int) (value ^ value >>> 32);
            final int step = base3 + (base1 * base3 + (Integer.reverseBytes(base2) ^ base1));
            base1 ^= (Integer.lowestOneBit(step) ^ base1) + (seed + base2);

            // + binds tighter than &, so the case is chosen by the low two bits of step + base2.
            switch (step + base2 & 3) {
                case 0 -> base2 ^= Integer.rotateRight(base1, hi & 31);
                case 1 -> base1 -= base1 * hi;
                default -> base1 += base2 + base1 ^ step + step;
            }

            for (int k = 3; k > 0; --k) {
                base1 += Integer.reverseBytes(base1) ^ base2;
                base2 += step + base1;
            }

            base3 = step + (step + step);
            // Keeps only the 0x3ac bits of base2 and xors them with base2 | hi, so the element's
            // folded word sets bits in the next round.
            base2 = base2 & 0x3ac ^ (base2 | hi);
        }

        return (long) (Integer.rotateLeft(base3, 3) - base2 ^ base1) << 32 ^ base3 & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, target)) packed longs, so a negative target yields an empty list.
     * target is also xored into the first register, so different counts give different sequences.
     */
    public List<Long> generateLongs(final int target) {
        int s1 = seed ^ target;
        int s2 = 680523060;
        int s3 = Integer.reverse(s1) ^ 0x288FF534;
        final List<Long> values = new ArrayList<>();
        final int turns = Math.min(64, Math.max(0, target));

        for (int i = 0; i < turns; i++) {
            final int shift = s1 & 31;
            final int step = s2 + (Integer.rotateRight(s1, shift) - s1 * s2);
            s2 = step ^ step * s1 - Integer.rotateRight(s3 - Integer.rotateRight(s3, shift), shift);
            Integer.rotateRight(s2, shift);
            Integer.bitCount(s2);
            s3 = seed ^ s2;

            for (int round = 0; round < 3; round++) {
                // s2 and seed do not change inside this loop, so all three rounds take the same
                // branch.
                if ((Integer.bitCount(seed) ^ s2) > 26) {
                    s1 += (s3 + s1) * 615;
                } else {
                    s1 ^= s1 >> (s1 & 31);
                }
            }

            // The high word is (rotateLeft(s2, 11) - s3) ^ s1 and the low word is s2 taken
            // unsigned.
            values.add(Long.valueOf((long) (Integer.rotateLeft(s2, 11) - s3 ^ s1) << 32 ^ s2 & 0xffffffffL));
        }

        return values;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in reading order. A cut follows a
     * character when bits 1 and 2 of the mixed value are both zero, and any remaining text forms
     * the last piece. Null or empty text gives an empty array.
     */
    public String[] splitSegments(final String text) {
        int state = seed;
        int acc = 680523130;
        int mix = Integer.bitCount(state) ^ 0x288FF57A;
        final String source = text == null ? "" : text;
        final int count = Math.min(source.length(), 64);
        final List<String> results = new ArrayList<>();
        StringBuilder sink = new StringBuilder();

        for (int i = 0; i < count; i++) {
            final char ch = source.charAt(i);
            mix ^= acc - acc;
            final int folded = acc ^ mix * state;
            // The character is multiplied into spread with wraparound, so each character changes
            // the state differently.
            final int spread = folded - (folded * ch + (state + state));
            for (int round = 0; round < 2; round++) {
                Integer.bitCount(ch);
                state = (mix | spread) ^ mix & 0x3d2;
            }
            acc = spread + (mix << (state & 31));
            state = state + state ^ (acc + acc) * 297;
            sink.append(ch);

            if (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 6) == 0) {
                results.add(sink.toString());
                sink = new StringBuilder();
            }
        }

        if (sink.length() > 0) {
            results.add(sink.toString());
        }
        return results.toArray(new String[0]);
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces of reversed text. A cut
     * follows a character when the low three bits of the mixed value are zero, and leftover
     * characters form the final piece.
     */
    public String[] byteBuckets(final String text) {
        int y1 = seed;
        int y3 = 680523931;
        int y2 = Integer.reverse(y1) ^ 0x288FF89B;
        final String value = text == null ? "" : text;
        final int total = Math.min(value.length(), 64);
        final List<String> buckets = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int idx = 0; idx < total; idx++) {
            final char symbol = value.charAt(total - 1 - idx);

            y3 -= Integer.reverseBytes(seed) ^ y3 ^ Integer.rotateRight(y2, seed & 31);
            y1 = y1 - (y1 + symbol) - (y2 + y3);
            // >>> by the seed's low five bits fills with zeros. With the default seed that shift
            // is 14, which leaves at most 18 significant bits.
            y2 = y3 >>> (seed & 31);

            for (int round = 2; round >= 0; --round) {
                final int left;
                final int right;
                // The wrapped product is compared with round (2, 1, 0), so the first branch needs
                // a product equal to that small number.
                if (y3 * y2 == round) {
                    left = (y2 | y1) ^ y2 & 0x112;
                    right = (y2 + y2) * 871;
                } else {
                    left = y3 + y2;
                    right = seed * y2;
                }
                y3 ^= left - right;
            }
            current.append(symbol);

            if (((Integer.rotateLeft(y3, 10) ^ y1 ^ y2) & 7) == 0) {
                buckets.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            buckets.add(current.toString());
        }
        return buckets.toArray(new String[0]);
    }

    /**
     * Maps each of the first 32 ints to a mixed int. base carries from one element to the next, so
     * position matters. Null gives an empty array.
     */
    public int[] mixInts(final int[] values) {
        int base = 680523546;
        int limit = Integer.reverse(seed) ^ 0x288FF71A;
        final int max = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[max];

        for (int idx = 0; idx < max; idx++) {
            final int value = values[idx];

            final int shifted = base - (base << (seed & 31));
            base = shifted ^ limit - limit;
            int mixed = (value + shifted) * 161 - ((shifted | limit) ^ shifted & 0x28a) + (Integer.reverse(limit) ^ limit);
            // Xoring the same seed + limit three times leaves it applied once, since two of the
            // xors cancel.
            for (int round = 0; round < 3; round++) {
                mixed ^= seed + limit;
            }

            out[idx] = mixed ^ Integer.rotateLeft(base, 2) ^ limit;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, last first, into a packed digest. Each long is reduced to 32 bits
     * by xoring its halves.
     */
    public long digestLongsSeeded(final long[] input) {
        int u1 = seed;
        int u3 = 680523512;
        int u2 = Integer.reverse(u1) ^ 0x288FF6F8;
        final int limit = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < limit; i++) {
            final long cell = input[limit - 1 - i];

            // The shift happens before the mask, so the case is the low two bits of u2 << (u3 &
            // 31). Any shift of 2 or more makes those bits zero and picks case 0.
            switch (u2 << (u3 & 31) & 3) {
                case 0 -> u3 -= u2 - u3;
                case 1 -> u1 -= u2 ^ u3;
                default -> u3 ^= (u1 + u2) * 615 + (u2 << (u2 & 31));
            }

            u1 ^= seed + u3 ^ (int) (cell ^ cell >>> 32);
            u2 ^= u1 >>> (u3 & 31);

            for (int round = 0; round < 3; round++) {
                // Each round overwrites u3 from u2, u1 and the round index, so only the last
                // round's value (round 2) is kept.
                u3 = ((u2 | u1) ^ u2 & 0x17a) + (Integer.rotateRight(u2, round & 31) - (u2 + u1) * 815);
            }

            u3 = u3 - u2 ^ ((u1 | u1) ^ u1 & 0xe8);
        }
        return (long) (Integer.rotateLeft(u3, 15) ^ u1 ^ u2) << 32 ^ u3 & 0xffffffffL;
    }

    /**
     * Counts trimmed strings with a hex suffix of one or two digits over the first 32 elements, in
     * first-seen order. Here the string's hashCode feeds the registers, so the suffix depends on
     * the text as well as its position.
     */
    public Map<String, Integer> countSeededKeys(final String[] input) {
        int r1 = seed;
        int r3 = 680523118;
        int r2 = Integer.reverseBytes(r1) ^ 0x288FF56E;

        final int maxLen = input == null ? 0 : Math.min(input.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < maxLen; idx++) {
            final String source = input[idx];
            final int sourceHash = source == null ? 0 : source.hashCode();

            r1 += (r3 >>> (seed & 31)) - (r2 ^ r1);
            r3 -= r2 ^ r3;
            final int folded = r2 ^ (sourceHash ^ r3) + (r1 << (r1 & 31));
            r2 = folded + r3 * folded;

            // Compares highestOneBit(r1) ^ r3 with 4 as signed ints, so any negative result takes
            // the else branch.
            if ((Integer.highestOneBit(r1) ^ r3) >= 4) {
                r3 -= (Integer.reverseBytes(r1) ^ r3) - (Integer.reverse(seed) ^ r1);
                r1 -= (r2 + r2) * 923;
            } else {
                r2 ^= r2 >> (seed & 31);
            }

            final String displayKey = (source == null ? "" : source.trim()) + Integer.toHexString((Integer.rotateLeft(r3, 8) - r2 ^ r1) & 31);

            final Integer existing = counts.get(displayKey);
            counts.put(displayKey, existing == null ? 1 : existing + 1);
        }

        return counts;
    }

    /**
     * Rewrites each key as tag + key + an unsigned hex suffix and keeps the value text. Null tag
     * counts as empty, and null keys or values become "null". A null map gives an empty map.
     * Entries whose rewritten keys collide keep the later value.
     */
    public Map<String, String> prefixMapValues(final Map<String, String> input, final String tag) {
        int s1 = seed;
        final int s2 = Integer.bitCount(s1) ^ 0x288FF5A9;

        final Map<String, String> mapping = new LinkedHashMap<>();
        if (input == null) {
            return mapping;
        }

        final String keyPrefix = tag == null ? "" : tag;
        for (final Map.Entry<String, String> entry : input.entrySet()) {
            final String key = String.valueOf(entry.getKey());

            // Minus binds tighter than ^, so folded is s1 ^ (1361046354 - (s1 + 680523177)), all
            // in wrapped int arithmetic.
            final int folded = s1 ^ 1361046354 - (s1 + 680523177);
            final int spread = folded + ((680523177 + s2) * 849 + Integer.rotateLeft(folded, folded & 31));
            s1 = spread + (spread - s2);

            for (int round = 0; round < 2; round++) {
                s1 ^= s2 << (seed & 31) ^ (0x288FF5A9 | s2);
            }
            for (int round = 0; round < 2; round++) {
                // The ternary picks which amount to subtract: the rotated s2 term unless s2 ^ s1
                // is exactly 14.
                s1 -= (s2 ^ s1) != 14 ? Integer.rotateLeft(s2, seed & 31) - (680523177 - seed)
                        : Integer.rotateLeft(680523177, s2 & 31);
            }

            mapping.put(keyPrefix + key + Integer.toHexString(Integer.rotateLeft(680523177, 14) - s2 ^ s1),
                    String.valueOf(entry.getValue()));
        }
        return mapping;
    }

    /**
     * Like the other combine methods, it computes a gcd of |left| and |right| each raised by a
     * mixed byte plus one, then xors in mixed words. Swapping the arguments can change the result.
     */
    public long combinePair(final int left, final int right) {
        final int p1 = left ^ right ^ seed;
        // The two 0x288FF760 terms cancel, so p2 equals bitCount(p1) ^ p1.
        final int p2 = Integer.bitCount(p1) ^ 0x288FF760 ^ (0x288FF760 ^ p1);
        int head = p1 + ((seed ^ p1) - (Integer.bitCount(p1) ^ p2));
        int rotated = 680523616 + ((p2 | 0x288FF760) ^ p2 & 0x3d5 ^ (680523616 + head) * 901);
        final int fieldSeed = seed;
        int tail = p2 & 0x1b1 ^ (p2 | fieldSeed);

        // The wrapped product's low two bits choose which of head, tail or rotated is adjusted
        // before the gcd step.
        switch (rotated * tail & 3) {
            case 0 -> tail += rotated + rotated;
            case 1 -> head += tail << (fieldSeed & 31);
            case 2 -> {
                final int shift = left & 31;
                rotated = Integer.rotateRight(rotated, shift) - Integer.rotateLeft(rotated, shift);
            }
            default -> head -= tail ^ left;
        }

        // Math.abs on the long form avoids overflow at Integer.MIN_VALUE, and the + 1 keeps both
        // operands positive so the modulo loop ends.
        long first = Math.abs((long) left) + (head & 0xff) + 1L;
        long second = Math.abs((long) right) + (rotated & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            final long rest = first % second;
            first = second;
            second = rest;
        }
        return first ^ (head ^ Integer.rotateLeft(rotated, 5) ^ tail);
    }

    /**
     * Mixes the arguments, runs a gcd on the adjusted operands and xors p1, the rotated word and
     * tail into the result.
     */
    public long combineSeeded(final int left, final int right) {
        int p1 = left ^ right ^ seed;
        int p2 = Integer.bitCount(p1) ^ 0x288FF854;

        // 680523860 is a multiple of 4, so p1 * 680523860 & 3 is always 0 and the first case runs
        // every time.
        switch (p1 * 680523860 & 3) {
            case 0 -> p1 -= seed + p1 ^ Integer.rotateRight(p1, p1 & 31);
            case 1 -> p2 = (0x288FF854 | left) ^ 4;
            default -> p2 ^= (seed + p1) * 861;
        }

        final int p3 = 680523860 - ((Integer.reverse(680523860) ^ p2) + (p2 ^ p1));
        // p1 - p1 is 0, so this branch runs only when p1 is 0.
        if (p1 - p1 == p1) {
            p1 = p1 & 0x29 ^ (p1 | left);
        } else {
            p2 ^= seed + p3;
        }

        final int rotated = (p3 + p1) * 135 + (p3 >> (p2 & 31)) - (p2 - seed + Integer.rotateLeft(p2, left & 31));
        // tail is p2 xored with its own wrapped square.
        final int tail = p2 ^ p2 * p2;
        long first = Math.abs((long) left) + (p1 & 0xff) + 1L;
        long second = Math.abs((long) right) + (rotated & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            final long rest = first % second;
            first = second;
            second = rest;
        }
        return first ^ (p1 ^ Integer.rotateLeft(rotated, 21) ^ tail);
    }

    /**
     * Mixes the arguments with seed through four rotate rounds, then computes a gcd and xors the
     * mixed words into it.
     */
    public long combineRotated(final int left, final int right) {
        int p1 = left ^ right ^ seed;
        final int p2 = Integer.reverse(p1) ^ 0x288FF5D1;
        int p3 = 0x288FF5D1 ^ (p2 + 680523217) * 747;
        final int shift = left & 31;
        int spread = p2 ^ Integer.rotateRight(p3, shift);

        int round = 4;
        // The body runs four times, with round equal to 4, 3, 2 and 1. Each time it doubles spread
        // and multiplies by 837 with wraparound before folding it into p1.
        do {
            spread = (spread + spread) * 837;
            p1 = Integer.rotateRight(p1, seed & 31) + ((spread | round) ^ spread & 0xc1);
        } while (--round > 0);

        // A value below 1 means zero or negative. In that case spread is reset to 0 through p3 -
        // p3; otherwise p3 is tripled.
        if ((p1 ^ spread) < 1) {
            p1 -= seed ^ p3;
            spread = p3 - p3;
        } else {
            p3 += p3 + p3;
        }

        final int head = p1 ^ (p1 >> (p3 & 31)) + (spread ^ spread);
        final int rotated = p3 + (head - head + (spread >> shift));
        long first = Math.abs((long) left) + (head & 0xff) + 1L;
        long second = Math.abs((long) right) + (rotated & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            final long rest = first % second;
            first = second;
            second = rest;
        }
        // + binds tighter than ^, so the tail term is head ^ (rotateLeft(rotated, 15) + spread).
        return first ^ (head ^ Integer.rotateLeft(rotated, 15) + spread);
    }

    /**
     * Combines two ints with seed through a fixed set of steps and three shift-xor rounds on acc.
     */
    public int mixPair(final int left, final int right) {
        final int p1 = right ^ left ^ seed;
        int acc = 680523788;
        final int p2 = Integer.reverseBytes(p1) ^ 0x288FF80C;
        final int folded = p1 - (Integer.bitCount(left) ^ p2 ^ (0x288FF80C ^ p1));
        final int spread = folded - (folded + folded) * 185;
        final int fieldSeed = seed;

        final int weight;
        // 509 is odd, so multiplying by it is one-to-one on ints, and for a given seed exactly one
        // spread value passes this test.
        if ((spread + fieldSeed) * 509 == spread) {
            weight = Integer.bitCount(fieldSeed) ^ 0x288FF80C ^ (seed ^ p2);
        } else {
            weight = ((fieldSeed | 0x288FF80C) ^ 0xc) + spread;
        }

        for (int round = 0; round < 3; round++) {
            // Each round shifts weight by acc's current low five bits, so the shift amount changes
            // as acc is updated.
            acc ^= weight << (acc & 31);
        }
        // Minus binds tighter than ^, so this is (weight + (acc + p2) * 621 - (acc - p2)) ^
        // (rotateLeft(acc, 7) + p2).
        return weight + (acc + p2) * 621 - (acc - p2) ^ Integer.rotateLeft(acc, 7) + p2;
    }

    /**
     * Mixes one int with seed in fixed stages. Every operation is int arithmetic, so the result
     * wraps and never throws.
     */
    public int mixIntRounds(final int value) {
        final int p1 = value ^ seed;
        int acc = 680523392;
        final int p2 = Integer.bitCount(p1) ^ 0x288FF680;

        for (int round = 0; round < 2; round++) {
            // p1 and p2 are fixed here, so the two rounds add the same amount and acc grows by
            // twice it.
            acc += (p2 | p1) ^ p2 & 0x39a;
        }

        final int spread = p2 + (acc * acc ^ (Integer.highestOneBit(p2) ^ p1));
        final int rotated = Integer.rotateRight(acc, spread & 31);
        final int fieldSeed = seed;
        int folded = p1 ^ rotated - (acc >>> (fieldSeed & 31));
        final int tail = spread ^ folded * folded + (fieldSeed + folded);

        for (int round = 0; round < 3; round++) {
            // Each round sets folded to 2 * folded - tail, and then acc absorbs folded ^ acc.
            folded -= tail - folded;
            acc += folded ^ acc;
        }

        return (folded ^ acc - folded) + (((acc | acc) ^ acc & 0x3ae) + ((seed | acc) ^ acc & 0x3a0)) ^ Integer.rotateLeft(acc, 21)
                ^ tail;
    }

    /**
     * Reads up to 16 by 16 cells in row-major order, left to right, skipping null rows. It returns
     * a packed digest whose low word is p3 taken unsigned.
     */
    public long digestGrid(final int[][] grid) {
        int p1 = seed;
        int p3 = 680523749;
        int p2 = Integer.bitCount(p1) ^ 0x288FF7E5;

        final int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            final int[] line = grid[r];
            if (line == null) {
                continue;
            }
            final int cols = Math.min(line.length, 16);
            for (int c = 0; c < cols; c++) {
                final int code = grid[r][c];
                final int shift = code & 31;

                p1 += p1 << shift ^ Integer.rotateRight(p1, p2 & 31);
                p2 ^= p2 + p2 ^ (p3 + code) * 453;

                // Shifting comes before masking, so the case is bits shift and shift + 1 of p2.
                switch (p2 >>> shift & 3) {
                    case 0 -> p1 ^= p2 - p3;
                    case 1 -> p2 -= (seed | p2) ^ p2 & 0x341 ^ p1 + code;
                    case 2 -> p1 ^= (p2 << (p2 & 31)) - p2 * code;
                    default -> p3 ^= (seed | p3) ^ p3 & 0x222;
                }

                // Compares the byte-reversed p2 xored with p1 against p1, which decides whether p1
                // or p2 takes the extra adjustment.
                if ((Integer.reverseBytes(p2) ^ p1) > p1) {
                    p1 -= p3 * p3;
                } else {
                    p2 += Integer.rotateLeft(p3, p2 & 31) + p3 * seed;
                }
                p3 = (p2 | code) ^ p2 & 0x3d2;
            }
        }

        return (long) (Integer.rotateLeft(p3, 28) + p2 ^ p1) << 32 ^ p3 & 0xffffffffL;
    }

    /**
     * Reads up to 16 by 16 cells in row-major order, skipping null rows. It uses a conditional
     * spread step and packs the final registers into a long.
     */
    public long digestGridRotated(final int[][] grid) {
        int p1 = seed;
        int p3 = 680523280;
        int p2 = Integer.reverse(p1) ^ 0x288FF610;

        final int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            final int[] line = grid[r];
            if (line == null) {
                continue;
            }
            final int cols = Math.min(line.length, 16);
            for (int c = 0; c < cols; c++) {
                final int code = grid[r][c];
                final int fieldSeed = seed;

                int spread = p3 + (p3 ^ p1 ^ (p2 ^ fieldSeed));
                // spread ^ spread is zero, so this holds whenever spread is nonzero. Only a spread
                // of exactly 0 takes the else branch.
                if ((spread ^ spread) != spread) {
                    final int lowered = spread - (p2 + spread - Integer.rotateRight(p1, p1 & 31));
                    final int shift = code & 31;
                    spread = lowered ^ (p1 >> shift) + (p2 >> shift);
                } else {
                    p1 += fieldSeed * spread;
                }

                p2 -= p1 & 0x39f ^ (p1 | p2) ^ Integer.rotateLeft(p2, spread & 31);
                p3 = spread ^ ((p2 | p2) ^ p2 & 0x15f);
                p1 = p2 + p3 + seed * p3;
            }
        }

        return (long) (Integer.rotateLeft(p3, 20) + p2 ^ p1) << 32 ^ p3 & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs, last first, into a packed 64-bit digest. Null input gives the
     * digest of the seeded registers.
     */
    public long digestLongsBackward(final long[] input) {
        int p1 = seed;
        int p3 = 680523689;
        int p2 = Integer.reverse(p1) ^ 0x288FF7A9;
        final int length = input == null ? 0 : Math.min(input.length, 32);

        for (int idx = 0; idx < length; idx++) {
            final long current = input[length - 1 - idx];
            p3 = p1 ^ Integer.highestOneBit(p3);
            // The folded element word is multiplied by p2 with wraparound, and p2 - p2 adds zero.
            p1 = (p1 + seed) * 125 - ((int) (current ^ current >>> 32) * p2 + (p2 - p2));

            int round = 2;
            do {
                if (p3 >> (p1 & 31) >= p2) {
                    p2 += p1 - p2;
                } else {
                    p1 = (p3 + round) * 139;
                }
            } while (--round > 0);

            // The two p2 terms cancel, so p2 becomes its bit reversal. For example, 1 becomes
            // 0x80000000.
            p2 ^= Integer.reverse(p2) ^ p2;
            final int fieldSeed = seed;
            // The test holds when p1 is non-negative and below 2 to the power (seed & 31). With
            // the default seed that shift is 14, so p1 must be in 0..16383.
            if (p1 >> (fieldSeed & 31) == 0) {
                p1 += fieldSeed ^ p2;
            } else {
                p2 -= p1;
            }
        }
        return (long) (Integer.rotateLeft(p3, 21) + p2 ^ p1) << 32 ^ p3 & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs in reverse order, each reduced to 32 bits, through a branch and
     * four fixed rounds. It returns a packed digest.
     */
    public long digestLongsFolded(final long[] input) {
        int p1 = seed;
        int p3 = 680523858;
        int p2 = Integer.reverseBytes(p1) ^ 0x288FF852;
        final int length = input == null ? 0 : Math.min(input.length, 32);

        for (int idx = 0; idx < length; idx++) {
            final long current = input[length - 1 - idx];
            final int hi = (int) (current ^ current >>> 32);

            p2 = p1 & 0x230 ^ (p1 | hi) ^ p2;
            p1 = (seed ^ p2) + (p3 + p3);
            p3 ^= Integer.rotateLeft(p2, p2 & 31);

            final int shift = p3 & 31;
            // Compares p3 rotated right by its own low five bits with p3 as signed ints. When the
            // shift is 0 the two are equal and the else branch runs.
            if (Integer.rotateRight(p3, shift) > p3) {
                p2 += Integer.rotateRight(p3, shift) - (p3 - p1);
                p1 = p1 - p2 + (p2 + p2) * 641;
            } else {
                p3 = p3 ^ hi ^ p3 * hi;
            }

            for (int round = 0; round < 4; round++) {
                p3 += (p2 ^ p3) + (p3 + p2);
                p1 -= (Integer.bitCount(p1) ^ p2) + (p3 ^ p1);
            }
        }
        return (long) (Integer.rotateLeft(p3, 6) ^ p1 ^ p2) << 32 ^ p3 & 0xffffffffL;
    }

    /**
     * Returns the index of the last element among the first 32 whose mixed value equals target, or
     * -1 if none does. The loop does not stop at the first match. target also seeds p1, so
     * changing it changes every mixed value.
     */
    public int findMatchIndex(final int[] input, final int target) {
        int p1 = seed ^ target;
        int p3 = 680523676;
        int p2 = Integer.bitCount(p1) ^ 0x288FF79C;
        final int length = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;

        for (int idx = 0; idx < length; idx++) {
            final int item = input[idx];
            final int step = p3 - ((p1 << (item & 31)) - (p3 + p3) * 941);
            // p1 - item can wrap, so a large positive item with a negative p1 may still compare
            // greater than 20.
            if (p1 - item > 20) {
                p3 = step - (Integer.rotateRight(p1, p2 & 31) + (p2 + item) * 995);
            } else {
                // p2 - p2 is zero, so this branch resets p3 to 0.
                p3 = p2 - p2;
            }
            p1 = (p2 + p3) * 569 ^ (Integer.lowestOneBit(item) ^ p3) + p2 * item;

            for (int round = 0; round < 2; round++) {
                p3 += p2 ^ item;
                p2 += Integer.rotateRight(p1, round & 31) ^ (p3 ^ p2);
            }

            if ((Integer.rotateLeft(p3, 26) + p2 ^ p1) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Derives one int per input element, up to 32, with the input entering through masks and shift
     * counts. It then sorts the derived values. Null gives an empty array.
     */
    public int[] sortIntsMixed(final int[] input, final boolean descending) {
        int p1 = seed;
        int p3 = 680523192;
        int p2 = Integer.bitCount(p1) ^ 0x288FF5B8;
        final int[] values = new int[input == null ? 0 : Math.min(input.length, 32)];

        for (int idx = 0; idx < values.length; idx++) {
            final int item = input[idx];
            final int spread = p1 - (Integer.rotateLeft(p1, p3 & 31) - ((p1 | item) ^ p1 & 0x1e9));
            final int folded = spread ^ p2 ^ (p2 + spread) * 451;

            for (int round = 0; round < 4; round++) {
                // Each of the four rounds rotates p2 by the same amount, so the net rotation is 4
                // * (spread & 31) modulo 32.
                p2 = Integer.rotateLeft(p2, spread & 31);
            }

            final int shift = item & 31;
            // The arithmetic shift uses the input's low five bits, and the branch decides how p3
            // and p2 absorb folded.
            if (spread >> shift <= folded) {
                p3 = folded ^ folded << shift;
                p2 -= p2 * spread;
            } else {
                p3 = folded + (spread + folded) * 627;
            }

            final int merged = p2 + p3 * spread;
            p2 = merged ^ (p3 - seed ^ merged * merged);
            p1 = p2 - spread ^ (p2 + p2) * 715;
            values[idx] = Integer.rotateLeft(p3, 20) ^ p1 ^ p2;
        }

        // Selection sort
        for (int x = 0; x < values.length; x++) {
            int loc = x;
            for (int y = x + 1; y < values.length; y++) {
                if (descending ? values[y] > values[loc] : values[y] < values[loc]) {
                    loc = y;
                }
            }
            final int tmp = values[x];
            values[x] = values[loc];
            values[loc] = tmp;
        }
        return values;
    }

}
