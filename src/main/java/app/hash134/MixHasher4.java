/*
 * Deterministic integer mixing routines that turn ints, longs, strings, byte arrays, matrices and
 * maps into hash values, encoded strings, bucket maps and counters. Every method starts its local
 * mixing state from the public `seed` field, often combined with an argument, and then runs a
 * fixed sequence of wrapping int arithmetic, shifts and rotations over the input. No method writes
 * to any field, so calls are independent and may run in any order; the same seed and arguments
 * always give the same result. Inputs are capped, at 32 array elements, 64 characters or 16×16
 * matrix cells, and a null input is treated as empty.
 */
package app.hash134;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing and hashing routines driven by {@code seed}.
 */
public final class MixHasher4 {
    /**
     * Read by every method as the key that starts or perturbs the mixing; no method assigns it, so
     * changing it between calls changes every output, while equal seeds reproduce results exactly.
     */
    public int seed = 767365;
    public final long salt = 575291132L;

    /**
     * Returns a TreeMap, so bucket keys 0 to 4 iterate in ascending order, and only buckets that
     * received a value appear. Each stored entry is the input value XOR the mix current at that
     * step, not the raw value. Mixing state carries from element to element, so an entry depends
     * on every element processed before it.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] groups) {
        int state = seed;
        int acc = 575291274;
        int mix = Integer.reverse(state) ^ 0x224a3f8a;
        // A null array gives limit 0 and an empty map; only the first 32 elements are ever read.
        int limit = groups == null ? 0 : Math.min(groups.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        // Walks the input from the last element to the first.
        for (int i = 0; i < limit; i += 1) {
            // Reverses only the capped prefix: for 40 elements, limit is 32 and indices 31 down to
            // 0 are read, while indices 32 to 39 are never touched.
            int value = groups[limit - 1 - i];
            int step = mix - ((state + state) * 237 ^ (Integer.reverse(acc) ^ mix));
            acc = acc & 0x16e ^ (seed | acc);
            // The low five bits give a shift of 0 to 31; for example, value 37 gives 5.
            int shift = value & 0x1f;
            mix = step - (Integer.rotateRight(step, shift) - ((step | acc) ^ step & 0x64)) - (state - state - acc * acc);
            // Masking with 3 yields 0 to 3, so selectors 2 and 3 both take the default branch.
            switch ((acc + value) * 65 & 3) {
                case 0:
                    state += mix + state;
                    break;
                case 1:
                    acc ^= state + mix - (mix + mix) * 527;
                    break;
                default:
                    acc += acc - acc + (acc >> shift);
                    break;
            }

            state += (acc | value) ^ acc & 0x6c;
            // Because the decrement happens in the test, the body runs three times and sees guard
            // as 2, 1 and 0.
            int guard = 3;
            while (guard-- > 0) {
                if (mix << (state & 0x1f) > guard) {
                    acc -= mix ^ acc ^ (Integer.lowestOneBit(value) ^ acc);
                } else {
                    mix = (acc | state) ^ acc & 0xff;
                }
            }

            // Clearing the sign bit keeps the remainder in 0 to 4; without it, a negative int such
            // as -7 would give -2.
            int bucket = ((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x7fffffff) % 5;
            List<Integer> target = buckets.get(bucket);
            // Lists are created on first use, so a bucket list is never empty once present.
            if (target == null) {
                target = new ArrayList<>();
                buckets.put(bucket, target);
            }
            target.add(value ^ mix);
        }

        return buckets;
    }

    /**
     * Returns seven counters; each of up to 64 characters adds a weight of 1 to 4, taken from (mix
     * & 3) + 1, to one of them, so the total lies between n and 4n for n characters processed.
     * Null or empty text gives seven zeros.
     */
    public int[] charBinCounts(String text) {
        int state = seed;
        int acc = 575291877;
        int mix = Integer.bitCount(state) ^ 0x224a41e5;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);
        int[] bins = new int[7];

