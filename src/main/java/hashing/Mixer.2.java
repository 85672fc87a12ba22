/*
 * Provides a bank of seeded mixing routines that turn ints, longs, doubles, strings, arrays,
 * string maps and int matrices into hashes, printable strings, split pieces, bucket maps, count
 * maps and running long sequences. Most public methods start from the mutable seed field, walk
 * their capped input once while threading a few int registers (state, h, k and similar) from
 * element to element, and derive each output from those registers, so earlier elements affect
 * later results. No method writes any field, so the order of calls does not matter; a result
 * changes only with its arguments, with seed, and for mixSeeded with the external Hasher. Several
 * string routines read their characters from the end backwards, and all arithmetic relies on
 * wrapping int and long overflow.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash95.Hasher;

/**
 * Seeded mixing functions over ints, longs, doubles, strings and collections.
 * Every input is capped (64 chars, 32 elements, 16x16 matrices) before mixing.
 */
public final class Mixer {
    /**
     * Every method starts its mixing from this value; it is public and mutable, so changing it
     * changes every later result, and no method in this class assigns it.
     */
    public int seed = 716775;
    /**
     * Set once in the constructor; the salt parameter of hashString and the local salt in
     * hashTextSeeded shadow this field inside those methods.
     */
    public final long salt;

    public Mixer() {
        salt = 599466102L;
    }

    /**
     * Maps one int to another in constant time; input enters twice, once XORed with seed and once
     * as the shift distance input & 31 applied to x.
     */
    public int scramble(final int input) {
        int x = seed ^ input;
        // The explicit & 31 keeps every shift and rotation distance in 0..31; Java would mask a
        // plain int shift distance to its low five bits anyway.
        int y = (Integer.bitCount(x) ^ 0x23BB213E) - ((x >> (input & 31)) + Integer.rotateRight(599466302, seed & 31));
        int z = x ^ ((599466302 * y == y ? y - ((x ^ y) - ((0x23BB213E | y) ^ 0x112))
                : y + ((y >>> (x & 31)) - x * x)) + seed) * 317 + Integer.rotateLeft(x, x & 31);
        int w = Integer.rotateLeft(599466302, seed & 31) + (seed ^ 0x23BB213E);
        // Subtraction binds tighter than XOR, so this returns z ^ (rotateLeft(599466302, 27) - w).
        return z ^ Integer.rotateLeft(599466302, 27) - w;
    }

