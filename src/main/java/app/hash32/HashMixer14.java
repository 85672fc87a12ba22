/*
 * Scrambles ints, longs, doubles, strings and string maps with wrapping 32-bit arithmetic, xor,
 * shifts and rotations, producing hashes, packed longs, histograms, buckets and relabelled maps.
 * Each method starts its own local state from the public seed and a few constants. Looping methods
 * then walk a bounded prefix of the input (at most 32 elements or 64 chars), carrying that state
 * from element to element, so every output depends on all earlier elements in visiting order. No
 * method writes seed or salt, so calls may run in any order and repeat with the same results until
 * a caller reassigns seed. mixViaHelper also depends on a HashMixer8 instance.
 */
package app.hash32;

import app.hash109.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer14 {

    // Per-instance seed
    public int seed = 760571;

    // Fixed 64-bit salt
    public final long salt;

    /**
     * Assigns only salt; seed keeps its field initializer, so every new instance starts with the
     * same seed.
     */
    public HashMixer14() {
        salt = 610316732L;
    }

    /**
     * Combines x and y through xor with seed, but x also feeds lowestOneBit, so swapping x and y
     * generally gives a different result. Java precedence applies throughout: + and - bind before
     * shifts, shifts before &, & before ^, and ^ before |.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ seed;
        int bits = Integer.bitCount(h) ^ 0x2460b4cf;
        int k = 0x2460b4cf ^ (bits * bits ^ (seed + 610317519) * 719);
        // Since k - k is zero, m equals bits.
        int m = bits - (k - k);
        // Parsed as k ^ ((lowestOneBit(x) ^ k) + ((k | m) ^ (k & 0x52))), so the addition happens
        // before the outer xor.
        int acc = k ^ (Integer.lowestOneBit(x) ^ k) + ((k | m) ^ k & 0x52);
        // Equals 2*h - m with wraparound.
        int out = h - (m - h);
        for (int round = 3; round >= 0; round--) {
            // m + m == m holds only for m == 0. m is a bit count (0 to 32) xored with a constant
            // that has high bits set, so it is never zero, and each round xors out with acc
            // rotated right by 3, 2, 1 and then 0.
            out ^= m + m == m ? (out + x) * 111 : Integer.rotateRight(acc, round & 0x1f);
        }
        // Subtraction binds tighter than xor, so rotateLeft(acc, 5) - m is computed first and then
        // xored with out.
        return Integer.rotateLeft(acc, 5) - m ^ out;
    }

    /**
     * Returns a new LinkedHashMap in the input's iteration order, where each key becomes prefix +
     * key + a hex suffix. The suffix is derived from state carried across entries, so it depends
     * on every earlier entry. If two entries end with the same final key, the later put overwrites
     * the earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int reversed = Integer.reverse(seed);
        int acc = 610317438;
        int mix = reversed ^ 0x2460b47e;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map rather than an exception.
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then prefixed and
            // hashed like any other key.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int scaled = acc * hash;
            // mix ^ mix is zero, so base is simply acc.
            int base = acc + (mix ^ mix);
            int rounds = 4;
            // The do-while runs exactly four times, with rounds 4, 3, 2 and 1, before the
            // decrement test fails.
            do {
                mix = mix - (mix + hash) - (base * rounds + (scaled + scaled));
            } while (--rounds > 0);
            // acc is carried to the next entry, chaining each suffix to the entries before it.
            acc = base - Integer.rotateLeft(base, seed & 0x1f);
            mix -= (acc + hash) * 993 + Integer.rotateRight(acc, hash & 0x1f);
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // giving 1 to 8 digits. For example, -1 prints as ffffffff and 10 prints as a. Null
            // values become "null".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 7) ^ scaled ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a 15-bin histogram of at most the first 64 characters, visited from last to first.
     * Each character adds between 1 and 4 to one bin, so the bin total lies between n and 4n. A
     * null or empty string gives all zeros.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 610317664;
        int mix = swapped ^ 0x2460b560;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < n; ++i) {
            // Reads the prefix backwards: for "abc", i = 0 gives 'c' and i = 2 gives 'a'.
            char ch = s.charAt(n - 1 - i);
            for (int round = 0; round < 2; round++) {
                mix = (mix ^ state) + ((acc | mix) ^ acc & 0x106);
                acc += state * state;
            }
            acc += acc - state + (Integer.lowestOneBit(seed) ^ acc);
            int product = state + mix * acc;
            int diff = mix - ((Integer.highestOneBit(ch) ^ product) + mix * ch);
            state = product + (diff + ch - (product >> (ch & 0x1f)));
            mix = diff ^ (Integer.rotateLeft(diff, acc & 0x1f) ^ (state ^ diff));
            int shifted = ch + acc;
            // The multiplication wraps, so a large char plus acc can turn negative and take the
            // else branch.
            if (shifted * 443 >= acc) {
                mix = mix & 0x109 ^ (mix | acc) ^ mix >> (mix & 0x1f);
                acc += shifted * 499;
            } else {
                // Equals state = -mix.
                state -= state + mix;
            }
            // Masking with 0x7fffffff clears the sign bit, so % 15 always gives 0 to 14. (mix & 3)
            // + 1 gives the weight 1 to 4.
            bins[((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns at most 32 values. Each is the input times an integer factor from 1 to 128, divided
     * by |k| + 1, where k depends only on seed. The factor comes from mixed state that includes
     * the input's low 32 bits, so equal inputs in different positions may scale differently. Zero
     * stays zero, and NaN or infinities propagate.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int k = 0x2460b471 ^ Integer.reverseBytes(state);
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; ++i) {
            // Keeps only the low 32 bits of the IEEE bit pattern, because the (int) cast truncates
            // the long.
            int bits = (int) Double.doubleToLongBits(in[i]);
            // Because - binds tighter than ^, state - state is zero, so the parenthesised part is
            // bitCount(state) ^ k.
            int base = state - seed + (Integer.bitCount(state) ^ k ^ state - state);
            for (int round = 0; round < 3; round++) {
                // (state | state) ^ state & 0x242 equals state with the bits of 0x242 cleared,
                // since & binds before ^.
                state += (base + k) * 827 + ((state | state) ^ state & 0x242);
            }
            int mixed = (base + k) * 191 + ((bits | state) ^ state & 0x14e);
            int h = (state + mixed) * 525 + seed * k ^ mixed;
            // The & 0x7f mask bounds the factor to 0 to 127, so adding 1.0 gives 1 to 128. The
            // denominator is taken in double after the cast, so Math.abs never meets the int
            // overflow case and the divisor is at least 1.
            res[i] = in[i] * (((Integer.rotateLeft(h, 8) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return res;
    }

    /**
     * Distributes up to 32 ints into bins 0 to 7. The map keeps the order in which each bin is
     * first hit. Stored values are v ^ mix, not the original v, so recovering v needs the mix of
     * that step.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 610316746;
        int mix = bits ^ 0x2460b1ca;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int base = mix - (Integer.rotateRight(state, state & 0x1f) + (Integer.lowestOneBit(seed) ^ state));
            // Low two bits select the update: 0 and 1 have their own cases, while 2 and 3 both
            // fall to default.
            switch ((seed ^ state) & 3) {
                case 0 -> acc = state * state;
                case 1 -> state -= base - acc - (state + acc) * 199;
                default -> state += (Integer.bitCount(v) ^ state) + ((state | acc) ^ state & 0x50);
            }
            int rotated = base ^ Integer.rotateLeft(base, base & 0x1f);
            // state * state wraps, so the square can be negative and compare below acc.
            if (state * state <= acc) {
                acc = (Integer.reverse(state) ^ state) - (Integer.reverseBytes(acc) ^ state);
            } else {
                state += Integer.rotateRight(rotated, seed & 0x1f);
            }
            mix = acc - seed + (acc + state) ^ Integer.highestOneBit(v);
            int bin = ((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7fffffff) % 8;
            // computeIfAbsent creates each bin's list on first use, and later values append in
            // input order.
            out.computeIfAbsent(bin, ignored -> new ArrayList<>()).add(v ^ mix);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, visited from last to first, into one packed long. An empty or null
     * array returns a value derived from seed and the constants alone.
     */
    public long foldLongs(long[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 610316967;
        int mix = bits ^ 0x2460b2a7;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; ++i) {
            long v = vals[n - 1 - i];
            // Xors the high word into the low word before truncating, so both halves of v affect
            // folded.
            int folded = (int) (v ^ v >>> 32);
            // Parsed as mix ^ ((mix >> (acc & 0x1f)) + rotateLeft(acc, ...)).
            int shifted = mix ^ (mix >> (acc & 0x1f)) + Integer.rotateLeft(acc, state & 0x1f);
            int diff = state - (seed + shifted + Integer.rotateRight(state, folded & 0x1f));
            // The test is a signed comparison, so any negative left side also takes the first
            // branch.
            if (((folded | diff) ^ diff & 0x3a) <= 12) {
                shifted += diff * seed ^ ((shifted | seed) ^ shifted & 0x237);
                diff ^= Integer.lowestOneBit(seed) ^ acc;
            } else {
                acc ^= (seed + shifted) * 563;
            }
            mix = (shifted ^ acc) - seed * acc;
            state = Integer.bitCount(diff) ^ acc ^ Integer.rotateRight(mix, mix & 0x1f);
        }
        // Parsed as ((long) hi << 32) ^ (acc & 0xffffffffL). Masking acc stops sign extension from
        // flipping the upper half. For example, acc = -1 contributes only 0x00000000ffffffff to
        // the low word.
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 ints to a new int. state, acc and mix carry over, so out[i] depends on
     * in[0] through in[i].
     */
    public int[] transformInts(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 610317114;
        int mix = bits ^ 0x2460b33a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int base = acc + (state + state) * 261;
            for (int round = 0; round < 2; round++) {
                // Runs twice on the same base and v, with the first result feeding the second
                // through mix.
                mix = (mix - ((base | v) ^ base & 0x1f7) | state) ^ state & 0x1f8;
            }
            for (int round = 0; round < 2; round++) {
                base = base - Integer.rotateLeft(base, seed & 0x1f) + (state - mix);
            }
            state += (state >> (base & 0x1f)) + (seed ^ mix);
            // Only the low five bits of v choose the left-shift distance, so v and v + 32 shift
            // base alike.
            acc = base + (base * base + (base << (v & 0x1f)));
            out[i] = Integer.rotateLeft(acc, 8) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Builds a 14-bin histogram over at most 64 characters read from last to first, each adding 1
     * to 4 to a bin.
     */
    public int[] stringHistogram14(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 610316879;
        int mix = swapped ^ 0x2460b24f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int shift = ch & 0x1f;
            int shifted = acc ^ mix >> shift;
            // An unsigned shift keeps the added term non-negative, whatever the sign of shifted.
            acc = shifted + (shifted >>> (seed & 0x1f));
            int sum = mix + (ch + acc ^ (acc ^ seed));
            mix = sum ^ (state * acc ^ sum * state);
            // The & 3 mask yields only 0 to 3, and each value has its own case.
            switch ((state + seed) & 3) {
                case 0 -> state ^= (acc + mix) * 941;
                case 1 -> acc = Integer.rotateLeft(state, shift);
                case 2 -> state ^= (mix + acc) * 937 - (Integer.reverseBytes(mix) ^ state);
                case 3 -> state ^= ((mix | seed) ^ mix & 0xb4) - (state - acc);
                default -> state += ((mix | seed) ^ mix & 0xb0) + (state + mix);
            }
            // The sign bit is cleared before % 14, so the index is always 0 to 13.
            bins[((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Scrambles x, y and seed, then computes the gcd of two positive numbers built from |x|, |y|
     * and low bytes of the mixed values, and xors that gcd with a sign-extended int mix.
     */
    public long reducePair(int x, int y) {
        int h = x ^ y ^ seed;
        int mix = Integer.reverseBytes(h) ^ 0x2460b425;
        for (int round = 0; round < 2; round++) {
            // The multiplication by 71 wraps; the two rounds compound it.
            mix -= (610317349 + mix) * 71;
        }
        // mix ^ mix is zero.
        int base = 610317349 - ((Integer.lowestOneBit(seed) ^ mix) + (mix ^ mix));
        for (int round = 0; round < 3; round++) {
            int shift = h & 0x1f;
            if (Integer.rotateRight(mix, shift) < base) {
                // An unsigned shift by h's own low five bits; when those bits are zero, h stays
                // unchanged for that round.
                h >>>= shift;
            } else {
                mix += base - h;
            }
        }
        int left = h ^ Integer.rotateLeft(mix, base & 0x1f) + (base + h);
        int right = base * base + (mix + x);
        int combined = (left | right) ^ left & 0x1ed;
        // x is widened before Math.abs, so Integer.MIN_VALUE gives 2147483648 rather than a
        // negative value. Adding 0 to 255 plus 1 makes xx at least 1.
        long xx = Math.abs((long) x) + (left & 0xff) + 1L;
        // Same bounds as xx, so the divisor starts at least 1 and the loop ends with xx as the
        // gcd.
        long gcd = Math.abs((long) y) + (right & 0xff) + 1L;
        // Euclid's algorithm
        while (gcd != 0) { long tmp = gcd; gcd = xx % gcd; xx = tmp; }
        // The int xor is widened with sign extension, so a negative int flips all upper 32 bits of
        // the gcd.
        return xx ^ (left ^ Integer.rotateLeft(right, 29) ^ combined);
    }

    /**
     * Mixes a single int with seed into an int, using two rounds of rotation driven by base.
     */
    public int mixInt(int x) {
        int h = x ^ seed;
        int mix = Integer.bitCount(h) ^ 0x2460b4e1;
        int base = Integer.rotateLeft(mix, 1) + (610317537 + seed) * 945;
        for (int round = 0; round < 2; round++) {
            // h is replaced by a value built from seed and mix, so from here on x acts only
            // through mix, which came from the bit count of x ^ seed.
            h = (seed | mix) ^ mix & 0x1ab;
            mix -= Integer.rotateLeft(h, base & 0x1f);
        }
        // Shift binds before &, and & before ^, giving (h | mix) ^ (h & 0xd1) ^ (h << (seed &
        // 0x1f)).
        int diff = h - ((h | mix) ^ h & 0xd1 ^ h << (seed & 0x1f));
        return diff ^ Integer.rotateLeft(base + (base ^ diff), 10) - (mix ^ ((diff | seed) ^ diff & 0x2ce));
    }

    /**
     * Folds up to 32 longs, visited from last to first, into a packed long with acc in the low
     * word, like foldLongs but with different per-step updates.
     */
    public long foldLongsReverse(long[] vals) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 610317620;
        int mix = swapped ^ 0x2460b534;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            // The value shifted by its own low five bits, masked to 0 to 3, picks the update;
            // value 3 goes to default.
            switch ((acc >> (acc & 0x1f)) & 3) {
                case 0 -> acc ^= acc >> (folded & 0x1f);
                case 1 -> state -= Integer.rotateLeft(state, seed & 0x1f);
                case 2 -> acc ^= state - state;
                default -> state ^= (state ^ seed) - Integer.rotateLeft(state, seed & 0x1f);
            }
            // A fresh three-slot array holds the rotation sources. Only the low five bits of each
            // slot are used as the rotate distance.
            int[] shifts = new int[3];
            int base = acc + ((state | mix) ^ state & 0xf2);
            shifts[0] = mix >> (state & 0x1f);
            shifts[1] = state * base;
            shifts[2] = (mix + mix) * 995;
            for (int k = 0; k < 3; k++) {
                mix -= Integer.rotateLeft(state, shifts[k] & 0x1f);
            }
            int scaled = (mix + base) * 653;
            acc = (base ^ scaled) - (base << (scaled & 0x1f));
            mix = scaled ^ Integer.bitCount(state) ^ (acc ^ state);
            // The multiplication wraps, and state becomes zero if acc is zero.
            state *= acc;
        }
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Renames keys like prefixKeys, appending a hex suffix chained through state, acc and mix
     * across entries in iteration order. Values pass through String.valueOf.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> in, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 610317241;
        int mix = swapped ^ 0x2460b3b9;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int base = acc + (acc + acc - (mix + seed) * 317);
            int picked;
            // A signed comparison: whenever base ^ seed is 30 or less, including negatives, picked
            // is zero.
            if ((base ^ seed) <= 30) {
                // mix - mix is zero, so square is also zero and acc becomes 0 below.
                picked = mix - mix;
            } else {
                // state ^ state is zero, so picked equals base.
                picked = base ^ (state ^ state);
            }
            int square = picked * picked;
            for (int round = 0; round < 2; round++) {
                mix -= Integer.rotateLeft(state, state & 0x1f) + square;
            }
            state -= mix ^ state;
            acc = picked - Integer.rotateRight(picked, state & 0x1f);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs from last to first, but returns the fixed value 610317439 in the low
     * word, so only the upper word depends on the input, through acc and state.
     */
    public long accumulateLongs(long[] vals) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x2460b47f;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            // (acc | acc) ^ acc & 0x168 equals acc with the bits of 0x168 cleared.
            int base = state + ((acc | acc) ^ acc & 0x168);
            int step;
            // This is a signed comparison of a wrapping product with base.
            if ((base + seed) * 715 >= base) {
                step = base - base * 610317439;
                acc += step + step + (acc ^ 0x2460b47f);
            } else {
                // Parsed as base ^ (acc + folded).
                step = base ^ acc + folded;
            }
            int masked = folded | 0x2460b47f;
            // Parsed as masked ^ 0x4b ^ ((masked ^ 0x6b) - ((step & 0x20e) ^ (seed | step))).
            state = masked ^ 0x4b ^ (masked ^ 0x6b) - (step & 0x20e ^ (seed | step));
        }
        // The low word is the constant masked to 32 bits, xored with the shifted upper word, which
        // combines acc and state.
        return (long) (Integer.rotateLeft(610317439, 19) + acc ^ state) << 32 ^ 610317439 & 0xffffffffL;
    }

    /**
     * First derives up to 32 new ints from the input and carried state, then insertion-sorts those
     * derived values, not the original ones. desc selects descending order.
     */
    public int[] insertionSort(int[] in, boolean desc) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 610316849;
        int mix = swapped ^ 0x2460b231;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; ++i) {
            int v = in[i];
            // 65 leaves a remainder of 1 when divided by 4, so the low two bits of the product
            // equal those of acc + state.
            switch (((acc + state) * 65) & 3) {
                case 0 -> mix = seed ^ acc;
                case 1 -> mix -= Integer.reverseBytes(v) ^ acc;
                default -> acc += state - mix;
            }
            // Equals mix += state with the bits of 0x2e9 cleared.
            mix += (state | state) ^ state & 0x2e9;
            acc += mix - v ^ ((v | mix) ^ mix & 0x1a7);
            state += (Integer.bitCount(mix) ^ acc) + (state + state);
            out[i] = Integer.rotateLeft(acc, 20) + mix ^ state;
        }
        for (int i = 1; i < out.length; ++i) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so duplicates keep their order.
            // Example, ascending [3, 1, 2]: key 1 shifts 3 right to give [1, 3, 2], then key 2
            // shifts 3 to give [1, 2, 3].
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32, whose derived value equals target, because found
     * is overwritten on every match. It returns -1 if none match or arr is null. Elements are
     * compared through mixed state, not by their own value.
     */
    public int indexOfMatch(int[] arr, int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int acc = 610317494;
        int mix = bits ^ 0x2460b4b6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; ++i) {
            int v = arr[i];
            // The rotated mix masked to 0 to 3 selects the update; values 2 and 3 both take
            // default.
            switch (Integer.rotateRight(mix, acc & 0x1f) & 3) {
                case 0 -> h ^= h + h;
                case 1 -> acc ^= h ^ mix;
                default -> mix += (h >> (v & 0x1f)) + Integer.rotateRight(mix, mix & 0x1f);
            }
            int doubled = mix + mix;
            acc = acc + (((mix | seed) ^ mix & 0x1f6) - doubled) + (Integer.reverseBytes(seed) ^ mix);
            for (int k = 0; k < 4; k++) {
                // k runs 0 to 3, so the first branch needs the wrapping product to be below k, for
                // example zero or negative.
                if (doubled * 261 < k) {
                    acc = Integer.rotateRight(h, mix & 0x1f);
                } else {
                    h -= (h | mix) ^ h & 0x311;
                }
            }
            mix = (h + acc) * 233;
            h *= mix;
            // Matching continues through the whole prefix, so a later match replaces an earlier
            // one.
            if ((Integer.rotateLeft(acc, 22) ^ h ^ mix) == target) found = i;
        }
        return found;
    }

    /**
     * Folds up to 32 longs in forward order into a packed long with acc in the low word.
     */
    public long digestLongs(long[] vals) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 610317307;
        int mix = swapped ^ 0x2460b3fb;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; ++i) {
            long v = vals[i];
            int t = (int) (v ^ (v >>> 32));
            // Precedence gives state ^ ((state & ~0xb7) ^ ((mix | acc) ^ (mix & 0x33a))).
            int base = state ^ ((state | state) ^ state & 0xb7 ^ ((mix | acc) ^ mix & 0x33a));
            mix ^= Integer.rotateLeft(base, seed & 0x1f) ^ mix * t;
            int shifted = acc - (base << (seed & 0x1f));
            int e = mix + t;
            // e & 3 is 0 to 3: case 0, case 1, or default for 2 and 3.
            switch (e & 0x3) {
                case 0 -> acc = shifted ^ (base ^ base ^ base << (shifted & 0x1f));
                case 1 -> acc = shifted + (mix + mix - (mix >>> (base & 0x1f)));
                default -> acc = shifted + (Integer.rotateLeft(shifted, t & 0x1f) ^ mix + shifted);
            }
            int drift = base - (e * 925 - (mix ^ mix));
            state = drift + (seed + drift) * 561;
        }
        return (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints into bins 0 to 4 of a TreeMap, so keys iterate in ascending order.
     * Stored values are v ^ acc.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x2460b442;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; ++i) {
            int v = arr[i];
            for (int k = 0; k < 4; k++) {
                // Runs four times per element, stepping state by the constant xored with k each
                // round.
                acc -= (seed + 610317378) * 537 - ((state | 0x2460b442) ^ state & 0x1fd);
                state += 0x2460b442 ^ k;
            }
            acc += acc - acc;
            // state is rebuilt from acc and v alone, discarding its previous value.
            state = -110058460 - Integer.rotateLeft(acc, v & 0x1f);
            int bin = ((Integer.rotateLeft(610317378, 8) ^ state ^ acc) & 0x7fffffff) % 5;
            out.computeIfAbsent(bin, ignored -> new ArrayList<>()).add(v ^ acc);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so a negative count gives an empty list. count
     * also seeds h, so different counts give unrelated sequences.
     */
    public List<Long> generateSequence(int count) {
        int h = seed ^ count;
        int reversed = Integer.reverse(h);
        int acc = 610316947;
        int mix = reversed ^ 0x2460b293;
        List<Long> out = new ArrayList<>();
        // Clamps the length: count -5 yields 0 elements and count 100 yields 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; ++i) {
            for (int k = 0; k < 3; ++k) {
                h += (h + acc) * 493;
            }
            acc ^= (h << (h & 0x1f)) + ((mix | i) ^ mix & 0x388);
            Integer.rotateLeft(mix, seed & 0x1f);
            // Parsed as (h >> (i & 0x1f)) ^ ((acc + i) * 917).
            int next = h >> (i & 0x1f) ^ (acc + i) * 917;
            h ^= (h | acc) ^ h & 0x33f;
            mix = next + (next * i ^ (seed ^ acc));
            // Packs rotateLeft(acc, 9) - mix xored with h into the upper word and acc into the
            // lower, as in the long folders.
            out.add((long) (Integer.rotateLeft(acc, 9) - mix ^ h) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes x, y and seed into an int, with one switch and one branch chosen by the mixed values.
     */
    public int mixPairInt(int x, int y) {
        int h = y ^ x ^ seed;
        int mix = Integer.bitCount(h) ^ 0x2460b466;
        int shift = mix & 0x1f;
        int left = h ^ (610317414 << shift) + (Integer.highestOneBit(610317414) ^ mix);
        int acc = 610317414 + ((left >>> (seed & 0x1f)) + (left - 610317414));
        // Shifting left by shift clears the low bits. When shift is 2 or more the mask is 0 and
        // case 0 runs, shift 1 allows only cases 0 and 2, and only shift 0 can reach cases 1 and
        // 3.
        switch ((acc << shift) & 3) {
            case 0 -> mix = acc - left;
            case 1 -> acc ^= left + mix;
            case 2 -> mix += mix >> (left & 0x1f);
            case 3 -> left += (acc | acc) ^ acc & 0x1d2 ^ ((left | mix) ^ left & 0x31);
            default -> acc += left * acc ^ (acc + left) * 459;
        }
        int diff = left - (mix + mix);
        // mix is shifted by its own low five bits before the signed comparison with diff.
        if (mix << (mix & 0x1f) > diff) {
            acc ^= Integer.rotateRight(mix, x & 0x1f);
        } else {
            diff -= diff >> (seed & 0x1f) ^ seed + diff;
        }
        // The inner xors and subtraction are rotated left by 29, then mix is added before the
        // final xor with diff.
        return Integer.rotateLeft((((acc | diff) ^ acc & 0x2ae) - ((acc | mix) ^ acc & 0x381) ^ acc) + (diff + diff) * 823, 29) + mix
                ^ diff;
    }

    /**
     * Distributes up to 32 ints into bins 0 to 7, ordered by first use, storing v ^ mix for each.
     */
    public Map<Integer, List<Integer>> groupByResidue(int[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 610317477;
        int mix = swapped ^ 0x2460b4a5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; ++i) {
            int v = arr[i];
            int base = mix - (mix + mix) * 833;
            for (int k = 0; k < 2; k++) {
                // acc & ~0x120 is compared signed against state, twice per element, with acc
                // possibly negated between tests.
                if (((acc | acc) ^ acc & 0x120) >= state) {
                    // Equals acc = -acc.
                    acc -= acc + acc;
                } else {
                    base = base * acc + Integer.rotateLeft(state, state & 0x1f);
                }
            }
            // Parsed as (acc - seed) ^ (state + acc).
            acc = acc - seed ^ state + acc;
            state = (state & 0x3ae ^ (seed | state)) + (state ^ seed);
            mix = base + (acc >>> (acc & 0x1f));
            int bin = ((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7fffffff) % 8;
            out.computeIfAbsent(bin, ignored -> new ArrayList<>()).add(v ^ mix);
        }
        return out;
    }

    /**
     * Mixes one int with seed into an int through a two-bit switch and a final branch.
     */
    public int scrambleBits(int v) {
        int h = v ^ seed;
        int mix = Integer.bitCount(h) ^ 0x2460b287;
        // + and - bind before ^, so the sum is 610316935 + ((mix << s) ^ (reverseBytes(C) ^ h)) -
        // mix*h + (h ^ mix).
        int acc = 610316935 + (mix << (h & 0x1f) ^ (Integer.reverseBytes(610316935) ^ h)) - mix * h + (h ^ mix);
        switch ((mix + acc) & 3) {
            case 0 -> h -= (seed + acc) * 757 - (acc << (mix & 0x1f));
            case 1 -> mix += h << (mix & 0x1f);
            default -> mix ^= ((h | acc) ^ h & 0x268) - (acc ^ acc);
        }
        // When mix equals acc, the else branch alters acc instead of h.
        if (mix != acc) {
            h = (h | acc) ^ acc & 0x391;
        } else {
            acc ^= acc + h - (mix + mix) * 157;
        }
        // Equals h ^ (rotateLeft(acc, 2) - mix).
        return h ^ Integer.rotateLeft(acc, 2) - mix;
    }

    /**
     * Builds an 11-bin histogram over at most 64 characters read from last to first, each adding 1
     * to 4 to a bin.
     */
    public int[] hashStringCounts(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 610317506;
        int mix = swapped ^ 0x2460b4c2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < n; ++i) {
            char ch = s.charAt(n - 1 - i);
            // 89 leaves a remainder of 1 when divided by 4, so the case follows the low two bits
            // of state + ch.
            switch (((state + ch) * 89) & 3) {
                case 0 -> acc += Integer.rotateLeft(mix, state & 0x1f) - (Integer.reverse(seed) ^ acc);
                case 1 -> acc -= Integer.rotateLeft(acc, state & 0x1f);
                // Default, taken for 2 and 3, replaces state with acc ^ ch.
                default -> state = acc ^ ch;
            }
            int base = acc ^ (mix ^ state);
            acc = base - (((base | state) ^ base & 0x131) + (base ^ ch)) + ((state | ch) ^ state & 0x1ba)
                    - Integer.rotateRight(mix, ch & 0x1f);
            mix += (ch + mix) * 737;
            // Clearing the sign bit keeps the index within 0 to 10.
            bins[((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Folds up to 32 longs in forward order into a packed long with acc in the low word.
     */
    public long hashLongValues(long[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 610317362;
        int mix = bits ^ 0x2460b432;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; ++i) {
            long v = vals[i];
            int t = (int) (v ^ (v >>> 32));
            // state shifted right by its own low five bits and masked picks one of four updates.
            switch ((state >> (state & 0x1f)) & 3) {
                case 0 -> mix -= seed * state + acc * acc;
                case 1 -> acc ^= Integer.rotateLeft(mix, t & 0x1f);
                case 2 -> state ^= Integer.rotateLeft(acc, acc & 0x1f) ^ (Integer.bitCount(state) ^ acc);
                case 3 -> state ^= (state + state) * 179 + (mix + t);
                default -> acc += Integer.rotateLeft(mix, acc & 0x1f);
            }
            // An unsigned shift, so mix is non-negative whenever the shift is at least 1.
            mix = state >>> (mix & 0x1f);
            int diff = state - ((Integer.lowestOneBit(acc) ^ acc) - (state - seed));
            state = (acc | t) ^ acc & 0x102 ^ ((mix + t) * 163 - (diff & 0x356 ^ (diff | acc)) - (mix ^ acc) + t) * 137;
        }
        return (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like reducePair, computes the gcd of two numbers built from |x|, |y| and low bytes of mixed
     * state, then xors in a sign-extended int.
     */
    public long modularReduce(int x, int y) {
        int h = x ^ y ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 610317657;
        int mix = bits ^ 0x2460b559;
        int base = (Integer.lowestOneBit(x) ^ mix) - (h >>> (seed & 0x1f));
        int rotated = Integer.rotateRight(base, mix & 0x1f) ^ mix;
        // base - base is zero, so kept equals base.
        int kept = base - (base - base);
        for (int i = 0; i < 2; ++i) {
            rotated = acc * acc - Integer.rotateRight(acc, rotated & 0x1f);
            acc -= Integer.rotateLeft(acc, rotated & 0x1f);
        }
        // Both operands are at least 1 after widening, so the loop needs no zero guard and yields
        // the gcd in xx.
        long xx = Math.abs((long) x) + (kept & 0xFF) + 1, gcd = Math.abs((long) y) + (acc & 0xFF) + 1;
        // Euclid's algorithm
        while (gcd != 0) { long tmp = gcd; gcd = xx % gcd; xx = tmp; }
        // Parsed as xx ^ (kept ^ (rotateLeft(acc, 2) + rotated)), widened with sign extension.
        return xx ^ (kept ^ Integer.rotateLeft(acc, 2) + rotated);
    }

    /**
     * Folds up to 32 longs, visited from last to first, into a packed long with acc in the low
     * word.
     */
    public long foldLongsMixed(long[] vals) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 610316790;
        int mix = swapped ^ 0x2460b1f6;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; ++i) {
            long v = vals[n - 1 - i];
            int t = (int) (v ^ (v >>> 32));
            int base = state + (state + mix - (acc + acc) * 71);
            int e = acc + acc * mix;
            mix -= Integer.rotateLeft(mix, e & 0x1f);
            state = Integer.reverseBytes(mix) ^ base;
            for (int k = 0; k < 4; ++k) {
                // 377 is odd, so multiplying by it is a one-to-one map on 32-bit ints, and exactly
                // one value of mix + seed makes the product 7.
                if ((mix + seed) * 377 == 7) {
                    e ^= Integer.rotateRight(mix, t & 0x1f) ^ e * state;
                } else {
                    // Equals mix = mix ^ (seed + mix), repeated in each of the four rounds.
                    mix ^= seed + mix;
                }
            }
            acc = e ^ ((state | t) ^ state & 0xe8);
        }
        return (long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with seed into an int. The branch inside the loop depends only on seed.
     */
    public int mixSingle(int x) {
        int h = seed ^ x;
        Integer.reverseBytes(h);
        int mix = seed ^ 0x2460b314;
        for (int i = 0; i < 2; ++i) {
            // The condition involves only seed and a constant, so both rounds take the same
            // branch.
            if (610317076 - seed >= 22) {
                h -= Integer.rotateLeft(610317076, 20);
            } else {
                h += h + mix;
            }
        }
        // + binds before >>>, giving (mix + ((h - x) ^ (mix * C))) >>> (seed & 0x1f).
        int shifted = mix + (h - x ^ mix * 610317076) >>> (seed & 0x1f);
        int out = h + (Integer.rotateRight(shifted, 20) ^ (Integer.lowestOneBit(h) ^ 0x2460b314));
        // out ^ out is zero, so this equals out ^ (rotateLeft(C, 9) - shifted).
        return out ^ Integer.rotateLeft(610317076, 9) - (shifted - (out ^ out));
    }

    /**
     * Mixes one int with seed into an int. The loop settles h to a fixed function of mix and seed.
     */
    public int finalizeInt(int x) {
        int h = seed ^ x;
        int mix = Integer.reverse(h) ^ 0x2460b3b1;
        for (int i = 0; i < 2; ++i) {
            int step = h + ((h ^ 0x2460b3b1) - (mix + x));
            // Simplifies to h = mix + seed + 610317233. mix does not change in the loop, so both
            // rounds give the same h.
            h = step - (step - mix - (seed + 610317233));
        }
        int product = mix ^ mix * h;
        int out = (h - (product - (((0x2460b3b1 | h) ^ 0x290) - product * product)) ^ Integer.bitCount(x))
                - (Integer.highestOneBit(x) ^ h);
        // An arithmetic shift by the low five bits of seed, xored with a rotated constant and with
        // out itself.
        return out >> (seed & 0x1f) ^ Integer.rotateLeft(610317233, 28) ^ out;
    }

    /**
     * Returns running sums: out[i] is the wrapping sum of the packed longs derived for elements 0
     * to i. For example, derived values 5 and 7 give [5, 12].
     */
    public long[] prefixSums(int[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 610317237;
        int mix = reversed ^ 0x2460b3b5;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        // Accumulates as long, and overflow wraps silently.
        long sum = 0L;
        for (int i = 0; i < n; ++i) {
            int v = in[i];
            int base = mix - state * state;
            int doubled = state + state;
            int diff = acc - (doubled - ((base | base) ^ base & 0x2c3));
            int step;
            // A signed comparison between the mixed value and the element v.
            if ((Integer.highestOneBit(base) ^ diff) >= v) {
                state += (Integer.lowestOneBit(diff) ^ base) + doubled * 667;
                step = v * base + ((diff | base) ^ diff & 0x210);
            } else {
                step = state << (seed & 0x1f) ^ diff + state;
            }
            int rest = base - step;
            mix = rest - (seed + rest);
            int mixed = diff + (diff ^ mix);
            acc = mixed + ((state ^ mix) + (mixed - mix));
            for (int k = 0; k < 4; k++) {
                mix = (acc | acc) ^ acc & 0x1b9;
                // Equals state = -state - (mix ^ state), applied four times with mix refreshed
                // each time.
                state -= state + state + (mix ^ state);
            }
            sum += (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Counts occurrences of keys built from each string's trimmed text plus a hex suffix from 0 to
     * 1f. A null element counts as an empty name with its own suffix. Counting goes through
     * getOrDefault, so repeated keys add up.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 610316796;
        int mix = bits ^ 0x2460b1fc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; ++i) {
            String key = arr[i];
            // A null string hashes as 0, so it still advances the state.
            int h = (key == null ? 0 : key.hashCode());
            int base = state ^ (acc - state ^ Integer.rotateLeft(acc, mix & 0x1f));
            int step;
            if (mix * acc == base) {
                mix += acc ^ Integer.lowestOneBit(h);
                step = (seed ^ base) + ((base | h) ^ base & 0x15);
            } else {
                step = acc ^ mix ^ ((seed | base) ^ base & 0x203);
            }
            acc = step + ((base + step) * 153 ^ (Integer.reverseBytes(seed) ^ step));
            // Parsed as (mix ^ h) - ((acc | h) ^ (acc & 0xe1)).
            state = (mix ^ h) - ((acc | h) ^ acc & 0xe1);
            for (int i2 = 0; i2 < 4; i2++) {
                acc = Integer.rotateRight(acc, mix & 0x1f) ^ (Integer.reverse(h) ^ state);
                mix ^= state ^ i2 ^ state + i2;
            }
            mix += acc << (state & 0x1f);
            String name = arr[i];
            // The & 0x1f mask limits the suffix to one or two hex digits. So "a1" with suffix f
            // and "a" with suffix 1f both give "a1f" and are counted together.
            String keybin = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x1f);
            out.put(keybin, out.getOrDefault(keybin, 0) + 1);
        }
        return out;
    }

    /**
     * Groups up to 32 ints into bins 0 to 11 of a TreeMap, in ascending key order, storing v ^
     * acc.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] arr) {
        int state = seed;
        int acc = 0x2460b35b ^ Integer.reverse(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; ++i) {
            int v = arr[i];
            int rotated = Integer.rotateRight(acc, state & 0x1f);
            // Parsed as (rotated - ((rotated << (acc & 0x1f)) + (acc ^ rotated))) ^ (state +
            // seed).
            int base = rotated - ((rotated << (acc & 0x1f)) + (acc ^ rotated)) ^ state + seed;
            // Parsed as state ^= (acc + acc) ^ (state + acc).
            state ^= acc + acc ^ state + acc;
            acc = state + v - (state >>> (seed & 0x1f) ^ ((base | state) ^ base & 0x2d1));
            int bin = ((Integer.rotateLeft(base, 26) - acc ^ state) & 0x7fffffff) % 12;
            out.computeIfAbsent(bin, ignored -> new ArrayList<>()).add(v ^ acc);
        }
        return out;
    }

    /**
     * Mixes one int with seed into an int through two conditional rounds.
     */
    public int rotateMix(int x) {
        int h = seed ^ x;
        int mix = Integer.reverse(h) ^ 0x2460b260;
        for (int i = 0; i < 2; ++i) {
            int step;
            // The unsigned shift yields a non-negative value, which is then compared signed
            // against the constant.
            if (mix >>> (mix & 0x1f) > 610316896) {
                mix = h + x;
                step = h - x;
            } else {
                // Equals h with the bits of 0x2d4 cleared.
                step = (h | h) ^ h & 0x2d4;
            }
            mix -= step;
        }
        int out = x + h ^ mix;
        // The subtraction is done first, then xored with h ^ rotateLeft(..., 16), where the inner
        // expression xors the constant twice around seed * h.
        return out - ((Integer.highestOneBit(out) ^ h) + (Integer.highestOneBit(out) ^ 0x2460b260))
                ^ (h ^ Integer.rotateLeft(h ^ 0x2460b260 ^ seed * h ^ 0x2460b260, 16));
    }

    /**
     * Builds a 9-bin histogram over at most 64 characters in forward order, each adding 1 to 4 to
     * a bin.
     */
    public int[] charCounts9(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 610317355;
        int mix = swapped ^ 0x2460b42b;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < L; ++i) {
            char ch = s.charAt(i);
            int rotated;
            // A signed comparison; when it holds, state absorbs ch before rotated is taken.
            if ((acc ^ ch) <= state) {
                state ^= mix + ch + Integer.rotateLeft(state, acc & 0x1f);
                rotated = Integer.rotateLeft(acc, ch & 0x1f);
            } else {
                rotated = ((mix | acc) ^ mix & 0x2da) + seed * mix;
            }
            int base = state + rotated - (Integer.rotateLeft(mix, mix & 0x1f) + (acc + ch) * 27);
            Integer.rotateLeft(base, ch & 0x1f);
            int diff = base - Integer.rotateLeft(mix, base & 0x1f);
            // Squares wrap, so state equals diff - diff*diff + mix*mix modulo 2^32.
            state = diff - (diff * diff - mix * mix);
            acc = mix ^ state ^ ch * state;
            out[((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Despite the name, it rewrites keys, not values: each key gets prefix + key + a hex suffix,
     * and values pass through String.valueOf. The suffix is driven by seed and carried state, not
     * by the key's text.
     */
    public Map<String, String> prefixValues(Map<String, String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 610317420;
        int mix = bits ^ 0x2460b46c;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            for (int i = 0; i < 2; ++i) {
                acc = acc + seed - (Integer.reverse(seed) ^ mix);
            }
            acc += (mix | acc) ^ mix & 0x2e9;
            mix -= Integer.rotateLeft(state, mix & 0x1f);
            // Adds seed once per entry, so the entry at index j sees state = seed * (j + 1) before
            // this line.
            state += seed;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 3) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Passes x through HashMixer8.mixShift, then mixes that result with seed and three derived
     * parts into an int.
     */
    public int mixViaHelper(int x) {
        int[] parts = new int[3];
        int base = new HashMixer8().mixShift(x);
        int h = seed ^ base;
        int mix = Integer.reverseBytes(h) ^ 0x2460b46c;
        // The two xors with h cancel, so acc starts equal to mix.
        int acc = h ^ (mix ^ h);
        parts[0] = base ^ mix;
        parts[1] = Integer.rotateLeft(610317420, seed & 0x1f);
        parts[2] = acc ^ 0x2460b46c;
        for (int i = 0; i < 3; ++i) {
            // Simplifies to acc = (mix ^ acc) + parts[i], folding in each part in turn.
            acc += (mix ^ acc) - (acc - parts[i]);
        }
        int out = acc - seed ^ Integer.rotateLeft(610317420, mix & 0x1f);
        return acc + (610317420 - out) + (Integer.reverseBytes(out) ^ 0x2460b46c) ^ Integer.rotateLeft(610317420, 14) + out;
    }

    /**
     * Mixes one int with seed through three conditional rounds and a two-bit switch into an int.
     */
    public int mixCore(int x) {
        int a = seed ^ x, b = Integer.bitCount(a) ^ 0x2460b1cf, c = 610316751 + (a >>> (b & 0x1f));
        for (int i = 0; i < 3; ++i) {
            // A signed comparison of c - seed with a. c never changes in the loop, but a may, so
            // the branch can differ between rounds.
            if (c - seed > a) b ^= seed + a + (Integer.lowestOneBit(c) ^ c);
            else a ^= (c + c) * 319 ^ c - c;
        }
        // c ^ c is zero, so d equals c.
        int d = c ^ (c ^ c);
        // The mask yields 0 to 3; value 3 takes default.
        switch (3 & (Integer.lowestOneBit(x) ^ b)) {
            case 0 -> d *= x;
            case 1 -> a ^= a - seed + Integer.rotateRight(d, x & 0x1f);
            case 2 -> b = a + d ^ Integer.rotateRight(a, d & 0x1f);
            default -> b = Integer.rotateLeft(a, b & 0x1f);
        }
        int e = a + b - ((x | d) ^ d & 0x1ab);
        return Integer.rotateLeft(d, 4) + b ^ e;
    }

    /**
     * Mixes x, y and seed, computes the gcd of two positive numbers derived from |x|, |y| and low
     * bytes of the mix, and xors in a sign-extended int.
     */
    public long pairHash(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x2460b410;
        int d;
        if ((Integer.bitCount(a) ^ 0x2460b410) >= 610317328) {
            d = a - 610317328 + (0x2460b410 ^ Integer.lowestOneBit(610317328));
            // (b | b) ^ b & 0x248 equals b with the bits of 0x248 cleared.
            a = (a ^ b) + ((b | b) ^ b & 0x248);
        } else {
            d = 610317328 + a + (Integer.reverse(b) ^ 0x2460b410) + 610317328;
        }
        // a - (a - x) equals x under wraparound.
        int base = a - (a - x);
        int left = base ^ (d + seed ^ b - x);
        int product = b ^ left * x;
        if (left >> 1 < product) {
            d += (Integer.reverse(seed) ^ left) - ((product | x) ^ product & 0x2a6);
        } else {
            // Equals left = -product.
            left -= product + left;
        }
        int tail = d - (Integer.rotateLeft(left, d & 0x1f) ^ (product + d) * 781);
        // Both operands are at least 1 after widening, so the Euclid loop ends with their gcd in
        // xx.
        long xx = Math.abs((long) x) + (left & 0xFF) + 1, gcd = Math.abs((long) y) + (tail & 0xFF) + 1;
        // Euclid's algorithm
        while (gcd != 0) {
            long t = gcd;
            gcd = xx % gcd;
            xx = t;
        }
        // Parsed as xx ^ (left ^ (rotateLeft(tail, 24) - product)), with the int sign-extended.
        return xx ^ (left ^ Integer.rotateLeft(tail, 24) - product);
    }

    /**
     * Folds up to 32 longs in forward order into a packed long with acc in the low word.
     */
    public long chainLongs(long[] vals) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 610317410;
        int mix = swapped ^ 0x2460b462;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; ++i) {
            long v = vals[i];
            int t = (int) (v ^ (v >>> 32));
            // A signed comparison of the rotated acc against 14.
            if (Integer.rotateLeft(acc, t & 0x1f) > 14) {
                mix += (state + t) * 517;
                state += state + state;
            } else {
                acc = mix - seed;
            }
            int shift = state & 0x1f;
            int base = (mix * state ^ Integer.rotateLeft(acc, shift)) - (acc >>> shift);
            mix = base ^ (Integer.rotateLeft(acc, base & 0x1f) ^ state + t);
            for (int j = 1; j >= 0; j--) {
                // 523 is odd, so only one value of seed + state makes the product equal j. The
                // loop runs j = 1 and then j = 0.
                if ((seed + state) * 523 != j) {
                    state -= mix * t ^ state * state;
                } else {
                    acc = state ^ mix;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index, among the first 32, whose derived value equals target, or -1. The
     * comparison is against mixed state, not arr[i].
     */
    public int lastMatchIndex(int[] arr, int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int acc = 610317612;
        int mix = bits ^ 0x2460b52c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int _last = -1;
        for (int i = 0; i < n; ++i) {
            int v = arr[i];
            Integer.rotateLeft(h, h & 0x1f);
            for (int i2 = 0; i2 < 3; i2++) {
                // Each of the three rounds folds h's bit count and mix into acc.
                int dalbeTia = Integer.bitCount(h) ^ mix;
                acc = acc + seed ^ dalbeTia;
            }
            int base = acc ^ Integer.bitCount(mix) ^ ((mix | acc) ^ mix & 0x3c3);
            // Always zero.
            int zero = mix - mix;
            acc = base + (h ^ mix ^ zero);
            for (int i2 = 1; i2 >= 0; i2--) {
                int diff = h - zero;
                // The loop runs i2 = 1 then 0, so acc is added only in the first pass.
                h = (diff & 0x360 ^ (diff | mix)) + acc * i2;
            }
            int rest = h - ((acc | acc) ^ acc & 0x115);
            mix -= mix + rest - (mix - seed);
            h = rest + (Integer.rotateLeft(rest, seed & 0x1f) + ((rest | mix) ^ rest & 0x1e2));
            if ((Integer.rotateLeft(acc, 27) ^ h ^ mix) == target) _last = i;
        }
        return _last;
    }

    /**
     * Builds a 13-bin histogram over at most 64 characters read from last to first, each adding 1
     * to 4 to a bin.
     */
    public int[] stringHistogram13(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 610317727;
        int mix = swapped ^ 0x2460b59f;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < L; ++i) {
            char ch = s.charAt(L - 1 - i);
            // Parsed as acc ^ (mix + mix).
            int base = acc ^ mix + mix;
            mix = mix - base + (mix ^ state);
            for (int k = 0; k < 3; k++) {
                // A signed comparison, checked in each of the three rounds as mix changes.
                if ((state ^ mix) <= state) {
                    mix -= base * state - Integer.rotateRight(state, state & 0x1f);
                } else {
                    mix ^= Integer.rotateRight(base, seed & 0x1f) ^ ((state | state) ^ state & 0x3e2);
                }
            }
            acc = base - ((Integer.bitCount(base) ^ state) - Integer.rotateRight(mix, ch & 0x1f));
            out[((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Rewrites keys as prefix + key + a hex suffix from state shared across entries, keeping
     * iteration order. state stays equal to seed throughout, so only acc carries between entries.
     */
    public Map<String, String> prefixEntriesAlt(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = 0x2460b321 ^ Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<>();

        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int shift = state & 0x1f;
            acc ^= Integer.rotateLeft(acc, shift);
            int base = Integer.rotateRight(acc, acc & 0x1f) + (acc >> shift);
            for (int round = 3; round > 0; round--) {
                // base + base wraps, so large positive base can fail this test.
                if (base + base > 13) {
                    acc -= state >>> (seed & 0x1f);
                } else {
                    // round is 3, 2 and then 1, scaling base differently in each round.
                    base = (state + state) * 731 - base * round;
                }
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(base, 12) - acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed into an int, combining reversed and rotated forms of x and the mix.
     */
    public int mixIndex(int x) {
        int h = seed ^ x;
        int reversed = Integer.reverse(h);
        int acc = 610317461;
        int mix = (reversed ^ 0x2460b495) + (610317441 + Integer.rotateRight(610317461, seed & 0x1f));
        int base = h + (mix + 610317461 + seed * mix);
        if (610317461 - mix == mix) {
            acc = (base | base) ^ base & 0x90 ^ (Integer.reverse(mix) ^ mix);
        } else {
            mix ^= (Integer.bitCount(610317461) ^ base) + ((mix | mix) ^ mix & 0x3a1);
        }
        int out = acc + (Integer.reverse(x) ^ base);
        // Parsed as ((rotateRight(out, s) - (reverse(mix) ^ mix)) - seed * out) ^ rotateLeft(out,
        // 4) ^ mix.
        return Integer.rotateRight(out, base & 0x1f) - (Integer.reverse(mix) ^ mix) - seed * out ^ Integer.rotateLeft(out, 4) ^ mix;
    }
}
