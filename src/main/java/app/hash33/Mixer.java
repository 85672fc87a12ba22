/*
 * Deterministically scrambles ints, strings, byte, long and double arrays, int grids, maps and
 * string keys. Most methods carry three int registers (usually state, acc and mix), start them
 * from the seed field and a fixed constant, and update them for each input item before deriving
 * the output. Inputs are capped first: arrays at 32 items, strings at 64 chars, grids at 16 rows
 * by 16 cells, and series lengths to 0..64; null arrays, strings and maps count as empty. Methods
 * share no state except seed, so call order does not matter. For the same seed and arguments a
 * method repeats its result, except that mixWithHelper also runs the HashMixer7 helper. Shared
 * tails recur: a long packed from two ints, a selection sort, Euclid's gcd, and a LinkedHashMap of
 * counts.
 */
package app.hash33;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing.HashMixer7;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all keyed by {@link #seed}.
 */
public final class Mixer {
    /**
     * Every method reads this keying value, both to start its registers and inside the per-item
     * rounds. Assigning a new value changes every later result.
     */
    public int seed = 666901;
    public final long salt;

    /**
     * Only sets salt. seed keeps its initializer value until a caller assigns it.
     */
    public Mixer() {
        salt = 462346908L;
    }

    /**
     * Combines two ints into one. mixed folds both inputs with seed, a three-round loop adds to
     * state, and a test on the bit-reversed first input gives either state or result one more step
     * before the final rotate. mixed is symmetric in the two inputs, but only first drives the
     * shift and the test, so swapping the arguments changes the result.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        Integer.bitCount(mixed);
        int acc = 462347784 - mixed - (Integer.reverseBytes(462347784) ^ 0x1b8ede08);
        int state = mixed - (mixed + mixed + (acc >>> (first & 0x1f)));
        // acc is rebuilt from seed alone in each round, so it holds the same value in all three.
        // state gains (462347784 >> s) ^ (acc * round): the plain shifted constant in round 0,
        // then that constant xored with acc, then xored with 2 * acc.
        for (int round = 0; round < 3; round++) {
            acc = (seed | 0x1b8ede08) ^ 0x200;
            state += 462347784 >> (acc & 0x1f) ^ acc * round;
        }
        int result = 462347784 - (acc << (state & 0x1f) ^ 462347784 - state);
        // Taken only when reverse(first) ^ acc is exactly 17. Otherwise result, not state, gets
        // the extra step, with a factor of 929.
        if ((Integer.reverse(first) ^ acc) == 17) {
            int tmp = state + (Integer.lowestOneBit(first) ^ state);
            state = tmp + (tmp * first ^ acc - acc);
        } else {
            result += (seed + result) * 929;
        }
        int tail = state - (state ^ acc);
        // Arithmetic binds before ^, so the return is (rotateLeft(..., 21) - acc) ^ tail. Inside,
        // & binds before ^, so only the bits of result under 0x3e3 are xored with first | result.
        return Integer.rotateLeft(result - ((first | result) ^ result & 0x3e3), 21) - acc ^ tail;
    }

    /**
     * Encodes up to the first 64 characters of s, read last to first, as one output char each. The
     * result length is min(length, 64), and null or empty input gives an empty string. For each
     * character a four-way branch on (mix - c) & 3 picks which register changes; acc and state
     * then roll forward and feed the next character.
     */
    public String mixString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462347616;
        int mix = bitCount ^ 0x1b8edd60;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            // Reverses within the truncated prefix. For "abc", pos 0, 1 and 2 read 'c', 'b' and
            // 'a'. For a 100-char string only characters 63 down to 0 are seen.
            char charAt = s.charAt(min - 1 - pos);
            int key = state ^ acc + mix;
            int shift = key & 0x1f;
            int shifted = acc << shift;
            // Subtraction binds before &, so this is (mix - charAt) & 3, a value in 0..3 that
            // picks one of the four update arms.
            int branch = mix - charAt & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            shifted += charAt + key ^ Integer.rotateRight(key, shifted & 0x1f);
                        } else {
                            shifted = (mix + key) * 167;
                        }
                    } else {
                        mix ^= Integer.highestOneBit(key) ^ key ^ ((key | shifted) ^ key & 0x34f);
                    }
                } else {
                    key -= Integer.rotateLeft(shifted, shift) - (charAt + mix);
                }
            } else {
                shifted = shifted + seed ^ key * key;
            }
            acc = shifted ^ (shifted >>> (key & 0x1f)) - (Integer.lowestOneBit(key) ^ shifted);
            state = seed * acc;
            // Masking with 0x3f gives 0..63, and adding 32 maps that onto chars 32..95, space
            // through underscore. Every output char is therefore printable ASCII.
            builder.append((char) (((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Digests at most the top-left 16 by 16 cells of a possibly ragged grid into one long. Null
     * rows are skipped, and each row is read right to left within its first 16 cells. Each cell
     * updates all three registers, then a four-step loop over bit positions 3, 2, 1, 0 either
     * rotates mix by the cell value or xors a seed product into acc.
     */
    public long digestMatrix(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 462347013;
        int mix = reverseBytes ^ 0x1b8edb05;
        // A null grid gives zero rows, so the packed starting registers are returned unchanged.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int min = Math.min(cells.length, 16);
                for (int col = 0; col < min; col++) {
                    // Reads from the end of the capped row. With 20 cells, min is 16, so cells 15
                    // down to 0 are used and cells 16..19 never count.
                    int value = grid[row][min - 1 - col];
                    int shift = state & 0x1f;
                    int tmp = mix << shift ^ (acc + acc) * 843;
                    state -= (tmp | state) ^ tmp & 0x109 ^ state >>> shift;
                    mix = tmp ^ (Integer.highestOneBit(seed) ^ state);
                    Integer.reverseBytes(seed);
                    int round = 0;
                    int remaining;
                    // After four rounds this leaves remaining at 4. That value starts the next
                    // loop, so that loop always runs four times, with bit = 3, 2, 1, 0.
                    while (true) {
                        remaining = 4;
                        if (round >= 4) {
                            break;
                        }
                        state += mix - mix;
                        round++;
                    }
                    int next = acc ^ (acc >>> (state & 0x1f)) + (state + value) * 463;
                    acc = next - (state ^ next ^ (mix ^ mix));
                    while (true) {
                        int bit = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        // The comparison is signed. For bit 1..3 the unsigned shift is
                        // non-negative, so a negative state always takes the rotate arm at those
                        // steps.
                        if (acc >>> (bit & 0x1f) >= state) {
                            mix += Integer.rotateLeft(mix, value & 0x1f);
                        } else {
                            acc ^= (seed + state) * 731;
                        }
                        remaining = bit;
                    }
                }
            }
        }
        // << and & bind before ^. The high 32 bits are rotateLeft(acc, 11) ^ state ^ mix, and the
        // low 32 bits are acc. The 0xffffffffL mask stops acc's sign from spilling into the high
        // word. Example: a high int of -1 and acc = 5 give 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one long per input (at most 32), where out[i] is the wrapping sum of the packed
     * words for items 0..i. Every entry therefore depends on all earlier items, and a change at
     * index k alters out[k] onward.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462347754;
        int mix = bitCount ^ 0x1b8eddea;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long sum = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            int current = seed;
            int tmp = acc - (acc + current + (mix - mix));
            acc = tmp - (mix * tmp + (tmp << (state & 0x1f)));
            // state * value == value holds when value is 0, when state is 1, and in some overflow
            // cases. It chooses between reworking acc and adjusting state.
            if (state * value == value) {
                int blended = acc - (((value | state) ^ state & 0xc) - (acc + mix) * 797);
                acc = blended ^ ((blended | current) ^ blended & 0x383);
            } else {
                state += ((value | acc) ^ acc & 0x16b) - ((mix | state) ^ mix & 0x26e);
            }
            int next = mix - ((mix >> (mix & 0x1f)) - acc * mix);
            state -= (acc >> (next & 0x1f)) + (next - acc);
            mix = next + (Integer.reverseBytes(state) ^ acc);
            // The packed word is built like digestMatrix's result, with rotation 27 and mix
            // subtracted before the xor. sum wraps silently on overflow, which is accepted as part
            // of the mix.
            sum += (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Returns each of the first 32 values times a factor in 1..128, divided by |mix| + 1. The
     * register walk that yields the factor and mix takes in the low 32 bits of each value's IEEE
     * bit pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 462346924;
        int mix = reverseBytes ^ 0x1b8edaac;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The int cast keeps only the low 32 bits of the 64-bit pattern. For 1.0
            // (0x3FF0000000000000) that is 0, so only the lower fraction bits of a value reach the
            // registers.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int doubled = acc + acc;
            int tmp = state + (seed ^ state ^ doubled);
            for (int round = 0; round < 4; round++) {
                tmp ^= (seed + tmp) * 609 - doubled;
                mix += acc >> (mix & 0x1f);
            }
            mix -= seed * mix - Integer.rotateLeft(tmp, bits & 0x1f);
            state = tmp + Integer.rotateLeft(acc, mix & 0x1f);
            int branch = state + mix & 3;
            if (branch != 0) {
                acc += branch != 1 ? acc ^ mix : state - seed;
            } else {
                state = Integer.rotateLeft(state, seed & 0x1f);
            }
            int next = acc + (mix + mix) * 855;
            acc = next ^ (state ^ next);
            // The multiplier and divisor are both at least 1, so each value keeps its sign, zero
            // stays zero, NaN stays NaN and infinities stay infinite. Casting mix to double before
            // abs keeps Integer.MIN_VALUE positive.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same grid caps and null handling as digestMatrix, but reads cells left to right.
     * Each cell's bit reversal is xored into acc, mix takes four seed-based rounds, and state
     * takes two rounds whose arm depends on whether state ^ seed equals 8.
     */
    public long foldMatrix(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462347815;
        int mix = bitCount ^ 0x1b8ede27;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int min = Math.min(cells.length, 16);
                for (int col = 0; col < min; col++) {
                    int value = grid[row][col];
                    state ^= Integer.reverse(acc) ^ acc ^ ((state | mix) ^ state & 0xea);
                    acc ^= Integer.reverse(value);
                    for (int round = 0; round < 4; round++) {
                        // Each round sets mix to mix - (reverseBytes(seed) ^ mix), so the four
                        // rounds compound on mix's previous value.
                        mix -= Integer.reverseBytes(seed) ^ mix;
                    }
                    mix ^= (Integer.bitCount(mix) ^ acc) - Integer.rotateRight(mix, state & 0x1f);
                    for (int round = 0; round < 2; round++) {
                        int current = seed;
                        // Outside this ternary the cell value reaches state only through acc; the
                        // rare arm adds acc - value here as well. The usual arm subtracts
                        // (bitCount(seed) ^ mix) + (acc - round), so rounds 0 and 1 differ by one.
                        state -= (state ^ current) == 8 ? Integer.rotateLeft(acc, current & 0x1f) - (acc - value)
                                : (Integer.bitCount(current) ^ mix) + (acc - round);
                    }
                }
            }
        }
        // Packed the same way as digestMatrix, with rotation 11.
        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Works like cumulativeLongs but xors instead of adding: out[i] is the xor of the packed words
     * for items 0..i. So out[i] ^ out[i - 1] recovers the word for item i.
     */
    public long[] prefixLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462347784;
        int mix = bitCount ^ 0x1b8ede08;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long chain = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            mix ^= Integer.reverse(acc);
            state -= acc - value + (state - state);
            int current = seed;
            // acc * seed & 3 is 0..3. Branch 0 folds value into acc, branch 1 updates state, and
            // branches 2 and 3 share the mix update.
            int branch = acc * current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= acc - current;
                } else {
                    state ^= (acc + acc) * 191;
                }
            } else {
                acc ^= value ^ state ^ ((mix | value) ^ mix & 0x63);
            }
            acc ^= mix - state - ((mix | state) ^ mix & 0x28e);
            // Packed like digestMatrix with rotation 14, except mix is added before the xor with
            // state.
            chain ^= (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = chain;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. Each long is first reduced to an int by xoring
     * its two halves.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462347014;
        int mix = bitCount ^ 0x1b8edb06;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // Example: 0x0000000100000002 folds to 1 ^ 2 = 3. A long and its halves-swapped twin
            // fold to the same int.
            int folded = (int) (value ^ value >>> 32);
            int left = acc + Integer.rotateLeft(state, folded & 0x1f);
            int right = (state ^ folded) + ((left | left) ^ left & 0x381);
            // The low two bits of right squared choose one of four arms. Each arm touches a
            // different register: left, mix, right, or mix by a fixed factor.
            int branch = right * right & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += (mix + mix) * 687;
                    } else {
                        right = (right + folded) * 383 ^ (seed + mix) * 649;
                    }
                } else {
                    mix ^= folded * left + Integer.rotateRight(right, mix & 0x1f);
                }
            } else {
                left += left - right;
            }
            state = right + mix * right ^ (mix ^ mix);
            acc = left + (seed ^ left);
        }
        // Packed like digestMatrix with rotation 16.
        return (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts up to 32 keys by label. A label is the trimmed key (empty for null) followed by a
     * lowercase hex suffix in 0..1f. Equal labels increase one count, and the LinkedHashMap keeps
     * labels in first-seen order.
     */
    public Map<String, Integer> countHexKeys(String[] keys) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 462347009;
        int mix = reverse ^ 0x1b8edb01;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            if (key != null) {
                key.hashCode();
            }
            // None of the register updates here read the key, so the suffix at each position is
            // fixed by seed and position alone.
            int tmp = acc - ((mix | state) ^ mix & 0x344 ^ (state + acc) * 971);
            acc = tmp - mix * tmp ^ (mix * state ^ ((mix | mix) ^ mix & 0x238));
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix += (acc ^ state) - (Integer.reverseBytes(seed) ^ state);
                state -= (acc + state) * 509;
                remaining = next;
            }
            String raw = keys[idx];
            // The & 0x1f keeps the value in 0..31, so toHexString gives "0" through "1f". For
            // example, key " x " at a position whose value is 26 becomes "x1a".
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x1f);
            // First sighting stores 1; each later identical label stores the old count plus 1.
            // Putting an existing key again does not move it within the LinkedHashMap.
            Integer existing = map.get(label);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(label, total);
        }
        return map;
    }

    /**
     * Labels and counts like countHexKeys, but each key's String hash feeds acc, so the suffix
     * depends on the key text. A null key hashes as 0 and its label is the bare suffix.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462346924;
        int mix = bitCount ^ 0x1b8edaac;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            acc -= Integer.bitCount(hash) ^ mix;
            int rotated = state ^ Integer.rotateLeft(acc, acc & 0x1f);
            int next = mix + ((mix ^ rotated) + (mix - rotated));
            // acc ^ acc is zero, so the sign of rotated picks the arm: non-negative takes the
            // first arm, negative the second.
            if ((acc ^ acc) <= rotated) {
                int current = seed;
                int tmp = rotated + (acc - current - ((rotated | acc) ^ rotated & 0x117));
                rotated = tmp + current * tmp;
            } else {
                next += (acc + acc) * 69 ^ (rotated ^ hash);
            }
            state = rotated + acc * rotated;
            for (int round = 0; round < 2; round++) {
                // next * round is 0 in round 0, so the first round takes this arm only when acc is
                // negative.
                if (next * round > acc) {
                    acc = acc - acc ^ state - next;
                } else {
                    state += (acc | acc) ^ acc & 0xc7;
                }
            }
            mix = next ^ acc >> (hash & 0x1f);
            String raw = keys[idx];
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x1f);
            Integer existing = map.get(label);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(label, total);
        }
        return map;
    }

    /**
     * Maps each of the first 32 values to a scrambled int, then sorts those scrambled ints. The
     * returned array holds mixed values, not the inputs, and their order is unrelated to the order
     * of the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int acc = 0x1b8edde4 ^ Integer.reverse(state);
        int pass = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int mixed = state ^ seed;
            state = mixed >> (acc & 0x1f);
            // Branch 1 is the only arm that feeds value into acc. Branches 2 and 3 share the state
            // addition, and branch 0 xors masked acc bits into state.
            int branch = (acc ^ mixed) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += acc + mixed;
                } else {
                    acc += (mixed + value) * 117;
                }
            } else {
                state ^= (acc | state) ^ acc & 0x70 ^ acc >>> (state & 0x1f);
            }
            Integer.rotateLeft(state, mixed & 0x1f);
            // state stays fixed during these rounds, so acc follows the recurrence acc' = acc *
            // state + (seed + state) * 861 four times, wrapping on overflow.
            for (int round = 0; round < 4; round++) {
                acc = acc * state + (seed + state) * 861;
            }
            // & binds before ^, so value enters as (value | acc) ^ (acc & 0x2a1). The rotated
            // result has acc subtracted, then is xored with state.
            out[idx] = Integer.rotateLeft(mixed ^ ((value | acc) ^ acc & 0x2a1), 24) - acc ^ state;
        }
        // selection sort of the mixed values
        int nextPass;
        // Each pass scans the positions after pass for the smallest value (largest when
        // descending) and swaps it into place. Strict comparison keeps the earliest of equal
        // values as best. Ascending example [3, 1, 2]: pass 0 gives [1, 3, 2], pass 1 gives [1, 2,
        // 3], and pass 2 swaps an item with itself.
        for (; pass < count; pass = nextPass) {
            int probe;
            // nextPass is kept apart because the inner loop advances probe. It restores the outer
            // step to pass + 1.
            nextPass = probe = pass + 1;
            int best = pass;
            for (; probe < count; probe++) {
                if (descending ? out[probe] > out[best] : out[probe] < out[best]) {
                    best = probe;
                }
            }
            int swap = out[pass];
            out[pass] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Returns the gcd of two positive longs derived from the inputs, xored with a register mix.
     * Each operand is |input| + (a register's low byte) + 1, so both are at least 1 and the loop
     * always ends.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x1b8ede06;
        int shift = mixed & 0x1f;
        int folded = reversed ^ reversed >> shift;
        int acc = 462347782 - (mixed >>> 6 ^ mixed >>> shift) ^ folded - mixed;
        int tail = folded + Integer.rotateRight(folded, shift) ^ acc << (seed & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: it becomes
        // 2147483648, whereas int abs would leave it negative. Adding at most 256 more cannot
        // overflow a long.
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with x = 12 and y = 18: (12, 18) → (18, 12) → (12, 6) → (6, 0). x then becomes
            // 0, and prev = 6 is returned xored with the mix. When x < y, the first step only
            // swaps the two.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended to long before the xor, so a negative mix sets all
                // high 32 bits of the result.
                return prev ^ (mixed ^ Integer.rotateLeft(acc, 7) ^ tail);
            }
            y = prev % x;
        }
    }

    /**
     * Returns one printable char (32..95) for each of the first 64 characters. The registers never
     * read the character values, so the output depends only on seed and the input length: "ab" and
     * "zz" give the same string.
     */
    public String mixText(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 462347233;
        int mix = reverse ^ 0x1b8edbe1;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            s.charAt(pos);
            Integer.rotateLeft(mix, state & 0x1f);
            for (int round = 0; round < 4; round++) {}
            state = mix - seed;
            acc -= Integer.bitCount(mix) ^ state;
            builder.append((char) (((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Uses the same grid caps and right-to-left reading as digestMatrix. A rotation of acc by the
     * cell value picks one of three updates, then mix is multiplied by (1 - value) for each cell.
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462347235;
        int mix = bitCount ^ 0x1b8edbe3;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int min = Math.min(cells.length, 16);
                for (int col = 0; col < min; col++) {
                    int value = grid[row][min - 1 - col];
                    // The & 3 gives 0..3. Branch 0 xors a byte-reversed mix into acc, branch 1
                    // lowers acc, and branches 2 and 3 share the state update.
                    int branch = Integer.rotateLeft(acc, value & 0x1f) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            state -= ((acc | state) ^ acc & 0x32a) + (acc >> (acc & 0x1f));
                        } else {
                            acc -= ((acc | acc) ^ acc & 0x269) + Integer.rotateRight(state, seed & 0x1f);
                        }
                    } else {
                        acc ^= (Integer.reverseBytes(mix) ^ acc) - ((acc | acc) ^ acc & 0x1e2);
                    }
                    acc -= state - acc - (mix - mix);
                    state -= ((seed | acc) ^ acc & 0x249) - Integer.rotateLeft(state, state & 0x1f);
                    // mix - value * mix equals mix * (1 - value). A cell equal to 1 therefore sets
                    // mix to 0, and this update keeps it 0 for every later cell.
                    mix -= value * mix;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads up to 64 characters, read last to first, over four slots. Each character adds 1..4
     * (from mix & 3) to the slot picked by a register mix mod 4. For n characters the slot total
     * lies between n and 4n.
     */
    public int[] charSlots(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 462347253;
        int mix = reverseBytes ^ 0x1b8edbf5;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] slots = new int[4];
        for (int pos = 0; pos < min; pos++) {
            char charAt = s.charAt(min - 1 - pos);
            int remaining = 4;
            // Runs exactly four times, with remaining 4, 3, 2, 1. In the rare case where state ^
            // remaining equals acc, state is rotated first and a mix-based value is subtracted
            // instead of a rotated state.
            do {
                int rotateRight;
                if ((state ^ remaining) != acc) {
                    rotateRight = Integer.rotateRight(state, charAt & 0x1f);
                } else {
                    state = Integer.rotateRight(state, acc & 0x1f);
                    rotateRight = Integer.lowestOneBit(mix) ^ acc;
                }
                state -= rotateRight;
            } while (--remaining > 0);
            Integer.highestOneBit(acc);
            for (int round = 0; round < 4; round++) {
                acc += (seed | state) ^ state & 0x30e;
            }
            mix -= Integer.reverse(seed) ^ state;
            acc += state << (acc & 0x1f) ^ state + mix;
            state -= ((mix | acc) ^ mix & 0x214) - (Integer.highestOneBit(charAt) ^ acc);
            // Clearing the sign bit before % 4 keeps the index in 0..3. For example, -7 becomes
            // 2147483641, which is 1 mod 4, whereas -7 % 4 in Java is -3.
            slots[((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return slots;
    }

    /**
     * Turns the first 32 bytes into as many output bytes, starting the mixed register from key ^
     * seed. A different key or seed gives a different stream, and each output byte also depends on
     * all earlier bytes through the carried registers.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 462347056;
        int mix = bitCount ^ 0x1b8edb30;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = bytes[idx];
            int tmp = acc + seed;
            for (int round = 0; round < 3; round++) {
                // value is a signed byte, so for byte 0xFF (-1) value & 0x1f is 31. The shift
                // distance is always 0..31.
                tmp -= mixed << (value & 0x1f);
                mixed = mixed + mix ^ mixed >> (seed & 0x1f);
            }
            acc = tmp - Integer.rotateLeft(mix, value & 0x1f);
            mix = Integer.reverse(mixed) ^ mixed;
            mixed ^= (seed + mixed) * 245 - (mixed + mixed) * 467;
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mixed += mix - seed ^ mix - mix;
                acc -= mixed * acc;
                remaining = next;
            }
            // The cast keeps only the low 8 bits of the int; for example, 0x1234 becomes 0x34.
            out[idx] = (byte) (Integer.rotateLeft(acc, 3) - mix ^ mixed);
        }
        return out;
    }

    /**
     * Gives the same output shape as scaleDoubles: a factor in 1..128 over |mix| + 1. None of the
     * register updates read the value, so the factor sequence is fixed by seed and position. The
     * first factor, for instance, is the same for every input array.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 462347315;
        int mix = reverse ^ 0x1b8edc33;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(values[idx]);
            int tmp = (mix + mix) * 39 - (state - mix);
            int shift = acc & 0x1f;
            mix -= Integer.rotateRight(mix, shift) + (mix >> (seed & 0x1f));
            Integer.rotateLeft(mix, tmp & 0x1f);
            for (int round = 0; round < 3; round++) {
                tmp -= (tmp | mix) ^ tmp & 0x177;
            }
            state = mix << shift ^ tmp - (((seed | acc) ^ acc & 0x1ed) - (acc + acc) * 863);
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Over the four passes this compares reverseBytes(next) ^ mix with state for next
                // = 3, 2, 1, 0. A match makes acc grow by acc * mix; otherwise a product of mix
                // and state is subtracted.
                if ((Integer.reverseBytes(next) ^ mix) == state) {
                    acc += acc * mix;
                } else {
                    acc -= (mix + state) * 51 - (state ^ next);
                }
                remaining = next;
            }
            acc ^= (state + mix) * 961;
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Labels and counts keys like countHexKeys, but with its own register walk, in which a key's
     * hash (0 for null) can reach acc.
     */
    public Map<String, Integer> countTokens(String[] keys) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462347362;
        int mix = bitCount ^ 0x1b8edc62;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash = key == null ? 0 : key.hashCode();
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // (mix ^ next) == next holds exactly when mix is 0. Only then does the key hash
                // enter acc; otherwise mix is xored with a shifted copy of itself and seed.
                if ((mix ^ next) == next) {
                    acc ^= Integer.rotateRight(state, hash & 0x1f) - Integer.rotateLeft(acc, seed & 0x1f);
                } else {
                    mix ^= mix >>> (mix & 0x1f) ^ (seed ^ mix);
                }
                remaining = next;
            }
            acc = (acc + state) * 711;
            mix -= acc - state - ((state | mix) ^ state & 0x2de);
            state += mix >>> (acc & 0x1f);
            String raw = keys[idx];
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x1f);
            Integer existing = map.get(label);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(label, total);
        }
        return map;
    }

    /**
     * Copies a map into a new LinkedHashMap, renaming each key to prefix + key + a hex suffix from
     * the registers. Keys and values pass through String.valueOf, so a null key or value becomes
     * the text "null". Entries keep the source map's iteration order. A null map gives an empty
     * map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        int acc = 462347348;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int tmp = (acc + hashCode) * 111;
            int current = seed;
            acc += state * current;
            // & binds first, so this compares (tmp | hash) ^ (tmp & 0x368) with the hash. The
            // first arm replaces tmp; the second feeds tmp into state instead.
            if (((tmp | hashCode) ^ tmp & 0x368) != hashCode) {
                tmp = state - state - ((acc | hashCode) ^ acc & 0x2bd);
            } else {
                state ^= (tmp >> (current & 0x1f)) - Integer.rotateRight(state, acc & 0x1f);
            }
            // The low two bits of the scaled sum pick the arm. Branches 2 and 3 share the multiply
            // into acc.
            int branch = (tmp + hashCode) * 765 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= acc * hashCode;
                } else {
                    acc += state >> (acc & 0x1f) ^ tmp - tmp;
                }
            } else {
                state ^= (Integer.highestOneBit(tmp) ^ tmp) - ((tmp | acc) ^ tmp & 0x2ef);
            }
            state += (hashCode | state) ^ state & 0x174;
            // The suffix is the full 32-bit value in unsigned hex, 1 to 8 digits with no leading
            // zeros. If two renamed keys come out equal, the later value overwrites the earlier
            // one and the entry keeps its first position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) - tmp ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Uses the same Euclid core as gcdMix. Here the operand offsets come from tail and mix, after
     * a three-round register loop and a signed test acc * state > mix.
     */
    public long pairGcd(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverseBytes(mixed) ^ 0x1b8edb03;
        int acc = mixed ^ (462347011 >> (first & 0x1f)) - (462347011 >>> (reversed & 0x1f));
        int current = seed;
        int mix = 462347011 - ((acc ^ current) + Integer.rotateLeft(462347011, current & 0x1f));
        int tmp = Integer.reverseBytes(seed) ^ mix;
        int shift = acc & 0x1f;
        int state = reversed + (tmp + Integer.rotateLeft(reversed, shift));
        int remaining = 3;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            mix = (acc ^ state) - (mix << shift);
            state = (Integer.bitCount(state) ^ acc) - (state ^ Integer.bitCount(state));
            remaining = next;
        }
        if (acc * state > mix) {
            int blended = acc + ((mix ^ acc) - (state + first) * 523);
            acc = blended ^ (blended + blended) * 383;
        } else {
            mix -= (mix ^ mix) + (state - acc);
        }
        int tail = acc + (acc - mix);
        // tail & 0xff and mix & 0xff add 0..255, so each operand is |input| + 1..256. Even first =
        // 0 and second = 0 give operands of at least 1.
        long x = Math.abs((long) first) + (tail & 0xff) + 1L;
        long y = Math.abs((long) second) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (tail ^ Integer.rotateLeft(mix, 22) ^ state);
            }
            y = prev % x;
        }
    }

    /**
     * Maps one int to another through a fixed four-round loop keyed by seed and value. keyed =
     * state ^ value is squared inside each round and xored into the result.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int mix = Integer.bitCount(mixed) ^ 0x1b8edd85;
        int tmp = 0x1b8edd85 ^ (Integer.bitCount(462347653) ^ 0x1b8edd85) + (mix + mix);
        int state = mixed + tmp - ((tmp | mix) ^ mix & 0x1f2);
        int keyed = state ^ value;
        int acc = state + (Integer.rotateRight(mix, value & 0x1f) ^ (keyed ^ mix));
        for (int round = 0; round < 4; round++) {
            acc ^= mix - seed + keyed * keyed;
            // highestOneBit(round) is 0, 1, 2, 2 for rounds 0..3, so each round xors in a slightly
            // different small term with acc.
            mix ^= Integer.highestOneBit(round) ^ acc ^ ((acc | mix) ^ acc & 0x3a3);
        }
        return Integer.rotateLeft(acc, 25) + mix ^ keyed;
    }

    /**
     * Works like charSlots but reads the first 64 characters front to back. For each character,
     * state is arithmetically shifted right twice, then a single pass picks one of two updates.
     */
    public int[] histogram4(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 462346913;
        int mix = reverse ^ 0x1b8edaa1;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] slots = new int[4];
        for (int pos = 0; pos < min; pos++) {
            char charAt = s.charAt(pos);
            Integer.rotateLeft(mix, charAt & 0x1f);
            for (int round = 0; round < 2; round++) {
                // The shift is arithmetic: a negative state stays negative (-8 >> 2 is -2), and a
                // shift of 0 leaves it as it is.
                state >>= acc & 0x1f;
            }
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Compares the wrapping square with acc as signed ints. It is false for 0 and 1
                // and true for 2 (4 > 2).
                if (acc * acc > acc) {
                    state ^= (Integer.bitCount(mix) ^ acc) + (Integer.bitCount(seed) ^ mix);
                } else {
                    acc -= mix * state;
                }
                remaining = next;
            }
            int current = seed;
            int diff = acc - current;
            mix += diff ^ diff;
            int tmp = diff - (state - current ^ mix + state);
            state = mix - charAt;
            acc = tmp - ((tmp << (state & 0x1f)) - current * mix);
            // Slot index and increment work as in charSlots, but mix is added to the rotation
            // before the xor with state.
            slots[((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return slots;
    }

    /**
     * Mixes, then sorts, like sortInts. The mixed value at each position is built from the
     * registers without reading the element, so every input of the same length gives the same
     * sorted output.
     */
    public int[] rankInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 462346971;
        int mix = reverseBytes ^ 0x1b8edadb;
        int pass = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Three passes. The state arm runs only when mix - state equals acc exactly;
                // otherwise acc takes a multiply-and-xor step.
                if (mix - state != acc) {
                    acc -= (acc + mix) * 471 ^ mix + state;
                } else {
                    state = (acc >>> (acc & 0x1f)) + (mix - mix);
                }
                remaining = next;
            }
            int tmp = (seed + mix) * 545;
            int rotated = mix - Integer.rotateRight(mix, tmp & 0x1f);
            state += (tmp + tmp) * 671;
            acc = (tmp + rotated) * 285 ^ Integer.rotateRight(state, seed & 0x1f);
            mix = rotated + seed;
            out[idx] = Integer.rotateLeft(acc, 18) - mix ^ state;
        }
        // selection sort of the mixed values
        int nextPass;
        // Same selection sort as sortInts. With at most 32 items, the scan makes at most 496
        // comparisons.
        for (; pass < count; pass = nextPass) {
            int probe;
            nextPass = probe = pass + 1;
            int best = pass;
            for (; probe < count; probe++) {
                if (descending ? out[probe] > out[best] : out[probe] < out[best]) {
                    best = probe;
                }
            }
            int swap = out[pass];
            out[pass] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Uses fifteen slots instead of four and reads characters last to first. Slot indexes run
     * 0..14, and each character adds 1..4.
     */
    public int[] charHistogram15(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 462346929;
        int mix = reverse ^ 0x1b8edab1;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] slots = new int[15];
        for (int pos = 0; pos < min; pos++) {
            char charAt = s.charAt(min - 1 - pos);
            // (mix | mix) is mix, so masked is (mix & 0x2f1) ^ mix: mix with bits 0x2f1 cleared.
            int masked = mix & 0x2f1 ^ (mix | mix);
            int tmp = masked + ((charAt | masked) ^ masked & 0x9d);
            state ^= state - state ^ acc - acc;
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc = acc - (state + tmp) * 333 ^ (state ^ tmp) - state * next;
                remaining = next;
            }
            int blended = tmp + (Integer.reverse(seed) ^ state);
            mix = blended - ((state | blended) ^ state & 0x177);
            // Clearing the sign bit before % 15 keeps the slot index in 0..14.
            slots[((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return slots;
    }

    /**
     * Passes value through a new HashMixer7 first, then mixes the helper's output with seed
     * through a four-way branch on bitCount(seed) ^ state. The final shift and rotate use acc,
     * which leaves its starting value only in branch 3.
     */
    public int mixWithHelper(int value) {
        int helped = new HashMixer7().scramble(value);
        int mixed = seed ^ helped;
        int reverse = Integer.reverse(mixed);
        int acc = 462347854;
        int mix = reverse ^ 0x1b8ede4e;
        int tmp = mix ^ (Integer.bitCount(seed) ^ mix) + (mix - 462347854);
        int state = tmp ^ (Integer.bitCount(tmp) ^ tmp);
        int branch = (Integer.bitCount(seed) ^ state) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc = 462347854 + (mixed + 462347854 ^ state + mixed);
                } else {
                    mixed ^= Integer.rotateLeft(state, seed & 0x1f);
                }
            } else {
                mixed -= mixed - helped;
            }
        } else {
            mixed += mixed ^ helped;
        }
        return state << (acc & 0x1f) ^ state * helped ^ (mixed ^ Integer.rotateLeft(acc, 3));
    }

    /**
     * Folds the first 32 longs, visiting them from index count - 1 down to 0. An array of 40 longs
     * contributes elements 31..0 and never 32..39.
     */
    public long foldLongsReversed(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 462347673;
        int mix = reverseBytes ^ 0x1b8edd99;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            // Each long is reduced to an int by xoring its two halves, as in foldLongs.
            int folded = (int) (value ^ value >>> 32);
            mix -= Integer.lowestOneBit(seed) ^ acc ^ acc * folded;
            int round = 0;
            int remaining;
            // Four rounds leave remaining at 4, so the loop below also runs four times.
            while (true) {
                remaining = 4;
                if (round >= 4) {
                    break;
                }
                // A signed comparison: acc either grows by mix or is reset to bitCount(mix) ^
                // state.
                if (((seed | mix) ^ mix & 0xab) <= acc) {
                    acc += mix;
                } else {
                    acc = Integer.bitCount(mix) ^ state;
                }
                round++;
            }
            int tmp = state - (acc + mix - (acc << (mix & 0x1f)));
            acc -= Integer.rotateLeft(mix, tmp & 0x1f) + (mix + mix) * 667;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int current = seed;
                tmp += ((acc | current) ^ acc & 0x227) + (mix + tmp);
                mix ^= tmp << (current & 0x1f);
                remaining = next;
            }
            int blended = tmp + (Integer.reverseBytes(seed) ^ acc);
            state = blended - (mix - acc - ((folded | blended) ^ blended & 0x114));
        }
        // Packed like digestMatrix with rotation 13.
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scans all of the first 32 values without stopping early. Returns the last index whose mixed
     * value equals target, or -1 when nothing matches or the array is null or empty.
     */
    public int findIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 462346947;
        int mix = reverseBytes ^ 0x1b8edac3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.reverse(mix);
            Integer.rotateRight(mixed, acc & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc = (acc ^ mixed) + (Integer.reverse(mixed) ^ mix);
            }
            int tmp = acc + (((mixed | acc) ^ mixed & 0x229) + (mixed + value) * 193);
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                tmp = tmp - mixed + (Integer.lowestOneBit(seed) ^ mixed);
                mixed += seed ^ mixed;
                remaining = next;
            }
            mixed += Integer.rotateLeft(tmp, mix & 0x1f) ^ (Integer.highestOneBit(value) ^ mix);
            acc = tmp ^ tmp * value ^ (mixed + mix) * 287;
            mix -= mixed >>> (value & 0x1f);
            // Overwriting found keeps the latest match. The registers keep changing past a match,
            // so later comparisons still depend on earlier elements.
            if ((Integer.rotateLeft(acc, 22) + mix ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Scrambles a single int. The signed test mixed * seed >= mixed decides how acc is seeded.
     * When value equals seed, mixed is 0 and the first arm runs, since 0 >= 0.
     */
    public int spinInt(int value) {
        int mixed = seed ^ value;
        int mix = Integer.reverse(mixed) ^ 0x1b8edc30;
        int current = seed;
        int acc;
        if (mixed * current >= mixed) {
            mixed ^= current * mix ^ mix * mix;
            acc = 462347312 - (value + 462347312);
        } else {
            acc = (mixed << (mixed & 0x1f)) - (Integer.reverse(mixed) ^ mix);
        }
        int rotateRight = Integer.rotateRight(mixed, seed & 0x1f);
        int latest = seed;
        int state = mixed - (rotateRight ^ (mixed ^ latest));
        int tail = mix + ((mix >>> (latest & 0x1f)) - Integer.rotateRight(acc, latest & 0x1f));
        return Integer.rotateLeft((Integer.lowestOneBit(tail) ^ tail) + (seed ^ state) ^ acc, 13) - tail ^ state;
    }

    /**
     * Same return rule as findIndex: the last index whose mixed value equals target, or -1.
     */
    public int lastMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int acc = 462347217;
        int mix = reverse ^ 0x1b8edbd1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            mix ^= (acc + mix) * 933 - (acc + acc) * 713;
            int branch = (acc ^ acc) & 3;
            if (branch != 1) {
                if (branch != 2) {
                    if (branch == 3) {
                        mixed = acc ^ value;
                    }
                } else {
                    mixed += mix ^ mix;
                }
            } else {
                mixed += (acc + mix) * 611 - (acc ^ Integer.bitCount(mix));
            }
            // acc takes mixed - value, and then mixed is reworked from itself and acc before the
            // comparison with target.
            acc = mixed - value;
            mixed += (mixed >>> (mix & 0x1f)) - (acc - mixed);
            if ((Integer.rotateLeft(acc, 19) - mix ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns a list of min(64, max(0, length)) packed longs: a negative length gives an empty
     * list, and 100 gives 64. back counts down from min - 1 to 0 and feeds mix.
     */
    public List<Long> spreadLongs(int length) {
        int mixed = seed ^ length;
        int reverse = Integer.reverse(mixed);
        int acc = 462347675;
        int mix = reverse ^ 0x1b8edd9b;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < min; idx++) {
            int back = min - 1 - idx;
            if (((mixed | mixed) ^ mixed & 0x19a) == acc) {
                mix -= (seed + acc) * 419;
            } else {
                mixed += Integer.rotateRight(mix, mix & 0x1f) - ((acc | mix) ^ acc & 0x380);
            }
            acc -= Integer.rotateLeft(acc, mixed & 0x1f) ^ ((seed | mix) ^ mix & 0xed);
            mix = (mix ^ back * mix) - (mixed ^ acc);
            // mix stays fixed here, so each of the three rounds sets acc to acc * (seed + 1) + mix
            // * mix, wrapping on overflow.
            for (int round = 0; round < 3; round++) {
                acc += seed * acc + mix * mix;
            }
            // Packed like digestMatrix with rotation 17, using mixed where other methods use
            // state, then boxed into the list.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) ^ mixed ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Runs Euclid on |first| and |second|, offset by the low bytes of left and right. The wrapping
     * product (mix + seed) * 675 is compared as a signed int with a constant to choose how state
     * and acc start.
     */
    public long gcdTwist(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 462347221;
        int mix = bitCount ^ 0x1b8edbd5;
        int current = seed;
        int state;
        if ((mix + current) * 675 <= 462347221) {
            int shift = mixed & 0x1f;
            state = mixed ^ (462347221 >>> shift ^ mixed >> shift);
            acc = 0x1b8edbd5 ^ Integer.rotateRight(state, current & 0x1f);
        } else {
            state = mixed ^ (mix - mix ^ mixed + first);
        }
        int tmp = acc ^ (Integer.highestOneBit(state) ^ state) - ((acc | acc) ^ acc & 0x11e);
        int rotated = mix ^ Integer.rotateRight(tmp, first & 0x1f);
        int lowMixed = rotated + (Integer.lowestOneBit(first) ^ rotated);
        int latest = seed;
        int left = state - ((state ^ latest) - (lowMixed + latest));
        int right = tmp - (tmp - left + (Integer.reverse(latest) ^ tmp));
        // Each operand is at least 1, so the gcd loop below ends. Its result is at least 1 before
        // the final xor.
        long x = Math.abs((long) first) + (left & 0xff) + 1L;
        long y = Math.abs((long) second) + (right & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (left ^ Integer.rotateLeft(right, 22) ^ lowMixed);
            }
            y = prev % x;
        }
    }

    /**
     * Encodes up to the first 64 characters front to back as printable chars 32..95. For each
     * character, a three-pass loop either xors a character term into state or folds next and mix
     * into acc, depending on the signed test state * mix < acc.
     */
    public String mixChars(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462347437;
        int mix = bitCount ^ 0x1b8edcad;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char charAt = s.charAt(pos);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (state * mix < acc) {
                    state ^= (acc + charAt) * 619;
                } else {
                    acc -= (acc | next) ^ acc & 0x5a ^ (mix + state) * 549;
                }
                remaining = next;
            }
            int tmp = acc ^ mix * acc;
            Integer.reverse(seed);
            // state and mix stay fixed here, so tmp loses the same rotated state three times, that
            // is 3 * rotateLeft(state, mix & 0x1f) in total.
            for (int round = 0; round < 3; round++) {
                tmp -= Integer.rotateLeft(state, mix & 0x1f);
            }
            int blended = tmp + ((Integer.bitCount(state) ^ state) + ((state | tmp) ^ state & 0x355));
            mix -= state * blended;
            acc = blended - (blended + mix);
            builder.append((char) (((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes, then sorts, like sortInts. Each value steers a branch through rotateLeft(blended,
     * value & 0x1f) & 3, and a final conditional picks how acc is rebuilt.
     */
    public int[] orderInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 462347315;
        int mix = reverseBytes ^ 0x1b8edc33;
        int pass = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            mix ^= (mix + mix) * 757;
            state ^= acc - mix;
            int tmp = acc + ((mix ^ value) - Integer.rotateLeft(mix, mix & 0x1f));
            int blended = tmp ^ (state >> (tmp & 0x1f)) + (Integer.highestOneBit(state) ^ tmp);
            int shift = value & 0x1f;
            int branch = Integer.rotateLeft(blended, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state -= blended - value;
                        } else {
                            mix ^= blended << (seed & 0x1f);
                        }
                    } else {
                        blended += value + blended;
                    }
                } else {
                    mix += Integer.rotateRight(state, seed & 0x1f) + (Integer.lowestOneBit(value) ^ mix);
                }
            } else {
                state += (mix | state) ^ mix & 0x38f;
            }
            // The ternary picks between a shift-based term and a multiply-based term by a signed
            // comparison of blended's masked form with blended itself.
            acc = blended ^ (((blended | mix) ^ blended & 0x29c) <= blended ? (state >> (seed & 0x1f)) + (mix << shift) : (state + mix) * 331 - (mix + mix));
            out[idx] = Integer.rotateLeft(acc, 15) + mix ^ state;
        }
        // selection sort of the mixed values
        int nextPass;
        for (; pass < count; pass = nextPass) {
            int probe;
            nextPass = probe = pass + 1;
            int best = pass;
            for (; probe < count; probe++) {
                if (descending ? out[probe] > out[best] : out[probe] < out[best]) {
                    best = probe;
                }
            }
            int swap = out[pass];
            out[pass] = out[best];
            out[best] = swap;
        }
        return out;
    }

    public int twistInt(int value) {
        int mixed = value ^ seed;
        int mix = (Integer.bitCount(mixed) ^ 0x1b8edd5e) - mixed * mixed;
        int acc = (Integer.lowestOneBit(462347614) ^ mixed) - ((0x1b8edd5e | mixed) ^ mixed & 0x314);
        int state = mix + (seed ^ acc ^ (mix ^ mixed));
        // (mixed + mixed) * 581 equals mixed only when 1161 * mixed is 0 modulo 2^32. 1161 is odd
        // and so invertible, so the first arm runs only when mixed is 0, that is, when value
        // equals seed. The result is mixed ^ (rotateLeft(..., 2) + state).
        return mixed ^ Integer.rotateLeft((mixed + mixed) * 581 == mixed
                ? (acc - mixed - (acc << (mixed & 0x1f)) ^ acc) - ((state + mixed) * 695 ^ state * mixed) : acc >>> (acc & 0x1f), 2) + state;
    }

    /**
     * Uses the Euclid core of gcdMix. A four-way branch on bits of seed and left adjusts left or
     * state. Only branch 3 replaces acc, whose low byte offsets the second operand.
     */
    public long ratioGcd(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 462346984;
        int mix = reverse ^ 0x1b8edae8;
        int state = (mix ^ ((0x1b8edae8 | mix) ^ 0x240)) - (mixed * first - Integer.rotateRight(mixed, mixed & 0x1f));
        int tmp = mixed + (Integer.bitCount(seed) ^ 0x1b8edae8 ^ state * state);
        int current = seed;
        // 0 - (state + current) binds before ^, so left is tmp xored with the negated sum.
        int left = tmp ^ 0 - (state + current);
        int branch = ((current | left) ^ left & 0x159) & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch != 2) {
                    acc = left;
                } else {
                    delta = Integer.lowestOneBit(state) ^ state;
                    left -= delta;
                }
            } else {
                delta = Integer.rotateRight(left, first & 0x1f);
                left -= delta;
            }
        } else {
            state ^= state >>> (first & 0x1f);
        }
        long x = Math.abs((long) first) + (left & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Subtraction binds before ^, so the mix is left ^ (rotateLeft(acc, 11) - state),
                // sign-extended before the xor with the gcd.
                return prev ^ (left ^ Integer.rotateLeft(acc, 11) - state);
            }
            y = prev % x;
        }
    }

    /**
     * Labels and counts keys like countHexKeys. Each key's hash (0 for null) enters tmp and then
     * state, so the suffix depends on the key text.
     */
    public Map<String, Integer> countSuffixes(String[] keys) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462347065;
        int mix = bitCount ^ 0x1b8edb39;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            int tmp = state ^ (state + hash) * 967;
            // & binds before ^, so blended is tmp minus ((hash | tmp) ^ (tmp & 3)) and minus twice
            // acc.
            int blended = tmp - (((hash | tmp) ^ tmp & 3) + (acc + acc));
            state = blended ^ Integer.rotateLeft(blended, blended & 0x1f);
            int remaining = 3;
            // Runs exactly three times, each pass squaring state into mix and then pulling state
            // back by a mix of acc and mix.
            do {
                mix ^= state * state;
                state -= (Integer.reverseBytes(acc) ^ state) - Integer.rotateRight(mix, seed & 0x1f);
            } while (--remaining > 0);
            acc = Integer.rotateRight(state, acc & 0x1f);
            String raw = keys[idx];
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x1f);
            Integer existing = map.get(label);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(label, total);
        }
        return map;
    }

    /**
     * Encodes up to 64 characters, read last to first, as printable chars 32..95.
     */
    public String foldString(String s) {
        int bitCount = Integer.bitCount(seed);
        int acc = 462347623;
        int mix = bitCount ^ 0x1b8edd67;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char charAt = s.charAt(min - 1 - pos);
            int remaining = 2;
            int current;
            int offset;
            do {
                current = seed;
                int sum = mix + current;
                // sum - (sum + acc) cancels sum, so offset is -acc with wraparound, and current is
                // seed.
                offset = sum - (sum + acc);
            } while (--remaining > 0);
            int tmp = acc + ((charAt | acc) ^ acc & 0x74 ^ offset - current);
            for (int round = 0; round < 2; round++) {
                int shift = tmp & 0x1f;
                // Two rounds, each adding mix shifted left and mix rotated right by the current
                // low five bits of tmp.
                tmp += mix << shift ^ Integer.rotateRight(mix, shift);
            }
            acc = tmp - seed * offset;
            builder.append((char) (((Integer.rotateLeft(acc, 11) ^ offset ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps the first 32 values one to one, without sorting. out[i] depends on value i and, through
     * acc, on every earlier value.
     */
    public int[] mapInts(int[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1b8edb6c;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int tmp = (Integer.rotateLeft(acc, seed & 0x1f) ^ state - state) + (462347116 + value) * 805;
            // Clears the highest set bit of state on each element. If state starts with k
            // one-bits, it is 0 after k elements and stays 0, since highestOneBit(0) is 0.
            state ^= Integer.highestOneBit(state);
            acc = tmp * 462347116 + ((value | state) ^ state & 0x112);
            out[idx] = Integer.rotateLeft(462347116, 28) + acc ^ state;
        }
        return out;
    }

    /**
     * Mixes, then sorts, like sortInts. state and acc are rebuilt from value for each item, and a
     * branch on (state + acc) & 3 picks how acc or state is adjusted.
     */
    public int[] arrangeInts(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1b8ede78;
        int pass = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            state = (state & 0x375 ^ (state | value)) + (acc - 462347896);
            acc = (state | value) ^ state & 0x108 ^ state + value;
            int branch = state + acc & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    // acc + (462347896 - acc) wraps back to exactly 462347896, so branch 1 resets
                    // acc to the constant.
                    acc += 462347896 - acc;
                } else if (branch != 2) {
                    if (branch != 3) {
                        acc ^= value + 462347896;
                    } else {
                        state = (state + state) * 843;
                    }
                } else {
                    delta = seed * acc ^ (0x1b8ede78 ^ state);
                    acc -= delta;
                }
            } else {
                delta = state - acc;
                acc -= delta;
            }
            // The mixed value is the fixed rotated constant xored with state and acc.
            out[idx] = Integer.rotateLeft(462347896, 22) ^ state ^ acc;
        }
        // selection sort of the mixed values
        int nextPass;
        for (; pass < count; pass = nextPass) {
            int probe;
            nextPass = probe = pass + 1;
            int best = pass;
            for (; probe < count; probe++) {
                if (descending ? out[probe] > out[best] : out[probe] < out[best]) {
                    best = probe;
                }
            }
            int swap = out[pass];
            out[pass] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Has the same shape as mixBytes, with its own constants and passes. The register updates
     * never read the input bytes, so the output depends on key, seed and position, and the input
     * only sets the output length.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 462347673;
        int mix = bitCount ^ 0x1b8edd99;
        int idx = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            byte value = bytes[idx];
            int remaining = 3;
            do {
                mix ^= ((seed | acc) ^ acc & 0x2e6) + (Integer.reverse(mixed) ^ acc);
                mixed -= mixed ^ mix ^ (mixed + mix) * 807;
            } while (--remaining > 0);
            int steps = 2;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                mix -= Integer.rotateRight(mix, mix & 0x1f) - (seed + acc);
                acc ^= mixed * next;
                steps = next;
            }
            Integer.rotateLeft(acc, mixed & 0x1f);
            acc -= (seed + acc) * 437;
            // zero is 0, so mixed becomes acc ^ (acc & 0x281), which is acc with bits 0x281
            // cleared.
            int zero = acc - acc;
            mixed = ((acc | zero) ^ acc & 0x281) - zero * mix;
            // Only the low 8 bits of the final int are kept.
            out[idx] = (byte) (Integer.rotateLeft(acc, 25) + mix ^ mixed);
        }
        return out;
    }

    /**
     * Scrambles a single int. masked is fixed before the loop, and three passes alternately update
     * mix from acc and acc from the rotated mix.
     */
    public int rotateMix(int value) {
        int mixed = seed ^ value;
        int mix = Integer.bitCount(mixed) ^ 0x1b8edd66;
        int masked = mixed & 0x203 ^ (mixed | mix) ^ mix * value;
        int acc = 462347622 + (((value | 0x1b8edd66) ^ 0x44) + (masked - seed));
        int remaining = 3;
        do {
            int current = seed;
            mix ^= (acc + current) * 973 - ((masked | masked) ^ masked & 0x117);
            acc += Integer.rotateLeft(mix, current & 0x1f) ^ (Integer.lowestOneBit(mix) ^ masked);
        } while (--remaining > 0);
        return Integer.rotateLeft(acc, 25) - mix ^ masked;
    }

    /**
     * Clamps length as spreadLongs does (0..64 entries), with back counting down to 0.
     */
    public List<Long> longSeries(int length) {
        int mixed = seed ^ length;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 462347329;
        int mix = reverseBytes ^ 0x1b8edc41;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < min; idx++) {
            int back = min - 1 - idx;
            int current = seed;
            int tmp = mix ^ (mix >>> (current & 0x1f)) - (mix + acc);
            int squared = tmp * tmp ^ tmp * back;
            mix = (squared ^ (mixed ^ acc) - (squared ^ back)) + (acc ^ back);
            // & binds before ^, so the branch uses the low two bits of (mixed | back) ^ (mixed &
            // 0xad). Each arm changes either mix or mixed.
            int branch = ((mixed | back) ^ mixed & 0xad) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mixed ^= (current + acc) * 239 - Integer.rotateLeft(acc, acc & 0x1f);
                        } else {
                            mix ^= mixed - current;
                        }
                    } else {
                        mix += back ^ mixed ^ mixed * mix;
                    }
                } else {
                    delta = Integer.highestOneBit(back) ^ acc ^ Integer.rotateRight(mix, mixed & 0x1f);
                    mixed += delta;
                }
            } else {
                delta = Integer.rotateLeft(mix, mix & 0x1f);
                mixed += delta;
            }
            acc ^= mixed * mix;
            // Packed like digestMatrix with rotation 4, using mixed where other methods use state
            // and adding mix before the xor.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) + mix ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Groups the first 32 values into buckets keyed 0..12 by a register mix. Each list stores
     * value ^ mix rather than value, and bucket keys appear in the order they are first used.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 462347149;
        int mix = reverseBytes ^ 0x1b8edb8d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int round = 0; round < 2; round++) {
                if ((mix ^ acc) >= acc) {
                    state ^= ((seed | mix) ^ mix & 0x3a9) - (mix >> (state & 0x1f));
                } else {
                    acc += state << (state & 0x1f);
                }
            }
            mix = Integer.highestOneBit(seed) ^ acc;
            int current = seed;
            acc = acc ^ (acc ^ current) + (state >>> (value & 0x1f)) ^ ((current | mix) ^ mix & 0x2a) - (state ^ value);
            // Clearing the sign bit before % 13 keeps the bucket key in 0..12.
            int bucket = ((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            // Creates and registers a bucket's list on first use, so later values in the same
            // bucket append to that list.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }
}
