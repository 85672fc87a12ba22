/*
 * Scrambles ints, longs, doubles, strings, arrays and maps into derived values, where each result
 * depends only on the arguments and the seed field, so equal inputs under an unchanged seed give
 * equal outputs. No method writes seed or keeps anything between calls; each starts from fixed
 * constants mixed with seed and threads locals such as state, h, k and acc through the work, and
 * in the sequence methods those locals carry from one element to the next. Strings are capped at
 * 64 characters, arrays at 32 elements and matrices at 16 by 16, and null arguments are treated as
 * empty. Int arithmetic wraps silently, and + and - bind before shifts, & before ^, and ^ before
 * |, so (x | x) ^ x & M is x with the bits of M cleared.
 */
package app.hash89;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import support.IntTransform;

public final class IntMixer {
    /**
     * Every method reads this as the start of its mixing; it is public and not final, so assigning
     * a new value changes the results of all later calls, while nothing in this class writes it.
     */
    public int seed = 569433;
    public final long baseKey;

    public IntMixer() {
        baseKey = 434690891L;
    }

    // Mixes the characters of a string, read back to front, into a single int.
    public int hashText(String s, int left) {
        // left joins seed in the starting accumulator, so the same text under a different left
        // gives a different hash; an empty or null s skips the loop and the result comes from
        // these starting values alone.
        int acc = left ^ seed;
        int bitCount = Integer.bitCount(acc);
        int h = 434691586;
        int k = bitCount ^ 0x19e8de02;

        char[] chars = (s == null) ? new char[0] : s.toCharArray();
        // Only the first 64 characters are read, and the loop walks them from index len-1 down to
        // 0, so for "abc" it visits c, then b, then a.
        int len = Math.min(chars.length, 64);

        for (int i = 0; i < len; i++) {
            char c = chars[len - 1 - i];
            // & binds tighter than ^, so this is h + ((acc | k) ^ (acc & 0x15e)).
            int t = h + ((acc | k) ^ acc & 0x15e);
            int u;
            // When the test holds, u reduces to acc, since t - (t - acc) is acc, and k ^= k ^ c
            // leaves k equal to c.
            if (k - t == c) {
                u = t - (t - acc);
                k ^= k ^ c;
            } else {
                // The shift is applied before ^, and the whole XOR is then subtracted from t; Java
                // uses only the low five bits of an int shift count, which matches the c & 0x1f
                // mask.
                u = t - (t << (c & 0x1f) ^ (Integer.reverseBytes(seed) ^ acc));
            }
            int w = u + (u * c ^ k * acc);
            int x = acc ^ w * w;
            h = w + Integer.rotateRight(w, c & 0x1f);
            // Two rounds, r taking 2 then 1; x feeds the shift that updates h, and the new h feeds
            // back into x.
            for (int r = 2; r > 0; r--) {
                h ^= (k << (x & 0x1f)) - (k + x);
                x += h - r;
            }
            acc = x + ((k >>> (seed & 0x1f)) + (k + h));
        }
        // Parsed as (rotateLeft(h, 28) - k) ^ acc, because subtraction binds before XOR.
        return Integer.rotateLeft(h, 28) - k ^ acc;
    }

