/*
 * Deterministic mixing routines turn ints, longs, strings, string arrays, maps and small int
 * matrices into hashes, bucket maps, histograms, chunk lists and derived sequences. Every method
 * reads the public seed field at call time and builds its own local state from it and fixed
 * constants, so a result depends only on seed and the arguments, and no method changes the object.
 * Inputs are capped at 32 array elements, 64 characters, 16 rows by 16 columns, or 64 sequence
 * items, and a null input gives an empty or starting-value result. Many methods pack two 32-bit
 * words into one long, with a final mix in the high half and h in the low half.
 */
package app.hash112;

import app.hash45.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntHasher {
    /**
     * Public and mutable; every method reads it on each call, so assigning a new value changes the
     * output of every later call on this instance.
     */
    public int seed = 190845;
    public final long salt = 194878348L;

    /**
     * Hashes up to the first 32 values into buckets 0 to 11 and stores v ^ k, the value masked
     * with that step's key, not the raw value. The LinkedHashMap keeps buckets in the order they
     * were first hit, buckets that are never hit are absent, and null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] nums) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 194878641;
        int k = bitCount ^ 0xb9d9cb1;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = nums[i];
            // Runs exactly once with j = 0, so the rotation is by zero and compares k itself with
            // state; the else branch computes k - (k - 0), which sets k to zero.
            for (int j = 0; j >= 0; j--) {
                if (Integer.rotateLeft(k, j & 31) <= state) {
                    h = k - h - (Integer.reverse(k) ^ k);
                } else {
                    k -= k - j;
                }
            }
            for (int t = 0; t < 2; t++) {
                // Because & binds tighter than ^, (k | k) ^ k & 0x310 is k ^ (k & 0x310), which is
                // k with the bits of 0x310 cleared.
                int mixed = h ^ (Integer.rotateLeft(k, v & 31) ^ ((k | k) ^ k & 0x310));
                // Each of the two passes rebuilds mixed from the h left by the previous pass, so
                // the second pass works on the first pass's result.
                h = ((seed | state) ^ state & 0x17f) - (mixed >>> (k & 31));
            }
            int diff = h - (Integer.bitCount(v) ^ k);
            int rot = Integer.rotateLeft(k, state & 31);
            int sum = state + k;
            h = (k >> ((diff ^ rot - sum * 987) & 31)) + sum ^ (Integer.rotateLeft(k, seed & 31) ^ sum * 571);
            // Masking with 0x7fffffff clears the sign bit before % 12, so the index is always 0 to
            // 11; for example a mix of -1 masks to 2147483647, and 2147483647 % 12 is 7.
            int bucket = ((Integer.rotateLeft(h, 2) - k ^ state) & 0x7fffffff) % 12;
            // Creates a bucket's list on its first hit, so each list holds values in input order.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Mixes a, b and seed, then XORs that mix with the greatest common divisor of two positive
     * numbers built from |a|, |b| and low bytes of the mix. The int mix is sign-extended when
     * XORed into the long gcd, so a negative mix sets all upper 32 bits of the result.
     */
    public long mixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int x = 0xb9d9c2b ^ Integer.bitCount(mixed) ^ (seed ^ mixed);
        Integer.rotateLeft(x, mixed & 31);
        int state = seed;
        int y = x ^ (x - state ^ x * a);
        int rot = Integer.rotateRight(y, state & 31);
        for (int i = 0; i < 3; i++) {
            // Parsed as ((mixed | y) ^ (mixed & 0x257)) >= y; each of the three passes either
            // rotates y into rot or adds shifted words to y.
            if (((mixed | y) ^ mixed & 0x257) >= y) {
                rot = Integer.rotateLeft(y, rot & 31);
            } else {
                y += y >>> (seed & 31) ^ mixed >>> (rot & 31);
            }
        }
        for (int i = 3; i >= 0; i--) {
            // rot * rot wraps on overflow, so for large rot the square can be negative and the
            // first branch taken.
            if (rot * rot <= y) {
                rot += seed * mixed ^ ((rot | a) ^ rot & 0x91);
            } else {
                rot ^= y >> (i & 31);
            }
        }
        int combined = rot + (mixed + mixed) * 875;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the low byte plus 1 makes r1 and r2 at least 1, so the modulo never divides by
        // zero and the gcd is at least 1.
        long r1 = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long r2 = Math.abs((long) b) + (combined & 0xff) + 1L;
        // Euclid's algorithm
        while (r2 != 0L) {
            // Example with r1 = 12 and r2 = 18: 12 % 18 is 12 giving (18, 12), then (12, 6), then
            // 12 % 6 is 0 giving (6, 0), so r1 ends as 6.
            long tmp = r1 % r2;
            r1 = r2;
            r2 = tmp;
        }
        return r1 ^ (mixed ^ Integer.rotateLeft(combined, 22) ^ y);
    }

    /**
     * Returns one long per processed element, at most 32; out[i] is the XOR of the packed words of
     * elements 0 to i, so out[i] ^ out[i - 1] recovers step i's word. A null array gives an empty
     * result.
     */
    public long[] prefixHashes(int[] nums) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 194879119;
        int k = bitCount ^ 0xb9d9e8f;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = nums[i];
            // Parsed as state ^ (k - h), since subtraction binds tighter than XOR.
            int x = state ^ k - h;
            int y = h + (k ^ x);
            for (int t = 0; t < 2; t++) {
                x = x ^ y ^ ((k | k) ^ k & 0xec);
                y -= Integer.lowestOneBit(k) ^ x;
            }
            // x * y wraps on overflow; the branch decides whether v and y feed into state at this
            // step or state is rebuilt from k and y only.
            if (x * y >= 9) {
                state = x ^ k + x + (y + v) * 821;
                y -= (state + v) * 45;
            } else {
                state = (k + y) * 113;
            }
            h = y ^ ((v | k) ^ k & 0x152 ^ (y ^ k));
            // The cast int is sign-extended and shifted into the high half, leaving its low half
            // zero, and h & 0xffffffffL fills the low half without sign extension; << and & bind
            // tighter than ^, so the two halves never overlap.
            acc ^= (long) (Integer.rotateLeft(h, 31) + k ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts keys made of each trimmed string plus a one- or two-digit hex tag from 0 to 1f drawn
     * from the mix; a null element contributes the tag alone. Different inputs can share a key,
     * for example "a" with tag "10" and "a1" with tag "0" both give "a10", and their counts merge.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 194878651;
        int k = bitCount ^ 0xb9d9cbb;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            // The three updates run in sequence and each reads values the earlier ones just
            // changed, so reordering them changes every later key.
            state -= ((h | h) ^ h & 0x30c) + ((state | h) ^ state & 0x29f);
            k += h << (k & 31) ^ (state ^ h);
            h -= (h | k) ^ h & 0x2a0;
            // t runs 1 then 0; the last pass rotates h by 0, so after the loop k equals h, and
            // state is h rotated right by 1 and then by h & 31.
            for (int t = 1; t >= 0; t--) {
                state = Integer.rotateRight(k, h & 31);
                k = Integer.rotateRight(h, t & 31);
            }
            String base = arr[i];
            String key = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(h, 23) ^ state ^ k) & 31);
            Integer c = freq.get(key);
            freq.put(key, c == null ? 1 : c + 1);
        }
        return freq;
    }

    /**
     * Walks up to 16 rows and 16 columns per row, reading each row from its right end; null rows
     * are skipped and jagged rows work because each uses its own length. A null or empty matrix
     * returns the packed starting values.
     */
    public long hashMatrix(int[][] mat) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 194878706;
        int k = bitCount ^ 0xb9d9cf2;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][cols - 1 - j];
                int doubled = k + k;
                Integer.rotateRight(h, seed & 31);
                for (int t = 0; t < 3; t++) {
                    // Three passes each XOR state with its own bit reversal and with h, which is
                    // unchanged inside the loop.
                    state ^= Integer.reverse(state) ^ h;
                }
                int diff = Integer.rotateRight(state, state & 31) - Integer.rotateRight(h, seed & 31);
                // doubled holds k + k from before this update, so k gains k - seed plus 357 times
                // the old doubled key.
                k += k - seed + doubled * 357;
                // Equals diff * (1 - v) with wrapping, so v = 1 makes state 0 and v = 0 leaves
                // state equal to diff.
                state = diff - v * diff;
                h += ((k | state) ^ k & 0x286) - (k >> (k & 31));
            }
        }
        return (long) (Integer.rotateLeft(h, 31) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Runs v through a fresh HashMixer5's finalizeMix, then mixes the result with seed. sel, the
     * low two bits of a rotated word, picks one adjustment: 0 changes t, 1 changes rev, and 2 or 3
     * change z, before z, rev and t are combined.
     */
    public int mixWithHelper(int v) {
        int mixed = new HashMixer5().finalizeMix(v);
        int x = seed ^ mixed;
        int rev = Integer.reverse(x) ^ 0xb9d9bbf;
        int state = seed;
        int y = x ^ 194878399 * state;
        int z = 0xb9d9bbf ^ state + rev;
        // Parsed as y ^ ((y + rev) * 869 + (y + z) * 899).
        int w = y ^ (y + rev) * 869 + (y + z) * 899;
        int rot = Integer.rotateRight(w, w & 31);
        int u = w * seed ^ rot;
        int t = u ^ ((u | mixed) ^ u & 0x4a);
        int sel = Integer.rotateRight(rev, t & 31) & 3;
        if (sel != 0) {
            if (sel != 1) {
                z -= Integer.lowestOneBit(mixed) ^ z;
            } else {
                rev += (t | t) ^ t & 0x1aa;
            }
        } else {
            t ^= seed + t;
        }
        return Integer.rotateLeft(z, 9) + rev ^ t;
    }

    /**
     * Spreads up to the first 64 characters over 10 bins, adding a weight (k & 3) + 1 of 1 to 4
     * per character, so the bin total lies between the character count and four times it; null or
     * empty text gives all zeros.
     */
    public int[] charHistogram10(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 194878595;
        int k = reverse ^ 0xb9d9c83;
        int[] bins = new int[10];
        int limit = text == null ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int step;
            if ((h ^ h) <= k) {
                // h - (h - seed) wraps back to seed, so this sets h to seed.
                h -= h - seed;
                step = ((k | k) ^ k & 0x33e) + (h + state) * 625;
            } else {
                step = Integer.bitCount(state) ^ state ^ ((seed | k) ^ k & 0x319);
            }
            int diff = state - step;
            int sum = h + (k >>> (k & 31));
            // diff ^ diff cancels, so this adds Integer.bitCount(k) ^ sum to k.
            k += diff ^ diff ^ (Integer.bitCount(k) ^ sum);
            int x = sum - (sum + c ^ ((diff | c) ^ diff & 0x217));
            int y = x - (diff + x) * 597;
            int z = diff + (k - c ^ (seed + y) * 261);
            // y - (z + y) is -z in two's complement, so state below becomes z ^ -z.
            h = y - (z + y);
            state = z ^ h;
            bins[((Integer.rotateLeft(h, 24) ^ state ^ k) & 0x7fffffff) % 10] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Hashes up to the first 64 characters; seedLocal is XORed with seed to start x, and its bit
     * reversal starts k. A null or empty string skips the loop and returns a mix of the starting
     * values.
     */
    public int hashString(String s, int seedLocal) {
        int x = seedLocal ^ seed;
        int reverse = Integer.reverse(x);
        int h = 194878565;
        int k = reverse ^ 0xb9d9c65;
        int limit = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int y = x + (((k | k) ^ k & 0x61) - (k - x));
            int z = (h + y) * 249;
            // Only the low five bits of the character set the shift; 'a' (97) gives 1.
            int shift = ch & 31;
            h = y << shift;
            if (Integer.rotateRight(z, h & 31) >= y) {
                x = y - (z ^ ch);
                h = (x + ch) * 415 ^ ((ch | x) ^ x & 0x2b5);
            } else {
                x = y + (((seed | z) ^ z & 0x329) + (Integer.lowestOneBit(h) ^ y));
            }
            int w = z ^ Integer.rotateRight(h, z & 31);
            for (int t = 0; t < 2; t++) {
                x += Integer.rotateRight(h, shift) + (x ^ x);
                // Each pass subtracts h shifted left by its own low five bits, so the shift amount
                // changes between passes.
                h -= h << (h & 31);
            }
            k = w - Integer.rotateLeft(x, seed & 31);
        }
        return Integer.rotateLeft(h, 17) - k ^ x;
    }

    /**
     * A fixed-cost mix with no loop: x ^ seed is byte-reversed, combined with a constant and
     * doubled, and the result is rotated and folded back.
     */
    public int mixInt(int x) {
        int v = x ^ seed;
        int y = (0xb9d9d25 ^ Integer.reverseBytes(v)) + (v + v) * 707;
        Integer.rotateRight(v, y & 31);
        int doubled = y + y;
        return doubled ^ Integer.rotateLeft((seed + doubled) * 669 - (Integer.reverseBytes(y) ^ y), 6) ^ y;
    }

    /**
     * Folds each long to 32 bits by XORing its high half into its low half and narrowing, so 1L <<
     * 32 and 1L both fold to 1 and enter the hash identically.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 194878578;
        int k = reverse ^ 0xb9d9c72;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            state = k + folded;
            h = (h + folded) * 929;
            // Parsed as ((h + state) * 739) & 3, which gives a selector from 0 to 3.
            int sel = (h + state) * 739 & 3;
            if (sel != 0) {
                if (sel == 1) {
                    state ^= (seed + k) * 829;
                } else if (sel == 2) {
                    h += Integer.reverseBytes(folded) ^ h;
                } else if (sel != 3) {
                    h ^= seed + state;
                } else {
                    state ^= (h - h) ^ (k + h);
                }
            } else {
                int left = (k + h) * 329;
                int right = state << (folded & 31);
                state ^= left ^ right;
            }
            int x = k - folded - (h + k) ^ k;
            for (int t = 0; t < 2; t++) {
                Integer.reverseBytes(x);
                x = state + state + Integer.rotateLeft(state, state & 31);
            }
            // The new k depends only on x and seed, so k carries forward the state mix from the
            // loop above.
            k = x - (seed ^ x);
        }
        return (long) (Integer.rotateLeft(h, 13) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Like the other bucketing, but with 8 buckets in a TreeMap, so keys iterate in ascending
     * order from 0 to 7 while each list keeps input order; stored values are v ^ k.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] nums) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 194878414;
        int k = bitCount ^ 0xb9d9bce;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = nums[i];
            state = (state >>> (h & 31)) - Integer.rotateLeft(h, k & 31);
            int x = k ^ (h ^ k);
            for (int t = 0; t < 2; t++) {
                // Both passes subtract h ^ x from h, with x held fixed and h changing between
                // them.
                h -= h ^ x;
            }
            Integer.lowestOneBit(state);
            k = (h + seed) * 959 - ((state | h) ^ state & 0x2f4);
            h += (k + h) * 493 - (seed ^ state);
            // The masked value is non-negative, so mod is always 0 to 7.
            int mod = ((Integer.rotateLeft(h, 3) - k ^ state) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(mod);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(mod, list);
            }
            list.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Reads the first 32 elements from last to first, so each list holds values in reverse input
     * order; there are 6 buckets and the LinkedHashMap orders them by first hit in that reversed
     * walk.
     */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] nums) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 194879012;
        int k = reverseBytes ^ 0xb9d9e24;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int v = nums[idx];
            int x = (state + ((state | v) ^ state & 0xa ^ state - h) + h) * 837;
            for (int t = 0; t < 2; t++) {
                if (x + seed < k) {
                    x += (k ^ k) - k * v;
                } else {
                    h += (k << (x & 31)) - (x << (k & 31));
                }
            }
            // Branches on k * seed, with wrapping, being exactly equal to h; otherwise h takes a
            // multiplied adjustment.
            if (k * seed == h) {
                x += Integer.rotateLeft(x, k & 31) ^ x + h;
                k += (h | k) ^ h & 0x2b0 ^ (x ^ h);
            } else {
                h -= (seed + h) * 535 + ((h | k) ^ h & 0x1e3);
            }
            // h - (h - seed - r) simplifies to seed + r, so h becomes seed plus x rotated left by
            // x & 31.
            h -= h - seed - Integer.rotateLeft(x, x & 31);
            k ^= k - x + (x >>> (v & 31));
            state = x ^ x + k;
            int bucket = ((Integer.rotateLeft(h, 7) ^ state ^ k) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Copies each entry into a new LinkedHashMap keyed by prefix + String.valueOf(key) + a hex tag
     * from the evolving state, with the value as String.valueOf(value); a null key or value
     * becomes "null". Entries follow the source map's iteration order, and a later entry whose
     * built key equals an earlier one replaces it. A null map gives an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0xb9d9f57;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            // XORs state with the same constant on every entry, so state alternates between seed
            // and seed ^ that constant on odd and even entries.
            state ^= 1306734481 - Integer.rotateRight(194879319, 23);
            for (int i = 0; i < 2; i++) {
                h += seed * state;
            }
            h = h + (Integer.rotateLeft(194879319, 23) - ((state | h) ^ state & 0x2d5))
                    ^ 194879319 * state - Integer.rotateRight(194879319, 23);
            // The tag is the hex form of a full int, one to eight digits, so keys of different
            // lengths can collide after concatenation.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(194879319, 29) ^ state ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines a, b and seed in a fixed sequence with a single branch, which is taken only when x
     * equals 194878977 + seed.
     */
    public int combine(int a, int b) {
        int common = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(common);
        int h = 194878977;
        int k = reverseBytes ^ 0xb9d9e01;
        int x = k ^ common - a - (Integer.highestOneBit(k) ^ k);
        int state = seed;
        if (194878977 + state != x) {
            int shifted = common >>> (state & 31);
            h = shifted ^ (x << (shifted & 31)) + (shifted + a) * 645;
        } else {
            x -= (x + x) * 361 ^ common * a;
        }
        // Equals x * (1 - common) with wrapping; its low five bits become the rotation shift
        // below.
        int y = x - x * common;
        int shift = y & 31;
        int z = h - ((a | common) ^ common & 0xdb ^ Integer.rotateRight(y, shift));
        return Integer.rotateRight(common, shift) - (common + seed) * 867 ^ Integer.rotateLeft(z, 22) - y;
    }

    /**
     * Produces min(64, max(0, n)) longs, so a negative n gives an empty list. n also starts x
     * through seed ^ n, so longSequence(3) need not equal the first three items of
     * longSequence(4).
     */
    public List<Long> longSequence(int n) {
        int x = seed ^ n;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 194878357;
        int k = reverseBytes ^ 0xb9d9b95;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // r counts down from limit - 1 to 0 while i counts up.
            int r = limit - 1 - i;
            int y = x + x * k;
            h = (h ^ (Integer.highestOneBit(k) ^ y)) + (k + r) * 959;
            Integer.reverse(k);
            for (int t = 0; t < 3; t++) {
                h ^= y * h;
            }
            // Parsed as (k + y) & 3; sel 2 and 3 both replace k, through the ternary, and sel 1
            // multiplies it in.
            int sel = k + y & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k = sel != 2 ? k ^ ((y | k) ^ y & 0x333) - Integer.rotateRight(y, k & 31)
                            : Integer.rotateLeft(h, r & 31) ^ k * r;
                } else {
                    k += y * k;
                }
            } else {
                h ^= h - r - (y & 0x1ed ^ (r | y));
            }
            x = (Integer.reverseBytes(seed) ^ k) - k * k;
            out.add((long) (Integer.rotateLeft(h, 27) ^ x ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to a hashed int and then sorts those hashes, so the result
     * is a sorted array of hashes, not of the inputs, and a position does not show which input
     * produced it.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 194878776;
        int k = reverse ^ 0xb9d9d38;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Runs once with t = 0, so the test is whether h * state, with wrapping, is positive.
            for (int t = 0; t >= 0; t--) {
                if (h * state > t) {
                    h = k + k;
                } else {
                    h -= (k ^ t) + (h - h);
                }
            }
            int low = Integer.lowestOneBit(seed) ^ k;
            int shift = k & 31;
            int x = h ^ low - (h >> shift);
            // Taken only when the top set bit of x, XORed with state, equals the input value
            // exactly; otherwise x is rebuilt from k and seed.
            if ((Integer.highestOneBit(x) ^ state) == v) {
                int y = state + (seed + k) * 31;
                state = (Integer.lowestOneBit(k) ^ k) + (x - y);
            } else {
                x = (k << shift) + (seed ^ k);
            }
            k ^= (state + x) * 643;
            h = x + (v + x + seed * x);
            out[i] = Integer.rotateLeft(h, 22) + k ^ state;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparisons are strict, so equal values are never moved past each other and the
            // sort is stable. Ascending on [5, 2, 9, 2]: 2 moves before 5, 9 stays, and the last 2
            // shifts 9 and 5 and stops at the first 2, giving [2, 2, 5, 9].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Reads up to the first 64 characters from last to first and spreads them over 5 bins with
     * weights 1 to 4; null input gives all zeros.
     */
    public int[] stringHistogram5(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 194878905;
        int k = reverse ^ 0xb9d9db9;
        int limit = s == null ? 0 : Math.min(s.length(), 64);
        int[] bins = new int[5];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int x = h ^ (h + state ^ Integer.rotateRight(k, seed & 31));
            // k, state and seed stay fixed inside the loop, so x can only take the values k +
            // state or 3k + seed, depending on the previous pass.
            for (int t = 0; t < 4; t++) {
                if (k - state > x) {
                    x = k + state;
                } else {
                    x = k + k + (seed + k);
                }
            }
            k += (k ^ seed) - (seed + k) * 719;
            int y = x ^ x + state;
            h = ch + y - (state << (y & 31));
            bins[((Integer.rotateLeft(h, 26) - k ^ state) & 0x7fffffff) % 5] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns one transformed int per input among the first 32, in input order, with state, k and
     * h carried from one element to the next, so an element's output depends on all earlier
     * elements.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 194878835;
        int k = bitCount ^ 0xb9d9d73;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = h ^ ((k | v) ^ k & 0x310);
            int sel = (state ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state = state - k ^ (k ^ x);
                    } else {
                        x ^= x >> (seed & 31) ^ x + k;
                    }
                } else {
                    x = Integer.rotateLeft(x, x & 31);
                }
            } else {
                x -= Integer.rotateLeft(x, v & 31);
            }
            int shift = k & 31;
            state -= Integer.rotateRight(state, shift);
            // >> is an arithmetic shift, so a negative x fills the top bits with ones before the
            // rotation is added.
            int y = (x >> shift) + Integer.rotateLeft(x, shift);
            k -= k >> (state & 31);
            h = state ^ y;
            out[i] = Integer.rotateLeft(h, 14) - k ^ state;
        }
        return out;
    }

    /**
     * out[i] is the wrapping sum of the packed words of elements 0 to i, so out[i] - out[i - 1]
     * recovers step i's word modulo 2 to the 64th.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 194879208;
        int k = bitCount ^ 0xb9d9ee8;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            h += Integer.rotateLeft(k, k & 31) + (state + k) * 171;
            k = k + (seed + k) - ((state + h) * 847 + (h << (v & 31)));
            int x = state + (h + h);
            state = x - (v + k ^ (h ^ x));
            // Runs once with t = 0; the comparison is signed, so any negative rotation of k also
            // takes the first branch.
            for (int t = 0; t >= 0; t--) {
                int shift = state & 31;
                if (Integer.rotateRight(k, shift) <= 29) {
                    state ^= state >>> shift;
                } else {
                    k ^= h - seed ^ ((h | t) ^ h & 0x1f7);
                }
            }
            acc += (long) (Integer.rotateLeft(h, 4) - k ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives h and k from a, b and seed, takes the gcd of |a| and |b| each offset by a low byte
     * plus 1, and XORs a final int mix into it, sign-extending that mix.
     */
    public long gcdHash(int a, int b) {
        int mixed = Integer.reverseBytes(a ^ b ^ seed) ^ 0xb9d9baa;
        int spread = mixed + ((mixed >> (seed & 31)) + (Integer.reverseBytes(a) ^ 0xb9d9baa));
        int h = (0xb9d9baa ^ a) + (Integer.lowestOneBit(spread) ^ spread);
        int square;
        // Uses the sign of the wrapped product, so the branch depends on overflow as well as on
        // spread's own sign.
        if (spread * 757 < 0) {
            square = spread + ((spread | h) ^ spread & 0x33a ^ (spread + h) * 911);
        } else {
            square = h * h;
        }
        int flipped = h ^ 0xb9d9baa;
        int state = seed;
        int k = 194878378 + (flipped ^ (square ^ state));
        int tail = square ^ h - a + (state ^ k);
        // Widened before Math.abs and offset by at least 1, so both operands are positive and
        // Euclid's loop ends with x at least 1.
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (k & 0xff) + 1L;
        long r;
        // Euclid's algorithm
        while (y != 0L) {
            r = x % y;
            x = y;
            y = r;
        }
        return x ^ (h ^ Integer.rotateLeft(k, 28) - tail);
    }

    /**
     * Same length rule as longSequence: min(64, max(0, n)) items, with n also mixed into the
     * starting x.
     */
    public List<Long> longSequenceAlt(int n) {
        int x = seed ^ n;
        int reverse = Integer.reverse(x);
        int h = 194878351;
        int k = reverse ^ 0xb9d9b8f;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            x -= (k ^ i) + (x + i) * 299;
            k += (seed + x) * 807;
            int y = h + (x + i) * 177;
            for (int t = 0; t < 3; t++) {
                k -= seed ^ x;
                // Each pass shifts x by the low bits of the k just decremented, so y keeps only
                // the last pass's value.
                y = x << (k & 31);
            }
            h = y - (k << (y & 31));
            out.add((long) (Integer.rotateLeft(h, 26) + k ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, closing a piece after any
     * character where bit 0 of the mix is zero; joining the pieces gives back those characters.
     * Null or empty input gives an empty list.
     */
    public List<String> splitOnParity(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        int limit = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int h = 194878975;
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int hv = (state + ch) * 431 ^ Integer.rotateLeft(state, state & 31);
            Integer.reverseBytes(state);
            for (int t = 0; t < 2; t++) {
                h ^= hv - seed;
            }
            // The shift uses the character's low five bits, so the character affects state and the
            // later split decisions.
            state += h << (ch & 31);
            sb.append(ch);
            if (((Integer.rotateLeft(h, 24) - (h ^ state) ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so the pieces join to the reverse of that
     * prefix; for "abc" they join to "cba". A piece closes when bit 1 of the mix is zero.
     */
    public List<String> splitChunks(String in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 194878444;
        int k = bitCount ^ 0xb9d9bec;
        int len = in == null ? 0 : Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(len - 1 - i);
            int x;
            if (k + state != 0) {
                x = k ^ (Integer.bitCount(seed) ^ k);
            } else {
                x = k - (((seed | h) ^ h & 0x218) + Integer.rotateLeft(h, 0));
            }
            // Squaring wraps, and a zero state stays zero.
            state *= state;
            int y = (x + ((x + x) * 223 + (state + x)) + h) * 801 + (state >> (h & 31)) ^ h;
            // y - y is zero, so the test is y >= 0 and a non-negative y is tripled.
            if (y - y <= y) {
                y += y + y;
            }
            k = y + y;
            h = y ^ k - ch + (Integer.lowestOneBit(state) ^ state);
            sb.append(ch);
            if (((Integer.rotateLeft(h, 27) - k ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Counts trimmed strings plus a hex tag from 0 to 1f, like countStrings, but each element's
     * String.hashCode feeds the mix; a null element uses 0 and an empty base.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 194879093;
        int k = reverseBytes ^ 0xb9d9e75;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            // The hash comes from the untrimmed string, so " a" and "a" share a base but can get
            // different tags.
            int v = arr[i] == null ? 0 : arr[i].hashCode();
            h = h + state ^ h * k;
            int x = state + k * v - k;
            int sel = ((k | h) ^ k & 0x28) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        h = seed + k;
                    } else if (sel != 3) {
                        k -= h >> (k & 31) ^ (x ^ k);
                    } else {
                        k += seed ^ k ^ k * h;
                    }
                } else {
                    k += h - h - ((k | v) ^ k & 0x3ac);
                }
            } else {
                h += Integer.reverse(seed) ^ x ^ seed + x;
            }
            state = x ^ (Integer.highestOneBit(v) ^ h) - (h - h);
            String s = arr[i];
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 5) - k ^ state) & 31);
            Integer c = freq.get(key);
            freq.put(key, c == null ? 1 : c + 1);
        }
        return freq;
    }

    /**
     * Mixes a, b and seed through two fixed loops; the result is Integer.rotateLeft(h, 22) - x,
     * XORed with common.
     */
    public int mixPair2(int a, int b) {
        int common = b ^ a ^ seed;
        int k = 0xb9d9e87 ^ Integer.reverse(common);
        int h = Integer.rotateLeft(common, a & 31) - (common >> (k & 31));
        for (int t = 0; t < 2; t++) {
            // k - (k + common) is -common, so both passes set k to -common and only h accumulates.
            k -= k + common;
            h += k + common + seed * k;
        }
        int x = common >>> (k & 31);
        // Runs once with i = 0.
        for (int i = 0; i >= 0; i--) {
            // True whenever seed & 31 is 0, and for common equal to 0 or -1 at any rotation.
            if (Integer.rotateLeft(common, seed & 31) == common) {
                h = x + a - h * x;
            } else {
                x ^= (seed + x) * 13 + (x >>> (i & 31));
            }
        }
        return Integer.rotateLeft(h, 22) - x ^ common;
    }

    /**
     * Same XOR prefix scheme as prefixHashes: out[i] ^ out[i - 1] gives step i's packed word, and
     * null input gives an empty array.
     */
    public long[] runningHashes(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 194878554;
        int k = reverse ^ 0xb9d9c5a;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            if (k * state > k) {
                h -= Integer.reverseBytes(state) ^ state;
                state ^= seed;
            } else {
                k -= state - k ^ h >> (h & 31);
            }
            int x = k ^ Integer.rotateLeft(h, v & 31);
            k = x + ((h + state) * 503 ^ x + x);
            // Equals (state + 1) * (state + 1) - 1 with wrapping.
            h = state * state + (state + state);
            state += Integer.rotateLeft(k, h & 31);
            acc ^= (long) (Integer.rotateLeft(h, 25) - k ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes a, b and seed with one sign-based branch and then three multiply rounds; the result
     * combines h, w and y.
     */
    public int mixRound(int a, int b) {
        int common = b ^ a ^ seed;
        int k = Integer.bitCount(common) ^ 0xb9d9f12;
        int x = k - ((Integer.reverse(194879250) ^ 0xb9d9f12) - (k + k));
        int y = common ^ 0xb9d9c12;
        int state = seed;
        int h = 194879250 + ((x + 194879250) * 51 - (194879250 + state) * 453);
        int z;
        if (h >> (y & 31) > h) {
            z = x - ((a + x) * 679 - (state + y) * 193);
            h -= z ^ h;
        } else {
            z = x + (y >>> (x & 31));
        }
        int w = z - (Integer.reverse(z) ^ h);
        // round runs 2, 1 and 0, and each pass's m uses the w from the previous one.
        for (int round = 2; round >= 0; round--) {
            int m = (w + h) * 525;
            w = m + (((m | y) ^ m & 0x370) + (m - round));
        }
        return Integer.rotateLeft(h, 25) - w ^ y;
    }

    /**
     * Same walk as hashMatrix but reading each row left to right, with a three-pass key update per
     * cell.
     */
    public long hashMatrixAlt(int[][] mat) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 194878461;
        int k = reverse ^ 0xb9d9bfd;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                for (int t = 3; t > 0; t--) {
                    if (k >> (h & 31) <= 6) {
                        k ^= Integer.rotateRight(h, k & 31) ^ h >> (seed & 31);
                    } else {
                        k -= (h | state) ^ h & 0x268 ^ h + t;
                    }
                }
                int x = state + (Integer.reverse(seed) ^ h);
                // Parsed as x ^ ((x - x) - (seed + x)), which is x ^ -(seed + x).
                state = x ^ x - x - (seed + x);
                int y = k - (Integer.rotateRight(k, k & 31) - (v ^ k));
                h ^= state * y + y * y;
                k = (y + state) * 445;
            }
        }
        return (long) (Integer.rotateLeft(h, 18) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * One output per input among the first 32, in order; state, k and h carry across elements, so
     * each output depends on all earlier inputs.
     */
    public int[] transformIntsAlt(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 194878425;
        int k = reverseBytes ^ 0xb9d9bd9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            if (((k | state) ^ k & 0x9d) >= 9) {
                k = h - state + (k + v) * 847;
                h -= k ^ state;
            } else {
                k += (state + state) * 131;
            }
            int diff = h - k;
            int x = diff + Integer.rotateRight(k, diff & 31);
            state -= (k + x) * 989;
            for (int t = 0; t < 4; t++) {
                // x | x is x, so the test compares x ^ (x & 0x6e), that is x with the bits of 0x6e
                // cleared, against state.
                int merged = x | x;
                if ((x & 0x6e ^ merged) > state) {
                    state += x;
                } else {
                    x = x & 0x107 ^ merged;
                }
            }
            int y = x - v;
            h = y + (y - k + Integer.rotateRight(state, seed & 31));
            out[i] = Integer.rotateLeft(h, 15) - k ^ state;
        }
        return out;
    }

    /**
     * Mixes a with seed without any state carried between calls; the loop adds highestOneBit(x) ^
     * x, which is x with its top set bit cleared, once per pass.
     */
    public int mixSingle(int a) {
        int common = seed ^ a;
        int bitCount = Integer.bitCount(common);
        int h = 194879113;
        int k = bitCount ^ 0xb9d9e89;
        int x = (common + common) * 635 ^ ((seed | 0xb9d9e89) ^ 9);
        for (int t = 0; t < 4; t++) {
            h += Integer.highestOneBit(x) ^ x;
            x += k - k;
        }
        int y = (a | x) ^ x & 0x3d ^ x;
        return y ^ Integer.rotateLeft(h - (Integer.highestOneBit(y) ^ k), 19) ^ k;
    }

    /**
     * Splits the first 64 characters into non-empty pieces in their original order, closing a
     * piece only when bits 1 and 2 of the mix are both zero; null input gives an empty list.
     */
    public List<String> splitByHash(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 194878662;
        int k = reverseBytes ^ 0xb9d9cc6;
        int limit = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int x = k - (((h | h) ^ h & 0x1af) - (Integer.reverse(seed) ^ state)) - ((state ^ h) + (h ^ h));
            h += Integer.rotateLeft(h, state & 31);
            k = x + ((state | x) ^ state & 0x208);
            for (int t = 0; t < 2; t++) {
                int sum = state + k;
                h ^= state - ch + sum;
                state -= sum - (state + h) * 447;
            }
            // t runs 2 then 1, and the comparison is signed, so the branch taken can differ
            // between the two passes.
            for (int t = 2; t > 0; t--) {
                if ((state ^ t) > k) {
                    k ^= (state ^ h) + (h ^ h);
                } else {
                    state = k + t;
                }
            }
            sb.append(ch);
            if (((Integer.rotateLeft(h, 7) ^ state ^ k) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns one character per processed position, up to 64, each from 32 to 95, because the mix
     * is masked to six bits and offset by 32; null input gives an empty string.
     */
    public String hashToText(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 194878656;
        int k = bitCount ^ 0xb9d9cc0;
        int limit = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            for (int t = 0; t < 3; t++) {
                int shift = state & 31;
                int x = h - (state * state ^ state << shift);
                h = x + Integer.rotateRight(x, shift);
            }
            int y = k + ((Integer.reverseBytes(h) ^ k) + (state >>> (state & 31)));
            int doubled = state + state;
            state ^= doubled ^ doubled * 137;
            int z = y - Integer.rotateLeft(state, y & 31);
            // Only the low two bits matter: 0 leaves h and state as they are, 1 rewrites h, and 2
            // or 3 rewrite state.
            int sel = (Integer.lowestOneBit(seed) ^ z) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state = Integer.rotateLeft(h, h & 31) + (state << (state & 31));
                } else {
                    h = z * z - (Integer.highestOneBit(state) ^ state);
                }
            } else {
                Integer.rotateRight(h, seed & 31);
            }
            k = h + h;
            sb.append((char) (((Integer.rotateLeft(h, 5) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks up to 16 by 16 cells left to right, skipping null rows; within a cell, state is set
     * afresh on each of the three passes from the latest x.
     */
    public long hashMatrixThird(int[][] mat) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 194878399;
        int k = reverseBytes ^ 0xb9d9bbf;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                int x = k - (seed + h) * 767;
                for (int t = 0; t < 3; t++) {
                    x += h << (x & 31);
                    state = (x ^ t) - (h + t) * 527;
                }
                h ^= ((seed | state) ^ state & 0x12d) - (x + x) * 783;
                k = x + ((x | state) ^ x & 0x12f ^ h >> (h & 31));
            }
        }
        return (long) (Integer.rotateLeft(h, 19) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the index of the last element, among the first 32, whose mix equals target, because
     * a later match overwrites idx; -1 if none matches or the input is null or empty. target also
     * starts x, so it shapes every mix, not only the comparison.
     */
    public int findIndex(int[] nums, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int h = 194878635;
        int k = reverse ^ 0xb9d9cab;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = nums[i];
            int y = h ^ ((k | v) ^ k & 0x3a8);
            int z = y ^ (Integer.rotateLeft(y, k & 31) ^ x - k);
            for (int t = 0; t < 2; t++) {
                z += k - z;
                k ^= (Integer.lowestOneBit(x) ^ k) + (k + k);
            }
            // Reset to seed for every element, so unlike x, k and h it carries nothing between
            // elements.
            int state = seed;
            k = k ^ k - state ^ z * state;
            int sel = ((z | v) ^ z & 0x102) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x += z - x - (state ^ k);
                } else {
                    z += (k >> (state & 31)) - Integer.rotateRight(z, v & 31);
                }
            } else {
                x ^= (state + x) * 495 - (x ^ z);
            }
            h = z - ((seed + x) * 799 - Integer.rotateRight(k, v & 31));
            if ((Integer.rotateLeft(h, 4) ^ x ^ k) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Spreads up to 64 positions over 7 bins with weights 1 to 4; the mix is driven by k, h and
     * state from step to step, so only the count of positions processed sets how many weights are
     * added.
     */
    public int[] histogram7(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 194879137;
        int k = reverse ^ 0xb9d9ea1;
        int limit = s == null ? 0 : Math.min(s.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            int sum = h + k;
            int x = sum * 869 + sum;
            k += Integer.reverse(state) ^ x;
            h = (Integer.lowestOneBit(x) ^ state) + x;
            int shifted = h >>> (k & 31);
            // Unsigned shift then signed compare: shifted is never negative, so a negative state
            // always takes the first branch.
            if (shifted >= state) {
                state = (state ^ shifted + Integer.rotateRight(h, seed & 31)) - seed;
            } else {
                state += k - state;
            }
            bins[((Integer.rotateLeft(h, 14) ^ state ^ k) & 0x7fffffff) % 7] += (k & 3) + 1;
        }
        return bins;
    }
}
