/*
 * Hashes and mixes ints, longs, doubles, strings, arrays and maps into scrambled values, derived
 * collections or pieces of the input. Each method reads the seed field and fixed constants, keeps
 * its working state in locals and returns a new result, so calls can run in any order and the same
 * seed and input give the same output. finalizeInt first passes its argument through
 * HashMixer6.mixInt. Inputs are capped at 64 characters, 32 elements or 16 by 16 matrix cells, and
 * null is treated as empty. Text results map each step to a character from 32 to 95, and packed
 * long results put one 32-bit mix in the upper half and another, masked unsigned, in the lower
 * half.
 */
package app.hash26;

import app.hash58.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {

    /**
     * Every method reads this and none writes it, so assigning a new value between calls changes
     * all later outputs, while an unchanged value keeps them repeatable.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed starting values mean every new instance gives identical results until seed is
     * reassigned.
     */
    public HashMixer3() {
        this.seed = 135423;
        this.salt = 63982266L;
    }

    /**
     * Emits one output character per input character for at most 64 characters, so the result
     * length is min(length, 64), and null or empty input gives an empty string.
     */
    public String mixString(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 63982458;
        int k = reversed ^ 0x3d04b7a;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // Expands to k = k - (seed + k - c), which cancels k, so k becomes c minus seed; for
            // example 'A' (65) with the default seed 135423 gives -135358.
            k -= seed + k - c;
            for (int j = 0; j < 3; j++) {
                int sum = k + acc;
                if (sum * 369 >= k) {
                    acc ^= (k << (acc & 0x1f)) + (seed + acc);
                } else {
                    k = sum * 735;
                }
            }
            h += Integer.rotateLeft(h, h & 0x1f);
            acc -= h ^ acc;
            // Masking with 0x3f keeps six bits, and adding 32 moves them into 32..95, so 0 becomes
            // a space and 0x3f becomes '_' (95).
            sb.append((char) (((Integer.rotateLeft(h, 3) + k ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts derived keys over the first 32 entries; each key is the trimmed string, or empty for
     * null, followed by hex digits taken from the mixed state, and the LinkedHashMap keeps keys in
     * order of first appearance.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int acc = seed;
        int h = Integer.reverse(acc) ^ 0x3d04d25;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();
            // Expands to h - h - 63982885 under wrapping arithmetic, so every element starts its
            // rounds with k equal to -63982885.
            int k = h - (h + 63982885);
            for (int j = 0; j < 3; j++) {
                if ((Integer.highestOneBit(k) ^ acc) >= 63982885) {
                    // Simplifies to acc = hash + (0x3d04d25 ^ k), which ties acc to the element's
                    // hashCode.
                    acc -= acc - hash - (0x3d04d25 ^ k);
                } else {
                    // Shift binds tighter than XOR, so k is XORed with (k - 63982885) ^ (63982885
                    // << (k & 0x1f)).
                    k ^= k - 63982885 ^ 63982885 << (k & 0x1f);
                }
            }
            h = k - (Integer.rotateLeft(k, acc & 0x1f) + (k >>> 5));
            acc ^= seed ^ 0x3d04d25 ^ h - acc;
            String raw = arr[i];
            String t = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(63982885, 4) ^ acc ^ h) & 0x1f);
            // getOrDefault starts a new key at 0, so a first occurrence stores 1 and each repeat
            // adds one.
            map.put(t, map.getOrDefault(t, 0) + 1);
        }
        return map;
    }

    public int mixInt(int a) {
        int f = seed ^ a;
        int reversedBytes = Integer.reverseBytes(f);
        int g = 63982422;
        int h = reversedBytes ^ 0x3d04b56;
        // AND binds before XOR, so the selector is h ^ (h & 0x193); 0x193 has its two low bits
        // set, so those bits of the result are zero and the selector is 0, adding f to g.
        switch (((h | h) ^ h & 0x193) & 3) {
            case 0: g = 63982422 + f; break;
            case 1: g = 0x3d04b56 ^ h << (h & 0x1f); break;
            case 2: h = Integer.rotateLeft(f, f & 0x1f); break;
            case 3: h -= 63982100; break;
            default: g = 63982422 - (h - seed);
        }
        int s = seed;
        int t = h - (f + s + a * f);
        // t ^ t is zero, so u reduces to t ^ s ^ g.
        int u = t ^ s ^ (t ^ t) ^ g;
        return Integer.rotateLeft(u + (u + u) * 653, 10) ^ f ^ t;
    }

    /**
     * Derives f, g, h, k and t from the argument, lets a rotated form of t pick one of four
     * adjustments, then folds u, w and h into the result.
     */
    public int scrambleInt(int v) {
        int f = seed ^ v;
        int g = Integer.reverseBytes(f) ^ 0x3d04c97;
        // Parses as f - (((f | g) ^ (f & 0x2cb)) - (seed + f) * 693), with the product wrapping in
        // 32 bits.
        int h = f - (((f | g) ^ f & 0x2cb) - (seed + f) * 693);
        int k = 63982743 - v;
        int t = (g << (v & 0x1f)) + k ^ g;
        switch (Integer.rotateRight(t, h & 0x1f) & 3) {
            case 0: t += Integer.lowestOneBit(63982743) ^ t; break;
            case 1: h -= seed * h ^ (t + 63982743) * 313; break;
            case 2: h += Integer.rotateLeft(63982743, t & 0x1f); break;
            case 3: h ^= (seed + t) * 253; break;
            default: h = t * 63982743 ^ k;
        }
        int u = t - ((63982743 + t) * 853 ^ ((h | h) ^ h & 0x2ca));
        int w = 63982743 + (h ^ 0x3d04c97);
        // highestOneBit(h) ^ h clears the top set bit of h, so 0b1011 becomes 0b0011.
        return u ^ (u - w ^ (Integer.highestOneBit(h) ^ h)) ^ (h ^ Integer.rotateLeft(w, 20));
    }

    /**
     * Produces min(64, max(0, v)) longs, so v of zero or below gives an empty list, v = 5 gives
     * five entries and any v above 64 gives 64.
     */
    public List<Long> deriveLongs(int v) {
        int f = seed ^ v;
        int bits = Integer.bitCount(f);
        int h = 63983073;
        int c = bits ^ 0x3d04de1;
        List<Long> out = new ArrayList<>();
        int end = Math.min(64, Math.max(0, v));
        for (int i = 0; i < end; i++) {
            int x = f + seed * c;
            int y = c + i;
            int t = h - (c * x ^ y * 623);
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(t, seed & 0x1f) == x) {
                    t += t * t ^ t >>> (x & 0x1f);
                } else {
                    t -= x ^ c;
                }
            }
            int z = x - (t + y * 611 ^ c ^ x >> (i & 0x1f));
            // reverseBytes(1) is 0x01000000, so after the first step h is always 0x01000000 ^ c,
            // and f is what carries earlier steps into later ones.
            h = Integer.reverseBytes(1) ^ c;
            f = z + (c << (z & 0x1f));
            // The upper 32 bits hold (rotateLeft(h, 1) + c) ^ f and the lower 32 hold h; the
            // 0xffffffffL mask stops a negative h from sign-extending, so h = -1 contributes
            // 0x00000000ffffffff.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 1) + c ^ f) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds a new map whose keys are the prefix, the key text and a hex suffix, visiting entries
     * in the input map's iteration order; null input gives an empty map and a null prefix counts
     * as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String p0) {
        int acc = seed;
        Integer.bitCount(acc);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = p0 == null ? "" : p0;
        int h = 63983054;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so hashCode is never
            // called on null.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int k = (h + hash) * 843;
            if (h * k <= h) {
                acc ^= (h + h) * 417 ^ h * h;
                // acc ^ acc is zero, so h becomes -(k ^ acc).
                h = (acc ^ acc) - (k ^ acc);
            } else {
                k -= (h ^ hash) + Integer.rotateRight(k, k & 0x1f);
            }
            for (int j = 0; j < 4; j++) {
                // h is unchanged inside the loop, so acc ends as (h + h) * 597 ^ (seed ^ h), while
                // k accumulates over all four rounds.
                acc = (h + h) * 597 ^ (seed ^ h);
                k += (h | k) ^ h & 0x3a1 ^ Integer.rotateLeft(h, k & 0x1f);
            }
            acc -= Integer.reverse(hash) ^ acc ^ (k + h) * 937;
            h ^= h - k;
            String suffix = Integer.toHexString(Integer.rotateLeft(h, 10) - k ^ acc);
            // The suffix depends on state chained from earlier entries, so the same key can get a
            // different suffix after different predecessors; if two output keys coincide, put
            // keeps the later value.
            out.put(p + key + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * out[i] is the running state after subtracting the first i + 1 packed terms; the array has
     * min(length, 32) entries, and null input gives an empty array.
     */
    public long[] accumulateLongs(int[] nums) {
        int acc = seed;
        int h = Integer.reverse(acc) ^ 0x3d04cd6;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[limit];
        long state = 0L;
        for (int i = 0; i < limit; i++) {
            int value = nums[i];
            h += seed ^ 0x3d04cd6 ^ 63982806 + acc;
            // Runs for j = 1 and then j = 0, multiplying acc by four with wrapping and leaving h
            // at 63982806 * 0, which is zero.
            for (int j = 1; j >= 0; j--) {
                acc += acc;
                h = 63982806 * j;
            }
            int x = acc + (63982658 + (h + acc) * 557) + 897581056;
            acc = x + (seed + x);
            state -= (long) (Integer.rotateLeft(63982806, 29) - h ^ acc) << 32 ^ 63982806 & 0xffffffffL;
            out[i] = state;
        }
        return out;
    }

    /**
     * Emits one character from 32..95 per input character, for at most 64 characters; c enters
     * only through c & 0x1f, so 'A' (65) and 'a' (97), which share low bits 00001, give the same
     * result.
     */
    public String encodeChars(String input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 63983043;
        int k = bits ^ 0x3d04dc3;
        String s = input == null ? "" : input;
        StringBuilder sb = new StringBuilder();
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // When acc shifted by h & 0x1f is exactly 1, h advances; otherwise acc becomes 2 * acc
            // - seed.
            if (acc << (h & 0x1f) != 1) {
                acc += acc - seed;
            } else {
                h += (acc + acc) * 783;
            }
            int x = k - (Integer.bitCount(seed) ^ acc);
            int y = acc - ((seed ^ acc) - Integer.rotateLeft(x, c & 0x1f));
            k = (x ^ y ^ h * h) - y * h;
            acc = y + (y + k ^ (h + y) * 695);
            sb.append((char) (((Integer.rotateLeft(h, 17) ^ acc ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces in their original order, so
     * joining the list restores that prefix; null or empty input gives an empty list.
     */
    public List<String> chunkText(String input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 63982663;
        int t = bits ^ 0x3d04c47;
        String s = input == null ? "" : input;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            int sh = c & 0x1f;
            int x = t ^ h - t + Integer.rotateRight(h, sh);
            // acc | acc is acc and AND binds first, so y is acc with the bits of 0x1dd cleared.
            int y = (acc | acc) ^ acc & 0x1dd;
            h = y + (Integer.lowestOneBit(c) ^ y);
            t = x + (h * x ^ Integer.rotateRight(acc, sh));
            acc ^= ((seed | h) ^ h & 0x22c) - Integer.rotateLeft(h, t & 0x1f);
            for (int j = 0; j < 3; j++) {
                h *= t;
            }
            cur.append(c);
            // After each character is appended, bit 1 of the mixed value decides whether the
            // current piece ends, so a piece can be a single character.
            if (((Integer.rotateLeft(h, 25) + t ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut, which would otherwise be dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Groups derived values, not the inputs, under keys 0..6, reading the first 32 elements from
     * last to first; keys appear in the order they are first hit.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] data) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 63982863;
        int k = reversed ^ 0x3d04d0f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks backwards, so with n = 3 the indexes read are 2, 1 and 0.
            int v = data[n - 1 - i];
            int s = seed;
            acc -= h + v - acc * s;
            h = Integer.rotateRight(h, s & 0x1f);
            int x = k - (Integer.bitCount(v) ^ acc);
            int r = 3;
            // The do-while with --r > 0 runs three rounds, for r = 3, 2 and 1.
            do {
                acc += x + x - (acc - seed);
                x ^= (x + r) * 437;
            } while (--r > 0);
            k = x ^ (Integer.rotateRight(x, acc & 0x1f) ^ (acc + acc) * 543);
            acc ^= (seed + k) * 129;
            // Clearing the sign bit before % 7 keeps the key in 0..6, since a negative operand
            // would give a negative remainder.
            int mod = ((Integer.rotateLeft(h, 25) - k ^ acc) & 0x7fffffff) % 7;
            List<Integer> b = m.get(mod);
            if (b == null) {
                b = new ArrayList<>();
                m.put(mod, b);
            }
            // Stores v ^ k, the input XORed with the chained state, rather than v.
            b.add(v ^ k);
        }
        return m;
    }

    /**
     * Scans the first 32 elements and returns the last index whose mixed value equals target, or
     * -1 for no match or a null or empty array; target also seeds the starting state s.
     */
    public int indexOfMatch(int[] arr, int target) {
        int reversed = Integer.reverse(seed ^ target);
        int acc = 63982742;
        int s = reversed ^ 0x3d04c96;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int x = (acc + acc) * 383;
            acc ^= Integer.lowestOneBit(x) ^ x;
            int sh = acc & 0x1f;
            int h = Integer.rotateRight(acc, sh) + (x - s);
            s ^= Integer.lowestOneBit(val) ^ h;
            for (int j = 0; j < 4; j++) {
                if ((h ^ h) <= j) {
                    s += (s >>> sh) - (Integer.lowestOneBit(seed) ^ acc);
                } else {
                    int base = seed;
                    s += h - base + (base ^ h);
                }
            }
            // pos is overwritten on each later match, so the last match wins over the first.
            if ((Integer.rotateLeft(acc, 15) ^ h ^ s) == target) pos = i;
        }
        return pos;
    }

    public String scrambleText(String in) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 63983184;
        int t = reversed ^ 0x3d04e50;
        String s = in == null ? "" : in;
        int lim = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            // Shift binds between subtraction and XOR, so this is acc ^ ((t - (acc + c) * 617) >>
            // (c & 0x1f)), an arithmetic shift that copies the sign bit.
            int x = acc ^ t - (acc + c) * 617 >> (c & 0x1f);
            int y = h + h;
            Integer.highestOneBit(x);
            for (int j = 0; j < 3; j++) {
                h ^= (y + y) * 301 - Integer.rotateLeft(y, seed & 0x1f);
            }
            for (int k = 0; k < 3; k++) {
                // Each of three rounds either grows y by a shifted h or multiplies x by y,
                // depending on whether the wrapping product h * y is below 17.
                if (h * y < 17) {
                    y += (h << (seed & 0x1f)) - (x ^ x);
                } else {
                    x += x * y;
                }
            }
            acc = x ^ (c + x) * 651;
            t = y + (y ^ y);
            sb.append((char) (((Integer.rotateLeft(h, 12) ^ acc ^ t) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Fills nine counters from the first 64 characters, read from last to first; each character
     * adds 1 to 4 to one counter, so 10 characters give a total between 10 and 40.
     */
    public int[] histogramText(String in) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 63982643;
        int t = reversed ^ 0x3d04c33;
        String s = (in == null) ? "" : in;
        int lim = Math.min(s.length(), 64);
        int[] hist = new int[9];
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            int x = h - Integer.rotateLeft(h, acc & 0x1f);
            switch ((t ^ c) & 3) {
                case 0:
                    t += Integer.rotateLeft(t, x & 0x1f);
                    break;
                case 1:
                    t = Integer.rotateRight(x, t & 0x1f) ^ t << (x & 0x1f);
                    break;
                case 2:
                    acc ^= acc >>> (x & 0x1f);
                    break;
                case 3:
                    t ^= ((x | t) ^ x & 0x300) - (acc + t);
                    break;
                default:
                    t -= Integer.rotateRight(x, seed & 0x1f) + (t + c) * 779;
            }
            int y;
            if (acc - t == 15) {
                y = acc + (x - c);
                t -= (y + x) * 373;
            } else {
                y = acc + ((Integer.reverseBytes(seed) ^ acc) - ((seed | t) ^ t & 0x277));
            }
            acc = y ^ (Integer.reverse(seed) ^ x) ^ (t + t) * 49;
            t ^= (Integer.reverse(t) ^ x) - (t >> (t & 0x1f));
            h = acc >> (x & 0x1f) ^ (acc + acc) * 205;
            // Clearing the sign bit keeps the index in 0..8, and (t & 3) + 1 gives the added
            // weight from 1 to 4.
            hist[((Integer.rotateLeft(h, 11) + t ^ acc) & 0x7fffffff) % 9] += (t & 3) + 1;
        }
        return hist;
    }

    /**
     * Scans forwards into six buckets kept in a TreeMap, so keys iterate in ascending order; each
     * bucket holds derived h values in input order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] data) {
        int acc = seed;
        int reversedBytes = Integer.reverseBytes(acc);
        int h = 63982865;
        int t = reversedBytes ^ 0x3d04d11;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int x = h ^ ((h + h) * 545 ^ t << (acc & 0x1f));
            int k = 3;
            do {
                x -= Integer.lowestOneBit(v) ^ acc ^ Integer.rotateRight(x, v & 0x1f);
                t ^= acc + k;
            } while (--k > 0);
            acc = (t + t) * 207;
            switch (seed + acc & 3) {
                case 0:
                    Integer.reverse(t);
                    break;
                case 1:
                    acc += x ^ acc ^ x - acc;
                    break;
                case 2:
                    t = Integer.rotateLeft(x, acc & 0x1f);
                    break;
                default:
                    t += acc - t + (x ^ Integer.bitCount(v));
            }
            // h is both the stored value and the seed for the next element's x.
            h = t ^ v;
            int mod = ((Integer.rotateLeft(h, 3) ^ acc ^ t) & 0x7fffffff) % 6;
            List<Integer> b = m.get(mod);
            if (b == null) { b = new ArrayList<>(); m.put(mod, b); }
            b.add(h);
        }
        return m;
    }

    /**
     * Splits the first 64 characters into consecutive pieces; k, t and h depend only on seed and
     * position, so for a given seed every string is cut at the same positions whatever its
     * characters.
     */
    public List<String> splitAtMarkers(String in) {
        int k = seed;
        int h = Integer.reverse(k) ^ 0x3d04cef;
        String s = (in == null) ? "" : in;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = h + (k ^ k);
            k += Integer.reverseBytes(seed) ^ 0x3d04cef;
            for (int j = 0; j < 2; j++) {
                // Both rounds assign the same product, so t ends as 63982831 * k and the value
                // taken from h is replaced.
                t = 63982831 * k;
            }
            h = t + (seed * t + (t + t) * 373);
            cur.append(c);
            if (((Integer.rotateLeft(63982831, 24) - h ^ k) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Walks at most 16 rows and 16 cells per row, reading each row from its right end and skipping
     * null rows, then packs h, k and t; a null or empty matrix returns the packed starting state.
     */
    public long mixMatrix(int[][] mat) {
        int k = seed;
        int reversedBytes = Integer.reverseBytes(k);
        int h = 63983251;
        int t = reversedBytes ^ 0x3d04e93;
        int n = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int l = Math.min(row.length, 16);
            for (int j = 0; j < l; j++) {
                int v = mat[i][l - 1 - j];
                int r = 4;
                do {
                    if (Integer.rotateRight(k, seed & 0x1f) < k) {
                        k = k & 0x33 ^ (k | t) ^ h >> (t & 0x1f);
                    } else {
                        t -= Integer.rotateLeft(t, seed & 0x1f) + (k - r);
                    }
                } while (--r > 0);
                int sh = k & 0x1f;
                int x = h - (((h | h) ^ h & 0x1c3) + (t >> sh));
                h = x + Integer.rotateLeft(x, sh);
                t += (h | h) ^ h & 0x19d;
            }
        }
        return (long) (Integer.rotateLeft(h, 24) ^ k ^ t) << 32 ^ h & 0xffffffffL;
    }

    /**
     * out[i] is the wrapping long sum of the first i + 1 packed terms, with min(length, 32)
     * entries.
     */
    public long[] cumulativeLongs(int[] in) {
        int k = seed;
        int reversedBytes = Integer.reverseBytes(k);
        int h = 63982407;
        int t = reversedBytes ^ 0x3d04b47;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = in[i];
            k += t * t + (seed ^ t);
            for (int j = 0; j < 3; j++) {
                // h ^ h cancels, so each round sets h from t, k and j alone, and the value from j
                // = 2 remains.
                h = h ^ h ^ (t + t) * 921 ^ ((k | t) ^ k & 0x109) + (k + j) * 769;
            }
            t -= Integer.rotateRight(t, t & 0x1f);
            // v is used only here, as a shift amount, so inputs with equal low five bits, such as
            // 1 and 33, have the same effect.
            h = (h >>> (v & 0x1f)) + (h ^ Integer.reverseBytes(h));
            if (k << (k & 0x1f) < k) {
                int x = h + t;
                h = x - (k + x) * 831;
            } else {
                k -= t + t;
            }
            acc += (long) (Integer.rotateLeft(h, 17) + t ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the sorted derived values for the first 32 elements, not the inputs; derived values
     * [5, -2, 9] come back as [-2, 5, 9], or as [9, 5, -2] when descending is true.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int acc = seed;
        int reversedBytes = Integer.reverseBytes(acc);
        int h = 63982838;
        int k = reversedBytes ^ 0x3d04cf6;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int r = 3;
            do {
                int s = seed;
                h += h ^ s;
                k += s ^ acc ^ k * acc;
            } while (--r > 0);
            int x = h ^ ((acc | v) ^ acc & 0x3d4) - k * acc;
            k -= (Integer.reverse(acc) ^ x) - (x >> (k & 0x1f));
            acc += Integer.reverseBytes(v) ^ x;
            h = x ^ ((seed + k) * 185 ^ x * k);
            out[i] = Integer.rotateLeft(h, 28) - k ^ acc;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal extremes, and n = 32 costs 496
                // comparisons.
                boolean pick = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (pick) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Reads the first 32 longs from last to first, chaining k, h and t, and packs them into one
     * long; a null or empty array returns the packed starting state.
     */
    public long mixLongs(long[] arr) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int h = 63982855;
        int t = reversed ^ 0x3d04d07;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = arr[limit - 1 - i];
            // v ^ (v >>> 32) folds the upper half into the lower half before the int cast keeps
            // the low 32 bits, so both halves reach k.
            k += ((int) (v ^ v >>> 32) | t) ^ t & 0x358 ^ (k + t) * 935;
            int sh = h & 0x1f;
            int x = t + (h >> sh);
            // x | x is x and AND binds first, so f is x with the bits of 0x1d0 cleared.
            int f = x & 0x1d0 ^ (x | x);
            if (h << sh <= h) {
                k += h - f;
            } else {
                f ^= f ^ k;
            }
            // In 32-bit arithmetic f + f equals f only for f = 0, so every nonzero f takes the
            // first branch.
            if (f + f != f) {
                // Parses as (h - h) ^ (k + h), so h becomes k + h.
                h = h - h ^ k + h;
                t = f + Integer.rotateLeft(k, k & 0x1f);
            } else {
                t = f ^ (seed + h) * 733 + (h ^ k);
            }
        }
        return (long) (Integer.rotateLeft(h, 19) ^ k ^ t) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Each call creates a HashMixer6, passes the argument through its mixInt, then applies its own
     * seed-based rounds.
     */
    public int finalizeInt(int v) {
        v = new HashMixer6().mixInt(v);
        int f = seed ^ v;
        int bits = Integer.bitCount(f);
        int h = 63982910;
        int k = bits ^ 0x3d04d3e;
        int x = f + ((0x3d04d3e | k) ^ 0x2c);
        int g = k * x ^ ((seed | 0x3d04d3e) ^ 0x126);
        int y = x - ((0x3d04d3e | x) ^ 0x22);
        int z;
        if (Integer.rotateRight(y, y & 0x1f) <= 10) {
            z = (g | y) ^ g & 0x2c9 ^ y;
            g ^= 63982910 * g;
        } else {
            z = 63982910 - seed - (v ^ 0x3d04d3e);
        }
        int s = seed;
        int w = z + ((g + s) * 213 - ((s | g) ^ g & 0x32e));
        for (int i = 0; i < 2; i++) {
            g ^= (h ^ w) - (h + g);
            h ^= (Integer.lowestOneBit(h) ^ h) + (g - seed);
        }
        return w ^ Integer.rotateLeft(h, 11) - g;
    }

    public int combineInts(int a, int b) {
        int f = b ^ a ^ seed;
        int h = Integer.bitCount(f) ^ 0x3d04d6a;
        Integer.bitCount(h);
        for (int i = 0; i < 3; i++) {
            // The rotation amount comes from the previous h, so the three rounds chain even though
            // f and seed stay fixed.
            h = Integer.rotateRight(f, h & 0x1f) ^ (seed + f) * 17;
        }
        int k = f ^ 0x3d04d6a ^ 63982954 * a;
        int t = Integer.reverseBytes(63982954 + Integer.rotateRight(h, k & 0x1f)) ^ k;
        if (((seed | h) ^ h & 0x38c) <= k) {
            t ^= (k + k) * 887;
            h -= Integer.bitCount(a) ^ k;
        } else {
            k ^= (t + h) * 541;
        }
        // rotateLeft(t, 1) moves the top bit to bit 0, so 0x80000001 becomes 0x00000003.
        return Integer.rotateLeft(t, 1) ^ k ^ h;
    }

    /**
     * out[i] is the XOR of the first i + 1 packed terms, so two equal terms cancel; length is
     * min(length, 32).
     */
    public long[] foldToLongs(int[] in) {
        int acc = seed;
        int reversedBytes = Integer.reverseBytes(acc);
        int h = 63982379;
        int t = reversedBytes ^ 0x3d04b2b;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[limit];
        long state = 0L;
        for (int i = 0; i < limit; i++) {
            int v = in[i];
            int k = seed;
            t = (t ^ acc + k) + acc * v ^ (k + acc) * 263;
            h -= ((acc | t) ^ acc & 0x2dd) + Integer.rotateRight(h, v & 0x1f);
            Integer.rotateRight(acc, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                // j is unused and h and t stay fixed, so acc ends as (h + t) * 869.
                acc = (h + t) * 869;
            }
            state ^= (long) (Integer.rotateLeft(h, 11) ^ acc ^ t) << 32 ^ h & 0xffffffffL;
            out[i] = state;
        }
        return out;
    }

    public long gcdMix(int a, int b) {
        int f = a ^ b ^ seed;
        int c = 0x3d04b35 ^ Integer.bitCount(f);
        int x = seed * f ^ c << (a & 0x1f);
        int h = x ^ ((x | f) ^ x & 0x35);
        int g = c - c * a;
        int t = f - a;
        for (int r = 2; r >= 0; r--) {
            t += (Integer.highestOneBit(h) ^ g) - (Integer.reverseBytes(g) ^ t);
            g -= Integer.rotateRight(t, h & 0x1f) + (g - r);
        }
        int s = seed;
        switch (((g | s) ^ g & 0x233) & 3) {
            case 0:
                g ^= (t + g) * 721;
                break;
            case 1:
                h += t - h;
                break;
            case 2:
                h -= (g | g) ^ g & 0x1b2 ^ g + t;
                break;
            case 3:
                h ^= (g ^ a) + Integer.rotateRight(t, g & 0x1f);
                break;
            default:
                t ^= ((h | s) ^ h & 0x1bd) + h * g;
        }
        // Casting to long before Math.abs avoids the int overflow at Integer.MIN_VALUE, and adding
        // (t & 0xff) + 1 keeps aa at least 1, so a = -7 with t & 0xff = 4 gives 12.
        long aa = Math.abs((long) a) + (t & 0xff) + 1L;
        long bb = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (bb != 0L) { long tmp = aa % bb; aa = bb; bb = tmp; }
        // For aa = 12 and bb = 18 the loop stops at 6; the int operand is sign-extended, so a
        // negative mix also flips the upper 32 bits.
        return aa ^ (t ^ Integer.rotateLeft(h, 11) ^ g);
    }

    public int mixPair(int a, int b) {
        int f = b ^ a ^ seed;
        int c = Integer.reverse(f) ^ 0x3d04b73;
        int h = f + (f - a - Integer.rotateRight(63982451, seed & 0x1f));
        int k;
        if ((h ^ h) == 63982451) {
            k = c + Integer.rotateLeft(h, h & 0x1f);
            h ^= ((k | h) ^ k & 0x126) + k * a;
        } else {
            k = h * a;
        }
        h = 63982451 * k - (h + seed) * 927;
        k += (h + 63982451) * 103;
        int rotated = Integer.rotateRight(h, 19);
        int sh = a & 0x1f;
        int x = rotated - Integer.rotateLeft(63982451, sh);
        // The result is (rotated value - x) ^ h, with an unsigned shift by a & 0x1f inside the
        // rotation.
        return Integer.rotateLeft(63982451 + (h >>> sh ^ (Integer.reverseBytes(63982451) ^ 0x3d04b73)), 17) - x ^ h;
    }

    /**
     * a and b enter only through f = a ^ b ^ seed, so swapping them gives the same result.
     */
    public int blendPair(int a, int b) {
        int f = a ^ b ^ seed;
        int reversed = Integer.reverse(f);
        int h = 63982962;
        int k = reversed ^ 0x3d04d72;
        int t = k + (k * k - ((0x3d04d72 | f) ^ 0x142));
        int r = 3;
        do {
            f += h << (t & 0x1f);
            h = h & 0x205 ^ (h | f);
        } while (--r > 0);
        if (f * 585 <= h) {
            t ^= h ^ f;
        } else {
            h ^= f ^ t;
        }
        // Shifts f right, unsigned, by its own low five bits, so f = 0x40 shifts by 0 and stays
        // 0x40.
        int x = f >>> (f & 0x1f);
        return f ^ Integer.rotateLeft(x * f + ((h | f) ^ f & 0x22b), 17) + x;
    }

    public int scrambleOne(int v) {
        int f = seed ^ v;
        int h = Integer.reverseBytes(f) ^ 0x3d04e5d ^ seed * f;
        int k = 0x3d04e5d ^ (Integer.lowestOneBit(63983197) ^ h);
        int out;
        // k ^ k is zero, so this branch runs only for negative v; zero and positive v take the
        // arithmetic branch.
        if ((k ^ k) > v) {
            h ^= (Integer.lowestOneBit(f) ^ f) + (k - h);
            out = f >> (k & 0x1f);
        } else {
            out = f + ((k + k) * 609 - (v ^ k));
        }
        return out ^ Integer.rotateLeft((out + out) * 663, 2) + h;
    }

    public String digestText(String in) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 63982863;
        int s = bits ^ 0x3d04d0f;
        String t = (in == null) ? "" : in;
        int ml = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ml; i++) {
            char ch = t.charAt(i);
            for (int j = 0; j < 4; j++) {
                h -= Integer.rotateLeft(acc, seed & 0x1f);
            }
            // Subtraction binds before XOR and s - s is zero, so x equals acc.
            int x = acc ^ s - s;
            // Equals s = s * (ch + 1) with wrapping, so 'a' (97) multiplies s by 98.
            s += ch * s;
            acc = x * s;
            sb.append((char) (((Integer.rotateLeft(h, 9) ^ acc ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 doubles by a weight from 1 to 128 and divides by |acc| + 1,
     * which is at least 1; NaN stays NaN and infinities keep their sign.
     */
    public double[] weightDoubles(double[] in) {
        int bits = Integer.bitCount(seed);
        int h = 63982787;
        int acc = bits ^ 0x3d04cc3;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the bit pattern, and only m & 0x1f is used later,
            // as a shift.
            int m = (int) Double.doubleToLongBits(in[i]);
            int[] rot = new int[]{Integer.reverseBytes(seed) ^ h, Integer.reverse(h) ^ acc};
            for (int j = 0; j < 2; j++) {
                Integer.rotateRight(h, rot[j] & 0x1f);
            }
            int s = seed;
            h = h >> (m & 0x1f) ^ (acc + s) * 169;
            acc -= acc - ((Integer.reverse(s) ^ h) + (Integer.reverseBytes(acc) ^ h));
            // For in[i] = 2.0, weight 3 and acc = -4 this gives 2.0 * 3 / 5 = 1.2.
            out[i] = in[i] * (((h << (h & 0x1f) ^ Integer.rotateLeft(h, 23) - acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    public long gcdCombine(int a, int b) {
        int f = a ^ b ^ seed;
        int bits = Integer.bitCount(f);
        int h = 63983060;
        int c = bits ^ 0x3d04dd4;
        int x = ((c | 0x3d04dd4) ^ c & 0x27c) + c * a;
        int g = f + (Integer.lowestOneBit(x) ^ f);
        int r = 4;
        // Declared outside the loop and assigned inside a do-while, whose body always runs, so it
        // is definitely assigned afterwards.
        int s;
        do {
            int y = h + (x - g);
            int rotated = Integer.rotateLeft(y, g & 0x1f);
            s = seed;
            h = y & 0x2eb ^ (y | s) ^ rotated;
        } while (--r > 0);
        int m = (h + a) * 385 ^ ((g | h) ^ g & 0x13e);
        int z = g ^ ((m | s) ^ m & 0x1e5);
        long aa = Math.abs((long) a) + (z & 0xff) + 1L;
        long bb = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (bb != 0L) { long tmp = aa % bb; aa = bb; bb = tmp; }
        // Parses as z ^ (rotateLeft(h, 27) - m), sign-extended to long before the XOR with the
        // gcd.
        return aa ^ (z ^ Integer.rotateLeft(h, 27) - m);
    }

    /**
     * Reads the first 64 characters from last to first, so each piece is reversed and the list
     * starts at the end; "abc" as one piece gives "cba".
     */
    public List<String> splitWords(String in) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int h = 63983203;
        int t = bits ^ 0x3d04e63;
        String s = in == null ? "" : in;
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int x = k - Integer.rotateLeft(t, h & 0x1f);
            int base = seed;
            int y = h - (x ^ base) ^ Integer.highestOneBit(base);
            h = y ^ (y ^ c) + Integer.rotateLeft(x, y & 0x1f);
            k = x - (Integer.reverseBytes(t) ^ t);
            for (int j = 0; j < 4; j++) {
                t ^= k;
                h -= t - seed + (k - h);
            }
            int r = 4;
            do {
                if ((seed ^ h) != 3) {
                    k ^= Integer.rotateLeft(t, h & 0x1f);
                } else {
                    k += (t | k) ^ t & 0x2d ^ (k ^ h);
                }
            } while (--r > 0);
            cur.append(c);
            // Cuts only when the two low bits of the mixed value are both zero.
            if (((Integer.rotateLeft(h, 7) + t ^ k) & 3) == 0) { res.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * out[i] is the XOR of the first i + 1 packed terms built from y, h and k, with min(length,
     * 32) entries.
     */
    public long[] mixArray(int[] in) {
        int k = seed;
        int h = 0x3d04d46 ^ Integer.reverseBytes(k);
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int x = (k + h) * 647;
            int s = seed;
            switch (((k | s) ^ k & 0x10a) & 3) {
                case 0:
                    h += k * h;
                    break;
                case 1:
                    h += (Integer.reverseBytes(k) ^ h) - x * k;
                    break;
                case 2:
                    k = (k ^ Integer.reverseBytes(x)) + (k >>> (s & 0x1f));
                    break;
                case 3:
                    x += x * h ^ ((v | h) ^ h & 0x36f);
                    break;
                default:
                    k ^= (Integer.lowestOneBit(h) ^ x) - (Integer.lowestOneBit(v) ^ x);
                    break;
            }
            for (int j = 0; j < 2; j++) {
                if ((k ^ x) == x) h = k - x; else h ^= h - x;
            }
            h = (h * h | k) ^ k & 0x26;
            // Arithmetic shift by k's own low five bits, so k = -8 (low bits 11000) shifts by 24
            // and becomes -1.
            k >>= k & 0x1f;
            // The unsigned shift fills with zeros, so y is non-negative unless the shift amount is
            // zero.
            int y = k >>> (k & 0x1f);
            acc ^= (long) (Integer.rotateLeft(y, 29) + h ^ k) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public int mixSingle(int v) {
        int f = seed ^ v;
        int c = Integer.reverse(f) ^ 0x3d04ae1;
        int h = c - (Integer.rotateRight(f, f & 0x1f) + (seed + c));
        int top = Integer.highestOneBit(63982305);
        switch (((top | top) ^ top & 0x33b) & 3) {
            case 0:
                top -= f - h;
                break;
            case 1:
                f -= ((h | h) ^ h & 0x17a) - (Integer.lowestOneBit(top) ^ f);
                break;
            case 2:
                h += Integer.rotateLeft(h, v & 0x1f);
                break;
            case 3:
                f += top ^ h;
                break;
            default:
                h ^= h * h;
        }
        int x = f & 0x32d ^ (f | v);
        int s = seed;
        int y = top + (x - (h - s));
        int z = h + y;
        int w = Integer.reverse(y) ^ z ^ h >>> (s & 0x1f);
        for (int i = 0; i < 3; i++) {
            if (Integer.rotateLeft(z, seed & 0x1f) >= w) {
                h -= w + v ^ (Integer.highestOneBit(w) ^ h);
            } else {
                h += h >> (seed & 0x1f);
            }
        }
        // Subtraction binds before XOR, so the result is (rotateLeft(w, 13) - h) ^ z.
        return Integer.rotateLeft(w, 13) - h ^ z;
    }
}
