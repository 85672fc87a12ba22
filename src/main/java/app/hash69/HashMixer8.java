/*
 * Derives deterministic pseudo-random outputs from strings, int, long, double and byte arrays, int
 * matrices, string maps and plain ints by running small integer mixing loops that start from the
 * instance's seed field. Each method builds its own local state from seed and fixed constants and
 * walks a capped prefix of its input: 64 chars for strings, 32 elements for arrays, 16 by 16 cells
 * for matrices, and counts clamped to 0..64. It then turns the per-step or final state into
 * printable characters, ints, bytes, longs, string chunks, buckets, counts or maps with
 * hex-suffixed keys. The methods never call one another and keep nothing between calls, so they
 * can run in any order; seed is the one piece of instance state they read. A null string becomes
 * empty, and a null array, matrix or map yields an empty result or the result of zero steps.
 */
package app.hash69;

import app.hash67.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * All working state lives in method locals, so repeated calls with the same arguments and an
 * unchanged seed give the same result. The one exception is mixIntWithHelper, whose result also
 * depends on the HashMixer9 call it makes.
 */
public final class HashMixer8 {
    /**
     * Public and mutable, so assigning it between calls changes every later result. With the
     * default 502640, the expression seed & 0x1f, used below as a shift or rotation amount, is 16,
     * and Integer.reverseBytes, reverse and bitCount of it feed most starting states.
     */
    public int seed = 502640;
    public final long salt;

    /**
     * salt is final and assigned only here, so it is fixed for the life of the instance.
     */
    public HashMixer8() {
        salt = 551756723L;
    }

