/*
 * Derives deterministic ints, longs, arrays, string pieces, character encodings and small maps
 * from caller input, mixing state into three local int accumulators (acc, key, mix) at the start
 * of each method. Each method seeds those accumulators from state, usually through reverse,
 * reverseBytes or bitCount combined with a fixed constant, then walks its input while updating
 * them, and finishes with a hash, a rewritten array, a sort, a split or a grouping. Array and
 * string methods read only a bounded prefix (32 elements, 64 characters, 16 by 16 grid, 64
 * generated items), while the prefix* methods walk every map entry; null inputs are treated as
 * empty. The methods never call one another and none assigns state, so calls can come in any order
 * and the same state and input always give the same output.
 */
package app.hash121;

import app.hash133.HashMixer9;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hash mixing and transformation utility.
 */
public final class HashMixer7 {

    /**
     * Public and mutable; every method reads it as its seed, so assigning a new value from outside
     * changes all later results, while no method of this class writes it.
     */
    public int state = 208706;
    /**
     * Set once by the constructor to a fixed value and final, so it cannot change after
     * construction.
     */
    public final long salt;

    public HashMixer7() {
        salt = 83761713L;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals target, or
     * -1 when nothing matches or nums is null or empty.
     */
    public int lastMatchIndex(int[] nums, int target) {
        int key = state ^ target;
        int bitCount = Integer.bitCount(key);
        int acc = 83762262;
        int mix = bitCount ^ 0x4fe1c56;
        // Caps the scan at 32 elements, so later elements are never read; null counts as length 0,
        // which skips the loop and returns -1.
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            // Java precedence makes this mix ^ ((key - acc) + (nums[index] + key)), since addition
            // and subtraction bind tighter than XOR; all arithmetic wraps on overflow.
            int step = mix ^ key - acc + (nums[index] + key);
            int fold = step - (acc + acc + (key + step));
            int spread = fold + (fold + key) * 257;
            Integer.rotateRight(acc, state & 0x1f);
            // Two XOR rounds per element; order matters because each round reads the acc the
            // previous one produced.
            for (int round = 0; round < 2; round++) {
                acc ^= (Integer.highestOneBit(acc) ^ acc) - (acc - key);
            }
            mix = spread - (spread + key + state * key);
            // Match test is ((rotateLeft(acc, 11) - mix) ^ key) == target. found is overwritten on
            // every hit, so a later matching index replaces an earlier one.
            if ((Integer.rotateLeft(acc, 11) - mix ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 32 inputs to a mixed int in a new array and then insertion-sorts that
     * array; nums itself is only read, and null yields an empty array.
     */
    public int[] sortMixed(int[] nums, boolean variant) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 83762382;
        int key = reverse ^ 0x4fe1cce;
        int len;
        if (nums == null) {
            len = 0;
        } else {
            len = Math.min(nums.length, 32);
        }
        int[] result = new int[len];
        for (int index = 0; index < len; index++) {
            int value = nums[index];
            int remaining = 4;
            // Runs four times with next taking 3, 2, 1, 0; remaining is checked before the body,
            // so reaching 0 ends the loop before a fifth pass.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // bitCount(next) is 2, 1, 1, 0 over the four passes, so this test mostly turns on
                // acc; the key branch also pulls in the current value.
                if ((Integer.bitCount(next) ^ acc) == 10) {
                    key -= Integer.rotateLeft(acc, acc & 0x1f) - acc * value;
                } else {
                    mix += Integer.rotateLeft(mix, key & 0x1f) ^ (acc ^ acc);
                }
                remaining = next;
            }
            Integer.rotateLeft(acc, key & 0x1f);
            Integer.highestOneBit(mix);
            acc = (key + mix) * 985;
            for (int round = 0; round < 3; round++) {
                mix += (Integer.lowestOneBit(mix) ^ key) - (this.state + key) * 287;
            }
            key += (mix | acc) ^ mix & 0x3c9;
            // acc, key and mix are not reset between elements, so the slot values form one chained
            // sequence rather than independent per-element hashes.
            result[index] = Integer.rotateLeft(acc, 6) ^ mix ^ key;
        }
        // insertion sort: descending when variant is set, ascending otherwise
        for (int index = 1; index < len; index++) {
            int current = result[index];
            int pos;
            // Strict comparisons stop the shift at an equal element, so equal values keep their
            // order and the sort is stable. Ascending example {5, 2, 5}: inserting 2 moves the
            // first 5 right giving {2, 5, 5}; inserting the last 5 stops at once because 5 > 5 is
            // false.
            for (pos = index - 1; pos >= 0 && (variant ? result[pos] < current : result[pos] > current); pos--) {
                result[pos + 1] = result[pos];
            }
            pos++;
            result[pos] = current;
        }
        return result;
    }

    /**
     * Splits the reverse of the first 64 characters into consecutive pieces, cutting after a
     * character whenever bit 2 of a running mixed value is clear. Joining the pieces gives that
     * reversed prefix, e.g. "hello" yields pieces concatenating to "olleh"; null or empty text
     * returns an empty array.
     */
    public String[] splitChunks(String text) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 83762130;
        int key = reverse ^ 0x4fe1bd2;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // Reads the capped prefix backwards: with len 3 the indices are 2, 1, 0. For text
            // longer than 64 this is the reverse of the first 64 characters, not of the last 64.
            char ch = text.charAt(len - 1 - index);
            int shift = key & 0x1f;
            int step = acc ^ (Integer.rotateRight(acc, shift) ^ key >> (acc & 0x1f)) ^ ((key | key) ^ key & 0x320);
            int base = this.state;
            acc = step ^ (mix >> shift) + (key ^ base);
            int scaled = (mix + base) * 67;
            // The product can overflow and wrap negative, so which branch runs cannot be read off
            // the signs of acc and scaled.
            if ((acc + scaled) * 101 >= 30) {
                key ^= scaled ^ Integer.reverseBytes(scaled);
                mix = Integer.highestOneBit(ch) ^ acc;
            } else {
                mix = scaled - (acc + ch);
            }
            int rounds = 3;
            // Body runs three times: after each pass --rounds gives 2, 1, then 0, and 0 ends the
            // do-while.
            do {
                // mix - mix is 0, so the test is whether acc is nonzero; when acc is 0 the else
                // branch adds a rotated key instead.
                int zero = mix - mix;
                if (zero != acc) {
                    acc = acc * key + (acc + mix) * 301;
                } else {
                    acc += Integer.rotateLeft(key, key & 0x1f) + zero;
                }
            } while (--rounds > 0);
            key += key >>> (mix & 0x1f);
            builder.append(ch);
            // Masks bit 2 of the combined value; a clear bit closes the current piece, which
            // includes ch, and a fresh builder starts the next one.
            if (((Integer.rotateLeft(acc, 20) ^ mix ^ key) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing piece so no character is lost; the length check keeps an empty
        // string out of the result when the last character already closed a piece.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same splitting scheme as splitChunks, but reads the capped prefix forwards and cuts when the
     * low three bits of the combined value are zero, so joining the pieces reproduces the first 64
     * characters in original order.
     */
    public String[] splitByHash(String text) {
        int bitCount = Integer.bitCount(this.state);
        int acc = 83762028;
        int key = bitCount ^ 0x4fe1b6c;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(index);
            int base = this.state;
            // By precedence this is acc + ((key >>> (key & 0x1f)) ^ (key * base)).
            int step = acc + (key >>> (key & 0x1f) ^ key * base);
            int mixed = step ^ base;
            key += step + ch - ((mixed | mixed) ^ mixed & 0x56);
            int turned = step + Integer.rotateLeft(mixed, key & 0x1f);
            int out;
            if ((this.state + mixed) * 769 >= 5) {
                out = ((turned ^ mixed >>> (turned & 0x1f)) + ch) * 923 ^ mixed >> (ch & 0x1f) ^ mixed;
            } else {
                out = mixed - ((key + mixed) * 813 + (Integer.bitCount(mixed) ^ mixed));
            }
            acc = (out + ch) * 385;
            builder.append(ch);
            // Cuts when the low three bits (mask 7) are zero, using the same close-and-restart
            // step as splitChunks.
            if (((out ^ Integer.rotateLeft(acc, 30) ^ key) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups the first 32 values into at most 16 buckets keyed 0 to 15 in a TreeMap, so iteration
     * runs in ascending bucket order while each list keeps input order. Stored numbers are value ^
     * key with key as updated for that element, not the inputs; null input returns an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] buckets) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 83762558;
        int key = reverseBytes ^ 0x4fe1d7e;
        int len = buckets == null ? 0 : Math.min(buckets.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < len; index++) {
            int value = buckets[index];
            int base = this.state;
            int step = key ^ ((mix | base) ^ mix & 0x12e);
            int fold = mix - (acc + mix - ((base | step) ^ step & 0x163));
            key = step ^ fold - step - (Integer.highestOneBit(value) ^ acc);
            mix = fold + ((acc | fold) ^ acc & 0x33e);
            // mix += key - mix sets mix to key (the wrap cancels), so after both rounds mix equals
            // key.
            for (int round = 0; round < 2; round++) {
                mix += key - mix;
            }
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // True only when acc is positive and state & 0x1f is nonzero: a zero shift leaves
                // acc unchanged, and for negative acc the unsigned shift gives a non-negative
                // value above acc. Example: acc 8, shift 1 gives 4 < 8, so mix is updated.
                if (acc >>> (this.state & 0x1f) < acc) {
                    mix ^= (Integer.bitCount(mix) ^ acc) + (acc << (acc & 0x1f));
                } else {
                    acc ^= mix * key + (mix ^ next);
                }
                remaining = next;
            }
            // Clearing the sign bit before % keeps the bucket in 0..15 for negative mixes; e.g. a
            // mixed value of -1 becomes 0x7fffffff, and 0x7fffffff % 16 is 15.
            int bucket = ((Integer.rotateLeft(acc, 2) + key ^ mix) & 0x7fffffff) % 16;
            // The list is created on the first value for a bucket, so only buckets that received a
            // value appear as keys.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Hashes one int with state through a fixed sequence of rotates, shifts and wrapping products;
     * nothing is kept between calls, so equal v and state give equal results.
     */
    public int mixInt(int v) {
        int key = this.state ^ v;
        int acc = 0x4fe1bb0 ^ Integer.reverseBytes(key);
        int turned = key ^ Integer.rotateRight(key, acc & 0x1f);
        int diff = turned - this.state;
        // Taken only when the wrapped product (acc + v) * 849 lands exactly on v; otherwise diff
        // absorbs a shifted acc and acc - turned.
        if ((acc + v) * 849 == v) {
            turned = acc - turned ^ (diff + v) * 945;
            acc = Integer.rotateRight(acc, turned & 0x1f) + ((acc | acc) ^ acc & 0x301);
        } else {
            diff += (acc >>> (diff & 0x1f)) + (acc - turned);
        }
        int base = this.state;
        int spread = acc + ((acc + base) * 947 + (diff << (base & 0x1f)));
        int remaining = 4;
        // Four passes with next 3, 2, 1, 0; each XORs v into diff again, so v enters the result
        // several times.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            int step = diff ^ v;
            diff = step + (step + turned ^ step << (this.state & 0x1f));
            remaining = next;
        }
        int high = diff + (Integer.rotateLeft(spread, this.state & 0x1f) ^ (spread ^ diff));
        int low = turned - (((spread | high) ^ spread & 0x252) - Integer.rotateRight(spread, high & 0x1f));
        // Evaluated as (rotateLeft(high, 31) + spread) ^ low; rotating left by 31 is the same as
        // rotating right by 1.
        return Integer.rotateLeft(high, 31) + spread ^ low;
    }

    /**
     * Combines two ints with state. second enters only through the XOR that forms key, while first
     * is also read on its own through lowestOneBit and the OR masks, so the two arguments play
     * different roles.
     */
    public int mixPair(int first, int second) {
        int key = second ^ first ^ this.state;
        int reverse = Integer.reverse(key);
        int acc = 83761764;
        int mix = reverse ^ 0x4fe1a64 ^ Integer.lowestOneBit(first);
        int base = this.state;
        int diff = mix - key * base;
        int shift = key & 0x1f;
        if (key >> shift > diff) {
            diff ^= key ^ key;
        } else {
            acc = (base + key) * 475 - 83761764;
        }
        int fold = diff - ((key | first) ^ key & 0x20c);
        int spread = acc - ((key >>> shift) - ((acc | first) ^ acc & 0x112)) + ((Integer.lowestOneBit(first) ^ fold) - (this.state + fold));
        Integer.bitCount(first);
        int turn = fold & 0x1f;
        Integer.rotateLeft(spread, turn);
        // Four rounds, each reading the key the previous round produced; fold, turn and spread
        // stay fixed across them.
        for (int round = 0; round < 4; round++) {
            key += (fold << turn) + (Integer.reverse(spread) ^ key);
        }
        // Evaluated as (rotateLeft(spread, 27) + fold) ^ key, since + binds tighter than ^.
        return Integer.rotateLeft(spread, 27) + fold ^ key;
    }

    /**
     * Hashes up to the first 32 longs, visited last to first, into one long whose high word is
     * rotateLeft(acc, 18) ^ mix ^ key and whose low word is acc. Null or empty input skips the
     * loop and packs the seeded starting values the same way.
     */
    public long hashLongs(long[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 83761816;
        int key = bitCount ^ 0x4fe1a98;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (int index = 0; index < len; index++) {
            long value = values[len - 1 - index];
            // Folds the long to an int by XOR-ing its halves: 0x0000000100000002L gives 2 ^ 1 = 3,
            // the same as 3L, so those two longs contribute identically.
            int folded = (int) (value ^ value >>> 32);
            // key is rebuilt from mix on each element instead of accumulating, so its earlier
            // value is not carried over.
            key = mix + mix;
            Integer.rotateRight(key, acc & 0x1f);
            int shift = key & 0x1f;
            Integer.rotateRight(key, shift);
            for (int round = 0; round < 4; round++) {
                acc ^= Integer.rotateLeft(acc, this.state & 0x1f) + Integer.rotateLeft(key, acc & 0x1f);
            }
            for (int round = 0; round < 4; round++) {
                // Wrapping subtraction; acc changes inside the loop, so the branch is re-evaluated
                // in each of the four rounds.
                if (mix - acc != 27) {
                    acc -= Integer.rotateRight(key, shift);
                } else {
                    acc += Integer.reverse(round) ^ key;
                }
            }
            mix += key << (mix & 0x1f);
            acc -= folded + key - (key - key);
        }
        // Shift binds tighter than ^ and & tighter than ^, so this is ((long) high << 32) ^ (acc &
        // 0xffffffffL). The mask stops sign extension: acc of -1 adds 0x00000000ffffffffL, not all
        // ones.
        return (long) (Integer.rotateLeft(acc, 18) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces min(max(count, 0), 64) longs, so a negative count gives an empty list and 100 gives
     * 64; count also seeds key through state ^ count.
     */
    public List<Long> generateLongs(int count) {
        int key = state ^ count;
        int reverse = Integer.reverse(key);
        int acc = 83761924;
        int mix = reverse ^ 0x4fe1b04;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int index = 0; index < len; index++) {
            // back runs from len - 1 down to 0; with count 3 the values are 2, 1, 0.
            int back = len - 1 - index;
            acc = acc - (Integer.reverse(state) ^ acc) - (mix ^ mix);
            int remaining = 3;
            // Three passes; key never changes in this method, so each pass sets acc to state ^ key
            // and mix grows by 3 * (state ^ key) per element, with wrapping.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc = state ^ key;
                mix += acc;
                remaining = next;
            }
            mix = (mix + back) * 229 + Integer.rotateLeft(key, state & 0x1f);
            // Same packing as the hashing methods: high word rotateLeft(acc, 18) ^ key ^ mix, low
            // word acc without sign extension.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 18) ^ key ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Counts the first 32 strings under labels made of the trimmed string plus a one- or two-digit
     * hex suffix in 0..1f taken from the running accumulators; nulls use the empty string as base.
     * The LinkedHashMap keeps labels in first-seen order, and a repeated label raises its count
     * instead of adding an entry.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 83762481;
        int key = reverseBytes ^ 0x4fe1d31;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            String item = values[index];
            if (item != null) {
                item.hashCode();
            }
            Integer.rotateRight(mix - (mix + key ^ Integer.rotateRight(acc, key & 0x1f)), this.state & 0x1f);
            acc = key - key ^ acc;
            mix = (key + acc) * 403;
            // & binds tighter than ^, and the final & 3 leaves 0..3, selecting one of the four
            // numbered cases.
            int pick = ((this.state | key) ^ key & 0x3b1) & 3;
            int count = 1;
            switch (pick) {
                case 0:
                    mix -= mix ^ acc;
                    break;
                case 1:
                    acc ^= ((acc | key) ^ acc & 0x65) + (Integer.highestOneBit(mix) ^ key);
                    break;
                case 2:
                    mix = key * acc;
                    break;
                case 3:
                    acc -= Integer.rotateLeft(mix, acc & 0x1f);
                    break;
                default:
                    mix = mix & 0x190 ^ (mix | acc) ^ (key ^ mix);
                    break;
            }
            key = (key & 0x285 ^ (key | mix)) + (acc + mix) * 101;
            String raw = values[index];
            // Trimming gives "a" and " a " the same base; whether they share a count also depends
            // on the hex suffix, which is recomputed for every element.
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) - key ^ mix) & 0x1f);
            // Absent labels start at 1 and present ones go to old + 1, so a label seen twice
            // before is stored as 3.
            Integer previous = map.get(label);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(label, count);
        }
        return map;
    }

    /**
     * Same length rule as generateLongs; index feeds acc and key is rewritten each element, so
     * every item depends on all earlier steps.
     */
    public List<Long> generateSequence(int count) {
        int key = state ^ count;
        int reverse = Integer.reverse(key);
        int acc = 83762359;
        int mix = reverse ^ 0x4fe1cb7;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int index = 0; index < len; index++) {
            acc ^= Integer.rotateRight(mix, acc & 0x1f) - (acc - index);
            int shift = key & 0x1f;
            for (int round = 0; round < 4; round++) {
                mix -= (key + mix) * 227 ^ acc * key;
            }
            key += mix >> shift ^ (key ^ mix);
            int remaining = 2;
            // Two passes with next 1 then 0; reverseBytes(next) adds a pass-specific term.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix = (mix ^ (Integer.reverseBytes(mix) ^ acc)) - ((state + acc) * 651 + (Integer.reverseBytes(next) ^ acc));
                remaining = next;
            }
            mix += (key | acc) ^ key & 0x3dc;
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 8) + mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Counts trimmed-string-plus-hex-suffix labels like countStrings, but folds each string's
     * hashCode (0 for null) into the accumulators, so the suffix can depend on the string itself.
     */
    public Map<String, Integer> countKeyed(String[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 83762534;
        int key = reverseBytes ^ 0x4fe1d66;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            String item = values[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int pick = (mix + mix) * 289 & 3;
            int count = 1;
            // Nested ternary: pick 0 uses (state + mix) * 247, pick 1 uses key + key, picks 2 and
            // 3 use state * key + (key << (hash & 0x1f)); the chosen term is XORed with acc ^ (acc
            // << (acc & 0x1f)).
            acc = acc ^ acc << (acc & 0x1f)
                    ^ (pick != 0 ? pick != 1 ? this.state * key + (key << (hash & 0x1f)) : key + key : (this.state + mix) * 247);
            int fold = key - (mix ^ key);
            // Each of the three rounds folds hash into fold twice (XOR, then a product) and XORs a
            // round-dependent term from mix into acc.
            for (int round = 0; round < 3; round++) {
                fold = (fold ^ hash) - (mix + hash) * 139;
                acc ^= mix - round - Integer.rotateRight(mix, mix & 0x1f);
            }
            mix ^= (mix | fold) ^ mix & 0x192;
            key = fold - Integer.rotateLeft(acc, this.state & 0x1f);
            String raw = values[index];
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) + key ^ mix) & 0x1f);
            Integer previous = map.get(label);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(label, count);
        }
        return map;
    }

    /**
     * Hashes at most 16 rows by 16 columns into a long packed like hashLongs. Null rows are
     * skipped without touching the accumulators, and within a row cells are taken right to left
     * over the capped width.
     */
    public long hashMatrix(int[][] grid) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 83762343;
        int key = bitCount ^ 0x4fe1ca7;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // With cols capped at 16, a 20-cell row reads indices 15 down to 0, so cells
                    // 16 to 19 are ignored and the rest are seen in reverse.
                    int cell = grid[row][cols - 1 - col];
                    int turned = Integer.rotateRight(key, this.state & 0x1f);
                    int shift = cell & 0x1f;
                    // By precedence: acc -= ((key ^ (turned ^ (key >> shift))) + acc) ^
                    // (highestOneBit(state) ^ mix); on this line the cell acts only as the shift
                    // amount.
                    acc -= (key ^ (turned ^ key >> shift)) + acc ^ (Integer.highestOneBit(this.state) ^ mix);
                    key = (acc + mix) * 317;
                    mix -= (acc >>> (key & 0x1f)) + (mix + key);
                    // acc - mix is computed before & 3, giving 0..3 for the switch.
                    int pick = acc - mix & 3;
                    switch (pick) {
                        case 0:
                            key ^= key - key - this.state * acc;
                            break;
                        case 1:
                            key = (acc + acc) * 193 + (mix >>> (this.state & 0x1f));
                            break;
                        case 2:
                            acc -= mix + acc + (mix ^ mix);
                            break;
                        case 3:
                            acc = (key << shift) - cell * mix;
                            break;
                        default:
                            mix += (acc | cell) ^ acc & 0x20a ^ mix * acc;
                            break;
                    }
                    int rounds = 2;
                    // Two passes, each feeding the next, so changing the pass count changes the
                    // hash.
                    do {
                        int step = key * acc - (acc << (key & 0x1f)) ^ acc;
                        int base = this.state;
                        acc = step - (Integer.rotateRight(step, base & 0x1f) ^ key * base);
                    } while (--rounds > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 2) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Seeded hash of the first 64 characters in order; null hashes like the empty string, and for
     * empty input the result comes only from seed and state through the starting values.
     */
    public int hashString(String s, int seed) {
        int key = seed ^ state;
        int reverse = Integer.reverse(key);
        int acc = 83761762;
        int mix = reverse ^ 0x4fe1a62;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int index = 0; index < len; index++) {
            char c = s.charAt(index);
            // Two low bits of the rotated key pick the key update: 0 subtracts a multiple of state
            // + mix, 1 XORs in bitCount(mix), 2 and 3 multiply by state and subtract a multiple of
            // mix.
            int pick = Integer.rotateRight(key, acc & 0x1f) & 3;
            if (pick != 0) {
                if (pick == 1) {
                    key ^= Integer.bitCount(mix);
                } else {
                    key *= state;
                    int delta = (mix + mix) * 919;
                    key -= delta;
                }
            } else {
                int delta = (state + mix) * 859;
                key -= delta;
            }
            // By precedence this is mix ^ ((key ^ c) + (acc - state)), where the character first
            // enters the running values.
            int fold = mix ^ (key ^ c) + (acc - state);
            for (int round = 0; round < 4; round++) {
                if (acc - acc < 11) {
                    acc -= Integer.highestOneBit(state) ^ fold ^ (state ^ fold);
                } else {
                    key -= (acc << (round & 0x1f)) + Integer.rotateLeft(fold, fold & 0x1f);
                }
            }
            Integer.rotateRight(acc, state & 0x1f);
            Integer.rotateRight(fold, key & 0x1f);
            acc = Integer.highestOneBit(c) ^ key;
            mix = fold + (key - state + Integer.rotateRight(acc, c & 0x1f));
        }
        return Integer.rotateLeft(acc, 17) ^ key ^ mix;
    }

    /**
     * Returns min(max(count, 0), 64) longs; the inner while runs exactly once per element,
     * updating either mix or acc.
     */
    public List<Long> generateWide(int count) {
        int key = this.state ^ count;
        int bitCount = Integer.bitCount(key);
        int acc = 83762674;
        int mix = bitCount ^ 0x4fe1df2;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int index = 0; index < len; index++) {
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int shift = acc & 0x1f;
                if (key >>> shift >= acc) {
                    mix = (mix + index) * 961 + (this.state + key) * 639;
                } else {
                    acc += Integer.rotateLeft(key, shift) + Integer.rotateLeft(acc, mix & 0x1f);
                }
                remaining = next;
            }
            // drift is key minus key rotated right by index & 0x1f, so indices 0 and 32 rotate by
            // 0 and give drift 0.
            int drift = key - Integer.rotateRight(key, index & 0x1f);
            int base = this.state;
            acc = acc - (acc + base + (Integer.reverseBytes(base) ^ acc)) - mix;
            key = drift + ((mix | mix) ^ mix & 0x87);
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 8) - mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Groups the first 32 values into buckets 0..4 of a TreeMap (ascending keys), storing value ^
     * key for each; the update chosen per element depends on the low bits of a shifted mix.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 83762290;
        int key = bitCount ^ 0x4fe1c72;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < len; index++) {
            int value = values[index];
            // Shift binds before &, so this is (mix << (acc & 0x1f)) & 3, and any shift of 2 or
            // more clears both bits and picks case 0. Example with mix 6: shift 0 gives 2, shift 1
            // gives 12 & 3 = 0.
            int pick = mix << (acc & 0x1f) & 3;
            switch (pick) {
                case 0:
                    mix += mix + value + (acc ^ acc);
                    break;
                case 1:
                    acc = Integer.rotateLeft(mix, value & 0x1f) ^ Integer.rotateLeft(mix, mix & 0x1f);
                    break;
                case 2:
                    mix = Integer.rotateRight(acc, value & 0x1f);
                    break;
                default:
                    key = mix ^ mix ^ acc - this.state;
                    break;
            }
            int fold = mix - (mix ^ key ^ mix + acc);
            // Two weights, used in order by the loop that follows.
            int[] weights = {(acc | acc) ^ acc & 0x75, acc - key};
            for (int round = 0; round < 2; round++) {
                acc -= weights[round] * fold - fold * key;
            }
            mix = fold - (fold + value) * 331;
            acc += key - this.state;
            key += mix * mix;
            // Sign bit cleared before % 5 keeps buckets in 0..4.
            int bucket = ((Integer.rotateLeft(acc, 17) + key ^ mix) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Copies source into a new LinkedHashMap in source iteration order, renaming each key to
     * prefix + key + a hex suffix and converting each value with String.valueOf. Null source gives
     * an empty map, null prefix counts as empty, null keys and values become "null"; if two
     * renamed keys coincide, the later value wins and the entry keeps its first position.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 83762551;
        int key = bitCount ^ 0x4fe1d77;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = source.entrySet().iterator();
        while (iterator.hasNext()) {
            // shifts holds three rotation amounts; shifts[2] repeats shifts[0], so the loop below
            // uses the first amount twice.
            int[] shifts = new int[3];
            Map.Entry<String, String> entry = iterator.next();
            String name = String.valueOf(entry.getKey());
            int hashed = acc + (name.hashCode() ^ acc ^ (key + mix) * 385);
            int spread = (hashed + hashed) * 835;
            int first = shifts[0] = key + spread;
            shifts[1] = mix - key;
            shifts[2] = first;
            for (int round = 0; round < 3; round++) {
                // By precedence: key += (spread + key) ^ (spread >>> (shifts[round] & 0x1f)).
                key += spread + key ^ spread >>> (shifts[round] & 0x1f);
            }
            int fold = spread + (mix - mix + (Integer.reverseBytes(key) ^ key));
            acc = fold - (this.state + fold) * 745;
            // toHexString gives unsigned, unpadded output, so the suffix length varies from 1 to 8
            // hex digits.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 27) ^ mix ^ key), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Walks the capped prefix backwards like splitChunks but returns a List and cuts whenever the
     * low bit of the combined value is 0.
     */
    public List<String> splitRuns(String text) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 83761826;
        int key = reverseBytes ^ 0x4fe1aa2;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = text.charAt(len - 1 - index);
            mix += key ^ c;
            int remaining = 4;
            // Four passes; both branches rewrite key from acc, so the final key depends on which
            // branch ran last.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(acc) ^ acc) == mix) {
                    key += (this.state + acc) * 87;
                } else {
                    key = key & 0x123 ^ (key | acc);
                }
                remaining = next;
            }
            int fold;
            // Wrapping comparison; key - mix can overflow, so this is not the same as key >= 2 *
            // mix.
            if (key - mix >= mix) {
                acc += mix - key - Integer.rotateRight(acc, mix & 0x1f);
                fold = key + (Integer.bitCount(this.state) ^ mix);
            } else {
                fold = key ^ Integer.rotateLeft(acc, mix & 0x1f);
            }
            acc -= fold - mix - (Integer.bitCount(acc) ^ acc);
            key = fold - ((acc | fold) ^ acc & 0x280);
            builder.append(c);
            if (((Integer.rotateLeft(acc, 27) ^ mix ^ key) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Fills a new array with one mixed int per input (first 32, null gives empty) and then
     * selection-sorts it; values is only read.
     */
    public int[] selectionSort(int[] values, boolean asc) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 83761996;
        int key = bitCount ^ 0x4fe1b4c;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (int index = 0; index < len; index++) {
            int value = values[index];
            key -= Integer.lowestOneBit(this.state) ^ key;
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                key ^= key >> (acc & 0x1f);
                acc = (acc ^ mix) - (key >> (mix & 0x1f));
                remaining = next;
            }
            // By precedence: mix -= (mix * value) + (acc ^ key), bringing the current value into
            // mix.
            mix -= mix * value + (acc ^ key);
            int product = mix * key;
            // Low two bits of the wrapped product pick the update; the default branch handles 3.
            int pick = product & 3;
            switch (pick) {
                case 0:
                    mix ^= product;
                    break;
                case 1:
                    mix ^= Integer.rotateLeft(key, value & 0x1f);
                    break;
                case 2:
                    mix ^= (mix + acc) * 383;
                    break;
                default:
                    key ^= (value | mix) ^ mix & 0xff;
                    break;
            }
            int base = this.state;
            int step = acc ^ acc - base + (mix << (acc & 0x1f));
            acc = step + ((base | step) ^ step & 0x256);
            result[index] = Integer.rotateLeft(acc, 9) + key ^ mix;
        }
        // selection sort: largest first when asc is set, smallest first otherwise
        for (int start = 0; start < len; start++) {
            // Scans the unsorted tail for its extreme element and swaps it into start; strict
            // comparisons keep the first of equal extremes, but the swap can move equal values
            // past each other, so the sort is not stable.
            int best = start;
            for (int probe = start + 1; probe < len; probe++) {
                if (asc ? result[probe] > result[best] : result[probe] < result[best]) {
                    best = probe;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Scales each of the first 32 doubles by (m + 1) / (|key| + 1), where m is a mixed value in
     * 0..127 and key a running int. The denominator is at least 1, so there is no division by
     * zero; NaN stays NaN and zero stays zero.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 83762196;
        int key = bitCount ^ 0x4fe1c14;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] result = new double[len];
        for (int index = 0; index < len; index++) {
            // The int cast keeps only the low 32 bits, so doubles differing only in the high word
            // (sign, exponent, upper mantissa) feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = mix ^ (mix ^ key);
            acc += ((this.state | key) ^ key & 0x189) + (acc + step) * 249;
            int pick = (step + acc) * 775 & 3;
            if (pick != 0) {
                if (pick != 1) {
                    step = key + key;
                } else {
                    step = key << (acc & 0x1f);
                }
            }
            mix = step ^ acc * acc;
            key = mix * bits;
            // Example: value 2.0 with m = 3 and key = -1 gives 2.0 * 4.0 / 2.0 = 4.0. Converting
            // key to double before Math.abs keeps Integer.MIN_VALUE from overflowing; it becomes
            // 2147483648.0.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 5) + key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Same renaming contract as prefixKeys (empty map for null source, null prefix as empty,
     * String.valueOf on keys and values, later duplicates win) with a different mixing of each
     * key's hashCode into the suffix.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> source, String prefix) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 83762288;
        int key = reverseBytes ^ 0x4fe1c70;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            acc += this.state * key;
            int turn;
            // Taken only when the wrapped product equals the key's hashCode exactly; otherwise
            // turn is mix rotated by its own low bits.
            if ((mix + acc) * 397 == hashCode) {
                key = mix * acc + Integer.rotateRight(mix, hashCode & 0x1f);
                turn = acc - this.state + ((mix | mix) ^ mix & 0x343);
            } else {
                turn = Integer.rotateLeft(mix, mix & 0x1f);
            }
            int mixed = mix ^ turn;
            key += Integer.reverseBytes(mixed) ^ acc;
            mix = mixed + (hashCode + acc + mixed * acc);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 30) + key ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Single-int hash: chooses one of two start-up adjustments by comparing reversed mix XOR key
     * with v, then merges key, mix and a rotated mix in one closing expression.
     */
    public int mixSingle(int v) {
        int key = state ^ v;
        int reverse = Integer.reverse(key);
        int acc = 83761825;
        int mix = reverse ^ 0x4fe1aa1;
        if ((Integer.reverse(mix) ^ key) <= v) {
            key ^= Integer.rotateLeft(mix, state & 0x1f) ^ (mix ^ mix);
            acc = 83761825 + (key + key) * 841;
        } else {
            mix += Integer.lowestOneBit(83761825) ^ key;
        }
        int shift = key & 0x1f;
        Integer.rotateRight(acc, shift);
        int turned = Integer.rotateRight(mix, state & 0x1f);
        int diff = mix - (turned + mix);
        // By precedence: ((key * diff) ^ key) ^ (rotateLeft(...) - diff); diff equals -turned,
        // because mix - (turned + mix) wraps back to -turned.
        return key * diff ^ key ^ Integer.rotateLeft(turned + ((key >>> shift) + key * turned), 18) - diff;
    }

    /**
     * Single-int hash of v with state; acc is seeded from the byte-reversed key and the loop folds
     * fold's top bit into mix three times.
     */
    public int mixWithSalt(int v) {
        int key = this.state ^ v;
        int acc = Integer.reverseBytes(key) ^ 0x4fe1db6;
        int base = this.state;
        int shift = acc & 0x1f;
        // Multiplication first, then subtraction, then XOR: 0x4fe1db6 ^ ((83762614 * base) - (acc
        // >>> shift)).
        int mix = 0x4fe1db6 ^ 83762614 * base - (acc >>> shift);
        int fold = key ^ key + v + (mix - base);
        Integer.rotateRight(mix, base & 0x1f);
        for (int round = 0; round < 3; round++) {
            mix += (Integer.highestOneBit(fold) ^ mix) - Integer.rotateLeft(acc, shift);
        }
        int spread = mix ^ mix - this.state;
        return Integer.rotateLeft(spread - ((v | spread) ^ spread & 0x3d9), 22) - acc ^ fold;
    }

    /**
     * Adds weighted hits for the first 64 characters, read last to first, into six bins. Each
     * character adds (key & 3) + 1, i.e. 1 to 4, to one bin, so the total lies between len and 4 *
     * len; null or empty text returns six zeros.
     */
    public int[] histogram(String text) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 83762591;
        int key = reverseBytes ^ 0x4fe1d9f;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] bins = new int[6];
        for (int index = 0; index < len; index++) {
            char c = text.charAt(len - 1 - index);
            int step = acc ^ (acc * c ^ (key + key) * 435);
            acc = key - (this.state ^ mix ^ mix + step) + step;
            key = acc * mix + (Integer.reverse(acc) ^ mix);
            mix = mix * this.state - (Integer.lowestOneBit(acc) ^ key);
            int rounds = 4;
            // Four passes with rounds 4, 3, 2, 1; rounds also scales acc, so pass order matters.
            do {
                mix -= (acc ^ c) + (key + acc) * 831;
                acc = acc * rounds - (acc ^ Integer.reverseBytes(acc));
            } while (--rounds > 0);
            // Clearing the sign bit before % 6 keeps the index in 0..5 for any mixed value.
            bins[((Integer.rotateLeft(acc, 1) - key ^ mix) & 0x7fffffff) % 6] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Reverse-order splitting like splitChunks, cutting when the low two bits of (rotateLeft(acc,
     * 3) - key) ^ mix are zero.
     */
    public String[] splitBoundaries(String text) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 83762120;
        int key = reverseBytes ^ 0x4fe1bc8;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = text.charAt(len - 1 - index);
            int step = acc + (mix - acc ^ (this.state + mix) * 853);
            // By precedence: key + ((reverseBytes(step) ^ key) - (step << (c & 0x1f))); here only
            // the character's low five bits matter, as a shift.
            int fold = key + ((Integer.reverseBytes(step) ^ key) - (step << (c & 0x1f)));
            key = fold + fold * mix;
            mix = mix - step ^ ((step | c) ^ step & 0x1bb);
            acc = step - (key - step);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int diff = mix - acc;
                key = diff + ((acc + acc) * 441 ^ (diff ^ acc));
                remaining = next;
            }
            // bitCount(mix) is at most 32; its low two bits XOR acc's low two bits form the pick.
            int pick = (Integer.bitCount(mix) ^ acc) & 3;
            switch (pick) {
                case 0:
                    key += ((mix | mix) ^ mix & 0x41) + (mix >> (acc & 0x1f));
                    break;
                case 1:
                    key = (key + mix) * 39;
                    break;
                case 2:
                    key ^= acc + mix + acc * key;
                    break;
                default:
                    mix += Integer.bitCount(mix) ^ mix;
                    break;
            }
            cur.append(c);
            if (((Integer.rotateLeft(acc, 3) - key ^ mix) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Seeded hash of the first 64 characters in order; picks 2 and 3 share the default branch,
     * which replaces key with a shifted acc.
     */
    public int hashSeeded(String s, int seed) {
        int key = seed ^ state;
        int reverse = Integer.reverse(key);
        int acc = 83761925;
        int mix = reverse ^ 0x4fe1b05;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int index = 0; index < len; index++) {
            char c = s.charAt(index);
            int remaining = 3;
            int pick = (acc + acc) * 461 & 3;
            switch (pick) {
                case 0:
                    mix += ((acc | key) ^ acc & 5) - (mix + c);
                    break;
                case 1:
                    mix = acc - mix;
                    break;
                default:
                    key = acc >>> (mix & 0x1f);
                    break;
            }
            int step = mix + ((acc + key) * 605 - (key >>> (state & 0x1f)));
            // By precedence: acc ^= (step | acc) ^ (step & 0x1a).
            acc ^= (step | acc) ^ step & 0x1a;
            mix = Integer.rotateLeft(step, key & 0x1f) + (c ^ key);
            int merged = key | acc;
            int fold = key ^ (key & 0x35d ^ merged) + (merged ^ acc & 0x18b);
            key = fold ^ (acc ^ fold ^ mix + fold);
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (state * acc != mix) {
                    key -= (key | acc) ^ key & 0x96;
                } else {
                    acc = Integer.rotateRight(acc, key & 0x1f);
                }
                remaining = next;
            }
        }
        return Integer.rotateLeft(acc, 8) - mix ^ key;
    }

    /**
     * Single-int hash: three do-while rounds churn acc with a shift taken from key, and that shift
     * is reused after the loop.
     */
    public int mixAlt(int v) {
        int key = state ^ v;
        int bitCount = Integer.bitCount(key);
        int acc = 83762231;
        int mix = bitCount ^ 0x4fe1c37;
        int rounds = 3;
        int shift;
        do {
            shift = key & 0x1f;
            acc = acc - (acc + acc ^ acc >>> shift) + (mix - state);
        } while (--rounds > 0);
        // shift keeps its value from the final do-while pass; key does not change in the loop, so
        // it equals key & 0x1f.
        int drop = (acc >> shift) - (Integer.highestOneBit(acc) ^ acc);
        int spread = acc ^ mix * v;
        int doubled = mix + mix;
        int diff = drop - doubled;
        int tail;
        // Exact-equality test on a wrapped product; the else branch instead adds an OR/XOR mix of
        // v and spread to state + mix.
        if ((diff + mix) * 441 == mix) {
            spread += doubled * 651;
            tail = state * mix;
        } else {
            tail = ((v | spread) ^ spread & 0x3b3) + (state + mix);
        }
        return Integer.rotateLeft(spread + tail, 18) - mix ^ diff;
    }

    /**
     * Scales the first 32 doubles with the same (m + 1) / (|key| + 1) formula as scaleDoubles but
     * different accumulator updates; only the low 32 bits of each value's long bits enter the
     * mixing.
     */
    public double[] normalizeDoubles(double[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 83762440;
        int key = reverse ^ 0x4fe1d08;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] result = new double[len];
        for (int index = 0; index < len; index++) {
            // By precedence: mix ^ (key + key + (mix + key)) ^ (acc - (int) bits), the cast
            // binding tightest.
            mix = mix ^ key + key + (mix + key) ^ acc - (int) Double.doubleToLongBits(values[index]);
            int step = acc ^ (Integer.bitCount(mix) ^ key);
            int fold = step - (Integer.rotateRight(step, step & 0x1f) ^ ((key | step) ^ key & 0x90));
            for (int round = 0; round < 4; round++) {
                mix ^= Integer.highestOneBit(fold) ^ fold;
            }
            int base = this.state;
            acc = fold - (((fold | base) ^ fold & 0x10f) - (Integer.bitCount(base) ^ key));
            result[index] = values[index] * (((Integer.rotateLeft(acc, 5) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to a new int, carrying acc, key and mix from element to
     * element; values is only read and null gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 83761724;
        int key = reverse ^ 0x4fe1a3c;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (int index = 0; index < len; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                // By precedence ((key | round) ^ (key & 0x7c)) > round, a signed comparison, so a
                // negative left side takes the key update.
                if (((key | round) ^ key & 0x7c) > round) {
                    acc += (acc >> (acc & 0x1f)) + (acc - key);
                } else {
                    key ^= (this.state ^ acc) + ((key | key) ^ key & 0x17);
                }
            }
            int shift = key & 0x1f;
            int step = mix + (acc << shift);
            // Low two bits select one of the four numbered cases.
            int pick = ((this.state | step) ^ step & 0x23f) & 3;
            switch (pick) {
                case 0:
                    step = (Integer.reverseBytes(key) ^ acc) - (step + key) * 829;
                    break;
                case 1:
                    step += acc ^ acc;
                    break;
                case 2:
                    key += (step + step) * 117 - (acc - value);
                    break;
                case 3:
                    acc -= step >>> shift;
                    break;
                default:
                    key += (Integer.lowestOneBit(step) ^ key) - Integer.rotateLeft(acc, this.state & 0x1f);
                    break;
            }
            // >>> before ^: (acc >>> (key & 0x1f)) ^ (value ^ step), so the value enters key
            // directly.
            key = acc >>> (key & 0x1f) ^ (value ^ step);
            mix = step + (acc - this.state - ((key | key) ^ key & 0x394));
            result[index] = Integer.rotateLeft(acc, 21) - key ^ mix;
        }
        return result;
    }

    /**
     * Like prefixKeys it renames keys to prefix + key + hex suffix and converts values with
     * String.valueOf; null source yields an empty map and null prefix counts as empty.
     */
    public Map<String, String> prefixValues(Map<String, String> source, String prefix) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 83762168;
        int key = reverse ^ 0x4fe1bf8;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // The key's hashCode is used only through its low five bits, as a shift of mix, so at
            // equal accumulators keys sharing those bits give the same step.
            int step = acc + (acc ^ mix) ^ mix >>> (name.hashCode() & 0x1f);
            int fold = key ^ Integer.rotateLeft(key, step & 0x1f) + key * step;
            Integer.bitCount(mix);
            Integer.bitCount(step);
            for (int round = 0; round < 2; round++) {
                mix += (fold + fold) * 863;
            }
            // step - step is 0, so key becomes -(step + step) * 447 with wrapping.
            key = step - step - (step + step) * 447;
            acc = Integer.rotateLeft(mix, this.state & 0x1f);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 5) + key ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Seeded hash of the first 64 characters taken last to first; the character is read only by
     * the switch selector and by case 1.
     */
    public int hashTextSeeded(String text, int seed) {
        int key = seed ^ this.state;
        int bitCount = Integer.bitCount(key);
        int acc = 83761827;
        int mix = bitCount ^ 0x4fe1aa3;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int index = 0; index < len; index++) {
            char c = text.charAt(len - 1 - index);
            int base = this.state;
            key = key + ((acc | base) ^ acc & 0x206) ^ (base + mix) * 777;
            acc ^= acc * mix - (acc >>> (acc & 0x1f));
            int pick = (Integer.reverseBytes(c) ^ key) & 3;
            switch (pick) {
                case 0:
                    key = mix + acc + (Integer.highestOneBit(key) ^ acc);
                    break;
                case 1:
                    key += Integer.highestOneBit(c) ^ acc ^ (acc ^ acc);
                    break;
                default:
                    // Cases 2 and 3 both land here, rotating mix by key and XORing in a multiple
                    // of state + mix.
                    int scaled = (this.state + mix) * 771;
                    mix = Integer.rotateLeft(mix, key & 0x1f) ^ scaled;
                    break;
            }
        }
        return Integer.rotateLeft(acc, 16) ^ key ^ mix;
    }

    /**
     * Reverse-order splitting that returns a List, cutting when the low two bits of
     * rotateLeft(acc, 7) ^ mix ^ key are zero.
     */
    public List<String> splitTokens(String text) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 83761995;
        int key = reverseBytes ^ 0x4fe1b4b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = text.charAt(len - 1 - index);
            int base = this.state;
            int step = mix + ((base + key) * 177 ^ ((key | base) ^ key & 0x1e2));
            // Each round replaces acc with drop ^ reverse(drop), so every round depends on the acc
            // left by the one before.
            for (int round = 0; round < 3; round++) {
                int drop = acc - (key + key) * 233;
                acc = drop ^ Integer.reverse(drop);
            }
            mix = (step ^ key) - acc * acc;
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // By precedence: ((key | next) ^ (key & 0x8e)) == key.
                if (((key | next) ^ key & 0x8e) == key) {
                    mix ^= key ^ key;
                } else {
                    acc -= Integer.reverse(key) ^ key;
                }
                remaining = next;
            }
            int fold = acc + (mix - c);
            acc = fold - (this.state + key + (mix ^ fold));
            key *= acc;
            builder.append(c);
            if (((Integer.rotateLeft(acc, 7) ^ mix ^ key) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Hashes up to 32 longs, last to first, into a long with high word (rotateLeft(acc, 21) - key)
     * ^ mix and low word acc, folding each long's halves together first.
     */
    public long hashLongArray(long[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 83761768;
        int key = reverse ^ 0x4fe1a68;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (int index = 0; index < len; index++) {
            long value = values[len - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int product = acc * key;
            int step = mix + (product ^ product);
            key ^= key * key;
            mix = step - (((step | acc) ^ step & 0xf) - ((key | key) ^ key & 0x1bf));
            for (int round = 0; round < 3; round++) {
                // mix << s equals mix when the shift is 0 or mix is 0, for instance; otherwise key
                // is rebuilt from acc, mix and round.
                if (mix << (acc & 0x1f) == mix) {
                    mix += (key | folded) ^ key & 0x327 ^ (Integer.reverse(key) ^ key);
                } else {
                    key = (acc + round) * 31 ^ (mix + round) * 507;
                }
            }
            int remaining = 2;
            // Two passes with next 1 then 0, so highestOneBit(next) is 1 then 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc += (acc ^ mix) + (key >> (key & 0x1f));
                key ^= Integer.highestOneBit(next) ^ acc ^ Integer.rotateLeft(acc, mix & 0x1f);
                remaining = next;
            }
        }
        return (long) (Integer.rotateLeft(acc, 21) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Buckets the first 32 values, visited last to first, into keys 0..3 of a LinkedHashMap, so
     * keys appear in the order first hit rather than sorted; each list holds value ^ key.
     */
    public Map<Integer, List<Integer>> bucketLinked(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 83762350;
        int key = reverse ^ 0x4fe1cae;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            int value = values[len - 1 - index];
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                key -= this.state * mix;
            }
            int step = mix + (acc >> (key & 0x1f));
            key ^= Integer.lowestOneBit(key) ^ step ^ (key ^ step);
            // Signed comparison of a wrapped product with step; acc is rewritten only when it
            // holds.
            if ((key + key) * 21 > step) {
                acc = Integer.rotateRight(acc, step + (key - this.state) & 0x1f) - (acc << (key & 0x1f));
            }
            Integer.bitCount(value);
            mix = acc >> (key & 0x1f);
            // Sign bit cleared before % 4 keeps keys in 0..3.
            int bucket = ((Integer.rotateLeft(acc, 18) - key ^ mix) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Returns the greatest common divisor of two seeded magnitudes derived from x and y, XORed
     * with a mix of x, y and state.
     */
    public long combineLongs(int x, int y) {
        int key = x ^ y ^ state;
        int mix = Integer.reverse(key) ^ 0x4fe1c2a;
        int step = key ^ mix + ((0x4fe1c2a ^ key) + (mix + 83762218)) - key;
        int fold = step ^ 83762218 * step;
        int spread = Integer.bitCount(state) ^ fold;
        int tail = (fold >>> (spread & 0x1f)) + (Integer.lowestOneBit(fold) ^ spread) - ((spread | fold) ^ spread & 0x5a);
        int head = fold - ((tail >> (x & 0x1f)) - Integer.rotateRight(spread, fold & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing (it becomes
        // 2147483648), and the added term is at least 1, so both operands start positive.
        long left = Math.abs((long) x) + (head & 0xff) + 1L;
        long right = Math.abs((long) y) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two seeded magnitudes
        while (true) {
            // Trace with left 12, right 18: the (left, right) pairs go (18, 12), (12, 6), (6, 0);
            // when left reaches 0, previous is 6, the gcd. left is checked before the %, so no
            // division by zero.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int term head ^ (rotateLeft(spread, 17) + tail) is sign-extended to long
                // before the XOR, so a negative term flips the high 32 bits of the gcd.
                return previous ^ (head ^ Integer.rotateLeft(spread, 17) + tail);
            }
            right = previous % left;
        }
    }

    /**
     * Hashes up to 32 longs in forward order, folding each to an int by XOR of its halves, and
     * packs rotateLeft(acc, 21) ^ mix ^ key over acc.
     */
    public long hashLongsMixed(long[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 83762244;
        int key = reverse ^ 0x4fe1c44;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < len; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int doubled = mix + mix;
            int step = (acc + (doubled * 485 - ((acc | mix) ^ acc & 0x274))) * key;
            int remaining = 4;
            // Four passes, each rewriting key from step, mix and the pass's next value.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int sum = step + mix;
                key = sum - (Integer.rotateLeft(mix, next & 0x1f) + (sum - mix));
                remaining = next;
            }
            key ^= (key >> (folded & 0x1f)) - (Integer.reverseBytes(step) ^ step);
            acc = step ^ (step - key ^ step - this.state);
            // Signed comparison choosing between updating key and acc or reseeding mix from
            // doubled.
            if ((mix ^ folded) <= folded) {
                key -= key + key ^ (key ^ mix);
                acc = (acc + mix) * 59;
            } else {
                mix = doubled * 949;
            }
        }
        return (long) (Integer.rotateLeft(acc, 21) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Seeded hash of the first 64 characters read last to first; at the end of each step key is
     * reset to acc - state.
     */
    public int hashStringMix(String s, int seed) {
        int key = seed ^ state;
        int bitCount = Integer.bitCount(key);
        int acc = 83762105;
        int mix = bitCount ^ 0x4fe1bb9;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int index = 0; index < len; index++) {
            char c = s.charAt(len - 1 - index);
            int step = key + (acc * mix - (acc + acc) * 567);
            // The character is a factor of the product, so c of 0 leaves fold equal to mix.
            int fold = mix - c * step;
            acc ^= Integer.bitCount(acc) ^ fold;
            mix = fold ^ (step ^ fold);
            // acc and step are fixed in the loop, so this subtracts 4 * acc * step from mix, with
            // wrapping.
            for (int round = 0; round < 4; round++) {
                mix -= acc * step;
            }
            key = acc - state;
        }
        return Integer.rotateLeft(acc, 8) - mix ^ key;
    }

    /**
     * Maps each of the first 32 ints to a new int with chained accumulators; rotated acc picks one
     * of four updates per element.
     */
    public int[] mixArray(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 83762638;
        int key = bitCount ^ 0x4fe1dce;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (int index = 0; index < len; index++) {
            int value = values[index];
            int pick = Integer.rotateRight(acc, this.state & 0x1f) & 3;
            switch (pick) {
                case 0:
                    mix = mix + key + (Integer.reverseBytes(acc) ^ key);
                    break;
                case 1:
                    mix -= Integer.rotateLeft(key, this.state & 0x1f);
                    break;
                case 2:
                    mix -= (acc | mix) ^ acc & 0x36 ^ mix + value;
                    break;
                default:
                    key += key - value ^ ((this.state | key) ^ key & 0x1f5);
                    break;
            }
            // Two rounds, each lowering acc and then rebuilding key from mix and the new acc.
            for (int round = 0; round < 2; round++) {
                acc -= key ^ Integer.highestOneBit(value);
                key = Integer.rotateRight(mix, acc & 0x1f) - (acc >>> (this.state & 0x1f));
            }
            int step = acc & 0x19b ^ (acc | mix) ^ (key ^ value);
            int fold = mix + ((step ^ step) - (value ^ mix));
            mix = fold - Integer.rotateRight(key, fold & 0x1f);
            int product = key * step;
            acc = step + (product + product);
            result[index] = Integer.rotateLeft(acc, 21) + key ^ mix;
        }
        return result;
    }

    /**
     * Nine-bin weighted histogram of the first 64 characters in order; each character adds 1 to 4
     * to one bin, and null text gives nine zeros.
     */
    public int[] countCharBuckets(String s) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 83761985;
        int key = bitCount ^ 0x4fe1b41;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int index = 0; index < len; index++) {
            char c = s.charAt(index);
            mix += (key ^ acc) - (key - this.state);
            // The character affects the result only here, through its low five bits as the
            // rotation distance of mix.
            int step = Integer.rotateLeft(mix, c & 0x1f) - (key ^ Integer.reverse(key));
            Integer.highestOneBit(c);
            for (int round = 0; round < 2; round++) {
                mix += mix >> (step & 0x1f);
            }
            acc -= (mix | mix) ^ mix & 0x1e9;
            key = step - mix;
            // Sign bit cleared before % 9 keeps the index in 0..8.
            bins[((Integer.rotateLeft(acc, 8) - key ^ mix) & 0x7fffffff) % 9] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1; each match
     * overwrites found.
     */
    public int lastIndexMix(int[] values, int target) {
        int key = state ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 83762653;
        int mix = reverseBytes ^ 0x4fe1ddd;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            int value = values[index];
            // Three rounds comparing the wrapped key * round with mix; in round 0 the left side is
            // 0, so the branch there depends only on whether mix is at most 0.
            for (int round = 0; round < 3; round++) {
                if (key * round >= mix) {
                    key = acc - mix;
                } else {
                    acc ^= state + key;
                }
            }
            mix -= Integer.rotateLeft(key, mix & 0x1f) - ((state | key) ^ key & 0x53);
            acc = ((Integer.reverseBytes(key) ^ mix) >> (state & 0x1f)) + (mix + mix) * 645;
            if ((Integer.rotateLeft(acc, 19) - mix ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Counts trimmed-string-plus-hex-suffix labels as countStrings does, with each string's
     * hashCode (0 for null) driving shifts and case updates.
     */
    public Map<String, Integer> countStringsMixed(String[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 83762701;
        int key = reverse ^ 0x4fe1e0d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            String item = values[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int step = (acc + acc) * 765 + (mix ^ key);
            // Only the hashCode's low five bits act as the shift, so strings sharing those bits
            // shift key the same way here.
            int shift = hash & 0x1f;
            key += key >> shift;
            int pick = Integer.rotateRight(acc, key & 0x1f) & 3;
            int remaining = 2;
            int count = 1;
            switch (pick) {
                case 0:
                    key = step << shift;
                    break;
                case 1:
                    step -= acc - hash;
                    break;
                case 2:
                    acc += (key ^ acc) + hash * step;
                    break;
                default:
                    step += acc - this.state - (key << shift);
                    break;
            }
            mix = (step + acc) * 511 - Integer.rotateLeft(key, acc & 0x1f);
            acc -= mix * key;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Compares the self-shifted mix with 6; otherwise key absorbs reverse(next) ^ acc
                // plus state ^ mix.
                if (mix << (mix & 0x1f) == 6) {
                    mix -= acc >> (key & 0x1f);
                } else {
                    key ^= (Integer.reverse(next) ^ acc) + (this.state ^ mix);
                }
                remaining = next;
            }
            String raw = values[index];
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) + key ^ mix) & 0x1f);
            Integer previous = map.get(label);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(label, count);
        }
        return map;
    }

    /**
     * Encodes the first 64 characters into a string of the same length whose characters all lie in
     * 32..95 (space through underscore): six mixed bits plus 32. Output position i is produced
     * while reading input position len - 1 - i.
     */
    public String encodeText(String text) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 83761987;
        int key = reverse ^ 0x4fe1b43;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(len - 1 - index);
            int step = acc - (key + acc - (mix - key));
            acc = step + (this.state * mix + (step - step));
            // Picks 2 and 3 share the default branch.
            int pick = ((mix | key) ^ mix & 0x1e3) & 3;
            switch (pick) {
                case 0:
                    key -= (acc + key) * 715;
                    break;
                case 1:
                    mix -= Integer.lowestOneBit(ch) ^ key;
                    break;
                default:
                    key -= (Integer.reverseBytes(key) ^ acc) + (mix + mix) * 319;
                    break;
            }
            mix = (mix + acc) * 437;
            out.append((char) (((Integer.rotateLeft(acc, 27) ^ mix ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces min(max(count, 0), 64) longs; back counts down to 0 and feeds key and mix each
     * step.
     */
    public List<Long> generateChain(int count) {
        int key = state ^ count;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 83761733;
        int mix = reverseBytes ^ 0x4fe1a45;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int index = 0; index < len; index++) {
            int back = len - 1 - index;
            acc += Integer.rotateRight(key, state & 0x1f);
            int pick = ((acc | acc) ^ acc & 0x29b) & 3;
            switch (pick) {
                case 0:
                    acc = Integer.rotateRight(key, key & 0x1f) + key * key;
                    break;
                case 1:
                    key += ((state | acc) ^ acc & 0xa) + (key + back);
                    break;
                default:
                    acc = key - back;
                    break;
            }
            key -= (key ^ key) + Integer.rotateLeft(mix, back & 0x1f);
            mix = (mix ^ back) + (key + acc);
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 16) - mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 for no
     * match or null or empty input.
     */
    public int findMatchIndex(int[] values, int target) {
        int key = state ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 83762284;
        int mix = reverseBytes ^ 0x4fe1c6c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            // Built fresh per element: four terms from key, the current value and step, consumed
            // in order by the next loop.
            int[] terms = new int[4];
            int value = values[index];
            int step = mix + (Integer.bitCount(mix) ^ acc);
            terms[0] = (key | key) ^ key & 0x325;
            terms[1] = Integer.rotateRight(key, state & 0x1f);
            terms[2] = Integer.highestOneBit(value) ^ step;
            terms[3] = step - value;
            for (int round = 0; round < 4; round++) {
                step ^= ((terms[round] | key) ^ key & 0x12c) - (key ^ step);
            }
            int remaining = 2;
            // Two passes with next 1 then 0; the last pass leaves acc equal to key >> 0, i.e. key.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc = key >> (next & 0x1f);
                remaining = next;
            }
            mix = step - Integer.rotateRight(step, state & 0x1f);
            acc ^= Integer.rotateLeft(acc, state & 0x1f);
            if ((Integer.rotateLeft(acc, 10) + mix ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps the first 32 ints to new ints; the value enters only through the shift in the key
     * update at the end of each element.
     */
    public int[] transformArray(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 83761963;
        int key = reverseBytes ^ 0x4fe1b2b;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                acc -= (acc + mix) * 707;
                key ^= mix * key - (mix ^ mix);
            }
            int step = acc ^ (Integer.bitCount(acc) ^ key) - (key - this.state);
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Wrapped product compared with next; the else branch folds mix and reversed state
                // into step.
                if ((key + next) * 325 <= next) {
                    int shift = key & 0x1f;
                    mix ^= Integer.rotateLeft(step, shift) - Integer.rotateLeft(step, shift);
                } else {
                    step = step - mix ^ (Integer.reverseBytes(this.state) ^ mix);
                }
                remaining = next;
            }
            acc = Integer.reverseBytes(key) ^ mix ^ this.state + mix;
            key -= Integer.rotateRight(mix, key & 0x1f) + (mix >>> (value & 0x1f));
            out[index] = Integer.rotateLeft(acc, 22) + key ^ mix;
        }
        return out;
    }

    /**
     * Computes one mixed int per input (first 32) and insertion-sorts the new array with the same
     * stable shifting as sortMixed; values is only read.
     */
    public int[] sortArrayMixed(int[] values, boolean asc) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 83762000;
        int key = reverseBytes ^ 0x4fe1b50;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (int index = 0; index < len; index++) {
            int value = values[index];
            Integer.highestOneBit(value);
            for (int round = 0; round < 4; round++) {
                mix ^= Integer.rotateRight(key, mix & 0x1f);
            }
            acc += (acc | acc) ^ acc & 0x163;
            // By precedence: key = (key - (...)) ^ ((acc >>> (value & 0x1f)) + value * acc), so
            // the value enters as both a shift and a factor.
            key = key - ((Integer.reverse(key) ^ mix) - (mix << (this.state & 0x1f))) ^ (acc >>> (value & 0x1f)) + value * acc;
            result[index] = Integer.rotateLeft(acc, 5) - key ^ mix;
        }
        // insertion sort: descending when asc is set, ascending otherwise
        for (int index = 1; index < len; index++) {
            int current = result[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (asc ? result[pos] < current : result[pos] > current); pos--) {
                result[pos + 1] = result[pos];
            }
            pos++;
            result[pos] = current;
        }
        return result;
    }

    /**
     * Transforms v with mixCounter on a new HashMixer9, created on every call, then mixes that
     * result with state.
     */
    public int mixWithHelper(int v) {
        int counted = new HashMixer9().mixCounter(v);
        int key = this.state ^ counted;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = reverseBytes ^ 0x4fe1bba;
        // acc and mix start equal, so expressions such as acc | mix reduce to acc.
        int mix = reverseBytes ^ 0x4fe1bba;
        int step = key - (acc + key) + (((acc | mix) ^ acc & 0x3ca) + (mix ^ mix));
        int base = this.state;
        // The ternary uses acc ^ base ^ (mix >> (mix & 0x1f)) unless acc >> (base & 0x1f) is
        // exactly 1, in which case counted is used; the chosen term is subtracted from acc before
        // the final XOR.
        int fold = (step + mix) * 289 + (base ^ mix) ^ acc - (acc >> (base & 0x1f) != 1 ? acc ^ base ^ mix >> (mix & 0x1f) : counted);
        for (int round = 0; round < 2; round++) {
            fold -= (fold >>> (step & 0x1f)) + (step >>> (this.state & 0x1f));
        }
        // By precedence: step ^ (rotateLeft(mix, 20) + fold).
        return step ^ Integer.rotateLeft(mix, 20) + fold;
    }

    /**
     * Fills a new array for the first 32 positions from acc and key, which chain across positions,
     * then insertion-sorts it stably.
     */
    public int[] insertionSortMixed(int[] values, boolean asc) {
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 83762304;
        int key = reverseBytes ^ 0x4fe1c80;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (int index = 0; index < len; index++) {
            int value = values[index];
            acc -= (Integer.reverseBytes(acc) ^ key) - Integer.rotateRight(acc, key & 0x1f);
            Integer.lowestOneBit(key);
            for (int round = 0; round < 2; round++) {}
            // scaled feeds both the new key and the slot value.
            int scaled = (state + key) * 67;
            key = key ^ scaled ^ scaled + acc;
            result[index] = scaled ^ Integer.rotateLeft(acc, 13) ^ key;
        }
        // insertion sort: descending when asc is set, ascending otherwise
        for (int index = 1; index < len; index++) {
            int current = result[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (asc ? result[pos] < current : result[pos] > current); pos--) {
                result[pos + 1] = result[pos];
            }
            pos++;
            result[pos] = current;
        }
        return result;
    }

    /**
     * Produces one byte per input byte for the first 32, seeded by seed and state; each is the low
     * 8 bits of (rotateLeft(acc, 10) - mix) ^ key.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int key = seed ^ state;
        int reverse = Integer.reverse(key);
        int acc = 83762286;
        int mix = reverse ^ 0x4fe1c6e;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int index = 0; index < len; index++) {
            byte current = data[index];
            // mix ^ (x ^ mix) reduces to x, so step is lowestOneBit(current); the byte is
            // sign-extended first, so -128 becomes 0xffffff80, whose lowest set bit is 128.
            int step = mix ^ (Integer.lowestOneBit(current) ^ mix);
            acc ^= step * acc;
            int remaining = 2;
            int rounds = 2;
            // Two passes updating acc then step, each reading what the previous pass left.
            do {
                acc -= acc + acc ^ (Integer.bitCount(step) ^ key);
                step ^= acc - state;
            } while (--rounds > 0);
            int fold = step ^ key - current;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // acc - acc is 0, so the second formula runs on the first pass (next 1) and the
                // first formula on the second pass (next 0).
                fold -= acc - acc == next ? fold + current ^ (Integer.reverse(key) ^ acc) : state * key + Integer.rotateLeft(fold, key & 0x1f);
                remaining = next;
            }
            mix = fold ^ acc - acc - fold * fold;
            // Narrowing to byte keeps only the low 8 bits of the int.
            out[index] = (byte) (Integer.rotateLeft(acc, 10) - mix ^ key);
        }
        return out;
    }

    /**
     * Computes one chained mixed int per position for the first 32 entries and insertion-sorts the
     * result stably; values is only read.
     */
    public int[] insertionSortAlt(int[] values, boolean asc) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 83762640;
        int key = bitCount ^ 0x4fe1dd0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (int index = 0; index < len; index++) {
            int value = values[index];
            int step = key - (key << (this.state & 0x1f));
            mix ^= (mix + acc) * 309;
            key = step + acc + (mix ^ mix);
            int remaining = 4;
            // Four passes: acc is adjusted only when reversed state XOR acc equals next, otherwise
            // mix is multiplied by state.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.reverse(this.state) ^ acc) == next) {
                    acc -= (acc | mix) ^ acc & 0x397;
                } else {
                    mix *= this.state;
                }
                remaining = next;
            }
            Integer.rotateRight(acc, key & 0x1f);
            // mix is fixed here, so the loop adds 8 * mix to acc with wrapping.
            for (int round = 0; round < 4; round++) {
                acc += mix + mix;
            }
            result[index] = Integer.rotateLeft(acc, 2) - key ^ mix;
        }
        // insertion sort: descending when asc is set, ascending otherwise
        for (int index = 1; index < len; index++) {
            int current = result[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (asc ? result[pos] < current : result[pos] > current); pos--) {
                result[pos + 1] = result[pos];
            }
            pos++;
            result[pos] = current;
        }
        return result;
    }

    /**
     * Computes one chained mixed int per input and selection-sorts the new array with the same
     * unstable swap scheme as selectionSort.
     */
    public int[] selectionSortAlt(int[] values, boolean asc) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 83762644;
        int key = bitCount ^ 0x4fe1dd4;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (int index = 0; index < len; index++) {
            int value = values[index];
            int step = acc + key ^ (Integer.bitCount(this.state) ^ mix);
            int doubled = step + step;
            for (int round = 0; round < 4; round++) {
                mix ^= key * mix + Integer.rotateRight(mix, mix & 0x1f);
            }
            // step - step is 0, so acc is step rotated right by the value's low five bits.
            acc = Integer.rotateRight(step, value & 0x1f) - (step - step);
            mix = acc - mix;
            key = key - (doubled * 367 ^ (key + value) * 683) ^ (Integer.highestOneBit(mix) ^ acc);
            result[index] = Integer.rotateLeft(acc, 3) ^ mix ^ key;
        }
        // selection sort: largest first when asc is set, smallest first otherwise
        for (int start = 0; start < len; start++) {
            int best = start;
            for (int probe = start + 1; probe < len; probe++) {
                if (asc ? result[probe] > result[best] : result[probe] < result[best]) {
                    best = probe;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }
}
