/*
 * Deterministic integer mixing applied to many input shapes. Each public method seeds local state,
 * acc and mix from the public seed field, sometimes folding in an argument; most then walk a
 * capped prefix of their input and stir each element through fixed shifts, rotations,
 * multiplications and XORs. The mixed words are returned in several forms: ints, longs whose high
 * half is one mixed int and whose low half is acc, printable strings, keyed maps, bucket
 * histograms, split substrings, or selection-sorted arrays. No method writes seed or keeps
 * anything between calls, so calls may come in any order and may repeat. Apart from mixWithMixer,
 * which also depends on HashMixer3, each result depends only on the arguments and the current
 * seed, and reassigning seed changes every later result.
 */
package app.hash12;

import app.hash81.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines driven by the seed field; every input is capped
 * to a small size before it is processed.
 */
public final class MixHasher5 {
    /**
     * Public and mutable. Every method copies it into its starting state or mixes it in directly,
     * and no method assigns it, so a new value takes effect on the next call.
     */
    public int seed = 339188;
    public final long salt;

    /**
     * Only sets salt. Its value is the same for every instance. seed already holds its field
     * initializer when this body runs.
     */
    public MixHasher5() {
        salt = 95047868L;
    }

    /**
     * Counts input strings under derived keys. Each key is the trimmed text plus a hex suffix
     * taken from the running state, so equal strings at different positions can land under
     * different keys. At most 32 elements are read, and null input gives an empty map.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 95048269;
        int mix = reversed ^ 0x5aa524d;
        // Caps the walk at 32 elements. A null array reads as length 0, and the empty map is
        // returned as is.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String item = arr[idx];
            int hash;
            // A null element contributes hash 0 here, and later an empty string as the text part
            // of its key.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            acc = (acc + state) * 651 - mix * mix;
            // This is state - (state + mix), so state becomes -mix before the next line uses it.
            state -= state + mix;
            mix = (mix ^ mix * acc) - ((Integer.lowestOneBit(this.seed) ^ acc) - (state ^ state));
            int count = 1;
            int rounds = 1;
            // rounds starts at 1 and next is 0 on that pass, so the body runs exactly once and the
            // loop then exits.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix + next < mix) {
                    mix ^= Integer.rotateRight(state, hash & 0x1f) + (Integer.reverseBytes(hash) ^ mix);
                } else {
                    mix += acc * acc ^ acc - state;
                }
                rounds = next;
            }
            // Three extra stirring passes, so the suffix below depends on the whole history of
            // earlier elements.
            for (int k = 0; k < 3; k++) {
                mix += mix - acc ^ (acc ^ mix);
                state += state * acc;
            }
            String raw = arr[idx];
            // The suffix is the masked value 0..31 in hex: one or two characters. For example, "
            // ab " with masked value 26 gives "ab1a", and with 5 gives "ab5". Different texts can
            // meet in one key, as "a" with suffix "11" and "a1" with suffix "1" both give "a11".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x1f);
            // A repeated key raises its count by one. LinkedHashMap keeps keys in the order they
            // were first seen.
            Integer prev = map.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Produces min(64, max(0, n)) longs. n also feeds the starting state through seed ^ n, so
     * every n yields its own sequence.
     */
    public List<Long> buildLongSequence(int n) {
        int state = seed ^ n;
        int reversed = Integer.reverse(state);
        int acc = 95048865;
        int mix = reversed ^ 0x5aa54a1;
        List<Long> out = new ArrayList<>();
        // Negative n gives an empty list and n above 64 gives 64 items. For example, n = -5 yields
        // nothing and n = 100 yields 64 longs.
        int cap = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < cap; idx++) {
            for (int k = 0; k < 3; k++) {
                state += state - mix ^ ((state | acc) ^ state & 0x1be);
                acc -= (acc + acc) * 571;
            }
            mix -= state * acc ^ ((acc | mix) ^ acc & 0x17d);
            // Folding in the index keeps the sequence from repeating a step even if state and acc
            // would otherwise cycle.
            state = (state + idx) * 57;
            acc ^= Integer.bitCount(state) ^ mix;
            // Because << binds tighter than ^, and & tighter than ^, the long is (mixed int << 32)
            // ^ (acc & 0xffffffffL). The high half holds the mixed int and the low half holds
            // acc's bits. For example, a mixed int of 1 with acc = -1 gives 0x00000001FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Sorts mixed values derived from the inputs, not the inputs themselves. The result has
     * min(length, 32) entries, and null input gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 95048830;
        int mix = bits ^ 0x5aa547e;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = input[idx];
            // Each input value enters the state only through mix on the next line, so the value at
            // position idx also shapes every later position.
            int base = acc + ((this.seed ^ mix) + (acc + mix) * 821);
            int step = base - (base + state) * 141;
            mix += step ^ state ^ value;
            int rounds = 4;
            int count = 4;
            // Exactly four passes, because the count is decremented before the test.
            do {
                state -= Integer.lowestOneBit(state) ^ state;
                step -= (step + mix) * 429;
            } while (--count > 0);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= state - step + (step - mix);
                mix += (mix + mix) * 731 ^ (state ^ next);
                rounds = next;
            }
            acc = step + (state + state) * 823;
            // Addition binds tighter than XOR, so this is (rotateLeft(acc, 30) + mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }
        // selection sort; descending picks the largest remaining value first
        for (int i = 0; i < len; i++) {
            // The comparisons are strict, so among equal values the first one found stays
            // selected. A swap with itself when sel == i leaves the array unchanged.
            int sel = i;
            for (int j = i + 1; j < len; j++) {
                boolean cmp = descending ? (out[j] > out[sel]) : (out[j] < out[sel]);
                if (cmp) sel = j;
            }
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length is
     * min(length, 64). A null string gives "".
     */
    public String mixString(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 95048535;
        int mix = bits ^ 0x5aa5357;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            // The branch turns on whether the character equals bitCount(seed) ^ mix at this point.
            // Either way acc and state are rebuilt on the lines after it.
            if ((Integer.bitCount(this.seed) ^ mix) != c) {
                mix -= c + state ^ acc * state;
                acc += this.seed + state;
            } else {
                mix -= ((c | acc) ^ acc & 0x216) + Integer.rotateLeft(acc, acc & 0x1f);
            }
            acc = Integer.rotateLeft(state, this.seed & 0x1f) - acc * state;
            state = acc + acc;
            // Masking to 0x3f and adding 32 keeps every output char in 32..95, that is space
            // through underscore in ASCII. A masked value of 33, for instance, gives 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds at most the top-left 16 by 16 cells of a possibly jagged grid into one long. Null rows
     * are skipped, and a null grid returns the packed starting state.
     */
    public long digestMatrix(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 95048138;
        int mix = reversed ^ 0x5aa51ca;
        // Each row is capped separately, so short rows contribute only the cells they have.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[r][col];
                    int base = (state ^ acc) + (acc ^ this.seed);
                    mix = base * value;
                    int step = base ^ acc * base - base * 367;
                    // Compares acc with acc ^ value as signed ints, so whether the cell's set bits
                    // raise or lower acc picks the branch.
                    if ((acc ^ value) >= acc) {
                        mix = this.seed ^ mix ^ mix * mix ^ mix;
                        step -= Integer.lowestOneBit(step) ^ step ^ step >> (this.seed & 0x1f);
                    } else {
                        acc += mix + acc;
                    }
                    Integer.reverseBytes(acc);
                    Integer.reverseBytes(this.seed);
                    state = step - value ^ step + this.seed;
                    acc = mix - this.seed;
                }
            }
        }
        // Packed like the other digests: the high 32 bits are the mixed int and the low 32 bits
        // are acc.
        return (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like sortInts but with a lighter mixing step. Up to 32 mixed values are computed, then
     * sorted by selection sort.
     */
    public int[] transformSortInts(int[] input, boolean descending) {
        int state = this.seed;
        int acc = 0x5aa5124 ^ Integer.reverse(state);
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];
            // state ^ acc ^ state reduces to acc, so state simply takes acc's value here.
            state ^= acc ^ state;
            acc = (acc + this.seed) * 867;
            Integer.bitCount(acc);
            Integer.reverse(acc);
            for (int k = 0; k < 3; k++) {}
            // The input enters only as a rotation distance, v & 0x1f, so only its low five bits
            // matter. For example, v = 3 and v = 35 give the same out[i] at the same position.
            out[i] = Integer.rotateLeft(Integer.rotateRight(state, v & 0x1f), 25) + acc ^ state;
        }

