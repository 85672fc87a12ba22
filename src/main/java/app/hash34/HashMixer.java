/*
 * Scrambles ints, longs, doubles, strings, grids and string maps through a few local int
 * registers, and each method starts those registers from seed. Every method builds its registers
 * fresh on each call and walks a bounded part of its input, then returns one of three things: a
 * packed digest, one derived value per element, or the input split, counted, bucketed or sorted by
 * the scrambled values. No method assigns to any field, so repeated calls with the same seed and
 * arguments give the same results, and there is no required call order. Arrays are clamped to 32
 * elements, grids to 16 by 16, strings to 64 characters and depths to 0..64, while maps are walked
 * in full. Null inputs behave as empty.
 */
package app.hash34;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash58.Mixer3;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class HashMixer {

    /**
     * Public and mutable, and every method reads it again on each call. Changing it therefore
     * changes every later result, while calls made under the same value repeat exactly.
     */
    public int seed = 697661;
    public final long baseKey;

    public HashMixer() {
        this.baseKey = 66420020L;
    }

    /**
     * Advances the state, acc and mix registers once for each of the first 32 positions, then
     * packs them into one long.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 66420929;
        int mix = bitCount ^ 0x3f580c1;

        // A null array counts as empty, and elements past index 31 are never touched. With zero
        // elements the loop is skipped and the packed starting registers are returned.
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < len; index++) {
            long value = values[index];
            // mix - mix is zero, so step is state + (reverse(state) ^ acc). All int arithmetic
            // here and below wraps silently on overflow.
            int step = state + ((Integer.reverse(state) ^ acc) - (mix - mix));
            mix += Integer.lowestOneBit(acc) ^ acc ^ (Integer.reverse(acc) ^ step);
            int next = acc - ((seed | step) ^ step & 0xac ^ Integer.rotateLeft(mix, mix & 0x1f));
            acc = next - (mix ^ next);
            state = step - (step + acc);

            // acc ^ acc is zero, so each round subtracts state - seed. The four rounds together
            // subtract 4 * (state - seed), wrapped to 32 bits.
            for (int round = 0; round < 4; round++) {
                acc -= state - seed + (acc ^ acc);
            }
        }

        // Operators bind in this order: subtraction before ^, the shift before &, and & before ^.
        // The high word is therefore (rotl(acc,21) - mix) ^ state, and the low word is acc read as
        // unsigned. The 0xffffffffL mask keeps acc's sign bit from spreading into the high word.
        return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to a 16 by 16 window of the grid into one long, reading each row from its last kept
     * column back to its first.
     */
    public long mixGrid(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 66420838;
        int mix = reverse ^ 0x3f58066;

        // A null grid yields zero rows. Null rows are skipped without touching any register, so a
        // null row leaves the state exactly as an empty row would.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // Columns run in reverse. For a 20-column row, cols is 16 and the indices read are
                // 15 down to 0; indices 16 to 19 are never read.
                int value = grid[r][cols - 1 - col];
                // seed & 0x1f keeps the shift in 0..31, the same five bits Java itself uses for an
                // int shift distance.
                int tmp = (acc + mix) * 919 - (acc >> (seed & 0x1f));
                int doubled = state + state;
                // doubled * 277 - doubled * 881 equals doubled * -604 with wraparound.
                // reverseBytes then swaps the byte order before the xor with mix.
                state = mix ^ Integer.reverseBytes(state + (doubled * 277 - doubled * 881));
                // The product can wrap, so either branch may run for any sign of state.
                if ((state + mix) * 683 >= state) {
                    tmp = state - mix;
                } else {
                    mix = Integer.rotateLeft(state, mix & 0x1f);
                }
                // mix is overwritten right after the branch. A rotation made in the else branch
                // matters only through the shift distance it leaves in mix & 0x1f.
                mix = state << (mix & 0x1f);

                // A do-while of the form --rounds > 0 runs its body exactly as many times as the
                // starting count, here four.
                int rounds = 4;
                do {
                    mix ^= mix - state - (tmp + mix);
                    tmp ^= (mix ^ tmp) + ((mix | tmp) ^ mix & 0x307);
                } while (--rounds > 0);

                // lowestOneBit(tmp) ^ tmp clears tmp's lowest set bit. For tmp = 12 that gives 8.
                acc = tmp - ((mix ^ state) - (Integer.lowestOneBit(tmp) ^ tmp));
            }
        }

        // Packed like the other digests: the high word is (rotl(acc,26) + mix) ^ state and the low
        // word is acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints and the seed into one int without loops over data. state is symmetric in left
     * and right, but the folded term reads left alone, so swapping the arguments generally changes
     * the result.
     */
    public int combine(int left, int right) {
        int state = right ^ left ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 66420817;
        int mix = (reverse ^ 0x3f58051) + (66420817 - state);

        // Each of the three rounds shifts state and acc left by acc's current low five bits. A
        // left shift discards high bits, so information can be lost here, and once acc is zero the
        // later shifts are by 0.
        int rounds = 3;
        do {
            int step = acc & 0x1f;
            state <<= step;
            acc <<= step;
        } while (--rounds > 0);

        // Grouped as state + ((left | acc) ^ (acc & 0x3b3) ^ ((mix + mix) * 723)), because & binds
        // tighter than ^ and ^ tighter than nothing here but the outer addition.
        int folded = state + ((left | acc) ^ acc & 0x3b3 ^ (mix + mix) * 723);
        int rotated = Integer.rotateLeft(mix, seed & 0x1f);
        // One shift value drives both the left rotation of folded and the right rotation of
        // result, so the two rotations use the same distance.
        int shift = folded & 0x1f;
        int result = rotated - Integer.rotateLeft(folded, shift);
        // Grouped as (rotr(result, shift) - (rotl(acc, acc & 0x1f) ^ ((result | acc) ^ (result &
        // 6)))) ^ (rotl(acc, 5) - result).
        return Integer.rotateRight(result, shift) - (Integer.rotateLeft(acc, acc & 0x1f) ^ ((result | acc) ^ result & 6))
                ^ Integer.rotateLeft(acc, 5) - result;
    }

    /**
     * Produces one int per kept element from acc and mix chained across positions. state stays at
     * seed for the whole call.
     */
    public int[] mixInts(int[] nums) {
        int state = seed;
        Integer.bitCount(state);

        // The output length equals the clamped input length: 40 elements give 32 outputs, and null
        // gives an empty array.
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];

        int acc = 66420296;
        for (int index = 0; index < len; index++) {
            int value = nums[index];
            int mix = Integer.reverse(acc) ^ state;
            // mix ^ mix is zero, so the last term drops out. & binds tighter than ^, so 0x125
            // masks mix alone.
            acc = (acc - (Integer.reverse(acc) ^ mix) | mix) ^ mix & 0x125 ^ (mix ^ mix);

            for (int round = 0; round < 3; round++) {
                // state is fixed for the call, so the left side is the same value in all three
                // rounds. Only the round number 0, 1 or 2 moves the comparison.
                if (((state | state) ^ state & 0x2d8) <= round) {
                    mix -= mix ^ mix;
                } else {
                    acc ^= (acc ^ state) - ((mix | round) ^ mix & 0x332);
                }
            }

            for (int round = 0; round < 3; round++) {
                // acc >> (acc & 0x1f) is an arithmetic shift, so a negative acc fills in with one
                // bits.
                acc ^= (acc | mix) ^ acc & 0x1dc ^ acc >> (acc & 0x1f);
            }

            // Subtraction binds before ^, so the stored value is state ^ (rotl(acc,27) - mix).
            out[index] = state ^ Integer.rotateLeft(acc, 27) - mix;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by (k + 1) / (|drift| + 1), where k in 0..127 comes
     * from registers driven by seed and position.
     */
    public double[] weighDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 66420583;
        int drift = reverseBytes ^ 0x3f57f67;

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int index = 0; index < len; index++) {
            Double.doubleToLongBits(values[index]);
            int step = acc + ((acc ^ seed) + Integer.rotateLeft(drift, seed & 0x1f));
            state = state * drift ^ (state ^ step);

            int rounds = 2;
            do {
                int shift = drift & 0x1f;
                // Compares an arithmetic right shift of state with drift. The branch decides
                // whether step or state takes up this round.
                if (state >> shift != drift) {
                    step += Integer.rotateLeft(step, shift) ^ ((drift | state) ^ drift & 0x375);
                } else {
                    state -= (state | rounds) ^ state & 0x277;
                }
            } while (--rounds > 0);

            // remaining starts at 1, so the body runs once with next = 0 and then breaks.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // next is 0 on the only pass, so this tests whether the rotated step is negative.
                if (Integer.rotateRight(step, seed & 0x1f) < next) {
                    drift -= drift - drift;
                } else {
                    step ^= seed ^ drift;
                }
                remaining = next;
            }

            // >>> is an unsigned shift. The right-hand side is step - ((step >>> (step & 0x1f)) ^
            // (drift * state)).
            acc = step - (step >>> (step & 0x1f) ^ drift * state);
            // The & 0x7f keeps the multiplier in 1..128. drift is widened to double before
            // Math.abs, so Integer.MIN_VALUE gives a divisor of 2147483649 rather than a negative
            // one. Zero inputs stay zero, signs are kept, and NaN or infinite inputs stay NaN or
            // infinite.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 18) - drift ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) drift) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(max(depth, 0), 64) longs. depth also seeds state and sets the reversed indices,
     * so the list for one depth is not built as a prefix of the list for a larger depth.
     */
    public List<Long> generateSequence(int depth) {
        int state = seed ^ depth;
        int bitCount = Integer.bitCount(state);
        int acc = 66420427;
        int mix = bitCount ^ 0x3f57ecb;

        List<Long> out = new ArrayList<>();
        // A negative depth gives an empty list, and depth 100 gives 64 entries.
        int cap = Math.min(64, Math.max(0, depth));
        for (int index = 0; index < cap; index++) {
            // Indices count down: with cap 3 the loop sees reversedIndex 2, 1 and then 0.
            int reversedIndex = cap - 1 - index;
            int shift = reversedIndex & 0x1f;
            for (int round = 0; round < 3; round++) {
                mix ^= Integer.rotateRight(state, state & 0x1f);
            }
            // An arithmetic shift by reversedIndex & 0x1f. For the final entry, where
            // reversedIndex is 0, mix is left unchanged.
            mix >>= shift;

            int step;
            // Grouped as ((mix | reversedIndex) ^ (mix & 0x2ce)) <= reversedIndex, a signed
            // comparison.
            if (((mix | reversedIndex) ^ mix & 0x2ce) <= reversedIndex) {
                mix += Integer.rotateRight(mix, shift);
                step = state ^ seed;
            } else {
                step = state + (((seed | mix) ^ mix & 0x1a2) - ((state | mix) ^ state & 0x138));
            }
            // acc grows by 2 * step each entry, wrapping on overflow, so every later entry carries
            // all earlier steps.
            acc += step + step;
            state = step - (Integer.highestOneBit(mix) ^ mix ^ (mix + step) * 133);

            // Packs (rotl(acc,23) + mix) ^ state into the high word and acc as unsigned into the
            // low word.
            long val = (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * out[i] is the wrapped 64-bit sum of the first i+1 per-element longs, so the array is a
     * running total and its last slot covers every kept element.
     */
    public long[] accumulateLongs(int[] numbers) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x3f57fdd;

        int len = numbers == null ? 0 : Math.min(numbers.length, 32);
        long[] out = new long[len];

        long running = 0L;
        for (int index = 0; index < len; index++) {
            int value = numbers[index];
            // Grouped as ((mix | 0x3f57fdd) ^ (mix & 0x3cc)) + (mix - state).
            int step = ((mix | 0x3f57fdd) ^ mix & 0x3cc) + (mix - state);
            int folded = step - ((step | state) ^ step & 0x163);
            // Only the low five bits of each value choose the rotation, so at the same position
            // the values 3 and 35 update state identically.
            state ^= Integer.rotateRight(66420701, value & 0x1f) ^ 0xa0000000;

            for (int round = 0; round < 4; round++) {
                // Each round compares a masked form of folded with the current state (signed) and
                // subtracts one of two wrapped products.
                state -= ((folded | folded) ^ folded & 0x1d6) > state ? seed * 66420701 : (66420701 + round) * 843;
            }

            mix = 66420701 * state;
            // running is a long, so the sum wraps modulo 2^64. The low half of each term xors in a
            // fixed constant masked to 32 bits.
            running += (long) (Integer.rotateLeft(66420701, 21) + mix ^ state) << 32 ^ 66420701 & 0xffffffffL;
            out[index] = running;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in reading order. Each character is
     * appended before the cut test, so no piece is empty and joining the pieces rebuilds the
     * clamped text.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 66420343;
        int mix = reverseBytes ^ 0x3f57e77;

        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int product = mix * state;
            // Grouped as product - ((acc - (state - state)) ^ highestOneBit(mix)); the inner state
            // - state is zero.
            acc = product - (acc - (state - state) ^ Integer.highestOneBit(mix));
            state ^= product ^ (state + mix) * 989;

            // >> binds before &, so the selector is (mix >> (mix & 0x1f)) & 3, one of four cases.
            switch (mix >> (mix & 0x1f) & 3) {
                case 0 -> state += mix << (acc & 0x1f);
                case 1 -> mix ^= state - seed + Integer.rotateRight(state, seed & 0x1f);
                case 2 -> acc += seed;
                case 3 -> mix = state + state;
                default -> mix -= state ^ mix;
            }

            cur.append(ch);
            // A cut follows this character when the low bit of (rotl(acc,4) + mix) ^ state is 0.
            if (((Integer.rotateLeft(acc, 4) + mix ^ state) & 1) == 0) {
                tokens.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Flushes the last partial piece. For null or empty text nothing is added and an empty
        // array comes back.
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }

        return tokens.toArray(new String[0]);
    }

    /**
     * Counts keys made from each trimmed token plus a hex tag, keeping them in first-seen order in
     * a LinkedHashMap.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 66420559;
        int mix = reverse ^ 0x3f57f4f;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> table = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String tok = tokens[i];
            if (tok != null) {
                tok.hashCode();
            }
            int step = mix + (acc - state + (Integer.highestOneBit(mix) ^ acc));
            state += acc * acc;
            mix = step + state;

            // The body runs four times, with next taking 3, 2, 1 and 0.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Picks between a rotation-based term and a product term by a signed comparison of
                // state ^ acc against acc, then xors the pick into acc.
                acc ^= (state ^ acc) >= acc
                        ? Integer.rotateLeft(acc, seed & 0x1f) - (state - mix)
                        : (state + state) * 901 ^ (state ^ next);
                remaining = next;
            }

            // A null token contributes the empty string, so its key is the tag alone. Trimming
            // lets " a " and "a" share a key when their tags match.
            String safe = tokens[i] == null ? "" : tokens[i].trim();
            // The tag is the masked value 0..31 in hex, one or two digits. For example, 26 gives
            // "1a" and token "x" becomes "x1a". Tags vary by position, so equal tokens can be
            // counted under different keys.
            String key = safe + Integer.toHexString((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x1f);
            Integer prev = table.get(key);
            // A key seen for the first time stores 1, and each repeat adds one.
            int next = prev == null ? 1 : prev + 1;
            table.put(key, next);
        }
        return table;
    }

    /**
     * Produces one int per kept element, chaining state, acc and mix from each element into the
     * next.
     */
    public int[] transformInts(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 66420064;
        int mix = reverseBytes ^ 0x3f57d60;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];
            int shift = v & 0x1f;
            Integer.rotateRight(state, shift);
            Integer.reverseBytes(v);

            // Four rounds of mix ^= (mix + acc) * 707; acc stays fixed inside this loop.
            for (int j = 0; j < 4; j++) {
                mix ^= (mix + acc) * 707;
            }

            // Grouped as state - (seed + acc + (state + v) * 173) + ((mix >>> (mix & 0x1f)) ^ (acc
            // - mix)).
            state = state - (seed + acc + (state + v) * 173) + (mix >>> (mix & 0x1f) ^ acc - mix);

            for (int j = 0; j < 2; j++) {
                // Re-evaluated after each pass, so the second pass may take the other branch.
                if (Integer.rotateLeft(state, seed & 0x1f) >= acc) {
                    // + binds before ^, so state is xored with rotr(state, shift) ^ (state + v).
                    state ^= Integer.rotateRight(state, shift) ^ state + v;
                } else {
                    mix ^= mix + acc;
                }
            }

            // highestOneBit(mix) ^ mix is mix with its top set bit cleared. For mix = 13 that is
            // 5.
            acc -= Integer.highestOneBit(mix) ^ mix;

            // Stored as (rotl(acc,21) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 21) - mix ^ state;
        }
        return out;
    }

    /**
     * Builds min(max(depth,0),64) longs from registers seeded by seed ^ depth, with indices
     * counting down to 0.
     */
    public List<Long> generateLongs(int depth) {
        int state = seed ^ depth;
        int bitCount = Integer.bitCount(state);
        int acc = 66420724;
        int mix = bitCount ^ 0x3f57ff4;

        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, depth));
        for (int i = 0; i < cap; i++) {
            int idx = cap - 1 - i;
            // The low two bits of the rotated acc select the case: 0 and 1 are handled explicitly
            // and 2 and 3 fall to default.
            switch (Integer.rotateLeft(acc, seed & 0x1f) & 3) {
                case 0 -> state ^= (state + state) * 279 ^ mix >> (mix & 0x1f);
                case 1 -> acc += seed + state + mix * idx;
                default -> acc -= mix + state ^ Integer.rotateLeft(mix, seed & 0x1f);
            }

            // Grouped as state - (acc * acc - ((seed | acc) ^ (acc & 0x3a3))).
            int t = state - (acc * acc - ((seed | acc) ^ acc & 0x3a3));
            for (int j = 0; j < 3; j++) {
                // acc - acc is zero, so the shift uses t's low bits when t is non-negative and
                // acc's low bits otherwise.
                mix += mix >> (acc - acc <= t ? t & 0x1f : acc & 0x1f);
            }

            // With idx 0, lowestOneBit(idx) is 0, so the final entry's state is t - (t - (mix +
            // mix) * 837).
            state = t - ((Integer.lowestOneBit(idx) ^ t) - (mix + mix) * 837);
            acc -= mix * mix;
            mix -= Integer.lowestOneBit(mix) ^ state;

            // Packs (rotl(acc,16) - mix) ^ state high and acc as unsigned low.
            long v = (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Scans the first 32 positions and returns the last index at which the register hash equals
     * target, or -1 if none does; null or empty input also gives -1. The registers start from seed
     * ^ target, so each target drives its own sequence.
     */
    public int findLastMatch(int[] input, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 66420374;
        int mix = bitCount ^ 0x3f57e96;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int last = -1;
        for (int i = 0; i < len; i++) {
            int n = input[i];
            int square = mix * mix;
            int folded = state ^ square;
            // Grouped as folded ^ ((folded + acc) ^ (acc * acc)).
            state = folded ^ (folded + acc ^ acc * acc);
            acc -= mix + mix;

            int rounds = 2;
            do {
                // rounds takes the values 2 then 1, so state is compared against itself rotated
                // right by 2 and then by 1.
                if (Integer.rotateRight(state, rounds & 0x1f) >= state) {
                    state ^= (mix ^ acc) - (state + acc);
                } else {
                    state -= state - mix ^ square;
                }
            } while (--rounds > 0);

            // Later matches overwrite earlier ones and the scan never stops early, so the highest
            // matching index wins.
            if ((Integer.rotateLeft(acc, 25) + mix ^ state) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Folds up to a 16 by 16 window, read row by row and left to right, into one long.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x3f57ec5;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = grid[r][col];
                // Rebuilt for each cell from the current acc. The second entry depends only on
                // seed.
                int[] phase = new int[] { Integer.bitCount(acc) ^ acc, Integer.reverseBytes(seed) ^ 0x3f57ec5 };

                for (int i = 0; i < 2; i++) {
                    // Adds one masked term per phase entry, minus a fixed constant, with
                    // wraparound.
                    state += ((phase[i] | 0x3f57ec5) ^ 0x285) - 482684514;
                }

                int step = acc - (state ^ acc);
                int shift = v & 0x1f;
                // An arithmetic right shift of a fixed constant by the cell's low five bits, so
                // cells 1 and 33 shift alike.
                int shifted = 66420421 >> shift;
                acc = step + (Integer.rotateLeft(shifted, step & 0x1f) + (step - step));
                int cancelled = acc ^ acc;
                int next;
                if (cancelled >= 66420421) {
                    next = shifted - (Integer.rotateRight(shifted, 5) ^ cancelled);
                    acc = Integer.rotateLeft(acc, seed & 0x1f);
                } else {
                    next = shifted + (acc - 66420421 + Integer.rotateLeft(acc, shift));
                }
                // Grouped as (rotl(acc, seed & 0x1f) ^ (reverse(next) ^ 0x3f57ec5)) + next.
                state = (Integer.rotateLeft(acc, seed & 0x1f) ^ (Integer.reverse(next) ^ 0x3f57ec5)) + next;
            }
        }

        // The high word mixes state and acc. The low word is a fixed constant masked to 32 bits,
        // so every result from this method has the same low half.
        return (long) (Integer.rotateLeft(66420421, 10) ^ state ^ acc) << 32 ^ 66420421 & 0xffffffffL;
    }

    /**
     * Groups transformed values under keys 0..12. The TreeMap returns keys in ascending order, and
     * each bucket keeps values in processing order, which runs from the last kept element back to
     * the first.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] numbers) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 66420451;
        int mix = bitCount ^ 0x3f57ee3;

        int len = numbers == null ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Reads from the end: with 5 elements, i = 0 reads index 4.
            int n = numbers[len - 1 - i];
            // x ^ acc equals acc exactly when x is zero, and highestOneBit(n) is zero only for n =
            // 0. So this branch runs only for zero elements.
            if ((Integer.highestOneBit(n) ^ acc) == acc) {
                acc = seed + mix + state * n;
                state += acc + mix;
            } else {
                mix += mix + n;
            }
            Integer.rotateLeft(mix, n & 0x1f);
            for (int j = 0; j < 2; j++) {
                state -= seed + state;
            }

            state = Integer.bitCount(state ^ state * acc) ^ mix;
            int step = acc ^ (seed ^ state);
            acc = step ^ (mix - n ^ Integer.rotateLeft(step, state & 0x1f));
            mix ^= (seed ^ acc) - Integer.rotateRight(state, acc & 0x1f);

            // Clearing the sign bit with 0x7fffffff keeps the operand non-negative, so % 13 gives
            // 0..12. A negative operand would give a negative remainder.
            int key = ((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7fffffff) % 13;

            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // The bucket stores n xor the updated mix, not n itself.
            bucket.add(n ^ mix);
        }
        return buckets;
    }

    /**
     * Folds the first 32 longs into one long, visiting them from last to first.
     */
    public long foldLongs(long[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 66420824;
        int mix = reverse ^ 0x3f58058;

        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long raw = input[len - 1 - i];
            // Xors the high half into the low half and truncates to int. For example,
            // 0x0000000100000002 folds to 3.
            int folded = (int) (raw ^ raw >>> 32);
            mix -= (acc + acc) * 343;
            // The low two bits of acc ^ mix pick one of four updates; default takes the value 3.
            switch ((acc ^ mix) & 3) {
                case 0 -> acc += seed ^ mix;
                case 1 -> acc -= Integer.rotateLeft(mix, folded & 0x1f) ^ seed + mix;
                // Grouped as acc += (state >>> (folded & 0x1f)) ^ ((acc | state) ^ (acc & 0x122)).
                case 2 -> acc += state >>> (folded & 0x1f) ^ ((acc | state) ^ acc & 0x122);
                default -> mix ^= state - folded;
            }

            int shift = folded & 0x1f;
            Integer.rotateLeft(acc, shift);
            // Neither mix nor acc changes inside this loop, so state loses 4 * (mix ^ acc),
            // wrapped.
            for (int j = 0; j < 4; j++) {
                state -= mix ^ acc;
            }

            int cancelled = mix ^ mix;
            int step = acc + (Integer.rotateRight(mix, shift) + cancelled);
            state ^= step + mix;
            acc = cancelled - (mix << (step & 0x1f));
        }

        // Packs (rotl(acc,14) ^ state ^ mix) high and acc as unsigned low.
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies every entry in the source's iteration order under a new key: prefix + key text + a
     * hex tag from registers that advance per entry. Values are copied as text.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pulse = 66420188;
        int mix = reverse ^ 0x3f57ddc;

        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns an empty map, and a null prefix acts as empty.
        if (source == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            // Because the argument is an Object, a null key becomes the text "null" through
            // String.valueOf(Object); a null value below does the same.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            state += Integer.highestOneBit(mix) ^ pulse;

            pulse ^= Integer.rotateRight(pulse, pulse & 0x1f);
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The choice depends on whether mix + next exceeds mix under wrapping arithmetic.
                // Near Integer.MAX_VALUE the sum wraps negative and the rotation alternative is
                // used.
                mix ^= mix + next > mix
                        ? pulse + h - (state >>> (h & 0x1f))
                        : Integer.rotateLeft(pulse, next & 0x1f);
                remaining = next;
            }

            // True only when lowestOneBit(state) ^ pulse is exactly 1.
            if ((Integer.lowestOneBit(state) ^ pulse) == 1) {
                mix = (state | h) ^ state & 0x66;
                pulse += (h + pulse) * 953 - (state - seed);
            } else {
                mix = Integer.rotateLeft(state, seed & 0x1f) ^ seed * pulse;
            }

            // toHexString prints the int as unsigned hex of 1 to 8 digits, so -1 gives "ffffffff".
            String tag = Integer.toHexString(Integer.rotateLeft(pulse, 3) - mix ^ state);
            String k2 = pre + key + tag;
            // If two entries produce the same new key, the later put replaces the earlier value,
            // so the result can hold fewer entries than the source.
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds the same shape of output as prefixKeys (prefix + key + hex tag), but with its own
     * register updates per entry.
     */
    public Map<String, String> rehashKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pulse = 66420617;
        int mix = reverse ^ 0x3f57f89;

        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Grouped as ((state ^ (pulse ^ h)) + pulse) * 169 - ((pulse | mix) ^ (pulse &
            // 0x1f0)).
            state = ((state ^ (pulse ^ h)) + pulse) * 169 - ((pulse | mix) ^ pulse & 0x1f0);

            // The body runs once, with next = 0, so the rotation below is by 0 and compares pulse
            // itself with 22.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (Integer.rotateLeft(pulse, next & 0x1f) == 22) {
                    state -= Integer.rotateLeft(state, pulse & 0x1f) + (mix ^ state);
                } else {
                    pulse += mix * mix ^ (Integer.highestOneBit(pulse) ^ pulse);
                }
                remaining = next;
            }

            // Both + and * bind before &, so the low two bits of (pulse + pulse) * 835 pick the
            // update.
            int branch = (pulse + pulse) * 835 & 3;
            if (branch == 0) {
                state = (pulse ^ mix) + (Integer.bitCount(seed) ^ pulse);
            } else if (branch == 1) {
                state -= Integer.rotateRight(state, state & 0x1f);
            } else if (branch == 2) {
                mix ^= state + pulse;
            } else {
                pulse -= pulse ^ h ^ (Integer.highestOneBit(pulse) ^ state);
            }

            mix += Integer.reverse(h) ^ mix ^ state + state;
            // The tag is unsigned hex of (rotl(pulse,3) + mix) ^ state. Duplicate new keys keep
            // the last value.
            String tag = Integer.toHexString(Integer.rotateLeft(pulse, 3) + mix ^ state);
            String k2 = pre + key + tag;
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to a 16 by 16 window, each row read from its last kept column back to its first,
     * into one long.
     */
    public long digestGrid(int[][] numbers) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 66420238;
        int mix = reverseBytes ^ 0x3f57e0e;

        int rows = numbers == null ? 0 : Math.min(numbers.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = numbers[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reverse column order: a row of 3 is read at indices 2, 1 and 0.
                int v = numbers[i][cols - 1 - j];

                int rounds = 3;
                do {
                    // The product can wrap, so the branch is not predictable from the sign of
                    // state alone. The three rounds re-test with updated registers.
                    if (state * seed > acc) {
                        mix ^= Integer.rotateRight(state, seed & 0x1f);
                    } else {
                        state += ((acc | mix) ^ acc & 0x211) + (mix - state);
                    }
                } while (--rounds > 0);

                int scaled = (state + acc) * 69;
                // Grouped as scaled ^ (((acc + mix) * 791) ^ (scaled - v)); the cell value enters
                // only here and in the rotation below.
                state = scaled ^ ((acc + mix) * 791 ^ scaled - v);

                // * binds before &, so branch is the low two bits of state squared. Branch 1
                // leaves acc unchanged.
                int branch = 3 & state * state;
                if (branch == 0) {
                    acc = Integer.rotateRight(acc, acc & 0x1f) - (Integer.highestOneBit(acc) ^ state);
                } else if (branch != 1) {
                    acc -= (Integer.reverseBytes(mix) ^ state) - Integer.rotateRight(acc, seed & 0x1f);
                }

                // The cell's low five bits set the rotation, so the next cell starts from a
                // state-derived mix.
                mix = Integer.rotateLeft(state, v & 0x1f);
            }
        }

        return (long) (Integer.rotateLeft(acc, 6) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Re-keys each entry as prefix + key + hex tag, in source order. Null keys and values become
     * "null", and duplicate new keys keep the last value.
     */
    public Map<String, String> remapValues(Map<String, String> source, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int pulse = 66420194;
        int mix = reverseBytes ^ 0x3f57de2;

        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            // Grouped as state -= (pulse + mix) * 729 + key.hashCode() * state.
            state -= (pulse + mix) * 729 + key.hashCode() * state;
            int step = mix - (pulse ^ state);
            int doubled = state + state;
            if (doubled * 407 == step) {
                pulse += doubled * 163 - (state ^ step);
            } else {
                state = (step + 1) * 631;
            }

            // Runs three times. state is reassigned from pulse on every pass, so only the last
            // pass's value of state survives.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state = Integer.rotateLeft(pulse, pulse & 0x1f);
                pulse -= (pulse + pulse) * 489 - (pulse + step);
                remaining = next;
            }

            mix = step - (state + step) + seed * state;
            // The tag is unsigned hex of (rotl(pulse,8) - mix) ^ state.
            String tag = Integer.toHexString(Integer.rotateLeft(pulse, 8) - mix ^ state);
            String k2 = pre + key + tag;
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits min(max(depth,0),64) longs from registers seeded by seed ^ depth, one per pass.
     */
    public List<Long> streamLongs(int depth) {
        int state = seed ^ depth;
        int reverse = Integer.reverse(state);
        int acc = 66420946;
        int mix = reverse ^ 0x3f580d2;

        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, depth));
        for (int i = 0; i < cap; i++) {
            // An unsigned shift of state compared with 19. Large unsigned values fail the test
            // even when state is negative.
            if (state >>> (seed & 0x1f) <= 19) {
                // acc - acc is zero, so this amounts to acc -= acc >>> (mix & 0x1f).
                acc += acc - acc - (acc >>> (mix & 0x1f));
            } else {
                state += ((acc | state) ^ acc & 0x1c4) + (state ^ 1);
            }

            // acc ^ state ^ (reverseBytes(acc) ^ acc) leaves state ^ reverseBytes(acc), since the
            // two acc terms cancel.
            acc = acc ^ state ^ (Integer.reverseBytes(acc) ^ acc);
            int step = mix - (mix - state + ((seed | acc) ^ acc & 0xa5));
            state ^= step - state;
            int next = step ^ (Integer.lowestOneBit(state) ^ step) - seed * state;
            mix = next ^ (state ^ next ^ state - next);

            // Packs (rotl(acc,16) + mix) ^ state high and acc as unsigned low.
            long v = (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Re-keys entries like the other map methods, in source order and with a null source giving an
     * empty map, using its own per-entry register updates.
     */
    public Map<String, String> rehashEntries(Map<String, String> source, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pulse = 66420579;
        int mix = reverse ^ 0x3f57f63;

        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // + binds before ^, so step is (pulse + (seed + mix - (pulse + pulse) * 465)) ^
            // bitCount(state).
            int step = pulse + (seed + mix - (pulse + pulse) * 465) ^ Integer.bitCount(state);

            int next;
            // lowestOneBit(state) ^ state clears state's lowest set bit before the signed
            // comparison with step.
            if ((Integer.lowestOneBit(state) ^ state) >= step) {
                next = state ^ step * mix;
                step = Integer.reverse(step) ^ next ^ step - next;
            } else {
                next = (state & 0x366 ^ (state | mix)) - ((step | h) ^ step & 0x195);
            }

            state = next ^ (next - next ^ Integer.rotateRight(step, step & 0x1f));
            mix += seed ^ mix;
            // step ^ (reverseBytes(h) ^ step) leaves reverseBytes(h), so pulse becomes the key's
            // hash with its bytes reversed.
            pulse = step ^ (Integer.reverseBytes(h) ^ step);

            // The tag is unsigned hex of (rotl(pulse,29) - mix) ^ state.
            String tag = Integer.toHexString(Integer.rotateLeft(pulse, 29) - mix ^ state);
            String k2 = pre + key + tag;
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|drift| + 1), with k in 0..127. Here the
     * input's bits also feed the registers.
     */
    public double[] mixDoubles(double[] input) {
        int state = seed;
        int pop = Integer.bitCount(state);
        int pulse = 66420989;
        int drift = pop ^ 0x3f580fd;

        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Keeps only the low 32 bits of the IEEE 754 pattern. 1.0 and 2.0 both have all-zero
            // low bits, so both give bits = 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int rotated = Integer.rotateLeft(drift, bits & 0x1f);
            int step = state - (rotated - state * seed);
            drift ^= pulse * step;
            int spread = step ^ (step + step) * 993;
            // An arithmetic right shift by seed's low five bits, applied once per element.
            pulse >>= seed & 0x1f;

            int rounds = 2;
            do {
                pulse ^= (Integer.lowestOneBit(pulse) ^ spread) - (drift + bits) * 897;
                drift -= pulse ^ seed;
            } while (--rounds > 0);

            state = (seed + drift) * 629;
            // The multiplier is 1..128 and the divisor is at least 1, with drift widened before
            // Math.abs so Integer.MIN_VALUE cannot stay negative.
            out[i] = input[i] * (((Integer.rotateLeft(pulse, 15) ^ state ^ drift) & 0x7f) + 1.0)
                    / (Math.abs((double) drift) + 1.0);
        }
        return out;
    }

    /**
     * Replaces each kept input with a derived int and then sorts those derived ints. The returned
     * array holds the derived values, not the inputs.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int pulse = 66420594;
        int mix = reverseBytes ^ 0x3f57f72;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int n = input[i];
            for (int j = 0; j < 2; j++) {
                // Two rounds of state -= seed * state + (pulse << (mix & 0x1f)), both wrapped.
                state -= seed * state + (pulse << (mix & 0x1f));
            }

            int step = mix ^ mix << (pulse & 0x1f);
            state += step >>> (seed & 0x1f) ^ state * pulse;
            mix = step - ((step + pulse) * 947 ^ (state + state) * 803);
            int next = pulse ^ (Integer.reverse(n) ^ mix);
            pulse = next + ((Integer.reverse(seed) ^ next) + Integer.rotateLeft(next, mix & 0x1f));
            // Stored as (rotl(pulse,5) + mix) ^ state before sorting.
            out[i] = Integer.rotateLeft(pulse, 5) + mix ^ state;
        }

        // Insertion sort: each key moves left past larger entries, or past smaller ones when
        // descending. Strict comparisons keep equal values in order, and with at most 32 entries
        // the quadratic cost stays small.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 12 weighted buckets. Each character adds 1 to 4 to one
     * bucket, so the total lies between len and 4 * len.
     */
    public int[] countBuckets(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pulse = 66420801;
        int mix = bitCount ^ 0x3f58041;

        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < len; i++) {
            src.charAt(i);
            int shift = pulse & 0x1f;
            // >>> binds before ^, so step is state ^ (mix >>> shift).
            int step = state ^ mix >>> shift;
            int shifted = step << shift;
            int folded = shifted ^ (Integer.reverseBytes(seed) ^ shifted) - step * step;
            pulse = folded - (step ^ seed ^ mix + mix) ^ (step + step) * 223;
            int next = (step + pulse) * 649 ^ seed + step;
            state = next + (Integer.lowestOneBit(pulse) ^ next);

            // The sign bit is masked off before % 12, so idx stays in 0..11 and the array index is
            // always in range.
            int idx = ((Integer.rotateLeft(pulse, 5) + mix ^ state) & 0x7fffffff) % 12;
            // mix does not change inside this loop, so every character adds the same weight, (mix
            // & 3) + 1.
            buckets[idx] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|mix| + 1), with k in 0..127 drawn from
     * the bits and registers.
     */
    public double[] scaleByHash(double[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pulse = 66420899;
        int mix = reverse ^ 0x3f580a3;

        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The low 32 bits of the double's bit pattern.
            int val = (int) Double.doubleToLongBits(input[i]);
            int step = pulse + state * mix;

            // Runs four times. Each pass overwrites mix from step, then shifts step by seed's and
            // mix's low bits.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The two summands are identical, so mix becomes twice (bitCount(val) ^ step),
                // wrapped.
                mix = (Integer.bitCount(val) ^ step) + (Integer.bitCount(val) ^ step);
                step = step << (seed & 0x1f) ^ state >> (mix & 0x1f);
                remaining = next;
            }

            mix += (step ^ mix) - (state - mix);
            int folded = step ^ mix;
            int round = 0;
            while (round < 4) {
                round++;
                state = folded;
            }
            state -= (state + state) * 399 ^ (Integer.highestOneBit(mix) ^ mix);
            int spread = (state + state) * 707 - (step ^ Integer.reverseBytes(step));
            pulse = mix * mix + seed * mix + spread;

            // The divisor widens mix to double before Math.abs, so it is at least 1 even for
            // Integer.MIN_VALUE.
            out[i] = input[i] * (((Integer.rotateLeft(pulse, 7) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * out[i] is the xor of the first i+1 per-element longs, so each slot folds in every earlier
     * one.
     */
    public long[] cumulateLongs(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pulse = 66420235;
        int mix = reverse ^ 0x3f57e0b;

        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];

        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int n = input[i];
            // + binds before ^, so the last term is state ^ (seed + mix).
            int step = pulse ^ (Integer.reverseBytes(n) ^ state ^ seed + mix);
            int folded = mix + (mix ^ state);
            mix = folded ^ Integer.reverse(step) ^ folded + n;

            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Three passes with next = 2, 1 and 0. At next = 0, the state * next term
                // vanishes.
                mix = (mix ^ state) + (mix >>> (state & 0x1f));
                state ^= state * next + (mix + state) * 693;
                remaining = next;
            }

            pulse = step - mix * step;
            // * binds before &, so branch is 0..3 and one of the four numbered updates runs.
            int branch = (state + mix) * 369 & 3;
            if (branch == 0) {
                mix += pulse + mix;
            } else if (branch == 1) {
                state ^= pulse + mix;
            } else if (branch == 2) {
                mix += (mix + mix) * 21;
            } else if (branch == 3) {
                pulse ^= n * pulse ^ pulse * mix;
            } else {
                pulse += pulse - seed + (state + pulse) * 801;
            }

            // The packed long has (rotl(pulse,10) + mix) ^ state high and pulse as unsigned low,
            // and it is xored into the running acc.
            acc ^= (long) (Integer.rotateLeft(pulse, 10) + mix ^ state) << 32 ^ pulse & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read from last to first, mixed with seedMix and seed. Null
     * text hashes as empty, which returns the packed starting registers.
     */
    public int hashString(String text, int seedMix) {
        int state = seedMix ^ seed;
        int bitCount = Integer.bitCount(state);
        int pulse = 66420175;
        int mix = bitCount ^ 0x3f57dcf;

        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            // For "abc" the loop visits 'c', then 'b', then 'a'.
            char ch = src.charAt(len - 1 - i);
            // Multiplication binds before &, so the low two bits of (pulse + mix) * 393 select one
            // of four updates.
            switch ((pulse + mix) * 393 & 3) {
                case 0 -> mix ^= pulse >>> (state & 0x1f);
                case 1 -> pulse -= Integer.rotateRight(mix, ch & 0x1f);
                case 2 -> mix += (mix >> (mix & 0x1f)) - (mix ^ ch);
                case 3 -> mix -= pulse * pulse + (state ^ state);
                default -> pulse ^= Integer.rotateRight(state, state & 0x1f) + pulse * ch;
            }

            int t = pulse - (Integer.rotateRight(state, pulse & 0x1f) ^ (seed + pulse) * 143);
            // Grouped as state ^= (ch | mix) ^ (mix & 0x1d4).
            state ^= (ch | mix) ^ mix & 0x1d4;
            mix ^= state - mix - t * mix;
            pulse = t ^ (state + state) * 917 - (state << (state & 0x1f));
        }
        // Returned as (rotl(pulse,14) - mix) ^ state.
        return Integer.rotateLeft(pulse, 14) - mix ^ state;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive non-empty pieces whose
     * concatenation equals the clamped text.
     */
    public String[] splitText(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pulse = 66420476;
        int mix = reverse ^ 0x3f57efc;

        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int step = state ^ (Integer.reverseBytes(mix) ^ mix);
            for (int j = 0; j < 2; j++) {
                pulse ^= step * pulse;
                // + binds before ^, so step += (mix + j) ^ rotr(mix, pulse & 0x1f).
                step += mix + j ^ Integer.rotateRight(mix, pulse & 0x1f);
            }

            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // A single pass: the rotated pulse is compared (signed) with 4.
                if (Integer.rotateRight(pulse, step & 0x1f) >= 4) {
                    mix = mix * pulse ^ seed * step;
                } else {
                    mix -= (mix + next) * 679;
                }
                remaining = next;
            }

            state = step ^ (step ^ pulse) + (pulse - pulse);
            mix = (mix ^ Integer.rotateLeft(state, ch & 0x1f)) + Integer.rotateRight(pulse, seed & 0x1f);

            buf.append(ch);
            int t = Integer.rotateLeft(pulse, 9) ^ state ^ mix;
            // A cut follows this character when bit 2 of t is clear.
            if ((t & 0x4) == 0) {
                parts.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Flushes the last piece. Null or empty text yields an empty array.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Chunks the first 64 characters, in order, into non-empty pieces that join back into the
     * clamped text.
     */
    public List<String> chunkString(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pulse = 66420264;
        int mix = bitCount ^ 0x3f57e28;

        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);

            for (int j = 0; j < 2; j++) {
                mix -= (pulse >>> (pulse & 0x1f)) + (Integer.lowestOneBit(seed) ^ pulse);
            }

            int step = state - (pulse ^ ch);
            // Grouped as seed + step - ((pulse << (ch & 0x1f)) ^ step), using the character's low
            // five bits as the shift.
            pulse = seed + step - (pulse << (ch & 0x1f) ^ step);
            int folded = step ^ (step + ch) * 293 + ((pulse | step) ^ pulse & 0x2c8);
            state = folded - ((folded | folded) ^ folded & 0x299);

            int sum = pulse + state;
            // A signed comparison on a wrapped sum. The if branch also rewrites pulse from the
            // character.
            if (sum <= mix) {
                mix -= sum - ((state | ch) ^ state & 0x130);
                pulse = state * ch ^ pulse;
            } else {
                state += state >>> (state & 0x1f);
            }

            buf.append(ch);
            int t = Integer.rotateLeft(pulse, 4) - mix ^ state;
            // A cut follows this character when the low two bits of t are both zero.
            if ((t & 0x3) == 0) {
                chunks.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Returns the first index among the first 32 at which the register hash equals target, or -1.
     * Registers start from seed ^ target.
     */
    public int findFirstMatch(int[] input, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int pulse = 66420418;
        int mix = bitCount ^ 0x3f57ec2;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int first = -1;
        for (int i = 0; i < len; i++) {
            int n = input[i];
            int step = mix + ((mix ^ seed) + ((seed | pulse) ^ pulse & 0x1af));
            // step ^ step is zero, so current starts equal to step.
            int current = step - (step ^ step);

            for (int j = 0; j < 4; j++) {
                // An arithmetic shift of current by its own low five bits, compared with 1. The if
                // branch resets current from state and the element.
                if (current >> (current & 0x1f) > 1) {
                    current = state - n;
                } else {
                    state -= Integer.highestOneBit(state) ^ pulse ^ current * state;
                }
            }

            // The low two bits of reverseBytes(state) ^ state select one of four updates.
            switch ((Integer.reverseBytes(state) ^ state) & 3) {
                case 0 -> pulse += Integer.highestOneBit(seed) ^ pulse;
                case 1 -> state += state ^ current;
                case 2 -> current = (current + seed) * 159;
                case 3 -> current += Integer.highestOneBit(pulse) ^ current ^ (pulse + state) * 867;
                default -> current -= (pulse + state) * 197 ^ pulse + n;
            }

            mix = current ^ Integer.rotateLeft(current, seed & 0x1f);
            pulse -= mix * n - (Integer.lowestOneBit(n) ^ state);

            if ((Integer.rotateLeft(pulse, 11) ^ state ^ mix) == target) {
                first = i;
                // The break ends the scan, so later elements are never read and cannot change the
                // answer.
                break;
            }
        }
        return first;
    }

    /**
     * Emits one character per kept input character, in reverse order. Each output lies in 32..95
     * (space through underscore), so the output has the clamped length and only those characters.
     */
    public String encodeAscii(String text) {
        int state = seed;
        int pivot = 0x3f57eb7 ^ Integer.reverseBytes(state);

        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            int product = state * pivot;
            pivot ^= (Integer.bitCount(product) ^ state) + (product ^ pivot);
            // Grouped as product ^ ((pivot - ch - ((product | product) ^ (product & 0x38)))).
            int step = product ^ pivot - ch - ((product | product) ^ product & 0x38);
            int value = step - (Integer.lowestOneBit(step) ^ step ^ state + ch);

            // >> binds before &, so the character's low five bits pick how far state shifts before
            // its low two bits choose a branch.
            int branch = state >> (ch & 0x1f) & 3;
            if (branch == 0) {
                value -= ((ch | value) ^ value & 0x274) + (value + value) * 77;
            } else if (branch == 1) {
                pivot = value * state + Integer.rotateRight(state, state & 0x1f);
            } else {
                value ^= (seed + value) * 229;
            }

            // The body runs once, with next = 0.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(state) ^ state) >= pivot) {
                    state += seed * value;
                } else {
                    // state + pivot - (pivot - seed) equals state + seed under wrapping
                    // arithmetic.
                    state = state + pivot - (pivot - seed);
                }
                remaining = next;
            }

            // & 0x3f keeps 0..63, and adding 32 maps that into 32..95.
            out.append((char) (((Integer.rotateLeft(value, 3) - pivot ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes the first 64 characters, last to first, with seedValue xored into seed at the start.
     */
    public int hashWithSeed(String text, int seedValue) {
        int state = seedValue ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int pulse = 66420949;
        int mix = reverseBytes ^ 0x3f580d5;

        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            int step = state - mix * state;
            // mix is rebuilt from step and the current character on every iteration.
            mix = step ^ ch;
            Integer.bitCount(step);

            // Four rounds of pulse ^= step * step - ((mix | mix) ^ (mix & 0x1ec)); the xored term
            // does not change between rounds.
            for (int j = 0; j < 4; j++) {
                pulse ^= step * step - ((mix | mix) ^ mix & 0x1ec);
            }

            int rounds = 2;
            do {
                // rounds takes 2 then 1. The if branch shifts pulse left by the character's low
                // five bits; the else branch grows mix.
                if (pulse - seed >= mix) {
                    pulse = mix + pulse - (pulse << (ch & 0x1f));
                } else {
                    mix = mix + mix ^ mix * rounds;
                }
            } while (--rounds > 0);

            // Grouped as rotr(step, step & 0x1f) ^ (lowestOneBit(seed) ^ pulse) ^ step.
            state = Integer.rotateRight(step, step & 0x1f) ^ (Integer.lowestOneBit(seed) ^ pulse) ^ step;
        }
        // Returned as rotl(pulse,5) ^ state ^ mix.
        return Integer.rotateLeft(pulse, 5) ^ state ^ mix;
    }

    /**
     * Derives one int per kept element, then returns those derived ints sorted ascending, or
     * descending when the flag is true.
     */
    public int[] sortCopy(int[] input, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int pulse = 66420967;
        int mix = reverseBytes ^ 0x3f580e7;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int n = input[i];
            int step = mix - ((mix ^ n) - (mix << (state & 0x1f)));
            state -= (pulse + state) * 729 - (pulse - n);
            // pulse += pulse + pulse triples pulse, wrapping on overflow.
            pulse += pulse + pulse;
            int spread = step ^ step * state;

            int current;
            // The product may wrap. When the test fails, current is set to zero.
            if ((state + pulse) * 159 < spread) {
                current = spread ^ ((seed | state) ^ state & 0xba);
                state ^= pulse + pulse;
            } else {
                current = spread - spread;
            }

            for (int j = 0; j < 3; j++) {
                // The product of current and pulse can wrap, so its sign does not follow from
                // theirs. The else branch rebuilds pulse from state.
                if (current * pulse > 10) {
                    current -= (current + state) * 99;
                } else {
                    pulse = state * current + (state << (seed & 0x1f));
                }
            }

            mix = (current + pulse) * 991;
            // Stored as (rotl(pulse,8) + mix) ^ state before sorting.
            out[i] = Integer.rotateLeft(pulse, 8) + mix ^ state;
        }

        // The same stable insertion sort as in sortInts, over the derived values.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Only each number's low five bits enter, as shift and rotation distances, so at the same
     * position 3 and 35 give the same output.
     */
    public int[] mixIndices(int[] numbers) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pulse = 66420933;
        int mix = reverse ^ 0x3f580c5;

        int len = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int shift = numbers[i] & 0x1f;
            int step = pulse - ((state << shift) + Integer.rotateLeft(state, mix & 0x1f));
            Integer.highestOneBit(step);
            for (int j = 0; j < 4; j++) {
                // state & 0x1f does not change within this loop, so step loses the same shifted
                // mix four times.
                step -= mix << (state & 0x1f);
            }

            // Four passes with next = 3, 2, 1, 0. Each pass either rebuilds mix or scales step.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (mix - step >= step) {
                    mix = (state >> (mix & 0x1f)) - Integer.rotateRight(step, seed & 0x1f);
                } else {
                    int sum = step + mix;
                    // sum - sum * 915 equals sum * -914, wrapped.
                    step = sum - sum * 915;
                }
                remaining = next;
            }

            state -= step - seed;
            mix = seed + mix - Integer.rotateRight(mix, shift);
            pulse = Integer.rotateRight(state, state & 0x1f);
            // Stored as (rotl(pulse,2) + mix) ^ state.
            out[i] = Integer.rotateLeft(pulse, 2) + mix ^ state;
        }
        return out;
    }

    /**
     * Computes the gcd of two positive longs derived from left, right and masked register bytes,
     * then xors it with a register mix.
     */
    public long gcdHash(int left, int right) {
        int[] parts = new int[2];
        int state = left ^ right ^ seed;
        int mix = Integer.reverse(state) ^ 0x3f57e35;
        // Grouped as (0x3f57e35 ^ reverse(left)) - (lowestOneBit(mix) ^ state).
        int base = (0x3f57e35 ^ Integer.reverse(left)) - (Integer.lowestOneBit(mix) ^ state);
        parts[0] = base + mix;
        parts[1] = Integer.rotateRight(state, left & 0x1f);
        // Adds highestOneBit(parts[i]) ^ state for both parts.
        for (int i = 0; i < 2; i++) {
            mix += Integer.highestOneBit(parts[i]) ^ state;
        }

        int step;
        // mix - mix is zero, so the test is base >= 0.
        if (mix - mix <= base) {
            step = mix ^ base * left + (mix + left);
            state ^= state + base + ((seed | state) ^ state & 0x132);
        } else {
            step = mix + (Integer.rotateRight(state, seed & 0x1f) - (base + state));
        }

        int spread = base + base * state;
        int folded = step - ((step + spread) * 223 - (state + state) * 673);
        int tail = state ^ state >>> (state & 0x1f);
        int key = folded ^ folded + tail;

        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding (tail & 0xff) + 1 makes g at least 1.
        long g = Math.abs((long) left) + (tail & 0xff) + 1L;
        long h = Math.abs((long) right) + (spread & 0xff) + 1L;
        // Euclid's algorithm. h starts at least 1, and each step turns (g, h) into (h, g mod h)
        // until h is 0, leaving the gcd in g. For example, g = 16 and h = 24 go to (24, 16), then
        // (16, 8), then (8, 0), returning 8.
        while (h != 0) {
            long t = g % h;
            g = h;
            h = t;
        }
        // The int expression tail ^ (rotl(spread,24) - key) is sign-extended to long before the
        // xor, so when it is negative every high bit of the gcd is flipped.
        return g ^ (tail ^ Integer.rotateLeft(spread, 24) - key);
    }

    /**
     * Tallies the first 64 characters, read last to first, into five buckets. Each character adds
     * 1 to 4, so the sum lies between len and 4 * len.
     */
    public int[] histogram(String token) {
        int state = seed;
        Integer.reverse(state);
        String src = token == null ? "" : token;
        int len = Math.min(src.length(), 64);
        int[] counts = new int[5];
        int pulse = 66420864;
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                Integer.lowestOneBit(state);
                pulse ^= pulse + j;
            }
            // Grouped as pulse + seed - (state - ch - (pulse - state)).
            int step = pulse + seed - (state - ch - (pulse - state));
            pulse = (ch ^ state) - (pulse + pulse);
            state ^= seed + step;

            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Grouped as ((state | pulse) ^ (state & 0xea)) <= next, where next runs 2, 1, 0.
                if (((state | pulse) ^ state & 0xea) <= next) {
                    state = step - step;
                } else {
                    int shift = next & 0x1f;
                    // The shifts are by 2, 1 and then 0 bits as next counts down. A shift by 0
                    // leaves state - step.
                    state = (state << shift) - (step << shift);
                }
                remaining = next;
            }

            // Masking the sign bit before % 5 keeps the bucket in 0..4.
            int bucket = ((Integer.rotateLeft(pulse, 24) + step ^ state) & 0x7fffffff) % 5;
            counts[bucket] += (step & 3) + 1;
        }
        return counts;
    }

    /**
     * Each match overwrites the recorded index and the scan never stops early, so the last
     * matching index among the first 32 is returned, or -1 if none matches.
     */
    public int findMatchIndex(int[] input, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int pulse = 66420152;
        int mix = reverseBytes ^ 0x3f57db8;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int first = -1;
        for (int i = 0; i < len; i++) {
            int n = input[i];
            // Grouped as mix ^ ((lowestOneBit(seed) ^ state) - (mix >>> (seed & 0x1f))).
            int step = mix ^ (Integer.lowestOneBit(seed) ^ state) - (mix >>> (seed & 0x1f));

            for (int j = 0; j < 4; j++) {
                // state does not change inside this loop, so pulse is xored four times with the
                // same value.
                pulse ^= state >>> (seed & 0x1f) ^ (Integer.reverseBytes(state) ^ state);
            }

            mix = step + (step ^ step);
            // + binds before &, so r is (mix + state) & 3, in 0..3.
            int r = mix + state & 3;

            switch (r) {
                case 0 -> pulse = state * mix;
                case 1 -> mix -= pulse * mix;
                case 2 -> mix += (state + state) * 171;
                default -> pulse ^= r != 3
                        ? (pulse + mix) * 107 ^ (mix ^ state)
                        : ((state | pulse) ^ state & 0x303) + (mix + mix) * 59;
            }

            state = state ^ (Integer.bitCount(pulse) ^ mix) ^ ((pulse | mix) ^ mix & 0x2d3);
            // mix - mix is zero, so pulse becomes (mix + mix) * 683.
            pulse = (mix + mix) * 683 + (mix - mix);

            // (rotl(pulse,4) - mix) ^ state is the value compared with target.
            int h = Integer.rotateLeft(pulse, 4) - mix ^ state;
            if (h == target) {
                first = i;
            }
        }
        return first;
    }

    /**
     * Mixes two ints with the seed through a four-pass loop and a four-entry table, returning one
     * int.
     */
    public int mixPair(int left, int right) {
        int state = right ^ left ^ seed;
        int mix = Integer.reverse(state) ^ 0x3f57e3e;
        int pulse = 66420286 + (state - left ^ mix + state);

        // Four passes with next = 3, 2, 1, 0. The first branch fires only when pulse ^ mix equals
        // the current next.
        int remaining = 4;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            if ((pulse ^ mix) == next) {
                state = (seed | mix) ^ mix & 0x2d2;
            } else {
                state -= Integer.rotateLeft(state, next & 0x1f) + Integer.rotateLeft(state, state & 0x1f);
            }
            remaining = next;
        }

        // Captures four views of the settled registers before pulse starts changing. Each entry is
        // then added to the running pulse in turn, so the table order matters.
        int[] m = {
                Integer.rotateRight(state, pulse & 0x1f),
                state - mix,
                pulse + pulse,
                Integer.rotateRight(mix, state & 0x1f)
        };
        for (int i = 0; i < 4; i++) {
            pulse ^= m[i] + pulse;
        }

        int v = pulse + (Integer.highestOneBit(pulse) ^ pulse);
        int s = Integer.highestOneBit(v) ^ mix;
        // Grouped as ((state - state * mix) | s) ^ (s & 0x27d) ^ (v >>> (v & 0x1f)) ^ (rotl(v,30)
        // + s).
        return (state - state * mix | s) ^ s & 0x27d ^ v >>> (v & 0x1f) ^ Integer.rotateLeft(v, 30) + s;
    }

    /**
     * Splits the first 64 characters into non-empty pieces while reading them backwards. Joining
     * the pieces gives the clamped text reversed.
     */
    public List<String> splitSegments(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int pulse = 66420499;
        int mix = reverseBytes ^ 0x3f57f13;

        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // For "abc" the characters are appended 'c', 'b', 'a'.
            char ch = src.charAt(len - 1 - i);
            int step = state - (pulse - pulse);
            mix -= (pulse ^ mix) + ((step | pulse) ^ step & 0x33c);

            // The low two bits of mix ^ seed choose the update; 2 and 3 share default.
            switch ((mix ^ seed) & 3) {
                case 0 -> pulse -= (seed + step) * 295;
                case 1 -> step ^= pulse * ch ^ ((mix | pulse) ^ mix & 0x1f9);
                default -> pulse += (Integer.lowestOneBit(seed) ^ pulse) + (step + step);
            }

            pulse += seed ^ step;
            state = step ^ mix >>> (mix & 0x1f);

            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // highestOneBit(seed) is nonzero whenever seed is nonzero, and xoring a nonzero
                // value changes mix. So the if branch runs for any nonzero seed, and the else
                // branch only for seed 0.
                if ((Integer.highestOneBit(seed) ^ mix) != mix) {
                    mix += state * pulse ^ (Integer.bitCount(seed) ^ pulse);
                } else {
                    pulse -= Integer.reverseBytes(state) ^ pulse ^ state << (next & 0x1f);
                }
                remaining = next;
            }

            buf.append(ch);
            int t = Integer.rotateLeft(pulse, 11) ^ state ^ mix;
            // A cut follows this character when bit 1 of t is clear.
            if ((t & 2) == 0) {
                parts.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Folds the first 32 longs, taken from last to first, into one long.
     */
    public long reduceLongs(long[] numbers) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pulse = 66420145;
        int mix = reverse ^ 0x3f57db1;

        int len = numbers == null ? 0 : Math.min(numbers.length, 32);
        for (int i = 0; i < len; i++) {
            long v = numbers[len - 1 - i];
            // The high half is xored into the low half and the result truncated to int.
            int folded = (int) (v ^ v >>> 32);
            // Grouped as (pulse - pulse * folded) ^ ((mix + state) ^ (state - state)); the last
            // term is zero.
            pulse = pulse - pulse * folded ^ (mix + state ^ state - state);
            for (int j = 0; j < 2; j++) {
                int step = state + mix * pulse;
                state = step - ((seed ^ step) - (mix + mix));
            }
            state -= folded ^ pulse ^ ((seed | state) ^ state & 0x2c1);
            mix ^= Integer.bitCount(mix) ^ state;
        }

        // Packs (rotl(pulse,30) - mix) ^ state high and pulse as unsigned low.
        return (long) (Integer.rotateLeft(pulse, 30) - mix ^ state) << 32 ^ pulse & 0xffffffffL;
    }

    /**
     * Chains the first 32 longs, taken from last to first, through the registers into one long.
     */
    public long chainLongs(long[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int pulse = 66421010;
        int mix = reverseBytes ^ 0x3f58112;

        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long raw = input[len - 1 - i];
            int folded = (int) (raw ^ raw >>> 32);
            // Grouped as pulse + ((mix - state) ^ (pulse >> (state & 0x1f))).
            int step = pulse + (mix - state ^ pulse >> (state & 0x1f));
            int current = state - (((state | folded) ^ state & 0x362) - (mix - mix));
            pulse = (current ^ step) - (current >> (folded & 0x1f)) ^ step;

            int next;
            // The product of folded and pulse can wrap. The if branch adjusts current before
            // deriving next.
            if (folded * pulse < current) {
                current -= (current ^ pulse) - ((pulse | current) ^ pulse & 0x94);
                next = pulse - current;
            } else {
                next = mix * pulse;
            }
            state = current ^ next;

            // Three rounds of state = (state - (state + pulse) * 333 + mix) * 391, all wrapped.
            int rounds = 3;
            do {
                state = (state - (state + pulse) * 333 + mix) * 391;
            } while (--rounds > 0);
        }

        // Packs (rotl(pulse,2) + mix) ^ state high and pulse as unsigned low.
        return (long) (Integer.rotateLeft(pulse, 2) + mix ^ state) << 32 ^ pulse & 0xffffffffL;
    }

    /**
     * Counts trimmed strings tagged with one or two hex digits, keeping first-seen order. A null
     * entry is counted under its tag alone.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pulse = 66420713;
        int mix = bitCount ^ 0x3f57fe9;

        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> table = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = input[i];
            if (s != null) {
                s.hashCode();
            }

            for (int j = 0; j < 2; j++) {
                // Two rounds that each add pulse rotated by state's low five bits.
                pulse += Integer.rotateLeft(pulse, state & 0x1f);
            }

            state += Integer.rotateRight(pulse, seed & 0x1f);
            int sum = state + pulse;
            int step = pulse - (sum * 923 - sum);
            int spread = step + (Integer.rotateRight(step, seed & 0x1f) ^ state - state);

            int key = 1;
            // The low two bits of mix rotated by state's low bits select a case; 2 and 3 share
            // default.
            switch (Integer.rotateLeft(mix, state & 0x1f) & 3) {
                case 0 -> Integer.rotateRight(state, seed & 0x1f);
                case 1 -> state += (spread | state) ^ state & 0x23e ^ (Integer.highestOneBit(seed) ^ spread);
                default -> mix += Integer.lowestOneBit(mix) ^ state;
            }

            pulse = Integer.rotateLeft(mix, seed & 0x1f);
            String raw = input[i];
            // The tag is the masked 0..31 value in hex, so "k" with tag 5 becomes "k5".
            String k = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(pulse, 1) - mix ^ state) & 0x1f);
            Integer prev = table.get(k);
            // A new key stores key, which is 1. A repeat adds one to the stored count.
            table.put(k, prev == null ? key : prev + 1);
        }
        return table;
    }

    /**
     * Returns the last index among the first 32 whose register hash equals target, or -1. Matches
     * overwrite earlier ones.
     */
    public int findHashedIndex(int[] input, int target) {
        int state = seed ^ target;
        int mix = Integer.bitCount(state) ^ 0x3f57d74;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int first = -1;
        for (int i = 0; i < len; i++) {
            int n = input[i];
            // Grouped as state + ((state | seed) ^ (state & 0x381)) + seed * 66420084 + (mix +
            // mix).
            state = state + ((state | seed) ^ state & 0x381) + seed * 66420084 + (mix + mix);

            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Two passes. When the masked state reaches the constant, mix loses a term built
                // from the element; otherwise it loses a term built from state.
                mix -= ((state | state) ^ state & 0x1d0) >= 66420084
                        ? (0x3f57d74 | n) ^ 0x134
                        : Integer.bitCount(state) ^ mix;
                remaining = next;
            }

            // (rotl(constant,15) - mix) ^ state is the value compared with target.
            if ((Integer.rotateLeft(66420084, 15) - mix ^ state) == target) {
                first = i;
            }
        }
        return first;
    }

    /**
     * Builds min(max(depth,0),64) longs, with indices counting down and registers seeded from seed
     * ^ depth.
     */
    public List<Long> buildLongs(int depth) {
        int state = seed ^ depth;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 66420045;
        int mix = reverseBytes ^ 0x3f57d4d;

        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, depth));
        for (int i = 0; i < cap; i++) {
            int idx = cap - 1 - i;
            int step = (acc ^ ((mix | acc) ^ mix & 0x112 ^ (Integer.reverse(acc) ^ state)))
                    + ((mix + state) * 951 + (mix - mix));
            // * binds before &. idx is 0 on the last pass, so the product is 0 and the final entry
            // always takes case 0.
            switch (step * idx & 3) {
                case 0 -> step -= (state + state) * 977 ^ step + idx;
                case 1 -> mix ^= (Integer.lowestOneBit(mix) ^ state) - step * mix;
                case 2 -> step -= step * state;
                case 3 -> {
                    int shift = idx & 0x1f;
                    int rotatedStep = Integer.rotateRight(step, shift);
                    state = Integer.rotateRight(mix, shift) + rotatedStep;
                }
                default -> step ^= Integer.highestOneBit(step) ^ step ^ mix >>> (mix & 0x1f);
            }

            int rotated;
            // highestOneBit(idx) ^ step >= step is a signed test. For idx 0 it compares step with
            // itself and holds.
            if ((Integer.highestOneBit(idx) ^ step) >= step) {
                step -= (state + mix) * 739;
                rotated = Integer.rotateLeft(step, step & 0x1f);
            } else {
                rotated = mix - mix;
            }
            state ^= rotated;
            mix = state >> (mix & 0x1f);
            acc = (step ^ mix * step - (Integer.reverse(step) ^ step)) - mix;

            // Packs (rotl(acc,15) - mix) ^ state high and acc as unsigned low.
            long v = (long) (Integer.rotateLeft(acc, 15) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Derives one int per kept element and returns them sorted ascending, or descending when the
     * flag is set.
     */
    public int[] sortSelected(int[] input, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int pulse = 66420082;
        int mix = reverseBytes ^ 0x3f57d72;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int n = input[i];
            switch (mix - mix & 3) {
                case 0 -> mix ^= (state << (n & 0x1f)) - (state + mix) * 961;
                case 1 -> mix += (pulse + mix) * 559;
                case 2 -> pulse = (mix | state) ^ mix & 0x186;
                case 3 -> pulse -= (state ^ mix) - (state - pulse);
                default -> pulse = seed * state;
            }

            // The rotation distance comes from the element's low five bits. The result is xored
            // with (seed + mix) * 965.
            int step = Integer.rotateLeft(pulse + ((mix | seed) ^ mix & 0x11a), n & 0x1f) ^ (seed + mix) * 965;
            pulse = step + (mix ^ step);
            mix -= Integer.rotateRight(pulse, state & 0x1f) - (pulse << (pulse & 0x1f));
            out[i] = Integer.rotateLeft(pulse, 13) + mix ^ state;
        }

        // selection sort
        for (int i = 0; i < len; i++) {
            // Each pass finds the smallest remaining value (or the largest when descending) and
            // swaps it into position i. When best stays at i the swap changes nothing.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|mix| + 1), where k in 0..127 comes from
     * the low 32 bits and the registers.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pulse = 66420878;
        int mix = bitCount ^ 0x3f5808e;

        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);

            // Two passes with next = 1 and then 0, each testing a wrapped product against next.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((pulse + next) * 179 > next) {
                    state ^= Integer.reverseBytes(state) ^ state;
                } else {
                    mix = (state + pulse) * 461;
                }
                remaining = next;
            }

            pulse += seed + mix;
            // pulse ^ pulse is zero, so step is pulse * bits.
            int step = pulse * bits + (pulse ^ pulse);
            mix -= ((pulse | pulse) ^ pulse & 0x43) + (bits ^ step);
            state = step + Integer.rotateLeft(step, step & 0x1f);
            // The multiplier is 1..128, and widening mix before Math.abs keeps the divisor at
            // least 1.
            out[i] = input[i] * (((Integer.rotateLeft(pulse, 7) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose register hash equals target, or -1. target
     * enters the starting mix only through bitCount(seed ^ target).
     */
    public int findMixedIndex(int[] input, int target) {
        int bitCount = Integer.bitCount(seed ^ target);
        int pulse = 66420211;
        int mix = bitCount ^ 0x3f57df3;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int first = -1;
        for (int i = 0; i < len; i++) {
            int n = input[i];
            // Grouped as rotr(pulse, mix & 0x1f) - ((mix * pulse) ^ (mix - mix)).
            int step = Integer.rotateRight(pulse, mix & 0x1f) - (mix * pulse ^ mix - mix);
            mix -= (mix + mix) * 567 - (step - seed);

            // The low two bits of bitCount(pulse) ^ step select the update; the element enters in
            // three of the four cases.
            switch ((Integer.bitCount(pulse) ^ step) & 3) {
                case 0 -> mix ^= (pulse >>> (pulse & 0x1f)) - (pulse >> (n & 0x1f));
                case 1 -> pulse -= mix * mix;
                case 2 -> step -= n;
                default -> pulse -= mix - n;
            }

            // Later matches overwrite earlier ones, so the highest matching index is kept.
            if ((Integer.rotateLeft(pulse, 18) ^ step ^ mix) == target) {
                first = i;
            }
        }
        return first;
    }

    /**
     * Mixes one int with the seed in straight-line code, using a single branch on the low two bits
     * of state.
     */
    public int mixInt(int n) {
        int state = seed ^ n;
        int reverse = Integer.reverse(state);
        int pulse = 66420923;
        int mix = reverse ^ 0x3f580bb;

        int branch = (Integer.lowestOneBit(seed) ^ state) & 3;
        if (branch != 0) {
            // For branch 1 the added term is reverse(n) ^ mix; for branches 2 and 3 it is ((0x3f58
            // | mix) ^ 0x3b) ^ (mix - state).
            pulse = 66420923 + (branch != 1 ? (0x3f580bb | mix) ^ 0x3b ^ mix - state : Integer.reverse(n) ^ mix);
        } else {
            state ^= mix + 66420923;
        }

        int v = mix + ((pulse ^ Integer.rotateLeft(pulse, pulse & 0x1f) + (Integer.bitCount(n) ^ mix)) - state + n * state);
        // A left shift by state's own low five bits, which discards high bits.
        int shifted = state << (state & 0x1f);
        // Grouped as (rotl(shifted,16) + v) ^ (state + (shifted + shifted) * 31).
        return Integer.rotateLeft(shifted, 16) + v ^ state + (shifted + shifted) * 31;
    }

    /**
     * Runs the registers once per position for the first 32 values and packs them into one long.
     */
    public long mixLongStream(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 66420628;
        int mix = reverseBytes ^ 0x3f57f94;

        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long raw = values[i];
            // mix - (mix - acc) equals acc under wrapping arithmetic.
            int step = mix - (mix - acc);
            int current = state * step + ((seed | step) ^ step & 0x201);
            mix = step ^ Integer.rotateRight(current, current & 0x1f);
            for (int j = 0; j < 2; j++) {
                current -= Integer.reverseBytes(state) ^ current;
            }
            for (int j = 0; j < 4; j++) {
                // Four passes comparing current - state with j (0..3). One branch pulls state down
                // and the other re-rotates current into mix.
                if (current - state >= j) {
                    state -= mix + mix;
                } else {
                    mix = Integer.rotateRight(current, mix & 0x1f);
                }
            }
            acc = (current ^ mix) + (seed + mix);
        }

        // Packs (rotl(acc,14) + mix) ^ state high and acc as unsigned low.
        return (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes one int with the seed in straight-line code plus one two-round loop.
     */
    public int hashInt(int n) {
        int state = seed ^ n;
        int mix = (Integer.bitCount(state) ^ 0x3f57e1d) + (seed + state) * 853;
        // Grouped as state ^ ((state | mix) ^ (state & 0x2ee)).
        int folded = state ^ ((state | mix) ^ state & 0x2ee);
        int pulse = 66420253 + (Integer.reverseBytes(n) ^ folded);
        for (int j = 0; j < 2; j++) {
            pulse ^= (seed ^ mix) - (folded >> (folded & 0x1f));
        }
        // Grouped as rotl(pulse,24) ^ (folded + pulse * folded) ^ mix.
        return Integer.rotateLeft(pulse, 24) ^ folded + pulse * folded ^ mix;
    }

    /**
     * Splits the first 64 characters into non-empty pieces while reading backwards, so the pieces
     * join into the clamped text reversed.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pulse = 66420980;
        int mix = reverse ^ 0x3f580f4;

        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            // * binds before &, so the low two bits of pulse * seed select the update.
            switch (pulse * seed & 3) {
                case 0 -> pulse ^= mix * pulse;
                case 1 -> pulse = (mix ^ ch) + (pulse & 0x1ca ^ (pulse | pulse));
                case 2 -> mix += Integer.bitCount(seed) ^ mix;
                default -> pulse -= (mix + seed) * 525 - (seed ^ pulse);
            }

            // + and - bind before ^, so mix becomes (mix - (state - seed) + ch) ^ rotr(pulse, seed
            // & 0x1f).
            mix = mix - (state - seed) + ch ^ Integer.rotateRight(pulse, seed & 0x1f);
            int step = state ^ (pulse ^ ch) + (Integer.reverseBytes(seed) ^ state);
            state = step - ((mix + mix) * 653 + (step ^ step));

            buf.append(ch);
            int t = Integer.rotateLeft(pulse, 3) + mix ^ state;
            // A cut follows this character when the low bit of t is 0.
            if ((t & 1) == 0) {
                parts.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Passes n through twistInt on a new Mixer3, created on every call, and then mixes that result
     * with seed in straight-line code.
     */
    public int hashViaSeries(int n) {
        int twisted = new Mixer3().twistInt(n);

        int state = seed ^ twisted;
        int mix = Integer.reverse(state) ^ 0x3f57e05
                ^ (((0x3f57e05 | twisted) ^ 4) - (state + state) * 391 ^ state);

        Integer.lowestOneBit(twisted);

        for (int j = 0; j < 4; j++) {
        }
        // pulse starts at zero, so the switch selector is -seed & 3 and is decided by seed alone.
        int pulse = state ^ state;

        switch (pulse - seed & 3) {
            case 0 -> pulse -= state - twisted ^ mix + state;
            case 1 -> mix = pulse - state;
            case 2 -> pulse -= Integer.lowestOneBit(mix) ^ state;
            case 3 -> mix -= mix - seed;
            default -> state = Integer.rotateLeft(pulse, seed & 0x1f) - (mix + pulse) * 673;
        }

        // Returned as (rotl(pulse,15) - mix) ^ state.
        return Integer.rotateLeft(pulse, 15) - mix ^ state;
    }
}
