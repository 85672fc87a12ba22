/*
 * Deterministic integer mixers that turn ints, arrays, strings, 2D grids and maps into derived
 * ints, longs, sorted arrays, hash buckets, histograms and string pieces. Most methods seed a few
 * local words (acc, mix, key or mixed) from the shared field state plus fixed constants. They then
 * walk their input in a set order, updating those words per element so that each output depends on
 * earlier ones, and fold them into the result. No method writes state, so methods can be called in
 * any order; results follow from the arguments and state, plus MixHasher6 for hashInt and the
 * source map's iteration order for prefixKeys. Most inputs are capped at 32 array elements, 16 by
 * 16 grid cells, 64 chars or 64 iterations, and null is treated as empty.
 */
package app.hash130;

import app.hash116.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic, non-cryptographic mixing functions over ints, longs,
 * strings and arrays.
 */
public final class MixHasher3 {
    /** Mutable state mixed into every operation. */
    public int state = 771106;
    /** Fixed seed value. */
    public final long seed;

    /**
     * Sets seed to a fixed constant, so every instance starts with the same seed and the same
     * initial state value.
     */
    public MixHasher3() {
        seed = 656700714L;
    }

    /** Mixes up to 32 values and sorts the results. */
    public int[] mixAndSort(int[] input, boolean flag) {
        // Seeds the accumulator from the byte-reversed state, so the same input gives different
        // outputs under different state values.
        int acc = Integer.reverseBytes(state) ^ 0x27247707;
        int mix = 656701191;
        // Caps the work at 32 elements and treats null as empty: a 40-element input yields 32
        // sorted values, and null yields an empty array.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // The rotation amount is mix's own low five bits; mix's next value depends only on mix
            // and acc, and the input reaches it through acc from earlier elements.
            int rotated = Integer.rotateLeft(mix, mix & 0x1f);
            mix -= (Integer.lowestOneBit(rotated) ^ rotated) + (acc + mix) * 869;
            int carry = rotated - (acc >>> (v & 0x1f));
            // Three fixed rounds fold v into acc and carry; each round reads what the previous
            // round left, so the order of the two updates matters.
            for (int round = 0; round < 3; round++) {
                acc -= carry ^ acc ^ (carry ^ v);
                carry += Integer.bitCount(acc) ^ acc ^ acc + acc;
            }
            acc ^= (acc + carry) * 631;
            int tail = carry - (Integer.reverseBytes(v) ^ mix ^ carry >> (acc & 0x1f));
            // Each of four passes picks a branch by the signed comparison of mix - state with acc,
            // which may wrap; a pass that changes acc or mix can change which branch the next pass
            // takes.
            for (int k = 0; k < 4; k++) {
                if (mix - state > acc) {
                    acc ^= (mix >>> (state & 0x1f)) + ((acc | acc) ^ acc & 0x204);
                } else {
                    mix = mix * tail - ((tail | acc) ^ tail & 0x136);
                }
            }
            // Precedence makes this (rotateLeft(mix, 16) + acc) ^ tail, because + binds tighter
            // than ^.
            out[i] = Integer.rotateLeft(mix, 16) + acc ^ tail;
        }

