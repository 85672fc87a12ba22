/*
 * Turns ints, longs, doubles, strings, int arrays and string maps into scrambled outputs that
 * depend only on the argument and the current seed. Each method copies seed into local state
 * words, usually with a fixed starting constant, and folds every element into those words in turn.
 * The final state, or the state after each element, becomes the result. The method families are:
 * sorters that generate one word per element and then sort; splitters that cut a string where a
 * state bit test passes; map rewriters that append a hex suffix to every key; and double scalers
 * that multiply each element by a positive factor. No method writes seed or keeps state between
 * calls, so calls can come in any order and repeat exactly.
 */
package app.hash124;

import app.hash71.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}. Inputs are capped
 * (32 array elements, 64 characters, 16x16 nested cells) before mixing.
 */
public final class Hasher2 {
    /**
     * Public and mutable, and read at the start of nearly every method and often again inside
     * loops. Changing it between two calls changes every later output, while two calls with the
     * same seed and arguments give equal results.
     */
    public int seed = 722805;
    public final long baseValue;

    /**
     * Only baseValue is set here, so every new instance starts from the same seed initializer and
     * produces identical outputs until a caller reassigns seed.
     */
    public Hasher2() {
        baseValue = 387197558L;
    }

    /**
     * Cuts the capped text, read backwards, into consecutive pieces and returns them in reading
     * order. After each character is appended, a state word is tested, and the current piece
     * closes when the test passes. The trailing piece is added at the end. Concatenating the
     * pieces gives the capped prefix reversed: "abc" yields pieces that join to "cba". Null or
     * empty input gives an empty list.
     */
    public List<String> splitChunkStrings(String str) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int k = 387197711;
        int t = bits ^ 0x17142b0f;
        // A null string is treated as empty, so the loop never runs and the result is an empty
        // list rather than an exception.
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        // walks the input from its last character to its first
        for (int idx = 0; idx < len; idx++) {
            // The reversal covers the capped prefix, not the whole string. With 70 characters,
            // index 63 is read first and index 0 last, and characters 64 to 69 are never seen.
            char ch = str.charAt(len - 1 - idx);
            int step;
            // The shift is arithmetic, so a negative h stays negative after shifting and always
            // falls into the else branch.
            if (h >> (t & 0x1f) >= 16) {
                int base = seed;
                step = t - (t ^ base ^ (k ^ k));
                k = k >> (base & 0x1f) ^ h * h;
            } else {
                step = t ^ ((h | k) ^ h & 0x268 ^ Integer.rotateLeft(h, seed & 0x1f));
            }
            int s = seed;
            t = step + k ^ step - s;
            int mix = h ^ (t >> (s & 0x1f)) - (t >>> (s & 0x1f));
            int sq = k * k ^ k << (t & 0x1f);
            k = sq - (mix * sq - (mix - s));
            for (int j = 0; j < 2; j++) {
                if (t - t > j) {
                    t += (k + ch) * 187;
                } else {
                    t ^= (mix + k) * 603 - k * mix;
                }
            }
            h = mix - (Integer.rotateLeft(k, ch & 0x1f) ^ t - ch);

            cur.append(ch);
            // The mask 5 keeps bits 0 and 2. A piece ends only when both bits are zero, so piece
            // lengths vary from one character upward and depend on seed and on every earlier
            // character.
            if (((Integer.rotateLeft(k, 13) - t ^ h) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Pieces are only closed right after an append, so no empty string is ever added. This
        // last check keeps the unfinished tail so that no character is lost.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Counts the capped items under keys made of the trimmed text plus a hex suffix of 0 to 1f
     * taken from the running state. Because the state changes after each item, equal texts at
     * different positions can land under different keys. The LinkedHashMap returns keys in
     * first-seen order. A null array gives an empty map.
     */
    public Map<String, Integer> countKeys(String[] items) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int k = 387198314;
        int t = swapped ^ 0x17142d6a;
        int size = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();

        for (int idx = 0; idx < size; idx++) {
            String item = items[idx];
            int hash;
            // A null item mixes in a hash of 0 and contributes empty text to its key, so nulls are
            // counted rather than rejected.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int mix = h ^ (k - k ^ (h + k) * 353);
            int step;
            if ((Integer.reverseBytes(mix) ^ k) >= k) {
                int shifted = (t >> (hash & 0x1f)) - (mix & 5 ^ (mix | mix));
                step = shifted + (shifted + t + (t - hash));
            } else {
                int s = seed;
                step = mix - (t - s - (k << (s & 0x1f)));
            }
            h = Integer.rotateRight(k, t & 0x1f) + (step & 0x262 ^ (step | k));
            int n = 2;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                // The surrounding loop runs exactly twice (n goes 2, then 1), and each pass picks
                // one of the two updates by comparing a seed/k combination with h.
                if (((seed | k) ^ k & 0x1ac) != h) {
                    h += k * hash ^ h << (hash & 0x1f);
                } else {
                    h ^= Integer.rotateRight(h, next & 0x1f);
                }
                n = next;
            }
            int folded = k + ((h ^ h) + (Integer.lowestOneBit(t) ^ k));
            k = folded ^ folded - t + (h - hash);

            String label = items[idx];
            // Masking with 0x1f gives 0 to 31, so the suffix is one or two hex digits. The text
            // and the digit are joined with no separator, so "a1" with digit "f" and "a" with
            // digit "1f" both become "a1f" and share one count.
            String key = (label == null ? "" : label.trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 22) ^ h ^ t) & 0x1f);
            // The first sighting of a key stores 1, and each later one adds 1, so the map values
            // always sum to the number of items processed.
            Integer prev = acc.get(key);
            acc.put(key, prev == null ? 1 : prev + 1);
        }
        return acc;
    }

    /**
     * Builds one generated word per slot of the capped input by stepping a state seeded from the
     * seed, then sorts those words with a selection sort in the requested direction. The returned
     * array is new and has the capped length. A null input gives an empty array.
     */
    public int[] sortIntsSelection(int[] values, boolean descending) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int k = 387197928;
        int t = swapped ^ 0x17142be8;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int val = values[idx];
            int tweak;
            if (((t | 1) ^ t & 0x3f) < k) {
                tweak = h ^ (h ^ h);
            } else {
                tweak = seed + t;
            }
            Integer.highestOneBit(t);
            for (int j = 0; j < 3; j++) {
                tweak ^= (t + t) * 515;
            }
            int drift = tweak - k - (k >> (seed & 0x1f));
            h = tweak + (tweak ^ t);
            k = h * h - drift * t - (h - t);
            out[idx] = Integer.rotateLeft(k, 5) - t ^ h;
        }

        // Selection sort: for each position it finds the smallest remaining word (the largest when
        // descending) and swaps it into place. With at most 32 elements this is at most 496
        // comparisons.
        int pos = 0;
        while (pos < out.length) {
            int sel = pos;
            int scan = pos + 1;
            // The post-increment tests the old scan against the length, and the body then uses
            // scan - 1. For length 3 and pos 0 the test sees 1, 2 and 3, and the body compares
            // indices 1 and 2.
            while (scan++ < out.length) {
                // The comparison is strict, so among equal words the first one found stays
                // selected.
                if (descending ? out[scan - 1] > out[sel] : out[scan - 1] < out[sel]) {
                    sel = scan - 1;
                }
            }
            // The swap also runs when sel equals pos, which leaves the array unchanged.
            int tmp = out[pos];
            out[pos] = out[sel];
            out[sel] = tmp;
            pos++;
        }
        return out;
    }

    /**
     * Copies every entry into a new insertion-ordered map whose key is prefix + key + a hex suffix
     * from the running state. The value is converted with String.valueOf, so a null key or value
     * becomes "null". The suffix depends on all earlier keys, so the same entries in a different
     * iteration order get different suffixes. If two new keys coincide, the later put replaces the
     * earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> items, String prefix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int k = 387198094;
        int t = bits ^ 0x17142c8e;
        Map<String, String> mapped = new LinkedHashMap<>();
        // A null map returns an empty map before prefix is checked, and a null prefix then becomes
        // "" so that concatenation never prints "null".
        if (items == null) {
            return mapped;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : items.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int twice = h + h;
            int sum = k + twice;
            int total = sum + h;
            // The mask keeps the low two bits, so branch is 0 to 3, and each value selects a
            // different update of t or sum before the shared steps below.
            int branch = total * 683 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        t -= t - sum;
                    } else if (branch == 3) {
                        sum = sum - code + ((t | h) ^ t & 0x2aa);
                    } else {
                        total = (seed + sum) * 827 - ((sum | code) ^ sum & 0x344);
                        t += total;
                    }
                } else {
                    total = seed + t;
                    t += total;
                }
            } else {
                t += total;
            }
            int phase = sum - (h * h - twice * 977);
            int s = seed;
            int acc = t + (h * s + (code ^ h));
            k = phase ^ ((phase | h) ^ phase & 0x7e) - (s + phase);
            t = acc + Integer.rotateRight(acc, k & 0x1f);
            // Four passes; each one bit-reverses h and XORs in t.
            for (int j = 0; j < 4; j++) {
                h = Integer.reverse(h) ^ t;
            }

            // Integer.toHexString prints the unsigned form with no leading zeros. A negative word
            // such as -1 gives "ffffffff", and 10 gives "a", so the suffix is 1 to 8 characters
            // long.
            mapped.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 13) + t ^ h),
                    String.valueOf(entry.getValue()));
        }

        return mapped;
    }

    /**
     * Returns a new array of the capped length in which each element is multiplied by (m + 1) /
     * (|mix| + 1), where m is seven state bits (0 to 127). The factor is always positive and at
     * most 128, so signs, zeros, NaN and infinities are kept. For example, m = 3 and mix = -7 give
     * a factor of 4 / 8 = 0.5, so 10.0 becomes 5.0.
     */
    public double[] scaleDoubles(double[] vals) {
        int h = seed;
        Integer.reverse(h);
        int size = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[size];
        int k = 387198231;

        for (int idx = 0; idx < size; idx++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern. Only its low five bits are
            // used, as a shift amount, so doubles that agree in those bits steer the state alike.
            int lowBits = (int) Double.doubleToLongBits(vals[idx]);
            int s = seed;
            int step = s + h ^ k - s;
            // Three passes; each one compares step * j with h, so the j = 0 pass takes the first
            // update exactly when h is positive.
            for (int j = 0; j < 3; j++) {
                if (step * j < h) {
                    k ^= (h + k) * 523 + (step + h) * 817;
                } else {
                    k = k * h ^ (seed + step) * 447;
                }
            }
            h -= step >>> (lowBits & 0x1f);
            int mix = step + (Integer.rotateRight(step, h & 0x1f) + (Integer.reverse(k) ^ k));
            out[idx] = vals[idx] * (((Integer.rotateLeft(k, 6) + mix ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns the index of the last element whose derived state word equals target, or -1 when
     * none does. The comparison is against a value mixed from the element and all earlier ones,
     * not against the element itself. A later match overwrites an earlier one, and null or empty
     * input gives -1.
     */
    public int findMatchIndex(int[] values, int target) {
        int reversed = Integer.reverse(seed ^ target);
        int k = 387198166;
        int t = reversed ^ 0x17142cd6;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int idx = 0; idx < size; idx++) {
            int v = values[idx];
            int step = ((k | v) ^ k & 0x325) + (k - seed);
            int mix;
            if ((step ^ k) <= k) {
                mix = t - ((Integer.reverse(t) ^ t) - (Integer.bitCount(step) ^ step));
                k += (k >>> (seed & 0x1f)) + Integer.rotateLeft(k, v & 0x1f);
            } else {
                mix = t ^ (Integer.rotateLeft(step, step & 0x1f) ^ k >> (t & 0x1f));
            }
            k -= Integer.rotateLeft(mix, seed & 0x1f) ^ k * step;
            int s = seed;
            t = mix + ((k + s) * 231 + (k ^ mix)) ^ ((s | k) ^ k & 0x111);
            int n = 3;
            do {
                int base = seed;
                t -= (step + base) * 101;
                step = base + t - (step - t);
            } while (--n > 0);
            // Matching does not stop the loop, so the state keeps evolving and a later index can
            // still replace found.
            if ((Integer.rotateLeft(k, 29) - t ^ step) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * A fixed sequence of folds, then three feedback rounds. The loop body runs for n = 3, 2 and
     * 1, and the return fires on the pass where n reaches 0.
     */
    public int mixInt(int input) {
        int mix = input ^ seed;
        int fold = Integer.reverse(mix) ^ 0x17142b5a;
        int rot = 387197786 - ((mix | fold) ^ mix & 0x1c5);
        int mod = mix + (mix << (rot & 0x1f));
        int biased = rot ^ (mod - fold ^ fold - rot);

        int n = 3;
        while (true) {
            int next = n - 1;
            if (n <= 0) {
                return mod ^ Integer.rotateLeft(biased - (mod - fold), 7) - fold;
            }
            biased += (fold + biased) * 99;
            fold = mod >>> (fold & 0x1f) ^ mod << (biased & 0x1f);
            n = next;
        }
    }

    /**
     * Folds each 64-bit value to 32 bits by XORing its halves (the same fold as Long.hashCode),
     * visits the capped array from last to first, and packs the final state into one long. A null
     * or empty array returns the packed starting state.
     */
    public long hashLongs(long[] vals) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int k = 387198436;
        int t = bits ^ 0x17142de4;
        int size = vals == null ? 0 : Math.min(vals.length, 32);

        // walks the input from its last element to its first
        for (int idx = 0; idx < size; idx++) {
            // Index size - 1 - idx reverses the order, so {1, 2} and {2, 1} generally hash
            // differently.
            long v = vals[size - 1 - idx];
            t = t - (((int) (v ^ v >>> 32) + k) * 371 ^ (seed + k) * 997) - (k ^ h);
            int rot = Integer.rotateRight(t, t & 0x1f);
            for (int j = 0; j < 2; j++) {
                h -= (rot + t) * 525 + (rot - t);
            }
            k = rot ^ (t ^ t) - (h ^ t);
        }

        // Shift binds tighter than XOR and & tighter than XOR. The high word comes from the
        // shifted combined value, and the low word is k masked to unsigned so that its sign
        // extension cannot overwrite the high half. For k = -1, the low 32 bits become all ones
        // and the high half is left unchanged.
        return (long) (Integer.rotateLeft(k, 18) - t ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Scales each element by (m + 1) / (|t| + 1), with m being seven state bits and t the running
     * word, so every factor is positive and at most 128. The low bits of each double pick the
     * branch and feed the next state, so each output depends on all earlier elements.
     */
    public double[] transformDoubles(double[] vals) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int k = 387197876;
        int t = reversed ^ 0x17142bb4;
        int size = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[size];

        for (int idx = 0; idx < size; idx++) {
            int lowBits = (int) Double.doubleToLongBits(vals[idx]);
            int lane = k + (Integer.reverseBytes(lowBits) ^ h ^ (Integer.highestOneBit(k) ^ h));
            int s = seed;
            int mix = h + (lane * s ^ t - s);
            // The shift is applied before the mask, so branch is bits 0 and 1 of lane after an
            // arithmetic shift by the low five bits of the double, giving 0 to 3.
            int branch = lane >> (lowBits & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            lane = Integer.rotateLeft(lane, mix & 0x1f) + (seed + mix);
                        } else {
                            t -= lane * mix;
                        }
                    } else {
                        mix -= (lane ^ lane) - Integer.rotateRight(t, lane & 0x1f);
                    }
                } else {
                    lane ^= (s + lane) * 277;
                }
            } else {
                mix ^= (mix >>> (mix & 0x1f)) + s * mix;
            }
            h = mix + Integer.rotateRight(lane, mix & 0x1f);
            // Multiplying by the double's low bits ties the next element's state to this element.
            // When lowBits is 0, as for 0.0 or 1.0, k becomes 0.
            k = t * lowBits;
            out[idx] = vals[idx] * (((Integer.rotateLeft(k, 17) ^ h ^ t) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Rebuilds the map into insertion order with keys prefix + key + a hex suffix, and values
     * converted with String.valueOf. The suffix depends on each key's hash and on all earlier
     * keys, and a null map returns an empty map.
     */
    public Map<String, String> rekeyMap(Map<String, String> items, String prefix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int k = 387197933;
        int t = reversed ^ 0x17142bed;
        Map<String, String> result = new LinkedHashMap<>();
        if (items == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : items.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            t += Integer.rotateLeft(k, h & 0x1f);
            if ((Integer.reverse(keyHash) ^ k) > k) {
                h = h + k * h ^ t + keyHash;
            } else {
                k -= k * h;
            }
            int slide = h + (t >>> (seed & 0x1f));
            int spin = 4;
            // The do-while runs four times, with spin taking the values 4, 3, 2 and 1.
            do {
                if (t - t != t) {
                    t = k - k;
                } else {
                    k ^= spin;
                }
            } while (--spin > 0);
            h = slide + keyHash * slide;

            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 18) + t ^ h),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns a same-length array in which each element is multiplied by (m + 1) / (|t| + 1), with
     * m being seven state bits (0 to 127). The factor is positive, so signs and special values are
     * kept.
     */
    public double[] normalizeDoubles(double[] vals) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int k = 387198301;
        int t = bits ^ 0x17142d5d;
        int size = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[size];

        for (int idx = 0; idx < size; idx++) {
            Double.doubleToLongBits(vals[idx]);
            // Two passes, each subtracting a masked form of h from k and then XORing h with h -
            // seed.
            for (int j = 0; j < 2; j++) {
                k -= (h | h) ^ h & 0x6b;
                h ^= h - seed;
            }
            k ^= h * k;
            h = (h ^ Integer.rotateRight(t, seed & 0x1f) ^ Integer.lowestOneBit(k)) + (t ^ t);
            out[idx] = vals[idx] * (((Integer.rotateLeft(k, 25) ^ h ^ t) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }

        return out;
    }

    /**
     * Visits the capped longs in forward order, folding each one to 32 bits and using it as a
     * shift and rotate source, and then packs h, t and k into one long in the same way as
     * hashLongs. Null or empty input returns the packed starting state.
     */
    public long mixLongs(long[] vals) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int k = 387198054;
        int t = reversed ^ 0x17142c66;
        int size = vals == null ? 0 : Math.min(vals.length, 32);

        for (int idx = 0; idx < size; idx++) {
            long v = vals[idx];
            int folded = (int) (v ^ v >>> 32);
            for (int j = 0; j < 2; j++) {
                if (h + k <= t) {
                    t -= k << (seed & 0x1f);
                } else {
                    k -= h - j - (k - j);
                }
            }
            // Shift and mask take the low five bits of seed, so only those seed bits affect this
            // rotation.
            int bits = Integer.rotateRight(k, seed & 0x1f) ^ ((k | folded) ^ k & 0x17a) ^ k;
            t = (h << (folded & 0x1f)) - (h - bits);
            k = bits ^ Integer.rotateRight(h, t & 0x1f);
        }

        return (long) (Integer.rotateLeft(k, 15) + t ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Steps a state through the capped values, records one derived word per element, and sorts
     * those words with a selection sort. The returned array is new and keeps the capped length.
     */
    public int[] sortIntsDirected(int[] values, boolean descending) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int k = 387197590;
        int t = reversed ^ 0x17142a96;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int val = values[idx];
            int step = k ^ (h + k) * 675;
            int mixed;
            // Subtraction wraps, so t - val equals t only when val is 0. Zero elements therefore
            // take the first branch, and every other value takes the second.
            if (t - val == t) {
                int base = seed;
                t = (t << (base & 0x1f)) + ((val | t) ^ t & 0x164);
                mixed = step + (h ^ base ^ (Integer.reverseBytes(h) ^ t));
            } else {
                mixed = step - (val ^ t);
            }
            k = mixed - (((h | t) ^ h & 0x22d) + (t ^ t));
            int bumped = t + (Integer.bitCount(t) ^ t);
            h *= k;
            int s = seed;
            t = bumped - (s + h ^ ((k | s) ^ k & 0x184));
            out[idx] = Integer.rotateLeft(k, 18) + t ^ h;
        }

        // The same selection sort as in sortIntsSelection: a strict comparison picks the minimum
        // (or maximum) of the remaining words and swaps it into position pos.
        int pos = 0;
        while (pos < out.length) {
            int chosen = pos;
            int scan = pos + 1;
            while (scan++ < out.length) {
                if (descending ? out[scan - 1] > out[chosen] : out[scan - 1] < out[chosen]) {
                    chosen = scan - 1;
                }
            }
            int swap = out[pos];
            out[pos] = out[chosen];
            out[chosen] = swap;
            pos++;
        }
        return out;
    }

    /**
     * Maps each capped element to one output word at the same index, with no sorting. Each word
     * depends on the element and on all earlier ones through the running h, k and t.
     */
    public int[] mixIntArray(int[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int k = 387198225;
        int t = bits ^ 0x17142d11;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] outArr = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int v = values[idx];
            h += (t + t) * 521;
            t ^= (Integer.highestOneBit(h) ^ t) + (h + k) * 749;
            int drift = k - seed;
            k = (Integer.reverse(k) ^ t) + drift;
            // Four rounds, n = 4 down to 1. Each round picks an update of t by comparing k * seed
            // with h, and the element v enters only as a rotation amount.
            int n = 4;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                int s = seed;
                if (k * s > h) {
                    t ^= (k + k) * 55 - Integer.rotateLeft(h, v & 0x1f);
                } else {
                    t += s + k + ((k | h) ^ k & 0x1dd);
                }
                n = next;
            }
            outArr[idx] = Integer.rotateLeft(k, 28) - t ^ h;
        }
        return outArr;
    }

    /**
     * Scales each capped element by (m + 1) / (|scaled| + 1), where scaled is recomputed from the
     * state per element, so every factor is positive and at most 128.
     */
    public double[] weighDoubles(double[] vals) {
        int h = seed;
        Integer.bitCount(h);
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[len];
        int k = 387197633;

        for (int idx = 0; idx < len; idx++) {
            Double.doubleToLongBits(vals[idx]);
            int product = h * seed;
            int scaled = product * k;
            int shift = scaled & 0x1f;
            int phase = product - (product * scaled - Integer.rotateRight(k, shift));
            h = phase ^ (Integer.rotateRight(phase, shift) ^ scaled >> (seed & 0x1f));
            int loop = 4;
            // Four rounds that feed h into scaled and scaled into k, so the later rotation and the
            // factor both depend on this round count.
            while (true) {
                int next = loop - 1;
                if (loop <= 0) {
                    break;
                }
                scaled ^= (h + h) * 285;
                k -= (scaled + scaled) * 377;
                loop = next;
            }
            k -= Integer.rotateLeft(h, k & 0x1f);
            out[idx] = vals[idx] * (((Integer.rotateLeft(k, 18) - scaled ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) scaled) + 1.0);
        }
        return out;
    }

    /**
     * Reads the capped text backwards and adds a weight of 1 to 4 to one of five buckets per
     * character. The bucket totals sum to between len and 4 * len: "ab" adds between 2 and 8 in
     * total. Null or empty text returns five zeros.
     */
    public int[] charHistogram(String str) {
        int h = seed;
        int t = Integer.bitCount(h) ^ 0x17142d7f;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[5];

        // walks the input from its last character to its first
        for (int idx = 0; idx < len; idx++) {
            char ch = str.charAt(len - 1 - idx);
            int mix = h + ((h | t) ^ h & 0xbb);
            int zero = mix ^ mix;
            int step = (t + t) * 5 - zero;
            t = step + (((step | ch) ^ step & 0x86) + zero);

            // The loop body runs exactly once, with n = 1, before n drops to 0 and it exits.
            int n = 1;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                if (n + 387198334 == 387198335) {
                    mix ^= mix + ch;
                } else {
                    t -= 0x80000000 ^ mix + t;
                }
                n = next;
            }

            h = mix - Integer.rotateLeft(t, ch & 0x1f);
            // Clearing the sign bit makes the remainder 0 to 4. Java's % keeps the sign of a
            // negative dividend and would otherwise produce an out-of-bounds index. The weight (t
            // & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(387198335, 25) - t ^ h) & 0x7fffffff) % 5] += (t & 3) + 1;
        }

        return buckets;
    }

    /**
     * Rewrites every key as prefix + key + a hex suffix while stepping two state words, h and k.
     * The values pass through String.valueOf, and iteration order changes the suffixes.
     */
    public Map<String, String> mapKeysWithHash(Map<String, String> items, String prefix) {
        int h = seed;
        int k = 0x17142d56 ^ Integer.bitCount(h);
        Map<String, String> out = new LinkedHashMap<>();
        if (items == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : items.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int bits = Integer.bitCount(k) ^ k;
            h -= bits >> (seed & 0x1f);
            int shifter = k & 0x1f;
            int merge = bits + (Integer.rotateRight(h, shifter) ^ Integer.rotateLeft(bits, shifter));

            // The multiply and mask give 0 to 3. The values 2 and 3 both take the first inner
            // branch, so only three distinct updates exist.
            int pick = (k + h) * 219 & 3;
            if (pick != 0) {
                if (pick != 1) {
                    k = (merge >>> shifter) - (merge >>> (keyHash & 0x1f));
                } else {
                    h -= merge << (seed & 0x1f) ^ k - merge;
                }
            } else {
                k += (k ^ merge) - (h + h) * 835;
            }

            // Two passes that feed seed, h and merge back into k and h, so the printed suffix
            // reflects all the updates above.
            for (int j = 0; j < 2; j++) {
                k -= k - seed + Integer.rotateRight(k, h & 0x1f);
                h += (Integer.highestOneBit(merge) ^ merge) - (seed + merge) * 803;
            }

            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(merge, 2) + k ^ h),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Produces exactly one output character per input character, in forward order, for up to 64
     * characters. Each output depends on the character, the seed and every earlier character. Null
     * input gives "".
     */
    public String hashChars(String str) {
        int h = seed;
        int t = Integer.reverseBytes(h) ^ 0x17142bf9;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            // A fresh two-slot array per character holds two rotations of mix, one by the
            // character and one by the seed.
            int[] hist = new int[2];
            char ch = str.charAt(idx);
            int mix = h ^ ch ^ t * ch ^ t;
            h = seed + mix ^ (Integer.reverse(mix) ^ mix);
            hist[0] = Integer.rotateRight(mix, ch & 0x1f);
            hist[1] = Integer.rotateLeft(mix, seed & 0x1f);

            for (int j = 0; j < 2; j++) {
                h = (Integer.highestOneBit(mix) ^ mix) + (Integer.lowestOneBit(hist[j]) ^ 0x17142bf9);
            }

            int joined = h | mix;
            // The new t carries this character's mix into the next iteration, which is why the
            // output for a character depends on all characters before it.
            t = mix - (joined ^ h & 0x34c ^ (h & 0x83 ^ joined));
            // maps each character into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(387197945, 6) - t ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a list of min(64, max(0, count)) generated longs, each packing a mixed word in the
     * high 32 bits and k in the low 32. Count enters the starting state, so different counts give
     * different sequences.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        Integer.bitCount(mix);
        List<Long> out = new ArrayList<>();
        // Clamping gives 64 for count = 100, 0 for count = -5, and 7 for count = 7.
        int size = Math.min(64, Math.max(0, count));
        int k = 387197795;

        for (int i = 0; i < size; i++) {
            int step = Integer.rotateLeft(k, seed & 0x1f) + ((mix | i) ^ mix & 0x208);
            k -= step - step;
            int base = seed ^ mix;
            for (int j = 0; j < 2; j++) {
                // Both passes compute the same assignment from k and base, so mix ends equal to k
                // + base + base * k.
                mix = k + base + base * k;
            }
            out.add(Long.valueOf((long) (base ^ Integer.rotateRight(k, seed & 0x1f) ^ (Integer.rotateLeft(k, 4) ^ mix))
                    << 32 ^ k & 0xffffffffL));
        }
        return out;
    }

    /**
     * Runs the input through HashMixer5.mixIntTail first, then combines that result with seed,
     * picks one of four start formulas from the low two bits of the reversed word, and finishes
     * with four conditional rounds and a final fold. A new mixer is created on every call.
     */
    public int hashInt(int input) {
        HashMixer5 mixer = new HashMixer5();
        int tail = mixer.mixIntTail(input);
        int mix = seed ^ tail;
        int reversed = Integer.reverse(mix);
        int fold = reversed ^ 0x17142dec;
        // The mask yields 0 to 3, and each value selects a different formula for step.
        int rot = reversed & 3;
        int step;
        if (rot != 0) {
            if (rot != 1) {
                if (rot != 2) {
                    if (rot != 3) {
                        step = Integer.rotateLeft(mix, tail & 0x1f) + ((0x17142dec | mix) ^ 0xe8);
                    } else {
                        step = fold ^ ((seed | mix) ^ mix & 0x31d) + ((tail | mix) ^ mix & 0xae);
                    }
                } else {
                    step = fold + (Integer.rotateRight(fold, fold & 0x1f) - (387198444 << (tail & 0x1f)));
                }
            } else {
                step = 387198444 * mix + fold;
            }
        } else {
            step = (fold + 387198444) * 913 ^ fold;
        }

        int acc = step - (step - step - seed * 387198444);
        // Four rounds with next = 3, 2, 1 and 0, which serve as the rotation amounts for acc in
        // the comparison.
        int n = 4;
        while (true) {
            int next = n - 1;
            if (n <= 0) {
                break;
            }
            if (Integer.rotateLeft(acc, next & 0x1f) >= mix) {
                int s = seed;
                mix ^= ((acc | s) ^ acc & 0x1f1) - (acc - s);
            } else {
                mix = (Integer.reverse(next) ^ acc) + (387198444 << (acc & 0x1f));
            }
            n = next;
        }

        int rotated = Integer.rotateLeft(387198444, seed & 0x1f) ^ 0x17142dec;
        return mix + ((rotated ^ acc) + ((acc | mix) ^ acc & 0x17b)) ^ Integer.rotateLeft(rotated, 5) + acc;
    }

    /**
     * Derives one word from each capped element and a running k, then sorts the whole array with
     * the same selection pass used by the other selection sorters.
     */
    public int[] sortIntsPartial(int[] values, boolean descending) {
        int k = Integer.bitCount(seed) ^ 0x17142a7b;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int v = values[idx];
            int step = (k + v) * 619;
            int s = seed;
            int mix = step + (s + step ^ (387197563 + s) * 617);
            // Four passes that subtract mix * v from k, so a zero element leaves only the constant
            // and seed terms in the update.
            for (int j = 0; j < 4; j++) {
                k -= (Integer.bitCount(seed) ^ 0x17142a7b) + mix * v;
                mix += seed + k;
            }
            int flipped = 0x1f6881c2 ^ mix;
            int next;
            // A nonzero k takes the constant branch, and only k equal to 0 uses the mixed formula.
            if (k != 0) {
                next = seed + 387197563;
            } else {
                int base = seed;
                next = k + (base * k ^ flipped + base);
            }
            k = next ^ Integer.rotateRight(flipped, flipped & 0x1f);
            out[idx] = flipped ^ Integer.rotateLeft(387197563, 23) + k;
        }

        int pos = 0;
        while (pos < out.length) {
            int sel = pos;
            int scan = pos + 1;
            while (scan++ < out.length) {
                if (descending ? out[scan - 1] > out[sel] : out[scan - 1] < out[sel]) {
                    sel = scan - 1;
                }
            }
            int tmp = out[pos];
            out[pos] = out[sel];
            out[sel] = tmp;
            pos++;
        }
        return out;
    }

    /**
     * Scales each capped element by (m + 1) / (|t| + 1), with m being seven state bits, and
     * returns a new array of the same capped length.
     */
    public double[] mapDoubles(double[] vals) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int k = 387198395;
        int t = swapped ^ 0x17142dbb;
        int size = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[size];

        for (int idx = 0; idx < size; idx++) {
            int lowBits = (int) Double.doubleToLongBits(vals[idx]);
            int step = t - (h - k);

            // The unsigned shift treats k as non-negative, so the test compares its high-order
            // bits with 12 rather than being decided by the sign.
            if (k >>> (h & 0x1f) >= 12) {
                int crossed = h ^ k;
                h = crossed - ((Integer.highestOneBit(seed) ^ step) - (crossed + crossed) * 421);
            } else {
                k += Integer.rotateLeft(step, seed & 0x1f) + (step + k) * 909;
            }

            t = step + h ^ ((step | h) ^ step & 0x341);
            int caught = h - (k * k + ((seed | h) ^ h & 0x1ab));
            h = caught + Integer.rotateRight(caught, lowBits & 0x1f);
            k += ((seed | t) ^ t & 0x3be) + (t ^ k);

            out[idx] = vals[idx] * (((Integer.rotateLeft(k, 11) ^ h ^ t) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }

        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces that close when bit 2 of a
     * state word is zero. The pieces are returned as an array whose concatenation is the capped
     * text. Null or empty input gives an empty array.
     */
    public String[] splitBreaks(String str) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int k = 387197805;
        int t = swapped ^ 0x17142b6d;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        List<String> kept = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char c = str.charAt(idx);
            int bump = k ^ (k << (k & 0x1f) ^ k + h);
            int shift = c & 0x1f;
            h -= Integer.rotateRight(t, shift) ^ seed * h;
            k = bump + ((h >> (h & 0x1f)) + (h - t));

            for (int j = 0; j < 2; j++) {
                h += (k << (h & 0x1f)) + t * h;
                t -= (h << (j & 0x1f)) + k * k;
            }

            t = (h ^ k) + (h + h) * 119 ^ Integer.rotateRight(t, shift) - (t ^ h);

            cur.append(c);
            // Only bit 2 is tested, so on average a piece closes more often than with the two-bit
            // test in splitChunkStrings.
            if (((Integer.rotateLeft(k, 17) ^ h ^ t) & 4) == 0) {
                kept.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            kept.add(cur.toString());
        }

        return kept.toArray(new String[kept.size()]);
    }

    /**
     * Derives two positive longs from the arguments and the state, computes their greatest common
     * divisor, and XORs it with a final mix word. The casts to long before Math.abs make
     * Integer.MIN_VALUE give 2147483648 instead of overflowing. Each operand is at least 1, so the
     * loop always ends.
     */
    public long combineLongs(int first, int second) {
        int mix = first ^ second ^ seed;
        int fold = Integer.reverse(mix) ^ 0x17142ce1;
        int spin = 0x17142ce1 ^ Integer.rotateLeft(mix, seed & 0x1f);

        // Subtraction binds tighter than &, so the mask takes the low two bits of fold - first,
        // giving 0 to 3.
        int dirty = fold - first & 3;
        if (dirty != 0) {
            if (dirty != 1) {
                if (dirty != 2) {
                    if (dirty != 3) {
                        mix -= (seed + spin) * 683;
                    } else {
                        spin ^= spin >> (seed & 0x1f);
                    }
                } else {
                    spin = Integer.rotateRight(spin, seed & 0x1f);
                }
            } else {
                mix ^= ((seed | spin) ^ spin & 0x42) + (spin + spin) * 69;
            }
        } else {
            fold = (seed | spin) ^ spin & 0x25e ^ (Integer.bitCount(mix) ^ mix);
        }

        // Four rounds; each rotates spin by its own low five bits and either grows spin or folds
        // it into mix.
        int n = 4;
        while (true) {
            int next = n - 1;
            if (n <= 0) {
                break;
            }
            int shift = spin & 0x1f;
            if (Integer.rotateRight(spin, shift) <= spin) {
                spin += Integer.bitCount(seed) ^ mix;
            } else {
                mix ^= Integer.rotateRight(spin, shift) ^ fold + next;
            }
            n = next;
        }

        int shifted = spin >> (spin & 0x1f);
        int d = (spin ^ Integer.highestOneBit(fold)) - (shifted - first);
        // Adding a byte of state and 1 keeps both operands at 1 or more. For first = 0 and a low
        // byte of 0, sum is 1.
        long sum = Math.abs((long) first) + (shifted & 0xff) + 1L;
        long den = Math.abs((long) second) + (d & 0xff) + 1L;

        // Euclid's algorithm: sum ends up as the gcd of the two values
        while (true) {
            long prev = sum;
            sum = den;
            if (sum == 0L) {
                // Trace for sum 12 and den 18: the pairs go (18, 12), (12, 6) and (6, 0), and the
                // loop returns with prev = 6. The int on the right is sign-extended before the
                // XOR, so a negative mix word flips the high 32 bits of the result.
                return prev ^ (shifted ^ Integer.rotateLeft(d, 7) - fold);
            }
            den = prev % sum;
        }
    }

    /**
     * Scrambles one int through a four-term feedback loop and a fixed chain of multiplies,
     * rotations and XORs. The result depends only on the input and seed.
     */
    public int foldInt(int input) {
        int[] parts = new int[4];
        int mix = seed ^ input;
        int acc = Integer.reverseBytes(mix) ^ 0x17142b80;
        parts[0] = (acc | acc) ^ acc & 0x25d;
        parts[1] = (seed | 0x17142b80) ^ 0x280;
        parts[2] = (0x17142b80 | acc) ^ 0x280;
        parts[3] = mix - input;
        // Each pass multiplies acc by its part and adds, so acc grows as acc * (1 + part) wrapped,
        // one part at a time.
        for (int j = 0; j < 4; j++) {
            acc += parts[j] * acc;
        }
        int base = mix - acc * 387197824;
        int step = 387197824 - (base + input ^ ((acc | acc) ^ acc & 0xe8));
        int lane = acc + (((seed | base) ^ base & 0xec) + (base - base));
        int merged = lane + (lane * step - step * input);
        int tail = base + (step >>> (input & 0x1f) ^ step * step);
        int sum = tail + step;
        return step ^ merged ^ tail - (sum - sum) ^ Integer.rotateLeft(step, 19) - merged;
    }

    /**
     * Counts the capped items under keys made of trimmed text plus a hex suffix of 0 to 1f from
     * the state, in first-seen order. The suffix depends on the item's hash and on every earlier
     * item, so equal texts can be counted under different keys.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int h = seed;
        Integer.reverse(h);
        int size = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        int k = 387197657;

        for (int idx = 0; idx < size; idx++) {
            String item = items[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }

            int joined = (seed | h) ^ h & 0x327;
            int root = joined + ((joined << (h & 0x1f)) - (Integer.lowestOneBit(k) ^ h));
            k -= Integer.rotateLeft(h, hash & 0x1f) ^ ((h | hash) ^ h & 0x290);
            int cycle = 3;
            // Three rounds with next = 2, 1 and 0; each either rotates root or grows k by k *
            // next, so the last round adds nothing to k.
            while (true) {
                int next = cycle - 1;
                if (cycle <= 0) {
                    break;
                }
                if (((h | root) ^ h & 0x175) == root) {
                    root ^= Integer.rotateLeft(root, root & 0x1f) + (h >> (seed & 0x1f));
                } else {
                    k = k + seed + k * next;
                }
                cycle = next;
            }

            // Multiplication wraps, so this test depends on the sign and overflow of seed * root
            // and is not a simple comparison of seed with 1.
            if (seed * root >= root) {
                k ^= hash;
            } else {
                h = root + root;
            }
            int sum = h + k;
            h += ((hash | h) ^ h & 0x320) + ((h | k) ^ h & 0x323);

            String tag = items[idx];
            String key = (tag == null ? "" : tag.trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 12) + sum ^ h) & 0x1f);
            Integer cur = tally.get(key);
            tally.put(key, cur == null ? 1 : cur + 1);
        }

        return tally;
    }

    /**
     * Cuts the capped text, in forward order, into pieces that close when bit 0 of a state
     * expression is zero, and returns them as an array whose concatenation is the capped text.
     * Null input gives an empty array.
     */
    public String[] splitTokens(String str) {
        int reversed = Integer.reverse(seed);
        int k = 387198337;
        int t = reversed ^ 0x17142d81;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = str.charAt(idx);
            int step = k + ch + Integer.rotateRight(k, ch & 0x1f);

            int n = 4;
            do {
                // The do-while runs four times, n = 4 down to 1, and the sign-sensitive sum seed +
                // step picks which state word changes.
                if (seed + step >= 16) {
                    t -= (t >> (t & 0x1f)) + Integer.rotateRight(step, step & 0x1f);
                } else {
                    step -= (step | n) ^ step & 0x1c5;
                }
            } while (--n > 0);

            k -= t + k + (Integer.lowestOneBit(t) ^ t);
            t -= Integer.rotateRight(k, t & 0x1f);

            sb.append(ch);
            if (((Integer.rotateLeft(k, 28) + t ^ step - (k >>> (step & 0x1f))) & 1) == 0) {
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
     * Combines two ints and the seed through one setup step, four accumulating additions and a
     * final rotate-and-XOR. Swapping first and second changes the result because first also enters
     * separately.
     */
    public int combineInts(int first, int second) {
        int[] arr = new int[4];
        int x = second ^ first ^ seed;
        int swapped = Integer.reverseBytes(x);
        int t = swapped ^ 0x17142aaf;
        int m = x + ((seed + 387197615) * 967 ^ t - first);

        arr[0] = Integer.rotateRight(m, t & 0x1f);
        arr[1] = m ^ 0x17142aaf;
        arr[2] = swapped;
        arr[3] = first ^ 0x17142aaf;

        // Each of the four slots adds its value plus m, so t grows by the sum of the array plus 4
        // * m, with wrapping.
        for (int v : arr) {
            t += v + m;
        }

        return Integer.rotateLeft(Integer.rotateLeft(t, m & 0x1f) ^ m - m, 16) + t ^ m;
    }

    /**
     * Counts the capped items under trimmed text plus a hex suffix of 0 to 1f, with the suffix
     * taken from the state after the item. The map keeps keys in first-seen order, and null items
     * count under the empty text.
     */
    public Map<String, Integer> countKeysHashed(String[] items) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int k = 387197789;
        int t = swapped ^ 0x17142b5d;
        int size = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();

        for (int idx = 0; idx < size; idx++) {
            String item = items[idx];
            int hash = item == null ? 0 : item.hashCode();

            int diff = k - t;
            int base = h + (diff ^ diff);
            int shifted = t >>> (base & 0x1f);
            int s = seed;
            h = (base ^ shifted - (t + s)) - ((t | s) ^ t & 0x1be);
            Integer.rotateRight(t, k & 0x1f);
            Integer.highestOneBit(hash);
            // Four passes, each subtracting a rotation of t XOR t * h from k, so the suffix
            // depends on h and t after this item's update.
            for (int j = 0; j < 4; j++) {
                k -= Integer.rotateRight(t, h & 0x1f) ^ t * h;
            }

            String part = items[idx];
            String key = (part == null ? "" : part.trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 25) ^ h ^ t) & 0x1f);
            Integer cur = acc.get(key);
            acc.put(key, cur == null ? 1 : cur + 1);
        }
        return acc;
    }

    /**
     * Returns a new array with one entry for every capped element; none is dropped. Each element
     * is multiplied by (m + 1) / (|t| + 1), with m being seven state bits, so the factor is
     * positive and at most 128.
     */
    public double[] filterDoubles(double[] vals) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int k = 387198168;
        int t = reversed ^ 0x17142cd8;
        int size = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[size];

        for (int idx = 0; idx < size; idx++) {
            int lowBits = (int) Double.doubleToLongBits(vals[idx]);
            int shifted = k ^ k >> (k & 0x1f);
            int want;
            if ((shifted & 0x1ed ^ (shifted | t)) != 21) {
                want = (t + h) * 369;
            } else {
                want = (seed | t) ^ t & 0x183;
            }
            int key = (want >> (h & 0x1f)) + (want ^ Integer.bitCount(t));
            k = h ^ key ^ key;
            t += (seed + k) * 873 + (h << (t & 0x1f));
            for (int j = 0; j < 3; j++) {
                h += seed ^ k;
            }
            // The double's low five bits set the rotation that folds t into h, tying the next
            // element's state to this one.
            h ^= Integer.rotateLeft(t, lowBits & 0x1f);
            out[idx] = vals[idx] * (((Integer.rotateLeft(k, 26) ^ h ^ t) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles one int with seed through a spread word, a sign-chosen start for k, three
     * rotate-and-add rounds and a final rotate-and-XOR.
     */
    public int scrambleInt(int input) {
        int mix = seed ^ input;
        int fold = Integer.reverseBytes(mix) ^ 0x17142d0f;
        int spread = fold - (Integer.reverseBytes(input) ^ fold ^ Integer.rotateRight(fold, mix & 0x1f));
        int s = seed;
        int step = mix ^ ((0x17142d0f | s) ^ 0x10b) - (Integer.highestOneBit(s) ^ 0x17142d0f);

        int k;
        // The expression step ^ step is 0, so this compares 0 with spread. A non-negative spread
        // takes the first formula and a negative one takes the second.
        if ((step ^ step) <= spread) {
            k = step + (387198223 + step);
        } else {
            k = step - ((step | step) ^ step & 0x70);
        }

        Integer.rotateLeft(387198223, input & 0x1f);
        int n = 0;
        // The rounds run with n = 1, 2 and 3 after the increment, so k is rotated by 1, 2 and then
        // 3 bits.
        while (n < 3) {
            n++;
            k += Integer.rotateLeft(k, n & 0x1f) ^ spread;
        }

        int held = spread - (spread - k);
        return Integer.rotateLeft(held - 387198223, 17) + held ^ k;
    }

    /**
     * Derives one word per capped element from a running state and sorts the words with an
     * insertion sort, which for equal words keeps the order in which they were generated.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int k = 387197725;
        int t = bits ^ 0x17142b1d;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int v = values[idx];
            int mix = k ^ (Integer.bitCount(v) ^ t);
            h += Integer.rotateLeft(t, h & 0x1f);
            int shift = v & 0x1f;
            int acc = mix ^ (mix << shift) - (mix << (seed & 0x1f));
            int n = 3;
            do {
                t = (h + v) * 343;
                acc += h * n;
            } while (--n > 0);
            k = Integer.bitCount(seed) ^ h ^ (t >>> shift ^ acc);
            out[idx] = Integer.rotateLeft(k, 18) + t ^ h;
        }

        // Insertion sort: each key shifts strictly greater words (strictly smaller when
        // descending) one place right, then drops into the gap. Trace for [3, 1, 2] ascending: [1,
        // 3, 2], then [1, 2, 3].
        for (int pos = 1; pos < out.length; pos++) {
            int key = out[pos];
            int j = pos - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Cuts the capped text, in forward order, into segments that close when bits 0 and 2 of a
     * state word are both zero, and returns them as a list whose concatenation is the capped text.
     * Null or empty input gives an empty list.
     */
    public List<String> wrapSegments(String str) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int k = 387197862;
        int t = reversed ^ 0x17142ba6;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char c = str.charAt(idx);
            int step = (k >> (seed & 0x1f)) + t + Integer.rotateRight(h, h & 0x1f);
            for (int j = 0; j < 3; j++) {
                if (h - step == h) {
                    h = t ^ c;
                } else {
                    t += ((step | t) ^ step & 0x11e) + (step - t);
                }
            }
            t = step ^ h;
            int s = seed;
            k = step - (t + step ^ (step ^ s));

            // The mask gives 0 to 3; values 2 and 3 change h, and values 0 and 1 subtract a
            // derived drop from t.
            int pivot = (k ^ t) & 3;
            int drop;
            if (pivot != 0) {
                if (pivot != 1) {
                    if (pivot != 2) {
                        if (pivot != 3) {
                            h += Integer.bitCount(s) ^ t;
                        } else {
                            h ^= (t >> (t & 0x1f)) - ((h | k) ^ h & 0x23c);
                        }
                    } else {
                        h -= (h ^ h) - (t + c) * 317;
                    }
                } else {
                    drop = t ^ s;
                    t -= drop;
                }
            } else {
                drop = h + h - (Integer.lowestOneBit(c) ^ k);
                t -= drop;
            }

            cur.append(c);
            if (((Integer.rotateLeft(k, 24) ^ h ^ t) & 5) == 0) {
                lines.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            lines.add(cur.toString());
        }
        return lines;
    }

    /**
     * Generates one state word per capped slot and sorts the words with the selection pass shared
     * by the other selection sorters, in the chosen direction.
     */
    public int[] sortIntsSelectionAlt(int[] values, boolean descending) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int k = 387198058;
        int t = bits ^ 0x17142c6a;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int val = values[idx];
            // Three passes; each runs the first branch only when h + j overflows below j, and
            // otherwise adds a mix of k, h and t into t.
            for (int j = 0; j < 3; j++) {
                if (h + j < j) {
                    h -= k + h;
                } else {
                    t += k ^ h ^ k + t;
                }
            }
            for (int j = 0; j < 2; j++) {
                t ^= h ^ h;
            }
            int step = t + (t ^ k);
            int mix = step ^ (k - seed ^ (step ^ step));
            t = mix + ((Integer.reverseBytes(k) ^ mix) - ((mix | k) ^ mix & 0x25));
            k += t ^ k ^ Integer.rotateRight(k, seed & 0x1f);
            out[idx] = Integer.rotateLeft(k, 15) - t ^ h;
        }

        int pos = 0;
        while (pos < out.length) {
            int sel = pos;
            int scan = pos + 1;
            while (scan++ < out.length) {
                if (descending ? out[scan - 1] > out[sel] : out[scan - 1] < out[sel]) {
                    sel = scan - 1;
                }
            }
            int swap = out[pos];
            out[pos] = out[sel];
            out[sel] = swap;
            pos++;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs, each packing a word built from k, mix and t in the
     * high 32 bits and k in the low 32. Count seeds the starting state, and idx enters each step,
     * so the entries differ by position.
     */
    public List<Long> generateLongsAlt(int count) {
        int mix = seed ^ count;
        int swapped = Integer.reverseBytes(mix);
        int k = 387198308;
        int t = swapped ^ 0x17142d64;
        List<Long> list = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));

        for (int idx = 0; idx < size; idx++) {
            int s = seed;
            // The left shift can push bits out and change the sign, so this branch depends on the
            // low five bits of seed as well as on t.
            if (t << (s & 0x1f) <= k) {
                int folded = k ^ (Integer.rotateRight(k, s & 0x1f) ^ k << (s & 0x1f));
                k = ((mix | mix) ^ mix & 0x3c6) - (folded - folded);
            } else {
                k = (mix + idx) * 175 ^ k;
            }

            int loop = 2;
            while (true) {
                int next = loop - 1;
                if (loop <= 0) {
                    break;
                }
                if (mix + t < 1) {
                    t += mix + k;
                } else {
                    k ^= Integer.rotateRight(k, seed & 0x1f) + (t >> (next & 0x1f));
                }
                loop = next;
            }

            t -= k ^ idx;
            mix = (k << (k & 0x1f)) + (t - k);
            list.add(Long.valueOf((long) (Integer.rotateLeft(k, 14) ^ mix ^ t) << 32 ^ k & 0xffffffffL));
        }

        return list;
    }

    /**
     * Rebuilds the map with keys prefix + key + a hex suffix and values converted with
     * String.valueOf, in iteration order. The suffix depends on each key's hash and on all earlier
     * keys, and a null map gives an empty map.
     */
    public Map<String, String> hashMapKeys(Map<String, String> items, String prefix) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int k = 387197859;
        int t = swapped ^ 0x17142ba3;
        Map<String, String> result = new LinkedHashMap<>();
        if (items == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : items.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // Addition binds tighter than XOR, so this is h ^ (t + t + (h + keyHash)) ^ (t - t).
            h = h ^ t + t + (h + keyHash) ^ t - t;
            int step = t + Integer.rotateRight(h, h & 0x1f);
            for (int j = 0; j < 4; j++) {
                if (step - h == j) {
                    h -= Integer.rotateRight(h, step & 0x1f);
                } else {
                    k += seed + step;
                }
            }
            int mixed = step ^ h ^ ((keyHash | h) ^ h & 0xd2);
            t = mixed - (h - k ^ mixed - k);

            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 30) + t ^ h),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes one int with seed through setup steps and three conditional rounds, each of which
     * changes either k, using the input, or step.
     */
    public int blendInt(int input) {
        int mix = seed ^ input;
        int swapped = Integer.reverseBytes(mix);
        int k = 387198433;
        int t = swapped ^ 0x17142de1;
        int step = ((mix + 387198433) * 525 ^ Integer.rotateRight(t, t & 0x1f)) + t;
        int base = t - ((seed ^ step) + (step + 387198433) * 255);
        for (int j = 0; j < 3; j++) {
            if (Integer.rotateRight(k, step & 0x1f) <= step) {
                k += (k | input) ^ k & 0x30e ^ (Integer.reverseBytes(input) ^ base);
            } else {
                step -= (step + k) * 995 + k * step;
            }
        }
        return Integer.rotateLeft(k, 12) + base ^ step;
    }

    /**
     * Rewrites each key as prefix + key + a hex suffix from a state driven by the key's hash, and
     * converts values with String.valueOf. A null map gives an empty map and a null prefix becomes
     * "".
     */
    public Map<String, String> tagMapKeys(Map<String, String> items, String prefix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int k = 387197897;
        int t = bits ^ 0x17142bc9;
        Map<String, String> tagged = new LinkedHashMap<>();
        if (items == null) {
            return tagged;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : items.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int codeKey = key.hashCode();
            int sq = t ^ t * t;
            for (int j = 0; j < 2; j++) {
                k = h * sq ^ sq >>> (h & 0x1f);
            }
            // The arithmetic shift by the hash's low five bits means the key's hash reaches k only
            // through this shift amount.
            k = k >> (codeKey & 0x1f) ^ sq * sq;
            t = h + k - (k - h);

            tagged.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 21) + t ^ h),
                    String.valueOf(entry.getValue()));
        }

        return tagged;
    }

    /**
     * Cuts the capped text, in forward order, into pieces that close when bits 1 and 2 of a state
     * word are both zero, and returns them as an array whose concatenation is the capped text.
     * Null input gives an empty array.
     */
    public String[] splitChunks(String str) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int k = 387198070;
        int t = reversed ^ 0x17142c76;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = str.charAt(idx);
            int v = h - (((h | h) ^ h & 0xc) - ((seed | h) ^ h & 0x149));
            // The product wraps, so equality with 4 depends on the full 32-bit value of v + k, not
            // on a small range.
            if ((v + k) * 103 == 4) {
                t = (t + k) * 357;
                v -= Integer.reverseBytes(ch) ^ v;
            } else {
                t += k - t ^ t - ch;
            }
            h = v ^ (seed ^ v);
            k ^= Integer.rotateLeft(k, h & 0x1f);

            // The mask keeps the low two bits of k squared and chooses between three updates; any
            // value other than 0 and 1 takes the first inner branch.
            int group = k * k & 3;
            if (group != 0) {
                if (group != 1) {
                    h += h + ch - (k - h);
                } else {
                    k += seed + t;
                }
            } else {
                k ^= (k + k) * 873;
            }

            cur.append(ch);
            if ((6 & (Integer.rotateLeft(k, 6) - t ^ h)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns min(64, max(0, count)) packed longs, with key counting down from size - 1 to 0 as a
     * shift amount. Each entry's high word comes from k, t and mix, and its low word is k.
     */
    public List<Long> generateLongsPair(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int k = 387198022;
        int t = reversed ^ 0x17142c46;
        List<Long> acc = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));

        for (int idx = 0; idx < size; idx++) {
            int key = size - 1 - idx;
            k += mix + k;
            if (k >> (key & 0x1f) >= mix) {
                mix ^= t - mix + (mix + key) * 497;
                k ^= Integer.rotateLeft(mix, seed & 0x1f);
            }
            t = k - seed;

            int loop = 2;
            // Two passes; a rotated k above 8 resets k from t and key, and otherwise t absorbs a
            // rotation of k.
            do {
                if (Integer.rotateLeft(k, seed & 0x1f) > 8) {
                    k = t - key;
                } else {
                    t ^= Integer.rotateRight(k, seed & 0x1f);
                }
            } while (--loop > 0);

            acc.add(Long.valueOf((long) (Integer.rotateLeft(k, 18) - t ^ mix) << 32 ^ k & 0xffffffffL));
        }

        return acc;
    }

    /**
     * Derives one word per capped element and sorts the words with an insertion sort that keeps
     * equal words in generation order.
     */
    public int[] sortIntsInsertionThird(int[] values, boolean descending) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int k = 387197742;
        int t = swapped ^ 0x17142b2e;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int v = values[idx];
            t ^= (t + k) * 581;
            int shift = t & 0x1f;
            Integer.rotateRight(h, shift);

            for (int w = 0; w < 2; w++) {
                h += Integer.rotateLeft(k, k & 0x1f) - (t + t);
            }

            int mdx = 3;
            // Three rounds that each add seed-weighted terms of h into k, so k changes even when h
            // is fixed.
            while (true) {
                int next = mdx - 1;
                if (mdx <= 0) {
                    break;
                }
                int s = seed;
                k = k + ((h + s) * 107 + (s + k)) + ((Integer.reverse(h) ^ h) - Integer.rotateRight(h, h & 0x1f));
                mdx = next;
            }

            int rotated = Integer.rotateLeft(t, shift);
            int base = seed;
            k += rotated - (t + base) * 415;
            int drift = h - (k >>> (base & 0x1f));
            h = drift + (drift + t);

            out[idx] = Integer.rotateLeft(k, 21) - t ^ h;
        }

        // The same insertion sort as in sortIntsInsertion: it shifts strictly out-of-order words
        // right and places the key in the gap.
        for (int pos = 1; pos < out.length; pos++) {
            int key = out[pos];
            int j = pos - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Visits the cells row by row and left to right, folding each into h, k and t, then packs the
     * final state into one long with the high word mixed and k in the low word. Rows may have
     * different lengths.
     */
    public long hashNested(int[][] rows) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int k = 387198498;
        int t = bits ^ 0x17142e22;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < rowCount; ++r) {
            int[] row = rows[r];
            // A null row is skipped without touching the state, so {null, {1}} hashes the same as
            // {{1}}.
            if (row == null) {
                continue;
            }

            int colCount = Math.min(row.length, 16);
            for (int c = 0; c < colCount; ++c) {
                int cell = rows[r][c];
                t += k ^ Integer.highestOneBit(cell);
                int mixed = (h ^ cell) + cell * t;
                int s = seed;
                // The low two bits of mixed * seed, 0 to 3, select one of four updates to h or
                // mixed.
                int deco = mixed * s & 3;

                if (deco != 0) {
                    if (deco != 1) {
                        if (deco != 2) {
                            h = t - s + (t ^ mixed);
                        } else {
                            mixed ^= mixed - mixed;
                        }
                    } else {
                        h -= mixed << (h & 0x1f);
                    }
                } else {
                    h ^= mixed + h + ((s | t) ^ t & 0x168);
                }

                int loop = 4;
                // Four passes with loop = 4, 3, 2 and 1; t is replaced from h unless t - loop
                // equals loop.
                do {
                    if (t - loop == loop) {
                        t -= seed * mixed;
                    } else {
                        t = h - loop + (Integer.highestOneBit(mixed) ^ h);
                    }
                } while (--loop > 0);

                k = h ^ Integer.reverse(h);
                h = Integer.rotateLeft(h, h & 0x1f);
            }
        }

        return (long) (Integer.rotateLeft(k, 5) - t ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Mixes one int with seed. The branch index depends only on t, which comes from the bit count
     * of input ^ seed. Two accumulating rounds follow, and a final rotation combines acc, k and
     * folded.
     */
    public int twistInt(int input) {
        int mix = seed ^ input;
        int bits = Integer.bitCount(mix);
        int k = 387198109;
        int t = bits ^ 0x17142c9d;
        int step = (mix ^ 0x17142c9d) + (387198109 - input);
        int branch = (Integer.reverse(387198109) ^ t) & 3;
        int n = 2;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    k = step + 774396218;
                } else {
                    t = 0x17142c9d ^ step;
                }
            } else {
                k = 0x17142c9d ^ t - seed;
            }
        } else {
            t ^= step + step - (step + seed);
        }
        int folded = Integer.rotateLeft(t, t & 0x1f) ^ t;
        int acc = Integer.rotateLeft(folded, folded & 0x1f);
        // The body runs for n = 2 and 1; the return fires when n reaches 0.
        while (true) {
            int next = n - 1;
            if (n <= 0) {
                return acc
                        ^ Integer.rotateLeft(k + (folded - folded - Integer.rotateRight(k, acc & 0x1f)), 12) - folded;
            }
            acc += ((seed | folded) ^ folded & 0x14a) > folded ? ((acc | folded) ^ acc & 0x11c) + (acc - folded)
                    : k ^ acc;
            n = next;
        }
    }

    /**
     * Groups derived numbers into at most ten lists keyed 0 to 9, in first-use order. Each list
     * holds v ^ t, not the original element, and each key comes from the state after that element.
     * Only keys that receive something appear, and a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int k = 387198158;
        int t = reversed ^ 0x17142cce;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> bins = new LinkedHashMap<>();

        for (int idx = 0; idx < size; idx++) {
            int v = values[idx];
            int s = seed;
            int lane = k ^ t * v ^ (t ^ h ^ h - s);
            int drift = h - (Integer.reverseBytes(s) ^ t ^ (h ^ v));
            int shift = v & 0x1f;
            // The arithmetic shift by the element's low five bits keeps the sign, so a negative
            // drift always takes the first branch.
            if (drift >> shift < 27) {
                t ^= (seed + lane) * 77;
                h = drift & 0x4a ^ (drift | v) ^ drift - drift;
            } else {
                h = drift + ((t | lane) ^ t & 0x351);
            }

            int sel = (t ^ t) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    lane = (lane + h) * 477 + (Integer.bitCount(t) ^ h);
                } else {
                    t ^= Integer.rotateLeft(lane, shift);
                }
            } else {
                h = Integer.rotateRight(lane, h & 0x1f);
            }

            t += Integer.lowestOneBit(h) ^ lane;
            k = lane + h * h;

            // Clearing the sign bit before % 10 guarantees a key from 0 to 9; for a masked value
            // of 123 the key is 3.
            int key = ((Integer.rotateLeft(k, 20) - t ^ h) & 0x7fffffff) % 10;
            List<Integer> list = bins.get(key);
            // A list is created the first time its key appears, so the map never holds empty
            // lists.
            if (list == null) {
                list = new ArrayList<>();
                bins.put(key, list);
            }

            list.add(Integer.valueOf(v ^ t));
        }

        return bins;
    }

    /**
     * Returns the last index whose derived word equals target, or -1 if none does. The word mixes
     * the element with every earlier one, the target and seed; null or empty input gives -1.
     */
    public int findIndex(int[] values, int target) {
        int mix = seed ^ target;
        int swapped = Integer.reverseBytes(mix);
        int k = 387197713;
        int t = swapped ^ 0x17142b11;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int idx = 0; idx < size; idx++) {
            int v = values[idx];
            int shift = v & 0x1f;
            k = t + mix - (k << shift);

            // The left side simplifies to a masked form of k, so this branch runs only when that
            // form equals the element itself.
            if (((k | k) ^ k & 0x229) == v) {
                int rot = Integer.rotateRight(mix, shift);
                int sum = t + k;
                int lane = rot - sum * 751;
                mix = lane ^ sum * 895 - (lane ^ k);
            } else {
                t -= Integer.rotateRight(t, mix & 0x1f);
            }

            int drift = t - (seed + k) * 491;
            t = drift + (Integer.lowestOneBit(v) ^ drift);
            mix ^= ((k | mix) ^ k & 0x36c) + (t ^ t);

            if ((Integer.rotateLeft(k, 30) ^ mix ^ t) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Combines offset with seed and runs one mixing round per character position, up to 64,
     * returning a final fold of k, t and mix. Null text is treated as "", which returns the fold
     * of the starting state.
     */
    public int hashStringWithSeed(String str, int offset) {
        int mix = offset ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int k = 387197993;
        int t = swapped ^ 0x17142c29;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            str.charAt(idx);
            int step = mix ^ mix * k;
            // Four passes of k ^= t * k; when t is 0, k stays unchanged.
            for (int j = 0; j < 4; j++) {
                k ^= t * k;
            }
            int s = seed;
            mix = (step - (k >>> (s & 0x1f)) ^ t * s + (k + s)) - s;
            t += (Integer.highestOneBit(mix) ^ mix) - (mix + k);
        }
        return Integer.rotateLeft(k, 3) - t ^ mix;
    }

    /**
     * Produces one printable character per input character, reading the capped text from last to
     * first, so output position 0 belongs to the last input character. Null input gives "".
     */
    public String renderString(String str) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int k = 387198334;
        int t = bits ^ 0x17142d7e;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        // walks the input from its last character to its first
        for (int idx = 0; idx < len; idx++) {
            char ch = str.charAt(len - 1 - idx);
            int shift = h & 0x1f;
            int step = k + ((h >> (k & 0x1f)) + (h >>> shift));
            // Two passes that each subtract t shifted right by the low five bits of step, so t
            // shrinks toward zero or drifts negative depending on its sign.
            for (int d = 0; d < 2; d++) {
                t -= t >> (step & 0x1f);
            }
            k = step + ((step ^ ch) - ((step | h) ^ step & 0x359)) + (ch + h ^ h * t);
            h -= (t | h) ^ t & 0x230 ^ Integer.rotateRight(h, shift);
            // maps each character into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(k, 19) + t ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one word per capped element and sorts the words with an insertion sort written as a
     * while loop, keeping equal words in generation order.
     */
    public int[] sortIntsInsertionSecond(int[] values, boolean descending) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int k = 387197895;
        int t = swapped ^ 0x17142bc7;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int v = values[idx];
            int s = seed;
            int lane = k - h + (t >>> (s & 0x1f));
            int interim = t + ((lane | t) ^ lane & 0x21e);
            int acc;
            // The expression lane ^ lane is 0, so the first branch runs whenever k is nonzero and
            // also zeroes lane.
            if ((lane ^ lane) != k) {
                acc = interim + ((k ^ v) + ((s | lane) ^ lane & 0x117));
                lane -= lane;
            } else {
                acc = interim ^ lane * v - (interim ^ k);
            }

            int loop = 3;
            while (true) {
                int next = loop - 1;
                if (loop <= 0) {
                    break;
                }
                int drift = k - (lane ^ acc);
                k = drift ^ Integer.rotateRight(drift, next & 0x1f);
                loop = next;
            }

            t = acc + (lane - v ^ ((acc | lane) ^ acc & 0x3e0));
            int shift = v & 0x1f;
            h = lane + (Integer.rotateLeft(k, shift) - Integer.rotateLeft(k, shift));

            out[idx] = Integer.rotateLeft(k, 12) - t ^ h;
        }

        int pos = 1;
        while (pos < out.length) {
            int key = out[pos];
            int j = pos - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            pos++;
        }

        return out;
    }

    /**
     * Mixes two ints with seed into one int using a start value, two shift-and-add rounds on k and
     * a final rotate-and-XOR. The low five bits of first also set a shift, so swapping the
     * arguments usually changes the result.
     */
    public int mixPair(int first, int second) {
        int mix = second ^ first ^ seed;
        int fold = Integer.bitCount(mix) ^ 0x17142dd6;
        int k = (387198422 - (((fold | mix) ^ fold & 0x376) - ((0x17142dd6 | first) ^ 0x102)) + first) * 229
                - mix * mix;

        for (int lane = 0; lane < 2; lane++) {
            k += (fold << (k & 0x1f)) + (k + k);
        }

        int merged = Integer.rotateLeft(mix, mix & 0x1f) + (k << (first & 0x1f));
        return Integer.rotateLeft(k, 6) ^ mix ^ merged;
    }

    /**
     * Scales each capped element by (m + 1) / (|t| + 1), with the loop index named k and the state
     * held in u, h and t. Every factor is positive and at most 128, and each double's low bits
     * feed the next state.
     */
    public double[] adjustDoubles(double[] vals) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int u = 387197773;
        int t = bits ^ 0x17142b4d;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[len];

        for (int k = 0; k < len; k++) {
            int lowBits = (int) Double.doubleToLongBits(vals[k]);

            if (u + t <= h) {
                Integer.rotateRight(h, t & 0x1f);
                t = seed ^ u;
            } else {
                u -= u - h + Integer.rotateRight(u, t & 0x1f);
            }

            t ^= Integer.rotateRight(h ^ u * u - (u - lowBits), t & 0x1f) ^ Integer.reverseBytes(u);
            h = Integer.rotateLeft(u, u & 0x1f) - t * u;

            Integer.rotateLeft(u, lowBits & 0x1f);
            // Four passes of u ^= u * u.
            for (int i = 0; i < 4; i++) {
                u ^= u * u;
            }

            out[k] = vals[k] * (((Integer.rotateLeft(u, 21) ^ h ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the capped text, in forward order, into groups that close when bit 2 of a state word is
     * zero, and returns them as an array whose concatenation is the capped text. Null input gives
     * an empty array.
     */
    public String[] splitGroups(String str) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int k = 387198527;
        int t = swapped ^ 0x17142e3f;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        List<String> groups = new ArrayList<>();
        StringBuilder block = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            Integer.highestOneBit(t);
            int pair = k ^ ch;

            for (int j = 0; j < 3; j++) {
                pair -= pair ^ pair;
                k = (h << (pair & 0x1f)) - (h - h);
            }

            h += pair - h;
            int s = seed;
            t = pair - ((pair >>> (ch & 0x1f)) - h * s);
            Integer.reverse(s);
            // Three passes of t = t * k + (seed ^ t), which make the break test depend on k and
            // seed.
            for (int dup = 0; dup < 3; dup++) {
                t = t * k + (seed ^ t);
            }

            block.append(ch);
            if (((Integer.rotateLeft(k, 18) + t ^ h) & 4) == 0) {
                groups.add(block.toString());
                block = new StringBuilder();
            }
        }

        // The unfinished last group is kept, and groups are only closed right after an append, so
        // the array never holds an empty string.
        if (block.length() > 0) {
            groups.add(block.toString());
        }

        return groups.toArray(new String[groups.size()]);
    }
}
