/*
 * Keyed mixing of ints, doubles, bytes, strings, string maps and int matrices. Each public method
 * starts local words (state, acc, mix) from the key field, and in some methods also from a seed,
 * salt or expected hash. It then walks its input element by element, updating those words, and
 * builds its result from a final fold such as rotateLeft(acc, k) combined with state and mix. No
 * method writes a field, so a given input gives the same result for as long as key is unchanged.
 * Null arrays, strings and maps are handled as empty input, and mixWithHelper is the only method
 * that calls out, to MixHasher2.mixValue.
 */
package app.hash120;

import app.hash68.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keyed mixing routines over ints, doubles, bytes and strings.
 * Array inputs are cut to 32 elements, strings to 64 characters and matrices to 16x16.
 */
public final class IntMixer {

    /**
     * Final, and set once by the constructor to a fixed constant; unlike key, it cannot change
     * after construction.
     */
    public final long tag;
    /**
     * Public and mutable, and each method reads it at call time rather than caching it, so
     * reassigning it changes every later result. Its low five bits (key & 0x1f) serve as a
     * rotation or shift amount in many methods; for the default 104413 that amount is 29.
     */
    public int key = 104413;

    public IntMixer() {
        tag = 897609955L;
    }

    /**
     * Returns a new array with the first min(length, 32) values, each multiplied by a keyed
     * positive factor; a null input gives an empty array. The words state, mix and acc carry from
     * one element to the next, so the factor for an element depends on every element before it.
     */
    public double[] scaleDoubles(double[] values) {
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int acc = 897610920;
        int mix = reversed ^ 0x358074a8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] outArr = new double[n];
        for (int i = 0; i < n; i++) {
            double v = values[i];
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern, so values that
            // differ only in sign, exponent or high mantissa bits feed the same bits; 1.0 and 2.0
            // both give 0 here.
            int bits = (int) Double.doubleToLongBits(v);
            int step = acc + (state + mix);
            state ^= Integer.rotateLeft(step, key & 0x1f);
            mix ^= step - bits;
            // The shift binds tighter than &, so this is (step >>> (key & 0x1f)) & 3, and sel lies
            // in 0..3, choosing one of the four numbered cases.
            int sel = step >>> (key & 0x1f) & 3;
            int tmp;
            if (sel != 0) {
                if (sel == 1) {
                    mix = Integer.lowestOneBit(bits) ^ state;
                } else if (sel == 2) {
                    step -= step ^ mix;
                } else if (sel == 3) {
                    state -= (mix + step) * 257;
                } else {
                    tmp = Integer.highestOneBit(state) ^ step;
                    mix ^= tmp;
                }
            } else {
                tmp = (Integer.reverse(key) ^ state) + (key + step);
                mix ^= tmp;
            }
            // The additive operators bind tighter than ^, so the subtracted term is (state + mix)
            // ^ (mix - mix).
            int next = step - (state + mix ^ mix - mix);
            acc = next - (bits + state ^ next * next);
            Integer.rotateRight(state, state & 0x1f);
            // Three rounds refold acc with a rotation set by mix's low five bits, so this
            // element's mix steers how acc is scrambled.
            for (int loop = 0; loop < 3; loop++) {
                acc ^= state - key + Integer.rotateLeft(acc, mix & 0x1f);
            }
            // The factor is ((fold & 0x7f) + 1) / (|mix| + 1). The numerator lies in 1..128 and
            // the denominator is at least 1, so the factor is positive and finite and the sign of
            // v is kept. Converting mix to double before Math.abs avoids the int overflow at
            // Integer.MIN_VALUE. Example: fold & 0x7f = 5 and mix = -3 give 6 / 4 = 1.5, which
            // turns 2.0 into 3.0.
            outArr[i] = v * (((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return outArr;
    }

    /**
     * Sorts the first 32 items into buckets numbered 0..14, creating a bucket only on first use;
     * LinkedHashMap keeps the bucket keys in order of first use. Each item is stored as x ^ mix,
     * not as x. Because state, acc and mix carry across items, an item's bucket and stored value
     * depend on its position and on the items before it.
     */
    public Map<Integer,List<Integer>> bucketByHash(int[] items) {
        int state = key;
        int bits = Integer.bitCount(state);
        int acc = 897610910;
        int mix = bits ^ 0x3580749e;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<Integer,List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = items[i];
            int sh = x & 0x1f;
            Integer.rotateRight(acc, sh);
            for (int loop = 0; loop < 4; loop++) {
                int rot = Integer.rotateLeft(state, mix & 0x1f);
                state = state - key ^ rot;
            }
            int tmp = (mix >> (acc & 0x1f)) - (acc ^ Integer.lowestOneBit(x));
            acc = (mix ^ x) - (state + tmp) * 937 ^ tmp;
            mix ^= acc - mix - Integer.rotateLeft(mix, sh);
            state += mix + acc ^ acc - key;
            // Clearing the sign bit keeps the remainder in 0..14. Java's % follows the sign of the
            // dividend, so a fold of -1 would give -1 without the mask, while 0x7fffffff % 15
            // gives 7.
            int idx = ((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x7fffffff) % 15;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) { bucket = new ArrayList<>(); buckets.put(idx, bucket); }
            // The stored value uses the mix updated on this same iteration, so recovering x from
            // it needs that per-item mix.
            bucket.add(x ^ mix);
        }
        return buckets;
    }

    /**
     * Returns the index of the last of the first 32 items whose check word equals expectedHash, or
     * -1 when none match or the input is null or empty. A later match overwrites found, so the
     * scan does not stop at the first hit. expectedHash plays two roles: xored with key it seeds
     * mix, and it is also the comparison target.
     */
    public int indexOfHashMatch(int[] items, int expectedHash) {
        int mix = key ^ expectedHash;
        int state = Integer.reverse(mix) ^ 0x3580731a;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = items[i];
            Integer.reverse(mix - ((state + 897610522) * 583 + (state ^ state)));
            for (int loop = 0; loop < 4; loop++) {
                state ^= (0x3580731a | state) ^ 0x202;
            }
            // state changes only from itself and constants, both here and in the rounds above, so
            // it runs through the same sequence whatever the items are. The check for position i
            // therefore depends on items[i], i, key and expectedHash, but not on the other items.
            int step = (state + 897610522) * 497;
            state ^= (step + 897610522) * 265 + (step ^ step);
            mix = step + x * state;
            if ((Integer.rotateLeft(897610522, 6) ^ mix ^ state) == expectedHash) found = i;
        }
        return found;
    }

    /**
     * Same contract as indexOfHashMatch: the last matching index among the first 32 items, or -1.
     * Here, though, state, acc and mix all carry across items, so each check depends on every
     * earlier item.
     */
    public int lastIndexOfCheck(int[] items, int expectedHash) {
        int mix = key ^ expectedHash;
        int reversed = Integer.reverseBytes(mix);
        int acc = 897610747;
        int state = reversed ^ 0x358073fb;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = items[i];
            int rot = Integer.rotateLeft(state, state & 0x1f);
            int step = state + (rot + (mix + key) * 437);
            int tmp;
            // This is a signed comparison: any negative acc ^ x takes this branch, as does any
            // value up to 23.
            if ((acc ^ x) <= 23) {
                acc ^= acc >> (x & 0x1f);
                tmp = (mix + acc) * 73 - (acc ^ step);
            } else {
                tmp = mix + (mix + mix) * 381;
            }
            state = step - (tmp ^ x);
            mix = tmp + ((state ^ tmp) + (Integer.highestOneBit(key) ^ state));
            for (int round = 2; round >= 0; round--) {
                // & binds tighter than ^, so the left side is (acc | round) ^ (acc & 0x11b),
                // compared as a signed int with state.
                if (((acc | round) ^ acc & 0x11b) <= state) {
                    // state - (state - x) leaves state equal to x exactly, even when the
                    // subtraction overflows, because int arithmetic wraps modulo 2^32.
                    state -= state - x;
                } else {
                    mix -= acc ^ state;
                }
            }
            if ((Integer.rotateLeft(acc, 12) + state ^ mix) == expectedHash) found = i;
        }
        return found;
    }