        // insertion sort, descending when flag is set
        for (int i = 1; i < n; i++) {
            // Insertion sort runs on the mixed values, not the inputs: with flag false, mixed
            // values [5, 2, 9] become [2, 5, 9]; with flag true, [9, 5, 2]. The strict comparison
            // never moves equal values past each other.
            int key = out[i];
            int j = i - 1;
            // The shift continues only while the left neighbour is strictly out of order, so j
            // stops at -1 when key belongs at the front.
            while (j >= 0 && (flag ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot just right of the last element that did not need to move, or 0
            // when key is the new first element.
            out[j + 1] = key;
        }
        return out;
    }

    /** Mixes two integers using rotates and bit counts. */
    public int mixPair(int p1, int p2) {
        // Both arguments enter here; later steps see p2 only through mixed, while p1 is also
        // folded in directly at base.
        int mixed = p2 ^ p1 ^ state;
        Integer.bitCount(mixed);
        int base = 656701511 - (Integer.reverseBytes(p1) ^ mixed);
        int diff = mixed - state;
        int acc = (base + p1) * 763 - (Integer.lowestOneBit(state) ^ diff);
        for (int k = 0; k < 2; k++) {
            // Reads as ((state | diff) ^ (diff & 0x263)) ^ (bitCount(mixed) ^ mixed); none of
            // these operands change inside the loop, so both passes subtract the same amount.
            acc -= (state | diff) ^ diff & 0x263 ^ (Integer.bitCount(mixed) ^ mixed);
        }
        // Evaluated as (rotateLeft(acc, 30) - diff) ^ mixed.
        return Integer.rotateLeft(acc, 30) - diff ^ mixed;
    }

    /** Folds two ints into a single int. */
    public int foldPair(int v1, int v2) {
        int mixed = v2 ^ v1 ^ state;
        int mix = 656700953;
        int key = Integer.reverseBytes(mixed) ^ 0x27247619;
        int remaining = 1;
        // The post-decrement test runs the body exactly once: 1 > 0 passes and remaining is
        // already 0 inside the body, so mixed * remaining adds nothing; the next test sees 0 > 0
        // and stops.
        while (remaining-- > 0) {
            mix -= (mixed + v1) * 449;
            mixed -= key - mixed + mixed * remaining;
        }
        int folded = mix + mix - (Integer.lowestOneBit(key) ^ mix) ^ key;
        // Algebraically delta = mixed * mix - state in wrapping int arithmetic, so the sum on the
        // next line equals mixed * mix.
        int delta = folded - (folded + state - mixed * mix);
        int sum = state + delta;
        // sum - sum - sum * sum reduces to -(sum * sum), and because + binds before ^ the result
        // is (delta - sum * sum) ^ (rotated term ^ sum).
        return delta + (sum - sum - sum * sum) ^ (Integer.rotateLeft(mix - (Integer.reverseBytes(1) ^ sum), 21) ^ sum);
    }

    /** Produce a 32-bit hash from an int input. */
    public int hashInt(int seedValue) {
        // A fresh MixHasher6 is built on every call and only its mixIntRounds result is used; this
        // instance's state is combined with it afterwards.
        int inner = new MixHasher6().mixIntRounds(seedValue);
        int mixed = state ^ inner;
        int mix = 656701639;
        int key = (Integer.reverse(mixed) ^ 0x272478c7) + (Integer.reverse(656701639) ^ 0x272478c7);
        // The branch test reads only state and mix, and only the first branch changes mix, so
        // under a given state every input sees the same sequence of branches.
        for (int k = 0; k < 4; k++) {
            if ((Integer.reverseBytes(state) ^ mix) != 21) {
                mix += (mix + mix) * 561 - (Integer.highestOneBit(state) ^ mix);
            } else {
                mixed = key - k - (mixed ^ key);
            }
        }
        // parts holds two derived words: spread combined with the reversed mixed, and mix rotated
        // by the inner value's low five bits. Both are folded back into mixed in index order.
        int[] parts = new int[2];
        // mix ^ mix is zero, so base is (state | mixed) ^ (mixed & 0x35).
        int base = ((state | mixed) ^ mixed & 0x35) + (mix ^ mix);
        int spread = (base + base * mixed + mix) * 215 ^ (Integer.highestOneBit(inner) ^ mix);
        parts[0] = Integer.reverse(mixed) ^ spread;
        parts[1] = Integer.rotateLeft(mix, inner & 0x1f);
        for (int k = 0; k < 2; k++) {
            mixed ^= (Integer.reverseBytes(parts[k]) ^ spread) - (spread + spread);
        }
        return Integer.rotateLeft(mix, 21) ^ mixed ^ spread;
    }

    /** Mixes a small array of ints into a new array. */
    public int[] mixArray(int[] arr) {
        int acc = state;
        int mix = 656701689;
        int key = Integer.reverseBytes(acc) ^ 0x272478f9;
        // As elsewhere, at most 32 outputs are produced and a null array gives an empty result.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int blend = (mix ^ x) - (mix + state);
            // Shifting blend by its own low five bits and XOR-ing with blend feeds the input into
            // mix before mix selects the switch case.
            mix = blend << (blend & 0x1f) ^ blend;
            // (mix ^ state) & 3 is 0 to 3, so one numbered case runs per element; the case decides
            // whether acc or key moves this step.
            switch ((mix ^ state) & 3) {
                case 0:
                    acc = ((acc | key) ^ key & 5) + ((key | x) ^ key & 0x199);
                    break;
                case 1:
                    key ^= Integer.rotateRight(mix, mix & 0x1f);
                    break;
                case 2:
                    acc -= Integer.rotateRight(key, key & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                case 3:
                    acc += acc - key - (Integer.reverseBytes(mix) ^ acc);
                    break;
                default:
                    acc = key * x;
            }
            int shift = mix & 0x1f;
            // When the rotated mix equals acc, the input is not subtracted; acc instead absorbs a
            // key- and mix-derived term.
            if (Integer.rotateRight(mix, shift) != acc) {
                acc -= x ^ acc;
            } else {
                acc += Integer.rotateRight(key, key & 0x1f) ^ (Integer.reverseBytes(mix) ^ mix);
            }
            // key is rebuilt from itself, mix, state and acc, so each output depends on every
            // earlier element, not just the current one.
            int sum = key + (Integer.rotateRight(key, shift) + (state + acc));
            key = sum + (mix + sum) * 613;
            res[i] = Integer.rotateLeft(mix, 18) ^ acc ^ key;
        }

        return res;
    }

    /** Find index of an integer hash in a sequence hashing scheme. */
    public int findHashIndex(int[] arr, int target) {
        // target is mixed into the starting accumulator, so the chain itself, and therefore which
        // positions match, changes with the target.
        int acc = state ^ target;
        Integer.bitCount(acc);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int mix = 656701261;
        int result = -1;
        // The loop never stops early, so a later match overwrites result and the last matching
        // index wins. Only the first 32 positions are searched, and null, empty or no match gives
        // -1.
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            int step = (mix + mix) * 459 - (acc + mix) + (Integer.reverse(v) ^ mix ^ (Integer.reverseBytes(mix) ^ acc));
            int sum = step + mix;
            acc += sum - ((step | state) ^ step & 0x333);
            int cross = mix ^ sum;
            mix = ((acc | state) ^ acc & 0x253) - (cross & 0x21 ^ (v | cross));
            // The compared value is built from the chain so far, so whether position k matches
            // depends on all elements before it.
            if ((Integer.rotateLeft(mix, 16) ^ acc ^ step) == target) {
                result = k;
            }
        }
        return result;
    }

