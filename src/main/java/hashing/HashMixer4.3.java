package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mixing.TailMixer;

/**
 * Stateless apart from seed: every method builds its working state from seed and constants, then
 * folds inputs in one at a time. Results therefore depend on element order as well as content, and
 * inputs past each method's cap never affect the output.
 */
public final class HashMixer4 {
    public final long salt;
    /**
     * Mutable and public, so reassigning it changes the result of every method on this instance.
     * The methods only read it.
     */
    public int seed = 344630;

    public HashMixer4() {
        salt = 61789639L;
    }

    public int mixValue(int x) {
        int h = seed ^ x;
        int k = Integer.reverseBytes(h) ^ 0x3aed941;
        int base = seed;
        int t = 61790529 - ((0x3aed941 | base) ^ 0x101);
        int mix = t ^ Integer.rotateRight(t, base & 31) + (Integer.highestOneBit(t) ^ h);
        int tag;
        if ((Integer.reverse(mix) ^ k) >= k) {
            h ^= k - x - ((h | k) ^ h & 0x5e);
            tag = k + Integer.rotateRight(k, k & 31);
        } else {
            tag = k - ((k ^ h) - (k ^ x));
        }
        // Shift binds tighter than &, so this is (tag >> (tag & 31)) & 3, which is always 0..3.
        // Values 2 and 3 both take the default branch.
        switch (tag >> (tag & 31) & 3) {
            case 0:
                tag ^= ((seed | mix) ^ mix & 0x90) - ((h | x) ^ h & 0x1cc);
                break;
            case 1:
                mix = tag - seed;
                break;
            default:
                mix += seed + mix;
                break;
        }
        int rot = mix ^ Integer.rotateRight(tag, seed & 31);
        return Integer.rotateLeft(Integer.rotateLeft(rot, rot & 31) + (tag - x), 27) ^ h ^ tag;
    }