        for (int i = 0; i < max; i += 1) {
            // Only the low five bits of the character are used; 'a' (97) gives shift 1.
            int shift = safe.charAt(i) & 0x1f;
            int step = state - ((mix >> shift) + (seed + mix) * 299);
            acc += Integer.rotateRight(step, shift);
            int rounds = 2;
            // The do-while body runs twice, because rounds goes from 2 to 1 and then stops at 0.
            do {
                if ((mix ^ mix) != 8) {
                    acc = ((step | step) ^ step & 0x1ce) + (acc + step);
                } else {
                    mix = seed * acc;
                }
            } while (--rounds > 0);

            state = step - (mix + mix);
            // Clearing the sign bit before the modulo keeps the bin index within 0 to 6.
            bins[((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }

        return bins;
    }

    /**
     * Builds a prefix-accumulated array of length min(length, 32). Each slot holds the running sum
     * after subtracting a 64-bit word derived from the mixing state. Later slots therefore depend
     * on all earlier elements, and long arithmetic wraps on overflow.
     */
    public long[] cumulativeLongs(int[] groups) {
        int state = seed;
        int acc = 575291209;
        int mix = Integer.reverse(state) ^ 0x224a3f49;
        int limit = groups == null ? 0 : Math.min(groups.length, 32);
        long[] values = new long[limit];
        long runningSum = 0L;

        for (int i = 0; i < limit; i += 1) {
            int next = groups[i];
            int shift = state & 0x1f;
            // The shift binds tighter than XOR, so this is acc ^ (mix >> shift), an arithmetic
            // shift that keeps the sign of mix.
            int step = acc ^ mix >> shift;
            int mixed = step ^ (step + step) * 803;
            // The four selector values each pick a different update: squaring state, subtracting
            // from state, rotating mix, or adjusting mixed using the current element.
            switch ((mixed ^ mix) & 3) {
                case 0:
                    state *= state;
                    break;
                case 1:
                    state -= mixed >>> (mixed & 0x1f) ^ (Integer.bitCount(seed) ^ state);
                    break;
                case 2:
                    mix ^= Integer.rotateRight(mix, shift);
                    break;
                default:
                    mixed += (seed + mix) * 575 - ((mixed | next) ^ mixed & 0x6c);
                    break;
            }

            // The current element enters the chain here, after the switch has already used it only
            // in the default case.
            acc = (mixed ^ state) + (next + state);
            int guard = 4;
            // The body runs four times, with guard at 4, 3, 2 and 1 before each decrement.
            do {
                state -= mix >> (seed & 0x1f) > acc ? (acc + acc) * 729 : (acc | acc) ^ acc & 0x17c;
            } while (--guard > 0);

            // The expression parses as ((long) X << 32) ^ (acc & 0xffffffffL), where X =
            // (rotateLeft(acc, 30) - mix) ^ state. The shift clears the low word, so the high half
            // is X and the low half is acc read as unsigned.
            runningSum -= (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            values[i] = runningSum;
        }

        return values;
    }

    /**
     * Returns the index of the last element in the first 32 whose derived value equals query, or
     * -1 if there is none or the array is null. The query is also folded into the starting mix
     * through its bit count, so the same array gives different derived values for different
     * queries.
     */
    public int lastIndexOfMixed(int[] groups, int query) {
        int acc = 575291982;
        int mix = Integer.bitCount(seed ^ query) ^ 0x224a424e;
        int limit = groups == null ? 0 : Math.min(groups.length, 32);
        int hit = -1;

        for (int i = 0; i < limit; i += 1) {
            int token = groups[i];
            // The rotation distance comes only from seed, so it is the same on every pass.
            int rotated = Integer.rotateRight(acc, seed & 0x1f);
            acc ^= rotated - acc;
            int step = rotated - ((mix << (mix & 0x1f)) + (rotated >>> (rotated & 0x1f)));
            int mixed;
            // Chooses between two ways of building mixed by comparing the step, XORed with seed's
            // lowest set bit, against the running acc.
            if ((Integer.lowestOneBit(seed) ^ step) < acc) {
                mix -= mix - acc - (Integer.highestOneBit(step) ^ step);
                mixed = step + mix * acc;
            } else {
                mixed = ((acc | acc) ^ acc & 0x67) - ((mix | acc) ^ mix & 0x16);
            }

            int folded = mix + (((token | mixed) ^ mixed & 0x183) - Integer.rotateLeft(acc, mix & 0x1f));
            mix = folded ^ folded + acc - mixed;
            // The hit is overwritten on each match, so a later matching index replaces an earlier
            // one.
            if ((Integer.rotateLeft(acc, 2) + mix ^ mixed) == query) {
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Hashes up to the first 64 characters, so any two strings that share those characters hash
     * equally. The seedValue argument is XORed with the field seed to form the starting state.
     * Each character affects the result through its low five bits in the shift and through its
     * full value at the state update.
     */
    public int hashString(String text, int seedValue) {
        int state = seedValue ^ seed;
        int acc = 575291608;
        int mix = Integer.bitCount(state) ^ 0x224a40d8;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);

        for (int i = 0; i < max; i += 1) {
            char ch = safe.charAt(i);
            int step = (acc + state) * 181;
            acc = step - ((step ^ state) - (mix + mix) * 465);
            for (int round = 0; round < 2; round += 1) {
                // For each character, this two-round loop picks between a rotate-based reset of
                // mix and an additive update, depending on whether the byte-reversed acc XOR state
                // is at least acc.
                if ((Integer.reverseBytes(acc) ^ state) >= acc) {
                    int shift = ch & 0x1f;
                    mix = Integer.rotateLeft(state, shift) - (mix >> shift);
                } else {
                    mix += (state | state) ^ state & 0xe2;
                }
            }

            state -= ch ^ acc ^ Integer.rotateRight(state, seed & 0x1f);
            // Subtraction binds tighter than XOR, giving mix ^ (mix - seed).
            int folded = mix ^ mix - seed;
            mix = folded + (folded + folded) * 465;
        }

        // Evaluates as (rotateLeft(acc, 26) - mix) ^ state.
        return Integer.rotateLeft(acc, 26) - mix ^ state;
    }

    /**
     * Mixes up to the first 64 characters into an int, starting from seedValue XOR seed. After
     * each character, mix depends only on seed and that character's folded value, while state is
     * rebuilt from mix.
     */
    public int mixString(String text, int seedValue) {
        int state = seedValue ^ seed;
        int mix = Integer.reverse(state) ^ 0x224a40a6;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);

        for (int i = 0; i < max; i += 1) {
            char ch = safe.charAt(i);
            // The constant is shifted left by 0 to 31 bits taken from state, so high shifts push
            // most of its bits out.
            int step = (575291558 << (state & 0x1f)) - ((mix | mix) ^ mix & 0x285);
            int mixed = step - (step + mix - (ch + mix) * 583);
            int folded = mixed ^ (mixed ^ mixed);
            for (int round = 0; round < 3; round += 1) {
                mix = (seed + 575291558) * 347 + ((folded | 0x224a40a6) ^ folded & 0x2ec);
            }

            state = Integer.bitCount(mix) ^ mix;
        }

        // The final word combines a fixed rotation of the constant with the last state and mix.
        return Integer.rotateLeft(575291558, 6) ^ state ^ mix;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, ending a chunk after any character
     * whose derived bit is 0. Characters are appended before the test and a trailing chunk is kept
     * only if it is non-empty. Every part therefore has at least one character, and joining the
     * parts reproduces the capped prefix. Null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int acc = 575291471;
        int mix = Integer.bitCount(state) ^ 0x224a404f;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < max; i += 1) {
            char ch = safe.charAt(i);
            int step = acc + (state - state - acc * acc);
            int mixed;
            // Subtraction binds tighter than &, so the selector is (state - ch) & 3.
            switch (state - ch & 3) {
                case 0:
                    mixed = mix - (mix ^ state);
                    break;
                case 1:
                    mixed = mix - (Integer.bitCount(state) ^ step);
                    break;
                case 2:
                    mixed = Integer.bitCount(step) ^ step;
                    break;
                default:
                    mixed = mix & 0x8c ^ (mix | mix) ^ step << (ch & 0x1f);
                    break;
            }

            mix = mixed - (mixed + ch) * 379;
            acc = step + (Integer.highestOneBit(step) ^ step);
            // append returns the same builder, so this assignment keeps current unchanged as a
            // reference.
            current = current.append(ch);

            // A cleared low bit closes the current chunk.
            if (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 1) == 0) {
                parts.add(current.toString());
                // A fresh builder starts the next chunk, so the string already added is not
                // altered afterward.
                current = new StringBuilder();
            }
        }

        // Keeps the unterminated tail, which ends when the last character's bit was 1.
        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Digests up to 64 characters, reading them from last to first, starting from seedValue XOR
     * seed. Only each character's low five bits enter, as a shift. For example, 'a' (97) and 'A'
     * (65) both give shift 1, so strings that differ only in such characters digest equally.
     */
    public int digestString(String text, int seedValue) {
        int state = seedValue ^ seed;
        int acc = 575291484;
        int mix = Integer.reverse(state) ^ 0x224a405c;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);

        for (int i = 0; i < max; i += 1) {
            int shift = safe.charAt(max - 1 - i) & 0x1f;
            acc ^= mix << shift;
            // state is rebuilt from seed and mix on every character rather than accumulated.
            state = seed + mix;
            int guard = 4;
            // Four passes, with guard seen as 3, 2, 1 and 0 inside the body; the else branch also
            // subtracts that guard value.
            while (guard-- > 0) {
                if (((seed | mix) ^ mix & 0x2e1) <= 2) {
                    acc += Integer.rotateLeft(acc, shift) - (state + mix) * 285;
                } else {
                    acc = Integer.rotateRight(acc, acc & 0x1f) + (acc - guard);
                }
            }
        }

        return Integer.rotateLeft(acc, 6) ^ state ^ mix;
    }

    /**
     * Emits one character per input character, up to 64. Each output character is taken from the
     * mixing state after that position, so it depends on all earlier characters. The character
     * value itself enters only in case 0 of the switch.
     */
    public String transformText(String text) {
        int state = seed;
        int acc = 575291139;
        int mix = Integer.reverse(state) ^ 0x224a3f03;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < max; i += 1) {
            char ch = safe.charAt(i);
            int step = acc - ((Integer.lowestOneBit(acc) ^ acc) - ((state | mix) ^ state & 0x353));
            int next = state + mix + (step + seed) * 17;
            int mixed = step + (mix * mix + (next - step));
            // Masking with 3 gives 0 to 3, selecting one of the four numbered cases.
            switch (((mix | mixed) ^ mix & 0x1ec) & 3) {
                case 0:
                    mixed += (ch | mixed) ^ mixed & 0x3b3;
                    break;
                case 1:
                    mixed ^= (Integer.reverse(mix) ^ next) + next * mix;
                    break;
                case 2:
                    next += seed;
                    break;
                // The braces scope shift to this case alone.
                case 3: {
                    int shift = mixed & 0x1f;
                    next ^= Integer.rotateLeft(mixed, shift) ^ mix >>> shift;
                    break;
                }
                default:
                    mixed += mixed - mix + seed * next;
                    break;
            }

            state = next - (seed + mix);
            acc = mix << (mixed & 0x1f);
            // Six low bits plus 32 give code points 32 through 95, a printable range from space to
            // underscore.
            out.append((char) (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Folds up to 32 longs, read from the last to the first element of the capped prefix, into a
     * 64-bit result. Each long is reduced to an int by XORing its halves before mixing.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = 575291644;
        int mix = Integer.reverse(state) ^ 0x224a40fc;
        int max = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < max; i += 1) {
            long raw = values[max - 1 - i];
            // For example, raw 0x0000000100000002L gives 2 ^ 1 = 3, because the cast keeps only
            // the low 32 bits of raw ^ (raw >>> 32).
            int chunk = (int) (raw ^ raw >>> 32);
            mix = Integer.rotateRight(state, acc & 0x1f) - (acc - acc) - ((state + chunk) * 753 + state * state);
            int mixed;
            // The product wraps on overflow, so the branch depends on the wrapped signed value.
            if (mix * chunk > mix) {
                state ^= state - acc + (Integer.lowestOneBit(state) ^ acc);
                mixed = mix + state + (state ^ acc);
            } else {
                mixed = (mix + chunk) * 589 ^ Integer.rotateRight(acc, seed & 0x1f);
            }

            // acc is multiplied by the current combination each pass; once it becomes 0 it stays 0
            // until the packing.
            acc *= state ^ mixed;
            state = mix - chunk - (acc + mix);
        }

        // The high word is (rotateLeft(acc, 29) - mix) ^ state and the low word is acc read as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints without loops over data. Beyond the shared XOR, left also sets the
     * unsigned shift of acc and is subtracted from reversed, so the two arguments play different
     * roles.
     */
    public int mixPair(int left, int right) {
        int mixed = right ^ left ^ seed;
        int reversed = Integer.reverseBytes(mixed) ^ 0x224a41bf;
        int acc = 0x224a41bf ^ mixed >>> (left & 0x1f);
        int shift = reversed - left;
        int guard = 4;
        // Four iterations; the else branch reads guard as 3, 2, 1 or 0.
        while (guard-- > 0) {
            if (((acc | shift) ^ acc & 0x81) != 27) {
                // This is an arithmetic shift, so a negative shift keeps its sign bits while the
                // mixed distance from 0 to 31 is applied.
                shift >>= mixed & 0x1f;
            } else {
                mixed ^= (shift ^ guard) - mixed * shift;
            }
        }

        int folded = shift + (acc - seed ^ acc - shift);
        // The right rotation distance comes from mixed's low bits, and the whole sum is then
        // rotated left by 28.
        return Integer.rotateLeft(acc + Integer.rotateRight(folded, mixed & 0x1f), 28) ^ mixed ^ folded;
    }

    /**
     * Folds at most 16 rows and 16 columns into a long, skipping null rows. Each row's width is
     * capped on its own, so jagged rows work, and each row is read from right to left. For
     * example, a 20-wide row reads indices 15 down to 0.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int acc = 575292080;
        int mix = Integer.bitCount(state) ^ 0x224a42b0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r += 1) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c += 1) {
                int value = matrix[r][cols - 1 - c];
                // All four parts are taken from values before the state loop, so the loop updates
                // state from a fixed snapshot of mix and acc.
                int[] parts = new int[4];
                mix += Integer.rotateRight(state, seed & 0x1f) - (state << (mix & 0x1f));
                int shift = acc & 0x1f;
                parts[0] = mix << shift;
                parts[1] = Integer.rotateRight(acc, shift);
                parts[2] = mix - seed;
                parts[3] = Integer.rotateRight(state, mix & 0x1f);
                for (int index = 0; index < 4; index += 1) {
                    // Parses as state += parts[index] ^ acc ^ (state - mix); each addition sees
                    // the state left by the previous index.
                    state += parts[index] ^ acc ^ state - mix;
                }

                // state's unsigned shift by the value's low five bits is where the matrix cell
                // enters the chain.
                int rotated = Integer.rotateRight(acc, shift) ^ state >>> (value & 0x1f);
                acc = (rotated - ((Integer.bitCount(mix) ^ mix) - (state ^ rotated)) + seed) * 377;
            }
        }

        return (long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Buckets up to 32 values into keys 0 to 5. The LinkedHashMap keeps buckets in first-use order
     * rather than numeric order. Each stored entry is the value XOR acc at that step, and acc
     * carries across elements.
     */
    public Map<Integer, List<Integer>> bucketOrdered(int[] groups) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x224a410a;
        int limit = groups == null ? 0 : Math.min(groups.length, 32);
        Map<Integer, List<Integer>> groupsMap = new LinkedHashMap<>();

        for (int i = 0; i < limit; i += 1) {
            int value = groups[i];
            // Parses as (acc + (shifted constant - constant * state)) ^ ((state + value) ^ (state
            // * value)).
            acc = acc + ((575291658 << (state & 0x1f)) - 575291658 * state) ^ (state + value ^ state * value);
            // Addition binds tighter than XOR, giving state ^ (575291658 + value).
            int step = state ^ 575291658 + value;
            Integer.rotateLeft(step, step & 0x1f);
            for (int round = 0; round < 2; round += 1) {
                step = Integer.rotateRight(step, 10) - (step ^ Integer.reverseBytes(575291658));
            }

            state = step + (seed | 0x224a410a);
            for (int round = 0; round < 4; round += 1) {
                // The sum exceeds acc unless the addition overflows. For example, acc =
                // 2,000,000,000 wraps negative and takes the else branch; the test holds for any
                // acc up to Integer.MAX_VALUE - 575291658.
                if (575291658 + acc > acc) {
                    state ^= 0xa217ea94;
                } else {
                    acc -= state * 575291658;
                }
            }

            // Clearing the sign bit keeps the bucket within 0 to 5.
            int bucket = ((Integer.rotateLeft(575291658, 13) ^ state ^ acc) & 0x7fffffff) % 6;
            List<Integer> list = groupsMap.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groupsMap.put(bucket, list);
            }

            list.add(value ^ acc);
        }

        return groupsMap;
    }

    /**
     * Mixes two ints, using left both in the initial XOR and in every round of the first loop.
     */
    public int mixTwo(int left, int right) {
        int mixed = right ^ left ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x224a3f29;
        int folded = bits + bits * bits;
        int guard = 3;
        // Three rounds; folded also subtracts the guard value, seen as 2, 1 and 0.
        while (guard-- > 0) {
            mixed += (Integer.reverse(575291177) ^ folded) + (575291177 + left);
            folded -= mixed + guard - (folded ^ mixed);
        }

        int[] parts = new int[2];
        int delta = mixed - (seed + folded);
        parts[0] = Integer.rotateLeft(folded, 9);
        parts[1] = 575291177 + delta;
        // Both parts are offset by the same delta before scaling by 389 and XORing into folded.
        for (int index = 0; index < 2; index += 1) {
            folded ^= (parts[index] + delta) * 389;
        }

        return Integer.rotateLeft((0x224a3f29 | delta) ^ 0x224a3f20, 30) ^ delta ^ folded;
    }

    /**
     * Mixes one int; its low five bits also set a shift that is used later.
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        int acc = 575291572;
        int mix = Integer.reverseBytes(state) ^ 0x224a40b4;
        int base = 575291572 + mix;
        // base does not change inside the loop, so three XORs with the same value leave state
        // XORed with it once.
        for (int round = 0; round < 3; round += 1) {
            state ^= base * 491;
        }

        int shift = value & 0x1f;
        int rotated = Integer.rotateLeft(mix, shift) ^ base * 789;
        for (int round = 0; round < 4; round += 1) {
            // Each of the four rounds either grows acc by its own shifted copy or triples state
            // and adjusts it, depending on a rotation equality test.
            if (Integer.rotateLeft(rotated, state & 0x1f) == state) {
                acc += acc << shift;
            } else {
                state += state + state - ((seed | state) ^ state & 0x118);
            }
        }

        // Parses as (rotateLeft(acc, 23) - rotated) ^ (state + ((state + rotated) * 183 -
        // ((rotated | acc) ^ (rotated & 0x2b1)))).
        return Integer.rotateLeft(acc, 23) - rotated ^ state + ((state + rotated) * 183 - ((rotated | acc) ^ rotated & 0x2b1));
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64. The count is also XORed into the starting state, so a longer request need not begin with
     * the values of a shorter one.
     */
    public List<Long> generateSequence(int count) {
        int state = seed ^ count;
        int acc = 575291135;
        int mix = Integer.bitCount(state) ^ 0x224a3eff;
        List<Long> values = new ArrayList<>();
        int max = Math.min(64, Math.max(0, count));

        for (int i = 0; i < max; i += 1) {
            int sum = state + mix;
            // The signed comparison means any negative sum, including a wrapped one, takes this
            // branch.
            if (sum < 22) {
                mix ^= sum - Integer.rotateLeft(mix, seed & 0x1f);
            } else {
                acc = mix >> (state & 0x1f);
            }

            mix += mix + acc - (seed + mix);
            Integer.rotateRight(state, mix & 0x1f);
            // state is replaced by acc rotated by its own low bits, so each element depends on the
            // previous acc.
            state = Integer.rotateLeft(acc, acc & 0x1f);
            // The high word is (rotateLeft(acc, 20) - mix) ^ state and the low word is acc read as
            // unsigned.
            values.add((long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return values;
    }

    /**
     * Returns a new map and leaves base unmodified; a null base gives an empty map. Each key
     * becomes prefix + key + a hex suffix from state that carries across entries, so a suffix
     * depends on the entries iterated before it. If two generated keys are equal, the later put
     * replaces the earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> base, String prefix) {
        int state = seed;
        int acc = 575291635;
        int mix = Integer.reverse(state) ^ 0x224a40f3;
        Map<String, String> out = new LinkedHashMap<>();
        // Returns before the prefix is read, so a null base with any prefix gives the same empty
        // result.
        if (base == null) {
            return out;
        }

        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : base.entrySet()) {
            // String.valueOf turns a null key into the text "null", whose hashCode then drives the
            // mixing.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            for (int round = 0; round < 3; round += 1) {
                // The product wraps, and the test compares it with the round number 0, 1 or 2.
                if (state * acc == round) {
                    state -= (mix + hash) * 305 - (mix - mix);
                } else {
                    acc += (mix | state) ^ mix & 0x277;
                }
            }

            int guard = 4;
            // Four iterations, seeing guard as 3, 2, 1 and 0, which the else branch uses as a
            // rotation distance.
            while (guard-- > 0) {
                if ((Integer.bitCount(mix) ^ mix) > acc) {
                    acc ^= state * state + (state >> (hash & 0x1f));
                } else {
                    mix += Integer.rotateLeft(acc, guard & 0x1f) - ((acc | acc) ^ acc & 0x3b1);
                }
            }

            int step = state - ((mix >>> (mix & 0x1f)) + Integer.rotateLeft(acc, hash & 0x1f));
            int folded = mix ^ seed * step;
            state = step - (step + hash) ^ (hash + folded) * 937 + ((folded | acc) ^ folded & 0x1c9);
            mix = folded + state * acc;

            // toHexString prints the unsigned value in lowercase without leading zeros, as 1 to 8
            // digits.
            String hashed = safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 27) - mix ^ state);
            // A null value is stored as the text "null", not as null.
            out.put(hashed, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Hashes up to 64 characters from seedValue XOR seed. Each character enters twice, subtracted
     * inside the mix update and bit-reversed in the acc update.
     */
    public int hashStringSeeded(String text, int seedValue) {
        int state = seedValue ^ seed;
        int acc = 575291584;
        int mix = Integer.bitCount(state) ^ 0x224a40c0;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);

        for (int i = 0; i < max; i += 1) {
            char ch = safe.charAt(i);
            int step = state + (Integer.bitCount(seed) ^ mix);
            mix -= acc - ch ^ (step + acc) * 259;
            int doubled = acc ^ (acc + acc) * 155;
            state = step - (step * mix - (mix - mix));
            acc = doubled + (Integer.reverse(ch) ^ state ^ doubled >> (state & 0x1f));
            int rounds = 3;
            // Subtraction binds first, so the selector is (mix - seed) & 3; selectors 2 and 3
            // share the default branch.
            switch (mix - seed & 3) {
                case 0:
                    acc -= Integer.highestOneBit(seed) ^ state ^ (seed ^ mix);
                    break;
                case 1:
                    state ^= acc;
                    break;
                default:
                    mix -= (seed + mix) * 849 ^ (mix ^ mix);
                    break;
            }

            // The body runs with rounds at 3, 2 and 1, and that count is added into the acc
            // update.
            do {
                mix ^= (Integer.bitCount(mix) ^ acc) + (state + mix) * 417;
                acc = seed * state ^ (mix + rounds) * 89;
            } while (--rounds > 0);
        }

        return Integer.rotateLeft(acc, 5) ^ state ^ mix;
    }

    /**
     * Folds up to 32 longs, read from the last to the first element of the capped prefix, into a
     * 64-bit value; each long is first reduced to the XOR of its halves.
     */
    public long mixLongs(long[] input) {
        int state = seed;
        int acc = 575291331;
        int mix = Integer.bitCount(state) ^ 0x224a3fc3;
        int limit = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < limit; i += 1) {
            long raw = input[limit - 1 - i];
            int chunk = (int) (raw ^ raw >>> 32);
            int guard = 4;
            // Four passes, with guard at 4, 3, 2 and 1, each rotating acc by mix's low bits and
            // updating state from it.
            do {
                acc ^= Integer.rotateLeft(acc, mix & 0x1f);
                state -= state + guard - (acc ^ guard);
            } while (--guard > 0);

            int sum = state + chunk;
            int diff = mix - sum;
            int shift = state & 0x1f;
            int mixed = diff + (Integer.rotateLeft(state, shift) - (Integer.lowestOneBit(chunk) ^ diff));
            int delta;
            // Compares a masked form of state with 29, choosing between two ways of building
            // delta.
            if (((state | state) ^ state & 0x23f) > 29) {
                mixed = (mixed ^ mixed) + (state - state);
                delta = (mixed << shift) + sum * 905;
            } else {
                // This is an unsigned shift, so state becomes non-negative whenever the distance
                // is nonzero.
                state >>>= acc & 0x1f;
                delta = (mixed + acc) * 859;
            }

            state ^= delta;
            mix = mixed + ((acc | mixed) ^ acc & 0x31f);
        }

        // The high word is (rotateLeft(acc, 14) + mix) ^ state and the low word is acc read as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like bucketOrdered, but with buckets in ascending key order from 0 to 5 because a TreeMap is
     * used; entries are value ^ mix, and mixing state carries between elements.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] groups) {
        int state = seed;
        int acc = 575291211;
        int mix = Integer.bitCount(state) ^ 0x224a3f4b;
        int limit = groups == null ? 0 : Math.min(groups.length, 32);
        Map<Integer, List<Integer>> groupsMap = new TreeMap<>();

        for (int i = 0; i < limit; i += 1) {
            int value = groups[i];
            int diff = state - value;
            int step = state - (diff ^ diff);
            state = step - ((step ^ step) - (step - mix));
            // Four rounds feed the value into mix as a shift distance and as a multiplier of acc.
            for (int round = 0; round < 4; round += 1) {
                mix = mix >> (value & 0x1f) ^ acc * value;
                acc = acc - mix ^ mix * state;
            }

            acc = mix ^ acc;
            mix = state - seed + (state + value);
            // Subtraction binds first, so the selector is (mix - state) & 3, which covers all four
            // cases.
            switch (mix - state & 3) {
                case 0:
                    acc -= (mix | acc) ^ mix & 0x300;
                    break;
                case 1:
                    state = (mix << (value & 0x1f)) + acc * mix;
                    break;
                case 2:
                    acc = mix - seed + Integer.rotateRight(mix, state & 0x1f);
                    break;
                default:
                    mix = (seed + state) * 443 + mix * acc;
                    break;
            }

            // Clearing the sign bit keeps the bucket within 0 to 5.
            int bucket = ((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x7fffffff) % 6;
            List<Integer> list = groupsMap.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groupsMap.put(bucket, list);
            }

            list.add(value ^ mix);
        }

        return groupsMap;
    }

    /**
     * Counts up to 32 strings under a signature made of the trimmed string plus a hex suffix from
     * 0 to 1f taken from the mixing state. The state carries across elements, so equal strings can
     * land under different signatures. Keys appear in first-seen order, and a null entry counts as
     * the empty string with hash 0.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int acc = 575291144;
        int mix = Integer.reverseBytes(state) ^ 0x224a3f08;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i += 1) {
            String key = values[i];
            // A null entry contributes hash 0 here instead of calling hashCode.
            int step = acc - (Integer.reverse(key == null ? 0 : key.hashCode()) ^ mix);
            for (int round = 0; round < 3; round += 1) {
                if (Integer.rotateLeft(mix, seed & 0x1f) <= round) {
                    state += (Integer.lowestOneBit(mix) ^ state) + (mix + step);
                } else {
                    state = step - state;
                }
            }

            int next = step - (mix + state);
            if (Integer.rotateLeft(next, mix & 0x1f) > state) {
                acc = next ^ ((state + next) * 631 ^ (Integer.reverse(state) ^ mix));
                state -= seed + state;
            } else {
                acc = next + (Integer.rotateLeft(mix, next & 0x1f) + ((seed | next) ^ next & 0x30a));
            }

            state += state >> (acc & 0x1f);
            String trimmed = key == null ? "" : key.trim();
            // Masking with 0x1f limits the suffix to 0 through 31; for example, " ab " with suffix
            // value 26 becomes "ab1a".
            String signature = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x1f);
            Integer existing = counts.get(signature);
            // The first occurrence stores 1 and each later one adds 1.
            counts.put(signature, existing == null ? 1 : existing + 1);
        }

        return counts;
    }

    /**
     * Folds at most a 16×16 region into a long, skipping null rows and reading each row from right
     * to left within its own capped width.
     */
    public long mixMatrix(int[][] matrix) {
        int state = seed;
        int acc = 575291266;
        int mix = Integer.reverse(state) ^ 0x224a3f82;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r += 1) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c += 1) {
                int value = matrix[r][cols - 1 - c];
                int step = mix ^ ((state | acc) ^ state & 0xc2) + (acc >>> (seed & 0x1f));
                int shift = value & 0x1f;
                // The unsigned shift binds tighter than &, so the selector is (step >>> shift) &
                // 3; selector 2 leaves acc and state unchanged.
                switch (step >>> shift & 3) {
                    case 0:
                        acc >>>= acc & 0x1f;
                        acc -= step ^ step;
                        break;
                    case 1:
                        state = state & 0xb2 ^ (state | value);
                        break;
                    case 3:
                        acc -= acc - acc;
                        break;
                    default:
                        break;
                }

                int rotated = Integer.rotateLeft(acc, acc & 0x1f);
                int folded = (rotated ^ (value ^ acc ^ state + rotated))
                        + ((acc + state) * 303 ^ Integer.rotateRight(acc, state & 0x1f));
                mix = Integer.rotateLeft(acc, folded & 0x1f) - folded * state;
                // acc is shifted unsigned by the cell's low bits, then compared as a signed int
                // with mix.
                if (acc >>> shift < mix) {
                    acc = (acc + acc) * 621 - (Integer.reverseBytes(acc) ^ mix);
                    mix = state * state;
                } else {
                    acc = mix ^ mix ^ acc;
                }
            }
        }

