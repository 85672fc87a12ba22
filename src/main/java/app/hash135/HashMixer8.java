/*
 * Turns ints, strings, longs, doubles, bytes, int matrices and string maps into deterministic
 * derived values, with every method starting from the public seed field plus its own arguments.
 * Each method keeps private int locals such as acc, key, state and mixed. It pushes them through
 * xor, add, multiply, shift and rotate steps one input element at a time, then folds the last
 * values into its result. No method writes seed or changes its inputs, so a call depends only on
 * its arguments and the current seed, and calls may come in any order. Arrays are capped at 32
 * elements, strings at 64 characters, matrices at 16 by 16, and null inputs act as empty.
 */
package app.hash135;

import app.hash117.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and collection mixing helpers driven by a seed.
 */
public final class HashMixer8 {
    /**
     * Shared starting value read by every method; because it is a mutable public field, assigning
     * it changes the output of every later call on this instance.
     */
    public int seed = 224714;
    public final long baseKey;

    public HashMixer8() {
        baseKey = 8558910L;
    }

    /**
     * Both arguments enter only through their xor, so mixRounds(a, b) equals mixRounds(b, a), and
     * any pairs with the same xor agree: (5, 3) and (6, 0) both give mixed = 6 ^ seed and so the
     * same result.
     */
    public int mixRounds(int first, int second) {
        int mixed = second ^ first ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 8559375;
        int key = swapped ^ 0x829b0f;
        int drift = key ^ key - seed - swapped;
        // The loop body runs exactly twice: rounds goes 2, then 1, and the loop breaks at 0, so
        // next supplies 1 and then 0 to the subtracted term.
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            acc = acc + (Integer.rotateRight(drift, seed & 0x1f) + (seed ^ mixed)) - (drift + next) * 69;
            rounds = next;
        }
        int tail = mixed - (seed + drift ^ (acc + drift) * 817);
        Integer.highestOneBit(first);
        // drift loses seed twice, ending at drift - 2 * seed with int wraparound; its low five
        // bits then set the unsigned shift applied to acc in the result.
        for (int round = 0; round < 2; round++) {
            drift -= seed;
        }
        // Operator precedence decides the shape here: >>> and & bind tighter than ^, so the result
        // is (acc >>> (drift & 0x1f)) ^ (tail | acc) ^ (acc & 0x2f9) ^ rotateLeft(acc, 4).
        return acc >>> (drift & 0x1f) ^ ((tail | acc) ^ acc & 0x2f9 ^ Integer.rotateLeft(acc, 4));
    }

    /**
     * Hashes at most the first 64 characters, with salt folded into mixed before the loop. Null
     * text is read as empty, so it skips the loop and the result is built from the starting acc,
     * key and mixed only. Characters beyond 64 have no effect, so strings that share a
     * 64-character prefix hash alike for the same salt.
     */
    public int hashText(String text, int salt) {
        int mixed = salt ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 8559898;
        int key = bits ^ 0x829d1a;
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        for (int index = 0; index < max; index++) {
            char c = text.charAt(index);
            // Masking with 0x1f keeps the shift in 0..31; for 'A' (65) it is 1. key, acc and mixed
            // all carry into the next character, so each character's effect depends on every one
            // before it.
            int shift = c & 0x1f;
            acc ^= (key << shift) - (key - c);
            int step = mixed - (Integer.highestOneBit(seed) ^ acc ^ Integer.rotateRight(key, shift));
            int scaled = key - (key + step) * 297;
            int low = Integer.lowestOneBit(scaled) ^ step;
            int current = seed;
            key = scaled + (low - scaled * current);
            mixed = step - (acc ^ current);
        }
        // Subtraction binds before ^, so the value returned is (rotateLeft(acc, 1) - key) ^ mixed.
        return Integer.rotateLeft(acc, 1) - key ^ mixed;
    }

    /**
     * Checksums at most 16 rows and 16 cells per row, reading each row from right to left; a null
     * row is skipped and leaves the state untouched. The mirrored index uses the capped width, so
     * a 20-cell row is read from cell 15 down to 0, and cells 16 to 19 never count.
     */
    public long checksumMatrixReversed(int[][] matrix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 8559109;
        int key = swapped ^ 0x829a05;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][cols - 1 - col];
                    int mix = key * state ^ (seed ^ acc);
                    Integer.rotateRight(acc, acc & 0x1f);
                    for (int round = 0; round < 3; round++) {
                        // Three rounds add into acc; & binds before ^, so each round adds (acc |
                        // state) ^ (acc & 0x204) ^ (reverse(mix) ^ mix).
                        acc += (acc | state) ^ acc & 0x204 ^ (Integer.reverse(mix) ^ mix);
                    }
                    int step = mix + ((mix | value) ^ mix & 0x294);
                    int current = seed;
                    int branch = 3 & state - current;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                acc += ((step | current) ^ step & 0x211) - (current + acc);
                            } else {
                                step ^= (value ^ acc) - (state + step) * 237;
                            }
                        } else {
                            state = value * acc;
                        }
                    } else {
                        acc ^= (step ^ acc) + (Integer.highestOneBit(step) ^ acc);
                    }
                    // key for the next cell is built from this cell's step, state and acc, which
                    // chains every cell's effect into the cells after it.
                    key = step ^ ((state | acc) ^ state & 0x349);
                }
            }
        }
        // The high 32 bits hold the final mixed value and the low 32 bits hold acc. acc &
        // 0xffffffffL zero-extends, so acc = -1 gives a low half of 0xffffffff without setting any
        // bits in the high half.
        return (long) (Integer.rotateLeft(acc, 18) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Fills a new array of length min(values.length, 32) with derived ints and returns it sorted
     * by insertion sort, ascending unless descending is true. A null array gives an empty result.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 8559149;
        int key = reversed ^ 0x829a2d;
        int index = 0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int start;
        while (true) {
            // start is set back to 1 on every pass, including the pass that breaks out, so the
            // sort below always begins at index 1; with count 0 or 1 the sort loop does nothing.
            start = 1;
            if (index >= count) {
                break;
            }
            int value = values[index];
            // & binds before ^ and << before both, so key loses (acc << (state & 0x1f)) ^ ((key +
            // acc) * 767).
            key -= acc << (state & 0x1f) ^ (key + acc) * 767;
            int current = seed;
            int step = acc ^ acc >> (current & 0x1f);
            int branch = (state + state) * 33 & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        state -= state;
                    } else if (branch == 3) {
                        key ^= (Integer.highestOneBit(current) ^ step) - (state + step);
                    } else {
                        delta = Integer.reverseBytes(current) ^ step;
                        step += delta;
                    }
                } else {
                    delta = key * state;
                    step += delta;
                }
            } else {
                step ^= (current + state) * 339;
            }
            acc = step ^ (seed ^ step);
            state ^= acc ^ acc;
            // The stored value is (rotateLeft(acc, 3) + key) ^ state, since + binds before ^.
            out[index] = Integer.rotateLeft(acc, 3) + key ^ state;
            index++;
        }
        // insertion sort in the requested direction
        for (; start < count; start++) {
            int item = out[start];
            int pos;
            // Moves each larger element (or each smaller one when descending) one slot right until
            // item's place is found. The strict comparison stops at equal values, so ties keep
            // their order. Ascending [3, 1, 2]: item 1 moves 3 right to give [1, 3, 2], then item
            // 2 moves 3 right to give [1, 2, 3].
            for (pos = start - 1; pos >= 0 && (descending ? out[pos] < item : out[pos] > item); pos--) {
                out[pos + 1] = out[pos];
            }
            // pos stops one below the insertion point, or at -1 when item goes first, so it is
            // bumped before item is written.
            pos++;
            out[pos] = item;
        }
        return out;
    }

    /**
     * Builds up to 32 derived ints, each from one input value and the state left by the values
     * before it, then sorts them in place with selection sort. A null array gives an empty result.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 8559773;
        int key = reversed ^ 0x829c9d;
        int start = 0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.bitCount(state);
            Integer.highestOneBit(acc);
            Integer.reverseBytes(seed);
            for (int round = 0; round < 4; round++) {
                // Four rounds feed bitCount(key) and the current acc and state back into key, so
                // key reflects the whole history of earlier elements.
                key -= ((state | acc) ^ state & 0x151) - (Integer.bitCount(key) ^ acc);
            }
            int current = seed;
            acc = (key << (current & 0x1f)) + key * current;
            key = key - value + (state ^ state);
            state = acc * value + ((current | key) ^ key & 0x94 ^ Integer.rotateLeft(key, value & 0x1f));
            int latest = seed;
            // The low two bits of key * seed pick the update: 0 rebuilds acc from state and value,
            // 1 subtracts a rotated state from acc, and 2 or 3 adjust key instead.
            int branch = key * latest & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key += acc - latest ^ acc * key;
                } else {
                    acc -= Integer.rotateLeft(state, key & 0x1f) ^ (Integer.reverse(key) ^ key);
                }
            } else {
                acc = state - value ^ ((acc | state) ^ acc & 0x311) ^ acc;
            }
            out[index] = Integer.rotateLeft(acc, 8) ^ state ^ key;
        }
        int next;
        // Each pass finds the smallest remaining value from start onward, or the largest when
        // descending, and swaps it into start; next is set to start + 1 and becomes the next
        // start. Descending [2, 5, 3]: pass 0 picks 5 to give [5, 2, 3], pass 1 picks 3 to give
        // [5, 3, 2].
        for (; start < count; start = next) {
            int scan;
            next = scan = start + 1;
            int best = start;
            for (; scan < count; scan++) {
                // The strict comparison keeps best at the first of several equal values.
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Copies input into a new insertion-ordered map whose keys are salt, then the original key,
     * then a hex tag. The tag comes from the key's hashCode and the state left by earlier entries.
     * Values pass through String.valueOf, so a null value is stored as the text "null"; a null key
     * becomes "null" the same way. If two derived keys are equal, the later value replaces the
     * earlier one but keeps its position. A null map gives an empty map, and a null salt acts as
     * empty.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String salt) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 8558976;
        int key = reversed ^ 0x829980;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int step = acc + (seed + acc);
            // & binds before ^, so state gains ((state | step) ^ (state & 0x235)) -
            // (lowestOneBit(hash) ^ key).
            state += ((state | step) ^ state & 0x235) - (Integer.lowestOneBit(hash) ^ key);
            // The low two bits of (hash + state) * 407 choose one of four updates, to state, step
            // or key, before acc is rebuilt.
            int branch = (hash + state) * 407 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = Integer.lowestOneBit(step) ^ key;
                    } else {
                        step += state + step;
                    }
                } else {
                    key = Integer.reverse(state) ^ step;
                }
            } else {
                state ^= Integer.lowestOneBit(key) ^ key ^ state - step;
            }
            acc = step - seed - (step ^ Integer.highestOneBit(state));
            // toHexString prints the int as unsigned with no leading zeros, so tags run from one
            // to eight digits: 26 gives "1a" and -1 gives "ffffffff". Because + binds before ^,
            // the tag value is (rotateLeft(acc, 21) + key) ^ state.
            out.put(salt + name + Integer.toHexString(Integer.rotateLeft(acc, 21) + key ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns min(max(length, 0), 64) longs, so a negative length gives an empty list and 100
     * gives 64 entries. The unclamped length still feeds the starting mixed value through seed ^
     * length.
     */
    public List<Long> generateSequence(int length) {
        int mixed = seed ^ length;
        int reversed = Integer.reverse(mixed);
        int acc = 8559653;
        int key = reversed ^ 0x829c25;
        List<Long> seq = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            int step = acc ^ (Integer.bitCount(seed) ^ acc);
            int delta = key - step * step;
            mixed += seed ^ delta ^ delta - delta;
            acc = step - (Integer.bitCount(mixed) ^ mixed);
            // The index is xored into key on each step, so equal earlier state still yields
            // different values at different positions.
            key = (delta ^ index) - acc * acc;
            // Each entry packs the mixed value into the high half and acc, zero-extended, into the
            // low half, the same layout the checksum methods use.
            seq.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) ^ mixed ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return seq;
    }

    /**
     * Has the same bounds as the reversed checksum but reads cells left to right. A cell's value
     * enters only through the test doubled < value, which picks one of two formulas for acc. With
     * doubled = 10, a cell of 11 takes the first formula and a cell of 10 takes the second.
     */
    public long checksumMatrix(int[][] matrix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 8559199;
        int key = swapped ^ 0x829a5f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    key += (key + state) * 845;
                    int step = acc + (Integer.rotateRight(acc, key & 0x1f) + (acc ^ state));
                    int mix = (state & 0x11f ^ (state | state)) + key * step;
                    // & binds before ^, so the added term is ((mix | step) ^ (mix & 0x204)) -
                    // (bitCount(key) ^ key).
                    state = mix + (((mix | step) ^ mix & 0x204) - (Integer.bitCount(key) ^ key));
                    int doubled = key + key;
                    acc = (doubled < value ? step - ((seed + step) * 691 - (state >> (step & 0x1f))) + doubled * 471
                            : step - ((state ^ key) + (step - state))) ^ seed + key;
                }
            }
        }
        // The high half is (rotateLeft(acc, 19) - key) ^ state and the low half is acc
        // zero-extended, so a negative acc does not set any high bits.
        return (long) (Integer.rotateLeft(acc, 19) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * first and second enter through their xor, but first also multiplies acc, so unlike mixRounds
     * the arguments cannot be swapped freely. The low two bits of key minus a constant pick one of
     * four starting adjustments to key or mixed before the two-round loop.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x829d23;
        int branch = key - 8559907 & 3;
        int rounds = 2;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    Integer.reverse(mixed);
                } else {
                    mixed += Integer.rotateLeft(key, 3);
                }
            } else {
                int current = seed;
                key += (key << (current & 0x1f)) + (current + key) * 575;
            }
        } else {
            key = 8559907 + mixed;
        }
        int step = key ^ (mixed >>> (mixed & 0x1f)) + (key - key);
        // first multiplies the whole starting value, so first = 0 starts acc at 0; the round loop
        // then only adds to it.
        int acc = (((mixed | step) ^ mixed & 0x2c2) + (mixed - mixed)) * first;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Across the two rounds next is 1, then 0. In the second round acc * 0 is 0, which is
            // never above 12, so that round always grows acc. The first round squares step into
            // mixed only when acc exceeds 12.
            if (acc * next > 12) {
                mixed ^= step * step;
            } else {
                acc += (seed ^ acc) + (acc - mixed);
            }
            rounds = next;
        }
        // mixed is rotated by seed & 0x1f, a fixed distance for a given seed.
        int tail = mixed + ((step ^ mixed) - Integer.rotateLeft(mixed, seed & 0x1f));
        return Integer.rotateLeft(acc, 9) - step ^ tail;
    }

    /**
     * Groups up to 32 values, read from the last to the first, into slots 0 to 6 of an
     * insertion-ordered map, so slots appear in the order they are first used. Each list holds the
     * value xored with the key at that point, not the raw value. Only slots that receive a value
     * get an entry, and a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash7(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 8559425;
        int key = swapped ^ 0x829b41;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int step = state ^ key - key + (Integer.reverse(acc) ^ acc);
            Integer.lowestOneBit(step);
            int round = 0;
            int rounds;
            while (true) {
                // rounds is set to 4 on every pass, including the one that breaks, so the second
                // loop below runs four times.
                rounds = 4;
                if (round >= 4) {
                    break;
                }
                // Each of the four rounds subtracts a signed right shift of step by key & 0x1f;
                // with a shift of 0, step - step makes step 0.
                step -= step >> (key & 0x1f);
                round++;
            }
            state = Integer.rotateRight(step, key & 0x1f) + acc * key;
            int mix = acc + (((acc | key) ^ acc & 0x306) + (acc >> (seed & 0x1f)));
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The comparison is signed, so the rounds alternate between folding value into mix
                // and folding mix into state, depending on the sign and size of key ^ state
                // against key.
                if ((key ^ state) > key) {
                    mix ^= (mix << (seed & 0x1f)) - (key ^ value);
                } else {
                    state ^= mix >>> (seed & 0x1f);
                }
                rounds = next;
            }
            acc = mix ^ key * value - ((seed | state) ^ state & 0x1cf);
            // Clearing the sign bit before % keeps the slot in 0..6 for any int: -1 becomes
            // 2147483647, which gives slot 1.
            int slot = ((Integer.rotateLeft(acc, 26) - key ^ state) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(slot);
            // Lists are created the first time a slot is used, so an empty slot never appears in
            // the map.
            if (list == null) { list = new ArrayList<>(); buckets.put(slot, list); }
            list.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    /**
     * Groups up to 32 values, read from the last to the first, into slots 0 to 12 of a TreeMap, so
     * slots come out in ascending order whatever the insertion order. Each list keeps its stored
     * values in the order they were read.
     */
    public Map<Integer, List<Integer>> bucketByHash13(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 8559261;
        int key = swapped ^ 0x829a9d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            key ^= acc - key ^ state - key;
            for (int round = 0; round < 2; round++) {
                key -= acc << (value & 0x1f) ^ state + key;
                state *= round;
            }
            state += key * state;
            int step = acc + (state * state - Integer.rotateLeft(acc, acc & 0x1f));
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(step, key & 0x1f) == 20) {
                    key += key - value;
                } else {
                    state ^= step ^ next;
                }
                rounds = next;
            }
            // stored is both the listed entry and a term of acc, so the chosen slot depends on the
            // value as well as on key.
            int stored = value ^ key;
            acc = key + value + stored;
            // Masking the sign bit keeps the remainder in 0..12.
            int slot = ((Integer.rotateLeft(acc, 30) ^ state ^ key) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(slot);
            if (list == null) { list = new ArrayList<>(); buckets.put(slot, list); }
            list.add(Integer.valueOf(stored));
        }
        return buckets;
    }

    /**
     * Maps each of up to 32 values to a derived int at the same index, carrying acc, key and state
     * across elements. A value enters only as the rotate distance value & 0x1f, so 1 and 33 at the
     * same position, after the same earlier values, give the same output.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 8559865;
        int key = reversed ^ 0x829cf9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                // The comparison is signed; it chooses between folding acc into state and folding
                // acc - seed into key, twice per element.
                if ((Integer.lowestOneBit(state) ^ acc) < key) {
                    state ^= state + acc;
                } else {
                    key ^= acc - seed;
                }
            }
            state = Integer.rotateLeft(key, seed & 0x1f);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = seed;
                // key * seed == key is the same test as key * (seed - 1) == 0 in 32-bit
                // arithmetic. With the default seed, seed - 1 is odd, so the test holds only when
                // key is 0.
                if (key * current == key) {
                    acc -= ((key | current) ^ key & 0x3aa) - (current + acc);
                } else {
                    key ^= key + state ^ state + next;
                }
                rounds = next;
            }
            key = (state + state ^ Integer.rotateRight(state, value & 0x1f)) + (acc + acc);
            // + binds tighter than ^, but this expression uses only ^, so the output is
            // rotateLeft(acc, 30) ^ state ^ key.
            out[index] = Integer.rotateLeft(acc, 30) ^ state ^ key;
        }
        return out;
    }

    /**
     * Returns running totals: each element adds a packed 64-bit value, and out[i] is the sum of
     * the values for elements 0..i. The sum wraps silently on long overflow. If the first two
     * elements add 5 and 7, out starts [5, 12]. A null array gives an empty result.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 8559208;
        int key = reversed ^ 0x829a68;
        int index = 0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long cumulative = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int picked;
            // When (acc + value) * 925 equals state, picked comes from the second formula and key
            // is left unchanged for this element.
            if ((acc + value) * 925 != state) {
                key ^= key >> (state & 0x1f) ^ seed + state;
                picked = Integer.reverseBytes(state) ^ key ^ (acc ^ acc);
            } else {
                picked = (state + acc) * 111 - (state + value) * 503;
            }
            int mixed = state ^ picked;
            int step = mixed - (mixed - mixed);
            int mix = step + ((Integer.reverse(value) ^ acc) + Integer.rotateLeft(step, seed & 0x1f));
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = seed;
                // next is 1 in the first round and 0 in the second, so the else path shifts acc
                // right by 1 and then by 0 unsigned.
                if ((key + current) * 235 == next) {
                    key = key - key - current * acc;
                } else {
                    mix = acc >>> (next & 0x1f);
                }
                rounds = next;
            }
            state = mix ^ ((key | value) ^ key & 0x3cc) + (acc + mix) * 181;
            acc += Integer.highestOneBit(value) ^ acc ^ Integer.rotateLeft(state, state & 0x1f);
            // The added term is ((rotateLeft(acc, 28) - key) ^ state) in the high half, xored with
            // acc zero-extended in the low half.
            cumulative += (long) (Integer.rotateLeft(acc, 28) - key ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = cumulative;
        }
        return out;
    }

    /**
     * Counts how often each derived name occurs among up to 32 strings, keeping first-seen order.
     * A name is the trimmed string plus a hex tag; null elements count as the empty string. Two
     * strings that trim alike and draw the same tag add to one count.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 8558993;
        int key = swapped ^ 0x829991;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String text = values[index];
            int hash;
            // A null element hashes as 0, so it still advances the state like any other element.
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            int diff = acc - state;
            int rounds = 2;
            // The do-while body runs twice, since rounds goes 2 then 1 before --rounds reaches 0.
            do {
                acc -= key * acc ^ acc - hash;
                key -= Integer.rotateLeft(key, diff & 0x1f) + ((acc | acc) ^ acc & 0x16f);
            } while (--rounds > 0);
            int branch = (acc ^ acc) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= Integer.rotateRight(acc, key & 0x1f) - (key + key) * 903;
                }
            } else {
                Integer.highestOneBit(key);
            }
            int mix = (seed | acc) ^ acc & 0x24e;
            state = (mix + hash) * 273 ^ (Integer.highestOneBit(mix) ^ mix);
            key -= key - state + (state >>> (hash & 0x1f));
            String raw = values[index];
            // The tag is masked to 0..31, and toHexString prints 0..15 as "0" to "f" and 16..31 as
            // "10" to "1f". So "  a " with tag 26 becomes "a1a".
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) + key ^ state) & 0x1f);
            Integer previous = counts.get(name);
            if (previous != null) {
                // total starts at 1 and becomes one more than the stored count when the name was
                // seen before.
                total = 1 + previous.intValue();
            }
            counts.put(name, total);
        }
        return counts;
    }

    /**
     * Maps each of up to 32 values to a derived int at the same index. Only state carries from one
     * element to the next, because acc is recomputed from state at the start of each element.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int acc = 0x829b42 ^ Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                acc = state - seed;
            }
            state ^= seed;
            // A value enters as the right-rotate distance of acc, value & 0x1f, against a signed
            // right shift by state & 0x1f.
            int step = (acc >> (state & 0x1f)) - Integer.rotateRight(acc, value & 0x1f);
            acc = (Integer.reverse(step) ^ state) + (step ^ state);
            int rounds = 3;
            do {
                // The test fails only when state * (step - 1) is 0 in 32-bit arithmetic, for
                // example when state is 0 or step is 1. The loop runs three times.
                if (state * step != state) {
                    state -= seed * state - (acc + state) * 409;
                } else {
                    step += (step | state) ^ step & 0x17;
                }
            } while (--rounds > 0);
            // Because + binds before ^, the output is (rotateLeft(step, 31) + acc) ^ state.
            out[index] = Integer.rotateLeft(step, 31) + acc ^ state;
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the highest index whose derived check value equals target,
     * or -1 if none does. found is overwritten on every hit, so the scan never stops early. Each
     * element reaches the check only through key, so target is compared with a derived number, not
     * with the element itself.
     */
    public int indexOfMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 8559788;
        int key = swapped ^ 0x829cac;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc - (key + acc) * 757;
            // & binds before ^, so mix = mixed + ((mixed | step) ^ (mixed & 0x282)).
            int mix = mixed + ((mixed | step) ^ mixed & 0x282);
            int fold = mix ^ (mix ^ mix ^ (Integer.bitCount(mix) ^ key));
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverse(seed) ^ fold) <= key) {
                    step ^= (step | fold) ^ step & 0xb7;
                } else {
                    fold += step + fold + key * fold;
                }
                rounds = next;
            }
            int current = seed;
            int rotated;
            // The signed comparison picks between reworking step and rotating it by fold, or using
            // step's lowest set bit xored with fold.
            if (step + current > key) {
                step -= Integer.reverse(current) ^ key ^ step + step;
                rotated = Integer.rotateRight(step, fold & 0x1f);
            } else {
                rotated = Integer.lowestOneBit(step) ^ fold;
            }
            mixed = fold ^ rotated;
            acc = step + (Integer.rotateLeft(mixed, step & 0x1f) ^ Integer.rotateRight(step, seed & 0x1f));
            key += (value | mixed) ^ mixed & 0x39b;
            // Because + binds before ^, the check value is (rotateLeft(acc, 5) + key) ^ mixed.
            if ((Integer.rotateLeft(acc, 5) + key ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * As in the forward search, found is overwritten on each match, so the last matching index is
     * returned; the result is -1 when nothing matches or values is null.
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverse(mixed);
        int acc = 8558952;
        int key = reversed ^ 0x829968;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 3;
            do {
                // acc - rounds > acc holds only when the subtraction wraps, that is when acc is
                // within rounds of Integer.MIN_VALUE; acc = MIN_VALUE and rounds = 3 gives
                // MAX_VALUE - 2.
                if (acc - rounds > acc) {
                    acc += key + value ^ Integer.rotateRight(acc, value & 0x1f);
                } else {
                    acc = acc ^ mixed ^ acc * mixed;
                }
            } while (--rounds > 0);
            int step = mixed - ((key + key) * 693 + (Integer.highestOneBit(seed) ^ mixed));
            int fold = step ^ (step ^ acc);
            int product = seed * fold;
            int sum = fold + acc;
            int delta = key - (product + sum * 771);
            mixed = (fold + delta) * 835 + sum;
            key = delta + ((mixed | mixed) ^ mixed & 0x256);
            // The check value is (rotateLeft(acc, 1) - key) ^ mixed, since subtraction binds
            // before ^.
            if ((Integer.rotateLeft(acc, 1) - key ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Cuts the first 64 characters of text, read from the end backwards, into consecutive pieces.
     * Each character joins the current piece, and the piece closes when the low three bits of a
     * mixed value are all zero. Joining the pieces gives those characters reversed, so "abc"
     * always gives pieces that concatenate to "cba". Null or empty text gives an empty array.
     */
    public String[] splitChunksAlt(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 8559245;
        int key = bits ^ 0x829a8d;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int step = acc + (key + state - state * key);
            int mix = state + ((step | key) ^ step & 0x34f);
            int current = seed;
            state = mix + ((step ^ current) - (current ^ mix));
            key -= (key | key) ^ key & 0x49;
            // The low two bits of step rotated by its own low five bits choose among three key or
            // step adjustments; values 2 and 3 share one path.
            int branch = Integer.rotateRight(step, step & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    step += seed + key;
                } else {
                    int latest = seed;
                    delta = step >> (latest & 0x1f) ^ step * latest;
                    key -= delta;
                }
            } else {
                delta = (key | step) ^ key & 0x1b6;
                key -= delta;
            }
            // The comparison is against the character code as a signed int, so for 'a' the mixed
            // value is tested against 97.
            if ((Integer.reverseBytes(step) ^ state) >= c) {
                state = state - (state + state ^ step >> (state & 0x1f)) ^ ((seed | step) ^ step & 0x1a1);
            } else {
                key = (Integer.bitCount(c) ^ key) + (Integer.reverse(key) ^ step);
            }
            acc = step + ((key + key) * 395 + (Integer.bitCount(state) ^ key));
            cur.append(c);
            if (((Integer.rotateLeft(acc, 10) ^ state ^ key) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A trailing partial piece is kept, so every processed character appears in exactly one
        // piece.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps each of up to 32 values to a derived int at the same index, carrying acc, key and state
     * across elements so earlier inputs shape later outputs.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 8559640;
        int key = swapped ^ 0x829c18;
        int index = 0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int rounds = 2;
            do {
                // The do-while runs twice; the signed test state - acc > acc decides between
                // folding value into acc and adding state to key.
                if (state - acc > acc) {
                    acc -= key ^ value ^ key + key;
                } else {
                    key += state;
                }
            } while (--rounds > 0);
            // & binds before ^, so branch is the low two bits of (state | value) ^ (state &
            // 0x30d).
            int branch = ((state | value) ^ state & 0x30d) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        key -= key + key ^ (Integer.lowestOneBit(acc) ^ state);
                    } else if (branch == 3) {
                        acc -= seed * key - (acc >> (value & 0x1f));
                    } else {
                        delta = key + key;
                        key ^= delta;
                    }
                } else {
                    delta = Integer.rotateLeft(key, state & 0x1f);
                    key ^= delta;
                }
            } else {
                state += (key + state) * 19 - ((state | acc) ^ state & 0x367);
            }
            // shift takes value's low five bits; 37 gives 5.
            int shift = value & 0x1f;
            int mix = state ^ (Integer.rotateRight(state, shift) ^ key * value);
            state = mix + ((Integer.lowestOneBit(value) ^ mix) - (mix >>> shift));
            // This line depends on both the new state and the current acc, so it must run after
            // state is updated and before acc is.
            key = key + (Integer.reverseBytes(value) ^ acc ^ key * key) ^ (Integer.bitCount(state) ^ state) - (state + acc);
            acc += Integer.bitCount(seed) ^ acc;
            out[index] = Integer.rotateLeft(acc, 5) + key ^ state;
        }
        return out;
    }

    /**
     * first enters through mixed and again as a multiplier and rotate distance for key, so
     * swapping the arguments changes the result. When first is 0, key starts at 0.
     */
    public int mixPairLoop(int first, int second) {
        int mixed = second ^ first ^ seed;
        Integer.bitCount(mixed);
        int acc = (mixed + 8559372) * 79;
        int key = (8559372 - ((Integer.bitCount(mixed) ^ 0x829b0c) + ((mixed | first) ^ mixed & 0x69))) * first;
        int rounds = 3;
        do {
            // Three rounds each compare (seed + key) * 729 with acc, signed, and either pull mixed
            // into key or fold acc into mixed.
            if ((seed + key) * 729 <= acc) {
                key -= mixed - key + Integer.rotateLeft(mixed, first & 0x1f);
            } else {
                mixed -= (acc ^ rounds) + (mixed + mixed) * 279;
            }
        } while (--rounds > 0);
        int fold = (Integer.rotateRight(mixed, key & 0x1f) ^ Integer.rotateRight(acc, seed & 0x1f)) - (mixed + key) * 871;
        int passes = 2;
        while (true) {
            int next = passes - 1;
            if (passes <= 0) {
                // The method returns from inside this loop after two passes; + binds before ^, so
                // the value is mixed ^ (rotateLeft(key, 2) + fold).
                return mixed ^ Integer.rotateLeft(key, 2) + fold;
            }
            // When key rotated right by fold & 0x1f exceeds 18, the added term fold ^ fold is 0
            // and mixed stays as is; otherwise mixed gains (seed + mixed) * 507.
            mixed += Integer.rotateRight(key, fold & 0x1f) > 18 ? fold ^ fold : (seed + mixed) * 507;
            passes = next;
        }
    }

    /**
     * Hashes one int with the seed through a single conditional round and two derived terms; the
     * loop body runs once because rounds starts at 1.
     */
    public int foldValue(int value) {
        int mixed = value ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 8559554;
        int key = bits ^ 0x829bc2;
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((Integer.bitCount(key) ^ key) == acc) {
                acc += key * mixed ^ seed + key;
            } else {
                // next is 0 in the only round, so the rotate is by zero and key simply loses acc.
                key -= Integer.rotateLeft(acc, next & 0x1f);
            }
            rounds = next;
        }
        // & binds before ^, so the middle term is (acc | mixed) ^ (acc & 0x14a), and the whole sum
        // is scaled by 307 before acc + mixed is subtracted.
        int step = (key + ((acc | mixed) ^ acc & 0x14a) + acc) * 307 - (acc + mixed);
        int tail = step - ((seed + acc) * 363 + (step >> (acc & 0x1f)));
        return mixed ^ Integer.rotateLeft(acc, 31) ^ tail;
    }

    /**
     * Splits the first 64 characters in their original order, closing a piece whenever the lowest
     * bit of a mixed value is 0. The pieces concatenate back to that prefix, and null or empty
     * text gives an empty array.
     */
    public String[] splitChunksList(String text) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x829a48;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int step = acc + state ^ state + state;
            state ^= 0x829a48;
            int current = seed;
            // For a shift n greater than 0 this holds exactly when state is -2 or less, because an
            // arithmetic right shift moves negative values toward -1. With n = 0 it never holds;
            // the default seed gives n = 10.
            if (state >> (current & 0x1f) > state) {
                int mix = state + ((state + 8559176) * 83 - (state - current));
                // mix - (mix - current) equals current, so this path sets state back to seed.
                state = mix - (mix - current);
            } else {
                step ^= state >> (c & 0x1f);
            }
            int shifted = step >>> (step & 0x1f);
            int fold = shifted - ((state ^ shifted) + current * state);
            acc = fold + (0x829a48 ^ fold);
            cur.append(c);
            // Only state and acc vary from character to character here; the rotated term is the
            // same for every character.
            if (((Integer.rotateLeft(8559176, 10) ^ state ^ acc) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits the first 64 characters read backwards, like the array-returning variant, closing a
     * segment when the low three bits of a mixed value are zero, and returns the segments as a
     * list.
     */
    public List<String> splitChunksWithMask(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 8559814;
        int key = reversed ^ 0x829cc6;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // The character enters twice, scaled by acc and inside (key + c) * 831, before the
            // result is subtracted from key.
            int step = key - (acc * c + (key + c) * 831);
            state ^= step << (step & 0x1f);
            // xor leaves acc unchanged only when xored with 0, and lowestOneBit(seed) is 0 only
            // when seed is 0. So the first path runs only for a zero seed, and any other seed
            // takes the else path.
            if ((Integer.lowestOneBit(seed) ^ acc) == acc) {
                key = step + (acc * step + acc * acc);
                state ^= (key >>> (key & 0x1f)) + Integer.rotateRight(acc, state & 0x1f);
            } else {
                key = step ^ (Integer.reverseBytes(c) ^ step);
            }
            acc = (acc + key) * 159 + (state ^ acc);
            cur.append(c);
            // Because + binds before ^, the segment closes when ((rotateLeft(acc, 2) + key) ^
            // state) & 7 is 0.
            if (((Integer.rotateLeft(acc, 2) + key ^ state) & 7) == 0) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) segs.add(cur.toString());
        return segs;
    }

    /**
     * Each of up to 32 longs is folded to an int by xoring its high and low halves, so
     * 0x0000000100000002L folds to 1 ^ 2 = 3. The folded value then feeds step and mix.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x829b0f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long val = values[i];
            int folded = (int) (val ^ val >>> 32);
            int current = seed;
            int step = state - current + ((8559375 + folded - (state ^ current) | state) ^ state & 0x314);
            int mix = state + (step - folded ^ step - current);
            int rounds = 3;
            do {
                // Three rounds mix step into mix and then scale mix back into step, so the two
                // stay coupled.
                mix ^= mix - 8559375 - (step - folded);
                step -= (8559375 + mix) * 137;
            } while (--rounds > 0);
            acc = 0x829b0f ^ mix ^ step;
            int tail = mix + (mix ^ acc);
            state = tail + ((8559375 + acc) * 735 ^ tail >>> (tail & 0x1f));
        }
        return (long) (Integer.rotateLeft(8559375, 26) - acc ^ state) << 32 ^ 8559375 & 0xffffffffL;
    }

    /**
     * Builds a new insertion-ordered map keyed by prefix, original key and a hex tag, under the
     * same null and collision rules as the salted key copy above. Values pass through
     * String.valueOf, and a null map gives an empty map.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 8559296;
        int key = bits ^ 0x829ac0;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            // state ^ key differs from state exactly when key is nonzero, so the else path runs
            // only when key is 0.
            if ((state ^ key) != state) {
                int current = seed;
                state = key & 0x155 ^ (key | current);
                key = acc << (current & 0x1f);
            } else {
                acc = Integer.reverse(hash) ^ state;
            }
            int step = acc + (Integer.bitCount(acc) ^ state ^ (Integer.reverseBytes(seed) ^ acc));
            // The key update mixes the signed shift of state by step's low five bits, hash and
            // step, then scales by 35.
            key = ((key ^ (state >> (step & 0x1f)) - (key - step)) + step) * 35 + ((state | hash) ^ state & 0x27a);
            acc = (state + state) * 283;
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 11) ^ state ^ key),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per value for up to 32 values and returns them sorted by insertion sort,
     * ascending unless descending is true; equal values keep their order.
     */
    public int[] transformSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 8559204;
        int key = reversed ^ 0x829a64;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] nums = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            for (int round = 0; round < 4; round++) {
                // Four rounds per value: key loses state + value when reverse(seed) ^ key equals
                // acc, and otherwise gains its lowest set bit xored with state.
                if ((Integer.reverse(seed) ^ key) == acc) {
                    key -= state + value;
                } else {
                    key += Integer.lowestOneBit(key) ^ state;
                }
            }
            int step = state + (acc - state + (acc & 0x3d7 ^ (acc | value)));
            int mix = step ^ ((step | step) ^ step & 0x320) - (key - step);
            acc = Integer.lowestOneBit(mix) ^ key ^ key * key;
            state = (mix ^ Integer.reverse(value)) + (acc >> (acc & 0x1f));
            key += key >> (key & 0x1f);
            nums[i] = Integer.rotateLeft(acc, 28) - key ^ state;
        }
        for (int i = 1; i < count; i++) {
            int item = nums[i];
            int j;
            // Shifts larger entries (smaller when descending) right until item's slot is found; j
            // stops one below it, so j is bumped before item is written.
            for (j = i - 1; j >= 0 && (descending ? nums[j] < item : nums[j] > item); j--) {
                nums[j + 1] = nums[j];
            }
            j++;
            nums[j] = item;
        }
        return nums;
    }

    /**
     * Combines a seed-driven mix with the greatest common divisor of two adjusted magnitudes. Each
     * magnitude is the absolute value of an argument plus the low byte of a mixed int plus 1. Both
     * are computed in long, so Integer.MIN_VALUE becomes 2147483648 instead of staying negative.
     * Both magnitudes are at least 1, so the first remainder never divides by zero.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x829aba;
        int base = key + mixed - key * mixed;
        int left = mixed + (((base | mixed) ^ base & 0x184) - seed * 8559290);
        int right = 8559290 + ((0x829aba | base) ^ 0x218);
        int product = base * left;
        for (int round = 0; round < 2; round++) {
            left ^= product ^ product;
            product ^= right - left;
        }
        if (right - left > left) {
            left ^= Integer.rotateLeft(left, left & 0x1f);
            right ^= left >>> (product & 0x1f);
        } else {
            product += right;
        }
        // left & 0xff adds 0..255, and the + 1L keeps the dividend at least 1 even when first is
        // 0.
        long dividend = Math.abs((long) first) + (left & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (right & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Worked run with 12 and 8: previous 12 leaves remainder 4; previous 8 leaves
            // remainder 0; then previous is 4 and dividend is 0, so the divisor 4 is returned
            // xored with the mix.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int mix is sign-extended when xored with the long divisor, so a negative mix
                // sets all 32 high bits of the result.
                return previous ^ (left ^ Integer.rotateLeft(right, 2) ^ product);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Hashes at most the first 64 characters with salt folded into mixed; null text acts as empty.
     * Each character updates mixed and key, then adds three terms to mixed, each xored with the
     * new key.
     */
    public int hashStringSeeded(String text, int salt) {
        int mixed = salt ^ seed;
        int key = Integer.reverse(mixed) ^ 0x8299e4;
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        for (int index = 0; index < max; index++) {
            int[] parts = new int[3];
            char c = text.charAt(index);
            // mixed is rotated left by its own low five bits, then xored with a signed right shift
            // of itself, so each step depends on its previous value.
            int rotated = Integer.rotateLeft(mixed, mixed & 0x1f);
            int step = key + (8559076 + key + (key - c));
            mixed = rotated ^ rotated >> (step & 0x1f);
            key = step ^ (Integer.reverse(seed) ^ mixed);
            parts[0] = mixed * 8559076;
            parts[1] = seed * key;
            // This third term does not depend on the character or the state, so every character
            // adds the same constant xored with the current key.
            parts[2] = Integer.reverseBytes(8559076) ^ 0x8299e4;
            for (int part = 0; part < 3; part++) {
                mixed += parts[part] ^ key;
            }
        }
        return Integer.rotateLeft(8559076, 12) - key ^ mixed;
    }

    /**
     * Produces one printable character per input character, walking the first 64 characters
     * backwards, so the output length is min(length, 64). Each output character is the low six
     * bits of a mixed value plus 32, which lands between space (32) and underscore (95).
     */
    public String encodeText(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 8558974;
        int key = bits ^ 0x82997e;
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = text.charAt(max - 1 - i);
            int current = seed;
            // acc >>> n differs from acc whenever n is greater than 0 and acc is nonzero, so the
            // else path runs only when seed & 0x1f is 0 or acc is 0.
            if (acc >>> (current & 0x1f) != acc) {
                state = (state + key) * 257 ^ (key + acc) * 691;
            } else {
                key += (state ^ state) + (Integer.bitCount(current) ^ state);
            }
            int step = (Integer.reverse(state) ^ key) - (c + acc);
            int mix = step ^ (Integer.lowestOneBit(step) ^ acc ^ step >> (key & 0x1f));
            int next = acc + ((mix + acc) * 823 ^ Integer.rotateLeft(mix, seed & 0x1f));
            state = mix + ((Integer.reverseBytes(seed) ^ mix) - Integer.rotateLeft(next, mix & 0x1f));
            acc = next - (Integer.rotateLeft(next, state & 0x1f) ^ (next ^ next));
            // (x & 0x3f) + 32 maps 0 to ' ' and 63 to '_'; + binds before ^, so x is
            // (rotateLeft(acc, 17) + key) ^ state.
            sb.append((char) (((Integer.rotateLeft(acc, 17) + key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one byte per input byte for up to 32 bytes. Bytes are sign-extended when used as
     * ints, so 0xFF enters as -1, and each output keeps only the low eight bits of its final int.
     * A null array gives an empty result.
     */
    public byte[] scrambleBytes(byte[] in, int seedBias) {
        int mixed = seedBias ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 8559078;
        int key = reversed ^ 0x8299e6;
        int index = 0;
        int count = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = in[index];
            int shift = key & 0x1f;
            int step = acc - ((mixed << shift) - (key + value));
            int mix;
            // The test compares the bit-reversed byte xored with step against the byte itself,
            // picking between two ways of building mix.
            if ((Integer.reverse(value) ^ step) == value) {
                mix = key ^ (key >> shift) + Integer.rotateRight(mixed, step & 0x1f);
                mixed -= mix * step;
            } else {
                mix = Integer.rotateLeft(mixed, step & 0x1f) - (mixed + mixed) * 821;
            }
            mixed -= seed ^ step;
            // + binds before ^, so doubled is mix ^ (mix + mix).
            int doubled = mix ^ mix + mix;
            acc = doubled - step ^ ((step | mixed) ^ step & 0x221);
            key = doubled ^ acc >>> (acc & 0x1f);
            out[index] = (byte) (Integer.rotateLeft(acc, 16) - key ^ mixed);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters with seedBonus folded into mixed. A character enters
     * only as its low five bits, so 'A' (65) and 'a' (97), both 1 after masking, hash alike at the
     * same position.
     */
    public int hashWithSeed(String text, int seedBonus) {
        int mixed = seedBonus ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 8559530;
        int key = bits ^ 0x829baa;
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        for (int i = 0; i < max; i++) {
            int shift = text.charAt(i) & 0x1f;
            int step = Integer.lowestOneBit(acc ^ (mixed >>> shift) - (mixed + acc)) ^ key;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                step -= Integer.reverse(step) ^ mixed;
                // The inner loop runs once: step loses its reverse xored with mixed, then key
                // absorbs (step + mixed) * 959.
                key ^= (step + mixed) * 959;
                rounds = next;
            }
            acc = step - (Integer.rotateLeft(step, shift) - ((mixed | mixed) ^ mixed & 0x2f8));
            key = key + ((step ^ step) - (key >>> (key & 0x1f))) - ((mixed | acc) ^ mixed & 0x3d4);
        }
        return Integer.rotateLeft(acc, 6) ^ mixed ^ key;
    }

    /**
     * Builds a new insertion-ordered map keyed by prefix, original key and a hex tag; the tag
     * follows each key's hashCode and the state left by earlier entries. Values pass through
     * String.valueOf, a null map gives an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x829bc4;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String name = String.valueOf(e.getKey());
            int step = acc - name.hashCode() * state;
            acc = (step + 17119112) * 507 ^ step + 8559556;
            for (int round = 0; round < 2; round++) {
                acc += acc >> (acc & 0x1f);
                // & binds before ^, so state loses (state | 0x829bc4) ^ (state & 0x117), twice per
                // entry.
                state -= (state | 0x829bc4) ^ state & 0x117;
            }
            int mix = state - (acc ^ acc ^ state - 8559556);
            state = mix ^ 8559556 * mix;
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(8559556, 19) + acc ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts derived names among up to 32 strings in first-seen order. A name is the trimmed
     * string, with null read as empty, plus a hex tag of 0..31. The tag comes from acc, key and
     * state, which advance once per element.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 8559025;
        int key = bits ^ 0x8299b1;
        int loops = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < loops; i++) {
            String v = values[i];
            if (v != null) {
                v.hashCode();
            }
            int step = key - (acc >>> (acc & 0x1f));
            acc -= step - acc;
            for (int round = 0; round < 4; round++) {
                // Four rounds double acc less seed and fold (acc + state) * 743 into step, so each
                // round sees the acc from the round before.
                acc += acc - seed;
                step ^= (acc + state) * 743;
            }
            key = step - seed * state;
            String raw = values[i];
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) + key ^ state) & 0x1f);
            Integer prev = counts.get(name);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            counts.put(name, total);
        }
        return counts;
    }

    /**
     * Mixes one int with seed in a fixed sequence of steps with no loop; x supplies both the mixed
     * value and a shift, x & 0x1f.
     */
    public int mixRoundZ(int x) {
        int mixed = seed ^ x;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 8559330;
        int key = mixed - x + (Integer.reverseBytes(swapped ^ 0x829ae2) ^ mixed);
        int shift = x & 0x1f;
        int step = Integer.rotateRight(mixed, shift) - ((key | x) ^ key & 0x1c7);
        // key ^ key is 0, so the first path runs only when key is 0; otherwise acc is rebuilt from
        // x, key and step.
        if ((key ^ key) == key) {
            step += (seed + key) * 443;
            key += (key | 0x829ae2) ^ key & 0x2ff;
        } else {
            acc = 0x829ae2 ^ (x ^ key ^ (key ^ step));
        }
        int mix = step - (Integer.rotateLeft(step, key & 0x1f) - (key - acc));
        int fold = mix - (Integer.rotateLeft(mix, seed & 0x1f) + (acc >> shift));
        int tail = key + (seed + key - (Integer.reverseBytes(acc) ^ fold));
        // Subtraction binds before ^, so the result is (rotateLeft(acc, 19) - tail) ^ fold.
        return Integer.rotateLeft(acc, 19) - tail ^ fold;
    }

    /**
     * Splits the first 64 characters in their original order. A piece closes when bits 1 and 2 of
     * a mixed value are both zero, since the mask is 6. Pieces concatenate back to the prefix, and
     * null text gives an empty array.
     */
    public String[] splitChunksByMask(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 8558981;
        int key = swapped ^ 0x829985;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int step = acc - Integer.rotateRight(acc, state & 0x1f);
            state ^= Integer.bitCount(step);
            // The comparison is signed against the character code, e.g. 65 for 'A', and picks
            // whether key or state absorbs the character.
            if ((Integer.lowestOneBit(key) ^ state) <= c) {
                int mix = key - ((state + c) * 269 ^ state * c);
                key = mix & 0x180 ^ (mix | c);
            } else {
                state += ((key | c) ^ key & 0x147) - (step - step);
            }
            acc = step ^ ((seed + state) * 205 ^ Integer.rotateLeft(state, step & 0x1f));
            cur.append(c);
            if (((Integer.rotateLeft(acc, 25) + key ^ state) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Groups up to 32 values, in input order, into slots 0 to 7 of a TreeMap, so slots come out in
     * ascending order. Each list holds the value xored with the key at that point. For
     * non-negative ints, % 8 equals & 7, so the slot is the low three bits of the masked mix.
     */
    public Map<Integer, List<Integer>> bucketByHash8(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 8559430;
        int key = bits ^ 0x829b46;
        int vLen = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < vLen; i++) {
            int v = values[i];
            for (int j = 0; j < 3; j++) {
                // The left side is always even, so it can match only j = 0 or j = 2; otherwise acc
                // is xored with j, which leaves it unchanged when j is 0.
                if ((acc + acc) * 971 == j) {
                    acc ^= ((seed | state) ^ state & 0x145) + (key >>> (acc & 0x1f));
                } else {
                    acc ^= j;
                }
            }
            acc ^= Integer.reverse(acc) ^ state;
            int step = state - (Integer.rotateRight(acc, acc & 0x1f) ^ ((state | state) ^ state & 0x144));
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int delta;
                // The signed test either sets acc to 0 with delta 0, or adds key rotated by step &
                // 0x1f plus acc - seed.
                if ((Integer.lowestOneBit(step) ^ key) < acc) {
                    acc = step - step;
                    delta = key ^ key;
                } else {
                    delta = Integer.rotateLeft(key, step & 0x1f) + (acc - seed);
                }
                acc += delta;
                rounds = next;
            }
            state = acc * key;
            int slot = ((Integer.rotateLeft(acc, 31) ^ state ^ key) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(slot);
            if (list == null) { list = new ArrayList<>(); buckets.put(slot, list); }
            list.add(Integer.valueOf(v ^ key));
        }
        return buckets;
    }

    /**
     * Spreads the first 64 characters over 14 counters. Each character adds 1 to 4, from (key & 3)
     * + 1, to the counter picked by a masked mix % 14, so the counters sum to between n and 4n for
     * n characters. The array is always 14 long, all zero for null or empty text.
     */
    public int[] histogramChars(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 8558975;
        int key = bits ^ 0x82997f;
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            state = state ^ ((acc | key) ^ acc & 0x284) ^ key * c;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // With int wraparound, state + key <= state holds when key is 0, or when a
                // positive key overflows the sum.
                if (state + key <= state) {
                    acc += state << (c & 0x1f);
                } else {
                    state ^= acc + state;
                }
                rounds = next;
            }
            key += Integer.highestOneBit(state) ^ acc;
            buckets[((Integer.rotateLeft(acc, 20) - key ^ state) & 0x7fffffff) % 14] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int with seed through two scaling rounds and a fixed combine; input enters through
     * v and again through its bit count and its bits in mix.
     */
    public int mixValue(int input) {
        int v = seed ^ input;
        int key = Integer.reverse(v) ^ 0x829c92;
        for (int i = 0; i < 2; i++) {
            v -= (seed ^ 0x829c92) + 8559762 * v;
        }
        int rotated = Integer.rotateRight(8559762, seed & 0x1f);
        int spike = key + (0x829c92 ^ Integer.bitCount(input) ^ rotated);
        int mix = ((input | v) ^ v & 0x2da) + Integer.rotateLeft(v, seed & 0x1f);
        int current = seed;
        // + binds before ^ inside the rotate, so it rotates (mix + seed) ^ ((seed + v) * 203) left
        // by 21 before xoring v and spike.
        return Integer.rotateLeft(mix + current ^ (current + v) * 203, 21) ^ v ^ spike;
    }

    /**
     * Splits the first 64 characters in their original order, closing a piece when bit 1 of a
     * mixed value is 0. Pieces concatenate back to that prefix, and null text gives an empty list.
     */
    public List<String> splitWords(String text) {
        int reversed = Integer.reverse(seed);
        int acc = 8559004;
        int key = reversed ^ 0x82999c;
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            int step = acc + acc - (key >>> (key & 0x1f)) + (((seed | key) ^ key & 0x191) + (key + c) * 523);
            int mix = acc ^ (step ^ key);
            int rounds = 4;
            do {
                // Four rounds, with rounds going 4 down to 1, compare step rotated by key & 0x1f
                // against the round number; a mismatch reworks step from key rotated by c & 0x1f.
                if (Integer.rotateRight(step, key & 0x1f) != rounds) {
                    step -= step + step - Integer.rotateLeft(key, c & 0x1f);
                } else {
                    key ^= (mix + mix) * 685;
                }
            } while (--rounds > 0);
            acc = Integer.rotateLeft(key, key & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 15) - key ^ step) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * a and b enter only through their xor, so mixRoundsTwist(a, b) equals mixRoundsTwist(b, a).
     */
    public int mixRoundsTwist(int a, int b) {
        int echo = a ^ b ^ seed;
        int help = 0x829cf8 ^ Integer.reverse(echo);
        int base = (help | echo) ^ help & 0x150;
        int rounds = 3;
        do {
            // Three rounds with rounds 3, 2, 1; when (help + rounds) * 873 differs from help, help
            // is rebuilt from seed, base and echo, and otherwise echo absorbs seed + help.
            if ((help + rounds) * 873 != help) {
                help = ((seed | base) ^ base & 0x116) - (help + echo) * 235;
            } else {
                echo ^= seed + help;
            }
        } while (--rounds > 0);
        int fold = (seed | help) ^ help & 0x3af;
        int step = base ^ help - base;
        int acc = help + ((Integer.bitCount(help) ^ fold) + (seed + step));
        int passes = 1;
        while (true) {
            int next = passes - 1;
            if (passes <= 0) {
                // The method returns from inside this loop after one pass, xoring fold, step
                // rotated left by 8, and acc.
                return fold ^ Integer.rotateLeft(step, 8) ^ acc;
            }
            if (acc + step != 4) {
                acc -= fold ^ fold;
            } else {
                acc ^= step + next - (fold - fold);
            }
            passes = next;
        }
    }

    /**
     * A single-argument overload of mixRounds. value enters through mixed and as the signed shift
     * of key that forms base; base's low five bits then set the rotate of acc in both rounds.
     */
    public int mixRounds(int value) {
        int mixed = seed ^ value;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 8559708;
        int key = swapped ^ 0x829c5c;
        int base = mixed + (key >> (value & 0x1f));
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int shift = base & 0x1f;
            acc ^= Integer.rotateRight(acc, shift) + (key << shift);
            key ^= key ^ key;
            rounds = next;
        }
        int step = (base ^ ((key + key) * 683 ^ (Integer.lowestOneBit(key) ^ acc))) - (((seed | acc) ^ acc & 0x254) - (value + key));
        // The rotate applies to acc + (step + step) * 989, and the result is (rotated - key) ^
        // (step + (step >>> (key & 0x1f))).
        return Integer.rotateLeft(acc + (step + step) * 989, 22) - key ^ step + (step >>> (key & 0x1f));
    }

    /**
     * Counts derived names among up to 32 strings in first-seen order. Each name is the trimmed
     * string, with null read as empty, plus a one- or two-digit hex tag of 0..31.
     */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 8559307;
        int key = swapped ^ 0x829acb;
        int vLen = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < vLen; i++) {
            String v = values[i];
            if (v != null) {
                v.hashCode();
            }
            int step = acc + (acc ^ acc);
            int product = state * step;
            int mix = product + ((product ^ key) + (Integer.reverseBytes(key) ^ step));
            Integer.bitCount(mix);
            for (int round = 0; round < 3; round++) {
                mix += mix ^ mix;
            }
            int current = seed;
            acc = step ^ (key >> (key & 0x1f)) - key * current;
            int delta = key - (current + mix);
            state = mix - (acc - delta);
            // key becomes delta plus delta rotated right by its own low five bits and carries to
            // the next element.
            key = delta + Integer.rotateRight(delta, delta & 0x1f);
            String raw = values[i];
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) ^ state ^ key) & 0x1f);
            Integer prev = counts.get(name);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            counts.put(name, total);
        }
        return counts;
    }

    /**
     * Hashes up to 64 characters with s folded into acc. A character enters only through its
     * highest set bit, so 'a' (97) and 'z' (122), both 64, act alike at the same position.
     */
    public int hashStringRounds(String text, int s) {
        int acc = s ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int ring = 8558937;
        int rot = swapped ^ 0x829959;
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            int r = 4;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                // Four rounds with next going 3 down to 0: when rot * next is below ring (signed),
                // ring flips its seed bits; otherwise rot is rebuilt from ring and acc.
                if (rot * next < ring) {
                    ring ^= seed;
                } else {
                    rot = Integer.rotateRight(ring, acc & 0x1f) ^ acc * next;
                }
                r = next;
            }
            int product = seed * rot;
            ring = (Integer.highestOneBit(c) ^ rot) + product;
            acc = rot * rot;
        }
        return Integer.rotateLeft(ring, 23) ^ acc ^ rot;
    }

    /**
     * Runs one mixing step per element for up to 32 elements, walking the array from the last
     * element to the first, and packs the result as high and low halves like the other checksums.
     */
    public long hashLongArray(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 8559124;
        int key = reversed ^ 0x829a14;
        int span = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < span; i++) {
            long v = values[span - 1 - i];
            for (int j = 0; j < 3; j++) {
                acc ^= Integer.rotateRight(key, seed & 0x1f) + (state ^ state);
            }
            int current = seed;
            int doubled = key + key;
            int step = state - ((acc + current) * 95 ^ doubled * 527);
            key -= (acc ^ step) - doubled;
            int rotated = Integer.rotateLeft(key, current & 0x1f);
            int sum = key + acc;
            state = step + (rotated + sum);
            // branch is the low two bits of key * state. Branches 1, 2 and 3 adjust key and end
            // the iteration at continue, so acc is lowered by delta only on branch 0.
            int branch = key * state & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    key ^= acc;
                    continue;
                }
                if (branch == 2) {
                    key += (Integer.lowestOneBit(state) ^ state) + ((key | key) ^ key & 0x172);
                    continue;
                }
                if (branch == 3) {
                    key -= state ^ key ^ sum * 329;
                    continue;
                }
                delta = Integer.reverseBytes(acc) ^ state;
            } else {
                delta = state - state - (seed + state);
            }
            acc -= delta;
        }
        return (long) (Integer.rotateLeft(acc, 9) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 values, read from the last to the first, into slots 0 to 6 of a TreeMap,
     * storing each value xored with the key at that point.
     */
    public Map<Integer, List<Integer>> bucketByHash7Alt(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int drift = 8559022;
        int key = reversed ^ 0x8299ae;
        int vLen = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < vLen; i++) {
            int v = values[vLen - 1 - i];
            drift ^= (state + drift) * 881;
            int step = (state + drift) * 881 - (state - key);
            for (int j = 0; j < 3; j++) {
                state -= step * state;
            }
            // The step terms cancel, so key ends up equal to drift.
            key = drift - step + step;
            int slot = ((Integer.rotateLeft(drift, 13) + key ^ state) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(slot);
            if (list == null) { list = new ArrayList<>(); buckets.put(slot, list); }
            list.add(Integer.valueOf(v ^ key));
        }
        return buckets;
    }

    /**
     * p1 enters through t and again on its own, so swapping the arguments changes the result.
     */
    public int mixPairAlt(int p1, int p2) {
        int t = p2 ^ p1 ^ seed;
        int h = Integer.reverseBytes(t) ^ 0x829a6b;
        int acc = (8559211 + h) * 467;
        int rounds = 2;
        int shift;
        // The do-while runs twice, and shift keeps the value from the second pass for use in m
        // below.
        do {
            h += acc - p1 + (acc + acc);
            int shifted = h >> (seed & 0x1f);
            shift = h & 0x1f;
            acc += shifted - (acc << shift);
        } while (--rounds > 0);
        int m = acc >> shift ^ t * t;
        int left = t + (h + t);
        int right = h + (h - p1);
        for (int i = 0; i < 2; i++) {
            // & binds before ^ and - before both, so left becomes ((left + left) * 147) ^ (right -
            // right).
            left = (left + left) * 147 ^ right - right;
            right = (right + m) * 311 - (m >> (left & 0x1f));
        }
        return Integer.rotateLeft((p1 | m) ^ m & 0x161, 12) + right ^ left;
    }

    /**
     * Scales each of up to 32 doubles by (m + 1) / (|ledger| + 1), where m is the low seven bits
     * of a mixed value, 0..127. The multiplier is 1 to 128 and the divisor at least 1. Both
     * factors are positive, so a value keeps its sign, zero stays zero and NaN stays NaN. lowBits
     * is the lower 32 bits of the double's IEEE 754 bit pattern.
     */
    public double[] scaleDoublesFive(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 8559626;
        int ledger = bits ^ 0x829c0a;
        int index = 0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (; index < count; index++) {
            int lowBits = (int) Double.doubleToLongBits(values[index]);
            int echo = acc - (ledger - state + ledger * acc);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = state & 0x1f;
                if (ledger >> shift <= ledger) {
                    state = state * state + (ledger >>> shift);
                } else {
                    ledger ^= ((seed | state) ^ state & 0x9f) + (echo + next);
                }
                rounds = next;
            }
            int picked;
            // Comparing echo shifted by ledger & 0x1f with lowBits picks whether picked scales
            // lowBits by ledger or is rebuilt from seed and state.
            if (echo << (ledger & 0x1f) != lowBits) {
                echo ^= ledger - lowBits - (state & 0x77 ^ (state | ledger));
                picked = lowBits * ledger;
            } else {
                int current = seed;
                picked = current ^ state ^ ledger << (current & 0x1f) ^ state;
            }
            ledger -= (picked ^ ledger) - (Integer.reverseBytes(ledger) ^ ledger);
            int mix = (echo + echo) * 189 ^ (Integer.reverseBytes(echo) ^ ledger);
            state = (ledger + mix) * 61 + picked;
            acc = mix + (ledger ^ state ^ ((mix | ledger) ^ mix & 0x122));
            // ledger is cast to double before Math.abs, which avoids int overflow: ledger =
            // Integer.MIN_VALUE gives a divisor of 2147483649.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 16) + ledger ^ state) & 0x7f) + 1.0) / (Math.abs((double) ledger) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, walking from the last to the first; each long becomes an int by xoring
     * its halves and feeds acc through a shift of key. The result is packed into high and low
     * halves.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 8559171;
        int key = bits ^ 0x829a43;
        int index = 0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (; index < len; index++) {
            long val = values[len - 1 - index];
            int hi = (int) (val ^ val >>> 32);
            acc -= acc + acc + (key << (hi & 0x1f));
            key = acc + acc - (acc - seed);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two rounds with next 1, then 0, compare state ^ next with next, signed, and
                // choose between xoring acc * hi into key and a multiply-and-shift update.
                if ((state ^ next) <= next) {
                    key ^= acc * hi;
                } else {
                    key += key * acc ^ state >>> (key & 0x1f);
                }
                rounds = next;
            }
            state -= acc ^ key;
        }
        return (long) (Integer.rotateLeft(acc, 7) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a new insertion-ordered map keyed by prefix, original key and a hex tag, with the
     * same null handling as the other key copies. Each tag depends on the key's hashCode and the
     * state left by earlier entries.
     */
    public Map<String, String> hashMapKeysSeeded(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 8559773;
        int key = reversed ^ 0x829c9d;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int step = key ^ key - acc;
            // & binds before ^, so the left side is (state | hash) ^ (state & 0x96), compared
            // signed against step.
            if (((state | hash) ^ state & 0x96) >= step) {
                state = Integer.rotateLeft(state, step & 0x1f);
                step -= state * state - ((step | hash) ^ step & 0x34e);
            } else {
                state -= (state + acc) * 941;
            }
            int shift = acc & 0x1f;
            key = step ^ acc + step + (acc << shift);
            int mix = acc ^ (state + state) * 895 - Integer.rotateLeft(key, shift);
            for (int round = 0; round < 2; round++) {
                // Two rounds: while key ^ mix exceeds mix, key absorbs hash; otherwise state is
                // rebuilt from key shifted by the round number and mix rotated by itself.
                if ((key ^ mix) > mix) {
                    key -= key - hash ^ (Integer.reverseBytes(key) ^ mix);
                } else {
                    state = key >> (round & 0x1f) ^ Integer.rotateRight(mix, mix & 0x1f);
                }
            }
            acc = mix - Integer.rotateLeft(state, state & 0x1f);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 16) - key ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes the pair without a data-dependent branch. second enters only through mixed, and first
     * also through its lowest set bit, so the arguments cannot be swapped freely.
     */
    public int mixPairShift(int first, int second) {
        int mixed = second ^ first ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x829bfd;
        int base = mixed - ((seed | mixed) ^ mixed & 0x304);
        int step = 8559613 - ((Integer.lowestOneBit(first) ^ 0x829bfd) + Integer.rotateRight(8559613, seed & 0x1f));
        int acc = step + (step - step);
        int fold = key + (acc - seed ^ acc - key);
        Integer.reverse(first);
        for (int round = 0; round < 4; round++) {
            // Four rounds each xor fold with fold - seed, so every round depends on the result of
            // the one before.
            fold ^= fold - seed;
        }
        return Integer.rotateLeft(acc, 12) ^ base ^ fold;
    }

    /**
     * Creates a new HashMixer5 on every call and xors the result of its mixInt with seed to start
     * mixed. The rest of the method then works only on that value.
     */
    public int mixWithHelper(int value) {
        int mixed = new HashMixer5().mixInt(value) ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x829cf2;
        int shifted = (mixed << (mixed & 0x1f)) - ((0x829cf2 | mixed) ^ mixed & 0xc6);
        int acc = (key ^ mixed - key) - (mixed - seed);
        int passes = 3;
        // passes drives the do-while below: three iterations with passes 3, 2 and 1, each xoring
        // it into the subtracted term.
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int mix = ((mixed | acc) ^ mixed & 0x3c4) + mixed * shifted;
            mixed = mix * shifted ^ mix;
            rounds = next;
        }
        do {
            acc = acc + (shifted >>> (mixed & 0x1f)) ^ seed + mixed - (shifted ^ passes);
        } while (--passes > 0);
        return mixed ^ Integer.rotateLeft(shifted, 10) + (acc + (acc ^ mixed));
    }

    /**
     * Splits the first 64 characters read backwards, closing a piece when the low three bits of a
     * mixed value are zero. Joining the pieces gives the reversed prefix, and null text gives an
     * empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 8559212;
        for (int i = 0; i < max; i++) {
            int[] terms = new int[2];
            char c = text.charAt(max - 1 - i);
            int step = (acc | c) ^ acc & 0x1a5;
            int current = seed;
            acc = acc + current ^ acc >>> (acc & 0x1f);
            state -= ((step | state) ^ step & 0x49) - acc * step;
            int mix = (step >> (step & 0x1f)) + (state - current);
            terms[0] = state >>> (mix & 0x1f);
            terms[1] = state ^ state;
            for (int term = 0; term < 2; term++) {
                // Each term is subtracted along with acc itself, so acc becomes -terms[0] after
                // the first step and then loses terms[1].
                acc -= terms[term] + acc;
            }
            int tail = mix - (mix - seed - (state - mix));
            cur.append(c);
            if (((Integer.rotateLeft(acc, 26) + tail ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Returns one byte per input byte for up to 32 bytes. Each byte is sign-extended when used as
     * an int and also sets the rotate distance of drift through b & 0x1f. Only the low eight bits
     * of the final int are kept.
     */
    public byte[] scrambleBytesSeeded(byte[] input, int s) {
        int v = s ^ seed;
        int drift = 0x829b03 ^ Integer.reverseBytes(v);
        int index = 0;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte b = input[index];
            int pulse = v + b + Integer.rotateLeft(drift, b & 0x1f);
            int mix = pulse - (pulse + drift) * 667;
            int result;
            // & binds before ^, so the test is (drift | v) ^ (drift & 0x266) == 12; only that path
            // changes v for later bytes.
            if (((drift | v) ^ drift & 0x266) == 12) {
                result = mix + (mix * drift + mix * v);
                v -= b ^ result;
            } else {
                result = mix ^ b;
            }
            out[index] = (byte) (Integer.rotateLeft(result + Integer.rotateRight(result, seed & 0x1f), 6) + drift ^ v);
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map keyed by tag, original key and a hex tag value, with the
     * same null and collision rules as the other key copies. Each entry's hashCode feeds both acc
     * and the next key.
     */
    public Map<String, String> hashMapKeysArchive(Map<String, String> input, String tag) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 8559636;
        int key = bits ^ 0x829c14;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int rotated = Integer.rotateRight(acc, key & 0x1f);
            int step = key + (state - rotated);
            int current = seed;
            int product = step * h;
            acc = rotated - (rotated + current - (state - current)) ^ product - product;
            for (int round = 0; round < 3; round++) {
                // Three rounds either fold step and acc into state when the masked mix equals 21,
                // or add acc rotated by its own low five bits to acc.
                if (((step | acc) ^ step & 0x1c6) == 21) {
                    state += (step ^ state) + state * acc;
                } else {
                    acc += Integer.rotateLeft(acc, acc & 0x1f);
                }
            }
            key = step + h * acc;
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(acc, 15) ^ state ^ key),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by (m + 1) / (|key| + 1), where m is the low seven bits of a
     * mixed value. The multiplier is 1 to 128 and the divisor at least 1, so signs are kept and
     * zero stays zero.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 8559418;
        int key = reversed ^ 0x829b3a;
        int index = 0;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (; index < count; index++) {
            Double.doubleToLongBits(input[index]);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((acc ^ state) == 12) {
                    acc ^= (state | state) ^ state & 0x64;
                } else {
                    state = state * acc + (key + next) * 953;
                }
                rounds = next;
            }
            // key is updated before state is rescaled, and the new state reads that key, so the
            // two steps must stay in this order.
            key = key - Integer.rotateLeft(acc, state & 0x1f) - (acc - state);
            state = (state + key) * 225;
            out[index] = input[index] * (((Integer.rotateLeft(acc, 4) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(max(length, 0), 64) longs like the first generator. Here the position counted
     * from the end, reverseIndex, feeds key and one branch, so each entry depends on how far it is
     * from the end as well as on the states before it.
     */
    public List<Long> generateSequenceAlt(int length) {
        int mixed = seed ^ length;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 8559179;
        int key = swapped ^ 0x829a4b;
        List<Long> seq = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int i = 0; i < count; i++) {
            int reverseIndex = count - 1 - i;
            key = (mixed ^ acc) - (key & 0x293 ^ (key | reverseIndex));
            int current = seed;
            int pick = acc + (mixed + mixed + (mixed - current));
            // The low two bits of (pick + seed) * 695 choose between reworking mixed, pick or key
            // before fold and acc are rebuilt.
            int branch = (pick + current) * 695 & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mixed ^= Integer.bitCount(mixed) ^ pick ^ (Integer.reverse(pick) ^ pick);
                } else if (branch != 2) {
                    if (branch != 3) {
                        key *= current;
                    } else {
                        key -= pick ^ mixed;
                    }
                } else {
                    delta = (key + current) * 805 - (current + mixed) * 847;
                    pick -= delta;
                }
            } else {
                delta = (pick ^ reverseIndex) + (key ^ mixed);
                pick -= delta;
            }
            int fold = mixed ^ Integer.rotateLeft(pick, key & 0x1f);
            acc = pick + ((Integer.lowestOneBit(key) ^ fold) - (key + fold) * 993);
            mixed = fold - (seed + fold ^ fold * acc);
            // Each entry packs (rotateLeft(acc, 6) - key) ^ mixed into the high half and acc,
            // zero-extended, into the low half.
            seq.add(Long.valueOf((long) (Integer.rotateLeft(acc, 6) - key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return seq;
    }
}