    // Mixes each character, read back to front, into printable ASCII (32..95)
    public String mixText(String s) {
        int state = seed;
        Integer.reverse(state);

        char[] chars = (s == null) ? new char[0] : s.toCharArray();
        // Characters past the 64th are ignored, and the output has exactly one character for each
        // character read.
        int len = Math.min(chars.length, 64);

        StringBuilder sb = new StringBuilder();
        int h = 434691707;
        for (int i = 0; i < len; i++) {
            char c = chars[len - 1 - i];
            // state and h carry from one step to the next, so changing one character changes that
            // output character and can change every later one.
            int t = (state + state) * 655;
            int u = state - (seed + h);
            int v = t ^ Integer.rotateLeft(t, u & 0x1f);
            Integer.reverseBytes(u);
            Integer.rotateLeft(v, h & 0x1f);
            // Adds h ^ v to h four times in a row, each round using the h left by the round
            // before.
            for (int j = 0; j < 4; j++) {
                h += h ^ v;
            }
            // This is the only step where the character enters the state; the bits of u in mask
            // 0x32d are XOR-ed in after the OR, because & binds before ^.
            state = u - ((c | u) ^ u & 0x32d);
            // Masking with 0x3f keeps 0..63 and adding 32 shifts that to 32..95, so every output
            // character is printable ASCII from space to underscore.
            sb.append((char) (((Integer.rotateLeft(h, 9) - v ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Folds longs, last to first, using XOR of low and high 32 bits, into a long
    public long foldLongs(long[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 434691337;
        int k = reverse ^ 0x19e8dd09;

        // Only the first 32 elements are read, from index n-1 down to 0; a null or empty array
        // skips the loop.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // XOR of the high and low 32 bits, the same folding Long.hashCode uses; for v =
            // 0x0000000100000002 the halves 1 and 2 give 3.
            int lo = (int) (v ^ v >>> 32);
            for (int r = 4; r > 0; r--) {
                k = (seed + state) * 369 + (state + lo) * 71;
                // state -= state - k leaves state equal to k, so after the four rounds state holds
                // the last k computed.
                state -= state - k;
            }
            h = state ^ lo;
            k -= state * seed ^ (lo + k) * 463;
            state = (Integer.lowestOneBit(seed) ^ k) - (seed + k) * 201;
        }
        // The rotated mix fills the high 32 bits and h & 0xffffffffL, which removes sign
        // extension, fills the low 32; a high part of 1 with h = -1 gives 0x00000001FFFFFFFF. An
        // empty array returns this packing of the starting values.
        return (long) (Integer.rotateLeft(h, 8) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    // Scales each double by a mixed factor
    public double[] scaleDoubles(double[] arr) {
        int bitCount = Integer.bitCount(seed);
        int h = 434691099;
        int k = bitCount ^ 0x19e8dc1b;
        // The output length equals the capped input length, so a 40-element array yields 32 values
        // and null yields an empty array.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the raw IEEE bits to int keeps only their low 32 bits; for 1.0, whose bits
            // are 0x3FF0000000000000, lo is 0.
            int lo = (int) Double.doubleToLongBits(arr[i]);
            int acc = k * k;
            int r = 0;
            // With r fixed at 0, lowestOneBit(r) is 0, so the test reduces to h <= 0.
            if ((Integer.lowestOneBit(r) ^ h) <= r) {
                h -= (acc + acc) * 265;
            } else {
                int shift = h & 0x1f;
                acc += Integer.rotateRight(k, shift) - (h << shift);
            }
            int t = h | lo;
            // Precedence makes the last group ((h & 0x294) ^ t ^ (seed + acc)) + acc, multiplied
            // by 123.
            k = (t ^ h & 0x2d2) + (h + acc) * 531 + ((h & 0x294 ^ t ^ seed + acc) + acc) * 123;
            h ^= (k | k) ^ k & 0x3d9;
            // sel is in 0..3: 1 adds lo ^ h to h, 2 and 3 add bitCount(seed) ^ acc, and 0 rewrites
            // acc instead.
            int sel = (Integer.highestOneBit(lo) ^ h) & 3;
            if (sel != 0) {
                h += sel != 1 ? Integer.bitCount(seed) ^ acc : lo ^ h;
            } else {
                acc = h & 0x30d ^ (h | acc);
            }
            // The multiplier lies in 1..128 and the divisor |k| + 1 is at least 1, so each result
            // has at most 128 times its input's magnitude, and zero, NaN and infinity keep their
            // kind; for multiplier 64 and k = -3, 2.0 becomes 2.0 * 64 / 4 = 32.0.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 11) - k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // Prefix keys and append a hash to them, keep values as strings
    public Map<String, String> prefixKeys(Map<String, String> m, String pref) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 434691509;
        int k = bitCount ^ 0x19e8ddb5;
        // LinkedHashMap keeps the new keys in the order in which m iterates its entries.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty map before pref is looked at; a null pref then acts as no
        // prefix.
        if (m == null) return out;

        String p = (pref == null) ? "" : pref;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", and values get the same treatment
            // below.
            String key = String.valueOf(e.getKey());
            for (int j = 1; j >= 0; j--) {
                // Two rounds with j = 1 then 0, so the h * j term adds h only in the first round.
                if ((k + state) * 253 > k) {
                    h -= h * h;
                } else {
                    k += ((k | state) ^ k & 0x365) + h * j;
                }
            }
            Integer.rotateRight(h, h & 0x1f);
            for (int j = 0; j < 3; j++) {
                k -= k * state;
            }
            k ^= (k + h) * 453;
            // h, k and state carry across entries, so an entry's suffix depends on every entry
            // visited before it and on the iteration order of m.
            state = state - (state - seed - (h + h)) ^ Integer.reverse(k);
            // toHexString prints the int as unsigned hex with no leading zeros, one to eight
            // digits; if two entries produce the same new key, put keeps the later value at the
            // earlier position.
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(h, 26) ^ state ^ k);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Splits a string, read back to front, into chunks at mixed boundaries
    public List<String> splitWords(String s) {
        int state = seed;
        Integer.reverseBytes(state);

        char[] c = (s == null) ? new char[0] : s.toCharArray();
        // Only the first 64 characters are read, last to first.
        int max = Math.min(c.length, 64);

        List<String> lines = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int h = 434691417;

        for (int i = 0; i < max; i++) {
            char ch = c[max - 1 - i];
            int rotated = Integer.rotateRight(h, h & 0x1f);
            int k = rotated + (Integer.highestOneBit(rotated) ^ state);
            int t = h - (Integer.bitCount(seed) ^ state);
            // t ^ t is 0, so this branch runs only when k <= 0.
            if ((t ^ t) >= k) {
                state = state - ((k + t) * 879 - (state + state)) ^ k - t;
            } else {
                state -= (state + ch) * 63;
            }
            // (k | k) ^ k & 0x31a is k with the bits of 0x31a cleared.
            h = ((k | k) ^ k & 0x31a) - Integer.rotateRight(k, seed & 0x1f);
            for (int r = 2; r > 0; r--) {
                if (k + state >= h) {
                    state ^= state ^ state;
                } else {
                    h ^= h + state - ((seed | h) ^ h & 0xa0);
                }
            }
            // Characters are appended in reading order, so for "abc" the chunks concatenate to
            // "cba".
            cur = cur.append(ch);

            // A chunk closes when the low three bits of the mix are zero, always after the current
            // character is added, so no chunk is empty.
            if (((Integer.rotateLeft(h, 17) + k ^ state) & 7) == 0) {
                lines.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Leftover characters form a final chunk; an empty or null string returns an empty list.
        if (cur.length() > 0) {
            lines.add(cur.toString());
        }

        return lines;
    }

    // Counts trimmed tokens, each suffixed with a mixed hex digit
    public Map<String, Integer> countTokens(String[] tokens) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 434691463;
        int k = bitCount ^ 0x19e8dd87;
        // Only the first 32 tokens are counted; null or empty arrays give an empty map.
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token mixes exactly like "", since both hash to 0 and both key as the empty
            // string.
            int val = (t == null) ? 0 : t.hashCode();
            // The four terms are fixed from this step's h, k and acc before the loop subtracts
            // them.
            int[] terms = {Integer.rotateRight(h, seed & 0x1f), (h | val) ^ h & 0x307, k * val, (h + acc) * 817};

            for (int x = 0; x < 4; x++) {
                // Multiplication binds first, so each round subtracts ((seed + h) * 23) ^
                // (terms[x] * k).
                acc -= (seed + h) * 23 ^ terms[x] * k;
            }
            k += h ^ h;
            if (h + k <= val) {
                // h - h is 0, so the second part is just (acc + val) * 689.
                k = (k ^ acc >> (k & 0x1f)) + (h - h + (acc + val) * 689);
            }
            acc -= k << (k & 0x1f);
            h = (k ^ seed) - (k - seed ^ (val + k) * 407);

            // The suffix is the mix masked to 0..31, printed as one or two hex digits from "0" to
            // "1f"; the hash comes from the untrimmed token, so tokens differing only in
            // surrounding spaces may still get different keys.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) ^ h ^ k) & 0x1f);
            Integer have = counts.get(key);
            // A new key starts at 1 and repeats add 1, with keys kept in order of first
            // appearance.
            counts.put(key, (have == null ? 1 : have + 1));
        }
        return counts;
    }

    /**
     * Mixes two ints and seed into one; l and r first meet symmetrically as r ^ l ^ seed, but l is
     * added again at the end, so the two arguments are not interchangeable.
     */
    public int combine(int l, int r) {
        int acc = r ^ l ^ seed;
        int k = Integer.bitCount(acc) ^ 0x19e8dd8c;
        Integer.highestOneBit(k);

        for (int i = 0; i < 3; i++) {
            // (acc | acc) ^ acc & 0x54 is acc with bits 0x54 cleared, and XOR-ing it into k three
            // times equals doing it once.
            k ^= (acc | acc) ^ acc & 0x54;
        }

        int t = 0x19e8dd8c ^ (Integer.bitCount(k) ^ acc);
        int v = Integer.reverseBytes(k) ^ t;

        // Evaluates as (rotateLeft(t, 31) + v) ^ (acc + (l + t - (v + acc))), and the right side
        // simplifies to l + t - v.
        return Integer.rotateLeft(t, 31) + v ^ acc + (l + t - (v + acc));
    }

    // Mixes each element, then orders the result via selection sort
    public int[] selectionSort(int[] in, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 434691414;
        int k = reverseBytes ^ 0x19e8dd56;
        // Only the first 32 values are mixed and sorted; null gives an empty array.
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = in[i];
            // zero is always 0, so acc below reduces to h & 0x1e9, because h XOR
            // h-with-bits-0x1e9-cleared keeps only those bits.
            int zero = state ^ state;
            int acc = h ^ ((h | h) ^ h & 0x1e9) + zero;
            parts[0] = seed + acc;
            parts[1] = acc ^ k;
            parts[2] = state - v;
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
            }
            h = zero + Integer.rotateLeft(k, v & 0x1f);
            // Four rounds, r from 3 down to 0; the last sets h to p, since p * 0 is 0.
            for (int r = 3; r >= 0; r--) {
                int p = h - ((seed + state) * 583 ^ Integer.rotateLeft(state, k & 0x1f));
                h = p + p * r;
            }

            int rotated = Integer.rotateLeft(h, seed & 0x1f);
            k = rotated + h * seed - (state - seed - (h - v));

            // Each output is a mixed value, so the sorted array holds these values and not a
            // reordering of in.
            out[i] = Integer.rotateLeft(h, 4) + k ^ state;
        }

        // Selection sort: each pass finds the smallest, or the largest when descending, of
        // out[i..n-1] and swaps it to i; with n at most 32 that is at most 496 comparisons.
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the first of equal values as the pick, though a later
                // swap can still move equal values out of their order.
                if (descending ? out[j] > out[idx] : out[j] < out[idx])
                    idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }

        return out;
    }

    // Splits a string, read front to back, into chunks at mixed boundaries
    public List<String> splitLines(String s) {
        int state = seed;
        Integer.reverse(state);

        char[] c = (s == null) ? new char[0] : s.toCharArray();
        int max = Math.min(c.length, 64);

        List<String> lines = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int h = 434691383;

        for (int i = 0; i < max; i++) {
            // Reads front to back, so for "abc" the chunks concatenate back to "abc".
            char ch = c[i];
            Integer.reverseBytes(ch);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 2; j++) {
                // The character never enters h or state, so where chunks split depends only on
                // seed and position, not on the text.
                h ^= state + h;
            }
            state ^= (h ^ seed) - (Integer.reverse(seed) ^ h);
            cur = cur.append(ch);

            // h ^ h is 0, so a chunk closes when bit 1 of rotateLeft(h, 3) ^ state is clear.
            if (((Integer.rotateLeft(h, 3) ^ state ^ (h ^ h)) & 2) == 0) {
                lines.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            lines.add(cur.toString());
        }

        return lines;
    }

    // Splits a string, read back to front, into an array of chunks
    public String[] tokenizeToArray(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 434691246;
        int k = bitCount ^ 0x19e8dcae;
        char[] c = (s == null) ? new char[0] : s.toCharArray();

        int max = Math.min(c.length, 64);
        List<String> blocks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = c[max - 1 - i];
            // The shift happens before & 3, and any shift of 2 or more clears both low bits, so
            // sel is 0 unless k & 0x1f is 0 or 1.
            int sel = state << (k & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k -= ch;
                } else {
                    k = k * k + Integer.rotateRight(k, h & 0x1f);
                }
            } else {
                state ^= Integer.reverse(seed) ^ k;
            }

            int acc = k - (state ^ Integer.highestOneBit(k));
            int t = Integer.lowestOneBit(h) ^ acc ^ h;
            state = t - ch;
            h = t - state * ch;
            // acc XOR acc-with-bits-0xe9-cleared keeps only bits 0xe9 of acc, so k is between 0
            // and 0xe9 after this line.
            k = acc ^ ((acc | acc) ^ acc & 0xe9);

            cur = cur.append(ch);

            // A chunk closes when bit 2 of the mix is clear, after the current character is added.
            if (((Integer.rotateLeft(h, 21) ^ state ^ k) & 4) == 0) {
                blocks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            blocks.add(cur.toString());
        }
        // Chunks come back in reading order, so they concatenate to the first 64 characters
        // reversed; an empty input gives a zero-length array.
        return blocks.toArray(new String[0]);
    }

    // Groups mixed elements, last to first, into sorted buckets 0..6
    public Map<Integer, List<Integer>> bucketByMod(int[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 434691593;
        int k = bitCount ^ 0x19e8de09;
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        // TreeMap orders bucket ids ascending, and only ids that received an element appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // The first 32 elements are read from index n-1 down to 0.
            int v = in[n - 1 - i];
            int p = h ^ Integer.reverseBytes(v);
            k -= p * p + (Integer.bitCount(p) ^ state);
            h = p + ((Integer.reverse(v) ^ state) + (k - state));
            if (state * v <= h) {
                int t = h ^ (Integer.bitCount(seed) ^ state);
                h = t ^ (seed + t) * 413 + (k >>> (t & 0x1f));
            } else {
                k ^= (Integer.bitCount(state) ^ h) + h * v;
            }
            state -= ((k | h) ^ k & 0x101) - (k << (k & 0x1f));
            // Each round overwrites state, and the last, with r = 0, sets it to h + (k - h), which
            // is k.
            for (int r = 2; r >= 0; r--) {
                state = (h << (r & 0x1f)) + (k - h);
            }

            // Clearing the sign bit keeps the value non-negative, so % 7 gives 0..6.
            int id = ((Integer.rotateLeft(h, 31) ^ state ^ k) & 0x7fffffff) % 7;

            List<Integer> slot = buckets.get(id);
            if (slot == null) {
                slot = new ArrayList<>();
                buckets.put(id, slot);
            }

            // The stored value is v ^ k rather than v, and each bucket keeps elements in
            // processing order, last input first.
            slot.add(v ^ k);
        }
        return buckets;
    }

    // Mixes each element, then orders the result via insertion sort
    public int[] insertionSort(int[] in, boolean descending) {
        int k = seed;
        int h = 0x19e8dddf ^ Integer.reverse(k);
        // Only the first 32 values are mixed and sorted; null gives an empty array.
        int l = in == null ? 0 : Math.min(in.length, 32);

        int[] a = new int[l];

        for (int i = 0; i < l; i++) {
            int x = in[i];
            int sum = h + k + x;
            int m = (h & 0x171 ^ (h | k)) + sum;
            h = sum * 551 + ((seed | k) ^ k & 0x14f);
            // Three rounds, r from 2 down to 0; m ends as the k ^ h taken at the start of the last
            // round.
            for (int r = 2; r >= 0; r--) {
                m = k ^ h;
                k += (h + r) * 19 + (h - m);
            }

            // h and k carry across elements, so reordering in changes the values produced, not
            // only their positions.
            a[i] = Integer.rotateLeft(m, 16) ^ k ^ h;
        }
        // Insertion sort shifts larger values, or smaller ones when descending, one slot right
        // until key fits; strict comparisons keep equal values in their original order.
        for (int i = 1; i < l; i++) {
            int key = a[i], j = i - 1;
            while (j >= 0 && (descending ? a[j] < key : a[j] > key)) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    // Encodes a string, read back to front, into printable ASCII (32..95)
    public String encodeText(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 434691236;
        int k = bitCount ^ 0x19e8dca4;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are encoded, one output character each.
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from index len-1 down to 0.
            char ch = s.charAt(len - 1 - i);
            // Precedence makes this h ^ ((state + state) * 353 + ch).
            int step = h ^ (state + state) * 353 + ch;
            for (int j = 0; j < 2; j++) {
                state -= state * step ^ step * k;
            }
            state -= step + step;
            // The arithmetic shift copies the sign bit, so k is negative whenever state is
            // negative.
            k = state >> (k & 0x1f);
            for (int r = 3; r > 0; r--) {
                step = (step + seed) * 675;
                state += Integer.reverseBytes(step) ^ state;
            }
            int t = step - (k * step - (state + step) * 15);
            h = t - ((seed ^ t) - (state << (t & 0x1f)));
            // Masking with 0x3f and adding 32 keeps each character in 32..95.
            sb.append((char) (((Integer.rotateLeft(h, 22) - k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 values, in order, to a mixed int; k carries from element to
     * element, so each output also depends on the inputs before it.
     */
    public int[] mixInts(int[] in) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 434691685;
        int k = reverseBytes ^ 0x19e8de65;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Under wrapping arithmetic this simplifies to k - state + in[i].
            int t = k - (state + h - (in[i] + h));
            k = (t + seed ^ (h + h) * 155) + (seed ^ h);
            for (int j = 0; j < 4; j++) {
                if ((state ^ j) != h) {
                    h ^= (Integer.reverse(seed) ^ h) + (Integer.bitCount(seed) ^ state);
                } else {
                    state += (state >> (state & 0x1f)) + (k - k);
                }
            }
            out[i] = Integer.rotateLeft(h, 3) ^ state ^ k;
        }
        return out;
    }

    // Produces up to 64 mixed longs derived from count
    public List<Long> sequenceLongs(int count) {
        // The raw count, not the capped one, seeds state, so counts 64 and 100 both give 64
        // values, but different ones.
        int state = seed ^ count;
        int reverse = Integer.reverse(state);
        int h = 434691869;
        int k = reverse ^ 0x19e8df1d;
        List<Long> list = new ArrayList<>();
        // A negative count gives an empty list, and anything over 64 is cut to 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            k -= (state | k) ^ state & 0x8d;
            h = h + (state + i - ((h | i) ^ h & 0x2b6)) ^ state * i - (k + i);
            int shift = k & 0x1f;
            state ^= Integer.rotateLeft(state, shift);
            for (int r = 4; r > 0; r--) {
                if ((h + state) * 719 > h) {
                    state += k >>> shift;
                } else {
                    h ^= h ^ state;
                }
            }
            // The mix fills the high 32 bits and h, masked to remove sign extension, fills the low
            // 32.
            list.add((long) (Integer.rotateLeft(h, 1) ^ state ^ k) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    // Splits a string, read front to back, into an array of chunks
    public String[] splitToArray(String s) {
        int state = seed;
        int h = 0x19e8dea0 ^ Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int shift = ch & 0x1f;
            // + binds before &, so the shift count is (h * state + (h >> shift)) & 0x1f.
            int t = state << (h * state + (h >> shift) & 0x1f);
            state += t >> (state & 0x1f) ^ (t ^ t);
            // t ^ (t ^ ch) is ch, so u is the character code.
            int u = t ^ (t ^ ch);
            h = h + ((state >>> (u & 0x1f)) - (h >>> shift)) + (u - state);
            cur = cur.append(ch);
            // A chunk closes when bit 2 of the mix is clear; chunks are in reading order and
            // concatenate to the first 64 characters.
            if (((Integer.rotateLeft(u, 10) ^ state ^ h) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Mixes one int with seed into another; value enters through state at the start, in the branch
     * test and, when that branch is taken, as a rotation distance.
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        int k = Integer.reverse(state) ^ 0x19e8de56;
        int high = Integer.highestOneBit(434691670) ^ k;
        // zero is always 0, so h is 434691670 - high.
        int zero = k ^ k;
        int h = 434691670 - (high + zero);
        int acc = state ^ ((seed + h) * 993 ^ state + h);
        Integer.bitCount(value);
        // Neither k nor seed changes inside the loop, so this subtracts the same k >>> (seed &
        // 0x1f) four times.
        for (int j = 0; j < 4; j++) {
            acc -= k >>> (seed & 0x1f);
        }
        int t = acc - (zero + (Integer.bitCount(k) ^ acc));
        int u = k ^ Integer.rotateLeft(h, seed & 0x1f);
        // The branch decides whether h or u is rewritten; the other keeps its earlier value for
        // the return.
        if (Integer.rotateRight(u, t & 0x1f) > value) {
            h = Integer.rotateLeft(u, value & 0x1f);
        } else {
            int w = Integer.reverse(h) ^ t;
            u = (Integer.reverse(u) ^ h) + w;
        }
        return u * h - ((t | t) ^ t & 0x3cc) ^ u ^ (t ^ Integer.rotateLeft(h, 2));
    }

    // Splits a string, read back to front, into chunks at mixed boundaries
    public List<String> splitReversed(String s) {
        int reverse = Integer.reverse(seed);
        int h = 434691506;
        int k = reverse ^ 0x19e8ddb2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from index len-1 down to 0, and the chunks concatenate to that
            // reversed text.
            char ch = s.charAt(len - 1 - i);
            Integer.rotateLeft(k, k & 0x1f);
            int t = (k + k) * 327 - h * h;
            int u = k - (Integer.bitCount(k) ^ k);
            k = u + (Integer.rotateLeft(u, seed & 0x1f) + (t - 1));
            int shift = k & 0x1f;
            int v = t ^ ((t + k) * 791 ^ k >>> shift);
            int w = v + ((v >> (seed & 0x1f)) + (h ^ v));
            int delta;
            // Integer.reverse moves the character's bits to the high end of the int before the XOR
            // with k.
            if ((Integer.reverse(ch) ^ k) < ch) {
                int shift2 = w & 0x1f;
                k = (k << shift2) - Integer.rotateLeft(h, shift);
                delta = Integer.rotateLeft(h, shift2) - seed * h;
            } else {
                delta = w - seed;
            }
            h ^= delta;
            cur = cur.append(ch);
            // A chunk closes when bit 1 of the mix is clear, after the current character is added.
            if (((Integer.rotateLeft(h, 29) + k ^ w) & 2) == 0) {
                lines.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            lines.add(cur.toString());
        }
        return lines;
    }

    // Counts trimmed tokens, each suffixed with a mixed hex digit
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 434691644;
        int k = reverse ^ 0x19e8de3c;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token hashes as 0 and keys as the empty string, exactly like "".
            int val = t == null ? 0 : t.hashCode();
            for (int j = 0; j < 4; j++) {
                // These four rounds do not read the token, so h and k here depend only on seed and
                // earlier tokens.
                h += Integer.highestOneBit(h) ^ k;
                k ^= (state ^ h) + (h - seed);
            }
            state = (Integer.reverse(k) ^ h) - (h + val);
            int product = state * val;
            k = product - (h ^ val ^ ((seed | product) ^ product & 0x261)) + (h >>> (val & 0x1f) ^ state - h);
            // The suffix is the mix masked to 0..31, one or two hex digits, appended to the
            // trimmed token.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 8) - k ^ state) & 0x1f);
            Integer have = counts.get(key);
            counts.put(key, have == null ? 1 : have + 1);
        }
        return counts;
    }

    // Groups mixed elements into buckets 0..7 in insertion order
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] in) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x19e8deff;
        int n = in == null ? 0 : Math.min(in.length, 32);
        // LinkedHashMap lists bucket ids in order of first use, not numerically.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = (state & 0x35a ^ (state | 0x19e8deff)) + (h ^ v);
            int shift = h & 0x1f;
            int u = Integer.rotateLeft(h, shift) ^ h >> shift;
            h = u + (u >>> (v & 0x1f));
            // t ^ (reverse(h) ^ t) is reverse(h), so t has no effect on w.
            int w = t ^ (Integer.reverse(h) ^ t);
            for (int j = 0; j < 3; j++) {
                // Each round replaces h, so only the last round, with j = 2, decides its value.
                if (h + 434691839 < j) {
                    h = (w + w) * 399 + ((w | w) ^ w & 0x1c8);
                } else {
                    h = (seed | 0x19e8deff) ^ 0x26f;
                }
            }
            state = w ^ ((h | w) ^ h & 0x27 ^ h * 434691839);
            // The value is non-negative after masking, so % 8 gives 0..7, the same as its low
            // three bits.
            int id = ((Integer.rotateLeft(434691839, 21) + h ^ state) & 0x7fffffff) % 8;
            List<Integer> slot = buckets.get(id);
            if (slot == null) {
                slot = new ArrayList<>();
                buckets.put(id, slot);
            }
            // The stored value is v ^ h, not v.
            slot.add(v ^ h);
        }
        return buckets;
    }

    // Builds a 16-slot histogram from the characters of a string
    public int[] histogram(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 434691136;
        int k = bitCount ^ 0x19e8dc40;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        // Slots start at 0; every character read adds to exactly one slot.
        int[] counts = new int[16];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // state ^ state is 0, so this adds h to state.
            state = h + state + (state ^ state);
            // * binds before &, so sel is the low two bits of (k + ch) * 815.
            int sel = (k + ch) * 815 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state += ((h | ch) ^ h & 0x324) - (k >> (ch & 0x1f));
                } else {
                    k += (Integer.lowestOneBit(seed) ^ state) - (h << (k & 0x1f));
                }
            } else {
                k = h ^ state;
            }
            k += (h | state) ^ h & 0x9f;
            h = seed ^ k ^ ch * state - (h + state);
            // The slot is the mix with the sign bit cleared, mod 16, and each character adds 1..4
            // to it; n characters make the slots sum to between n and 4n, and an empty string
            // leaves sixteen zeros.
            counts[((Integer.rotateLeft(h, 18) - k ^ state) & 0x7fffffff) % 16] += (k & 3) + 1;
        }
        return counts;
    }

    // Scales each double by a mixed factor
    public double[] weightDoubles(double[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 434691744;
        int k = reverseBytes ^ 0x19e8dea0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's IEEE bits enter the mix.
            int lo = (int) Double.doubleToLongBits(arr[i]);
            int t = k ^ state + lo - k * seed;
            int u = h - ((h | seed) ^ h & 0x1d5);
            state += Integer.rotateLeft(state, t & 0x1f);
            int w = u - ((lo | u) ^ u & 0x27 ^ (t ^ lo));
            for (int r = 4; r > 0; r--) {
                // Four rounds; each one either adds state - seed to state or rotates state by its
                // own low five bits.
                if (state * w >= state) {
                    state += state - seed;
                } else {
                    state = Integer.rotateLeft(state, state & 0x1f);
                }
            }
            k = t + ((Integer.reverse(state) ^ w) + (Integer.reverseBytes(state) ^ state));
            h = w - (k << (state & 0x1f));
            // The multiplier lies in 1..128 and the divisor |k| + 1 is at least 1, so no result
            // exceeds 128 times its input's magnitude.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 7) - k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // Folds longs, last to first, into a long
    public long digestLongs(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 434691639;
        int k = bitCount ^ 0x19e8de37;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // XOR of the high and low 32 bits; for v = 0x0000000100000002 this gives 3.
            int lo = (int) (v ^ v >>> 32);
            int t = (h ^ k * k + (state >> (state & 0x1f))) - (k ^ k);
            int u = t + (k - t + ((state | lo) ^ state & 0xe7));
            // Each round sets k to state + u before state is rebuilt from u and r, so k ends as
            // the previous round's state plus u.
            for (int r = 4; r > 0; r--) {
                k = state + u;
                state = (u | r) ^ u & 0x22d ^ Integer.rotateRight(u, r & 0x1f);
            }
            Integer.rotateLeft(k, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                k += Integer.lowestOneBit(seed) ^ u;
            }
            // bitCount(lo) ^ u ^ u is bitCount(lo), so h is 0..32 and, after the loop, comes from
            // the element at index 0, the last one read.
            h = Integer.bitCount(lo) ^ u ^ u;
        }
        // The mix fills the high 32 bits and h fills the low 32; with h at most 32 the low half is
        // that bit count.
        return (long) (Integer.rotateLeft(h, 25) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    // Scales each double by a mixed factor
    public double[] normalizeDoubles(double[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 434690985;
        int k = reverseBytes ^ 0x19e8dba9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(arr[i]);
            int t;
            // The first element is tested against the fixed starting values; later ones against
            // values carried forward.
            if (state - h != k) {
                state -= h ^ state ^ (Integer.highestOneBit(lo) ^ h);
                t = (seed + k) * 229;
            } else {
                t = (h + state) * 559;
            }
            int u = state ^ t;
            // u ^ (highestOneBit(k) ^ u) is highestOneBit(k), so state becomes a power of two,
            // Integer.MIN_VALUE for negative k, or 0.
            state = u ^ (Integer.highestOneBit(k) ^ u);
            int w = k - seed - (Integer.reverseBytes(state) ^ k);
            h = w - (k - seed + ((w | k) ^ w & 0x3d4));
            // The multiplier lies in 1..128 and the divisor |k| + 1 is at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 3) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints and seed; acc treats them symmetrically, but left also appears in the branch
     * test, in y and in the final product, so the arguments are not interchangeable.
     */
    public int combinePair(int left, int right) {
        int acc = right ^ left ^ seed;
        int k = Integer.reverseBytes(acc) ^ 0x19e8dc1b;
        int shift = acc & 0x1f;
        int v = 434691099 + Integer.rotateLeft(k, shift);
        int t;
        if (v - left >= k) {
            k -= Integer.rotateLeft(acc, seed & 0x1f) - (acc + k);
            t = seed * v ^ (k + seed) * 159;
        } else {
            t = (v >> shift) + (k ^ acc);
        }
        int u = acc - t;
        int w = u - ((v + u) * 349 - (Integer.highestOneBit(seed) ^ k));
        // Precedence gives w ^ ((w ^ 1) + w * k).
        int x = w ^ (w ^ 1) + w * k;
        int y = v ^ (k ^ left) - k * v;
        // Evaluates as (left * k) ^ (rotateLeft(...) - k), since subtraction binds before XOR.
        return left * k ^ Integer.rotateLeft(y
                + (Integer.rotateLeft(k, y & 0x1f) - Integer.rotateRight(x, x & 0x1f)), 15) - k;
    }

    /**
     * Scrambles one int with seed through a three-way branch and then three rounds that grow
     * either h or acc.
     */
    public int scrambleInt(int value) {
        int state = seed ^ value;
        Integer.bitCount(state);
        int h = 434691887;
        int product = 434691887 * state;
        // The shift happens before & 3, and any shift of 2 or more clears both low bits, so sel is
        // 0 unless state & 0x1f is 0 or 1.
        int sel = 434691887 << (state & 0x1f) & 3;
        int t;
        if (sel != 0) {
            if (sel != 1) {
                // Evaluates as (product + state) ^ state.
                t = product + state ^ state;
            } else {
                t = value + 434691887;
            }
        } else {
            t = value * 434691887 + (product - seed) + state;
        }
        int acc = product * t ^ product;
        for (int j = 0; j < 3; j++) {
            // Each round shifts t by the current h & 0x1f, so once h changes the next round can
            // take the other branch.
            if (t >>> (h & 0x1f) > 8) {
                h += (acc + acc) * 703;
            } else {
                acc += acc + h;
            }
        }
        return t + (seed ^ h ^ ((h | t) ^ h & 0x1ee)) ^ Integer.rotateLeft(h, 26) + acc;
    }

    // Hashes up to 16x16 cells into a long
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 434691736;
        int k = reverse ^ 0x19e8de98;
        // Only the first 16 rows and the first 16 cells of each are read; null rows are skipped
        // and rows may differ in length.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int c = 0; c < m; c++) {
                    int cell = rows[r][c];
                    // k is never reassigned in this method and (k - k) ^ (k >>> (seed & 0x1f)) is
                    // k >>> (seed & 0x1f), so that term is the same for every cell.
                    int t = h - (k - k ^ k >>> (seed & 0x1f)) + seed * k + cell;
                    state ^= Integer.rotateRight(t, state & 0x1f);
                    int u = t + ((t ^ t) + (Integer.reverseBytes(state) ^ t));
                    Integer.highestOneBit(state);
                    for (int j = 0; j < 4; j++) {
                        // Precedence gives u -= k ^ u ^ (u + u), repeated four times.
                        u -= k ^ u ^ u + u;
                    }
                    h = u ^ (Integer.reverseBytes(k) ^ state);
                }
            }
        }
        // The mix fills the high 32 bits and h the low 32; a null or empty matrix returns the
        // packing of the starting values.
        return (long) (Integer.rotateLeft(h, 22) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 values, in order, to a mixed int, with h, k and state carried
     * forward so each output depends on the inputs before it too.
     */
    public int[] transformInts(int[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 434690938;
        int k = reverse ^ 0x19e8db7a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // + binds before ^, so this is h ^ (state + k + (k + v) * 251).
            int t = h ^ state + k + (k + v) * 251;
            for (int r = 3; r > 0; r--) {
                // Each round sets k from the current t and state, so only the last round's k is
                // kept.
                k = Integer.lowestOneBit(t) ^ state;
                t = t & 0x2ce ^ (t | state);
            }
            // v enters h directly and again as the shift distance in state << (v & 0x1f).
            h = k + v + (state ^ seed) - (state << (v & 0x1f));
            int u = state - (((seed | h) ^ h & 0x153) - (v + state));
            state = u + (u + h) * 667;
            out[i] = Integer.rotateLeft(h, 29) - k ^ state;
        }
        return out;
    }

    /**
     * Computes out[i] from in[i] and values carried from earlier elements; positions are not
     * rearranged, one output per input.
     */
    public int[] permuteInts(int[] in) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 434691362;
        int k = reverseBytes ^ 0x19e8dd22;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // sel is in 0..3 and picks one of three updates, with 2 and 3 sharing the k -= h ^ k
            // branch.
            int sel = ((state | k) ^ state & 0x3b7) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k -= h ^ k;
                } else {
                    h += (seed + h) * 213;
                }
            } else {
                k += h + v - Integer.rotateRight(k, k & 0x1f);
            }
            int t = h + (Integer.highestOneBit(k) ^ k);
            k ^= v + t;
            h = t - (seed + t) * 367;
            out[i] = Integer.rotateLeft(h, 31) + k ^ state;
        }
        return out;
    }

    // Mixes the value after passing it through IntTransform
    public int mixWithExternal(int value) {
        int external = new IntTransform().transform(value);
        int state = seed ^ external;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 434691560;
        int k = reverseBytes ^ 0x19e8dde8;
        for (int j = 0; j < 4; j++) {
            h = (Integer.reverse(h - (k >>> (h & 0x1f))) ^ k) + ((k | state) ^ k & 0x1e1);
        }
        int t = k ^ (k ^ k) - (h << (k & 0x1f));
        int acc = ((state + ((state | state) ^ state & 0x42) | h) ^ h & 0x150) + (external + t);
        for (int j = 0; j < 2; j++) {
            acc ^= acc + acc;
        }
        return Integer.rotateLeft(h, 1) ^ acc ^ t;
    }

    /**
     * Scrambles one int with seed; a four-way branch chosen by seed alone rewrites state, h or k
     * before value is mixed in.
     */
    public int shuffleInt(int value) {
        int state = seed ^ value;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 434691816;
        int k = reverseBytes ^ 0x19e8dee8;
        // Subtraction binds before &, so sel is (434691816 - seed) & 3, fixed for a given seed and
        // independent of value.
        int sel = 434691816 - seed & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    // This line is reached only with sel equal to 3, so the conditional takes its
                    // second expression.
                    k -= sel != 3 ? k ^ k : (k | state) ^ k & 0x202 ^ k - 434691816;
                } else {
                    k = state >> (k & 0x1f) ^ 0x19e8dc28;
                }
            } else {
                h = state ^ seed ^ k << (seed & 0x1f);
            }
        } else {
            state ^= Integer.bitCount(seed) ^ 0x19e8dee8 ^ (k ^ seed);
        }
        int t = state + (Integer.reverseBytes(h) ^ h ^ (state ^ h));
        int u = t + ((seed ^ t) + value * t);
        int shift = h & 0x1f;
        int w = u - ((k >>> shift) - (Integer.reverseBytes(k) ^ h));
        for (int j = 0; j < 2; j++) {
            k = k + (k + k) ^ (w << (seed & 0x1f)) + (w << shift);
        }
        int x = k + (k >> (k & 0x1f));
        // Evaluates as (rotateLeft(...) + x) ^ w.
        return Integer.rotateLeft(Integer.reverse(h) ^ x ^ h, 1) + x ^ w;
    }