        // out.length equals len here, so this walks the same range as the fill loop.
        for (int i = 0; i < out.length; i++) {
            int sel = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean cond = descending ? (out[j] > out[sel]) : (out[j] < out[sel]);
                if (cond) sel = j;
            }
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }
        return out;
    }

    /**
     * Builds min(64, max(0, n)) packed longs. Each step also mixes in k, which counts down from
     * cnt - 1 to 0.
     */
    public List<Long> buildMixedLongs(int n) {
        int state = this.seed ^ n;
        int bits = Integer.bitCount(state);
        int acc = 95047919;
        int mix = bits ^ 0x5aa50ef;
        List<Long> out = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, n));

        for (int i = 0; i < cnt; i++) {
            // For cnt = 3, k takes 2, 1, 0 across the iterations.
            int k = cnt - 1 - i;
            int base = acc - ((acc ^ state) - (this.seed + state) * 49);
            acc = base - (base - base - (mix ^ k));
            state -= Integer.rotateLeft(state, acc & 0x1f);
            int sum = mix + state;
            // The multiplication can overflow. The branch fires only when (mix + state) * 101
            // wraps to exactly k.
            if (sum * 101 == k) {
                state ^= (state >>> (this.seed & 0x1f)) + (mix + acc) * 815;
                acc += mix ^ state;
            } else {
                mix = (mix | state) ^ state & 0x216 ^ sum * 349;
            }
            int tmp = mix - (state * this.seed + Integer.rotateLeft(state, this.seed & 0x1f));
            mix = tmp - (k + state ^ tmp >> (state & 0x1f));
            // The high half is the mixed int and the low half is acc, packed as in the other long
            // builders.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one packed long. Each input is first folded to 32 bits, and a null
     * array returns the packed starting state.
     */
    public long digestLongs(long[] data) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 95048715;
        int mix = bits ^ 0x5aa540b;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[i];
            int folded = (int) (v ^ v >>> 32); // fold 64->32

            // Rebuilt for every element from the current mix and state, so each of the three
            // passes below adds a different term.
            int[] tmp = new int[3];
            tmp[0] = (mix + this.seed) * 603;
            tmp[1] = state + this.seed;
            tmp[2] = Integer.rotateRight(mix, this.seed & 0x1f);

            // Each pass adds the rotated mix plus one tmp entry plus acc, so state absorbs all
            // three terms.
            for (int j = 0; j < 3; j++) {
                state += Integer.rotateLeft(mix, mix & 0x1f) + (tmp[j] + acc);
            }

            int step = mix + ((state + folded) * 453 ^ (Integer.reverseBytes(state) ^ mix));
            acc -= acc * state + (step >>> (state & 0x1f));
            mix = step + Integer.rotateRight(step, acc & 0x1f);
            // Four passes with next running 3, 2, 1, 0. That value sets the shift applied to acc
            // in each pass.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= (this.seed ^ acc) + (acc + folded);
                state -= acc >>> (next & 0x1f);
                rounds = next;
            }
            // The rotation distance comes from state's own low five bits.
            state -= Integer.rotateLeft(state, state & 0x1f);
        }
        // The high half is the mixed int and the low half is acc.
        return (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Computes up to 32 mixed values from arr and returns them in selection-sorted order. The
     * direction follows descending.
     */
    public int[] sortMixedInts(int[] arr, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 95047951;
        int mix = bits ^ 0x5aa510f;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // The rotation of state by v's low five bits is one way the input reaches acc. The
            // branch below can add the full value of v.
            acc = (acc - ((this.seed | acc) ^ acc & 0x1b) + state) * 693 + Integer.rotateRight(state, v & 0x1f);
            state = state + mix ^ (state + state) * 991;
            // The reversed bytes of state, XORed with acc, are compared signed against mix to
            // choose between absorbing v or folding acc into state.
            if ((Integer.reverseBytes(state) ^ acc) < mix) {
                int tmp = mix - (v ^ mix ^ ((mix | state) ^ mix & 0x358));
                mix = tmp - Integer.rotateLeft(state, tmp & 0x1f);
            } else {
                state += state ^ acc;
            }
            // Built from values already updated for this element. The loop below XORs mix with
            // each entry's bit count and acc.
            int[] parts = {state - acc, mix * mix, Integer.bitCount(this.seed) ^ mix, acc + state};
            for (int k = 0; k < 4; k++) {
                mix ^= Integer.bitCount(parts[k]) ^ acc;
            }
            mix += this.seed ^ state;
            out[i] = Integer.rotateLeft(acc, 3) + mix ^ state;
        }

        // Same selection sort as the other sorting methods: strict comparisons, and a swap on
        // every pass.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean cmp = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (cmp) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns one mixed int per input, up to 32, in input order with no sorting. Null gives an
     * empty array.
     */
    public int[] transformInts(int[] src) {
        int state = this.seed;
        int acc = 0x5aa5198 ^ Integer.reverse(state);
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] y = new int[len];
        for (int i = 0; i < len; i++) {
            int x = src[i];
            // Two passes, each rotating state by its own low five bits and folding in x.
            for (int k = 0; k < 2; k++) {
                state = state ^ x ^ Integer.rotateLeft(state, state & 0x1f);
            }
            state += Integer.lowestOneBit(acc) ^ state;
            int step = acc - acc + ((state | x) ^ state & 0x14a) + Integer.rotateLeft(state, x & 0x1f);
            int rounds = 4;
            // Four passes. Each updates either state or step depending on the comparison.
            do {
                if (step - step > step) {
                    state ^= state - step ^ ((this.seed | step) ^ step & 0xcf);
                } else {
                    step += step * this.seed - (this.seed + acc) * 859;
                }
            } while (--rounds > 0);
            // The output is (rotateLeft(step, 2) + acc) ^ state.
            y[i] = Integer.rotateLeft(step, 2) + acc ^ state;
        }
        return y;
    }

    /**
     * Copies up to every entry of m into a new insertion-ordered map. Each key becomes prefix +
     * key + a hex suffix from the running state, and each value becomes its string form.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 95048615;
        int mix = bits ^ 0x5aa53a7;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty map. A null prefix acts as "".
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // A null key becomes the text "null", so its hash and key text are those of that
            // string.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int[] parts = new int[3];
            int base = acc - ((mix + mix) * 953 - (mix - state));
            int diff = state - (state + this.seed);
            mix += mix - this.seed ^ diff * diff;
            acc = base - (mix - diff);
            parts[0] = (this.seed + acc) * 505;
            parts[1] = (acc + mix) * 529;
            parts[2] = diff >>> (acc & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix = parts[j] + diff - (this.seed ^ acc);
            }
            // The shift comes from the key's hash, so different keys shift diff and mix by
            // different amounts.
            int shift = hash & 0x1f;
            state = (diff >> shift) + (mix >> shift);
            // toHexString treats the int as unsigned, giving 1 to 8 hex digits; -1 gives
            // "ffffffff". If two entries produce the same key, the later value replaces the
            // earlier one.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 21) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed through a fixed number of branchy rounds. It holds no loop over
     * input, so each x maps to exactly one result for a given seed.
     */
    public int mixInt(int x) {
        int state = seed ^ x;
        int bits = Integer.bitCount(state);
        int acc = 95048114;
        int mix = (seed | state) ^ state & 0x193 ^ (bits ^ 0x5aa51b2) * state;
        int step = ((mix | mix) ^ mix & 0x2df) + (mix + x);
        int rounds = 4;
        // Four passes. Whenever the comparison holds, acc is recomputed from step and mix rotated
        // by x.
        do {
            if (step + step > mix) {
                acc = Integer.lowestOneBit(step) ^ step ^ Integer.rotateRight(mix, x & 0x1f);
            } else {
                acc -= step - step;
            }
        } while (--rounds > 0);
        int count = 3;
        // Three passes with next running 2, 1, 0. The branch is taken while step - acc is below
        // 22.
        while (true) {
            int next = count - 1;
            if (count <= 0) {
                break;
            }
            if (step - acc < 22) {
                mix ^= (mix + step) * 343 + (acc + x) * 683;
            } else {
                step -= (step + mix) * 777 + (seed + mix) * 815;
            }
            count = next;
        }
        int tail = mix + ((step >> (mix & 0x1f)) - (Integer.lowestOneBit(acc) ^ mix));
        // Combines the rotated acc, step and tail by XOR.
        return Integer.rotateLeft(acc, 6) ^ step ^ tail;
    }

    /**
     * Counts tokens under keys made of the trimmed token and a hex suffix of the running state.
     * This works like countOccurrences but with a different mixing step.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 95047927;
        int mix = reversed ^ 0x5aa50f7;
        int max = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> mp = new LinkedHashMap<>();

        for (int i = 0; i < max; i++) {
            String token = tokens[i];
            int sig;
            if (token == null) {
                sig = 0;
            } else {
                sig = token.hashCode();
            }
            // base draws on the reversed seed, the current state and acc, so it is different for
            // every position.
            int base = mix - ((acc | state) ^ acc & 0xa2 ^ (Integer.reverse(this.seed) ^ state));
            state = (Integer.highestOneBit(base) ^ acc) - ((state | base) ^ base & 0x1da);
            int tmp = (base | sig) ^ base & 0x1c4 ^ acc;
            acc = tmp ^ tmp >>> (base & 0x1f);
            mix = base * acc;
            if ((acc + mix) * 43 <= mix) {
                acc ^= Integer.bitCount(acc);
                state -= mix ^ sig;
            } else {
                mix = (Integer.reverseBytes(sig) ^ acc) - (state + acc) * 885;
            }

            // A null token becomes "" before the suffix is added.
            String key = tokens[i] == null ? "" : tokens[i].trim();
            // The masked value 0..31 becomes one or two hex digits; 31 gives "1f".
            key += Integer.toHexString((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x1f);
            Integer prev = mp.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            // The map keeps first-seen order, and the count grows by one on each repeat.
            mp.put(key, count);
        }
        return mp;
    }

    /**
     * Returns running XORs of packed longs, one per input up to 32. out[i] is the XOR of the
     * packed values for positions 0 through i.
     */
    public long[] cumulativeLongs(int[] src) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 95047946;
        int mix = reversed ^ 0x5aa510a;
        int max = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[max];
        long total = 0L;

        for (int i = 0; i < max; i++) {
            int v = src[i];
            // Subtracting acc ^ acc subtracts 0, so mix depends on mix and state only.
            mix = (mix ^ (mix + state) * 177) - (acc ^ acc);
            for (int k = 0; k < 2; k++) {
                acc ^= acc * acc;
                state += Integer.rotateRight(mix, acc & 0x1f) + (state + acc) * 259;
            }
            // acc + (v ^ acc) is where the input value enters.
            acc += v ^ acc;
            state -= Integer.rotateLeft(mix, this.seed & 0x1f) + (mix - mix);

            // XOR accumulation means the same packed value appearing twice cancels out of the
            // running total.
            total ^= (long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of str, visiting them from the 64th (or last) back to the
     * first, with key XORed into the starting state. A null string acts as "".
     */
    public int hashStringWithSeed(String str, int key) {
        int state = key ^ seed;
        int mix = Integer.bitCount(state) ^ 0x5aa5149;
        if (str == null) str = "";
        int m = Math.min(str.length(), 64);

        for (int i = 0; i < m; i++) {
            // Reads the capped prefix backwards, so characters beyond index 63 are never read.
            char ch = str.charAt(m - 1 - i);
            int base = mix - mix ^ 95048009 >> (seed & 0x1f);
            // The condition compares state rotated by base's low five bits with base itself, and
            // each side of the ternary builds a different mix.
            mix = base ^ (Integer.rotateLeft(state, base & 0x1f) != base ? base + 95048009 ^ 0xe8c346d1
                    : ((state | base) ^ state & 0xd2) - (state + state));
            int tmp = state + (0x5aa5149 ^ mix) + ch;
            // Folds the character into state, then XORs in state shifted right by 9 to spread high
            // bits downward.
            state = tmp ^ tmp >> 9;
        }
        // The result is (rotateLeft(95048009, 12) + mix) ^ state.
        return Integer.rotateLeft(95048009, 12) + mix ^ state;
    }

    /**
     * Spreads the first 64 characters over six counters, adding a weight of 1 to 4 per character.
     * A null or empty string gives all zeros.
     */
    public int[] histogramString(String s_src) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 95048285;
        int mix = reversed ^ 0x5aa525d;
        String s = (s_src == null) ? "" : s_src;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < 4; j++) {
                // Four checks per character. The product can overflow, so the branch can change
                // from one character to the next.
                if (state * state >= j) {
                    state -= acc - ch;
                } else {
                    mix ^= Integer.bitCount(state) ^ mix;
                }
            }
            int base = state + acc * mix;
            mix = (mix + this.seed) * 83 ^ (acc + mix) * 475;
            int tmp = base ^ (base ^ acc ^ acc + acc);
            state = tmp ^ (acc + tmp) * 723;
            acc ^= state >>> (state & 0x1f);
            // Clearing the sign bit keeps the index in 0..5. A mixed value of -7 becomes
            // 2147483641, which lands in bucket 1. The weight (mix & 3) + 1 is 3 when mix is 6.
            buckets[((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Mixes x through HashMixer3.mixSingle, XORs in seed, then applies four rounds. The result
     * therefore also depends on what that mixer returns.
     */
    public int mixWithMixer(int x) {
        int k = new HashMixer3().mixSingle(x) ^ seed;
        int s = Integer.bitCount(k) ^ 0x5aa517c;
        int t = Integer.rotateRight(95048060, 28) ^ ((s | s) ^ s & 0x369);
        int rounds = 4;
        // Four passes, each building s from t, the reversed seed and k rotated by seed's low five
        // bits.
        do {
            int tmp = s - (((t | s) ^ t & 0x1eb) - (Integer.reverse(seed) ^ t));
            s = tmp - ((t | tmp) ^ t & 0x265 ^ Integer.rotateLeft(k, seed & 0x1f));
        } while (--rounds > 0);
        int shift = k & 0x1f;
        int base = t + ((s ^ t) - Integer.rotateRight(s, shift));
        int result = base - ((s >>> shift) - (base ^ s));
        // Each pass computes k - (k - seed), so k equals seed after the first pass and stays
        // there.
        for (int i = 0; i < 3; i++) {
            k -= k - seed;
        }
        // Subtraction binds tighter than XOR, so this is k ^ (rotateLeft(result, 14) - s).
        return k ^ Integer.rotateLeft(result, 14) - s;
    }

    /**
     * Like prefixMapKeys: every entry is copied with tag + key + a hex suffix of the running state
     * as its key. The suffix sequence comes from the entry position, not from the key text.
     */
    public Map<String, String> tagMapKeys(Map<String, String> m, String tag) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 95047956;
        int mix = bits ^ 0x5aa5114;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int shift = acc & 0x1f;
            for (int j = 0; j < 3; j++) {
                mix -= (state + mix) * 997;
            }
            int diff = state - (acc ^ mix);
            int sum = diff + (this.seed + diff);
            int rot = Integer.rotateLeft(mix, shift);
            acc += rot ^ acc << (this.seed & 0x1f);
            mix = sum ^ this.seed;
            state = sum & 0x115 ^ (sum | sum) ^ (this.seed + acc) * 91;
            // The suffix depends only on how many entries came before, so the same map order gives
            // the same suffixes whatever the keys are.
            String key2 = tag + k + Integer.toHexString(Integer.rotateLeft(acc, 27) ^ state ^ mix);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes the first 64 characters in reverse order, one output char each, in the printable
     * range 32..95.
     */
    public String reverseMixString(String s_src) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 95048092;
        int mix = reversed ^ 0x5aa519c;
        String s = (s_src == null) ? "" : s_src;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The first output char comes from the last character of the capped prefix.
            char ch = s.charAt(len - 1 - i);
            acc -= acc * acc;
            mix ^= state * state - acc * state;
            int rounds = 3;
            // Three passes. Each either multiplies mix by state or shifts state left by acc's low
            // five bits.
            do {
                if (((mix | mix) ^ mix & 0x229) >= state) {
                    mix ^= mix * state;
                } else {
                    state += state << (acc & 0x1f);
                }
            } while (--rounds > 0);
            state -= Integer.lowestOneBit(ch) ^ mix;
            // Three passes that rebuild state from acc and then acc from its bit reversal. mix is
            // shifted right by k, which here is 0, 1 and 2.
            for (int k = 0; k < 3; k++) {
                state = acc + acc;
                acc = (Integer.reverse(acc) ^ state) - (mix >>> (k & 0x1f));
            }
            // Same 6-bit mapping as mixString: the masked value plus 32.
            out.append((char) (((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Groups up to 32 inputs into buckets 0..10, visiting src from its last element to its first.
     * Keys appear in the order they were first produced, and each list holds x ^ mix, not x.
     */
    public Map<Integer, List<Integer>> bucketByModEleven(int[] src) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 95047875;
        int mix = bits ^ 0x5aa50c3;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> mp = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            // Reverse walk, so for input {1, 2} the value 2 is processed first.
            int x = src[len - 1 - i];
            int doubled = acc + acc;

            // Takes the low two bits of doubled * 549 to choose one of four state updates.
            int sw = doubled * 549 & 3;
            if (sw == 0) {
                mix = Integer.rotateLeft(mix, state & 0x1f) ^ doubled;
            } else if (sw == 1) {
                state += this.seed * mix;
            } else if (sw == 2) {
                mix = state - this.seed;
            } else {
                state -= (state + state) * 749;
            }

            int step = acc - mix - (state - mix);
            mix -= (step >>> (x & 0x1f)) - (step ^ x);
            // Compares signed against x, so negative inputs usually take the first branch.
            if ((Integer.bitCount(mix) ^ step) >= x) {
                int tmp = step + (((step | mix) ^ step & 0x6b) + step * mix);
                step = tmp - (mix ^ tmp);
            } else {
                mix -= this.seed ^ mix ^ (step + step) * 829;
            }
            acc = step ^ ((mix | x) ^ mix & 0xbf ^ step - mix);

            // The sign bit is cleared before % 11. A mixed value of -7 becomes 2147483641 and
            // lands in bucket 6.
            int bucket = ((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x7fffffff) % 11;
            List<Integer> bag = mp.get(bucket);
            if (bag == null) {
                bag = new ArrayList<>();
                mp.put(bucket, bag);
            }
            // Stored values are x ^ mix. Recovering x would need the mix of that step.
            bag.add(Integer.valueOf(x ^ mix));
        }
        return mp;
    }

    /**
     * Combines two ints with seed through four rounds into one int. Swapping a and b gives the
     * same q and so the same result.
     */
    public int combineInts(int a, int b) {
        int q = a ^ b ^ seed;
        int z = 0x5aa533d ^ Integer.reverseBytes(q);
        // low starts at 0.
        int low = q - q;
        int s = low - q + (q + low) * 521;

        // Four passes. Each either rebuilds low from z or sets s from z.
        for (int i = 0; i < 4; i++) {
            int combined = z | low;
            if ((z & 0x77 ^ combined) < low) {
                low = z & 0x3db ^ combined;
            } else {
                s = (z + z) * 835;
            }
        }
        // Precedence gives (rotateLeft(low, 14) - z) ^ (s + low).
        return Integer.rotateLeft(low, 14) - z ^ s + low;
    }

    /**
     * Mixes a, b and seed into y and z, adds a gcd of two magnitudes derived from a and b, and
     * XORs everything into one long.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int z = (Integer.reverseBytes(x) ^ 0x5aa511c) + Integer.rotateRight(x, seed & 0x1f);
        int y = x + (z - seed ^ 95047964 * z);

        int rounds = 2;
        // Two passes with next running 1 then 0. The branch turns on y rotated by z's low five
        // bits.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int shift = z & 0x1f;
            if (Integer.rotateRight(y, shift) <= 95047964) {
                z -= 95047964 << shift;
            } else {
                z ^= (y + next) * 485 ^ y << 28;
            }
            rounds = next;
        }
        int tail = (y >>> (y & 0x1f)) - (z - 95047964);

        // greatest common divisor of the two adjusted magnitudes
        long p = Math.abs((long) a) + (y & 0xff) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). p is at
        // least 1 and q at least 29, so the loop runs at least once. With a = b = 0 and y & 0xff =
        // 5, p = 6 and q = 29, and the loop ends with p = 1.
        long q = Math.abs((long) b) + 28 + 1L;
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        // p is a long and the right side is an int widened with sign extension, so a negative
        // right side flips all 32 high bits of the gcd.
        return p ^ (y ^ Integer.rotateLeft(95047964, 28) ^ tail);
    }

    /**
     * Returns the last index whose running mixed value equals key, or -1 if none does. Array
     * elements are compared through the hash, never directly against key.
     */
    public int indexOfMatch(int[] arr, int key) {
        int t = seed ^ key;
        int reversed = Integer.reverseBytes(t);
        int p = 95048490;
        int q = reversed ^ 0x5aa532a;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int best = -1;

        for (int i = 0; i < len; i++) {
            int x = arr[i];

            // The ternary parses as (t + (...)) ^ (q - p) when the rotated p differs from q.
            int r1 = Integer.rotateLeft(p, q & 0x1f) != q ? t + ((p | p) ^ p & 0x2c7) ^ q - p : q - p;
            int r2 = Integer.rotateLeft(p, seed & 0x1f);
            q ^= Integer.rotateLeft(q, x & 0x1f);
            t = r1 + (q + r2 + q * q);
            p = r2 + (t + r2) * 989;

            // A later match overwrites an earlier one, and the scan never stops early.
            if ((Integer.rotateLeft(p, 3) + q ^ t) == key) best = i;
        }

        return best;
    }

    /**
     * Maps up to 32 ints to mixed ints in input order. Each output also depends on every earlier
     * element through the carried state, acc and mix.
     */
    public int[] mixArray(int[] src) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 95047953;
        int mix = reversed ^ 0x5aa5111;
        int max = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[max];

        for (int i = 0; i < max; i++) {
            int x = src[i];
            int step = acc + (mix ^ x);
            int rounds = 3;
            // Three passes with rounds 3, 2, 1. combined includes the round number.
            do {
                int combined = mix | rounds;
                if ((mix & 0x20 ^ combined) > 13) {
                    mix ^= state;
                } else {
                    state = (state ^ step) - (combined ^ mix & 0x2dd);
                }
            } while (--rounds > 0);
            // Two passes that fold seed and state into mix, then rebuild step from mix * state.
            for (int k = 0; k < 2; k++) {
                mix -= this.seed + state;
                step = (step & 0x30a ^ (step | k)) + mix * state;
            }
            acc = step ^ (Integer.highestOneBit(step) ^ mix ^ (mix ^ mix));
            state = Integer.rotateRight(mix, this.seed & 0x1f) + acc;
            // (rotateLeft(acc, 30) ^ state) ^ mix, so all three carried values shape the output.
            out[i] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Folds at most 16 by 16 cells of a possibly jagged matrix into one packed long. Null rows are
     * skipped and a null matrix returns the packed starting state.
     */
    public long digestPairs(int[][] m) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 95047964;
        int mix = bits ^ 0x5aa511c;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int x = m[i][j];
                    mix += acc >> (acc & 0x1f);
                    int step = acc ^ (acc + acc) * 899;
                    // Three checks per cell. Each either subtracts mix + x from step or XORs a bit
                    // count into state.
                    for (int k = 0; k < 3; k++) {
                        if (((mix | k) ^ mix & 0x2a9) > k) {
                            step -= mix + x;
                        } else {
                            state ^= (step ^ step) + (Integer.bitCount(state) ^ mix);
                        }
                    }
                    int tmp = step - (state + mix);
                    state = Integer.rotateLeft(tmp, this.seed & 0x1f);
                    acc = tmp - Integer.rotateLeft(state, state & 0x1f);
                }
            }
        }
        // The high half is (rotateLeft(acc, 16) + mix) ^ state and the low half is acc.
        return (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds min(64, max(0, n)) packed longs, starting from seed ^ n bit-reversed into mix.
     */
    public List<Long> buildPairedLongs(int n) {
        int state = seed ^ n;
        int reversed = Integer.reverse(state);
        int acc = 95048713;
        int mix = reversed ^ 0x5aa5409;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cap; i++) {
            int[] parts = new int[2];
            state ^= acc * mix - (mix + state);
            parts[0] = Integer.rotateRight(state, mix & 0x1f);
            // The index enters through state - i, so two positions with equal state still mix
            // differently.
            parts[1] = state - i;
            for (int k = 0; k < 2; k++) {
                mix -= (parts[k] ^ state) - (state + mix) * 129;
            }
            acc = (state + mix) * 413;
            // The high half is (rotateLeft(acc, 31) - mix) ^ state and the low half is acc.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to mixed bytes, with ext XORed into the starting state. Null gives an
     * empty array.
     */
    public byte[] mixBytes(byte[] src, int ext) {
        int state = ext ^ this.seed;
        int reversed = Integer.reverse(state);
        int acc = 95048536;
        int mix = reversed ^ 0x5aa5358;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = src[i];
            int[] wave = new int[4];
            wave[0] = (acc | this.seed) ^ acc & 0x28f;
            wave[1] = (state | this.seed) ^ state & 0x15b;
            wave[2] = (this.seed + acc) * 955;
            wave[3] = acc - state;
            for (int t = 0; t < 4; t++) {
                int item = wave[t];
            }

            // v is a signed byte, but v & 0x1f always gives a shift of 0..31.
            int step = mix + (acc >>> (v & 0x1f));
            state = acc >> (step & 0x1f);
            // The low two bits of step ^ state pick one of four updates.
            int sel = (step ^ state) & 3;
            if (sel == 0) {
                step = step - acc ^ step >>> (state & 0x1f);
            } else if (sel == 1) {
                state ^= step << (acc & 0x1f);
            } else if (sel == 2) {
                acc += acc - v;
            } else {
                state -= acc ^ step;
            }
            int shift = state & 0x1f;
            int tmp = step - (acc >> shift);
            mix = tmp ^ (tmp << shift) - ((tmp | acc) ^ tmp & 0x24b);

            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces. A piece ends after a
     * character whenever bits 0 and 2 of the mixed value are both zero. Joining the pieces gives
     * that prefix reversed.
     */
    public List<String> splitMixed(String S) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 95048355;
        int mix = reversed ^ 0x5aa52a3;
        if (S == null) S = "";
        int H = Math.min(S.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < H; i++) {
            // The reverse walk means "abc" is seen as c, b, a.
            char c = S.charAt(H - 1 - i);
            acc -= state + c - state * mix;
            state = state - (mix + state) + (this.seed ^ acc);
            int rounds = 4;
            do {
                if (acc - acc <= 9) {
                    mix = mix + c ^ this.seed + state;
                } else {
                    state += state * state - (mix + mix);
                }
            } while (--rounds > 0);

            cur.append(c);
            // Mask 5 tests bits 0 and 2 together.
            if (((Integer.rotateLeft(acc, 3) + mix ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the unfinished piece so no character is dropped. An empty input yields an empty
        // list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Copies each entry with pfx + key + a hex suffix as the key. Unlike tagMapKeys, the suffix
     * also depends on the key's hash.
     */
    public Map<String, String> mapKeysMixed(Map<String, String> m, String pfx) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 95048531;
        int mix = reversed ^ 0x5aa5353;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (pfx == null) pfx = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();

            int base;
            // The starting base depends on whether mix is positive.
            if (mix <= 0) {
                base = mix + (Integer.lowestOneBit(state) ^ acc);
            } else {
                base = acc - state;
            }
            int xored = state ^ base;
            acc += xored ^ xored;
            int tmp = state + acc * state;
            mix = base ^ code + acc;
            int step = acc + tmp - (mix - tmp);

            // Two bits of the mixed step choose one of four updates to step, acc or mix.
            int sel = ((step | acc) ^ step & 0x2c6) & 3;
            if (sel == 0) {
                step -= Integer.reverse(acc) ^ step;
            } else if (sel == 1) {
                acc = Integer.reverse(mix) ^ mix;
            } else if (sel == 2) {
                mix -= (step ^ mix) + (Integer.reverseBytes(step) ^ mix);
            } else {
                step -= mix;
            }
            state = Integer.reverseBytes(acc) ^ acc ^ step;

            String h = Integer.toHexString(Integer.rotateLeft(acc, 31) - mix ^ state);
            // The suffix is full unsigned hex of 1 to 8 digits. A colliding key keeps the later
            // value.
            out.put(pfx + k + h, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running XORs of packed longs over up to 32 inputs. out[i] combines positions 0
     * through i.
     */
    public long[] cumulativeMixLongs(int[] src) {
        int state = this.seed;
        Integer.reverse(state);
        int H = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[H];
        int acc = 95047976;
        long total = 0L;

        for (int i = 0; i < H; i++) {
            int v = src[i];
            // base compares reversed state with reversed seed, both XORed with acc. On the first
            // element state equals seed, so base is 0.
            int base = (Integer.reverseBytes(state) ^ acc) - (Integer.reverseBytes(this.seed) ^ acc);

            // Four passes. Each updates either state or acc, depending on how state - acc compares
            // with base.
            for (int k = 0; k < 4; k++) {
                if (state - acc <= base) {
                    state += (state >>> (base & 0x1f)) - (this.seed + base) * 169;
                } else {
                    acc -= Integer.rotateLeft(acc, acc & 0x1f) + (this.seed + acc);
                }
            }
            // mix is local to each element and rebuilt from base and state.
            int mix = base ^ (Integer.lowestOneBit(this.seed) ^ state);
            state += v ^ state ^ ((state | mix) ^ state & 0x1c2);

            // Packed with the mixed int high and acc low, then XORed into the running total.
            total ^= (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read in reverse, ending a piece after each character whose
     * mixed value is even.
     */
    public List<String> splitByParity(String S) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 95048286;
        int mix = bits ^ 0x5aa525e;
        if (S == null) S = "";
        int H = Math.min(S.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < H; i++) {
            char c = S.charAt(H - 1 - i);
            mix -= mix * acc;
            int step = state >> (acc & 0x1f) ^ state - mix;
            int rounds = 3;
            do {
                // Three passes add the character into state together with mix.
                state += mix + c ^ mix >>> (mix & 0x1f);
                step += Integer.rotateRight(step, this.seed & 0x1f);
            } while (--rounds > 0);
            state = (mix ^ mix) - (state ^ this.seed);
            acc = step + (mix + step) * 669;
            cur.append(c);
            // Testing bit 0 alone makes this the finest split rule among the split methods.
            if (((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |mix| + 1. Null gives
     * an empty array.
     */
    public double[] mixDoubles(double[] src) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 95048670;
        int mix = reversed ^ 0x5aa53de;
        int H = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[H];
        for (int i = 0; i < H; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern. For 1.0 or 2.0, whose low bits
            // are all zero, v is 0.
            int v = (int) Double.doubleToLongBits(src[i]);
            int step = acc - ((acc + v) * 851 ^ acc + acc);
            int side = mix + Integer.rotateRight(mix, step & 0x1f);
            // Both passes set step to state + state, so the result equals one pass.
            for (int k = 0; k < 2; k++) {
                step = state + state;
            }
            int[] parts = {(v + step) * 253, (this.seed | side) ^ side & 0x34e, (state | state) ^ state & 0x6a};
            for (int k = 0; k < 3; k++) {
                step -= step - parts[k] + (state ^ side);
            }
            mix = state * step;
            acc = step - (this.seed + state ^ (Integer.reverseBytes(mix) ^ step));
            state ^= Integer.reverse(mix) ^ state;
            // The numerator factor is 1..128 and the denominator is at least 1. Zero stays zero,
            // NaN stays NaN and infinities stay infinite. For example, src 2.0 with masked value 3
            // and mix -1 gives 2 * 4 / 2 = 4.0.
            out[i] = src[i] * (((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns running sums of packed longs over up to 32 inputs. The long additions wrap on
     * overflow.
     */
    public long[] accumulateLongs(int[] src) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 95048144;
        int mix = reversed ^ 0x5aa51d0;
        int H = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[H];
        long total = 0L;

        for (int i = 0; i < H; i++) {
            int v = src[i];
            Integer.rotateRight(mix, mix & 0x1f);
            for (int k = 0; k < 3; k++) {
                // All three passes assign the same expression, so state is set once in effect.
                state = (Integer.lowestOneBit(mix) ^ acc) - (mix ^ mix);
            }
            int step = (Integer.lowestOneBit(v) ^ mix) - (state + mix) * 973;
            acc -= mix * mix;
            // v enters both directly and through step.
            state = mix ^ v ^ step + ((step | v) ^ step & 0x37d);

            // Unlike the XOR accumulators, a repeated packed value doubles its contribution here
            // instead of cancelling.
            total += (long) (Integer.rotateLeft(acc, 10) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read in reverse, over 13 counters with weights 1 to 4.
     */
    public int[] histogramThirteen(String s_src) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 95048348;
        int mix = reversed ^ 0x5aa529c;
        String s = (s_src == null) ? "" : s_src;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int base = acc + (mix + mix - (acc >> (acc & 0x1f)));
            acc = base - ((this.seed | base) ^ base & 0x1b0);
            state = Integer.rotateLeft(state, acc & 0x1f) ^ (state + mix) * 457;
            mix = (mix ^ this.seed) - (acc + ch ^ ((state | acc) ^ state & 0x9a));
            // Compares acc + state signed against the character code, so the branch depends on the
            // character value.
            if (acc + state <= ch) {
                acc = acc - (mix + acc) ^ mix - mix;
            } else {
                mix += state - mix + (Integer.highestOneBit(mix) ^ state);
            }
            // A mixed value of -7 becomes 2147483641 after the mask and lands in bucket 4.
            buckets[((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters in reverse with key XORed into the starting state. A null
     * string acts as "".
     */
    public int hashStringReversed(String str, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 95048263;
        int mix = reversed ^ 0x5aa5247;
        if (str == null) str = "";
        int m = Math.min(str.length(), 64);

        for (int i = 0; i < m; i++) {
            char ch = str.charAt(m - 1 - i);
            // The branch decides between XORing state with a highest-bit term or subtracting the
            // reversed seed.
            if (((acc | mix) ^ acc & 0x40) <= state) {
                state ^= (Integer.highestOneBit(state) ^ mix) - (acc & 0x42 ^ (seed | acc));
            } else {
                state -= Integer.reverseBytes(seed) ^ mix;
            }
            int sum = mix + state;
            int step = mix - (((state | state) ^ state & 0x3a2) + Integer.rotateRight(state, state & 0x1f));
            int rounds = 1;
            // rounds starts at 1, so the body runs once with next 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(next) ^ sum) == 18) {
                    state += step * ch;
                } else {
                    sum -= step << (next & 0x1f) ^ (sum + step) * 667;
                }
                rounds = next;
            }
            // acc becomes 0 for every character, so after a non-empty string mix ends as
            // str.charAt(0) * 495. For an empty string the initial acc and mix are used.
            acc = state - state;
            mix = (ch + acc) * 495;
        }
        return Integer.rotateLeft(acc, 15) + mix ^ state;
    }

    /**
     * Encodes the first 64 characters in order, one printable char (32..95) each.
     */
    public String encodeString(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 95048811;
        int mix = reversed ^ 0x5aa546b;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int delta;
            // reverseBytes moves the character's bits into the top byte. The signed comparison
            // then often depends on whether that byte sets the sign bit.
            if ((Integer.reverseBytes(c) ^ acc) > acc) {
                state += state ^ state;
                delta = Integer.rotateRight(mix, c & 0x1f);
            } else {
                delta = acc - mix;
            }
            acc += delta;
            // The character is subtracted into base, so each output char depends on its input char
            // and on all earlier ones.
            int base = mix - c + (Integer.bitCount(this.seed) ^ acc) + (acc >> (this.seed & 0x1f));
            mix = base - (acc + state ^ ((base | acc) ^ base & 0x346));
            sb.append((char) (((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Running sums of packed longs over up to 32 inputs, wrapping on overflow, built with the same
     * packing as the other accumulators.
     */
    public long[] sumMixedLongs(int[] src) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 95048031;
        int mix = reversed ^ 0x5aa515f;
        int H = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[H];
        long total = 0L;

        for (int i = 0; i < H; i++) {
            int v = src[i];
            int step = (acc ^ acc >>> (this.seed & 0x1f)) + (((mix | v) ^ mix & 0x24a) + (mix + v) * 631);
            int side = state ^ Integer.rotateLeft(state, step & 0x1f) - state * step;
            int rounds = 3;
            // Three passes with rounds 3, 2, 1. Each either reduces mix or XORs a shifted mix into
            // step.
            do {
                if (((side | rounds) ^ side & 0x3c) > mix) {
                    mix -= (Integer.lowestOneBit(mix) ^ step) + Integer.rotateLeft(mix, this.seed & 0x1f);
                } else {
                    step ^= (mix >> (side & 0x1f)) - (mix ^ side);
                }
            } while (--rounds > 0);
            state = Integer.rotateRight(step, side & 0x1f) - Integer.rotateLeft(side, mix & 0x1f);
            int sum = v + state;
            // sum * 883 and sum * 623 both wrap. Their XOR sets acc's new offset from step.
            acc = step - (sum * 883 ^ sum * 623);

            total += (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Groups up to 32 inputs into buckets 0..4 in input order. Each list holds x ^ mix.
     */
    public Map<Integer, List<Integer>> bucketByModFive(int[] src) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 95048465;
        int mix = reversed ^ 0x5aa5311;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        // TreeMap orders the bucket keys ascending, unlike the LinkedHashMap in bucketByModEleven.
        Map<Integer, List<Integer>> mp = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int x = src[i];
            int base = acc - (mix + mix ^ ((acc | state) ^ acc & 0x1b));
            int rounds = 4;
            int current;
            // current ends equal to seed, since each pass assigns seed.
            do {
                Integer.reverse(x);
                current = this.seed;
            } while (--rounds > 0);
            int product = state * current;
            mix = product + (((product | x) ^ product & 0x30) + ((current | state) ^ state & 0x354)) + (state >> (state & 0x1f));
            acc = base - (base + x) * 155;

            // A mixed value of -7 becomes 2147483641 after the mask and lands in bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7fffffff) % 5;
            List<Integer> bag = mp.get(bucket);
            if (bag == null) {
                bag = new ArrayList<>();
                mp.put(bucket, bag);
            }
            bag.add(Integer.valueOf(x ^ mix));
        }
        return mp;
    }

    /**
     * Spreads the first 64 characters, read in reverse, over six counters with weights 1 to 4.
     * Here mix is a per-character local.
     */
    public int[] histogramSix(String s_src) {
        int state = this.seed;
        Integer.bitCount(state);
        String s = (s_src == null) ? "" : s_src;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        int acc = 95048370;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // The character is added into base, so it reaches both mix and acc.
            int base = acc + ((state | acc) ^ state & 0x395) + ch;
            for (int k = 0; k < 3; k++) {}
            int mix = this.seed + base + (base + base) * 853;
            acc = base - (state + state) * 565;
            // Four passes. In each, the rotated acc is compared with mix to decide how acc is
            // rebuilt.
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(acc, state & 0x1f) != mix) {
                    acc = (state | mix) ^ state & 0x285;
                } else {
                    acc -= ((this.seed | state) ^ state & 0x137) - Integer.rotateRight(mix, mix & 0x1f);
                }
            }
            // The mask clears the sign so % 6 gives 0..5. The weight comes from mix's low two
            // bits.
            buckets[((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same splitting scheme as the list versions, but it ends a piece when the low two bits are
     * zero and returns an array. Empty input gives an empty array.
     */
    public String[] splitToArray(String S) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 95047942;
        int mix = reversed ^ 0x5aa5106;
        if (S == null) S = "";
        int H = Math.min(S.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < H; i++) {
            int[] terms = new int[3];
            char c = S.charAt(H - 1 - i);
            int step = mix ^ ((mix | c) ^ mix & 0x93);
            terms[0] = Integer.rotateLeft(acc, acc & 0x1f);
            terms[1] = this.seed ^ state;
            terms[2] = step ^ c;
            // Adds each term's lowest set bit XOR state into step.
            for (int k = 0; k < 3; k++) {
                step += Integer.lowestOneBit(terms[k]) ^ state;
            }
            state ^= step + acc;
            // Compares signed against the character code to pick which of acc or step absorbs the
            // character.
            if ((state ^ this.seed) < c) {
                acc = acc + ((acc | c) ^ acc & 0x2c6) + (state + state) * 171;
            } else {
                step -= acc - this.seed + (state ^ c);
            }
            // acc ^ state ^ acc is state, so acc takes state's value.
            acc ^= state ^ acc;
            mix = step + (Integer.rotateLeft(acc, acc & 0x1f) ^ (step ^ c));
            cur.append(c);
            if (((Integer.rotateLeft(acc, 22) + mix ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // The array is sized exactly, so it holds the pieces in the order they were cut.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs into one packed long. Each input is reduced to 32 bits by XORing its
     * halves.
     */
    public long digestLongsShifted(long[] src) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 95048817;
        int mix = reversed ^ 0x5aa5471;
        int H = (src == null) ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < H; i++) {
            long v = src[i];
            // For v = 0x0000000100000002 this gives 1 ^ 2 = 3.
            int hi = (int) (v ^ v >>> 32);
            int base = acc + (Integer.rotateRight(acc, acc & 0x1f) ^ (state ^ hi));
            int step = mix - (state * hi - (Integer.lowestOneBit(base) ^ base));
            // Values 2 and 3 both take the final branch.
            int sel = (Integer.reverse(base) ^ base) & 3;
            if (sel == 0) {
                mix = step + Integer.rotateLeft(step, this.seed & 0x1f);
            } else if (sel == 1) {
                mix = (Integer.highestOneBit(base) ^ step) + (step + step) * 131;
            } else {
                mix = state - this.seed - (step ^ Integer.reverse(hi));
            }
            int tmp = base ^ (Integer.lowestOneBit(this.seed) ^ state);
            state += Integer.bitCount(tmp) ^ state;
            acc = tmp - ((this.seed | tmp) ^ tmp & 0x15);
        }
        // The high half is (rotateLeft(acc, 27) - mix) ^ state and the low half is acc.
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in forward order, unlike the other split methods, so joining
     * the pieces gives the prefix unchanged. A piece ends when bits 1 and 2 of the mixed value are
     * both zero.
     */
    public List<String> splitByMask(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 95048273;
        int mix = reversed ^ 0x5aa5251;
        if (text == null) text = "";
        int H = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < H; i++) {
            char c = text.charAt(i);
            int base = state + (acc + mix);
            acc = mix - c + ((base | base) ^ base & 0x34c);
            int shifted = acc >> (base & 0x1f) ^ (base + base) * 711;
            int combined = acc ^ shifted;
            // The low two bits pick one of four updates to acc or mix.
            int sel = combined & 3;
            if (sel == 0) {
                acc ^= combined ^ acc << (mix & 0x1f);
            } else if (sel == 1) {
                mix -= Integer.lowestOneBit(this.seed) ^ mix;
            } else if (sel == 2) {
                // mix ^ mix ^ c is c, so this case sets mix to the character code.
                mix ^= mix ^ c;
            } else {
                mix += Integer.rotateRight(mix, c & 0x1f);
            }
            state = shifted + ((Integer.reverseBytes(acc) ^ acc) - (Integer.reverseBytes(shifted) ^ acc));
            cur.append(c);
            // Mask 6 tests bits 1 and 2. Bit 0 does not affect the cut.
            if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Derives high, side and tail from a, b and seed, adds the gcd of two adjusted magnitudes, and
     * returns it XORed with those mixed values.
     */
    public long gcdDigest(int a, int b) {
        int base = a ^ b ^ seed;
        int bits = Integer.bitCount(base);
        int acc = 95048779;
        int mix = bits ^ 0x5aa544b;
        int start = base + (mix + mix);
        // The shift binds tighter than &, so sel is 0..3 and values 2 and 3 share the last branch.
        int sel = mix >> (a & 0x1f) & 3;
        if (sel == 0) {
            mix ^= ((mix | mix) ^ mix & 0x15) + (seed + 95048779) * 275;
        } else if (sel == 1) {
            acc = 95048779 + (Integer.rotateLeft(95048779, mix & 0x1f) - (mix + a) * 613);
        } else {
            mix += 190097558 - mix * a;
        }
        int sum = start + mix * acc;
        int side = acc ^ ((sum | sum) ^ sum & 0x152);
        int high = sum ^ (Integer.reverse(sum) ^ mix) + Integer.rotateLeft(side, mix & 0x1f);
        int tail = mix + (Integer.bitCount(side) ^ side);

        // greatest common divisor of the two adjusted magnitudes
        long p = Math.abs((long) a) + (high & 0xff) + 1L;
        // p and q are both at least 1, so the loop ends with their gcd. With a = 4, b = 6, high &
        // 0xff = 3 and side & 0xff = 1, p and q are both 8, giving 8.
        long q = Math.abs((long) b) + (side & 0xff) + 1L;
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        // The int on the right is sign-extended to long before the XOR with p.
        return p ^ (high ^ Integer.rotateLeft(side, 6) - tail);
    }

    /**
     * Computes up to 32 mixed values and sorts them with the same selection sort as sortInts.
     */
    public int[] sortTransformedInts(int[] input, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 95048829;
        int mix = reversed ^ 0x5aa547d;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // The highest set bit of v is the first way the input reaches acc. The full v follows
            // in base.
            acc ^= (Integer.highestOneBit(v) ^ state) + ((mix | state) ^ mix & 0x1f1);
            int base = state + (acc ^ v ^ this.seed + state);
            state = acc + base - Integer.rotateRight(base, v & 0x1f);
            Integer.reverseBytes(state);
            for (int k = 0; k < 2; k++) {
                mix += state * state;
            }
            // Three passes. Most passes shift state right into acc, but when mix + state equals
            // acc, mix is changed instead.
            for (int k = 0; k < 3; k++) {
                if (mix + state == acc) {
                    mix ^= ((mix | acc) ^ mix & 0x40) - (Integer.highestOneBit(acc) ^ mix);
                } else {
                    acc ^= state >> (mix & 0x1f);
                }
            }
            out[i] = Integer.rotateLeft(acc, 20) - mix ^ state;
        }

        // Strict comparisons keep the first of equal values selected on each pass.
        for (int i = 0; i < len; i++) {
            int sel = i;
            for (int j = i + 1; j < len; j++) {
                boolean cmp = descending ? (out[j] > out[sel]) : (out[j] < out[sel]);
                if (cmp) sel = j;
            }
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }
        return out;
    }

    /**
     * Folds at most 16 by 16 cells of a possibly jagged matrix into one packed long. Null rows are
     * skipped.
     */
    public long digestMatrixShifted(int[][] m) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 95048542;
        int mix = reversed ^ 0x5aa535e;
        int H = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < H; i++) {
            int[] row = m[i];
            if (row != null) {
                int W = Math.min(row.length, 16);
                for (int j = 0; j < W; j++) {
                    int v = m[i][j];
                    int base = mix - acc - (Integer.highestOneBit(v) ^ state) - (Integer.lowestOneBit(v) ^ acc);
                    acc = state >>> (acc & 0x1f);
                    int mixed = v ^ base;
                    // When sel is 3, no branch runs and acc keeps the value set just above.
                    int sel = mixed & 3;
                    if (sel == 0) {
                        acc = (state & 0x268 ^ (state | acc)) ^ acc;
                    } else if (sel == 1) {
                        acc = state * acc ^ acc;
                    } else if (sel == 2) {
                        acc -= state * acc ^ (acc ^ acc);
                    } else if (sel != 3) {
                        acc = (state - this.seed - (base + acc)) ^ acc;
                    }
                    // state is reset to 0 and then set once from mixed and seed * acc.
                    state = acc - acc;
                    for (int k = 0; k < 1; k++) {
                        state = state + mixed + this.seed * acc;
                    }
                    mix = base ^ Integer.reverse(base);
                }
            }
        }
        // The high half is (rotateLeft(acc, 27) - mix) ^ state and the low half is acc.
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints and seed into one int. a also enters on its own through parts[0] and
     * reverseBytes(a), so swapping a and b changes the result.
     */
    public int mixPair(int a, int b) {
        int[] parts = new int[4];
        int x = b ^ a ^ seed;
        int y = (Integer.reverseBytes(x) ^ 0x5aa51f8) - ((seed ^ x) + Integer.rotateRight(95048184, 24));
        int p = 0x5aa51f8 ^ x * x + (Integer.reverseBytes(a) ^ x);
        parts[0] = a + p;
        parts[1] = Integer.rotateRight(p, seed & 0x1f);
        parts[2] = Integer.reverseBytes(y) ^ y;
        parts[3] = x << (seed & 0x1f);
        // Each pass XORs one part and x into y, so x is applied four times and cancels out of y.
        for (int i = 0; i < 4; i++) {
            y ^= parts[i] ^ x;
        }
        int q = x - ((seed ^ x) - (p >> (x & 0x1f)));
        // q ^ q is zero, so the result is the rotated value plus y.
        return Integer.rotateLeft(q >> (y & 0x1f) ^ p * p, 3) + y ^ (q ^ q);
    }

    /**
     * Splits the first 64 characters, read in reverse, ending a piece when the low three bits of
     * the mixed value are zero.
     */
    public List<String> splitOnMask(String S) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 95048846;
        int mix = bits ^ 0x5aa548e;
        if (S == null) S = "";
        int H = Math.min(S.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < H; i++) {
            char c = S.charAt(H - 1 - i);
            int base = state - acc * mix;
            state = base + Integer.rotateRight(mix, base & 0x1f);
            int step;
            if (((acc | state) ^ acc & 0x2a6) != state) {
                step = mix - (Integer.bitCount(state) ^ mix ^ Integer.rotateLeft(mix, this.seed & 0x1f));
                acc = this.seed + step;
            } else {
                step = mix ^ (mix + mix) * 141;
            }
            mix = step - Integer.rotateLeft(acc, this.seed & 0x1f);

            cur.append(c);
            // Mask 7 requires three zero bits, so pieces here tend to run longer than with masks 1
            // or 3.
            if (((Integer.rotateLeft(acc, 15) - mix ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns running differences: each packed long is subtracted from the total, which wraps on
     * overflow, and out[i] holds the total after position i.
     */
    public long[] cumulativeDifferenceLongs(int[] src) {
        int reversed = Integer.reverse(seed);
        int acc = 95048105;
        int mix = reversed ^ 0x5aa51a9;
        int H = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[H];
        long total = 0L;

        for (int i = 0; i < H; i++) {
            int v = src[i];
            // acc - (acc + mix - v) reduces to v - mix.
            acc -= acc + mix - v;
            int product = acc * mix;
            // Four passes. Each subtracts the same expression from mix while product and acc stay
            // fixed.
            for (int k = 0; k < 4; k++) {
                mix -= Integer.lowestOneBit(seed) ^ acc ^ ((seed | product) ^ product & 0x2be);
            }
            // The high half is ((product + mix) * 719) ^ (rotateLeft(acc, 24) - mix) and the low
            // half is acc, and the total decreases by that long.
            total -= (long) ((product + mix) * 719 ^ Integer.rotateLeft(acc, 24) - mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, using heavier per-element rounds than
     * digestLongsShifted.
     */
    public long digestLongsRotated(long[] src) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 95048621;
        int mix = reversed ^ 0x5aa53ad;
        int H = (src == null) ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < H; i++) {
            long v = src[i];
            // XORs the two halves. Inputs that differ only by the same bits in both halves fold to
            // the same value.
            int folded = (int) (v ^ v >>> 32);
            int high = Integer.highestOneBit(folded) ^ acc;
            int base = high - (Integer.lowestOneBit(state) ^ high);
            mix = Integer.rotateRight(acc, acc & 0x1f) + Integer.rotateLeft(state, base & 0x1f);
            int rounds = 4;
            // Four passes. The rotated acc is compared with acc itself to choose how mix changes.
            do {
                if (Integer.rotateRight(acc, mix & 0x1f) != acc) {
                    mix -= (state | folded) ^ state & 0x220 ^ mix + state;
                } else {
                    mix += Integer.bitCount(rounds) ^ mix;
                }
            } while (--rounds > 0);
            state = (acc | mix) ^ acc & 0x3b1 ^ (Integer.lowestOneBit(acc) ^ mix);
            // Four passes. Each multiplies state + seed by 833, and each moves mix by acc - mix.
            for (int k = 0; k < 4; k++) {
                mix -= (state ^ state) - (acc - mix);
                state = (state + this.seed) * 833;
            }
            acc ^= state << (mix & 0x1f);
        }
        // The high half is (rotateLeft(acc, 22) - mix) ^ state and the low half is acc.
        return (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
