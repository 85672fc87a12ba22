/*
 * Deterministic integer-mixing routines that each start from the seed field, and sometimes a
 * caller key, and walk a length-capped input. They update a few local int registers with
 * rotations, shifts, XORs and wrapping multiplications, then turn the registers into a result: a
 * packed long, an int, a byte or double array, string chunks, or lists bucketed by a modulus. No
 * method assigns seed or keeps registers between calls, so calls can run in any order. Two calls
 * with equal seed and equal arguments give equal results. Map-based methods iterate every entry of
 * the given map without a cap, and their output follows its iteration order.
 */
package app.hash95;

import app.hash12.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer-mixing routines keyed by {@link #seed}. Inputs are capped
 * (32 elements, 64 characters or 16x16 cells) before they are processed.
 */
public final class Hasher {
    /**
     * Read at the start of every method and inside most loops. It is public and mutable, so
     * reassigning it between calls changes every later output of every method.
     */
    public int seed;
    public final long salt;

    /**
     * Fixes seed and salt to constants, so two fresh instances give identical results for the same
     * inputs until seed is reassigned.
     */
    public Hasher() {
        this.seed = 480842;
        this.salt = 140609663L;
    }

    /**
     * Reads the first min(length, 32) elements from last to first and advances acc, mix and state
     * once per element. Each element lands in a bucket 0..2, stored XORed with the current mix. A
     * null or empty array returns an empty map, and buckets appear in the order they were first
     * filled.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 140609728;
        int mix = reversed ^ 0x86188c0;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> result = new LinkedHashMap<Integer, List<Integer>>();

        for (int pos = 0; pos < len; pos++) {
            // For len 5, pos 0 reads arr[4] and pos 4 reads arr[0]. With 40 elements the capped
            // range arr[31]..arr[0] is read and arr[32..39] is ignored.
            int val = arr[(len - 1) - pos];
            int next = acc - (seed ^ acc ^ (Integer.highestOneBit(state) ^ acc));
            int t = state + (mix - 1 - Integer.rotateRight(mix, seed & 0x1f));
            acc = next - val;
            // Shift binds tighter than XOR, so this is t ^ (acc >> (t & 31)).
            int finalMix = t ^ acc >> (t & 0x1f);
            // Parsed as (mix - val) & 3, giving 0..3. Values 0 and 1 take their own branches, and
            // 2 and 3 share the last one.
            int branch = mix - val & 3;
            if (branch == 0) {
                mix += Integer.highestOneBit(mix) ^ acc ^ (Integer.reverseBytes(mix) ^ acc);
            } else if (branch == 1) {
                acc = acc * val + ((finalMix | mix) ^ finalMix & 0x20e);
            } else {
                finalMix -= (acc >>> (acc & 0x1f)) - (mix >>> (seed & 0x1f));
            }
            state = finalMix + (Integer.rotateLeft(acc, val & 0x1f) + mix * val);
            // Masking with 0x7fffffff clears the sign bit, so the remainder is never negative. A
            // raw value of -7 becomes 2147483641, and % 3 gives 1 rather than the -1 that -7 % 3
            // would give.
            int idx = ((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7fffffff) % 3;
            List<Integer> list = result.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                result.put(idx, list);
            }
            // Uses mix after the branch and the state update, so the stored value reflects this
            // element's whole round.
            list.add(val ^ mix);
        }

        return result;
    }

    /**
     * Replaces each input with a mixed value computed in forward order, then sorts those mixed
     * values, not the inputs, with a selection sort. A null or empty array returns an empty array;
     * at most 32 values are produced.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 140610236;
        int mix = bits ^ 0x8618abc;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        int[] sorted = new int[len];

        for (int pos = 0; pos < len; pos++) {
            int val = arr[pos];
            int t = state + ((Integer.bitCount(mix) ^ state) + (acc - acc));
            acc -= seed + mix;
            state = t + (acc >>> (val & 0x1f) ^ (mix + val) * 115);
            for (int round = 1; round >= 0; round--) {
                // Precedence makes this state ^ (state & 0x191), which is state with the 0x191
                // bits cleared. It is compared first against 1 and then against 0 across the two
                // passes, so each pass can take a different branch.
                if (((state | state) ^ state & 0x191) >= round) {
                    state -= (acc + acc) * 719;
                } else {
                    state = Integer.reverseBytes(seed) ^ acc;
                }
            }
            // Parsed as (rotateLeft(acc, 15) + mix) ^ state.
            sorted[pos] = Integer.rotateLeft(acc, 15) + mix ^ state;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < len; i++) {
            // Each pass finds the smallest (or largest) value in i..len-1 and swaps it into i. For
            // [5, 1, 3] ascending, pass 0 swaps 1 to the front, giving [1, 5, 3], and pass 1 swaps
            // 3, giving [1, 3, 5].
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison leaves best on the first of several equal values. With at
                // most 32 values the sort makes at most 496 comparisons.
                if (descending ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) {
                    best = j;
                }
            }
            int tmp = sorted[i];
            sorted[i] = sorted[best];
            sorted[best] = tmp;
        }

        return sorted;
    }

    /**
     * Cuts the first 64 characters of text, in forward order, into consecutive pieces. A piece
     * ends after a character whenever a bit test on the registers passes. Joining the pieces gives
     * back exactly those characters; null or empty text gives an empty list.
     */
    public List<String> splitText(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 140610220;
        int mix = bits ^ 0x8618aac;

        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            // Shift binds tighter than XOR, so only state is shifted, by its own low five bits.
            int t = acc + (acc ^ seed ^ state << (state & 0x1f));
            int h = (t ^ (Integer.lowestOneBit(seed) ^ t ^ state - c)) - (mix - c);
            int shift = c & 0x1f;
            Integer.rotateRight(h, shift);

            for (int k = 0; k < 3; k++) {
                h -= Integer.bitCount(state) ^ mix ^ (h ^ h);
            }

            // Multiplications wrap on overflow. The per-character state update depends on h, which
            // already folds in c, so the split decision depends on all characters read so far.
            state += (mix + mix) * 481 - h * mix;
            acc = h ^ (h >> shift) - (h + h) * 87;

            sb = sb.append(c);

            // Mask 5 tests bits 0 and 2, and the piece closes only when both are zero.
            if (((Integer.rotateLeft(acc, 29) - mix ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing piece that did not end on a split, so no character is dropped. An
        // empty builder is skipped, so no empty string is ever added.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Multiplies each of the first 32 values by an integer factor from 1 to 128 and divides by
     * |mix| + 1, with both taken from registers advanced per element. NaN and infinite inputs pass
     * through under ordinary double arithmetic.
     */
    public double[] scaleDoubles(double[] arr) {
        int reversed = Integer.reverse(seed);
        int acc = 140609888;
        int mix = reversed ^ 0x8618960;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];

        for (int pos = 0; pos < len; pos++) {
            Double.doubleToLongBits(arr[pos]);
            // An unsigned shift of acc is never negative unless the shift count is zero.
            mix = acc >>> (mix & 0x1f);
            int rot = Integer.rotateLeft(acc, seed & 0x1f);

            // mix + seed wraps on overflow, so a large positive sum can turn negative and take the
            // else branch.
            if (mix + seed > 18) {
                mix += (mix + mix) * 123 + (rot ^ mix);
                rot -= (acc >>> (seed & 0x1f)) + (Integer.reverseBytes(acc) ^ acc);
            } else {
                acc ^= rot - seed;
            }

            // Expands to acc = mix + (mix >> (oldAcc & 31)), because acc - (acc - mix - m) equals
            // mix + m.
            acc -= acc - mix - (mix >> (acc & 0x1f));

            // Masking with 0x7f and adding 1.0 keeps the factor in 1..128. The divisor is at least
            // 1.0, and since mix is widened to double first, Integer.MIN_VALUE gives 2147483649.0
            // instead of overflowing.
            out[pos] = arr[pos] * (((rot ^ Integer.rotateLeft(acc, 29) + mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Seeds state with seed ^ target and returns the index of the last element whose derived value
     * equals target, or -1 when none does or the array is null or empty. Only the first 32
     * elements are examined.
     */
    public int findIndexOf(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverseBytes(state);
        int acc = 140610411;
        int mix = reversed ^ 0x8618b6b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int square = acc * acc;
            int shift = mix & 0x1f;
            // All arithmetic wraps. The square of acc is reused both here and in the next mix
            // update.
            state = acc - (state ^ ((state | v) ^ state & 0xcd) + square) - (acc >> shift) - (acc - mix);
            int t = mix ^ (Integer.rotateRight(state, shift) ^ state - mix);
            mix = t - (square ^ ((state | seed) ^ state & 0x1a));
            // Parsed as (state - mix) & 3, so only the four numbered branches can be chosen.
            int branch = state - mix & 3;
            if (branch == 0) {
                acc ^= (acc + acc) * 319;
            } else if (branch == 1) {
                acc -= state * v - (acc - v);
            } else if (branch == 2) {
                mix += mix - v + v * mix;
            } else if (branch == 3) {
                acc += state;
            } else {
                mix = (acc >>> (v & 0x1f)) - ((state | seed) ^ state & 0x29d);
            }

            // found is overwritten on every match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(acc, 5) ^ state ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex suffix from the running registers. Each
     * value becomes its String.valueOf form, so a null key or value turns into "null". A null map
     * returns an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 140610273;
        int mix = reversed ^ 0x8618ae1;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String keyStr = String.valueOf(e.getKey());
            int keyHash = keyStr.hashCode();
            int shift = keyHash & 0x1f;
            Integer.rotateLeft(acc, shift);
            for (int k = 0; k < 4; k++) {
                mix = seed + state;
            }
            int t = state + Integer.rotateLeft(acc, shift);
            // Precedence gives t ^ ((t + mix) * 123 - (acc - t)).
            int h = t ^ (t + mix) * 123 - (acc - t);
            acc = (acc ^ (h ^ acc) - Integer.rotateLeft(mix, shift))
                    + (((keyHash | mix) ^ mix & 0x2e8) + ((h | h) ^ h & 0x2bc));
            // Shifts h by the key hash's low five bits, so the next entry's t and suffix depend on
            // this key.
            state = h << shift;
            // toHexString prints the unsigned value in lowercase without leading zeros: 255 gives
            // "ff" and -1 gives "ffffffff". If two entries produce the same output key, the later
            // value replaces the earlier one, and LinkedHashMap keeps the first insertion
            // position.
            out.put(pre + keyStr + Integer.toHexString(Integer.rotateLeft(acc, 9) ^ state ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as findIndexOf: it returns the last index up to 31 whose derived value equals
     * target, else -1. Its registers and mixing steps are different, so the two methods match
     * different positions.
     */
    public int findIndexMatch(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 140610273;
        int mix = reversed ^ 0x8618ae1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            acc -= state + v;
            int t = state + (Integer.rotateLeft(acc, v & 0x1f) + (state + state));
            // Additions and shifts bind tighter than XOR, so this is (t + (...)) ^ (acc * acc +
            // (acc + mix) * 687).
            state = t + (((t | mix) ^ t & 0x367) + (Integer.bitCount(mix) ^ t)) ^ acc * acc + (acc + mix) * 687;
            mix += v * acc ^ (state ^ acc);

            // Runs exactly once, with round equal to 0.
            for (int round = 0; round >= 0; round--) {
                if ((mix + round) * 399 == state) {
                    mix -= Integer.rotateRight(state, seed & 0x1f);
                } else {
                    mix += (acc | round) ^ acc & 0x25e;
                }
            }
            if ((Integer.rotateLeft(acc, 13) ^ state ^ mix) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds each of the first 32 longs to an int, mixes it into acc, mix and state, and packs the
     * final registers into one long. A null or empty array skips the loop and returns a value
     * built from the seed-derived starting registers.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 140610427;
        int mix = bits ^ 0x8618b7b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long val = values[i];
            // val ^ (val >>> 32) folds the high and low words together, the same fold
            // Long.hashCode uses, before the bytes are reversed.
            int h = (Integer.reverseBytes((int) (val ^ val >>> 32)) ^ acc)
                    - (mix >> (state + (acc >>> (mix & 0x1f)) & 0x1f));
            state = ((h | acc) ^ h & 0xfa) + h;
            if (state - seed != 18) {
                acc += mix * mix;
            } else {
                mix += acc + acc - (seed + acc);
            }
        }
        // Parsed as ((long) X << 32) ^ (acc & 0xffffffffL). The mask stops a negative acc, which
        // is sign-extended to long, from flipping the high word: acc = -1 contributes only
        // 0xffffffffL.
        return (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads the first 32 longs from last to first, folding each to an int and updating acc and
     * state, then packs them into a long. Element order matters because each step feeds state and
     * acc into the next.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x8618a1e;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long val = values[(len - 1) - i];
            int h = (int) (val ^ (val >>> 32));
            int t = state * state + Integer.rotateLeft(acc, h & 0x1f);
            acc = t - Integer.rotateLeft(140610078, t & 0x1f);
            // state -= state + h leaves state = -h, so the previous state survives only through
            // acc.
            state -= state + h;
            Integer.lowestOneBit(h);
            for (int k = 0; k < 3; k++) {
                // Runs three times using the state just set; the constant offset and multiplier
                // wrap freely.
                acc -= (Integer.bitCount(seed) ^ acc) + (state + 140610078) * 561;
            }
        }

        // Same packing as in hashLongs: the int is shifted into the high word, and the masked term
        // supplies the low word.
        return (long) (Integer.rotateLeft(140610078, 29) ^ state ^ acc) << 32 ^ 140610078 & 0xffffffffL;
    }

    /**
     * Renames keys to prefix + key + a hex suffix from registers advanced per entry, in input
     * iteration order, and stringifies the values. A null map returns an empty map.
     */
    public Map<String, String> digestMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 140610615;
        int mix = reversed ^ 0x8618c37;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }

        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String keyStr = String.valueOf(e.getKey());
            int keyHash = keyStr.hashCode();

            // Evaluates to t = state, since state - state and state ^ state are both 0.
            int t = state + (state - state ^ (state ^ state));
            int scaled = (mix + t) * 981;
            state = t + (scaled + acc);
            mix = scaled ^ acc - keyHash - (scaled - keyHash);
            // (state * mix) & 3 gives 0..3. Values 2 and 3 both take the last branch.
            int branch = state * mix & 3;
            if (branch == 0) {
                state ^= (Integer.reverseBytes(mix) ^ state) + (mix >> (mix & 0x1f));
            } else if (branch == 1) {
                acc = (acc + state) * 593 ^ mix >> (acc & 0x1f);
            } else {
                acc -= seed ^ state ^ state * seed;
            }
            // Precedence gives acc -= acc ^ (acc & 0x26f) ^ 0, which leaves acc = acc & 0x26f, so
            // acc stays within the bits of 0x26f after every entry.
            acc -= (acc | acc) ^ acc & 0x26f ^ state - state;

            out.put(pre + keyStr + Integer.toHexString(Integer.rotateLeft(acc, 1) - mix ^ state),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Distributes the first 32 ints into buckets keyed 0..12 from the registers after each
     * element, storing each as val ^ mix. A null or empty array returns an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByMod13(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 140610384;
        int mix = reversed ^ 0x8618b50;

        int len = input == null ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++) {
            int val = input[i];

            int t = mix + (mix << (state & 0x1f));
            int u = t + (((t | val) ^ t & 0x35a) + (Integer.bitCount(t) ^ state));
            // state - state is 0, so this adds (seed | acc) ^ (acc & 0x257) to acc.
            acc += state - state ^ ((seed | acc) ^ acc & 0x257);
            mix = u ^ Integer.rotateRight(u, acc & 0x1f);

            for (int k = 0; k < 3; k++) {
                if (((acc | mix) ^ acc & 0x235) != 24) {
                    // Simplifies to state ^= mix ^ (mix & 0x244), which is mix with the 0x244 bits
                    // cleared.
                    state ^= mix ^ mix ^ ((mix | mix) ^ mix & 0x244);
                } else {
                    mix ^= Integer.rotateRight(mix, mix & 0x1f) - (mix + state);
                }
            }

            if ((Integer.highestOneBit(state) ^ mix) > acc) {
                Integer.highestOneBit(seed);
                acc = (mix + mix) * 407;
            } else {
                mix += (seed + acc) * 351 + (mix ^ acc);
            }
            // Multiplies state by 1 + 2^k with wraparound, where k is val & 31. For val = 3, state
            // becomes state * 9.
            state += state << (val & 0x1f);

            // Clearing the sign bit before % 13 keeps the key in 0..12.
            int mod = ((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x7fffffff) % 13;

            List<Integer> bucket = buckets.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(mod, bucket);
            }

            bucket.add(val ^ mix);
        }

        return buckets;
    }

    /**
     * Buckets the first 32 ints into keys 0..9. mix is set only before the loop, so every element
     * is stored as val XORed with the same value.
     */
    public Map<Integer, List<Integer>> groupIntsByMod10(int[] input) {
        int bitCount = Integer.bitCount(seed);
        int acc = 140610233;
        int mix = bitCount ^ 0x8618ab9;
        int arrLen = (input == null) ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < arrLen; i++) {
            int val = input[i];

            int t = acc * mix ^ ((mix | mix) ^ mix & 0xd9);
            int u = t ^ (mix + t ^ seed * mix);
            int w = u + mix + mix * u;
            int h = (u ^ w) - (u + w) * 369;
            for (int round = 0; round < 2; round++) {
                if (((w | mix) ^ w & 0x28c) == 28) {
                    h += Integer.reverse(h) ^ mix;
                } else {
                    h ^= mix;
                }
            }
            acc = Integer.rotateLeft(mix, mix & 0x1f);

            // Parsed as (w ^ (rotateLeft(acc, 7) + mix)) & 0x7fffffff, then % 10 for a key in
            // 0..9.
            int b = ((w ^ Integer.rotateLeft(acc, 7) + mix) & 0x7fffffff) % 10;

            List<Integer> list = buckets.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(b, list);
            }
            list.add(val ^ mix);
        }

        return buckets;
    }

    /**
     * Mixes up to 16 rows and up to 16 cells per row into acc, mix and state, then packs them into
     * a long. Rows may differ in length, and a null row is skipped without affecting the
     * registers.
     */
    public long hashMatrix(int[][] grid) {
        final int MAX = 0x10;

        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 140610499;
        int mix = bits ^ 0x8618bc3;
        int rows = (grid == null) ? 0 : Math.min(grid.length, MAX);

        for (int r = 0; r < rows; r++) {
            int[] line = grid[r];
            if (line == null) continue;

            int cols = Math.min(line.length, MAX);

            for (int c = 0; c < cols; c++) {
                // Cells in each row are read right to left: with cols = 4, c = 0 reads column 3.
                int val = grid[r][(cols - 1) - c];
                acc ^= Integer.rotateRight(acc, state & 0x1f) + (state + state);
                int t = mix ^ (seed * state ^ (Integer.reverseBytes(state) ^ mix));
                int u;
                if (acc * t != val) {
                    // state - state is 0, so u becomes state >>> (acc & 31).
                    u = state - state ^ state >>> (acc & 0x1f);
                    acc ^= ((t | u) ^ t & 0x38b) - (t ^ u);
                } else {
                    u = t + val + acc * acc;
                }
                int w = u ^ (Integer.rotateLeft(t, seed & 0x1f) ^ (Integer.highestOneBit(seed) ^ u));
                mix = acc + acc ^ w - seed;
                // w - (w - val) equals val even when the subtraction wraps, so state carries the
                // current cell into the next step.
                state = w - (w - val);
            }
        }

        // Same packing as the other long hashes: the high word is rotateLeft(acc, 24) ^ state ^
        // mix, and the low word is acc without sign extension.
        return (long) (Integer.rotateLeft(acc, 24) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Takes the first 64 characters and walks them from the 64th back to the 1st, cutting them
     * into pieces on a register bit test. Each piece holds characters in reversed order, and
     * joining the pieces gives the reverse of that prefix.
     */
    public List<String> splitReversed(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix1 = 140610024;
        int mix2 = reversed ^ 0x86189e8;

        String content = text == null ? "" : text;
        int total = Math.min(content.length(), 64);

        List<String> result = new ArrayList<String>();
        StringBuilder part = new StringBuilder();

        for (int i = 0; i < total; i++) {
            // For a 70-character text, total is 64, so indices 63 down to 0 are read and
            // characters 64..69 are never seen.
            char ch = content.charAt((total - 1) - i);

            int mix3 = (mix1 + state) * 845 ^ (Integer.reverseBytes(seed) ^ mix2);
            int rot1 = Integer.rotateRight(mix2, seed & 0x1f);
            mix2 = Integer.rotateRight(mix2, mix3 & 0x1f) ^ rot1;
            // state ^ (mix2 ^ state) equals mix2, so t is the freshly rotated mix2.
            int t = state ^ (mix2 ^ state);

            int rounds = 3;
            // The do-while runs three times as rounds goes 3, 2, 1, and --rounds > 0 fails at 0.
            do {
                mix2 ^= ((mix3 | seed) ^ mix3 & 0x317) - (mix3 - mix2);
                mix3 = Integer.lowestOneBit(seed) ^ t;
            } while (--rounds > 0);

            state = t - ((mix2 ^ ch) - seed * mix2);
            // mix2 ^ mix2 is 0, so mix1 takes the last mix3, which came from t.
            mix1 = mix3 + (mix2 ^ mix2);

            part.append(ch);

            if (((Integer.rotateLeft(mix1, 28) - mix2 ^ state) & 5) == 0) {
                result.add(part.toString());
                part = new StringBuilder();
            }
        }

        if (part.length() > 0) {
            result.add(part.toString());
        }

        return result;
    }

    /**
     * Combines keySeed with seed and produces one output byte per input byte, for the first 32
     * bytes. A null input gives an empty array.
     */
    public byte[] xorBytes(byte[] input, int keySeed) {
        int reversed = Integer.reverse(keySeed ^ seed);
        int acc = 140610299;
        int mask = reversed ^ 0x8618afb;

        int base = (input == null) ? 0 : Math.min(input.length, 32);

        byte[] out = new byte[base];

        for (int i = 0; i < base; i++) {
            byte b = input[i];
            Integer.bitCount(mask);
            // b is sign-extended, so byte -1 enters as int -1. Parsed as (acc - mask) ^ ((b + acc)
            // * 77).
            int t = acc - mask ^ (b + acc) * 77;
            // t - t is 0, so acc keeps its starting value through the whole loop.
            acc += t - t;
            int u = t + ((t ^ t) + ((t | acc) ^ t & 0x118));
            mask = Integer.rotateLeft(u, seed & 0x1f);
            // mask is u rotated by seed & 31, so the else branch runs only when the rotation
            // leaves u unchanged, for example when seed & 31 is 0 or u is 0 or -1.
            if (u - mask != 0) {
                mask -= acc >>> (seed & 0x1f);
            } else {
                u += Integer.rotateRight(u, seed & 0x1f);
            }
            // The cast keeps the low 8 bits of u ^ (rotateLeft(acc, 24) + mask).
            out[i] = (byte) (u ^ Integer.rotateLeft(acc, 24) + mask);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces on a register test and
     * returns them as an array. The reassignment of text below changes only the local parameter.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 140609814;
        int mix = bits ^ 0x8618916;

        if (text == null) {
            text = "";
        }

        int length = Math.min(text.length(), 64);

        List<String> temp = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // A fresh three-slot array is built per character, holding the values folded into acc
            // in the next loop.
            int[] terms = new int[3];
            char ch = text.charAt((length - 1) - i);
            acc -= mix * state ^ mix << (ch & 0x1f);
            int t = state ^ ((acc | ch) ^ acc & 0xbe);
            int shift = mix & 0x1f;
            state = t - (Integer.rotateLeft(t, shift) ^ t - ch);
            terms[0] = mix - ch;
            terms[1] = acc ^ ch;
            terms[2] = acc << shift;
            for (int k = 0; k < 3; k++) {
                acc -= (seed | mix) ^ mix & 0x255 ^ ((terms[k] | state) ^ state & 0x3b);
            }
            for (int k = 0; k < 2; k++) {
                // Compares acc ^ (acc & 0x3d6) with mix. When they differ, acc is replaced by
                // bitCount(mix) ^ state, so the first pass usually decides acc's value.
                if (((acc | acc) ^ acc & 0x3d6) != mix) {
                    acc = Integer.bitCount(mix) ^ state;
                } else {
                    acc += mix - mix;
                }
            }

            chunk = chunk.append(ch);

            // Mask 4 tests only bit 2, so a piece closes whenever that bit of the mixed value is
            // zero.
            if (((Integer.rotateLeft(acc, 7) + mix ^ state) & 4) == 0) {
                temp.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            temp.add(chunk.toString());
        }

        String[] result = new String[temp.size()];
        result = temp.toArray(result);
        return result;
    }

    /**
     * Emits min(64, max(0, limit)) packed longs, so a negative or zero limit gives an empty list
     * and anything over 64 gives 64. Both seed and limit enter the starting mix through bitCount.
     */
    public List<Long> generateLongs(int limit) {
        int bits = Integer.bitCount(seed ^ limit);
        int base = 140609843;
        int mix = bits ^ 0x8618933;

        List<Long> result = new ArrayList<Long>();

        int total = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < total; i++) {
            int zero = base ^ base;
            int rot = Integer.rotateLeft(mix, seed & 0x1f);
            // zero is 0, so t = 0 ^ (0 - i) = -i: at i = 3, t is -3.
            int t = zero ^ zero - i;
            mix = rot - (Integer.rotateRight(rot, base & 0x1f) ^ Integer.rotateRight(t, rot & 0x1f));
            // Parsed as ((base | t) ^ (base & 0x372)) != base, which decides whether base itself
            // is advanced for this index.
            if (((base | t) ^ base & 0x372) != base) {
                mix ^= t * t - (base ^ t);
                base ^= base + i + (t + i);
            } else {
                t = Integer.rotateRight(base, t & 0x1f) - mix * mix;
            }
            // Packs t ^ rotateLeft(base, 29) ^ mix into the high word and base, masked to avoid
            // sign extension, into the low word.
            result.add(Long.valueOf((long) (t ^ Integer.rotateLeft(base, 29) ^ mix) << 32 ^ base & 0xffffffffL));
        }

        return result;
    }

    /**
     * Buckets the first 32 ints into keys 0..5, storing each as val XORed with the mix computed
     * for that element. A null or empty array returns an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByMod6(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 140609787;
        int mix = reversed ^ 0x86188fb;
        int arrLen = (input == null) ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> result = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < arrLen; i++) {
            int val = input[i];

            // acc - (acc - mix) is mix, even with wraparound.
            int t = acc - (acc - mix);
            // Equals 2 * mix * 809 with wraparound, so the sign of the product, not of mix, picks
            // the branch.
            if ((t + mix) * 809 >= 16) {
                acc = t + ((state + t) * 563 ^ mix * t);
                state = (mix + val) * 543 + (mix - mix);
            } else {
                acc = state - t;
            }
            int u = Integer.reverseBytes(state) ^ acc ^ mix;
            state = u ^ val;
            // Parsed as u ^ (u + val).
            mix = u ^ u + val;

            // Clearing the sign bit keeps the key in 0..5.
            int v = ((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x7fffffff) % 6;

            List<Integer> list = result.get(v);
            if (list == null) {
                list = new ArrayList<Integer>();
                result.put(v, list);
            }
            list.add(val ^ mix);
        }

        return result;
    }

    /**
     * Combines seedParam with seed into state and turns each of the first 32 input bytes into one
     * output byte. None of the steps below reads the input byte b, so each output byte comes from
     * the seed-derived registers advanced once per position.
     */
    public byte[] mixBytes(byte[] input, int seedParam) {
        int state = seedParam ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 140610377;
        int mask = reversed ^ 0x8618b49;

        int arrLen = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[arrLen];

        for (int i = 0; i < arrLen; i++) {
            byte b = input[i];
            // Both the rotation distance and the compared value come from state; the comparison is
            // signed.
            if (Integer.rotateLeft(state, state & 0x1f) >= 25) {
                mask ^= (acc + state) * 919;
            } else {
                mask += mask ^ mask;
            }
            // Precedence gives state - (state ^ (state & 0x143) ^ ((mask + mask) * 233)) + ((mask
            // | 1) ^ (mask & 0xc6)).
            int t = state - ((state | state) ^ state & 0x143 ^ (mask + mask) * 233) + ((mask | 1) ^ mask & 0xc6);
            int u = ((state | seed) ^ state & 0x265) + (t >> (seed & 0x1f));
            acc = (t | u) ^ t & 0x36 ^ u;
            int w = t - (Integer.reverse(mask) ^ acc);
            state = w ^ ((seed | w) ^ w & 0x124 ^ ((w | w) ^ w & 0x220));

            // Only the low 8 bits of (rotateLeft(acc, 6) - mask) ^ state are kept.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) - mask ^ state);
        }

        return out;
    }

    /**
     * Mixes one int with seed in four rounds and returns an int.
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        int mix = Integer.bitCount(state) ^ 0x86189cf;
        int acc = 140609999 + ((seed + state) * 703 - (mix << (mix & 0x1f)));

        int rounds = 4;
        do {
            // Neither seed nor acc changes inside this loop, so every round takes the same branch.
            if ((Integer.reverseBytes(seed) ^ acc) == 9) {
                mix ^= (state + value) * 617;
            } else {
                // state - state is 0, so state becomes mix shifted left by its own previous low
                // five bits.
                state = (mix << (state & 0x1f)) + (state - state);
            }
        } while (--rounds > 0);

        int t = acc - ((mix + acc) * 461 - (acc >> (seed & 0x1f)));
        // Parsed as rotateLeft(t, 27) ^ (state + (state << (state & 31)) - (t + mix)) ^ mix.
        return Integer.rotateLeft(t, 27) ^ state + (state << (state & 0x1f)) - (t + mix) ^ mix;
    }

    /**
     * Hashes the first 64 characters of text, read from last to first, with state seeded from
     * seedParam ^ seed. Null text hashes like the empty string, returning a value built only from
     * the starting registers.
     */
    public int hashString(String text, int seedParam) {
        int state = seedParam ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 140610234;
        int mix = reversed ^ 0x8618aba;
        String safe = (text == null ? "" : text);
        int len = Math.min(safe.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            int shift = ch & 0x1f;
            mix ^= acc >> shift;
            // Both subtracted terms are 0, so t is acc.
            int t = acc - ((mix ^ mix) + (state - state));
            // Parsed as state ^ (state - ch).
            int u = state ^ state - ch;
            acc = (t ^ seed) + (t >> (mix & 0x1f));
            for (int k = 0; k < 4; k++) {
                u = u - (u + acc) ^ mix ^ (seed + mix) * 857;
            }
            // The shifts use this character's low five bits, so a character affects the result
            // both as a value and as a shift amount.
            state = u ^ (acc >>> shift) + (mix >> shift);
        }

        return Integer.rotateLeft(acc, 9) + mix ^ state;
    }

    /**
     * Counts the first 32 strings under labels made of the trimmed string plus a 1 or 2 digit hex
     * suffix from 0..1f. A null item uses an empty prefix and hash 0, and a label seen again has
     * its count raised by one.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 140610536;
        int mix = reversed ^ 0x8618be8;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; i++) {
            String raw = items[i];
            int hash = (raw == null) ? 0 : raw.hashCode();

            int t = acc - (((mix | mix) ^ mix & 0x40) + (mix + state));
            for (int k = 0; k < 4; k++) {
                // Both rotation amounts come from the item's hash and from state, so equal strings
                // at different positions can still differ in mix.
                mix = Integer.rotateLeft(mix, hash & 0x1f) - Integer.rotateRight(mix, state & 0x1f);
                t = ((mix | t) ^ mix & 0x213) - Integer.rotateRight(state, t & 0x1f);
            }
            acc = t - mix * mix;

            // Values 2 and 3 both take the last branch.
            int branch = (Integer.highestOneBit(seed) ^ mix) & 3;
            if (branch == 0) {
                acc += state - mix + Integer.rotateRight(acc, acc & 0x1f);
            } else if (branch == 1) {
                state ^= Integer.rotateRight(state, hash & 0x1f);
            } else {
                state = ((seed | acc) ^ acc & 0x2c4) + (mix + acc) * 47;
            }
            // Overwrites whatever the branch left in state, so the branches affect state only
            // through acc.
            state = (mix >>> (state & 0x1f)) - ((acc | mix) ^ acc & 0x29b);

            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x1f);
            Integer cnt = result.get(key);
            // A missing label starts at 1 and an existing one is incremented.
            int inc = (cnt == null ? 1 : cnt + 1);
            result.put(key, inc);
        }

        return result;
    }

    /**
     * Mixes one int with seed through two fixed loops and returns an int.
     */
    public int mixBits(int value) {
        int state = seed ^ value;
        int mix = Integer.reverse(state) ^ 0x86189EE;
        int acc = 0x86189EE ^ (Integer.bitCount(seed) ^ mix) + (seed ^ state);

        for (int round = 2; round >= 0; round--) {
            // highestOneBit(round) gives 2, 1, 0 for rounds 2, 1, 0, so the test compares acc
            // against 3 XOR that value.
            if ((Integer.highestOneBit(round) ^ acc) == 3) {
                state = (mix + acc) * 943 ^ ((acc | acc) ^ acc & 0x96);
            } else {
                acc ^= (state ^ mix) - (seed ^ state);
            }
        }

        int tail = Integer.rotateRight(mix, value & 0x1f) ^ acc;
        int rounds = 3;
        do {
            // state ^ state ^ tail leaves state = tail, and the next line makes tail = tail - 2 *
            // tail = -tail. Starting from tail T, the three rounds end with state = T and tail =
            // -T.
            state ^= state ^ tail;
            tail -= state + state;
        } while (--rounds > 0);

        int rot = mix ^ Integer.rotateLeft(mix, seed & 0x1f);
        return Integer.rotateLeft(tail, 14) ^ state ^ rot;
    }

    /**
     * Splits the reversed first 64 characters into pieces, cutting when bit 1 of the mixed value
     * is zero. Joining the pieces gives that prefix reversed.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 140610312;
        int mix = reversed ^ 0x8618b08;

        String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt((limit - 1) - i);

            int t = acc + (state + mix);
            int u = t * state + Integer.rotateLeft(t, mix & 0x1f);
            acc = t - ((t ^ ch) - (state + ch));
            // u ^ u is 0, so mix becomes u.
            mix = u - (u ^ u);

            for (int j = 0; j < 4; j++) {
                mix -= (mix | ch) ^ mix & 0x173;
                // Shift binds tighter than XOR: acc += (acc * mix) ^ (mix << (seed & 31)).
                acc += acc * mix ^ mix << (seed & 0x1f);
            }

            // Adds state's own rotation, keyed by the character, so later split decisions depend
            // on every earlier character.
            state ^= (mix >>> (state & 0x1f)) + Integer.rotateRight(state, ch & 0x1f);

            sb = sb.append(ch);

            if (((Integer.rotateLeft(acc, 4) - mix ^ state) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts;
    }

    /**
     * Prefixes each key with marker and appends a hex suffix from registers advanced per entry,
     * keeping input iteration order and stringifying values. A null map returns an empty map and a
     * null marker counts as empty.
     */
    public Map<String, String> tagMapKeys(Map<String, String> source, String marker) {
        int state = seed;
        int hash = Integer.bitCount(state);
        int acc = 140610100;
        int spice = hash ^ 0x8618A34;

        Map<String, String> output = new LinkedHashMap<String, String>();
        if (source == null) {
            return output;
        }

        String tag = (marker == null) ? "" : marker;

        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int base = key.hashCode();

            // spice absorbs the difference between state and seed, which is zero only for the
            // first entry.
            spice -= state - seed;
            if ((Integer.lowestOneBit(seed) ^ acc) != 30) {
                spice ^= (state + spice) * 593 ^ acc + base;
            } else {
                acc += state + acc;
            }
            acc += Integer.rotateLeft(spice, spice & 0x1f) + ((base | state) ^ state & 0x389);

            for (int round = 2; round >= 0; round--) {
                // (spice + round) * 985 wraps on overflow, so whether it falls below spice depends
                // on overflow as well as sign.
                if ((spice + round) * 985 < spice) {
                    acc = (spice ^ state) - (acc & 0xcc ^ (acc | acc));
                } else {
                    acc += (spice | round) ^ spice & 0x3a2;
                }
            }

            int t = state - (((acc | spice) ^ acc & 0x38c) + (state + spice) * 371);
            // Equals t * (1 - spice) with wraparound.
            state = t - spice * t;

            String decorated = tag + key
                    + Integer.toHexString(Integer.rotateLeft(acc, 16) ^ state ^ spice);
            output.put(decorated, String.valueOf(entry.getValue()));
        }

        return output;
    }

    /**
     * Emits min(64, max(0, count)) packed longs. count also enters the starting state, so changing
     * count changes every emitted value, not just how many there are.
     */
    public List<Long> sequenceLongs(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverseBytes(state);
        int acc = 140609783;
        int mix = reversed ^ 0x86188f7;

        List<Long> out = new ArrayList<Long>();

        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int product = state * mix;
            int t = product - ((seed | product) ^ product & 0x3b7);
            int u = (acc ^ t) + (t - i);
            // u - u + u is u.
            state = u - u + u;
            acc -= state + i;
            mix = mix ^ acc * mix ^ state;
            // The high word is (rotateLeft(acc, 5) + mix) ^ state, and the low word is acc masked
            // to avoid sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }

        return out;
    }

    /**
     * Like sequenceLongs, but the loop index is used in reverse, so idx goes from limit - 1 down
     * to 0, and the mixing steps are different.
     */
    public List<Long> sequenceLongsMixed(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int acc = 140610056;
        int mix = bits ^ 0x8618a08;

        List<Long> result = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int idx = (limit - 1) - i;
            state += state >>> (acc & 0x1f);
            acc = (acc ^ mix - idx + (state ^ state)) + (state >>> (idx & 0x1f));
            int t = mix + (((seed | acc) ^ acc & 0x1b7) - (acc ^ acc));
            // An unsigned shift keeps mix non-negative unless t & 31 is 0.
            mix = t >>> (t & 0x1f);

            for (int round = 2; round >= 0; round--) {
                if (Integer.rotateLeft(state, seed & 0x1f) >= state) {
                    // mix ^ mix is 0, so this branch leaves state as it is; only the else branch
                    // changes mix.
                    state ^= mix ^ mix;
                } else {
                    mix += state << (round & 0x1f);
                }
            }

            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }

        return result;
    }

    /**
     * Derives masking values from a, b and seed, computes the GCD of |a| and |b| each raised by an
     * offset of 1 to 256, and returns that GCD XORed with a mixed int.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ this.seed;
        int y = 0x8618a11 ^ Integer.bitCount(x);
        int z = x + y;

        for (int round = 0; round < 2; round++) {
            // x ^ y equals x only when y is 0, so this is true for any nonzero z and the else
            // branch runs only when z is 0.
            if ((Integer.bitCount(z) ^ z) != z) {
                x += (seed + x) * 449 + (x - y);
            } else {
                z = (y >> (seed & 0x1f)) + (y + y);
            }
        }

        if (((y | z) ^ y & 0x23) > z) {
            // y - y is 0, so prod is y * z. The next line gives y = prod - (prod + a) = -a.
            int prod = y * z + (y - y);
            y = prod - (prod + a);
        } else {
            // Leaves x equal to z.
            x += z - x + (z ^ z);
        }

        int t = x ^ (z ^ x) + z * y;
        int u = t + (t ^ z ^ (Integer.reverse(seed) ^ t));
        int w = z + (u + z);

        // Euclid's algorithm on the two offset magnitudes
        long p = Math.abs((long) a) + (u & 0xff) + 1L;
        // Computing in long makes Math.abs((long) Integer.MIN_VALUE) equal 2147483648 with no
        // overflow. Both operands are at least 1, so the loop always reaches q == 0.
        long q = Math.abs((long) b) + (w & 0xff) + 1L;
        // For p = 12 and q = 8: q becomes 4, then 0, and the return fires with prev = 4. The int
        // mask is sign-extended when XORed with the long, so a negative mask sets the high 32
        // bits.
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(w, 10) ^ y);
            }
            q = prev % p;
        }
    }

    /**
     * Returns running totals over the first 32 elements, where each element contributes a packed
     * long from the registers. The total is decreased, so for packed values 5 and 7 the result is
     * [-5, -12]. Long arithmetic wraps on overflow.
     */
    public long[] prefixSums(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 140610087;
        int mix = bits ^ 0x8618a27;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            state -= Integer.reverseBytes(state) ^ acc;
            int t = acc ^ (mix + state) * 883;
            for (int round = 2; round >= 0; round--) {
                // Precedence gives t += (mix & 0x236) ^ (mix | state) ^ rotateRight(state, mix &
                // 31).
                t += mix & 0x236 ^ (mix | state) ^ Integer.rotateRight(state, mix & 0x1f);
                state ^= (state ^ round) + (mix & 0x1a8 ^ (mix | mix));
            }
            int[] terms = new int[3];
            int u = t - ((t << (seed & 0x1f)) - (t - mix));
            terms[0] = state * val;
            terms[1] = (seed + mix) * 835;
            terms[2] = mix >>> (mix & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each pass recomputes mix from u and state, so only the last term decides the
                // final mix.
                mix = Integer.rotateRight(u, state & 0x1f) - (terms[k] + state);
            }
            int w = val + u;
            acc = u + (w - w * 699);
            // The packed value is (rotateLeft(acc, 12) ^ state ^ mix) in the high word and acc
            // masked in the low word.
            sum -= (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[i] = sum;
        }
        return result;
    }

    /**
     * Splits the reversed first 64 characters into tokens, closing a token when bits 1 and 2 of
     * the mixed value are both zero, and returns them as an array.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int inv = Integer.reverse(state);
        int acc = 140610655;
        int base = inv ^ 0x8618C5F;

        String data = text == null ? "" : text;
        int limit = Math.min(data.length(), 64);

        List<String> output = new ArrayList<String>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt((limit - 1) - i);

            acc ^= state + ch;
            // Parsed as ((base | acc) ^ (base & 0x350)) & 3. Values 2 and 3 share the last branch.
            int branch = ((base | acc) ^ base & 0x350) & 3;
            if (branch == 0) {
                state += ((seed | acc) ^ acc & 0x1b0) + base * base;
            } else if (branch == 1) {
                acc ^= (acc + acc) * 499 - (acc ^ base);
            } else {
                acc += (acc | acc) ^ acc & 0x158 ^ (Integer.highestOneBit(seed) ^ acc);
            }
            int t = base ^ base * state - (Integer.reverseBytes(state) ^ base)
                    ^ (state - state ^ (Integer.bitCount(acc) ^ state));
            base = t + ((Integer.reverse(seed) ^ t) - (acc + t) * 53) - Integer.rotateLeft(acc, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Shift binds tighter than ==, so base << (state & 31) is compared with acc. On a
                // mismatch state loses state + k, which is -k.
                state -= base << (state & 0x1f) == acc
                        ? (Integer.highestOneBit(acc) ^ acc) + Integer.rotateLeft(base, base & 0x1f)
                        : state + k;
            }

            token = token.append(ch);

            if (((Integer.rotateLeft(acc, 25) + base ^ state) & 6) == 0) {
                output.add(token.toString());
                token = new StringBuilder();
            }
        }

        if (token.length() > 0) {
            output.add(token.toString());
        }

        return output.toArray(new String[output.size()]);
    }

    /**
     * Mixes key with seed and maps each of the first 32 bytes to an output byte through registers
     * updated per byte. A null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int state = key ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 140609835;
        int mix = bits ^ 0x861892b;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int shift = acc & 0x1f;
            int t = mix + (mix * state + Integer.rotateRight(state, shift));
            int byteShift = b & 0x1f;
            int u = state - (Integer.rotateLeft(acc, byteShift) - Integer.rotateLeft(acc, shift));
            for (int k = 0; k < 2; k++) {
                // With wraparound, t + u > t differs from u > 0 whenever t + u overflows.
                if (t + u > t) {
                    u += u * acc + (Integer.highestOneBit(t) ^ acc);
                } else {
                    acc += u ^ k;
                }
            }
            state = u ^ (b + t) * 81 + (u >> byteShift);
            // t ^ (acc ^ t) equals acc, so mix carries acc into the next byte.
            mix = t ^ (acc ^ t);
            result[i] = (byte) (Integer.rotateLeft(acc, 1) ^ state ^ mix);
        }

        return result;
    }

    /**
     * Splits the first 64 characters in forward order, closing a piece when bits 1 and 2 of the
     * mixed value are both zero. Joining the pieces gives back that prefix.
     */
    public List<String> splitSegments(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 140610536;
        int mix = reversed ^ 0x8618be8;

        String data = (text == null) ? "" : text;
        int limit = Math.min(data.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(i);

            int t = mix - (acc + seed ^ mix * acc);
            mix = t - (t + t) * 143;
            int u = acc + (((seed | acc) ^ acc & 0x207) + (acc + state) * 559);
            // The char widens to int before reverseBytes, so 'A' (0x41) becomes 0x41000000.
            acc = u - (Integer.reverseBytes(ch) ^ u ^ seed * mix);

            int rounds = 3;
            do {
                // The comparison is signed, so any negative XOR result takes the first branch.
                if ((Integer.reverse(seed) ^ state) < 12) {
                    state ^= mix - acc ^ (Integer.lowestOneBit(acc) ^ state);
                } else {
                    state -= Integer.rotateRight(state, mix & 0x1f);
                }
            } while (--rounds > 0);

            sb = sb.append(ch);

            if (((Integer.rotateLeft(acc, 21) + mix ^ state) & 6) == 0) {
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
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |mod| + 1, with the
     * registers stirred by the low 32 bits of each value's bit pattern. The divisor is never below
     * 1.0.
     */
    public double[] weightDoubles(double[] input) {
        int hash = Integer.reverse(seed);
        int acc = 140610368;
        int mod = hash ^ 0x8618b40;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] output = new double[len];

        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, and only its low five
            // bits are used as a rotation amount.
            int packed = (int) Double.doubleToLongBits(input[i]);
            int rot = Integer.rotateLeft(mod, seed & 0x1f);

            for (int j = 0; j < 4; j++) {
                if ((rot ^ j) != acc) {
                    acc += (rot ^ mod) - Integer.rotateRight(acc, packed & 0x1f);
                } else {
                    acc -= (mod + rot) * 539 ^ acc + rot;
                }
            }

            mod -= acc - mod;
            int shift = rot + (acc - seed);
            int rounds = 4;
            do {
                mod -= acc * shift;
                // Reduces to shift = shift & 0xfc. For 0x1ff it gives 0xfc, and later rounds leave
                // it unchanged.
                shift ^= (shift | shift) ^ shift & 0xfc;
            } while (--rounds > 0);

            // Same scaling form as scaleDoubles: the factor (x & 0x7f) + 1.0 lies in 1..128, and
            // the divisor uses mod widened to double.
            output[i] = input[i] * (((Integer.rotateLeft(acc, 18) - mod ^ shift) & 0x7f) + 1.0)
                    / (Math.abs((double) mod) + 1.0);
        }

        return output;
    }

    /**
     * Counts the first 32 strings under labels made of the trimmed string plus a hex suffix from
     * 0..1f. A null item uses an empty prefix and hash 0, and repeated labels are incremented.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int accA = 140609707;
        int accB = bits ^ 0x86188ab;
        int numChunks = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < numChunks; i++) {
            String chunk = items[i];
            int chunkHash = (chunk == null ? 0 : chunk.hashCode());

            int rot = Integer.rotateLeft(state, seed & 0x1f);
            int t = accA + (accB + accA) * 341;
            // (accB + accB) * 69 wraps, so the branch depends on the wrapped product, not on
            // accB's sign.
            if ((accB + accB) * 69 >= 26) {
                accB += chunkHash + accB;
                rot ^= rot - seed ^ (rot + seed) * 171;
            } else {
                accB ^= accB - t;
            }
            int shift = rot & 0x1f;
            // Parsed as t ^ (rotateRight(rot, shift) + (lowestOneBit(accB) ^ accB)).
            int u = t ^ Integer.rotateRight(rot, shift) + (Integer.lowestOneBit(accB) ^ accB);
            state = rot - Integer.rotateLeft(u, shift);
            accA = u ^ (accB ^ state);

            String label = (chunk == null ? "" : chunk.trim())
                    + Integer.toHexString((Integer.rotateLeft(accA, 2) + accB ^ state) & 0x1f);

            Integer existing = counts.get(label);
            // Stores 1 for a new label, otherwise the previous count plus one.
            counts.put(label, Integer.valueOf(existing == null ? 1 : existing + 1));
        }

        return counts;
    }

    /**
     * Mixes key with seed and maps each of the first 32 bytes to one output byte. A null input
     * gives an empty array.
     */
    public byte[] rotateBytes(byte[] input, int key) {
        int folded = Integer.reverse(key ^ seed);
        int acc = 140610471;
        int hash = folded ^ 0x8618BA7;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte by = input[i];
            int shiftSame = by & 0x1f;
            Integer.rotateLeft(acc, shiftSame);
            // by is sign-extended before Integer.reverse, so a negative byte sets the low bits of
            // the reversed value.
            int mixed = seed + hash ^ (Integer.reverse(by) ^ hash);
            Integer.rotateLeft(mixed, acc & 0x1f);
            Integer.rotateRight(hash, shiftSame);

            for (int j = 0; j < 4; j++) {
                // Each pass sets hash = mixed - hash, so two passes restore it and after all four
                // hash is back to its value before the loop.
                hash = acc + mixed - (hash + acc);
            }

            // (acc - acc) is 0, so stage = mixed - mixed * acc.
            int stage = mixed - (mixed * acc - (acc - acc));
            for (int k = 0; k < 2; k++) {
                stage -= (hash + acc) * 25 ^ (Integer.highestOneBit(by) ^ acc);
                hash = (stage << (seed & 0x1f)) + (acc - stage);
            }

            acc -= Integer.reverse(acc) ^ hash ^ (acc + hash) * 279;
            // The cast keeps the low 8 bits of (rotateLeft(acc, 23) - hash) ^ stage.
            out[i] = (byte) (Integer.rotateLeft(acc, 23) - hash ^ stage);
        }

        return out;
    }

    /**
     * Creates a new HashMixer7 on each call, mixes its result for key with seed, and runs four
     * rounds over acc and mix to return an int.
     */
    public int mixWithMixer(int key) {
        int val = new HashMixer7().mixValue(key);
        int merged = seed ^ val;

        int folded = Integer.reverse(merged) ^ 0x8618AD5;
        // merged - (merged - C) equals C even with wraparound, so base is the constant 140610261.
        int base = merged - (merged - 140610261);
        int acc = 140610261 + (folded - val + (Integer.lowestOneBit(base) ^ 0x8618AD5));
        int tail = base - (acc + val) * 309;
        int mix = folded ^ acc >> (seed & 0x1f);

        for (int k = 0; k < 4; k++) {
            mix ^= (tail + val) * 281 + ((acc | tail) ^ acc & 0x57);
            // acc loses an arithmetic right shift of itself by tail's low five bits each round.
            // tail is not changed in this loop, so the shift amount stays fixed.
            acc -= acc >> (tail & 0x1f);
        }

        return Integer.rotateLeft(acc - (tail ^ mix), 5) + mix ^ tail;
    }

    /**
     * Hashes the first 64 characters of text in forward order, seeded by keySeed ^ seed, and
     * returns an int. Null text hashes like the empty string.
     */
    public int hashStringSeeded(String text, int keySeed) {
        int mix = (keySeed ^ seed);
        int folded = Integer.reverse(mix);
        int acc = 140609822;
        int key = folded ^ 0x861891E;

        String data = (text == null) ? "" : text;
        int len = Math.min(data.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = data.charAt(i);

            for (int k = 0; k < 2; k++) {
                // Two passes add 4 * mix to acc.
                acc += mix + mix;
            }

            for (int k = 0; k < 2; k++) {
                // Two passes of mix = acc - mix restore the original mix, since acc does not
                // change between them.
                mix = acc - mix;
            }

            // Parsed as acc ^ ((mix - ch) - (acc + mix)).
            int t = acc ^ mix - ch - (acc + mix);
            int product = t * mix;
            // ch widens to int; every product wraps.
            key = ch * product - (Integer.highestOneBit(t) ^ t) + product;
            acc = t ^ t - key;
            // mix ^ mix is 0, so mix carries into the next character unchanged.
            mix -= mix ^ mix;
        }

        return Integer.rotateLeft(acc, 15) + key ^ mix;
    }

    /**
     * Folds each of the first 32 longs to an int, subtracts it from state, and packs the final
     * registers into a long. A null array skips the loop.
     */
    public long hashLongsMixed(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 140610491;
        int hash = reversed ^ 0x8618bbb;
        int count = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            long raw = values[i];
            // (hash - hash) is 0, so acc becomes rotateRight(hash, seed & 31), dropping the
            // previous element's acc.
            acc = hash - hash ^ Integer.rotateRight(hash, seed & 0x1f);
            hash += (state | hash) ^ state & 0x1e7;
            state -= (int) (raw ^ raw >>> 32) + acc;

            for (int j = 0; j < 3; j++) {
                if (((hash | hash) ^ hash & 0x25f) > acc) {
                    // Triples state with wraparound.
                    state += state + state;
                } else {
                    // Reduces acc to acc & 0x4e.
                    acc -= (acc | acc) ^ acc & 0x4e;
                }
            }
        }

        // The high word is (rotateLeft(acc, 18) - hash) ^ state, and the low word is acc masked to
        // avoid sign extension.
        return (long) (Integer.rotateLeft(acc, 18) - hash ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