    /**
     * Maps each of the first 32 values to a mixed int, carrying state and h from element to
     * element.
     */
    public int[] shiftInts(int[] in) {
        int state = seed;
        Integer.reverse(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int h = 434691168;
        for (int i = 0; i < n; i++) {
            // in[i] enters only here, through its low five bits, so inputs agreeing in those bits,
            // such as 3 and 35, give the same output at the same position after the same earlier
            // inputs.
            int t = state >>> (in[i] & 0x1f);
            for (int r = 2; r > 0; r--) {
                // h += h * h reads no input and no seed, so the sequence of h values is the same
                // on every call.
                h += h * h;
                t ^= (h ^ state) + state * t;
            }
            Integer.lowestOneBit(t);
            for (int j = 0; j < 2; j++) {
                state = t - state - state * t;
            }
            int u = h * state - (Integer.lowestOneBit(state) ^ h);
            state += (state | h) ^ state & 0x3d7 ^ seed + state;
            out[i] = state ^ Integer.rotateLeft(h, 31) - (u - ((h ^ u) + (u + h)));
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to a mixed int, with one of several updates to state or k
     * chosen per element.
     */
    public int[] blendInts(int[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 434691058;
        int k = reverse ^ 0x19e8dbf2;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // & binds before ^, and the final & 3 keeps sel in 0..3.
            int sel = ((state | v) ^ state & 0x130) & 3;
            if (sel != 0) {
                int t;
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state ^= seed * h;
                        } else {
                            k -= k + h - (k ^ v);
                        }
                    } else {
                        // t is 0 here, so this case leaves k unchanged.
                        t = k ^ k;
                        k ^= t;
                    }
                } else {
                    // k becomes 0 and then h + h, so this case sets k to 2 * h.
                    k = h ^ h;
                    t = h + h;
                    k ^= t;
                }
            } else {
                state *= k;
            }
            int square = k * k;
            h -= square;
            // k ^ k ^ square is square, so state gains (v ^ state) + square.
            state = state + (v ^ state) + (k ^ k ^ square);
            out[i] = Integer.rotateLeft(h, 16) ^ state ^ k;
        }
        return out;
    }