        // The high word is rotateLeft(acc, 10) ^ state ^ mix and the low word is acc read as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Runs Euclid's algorithm on two operands built from the absolute values of the arguments plus
     * small mixed offsets, then XORs the result with mixing bits. The return value is therefore
     * not a plain gcd.
     */
    public long gcdLong(int left, int right) {
        int[] parts = new int[2];
        int mixed = Integer.reverseBytes(left ^ right ^ seed) ^ 0x224a416f;
        int offset = (mixed - seed ^ mixed - mixed) + 1625656865;
        parts[0] = mixed * left;
        parts[1] = Integer.reverseBytes(left) ^ offset;
        for (int index = 0; index < 2; index += 1) {
            mixed += Integer.rotateLeft(575291759, parts[index] & 0x1f);
        }

        int folded = offset + (mixed - offset ^ offset + offset);
        int scaled = seed * folded;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding at least 1 makes both operands 1 or more, so the loop never divides by zero and
        // ends.
        long num = Math.abs((long) left) + (folded & 0xff) + 1L;
        long den = Math.abs((long) right) + (scaled & 0xff) + 1L;
        // Euclid's algorithm on the two derived values.
        while (den != 0L) {
            // For example, 12 and 18 step through (18, 12), (12, 6) and (6, 0), leaving num at 6.
            long temp = num % den;
            num = den;
            den = temp;
        }

        // Parses as num ^ (folded ^ (rotateLeft(scaled, 15) - mixed)); the int part is
        // sign-extended to long before the XOR.
        return num ^ (folded ^ Integer.rotateLeft(scaled, 15) - mixed);
    }

