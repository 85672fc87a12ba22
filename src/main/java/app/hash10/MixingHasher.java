/*
 * Turns strings, int and long arrays, byte arrays, string maps and plain ints into derived values
 * through fixed chains of int arithmetic, shifts and rotations. The outputs are bucket counters,
 * token lists, counted or re-keyed maps, sorted arrays, running longs, printable text and
 * GCD-based longs. In the looping routines each element is folded into locals left by the elements
 * before it, so an element's effect depends on its position and on what came earlier. No routine
 * keeps results between calls or calls another, and only mixWithHelper builds a HashMixer6. Inputs
 * are capped at 64 characters, 32 elements, 64 generated values or 16 by 16 matrix cells, and null
 * inputs act as empty ones.
 */
package app.hash10;

import app.hash11.HashMixer6;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over strings, arrays and maps.
 * Every routine derives its starting state from {@link #seed}.
 */
public final class MixingHasher {
    /**
     * Many routines read this again inside their loops, not only at entry, so assigning it between
     * calls changes all later results. The default 34048 is 0x8500, whose low five bits are zero,
     * so every shift or rotation by seed & 0x1f is by zero until another seed is set.
     */
    public int seed = 34048;
    public final long key;

    /**
     * Sets only the key field; seed keeps its initializer.
     */
    public MixingHasher() {
        key = 895370017L;
    }

    /**
     * Reads at most the first 64 characters, last to first, and adds a weight of 1 to 4 into one
     * of 15 counters per character, so the counters sum to between the character count and four
     * times it. For a 100-character text the loop visits indexes 63 down to 0 and never reaches 64
     * or above.
     */
    public int[] countBuckets15(String text) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x355e456b;
        if (text == null) {
            text = "";
        }
        // Null text has already become an empty string, so limit is 0 and all 15 counters come
        // back zero.
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // Java binds & before ^ and ^ before |, so the inner term is (state | 0x355e456b) ^
            // (state & 0x1d2); state ^ state is zero, which turns the outer subtraction into mix
            // plus that term.
            int step = mix - ((state ^ state) - ((state | 0x355e456b) ^ state & 0x1d2));
            int folded = state ^ step + step;
            state = folded - folded;
            if (((ch | 0x355e456b) ^ 3) <= state) {
                // Multiplication binds before the shift and the shift before ^, so this adds (step
                // * 895370603) ^ (step << (seed & 0x1f)) to state.
                state += step * 895370603 ^ step << (seed & 0x1f);
                mix = step - (Integer.bitCount(state) ^ state);
            } else {
                mix = step ^ ((0x355e456b | state) ^ 0x29) + ((seed | step) ^ step & 0x27f);
            }
            // Masking with Integer.MAX_VALUE clears the sign bit before % 15, which keeps the
            // index in 0 to 14; a negative left operand would give a negative remainder and an
            // index outside the array. For a mixed value of -7 the mask gives 2147483641, and
            // 2147483641 % 15 is 1.
            int bucket = ((Integer.rotateLeft(895370603, 5) - mix ^ state) & Integer.MAX_VALUE) % 15;
            // (mix & 3) + 1 is the weight, always 1 to 4.
            counts[bucket] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Copies at most the first 64 characters, in order, into tokens, closing the current token
     * after a character when the mixed value has bits 0 and 2 both clear. Every token holds at
     * least one character, and joining the tokens gives back the scanned prefix; null or empty
     * text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 895370727;
        int salt = bits ^ 0x355e45e7;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            for (int round = 0; round < 2; round++) {
                // Precedence makes this salt ^= (state ^ ch ^ rotateLeft(salt, salt & 0x1f)); the
                // character is folded in here on both rounds.
                salt ^= state ^ ch ^ Integer.rotateLeft(salt, salt & 0x1f);
                // state rotates by its own low five bits, so the rotation distance changes from
                // round to round.
                state += Integer.rotateLeft(state, state & 0x1f) + (Integer.reverseBytes(state) ^ mix);
            }
            int base = seed;
            int step = mix - (state + base - (state - mix));
            salt = (salt + step) * 575 ^ state + state;
            mix = step + Integer.rotateRight(step, base & 0x1f) + (state - salt);
            for (int round = 0; round < 3; round++) {
                // Grouped as ((seed | mix) ^ (mix & 0x139)) ^ (salt ^ mix) and subtracted from
                // state three times, with salt rotated by state's low five bits between passes.
                state -= (seed | mix) ^ mix & 0x139 ^ (salt ^ mix);
                salt = Integer.rotateRight(salt, state & 0x1f);
            }
            current.append(ch);
            // 5 is binary 101, so the test checks bits 0 and 2 of the rotated mix XOR state XOR
            // salt.
            if ((5 & (Integer.rotateLeft(mix, 5) ^ state ^ salt)) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the last token when the final character did not close one; without this the tail
        // of the text would be lost.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from "0" to
     * "1f", kept in first-seen order. The suffix comes from seed and the element's position alone,
     * so a position gets the same suffix for any string. Strings that are equal after trimming
     * share one key when their suffixes match. A null array gives an empty map.
     */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 895371006;
        int salt = reversed ^ 0x355e46fe;
        // Elements past index 31 are never read.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String value = values[i];
            if (value != null) {
                value.hashCode();
            }
            // the counter runs 3, 2, 1, 0
            for (int left = 3; left >= 0; left--) {
                // Compares (mix + left) * 439 with mix after wrapping multiplication; whichever
                // branch runs, salt changes on each of the four passes.
                if ((mix + left) * 439 == mix) {
                    salt -= seed * salt;
                } else {
                    salt ^= mix + state ^ (Integer.bitCount(state) ^ mix);
                }
            }
            state ^= seed * salt + (mix - state);
            // mix - (mix - state) equals state, so mix leaves this line equal to the new state.
            mix -= mix - state;
            // The rotation distance is salt & 0x1f, taken from salt before it is replaced.
            salt = Integer.rotateRight(state, salt & 0x1f);
            String base = values[i];
            // A null element becomes an empty prefix, and trim drops surrounding whitespace, so "
            // x" and "x " share the prefix "x". toHexString of 0 to 31 gives "0" to "1f": one or
            // two lowercase digits.
            String composed = (base == null ? "" : base.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 8) + salt ^ state) & 0x1f);
            // getOrDefault starts an unseen key at 0; putting an existing key again in a
            // LinkedHashMap keeps its first position.
            counts.put(composed, counts.getOrDefault(composed, 0) + 1);
        }
        return counts;
    }

    /**
     * Returns min(64, max(0, n)) longs, so n of zero or less gives an empty list and n above 64
     * gives 64 values. n is also XORed into the starting work value, so element i differs between
     * calls with different n.
     */
    public List<Long> generateLongs(int n) {
        int work = seed ^ n;
        int bits = Integer.bitCount(work);
        int mix = 895370726;
        int salt = bits ^ 0x355e45e6;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int step = mix + Integer.rotateRight(work, salt & 0x1f);
            salt ^= step - work;
            int shift = salt & 0x1f;
            // Precedence gives step ^ ((salt * work) + (work >>> shift)); >>> fills from the left
            // with zeros.
            int value = step ^ salt * work + (work >>> shift);
            int rounds = 3;
            // The body runs three times: --rounds turns 3 into 2 and 1, which continue the loop,
            // then into 0, which stops it.
            do {
                // Signed comparison of the wrapped product (seed + work) * 957 with value.
                if ((seed + work) * 957 > value) {
                    value = Integer.rotateRight(work, i & 0x1f) - (value + work) * 737;
                } else {
                    work = Integer.highestOneBit(salt) ^ salt;
                }
            } while (--rounds > 0);
            mix = value ^ (value >>> shift ^ salt + i);
            // Packs two ints into a long: (rotateLeft(mix, 2) + salt) ^ work shifted into the high
            // 32 bits, XOR mix masked to its low 32 bits. The mask stops sign extension: for mix =
            // -1 the low part is 0x00000000ffffffffL, while the unmasked value would be all ones
            // and would also invert the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 2) + salt ^ work) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * a and b enter state only through a ^ b, which is symmetric, but a alone also sets the final
     * shift distance. So mixPair(a, b) and mixPair(b, a) agree whenever a & 0x1f equals b & 0x1f,
     * and can differ otherwise.
     */
    public int mixPair(int a, int b) {
        int state = b ^ a ^ seed;
        int mix = Integer.bitCount(state) ^ 0x355e4400;
        // the counter runs 3, 2, 1, 0
        for (int left = 3; left >= 0; left--) {
            if ((seed | 0x355e4400) != left) {
                mix = 895370240 - state;
            }
        }
        // With the default seed the rotation is by zero, so rotated is state ^ state, which is 0.
        int rotated = state ^ Integer.rotateLeft(state, seed & 0x1f);
        int salt = mix ^ (seed ^ 0x355e4400);
        // Precedence gives rotateLeft(895370240, 20) ^ (rotated - (895370240 << (a & 0x1f))) ^
        // salt.
        return Integer.rotateLeft(895370240, 20) ^ rotated - (895370240 << (a & 0x1f)) ^ salt;
    }

    /**
     * Folds at most the first 64 characters, last to first, into an int. The parameter seed
     * shadows the field and only its XOR with this.seed matters, so parameter 1 with field 0 gives
     * the same result as parameter 0 with field 1. A character enters only as the rotation
     * distance ch & 0x1f, so 'A' (65) and 'a' (97), both 1 in their low five bits, make "A" and
     * "a" hash alike.
     */
    public int hashStringSeeded(String text, int seed) {
        int state = seed ^ this.seed;
        int bits = Integer.bitCount(state);
        int mask = 895370403;
        int salt = bits ^ 0x355e44a3;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int step = state ^ (mask + state ^ Integer.rotateLeft(state, this.seed & 0x1f));
            // + binds before ^, so the subtracted term is (step ^ step) ^ (step + mask), which is
            // step + mask; folded therefore works out to -step.
            int folded = mask - (step ^ step ^ step + mask);
            // Precedence gives folded + ((folded - salt) + (Integer.lowestOneBit(step) ^ folded)).
            mask = folded + (folded - salt + (Integer.lowestOneBit(step) ^ folded));
            int shift = ch & 0x1f;
            int rotateRight = Integer.rotateRight(mask, shift);
            // mask is rotated left and right by the same character-derived distance and the two
            // are XORed before being taken from step.
            state = step - (Integer.rotateLeft(mask, shift) ^ rotateRight);
            int rounds = 3;
            do {
                int low = Integer.lowestOneBit(state) ^ state;
                int base = this.seed;
                // Grouped as (mask + (low ^ (state + base))) ^ ((state | base) ^ (state & 0x17e));
                // state is fixed during these three passes, so only mask changes.
                mask = mask + (low ^ state + base) ^ ((state | base) ^ state & 0x17e);
            } while (--rounds > 0);
        }
        // Computes (rotateLeft(mask, 13) - salt) ^ state; salt keeps its starting value for the
        // whole call, so here it acts as a fixed offset.
        return Integer.rotateLeft(mask, 13) - salt ^ state;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, with key prefix +
     * key + hex suffix and the value as text. Null keys and values go through String.valueOf and
     * become "null"; a null map gives an empty result and a null prefix acts as empty. state and
     * mix carry from entry to entry, so each suffix depends on the earlier entries and on
     * iteration order. If two built keys are equal, the later value replaces the earlier one.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x355e4605;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String originalKey = String.valueOf(entry.getKey());
            int structureInt = originalKey.hashCode();
            // Rebuilt for every entry; only the first step depends on mix, while the other three
            // come from constants.
            int[] steps = {Integer.lowestOneBit(seed) ^ mix, Integer.rotateRight(895370757, 5),
                    Integer.bitCount(895370757) ^ 0x355e4605, Integer.highestOneBit(895370757) ^ 0x355e4605};
            for (int i = 0; i < 4; i++) {
                // Four wrapping subtractions fold mix and each step into state.
                state -= mix * 895370757 + (steps[i] + mix) * 701;
            }
            mix += 895370757 + state;
            // The key's hashCode enters only here, as the rotation distance structureInt & 0x1f,
            // so keys whose hashes share their low five bits move state the same way.
            state = (state - (Integer.lowestOneBit(895370757) ^ mix) ^ ((0x355e4605 | mix) ^ 0x205)) + mix * mix
                    + Integer.rotateLeft(895370757, structureInt & 0x1f);
            // toHexString reads the int as unsigned, so the suffix has 1 to 8 lowercase hex
            // digits; -1 gives "ffffffff".
            out.put(prefix + originalKey + Integer.toHexString(Integer.rotateLeft(895370757, 30) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 inputs to mixed ints and returns those sorted, not the inputs; a null array
     * gives an empty array. An element's mixed value depends on the elements before it through
     * state and mix, so reordering the input can change the values themselves, not only their
     * order.
     */
    public int[] sortIntsBy(int[] input, boolean descending) {
        int state = seed;
        int mix = 0x355e461c ^ Integer.bitCount(state);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] work = new int[n];
        for (int i = 0; i < n; i++) {
            int temp = input[i];
            // copy ties the input value temp to state and mix.
            int copy = state - (mix ^ temp);
            Integer.highestOneBit(copy);
            // mix - mix is zero, leaving minus ((mix | temp) ^ (mix & 0x336)).
            int gate = mix - mix - ((mix | temp) ^ mix & 0x336);
            // copy ^ (x ^ copy) is x, so state becomes Integer.reverseBytes(seed).
            state = copy ^ (Integer.reverseBytes(seed) ^ copy);
            // Signed comparison with 28 of mix XOR gate's lowest set bit.
            if ((Integer.lowestOneBit(gate) ^ mix) >= 28) {
                gate -= (Integer.reverseBytes(state) ^ state) + (mix + temp) * 275;
            } else {
                state ^= Integer.lowestOneBit(gate);
            }
            Integer.reverse(temp);
            Integer.rotateRight(mix, temp & 0x1f);
            for (int c = 0; c < 4; c++) {
                gate = seed * mix;
            }
            mix ^= state + mix;
            // Precedence gives (rotateLeft(gate, 15) - mix) ^ state.
            work[i] = Integer.rotateLeft(gate, 15) - mix ^ state;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < n; i++) {
            // Each outer pass moves the extreme of the unsorted tail into position i, the largest
            // when descending and the smallest otherwise; the strict comparison keeps the first of
            // equal values. With at most 32 elements this is at most 32 * 31 / 2 = 496
            // comparisons.
            int bestIdx = i;
            for (int idx = i + 1; idx < n; idx++) {
                if (descending ? work[idx] > work[bestIdx] : work[idx] < work[bestIdx]) {
                    bestIdx = idx;
                }
            }
            // When bestIdx equals i the swap leaves the array unchanged.
            int swap = work[i];
            work[i] = work[bestIdx];
            work[bestIdx] = swap;
        }
        return work;
    }

    /**
     * Splits at most the first 64 characters, in order, into tokens, closing a token when bit 0 of
     * the mixed value is clear. Joining the tokens gives the scanned prefix, no token is empty,
     * and null or empty text gives an empty list.
     */
    public List<String> splitByParity(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 895370262;
        int salt = reversed ^ 0x355e4416;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            for (int j = 0; j < 3; j++) {
                // (state + state) * 709 is 1418 * state, so each pass sets state to 1419 * state
                // with wrapping; a zero state stays zero here.
                state += (state + state) * 709;
                salt += state - seed;
            }
            // Grouped as (salt - (rotateLeft(salt, ch & 0x1f) - (mix >>> (seed & 0x1f)))) ^
            // (Integer.reverseBytes(state) ^ state); the character acts only as a rotation
            // distance.
            salt = salt - (Integer.rotateLeft(salt, ch & 0x1f) - (mix >>> (seed & 0x1f)))
                    ^ (Integer.reverseBytes(state) ^ state);
            // >>> shifts in zeros; with the default seed the distance is 0 and the whole salt is
            // added.
            state += salt >>> (seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Precedence gives mix ^= (salt << (salt & 0x1f)) + ((mix + salt) * 579); the four
                // rounds alternate updates of mix and salt.
                mix ^= (salt << (salt & 0x1f)) + (mix + salt) * 579;
                salt ^= (mix << (state & 0x1f)) - (mix + salt);
            }
            buf.append(ch);
            // Only bit 0 of the combined value decides the split.
            boolean split = ((Integer.rotateLeft(mix, 21) ^ state ^ salt) & 1) == 0;
            if (split) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters, in order, into tokens, closing a token when bit 1 of
     * the mixed value is clear. The same guarantees hold: no empty tokens, the joined tokens equal
     * the scanned prefix, and null text gives an empty list.
     */
    public List<String> splitByMask(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 895370760;
        int salt = reversed ^ 0x355e4608;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int shift = state & 0x1f;
            salt -= mix << shift ^ (Integer.lowestOneBit(state) ^ mix);
            // The character enters through salt + ch, subtracted along with salt's rotation by
            // state's low five bits.
            mix += Integer.rotateRight(salt, shift) - (salt + ch);
            int base = seed;
            state += mix + base;
            // + binds before &, so size is (mix + base) & 3, from 0 to 3; sizes 2 and 3 share a
            // branch.
            int size = mix + base & 3;
            if (size != 0) {
                if (size != 1) {
                    // Precedence gives state += (base + salt) ^ (salt + state).
                    state += base + salt ^ salt + state;
                } else {
                    salt = Integer.rotateLeft(state, salt & 0x1f) - salt * mix;
                }
            } else {
                salt ^= Integer.rotateRight(salt, ch & 0x1f) - salt * salt;
            }
            buf.append(ch);
            // & 2 isolates bit 1.
            boolean split = ((Integer.rotateLeft(mix, 11) ^ state ^ salt) & 2) == 0;
            if (split) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Returns min(length, 32) longs; out[i] is a running value built by subtracting each element's
     * packed long. So out[i - 1] - out[i] recovers element i's packed value, and out[0] is the
     * negation of the first one. Long arithmetic wraps silently, and a null array gives an empty
     * array.
     */
    public long[] cumulativeLongs(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 895370864;
        int salt = reversed ^ 0x355e4670;
        int m = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[m];
        long run = 0L;
        for (int i = 0; i < m; i++) {
            int raw = input[i];
            // Precedence gives mix + ((Integer.reverse(mix) ^ state) + (mix ^ salt)).
            int step = mix + ((Integer.reverse(mix) ^ state) + (mix ^ salt));
            // Grouped as step ^ ((step << (raw & 0x1f)) - ((state | salt) ^ (state & 0x3be))), so
            // the raw value first acts as a shift distance.
            int gate = step ^ (step << (raw & 0x1f)) - ((state | salt) ^ state & 0x3be);
            for (int b = 0; b < 3; b++) {
                int r = salt ^ Integer.rotateLeft(gate, state & 0x1f);
                // Precedence gives (r * gate) ^ (Integer.reverseBytes(r) ^ r).
                salt = r * gate ^ (Integer.reverseBytes(r) ^ r);
            }
            // - binds before ^, so mix is gate ^ (state - raw); here raw enters directly.
            mix = gate ^ state - raw;
            int base = seed;
            salt -= state + base;
            // state becomes state + (seed + state) * 777, with wrapping.
            state += (base + state) * 777;
            // Same packing as generateLongs, using (rotateLeft(mix, 4) - salt) ^ state as the high
            // word, and subtracted from the running total.
            run -= (long) (Integer.rotateLeft(mix, 4) - salt ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed-string-plus-hex-suffix keys in first-seen order. Here
     * each key's hashCode, 0 for null, feeds state and mix, so a suffix depends on the strings
     * read so far. A null array gives an empty map.
     */
    public Map<String, Integer> countKeysHashed(String[] keys) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x355e45a0;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String value = keys[i];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            // Precedence gives (mix | 0x355e45a0) ^ 0x1a0.
            int gate = (mix | 0x355e45a0) ^ 0x1a0;
            // rotateRight by 0 returns gate unchanged.
            state ^= Integer.rotateRight(gate, 0) ^ (0x355e45a0 ^ hash);
            for (int j = 0; j < 2; j++) {
                // state * state wraps, so 2 gives 4 < 2, which is false, while 65536 squares to
                // 2^32, which wraps to 0 and is less than 65536.
                if (state * state < state) {
                    gate += 895370656 - gate + (gate - hash);
                } else {
                    state ^= state - seed;
                }
            }
            int left = 3;
            // Three passes, with left going 3, 2, 1.
            do {
                if ((gate ^ gate) <= left) {
                    gate ^= seed;
                } else {
                    gate -= ((gate | state) ^ gate & 0x1ca) - (Integer.lowestOneBit(seed) ^ gate);
                }
            } while (--left > 0);
            // The key's hash enters mix here, and the next element starts from this mix.
            mix = state + hash;
            String base = keys[i];
            String composed = (base == null ? "" : base.trim())
                    + Integer.toHexString((Integer.rotateLeft(895370656, 15) + mix ^ state) & 0x1f);
            counts.put(composed, counts.getOrDefault(composed, 0) + 1);
        }
        return counts;
    }

    /**
     * Folds at most the first 32 longs, read from index limit - 1 down to 0, into one long. Null
     * or empty input returns the packing of the starting n, k and state.
     */
    public long foldLongs(long[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int n = 895370647;
        int k = reversed ^ 0x355e4597;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = input[limit - 1 - i];
            // Precedence gives value ^ (value >>> 32), and the cast keeps the low 32 bits, so hi
            // is the XOR of the two halves: 0x0000000100000002L gives 1 ^ 2 = 3.
            int hi = (int) (value ^ value >>> 32);
            // Signed comparison; n ^ k can be negative, which takes the else branch.
            if ((n ^ k) > 27) {
                int base = seed;
                // Grouped as ((n | state) ^ (n & 0x45)) + ((k | base) ^ (k & 0x12)).
                n ^= ((n | state) ^ n & 0x45) + ((k | base) ^ k & 0x12);
                // In this branch hi acts only as the shift distance in state << (hi & 0x1f).
                k ^= k - base - (state << (hi & 0x1f));
            } else {
                state = state * seed + (k - hi);
            }
            // n + (state - n) equals state under wrapping arithmetic.
            int step = n + (state - n);
            // Additive operators bind before ^, so this is (step + ((state + step) * 273 - state *
            // k)) ^ ((state + state) * 513 - Integer.rotateRight(k, k & 0x1f)).
            int mixed = step + ((state + step) * 273 - state * k) ^ (state + state) * 513
                    - Integer.rotateRight(k, k & 0x1f);
            n = mixed ^ ((mixed | state) ^ mixed & 0x2ca);
            int base = seed;
            // >> copies the sign bit, so a negative k shifts in ones.
            state ^= k >> (base & 0x1f);
            k -= (base | k) ^ k & 0x2cb;
        }
        // Packs (rotateLeft(n, 27) + k) ^ state into the high word and n, masked against sign
        // extension, into the low word.
        return (long) (Integer.rotateLeft(n, 27) + k ^ state) << 32 ^ n & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under trimmed-string-plus-hex-suffix keys in first-seen order. Each
     * key's hashCode, 0 for null, enters combined and, in one branch, mix, so suffixes depend on
     * the strings read so far.
     */
    public Map<String, Integer> countKeysWithSuffix(String[] keys) {
        int bits = Integer.bitCount(seed);
        int mix = 895370348;
        int salt = bits ^ 0x355e446c;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String ky = keys[i];
            int hashCode;
            if (ky == null) {
                hashCode = 0;
            } else {
                hashCode = ky.hashCode();
            }
            int base = seed;
            int step = salt + base;
            // step - (step - mix + x) is mix - x, so gate is mix - (step + base) * 559.
            int gate = step - (step - mix + (step + base) * 559);
            salt ^= (gate | salt) ^ gate & 0x1a5;
            int mixed = (gate + salt) * 549 ^ (salt + base) * 29;
            // The low two bits pick one of four updates: 0 folds reversed salt into mix, 1 adds to
            // salt, 2 folds the key hash's highest set bit into mix, and 3 rescales mixed.
            int branch = (Integer.bitCount(base) ^ mix) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    salt += Integer.reverseBytes(salt) ^ mixed;
                } else if (branch != 2) {
                    if (branch != 3) {
                        salt ^= (mix + mixed) * 107 + ((seed | salt) ^ salt & 0x215);
                    } else {
                        mixed = mixed * mix - Integer.rotateRight(salt, mixed & 0x1f);
                    }
                } else {
                    // Integer.highestOneBit gives Integer.MIN_VALUE for a negative hash and 0 for
                    // a zero hash.
                    mix += Integer.highestOneBit(hashCode) ^ mix;
                }
            } else {
                mix += Integer.reverse(salt) ^ mixed;
            }
            // Precedence gives mixed + ((salt * hashCode) + (hashCode ^ salt)).
            int combined = mixed + (salt * hashCode + (hashCode ^ salt));
            String raw = keys[i];
            String composed = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 6) ^ combined ^ salt) & 0x1f);
            counts.put(composed, counts.getOrDefault(composed, 0) + 1);
        }
        return counts;
    }

    /**
     * Combines with XOR, not addition: out[i] is the XOR of the packed longs of elements 0 to i,
     * so out[i] ^ out[i - 1] gives element i's packed value. Each input enters only through
     * Integer.bitCount, so inputs with equal bit counts act alike; {3} and {5} both have two set
     * bits and give the same array.
     */
    public long[] prefixSumLongs(int[] n) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int v = 895370344;
        int salt = reversed ^ 0x355e4468;
        int token = n == null ? 0 : Math.min(n.length, 32);
        long[] accumulation = new long[token];
        long at = 0L;
        for (int i = 0; i < token; i++) {
            int x = n[i];
            // (v + v) * 985 adds 1970 * v to salt, with wrapping.
            salt += (v + v) * 985;
            state += Integer.bitCount(x) ^ v;
            // Precedence gives rotateRight(salt, state & 0x1f) + ((seed | v) ^ (v & 0x2bc)).
            v += Integer.rotateRight(salt, state & 0x1f) + ((seed | v) ^ v & 0x2bc);
            // Signed comparison after the wrapping sum v + state.
            if (v + state > salt) {
                v -= (Integer.lowestOneBit(state) ^ salt) + (v << (v & 0x1f));
            } else {
                // Doubles v.
                v += v;
            }
            // Packs (rotateLeft(v, 2) + salt) ^ state into the high word and v into the low word,
            // then XORs the result into the running value.
            at ^= (long) (Integer.rotateLeft(v, 2) + salt ^ state) << 32 ^ v & 0xffffffffL;
            accumulation[i] = at;
        }
        return accumulation;
    }

    /**
     * Returns the greatest common divisor of two longs built from amount and offset, XORed with
     * ints mixed from both. Each operand is at least 1, so Euclid's loop ends and the divisor is
     * at least 1.
     */
    public long gcdMix(int amount, int offset) {
        int[] arr = new int[2];
        int state = amount ^ offset ^ seed;
        int reversed = Integer.reverse(state) ^ 0x355e449e;
        // amount's low five bits choose the rotation of the constant.
        int key = 895370398 - Integer.rotateLeft(895370398, amount & 0x1f);
        int salt = reversed ^ Integer.reverseBytes(state);
        // The two slots tie the first salt pass to amount and the second to seed and key.
        arr[0] = state + amount;
        arr[1] = seed ^ key;
        for (int i = 0; i < 2; i++) {
            // Precedence gives salt -= (state - key) ^ (arr[i] * key).
            salt -= state - key ^ arr[i] * key;
        }
        // + binds before &, so branch is (state + key) & 3, one of four cases.
        int branch = state + key & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch == 2) {
                    state = (key + salt) * 659 - (state - key);
                } else {
                    salt = (seed + key) * 693;
                    salt ^= Integer.rotateRight(key, state & 0x1f);
                }
            } else {
                salt ^= key ^ state ^ (state + salt) * 985;
            }
        } else {
            salt ^= seed * key;
        }
        int temp = key - (state >>> (salt & 0x1f) ^ Integer.rotateLeft(state, key & 0x1f));
        int swirl = temp + temp - (state ^ temp);
        // Widening to long before Math.abs avoids int overflow, since Integer.MIN_VALUE gives
        // 2147483648. state & 0xff adds 0 to 255, and the extra 1 keeps the operand positive even
        // when amount and that byte are both 0.
        long a = Math.abs((long) amount) + (state & 0xff) + 1L;
        long b = Math.abs((long) offset) + (temp & 0xff) + 1L;

        // Euclid's algorithm: a ends as the greatest common divisor
        while (b != 0) {
            // For a = 12 and b = 18, the passes give (18, 12), (12, 6) and then (6, 0), ending
            // with 6.
            long c = a;
            a = b;
            b = c % a;
        }
        // The int expression is sign-extended to long before the XOR with a, so when it is
        // negative the high 32 bits of the result are inverted.
        return a ^ (state ^ Integer.rotateLeft(temp, 4) ^ swirl);
    }

    /**
     * Returns the greatest common divisor of |a| plus 1 to 256 and |b| plus 1 to 256, XORed with
     * ints mixed from a, b and seed. Both operands are at least 1, so the loop ends.
     */
    public long gcdMixAlt(int a, int b) {
        int state = a ^ b ^ seed;
        int bits = Integer.bitCount(state);
        int shift = 895370057;
        int gate = bits ^ 0x355e4349;
        int base = seed;
        // Precedence gives ((gate | base) ^ (gate & 0x2aa)) == state.
        if (((gate | base) ^ gate & 0x2aa) == state) {
            gate ^= (Integer.bitCount(base) ^ gate) + 895369992;
            shift = 895370057 + (state - state);
        } else {
            state = (state + gate) * 969 + base * gate;
        }
        int alt1 = state - (Integer.highestOneBit(gate) ^ gate);
        // Precedence gives gate ^ (((shift | shift) ^ (shift & 0x39)) + (shift + shift)).
        int alt2 = gate ^ ((shift | shift) ^ shift & 0x39) + (shift + shift);
        int mirrorSeed = shift + (Integer.reverse(alt1) ^ alt1);
        long mirror = Math.abs((long) a) + (alt1 & 0xff) + 1L;
        long other = Math.abs((long) b) + (mirrorSeed & 0xff) + 1L;
        // Euclid by swapping: other takes the remainder until it reaches 0, leaving the divisor in
        // mirror.
        while (other != 0) {
            long tmp = mirror;
            mirror = other;
            other = tmp % mirror;
        }
        // As in gcdMix, the int part is sign-extended before the XOR.
        return mirror ^ (alt1 ^ Integer.rotateLeft(mirrorSeed, 7) ^ alt2);
    }

    /**
     * Returns min(length, 32) running sums of packed longs, so out[i] - out[i - 1] recovers
     * element i's packed value; long addition wraps silently. A null array gives an empty array.
     */
    public long[] accumulateLongs(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 895370371;
        int salt = reversed ^ 0x355e4483;
        int m = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[m];
        long run = 0L;
        for (int i = 0; i < m; i++) {
            int value = input[i];
            // Precedence gives salt += ((salt + salt) * 357) ^ (seed + state).
            salt += (salt + salt) * 357 ^ seed + state;
            // The value's low five bits set mix's rotation.
            mix = Integer.rotateRight(mix, value & 0x1f);
            // Precedence gives state = (state + value) ^ (mix - salt).
            state = state + value ^ mix - salt;
            if (state + state > mix) {
                salt += (seed | salt) ^ salt & 0xc4;
            } else {
                state ^= salt - seed;
            }
            // The high word is (rotateLeft(mix, 8) + salt) ^ state and the low word is mix masked
            // against sign extension.
            run += (long) (Integer.rotateLeft(mix, 8) + salt ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs, so count of zero or less gives an empty list. count is
     * XORed into the starting work value as well.
     */
    public List<Long> generateLongList(int count) {
        int work = seed ^ count;
        int bits = Integer.bitCount(work);
        int mix = 895370045;
        int salt = bits ^ 0x355e433d;
        List<Long> out = new ArrayList<>();
        int token = Math.min(64, Math.max(0, count));
        for (int i = 0; i < token; i++) {
            // Grouped as mix - work - ((work | salt) ^ (work & 0x162)) + (work >>> (i & 0x1f)); i
            // & 0x1f only wraps for i of 32 or more.
            mix = mix - work - ((work | salt) ^ work & 0x162) + (work >>> (i & 0x1f));
            for (int m = 0; m < 2; m++) {
                salt = Integer.rotateLeft(mix, salt & 0x1f) + Integer.rotateRight(work, mix & 0x1f);
                // work + work + work triples work, so the two passes multiply it by 9 before the
                // shift below.
                work += work + work;
            }
            int shifted = work - (mix >> (mix & 0x1f));
            // Compares (salt + i) * 701 with i after wrapping multiplication.
            if ((salt + i) * 701 != i) {
                salt = mix * i;
                work = shifted + ((mix | shifted) ^ mix & 0x252 ^ ((shifted | shifted) ^ shifted & 0x251));
            } else {
                // salt - salt and mix - mix are both zero, so this branch resets work to 0.
                work = salt - salt - (mix - mix);
            }
            // The high word is (rotateLeft(mix, 21) - salt) ^ work and the low word is mix masked
            // against sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 21) - salt ^ work) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0 to 7 of a TreeMap, so keys iterate in ascending order
     * and only used buckets appear; each list keeps input order. Entries are value ^ salt, not the
     * raw values, and a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo8(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 895370410;
        int salt = bits ^ 0x355e44aa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int first = values[i];
            // Precedence gives state ^= salt + first + (Integer.highestOneBit(first) ^ state).
            state ^= salt + first + (Integer.highestOneBit(first) ^ state);
            for (int j = 0; j < 2; j++) {
                // (state | state) is state, and state ^ (state & 0xed) clears the bits of 0xed, so
                // state -= (state & ~0xed) - (state ^ mix).
                state -= ((state | state) ^ state & 0xed) - (state ^ mix);
                salt += (seed ^ state) - (Integer.highestOneBit(salt) ^ state);
            }
            for (int j = 0; j < 2; j++) {
                // For j = 0 the test is 0 == 0 and always holds; for j = 1 it holds only when
                // state equals 1.
                if (state * j == j) {
                    mix -= Integer.bitCount(salt) ^ mix;
                } else {
                    state ^= (salt | mix) ^ salt & 0xf4;
                }
            }
            int y = salt * first - (salt + mix);
            int spread = y + (y + first);
            // Grouped as (rotateLeft(mix, first & 0x1f) - (Integer.reverseBytes(seed) ^ spread)) ^
            // spread.
            salt = Integer.rotateLeft(mix, first & 0x1f) - (Integer.reverseBytes(seed) ^ spread) ^ spread;
            // The sign bit is cleared before % 8, so the bucket is 0 to 7.
            int bucket = ((Integer.rotateLeft(mix, 23) - salt ^ state) & Integer.MAX_VALUE) % 8;
            // Uses the salt just computed for this element.
            final int entry = first ^ salt;
            // computeIfAbsent creates a list the first time a bucket is hit.
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(entry);
        }
        return buckets;
    }

    /**
     * Returns the greatest common divisor of |a| plus 1 to 256 and |b| plus 1 to 256, XORed with
     * ints mixed from a, b and seed. Both operands are at least 1, so the loop ends.
     */
    public long gcdMixWithOffset(int a, int b) {
        int state = a ^ b ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x355e45c8;
        int alt = Integer.rotateRight(895370696, 8) ^ (mix ^ state);
        // Precedence gives ((seed | alt) ^ (alt & 0x3a)) & 3, which picks one of four updates.
        int branch = ((seed | alt) ^ alt & 0x3a) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    state += (state + state) * 271 - (mix + mix) * 55;
                } else {
                    state ^= Integer.bitCount(mix) ^ mix;
                }
            } else {
                alt -= (state + a) * 647;
            }
        } else {
            mix -= alt - state;
        }
        // Precedence gives state - (alt - seed - (state ^ alt)).
        int tmp = state - (alt - seed - (state ^ alt));
        for (int i = 0; i < 2; i++) {
            // alt is reduced twice by mix rotated by alt's own low five bits.
            alt -= Integer.rotateLeft(mix, alt & 0x1f);
        }
        int zero = mix + alt;
        // Grouped as zero - (((seed | tmp) ^ (tmp & 0x1d0)) + zero * alt).
        int combo = zero - (((seed | tmp) ^ tmp & 0x1d0) + zero * alt);

        long x = Math.abs((long) a) + (tmp & 0xff) + 1L;
        long y = Math.abs((long) b) + (alt & 0xff) + 1L;
        // For x = 4 and y = 6: z = 4 gives (6, 4), z = 2 gives (4, 2), and z = 0 gives (2, 0),
        // ending with 2.
        while (y != 0) {
            long z = x % y;
            x = y;
            y = z;
        }
        // Precedence gives x ^ (tmp ^ (rotateLeft(alt, 20) + combo)), with the int sign-extended
        // to long.
        return x ^ (tmp ^ Integer.rotateLeft(alt, 20) + combo);
    }

    /**
     * Folds at most the first 32 longs, in index order, into one long. Null or empty input returns
     * the packing of the starting base, salt and state.
     */
    public long foldLongArray(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int base = 895370402;
        int salt = reversed ^ 0x355e44a2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // hi is the XOR of the value's high and low 32-bit halves.
            int hi = (int) (value ^ value >>> 32);
            // Precedence gives salt + ((seed * state) + (base + state)).
            int temp = salt + (seed * state + (base + state));
            // Grouped as (state + (rotateLeft(state, state & 0x1f) ^ (temp >> (temp & 0x1f)))) ^
            // ((temp + hi) * 93).
            state = state + (Integer.rotateLeft(state, state & 0x1f) ^ temp >> (temp & 0x1f)) ^ (temp + hi) * 93;
            salt = (temp ^ base) + (seed + state) + (Integer.bitCount(base) ^ state);
            // Integer.reverse(0) is 0, so this tests state == salt.
            if ((Integer.reverse(0) ^ state) == salt) {
                // Precedence gives base -= (base - hi) ^ (base + salt).
                base -= base - hi ^ base + salt;
            } else {
                state += Integer.rotateRight(state, salt & 0x1f);
            }
        }
        // base fills the low word, masked against sign extension.
        return (long) (Integer.rotateLeft(base, 25) - salt ^ state) << 32 ^ base & 0xffffffffL;
    }

    /**
     * Builds a new HashMixer6 on every call. Its mixBitCount result goes into a local that shadows
     * the field, so below, seed means that result and this.seed means the field.
     */
    public int mixWithHelper(int amount) {

        HashMixer6 helper = new HashMixer6();

        // amount reaches the computation only through this result.
        int seed = helper.mixBitCount(amount);

        int state = this.seed ^ seed;
        int bits = Integer.bitCount(state);
        int g = 895370325;
        int b = bits ^ 0x355e4455;
        // Each pass rebuilds state from this.seed alone, so after the loop state no longer depends
        // on amount. b is XORed with the same constant three times, which is the same as doing it
        // once.
        for (int i = 0; i < 3; i++) {
            b ^= Integer.highestOneBit(895370325);
            state = (this.seed | 0x355e4455) ^ 0x51;
        }
        // b's low two bits, after XOR with the constant, pick how g is set.
        int branch = (b ^ 0x355e4455) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    state += Integer.bitCount(state) ^ state;
                } else {
                    g = 895370325 + ((Integer.reverse(895370325) ^ state) + (895370325 - seed));
                }
            } else {
                g = 895370325 + ((state | seed) ^ state & 0x250);
            }
        } else {
            g = b;
        }
        // The helper's result enters c twice, as an addend and as a factor of g.
        int c = state + seed - g * seed;
        int r = g + (this.seed ^ b);
        int tail = c - ((Integer.reverse(b) ^ r) + (seed + r));
        // Precedence gives (rotateLeft(r + ((b | tail) ^ (b & 0x92)), 26) - b) ^ tail.
        return Integer.rotateLeft(r + ((b | tail) ^ b & 0x92), 26) - b ^ tail;
    }

    /**
     * Maps up to 32 inputs to mixed ints and returns them sorted in the requested order. A null
     * array gives an empty array.
     */
    public int[] sortIntsFlagged(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int key = 895370908;
        int guard = reversed ^ 0x355e469c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[limit];
        for (int i = 0; i < limit; i++) {
            int cur = values[i];
            // guard never changes inside the loop, so every input is compared as a signed int with
            // the same threshold.
            if (Integer.rotateRight(guard, guard & 0x1f) > cur) {
                int gate = (seed | key) ^ key & 0x1f8;
                state = gate + ((gate + cur) * 549 - key * cur);
            } else {
                // Precedence gives key += (key * guard) ^ (guard + key).
                key += key * guard ^ guard + key;
            }
            // Grouped as key ^ (((cur | guard) ^ (guard & 0xe)) - (Integer.lowestOneBit(state) ^
            // state)).
            int t = key ^ ((cur | guard) ^ guard & 0xe) - (Integer.lowestOneBit(state) ^ state);
            // guard with its highest set bit cleared; the same value for every element.
            int high = Integer.highestOneBit(guard) ^ guard;
            key = Integer.rotateRight(((state | t) ^ t & 0x16b ^ ((guard | guard) ^ guard & 0x7e) ^ t) - (guard - seed),
                    high & 0x1f);
            arr[i] = Integer.rotateLeft(key, 11) - guard ^ high;
            // The next element starts from state = high, so a branch result reaches later elements
            // only through key.
            state = high;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < limit; i++) {
            // Same selection sort as sortIntsBy: extreme of the tail to position i, with the first
            // of equal values kept.
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? arr[j] > arr[best] : arr[j] < arr[best]) {
                    best = j;
                }
            }
            int swap = arr[i];
            arr[i] = arr[best];
            arr[best] = swap;
        }
        return arr;
    }

    /**
     * Reads up to 32 values from the last to the first into buckets 0 to 10 of a TreeMap. Each
     * list therefore holds its entries in reverse input order. Entries are value ^ zibi, and a
     * null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo11(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int gate = 895370966;
        int zibi = reversed ^ 0x355e46d6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[n - 1 - i];
            int second = state & 0x1f;
            // Precedence gives zibi ^ ((gate + state) * 449) ^ (state << second).
            int step = zibi ^ (gate + state) * 449 ^ state << second;
            gate += Integer.rotateRight(gate, second);
            zibi = step - (gate - gate - ((seed | step) ^ step & 0x3cc));
            for (int j = 0; j < 4; j++) {
                // zibi - seed == zibi holds only when seed is 0, so with a nonzero seed all four
                // passes update gate.
                if (zibi - seed == zibi) {
                    state = (gate + gate) * 607;
                } else {
                    // Precedence gives gate ^= (gate * state) - (gate + state).
                    gate ^= gate * state - (gate + state);
                }
            }
            // The sign bit is cleared before % 11, so the key is 0 to 10.
            int key = ((Integer.rotateLeft(gate, 31) - zibi ^ state) & Integer.MAX_VALUE) % 11;
            final int entry = value ^ zibi;
            buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(entry);
        }
        return buckets;
    }

    /**
     * Reads at most the first 64 characters from last to first, so the tokens are pieces of the
     * reversed prefix: for "abc" they join to "cba". A token closes when bit 2 of the mixed value
     * is clear, and no token is empty.
     */
    public List<String> splitTokensRotated(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 895370031;
        int salt = reversed ^ 0x355e432f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // reverseBytes moves a char's two bytes to the top, so 'A' (0x41) becomes 0x41000000;
            // the result is (salt ^ that) - (mix << (seed & 0x1f)).
            int step = (salt ^ Integer.reverseBytes(ch)) - (mix << (seed & 0x1f));
            // salt is replaced by state * ch, so earlier salt survives only through step and
            // state.
            salt = state * ch;
            for (int j = 0; j < 2; j++) {
                state -= Integer.rotateRight(salt, step & 0x1f);
                // Precedence gives salt += (seed | step) ^ (step & 0x22a).
                salt += (seed | step) ^ step & 0x22a;
            }
            int left = 3;
            do {
                step = Integer.rotateLeft(step, state & 0x1f);
                // Grouped as salt ^= (step + state) - (salt - left), so the pass counter 3, 2, 1
                // also enters salt.
                salt ^= step + state - (salt - left);
            } while (--left > 0);
            // Precedence gives step ^ ((state * ch) ^ ((state | step) ^ (state & 0x309))).
            mix = step ^ (state * ch ^ ((state | step) ^ state & 0x309));
            current.append(ch);
            // 4 isolates bit 2.
            boolean split = (4 & (Integer.rotateLeft(mix, 4) ^ state ^ salt)) == 0;
            if (split) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Maps up to 32 bytes to as many output bytes; the salt argument is XORed with seed to start
     * state. A null array gives an empty array.
     */
    public byte[] transformBytes(byte[] values, int salt) {
        int state = salt ^ seed;
        int mix = 0x355e4432 ^ Integer.reverseBytes(state);
        int m = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            // A byte is sign-extended when promoted, so (byte) 0x80 becomes 0xffffff80 before the
            // OR. The expression is ((values[i] | state) ^ (state & 0x3de)) ^ (mix * state).
            int r = (values[i] | state) ^ state & 0x3de ^ mix * state;
            int rounds = 3;
            // Declared outside the loop so base still holds seed after it.
            int base;
            do {
                base = seed;
                // Precedence gives mix + ((state + base) * 883 + state * base) - (r + state).
                mix = mix + ((state + base) * 883 + state * base) - (r + state);
            } while (--rounds > 0);
            // r minus its arithmetic right shift by state's low five bits.
            int shifted = r - (r >> (state & 0x1f));
            mix ^= shifted - base;
            for (int j = 0; j < 3; j++) {
                state = state * state + seed * mix - ((shifted + shifted) * 807 - (shifted + mix));
            }
            // The cast keeps the low eight bits of (rotateLeft(shifted, 3) - mix) ^ state.
            out[i] = (byte) (Integer.rotateLeft(shifted, 3) - mix ^ state);
        }
        return out;
    }

    /**
     * Reads at most the first 64 characters in order and adds a weight of 1 to 4 to one of five
     * counters per character. Null or empty text gives all zeros.
     */
    public int[] countBuckets5(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 895370812;
        int key = reversed ^ 0x355e463c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] arr = new int[5];
        for (int k = 0; k < limit; k++) {
            char ch = text.charAt(k);
            // Precedence gives state ^= (mix * key) ^ (mix + key).
            state ^= mix * key ^ mix + key;
            // (state + state) * 773 is 1546 * state, with wrapping.
            int tt = (state + state) * 773;
            int rounds = 4;
            int sum;
            // The body runs four times: rounds goes 4, 3, 2, 1.
            do {
                key ^= key ^ key;
                sum = tt + key;
                // key - key is zero, so each pass XORs sum into state.
                state ^= key - key + sum;
            } while (--rounds > 0);
            // The character enters only as the arithmetic shift distance of key, ch & 0x1f.
            mix = (Integer.rotateLeft(tt, state & 0x1f) ^ sum) + (key >> (ch & 0x1f));
            // The sign bit is cleared before % 5, so idx is 0 to 4.
            int idx = ((Integer.rotateLeft(mix, 29) - key ^ state) & Integer.MAX_VALUE) % 5;
            arr[idx] += (key & 3) + 1;
        }
        return arr;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long, reading each row from right to
     * left. Null rows are skipped without touching the state; a null or empty matrix returns the
     * packing of the starting values.
     */
    public long foldMatrix(int[][] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mask = 895370752;
        int key = reversed ^ 0x355e4600;
        int token = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < token; i++) {
            int[] row = values[i];
            if (row == null) {
                continue;
            }
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                // Same element as row[len - 1 - j].
                int value = values[i][len - 1 - j];
                Integer.bitCount(mask);
                for (int k = 0; k < 4; k++) {
                    // state - (state + mask) is -mask, so state leaves this loop as -mask.
                    state -= state + mask;
                }
                int shift2 = state + state;
                // benefit is the low two bits of state doubled.
                int benefit = shift2 & 3;
                if (benefit != 0) {
                    if (benefit != 1) {
                        if (benefit != 2) {
                            state ^= value ^ key ^ (seed ^ state);
                        } else {
                            state -= (mask | key) ^ mask & 0xf0;
                        }
                    } else {
                        mask += key + key;
                    }
                } else {
                    // Precedence gives key ^= rotateLeft(key, value & 0x1f) + (shift2 * 407).
                    key ^= Integer.rotateLeft(key, value & 0x1f) + shift2 * 407;
                }
                int base = seed;
                // mask cancels inside the XOR, so step is mask - (base ^ key).
                int step = mask - (mask ^ base ^ (mask ^ key));
                // state gains (base ^ step) plus step's lowest set bit XOR state.
                state += (base ^ step) + (Integer.lowestOneBit(step) ^ state);
                mask = (step + key) * 775 + key * state;
            }
        }
        // The high word is (rotateLeft(mask, 8) - key) ^ state and the low word is mask.
        return (long) (Integer.rotateLeft(mask, 8) - key ^ state) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Maps up to 32 inputs to mixed ints and returns them sorted in the requested order; a null
     * array gives an empty array.
     */
    public int[] sortIntsAlt(int[] input, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int shift = 895370174;
        int mix = reversed ^ 0x355e43be;
        int token = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[token];
        for (int i = 0; i < token; i++) {
            int ch = input[i];
            // Precedence gives state + ((state * state) + (shift + ch)).
            int step = state + (state * state + (shift + ch));
            // Additive operators bind first, so state = step ^ ((step + step) - (step ^ shift)).
            state = step ^ step + step - (step ^ shift);
            // Precedence gives shift -= (mix * ch) - (shift << (ch & 0x1f)).
            shift -= mix * ch - (shift << (ch & 0x1f));
            // (mix | mix) is mix, and mix ^ (mix & 0x280) clears the bits of 0x280, so m = mix +
            // ((mix & ~0x280) - (shift >> (shift & 0x1f))).
            int m = mix + (((mix | mix) ^ mix & 0x280) - (shift >> (shift & 0x1f)));
            mix = m ^ (m + state) * 527;
            for (int j = 0; j < 2; j++) {
                if (((mix | shift) ^ mix & 0x1c2) < mix) {
                    // All terms but ch cancel, so this branch sets state to ch.
                    state ^= state ^ shift ^ (shift ^ ch);
                } else {
                    mix -= state - j + state * mix;
                }
            }
            // rotateLeft(shift, 19) ^ state ^ mix.
            arr[i] = Integer.rotateLeft(shift, 19) ^ state ^ mix;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < token; i++) {
            // Same selection sort as sortIntsBy.
            int idx = i;
            for (int j = i + 1; j < token; j++) {
                if (descending ? arr[j] > arr[idx] : arr[j] < arr[idx]) {
                    idx = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[idx];
            arr[idx] = tmp;
        }
        return arr;
    }

    /**
     * Copies each entry into a new LinkedHashMap with key prefix + key + hex suffix and the value
     * as text; null keys and values become "null". The suffix is mixed from seed and the entry's
     * position only, so it does not depend on the key text. If two built keys are equal, the later
     * value wins.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 895370837;
        int key = reversed ^ 0x355e4655;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String b = String.valueOf(entry.getKey());
            // n is built from state and mix alone.
            int n = state + (Integer.rotateLeft(state, mix & 0x1f) + (Integer.reverse(state) ^ state));
            int decorated = key ^ (Integer.highestOneBit(mix) ^ n) - (seed ^ key);
            for (int i = 0; i < 3; i++) {
                // Compares (n + i) * 67 with n after wrapping multiplication.
                if ((n + i) * 67 == n) {
                    mix += (decorated + decorated) * 241;
                } else {
                    // Precedence gives decorated - i + ((decorated & 0x3e1) ^ (decorated | mix)).
                    decorated = decorated - i + (decorated & 0x3e1 ^ (decorated | mix));
                }
            }
            state = n - (decorated ^ n);
            // (mix | mix) ^ (mix & 0x175) is mix with the bits of 0x175 cleared, compared as a
            // signed int with mix.
            if (((mix | mix) ^ mix & 0x175) < mix) {
                key = decorated + (state >> (state & 0x1f));
                // state ^ (key ^ state) is key, so state becomes key.
                state ^= key ^ state;
            } else {
                // decorated cancels, so key becomes mix.
                key = decorated ^ (decorated ^ mix);
            }
            // The suffix is (rotateLeft(mix, 31) + key) ^ state in 1 to 8 hex digits.
            String composite = prefix + b + Integer.toHexString(Integer.rotateLeft(mix, 31) + key ^ state);
            out.put(composite, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces min(length, 32) bytes. The parameter seed shadows the field and is XORed with
     * this.seed to start state, and a null array gives an empty array.
     */
    public byte[] mixBytes(byte[] values, int seed) {
        int state = seed ^ this.seed;
        int bits = Integer.bitCount(state);
        int mix = 895370306;
        int smash = bits ^ 0x355e4442;
        int m = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[m];
        for (int i = 0; i < m; i++) {
            byte b = values[i];
            for (int j = 0; j < 2; j++) {
                // Precedence gives state += (state >> (state & 0x1f)) +
                // (Integer.highestOneBit(mix) ^ mix).
                state += (state >> (state & 0x1f)) + (Integer.highestOneBit(mix) ^ mix);
                // Grouped as mix += (mix + state) ^ ((smash | smash) ^ (smash & 0xa7)).
                mix += mix + state ^ ((smash | smash) ^ smash & 0xa7);
            }
            state ^= mix >> (state & 0x1f);
            smash += mix;
            // state ^ state is zero, so mix becomes -smash.
            mix -= mix + smash - (state ^ state);
            // The cast keeps the low eight bits of (rotateLeft(mix, 25) + smash) ^ state.
            result[i] = (byte) (Integer.rotateLeft(mix, 25) + smash ^ state);
        }
        return result;
    }

    /**
     * Produces one character per scanned position, at most 64. & 0x3f gives 0 to 63, and adding 32
     * maps that to ' ' (32) through '_' (95). Null or empty text gives an empty string.
     */
    public String mixToText(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int agent = 895370354;
        int salt = reversed ^ 0x355e4472;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            // The test compares agent + state with state after wrapping addition.
            if (agent + state <= state) {
                agent *= state;
            } else {
                salt += agent - salt + agent;
            }
            // Precedence gives agent + ((state - salt) ^ rotateLeft(salt, salt & 0x1f)).
            int step = agent + (state - salt ^ Integer.rotateLeft(salt, salt & 0x1f));
            if ((state + salt) * 565 < step) {
                // Grouped as step - ((Integer.reverseBytes(seed) ^ step) - (state ^ step)).
                int suppliers = step - ((Integer.reverseBytes(seed) ^ step) - (state ^ step));
                step = suppliers ^ (suppliers * state ^ Integer.rotateLeft(salt, suppliers & 0x1f));
            } else {
                salt = salt * step ^ seed + step;
            }
            // Precedence gives step + (((salt | step) ^ (salt & 0x60)) + (seed + step)).
            agent = step + (((salt | step) ^ salt & 0x60) + (seed + step));
            int shift = agent & 0x1f;
            // Both rotations use agent's low five bits.
            state = Integer.rotateLeft(agent - state ^ Integer.rotateRight(agent, shift), shift);
            // salt - (seed + salt) is -seed, so each position ends with salt equal to -seed.
            salt -= seed + salt;
            builder.append((char) (((Integer.rotateLeft(agent, 7) - salt ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts up to 32 strings under trimmed-string-plus-hex-suffix keys in first-seen order. The
     * suffix is mixed from seed and the element's position only, so equal trimmed strings at
     * positions with equal suffixes share a count.
     */
    public Map<String, Integer> countKeysSalted(String[] keys) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int gate = 895370057;
        int salt = reversed ^ 0x355e4349;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            if (k != null) {
                k.hashCode();
            }
            for (int j = 0; j < 3; j++) {
                int shift = salt & 0x1f;
                // Signed comparison of state shifted by salt's low five bits with gate.
                if (state << shift > gate) {
                    // gate ^ gate is zero, so state ^= rotateLeft(gate, shift).
                    state ^= Integer.rotateLeft(gate, shift) ^ (gate ^ gate);
                } else {
                    salt ^= seed + state + salt * gate;
                }
            }
            int base = state - (Integer.lowestOneBit(salt) ^ gate);
            // (base | base) ^ (base & 0x300) is base with the bits of 0x300 cleared; base's lowest
            // set bit XOR gate is added to it.
            gate ^= ((base | base) ^ base & 0x300) + (Integer.lowestOneBit(base) ^ gate);
            Integer.reverseBytes(gate);
            // Precedence gives (seed ^ gate) + (salt - gate).
            state = (seed ^ gate) + (salt - gate);
            String raw = keys[i];
            final String item = raw == null ? "" : raw.trim();
            // 0x1f keeps five bits, so the suffix is "0" to "1f".
            final String suffix = Integer.toHexString(0x1f & (Integer.rotateLeft(gate, 31) ^ state ^ salt));
            counts.put(item + suffix, counts.getOrDefault(item + suffix, 0) + 1);
        }
        return counts;
    }

    /**
     * Mixes one int with seed into another int through two fixed rounds, a branch on a wrapped
     * product, and a square-and-XOR finish.
     */
    public int mixScalar(int value) {
        int state = seed ^ value;
        int lap = Integer.bitCount(state) ^ 0x355e4657;
        // state + (lap - state) is lap.
        int mix = state + (lap - state);
        for (int n = 0; n < 2; n++) {
            int base = seed;
            mix -= 895370839 - base;
            // Precedence gives lap -= ((mix | base) ^ (mix & 0x3d1)) + (base + mix).
            lap -= ((mix | base) ^ mix & 0x3d1) + (base + mix);
        }
        int step = mix + ((value ^ mix) - Integer.rotateLeft(mix, mix & 0x1f));
        int gate;
        // Signed comparison of a wrapped product with 27.
        if ((895370839 + step) * 813 >= 27) {
            int low = (Integer.lowestOneBit(seed) ^ lap) - (step ^ 0x355e4657);
            // low - low is zero, so gate is -(818 * lap).
            gate = low - low - (lap + lap) * 409;
        } else {
            // Grouped as 895370839 - ((lap << (lap & 0x1f)) ^ (lap << (seed & 0x1f))).
            gate = 895370839 - (lap << (lap & 0x1f) ^ lap << (seed & 0x1f));
        }
        int square = lap * lap + lap * gate;
        int token = lap + ((square ^ gate) - (lap + lap));
        // rotateLeft(gate, 29) ^ square ^ token.
        return Integer.rotateLeft(gate, 29) ^ square ^ token;
    }

    /**
     * Produces min(length, 32) bytes; the parameter seed shadows the field and is XORed with
     * this.seed to start state.
     */
    public byte[] mixBytesAlt(byte[] input, int seed) {
        int state = seed ^ this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 895370475;
        int th = reversed ^ 0x355e44eb;
        int size;
        if (input == null) {
            size = 0;
        } else {
            // 0x20 is 32, the same cap as the other byte routines.
            size = Math.min(input.length, 0x20);
        }
        byte[] result = new byte[size];
        for (int i = 0; i < size; i++) {
            byte value = input[i];
            int rounds = 4;
            // Four passes, with rounds going 4, 3, 2, 1.
            do {
                th ^= (th + mix) * 811 + (mix + state);
                state -= Integer.highestOneBit(mix) ^ mix;
            } while (--rounds > 0);
            // the counter runs 2, 1, 0
            for (int left = 2; left >= 0; left--) {
                // Compares Integer.reverse(left) ^ state with 24.
                if ((Integer.reverse(left) ^ state) != 24) {
                    mix -= ((state | state) ^ state & 0x166) - (state - mix);
                } else {
                    state += this.seed ^ state;
                }
            }
            // Additive operators apply left to right: ((mix ^ th) + mix * th - th + this.seed *
            // th) - rotateRight(mix, mix & 0x1f).
            state = (mix ^ th) + mix * th - th + this.seed * th - Integer.rotateRight(mix, mix & 0x1f);
            mix ^= Integer.reverse(this.seed);
            // The cast keeps the low eight bits of (rotateLeft(mix, 6) + th) ^ state.
            result[i] = (byte) (Integer.rotateLeft(mix, 6) + th ^ state);
        }
        return result;
    }

    /**
     * Reads at most the first 64 characters from last to first and emits one character from ' '
     * (32) to '_' (95) for each.
     */
    public String mixToTextAlt(String text) {
        int state = seed;
        int agent = 0x355e45ba ^ Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 0x40);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int rounds = 4;
            int og;
            do {
                // Precedence gives (agent | state) ^ (agent & 0x373).
                og = (agent | state) ^ agent & 0x373;
                state -= agent + og;
            } while (--rounds > 0);
            // og + ((state - agent) - agent * og).
            int om = og + (state - agent - agent * og);
            // For ch 0 the test is agent < agent and fails; for larger ch it holds unless agent -
            // ch wraps past Integer.MIN_VALUE.
            if (agent - ch < agent) {
                state = state ^ Integer.rotateRight(agent, ch & 0x1f) - (om + om)
                        ^ (agent + agent) * 967 - Integer.rotateRight(om, seed & 0x1f);
            } else {
                agent ^= (Integer.bitCount(agent) ^ agent) + Integer.rotateRight(om, state & 0x1f);
            }
            // & 0x3f keeps 0 to 63 before the shift to printable range.
            int token = (Integer.rotateLeft(om + (om - state) - (state ^ agent), 17) + agent ^ state) & 0x3f;
            out.append((char) (token + 32));
        }
        return out.toString();
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 when none
     * does or the array is null. key carries from element to element, so whether position i
     * matches depends on the elements before it; later matches overwrite earlier ones.
     */
    public int indexOfMatch(int[] input, int target) {
        int key = seed ^ target;
        Integer.reverse(key);
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int index = -1;
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            // 895370343 - v + (seed + 895370343), with wrapping.
            int state = 895370343 - v + (seed + 895370343);
            int mix = key ^ Integer.rotateLeft(key, 7);
            // mix's rotated low two bits pick the update; 2 and 3 share a branch.
            int branch = Integer.rotateRight(mix, 7) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // >> binds before ^, so state += ((seed | 0x355e4467) ^ 0x67) ^ (895370343 >>
                    // (state & 0x1f)).
                    state += (seed | 0x355e4467) ^ 0x67 ^ 895370343 >> (state & 0x1f);
                } else {
                    int shift = v & 0x1f;
                    mix ^= state << shift ^ Integer.rotateLeft(mix, shift);
                }
            } else {
                // state -= state ^ v.
                state -= state ^ v;
            }
            // + binds before ^, so mix ^ (895370343 + mix).
            int combined = mix ^ 895370343 + mix;
            // Precedence gives combined ^ ((v + state) * 567 + (state >> (combined & 0x1f))).
            key = combined ^ (v + state) * 567 + (state >> (combined & 0x1f));
            // (rotateLeft(895370343, 16) + state) ^ key is compared with target.
            if ((Integer.rotateLeft(895370343, 16) + state ^ key) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Reads at most the first 64 characters in order and adds a weight of 1 to 4 to one of ten
     * counters per character.
     */
    public int[] countBuckets10(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 895370910;
        int key = bits ^ 0x355e469e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] arr = new int[10];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // Signed comparison of state ^ mix with mix.
            if ((state ^ mix) <= mix) {
                int item = key + mix;
                // item ^ item is zero, so key becomes key + mix.
                key = item - (item ^ item);
            } else {
                Integer.rotateRight(state, mix & 0x1f);
                Integer.rotateLeft(key, ch & 0x1f);
            }
            // Grouped as (key ^ ch) + ((Integer.highestOneBit(mix) ^ key) ^ ((mix | mix) ^ (mix &
            // 0x2ac))).
            state = (key ^ ch) + (Integer.highestOneBit(mix) ^ key ^ ((mix | mix) ^ mix & 0x2ac));
            Integer.bitCount(ch);
            Integer.rotateLeft(key, ch & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Precedence gives mix -= (state - seed) - (mix >>> (key & 0x1f)).
                mix -= state - seed - (mix >>> (key & 0x1f));
            }
            // The sign bit is cleared before % 10, so the index is 0 to 9; the weight is (key & 3)
            // + 1.
            arr[((Integer.rotateLeft(mix, 17) ^ state ^ key) & Integer.MAX_VALUE) % 10] += (key & 3) + 1;
        }
        return arr;
    }

    /**
     * Mixes two ints and seed into one int; a also enters on its own, so swapping the arguments
     * can change the result.
     */
    public int mixPairAlt(int a, int b) {
        int state = b ^ a ^ seed;
        int reversed = Integer.reverse(state);
        int mix = 895370970;
        int key = reversed ^ 0x355e46da;
        int n = state + (Integer.rotateLeft(key, 26) ^ Integer.rotateLeft(key, key & 0x1f));
        // key ^ (key ^ a) is a, so x starts as a.
        int x = key ^ (key ^ a);
        int y = n + (x << 26 ^ x * n) - ((x | 0x355e46da) ^ x & 0x2fc);
        if ((x ^ x) <= 895370970) {
            // Grouped as (y >> 26) + (x ^ ((Integer.lowestOneBit(seed) ^ 0x355e46da) - (a + x))).
            x = (y >> 26) + (x ^ (Integer.lowestOneBit(seed) ^ 0x355e46da) - (a + x));
        } else {
            y += x - x;
        }
        int rounds = 4;
        do {
            x ^= mix * y;
            // mix ^ mix ^ mix is mix, so mix becomes seed * y on each of the four passes.
            mix ^= mix ^ mix ^ seed * y;
        } while (--rounds > 0);
        int c = y - mix;
        // c ^ c is zero, so the result is rotateLeft(mix, 8) ^ y ^ x.
        return Integer.rotateLeft(mix - (c ^ c), 8) ^ y ^ x;
    }

    /**
     * Reads at most the first 64 characters from last to first and adds a weight of 1 to 4 to one
     * of 16 counters per character.
     */
    public int[] countBuckets16(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 895370885;
        int key = reversed ^ 0x355e4685;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] arr = new int[16];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // Precedence gives state + ((mix >> (state & 0x1f)) ^ (Integer.lowestOneBit(state) ^
            // mix)).
            int tmp = state + (mix >> (state & 0x1f) ^ (Integer.lowestOneBit(state) ^ mix));
            int tmp0 = tmp ^ ((key + tmp) * 425 ^ Integer.rotateRight(key, key & 0x1f));
            int base = seed;
            // Grouped as key -= ((tmp0 | base) ^ (tmp0 & 0x34)) + (key << (base & 0x1f)).
            key -= ((tmp0 | base) ^ tmp0 & 0x34) + (key << (base & 0x1f));
            // key - key is zero, so state = (tmp0 | mix) ^ (mix & 0x1e4).
            state = key - key + ((tmp0 | mix) ^ mix & 0x1e4);
            int shift = state & 0x1f;
            mix = Integer.rotateRight(key, shift) - (mix >>> shift);
            // Signed comparison after the wrapping subtraction key - state.
            if (key - state <= key) {
                // state ^ (state ^ key) is key, so state becomes key.
                state ^= state ^ key;
                mix -= state + key ^ ((seed | state) ^ state & 0x246);
            } else {
                key -= (mix ^ ch) - ((mix | ch) ^ mix & 0x1b3);
            }
            for (int j = 0; j < 3; j++) {
                int current = seed;
                // The character is also added on each of these three passes.
                state ^= ((key | current) ^ key & 0x152) + (mix + ch);
                key -= (current + state) * 695 ^ (mix ^ state);
            }
            // The sign bit is cleared before % 16, so the index is 0 to 15.
            arr[((Integer.rotateLeft(mix, 22) - key ^ state) & Integer.MAX_VALUE) % 16] += (key & 3) + 1;
        }
        return arr;
    }

    public int mixSingle(int v) {
        int[] steps = new int[2];
        int mix = Integer.reverse(seed ^ v) ^ 0x355e4504;
        // Precedence gives 0x355e4504 ^ ((mix << 4) + mix * 895370500).
        int spread = 0x355e4504 ^ (mix << 4) + mix * 895370500;
        // + binds before ^, so this is (Integer.lowestOneBit(mix) ^ mix) ^ (seed + spread); the
        // first part is mix with its lowest set bit cleared.
        int state = Integer.lowestOneBit(mix) ^ mix ^ seed + spread;
        steps[0] = Integer.reverseBytes(state) ^ mix;
        steps[1] = (mix | spread) ^ mix & 0x32;
        for (int i = 0; i < 2; i++) {
            // Each pass adds ((state | mix) ^ (state & 0x30)) + steps[i] * state.
            mix += ((state | mix) ^ state & 0x30) + steps[i] * state;
        }
        int tail = state - (v ^ mix);
        // Grouped as (rotateLeft(spread + (Integer.reverseBytes(tail) ^ spread), 11) - mix) ^
        // tail.
        return Integer.rotateLeft(spread + (Integer.reverseBytes(tail) ^ spread), 11) - mix ^ tail;
    }

    /**
     * Counts up to 32 strings under trimmed-string-plus-hex-suffix keys in first-seen order. Each
     * string's hashCode, 0 for null, feeds mix and sets the shift distance, so suffixes depend on
     * the strings read so far.
     */
    public Map<String, Integer> countKeysSeeded(String[] keys) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 895370105;
        int salt = reversed ^ 0x355e4379;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int lhs = keys[i] == null ? 0 : keys[i].hashCode();
            mix ^= Integer.reverse(lhs) ^ salt;
            int rounds = 3;
            int shift;
            do {
                // The same distance, lhs & 0x1f, on all three passes; it is still in scope for the
                // step after the loop.
                shift = lhs & 0x1f;
                state ^= salt << shift;
                // Precedence gives salt ^= ((mix | salt) ^ (mix & 0x1ef)) ^ (salt + state).
                salt ^= (mix | salt) ^ mix & 0x1ef ^ salt + state;
            } while (--rounds > 0);
            salt = salt + ((state << shift) - (salt >>> (salt & 0x1f))) - Integer.rotateLeft(mix, shift)
                    + ((Integer.highestOneBit(mix) ^ state) - (seed + mix) * 143);
            // >>> shifts in zeros by the hash-derived distance.
            state += salt >>> shift;
            String k = keys[i] == null ? "" : keys[i].trim();
            String key = k + Integer.toHexString((Integer.rotateLeft(mix, 16) + salt ^ state) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Maps up to 32 inputs to mixed ints and returns them sorted in the requested order; a null
     * array gives an empty array.
     */
    public int[] sortIntsRotated(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 895370889;
        int salt = reversed ^ 0x355e4689;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            Integer.rotateLeft(mix, state & 0x1f);
            Integer.lowestOneBit(seed);
            Integer.rotateRight(state, value & 0x1f);
            Integer.highestOneBit(seed);
            // (salt | salt) ^ (salt & 0x227) is salt with the bits of 0x227 cleared.
            int gate = (salt | salt) ^ salt & 0x227;
            int base = seed;
            state = (gate + base) * 653;
            salt ^= state * base;
            mix = gate + (base + state);
            // salt rotated by mix's low five bits supplies two bits; 2 and 3 share a branch.
            int branch = Integer.rotateRight(salt, mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = Integer.reverse(mix) ^ salt;
                } else {
                    salt -= Integer.rotateRight(mix, state & 0x1f) - salt * mix;
                }
            } else {
                mix ^= (mix + salt) * 955 ^ Integer.rotateRight(mix, seed & 0x1f);
            }
            // Precedence gives (rotateLeft(mix, 24) + salt) ^ state.
            arr[i] = Integer.rotateLeft(mix, 24) + salt ^ state;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? arr[j] > arr[best] : arr[j] < arr[best]) {
                    best = j;
                }
            }
            int swap = arr[i];
            arr[i] = arr[best];
            arr[best] = swap;
        }
        return arr;
    }

    /**
     * Copies each entry into a new LinkedHashMap with key prefix + key + hex suffix and the value
     * as text, in the input's iteration order. The key's hashCode feeds a comparison and state,
     * and state carries on, so each suffix depends on the earlier keys. If two built keys are
     * equal, the later value wins.
     */
    public Map<String, String> rekeyMapHashed(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 895370214;
        int salt = reversed ^ 0x355e43e6;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String originalKey = String.valueOf(entry.getKey());
            int hash = originalKey.hashCode();
            int base = seed;
            // Precedence gives salt ^= (state | base) ^ (state & 0x27b).
            salt ^= (state | base) ^ state & 0x27b;
            if ((state + hash) * 631 >= salt) {
                // + binds before |, so mix = ((mix + mix + base) | state) ^ (state & 0x14a).
                mix = (mix + (mix + base) | state) ^ state & 0x14a;
            } else {
                salt ^= salt - base;
            }
            // state + (salt - hash) - ((base + salt) * 703 - (salt + mix)).
            state = state + (salt - hash) - ((base + salt) * 703 - (salt + mix));
            // The suffix is rotateLeft(mix, 24) ^ state ^ salt in 1 to 8 hex digits.
            out.put(prefix + originalKey + Integer.toHexString(Integer.rotateLeft(mix, 24) ^ state ^ salt),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns min(length, 32) running sums of packed longs, so out[i] - out[i - 1] recovers
     * element i's packed value. Long addition wraps silently.
     */
    public long[] cumulativeLongsSwitched(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 895370937;
        int salt = reversed ^ 0x355e46b9;
        int m = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[m];
        long run = 0L;
        for (int i = 0; i < m; i++) {
            int value = values[i];
            int gate = state ^ salt;
            // The low two bits of state ^ salt pick one of four updates.
            int branch = gate & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Branch 2 XORs in (mix + mix) * 699 and branch 3 XORs in
                    // (Integer.lowestOneBit(mix) ^ state) - seed * salt.
                    salt ^= branch != 2 ? (Integer.lowestOneBit(mix) ^ state) - seed * salt : (mix + mix) * 699;
                } else {
                    // Here the value enters only through its bit count.
                    mix = (Integer.bitCount(value) ^ state) - (state - mix);
                }
            } else {
                state ^= mix - value - gate;
            }
            // + binds before ^, so state ^ (mix + mix).
            int doubled = state ^ mix + mix;
            // The rotation is by seed & 0x1f, which is zero with the default seed.
            int rotated = Integer.rotateLeft(doubled, seed & 0x1f) + ((doubled | salt) ^ salt & 0x270);
            mix = ((rotated | mix) ^ rotated & 0x232) - (salt << (rotated & 0x1f));
            // Precedence gives rotated ^ (value + salt).
            state = rotated ^ value + salt;
            // The high word is rotateLeft(mix, 7) ^ state ^ salt and the low word is mix masked
            // against sign extension.
            run += (long) (Integer.rotateLeft(mix, 7) ^ state ^ salt) << 32 ^ mix & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Reads at most the first 64 characters from last to first and adds a weight of 1 to 4, taken
     * from salt, to one of five counters per character.
     */
    public int[] countBuckets5Reversed(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 895370290;
        int salt = reversed ^ 0x355e4432;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] arr = new int[5];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // Precedence gives salt -= (mix + mix) - ((mix | salt) ^ (mix & 0x2fc)).
            salt -= mix + mix - ((mix | salt) ^ mix & 0x2fc);
            state ^= salt - salt;
            for (int round = 0; round < 3; round++) {
                // Signed comparison of the wrapped product mix * state with the round number 0, 1
                // or 2.
                if (mix * state >= round) {
                    mix += (mix + ch) * 819 + (mix - seed);
                } else {
                    state ^= (Integer.reverse(round) ^ salt) + (state + mix);
                }
            }
            // Grouped as mix - (((state | ch) ^ (state & 0x342)) ^ (salt + mix)) + (salt ^ state).
            int step = mix - ((state | ch) ^ state & 0x342 ^ salt + mix) + (salt ^ state);
            int gate = step ^ (salt >>> (step & 0x1f)) - (state << (salt & 0x1f));
            // Two bits from the character's highest set bit XOR gate; 2 and 3 share the first
            // expression below.
            int branch = (Integer.highestOneBit(ch) ^ gate) & 3;
            if (branch != 0) {
                mix = gate ^ (branch != 1 ? ch ^ gate ^ Integer.rotateLeft(salt, gate & 0x1f)
                        : Integer.rotateLeft(salt, gate & 0x1f) - state * gate);
            } else {
                mix = gate - (gate << (seed & 0x1f));
            }
            // The sign bit is cleared before % 5; the weight is (salt & 3) + 1.
            arr[((Integer.rotateLeft(mix, 20) + salt ^ state) & Integer.MAX_VALUE) % 5] += (salt & 3) + 1;
        }
        return arr;
    }

    /**
     * Reads at most the first 64 characters in order and adds a weight of 1 to 4, taken from salt,
     * to one of 16 counters per character.
     */
    public int[] countBuckets16Forward(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 895370074;
        int salt = reversed ^ 0x355e435a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] arr = new int[16];
        for (int i = 0; i < limit; i++) {
            // A fresh array per character, so no step carries into the next one.
            int[] steps = new int[3];
            char ch = text.charAt(i);
            salt += (state + salt) * 657;
            Integer.bitCount(ch);
            int base = seed;
            // Precedence gives (salt + base) ^ ((salt | base) ^ (salt & 0x2eb)).
            state = salt + base ^ ((salt | base) ^ salt & 0x2eb);
            steps[0] = base * salt;
            steps[1] = Integer.bitCount(mix) ^ salt;
            // The character enters the mix only through this step.
            steps[2] = ch ^ mix;
            for (int round = 0; round < 3; round++) {
                // Only the lowest set bit of each step is used.
                mix = mix + salt + (Integer.lowestOneBit(steps[round]) ^ salt);
            }
            arr[((Integer.rotateLeft(mix, 25) - salt ^ state) & Integer.MAX_VALUE) % 16] += (salt & 3) + 1;
        }
        return arr;
    }

    /**
     * Returns the greatest common divisor of two positive longs built from a and b, XORed with
     * ints mixed from a, b and seed.
     */
    public long gcdMixSwitched(int a, int b) {
        int work = a ^ b ^ seed;
        int salt = Integer.reverseBytes(work) ^ 0x355e46db;
        int base = seed;
        int step = work - (salt - base);
        // The inner sum salt - a - (salt + step) + step is -a, so spread is -a * 635 with
        // wrapping.
        int spread = (salt - a - (salt + step) + step) * 635;
        int gate = spread + (step + step - (spread + spread));
        int branch = (step ^ step) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        step -= base * step;
                    } else {
                        gate ^= Integer.bitCount(a) ^ step;
                    }
                } else {
                    gate ^= (gate << (gate & 0x1f)) + Integer.rotateLeft(895370971, a & 0x1f);
                }
            } else {
                step -= 895370971 * step;
            }
        } else {
            step *= step;
        }
        // Precedence gives step + (gate + step + ((gate | 0x355e46db) ^ (gate & 0x1e7))).
        int tail = step + (gate + step + ((gate | 0x355e46db) ^ gate & 0x1e7));

        long x = Math.abs((long) a) + (tail & 0xff) + 1L;
        // The offset here is fixed, so y is |b| + 220 and depends on b alone.
        long y = Math.abs((long) b) + 219 + 1L;
        // For x = 9 and y = 6: z = 3 gives (6, 3), and z = 0 gives (3, 0), ending with 3.
        while (y != 0) {
            long z = x % y;
            x = y;
            y = z;
        }
        // Precedence gives x ^ (tail ^ (rotateLeft(895370971, 10) + gate)), with the int
        // sign-extended to long.
        return x ^ (tail ^ Integer.rotateLeft(895370971, 10) + gate);
    }

    /**
     * Returns min(length, 32) running sums of packed longs, so out[i] - out[i - 1] recovers
     * element i's packed value. Long addition wraps silently, and a null array gives an empty
     * array.
     */
    public long[] cumulativeLongsShifted(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 895371002;
        int salt = reversed ^ 0x355e46fa;
        int m = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[m];
        long run = 0L;
        for (int i = 0; i < m; i++) {
            int value = values[i];
            mix += Integer.rotateRight(salt, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Three passes of state += (salt * mix) - (mix ^ state).
                state += salt * mix - (mix ^ state);
            }
            int base = seed;
            // Signed comparison after the wrapping subtraction mix - base.
            if (mix - base > state) {
                mix = (mix ^ (state >> (mix & 0x1f) ^ state * state)) + (salt ^ base);
            } else {
                state += (salt >> (salt & 0x1f)) - (mix - salt);
            }
            // Precedence gives state -= ((salt + base) * 7) + (Integer.reverse(value) ^ state).
            state -= (salt + base) * 7 + (Integer.reverse(value) ^ state);
            // The value's low five bits set the shift distance.
            int shifted = mix << (value & 0x1f);
            // shifted + ((mix | shifted) ^ (mix & 0x3da)).
            salt = shifted + ((mix | shifted) ^ mix & 0x3da);
            // The high word is rotateLeft(mix, 8) ^ state ^ salt and the low word is mix masked
            // against sign extension.
            run += (long) (Integer.rotateLeft(mix, 8) ^ state ^ salt) << 32 ^ mix & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }
}