    /** Transform incoming ints into a new array using chained mixing rounds. */
    public int[] chainMixArray(int[] arr) {
        int mix = 656700947;
        int key = Integer.reverseBytes(state) ^ 0x27247613;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // key is rebuilt each element from its previous value, mix and state; the input v does
            // not enter key.
            int left = (state ^ key) + (mix ^ Integer.bitCount(key));
            int right = key ^ state;
            key = (left + right) * 807 - ((right | left) ^ left & 0xf4);
            int scaled = (state + state) * 679;
            mix = scaled + (state * key - (key - scaled));
            // Each pass replaces mix with high ^ low, so the value after the loop is the k = 1
            // pass; v reaches it only through the first branch, taken when the rotated state is
            // below k.
            for (int k = 0; k < 2; k++) {
                int high;
                int low;
                if (Integer.rotateLeft(state, k & 0x1f) < k) {
                    high = state | v;
                    low = state & 0xcd;
                } else {
                    high = key | k;
                    low = key & 0xe2;
                }
                mix = high ^ low;
            }
            out[i] = Integer.rotateLeft(mix, 16) ^ state ^ key;
        }
        return out;
    }

    /** Sort combined mixed values. */
    public int[] mixAndInsertionSort(int[] arr, boolean desc) {
        int acc = state;
        int mix = 656700898;
        int key = Integer.reverse(acc) ^ 0x272475e2;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sum = mix + v;
            int blend = key ^ sum;
            int scaled = (acc + mix) * 785;
            // key chains the previous key, mix and acc with the current input through sum, so each
            // output depends on earlier elements.
            key = blend + ((blend + mix) * 127 + (scaled + scaled) * 713) - (Integer.rotateLeft(mix, v & 0x1f) - sum * 845);
            acc = scaled * key;
            switch ((mix & 0x1db ^ (mix | mix)) & 3) {
                case 0:
                    mix = key >> (key & 0x1f);
                    break;
                case 1:
                    mix = acc * acc - sum;
                    break;
                default:
                    mix = acc - state;
            }
            // + binds before ^, so this is (rotateLeft(mix, 8) + key) ^ acc.
            out[i] = Integer.rotateLeft(mix, 8) + key ^ acc;
        }
        // Same strict insertion sort as mixAndSort: desc true puts the largest first, and equal
        // values keep their relative order.
        for (int i = 1; i < n; i++) {
            int key1 = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key1 : out[j] > key1)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key1;
        }
        return out;
    }

    /** Hash a single int. */
    public int hashSingle(int seedValue) {
        int mixed = state ^ seedValue;
        int mix = 656701633;
        int key = Integer.reverseBytes(mixed) ^ 0x272478c1;
        int folded;
        // The selector is built from constants only, so the same case runs on every call; only the
        // argument and state change the outcome.
        switch ((Integer.reverseBytes(656701633) ^ 0x272478c1) & 3) {
            case 0:
                folded = 656701633 - state ^ (key ^ mixed);
                mix = 0x272478c1 ^ folded;
                break;
            case 1:
                key ^= mixed + seedValue ^ (state ^ 0x272478c1);
                break;
            case 2:
                mixed -= Integer.lowestOneBit(mixed) ^ key;
                break;
            case 3:
                key += (mixed + 656701633) * 509 + 1313403266;
                break;
            default:
                folded = mixed * seedValue - (Integer.reverse(state) ^ 0x272478c1);
                mix = 0x272478c1 ^ folded;
        }
        // mixed - mixed * state equals mixed * (1 - state) in wrapping arithmetic.
        int scaled = mixed - mixed * state;
        // The shift uses state's low five bits, and >> keeps the sign, so a negative scaled stays
        // negative after shifting.
        return Integer.rotateLeft(mix, 23) - (key - ((key | state) ^ key & 0x382) + mixed) ^ scaled + ((seedValue ^ mix) - (scaled >> (state & 0x1f)));
    }

    /** Bucket input values by a bucket index derived from an iterative hash. */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int acc = state;
        int mix = 0x272476bc ^ Integer.reverseBytes(acc);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the first n elements from last to first: for [a, b, c] the visit order is c,
            // b, a.
            int v = input[n - 1 - i];
            int delta = mix - mix;
            switch ((delta + delta) * 473 & 3) {
                case 0:
                    delta -= acc + v ^ (acc + mix) * 201;
                    break;
                case 1:
                    delta += mix - acc;
                    break;
                case 2:
                    acc = Integer.rotateRight(delta, acc & 0x1f) - (delta - mix);
                    break;
                default:
                    delta += mix + acc ^ (mix + mix) * 473;
            }
            int mixed = mix - ((mix | v) ^ mix & 0x17b ^ (Integer.reverseBytes(delta) ^ mix));
            acc += mixed >>> (acc & 0x1f);
            mix = mixed - ((Integer.reverseBytes(delta) ^ acc) - (acc + acc) * 35);
            // Masking with 0x7fffffff clears the sign bit before % 14, so the bucket is 0 to 13;
            // for example, -1 masks to 2147483647, which leaves remainder 1.
            int bucket = ((Integer.rotateLeft(delta, 22) ^ acc ^ mix) & 0x7fffffff) % 14;
            // LinkedHashMap keeps buckets in the order they were first hit, and each list keeps
            // values in visit order.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The list receives v XOR the current mix rather than v itself.
            list.add(v ^ mix);
        }
        // Buckets that are never hit are absent, not mapped to empty lists; null or empty input
        // gives an empty map.
        return map;
    }

    /** Mix to longs and return as a long array. */
    public long[] mixToLongs(int[] input) {
        int acc = state;
        int mix = 656701543;
        int key = Integer.reverseBytes(acc) ^ 0x27247867;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        // prev carries across elements, so each entry is the XOR of all packed words up to and
        // including its own position.
        long prev = 0L;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int v = input[i];
            // Subtraction binds before ^, so key - key is 0 and blend equals reverseBytes(v) ^
            // key.
            int blend = key - key ^ (Integer.reverseBytes(v) ^ key);
            acc ^= mix + mix;
            parts[0] = Integer.reverseBytes(v) ^ blend;
            parts[1] = mix + acc;
            for (int j = 0; j < 2; j++) {
                mix += acc - parts[j];
            }
            switch ((blend ^ acc) & 3) {
                case 0:
                    blend ^= Integer.rotateLeft(acc, mix & 0x1f);
                    break;
                case 1:
                    acc += (Integer.reverse(acc) ^ acc) - (v + blend) * 219;
                    break;
                case 2:
                    blend -= state + acc;
                    break;
                case 3:
                    break;
                default:
                    blend ^= Integer.bitCount(state);
            }
            int step = blend - acc + (blend + blend) * 473;
            key = blend + ((acc + blend) * 171 + (blend ^ step));
            mix = step - (key << (key & 0x1f) ^ step + step);
            // Packs two ints: the rotated word shifted into the high 32 bits and mix in the low
            // 32. Masking with 0xffffffffL stops a negative mix from sign-extending into the high
            // half, so for mix = -1 the low word is 0xffffffff and the high word is unchanged.
            prev ^= (long) (Integer.rotateLeft(mix, 20) ^ acc ^ key) << 32 ^ mix & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /** Produce a long-list of pseudo hash values for an integer seed. */
    public List<Long> hashToLongList(int seedValue) {
        int mixed = state ^ seedValue;
        int mix = 656701046;
        int key = Integer.reverse(mixed) ^ 0x27247676;
        List<Long> list = new ArrayList<>();
        // The seed also sets the length: a negative or zero seed gives an empty list, 5 gives 5
        // entries, and 100 is capped at 64.
        int maxIters = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < maxIters; i++) {
            int cross = mixed - mix ^ mixed * mix;
            mixed ^= ((key | cross) ^ key & 0x3cd) + (Integer.highestOneBit(state) ^ key);
            int drift = (Integer.lowestOneBit(mixed) ^ mixed) - (key + i) * 655;
            mix = cross ^ (mixed + state) * 233 - (drift + drift);
            key = drift + (mix + drift - ((state | mix) ^ mix & 0xf5));
            int remaining = 3;
            // Three passes: remaining is tested and then decremented, so the body sees 2, 1 and 0.
            while (remaining-- > 0) {
                int step = mix - (mixed * mix + (key - mixed));
                mix = step + ((step | remaining) ^ step & 0x69);
            }
            // Uses the same high/low packing as mixToLongs, but each entry is its own packed word
            // rather than a running XOR.
            list.add((long) (Integer.rotateLeft(mix, 9) ^ mixed ^ key) << 32 ^ mix & 0xffffffffL);
        }
        return list;
    }

    /** Bucket integers into sorted buckets using a TreeMap. */
    public Map<Integer, List<Integer>> bucketByHashSorted(int[] input) {
        int acc = state;
        int mix = 656700886;
        int key = Integer.reverse(acc) ^ 0x272475d6;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        // TreeMap orders the bucket keys ascending, so iteration visits buckets 0 to 8 in numeric
        // order, whatever order the input hit them in.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int val = input[i];
            // The case is chosen from key and state only, not from the current value; val enters
            // through case 0 and the stored result.
            switch (Integer.rotateLeft(key, state & 0x1f) & 3) {
                case 0:
                    mix -= acc >> (key & 0x1f) ^ Integer.rotateLeft(mix, val & 0x1f);
                    break;
                case 1:
                    key ^= state + acc + Integer.rotateRight(key, acc & 0x1f);
                    break;
                case 2:
                    break;
                case 3:
                    mix ^= Integer.rotateLeft(mix, state & 0x1f) ^ (mix ^ key);
                    break;
                default:
                    mix ^= acc ^ mix;
            }
            int rotated = Integer.rotateLeft(mix, state & 0x1f);
            int blend = rotated - (mix ^ state);
            int shift = key & 0x1f;
            mix = (mix ^ (blend << shift) - (state + blend)) - (blend >>> shift);
            acc = blend ^ (Integer.reverse(blend) ^ blend);
            // Clearing the sign bit before % 9 keeps the bucket in 0 to 8 for negative mixed
            // values.
            int bucket = ((Integer.rotateLeft(mix, 27) ^ acc ^ key) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores val ^ key using key as it stands after this element's update.
            list.add(val ^ key);
        }
        return map;
    }

    /** Collapse a 2D grid into a single 64-bit hash. */
    public long hashGrid(int[][] grid) {
        int acc = state;
        int mix = 656701710;
        int key = Integer.reverse(acc) ^ 0x2724790e;
        // At most 16 rows and 16 cells per row are read, and null rows are skipped; a null grid
        // returns a value built from state and the constants alone.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read back to front within its first cols cells: for a 20-cell row
                // the indices run from 15 down to 0.
                int v = grid[i][cols - 1 - j];
                acc = acc - v + key * mix;
                key += Integer.rotateLeft(key, mix & 0x1f) - (acc ^ mix);
                for (int round = 0; round < 2; round++) {
                    // The first branch changes mix, so the second round may take the other branch
                    // even for the same cell.
                    if (key + acc != mix) {
                        mix -= state * acc - key * v;
                    } else {
                        key += (acc | key) ^ acc & 0x1f8;
                    }
                }
            }
        }
        // Builds ((long) ((rotateLeft(mix, 17) + key) ^ acc) << 32) ^ (mix & 0xffffffffL): the
        // first word goes in the high half and mix in the low half, with no sign bleed.
        return (long) (Integer.rotateLeft(mix, 17) + key ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /** Count unique token hashes and produce frequency map. */
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = state;
        int key = 0x27247700 ^ Integer.reverse(acc);
        // At most 32 tokens are read; null tokens hash as 0 and use the empty string as their
        // text.
        int maxTokens = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < maxTokens; i++) {
            String txt = tokens[i];
            int hash = txt == null ? 0 : txt.hashCode();
            int mix = ((acc | key) ^ acc & 0x235) - ((acc ^ hash) - ((hash | acc) ^ acc & 0x2b4));
            for (int g = 0; g < 3; g++) {
                acc = Integer.rotateLeft(mix, acc & 0x1f);
                mix += (mix >>> (g & 0x1f)) - (key + acc);
            }
            acc = acc - (((mix | acc) ^ mix & 0x222) - (key ^ key)) - (key >>> (mix & 0x1f));
            String token = tokens[i];
            // The suffix is the low five bits in hex, so it is one of "0" to "1f". The label is
            // the trimmed token plus this suffix, so " a" and "a" share a label when their
            // suffixes match.
            String label = (token == null ? "" : token.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(mix, 31) + key ^ acc));
            // Labels are counted, not raw tokens: a repeated label increments its stored count,
            // and the LinkedHashMap keeps first-seen order.
            Integer cur = map.get(label);
            int count = 1;
            if (cur != null) {
                count = 1 + cur;
            }
            map.put(label, count);
        }
        return map;
    }

    /** Distributes the reversed characters of a string over four counters. */
    public int[] pairHistogram(String text) {
        int acc = state;
        int mix = 656701690;
        int key = Integer.bitCount(acc) ^ 0x272478fa;
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars count, read from position maxS - 1 down to 0.
        int maxS = Math.min(text.length(), 64);
        int[] res = new int[4];
        for (int i = 0; i < maxS; i++) {
            char ch = text.charAt(maxS - 1 - i);
            switch (acc << (mix & 0x1f) & 3) {
                case 0:
                    acc += key * mix + ((state | mix) ^ mix & 0x17f);
                    break;
                case 1:
                    mix -= (key + acc) * 799 + Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                case 2:
                    key = Integer.rotateRight(mix, key & 0x1f) ^ mix + ch;
                    break;
                case 3:
                    mix += (Integer.reverseBytes(state) ^ acc) - (state + mix);
                    break;
                default:
                    acc += (Integer.bitCount(state) ^ acc) - (Integer.lowestOneBit(key) ^ mix);
            }
            if ((key ^ ch) != key) {
                int scaled = (acc + key) * 755 - (acc + state) * 461;
                acc = scaled + (((mix | state) ^ mix & 0x165) + ((scaled | key) ^ scaled & 0x394));
            } else {
                key += ((mix | acc) ^ mix & 0x14d) + Integer.rotateRight(mix, ch & 0x1f);
            }
            int reduced = mix - Integer.rotateRight(mix, ch & 0x1f);
            key -= ch ^ key;
            mix = reduced - (key + key) * 481;
            // Each char adds 1 to 4 to one counter, chosen by clearing the sign bit and taking %
            // 4, so the four counters sum to between maxS and 4 * maxS.
            res[((Integer.rotateLeft(mix, 14) - key ^ acc) & 0x7fffffff) % 4] += (key & 3) + 1;
        }
        return res;
    }

    /** Generate a list of long hash values using a counter and mixing logic. */
    public List<Long> mixLongList(int seedValue) {
        int mixed = state ^ seedValue;
        int mix = 656700849;
        int key = Integer.bitCount(mixed) ^ 0x272475b1;
        List<Long> list = new ArrayList<>();
        // Same length rule as hashToLongList: a non-positive seed gives an empty list, and larger
        // seeds are capped at 64 entries.
        int maxIters = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < maxIters; i++) {
            // j counts down from maxIters - 1 to 0 and enters mix only in the first branch.
            int j = maxIters - 1 - i;
            int spread = (mixed + key) * 259 ^ (Integer.lowestOneBit(state) ^ mix);
            int base;
            // The signed comparison decides whether mix changes this step; in the other branch
            // only key's base moves.
            if ((key ^ spread) >= mix) {
                base = spread * mix;
                mix = (j ^ mix) - (Integer.lowestOneBit(mix) ^ spread);
            } else {
                base = key - state * key;
            }
            key = base + (state * mix ^ mix - state);
            mixed = spread + (mix + mix) * 121;
            // Packs the rotated word into the high half and mix into the low half, masking mix so
            // its sign does not spread.
            list.add((long) (Integer.rotateLeft(mix, 10) - key ^ mixed) << 32 ^ mix & 0xffffffffL);
        }
        return list;
    }

    /** Distributes the characters of a string over six counters. */
    public int[] charHistogram(String text) {
        int acc = state;
        int mix = 656700892;
        int key = Integer.reverse(acc) ^ 0x272475dc;
        if (text == null) {
            text = "";
        }
        // At most 64 chars are read in forward order; null text is treated as empty and yields six
        // zero counters.
        int max = Math.min(text.length(), 64);
        int[] res = new int[6];
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            for (int round = 0; round < 2; round++) {
                mix ^= acc - key;
                acc = (mix ^ key) - (state + key);
            }
            int remaining = 3;
            // Inside the body remaining is 2, 1 and 0, and the second branch uses it as the
            // rotation amount.
            while (remaining-- > 0) {
                if ((key ^ key) < key) {
                    acc ^= mix - acc - Integer.rotateRight(acc, mix & 0x1f);
                } else {
                    key += Integer.rotateLeft(mix, remaining & 0x1f) + (Integer.lowestOneBit(remaining) ^ key);
                }
            }
            int shifted = key + ((key ^ key) - (mix >> (key & 0x1f)));
            mix -= (mix << (shifted & 0x1f)) - shifted * ch;
            acc = (shifted | ch) ^ shifted & 0x71;
            key = shifted ^ ((acc | acc) ^ acc & 0x353) + (ch + acc);
            // Each char adds 1 to 4 to one of six counters, so the totals sum to between max and 4
            // * max.
            res[((Integer.rotateLeft(mix, 1) + key ^ acc) & 0x7fffffff) % 6] += (key & 3) + 1;
        }
        return res;
    }

    /** Collapse a 2D grid, read row by row, into a 64-bit hash. */
    public long hashGridCells(int[][] grid) {
        int acc = state;
        int mix = 656701452;
        int key = Integer.reverseBytes(acc) ^ 0x2724780c;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads row-major from front to back, unlike hashGrid, which reads each row
                // backwards.
                int v = grid[i][j];
                int blend = mix - (acc - key);
                // acc * v may wrap before the signed comparison, which decides whether key or acc
                // moves for this cell.
                if (acc * v <= blend) {
                    blend += (Integer.bitCount(acc) ^ acc) - (state + blend) * 663;
                    key += blend;
                } else {
                    acc ^= state + acc;
                }
                acc ^= Integer.rotateLeft(blend, state & 0x1f);
                mix = (state + key) * 67 ^ (v ^ acc);
            }
        }
        return (long) (Integer.rotateLeft(mix, 20) + key ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /** Copies a map, prefixing each key and appending a hash suffix to it. */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int acc = state;
        Integer.reverseBytes(acc);
        Map<String, String> result = new LinkedHashMap<>();
        // A null source returns an empty map before prefix is examined; a null prefix becomes
        // empty.
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        int mix = 656701602;
        // There is no cap here: every entry is processed in the source map's iteration order, and
        // mix carries from one entry to the next, so each suffix depends on all earlier entries.
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and written like
            // any other text; values get the same treatment.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int step = (Integer.lowestOneBit(acc) ^ mix) + Integer.rotateRight(mix, state & 0x1f) - (mix >>> (mix & 0x1f));
            mix = step ^ hash;
            for (int round = 4; round > 0; round--) {
                if (state * step >= mix) {
                    step ^= Integer.rotateRight(acc, mix & 0x1f) - Integer.rotateRight(mix, step & 0x1f);
                } else {
                    acc -= Integer.rotateLeft(acc, round & 0x1f) + state * step;
                }
            }
            switch (Integer.rotateLeft(mix, step & 0x1f) & 3) {
                case 0:
                    mix += (acc | step) ^ acc & 0x277 ^ ((mix | step) ^ mix & 0x3c7);
                    break;
                case 1:
                    acc -= Integer.rotateRight(step, hash & 0x1f);
                    break;
                case 2:
                    acc += Integer.rotateRight(mix, state & 0x1f);
                    break;
                case 3:
                    step = acc + mix ^ (Integer.reverse(mix) ^ acc);
                    break;
                default:
                    step += mix - state - (Integer.highestOneBit(acc) ^ step);
            }
            // Each new key is prefix, then the original key, then a hex suffix; if two entries
            // produce the same new key, the later put replaces the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 24) + step ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Scrambles a single int. */
    public int scrambleInt(int value) {
        int mixed = state ^ value;
        int mix = 656701255;
        int key = Integer.reverseBytes(mixed) ^ 0x27247747;
        int step = mixed + ((Integer.reverse(value) ^ key) + Integer.rotateRight(656701255, value & 0x1f));
        // Shift binds before &, so this is (656701255 >> (step & 0x1f)) & 3: step's low five bits
        // choose which two bits of the constant select the case.
        switch (656701255 >> (step & 0x1f) & 3) {
            case 0:
                step += step >> 7 ^ 0x658b15b1;
                break;
            case 1:
                mix = step ^ Integer.bitCount(key);
                break;
            // The braces scope offset to this case only.
            case 2: {
                int offset = step - state;
                step -= Integer.bitCount(value) ^ 0x27247747 ^ offset;
                break;
            }
            case 3:
                step = key - 656701255;
                break;
            default:
                key *= step;
        }
        int base = key + (key ^ key);
        int folded = state ^ mix ^ (step + mix) * 675;
        // folded - base ^ base is (folded - base) ^ base.
        return folded ^ Integer.rotateLeft(mix, 27) ^ (folded - base ^ base);
    }

    /** Collapse a 2D grid into a 64-bit hash using per-cell helper values. */
    public long hashGridRows(int[][] grid) {
        int acc = state;
        int mix = 656700823;
        int key = Integer.reverseBytes(acc) ^ 0x27247597;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                // A new four-slot array is made per cell; parts[3] is also kept as last, which
                // scales every fold in the next loop.
                int[] parts = new int[4];
                int shifted = key >>> (state & 0x1f);
                int step = shifted + (Integer.rotateRight(acc, state & 0x1f) - (mix >> (shifted & 0x1f)));
                parts[0] = acc ^ mix;
                parts[1] = acc - step;
                parts[2] = Integer.bitCount(step) ^ acc;
                int last = parts[3] = acc + step;
                // Folds one part into mix per pass, in index order, while last stays fixed for all
                // four passes.
                for (int k = 0; k < 4; k++) {
                    mix ^= last * 645 + (mix ^ Integer.reverseBytes(parts[k]));
                }
                key = step + Integer.rotateLeft(acc, acc & 0x1f);
                if ((key ^ key) > 17) {
                    acc += (v + acc) * 913;
                    mix -= mix ^ mix;
                } else {
                    key -= Integer.rotateRight(mix, key & 0x1f) ^ ((state | acc) ^ acc & 0x1d1);
                }
            }
        }
        // Packs the combined word into the high half and mix, masked against sign extension, into
        // the low half.
        return (long) (Integer.rotateLeft(mix, 27) ^ acc ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /** Splits the reversed string into hash-delimited pieces. */
    public String[] splitReversed(String text) {
        int acc = state;
        int mix = 656700822;
        int key = Integer.reverse(acc) ^ 0x27247596;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // Reads the first 64 chars backwards, so the pieces join to the reverse of that
            // prefix: for "abc" they join to "cba".
            char ch = text.charAt(max - 1 - i);
            int base = key - ((key ^ key) + (mix + acc));
            int scaled = acc + (acc + base) * 605;
            int next = mix + (acc - acc - ((mix | mix) ^ mix & 0x2a6)) - (scaled >>> (ch & 0x1f));
            key = base + (Integer.highestOneBit(next) ^ base);
            mix = next ^ key;
            acc = scaled - (scaled + scaled);
            // The char is appended before the split test, so no piece is empty and a split closes
            // the piece after this char.
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 25) + key ^ acc) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps trailing chars that no split closed; empty or null text gives an empty array.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** Mixes two ints, then folds the greatest common divisor of derived values into the result. */
    public long gcdMix(int first, int second) {
        int mixed = Integer.reverse(first ^ second ^ state) ^ 0x27247790;
        int offset;
        // Signed comparison on wrapped values: when it holds, offset is derived from state and
        // mixed is perturbed; otherwise offset is 0.
        if (mixed - first >= first) {
            offset = 0 - (656701328 - state);
            mixed ^= (state + offset) * 355 ^ 0xb8573100;
        } else {
            offset = 0;
        }
        // Shift binds before ^, so this is 0x27247790 ^ (offset >> (offset & 0x1f)); with offset 0
        // it is the constant itself.
        int base = 0x27247790 ^ offset >> (offset & 0x1f);
        int spread = base + mixed + ((offset | base) ^ offset & 0x2c5) ^ offset;
        Integer.lowestOneBit(spread);
        for (int k = 0; k < 2; k++) {
            base -= Integer.bitCount(spread) ^ base;
        }
        int tail = mixed + (base ^ first ^ ((base | mixed) ^ base & 0x2d1));
        // Widening to long before Math.abs avoids the int case where abs(Integer.MIN_VALUE) stays
        // negative, and adding 1 to 256 makes both operands at least 1, so the loop never divides
        // by zero.
        long left = Math.abs((long) first) + (spread & 0xff) + 1L;
        long right = Math.abs((long) second) + (base & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Trace with left 12 and right 18: (18, 12), then (12, 6), then (6, 0); when left
            // becomes 0, previous holds 6, the gcd.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative value
                // flips all high 32 bits of the gcd.
                return previous ^ (tail ^ (Integer.rotateLeft(base, 7) ^ spread));
            }
            right = previous % left;
        }
    }

    /** Mixes up to 32 values into a new array. */
    public int[] mixValues(int[] values) {
        int acc = state;
        int mix = 656701118;
        int key = Integer.bitCount(acc) ^ 0x272476be;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int blend = acc + (Integer.rotateLeft(mix, mix & 0x1f) + (mix - mix));
            for (int round = 0; round < 2; round++) {
                // The rotation by v's low five bits is where the input enters blend.
                int step = blend - (Integer.rotateLeft(mix, v & 0x1f) ^ (state ^ mix));
                blend = step ^ step - mix - key * key;
            }
            acc = blend + ((Integer.highestOneBit(v) ^ mix) + (Integer.lowestOneBit(v) ^ blend));
            int tail = mix + ((state | acc) ^ acc & 0x14b ^ acc - key);
            for (int k = 0; k < 2; k++) {
                acc ^= ((acc | tail) ^ acc & 0x20a) - Integer.rotateRight(acc, key & 0x1f);
                tail += (key + acc) * 705;
            }
            // mix carries into the next element's blend, so each output depends on all earlier
            // values.
            mix = tail - (Integer.highestOneBit(key) ^ tail) - ((acc >>> (v & 0x1f)) - (Integer.reverse(key) ^ acc));
            out[i] = Integer.rotateLeft(mix, 15) ^ acc ^ key;
        }
        return out;
    }

    /** Mixes up to 32 bytes into a new byte array. */
    public byte[] mixBytes(byte[] data, int seedValue) {
        int mixed = seedValue ^ state;
        int key = 0x2724787b ^ Integer.reverseBytes(mixed);
        // At most 32 bytes are mixed; null data gives an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            // The shift amount is state's low five bits, so with those bits zero, mixed is added
            // unshifted.
            int carry = mixed * key + (mixed << (state & 0x1f));
            // mixed - (mixed + carry) is -carry, so mixed becomes the negated carry.
            mixed -= mixed + carry;
            // value is a signed byte, so bytes 0x80 to 0xff add -128 to -1 to key.
            key += value;
            int remaining = 3;
            while (remaining-- > 0) {
                if (key - mixed != remaining) {
                    carry ^= key * key + (carry ^ mixed);
                } else {
                    carry -= mixed ^ carry ^ (key ^ mixed);
                }
            }
            // The cast keeps only the low eight bits of (rotateLeft(carry, 4) + key) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(carry, 4) + key ^ mixed);
        }
        return out;
    }

    /** Mixes values into a running, decreasing sequence of longs. */
    public long[] rotatingLongs(int[] input) {
        int acc = state;
        int mix = 656700750;
        int key = Integer.reverseBytes(acc) ^ 0x2724754e;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        // prev is only subtracted from, so each entry is zero minus the sum of packed words so
        // far, wrapping modulo 2^64; entries need not fall in numeric value.
        long prev = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int blend = key ^ acc + state;
            int rotated = Integer.rotateRight(blend, state & 0x1f);
            // The input's low five bits set both the unsigned shift of acc here and the rotation
            // of mix below.
            int shift = v & 0x1f;
            key = blend - (rotated - (acc >>> shift));
            Integer.rotateLeft(acc, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                key -= mix + mix ^ key >>> (state & 0x1f);
            }
            int base = Integer.rotateRight(mix, shift) ^ mix - mix;
            // round counts 3, 2, 1, and each pass computes acc from base and round alone, so the
            // value left is the one from round 1.
            for (int round = 3; round > 0; round--) {
                int doubled = base + base;
                acc = doubled ^ (Integer.lowestOneBit(round) ^ doubled);
            }
            mix = (base ^ (key - state ^ Integer.rotateRight(base, base & 0x1f))) + (acc >>> (acc & 0x1f));
            // Subtracts the packed word (rotated value in the high half, masked mix in the low
            // half) from the running total.
            prev -= (long) (Integer.rotateLeft(mix, 24) - key ^ acc) << 32 ^ mix & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /** Collapse a 2D grid, reading each row backwards, into a 64-bit hash. */
    public long hashGridReversed(int[][] grid) {
        int acc = state;
        int mix = 656701280;
        int key = Integer.reverseBytes(acc) ^ 0x27247760;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read back to front within its first 16 cells.
                int v = grid[i][cols - 1 - j];
                int blend = key + (acc << (mix & 0x1f));
                int step = mix ^ blend - v;
                // Unless blend is exactly 1, acc becomes blend shifted right unsigned by acc's own
                // low five bits.
                if (blend != 1) {
                    acc = blend >>> (acc & 0x1f);
                } else {
                    blend ^= (state | blend) ^ blend & 0x1e5;
                }
                // blend subtracts state * step, and then step loses acc ^ k, so the second pass
                // sees both updated values.
                for (int k = 0; k < 2; k++) {
                    blend -= (Integer.bitCount(v) ^ blend) + state * step;
                    step -= acc ^ k;
                }
                mix = step + (blend << (step & 0x1f) ^ (Integer.reverseBytes(acc) ^ acc));
                key = blend + (Integer.rotateRight(blend, acc & 0x1f) + (state ^ mix)) ^ (v ^ acc);
            }
        }
        return (long) (Integer.rotateLeft(mix, 20) + key ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /** Mixes values by multiplication into a running, decreasing sequence of longs. */
    public long[] productLongs(int[] input) {
        int acc = state;
        int mix = 656700898;
        int key = Integer.reverse(acc) ^ 0x272475e2;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long prev = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Both rounds test the same key and acc, which this loop never changes, so the same
            // branch runs twice.
            for (int round = 0; round < 2; round++) {
                if (key * acc > acc) {
                    mix += Integer.reverse(acc) ^ acc;
                } else {
                    mix = key + key;
                }
            }
            // The input multiplies mix here, so v = 0 leaves acc at -(key + mix) * 267.
            acc = mix * v - (key + mix) * 267;
            int blend;
            // When rotated acc equals v, the second branch runs and acc is left as it is.
            if (Integer.rotateLeft(acc, state & 0x1f) != v) {
                blend = mix ^ (Integer.lowestOneBit(key) ^ acc);
                acc += Integer.rotateLeft(acc, key & 0x1f) + state * acc;
            } else {
                blend = ((acc | v) ^ acc & 0x378) - (Integer.reverseBytes(v) ^ acc);
            }
            mix = blend ^ blend - acc;
            key ^= v * acc;
            // Subtracts the packed word from the running total, which wraps modulo 2^64 like
            // rotatingLongs.
            prev -= (long) (Integer.rotateLeft(mix, 29) + key ^ acc) << 32 ^ mix & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /** Produces one mixed value per input position. */
    public int[] rotateMixArray(int[] input) {
        int acc = state;
        int mix = 656701001;
        int key = Integer.bitCount(acc) ^ 0x27247649;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int blend = (Integer.bitCount(mix) ^ mix) - (key ^ Integer.reverseBytes(key));
            // Each round first updates blend and then uses the new blend to rescale acc.
            for (int round = 0; round < 2; round++) {
                blend -= (Integer.reverse(mix) ^ mix) + (mix >>> (blend & 0x1f));
                acc = acc * blend - ((mix | blend) ^ mix & 0x2ee);
            }
            // acc - (acc - blend) equals blend, so each pass sets acc from blend, its rotation by
            // blend's low bits, and state * blend.
            for (int round = 0; round < 4; round++) {
                int step = acc - (acc - blend);
                acc = step - (Integer.rotateLeft(step, blend & 0x1f) + state * blend);
            }
            key = (acc - state ^ (acc + state) * 321) + blend;
            // mix -= key * mix is mix * (1 - key), and that value chains into the next element.
            mix -= key * mix;
            out[i] = Integer.rotateLeft(mix, 31) + key ^ acc;
        }
        return out;
    }

    /** Splits the string into hash-delimited pieces. */
    public String[] splitForward(String text) {
        int acc = state;
        int mix = Integer.reverse(acc) ^ 0x272476b3;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // Reads the first 64 chars in forward order, so the pieces join back to that prefix
            // unchanged.
            char ch = text.charAt(i);
            int blend = acc - (mix - ch);
            for (int round = 4; round > 0; round--) {
                if ((state + blend) * 567 == 656701107) {
                    blend ^= 656701107 >>> (mix & 0x1f);
                } else {
                    blend += mix - round ^ 0x23618129;
                }
            }
            int step = mix - (blend + ch - (mix ^ mix));
            for (int k = 0; k < 2; k++) {
                step += Integer.rotateRight(step, state & 0x1f);
            }
            acc = blend ^ 656701107 + blend - (Integer.bitCount(blend) ^ blend);
            mix = step ^ (Integer.highestOneBit(ch) ^ 0x272476b3);
            builder.append(ch);
            // A piece closes when the low two bits of the mixed value are zero; the char is
            // appended first, so no piece is empty, and any remainder is kept after the loop.
            if (((Integer.rotateLeft(656701107, 30) - mix ^ acc) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** Hashes a string, read backwards, together with a seed. */
    public int hashString(String text, int seedValue) {
        int mixed = seedValue ^ state;
        int mix = 656700991;
        int key = Integer.reverseBytes(mixed) ^ 0x2724763f;
        if (text == null) {
            text = "";
        }
        // At most 64 chars are read backwards; null or empty text returns a value built from the
        // seed and state alone.
        int max = Math.min(text.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(max - 1 - i);
            int blend = key - (mixed - state ^ (Integer.bitCount(mixed) ^ key));
            mix = ((mix >> (key & 0x1f)) - (mix + ch) * 899) * blend;
            // The first branch builds key from blend and cross, and the second resets it from
            // state and mixed only.
            if (blend - ch < mix) {
                int cross = mixed ^ blend;
                mix -= mix >> (mix & 0x1f) ^ cross;
                key = blend + (cross ^ state + blend);
            } else {
                key = Integer.lowestOneBit(state) ^ mixed;
            }
            mixed -= Integer.reverseBytes(mix) ^ mixed;
        }
        return Integer.rotateLeft(mix, 22) - key ^ mixed;
    }

    /** Splits the reversed string into hash-delimited pieces and returns them as a list. */
    public List<String> splitToList(String text) {
        int mix = 656700847;
        int key = Integer.reverseBytes(state) ^ 0x272475af;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(max - 1 - i);
            mix -= (mix >>> (key & 0x1f)) - (mix - state);
            // The arithmetic shift by state's low five bits keeps mix's sign.
            int shifted = mix >> (state & 0x1f);
            if ((shifted + key) * 75 != mix) {
                mix += shifted >> (ch & 0x1f) ^ key - shifted;
                shifted += (Integer.reverseBytes(key) ^ key) + shifted * ch;
            } else {
                key ^= (state + key) * 915;
            }
            builder.append(ch);
            // & 6 tests bits 1 and 2: a piece closes only when both are zero.
            if (((Integer.rotateLeft(mix, 21) ^ shifted ^ key) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Returns the ArrayList it built, so callers may modify it.
        return list;
    }

    /** Mixes up to 32 values and sorts the results by selection sort. */
    public int[] mixAndSelectionSort(int[] values, boolean desc) {
        int acc = state;
        int mix = 656701652;
        int key = Integer.reverse(acc) ^ 0x272478d4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The signed comparison decides whether acc and mix both advance or only key is reset
            // from state and mix.
            if (Integer.rotateRight(key, mix & 0x1f) >= acc) {
                acc += mix + key;
                mix = mix * acc + mix * key;
            } else {
                key = state + mix;
            }
            mix += mix - v;
            int blend = acc + (Integer.reverseBytes(acc) ^ acc ^ key - acc);
            acc = blend ^ blend;
            out[i] = Integer.rotateLeft(mix, 28) + key ^ acc;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            // Selection sort: each pass finds the smallest remaining value (the largest with desc)
            // and swaps it into slot i. It is not stable, but for plain ints the order of equal
            // values cannot be seen.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Returns the last index whose chained hash equals the target, or -1. */
    public int findMixedIndex(int[] values, int target) {
        // target seeds the chain, so which positions match depends on the target itself.
        int mixed = state ^ target;
        int mix = 656701643;
        int key = Integer.bitCount(mixed) ^ 0x272478cb;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int round = 0; round < 3; round++) {
                // (key ^ mixed) != key holds exactly when mixed is nonzero.
                if ((key ^ mixed) != key) {
                    mixed = Integer.rotateLeft(key, mixed & 0x1f);
                } else {
                    mix += Integer.reverseBytes(key) ^ mixed;
                }
            }
            key += v * mixed;
            mix += (mixed & 0x2b5 ^ (mixed | mixed)) + (mix - state);
            mixed = mix + key;
            int remaining = 2;
            while (remaining-- > 0) {
                if ((mixed + remaining) * 997 <= mixed) {
                    mix += key * mixed;
                } else {
                    mixed -= state * mix - ((mix | mixed) ^ mix & 0x14c);
                }
            }
            // Later matches overwrite result, so the last matching index among the first 32 is
            // returned, or -1 if none match.
            if ((Integer.rotateLeft(mix, 4) ^ mixed ^ key) == target) {
                result = i;
            }
        }
        return result;
    }

    /** Encodes the reversed string as printable characters. */
    public String encodeReversed(String text) {
        int acc = state;
        int mix = 0x27247600 ^ Integer.reverseBytes(acc);
        if (text == null) {
            text = "";
        }
        // One output char is produced per input char, up to 64, in reversed order.
        int max = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(max - 1 - i);
            int masked = (acc | mix) ^ acc & 0x3ce;
            int base = masked + acc - (masked ^ Integer.bitCount(ch));
            int next;
            // 0 >= ch holds only for the NUL char, because char is unsigned; every other char
            // takes the second branch.
            if ((mix ^ mix) >= ch) {
                next = mix ^ base << (mix & 0x1f);
                acc = acc - ch ^ (Integer.reverseBytes(ch) ^ next);
            } else {
                next = mix + (mix + ch) * 961;
            }
            mix = next ^ acc ^ ((ch | base) ^ base & 0x2f4);
            // Masking to six bits and adding 32 keeps each output char in the range 32 to 95, from
            // space to '_'.
            builder.append((char) (((Integer.rotateLeft(base, 2) - mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Mixes values through chained rounds into a running, decreasing sequence of longs. */
    public long[] chainedLongs(int[] input) {
        int acc = state;
        int mix = 656701045;
        int key = Integer.reverse(acc) ^ 0x27247675;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long prev = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // state * mix is folded into key before the rounds, so key changes on every element
            // even though v enters only later.
            key ^= state * mix;
            for (int round = 0; round < 3; round++) {
                int shift = acc & 0x1f;
                int rotated = Integer.rotateLeft(acc, shift);
                // rotated is the same rotation as rotateLeft(acc, shift), so the XOR is zero and
                // sum equals acc.
                int sum = acc + (Integer.rotateLeft(acc, shift) ^ rotated);
                acc = sum - ((mix + mix) * 397 - (state ^ sum));
            }
            int blend = mix ^ mix - v;
            acc ^= state + key - Integer.rotateLeft(blend, blend & 0x1f);
            mix = blend ^ (key + acc) * 721 - (Integer.highestOneBit(v) ^ acc);
            // Subtracts the packed word from the running total; each entry is the total after its
            // own element.
            prev -= (long) (Integer.rotateLeft(mix, 27) + key ^ acc) << 32 ^ mix & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /** Distributes the characters of a string over seven counters. */
    public int[] spreadHistogram(String text) {
        int acc = state;
        int mix = 656700811;
        int key = Integer.reverseBytes(acc) ^ 0x2724758b;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        int[] res = new int[7];
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            Integer.lowestOneBit(key);
            // key is rebuilt from acc and the current char, dropping its previous value.
            key = (acc + ch) * 193;
            acc -= key >>> (mix & 0x1f);
            for (int k = 0; k < 4; k++) {
                // The condition and both arms use only key, ch and acc, none of which change in
                // this loop, so the same amount is subtracted four times.
                mix -= (key + key) * 527 <= key ? key + ch : acc - key + (key + acc);
            }
            // Each char adds 1 to 4 to one of seven counters, chosen after clearing the sign bit,
            // so the totals sum to between max and 4 * max.
            res[((Integer.rotateLeft(mix, 30) ^ acc ^ key) & 0x7fffffff) % 7] += (key & 3) + 1;
        }
        return res;
    }
}
