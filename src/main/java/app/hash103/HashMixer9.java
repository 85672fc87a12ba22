/*
 * Runs each argument through a method-specific chain of wrapping 32-bit mixing steps. The chain
 * starts from the public seed field and a fixed per-method constant, and the final bits are shaped
 * into that method's result: a sorted or unsorted int array, a packed 64-bit digest or a chain of
 * digests, bytes, a string of characters from ' ' to '_', chunks of a reversed string, tagged
 * counts, re-keyed maps or bucketed groups. Array inputs are cut to their first 32 elements and
 * strings to their first 64 characters, while maps are walked in full; a null input acts like an
 * empty one. No method writes seed or any other field, so each call depends only on seed and its
 * arguments, plus MixDigest for mixInt, and calls can run in any order.
 */
package app.hash103;

import app.hash65.MixDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer9 {
    /**
     * Read by every method, often with only its low five bits used as a shift or rotate count;
     * with the default 84008 that count is 84008 & 31 = 8. Because the field is public and not
     * final, assigning it changes every later result.
     */
    public int seed = 84008;
    public final long key;

    /**
     * Fixes key at construction time; seed keeps its initializer value until a caller assigns it.
     */
    public HashMixer9() {
        key = 930223542L;
    }

    /**
     * Output length is the smaller of values.length and 32, and a null array gives an empty one.
     * Each slot holds a word derived from the matching element and the running hash, state and
     * mix, not the element itself, and only then is the array sorted, so an element's position
     * says nothing about where its derived word ends up.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int hash = seed;
        int reversed = Integer.reverseBytes(hash);
        int state = 930224478;
        int mix = reversed ^ 0x3772195e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // Precedence makes this ((hash + state) * 309) ^ (hash << (seed & 0x1f)); with the
            // default seed the shift count is 8.
            hash = (hash + state) * 309 ^ hash << (seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Additive operators bind tighter than ^ and mix ^ mix cancels, so each pass adds
                // state + mix and the two passes add twice that, wrapping on overflow.
                hash += mix ^ mix ^ state + mix;
            }
            // The product wraps, so a large positive state can turn it negative and pick the first
            // branch.
            if ((state + state) * 291 < mix) {
                state = mix - v ^ state;
                mix = (hash ^ v) - ((state | state) ^ state & 0x55);
            } else {
                hash ^= ((v | state) ^ state & 0x82) - (Integer.bitCount(state) ^ state);
            }
            int t = mix - (mix + mix) * 835;
            mix = t ^ ((t | hash) ^ t & 0x12e ^ (seed ^ t));
            // The rotate plus mix is computed first, then xored with hash.
            out[idx] = Integer.rotateLeft(state, 24) + mix ^ hash;
        }
        // selection sort
        for (int pos = 0; pos < count; pos++) {
            // Selection sort: each pass finds the smallest value in out[pos..count-1], or the
            // largest when descending, and swaps it to pos. With at most 32 entries this is at
            // most 496 comparisons, and strict comparisons keep the first of equal values as best.
            int best = pos;
            for (int k = pos + 1; k < count; k++) {
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            // When best equals pos the swap writes the same value back, so no guard is needed.
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns a 64-bit digest; a null or empty array skips the loop and still yields a value built
     * from seed alone.
     */
    public long hashLongs(long[] values) {
        int hash = seed;
        int acc = Integer.bitCount(hash) ^ 0x37721951;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long v = values[idx];
            // Folds the long into 32 bits by xoring its halves: for v = 0x0000000100000002 the
            // result is 1 ^ 2 = 3, so longs with the same folded value feed identical steps.
            int folded = (int) (v ^ v >>> 32);
            int base = seed + acc;
            int offset = 930224465 + folded;
            acc -= (acc + acc) * 419 ^ offset;
            // Precedence: base ^ ((acc + acc) * 387 + (930224465 << (base & 0x1f))).
            hash = base ^ (acc + acc) * 387 + (930224465 << (base & 0x1f));
            for (int k = 0; k < 2; k++) {
                acc += offset - (930224465 << (folded & 0x1f));
                hash -= hash - 930224465 ^ hash >> 17;
            }
        }
        // Shifts and & bind tighter than ^, so this is ((long) high << 32) ^ (930224465 &
        // 0xffffffffL): the upper half carries the mixed bits and the lower 32 bits are that
        // constant whatever the input.
        return (long) (Integer.rotateLeft(930224465, 22) ^ hash ^ acc) << 32 ^ 930224465 & 0xffffffffL;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed word equals target, or -1
     * when none does or values is null. The target also seeds mix, so one array checked against
     * different targets walks different mixing sequences.
     */
    public int findHashIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverseBytes(mix);
        int state = 930223559;
        int acc = reversed ^ 0x377215c7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            for (int k = 0; k < 2; k++) {
                acc ^= seed ^ state;
                state += acc + mix;
            }
            mix += Integer.bitCount(v) ^ state;
            acc = acc - ((mix ^ v) + v * mix) + mix;
            // Later matches overwrite found and there is no early exit, which is why the last
            // match wins.
            if ((Integer.rotateLeft(state, 31) ^ mix ^ acc) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * count is clamped into 0..64: -5 gives an empty list and 100 gives 64 elements. count also
     * seeds mix, so asking for 10 elements need not give the first 10 of a 20-element request.
     */
    public List<Long> generateLongList(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int state = 930224297;
        int acc = reversed ^ 0x377218a9;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // rev counts down from limit - 1 to 0, so the last element sees rev = 0.
            int rev = limit - 1 - idx;
            int shift = acc & 0x1f;
            int t = mix + ((mix >>> shift) - acc * acc);
            int step;
            if ((Integer.bitCount(state) ^ t) != acc) {
                state = acc + rev + (acc << (t & 0x1f));
                step = Integer.rotateRight(state, rev & 0x1f) ^ ((seed | state) ^ state & 0x197);
            } else {
                step = t >> shift;
            }
            int diff = state - step;
            int u = t + (((acc | seed) ^ acc & 0x338) + (t - rev));
            state = diff - (seed + acc);
            // u ^ (x ^ u) cancels u, leaving mix = Integer.highestOneBit(rev): rev 5 gives 4 and
            // rev 0 gives 0.
            mix = u ^ (Integer.highestOneBit(rev) ^ u);
            Integer.rotateRight(acc, mix & 0x1f);
            for (int k = 0; k < 4; k++) {
                acc += Integer.rotateLeft(acc, acc & 0x1f) + (Integer.highestOneBit(state) ^ acc);
            }
            // Packs two 32-bit words into one long. Masking state with 0xffffffffL after widening
            // keeps its sign bit out of the upper half, so a state of -1 contributes
            // 0x00000000ffffffff.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 28) ^ mix ^ acc) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same contract as findHashIndex: the last matching index among the first 32 elements, else
     * -1.
     */
    public int findMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int acc = 0x377216ef ^ Integer.bitCount(mix);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int sq = acc * acc;
            acc += acc ^ sq;
            // The comparison is signed, so every negative reversed-xor value takes the first
            // branch, not only 0..8.
            if ((Integer.reverse(v) ^ mix) <= 8) {
                acc ^= mix - seed;
                sq = (sq >> (seed & 0x1f)) + (Integer.reverse(seed) ^ sq);
            } else {
                // mix - (seed + mix) leaves mix = -seed, which is -84008 with the default seed,
                // whatever mix held before.
                mix -= seed + mix;
            }
            if ((Integer.rotateLeft((acc | sq) ^ acc & 0x107 ^ sq, 1) ^ mix ^ acc) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Counts trimmed strings, but each key is the trimmed text followed by a lowercase hex suffix
     * from "0" to "1f". Equal strings can therefore spread over up to 32 keys, and they merge only
     * when their suffixes agree. A null element is counted under a key with no text before the
     * suffix, and keys keep first-seen order because the map is a LinkedHashMap.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int hash = seed;
        int acc = 0x377217e0 ^ Integer.reverse(hash);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String s = values[idx];
            if (s != null) {
                s.hashCode();
            }
            // hash - hash is zero, so delta starts each element at 0.
            int delta = hash - hash;
            int t = acc - (Integer.reverse(acc) ^ acc ^ hash << (delta & 0x1f));
            int k = 2;
            do {
                if (t << (k & 0x1f) != hash) {
                    t ^= t * hash - (hash ^ hash);
                } else {
                    // Sets delta to 2 * delta - t, wrapping.
                    delta -= t - delta;
                }
            } while (--k > 0);
            // hash is not reassigned in this loop, so it stays equal to seed and acc takes the
            // same value for every element.
            acc = (seed + hash) * 89 ^ (hash + seed) * 333;
            String raw = values[idx];
            // Masking with 0x1f keeps the suffix value in 0..31, which toHexString writes as one
            // or two lowercase digits.
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(delta, 28) ^ hash ^ acc) & 0x1f);
            Integer prev = out.get(tag);
            int n = 1;
            // A new tag starts at 1 and an existing one is incremented, so each map value is the
            // number of elements that produced that tag.
            if (prev != null) {
                n = 1 + prev.intValue();
            }
            out.put(tag, n);
        }
        return out;
    }

    /**
     * Output length is min(data.length, 32), and empty for null. salt and seed together seed mix,
     * so the same data with another salt gives other bytes.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 930224210;
        int acc = reversed ^ 0x37721852;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            state ^= mix * mix;
            mix = mix - (((acc | mix) ^ acc & 0x101) + (state + mix)) ^ (acc + state ^ acc * state);
            // The signed shift keeps the sign, so a negative mix compares below any non-negative
            // acc.
            if (mix >> (acc & 0x1f) >= acc) {
                acc += seed + mix + ((acc | mix) ^ acc & 0x42);
                // b is widened with sign extension before & 0x1f, so b = -1 still gives a shift of
                // 31.
                state -= mix << (b & 0x1f);
            } else {
                mix += (seed + mix) * 145;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(state, 4) + acc ^ mix);
        }
        return out;
    }

    /**
     * Emits one output char per input char for the first 64 characters, with null treated as
     * empty; each char also changes the state used for every later position.
     */
    public String scrambleString(String s) {
        int hash = seed;
        int reversed = Integer.reverseBytes(hash);
        int state = 930224309;
        int mix = reversed ^ 0x377218b5;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int k = 3;
            do {
                hash ^= hash + state ^ mix + mix;
                // (mix | mix) is mix, and & binds tighter than ^, so the subtrahend is mix ^ (mix
                // & 0x166).
                mix ^= (Integer.reverse(hash) ^ state) - ((mix | mix) ^ mix & 0x166);
            } while (--k > 0);
            hash ^= mix * hash;
            int t = mix + (hash - seed + Integer.rotateRight(mix, state & 0x1f));
            // The input char enters only here, through (ch | hash) ^ (hash & 0x15a).
            state = state + hash + ((ch | hash) ^ hash & 0x15a);
            // The char appended next takes the low 6 bits of the mixed word plus 32, giving codes
            // 32 to 95; bits 0x3f give 95, which is '_'.
            mix = t ^ seed;
            // printable characters from ' ' onwards
            sb.append((char) (((Integer.rotateLeft(state, 22) ^ hash ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 values by a positive factor. The input values do not steer the
     * mixing, so the factor for each position depends only on seed.
     */
    public double[] scaleDoubles(double[] values) {
        int hash = seed;
        int reversed = Integer.reverse(hash);
        int state = 930224496;
        int mix = reversed ^ 0x37721970;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(values[idx]);
            int base = hash ^ (mix * hash ^ seed + hash);
            for (int k = 0; k < 4; k++) {
                mix = base - mix;
                state += (base ^ mix) - ((seed | base) ^ base & 0x1f6);
            }
            // lowestOneBit(mix) ^ base equals base only when mix is zero, because any nonzero mix
            // yields one set bit that would flip a bit of base.
            if ((Integer.lowestOneBit(mix) ^ base) == base) {
                hash = base + (((base | seed) ^ base & 0x334) + (mix - base));
                state -= ((hash | hash) ^ hash & 0x250) - (state >>> (seed & 0x1f));
            } else {
                hash = base ^ (mix + mix) * 591;
            }
            mix = (hash >> (state & 0x1f)) + (state ^ hash);
            // The multiplier (bits & 0x7f) + 1 lies in 1..128 and the divisor is at least 1, so
            // NaN and infinite inputs stay NaN and infinite, and zero stays zero. Casting mix to
            // double before Math.abs turns Integer.MIN_VALUE into 2147483648.0 instead of leaving
            // it negative.
            out[idx] = values[idx] * (((Integer.rotateLeft(state, 31) + mix ^ hash) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same folding as hashLongs, but the lower half of the result is state, so both
     * halves vary with the input.
     */
    public long digestLongs(long[] longs) {
        int hash = seed;
        int bits = Integer.bitCount(hash);
        int state = 930223817;
        int mix = bits ^ 0x377216c9;
        int count = longs == null ? 0 : Math.min(longs.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long v = longs[idx];
            int folded = (int) (v ^ v >>> 32);
            mix -= ((state | mix) ^ state & 0xa6) + (Integer.highestOneBit(seed) ^ state);
            Integer.reverse(mix);
            for (int k = 0; k < 4; k++) {
                mix += Integer.rotateLeft(state, mix & 0x1f);
            }
            // The folded input enters state twice, once through state - folded and once through
            // mix - folded.
            state += state - folded + (mix - folded);
            hash = mix << (mix & 0x1f);
            for (int k = 0; k < 4; k++) {
                // mix ^ mix is zero, so t = mix - hash * hash; the + k on the next line makes each
                // of the four passes differ.
                int t = mix - ((mix ^ mix) + hash * hash);
                mix = t ^ ((seed | state) ^ state & 0x2e9 ^ t + k);
            }
        }
        // Upper word (rotateLeft(state, 19) + mix) ^ hash, lower word state without sign
        // extension.
        return (long) (Integer.rotateLeft(state, 19) + mix ^ hash) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Reads the input backwards, so the first output char comes from the last input character;
     * output chars fall in 32..95 as in scrambleString.
     */
    public String reverseScramble(String s) {
        int hash = seed;
        int bits = Integer.bitCount(hash);
        int state = 930223848;
        int mix = bits ^ 0x377216e8;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Indexing down from len - 1 means only the first 64 characters are read, in reverse
            // order.
            char ch = s.charAt(len - 1 - i);
            state -= state * mix;
            int t = (mix + state) * 831 ^ ((hash | state) ^ hash & 0x188);
            // Runs exactly once.
            for (int k = 0; k < 1; k++) {
                // t ^ hash differs from t exactly when hash is nonzero.
                if ((t ^ hash) != t) {
                    state += hash ^ state ^ (Integer.bitCount(state) ^ t);
                } else {
                    hash = (hash + state) * 887 + (state ^ state);
                }
            }
            // 85 is odd and so invertible modulo 2^32, so exactly one wrapped value of state + t
            // makes the product 1; every other value takes the else branch.
            if ((state + t) * 85 == 1) {
                mix = t - ((t | hash) ^ t & 0x244 ^ state >>> (seed & 0x1f));
            } else {
                mix = t ^ Integer.reverse(seed) ^ (seed + hash) * 35;
            }
            hash ^= (ch ^ state) + (state + hash);
            sb.append((char) (((Integer.rotateLeft(state, 30) + mix ^ hash) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, read in reverse, into consecutive pieces. Joining the pieces
     * in list order gives that reversed text back, and no piece is empty. A null or empty string
     * gives an empty list.
     */
    public List<String> chunkByMask(String s) {
        int hash = seed;
        int reversed = Integer.reverseBytes(hash);
        int state = 930224497;
        int mix = reversed ^ 0x37721971;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            mix = mix + hash + (mix + state) - (hash * hash ^ ((hash | hash) ^ hash & 0x3e));
            state += (Integer.reverse(ch) ^ mix) + (mix + mix) * 481;
            Integer.rotateRight(hash, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                // mix ^ mix ^ hash is hash, so after these passes mix equals hash.
                mix ^= mix ^ hash;
            }
            cur.append(ch);
            // A chunk closes after the current char whenever bit 1 of the mixed word is zero; any
            // chars still open at the end become the last chunk.
            if (((Integer.rotateLeft(state, 20) ^ hash ^ mix) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Builds a fresh map and leaves entries as it is. Each new key is prefix, then the key text,
     * then a lowercase hex suffix, and each value is the old value as text; a null key or value
     * becomes the string "null". Entries are read in the input map's iteration order, which also
     * drives the mixing, so reordering the same entries can change the suffixes. Maps are not
     * capped at 32 entries.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int hash = seed;
        int reversed = Integer.reverseBytes(hash);
        int state = 930224031;
        int mix = reversed ^ 0x3772179f;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result before prefix is examined.
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String name = String.valueOf(e.getKey());
            // h is the only route by which the key's text enters the mixing.
            int h = name.hashCode();
            for (int k = 0; k < 4; k++) {
                hash ^= Integer.rotateRight(hash, h & 0x1f) ^ (mix + h) * 953;
                mix += (state | hash) ^ state & 0x161;
            }
            int t = hash - Integer.rotateLeft(state, seed & 0x1f);
            state += state ^ mix;
            int tripled = t + (t + t);
            hash = tripled - ((mix + tripled) * 751 ^ (Integer.lowestOneBit(mix) ^ state));
            mix += mix - h ^ seed + hash;
            // toHexString writes the word unsigned with no leading zeros, one to eight digits.
            // Names and suffixes of different lengths can therefore join into the same key, and
            // put then keeps only the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 30) + mix ^ hash), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Starts from a fresh MixDigest's mixInt of x and folds that result with seed through two
     * short fixed loops.
     */
    public int mixInt(int x) {
        int[] parts = new int[2];
        int digest = new MixDigest().mixInt(x);
        int mix = seed ^ digest;
        int acc = Integer.bitCount(mix) ^ 0x37721691;
        int base = 930223761 - (mix - digest);
        int rotated = Integer.rotateRight(mix, mix & 0x1f);
        int state = (mix ^ Integer.reverse(seed) ^ rotated) - (acc - digest - (Integer.lowestOneBit(acc) ^ acc));
        // parts holds two derived words, fed into state in order by the loop below.
        parts[0] = base - acc;
        parts[1] = base >>> (base & 0x1f);
        for (int k = 0; k < 2; k++) {
            state ^= parts[k] + acc;
        }
        int result = base ^ (state + acc) * 695 + (Integer.reverse(state) ^ base);
        for (int k = 0; k < 2; k++) {
            // acc * result equals result when (acc - 1) * result wraps to zero, for example acc 1
            // or result 0; in that case acc is updated instead.
            if (acc * result != result) {
                result = (result + digest) * 403 - (result - state);
            } else {
                acc = result * state - (state ^ k);
            }
        }
        return Integer.rotateLeft(result, 14) - acc ^ state;
    }

    /**
     * Returns the last matching index among the first 32 elements, else -1.
     */
    public int findMixedIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int state = 930224158;
        int acc = reversed ^ 0x3772181e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(acc, acc & 0x1f) != 3) {
                    acc ^= mix ^ state ^ (Integer.lowestOneBit(acc) ^ acc);
                } else {
                    // state - state is zero, so this branch leaves mix unchanged.
                    mix -= state - state;
                }
            }
            // << binds tighter than ^, so this is acc ^ (state << (mix & 0x1f)).
            int t = acc ^ state << (mix & 0x1f);
            acc = t - (t << (t & 0x1f));
            state += ((seed | acc) ^ acc & 0x111) - (mix ^ state);
            if ((Integer.rotateLeft(state, 24) ^ mix ^ acc) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Same contract as sortInts with another mixing chain: the sorted values are derived words,
     * not the inputs.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int hash = seed;
        int reversed = Integer.reverseBytes(hash);
        int state = 930224141;
        int mix = reversed ^ 0x3772180d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = state - ((hash | v) ^ hash & 0x1e3);
            mix ^= mix * v;
            // + binds tighter than &, so this is (t + t) & 3.
            int branch = t + t & 3;
            if (branch == 0) {
                t = hash - v ^ (hash ^ mix);
            } else if (branch == 1) {
                mix += Integer.rotateLeft(hash, v & 0x1f);
            } else if (branch == 2) {
                t -= Integer.reverseBytes(t) ^ hash;
            } else {
                t = (mix + hash) * 925;
            }
            state = t ^ mix * v ^ Integer.rotateLeft(hash, v & 0x1f);
            // Precedence: (hash & 0x114) ^ (hash | state).
            hash = hash & 0x114 ^ (hash | state);
            Integer.reverseBytes(hash);
            for (int k = 0; k < 3; k++) {
                hash += state * mix + Integer.rotateRight(mix, seed & 0x1f);
            }
            out[idx] = Integer.rotateLeft(state, 2) - mix ^ hash;
        }
        // selection sort
        for (int pos = 0; pos < count; pos++) {
            // Selection sort as in sortInts.
            int best = pos;
            for (int k = pos + 1; k < count; k++) {
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Each output is the running XOR of the packed words so far: out[0] is word 0 and out[1] is
     * word 0 ^ word 1, so word i can be read back as out[i] ^ out[i - 1].
     */
    public long[] xorChainLongs(int[] values) {
        int hash = seed;
        int acc = 0x37721862 ^ Integer.reverseBytes(hash);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long chain = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = hash + acc;
            for (int k = 0; k < 3; k++) {
                // hash cancels, so t is recomputed each pass as acc - v; only acc carries between
                // passes.
                t = hash + acc - (hash + v);
                acc += (acc + t) * 831;
            }
            int sq = t * t - acc * hash;
            acc = sq - v + sq;
            int low = (hash | v) ^ hash & 0x247 ^ t ^ acc * acc;
            // Upper half (rotateLeft(low, 7) - acc) ^ hash, lower half low without sign extension.
            chain ^= (long) (Integer.rotateLeft(low, 7) - acc ^ hash) << 32 ^ low & 0xffffffffL;
            out[idx] = chain;
        }
        return out;
    }

    /**
     * Same counting and tag scheme as countOccurrences with another mixing chain; a null element
     * hashes as 0 and counts under a key with empty text.
     */
    public Map<String, Integer> countTaggedStrings(String[] values) {
        int hash = seed;
        Integer.reverseBytes(hash);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int acc = 930223702;
        for (int idx = 0; idx < count; idx++) {
            String s = values[idx];
            int rotated = Integer.rotateRight(hash, (s == null ? 0 : s.hashCode()) & 0x1f);
            // Four passes, with k going from 3 down to 0; hash - k and rotated are compared as
            // signed ints.
            for (int k = 3; k >= 0; k--) {
                if (hash - k > rotated) {
                    acc += rotated ^ acc;
                } else {
                    acc ^= acc + rotated;
                }
            }
            int t = Integer.bitCount(acc) ^ rotated;
            hash = t + (hash << (seed & 0x1f));
            int step = rotated + (Integer.lowestOneBit(seed) ^ rotated);
            acc += Integer.rotateLeft(acc, hash & 0x1f);
            int k = 4;
            do {
                // step is fixed within this loop, so acc gains step * step three times while hash
                // drops by step shifted by acc's low five bits.
                acc += step * step;
                hash -= step >> (acc & 0x1f);
            } while (--k > 0);
            String raw = values[idx];
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) - step ^ hash) & 0x1f);
            Integer prev = out.get(tag);
            int n = 1;
            if (prev != null) {
                n = 1 + prev.intValue();
            }
            out.put(tag, n);
        }
        return out;
    }

    /**
     * Buckets the first 32 values into at most 16 groups keyed 0..15. The map is a TreeMap, so
     * keys come back in ascending order, and each list keeps input order. The stored numbers are v
     * ^ mix, not the inputs.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int hash = seed;
        int bits = Integer.bitCount(hash);
        int state = 930223576;
        int mix = bits ^ 0x377215d8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = state + ((Integer.reverseBytes(state) ^ mix) - (hash ^ v));
            hash ^= mix + mix;
            int u = t + (mix ^ t);
            state = u ^ mix * u;
            int k = 3;
            do {
                hash = (hash ^ v) + (mix >>> (mix & 0x1f));
                mix -= mix ^ k ^ Integer.rotateRight(state, seed & 0x1f);
            } while (--k > 0);
            // >>> binds tighter than &, giving 3 & (mix >>> shift), a value from 0 to 3.
            int branch = 3 & mix >>> (hash & 0x1f);
            if (branch == 0) {
                state = state * mix ^ Integer.rotateRight(hash, v & 0x1f);
            } else if (branch == 1) {
                mix += ((hash | mix) ^ hash & 0xaf) - (state - seed);
            } else if (branch == 2) {
                state += mix >> (v & 0x1f) ^ Integer.rotateLeft(hash, mix & 0x1f);
            } else {
                // state - state cancels, so state drops by (mix | hash) ^ (mix & 0xf0).
                state -= state - state + ((mix | hash) ^ mix & 0xf0);
            }
            // Clearing the sign bit before % keeps the bucket non-negative; a masked value of 35
            // gives 35 % 16 = 3.
            int bucket = ((Integer.rotateLeft(state, 28) - mix ^ hash) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return groups;
    }

    /**
     * Clamps count like generateLongList: below 0 gives an empty list and above 64 gives 64
     * entries.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int state = 930223871;
        int acc = reversed ^ 0x377216ff;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int rev = limit - 1 - idx;
            int t = mix + (state + rev);
            int u = state ^ state * rev;
            mix = t ^ (t + u) * 171;
            int w = u + (((acc | rev) ^ acc & 0x6e) - (seed + acc) * 813);
            for (int k = 0; k < 2; k++) {
                acc += (seed ^ acc) - (Integer.bitCount(acc) ^ acc);
            }
            state = w + (w - rev);
            // Upper half (rotateLeft(state, 21) + acc) ^ mix, lower half state without sign
            // extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 21) + acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters like chunkByMask, closing a chunk when bit 0 of the
     * mixed word is zero.
     */
    public List<String> chunkReversed(String s) {
        int hash = seed;
        int reversed = Integer.reverse(hash);
        int state = 930224333;
        int mix = reversed ^ 0x377218cd;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int k = 2;
            do {
                // Two passes, as k counts 2 then 1.
                int rot = state - Integer.rotateLeft(state, state & 0x1f);
                state = rot ^ (mix + rot) * 483;
            } while (--k > 0);
            int t = hash + (state ^ hash);
            state += state * seed;
            mix += state + state ^ ((state | mix) ^ state & 0x100);
            hash = t - (seed + state - (mix >> (mix & 0x1f)));
            cur.append(ch);
            if (((Integer.rotateLeft(state, 4) + mix ^ hash) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Gives the same output shape as prefixKeys, but hash, state and mix never read the key. The
     * suffix for each position therefore depends only on seed, and the first entry of any map gets
     * the same suffix.
     */
    public Map<String, String> prefixEntries(Map<String, String> entries, String prefix) {
        int hash = seed;
        int reversed = Integer.reverse(hash);
        int state = 930223683;
        int mix = reversed ^ 0x37721643;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String name = String.valueOf(e.getKey());
            int t = state + (hash * state ^ hash >>> (hash & 0x1f));
            state = (seed ^ t) - t * mix;
            int u = mix - (mix + mix) * 927;
            hash += Integer.rotateLeft(state, state & 0x1f) + hash * state;
            int next;
            // The add wraps: this is true when u is negative and the sum does not wrap, or when a
            // positive u wraps the sum past the top.
            if (u + state < state) {
                int w = u + u - (u ^ state);
                next = w + (((w | w) ^ w & 0xd6) - ((hash | w) ^ hash & 0x3c));
            } else {
                next = hash * hash;
            }
            // state ^ state is zero, so mix becomes next.
            mix = (state ^ state) + next;
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 16) + mix ^ hash), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a 64-bit digest of the first 32 longs, each folded to 32 bits as in hashLongs, with
     * state in the lower half of the result.
     */
    public long foldLongs(long[] values) {
        int hash = seed;
        int reversed = Integer.reverseBytes(hash);
        int state = 930223702;
        int mix = reversed ^ 0x37721656;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long v = values[idx];
            int t = state + ((int) (v ^ v >>> 32) ^ mix);
            // Runs once, with k = 0.
            for (int k = 0; k < 1; k++) {
                mix ^= (hash + hash) * 695;
                hash = mix - k + mix * mix;
            }
            for (int k = 0; k < 3; k++) {
                // Three rounds, each rotating by mix's low five bits, which stay fixed through
                // this loop.
                t = Integer.rotateLeft(t - (mix - seed - ((hash | t) ^ hash & 0x2ef)), mix & 0x1f) ^ ((hash | k) ^ hash & 0xb2);
            }
            int u = t - (Integer.reverse(t) ^ t);
            int shift = mix & 0x1f;
            int rotated = Integer.rotateRight(mix, shift);
            state = u + (Integer.rotateLeft(u, shift) ^ rotated);
        }
        return (long) (Integer.rotateLeft(state, 12) - mix ^ hash) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters over 13 counters. Each character adds between 1 and 4 to one
     * counter, so the total lies between len and 4 * len, and a null or empty string gives 13
     * zeros.
     */
    public int[] charHistogram(String s) {
        int hash = seed;
        int reversed = Integer.reverse(hash);
        int state = 930223973;
        int mix = reversed ^ 0x37721765;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        // The array length must match the % 13 used to pick a bucket below.
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            state ^= Integer.highestOneBit(seed) ^ mix ^ hash - mix;
            int branch = Integer.rotateRight(mix, state & 0x1f) & 3;
            if (branch == 0) {
                state = hash * ch + (state ^ Integer.lowestOneBit(seed));
            } else if (branch == 1) {
                hash -= Integer.rotateRight(state, seed & 0x1f);
            } else if (branch == 2) {
                state += seed * hash ^ mix + hash;
            } else {
                mix ^= (state | hash) ^ state & 0x21e;
            }
            int[] parts = new int[4];
            mix -= mix >>> (mix & 0x1f);
            hash -= Integer.rotateLeft(state, mix & 0x1f) ^ (Integer.highestOneBit(state) ^ hash);
            parts[0] = hash ^ seed;
            parts[1] = (seed | mix) ^ mix & 0x311;
            parts[2] = state + mix;
            parts[3] = Integer.rotateLeft(state, ch & 0x1f);
            // Each pass replaces mix, so the value left after the loop is
            // Integer.rotateLeft(state, parts[3] & 0x1f).
            for (int k = 0; k < 4; k++) {
                mix = Integer.rotateLeft(state, parts[k] & 0x1f);
            }
            // Masking then % 13 gives an index from 0 to 12, and the added weight (mix & 3) + 1
            // lies in 1..4.
            buckets[((Integer.rotateLeft(state, 15) ^ hash ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives words the way sortInts does but orders them by insertion sort; output length is
     * min(values.length, 32).
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int hash = seed;
        int reversed = Integer.reverse(hash);
        int state = 930224209;
        int mix = reversed ^ 0x37721851;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = state + ((state + mix) * 603 + (Integer.reverseBytes(state) ^ hash));
            int u = hash ^ (Integer.bitCount(t) ^ t);
            mix += (t + u) * 763 - (mix + mix);
            hash = u + ((mix | u) ^ mix & 0xd4);
            for (int k = 0; k < 2; k++) {
                t += seed ^ t;
            }
            state = Integer.rotateRight(t, t & 0x1f);
            int k = 2;
            do {
                if (mix >>> (state & 0x1f) < hash) {
                    hash ^= mix + state;
                } else {
                    state ^= mix >> (seed & 0x1f);
                }
            } while (--k > 0);
            out[idx] = Integer.rotateLeft(state, 7) - mix ^ hash;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            // Insertion sort: entries of the sorted prefix out[0..pos-1] that belong after cur
            // shift one slot right, then cur drops into the gap. Strict comparisons stop at equal
            // values, so equal values keep their order.
            int cur = out[pos];
            int j;
            for (j = pos - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            // j stops one left of the gap, so j + 1 is where cur belongs; j = -1 puts it at the
            // front.
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Works like chunkByMask but returns an array, closing a part when bits 1 and 2 of the mixed
     * word are both zero.
     */
    public String[] splitReversed(String s) {
        int hash = seed;
        int acc = Integer.reverseBytes(hash) ^ 0x37721693;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int sq = hash * hash;
            // Precedence: ((acc + (hash << (hash & 0x1f))) | hash) ^ (hash & 0xfc) ^ sq.
            int t = (acc + (hash << (hash & 0x1f)) | hash) ^ hash & 0xfc ^ sq;
            acc = t ^ t * ch + 930223634;
            // Compares the wrapped square as a signed int.
            if (sq > 930223763) {
                Integer.reverse(acc);
                acc = (seed + hash) * 381;
            } else {
                hash = Integer.rotateRight(hash, seed & 0x1f) + (hash ^ acc);
            }
            cur.append(ch);
            // The rotated constant is the same for every char, so only acc and hash decide where
            // parts split.
            if (((Integer.rotateLeft(930223763, 21) - acc ^ hash) & 6) == 0) {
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
     * Mixes one int with seed in a fixed number of steps.
     */
    public int mixValue(int x) {
        int mix = seed ^ x;
        int acc = Integer.bitCount(mix) ^ 0x37721750;
        int t = mix ^ (acc >>> (acc & 0x1f)) + (Integer.reverseBytes(seed) ^ 0x37721750);
        // t ^ t is zero, so u = acc - (t - seed).
        int u = acc - ((t ^ t) + (t - seed));
        int w = t - x ^ u - u ^ t;
        int result = (u + w) * 269 ^ u;
        for (int k = 0; k < 3; k++) {
            // The right side reads only seed and w, so every pass assigns the same value.
            result = (Integer.reverse(seed) ^ 0x37721750) - (Integer.highestOneBit(w) ^ w);
        }
        return w ^ Integer.rotateLeft(930223952 - (seed ^ 0x37721750), 24) - result;
    }

    /**
     * Walks the first 32 values from last to first and groups v ^ mix into buckets 0..13. The map
     * is a LinkedHashMap, so buckets appear in the order first reached on that backward walk, and
     * each list follows that walk.
     */
    public Map<Integer, List<Integer>> groupIntsReversed(int[] values) {
        int hash = seed;
        int reversed = Integer.reverseBytes(hash);
        int state = 930224353;
        int mix = reversed ^ 0x377218e1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            // count - 1 - idx reads values[count - 1] first and values[0] last.
            int v = values[count - 1 - idx];
            int t = mix - hash - (hash + seed);
            mix ^= seed + t;
            hash = t - (t + v) * 161;
            int rounds = 3;
            // Runs three passes, with k = 2, 1, 0; rounds then drives three more passes in the
            // do-while below.
            for (int k = 2; k >= 0; k--) {
                if (mix - k == hash) {
                    hash ^= state >> (mix & 0x1f);
                } else {
                    mix ^= hash * state;
                }
            }
            do {
                if (hash + hash != state) {
                    mix ^= (mix | state) ^ mix & 0x1d0;
                } else {
                    state -= state ^ rounds;
                }
            } while (--rounds > 0);
            // Clears the sign bit before % 14, giving 0..13.
            int bucket = ((Integer.rotateLeft(state, 8) - mix ^ hash) & 0x7fffffff) % 14;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return groups;
    }

    /**
     * Each output is the running wrapped difference 0 - word 0 - ... - word i, so word i is
     * recovered as out[i - 1] - out[i].
     */
    public long[] subtractChainLongs(int[] values) {
        int hash = seed;
        int bits = Integer.bitCount(hash);
        int state = 930224088;
        int mix = bits ^ 0x377217d8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long chain = 0L;
        for (int idx = 0; idx < count; idx++) {
            // The element enters only through its low five bits as a rotate count, so inputs that
            // agree there, such as 3 and 35, drive the same steps.
            hash += Integer.rotateLeft(state, values[idx] & 0x1f) - ((state | hash) ^ state & 0x224);
            int t = state + (mix + state) * 747;
            for (int k = 0; k < 1; k++) {
                t -= seed * hash;
                mix -= t ^ k;
            }
            for (int k = 0; k < 4; k++) {
                if (t >>> (mix & 0x1f) <= k) {
                    // t - t is zero, so this branch leaves t unchanged.
                    t ^= t - t;
                } else {
                    mix ^= mix + mix;
                }
            }
            mix = (mix + hash) * 503 + hash * t;
            state = t & 0xe ^ (seed | t);
            // The long subtraction wraps on overflow.
            chain -= (long) (Integer.rotateLeft(state, 11) ^ hash ^ mix) << 32 ^ state & 0xffffffffL;
            out[idx] = chain;
        }
        return out;
    }

    /**
     * Combines two ints and seed in fixed-length steps. x and y are not treated alike: x also
     * enters on its own through mix | x, lowestOneBit and a shift count.
     */
    public int combinePair(int x, int y) {
        int mix = y ^ x ^ seed;
        int t = (Integer.bitCount(mix) ^ 0x377216f3) - (mix & 0x347 ^ (mix | x));
        int acc = t + (t + t) * 771;
        int low = Integer.lowestOneBit(x) ^ 0x377216f3;
        // Wrapping addition is one-to-one, so this holds exactly when seed is 0.
        if (seed + 930223859 == 930223859) {
            low = 930223859 << (x & 0x1f);
        } else {
            acc += acc * 930223859;
        }
        // Precedence: (Integer.rotateLeft(930223859, 6) - acc) ^ low.
        return Integer.rotateLeft(930223859, 6) - acc ^ low;
    }

    public int scrambleInt(int x) {
        int mix = seed ^ x;
        int reversed = Integer.reverse(mix);
        int state = 930223768;
        int acc = reversed ^ 0x37721698;
        // & binds tighter than ^, giving ((seed | mix) ^ (mix & 0x298)) & 3, a value from 0 to 3;
        // 2 and 3 both take the last branch.
        int branch = ((seed | mix) ^ mix & 0x298) & 3;
        int t;
        if (branch == 0) {
            t = acc ^ mix;
            state = 930223768 + t;
        } else if (branch == 1) {
            t = 930223768 - mix - (mix >> (acc & 0x1f));
            state = 930223768 + t;
        } else {
            mix += Integer.rotateRight(acc, mix & 0x1f);
        }
        for (int k = 0; k < 2; k++) {
            // Holds when (seed - 1) * acc wraps to zero, for example seed 1 or acc 0.
            if (seed * acc == acc) {
                acc += (state + mix) * 515 ^ state * acc;
            } else {
                acc ^= mix * mix - (mix >>> (state & 0x1f));
            }
        }
        int diff = state - x;
        // Precedence: diff ^ (mix ^ rotateLeft(mix ^ diff ^ ((state + mix) * 69), 16)).
        return diff ^ (mix ^ Integer.rotateLeft(mix ^ diff ^ (state + mix) * 69, 16));
    }

    /**
     * Works like chunkByMask but returns an array, splitting when bit 2 of the mixed word is zero.
     */
    public String[] splitReversedChunks(String s) {
        int hash = seed;
        int bits = Integer.bitCount(hash);
        int state = 930224364;
        int mix = bits ^ 0x377218ec;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            hash += (state ^ mix) - (Integer.bitCount(state) ^ state);
            int k = 2;
            do {
                int t = state + hash;
                // Two passes, with k = 2 then 1, and t compared to k as a signed int.
                if (t > k) {
                    hash ^= t * 95 - (hash + ch) * 871;
                } else {
                    state -= hash + mix - seed * state;
                }
            } while (--k > 0);
            mix = (hash << (mix & 0x1f) ^ mix + state) + (((hash | ch) ^ hash & 0x3c2) - hash * state);
            cur.append(ch);
            if (((Integer.rotateLeft(state, 28) ^ hash ^ mix) & 4) == 0) {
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
     * Maps the first 32 bytes to as many salted output bytes. Each byte sets three rotate counts
     * through its low five bits and also enters acc as a signed value.
     */
    public byte[] rotateBytes(byte[] data, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 930224273;
        int acc = reversed ^ 0x37721891;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            int shift = b & 0x1f;
            int t = acc + Integer.rotateLeft(acc, shift);
            state -= (mix >>> shift) - (state + t);
            acc = t - (Integer.rotateLeft(state, shift) + (b + state));
            int u = state * seed - Integer.rotateLeft(acc, seed & 0x1f);
            // Integer.reverseBytes(1) is 0x01000000.
            mix = u - (Integer.rotateRight(state, u & 0x1f) ^ (Integer.reverseBytes(1) ^ state));
            out[idx] = (byte) (Integer.rotateLeft(state, 23) - acc ^ mix);
        }
        return out;
    }

    /**
     * Builds the same kind of subtracting chain as subtractChainLongs: word i is out[i - 1] -
     * out[i].
     */
    public long[] accumulateLongs(int[] values) {
        int hash = seed;
        int reversed = Integer.reverseBytes(hash);
        int state = 930223596;
        int mix = reversed ^ 0x377215ec;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long chain = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // The subtraction wraps: this is true when v is negative without overflow, or when a
            // positive v wraps state - v past the top.
            if (state - v > state) {
                mix = hash >> (hash & 0x1f);
            } else {
                hash ^= (mix | state) ^ mix & 0x356;
            }
            state -= mix - v;
            hash -= state * v + (state + hash);
            int t = mix ^ ((mix | mix) ^ mix & 0x32d);
            int u = t - (((seed | hash) ^ hash & 0xcb) - t * hash);
            mix = u + (Integer.rotateRight(hash, v & 0x1f) ^ (u ^ u));
            chain -= (long) (Integer.rotateLeft(state, 25) - mix ^ hash) << 32 ^ state & 0xffffffffL;
            out[idx] = chain;
        }
        return out;
    }

    /**
     * Output length is min(values.length, 32), and the output is not sorted.
     */
    public int[] mixInts(int[] values) {
        int hash = seed;
        int bits = Integer.bitCount(hash);
        int state = 930224080;
        int mix = bits ^ 0x377217d0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            mix ^= hash * state - (seed + mix);
            int t = hash + (mix + state);
            for (int k = 0; k < 3; k++) {
                // Three left shifts by the same count t & 0x1f move state by up to 93 bit places
                // in total, filling its low bits with zeros.
                state <<= t & 0x1f;
            }
            hash = t + Integer.rotateRight(state, state & 0x1f);
            out[idx] = Integer.rotateLeft(state, 9) - mix ^ hash;
        }
        return out;
    }

    /**
     * Gives the same output shape as prefixKeys with another mixing chain in which each key's
     * hashCode takes part.
     */
    public Map<String, String> rekeyEntries(Map<String, String> entries, String prefix) {
        int hash = seed;
        int reversed = Integer.reverse(hash);
        int state = 930224381;
        int mix = reversed ^ 0x377218fd;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();
            // (mix ^ seed) & 3 gives 0..3; 2 and 3 both subtract the key hash from hash.
            int branch = (mix ^ seed) & 3;
            if (branch == 0) {
                state -= Integer.reverseBytes(h) ^ mix;
            } else if (branch == 1) {
                state += (seed | state) ^ state & 0x244;
            } else {
                hash -= h;
            }
            int t = state ^ (Integer.lowestOneBit(mix) ^ mix);
            state = t + ((mix + seed) * 589 + (seed + mix) * 365);
            int u = mix + (h + state) * 607;
            for (int k = 0; k < 4; k++) {
                hash ^= hash - seed;
                // On the first pass u * k is 0.
                u ^= Integer.rotateRight(u, seed & 0x1f) ^ u * k;
            }
            int w = u - (seed ^ u);
            mix = w + (hash >> (hash & 0x1f) ^ (Integer.reverse(w) ^ hash));
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 3) - mix ^ hash), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives two positive longs from x, y and the mixed bits, finds their greatest common
     * divisor, and returns it xored with further mixed bits.
     */
    public long gcdMix(int x, int y) {
        int mix = x ^ y ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x3772165e;
        Integer.lowestOneBit(930223710);
        for (int k = 0; k < 2; k++) {
            acc = (acc ^ mix) - (930223710 >> (mix & 0x1f));
        }
        int t = 930223710 + ((Integer.lowestOneBit(930223710) ^ mix) - (Integer.highestOneBit(acc) ^ 0x3772165e));
        int u;
        if (mix >> (seed & 0x1f) <= 30) {
            u = t ^ acc ^ (Integer.highestOneBit(acc) ^ t) - mix * mix;
        } else {
            u = mix + (Integer.rotateRight(mix, seed & 0x1f) ^ t >> (acc & 0x1f));
        }
        int rotated = t ^ Integer.rotateRight(t, u & 0x1f);
        int w = u + ((u << (seed & 0x1f)) - (acc ^ seed));
        int folded = w - ((w | rotated) ^ w & 0x3d2 ^ (Integer.highestOneBit(rotated) ^ w));
        int check = Integer.bitCount(folded) ^ folded ^ Integer.rotateLeft(folded, x & 0x1f);
        // Widening before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding (bits &
        // 0xff) + 1 makes both operands at least 1, so the Euclid loop ends.
        long first = Math.abs((long) x) + (folded & 0xff) + 1L;
        long second = Math.abs((long) y) + (rotated & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Euclid: each step turns (first, second) into (second, first % second) until second
            // is zero. For 12 and 18 the pairs go (18, 12), (12, 6), (6, 0), and prev holds 6 when
            // the method returns.
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int on the right is sign-extended to long before the xor, so a negative
                // value sets all upper 32 bits.
                return prev ^ (folded ^ Integer.rotateLeft(rotated, 28) - check);
            }
            second = prev % first;
        }
    }

    /**
     * Maps the first 32 bytes to salted output bytes, with each input byte entering only through
     * its bit count.
     */
    public byte[] shiftBytes(byte[] data, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 930223830;
        int acc = reversed ^ 0x377216d6;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            // Three rotations by the same count make one rotation by 3 * (state & 0x1f) modulo 32;
            // a count of 11 gives 33, that is 1.
            for (int k = 0; k < 3; k++) {
                mix = Integer.rotateRight(mix, state & 0x1f);
            }
            mix += Integer.rotateLeft(mix, seed & 0x1f);
            acc -= state ^ acc;
            // The bit count is taken after sign extension, so 0x7f gives 7 while 0x80 (-128) gives
            // 25.
            int t = state + ((acc >> (state & 0x1f)) + (Integer.bitCount(b) ^ acc));
            state = t + Integer.rotateLeft(t, t & 0x1f);
            out[idx] = (byte) (Integer.rotateLeft(state, 14) - acc ^ mix);
        }
        return out;
    }

    /**
     * Maps the first 32 bytes to salted output bytes; each byte enters through its bit count, its
     * signed value and its highest one bit.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 930223878;
        int acc = reversed ^ 0x37721706;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            int[] parts = new int[2];
            byte b = data[idx];
            int t = acc ^ (mix ^ acc ^ state >> (state & 0x1f));
            int u = mix ^ state * state;
            parts[0] = Integer.bitCount(b) ^ t;
            parts[1] = (t + b) * 335;
            for (int k = 0; k < 2; k++) {
                state = (state ^ u) - (parts[k] + t) * 509;
            }
            // For a negative byte highestOneBit returns Integer.MIN_VALUE, since sign extension
            // sets bit 31.
            mix = u ^ (Integer.highestOneBit(b) ^ t);
            // t cancels, so acc becomes Integer.reverse(seed) for every element.
            acc = t ^ (Integer.reverse(seed) ^ t);
            out[idx] = (byte) (Integer.rotateLeft(state, 7) - acc ^ mix);
        }
        return out;
    }

    /**
     * Maps the first 32 bytes to salted output bytes, with each byte steering the rotate count or
     * the reversed word fed into state.
     */
    public byte[] foldBytes(byte[] data, int salt) {
        int reversed = Integer.reverse(salt ^ seed);
        int state = 930223880;
        int acc = reversed ^ 0x37721708;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            int sq = state * state;
            int t = sq ^ (acc - sq ^ (Integer.reverse(sq) ^ acc));
            acc = (acc ^ ((acc | state) ^ acc & 0x298)) - seed * state;
            if (Integer.rotateRight(t, state & 0x1f) != acc) {
                Integer.lowestOneBit(t);
                state = Integer.rotateLeft(t, b & 0x1f);
            } else {
                // state ^ state cancels, so state becomes Integer.reverse(b) ^ (state >> (seed &
                // 0x1f)).
                state ^= Integer.reverse(b) ^ state ^ state >> (seed & 0x1f);
            }
            out[idx] = (byte) (Integer.rotateLeft(state, 3) + acc ^ t);
        }
        return out;
    }

    /**
     * Builds the same running XOR chain as xorChainLongs: word i is out[i] ^ out[i - 1].
     */
    public long[] xorAccumulateLongs(int[] values) {
        int hash = seed;
        int reversed = Integer.reverse(hash);
        int state = 930223816;
        int mix = reversed ^ 0x377216c8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long chain = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int self = mix | mix;
            int branch = (mix & 0x3b9 ^ self) & 3;
            if (branch == 0) {
                mix += mix + hash - (state + seed) * 679;
            } else if (branch == 1) {
                hash -= state ^ v;
            } else if (branch == 2) {
                mix -= mix & 0x209 ^ self;
            } else {
                hash -= (mix + mix) * 953 - (state + hash);
            }
            // With seed 0 this clears mix.
            mix *= seed;
            state = Integer.bitCount(seed) ^ mix;
            hash = (hash + seed) * 21 - state * mix;
            chain ^= (long) (Integer.rotateLeft(state, 25) ^ hash ^ mix) << 32 ^ state & 0xffffffffL;
            out[idx] = chain;
        }
        return out;
    }

    /**
     * Walks the first 32 values from last to first into buckets 0..4 of a TreeMap, so keys come
     * back in ascending order; each list stores v ^ mix.
     */
    public Map<Integer, List<Integer>> groupIntsByFive(int[] values) {
        int reversed = Integer.reverse(seed);
        int state = 930223901;
        int mix = reversed ^ 0x3772171d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[count - 1 - idx];
            int t = state + mix * mix;
            // t ^ t cancels, so state = seed + mix.
            state = t ^ t ^ seed + mix;
            int u = mix + mix - (mix ^ Integer.reverse(mix));
            mix = u >>> (v & 0x1f);
            int branch = Integer.rotateRight(u, u & 0x1f) & 3;
            if (branch == 0) {
                state += u - v;
            } else if (branch == 1) {
                mix -= state ^ state ^ (mix + u) * 321;
            } else if (branch == 2) {
                state -= mix * u;
            } else if (branch == 3) {
                u ^= mix * state + (u + state);
            } else {
                state += u;
            }
            // - binds tighter than ^, giving u ^ (Integer.rotateLeft(state, 16) - mix); the sign
            // is then cleared before % 5.
            int bucket = ((u ^ Integer.rotateLeft(state, 16) - mix) & 0x7fffffff) % 5;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return groups;
    }

    /**
     * Mixes two ints with seed in fixed-length steps, with x also entering on its own through acc
     * and parts[1].
     */
    public int mixPair(int x, int y) {
        int mix = y ^ x ^ seed;
        int acc = ((0x37721995 ^ Integer.reverse(mix)) + x) * 277;
        int shift = mix & 0x1f;
        int t = mix + mix - (acc >>> shift);
        for (int k = 0; k < 2; k++) {
            if (acc + t < k) {
                acc += ((t | mix) ^ t & 0x25b) - (acc - acc);
            } else {
                acc = Integer.rotateLeft(mix, shift);
            }
        }
        // Only the low five bits of each word are used, as rotate counts in the loop below.
        int[] parts = {Integer.bitCount(mix) ^ mix, Integer.reverseBytes(x) ^ t, acc - t, Integer.rotateRight(t, shift)};
        for (int k = 0; k < 4; k++) {
            acc -= Integer.rotateLeft(t, parts[k] & 0x1f) - (Integer.reverse(t) ^ mix);
        }
        // Precedence: acc ^ t ^ (Integer.rotateLeft(acc, 24) + t).
        return acc ^ t ^ Integer.rotateLeft(acc, 24) + t;
    }

    /**
     * Uses the same counting and tag scheme as countOccurrences, with each string's hashCode
     * taking part in the mixing; a null element counts under a key with empty text.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int hash = seed;
        int reversed = Integer.reverseBytes(hash);
        int state = 930224030;
        int mix = reversed ^ 0x3772179e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String s = values[idx];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int t = mix - (hash + mix) * 589;
            for (int k = 0; k < 4; k++) {
                if (hash * t < hash) {
                    state += (state + h) * 835;
                } else {
                    state ^= hash + hash;
                }
            }
            int branch = hash + hash & 3;
            if (branch == 0) {
                t += (Integer.reverse(seed) ^ t) - ((hash | h) ^ hash & 0x94);
            } else if (branch == 1) {
                t += hash * h ^ state * state;
            } else {
                hash += hash * state;
            }
            int u = h + hash;
            hash += u;
            // self is just t.
            int self = t | t;
            state = state - u * 643 + (t & 0x176 ^ self ^ (t ^ t));
            mix = t & 0x27a ^ self;
            String raw = values[idx];
            // As in countOccurrences, the suffix is one or two hex digits from 0..1f appended to
            // the trimmed text.
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 14) + mix ^ hash) & 0x1f);
            Integer prev = out.get(tag);
            int n = 1;
            if (prev != null) {
                n = 1 + prev.intValue();
            }
            out.put(tag, n);
        }
        return out;
    }
}
