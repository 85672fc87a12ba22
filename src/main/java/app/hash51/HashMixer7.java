/*
 * Turns ints, longs, doubles, bytes, strings, string arrays, maps and int matrices into results
 * that depend on a seed: search indexes, packed long digests, scrambled or sorted arrays, running
 * totals, bucket counts, string chunks and relabelled maps. Most routines follow one pattern: they
 * start a few int registers (state, acc, mix or spread) from the seed field and a constant, cap
 * the input (32 elements, 64 characters, 16 by 16 cells or 64 generated values), update the
 * registers per item with wrapping 32-bit arithmetic, and read the output from them. The routines
 * only read fields and never assign one, so no call order is needed. Apart from the external
 * hasher in mixIntExternal, equal arguments give equal results until seed is reassigned.
 */
package app.hash51;

import hashing21.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Carries no per-call state: all working values are locals, so two calls on one instance do not
 * affect each other.
 */
public final class HashMixer7 {

    /**
     * Public and non-final, so any caller may reassign it; the routines below read it, often
     * several times per item, and a new value changes all later outputs.
     */
    public int seed = 578760;
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer.
     */
    public HashMixer7() {
        salt = 467884900L;
    }

    /**
     * Returns the last index among the first 32 elements where the rolling check word equals key,
     * or -1 when none matches, data is null or data is empty. A later match overwrites an earlier
     * one, so with matches at indexes 2 and 5 the result is 5.
     */
    public int findHashIndex(int[] data, int key) {
        int mix = seed ^ key;
        int reverse = Integer.reverse(mix);
        int acc = 467885159;
        int spread = reverse ^ 0x1be35c67;
        // Caps the scan at 32 elements, so a 40-element array is only read through index 31; null
        // is treated as an empty array.
        int count = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = data[idx];
            int rotated = Integer.rotateLeft(mix, mix & 0x1f);
            // Shift binds tighter than XOR, so this is (acc >>> (spread & 0x1f)) XOR
            // (bitCount(spread) XOR spread); the shift amount is the low five bits of spread, 0 to
            // 31.
            acc = acc >>> (spread & 0x1f) ^ (Integer.bitCount(spread) ^ spread);
            for (int round = 0; round < 2; round++) {
                // acc - seed may wrap, so the comparison with 17 is on the wrapped signed
                // difference. The chosen term is XORed into acc twice per element, each time with
                // the acc from the round before.
                acc ^= acc - seed <= 17 ? (Integer.highestOneBit(rotated) ^ rotated) - seed * spread : acc * rotated;
            }
            mix = Integer.reverseBytes(spread) ^ acc;
            // key is tested against a word built from the current registers, so the match depends
            // on position and seed as well as on key.
            if ((Integer.rotateLeft(acc, 18) ^ mix ^ spread) == key) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns an array of min(length, 32) doubles, each the input value times a factor from the
     * running registers; a null array gives an empty result.
     */
    public double[] mixDoubles(double[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 467885745;
        int mix = reverseBytes ^ 0x1be35eb1;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low 32 bits of the IEEE bit pattern survive the int cast, so two doubles
            // that differ only in their upper bits feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(input[idx]);
            for (int round = 0; round < 3; round++) {
                // Three rounds, each adding the round number 0, 1 or 2, so the rounds are not
                // interchangeable.
                mix = mix + Integer.rotateRight(acc, mix & 0x1f) + round - (Integer.lowestOneBit(acc) ^ state);
            }
            // A fresh four-slot array per element holds the terms subtracted from acc in the loop
            // below, in slot order.
            int[] parts = new int[4];
            int delta = mix - (acc ^ bits);
            int current = this.seed;
            parts[0] = delta << (current & 0x1f);
            parts[1] = state << (acc & 0x1f);
            parts[2] = current * acc;
            parts[3] = Integer.lowestOneBit(acc) ^ state;
            for (int part = 0; part < 4; part++) {
                acc -= Integer.rotateRight(state, acc & 0x1f) + (delta - parts[part]);
            }
            int shifted = bits + state;
            mix = shifted * 391 + shifted;
            // The numerator is the low seven bits plus one, so it lies in 1.0 to 128.0. The
            // denominator is at least 1.0, so it is never zero. Casting mix to double before
            // Math.abs keeps Integer.MIN_VALUE positive (2147483648.0). NaN inputs stay NaN, and
            // infinities keep their IEEE behaviour.
            out[idx] = input[idx] * (((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under derived keys: trimmed text plus a
     * position-and-seed-dependent hex suffix. Insertion order of the first occurrence is kept by
     * the LinkedHashMap. A null item counts as empty text with hash 0.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 467885165;
        int mix = reverseBytes ^ 0x1be35c6d;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash = item == null ? 0 : item.hashCode();
            // Minus binds tighter than XOR, so step is acc XOR (mix - acc).
            int step = acc ^ mix - acc;
            mix += state - step - (state - hash);
            int sum = state + mix;
            acc = step + ((mix + step) * 807 ^ sum);
            int current = this.seed;
            // Masking with 3 keeps the branch in 0 to 3; the default arm takes 3.
            int branch = (state + current) * 75 & 3;
            int occurrences = 1;
            switch (branch) {
                case 0:
                    state += (acc >>> (hash & 0x1f)) - (mix - current);
                    break;
                case 1:
                    state += Integer.highestOneBit(mix) ^ state;
                    break;
                case 2:
                    mix += sum;
                    break;
                default:
                    state -= mix >>> (current & 0x1f);
            }
            // Folds seed and the new mix back into state after the branch, so every branch still
            // changes state.
            state ^= this.seed ^ mix;
            String text = items[idx];
            // The suffix is the low five bits printed by Integer.toHexString, so it has one or two
            // digits: 26 gives "1a", and " ab " with that value becomes "ab1a".
            String key = (text == null ? "" : text.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) - mix ^ state));
            // A key already present is bumped by one; a new key starts at 1.
            Integer previous = map.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Builds min(length, 32) derived ints, one per input value, then orders them with selection
     * sort, largest first when descending is true. The output holds derived values, not the
     * inputs, and a null array gives an empty result.
     */
    public int[] sortIntsSelection(int[] input, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 467885090;
        int mix = bitCount ^ 0x1be35c22;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            int base = state - state * mix;
            int tmp = base + (Integer.rotateLeft(mix, value & 0x1f) ^ (mix + base) * 263);
            // & binds tighter than ^, so this is ((tmp | value) ^ (tmp & 0x3b6)) & 3, which lies
            // in 0 to 3 and selects one of the four numbered cases.
            int branch = ((tmp | value) ^ tmp & 0x3b6) & 3;
            switch (branch) {
                case 0:
                    tmp = mix ^ mix;
                    tmp ^= acc >> (acc & 0x1f);
                    break;
                case 1:
                    tmp = Integer.rotateLeft(tmp, this.seed & 0x1f) ^ mix >>> (this.seed & 0x1f);
                    break;
                case 2:
                    acc = (acc | mix) ^ mix & 0x97;
                    break;
                case 3:
                    tmp ^= (acc | mix) ^ acc & 0x4c;
                    break;
                default:
                    tmp = tmp & 0x39d ^ (tmp | tmp);
            }
            // state is rebuilt from tmp and value here, so the branch taken above feeds into every
            // later element.
            state = tmp - (value + tmp ^ ((acc | tmp) ^ acc & 0x2ab));
            for (int round = 0; round < 3; round++) {
                // Signed comparison of the rotated acc with mix; each of the three rounds either
                // folds state into acc or adds a seed term to state.
                if (Integer.rotateLeft(acc, round & 0x1f) >= mix) {
                    acc ^= Integer.rotateLeft(state, state & 0x1f) ^ (mix ^ mix);
                } else {
                    state += (this.seed | acc) ^ acc & 0x60;
                }
            }
            out[idx] = Integer.rotateLeft(acc, 4) - mix ^ state;
        }
        // selection sort
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int other = pos + 1; other < count; other++) {
                // For each position the scan picks the smallest remaining value, or the largest
                // when descending. Ascending example: {3, 1, 2} becomes {1, 3, 2} after the first
                // pass, then {1, 2, 3}.
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            // Swaps even when best equals pos, which leaves the array unchanged in that case.
            int swap = out[pos];
            out[pos] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Hashes one int with seed through a single branch and a fixed chain of rotations; the result
     * depends only on input and seed.
     */
    public int mixInt(int input) {
        int mix = seed ^ input;
        int spread = Integer.reverse(mix) ^ 0x1be35d0c;
        int result;
        // Signed comparison between spread and spread rotated right by 12; it picks which formula
        // builds result.
        if (Integer.rotateRight(spread, 12) >= spread) {
            // Minus binds tighter than XOR, so the constant is XORed with (spread - input) before
            // being added to mix.
            mix += 0x35d0c000 ^ spread - input;
            result = spread + (seed + 467885324 ^ mix >> 12);
        } else {
            result = spread - ((mix >> (seed & 0x1f)) - (467885324 - input));
        }
        int rotated = 467885324 - (Integer.rotateRight(mix, 12) - Integer.rotateLeft(mix, 12));
        int folded = result + (Integer.bitCount(seed) ^ result);
        // Parses as (input + result) XOR (mix XOR mix) XOR (rotateLeft(rotated, 29) + folded),
        // because addition binds tighter than XOR.
        return input + result ^ (mix ^ mix) ^ Integer.rotateLeft(rotated, 29) + folded;
    }

    /**
     * Returns running totals: out[i] holds the total after subtracting the packed long for element
     * i, for the first 32 elements. Long arithmetic wraps silently, and a null array gives an
     * empty result.
     */
    public long[] cumulativeLongs(int[] data) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 467885110;
        int mix = reverseBytes ^ 0x1be35c36;
        int count = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = data[idx];
            int tmp = acc ^ (this.seed + acc ^ (Integer.bitCount(state) ^ mix));
            // Signed comparison: negative XOR results always take the else branch.
            if ((Integer.reverse(this.seed) ^ state) >= 12) {
                mix += ((mix | mix) ^ mix & 0x17c) - (state - value);
            } else {
                tmp = tmp ^ state ^ Integer.rotateRight(state, this.seed & 0x1f);
            }
            mix -= (value | state) ^ state & 0x20f ^ ((this.seed | tmp) ^ tmp & 0x251);
            acc = tmp ^ Integer.rotateLeft(tmp, state & 0x1f) + (state ^ state);
            // Reads as total -= ((long) X << 32) ^ (acc & 0xffffffffL), where X is the derived
            // word. The int acc is widened with sign extension and then masked, so the low 32 bits
            // hold acc as an unsigned value and the high 32 bits hold X. The same packing ends the
            // other long digests below.
            total -= (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Digests the first 32 longs into one packed long, processing them from last to first, so
     * reordering values changes the digest. A null or empty array skips the loop and gives the
     * digest of the starting registers.
     */
    public long digestLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 467885618;
        int mix = reverse ^ 0x1be35e32;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            // Folds 64 bits to 32 by XORing the high half into the low half: 0x0000000100000002
            // folds to 1 XOR 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            acc -= (mix ^ folded) - (Integer.reverse(state) ^ acc);
            int diff = acc - folded;
            int sum = state - mix + diff;
            mix ^= (acc | sum) ^ acc & 0xc0;
            state = sum - (diff - this.seed * mix);
            int rounds = 1;
            // With rounds starting at 1 the body runs once, and inside it rounds is already 0.
            while (rounds-- > 0) {
                if (((acc | rounds) ^ acc & 0x140) < acc) {
                    state += (acc | folded) ^ acc & 0x239 ^ (Integer.bitCount(acc) ^ mix);
                } else {
                    acc += (state | acc) ^ state & 0x1bf;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters of text into chunks, walking them from last to first, so each
     * chunk holds characters in reverse order: "abc" is read c, b, a. Joining the chunks gives the
     * reversed prefix. Null becomes "", which yields an empty list.
     */
    public List<String> splitIntoChunks(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 467885887;
        int mix = reverseBytes ^ 0x1be35f3f;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int shifted = state + (state << (state & 0x1f));
            int product = (shifted + mix - Integer.rotateLeft(mix, acc & 0x1f)) * shifted;
            acc = product + (((mix | product) ^ mix & 0x3a7) + (shifted ^ product));
            int current = this.seed;
            state = shifted ^ (acc + current) * 953;
            if ((mix + ch) * 785 == state) {
                int doubled = acc + acc;
                mix -= doubled * 703 + (current + acc);
                acc -= doubled * 783;
            } else {
                mix = Integer.reverseBytes(state) ^ acc;
            }
            sb.append(ch);
            // A chunk closes after the current character whenever the low two bits of the check
            // word are both zero.
            if (((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing characters that did not close a chunk, so no character is dropped
        // and no empty chunk is added.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Produces min(64, max(0, length)) packed longs, so -5 gives an empty list and 100 gives 64.
     * length also seeds mix and sets the per-step rotation count - 1 - idx, so a shorter list is
     * not in general a prefix of a longer one.
     */
    public List<Long> generateLongs(int length) {
        int mix = seed ^ length;
        int bitCount = Integer.bitCount(mix);
        int acc = 467885020;
        int spread = bitCount ^ 0x1be35bdc;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < count; idx++) {
            mix += (mix + mix) * 667 - Integer.rotateRight(mix, count - 1 - idx & 0x1f);
            int next = spread + (acc * spread + (mix + spread));
            for (int round = 0; round < 2; round++) {
                // mix - next can wrap, so this signed test is not the same as next >= 0.
                if (mix - next <= mix) {
                    acc = acc ^ next ^ Integer.rotateLeft(mix, seed & 0x1f);
                } else {
                    mix ^= seed + acc;
                }
            }
            spread = next - ((mix | next) ^ mix & 0x373) ^ seed;
            // Packs the derived word into the high half and acc, masked to unsigned, into the low
            // half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 3) - spread ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters of text, in forward order, into chunks ended by a register
     * test, and returns them in order. Null becomes "".
     */
    public List<String> splitOnMarkers(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 467885348;
        int mix = bitCount ^ 0x1be35d24;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        List<String> delim = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int current = this.seed;
            acc -= (mix + current) * 975 - (mix + state) * 373;
            int step = state + ((state ^ mix) + (current + state));
            int inner = 3;
            do {
                mix -= ((mix | mix) ^ mix & 0x382) != acc ? mix * step : mix * inner;
            } while (--inner > 0);
            mix = acc * mix - Integer.rotateLeft(mix, this.seed & 0x1f);
            state = step + ((acc >> (acc & 0x1f)) + (mix ^ ch));
            int passes = 4;
            // The post-decrement runs the body four times, with passes equal to 3, 2, 1 and 0
            // inside it.
            while (passes-- > 0) {
                acc += (acc + this.seed) * 639 - (mix + this.seed);
                mix = state * passes;
            }
            buf.append(ch);
            // A chunk ends when bits 1 and 2 of the check word are both zero; bit 0 is ignored.
            if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 6) == 0) {
                delim.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) delim.add(buf.toString());
        return delim;
    }

    /**
     * Like findHashIndex, returns the last of the first 32 indexes whose check word equals key, or
     * -1. Here each element's value also feeds the registers through the branch and the shift
     * amounts.
     */
    public int findMatchIndex(int[] data, int key) {
        int mix = seed ^ key;
        int bitCount = Integer.bitCount(mix);
        int acc = 467884934;
        int spread = bitCount ^ 0x1be35b86;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int matched = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = data[idx];
            int product = (acc + mix) * 821;
            int shift = product & 0x1f;
            mix ^= (spread >>> shift) + (Integer.highestOneBit(product) ^ mix);
            spread ^= (spread + mix) * 731 + spread * mix;
            int diff = mix - spread;
            // diff & 3 is always 0 to 3, so one of the four numbered cases runs.
            switch (diff & 3) {
                case 0:
                    spread -= mix - mix;
                    break;
                case 1:
                    mix = Integer.rotateLeft(mix, shift) + (seed ^ spread);
                    break;
                case 2:
                    product = product ^ Integer.bitCount(value) ^ mix + spread;
                    break;
                case 3:
                    mix = product * spread + diff;
                    break;
                default:
                    product -= (spread + product) * 889;
            }
            // On an exact match of product XOR value with mix, the registers are reset from value;
            // otherwise spread is tripled (spread + spread + spread).
            if ((product ^ value) == mix) {
                mix = mix - mix - (spread ^ value);
                product = mix * mix;
            } else {
                spread += spread + spread;
            }
            acc = product ^ (mix >> (value & 0x1f)) + (mix >>> (product & 0x1f));
            if ((Integer.rotateLeft(acc, 12) - spread ^ mix) == key) {
                matched = idx;
            }
        }
        return matched;
    }

    /**
     * Same counting scheme as countHashedStrings, with a different register update: the first 32
     * items are trimmed, given a hex suffix of 0 to 1f and counted in first-seen order. Null items
     * count as empty text.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 467885037;
        int mix = reverse ^ 0x1be35bed;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = keys[idx];
            int hash = item == null ? 0 : item.hashCode();
            // Triples acc with wraparound, since acc + acc + acc is added to acc's own value.
            acc += acc + acc;
            int shift = acc & 0x1f;
            int shifted = mix + (state << shift);
            state ^= shifted + hash;
            mix = shifted + ((hash + state) * 441 - (Integer.bitCount(state) ^ state));
            int stateShift = state & 0x1f;
            Integer.rotateRight(mix, stateShift);
            Integer.rotateRight(state, shift);
            // stateShift is fixed before the loop, so all four rounds XOR the same rotated state
            // into acc.
            for (int round = 0; round < 4; round++) {
                acc ^= Integer.rotateRight(state, stateShift);
            }
            String text = keys[idx];
            String trimmed = text == null ? "" : text.trim();
            int occurrences = 1;
            // Suffix from the low five bits, printed in hex without padding ("5", "1f").
            String key2 = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x1f);
            Integer prev = counter.get(key2);
            if (prev != null) {
                occurrences = 1 + prev.intValue();
            }
            counter.put(key2, occurrences);
        }
        return counter;
    }

    /**
     * Sorts the first 32 values into buckets 0, 1 and 2, chosen by the registers. The TreeMap
     * returns buckets in ascending key order, and each list keeps input order. Stored entries are
     * value XOR mix, not the raw values. A bucket appears only if something landed in it.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 467885504;
        int mix = bitCount ^ 0x1be35dc0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = mix + (Integer.bitCount(state) ^ state);
            acc -= state * acc;
            mix = base + (Integer.rotateRight(acc, base & 0x1f) - ((base | base) ^ base & 0x8b));
            state = (state << (acc & 0x1f) ^ (acc + acc) * 391) + mix;
            for (int round = 0; round < 2; round++) {
                mix = state * state ^ ((acc | value) ^ acc & 0x2ae) - (mix + acc) * 547;
            }
            // Clearing the sign bit before % 3 keeps the bucket non-negative. A raw -7 would give
            // -1, while -7 & 0x7fffffff = 2147483641 gives bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x7fffffff) % 3;
            List<Integer> list = buckets.get(bucket);
            // Creates each bucket's list lazily on its first value.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Generates min(64, max(0, length)) packed longs. remaining counts down from count - 1 to 0,
     * and it and length both feed the registers.
     */
    public List<Long> generateLongList(int length) {
        int mix = this.seed ^ length;
        int bitCount = Integer.bitCount(mix);
        int acc = 467884944;
        int spread = bitCount ^ 0x1be35b90;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < count; idx++) {
            int remaining = count - 1 - idx;
            int current = this.seed;
            int sum = mix + (mix - remaining + (spread + current) * 255) - acc * spread;
            mix = sum - (sum + current) * 739;
            int next;
            // Signed comparison; when acc + seed wraps negative the else branch is taken.
            if (acc + current >= mix) {
                next = acc + (spread >>> (acc & 0x1f));
                spread += ((spread | next) ^ spread & 0xe0) + (mix >> (remaining & 0x1f));
            } else {
                next = acc + (spread ^ acc);
            }
            // The two words are fixed before the loop, so both rounds subtract terms built from
            // the same spread XOR mix and rotated acc.
            int[] parts = new int[2];
            acc = next + ((next >> (spread & 0x1f)) - (current + mix));
            parts[0] = spread ^ mix;
            parts[1] = Integer.rotateRight(acc, mix & 0x1f);
            for (int part = 0; part < 2; part++) {
                spread -= this.seed + mix + (parts[part] + mix) * 985;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 1) ^ mix ^ spread) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes one int with seed using byte reversal, two multiply rounds and three derived words;
     * the result depends only on input and seed.
     */
    public int mixIntWords(int input) {
        int mix = seed ^ input;
        int spread = 0x1be35e58 ^ Integer.reverseBytes(mix);
        int rounds = 2;
        int shifted;
        do {
            // mix + 2 * 89 * mix equals mix * 179, so after both passes mix is the start value
            // times 179 * 179, wrapped to 32 bits.
            mix += (mix + mix) * 89;
            // The second pass overwrites shifted, so after the loop it equals spread >> 1, an
            // arithmetic shift that keeps the sign.
            shifted = spread >> (rounds & 0x1f);
        } while (--rounds > 0);
        // & binds before ^, so the third word is (shifted | spread) XOR (shifted & 0x363).
        int[] words = {spread ^ shifted, Integer.reverse(mix) ^ shifted, (shifted | spread) ^ shifted & 0x363};
        for (int word = 0; word < 3; word++) {
            mix ^= (words[word] + shifted) * 713;
        }
        int diff = shifted - (spread - seed);
        int combined = (diff ^ spread) + ((input | diff) ^ diff & 0x2c8);
        return mix ^ Integer.rotateLeft(combined, 14) - ((spread ^ combined) - (combined + mix) * 21);
    }

    /**
     * Digests up to 16 rows of up to 16 cells into one packed long. Null rows are skipped, rows
     * may differ in length, and each row is read from its last capped cell back to its first.
     */
    public long digestMatrix(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 467885893;
        int mix = reverse ^ 0x1be35f45;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    // Reads from the right end of the capped width: with 20 cells, width is 16 and
                    // col 0 reads cell 15.
                    int value = rows[row][width - 1 - col];
                    int base = acc - acc * mix;
                    int next;
                    if (mix * state < base) {
                        int current = this.seed;
                        next = (mix >> (current & 0x1f)) - (mix - current);
                        mix += Integer.rotateRight(state, current & 0x1f) - ((this.seed | state) ^ state & 0x1ad);
                    } else {
                        next = base - (this.seed ^ base);
                    }
                    Integer.rotateRight(next, this.seed & 0x1f);
                    Integer.rotateLeft(mix, value & 0x1f);
                    for (int round = 0; round < 3; round++) {
                        // Three rounds of state = (state + seed) * 983, wrapping each time.
                        state = (state + this.seed) * 983;
                    }
                    acc = next - state + next;
                    mix ^= acc - mix;
                }
            }
        }
        // Same high-word and unsigned-low-acc packing as the other digests.
        return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, walked from last to first, into reversed chunks and returns
     * them as an array. Null becomes "".
     */
    public String[] splitReversedArray(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 467885689;
        int mix = reverse ^ 0x1be35e79;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            // The low five bits of the character set shift amounts, so characters that share those
            // bits shift alike.
            int shift = ch & 0x1f;
            int next = mix - (mix * mix + (state >>> shift));
            acc -= state >> (state & 0x1f);
            // When shift is 0 the two sides are equal and the else branch runs; otherwise they
            // differ for any next with a set bit that the shift moves.
            if (next >>> shift != next) {
                state = (Integer.reverse(next) ^ next) - (state - (next - state) >> shift);
            } else {
                state -= this.seed * next + (next ^ ch);
            }
            mix = next + ((state | state) ^ state & 0x2c5);
            for (int round = 0; round < 3; round++) {
                int stateShift = state & 0x1f;
                if (Integer.rotateLeft(acc, stateShift) == mix) {
                    state ^= (acc << stateShift) - (mix + acc);
                } else {
                    acc ^= state - this.seed;
                }
            }
            sb.append(ch);
            // A chunk ends when bit 2 of the check word is zero.
            if (((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Folds the first 32 longs, in forward order, into one packed long; empty or null input
     * returns the digest of the starting registers.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 467885851;
        int mix = bitCount ^ 0x1be35f1b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            mix ^= (mix + mix) * 729 - (state + mix);
            int step = acc ^ this.seed * mix;
            // The loop runs exactly once.
            for (int round = 0; round < 1; round++) {
                step += state ^ mix;
                mix ^= Integer.rotateLeft(step, step & 0x1f) ^ step - state;
            }
            int mixed = step - ((folded | mix) ^ mix & 0x33d);
            // Signed comparison; the branch picks how acc is rebuilt and whether mix is stirred
            // again.
            if (Integer.rotateLeft(mixed, state & 0x1f) > mix) {
                acc = (mixed + state) * 171;
                mix += mix - this.seed ^ (mix + state) * 447;
            } else {
                acc = mixed + (mixed - mix);
            }
        }
        return (long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, walked from last to first, over 14 counters and adds a
     * weight of 1 to 4 per character. The counters therefore sum to between n and 4n for n
     * characters.
     */
    public int[] bucketCharsFourteen(String text) {
        int acc = Integer.reverseBytes(this.seed) ^ 0x1be35e86;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[14];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            Integer.rotateRight(acc, ch & 0x1f);
            // & binds before ^, so spread is (acc | constant) XOR (acc & 0x55).
            int spread = (acc | 0x1be35e86) ^ acc & 0x55;
            for (int round = 0; round < 3; round++) {
                int next = (Integer.bitCount(acc) ^ spread) - (acc - acc);
                int current = this.seed;
                acc = next + (next + current - ((current | next) ^ next & 0x3b6));
            }
            acc = acc + (ch ^ spread) ^ spread - 467885702;
            // The sign-bit mask keeps % 14 in 0 to 13, and (acc & 3) + 1 is the 1 to 4 weight
            // added there.
            counts[((Integer.rotateLeft(467885702, 6) + acc ^ spread) & 0x7fffffff) % 14] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Digests the first 32 longs, in forward order, into one packed long; each element first runs
     * one of four register updates chosen by (mix XOR seed) & 3.
     */
    public long digestLongsBranching(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 467885436;
        int mix = bitCount ^ 0x1be35d7c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int current = this.seed;
            switch ((mix ^ current) & 3) {
                case 0:
                    mix -= current * acc;
                    break;
                case 1:
                    state = Integer.rotateLeft(state, state & 0x1f);
                    break;
                case 2:
                    mix -= (mix + state) * 543;
                    break;
                case 3:
                    state += state >>> (current & 0x1f);
                    break;
                default:
                    acc += mix + state;
            }
            int next = acc + (state + acc) * 99;
            int step;
            // next + state can wrap, so this signed test is not the same as next <= 0.
            if (next + state <= state) {
                mix += state ^ next;
                step = state + (this.seed + state);
            } else {
                step = state - ((Integer.reverseBytes(next) ^ state) - state * state);
            }
            // Addition and multiplication bind before XOR, so acc is (next + two step terms) XOR
            // (reverseBytes(folded) XOR mix + mix * step).
            acc = next + ((step ^ folded) + (step - folded)) ^ (Integer.reverseBytes(folded) ^ mix) + mix * step;
            int combined = step + (acc ^ folded);
            state = combined - (Integer.rotateLeft(combined, this.seed & 0x1f) - Integer.rotateRight(acc, folded & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks ended when bit 2 of the check
     * word is zero, and returns them as an array. Null becomes "".
     */
    public String[] splitStringsArray(String str) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 467885167;
        int mix = bitCount ^ 0x1be35c6f;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = str.charAt(idx);
            int m = 2;
            do {
                // state + acc != acc holds exactly when state is nonzero, since wrapping addition
                // cancels acc on both sides.
                if (state + acc != acc) {
                    int current = this.seed;
                    mix += (current | mix) ^ mix & 0x395 ^ state - current;
                } else {
                    state ^= Integer.reverse(state);
                }
            } while (--m > 0);
            state ^= Integer.rotateRight(mix, acc & 0x1f) + (mix + mix) * 351;
            mix += (state + mix) * 605 ^ state + ch;
            acc = acc - (acc << (this.seed & 0x1f)) - (Integer.rotateRight(state, state & 0x1f) - (state + state));
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps each of the first 32 ints to one derived int in the same position, without sorting; a
     * null array gives an empty result.
     */
    public int[] mixIntArray(int[] input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 467885685;
        int mix = bitCount ^ 0x1be35e75;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            int base = acc - (acc << (acc & 0x1f));
            int stateShift = state & 0x1f;
            acc = base ^ (base >>> stateShift ^ (this.seed + mix) * 179);
            for (int round = 0; round < 2; round++) {
                // mix - round == round holds only when mix equals 2 * round, that is 0 in round 0
                // or 2 in round 1.
                if (mix - round == round) {
                    acc -= (this.seed + state) * 39;
                } else {
                    acc ^= acc ^ state;
                }
            }
            // Parses as (seed * state) & 3, so the value lies in 0 to 3 and the default arm
            // handles 3.
            switch (this.seed * state & 3) {
                case 0:
                    state += (Integer.highestOneBit(value) ^ state) + acc * mix;
                    break;
                case 1:
                    state += mix << stateShift;
                    break;
                case 2:
                    state -= value * acc;
                    break;
                default:
                    mix = mix & 0x63 ^ (mix | acc);
            }
            // state - (state + mix) is -mix, so state becomes the negated mix with wraparound.
            state -= state + mix;
            out[idx] = Integer.rotateLeft(acc, 27) + mix ^ state;
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes with key and seed into a same-length byte array, one output byte
     * per input byte in order; null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 467884909;
        int spread = reverseBytes ^ 0x1be35b6d;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            int base = (Integer.reverse(acc) ^ mix) - (acc + spread) * 895;
            mix -= Integer.rotateLeft(mix, spread & 0x1f);
            // The byte is sign-extended to int before reverseBytes, so -1 enters as 0xffffffff and
            // 1 as 0x01000000.
            spread ^= (Integer.reverseBytes(value) ^ base) + mix * base;
            int next = spread + mix ^ base - (spread - value + (base - base));
            for (int round = 0; round < 2; round++) {
                next ^= seed ^ mix;
                spread -= next * mix;
            }
            if (mix * value != next) {
                spread += spread - mix - next * spread;
                acc = spread << (value & 0x1f);
            } else {
                acc = (next ^ next) + ((spread | spread) ^ spread & 0x12d);
            }
            // The narrowing cast keeps only the low 8 bits of the mixed word.
            out[idx] = (byte) (Integer.rotateLeft(acc, 16) - spread ^ mix);
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two positive longs derived from x and y, XORed with a
     * mix of the register words.
     */
    public long gcdMix(int x, int y) {
        int mix = x ^ y ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 467885261;
        int spread = bitCount ^ 0x1be35ccd;
        int left = mix + (Integer.highestOneBit(mix) ^ 0x1be35ccd);
        int right = spread + ((spread | 0x1be35ccd) ^ spread & 0x11b);
        int rounds = 2;
        do {
            int current = this.seed;
            if (left * current < rounds) {
                left -= (current + left) * 673 - Integer.rotateLeft(right, x & 0x1f);
            } else {
                acc -= right >>> (left & 0x1f);
            }
        } while (--rounds > 0);
        int combined = acc + (right << (this.seed & 0x1f));
        // Working in long makes Math.abs exact even for Integer.MIN_VALUE (2147483648). The added
        // (left & 0xff) + 1 keeps u at least 1, so the loop below ends with a positive divisor.
        long u = Math.abs((long) x) + (left & 0xff) + 1L;
        long v = Math.abs((long) y) + (combined & 0xff) + 1L;
        // Euclid's algorithm
        while (v != 0L) {
            long rest = u % v;
            u = v;
            v = rest;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all of the upper 32 bits of the gcd.
        return u ^ (left ^ Integer.rotateLeft(combined, 20) ^ right);
    }

    /**
     * Digests the first 32 longs, from last to first, into one packed long. state is each time a
     * rotation of a fixed constant by an amount taken from the previous state.
     */
    public long digestLongsMix(long[] values) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x1be35d1b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int spread = state ^ Integer.reverse(467885339);
            state = Integer.rotateLeft(467885339, spread & 0x1f);
            Integer.lowestOneBit(this.seed);
            Integer.highestOneBit(folded);
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds shifts state by the spread value produced by the round
                // before.
                spread ^= state >> (spread & 0x1f);
            }
            int current = this.seed;
            int next = spread ^ ((0x1be35d1b | spread) ^ 0x11a ^ state - current);
            acc = next - (next - folded) - (((0x1be35d1b | current) ^ 3) - Integer.rotateRight(467885339, current & 0x1f));
        }
        return (long) (Integer.rotateLeft(467885339, 19) ^ state ^ acc) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, walked from last to first, into reversed chunks and returns
     * them as an array. Null becomes "".
     */
    public String[] splitReversedMasked(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 467885145;
        int mix = reverseBytes ^ 0x1be35c59;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            state += (Integer.reverseBytes(this.seed) ^ state) + Integer.rotateLeft(acc, acc & 0x1f);
            mix = mix - (mix - this.seed) ^ (state - ch ^ (Integer.reverseBytes(acc) ^ state));
            acc += mix - state - acc * acc;
            for (int round = 0; round < 2; round++) {
                mix += (mix | ch) ^ mix & 0x159;
                state -= (this.seed + state) * 747 - ((state | round) ^ state & 0x23c);
            }
            sb.append(ch);
            // A chunk ends when bits 0 and 2 of the check word are both zero; bit 1 is ignored.
            if (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 5) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Copies every entry into a new insertion-ordered map whose keys are prefix + key + a full
     * 32-bit hex tag. Entries are not capped at 32 and follow the source map's iteration order. A
     * null map returns an empty map and a null prefix is treated as "".
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 467885615;
        int mix = reverseBytes ^ 0x1be35e2f;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and tagged like
            // any other key; values get the same treatment on output.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int next = acc + (acc + acc - Integer.rotateLeft(state, state & 0x1f));
            state -= (mix | hash) ^ mix & 0xce;
            Integer.rotateRight(state, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                int current = this.seed;
                next += (mix >>> (current & 0x1f)) - (Integer.reverseBytes(current) ^ state);
            }
            mix += Integer.rotateRight(next, hash & 0x1f) - (next << (mix & 0x1f));
            acc = next + (mix + mix) * 225;
            // toHexString prints the tag as unsigned hex of 1 to 8 digits. If two entries produce
            // the same key, the later value replaces the earlier one, and the key keeps its first
            // position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 3) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes one int with seed. input enters through the bit count of seed XOR input, through the
     * first, second and third words, and as the shift applied to spread at the end.
     */
    public int mixIntRotated(int input) {
        int mix = this.seed ^ input;
        int bitCount = Integer.bitCount(mix);
        int acc = 467885614;
        int spread = bitCount ^ 0x1be35e2e;
        int current = this.seed;
        int first = mix + (Integer.rotateLeft(spread, current & 0x1f) ^ ((spread | current) ^ spread & 0x3d)) ^ (this.seed + spread) * 939;
        int second = first - ((spread + first) * 589 ^ (first ^ first));
        int third = second - (spread * second ^ 467885614 + second);
        for (int round = 0; round < 2; round++) {
            acc -= (this.seed + spread) * 993 - acc * acc;
        }
        // The shift binds before the XOR, so the rotation applies to (spread << (input & 0x1f))
        // XOR acc.
        return Integer.rotateLeft(spread << (input & 0x1f) ^ acc, 16) - spread ^ third;
    }

    /**
     * Builds min(length, 32) derived ints and then orders them with insertion sort, largest first
     * when descending is true. The output holds derived values, not the inputs.
     */
    public int[] sortIntsInsertion(int[] input, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 467885073;
        int mix = reverse ^ 0x1be35c11;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            for (int round = 0; round < 3; round++) {
                if (mix << (state & 0x1f) >= acc) {
                    state -= mix << (value & 0x1f);
                } else {
                    state += (mix + round) * 811;
                }
            }
            int diff = mix - (acc + acc);
            int base = this.seed + acc - ((diff | diff) ^ diff & 0x50);
            acc ^= (base + diff) * 133 - Integer.rotateRight(acc, acc & 0x1f);
            int next = diff + (acc + value ^ Integer.rotateRight(acc, value & 0x1f));
            state = base - Integer.rotateRight(acc, next & 0x1f);
            int product;
            // & binds before ^, so the test is ((next | value) ^ (next & 5)) != 18; only the exact
            // value 18 takes the else branch.
            if (((next | value) ^ next & 5) != 18) {
                acc -= next + value + value * next;
                product = acc * state;
            } else {
                product = value * acc ^ (acc ^ state);
            }
            mix = next - product;
            out[idx] = Integer.rotateLeft(acc, 3) + mix ^ state;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            int current = out[pos];
            int prev = pos - 1;
            // Shifts larger entries (smaller ones when descending) one slot right until current
            // fits. Ascending example: inserting 1 into {2, 3} moves both to give {1, 2, 3}.
            while (prev >= 0 && (descending ? out[prev] < current : out[prev] > current)) {
                out[prev + 1] = out[prev];
                prev--;
            }
            out[prev + 1] = current;
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes with key and seed into a same-length byte array; each input byte
     * enters only through the acc update after the rounds.
     */
    public byte[] scrambleBytesRotating(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 467885824;
        int spread = bitCount ^ 0x1be35f00;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            int base = spread - (spread >>> (seed & 0x1f));
            int next = base + (Integer.rotateLeft(base, base & 0x1f) + ((mix | acc) ^ mix & 0x87));
            for (int round = 0; round < 4; round++) {
                acc = Integer.rotateLeft(mix, mix & 0x1f) - (acc ^ seed);
                next = (next + mix) * 539;
            }
            spread = (next ^ acc + acc) - seed - (acc >> (acc & 0x1f));
            // The byte value is sign-extended before (value + mix) * 827, so 0xff contributes as
            // -1.
            acc = acc - mix - (value + mix) * 827;
            out[idx] = (byte) (Integer.rotateLeft(acc, 2) - spread ^ mix);
        }
        return out;
    }

    /**
     * Digests the first 32 longs, from last to first, into one packed long.
     */
    public long digestLongsReversed(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 467885516;
        int mix = reverseBytes ^ 0x1be35dcc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int current = this.seed;
            int base = (acc ^ current) - (state + acc) * 911;
            acc += state - current ^ (Integer.bitCount(acc) ^ acc);
            int next = base - ((base | folded) ^ base & 0x1b5);
            // After both rounds acc equals next + 1, and state is next rotated by its own low five
            // bits, because round 1 rotates the acc that round 0 set to next.
            for (int round = 0; round < 2; round++) {
                state = Integer.rotateLeft(acc, acc & 0x1f);
                acc = next + round;
            }
            int masked = (next | next) ^ next & 0x369 ^ next;
            mix = masked >> (folded & 0x1f) ^ (Integer.reverse(folded) ^ acc) ^ masked;
        }
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes one int with seed through byte reversal, one branch and four chained words.
     */
    public int mixIntBranching(int input) {
        int reverseBytes = Integer.reverseBytes(seed ^ input);
        int acc = 467885373;
        int mix = reverseBytes ^ 0x1be35d3d;
        int spread = Integer.rotateLeft(mix, input & 0x1f) ^ 0x1be35c04;
        int shift = spread & 0x1f;
        // A left shift of this nonzero constant equals the constant only when shift is 0, so the
        // first branch runs exactly when the low five bits of spread are zero.
        if (467885373 << shift == 467885373) {
            acc = 467885373 - (Integer.bitCount(input) ^ 0x1be35d3d);
        } else {
            mix -= Integer.highestOneBit(mix) ^ 0x1be35d3d ^ (467885373 + spread) * 37;
        }
        int first = acc - ((spread ^ mix) - (spread >> shift));
        int second = spread - ((spread | spread) ^ spread & 0x5e ^ (Integer.reverseBytes(first) ^ mix));
        int third = Integer.rotateLeft(mix, second & 0x1f) ^ first;
        int fourth = second + (Integer.rotateLeft(mix, third & 0x1f) ^ third >> (mix & 0x1f));
        return Integer.rotateLeft(third, 14) + mix ^ fourth;
    }

    /**
     * Encodes the first 64 characters, walked from last to first, as one printable character each,
     * so the output has min(length, 64) characters. Null becomes "".
     */
    public String encodeReversed(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 467885614;
        int mix = reverse ^ 0x1be35e2e;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int next = state ^ (mix >>> (this.seed & 0x1f)) + (Integer.lowestOneBit(acc - (acc + mix) * 469) ^ mix);
            int current = this.seed;
            acc = mix - current - (next + next) * 795;
            state = Integer.lowestOneBit(mix) ^ mix ^ current + acc;
            int latest = this.seed;
            // Signed comparison; a negative product always counts as below 31.
            if (state * latest < 31) {
                acc += state - acc ^ (mix + acc) * 215;
                state ^= state + mix + (mix + mix);
            } else {
                mix ^= (latest + state) * 163 ^ ((ch | mix) ^ mix & 0x2cb);
            }
            // The low six bits plus 32 fall in 32 to 95, from a space (0) to an underscore (63).
            builder.append((char) (((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns running totals for the first 32 ints, adding each packed long to total; wraparound
     * is silent.
     */
    public long[] cumulativeLongsAdding(int[] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 467885742;
        int mix = bitCount ^ 0x1be35eae;
        int count = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = data[idx];
            int base = mix - Integer.rotateRight(state, acc & 0x1f);
            mix = base + ((acc + base) * 377 ^ ((base | value) ^ base & 0x1c9));
            state = (state & 0x1c0 ^ (state | acc)) + ((mix | value) ^ mix & 0xf9);
            int next = acc - value ^ mix - acc;
            // & binds before ^, so the test is ((mix | state) ^ (mix & 0x30e)) <= 5, a signed
            // comparison that is also true for every negative result.
            if (((mix | state) ^ mix & 0x30e) <= 5) {
                acc = next + (Integer.rotateLeft(state, value & 0x1f) - (next + state) * 651);
                state += state + state - (Integer.reverseBytes(state) ^ mix);
            } else {
                acc = next - (Integer.highestOneBit(next) ^ mix);
            }
            total += (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, walked from last to first, into reversed chunks ended when
     * the low two bits of the check word are zero. Null becomes "".
     */
    public String[] splitReversedThreeWay(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 467885632;
        int mix = reverseBytes ^ 0x1be35e40;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            state ^= (state | mix) ^ state & 0x1d0;
            // (seed * acc) & 3 lies in 0 to 3; values 2 and 3 both take the last branch.
            int branch = this.seed * acc & 3;
            if (branch == 0) {
                mix = Integer.rotateRight(acc, acc & 0x1f);
            } else if (branch == 1) {
                mix -= mix ^ mix;
            } else {
                acc ^= (mix | ch) ^ mix & 0x42;
            }
            int current = this.seed;
            int next = acc << (mix & 0x1f) ^ mix + current;
            acc = acc + ((acc | ch) ^ acc & 0x334) + (next >>> (next & 0x1f));
            int sum = next + acc;
            // Only an exact sum of 22 changes state here; every other sum is folded into next
            // instead.
            if (sum == 22) {
                state -= sum ^ state >>> (ch & 0x1f);
            } else {
                next ^= sum ^ state;
            }
            mix = next - (((state | acc) ^ state & 0x3c0) - Integer.rotateRight(acc, current & 0x1f));
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 21) - mix ^ state) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Generates min(64, max(0, length)) packed longs. length seeds mix through byte reversal, and
     * remaining counts down to 0.
     */
    public List<Long> generateLongsReversed(int length) {
        int mix = this.seed ^ length;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 467885735;
        int spread = reverseBytes ^ 0x1be35ea7;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < count; idx++) {
            int remaining = count - 1 - idx;
            // The product wraps before the signed comparison with acc.
            if ((mix + spread) * 475 > acc) {
                int shift = acc & 0x1f;
                mix = Integer.rotateRight(spread, shift) + (acc - remaining);
                spread = acc >> shift ^ (spread ^ spread) ^ spread;
            } else {
                acc += (mix | acc) ^ mix & 0x33;
            }
            Integer.rotateLeft(mix, this.seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Minus binds before XOR, so each round subtracts mix XOR acc XOR (spread - mix).
                mix -= mix ^ acc ^ spread - mix;
            }
            int base = acc - ((spread ^ mix) - (spread << (this.seed & 0x1f)));
            int next = base - (base - spread);
            acc = next ^ ((remaining | spread) ^ spread & 0x156) + next * spread;
            int rotated = Integer.rotateLeft(acc, mix & 0x1f);
            int current = this.seed;
            mix = rotated + (acc + current) - (current + acc);
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 29) ^ mix ^ spread) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same key-and-count scheme as countHashedStrings for the first 32 items, with a lighter
     * register update driven by each item's hashCode.
     */
    public Map<String, Integer> countHashedNames(String[] items) {
        int state = this.seed;
        Integer.reverse(state);
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int acc = 467885770;
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash = item == null ? 0 : item.hashCode();
            for (int round = 0; round < 3; round++) {
                Integer.lowestOneBit(hash);
                Integer.highestOneBit(round);
            }
            // diff is taken before state changes and is reused in the suffix, so the suffix mixes
            // the old and new state.
            int diff = state - acc;
            state ^= hash ^ diff;
            // acc ^= acc - seed reads acc's old value on both sides.
            acc ^= acc - this.seed;
            String text = items[idx];
            String key = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 12) - diff ^ state) & 0x1f);
            Integer previous = map.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Spreads the first 64 characters, walked from last to first, over 7 counters, adding a weight
     * of 1 to 4 per character. Null or empty text leaves all counters at zero.
     */
    public int[] bucketCharsSeven(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 467885897;
        int mix = reverse ^ 0x1be35f49;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[7];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            state -= (state | acc) ^ state & 0x2d6;
            Integer.rotateRight(acc, mix & 0x1f);
            for (int round = 0; round < 2; round++) {
                Integer.rotateLeft(state, this.seed & 0x1f);
                Integer.rotateRight(state, round & 0x1f);
            }
            int diff = state - this.seed;
            mix = diff ^ state >> (diff & 0x1f);
            acc += acc - mix;
            // (acc ^ state) & 3 lies in 0 to 3; values 2 and 3 share the last branch.
            int branch = (acc ^ state) & 3;
            if (branch == 0) {
                mix += state - mix - mix * acc;
            } else if (branch == 1) {
                state -= Integer.rotateLeft(mix, mix & 0x1f) - (mix - ch);
            } else {
                state -= acc * state;
            }
            // The sign-bit mask keeps % 7 in 0 to 6, and (mix & 3) + 1 is the 1 to 4 weight.
            counts[((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Emits one printable character in the 32 to 95 range per character of the first 64. The loop
     * reads no character values into the mix, so the output depends only on seed and on
     * min(length, 64).
     */
    public String encodeLength(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 467885370;
        int mix = reverseBytes ^ 0x1be35d3a;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            text.charAt(idx);
            int current = this.seed;
            // mix * seed wraps before the signed comparison with mix.
            if (mix * current >= mix) {
                mix -= acc;
            }
            mix = mix * state ^ ((mix | current) ^ mix & 0x331);
            acc = (state | mix) ^ state & 0x226;
            builder.append((char) (((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Digests the first 32 longs, in forward order, into one packed long, stirring each folded
     * value through four rounds of mix and acc updates.
     */
    public long digestLongsRounds(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 467884979;
        int mix = reverse ^ 0x1be35bb3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            for (int round = 0; round < 4; round++) {
                mix ^= folded;
                acc += mix - acc ^ (acc + mix) * 871;
            }
            int next = acc ^ (state - state ^ state * folded);
            int current = this.seed;
            state += (mix + current) * 369 - current * state;
            for (int round = 0; round < 2; round++) {
                state = Integer.bitCount(next) ^ next;
            }
            mix ^= (next | state) ^ next & 0x3b8;
            // The final arithmetic shift uses the folded value's low five bits as its amount.
            acc = (mix + state) * 575 - ((next ^ mix ^ mix >>> (mix & 0x1f)) >> (folded & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts the first 32 items under trimmed text plus a hex suffix of 0 to 1f, in first-seen
     * order; null items count as empty text.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int bitCount = Integer.bitCount(seed);
        int acc = 467885615;
        int mix = bitCount ^ 0x1be35e2f;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            if (item != null) {
                item.hashCode();
            }
            // & binds before ^, so next is (mix | acc) XOR (mix & 0x3b1).
            int next = (mix | acc) ^ mix & 0x3b1;
            mix -= (next | next) ^ next & 0x240;
            acc ^= acc >>> (seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                next = Integer.rotateLeft(next, seed & 0x1f) ^ next * next;
            }
            String text = items[idx];
            String key = (text == null ? "" : text.trim())
                    + Integer.toHexString((next ^ Integer.rotateLeft(acc, 30) ^ mix) & 0x1f);
            Integer previous = map.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Counts the first 32 items under trimmed text plus a hex suffix of 0 to 1f; the suffix
     * follows state and acc, which take in each item's hashCode.
     */
    public Map<String, Integer> countSeededStrings(String[] items) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x1be35d47;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash = item == null ? 0 : item.hashCode();
            int rounds = 2;
            // The body runs twice, with rounds equal to 1 and then 0 inside it, so highestOneBit
            // gives 1 and then 0.
            while (rounds-- > 0) {
                if ((Integer.highestOneBit(rounds) ^ acc) < rounds) {
                    state += (acc + hash) * 675 ^ state - acc;
                } else {
                    state -= (this.seed | acc) ^ acc & 0x2c7;
                }
            }
            // Wraps freely: the whole sum, XOR and product chain is built and then reduced by the
            // last subtraction.
            acc = (acc + (467885383 - hash ^ Integer.rotateRight(467885383, acc & 0x1f)) ^ state - 467885383 + (state + 467885383) * 277)
                    - (467885383 - this.seed);
            String text = items[idx];
            String key = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(467885383, 2) + acc ^ state) & 0x1f);
            Integer previous = map.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Scrambles up to 32 bytes with key and seed into a same-length byte array; three rounds run
     * per byte before the byte enters.
     */
    public byte[] scrambleBytesReverse(byte[] data, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 467885459;
        int spread = reverse ^ 0x1be35d93;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            for (int round = 0; round < 3; round++) {
                acc += acc - spread + (Integer.reverse(mix) ^ spread);
                mix += (mix ^ spread) + (acc + round) * 271;
            }
            // The sign-extended byte's low five bits set the rotation, and the byte also
            // multiplies spread into acc afterwards.
            int next = spread - Integer.rotateLeft(acc, value & 0x1f);
            spread = next - (mix ^ next);
            acc += value * spread;
            out[idx] = (byte) (Integer.rotateLeft(acc, 26) ^ mix ^ spread);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, walked from last to first, into reversed chunks and returns
     * them as a list. Null becomes "".
     */
    public List<String> splitReversedChunks(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 467885309;
        int mix = reverse ^ 0x1be35cfd;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            // The char widens to int without sign extension, so reverseBytes moves its value into
            // the top two bytes.
            int base = state + (acc + mix ^ (Integer.reverseBytes(ch) ^ state));
            acc ^= mix;
            mix += acc ^ base;
            int next = Integer.reverse(base) ^ acc;
            int shift = mix & 0x1f;
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds multiplies next by (1 - acc) modulo 2^32, since next -
                // acc * next is next * (1 - acc).
                next -= acc * next;
            }
            state = next + (mix << shift);
            for (int round = 0; round < 4; round++) {
                mix += state + state - (acc >> (ch & 0x1f));
                acc ^= Integer.rotateRight(mix, this.seed & 0x1f) - (this.seed + acc) * 707;
            }
            sb.append(ch);
            // A chunk ends whenever the check word is even, the loosest split rule among these
            // routines.
            if (((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Spreads the first 64 characters, in forward order, over 13 counters with weights of 1 to 4.
     */
    public int[] bucketCharsThirteen(String text) {
        int state = this.seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[13];
        int acc = 467885173;
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int base = (acc + ch) * 651;
            int doubled = base + base;
            int product = state * doubled;
            int branch = product & 3;
            int next;
            // Branch 1 replaces product before the XOR, while branches 2 and 3 XOR in the product
            // as first computed; branch 0 skips product entirely.
            if (branch != 0) {
                if (branch == 1) {
                    product = base + state;
                }
                next = state ^ product;
            } else {
                next = state + (base >>> (base & 0x1f));
            }
            acc = doubled ^ (doubled + ch) * 599;
            state = next + ((ch | base) ^ base & 0x2ad ^ (base + ch) * 317);
            // The sign-bit mask keeps % 13 in 0 to 12, and (base & 3) + 1 is the 1 to 4 weight.
            counts[((Integer.rotateLeft(acc, 1) - base ^ state) & 0x7fffffff) % 13] += (base & 3) + 1;
        }
        return counts;
    }

    public int mixIntExternal(int input) {
        // A new MixHasher2 is created on every call, and the result depends on its mixValue of input
        // as well as on seed.
        int hashed = new MixHasher2().mixValue(input);
        // From here on, hashed stands in for input: input reaches the rest of the routine only
        // through hashed.
        int mix = seed ^ hashed;
        int spread = Integer.bitCount(mix) ^ 0x1be35f08;
        int acc = 467885832 - Integer.rotateRight(467885832, spread & 0x1f);
        int next = spread - acc * hashed;
        for (int round = 0; round < 3; round++) {
            // The loop stops neither early nor late: all three rounds run, each taking the mix
            // branch unless rotated next exactly equals mix.
            if (Integer.rotateRight(next, seed & 0x1f) != mix) {
                mix -= (acc + mix) * 729 ^ mix >> (hashed & 0x1f);
            } else {
                next -= Integer.reverse(round) ^ next;
            }
        }
        int result;
        // Only an exact match of mix XOR hashed with acc takes this branch.
        if ((mix ^ hashed) == acc) {
            acc += (next ^ acc) - (acc + mix);
            result = acc + mix;
        } else {
            result = next - (Integer.lowestOneBit(seed) ^ acc);
        }
        int diff = mix - (mix + result);
        return Integer.reverseBytes(hashed) ^ diff ^ diff ^ Integer.rotateLeft(acc, 28) ^ result;
    }

    /**
     * Like groupByBucket, but with 7 buckets, keys 0 to 6 in ascending TreeMap order. Each list
     * holds value XOR mix in input order.
     */
    public Map<Integer, List<Integer>> groupByBucketSeven(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 467885723;
        int mix = reverseBytes ^ 0x1be35e9b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            acc ^= (acc + value) * 857;
            int base = (state << (state & 0x1f)) + ((mix | acc) ^ mix & 0x51);
            int next = base - (acc - mix ^ ((base | value) ^ base & 0x19d));
            int rounds = 2;
            // The body runs with rounds equal to 2 and then 1; next is rebuilt only when next XOR
            // rounds equals 11.
            do {
                if ((next ^ rounds) == 11) {
                    next = (acc + value) * 257 ^ (Integer.bitCount(mix) ^ mix);
                } else {
                    mix -= this.seed ^ next;
                }
            } while (--rounds > 0);
            int combined = next + ((mix | mix) ^ mix & 0x29f ^ (acc ^ mix));
            state = combined + Integer.rotateRight(combined, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                state -= state ^ mix;
            }
            // The sign-bit mask keeps % 7 non-negative, so the bucket is 0 to 6.
            int bucket = ((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Encodes the first 64 characters, in forward order, as one character each in the 32 to 95
     * range. Null becomes "".
     */
    public String encodeForward(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 467885364;
        int mix = reverse ^ 0x1be35d34;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            mix -= ((this.seed | mix) ^ mix & 0x379) - (state - state);
            int next = acc ^ (mix - state ^ acc << (state & 0x1f));
            state = state ^ (state + state ^ next - ch) ^ mix * mix - (next + mix) * 173;
            // The loop body runs exactly once.
            for (int round = 0; round < 1; round++) {
                next ^= state + ch ^ (Integer.highestOneBit(mix) ^ mix);
                state -= state - mix + Integer.rotateLeft(mix, this.seed & 0x1f);
            }
            for (int round = 0; round < 2; round++) {
                next += Integer.rotateRight(mix, state & 0x1f) - (mix + this.seed);
                // Each of the two rounds sets mix from the next it just updated, so round 2
                // rotates the mix from round 1.
                mix = next + state;
            }
            acc = next - ((ch + state) * 81 + (Integer.bitCount(next) ^ next));
            builder.append((char) (((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Spreads the first 64 characters, walked from last to first, over 6 counters with weights of
     * 1 to 4.
     */
    public int[] bucketCharsSix(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 467884945;
        int mix = reverseBytes ^ 0x1be35b91;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            state += (mix ^ state) + (state >>> (this.seed & 0x1f));
            mix = state * acc + Integer.rotateLeft(state, state & 0x1f);
            acc ^= (mix ^ state) + (mix + mix);
            for (int round = 0; round < 2; round++) {
                // An arithmetic right shift of acc by its own low five bits equals acc only when
                // that amount is 0, or when acc is 0 or -1.
                if (acc >> (acc & 0x1f) != acc) {
                    state -= mix - ch + (acc << (this.seed & 0x1f));
                } else {
                    state ^= (state + mix) * 87;
                }
            }
            for (int round = 0; round < 4; round++) {
                state = state - (acc - this.seed - (mix ^ ch)) - ((Integer.bitCount(round) ^ mix) - (mix + round) * 477);
            }
            // The sign-bit mask keeps % 6 in 0 to 5, and (mix & 3) + 1 is the weight.
            counts[((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Scrambles up to 32 bytes with key and seed into a same-length byte array; the byte value
     * enters only in the default arm of the switch.
     */
    public byte[] scrambleBytesBranching(byte[] data, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 467885226;
        int spread = reverse ^ 0x1be35caa;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            acc += (acc | mix) ^ acc & 0xfe ^ Integer.rotateLeft(spread, seed & 0x1f);
            int base = spread - (mix + spread);
            spread = base ^ base * acc + (base >>> (mix & 0x1f));
            // The low two bits of the rotated spread lie in 0 to 3; the default arm handles 3.
            switch (Integer.rotateRight(spread, acc & 0x1f) & 3) {
                case 0:
                    mix -= acc ^ spread;
                    break;
                case 1:
                    mix = acc - mix;
                    break;
                case 2:
                    mix += (mix ^ spread) + acc * mix;
                    break;
                default:
                    spread ^= spread - value;
            }
            out[idx] = (byte) (Integer.rotateLeft(acc, 20) ^ mix ^ spread);
        }
        return out;
    }

    /**
     * Builds min(length, 32) derived ints from value and state and sorts them with the same
     * insertion sort as sortIntsInsertion.
     */
    public int[] sortIntsInsertionSimple(int[] input, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 467885825;
        int mix = bitCount ^ 0x1be35f01;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            Integer.rotateLeft(acc, this.seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                mix -= (state | acc) ^ state & 0x2d5 ^ state - mix;
            }
            // Multiplication binds first, then subtraction, then XOR: acc is (acc) XOR (acc * mix
            // - 0) XOR (value * state).
            acc = acc ^ acc * mix - (state ^ state) ^ value * state;
            mix -= (acc | mix) ^ acc & 0x170;
            out[idx] = Integer.rotateLeft(acc, 23) - mix ^ state;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            int current = out[pos];
            int prev = pos - 1;
            while (prev >= 0 && (descending ? out[prev] < current : out[prev] > current)) {
                out[prev + 1] = out[prev];
                prev--;
            }
            out[prev + 1] = current;
        }
        return out;
    }

    /**
     * Returns the last of the first 32 indexes whose check word equals key, or -1 when none
     * matches or data is null.
     */
    public int findIndexRotated(int[] data, int key) {
        int mix = seed ^ key;
        int spread = 0x1be35dd9 ^ Integer.reverse(mix);
        int count = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = data[idx];
            Integer.rotateRight(spread, seed & 0x1f);
            Integer.reverse(value);
            int rotated = Integer.rotateLeft(mix, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                // All three rounds compute the same value from seed and the fixed rotated mix, so
                // spread ends as a single evaluation of it.
                spread = Integer.reverse(seed) ^ rotated ^ (Integer.lowestOneBit(mix) ^ rotated);
            }
            int next = spread & 0x3a5 ^ (spread | mix) ^ mix * value;
            // Minus binds before XOR: spread becomes (next - value) XOR ((seed + next) * 191).
            spread = next - value ^ (seed + next) * 191;
            if ((Integer.rotateLeft(rotated, 18) ^ mix ^ spread) == key) {
                found = idx;
            }
        }
        return found;
    }
}
