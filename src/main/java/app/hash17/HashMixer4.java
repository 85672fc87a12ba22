/*
 * Collects seed-driven bit-mixing routines that turn ints, longs, strings, int grids, arrays and
 * string maps into derived numbers, chunkings, bucket maps, counts and printable text. Every
 * method starts from the instance's seed field plus fixed constants, and keeps local state, mix
 * and key registers that are carried from one input element to the next. No method writes seed or
 * any other field, so a result depends only on the arguments and the current seed, and changing
 * seed changes later results. Inputs are capped at 16x16 grid cells, 32 array elements, 64
 * characters or 64 outputs, and null inputs count as empty. mixWithPeer alone calls into another
 * class of the program, passing its value through a fresh HashMixer6 first.
 */
package app.hash17;

import app.hash17.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Compact integer/string mixing helpers.
 */
public final class HashMixer4 {

    /**
     * Starting value for every method's registers. It is public and writable, so assigning a new
     * seed changes the output of every method on this instance. The same seed and the same input
     * reproduce the same output, because each method rebuilds its registers on each call.
     */
    public int seed = 149681;
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer.
     */
    public HashMixer4() {
        salt = 919846421L;
    }

    /** Mixes up to 16x16 grid cells, row by row, into one long. */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x36d3c145;

        // A null grid gives zero rows, and only the first 16 rows are read. A null row is skipped
        // and the walk goes on to the next row.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            // Rows may differ in length, and each row adds at most its first 16 cells. A 20x20
            // grid therefore mixes 256 cells and ignores the rest.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = grid[r][c];
                // t is derived from mix alone; the cell value enters only through u on the next
                // line.
                int t = ((mix | 0x36d3c145) ^ mix & 0x23) - mix * mix;
                int u = state + (0x36d3c145 ^ value ^ 919847237 << (state & 0x1f));
                // Rotating u by its own low five bits makes the rotation amount depend on the
                // data, so neighbouring cell values move bits to different places.
                state = Integer.rotateRight(u, u & 0x1f) + (Integer.highestOneBit(t) ^ t);
                int next;
                // Picks one of two ways to derive the next mix from t, so the path through the
                // loop can change from cell to cell.
                if ((Integer.bitCount(t) ^ t) > t) {
                    state ^= (t | state) ^ t & 0xfc;
                    next = Integer.rotateRight(919847237, state & 0x1f);
                } else {
                    next = t - (state + t) * 633;
                }
                // Subtracting seed from state ties mix to the instance seed at every cell, not
                // only at the start.
                mix = next + (state - seed);
            }
        }

        // Precedence groups this as (hi << 32) ^ (constant & 0xffffffffL). The sign-extended int
        // shifted by 32 leaves its low word zero, so the high 32 bits carry state and mix, and the
        // low 32 bits are the constant's low word.
        return (long) (Integer.rotateLeft(919847237, 12) ^ state ^ mix) << 32 ^ 919847237 & 0xffffffffL;
    }

    /** Produces up to 64 derived longs for the given count. */
    public List<Long> expandSeries(int count) {
        // count is folded into the starting state, so a 5-value series starts from a different
        // state than a 10-value series, and its first values need not match.
        int state = seed ^ count;
        int mix = Integer.reverseBytes(state) ^ 0x36d3bf73;

        List<Long> out = new ArrayList<Long>();
        // A negative count gives an empty list and anything above 64 is cut to 64; for example,
        // count 100 yields 64 longs.
        int length = Math.min(64, Math.max(0, count));

        for (int i = 0; i < length; i++) {
            int t = mix + state;
            // The do-while runs four passes (round 4, 3, 2, 1). Each pass picks a branch by
            // comparing the bit-reversed round number, xored with t, against state.
            int round = 4;
            do {
                if ((Integer.reverse(round) ^ t) <= state) {
                    t = t + t + ((t | 0x36d3bf73) ^ 0x61);
                } else {
                    t += (state >>> (state & 0x1f)) - t * state;
                }
            } while (--round > 0);
            mix = t - state;
            // state moves by a fixed step per element: the constant shifted right by seed's low
            // five bits. It never reads an input value.
            state += 919846771 >>> (seed & 0x1f);
            // As in digestGrid, only the high 32 bits vary between elements; the low word is the
            // constant's.
            out.add(Long.valueOf((long) (Integer.rotateLeft(919846771, 30) + mix ^ state) << 32 ^ 919846771 & 0xffffffffL));
        }

        return out;
    }

    /** Sorts up to 32 values (last first) into four mixed buckets. */
    public Map<Integer, List<Integer>> bucketIntegers(int[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x36d3c08d;

        // A null array counts as empty, and at most 32 values are bucketed.
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < length; i++) {
            // Values are read from the last kept element back to the first. With 40 inputs,
            // element 31 is mixed first and elements 32 to 39 are ignored.
            int value = values[length - 1 - i];
            state -= Integer.bitCount(mix) ^ 0x36d3c08d;
            int t = (state ^ state) + Integer.rotateLeft((Integer.bitCount(value) ^ 0x36d3c08d) - mix * value, value & 0x1f);
            Integer.reverseBytes(t);
            Integer.rotateRight(state, t & 0x1f);

            for (int k = 0; k < 4; k++) {
                // Four passes each fold state's bit count and t into state.
                state ^= Integer.bitCount(state) ^ 0x36d3c08d ^ (Integer.reverse(919847053) ^ t);
            }

            // The do-while with round starting at 3 runs its body three times.
            int round = 3;
            do {
                state -= state + t - (t + value) * 5;
                t -= t + 919847053;
            } while (--round > 0);

            mix = t - ((state | value) ^ state & 0x133);

            // Clearing the sign bit before % 4 keeps the bucket in 0..3. For example, a mixed
            // value of -6 becomes 0x7ffffffa, whose remainder mod 4 is 2.
            int bucket = ((Integer.rotateLeft(919847053, 10) - mix ^ state) & 0x7fffffff) % 4;
            // A bucket is created on first use, so only buckets that received a value appear. The
            // TreeMap returns them in ascending bucket order.
            List<Integer> target = out.get(Integer.valueOf(bucket));
            if (target == null) {
                target = new ArrayList<Integer>();
                out.put(Integer.valueOf(bucket), target);
            }
            // The stored number is the input xored with the current mix, not the input itself.
            // Within a bucket, entries keep the order in which they were processed.
            target.add(Integer.valueOf(value ^ mix));
        }

        return out;
    }

    /** Splits the reversed text (at most 64 chars) into chunks at mixer-chosen points. */
    public List<String> chunkString(String text) {
        int state = seed;
        int mix = 919846555;
        int key = Integer.reverse(state) ^ 0x36d3be9b;

        // Null text is treated as empty, which yields an empty list. Only the first 64 characters
        // take part.
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // Those characters are walked from last to first, so for "abc" the chunks concatenate
            // back to "cba".
            char ch = safe.charAt(length - 1 - i);

            int next;
            // Compares the register difference with the character code, so the branch depends on
            // the text itself.
            if (key - mix <= ch) {
                int t = mix + mix;
                int u = t + t * 243;
                next = u ^ (state * ch ^ (seed + u) * 715);
            } else {
                next = Integer.reverseBytes(state) ^ key;
            }
            mix = next - ((seed + next) * 267 + Integer.rotateRight(state - (state + seed) * 311, ch & 0x1f));
            state = ((key | mix) ^ key & 0x2dc) + (mix + key) * 955;

            // The character is appended before the split test, so each chunk ends with the
            // character that triggered its split and no chunk is empty.
            current.append(ch);

            // A split happens when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(mix, 4) - key ^ state) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Characters after the last split form a final chunk. If the last character triggered a
        // split, nothing more is added.
        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts;
    }

    /** Copies the entries with keys extended by prefix and a mixed hex suffix. */
    public Map<String, String> hashMapEntries(Map<String, String> entries, String prefix) {
        int state = seed;
        int mix = 919846606;
        int key = Integer.reverse(state) ^ 0x36d3bece;

        // LinkedHashMap keeps the output in the input map's iteration order.
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty result; a null prefix is instead treated as an empty string.
        if (entries == null) {
            return out;
        }

        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and emitted like
            // that text.
            String name = String.valueOf(entry.getKey());
            int h = name.hashCode();

            int t = mix ^ (seed * key ^ state * h);
            mix = t + (Integer.reverseBytes(state) ^ key ^ (t + key) * 585);
            // Compares the hash's bit count, xored with state, against state. This chooses between
            // updating state and key together or only adjusting mix.
            if ((Integer.bitCount(h) ^ state) <= state) {
                state -= Integer.reverseBytes(state) ^ mix ^ mix * mix;
                key = (key >>> (key & 0x1f)) - state * state;
            } else {
                mix -= (key + state) * 995;
            }

            // Parses as (mix << (key & 0x1f)) & 3, which picks case 0 to 3. Any shift of 2 or more
            // clears the low two bits, and then case 0 runs.
            switch (mix << (key & 0x1f) & 3) {
                case 0:
                    state = Integer.rotateLeft(key, state & 0x1f) + mix * mix;
                    break;

                case 1:
                    state += key * mix + (Integer.reverseBytes(seed) ^ mix);
                    break;

                case 2:
                    mix = mix & 0x1a ^ (seed | mix);
                    break;

                default:
                    mix = mix - h - (state ^ h);
                    break;
            }

            // The key name's hash sets how far key is rotated before it is subtracted from itself.
            key -= Integer.rotateLeft(key, h & 0x1f);
            int u = state - (mix - seed);
            state = u ^ ((u | u) ^ u & 0x2df);

            // Integer.toHexString prints the unsigned value in lowercase with no leading zeros, so
            // the suffix has one to eight digits. If two entries produce the same key, the later
            // value replaces the earlier. Values pass through String.valueOf, so a null value
            // becomes "null".
            out.put(safePrefix + name + Integer.toHexString(Integer.rotateLeft(mix, 19) + key ^ state), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Returns the index, among the first 32 values, of the last element whose running mixed result
     * equals target, or -1 if none does. target also seeds state, and state carries across
     * elements, so whether an element matches depends on the elements before it.
     */
    public int indexOfMatch(int[] values, int target) {
        int state = seed ^ target;
        int mix = 919846424;
        int key = Integer.reverse(state) ^ 0x36d3be18;

        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < length; i++) {
            int value = values[i];

            // Four passes rebuild mix from state and key before the current value is read.
            for (int k = 0; k < 4; k++) {
                mix = mix & 0x2e2 ^ (mix | mix) ^ Integer.rotateRight(state, key & 0x1f);
                key ^= key - key;
            }

            int t = Integer.rotateLeft(mix, seed & 0x1f) ^ (key ^ key) + state * mix;
            // The value enters only here, through key, and key then feeds the new state.
            key ^= value;
            state = t + ((mix + value) * 459 - (key >>> (t & 0x1f))) - (Integer.lowestOneBit(value) ^ key);

            // found is overwritten on every match, so a later match wins over an earlier one.
            if ((Integer.rotateLeft(mix, 28) + key ^ state) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Same contract as indexOfMatch: the last index among the first 32 whose mixed result equals
     * target, or -1. The starting key here comes from the bit count of the target-seeded state.
     */
    public int locateValue(int[] values, int target) {
        int state = seed ^ target;
        int mix = 919846622;
        int key = Integer.bitCount(state) ^ 0x36d3bede;

        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < length; i++) {
            int value = values[i];

            int t = key - (mix - mix);
            // Four passes stir t with mix; the pass number k is folded into each pass.
            for (int k = 0; k < 4; k++) {
                int u = t - (t * mix - (t ^ mix));
                t = u + (u ^ k);
            }

            // A fresh three-slot array per element holds three views of state and mix, the last
            // rotated by the value's low five bits.
            int[] taps = new int[3];
            key = t ^ ((seed | t) ^ t & 0x2a1);
            mix += Integer.rotateLeft(state, key & 0x1f);
            taps[0] = state + state;
            taps[1] = mix + key;
            taps[2] = Integer.rotateLeft(mix, value & 0x1f);

            // Each tap is folded into mix in order, so tap 0 affects how taps 1 and 2 combine.
            for (int k = 0; k < 3; k++) {
                mix ^= (taps[k] | key) ^ key & 0x1b6 ^ seed + mix;
            }

            // found is overwritten on every match, so the last match wins.
            if ((Integer.rotateLeft(mix, 11) - key ^ state) == target) {
                found = i;
            }
        }

        return found;
    }

    /** Hashes the reversed text (at most 64 chars) with an extra offset. */
    public int hashWithSeed(String text, int offset) {
        // offset is xored into the starting state, so the same text with offsets 0 and 1 starts
        // from different states.
        int state = offset ^ seed;
        int mix = 919846690;
        int key = Integer.reverse(state) ^ 0x36d3bf22;

        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);

        for (int i = 0; i < length; i++) {
            // Characters are taken from the end of the first 64 back to the start.
            char ch = safe.charAt(length - 1 - i);

            int t = mix & 0x284 ^ (mix | state);
            for (int k = 0; k < 2; k++) {
                // Two passes fold key into state. The shift amount comes from key's low five bits.
                state = (state + (state >> (key & 0x1f)) | key) ^ key & 0x55;
            }
            mix = t + (t * t - (key - key));

            // The low two bits of the mixed value choose among the four cases, so each case has
            // its own way to update one register.
            switch (((state | key) ^ state & 0x35f) & 3) {
                case 0:
                    state -= seed * state;
                    break;

                case 1:
                    mix ^= ch + mix;
                    break;

                case 2:
                    state -= key * key;
                    break;

                case 3:
                    key = Integer.rotateLeft(key, mix & 0x1f);
                    break;

                default:
                    key += state - key;
                    break;
            }

            // Multiplies state by (1 - mix) modulo 2^32, the same as state - state * mix.
            state -= state * mix;
        }

        // Null or empty text skips the loop, so the result comes from the starting registers
        // alone.
        return Integer.rotateLeft(mix, 3) + key ^ state;
    }

    /** Mixes up to 16x16 grid cells, each row read backwards, into one long. */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int mix = 919846765;
        int key = Integer.reverse(state) ^ 0x36d3bf6d;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row is read from its last kept cell backwards: with 3 columns the order is
                // column 2, 1, 0.
                int value = grid[r][cols - 1 - c];
                int t = key + key;
                Integer.bitCount(state);
                for (int k = 0; k < 2; k++) {
                    // Two passes each subtract t, so key drops by twice t.
                    key -= t;
                }
                // Precedence makes this t ^ (key - value), so the cell value enters through the
                // subtraction.
                mix = t ^ key - value;
                // key is rebuilt from seed and the new mix, and carries into the next cell.
                key = seed + mix;
            }
        }

        // Unlike digestGrid, the low word here is mix, so both halves vary with the grid.
        return (long) (Integer.rotateLeft(mix, 27) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /** Produces up to 64 derived longs for the given count. */
    public List<Long> deriveLongs(int count) {
        // count enters the starting state, so different counts give different series.
        int state = seed ^ count;
        int mix = 919846806;
        int key = Integer.bitCount(state) ^ 0x36d3bf96;

        List<Long> out = new ArrayList<Long>();
        // Clamps to 0..64; a negative count returns an empty list.
        int length = Math.min(64, Math.max(0, count));

        for (int i = 0; i < length; i++) {
            // Three passes stir state and mix against each other before any output is formed.
            for (int k = 0; k < 3; k++) {
                state -= mix + mix + Integer.rotateRight(state, mix & 0x1f);
                mix -= (key + mix) * 99 + (key ^ mix);
            }
            int t = mix + (key - seed);
            // Shifts t left by its own low five bits, so the shift amount depends on the data.
            key += (t << (t & 0x1f)) - (state ^ key);
            mix = t - ((t | key) ^ t & 0x246);
            // The high 32 bits come from the rotated mix, state and key; the low 32 bits are mix.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 20) ^ state ^ key) << 32 ^ mix & 0xffffffffL));
        }

        return out;
    }

    /** Maps up to 32 values to mixed ints. */
    public int[] transformInts(int[] values) {
        int state = seed;
        int mix = 919847085;
        int key = Integer.bitCount(state) ^ 0x36d3c0ad;

        int length = values == null ? 0 : Math.min(values.length, 32);
        // One output per processed input, at most 32; a null array gives a zero-length array.
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int value = values[i];

            int t = state ^ (Integer.bitCount(key) ^ state);
            state = t - (mix + mix - Integer.rotateRight(t, value & 0x1f));

            for (int k = 0; k < 3; k++) {
                // mix - seed == mix holds only when seed is zero, so with any non-zero seed the
                // else branch runs on each pass.
                if (mix - seed == mix) {
                    key ^= (key >>> (seed & 0x1f)) + (state + state);
                } else {
                    mix -= key + state - Integer.rotateLeft(state, mix & 0x1f);
                }
            }

            for (int k = 0; k < 3; k++) {
                // Three passes feed value into state and scale key by 983 each time, so the input
                // reaches both registers.
                state += state + value ^ (key ^ mix);
                key = (key + state) * 983;
            }

            mix = mix ^ ((key + state) * 147 ^ key * seed) ^ (state ^ seed);
            // out[i] takes the current element's final registers, which also carry the effect of
            // earlier elements.
            out[i] = Integer.rotateLeft(mix, 7) + key ^ state;
        }

        return out;
    }

    /** Produces up to 64 derived longs for the given count. */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int mix = 919847402;
        int key = Integer.reverseBytes(state) ^ 0x36d3c1ea;

        List<Long> out = new ArrayList<Long>();
        // Clamps to 0..64; a negative count gives an empty list.
        int length = Math.min(64, Math.max(0, count));

        for (int i = 0; i < length; i++) {
            // position counts down from length - 1 to 0, so the first long uses the highest
            // position.
            int position = length - 1 - i;
            // Reads as mix ^ (mix * position) because * binds tighter than ^; at position 0, t
            // equals mix.
            int t = mix ^ mix * position;

            switch ((key + key) * 267 & 3) {
                case 0:
                    t = (t ^ key) + (t + key);
                    break;

                case 1: {
                    int u = key + t;
                    t += u * 553 + u;
                    break;
                }

                case 2:
                    state ^= (state ^ position) - t * key;
                    break;

                case 3:
                    t = state - position;
                    break;

                default:
                    state ^= (Integer.highestOneBit(key) ^ t) + (key ^ key);
                    break;
            }

            // Multiplies state by (seed + 1) modulo 2^32, because state + seed * state = state *
            // (1 + seed).
            state += seed * state;
            // Reads as t ^ (position * t), so at position 0 mix becomes t.
            mix = t ^ position * t;
            // The low word is the new mix, and the high word mixes rotated mix, key and state.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 11) + key ^ state) << 32 ^ mix & 0xffffffffL));
        }

        return out;
    }

    /** Mixes up to 16x16 grid cells, row by row, into one long. */
    public long checksumGrid(int[][] grid) {
        int state = seed;
        int mix = 919846525;
        int key = Integer.reverseBytes(state) ^ 0x36d3be7d;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = grid[r][c];
                // Precedence groups this as state ^ ((((state | value) ^ (state & 0x32))) - key *
                // state).
                int t = state ^ ((state | value) ^ state & 0x32) - key * state;
                int u = t ^ ((t | seed) ^ t & 0xf2) ^ (key + value) * 367;
                key += key * u + (mix ^ seed);
                // Shifts u left by the cell's low five bits; a cell value of 33 gives a shift of
                // 1.
                int w = u << (value & 0x1f);
                state = u ^ w;
                // rotateLeft(w, 0) returns w, and + binds tighter than ^, so mix becomes w ^ (w +
                // w).
                mix = w ^ Integer.rotateLeft(w, 0) + w;
            }
        }

        // High word from rotated mix, state and key; low word is mix.
        return (long) (Integer.rotateLeft(mix, 1) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 values whose running mixed result equals target,
     * or -1. Both state and key are reset from target at the start, and they carry from element to
     * element.
     */
    public int scanForValue(int[] values, int target) {
        int state = seed ^ target;
        int mix = 919847316;
        int key = Integer.bitCount(state) ^ 0x36d3c194;

        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < length; i++) {
            int value = values[i];

            // Parses as (key << (state & 0x1f)) ^ (seed * state).
            key = key << (state & 0x1f) ^ seed * state;

            // Four passes with the do-while: each adds a seed-derived term to state, then folds
            // state back into mix.
            int round = 4;
            do {
                state += (Integer.highestOneBit(seed) ^ state) + Integer.rotateLeft(mix, seed & 0x1f);
                mix -= state >> (mix & 0x1f) ^ ((state | state) ^ state & 0x22e);
            } while (--round > 0);

            for (int k = 0; k < 4; k++) {
                // reverse(k) moves k's bits to the top of the int, and the xor with state chooses
                // between updating state and updating key on each of the four passes.
                if ((Integer.reverse(k) ^ state) != 22) {
                    state -= (state | mix) ^ state & 0x14f;
                } else {
                    key += Integer.lowestOneBit(mix) ^ mix;
                }
            }

            int t = state - (Integer.bitCount(seed) ^ key);
            int u = mix ^ t;
            mix += u + u;
            int w = t - (key ^ mix);
            // + binds tighter than ^, so this is w ^ ((w >>> shift) + (mix ^ w)).
            state = w ^ (w >>> (mix & 0x1f)) + (mix ^ w);

            // found is overwritten on every match, so the last match wins.
            if ((Integer.rotateLeft(mix, 25) ^ state ^ key) == target) {
                found = i;
            }
        }

        return found;
    }

    /** Splits the reversed text (at most 64 chars) into chunks at mixer-chosen points. */
    public String[] splitChunks(String text) {
        int state = seed;
        int mix = 919847343;
        int key = Integer.bitCount(state) ^ 0x36d3c1af;

        // Null text is treated as empty, and at most 64 characters are read.
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        List<String> blocks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // Reads from the end of the first 64 characters backwards, so the chunks concatenate
            // to that prefix reversed.
            char ch = safe.charAt(length - 1 - i);

            // (seed * mix) & 3 picks a case; values 2 and 3 both fall to the default branch.
            switch (seed * mix & 3) {
                case 0:
                    mix = ((key | mix) ^ key & 0xe9) - (mix ^ mix);
                    break;

                case 1:
                    key = mix >> (ch & 0x1f);
                    break;

                default:
                    mix += (state | ch) ^ state & 0x2ba ^ (Integer.bitCount(mix) ^ state);
                    break;
            }

            state = (Integer.reverseBytes(state) ^ key) + (seed ^ key);
            int shift = mix & 0x1f;
            // Compares the shifted key with the character code as signed ints, so a negative
            // shifted key takes this branch.
            if (key << shift < ch) {
                int t = state + (key >> (key & 0x1f) ^ ((mix | key) ^ mix & 0x23e));
                state = t + (Integer.rotateRight(key, shift) - (key + t));
            } else {
                mix += (mix + state) * 925 ^ Integer.rotateLeft(state, key & 0x1f);
            }
            int u = mix ^ state;
            mix = Integer.rotateRight(state, mix & 0x1f) + u;
            key -= (seed + key) * 119 - Integer.rotateLeft(state, state & 0x1f);

            // Appended before the split test, so the character that triggers a split closes its
            // chunk and no chunk is empty.
            current.append(ch);

            // Splits when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(mix, 11) + key ^ state) & 4) == 0) {
                blocks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Any characters left after the last split become the final block.
        if (current.length() > 0) {
            blocks.add(current.toString());
        }

        // Returns an array; empty or null text gives a zero-length array.
        return blocks.toArray(new String[blocks.size()]);
    }

    /** Mixes a single int with the seed. */
    public int mixInt(int value) {
        // value enters twice, in the starting state and again in t below, so the result is a
        // function of value and seed only.
        int state = seed ^ value;
        int mix = Integer.reverseBytes(state) ^ 0x36d3c0d5;
        // lowestOneBit keeps only state's lowest set bit: a state of 12 gives 4 and a state of 0
        // gives 0.
        int key = 0x36d3c0d5 ^ Integer.lowestOneBit(state);
        int t = key - value ^ mix;

        // The do-while body runs four times, each time feeding state into t and multiplying it
        // into key.
        int round = 4;
        do {
            t ^= t + state ^ ((t | state) ^ t & 0x38f);
            key ^= state * key;
        } while (--round > 0);

        int u = key - (key + key ^ Integer.rotateLeft(t, t & 0x1f));
        int w;
        // Takes the first branch unless u ^ state happens to equal t; both branches set w for the
        // final combination.
        if ((u ^ state) != t) {
            t -= seed + t ^ (state + u) * 41;
            w = t ^ state;
        } else {
            w = ((t | t) ^ t & 0x212) - (Integer.reverseBytes(u) ^ state);
        }

        // The final value combines t, w, state and a rotation of u.
        return t - w ^ (state ^ Integer.rotateLeft(u - (u - u + (state + u)), 19));
    }

    /** Copies the entries with keys extended by prefix and a mixed hex suffix. */
    public Map<String, String> hashValues(Map<String, String> entries, String prefix) {
        int state = seed;
        int mix = 919846532;
        int key = Integer.bitCount(state) ^ 0x36d3be84;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) {
            return out;
        }

        // A null prefix is treated as empty; null keys and values become "null" below.
        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int h = name.hashCode();

            Integer.rotateRight(key, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Builds state from key and mix only, dropping the value state carried from the
                // previous entry; key and mix still carry that history.
                state = Integer.rotateRight(key, key & 0x1f) ^ seed * mix;
            }
            mix -= (mix + key) * 163;
            // The key name's hash enters here, scaled by 979 after adding state.
            int t = (state + h) * 979;
            int u = mix + h;
            state = t + (mix + t - u);
            int w = key ^ (Integer.rotateRight(key, state & 0x1f) ^ u * 231);

            for (int k = 0; k < 2; k++) {
                // Compares the mixed value with the pass number, 0 and then 1, to pick how w is
                // updated.
                if (((mix | seed) ^ mix & 0xd9) == k) {
                    w -= Integer.rotateLeft(mix, seed & 0x1f) ^ mix - mix;
                } else {
                    w = (mix + k) * 401 - (w ^ Integer.reverse(state));
                }
            }
            // The name's hash sets the shift: w ^ (state >>> (h & 0x1f)).
            key = w ^ state >>> (h & 0x1f);

            // The suffix is unsigned lowercase hex of up to eight digits; keys that collide keep
            // the later value.
            out.put(safePrefix + name + Integer.toHexString(Integer.rotateLeft(mix, 19) ^ state ^ key), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /** Encodes the reversed text (at most 64 chars) into printable characters. */
    public String mixText(String text) {
        int state = seed;
        int mix = 919846740;
        int key = Integer.reverseBytes(state) ^ 0x36d3bf54;

        // Null text is treated as empty, which gives an empty string.
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // Characters are encoded from the end of the first 64 backwards, so output position 0
            // corresponds to the last kept input character.
            char ch = safe.charAt(length - 1 - i);

            int t = mix ^ (mix ^ seed ^ key + state);
            int u = key ^ (key ^ t);
            int w = t - (t + ch) * 79;

            // The low two bits of u ^ state choose one of four updates to w, state or u.
            switch ((u ^ state) & 3) {
                case 0:
                    w = Integer.rotateLeft(state, w & 0x1f);
                    break;

                case 1:
                    state -= u + w;
                    break;

                case 2:
                    u = ((w | seed) ^ w & 0x4e) + ((state | ch) ^ state & 0x181);
                    break;

                default:
                    u ^= u - seed ^ ((w | u) ^ w & 0x3b3);
                    break;
            }

            mix = w - (u * u + ((u | state) ^ u & 0x155));
            // Signed comparison: the product can overflow to a negative number, which can make it
            // smaller than ch.
            if ((u + ch) * 585 < ch) {
                state -= Integer.rotateRight(u, seed & 0x1f) - ((ch | state) ^ state & 0x2e6);
                mix = u << (state & 0x1f);
            } else {
                u += (u + u) * 87 ^ ((mix | mix) ^ mix & 0xef);
            }
            // key is rebuilt from u, mix and state, and carries into the next character.
            key = u + (mix - u - (u >>> (state & 0x1f)));

            // Keeps six bits and adds 32, so every output character lies between space (32) and
            // underscore (95). The output has one character per character read.
            builder.append((char) (((Integer.rotateLeft(mix, 22) ^ state ^ key) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /** Sorts up to 32 values (last first) into six mixed buckets. */
    public Map<Integer, List<Integer>> bucketByMod6(int[] values) {
        int state = seed;
        int mix = 919847411;
        int key = Integer.bitCount(state) ^ 0x36d3c1f3;

        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < length; i++) {
            // Values are taken from the last kept element back to the first.
            int value = values[length - 1 - i];

            mix += (seed ^ key) + (key - state);
            int t;
            // Compares the bit-reversed value, xored with key, with the value itself, so the
            // branch depends on the input.
            if ((Integer.reverse(value) ^ key) >= value) {
                mix += mix >> (value & 0x1f) ^ key * mix;
                t = key + (((seed | key) ^ key & 0x21b) + (key ^ key));
            } else {
                t = key ^ (state >>> (mix & 0x1f)) - (mix + key);
            }

            // A fresh three-slot array per value holds three taps drawn from key, state, mix and
            // the byte-reversed value.
            int[] taps = new int[3];
            int u = t + value;
            int w = u - (mix + u - (mix << (u & 0x1f)));
            key = t - (mix - mix);
            state = w - ((key | w) ^ key & 0x2e0 ^ key + w);
            taps[0] = key << (mix & 0x1f);
            taps[1] = state - mix;
            taps[2] = Integer.reverseBytes(value) ^ mix;

            // Each tap shifts key right by the tap's low five bits and xors in state times the
            // tap, one tap after another.
            for (int k = 0; k < 3; k++) {
                int tap = taps[k];
                key = key >>> (tap & 0x1f) ^ state * tap;
            }

            // % 6 on the sign-cleared value gives 0..5; for example, a cleared value of 13 lands
            // in bucket 1.
            int bucket = ((Integer.rotateLeft(mix, 3) - key ^ state) & 0x7fffffff) % 6;
            // Buckets appear only once used, and the TreeMap lists them in ascending order.
            List<Integer> target = buckets.get(Integer.valueOf(bucket));
            if (target == null) {
                target = new ArrayList<Integer>();
                buckets.put(Integer.valueOf(bucket), target);
            }
            // Stores value ^ key, not the raw value.
            target.add(Integer.valueOf(value ^ key));
        }

        return buckets;
    }

    /** Counts the reversed text's characters (at most 64) into eleven mixed buckets. */
    public int[] histogramText(String text) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x36d3c166;

        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        // Eleven counters, indexed 0..10, start at zero.
        int[] buckets = new int[11];

        for (int i = 0; i < length; i++) {
            // Characters are counted from the end of the first 64 backwards; since the mixing
            // carries over, order affects which bucket each lands in.
            char ch = safe.charAt(length - 1 - i);

            int round = 3;
            do {
                // Three passes. A pass resets state from seed when the mixed value equals the pass
                // number; otherwise it stirs mix with the character.
                if (((state | seed) ^ state & 0x3a1) != round) {
                    mix += (mix >> (ch & 0x1f)) + Integer.rotateLeft(mix, 6);
                } else {
                    // >> binds tighter than ^, so this is (constant >> (seed & 0x1f)) ^ another
                    // constant, a value set by seed alone.
                    state = 919847270 >> (seed & 0x1f) ^ 0x6da782cc;
                }
            } while (--round > 0);

            int t = (state + 919847270) * 749;
            int u = (mix ^ (mix << (seed & 0x1f) ^ (mix + seed) * 925)) + (seed + t) * 101;
            state = t - (Integer.rotateRight(919847270, 6) - (u + u) * 917);
            mix = (state | 0x36d3c166) ^ state & 0x2b2;

            // Adds 1 to 4 per character, mix & 3 plus one, so the totals sum to between length and
            // 4 * length. For example, 10 characters give a total from 10 to 40.
            buckets[((Integer.rotateLeft(919847270, 16) - mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }

        return buckets;
    }

    /** Combines two ints with the seed. */
    public int combineInts(int first, int second) {
        // Both arguments enter state the same way, but only first is used again below, so the two
        // arguments do not play equal roles.
        int state = second ^ first ^ seed;
        int mix = 919846928;
        int key = (Integer.reverse(state) ^ 0x36d3c010) + ((state ^ first) - (seed + state) * 685);

        // A single pass updates key from mix and then mix from key.
        for (int i = 0; i < 1; i++) {
            key ^= key * mix - Integer.rotateLeft(mix, state & 0x1f);
            mix -= state - mix ^ seed + key;
        }

        int t = mix + state;
        int u;
        // Takes the first branch unless mix + state equals first; each branch sets u differently.
        if (t != first) {
            u = mix + t;
            key = key - seed ^ (state ^ u);
        } else {
            u = mix ^ state >> (first & 0x1f);
        }

        int w = first * u + ((key | key) ^ key & 0x2a2) ^ key;
        // Folds state, w and u into the result; shift and rotation amounts come from state and a
        // fixed 27.
        return state ^ (w + state) * 695 - (u >> (state & 0x1f)) ^ Integer.rotateLeft(u, 27) - w;
    }

    /** Splits the text (at most 64 chars) into chunks at mixer-chosen points. */
    public String[] splitLines(String text) {
        int state = seed;
        int mix = 919847144;
        int key = Integer.bitCount(state) ^ 0x36d3c0e8;

        // Null text is treated as empty, and at most 64 characters are split.
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);

        StringBuilder current = new StringBuilder();
        List<String> parts = new ArrayList<String>();

        for (int i = 0; i < length; i++) {
            // Reads characters front to back, so the chunks concatenate to the first 64 characters
            // in order.
            char ch = safe.charAt(i);

            int round = 3;
            // Three passes scale mix by 167 after adding key each time.
            do {
                state -= (mix ^ mix) + (key ^ key);
                mix = (mix + key) * 167;
            } while (--round > 0);

            int t = (state + mix) * 691 ^ mix;
            mix = t + (t + seed - (key >>> (seed & 0x1f)));
            // mix - mix is zero, so state restarts at 0 for each character before the loop below.
            state = mix - mix;

            // Four passes either double state into mix or add a seed-and-mix term to state,
            // depending on a signed comparison of shifted state.
            for (int k = 0; k < 4; k++) {
                if (state << (state & 0x1f) < state) {
                    mix = state + state;
                } else {
                    state += (seed | mix) ^ mix & 0x42;
                }
            }

            current.append(ch);

            // Splits when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(mix, 6) ^ state ^ key) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Any remainder after the last split becomes the last part.
        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /** Maps up to 32 values to mixed ints and sorts them (largest first when descending). */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int mix = 919846533;
        int key = Integer.bitCount(state) ^ 0x36d3be85;

        // At most 32 values; a null array gives an empty result.
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int value = values[i];

            int t;
            if (mix != 4) {
                t = mix + (Integer.rotateRight(key, mix & 0x1f) ^ seed * state);
            } else {
                t = mix - ((mix | state) ^ mix & 0x31b);
            }
            // rotateRight(state, n) equals state when n is 0 or when state's bit pattern repeats
            // under that rotation. Only then does value feed state directly; otherwise value
            // enters through key.
            if (Integer.rotateRight(state, seed & 0x1f) == state) {
                int u = state + value;
                state = u + (u >> (seed & 0x1f));
            } else {
                key += t - value;
            }
            mix = t - (key - seed);
            state = state - (mix - seed) + (key * key - mix * mix);
            key -= (seed + mix) * 61;

            // Each input maps to one mixed int; the sort below reorders these mixed values, not
            // the inputs.
            out[i] = Integer.rotateLeft(mix, 9) - key ^ state;
        }

        // Selection sort. For each slot i it finds the smallest, or largest when descending, of
        // the remaining values and swaps it in. This takes n*(n-1)/2 comparisons, at most 496 for
        // 32 values.
        for (int i = 0; i < length; i++) {
            int bestIndex = i;
            for (int j = i + 1; j < length; j++) {
                // The strict comparison keeps the first of equal values as best, so ties cause no
                // extra swaps.
                boolean shouldSwap = descending ? out[j] > out[bestIndex] : out[j] < out[bestIndex];
                if (shouldSwap) {
                    bestIndex = j;
                }
            }
            int tmp = out[i];
            out[i] = out[bestIndex];
            out[bestIndex] = tmp;
        }

        return out;
    }

    /** Maps up to 32 values to mixed ints; the values themselves do not enter the mix. */
    public int[] transformIntArray(int[] values) {
        int state = seed;
        int mix = 919847182;
        int key = Integer.reverseBytes(state) ^ 0x36d3c10e;

        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int value = values[i];

            // Precedence gives state ^ (rotateRight(mix, mix & 0x1f) - state * key).
            int t = state ^ Integer.rotateRight(mix, mix & 0x1f) - state * key;
            int u = mix + (t + mix) * 613;

            for (int k = 0; k < 1; k++) {
                t = (t ^ u) - Integer.rotateRight(u, seed & 0x1f);
                key += Integer.bitCount(t) ^ t;
            }

            // shift is read from key once, after key's update, and is used by all four passes
            // below.
            int shift = key & 0x1f;
            Integer.highestOneBit(u);
            for (int k = 0; k < 4; k++) {
                // Each pass reads as (t >>> shift) ^ (highestOneBit(u) ^ t).
                t = t >>> shift ^ (Integer.highestOneBit(u) ^ t);
            }

            mix = u ^ (key + u) * 585;
            state = t - ((key ^ t) - mix * mix);
            // Output for slot i comes from the registers after processing element i.
            out[i] = Integer.rotateLeft(mix, 6) + key ^ state;
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one long, with registers carried from element to element. A null
     * array skips the loop and returns a value built from the starting registers.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int mix = 919846739;
        int key = Integer.bitCount(state) ^ 0x36d3bf53;

        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[i];
            // Reduces each long to 32 bits as low word xor high word; 0x0000000100000002L folds to
            // 3.
            int folded = (int) (value ^ value >>> 32);

            int t;
            // Takes the first branch only when the scaled sum equals key exactly; otherwise t is
            // key shifted right by the folded value's low five bits.
            if ((state + seed) * 247 == key) {
                t = key + (seed ^ state);
                mix -= t - folded ^ ((state | t) ^ state & 0x261);
            } else {
                t = key ^ key >>> (folded & 0x1f);
            }

            // round counts 2, 1, 0, so there are three passes, and round also sets the shift in
            // the else branch.
            for (int round = 2; round >= 0; round--) {
                if ((state + t) * 163 >= state) {
                    state = (state + folded) * 871 ^ Integer.rotateRight(t, mix & 0x1f);
                } else {
                    mix ^= state << (round & 0x1f);
                }
            }

            // The folded value's low five bits set the rotation distance, which is used twice
            // below.
            int shift = folded & 0x1f;
            key = Integer.rotateRight(Integer.rotateLeft(t + ((mix + state) * 221 ^ Integer.rotateLeft(mix, shift)), shift)
                    + Integer.rotateLeft(mix, seed & 0x1f), shift);
        }

        // High word from rotated mix, key and state; low word is mix.
        return (long) (Integer.rotateLeft(mix, 27) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Counts up to 32 trimmed strings, each tagged with a mixed hex suffix. */
    public Map<String, Integer> tallyHashed(String[] items) {
        int state = seed;
        Integer.bitCount(state);
        // At most 32 items are counted; a null array gives an empty map.
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int mix = 919846683;

        for (int i = 0; i < length; i++) {
            String item = items[i];
            // A null item hashes to 0 and is later treated as the empty string.
            int h = item == null ? 0 : item.hashCode();

            int t = ((mix | state) ^ mix & 0x334) - (mix ^ mix);
            int u = t >>> (h & 0x1f) ^ (Integer.bitCount(h) ^ t);
            int w = mix - (state ^ mix);
            mix = w ^ ((w | u) ^ w & 0x394);

            // round counts 3 down to 0, so there are four passes.
            for (int round = 3; round >= 0; round--) {
                if (state * round > u) {
                    u = (state >>> (u & 0x1f)) + (mix + h);
                } else {
                    u ^= mix - u;
                }
            }

            // state is rebuilt from mix, seed and u, and carries into the next item.
            state = (mix >> (seed & 0x1f)) - seed * u;

            // x & 0x1f keeps 0..31, so the suffix is one or two hex digits. " a" and "a" trim
            // alike but can still get different suffixes, because the hash uses the untrimmed item
            // and the suffix uses the running state.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 29) ^ state ^ u) & 0x1f);
            Integer current = counts.get(key);
            // Repeats of the exact tagged key increment the count; keys appear in order of first
            // sight.
            counts.put(key, Integer.valueOf(current == null ? 1 : current.intValue() + 1));
        }

        return counts;
    }

    /** Splits the text (at most 64 chars) into chunks at mixer-chosen points. */
    public String[] splitTokens(String text) {
        int state = seed;
        int mix = 919847250;
        int key = Integer.reverse(state) ^ 0x36d3c152;

        // Null text is treated as empty, and at most 64 characters are split.
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // Reads front to back, so the tokens concatenate to the first 64 characters in order.
            char ch = safe.charAt(i);
            int round = 3;

            // (state >> (mix & 0x1f)) & 3 picks a case; values 2 and 3 take the default.
            switch (state >> (mix & 0x1f) & 3) {
                case 0:
                    key += key ^ key;
                    break;

                case 1:
                    key += (key | ch) ^ key & 0x213;
                    break;

                default:
                    mix = state ^ key ^ key - key;
                    break;
            }

            key ^= seed * mix;
            int t = state - (key - ch);
            // The body runs three times (round 3, 2, 1), comparing a rotation of mix with t each
            // time.
            do {
                if (Integer.rotateRight(mix, round & 0x1f) != t) {
                    mix -= (key ^ ch) - (t + t) * 171;
                } else {
                    t ^= (key + mix) * 945;
                }
            } while (--round > 0);
            state = t ^ (t ^ mix);

            sb.append(ch);

            // Splits when bit 0 of the mixed value is clear.
            if (((Integer.rotateLeft(mix, 24) - key ^ state) & 1) == 0) {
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
     * Returns the last index among the first 32 values whose running mixed result equals target,
     * or -1. Only state carries between elements here, seeded from target.
     */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        Integer.bitCount(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < length; i++) {
            // Each value is xored with the running state before two mixing passes.
            int t = values[i] ^ state;
            for (int round = 0; round < 2; round++) {
                t ^= t - seed ^ ((0x36d3c16a | seed) ^ 0x102);
                state ^= t * t + (0x36d3c16a ^ t);
            }
            // Precedence shifts the whole difference: (state - (...)) << (seed & 0x1f).
            state = state - ((state | state) ^ state & 0x1c4) << (seed & 0x1f);
            // + binds tighter than ^, so this compares state ^ (rotated constant + t) with target.
            if ((state ^ Integer.rotateLeft(919847274, 11) + t) == target) {
                found = i;
            }
        }

        return found;
    }

    /** Mixes a single int after passing it through {@link HashMixer6}. */
    public int mixWithPeer(int value) {
        // A new HashMixer6 is built on every call, and its mixInt result replaces value for the
        // rest of the method.
        int peer = new HashMixer6().mixInt(value);
        int state = seed ^ peer;
        int t = state ^ ((Integer.bitCount(state) ^ 0x36d3bf98) >>> (seed & 0x1f)) - (919846808 + peer);
        int u = t + (t >>> (peer & 0x1f));
        int w = t ^ t ^ u ^ (Integer.highestOneBit(u) ^ u);
        int acc = u + 919846808 * w;

        // Three passes. Each compares a rotation of w with a constant, then either rebuilds w from
        // acc or xors a rotation of acc into it.
        for (int round = 0; round < 3; round++) {
            int shift = w & 0x1f;
            if (Integer.rotateRight(w, shift) <= 919846808) {
                int x = acc + 919846808;
                w = x * 721 ^ x * 133;
            } else {
                w ^= Integer.rotateLeft(acc, shift) ^ 0x36d3bd90;
            }
        }

        // Precedence gives acc ^ (rotated constant + w).
        return acc ^ Integer.rotateLeft(919846808, 20) + w;
    }

    /** Counts the text's characters (at most 64) into eight mixed buckets. */
    public int[] countCharBuckets(String text) {
        // No state register here; mix and key carry everything from one character to the next.
        int mix = 919847365;
        int key = Integer.reverse(seed) ^ 0x36d3c1c5;

        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        // Eight counters, indexed 0..7.
        int[] buckets = new int[8];

        for (int i = 0; i < length; i++) {
            char ch = safe.charAt(i);

            int t = (key | mix) ^ key & 0x39d;
            int u = key * t - (key ^ mix);
            mix += Integer.rotateLeft(u, ch & 0x1f);

            // (u - t) & 3 picks a case; values 2 and 3 take the default.
            switch (u - t & 3) {
                case 0:
                    t ^= mix * u;
                    break;

                case 1:
                    mix += u >>> (t & 0x1f);
                    break;

                default:
                    t += (mix + ch) * 697 - ((u | mix) ^ u & 0x3cf);
                    break;
            }

            key = Integer.rotateRight(u, mix & 0x1f) ^ ((ch | u) ^ u & 0x141);
            // Bucket index is the sign-cleared mix of registers mod 8; each character adds 1 to 4.
            buckets[((Integer.rotateLeft(mix, 14) ^ t ^ key) & 0x7fffffff) % 8] += (key & 3) + 1;
        }

        return buckets;
    }

    /**
     * Folds up to 32 longs, read from the last kept one back to the first, into one long. A null
     * or empty array returns a value built from the starting registers.
     */
    public long reduceLongs(long[] values) {
        int state = seed;
        int mix = 919847117;
        int key = Integer.reverse(state) ^ 0x36d3c0cd;

        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[length - 1 - i];
            // Low word xor high word, as in foldLongs.
            int folded = (int) (value ^ value >>> 32);

            mix ^= Integer.rotateLeft(key, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four passes. Each either shifts key right by its own low five bits or rebuilds
                // it from state and the pass number k.
                if (((state | k) ^ state & 0xf4) != state) {
                    key >>>= key & 0x1f;
                } else {
                    key = key + state ^ state - k;
                }
            }

            int[] taps = new int[2];
            int t = key - (state + seed);
            // The folded input enters here through mix - folded, together with state and seed
            // terms.
            int u = t + (t + seed + (mix - folded)) + ((state + state) * 95 - (seed ^ state));
            key = u - (u ^ mix);
            int shift = key & 0x1f;
            taps[0] = Integer.rotateLeft(mix, shift);
            taps[1] = Integer.rotateLeft(mix, shift);
            // Each tap is subtracted, after xoring it with state, from state.
            for (int k = 0; k < 2; k++) {
                state -= taps[k] ^ state;
            }
        }

        // High word from rotated mix, key and state; low word is mix.
        return (long) (Integer.rotateLeft(mix, 29) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 values whose running mixed result equals target,
     * or -1. state, mix and key carry across elements, so earlier values shape later matches.
     */
    public int searchSlot(int[] values, int target) {
        int state = seed ^ target;
        int mix = 919847135;
        int key = Integer.reverseBytes(state) ^ 0x36d3c0df;

        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < length; i++) {
            int value = values[i];

            int t = key >>> (state & 0x1f);
            int u = mix + (mix + state + t);
            state += t - (state ^ state);
            int w;
            // Takes the first branch unless state squared equals u. Only that branch feeds value
            // into w; the other derives w from key alone.
            if (state * state != u) {
                state = (u + state) * 987 - (Integer.highestOneBit(state) ^ key);
                w = u - u * value;
            } else {
                w = key >>> (key & 0x1f);
            }
            // value also enters mix through value * state, whichever branch ran.
            mix = w - (state - w - value * state);

            if ((Integer.rotateLeft(mix, 14) - key ^ state) == target) {
                found = i;
            }
        }

        return found;
    }

    /** Mixes a single int with the seed. */
    public int scrambleInt(int value) {
        int state = seed ^ value;
        int mix = Integer.reverseBytes(state) ^ 0x36d3c0ca;
        // key depends only on seed, not on value.
        int key = 919847114 + (919847114 << (seed & 0x1f));
        int t = value ^ key;
        int u = mix - (t ^ t);

        for (int k = 0; k < 3; k++) {
            // state + state + state triples state on each pass, so three passes multiply it by 27
            // modulo 2^32.
            state += state + state;
            key += (state << (state & 0x1f)) - seed * key;
        }

        int w = state + (u + state - (state ^ state));
        int x = (u ^ key) + (w << (key & 0x1f)) ^ key;
        // Combines x, u and w; the rotation distance of x is fixed at 22.
        return Integer.rotateLeft(x, 22) + u ^ (w ^ (x ^ u) - (w ^ x));
    }

    /** Encodes the reversed text (at most 64 chars) into printable characters. */
    public String encodeText(String text) {
        int state = seed;
        int mix = 919847193;
        int key = Integer.bitCount(state) ^ 0x36d3c119;

        // Null text is treated as empty, which gives an empty string.
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // Encodes from the end of the first 64 characters backwards.
            char ch = safe.charAt(length - 1 - i);

            int t = mix + ch;
            int u = key + (t + t);

            // (state ^ ch) & 3 picks a case, so the character helps choose the update; values 2
            // and 3 take the default.
            switch ((state ^ ch) & 3) {
                case 0:
                    mix += (ch + u) * 609;
                    break;

                case 1:
                    u += mix - mix;
                    break;

                default:
                    mix -= seed + mix;
                    break;
            }

            key = (Integer.lowestOneBit(mix) ^ u) - ((u | state) ^ state & 0x10a);
            mix ^= (key + key) * 611 - seed * state;

            // round goes 1 then 0; each pass adds mix - key and subtracts mix shifted right by
            // round.
            for (int round = 1; round >= 0; round--) {
                state = state + (mix - key) - (mix >>> (round & 0x1f));
            }

            // Six bits plus 32 keep each output character between space and underscore, one per
            // character read.
            sb.append((char) (((Integer.rotateLeft(mix, 12) ^ state ^ key) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /** Copies the entries with keys extended by prefix and a mixed hex suffix. */
    public Map<String, String> hashEntries(Map<String, String> entries, String prefix) {
        int state = seed;
        int mix = 919846950;
        int key = Integer.bitCount(state) ^ 0x36d3c026;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) {
            return out;
        }

        // A null prefix is treated as empty; null keys and values become "null".
        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int h = name.hashCode();

            int t = (seed | mix) ^ mix & 0x186;
            int shift = h & 0x1f;
            key = key ^ (state ^ state) ^ t + Integer.rotateLeft(mix, shift);

            // The key name's hash, xored with state, picks one of four updates.
            switch ((state ^ h) & 3) {
                case 0:
                    key += state >> (state & 0x1f);
                    break;

                case 1:
                    state -= state * state;
                    break;

                case 2:
                    key += seed * mix;
                    break;

                default:
                    state += (key >> shift) + (Integer.reverse(seed) ^ mix);
                    break;
            }

            state -= (seed | state) ^ state & 0x2e7;
            mix = (mix & 0x1ea ^ (h | mix)) + key * mix;

            // Four passes each subtract the same mix-derived amount from key, since mix does not
            // change inside the loop.
            for (int k = 0; k < 4; k++) {
                key = key - ((mix | mix) ^ mix & 0x281) - (mix - mix);
            }

            // Unsigned lowercase hex suffix; colliding output keys keep the later value.
            out.put(safePrefix + name + Integer.toHexString(Integer.rotateLeft(mix, 29) + key ^ state), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /** Mixes up to 16x16 grid cells, each row read backwards, into one long. */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int mix = 919846853;
        int key = Integer.reverse(state) ^ 0x36d3bfc5;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads each row from its last kept cell backwards.
                int value = grid[r][cols - 1 - c];
                int t = state ^ (seed ^ state);
                state = t ^ (t + t) * 909 - (mix + key);
                // lowestOneBit keeps the cell's lowest set bit; a cell of 12 contributes 4 and a
                // cell of 0 contributes 0.
                int u = mix ^ (Integer.lowestOneBit(value) ^ key);
                // The cell value also sets how far key is shifted before being subtracted.
                mix = (u ^ (Integer.rotateLeft(state, u & 0x1f) ^ (state + key) * 631)) - (key << (value & 0x1f));
                // Signed comparison of key + mix against state chooses whether key or state is
                // stirred next.
                if (key + mix > state) {
                    key ^= (key >> (seed & 0x1f)) - Integer.rotateLeft(key, state & 0x1f);
                } else {
                    state ^= Integer.highestOneBit(1) ^ mix ^ (mix ^ state);
                }
            }
        }

        // High word from rotated mix, key and state; low word is mix.
        return (long) (Integer.rotateLeft(mix, 29) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Counts up to 32 trimmed strings, each tagged with a mixed hex suffix. */
    public Map<String, Integer> countHashed(String[] items) {
        int state = seed;
        int mix = 919847400;
        int key = Integer.bitCount(state) ^ 0x36d3c1e8;

        // At most 32 items; null array gives an empty map and null items count as "".
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < length; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();

            int rotated = Integer.rotateLeft(mix, state & 0x1f);
            // Two passes fold a hash-set rotation of state into rotated, and rotated into key.
            for (int k = 0; k < 2; k++) {
                rotated ^= Integer.rotateRight(state, h & 0x1f) - (key ^ key);
                key += key * state + (rotated + k);
            }

            int t = state * rotated + (key ^ rotated);
            mix = state - t;
            key = t + h;

            // The suffix is one or two hex digits (0..1f) drawn from the running registers, so
            // equal items can land under different keys.
            String bucketKey = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 22) ^ state ^ key) & 0x1f);
            Integer current = counts.get(bucketKey);
            // Increments the count for a repeated tagged key; otherwise starts it at 1.
            counts.put(bucketKey, Integer.valueOf(current == null ? 1 : current.intValue() + 1));
        }

        return counts;
    }

    /** Combines two ints with the seed. */
    public int blendInts(int first, int second) {
        // first and second enter only through state, so swapping them gives the same result.
        int state = first ^ second ^ seed;
        int key = Integer.reverseBytes(state) ^ 0x36d3bf8f;
        int t = state ^ key * state;
        int u = (0x36d3bf8f | key) ^ 0x36d3be07;

        for (int round = 0; round < 4; round++) {
            // Takes the first branch only when t ^ seed equals 12; otherwise t is stirred with key
            // and seed.
            if ((t ^ seed) == 12) {
                int shift = u & 0x1f;
                u += Integer.rotateRight(u, shift) ^ key >> shift;
            } else {
                t ^= (key ^ t) - ((seed | t) ^ t & 0xd5);
            }
        }

        // Picks w from two formulas depending on whether rotating t gives exactly 3.
        int w = Integer.rotateLeft(t, u & 0x1f) == 3 ? key - (Integer.lowestOneBit(seed) ^ key) ^ Integer.reverse(u)
                : key + (t - key);
        // Precedence groups this as (t - seed * t) ^ (rotateLeft(u, 28) - w).
        return t - seed * t ^ Integer.rotateLeft(u, 28) - w;
    }

    /** Splits the text (at most 64 chars) into chunks at mixer-chosen points. */
    public String[] splitBlocks(String text) {
        int state = seed;
        int mix = 919847158;
        int key = Integer.reverse(state) ^ 0x36d3c0f6;

        // Null text is treated as empty, and at most 64 characters are split.
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = safe.charAt(i);

            Integer.reverseBytes(mix);
            // highestOneBit of the character code keeps its top set bit; 'a' (97) gives 64.
            int t = Integer.highestOneBit(ch) ^ state;
            Integer.reverse(t);
            for (int k = 0; k < 2; k++) {
                key -= Integer.rotateRight(key, state & 0x1f);
            }
            // The character multiplies key here, and again multiplies state in the next line.
            state ^= key * ch + (key - t);
            mix = t + (state * ch + ((seed | t) ^ t & 0xbc));

            int round = 3;
            // The do-while body runs three times, each time rebuilding state from key and seed.
            do {
                int u = state - ((key | seed) ^ key & 0x1a8);
                state = u - (seed * u + (u - key));
            } while (--round > 0);

            sb.append(ch);

            // Splits when bits 1 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(mix, 21) ^ state ^ key) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Leftover characters after the last split form the final block.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /** Splits the text (at most 64 chars) into chunks at mixer-chosen points. */
    public List<String> chunkText(String text) {
        int state = seed;
        int mix = 919846949;
        int key = Integer.reverse(state) ^ 0x36d3c025;

        String safe = text == null ? "" : text;
        // At most 64 characters, read front to back.
        int length = Math.min(safe.length(), 64);

        StringBuilder current = new StringBuilder();
        List<String> parts = new ArrayList<String>();

        for (int i = 0; i < length; i++) {
            char ch = safe.charAt(i);

            int t = key + (state - state - ((key | key) ^ key & 0x191));

            // ((state + state) * 711) & 3 picks the case.
            switch ((state + state) * 711 & 3) {
                case 0:
                    mix -= mix + state + (mix - ch);
                    break;

                case 1:
                    state += mix >>> (mix & 0x1f);
                    break;

                case 2:
                    state -= t * mix;
                    break;

                default:
                    t = ((t | state) ^ state & 0x240) - (mix + state);
                    break;
            }

            // Signed comparison; overflow of (t + t) * 367 can flip which branch runs.
            if ((t + t) * 367 < mix) {
                state += (seed | mix) ^ mix & 0x36 ^ t - seed;
            } else {
                t += ((t | state) ^ t & 0x1f3) + Integer.rotateLeft(state, 0);
            }
            key = t - (state << (mix & 0x1f) ^ (Integer.highestOneBit(t) ^ state));
            state -= Integer.rotateLeft(state, key & 0x1f);

            current.append(ch);

            // Splits when the low two bits of the mixed value are both clear.
            if (((Integer.rotateLeft(mix, 24) ^ state ^ key) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Any trailing characters become the last part.
        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts;
    }

    /** Mixes a single int with the seed. */
    public int foldInt(int value) {
        int state = seed ^ value;
        // key comes from the bit-reversed state plus a constant, then negated.
        int key = 0 - ((Integer.reverse(state) ^ 0x36d3c037) + 919846967);
        int t = state - ((0x36d3c037 | key) ^ 0x23);
        int u = value ^ t ^ Integer.rotateLeft(t, 23);

        // Three passes subtract the same amount from t, since u, seed and key do not change inside
        // the loop.
        for (int i = 0; i < 3; i++) {
            t -= Integer.rotateLeft(u, seed & 0x1f) + (Integer.reverse(key) ^ u);
        }

        // Combines a rotation of u with t and key.
        return Integer.rotateLeft(u, 25) ^ t ^ key;
    }

    /**
     * Folds up to 32 longs, front to back, into one long. A null or empty array returns a value
     * built from the starting registers.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int mix = 919847353;
        int key = Integer.reverseBytes(state) ^ 0x36d3c1b9;

        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);

            // t is zero for each element, so w below works out to the freshly updated mix.
            int t = state - state;
            int u = state + state;
            // The folded input enters mix here before the case choice.
            mix -= u * 445 ^ ((mix | folded) ^ mix & 0x255);
            int w = t + (t * seed ^ ((t | mix) ^ t & 0x42));

            // u & 3 picks how w, state or mix is updated.
            switch (u & 3) {
                case 0:
                    w -= u * 205 ^ (w + folded) * 453;
                    break;

                case 1:
                    state = w - seed;
                    break;

                case 2:
                    mix = state + folded;
                    mix ^= (w + seed) * 361;
                    break;

                case 3:
                    mix ^= w - seed;
                    break;

                default:
                    w -= w ^ state;
                    break;
            }

            state += mix + seed ^ (w ^ w);
            key = w - ((mix | mix) ^ mix & 0x13);
            // Takes the first branch unless mix squared equals 12; that branch feeds folded into
            // key.
            if (mix * mix != 12) {
                int x = key ^ (state >>> (key & 0x1f) ^ (Integer.bitCount(mix) ^ state));
                key = x - (folded * x + (mix << (mix & 0x1f)));
            } else {
                state ^= (seed + mix) * 681;
            }
        }

        // High word from rotated mix, key and state; low word is mix.
        return (long) (Integer.rotateLeft(mix, 19) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Combines two ints with the seed. */
    public int mergeInts(int first, int second) {
        // first and second enter state symmetrically, but first is used again below, so the
        // arguments are not interchangeable.
        int state = second ^ first ^ seed;
        int t = Integer.reverseBytes(state) ^ 0x36d3bfa7 ^ 919846823 - first;
        // Four passes subtract the same amount from t, since state does not change inside the
        // loop.
        for (int i = 0; i < 4; i++) {
            t -= Integer.reverseBytes(state) ^ state;
        }

        int u = t + (t + first) * 549;
        int w = state - (u - first);

        // The do-while body runs twice; each pass updates u unless u equals the seed-derived
        // constant, in which case it updates w.
        int round = 2;
        do {
            if ((0x36d3bfa7 ^ seed) != u) {
                u ^= (seed ^ u) - (Integer.reverseBytes(first) ^ 0x36d3bfa7);
            } else {
                w ^= (0x36d3bfa7 ^ seed) - (seed + u);
            }
        } while (--round > 0);

        int x = u + Integer.rotateLeft(u, 7);
        // The result subtracts x from a rotated constant and xors in w.
        return Integer.rotateLeft(919846823, 4) - x ^ w;
    }

    /**
     * Returns the last index among the first 32 values whose running mixed result equals target,
     * or -1. The value enters state only on a few branches, and every element still updates the
     * registers.
     */
    public int matchPosition(int[] values, int target) {
        int state = seed ^ target;
        int mix = 919846597;
        int key = Integer.reverse(state) ^ 0x36d3bec5;

        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < length; i++) {
            int value = values[i];

            for (int k = 0; k < 4; k++) {
                // Compares state, rotated by its own low five bits, with the pass number k to
                // choose how state is updated.
                if (Integer.rotateRight(state, state & 0x1f) == k) {
                    state = (key + key) * 599 - (state & 0xdb ^ (state | value));
                } else {
                    state += key + key;
                }
            }

            key -= key * mix;
            int t = mix - (seed + mix) * 517;
            mix = t - ((key + t) * 581 + Integer.rotateRight(key, state & 0x1f));
            // state + key != state holds whenever key is non-zero.
            if (state + key != state) {
                key ^= (Integer.reverseBytes(mix) ^ state) + (key - state);
                state += mix ^ mix;
            } else {
                state ^= value ^ state ^ (state ^ state);
            }

            // found is overwritten on every match, so the last match wins.
            if ((Integer.rotateLeft(mix, 9) - key ^ state) == target) {
                found = i;
            }
        }

        return found;
    }

    /** Sorts up to 32 values into four mixed buckets. */
    public Map<Integer, List<Integer>> bucketByMod4(int[] values) {
        int state = seed;
        int mix = 0x36d3c1c7 ^ Integer.bitCount(state);

        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < length; i++) {
            // Values are read front to back, unlike bucketIntegers.
            int value = values[i];

            int t = ((mix | seed) ^ mix & 0x215) - ((state | state) ^ state & 0x10c);
            // state ^ (state ^ seed) equals seed, so state restarts at seed for each value before
            // the loop below.
            state ^= state ^ seed;
            int u = mix ^ (Integer.highestOneBit(seed) ^ state ^ (state ^ mix)) ^ (Integer.reverse(value) ^ state);

            // Three passes feed t and u into state, then scale state into u.
            for (int k = 0; k < 3; k++) {
                state += (t | u) ^ t & 0x301;
                u ^= (t + state) * 963;
            }

            mix = u ^ t + t + state * state;

            // Sign-cleared mixed value mod 4 gives buckets 0..3.
            int bucket = ((Integer.rotateLeft(t, 4) + mix ^ state) & 0x7fffffff) % 4;
            List<Integer> target = buckets.get(Integer.valueOf(bucket));
            if (target == null) {
                target = new ArrayList<Integer>();
                buckets.put(Integer.valueOf(bucket), target);
            }
            // Stores value ^ mix; buckets appear only once used, listed in ascending order.
            target.add(Integer.valueOf(value ^ mix));
        }

        return buckets;
    }

    /** Returns running totals of a mixed long per input value (at most 32). */
    public long[] expandInts(int[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x36d3c1b3;

        // One long per processed input, at most 32.
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long acc = 0L;

        for (int i = 0; i < length; i++) {
            // The input's low five bits set how far state is rotated; + binds tighter than ^, so
            // mix + mix is xored in.
            state = Integer.rotateLeft(state, values[i] & 0x1f) ^ mix + mix;
            int t = state - mix;
            int u = 919847347 >> (t & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Adds the same seed-derived amount three times.
                state += (seed + 919847347) * 79;
            }
            mix = t + (u ^ seed * t);

            // Subtracts each mixed long from acc, wrapping on long overflow. As in digestGrid, the
            // long's low word is the constant's.
            acc -= (long) (Integer.rotateLeft(919847347, 14) + mix ^ state) << 32 ^ 919847347 & 0xffffffffL;

            // out[i] is the total after i + 1 elements, so out[0] is minus the first mixed long.
            out[i] = acc;
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 values whose running mixed result equals target,
     * or -1. The registers are seeded from target and carry across elements.
     */
    public int findSlot(int[] values, int target) {
        int state = seed ^ target;
        int mix = 919846549;
        int key = Integer.reverseBytes(state) ^ 0x36d3be95;

        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < length; i++) {
            int value = values[i];

            // Subtracts seed + state from state, with mix ^ mix adding zero.
            state -= (mix ^ mix) + (seed + state);

            // Two passes rebuild mix from key, seed and state; lowestOneBit(k) is 0 on the first
            // pass and 1 on the second.
            for (int k = 0; k < 2; k++) {
                mix = mix ^ key - seed ^ (key >> (state & 0x1f)) + (Integer.lowestOneBit(k) ^ key);
            }

            int t = mix + (Integer.rotateLeft(state, value & 0x1f) ^ state + state);
            key ^= state - value;
            mix = (t + t) * 937 - (t ^ state);

            // found is overwritten on every match, so the last match wins.
            if ((Integer.rotateLeft(mix, 31) - key ^ state) == target) {
                found = i;
            }
        }

        return found;
    }

    /** Hashes the reversed text (at most 64 chars) with an extra offset. */
    public int hashReversed(String text, int offset) {
        int state = offset ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x36d3bebf;

        // Null text is treated as empty, and at most 64 characters are hashed, from the last of
        // those back to the first.
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);

        for (int i = 0; i < length; i++) {
            // Equivalent to mix * (1 - state) + ch, with the character added after the multiply.
            mix = mix - state * mix + safe.charAt(length - 1 - i);
            // (state & 0x20c) ^ state clears bits 2, 3 and 9 of state, and a fixed amount is then
            // subtracted.
            state = (state & 0x20c ^ (state | state)) - (Integer.highestOneBit(919846591) ^ 0x36d3bebf);
        }

        // Precedence gives (rotated constant + mix) ^ state.
        return Integer.rotateLeft(919846591, 6) + mix ^ state;
    }

    /** Copies the entries with keys extended by prefix and a mixed hex suffix. */
    public Map<String, String> suffixEntries(Map<String, String> entries, String prefix) {
        int state = seed;
        int mix = 919846944;
        int key = Integer.reverseBytes(state) ^ 0x36d3c020;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) {
            return out;
        }

        // A null prefix is treated as empty; null keys and values become "null".
        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String name = String.valueOf(entry.getKey());

            // key grows by itself shifted right by seed's low five bits; the key name is not used
            // in the mixing, only in the output key.
            key += key >>> (seed & 0x1f);
            state = state ^ seed ^ mix >>> (seed & 0x1f);

            // The do-while body runs three times, comparing key + round with mix to decide which
            // register changes.
            int round = 3;
            do {
                if (key + round >= mix) {
                    state -= key - mix ^ (key ^ state);
                } else {
                    mix ^= mix * state + (Integer.bitCount(state) ^ mix);
                }
            } while (--round > 0);

            int t = mix - (state - key);
            mix = t + ((seed + t) * 951 + Integer.rotateLeft(key, state & 0x1f));

            // Unsigned lowercase hex suffix; if two entries give the same output key, the later
            // value is kept.
            out.put(safePrefix + name + Integer.toHexString(Integer.rotateLeft(mix, 15) + key ^ state), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /** Returns running xor totals of a mixed long per input value (at most 32). */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int mix = 0x36d3be92 ^ Integer.reverse(state);

        // One long per processed input, at most 32.
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long acc = 0L;

        for (int i = 0; i < length; i++) {
            int value = values[i];

            int t = (mix ^ value) - (seed + state) * 161;
            int u = state - ((state | value) ^ state & 0x294 ^ (t + mix) * 439);

            // Two passes. k is 0 and then 1, and it sets the rotation of t together with mix's low
            // five bits.
            for (int k = 0; k < 2; k++) {
                mix ^= (Integer.reverse(seed) ^ u) + (seed ^ t);
                u -= Integer.rotateLeft(t, k & 0x1f) + Integer.rotateLeft(t, mix & 0x1f);
            }

            int w = u + (value ^ mix);
            int x = w * seed ^ (mix + w) * 785;
            // state is rebuilt from w, seed and mix, and carries into the next value.
            state = w - ((seed | mix) ^ mix & 0x301 ^ (Integer.highestOneBit(mix) ^ w));

            // Precedence gives (x & 0xffffffffL) ^ (hi << 32): x fills the low word unsigned and
            // the high word mixes x, state and mix.
            acc ^= x & 0xffffffffL ^ (long) (Integer.rotateLeft(x, 7) ^ state ^ mix) << 32;
            // out[i] holds the xor of the first i + 1 mixed longs.
            out[i] = acc;
        }

        return out;
    }
}