    /**
     * Folds up to 32 longs in forward order into a 64-bit value; each long enters only at the end
     * of its pass, as the XOR of its halves into state.
     */
    public long mixLongArray(long[] input) {
        int state = seed;
        int acc = 575291171;
        int mix = Integer.reverse(state) ^ 0x224a3f23;
        int limit = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < limit; i += 1) {
            long raw = input[i];
            // The three parts are taken from acc and state before the loop, so acc changes inside
            // the loop do not alter them.
            int[] parts = {acc * state, Integer.rotateLeft(mix, acc & 0x1f), state * state};
            for (int index = 0; index < 3; index += 1) {
                // Parses as acc -= (mix - acc) ^ (parts[index] + acc), using the acc updated by
                // the previous index.
                acc -= mix - acc ^ parts[index] + acc;
            }

            int rotated = Integer.rotateLeft(state, seed & 0x1f) + (Integer.reverseBytes(acc) ^ mix);
            mix += rotated >>> (rotated & 0x1f) ^ seed + mix;
            // Parses as (rotated - (mix << shift)) ^ chunk, so this is the only place the input
            // value enters.
            state = rotated - (mix << (acc & 0x1f)) ^ (int) (raw ^ raw >>> 32);
        }

        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under the trimmed string plus a hex suffix from 0 to 1f, with mixing
     * state carried between elements; keys appear in first-seen order. Null and empty strings both
     * have code 0, so both start from the same empty base name.
     */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int state = seed;
        int acc = 575292002;
        int mix = Integer.reverse(state) ^ 0x224a4262;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();