    /**
     * Returns the last index among the first 32 items whose check word equals expectedHash, or -1
     * when none match or the input is null or empty. acc and mix carry across items, while step is
     * recomputed for each item from acc and x.
     */
    public int findLastHashIndex(int[] items, int expectedHash) {
        int mix = key ^ expectedHash;
        Integer.bitCount(mix);
        int n = items == null ? 0 : Math.min(items.length, 32);
        int acc = 897610534;
        int found = -1;
        for (int i = 0; i < n; i++) {
            // A fresh two-element array for each item holds the rotation sources for the loop
            // below; only their low five bits are used.
            int[] shifts = new int[2];
            int x = items[i];
            Integer.reverse(key);
            Integer.rotateRight(acc, acc & 0x1f);
            Integer.highestOneBit(mix);
            int step = (acc + x) * 971;
            acc = acc ^ step ^ mix - mix;
            mix += acc + step + (Integer.bitCount(x) ^ step);
            shifts[0] = acc + acc;
            shifts[1] = acc - key;
            for (int loop = 0; loop < shifts.length; loop++) {
                mix += Integer.rotateLeft(step, shifts[loop] & 0x1f) + (step ^ acc);
            }
            // Multiplication binds before &, so sel = ((step + x) * 15) & 3, in 0..3. Before the
            // check, sel 0 and 3 change step, while sel 1 and 2 change mix.
            int sel = (step + x) * 15 & 3;
            if (sel == 0) step -= acc - key;
            else if (sel == 1) mix = Integer.rotateLeft(mix, x & 0x1f) ^ (Integer.bitCount(key) ^ step);
            else if (sel == 2) mix -= (step >>> (mix & 0x1f)) - (acc << (acc & 0x1f));
            else if (sel == 3) step = acc & 0x380 ^ (acc | mix);
            else step ^= acc * step;
            if ((Integer.rotateLeft(acc, 27) + step ^ mix) == expectedHash) found = i;
        }
        return found;
    }

    /**
     * Combines a and b with key into one int, with no loop. a and b first meet symmetrically as b
     * ^ a, but a alone then picks the rotation amounts (a & 0x1f) and is subtracted in the final
     * fold, so mixTwo(a, b) and mixTwo(b, a) can differ.
     */
    public int mixTwo(int a, int b) {
        int mix = b ^ a ^ key;
        int state = Integer.reverse(mix) ^ 0x3580739c;
        int rot = mix ^ Integer.rotateLeft(mix, key & 0x1f);
        int step = state - (state + state) * 285;
        int acc = 897610652 - (0x3580739c ^ key);
        // The difference is computed with int wraparound, so a large positive step minus a
        // negative acc can wrap to a negative value and take the else branch.
        if (step - acc > 16) {
            acc = Integer.rotateRight(step, a & 0x1f) - (rot - a);
        } else {
            step ^= key * acc ^ (rot ^ key);
        }
        int tail = step - Integer.rotateRight(rot, a & 0x1f);
        // Precedence groups this as key ^ tail ^ (rot - a) ^ (rotateLeft(acc, 10) + tail).
        return key ^ tail ^ rot - a ^ Integer.rotateLeft(acc, 10) + tail;
    }

