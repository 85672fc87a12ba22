/*
 * Deterministic mixing functions that turn ints, longs, doubles, bytes, strings, grids and maps
 * into scrambled ints, longs, arrays, text chunks, histograms and bucket maps. Each method starts
 * from the public state field plus its own fixed starting values. It then carries a few local int
 * accumulators (usually mix, acc and key, or x) through one pass over the input or a fixed number
 * of rounds, so a call depends only on its arguments and the current state. No method assigns
 * state or keeps anything between calls, so call order does not matter, but changing state changes
 * every later result. Long results built by shifting hold a final mix in the high 32 bits and acc,
 * read unsigned, in the low 32 bits.
 */
package hashing19;

import hashing.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines for ints, longs, doubles, bytes and strings,
 * all keyed by {@link #state}. Inputs are capped (32 array entries, 64 characters,
 * 16x16 grid cells) before mixing.
 */
public final class HashMixer3 {
    /**
     * Seed read by every method. It is public and mutable, and nothing in this class assigns it
     * after initialisation, so results repeat only while callers leave it unchanged.
     */
    public int state = 698953;
    public final long baseKey;

    /**
     * Always stores the same constant, so every instance starts identical and instances differ
     * only through later writes to state.
     */
    public HashMixer3() {
        baseKey = 608136871L;
    }

    /** Mixes each value, then selection-sorts the results (descending or ascending). */
    public int[] mixAndSort(int[] values, boolean descending) {
        // mix, acc and key carry over from one element to the next, so each output depends on the
        // current value and on every earlier one in input order.
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 608136959;
        int key = reverse ^ 0x243f6eff;
        int count;
        // A null array gives an empty result. Longer arrays are cut to their first 32 entries, so
        // 40 values give a 32-entry result and entries 32..39 are never read.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = key + acc ^ (Integer.highestOneBit(mix) ^ acc);
            // The low five bits give a shift of 0..31, the full range Java uses for int shift
            // counts.
            int shift = t & 0x1f;
            int u = (acc >>> shift) - mix * t;
            acc = Integer.highestOneBit(value) ^ u ^ t << shift;
            key = t + ((value + t) * 449 ^ ((u | u) ^ u & 0x34d));
            // Four rounds fold acc into itself. The shift count comes from acc's own low bits, so
            // the amount changes every round.
            for (int round = 0; round < 4; round++) {
                acc -= acc << (acc & 0x1f) ^ (acc + u) * 693;
            }
            mix = u ^ (u ^ key) - (this.state ^ u);
            // Because - binds tighter than ^, this reads (rotateLeft(acc, 10) - key) ^ mix. All
            // arithmetic wraps on overflow.
            result[idx] = Integer.rotateLeft(acc, 10) - key ^ mix;
        }
        // selection sort
        for (int pos = 0; pos < count; pos++) {
            // Selection sort runs on the mixed results, not the inputs, so result positions no
            // longer match input indices. For ascending {5, 1, 3}: pos 0 picks 1 and gives {1, 5,
            // 3}, then pos 1 picks 3 and gives {1, 3, 5}. Comparisons are signed, so negative
            // mixed values sort first when ascending.
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            // When best equals pos this swaps an element with itself, which changes nothing, so no
            // guard is needed.
            int swap = result[pos];
            result[pos] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /** Mixes each value into a new array. */
    public int[] scrambleInts(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 608136881;
        int key = bitCount ^ 0x243f6eb1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Four countdown rounds (4, 3, 2, 1) each pick between changing key and scaling acc.
            // The test compares the byte-reversed round number with key, so the branch follows
            // key's current bits.
            int round = 4;
            do {
                if ((Integer.reverseBytes(round) ^ key) <= round) {
                    key ^= (key >> (acc & 0x1f)) - (mix >> (value & 0x1f));
                } else {
                    acc += (acc + acc) * 235;
                }
            } while (--round > 0);
            acc -= Integer.rotateRight(acc, mix & 0x1f);
            int t = acc ^ acc;
            // sel is (acc * value) & 3, so it ranges 0..3 and follows the low two bits of the
            // product. For example, a product ending in binary 10 selects branch 2.
            int sel = acc * value & 3;
            if (sel == 0) {
                acc ^= value + key;
            } else if (sel == 1) {
                t -= value + t;
            } else if (sel == 2) {
                acc <<= key & 0x1f;
            } else {
                key -= acc + value - (acc - value);
            }
            mix = t + (this.state + key);
            // Only acc, key and mix reach the output word. The value affects it through the branch
            // taken and the updates made above.
            result[idx] = Integer.rotateLeft(acc, 24) - key ^ mix;
        }
        return result;
    }

    /** Mixes a single int with the state. */
    public int mixInt(int value) {
        // x binds value to state. The loop then applies acc = (acc + value) * 37 three times, so
        // acc depends on value but not on state.
        int x = state ^ value;
        Integer.bitCount(x);
        int acc = 608137729;
        for (int round = 3; round > 0; round--) {
            acc = (acc + value) * 37;
        }
        int y = acc * x;
        // Because + binds tighter than ^, this reads rotateLeft(...) ^ (x + (...)) ^ y. Every
        // product wraps modulo 2^32.
        return Integer.rotateLeft((x + value) * 367, 11) ^ x + ((y + value) * 593 - (value ^ x)) ^ y;
    }

