/*
 * Deterministic integer mixing routines that turn arrays, grids, strings, maps and single ints
 * into digests, encoded strings, segment lists, buckets, histograms and running totals. Each
 * public method builds its own local working ints (acc, mix, state and similar) from the instance
 * field seed and fixed constants. It then folds each input element into them with wrapping int
 * arithmetic, shifts and rotations, and derives its output from the per-step or final values. No
 * method assigns seed or any other field, so repeated calls with one seed repeat their results,
 * while a new seed changes them. Null strings, arrays, grids and maps are treated as empty, and
 * most inputs are capped at 16 by 16 grid cells, 32 elements or 64 characters.
 */
package app.hash119;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import transform.IntTransformer;

/**
 * Generic hashing calculations for assorted data types.
 */
public final class HashEngine {

    /**
     * Public and mutable. Every method reads it at call time, both as a starting value and again
     * inside its loops, so assigning it between calls changes all later outputs.
     */
    public int seed = 922_460;
    /**
     * Final, so it is set once by the constructor below and cannot be reassigned afterwards.
     */
    public final long baseKey;

    /**
     * Only baseKey is assigned here; seed keeps the value from its field initializer.
     */
    public HashEngine() {
        baseKey = 644_747_573L;
    }

    /**
     * Visits at most the first 16 rows and, in each row, at most the first 16 columns, reading the
     * columns from right to left. Null grids and null rows contribute nothing. Ragged rows work
     * because each row uses its own length. With a null or empty grid the loops never run, and the
     * result is just the packing of the three starting values.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 644748537;
        int acc = bitCount ^ 0x266e14f9;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols - 1 - col walks the capped prefix backwards. A 20-element row has cols
                    // = 16 and is read at indices 15, 14, ..., 0, so its elements 16 to 19 are
                    // never seen.
                    int value = grid[row][cols - 1 - col];
                    int current = seed;
                    int rounds = 3;
                    // The two low bits of acc ^ seed select which of the state and mix updates
                    // below runs before the shared mixing steps.
                    int branch = (acc ^ current) & 3;
                    int delta;
                    if (branch != 0) {
                        if (branch == 1) {
                            // In Java & binds tighter than ^ and |, so acc & 0x38d is taken first
                            // and then XORed with (acc | acc). Every (a | b) ^ a & MASK pattern in
                            // this class reads the same way.
                            state = ((acc | acc) ^ acc & 0x38d) - (mix ^ value);
                        } else if (branch == 2) {
                            // The logical shift brings in zeros for a distance of 0 to 31 bits
                            // taken from mix, so a large distance leaves only a few high bits of
                            // state.
                            state >>>= mix & 0x1f;
                        } else if (branch != 3) {
                            state += current + mix + Integer.rotateRight(acc, state & 0x1f);
                        } else {
                            delta = (acc | mix) ^ acc & 0x247 ^ ((mix | value) ^ mix & 0x14c);
                            mix -= delta;
                        }
                    } else {
                        delta = current + state;
                        mix -= delta;
                    }
                    int rotated = mix + Integer.rotateRight(mix, acc & 0x1f);
                    acc += value + rotated ^ ((rotated | acc) ^ rotated & 0x1f6);
                    int latest = seed;
                    mix = rotated - (rotated + latest - acc * rotated);
                    state += (latest + mix) * 311;
                    // Runs exactly three passes: rounds goes 3, 2, 1, and the loop exits when it
                    // reaches 0. next is one less than the current pass count and feeds the acc
                    // update.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (acc - state == state) {
                            mix = (mix + state) * 421 + ((acc | mix) ^ acc & 0x29);
                        } else {
                            acc -= mix + next;
                        }
                        rounds = next;
                    }
                }
            }
        }
        // Packs two 32-bit halves into one long. By Java precedence the int (rotateLeft(mix, 24) +
        // acc) ^ state is shifted into the high word, and mix & 0xffffffffL fills the low word.
        // The mask matters: for mix = -1 it gives 0x00000000ffffffffL, while the sign-extended
        // long -1 would also flip every high bit.
        return (long) (Integer.rotateLeft(mix, 24) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns the index of the last element, among the first 32, at which the computed check
     * equals target. It returns -1 for a null or empty array or when nothing matches. The loop
     * never breaks, so a later match replaces an earlier one: matches at 3 and 7 return 7. target
     * is also mixed into the starting acc.
     */
    public int findMatchIndex(int[] values, int target) {
        int acc = seed ^ target;
        int bitCount = Integer.bitCount(acc);
        int mix = 644747887;
        int state = bitCount ^ 0x266e126f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = seed;
            int folded = state - ((state ^ state) - ((acc | current) ^ acc & 0x2e7));
            // shift is 0 to 31. When it is 0 the next update becomes mix - mix, which sets mix to
            // 0.
            int shift = acc & 0x1f;
            mix -= mix << shift;
            acc ^= folded >>> shift;
            int product = folded + current * acc;
            for (int round = 0; round < 2; round++) {
                if (acc - acc != mix) {
                    acc += acc ^ acc;
                } else {
                    acc -= (product >>> (acc & 0x1f)) + (seed ^ product);
                }
            }
            state = mix - seed;
            // Each round computes state + state * state, that is state * (state + 1) mod 2^32. One
            // factor is always even, so state is even after the first round and stays even.
            for (int round = 0; round < 4; round++) {
                state += state * state;
            }
            // Exact int equality. The check combines a rotation of mix with acc and state.
            if ((Integer.rotateLeft(mix, 13) ^ acc ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters, read in reverse, into consecutive chunks whose boundaries
     * come from the running hash. Null is replaced by "" and yields an empty array. Every chunk is
     * non-empty, because a chunk is closed only right after a character is appended. Joining the
     * chunks gives back the reversed 64-character prefix.
     */
    public String[] chunkString(String text) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x266e14c4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // limit - 1 - index reverses the capped prefix, not the tail. For a 100-character text
            // the characters read are those at indices 63 down to 0.
            char ch = text.charAt(limit - 1 - index);
            // A fresh two-slot array is built for each character. Its slots supply the rotation
            // distances for the two inner rounds.
            int[] rotations = new int[2];
            state = state + ((mix | 0x266e14c4) ^ mix & 0x2fe) + Integer.rotateLeft(mix, 4);
            rotations[0] = Integer.rotateLeft(state, 4);
            rotations[1] = state - 644748484;
            for (int round = 0; round < 2; round++) {
                mix += state + mix ^ Integer.rotateRight(state, rotations[round] & 0x1f);
            }
            mix += Integer.reverseBytes(state) ^ state;
            sb = sb.append(ch);
            // Cuts after this character when the two low bits of the check value are both zero.
            if (((Integer.rotateLeft(644748484, 7) + mix ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut. The length test stops an empty chunk from
        // being added when the final character itself triggered a cut.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Uses the same capped, null-tolerant grid walk as digestGrid, but reads columns left to
     * right. It starts acc from the bit-reversed seed, uses its own per-cell update and packs the
     * result with a rotation of 14.
     */
    public long digestGridForward(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 644748526;
        int acc = reverse ^ 0x266e14ee;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    // acc - acc is 0, so offset equals -(mix + acc) under wrapping arithmetic.
                    int offset = acc - acc - (mix + acc);
                    acc = (offset + acc) * 335 - (Integer.bitCount(acc) ^ offset);
                    mix = acc - value + (offset - seed);
                    for (int round = 0; round < 4; round++) {
                        // The condition is re-tested in each of the four rounds, so acc can
                        // alternate between the two updates. lowestOneBit(mix) ^ mix clears the
                        // lowest set bit of mix: 12 (binary 1100) becomes 8.
                        if (acc - seed < 30) {
                            acc = Integer.lowestOneBit(mix) ^ mix;
                        } else {
                            acc += (acc | acc) ^ acc & 0xef ^ Integer.rotateRight(state, mix & 0x1f);
                        }
                    }
                    if (mix - mix >= 23) {
                        acc ^= (Integer.reverseBytes(acc) ^ acc) - (seed ^ mix);
                        mix ^= value * acc ^ Integer.rotateRight(state, state & 0x1f);
                    } else {
                        state -= mix * mix + mix * state;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 14) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Copies every entry of map, with no cap, into a new LinkedHashMap in the source map's
     * iteration order. Each key is rewritten as prefix + original key + a hex tag from the running
     * hash, and each value is converted with String.valueOf. A null map gives an empty map, and a
     * null prefix becomes "".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 644748146;
        int acc = reverseBytes ^ 0x266e1372;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below always has
            // an object to call.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int shifted = mix ^ acc << (hashCode & 0x1f);
            Integer.lowestOneBit(seed);
            Integer.rotateRight(shifted, shifted & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc = state - seed;
            }
            // shift is read from state before state changes further down. It is reused for the
            // left rotation and for the unsigned shift of acc.
            int shift = state & 0x1f;
            mix = shifted & 0x3b7 ^ (shifted | state) ^ Integer.rotateLeft(state, shift);
            acc += (Integer.lowestOneBit(hashCode) ^ acc) - (Integer.reverseBytes(hashCode) ^ acc);
            state += acc >>> shift;
            // Integer.toHexString writes lowercase digits without leading zeros and prints
            // negative ints as eight hex digits. With prefix "p_", key "id" and tag 0x1f the new
            // key is "p_id1f". When two rewritten keys coincide, put keeps the first key's
            // position and stores the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 29) ^ state ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Encodes the first 64 characters, left to right, into a string of the same length. Every
     * output character lies between ' ' (32) and '_' (95). Each output character is computed from
     * the current character and from state carried over from all earlier characters.
     */
    public String scrambleString(String text) {
        int state = seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int mix = 644747950;
        for (int index = 0; index < limit; index++) {
            int[] terms = new int[2];
            char ch = text.charAt(index);
            // state ^ state is 0, so acc restarts at zero for each character.
            int acc = state ^ state;
            mix ^= Integer.reverseBytes(seed) ^ state;
            terms[0] = mix - mix;
            // acc is still 0 here, so this works out to ch ^ (0 & 0x320), which is just the char
            // code.
            terms[1] = (ch | acc) ^ acc & 0x320;
            for (int round = 0; round < 2; round++) {
                acc += terms[round] + state + (mix + state);
            }
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += (state + state) * 285 - acc * mix;
                state += (acc | mix) ^ acc & 0x3d7;
                rounds = next;
            }
            int folded = (acc | state) ^ acc & 0x177 ^ (acc ^ state);
            int adjusted = folded - (state >> (folded & 0x1f)) + seed * state;
            // (x & 0x3f) + 32 maps any int into 32..95. A masked value of 0 gives ' ', 33 gives
            // 'A' and 63 gives '_'.
            sb.append((char) (((state ^ Integer.rotateLeft(mix, 9) + adjusted) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, in their original order, into non-empty segments. It cuts
     * after a character when the three low bits of the check value are all zero, and flushes the
     * remainder at the end. Null or empty text gives an empty list, and the segments concatenate
     * back to the capped prefix.
     */
    public List<String> splitSegments(String text) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x266e148d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            state ^= mix & 0x36 ^ (mix | mix);
            // Branch 0 rescales state with seed and branch 1 XORs in its bit count. Branches 2 and
            // 3 leave state unchanged at this step.
            int branch = ((0x266e148d | state) ^ 0x8d) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    state ^= Integer.bitCount(state) ^ 0x266e148d;
                }
            } else {
                state = (state + seed) * 459 ^ (state ^ state);
            }
            // This is where the character enters the computation, subtracted from state.
            int diff = state - ch - (state ^ 0x266e148d);
            int folded = diff - (((0x266e148d | diff) ^ 0x81) + (Integer.reverseBytes(seed) ^ 0x266e148d));
            int adjusted = folded - 644748429 - (folded ^ state);
            int rotateRight = Integer.rotateRight(adjusted, adjusted & 0x1f);
            mix = rotateRight - (rotateRight + rotateRight);
            sb = sb.append(ch);
            // Mask 7 tests the three low bits, so a cut needs all three to be zero.
            if (((Integer.rotateLeft(644748429, 30) ^ state ^ mix) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Digests up to 32 longs, visiting the capped prefix from last to first. It packs the final
     * values as digestGrid does, with a rotation of 21. Null or empty input returns the packing of
     * the starting values.
     */
    public long digestLongsReversed(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 644748185;
        int acc = bitCount ^ 0x266e1399;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // For 40 values, count is 32 and the elements read are those at indices 31 down to 0.
            long value = values[count - 1 - index];
            // Folds a long to an int by XORing its high half into its low half. For
            // 0x0000000100000002L the result is 3.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix += (mix ^ acc) - (Integer.highestOneBit(acc) ^ mix);
                // acc - (acc - state) equals state, so each round sets acc to state.
                acc -= acc - state;
                rounds = next;
            }
            state += state - folded - (state + acc);
            int branch = state - state & 3;
            if (branch != 0 && branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        Integer.rotateRight(mix, acc & 0x1f);
                    }
                } else {
                    state = mix + acc;
                }
            }
            mix = acc >> (seed & 0x1f);
            acc -= Integer.reverse(acc) ^ mix;
        }
        return (long) (Integer.rotateLeft(mix, 21) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Like findMatchIndex, this returns the last of the first 32 indices whose check equals
     * target, or -1. Here each element value enters term, folded and mix, so the check at an index
     * depends on every value read up to it.
     */
    public int findMatchIndexAlt(int[] values, int target) {
        int acc = seed ^ target;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 644748396;
        int state = reverseBytes ^ 0x266e146c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state -= acc - seed;
            int rounds = 2;
            // The do-while body runs exactly twice: rounds starts at 2, and --rounds > 0 fails
            // once it reaches 0.
            do {
                state += acc - mix >= acc ? (state + mix) * 75 : (mix | acc) ^ mix & 0x364 ^ Integer.rotateRight(mix, mix & 0x1f);
            } while (--rounds > 0);
            int term;
            // mix * value wraps and can be negative. It is compared with state as a signed int to
            // choose between the two formulas for term.
            if (mix * value <= state) {
                int current = seed;
                term = (mix ^ current) + (mix ^ value) - (acc + acc ^ state - current);
            } else {
                term = mix - ((state + state) * 551 + (state ^ acc));
            }
            int squared = term + acc * acc;
            // >> is arithmetic, so the sign bit of squared and state is copied into the vacated
            // high bits.
            int folded = (squared >> (squared & 0x1f) ^ squared) + ((state >> (acc & 0x1f)) - (state >> (value & 0x1f)));
            mix = folded + (value + folded) * 847;
            if ((Integer.rotateLeft(mix, 5) + state ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Encodes the first 64 characters, in order, into an equal-length string of characters from 32
     * to 95. Each character's working value starts from its char code times mix. mix carries over
     * between characters through the inner rounds.
     */
    public String encodeText(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 644747980;
        int acc = reverseBytes ^ 0x266e12cc;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // Only the low five bits of seed are used as the shift distance.
            int value = text.charAt(index) * mix - (mix << (seed & 0x1f));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The inner loop runs four passes with next = 3, 2, 1, 0. In the last pass next is
                // 0, so both sides of the test are 0 and the else branch adjusts value.
                if (acc * next != next) {
                    mix ^= (mix ^ mix) - (mix - seed);
                } else {
                    value -= mix ^ acc ^ acc << (mix & 0x1f);
                }
                rounds = next;
            }
            // Same 32..95 mapping as scrambleString, applied after value, acc and mix are
            // combined.
            sb.append((char) ((((value + seed | acc) ^ acc & 0x1e2 ^ Integer.rotateLeft(mix, 1) + acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks at most 16 by 16 cells, reading rows left to right, with the same null handling as
     * digestGrid. The final pack uses a rotation of 9.
     */
    public long digestGridAlt(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 644748490;
        int acc = bitCount ^ 0x266e14ca;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    int term = state ^ acc - mix;
                    int current = seed;
                    int product = term * current;
                    // For any shift of 1 or more, term >>> shift is non-negative. Against a
                    // negative mix this test then takes the first branch.
                    if (term >>> (mix & 0x1f) > mix) {
                        term -= current;
                        mix = product * product - (mix + product);
                    } else {
                        product ^= ((product | product) ^ product & 0x38) + (product ^ mix);
                    }
                    // lowestOneBit isolates the lowest set bit of product and gives 0 when product
                    // is 0.
                    acc = (Integer.lowestOneBit(product) ^ term) + (term ^ term) ^ product;
                    state = term - (Integer.highestOneBit(acc) ^ term);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 9) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns one long per element among the first 32 values. results[i] is the running total
     * after element i, and each step subtracts a packed 64-bit hash, with long arithmetic wrapping
     * silently. Null gives a zero-length array, and the output is always as long as the number of
     * elements read.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 644748285;
        int acc = reverse ^ 0x266e13fd;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] results = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int rounds = 4;
            do {
                // mix - state == mix holds exactly when state is 0, so the first branch runs only
                // while state is zero.
                if (mix - state == mix) {
                    state ^= acc << (mix & 0x1f) ^ (acc + mix) * 381;
                } else {
                    mix -= (mix + acc) * 919 - (state + acc) * 225;
                }
            } while (--rounds > 0);
            int diff = mix - state;
            int scaled = (seed + diff) * 551;
            mix = scaled + (acc ^ scaled) ^ (acc + value) * 593 - (acc + diff) * 531;
            int shift = value & 0x1f;
            // The branch comes from acc rotated right by the value's low five bits, so the element
            // selects the update.
            int branch = Integer.rotateRight(acc, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= Integer.highestOneBit(seed) ^ mix ^ (diff + diff) * 807;
                } else {
                    acc = acc & 0xcf ^ (acc | value);
                }
            } else {
                mix = mix + acc ^ acc - acc;
            }
            state = diff ^ (diff >> shift) - (Integer.highestOneBit(value) ^ diff);
            // The packed value is built as in digestGrid, with rotation 21, and then subtracted.
            // results[0] is therefore the negation of the first packed hash.
            total -= (long) (Integer.rotateLeft(mix, 21) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            results[index] = total;
        }
        return results;
    }

    /**
     * Grid digest that reads each capped row right to left, like digestGrid, and packs with
     * rotation 21.
     */
    public long digestGridReversed(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 644748090;
        int acc = reverseBytes ^ 0x266e133a;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][cols - 1 - col];
                    // + and * bind tighter than ^, so term is (acc - value) ^ ((acc + state) *
                    // 927).
                    int term = acc - value ^ (acc + state) * 927;
                    state += ((state | value) ^ state & 0x14e) + (Integer.reverseBytes(value) ^ state);
                    // rounds starts at 1, so the while body runs exactly once per cell.
                    int rounds = 1;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if ((Integer.bitCount(state) ^ state) > acc) {
                            acc -= acc << (state & 0x1f) ^ term - value;
                        } else {
                            state -= (seed + state) * 703;
                        }
                        rounds = next;
                    }
                    mix = term - (seed + acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 21) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters, in order, into an equal-length string over 32..95. For each
     * character it picks one of four mix updates from the running term and the char code.
     */
    public String mixString(String text) {
        int state = seed;
        int mix = 0x266e12c3 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            mix ^= state ^ state;
            int current = seed;
            state += state - current ^ (state ^ mix);
            int term = (mix >>> (state & 0x1f)) - (current + state) * 891;
            // This parses as ((term + ch) * 145) & 3. 145 leaves remainder 1 when divided by 4, so
            // the branch equals (term + ch) & 3; term + ch = 6 gives branch 2.
            int branch = (term + ch) * 145 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        mix = state * state;
                        delta = ch * term;
                    } else {
                        delta = Integer.rotateRight(state, term & 0x1f) + seed * mix;
                    }
                    mix ^= delta;
                } else {
                    mix -= state - term;
                }
            } else {
                term += state - state;
            }
            // rotateLeft(..., 12) receives the whole expression (seed + mix) ^ term ^ (mix + mix),
            // and the sum and XOR with state are applied after the rotation.
            out.append((char) (((Integer.rotateLeft(seed + mix ^ term ^ mix + mix, 12) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, read from the 64th back to the first, into non-empty
     * segments. A cut follows a character when bits 1 and 2 of the check value are both zero (mask
     * 6), and the tail is flushed at the end. Null text gives a zero-length array.
     */
    public String[] splitSegmentsReversed(String text) {
        int state = seed;
        int mix = 0x266e1327 ^ Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int folded = mix ^ Integer.reverse(state);
            mix = (folded + ch) * 529 - ((folded | ch) ^ folded & 0x243);
            int term = folded ^ mix * folded - (mix >>> (seed & 0x1f));
            // 667 leaves remainder 3 when divided by 4, so the branch is (-(mix + state)) & 3. For
            // mix + state = 1 it is 667 & 3 = 3.
            int branch = (mix + state) * 667 & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    term += Integer.rotateRight(state, term & 0x1f);
                } else if (branch != 2) {
                    state = term * term;
                } else {
                    delta = (term | term) ^ term & 0xec;
                    mix += delta;
                }
            } else {
                delta = Integer.highestOneBit(ch) ^ term;
                mix += delta;
            }
            sb = sb.append(ch);
            // Mask 6 ignores bit 0, so only bits 1 and 2 decide the cut.
            if (((Integer.rotateLeft(term, 23) - mix ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Keeps a running XOR of per-element packed hashes over the first 32 values. results[i] is the
     * XOR of the packed values for elements 0 through i, so results[0] is the first packed value
     * itself. results[i] ^ results[i - 1] recovers step i's contribution.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 644747969;
        int acc = bitCount ^ 0x266e12c1;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] results = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int current = seed;
            // This parses as (mix + current) & 3.
            int branch = mix + current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= (acc ^ state) + ((acc | value) ^ acc & 0x35f);
                } else {
                    acc = acc * state + ((mix | value) ^ mix & 0x37);
                }
            } else {
                state ^= current * state - ((state | mix) ^ state & 0x1fd);
            }
            int reversed = mix + (Integer.reverse(state) ^ mix);
            int latest = seed;
            int shift = value & 0x1f;
            // ^ binds looser than + and -, so mix becomes (reversed + (state - latest)) ^ (acc >>
            // shift).
            mix = reversed + (state - latest) ^ acc >> shift;
            acc += (mix + state) * 227 - (Integer.lowestOneBit(latest) ^ mix);
            state -= Integer.rotateLeft(acc, shift);
            total ^= (long) (Integer.rotateLeft(mix, 2) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            results[index] = total;
        }
        return results;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets numbered 0 to 14 that the
     * running hash chooses. Each stored entry is value ^ acc, not the original value. The TreeMap
     * visits bucket numbers in ascending order and holds only buckets that got an entry, and each
     * list keeps processing order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 644747908;
        int acc = reverseBytes ^ 0x266e1284;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // A new four-slot array per element collects four products and rotations, which the
            // loop below adds into mix together with state.
            int[] terms = new int[4];
            int value = values[count - 1 - index];
            int shift = acc & 0x1f;
            int rotated = state + (Integer.rotateLeft(state, shift) ^ acc >> shift);
            int current = seed;
            acc -= acc >> (current & 0x1f);
            int scaled = mix + ((mix + rotated) * 845 ^ mix - current);
            state = rotated + (scaled + scaled ^ rotated >> (value & 0x1f));
            mix = scaled + ((acc ^ scaled) + (acc << (scaled & 0x1f)));
            terms[0] = mix * value;
            terms[1] = (acc + value) * 409;
            terms[2] = current ^ mix;
            terms[3] = Integer.rotateLeft(state, acc & 0x1f);
            for (int round = 0; round < 4; round++) {
                mix += terms[round] + state;
            }
            // Clearing the sign bit before % keeps the bucket non-negative. -1 becomes 2147483647,
            // and 2147483647 % 15 = 7.
            int bucket = ((Integer.rotateLeft(mix, 6) ^ state ^ acc) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // acc has already absorbed this element's updates when the stored entry is formed.
            list.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    /**
     * Produces a string of length min(text length, 64), each character between 32 and 95. state
     * and mix are stepped once per position, from the last capped position back to the first.
     */
    public String scrambleStringReversed(String text) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x266e1155;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            text.charAt(limit - 1 - index);
            for (int round = 0; round < 3; round++) {
                // Applying mix = 644747605 - mix twice restores the earlier mix. After the three
                // rounds, mix therefore equals that constant minus its value on entry.
                mix = 644747605 - mix;
                state -= 0x266e1155 ^ mix ^ mix >> (round & 0x1f);
            }
            int current = seed;
            int term = mix - ((mix | current) ^ mix & 0xa5) + (state + state);
            Integer.rotateRight(state, current & 0x1f);
            for (int round = 0; round < 4; round++) {
                term = (Integer.reverseBytes(state) ^ state) - (seed ^ state);
            }
            mix = term + (state ^ state);
            // Same 32..95 mapping. The rotated constant is added to mix before the XOR with state.
            sb.append((char) (((Integer.rotateLeft(644747605, 26) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds one output byte per position for up to 32 input positions. Its starting acc is key ^
     * seed, so different keys give different streams. Null data yields an empty array.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 644747932;
        int state = reverse ^ 0x266e129c;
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
            state -= (Integer.bitCount(acc) ^ acc) + (mix + mix) * 873;
            int current = seed;
            mix = (mix ^ ((mix | state) ^ mix & 0x1de ^ mix >>> (current & 0x1f))) - (acc ^ state ^ ((current | acc) ^ acc & 0x3cd));
            int rounds = 4;
            do {
                if (mix - mix != rounds) {
                    state += ((seed | mix) ^ mix & 0x3a3) - Integer.rotateLeft(state, mix & 0x1f);
                } else {
                    acc -= mix ^ acc;
                }
            } while (--rounds > 0);
            // The (byte) cast keeps only the low 8 bits. An int of 0x1ff becomes (byte) -1.
            result[index] = (byte) (Integer.rotateLeft(mix, 29) + state ^ acc);
        }
        return result;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64. count is also XORed with seed to form the starting acc.
     */
    public List<Long> generateSequence(int count) {
        int acc = seed ^ count;
        int bitCount = Integer.bitCount(acc);
        int mix = 644748255;
        int state = bitCount ^ 0x266e13df;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // position counts down from limit - 1 to 0 and feeds both the state update and a
            // rotation. For limit 3 the positions are 2, 1, 0.
            int position = limit - 1 - index;
            acc = acc - (Integer.bitCount(state) ^ mix) ^ (seed ^ state);
            int shifted = mix + (acc << (mix & 0x1f));
            for (int round = 0; round < 2; round++) {
                shifted += (shifted | acc) ^ shifted & 0x2cc;
            }
            mix = shifted + (acc >> (acc & 0x1f));
            state += (acc + position) * 877 - Integer.rotateRight(mix, position & 0x1f);
            // Packs like the digests, with rotateLeft(mix, 12) - state in the high word before the
            // XOR with acc.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 12) - state ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Like bucketSorted, but with 13 buckets (0 to 12) held in a LinkedHashMap. Buckets are
     * iterated in the order they first received an entry, not by number. Entries are stored as
     * value ^ acc.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 644747695;
        int acc = bitCount ^ 0x266e11af;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            // * and + bind tighter than ^, so term is acc ^ ((state + acc) * 255 +
            // rotateRight(acc, ...)).
            int term = acc ^ (state + acc) * 255 + Integer.rotateRight(acc, seed & 0x1f);
            state += state + value;
            acc = term - (term * state + (Integer.bitCount(value) ^ mix));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= Integer.rotateLeft(state, acc & 0x1f) - Integer.rotateRight(mix, mix & 0x1f);
                mix ^= mix * acc;
                rounds = next;
            }
            // The sign bit is masked off before % 13, so the bucket is 0 to 12.
            int bucket = ((Integer.rotateLeft(mix, 10) - acc ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    /**
     * Derives two positive longs from the magnitudes of first and second plus hash-derived
     * offsets. It runs Euclid's algorithm on them and returns their greatest common divisor XORed
     * with a final int mix. Both operands are at least 1, so the loop ends and the modulo never
     * divides by zero.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int folded = Integer.reverseBytes(mixed) ^ 0x266e1226;
        int shifted = mixed >> (mixed & 0x1f);
        int base = folded + (shifted - shifted);
        // 644747814 - (644747814 + base) wraps to -base.
        int offset = 644747814 - (644747814 + base);
        int term;
        if ((base ^ mixed) > first) {
            term = base + (base * offset + offset * first);
            offset = term >> (first & 0x1f);
        } else {
            int current = seed;
            term = base ^ (mixed + current) * 757 - (current + base) * 493;
        }
        int acc = mixed ^ term + term;
        int current = seed;
        int weight = offset + current - (term - current);
        for (int round = 0; round < 2; round++) {
            int step = acc - (weight + acc) * 269;
            acc = step ^ (Integer.reverse(weight) ^ step) - (offset - offset);
        }
        int result = acc - (weight * weight - (seed + offset));
        // Widening to long before Math.abs handles Integer.MIN_VALUE, whose magnitude 2147483648
        // fits in a long. result & 0xff adds 0 to 255 and then 1 more, so left lies between 1 and
        // 2147483904.
        long left = Math.abs((long) first) + (result & 0xff) + 1L;
        long right = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Trace for left 12 and right 18: the pairs go (12,18) to (18,12) to (12,6) to (6,0).
            // On the next pass left is 0 and the previous value 6 is returned, mixed. When left
            // starts below right, the first pass just swaps them.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression is sign-extended to long before the XOR. The gcd is below
                // 2^32, so a negative int sets all 32 high bits of the result.
                return previous ^ (result ^ Integer.rotateLeft(offset, 18) - weight);
            }
            right = previous % left;
        }
    }

    /**
     * Counts up to the first 32 strings under derived keys. Each key is the trimmed string ("" for
     * null) followed by a hex tag from 0 to 1f taken from the running hash. Because the tag
     * depends on the state reached so far, one string can be counted under different keys at
     * different positions. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] a) {
        int state = seed;
        Integer.reverse(state);
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int mix = 644748185;
        for (int i = 0; i < n; i++) {
            String s = a[i];
            // Null entries hash as 0 instead of calling hashCode.
            int h = s == null ? 0 : s.hashCode();
            int weight = (seed + state) * 157 + (state + state) * 275;
            int delta;
            // By precedence the left side is (mix | mix) ^ (mix & 0x2c4), compared with state.
            if (((mix | mix) ^ mix & 0x2c4) == state) {
                mix += Integer.rotateLeft(state, mix & 0x1f);
                delta = (h + weight) * 309;
            } else {
                delta = (weight | state) ^ weight & 0xa7;
            }
            mix -= delta;
            int offset = weight + state;
            state = state ^ mix >> (seed & 0x1f) ^ mix;
            String current = a[i];
            // The tag is masked to five bits, so it is written as one or two lowercase hex digits.
            // "  ab " with tag 26 becomes the key "ab1a".
            String key = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 26) + offset ^ state) & 0x1f);
            // A missing key stores 1. An existing count is raised by one, so a key reached three
            // times stores 3.
            Integer old = m.get(key);
            int total = 1;
            if (old != null) {
                total = 1 + old.intValue();
            }
            m.put(key, total);
        }
        return m;
    }

    /**
     * Hashes each of the first 32 values into an int, then sorts those hashes in place: ascending,
     * or descending when descending is true. The returned array holds hashes, not the input
     * values, and has length min(length, 32). Null gives an empty array.
     */
    public int[] hashAndSort(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 644748538;
        int acc = reverse ^ 0x266e14fa;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int index = 0;
        int sortIndex;
        while (true) {
            // sortIndex is reset to 1 on every pass. When the hashing loop breaks, the insertion
            // sort below starts at index 1 and treats result[0] as a sorted run of one.
            sortIndex = 1;
            if (index >= count) {
                break;
            }
            int value = values[index];
            // Selects one of four updates from the two low bits of acc ^ state. The four rounds
            // below then stir mix and acc with seed.
            int branch = (acc ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += state * value;
                        } else {
                            state += (mix >> (state & 0x1f)) + acc * state;
                        }
                    } else {
                        mix ^= mix + state;
                    }
                } else {
                    mix -= mix - acc + (state >> (mix & 0x1f));
                }
            } else {
                state -= Integer.rotateLeft(state, acc & 0x1f);
            }
            for (int round = 0; round < 4; round++) {
                int current = seed;
                mix += (mix + current) * 341 - (acc - acc);
                acc ^= acc >> (current & 0x1f);
            }
            int current = seed;
            int term = state ^ ((mix | value) ^ mix & 0x1f ^ ((state | current) ^ state & 0xdf));
            acc += current;
            state = term + mix * term;
            result[index] = Integer.rotateLeft(mix, 29) - acc ^ state;
            index++;
        }
        // insertion sort of the hashed values
        for (; sortIndex < count; sortIndex++) {
            int key = result[sortIndex];
            int position;
            // Shifts larger elements, or smaller ones when descending, one slot right until the
            // insertion point. The strict comparison keeps equal hashes in their original order.
            // Ascending trace for [5, 2, 9]: inserting 2 moves 5 right to give [2, 5, 9], and
            // inserting 9 moves nothing.
            for (position = sortIndex - 1; position >= 0 && (descending ? result[position] < key : result[position] > key); position--) {
                result[position + 1] = result[position];
            }
            // The loop stops one slot before the free slot, possibly at -1, so position++ lands on
            // it.
            position++;
            result[position] = key;
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 whose check equals target, or -1. Only the bit
     * count of seed ^ target sets the starting acc, so two targets that differ from seed in the
     * same number of bits start from the same state. The final comparison still uses the exact
     * target.
     */
    public int findMatchIndexMasked(int[] values, int target) {
        int bitCount = Integer.bitCount(seed ^ target);
        int mix = 644747746;
        int acc = bitCount ^ 0x266e11e2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int combined = mix | value;
            int term = mix & 0x2fa ^ combined;
            int rounds = 3;
            // mix & 0xa is taken before the XOR, so the branch is the two low bits of combined ^
            // (mix & 0xa).
            int branch = (combined ^ mix & 0xa) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            term ^= (mix | acc) ^ mix & 0x1ff;
                        } else {
                            mix += (mix >>> (term & 0x1f)) - (seed ^ acc);
                        }
                    } else {
                        mix ^= acc - mix ^ (Integer.reverseBytes(mix) ^ mix);
                    }
                } else {
                    mix -= Integer.rotateRight(acc, mix & 0x1f) + (term + term);
                }
            } else {
                acc ^= seed + mix;
            }
            int diff = mix - ((value ^ acc) - ((mix | acc) ^ mix & 0x3a1));
            mix = diff - acc * diff;
            acc = Integer.highestOneBit(mix) ^ term;
            // Three passes with rounds = 3, 2, 1. rounds scales mix inside the update.
            do {
                int step = acc - (Integer.lowestOneBit(term) ^ mix);
                acc = step - (mix * rounds + step * step);
            } while (--rounds > 0);
            if ((Integer.rotateLeft(mix, 23) ^ term ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Produces one int per position for the first 32 elements. state and mix carry across
     * positions. Null gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int mix = 644748397;
        for (; index < count; index++) {
            int value = values[index];
            mix ^= Integer.rotateLeft(state, seed & 0x1f);
            int term = Integer.reverse(state) ^ mix;
            int rounds = 1;
            // rounds starts at 1, so the while body runs once per element.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = term + (mix + mix) * 855;
                term = step - ((state + step) * 727 - (step - step));
                rounds = next;
            }
            // 343 leaves remainder 3 when divided by 4, so the branch is (-(seed + term)) & 3. For
            // seed + term = 1 it is 343 & 3 = 3.
            int branch = (seed + term) * 343 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += (mix + term) * 17 ^ (Integer.reverseBytes(mix) ^ mix);
                } else {
                    term = (Integer.reverseBytes(mix) ^ mix) - (term ^ seed);
                }
            } else {
                state ^= (Integer.bitCount(state) ^ mix) + (mix ^ mix);
            }
            // This parses as state ^ (rotateLeft(mix, 18) - term).
            result[index] = state ^ Integer.rotateLeft(mix, 18) - term;
        }
        return result;
    }

    /**
     * Mixes one int with seed into another int, using straight-line setup and three fixed rounds.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int folded = Integer.bitCount(mixed) ^ 0x266e14b4;
        int term = folded + ((Integer.highestOneBit(value) ^ folded) + folded * mixed);
        int acc = term - 644748468 + (term - term);
        int result = ((value | mixed) ^ mixed & 0x29) + (acc - term) ^ term;
        int rounds = 3;
        do {
            // result - (result - mixed) is mixed, so each pass sets result to mixed.
            result -= result - mixed;
            // acc - (acc - rounds + X) is rounds - X, so the final acc is decided by the last
            // pass, where rounds = 1.
            acc -= acc - rounds + (Integer.bitCount(seed) ^ mixed);
        } while (--rounds > 0);
        return result ^ (mixed ^ Integer.rotateLeft(acc, 22));
    }

    /**
     * Splits the first 64 characters, processed last to first, into non-empty pieces. It cuts when
     * bits 1 and 2 of the check are zero and flushes the remainder. Null text gives an empty list.
     */
    public List<String> splitWordsMarked(String text) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x266e14b8;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int current = seed;
            int term = mix ^ ((0x266e14b8 | current) ^ 0x98);
            // The two low bits of state ^ ch select the update.
            int branch = (state ^ ch) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    term += 644748472 + term - (state + ch) * 129;
                } else {
                    // Shifts term by the character's low five bits. 'a' (97) shifts by 1.
                    state = (term << (ch & 0x1f)) - (state ^ Integer.bitCount(current));
                }
            } else {
                state ^= Integer.rotateRight(term, term & 0x1f);
            }
            int folded = (term ^ (644748472 + state) * 661)
                    + ((Integer.reverse(644748472) ^ 0x266e14b8) + Integer.rotateLeft(644748472, ch & 0x1f));
            mix = folded - Integer.rotateLeft(folded, state & 0x1f);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(644748472, 21) ^ state ^ mix) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Uses the same size rule as generateSequence, 0 to 64 longs. state is updated three times per
     * element, and the ascending index, rather than a descending position, feeds the update.
     */
    public List<Long> generateSequenceAlt(int count) {
        int acc = seed ^ count;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 644748063;
        int state = reverseBytes ^ 0x266e131f;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            acc = acc - (Integer.bitCount(acc) ^ acc) ^ (state >> (mix & 0x1f) ^ (Integer.reverseBytes(state) ^ state));
            for (int round = 0; round < 3; round++) {
                mix = mix * seed + (state + acc);
                state ^= state * mix ^ acc * acc;
            }
            // Integer.bitCount(index) is 0 for index 0 and 2 for index 3.
            int term = state ^ (Integer.bitCount(index) ^ mix);
            state = term - (mix + acc + (term ^ index));
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 28) - state ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Digests up to the first 32 longs in order. Each long is folded into an int by XORing its
     * halves, and the final values are packed with a rotation of 19.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 644748543;
        int acc = bitCount ^ 0x266e14ff;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            // Signed comparison: the XOR with state can flip the sign bit and reverse the outcome.
            if ((acc ^ state) > acc) {
                acc += Integer.rotateLeft(state, folded & 0x1f);
            } else {
                Integer.bitCount(mix);
            }
            state -= Integer.lowestOneBit(state) ^ acc ^ acc << (seed & 0x1f);
            // The arithmetic shift keeps the sign of state, so a negative state gives a negative
            // acc.
            acc = state >> (acc & 0x1f);
            mix = (Integer.reverse(acc) ^ acc) + (state << (acc & 0x1f));
        }
        return (long) (Integer.rotateLeft(mix, 19) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Combines two ints and seed into one int. second enters only through first ^ second ^ seed,
     * while first is also used directly in the return value.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int folded = Integer.reverseBytes(mixed) ^ 0x266e135f;
        int current = seed;
        int term = mixed ^ mixed - current + (current ^ mixed);
        int base = 644748127 - (Integer.rotateRight(folded, folded & 0x1f) ^ 0xdb1b3d41);
        int offset = folded - (base + term);
        int rotated = base + Integer.rotateLeft(base, term & 0x1f);
        // rounds starts at 1, so the body runs once and the following check returns.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return term ^ (rotated + term) * 919 - (first ^ term) ^ Integer.rotateLeft(rotated, 3) + offset;
            }
            // The product wraps mod 2^32, and the first branch needs it to equal exactly 16.
            if ((seed + term) * 973 == 16) {
                offset -= rotated >>> (first & 0x1f);
            } else {
                rotated -= offset - offset;
            }
            rounds = next;
        }
    }

    /**
     * Mixes two ints with seed into one int. shifts holds three values whose low five bits give
     * the shift distances for three rounds of updates to a.
     */
    public int mixIntsPair(int left, int right) {
        int[] shifts = new int[3];
        int mixed = right ^ left ^ seed;
        int k = Integer.bitCount(mixed) ^ 0x266E1454;
        int t = k ^ ((0x266E1454 | k) ^ 0x40);
        // This parses as mixed ^ (mixed - 644_748_372).
        int a = mixed ^ mixed - 644_748_372;
        int b = 614 + (0x266E1454 ^ seed);
        shifts[0] = Integer.rotateRight(b, left & 0x1f);
        shifts[1] = Integer.lowestOneBit(b) ^ a;
        shifts[2] = (seed | t) ^ t & 0x13F;
        for (int i = 0; i < 3; i++) {
            // Adds (a << s) ^ (b * t) to a, with s taken from shifts[i].
            a += a << (shifts[i] & 0x1f) ^ b * t;
        }
        return Integer.rotateLeft(b + t * b, 4) - t ^ a;
    }

    /**
     * Keeps a running sum of packed per-element hashes over the first 32 values. results[i] =
     * results[i - 1] + hash(i) with wrapping long addition, so results[i] - results[i - 1]
     * recovers each step's hash. Null gives an empty array.
     */
    public long[] cumulativeSums(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 644747999;
        int acc = bitCount ^ 0x266e12df;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] results = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rotateRight = Integer.rotateRight(state, acc & 0x1f);
            int term = mix + ((acc + value) * 531 + (Integer.reverse(mix) ^ rotateRight));
            acc ^= Integer.rotateRight(rotateRight, value & 0x1f) ^ acc + rotateRight;
            mix = term - (acc * value - (value ^ acc));
            for (int round = 0; round < 2; round++) {
                rotateRight = (rotateRight | acc) ^ acc & 0x284;
            }
            state = rotateRight + (Integer.reverseBytes(acc) ^ acc);
            // High word is (rotateLeft(mix, 18) - acc) ^ state, and the low word is mix masked to
            // 32 bits.
            total += (long) (Integer.rotateLeft(mix, 18) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            results[index] = total;
        }
        return results;
    }

    /**
     * Splits the first 64 characters, last to first, into non-empty pieces. A cut happens when the
     * two low bits of the check are zero, and the trailing piece is flushed.
     */
    public List<String> splitReversed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 644748462;
        int acc = reverse ^ 0x266e14ae;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The rotated mix is compared, as a signed int, with next, which is 1 on the first
                // pass and 0 on the second.
                if (Integer.rotateRight(mix, state & 0x1f) <= next) {
                    state += (acc >> (mix & 0x1f)) + (mix + mix);
                } else {
                    state *= mix;
                }
                rounds = next;
            }
            int term = state ^ (acc << (seed & 0x1f)) - (acc + mix) * 453;
            for (int round = 0; round < 2; round++) {
                // Signed comparison: any rotation that sets the sign bit takes the else branch.
                if (Integer.rotateRight(acc, term & 0x1f) >= 9) {
                    acc ^= Integer.rotateRight(mix, ch & 0x1f) - (Integer.highestOneBit(acc) ^ acc);
                } else {
                    acc = Integer.rotateLeft(term, acc & 0x1f) + (term ^ mix);
                }
            }
            state = term + (acc + mix) * 685;
            acc -= acc * state;
            mix -= (state + ch) * 521 + ((acc | mix) ^ acc & 0x274);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(mix, 1) + acc ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Another running sum of packed hashes over the first 32 values, with results[i] holding the
     * total after element i. The high word is rotateLeft(mix, 9) ^ state ^ acc.
     */
    public long[] cumulativeSumsAlt(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 644748409;
        int acc = reverse ^ 0x266e1479;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] results = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int term;
            if (acc + state != mix) {
                mix -= (state ^ acc) + (seed + mix);
                term = state - Integer.rotateRight(state, value & 0x1f);
            } else {
                term = state ^ (state >>> (state & 0x1f)) + (mix + mix);
            }
            acc ^= term;
            for (int round = 0; round < 3; round++) {
                // Re-tested in each of the three rounds, since term or acc can change between
                // them.
                if (Integer.rotateLeft(mix, acc & 0x1f) != acc) {
                    term ^= Integer.rotateRight(acc, mix & 0x1f);
                } else {
                    acc -= (mix + mix) * 729 - acc * term;
                }
            }
            state = term - ((mix ^ term) - (seed ^ acc));
            mix ^= (acc | mix) ^ acc & 0x2db;
            total += (long) (Integer.rotateLeft(mix, 9) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            results[index] = total;
        }
        return results;
    }

    /**
     * Produces one int per element of the first 32 values, from state carried across elements and
     * the element value. Null gives an empty array.
     */
    public int[] transformIntsAlt(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 644748466;
        int acc = reverse ^ 0x266e14b2;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int term = mix - mix + (acc & 0x1d0 ^ (acc | mix));
            // The two low bits of (mix | term) ^ (mix & 0x270) select the update.
            int branch = ((mix | term) ^ mix & 0x270) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= term * term ^ Integer.rotateRight(mix, value & 0x1f);
                        } else {
                            term ^= (term + value) * 661 + (term + mix) * 931;
                        }
                    } else {
                        state -= term + value;
                    }
                } else {
                    mix = (mix + term) * 563 + (Integer.lowestOneBit(state) ^ state);
                }
            } else {
                term -= (seed | term) ^ term & 0x101;
            }
            int diff = state - seed * term;
            state = diff + (term + diff ^ (value ^ term));
            acc = Integer.rotateRight(term, mix & 0x1f);
            // This parses as (rotateLeft(mix, 17) - acc) ^ state.
            result[index] = Integer.rotateLeft(mix, 17) - acc ^ state;
        }
        return result;
    }

    /**
     * Mixes one int with seed. b is computed once, while h and mixed are updated over two rounds.
     */
    public int mixSingle(int value) {
        int mixed = seed ^ value;
        int k = Integer.reverse(mixed) ^ 0x266E1323;
        // Additive terms bind before ^, so b is two differences XORed together: (rotation -
        // (reverseBytes(seed) ^ mixed)) and (k - (...) * 325 - (...)).
        int b = Integer.rotateRight(mixed, mixed & 0x1f) - (Integer.reverseBytes(seed) ^ mixed)
                ^ k - (644_748_067 + k) * 325 - (value * mixed ^ mixed + mixed);
        int h = mixed;
        for (int i = 0; i < 2; i++) {
            // The product is compared, as a signed int, with the round number 0 and then 1.
            if ((seed + mixed) * 975 <= i) {
                h -= h * mixed;
            } else {
                mixed ^= Integer.reverse(i) ^ h;
            }
        }
        // This parses as mixed ^ (rotateLeft(h, 20) + b).
        return mixed ^ Integer.rotateLeft(h, 20) + b;
    }

    /**
     * Mixes two ints and seed. Four rounds drive m from its constant start. Then the two low bits
     * of n - seed choose how result is formed from n, mixed, m and left.
     */
    public int mixPair(int left, int right) {
        int mixed = right ^ left ^ seed;
        int k = Integer.reverseBytes(mixed);
        int m = 644_748_464;
        int p = seed;
        int t = (k ^ 0x266E14B0) + (644_748_464 - p);
        // This parses as t ^ ((644_748_464 - p) + rotateLeft(644_748_464, t & 0x1f)).
        int n = t ^ 644_748_464 - p + Integer.rotateLeft(644_748_464, t & 0x1f);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // mixed is overwritten with m - seed, so after the loop it no longer holds right ^
            // left ^ seed. right reaches the result only through k, t and n.
            mixed = m - seed;
            m -= (m >> (mixed & 0x1f)) + (n + next) * 673;
            rounds = next;
        }
        int q = seed;
        // This parses as (n - q) & 3.
        int branch = n - q & 3;
        int result;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch != 2) {
                    result = n + mixed * n;
                } else {
                    n = (mixed + left) * 649;
                    delta = m + m;
                    result = n - delta;
                }
            } else {
                delta = (Integer.reverseBytes(q) ^ m) - (mixed + left) * 453;
                result = n - delta;
            }
        } else {
            result = n ^ n + left;
        }
        int folded = result ^ (Integer.highestOneBit(m) ^ result);
        int r = Integer.rotateRight(folded, folded & 0x1f) - (left ^ m);
        return Integer.rotateLeft(m, 17) ^ mixed ^ r;
    }

    /**
     * Encodes the first 64 characters, last to first, into a string of equal length over 32..95.
     * Output position 0 therefore corresponds to the last capped input character.
     */
    public String encodeTextAlt(String text) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int flag = 644747823;
        int shift = bitCount ^ 0x266e122f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int combined = flag ^ shift;
            int sum = key + (flag * flag + combined);
            int mask = sum ^ Integer.rotateRight(sum, sum & 0x1f);
            int step = shift ^ (combined ^ flag + c);
            for (int round = 0; round < 2; round++) {
                step -= Integer.rotateRight(step, step & 0x1f);
            }
            // step * step wraps and can be negative. The comparison with the char code then fails,
            // and flag is updated instead of mask.
            if (step * step > c) {
                mask = (mask ^ ((c | step) ^ step & 0x3c1)) + (Integer.reverse(seed) ^ flag);
            } else {
                flag = flag + seed ^ ((step | step) ^ step & 0x1e6);
            }
            // The same five-bit distance drives both the arithmetic shift and the right rotation
            // of flag.
            int bits = step & 0x1f;
            int shifted = flag >> bits;
            key = mask - (Integer.rotateRight(flag, bits) ^ shifted);
            shift = step ^ (step + flag) * 165;
            sb.append((char) (((Integer.rotateLeft(flag, 11) + shift ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds two ints and seed into one int in straight-line code with one conditional adjustment.
     */
    public int foldPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int folded = 0x266e11eb ^ Integer.bitCount(mixed);
        int rotateLeft = Integer.rotateLeft(mixed, folded & 0x1f);
        // lowestOneBit isolates the lowest set bit (12 gives 4). The test compares that bit XOR
        // mixed with 31.
        if ((Integer.lowestOneBit(rotateLeft) ^ mixed) != 31) {
            folded -= (mixed | rotateLeft) ^ mixed & 0x171;
        } else {
            mixed += mixed * rotateLeft;
        }
        int term = folded ^ (rotateLeft + rotateLeft) * 417;
        // A left rotation by 31 equals a right rotation by 1.
        return Integer.rotateLeft((rotateLeft ^ Integer.bitCount(rotateLeft)) - first * term, 31) + term ^ mixed;
    }

    /**
     * Keeps a running total over the first 32 values in which each step subtracts its packed hash.
     * results[0] is the negated first hash, and results[i - 1] - results[i] recovers step i.
     */
    public long[] cumulativeDifferences(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 644748394;
        int acc = reverseBytes ^ 0x266e146a;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] results = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int current = seed;
            acc -= mix - current + current * state;
            int term = state + (Integer.rotateRight(acc, value & 0x1f) + (mix + state));
            state = term + (acc * mix - Integer.rotateRight(term, mix & 0x1f));
            int latest = seed;
            // This parses as mix - ((mix - latest) ^ (mix + latest)).
            int folded = mix - (mix - latest ^ mix + latest);
            mix = folded + (Integer.reverse(folded) ^ folded);
            // >>> binds tighter than &, so the branch is (state >>> (state & 0x1f)) & 3.
            int branch = state >>> (state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= mix - seed;
                    } else {
                        acc += state + mix - (value + acc);
                    }
                } else {
                    acc ^= (Integer.highestOneBit(mix) ^ mix) - mix * mix;
                }
            } else {
                state += mix * mix ^ ((mix | state) ^ mix & 0x133);
            }
            total -= (long) (Integer.rotateLeft(mix, 16) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            results[index] = total;
        }
        return results;
    }

    /**
     * Mixes one int with seed through four rounds on folded and one comparison that chooses how
     * result is formed.
     */
    public int mixIntAlt(int value) {
        int mixed = seed ^ value;
        int folded = Integer.reverse(mixed) ^ 0x266e1516;
        Integer.rotateLeft(644748566, seed & 0x1f);
        Integer.rotateLeft(mixed, 22);
        for (int round = 0; round < 4; round++) {
            folded ^= 644748566 * folded + (seed ^ folded);
        }
        int term = mixed - ((644748566 >> (mixed & 0x1f)) - (folded - mixed));
        int shift = folded & 0x1f;
        int result;
        if (folded >> shift > term) {
            // term ^ 1 flips only the lowest bit: 6 becomes 7.
            result = (term << shift) - (term ^ 0x266e1516);
        } else {
            result = term ^ 1;
        }
        int offset = term - 644748566;
        // Multiplications bind first, then every ^: ((value + result) * 85) ^ (seed * offset) ^
        // offset ^ rotated constant ^ result.
        return (value + result) * 85 ^ seed * offset ^ offset ^ Integer.rotateLeft(644748566, 14) ^ result;
    }

    /**
     * Splits the first 64 characters in order into non-empty pieces, cutting when the two low bits
     * of the check are zero. Null or empty text gives an empty array.
     */
    public String[] splitForward(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 644748462;
        int acc = bitCount ^ 0x266e14ae;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int shift = acc & 0x1f;
            // This parses as (acc >> shift) & 3, with shift taken from acc itself.
            int branch = acc >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state -= (mix << shift) - (acc + mix) * 95;
                        } else {
                            mix += mix;
                        }
                    } else {
                        mix ^= (acc | ch) ^ acc & 0x34d;
                    }
                } else {
                    mix -= (Integer.reverse(seed) ^ state) - (acc + ch) * 859;
                }
            } else {
                state ^= Integer.rotateLeft(acc, seed & 0x1f);
            }
            mix ^= seed + mix + (state + mix) * 607;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison of the wrapped product with next, which is 2, 1 and then 0.
                if ((acc + mix) * 473 > next) {
                    acc += mix << (acc & 0x1f);
                } else {
                    acc ^= acc >>> (acc & 0x1f);
                }
                rounds = next;
            }
            state ^= mix;
            acc += acc * mix;
            sb = sb.append(ch);
            if (((Integer.rotateLeft(mix, 16) ^ state ^ acc) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters, last to first, into non-empty pieces cut when the three low
     * bits of the check are zero. acc starts as seed, phase as a constant and shift as the
     * bit-reversed seed.
     */
    public String[] splitSegmentsAlt(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int phase = 644748407;
        int shift = reverse ^ 0x266E1477;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int mix = acc + (acc + ch + (shift ^ shift));
            // When the low five bits of phase are 0, this subtracts phase itself and leaves 0, and
            // phase then stays 0 for every later character.
            phase -= phase >>> (phase & 0x1f);
            int branch = (shift ^ mix) & 3;
            int k = 2;
            if (branch != 0) {
                if (branch != 1) {
                    int t;
                    if (branch != 2) {
                        if (branch != 3) {
                            shift = shift & 0x361 ^ (seed | shift) ^ shift >> (ch & 0x1f);
                        } else {
                            int current = seed;
                            t = Integer.lowestOneBit(current) ^ phase ^ (phase ^ current);
                            mix += t;
                        }
                    } else {
                        mix += shift;
                        t = (seed + phase) * 675;
                        mix += t;
                    }
                } else {
                    mix -= (phase >> (seed & 0x1f)) - (mix >> (shift & 0x1f));
                }
            } else {
                shift = (mix | ch) ^ mix & 0x1D0;
            }
            int w = shift + ((phase << (mix & 0x1f)) - (seed ^ phase));
            // Declared outside the do-while so it is definitely assigned after the loop, where the
            // last two updates read it.
            int current;
            // k starts at 2, so the body runs twice.
            do {
                int sum = mix + w;
                current = seed;
                mix = (sum - phase * current + w) * 439;
            } while (--k > 0);
            shift = w + ((phase ^ w) - (phase >> (current & 0x1f)));
            acc = mix + (Integer.rotateLeft(phase, current & 0x1f) + (shift >> (ch & 0x1f)));
            sb = sb.append(ch);
            if (((Integer.rotateLeft(phase, 19) ^ acc ^ shift) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds a 10-bin histogram over the first 64 characters in order. Each character adds a
     * weight of 1 to 4 to one bin chosen by the running hash. The bins sum to between n and 4n for
     * n characters, so 3 characters total 3 to 12. Null or empty text leaves all bins 0.
     */
    public int[] histogramTen(String text) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int mix = 644747685;
        int h = bitCount ^ 0x266E11A5;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            mix ^= (Integer.lowestOneBit(key) ^ mix) + (key - ch);
            int term = key + (mix - h);
            int current = seed;
            int folded = h ^ ((term | current) ^ term & 0x17) + (current ^ mix);
            h = folded - ((ch | folded) ^ folded & 0x297);
            for (int round = 0; round < 2; round++) {
                h = (mix + mix) * 5;
            }
            key = term ^ mix + term;
            // & 0x7FFFFFFF makes the value non-negative before % 10, so the index is 0..9, and (h
            // & 3) + 1 is the weight.
            bins[((Integer.rotateLeft(mix, 30) - h ^ key) & 0x7FFFFFFF) % 10] += (h & 3) + 1;
        }
        return bins;
    }

    /**
     * Uses the same histogram scheme with 12 bins and characters taken last to first.
     */
    public int[] histogramTwelve(String text) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int mix = 644748075;
        int h = bitCount ^ 0x266E132B;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            mix = (mix + ch) * 583;
            // Shifts h by the character's low five bits and adds a scaled key and seed term.
            int term = (h << (ch & 0x1f)) + (key + seed) * 257;
            for (int round = 0; round < 4; round++) {
                mix += seed * term;
            }
            if (((term | h) ^ term & 0x177) <= h) {
                key = term + ch ^ term * term ^ term;
                h += key - key ^ (Integer.highestOneBit(mix) ^ h);
            } else {
                key = term - (h ^ mix);
            }
            h -= ch * h ^ mix + key;
            // The masked value modulo 12 gives an index of 0..11, and the weight is again 1 to 4.
            bins[((Integer.rotateLeft(mix, 20) + h ^ key) & 0x7FFFFFFF) % 12] += (h & 3) + 1;
        }
        return bins;
    }

    /**
     * Groups up to 32 values, last to first, into buckets 0 to 4, stored as value ^ acc. The
     * LinkedHashMap orders buckets by first use.
     */
    public Map<Integer, List<Integer>> bucketFive(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 644748536;
        int acc = bitCount ^ 0x266e14f8;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            int term = mix - Integer.rotateLeft(acc, value & 0x1f);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Arithmetic shift by term's own low five bits, so a negative term stays negative
                // and tends toward -1.
                term >>= term & 0x1f;
                state += state >>> (term & 0x1f);
                rounds = next;
            }
            int low = acc - (Integer.lowestOneBit(value) ^ acc);
            mix = term - (low - value ^ state >> (state & 0x1f)) + ((state ^ low) - (low & 0x177 ^ (low | state)));
            int combined = mix ^ state;
            acc = state + value ^ combined;
            int current = seed;
            // The two low bits of acc ^ seed pick the state, mix or acc adjustment before the
            // bucket is chosen.
            int branch = (acc ^ current) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= acc * acc;
                        } else {
                            state = acc - acc;
                        }
                    } else {
                        state -= acc ^ value;
                    }
                } else {
                    state += acc ^ value ^ (Integer.reverse(current) ^ acc);
                }
            } else {
                acc = (mix ^ current) - combined;
            }
            int bucket = ((Integer.rotateLeft(mix, 12) - acc ^ state) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters in order into non-empty pieces, cutting when bit 2 of the
     * check is zero. Returns an array.
     */
    public String[] splitByFlag(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 644748349;
        int acc = reverse ^ 0x266e143d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            mix ^= Integer.rotateRight(state, mix & 0x1f) + Integer.rotateRight(acc, acc & 0x1f);
            state -= acc * ch;
            for (int round = 0; round < 4; round++) {
                state -= ch;
                // Arithmetic shift by seed's low five bits, repeated four times per character.
                // With a nonzero distance a non-negative acc falls toward 0 and a negative one
                // toward -1.
                acc >>= seed & 0x1f;
            }
            acc -= (state | acc) ^ state & 0x233;
            sb = sb.append(ch);
            // Mask 4 tests a single bit.
            if (((Integer.rotateLeft(mix, 25) ^ state ^ acc) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one int per element of the first 32 values. The value feeds mix and state, and then
     * two fixed loops of four rounds mix state and acc further.
     */
    public int[] transformIntsLooped(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 644748090;
        int acc = reverseBytes ^ 0x266e133a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int term = (mix | acc) ^ acc & 0xa7;
            mix = (term ^ term * acc + (state >> (term & 0x1f))) + (state + value);
            state ^= value + mix;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison of the rotated mix with next, which runs 3, 2, 1, 0.
                if (Integer.rotateLeft(mix, state & 0x1f) <= next) {
                    state -= (mix | mix) ^ mix & 0x192;
                } else {
                    state = acc * mix;
                }
                rounds = next;
            }
            for (int round = 0; round < 4; round++) {
                // Compares mix - acc with the round number 0..3, as signed ints.
                if (mix - acc <= round) {
                    state = state + acc ^ (seed + mix) * 907;
                } else {
                    acc -= (state ^ mix) - (acc + round);
                }
            }
            result[index] = Integer.rotateLeft(mix, 24) - acc ^ state;
        }
        return result;
    }

    /**
     * Digests the first 64 characters of text with key and seed into one int. Null text behaves
     * like "" and returns the mix of the starting values.
     */
    public int digestString(String text, int key) {
        int tt = key ^ seed;
        int k = Integer.reverseBytes(tt);
        int rt1 = 644_748_084;
        int rt2 = k ^ 0x266E1334;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            // The char code enters through (ch | rt1) ^ (rt1 & 0x241) and is subtracted from tt.
            int term = tt - ((text.charAt(i) | rt1) ^ rt1 & 0x241) - ((seed | rt2) ^ rt2 & 0x38c);
            int g = rt1 ^ Integer.reverseBytes(rt1);
            rt2 = Integer.rotateLeft(g, g & 0x1f) + rt2 * rt2;
            tt = term ^ (term + term) * 195;
            int current = seed;
            // The product wraps, and the first branch needs it to equal g exactly.
            if ((g + current) * 835 == g) {
                rt2 = g - current;
                rt1 = g + (g - g);
            } else {
                rt1 = g + (((tt | g) ^ tt & 0x1a2) + (rt2 - rt2));
            }
        }
        return Integer.rotateLeft(rt1, 23) ^ tt ^ rt2;
    }

    /**
     * Builds a 7-bin histogram with characters taken last to first. Each character adds 1 to 4 to
     * the bin picked by the running flag, mix and key.
     */
    public int[] histogramSeven(String text) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int flag = 644748423;
        int key = reverse ^ 0x266E1487;
        if (text == null) text = "";
        var limit = Math.min(text.length(), 64);
        var bins = new int[7];
        for (int j = 0; j < limit; j++) {
            char ch = text.charAt(limit - 1 - j);
            int key2 = mix ^ key * ch + Integer.rotateLeft(key, seed & 0x1f);
            int i = 2;
            // The do-while runs twice, with i = 2 and then 1.
            do {
                int current = seed;
                if (key - current == 8) {
                    key = Integer.rotateLeft(key2, current & 0x1f) + key * ch;
                } else {
                    key2 += key - key ^ flag + i;
                }
            } while (--i > 0);
            key = (key ^ (flag + key) * 951) * ch ^ (Integer.bitCount(ch) ^ flag);
            int current = seed;
            // This parses as (flag - current) & 3.
            int pos = flag - current & 3;
            if (pos != 0) {
                if (pos != 1) {
                    if (pos != 2) {
                        if (pos != 3) {
                            key = key2 + flag - (Integer.lowestOneBit(ch) ^ key2);
                        } else {
                            flag += (key2 | key) ^ key2 & 0x3c ^ current * key2;
                        }
                    } else {
                        flag = Integer.reverseBytes(key) ^ key2;
                    }
                } else {
                    flag ^= ch + flag;
                }
            } else {
                flag ^= current + key - key * key;
            }
            mix = key2 + (key + key2) - seed;
            // The sign bit is masked off before % 7, so the index is 0..6.
            bins[((Integer.rotateLeft(flag, 6) ^ mix ^ key) & 0x7FFFFFFF) % 7] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Splits the first 64 characters, last to first, into non-empty pieces, cutting when bit 1 of
     * the check is zero. Returns a list.
     */
    public List<String> splitByMarkerAlt(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 644747865;
        int flag = bitCount ^ 0x266E1259;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int current = seed;
            int term = mix + (flag + current);
            int sum = acc + ch;
            int combined = acc + term;
            acc += combined * 581 - combined;
            flag = sum - ((term << (current & 0x1f)) + current * term);
            for (int round = 0; round < 3; round++) {
                // lowestOneBit(round) is 0, 1 and 2 for rounds 0, 1 and 2.
                if ((Integer.lowestOneBit(round) ^ flag) < acc) {
                    flag ^= (Integer.lowestOneBit(term) ^ flag) + ((seed | term) ^ term & 0x2c3);
                } else {
                    flag = acc + round;
                }
            }
            mix = term + ((Integer.lowestOneBit(ch) ^ term) - (Integer.lowestOneBit(flag) ^ flag));
            buf = buf.append(ch);
            if (((Integer.rotateLeft(mix, 16) - flag ^ acc) & 2) == 0) {
                res.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) res.add(buf.toString());
        return res;
    }

    /**
     * Splits the first 64 characters, last to first, into non-empty pieces, cutting when bit 2 of
     * the check is zero. Returns a list.
     */
    public List<String> splitByMarker(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 644747831;
        int acc = reverseBytes ^ 0x266e1237;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int term = state ^ mix << (acc & 0x1f);
            acc = term - acc;
            int delta;
            // Signed comparison: acc - mix wraps, so the outcome can flip when the subtraction
            // overflows.
            if (acc - mix >= mix) {
                acc = (term ^ term) - (Integer.reverseBytes(term) ^ mix);
                delta = Integer.rotateRight(term, mix & 0x1f) - (term + mix);
            } else {
                delta = acc >> (seed & 0x1f);
            }
            int sum = term + delta;
            for (int round = 0; round < 4; round++) {
                sum += Integer.lowestOneBit(ch) ^ sum;
                acc -= mix + round;
            }
            state = sum + ((mix | sum) ^ mix & 0x38a ^ mix - acc);
            mix ^= (state | ch) ^ state & 0x323 ^ acc + state;
            sb = sb.append(ch);
            if (((Integer.rotateLeft(mix, 1) ^ state ^ acc) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Builds one output byte for each of the first 32 input bytes. Its starting acc is key ^ seed.
     * Null data gives an empty array.
     */
    public byte[] transformBytesAlt(byte[] data, int key) {
        int acc = key ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 644747906;
        int state = reverse ^ 0x266e1282;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int term = mix + (seed + mix);
            for (int round = 0; round < 4; round++) {
                term = term & 0x35 ^ (term | state);
                acc = (acc >> (acc & 0x1f)) + ((seed | term) ^ term & 0x2f5);
            }
            // value is a signed byte, so 0xff is added as -1.
            state += term + term + (acc + value);
            int folded = term - (seed * state ^ term + state) ^ (Integer.reverse(state) ^ state);
            mix = folded - (value + state ^ (folded + folded) * 777);
            // The (byte) cast keeps only the low 8 bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(mix, 23) + state ^ acc);
        }
        return result;
    }

    /**
     * Passes value through a new IntTransformer first, then mixes the transformed int with seed.
     * The transformed value's low five bits serve as the shift in both term and result.
     */
    public int mixExternal(int value) {
        int transformed = new IntTransformer().transform(value);
        int mixed = seed ^ transformed;
        int folded = Integer.bitCount(mixed) ^ 0x266e1283;
        int shift = transformed & 0x1f;
        int term = (mixed >>> shift) - (mixed + 644747907) * 331;
        int acc = (Integer.lowestOneBit(folded) ^ term) - (folded - term) - ((transformed | term) ^ term & 0x131);
        int result = folded - (term - term ^ acc << shift);
        int rounds = 3;
        do {
            // Tested in each of the three passes. acc changes only in the else branch.
            if (seed * acc == term) {
                result ^= (acc + result) * 125 - (Integer.bitCount(acc) ^ term);
            } else {
                acc = acc & 0xde ^ (acc | result);
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(((term | term) ^ term & 0x385) + Integer.rotateLeft(term, result & 0x1f) ^ acc, 9) - result ^ term;
    }
}
