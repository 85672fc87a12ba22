/*
 * Runs a set of independent integer scramblers that feed inputs (ints, pairs, strings, string
 * arrays, maps, doubles, bytes, longs) through short rounds of xor, add, multiply, rotate and
 * shift, then turn the final mixed words into hashes, match indexes, sorted derived values, bucket
 * maps, counts, histograms, text chunks or printable text. Every method builds its own local
 * key/state, mix and acc from the field seed and literal constants, so calls share nothing except
 * seed, and reassigning seed changes every later result. Array and string inputs are capped at 32
 * elements or 64 characters, and null inputs are treated as empty. All arithmetic is 32-bit int
 * with silent wraparound; in expressions like (a | b) ^ a & m, & binds tighter than ^ and |, and +
 * or - binds tighter than ^, which most formulas rely on.
 */
package app.hash78;

import app.hash15.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * hash78: 経験則的スクランブル・混合・ソート・バケッティング・テキスト処理ユーティリティ。
 */
public final class MixHasher {

    /**
     * Public and not final, so callers can reassign it; every method reads it at call time, so the
     * same input gives a different result after a change.
     */
    public int seed = 457898;
    /**
     * Assigned exactly once, in the constructor.
     */
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer.
     */
    public MixHasher() {
        salt = 911607989L;
    }