    /**
     * Same contract as scaleDoubles: a new array with the first min(length, 32) values, each
     * scaled by ((fold & 0x7f) + 1) / (|mix| + 1), keeping its sign. Only the schedule that
     * updates state, acc and mix differs, and here mix is seeded from key's bit count.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = key;
        int bits = Integer.bitCount(state);
        int acc = 897610236;
        int mix = bits ^ 0x358071fc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] outArr = new double[n];
        for (int i = 0; i < n; i++) {
            double v = values[i];
            int vb = (int) Double.doubleToLongBits(v);
            state ^= mix - state;
            int step = mix - (state ^ acc ^ acc * acc) - ((key + state) * 211 ^ (Integer.lowestOneBit(state) ^ state));
            for (int loop = 0; loop < 4; loop++) {
                step += ((acc | vb) ^ acc & 0x1f1) - (state ^ step);
                state ^= Integer.rotateRight(acc, loop & 0x1f) ^ step >>> (state & 0x1f);
            }
            // sh is read from acc before acc changes below, so mix and the new acc rotate by the
            // same amount.
            int sh = acc & 0x1f;
            mix = step ^ Integer.rotateRight(state, sh);
            acc ^= Integer.rotateRight(mix, sh);
            outArr[i] = v * (((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return outArr;
    }

    /**
     * Splits the first 64 characters into pieces, reading them last to first, so joining the
     * returned pieces yields that prefix reversed. A piece ends after a character whenever the
     * fold in the split test has bits 0 and 2 both clear; leftover characters form a final piece,
     * so no piece is empty. Example: "abc" arrives as c, b, a, and breaks after c and after a give
     * ["c", "ba"].
     */
    public String[] splitChunks(String s) {
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int acc = 897610742;
        int mix = reversed ^ 0x358073f6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks from index n-1 down to 0, so for a 70-character string characters 63
            // through 0 are used and the rest are ignored.
            char c = s.charAt(n - 1 - i);
            for (int loop = 0; loop < 2; loop++) {
                if (state + acc != 13) acc -= Integer.rotateLeft(mix, state & 0x1f) + acc * acc;
                else state ^= key * mix;
            }
            int step = acc - (acc + acc);
            for (int loop = 0; loop < 2; loop++) {
                if ((Integer.reverseBytes(loop) ^ state) >= 22) mix += step * step ^ (mix ^ c);
                else mix = Integer.rotateLeft(step, state & 0x1f);
            }
            Integer.highestOneBit(mix);
            state = key + mix;
            acc = step ^ mix << (mix & 0x1f);
            sb.append(c);
            // Mask 5 tests bits 0 and 2 together, so a break needs both to be clear; the builder
            // is replaced with a new one after its text is copied.
            if (((Integer.rotateLeft(acc, 8) - mix ^ state) & 5) == 0) { chunks.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes the first 64 characters in forward order, starting from seed ^ key; an empty or null
     * string returns the fold of the starting words. acc, state and mix each feed the next
     * character's step.
     */
    public int hashString(String s, int seed) {
        int mix = seed ^ key;
        int reversed = Integer.reverse(mix);
        int acc = 897610478;
        int state = reversed ^ 0x358072ee;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int step = acc ^ (acc + key) * 821;
            mix -= mix * c ^ step + c;
            acc = (key ^ mix) + (step ^ Integer.bitCount(state));
            // + binds before &, so branch = (acc + state) & 3, in 0..3, choosing one of the four
            // numbered updates.
            int branch = acc + state & 3;
            if (branch == 0) state ^= (state << (state & 0x1f)) - (acc - c);
            else if (branch == 1) state >>>= key & 0x1f;
            else if (branch == 2) mix -= (state ^ acc) + (acc ^ mix);
            else if (branch == 3) acc = state - state - (acc + mix) * 191;
            else acc = mix ^ c ^ acc;
        }
        return Integer.rotateLeft(acc, 2) - state ^ mix;
    }

    /**
     * Mixes one int with key in a fixed two-round schedule; no loop count depends on the data.
     */
    public int mixInt(int x) {
        int mix = x ^ key;
        int reversed = Integer.reverseBytes(mix);
        int acc = 897610414;
        int state = reversed ^ 0x358072ae;
        int base = mix ^ (0x358072ae ^ key);
        // + binds before ^, so step = state ^ ((base - key) + (state - key)).
        int step = state ^ base - key + (state - key);
        for (int loop = 0; loop < 2; ++loop) {
            acc ^= (key | acc) ^ acc & 0x2f4;
            int rot = Integer.rotateLeft(step, acc & 0x1f);
            step ^= rot - (acc + key) * 927;
        }
        return base + ((acc | key) ^ acc & 0x251) ^ Integer.rotateLeft(acc, 23) + step;
    }

    /**
     * Same contract as scaleDoubles, seeded from the bit-reversed key. Each of the first
     * min(length, 32) values is multiplied by the positive factor ((fold & 0x7f) + 1) / (|mix| +
     * 1) into a new array.
     */
    public double[] mixDoubleArray(double[] nums) {
        int state = key;
        int reversed = Integer.reverse(state);
        int acc = 897610079;
        int mix = reversed ^ 0x3580715f;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        double[] outArr = new double[n];
        for (int i = 0; i < n; i++) {
            double v = nums[i];
            int bits = (int) Double.doubleToLongBits(v);
            // Three rounds fold acc through tmp * mix - tmp * tmp, so the previous element's mix
            // scales this element's acc.
            for (int loop = 0; loop < 3; loop++) {
                int tmp = acc - ((key | acc) ^ acc & 0x45 ^ (state + state) * 339);
                acc = tmp * mix - tmp * tmp;
            }
            int[] shifts = new int[2];
            shifts[0] = Integer.rotateRight(acc, state & 0x1f);
            shifts[1] = state - state;
            for (int loop = 0; loop < shifts.length; loop++) {
                state = (state & 8 ^ (shifts[loop] | state)) - (mix ^ mix);
            }
            // This takes lowestOneBit of the low word of the double's bits. For doubles whose low
            // 32 bits are zero, such as 1.0, that is 0, so low equals acc.
            int low = Integer.lowestOneBit(bits) ^ acc;
            mix = low ^ Integer.reverseBytes(acc);
            state = state ^ (state ^ low) + (state + low) ^ acc * acc;
            outArr[i] = v * (((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return outArr;
    }

    /**
     * Fills a new array with one keyed word for each of the first min(length, 32) positions,
     * carrying state, acc and mix from position to position, then sorts that array. The input
     * array is never written, and null or empty input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = key;
        int reversed = Integer.reverse(state);
        int acc = 897610527;
        int mix = reversed ^ 0x3580731f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] outArr = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            for (int limit = 4; limit > 0; limit--) {
                // This compares acc, shifted right arithmetically, as a signed value; limit counts
                // down from 4 to 1, so the threshold drops each round.
                if (acc >> (mix & 0x1f) > limit) state += acc - acc ^ acc - mix;
                else acc ^= mix * mix;
            }
            state += Integer.lowestOneBit(key) ^ acc;
            acc += (key + state) * 429;
            int tmp = mix ^ state + state;
            for (int loop = 0; loop < 3; loop++) {
                if (((key | tmp) ^ tmp & 0x350) >= state) tmp -= Integer.rotateLeft(tmp, tmp & 0x1f);
                else state += (state + state) * 35;
            }
            mix = key + acc;
            outArr[i] = Integer.rotateLeft(acc, 2) - mix ^ state;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < n; i++) { int best = i; for (int j = i + 1; j < n; j++) { boolean betterJ = descending ? (outArr[j] > outArr[best]) : (outArr[j] < outArr[best]); if (betterJ) best = j; } int swap = outArr[i]; outArr[i] = outArr[best]; outArr[best] = swap; }
        // The selection sort above makes n(n-1)/2 comparisons, which is 496 for 32 elements. It
        // compares signed ints, so in ascending order negative words come before positive ones.
        return outArr;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces, so joining them gives that
     * prefix reversed. A piece ends after a character when bit 0 of the fold is clear, and any
     * leftover becomes a final non-empty piece. The result is a mutable ArrayList, empty for null
     * or empty input.
     */
    public List<String> splitWords(String s) {
        int state = key;
        Integer.bitCount(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 897610531;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int step = ((acc | acc) ^ acc & 0x14d) - Integer.rotateRight(state, key & 0x1f);
            for (int loop = 0; loop < 3; loop++) {
                step ^= step ^ step;
                acc ^= acc - step;
            }
            int tmp = step - step * acc;
            // In wrapping int arithmetic, state + acc equals acc exactly when state is 0. So the
            // else branch, where c enters acc, runs only when state is zero.
            if (state + acc != acc) {
                int sum = state + tmp;
                state = sum + (Integer.reverse(key) ^ sum);
            } else {
                acc = Integer.rotateLeft(tmp, c & 0x1f) ^ (tmp + c) * 845;
            }
            sb.append(c);
            if (((Integer.rotateLeft(acc, 17) + tmp ^ state) & 1) == 0) { words.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) words.add(sb.toString());
        return words;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces; a piece ends after a
     * character when bit 2 (value 4) of the fold is clear, and leftovers form a final piece. Each
     * character multiplies into state and also scales t, so it reaches the split test directly.
     */
    public List<String> splitBlocks(String s) {
        int state = key;
        int bits = Integer.bitCount(state);
        int acc = 897610407;
        int mix = bits ^ 0x358072a7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> blocks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int step = acc + (acc + mix) * 41;
            state ^= mix * c;
            // sel is in 0..3: values 0 and 1 have their own updates, and the else branch covers
            // both 2 and 3.
            int sel = (Integer.lowestOneBit(mix) ^ step) & 3;
            if (sel == 0) step ^= (mix | c) ^ mix & 0x1da;
            else if (sel == 1) state ^= mix - step;
            else step = (mix + mix) * 265;
            int[] shifts = new int[2];
            int t = step + step + step * c;
            acc = ((t | t) ^ t & 0x3d8) + Integer.rotateLeft(t, key & 0x1f) + t;
            shifts[0] = acc * state;
            shifts[1] = state ^ acc;
            // Two rotate-and-add rounds, with amounts taken from the low five bits of acc * state
            // and of state ^ acc.
            for (int k = 0; k < 2; k++) { mix += Integer.rotateLeft(mix, shifts[k] & 0x1f); }
            sb.append(c);
            if (((Integer.rotateLeft(acc, 26) + mix ^ state) & 4) == 0) { blocks.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) blocks.add(sb.toString());
        return blocks;
    }

    /**
     * Produces one output byte for each of the first min(length, 32) input bytes using a running
     * mixer. Each byte feeds acc and through it every later output, so the result is not a plain
     * xor of data with a fixed stream. salt reaches the loop only through bitCount(salt ^ key), a
     * value in 0..32 folded into mix.
     */
    public byte[] xorBytes(byte[] data, int salt) {
        int bits = Integer.bitCount(salt ^ key);
        int acc = 897610554;
        int mix = bits ^ 0x3580733a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] outArr = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int[] terms = new int[3];
            int step = mix >> (key & 0x1f) ^ Integer.rotateLeft(mix, mix & 0x1f);
            terms[0] = mix - mix;
            terms[1] = Integer.bitCount(step) ^ step;
            terms[2] = step + acc;
            for (int k = 0; k < 3; k++) { mix -= terms[k] * acc; }
            acc ^= acc - b;
            mix -= (acc + step) * 509;
            // The byte cast keeps only the low 8 bits of the fold.
            outArr[i] = (byte) (Integer.rotateLeft(acc, 11) - mix ^ step);
        }
        return outArr;
    }

    /**
     * Like bucketByHash, but with 16 buckets numbered 0..15 and seeded from the bit-reversed key.
     * LinkedHashMap keeps buckets in first-use order, and each item is stored as x ^ mix using the
     * mix set on the same iteration.
     */
    public Map<Integer,List<Integer>> bucketByHashMap(int[] items) {
        int state = key;
        int reversed = Integer.reverse(state);
        int acc = 897610757;
        int mix = reversed ^ 0x35807405;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<Integer,List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = items[i];
            int step = acc - (mix + mix) * 411;
            int tmp = mix ^ (Integer.bitCount(mix) ^ step) + Integer.rotateLeft(mix, state & 0x1f) ^ state << (x & 0x1f);
            for (int loop = 3; loop >= 0; --loop) {
                // This is a signed comparison: the rotated state must be at least 19, so negative
                // rotations take the else branch.
                if (Integer.rotateLeft(state, loop & 0x1f) >= 19) state += (state + state) * 507 - (state - state);
                else state ^= step ^ loop ^ step - state;
            }
            acc = step ^ (key + state ^ tmp * state);
            Integer.highestOneBit(tmp);
            Integer.reverse(state);
            for (int loop = 0; loop < 3; loop++) acc -= Integer.rotateLeft(acc, key & 0x1f);
            mix = acc >> (tmp & 0x1f);
            // Once the sign bit is cleared, % 16 gives the same result as & 15, a value in 0..15.
            int idx = ((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x7fffffff) % 16;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) { bucket = new ArrayList<>(); buckets.put(idx, bucket); }
            bucket.add(x ^ mix);
        }
        return buckets;
    }

    /**
     * Returns a new LinkedHashMap in src's iteration order, whose keys are prefix + key + a hex
     * suffix from a running fold, and whose values are String.valueOf of the source values, so a
     * null value becomes "null". The fold carries across entries, so a key's suffix depends on the
     * entries before it. If two output keys coincide, the later put replaces the earlier one.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> src, String prefix) {
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int acc = 897610130;
        int mix = reversed ^ 0x35807192;
        Map<String,String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key was already converted by String.valueOf, so a null key hashes as the text
            // "null".
            int h = k.hashCode();
            for (int loop = 0; loop < 1; loop++) {
                if ((mix + mix) * 971 >= mix) state -= (mix ^ h) + mix * mix;
                else acc -= acc * loop ^ mix + acc;
            }
            int base = mix - (state - state + (mix + state));
            int spread = base + (Integer.bitCount(acc) ^ state ^ ((base | base) ^ base & 0x274));
            int sh = state & 0x1f;
            int folded = spread ^ ((state | state) ^ state & 0x154) - (acc << sh);
            mix = (((h | folded) ^ folded & 0x232) == state ? acc - state : folded - (state << sh)) - (state * state ^ acc - key);
            // Integer.toHexString writes the unsigned value in lowercase without leading zeros, 1
            // to 8 digits. For example, a fold of 255 with prefix "p_" and key "a" gives the key
            // "p_aff".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 6) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, last to first, starting from salt ^ key. The result is the
     * fold of acc, state and mix, which for empty or null input is the fold of the starting words.
     */
    public int hashWithSeed(String s, int salt) {
        int mix = salt ^ key;
        int reversed = Integer.reverseBytes(mix);
        int acc = 897610656;
        int state = reversed ^ 0x358073a0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = (s.charAt(n - 1 - i));
            int step = state + Integer.rotateLeft(state, mix & 0x1f);
            acc = (step | step) ^ step & 0xed ^ Integer.rotateLeft(mix, key & 0x1f);
            state = step + acc * acc;
            // The char widens to int before reverseBytes, so its low byte moves to the top: 'A'
            // (0x41) becomes 0x41000000 before the xor with state.
            int tmp = (Integer.reverseBytes(c) ^ state) - (mix - mix);
            // The shifted acc is compared as a signed value against 1, so the branch runs when it
            // is zero or negative.
            if (acc << (acc & 0x1f) < 1) {
                acc += ((tmp | tmp) ^ tmp & 0x106) - state * acc;
            }
            mix = (acc | state) ^ acc & 0x13b ^ ((state | state) ^ state & 0x2fb);
        }
        return Integer.rotateLeft(acc, 26) + state ^ mix;
    }

    /**
     * Mixes one int with key in straight-line code; only the sign of x picks the branch, and zero
     * goes the same way as negatives.
     */
    public int mixIntOther(int x) {
        int[] shifts = new int[2];
        int mix = Integer.bitCount(key ^ x) ^ 0x3580746a;
        int base = Integer.reverseBytes(x) ^ mix;
        int sh = base & 0x1f;
        shifts[0] = Integer.rotateLeft(mix, sh);
        // Java masks int shift distances to five bits, so only sh's low bits matter; the two
        // entries then give the rotation amounts for the loop below.
        shifts[1] = mix << sh;
        for (int loop = 0; loop < 2; loop++) { mix -= base + mix - Integer.rotateLeft(base, shifts[loop] & 0x1f); }
        int rot = mix & 0x1f;
        int step = base - (base << rot);
        int tmp;
        if (x <= 0) {
            step -= -1602134730 + Integer.rotateRight(step, step & 0x1f);
            tmp = -1602134722 + ((Integer.reverseBytes(mix) ^ step) - (Integer.highestOneBit(step) ^ 0xa0815d3e));
        } else {
            tmp = Integer.rotateLeft(mix, rot) - mix * mix;
        }
        int tail = mix + (tmp + tmp);
        return Integer.rotateLeft(tmp, 1) ^ step ^ tail;
    }

    /**
     * Hashes the first 32 longs, walking from index n-1 down to 0, into a long built from state
     * and acc. Only state and acc carry between elements, and acc is replaced at each step in one
     * of two ways.
     */
    public long hashLongs(long[] values) {
        int state = key;
        int acc = Integer.bitCount(state) ^ 0x35807377;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds each long to 32 bits as v ^ (v >>> 32), the same fold Long.hashCode uses, so
            // both halves reach the mix.
            int folded = (int) (v ^ v >>> 32);
            int prod = acc * state;
            // 897610615 is odd, so lowestOneBit returns 1, and the parenthesised term is
            // 0x35807377 with its lowest bit flipped.
            int mixed = prod ^ (Integer.lowestOneBit(897610615) ^ 0x35807377) + (prod - prod);
            int masked = mixed - ((mixed | state) ^ mixed & 0x19b);
            int delta = masked - (masked + folded - (897610615 - masked));
            state += state + delta;
            // The first branch runs only when folded ^ state is exactly 27; otherwise acc is reset
            // to state - key.
            if ((folded ^ state) == 27) {
                acc = delta * state + (delta & 0x3a7 ^ (delta | 0x35807377));
                state ^= Integer.rotateLeft(state, acc & 0x1f) ^ (Integer.lowestOneBit(acc) ^ acc);
            } else {
                acc = state - key;
            }
        }
        return (long) (Integer.rotateLeft(897610615, 20) + acc ^ state) << 32 ^ 897610615 & 0xffffffffL;
    }

    /**
     * Counts items under derived keys: each key is the trimmed item (null counts as "") followed
     * by a hex suffix from 0 to 1f taken from the running fold. Because of the suffix, equal
     * strings at different positions can land under different keys. LinkedHashMap keeps keys in
     * first-seen order. Example: "  a " with suffix bits 26 becomes the key "a1a".
     */
    public Map<String,Integer> countOccurrences(String[] items) {
        int state = key;
        int bits = Integer.bitCount(state);
        int acc = 897610167;
        int mix = bits ^ 0x358071b7;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String,Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item hashes as 0, the same as the empty string, and below it also contributes
            // an empty text part.
            int h = s == null ? 0 : s.hashCode();
            int step = acc + Integer.rotateRight(mix, key & 0x1f);
            // Multiplication binds before &, so sel = ((state + mix) * 49) & 3, in 0..3.
            int sel = (state + mix) * 49 & 3;
            int count = 1;
            if (sel == 0) {
                step -= (Integer.reverseBytes(step) ^ mix) + (state + step);
            } else if (sel == 1) {
                int delta = state - mix - (state - state);
                state -= delta;
            } else if (sel == 2) {
                state = key + step;
                int delta = step + step;
                state -= delta;
            } else {
                state ^= mix * state ^ (Integer.reverseBytes(mix) ^ state);
            }
            int spread = step ^ (Integer.reverseBytes(state) ^ step) + (step + step);
            int folded = spread ^ h + spread + spread * spread;
            int keyed = key ^ folded;
            state -= Integer.rotateRight(mix, folded & 0x1f) ^ keyed;
            acc = (key | mix) ^ mix & 0x8e ^ ((mix | state) ^ mix & 0x277);
            String key2 = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x1f);
            Integer cur = out.get(key2);
            // A key seen before gets its old count plus one; a new key keeps the starting count of
            // 1.
            if (cur != null) count = 1 + cur.intValue();
            out.put(key2, count);
        }
        return out;
    }