    /**
     * Returns one int per input element, reading at most the first 32. Null gives an empty array.
     * State carries from one element to the next, so out[i] depends on values[0..i] and not on
     * later elements.
     */
    public int[] mixInts(int[] values) {
        int h = seed;
        int k = 61789793;
        int t = Integer.reverse(h) ^ 0x3aed661;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            int mix = h + ((t + k) * 911 + (k - seed));
            int rot = mix - Integer.rotateLeft(k, mix & 31);
            t -= t * t ^ ((t | val) ^ t & 0x1bf);
            h = rot + (t + t) * 805;
            for (int iter = 0; iter < 3; iter++) {
                if (k * t != h) {
                    int sum = t + h;
                    k = sum * 631 + sum * 887;
                } else {
                    k = t - h + h * h;
                }
            }
            switch ((k ^ val) & 3) {
                case 0:
                    k ^= t * k;
                    break;
                case 1:
                    h = (Integer.lowestOneBit(k) ^ h) - h * t;
                    break;
                case 2:
                    t = seed * h - (t ^ h);
                    break;
                case 3:
                    t = k * val;
                    break;
                default:
                    k = (k + t) * 355;
                    break;
            }
            k += val ^ h;
            // Evaluates as (rotateLeft(k, 21) - t) ^ h, because - binds tighter than ^.
            out[i] = Integer.rotateLeft(k, 21) - t ^ h;
        }
        return out;
    }

    /**
     * Folds at most the first 32 longs into one long, visiting them from index limit-1 down to 0.
     * Null or empty input hashes the seed-derived state alone.
     */
    public long hashLongs(long[] values) {
        int h = seed;
        int k = 61790604;
        int t = Integer.reverse(h) ^ 0x3aed98c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long val = values[limit - 1 - i];
            // Folds the high half into the low half. For example, 0x0000000100000002L gives
            // 0x00000003.
            int folded = (int) (val ^ val >>> 32);
            for (int j = 0; j < 4; j++) {
                h += (seed | h) ^ h & 0x14;
            }
            int tag = Integer.highestOneBit(t) ^ t;
            int mix = t ^ tag - ((h | seed) ^ h & 0x169);
            int diff = mix ^ mix;
            k -= diff << (seed & 31);
            if ((Integer.reverseBytes(k) ^ k) == k) {
                h = (seed ^ k) - (diff + k) * 743;
                diff ^= Integer.rotateLeft(k, k & 31);
            } else {
                k ^= seed + k + ((folded | diff) ^ diff & 0x317);
            }
            t = diff - (k + k + (k + diff));
            h += t * k - Integer.rotateLeft(h, k & 31);
        }
        // The high 32 bits hold the mixed value and the low 32 bits hold k. The 0xffffffffL mask
        // stops k's sign from spreading into the high half. Shift binds tighter than ^, and &
        // tighter than ^.
        return (long) (Integer.rotateLeft(k, 27) - t ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Keys are each item's trimmed text plus a one- or two-digit hex suffix from the running
     * state. Values count how often that exact key came up among the first 32 items. LinkedHashMap
     * keeps keys in first-seen order.
     */
    public Map<String, Integer> countTrimmedHashes(String[] items) {
        int h = seed;
        int k = 61789922;
        int t = Integer.reverseBytes(h) ^ 0x3aed6e2;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            // A null item adds 0 to the mixing and contributes an empty string before the suffix,
            // so nulls still produce entries.
            int code = item == null ? 0 : item.hashCode();
            t += Integer.rotateRight(t, t & 31) + (Integer.highestOneBit(code) ^ k);
            k -= k >>> (t & 31);
            int iter = 3;
            do {
                if (h << (iter & 31) <= h) {
                    h -= t ^ code;
                } else {
                    k ^= Integer.reverse(k);
                }
            } while (--iter > 0);
            h -= code;
            // The suffix is 0..1f ("0" to "1f"). Equal items at different positions can therefore
            // land under different keys, and different items can share a key only if text plus
            // suffix match.
            String trimmed = (item == null ? "" : item.trim())
                    + Integer.toHexString(0x1f & (Integer.rotateLeft(k, 31) + t ^ h));
            // A repeated key increments its count and keeps its original position.
            counts.put(trimmed, counts.getOrDefault(trimmed, 0) + 1);
        }
        return counts;
    }

    /**
     * Spreads at most 64 characters over 15 buckets, reading them from index limit-1 down to 0.
     * Null text counts as empty and yields all zeros.
     */
    public int[] bucketChars(String text) {
        int h = seed;
        int t = Integer.reverseBytes(h) ^ 0x3aed89e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[4];
            char c = text.charAt(limit - 1 - i);
            int k = h + (61790366 - t);
            parts[0] = (t | c) ^ t & 0x3df;
            parts[1] = Integer.rotateRight(t, seed & 31);
            parts[2] = Integer.rotateRight(61790366, k & 31);
            parts[3] = Integer.rotateRight(t, 30);
            for (int j = 0; j < 4; j++) {
                k -= k - parts[j];
            }
            int mix = k ^ (seed ^ t) - (k ^ 0x3aed89e);
            t += mix - mix;
            h = 0x3aed89e ^ c;
            // Clearing the sign bit keeps idx non-negative, so the % below is a valid index. For
            // example, -5 becomes 2147483643, and 2147483643 % 15 is 13.
            int idx = (Integer.rotateLeft(61790366, 13) - t ^ h) & 0x7fffffff;
            // Each character adds 1..4, so the bucket total always lies between limit and 4 *
            // limit.
            buckets[idx % buckets.length] += 1 + (t & 3);
        }
        return buckets;
    }

    /**
     * Same bucket scheme as bucketChars but with 14 buckets, reading characters in order. Each
     * step adds 1..4 to one bucket.
     */
    public int[] countCharBuckets(String text) {
        int h = seed;
        int k = 61789652;
        int t = Integer.reverseBytes(h) ^ 0x3aed5d4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            int mix = k + ((h ^ k) + ((k | seed) ^ k & 0x240));
            k = mix + (mix + seed) * 809;
            if (t * t <= t) {
                int tag = t - ((h | h) ^ h & 0x2b4);
                t = tag ^ (k + k) * 739 - (tag + tag) * 233;
            } else {
                k -= t >> (seed & 31);
            }
            int iter = 4;
            do {
                if ((Integer.bitCount(k) ^ t) == 15) {
                    h += t >>> (seed & 31);
                } else {
                    k += Integer.bitCount(t) ^ h;
                }
            } while (--iter > 0);
            h = k - t;
            int idx = (Integer.rotateLeft(k, 3) + t ^ h) & 0x7fffffff;
            buckets[idx % buckets.length] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Six buckets, characters read from index limit-1 down to 0. Null text counts as empty.
     */
    public int[] bucketCounts(String text) {
        int h = seed;
        int k = 61790334;
        int t = Integer.bitCount(h) ^ 0x3aed87e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int mix = h + (h >>> (h & 31));
            int cur = k + (t - mix);
            h = mix - (Integer.highestOneBit(cur) ^ mix);
            switch ((t + c) * 777 & 3) {
                case 0:
                    cur ^= (seed + h) * 595;
                    break;
                case 1:
                    cur -= c + h + (h >> (h & 31));
                    break;
                case 2:
                    h += h * h;
                    break;
                default:
                    cur += ((seed | cur) ^ cur & 0x3b6) - t * cur;
                    break;
            }
            if ((t ^ h) < cur) {
                k = cur ^ ((t | t) ^ t & 0x362);
                h += seed;
            } else {
                k = cur - Integer.rotateRight(cur, t & 31);
            }
            // Clearing the sign bit keeps the modulo result in 0..5.
            int idx = (Integer.rotateLeft(k, 14) + t ^ h) & 0x7fffffff;
            buckets[idx % buckets.length] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one int per input element, reading at most 32. Null gives an empty array. State
     * carries across elements, so each output depends on every earlier value.
     */
    public int[] transformInts(int[] values) {
        int h = seed;
        int k = 61790531;
        int t = Integer.reverse(h) ^ 0x3aed943;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            int riff = t + (Integer.bitCount(val) ^ k ^ ((h | val) ^ h & 0x13b));
            k += Integer.highestOneBit(k) ^ h;
            for (int j = 0; j < 2; j++) {
                k ^= k - riff;
            }
            t = ((k | k) ^ k & 0x32e) - (Integer.highestOneBit(riff) ^ k);
            h = (h ^ (seed * h ^ h * seed)) - (t + k) * 19;
            switch (k - k & 3) {
                case 0:
                    k += (Integer.bitCount(k) ^ k) + Integer.rotateRight(k, seed & 31);
                    break;
                case 1:
                    k = Integer.rotateRight(t, seed & 31) ^ k;
                    break;
                case 2:
                    k += h << (seed & 31);
                    break;
                case 3:
                    t += Integer.rotateRight(h, h & 31) ^ (h ^ h);
                    break;
                default:
                    h = h ^ val ^ Integer.rotateRight(k, seed & 31);
                    break;
            }
            out[i] = Integer.rotateLeft(k, 30) ^ h ^ t;
        }
        return out;
    }

    /**
     * Copies entries into a new map whose keys are prefix + key + a hex suffix from state that
     * runs across entries. The suffix depends on the source map's iteration order. A null map
     * returns an empty map and a null prefix counts as empty. The input map is only read.
     */
    public Map<String, String> rekeyWithPrefix(Map<String, String> map, String prefix) {
        int h = seed;
        int k = 0x3aed99f ^ Integer.reverseBytes(h);
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys hash and prefix like that
            // text. The same applies to null values when stored.
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int t = (k + seed) * 865 - seed * k;
            int iter = 4;
            for (int j = 3; j >= 0; j--) {
                if (k * k < j) {
                    h += Integer.bitCount(seed) ^ t;
                } else {
                    t = (t ^ Integer.reverse(k)) - (k - seed);
                }
            }
            int zero = h - h;
            k += k - code;
            int mix = zero ^ Integer.rotateRight(zero, k & 31) - (seed ^ k);
            do {
                if (((mix | h) ^ mix & 0x3c4) == k) {
                    h ^= Integer.rotateRight(h, code & 31);
                } else {
                    mix = mix - iter + (h + iter) * 983;
                }
            } while (--iter > 0);
            // If two entries produce the same output key, the later value replaces the earlier
            // one. The key keeps the position where it was first inserted.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 5) + k ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as rekeyWithPrefix, with label as the prefix. Null label counts as empty.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String label) {
        int h = seed;
        int k = 61790611;
        int t = Integer.reverseBytes(h) ^ 0x3aed993;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String prefix = label == null ? "" : label;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int seedV = key.hashCode();
            int mix = t ^ Integer.reverse(t);
            int iter = 4;
            do {
                if (((h | seed) ^ h & 0xe2) >= k) {
                    k ^= k * seed;
                } else {
                    mix = (mix & 0x38a ^ (mix | iter)) + (h << (iter & 31));
                }
            } while (--iter > 0);
            if (seed + k >= k) {
                h ^= Integer.reverse(seedV) ^ mix;
                k ^= Integer.bitCount(k);
            } else {
                mix ^= (h + k) * 963;
            }
            t = mix ^ h ^ h - seed;
            k += (t | k) ^ t & 0x311;
            h = (h ^ ((t + t) * 933 ^ h + h)) - (k + k) * 223;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 8) + t ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as rekeyWithPrefix: null map gives an empty result, and null prefix counts as
     * empty.
     */
    public Map<String, String> rekeyPrefixed(Map<String, String> map, String prefix) {
        int h = seed;
        int k = 61790072;
        int t = Integer.reverseBytes(h) ^ 0x3aed778;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            for (int j = 0; j < 2; j++) {
                t ^= h - t;
            }
            int mix = k + ((Integer.reverse(t) ^ k) + (t + h) * 459);
            t = (mix + code) * 621 - (mix + mix);
            h -= (h + t) * 275 + Integer.rotateLeft(h, code & 31);
            k = mix + (Integer.rotateRight(h, t & 31) - (h ^ t));
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 20) ^ h ^ t), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * One int per input element, at most 32. Null gives an empty array.
     */
    public int[] accumulateInts(int[] values) {
        int h = seed;
        int k = 61790398;
        int t = Integer.bitCount(h) ^ 0x3aed8be;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            k += (t + t) * 111;
            h ^= (k | val) ^ k & 0x121;
            t = (t ^ seed + k) + Integer.rotateLeft(h, h & 31);
            int iter = 2;
            do {
                h >>>= val & 31;
                t += (seed + t) * 213 - ((t | t) ^ t & 0x79);
            } while (--iter > 0);
            out[i] = Integer.rotateLeft(k, 28) - t ^ h;
        }
        return out;
    }

    /**
     * Same contract as rekeyWithPrefix, with masterDomain as the prefix text. Null counts as
     * empty.
     */
    public Map<String, String> remapKeys(Map<String, String> map, String masterDomain) {
        int h = seed;
        int k = 61789889;
        int t = Integer.reverse(h) ^ 0x3aed6c1;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String prefix = masterDomain == null ? "" : masterDomain;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int seedV = key.hashCode();
            t -= ((t | k) ^ t & 0x288) + (h + t) * 145;
            h ^= t * seedV + (seed + t);
            k -= t << (k & 31);
            if (k - t > 30) {
                t = t - (seedV + h) * 309 + (k - h);
            } else {
                h += k - k;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 20) ^ h ^ t), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Six buckets, characters read in order. Each step adds (k & 3) + 1, so 1..4, to one bucket.
     */
    public int[] hashBuckets(String text) {
        int h = seed;
        int k = Integer.reverseBytes(h) ^ 0x3aed8cb;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = h ^ (k >>> (h & 31) ^ h * seed);
            k += t - k;
            switch ((t - c) & 3) {
                case 0:
                    k += Integer.bitCount(61790411) ^ t;
                    break;
                case 1:
                    // Replaces k with a fixed value, so this branch drops whatever k had
                    // accumulated from earlier characters.
                    k = -346785770;
                    break;
                default:
                    t -= seed;
                    break;
            }
            h = t ^ t ^ (seed + k) * 237;
            // The sign bit is cleared before the modulo so idx % 6 stays in 0..5.
            int idx = (Integer.rotateLeft(61790411, 20) + k ^ h) & 0x7fffffff;
            buckets[idx % buckets.length] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into pieces at state-driven points. Joining the pieces in order
     * gives back text.substring(0, limit). Null or empty text returns an empty array.
     */
    public String[] splitWords(String text) {
        int h = seed;
        int k = 61790071;
        int t = Integer.reverse(h) ^ 0x3aed777;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            switch (((h | t) ^ h & 0x50) & 3) {
                case 0:
                    t -= h - seed - k * t;
                    break;
                case 1:
                    k -= (Integer.bitCount(t) ^ k) - h * h;
                    break;
                default:
                    h ^= h - h;
                    break;
            }
            int mix = h ^ (seed + k) * 667;
            int tag = mix ^ (mix * k ^ (Integer.bitCount(c) ^ k));
            t = tag + c + (k >> (t & 31));
            k = tag * t - (t + t);
            for (int j = 0; j < 2; j++) {
                if (k * k != 27) {
                    k ^= t + tag;
                } else {
                    t = k >> (seed & 31);
                }
            }
            h = tag + k * k;
            cur.append((char) c);
            // A cut happens only after a character has been appended, so no piece is ever empty.
            if (((Integer.rotateLeft(k, 1) ^ h ^ t) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that came after the last cut.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * x also enters the mixing on its own, not only through x ^ y, so swapping the arguments is
     * not guaranteed to give the same result.
     */
    public int combine(int x, int y) {
        int h = x ^ y ^ seed;
        int k = 0x3aed873 ^ Integer.reverseBytes(h);
        int mix = k << (seed & 31) ^ k * x;
        int t = mix + ((Integer.highestOneBit(x) ^ h) - (mix >> (k & 31)));
        int rot = (k + t) * 157 - ((x | t) ^ t & 0xba);
        int tag = t + (h * rot - (Integer.reverse(rot) ^ h));
        Integer.rotateLeft(tag, rot & 31);
        Integer.lowestOneBit(tag);
        for (int i = 0; i < 2; i++) {
            h += (tag << (tag & 31)) - (tag ^ rot);
        }
        return Integer.rotateLeft(tag, 22) ^ h ^ rot;
    }

    /**
     * Folds at most 64 characters, read from index limit-1 down to 0, into an int. x joins seed in
     * the starting state. Null text counts as empty.
     */
    public int foldString(String text, int x) {
        int h = x ^ seed;
        int k = 61789787;
        int t = Integer.bitCount(h) ^ 0x3aed65b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int rot = k + Integer.rotateRight(h, t & 31);
            int mix = t + ((t | rot) ^ t & 0x37d);
            int tag = rot ^ (seed + h) * 99;
            int step;
            if ((tag ^ 1) <= h) {
                step = tag & 0x385 ^ (tag | h);
            } else {
                step = tag ^ (mix + tag) * 19;
            }
            k = step - step;
            int shift = c & 31;
            t = mix ^ Integer.rotateLeft(mix, shift);
            if (h << (t & 31) >= c) {
                k += (t >>> shift) + (h - c);
                t += h + h;
            } else {
                h -= (k + k) * 997 - (t - seed);
            }
        }
        return Integer.rotateLeft(k, 19) - t ^ h;
    }

    /**
     * The result always has exactly min(length, 64) characters. Null text gives "".
     */
    public String mixString(String text) {
        int h = seed;
        int k = 61790028;
        int t = Integer.reverseBytes(h) ^ 0x3aed74c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            int rot = t & 31;
            for (int j = 0; j < 2; j++) {
                k ^= Integer.rotateLeft(h, h & 31) ^ k * k;
            }
            int mix = k - (t + k);
            switch (((h | seed) ^ h & 0x280) & 3) {
                case 0:
                    mix = Integer.rotateLeft(mix, rot) + (mix - h);
                    break;
                case 1:
                    t ^= (mix | mix) ^ mix & 0x142;
                    break;
                case 2:
                    mix = mix & 0x18b ^ (mix | mix);
                    break;
                default:
                    h += h >>> (seed & 31);
                    break;
            }
            int tag = t - ((Integer.reverseBytes(seed) ^ h) + h * mix);
            h += ((mix | tag) ^ mix & 0x8e) + Integer.rotateRight(mix, mix & 31);
            k = mix - (h >> (tag & 31));
            t = tag ^ ((k | tag) ^ k & 0x2e1) + tag * tag;
            // printable character in the range 32..95
            char next = (char) (((Integer.rotateLeft(k, 24) + t ^ h) & 0x3f) + 32);
            out.append(next);
        }
        return out.toString();
    }

    /**
     * Reads the first 64 characters from index limit-1 down to 0, so joining the pieces gives that
     * prefix reversed. For example, "abc" comes back as pieces joining to "cba". Null or empty
     * text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int h = seed;
        int k = 61789916;
        int t = Integer.bitCount(h) ^ 0x3aed6dc;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int rot = c & 31;
            int mix = (h >>> rot) - (k + c) * 647;
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverse(j) ^ mix) > j) {
                    mix = ((k | t) ^ k & 0x256) - Integer.rotateLeft(mix, rot);
                } else {
                    mix ^= (mix >>> (k & 31)) + (Integer.reverseBytes(mix) ^ mix);
                }
            }
            k = (k & 0xae ^ (k | k)) - (mix ^ seed);
            int tag = mix - (k << (seed & 31));
            t -= (tag + k) * 191 + (tag + c) * 251;
            h = tag ^ seed;
            cur.append((char) c);
            // Cuts when bit 1 of the mixed value is clear. A cut always follows an append, so
            // pieces are never empty.
            if (((Integer.rotateLeft(k, 27) + t ^ h) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Folds at most 64 characters, in order, into an int. x joins seed in the starting state.
     */
    public int hashStringMix(String text, int x) {
        int h = x ^ seed;
        int k = 61790124;
        int t = Integer.reverseBytes(h) ^ 0x3aed7ac;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int mix = h ^ (h + h) * 511 - (k >>> (seed & 31));
            int rot = c & 31;
            Integer.rotateLeft(k, rot);
            for (int j = 0; j < 4; j++) {
                k = t ^ mix;
            }
            int tag = (mix + mix) * 503 + mix;
            int iter = 2;
            do {
                t += t - c ^ (Integer.reverseBytes(tag) ^ t);
                k -= t + tag;
            } while (--iter > 0);
            h = (seed | t) ^ t & 0xb8 ^ k >>> (k & 31) ^ tag;
            t ^= Integer.rotateLeft(k, rot) + (t >> (h & 31));
            k = k - h ^ h - t;
        }
        return Integer.rotateLeft(k, 6) - t ^ h;
    }

    /**
     * Starts from TailMixer.mixTail of x, using a new TailMixer each call, then mixes that result
     * with seed.
     */
    public int scrambleInt(int x) {
        int t = new TailMixer().mixTail(x);
        int h = seed ^ t;
        int k = (Integer.reverseBytes(h) ^ 0x3aed75b) - (h + 61790043) * 267;
        int rot = 61790043 - (t + k + k * h);
        for (int iter = 0; iter < 2; iter++) {
            if (h * h != k) {
                k = (rot ^ k) - (h + rot) * 629;
            } else {
                rot -= (rot >>> (k & 31)) - Integer.rotateLeft(h, rot & 31);
            }
        }
        int tag = h - ((Integer.highestOneBit(rot) ^ h) - Integer.rotateRight(h, rot & 31));
        return Integer.rotateLeft(rot, 3) - k ^ tag;
    }

    /**
     * Returns one byte per input byte, at most 32. Null gives an empty array. localSeed is XORed
     * with seed, so the same input gives different bytes for different localSeed values.
     */
    public byte[] transformBytesSeeded(byte[] values, int localSeed) {
        int h = localSeed ^ seed;
        int k = 61789861;
        int t = Integer.bitCount(h) ^ 0x3aed6a5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte val = values[i];
            int shift = k & 31;
            int rot = Integer.rotateLeft(t, shift);
            int iter = 3;
            do {
                if (k - h <= 26) {
                    // val is a byte and is sign-extended to int here, so 0x80..0xff inputs act as
                    // negative numbers.
                    rot -= k + k - (Integer.reverseBytes(val) ^ rot);
                } else {
                    h += (rot + rot) * 209;
                }
            } while (--iter > 0);
            switch (3 & (seed + h) * 345) {
                case 0:
                    k = rot ^ Integer.reverseBytes(rot);
                    break;
                case 1:
                    k += Integer.rotateLeft(rot, shift) + (k << shift);
                    break;
                default:
                    break;
            }
            t = (val + k) * 531;
            // Only the low 8 bits of the mixed int are kept.
            out[i] = (byte) (Integer.rotateLeft(k, 25) + t ^ h);
        }
        return out;
    }

    /**
     * Same shape as transformBytesSeeded, with x mixed into the starting state. Output length is
     * min(length, 32).
     */
    public byte[] transformBytes(byte[] values, int x) {
        int h = x ^ seed;
        int k = 61790560;
        int t = Integer.bitCount(h) ^ 0x3aed960;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte val = values[i];
            int mix = t - (h - val + Integer.rotateRight(t, k & 31));
            int rot = k - ((Integer.reverseBytes(h) ^ h) + (mix + k));
            t = mix - (rot ^ rot);
            for (int q = 1; q >= 0; q--) {
                if (t * q > t) {
                    // val & 31 stays in 0..31 even for negative bytes, so the shift distance is
                    // well defined.
                    t = (rot >> (val & 31)) - (seed + h);
                } else {
                    h += (t << (t & 31)) + h * t;
                }
            }
            k = rot ^ seed * t;
            for (int j = 0; j < 2; j++) {
                k = Integer.rotateRight(k, h & 31);
            }
            out[i] = (byte) (Integer.rotateLeft(k, 2) - t ^ h);
        }
        return out;
    }

    /**
     * Takes the gcd of two values derived from x and y, each offset by a low byte of the state,
     * then XORs in mixed state.
     */
    public long gcdHash(int x, int y) {
        int h = x ^ y ^ seed;
        int k = (Integer.reverse(h) ^ 0x3aed7e8) - (Integer.reverseBytes(seed) ^ h);
        int square = h * h;
        for (int i = 0; i < 3; i++) {
            k += k * h - (Integer.lowestOneBit(61790184) ^ 0x3aed7e8);
        }
        int extra = square - (Integer.highestOneBit(h) ^ 0x3aed7e8);
        int rot = k + k ^ 0x3aed7e8;
        for (int left = 3; left >= 0; left--) {
            if (seed + k == extra) {
                int shift = k & 31;
                rot += Integer.rotateRight(rot, shift) + (k >>> shift);
            } else {
                extra = extra * left - (k - left);
            }
        }
        // Widening to long before abs avoids the int overflow at Integer.MIN_VALUE. The + 1 makes
        // both operands at least 1. For example, x = 3 with low byte 8 gives a = 12, and y = 5
        // with low byte 12 gives b = 18.
        long a = Math.abs((long) x) + (extra & 0xff) + 1L;
        long b = Math.abs((long) y) + (rot & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            // Both operands start at 1 or more, so the loop ends with a equal to their gcd, which
            // is at least 1. Continuing the example, gcd(12, 18) is 6.
            long mod = a % b;
            a = b;
            b = mod;
        }
        return a ^ (Integer.rotateLeft(rot, 18) ^ extra ^ k);
    }

    /**
     * Mixes x and y with seed into one int. x is also used on its own, so argument order can
     * matter.
     */
    public int blendInts(int x, int y) {
        int h = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(h);
        int t = 61790632;
        int k = reversed ^ 0x3aed9a8;
        int rot = h + (h >> 8 ^ (h ^ x));
        int iter = 3;
        switch ((Integer.reverse(61790632) ^ rot) & 3) {
            case 0:
                rot -= 61790632 + k;
                break;
            case 1:
                rot ^= (k ^ k) + (seed + 61790632) * 699;
                break;
            case 2:
                k += (seed ^ 0x3aed9a8) + ((rot | k) ^ rot & 0x3be);
                break;
            case 3:
                rot += k - k;
                break;
            default:
                t = 61790632 - (reversed ^ 61790632 - x);
                break;
        }
        do {
            if (t >>> (t & 31) <= iter) {
                k = (t | x) ^ t & 0x3d0 ^ t << (rot & 31);
            } else {
                rot ^= rot >>> (rot & 31);
            }
        } while (--iter > 0);
        int mix = rot + (Integer.bitCount(x) ^ rot);
        int tag = mix - seed + (k ^ x) ^ k;
        return ((x | mix) ^ mix & 0x100) + (tag - mix) ^ mix ^ Integer.rotateLeft(t - (mix ^ mix), 15) + tag;
    }

    /**
     * Folds at most 64 characters, in order, into an int seeded by x and seed. Null text counts as
     * empty.
     */
    public int hashSeeded(String text, int x) {
        int h = x ^ seed;
        int k = 61789958;
        int t = Integer.reverse(h) ^ 0x3aed706;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int mix = h ^ k * c;
            k ^= Integer.bitCount(t) ^ k;
            h = mix - (seed + t);
            if (t + h <= h) {
                h -= (k >>> (t & 31)) + Integer.rotateLeft(h, h & 31);
                k = t * t;
            } else {
                t += Integer.lowestOneBit(k) ^ k;
            }
            Integer.reverse(h);
            for (int iter = 0; iter < 3; iter++) {
                k = Integer.rotateRight(h, t & 31);
            }
            int rot = t ^ Integer.lowestOneBit(k);
            t = rot + (c * rot ^ Integer.rotateLeft(k, seed & 31));
        }
        return Integer.rotateLeft(k, 28) - t ^ h;
    }

    /**
     * Same contract as hashSeeded: first 64 characters in order, null counts as empty.
     */
    public int hashStringSeeded(String text, int x) {
        int h = x ^ seed;
        int k = 61790179;
        int t = Integer.reverse(h) ^ 0x3aed7e3;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int mix = k * seed - (h << (seed & 31));
            int iter = 2;
            switch (h * seed & 3) {
                case 0:
                    mix -= seed + h - Integer.rotateRight(h, k & 31);
                    break;
                case 1:
                    mix ^= (seed + k) * 469 ^ (k + mix) * 931;
                    break;
                case 2:
                    k ^= mix >>> (k & 31) ^ mix * c;
                    break;
                default:
                    h ^= seed ^ h ^ mix - c;
                    break;
            }
            do {
                k += Integer.rotateRight(k, k & 31);
                mix += (Integer.reverse(seed) ^ h) + (mix + mix) * 673;
            } while (--iter > 0);
            int rot = k - (h - k);
            k = rot ^ ((rot | seed) ^ rot & 0x32b) - (seed + mix) * 575;
            t = (h + k) * 161 - (c + mix) ^ mix;
        }
        return Integer.rotateLeft(k, 25) + t ^ h;
    }

    /**
     * Mixes at most the first 32 values into new ints, then sorts those mixed ints, not the
     * inputs. Null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h = seed;
        int k = 61790447;
        int t = Integer.reverseBytes(h) ^ 0x3aed8ef;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            // Each mixed value depends on all earlier inputs, so reordering the input changes the
            // set of outputs, not just their order.
            h -= t - values[i] - (k + h);
            int mix = k ^ (h >> (seed & 31)) + (k + t);
            int tag = mix + (seed * h ^ (mix ^ t));
            t += t << (t & 31);
            k = (tag + h) * 123;
            out[i] = Integer.rotateLeft(k, 26) - t ^ h;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison never moves equal values, so ties keep their order. With at
            // most 32 elements, this does at most 496 shifts.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds at most a 16x16 corner of a jagged matrix into a long. Rows past 16 and columns past
     * 16 in any row are ignored.
     */
    public long hashMatrix(int[][] rows) {
        int h = seed;
        int t = 61790336;
        int k = Integer.bitCount(h) ^ 0x3aed880;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            // Null rows are skipped without touching the state. An empty row also leaves it
            // unchanged.
            if (row == null) {
                continue;
            }
            int colCount = Math.min(row.length, 16);
            for (int c = 0; c < colCount; c++) {
                // Columns are read from index colCount-1 down to 0 within each row.
                int x = rows[r][colCount - 1 - c];
                int rot = k >> (k & 31);
                for (int j = 0; j < 4; j++) {
                    Integer.rotateLeft(h, seed & 31);
                    rot += Integer.highestOneBit(seed) ^ rot;
                }
                int mix = rot << (seed & 31);
                k = mix ^ mix ^ h - seed;
                int tag;
                if (k - mix > 10) {
                    h = h - mix - ((mix | mix) ^ mix & 0x191);
                    tag = seed ^ k ^ (mix ^ h);
                } else {
                    tag = Integer.rotateLeft(k, k & 31);
                }
                h ^= (x | h) ^ h & 0xc2;
                t = mix + tag;
            }
        }
        // High 32 bits are the mixed value. Low 32 bits are t, masked so its sign does not reach
        // the high half.
        return (long) (Integer.rotateLeft(t, 2) + k ^ h) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Same contract as countTrimmedHashes: trimmed text plus a hex suffix of 0..1f, counted in
     * first-seen order, with null items treated as empty text.
     */
    public Map<String, Integer> tallyTrimmedHashes(String[] items) {
        int h = seed;
        int k = 61789751;
        int t = Integer.reverse(h) ^ 0x3aed637;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            int code = item == null ? 0 : item.hashCode();
            int mix = (k ^ ((k | seed) ^ k & 0x33b)) - seed * t;
            int tag = mix ^ Integer.rotateRight(mix, mix & 31) - h * code;
            if (t * code >= t) {
                tag = t - code;
            } else {
                h = tag * code;
            }
            k = tag + t;
            int iter = 4;
            do {
                if (Integer.rotateLeft(k, k & 31) <= h) {
                    k -= k * t ^ (seed ^ h);
                } else {
                    t = (Integer.lowestOneBit(h) ^ t) + (t ^ Integer.reverse(iter));
                }
            } while (--iter > 0);
            h += (h + t) * 997;
            String trimmed = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 6) - t ^ h) & 0x1f);
            counts.put(trimmed, counts.getOrDefault(trimmed, 0) + 1);
        }
        return counts;
    }

    /**
     * Mixes one int with seed. Apart from seed it has no state, so equal x always gives an equal
     * result.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int k = Integer.bitCount(h) ^ 0x3aed6bc;
        int t = Integer.reverseBytes(x) ^ h;
        int shift = k & 31;
        int mix = h + (t + Integer.rotateRight(61789884, shift));
        int base = seed;
        int rot = mix ^ (k >>> (base & 31)) - 61789752;
        int tag = 61789884 - (rot + k) * 413;
        int sum = rot + base;
        int result = (x + k) * 553 == 20 ? Integer.lowestOneBit(base) ^ tag : Integer.rotateLeft(sum, shift) + (sum - k);
        for (int iter = 0; iter < 2; iter++) {
            result = sum + tag - (tag >> (sum & 31));
        }
        return sum ^ Integer.rotateLeft(seed ^ tag, 10) + result;
    }

    /**
     * Scales each of the first 32 values by a factor from the running state. Null gives an empty
     * array.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int k = 0x3aed5e8 ^ Integer.bitCount(h);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of the IEEE bit pattern take part. For example, 1.0
            // (0x3FF0000000000000) contributes 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = seed ^ h;
            h ^= (h | bits) ^ h & 0x258 ^ Integer.rotateRight(k, t & 31);
            switch (h - t & 3) {
                case 0:
                    t ^= Integer.rotateLeft(h, h & 31) - (k >>> (bits & 31));
                    break;
                case 1:
                    t = k - h;
                    break;
                default:
                    h += Integer.rotateRight(t, seed & 31) ^ h - bits;
                    break;
            }
            int mix = bits + h ^ h - t ^ t;
            // The multiplier is 1..128 and the divisor is at least 1, so there is no division by
            // zero. Taking abs on the double avoids the Integer.MIN_VALUE overflow. Zero stays
            // zero, and NaN and infinities pass through as NaN or infinity.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 29) ^ h ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    public int mixPair(int x, int y) {
        int h = y ^ x ^ seed;
        int k = Integer.reverse(h) ^ 0x3aed87c;
        int t = k ^ 61790332 - x + ((h | k) ^ h & 0xb0);
        int tag = h ^ t * t;
        int rot = 61790332 + t;
        Integer.lowestOneBit(x);
        for (int i = 0; i < 3; i++) {
            t -= (t ^ tag) + (tag - t);
        }
        return Integer.rotateLeft(rot, 9) ^ tag ^ t + (tag - x);
    }

    /**
     * Like hashLongs but reads the first 32 longs in order. The result packs the mixed value in
     * the high half and k in the low half.
     */
    public long foldLongs(long[] values) {
        int h = seed;
        int k = 61790219;
        int t = Integer.reverseBytes(h) ^ 0x3aed80b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long val = values[i];
            int folded = (int) (val ^ val >>> 32);
            int mix = h - (t + folded) - t;
            int iter = 3;
            do {
                t = (t + mix) * 653;
                k -= Integer.rotateRight(k, t & 31);
            } while (--iter > 0);
            h = Integer.rotateLeft(k, seed & 31) - (t >> (folded & 31)) ^ mix;
        }
        return (long) (Integer.rotateLeft(k, 11) + t ^ h) << 32 ^ k & 0xffffffffL;
    }

    public int scrambleBits(int x) {
        int h = seed ^ x;
        int k = Integer.bitCount(h) ^ 0x3aed750;
        int t = (0x3aed750 ^ h) - ((0x3aed750 | h) ^ h & 0x64);
        int mix = t + ((t | h) ^ t & 0x20d);
        switch (mix + h & 3) {
            case 0:
                h -= Integer.reverseBytes(mix) ^ mix;
                break;
            case 1:
                mix -= (Integer.bitCount(h) ^ h) - (mix >> (mix & 31));
                break;
            default:
                k -= (k >> (x & 31)) - (k - x);
                break;
        }
        int rot = k - x ^ mix;
        for (int left = 0; left >= 0; left--) {
            if ((Integer.reverseBytes(seed) ^ h) > 10) {
                k ^= h;
            } else {
                h += k - left;
            }
        }
        return Integer.rotateLeft(rot + ((rot >>> (h & 31)) - seed * rot), 15) ^ h ^ k;
    }

    /**
     * Splits at most 32 values into up to four groups keyed 0..3. TreeMap iterates the keys in
     * ascending order, and only keys that received a value exist.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int h = seed;
        int k = 61789987;
        int t = Integer.bitCount(h) ^ 0x3aed723;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            int mix = t + ((h | k) ^ h & 0x93);
            k = (k ^ mix) - (k - val);
            int iter = 3;
            do {
                int step;
                if ((seed ^ k) != h) {
                    step = Integer.lowestOneBit(val) ^ k;
                } else {
                    mix = k >> (mix & 31);
                    step = h >> (iter & 31);
                }
                mix -= step;
            } while (--iter > 0);
            for (int j = 0; j < 2; j++) {
                int step;
                if ((h + h) * 769 != k) {
                    k = Integer.rotateLeft(h, k & 31);
                    step = Integer.highestOneBit(h) ^ mix;
                } else {
                    step = mix + h;
                }
                k ^= step;
            }
            t = mix + seed * h;
            // The sign bit is cleared before % 4, so the bucket is always 0..3.
            int bucket = ((Integer.rotateLeft(k, 22) - t ^ h) & 0x7fffffff) % 4;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored number is val ^ t, not val itself. Each list keeps input order.
            list.add(val ^ t);
        }
        return groups;
    }
}