    /**
     * Steps key, mix and acc once per element of the first 32, compares a word built from them
     * with target, and returns the last index that matched, or -1; a null or empty array returns
     * -1.
     */
    public int findMatchingIndex(int[] arr, int target) {
        int key = seed ^ target;
        int reversed = Integer.reverseBytes(key);
        int mix = 911608440;
        int acc = reversed ^ 0x36560a78;
        // Capping at 32 bounds the work; a null array gives zero iterations.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            // The operands stay fixed across the two passes except mix itself, so the result
            // depends on mix feeding back into its own update.
            for (int j = 0; j < 2; j++) {
                mix ^= (Integer.highestOneBit(seed) ^ acc) + ((mix | key) ^ mix & 0x124);
            }
            int step = key + ((Integer.highestOneBit(seed) ^ key) + (mix + key) * 861);
            // seed & 0x1f keeps the rotation distance in 0..31; with the default seed the distance
            // is fixed for every element.
            int rotated = Integer.rotateRight(step, seed & 0x1f);
            mix = rotated ^ (Integer.reverse(acc) ^ rotated);
            key = step + acc - Integer.rotateRight(acc, seed & 0x1f);
            // idx is overwritten on each later match, so the last matching position wins, not the
            // first.
            if ((Integer.rotateLeft(mix, 29) ^ key ^ acc) == target) idx = i;
        }
        return idx;
    }

    /**
     * Copies each entry into a new insertion-ordered map, in the iteration order of in, under a
     * key made of prefix, the original key and a hex suffix from a running mix over the key
     * hashes; the suffix depends on every earlier key, so reordering in changes the keys.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 911608564;
        int acc = bits ^ 0x36560af4;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map and a null prefix acts as an empty one.
        if (in == null) return out;
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key still gets a
            // suffix instead of throwing.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int tmp = (acc | mix) ^ mix & 0x17b;
            mix -= state * hash;
            acc = (tmp ^ (Integer.reverseBytes(seed) ^ state) - (tmp - hash)) - ((mix | hash) ^ mix & 0x39b);
            // state is changed only when the rotated mix equals acc; otherwise acc is reseeded
            // from state and mix.
            if (Integer.rotateLeft(mix, hash & 0x1f) == acc) {
                state -= ((hash | state) ^ state & 0xa7) + ((acc | acc) ^ acc & 0x4f);
                // mix - (mix - state) equals state, so this sets mix to state.
                mix -= mix - state;
            } else {
                acc = (state >>> (mix & 0x1f)) - (hash ^ mix);
            }
            // toHexString prints lowercase hex without leading zeros, one to eight digits; for
            // example a word of 255 with prefix "p" and key "a" gives "paff". A later entry with
            // an equal generated key replaces the earlier one.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 23) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts strings under a key made of the trimmed string plus a short hex tag from the running
     * mix, so equal inputs at different positions can land under different keys; at most the first
     * 32 elements are read.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 911608128;
        int acc = bits ^ 0x36560940;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String x = arr[i];
            // A null element hashes as 0 and is counted under an empty base string.
            int h = x == null ? 0 : x.hashCode();
            // The & 3 picks one of cases 0 to 3 from the low two bits.
            switch (((acc | state) ^ acc & 0x167) & 3) {
                // state - state is zero, so mix loses only its own unsigned right shift.
                case 0: mix -= (mix >>> (mix & 0x1f)) - (state - state); break;
                case 1: state = acc * acc; break;
                case 2: mix += (state + mix) * 973; break;
                case 3: state -= acc + h - Integer.rotateLeft(mix, state & 0x1f); break;
                default: acc ^= acc - state - (Integer.reverseBytes(seed) ^ state);
            }
            int rotated = Integer.rotateRight(state, h & 0x1f);
            acc -= rotated ^ mix - seed;
            state = state + (mix - h ^ acc * seed) ^ mix - seed;
            // The tag is masked to 0..31, so it is one or two hex digits; for example a tag of 26
            // turns " abc " into "abc1a".
            String key = (x == null ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 15) + acc ^ state) & 0x1f);
            // getOrDefault supplies 0, so a key seen for the first time is stored as 1.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Scrambles a single int through a reversal, three conditional rounds and a final fold; the
     * result depends on x and seed only.
     */
    public int mixInt(int x) {
        int key = x ^ seed;
        int acc = Integer.reverse(key) ^ 0x36560c6b;
        int tmp = 0x36560c6b ^ ((key | acc) ^ key & 0x121);
        // key ^ key is zero and - binds tighter than ^, so this is tmp ^ -(key ^ tmp).
        int mix = tmp ^ (key ^ key) - (key ^ tmp);
        // Runs three times, with left taking 2, 1 and 0.
        for (int left = 2; left >= 0; left--) {
            if (Integer.rotateLeft(acc, mix & 0x1f) < acc) {
                mix -= seed + mix;
            } else {
                // Java masks int shift counts to five bits, so the explicit & 0x1f matches the
                // shift it already performs.
                acc += (key << (key & 0x1f)) - key * left;
            }
        }
        int tail = acc ^ (seed + key ^ key + mix);
        return key ^ Integer.rotateLeft(mix, 15) ^ tail;
    }

    /**
     * x and y enter only through x ^ y ^ seed, so swapping them, or any pair with the same xor,
     * gives the same result.
     */
    public int mixPair(int x, int y) {
        int key = x ^ y ^ seed;
        int acc = Integer.reverseBytes(key) ^ 0x36560b57;
        int mix = acc ^ Integer.rotateRight(key, acc & 0x1f);
        int step = (911608663 - ((key | mix) ^ key & 0x334) + seed) * 13 ^ ((mix | seed) ^ mix & 0x13b);
        int tail = mix ^ (mix >> (seed & 0x1f) ^ step - seed);
        int round = 3;
        // The do-while runs with round 3, 2 and 1, three passes.
        do {
            if (tail * key == round) {
                key -= (step | key) ^ step & 0x20c;
            } else {
                step -= ((step | round) ^ step & 0x292) + Integer.rotateRight(step, step & 0x1f);
            }
        } while (--round > 0);
        // key - (key ^ key) is key, so the result is key ^ (rotateLeft(step, 25) - tail).
        return key - (key ^ key) ^ Integer.rotateLeft(step, 25) - tail;
    }

    /**
     * Derives step, value and sum from x and seed in straight-line code, then picks one of three
     * finishing branches from the low two bits of a product with sum.
     */
    public int mixIntAlt(int x) {
        int key = seed ^ x;
        int bits = Integer.bitCount(key);
        int mix = 911608359;
        int acc = bits ^ 0x36560a27;
        int folded = key ^ acc;
        int step = acc + ((acc + 911608359) * 597 - folded * x);
        int value = folded - ((folded + folded) * 765 - (Integer.lowestOneBit(x) ^ step));
        int sum = step + (step + value);
        // Multiplication by an odd literal keeps the low two bits a function of the low two bits
        // of sum, so sel is in 0..3.
        int sel = 911608359 * sum & 3;
        if (sel == 0) {
            value = sum + sum + Integer.rotateRight(value, value & 0x1f);
        } else if (sel == 1) {
            // For sel 1 only mix changes; value keeps its earlier value.
            mix = ((value | value) ^ value & 0x195) + (seed ^ sum);
        } else {
            // For sel 3 the operand is value ^ value, zero, so value is unchanged; for sel 2 value
            // ^= (0x36560a27 ^ value ^ r) leaves value equal to 0x36560a27 ^ r, where r is the
            // rotated value.
            value ^= sel != 2 ? value ^ value : 0x36560a27 ^ value ^ Integer.rotateRight(value, seed & 0x1f);
        }
        return Integer.rotateLeft(mix, 25) ^ value ^ sum;
    }

    /**
     * Folds up to 32 longs into a running state and packs the final words into one long: high half
     * from a mix of all three, low half from mix.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 911608258;
        int acc = bits ^ 0x365609c2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Xors the two halves of v; for example 0x0000000100000002L folds to 1 ^ 2 = 3. The
            // folded value enters only on the first branch below.
            int folded = (int) (v ^ v >>> 32);
            state ^= state - seed + (Integer.highestOneBit(acc) ^ mix);
            acc = acc - (state >> (state & 0x1f) ^ (Integer.reverse(mix) ^ state)) - (mix ^ state);
            mix -= acc * mix + (mix << (seed & 0x1f));
            int sum = acc + state;
            // The product can overflow, so this compares the wrapped value with state, not the
            // true product.
            if (sum * 899 <= state) {
                state = state - ((Integer.bitCount(state) ^ acc) - (state + mix)) ^ (Integer.reverse(folded) ^ mix);
            } else {
                mix ^= ((state | state) ^ state & 0x99) - sum * 203;
            }
        }
        // The high word is shifted by 32 and the low word masked to 32 bits, so their bits do not
        // overlap and the xor simply places them side by side.
        return (long) (Integer.rotateLeft(mix, 15) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Builds a 15-bin histogram over the first 64 characters, adding 1 to 4 to one bin per
     * character; the bin comes from the running mix.
     */
    public int[] charHistogram(String txt) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 911608155;
        int acc = reversed ^ 0x3656095b;
        txt = txt == null ? "" : txt;
        int len = Math.min(txt.length(), 64);
        // Bin count 15 must match the % 15 below; an empty or null string returns all zeros.
        int[] hist = new int[15];
        for (int i = 0; i < len; i++) {
            txt.charAt(i);
            state = Integer.rotateRight(acc, state & 0x1f);
            mix -= Integer.lowestOneBit(mix) ^ state ^ ((seed | mix) ^ mix & 0x21e);
            int round = 4;
            // The do-while runs with round 4, 3, 2 and 1.
            do {
                if (acc * state < mix) {
                    state = acc * mix + (state ^ Integer.highestOneBit(mix));
                } else {
                    mix ^= (mix >> (round & 0x1f)) - (state + mix) * 267;
                }
            } while (--round > 0);
            acc += acc * state;
            // & 0x7fffffff clears the sign so % 15 gives 0..14; for example a masked word of 31
            // goes to bin 1. (acc & 3) + 1 makes the weight 1 to 4.
            hist[((Integer.rotateLeft(mix, 8) + acc ^ state) & 0x7fffffff) % 15] += (acc & 3) + 1;
        }
        return hist;
    }

    // descending が true なら降順
    public int[] sortIntsSelection(int[] arr, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 911608031;
        int acc = bits ^ 0x365608df;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int t = arr[i];
            mix ^= Integer.rotateLeft(mix, mix & 0x1f) - (mix + acc);
            int tmp = state - (state + acc);
            state = tmp - ((mix + mix) * 543 + (tmp + mix) * 493);
            // The xor result is compared with state itself as signed ints, so the branch turns on
            // sign and size together.
            if ((state ^ mix) >= state) {
                acc += Integer.rotateLeft(acc, seed & 0x1f) + Integer.rotateRight(mix, t & 0x1f);
            } else {
                acc = (mix + state) * 833 - (mix << (mix & 0x1f));
            }
            res[i] = Integer.rotateLeft(mix, 6) ^ state ^ acc;
        }
        // Selection sort: find the smallest (or largest when descending) among i..len-1 and swap
        // it into i; quadratic, but len is at most 32.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // Strict comparison keeps the first of equal candidates, though later swaps can
                // still reorder equal values.
                if (descending ? res[j] > res[best] : res[j] < res[best]) best = j;
            }
            // Swapping when best equals i rewrites the same value and is harmless.
            int tmp = res[i];
            res[i] = res[best];
            res[best] = tmp;
        }
        return res;
    }

    /**
     * Puts t ^ acc for each of the first 32 elements into one of 11 buckets; the TreeMap returns
     * buckets in ascending key order and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 911608156;
        int acc = bits ^ 0x3656095c;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int t = arr[i];
            // acc ^ (acc ^ state) reduces to state.
            int part = acc ^ (acc ^ state);
            int step = state + part ^ ((seed | part) ^ part & 0x1ef);
            // Four passes that repeatedly xor part with seed ^ mix, so part alternates between two
            // values while step keeps subtracting.
            for (int j = 0; j < 4; j++) {
                part ^= seed ^ mix;
                step -= (part | mix) ^ part & 0x20b;
            }
            state = (Integer.reverseBytes(mix) ^ step) - step * t;
            acc = part ^ ((part | mix) ^ part & 0x32d) + (mix ^ t);
            mix += mix ^ state;
            // Masking the sign then % 11 gives bucket keys 0..10; only buckets that receive an
            // element appear in the map.
            int bucket = ((Integer.rotateLeft(mix, 16) - acc ^ state) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            // Lists are created on first use so empty buckets are never stored.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value is the input xored with the current acc, not the raw input.
            list.add(t ^ acc);
        }
        return buckets;
    }

    /**
     * Returns one long per input element (up to 32), where each entry is the running xor of all
     * packed words so far, so out[i] depends on every element up to i.
     */
    public long[] hashIntsToLongs(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 911608662;
        int acc = bits ^ 0x36560b56;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long h = 0L;
        for (int i = 0; i < len; i++) {
            int t = arr[i];
            int tmp = Integer.rotateRight(state, mix & 0x1f) - (acc + state);
            // mix - mix is zero, so acc becomes tmp - (state - tmp).
            acc = tmp - (mix - mix + (state - tmp));
            for (int j = 0; j < 2; j++) {
                // The comparison is signed, so negative values of seed ^ state take the first
                // branch more easily.
                if ((seed ^ state) < mix) {
                    acc = mix << (acc & 0x1f);
                } else {
                    mix = (acc | acc) ^ acc & 0x225;
                }
            }
            mix = t + mix - (mix - state);
            switch (((state | mix) ^ state & 0x266) & 3) {
                case 0: mix = (mix + mix) * 563 ^ mix; break;
                // (mix ^ mix) ^ mix is just mix, so case 1 leaves mix unchanged.
                case 1: mix = (mix ^ mix) ^ mix; break;
                case 2: mix += Integer.rotateLeft(acc, mix & 0x1f); break;
                case 3: state ^= mix + state + (mix + acc); break;
                default: mix = (state + acc ^ mix - acc) ^ mix;
            }
            // & binds before ^, so the low 32 bits come from mix and the high 32 bits from the
            // shifted word; both are folded into h.
            h ^= mix & 0xffffffffL ^ (long) (Integer.rotateLeft(mix, 11) + acc ^ state) << 32;
            out[i] = h;
        }
        return out;
    }

    // descending が true なら降順
    public int[] sortIntsInsertion(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 911608349;
        int acc = reversed ^ 0x36560a1d;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int t = arr[i];
            int tmp = mix ^ (state * acc ^ state * t);
            state = state + Integer.rotateRight(tmp, acc & 0x1f) - (((acc | t) ^ acc & 0xae) - (tmp >> (t & 0x1f)));
            for (int j = 0; j < 4; j++) {
                // state ^ state is zero, so each pass subtracts acc - seed.
                state -= acc - seed + (state ^ state);
                acc ^= tmp + state;
            }
            mix = tmp - Integer.rotateLeft(state, tmp & 0x1f);
            res[i] = Integer.rotateLeft(mix, 25) - acc ^ state;
        }
        // Insertion sort: shifts larger (or smaller, when descending) earlier values right by one
        // and drops k into the gap; strict comparison keeps equal values in order, so the sort is
        // stable.
        for (int i = 1; i < len; i++) {
            int k = res[i];
            int j = i - 1;
            while (j >= 0 && (descending ? res[j] < k : res[j] > k)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = k;
        }
        return res;
    }

    /**
     * Puts v ^ acc for each of the first 32 elements into one of 4 buckets; the LinkedHashMap
     * keeps buckets in the order first used, not by key.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 911608946;
        int acc = bits ^ 0x36560c72;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int left = 2; left >= 0; left--) {
                // acc - acc is zero, so the test is 0 >= left and the first branch runs only on
                // the last pass, when left is 0; there (acc ^ acc) is zero too, leaving (state |
                // mix) ^ (state & 0x20f).
                mix ^= acc - acc >= left ? (acc ^ acc) + ((state | mix) ^ state & 0x20f)
                        : Integer.rotateRight(acc, seed & 0x1f) - (Integer.reverseBytes(left) ^ state);
            }
            int tmp;
            // Here the element value v steers the branch by a signed comparison with a wrapped
            // product of acc.
            if ((acc + acc) * 993 >= v) {
                tmp = mix + (mix * state - state * state);
                state = Integer.rotateRight(acc, v & 0x1f) - (state >>> (state & 0x1f));
            } else {
                tmp = mix - ((state + v) * 435 + (mix + mix) * 137);
            }
            int shift = state & 0x1f;
            mix = tmp + ((acc << shift) + (tmp << shift)) - (acc >>> (acc & 0x1f) ^ (state + acc) * 875);
            state += (mix + mix) * 479 + (state ^ acc);
            acc = acc - ((acc | seed) ^ acc & 0x261 ^ mix - state) ^ mix + v + (Integer.reverseBytes(seed) ^ mix);
            // Masking the sign then % 4 gives keys 0..3.
            int bucket = ((Integer.rotateLeft(mix, 28) + acc ^ state) & 0x7fffffff) % 4;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ acc);
        }
        return groups;
    }

    /**
     * x and y enter only through x ^ y ^ seed, so the result is symmetric in them.
     */
    public int mixTwo(int x, int y) {
        int key = x ^ y ^ seed;
        int bits = Integer.bitCount(key);
        int mix = 911608393;
        int acc = bits ^ 0x36560a49;
        for (int j = 0; j < 2; j++) {
            // The product can wrap, so the test is on the wrapped signed value.
            if ((key + key) * 949 >= mix) {
                mix ^= acc;
            } else {
                acc = acc & 0x42 ^ (acc | mix);
            }
        }
        int step = mix + Integer.rotateLeft(key, acc & 0x1f);
        int tmp = acc + ((Integer.highestOneBit(key) ^ step) - ((step | key) ^ step & 0x308));
        // step ^ step is zero, so tail is just the self-rotated tmp.
        int tail = Integer.rotateRight(tmp, tmp & 0x1f) + (step ^ step);
        // - binds before ^, so the result is key ^ (rotateLeft(step, 31) - tail).
        return key ^ Integer.rotateLeft(step, 31) - tail;
    }

    /**
     * Returns min(64, max(0, n)) packed longs from a chain seeded by seed ^ n; for example n = -5
     * gives an empty list and n = 100 gives 64 entries.
     */
    public List<Long> hashSequence(int n) {
        int key = seed ^ n;
        int bits = Integer.bitCount(key);
        int mix = 911608174;
        int acc = bits ^ 0x3656096e;
        List<Long> seq = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // rev counts down from count - 1 to 0, so shift differs by position; with count 3 it
            // takes 2, 1, 0.
            int rev = count - 1 - i;
            int step = key ^ acc - seed + (mix + key);
            int tmp = (mix + step) * 133;
            Integer.bitCount(rev);
            int shift = rev & 0x1f;
            Integer.rotateRight(acc, shift);
            for (int j = 0; j < 3; j++) {
                tmp += (acc ^ step) + (tmp + acc);
            }
            int round = 3;
            // The do-while runs with round 3, 2 and 1.
            do {
                tmp += Integer.rotateLeft(acc, tmp & 0x1f) - Integer.rotateRight(acc, step & 0x1f);
                acc ^= acc + round - (tmp + step) * 817;
            } while (--round > 0);
            int next = step - (acc >> (tmp & 0x1f));
            mix = tmp ^ (Integer.reverseBytes(next) ^ next) + (next << shift);
            key = next ^ Integer.rotateLeft(next, next & 0x1f);
            // Packs the mixed word into the high half and mix into the low half without overlap.
            seq.add((long) (Integer.rotateLeft(mix, 21) - acc ^ key) << 32 ^ mix & 0xffffffffL);
        }
        return seq;
    }

    /**
     * Walks the first 64 characters backwards and cuts a chunk whenever bit 0 of a derived word is
     * 0, so concatenating the chunks gives that prefix reversed; for "abc" the pieces join to
     * "cba".
     */
    public List<String> chunkString(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // base uses state before this step's update.
            int base = (state + state) * 743 - 1687624828;
            int shift = ch & 0x1f;
            state += Integer.rotateLeft(state, shift);
            int tmp = base ^ Integer.rotateRight(state, seed & 0x1f);
            int hash;
            // The sum can overflow: with the default seed 457898 it is 912066696, which is at
            // least 911608798, so the first branch runs; a negative seed, or one large enough to
            // wrap, selects the second.
            if (seed + 911608798 >= 911608798) {
                state = (911608798 + state) * 947 - (state + state) * 811;
                hash = Integer.rotateRight(state, shift) ^ tmp;
            } else {
                hash = tmp ^ (Integer.highestOneBit(ch) ^ tmp);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(911608798, 22) + hash ^ state) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing partial chunk; a null or empty string returns an empty list.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Same backward walk over the first 64 characters as chunkString, but cuts when bit 1 of the
     * derived word is 0.
     */
    public List<String> splitByHash(String txt) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 911608015;
        int acc = reversed ^ 0x365608cf;
        txt = txt == null ? "" : txt;
        int len = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = txt.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                // acc ^ acc is zero, so the test is whether acc is positive.
                if ((acc ^ acc) < acc) {
                    acc += Integer.rotateLeft(state, seed & 0x1f);
                } else {
                    acc ^= acc >> (seed & 0x1f) ^ ((state | seed) ^ state & 0x301);
                }
            }
            int tmp = mix - state - (acc - (seed + state) * 155 + (Integer.lowestOneBit(c) ^ state ^ ((mix | mix) ^ mix & 0x343)) - state);
            acc = Integer.rotateLeft(state, state & 0x1f) ^ tmp;
            int delta;
            if (Integer.rotateLeft(mix, mix & 0x1f) <= state) {
                state -= (state >> (acc & 0x1f)) - (mix << (seed & 0x1f));
                // mix - mix is zero, so in this branch the xor below leaves mix unchanged.
                delta = mix - mix;
            } else {
                delta = mix * acc ^ (Integer.reverseBytes(mix) ^ acc);
            }
            mix ^= delta;
            sb.append(c);
            // Checking bit 1 decides whether the current chunk closes after this character.
            if (((Integer.rotateLeft(mix, 4) ^ state ^ acc) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Steps a mix chain over the first 32 elements and returns the last index whose derived word
     * equals target, or -1.
     */
    public int findIndexChained(int[] arr, int target) {
        int key = seed ^ target;
        Integer.reverse(key);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        int mix = 911608635;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // (mix | mix) is mix, and mix ^ (mix & 0x36) clears the bits of 0x36, so masked is mix
            // with those bits cleared.
            int masked = (mix | mix) ^ mix & 0x36;
            // Unsigned shift by mix's own low five bits; when those bits are zero mix is
            // unchanged.
            mix >>>= mix & 0x1f;
            int shift = v & 0x1f;
            int shifted = mix >>> shift;
            int diff = key - shifted;
            // diff - diff is zero, so acc starts equal to diff.
            int acc = diff - (diff - diff);
            for (int left = 3; left >= 0; left--) {
                acc = (acc ^ (masked >>> shift) + shifted) + ((masked | mix) ^ masked & 0x7f ^ masked >>> (left & 0x1f));
            }
            // acc - (mix + acc) is -mix, so key becomes the negation of mix.
            key = acc - (mix + acc);
            // Later matches overwrite idx, so the last one wins.
            if ((Integer.rotateLeft(mix, 2) + masked ^ key) == target) idx = i;
        }
        return idx;
    }

    /**
     * Maps each of the first 64 characters, taken back to front, to one output character, so
     * output length equals min(length, 64).
     */
    public String hashToText(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 911608195;
        int acc = bits ^ 0x36560983;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // (mix | mix) ^ (mix & 0x16b) is mix with those bits cleared, so this holds only when
            // mix has none of the bits of 0x16b set.
            if (((mix | mix) ^ mix & 0x16b) == mix) {
                state += (state | state) ^ state & 0x3a;
            } else {
                acc ^= seed * mix;
            }
            int tmp = mix ^ (seed ^ acc);
            // Xoring state with something containing state leaves state equal to
            // highestOneBit(acc).
            state ^= Integer.highestOneBit(acc) ^ state;
            mix = tmp - state * c;
            // Same identity: acc becomes state with the bits of 0x149 cleared.
            acc = (state | state) ^ state & 0x149;
            switch (((state | acc) ^ state & 0x3c4) & 3) {
                case 0: acc = (state ^ c) - (state << (c & 0x1f)); break;
                case 1: mix = Integer.rotateLeft(state, mix & 0x1f); break;
                case 2: state -= Integer.rotateLeft(acc, state & 0x1f) - (seed + state); break;
                case 3: state ^= c + acc ^ (state + acc) * 209; break;
                default: state -= acc ^ mix;
            }
            // & 0x3f gives 0..63 and + 32 maps it to code points 32..95; for example 33 becomes
            // 'A'.
            sb.append((char) (((Integer.rotateLeft(mix, 17) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds a 12-bin histogram over the first 64 characters, read front to back, adding 1 to 4
     * per character.
     */
    public int[] charBuckets12(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 911608232;
        int acc = reversed ^ 0x365609a8;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int tmp = acc ^ state - seed;
            acc = tmp - ((state + state) * 421 - (mix + tmp) * 99);
            for (int j = 0; j < 3; j++) {
                if (mix >> (seed & 0x1f) < acc) {
                    // acc ^= acc ^ mix leaves acc equal to mix.
                    acc ^= acc ^ mix;
                } else {
                    state -= acc * acc;
                }
            }
            for (int j = 0; j < 3; j++) {
                // With wraparound, mix + mix equals mix only when mix is 0, so the first branch
                // needs a zero mix.
                if (mix + mix == mix) {
                    acc += state * mix;
                } else {
                    mix ^= seed * mix;
                }
            }
            mix -= Integer.rotateLeft(mix, ch & 0x1f) ^ (acc + acc) * 781;
            // Masked word % 12 picks bin 0..11.
            buckets[((Integer.rotateLeft(mix, 20) + acc ^ state) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }
        return buckets;
    }

    // descending が true なら降順
    public int[] sortIntsByFlag(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 911608517;
        int acc = reversed ^ 0x36560ac5;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int j = 0; j < 2; j++) {
                state ^= acc + mix;
                acc -= ((seed | acc) ^ acc & 0x17a) - Integer.rotateRight(acc, state & 0x1f);
            }
            // A fresh three-element scratch array per element; all three slots are set before the
            // loop reads them.
            int[] parts = new int[3];
            int tmp = acc ^ (mix + mix) * 809;
            state += ((tmp | state) ^ tmp & 0x72) + (mix >> (seed & 0x1f));
            int step = tmp - (((state | state) ^ state & 0x24b) - ((tmp | tmp) ^ tmp & 0x3ad));
            parts[0] = (state + state) * 885;
            parts[1] = (seed + mix) * 551;
            parts[2] = mix - state;
            for (int b = 0; b < 3; b++) {
                mix -= (parts[b] ^ step) + (Integer.reverse(state) ^ step);
            }
            acc = step * state;
            out[i] = Integer.rotateLeft(mix, 24) ^ state ^ acc;
        }
        for (int i = 1; i < len; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs; like hashSequence, n of zero or less gives an empty
     * list.
     */
    public List<Long> hashSequenceAlt(int n) {
        int key = seed ^ n;
        int bits = Integer.bitCount(key);
        int mix = 911608148;
        int acc = bits ^ 0x36560954;
        List<Long> res = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int rev = count - 1 - i;
            int round = 2;
            // Runs with round 2 then 1.
            do {
                if ((Integer.lowestOneBit(mix) ^ mix) > round) {
                    key -= (acc | key) ^ acc & 0x2e4;
                } else {
                    // mix -= mix + round leaves mix equal to -round.
                    mix -= mix + round;
                }
            } while (--round > 0);
            int tmp = key - (((seed | key) ^ key & 0x1e7) - Integer.rotateLeft(mix, rev & 0x1f));
            int shifted = mix >>> (seed & 0x1f);
            key = Integer.bitCount(tmp) ^ mix ^ shifted;
            // key - key is zero, so step equals acc, and acc then becomes step ^ seed ^ step,
            // which is seed; acc entering the switch is always seed.
            int step = acc - (key - key);
            acc = step ^ (seed ^ step);
            int sel = Integer.rotateRight(acc, mix & 0x1f) & 3;
            switch (sel) {
                case 0: key ^= mix + mix; break;
                case 1: acc += (Integer.bitCount(key) ^ acc) + (acc + mix); break;
                case 2: mix += acc * key + mix * mix; break;
                // Reached only for sel 3, where the operand is key ^ key, zero, so mix is
                // unchanged.
                default: mix -= sel != 3 ? key << (seed & 0x1f) : key ^ key;
            }
            // Packs a mixed word into the high half and mix into the low half.
            res.add((long) (Integer.rotateLeft(mix, 3) + acc ^ key) << 32 ^ mix & 0xffffffffL);
        }
        return res;
    }

    /**
     * Builds a 6-bin histogram over the first 64 characters taken back to front, adding 1 to 4 per
     * character.
     */
    public int[] charBuckets6(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 911608929;
        int acc = reversed ^ 0x36560c61;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int rotated = Integer.rotateLeft(state, acc & 0x1f);
            switch (rotated & 3) {
                case 0: mix ^= acc + state; break;
                case 1: mix += acc - mix ^ mix + state; break;
                case 2: acc ^= state - seed; break;
                case 3: state = Integer.rotateRight(mix, state & 0x1f); break;
                default: acc ^= mix - state - (mix + state);
            }
            // The xor with mix cancels it, so mix becomes bitCount(seed) ^ state * acc.
            mix ^= Integer.bitCount(seed) ^ mix ^ state * acc;
            for (int j = 0; j < 3; j++) {
                acc += mix * acc + (state - mix);
                state ^= (acc ^ mix) + ((acc | acc) ^ acc & 0x3ab);
            }
            // Precedence makes this (acc + ch) ^ (seed + state).
            acc = acc + ch ^ seed + state;
            state += state << (mix & 0x1f);
            out[((Integer.rotateLeft(mix, 21) + acc ^ state) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Computes the gcd of two positive values built from |a| and |b| plus offsets from the mix,
     * then xors it with a mixed int.
     */
    public long mixGcd(int a, int b) {
        int key = a ^ b ^ seed;
        int acc = Integer.bitCount(key) ^ 0x365609c2;
        for (int left = 2; left >= 0; left--) {
            // acc - acc ^ C is zero xor C, so each pass adds the constant unless key equals the
            // literal, in which case acc doubles and gains left.
            acc += 227902064 != key ? acc - acc ^ 0x6cac1384 : acc + left;
        }
        int step = key ^ key + acc - Integer.rotateRight(911608258, a & 0x1f);
        int mix = acc + ((step ^ a) - acc * a);
        int tail = 911608258 - (((0x365609c2 | mix) ^ 0x80) - (Integer.reverse(seed) ^ step));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive; each offset is
        // 1..256, so x and y are at least 1 and the loop ends with x at least 1. For example a =
        // 4, b = 6 with offsets 1 and 2 gives x = 5, y = 8 and gcd 1.
        long x = Math.abs((long) a) + (step & 0xff) + 1L, y = Math.abs((long) b) + (tail & 0xff) + 1L, z;
        // ユークリッドの互除法
        while (y != 0L) {
            z = x % y;
            x = y;
            y = z;
        }
        // The right-hand int is sign-extended to long, so a negative mixed word also flips the
        // upper 32 bits of the gcd.
        return x ^ (step ^ Integer.rotateLeft(tail, 23) + mix);
    }

    // descending が true なら降順
    public int[] sortIntsSelectionAlt(int[] arr, boolean descending) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x36560a00;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int t = arr[i];
            // The literal is a multiple of 4 and left shifts keep low zero bits, so the masked
            // value is 0 and case 0 runs, resetting state to seed times the literal.
            switch (911608320 << (state & 0x1f) & 3) {
                case 0: state = seed * 911608320; break;
                case 1: state ^= 0x36560a00 ^ state; break;
                case 2: state ^= state + 911608320; break;
                case 3: state ^= Integer.highestOneBit(911608320); break;
                default: mix ^= (state >> (mix & 0x1f)) + (state >>> (seed & 0x1f));
            }
            int tmp = mix + (911608320 - seed ^ 0xb8640000);
            int step = state ^ (tmp ^ state ^ tmp * t);
            for (int j = 0; j < 3; j++) {
                // tmp is recomputed from seed and the literal alone; the earlier tmp has already
                // fed step.
                tmp = 911608320 >> (seed & 0x1f) ^ Integer.rotateLeft(911608320, 0);
            }
            mix = tmp + 911608320 * tmp;
            state = step ^ (t + mix) * 763;
            // The result depends on the element only through step and t.
            res[i] = Integer.rotateLeft(911608320, 13) - mix ^ state;
        }
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? res[j] > res[best] : res[j] < res[best]) best = j;
            }
            int tmp = res[i];
            res[i] = res[best];
            res[best] = tmp;
        }
        return res;
    }

    /**
     * Walks the first 64 characters front to back and cuts a chunk when bit 1 of a derived word is
     * 0, returning the chunks as an array.
     */
    public String[] splitMixed(String txt) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 911608818;
        int acc = reversed ^ 0x36560bf2;
        txt = txt == null ? "" : txt;
        int len = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = txt.charAt(i);
            mix = (state + mix) * 569;
            int tmp = (seed + acc) * 623 + Integer.rotateLeft(mix, mix & 0x1f);
            int step = tmp + c + (tmp ^ Integer.lowestOneBit(mix));
            state = step * acc ^ step * mix ^ (Integer.bitCount(mix) ^ mix) - (seed + acc) * 21;
            int sum = state + c;
            // The sum can wrap, and the threshold 24 is compared as a signed int.
            if (sum >= 24) {
                // acc ^= reverseBytes(acc) ^ acc leaves acc equal to reverseBytes(acc).
                acc ^= Integer.reverseBytes(acc) ^ acc;
                state -= sum * 173 ^ (mix ^ c);
            } else {
                acc ^= mix - c;
            }
            sb.append(c);
            if (((Integer.rotateLeft(mix, 30) ^ state ^ acc) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // A null or empty string gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first 64 characters back to front into key, mix and acc; for an empty string the
     * loop is skipped and the result depends only on value and seed.
     */
    public int hashWithSeed(String s, int value) {
        int key = value ^ seed;
        int bits = Integer.bitCount(key);
        int mix = 911608169;
        int acc = bits ^ 0x36560969;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            acc -= Integer.rotateLeft(acc, seed & 0x1f);
            mix = c ^ Integer.rotateRight(acc, acc & 0x1f) - (Integer.reverseBytes(seed) ^ acc);
            key = acc * mix ^ ((mix | seed) ^ mix & 0x9f);
            // The first branch runs unless acc is exactly seed + 28.
            if (acc - seed != 28) {
                // - and + bind before ^, so tmp is mix ^ (mix + seed).
                int tmp = mix ^ mix + seed;
                mix = tmp + (seed + tmp) * 155;
            } else {
                key -= mix >>> (key & 0x1f);
            }
        }
        // The result is (rotateLeft(mix, 15) - acc) ^ key.
        return Integer.rotateLeft(mix, 15) - acc ^ key;
    }

    /**
     * Same counting scheme as countHashedStrings, with a different chain and a tag masked to
     * 0..31.
     */
    public Map<String, Integer> countMixedStrings(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 911608841;
        int acc = bits ^ 0x36560c09;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String x = arr[i];
            int h = x == null ? 0 : x.hashCode();
            int tmp = state + (state * acc + (state - mix));
            switch (Integer.rotateLeft(tmp, mix & 0x1f) & 3) {
                case 0: tmp ^= seed; break;
                case 1: mix = Integer.rotateRight(tmp, tmp & 0x1f) - (seed + tmp); break;
                case 2: tmp = Integer.rotateRight(acc, acc & 0x1f); break;
                // tmp -= tmp - mix leaves tmp equal to mix.
                case 3: tmp -= tmp - mix; break;
                default: mix = mix + tmp + (mix ^ mix);
            }
            // The element's hash enters both byte-reversed and multiplied, then is rotated by its
            // own low five bits below.
            state = tmp ^ (Integer.reverseBytes(h) ^ tmp ^ mix * h);
            int shift = h & 0x1f;
            mix += Integer.rotateRight(state, shift) - (acc & 0x3b6 ^ (acc | acc));
            acc = Integer.rotateRight(mix, shift) - (state << (mix & 0x1f));
            String key = (x == null ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 28) - acc ^ state) & 0x1f);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |acc| + 1, where
     * acc comes from a chain over the low 32 bits of each value's IEEE bits.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 911608793;
        int acc = reversed ^ 0x36560bd9;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern.
            int h = (int) Double.doubleToLongBits(arr[i]);
            int tmp = mix - (Integer.reverseBytes(h) ^ mix ^ seed * mix);
            int step = (tmp ^ state) - (tmp ^ Integer.reverse(h));
            int sel = acc * state & 3;
            switch (sel) {
                case 0: step += state - h; break;
                case 1: state ^= Integer.highestOneBit(state); break;
                case 2: step += step * step; break;
                // Reached for sel 3 only, which takes the second operand of the ternary.
                default: state += sel != 3 ? step + h - (Integer.reverse(h) ^ acc) : (acc + state) * 695 ^ step + acc;
            }
            acc -= state * state;
            mix = step + acc ^ step;
            // Math.abs on a double avoids int overflow, and the divisor is at least 1; for example
            // a factor of 4.0 with acc = -1 gives arr[i] * 2.0. NaN stays NaN and 0.0 stays 0.0.
            out[i] = arr[i] * (((Integer.rotateLeft(mix, 2) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Produces one byte per input byte (up to 32) from a chain seeded by value ^ seed; a null
     * array gives an empty result.
     */
    public byte[] mixBytes(byte[] data, int value) {
        int key = value ^ seed;
        int reversed = Integer.reverseBytes(key);
        int mix = 911608087;
        int acc = reversed ^ 0x36560917;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Java bytes are signed, so 0xFF enters the arithmetic as -1.
            byte current = data[i];
            int tmp = (key + acc) * 181 ^ ((acc | current) ^ acc & 0x53);
            // tmp - tmp is zero, so tmp does not affect the new acc.
            acc = (Integer.reverse(acc + Integer.rotateLeft(mix, mix & 0x1f)) ^ mix) + (tmp - tmp);
            int masked = seed ^ acc;
            int sum = acc + current;
            mix -= masked ^ sum;
            if ((Integer.reverse(mix) ^ acc) >= mix) {
                acc = acc - Integer.rotateRight(acc, current & 0x1f) ^ mix - mix;
            } else {
                tmp -= sum * 477;
            }
            key = tmp - ((tmp << (mix & 0x1f)) + ((current | tmp) ^ tmp & 0x3df));
            // The cast keeps the low 8 bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(mix, 2) + acc ^ key);
        }
        return out;
    }

    /**
     * Builds an 8-bin histogram over the first 64 characters, adding 1 to 4 per character from the
     * rotated mix.
     */
    public int[] charBuckets8(String s) {
        int state = seed;
        Integer.bitCount(state);
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        int mix = 911608612;
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            // state - state is zero, so mix is unchanged here.
            mix -= state - state;
            int round = 2;
            int rotated;
            // Runs twice; rotated keeps the value from the second pass.
            do {
                rotated = Integer.rotateRight(mix, seed & 0x1f);
                mix += state * mix;
            } while (--round > 0);
            // Because of wraparound this is not the same as state > 0; the sum can overflow.
            if (state + rotated > rotated) {
                mix ^= Integer.reverse(mix);
            } else {
                state = state * seed ^ seed * mix;
            }
            state -= mix - rotated - (state - seed);
            // Masked word % 8 picks bin 0..7; the weight is (rotated & 3) + 1.
            buckets[((Integer.rotateLeft(mix, 7) - rotated ^ state) & 0x7fffffff) % 8] += (rotated & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scrambles one int with a seed-dependent first branch, three conditional rounds and a final
     * fold.
     */
    public int mixValue(int x) {
        int key = seed ^ x;
        int acc = Integer.reverse(key) ^ 0x36560a4c;
        // Signed comparison, so any negative xor also passes the < 10 test.
        if ((Integer.bitCount(seed) ^ key) < 10) {
            key = seed + (acc + seed);
        } else {
            acc += (acc + 911608396) * 473;
        }
        int base = (911608396 + key) * 489;
        int mix = 911608396 + (base + ((key | seed) ^ key & 0x5a));
        int step = acc ^ (Integer.reverseBytes(seed) ^ key);
        int value = key + (mix - step);
        int tail = mix ^ step - x + (value - step);
        for (int i = 0; i < 3; i++) {
            // The shifted value is compared with the loop index, so the first branch runs unless
            // value << i equals i.
            if (value << (i & 0x1f) != i) {
                value = (Integer.reverse(value) ^ step) - (value - value);
            } else {
                step -= value << (tail & 0x1f);
            }
        }
        // Precedence makes this (value - x) ^ step ^ value ^ rotateLeft(tail, 5).
        return value - x ^ step ^ (value ^ Integer.rotateLeft(tail, 5));
    }

    /**
     * Hashes the first 64 characters back to front using only key and acc; the literal offsets are
     * constant for every call.
     */
    public int hashStringSeedReverse(String s, int value) {
        int key = value ^ seed;
        int acc = Integer.reverseBytes(key) ^ 0x36560a34;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int tmp = key - (911608372 + ch + Integer.rotateLeft(acc, key & 0x1f));
            int round = 4;
            // Runs with round 4, 3, 2, 1; the test compares acc against the literal minus round.
            do {
                if (911608372 - round <= acc) {
                    tmp *= acc;
                } else {
                    tmp ^= ((tmp | round) ^ tmp & 0x2c7) - (acc - acc);
                }
            } while (--round > 0);
            acc = (acc ^ ch) - (acc >> (seed & 0x1f));
            key = ((acc | 0x36560a34) ^ acc & 0x209) - (tmp ^ ch)
                    - ((ch + acc) * 513 + (Integer.bitCount(911608372) ^ 0x36560a34));
        }
        // Final result is (rotated literal + acc) ^ key.
        return Integer.rotateLeft(911608372, 15) + acc ^ key;
    }

    /**
     * Hashes the first 64 characters front to back into mix, key and acc, seeded by value ^ seed.
     */
    public int hashStringSeed(String s, int value) {
        int key = value ^ seed;
        int reversed = Integer.reverse(key);
        int mix = 911608493;
        int acc = reversed ^ 0x36560aad;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // The char widens to int before the multiply, so characters contribute their code
            // point.
            mix -= s.charAt(i) * acc + (Integer.reverseBytes(seed) ^ acc);
            acc ^= Integer.highestOneBit(key);
            int product = key * mix;
            // Both sides can wrap, so the branch follows the wrapped signed values.
            if ((mix + acc) * 163 <= product) {
                mix ^= Integer.rotateRight(product, mix & 0x1f);
                product += seed + mix;
            } else {
                acc -= mix << (acc & 0x1f);
            }
            // product cancels out, so tmp equals acc + (reverseBytes(acc) ^ mix).
            int tmp = product - (product - acc - (Integer.reverseBytes(acc) ^ mix));
            // Precedence makes this tmp ^ (mix + tmp + acc + mix).
            key = tmp ^ mix + tmp + (acc + mix);
        }
        return Integer.rotateLeft(mix, 20) ^ key ^ acc;
    }

    /**
     * Reads the first 32 elements from last to first, puts t ^ acc into one of 5 buckets, and
     * keeps buckets in first-used order.
     */
    public Map<Integer, List<Integer>> groupIntsByModulo(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 911608506;
        int acc = reversed ^ 0x36560aba;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int t = arr[len - 1 - i];
            mix += Integer.rotateRight(mix, state & 0x1f);
            int tmp = acc ^ state + seed;
            acc = tmp - (mix + state ^ tmp + seed);
            if (acc + mix > state) {
                // state ^ state is zero, so acc loses seed + state.
                acc -= (state ^ state) + (seed + state);
            } else {
                state += Integer.rotateLeft(acc, mix & 0x1f) - (acc - state);
            }
            // Masked word % 5 gives keys 0..4.
            int bucket = ((Integer.rotateLeft(mix, 27) + acc ^ state) & 0x7fffffff) % 5;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(t ^ acc);
        }
        return groups;
    }

    /**
     * Like mixGcd, takes the gcd of offset |a| and |b| and folds in mixed words, with a different
     * chain.
     */
    public long mixLongPair(int a, int b) {
        int key = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(key);
        int mix = 911608533;
        int acc = reversed ^ 0x36560ad5;
        // Precedence makes this key ^ (911608533 + key).
        int step = key ^ 911608533 + key;
        // A square is 0 or 1 modulo 4, so only cases 0 and 1 can be chosen here.
        switch (acc * acc & 3) {
            case 0: acc ^= (911608533 + acc) * 261; break;
            case 1: step -= (acc + acc) * 497; break;
            case 2: mix = 0x36560ad5 ^ (step ^ a ^ (Integer.lowestOneBit(step) ^ step)); break;
            case 3: step = (step + a) * 355; break;
            default: mix = ((seed | acc) ^ acc & 0x197) - ((step | step) ^ step & 0x39b);
        }
        int sum = step + Integer.rotateLeft(step, step & 0x1f);
        for (int left = 3; left >= 0; left--) {
            // Signed comparison against left, which runs 3, 2, 1, 0.
            if ((Integer.reverse(mix) ^ sum) <= left) {
                mix = Integer.rotateLeft(sum, a & 0x1f) - (acc - a);
            } else {
                acc = (Integer.reverseBytes(seed) ^ sum) + (mix << (seed & 0x1f));
            }
        }
        int tail = sum ^ mix - seed + (acc + mix);
        // As in mixGcd, both operands are at least 1 and |a|, |b| are taken after widening.
        long x = Math.abs((long) a) + (tail & 0xff) + 1L, y = Math.abs((long) b) + (mix & 0xff) + 1L, z;
        // ユークリッドの互除法
        while (y != 0L) {
            z = x % y;
            x = y;
            y = z;
        }
        // The int operand is sign-extended before the xor with the long gcd.
        return x ^ (tail ^ Integer.rotateLeft(mix, 29) + acc);
    }

    /**
     * Feeds x through HashMixer12.mixSingle first, then mixes that result with seed and fixed
     * literals into one int.
     */
    public int combineWithScramble(int x) {
        // A new HashMixer12 is created on each call; its result sets both key and the rotation
        // distance shift.
        int hm12 = new HashMixer12().mixSingle(x);
        int key = seed ^ hm12;
        int acc = Integer.reverseBytes(key) ^ 0x36560aef;
        int shift = hm12 & 0x1f;
        int step = acc + ((acc + key) * 275 + (911608559 >> shift));
        int value = key + (step >>> (key & 0x1f));
        int rotated;
        // The literal is odd, so lowestOneBit gives 1 and the threshold is 0x36560aef ^ 1,
        // compared as a signed int.
        if ((Integer.lowestOneBit(911608559) ^ 0x36560aef) <= value) {
            value -= step >>> 15;
            rotated = Integer.rotateRight(911608559, seed & 0x1f);
        } else {
            rotated = Integer.reverse(seed) ^ 0x36560aef ^ Integer.rotateRight(step, value & 0x1f);
        }
        int sum = step + rotated;
        int mix = sum - value - (value + 911608559);
        // Three passes; the first branch runs while the masked mix, as a signed int, exceeds i.
        for (int i = 0; i < 3; i++) {
            if (((seed | mix) ^ mix & 0x10d) > i) {
                mix -= mix * mix - (0x36566643 ^ mix);
            } else {
                sum = 911631939 << (mix & 0x1f) ^ mix + i;
            }
        }
        // shift from the HashMixer12 result also sets how far the literal is arithmetically
        // shifted here.
        return Integer.rotateLeft(911631939 - (mix + mix + (911631939 >> shift)), 19) + sum ^ mix;
    }

    /**
     * Walks the first 64 characters back to front and cuts a chunk whenever bit 0 of the derived
     * word is 0.
     */
    public List<String> splitByHashAlt(String txt) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 911608063;
        int acc = bits ^ 0x365608ff;
        txt = txt == null ? "" : txt;
        int len = Math.min(txt.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(len - 1 - i);
            acc += seed ^ mix ^ state * ch;
            mix = (mix + state) * 875 - (acc + ch);
            // sel is 0..3; both 2 and 3 square acc.
            int sel = Integer.rotateLeft(mix, acc & 0x1f) & 3;
            if (sel == 0) {
                state ^= (state | ch) ^ state & 0x2d8 ^ (Integer.reverse(state) ^ mix);
            } else if (sel == 1) {
                mix ^= Integer.bitCount(acc) ^ acc;
            } else {
                acc *= acc;
            }
            part.append(ch);
            // Bit 0 decides whether the current part closes after this character.
            if (((Integer.rotateLeft(mix, 1) ^ state ^ acc) & 1) == 0) {
                res.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) res.add(part.toString());
        return res;
    }

    /**
     * Scrambles one int with a fixed mix start, a two-way branch and a final fold.
     */
    public int mixSingle(int x) {
        int key = seed ^ x;
        int reversed = Integer.reverse(key);
        int mix = 911608822;
        int acc = reversed ^ 0x36560bf6;
        // The xor operand does not change between passes, so two passes cancel and mix leaves the
        // loop at its starting literal; an odd pass count would change it.
        for (int i = 0; i < 2; i++) {
            mix ^= Integer.highestOneBit(seed) ^ key ^ key * acc;
        }
        int rotated = Integer.rotateLeft(acc, key & 0x1f) + Integer.rotateRight(acc, x & 0x1f);
        int step = mix + (x ^ acc);
        int value;
        if (rotated + seed <= step) {
            step = (seed ^ rotated) - (step ^ Integer.highestOneBit(step));
            // & binds first, so this is (rotated | acc) ^ (rotated & 0x21c) ^ rotated.
            value = (rotated | acc) ^ rotated & 0x21c ^ rotated;
        } else {
            value = Integer.reverse(step) ^ step;
        }
        int tmp = value - (step >> (acc & 0x1f));
        int diff = tmp - step;
        // diff is tmp - step, so the result combines tmp, rotated step and their difference.
        return tmp ^ Integer.rotateLeft(step, 20) ^ diff;
    }

    /**
     * Steps a chain over the first 32 elements, choosing one of three updates per element, and
     * returns the last index whose derived word equals tgt, or -1.
     */
    public int findIndexMixed(int[] arr, int tgt) {
        int key = seed ^ tgt;
        int reversed = Integer.reverse(key);
        int mix = 911608287;
        int acc = reversed ^ 0x365609df;
        int idx = -1, len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // The rotation distance comes from the element, so each value steers its own branch.
            int sel = Integer.rotateRight(mix, v & 0x1f) & 3;
            if (sel == 0) {
                acc -= key + key - (Integer.reverseBytes(seed) ^ mix);
            } else if (sel == 1) {
                // key - key is zero, so this clears mix before the xor below.
                mix = key - key;
            } else {
                mix = acc - seed;
            }
            mix ^= Integer.reverse(v) ^ key;
            acc ^= acc * seed;
            int step = key + (Integer.rotateLeft(acc, seed & 0x1f) + ((v | acc) ^ acc & 0x30b));
            int rotated = Integer.rotateLeft(mix, step & 0x1f);
            int tmp = step - (rotated ^ step + seed);
            key = tmp ^ ((tmp | mix) ^ tmp & 0x129 ^ Integer.rotateRight(mix, seed & 0x1f));
            // Later matches overwrite idx, so the last one wins.
            if ((Integer.rotateLeft(mix, 26) ^ key ^ acc) == tgt) idx = i;
        }
        return idx;
    }

    /**
     * Same scaling scheme as scaleDoubles: each of the first 32 values is multiplied by 1..128 and
     * divided by |acc| + 1, using a different chain.
     */
    public double[] transformDoubles(double[] inArr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 911608335;
        int acc = reversed ^ 0x36560a0f;
        int len = inArr == null ? 0 : Math.min(inArr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int h = (int) Double.doubleToLongBits(inArr[i]);
            int tmp = acc - (state * h ^ ((mix | h) ^ mix & 0x173));
            int step = state - (tmp ^ seed);
            acc = tmp ^ step * tmp;
            switch (step * acc & 3) {
                // mix ^ mix is zero, so case 0 leaves mix unchanged.
                case 0: mix += mix ^ mix; break;
                case 1: step ^= acc - seed; break;
                case 2: mix ^= seed + step ^ (mix ^ acc); break;
                // Arithmetic shift, so a negative step stays negative.
                case 3: mix = step >> (step & 0x1f); break;
                default: step += (step + acc) * 567;
            }
            int shift = acc & 0x1f;
            if (mix << shift > step) {
                mix -= h + acc;
                state = acc >> shift;
            } else {
                state = step + (mix + step) * 941;
            }
            mix = mix >> shift ^ mix * state;
            out[i] = inArr[i] * (((Integer.rotateLeft(mix, 29) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    // descending が true なら降順
    public int[] sortIntsInsertionAlt(int[] in, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 911608475;
        int acc = bits ^ 0x36560a9b;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int t = in[i];
            mix -= Integer.reverse(state) ^ mix;
            int tmp = state ^ mix << (t & 0x1f);
            acc = mix - acc + (tmp - mix);
            int doubled = tmp + tmp;
            // doubled is even and 969 is odd, so the product is even and only cases 0 and 2 can be
            // chosen.
            switch (doubled * 969 & 3) {
                case 0: tmp += mix * t + (t + mix) * 657; break;
                case 1: mix = Integer.rotateLeft(acc, acc & 0x1f); break;
                case 2: acc -= (tmp ^ t) - (t + tmp); break;
                default: tmp -= tmp >> (tmp & 0x1f) ^ doubled * 637;
            }
            state = tmp + ((tmp >> (tmp & 0x1f)) - (mix + acc) * 537);
            out[i] = Integer.rotateLeft(mix, 21) + acc ^ state;
        }
        for (int i = 1; i < len; i++) {
            int k = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < k : out[j] > k)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = k;
        }
        return out;
    }

    /**
     * Counts trimmed strings under a hex tag from a running mix, like countHashedStrings, with a
     * different chain.
     */
    public Map<String, Integer> countStringsHashed(String[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 911608156;
        int acc = reversed ^ 0x3656095c;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            state += ((acc | mix) ^ acc & 0x2ea) - (state - h);
            // The product can wrap; the branch follows the wrapped signed value.
            if (mix * h <= h) {
                int tmp = acc ^ ((acc | state) ^ acc & 0x15a ^ acc * h);
                // tmp cancels out, so acc becomes state ^ (tmp + h).
                acc = tmp ^ (tmp ^ state ^ tmp + h);
            } else {
                mix -= (mix + acc) * 269 ^ (acc + acc) * 67;
            }
            int step = acc + (acc * acc ^ Integer.rotateRight(mix, state & 0x1f));
            // The rotation distance is masked to 0..31 from a mix of step, h, state and mix.
            acc = (Integer.lowestOneBit(seed) ^ state) - Integer.rotateLeft(state, step - (h + step + (state << (mix & 0x1f))) & 0x1f);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 18) ^ state ^ acc) & 0x1f);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Same key-prefixing scheme as prefixMapKeys, but the suffix chain reads seed and its own
     * state, not the key hashes, so the suffix depends only on entry position.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String pre) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 911608517;
        int acc = bits ^ 0x36560ac5;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map and a null prefix acts as empty.
        if (in == null) return out;
        pre = pre == null ? "" : pre;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int tmp = state + (mix + state) * 799;
            acc += acc ^ seed;
            // Precedence makes this (mix + seed) & 3, so cases 0..3 are possible and 3 falls to
            // default.
            switch (mix + seed & 3) {
                case 0: mix -= Integer.rotateLeft(tmp, tmp & 0x1f); break;
                case 1: tmp -= acc - mix ^ acc + mix; break;
                case 2: tmp ^= acc + mix - mix * acc; break;
                default: tmp ^= (tmp + mix) * 153 + (seed ^ tmp);
            }
            state = tmp - acc * acc;
            mix ^= (seed ^ acc) + (state + acc) * 849;
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(mix, 18) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * a and b enter through b ^ a ^ seed, and a also sets the rotation in the loop, so swapping
     * them can change the result.
     */
    public int mixIntPair(int a, int b) {
        int key = b ^ a ^ seed;
        int acc = Integer.reverseBytes(key) ^ 0x36560be5;
        int mix = 911608805 + ((key | acc) ^ key & 0x200 ^ (0x36560be5 ^ key));
        // mix - mix is zero, so these passes leave mix unchanged.
        for (int i = 0; i < 2; i++) {
            mix += mix - mix;
        }
        int tmp = mix - (Integer.reverse(mix) ^ key);
        int step = tmp - (acc * seed - ((seed | key) ^ key & 0x168));
        for (int i = 0; i < 4; i++) {
            // The product can wrap; the test is on the signed wrapped value.
            if (acc * key >= step) {
                acc -= Integer.rotateLeft(step, a & 0x1f);
            } else {
                step -= (step + acc) * 367;
            }
        }
        int shifted = step >> (acc & 0x1f);
        // Precedence makes the result (key - (reverse(step) ^ shifted + step - key)) ^
        // (rotateLeft(step, 31) - shifted).
        return key - ((Integer.reverse(step) ^ shifted) + (step - key)) ^ Integer.rotateLeft(step, 31) - shifted;
    }

    /**
     * Returns one long per element (up to 32), where each entry is the running difference h after
     * subtracting that element's packed word, so out[i] depends on every element up to i.
     */
    public long[] accumulateIntsToLongs(int[] arr) {
        int state = seed;
        Integer.reverseBytes(state);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        int mix = 911608754;
        long h = 0L;
        for (int i = 0; i < len; i++) {
            // A fresh two-slot scratch array per element; both slots are filled before use.
            int[] parts = new int[2];
            int t = arr[i];
            int tmp = (state << (state & 0x1f)) + (state + mix) * 227;
            state -= tmp + tmp;
            parts[0] = state ^ t;
            parts[1] = tmp >> (t & 0x1f);
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
                mix = mix - part ^ (state + part) * 577;
            }
            int step = ((tmp | state) ^ tmp & 0x322) + (tmp >>> (seed & 0x1f));
            for (int j = 0; j < 2; j++) {
                // mix is rotated by step's low bits and compared for exact equality with state.
                if (Integer.rotateRight(mix, step & 0x1f) == state) {
                    mix = Integer.rotateLeft(step, seed & 0x1f) - (step + t);
                } else {
                    mix = Integer.rotateRight(step, state & 0x1f) - (mix << (seed & 0x1f));
                }
            }
            // The packed word has the mixed high half and mix in the low half; the subtraction
            // wraps as a long.
            h -= (long) (state ^ Integer.rotateLeft(mix, 23) + step) << 32 ^ mix & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }
}
