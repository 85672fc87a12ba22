/*
 * Scrambles ints, longs, bytes, strings and label arrays into scalar hashes, per-element digests,
 * packed 64-bit values, bucket maps, label counts, printable strings and text chunks. Each routine
 * is self-contained: it starts local registers (low, mix, state or acc) from fixed constants
 * folded with the seed field, advances them as it walks its input, and builds each output from
 * them. Calls can therefore be made in any order. No routine assigns seed or baseKey, and every
 * null array or string is treated as empty. Only mixExternal relies on another class, HashMixer9.
 */
package hashing14;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash148.HashMixer9;

/**
 * Deterministic, seeded hashing, mixing, sorting and splitting utilities.
 * Every routine reads at most 32 array elements or 64 characters of its input.
 */
public final class Hasher {

    /**
     * Every routine reads this on each call, and many re-read it inside their loops rather than
     * caching it, so assigning a new value changes all later results. With the default 813381,
     * seed & 0x1f is 5; that is the shift or rotate distance wherever this mask is applied to
     * seed.
     */
    public int seed = 813381;

    /**
     * Assigned once, in the constructor, and always to the same constant, so every instance
     * carries the same baseKey.
     */
    public final long baseKey;

    public Hasher() {
        baseKey = 329458672L;
    }

    // Folds up to 32 longs into one 64-bit value.
    public long mixLongsToLong(long[] values) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int low = 329459656;
        int mix = reversedBytes ^ 0x13a327c8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long raw = values[idx];
            // Folds the 64-bit element to 32 bits by XORing its high half into its low half. For
            // example, 0x0000000100000001L folds to 0, the same as 0L, so the two cannot be told
            // apart from this step on.
            int folded = (int) (raw ^ raw >>> 32);
            // Because & binds looser than *, this is (mix * state) & 3, a value from 0 to 3. A 0
            // mixes folded into mix, a 1 adds state to low, and a 2 or 3 takes the seed-weighted
            // update of state.
            int sel = mix * state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int seedNow = this.seed;
                    state += (low + seedNow) * 629 - (seedNow + state) * 461;
                } else {
                    low += state;
                }
            } else {
                mix -= this.seed * low - state * folded;
            }
            int spread = low + (Integer.reverse(this.seed) ^ low ^ low * state);
            int sum = state + spread + (spread - mix);
            low = sum - (state + sum) * 845;
            mix ^= mix - low;
            // Precedence makes this (folded | mix) ^ (mix & 0x350) ^ ((state + mix) * 113). Every
            // element therefore reaches state here, even when the branch above did not read
            // folded.
            state += (folded | mix) ^ mix & 0x350 ^ (state + mix) * 113;
        }
        // Packs two words: the high word is (rotateLeft(low, 18) + mix) ^ state shifted up 32
        // bits, and the low word is low. The 0xffffffffL mask stops a negative low from
        // sign-extending; without it, low = -1 would become all ones and invert the whole high
        // word. A null or empty array skips the loop and packs the starting registers.
        return (long) (Integer.rotateLeft(low, 18) + mix ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Returns one byte per input byte for the first 32, so the output length equals that count and
     * null gives an empty array. key and seed meet through their XOR when mix is initialised, and
     * seed enters again at each step.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int low = 329459117;
        int acc = bitCount ^ 0x13a325ad;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            // data[idx] is a signed byte, so 0xFF enters the product as -1 rather than 255.
            acc ^= data[idx] * acc ^ acc - low;
            for (int round = 0; round < 2; round++) {
                acc = mix >> (low & 0x1f);
            }
            mix ^= (seed + low) * 793;
            low += acc * mix - (acc ^ low);
            // The cast keeps only the low 8 bits of (rotateLeft(low, 17) + acc) ^ mix.
            out[idx] = (byte) (Integer.rotateLeft(low, 17) + acc ^ mix);
        }
        return out;
    }

    // Derives one value per input, then insertion-sorts them (descending when the flag is set).
    public int[] swirlSortInsert(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 329458724;
        int mix = bitCount ^ 0x13a32424;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shifted = low - (mix ^ low);
            mix ^= (mix | value) ^ mix & 0x11b;
            low = shifted ^ (Integer.highestOneBit(this.seed) ^ shifted ^ ((mix | mix) ^ mix & 0xa4));
            for (int round = 0; round < 3; round++) {
                // Precedence gives ((low | mix) ^ (low & 0x1ef)) != low. The test is re-evaluated
                // on each of the three rounds because the else branch changes low, while the first
                // branch changes only state.
                if (((low | mix) ^ low & 0x1ef) != low) {
                    state += state - value ^ state + low;
                } else {
                    low = (Integer.highestOneBit(mix) ^ low) - (low & 0x2cd ^ (low | low));
                }
            }
            // Mixes state, low and mix into the output value. The input itself is not kept, so the
            // sorted array holds derived values, not a reordering of the inputs.
            out[idx] = Integer.rotateLeft(low, 1) ^ state ^ mix;
        }
        // Stable insertion sort over the derived values: each key shifts strictly larger (or, when
        // descending, strictly smaller) predecessors one slot right and drops into the gap.
        // Ascending trace for [3, 1, 2]: key 1 shifts 3, giving [1, 3, 2]; key 2 then shifts 3 and
        // stops at 1, giving [1, 2, 3]. Equal values never pass each other.
        for (int next = 1; next < count; next++) {
            int key = out[next];
            int pos;
            for (pos = next - 1; pos >= 0 && (descending ? out[pos] < key : out[pos] > key); pos--) {
                out[pos + 1] = out[pos];
            }
            // The scan stops one slot before the insertion point, at -1 when the key becomes the
            // new front, so pos is advanced before the store.
            pos++;
            out[pos] = key;
        }
        return out;
    }

    // Derives one value per input, then selection-sorts them (descending when the flag is set).
    public int[] swirlSortSelect(int[] values, boolean descending) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int low = 329458859;
        int mix = reversedBytes ^ 0x13a324ab;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int seedNow = this.seed;
            int drift = state + (state + seedNow);
            // Precedence gives ((low | seedNow) ^ (low & 0xe9)) & 3, so sel runs from 0 to 3. A 3
            // overwrites drift, a 2 rebuilds mix from the input, a 1 subtracts the input from mix,
            // and a 0 folds the bit count of low into mix.
            int sel = ((low | seedNow) ^ low & 0xe9) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        drift = (seedNow + low) * 581;
                    } else {
                        mix = value + drift - ((mix | low) ^ low & 0x1cd);
                    }
                } else {
                    mix -= value;
                }
            } else {
                mix ^= Integer.bitCount(low) ^ low;
            }
            low ^= mix * mix;
            state = drift - ((mix | drift) ^ mix & 0x311);
            // Runs twice, with remaining 1 then 0. The signed test (mix ^ remaining) < 2 holds for
            // every negative mix; otherwise it holds only when mix ^ remaining is 0 or 1.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if ((mix ^ remaining) < 2) {
                    state += (state >> (mix & 0x1f)) + (low + state) * 121;
                } else {
                    mix -= state - mix - Integer.rotateLeft(low, state & 0x1f);
                }
            }
            out[idx] = Integer.rotateLeft(low, 2) + mix ^ state;
        }
        // Selection sort: for each slot, the scan finds the smallest (or, when descending,
        // largest) remaining value, keeping the first one on ties, and swaps it in. The swap also
        // runs when best equals left, which leaves the array unchanged. Descending trace for [2,
        // 3, 1]: slot 0 picks 3, giving [3, 2, 1], and the later slots already hold their maxima.
        for (int left = 0; left < count; left++) {
            int best = left;
            for (int cursor = left + 1; cursor < count; cursor++) {
                if (descending ? out[cursor] > out[best] : out[cursor] < out[best]) {
                    best = cursor;
                }
            }
            int tmp = out[left];
            out[left] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // Spreads weights over six buckets, one step per character.
    public int[] countDistinctBySix(String text) {
        int reversed = Integer.reverse(seed);
        int low = 329458991;
        int mix = reversed ^ 0x13a3252f;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count, and the loop indexes them back to front. For a
        // 70-character text it starts at index 63, not 69.
        int len = Math.min(text.length(), 64);
        int[] out = new int[6];
        for (int idx = 0; idx < len; idx++) {
            text.charAt(len - 1 - idx);
            int spun = Integer.rotateRight(mix, mix & 0x1f) - (seed + mix) * 733;
            low ^= ((spun | mix) ^ spun & 0x24a) + (Integer.highestOneBit(mix) ^ mix);
            int acc = spun + ((mix ^ spun) - Integer.rotateLeft(mix, seed & 0x1f));
            for (int round = 0; round < 3; round++) {
                acc += low + low;
                low -= (low | mix) ^ low & 0x161;
            }
            // Masking to 31 bits keeps the % 6 index within 0..5. For -7 the masked value is
            // 2147483641, which is 1 mod 6, whereas -7 % 6 would be -1 and throw. mix is not
            // reassigned in this loop, so every step adds the same weight, (mix & 3) + 1, between
            // 1 and 4, and the six counts sum to len times that weight.
            out[((acc ^ Integer.rotateLeft(low, 4) - mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return out;
    }

    // Maps each character, read back to front, to a printable character (32..95).
    public String scrambleToPrintable(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 329459322;
        int mix = bitCount ^ 0x13a3267a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            for (int round = 0; round < 3; round++) {
                // Three rounds. reverse(mix) ^ low differs from low exactly when reverse(mix) is
                // nonzero, which means mix is nonzero, so any nonzero mix takes the first branch.
                if ((Integer.reverse(mix) ^ low) != low) {
                    mix ^= this.seed ^ state;
                } else {
                    state -= this.seed + state + mix * low;
                }
            }
            int step = low - (low ^ ch ^ state + state);
            low = step ^ step + mix + Integer.rotateRight(mix, this.seed & 0x1f);
            mix -= Integer.bitCount(ch) ^ low;
            Integer.rotateRight(state, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                mix -= Integer.reverseBytes(state) ^ state;
            }
            // Keeps six bits of (rotateLeft(low, 29) - mix) ^ state and adds 32, so 0 maps to a
            // space and 63 to an underscore. The output has one character per character read.
            builder.append((char) (((Integer.rotateLeft(low, 29) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Returns the last index whose fingerprint equals the probe, or -1.
    public int nearestHit(int[] pool, int probe) {
        // The probe is mixed into the starting register, so a different probe changes every
        // fingerprint, not only the final comparison.
        int reversed = Integer.reverse(this.seed ^ probe);
        int low = 329458911;
        int mix = reversed ^ 0x13a324df;
        int count = pool == null ? 0 : Math.min(pool.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = pool[idx];
            int comp = (mix + value) * 299 - ((low | value) ^ low & 0x175);
            int spread = (comp + value) * 109 ^ (Integer.highestOneBit(comp) ^ low);
            int seedNow = this.seed;
            // Precedence gives spread + ((low - low) ^ (low - seedNow)), which reduces to spread +
            // (low - seedNow).
            mix = spread + (low - low ^ low - seedNow);
            int shifted = mix >>> (comp & 0x1f);
            if ((low ^ shifted) != low) {
                shifted += shifted * low;
                mix ^= (mix + mix) * 963 - low * low;
            } else {
                low ^= mix + mix;
            }
            int sel = low - low & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        shifted ^= Integer.lowestOneBit(seedNow);
                    } else {
                        mix = value + mix ^ Integer.rotateRight(mix, seedNow & 0x1f) ^ mix;
                    }
                } else {
                    low = Integer.rotateRight(low, low & 0x1f) - (low & 0x35a ^ (low | shifted));
                }
            } else {
                low = (mix >>> (mix & 0x1f)) + (low & 0x1ab ^ (low | mix));
            }
            // found is overwritten on every match, so the last matching index wins. Each
            // fingerprint depends on all earlier pool elements through the shared registers, so
            // reordering the pool can change which indexes match.
            if ((shifted ^ Integer.rotateLeft(low, 7) ^ mix) == probe) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Hashes the first 64 characters front to back. key enters through mix, initialised to key ^
     * seed, and through acc, built from the byte reversal of that XOR.
     */
    public int hashAdvanced(String input, int key) {
        int mix = key ^ this.seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int low = 329459280;
        int acc = reversedBytes ^ 0x13a32650;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int seedNow = this.seed;
            // Shifts acc left by seed & 0x1f (5 with the default seed), so the bits shifted in at
            // the bottom are zero before the subtraction.
            low -= acc << (seedNow & 0x1f);
            mix ^= low - seedNow ^ (acc + ch) * 291;
            // Precedence gives ((mix | acc) ^ (mix & 0xbf)) != ch. Only when this equals the
            // character's code does the step skip the extra mixing and the subtraction of 2 * acc
            // from low.
            if (((mix | acc) ^ mix & 0xbf) != ch) {
                mix ^= (Integer.lowestOneBit(low) ^ mix) + (Integer.highestOneBit(low) ^ mix);
                low -= acc + acc - (acc - acc);
            }
            // acc is rebuilt from low on every step, so the previous acc survives only through low
            // and mix.
            acc = low << (this.seed & 0x1f);
        }
        // Returns (rotateLeft(low, 21) - acc) ^ mix. For empty input the loop is skipped and this
        // combines the starting registers alone.
        return Integer.rotateLeft(low, 21) - acc ^ mix;
    }

    // Groups masked values into 16 buckets, kept in insertion order.
    public Map<Integer, List<Integer>> groupByBuckets(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 329459274;
        int mix = bitCount ^ 0x13a3264a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int stir = state + (this.seed + state) * 145;
            mix += low + stir - (Integer.lowestOneBit(stir) ^ low);
            state = mix ^ low ^ (stir << (stir & 0x1f)) - (stir ^ Integer.highestOneBit(value)) + low;
            for (int round = 0; round < 1; round++) {
                int seedNow = this.seed;
                low -= (state << (state & 0x1f)) + (state << (seedNow & 0x1f));
                state -= (mix | seedNow) ^ mix & 0x1da;
            }
            // The 31-bit mask keeps % 16 within 0..15 for negative values. The map holds at most
            // 16 keys, iterated in the order in which buckets first receive a value.
            int bucket = ((Integer.rotateLeft(low, 8) + mix ^ state) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores value ^ mix using this step's mix, so the lists hold transformed numbers
            // rather than the inputs.
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Produces one derived int per input, in input order, with no sorting.
     */
    public int[] transformRangeEntropy(int[] values) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int low = 329459404;
        int mix = reversedBytes ^ 0x13a326cc;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int scaled = ((low ^ value ^ (mix ^ low)) + state) * 407;
            int doubled = state + state;
            int shift = state & 0x1f;
            Integer.rotateLeft(state, shift);
            Integer.rotateRight(mix, shift);
            // (mix - mix) is 0 and neither scaled nor state changes in this loop, so mix grows by
            // three times scaled ^ state, wrapping at 32 bits.
            for (int round = 0; round < 3; round++) {
                mix += (scaled ^ state) - (mix - mix);
            }
            int folded = scaled + (mix >> shift ^ state * state);
            int seedNow = this.seed;
            // A signed comparison on a wrapping product: it holds for every product at or below
            // 22, including all negative ones.
            if ((mix + seedNow) * 907 <= 22) {
                state ^= (folded ^ value) - (mix - value);
                low = (mix | seedNow) ^ mix & 0x17b;
            } else {
                low = folded + (state ^ mix ^ doubled);
            }
            mix += (mix ^ mix) + Integer.rotateRight(state, mix & 0x1f);
            out[idx] = Integer.rotateLeft(low, 25) + mix ^ state;
        }
        return out;
    }

    // Counts trimmed labels, each tagged with a hex suffix derived from the running state.
    public Map<String, Integer> countByLabelMap(String[] labels) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int low = 329459264;
        int mix = reversed ^ 0x13a32640;
        int count = labels == null ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String label = labels[idx];
            int code;
            // A null label takes code 0, the same as the empty string's hashCode, and both trim to
            // an empty key prefix, so a null label and an empty label drive the registers
            // identically.
            if (label == null) {
                code = 0;
            } else {
                code = label.hashCode();
            }
            int shifted = mix + (mix >> (this.seed & 0x1f));
            if ((shifted + shifted) * 475 != code) {
                shifted -= (Integer.reverse(state) ^ state) - (shifted - this.seed);
                state ^= code + low;
            } else {
                low ^= Integer.reverse(state) ^ low;
            }
            int chain = low ^ shifted ^ state >>> (low & 0x1f);
            mix = (shifted ^ ((chain | state) ^ chain & 0x285) - ((this.seed | state) ^ state & 0x125))
                    - (Integer.reverse(state) ^ state ^ (this.seed + chain) * 245);
            low = (mix ^ state) - (chain + mix) * 313;
            // The key is the trimmed label followed by a one- or two-digit hex suffix of a value
            // in 0..31, with no separator. The suffix comes from registers that have absorbed
            // every earlier label, so equal labels at different positions can land under different
            // keys. Distinct labels can also meet: "a" with suffix 1f and "a1" with suffix f both
            // give "a1f".
            String key = (label == null ? "" : label.trim())
                    + Integer.toHexString((Integer.rotateLeft(low, 17) - mix ^ state) & 0x1f);
            // Counts start at 1. A LinkedHashMap put on an existing key updates its count without
            // moving the key from its first-seen position.
            Integer prev = counts.get(key);
            int total = 1;
            if (prev != null) {
                total = 1 + prev;
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Combines two ints and the seed into one int. Both arguments meet in first ^ second ^ seed,
     * but first alone also feeds acc and the shift in folded, so swapping the arguments generally
     * changes the result.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int spun = Integer.reverse(mixed) ^ 0x13a32518;
        int acc = mixed + (((spun | first) ^ spun & 0x72) + (seed ^ spun));
        int result = spun + spun + (329458968 >> (spun & 0x1f));
        // Runs exactly once, with remaining = 0.
        for (int remaining = 0; remaining >= 0; remaining--) {
            int shift = result & 0x1f;
            if (acc >>> shift != result) {
                result ^= result << shift;
            } else {
                result = (seed + acc) * 361 + (acc + remaining);
            }
        }
        // acc >> (first & 0x1f) is an arithmetic shift, so a negative acc shifts in ones.
        int folded = acc - (acc >> (first & 0x1f));
        for (int round = 0; round < 3; round++) {
            result = folded ^ Integer.bitCount(spun);
        }
        return Integer.rotateLeft(result, 23) - spun ^ folded;
    }

    /**
     * Counts labels under keys made of the trimmed label and a hex suffix of 0..31, in first-seen
     * order. A label affects the registers only through Integer.lowestOneBit of its hashCode.
     * Labels whose hashCodes share the same lowest set bit therefore feed identical changes, and
     * null and empty labels both give 0.
     */
    public Map<String, Integer> countBySoftCap(String[] labels) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x13a32412;
        int count = labels == null ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String label = labels[idx];
            int code = label == null ? 0 : label.hashCode();
            int spread = state - mix ^ state * mix;
            int stir = spread ^ (state + spread) * 267 - Integer.rotateLeft(state, state & 0x1f);
            state = Integer.rotateLeft(state, stir & 0x1f);
            int acc = stir + (stir + 329458706 - 329458706 * state);
            for (int round = 0; round < 2; round++) {
                state -= (Integer.lowestOneBit(code) ^ acc) + (acc & 0x1cc ^ (this.seed | acc));
                acc = Integer.bitCount(329458706) ^ state;
            }
            mix = (acc ^ 0x13a32412) + Integer.rotateRight(acc, 18);
            String key = (label == null ? "" : label.trim())
                    + Integer.toHexString((Integer.rotateLeft(329458706, 22) - mix ^ state) & 0x1f);
            Integer prev = counts.get(key);
            int total = 1;
            if (prev != null) {
                total = 1 + prev;
            }
            counts.put(key, total);
        }
        return counts;
    }

    // Produces up to 64 packed 64-bit values.
    public List<Long> longSpiralA(int depth) {
        // depth seeds mix as well as setting the length, so the list for depth 5 is not the list
        // for depth 4 with one element added.
        int mix = seed ^ depth;
        int bitCount = Integer.bitCount(mix);
        int low = 329459080;
        int high = bitCount ^ 0x13a32588;
        List<Long> out = new ArrayList<>();
        // Clamps depth to 0..64: a negative depth gives an empty list and 100 gives 64 elements.
        int count = Math.min(64, Math.max(0, depth));
        for (int idx = 0; idx < count; idx++) {
            // Counts down from count - 1 to 0 as idx rises. Integer.highestOneBit(0) is 0, so on
            // the last element that term leaves high unchanged.
            int reversedIdx = count - 1 - idx;
            for (int round = 4; round > 0; round--) {
                mix -= mix ^ low;
                low += (mix + round) * 217;
            }
            // low is replaced here rather than updated, so the value built in the four rounds
            // reaches the output only through mix. Integer.lowestOneBit yields a single bit or 0,
            // so the new low is mix with at most one bit flipped.
            low = Integer.lowestOneBit(Integer.highestOneBit(reversedIdx) ^ high) ^ mix;
            // High word (rotateLeft(low, 27) - high) ^ mix over low as the low word, masked so a
            // negative low does not sign-extend into the high half.
            out.add((long) (Integer.rotateLeft(low, 27) - high ^ mix) << 32 ^ low & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters front to back, starting from key ^ seed and its bit reversal,
     * and returns (rotateLeft(low, 19) + acc) ^ mix. Null or empty input returns that expression
     * over the starting values.
     */
    public int hashWithKey(String input, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int low = 329458983;
        int acc = reversed ^ 0x13a32527;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            mix ^= (seed + acc) * 907 - (acc - low);
            acc = (acc ^ (acc ^ ch)) + ((mix | mix) ^ mix & 0x3af);
            for (int round = 0; round < 2; round++) {
                // Precedence gives (mix & 0x18) ^ (mix | ch), so each of the two rounds rebuilds
                // mix from itself and the character.
                mix = mix & 0x18 ^ (mix | ch);
                // low -= low * acc multiplies low by (1 - acc) modulo 2^32. An acc of 1 sets low
                // to 0, and low then stays 0 for the rest of the call.
                low -= low * acc;
            }
        }
        return Integer.rotateLeft(low, 19) + acc ^ mix;
    }

    /**
     * Counts labels under the trimmed label plus a hex suffix of 0..31, in first-seen order. A
     * label reaches the registers only through the low five bits of its hashCode, used as a shift
     * distance. Null, empty, and any label whose hashCode is a multiple of 32 all give shift 0.
     */
    public Map<String, Integer> countByHashSuffix(String[] labels) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x13a3245e;
        int count = labels == null ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String label = labels[idx];
            int shift = (label == null ? 0 : label.hashCode()) & 0x1f;
            int acc = mix + (Integer.rotateRight(state, shift) + ((mix | 0x13a3245e) ^ mix & 0x43));
            for (int round = 3; round > 0; round--) {
                // When the unsigned shift of acc equals the constant, state drops by that constant
                // shifted right by seed & 0x1f. Otherwise state is rebuilt from acc, with round =
                // 3, 2, 1 as the multiplier.
                if (acc >>> (state & 0x1f) == 329458782) {
                    state -= 329458782 >> (this.seed & 0x1f);
                } else {
                    state = acc * round + (state ^ acc);
                }
            }
            int spread = state ^ state << shift;
            int total = 1;
            for (int round = 0; round < 1; round++) {
                int next = acc + (Integer.rotateLeft(329458782, acc & 0x1f) + Integer.rotateLeft(spread, this.seed & 0x1f));
                int seedNow = this.seed;
                // Runs once. next - (next - seedNow - (next >> s)) simplifies to seedNow + (next
                // >> s), so acc becomes the seed plus an arithmetic right shift of next.
                acc = next - (next - seedNow - (next >> (seedNow & 0x1f)));
            }
            state = (acc + acc) * 545 + Integer.rotateLeft(acc, shift);
            // (acc - acc) and (state ^ state) are 0, so mix = acc + (seed + acc) * 571 + state,
            // wrapping at 32 bits.
            mix = acc + (acc - acc + (this.seed + acc) * 571) + state + (state ^ state);
            String key = (label == null ? "" : label.trim())
                    + Integer.toHexString((Integer.rotateLeft(329458782, 11) - mix ^ state) & 0x1f);
            Integer prev = counts.get(key);
            if (prev != null) {
                total = 1 + prev;
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Returns one byte per input byte for the first 32, so the output length matches the bytes
     * read. key enters through key ^ seed in mix and through its bit reversal in acc.
     */
    public byte[] mixBytesWithSeed(byte[] data, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int low = 329459467;
        int acc = reversed ^ 0x13a3270b;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte current = data[idx];
            // Each of the three rounds XORs mix, rotated by acc's low five bits, into acc, then
            // resets mix from the byte-reversed seed and low.
            for (int round = 0; round < 3; round++) {
                acc ^= Integer.rotateRight(mix, acc & 0x1f);
                mix = Integer.reverseBytes(seed) ^ low;
            }
            acc = acc - ((low | acc) ^ low & 0x266) + (mix ^ mix);
            // An arithmetic right shift of a value that starts positive. With the default seed the
            // distance is 5, so low falls from 329459467 to 10295608 after the first byte and
            // reaches 0 after the sixth.
            low >>= seed & 0x1f;
            out[idx] = (byte) (Integer.rotateLeft(low, 28) - acc ^ mix);
        }
        return out;
    }

    // Running sum of packed 64-bit values, one per input.
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int low = 329458809;
        int mix = reversed ^ 0x13a32479;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            state += (mix + value) * 323;
            int shift = low & 0x1f;
            int spun = mix ^ mix ^ Integer.rotateRight(state, shift);
            mix = spun - ((spun << shift) + ((low | spun) ^ spun & 0x22b));
            low = (state - state ^ (value ^ mix)) - ((mix ^ state) + Integer.rotateLeft(state, state & 0x1f)) + mix * state;
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds replaces low with state shifted right unsigned by low's
                // own low five bits, so each round's distance comes from the previous round's
                // result.
                low = state >>> (low & 0x1f);
                mix += state << (mix & 0x1f);
            }
            // Adds a packed value to the long total, which wraps on overflow: the high word is
            // rotateLeft(low, 21) ^ state ^ mix and the low word is low, unsigned. out[i] is the
            // sum of the packed values 0..i, and out[i] - out[i - 1] recovers the i-th one.
            acc += (long) (Integer.rotateLeft(low, 21) ^ state ^ mix) << 32 ^ low & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    // Splits the reversed text into chunks wherever the running state allows.
    public List<String> splitTokensList(String text) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int low = 329459071;
        int mix = reversedBytes ^ 0x13a3257f;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Reads the first 64 characters from last to first, so concatenating the parts gives
            // that prefix reversed; for "abc" the parts join to "cba".
            char ch = text.charAt(len - 1 - idx);
            state = state + (Integer.rotateLeft(state, low & 0x1f) - (Integer.bitCount(mix) ^ mix))
                    ^ (Integer.highestOneBit(ch) ^ low);
            int step = low + (mix + low) * 763;
            int spread = step ^ (step + step) * 927 + (mix - step);
            if ((mix + mix) * 249 != mix) {
                int folded = spread ^ ch;
                low = folded - (Integer.rotateRight(state, folded & 0x1f) ^ folded - ch);
            } else {
                low = state - spread ^ ((spread | state) ^ spread & 0x2f1);
            }
            builder.append(ch);
            // A part ends after the current character whenever bits 0 and 2 of (rotateLeft(low,
            // 22) + mix) ^ state are both clear, so no part is ever empty.
            if (((Integer.rotateLeft(low, 22) + mix ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut. Null or empty text yields an empty list.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Maps the first 64 characters, read back to front, to one printable character each in 32..95.
     * state carries each character into all later outputs.
     */
    public String foldToPrintable(String text) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x13a32686;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            int folded = mix & 0x115 ^ (text.charAt(len - 1 - idx) | mix) ^ Integer.rotateRight(state, state & 0x1f);
            state -= folded & 0x2c8 ^ (folded | state) ^ (Integer.reverseBytes(this.seed) ^ state);
            Integer.bitCount(this.seed);
            // mix is rebuilt from constants and state on every step, so the previous mix reaches
            // only the next character's folded term.
            mix = Integer.lowestOneBit(329459334) ^ 0x13a32686 ^ (Integer.reverseBytes(329459334) ^ state);
            builder.append((char) (((Integer.rotateLeft(329459334, 7) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Splits the reversed text into chunks wherever the running state allows.
    public String[] splitTokens(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 329458981;
        int mix = bitCount ^ 0x13a32525;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int product = low * this.seed ^ mix - state;
            int spun = product ^ Integer.rotateLeft(product, product & 0x1f);
            for (int round = 0; round < 4; round++) {
                // state and spun do not change inside this loop, so all four rounds take the same
                // branch. The product wraps, so any negative result counts as below 23.
                if (state * spun < 23) {
                    mix ^= (state + ch) * 523 ^ Integer.rotateRight(mix, mix & 0x1f);
                } else {
                    mix += Integer.lowestOneBit(spun) ^ spun;
                }
            }
            if (((this.seed | spun) ^ spun & 0x210) <= state) {
                mix -= (mix ^ mix) + (Integer.reverse(state) ^ state);
                state ^= (this.seed + state) * 487 - spun * ch;
            } else {
                spun -= spun ^ ch;
            }
            mix = mix & 0x11b ^ (mix | ch);
            low = spun + (spun + state) * 543 ^ state + ch;
            builder.append(ch);
            // Cuts after the current character when bit 1 of (rotateLeft(low, 12) + mix) ^ state
            // is clear.
            if (((Integer.rotateLeft(low, 12) + mix ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Returns the parts as an array; null or empty text gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    // Returns the last index whose fingerprint equals the probe, or -1.
    public int poolHit(int[] pool, int probe) {
        int mix = this.seed ^ probe;
        int reversed = Integer.reverse(mix);
        int low = 329459606;
        int acc = reversed ^ 0x13a32796;
        int count = pool == null ? 0 : Math.min(pool.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = pool[idx];
            int diff = low - (acc - value);
            low = diff ^ ((this.seed + mix) * 205 ^ ((mix | diff) ^ mix & 0x372));
            acc = (acc ^ mix * mix) - (Integer.reverseBytes(mix) ^ low);
            int seedNow = this.seed;
            int spread = mix - ((mix | seedNow) ^ mix & 0x225 ^ acc * mix);
            int delta;
            // A wrapping signed product. Values of 6 or less, including negatives, take the else
            // branch, which does not read the pool element.
            if (acc * spread > 6) {
                low += seedNow ^ acc;
                delta = (value | spread) ^ spread & 0x131 ^ (low ^ spread);
            } else {
                delta = Integer.bitCount(spread) ^ low ^ spread + acc;
            }
            mix = spread - delta;
            // The fingerprint is rotateLeft(low, 21) ^ mix ^ acc. Later matches overwrite found,
            // so the highest matching index is returned.
            if ((Integer.rotateLeft(low, 21) ^ mix ^ acc) == probe) {
                found = idx;
            }
        }
        return found;
    }

    // Folds up to 32 longs, last to first, into one 64-bit value.
    public long mixLongsReverse(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int low = 329459658;
        int mix = reversed ^ 0x13a327ca;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            // Walks the first 32 elements from last to first. For a 40-element array it starts at
            // index 31, and elements 32..39 are never read.
            long raw = values[count - 1 - idx];
            int folded = (int) (raw ^ raw >>> 32);
            int spread = mix ^ (this.seed + mix ^ mix * low);
            int diff = low - folded ^ state + folded;
            for (int round = 3; round > 0; round--) {
                spread ^= Integer.highestOneBit(spread) ^ diff;
                low -= diff + low ^ diff - round;
            }
            int seedNow = this.seed;
            mix = spread + seedNow + spread * spread;
            // state is replaced outright by low + seed on each element, so the starting state
            // affects only the first element's diff.
            state = low + seedNow;
        }
        // Packs (rotateLeft(low, 15) - mix) ^ state as the high word over low as the unsigned low
        // word.
        return (long) (Integer.rotateLeft(low, 15) - mix ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Maps the first 64 characters, front to back, to printable characters 32..95, one per input
     * character. Each output also depends on all earlier characters through low and mix.
     */
    public String encodeForward(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 329458773;
        int mix = bitCount ^ 0x13a32455;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int spread = mix - (mix ^ state) ^ low * state - low * low;
            for (int round = 0; round < 2; round++) {
                // Each of the two rounds XORs spread with one of two terms, chosen by a signed
                // comparison of low - state with spread. The first term, bitCount(state) ^ spread,
                // sets spread to bitCount(state), since x ^ (y ^ x) is y. The second is spread
                // shifted left by its own low five bits.
                spread ^= low - state < spread ? Integer.bitCount(state) ^ spread : spread << (spread & 0x1f);
            }
            low += ch ^ low ^ (Integer.lowestOneBit(spread) ^ low);
            mix = spread - ((state + state) * 275 - state * low);
            builder.append((char) (((Integer.rotateLeft(low, 20) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts trimmed labels under keys with a hex suffix of 0..31, in first-seen order. The
     * registers advance without reading the label text, so the suffix depends only on position and
     * seed. With the same seed, the third label always gets the same suffix, whatever the labels
     * are.
     */
    public Map<String, Integer> countByTrimmedLabel(String[] labels) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int low = 329459185;
        int mix = reversed ^ 0x13a325f1;
        int count = labels == null ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String label = labels[idx];
            if (label != null) {
                label.hashCode();
            }
            int shift = mix & 0x1f;
            int spread = low - ((low >> shift) - (state >>> shift));
            state = (spread >>> (state & 0x1f)) - Integer.rotateLeft(mix, this.seed & 0x1f);
            int acc = spread + (this.seed + spread);
            int total = 1;
            for (int round = 0; round < 1; round++) {
                int folded = state ^ ((acc | acc) ^ acc & 0x3bf);
                state = folded ^ (acc - this.seed ^ folded - folded);
            }
            low = Integer.rotateRight(state, state & 0x1f) + (state + state) * 619;
            String key = (label == null ? "" : label.trim())
                    + Integer.toHexString((Integer.rotateLeft(low, 6) - mix ^ state) & 0x1f);
            Integer prev = counts.get(key);
            if (prev != null) {
                total = 1 + prev;
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty parts that join back to
     * that prefix. A part ends after a character when bit 2 of (rotateLeft(low, 15) + mix) ^ state
     * is clear. Null or empty text gives a zero-length array.
     */
    public String[] splitChunks(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 329459573;
        int mix = bitCount ^ 0x13a32775;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int spun = state ^ Integer.rotateRight(state, this.seed & 0x1f);
            Integer.rotateRight(spun, this.seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                low -= Integer.reverseBytes(low) ^ low;
            }
            int grown = low + (low * low + (low + mix) * 361);
            int shifted = spun + (grown >>> (spun & 0x1f));
            low = grown - grown;
            state = shifted * shifted + (mix - 1);
            // Precedence gives mix ^= (mix * ch) - ((low | low) ^ (low & 0x43)), so each character
            // is multiplied into mix.
            mix ^= mix * ch - ((low | low) ^ low & 0x43);
            builder.append(ch);
            if (((Integer.rotateLeft(low, 15) + mix ^ state) & 4) == 0) {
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
     * Scrambles one int with the seed through fixed arithmetic. The first branch runs only when
     * scaled ^ value equals acc exactly; otherwise the result starts from value ^ peak.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int spun = Integer.reverseBytes(mixed) ^ 0x13a32417;
        int folded = 0x13a32417 ^ ((mixed | mixed) ^ mixed & 0x1fb) - 329458711 * value;
        int acc = mixed ^ folded + spun;
        for (int round = 0; round < 3; round++) {
            // (folded ^ folded) is 0, so each of the three rounds subtracts folded - seed from
            // spun, three times in all.
            spun -= folded - seed - (folded ^ folded);
        }
        int peak = folded ^ (Integer.highestOneBit(folded) ^ spun);
        int scaled = spun ^ spun * value;
        int result;
        if ((scaled ^ value) == acc) {
            acc ^= peak << (acc & 0x1f);
            result = acc << (value & 0x1f) ^ (peak + scaled) * 265;
        } else {
            result = value ^ peak;
        }
        return result ^ acc ^ Integer.rotateLeft(peak, 3) + scaled;
    }

    // Hashes the text back to front.
    public int hashReverse(String input, int key) {
        int mix = key ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int low = 329459452;
        int acc = bitCount ^ 0x13a326fc;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            int scaled = (this.seed + acc) * 441;
            low -= scaled + ch ^ (Integer.highestOneBit(low) ^ acc);
            int seedNow = this.seed;
            int kept = scaled - (scaled - seedNow);
            int sel = ((acc | acc) ^ acc & 0x3e1) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        low ^= Integer.lowestOneBit(low);
                    } else {
                        acc += (kept + kept) * 295 + ((kept | low) ^ kept & 0x305);
                    }
                } else {
                    acc += (seedNow | acc) ^ acc & 0x2d5;
                }
            } else {
                low ^= (seedNow | acc) ^ acc & 0x3e3;
            }
            // Integer.reverseBytes(ch) moves the character's byte to the top of the word before it
            // meets low and the seed; 'A' (0x41) becomes 0x41000000.
            mix = (Integer.reverseBytes(ch) ^ low) + ((this.seed | kept) ^ kept & 0x1a5) + kept;
        }
        // Returns (rotateLeft(low, 18) + acc) ^ mix. For empty input, mix is still key ^ seed.
        return Integer.rotateLeft(low, 18) + acc ^ mix;
    }

    // Returns the last index whose fingerprint equals the probe, or -1.
    public int findMatch(int[] pool, int probe) {
        int mix = seed ^ probe;
        int reversed = Integer.reverse(mix);
        int low = 329459175;
        int acc = reversed ^ 0x13a325e7;
        int count = pool == null ? 0 : Math.min(pool.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = pool[idx];
            // Precedence gives ((low | low) ^ (low & 0x36)) != mix. The first branch leaves low
            // alone and rebuilds mix; the other folds the pool element into low.
            if (((low | low) ^ low & 0x36) != mix) {
                int scaled = mix + (low + mix) * 9;
                mix = scaled + ((low ^ acc) - (scaled >>> (seed & 0x1f)));
            } else {
                low += (mix ^ value) + (acc + mix) * 795;
            }
            low ^= Integer.reverse(mix);
            // Three alternating rounds: each multiplies mix + low into low, then feeds the
            // just-updated low into mix.
            for (int round = 0; round < 3; round++) {
                low ^= (mix + low) * 453;
                mix += (mix + low) * 205;
            }
            mix = (mix ^ seed * acc) - Integer.rotateLeft(acc, value & 0x1f);
            // The fingerprint is (rotateLeft(low, 19) + acc) ^ mix. acc is set from the probe and
            // never changes, so it is the same term for every element.
            if ((Integer.rotateLeft(low, 19) + acc ^ mix) == probe) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters, front to back, into non-empty parts that join back to that
     * prefix. A cut follows a character when bits 0 and 1 of rotateLeft(low, 27) ^ state ^ mix are
     * both clear.
     */
    public String[] splitSegments(String text) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int low = 329459045;
        int mix = reversedBytes ^ 0x13a32565;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int sum = mix + state;
            int spread = state + (sum * 195 ^ sum * 607);
            int seedNow = this.seed;
            state = spread - spread * seedNow;
            // The character's low five bits choose the unsigned shift of low, so the branch
            // depends on which character arrives as well as on the registers.
            if (low >>> (ch & 0x1f) >= 8) {
                low ^= state ^ state;
                mix ^= (seedNow + mix) * 309;
            } else {
                state ^= Integer.lowestOneBit(seedNow) ^ state;
            }
            int product = mix ^ state * low;
            // product - product is 0, so low becomes -(low + product) * 357, wrapping at 32 bits.
            low = product - product - (low + product) * 357;
            if (product * seedNow != product) {
                low -= (low + state) * 725;
            } else {
                product = state - seedNow - (state >> (state & 0x1f));
            }
            mix = product - (low - seedNow);
            builder.append(ch);
            if (((Integer.rotateLeft(low, 27) ^ state ^ mix) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // Pre-mixes the value with HashMixer9 before the local rounds.
    public int mixExternal(int value) {
        // Creates a fresh HashMixer9 on every call and uses its mix of value as the base for all
        // later terms.
        int keyed = new HashMixer9().mix(value);
        int mixed = seed ^ keyed;
        int bitCount = Integer.bitCount(mixed);
        int low = 329458809;
        int acc = bitCount ^ 0x13a32479;
        int diff = mixed - seed;
        int shift = keyed & 0x1f;
        int state = diff ^ acc >>> shift;
        int spread = acc + (Integer.reverseBytes(state) ^ 0x13a32479);
        for (int round = 0; round < 2; round++) {
            low += spread - seed - (low ^ low);
        }
        int folded = spread - (spread - keyed - ((low | spread) ^ low & 0x3ad));
        // Precedence gives (state - folded) & 3, a value from 0 to 3. A 2 shifts state right by
        // folded's low bits, a 1 or 0 adjusts low, and a 3 leaves both unchanged.
        int sel = state - folded & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    state ^= state >> (folded & 0x1f);
                }
            } else {
                low += (state >>> (folded & 0x1f)) - (low + low);
            }
        } else {
            low -= low + state - keyed * state;
        }
        int doubled = low + low ^ low;
        int tail = ((state | doubled) ^ state & 0x2bf) + Integer.rotateRight(state, shift);
        // Combines rotateLeft(doubled, 24), state and tail by XOR; by precedence, doubled is (low
        // + low) ^ low.
        return Integer.rotateLeft(doubled, 24) ^ state ^ tail;
    }

    /**
     * Folds the first 32 longs into one packed long. Each element, after its halves are XORed
     * together, acts only through folded & 0x1f, the distance that shifts mix to pick one of the
     * branches.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 329459579;
        int mix = bitCount ^ 0x13a3277b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long raw = values[idx];
            int folded = (int) (raw ^ raw >>> 32);
            int seedNow = this.seed;
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds adds mix shifted left by its own low five bits, so a
                // mix of 0 stays 0.
                mix += mix << (mix & 0x1f);
            }
            int shift = mix & 0x1f;
            state = mix - low ^ mix << shift;
            int sel = mix >> (folded & 0x1f) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    mix ^= (low ^ low) + (seedNow + state);
                } else if (sel != 2) {
                    if (sel != 3) {
                        low += Integer.reverse(seedNow) ^ low;
                    } else {
                        state ^= Integer.rotateRight(state, shift);
                    }
                } else {
                    state ^= state ^ mix;
                }
            } else {
                state ^= (state >> shift) + (Integer.reverseBytes(mix) ^ mix);
            }
            mix ^= Integer.rotateLeft(state, low & 0x1f);
            int spread = low ^ (mix + mix ^ low - state);
            low = spread + this.seed * spread;
        }
        // Packs (rotateLeft(low, 29) + mix) ^ state as the high word over low as the unsigned low
        // word.
        return (long) (Integer.rotateLeft(low, 29) + mix ^ state) << 32 ^ low & 0xffffffffL;
    }

    // Running XOR of packed 64-bit values, one per input.
    public long[] chainLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int low = 329459550;
        int mix = reversed ^ 0x13a3275e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int spread = mix + ((mix + state) * 949 ^ (mix ^ mix));
            state = state + ((state >>> (value & 0x1f)) - Integer.rotateLeft(low, state & 0x1f))
                    + ((spread | value) ^ spread & 0x132);
            int seedNow = this.seed;
            mix = spread >> (seedNow & 0x1f);
            // sel = (state * low) & 3 chooses the update. A 0 subtracts a masked mix from low, a 1
            // or 3 reworks low from state or mix, and a 2 rebuilds mix from state and the input.
            int sel = state * low & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            low = state - seedNow;
                        } else {
                            low ^= low - seedNow ^ Integer.rotateLeft(mix, mix & 0x1f);
                        }
                    } else {
                        mix = state - mix - (mix + value);
                    }
                } else {
                    low += (state + low) * 173;
                }
            } else {
                low -= (mix | mix) ^ mix & 0x1b9;
            }
            low += (state + low) * 111 + (state - low);
            // XORs the packed value into the running total. out[0] is the first packed value, and
            // out[i] ^ out[i - 1] recovers element i's packed value.
            acc ^= (long) (Integer.rotateLeft(low, 2) - mix ^ state) << 32 ^ low & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Produces one int per input, in order, with no sorting. state starts as the seed and low at a
     * constant, and both carry over between elements.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int low = 329458893;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int round = 4;
            int spread;
            // Runs with round = 4, 3, 2, 1. state - state is 0, so low does not change, and spread
            // ends as Integer.reverseBytes(1) ^ low, that is, 0x01000000 ^ low.
            do {
                low += state - state;
                spread = Integer.reverseBytes(round) ^ low;
            } while (--round > 0);
            int adjusted = spread - (Integer.rotateRight(state, state & 0x1f) + Integer.rotateLeft(low, spread & 0x1f));
            int sum = low + this.seed * state;
            int folded = state ^ sum + state;
            int shift = value & 0x1f;
            // Compares sum shifted by the input's low five bits with folded, signed. The input
            // steers this branch, and the rotation below, only through that shift distance.
            if (sum << shift <= folded) {
                adjusted ^= adjusted >>> shift;
                state = folded - (sum + adjusted) * 515;
            } else {
                state = folded ^ Integer.reverseBytes(adjusted) ^ adjusted * adjusted;
            }
            low = sum - (Integer.rotateRight(adjusted, shift) + (sum >>> (this.seed & 0x1f)));
            out[idx] = Integer.rotateLeft(low, 4) + (adjusted + state) ^ state;
        }
        return out;
    }

    // Spreads weights over twelve buckets, one step per character.
    public int[] countByTwelve(String text) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int low = 329459123;
        int mix = reversedBytes ^ 0x13a325b3;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] out = new int[12];
        for (int idx = 0; idx < len; idx++) {
            Integer.highestOneBit(text.charAt(idx));
            for (int round = 0; round < 4; round++) {
                low ^= this.seed + state;
            }
            int square = mix * mix;
            mix = square - Integer.rotateLeft(square, square & 0x1f);
            low = low - (mix + state) ^ ((state | mix) ^ state & 0x229);
            // Picks bucket 0..11 from the 31-bit masked value and adds a weight of 1..4 from mix's
            // low two bits. mix changes every step, so the weights can differ between characters.
            out[((Integer.rotateLeft(low, 10) + mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return out;
    }

    // Returns the last index whose fingerprint equals the probe, or -1.
    public int findFloorInt(int[] pool, int probe) {
        int mix = this.seed ^ probe;
        int reversed = Integer.reverse(mix);
        int low = 329458930;
        int acc = reversed ^ 0x13a324f2;
        int count = pool == null ? 0 : Math.min(pool.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = pool[idx];
            mix += ((mix | low) ^ mix & 0x10d) + (acc + low);
            int seedNow = this.seed;
            int diff = acc - ((mix ^ value) - (mix << (seedNow & 0x1f)));
            // Precedence gives low += value + low - ((diff | seedNow) ^ (diff & 0xdb)), so low is
            // added to itself together with the pool element.
            low += value + low - ((diff | seedNow) ^ diff & 0xdb);
            int spread = diff ^ low - seedNow;
            acc = spread + (Integer.rotateRight(low, low & 0x1f) - (spread + mix));
            // The fingerprint is (rotateLeft(low, 20) + acc) ^ mix. The last matching index wins,
            // and an empty pool returns -1.
            if ((Integer.rotateLeft(low, 20) + acc ^ mix) == probe) {
                found = idx;
            }
        }
        return found;
    }

    // Maps each character, read back to front, to a printable character (32..95).
    public String scrambleStringApex(String input) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int low = 329459389;
        int mix = reversedBytes ^ 0x13a326bd;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            int square = low ^ low * low;
            // sel runs from 0 to 3 and is derived from state and square. A 0 rotates square by the
            // character, a 1 rebuilds mix using the character, a 2 reworks state with the seed,
            // and a 3 subtracts mix * state from square.
            int sel = ((state | square) ^ state & 0x2b0) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state -= Integer.highestOneBit(this.seed) ^ mix;
                        } else {
                            square -= mix * state;
                        }
                    } else {
                        state ^= (state | mix) ^ state & 0x110 ^ this.seed * state;
                    }
                } else {
                    mix = state - mix + (ch ^ square);
                }
            } else {
                square ^= Integer.rotateRight(square, ch & 0x1f);
            }
            // Runs with remaining = 1, then 0. The first branch sets mix to square, since mix ^
            // (square ^ mix) is square; the other adds 2 * state.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if (square >>> (remaining & 0x1f) != remaining) {
                    mix ^= square ^ mix;
                } else {
                    mix += state + state;
                }
            }
            low = square - (((state | state) ^ state & 0x2dd) + (mix ^ state));
            state += (mix + low) * 151;
            // Six bits of (rotateLeft(low, 28) + mix) ^ state, plus 32, give a character in
            // 32..95.
            builder.append((char) (((Integer.rotateLeft(low, 28) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes the first 64 characters front to back, with key ^ seed as the starting mix. On each
     * of three rounds, the character is multiplied into low and the updated low is fed back into
     * mix. Returns (rotateLeft(low, 6) + acc) ^ mix.
     */
    public int hashChars(String input, int key) {
        int mix = key ^ seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int low = 329459164;
        int acc = reversedBytes ^ 0x13a325dc;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int spread = acc + (mix ^ ch ^ (seed ^ mix));
            for (int round = 0; round < 3; round++) {
                low -= Integer.rotateLeft(low, spread & 0x1f) + mix * ch;
                mix -= spread * low;
            }
            acc = spread + (ch + spread) * 399;
            low ^= low - mix;
        }
        return Integer.rotateLeft(low, 6) + acc ^ mix;
    }

    /**
     * Splits the first 64 characters, front to back, into non-empty parts that join back to that
     * prefix. A part ends when bit 0 of (rotateLeft(low, 13) + mix) ^ state is clear.
     */
    public String[] splitPieces(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 329459524;
        int mix = bitCount ^ 0x13a32744;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // A scratch array of three terms, recreated for each character. The terms are folded
            // into state in order, so each fold sees the state left by the previous one.
            int[] terms = new int[3];
            state ^= low ^ low;
            low = low + ((low | state) ^ low & 0x1d9) - this.seed;
            int diff = mix - mix;
            terms[0] = low * state;
            terms[1] = low + diff;
            terms[2] = state + low;
            for (int term = 0; term < 3; term++) {
                state += state * state + (terms[term] + low) * 43;
            }
            mix = diff ^ ((state | diff) ^ state & 0x261) - Integer.rotateRight(state, low & 0x1f);
            // sel = (mix ^ low) & 3. A 0 sets state to 0, a 1 or 3 adjusts mix using the
            // character, and a 2 reworks low with the seed's top bit.
            int sel = (mix ^ low) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix += low - ch;
                    } else {
                        low -= (Integer.highestOneBit(this.seed) ^ low) + (state - state);
                    }
                } else {
                    mix -= Integer.highestOneBit(ch) ^ low;
                }
            } else {
                state = mix ^ mix;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(low, 13) + mix ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // Running XOR of packed 64-bit values, one per input.
    public long[] longArrayMixer(int[] values) {
        int mix = Integer.reverse(seed) ^ 0x13a327ae;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Clears mix's highest set bit: 0b1011 becomes 0b0011, and for a negative mix the sign
            // bit is cleared, so stripped is never negative.
            int stripped = Integer.highestOneBit(mix) ^ mix;
            int scaled = (seed + stripped) * 853;
            int spread = scaled ^ (mix ^ scaled ^ (Integer.lowestOneBit(mix) ^ stripped));
            if ((Integer.highestOneBit(seed) ^ spread) >= mix) {
                mix = (mix ^ (mix * value ^ Integer.rotateRight(spread, seed & 0x1f))) - stripped - (spread + stripped) * 669;
            }
            // An arithmetic shift of a non-negative value, so shifted starts non-negative before
            // the four rounds rework it from stripped.
            int shifted = stripped >> (value & 0x1f);
            for (int round = 0; round < 4; round++) {
                shifted ^= (stripped >>> (seed & 0x1f)) - (stripped + shifted);
            }
            // The low word is stripped, already non-negative, and the high word is shifted ^
            // (rotateLeft(stripped, 25) - mix). Because the value is XORed into acc, out[i] ^
            // out[i - 1] recovers each packed value.
            acc ^= stripped & 0xffffffffL ^ (long) (shifted ^ Integer.rotateLeft(stripped, 25) - mix) << 32;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Counts trimmed labels under keys with a hex suffix of 0..31, in first-seen order. The
     * registers advance without reading the label text, so each position's suffix is fixed by the
     * seed alone, and equal trimmed labels share a count only where their positions' suffixes
     * agree.
     */
    public Map<String, Integer> countByMixedSuffix(String[] labels) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int low = 329459013;
        int mix = reversed ^ 0x13a32545;
        int count = labels == null ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String label = labels[idx];
            int code = label == null ? 0 : label.hashCode();
            int seedNow = this.seed;
            // Precedence gives (mix + seedNow) & 3, which picks one of four register updates
            // before the shared rounds.
            int sel = mix + seedNow & 3;
            int total = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        low ^= (state | seedNow) ^ state & 0x2ad;
                    } else {
                        low += low * mix + low * state;
                    }
                } else {
                    state -= mix - low ^ mix - state;
                }
            } else {
                state ^= (mix | state) ^ mix & 3;
            }
            int spread = mix + (low >> (seedNow & 0x1f) ^ ((state | low) ^ state & 0x308));
            Integer.highestOneBit(code);
            for (int round = 0; round < 4; round++) {
                state += (low | state) ^ low & 0x142 ^ state - low;
            }
            state = (state >>> (this.seed & 0x1f)) + state * low;
            mix = spread ^ (low + low) * 775;
            int folded = low ^ ((state | mix) ^ state & 0x344);
            low = folded + (mix >>> (folded & 0x1f) ^ state - mix);
            String key = (label == null ? "" : label.trim())
                    + Integer.toHexString((Integer.rotateLeft(low, 6) - mix ^ state) & 0x1f);
            Integer prev = counts.get(key);
            if (prev != null) {
                total = 1 + prev;
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Returns one byte per input byte for the first 32. Each byte moves low through its value and
     * its low five bits, so every output also depends on all earlier bytes.
     */
    public byte[] digestChunks(byte[] data, int key) {
        int mix = key ^ this.seed;
        Integer.reverse(mix);
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        int low = 329458712;
        for (int idx = 0; idx < count; idx++) {
            byte current = data[idx];
            int seedNow = this.seed;
            // current is signed, but current & 0x1f still lies in 0..31; for byte 0xFF it is 31.
            int base = mix + seedNow + (low >>> (current & 0x1f));
            int grown = base + ((base + low) * 35 + base * base);
            low += grown + current;
            int result;
            // A wrapping signed comparison. One branch adds mix + seed to the result and reworks
            // low; the other folds in a shifted grown and a seed-weighted low.
            if ((current + low) * 135 > low) {
                result = grown + (mix + seedNow);
                low += ((low | seedNow) ^ low & 0x5b) - (seedNow + low);
            } else {
                result = grown + ((grown >>> (mix & 0x1f)) - (seedNow + low) * 275);
            }
            // Keeps the low eight bits of (rotateLeft(low, 14) + result) ^ mix.
            out[idx] = (byte) (Integer.rotateLeft(low, 14) + result ^ mix);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty parts that join to that
     * prefix reversed. A part ends when bits 1 and 2 of (rotateLeft(low, 22) + mix) ^ state are
     * both clear. Null or empty text gives an empty list.
     */
    public List<String> splitReversed(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 329459346;
        int mix = bitCount ^ 0x13a32692;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            // Doubles mix and adds the character, wrapping at 32 bits.
            mix += mix + ch;
            int lowest = Integer.lowestOneBit(ch) ^ state;
            int shift = mix & 0x1f;
            int spread = state - (lowest ^ Integer.rotateRight(state, shift));
            // A signed test on the rotated mix; zero or a negative value takes the else branch.
            if (Integer.rotateLeft(mix, shift) > 0) {
                spread += mix ^ spread ^ spread + low;
            } else {
                mix -= mix - Integer.rotateLeft(mix, this.seed & 0x1f);
            }
            low ^= spread * mix - Integer.rotateRight(spread, ch & 0x1f);
            state = spread - (this.seed * low ^ low + spread);
            builder.append(ch);
            if (((Integer.rotateLeft(low, 22) + mix ^ state) & 6) == 0) {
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
     * Folds the first 32 longs into one packed long: the high word is (rotateLeft(low, 28) - mix)
     * ^ state and the low word is low, unsigned. An element's folded halves enter only on steps
     * where seed * state is at most 22.
     */
    public long mixLongsWithLoop(long[] values) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int low = 329458701;
        int mix = reversedBytes ^ 0x13a3240d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long raw = values[idx];
            int folded = (int) (raw ^ raw >>> 32);
            int scaled = (low + low) * 95 + low;
            int spread = mix + (this.seed * mix + (state + state));
            int seedNow = this.seed;
            for (int round = 3; round > 0; round--) {
                spread -= spread ^ seedNow;
                state -= scaled - state + (scaled ^ round);
            }
            // The product wraps, so any negative value also takes the first branch.
            if (seedNow * state <= 21) {
                low = (scaled << (spread & 0x1f)) - spread * spread ^ state - folded;
            } else {
                low = scaled - Integer.rotateRight(scaled, scaled & 0x1f);
            }
            int zero = spread ^ spread;
            mix = (spread ^ Integer.reverseBytes(state)) + zero;
        }
        return (long) (Integer.rotateLeft(low, 28) - mix ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, front to back, into non-empty parts that join back to that
     * prefix. A part ends when the low three bits of (rotateLeft(low, 23) - mix) ^ state are all
     * clear.
     */
    public List<String> splitForward(String text) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int low = 329458678;
        int mix = reversedBytes ^ 0x13a323f6;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // reverse(low) ^ state differs from low unless state equals low ^ reverse(low). The
            // first branch folds the seed into state and state into low.
            if ((Integer.reverse(low) ^ state) != low) {
                state += this.seed ^ state;
                low += (low + state) * 29;
            } else {
                mix += ((low | state) ^ low & 0x1fe) + (mix + mix) * 165;
            }
            int spread = mix ^ (Integer.bitCount(mix) ^ low ^ low - mix);
            mix = state - spread;
            low = (low ^ spread >>> (spread & 0x1f)) + (state ^ mix ^ Integer.rotateLeft(state, mix & 0x1f));
            // state -= state + ch leaves state equal to -ch; after 'a' (97) it is -97.
            state -= state + ch;
            builder.append(ch);
            if (((Integer.rotateLeft(low, 23) - mix ^ state) & 7) == 0) {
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
     * Scrambles one int with the seed. A wrapping signed comparison of (sum + acc) * 961 with spun
     * picks the branch, and the result is product ^ (rotateLeft(acc, 28) - value * product).
     */
    public int mixShard(int value) {
        int mixed = seed ^ value;
        int spread = Integer.bitCount(mixed) ^ 0x13a326bb;
        int acc = 329459387 + ((mixed | 0x13a326bb) ^ mixed & 4 ^ mixed - mixed);
        // The rotate distance parses as (mixed - (mixed + acc + acc * value)) & 0x1f, which is
        // (-(acc + acc * value)) & 0x1f.
        int spun = Integer.rotateRight(acc, mixed - (mixed + acc + acc * value) & 0x1f) + (Integer.reverse(acc) ^ spread);
        int sum = spread + ((Integer.highestOneBit(value) ^ spun) + (acc ^ acc));
        if ((sum + acc) * 961 <= spun) {
            spun ^= Integer.rotateLeft(spun, acc & 0x1f) - (sum + sum);
            Integer.rotateRight(acc, sum & 0x1f);
        } else {
            acc -= seed * spun;
        }
        int product = spun ^ acc * spun;
        int scaled = value * product;
        return product ^ Integer.rotateLeft(acc, 28) - scaled;
    }

    /**
     * Produces one derived int per input, in order. Each output is (rotateLeft(low, 28) + mix) ^
     * state, after the element has been folded into low through scaled and spun.
     */
    public int[] digestArray(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int low = 329459212;
        int mix = reversed ^ 0x13a3260c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            state -= low - low;
            int crossed = state ^ mix;
            int scaled = (mix + value) * 623 + crossed;
            // Subtracts scaled rotated right by the input's low five bits. When value & 0x1f is 0
            // the rotation is the identity and spun is 0.
            int spun = scaled - Integer.rotateRight(scaled, value & 0x1f);
            low = spun ^ ((state | value) ^ state & 0xb8) - (spun - value);
            int sel = (mix ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state -= state - mix + ((mix | low) ^ mix & 0xd4);
                    } else {
                        mix = (Integer.reverse(value) ^ state) - (mix - state);
                    }
                } else {
                    mix ^= state + mix - crossed;
                }
            } else {
                low -= state - state + Integer.rotateRight(low, this.seed & 0x1f);
            }
            out[idx] = Integer.rotateLeft(low, 28) + mix ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty parts that join to that
     * prefix reversed. A part ends when bit 0 of rotateLeft(low, 9) ^ state ^ mix is clear. Null
     * or empty text gives a zero-length array.
     */
    public String[] splitReverseTokens(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int low = 329459360;
        int mix = reversed ^ 0x13a326a0;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int spread = mix + (this.seed ^ low);
            for (int round = 0; round < 4; round++) {
                // Four rounds, each re-testing spread. The first branch rebuilds spread from
                // arithmetic shifts of low and state; the second lowers low and keeps spread.
                if (Integer.rotateLeft(spread, state & 0x1f) != state) {
                    spread = (low >> (spread & 0x1f)) + (state >> (low & 0x1f));
                } else {
                    low -= low ^ spread;
                }
            }
            mix = Integer.rotateRight(spread, this.seed & 0x1f);
            state -= Integer.rotateRight(low, ch & 0x1f) - mix * mix;
            builder.append(ch);
            if (((Integer.rotateLeft(low, 9) ^ state ^ mix) & 1) == 0) {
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
     * Scrambles one int with the seed through fixed arithmetic and returns (result +
     * (highestOneBit(acc) ^ lowest)) ^ (rotateLeft(acc, 7) + lowest).
     */
    public int mixQuiet(int value) {
        int mixed = seed ^ value;
        int spun = Integer.reverseBytes(mixed) ^ 0x13a325c3;
        int acc = 329459139 - ((329459139 + value) * 67 - (spun ^ value));
        int shifted = mixed << (acc & 0x1f) ^ (Integer.highestOneBit(spun) ^ spun);
        int result = shifted + (shifted - shifted + ((value | shifted) ^ shifted & 0x318));
        int lowest = Integer.lowestOneBit(spun) ^ result;
        Integer.bitCount(lowest);
        for (int round = 0; round < 2; round++) {
            // Both rounds subtract the same lowest - seed, so result drops by twice that amount,
            // wrapping at 32 bits.
            result -= lowest - seed;
        }
        return result + (Integer.highestOneBit(acc) ^ lowest) ^ Integer.rotateLeft(acc, 7) + lowest;
    }

    /**
     * Produces one derived int per input, in order. The three rounds fold the input into low while
     * state advances by (mix + remaining) * 411, for remaining = 2, 1, 0.
     */
    public int[] digestLoop(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 329458843;
        int mix = bitCount ^ 0x13a3249b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int remaining = 2; remaining >= 0; remaining--) {
                low -= low ^ value ^ low - state;
                state += (mix + remaining) * 411;
            }
            // mix - mix is 0, so this is low -= seed ^ low.
            low -= (this.seed ^ low) - (mix - mix);
            state -= (state + state) * 501;
            mix += Integer.reverse(mix) ^ state;
            out[idx] = Integer.rotateLeft(low, 28) + mix ^ state;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one packed long, with high word (rotateLeft(low, 5) + mix) ^
     * state and low word low, unsigned.
     */
    public long mixLongsAlt(long[] values) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int low = 329459020;
        int mix = reversedBytes ^ 0x13a3254c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long raw = values[idx];
            int folded = (int) (raw ^ raw >>> 32);
            low += state * low;
            int spread = mix ^ Integer.rotateLeft(mix, mix & 0x1f);
            Integer.reverseBytes(state);
            for (int round = 0; round < 2; round++) {
                spread += ((spread | state) ^ spread & 0x14e) - ((this.seed | spread) ^ spread & 0x1b8);
            }
            state += low ^ folded;
            // A signed comparison of low - folded with folded. The first branch shifts spread into
            // low and replaces state with a seed-and-spread product; the other rebuilds spread
            // from the seed's bit count and low.
            if (low - folded > folded) {
                int seedNow = this.seed;
                low += spread << (seedNow & 0x1f);
                state = (seedNow + spread) * 647;
            } else {
                spread = Integer.bitCount(this.seed) ^ low;
            }
            int flipped = Integer.reverse(spread) ^ low;
            mix = spread << (this.seed & 0x1f) ^ flipped;
        }
        return (long) (Integer.rotateLeft(low, 5) + mix ^ state) << 32 ^ low & 0xffffffffL;
    }

    // Groups masked values into 14 buckets, sorted by bucket number.
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int low = 329458991;
        int mix = reversed ^ 0x13a3252f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap, so iteration runs by ascending bucket number, 0..13, regardless of arrival
        // order, unlike the insertion-ordered map in groupByBuckets.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int round = 0; round < 3; round++) {
                state += Integer.reverse(state) ^ low;
                low += state ^ state;
            }
            mix += (low + state) * 133 + (low << (value & 0x1f));
            state += state - value;
            low -= Integer.lowestOneBit(this.seed) ^ low;
            // The 31-bit mask keeps % 14 within 0..13 for negative values.
            int bucket = ((Integer.rotateLeft(low, 3) - mix ^ state) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores value ^ mix for this step, so each bucket holds transformed numbers in
            // arrival order.
            list.add(value ^ mix);
        }
        return buckets;
    }
}
