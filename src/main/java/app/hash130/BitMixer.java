/*
 * Turns ints, longs, doubles, byte arrays, strings, int matrices and string maps into scrambled
 * ints, longs, bytes, characters, bucket histograms, grouped maps, token lists and running sums.
 * Each method copies the public seed field into local registers, usually named state, mix and key,
 * and folds every processed element through wrapping arithmetic, shifts, rotations, bit and byte
 * reversals and register-dependent branches. It then builds its result from those registers. No
 * method assigns seed or salt, so calls need no particular order, but every result depends on the
 * seed current at call time. Arrays are capped at 32 elements, matrices at 16 by 16, strings at 64
 * characters and requested counts at 0 through 64, and null inputs behave like empty ones.
 */
package app.hash130;

import app.hash4.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit mixing helper providing several scrambling and mixing operations.
 */
public final class BitMixer {
    /**
     * Public and mutable. Every method reads it to start its registers and none assigns it, so a
     * caller that changes it between calls gets different results from then on.
     */
    public int seed = 542305;
    /**
     * Final, so the value set by the constructor stays for the object's lifetime.
     */
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer until a caller overwrites it.
     */
    public BitMixer() {
        salt = 12071167L;
    }

    /** Counts occurrences of hashed string variants. */
    public Map<String, Integer> countHashedStrings(String[] items) {
        // The registers start from seed and fixed literals, so two calls with the same seed and
        // the same items return equal maps.
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 12071217;
        int key = bits ^ 0xb83131;
        // A null array yields an empty map; at most the first 32 items are read and the rest are
        // ignored.
        int limit = items == null ? 0 : Math.min(items.length, 32);
        // LinkedHashMap keeps variants in the order they were first produced, so the returned
        // iteration order follows item order.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String s = items[index];
            // A null element hashes as 0 instead of failing, so it still advances the registers
            // and produces a variant with an empty text part.
            int hash = s == null ? 0 : s.hashCode();
            for (int round = 0; round < 4; round++) {
                state ^= Integer.rotateRight(mix, seed & 0x1f);
            }
            // Java applies * before + and -, those before shifts, shifts before comparisons, then
            // &, then ^, then |. So here the product mix * key is added to (reverse(mix) ^ mix),
            // and throughout the class a ^ b & c means a ^ (b & c).
            int sum = state + (mix * key + (Integer.reverse(mix) ^ mix));
            // The item hash multiplies into mix here, which is where item content enters the
            // chain; a null element's hash of 0 sets mix to 0 for the next item.
            mix = (mix + (((key | key) ^ key & 0x3e0) - (seed ^ mix))) * hash;
            int diff = sum - (mix ^ key);
            // state carries over to the next item, so an item's suffix depends on every item
            // before it, not just on its own text.
            state = diff - (Integer.reverseBytes(diff) ^ key);

            // build variant key
            String item = items[index];
            // The variant is the trimmed text followed by the low five bits of a register value in
            // lowercase hex, one or two digits. A masked value of 26 gives "1a", turning " abc "
            // into "abc1a".
            String variant = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 18) - key ^ state) & 0x1f);
            // Equal variants accumulate: the first occurrence stores 1 and each repeat stores the
            // previous count plus one.
            Integer prev = map.get(variant);
            int count = 1;
            if (prev != null) {
                count = 1 + prev;
            }
            map.put(variant, count);
        }
        return map;
    }

    /** Mixes two ints with the seed. */
    public int mixPair(int a, int b) {
        // Both arguments enter through this xor, but a alone is reused later as a multiplier and
        // as the shift source, so the two arguments do not play the same role.
        int x = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(x);
        int y = swapped ^ 0xb832c4;
        int z;
        // swapped equals 1 only when x is 0x01000000, because reverseBytes moves the top byte to
        // the bottom; only that x takes the multiplication branch.
        if (swapped != 1) {
            z = y - y ^ 0xb832c4;
        } else {
            z = y * x;
        }
        int m = x * y + z * a ^ y;
        // The low five bits of a give a shift count from 0 through 31, used for the unsigned shift
        // and the rotation below.
        int shift = a & 0x1f;
        int w = x + m ^ z >>> shift;
        int result = Integer.rotateLeft(z, shift) + (w ^ Integer.reverse(w));
        Integer.reverseBytes(m);
        for (int i = 0; i < 3; i++) {
            result = seed + z + (z - m);
        }
        // Parsed as result ^ (rotateLeft(z, 7) - m), since subtraction binds tighter than xor.
        return result ^ Integer.rotateLeft(z, 7) - m;
    }

    /** Scramble method with heavy bit operations. */
    public int scramble(int v) {
        // t starts from seed xor the argument, and u from t's byte-reversed form, so v reaches
        // every later step.
        int t = seed ^ v;
        int u = Integer.reverseBytes(t) ^ 0xb8317b;
        // Three rounds fold the round index into t; at i = 0 the u * i term is zero, so the first
        // round mixes only t, seed and u.
        for (int i = 0; i < 3; i++) {
            int m = t & 0x119 ^ (t | seed) ^ (seed ^ u);
            t = m ^ u * i - ((m | i) ^ m & 0x19f);
        }
        int remaining = 3;
        int x = seed + 12071291;
        int z = t & 0x2a0 ^ (t | 0xb8317b);
        int y = x - (12071291 + (v + z)) + (x + z) * 59;
        // The body runs its branch exactly three times, with next equal to 2, 1 and 0, and returns
        // on the fourth pass, once remaining has reached 0.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                // Both x and y survive the loop into this formula, so whichever branch ran last
                // shapes the result.
                return Integer.rotateLeft(y, 2) - x ^ z + (y + z - (z ^ z));
            }
            // Compares (z ^ x) with the countdown value to choose between reworking x and
            // replacing y with x ^ next.
            if ((z ^ x) <= next) {
                x -= (x ^ y) + (z + x) * 63;
            } else {
                y = x ^ next;
            }
            remaining = next;
        }
    }

    /** Spreads the characters of a string over three weighted buckets. */
    public int[] bucketCharsThree(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 12071893;
        int key = swapped ^ 0xb833d5;

        // A null string is treated as empty, which returns three zero buckets.
        if (s == null) {
            s = "";
        }

        // Only the first 64 characters are used; longer strings are cut rather than rejected.
        int len = Math.min(s.length(), 64);

        int[] buckets = new int[3];

        for (int i2 = 0; i2 < len; i2++) {
            // Characters are visited from the last kept one back to the first, so "ab" is
            // processed as b then a, and the buckets depend on character order.
            char c = s.charAt(len - 1 - i2);
            // The shift amount comes from mix's low five bits, so mix both sets the shift and is
            // shifted by it in the update below.
            int shift = mix & 0x1f;
            int step = state ^ (key + state) * 307 + Integer.rotateLeft(mix, shift);
            int mixed = mix ^ step;
            // Only the character's lowest set bit enters here; its low five bits enter later as
            // the shift count c & 0x1f in the inner rounds.
            int diff = key - ((Integer.lowestOneBit(c) ^ mix) + mixed);
            key = diff - (mixed ^ (diff + mix) * 843);
            state = step + (step ^ key);
            mix = mix >> shift ^ (Integer.bitCount(key) ^ key);
            if (state * state == mix) {
                key += (Integer.bitCount(state) ^ mix) + (state ^ mix);
            } else {
                state ^= seed ^ mix;
            }
            for (int round = 0; round < 2; round++) {
                state = (mix >>> (mix & 0x1f))
                        - Integer.rotateRight(state ^ (mix >>> (c & 0x1f)) + (seed ^ mix), key & 0x1f);
            }
            // Clearing the sign bit makes the remainder non-negative, so the index is 0, 1 or 2,
            // and the added weight (key & 3) + 1 is 1 to 4. A masked value of 7 with key ending in
            // binary 10 adds 3 to buckets[1]. The bucket total therefore lies between the
            // character count and four times it.
            buckets[((Integer.rotateLeft(mix, 10) ^ state ^ key) & 0x7fffffff) % 3] += (key & 3) + 1;
        }
        return buckets;
    }

    /** Rebuilds map keys with a prefix and a hashed suffix. */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 12071571;
        int key = swapped ^ 0xb83293;

        // Output entries follow the input map's iteration order.
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix is replaced by an empty one below.
        if (input == null) {
            return result;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // embedded in the new key like any other name.
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();
            // The low two bits of this product pick one of four register updates for the entry.
            int swt = (mix + seed) * 973 & 3;
            switch (swt) {
            case 0:
                mix ^= (key | state) ^ key & 0x3a1;
                break;
            case 1:
                mix ^= key + state;
                break;
            case 2:
                // state ^ state is 0, so this case resets mix to zero before the name hash is
                // mixed in.
                mix = state ^ state;
                break;
            default:
                state += key - seed;
            }
            // The name's hash enters the chain here; state and mix carry over between entries, so
            // equal names at different positions get different suffixes.
            int next = state + ((key ^ h) - key * seed);
            int shifted = mix - (mix >>> (next & 0x1f));
            mix = shifted ^ h * shifted;
            state = next ^ (mix ^ key) + (Integer.reverseBytes(seed) ^ key);

            // toHexString writes the register value as unsigned lowercase hex without leading
            // zeros, one to eight digits. If two entries produce the same new key, the later put
            // replaces the earlier value.
            String newKey = prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 31) ^ state ^ key);
            // Values also pass through String.valueOf, so a null value is stored as the text
            // "null".
            result.put(newKey, String.valueOf(e.getValue()));
        }
        return result;
    }

    /** Generates a sequence of long values whose length is derived from the input. */
    public List<Long> buildSequence(int initial) {
        // The argument seeds state, and through its bit reversal key, and it also sets the list
        // length.
        int state = seed ^ initial;
        int reversed = Integer.reverse(state);
        int mix = 12071857;
        int key = reversed ^ 0xb833b1;

        List<Long> out = new ArrayList<>();
        // The length is the argument clamped to 0..64: -5 gives an empty list and 100 gives 64
        // elements.
        int count = Math.min(64, Math.max(0, initial));

        for (int i3 = 0; i3 < count; i3++) {
            // back counts down from count - 1 to 0 and feeds highestOneBit, which is 0 on the last
            // element.
            int back = count - 1 - i3;
            mix += Integer.reverseBytes(seed) ^ mix;
            for (int round = 0; round < 4; round++) {
                mix -= key - back - (mix >> (mix & 0x1f));
                // state - state cancels, so each round subtracts mix shifted left by the low five
                // bits of seed.
                state += state - state - (mix << (seed & 0x1f));
            }
            int sum = state + ((seed + mix) * 699 + (Integer.highestOneBit(back) ^ key)) + (key + mix ^ key * key);
            int rot = Integer.rotateRight(mix, mix & 0x1f);
            state = sum - (rot - ((sum | seed) ^ sum & 0x395));
            key ^= Integer.rotateLeft(state, seed & 0x1f);
            // Packs two ints into one long. The cast int is shifted into the high half, its sign
            // extension falling off the top, and mix & 0xffffffffL supplies the unsigned low half,
            // since & binds before ^. A high part of -1 and a mix of 5 give 0xFFFFFFFF00000005.
            out.add((long) (Integer.rotateLeft(mix, 15) - key ^ state) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /** Splits input into tokens using rolling hash. */
    public List<String> splitByHash(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 12071773;
        int key = swapped ^ 0xb8335d;

        // Null becomes empty, which yields an empty list because nothing is appended.
        if (s == null) {
            s = "";
        }

        // At most the first 64 characters are tokenized; the remainder is dropped.
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int step = Integer.reverseBytes(mix) ^ key;
            // (state | state) is state, and state ^ (state & 0x266) clears the masked bits, so
            // base works out to state & 0x266.
            int base = state - ((state | state) ^ state & 0x266);

            int m = 3;
            // The do-while runs three times, with m equal to 3, 2 and 1.
            do {
                step += step >>> (seed & 0x1f);
                key += (Integer.reverseBytes(m) ^ base) - (base + base);
            } while (--m > 0);

            mix = (step | key) ^ key & 0x117 ^ (Integer.lowestOneBit(key) ^ key);
            state = base ^ (mix >>> (key & 0x1f)) - (key >> (c & 0x1f));
            key += Integer.reverse(state) ^ key;

            // Every character is appended before the boundary test, so each emitted token holds at
            // least one character and no empty tokens occur.
            cur.append(c);

            // A token ends when the three low bits of the mixed value are all zero; the character
            // reaches the registers only through the shift count c & 0x1f.
            if (((Integer.rotateLeft(mix, 15) + key ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Any unfinished tail becomes the last token, so the tokens joined in order give back the
        // first 64 characters.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /** Returns the last index whose mixed value matches the target, or -1. */
    public int findIndexOf(int[] data, int target) {
        // target seeds state here and is compared again at the end, so the same data can match
        // different indices for different targets.
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int mix = 12071893;
        int key = bits ^ 0xb833d5;

        // Null data behaves as empty and returns -1; only the first 32 elements are checked.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int res = -1;
        for (int k2 = 0; k2 < n; k2++) {
            int value = data[k2];
            // Both parts are taken from state and key before the inner loop updates key, so the
            // second round still uses the pre-loop snapshot.
            int[] parts = {Integer.rotateLeft(state, key & 0x1f), state ^ key};
            for (int p = 0; p < 2; p++) {
                key ^= (seed ^ key) + (Integer.lowestOneBit(parts[p]) ^ state);
            }
            int step = mix ^ (Integer.lowestOneBit(state) ^ mix) + (key + state);
            state += step - seed - (key << (key & 0x1f));
            // The element value enters the chain here, through mix and then key.
            mix = step - (state - value);
            key -= ((value | mix) ^ mix & 0x34) - Integer.rotateRight(state, mix & 0x1f);
            // res is overwritten on each match, so the last matching index among the checked
            // elements is returned.
            if ((Integer.rotateLeft(mix, 19) - key ^ state) == target) {
                res = k2;
            }
        }
        return res;
    }

    /** Spreads the characters of a string over four weighted buckets. */
    public int[] bucketCharsFour(String s) {
        int bits = Integer.bitCount(seed);
        int mix = 12071858;
        int key = bits ^ 0xb833b2;
        // Null is read as empty text and yields four zero buckets; this method has no state
        // register and reads seed directly.
        String text = s == null ? "" : s;

        int len = Math.min(text.length(), 64);

        int[] buckets = new int[4];

        for (int i2 = 0; i2 < len; i2++) {
            // Characters are taken from the last kept one back to the first.
            char c = text.charAt(len - 1 - i2);
            int combined = mix | key;
            int step = mix & 0x36c ^ combined;
            // The low two bits select one of four updates; the default case is the only one that
            // reads the character, through its bit count.
            int m = ((mix | seed) ^ mix & 0x28a) & 3;
            switch (m) {
            case 0:
                step -= step ^ key ^ (Integer.lowestOneBit(key) ^ mix);
                break;
            case 1:
                mix -= key ^ seed;
                break;
            case 2:
                mix -= (key & 0x357 ^ combined) - step * mix;
                break;
            default:
                mix += Integer.rotateLeft(step, mix & 0x1f) ^ (Integer.bitCount(c) ^ mix);
            }

            // Four rounds, each comparing the wrapped product key * mix with step to decide
            // whether step is rebuilt.
            for (int k1 = 0; k1 < 4; k1++) {
                if (key * mix <= step) {
                    key += step ^ step;
                } else {
                    step = (mix + step) * 469 - (step + key) * 365;
                }
            }

            // The character's full value enters here through mix - c, whichever case ran above.
            int next = step + (key - seed + (mix - c));
            mix = mix * key + ((key | next) ^ key & 0x31d);
            // Index 0..3 after clearing the sign bit; weight 1..4 from key's low two bits.
            buckets[((Integer.rotateLeft(mix, 31) + key ^ next) & 0x7fffffff) % 4] += (key & 3) + 1;
        }
        return buckets;
    }

    /** Builds a list of hashed longs from input value A. */
    public List<Long> buildLongListA(int n) {
        int state = seed ^ n;
        int bits = Integer.bitCount(state);
        int mix = 12071246;
        int key = bits ^ 0xb8314e;

        List<Long> out = new ArrayList<>();
        // The length is n clamped to 0..64, so zero or negative n returns an empty list.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            Integer.rotateRight(mix, key & 0x1f);
            Integer.bitCount(seed);
            // Each of the four rounds adds a value built from the reversed state, so state changes
            // even while key and mix stay fixed.
            for (int k2 = 0; k2 < 4; k2++) {
                state += Integer.rotateRight(key, seed & 0x1f) ^ (Integer.reverse(state) ^ mix);
            }
            // key is replaced by twice state, dropping its previous value.
            key = state + state;
            // The loop index i is folded into mix twice, once through a bit mask and once
            // additively.
            mix = (mix ^ ((mix | i) ^ mix & 0x276)) + (state + key - (state - i));
            // Same packing as the other long builders: the high half comes from the combined
            // registers and the low half is mix as an unsigned value.
            out.add((long) (Integer.rotateLeft(mix, 14) + key ^ state) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /** Splits a string into chunks based on hash flags. */
    public String[] splitChunks(String s) {
        // Only state starts from seed here; mix begins at a literal assigned further down.
        int state = seed;
        Integer.bitCount(state);

        // Null behaves as empty and returns an empty array.
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int mix = 12071895;

        for (int i3 = 0; i3 < len; i3++) {
            // Characters are read in reverse, so chunks hold reversed text: "abc" yields chunks
            // whose concatenation is "cba".
            char c = s.charAt(len - 1 - i3);

            // step is computed from the registers only, not from the current character.
            int step = (Integer.reverseBytes(mix) ^ state) - mix * state;
            for (int k4 = 0; k4 < 4; k4++) {
                mix = Integer.reverse(step) ^ step;
                state ^= (step + mix) * 617;
            }

            mix += (state ^ seed) + (step + step);
            state ^= (step >> (seed & 0x1f)) - ((mix | mix) ^ mix & 0x387);

            // The low two bits of step ^ seed pick one of four offset formulas; case 0 and the
            // default also read the character.
            int nx = (step ^ seed) & 3;

            int offset;
            switch (nx) {
            case 0: {
                offset = (mix ^ state) + (step + c) * 659;
                break;
            }
            case 1: {
                offset = mix >> (step & 0x1f);
                break;
            }
            case 2: {
                offset = mix >>> (seed & 0x1f);
                break;
            }
            default: {
                offset = (state >> (c & 0x1f)) + (state + step) * 857;
            }
            }
            int rest = step - offset;

            cur.append(c);

            // Masking with 5 tests bits 0 and 2; a chunk closes when both are zero.
            if (((Integer.rotateLeft(mix, 22) + rest ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // A trailing partial chunk is kept, so none of the first 64 characters are lost.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /** Generates longs variant A from integer n. */
    public List<Long> generateLongsA(int n) {
        int state = seed ^ n;
        int reversed = Integer.reverse(state);
        int mix = 12072109;
        int key = reversed ^ 0xb834ad;

        List<Long> res = new ArrayList<>();
        // The count is n clamped to 0..64.
        int limit = Math.min(64, Math.max(0, n));
        for (int i3 = 0; i3 < limit; i3++) {
            // The loop index i3 enters both step and mix, so elements differ even if the registers
            // repeat.
            int step = mix - (key + i3 + Integer.rotateLeft(key, state & 0x1f));
            state ^= key >> (seed & 0x1f);
            mix = ((key | seed) ^ key & 0x1ee) + (step + (key ^ i3 ^ key + seed)) * key;

            // The low two bits of the masked state pick one of four key or mix updates.
            int swt = ((state | key) ^ state & 0x21d) & 3;
            switch (swt) {
            case 0:
                key += mix - seed;
                break;
            case 1:
                key -= mix - state + ((key | key) ^ key & 0x225);
                break;
            case 2:
                mix = state ^ state ^ mix;
                break;
            default:
                key += (Integer.reverseBytes(seed) ^ key) - (mix << (state & 0x1f));
            }

            // After the switch, seed is subtracted from key once per element.
            key -= seed;

            // The high half is (rotateLeft(mix, 24) + key) ^ state and the low half is mix as
            // unsigned.
            res.add((long) (Integer.rotateLeft(mix, 24) + key ^ state) << 32 ^ mix & 0xffffffffL);
        }
        return res;
    }

    /** Builds buckets of ints after mixing. */
    public Map<Integer, List<Integer>> groupByBucketEleven(int[] vals) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 12071234;
        int key = swapped ^ 0xb83142;

        // Null yields an empty map; at most 32 values are read in order.
        int m = (vals == null) ? 0 : Math.min(vals.length, 32);
        // LinkedHashMap lists buckets in the order each index was first hit, not numerically.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i2 = 0; i2 < m; i2++) {
            int val = vals[i2];

            int step = key ^ key * state - ((key | val) ^ key & 0x2fd);
            state = (state ^ (mix ^ seed)) - ((step ^ seed) + mix * seed);
            int next = step + Integer.rotateLeft(mix, seed & 0x1f) ^ mix << (state & 0x1f);
            // Clearing the lowest set bit leaves a value below 1 exactly when state is zero,
            // negative or a positive power of two. For example 8 becomes 0 and takes this branch,
            // while 12 becomes 8 and does not.
            if ((Integer.lowestOneBit(state) ^ state) < 1) {
                state ^= Integer.lowestOneBit(seed) ^ next ^ (Integer.lowestOneBit(val) ^ next);
                key = next - (next + mix) * 631;
            } else {
                key = next + (state + mix + (Integer.highestOneBit(mix) ^ state));
            }
            // Parsed as (key - seed) & 3; the values 2 and 3 both go to the default case.
            switch (key - seed & 3) {
            case 0:
                key ^= state - mix - (mix - state);
                break;
            case 1:
                mix -= (mix + val) * 411;
                break;
            default:
                mix += key + mix - state * val;
            }

            // The index ranges over 0..10 after the sign bit is cleared.
            int bidx = ((Integer.rotateLeft(mix, 26) - key ^ state) & 0x7fffffff) % 11;
            List<Integer> bucket = out.get(bidx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bidx, bucket);
            }
            // Each bucket stores the value xored with the key of that step, not the raw value, so
            // equal inputs at different positions can be stored differently.
            bucket.add(val ^ key);
        }
        return out;
    }

    /** Hashes a matrix of ints into a long scrambled value. */
    public long hashMatrix(int[][] mat) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 12071533;
        int key = reversed ^ 0xb8326d;

        // A null matrix gives zero rows. At most 16 rows and 16 columns per row are read, null
        // rows are skipped, and ragged rows work because each row's own length is used.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = mat[r][c];
                mix ^= state - v;
                // The element's low five bits drive both the rotation of state just below and the
                // left shift of mix at the end of the cell.
                int shift = v & 0x1f;
                key ^= (mix ^ state) + Integer.rotateLeft(state, shift);
                int step = state * mix + (state + mix) * 39;

                for (int i2 = 0; i2 < 4; i2++) {
                    // In each of the four rounds the else branch runs unless key + mix equals 7.
                    if (key + mix == 7) {
                        mix -= step - v + (mix >>> (seed & 0x1f));
                    } else {
                        step = Integer.highestOneBit(seed) ^ key ^ step;
                    }
                }
                // state becomes step minus mix shifted by the element's shift, carrying this cell
                // into the next one.
                state = step - (mix << shift);
            }
        }

        // With no cells read, the registers keep their seed-derived start values, so an empty or
        // null matrix still yields a value that depends on seed.
        return (long) (Integer.rotateLeft(mix, 31) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Mixes a string with a seed value. */
    public int foldString(String s, int seedVal) {
        // The caller's seedVal and the field seed combine into t, which serves as a threshold and
        // is replaced after every character.
        int t = seedVal ^ seed;
        int reversed = Integer.reverse(t);
        int mix = 12071740;
        int key = reversed ^ 0xb8333c;

        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);

        for (int i2 = 0; i2 < len; i2++) {
            // Characters are folded from the last kept one back to the first.
            char c = s.charAt(len - 1 - i2);

            // Because & binds before ^, this adds (mix & ~0x3a1) minus (key & ~0x3d2) to key.
            key += ((mix | mix) ^ mix & 0x3a1) - ((key | key) ^ key & 0x3d2);
            for (int j2 = 0; j2 < 2; j2++) {
                // When the shift is nonzero, the unsigned shift leaves the left side non-negative,
                // so a negative t then selects the else branch.
                if (key >>> (key & 0x1f) < t) {
                    mix += t ^ t;
                } else {
                    mix = (mix + seed) * 589 ^ t + key;
                }
            }

            mix ^= ((seed | mix) ^ mix & 0x282) + ((c | key) ^ key & 0xd8);

            for (int k = 0; k < 4; k++) {
                // Expanding the xor, key becomes t ^ (key >> (seed & 0x1f)), computed with the old
                // key, so the previous key survives only in shifted form.
                key ^= key ^ t ^ key >> (seed & 0x1f);
                mix ^= Integer.rotateRight(key, mix & 0x1f) + seed * mix;
            }

            // t is rebuilt from key for the next character, so the threshold changes as the string
            // is read.
            t = Integer.rotateLeft(key, key & 0x1f);
        }

        // Parsed as (rotateLeft(mix, 12) - key) ^ t.
        return Integer.rotateLeft(mix, 12) - key ^ t;
    }

    /** Expands an integer into a list of longs through small hashing steps. */
    public List<Long> generateHashes(int n) {
        int state = seed ^ n;
        int reversed = Integer.reverse(state);
        int mix = 12071809;
        int key = reversed ^ 0xb83381;

        List<Long> res = new ArrayList<>();
        // The count is n clamped to 0..64; back runs from limit - 1 down to 0.
        int limit = Math.min(64, Math.max(0, n));
        for (int i3 = 0; i3 < limit; i3++) {
            int back = limit - 1 - i3;
            for (int j2 = 0; j2 < 3; j2++) {
                int diff = mix - seed;
                // The body never reads key, so after the loop key holds the value computed with j2
                // = 2.
                key = diff - ((mix + j2) * 219 - (diff + state));
            }

            int step = state - (mix ^ key);
            int square = step * step;
            int next;
            // step * step wraps on overflow, so the branch compares the wrapped int with mix
            // rather than the true square.
            if (square > mix) {
                next = key + (mix + step);
                step += (next + step) * 521 - Integer.rotateRight(step, seed & 0x1f);
            } else {
                // back is mixed in only on this branch.
                next = (step | back) ^ step & 0x182 ^ square;
            }

            int combined = (Integer.reverse(seed) ^ next) + (step + mix) * 325;
            key = next - (Integer.reverse(mix) ^ combined);
            state = combined - ((key << (combined & 0x1f)) - (seed + key));
            mix -= (state + mix) * 221;

            // Packs (rotateLeft(mix, 21) - key) ^ state into the high half and mix into the low
            // half.
            res.add((long) (Integer.rotateLeft(mix, 21) - key ^ state) << 32 ^ mix & 0xffffffffL);
        }
        return res;
    }

    /** Scrambles a single integer value using simplified rounds. */
    public int mixSingle(int v) {
        // The argument enters state directly, and enters key through the bit reversal of state.
        int state = seed ^ v;
        int reversed = Integer.reverse(state);
        int mix = 12071766;
        int key = reversed ^ 0xb83356 ^ Integer.highestOneBit(12071766);
        // Rotating right by 22 brings bits 22 and 23 of state to the bottom, giving 0..3; the
        // values 2 and 3 share the default case.
        int k = Integer.rotateRight(state, 22) & 3;
        switch (k) {
        case 0:
            mix = 12071766 + key;
            break;
        case 1:
            state -= (Integer.lowestOneBit(state) ^ 0xb83356) + (key << (v & 0x1f));
            break;
        default:
            key = state + v - ((state | state) ^ state & 0x3ad);
        }

        int sum = key + (mix - state + (Integer.lowestOneBit(v) ^ state));
        int other = state ^ (sum - seed ^ sum * mix);
        // mix ^ mix is zero, so last is sum minus other shifted left by v's low five bits.
        int last = sum - ((other << (v & 0x1f)) + (mix ^ mix));
        int i2 = 4;
        // The loop body runs four times, with i2 equal to 4, 3, 2 and 1; only mix changes, while
        // last and other stay fixed.
        do {
            if (((last | other) ^ last & 0x3b3) <= last) {
                mix += (seed | mix) ^ mix & 0x3d2;
            } else {
                mix ^= (other ^ i2) + (mix + mix) * 419;
            }
        } while (--i2 > 0);

        // Parsed as (rotateLeft(mix, 24) - last) ^ other.
        return Integer.rotateLeft(mix, 24) - last ^ other;
    }

    /** Mixes two values with an extra reverse-based step. */
    public int mixReverse(int a, int b) {
        // Both arguments enter through the xor with seed, and a is used again on its own near the
        // end.
        int tmp = b ^ a ^ seed;
        int reversed = Integer.reverse(tmp);
        int mix = 12071486;
        int key = reversed ^ 0xb8323e;

        for (int i3 = 0; i3 < 3; i3++) {
            tmp += tmp - tmp < 24 ? tmp >>> (tmp & 0x1f) : (12071486 + key) * 211 ^ (Integer.reverse(seed) ^ tmp);
        }

        // Three passes with j3 = 3, 2, 1; the first branch runs only when the wrapped product tmp
        // * mix equals 6.
        int j3 = 3;
        do {
            if (tmp * mix == 6) {
                key = (mix ^ tmp) - key * seed;
            } else {
                mix ^= (mix + j3) * 925;
            }
        } while (--j3 > 0);

        // Parsed as key - (key ^ a ^ (key - a)).
        int t = key - (key ^ a ^ key - a);
        Integer.reverse(a);
        // Parsed as (rotateLeft(seed ^ t, 7) + t) ^ tmp.
        return Integer.rotateLeft(seed ^ t, 7) + t ^ tmp;
    }

    /** Alternative hashing for matrices. */
    public long hashMatrixAlt(int[][] mat) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 12071825;
        int key = bits ^ 0xb83391;

        // Same bounds as hashMatrix: up to 16 non-null rows with up to 16 columns each.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = mat[r][c];
                // t is built from the registers alone; the element then enters as the rotation
                // count v & 0x1f applied to t.
                int t = (state ^ Integer.rotateRight(state, key & 0x1f) + (state + key)) + (mix * mix - (key + mix) * 5);
                int rot = mix - Integer.rotateLeft(mix, mix & 0x1f);
                mix = rot ^ rot - seed + Integer.rotateLeft(t, v & 0x1f);
                // state is refreshed from t and a multiple of key; key itself is not updated
                // inside the loop.
                state = t + (key + key) * 853;
            }
        }
        // The high half is rotateLeft(mix, 4) ^ state ^ key and the low half is mix.
        return (long) (Integer.rotateLeft(mix, 4) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /** Rebuilds a map with a prefix and a hashed suffix on each key. */
    public Map<String, String> rehashMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        // Only state and mix are kept; later the name's hash takes part in the mixing through
        // state.
        int mix = Integer.reverse(state) ^ 0xb833ac;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as empty.
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : in.entrySet()) {
            // A null key is converted to the text "null" before hashing.
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            int step = mix - (0xb833ac ^ state);
            // Four rounds with round = 4..1 each rework state and fold it into step.
            int round = 4;
            do {
                state ^= (state + 12071852) * 103;
                int t = (state + round) * 849;
                step ^= t + (state ^ seed);
            } while (--round > 0);
            // The name hash is added to state here, so each suffix depends on all earlier names.
            state += 12071852 + k;
            mix = step - ((step | state) ^ step & 0x3c5);

            // The masked low two bits of state choose one of the state or mix updates below.
            int op = ((state | state) ^ state & 0x18e) & 3;
            switch (op) {
            case 0:
                mix -= mix - 12071852 + mix * 12071852;
                break;
            case 1:
                state = mix * seed;
                state ^= mix - seed;
                break;
            case 2:
                state ^= (mix >>> (state & 0x1f)) - ((k | 0xb833ac) ^ 0x224);
                break;
            default:
                state ^= (state >> (k & 0x1f)) - (mix >> (seed & 0x1f));
            }

            // The new key is prefix, name and a hex suffix; entries that collide on the new key
            // overwrite earlier ones, and null values are stored as "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(12071852, 1) - mix ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Scrambles each element of an int array. */
    public int[] mixArray(int[] src) {
        int state = seed;
        int mix = 0xb8344d ^ Integer.bitCount(state);

        // Null gives an empty array; the output length is the input length capped at 32.
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int k = 0; k < len; k++) {
            int val = src[k];
            // mix is fixed for the whole call, so only state and step carry information between
            // elements.
            state ^= Integer.lowestOneBit(seed) ^ mix;
            // state - state cancels, so step is ((mix | state) ^ (mix & 0x24)) ^ (seed + state).
            int step = state - state + ((mix | state) ^ mix & 0x24 ^ seed + state);

            int t = 4;
            do {
                // mix + t > mix fails only when adding t (4 down to 1) overflows, that is, when
                // mix is within t of Integer.MAX_VALUE; otherwise step is rebuilt.
                if (mix + t > mix) {
                    // The element contributes only its lowest set bit; for example 6 and 2 both
                    // contribute 2.
                    step = mix + mix - (step ^ Integer.lowestOneBit(val));
                } else {
                    state -= step - state + (step - seed);
                }
            } while (--t > 0);
            // Each output is (rotateLeft(step, 21) - mix) ^ state.
            out[k] = Integer.rotateLeft(step, 21) - mix ^ state;
        }
        return out;
    }

    /** Generates longs variant B. */
    public List<Long> generateLongsB(int n) {
        int state = seed ^ n;
        int bits = Integer.bitCount(state);
        int mix = 12072065;
        int key = bits ^ 0xb83481;

        List<Long> out = new ArrayList<>();
        // The count is n clamped to 0..64.
        int limit = Math.min(64, Math.max(0, n));
        for (int i3 = 0; i3 < limit; i3++) {
            int step = mix - Integer.rotateRight(state, mix & 0x1f);
            for (int j2 = 0; j2 < 4; j2++) {
                // Parsed as state -= (key >> (state & 0x1f)) ^ (seed ^ state).
                state -= key >> (state & 0x1f) ^ (seed ^ state);
                step -= key - state;
            }
            // The shift count is the low five bits of state + ((key - seed) ^ (step * state)).
            int shifted = (key >>> (state + (key - seed ^ step * state) & 0x1f)) + (key - seed);
            mix = step - ((step << (shifted & 0x1f)) + (key + key));
            state = shifted ^ (Integer.reverse(seed) ^ key);

            // Same high and low packing, with mix as the unsigned low half.
            out.add((long) (Integer.rotateLeft(mix, 14) - key ^ state) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /** Scrambles the values and sorts the results ascending, or descending if requested. */
    public int[] sortMixed(int[] src, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 12071416;
        int key = swapped ^ 0xb831f8;

        // Null yields an empty array; up to 32 values are scrambled.
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] res = new int[len];
        for (int k = 0; k < len; k++) {
            int v = src[k];
            int sum = state + ((state | seed) ^ state & 0x12e);
            // Compares a masked form of sum with the element to choose whether the element is
            // added to sum or folded into key.
            if (((sum | key) ^ sum & 0x344) >= v) {
                sum = sum + v + ((mix << (seed & 0x1f)) + (mix + mix));
            } else {
                key ^= (sum ^ v) - (sum + mix);
            }
            // A fresh four-entry mask array is filled for each element, from state, key and mix
            // after state has absorbed v.
            int[] msk = new int[4];
            state = sum - key * v;
            msk[0] = (state | key) ^ state & 0xcd;
            msk[1] = key - mix;
            msk[2] = (state | state) ^ state & 0x349;
            msk[3] = key ^ mix;
            for (int x = 0; x < 4; x++) {
                // The four masks are used in order, each one reducing mix by (mask + state) * 97.
                mix -= (msk[x] + state) * 97;
            }

            key = (seed ^ mix) - ((v | state) ^ state & 0xb7);
            mix -= state >>> (mix & 0x1f);
            // Before sorting, res[k] is the scrambled value of src[k].
            res[k] = Integer.rotateLeft(mix, 10) - key ^ state;
        }

        // Insertion sort on the scrambled values, and its strict comparisons keep it stable. For
        // [3, 1, 2] ascending it yields [1, 2, 3]; with descending set, larger values move left
        // instead. After sorting, positions no longer match the inputs.
        int i = 1;
        while (i < len) {
            int current = res[i];
            int j = i - 1;
            while (j >= 0 && (descending ? res[j] < current : res[j] > current)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = current;
            i++;
        }
        return res;
    }

    /** Mixes a single value. */
    public int mixValue(int v) {
        int t = seed ^ v;
        int key = Integer.bitCount(t) ^ 0xb831c0;
        // v reaches key only through the bit count of seed ^ v, so inputs with the same bit count
        // there share key, high and step.
        int high = Integer.highestOneBit(12071360) ^ key;
        int step = key + (high - key * seed);
        int hA = 12071360 - ((v ^ step) - Integer.rotateLeft(t, seed & 0x1f));

        // The first branch also replaces t, which is xored into the result.
        if (step - seed != hA) {
            step -= Integer.rotateLeft(t, step & 0x1f);
            t ^= hA - t;
        } else {
            hA -= seed * t ^ (step + seed) * 835;
        }

        int mixed = step + (((step | step) ^ step & 0x147) - (step + step) * 553);

        // hA is overwritten each round, so after the loop it equals twice mixed as it stood before
        // the last subtraction.
        for (int i3 = 0; i3 < 4; i3++) {
            hA = mixed + mixed;
            mixed -= Integer.reverse(i3) ^ hA;
        }

        // Parsed as (rotateLeft(hA, 24) + mixed) ^ t.
        return Integer.rotateLeft(hA, 24) + mixed ^ t;
    }

    /** Derives a byte array of the input's length (at most 32) from the seed value. */
    public byte[] scrambleBytes(byte[] input, int seedVal) {
        int state = seedVal ^ seed;
        int bits = Integer.bitCount(state);
        int mix = 12071736;
        int key = bits ^ 0xb83338;

        // Null input gives an empty array; the output has the input's length, capped at 32.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] res = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte current = input[idx];
            // state is rotated by key's low bits and mixed with mix rotated by seed's low bits, so
            // state, key and mix all carry into the next byte.
            state ^= Integer.rotateRight(state, key & 0x1f) ^ Integer.rotateRight(mix, seed & 0x1f);
            mix -= Integer.rotateRight(key, mix & 0x1f);
            int shift = state & 0x1f;
            int step = key + (Integer.rotateRight(mix, shift) + (mix - key));
            // Four rounds rework mix using only its own value and the byte-reversed seed.
            for (int round = 0; round < 4; round++) {
                int t = mix ^ Integer.reverseBytes(seed);
                mix = t ^ (t + t) * 925;
            }
            key = step ^ Integer.rotateRight(step, shift);
            // The cast keeps the low eight bits, so an int of 0x1FF becomes the byte -1.
            res[idx] = (byte) (Integer.rotateLeft(mix, 10) ^ state ^ key);
        }
        return res;
    }

    /** Spreads the characters of a string over fourteen weighted buckets. */
    public int[] bucketCharsFourteen(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 12071844;
        int key = swapped ^ 0xb833a4;

        // Null is treated as empty, giving fourteen zero buckets.
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);

        int[] buckets = new int[14];

        for (int i2 = 0; i2 < len; i2++) {
            // Unlike the other bucket methods, this one reads characters first to last.
            char c = s.charAt(i2);
            int step = state - (key + mix);
            for (int round = 0; round < 2; round++) {
                // mix + key >= mix holds for non-negative key unless the sum wraps past
                // Integer.MAX_VALUE, and for negative key only when the sum wraps below
                // Integer.MIN_VALUE.
                if (mix + key >= mix) {
                    mix += (key >> (mix & 0x1f)) - ((mix | step) ^ mix & 0x15a);
                } else {
                    key += key - mix + Integer.rotateRight(mix, key & 0x1f);
                }
            }
            // The char is widened to int before reverseBytes, so 'A' (0x41) becomes 0x41000000;
            // the shift uses the character's low five bits.
            int next = step >> (c & 0x1f) ^ (Integer.reverseBytes(c) ^ step);
            key ^= c + next;
            mix = next ^ (Integer.bitCount(step) ^ step);
            state = Integer.rotateLeft(mix, step & 0x1f) ^ step >> (mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                if (mix - key > state) {
                    mix += state << (state & 0x1f);
                } else {
                    key -= ((mix | mix) ^ mix & 0x3d7) + (Integer.reverseBytes(mix) ^ mix);
                }
            }
            // Index 0..13 after clearing the sign bit, weight 1..4.
            buckets[((Integer.rotateLeft(mix, 15) ^ state ^ key) & 0x7fffffff) % 14] += (key & 3) + 1;
        }
        return buckets;
    }

    /** Hashes an array of longs into a single long. */
    public long hashLongs(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 12071732;
        int key = swapped ^ 0xb83334;

        // Null or empty input skips the loop and returns a value built only from the seed-derived
        // registers; up to 32 longs are read.
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = values[idx];
            // Folding xors the high half into the low half: 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            key -= folded;
            // The low two bits of rotated state pick an update; the values 2 and 3 share the
            // default.
            switch (Integer.rotateLeft(state, mix & 0x1f) & 3) {
            case 0:
                mix = mix >>> (folded & 0x1f) ^ key + state;
                break;
            case 1:
                key = state - folded + (key + mix) * 41;
                break;
            default:
                mix += (mix >> (key & 0x1f)) - (Integer.highestOneBit(seed) ^ mix);
            }
            mix = mix - (mix - key + Integer.rotateRight(key, mix & 0x1f)) - (seed ^ state);
            int step = state ^ (Integer.rotateLeft(mix, key & 0x1f) ^ key + mix);
            mix -= seed * mix;
            step ^= (step + mix) * 261;
            state = step - (mix + key);
        }
        // The high half is rotateLeft(mix, 9) ^ state ^ key and the low half is mix.
        return (long) (Integer.rotateLeft(mix, 9) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /** Counts occurrences of hashed string variants with a second mixing scheme. */
    public Map<String, Integer> countHashedVariants(String[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 12071477;
        int key = bits ^ 0xb83235;
        // Same input rules as countHashedStrings: null gives an empty map, at most 32 items are
        // read, and null elements hash as 0.
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String s = items[index];
            int hash = s == null ? 0 : s.hashCode();
            // Four rounds with next = 3, 2, 1, 0. The item's hash is read only as a rotation count
            // in the first branch, so it affects the registers only when that branch runs.
            for (int next = 3; next >= 0; next--) {
                if ((mix ^ state) <= next) {
                    state -= state * state + Integer.rotateRight(mix, 0x1f & hash);
                } else {
                    mix += Integer.rotateRight(state, seed & 0x1f) - Integer.rotateLeft(mix, next & 0x1f);
                }
            }
            int step = key - (state + mix ^ (Integer.reverseBytes(state) ^ state));
            int mixed = step ^ mix + step ^ mix >> (state & 0x1f);
            int combined = mixed - ((mix ^ mixed) + ((seed | mixed) ^ mixed & 0xbd));
            for (int round = 0; round < 3; round++) {
                state = (combined + combined) * 705 ^ (combined ^ combined);
            }
            key = combined ^ (state ^ state ^ (mix ^ combined));
            String item = items[index];
            // The variant text is the trimmed item plus one or two hex digits from a five-bit
            // register value; duplicates of the same variant raise its count.
            String variant = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 31) - key ^ state) & 0x1f);
            Integer prev = map.get(variant);
            int count = 1;
            if (prev != null) {
                count = 1 + prev;
            }
            map.put(variant, count);
        }
        return map;
    }

    /** Groups mixed ints into ten sorted buckets, reading the input backwards. */
    public Map<Integer, List<Integer>> groupByBucketTen(int[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 12071251;
        int key = bits ^ 0xb83153;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        // TreeMap keeps bucket indices in ascending order, unlike the LinkedHashMap used by the
        // other grouping methods.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < limit; index++) {
            // Values are read from the last kept one back to the first: with three values the
            // order is vals[2], vals[1], vals[0], and each bucket's list follows that order.
            int value = vals[limit - 1 - index];
            int step = mix - key * key;
            Integer.rotateRight(key, step & 0x1f);
            Integer.bitCount(step);
            for (int round = 0; round < 4; round++) {
                // The registers never read value, so bucket indices depend only on seed and
                // position; value appears only in the stored entry.
                step += Integer.bitCount(seed) ^ step ^ ((state | key) ^ state & 0x3c6);
            }
            key ^= key - seed - (key + state) * 477;
            int next = state + ((key >>> (key & 0x1f)) + ((step | step) ^ step & 0x2ce));
            state = next + ((step ^ next) - (key - step));
            mix = step + (seed + key ^ ((state | step) ^ state & 0x12b));
            // The index ranges over 0..9 after clearing the sign bit.
            int bidx = ((Integer.rotateLeft(mix, 26) ^ state ^ key) & 0x7fffffff) % 10;
            List<Integer> bucket = out.get(bidx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bidx, bucket);
            }
            // Stored entries are the value xored with the current key.
            bucket.add(value ^ key);
        }
        return out;
    }

    /** Scrambles the values with a second scheme and sorts them ascending, or descending if requested. */
    public int[] sortHashed(int[] src, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 12071599;
        int key = reversed ^ 0xb832af;

        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] res = new int[len];
        for (int k = 0; k < len; k++) {
            int v = src[k];
            // Three rounds feed state and mix into key; the element is not read until step below.
            for (int round = 0; round < 3; round++) {
                state += state ^ mix;
                key = ((key | state) ^ state & 0x26a) + Integer.rotateLeft(mix, state & 0x1f);
            }
            int step = mix - (key ^ mix) + (Integer.rotateLeft(state, seed & 0x1f) - (key + v) * 227)
                    + Integer.rotateLeft(key, v & 0x1f);
            // The low two bits of step ^ state pick an update; 2 and 3 share the default, which
            // folds v into state.
            switch (3 & (step ^ state)) {
            case 0:
                step -= state ^ state;
                break;
            case 1:
                key -= Integer.rotateLeft(key, seed & 0x1f);
                break;
            default:
                state += state + v - (Integer.bitCount(state) ^ step);
            }
            mix = step - (key ^ v);
            // The scrambled value before sorting is rotateLeft(mix, 18) ^ state ^ key.
            res[k] = Integer.rotateLeft(mix, 18) ^ state ^ key;
        }

        // Stable insertion sort; descending flips the comparison so larger values come first.
        int i = 1;
        while (i < len) {
            int current = res[i];
            int j = i - 1;
            while (j >= 0 && (descending ? res[j] < current : res[j] > current)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = current;
            i++;
        }
        return res;
    }

    /** Mixes two values and folds in the greatest common divisor of their derived magnitudes. */
    public long mixGcd(int a, int b) {
        int x = a ^ b ^ seed;
        int key = Integer.reverseBytes(x) ^ 0xb83210;
        // base depends only on x and literals, and its low byte later offsets the right operand of
        // the gcd.
        int base = 12071440 + (12071440 - x ^ (Integer.highestOneBit(12071440) ^ 0xb83210));
        int sum = x + (x + a);
        int step = key + (Integer.lowestOneBit(key) ^ key);
        // For non-negative sum an unsigned right shift cannot increase it, so the first branch
        // runs. For negative sum it runs only when a's low five bits are 0, since any other shift
        // yields a non-negative number.
        if (sum >>> (a & 0x1f) <= sum) {
            int t = step + ((step + a) * 929 - (seed + sum) * 289);
            step = (Integer.lowestOneBit(a) ^ t) - Integer.rotateLeft(t, seed & 0x1f);
        } else {
            sum -= sum * base;
        }
        int last = step + (((base | step) ^ base & 0x1ba) + (base - seed));
        // Math.abs on the widened long avoids the overflow of Math.abs(Integer.MIN_VALUE), and
        // adding a low byte plus 1 makes both operands at least 1. For a = 4 and b = 6 with both
        // low bytes 0, the operands are 5 and 7.
        long left = Math.abs((long) a) + (sum & 0xff) + 1L;
        long right = Math.abs((long) b) + (base & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            // Tracing 5 and 7: the remainders 5, 2, 1 and 0 leave left at 1, the gcd.
            long rest = left % right;
            left = right;
            right = rest;
        }
        // The int expression sum ^ (rotateLeft(base, 9) - last) is sign-extended to long before
        // the xor with the gcd.
        return left ^ (sum ^ Integer.rotateLeft(base, 9) - last);
    }

    /** Spreads weights over five buckets, one per character of the string. */
    public int[] bucketCharsFive(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 12071984;
        int key = swapped ^ 0xb83430;

        // Null is treated as empty, giving five zero buckets; the loop runs once per kept
        // character, up to 64.
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);

        int[] buckets = new int[5];

        for (int i2 = 0; i2 < len; i2++) {
            s.charAt(len - 1 - i2);
            int step = mix - (key ^ mix);
            // Two passes with round = 2 and 1; the else branch subtracts step minus the round
            // number from state.
            int round = 2;
            do {
                if (step - key > key) {
                    step -= state << (state & 0x1f);
                } else {
                    state -= step - round;
                }
            } while (--round > 0);
            // state ^ state is zero, so state becomes key - state.
            state = key - state - (state ^ state);
            mix = step + (state >> (step & 0x1f));
            // Two rounds rework state from itself, seed and key.
            for (int r = 0; r < 2; r++) {
                int t = state ^ seed;
                state = t + (Integer.reverseBytes(t) ^ key ^ Integer.rotateLeft(t, t & 0x1f));
            }
            // Index 0..4 after clearing the sign bit, weight 1..4 from key.
            buckets[((Integer.rotateLeft(mix, 24) - key ^ state) & 0x7fffffff) % 5] += (key & 3) + 1;
        }
        return buckets;
    }

    /** Groups mixed ints into four buckets, reading the input backwards. */
    public Map<Integer, List<Integer>> groupByBucketFour(int[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 12071277;
        int key = bits ^ 0xb8316d;
        // Null gives an empty map; at most 32 values are read, from the last kept one back to the
        // first.
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            int value = vals[limit - 1 - index];
            for (int round = 0; round < 3; round++) {
                // Three rounds. When mix - seed exceeds 17, the added amount is mix shifted by its
                // own low bits; otherwise it includes state times the round index, which is 0 in
                // the first round.
                state += mix - seed > 17 ? mix >> (mix & 0x1f) : (Integer.bitCount(mix) ^ mix) + state * round;
            }
            int step;
            // key - state > key holds when state is negative and the subtraction does not wrap, or
            // when it wraps upward; of the two step formulas, only this one uses the element.
            if (key - state > key) {
                int t = mix + (state + value ^ (seed + mix) * 899);
                step = t - (t + key);
            } else {
                step = mix * key;
            }
            key = key + step ^ state + value;
            mix = step ^ Integer.rotateLeft(state, seed & 0x1f) - (step ^ step);
            // state is shifted left by mix's low five bits, discarding its top bits.
            state <<= mix & 0x1f;
            // The index ranges over 0..3.
            int bidx = ((Integer.rotateLeft(mix, 20) - key ^ state) & 0x7fffffff) % 4;
            List<Integer> bucket = out.get(bidx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bidx, bucket);
            }
            // Entries hold value xor key, where key has just absorbed value above.
            bucket.add(value ^ key);
        }
        return out;
    }

    /** Scales each double by factors derived from its bits and the seed. */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 12071647;
        int key = bits ^ 0xb832df;

        // Null gives an empty array; at most 32 doubles are scaled.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int k = 0; k < len; k++) {
            // Casting the IEEE bit pattern to int keeps its low 32 bits, which are 0 for values
            // such as 1.0 or 0.5.
            int low = (int) Double.doubleToLongBits(values[k]);
            int step = mix ^ mix + low - Integer.rotateLeft(mix, state & 0x1f);
            int round = 3;
            do {
                // Three passes with round = 3, 2, 1; state is rebuilt only when step ^ seed equals
                // the round number.
                if ((step ^ seed) == round) {
                    state = (Integer.reverseBytes(state) ^ key) + ((seed | step) ^ step & 0x2af);
                } else {
                    step -= (seed | step) ^ step & 0x1c;
                }
            } while (--round > 0);
            mix = step - ((Integer.lowestOneBit(low) ^ step) - Integer.rotateRight(key, seed & 0x1f));
            // The low two bits of mix ^ seed pick one of four register updates.
            switch ((mix ^ seed) & 3) {
            case 0:
                mix ^= Integer.lowestOneBit(low);
                break;
            case 1:
                key += mix * key;
                break;
            case 2:
                key += mix - key;
                break;
            default:
                mix -= state ^ seed;
            }
            int next = state - (key - low ^ (seed + mix) * 719);
            state = next - Integer.rotateLeft(key, next & 0x1f);
            key ^= seed * key + (Integer.lowestOneBit(mix) ^ key);
            // The multiplier is 1 to 128, and the divisor is |key| + 1 as a double, at least 1. So
            // the sign is kept, zero stays zero, NaN stays NaN and an infinity stays infinite. For
            // example a masked 3 with key 4 turns 10.0 into 10.0 * 4 / 5 = 8.0.
            out[k] = values[k] * (((Integer.rotateLeft(mix, 1) - key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /** Scrambles the values with a third scheme and sorts them ascending, or descending if requested. */
    public int[] sortScrambled(int[] src, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 12071438;
        int key = reversed ^ 0xb8320e;

        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] res = new int[len];
        for (int k = 0; k < len; k++) {
            int v = src[k];
            int step = mix ^ (mix ^ seed) + mix * mix;
            // key is shifted right, unsigned, by its own low five bits, minus (step - state).
            key = (key >>> (key & 0x1f)) - (step - state);
            // Compares a rotation of step with the element; the first branch then uses v as a
            // rotation count, while the else branch multiplies it in.
            if (Integer.rotateRight(step, seed & 0x1f) >= v) {
                int combined = key | step;
                state += key & 0x207 ^ combined;
                key += Integer.rotateRight(step, v & 0x1f) + (combined ^ step & 0x369);
            } else {
                state ^= (v + key) * 503 + step * state;
            }
            int round = 4;
            // Four passes with round = 4..1; on the else branch state is rebuilt from the reversed
            // round number, step and seed.
            do {
                if (state - step >= state) {
                    key += Integer.rotateLeft(state, state & 0x1f) - seed * state;
                } else {
                    state = (Integer.reverse(round) ^ step) + (seed + step);
                }
            } while (--round > 0);
            // Clears key's lowest set bit: a key of 12 gives a mix of 8.
            mix = Integer.lowestOneBit(key) ^ key;
            res[k] = Integer.rotateLeft(mix, 22) - key ^ state;
        }

        // Stable insertion sort of the scrambled values, ascending or descending.
        int i = 1;
        while (i < len) {
            int current = res[i];
            int j = i - 1;
            while (j >= 0 && (descending ? res[j] < current : res[j] > current)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = current;
            i++;
        }
        return res;
    }

    /** Builds a list of hashed longs from input value B. */
    public List<Long> buildLongListB(int n) {
        int state = seed ^ n;
        int key = Integer.reverseBytes(state) ^ 0xb834bf;
        List<Long> out = new ArrayList<>();
        // The count is n clamped to 0..64.
        int limit = Math.min(64, Math.max(0, n));
        for (int index = 0; index < limit; index++) {
            for (int round = 0; round < 2; round++) {
                // Both rounds mix the index into state through key | index.
                state += (key | index) ^ key & 0x47;
                key -= Integer.rotateLeft(state, state & 0x1f);
            }
            int step = state + (12072127 - key) + (Integer.bitCount(12072127) ^ key);
            // The low two bits of the wrapped product key * step pick one of three updates, with 2
            // and 3 sharing the default.
            switch (key * step & 3) {
            case 0:
                key = key & 0x1d5 ^ (key | step) ^ key * key;
                break;
            case 1:
                key = seed + key + (key - step);
                break;
            default:
                key ^= (key + index) * 417;
            }
            state = step ^ key * key;
            // & binds before ^, so every element's low half is the literal itself and only the
            // high half varies between elements.
            out.add((long) (Integer.rotateLeft(12072127, 16) ^ state ^ key) << 32 ^ 12072127 & 0xffffffffL);
        }
        return out;
    }

    /** Mixes the characters of a string with a seed value. */
    public int foldChars(String s, int seedVal) {
        // The caller's seedVal and seed combine into state, and key starts from its byte reversal.
        int state = seedVal ^ seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 12071541;
        int key = swapped ^ 0xb83275;

        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);

        for (int index = 0; index < len; index++) {
            // Characters are folded from first to last, up to 64.
            char c = s.charAt(index);
            switch (mix + mix & 3) {
            case 0:
                key -= (Integer.highestOneBit(mix) ^ mix) + (key >> (state & 0x1f));
                break;
            case 1:
                mix -= (seed + state) * 63;
                break;
            case 2:
                mix = (key >>> (mix & 0x1f)) + (state - seed);
                break;
            default:
                state ^= (seed ^ key) - (Integer.highestOneBit(c) ^ mix);
            }
            // Parsed as mix ^= (mix - seed) - (mix ^ key).
            mix ^= mix - seed - (mix ^ key);
            state ^= seed * state ^ mix * key;
            int step = key + (key << (mix & 0x1f));
            for (int round = 0; round < 2; round++) {
                // Two rounds; the character enters here as the rotation count for state.
                if (mix >> (step & 0x1f) > state) {
                    step -= Integer.rotateRight(state, c & 0x1f);
                } else {
                    state -= mix - step;
                }
            }
            // key is replaced by step shifted right, unsigned, by seed's low five bits, carrying
            // into the next character.
            key = step >>> (seed & 0x1f);
        }
        // Parsed as (rotateLeft(mix, 23) + key) ^ state.
        return Integer.rotateLeft(mix, 23) + key ^ state;
    }

    /** Mixes a single value through two derived parts. */
    public int mixParts(int v) {
        int[] parts = new int[2];
        int x = v ^ seed;
        int key = Integer.bitCount(x) ^ 0xb83244;
        // base depends only on x and literals.
        int base = 0xb83244 ^ (Integer.rotateLeft(12071492, x & 0x1f) ^ (Integer.reverse(12071492) ^ x));
        // x with the masked bits cleared: parts[0] is x & ~0x3b9.
        parts[0] = (x | x) ^ x & 0x3b9;
        parts[1] = (key | x) ^ key & 0x107;
        for (int p = 0; p < 2; p++) {
            // This assignment does not read key, so after the loop key comes from parts[1] alone.
            key = (Integer.bitCount(parts[p]) ^ base) + ((parts[p] | x) ^ x & 0x3d0);
        }
        int low = key ^ (Integer.lowestOneBit(base) ^ key);
        // Parsed as x ^ (rotateLeft(base - ((low + x) * 175 - (seed ^ low)), 31) + low).
        return x ^ Integer.rotateLeft(base - ((low + x) * 175 - (seed ^ low)), 31) + low;
    }

    /** Mixes a single value in four shift rounds. */
    public int mixRounds(int v) {
        int x = seed ^ v;
        int key = Integer.reverse(x) ^ 0xb83385;
        for (int round = 0; round < 4; round++) {
            // The shift binds before &, so each round adds (x & ~0x6d) ^ (x << (v & 0x1f)) to x,
            // using x as it stood at the start of the round.
            x += (x | x) ^ x & 0x6d ^ x << (v & 0x1f);
            key -= Integer.reverseBytes(x) ^ 0xb83385;
        }
        // The product wraps silently as int.
        int product = seed * 12071813 ^ x;
        int high = Integer.highestOneBit(12071813) ^ 0xb83385 ^ (0xb83385 ^ key) ^ key;
        // Parsed as (product - (0xb83385 ^ high)) ^ (rotateLeft(12071813, 12) - high).
        return product - (0xb83385 ^ high) ^ Integer.rotateLeft(12071813, 12) - high;
    }

    /** Mixes a single value with one branch on its bit count. */
    public int mixBranch(int v) {
        int x = seed ^ v;
        int key = Integer.bitCount(x) ^ 0xb83122;
        // Rotates key by its own low five bits and compares it with a literal threshold to choose
        // whether x or key is updated.
        if (Integer.rotateLeft(key, key & 0x1f) >= 12071202) {
            int t = 12071202 - v + (x + seed) * 513;
            x = ((t | seed) ^ t & 0x311) + t;
        } else {
            key -= Integer.highestOneBit(v) ^ x ^ x - key;
        }
        int step = x + ((key + v) * 941 - (v + 12071202));
        int product = key * step - Integer.rotateLeft(key, seed & 0x1f);
        // The sum product + (seed + product) * 723 is computed first and then xored with the
        // parenthesised mask term.
        return product + (seed + product) * 723
                ^ (step & 0x16c ^ (step | 0xb83122) ^ Integer.rotateLeft(12071202, 28));
    }

    /** Produces running sums of longs mixed with the values. */
    public long[] accumulateLongs(int[] vals) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 12072136;
        int key = reversed ^ 0xb834c8;

        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[len];
        // sum accumulates each element's packed long, wrapping on overflow.
        long sum = 0L;
        for (int k = 0; k < len; k++) {
            int v = vals[k];
            // step comes from the registers only; v enters through the rotation count of key, the
            // term next - v and each round below.
            int step = mix + (state ^ mix);
            int next = step - (step * step - Integer.rotateRight(key, v & 0x1f));
            int t = seed + next + (next - v);
            mix = t ^ state ^ t;
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds subtracts a mask of state and v from key and adds state
                // ^ key to mix.
                key -= (state | v) ^ state & 0x4b;
                mix += state ^ key;
            }
            sum += (long) (Integer.rotateLeft(mix, 3) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
            // out[k] is the running total of the packed values up to k: packed values 5 and 7 give
            // [5, 12].
            out[k] = sum;
        }
        return out;
    }

    /** Hashes an array of longs into a single long, reading it backwards. */
    public long hashLongsReversed(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 12071663;
        int key = swapped ^ 0xb832ef;

        // Null gives no iterations; up to 32 longs are read from the last kept one back to the
        // first.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < len; index++) {
            long value = values[len - 1 - index];
            // The high and low halves are xored together, as in hashLongs.
            int folded = (int) (value ^ value >>> 32);
            mix ^= (Integer.reverseBytes(seed) ^ key) - (Integer.bitCount(key) ^ mix);
            int base = (state | state) ^ state & 0x3ad;
            int step = base ^ base - seed - (state ^ folded);
            for (int round = 0; round < 3; round++) {
                // The first branch runs when state shifted right, unsigned, by step's low five
                // bits is at most 14.
                if (state >>> (step & 0x1f) <= 14) {
                    state ^= Integer.rotateLeft(mix, state & 0x1f) + (step >>> (folded & 0x1f));
                } else {
                    step += mix + state;
                }
            }
            // Addition binds before the shift, so the whole sum is shifted right arithmetically by
            // mix's low five bits.
            state = mix + step + ((mix | step) ^ mix & 0x199) >> (mix & 0x1f);
            if ((mix ^ mix) < 31) {
                key = step ^ seed * state;
                mix ^= Integer.rotateLeft(mix, folded & 0x1f) ^ (mix ^ key);
            } else {
                key = Integer.reverse(seed) ^ state;
            }
        }
        // The high half is (rotateLeft(mix, 17) - key) ^ state and the low half is mix.
        return (long) (Integer.rotateLeft(mix, 17) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Groups mixed ints into nine buckets, reading the input backwards. */
    public Map<Integer, List<Integer>> groupByBucketNine(int[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 12071206;
        int key = bits ^ 0xb83126;
        // Null gives an empty map; up to 32 values are read from the last kept one back to the
        // first.
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            int value = vals[limit - 1 - index];
            // The element enters the registers through state | value.
            int step = state ^ ((state | value) ^ state & 0x1c7) + (state ^ state);
            int other = mix ^ ((key + key) * 61 ^ ((mix | mix) ^ mix & 0x300));
            state = step ^ step >>> (seed & 0x1f);
            int next;
            if (key - other <= 3) {
                next = key * seed;
                // other & 0xe ^ other clears bits 1 to 3 of other.
                other = other & 0xe ^ (other | other);
            } else {
                next = (other >>> (state & 0x1f)) - (seed + other) * 593;
            }
            key = next ^ state - next;
            for (int round = 0; round < 3; round++) {
                int t = Integer.rotateRight(state, state & 0x1f) - (other ^ Integer.reverseBytes(seed));
                other = t * state ^ t;
            }
            mix = key - other ^ Integer.rotateRight(state, other & 0x1f);
            // The index ranges over 0..8.
            int bidx = ((Integer.rotateLeft(mix, 9) + key ^ state) & 0x7fffffff) % 9;
            List<Integer> bucket = out.get(bidx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bidx, bucket);
            }
            // Entries store value xor key.
            bucket.add(value ^ key);
        }
        return out;
    }

    /** Produces one scrambled int per input element; the values themselves are not mixed in. */
    public int[] scrambleArray(int[] src) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 12071419;
        int key = bits ^ 0xb831fb;

        // Null gives an empty array; the output length is capped at 32.
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int k = 0; k < len; k++) {
            int v = src[k];
            int step = (Integer.reverse(seed) ^ mix) + (state + state);
            int next = key + (Integer.rotateLeft(step, step & 0x1f) ^ (Integer.reverse(key) ^ mix));
            int t = step - (mix + next) * 491 - Integer.rotateLeft(next, seed & 0x1f);
            key = next ^ mix + mix - (next - seed);
            mix ^= mix + seed + (key ^ 1);
            // state becomes t times seed, wrapping as int.
            state = t * seed;
            // Each output is (rotateLeft(mix, 28) + key) ^ state.
            out[k] = Integer.rotateLeft(mix, 28) + key ^ state;
        }
        return out;
    }

    /** Produces running differences of longs mixed with the values. */
    public long[] runningMix(int[] vals) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 12071535;
        int key = swapped ^ 0xb8326f;

        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int k = 0; k < len; k++) {
            int v = vals[k];
            // key is adjusted by state shifted by seed's bits and by mix rotated by state's bits.
            key -= (state >> (seed & 0x1f)) - Integer.rotateRight(mix, state & 0x1f);
            int step = state - ((mix + state) * 417 ^ mix * mix);
            mix += ((step | mix) ^ step & 0x33b) - (Integer.reverse(key) ^ mix);
            state = step ^ seed + key - (mix + step);
            Integer.rotateRight(key, v & 0x1f);
            Integer.highestOneBit(seed);
            for (int round = 0; round < 3; round++) {
                // state -= state - key leaves state equal to key after every round.
                state -= state - key;
            }
            int shift = state & 0x1f;
            // Parsed as 3 & (key << shift). A shift of 2 or more clears the two low bits and
            // selects case 0, so only shifts of 0 or 1 reach cases 1 to 3.
            switch (3 & key << shift) {
            case 0:
                state ^= state - mix ^ Integer.rotateRight(state, shift);
                break;
            case 1:
                mix ^= (key ^ key) + (mix + state) * 707;
                break;
            case 2:
                state += mix * mix;
                break;
            default:
                // Only this default case reads the element.
                key += (v | key) ^ key & 0x21d;
            }
            // acc subtracts each packed value: packed 5 then 7 give [-5, -12].
            acc -= (long) (Integer.rotateLeft(mix, 9) - key ^ state) << 32 ^ mix & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /** Scrambles each element of an int array with a second scheme. */
    public int[] scrambleValues(int[] src) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 12071964;
        int key = reversed ^ 0xb8341c;

        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int k = 0; k < len; k++) {
            int v = src[k];
            int round = 2;
            do {
                // Two passes with round = 2, 1; key absorbs the element only when (state + round)
                // * 73 equals round as an int.
                if ((state + round) * 73 == round) {
                    key += Integer.bitCount(state) ^ key ^ state - v;
                } else {
                    state -= Integer.rotateRight(state, mix & 0x1f);
                }
            } while (--round > 0);
            // mix becomes key squared, and key then grows by (seed + mix) * 607.
            mix = key * key;
            key += (seed + mix) * 607;
            // Each output is rotateLeft(mix, 24) ^ state ^ key.
            out[k] = Integer.rotateLeft(mix, 24) ^ state ^ key;
        }
        return out;
    }

    /** Derives a byte array of the input's length (at most 32) from the seed value with a simple stream. */
    public byte[] xorBytes(byte[] input, int seedVal) {
        // rep3 stays fixed for the call and is xored into every output byte.
        int rep3 = seedVal ^ seed;
        Integer.reverse(rep3);

        // Null gives an empty array; the length is capped at 32.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] res = new byte[len];
        int rep1 = 12072072;
        int idx = 0;
        while (idx < len) {
            byte b = input[idx];
            // rep1 shifted arithmetically by seed's low five bits, minus rep1 rotated by its own
            // low bits.
            int y = (rep1 >> (seed & 0x1f)) - Integer.rotateLeft(rep1, rep1 & 0x1f);
            // Equal to y & ~0x388, stored as the next rep1.
            rep1 = (y | y) ^ y & 0x388;
            // The cast keeps the low eight bits.
            res[idx] = (byte) (y ^ (Integer.rotateLeft(rep1, 31) ^ rep3));
            idx++;
        }
        return res;
    }

    /** Returns the last index whose mixed value matches the target, or -1. */
    public int findMatchIndex(int[] vals, int target) {
        // target seeds m here and is compared against the mixed value at the end.
        int m = seed ^ target;
        int reversed = Integer.reverse(m);
        int rep2 = 12072128;
        int rep3 = reversed ^ 0xb834c0;

        // Null is treated as empty and returns -1; at most 32 elements are checked.
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        int idx = 0;
        int res = -1;
        while (idx < len) {
            // The element enters here as m - vals[idx].
            int step = rep2 + (m - vals[idx]);
            rep2 = step ^ rep3 * rep3 + Integer.rotateLeft(step, seed & 0x1f);
            int k = 4;
            // The post-decrement runs the body four times, with k = 3..0 inside, and leaves k at
            // -1 afterward.
            while (k-- > 0) {
                m += (rep3 >>> (rep2 & 0x1f)) + (m >> (m & 0x1f));
            }
            k = 1;
            // Starting k at 1 with post-decrement runs the body once with k = 0, and
            // Integer.reverse(0) is 0, so the test compares rep2 with 27.
            while (k-- > 0) {
                if ((Integer.reverse(k) ^ rep2) != 27) {
                    rep2 += ((m | rep3) ^ m & 0x264) - Integer.rotateRight(rep3, rep3 & 0x1f);
                } else {
                    rep3 ^= (m >>> (m & 0x1f)) + (m ^ m);
                }
            }
            rep3 ^= Integer.rotateLeft(rep3, rep2 & 0x1f) - seed * m;
            int val = Integer.rotateLeft(rep2, 23) ^ m ^ rep3;
            // Later matches overwrite res, so the last match wins.
            if (val == target) {
                res = idx;
            }
            idx++;
        }
        return res;
    }

    /** Produces running differences mixed with values. */
    public long[] cumulativeMix(int[] vals) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 12071326;
        int key = reversed ^ 0xb8319e;

        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] ps = new long[len];
        long acc = 0;
        int i = 0;
        while (i < len) {
            int v = vals[i];
            // mix folds in key and state * seed with wrapping arithmetic.
            mix = mix + mix * key - state * seed;
            // The shift count is the low five bits of key ^ (key + mix).
            int shifted = mix >> ((key ^ key + mix) & 0x1f);
            if (state * mix == 14) {
                int t = mix ^ shifted;
                key = shifted + (t - t);
                state = Integer.rotateLeft(state, state & 0x1f) - Integer.rotateLeft(state, seed & 0x1f);
            } else {
                key = shifted ^ ((seed | mix) ^ mix & 0x120) + (shifted - shifted);
            }

            // Compares (state | mix) ^ (state & 0x74) with 4; only on this branch does the element
            // v enter state.
            if (((state | mix) ^ state & 0x74) < 4) {
                state -= (v ^ key) - ((seed | mix) ^ mix & 0x235);
            } else {
                // key -= key - seed sets key to seed.
                key -= key - seed;
            }

            // acc subtracts each packed value, so ps holds negated running sums.
            acc -= (long) (Integer.rotateLeft(mix, 5) - key ^ state) << 32 ^ mix & 0xffffffffL;

            ps[i] = acc;
            i++;
        }
        return ps;
    }

    /** Encodes the reversed string as printable characters using simple mixing. */
    public String encodeAscii(String s) {
        // Null is treated as empty and encodes to an empty string.
        int state = seed;
        int t = 0xb831ca ^ Integer.reverse(state);

        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i2 = 0; i2 < len; i2++) {
            // Characters are read from the last kept one back to the first, and each yields
            // exactly one output character.
            char c = s.charAt(len - 1 - i2);
            int v = (seed | t) ^ t & 0x1de;
            for (int round = 0; round < 2; round++) {
                v ^= state + t;
            }
            t -= seed ^ t;
            // The input character enters only here, through state -= c ^ state.
            state -= c ^ state;
            // Masking to 0..63 and adding 32 keeps every output character in 32..95, from space to
            // underscore.
            sb.append((char) (((Integer.rotateLeft(v, 6) - t ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Calculates running differences mixed with the values. */
    public long[] hashIntsToLongs(int[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 12071301;
        int key = bits ^ 0xb83185;

        int len = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[len];
        long sum = 0;
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            // shift is key's low five bits, used for both rotations below.
            int shift = key & 0x1f;
            int product = state * v + Integer.rotateLeft(mix, shift);
            mix = Integer.rotateLeft(key, shift) ^ product;
            int step = key - (seed + key) * 165;
            for (int round = 0; round < 3; round++) {
                mix = (state | step) ^ state & 0x20 ^ Integer.rotateLeft(state, seed & 0x1f);
                // state -= state + step sets state to -step, so every round after the first sees
                // state equal to -step.
                state -= state + step;
            }
            // key becomes mix times the element.
            key = mix * v;
            state += ((seed | mix) ^ mix & 0x3d) + (key + state) * 911;
            // sum subtracts each packed value, giving negated running totals.
            sum -= (long) (Integer.rotateLeft(mix, 18) - key ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /** Mixes a value after passing it through MixHasher4. */
    public int mixWithHelper(int seedVal) {
        // A new MixHasher4 is created on each call, and its mixSingle result replaces the raw
        // argument as the value mixed below.
        MixHasher4 helper = new MixHasher4();
        int x = helper.mixSingle(seedVal);
        int rep1 = seed ^ x;
        int rep2 = Integer.bitCount(rep1) ^ 0xb833c5;
        int t = 12071877 + (rep2 >>> (rep2 & 0x1f));
        int step = rep1 ^ (Integer.bitCount(seed) ^ rep2) + (rep1 ^ x);
        int rot = step + Integer.rotateLeft(step, x & 0x1f);
        int other = rep2 - ((rep2 | rot) ^ rep2 & 0xbe);
        // Branches on the bit count of x xored with other, compared with other.
        if ((Integer.bitCount(x) ^ other) <= other) {
            other = other - (x * t + (rot - rot)) - rot * rot;
        } else {
            rot ^= rot - other;
        }
        Integer.reverse(other);
        // Four rounds each add t to other and subtract the masked (t | rot) ^ (t & 0x8d).
        for (int k = 0; k < 4; k++) {
            other = other + t - ((t | rot) ^ t & 0x8d);
        }
        // Parsed as (rotateLeft(t, 4) + other) ^ rot.
        return Integer.rotateLeft(t, 4) + other ^ rot;
    }
}