        for (int i = 0; i < limit; i += 1) {
            String key = values[i];
            int code = key == null ? 0 : key.hashCode();
            // The whole step is multiplied by the string's hash, so a code of 0 makes step 0 at
            // this point.
            int step = (mix - (Integer.rotateRight(acc, mix & 0x1f) - (state + acc) * 463)) * code;
            for (int round = 0; round < 2; round += 1) {
                state ^= (state >> (state & 0x1f)) - (step >> (acc & 0x1f));
                step += (state << (seed & 0x1f)) - (Integer.highestOneBit(seed) ^ step);
            }

            int[] parts = new int[4];
            int squared = state * state;
            int shift = code & 0x1f;
            parts[0] = squared >> shift;
            parts[1] = seed * state;
            parts[2] = Integer.lowestOneBit(acc) ^ acc;
            parts[3] = Integer.reverse(state) ^ squared;
            // The four parts, computed from the current state and acc, are folded in order, and
            // each sum is scaled by 337.
            for (int index = 0; index < 4; index += 1) {
                squared = (squared + parts[index]) * 337;
            }

            mix = squared - (code * state ^ Integer.rotateLeft(state, shift));
            acc -= seed + acc ^ Integer.rotateRight(state, shift);
            // The suffix is masked to 0 through 31, printed as one or two hex digits.
            String name = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x1f);
            Integer existing = tally.get(name);
            tally.put(name, existing == null ? 1 : existing + 1);
        }

        return tally;
    }

    /**
     * Encodes up to 64 characters read from last to first, so output position i reflects input
     * character max-1-i and the states of all characters read before it. Each output character
     * falls between code points 32 and 95.
     */
    public String encodeText(String text) {
        int state = seed;
        int acc = 575291953;
        int mix = Integer.reverse(state) ^ 0x224a4231;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < max; i += 1) {
            char ch = safe.charAt(max - 1 - i);
            int step = (state + acc) * 359 - Integer.rotateLeft(acc, mix & 0x1f);
            int next = step ^ ((mix + step) * 683 ^ mix - step);
            // Compares the masked next with the character code itself; only an exact match takes
            // the branch that changes acc.
            if (((next | seed) ^ next & 0x39d) != ch) {
                int folded = next - mix + Integer.rotateLeft(next, seed & 0x1f);
                next = folded - (folded ^ folded);
            } else {
                acc = mix * ch + (acc & 0x1fa ^ (acc | next));
            }

            // The character is subtracted from mix here, which carries it into the next position.
            state = next + (mix - ch);
            // Six bits plus 32 keep the output between code points 32 and 95.
            out.append((char) (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Mixes a single int, XORed with seed, through fixed constant arithmetic and a four-pass loop.
     */
    public int mixSingle(int value) {
        int state = value ^ seed;
        int acc = 575292060;
        int mix = (Integer.reverse(state) ^ 0x224a429c) + ((seed + 575292060) * 871 + (Integer.highestOneBit(state) ^ 0x224a429c));
        int folded = (state * 575292060 ^ mix - 575292060) - Integer.rotateRight(575292060, 28);
        int guard = 4;
        // The do-while runs four times, with guard at 4, 3, 2 and 1.
        do {
            if (folded - folded != guard) {
                acc = acc & 0x20d ^ (acc | mix) ^ (seed ^ folded);
            } else {
                mix -= (seed ^ mix) - Integer.rotateRight(folded, acc & 0x1f);
            }
        } while (--guard > 0);

        return folded ^ Integer.rotateLeft(acc, 25) ^ mix;
    }

    /**
     * Passes the value through scrambleValue on a new HashMixer created for each call, then mixes
     * the returned int with seed. The result depends on what that method returns.
     */
    public int mixWithExternal(int value) {
        app.hash70.HashMixer externalMixer = new app.hash70.HashMixer();
        int scrambled = externalMixer.scrambleValue(value);
        int state = seed ^ scrambled;
        int acc = 575291224;
        int mix = Integer.reverse(state) ^ 0x224a3f58;
        int folded = state ^ Integer.reverseBytes(state) ^ mix << 24;
        int step = mix + (Integer.rotateRight(mix, mix & 0x1f) + (folded + folded));
        int rounds = 1;
        // rounds starts at 1, so the body runs once.
        while (rounds-- > 0) {
            folded = folded - (575291224 + folded) ^ (step + 575291224) * 733;
        }

        int result = step + (folded + scrambled) * 327;
        // Only when the scrambled value equals this folded combination does the result get scaled
        // and folded get set to 34; otherwise acc is rebuilt.
        if ((Integer.lowestOneBit(575291224) ^ folded) == scrambled) {
            result -= result * 34;
            folded = 34;
        } else {
            // Parses as 0x224a3f58 ^ (0 - (reverseBytes(scrambled) ^ result)), which negates the
            // inner value before the XOR.
            acc = 0x224a3f58 ^ 0 - (Integer.reverseBytes(scrambled) ^ result);
        }

        return Integer.rotateLeft(acc, 23) ^ folded ^ result;
    }

    /**
     * Returns the last index in the first 32 elements whose derived value equals query, or -1. The
     * query is XORed into the starting state, so it shapes every derived value as well as the
     * comparison.
     */
    public int lastMatchIndex(int[] groups, int query) {
        int state = seed ^ query;
        int acc = 575291907;
        int mix = Integer.reverseBytes(state) ^ 0x224a4203;
        int limit = groups == null ? 0 : Math.min(groups.length, 32);
        int hit = -1;

        for (int i = 0; i < limit; i += 1) {
            int token = groups[i];
            int sum = token + acc;
            int shift = state & 0x1f;
            mix = mix + (state + token ^ acc - mix) + (state >>> shift ^ sum);
            if (sum * 121 >= state) {
                // Parses as (state - (mix * acc + (state + seed))) >>> (seed & 0x1f), an unsigned
                // shift by a distance fixed by seed.
                state = state - (mix * acc + (state + seed)) >>> (seed & 0x1f);
            } else {
                mix ^= Integer.rotateLeft(state, shift);
            }

            state += sum * 11 ^ mix - mix;
            int guard = 3;
            // acc += acc + acc triples acc on each of the three passes, so it is multiplied by 27
            // per element, with wrapping; for example, 1 becomes 3, then 9, then 27.
            do {
                mix -= state >>> (acc & 0x1f);
                acc += acc + acc;
            } while (--guard > 0);

            // A later match overwrites the hit, so the highest matching index is returned.
            if ((Integer.rotateLeft(acc, 21) + mix ^ state) == query) {
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Folds up to 32 longs in forward order into a 64-bit value; each long is reduced to the XOR
     * of its halves, and its low five bits also set a shift.
     */
    public long foldLongsBits(long[] input) {
        int state = seed;
        int acc = 575291744;
        int mix = Integer.reverse(state) ^ 0x224a4160;
        int limit = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < limit; i += 1) {
            long raw = input[i];
            int chunk = (int) (raw ^ raw >>> 32);
            state ^= (acc & 0x38b ^ (acc | mix)) - (mix ^ seed);
            int shift = chunk & 0x1f;
            int step = mix - seed + (mix << shift);
            // The selector is ((step + chunk) * 619) & 3; selectors 2 and 3 share the default
            // update.
            switch ((step + chunk) * 619 & 3) {
                case 0:
                    mix ^= Integer.reverseBytes(chunk) ^ step ^ ((mix | step) ^ mix & 0x12);
                    break;
                case 1:
                    mix ^= (mix | step) ^ mix & 0x3d2 ^ mix >> shift;
                    break;
                default:
                    mix ^= (step + mix) * 125;
                    break;
            }

            acc = step - (seed * state - (mix - state));
        }

        // The high word is (rotateLeft(acc, 27) + mix) ^ state and the low word is acc read as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to an array of the same capped length. Each output also depends on every
     * earlier element through the carried state, mix and acc.
     */
    public int[] transformInts(int[] groups) {
        int state = seed;
        int acc = 575291917;
        int mix = Integer.reverse(state) ^ 0x224a420d;
        int limit = groups == null ? 0 : Math.min(groups.length, 32);
        int[] outputs = new int[limit];

        for (int i = 0; i < limit; i += 1) {
            int[] parts = new int[2];
            int value = groups[i];
            parts[0] = state ^ value;
            parts[1] = seed + mix;
            for (int index = 0; index < 2; index += 1) {
                int part = parts[index];
                // Each part shifts state left by its own low five bits before XORing with mix -
                // part, and the second part sees the state left by the first.
                state = state << (part & 0x1f) ^ mix - part;
            }

            int step = ((mix | state) ^ mix & 0x6d) - (mix - state);
            mix = step - (step * acc + (state + acc));
            acc -= (value | acc) ^ acc & 0xaf ^ (Integer.lowestOneBit(acc) ^ mix);
            // Parses as (rotateLeft(acc, 18) + mix) ^ state.
            outputs[i] = Integer.rotateLeft(acc, 18) + mix ^ state;
        }

        return outputs;
    }

    /**
     * Returns a byte array of length min(length, 32), with a null input giving length 0. Each
     * output byte is produced by the mixing chain that starts from seedValue XOR seed.
     */
    public byte[] transformBytes(byte[] input, int seedValue) {
        int state = seedValue ^ seed;
        int acc = 575291422;
        int mix = Integer.reverse(state) ^ 0x224a401e;
        int max = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[max];

        for (int i = 0; i < max; i += 1) {
            byte value = input[i];
            Integer.rotateLeft(acc, seed & 0x1f);
            for (int round = 0; round < 2; round += 1) {
                mix += ((state | state) ^ state & 0x2a) - (acc + mix) * 531;
            }

            state = (seed | mix) ^ mix & 0x22f;
            Integer.lowestOneBit(mix);
            acc = mix + mix;
            // The cast keeps only the low eight bits of (rotateLeft(acc, 16) - mix) ^ state.
            out[i] = (byte) (Integer.rotateLeft(acc, 16) - mix ^ state);
        }

        return out;
    }

    /**
     * Produces one int per element of the capped prefix, chaining state, acc and mix from each
     * position to the next.
     */
    public int[] rotateInts(int[] groups) {
        int state = seed;
        int acc = 575291322;
        int mix = Integer.reverse(state) ^ 0x224a3fba;
        int limit = groups == null ? 0 : Math.min(groups.length, 32);
        int[] outputs = new int[limit];

        for (int i = 0; i < limit; i += 1) {
            int value = groups[i];
            int step = mix - Integer.rotateLeft(mix, state & 0x1f);
            int mixed = acc ^ (acc - state ^ ((state | step) ^ state & 0x3d2));
            state += state * state ^ Integer.rotateRight(state, mixed & 0x1f);
            int rounds = 1;
            while (rounds-- > 0) {
                mixed ^= step + mixed;
                state = seed ^ mixed;
            }

            mix = step + (step + mixed) * 359;
            acc = mixed ^ mixed + state;
            // Parses as (rotateLeft(acc, 13) - mix) ^ state.
            outputs[i] = Integer.rotateLeft(acc, 13) - mix ^ state;
        }

        return outputs;
    }

    /**
     * Produces one int per element of the capped prefix. The element enters only as a rotation
     * distance of state at the end of its pass, and state carries to the next element.
     */
    public int[] mixInts(int[] groups) {
        int state = seed;
        int acc = 575292011;
        int mix = Integer.reverseBytes(state) ^ 0x224a426b;
        int limit = groups == null ? 0 : Math.min(groups.length, 32);
        int[] outputs = new int[limit];

        for (int i = 0; i < limit; i += 1) {
            int value = groups[i];
            mix -= state - acc + (mix << (acc & 0x1f));
            acc = acc - (state + seed) - (Integer.reverse(seed) ^ state);
            for (int round = 0; round < 3; round += 1) {
                // Three rounds compare a masked state, with the round number ORed in, against mix
                // to choose between a rotating subtraction and doubling state while adding mix.
                if (((state | round) ^ state & 0x222) >= mix) {
                    state -= Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    state += mix + state;
                }
            }

            state ^= Integer.rotateLeft(mix, mix & 0x1f) + Integer.rotateRight(state, value & 0x1f);
            // The output is rotateLeft(acc, 11) ^ state ^ mix.
            outputs[i] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }

        return outputs;
    }

    /**
     * Mixes a single int through a two-pass adjustment, a sequence of derived terms, and a
     * four-round feedback loop between result and folded.
     */
    public int mixFinal(int value) {
        int state = seed ^ value;
        int acc = 575291460;
        int mix = Integer.reverse(state) ^ 0x224a4044;
        int mark = 2;
        // Two passes, with mark at 2 and then 1.
        do {
            if (state - seed != mark) {
                int masked = mix | value;
                acc = (mix & 0x320 ^ masked) + (masked ^ mix & 0x1da);
            } else {
                mix += Integer.rotateRight(state, seed & 0x1f) ^ (Integer.lowestOneBit(mark) ^ state);
            }
        } while (--mark > 0);

        int folded = mix ^ (state << (state & 0x1f)) + Integer.rotateLeft(mix, value & 0x1f);
        int step = state + ((state | folded) ^ state & 0x281 ^ ((state | state) ^ state & 0x3d4));
        int scaled = step + (step + value) * 333;
        int result = scaled + (Integer.rotateLeft(acc, folded & 0x1f) + (acc >>> (scaled & 0x1f)));
        int rounds = 4;
        // Four rounds; inside the body rounds reads 3, 2, 1 and 0, and that value is ORed into the
        // folded update.
        while (rounds-- > 0) {
            result -= ((acc | value) ^ acc & 0x218) - (folded - value);
            folded += (folded + result) * 123 - ((acc | rounds) ^ acc & 0x34a);
        }

        // Parses as (rotateLeft(acc - ((acc << shift) ^ (result - seed)), 9) - folded) ^ result.
        return Integer.rotateLeft(acc - (acc << (result & 0x1f) ^ result - seed), 9) - folded ^ result;
    }

    /**
     * Starts from seedValue XOR seed and runs one mixing pass for each of up to 64 characters
     * before combining mix and state with a rotated constant.
     */
    public int hashSeeded(String text, int seedValue) {
        int state = seedValue ^ seed;
        int mix = Integer.reverse(state) ^ 0x224a41ae;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);

        for (int i = 0; i < max; i += 1) {
            safe.charAt(i);
            for (int round = 0; round < 4; round += 1) {
                state = Integer.reverse(round) ^ mix;
            }

            mix -= state ^ seed ^ Integer.rotateRight(mix, mix & 0x1f);
            int shift = mix & 0x1f;
            state = Integer.rotateRight(mix, shift) - Integer.rotateRight(mix, shift);
            Integer.lowestOneBit(state);
            int stateShift = state & 0x1f;
            Integer.rotateRight(mix, stateShift);
            Integer.rotateLeft(state, stateShift);
            for (int round = 0; round < 4; round += 1) {
                mix ^= Integer.rotateRight(state, mix & 0x1f);
            }
        }

        return Integer.rotateLeft(575291822, 5) + mix ^ state;
    }

    /**
     * Folds at most a 16×16 region into a long, skipping null rows and reading each row from left
     * to right within its own capped width.
     */
    public long foldNested(int[][] matrix) {
        int state = seed;
        int acc = 575291225;
        int mix = Integer.reverse(state) ^ 0x224a3f59;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r += 1) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c += 1) {
                int val = matrix[r][c];
                int doubled = (acc + acc) * 629;
                int mark = 2;
                // Two passes over the same test; acc + acc wraps, so a large acc can fall below 7.
                do {
                    if (acc + acc < 7) {
                        mix += ((mix | val) ^ mix & 0x247) - (mix - acc);
                    } else {
                        acc ^= (Integer.reverse(doubled) ^ doubled) + (seed + mix) * 763;
                    }
                } while (--mark > 0);

                acc = ((mix | seed) ^ mix & 0x259) + (doubled - acc);
                state = (seed | acc) ^ acc & 0x24;
                for (int guard = 0; guard < 4; guard += 1) {
                    // For guard 0 the test always holds, so the first round sets state to mix +
                    // mix. For guard 1 to 3 it holds only if the subtraction wraps, for example
                    // when state is Integer.MIN_VALUE and guard is 1.
                    if (state - guard >= state) {
                        state = mix + mix;
                    } else {
                        state -= acc;
                    }
                }

                mix -= mix - seed + Integer.rotateRight(state, state & 0x1f);
            }
        }

        return (long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index in the first 32 elements whose derived value equals query, or -1. The
     * query is also XORed into the starting state.
     */
    public int findIndex(int[] groups, int query) {
        int state = seed ^ query;
        int acc = 575291198;
        int mix = Integer.reverse(state) ^ 0x224a3f3e;
        int limit = groups == null ? 0 : Math.min(groups.length, 32);
        int hit = -1;

        for (int i = 0; i < limit; i += 1) {
            int v = groups[i];
            int step = acc ^ (state ^ state) - acc * acc;
            // XORing mix with (mix ^ v) leaves mix equal to the current element v.
            mix ^= mix ^ v;
            acc = step - ((step ^ v) + state * mix);
            state = mix * mix;
            // Only an exact match of the wrapped product with mix takes the branch that rebuilds
            // acc.
            if ((acc + state) * 939 == mix) {
                acc = (acc ^ mix + v + Integer.rotateLeft(mix, seed & 0x1f)) + (Integer.lowestOneBit(state) ^ state);
            } else {
                state += (acc | v) ^ acc & 0x10d;
            }

            int guard = 2;
            // Two passes, seeing guard as 1 and then 0.
            while (guard-- > 0) {
                if (mix - guard < guard) {
                    mix -= acc - v + (state - acc);
                } else {
                    mix += Integer.highestOneBit(seed) ^ mix;
                }
            }

            if ((Integer.rotateLeft(acc, 24) - mix ^ state) == query) {
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Returns min(length, 32) bytes. Each input byte sets the shift and a branch test, while the
     * mixing state carries from byte to byte.
     */
    public byte[] scrambleBytes(byte[] input, int seedValue) {
        int state = seedValue ^ seed;
        int acc = 575291570;
        int mix = Integer.reverseBytes(state) ^ 0x224a40b2;
        int max = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[max];

        for (int i = 0; i < max; i += 1) {
            byte value = input[i];
            // The byte is sign-extended before masking; for example, byte -1 becomes int -1, and
            // -1 & 0x1f is 31.
            int shift = value & 0x1f;
            int step = acc ^ mix << shift;
            // This holds only when mix equals twice the byte value.
            if (mix - value == value) {
                mix = mix + ((state << shift) + Integer.rotateLeft(state, seed & 0x1f))
                        + (((seed | step) ^ step & 0x2d8) - (step - state));
            } else {
                state ^= (Integer.reverseBytes(seed) ^ mix) - Integer.rotateLeft(step, step & 0x1f);
            }

            acc = step ^ seed * mix;
            mix = mix & 0x3cb ^ (mix | state);
            int guard = 3;
            // Three passes, with guard at 3, 2 and 1.
            do {
                if (acc + seed != mix) {
                    mix -= state - seed ^ mix * state;
                } else {
                    state = state * acc - Integer.rotateRight(mix, seed & 0x1f);
                }
            } while (--guard > 0);

            // The cast keeps the low eight bits of rotateLeft(acc, 4) ^ state ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) ^ state ^ mix);
        }

        return out;
    }

    /**
     * Encodes up to 64 characters read from last to first into characters between code points 32
     * and 95, carrying state between positions.
     */
    public String encodeReversed(String text) {
        int state = seed;
        int acc = 575291489;
        int mix = Integer.reverse(state) ^ 0x224a4061;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < max; i += 1) {
            char ch = safe.charAt(max - 1 - i);
            // The two XORs with acc cancel, so step is the character with its bytes reversed; for
            // example, 'A' (0x41) gives 0x41000000.
            int step = acc ^ (Integer.reverseBytes(ch) ^ acc);
            acc = step ^ step * state;
            Integer.reverseBytes(mix);
            Integer.rotateLeft(acc, state & 0x1f);
            for (int round = 0; round < 3; round += 1) {
                state = acc - acc - (Integer.reverse(acc) ^ mix);
            }

            int next = mix ^ state - mix - Integer.rotateLeft(acc, acc & 0x1f);
            mix = next - (Integer.rotateRight(next, seed & 0x1f) + ((ch | acc) ^ acc & 0x265));
            // Parses as ((rotateLeft(acc, 6) - mix) ^ state) & 0x3f, which is then shifted into
            // the range 32 to 95.
            out.append((char) (((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Folds up to 32 longs in forward order into a 64-bit value, reducing each to the XOR of its
     * halves. How the step for each element is built depends on the low two bits of step + acc.
     */
    public long foldLongsMixed(long[] input) {
        int state = seed;
        int acc = 575292011;
        int mix = Integer.bitCount(state) ^ 0x224a426b;
        int limit = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < limit; i += 1) {
            long raw = input[i];
            int chunk = (int) (raw ^ raw >>> 32);
            int step = state + (state + chunk);
            int sum = step + acc;
            // Masking with 3 yields 0 to 3; selector 1 keeps step as computed above.
            switch (sum & 3) {
                case 0:
                    step -= (acc + seed) * 669;
                    break;
                case 1:
                    break;
                case 2:
                    step = (acc << (seed & 0x1f)) + sum * 291;
                    break;
                case 3:
                    step = (acc | acc) ^ acc & 0x202;
                    break;
                default:
                    Integer.rotateRight(mix, acc & 0x1f);
                    break;
            }

            acc = step ^ step;
            // The chunk is added in again here, after having entered step through the state sum.
            int folded = step + (chunk + mix - (step + step) * 31);
            state = folded + (Integer.reverseBytes(folded) ^ acc);
        }

        // The high word is (rotateLeft(acc, 30) - mix) ^ state and the low word is acc read as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