    // Mixes each element, then orders the result via insertion sort
    public int[] insertionSortMixed(int[] in, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 434691834;
        int k = reverse ^ 0x19e8defa;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Precedence gives h ^= (v + state + k) - rotateLeft(state, h & 0x1f).
            h ^= v + state + k - Integer.rotateLeft(state, h & 0x1f);
            for (int j = 0; j < 3; j++) {
                // XOR-ing seed ^ k three times equals XOR-ing it once.
                state ^= seed ^ k;
            }
            k ^= k - k;
            state ^= Integer.rotateLeft(h, state & 0x1f);
            out[i] = Integer.rotateLeft(h, 21) + k ^ state;
        }
        // Insertion sort of the mixed values; strict comparisons keep equal values in their
        // original order.
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps each of the first 32 values, in order, to a mixed int; v enters only through k, after
     * state and h have been updated for this step.
     */
    public int[] churnInts(int[] in) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 434691312;
        int k = reverseBytes ^ 0x19e8dcf0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // & binds before ^, so the inner term is (state | h) ^ (state & 0x93).
            state = (state - ((state ^ k) + ((state | h) ^ state & 0x93)) + k) * 781;
            for (int r = 2; r > 0; r--) {
                k ^= (seed ^ k) + h * state;
                h = (h ^ k) + (k ^ state);
            }
            k += (Integer.reverseBytes(state) ^ k) - (v + h);
            for (int j = 0; j < 2; j++) {
                int t = k + (Integer.reverse(k) ^ state);
                // state - state is 0, so k becomes t - (t ^ h).
                k = t - ((t ^ h) - (state - state));
            }
            out[i] = Integer.rotateLeft(h, 11) ^ state ^ k;
        }
        return out;
    }

    // Returns the running (subtracted) total of a mixed long per element
    public long[] runningLongs(int[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 434691051;
        int k = bitCount ^ 0x19e8dbeb;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        // total starts at 0 and accumulates across elements, so out[i] is minus the sum of the
        // first i + 1 packed values, with long wraparound on overflow.
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = k + ((h | k) ^ h & 0x3c7 ^ (Integer.reverseBytes(v) ^ state));
            for (int r = 2; r > 0; r--) {
                int u = h - (Integer.reverse(seed) ^ state);
                // The shift binds before ^, so the last term is t << (state & 0x1f).
                h = u - (Integer.lowestOneBit(u) ^ state ^ t << (state & 0x1f));
            }
            int w = state ^ (h >>> (v & 0x1f)) + (seed + h);
            h -= w - w - (Integer.reverseBytes(t) ^ t);
            for (int j = 0; j < 2; j++) {
                h = (w << (t & 0x1f))
                        - (h - ((w & 0x2e5 ^ (w | w)) - (Integer.lowestOneBit(v) ^ h)) ^ Integer.reverse(seed));
            }
            state = (w ^ h) + ((t | v) ^ t & 0x1f6);
            k = t + (state - state ^ v + h);
            // Packs the mix into the high 32 bits and h into the low 32 and subtracts the result,
            // so a packed value of 5 moves a total of 0 to -5.
            total -= (long) (Integer.rotateLeft(h, 12) - k ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    // Produces up to 64 mixed longs derived from count, positions counted down
    public List<Long> reverseSequenceLongs(int count) {
        // The raw count, not the capped one, seeds state, so counts above 64 give 64 values that
        // differ from those for 64.
        int state = seed ^ count;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 434691823;
        int k = reverseBytes ^ 0x19e8deef;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // pos counts down, so for count 3 the positions are 2, 1, 0.
            int pos = n - 1 - i;
            // zero is always 0, so the first branch runs only when k is 0.
            int zero = h - h;
            int t;
            if (zero == k) {
                k -= state + pos;
                t = h + (zero - Integer.rotateRight(h, seed & 0x1f));
            } else {
                t = (state + state) * 941 ^ k >> (seed & 0x1f);
            }
            int u = state + k + (state & 0x3c5 ^ (state | k));
            // u ^ (u ^ seed) is seed, so state is reset to seed on every step.
            state = u ^ (u ^ seed);
            h = t ^ (Integer.lowestOneBit(seed) ^ t ^ state - pos);
            k += Integer.lowestOneBit(seed) ^ h;
            list.add((long) (Integer.rotateLeft(h, 10) + k ^ state) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    /**
     * Mixes one int with seed into another; value enters through state and again when acc is first
     * formed, and the rounds after that work on k, h and acc.
     */
    public int foldInt(int value) {
        int state = seed ^ value;
        int reverse = Integer.reverse(state);
        int h = 434691506;
        int k = reverse ^ 0x19e8ddb2;
        int acc = (k * 434691506 - (state ^ value)) * k;
        for (int r = 2; r > 0; r--) {
            h = (Integer.reverseBytes(k) ^ h) - (h + acc) * 553;
            acc = (acc + acc) * 333 ^ (h + h) * 937;
        }
        int t = h ^ acc;
        Integer.highestOneBit(value);
        for (int j = 0; j < 4; j++) {
            // h and seed do not change in this loop, so it subtracts the same rotation from k four
            // times.
            k -= Integer.rotateRight(h, seed & 0x1f);
        }
        int u = h ^ t ^ (seed + k) * 859;
        // Evaluates as (rotateLeft(u, 13) + k) ^ (acc + ((k | acc) ^ (k & 0x164) ^ (acc >> (u &
        // 0x1f)))).
        return Integer.rotateLeft(u, 13) + k ^ acc + ((k | acc) ^ k & 0x164 ^ acc >> (u & 0x1f));
    }
}