    /**
     * Produces one output char per char read, so the result length is min(input.length(), 64); a
     * null input is treated as empty and gives an empty string.
     */
    public String hashToText(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 599466762;
        int k = bitCount ^ 0x23BB230A;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            // Reads the capped prefix backwards: for a 100-char input, pos 0 reads index 63 and
            // pos 63 reads index 0, so characters past index 63 never influence the result.
            char ch = input.charAt(length - 1 - pos);
            int t = h + (((seed | k) ^ k & 0x353) - Integer.rotateLeft(state, h & 31))
                    + (Integer.bitCount(ch) ^ state);
            // Four rounds with r running 3 down to 0; in the last round the test becomes 0 == k,
            // so which update runs there depends only on whether k is zero.
            for (int r = 3; r >= 0; r--) {
                if (t * r == k) {
                    t = (t ^ Integer.reverse(state)) + (t + ch) * 507;
                } else {
                    state = state * t + (k - t);
                }
            }
            // Precedence makes this (k + seed) ^ (k * ch); k carries into the next character, so
            // each output char depends on every character read before it.
            k = k + seed ^ k * ch;
            int u = t + (((k | k) ^ k & 0x104) + ((k | ch) ^ k & 8));
            h = u + (ch + state ^ u + state);
            // maps the state onto the printable range 32..95
            out.append((char) (((Integer.rotateLeft(h, 11) + k ^ state) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty pieces in their original order, so
     * joining the returned array gives back that prefix exactly; null or empty input returns a
     * zero-length array.
     */
    public String[] splitTokens(String input) {
        int state = seed;
        int h = 0x23BB2149 ^ Integer.bitCount(state);
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> slots = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            Integer.lowestOneBit(h);
            int shift = ch & 31;
            // Shifts bind tighter than XOR, so t = (state << shift) ^ (h >> shift), with the shift
            // taken from the character's low five bits.
            int t = state << shift ^ h >> shift;
            for (int r = 3; r >= 0; r--) {
                state = state - ((state << (seed & 31)) + (seed + h)) ^ t + r;
            }
            state ^= h + ch;
            current.append(ch);
            // A piece closes after the current char whenever bit 2 of the mixed value is clear;
            // the char is appended first, so it always ends the piece it closes.
            if (((Integer.rotateLeft(t, 31) - h ^ state) & 4) == 0) {
                slots.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing run, so characters after the last cut are kept and no empty piece
        // is ever added.
        if (current.length() > 0) {
            slots.add(current.toString());
        }
        return slots.toArray(new String[slots.size()]);
    }

    /**
     * Returns one mixed int per element for the first 32 elements, each slot holding a value
     * derived from the element at the same index rather than a count; a null array gives an empty
     * result.
     */
    public int[] bucketCharCodes(final int[] codes) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 599466498;
        int k = reverse ^ 0x23BB2202;
        int length = codes == null ? 0 : Math.min(codes.length, 32);
        int[] slots = new int[length];
        for (int i = 0; i < length; i++) {
            int v = codes[i];
            k ^= state ^ v;
            int t = state ^ Integer.bitCount(v) ^ (h ^ v);
            state = Integer.rotateRight(t, k & 31) ^ ((v | k) ^ k & 0x1AA);
            // The low two bits of bitCount(t) ^ t pick one of four h updates; e.g. t = 6 has
            // bitCount 2, and 2 ^ 6 = 4, 4 & 3 = 0, so the first branch runs.
            int mod = (Integer.bitCount(t) ^ t) & 3;
            if (mod == 0) {
                h = t - (seed + state - (k >>> (state & 31)));
            } else if (mod == 1) {
                h = t + (Integer.highestOneBit(seed) ^ state);
            } else if (mod == 2) {
                h = t + (Integer.lowestOneBit(state) ^ t);
            } else {
                h = t * state ^ state * k;
            }
            // Precedence gives (rotateLeft(h, 28) - k) ^ state.
            slots[i] = Integer.rotateLeft(h, 28) - k ^ state;
        }
        return slots;
    }

    /**
     * Folds up to 64 chars in order into an int; the salt parameter, not the salt field, is XORed
     * with seed to start h1, so the same text hashes differently per salt, and null hashes like
     * the empty string by returning the combined starting registers.
     */
    public int hashString(String input, final int salt) {
        int h1 = salt ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 599466510;
        int h2 = bitCount ^ 0x23BB220E;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            // Two identical rounds, so h3 becomes ((h3 + ch + h1) * 105 + ch + h1) * 105, wrapping
            // on overflow.
            for (int j = 0; j < 2; j++) {
                h3 = (h3 + ch + h1) * 105;
            }
            Integer.rotateLeft(h3, ch & 31);
            for (int k = 0; k < 3; k++) {
                h2 ^= (h2 ^ h2) - ((h1 | h3) ^ h1 & 0x5B);
            }
            h1 = Integer.rotateLeft(h2, h3 & 31);
            h2 ^= h2 ^ h1 ^ (h2 + h1) * 197;
            // Precedence: h3 >>> (31 & seed) is computed first and then XORed with (h2 - h3)
            // before being subtracted from h3.
            h3 = h3 - (h3 >>> (31 & seed) ^ h2 - h3) - (h2 - ch - ((ch | h2) ^ h2 & 0xB6));
        }
        return Integer.rotateLeft(h3, 31) ^ h1 ^ h2;
    }

    /**
     * Returns running values: each slot is acc after subtracting the current packed long, so slot
     * i depends on elements 0..i and on their order.
     */
    public long[] mixToLongs(final int[] codes) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 599466532;
        int k = reverseBytes ^ 0x23BB2224;
        int length = codes == null ? 0 : Math.min(codes.length, 32);
        long[] mixed = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int v = codes[i];
            // h += h * v multiplies h by (v + 1) modulo 2^32; e.g. v = -1 sets h to 0 for this
            // step.
            h += h * v;
            int t = k - ((state ^ k) + (Integer.reverseBytes(h) ^ state));
            int u = t ^ ((h | t) ^ h & 0x13 ^ (state + h) * 859);
            k = u + (h * v - u * state);
            // Subtraction binds tighter than &, so this is (k - state) & 3, choosing among three
            // updates, with 2 and 3 sharing the last branch.
            int selector = k - state & 3;
            if (selector == 0) {
                k ^= state * k;
            } else if (selector == 1) {
                h -= ((h | state) ^ h & 0x2B0) ^ (seed ^ state);
            } else {
                h -= (h - v) ^ Integer.rotateLeft(k, v & 31);
            }
            state -= (h >>> (k & 31)) - (state - v);
            // Packs two ints into a long: the shift binds before XOR and h & 0xFFFFFFFFL widens h
            // without sign extension, so the high half comes from (rotateLeft(h, 7) + k) ^ state
            // and the low half XORs in h; e.g. h = -1 contributes 0x00000000FFFFFFFF, not -1L.
            acc -= (long) (Integer.rotateLeft(h, 7) + k ^ state) << 32 ^ h & 0xFFFFFFFFL;
            mixed[i] = acc;
        }
        return mixed;
    }

    /**
     * Counts items by a derived term, the trimmed item followed by a hex suffix from 0 to 1f,
     * keeping first-seen order; null items count as the empty string.
     */
    public Map<String, Integer> countOccurrences(final String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 599466715;
        int k = reverseBytes ^ 0x23BB22DB;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String s = items[i];
            // The hash comes from the untrimmed string, so " a" and "a" mix differently even
            // though both trim to "a"; null hashes as 0, the same as the empty string.
            int key = s == null ? 0 : s.hashCode();
            for (int j = 0; j < 4; j++) {
                int shift = h & 31;
                if (state << shift != 31) {
                    k -= Integer.rotateLeft(h, shift) ^ h - h;
                } else {
                    h += (Integer.highestOneBit(k) ^ h) + (k - h);
                }
            }
            // state is rebuilt from seed and k for every item, but h and k carry over, so the same
            // item can get different suffixes at different positions.
            state = seed + k;
            int t = h ^ h * key;
            h = t ^ k - t + (key ^ t);
            for (int r = 0; r < 3; r++) {
                int u = k ^ h >>> (state & 31);
                k = u - (Integer.rotateLeft(h, u & 31) + Integer.rotateRight(h, h & 31));
            }
            // Because the suffix has one or two digits, different items can share a term: "a1"
            // with suffix 0 and "a" with suffix 10 both give "a10" and are counted together.
            String term = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 20) ^ state ^ k) & 31);
            Integer prev = counts.get(term);
            // A missing term reads as 0, so its first occurrence stores 1.
            counts.put(term, (prev == null ? 0 : prev) + 1);
        }
        return counts;
    }

    /**
     * Returns the mixed values in sorted order, not the input values; mixing runs first in input
     * order with carried registers, so the outputs depend on element order as well as content.
     */
    public int[] sortInts(final int[] values, final boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 599466319;
        int k = reverseBytes ^ 0x23BB214F;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            // Precedence: & binds tighter than ^, which binds tighter than |, so the last term is
            // (k | v) ^ (k & 0x3CB).
            h = (h + k) * 341 + ((k | v) ^ k & 0x3CB);
            int t = state + (state + state);
            state = t - v * t + ((k ^ h) - (k - k));
            for (int r = 0; r < 3; r++) {
                int u = state + (Integer.rotateLeft(k, h & 31) + (state ^ state));
                state = u + (Integer.rotateLeft(h, u & 31) - (seed ^ u));
            }
            sorted[i] = Integer.rotateLeft(h, 30) + k ^ state;
        }
        // selection sort of the mixed values
        for (int a = 0; a < length; a++) {
            // Picks the extreme of the unsorted tail from a onward and swaps it into slot a; when
            // best stays a the swap changes nothing, and with at most 32 elements the scans make
            // at most 496 comparisons.
            int best = a;
            for (int b = a + 1; b < length; b++) {
                // Strict comparisons mean the first of several equal extremes is taken; descending
                // keeps the largest in front, ascending the smallest.
                if (descending) {
                    if (sorted[b] > sorted[best]) {
                        best = b;
                    }
                } else {
                    if (sorted[b] < sorted[best]) {
                        best = b;
                    }
                }
            }
            int tmp = sorted[a];
            sorted[a] = sorted[best];
            sorted[best] = tmp;
        }
        return sorted;
    }

    /**
     * Emits one mixed int per element for the first 32 elements; h, k and state carry from slot to
     * slot, so each output depends on its position.
     */
    public int[] transformInts(final int[] nums) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 599467097;
        int k = bitCount ^ 0x23BB2459;
        int length = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = nums[i];
            int t = k - (Integer.rotateRight(k, k & 31) ^ h - k);
            int u = state ^ (h ^ h);
            h ^= (u + h) * 673 - (t + u);
            k = t + ((h | seed) ^ h & 0x325);
            state = u * k - (u ^ seed) - ((h + k) * 991 - ((h | h) ^ h & 0x3BB));
            out[i] = Integer.rotateLeft(h, 17) + k ^ state;
        }
        return out;
    }

    /**
     * Like hashToText, reads the capped prefix from its last char to its first and emits one char
     * in the range 32..95 per char read; null gives an empty string.
     */
    public String digestText(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 599466522;
        int k = reverseBytes ^ 0x23BB221A;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int j2 = 0; j2 < length; j2++) {
            char ch = input.charAt(length - 1 - j2);
            state += k ^ state;
            int t = h - (Integer.rotateRight(state, k & 31) + (h - ch));
            // Subtraction binds tighter than XOR and k - k is zero, so this sets k to k -
            // (reverse(k) ^ t).
            k -= k - k ^ (Integer.reverse(k) ^ t);
            if (k - t != 27) {
                h = t * ch ^ k * k;
            } else {
                h = t + (k - seed);
            }
            // Each term is subtracted from h through a function that never reads h, so the order
            // of the three terms does not change the final h.
            int[] terms = {k * state, (seed + state) * 551, ch + state};
            for (int term : terms) {
                h -= (Integer.reverseBytes(term) ^ k) + ((term | state) ^ state & 0x23B);
            }
            out.append((char) (((Integer.rotateLeft(h, 25) + k ^ state) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + hex suffix; a null
     * map gives an empty map, a null prefix acts as empty, and null keys or values become the text
     * "null" through String.valueOf.
     */
    public Map<String, String> prefixKeys(final Map<String, String> input, final String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 599466170;
        int k = reverseBytes ^ 0x23BB20BA;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> pair : input.entrySet()) {
            String key = String.valueOf(pair.getKey());
            int hash = key.hashCode();
            int t = k - (h - seed + Integer.rotateLeft(h, state & 31));
            int u = t - state * t;
            int w = u + (u + hash);
            if ((Integer.reverse(h) ^ state) >= state) {
                int x = (h + hash) * 69 - (h + state) * 73;
                h = x - ((x + w) * 755 + (w + hash) * 353);
            } else {
                h -= state + w ^ (h + state) * 417;
            }
            state ^= (state ^ seed) - ((hash | state) ^ state & 0x9F);
            k = w + (Integer.reverseBytes(seed) ^ state ^ Integer.rotateLeft(state, state & 31));
            // Integer.toHexString prints the int as unsigned lowercase hex of 1 to 8 digits, e.g.
            // -1 becomes ffffffff; if two entries produce the same new key, the later put replaces
            // the earlier value.
            String newKey = pfx + key + Integer.toHexString(Integer.rotateLeft(h, 2) ^ state ^ k);
            result.put(newKey, String.valueOf(pair.getValue()));
        }
        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns into one long; rows may differ in length, and a
     * null matrix returns the packed starting registers.
     */
    public long hashMatrix(final int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 599466178;
        int k = bitCount ^ 0x23BB20C2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            // A null row is skipped without touching any register, so {null, r} and {r, null} hash
            // the same as {r}.
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row is read right to left within its first 16 columns: for a 20-column row,
                // c = 0 reads column 15 and c = 15 reads column 0.
                int v = matrix[r][cols - 1 - c];
                int t = state - (h + state) * 87;
                int rotated = Integer.rotateRight(t, seed & 31);
                state = t ^ Integer.rotateLeft(k, seed & 31);
                h = rotated ^ ((k | k) ^ k & 0x190) + Integer.rotateLeft(k, rotated & 31);
                k -= state - v ^ (h + k) * 833;
                for (int n = 0; n < 2; n++) {
                    if (((h | state) ^ h & 0x1D9) < k) {
                        state += h ^ state;
                    } else {
                        state ^= (Integer.lowestOneBit(state) ^ state) + (k + state);
                    }
                }
            }
        }
        // Same packing as the running longs: the high half comes from (rotateLeft(h, 1) - k) ^
        // state and the low half XORs in h as an unsigned value.
        return (long) (Integer.rotateLeft(h, 1) - k ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Groups the first 32 ints into up to 16 buckets with keys 0..15 in ascending order from the
     * TreeMap; each list keeps input order but holds v ^ k rather than the raw value.
     */
    public Map<Integer, List<Integer>> bucketByHash(final int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 599466313;
        int k = reverse ^ 0x23BB2149;
        int length = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int v = data[i];
            if (k - 1 == k) {
                h += k + state;
            } else {
                k -= (h >> (seed & 31)) + (Integer.reverse(state) ^ h);
            }
            int shift = k & 31;
            h = (h + h) * 681 + Integer.rotateRight(k, shift);
            int t = k + state + (k << shift);
            if (((h | t) ^ h & 0x257) < t) {
                h += h - t;
                state = t - h + (state + t);
            } else {
                state -= ((state | state) ^ state & 0x252) + (t ^ v);
            }
            k = (h << (t & 31)) - (state + v) * 837 ^ t;
            // Masking with 0x7FFFFFFF clears the sign bit before % 16, so the key is never
            // negative; e.g. a mixed value of -1 becomes 2147483647, giving key 15.
            int b = ((Integer.rotateLeft(h, 15) - k ^ state) & 0x7FFFFFFF) % 16;
            List<Integer> bucket = buckets.get(b);
            // Buckets are created on first use, so keys that receive no value are absent rather
            // than mapped to empty lists.
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(b, bucket);
            }
            // The stored value uses k from this iteration, and k is not returned, so callers see
            // only the XORed values.
            bucket.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Combines two ints in constant time; a and b first meet as b ^ a ^ seed, but a is also used
     * on its own below, so swapping the arguments can change the result.
     */
    public int combineInts(final int a, final int b) {
        int x = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 599466706;
        int k = reverseBytes ^ 0x23BB22D2;
        int t;
        // Precedence: ((x | k) ^ (x & 0x24C)) is compared with k to choose one of two ways to form
        // t.
        if (((x | k) ^ x & 0x24C) < k) {
            h = 599466706 - Integer.rotateLeft(k, 18);
            t = x * x - ((k | k) ^ k & 0x237);
        } else {
            t = x + (x >> (x & 31) ^ ((k | a) ^ k & 0x7D));
        }
        int u = k - (t - a ^ (seed ^ h)) + t * h;
        int w = (Integer.lowestOneBit(h) ^ h) + (h ^ t);
        return Integer.rotateLeft(w - (w + u) * 649, 15) ^ t ^ u;
    }

    /**
     * Running sequence in the style of mixToLongs: out[i] is the wrapped negative sum of the
     * packed longs for elements 0..i, built with a different register schedule.
     */
    public long[] cumulativeLongs(final int[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 599466651;
        int k = bitCount ^ 0x23BB229B;
        int length = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int v = in[i];
            int t = h + ((h + state) * 279 - (seed ^ h));
            // The low two bits of reverse(k) ^ state pick one of four updates; k is never
            // reassigned in this loop, so only state moves the choice.
            int sel = (Integer.reverse(k) ^ state) & 3;
            if (sel == 0) {
                t += seed ^ k;
            } else if (sel == 1) {
                t -= v;
            } else if (sel == 2) {
                state ^= Integer.reverse(t) ^ k;
            } else {
                state -= (Integer.highestOneBit(seed) ^ k) - ((k | k) ^ k & 0x260);
            }
            int u = state ^ Integer.highestOneBit(k);
            state = (u ^ k + u) - (t - v);
            // Precedence makes this t ^ (v + t).
            h = t ^ v + t;
            acc -= (long) (Integer.rotateLeft(h, 4) - k ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives two positive longs from a and b, runs Euclid's algorithm on them and XORs the gcd
     * with an int mix of the same inputs.
     */
    public long pairHash(final int a, final int b) {
        int h1 = a ^ b ^ seed;
        int bitMask = Integer.reverse(h1) ^ 0x23BB2282;
        int h2 = (0x23BB2282 ^ h1) <= bitMask ? Integer.reverseBytes(599466626) : 599466626 - (seed ^ h1);
        int[] terms = new int[3];
        int key = bitMask - (bitMask ^ h1);
        int shift = a & 31;
        int rotated = Integer.rotateLeft(h2, shift);
        terms[0] = h1 + key;
        terms[1] = h1 - key;
        terms[2] = Integer.bitCount(h1) ^ h1;
        // Each pass overwrites key, so after the loop key equals rotated - terms[2], that is
        // rotated - (bitCount(h1) ^ h1).
        for (int n = 0; n < 3; n++) {
            key = rotated - terms[n];
        }
        int c = h1 >>> shift;
        int a0 = Integer.rotateLeft(c, c & 31) - (c + a);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and the
        // + 1 makes both operands at least 1, so the loop never divides by zero; e.g. a = 0 with c
        // & 0xFF = 0 gives u = 1.
        long u = Math.abs((long) a) + (c & 0xFF) + 1L;
        long v = Math.abs((long) b) + (a0 & 0xFF) + 1L;
        long tmp;
        // Euclid's algorithm on the two derived values
        while (v != 0L) {
            // For u = 12 and v = 18 the pairs run (12,18), (18,12), (12,6), (6,0), leaving u = 6.
            tmp = u % v;
            u = v;
            v = tmp;
        }
        // The int expression c ^ (rotateLeft(a0, 13) + key) is sign-extended before the XOR; the
        // gcd is below 2^32, so a negative mix sets all 32 high bits of the result.
        return u ^ (c ^ Integer.rotateLeft(a0, 13) + key);
    }

    /**
     * Folds up to 64 chars in order into an int, starting from salt ^ seed; null folds like the
     * empty string.
     */
    public int foldString(final String str, final int salt) {
        int h1 = salt ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 599466505;
        int h2 = bitCount ^ 0x23BB2209;
        String text = str == null ? "" : str;
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            h1 = h1 + h3 * h1 ^ h3 * h2;
            // highestOneBit(seed) is fixed and only branches 0 and 1 change h2, so once sel
            // reaches 2 or 3 it stays there for every later character.
            int sel = (Integer.highestOneBit(seed) ^ h2) & 3;
            if (sel == 0) {
                h2 -= (h2 + h3) * 741;
            } else if (sel == 1) {
                h2 -= h3 * h1;
            } else {
                h3 ^= (seed | h2) ^ h2 & 0x247 ^ h2 << (h2 & 31);
            }
            // The character enters only here, as the rotation distance ch & 31, so chars differing
            // by a multiple of 32 fold identically; e.g. 'A' (65) and 'a' (97) both rotate by 1,
            // so "ABC" and "abc" give the same result.
            h3 += h1 - seed + Integer.rotateRight(h2, ch & 31);
        }
        return Integer.rotateLeft(h3, 8) ^ h1 ^ h2;
    }

    /**
     * Counts trimmed items with a hex suffix from 0 to 1f in first-seen order; unlike
     * countOccurrences, the suffix does not depend on earlier items.
     */
    public Map<String, Integer> countTrimmed(final String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h3 = 599466685;
        int h2 = reverseBytes ^ 0x23BB22BD;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            Integer.rotateRight(h2 - (Integer.highestOneBit(h) ^ h2), h3 - (h3 - h3) & 31);
            int shift = h & 31;
            // state never changes in this loop and h3 is reassigned here, so h3, h2 and the suffix
            // depend only on this item's hashCode and seed; equal items always share one term and
            // are counted together.
            h3 = Integer.rotateLeft(state, shift) + Integer.rotateRight(state, shift);
            for (int k = 0; k < 2; k++) {
                h3 += (state >>> (state & 31)) + (state ^ state);
            }
            h2 = (h3 | h) ^ h3 & 0x148 ^ h3 - state;
            // Trimming happens after hashing, so " x" and "x" take their suffix from different
            // hashes and may be counted under different terms.
            String term = (items[i] == null ? "" : items[i].trim());
            term = term + Integer.toHexString((Integer.rotateLeft(h3, 1) ^ state ^ h2) & 31);
            Integer prev = result.get(term);
            result.put(term, (prev == null ? 0 : prev) + 1);
        }
        return result;
    }

    /**
     * Splits the first 64 chars into non-empty groups but reads them last to first, so each group
     * holds characters in reverse order and joining the list gives the reversed prefix; e.g. "abc"
     * joins back as "cba".
     */
    public List<String> splitWords(final String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pos = 599466878;
        int h = bitCount ^ 0x23BB237E;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> groups = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = state + ((Integer.reverseBytes(state) ^ pos) - (pos + h) * 157);
            int u = h ^ pos * h + Integer.rotateRight(t, seed & 31);
            int w = pos + (Integer.reverse(t) ^ u ^ (Integer.reverse(t) ^ u));
            pos = w >>> (w & 31) ^ (w & 0xDC ^ w);
            state = (t ^ u) + u ^ pos + pos;
            h = u ^ (state + ch) * 515 + (state - seed);
            current.append(ch);
            // A group closes after the current char when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(pos, 4) - h ^ state) & 2) == 0) {
                groups.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            groups.add(current.toString());
        }
        return groups;
    }

    /**
     * Same contract as prefixKeys with its own registers: only keys get the prefix and a hex
     * suffix, values are copied as String.valueOf(value) in iteration order, and a repeated new
     * key keeps the later value.
     */
    public Map<String, String> prefixValues(final Map<String, String> kv, final String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int accum = 599466391;
        int mix = bitCount ^ 0x23BB2197;
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : kv.entrySet()) {
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();
            int seedVal = mix + (seed ^ state);
            // seedVal is fixed during these rounds, so if reverseBytes(seedVal) ^ seedVal exceeds
            // 3 every round takes the first branch, and if it is negative every round takes the
            // second.
            for (int i = 3; i >= 0; i--) {
                if ((Integer.reverseBytes(seedVal) ^ seedVal) > i) {
                    accum -= (seedVal + accum) * 359;
                } else {
                    accum ^= Integer.rotateLeft(state, i & 31) + (accum + seedVal) * 579;
                }
            }
            for (int j = 0; j < 3; j++) {
                if (accum * seed >= state) {
                    state ^= accum + seedVal;
                } else {
                    seedVal = seed * accum + (accum - accum);
                }
            }
            int hx = state ^ state >> (seedVal & 31);
            state = hx - (seedVal + hx + (seedVal >>> (accum & 31)));
            mix = seedVal ^ ((h | accum) ^ accum & 0x1BC) + (state ^ state);
            // Precedence: (rotateLeft(accum, 2) + mix) ^ state is what gets printed in hex.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(accum, 2) + mix ^ state), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Returns a long packed from h1, h3 and state after one mixing round per position among the
     * first 32; a null array returns the packed starting registers.
     */
    public long hashLongs(final long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 599466423;
        int h3 = bitCount ^ 0x23BB21B7;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long v = values[length - 1 - i];
            h3 -= (Integer.lowestOneBit(seed) ^ h1) - (Integer.lowestOneBit(state) ^ h3);
            int h2 = (h1 + state) * 371 - (state + h3) * 565 + ((h3 | h3) ^ h3 & 0x18D);
            for (int k = 0; k < 1; k++) {
                h3 += ((h2 | h1) ^ h2 & 0x2E8) - (h2 << (h2 & 31));
                h1 += (h3 + h3) * 281 + ((h3 | h3) ^ h3 & 0x2DF);
            }
            h1 += seed ^ h1;
            state = (Integer.lowestOneBit(h1) ^ h2) + h2;
        }
        return (long) (Integer.rotateLeft(h1, 6) - h3 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 chars in original order into non-empty pieces, cutting after a char when
     * bit 2 of the mix is clear; joining the array restores the prefix.
     */
    public String[] splitChunks(final String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int c = 599466377;
        int a = reverse ^ 0x23BB2189;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> aa = new ArrayList<>();
        StringBuilder bb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            char p = s.charAt(j);
            // c ^ c is zero, so c is rebuilt for each char as (a + p) * 35; a is never reassigned
            // in this loop, so c depends only on the current char.
            c = (c ^ c) + (a + p) * 35;
            for (int m = 0; m < 3; m++) {
                // Three rounds of state += (state + c) * 863; state is the only register that
                // carries history from one char to the next.
                state += (state + c) * 863;
            }
            int shift = p & 31;
            int b = state ^ Integer.rotateLeft(c, shift) + Integer.rotateRight(a, shift);
            state = b + ((c ^ b) + (Integer.bitCount(p) ^ b));
            bb.append(p);
            if (((Integer.rotateLeft(c, 14) + a ^ state) & 4) == 0) {
                aa.add(bb.toString());
                bb = new StringBuilder();
            }
        }
        if (bb.length() > 0) {
            aa.add(bb.toString());
        }
        return aa.toArray(new String[0]);
    }

    /**
     * Reverse-order splitter like splitWords, cutting when bit 1 of the mix is clear; the returned
     * array joins to the capped prefix reversed.
     */
    public String[] splitSegments(final String t) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int c = 599466965;
        int b = bitCount ^ 0x23BB23D5;
        String s = t == null ? "" : t;
        int len = Math.min(s.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char p = s.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                c = (b + p) * 591 ^ ((state | state) ^ state & 0x280);
                // j & 31 is just j here, so b first gains b >> 0, doubling it, and then gains b >>
                // 1.
                b += b >> (j & 31);
            }
            for (int j2 = 0; j2 < 2; j2++) {
                b += (state >>> (seed & 31)) - ((state | state) ^ state & 0x13);
            }
            int h1 = b * b ^ b >> (b & 31);
            int h2 = h1 - ((h1 | h1) ^ h1 & 0x1C) >> (c & 31);
            b = h2 - (Integer.rotateLeft(h2, p & 31) + (c << (state & 31)));
            // Precedence gives (b | b) ^ (b & 0x3DB), which equals b with the bits of 0x3DB
            // cleared.
            c = (b | b) ^ b & 0x3DB;
            cur.append(p);
            if (((Integer.rotateLeft(c, 7) - b ^ state) & 2) == 0) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            segs.add(cur.toString());
        }
        return segs.toArray(new String[0]);
    }

    /**
     * Passes x through a new Hasher's mixBits and then mixes that result with seed in constant
     * time; a Hasher is constructed on every call.
     */
    public int mixSeeded(final int x) {
        int a = new Hasher().mixBits(x);
        int b = seed ^ a;
        int c = (Integer.reverseBytes(b) ^ 0x23BB20AF) * b;
        int d = 599466159 - c;
        int e = d - b ^ c;
        int f = d - d;
        int g;
        // Precedence: ((d | a) ^ (d & 0x273)) >= e selects how e and g are formed.
        if (((d | a) ^ d & 0x273) >= e) {
            e = (seed + d) * 865;
            g = d - (Integer.rotateLeft(e, a & 31) ^ d - e);
        } else {
            g = d + ((d + a) * 265 ^ e + a);
        }
        int h = f ^ ((seed | g) ^ g & 0x3B1 ^ (g ^ seed));
        if ((Integer.bitCount(h) ^ h) >= h) {
            e -= Integer.rotateLeft(e, a & 31) ^ Integer.rotateLeft(g, h & 31);
        } else {
            g ^= e - e + (seed + e);
        }
        return Integer.rotateLeft(g, 22) - h ^ e;
    }

    /**
     * Another key-prefixing copy: the new key is prefix + key + hex suffix, the value is
     * String.valueOf(value), insertion order is kept and a null map gives an empty map.
     */
    public Map<String, String> prefixKeysOnly(final Map<String, String> kv, final String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h3 = 599466787;
        int h2 = reverseBytes ^ 0x23BB2323;
        Map<String, String> res = new LinkedHashMap<>();
        if (kv == null) return res;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : kv.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int zero = state ^ state;
            for (int i = 0; i < 2; i++) {
                h2 -= zero;
            }
            h3 = h3 + ((state | h2) ^ state & 0x350) - h2 * h2;
            // h2 carries from entry to entry, so the suffix for a key depends on the keys iterated
            // before it, which follows the input map's own iteration order.
            h2 -= Integer.reverseBytes(h) ^ h2;
            String p = pre + key + Integer.toHexString(Integer.rotateLeft(h3, 22) ^ state ^ h2);
            res.put(p, String.valueOf(entry.getValue()));
        }
        return res;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals key, or -1;
     * there is no early exit, so a later match replaces an earlier one.
     */
    public int indexOfMatch(final int[] arr, final int key) {
        int x = seed ^ key;
        int bitCount = Integer.bitCount(x);
        int h2 = 599467079;
        int h1 = bitCount ^ 0x23BB2447;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < len; i++) {
            int t = arr[i];
            h2 = ((h2 | h1) ^ h2 & 0x86) - (h2 ^ x);
            int m = h1 - x * h2;
            for (int j = 0; j < 3; j++) {
                // Precedence: (m * t) ^ (x - h2), then h2 * h2 is added; the element t enters the
                // mix only through this multiply.
                m = (m * t ^ x - h2) + h2 * h2;
            }
            // x ^= m ^ x sets x to m.
            x ^= m ^ x;
            h1 = (seed | x) ^ x & 0x16B;
            // key is compared with the mixed value, not with arr[i] itself.
            if ((Integer.rotateLeft(h2, 24) ^ x ^ h1) == key) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Emits one char in the range 32..95 per position for the first 64 positions, so the result
     * length is min(t.length(), 64) and null gives an empty string.
     */
    public String scrambleText(final String t) {
        int state = seed;
        Integer.reverseBytes(state);
        String x = t == null ? "" : t;
        int len = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        int a = 599466654;
        for (int i = 0; i < len; i++) {
            x.charAt(i);
            a ^= (state + state) * 19;
            int shift = state & 31;
            int b = state >> shift;
            if (a * a >= state) {
                a = (a ^ b << (b & 31)) + ((b >>> shift) + (b + b) * 759);
            } else {
                b += b >> (a & 31);
            }
            state += (seed + a) * 411 - (b ^ state);
            sb.append((char) (((Integer.rotateLeft(a, 5) - b ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, n)) longs, so zero or negative n gives an empty list and n above 64
     * is capped at 64.
     */
    public List<Long> longSequence(final int n) {
        int s = seed ^ n;
        Integer.reverse(s);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        int i = 599466453;
        for (int d = 0; d < count; d++) {
            int p = s - s;
            int y = p + seed * p;
            int shift = y & 31;
            int rotated = Integer.rotateRight(y, shift);
            if ((y + y) * 491 <= i) {
                y -= y >>> (d & 31);
                i ^= (y ^ d) - ((i | i) ^ i & 9);
            } else {
                rotated += y << shift ^ ((y | d) ^ y & 0x322);
            }
            i ^= Integer.highestOneBit(i) ^ y;
            int sel = (rotated ^ y) & 3;
            if (sel == 0) {
                i += i - seed;
            } else if (sel == 1) {
                rotated -= (rotated << (i & 31)) - (y ^ i);
            } else if (sel == 2) {
                y -= i + i - (y << (seed & 31));
            } else {
                y ^= Integer.rotateLeft(y, rotated & 31);
            }
            s = y ^ Integer.rotateRight(y, seed & 31);
            // Packs the high half from (rotateLeft(i, 27) + rotated) ^ s and XORs in i as unsigned
            // in the low half; i here is the running register, not the loop index d.
            out.add(Long.valueOf((long) (Integer.rotateLeft(i, 27) + rotated ^ s) << 32 ^ i & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Same contract as prefixKeys with its own register schedule: only keys get the prefix y and a
     * hex suffix, values are copied as String.valueOf(value).
     */
    public Map<String, String> prefixKeyValues(final Map<String, String> z, final String y) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int k0 = 599466266;
        int h0 = reverse ^ 0x23BB211A;
        Map<String, String> res = new LinkedHashMap<>();
        if (z == null) {
            return res;
        }
        String x = y == null ? "" : y;
        for (Map.Entry<String, String> e : z.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h1 = key.hashCode();
            int t = state ^ ((h0 + k0) * 491 ^ h0 * h0);
            h0 = (t | t) ^ t & 0x357;
            // Precedence: t ^ (h0 - h1 - (k0 << (t & 31))).
            int u = t ^ h0 - h1 - (k0 << (t & 31));
            state = u + (h0 + u + (Integer.reverseBytes(u) ^ h0));
            for (int i = 0; i < 2; i++) {
                k0 += (seed ^ state) + ((h0 | h0) ^ h0 & 0x201);
            }
            String p = x + key + Integer.toHexString(Integer.rotateLeft(k0, 1) ^ state ^ h0);
            res.put(p, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Returns min(64, max(0, count)) longs; count also seeds s through seed ^ count, so a shorter
     * list is not necessarily a prefix of a longer one.
     */
    public List<Long> buildLongList(final int count) {
        int s = seed ^ count;
        int reverseBytes = Integer.reverseBytes(s);
        int r = 599467077;
        int q = reverseBytes ^ 0x23BB2445;
        List<Long> out = new ArrayList<>();
        int u = Math.min(64, Math.max(0, count));
        for (int i = 0; i < u; i++) {
            for (int j = 3; j >= 0; j--) {
                // The conditional binds looser than ^, so each round adds either (q - r) ^
                // (bitCount(r) ^ s) or (s >> j) + (r ^ q), chosen by comparing lowestOneBit(r) ^ r
                // with j.
                s += (Integer.lowestOneBit(r) ^ r) < j ? q - r ^ (Integer.bitCount(r) ^ s)
                        : (s >> (j & 31)) + (r ^ q);
            }
            q ^= (q | q) ^ q & 0x179 ^ (q + r) * 739;
            s = ((s ^ ((seed | q) ^ q & 0x12D ^ (Integer.bitCount(i) ^ q))) + i) * 389 ^ (Integer.bitCount(r) ^ q);
            r ^= s << (q & 31) ^ seed * q;
            int sel = q + q & 3;
            if (sel == 0) {
                s -= q - s;
            } else if (sel == 1) {
                q -= r - q;
            } else if (sel == 2) {
                r = (q + r) * 285 - (r ^ s);
            } else {
                s -= Integer.highestOneBit(s) ^ r;
            }
            // Packs the high half from (rotateLeft(r, 22) - q) ^ s and XORs r as unsigned into the
            // low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(r, 22) - q ^ s) << 32 ^ r & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Produces one mixed int per slot for the first 32 elements; a null array gives an empty
     * result.
     */
    public int[] mixArray(final int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int q = 599466848;
        int p = bitCount ^ 0x23BB2360;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] x = new int[n];
        for (int w = 0; w < n; w++) {
            int v = arr[w];
            int i = state - ((Integer.lowestOneBit(p) ^ state) - (state - q));
            int shift = p & 31;
            int j = q - (p >> shift);
            state = i ^ (j - j ^ (Integer.lowestOneBit(i) ^ p));
            int jj = state << (seed & 31);
            for (int s = 0; s < 3; s++) {
                // (p ^ state) == p holds exactly when state is 0.
                if ((p ^ state) == p) {
                    jj -= Integer.rotateRight(jj, jj & 31);
                } else {
                    jj <<= shift;
                }
            }
            for (int s = 0; s < 4; s++) {
                if (jj - p != s) {
                    p ^= p >>> (p & 31);
                } else {
                    state += Integer.rotateLeft(state, seed & 31) - (Integer.reverseBytes(state) ^ state);
                }
            }
            q = jj + (p << (jj & 31) ^ ((p | jj) ^ p & 0x42));
            x[w] = Integer.rotateLeft(q, 1) - p ^ state;
        }
        return x;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |h| + 1; both are
     * positive, so each output keeps its input's sign, zero stays zero, and NaN or infinities stay
     * NaN or infinities.
     */
    public double[] scaleDoubles(final double[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 599467095;
        int h = reverse ^ 0x23BB2457;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the bit pattern, so doubles differing only in
            // their high word, such as 1.0 and 2.0 whose low words are both 0, feed the same bits.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            state = (h + bits) * 33 ^ (state >>> (h & 31)) - state * h - (acc + h);
            int sv = Integer.reverseBytes(seed) ^ h;
            int mask = (bits ^ state) & 3;
            // Cases 0 and 3 change h, case 1 changes state, and case 2 only shifts the local sv,
            // which then feeds acc.
            switch (mask) {
                case 0:
                    h += sv - seed + (sv - h);
                    break;
                case 1:
                    state ^= (sv ^ sv) - (sv + state);
                    break;
                case 2:
                    sv >>= seed & 31;
                    break;
                default:
                    h += (seed | h) ^ h & 0x2B4 ^ state << (state & 31);
                    break;
            }
            acc = sv - (h - h + (Integer.reverseBytes(h) ^ state));
            // Math.abs on the double avoids the int overflow of Math.abs(Integer.MIN_VALUE), and
            // the + 1.0 keeps the divisor at least 1; e.g. h = -3 divides by 4.
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 17) + h ^ state) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Distributes the first 64 chars over 9 counters and returns them; null or empty input gives
     * nine zeros.
     */
    public int[] bucketCharCodes2(final String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hh = 599466987;
        int h = reverse ^ 0x23BB23EB;
        int maxLen = 64;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), maxLen);
        int buckets = 9;
        int[] counts = new int[buckets];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // state ^= state ^ c replaces state with c.
            state ^= state ^ c;
            int t = hh ^ Integer.rotateRight(h, hh & 31) + hh * h;
            hh = t - (t ^ t ^ h + c);
            Integer.bitCount(state);
            Integer.bitCount(seed);
            Integer.lowestOneBit(c);
            Integer.rotateLeft(hh, seed & 31);
            for (int j = 0; j < 4; j++) {
                state ^= hh - h ^ Integer.rotateRight(hh, hh & 31);
            }
            // h is set once before the loop, so every char adds the same weight (h & 3) + 1, from
            // 1 to 4, and the counters sum to len times that weight; clearing the sign bit keeps
            // the index in 0..8.
            counts[((Integer.rotateLeft(hh, 7) + h ^ state) & 0x7FFFFFFF) % buckets] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Reduces up to 32 longs, read last to first, to one packed long; each long is first folded to
     * 32 bits as v ^ (v >>> 32).
     */
    public long hashLongArray(final long[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hh = 599466513;
        int h = reverse ^ 0x23BB2211;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < len; i++) {
            long v = vals[len - 1 - i];
            // The nested subtractions simplify to t = (int) (v ^ v >>> 32) + h + state.
            int t = state - (state - (int) (v ^ v >>> 32) - (h + state));
            state = t - (t + h) ^ Integer.rotateRight(h, h & 31) - (Integer.bitCount(h) ^ h);
            for (int j = 3; j > 0; j--) {
                state += (seed | hh) ^ hh & 0xD8;
                hh += h + j;
            }
            hh = state - (hh + (hh - state));
        }
        // Packs the high half from rotateLeft(hh, 29) ^ state ^ h and XORs hh as unsigned into the
        // low half.
        return (long) (Integer.rotateLeft(hh, 29) ^ state ^ h) << 32 ^ hh & 0xFFFFFFFFL;
    }

    /**
     * Like hashLongArray, but reads the first 32 longs in order and folds each with the same v ^
     * (v >>> 32) reduction.
     */
    public long foldLongs(final long[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hh = 599466856;
        int h = reverse ^ 0x23BB2368;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < len; i++) {
            long v = vals[i];
            int vi = (int) (v ^ v >>> 32);
            state ^= Integer.reverse(vi) ^ hh;
            int t = h - (h + hh);
            int u = hh + (Integer.reverse(vi) ^ hh);
            for (int j = 0; j < 2; j++) {
                // rotateRight(u, seed & 31) equals u when seed & 31 is 0 or when u's bits repeat
                // with that period, e.g. u = 0 or -1; then the second update runs.
                if (Integer.rotateRight(u, seed & 31) != u) {
                    u -= (state + vi) * 731;
                } else {
                    u += Integer.rotateRight(state, seed & 31) + Integer.rotateLeft(state, seed & 31);
                }
            }
            h = t ^ (Integer.reverseBytes(u) ^ t ^ seed * t);
            // u - (u + u) is -u.
            hh = u - (u + u);
        }
        return (long) (Integer.rotateLeft(hh, 2) ^ state ^ h) << 32 ^ hh & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 chars in order, cutting after a char when bit 2 of the mix is clear;
     * joining the array restores the prefix.
     */
    public String[] splitByMask(final String msg) {
        int state = seed;
        int h1 = 0x23BB213F ^ Integer.reverse(state);
        String m = msg == null ? "" : msg;
        int n = Math.min(m.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = m.charAt(i);
            int rounds = 3;
            int key;
            // The do-while runs exactly three times with unchanged inputs, so afterwards key =
            // seed - state * h1.
            do {
                key = seed + state - state - state * h1;
            } while (--rounds > 0);
            int t = key - c;
            h1 -= (key ^ c) - t;
            state -= Integer.reverseBytes(key) ^ state ^ Integer.rotateRight(h1, key & 31);
            int token = Integer.rotateLeft(state, state & 31) ^ t ^ key;
            int sel = (token ^ c) & 3;
            if (sel == 0) {
                token += h1 >> (c & 31) ^ seed + h1;
            } else if (sel == 1) {
                state ^= h1 + h1;
            } else if (sel == 2) {
                state ^= ((seed | state) ^ state & 0xFD) - (h1 + state) * 571;
            } else if (sel == 3) {
                token -= token << (c & 31);
            } else {
                state -= (seed + token) * 705;
            }
            run.append(c);
            if (((Integer.rotateLeft(token, 28) - h1 ^ state) & 4) == 0) {
                parts.add(run.toString());
                run = new StringBuilder();
            }
        }
        if (run.length() > 0) {
            parts.add(run.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Mixes one int in constant time; the result depends on u only through v = seed ^ u.
     */
    public int mixSingle(final int u) {
        int v = seed ^ u;
        int a = Integer.bitCount(v) ^ 0x23BB2152;
        int b = ((0x23BB2152 | v) ^ v & 0x2F9) + (a + a);
        Integer.rotateLeft(a, u & 31);
        for (int i = 0; i < 2; i++) {
            a = Integer.rotateRight(v, v & 31);
        }
        int c = v + ((seed ^ b) + (a ^ Integer.bitCount(b)));
        return (seed + c) * 249 ^ (c ^ Integer.rotateLeft(b + b, 23));
    }

    /**
     * Folds the first 64 chars in order into an int keyed by seedIn ^ seed; null returns the
     * combined starting registers.
     */
    public int hashWithSeed(final String s, final int seedIn) {
        int v = seedIn ^ seed;
        int bitCount = Integer.bitCount(v);
        int c = 599466960;
        int a = bitCount ^ 0x23BB23D0;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            // Each char is XORed with the running a before use, so a feeds back into how later
            // characters are read.
            int ch = t.charAt(i) ^ a;
            int q = ch ^ ((v + v) * 333 ^ a * ch);
            int r = v ^ (Integer.rotateRight(q, seed & 31) ^ (q ^ q));
            v = (r + q) * 649 - ((r | a) ^ a & 0x21F);
            c = q + Integer.rotateLeft(q, a & 31);
            if (((c | v) ^ c & 0x3AA) == a) {
                v = v - (c + a) + (Integer.bitCount(c) ^ c);
            } else {
                a -= a ^ a ^ ((seed | v) ^ v & 0xC7);
            }
        }
        return Integer.rotateLeft(c, 1) - a ^ v;
    }

    /**
     * Constant-time int mix in which input enters several times: XORed with seed, as a rotation
     * distance, as a multiplier of y and in the final branch test.
     */
    public int scrambleInt(final int input) {
        int x = seed ^ input;
        int y = x - (Integer.rotateLeft(Integer.bitCount(x) ^ 0x23BB2225, input & 31) ^ 0x23BB2200);
        int z = y - seed + (y - 599466533);
        // The test depends only on seed, so both rounds take the same branch.
        for (int n = 0; n < 2; n++) {
            if (seed + 599466533 > 599466533) {
                y = z >>> (z & 31) ^ 0x4776444A;
            } else {
                y += Integer.rotateRight(599466533, y & 31);
            }
        }
        int w = z + (y * input + Integer.rotateLeft(y, seed & 31));
        int v = 0x23BB2225 ^ 599466533 - y;
        int u = y ^ w + y;
        if (((input | v) ^ v & 0x57) != w) {
            u = u + (w ^ seed) ^ ((seed | w) ^ w & 0x190);
        } else {
            v -= (u | w) ^ u & 0x1E1;
        }
        return Integer.rotateLeft(v, 13) - w ^ u;
    }

    /**
     * Reverse-order splitter returning a List; it cuts when bit 2 of the mix is clear, and the
     * pieces join to the capped prefix reversed.
     */
    public List<String> splitPieces(final String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 599466469;
        int k = reverseBytes ^ 0x23BB21E5;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            for (int r = 1; r >= 0; r--) {
                if ((state + state) * 303 > r) {
                    k = state - state + (state << (state & 31));
                } else {
                    state -= (state + k) * 485 + (h + k) * 869;
                }
            }
            h += Integer.rotateRight(k, k & 31) + (h - seed);
            k = (k ^ (k + k) * 13) + h * ch;
            current.append(ch);
            if (((Integer.rotateLeft(h, 26) + k ^ state) & 4) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces;
    }

    /**
     * Same shape as pairHash: two positive longs built from |a|, |b| and low bytes of the mix go
     * through Euclid's algorithm, and the gcd is XORed with a sign-extended int mix.
     */
    public long gcdHash(final int a, final int b) {
        int x = a ^ b ^ seed;
        int bitCount = Integer.bitCount(x);
        int h = 599467091;
        int k = bitCount ^ 0x23BB2453;
        int t = x ^ 599467088 - (k + seed);
        int shift = t & 31;
        int u = seed + t + ((k ^ (t >> (seed & 31) ^ ((k | t) ^ k & 0x39))) >> shift);
        for (int n = 0; n < 3; n++) {
            if ((Integer.reverseBytes(h) ^ u) >= t) {
                h += h - t + (Integer.bitCount(a) ^ h);
            } else {
                h -= (Integer.highestOneBit(n) ^ u) + h * n;
            }
        }
        int w = t >> (a & 31) ^ h;
        int z = u + (t << shift);
        // Each operand is |x| plus a byte plus 1, so it lies between |x| + 1 and |x| + 256 and the
        // loop never divides by zero; a = b = 0 still gives p and q of at least 1.
        long p = Math.abs((long) a) + (t & 0xFF) + 1L;
        long q = Math.abs((long) b) + (w & 0xFF) + 1L;
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // Precedence: t ^ (rotateLeft(w, 9) - z), sign-extended before the XOR with the gcd.
        return p ^ (t ^ Integer.rotateLeft(w, 9) - z);
    }

    /**
     * Same scaling rule as scaleDoubles with a factor of 1..128 over |k| + 1, so signs, zeros, NaN
     * and infinities carry through; only the low 32 bits of each double's pattern feed the mix.
     */
    public double[] weightDoubles(final double[] vals) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 599466780;
        int k = reverseBytes ^ 0x23BB231C;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);
            for (int r = 0; r < 2; r++) {
                if ((Integer.bitCount(h) ^ k) != r) {
                    state = k ^ k ^ (k + h) * 733;
                } else {
                    k = h * state - (h - r);
                }
            }
            int t = h - (k - h);
            h = t ^ (Integer.rotateLeft(t, seed & 31) ^ ((t | bits) ^ t & 0x12F));
            for (int r = 0; r < 4; r++) {
                k += Integer.rotateLeft(h, state & 31);
                h ^= state + state + (h ^ seed);
            }
            int u = k + (state - k ^ seed * k);
            state += (bits + h) * 225;
            k = u - (h ^ state);
            out[i] = vals[i] * (((Integer.rotateLeft(h, 6) ^ state ^ k) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Groups the first 32 ints into at most three lists keyed 0, 1 and 2 in ascending key order;
     * lists keep input order and store x ^ h1.
     */
    public Map<Integer, List<Integer>> bucketModThree(final int[] nums) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h3 = 599466975;
        int h1 = reverse ^ 0x23BB23DF;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int tmp0 = h1 ^ h1 ^ h1 + h1;
            int tmp1 = tmp0 - (h3 >>> (tmp0 & 31));
            state = state ^ Integer.highestOneBit(tmp1) ^ seed * h3;
            h1 = tmp1 - tmp1;
            h3 ^= Integer.bitCount(h1) ^ h1;
            Integer.rotateRight(h3, x & 31);
            for (int j = 0; j < 2; j++) {
                h3 += Integer.bitCount(h3) ^ h3;
            }
            // Clearing the sign bit before % 3 keeps the key in 0..2; e.g. a mix of -1 becomes
            // 2147483647, key 1.
            int bucket = ((Integer.rotateLeft(h3, 7) + h1 ^ state) & 0x7FFFFFFF) % 3;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(x ^ h1);
        }
        return buckets;
    }

    /**
     * Running packed longs like cumulativeLongs: out[i] holds the wrapped negative sum of the
     * packed terms for elements 0..i.
     */
    public long[] cumulativeSums(final int[] src) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h3 = 599466709;
        int h1 = reverseBytes ^ 0x23BB22D5;
        int lim = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[lim];
        long acc = 0L;
        for (int i = 0; i < lim; i++) {
            int v = src[i];
            state ^= state + h1 - (h3 + state);
            int t = h1 ^ h1 * h3 - h3 * state;
            h1 = t - ((state | h3) ^ state & 0x2CA ^ (t ^ v));
            // Precedence: (h1 - seed) & 3 selects among four register updates.
            int s = h1 - seed & 3;
            if (s == 0) {
                h3 -= h3 << (h3 & 31);
            } else if (s == 1) {
                h3 ^= Integer.reverse(v) ^ h3;
            } else if (s == 2) {
                h1 ^= h1 + h3;
            } else {
                state ^= ((h3 | seed) ^ h3 & 5) + (h1 ^ state);
            }
            // Packs the high half from (rotateLeft(h3, 13) + h1) ^ state and XORs h3 as unsigned
            // into the low half.
            acc -= (long) (Integer.rotateLeft(h3, 13) + h1 ^ state) << 32 ^ h3 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reverse-order splitter with a two-bit cut test: a group closes only when bits 0 and 1 of the
     * mix are both clear, and joining the list gives the capped prefix reversed.
     */
    public List<String> splitOnMask(final String msg) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int k = 599466386;
        int h1 = reverse ^ 0x23BB2192;
        String t = msg == null ? "" : msg;
        int lim = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = t.charAt(lim - 1 - i);
            int x;
            if (state + c <= 23) {
                h1 = h1 * state ^ (h1 + c) * 453;
                x = state ^ (Integer.reverseBytes(k) ^ state) - seed * h1;
            } else {
                x = state + (h1 + k) * 659;
            }
            int h2 = h1 ^ Integer.highestOneBit(seed) ^ (k + x) * 33;
            h1 = h2 ^ ((seed | x) ^ x & 0xF8) + (h2 + k);
            k += Integer.bitCount(h1) ^ h1;
            state = x ^ Integer.bitCount(seed);
            run.append(c);
            if (((Integer.rotateLeft(k, 26) ^ state ^ h1) & 3) == 0) {
                out.add(run.toString());
                run = new StringBuilder();
            }
        }
        if (run.length() > 0) out.add(run.toString());
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| + (res & 0xFF) + 1 and |b| + 164, then XORs the gcd with a
     * mix of res and c; only the first operand gets a mixed byte.
     */
    public long euclidPair(final int a, final int b) {
        int c = Integer.reverse(a ^ b ^ seed) ^ 0x23BB23A3;
        int res = Integer.highestOneBit(seed) ^ 0x23BB23A3 ^ (seed ^ c);
        // c and seed do not change, so the same term is XORed three times and res ends up XORed
        // with it once.
        for (int i = 0; i < 3; i++) {
            res ^= 599466915 - c + (seed + 599466915);
        }
        long rx = Math.abs((long) a) + (res & 0xFF) + 1L;
        // e.g. a = 10 with res & 0xFF = 5 gives rx = 16, and b = 4 gives ry = 168; the loop then
        // reaches the gcd 8.
        long ry = Math.abs((long) b) + 163 + 1L;
        long t;
        while (ry != 0L) {
            t = rx % ry;
            rx = ry;
            ry = t;
        }
        return rx ^ (res ^ Integer.rotateLeft(599466915, 7) + c);
    }

    /**
     * Adds weights into 9 counters for the first 64 chars read last to first; each char adds
     * (seedInner & 3) + 1, from 1 to 4, so the counters sum to between len and 4 * len.
     */
    public int[] bucketCharsMod(final String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 599466343;
        int seedInner = reverseBytes ^ 0x23BB2167;
        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        int mod = 9;
        int[] out = new int[mod];
        for (int i = 0; i < len; i++) {
            // Only highestOneBit of the char is used, so chars with the same top bit, such as 'a'
            // (97) and 'z' (122), both 64, contribute the same value.
            int t1 = state - ((Integer.highestOneBit(text.charAt(len - 1 - i)) ^ acc) + Integer.rotateRight(seedInner, seed & 31));
            Integer.rotateRight(acc, seedInner & 31);
            Integer.reverseBytes(seedInner);
            for (int j = 0; j < 3; j++) {
                acc ^= t1 - seedInner;
            }
            for (int j = 1; j >= 0; j--) {
                // With a positive seed, acc - seed >= acc holds only when the subtraction wraps
                // past Integer.MIN_VALUE.
                if (acc - seed >= acc) {
                    t1 += seed * t1;
                } else {
                    seedInner -= acc << (j & 31);
                }
            }
            acc -= (t1 ^ t1) + Integer.rotateRight(seedInner, t1 & 31);
            state = t1 - (seed + t1) * 211;
            out[((Integer.rotateLeft(acc, 2) ^ state ^ seedInner) & 0x7FFFFFFF) % mod] += (seedInner & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars, read last to first, keyed by seedIn ^ seed; the local salt
     * shadows the salt field.
     */
    public int hashTextSeeded(final String s, final int seedIn) {
        int salt = seedIn ^ seed;
        int reverseBytes = Integer.reverseBytes(salt);
        int h = 599466241;
        int m = reverseBytes ^ 0x23BB2101;
        String a = s == null ? "" : s;
        int b = Math.min(a.length(), 64);
        for (int i = 0; i < b; i++) {
            char c = a.charAt(b - 1 - i);
            // h -= seed * h multiplies h by (1 - seed) modulo 2^32.
            h -= seed * h;
            m = m + (Integer.rotateLeft(h, h & 31) - (salt + m) * 767) - ((salt + salt) * 13 - (salt - c));
            Integer.reverseBytes(c);
            // Four rounds of salt -= salt * m, each multiplying salt by (1 - m); once salt becomes
            // 0 it stays 0 for the rest of the call.
            for (int k = 0; k < 4; k++) {
                salt -= salt * m;
            }
        }
        return Integer.rotateLeft(h, 28) ^ salt ^ m;
    }

    /**
     * One mixed int per element of the first 32; h carries between slots while state is rebuilt
     * from seed and h each time.
     */
    public int[] mixInts(final int[] v) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x23BB226A;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int t = state ^ (Integer.reverse(h) ^ h);
            // The shift 599466602 >> (h & 31) is compared with 27 to choose between mixing x into
            // h and replacing h with t ^ 0x23BB226A.
            h = 599466602 >> (h & 31) < 27 ? 599466602 >> (x & 31) ^ h : t ^ 0x23BB226A;
            int k3 = 599466602 - seed;
            state = (Integer.bitCount(seed) ^ 0x23BB226A) + (k3 ^ ((h | 0x23BB226A) ^ h & 0x7F) - k3 * seed);
            out[i] = Integer.rotateLeft(599466602, 22) + h ^ state;
        }
        return out;
    }

    /**
     * Like hashMatrix: up to 16 rows of up to 16 columns, each row read right to left, null rows
     * skipped, and the registers packed into one long at the end.
     */
    public long hashMatrixRows(final int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int p = 599466750;
        int h = reverseBytes ^ 0x23BB22FE;
        int m = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < m; i++) {
            int[] r = grid[i];
            if (r == null) {
                continue;
            }
            int rn = Math.min(r.length, 16);
            for (int j = 0; j < rn; j++) {
                int v = grid[i][rn - 1 - j];
                // The four terms are taken from the cell's starting t, before the loop below
                // changes t.
                int[] terms = new int[4];
                int t = p ^ (Integer.reverseBytes(p) ^ h);
                terms[0] = (h | state) ^ h & 0x206;
                terms[1] = (h + state) * 581;
                terms[2] = t + h;
                terms[3] = t ^ state;
                for (int k = 0; k < 4; k++) {
                    t ^= (terms[k] + state) * 389;
                }
                int r1 = state + (t ^ state);
                p = t + (t ^ v);
                int r2 = r1 ^ h - v + h * r1;
                // Precedence gives (r2 & 0x21F) ^ r2, which is r2 with the bits of 0x21F cleared.
                state = r2 & 0x21F ^ (r2 | r2);
            }
        }
        return (long) (Integer.rotateLeft(p, 18) ^ state ^ h) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Same scaling rule as scaleDoubles with a divisor of |h| + 1; output length is min(len, 32)
     * and null gives an empty array.
     */
    public double[] mixDoubleArray(final double[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 599467094;
        int h = reverse ^ 0x23BB2456;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int vi = (int) Double.doubleToLongBits(vals[i]);
            int rotated = Integer.rotateLeft(acc, state & 31);
            state = state - (rotated + (acc >> (seed & 31))) - seed - (Integer.reverse(vi) ^ acc);
            for (int j = 0; j < 2; j++) {
                int hh = state ^ seed + acc;
                state = hh ^ hh * j + (hh + acc) * 801;
            }
            acc = acc ^ acc * seed ^ (state + seed) * 747;
            int shift = state & 31;
            // Shift binds before &, so code = (acc << shift) & 3; for shift of 2 or more the low
            // two bits are zero and code is 0.
            int code = acc << shift & 3;
            if (code == 0) {
                h = h * vi ^ seed * acc;
            } else if (code == 1) {
                acc -= (h - seed) + (h >> shift);
            } else if (code == 2) {
                acc ^= acc * state;
            } else if (code == 3) {
                acc -= (Integer.reverse(state) ^ h) + (seed + h);
            } else {
                state ^= h + state;
            }
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 19) - h ^ state) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Same Euclid-based shape as pairHash, with operands |ua| + (t0 & 0xFF) + 1 and |ub| + (t2 &
     * 0xFF) + 1.
     */
    public long gcdMixed(final int ua, final int ub) {
        int m = ua ^ ub ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int k48 = 599466889;
        int h11 = reverseBytes ^ 0x23BB2389;
        int t0 = m + m;
        int t1 = h11 - h11 * ua;
        int sel = (t1 ^ ua) & 3;
        if (sel == 0) {
            int t2 = Integer.reverse(599466889) ^ t0;
            t1 = Integer.rotateRight(t1, seed & 31) + t2;
        } else if (sel == 1) {
            t1 -= t1 - t0 + (t0 + ua) * 777;
        } else {
            t0 -= (Integer.bitCount(seed) ^ t1) + (t1 >>> (seed & 31));
        }
        for (int i = 0; i < 2; i++) {
            k48 += (t0 | k48) ^ t0 & 0x10;
        }
        int t2 = k48 + (t0 - seed + (k48 ^ k48));
        int t3 = t1 + t0 ^ seed * t2;
        long a = Math.abs((long) ua) + (t0 & 0xFF) + 1L;
        long b = Math.abs((long) ub) + (t2 & 0xFF) + 1L;
        while (b != 0L) {
            long tmp2 = a % b;
            a = b;
            b = tmp2;
        }
        // Precedence: t0 ^ (rotateLeft(t2, 11) + t3), sign-extended before the XOR with the gcd.
        return a ^ (t0 ^ Integer.rotateLeft(t2, 11) + t3);
    }

    /**
     * Like indexOfMatch: the last index among the first 32 whose mix equals key wins, and -1 means
     * no match.
     */
    public int findMatchIndex(final int[] arr, final int key) {
        int h1 = seed ^ key;
        int bitCount = Integer.bitCount(h1);
        int h2 = 599466509;
        int h3 = bitCount ^ 0x23BB220D;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // terms[2] is zero and all three terms are computed before the loop, so h1 grows by
            // terms[0] + terms[1] + 3 * h3.
            int[] terms = {h1 << (seed & 31), (h3 + h1) * 425, h1 - h1};
            for (int j = 0; j < 3; j++) {
                h1 += terms[j] + h3;
            }
            h3 ^= h1 * h1;
            h1 = h1 - ((Integer.lowestOneBit(v) ^ h1) + (h3 + h3) * 773) ^ (Integer.bitCount(v) ^ h2 ^ h3 + h2);
            if (h2 * v >= v) {
                h2 += h1 * v;
                h1 = (h2 >> (seed & 31)) - h2 * h2;
            } else {
                h3 ^= (seed + h3) * 91 - (v + h3) * 273;
            }
            if ((Integer.rotateLeft(h2, 18) - h3 ^ h1) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Reverse-order splitter returning an array; it cuts after a char when bit 2 of the mix is
     * clear.
     */
    public String[] splitRuns(final String z) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 599467075;
        int k = bitCount ^ 0x23BB2443;
        String u = (z == null) ? "" : z;
        int lim = Math.min(u.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = u.charAt(lim - 1 - i);
            int[] terms = new int[2];
            int t = k ^ h;
            terms[0] = Integer.rotateLeft(t, t & 31);
            terms[1] = h + t;
            for (int j = 0; j < 2; j++) {
                t -= h >>> (terms[j] & 31);
            }
            h += Integer.rotateRight(state, ch & 31) ^ ((t | h) ^ t & 0x21E);
            int w = h >>> (seed & 31);
            // w ^ (reverse(w) ^ w) equals reverse(w).
            int x = w ^ (Integer.reverse(w) ^ w);
            k = t - ((Integer.lowestOneBit(x) ^ t) + (t >>> (x & 31)));
            state = x - (k ^ h) - (h * h - seed * k);
            acc.append(ch);
            if (((Integer.rotateLeft(h, 17) ^ state ^ k) & 4) == 0) {
                out.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) out.add(acc.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits the first 64 chars in original order; the cut test masks bits 1 and 2, so a phrase
     * closes only when both are clear.
     */
    public String[] splitPhrases(final String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 599466584;
        int k = reverse ^ 0x23BB2258;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> phrases = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = state + (k - ch - (k + ch) * 215);
            int u = k - (h + k);
            for (int r = 0; r < 1; r++) {
                // (u ^ u) == u holds only when u is 0.
                if ((u ^ u) == u) {
                    h ^= h + ch ^ (h + t) * 223;
                } else {
                    t ^= h + h - (h + r);
                }
            }
            for (int r = 0; r < 2; r++) {
                t += (seed + u) * 213;
                u ^= u >>> (h & 31) ^ Integer.rotateLeft(u, t & 31);
            }
            state = t - ((u + seed) * 297 - Integer.rotateLeft(t, seed & 31));
            h = Integer.rotateRight(u, seed & 31) ^ (u + state) * 519;
            k = u - (((u | h) ^ u & 0x364) + (state >>> (state & 31)));
            current.append(ch);
            if (((Integer.rotateLeft(h, 20) ^ state ^ k) & 6) == 0) {
                phrases.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            phrases.add(current.toString());
        }
        return phrases.toArray(new String[0]);
    }
}
