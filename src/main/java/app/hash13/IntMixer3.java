/*
 * Turns strings, int, long and double arrays, string maps and int pairs into mixed results by
 * feeding each element through local accumulators that start from the seed field and fixed
 * per-method constants, folded together with shifts, rotations, wrapping multiplication and XOR.
 * No state survives between calls except seed, which every method reads and none writes. A
 * repeated call with the same arguments and seed therefore repeats its result, for maps given the
 * same iteration order; mixWithHelper also depends on what Mixer5.mixInt returns. Text is cut to
 * its first 64 characters and arrays to their first 32 elements, map methods walk every entry,
 * null inputs act as empty, and methods may be called in any order.
 */
package app.hash13;

import app.hash11.Mixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over strings, numbers, arrays and maps.
 * Inputs are capped at 64 characters or 32 elements.
 */
public final class IntMixer3 {
    public final long stamp = 202446228L;
    /**
     * Every method reads this value as a starting input and none assigns it, so changing it
     * between calls changes the output of all methods for the same arguments.
     */
    public int seed = 962142;

    /**
     * Cuts the first 64 characters into consecutive chunks whose concatenation is exactly that
     * prefix. A cut falls after a character whenever the running mix has bits 1 and 2 clear. Null
     * or empty text gives a zero-length array, because only a non-empty trailing chunk is added.
     */
    public String[] splitChunks(String text) {
        int s0 = 202446722;
        // mix starts from seed and then absorbs every character, so where cuts fall depends on
        // seed and on all characters seen so far, not only on the current one.
        int mix = Integer.reverseBytes(seed) ^ 0xC111782;
        String safeText = text == null ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = safeText.charAt(idx);
            int h0 = Integer.highestOneBit(s0) ^ mix;
            // Plain int arithmetic wraps silently on overflow, so s0 keeps cycling through the
            // 32-bit range instead of failing.
            s0 += h0 * s0;
            int h1 = h0 ^ mix * mix;
            // Three rounds fold the same h1 and ch into mix, each adding seed * s0, so one
            // character moves mix three times.
            for (int step = 0; step < 3; step++) {
                mix = (mix ^ (h1 ^ ch)) + seed * s0;
            }
            for (int step = 2; step >= 0; step--) {
                if ((h1 ^ mix) < h1) {
                    h1 += Integer.bitCount(mix) ^ s0;
                } else {
                    mix += (s0 << (step & 0x1f)) + (Integer.reverse(mix) ^ s0);
                }
            }
            mix ^= mix + seed - seed * s0;
            // The character is appended before the cut test, so every chunk produced holds at
            // least one character.
            current.append(ch);
            int buckets = Integer.rotateLeft(s0, 26) ^ h1 ^ mix;
            // Close the current chunk whenever the mixed state has bits 1 and 2 clear
            if ((buckets & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the characters after the last cut; without this the tail of the text would be
        // dropped.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Spreads up to 32 ints over buckets 0 to 10 of a TreeMap, so keys iterate in ascending bucket
     * order and only buckets that received a value appear. Each list keeps input order but stores
     * value ^ mix rather than the value itself. Because state evolves per element, equal inputs
     * can land in different buckets. Null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] items) {
        int state = seed;
        int s0 = 202446716;
        int mix = Integer.reverseBytes(state) ^ 0xC11177C;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < limit; idx++) {
            int value = items[idx];
            s0 -= state * value - ((mix | state) ^ mix & 0x156);
            for (int step = 3; step > 0; step--) {
                state ^= (state | mix) ^ state & 0x35A;
                mix += mix + step;
            }
            int shifted = state - (state >>> (seed & 0x1f));
            int spread = shifted - (mix - shifted);
            // The rotation distance comes from the value's low five bits, so the value reshapes
            // state here as well as through s0.
            state = spread ^ (seed ^ spread ^ Integer.rotateLeft(spread, value & 0x1f));
            // Clearing the sign bit keeps base non-negative, so base % 11 is always 0 to 10; for
            // example base 25 gives bucket 3, whereas a negative remainder would be a key outside
            // that range.
            int base = (Integer.rotateLeft(s0, 16) ^ state ^ mix) & 0x7fffffff;
            int bucket = base % 11;
            // The list for a bucket is created the first time that bucket is hit and then reused
            // for later values.
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                map.put(bucket, bucketList);
            }
            int transformed = value ^ mix;
            bucketList.add(transformed);
        }
        return map;
    }

    /**
     * Copies every entry into a LinkedHashMap in the input's iteration order, renaming each key to
     * tag + key + a hex digest. The map is not capped at 32 entries. Digest state carries from one
     * entry to the next, so reordering the input changes every later digest. A null map gives an
     * empty result and a null tag acts as an empty prefix.
     */
    public Map<String, String> digestMap(Map<String, String> input, String tag) {
        int state = seed;
        int hue = 202446439;
        int mix = Integer.bitCount(state) ^ 0xC111667;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (input == null) {
            return result;
        }
        String prefix = tag == null ? "" : tag;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys are hashed and renamed
            // like any other string.
            String key = String.valueOf(e.getKey());
            int keyH = key.hashCode();
            hue += (hue | state) ^ hue & 0x2F7;
            int shift = hue & 0x1f;
            mix ^= state >> shift;
            state += (mix << shift) + (hue >> (keyH & 0x1f));
            for (int step = 2; step >= 0; step--) {
                // For step 0, reverseBytes(0) is 0 and 0 ^ hue equals hue, so the first branch is
                // always taken on that pass; steps 2 and 1 compare hue with a byte moved to the
                // top and can go either way.
                if ((Integer.reverseBytes(step) ^ hue) <= hue) {
                    hue = hue + keyH - (hue + mix) * 609;
                } else {
                    mix = mix - hue - state * hue;
                }
            }
            // toHexString prints the unsigned form without leading zeros, one to eight characters
            // (-1 gives "ffffffff"), so the boundary between key and digest cannot be read back
            // from key2.
            String key2 = prefix + key + Integer.toHexString(Integer.rotateLeft(hue, 29) ^ state ^ mix);
            // If two derived keys coincide the later entry replaces the earlier one, so the result
            // can hold fewer entries than the input.
            result.put(key2, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Mixes up to 32 ints into new values and returns them sorted. Each value depends on every
     * earlier element through key and offset, so the same numbers in another order give different
     * outputs.
     */
    public int[] sortInts(int[] items, boolean descending) {
        int offset = 202446782;
        int key = Integer.reverseBytes(seed) ^ 0xC1117BE;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            // The shift distance is the low five bits of key, so it stays in 0 to 31.
            int shifted = offset << (key & 0x1f);
            key += seed + shifted + items[idx];
            int mixed = offset ^ offset * shifted + (key - offset);
            for (int step = 0; step < 3; step++) {
                shifted ^= (Integer.reverseBytes(shifted) ^ key) - (Integer.bitCount(shifted) ^ shifted);
            }
            offset = mixed ^ (Integer.reverseBytes(mixed) ^ key);
            // Addition binds tighter than XOR, so this is (shifted + (shifted + key) * 223) XOR
            // (rotateLeft(offset, 2) + key).
            out[idx] = shifted + (shifted + key) * 223 ^ Integer.rotateLeft(offset, 2) + key;
        }
        // Insertion sort; descending when the flag is set
        for (int i = 1; i < n; i++) {
            int value = out[i];
            int j = i - 1;
            while (j >= 0) {
                if (descending ? out[j] < value : out[j] > value) {
                    out[j + 1] = out[j];
                    j--;
                    continue;
                }
                break;
            }
            out[j + 1] = value;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character in the range 32 to 95 (six
     * mixed bits plus 32), so the result has the same length as the truncated text and null gives
     * an empty string.
     */
    public String toPrintable(String text) {
        int state = seed;
        int s0 = 202446345;
        int mix = Integer.reverse(state) ^ 0xC111609;
        String safeText = text == null ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = safeText.charAt(idx);
            // ch widens to int, and lowestOneBit keeps only its lowest set bit, or 0 for character
            // 0.
            state ^= Integer.lowestOneBit(ch) ^ mix;
            for (int step = 0; step < 3; step++) {
                if (state - s0 > s0) {
                    state -= state * ch - (state + state);
                } else {
                    mix -= state - mix - (seed + mix) * 943;
                }
            }
            s0 = Integer.reverse(state) ^ mix;
            // reverseBytes on the widened char moves its low byte to the top; 'A' (0x41) becomes
            // 0x41000000, so the character touches the high bits of mix.
            mix ^= (Integer.highestOneBit(ch) ^ state) - (Integer.reverseBytes(ch) ^ state);
            int mixed = Integer.rotateLeft(s0, 13) - mix ^ state;
            builder.append((char) ((mixed & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes up to 32 ints and returns them sorted with the same insertion sort as sortInts. The
     * two low bits of reverse(mix) ^ mix pick one of four updates per element, so which update
     * runs depends on all earlier elements.
     */
    public int[] mixAndSortInts(int[] items, boolean descending) {
        int state = seed;
        int s0 = 202447060;
        int mix = Integer.reverseBytes(state) ^ 0xC1118D4;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = items[idx];
            switch ((Integer.reverse(mix) ^ mix) & 3) {
                case 0:
                    s0 -= Integer.rotateLeft(s0, value & 0x1f);
                    break;
                case 1:
                    mix += mix * state + Integer.rotateLeft(state, seed & 0x1f);
                    break;
                case 2:
                    s0 -= (Integer.reverse(s0) ^ state) - (seed + s0) * 711;
                    break;
                default:
                    s0 ^= Integer.reverseBytes(state) ^ state ^ mix >> (mix & 0x1f);
                    break;
            }
            state = (state ^ Integer.reverse(state)) - (mix + s0) * 433;
            for (int step = 0; step < 2; step++) {
                state = (seed ^ state) - (state ^ Integer.bitCount(mix));
            }
            // AND binds tighter than XOR, so s0 becomes (mix | value) XOR (mix & 0x386); the
            // earlier s0 only affected state and mix before this reset.
            s0 = (mix | value) ^ mix & 0x386;
            // Subtraction binds tighter than XOR, so mix gains (state - seed) XOR (s0 * mix).
            mix += state - seed ^ s0 * mix;
            out[idx] = Integer.rotateLeft(s0, 3) ^ state ^ mix;
        }
        // Insertion sort; descending when the flag is set
        for (int i = 1; i < n; i++) {
            int value = out[i];
            int j = i - 1;
            while (j >= 0) {
                if (descending ? out[j] < value : out[j] > value) {
                    out[j + 1] = out[j];
                    j--;
                    continue;
                }
                break;
            }
            out[j + 1] = value;
        }
        return out;
    }

    /**
     * Renames each entry's key to tag + key + hex digest, keeping input order. The key's text
     * reaches the digest only through its hash at the s0 update; the other steps use state carried
     * over from earlier entries.
     */
    public Map<String, String> digestMapWithSeed(Map<String, String> input, String tag) {
        int state = seed;
        int s0 = 202446810;
        int mix = Integer.reverse(state) ^ 0xC1117DA;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (input == null) {
            return result;
        }
        String prefix = tag == null ? "" : tag;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyH = key.hashCode();
            // Precedence makes this ((state | s0) XOR (state & 0x126)) minus (state - seed).
            state = ((state | s0) ^ state & 0x126) - (state - seed);
            mix += mix * seed;
            int acc = s0 - ((state << (seed & 0x1f)) + state) - ((state + state) * 905 + (state ^ mix));
            for (int round = 0; round < 3; round++) {
                acc += acc + state ^ (Integer.reverse(state) ^ mix);
            }
            // reverseBytes moves the key hash's low byte to the top before it is XORed with mix,
            // so keys differing only in low bits still change high bits of s0.
            s0 = acc + (acc * acc + (Integer.reverseBytes(keyH) ^ mix));
            int digest = Integer.rotateLeft(s0, 14) - mix ^ state;
            String key2 = prefix + key + Integer.toHexString(digest);
            result.put(key2, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Renames each entry's key to tag + key + hex digest. The digest is computed only from seed
     * and the running state, never from the key or value, so with the same seed the n-th entry of
     * any map gets the same suffix.
     */
    public Map<String, String> digestMapWithOffset(Map<String, String> input, String tag) {
        int state = seed;
        int s0 = 202446970;
        int mix = Integer.reverse(state) ^ 0xC11187A;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (input == null) {
            return result;
        }
        String prefix = tag == null ? "" : tag;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // Addition and subtraction bind tighter than XOR, so the left sum is XORed with the
            // result of the whole subtraction chain.
            s0 = s0 + ((s0 | s0) ^ s0 & 0x180) ^ state - state - (state - seed);
            int scaled = (mix + state) * 531;
            for (int round = 0; round < 2; round++) {
                state ^= (state | scaled) ^ state & 0x284 ^ (state + scaled) * 391;
            }
            mix = scaled ^ (state ^ scaled ^ (seed + state) * 323);
            int digest = Integer.rotateLeft(s0, 30) - mix ^ state;
            String key2 = prefix + key + Integer.toHexString(digest);
            result.put(key2, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Folds two ints and seed into one int. s0 is a fixed constant, so the branch below depends
     * only on whether x reaches a fixed threshold derived from it.
     */
    public int mixIntPair(int x, int y) {
        int s0 = 202446951;
        int mix = y ^ x ^ seed;
        int t = mix ^ (Integer.reverse(mix) ^ 0xC111867) * x;
        int acc = Integer.rotateRight(s0, seed & 0x1f) - (t + x) * 873;
        for (int i = 0; i < 2; i++) {
            acc -= t + acc;
        }
        int pick;
        // When x is at or above the threshold, pick comes from acc and t is also changed;
        // otherwise pick comes from x, seed and t and t stays as it was.
        if ((Integer.reverse(s0) ^ 0xC111867) <= x) {
            pick = 0xC111867 ^ s0 - acc + Integer.rotateLeft(acc, 7);
            t ^= pick + pick;
        } else {
            pick = s0 - (s0 - x - (seed ^ t));
        }
        int out = pick - Integer.rotateLeft(pick, x & 0x1f) + (seed + acc);
        int mixed = t + acc;
        // Addition binds tighter than XOR, so acc + (mixed ^ mixed * 455) is computed first and
        // then XORed with the rotated out and t.
        return Integer.rotateLeft(out, 17) ^ t ^ acc + (mixed ^ mixed * 455);
    }

    /**
     * Mixes up to 32 ints and returns them sorted by selection sort. Selection sort is not stable,
     * but equal ints cannot be told apart, so the output equals what any correct sort would give.
     */
    public int[] sortSelect(int[] items, boolean descending) {
        int state = seed;
        int s0 = 202446586;
        int mix = Integer.reverseBytes(state) ^ 0xC1116FA;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = items[idx];
            int t = s0 ^ (mix - s0 ^ ((s0 | value) ^ s0 & 0x19));
            for (int round = 0; round < 3; round++) {
                state ^= seed + state;
            }
            int lifted = state + ((mix | seed) ^ mix & 0x7e);
            int shift;
            // Which branch runs depends only on mix and seed, not on the current value; the value
            // enters through t.
            if ((mix + seed) * 363 >= 24) {
                shift = lifted ^ (mix ^ mix);
                t -= (seed | t) ^ t & 0x237;
            } else {
                shift = lifted + (seed * mix ^ (mix ^ lifted));
            }
            // The rotation distance is the low five bits of shift, so it stays in 0 to 31.
            mix -= Integer.rotateRight(t, shift & 0x1f);
            s0 = t + ((mix ^ t) + (mix ^ mix));
            state = s0 - seed;
            out[idx] = Integer.rotateLeft(s0, 7) + mix ^ state;
        }
        // Selection sort; descending when the flag is set
        for (int i = 0; i < n; i++) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[min] : out[j] < out[min]) {
                    min = j;
                }
            }
            int tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
        }
        return out;
    }

    /**
     * Builds an 11-bin histogram over the first 64 characters. Each character adds 1 to 4 to
     * exactly one bin, so the bins sum to between the character count and four times it, and null
     * or empty text gives all zeros.
     */
    public int[] histogramOfChars(String text) {
        int state = seed;
        int mixer = 202446530;
        int mix = Integer.reverse(state) ^ 0xC1116C2;
        String safeText = text == null ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        int[] bins = new int[11];
        for (int pos = 0; pos < limit; pos++) {
            char ch = safeText.charAt(pos);
            // Four rounds fold the character into state and mixer before the bin is chosen.
            for (int cnt = 0; cnt < 4; cnt++) {
                state += (mixer + ch) * 215 + (mix - seed);
                mixer ^= Integer.reverseBytes(state) ^ state;
            }
            int s1 = mix - (mixer << (mixer & 0x1f));
            for (int step = 0; step < 3; step++) {
                if ((mixer + s1) * 613 != mixer) {
                    s1 += Integer.rotateLeft(state, seed & 0x1f);
                } else {
                    mixer -= Integer.reverseBytes(state) ^ state;
                }
            }
            mixer ^= s1 ^ Integer.reverseBytes(mixer);
            int s0 = (seed | state) ^ state & 0x5a;
            mix = s0 - (Integer.reverseBytes(mixer) ^ s0);
            // Masking with 0x7fffffff makes idx non-negative, so idx % 11 is a valid bin from 0 to
            // 10.
            int idx = ((Integer.rotateLeft(mixer, 10) + mix) ^ state) & 0x7fffffff;
            // (mix & 3) + 1 is 1 to 4, so each character weighs at least one count.
            bins[idx % 11] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Scales up to 32 doubles by (scale + 1) / denom, with scale 0 to 127 and denom at least 1.
     * The factor is positive, so signs, zeros, NaN and infinities carry through, and each
     * magnitude is at most 128 times the input.
     */
    public double[] scaleDoubles(double[] items) {
        int state = seed;
        int mixer = 202446429;
        int mix = Integer.bitCount(state) ^ 0xC11165D;
        int n = items == null ? 0 : Math.min(items.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            double value = items[idx];
            long bits = Double.doubleToLongBits(value);
            // Only the low 32 bits of the double's bit pattern feed the mixing; the sign and
            // exponent bits do not reach data.
            int data = (int) bits;
            int acc = (mix | mixer) ^ mixer & 0x33d;
            mixer -= mixer >>> (mixer & 0x1f);
            for (int step = 1; step >= 0; step--) {
                // state - step differs from state exactly when step is non-zero, so the step-1
                // pass takes the first branch and the step-0 pass the second.
                if (state - step != state) {
                    acc -= ((acc | data) ^ acc & 0x2dc) + (seed + state);
                } else {
                    state -= (Integer.bitCount(state) ^ acc) + (mixer ^ state);
                }
            }
            mix = acc - ((acc ^ mixer) - mixer * acc) - (mixer - mixer);
            int mixed = state - (data ^ state);
            int base = Integer.rotateLeft(mixed, mixed & 0x1f);
            if (base == mix) {
                state = mixed + (mix - mixer);
                mixer += seed ^ mixer ^ state * mix;
            } else {
                state = mixed + mixer * mixer;
            }
            // Precedence gives ((rotateLeft(mixer, 27) - mix) ^ state) & 0x7f, a value in 0 to 127
            // that becomes a double.
            double scale = (Integer.rotateLeft(mixer, 27) - mix ^ state) & 0x7f;
            // mix is widened to double before abs, so Integer.MIN_VALUE gives 2147483648.0 rather
            // than a negative value, and the + 1.0 keeps the divisor at 1 or more.
            double denom = Math.abs((double) mix) + 1.0;
            out[idx] = value * (scale + 1.0) / denom;
        }
        return out;
    }

    /**
     * Mixes two ints, then computes a gcd of enlarged forms of a and b, and XORs the gcd with the
     * mixed value.
     */
    public long euclidMix(int a, int b) {
        int base = a ^ b ^ seed;
        int mix = Integer.reverseBytes(base) ^ 0xC111659;
        int s0 = 202446425 + (mix + seed) * 425;
        int part;
        // Only two low bits select the case, so values 2 and 3 both take the default branch.
        switch (Integer.rotateRight(s0, seed & 0x1f) & 3) {
            case 0:
                part = base - (base - seed);
                break;
            case 1:
                part = base + (seed ^ mix);
                break;
            default:
                part = base - s0 * mix;
                break;
        }
        int tail = mix + (part + mix + (mix ^ a)) + (s0 - a);
        // Widening to long before abs keeps Integer.MIN_VALUE positive, and adding the low byte
        // plus 1 keeps p and q at least 1, so the loop always starts and never divides by zero.
        long p = Math.abs((long) a) + (part & 0xff) + 1L;
        long q = Math.abs((long) b) + (s0 & 0xff) + 1L;
        // Euclid's algorithm; p ends up as the gcd
        while (q != 0L) {
            long rest = p % q;
            p = q;
            q = rest;
        }
        // The int expression is sign-extended when XORed with the long p, so a negative mix fills
        // the high 32 bits.
        return p ^ (part ^ Integer.rotateLeft(s0, 2) - tail);
    }

    /**
     * Folds up to 32 longs into one long, with the final out in the high 32 bits and base in the
     * low 32. Null or empty input skips the loop and returns a value built only from the starting
     * constants and seed.
     */
    public long hashLongs(long[] items) {
        int state = seed;
        int base = 202446566;
        int mix = Integer.reverse(state) ^ 0xC1116E6;
        int n = items == null ? 0 : Math.min(items.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = items[idx];
            // XOR of the two halves folds each long into an int, so changes in either half reach
            // data.
            int data = (int) (v ^ (v >>> 32));
            int t = base + ((mix ^ data) - (base + data) * 309);
            for (int step = 0; step < 1; step++) {
                mix += (t + data) * 727;
                state ^= Integer.highestOneBit(step) ^ state;
            }
            int mixed = t + ((Integer.bitCount(seed) ^ mix) - (Integer.reverseBytes(mix) ^ state));
            base = mixed ^ seed * mixed - (state + mixed) * 629;
        }
        int out = Integer.rotateLeft(base, 3) - mix ^ state;
        // Masking with 0xffffffffL zero-extends base; without it a negative base such as -1 would
        // sign-extend and overwrite the out bits in the high half.
        return (((long) out) << 32) ^ (base & 0xffffffffL);
    }

    /**
     * Renames each entry's key to tag + key + hex digest in input order. The key hash enters both
     * the starting value t and the final mix update, and h0, state and mix carry over to later
     * entries.
     */
    public Map<String, String> digestMapRotated(Map<String, String> input, String tag) {
        int state = seed;
        int h0 = 202446281;
        int mix = Integer.reverse(state) ^ 0xC1115C9;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (input == null) {
            return result;
        }
        String prefix = tag == null ? "" : tag;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyH = key.hashCode();
            int t = state & 0x17D ^ (state | keyH) ^ ((h0 | mix) ^ h0 & 0x6e);
            for (int step = 0; step < 1; step++) {
                int adj = mix - (t - seed);
                mix = adj - (((seed | t) ^ t & 0x1a0) + adj * t);
            }
            int d = t - (mix * seed ^ t >>> (t & 0x1f));
            int shifted = mix - ((h0 >> (mix & 0x1f)) - (mix + mix) * 71);
            h0 ^= shifted;
            state = d - (((d | h0) ^ d & 0x1d0) - (d + h0));
            // The key hash multiplies the left term, so the same key produces different mix values
            // at different positions in the map.
            mix = (shifted - (shifted - seed ^ ((shifted | h0) ^ shifted & 0x1e8))) * keyH ^ h0 * state;
            int digest = Integer.rotateLeft(h0, 6) - mix ^ state;
            String key2 = prefix + key + Integer.toHexString(digest);
            result.put(key2, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Mixes up to 32 ints into the same number of outputs in input order, without sorting. Two low
     * bits of a rotated base choose one of four updates per element.
     */
    public int[] mixInts(int[] items) {
        int state = seed;
        int base = 202447191;
        int mix = Integer.reverse(state) ^ 0xC111957;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = items[idx];
            int mixed = state - ((state + state) * 267 + base * state) ^ base * base - (base + base);
            switch (Integer.rotateRight(base, mix & 0x1f) & 3) {
                case 0:
                    mix += (seed ^ mixed) + (base + value);
                    break;
                case 1:
                    mix ^= (base ^ value) + base * mixed;
                    break;
                case 2:
                    base ^= mix >> (seed & 0x1f);
                    break;
                default:
                    mix ^= base - value;
                    break;
            }
            // Shift binds tighter than the comparison, and >> keeps the sign, so any negative base
            // always satisfies the test while a positive base satisfies it only when the shift
            // leaves 0.
            if (base >> (mix & 0x1f) < 1) {
                mix -= seed ^ mix;
            } else {
                mixed = mixed * mix + (Integer.bitCount(seed) ^ base);
            }
            state = (mixed ^ Integer.rotateLeft(mixed, value & 0x1f)) - ((seed | mix) ^ mix & 0x3c9);
            out[idx] = Integer.rotateLeft(base, 7) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Mixes two ints, computes a gcd of enlarged forms of a and b, and XORs the gcd with the mixed
     * value.
     */
    public long gcdMix(int a, int b) {
        int after = a ^ b ^ seed;
        int m0 = 0xC11160A ^ Integer.bitCount(after);
        for (int k = 0; k < 2; k++) {
            int cmp = after ^ after;
            if (cmp > m0) {
                m0 += seed ^ m0;
            } else {
                after -= after - (Integer.highestOneBit(seed) ^ after);
            }
        }
        int u = after - Integer.rotateLeft(0, a & 0x1f);
        int v = m0 + (Integer.lowestOneBit(seed) ^ u);
        int w = v ^ seed - (u + v) * 205;
        // Widening before abs and adding 1 keeps p and q at least 1 even for Integer.MIN_VALUE.
        // Example with u's low byte 0: a=3, b=5 give p=4, q=6; 4%6=4 swaps them to 6 and 4, then
        // 6%4=2 and 4%2=0 leave p=2.
        long p = Math.abs((long) a) + (u & 0xff) + 1L;
        long q = Math.abs((long) b) + 1L;
        // Euclid's algorithm; p ends up as the gcd
        while (q != 0L) {
            long rest = p % q;
            p = q;
            q = rest;
        }
        return p ^ (u ^ Integer.rotateLeft(0, 17) - w);
    }

    /**
     * Folds up to 32 longs into one long, packed like hashLongs with out in the high 32 bits and
     * the zero-extended base in the low 32.
     */
    public long mixLongs(long[] items) {
        int state = seed;
        int base = 202446379;
        int mix = Integer.reverseBytes(state) ^ 0xC11162B;
        int n = items == null ? 0 : Math.min(items.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = items[idx];
            int data = (int) (v ^ (v >>> 32));
            // k is the low five bits of mix and serves both as rotation distance here and as the
            // unsigned shift of mixed below.
            int k = mix & 0x1f;
            int rot = Integer.rotateLeft(mix, k);
            for (int step = 0; step < 2; step++) {
                rot ^= (mix + rot) * 59;
            }
            int mixed = rot - (((mix | seed) ^ mix & 0x38) - (mix + rot) * 25);
            int doubled = mixed + mixed;
            // >>> fills with zeros, so a negative mixed shifts down to a non-negative value before
            // doubled is subtracted.
            base = (mixed >>> k) - doubled;
            // (base + data) * 961 & 3 gives a value from 0 to 3, so the current long decides which
            // of cases 0 to 3 runs.
            int parts = (base + data) * 961 & 3;
            switch (parts) {
                case 0:
                    base -= ((mixed | data) ^ mixed & 0x14f) - (mixed + mix);
                    break;
                case 1:
                    mix += (data + mix) * 711;
                    break;
                case 2:
                    base += mixed ^ mixed;
                    break;
                case 3:
                    base = (base | seed) ^ base & 0x251;
                    break;
                default:
                    mixed += doubled * 811;
                    break;
            }
            state = mixed + (seed ^ base);
        }
        int out = Integer.rotateLeft(base, 3) ^ state ^ mix;
        return (((long) out) << 32) ^ (base & 0xffffffffL);
    }

    /**
     * Encodes the first 64 characters last to first, one output character in 32 to 95 each. With
     * 100 characters it visits indexes 63 down to 0, never the tail beyond 64.
     */
    public String encodeReversed(String text) {
        int state = seed;
        int s0 = 202446944;
        int mix = Integer.reverse(state) ^ 0xC111860;
        String safeText = text == null ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = safeText.charAt(limit - 1 - idx);
            mix ^= s0 - mix;
            int rotated = Integer.rotateRight(state, state & 0x1f);
            s0 = rotated ^ (seed + state) * 365 - (state + rotated) * 319;
            int b0 = state ^ mix - mix;
            for (int step = 0; step < 4; step++) {
                // When (mix + s0) * 129 exceeds mix, b0 loses (seed + b0) * 913; otherwise b0 - b0
                // subtracts zero and b0 is unchanged.
                b0 -= (mix + s0) * 129 > mix ? (seed + b0) * 913 : b0 - b0;
            }
            // The character's low five bits set the shift distance, so the character helps pick
            // the branch before it enters state.
            if ((s0 >> (ch & 0x1f)) != mix) {
                state = (b0 + b0) * 105;
                mix ^= mix + s0;
            } else {
                state = b0 + (ch + b0) * 521;
            }
            int idxOut = Integer.rotateLeft(s0, 3) + mix ^ state;
            builder.append((char) ((idxOut & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds two ints and seed into one int. A two-bit mode picks one of four formulas for out, and
     * out is XORed into the final value.
     */
    public int mixPair(int x, int y) {
        int b0 = y ^ x ^ seed;
        int t0 = 0xC1115B2 ^ Integer.reverseBytes(b0);
        int k = b0 & 0x1f;
        int t1 = t0 - b0 ^ Integer.rotateLeft(t0, k);
        int t2 = b0 + Integer.rotateLeft(b0, k);
        int t3 = Integer.highestOneBit(seed) ^ t2;
        int t4 = (t1 ^ seed ^ t3) - (t2 - t2 + (t2 + seed));
        int out;
        // Subtraction binds tighter than AND, so mode is (t4 - seed) & 3, a value from 0 to 3.
        int mode = t4 - seed & 3;
        switch (mode) {
            case 0:
                out = t2 - (x * t4 - (Integer.highestOneBit(t2) ^ t0));
                break;
            case 1:
                out = t2 + ((t0 ^ t4) + Integer.rotateRight(t0, x & 0x1f));
                break;
            case 2:
                out = t2 - ((x | t2) ^ t2 & 0x20e ^ ((t4 | seed) ^ t4 & 0x74));
                break;
            default:
                out = t2 + ((t0 << (x & 0x1f)) + (t4 + t2));
                break;
        }
        return Integer.rotateLeft(t4, 28) - t0 ^ out;
    }

    /**
     * Hashes the first 64 characters read last to first. seedOffset is XORed with seed at the
     * start, so the same text and seed field give different hashes for different offsets, and
     * empty text returns a value built from the starting values alone.
     */
    public int hashStringWithSeed(String text, int seedOffset) {
        int mix = seedOffset ^ seed;
        int b = 202446414;
        int a = Integer.bitCount(mix) ^ 0xC11164E;
        String safeText = text == null ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = safeText.charAt(limit - 1 - idx);
            // a is replaced for each character, so its final value reflects only the last
            // character processed, which is the text's first, combined with b at that point.
            a = b ^ ch;
            int t1 = mix ^ (mix + b) * 793;
            // lowestOneBit(seed) is 0 or one single bit, so the test asks whether flipping at most
            // one bit of b leaves it no larger.
            if ((Integer.lowestOneBit(seed) ^ b) <= b) {
                b -= Integer.reverse(t1) ^ b;
                mix = t1 + ((t1 | t1) ^ t1 & 0x219);
            } else {
                mix = t1 ^ (b ^ t1 ^ (seed + a) * 577);
            }
        }
        return (Integer.rotateLeft(b, 14) - a) ^ mix;
    }

    /**
     * Folds two ints and seed into one int through three terms and a two-pass loop.
     */
    public int mixTriple(int x, int y) {
        int acc = 202446388;
        int[] terms = new int[3];
        int offset = x ^ y ^ seed;
        int mixA = Integer.reverse(offset) ^ 0xC111634;
        int t0 = offset ^ (mixA & 0xD7 ^ (mixA | x) ^ mixA - mixA);
        int mixB = Integer.reverseBytes(seed) ^ 0xC111634;
        terms[0] = t0 + seed;
        terms[1] = mixB * x;
        terms[2] = t0 >> (seed & 0x1f);
        for (int idx = 0; idx < 3; idx++) {
            // acc is rewritten on each pass; its previous value only sets the rotation distance of
            // t0.
            acc = Integer.rotateLeft(t0, acc & 0x1f) + (terms[idx] + t0) * 713;
        }
        int accB = mixB ^ (acc ^ mixB) - (mixB ^ t0);
        int out = 0;
        int val = 2;
        // The body runs twice, with val 2 and then 1, and the returned out is the one from the val
        // 1 pass.
        do {
            int sum = accB + x + (t0 + seed);
            out = sum + (((seed | accB) ^ accB & 3) + (sum ^ val));
            val--;
        } while (val > 0);
        return Integer.rotateLeft(out, 12) ^ t0 ^ accB;
    }

    /**
     * Folds one int with seed into one int; the extra mix step runs only when t1 shifted by its
     * own low five bits is at most x.
     */
    public int mixSingle(int x) {
        int mix = seed ^ x;
        int rev = Integer.reverse(mix);
        int t1 = 0xC11187F ^ rev;
        mix = rev + Integer.rotateLeft(mix, 31);
        if ((t1 >> (t1 & 0x1f)) <= x) {
            mix -= (mix + t1) * 509;
        }
        t1 -= (t1 + t1) * 541;
        // Addition binds tighter than XOR, so the rotated sum plus t1 is XORed with mix last.
        return Integer.rotateLeft((mix + seed) * 33 + (seed + t1) * 671, 24) + t1 ^ mix;
    }

    /**
     * Encodes the first 64 characters last to first into characters 32 to 95. The branch compares
     * mix + seed with the character code, and state changes only on the first branch.
     */
    public String encodeWithRotation(String text) {
        int state = seed;
        int h0 = 202446275;
        int h1 = Integer.reverse(state) ^ 0xC1115C3;
        String safeText = text == null ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = safeText.charAt(limit - 1 - idx);
            int mix = (h1 ^ ((state | state) ^ state & 0xc2)) - (Integer.reverse(seed) ^ h0);
            int alt = h0 ^ ((h0 | state) ^ h0 & 0x3a5) - (h0 - ch);
            if ((mix + seed) < ch) {
                state = alt * seed;
                h1 = mix + (Integer.rotateLeft(state, seed & 0x1f) - (seed + alt) * 643);
            } else {
                h1 = (alt ^ ch) - state * state;
            }
            h0 = (alt + ch) * 471;
            int out = Integer.rotateLeft(h0, 15) ^ state ^ h1;
            builder.append((char) ((out & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes x through a new Mixer5 per call and then with seed, so the result depends on what
     * Mixer5.mixInt returns for x.
     */
    public int mixWithHelper(int x) {
        Mixer5 helper = new Mixer5();
        int kx = helper.mixInt(x);
        int mix0 = seed ^ kx;
        int t0 = Integer.reverse(mix0) ^ 0xC11162B;
        int t1 = 0xC11162B ^ t0 + t0;
        int t2 = mix0 + (202446379 - mix0) ^ Integer.bitCount(kx) ^ (t0 ^ t1);
        int t3 = t0 ^ t0 + t2 - (Integer.bitCount(kx) ^ t0);
        int t4;
        if ((t2 - kx) >= t3) {
            t4 = t2 - t1 * t1;
            t3 ^= Integer.rotateRight(t1, t4 & 0x1f) + (t1 ^ t3);
        } else {
            t4 = t2 + ((t3 ^ t2) + Integer.rotateLeft(t2, kx & 0x1f));
        }
        return Integer.rotateLeft(t1 ^ t4 - t4 + kx * t4, 1) + t3 ^ t4;
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed string plus one hex suffix from "0"
     * to "1f". A null element counts under an empty string plus suffix. The suffix depends on
     * evolving state, so equal strings can be counted under different keys, but counts always sum
     * to the element count.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int base = 202446307;
        int mix = Integer.reverseBytes(seed) ^ 0xC1115E3;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; idx++) {
            String value = items[idx];
            // The hash comes from the untrimmed string, so " a" and "a" share trimmed text but
            // feed different codes into the suffix.
            int code = value == null ? 0 : value.hashCode();
            int k = seed & 0x1f;
            if (Integer.rotateLeft(base, k) != mix) {
                base = base - ((seed + base) * 483 + (base + base)) - (mix >>> (seed & 0x1f));
            } else {
                mix += Integer.rotateRight(mix, k) - (base + code) * 487;
            }
            base = base & 0x2ad ^ (base | seed) ^ (code + seed) * 135;
            int eq = mix ^ (seed >> (base & 0x1f) ^ base + seed);
            for (int idxB = 0; idxB < 2; idxB++) {
                eq -= (seed | seed) ^ seed & 0x7b;
                base ^= (seed | base) ^ base & 0x1e2 ^ base + base;
            }
            mix = eq - (((base | seed) ^ base & 0x110) + ((base | base) ^ base & 0x146));
            String key = value == null ? "" : value.trim();
            // Masking with 0x1f leaves 0 to 31, so toHexString yields one or two characters.
            String key2 = key + Integer.toHexString((Integer.rotateLeft(base, 16) + mix ^ seed) & 0x1f);
            Integer prev = map.get(key2);
            // A key seen for the first time starts at 1; LinkedHashMap keeps keys in first-seen
            // order.
            int next = prev == null ? 1 : prev + 1;
            map.put(key2, next);
        }
        return map;
    }

    /**
     * Splits the first 64 characters into chunks like splitChunks, returning an ArrayList; the
     * chunks concatenate back to that prefix and null or empty text gives an empty list.
     */
    public List<String> splitIntoList(String text) {
        int state = seed;
        int seedA = 202446776;
        int seedB = Integer.reverse(state) ^ 0xC1117B8;
        String safeText = text == null ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int cursor = 0; cursor < limit; cursor++) {
            char ch = safeText.charAt(cursor);
            int no_of_iterations = 1;
            // The post-decrement tests 1 and leaves the counter at 0, so the body runs once and
            // sees 0 inside.
            while (no_of_iterations-- > 0) {
                seedB ^= Integer.reverseBytes(seedA) ^ seedA;
                seedA ^= seedA - seedB - (seedA + no_of_iterations);
            }
            int n = seedB + state;
            int mixed = seedA ^ ((state | state) ^ state & 0x377 ^ n * 171);
            seedA = mixed - state * mixed;
            // The two bits after an unsigned shift pick cases 0 to 3, each of which is listed.
            int idx = (seedB >>> (state & 0x1f)) & 3;
            switch (idx) {
                case 0:
                    seedB += (seedA + ch) * 401 ^ n;
                    break;
                case 1:
                    seedA ^= seedA >> (ch & 0x1f);
                    break;
                case 2:
                    seedB = Integer.reverseBytes(seed) ^ state ^ seedA - seedA;
                    break;
                case 3:
                    seedA ^= state - seed;
                    break;
            }
            // Precedence gives (state & 0x2e6) ^ (state | ch), so each character reshapes state
            // for the next cut decision.
            state = state & 0x2e6 ^ (state | ch);
            builder.append(ch);
            int buckets = Integer.rotateLeft(seedA, 13) - seedB ^ state;
            // Close the current chunk whenever the mixed state has bits 1 and 2 clear
            if ((buckets & 6) == 0) {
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
     * Encodes the first 64 characters last to first into characters 32 to 95; each character picks
     * an update branch from its lowest set bit and mix.
     */
    public String mixString(String text) {
        int state = seed;
        int base = 202446777;
        int mix = Integer.bitCount(state) ^ 0xC1117B9;
        String safeText = text == null ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = safeText.charAt(limit - 1 - idx);
            // Only two low bits are kept, so the value is 0 to 3 and one of the numbered cases
            // always runs.
            switch ((Integer.lowestOneBit(ch) ^ mix) & 3) {
                case 0:
                    base ^= Integer.highestOneBit(ch) ^ base;
                    break;
                case 1:
                    state += state + state + (base + mix) * 59;
                    break;
                case 2:
                    mix ^= (seed | base) ^ base & 0x159;
                    break;
                case 3:
                    state ^= (mix + base) * 981;
                    break;
                default:
                    state -= mix + ch;
                    break;
            }
            int b0 = base ^ (mix >> (seed & 0x1f) ^ mix >>> (ch & 0x1f));
            base = b0 - ((ch + b0) * 903 + mix * state);
            for (int step = 0; step < 4; step++) {
                int b1 = (state >> (seed & 0x1f)) + Integer.rotateLeft(state, state & 0x1f);
                // Each step rotates b1 by the step number 0 to 3 and adds it to b1.
                mix = b1 + Integer.rotateLeft(b1, step & 0x1f);
            }
            mix += (state + state) * 341;
            int q = Integer.rotateLeft(base, 14);
            int digest = (q + mix) ^ state;
            builder.append((char) ((digest & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes up to 32 ints and sorts them with the same selection sort as sortSelect.
     */
    public int[] selectionSortInts(int[] items, boolean descending) {
        int state = seed;
        int mixer = 202446883;
        int mix = Integer.reverse(state) ^ 0xC111823;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = items[idx];
            mixer = mixer - (state + value) * 551 + (state ^ state);
            mix += (Integer.reverse(value) ^ state) + (mixer + state);
            for (int no_of_iterations = 0; no_of_iterations < 2; no_of_iterations++) {
                // state ^ mix differs from state exactly when mix is non-zero, so the second
                // branch runs only while mix is 0.
                if ((state ^ mix) != state) {
                    state = (mixer >> (mixer & 0x1f)) - ((mix | value) ^ mix & 0xEE);
                } else {
                    mix = state * mixer + Integer.rotateLeft(mixer, no_of_iterations & 0x1f);
                }
            }
            out[idx] = Integer.rotateLeft(mixer, 11) - mix ^ state;
        }
        // Selection sort; descending when the flag is set
        for (int i = 0; i < n; i++) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[min] : out[j] < out[min]) {
                    min = j;
                }
            }
            int tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order, starting acc from seedOffset XOR seed so
     * different offsets separate otherwise equal inputs.
     */
    public int hashStringMix(String text, int seedOffset) {
        int acc = seedOffset ^ seed;
        int mix = Integer.reverse(acc) ^ 0xC1117A7;
        int base = 202446759;
        String safeText = text == null ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        for (int cursor = 0; cursor < limit; cursor++) {
            char ch = safeText.charAt(cursor);
            int t = acc - (seed ^ mix);
            // The condition tests 4 and counts down, so the body runs four times with the counter
            // at 3, 2, 1 and 0.
            for (int no_of_iterations = 4; no_of_iterations-- > 0;) {
                if ((base << (seed & 0x1f)) < t) {
                    mix += 0xC1117A7 ^ t;
                } else {
                    t += mix - t;
                }
            }
            // ch & 0x1f sets the unsigned shift of t, so only the character's low five bits enter
            // here.
            int mixed = t + ((t >>> (ch & 0x1f)) + (base + t) * 743);
            acc = mixed - (base + mixed + ((mixed | 0xC1117A7) ^ mixed & 0x96));
            mix ^= seed ^ mix;
        }
        return Integer.rotateLeft(base, 21) + mix ^ acc;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles: factor (scale + 1) / denom with scale 0 to 127
     * and denom at least 1, so signs, NaN and infinities carry through.
     */
    public double[] scaleDoublesMixed(double[] items) {
        int state = seed;
        int mixer = 202446235;
        int mix = Integer.bitCount(state) ^ 0xC11159B;
        int n = items == null ? 0 : Math.min(items.length, 32);
        double[] out = new double[n];
        int cursor = 0;
        // The loop ends when cursor reaches n, so it visits indexes 0 to n-1 once each like a
        // counted for loop.
        while (true) {
            int no_of_iterations = n;
            if (!(cursor < no_of_iterations)) {
                break;
            }
            double v = items[cursor];
            long bits = Double.doubleToLongBits(v);
            int data = (int) bits;
            for (int idx = 0; idx < 3; idx++) {
                state -= (state + mix) * 897;
            }
            int dec = mix - mixer;
            switch (dec & 3) {
                case 0:
                    state += mixer ^ mix;
                    break;
                // Case 1 leaves state unchanged for this element.
                case 1:
                    break;
                default:
                    state -= state - data + (mixer >> (seed & 0x1f));
                    break;
            }
            int step = Integer.lowestOneBit(state) ^ state;
            state *= mix;
            int spread = step ^ data * step;
            mixer = spread ^ (spread - seed ^ mix >> (spread & 0x1f));
            double scale = ((Integer.rotateLeft(mixer, 11) + mix ^ state) & 0x7f) + 1.0;
            double denom = Math.abs((double) mix) + 1.0;
            out[cursor] = v * scale / denom;
            cursor++;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, walking the first n elements from index n-1 down
     * to 0. The last elements of a longer array are never read.
     */
    public long mixLongsReversed(long[] items) {
        int state = seed;
        int base = 202446330;
        int mix = Integer.bitCount(state) ^ 0xC1115FA;
        int n = items == null ? 0 : Math.min(items.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = items[n - 1 - idx];
            int data = (int) (v ^ (v >>> 32));
            int t = state - (state - seed ^ (base + base) * 617);
            int mixed = base ^ (Integer.bitCount(seed) ^ base ^ t - mix);
            for (int counter = 0; counter < 4; counter++) {
                if (seed * t < mix) {
                    mix = (Integer.reverseBytes(data) ^ t) + (mix + data) * 209;
                } else {
                    mix = mix + mix - (mixed + counter) * 179;
                }
            }
            int sum1 = mix - data;
            // Addition binds tighter than >>, so the sum is shifted right, sign-filled, by mix's
            // low five bits before being subtracted.
            base = (mix ^ t) - (mixed + (mix - mixed - sum1) >> (mix & 0x1f));
            state = t ^ sum1 - (t << (seed & 0x1f));
        }
        int out = Integer.rotateLeft(base, 15) - mix ^ state;
        // As in hashLongs, out fills the high 32 bits and base is zero-extended into the low 32 so
        // its sign cannot spill upward.
        return (((long) out) << 32) ^ (base & 0xffffffffL);
    }

}