    /**
     * Emits one printable character per input character, for at most 64 characters, by advancing
     * value, mixed and accumulator once per position. An empty or null input returns an empty
     * string.
     */
    public String mixStringChars(String input) {
        int value = seed;
        int reversed = Integer.reverseBytes(value);
        int mixed = 551757494;
        int accumulator = reversed ^ 0x20e326b6;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int index = 0; index < limit; index++) {
            text.charAt(index);
            int step = mixed + (mixed + mixed + Integer.rotateRight(accumulator, accumulator & 0x1f));
            int local = step + ((value | step) ^ value & 0x34b);
            int next;
            // The subtraction can wrap, so the test does not reduce to a sign check on seed. Its
            // result can differ from step to step because value changes on every iteration.
            if (value - seed >= value) {
                next = value + (value ^ accumulator ^ Integer.rotateRight(accumulator, local & 0x1f));
                local ^= next ^ accumulator;
            } else {
                next = value + ((value + value) * 335 + (accumulator - local));
            }
            value = next + (((local | local) ^ local & 0x36f) - (accumulator - local));
            mixed = local - (accumulator + local + (accumulator >>> (local & 0x1f)));
            // The low six bits plus 32 keep each output char in 32..95, the printable range from
            // space to underscore. For example, if the masked value is 5, the appended char is 37,
            // '%'.
            out.append((char) (((Integer.rotateLeft(mixed, 28) + accumulator ^ value) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Walks the capped prefix from its last character back to the first, so "abc" is processed as
     * c, b, a. For a 100-char input only characters 63 down to 0 are read. One printable char is
     * emitted per step.
     */
    public String mixStringReversed(String input) {
        int value = seed;
        int reversed = Integer.reverse(value);
        int mixed = 551757533;
        int accumulator = reversed ^ 0x20e326dd;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int local = accumulator - (value ^ ch ^ accumulator - seed);

            // The first branch runs only when local plus the char equals exactly 18, which feeds
            // the char into value. Otherwise its highest set bit is folded into mixed.
            if (local + ch == 18) {
                value += Integer.reverse(local) ^ mixed ^ value << (value & 0x1f);
                local += local + mixed;
            } else {
                mixed += Integer.highestOneBit(ch) ^ mixed ^ (Integer.bitCount(local) ^ local);
            }

            // A fresh four-slot array is filled each step from the new accumulator, value and
            // mixed. The inner loop then folds each slot into mixed in order 0 to 3, so every slot
            // affects the emitted char.
            int[] tmp = new int[4];
            int step = mixed - (local ^ seed ^ value + mixed);
            accumulator = value + local - (local - value);
            mixed = step - step * seed;
            tmp[0] = seed ^ accumulator;
            tmp[1] = Integer.rotateRight(value, value & 0x1f);
            tmp[2] = value * seed;
            tmp[3] = (seed + mixed) * 109;

            for (int k = 0; k < 4; k++) {
                // seed and value do not change inside this loop, so mask has the same value on all
                // four passes.
                int mask = Integer.reverseBytes(seed) ^ value;
                mixed = (mixed & 0x30 ^ (tmp[k] | mixed)) + mask;
            }

            out.append((char) (((Integer.rotateLeft(mixed, 2) + accumulator ^ value) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one long per element, at most 32, and every entry is the running XOR of all
     * contributions so far. So out[i] depends on elements 0 through i, and changing one input
     * changes that entry and every later one.
     */
    public long[] mixIntsToLongs(int[] input) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int mixed = 551757581;
        int accumulator = bits ^ 0x20e3270d;

        int limit = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        long acc64 = 0L;

        for (int index = 0; index < limit; index++) {
            int v = input[index];
            int local;
            // mixed - value can wrap, so which branch runs depends on the wrapped difference
            // compared with the signed element.
            if (mixed - value <= v) {
                accumulator = (value >>> (accumulator & 0x1f)) + Integer.rotateLeft(mixed, seed & 0x1f);
                local = value - ((seed ^ accumulator) - (accumulator >> (value & 0x1f)));
            } else {
                local = ((mixed | accumulator) ^ mixed & 0x16a) + (mixed << (mixed & 0x1f));
            }

            for (int k = 0; k < 3; k++) {
                // Multiplying by the element three times means a zero element clears accumulator,
                // and each mixed update in that pass then adds local ^ k ^ -k.
                accumulator *= v;
                mixed += local ^ k ^ accumulator - k;
            }

            accumulator += accumulator >>> (mixed & 0x1f) ^ (mixed ^ accumulator);
            value = (local + ((local | accumulator) ^ local & 0x347) + seed) * 357 - v * accumulator;

            // Shift binds tighter than ^, and & tighter than ^, so the high 32 bits come from the
            // rotated mix and the low 32 bits are mixed zero-extended by the mask. Without the
            // mask a negative mixed such as -1 would sign-extend and flip every high bit as well.
            acc64 ^= (long) (Integer.rotateLeft(mixed, 12) ^ value ^ accumulator) << 32 ^ mixed & 0xffffffffL;
            out[index] = acc64;
        }
        return out;
    }

    /**
     * Chains each element's contribution into acc64 with XOR, like mixIntsToLongs, so out[i]
     * accumulates steps 0 through i. value, mixed and accumulator also carry over from element to
     * element.
     */
    public long[] scrambleIntsToLongs(int[] input) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int mixed = 551757305;
        int accumulator = bits ^ 0x20e325f9;

        int limit = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        long acc64 = 0L;

        for (int index = 0; index < limit; index++) {
            int v = input[index];
            mixed -= value >>> (value & 0x1f) ^ value + mixed;
            int local = accumulator - (seed ^ accumulator);
            // local does not change inside this loop, so the same branch runs on all four rounds.
            // Either mixed is remixed four times, or value is shifted left by seed & 0x1f four
            // times; that shift is 16 with the default seed, which leaves value zero after two
            // rounds.
            int rounds = 4;
            do {
                if (local + local >= 2) {
                    mixed ^= (mixed + value) * 515;
                } else {
                    value <<= seed & 0x1f;
                }
            } while (--rounds > 0);
            accumulator = local - Integer.rotateLeft(mixed, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Because mixed | mixed equals mixed, the inner term is mixed with bits 0, 1 and 3
                // cleared, minus twice mixed. Each pass XORs that difference back into mixed.
                mixed ^= ((mixed | mixed) ^ mixed & 0xb) - (mixed + mixed);
            }
            acc64 ^= (long) (Integer.rotateLeft(mixed, 6) ^ value ^ accumulator) << 32 ^ mixed & 0xffffffffL;
            out[index] = acc64;
        }
        return out;
    }

    /**
     * Unlike the XOR-chained variants, this one subtracts each element's packed contribution from
     * acc64. out[i] is therefore minus the wrapping sum of contributions 0 through i.
     */
    public long[] foldIntsToLongs(int[] input) {
        int value = seed;
        int mixed = 0x20e3271a ^ Integer.bitCount(value);

        int limit = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        long acc64 = 0L;

        for (int index = 0; index < limit; index++) {
            int[] masks = new int[4];
            int v = input[index];
            // Four masks built from the element and the current state are folded into local in a
            // fixed order. Each pass also XORs in value and keeps the mask bits that local lacks.
            int local = (Integer.highestOneBit(value) ^ mixed) + (Integer.reverseBytes(mixed) ^ mixed);
            masks[0] = mixed ^ value;
            masks[1] = Integer.highestOneBit(v) ^ mixed;
            masks[2] = mixed & 0x12e ^ (mixed | v);
            masks[3] = Integer.rotateLeft(local, local & 0x1f);
            for (int k = 0; k < 4; k++) {
                local = (local ^ value) + ((masks[k] | local) ^ local & 0x2b5);
            }

            int shift = v & 0x1f;
            // Masking with 3 selects one of the four numbered arms. The rotation amount is the
            // element's low five bits, so the element decides which state variable is updated.
            switch (Integer.rotateLeft(value, shift) & 3) {
                case 0 -> value ^= mixed + value ^ (mixed ^ v);
                // local ^ local is zero, so this arm sets mixed to local logically shifted right
                // by the element's low five bits.
                case 1 -> mixed = (local >>> shift) - (local ^ local);
                case 2 -> local = (value + value) * 319;
                case 3 -> local -= (local ^ mixed) - local * mixed;
                default -> value -= (local + mixed) * 553;
            }

            int shifted = value >> (local & 0x1f);
            int step = mixed + (v ^ value ^ mixed << (mixed & 0x1f));
            int folded = shifted ^ Integer.rotateRight(value, shifted & 0x1f);
            mixed = step - (((step | value) ^ step & 0x1e8) - Integer.rotateRight(step, value & 0x1f));

            // Same packing as the other long outputs: high half from the rotated folded value
            // mixed with value and mixed, low half folded zero-extended.
            acc64 -= (long) (Integer.rotateLeft(folded, 11) ^ value ^ mixed) << 32 ^ folded & 0xffffffffL;
            out[index] = acc64;
        }
        return out;
    }

    /**
     * Hashes up to 64 chars with extra XORed into seed as the starting state, so the same text
     * with different extra values starts from different states. An empty or null string returns
     * the start values run through the final formula.
     */
    public int hashStringSeeded(String input, int extra) {
        int state = extra ^ seed;
        int bits = Integer.bitCount(state);
        int hash = 551757583;
        int accumulator = bits ^ 0x20e3270f;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // state - state is zero, so local is simply the hash from the previous step.
            int local = hash - (state - state);
            int step = state ^ state * state ^ (local * local ^ accumulator - ch);

            // accumulator is never reassigned in this loop and seed is fixed during the call, so
            // this test gives the same answer for every character.
            if (Integer.rotateLeft(accumulator, seed & 0x1f) >= 3) {
                Integer.rotateLeft(step, local & 0x1f);
                step += Integer.reverseBytes(step) ^ accumulator;
            } else {
                Integer.bitCount(ch);
            }

            state = step ^ accumulator * step;
            hash = accumulator >>> (state & 0x1f);
        }
        // The last step's hash, accumulator and state are combined into the result. Here - binds
        // tighter than ^, so the subtraction happens before the XOR.
        return Integer.rotateLeft(hash, 25) - accumulator ^ state;
    }

    /**
     * Hashes at most 16 rows and at most 16 cells per row, so jagged rows are allowed. A null row
     * is skipped without touching the state, and a null or empty matrix returns the initial state
     * packed into a long.
     */
    public long hashIntMatrix(int[][] matrix) {
        int value = seed;
        int reversed = Integer.reverse(value);
        int mixed = 551757369;
        int accumulator = reversed ^ 0x20e32639;

        int limit = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < limit; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int sub = Math.min(cells.length, 16);
                for (int col = 0; col < sub; col++) {
                    int v = matrix[row][col];
                    value += accumulator;
                    int local = (value + v) * 947;
                    int rounds = 3;
                    do {
                        // For a non-zero shift, an arithmetic right shift leaves a value unchanged
                        // only when it is 0 or -1. So the else arm runs only for those two values,
                        // or for every value when seed & 0x1f is 0.
                        if (value >> (seed & 0x1f) != value) {
                            local ^= Integer.highestOneBit(v) ^ value;
                        } else {
                            accumulator ^= value * value ^ (value ^ accumulator);
                        }
                    } while (--rounds > 0);
                    // None of the operands change inside this loop, so the three passes give local
                    // the same value. The first use of local above is overwritten here.
                    for (int k = 0; k < 3; k++) {
                        local = accumulator - value + (accumulator >> (seed & 0x1f));
                    }
                    int step = local - (((value | v) ^ value & 7) - (seed + local));
                    mixed = step - ((accumulator | step) ^ accumulator & 0x4a);
                }
            }
        }
        // Packs the final state into one long: high 32 bits from rotated mixed ^ value ^
        // accumulator, low 32 bits from mixed without sign extension.
        return (long) (Integer.rotateLeft(mixed, 12) ^ value ^ accumulator) << 32 ^ mixed & 0xffffffffL;
    }

    /**
     * Derives one int per element, at most 32, and then sorts those derived values, not the input
     * values. The flag picks ascending or descending order.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int value = seed;
        int reversed = Integer.reverseBytes(value);
        int mixed = 551757058;
        int accumulator = reversed ^ 0x20e32502;

        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int index = 0; index < limit; index++) {
            int v = input[index];
            if ((Integer.bitCount(mixed) ^ accumulator) > mixed) {
                accumulator -= Integer.rotateRight(accumulator, accumulator & 0x1f) - (value ^ accumulator);
                mixed = mixed & 0x194 ^ (mixed | accumulator);
            } else {
                accumulator -= (seed + mixed) * 867 ^ (accumulator + mixed) * 779;
            }

            // The element's low five bits set the rotation, so the element chooses among the four
            // numbered arms.
            switch (Integer.rotateLeft(accumulator, v & 0x1f) & 3) {
                case 0 -> accumulator += value >> (seed & 0x1f);
                case 1 -> value += (value | value) ^ value & 0xf4;
                case 2 -> mixed += mixed;
                case 3 -> value -= value * accumulator + (seed ^ accumulator);
                default -> mixed = accumulator * value - (Integer.reverse(mixed) ^ accumulator);
            }

            int step = value - (Integer.rotateLeft(accumulator, mixed & 0x1f) + (mixed - accumulator));
            int local = mixed + (accumulator * accumulator ^ step << (step & 0x1f));
            value = step + Integer.rotateLeft(local, accumulator & 0x1f) - accumulator * local;
            mixed = value + value - (local - local);
            out[index] = Integer.rotateLeft(mixed, 17) + accumulator ^ value;
        }

        // Insertion sort; descending when the flag is set.
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal keys, so equal values keep their order and the sort
            // is stable. For example, derived values [3, 1, 2] become [1, 2, 3], or [3, 2, 1] when
            // descending is true.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, ending a chunk after a character
     * whenever bit 1 of the mix is zero. Joining the returned chunks in order gives back that
     * capped prefix.
     */
    public List<String> splitStringBits(String input) {
        int value = seed;
        Integer.bitCount(value);

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int mixed = 551757569;

        for (int index = 0; index < limit; index++) {
            int[] parts = new int[2];
            char ch = text.charAt(index);
            int diff = mixed - ch;
            parts[0] = diff >>> (mixed & 0x1f);
            parts[1] = value - mixed;
            for (int k = 0; k < 2; k++) {
                // mixed - (mixed - parts[k]) leaves mixed equal to parts[k], so after both passes
                // mixed equals parts[1]: the unchanged value minus the mixed from before this
                // step.
                mixed -= mixed - parts[k];
            }

            current.append(ch);
            if (((Integer.rotateLeft(mixed, 11) ^ value ^ (diff ^ (value ^ ch))) & 2) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the characters gathered since the last cut, so no input char is dropped. An
        // empty or null input returns an empty list.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Same chunking scheme as splitStringBits, but the cut test uses bit 0 of a different mix, and
     * the chunks are returned as an array in order.
     */
    public String[] splitStringToArray(String input) {
        int value = seed;
        int reversed = Integer.reverseBytes(value);
        int mixed = 551757593;
        int accumulator = reversed ^ 0x20e32719;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int local = value + ((Integer.reverse(value) ^ mixed) - (mixed + accumulator) * 649);
            int shift = mixed & 0x1f;
            for (int k = 0; k < 4; k++) {
                // accumulator, seed and mixed do not change in this loop, so local gains the same
                // amount four times; the shift taken before the loop uses the old mixed.
                local += accumulator - seed - mixed * accumulator;
            }
            value = local >> shift;
            Integer.reverseBytes(value);
            // k runs 2, 1, 0, and each pass adds accumulator rotated left by k less 1478 times
            // accumulator. accumulator is never reassigned in this method.
            for (int k = 2; k >= 0; k--) {
                Integer.reverseBytes(seed);
                Integer.reverse(value);
                value += Integer.rotateLeft(accumulator, k & 0x1f) - (accumulator + accumulator) * 739;
            }
            mixed = value - seed;
            current.append(ch);
            if (((Integer.rotateLeft(mixed, 26) + accumulator ^ value) & 1) == 0) {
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
     * Maps each element, at most 32, to one int; value, mixed and accumulator carry across
     * elements, so each output also depends on the earlier ones.
     */
    public int[] mixInts(int[] input) {
        int value = seed;
        int reversed = Integer.reverse(value);
        int mixed = 551757505;
        int accumulator = reversed ^ 0x20e326c1;

        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int index = 0; index < limit; index++) {
            int v = input[index];
            int local = mixed - (seed + value) * 501;
            accumulator += value >> (v & 0x1f);
            // The doubled value times 917 can wrap, so the test compares a wrapped product with
            // the signed element rather than any simple size relation.
            if ((value + value) * 917 >= v) {
                accumulator += ((v | value) ^ value & 0x38f) - (value + local);
                value = local - accumulator + (accumulator + accumulator);
            } else {
                local = (accumulator + value) * 171;
            }
            mixed = local ^ (value ^ accumulator);
            value ^= mixed - accumulator;
            out[index] = Integer.rotateLeft(mixed, 27) - accumulator ^ value;
        }

        return out;
    }

    /**
     * Scales each double, at most 32, by a positive factor derived from the mix, so the sign of
     * each input is kept. Zero stays zero, NaN stays NaN, and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int value = seed;
        int reversed = Integer.reverseBytes(value);
        int mixed = 551756883;
        int accumulator = reversed ^ 0x20e32453;

        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];

        for (int index = 0; index < limit; index++) {
            // The int cast keeps only the low 32 bits of the raw IEEE bit pattern, and they enter
            // the state only through the default arm of the switch below.
            int bits = (int) Double.doubleToLongBits(input[index]);
            int local = accumulator + (value + seed);
            mixed ^= value + local;
            int shift = mixed & 0x1f;
            int step = local - ((mixed << (seed & 0x1f)) + (value >>> shift));

            switch ((Integer.reverseBytes(mixed) ^ mixed) & 3) {
                case 0 -> mixed += seed ^ value;
                case 1 -> mixed -= value - value + Integer.rotateRight(value, shift);
                case 2 -> value += (value | mixed) ^ value & 0xcb;
                default -> step += (bits + value) * 45;
            }

            accumulator = value >>> ((step ^ (mixed + value) * 895 - ((mixed | value) ^ mixed & 0x284)) & 0x1f) ^ value * mixed;
            // The multiplier is 1 to 128 and the divisor is at least 1. Converting accumulator to
            // double before Math.abs means Integer.MIN_VALUE gives 2147483648.0 instead of a
            // negative int. For example, input 10.0 with factor 5 and accumulator -3 gives 10 * 5
            // / 4 = 12.5.
            out[index] = input[index] * (((Integer.rotateLeft(mixed, 7) + accumulator ^ value) & 0x7f) + 1.0)
                    / (Math.abs((double) accumulator) + 1.0);
        }
        return out;
    }

    /**
     * Returns five counters, filled by reading the capped prefix from last char to first. Each
     * char adds a weight of 1 to 4 to one bucket, so the counters sum to between n and 4n for n
     * chars read; an empty input gives all zeros.
     */
    public int[] histogramStringBuckets(String input) {
        int value = seed;
        int reversed = Integer.reverseBytes(value);
        int mixed = 551757336;
        int accumulator = reversed ^ 0x20e32618;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] out = new int[5];

        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int core = mixed ^ mixed * value + Integer.rotateLeft(mixed, mixed & 0x1f);
            int rounds = 3;
            do {
                // value - value is zero, so after the first round value is 0 and the accumulator
                // updates subtract core times zero.
                value -= value;
                accumulator -= core * value;
            } while (--rounds > 0);
            Integer.rotateLeft(core, ch & 0x1f);
            int local = accumulator + core;
            for (int k = 1; k > 0; k--) {
                if ((accumulator ^ local) != core) {
                    core += ((seed | core) ^ core & 0x2a1) + (core ^ ch);
                } else {
                    local ^= ((seed | core) ^ core & 0x2ea) - (core << (core & 0x1f));
                }
            }
            mixed = core + accumulator * accumulator;
            value = accumulator >>> (mixed & 0x1f);
            // Clearing the sign bit before % 5 keeps the index in 0..4. The weight (accumulator &
            // 3) + 1 is 1 to 4.
            out[((Integer.rotateLeft(mixed, 16) + accumulator ^ value) & 0x7fffffff) % 5] += (accumulator & 3) + 1;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap under the key prefix + key + a hex suffix, so
     * output order follows the source map's iteration order. String.valueOf turns a null key or
     * value into "null", and a null prefix acts as "". If two new keys coincide, the later value
     * replaces the earlier one but the key keeps its first position.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> entries, String prefix) {
        int value = seed;
        int reversed = Integer.reverseBytes(value);
        int mixed = 551757179;
        int accumulator = reversed ^ 0x20e3257b;

        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            // On the k = 0 pass, value *= 0 clears value, so it leaves this loop as zero;
            // accumulator drops by bitCount(mixed) ^ mixed on each pass.
            for (int k = 0; k < 2; k++) {
                accumulator -= mixed - mixed + (Integer.bitCount(mixed) ^ mixed);
                value *= k;
            }
            mixed ^= (value ^ accumulator) - (value >> (mixed & 0x1f));
            accumulator += value + mixed;
            // The key's hash enters only here, reversed bit order and XORed with mixed, so the
            // suffix depends on the key text and on every earlier entry.
            value = Integer.reverse(keyHash) ^ mixed;

            out.put(pref + key + Integer.toHexString(Integer.rotateLeft(mixed, 19) - accumulator ^ value),
                    String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Maps each element, at most 32, to one int, starting from reversed seed rather than from a
     * value variable.
     */
    public int[] mixIntsAlt(int[] input) {
        int reversed = Integer.reverse(seed);
        int mixed = 551756863;
        int accumulator = reversed ^ 0x20e3243f;

        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int index = 0; index < limit; index++) {
            int v = input[index];
            if (((accumulator | accumulator) ^ accumulator & 0x3b2) > 19) {
                int rotated = Integer.rotateRight(accumulator, mixed & 0x1f);
                accumulator = accumulator * seed ^ rotated;
            } else {
                mixed = (mixed & 0x233 ^ (seed | mixed)) + (mixed + 1) * 423;
            }
            for (int k = 0; k < 3; k++) {
                // mixed - (mixed - v) sets mixed to the element, and accumulator triples on each
                // pass, so it is multiplied by 27, with wraparound, over the three passes.
                mixed -= mixed - v;
                accumulator += accumulator + accumulator;
            }
            out[index] = (Integer.reverse(mixed) ^ accumulator) + (accumulator + accumulator)
                    ^ Integer.rotateLeft(mixed, 21) ^ accumulator;
        }
        return out;
    }

    /**
     * Like hashIntMatrix, it caps the matrix at 16 rows of 16 cells and skips null rows, but it
     * reads each row from its last cell to its first.
     */
    public long hashIntMatrixToLong(int[][] matrix) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int mixed = 551757177;
        int accumulator = bits ^ 0x20e32579;

        int limit = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < limit; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int sub = Math.min(cells.length, 16);
                for (int col = 0; col < sub; col++) {
                    int v = matrix[row][sub - 1 - col];
                    mixed += (mixed + value) * 71 + value * accumulator;
                    // accumulator ^ accumulator is zero, so local is just the bit-reversed cell
                    // XOR mixed.
                    int local = (accumulator ^ accumulator) + (Integer.reverse(v) ^ mixed);
                    if (Integer.rotateRight(local, seed & 0x1f) > 0) {
                        mixed = (mixed >> (v & 0x1f)) + (value + local);
                    } else {
                        local += (value + mixed) * 563 - mixed;
                    }
                    accumulator = local - (value - v ^ mixed + mixed);
                }
            }
        }
        return (long) (Integer.rotateLeft(mixed, 20) ^ value ^ accumulator) << 32 ^ mixed & 0xffffffffL;
    }

    /**
     * Chunks the capped prefix, ending a chunk after any char where bit 1 of the mix is zero; a
     * final partial chunk is always appended.
     */
    public List<String> splitStringChunks(String input) {
        int value = seed;
        int mixed = 0x20e32788 ^ Integer.reverse(value);

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int state = value - seed + (value >> (seed & 0x1f));
            mixed += state * state;
            // k takes 1 then 0, and each pass compares the value with its lowest set bit cleared
            // against k to choose which variable to update.
            for (int k = 1; k >= 0; k--) {
                if ((Integer.lowestOneBit(value) ^ value) != k) {
                    state -= mixed - mixed ^ Integer.rotateRight(mixed, ch & 0x1f);
                } else {
                    value -= Integer.reverseBytes(seed) ^ value;
                }
            }

            current.append(ch);
            if (((Integer.rotateLeft(state + state * ch, 4) - mixed ^ value) & 2) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Produces one byte per input byte, at most 32, with offset XORed into seed as the starting
     * state, so different offsets give different streams for the same bytes.
     */
    public byte[] scrambleBytes(byte[] bytes, int offset) {
        int state = offset ^ seed;
        int reversed = Integer.reverse(state);
        int mixed = 551757199;
        int accumulator = reversed ^ 0x20e3258f;

        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];

        for (int index = 0; index < limit; index++) {
            byte v = bytes[index];
            accumulator ^= state * accumulator;
            int rounds = 3;
            do {
                if ((accumulator + mixed) * 361 < 3) {
                    mixed = Integer.rotateRight(accumulator, mixed & 0x1f);
                } else {
                    mixed -= (mixed + mixed) * 17 - (Integer.reverse(accumulator) ^ state);
                }
            } while (--rounds > 0);
            state = state + Integer.rotateRight(state, state & 0x1f) + accumulator ^ (accumulator + accumulator) * 25;
            mixed += accumulator * state;
            // The cast keeps the low eight bits of the combined int, so the output byte ranges
            // over -128..127.
            out[index] = (byte) (Integer.rotateLeft(mixed, 31) - accumulator ^ state);
        }
        return out;
    }

    /**
     * Emits one printable char in 32..95 per input char, at most 64, from a two-round and a
     * four-round inner mix per char.
     */
    public String mixStringAlt(String input) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int mixed = 551756739;
        int accumulator = bits ^ 0x20e323c3;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int local = accumulator - (value ^ mixed);
            int rounds = 2;
            do {
                // The product can wrap, so the branch depends on the wrapped value and not on the
                // sign of mixed alone.
                if ((mixed + seed) * 821 <= 20) {
                    mixed += mixed + mixed;
                } else {
                    value += (value << (mixed & 0x1f)) + (value ^ local);
                }
            } while (--rounds > 0);
            int step = mixed - ((local + ch) * 583 ^ (value ^ mixed));
            accumulator = local + (Integer.rotateRight(step, seed & 0x1f) + (value >> (ch & 0x1f)));
            for (int k = 0; k < 4; k++) {
                if (((accumulator | value) ^ accumulator & 0x19d) >= value) {
                    accumulator -= accumulator << (seed & 0x1f);
                } else {
                    value -= (seed + accumulator) * 265;
                }
            }
            mixed = step + seed * accumulator;
            out.append((char) (((Integer.rotateLeft(mixed, 23) - accumulator ^ value) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the index of the last element whose derived value equals target, or -1. The loop
     * never breaks, so a later match overwrites an earlier one, and an empty or null haystack
     * returns -1.
     */
    public int indexOfMatchingInt(int[] haystack, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int mixed = 551757093;
        int accumulator = reversed ^ 0x20e32525;

        int limit = haystack == null ? 0 : Math.min(haystack.length, 32);
        int found = -1;

        for (int index = 0; index < limit; index++) {
            int v = haystack[index];
            state = accumulator * seed - (state - accumulator);
            int local = accumulator - ((state << (state & 0x1f)) + (state ^ mixed));
            mixed += mixed - state + ((local | local) ^ local & 0x52);
            accumulator = local + (state >> (seed & 0x1f));

            // Subtraction binds tighter than &, so the selector is (state - state) & 3, which is
            // 0, and the case 0 arm runs on every element.
            switch (state - state & 3) {
                case 0 -> mixed = ((mixed | seed) ^ mixed & 0x1a2) + Integer.rotateRight(mixed, v & 0x1f);
                case 1 -> accumulator += (accumulator ^ v) - ((accumulator | mixed) ^ accumulator & 0x2cc);
                case 2 -> state = Integer.rotateRight(mixed, seed & 0x1f) ^ state;
                case 3 -> state += accumulator ^ mixed;
                default -> mixed = accumulator ^ state ^ mixed;
            }

            if ((Integer.rotateLeft(mixed, 14) + accumulator ^ state) == target) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Rewrites each key as prefix + key + a hex suffix in source iteration order, with the same
     * null and collision handling as prefixMapKeysHashed but a different mix.
     */
    public Map<String, String> hashMapKeysPrefixed(Map<String, String> entries, String prefix) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int mixed = 551757680;
        int accumulator = bits ^ 0x20e32770;

        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int local = (mixed + accumulator) * 941;
            mixed = local - ((local | value) ^ local & 0x3e5 ^ ((seed | accumulator) ^ accumulator & 0x211));
            value ^= (Integer.highestOneBit(mixed) ^ value) + (seed + value) * 529;
            // The key hash's low five bits set the shift, so the key enters the state here, along
            // with the shifts inside the loop below.
            accumulator -= mixed << (keyHash & 0x1f);
            for (int k = 0; k < 4; k++) {
                value -= accumulator ^ value;
                mixed ^= mixed >>> (value & 0x1f);
            }
            out.put(pref + key + Integer.toHexString(Integer.rotateLeft(mixed, 26) + accumulator ^ value),
                    String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Another prefix-and-suffix key rewrite; the key hash is mixed in twice, once as a shift
     * amount and once in the final value.
     */
    public Map<String, String> mapKeysWithPrefix(Map<String, String> entries, String prefix) {
        int value = seed;
        int reversed = Integer.reverseBytes(value);
        int mixed = 551757639;
        int accumulator = reversed ^ 0x20e32747;

        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int local = seed * mixed + (mixed >>> (keyHash & 0x1f));
            int step = value ^ (accumulator >>> (value & 0x1f)) + (value + local) * 243;
            mixed = local + (accumulator ^ step);
            // step ^ step is zero, so accumulator gains 662 times step, with wraparound.
            accumulator += (step ^ step) + (step + step) * 331;
            for (int k = 4; k > 0; k--) {
                // step ^ step is zero, so the test is just whether mixed is non-zero. After one
                // XOR with step squared, later passes see the updated mixed.
                if ((step ^ step) != mixed) {
                    mixed ^= step * step;
                } else {
                    step = accumulator >>> (seed & 0x1f) ^ accumulator + accumulator;
                }
            }
            value = step + (Integer.rotateRight(step, accumulator & 0x1f) - (keyHash ^ mixed));
            out.put(pref + key + Integer.toHexString(Integer.rotateLeft(mixed, 11) ^ value ^ accumulator),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Groups transformed elements into up to 15 buckets keyed 0..14, reading the input from last
     * to first. The LinkedHashMap lists buckets in the order they first receive an element, and
     * each stored value is the element XOR the current accumulator, not the element itself.
     */
    public Map<Integer, List<Integer>> bucketIntsByModulo(int[] values) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int mixed = 551757027;
        int accumulator = bits ^ 0x20e324e3;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int index = 0; index < limit; index++) {
            int v = values[limit - 1 - index];
            int local = accumulator - (Integer.reverse(value) ^ value);
            int step = mixed - ((Integer.bitCount(value) ^ local) - (value + mixed) * 921);
            accumulator = local - step * v;
            mixed = step - ((value >>> (v & 0x1f)) + (step - seed));
            int rounds = 3;
            do {
                // The sum can wrap, so a large positive mixed plus value may still count as below
                // 9.
                if (mixed + value < 9) {
                    mixed ^= (seed + mixed) * 903 ^ (Integer.highestOneBit(accumulator) ^ mixed);
                } else {
                    value = (seed | mixed) ^ mixed & 0x277;
                }
            } while (--rounds > 0);
            // Clearing the sign bit before % 15 keeps every key in 0..14.
            int bucket = ((Integer.rotateLeft(mixed, 19) - accumulator ^ value) & 0x7fffffff) % 15;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ accumulator);
        }
        return out;
    }

    /**
     * Emits one printable char per input char, with the product of value and the char choosing one
     * of four updates each step.
     */
    public String mixStringX(String input) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int mixed = 551757265;
        int accumulator = bits ^ 0x20e325d1;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            switch (value * ch & 3) {
                case 0 -> value ^= seed + value + Integer.rotateRight(value, accumulator & 0x1f);
                case 1 -> mixed -= accumulator ^ mixed;
                case 2 -> accumulator += mixed ^ value ^ accumulator + accumulator;
                case 3 -> value += (value + value) * 705 + (accumulator + value) * 961;
                default -> accumulator -= (seed + mixed) * 691;
            }
            if (((accumulator | accumulator) ^ accumulator & 0x65) >= mixed) {
                value += value - mixed;
            } else {
                mixed -= seed ^ value;
            }
            int rotated = Integer.rotateLeft(mixed, accumulator & 0x1f);
            accumulator -= rotated + (mixed ^ seed);
            int local = mixed + ((value ^ accumulator) - (accumulator ^ mixed));
            value ^= seed * value;
            mixed = local ^ ch * value ^ ((value | value) ^ value & 0x34 ^ (value ^ accumulator));
            out.append((char) (((Integer.rotateLeft(mixed, 17) ^ value ^ accumulator) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes a single int with seed through two fixed rounds and three conditional rounds. x is
     * also used directly through its lowest set bit.
     */
    public int mixInt(int x) {
        int state = seed ^ x;
        int bits = Integer.bitCount(state);
        int mixed = 551756737;
        int accumulator = bits ^ 0x20e323c1;
        for (int k = 0; k < 2; k++) {
            int step;
            // The first arm runs unless state - k is exactly 18; it overwrites mixed, so only the
            // XOR of the last step survives from that arm.
            if (state - k != 18) {
                mixed = (seed + state) * 987;
                step = accumulator << (state & 0x1f);
            } else {
                step = accumulator ^ k ^ state - seed;
            }
            mixed ^= step;
        }
        int local = accumulator ^ mixed + accumulator + (seed + state) * 991;
        int folded = local - x ^ (state ^ local);
        int result = Integer.lowestOneBit(x) ^ folded ^ local;
        for (int k = 0; k < 3; k++) {
            if ((Integer.reverse(result) ^ state) > state) {
                result += (folded + folded) * 655 - (result - seed);
            } else {
                state = (result + result) * 885;
            }
        }
        return result ^ (state ^ Integer.rotateLeft(folded, 2));
    }

    /**
     * Combines two ints; b enters only through the starting XOR, while a also sets the rotation
     * amount and appears in the final expression, so swapping the arguments can change the result.
     */
    public int mixIntPair(int a, int b) {
        int state = b ^ a ^ seed;
        int accumulator = Integer.bitCount(state) ^ 0x20e32757;
        int mixed = 0x20e32757 ^ state << 23;
        for (int k = 0; k < 4; k++) {
            // accumulator ^ accumulator is zero and mixed does not change here, so state gains the
            // same amount, mixed with bits in 0xfd cleared, on all four passes.
            state += (accumulator ^ accumulator) + ((mixed | mixed) ^ mixed & 0xfd);
            accumulator = Integer.rotateLeft(state, accumulator & 0x1f);
        }
        int shift = a & 0x1f;
        int local = state ^ mixed + mixed + Integer.rotateRight(mixed, shift);
        int rotated = Integer.rotateLeft(mixed, shift);
        return Integer.rotateLeft(mixed - (a + mixed) * 267, 14) ^ local ^ rotated;
    }

    /**
     * XOR-chains one long per element, at most 32, into acc64, so out[i] reflects elements 0
     * through i.
     */
    public long[] intsToLongs(int[] input) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int mixed = 551757442;
        int accumulator = bits ^ 0x20e32682;

        int limit = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        long acc64 = 0L;

        for (int index = 0; index < limit; index++) {
            int v = input[index];
            int local = value ^ Integer.highestOneBit(v) ^ mixed - accumulator;
            int doubled = local + local;
            int rotated = Integer.rotateLeft(accumulator, seed & 0x1f) ^ doubled;
            int sum = rotated + accumulator;
            int step;
            if (sum * 611 <= accumulator) {
                // accumulator ^ accumulator is zero, so step is simply rotated in this arm.
                step = rotated + (accumulator ^ accumulator);
                accumulator -= ((accumulator | step) ^ accumulator & 0x37a) + (local ^ step);
            } else {
                step = v + accumulator - sum * 669;
            }
            value = step ^ Integer.reverseBytes(accumulator);
            mixed = Integer.rotateLeft(local, accumulator & 0x1f) ^ doubled;
            acc64 ^= (long) (Integer.rotateLeft(mixed, 16) ^ value ^ accumulator) << 32 ^ mixed & 0xffffffffL;
            out[index] = acc64;
        }
        return out;
    }

    /**
     * Maps each element, at most 32, to one int that depends only on that element and seed.
     */
    public int[] mixIntsFifth(int[] input) {
        int reversed = Integer.reverseBytes(seed);
        int mixed = 551757514;
        int accumulator = reversed ^ 0x20e326ca;

        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int index = 0; index < limit; index++) {
            int v = input[index];
            int rounds = 3;
            do {
                // mixed - (seed + mixed) is -seed whatever mixed was before, with wraparound, so
                // every element starts from mixed = -seed. accumulator is never reassigned, so
                // nothing carries over and equal elements give equal outputs at any position.
                mixed -= seed + mixed;
            } while (--rounds > 0);
            int local = Integer.rotateRight(mixed, accumulator & 0x1f) - (seed + mixed) * 229;
            for (int k = 0; k < 4; k++) {
                if ((local ^ seed) <= k) {
                    mixed += (accumulator >>> (v & 0x1f)) + (Integer.bitCount(seed) ^ mixed);
                } else {
                    local ^= (accumulator ^ k) - (accumulator - accumulator);
                }
            }
            out[index] = Integer.rotateLeft(mixed, 16) ^ local ^ accumulator;
        }
        return out;
    }

    /**
     * Hashes up to 64 positions from last to first, with extra XORed into seed as the starting
     * state; the loop runs once per position in the capped prefix.
     */
    public int hashStringReversed(String input, int extra) {
        int state = extra ^ seed;
        int reversed = Integer.reverse(state);
        int mixed = 551757268;
        int accumulator = reversed ^ 0x20e325d4;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        for (int index = 0; index < limit; index++) {
            text.charAt(limit - 1 - index);
            state ^= Integer.rotateLeft(accumulator, accumulator & 0x1f) - (state ^ accumulator);
            int local = mixed - (Integer.bitCount(accumulator) ^ mixed);
            int step = local + (accumulator + local) * 81 + ((state + accumulator) * 873 + accumulator * state);
            mixed = step & 0x142 ^ (step | accumulator) ^ (step + step) * 9;
            // This loop runs exactly once, with k = 1.
            for (int k = 1; k > 0; k--) {
                int folded = accumulator - (accumulator + accumulator + (Integer.highestOneBit(state) ^ state));
                accumulator = folded + (mixed - seed ^ mixed + folded);
            }
        }
        return Integer.rotateLeft(mixed, 29) ^ state ^ accumulator;
    }

    /**
     * Builds a list of longs of length count clamped to 0..64, so zero or a negative count gives
     * an empty list; count is also XORed into the starting state.
     */
    public List<Long> longSequenceB(int count) {
        int state = seed ^ count;
        int accumulator = Integer.reverseBytes(state) ^ 0x20e32419;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int index = 0; index < limit; index++) {
            accumulator = Integer.rotateRight(accumulator, state & 0x1f);
            state = state + (accumulator * 551756825 ^ state >> (seed & 0x1f))
                    + (accumulator - seed - (accumulator + index) * 839);
            for (int k = 0; k < 2; k++) {
                state ^= Integer.rotateRight(accumulator, k & 0x1f) != k
                        ? accumulator * state
                        : accumulator - accumulator - (state ^ accumulator);
            }
            // The low 32 bits come from the fixed constant, so only the high half of each entry
            // varies from step to step.
            out.add((long) (Integer.rotateLeft(551756825, 18) - accumulator ^ state) << 32 ^ 551756825 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces count entries, clamped to 0..64, each packing rotated mixed plus accumulator XOR
     * state into the high half and mixed into the low half.
     */
    public List<Long> longSequenceAlt(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int mixed = 551757536;
        int accumulator = bits ^ 0x20e326e0;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int index = 0; index < limit; index++) {
            int local = mixed - seed * accumulator ^ state >> (accumulator & 0x1f);
            int rounds = 4;
            do {
                // XOR with the round number 4, 3, 2 or 1 changes only low bits, so the comparison
                // turns on those bits of local and on its sign.
                if ((local ^ rounds) >= local) {
                    accumulator = Integer.highestOneBit(seed) ^ local;
                } else {
                    local += (Integer.reverseBytes(accumulator) ^ local) + (state ^ accumulator);
                }
            } while (--rounds > 0);
            mixed = local - (Integer.lowestOneBit(local) ^ state ^ accumulator * state);
            out.add((long) (Integer.rotateLeft(mixed, 30) + accumulator ^ state) << 32 ^ mixed & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scrambles one int with seed; x enters at the start and again, bit-reversed, in the final
     * XOR.
     */
    public int scrambleInt(int x) {
        int state = seed ^ x;
        int local = (Integer.bitCount(state) ^ 0x20e326b7) * state ^ ((state | x) ^ state & 0x33);
        int mixed = 551757495 - (Integer.rotateRight(551757495, x & 0x1f) + ((0x20e326b7 | local) ^ 0x217));
        for (int k = 0; k < 2; k++) {
            state += mixed * state;
        }
        int step = local - (local - seed - (state + state));
        int folded = state ^ mixed;
        int rounds = 2;
        do {
            mixed ^= seed ^ step ^ ((folded | x) ^ folded & 0x209);
            folded ^= Integer.rotateRight(step, rounds & 0x1f) - (Integer.bitCount(mixed) ^ step);
        } while (--rounds > 0);
        return Integer.reverse(x) ^ folded ^ folded >>> (folded & 0x1f) ^ Integer.rotateLeft(mixed, 30) + step;
    }

    /**
     * Counts the first 32 items under composed keys: the trimmed item, or "" for null, followed by
     * a one- or two-digit lowercase hex value from 0 to 1f. Distinct items can land on one key,
     * for example "a" with suffix "1f" and "a1" with suffix "f" both give "a1f", and their counts
     * then add together.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int mixed = 551756912;
        int accumulator = bits ^ 0x20e32470;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int index = 0; index < limit; index++) {
            String item = values[index];
            int itemHash = item == null ? 0 : item.hashCode();
            int local = value - (accumulator + mixed);
            Integer.rotateRight(mixed, itemHash & 0x1f);
            for (int k = 0; k < 2; k++) {
            }
            // local ^ local is zero, so mixed is reset each step and the rotation in the next line
            // yields zero.
            mixed = local ^ local;
            value = local + (Integer.rotateLeft(mixed, accumulator & 0x1f) ^ seed * local);
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(mixed, 9) ^ value ^ accumulator) & 0x1f);
            Integer previous = out.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous;
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Splits the capped prefix into chunks, cutting after a char when the low three bits of the
     * mix are all zero, and appends any remaining chunk at the end.
     */
    public List<String> splitStringSegments(String input) {
        int value = seed;
        int reversed = Integer.reverseBytes(value);
        int mixed = 551757650;
        int accumulator = reversed ^ 0x20e32752;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int local = accumulator ^ (value ^ value);
            int step = mixed + ch ^ value >> (seed & 0x1f);
            int folded = local ^ local + ch;
            mixed = step - (Integer.rotateLeft(folded, value & 0x1f) - (value + folded));
            // bitCount(ch) is 0 to 16 for a char, so after XOR with value this is below 2 only
            // when value's upper bits are zero and its low bits nearly cancel the count, or when
            // the XOR is negative.
            if ((Integer.bitCount(ch) ^ value) < 2) {
                value = value * value ^ mixed + folded;
                accumulator = folded - (value ^ mixed);
            } else {
                accumulator = folded ^ (folded * ch ^ (folded ^ folded));
            }
            current.append(ch);
            if (((Integer.rotateLeft(mixed, 10) - accumulator ^ value) & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Folds one int through a single four-way switch and a fixed fold; x's low five bits are used
     * as the shift.
     */
    public int foldInt(int x) {
        int state = seed ^ x;
        int accumulator = Integer.reverseBytes(state) ^ 0x20e32473;
        int shift = x & 0x1f;
        int local = state - (Integer.rotateRight(accumulator, shift) + (Integer.reverseBytes(accumulator) ^ state));

        // Addition binds tighter than &, so the selector is twice accumulator masked to 2 bits;
        // doubling clears bit 0, so only the case 0 and case 2 arms can be selected.
        switch (accumulator + accumulator & 3) {
            case 0 -> accumulator ^= 551756915 >> shift;
            case 1 -> {
                int amount = accumulator & 0x1f;
                accumulator -= Integer.rotateRight(local, amount) + (local >>> amount);
            }
            case 2 -> accumulator ^= local ^ local;
            case 3 -> local -= local - seed ^ ((accumulator | 0x20e32473) ^ accumulator & 0x11a);
            default -> local += local - 551756915;
        }

        int folded = 551756915 + (551756915 - local - Integer.rotateRight(551756915, 19));
        Integer.reverse(folded);
        for (int k = 0; k < 2; k++) {
            folded ^= (seed | accumulator) ^ accumulator & 0x150;
        }
        int result = local - (Integer.rotateLeft(local, accumulator & 0x1f) - (Integer.reverse(folded) ^ folded));
        return Integer.rotateLeft(folded, 24) - accumulator ^ result;
    }

    /**
     * Maps each element, at most 32, to one int; value and mixed carry across elements, and
     * accumulator is rebuilt from mixed every step.
     */
    public int[] mixIntsThird(int[] input) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int mixed = 551757237;
        int accumulator = bits ^ 0x20e325b5;

        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int index = 0; index < limit; index++) {
            int v = input[index];
            int local = value ^ ((mixed | v) ^ mixed & 0x11b ^ accumulator - mixed);
            value = local ^ (accumulator & 0x1b1 ^ (accumulator | v) ^ ((seed | local) ^ local & 0x2fb));
            accumulator = mixed - mixed ^ Integer.rotateLeft(mixed, mixed & 0x1f);
            for (int k = 1; k >= 0; k--) {
                // mixed ^ mixed is zero, so accumulator is multiplied by the element on each pass,
                // and mixed gains 595 times that product plus k.
                accumulator = accumulator * v + (mixed ^ mixed);
                mixed += (accumulator + k) * 595;
            }
            for (int k = 0; k < 4; k++) {
                // value - value is zero, so mixed is multiplied by seed on each pass, and value
                // becomes mixed shifted by its own low five bits.
                mixed = mixed * seed + (value - value);
                value = mixed << (mixed & 0x1f);
            }
            out[index] = Integer.rotateLeft(mixed, 14) + accumulator ^ value;
        }

        return out;
    }

    /**
     * Produces one byte per input byte, at most 32, from a state seeded with key ^ seed. The byte
     * is sign-extended in the comparison, so it ranges over -128..127.
     */
    public byte[] mixBytesAlt(byte[] input, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverseBytes(state);
        int mixed = 551757278;
        int accumulator = reversed ^ 0x20e325de;

        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];

        for (int index = 0; index < limit; index++) {
            byte v = input[index];
            if (seed * mixed > v) {
                int local = mixed ^ (Integer.reverseBytes(accumulator) ^ accumulator);
                mixed = local + (local - seed);
            } else {
                mixed ^= mixed - state;
            }
            Integer.reverseBytes(state);
            int shift = accumulator & 0x1f;
            for (int k = 0; k < 3; k++) {
                mixed -= (Integer.highestOneBit(state) ^ state) + state * mixed;
            }
            accumulator = accumulator + (Integer.rotateRight(mixed, shift) ^ state - state) ^ Integer.highestOneBit(state);
            // state ^ state is zero, so state keeps its value from one element to the next.
            state -= state ^ state;
            out[index] = (byte) (Integer.rotateLeft(mixed, 7) - accumulator ^ state);
        }
        return out;
    }

    /**
     * Despite the name, the values are copied as strings while each key gets the prefix in front
     * and a hex suffix behind, in source iteration order, with the same null and collision
     * handling as the other key-rewriting methods.
     */
    public Map<String, String> prefixMapValues(Map<String, String> entries, String prefix) {
        int value = seed;
        int reversed = Integer.reverseBytes(value);
        int mixed = 551757524;
        int accumulator = reversed ^ 0x20e326d4;

        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        String pref = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String keyStr = String.valueOf(entry.getKey());
            int kh = keyStr.hashCode();

            mixed ^= Integer.rotateRight(value, accumulator & 0x1f);
            int local = accumulator + ((accumulator | mixed) ^ accumulator & 0x176);
            int step = (value + kh) * 689 ^ Integer.rotateLeft(mixed, local & 0x1f);
            // Because mixed | mixed equals mixed, the left side is mixed with the bits in 0x2b1
            // cleared, and it is compared with the key's signed hash.
            if (((mixed | mixed) ^ mixed & 0x2b1) >= kh) {
                local += Integer.highestOneBit(mixed) ^ local;
                step = local - step;
            } else {
                mixed ^= (local + step) * 991 ^ (Integer.reverseBytes(kh) ^ mixed);
            }
            int folded = local + (mixed * local ^ mixed + kh);
            value = step - (((mixed | mixed) ^ mixed & 0xb8) - (seed + folded));
            int combined = folded ^ ((kh | folded) ^ folded & 0xcc);
            accumulator = combined ^ value + combined;

            String computedKey =
                    pref + keyStr + Integer.toHexString(Integer.rotateLeft(mixed, 17) - accumulator ^ value);
            out.put(computedKey, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Finalizes one int through four conditional rounds. The argument named value is used both to
     * seed the state and directly in the first expression.
     */
    public int finalizeInt(int value) {
        int state = seed ^ value;
        int accumulator = Integer.reverseBytes(state) ^ 0x20e32600;
        int local = (accumulator - value ^ 0x20e32600) - Integer.rotateLeft(state, accumulator & 0x1f)
                - (state - seed ^ state * accumulator);
        for (int k = 0; k < 4; k++) {
            if ((Integer.highestOneBit(state) ^ accumulator) < accumulator) {
                accumulator -= (local ^ state) - state * accumulator;
            } else {
                local = (accumulator | state) ^ accumulator & 0x29d;
            }
        }
        return Integer.rotateLeft(local, 7) - accumulator ^ state;
    }

    /**
     * Like indexOfMatchingInt, it returns the last index whose derived value equals target, or -1
     * when none does or the haystack is null or empty.
     */
    public int indexOfMatchingIntAlt(int[] haystack, int target) {
        int state = seed ^ target;
        int accumulator = Integer.reverseBytes(state) ^ 0x20e326b1;

        int limit = haystack == null ? 0 : Math.min(haystack.length, 32);
        int found = -1;

        for (int index = 0; index < limit; index++) {
            int v = haystack[index];
            for (int k = 0; k < 2; k++) {
                // accumulator ^ accumulator is zero, so these passes leave state unchanged.
                state ^= accumulator ^ accumulator;
            }
            state = (state - (accumulator * v ^ (0x20e326b1 ^ v))) * accumulator ^ (v + accumulator) * 671;
            accumulator += state;

            // seed + accumulator can wrap, so the branch depends on the wrapped sum compared with
            // the constant.
            if (seed + accumulator < 551757489) {
                accumulator ^= 551757489 >> (state & 0x1f);
            } else {
                state -= state >>> (accumulator & 0x1f);
            }

            if ((Integer.rotateLeft(551757489, 29) - accumulator ^ state) == target) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Passes input through a new HashMixer9's mixIntValue first, then mixes that result with seed;
     * seeded's low five bits set the shift below.
     */
    public int mixIntWithHelper(int input) {
        int seeded = new HashMixer9().mixIntValue(input);
        int state = seed ^ seeded;
        int accumulator = Integer.reverseBytes(state) ^ 0x20e3258e;
        int mixed = 551757198 + (accumulator - 551757198 + (state ^ 0x20e3258e));

        for (int k = 0; k < 4; k++) {
            accumulator += (mixed + mixed) * 715;
        }

        int local = state ^ Integer.rotateLeft(state, state & 0x1f);
        int shift = seeded & 0x1f;
        int step = local + (accumulator >> shift ^ mixed >>> shift);
        int folded = step - (Integer.rotateLeft(step, mixed & 0x1f) ^ (Integer.highestOneBit(mixed) ^ mixed));
        return Integer.rotateLeft(mixed, 24) ^ folded ^ accumulator;
    }

    /**
     * Produces count longs, clamped to 0..64; the index enters each step only through its lowest
     * set bit.
     */
    public List<Long> longSequenceThird(int count) {
        int state = seed ^ count;
        Integer.reverseBytes(state);

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int mixed = 551757105;

        for (int index = 0; index < limit; index++) {
            int local = mixed - ((state | state) ^ state & 0x2e0);
            int step = local - state + (local ^ state);
            Integer.rotateLeft(local, local & 0x1f);
            for (int k = 0; k < 4; k++) {
                local = (local ^ state) + ((step | step) ^ step & 0x12a);
            }
            int rotated = Integer.rotateLeft(local, local & 0x1f);
            mixed = state ^ Integer.lowestOneBit(index) ^ rotated;
            for (int k = 0; k < 2; k++) {
                mixed ^= mixed - mixed + (step >>> (step & 0x1f));
            }
            int shift = step & 0x1f;
            int folded = mixed >> shift ^ Integer.rotateLeft(step, shift) ^ step;
            state = (folded ^ mixed) - (seed + folded) * 719;
            out.add((long) (folded ^ (Integer.rotateLeft(mixed, 17) ^ state)) << 32 ^ mixed & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, at most 32, seeded with key ^ seed. The special arm runs
     * only when state plus the signed byte exactly equals mixed.
     */
    public byte[] mixBytesThird(byte[] input, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int mixed = 551757323;
        int accumulator = reversed ^ 0x20e3260b;

        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];

        for (int index = 0; index < limit; index++) {
            byte v = input[index];
            if (state + v == mixed) {
                mixed = (mixed ^ Integer.reverseBytes(v)) - ((accumulator | state) ^ accumulator & 0x10e) + state
                        ^ (accumulator ^ v);
            } else {
                accumulator ^= accumulator - mixed;
            }
            for (int k = 0; k < 3; k++) {
                accumulator += state + mixed;
            }
            // The byte is sign-extended before masking, so a negative byte such as -1 gives shift
            // 31.
            int shift = v & 0x1f;
            accumulator += (accumulator >> shift) - (Integer.lowestOneBit(mixed) ^ state);
            int local = Integer.rotateLeft(state, seed & 0x1f) ^ (state ^ seed);
            state = local - (Integer.rotateLeft(accumulator, shift) - (accumulator + local) * 69);
            mixed += ((mixed | state) ^ mixed & 0x3be) - (Integer.lowestOneBit(state) ^ state);
            out[index] = (byte) (Integer.rotateLeft(mixed, 16) ^ state ^ accumulator);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs into one long; each element is reduced to an int by XORing its high
     * and low halves.
     */
    public long foldLongArray(long[] input) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int mixed = 551757469;
        int accumulator = bits ^ 0x20e3269d;

        int limit = input == null ? 0 : Math.min(input.length, 32);

        for (int index = 0; index < limit; index++) {
            long v = input[index];
            accumulator += accumulator >> (value & 0x1f);
            int local = value ^ (mixed ^ value);
            // For example, v = 0x0000000100000002 folds to 1 ^ 2 = 3 before the OR with local.
            // Selector values 2 and 3 both take the final arm.
            int branch = (((int) (v ^ v >>> 32) | local) ^ local & 0x19c) & 3;
            int step;
            if (branch == 0) {
                step = mixed ^ (((local | mixed) ^ local & 0x249) + Integer.rotateLeft(local, seed & 0x1f));
            } else if (branch == 1) {
                step = mixed ^ (accumulator >>> (seed & 0x1f));
            } else {
                step = mixed + (local * accumulator + (accumulator + local));
            }
            value = local ^ ((accumulator | accumulator) ^ accumulator & 0xda);
            mixed = step * seed;
        }

        return (long) (Integer.rotateLeft(mixed, 17) + accumulator ^ value) << 32 ^ mixed & 0xffffffffL;
    }

    /**
     * Maps each element, at most 32, to one int. The element is read but does not enter any
     * expression, so outputs follow from seed and position alone.
     */
    public int[] mixIntsFourth(int[] data) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int mixed = 551757629;
        int accumulator = bits ^ 0x20e3273d;

        int lim = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[lim];

        for (int index = 0; index < lim; index++) {
            int v = data[index];

            for (int k = 0; k < 2; k++) {
                // The square can wrap; the first arm needs mixed * mixed to be at most k, which
                // includes mixed = 0 and products that wrap to a negative int.
                if (mixed * mixed <= k) {
                    accumulator += accumulator + accumulator;
                } else {
                    mixed -= accumulator * accumulator ^ (value ^ k);
                }
            }

            int local = accumulator + (value * value - (Integer.highestOneBit(seed) ^ mixed));
            // value | value equals value, so combined is a copy of value.
            int combined = value | value;
            int step = local ^ (value & 0x3a6 ^ combined);
            accumulator = step + ((combined ^ value & 0x8f) - ((mixed | step) ^ mixed & 0x86));
            out[index] = Integer.rotateLeft(mixed, 6) - accumulator ^ value;
        }

        return out;
    }

    /**
     * Sorts transformed elements into up to six buckets keyed 0..5. Being a TreeMap, the result
     * lists keys in ascending order, and each stored value is the element XOR the current
     * accumulator.
     */
    public Map<Integer, List<Integer>> bucketIntsTreeMap(int[] values) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int mixed = 551757157;
        int accumulator = bits ^ 0x20e32565;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int index = 0; index < limit; index++) {
            int x = values[index];
            int local = mixed ^ mixed * mixed;
            int rounds = 3;
            do {
                // Each round compares accumulator minus the round number, 3, 2 or 1, with 4, so
                // the else arm runs only when accumulator is 7, 6 or 5 at that round.
                if (accumulator - rounds != 4) {
                    local -= (accumulator | value) ^ accumulator & 0x17b ^ ((local | local) ^ local & 0x32b);
                } else {
                    accumulator ^= Integer.rotateLeft(accumulator, seed & 0x1f) ^ (local + accumulator) * 489;
                }
            } while (--rounds > 0);
            mixed = local ^ local << (seed & 0x1f);
            accumulator ^= (mixed ^ mixed) - (accumulator + mixed);

            int key = ((Integer.rotateLeft(mixed, 23) ^ value ^ accumulator) & 0x7fffffff) % 6;
            List<Integer> grp = buckets.get(key);
            if (grp == null) {
                grp = new ArrayList<>();
                buckets.put(key, grp);
            }
            grp.add(x ^ accumulator);
        }

        return buckets;
    }

    /**
     * Same bucketing pattern with seven keys, 0..6, in ascending TreeMap order. The element's low
     * five bits set a rotation of value, which feeds the bucket choice.
     */
    public Map<Integer, List<Integer>> bucketIntsTreeMapAlt(int[] values) {
        int value = seed;
        int reversed = Integer.reverseBytes(value);
        int mixed = 551757419;
        int accumulator = reversed ^ 0x20e3266b;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int index = 0; index < limit; index++) {
            int x = values[index];
            int local = mixed - (mixed ^ value);
            Integer.bitCount(seed);
            for (int k = 0; k < 4; k++) {
                // value - value is zero, so these passes leave accumulator unchanged.
                accumulator -= value - value;
            }
            mixed = local + Integer.rotateLeft(value, x & 0x1f);
            int step = accumulator - (mixed - seed);
            int shift = mixed & 0x1f;
            accumulator = step + (step << shift);
            value = value + (value * value + Integer.rotateLeft(mixed, shift)) + mixed * accumulator;

            int key = ((Integer.rotateLeft(mixed, 5) - accumulator ^ value) & 0x7fffffff) % 7;
            List<Integer> lst = buckets.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(key, lst);
            }
            lst.add(x ^ accumulator);
        }

        return buckets;
    }

    /**
     * Combines two ints; the switch arm is chosen only by a's low five bits, which set the
     * rotation of the fixed constant.
     */
    public int mixIntPairAlt(int a, int b) {
        int state = b ^ a ^ seed;
        int bits = Integer.bitCount(state);
        int accumulator = bits ^ 0x20e32665;
        switch (Integer.rotateRight(551757413, a & 0x1f) & 3) {
            case 0 -> state >>>= accumulator & 0x1f;
            case 1 -> accumulator -= bits;
            case 2 -> state += state ^ accumulator;
            default -> accumulator = (accumulator + 551757413) * 719 + (seed ^ 0x20e32665);
        }
        int local = state ^ (state + state) * 449 + (state ^ state);
        int step = Integer.rotateRight(accumulator, seed & 0x1f) - (Integer.lowestOneBit(551757413) ^ local) ^ accumulator;
        int folded = 551757413 + (local + 551757413) * 653;
        for (int k = 0; k < 2; k++) {
            // The product can wrap; when the first arm runs, local ^ local ^ a sets local to a.
            if ((step + local) * 239 <= k) {
                local ^= local ^ a;
            } else {
                folded ^= local ^ step;
            }
        }
        return Integer.rotateLeft(folded, 17) + step
                ^ local + (((local | step) ^ local & 0x330) - (step >> (folded & 0x1f)));
    }

    /**
     * Rewrites keys as prefix + key + a hex suffix in source iteration order, with the key hash's
     * low five bits as the rotation amount.
     */
    public Map<String, String> prefixMapThird(Map<String, String> data, String prefix) {
        int reversed = Integer.reverse(seed);
        int mixed = 551757554;
        int accumulator = reversed ^ 0x20e326f2;

        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            int local = Integer.rotateLeft(mixed, mixed & 0x1f) ^ accumulator * mixed;
            int step = (local | accumulator) ^ local & 0x137;
            // Each pass rebuilds accumulator from itself, local, step and seed, so the three
            // passes compound rather than repeat one value.
            for (int k = 0; k < 3; k++) {
                int folded = accumulator ^ ((accumulator | local) ^ accumulator & 0x1ce);
                accumulator = folded ^ (seed ^ step) - (folded + local);
            }
            int shift = kh & 0x1f;
            accumulator -= Integer.rotateLeft(local, shift);
            mixed = Integer.rotateRight(step, shift) - (step - local) ^ step;

            String newKey = pref + key + Integer.toHexString(local ^ Integer.rotateLeft(mixed, 25) ^ accumulator);
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string, or "" for null, plus a
     * hex suffix from 0 to 1f. The suffix comes from state that ignores the string's contents, so
     * equal strings at different positions can be counted under different keys.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int mixed = 551757120;
        int accumulator = bits ^ 0x20e32540;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int index = 0; index < n; index++) {
            String v = arr[index];
            if (v != null) {
                v.hashCode();
            }
            int count = 1;
            // This loop runs once, with k = 0, so the else arm sets value to zero before adding
            // accumulator squared.
            for (int k = 0; k < 1; k++) {
                int step;
                if (value * value >= 30) {
                    step = (Integer.lowestOneBit(seed) ^ accumulator) - (accumulator - accumulator);
                } else {
                    value = mixed * k;
                    step = accumulator * accumulator;
                }
                value += step;
            }
            value -= (value | mixed) ^ value & 0x19b;
            int local = mixed - (mixed ^ value);
            mixed = local + local - (accumulator ^ value);
            String key = (v == null ? "" : v.trim())
                    + Integer.toHexString((Integer.rotateLeft(mixed, 1) - accumulator ^ value) & 0x1f);
            Integer previous = freq.get(key);
            if (previous != null) {
                count = 1 + previous;
            }
            freq.put(key, count);
        }
        return freq;
    }

    /**
     * Mixes one int with seed; the final switch has two numbered arms, and every other selector
     * value, 2 or 3, goes to the default arm.
     */
    public int mixIntFifth(int x) {
        int state = seed ^ x;
        int accumulator = Integer.reverse(state) ^ 0x20e324a5;
        int mixed = 551756965 - (state * x ^ (Integer.reverseBytes(seed) ^ state));
        int local = accumulator - (state - seed - (accumulator ^ mixed));
        for (int k = 0; k < 4; k++) {
            state ^= (state + local) * 87;
            mixed -= state ^ k;
        }
        int step = local ^ local * state + (x + local) * 639;
        switch (state + step & 3) {
            case 0 -> step -= step * step - (seed + mixed);
            case 1 -> mixed -= seed * mixed + (state + mixed) * 53;
            default -> mixed += seed + state ^ state * step;
        }
        return state ^ Integer.rotateLeft(mixed, 15) + step;
    }

    /**
     * Hashes up to 32 longs into one long, folding each element's high and low halves with XOR
     * before mixing.
     */
    public long foldLongsAlt(long[] values) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int mixed = 551757604;
        int accumulator = bits ^ 0x20e32724;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < n; index++) {
            long v = values[index];
            int folded = (int) (v ^ v >>> 32);
            int local = accumulator ^ (seed * value ^ Integer.rotateLeft(value, folded & 0x1f));
            accumulator = local ^ (Integer.bitCount(mixed) ^ local);
            int step = (Integer.highestOneBit(accumulator) ^ value) - (value + value);
            value -= (folded | step) ^ step & 0x69 ^ (Integer.reverse(accumulator) ^ step);
            for (int k = 1; k >= 0; k--) {
                // With k = 1 the test is whether accumulator is at most 1; with k = 0 it is always
                // true, so step always gains seed + accumulator on the second pass.
                if (accumulator * k <= k) {
                    step += seed + accumulator;
                } else {
                    accumulator ^= (seed | value) ^ value & 0xe6 ^ (Integer.lowestOneBit(step) ^ step);
                }
            }
            mixed = step - (seed ^ step);
        }

        return (long) (Integer.rotateLeft(mixed, 5) - accumulator ^ value) << 32 ^ mixed & 0xffffffffL;
    }

    /**
     * Splits the capped prefix into chunks, cutting after a char whenever bit 1 of the final mix
     * is zero; leftover characters form the last chunk.
     */
    public List<String> splitStringThird(String str) {
        int value = seed;
        int reversed = Integer.reverseBytes(value);
        int mixed = 551757658;
        int accumulator = reversed ^ 0x20e3275a;

        String text = str == null ? "" : str;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int index = 0; index < n; index++) {
            char ch = text.charAt(index);
            mixed += (seed + accumulator) * 443 ^ (value + ch) * 367;
            value -= (mixed ^ ch) + ((accumulator | accumulator) ^ accumulator & 0x3b9);
            int rounds = 4;
            do {
                accumulator += Integer.rotateLeft(mixed, value & 0x1f);
                value ^= ((accumulator | value) ^ accumulator & 0x23b) - ((mixed | rounds) ^ mixed & 0x229);
            } while (--rounds > 0);
            for (int k = 0; k < 2; k++) {
                value ^= (value + value) * 139;
                accumulator ^= Integer.rotateRight(accumulator, accumulator & 0x1f);
            }
            accumulator = (accumulator + value) * 591;
            cur.append(ch);
            if (((Integer.rotateLeft(mixed, 31) ^ value ^ accumulator) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string, or "" for null, plus a
     * hex suffix from 0 to 1f. Here the string's hash does feed the suffix through local, step and
     * value.
     */
    public Map<String, Integer> countStringsThird(String[] list) {
        int value = seed;
        int reversed = Integer.reverse(value);
        int mixed = 551756998;
        int accumulator = reversed ^ 0x20e324c6;

        int n = list == null ? 0 : Math.min(list.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int index = 0; index < n; index++) {
            String e = list[index];
            int hash = e == null ? 0 : e.hashCode();

            int local = accumulator - (accumulator >> (hash & 0x1f));
            int step = value ^ value - seed - (local + seed) * 485;
            int count = 1;
            // The selector depends only on mixed and seed, and values 2 and 3 both take the
            // default arm.
            switch ((mixed ^ seed) & 3) {
                case 0 -> step -= mixed ^ seed;
                case 1 -> step ^= local * hash;
                default -> mixed -= (local | local) ^ local & 0x1da ^ ((step | hash) ^ step & 0x19d);
            }
            accumulator = local ^ (local ^ mixed);
            mixed -= accumulator + mixed - ((seed | accumulator) ^ accumulator & 0x258);
            value = step - (hash * accumulator + (step >>> (step & 0x1f)));

            String name = (e == null ? "" : e.trim())
                    + Integer.toHexString((Integer.rotateLeft(mixed, 1) - accumulator ^ value) & 0x1f);
            Integer previous = freq.get(name);
            if (previous != null) {
                count = 1 + previous;
            }
            freq.put(name, count);
        }
        return freq;
    }

    /**
     * Derives one int per element, at most 32, then sorts the derived values with the same stable
     * insertion sort as sortInts, ascending unless descending is true.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int value = seed;
        int reversed = Integer.reverse(value);
        int mixed = 551757590;
        int accumulator = reversed ^ 0x20e32716;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int v = values[index];
            int shift = accumulator & 0x1f;
            value ^= mixed >> shift;
            int folded = Integer.highestOneBit(accumulator) ^ accumulator;
            int rounds = 3;

            switch (folded & 3) {
                case 0 -> mixed += accumulator;
                case 1 -> value += (v + accumulator) * 621 ^ Integer.rotateLeft(value, shift);
                case 2 -> accumulator -= (accumulator + accumulator) * 135 + (mixed ^ accumulator);
                default -> value ^= value >> (v & 0x1f);
            }

            do {
                // The unsigned shift makes the test independent of value's sign, so a negative
                // value with a small shift always counts as at least 16.
                if (value >>> (mixed & 0x1f) >= 16) {
                    value = Integer.rotateLeft(mixed, accumulator & 0x1f);
                } else {
                    value ^= Integer.rotateRight(mixed, rounds & 0x1f);
                }
            } while (--rounds > 0);

            int step = mixed - (value - accumulator - ((value | accumulator) ^ value & 0x12));
            mixed = step + ((accumulator | step) ^ accumulator & 0x178);
            out[index] = Integer.rotateLeft(mixed, 1) - accumulator ^ value;
        }
        // Insertion sort; descending when the flag is set.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons keep equal derived values in their original order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

}
