/*
 * Derives deterministic hashes, text digests, bucket maps, running sums, index lookups and sorted
 * arrays from ints, longs, doubles, strings, nested arrays and string maps. Each method pushes its
 * input through a few local int registers seeded from the field state and a fixed per-method
 * constant. Every method copies state into locals and none assigns the field, so the methods share
 * only that read-only seed and need no call order; apart from chainedDigest, which also depends on
 * HashMixer16.mixInt, each result depends only on the arguments (including map iteration order)
 * and state. Inputs are capped at 32 array elements, 64 characters, or 16 rows by 16 columns, and
 * a null array, string or map is handled as empty. Lookup methods return the last index whose
 * derived value equals the target, and the sorting methods sort derived values rather than the
 * inputs.
 */
package app.hash32;

import app.hash146.HashMixer16;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher2 {
    public final long key = 976171796L;
    /**
     * Seed read by every method here and never assigned by any of them; because it is public and
     * non-final, code outside the class can change it, and every later result changes with it.
     */
    public int state = 105767;

    /**
     * Folds at most the first 32 longs (none when the array is null) into one 64-bit value; h, k
     * and st carry from one element to the next, so each element is mixed into the state left by
     * those before it.
     */
    public long mixLongs(long[] longs) {
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int h = 976172039;
        int k = reversed ^ 0x3a2f3407;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int j = 0; j < n; j++) {
            long v = longs[j];
            // (int) (v ^ v >>> 32) shifts before it xors, so it xors the high half into the low
            // half; for v = 0x0000000500000003L the fold is 3 ^ 5 = 6.
            h -= ((k ^ ((int) (v ^ v >>> 32) + st) * 517 - (st - st)) + st) * 721;
            k = h + state - ((Integer.highestOneBit(state) ^ st) - ((st | st) ^ st & 0x7b));
            st ^= Integer.rotateRight(h, st & 0x1f);
        }
        // Shift binds tighter than &, and & tighter than ^, so this is (high << 32) ^ (h &
        // 0xffffffffL); the mask stops a negative h from sign-extending, e.g. h = -1 would
        // otherwise become all ones and flip every bit of the upper half.
        return (long) (Integer.rotateLeft(h, 19) ^ st ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces Math.min(64, Math.max(0, limit)) values, so a negative limit gives an empty list
     * and 100 gives 64; the registers carry across iterations, so each value depends on all
     * earlier ones.
     */
    public List<Long> sequenceLongs(int limit) {
        int k = state ^ limit;
        int bits = Integer.bitCount(k);
        int h = 976172314;
        int m = bits ^ 0x3a2f351a;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int j = 0; j < n; j++) {
            // v counts down while j counts up: for n = 3, v takes 2, 1, 0.
            int v = n - 1 - j;
            // The case is picked from the low two bits of reverseBytes(m) ^ k, so it is recomputed
            // every iteration from the current m and k.
            switch ((Integer.reverseBytes(m) ^ k) & 3) {
                case 0:
                    h *= m;
                    break;
                case 1:
                    m += k * v - Integer.rotateLeft(h, m & 0x1f);
                    break;
                case 2:
                    Integer.rotateLeft(k, m & 0x1f);
                    Integer.rotateRight(h, v & 0x1f);
                    break;
                default:
                    break;
            }
            int mix = ((Integer.reverse(state) ^ h) + h) * 415;
            k = (Integer.bitCount(v) ^ m) + mix * h;
            if (m - v > k) {
                m += (Integer.reverseBytes(k) ^ k) - h * m;
                k += v * h;
            } else {
                h = m + m - (state + m);
            }
            // Packs the value like mixLongs, with + binding before ^ so the high word is
            // (rotateLeft(h, 19) + m) ^ k and the low word is h masked to 32 bits.
            result.add(Long.valueOf((long) (Integer.rotateLeft(h, 19) + m ^ k) << 32 ^ h & 0xffffffffL));
        }
        return result;
    }

    /**
     * Compares a value derived from the running state, not the raw element, against target; found
     * is overwritten on every hit, so the last matching index among the first 32 elements is
     * returned, or -1 for no match or a null or empty array.
     */
    public int indexOfLastMatch(int[] nums, int target) {
        int reversed = Integer.reverse(state ^ target);
        int h = 976172636;
        int k = reversed ^ 0x3a2f365c;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            h ^= Integer.rotateLeft(h, x & 0x1f);
            int acc = k + k;
            // Runs three times with rest taking 2, 1, 0; & binds tighter than ^, so the test is
            // ((state | k) ^ (k & 0x2b8)) == rest.
            for (int r = 3; r > 0; r--) {
                int rest = r - 1;
                if (((state | k) ^ k & 0x2b8) == rest) {
                    acc -= (h ^ x) + (k >>> (k & 0x1f));
                } else {
                    acc ^= Integer.reverseBytes(rest) ^ k;
                }
            }
            k = (k ^ h - x + (Integer.bitCount(state) ^ k)) + ((state | h) ^ h & 0x72);
            // Subtraction binds before ^, so the probe is (rotateLeft(h, 8) - k) ^ acc; acc and k
            // already include this element.
            if ((Integer.rotateLeft(h, 8) - k ^ acc) == target) {
                found = j;
            }
        }
        return found;
    }

    /**
     * Returns an array as long as the capped input (0 for null); h and st carry from one index to
     * the next, so each output depends on the values computed before it.
     */
    public int[] transformInts(int[] nums) {
        int st = state;
        int h = Integer.reverseBytes(st) ^ 0x3a2f35f2;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] result = new int[n];
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            st = h - state - (Integer.bitCount(st) ^ 0x3a2f35f2);
            int m = h - ((st + h) * 795 - (976172530 >> (state & 0x1f)));
            for (int u = 0; u < 4; u++) {
                Integer.reverseBytes(976172530);
                Integer.reverseBytes(x);
                m = 976172530 >> (u & 0x1f);
            }
            int[] parts = {(m | st) ^ m & 0x1b8, m - 976172530, 976172530 - st, 3723};
            for (int u = 0; u < 4; u++) {
                m ^= Integer.bitCount(976172530) ^ st ^ (parts[u] ^ st);
            }
            h = m * st;
            // Every index 0..n-1 is written exactly once, so no slot is left at its default zero.
            result[j] = Integer.rotateLeft(976172530, 4) ^ st ^ h;
        }
        return result;
    }

    /**
     * Groups derived values into at most six buckets keyed 0..5, walking the capped array from its
     * last element to its first; the map is created fresh on every call.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int st = state;
        int h = Integer.reverse(st) ^ 0x3a2f33de;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int j = 0; j < n; j++) {
            // Reads nums[n - 1 - j], so with n = 3 the elements are visited at indexes 2, 1, 0.
            int x = nums[n - 1 - j];
            int m = h - (h + 976171998) * 639;
            st ^= m + st - ((m | st) ^ m & 0x71);
            for (int u = 3; u > 0; u--) {
                int mix = st ^ st * x;
                st = mix - ((976171998 + mix) * 455 + (m >>> 30));
            }
            h = m - (st + x);
            // Clearing the sign bit keeps the remainder in 0..5; without it a negative value such
            // as -7 would give -7 % 6 = -1 in Java.
            int hash = ((Integer.rotateLeft(976171998, 31) + h ^ st) & 0x7fffffff) % 6;
            // The bucket list is created the first time its key appears; because the map is a
            // LinkedHashMap, keys iterate in that first-appearance order, and each list keeps
            // insertion order.
            List<Integer> bucket = buckets.get(hash);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(hash, bucket);
            }
            // Stores x ^ h, using the h updated for this element, so the bucket holds derived
            // values rather than the original numbers.
            bucket.add(Integer.valueOf(x ^ h));
        }
        return buckets;
    }

    /**
     * Hashes one int with no loop; the argument enters only through k = state ^ x and the shift
     * amount x & 0x1f, and one of two branches finishes mix, k and m before they are combined.
     */
    public int digestInt(int x) {
        int k = state ^ x;
        int m = Integer.bitCount(k) ^ 0x3a2f337e;
        int h = 976171902 + (k * 976171902 + Integer.rotateRight(k, x & 0x1f)) - (m << (k & 0x1f));
        // + binds tighter than ^, so this reads (h + m + ((h | state) ^ (h & 6))) ^ h.
        int mix = h + m + ((h | state) ^ h & 6) ^ h;
        // Both sides are signed, and >> is an arithmetic shift, so a negative m stays negative
        // here and tends to take the else branch.
        if (m >> (state & 0x1f) > mix) {
            k += (k >> (m & 0x1f)) - (m - mix);
            mix += Integer.bitCount(mix) ^ mix;
        } else {
            m = mix * k + (Integer.highestOneBit(mix) ^ k);
        }
        return Integer.rotateLeft(mix, 25) ^ k ^ m;
    }

    /**
     * Emits one character per input character, processing at most 64 of them from the last to the
     * first; a null text gives an empty string.
     */
    public String digestString(String text) {
        int st = state;
        int reversed = Integer.reverse(st);
        int h = 976172781;
        int k = reversed ^ 0x3a2f36ed;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            char c = s.charAt(n - 1 - j);
            int t = h + (h - k);
            int mix = t + (t >> (state & 0x1f)) ^ (Integer.bitCount(k) ^ k) - ((st | k) ^ st & 0x2bf);
            switch (k + k & 3) {
                case 0:
                    st += mix - k;
                    break;
                case 1:
                    k ^= mix >>> (mix & 0x1f) ^ mix >>> (k & 0x1f);
                    break;
                case 2:
                    mix = (mix + state) * 787 + (k >>> (mix & 0x1f));
                    break;
                default:
                    st += st ^ mix ^ k - k;
                    break;
            }
            h = mix - (k + state) * 551 + ((c + st) * 157 + (k - state));
            // The low six bits plus 32 give a code from 32 to 95, so every output character is
            // printable ASCII: 0 maps to a space and 63 to an underscore.
            sb.append((char) (((Integer.rotateLeft(h, 29) + k ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 elements whose derived probe equals target, or -1;
     * k starts as state ^ target, so the target also seeds the mixing.
     */
    public int searchIndex(int[] nums, int target) {
        int k = state ^ target;
        int reversed = Integer.reverse(k);
        int h = 976171926;
        int m = reversed ^ 0x3a2f3396;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            k = k ^ state ^ (Integer.rotateLeft(h, x & 0x1f) ^ h + x);
            int mix = h ^ ((state | k) ^ k & 0x2d8) + (m ^ h);
            h = mix - k * mix;
            Integer.bitCount(m);
            for (int u = 0; u < 2; u++) {
                m += state * k + ((h | h) ^ h & 0x7e);
            }
            m ^= x ^ h;
            // Parsed as (rotateLeft(h, 20) - m) ^ k, computed after m has absorbed x ^ h for this
            // element.
            if ((Integer.rotateLeft(h, 20) - m ^ k) == target) {
                found = j;
            }
        }
        return found;
    }

    /**
     * First derives one int per input element, then sorts those derived values in place; the sort
     * does not see the original numbers.
     */
    public int[] insertionSortInts(int[] nums, boolean reverse) {
        int st = state;
        int bits = Integer.bitCount(st);
        int h = 976172552;
        int k = bits ^ 0x3a2f3608;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] result = new int[n];
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            int t = h - (k - h);
            int shift = st & 0x1f;
            int mix = t * x + (t << shift);
            int tmp = st - st - (t + x) * 151;
            h = tmp ^ mix ^ (state ^ st) ^ tmp;
            if (Integer.rotateLeft(h, h & 0x1f) > h) {
                st ^= Integer.reverse(st) ^ st;
                h *= mix;
            } else {
                st ^= h << shift ^ (Integer.highestOneBit(h) ^ st);
            }
            switch ((h + st) * 705 & 3) {
                case 0:
                    st *= st;
                    break;
                case 1:
                    mix += ((mix | st) ^ mix & 0x29a) + (st >>> (mix & 0x1f));
                    break;
                case 2:
                    mix += h >> (x & 0x1f);
                    break;
                default:
                    st += Integer.lowestOneBit(h) ^ st;
                    break;
            }
            k = mix - (((x | st) ^ st & 0x133) - Integer.rotateRight(mix, h & 0x1f));
            // The unsorted derived value for position j; its slot can change in the sort below.
            result[j] = Integer.rotateLeft(h, 1) - k ^ st;
        }
        // 插入排序：reverse 为 true 时降序，否则升序
        for (int idx = 1; idx < n; idx++) {
            int key = result[idx];
            int l = idx - 1;
            while (l >= 0) {
                // Shifting only on a strict comparison keeps equal values in their original order,
                // so the sort is stable; ascending [3, 1, 2] becomes [1, 3, 2] after idx 1 and [1,
                // 2, 3] after idx 2.
                if (reverse ? result[l] < key : result[l] > key) {
                    result[l + 1] = result[l];
                    l--;
                } else {
                    break;
                }
            }
            // l + 1 is the gap left by the last shift, or idx itself when nothing moved.
            result[l + 1] = key;
        }
        return result;
    }

    /**
     * Copies each entry into a new LinkedHashMap under the key prefix + name + hex suffix, with
     * the value turned into a string; output order follows the input map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int st = state;
        int bits = Integer.bitCount(st);
        int h = 976172098;
        int k = bits ^ 0x3a2f3442;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map; a null prefix is treated as "".
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", and a null value on the last line
            // becomes "null" as well.
            String name = String.valueOf(e.getKey());
            int keyHash = name.hashCode();
            for (int j = 0; j < 4; j++) {
                k = Integer.lowestOneBit(st) ^ h;
                st += ((k | h) ^ k & 0x8e) + (h ^ h);
            }
            Integer.rotateLeft(st, st & 0x1f);
            Integer.rotateLeft(st, keyHash & 0x1f);
            for (int j = 0; j < 4; j++) {
                k ^= h + h;
            }
            st -= st - st;
            k += ((st | h) ^ st & 0x194) - h * st;
            h += state * k;
            // Integer.toHexString prints the suffix unsigned, from one to eight lowercase digits;
            // the registers carry across entries, so the suffix can differ by position, and if two
            // entries produce the same key the later value replaces the earlier one.
            out.put(pfx + name + Integer.toHexString(Integer.rotateLeft(h, 30) + k ^ st), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose probe matches target, or -1 when
     * none does or nums is null.
     */
    public int findIndexKey(int[] nums, int target) {
        int k = state ^ target;
        Integer.reverseBytes(k);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int h = 976172061;
        int found = -1;
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            int mix = h ^ Integer.rotateLeft(h, k & 0x1f);
            h = ((k | mix) ^ k & 0x1ba) - (mix & 0x165 ^ (mix | mix));
            int m = Integer.rotateLeft(k, x & 0x1f) - (Integer.reverse(k) ^ h);
            switch ((h ^ h) & 3) {
                case 0:
                    k ^= Integer.reverseBytes(h) ^ k;
                    break;
                case 1:
                    h += state + m - h * m;
                    break;
                default:
                    m = (h + x) * 933 ^ k - x;
                    break;
            }
            // + binds before ^, so the probe is k ^ (rotateLeft(h, 10) + m).
            if ((k ^ Integer.rotateLeft(h, 10) + m) == target) {
                found = j;
            }
        }
        return found;
    }

    /**
     * Like bucketByHash but with ten buckets keyed 0..9, held in a TreeMap so keys iterate in
     * ascending numeric order regardless of when they first appear.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] nums) {
        int st = state;
        int reversed = Integer.reverse(st);
        int h = 976172199;
        int k = reversed ^ 0x3a2f34a7;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int j = 0; j < n; j++) {
            // Elements are consumed from the end of the capped array toward the start.
            int x = nums[n - 1 - j];
            for (int u = 0; u < 2; u++) {
                st -= Integer.rotateLeft(st, 0x1f & state) ^ (st ^ k);
            }
            h = h - (Integer.bitCount(state) ^ h) ^ Integer.rotateLeft(st, state & 0x1f);
            for (int u = 3; u > 0; u--) {
                h ^= Integer.rotateRight(h, x & 0x1f);
                st *= st;
            }
            st ^= st ^ h;
            // Masking the sign bit keeps the remainder non-negative, so keys stay within 0..9.
            int hash = ((Integer.rotateLeft(h, 31) - k ^ st) & 0x7fffffff) % 10;
            List<Integer> bucket = buckets.get(hash);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(hash, bucket);
            }
            // k is set once before the loop and never reassigned, so every element is xored with
            // the same mask and equal elements store equal values.
            bucket.add(Integer.valueOf(x ^ k));
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 elements to one derived int; st, h and k carry over, so each
     * output also reflects earlier elements.
     */
    public int[] scrambleInts(int[] nums) {
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int h = 976171848;
        int k = reversed ^ 0x3a2f3348;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] result = new int[n];
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            int t = k ^ (k + x) * 815 + (st + x) * 819;
            for (int u = 4; u > 0; u--) {
                st = st - state - Integer.rotateLeft(st, state & 0x1f);
                t ^= (t + h) * 889;
            }
            st ^= (h + st) * 543;
            k = t - (state + t + ((st | h) ^ st & 0x2ee));
            // Re-evaluates the test three times against the updated st, so one iteration can take
            // different branches.
            for (int u = 3; u > 0; u--) {
                if (k * h < st) {
                    st ^= st ^ x;
                } else {
                    st = Integer.highestOneBit(st) ^ k;
                }
            }
            h -= Integer.rotateRight(h, state & 0x1f);
            // The output mixes the rotated h with st and k after all three branches have run.
            result[j] = Integer.rotateLeft(h, 24) ^ st ^ k;
        }
        return result;
    }

    /**
     * Produces derived values, one per capped input position, rather than a reordering of the
     * inputs.
     */
    public int[] shuffleInts(int[] nums) {
        int st = state;
        int h = Integer.bitCount(st) ^ 0x3a2f34f9;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] result = new int[n];
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            h -= st - 976172281 - Integer.rotateRight(st, state & 0x1f);
            int m = st + ((state + st) * 181 ^ 976172281 >>> (h & 0x1f));
            int mix;
            // The case comes from the low two bits of the constant rotated by m & 0x1f, so m alone
            // selects the formula.
            switch (Integer.rotateRight(976172281, m & 0x1f) & 3) {
                case 0:
                    mix = m ^ h * m - (x + 976172281) * 131;
                    break;
                case 1:
                    mix = m ^ (h + m) * 569 + (m << 25);
                    break;
                case 2:
                    mix = Integer.rotateRight(976172281, 25) - (state + 976172281) * 305;
                    break;
                default:
                    mix = m ^ (m - x) + Integer.rotateLeft(m, 25);
                    break;
            }
            // st is replaced, not updated, so the next element starts from this element's mix and
            // h.
            st = mix ^ (h + h) * 89 + ((h | h) ^ h & 0x2a9);
            result[j] = Integer.rotateLeft(976172281, 4) ^ st ^ h;
        }
        return result;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each, at most 256 values, into one 64-bit result packed
     * like mixLongs.
     */
    public long hashNested(int[][] nested) {
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int h = 976172125;
        int k = reversed ^ 0x3a2f345d;
        int n = nested == null ? 0 : Math.min(nested.length, 16);
        for (int j = 0; j < n; j++) {
            int[] row = nested[j];
            // A null row is skipped, but j still advances, so it counts toward the 16-row cap.
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int u = 0; u < len; u++) {
                // Reads each row from right to left within its first len entries; nested[j] is the
                // same array as row.
                int w = nested[j][len - 1 - u];
                st += st >>> (k & 0x1f) ^ st << (w & 0x1f);
                k -= w;
                h -= (state + st) * 115 - (Integer.reverseBytes(h) ^ k);
                for (int v = 0; v < 3; v++) {
                    h = h * st ^ (Integer.lowestOneBit(w) ^ h);
                    k = (k + k) * 801;
                }
                Integer.reverseBytes(state);
                for (int v = 0; v < 4; v++) {
                    h -= (Integer.highestOneBit(st) ^ h) + (st + h) * 547;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 27) ^ st ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns running totals: out[j] holds the sum, negated, of the first j + 1 per-element 64-bit
     * mixes, with long overflow wrapping silently.
     */
    public long[] cumulativeLongs(int[] nums) {
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int h = 976172092;
        int k = reversed ^ 0x3a2f343c;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            if (((h | st) ^ h & 0x181) < 1) {
                k = k >> (x & 0x1f) ^ (Integer.bitCount(state) ^ st);
            } else {
                st -= st - st ^ ((k | 1) ^ k & 0x4a);
            }
            st ^= x + st;
            int t = h ^ (st + state ^ (h + k) * 327);
            k += Integer.rotateLeft(k, state & 0x1f) - (st ^ st);
            int mix = (t ^ (Integer.highestOneBit(state) ^ k)) - state * k;
            h = mix - Integer.rotateRight(mix, st & 0x1f);
            // Each mix is subtracted, so if the mixes were 5 and 7 the outputs would be -5 and
            // -12; the difference out[j - 1] - out[j] recovers the mix for j.
            acc -= (long) (Integer.rotateLeft(h, 29) + k ^ st) << 32 ^ h & 0xffffffffL;
            out[j] = acc;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose probe equals target, or -1; bits of
     * state ^ target seed m.
     */
    public int locateIndex(int[] nums, int target) {
        int k = state ^ target;
        int bits = Integer.bitCount(k);
        int h = 976172251;
        int m = bits ^ 0x3a2f34db;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            Integer.rotateLeft(h, k & 0x1f);
            Integer.rotateLeft(h, state & 0x1f);
            for (int u = 0; u < 2; u++) {
                h += (h + m) * 295 + (k + k) * 747;
            }
            int t = m + (k * h + (h >>> (x & 0x1f)));
            m = t + ((Integer.bitCount(k) ^ t) - (h + k) * 229);
            // lowestOneBit(m) ^ m clears the lowest set bit of m before the signed comparison with
            // h.
            if ((Integer.lowestOneBit(m) ^ m) >= h) {
                k -= Integer.rotateRight(h, m & 0x1f) ^ Integer.rotateRight(m, h & 0x1f);
            } else {
                m = h + k;
            }
            k += (k << (k & 0x1f)) + (state ^ m);
            h += (h | m) ^ h & 0x336;
            // The probe uses the h, k and m left after this element, so an element's match depends
            // on all earlier elements.
            if ((Integer.rotateLeft(h, 19) ^ k ^ m) == target) {
                found = j;
            }
        }
        return found;
    }

    /**
     * Computes a greatest common divisor of two values derived from a and b, then xors it with
     * mixing words built from a, b and state.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ state;
        int reversed = Integer.reverseBytes(mixed);
        int k = reversed ^ 0x3a2f334a;
        int t = mixed - (reversed - mixed * state);
        if (976171850 + state != t) {
            Integer.rotateRight(t, state & 0x1f);
        } else {
            Integer.rotateLeft(976171850, state & 0x1f);
        }
        Integer.lowestOneBit(a);
        int first = k + a + Integer.rotateRight(976171850, state & 0x1f);
        int second = first * k + (k >> (k & 0x1f)) ^ 0x3a2f334a;
        // Widening to long before Math.abs avoids overflow for Integer.MIN_VALUE, which becomes
        // 2147483648; adding the low byte and 1 makes x and y at least 1, so the gcd is at least
        // 1.
        long x = Math.abs((long) a) + (first & 0xff) + 1L;
        long y = Math.abs((long) b) + (second & 0xff) + 1L;
        // 欧几里得算法求最大公约数
        for (; y != 0; ) {
            // Euclid's steps: for x = 12, y = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving x
            // = 6.
            long t2 = x % y, tmp = y;
            y = t2;
            x = tmp;
        }
        // The int on the right is sign-extended to long, so when it is negative the upper 32 bits
        // of the gcd are flipped as well.
        return x ^ (first ^ Integer.rotateLeft(second, 10) ^ k);
    }

    /**
     * Returns the last index among the first 32 elements whose probe equals target, or -1; the
     * case is chosen from two bits of h selected by m.
     */
    public int probeIndex(int[] nums, int target) {
        int k = state ^ target;
        int reversed = Integer.reverseBytes(k);
        int h = 976172125;
        int m = reversed ^ 0x3a2f345d;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int j = 0; j < n; j++) {
            int v = nums[j];
            switch (h >>> (m & 0x1f) & 3) {
                case 0:
                    k += state + m ^ (h ^ h);
                    break;
                case 1:
                    m ^= v + k;
                    break;
                case 2:
                    k = (h + m) * 701;
                    break;
                case 3:
                    h ^= k ^ k ^ h >>> (k & 0x1f);
                    break;
                default:
                    k = k * state - (Integer.reverse(v) ^ h);
                    break;
            }
            int mix = h - ((state ^ m) - (Integer.lowestOneBit(k) ^ h));
            m += Integer.rotateLeft(k, k & 0x1f);
            k ^= m - k + Integer.rotateLeft(m, m & 0x1f);
            h = mix ^ mix + m;
            // Parsed as (rotateLeft(h, 29) + m) ^ k, using the registers after this element.
            if ((Integer.rotateLeft(h, 29) + m ^ k) == target) {
                found = j;
            }
        }
        return found;
    }

    /**
     * Returns the last index among the first 32 elements whose probe matches target, or -1; m
     * starts from the bit-reversed state ^ target.
     */
    public int matchIndex(int[] nums, int target) {
        int reversed = Integer.reverse(state ^ target);
        int h = 976172443;
        int m = reversed ^ 0x3a2f359b;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            int d = m - h;
            // (state * d) & 3 selects the case; values 2 and 3 both fall to default.
            switch (state * d & 3) {
                case 0:
                    h = Integer.lowestOneBit(m) ^ d;
                    break;
                case 1:
                    d -= Integer.bitCount(x) ^ m ^ (Integer.bitCount(d) ^ h);
                    break;
                default:
                    int t = d + m;
                    h -= t + t;
                    break;
            }
            m = m - (((d | state) ^ d & 0x2f1) + (h + state)) ^ (state + h) * 375;
            // The probe is (rotateLeft(h, 1) + m) ^ d, using d from the start of this iteration,
            // adjusted by case 1.
            if ((Integer.rotateLeft(h, 1) + m ^ d) == target) {
                found = j;
            }
        }
        return found;
    }

    /**
     * Copies entries into a new LinkedHashMap keyed by salt + name + hex suffix; the suffix mixes
     * the name's hashCode with state carried across entries.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String salt) {
        int st = state;
        int h = Integer.reverse(st) ^ 0x3a2f35a1;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        // A null salt is treated as "" and prepended verbatim, not mixed into the hash.
        String pfx = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String name = String.valueOf(e.getKey());
            int keyHash = name.hashCode();
            int t = h ^ (st + h ^ Integer.rotateLeft(h, h & 0x1f));
            int m = t + (st + st - (t + t));
            // The case comes from the low two bits of (st + keyHash) * 679, so both the key's hash
            // and the running st choose how st and m change.
            switch ((st + keyHash) * 679 & 3) {
                case 0:
                    st = (st ^ m) - (Integer.highestOneBit(keyHash) ^ m);
                    break;
                case 1:
                    m -= m + 976172449 - (state + st) * 5;
                    break;
                case 2:
                    st = Integer.rotateRight(st, 1);
                    st ^= (state | m) ^ m & 0x18d;
                    break;
                default:
                    st ^= m << 1;
                    break;
            }
            st -= (976172449 + m) * 491 - (0x3a2f35a1 ^ m);
            int mix = m - (m + keyHash) * 205;
            h = (mix + 976172449) * 129 ^ mix - keyHash;
            // The hex suffix is unsigned with no leading zeros; if two entries give the same key
            // the later value overwrites the earlier one, and null keys or values become "null".
            out.put(pfx + name + Integer.toHexString(Integer.rotateLeft(976172449, 27) - h ^ st),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 64 characters, in forward order, to the same number of printable characters; null
     * becomes "".
     */
    public String digestText(String text) {
        int st = state;
        int h = 0x3a2f36e5 ^ Integer.bitCount(st);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder r = new StringBuilder();
        for (int j = 0; j < n; j++) {
            char c = s.charAt(j);
            int t = Integer.reverseBytes(h) ^ st;
            for (int u = 3; u > 0; u--) {
                // The loop runs with u = 3, 2, 1, and the test is recomputed each pass, though st
                // does not change inside the loop.
                if (st + u <= 9) {
                    t -= state + h;
                } else {
                    h = t + st;
                }
            }
            h = h + (st + c) * 437 ^ (state ^ st);
            st += Integer.highestOneBit(c) ^ st;
            // Low six bits plus 32 keep each output code in 32..95.
            r.append((char) (((Integer.rotateLeft(st + h, 16) ^ st ^ h) & 0x3f) + 32));
        }
        return r.toString();
    }

    /**
     * Seeds from HashMixer16.mixInt(x), then applies a fixed sequence of arithmetic with no loop;
     * the result depends on that seed, x and state.
     */
    public int chainedDigest(int x) {
        // A new HashMixer16 is created on every call, so nothing is held between calls here.
        int seed = new HashMixer16().mixInt(x);
        int m = Integer.reverse(state ^ seed) ^ 0x3a2f35de;
        int h = (976172510 + m) * 389;
        int k = 976172510 - (h + m) * 689;
        int t = m + (m >>> (k & 0x1f));
        int shift = h >>> (h & 0x1f);
        return Integer.rotateLeft(shift, 30) ^ h
                ^ (t + (((k | t) ^ t & 0x3da) + ((t | h) ^ t & 0x1c2)) >>> (shift & 0x1f)) + (seed + h) * 435;
    }

    /**
     * Counts how often each tagged string occurs among the first 32 entries, where the tag is the
     * trimmed string plus a short hex suffix from the running state.
     */
    public Map<String, Integer> countTagged(String[] strings) {
        int st = state;
        int bits = Integer.bitCount(st);
        int h = 976172773;
        int k = bits ^ 0x3a2f36e5;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int j = 0; j < n; j++) {
            String s = strings[j];
            // A null entry hashes to 0 and becomes "" before its suffix is added.
            int strHash = s == null ? 0 : s.hashCode();
            if (k * h < st) {
                k = ((st | state) ^ st & 0x1a0) - (Integer.highestOneBit(state) ^ st);
                h -= h - state;
            } else {
                st -= h + k;
            }
            int shift = strHash & 0x1f;
            k = k + st ^ Integer.rotateLeft(st, shift) ^ Integer.rotateLeft(st, shift);
            h -= k ^ st;
            String raw = strings[j];
            // The suffix is a value from 0 to 31 printed in hex, one or two characters: 26 becomes
            // "1a" and 5 becomes "5".
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 8) ^ st ^ k) & 0x1f);
            Integer previous = counts.get(tagged);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            // Each entry adds exactly one count, so the counts sum to the capped entry count, but
            // equal strings at different positions can land under different tags.
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Returns running xors: out[j] is the xor of the first j + 1 per-element 64-bit mixes, so
     * out[j] ^ out[j - 1] recovers the mix for j.
     */
    public long[] xorCumulativeLongs(int[] nums) {
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int h = 976172439;
        int k = reversed ^ 0x3a2f3597;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            int t = st ^ (k << (st & 0x1f) ^ (st + st) * 305);
            int mix = h ^ k * t;
            st = (t + k) * 679 + (k - x);
            if (mix << 1 == k) {
                st = ((st | mix) ^ mix & 0x2bc) + (mix ^ k);
            } else {
                mix = mix + state ^ st << 1;
            }
            // Runs once, with rest = 0, so the shift on the next line is by zero.
            for (int r = 1; r > 0; r--) {
                int rest = r - 1;
                int tmp = st + k * st;
                st = tmp - (Integer.rotateLeft(tmp, state & 0x1f) + (tmp >> (rest & 0x1f)));
            }
            h = mix - (Integer.highestOneBit(x) ^ mix);
            k ^= (k | st) ^ k & 0x74;
            // Parsed as ((rotateLeft(h, 24) + k) ^ st) << 32, xored with h masked to 32 bits.
            acc ^= (long) (Integer.rotateLeft(h, 24) + k ^ st) << 32 ^ h & 0xffffffffL;
            out[j] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters from last to first; the seed is xored with state, so changing
     * either changes the result.
     */
    public int hashReversedString(String text, int seed) {
        int k = seed ^ state;
        int h = Integer.reverseBytes(k) ^ 0x3a2f3638;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int j = 0; j < n; j++) {
            // With text "abc", the characters are processed in the order c, b, a.
            char c = s.charAt(n - 1 - j);
            int m = h + (k - 976172600);
            for (int u = 0; u < 2; u++) {
                if (976172600 >>> (k & 0x1f) > m) {
                    m += (0x3a2f3638 | c) ^ 0x210 ^ m >> (m & 0x1f);
                } else {
                    k += state * 976172600 - ((m | u) ^ m & 0x205);
                }
            }
            for (int u = 4; u > 0; u--) {
                k ^= k * c ^ k - m;
                m += (Integer.highestOneBit(u) ^ m) + Integer.rotateLeft(m, state & 0x1f);
            }
            Integer.highestOneBit(976172600);
            k ^= Integer.rotateLeft(k, 24);
            h = 976172600 * k - (Integer.bitCount(976172600) ^ k);
        }
        return Integer.rotateLeft(976172600, 15) ^ k ^ h;
    }

    /**
     * Same fold as mixLongs but over the capped array from its last element to its first, with
     * different mixing steps per element.
     */
    public long mixLongsReversed(long[] longs) {
        int st = state;
        int reversed = Integer.reverse(st);
        int h = 976172176;
        int k = reversed ^ 0x3a2f3490;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int j = 0; j < n; j++) {
            // Each long is folded to an int by xoring its high half into its low half before
            // mixing.
            long v = longs[n - 1 - j];
            int folded = (int) (v ^ v >>> 32);
            for (int u = 3; u > 0; u--) {
                h -= h + st + (Integer.bitCount(st) ^ k);
                st = state + h + ((k | state) ^ k & 0x62);
            }
            for (int u = 2; u > 0; u--) {
                if ((h ^ st) != st) {
                    k ^= h - folded;
                } else {
                    st -= h - k + (st ^ st);
                }
            }
            int t = k + (h + k) * 639;
            int mix = t ^ t + h;
            int tmp = st ^ mix - h;
            st = tmp - ((Integer.reverseBytes(state) ^ mix) - (folded + tmp) * 363);
            k = mix ^ (st + h) * 209;
        }
        return (long) (Integer.rotateLeft(h, 28) ^ st ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Derives one int per element and then stably sorts those derived values, ascending or, when
     * reverse is true, descending.
     */
    public int[] insertionSortMixed(int[] nums, boolean reverse) {
        int st = state;
        int bits = Integer.bitCount(st);
        int h = 976172498;
        int k = bits ^ 0x3a2f35d2;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] result = new int[n];
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            st = st - ((Integer.reverse(k) ^ h) - (st + st)) ^ (Integer.reverse(h) ^ h ^ k * h);
            k ^= Integer.highestOneBit(x);
            for (int u = 0; u < 3; u++) {
                k -= (st << (k & 0x1f)) + (st + st) * 327;
            }
            h ^= Integer.reverseBytes(x) ^ st;
            result[j] = Integer.rotateLeft(h, 2) - k ^ st;
        }
        // 插入排序：reverse 为 true 时降序，否则升序
        for (int idx = 1; idx < n; idx++) {
            int key = result[idx];
            int l = idx - 1;
            while (l >= 0) {
                // With reverse true, [1, 3, 2] becomes [3, 1, 2] after idx 1 and [3, 2, 1] after
                // idx 2; equal values never pass each other.
                if (reverse ? result[l] < key : result[l] > key) {
                    result[l + 1] = result[l];
                    l--;
                } else {
                    break;
                }
            }
            result[l + 1] = key;
        }
        return result;
    }

    /**
     * Folds a jagged array, at most 16 rows of 16 values each, read right to left within every
     * row, into one 64-bit value.
     */
    public long foldNested(int[][] nested) {
        int st = state;
        int reversed = Integer.reverse(st);
        int h = 976172669;
        int k = reversed ^ 0x3a2f367d;
        int n = nested == null ? 0 : Math.min(nested.length, 16);
        for (int j = 0; j < n; j++) {
            int[] row = nested[j];
            // Null rows are skipped but still use up one of the 16 row slots.
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int u = 0; u < len; u++) {
                int w = nested[j][len - 1 - u];
                int t = h + (h + st - (st ^ st));
                int shift = t & 0x1f;
                int mix = st - (Integer.rotateRight(t, shift) ^ t - w);
                st = mix - ((k + mix) * 269 ^ (mix + t) * 507);
                for (int v = 0; v < 3; v++) {
                    if (st << (v & 0x1f) < 25) {
                        st -= (t >> (st & 0x1f)) + (st & 0x2c3 ^ (st | st));
                    } else {
                        k ^= state + k;
                    }
                }
                if (Integer.rotateLeft(t, w & 0x1f) >= w) {
                    h = t - ((k << shift) - w * k) - state * st;
                } else {
                    h = t ^ t >> (state & 0x1f);
                }
            }
        }
        // Packed as ((rotateLeft(h, 26) - k) ^ st) in the high word and h masked to 32 bits in the
        // low word.
        return (long) (Integer.rotateLeft(h, 26) - k ^ st) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes one int: four rounds update m and t, then one of four adjustments chosen by two bits
     * of h finishes the result.
     */
    public int scrambleInt(int x) {
        int k = state ^ x;
        int m = Integer.reverse(k) ^ 0x3a2f34e7;
        int h = 976172263 - (m ^ k);
        int t = k ^ h * h;
        // r runs 4, 3, 2, 1, so rest takes 3, 2, 1, 0 and the last round subtracts nothing through
        // m * rest.
        for (int r = 4; r > 0; r--) {
            int rest = r - 1;
            m ^= state * m + (t + m);
            t += (t + rest) * 557 - m * rest;
        }
        int shift = x & 0x1f;
        // sel 0 resets t, sel 1 subtracts from h, sel 2 xors h with h shifted by its own low five
        // bits, and sel 3 xors h with m * t.
        int sel = Integer.rotateLeft(h, shift) & 3;
        if (sel != 0) {
            if (sel != 1) {
                h ^= sel != 2 ? m * t : h << (h & 0x1f);
            } else {
                h -= Integer.rotateRight(t, shift) ^ m + t;
            }
        } else {
            t = (m | m) ^ m & 0x3b7;
        }
        int mix = (h + t) * 783 ^ ((t | x) ^ t & 0x21f) - (m + t);
        return Integer.lowestOneBit(x) ^ m ^ t ^ Integer.rotateLeft(mix, 27) + m;
    }

    /**
     * Hashes up to 64 characters in forward order, seeded with seed ^ state; null text hashes like
     * the empty string.
     */
    public int hashString(String text, int seed) {
        int k = seed ^ state;
        int bits = Integer.bitCount(k);
        int h = 976172079;
        int m = bits ^ 0x3a2f342f;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int j = 0; j < n; j++) {
            char c = s.charAt(j);
            // Three passes, each re-testing k against h after the previous pass changed k.
            for (int u = 0; u < 3; u++) {
                if (k >>> (k & 0x1f) != h) {
                    k += Integer.reverse(h) ^ m;
                } else {
                    k -= m + m ^ m * h;
                }
            }
            int t = k - (Integer.lowestOneBit(state) ^ h ^ (Integer.reverse(c) ^ k));
            int mix = t - (h - t ^ Integer.rotateLeft(t, h & 0x1f));
            h -= mix - c + c * mix;
            k = (mix ^ h) + ((state | m) ^ m & 0x3c7);
        }
        return Integer.rotateLeft(h, 4) - m ^ k;
    }

    /**
     * Scales each of the first 32 doubles by a derived positive factor, returning a new array of
     * that length.
     */
    public double[] scaleDoubles(double[] values) {
        int st = state;
        int reversed = Integer.reverse(st);
        int h = 976172179;
        int k = reversed ^ 0x3a2f3493;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int j = 0; j < n; j++) {
            // The cast keeps only the low 32 bits of the raw double bits, so values differing only
            // in their upper bits feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(values[j]);
            int t = h ^ (k << (st & 0x1f) ^ h + h);
            h = t + ((Integer.bitCount(bits) ^ t) + Integer.rotateLeft(st, k & 0x1f));
            if (st * state > 0) {
                st ^= Integer.rotateLeft(h, state & 0x1f) ^ h << (bits & 0x1f);
            } else {
                h -= st - h;
            }
            k += st - st;
            st -= st - h ^ ((k | bits) ^ k & 0x29a);
            switch (k + st & 3) {
                case 0:
                    h += bits + st;
                    break;
                case 1:
                    h = Integer.rotateRight(h, state & 0x1f);
                    break;
                case 2:
                    st = st * state ^ (Integer.bitCount(h) ^ h);
                    break;
                default:
                    h += (bits | h) ^ h & 0x67;
                    break;
            }
            // The multiplier is 1 to 128 and the divisor |k| + 1 is at least 1, so the factor is
            // positive: signs are kept, NaN stays NaN, infinity stays infinity, and k = 0 with a
            // multiplier of 128 scales by 128.
            result[j] = values[j] * (((Integer.rotateLeft(h, 15) + k ^ st) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return result;
    }

    /**
     * Returns twelve counters filled from up to 64 characters; a null or empty text gives all
     * zeros.
     */
    public int[] bucketCounts(String text) {
        int st = state;
        int reversed = Integer.reverse(st);
        int h = 976172788;
        int k = reversed ^ 0x3a2f36f4;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[12];
        for (int j = 0; j < n; j++) {
            char c = s.charAt(j);
            int shift = c & 0x1f;
            for (int u = 0; u < 3; u++) {
                k = Integer.rotateLeft(st, state & 0x1f);
            }
            switch (h + c & 3) {
                case 0:
                    k = Integer.rotateLeft(st, k & 0x1f) - k * st;
                    break;
                case 1:
                    h = Integer.lowestOneBit(c) ^ k;
                    break;
                case 2:
                    st += (c | h) ^ h & 0x2f9;
                    break;
                default:
                    h ^= h >> shift;
                    break;
            }
            int mix = h * k;
            k ^= mix + k * state;
            st = (st - (k >> (state & 0x1f) ^ st + state)) * state;
            // The bucket is the sign-masked mix modulo 12, and each character adds 1 to 4 to it,
            // so the counters sum to between n and 4n.
            counts[((Integer.rotateLeft(h, 1) ^ st ^ k) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Encodes up to 64 characters from the end of the text backward into the same number of
     * printable characters.
     */
    public String encodeReversed(String text) {
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int h = 976171958;
        int k = reversed ^ 0x3a2f33b6;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            char c = s.charAt(n - 1 - j);
            int t = k >>> (h & 0x1f);
            if (st * c <= st) {
                h = t ^ (Integer.bitCount(t) ^ k) - (Integer.lowestOneBit(st) ^ st);
                st ^= k * st;
            } else {
                h = t ^ (Integer.rotateRight(st, k & 0x1f) ^ Integer.rotateLeft(st, t & 0x1f));
            }
            int mix = k + (k * state ^ h + c);
            st = st - (mix ^ h) - ((c | mix) ^ mix & 0x21c);
            switch (mix - st & 3) {
                case 0:
                    mix -= state + h;
                    break;
                case 1:
                    st += (mix >>> (h & 0x1f)) - (Integer.reverse(mix) ^ st);
                    break;
                case 2:
                    st ^= mix - h + (h + h);
                    break;
                default:
                    h -= (st + mix) * 629;
                    break;
            }
            k = mix - (mix - h + (Integer.lowestOneBit(h) ^ h));
            // Output codes are the low six bits plus 32, so they stay within 32..95.
            sb.append((char) (((Integer.rotateLeft(h, 27) - k ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Depends on the arguments only through first ^ second ^ state, so swapping the arguments, or
     * xoring both with the same value, gives the same result.
     */
    public int combineInts(int first, int second) {
        int mixed = first ^ second ^ state;
        int m = Integer.bitCount(mixed) ^ 0x3a2f3357 ^ ((state | mixed) ^ mixed & 0xcd);
        int h = 0x3a2f3357 ^ mixed * m + Integer.rotateRight(976171863, m & 0x1f);
        int t = h + mixed + (m & 0x2fc ^ (m | m));
        int mix = h + (mixed * mixed + (Integer.reverse(h) ^ t));
        int rotated = Integer.rotateRight(mixed, t & 0x1f);
        int tail = (t + mix) * 325 + (rotated - state);
        return rotated ^ Integer.rotateLeft(mix, 6) - tail;
    }

    /**
     * Maps each of the first 32 elements to one derived int, with h, k and st carried across
     * elements.
     */
    public int[] remixInts(int[] nums) {
        int st = state;
        int reversed = Integer.reverse(st);
        int h = 976172773;
        int k = reversed ^ 0x3a2f36e5;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] result = new int[n];
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            switch ((Integer.lowestOneBit(h) ^ h) & 3) {
                case 0:
                    h -= (h | st) ^ h & 0x26e ^ Integer.rotateRight(k, st & 0x1f);
                    break;
                case 1:
                    h -= st - state - (h - st);
                    break;
                case 2:
                    st ^= (st + x) * 499;
                    break;
                default:
                    h += ((st | st) ^ st & 0x2b7) - (k >> (state & 0x1f));
                    break;
            }
            int[] parts = {x + h, (k + st) * 251, st >>> (state & 0x1f), (h | k) ^ h & 0x136};
            for (int u = 0; u < 4; u++) {
                st = ((parts[u] | k) ^ k & 0x11e) - (k - k);
            }
            int t = k + (h >>> (state & 0x1f));
            k = t + ((st | t) ^ t & 0x149);
            Integer.bitCount(k);
            st = k - h + (state + h) * 199;
            // Parsed as (rotateLeft(h, 24) + k) ^ st.
            result[j] = Integer.rotateLeft(h, 24) + k ^ st;
        }
        return result;
    }

    /**
     * Derives one int per element, then selection-sorts those values, ascending or, when reverse
     * is true, descending.
     */
    public int[] selectionSortInts(int[] nums, boolean reverse) {
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int h = 976172282;
        int k = reversed ^ 0x3a2f34fa;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] result = new int[n];
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            for (int u = 3; u > 0; u--) {
                if (((h | h) ^ h & 0x2a1) > st) {
                    st -= Integer.rotateLeft(k, x & 0x1f) - (st ^ k);
                } else {
                    k += k - st;
                }
            }
            Integer.rotateLeft(h, h & 0x1f);
            h = st * st;
            int t = st + h;
            int sel = 3 & t * 395;
            if (sel != 0) {
                if (sel != 1) {
                    k ^= sel != 2 ? t * 905 : (state + st) * 661;
                } else {
                    h = (st | st) ^ st & 0x13;
                }
            } else {
                st ^= Integer.rotateLeft(st, state & 0x1f);
            }
            st += ((state | st) ^ st & 0x350) - (Integer.lowestOneBit(st) ^ h);
            result[j] = Integer.rotateLeft(h, 9) - k ^ st;
        }
        // 选择排序：reverse 为 true 时降序，否则升序
        for (int idx = 0; idx < n; idx++) {
            int best = idx;
            for (int l = idx + 1; l < n; l++) {
                // A strict comparison keeps the first of several equal candidates; ascending [2,
                // 3, 1] becomes [1, 3, 2] at idx 0 and [1, 2, 3] at idx 1.
                if (reverse ? result[l] > result[best] : result[l] < result[best]) {
                    best = l;
                }
            }
            // The swap also runs when best == idx, which leaves the array unchanged; selection
            // sort can reorder equal values, unlike the insertion sorts.
            int tmp = result[idx];
            result[idx] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Derives one int per capped position from the running registers, then selection-sorts them,
     * ascending unless reverse is true.
     */
    public int[] selectionSortMixed(int[] nums, boolean reverse) {
        int st = state;
        int bits = Integer.bitCount(st);
        int h = 976172015;
        int k = bits ^ 0x3a2f33ef;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] result = new int[n];
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            int t = h + (st * st - (st + k) * 375);
            h = t + (st - k + ((state | t) ^ t & 0x166));
            int mix = st - (Integer.highestOneBit(h) ^ h);
            st = mix - k * mix;
            k += k - st - Integer.rotateLeft(st, h & 0x1f);
            result[j] = Integer.rotateLeft(h, 11) ^ st ^ k;
        }
        // 选择排序：reverse 为 true 时降序，否则升序
        for (int idx = 0; idx < n; idx++) {
            int best = idx;
            for (int l = idx + 1; l < n; l++) {
                // With reverse true, [2, 3, 1] becomes [3, 2, 1] at idx 0, and idx 1 and 2 then
                // find nothing larger.
                if (reverse ? result[l] > result[best] : result[l] < result[best]) {
                    best = l;
                }
            }
            int tmp = result[idx];
            result[idx] = result[best];
            result[best] = tmp;
        }
        return result;
    }
}