    /** Splits the reversed text into chunks whose boundaries depend on the mixing state. */
    public String[] splitReversedToArray(String text) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 608137030;
        int key = reverse ^ 0x243f6f46;
        // null is handled like empty text, which gives an empty array.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count. For a 100-character string, length is 64 and the
        // loop reads indexes 63 down to 0, not the last 64 characters.
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int t = mix - ((mix ^ key) - (mix >> (acc & 0x1f)));
            mix = t - (t + ch ^ (acc + ch) * 529);
            for (int round = 0; round < 4; round++) {
                acc = Integer.highestOneBit(ch) ^ mix;
                mix += Integer.rotateLeft(acc, key & 0x1f) + (key - this.state);
            }
            acc ^= acc + acc ^ key * acc;
            key += acc ^ ch;
            // The character is appended before the boundary test, so a chunk ends with the
            // character whose mixed word has bit 2 clear, and no chunk is ever empty.
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 7) + key ^ mix) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the tail that ended without a boundary. Joining the returned chunks in order gives
        // the reversed (capped) text exactly.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** Hashes a string together with a seed. */
    public int hashString(String text, int seed) {
        // The seed enters only through x, while later steps also read state directly. Different
        // seeds therefore start from different x values under the same state.
        int x = seed ^ this.state;
        int bitCount = Integer.bitCount(x);
        int acc = 608136886;
        int key = bitCount ^ 0x243f6eb6;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            // key += key + key triples key for each character, modulo 2^32; for example 5 becomes
            // 15.
            key += key + key;
            // The shift comes from the character's low five bits, so 'A' (65) gives 1 and 'a' (97)
            // also gives 1.
            int shift = ch & 0x1f;
            int t = x - Integer.rotateLeft(x, shift);
            for (int round = 0; round < 4; round++) {
                t = t - ((key << shift) + (this.state + acc) * 929) ^ ((acc | round) ^ acc & 0x3ae);
            }
            // A fresh four-word scratch array is built for each character from x, key and state,
            // then folded into acc in order.
            int[] parts = new int[4];
            int rot = t & 0x1f;
            int rotateLeft = Integer.rotateLeft(acc, rot);
            x = Integer.rotateRight(key, rot) + rotateLeft;
            parts[0] = x >> shift;
            int base = this.state;
            parts[1] = (x + base) * 987;
            parts[2] = key * key;
            parts[3] = base + key;
            for (int p = 0; p < 4; p++) {
                // & binds tighter than ^, so each step is acc ^= (parts[p] | key) ^ (key & 0x324).
                acc ^= (parts[p] | key) ^ key & 0x324;
            }
        }
        // Characters past 64 never reach this result, so two texts that share their first 64
        // characters hash alike for the same seed and state.
        return Integer.rotateLeft(acc, 28) ^ x ^ key;
    }

    /** Mixes two ints into one. */
    public int mixPair(int first, int second) {
        // The first XOR does not record which argument was which. first is read again when v is
        // built, so argument order can still change the result.
        int x = second ^ first ^ this.state;
        Integer.reverse(x);
        Integer.reverse(this.state);
        int acc = 608137619;
        int round = 3;
        int t;
        // Three passes update acc. Only the t from the last pass is used after the loop.
        do {
            t = (Integer.bitCount(this.state) ^ x) + (x - acc);
            acc += x - t ^ x + x;
        } while (--round > 0);
        int base = this.state;
        int u = t - base ^ (acc + acc) * 915;
        int v = acc + (first ^ acc ^ ((x | acc) ^ x & 0x2b4));
        int w = v - ((v | u) ^ v & 0x159 ^ v * base);
        int y = x + (Integer.rotateLeft(x, base & 0x1f) - (w + w));
        // Combines three derived words. w already depends on u and acc, and y on x and w.
        return Integer.rotateLeft(w, 24) ^ y ^ u;
    }

    /** Mixes each value into a new array. */
    public int[] transformInts(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 608137538;
        int key = reverse ^ 0x243f7142;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // key and acc stay fixed inside this loop. Whenever the rotated key differs from acc,
            // mix is overwritten with key - round, so after the loop mix is key - 2 unless the
            // last round's equality holds.
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateLeft(key, round & 0x1f) == acc) {
                    mix = mix - this.state ^ key >>> (value & 0x1f);
                } else {
                    mix = key - round;
                }
            }
            int low = Integer.lowestOneBit(mix) ^ mix;
            int t = low ^ low + acc;
            // Reads as (t - mix) & 3, a selector of 0..3 that decides whether t or acc is changed
            // for this element.
            int sel = t - mix & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    t += (t ^ mix) - mix * t;
                } else if (sel == 2) {
                    acc = acc & 0x164 ^ (acc | mix) ^ mix * t;
                } else if (sel != 3) {
                    acc += value ^ t;
                } else {
                    delta = Integer.bitCount(this.state) ^ mix;
                    t -= delta;
                }
            } else {
                delta = (acc << (t & 0x1f)) - (Integer.highestOneBit(t) ^ t);
                t -= delta;
            }
            key = t ^ (acc + t) * 911;
            acc -= mix * mix;
            // Each result uses acc after subtracting mix squared, so the branch outcome above
            // reaches the output through acc, key and mix.
            result[idx] = Integer.rotateLeft(acc, 23) - key ^ mix;
        }
        return result;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findIndex(int[] values, int target) {
        // The target is folded into x, so the mixing sequence itself differs from one target to
        // another.
        int x = state ^ target;
        int reverse = Integer.reverse(x);
        int acc = 608137271;
        int key = reverse ^ 0x243f7037;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        // The loop never exits early and found is overwritten on each hit, which makes the last
        // matching index win. A null or empty array returns -1.
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            key -= Integer.rotateLeft(key, key & 0x1f);
            int t = acc + (acc ^ key);
            acc = t - (t + x + (state + t) * 425);
            int merged = x | value;
            // & binds before ^, so the test is ((x & 0x30c) ^ merged) >= value, a signed
            // comparison that chooses how x and key advance.
            if ((x & 0x30c ^ merged) >= value) {
                key ^= x ^ x ^ Integer.rotateLeft(acc, acc & 0x1f);
                x += (key + key) * 93 + (Integer.reverse(acc) ^ x);
            } else {
                x ^= (x & 0x134 ^ merged) - (key ^ acc);
            }
            // Only the mixed word is compared with target. An element equal to target is not a
            // match for that reason alone.
            if ((Integer.rotateLeft(acc, 25) + key ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Returns a running total from which each mixed value is subtracted. */
    public long[] runningDifferences(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 608137159;
        int key = reverse ^ 0x243f6fc7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        // total starts at zero and runs across iterations, so entry i is minus the sum of packed
        // words 0..i, wrapping modulo 2^64.
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = ((acc | value) ^ acc & 0x364) - (acc + key) * 79 - (Integer.reverse(mix) ^ mix);
            mix += (Integer.highestOneBit(value) ^ key) + ((t | t) ^ t & 0x1d8);
            key ^= Integer.rotateLeft(t, mix & 0x1f);
            // key is fixed inside the loop and each round overwrites mix, so only round 0 counts:
            // mix ends as key ^ (key & 0x1d4).
            for (int round = 3; round >= 0; round--) {
                mix = (key | round) ^ key & 0x1d4;
            }
            acc = t - (this.state + t) * 655;
            // Reads as total -= (hi << 32) ^ (acc & 0xffffffffL). The mask stops acc's sign from
            // filling the high word, so acc = -1 contributes 0x00000000ffffffff, not all ones.
            total -= (long) (Integer.rotateLeft(acc, 2) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /** Hashes a grid, walking each row from its end. */
    public long hashGridReversed(int[][] grid) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 608137779;
        int key = bitCount ^ 0x243f7233;
        // A null grid gives zero rows. At most 16 rows and 16 cells per row are read, and rows may
        // differ in length.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped and leave mix, acc and key unchanged, so they do not affect
            // the hash.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are read from cols - 1 down to 0, so a 20-wide row is read from
                    // index 15 to 0 and cells 16..19 are ignored.
                    int cell = grid[r][cols - 1 - c];
                    int t = key - (key + acc + cell) * 649;
                    int round = 3;
                    do {
                        // Runs for round 3 and 2 only. Each time the rotated acc is below t, acc
                        // is pulled further by t.
                        if (Integer.rotateRight(acc, round & 0x1f) < t) {
                            acc -= (acc + t) * 69;
                        }
                    } while (--round > 0);
                    mix = this.state ^ t ^ ((acc | t) ^ acc & 0xb4);
                    key = ((acc | mix) ^ acc & 0x2e1) - (t + mix) * 217 ^ t;
                }
            }
        }
        // An empty or fully skipped grid returns a value built only from the starting mix, acc and
        // key.
        return (long) (Integer.rotateLeft(acc, 11) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Splits the reversed text into chunks whose boundaries depend on the mixing state. */
    public List<String> splitReversed(String text) {
        int mix = this.state;
        int acc = Integer.bitCount(mix) ^ 0x243f6f01;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int base = this.state;
            int t;
            // The branch depends only on acc and state, not on the character. The character
            // affects later boundaries through mix.
            if ((acc ^ base) <= 608136961) {
                t = acc ^ acc - base;
            } else {
                t = acc - (acc + acc - 1216273922);
            }
            // mix grows by a fixed multiple of each character code, so the boundary test depends
            // on every character read so far.
            mix += 608136961 * ch;
            int u = t - ((Integer.bitCount(base) ^ t) - ((t | t) ^ t & 0x3be));
            acc = u ^ (Integer.reverse(this.state) ^ 0x243f6f01) + u * u;
            builder.append(ch);
            // A chunk closes when bit 1 of the mixed word is clear.
            if (((Integer.rotateLeft(608136961, 7) - acc ^ mix) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // The list is a fresh ArrayList owned by the caller and may be changed freely.
        return list;
    }

    /** Produces mixed bytes; the output depends on the seed and position, not on the input bytes. */
    public byte[] mixBytes(byte[] data, int seed) {
        // Seed and state together give x. The result array has the same length as the capped
        // input, 0..32.
        int x = seed ^ state;
        int key = Integer.reverse(x) ^ 0x243f7263;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte current = data[idx];
            int t = key - Integer.rotateRight(key, state & 0x1f) - (x + 608137827) * 477;
            int u = x ^ Integer.rotateLeft(t, t & 0x1f);
            int v;
            if ((state ^ 0x243f7263) >= u) {
                u = u + u ^ t + 608137827;
                v = Integer.highestOneBit(t) ^ 0x243f7263;
            } else {
                v = (t + u) * 991;
            }
            key = t - v;
            x = u ^ (Integer.reverse(608137827) ^ u);
            // The (byte) cast keeps only the low 8 bits of the mixed int.
            result[idx] = (byte) (Integer.rotateLeft(608137827, 11) - key ^ x);
        }
        return result;
    }

    /** Splits the reversed text into chunks whose boundaries depend on the mixing state. */
    public List<String> chunkReversed(String text) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 608136986;
        int key = reverseBytes ^ 0x243f6f1a;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int t = key ^ key - key - (acc >> (acc & 0x1f));
            // Reads as (mix >>> (mix & 0x1f)) & 3. Selectors 2 and 3 leave t as computed, 1 folds
            // in state, and 0 subtracts mix ^ state.
            int sel = mix >>> (mix & 0x1f) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    t ^= this.state + t;
                }
            } else {
                t -= mix ^ this.state;
            }
            int round = 2;
            do {
                mix = Integer.bitCount(ch) ^ acc ^ t + acc;
            } while (--round > 0);
            acc = (Integer.lowestOneBit(acc) ^ mix) - (acc ^ t);
            key = t + (Integer.highestOneBit(mix) ^ t ^ ((acc | t) ^ acc & 0x17d));
            builder.append(ch);
            // A boundary needs both bits 1 and 2 of the mixed word clear, a stricter test than the
            // single-bit checks in the other splitters.
            if (((Integer.rotateLeft(acc, 2) ^ mix ^ key) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int locateIndex(int[] values, int target) {
        // Same contract as findIndex, but key starts from the byte-reversed x, so the two searches
        // generally differ for the same target.
        int x = state ^ target;
        int key = 0x243f6f6f ^ Integer.reverseBytes(x);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rev = Integer.reverse(key) ^ x;
            int t = x - (state ^ x);
            x = t ^ key * key - (Integer.reverse(t) ^ key);
            int w = (rev + x) * 133;
            // Two rounds feed value into key. This is the only place the element enters the mix.
            for (int round = 0; round < 2; round++) {
                key = (key ^ ((x | value) ^ x & 0x101 ^ x - key)) - Integer.rotateLeft(w, x & 0x1f);
            }
            key = ((x | w) ^ x & 0x2d1) - (key + state) * 145;
            // Hits keep overwriting found, so the last match wins and -1 means no element matched.
            if ((Integer.rotateLeft(w, 27) - key ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Copies the map, prefixing each key and appending a mixed hex suffix. */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 608137831;
        int key = reverse ^ 0x243f7267;
        // LinkedHashMap keeps the source map's iteration order for the new keys. A null map
        // returns a new empty map before prefix is checked.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null" rather than failing. Values are
            // converted the same way at the put.
            String name = String.valueOf(entry.getKey());
            int base = this.state;
            // The branch and updates depend only on state and the running mix, key and acc, not on
            // the entry text, so suffixes follow entry position in iteration order.
            if (mix + base <= key) {
                mix -= Integer.rotateRight(mix, key & 0x1f);
                key ^= (key + key) * 219 ^ (Integer.highestOneBit(this.state) ^ mix);
            } else {
                acc -= Integer.rotateRight(mix, base & 0x1f) ^ (mix ^ key);
            }
            int base2 = this.state;
            mix += mix - (key + (mix * base2 - acc * acc)) ^ mix << (base2 & 0x1f);
            key = acc * mix ^ (mix ^ acc);
            if (base2 + acc <= 1) {
                acc -= (mix ^ acc) - Integer.rotateLeft(mix, key & 0x1f);
            } else {
                mix ^= acc + key;
            }
            // Integer.toHexString writes the mixed word as unsigned lowercase hex of 1 to 8
            // digits, so -1 gives ffffffff and 255 gives ff. If two built keys coincide, the later
            // value replaces the earlier one and keeps the earlier key's position.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 15) ^ mix ^ key), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Mixes each value into a new array. */
    public int[] encodeInts(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 608137315;
        int key = bitCount ^ 0x243f7063;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = Integer.rotateLeft(mix, key & 0x1f) ^ acc >>> (acc & 0x1f);
            // t - t is zero, so the first branch runs for non-negative values and only negative
            // values rotate key.
            if (t - t <= value) {
                int u = t ^ t - value;
                t = u + (acc >> (value & 0x1f) ^ u + acc);
            } else {
                key += Integer.rotateRight(key, this.state & 0x1f);
            }
            int v = acc + (key - value);
            int w = value * v;
            mix = t ^ Integer.rotateRight(t, v & 0x1f) + w;
            key -= w;
            acc = v + (key + mix) * 937;
            for (int round = 0; round < 2; round++) {
                key -= key - key;
            }
            // acc, mix and key all carry into the next element, so output i depends on values
            // 0..i.
            result[idx] = Integer.rotateLeft(acc, 18) ^ mix ^ key;
        }
        return result;
    }

    /** Encodes the text as printable characters in the range 32..95. */
    public String encodeString(String text) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 608137811;
        int key = reverse ^ 0x243f7253;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            // Signed comparison of mix ^ acc with acc. It decides whether mix moves by key or by
            // state.
            if ((mix ^ acc) <= acc) {
                mix -= key - mix;
            } else {
                mix ^= this.state ^ acc;
            }
            acc += Integer.rotateLeft(key, mix & 0x1f) - (key >> (key & 0x1f));
            int shift = ch & 0x1f;
            int t = mix + (Integer.rotateRight(mix, shift) - (mix ^ ch));
            // The selector is 0..3. Only 0 and 2 change acc or key, while 1 and 3 leave both as
            // they are.
            int sel = (key + acc) * 161 & 3;
            if (sel == 0) {
                acc = this.state + acc + acc * key ^ acc;
            } else if (sel == 2) {
                key -= (t >> shift) + (t + ch);
            }
            mix = acc ^ key;
            // Masking to six bits and adding 32 maps each character onto one output character from
            // ' ' (32) to '_' (95). Output length equals the capped input length, so characters
            // past 64 are dropped.
            builder.append((char) (((Integer.rotateLeft(acc, 2) + key ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Hashes an array of longs into one long. */
    public long hashLongs(long[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 608137018;
        int key = reverseBytes ^ 0x243f6f3a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // Folds the long's two halves by XOR. For 0x0000000100000002, value >>> 32 is 1 and
            // the low 32 bits of the XOR are 3.
            int folded = (int) (value ^ value >>> 32);
            int t = mix + (key + key);
            key -= t ^ t;
            int delta;
            // Signed comparison of the rotated acc with t. It picks how key is reset and which
            // delta is XORed into it.
            if (Integer.rotateLeft(acc, t & 0x1f) > t) {
                key = Integer.reverseBytes(acc) ^ acc;
                delta = acc - this.state;
            } else {
                delta = this.state + acc;
            }
            key ^= delta;
            int base = this.state;
            acc = acc - ((t | t) ^ t & 0x12f) ^ ((t | base) ^ t & 0x1d6) - (key >>> (t & 0x1f));
            if (((key | base) ^ key & 0x205) == acc) {
                key = (key + base) * 639 ^ t * folded;
                mix = t ^ (Integer.reverse(folded) ^ acc ^ ((acc | key) ^ acc & 0x9f));
            } else {
                mix = t + ((Integer.lowestOneBit(key) ^ t) + (key + t));
            }
        }
        // With a null or empty array this packs only the starting words derived from state.
        return (long) (Integer.rotateLeft(acc, 2) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /** Mixes a value after passing it through {@link HashMixer14}. */
    public int deriveInt(int value) {
        // A fresh HashMixer14 is made on each call. From here on only its result, not value
        // itself, feeds the mix.
        int mixed = new HashMixer14().mixValue(value);
        int x = state ^ mixed;
        int key = Integer.bitCount(x) ^ 0x243f7144;
        int acc = 608137540 - ((key | mixed) ^ key & 0x14c) - (key - x ^ x << (key & 0x1f));
        // Four rounds counting 3 down to 0. Each round either pulls key by the rotated acc or
        // pushes x by key's top bit.
        for (int round = 3; round >= 0; round--) {
            if (((x | round) ^ x & 0x12c) < 6) {
                key -= Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                x += Integer.highestOneBit(key) ^ acc;
            }
        }
        int shift = acc & 0x1f;
        // Reads as (acc >>> shift) & 3, choosing one of the four branches below.
        int sel = acc >>> shift & 3;
        if (sel == 0) {
            x = Integer.rotateLeft(acc, shift);
        } else if (sel == 1) {
            key -= Integer.highestOneBit(mixed) ^ key ^ ((x | x) ^ x & 0x3b4);
        } else if (sel == 2) {
            x += (key | acc) ^ key & 0x199;
        } else if (sel == 3) {
            key = (acc | mixed) ^ acc & 0x53 ^ mixed + acc;
        } else {
            acc ^= key + acc ^ acc + acc;
        }
        int t = key + ((x ^ acc) - (state ^ key));
        // Because + binds tighter than ^, the result is (rotateLeft(acc, 29) + t) ^ x.
        return Integer.rotateLeft(acc, 29) + t ^ x;
    }

    /** Scales each value by a factor derived from the mixing state. */
    public double[] scaleDoubles(double[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 608137375;
        int key = reverse ^ 0x243f709f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Four scratch words are rebuilt for each element. Each word's low five bits set one
            // left shift of mix in the loop below.
            int[] parts = new int[4];
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern. For 1.0 and 2.0 those
            // bits are all zero, so bits is 0 for both.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            acc -= (mix + acc) * 515 - Integer.rotateRight(acc, key & 0x1f);
            int t = key ^ (acc * mix ^ key - bits);
            mix -= Integer.bitCount(mix) ^ mix;
            parts[0] = (mix + acc) * 327;
            parts[1] = Integer.lowestOneBit(acc) ^ acc;
            parts[2] = (mix + bits) * 299;
            parts[3] = (t | mix) ^ t & 0x4e;
            for (int p = 0; p < 4; p++) {
                mix += (mix << (parts[p] & 0x1f)) - Integer.rotateLeft(mix, this.state & 0x1f);
            }
            int round = 2;
            int shift;
            do {
                shift = acc & 0x1f;
                if (Integer.rotateLeft(t, shift) != 19) {
                    t += t * acc ^ acc + bits;
                } else {
                    t = (acc ^ t) + t * mix;
                }
            } while (--round > 0);
            key = t ^ bits * t + Integer.rotateRight(t, shift);
            // The factor is ((mix word & 0x7f) + 1) / (|key| + 1): a numerator of 1..128 over a
            // denominator of at least 1. A masked 127 with key -3 scales by 128 / 4 = 32. Casting
            // key to double before Math.abs keeps Integer.MIN_VALUE positive. NaN stays NaN, and
            // zeros stay zero with their sign.
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 10) + key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /** Runs Euclid's algorithm on offset inputs and mixes the result. */
    public long gcdHash(int first, int second) {
        int x = first ^ second ^ state;
        int key = Integer.reverseBytes(x) ^ 0x243f7192 ^ (x + 608137618) * 309 + (x + first) * 831;
        if ((0x243f7192 ^ key) == key) {
            key -= x >> 18 ^ (Integer.reverse(first) ^ key);
        } else {
            x -= x + 608137618;
        }
        int t = key + (x + key ^ state * x);
        int u = 608137618 + t;
        int v = 608137618 + (t ^ 0x243f7192 ^ u);
        // Long arithmetic lets Math.abs handle Integer.MIN_VALUE (giving 2147483648). The added
        // low byte of u or v plus one keeps p and q at 1 or more, so Euclid's loop cannot start
        // from zero.
        long p = Math.abs((long) first) + (u & 0xff) + 1L;
        long q = Math.abs((long) second) + (v & 0xff) + 1L;
        // Euclid's loop on p = 12, q = 18 steps through (18, 12), (12, 6), (6, 0), then returns 6
        // mixed with u, v and t.
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int part is widened with sign extension before the XOR, so a negative mixed
                // int flips all high 32 bits of the gcd.
                return prev ^ (u ^ Integer.rotateLeft(v, 23) - t);
            }
            q = prev % p;
        }
    }

    /** Generates up to 64 mixed longs. */
    public List<Long> generateLongs(int count) {
        int x = this.state ^ count;
        int bitCount = Integer.bitCount(x);
        int acc = 608137357;
        int key = bitCount ^ 0x243f708d;
        List<Long> list = new ArrayList<>();
        // A negative count gives an empty list and counts above 64 give 64 entries. count also
        // enters x, so counts 3 and 4 produce different sequences, not one a prefix of the other.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // idx enters acc directly, so each position differs even when the other words repeat.
            acc = (acc + (acc << (x & 0x1f) ^ key + idx) + this.state) * 635 - (Integer.bitCount(key) ^ x);
            int t = x + (acc >>> (idx & 0x1f) ^ ((acc | acc) ^ acc & 0x98));
            for (int round = 0; round < 2; round++) {
                int base = this.state;
                if ((t ^ base) != t) {
                    key = Integer.rotateRight(key, acc & 0x1f) - (t + t);
                } else {
                    t -= base + acc ^ key + t;
                }
            }
            x = acc - acc ^ Integer.rotateLeft(acc, acc & 0x1f);
            // Packs the mixed high word with acc as the unsigned low word. The list holds boxed
            // Long values in generation order.
            list.add((long) (Integer.rotateLeft(acc, 5) ^ x ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /** Mixes each byte with a seed. */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int x = seed ^ state;
        int bitCount = Integer.bitCount(x);
        int acc = 608137762;
        int key = bitCount ^ 0x243f7222;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            // Bytes are signed, so 0xF0 reads as -16 and gives shift 16, while key * b multiplies
            // by -16.
            int shift = b & 0x1f;
            acc ^= key * b + Integer.rotateLeft(acc, shift);
            int t = acc >> shift;
            x -= x - t + (b + t) * 505;
            int u = t ^ (Integer.highestOneBit(acc) ^ x) - ((t | 1) ^ t & 0x4a);
            key = u ^ (u << (u & 0x1f) ^ (acc ^ acc));
            // The (byte) cast keeps the low 8 bits. The result has one byte per capped input byte.
            result[idx] = (byte) (Integer.rotateLeft(acc, 6) - key ^ x);
        }
        return result;
    }

    /** Combines two ints into one. */
    public int combineInts(int first, int second) {
        // Arguments and state are XORed and byte-reversed to seed key. first is read again below,
        // so argument order can change the result.
        int key = Integer.reverseBytes(second ^ first ^ this.state) ^ 0x243f6f20;
        int t = (key + first) * 757;
        int u = key ^ ((t | t) ^ t & 0x4b) - ((key | key) ^ key & 0x30f);
        int factor = -836129984;
        // Three identical rounds. Each round subtracts the same multiple of first from u and adds
        // a round-dependent step to t.
        for (int round = 0; round < 3; round++) {
            u -= -836129984 * first;
            t += (this.state ^ 0xce29ab40) + (-836129984 + round) * 113;
        }
        for (int round = 0; round < 4; round++) {
            int base = this.state;
            // factor * base wraps and is compared signed with 12. It decides whether factor takes
            // a rotated u or whether u folds in t.
            if (factor * base >= 12) {
                factor ^= Integer.rotateRight(u, u & 0x1f);
            } else {
                u -= base ^ t ^ u * t;
            }
        }
        return Integer.rotateLeft(factor, 30) + u ^ t;
    }

    /** Returns a running total to which each mixed value is added. */
    public long[] runningSums(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 608137373;
        int key = reverseBytes ^ 0x243f709d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        // total accumulates across iterations, so entry i is the sum of packed words 0..i,
        // wrapping modulo 2^64.
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = key + (key + key) * 783;
            int u = acc ^ mix << (mix & 0x1f);
            int base = this.state;
            // Reads as (mix >>> (state & 0x1f)) & 3. The else branch covers both 2 and 3.
            int sel = mix >>> (base & 0x1f) & 3;
            if (sel == 0) {
                t += mix - u;
            } else if (sel == 1) {
                mix ^= mix ^ base;
            } else {
                t = mix + u;
            }
            int v = t - ((u + t) * 501 - (t >>> (base & 0x1f)));
            acc = u ^ ((u | value) ^ u & 0x1da) - (mix - base);
            int round = 2;
            do {
                if ((mix ^ mix) > acc) {
                    v += v - v;
                } else {
                    v ^= Integer.bitCount(mix) ^ mix;
                }
            } while (--round > 0);
            key = v ^ Integer.rotateRight(mix, value & 0x1f);
            // Adds the packed word, with acc masked to its unsigned low 32 bits, to the running
            // total.
            total += (long) (Integer.rotateLeft(acc, 5) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /** Scales each value by a factor derived from the mixing state. */
    public double[] rescaleDoubles(double[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 608137568;
        int key = bitCount ^ 0x243f7160;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low 32 bits of each double's bit pattern enter the mix, as in scaleDoubles.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = key - Integer.rotateRight(acc - ((key + acc) * 835 - (mix + key) * 257), key & 0x1f);
            int u = (t | bits) ^ t & 0x22a;
            int shift = t & 0x1f;
            key = t + (u >> shift ^ Integer.rotateRight(u, shift));
            acc = mix - key;
            // key + key wraps, so large positive keys can also fall below 25 and take the first
            // branch.
            if (key + key < 25) {
                int v = acc + (key >> (mix & 0x1f));
                acc = v + (v ^ v);
            } else {
                mix = mix & 0x197 ^ (mix | key);
            }
            // The same factor shape as scaleDoubles, 1..128 over |key| + 1, with a different
            // rotation of acc.
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 25) + key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /** Groups mixed values, taken from the end, into 15 buckets. */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 608137181;
        int key = reverseBytes ^ 0x243f6fdd;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Walks from count - 1 down to 0, so for a 40-entry array it starts at index 31 and
            // entries 32..39 are never read.
            int value = values[count - 1 - idx];
            if (acc - value < 25) {
                int t = acc ^ ((key | key) ^ key & 0x39f);
                acc = t - ((Integer.lowestOneBit(mix) ^ key) + (t - key));
            } else {
                key = key ^ key ^ this.state + mix;
            }
            key ^= acc - mix;
            acc += Integer.lowestOneBit(acc) ^ mix;
            key = Integer.bitCount(this.state) ^ mix ^ (acc ^ mix) + ((key | acc) ^ acc & 0xdd);
            mix ^= (this.state + key) * 99 + ((acc | value) ^ acc & 0x260);
            // Clearing the sign bit keeps the remainder in 0..14. Using % on a negative int would
            // give a negative bucket.
            int bucket = ((Integer.rotateLeft(acc, 30) - key ^ mix) & 0x7fffffff) % 15;
            // Buckets are created only when first used, in the order they are first hit, so absent
            // buckets have no key. Empty input gives an empty map.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores value ^ key, not the raw value, so the stored number depends on state and on
            // every element processed before it.
            list.add(value ^ key);
        }
        return map;
    }

    /** Splits the text into chunks whose boundaries depend on the mixing state. */
    public List<String> splitChunks(String text) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 608137093;
        int key = reverseBytes ^ 0x243f6f85;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // Unlike the reversed splitters, characters are read in forward order, so joining the
            // chunks gives the capped prefix of the text.
            char ch = text.charAt(idx);
            int t = (key + key) * 807 - (key ^ acc);
            int u = t + ch;
            mix ^= u * 653 + (Integer.lowestOneBit(ch) ^ mix);
            if (((t | t) ^ t & 0x1d6) == t) {
                acc = acc * t ^ ((t | acc) ^ t & 0x180);
                mix ^= u * 551;
            } else {
                t -= Integer.rotateRight(t, ch & 0x1f) + (Integer.highestOneBit(this.state) ^ acc);
            }
            int v = t + (Integer.reverseBytes(acc) ^ acc ^ ((acc | mix) ^ acc & 0x185));
            key = acc - v + v;
            builder.append(ch);
            // Closes a chunk when bits 1 and 2 of the mixed word are both clear.
            if (((Integer.rotateLeft(acc, 2) ^ mix ^ key) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Hashes a grid row by row. */
    public long hashGrid(int[][] grid) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 608137570;
        int key = bitCount ^ 0x243f7162;
        // Same grid limits as hashGridReversed: at most 16 rows and 16 cells per row, with null
        // rows skipped.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    key -= key + mix ^ (Integer.reverseBytes(mix) ^ mix);
                    mix -= (this.state ^ mix) - (key ^ mix);
                    for (int round = 0; round < 2; round++) {
                        mix ^= mix << (mix & 0x1f);
                    }
                    // The selector is 0..3. The else branch covers both 2 and 3.
                    int sel = (acc + key) * 829 & 3;
                    if (sel == 0) {
                        key ^= Integer.rotateRight(acc, mix & 0x1f) - this.state * mix;
                    } else if (sel == 1) {
                        mix -= acc ^ acc;
                    } else {
                        key += acc + acc;
                    }
                    // The cell enters only here, bit-reversed and XORed with key, then it updates
                    // acc for the next cell.
                    int t = Integer.reverse(cell) ^ key;
                    acc = t + (cell + t) * 397;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /** Folds a single int with the state. */
    public int foldInt(int value) {
        int x = this.state ^ value;
        int key = Integer.reverseBytes(x) ^ 0x243f71d4;
        // Two rounds rebuild key from x and state. value affects them only through x.
        for (int round = 0; round < 2; round++) {
            int base = this.state;
            key = key - (608137684 >>> (base & 0x1f)) ^ (x - base ^ (x ^ x));
        }
        int base = this.state;
        int t = 608137684 - (key - base + ((0x243f71d4 | base) ^ 0x14));
        int u = x ^ x * key;
        int v;
        // The test compares key shifted by its own low five bits with key, which is true only for
        // certain bit patterns. It decides which form v takes.
        if (key << (key & 0x1f) != key) {
            t ^= (key | u) ^ key & 0x42;
            v = key + ((t << (base & 0x1f)) - Integer.rotateRight(key, value & 0x1f));
        } else {
            v = key ^ (value ^ key);
        }
        // Because - binds tighter than ^, the result is (rotateLeft(...) - v) ^ u.
        return Integer.rotateLeft(t + (Integer.reverse(this.state) ^ u), 1) - v ^ u;
    }

    /** Generates up to 64 mixed longs. */
    public List<Long> produceLongs(int count) {
        int x = this.state ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 608137258;
        int key = reverseBytes ^ 0x243f702a;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // limit - 1 - idx counts down, so for limit 3 the added term is 2, then 1, then 0.
            acc -= limit - 1 - idx + acc + (acc + x);
            int t = key + this.state * acc;
            int round = 4;
            do {
                acc ^= this.state * t;
                t += acc >> (acc & 0x1f) ^ t * x;
            } while (--round > 0);
            // Two passes. Each pass either pulls acc down or replaces t, based on a signed
            // comparison of acc - state with x.
            for (int pass = 0; pass < 2; pass++) {
                int base = this.state;
                if (acc - base < x) {
                    acc -= base + x + (acc + acc);
                } else {
                    t = acc - acc - (base + acc);
                }
            }
            key = t ^ acc >> (acc & 0x1f);
            // Packed like generateLongs, but from a different starting key and update rule.
            list.add((long) (Integer.rotateLeft(acc, 9) ^ x ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int searchIndex(int[] values, int target) {
        // Only the bit count of state ^ target seeds key, so targets with equal counts start
        // alike. The final equality check still compares against target itself.
        int bitCount = Integer.bitCount(this.state ^ target);
        int acc = 608136957;
        int key = bitCount ^ 0x243f6efd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = this.state;
            int t = key - (acc ^ base);
            int u = acc + base;
            key = t ^ (u * t ^ acc * value);
            int shift = u & 0x1f;
            // Reads as (u << shift) & 3. Any shift of 2 or more clears both low bits, so sel is 0
            // unless shift is 0 or 1, and shift 1 gives only 0 or 2.
            int sel = u << shift & 3;
            if (sel == 0) {
                key -= value + acc ^ (u ^ u);
            } else if (sel == 1) {
                u += Integer.rotateLeft(u, shift) + (value + key);
            } else if (sel == 2) {
                u += (key + u) * 535 + (u << (base & 0x1f));
            } else {
                acc -= Integer.rotateRight(key, acc & 0x1f);
            }
            // key + u < key compares the wrapped sum with key, so the branch depends on u's sign
            // and on whether the addition wraps.
            int w = key + u < key ? u - (key * acc ^ key + key) : u ^ (u << (u & 0x1f)) - ((this.state | key) ^ key & 0x37c);
            // Hits overwrite found, so the last matching index is returned, or -1 if none matched.
            if ((Integer.rotateLeft(acc, 23) + key ^ w) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Mixes over the array length from the end; the element values themselves do not enter the result. */
    public long hashLongsReversed(long[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 608137291;
        int key = reverse ^ 0x243f704b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            // Walks from the capped end toward index 0. Only the number of iterations changes the
            // result.
            long value = values[count - 1 - idx];
            mix -= acc ^ mix;
            // Three rounds each subtract mix - state from key, so key moves by three times that
            // amount, modulo 2^32.
            for (int round = 0; round < 3; round++) {
                key -= mix - this.state;
            }
            int t = mix ^ mix ^ Integer.rotateRight(mix, this.state & 0x1f);
            int base = this.state;
            key ^= mix >>> (base & 0x1f);
            int u = t ^ (mix - base ^ ((mix | mix) ^ mix & 0x2cc));
            acc = u ^ (mix + key ^ (Integer.reverseBytes(u) ^ key));
        }
        // Same packing as the other long hashes, with acc as the unsigned low word.
        return (long) (Integer.rotateLeft(acc, 9) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int matchIndex(int[] values, int target) {
        int x = state ^ target;
        int reverse = Integer.reverse(x);
        int acc = 608137060;
        int key = reverse ^ 0x243f6f64;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Four countdown rounds (4..1). A signed comparison picks between reshaping x and
            // adding a round-dependent term to acc.
            int round = 4;
            do {
                if (key << (key & 0x1f) > acc) {
                    x ^= acc - x + (x + acc);
                } else {
                    acc += key - round ^ key + x;
                }
            } while (--round > 0);
            int t = x + (key + value) * 753;
            // A positive rotated acc makes acc equal to t. Otherwise acc is XORed with key.
            if (Integer.rotateRight(acc, t & 0x1f) > 0) {
                acc += t - acc;
            } else {
                acc ^= key;
            }
            key -= key ^ value ^ key + acc;
            x = t - (Integer.bitCount(value) ^ key);
            // A match is judged on the mixed word after this element's updates, and later hits
            // replace earlier ones.
            if ((Integer.rotateLeft(acc, 19) + key ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Twists a single int with the state. */
    public int twistInt(int value) {
        int x = this.state ^ value;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 608137841;
        int key = (Integer.bitCount(608137841) ^ x) + (reverseBytes ^ 0x243f7271) * x;
        int base = this.state;
        // & binds before ^, so the test is ((x | state) ^ (x & 0x332)) < 20, a signed comparison
        // that picks whether x or key is reshaped.
        if (((x | base) ^ x & 0x332) < 20) {
            x -= 4639;
            int shift = value & 0x1f;
            x += (x << shift) + (x >>> shift);
        } else {
            key = key * base + (value + 608137841) * 987;
        }
        // The selector is 0..3. Selectors 2 and 3 share the else branch.
        int sel = (key + base) * 7 & 3;
        if (sel == 0) {
            acc = 608137841 - (((0x243f7271 | base) ^ 0x60) - 608137792);
        } else if (sel == 1) {
            key ^= (0x243f7271 | x) ^ 0x251;
        } else {
            x += key * 608137841 - Integer.rotateRight(608137841, 17);
        }
        // An unsigned shift of acc by state's low five bits, so t is never negative unless the
        // shift is 0.
        int t = acc >>> (this.state & 0x1f);
        return Integer.rotateLeft(t, 14) + (key + t ^ key) ^ x;
    }

    /** Splits the reversed text into chunks whose boundaries depend on the mixing state. */
    public List<String> segmentReversed(String text) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 608137568;
        int key = reverseBytes ^ 0x243f7160;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            // Because - binds tighter than ^, this reads key ^ (mix - acc).
            int t = key ^ mix - acc;
            int u = t ^ ((t | mix) ^ t & 0xb0) - (acc + mix) * 345;
            int shift = mix & 0x1f;
            // Compares the shifted u with acc, signed. The character enters acc and mix on one
            // branch and only u on the other.
            if (u << shift > acc) {
                acc += acc * u - (acc - ch);
                mix = ((mix | u) ^ mix & 0xa2) + (mix << shift);
            } else {
                u ^= ch;
            }
            key = u - Integer.rotateLeft(u, mix & 0x1f);
            builder.append(ch);
            // A chunk closes when bit 1 of the mixed word is clear, and the tail is flushed after
            // the loop.
            if (((Integer.rotateLeft(acc, 25) + key ^ mix) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Builds an 11-bucket histogram over the reversed text. */
    public int[] histogramReversed(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 608137349;
        int key = bitCount ^ 0x243f7085;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        // Eleven counters. Every character adds to exactly one of them.
        int[] counts = new int[11];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int t = mix - (mix << (acc & 0x1f) ^ acc >> (this.state & 0x1f));
            int round = 4;
            do {
                // Four countdown rounds. The test on acc + key is signed and can flip as t grows
                // in the else branch.
                if (acc + key < 15) {
                    int base = this.state;
                    acc += t - base + (Integer.reverse(base) ^ t);
                } else {
                    t += key >>> (this.state & 0x1f) ^ ((t | acc) ^ t & 0x270);
                }
            } while (--round > 0);
            mix = t + ((t << (t & 0x1f)) + (ch ^ t));
            key += acc & 0x1e7 ^ (acc | mix);
            acc = key - this.state;
            // Clearing the sign bit keeps the index in 0..10. Each character adds (key & 3) + 1,
            // which is 1 to 4, so the counts sum to between length and 4 × length.
            counts[((Integer.rotateLeft(acc, 19) - key ^ mix) & 0x7fffffff) % 11] += (key & 3) + 1;
        }
        return counts;
    }

    /** Builds a 10-bucket histogram over the text. */
    public int[] histogram(String text) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 608137382;
        int key = reverse ^ 0x243f70a6;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[10];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            acc = acc * this.state - (ch ^ mix);
            key -= Integer.bitCount(key) ^ key ^ (acc + mix) * 693;
            // & binds before ^, then the outer & 3 gives 0..3. Selectors 2 and 3 share the last
            // branch.
            int sel = ((mix | key) ^ mix & 0xa0) & 3;
            if (sel == 0) {
                acc = key ^ key;
            } else if (sel == 1) {
                mix -= this.state + key - (key + acc) * 857;
            } else {
                mix += mix ^ key ^ acc + key;
            }
            int t = mix ^ (this.state + acc) * 331 + (key ^ mix);
            mix = t ^ (acc + t) * 435 - (key + acc);
            // Same weighting as histogramReversed but over ten buckets and forward character
            // order, so an empty or null text gives all zeros.
            counts[((Integer.rotateLeft(acc, 24) + key ^ mix) & 0x7fffffff) % 10] += (key & 3) + 1;
        }
        return counts;
    }

    /** Groups mixed values into 14 buckets. */
    public Map<Integer, List<Integer>> bucketValues(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 608137015;
        int key = bitCount ^ 0x243f6f37;
        // Null gives zero elements and the cap is 32. Buckets are keyed 0..13 and appear in
        // first-hit order.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = key - (Integer.highestOneBit(key) ^ acc);
            int u;
            if (t >> (t & 0x1f) != t) {
                int base = this.state;
                mix ^= t ^ base;
                u = t + Integer.rotateLeft(t, base & 0x1f);
            } else {
                u = t - (t << (acc & 0x1f));
            }
            // Two rounds reset mix from acc and state. The second round therefore leaves mix equal
            // to acc - state ^ (state + acc) * 513.
            for (int round = 0; round < 2; round++) {
                int base = this.state;
                u ^= mix + base;
                mix = acc - base ^ (base + acc) * 513;
            }
            acc = u >>> (value & 0x1f);
            key = u ^ this.state;
            // Clearing the sign bit keeps the bucket in 0..13.
            int bucket = ((Integer.rotateLeft(acc, 28) + key ^ mix) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // As in bucketReversed, the stored number is value ^ key, not the raw value.
            list.add(value ^ key);
        }
        return map;
    }

    /** Scales each value by a factor derived from the mixing state. */
    public double[] weightDoubles(double[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 608137098;
        int key = reverse ^ 0x243f6f8a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low 32 bits of the double's bit pattern enter the mix.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = key ^ acc * bits + Integer.rotateLeft(mix, this.state & 0x1f) ^ mix * mix;
            int base = this.state;
            key = t + (t - base);
            acc = (acc & 0x34d ^ (base | acc)) + ((bits | mix) ^ mix & 0x3b3);
            // Two rounds. Each adds a multiple of key to mix and then sets key to acc * mix.
            for (int round = 0; round < 2; round++) {
                mix += (key + key) * 973;
                key = acc * mix;
            }
            mix ^= this.state ^ mix;
            // The factor is again 1..128 over |key| + 1, so a large key shrinks the value toward
            // zero and a key of 0 multiplies by up to 128.
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 12) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }
}