    /**
     * Places the first 32 items into buckets 0..2, reading them last to first, so within a bucket
     * later input items appear first. TreeMap keeps bucket keys in ascending order whatever the
     * order of first use. Each item is stored as x ^ mix, using that item's mix.
     */
    public Map<Integer,List<Integer>> bucketSorted(int[] items) {
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int acc = 897610221;
        int mix = reversed ^ 0x358071ed;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<Integer,List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = items[n - 1 - i];
            int step = mix + ((mix | state) ^ mix & 0x3ce);
            mix = step ^ ((state | step) ^ state & 0x1f ^ state * acc);
            state += (acc | acc) ^ acc & 0x3d1 ^ state * x;
            // The product is computed with int wraparound and compared as a signed value, so the
            // branch depends on overflow as well as on magnitude.
            if ((state + mix) * 633 < state) {
                int tmp = mix + (mix + x);
                mix = tmp ^ tmp - key;
            } else {
                acc = mix - key;
            }
            // Clearing the sign bit keeps % 3 in 0..2.
            int idx = ((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7fffffff) % 3;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) { bucket = new ArrayList<>(); buckets.put(idx, bucket); }
            bucket.add(x ^ mix);
        }
        return buckets;
    }

    /**
     * Maps each of the first min(length, 32) values to one keyed int in a new array, carrying
     * state, acc and mix across positions.
     */
    public int[] mapInts(int[] values) {
        int state = key;
        int reversed = Integer.reverse(state);
        int acc = 897610598;
        int mix = reversed ^ 0x35807366;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] outArr = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int step = mix - ((key | state) ^ state & 0x18d ^ (mix ^ key));
            state -= Integer.rotateLeft(acc, step & 0x1f);
            int tmp = acc + key * acc;
            mix = step + (Integer.rotateLeft(step, x & 0x1f) ^ (step ^ step));
            acc = tmp + ((tmp | mix) ^ tmp & 0x3ca);
            for (int loop = 0; loop < 3; loop++) {
                if (Integer.rotateRight(acc, key & 0x1f) < mix) state -= (acc + mix) * 833 - (state << (key & 0x1f));
                else acc ^= mix ^ state;
            }
            outArr[i] = Integer.rotateLeft(acc, 9) ^ state ^ mix;
        }
        return outArr;
    }

    /**
     * Produces one output byte for each of the first min(length, 32) input bytes, seeded from salt
     * ^ key. mix absorbs each byte and carries it into later outputs through acc and state.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int mix = salt ^ key;
        int reversed = Integer.reverseBytes(mix);
        int acc = 897610468;
        int state = reversed ^ 0x358072e4;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] outArr = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = (data[i]);
            acc = (acc ^ (mix ^ key) - key * mix) - (Integer.highestOneBit(state) ^ state);
            int tmp = mix * acc + (acc >>> (key & 0x1f));
            state = (Integer.highestOneBit(tmp) ^ state) - (Integer.highestOneBit(state) ^ acc);
            // b is a signed byte, so in this addition the bytes 0x80..0xFF enter as -128..-1.
            mix = tmp + (key + tmp + (tmp + b));
            Integer.rotateLeft(acc, b & 0x1f);
            for (int p = 0; p < 2; p++) { state += Integer.lowestOneBit(acc) ^ acc; }
            // The byte cast keeps only the low 8 bits of the fold.
            outArr[i] = (byte) (Integer.rotateLeft(acc, 19) ^ mix ^ state);
        }
        return outArr;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character, so the output has
     * min(length, 64) characters and null gives "". Each output character is (fold & 0x3f) + 32, a
     * code in 32..95, which is space through underscore in ASCII; for example, 33 maps to 65, 'A'.
     */
    public String transformText(String s) {
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int acc = 897610303;
        int mix = reversed ^ 0x3580723f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int base = state * acc ^ mix;
            int step = acc * c - (acc + c) * 421;
            // Four rounds feed step and key into acc through a rotation by key's low five bits;
            // acc then carries to the next character.
            for (int loop = 0; loop < 4; loop++) {
                int tmp = acc + (step - key);
                acc = tmp ^ Integer.rotateLeft(tmp, key & 0x1f);
            }
            int sum = base + c;
            mix = ((base | sum) ^ sum & 0x2b5) + (key ^ sum);
            for (int loop = 0; loop < 3; loop++) {
                int tmp = mix + (mix - c);
                mix = tmp - (tmp ^ key ^ (tmp + key) * 219);
            }
            state = sum ^ key * mix + (mix - sum);
            sb.append((char) (((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 16 rows of up to 16 values each into a long, reading each row from its last
     * kept column back to its first. A null row is skipped without touching the running words, and
     * rows may differ in length. The high 32 bits hold a fold of acc, mix and state, and the low
     * 32 bits hold acc.
     */
    public long hashMatrix(int[][] rows) {
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int acc = 897610089;
        int mix = reversed ^ 0x35807169;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            if (rows[r] == null) continue;
            int colCount = Math.min(rows[r].length, 16);
            for (int c = 0; c < colCount; c++) {
                int v = (rows[r])[colCount - 1 - c];
                int step = acc + (mix ^ mix);
                mix += mix - step - Integer.rotateLeft(step, mix & 0x1f);
                int tmp = step + key * mix;
                // The first branch is taken only on an exact match with mix; otherwise tmp is
                // rebuilt from v's reversed bytes and state.
                if ((Integer.lowestOneBit(v) ^ tmp) == mix) {
                    mix = mix - ((tmp | mix) ^ tmp & 0x381) - (key + tmp) * 365;
                } else {
                    tmp = (Integer.reverseBytes(v) ^ state) - (tmp + state) * 927;
                }
                for (int loop = 0; loop < 4; loop++) {
                    if (mix << (state & 0x1f) < mix) mix -= tmp - v;
                    else tmp ^= mix + mix;
                }
                int trimmed = tmp - (Integer.highestOneBit(tmp) ^ tmp);
                acc = trimmed ^ (trimmed + trimmed) * 977 + (state - v);
            }
        }
        // & 0xffffffffL zero-extends acc. Without it, a negative acc sign-extended to long would
        // xor ones into the high half. For example, acc = -1 gives a low half of 0xffffffff and
        // leaves the high half as the fold.
        return (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Runs x through a freshly built MixHasher2's mixValue, then mixes that result with key in
     * straight-line code; a new helper instance is created on each call.
     */
    public int mixWithHelper(int x) {
        int helped = new MixHasher2().mixValue(x);
        int mix = key ^ helped;
        int state = Integer.reverseBytes(mix) ^ 0x3580749f;
        int acc = 0x3580749f ^ (Integer.lowestOneBit(897610911) ^ state) + (mix + state);
        // - binds before &, so sel = (mix - key) & 3. sel 0 updates acc, sel 1 updates state from
        // mix * acc, and sel 2 or 3 update state from mix - state.
        int sel = mix - key & 3;
        if (sel != 0) {
            state ^= sel != 1 ? mix - state : mix * acc - (acc ^ key);
        } else {
            acc = acc + mix + (helped + state) * 819;
        }
        int sq = state + mix * mix;
        int tail = mix + (sq ^ key);
        return Integer.rotateLeft(acc - ((mix + key) * 103 ^ (mix + mix) * 163), 3) - sq ^ tail;
    }

    /**
     * Maps each of the first min(length, 32) values to one keyed int in a new array; state, acc
     * and mix carry across positions.
     */
    public int[] transformInts(int[] values) {
        int state = key;
        int bits = Integer.bitCount(state);
        int acc = 897610430;
        int mix = bits ^ 0x358072be;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] outArr = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int step = (acc + mix) * 31 + (mix ^ acc);
            for (int loop = 0; loop < 2; loop++) { state -= key ^ acc; }
            mix = (state + step) * 193 ^ step;
            acc += state >>> (state & 0x1f);
            // Multiplication binds before &, so sel is in 0..3 and one of the four numbered
            // updates runs.
            int sel = (mix + key) * 447 & 3;
            if (sel == 0) mix = (key + state) * 523;
            else if (sel == 1) mix ^= (state + mix) * 31 + (acc + state) * 593;
            else if (sel == 2) mix = mix * acc ^ (state ^ acc);
            else if (sel == 3) mix ^= ((acc | state) ^ acc & 0x383) + x * state;
            else state ^= (mix + state) * 769;
            outArr[i] = Integer.rotateLeft(acc, 10) + mix ^ state;
        }
        return outArr;
    }

    /**
     * Hashes the first 64 characters of text, last to first, starting from seed ^ key, and returns
     * rotateLeft(acc, 5) ^ mix ^ state. Empty or null text returns that fold of the starting
     * words.
     */
    public int hashTextSeeded(String text, int seed) {
        int mix = seed ^ key;
        int reversed = Integer.reverseBytes(mix);
        int acc = 897610309;
        int state = reversed ^ 0x35807245;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = (text.charAt(n - 1 - i));
            int step = acc - ((mix ^ state) + (acc - c));
            int tmp = state - c;
            for (int loop = 0; loop < 2; loop++) {
                tmp += (key + step) * 17 ^ state + step;
                state += (step | tmp) ^ step & 0x253 ^ ((state | step) ^ state & 0x26c);
            }
            Integer.bitCount(tmp);
            for (int loop = 0; loop < 4; loop++) {
                // & binds before ^ and |, so the subtracted term is (state | state) ^ (state &
                // 0xf2).
                state ^= (step + tmp) * 39 - ((state | state) ^ state & 0xf2);
            }
            mix = tmp - (state + tmp + (tmp - tmp));
            int spread = step + (((mix | mix) ^ mix & 0x50) + Integer.rotateLeft(mix, step & 0x1f));
            // The character's low five bits set the rotation of spread, so it reaches acc directly
            // as well as through step.
            acc = Integer.rotateLeft(spread, c & 0x1f) - (spread + key);
        }
        return Integer.rotateLeft(acc, 5) ^ mix ^ state;
    }

    /**
     * Returns running totals: each of the first min(length, 32) values yields a 64-bit word w, and
     * outArr[i] = -(w0 + ... + wi) with long wraparound, so consecutive outputs differ by -wi.
     * Example: words 5 and 3 give -5 and then -8.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int acc = 897610203;
        int mix = reversed ^ 0x358071db;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] outArr = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            for (int loop = 3; loop > 0; --loop) {
                state -= (mix << (x & 0x1f)) + (state ^ acc);
                int tmp = (mix | loop) ^ mix & 0x2f6;
                mix = Integer.rotateLeft(mix, state & 0x1f) + tmp;
            }
            int step = acc - (Integer.rotateRight(mix, acc & 0x1f) ^ mix * acc);
            state += (Integer.reverseBytes(x) ^ mix) + ((key | step) ^ step & 0x147);
            acc = step ^ (step ^ mix ^ state * step);
            // The compound -= subtracts the whole right side. << and & bind before ^, so w = (fold
            // << 32) ^ (acc & 0xffffffffL), with acc zero-extended into the low half.
            total -= (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            outArr[i] = total;
        }
        return outArr;
    }

    /**
     * Mixes one int with key in fixed loops. Four rounds update step and state from each other,
     * using x's low five bits as the shift, then three rounds fold step back into state.
     */
    public int mixSingle(int x) {
        int mix = key ^ x;
        int state = Integer.reverse(mix) ^ 0x35807172;
        int step = (mix ^ state) - (897610098 >>> (state & 0x1f));
        for (int loop = 0; loop < 4; loop++) {
            step += 1795220196 + (state << (x & 0x1f));
            state -= Integer.highestOneBit(step) ^ step;
        }
        for (int loop = 0; loop < 3; loop++) { state -= (state + state) * 671 + (key + step) * 477; }
        // This is a constant: rotateLeft(290, 2) is 1160, so base is -870 on each call.
        int base = 290 - Integer.rotateLeft(290, 2);
        return Integer.rotateLeft(base - (step ^ base), 30) ^ step ^ state + (base + state) * 477;
    }

    /**
     * Hashes the first 64 characters in forward order from seed ^ key and returns (rotateLeft(acc,
     * 6) + state) ^ mix; empty or null input returns that fold of the starting words.
     */
    public int hashStringAlt(String s, int seed) {
        int mix = seed ^ key;
        int reversed = Integer.reverseBytes(mix);
        int acc = 897610920;
        int state = reversed ^ 0x358074a8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = (s.charAt(i));
            int step = acc - ((state + key) * 63 - Integer.rotateRight(acc, key & 0x1f));
            // This is a signed comparison. It decides how acc is rebuilt, and only the first
            // branch also changes state.
            if ((Integer.highestOneBit(mix) ^ step) > mix) {
                acc = step - ((Integer.reverseBytes(state) ^ mix) - (key ^ mix));
                state ^= mix * acc - (mix + state);
            } else {
                acc = step - ((key | step) ^ step & 0x2bb ^ ((step | c) ^ step & 0x36c));
            }
            mix += Integer.rotateLeft(state, acc & 0x1f) ^ ((mix | state) ^ mix & 0x187);
            state -= (c + state) * 699 ^ (state ^ acc);
        }
        return Integer.rotateLeft(acc, 6) + state ^ mix;
    }

    /**
     * Returns the last index among the first 32 items whose check word equals expectedHash, or -1
     * when none match or the input is null or empty. expectedHash xored with key seeds mix, and
     * the bit count of that value seeds state.
     */
    public int findMatchIndex(int[] items, int expectedHash) {
        int mix = key ^ expectedHash;
        int bits = Integer.bitCount(mix);
        int acc = 897609976;
        int state = bits ^ 0x358070f8;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = items[i];
            int step = mix + ((mix | acc) ^ mix & 0x3bd);
            int spread = step + Integer.rotateRight(step, step & 0x1f);
            // state absorbs x here and mix absorbs it in the loop below, and both carry into later
            // items, so each check also depends on earlier items.
            state -= acc * x;
            acc += spread * key + (acc << (acc & 0x1f));
            for (int loop = 4; loop > 0; --loop) {
                int diff = acc - x;
                mix = ((diff | loop) ^ diff & 0x126) - Integer.rotateRight(diff, loop & 0x1f);
            }
            if ((Integer.rotateLeft(acc, 6) + state ^ mix) == expectedHash) found = i;
        }
        return found;
    }
}
