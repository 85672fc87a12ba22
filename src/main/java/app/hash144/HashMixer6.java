/*
 * Provides independent, deterministic mixing routines that turn arrays, strings, maps, matrices
 * and single ints into hashes, tagged count keys, buckets, sorted arrays, string chunks or
 * scrambled text. Every routine reads the public seed field when it is called and starts local
 * accumulators from it and fixed constants. It then caps its input (32 elements, 64 characters, 16
 * by 16 cells or 64 outputs) and folds each element through wrapping 32-bit arithmetic. No routine
 * writes to seed, so the result depends only on the arguments and the current seed. The methods
 * share no other state, so they can be called in any order.
 */
package app.hash144;

import app.hash137.support20;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of self-contained integer mixing routines driven by the instance seed.
 * Every routine caps its input size before mixing.
 */
public final class HashMixer6 {

    /**
     * Public and mutable, and read at the start of every call (several routines read it again
     * inside their loops), so assigning a new value changes every later result; with the default
     * value, seed & 0x1f is 9, which is the shift or rotation amount used wherever that expression
     * appears.
     */
    public int seed = 9097;
    public final long salt;

    public HashMixer6() {
        salt = 150489675L;
    }

    /** Counts trimmed strings, each tagged with a mixed 5-bit hex suffix. */
    public Map<String, Integer> countHashedStrings(String[] words) {
        // state carries over from word to word, so a word's tag depends on every earlier word as
        // well as on its own hash.
        int state = seed;
        int acc = 0x8f84ac7 ^ Integer.bitCount(state);
        // A null array gives an empty map, and only the first 32 words are counted.
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map1 = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String word = words[index];
            int hash;
            // A null word hashes to 0, the same as "".hashCode(), and later gets the empty prefix,
            // so null and "" are treated identically.
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int mix = Integer.reverse(acc) ^ state;
            int rounds = 2;
            int current;
            // The do-while body runs exactly twice (rounds goes 2, 1, 0); current is re-read from
            // seed on each pass and is used again after the loop.
            do {
                int product = mix * acc;
                current = seed;
                int shifted = acc ^ (product ^ acc << (current & 0x1f));
                acc = shifted ^ (shifted * mix ^ ((mix | state) ^ mix & 0x79));
            } while (--rounds > 0);
            // The product wraps, so overflow can flip its sign and either branch can be taken
            // regardless of how large the inputs are.
            if ((mix + hash) * 423 >= state) {
                int sum = acc + state;
                acc = sum * 677 + sum;
                mix ^= (acc + current) * 297 ^ hash * state;
            } else {
                acc ^= (state + acc) * 647;
            }
            // The arithmetic shift copies state's sign bit, so a negative state subtracts a
            // negative amount here.
            state -= mix * acc - (state >> (current & 0x1f));
            int tag = acc * state ^ (current + state) * 675;
            // The suffix is a value in 0..31 written without padding, so it has one or two hex
            // digits; for example, word "a1" with tag 15 and word "a" with tag 31 both give the
            // key "a1f" and are counted together.
            String key = (words[index] == null ? "" : words[index].trim())
                    + Integer.toHexString((Integer.rotateLeft(tag, 11) ^ state ^ acc) & 0x1f);
            // Repeated keys increment their count, and LinkedHashMap keeps the keys in order of
            // first appearance.
            map1.put(key, map1.containsKey(key) ? map1.get(key) + 1 : 1);
        }
        return map1;
    }

    /** Folds an array of longs into a single long hash. */
    public long hashLongs(long[] longs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 150489994;
        int mix = reverse ^ 0x8f84b8a;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = longs[i];
            // Folds the long by xoring its two halves; for example, 0x0000000100000002 becomes 3.
            int folded = (int) (raw ^ raw >>> 32);
            Integer.highestOneBit(Integer.rotateLeft(state, folded & 0x1f) - (mix + folded) ^ (mix + acc) * 255);
            // The two acc terms cancel, so acc becomes exactly folded at this step.
            acc = acc ^ folded ^ acc;
            int bits = Integer.bitCount(mix) ^ acc;
            state = (Integer.highestOneBit(seed) ^ mix) + bits;
            int rounds = 2;
            // Runs twice, with rounds equal to 2 and then 1 inside the body.
            do {
                mix -= Integer.rotateLeft(state, seed & 0x1f);
                acc ^= (acc + rounds) * 847 - (state - mix);
            } while (--rounds > 0);
            // Each pass computes mix from acc, state and seed alone, so all four passes produce
            // the same value.
            for (int pass = 0; pass < 4; pass++) {
                mix = Integer.rotateLeft(acc, acc & 0x1f)
                        + (Integer.rotateRight(acc, seed & 0x1f) + (Integer.reverse(state) ^ state));
            }
        }
        // High 32 bits are rotated acc ^ state ^ mix and low 32 bits are acc; the 0xffffffffL mask
        // stops acc's sign extension from overwriting the high half. Empty or null input returns a
        // value built from the starting constants.
        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Mixes each input value and insertion-sorts the results, descending if requested. */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 150490552;
        int mix = reverseBytes ^ 0x8f84db8;
        // Null input gives a zero-length array, and at most 32 values are mixed and sorted.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int e = input[i];
            int p = mix - (state * e + (Integer.reverse(seed) ^ state));
            // Masking with 3 limits mode to 0..3, so one of the four numbered branches always runs
            // and the final else is never reached.
            int mode = (acc + state) * 241 & 3;
            if (mode == 0) {
                // Mode 0 replaces p entirely, dropping the part derived from e for this element.
                p = Integer.rotateLeft(acc, acc & 0x1f);
            } else if (mode == 1) {
                acc -= Integer.rotateRight(state, seed & 0x1f);
            } else if (mode == 2) {
                p += Integer.rotateRight(acc, state & 0x1f) + (acc - seed);
            } else if (mode == 3) {
                state += (acc << (e & 0x1f)) - (state - acc);
            } else {
                p ^= (seed | p) ^ p & 0x7a;
            }
            int combined = seed ^ state;
            mix = p ^ Integer.lowestOneBit(e) ^ combined;
            acc ^= (Integer.lowestOneBit(e) ^ mix) - (mix >>> (seed & 0x1f));
            // Addition binds tighter than xor, so this is (rotated acc + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 15) + mix ^ state;
        }
        // Insertion sort over at most 32 values; for example, {3, 1, 2} with descending set ends
        // as {3, 2, 1}.
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            // Strict comparisons stop at equal values, so equal outputs keep their generation
            // order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Produces one mixed byte per input byte. */
    public byte[] mixBytes(byte[] data, int key) {
        // The key and the seed are combined before any byte is read, so the same data under
        // different keys gives different bytes.
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 150490607;
        int step = bitCount ^ 0x8f84def;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte current = data[i];
            // The shift amount comes from acc's own low five bits and is taken before acc is
            // reassigned.
            acc = (acc << (acc & 0x1f)) + (acc + state) - (state + step) * 425;
            // Doubling shifts step left by one bit each time; once its lowest set bit moves past
            // bit 31, step becomes 0 and stays 0.
            step += step;
            int next;
            // state ^ step differs from state exactly when step is nonzero, so this branch runs
            // until step has been shifted out.
            if ((state ^ step) != state) {
                // acc - acc is zero, so this adds step - state.
                acc += step - state - (acc - acc);
                // step ^ step is zero, so next is state + step - seed.
                next = state + (step - seed + (step ^ step));
            } else {
                next = state - ((state + step) * 357 ^ (state + state) * 493);
            }
            state = next + (seed + next - (step + step));
            // The byte cast keeps only the low 8 bits. The output has one byte for each of the
            // first 32 input bytes, and null input gives an empty array.
            out[i] = (byte) (Integer.rotateLeft(acc, 8) ^ state ^ step);
        }
        return out;
    }

    /** Groups mixed ints into 16 buckets keyed by a hash-derived index. */
    public Map<Integer, List<Integer>> bucketInts(int[] nums) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 150489873;
        int mix = reverse ^ 0x8f84b11;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        // TreeMap iterates buckets in ascending order, and only buckets that receive at least one
        // value are present.
        Map<Integer, List<Integer>> map2 = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int e = nums[i];
            // The shift uses the low five bits of the element, so elements that differ only above
            // bit 4 shift mix by the same amount.
            int r = state - (seed + state) - (mix << (e & 0x1f));
            for (int j = 0; j < 2; j++) {
                r ^= acc + e;
                acc ^= (acc | mix) ^ acc & 0x335;
            }
            // mix - mix is always 0, so this branch runs only when mix itself is 0.
            if (mix - mix == mix) {
                r = (r + acc) * 569 + acc * e;
            } else {
                acc ^= acc - seed;
            }
            mix += (seed + r) * 247 + mix * e;
            state = Integer.bitCount(r) ^ acc;
            // Clearing the sign bit keeps the remainder in 0..15.
            int bucket = ((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7fffffff) % 16;
            // Stores e xored with the updated mix rather than e itself; within a bucket, values
            // keep input order.
            map2.computeIfAbsent(bucket, k -> new ArrayList<>()).add(e ^ mix);
        }
        return map2;
    }

    /** Builds up to 64 running hash values as longs. */
    public List<Long> sequenceLongs(int n) {
        // n both seeds mix and sets the count, so n = 100 yields 64 values that differ from the 64
        // values for n = 64.
        int mix = seed ^ n;
        int bitCount = Integer.bitCount(mix);
        int acc = 150490194;
        int p = bitCount ^ 0x8f84c52;
        List<Long> list1 = new ArrayList<>();
        // A negative n gives an empty list, and more than 64 requested values are capped at 64.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int q = p + ((seed | mix) ^ mix & 0x198);
            acc -= acc * q + (acc >> (acc & 0x1f));
            // All four rounds use the same acc and q and fold in the byte-reversed loop index each
            // time.
            for (int j = 0; j < 4; j++) {
                mix = (mix ^ Integer.reverseBytes(i)) - (acc * q + (acc + q) * 9);
            }
            int shifted = mix - (acc << (q & 0x1f));
            p = (q + shifted) * 221;
            mix = shifted + Integer.rotateRight(acc, i & 0x1f);
            // Packs as in the other long builders: mixed high word, acc as the unsigned low word.
            list1.add((long) (Integer.rotateLeft(acc, 6) + p ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return list1;
    }

    /** Counts trimmed strings, each tagged with a mixed 5-bit hex suffix. */
    public Map<String, Integer> countTrimmedHashes(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 150489788;
        int mix = reverseBytes ^ 0x8f84abc;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map2 = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            // A null entry hashes to 0, the same as an empty string.
            int s = arr[i] == null ? 0 : arr[i].hashCode();
            acc -= mix - acc;
            int shift = acc & 0x1f;
            int t = mix - ((mix + state) * 285 - Integer.rotateLeft(mix, shift));
            // t ^ t is zero, so state simply gains acc - t.
            state += acc - t + (t ^ t);
            mix = t + (t - s);
            Integer.rotateRight(state, shift);
            for (int j = 0; j < 2; j++) {
                // Runs twice with the same mix and acc, so state gains the same amount both times.
                state += (mix | acc) ^ mix & 0x51;
            }
            // Same key scheme as the other counters: trimmed text plus an unpadded hex value in
            // 0..31, so keys can collide across different words.
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x1f);
            map2.put(key, map2.containsKey(key) ? map2.get(key) + 1 : 1);
        }
        return map2;
    }

    /** Scrambles an int through a seed-selected branch and a final rotation. */
    public int scrambleInt(int x) {
        int mix = seed ^ x;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 150490077;
        int base = reverseBytes ^ 0x8f84bdd;
        int state = seed;
        // mode depends only on seed, so for a given seed every x takes the same branch; with the
        // default seed 9097, both factors have low two bits 01, giving mode 1. Because mode is
        // masked to 0..3, the else branch is never reached.
        int mode = 150490077 * state & 3;
        if (mode == 0) {
            mix += 533690450;
        } else if (mode == 1) {
            mix = (mix + 150490077) * 393;
        } else if (mode == 2) {
            mix ^= 150490077 + state;
        } else if (mode == 3) {
            mix ^= 150490077 - base ^ mix + x;
        } else {
            acc = (mix ^ x) - ((0x8f84bdd | x) ^ 0x385);
        }
        // acc ^ acc is zero, so folded equals base.
        int folded = base + (acc ^ acc);
        int spread = folded + (folded >>> (state & 0x1f) ^ ((folded | acc) ^ folded & 0x35));
        int tail = (mix >>> (acc & 0x1f)) + (folded >> (folded & 0x1f)) - (x + acc) * 545;
        // Rotation is applied first, then spread is subtracted, and the difference is xored with
        // tail.
        return Integer.rotateLeft(acc + (Integer.lowestOneBit(acc) ^ spread ^ acc - seed), 22) - spread ^ tail;
    }

    /** Computes a gcd of two seed-adjusted magnitudes and xors it with mixed state. */
    public long gcdMixLong(int u, int v) {
        int t = u ^ v ^ seed;
        int s = Integer.reverse(t) ^ 0x8f84db7;
        int m0 = 150490551 + u;
        // The right shift uses s's low five bits, so the subtracted term ranges from the full
        // constant down to 0.
        int m1 = t + (m0 * 135 - (150490551 >> (s & 0x1f)));
        int r;
        if (seed + s < m1) {
            r = s + m0 * 511;
        } else {
            r = Integer.reverseBytes(s) ^ m1;
        }
        int sum = m1 + u;
        // Equal to sum * 60 under wrapping arithmetic, since the two products differ by 60 times
        // sum.
        int d = sum * 713 - sum * 653;
        int w = m1 ^ (d * d ^ ((d | r) ^ d & 0x250));
        int z;
        if (Integer.rotateLeft(r, d & 0x1f) < d) {
            // Reduces to 2 * d with wrapping; d is then changed only after z has been taken.
            z = r + d - (r - d);
            d ^= d + u;
        } else {
            z = r - (((r | w) ^ r & 0x370) - ((d | u) ^ d & 0x328));
        }
        // Working in long makes Math.abs(Integer.MIN_VALUE) equal 2147483648, and the added 1..256
        // keeps both operands at least 1, so the loop never divides by zero and the gcd is at
        // least 1.
        long lp = Math.abs((long) u) + (w & 0xff) + 1L;
        long lq = Math.abs((long) v) + (d & 0xff) + 1L;
        // Euclid's algorithm; for example, lp 6 and lq 9 go through (9, 6), then (6, 3), then (3,
        // 0), giving 3.
        while (lq != 0) {
            long tmp = lp;
            lp = lq;
            lq = tmp % lq;
        }
        // The int expression is sign-extended to long before the xor, so a negative mixed value
        // sets all of the gcd's upper 32 bits.
        return lp ^ (w ^ Integer.rotateLeft(d, 31) ^ z);
    }

    /** Mixes each input value and selection-sorts the results, descending if requested. */
    public int[] selectSortInts(int[] input, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 150490656;
        int mix = bitCount ^ 0x8f84e20;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int e = input[i];
            // Reads as (mix - e) ^ (state + state), because additive operators bind tighter than
            // xor.
            int p = mix - e ^ state + state;
            int q = (state ^ e) - (Integer.reverse(acc) ^ p);
            // p ^ p cancels, so r = acc + (q + e) * 481.
            int r = acc + (p ^ p ^ (q + e) * 481);
            for (int j = 0; j < 4; j++) {
                // Wrapping subtraction decides the branch on each of the four passes; j takes the
                // values 0 to 3.
                if (q - j <= j) {
                    p ^= r - e;
                } else {
                    // The subtracted q - q is zero, so q becomes q ^ (2 * q).
                    q ^= q + q - (q - q);
                }
            }
            int shift = (q >> (e & 0x1f)) - Integer.rotateLeft(q, q & 0x1f);
            // (p & 0x12b) ^ p equals p with the bits in 0x12b cleared, and p | p is just p.
            mix = (p & 0x12b ^ (p | p)) + (shift + r);
            state = shift * mix;
            acc = r + (r + mix) * 771;
            out[i] = Integer.rotateLeft(acc, 8) + mix ^ state;
        }
        // Selection sort over at most 32 values; unlike the insertion sort, it can reorder equal
        // values.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // When best equals i, the swap leaves the array unchanged.
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /** Splits a string into chunks wherever the running mix has bits 0 and 2 clear. */
    public List<String> splitChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 150490513;
        int mask = bitCount ^ 0x8f84d91;
        // A null string is treated as empty, giving an empty list.
        if (s == null) s = "";
        // Only the first 64 characters are split, and the rest of the string is dropped from the
        // result.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            state = state ^ (Integer.lowestOneBit(mask) ^ mask ^ (acc ^ state)) ^ acc - mask;
            int t = acc + (Integer.highestOneBit(ch) ^ acc);
            acc = t - ((state ^ ch) + (t >>> (mask & 0x1f)));
            for (int j = 0; j < 2; j++) {
                // acc - mask equals acc only when mask is 0.
                if (acc - mask == acc) {
                    mask -= Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    mask = mask & 0x149 ^ (mask | acc);
                }
            }
            for (int j = 0; j < 2; j++) {
                // Two passes feed state and mask into each other, so each pass sees the values
                // left by the previous one.
                state ^= state * mask;
                mask -= state ^ mask;
            }
            cur.append(ch);
            // The mask 5 tests bits 0 and 2; a chunk ends after this character when both are
            // clear.
            if (((Integer.rotateLeft(acc, 20) - mask ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept, so the chunks joined together equal the first
        // min(length, 64) characters.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Copies a map, prefixing each key and appending a hash-derived hex tag. */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 150489811;
        int mix = bitCount ^ 0x8f84ad3;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source gives an empty map; the prefix check comes after this, so it does not run
        // in that case.
        if (source == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String key = String.valueOf(e.getKey());
            int rotated = Integer.rotateRight(state, state & 0x1f);
            // Each pass sets mix to 2 * mix + acc, four times in a row.
            for (int j = 0; j < 4; j++) {
                mix += acc + mix;
            }
            // No key or value data enters this update, so each tag depends only on the entry's
            // position and on seed.
            state = rotated ^ acc + mix - rotated * acc ^ Integer.rotateRight(mix, mix & 0x1f);
            acc -= (mix | acc) ^ mix & 0x311;
            // The hex tag covers the full 32 bits, with one to eight digits and no padding, so two
            // entries can produce the same new key, and the later put replaces the earlier one. A
            // null value is stored as "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 21) - mix ^ state), String.valueOf(e.getValue()));
        }
        return result;
    }

    /** Builds a 3-bucket weighted histogram over the string read backwards. */
    public int[] charHistogram3(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 150490418;
        int mix = bitCount ^ 0x8f84d32;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            // Characters are visited from the last of the first 64 back to the first.
            char c = s.charAt(n - 1 - i);
            int t = acc - (state - acc + (mix ^ c));
            int u = mix ^ ((state | mix) ^ state & 0x19d) + (state + c) * 527;
            Integer.lowestOneBit(u);
            // Four passes, each folding the current state back into itself with seed and t.
            for (int l = 0; l < 4; l++) {
                state ^= seed + t + (t ^ state);
            }
            state = (Integer.reverseBytes(state) ^ state) - (state + u) * 241;
            mix = u ^ c * state;
            acc = t + (mix ^ state);
            // The bucket index is 0..2 after clearing the sign bit, and each character adds a
            // weight of 1 to 4 from mix's low two bits, so all buckets together total between n
            // and 4n.
            buckets[((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /** Builds a 7-bucket weighted histogram of a string's characters. */
    public int[] charHistogram7(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 150490537;
        int mix = bitCount ^ 0x8f84da9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            mix -= s.charAt(i) ^ state;
            // state - state is zero, so acc keeps its starting value throughout.
            acc -= state - state;
            for (int j = 0; j < 3; j++) {
                Integer.rotateRight(state, seed & 0x1f);
                // Every pass overwrites mix with state rotated by seed's low five bits, so all
                // three passes leave the same value.
                mix = Integer.rotateLeft(state, seed & 0x1f);
            }
            state += (seed | mix) ^ mix & 0x30b;
            // The bucket is 0..6 after clearing the sign bit, and the weight added is 1..4.
            buckets[((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return buckets;
    }

    /** Folds a matrix into a long, reading each row from its end. */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int s0 = 150490540;
        int s1 = bitCount ^ 0x8f84dac;
        // At most 16 rows are read, and null rows are skipped.
        int H = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < H; i++) {
            int[] row = matrix[i];
            // Each row contributes at most 16 values, and rows may have different lengths.
            int W = row == null ? 0 : Math.min(row.length, 16);
            for (int j = 0; j < W; j++) {
                // Reads the row backwards from index W - 1, so a 20-element row is read at indices
                // 15 down to 0 and indices 16..19 are ignored.
                int e = matrix[i][W - 1 - j];
                int t = s0 + e;
                int u;
                // Compares a signed mix against the element itself, so large negative elements
                // tend to take the else branch.
                if ((Integer.bitCount(t) ^ s0) < e) {
                    u = (state | state) ^ state & 0x2dc;
                    t -= state << (state & 0x1f);
                } else {
                    u = state * s0 ^ s0 * s0;
                }
                s1 = (u ^ t) + (t + u);
                // state is not changed inside the loop, so s0 is always s1 times seed.
                s0 = s1 * state;
            }
        }
        // The high word mixes rotated s0, state and s1, and the low word is s0 without sign
        // extension.
        return (long) (Integer.rotateLeft(s0, 22) ^ state ^ s1) << 32 ^ s0 & 0xffffffffL;
    }

    /** Returns the last index whose mixed state equals the needle, or -1. */
    public int findIndexMixed(int[] haystack, int needle) {
        int h = seed ^ needle;
        int reverse = Integer.reverse(h);
        int acc = 150489769;
        int l = reverse ^ 0x8f84aa9;
        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        // Stays -1 when the input is empty or no position matches.
        int out = -1;
        for (int l2 = 0; l2 < n; l2++) {
            int v = haystack[l2];
            int t = acc ^ (l ^ h) - (h + h) * 775;
            // state is reset to seed for every element rather than carried forward.
            int state = seed;
            int s = h ^ l - state + state * t;
            // (l | l) is l, and 0x378 has both low bits clear, so mode is simply l & 3.
            int mode = ((l | l) ^ l & 0x378) & 3;
            if (mode == 0) {
                t -= l * t + s * s;
            } else if (mode == 1) {
                t ^= v + s ^ Integer.rotateLeft(s, s & 0x1f);
            } else if (mode == 2) {
                t += l + t;
            } else {
                l ^= (t + s) * 971;
            }
            int w = l + (l + l + Integer.rotateRight(s, s & 0x1f));
            acc = t ^ Integer.bitCount(t);
            h = s ^ (acc >>> (seed & 0x1f)) - (acc + w) * 241;
            int z = w * acc;
            l = z + (((z | h) ^ z & 0x38) + (acc >> (acc & 0x1f)));
            // The needle also seeded h, so it affects both sides of this test; a later match
            // overwrites out, which makes the last matching index the result.
            if ((Integer.rotateLeft(acc, 20) - l ^ h) == needle) out = l2;
        }
        return out;
    }

    /** Groups mixed ints, read backwards, into 9 buckets. */
    public Map<Integer, List<Integer>> bucketIntsMod9(int[] data) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x8f84dd3;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // A fresh three-slot array is created for each element, so no values are carried
            // between elements.
            int[] param = new int[3];
            // Reads backwards within the capped range, so a 40-element array is read at indices 31
            // down to 0.
            int e = data[n - 1 - i];
            int a = state ^ Integer.bitCount(e);
            state = (Integer.lowestOneBit(acc) ^ acc) + (a & 0x284 ^ (a | a));
            acc -= Integer.reverseBytes(e) ^ 0x8f84dd3;
            param[0] = acc + state;
            param[1] = 150490579 * state;
            param[2] = seed ^ acc;
            for (int j = 0; j < 3; j++) {
                // Each pass rotates by a different slot's low five bits and adds the same acc -
                // 150490579 offset.
                state += Integer.rotateRight(state, param[j] & 0x1f) + (acc - 150490579);
            }
            // The bucket index is 0..8 after clearing the sign bit.
            int bucket = ((Integer.rotateLeft(150490579, 3) + acc ^ state) & 0x7fffffff) % 9;
            // Stores e xored with the updated acc; values within a bucket keep their processing
            // order, which is reverse input order.
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(e ^ acc);
        }
        return out;
    }

    /** Computes running prefix sums of mixed long values. */
    public long[] prefixHashes(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 150489900;
        int mix = bitCount ^ 0x8f84b2c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long prefix = 0L;
        for (int i = 0; i < n; i++) {
            int e = data[i];
            state += (mix + state) * 515;
            // The shift uses the element's low five bits and the mask keeps the result in 0..3, so
            // the final else is never reached.
            int mode = state >> (e & 0x1f) & 3;
            if (mode == 0) {
                acc ^= (seed | acc) ^ acc & 0x39d;
            } else if (mode == 1) {
                // mix ^ mix is zero, so mode 1 leaves acc unchanged.
                acc ^= mix ^ mix;
            } else if (mode == 2) {
                acc ^= state * e + e * acc;
            } else if (mode == 3) {
                mix -= state ^ mix;
            } else {
                acc -= acc - mix ^ acc * acc;
            }
            // Applied after every branch, so all modes pass through the same final acc update.
            acc ^= state - seed - (state - acc);
            mix += Integer.reverseBytes(state) ^ state;
            // The long addition wraps on overflow, and out[i] is the sum of the first i + 1 mixed
            // values; empty input gives an empty array.
            prefix += (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = prefix;
        }
        return out;
    }

    /** Maps the reversed string to printable characters in the range 32..95. */
    public String scrambleString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 150490379;
        int mix = bitCount ^ 0x8f84d0b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb1 = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // acc ^ (acc ^ mix) cancels to mix, so acc takes mix's current value.
            acc ^= acc ^ mix;
            int t = mix - (state ^ c);
            int u = (acc + acc) * 673;
            int current = seed;
            // Reads as (u - current) & 3; modes 2 and 3 both take the else branch.
            int mode = u - current & 3;
            if (mode == 0) {
                u = u << (acc & 0x1f) ^ u + c;
            } else if (mode == 1) {
                t ^= ((current | u) ^ u & 0x1a9) + (t + c);
            } else {
                u = Integer.reverse(current) ^ t;
            }
            state = u + (t - u ^ ((t | t) ^ t & 0x23f));
            mix = t * c - Integer.rotateLeft(acc, state & 0x1f);
            // Six bits plus 32 give characters 32..95, and output position i corresponds to input
            // character n - 1 - i.
            sb1.append((char) (((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x3f) + 32));
        }
        return sb1.toString();
    }

    /** Folds a matrix into a long in row-major order. */
    public long hashMatrixRows(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 150490154;
        int mix = bitCount ^ 0x8f84c2a;
        int H = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < H; i++) {
            int[] row = matrix[i];
            int W = row == null ? 0 : Math.min(row.length, 16);
            for (int j = 0; j < W; j++) {
                int e = matrix[i][j];
                int current = seed;
                int t = acc ^ (mix >> (current & 0x1f) ^ acc * e);
                state = Integer.rotateLeft(state, current & 0x1f) - (state + mix) * 293;
                int shift = state & 0x1f;
                Integer.rotateRight(t, seed & 0x1f);
                for (int k = 0; k < 2; k++) {
                    // Each pass sets t to seed, so t equals seed after the loop regardless of the
                    // earlier mixing.
                    t -= t - seed;
                }
                acc = t + (Integer.rotateRight(state, e & 0x1f) + (seed ^ state));
                // shift comes from the updated state, so the branch choice follows the latest
                // state; all four values 0..3 are handled.
                int mode = Integer.rotateRight(mix, shift) & 3;
                if (mode == 0) {
                    mix -= (e + acc) * 533;
                } else if (mode == 1) {
                    // Mode 1 replaces acc with a value built from e's bit count, so it keeps only
                    // acc's other bits from before.
                    acc = Integer.bitCount(e) ^ acc;
                } else if (mode == 2) {
                    mix += Integer.reverse(seed) ^ acc;
                } else {
                    state = Integer.rotateRight(acc, shift) ^ state;
                }
            }
        }
        // Packs the rotated acc, state and mix into the high word, with acc as the unsigned low
        // word.
        return (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Mixes a single int with the seed. */
    public int mixValue(int v) {
        int h = seed ^ v;
        int l = Integer.bitCount(h) ^ 0x8f84acc;
        int state = seed;
        int t = l + (150489804 * h - (150489804 - state));
        int m;
        // Shifting h by seed's low five bits can push bits off the top, so different inputs can
        // reach the same comparison result.
        if (h << (state & 0x1f) != 150489804) {
            m = ((v | t) ^ t & 0x8f) + ((t | 0x8f84acc) ^ t & 0x68) ^ h;
            t -= (m + state) * 5;
        } else {
            // t - t is zero, so m is h plus 2069053440 with wrapping.
            m = h - (t - t - 2069053440);
        }
        int w = t - ((m | t) ^ m & 0x3d7);
        // m ^ m is zero, so the rotated value is the negation of the bracketed xor.
        return m ^ Integer.rotateLeft((m ^ m) - (0x8f84acc ^ state * t ^ m), 3) ^ w;
    }

    /** Splits a string into chunks wherever bit 2 of the running mix is clear. */
    public List<String> splitOnBits(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 150490256;
        int mix = reverse ^ 0x8f84c90;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The product wraps, so this signed comparison can go either way for any character.
            if ((mix + acc) * 277 > acc) {
                state = (state ^ state + state) + ((acc >> (acc & 0x1f)) - (mix - ch));
            } else {
                Integer.rotateRight(acc, ch & 0x1f);
            }
            // Masking binds tighter than xor, so this adds (mix | ch) ^ (mix & 0x45) to the
            // product.
            int t = mix * state + ((mix | ch) ^ mix & 0x45);
            acc = t ^ Integer.rotateLeft(t, t & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Two passes, and the first can change state or acc before the second test.
                if (mix - seed <= state) {
                    state += (Integer.reverse(acc) ^ acc) - acc * acc;
                } else {
                    acc ^= Integer.rotateRight(state, state & 0x1f) ^ (mix ^ mix);
                }
            }
            mix -= (mix ^ ch) + (state + acc);
            cur.append(ch);
            // The mask 4 tests bit 2 only; a chunk closes after this character when that bit is
            // clear.
            if (((Integer.rotateLeft(acc, 11) + mix ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters as a final chunk, so no character among the first 64 is
        // lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Builds up to 64 mixed long values. */
    public List<Long> hashSequence(int n) {
        int mix = seed ^ n;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 150490439;
        int step = reverseBytes ^ 0x8f84d47;
        List<Long> out = new ArrayList<>();
        // A negative n gives an empty list, and n above 64 gives 64 values, although the full n
        // still seeded mix.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            step -= mix ^ seed;
            int t = (step | i) ^ step & 0x287;
            // round runs 1 and then 0, and the branch test compares against it each time.
            for (int round = 1; round >= 0; round--) {
                if (((acc | round) ^ acc & 0x330) > round) {
                    int current = seed;
                    acc = (acc ^ current) + (current ^ step);
                } else {
                    step ^= (acc + acc) * 133;
                }
            }
            // mix depends only on this step's t and seed, not on the previous mix.
            mix = t + seed;
            // Same packing as the other sequence builders: mixed high word, acc as the unsigned
            // low word.
            out.add((long) (Integer.rotateLeft(acc, 1) ^ mix ^ step) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Builds up to 64 mixed long values using rotation by the running state. */
    public List<Long> rotateSequence(int n) {
        int mix = seed ^ n;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 150490383;
        int step = reverseBytes ^ 0x8f84d0f;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // Reads as (acc - step) ^ (acc * i); at i = 0 the second term is 0.
            int t = acc - step ^ acc * i;
            step = t - (mix - (t + i) * 547);
            int shift = step & 0x1f;
            // Rotates step by its own low five bits, and the same shift is reused in the loop
            // below.
            mix = Integer.rotateRight(step, shift);
            for (int j = 0; j < 3; j++) {
                int u = (seed + step) * 539 - Integer.rotateRight(acc, shift);
                // Each of the three passes recomputes u from the current acc, so later passes
                // build on earlier ones.
                acc = mix * mix - (seed ^ step) ^ u;
            }
            out.add((long) (Integer.rotateLeft(acc, 13) ^ mix ^ step) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Splits a string into chunks wherever the lowest bit of the running mix is clear. */
    public List<String> splitOnParity(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 150490561;
        int mix = reverseBytes ^ 0x8f84dc1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = mix + (acc + ch);
            // seed's low five bits set the unsigned shift applied to t.
            state -= (t >>> (seed & 0x1f)) + ((state | acc) ^ state & 0x224);
            for (int k = 0; k < 2; k++) {
                // The wrapping product decides between replacing t and folding t into acc, and it
                // is re-evaluated on both passes.
                if (state * acc > state) {
                    t = Integer.rotateRight(state, state & 0x1f) ^ state + state;
                } else {
                    acc ^= t ^ state;
                }
            }
            mix = t ^ acc - state;
            cur.append(ch);
            // Tests bit 0; a chunk closes after this character when the mixed value is even.
            if (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Computes a gcd of two seed-adjusted magnitudes and xors it with mixed state. */
    public long combineLongs(int a, int b) {
        int t = a ^ b ^ seed;
        int q = Integer.reverseBytes(t) ^ 0x8f84dda;
        int r = q + (q + a) * 673;
        // t ^ t ^ (t + a) reduces to t + a, because addition binds tighter than xor.
        int u = 0x8f84dda ^ (t ^ t ^ t + a);
        int w = u + ((t + u) * 779 ^ seed * t);
        for (int i = 0; i < 2; i++) {
            // Re-tested on each of the two passes, since either branch changes t or r.
            if (((t | r) ^ t & 0x209) != w) {
                t = t * seed ^ (r + r) * 657;
            } else {
                r ^= w * t + (t ^ t);
            }
        }
        int[] param = new int[4];
        int z = w - (t - a ^ (Integer.reverse(t) ^ r));
        param[0] = r - a;
        param[1] = (seed + t) * 413;
        param[2] = z * z;
        param[3] = t - z;
        for (int i = 0; i < 4; i++) {
            // Folds the four slots in order, and each step reads the z left by the previous one.
            z += t + r - (z - param[i]);
        }
        // t - t is zero, so y is t shifted left by r's low five bits.
        int y = t - t + (t << (r & 0x1f));
        // Both gcd operands are at least 1, so the loop below always terminates without a zero
        // divisor.
        long lp = Math.abs((long) a) + (y & 0xff) + 1L;
        long lq = Math.abs((long) b) + (z & 0xff) + 1L;
        while (lq != 0) {
            long tmp = lp;
            lp = lq;
            lq = tmp % lq;
        }
        // The int expression is sign-extended before the xor, so a negative value sets the gcd's
        // upper 32 bits.
        return lp ^ (Integer.rotateLeft(z, 10) + r ^ y);
    }

    /** Builds up to 64 rolling long values. */
    public List<Long> rollingSequence(int n) {
        int mix = seed ^ n;
        int bitCount = Integer.bitCount(mix);
        int acc = 150490083;
        int step = bitCount ^ 0x8f84be3;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int combined = mix | step;
            acc = acc + ((mix & 0x63 ^ combined) - (acc << (mix & 0x1f))) ^ (combined ^ mix & 0x1ae);
            int current = seed;
            // The left shift by seed's low five bits, which is 9 for the default seed, discards
            // the top bits of the mixed value.
            int t = (step + current ^ (step + mix) * 837) << (current & 0x1f);
            step = t - acc;
            // Reads t - (t * acc) with wrapping multiplication.
            mix = t - t * acc;
            out.add((long) (Integer.rotateLeft(acc, 27) + step ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Counts trimmed strings, each tagged with a mixed 5-bit hex suffix. */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 150490189;
        int mix = reverse ^ 0x8f84c4d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = arr[i];
            if (word != null) {
                word.hashCode();
            }
            // p counts down from 2 to 1, and the rotation test compares against it each time.
            for (int p = 2; p > 0; --p) {
                if (Integer.rotateLeft(mix, state & 0x1f) == p) {
                    state -= acc + mix ^ (acc ^ state);
                } else {
                    acc ^= (mix + p) * 119 - (seed + state) * 933;
                }
            }
            // Rotation by seed's low five bits, 9 for the default seed.
            int rotated = Integer.rotateLeft(acc, seed & 0x1f);
            int current = seed;
            acc -= rotated + (state ^ current);
            state += current * acc;
            mix += (mix + state) * 683;
            String pref = arr[i] == null ? "" : arr[i].trim();
            // No word data enters the mix, so the tag depends only on position and seed; words
            // reach the key only through the trimmed prefix.
            int mask = (Integer.rotateLeft(acc, 27) - mix ^ state) & 31;
            String key = pref + Integer.toHexString(mask);
            // Same counting rule as the other counters; first-insertion order is kept.
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }
        return out;
    }

    /** Hashes up to 64 characters of a string together with a key. */
    public int hashString(String s, int k) {
        int h = k ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 150490241;
        int j = reverse ^ 0x8f84c81;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // A fresh four-slot array for each character, filled from the state after the previous
            // character.
            int[] param = new int[4];
            char ch = s.charAt(i);
            param[0] = (acc | j) ^ acc & 0xfd;
            param[1] = ch + acc;
            param[2] = Integer.rotateLeft(h, j & 0x1f);
            param[3] = Integer.highestOneBit(seed) ^ h;
            // Each of the four updates reads the acc left by the previous one, so the slot order
            // matters.
            for (int p = 0; p < 4; p++) acc -= param[p] + acc - ((acc | h) ^ acc & 0xca);
            int l = Integer.lowestOneBit(seed) ^ acc;
            h += Integer.highestOneBit(h) ^ l;
            // Four rounds in which l and h feed each other, with l computed first from the h of
            // the previous round.
            for (int m = 0; m < 4; m++) {
                l = (h & 0x29e ^ (h | l)) - Integer.rotateRight(acc, l & 0x1f);
                h = ((l | acc) ^ l & 0x29c) - (acc - l);
            }
            // j carries this character's mix into the next character's first slot and the final
            // result.
            j = l - (acc + l) * 721 - h * h;
        }
        // Empty or null input returns a value from the starting state only.
        return Integer.rotateLeft(acc, 19) - j ^ h;
    }

    /** Hashes up to 64 characters of a string together with a key, branching per character. */
    public int hashStringAlt(String s, int key) {
        int h = key ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 150489724;
        int b = reverse ^ 0x8f84a7c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int sq = h * h;
            // Masked to 0..3, so modes 2 and 3 both take the else branch.
            int mode = (Integer.reverseBytes(c) ^ sq) & 3;
            if (mode == 0) {
                acc -= (seed | b) ^ b & 0x360;
            } else if (mode == 1) {
                // Mode 1 replaces the square of h with a mix of b and the character before it is
                // squared again.
                sq = (b | c) ^ b & 0x2ac;
            } else {
                acc -= (b | c) ^ b & 0x136;
            }
            h = (Integer.reverseBytes(b) ^ b) - sq * sq;
            b -= acc - seed ^ c + b;
            // acc is overwritten here, so the branch adjustments above affect this character only
            // through b.
            acc = b + h;
        }
        return Integer.rotateLeft(acc, 20) + b ^ h;
    }

    /** Splits a string into chunks wherever the low two bits of the running mix are clear. */
    public String[] splitIntoArray(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 150490328;
        int mix = bitCount ^ 0x8f84cd8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> tar1 = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Uses acc and mix from the previous character before mix is advanced below.
            int t = Integer.rotateRight(acc, mix & 0x1f) + (state + acc);
            for (int j = 0; j < 4; j++) {
                // Four passes, each rotating the unchanged acc by its own low five bits, so mix
                // gains the same amount four times.
                mix += Integer.rotateRight(acc, acc & 0x1f);
            }
            // mix - mix is zero, so u is t - seed.
            int u = t - seed ^ mix - mix;
            // Simplifies to -mix under wrapping arithmetic.
            acc = u - (mix + u);
            state = (acc + ch) * 331 ^ t;
            cur.append(ch);
            // The low two bits must both be clear to end a chunk after this character.
            if (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 3) == 0) {
                tar1.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tar1.add(cur.toString());
        // Same chunks as a list would hold, returned as an array; an empty string gives a
        // zero-length array.
        return tar1.toArray(new String[tar1.size()]);
    }

    /** Computes a gcd of two seed-adjusted magnitudes and xors it with mixed state. */
    public long gcdPair(int a, int b) {
        int m = a ^ b ^ seed;
        int h = Integer.bitCount(m) ^ 0x8f84af2;
        int q = 150489842 - (h * m - (h + m) * 151);
        // Two passes, each feeding q back into itself with h.
        for (int p = 0; p < 2; p++) {
            q ^= (q + h) * 375;
        }
        int k = m - ((q ^ m) - (h >>> (h & 0x1f)));
        int j = (Integer.lowestOneBit(seed) ^ k) + (k - q);
        for (int i = 0; i < 4; i++) {
            // Signed comparison, so a negative xor result also takes the first branch.
            if ((Integer.bitCount(j) ^ k) <= 10) {
                // h - h is zero, so this sets j to 0.
                j = h - h;
            } else {
                k = h ^ j;
            }
        }
        // Both operands are at least 1, so the gcd loop always terminates and returns at least 1.
        long lp = Math.abs((long) a) + (k & 0xff) + 1L;
        long lq = Math.abs((long) b) + (j & 0xff) + 1L;
        while (lq != 0) {
            long tmp = lp;
            lp = lq;
            lq = tmp % lq;
        }
        // Xors the gcd with a sign-extended int built from k, rotated j and h.
        return lp ^ (k ^ Integer.rotateLeft(j, 12) ^ h);
    }

    /** Produces a printable string (characters 32..95) whose length follows the input's. */
    public String scrambleText(String s) {
        int bitCount = Integer.bitCount(seed);
        int acc = 150490604;
        int mix = bitCount ^ 0x8f84dec;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb1 = new StringBuilder();
        // Only the length of the input matters here: for a given seed, two strings with the same
        // length up to 64 produce the same output.
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = acc - mix ^ Integer.rotateRight(mix, acc & 0x1f);
            Integer.reverse(mix);
            for (int j = 0; j < 2; j++) {
                // Two passes of mix = mix - seed * mix, each applied to the result of the previous
                // one.
                mix -= seed * mix;
            }
            mix = mix + acc * acc - (seed + acc);
            acc ^= (t | t) ^ t & 0x235;
            // The low six bits plus 32 give characters 32..95.
            sb1.append((char) (((t ^ Integer.rotateLeft(acc, 14) + mix) & 0x3f) + 32));
        }
        return sb1.toString();
    }

    /** Mixes a single int through three rotation rounds. */
    public int mixIntAlt(int v) {
        int h = seed ^ v;
        int reverse = Integer.reverse(h);
        int acc = 150489742;
        int l = reverse ^ 0x8f84a8e;
        // Three rounds; h and v stay fixed, so only acc evolves.
        for (int i = 0; i < 3; i++) {
            int t = acc + ((h ^ v) + (Integer.lowestOneBit(h) ^ acc));
            acc = t ^ Integer.rotateLeft(l, t & 0x1f);
        }
        int w = l + ((Integer.bitCount(h) ^ l) + Integer.rotateRight(l, l & 0x1f));
        int m = (v + acc) * 173 ^ acc;
        int z = h - seed * h;
        // Reads m ^ (2 * m) before rotating, because addition binds tighter than xor.
        return Integer.rotateLeft(m ^ m + m, 20) - w ^ z;
    }

    /** Produces one mixed byte per input byte. */
    public byte[] mixBytesAlt(byte[] src, int k) {
        int a = k ^ seed;
        Integer.reverse(a);
        // At most 32 bytes are mixed, and null input gives an empty array.
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        int c = 150490188;
        for (int i = 0; i < n; i++) {
            byte x = src[i];
            int t = seed ^ c;
            // x is a signed byte widened to int, so 0xF0 enters as -16.
            a ^= t ^ x ^ (t + t) * 75;
            int u = t ^ (a >>> (t & 0x1f)) + (t >> (a & 0x1f));
            int w = u ^ ((u | c) ^ u & 0x2d6) + (c + x);
            for (int j = 0; j < 2; j++) {
                // On the first pass w * 0 is 0, so the first branch runs exactly when a is
                // non-negative.
                if (w * j <= a) {
                    a = Integer.rotateLeft(c, c & 0x1f) - Integer.rotateRight(w, w & 0x1f);
                } else {
                    c ^= (w ^ c) - ((a | w) ^ a & 0xf);
                }
            }
            int z = w - (Integer.rotateLeft(w, c & 0x1f) - (a >>> (x & 0x1f)));
            // The byte cast keeps only the low 8 bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(c, 24) ^ a ^ z);
        }
        return out;
    }

    /** Mixes a value pre-hashed by the support class. */
    public int mixValueAlt(int v) {
        // The value is first mixed by support20's mixSingleAlt on a new instance, and seed is
        // applied afterwards.
        int h = new support20().mixSingleAlt(v) ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 150490472;
        int l = reverse ^ 0x8f84d68;
        int rotated = Integer.rotateLeft(l, l & 0x1f);
        int m = Integer.rotateLeft(l, 8) ^ rotated;
        // Equals h - 511359856 - (h << 8) with wrapping.
        int p = h + (-511359856 - (h << 8));
        int state = seed;
        // Modes 2 and 3 share the last branch.
        int mode = p * state & 3;
        if (mode == 0) {
            // The added and subtracted constants cancel, so m ^= 0 leaves m unchanged in mode 0.
            m ^= 150490472 - m + (m - 150490472);
        } else if (mode == 1) {
            acc = 150490472 + (m + m) * 885;
        } else {
            m ^= Integer.rotateLeft(p, state & 0x1f);
        }
        int t = m - (Integer.rotateRight(acc, acc & 0x1f) ^ seed + m);
        // round goes 1 then 0, and the lowest-bit test is re-evaluated after each update of t.
        for (int round = 1; round >= 0; round--) {
            if ((Integer.lowestOneBit(t) ^ p) >= round) {
                t += acc * t;
            } else {
                t -= t - acc + p * t;
            }
        }
        int w = t ^ (acc ^ seed ^ t * p);
        // The rotated mix has w subtracted before the xor with p.
        return p ^ Integer.rotateLeft((w | p) ^ w & 0x223, 24) - w;
    }
}
