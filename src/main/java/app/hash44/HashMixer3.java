/*
 * Deterministic mixing routines that turn ints, longs, bytes, doubles, strings and string maps
 * into scrambled values, bucket maps, counts, sorted arrays or match indexes. Each method copies
 * the public seed into a few local int registers. It then threads them through a loop over the
 * input, so a result depends on the values, their positions and the seed. Arrays are capped at 32
 * elements, strings at 64 chars and nested arrays at 16 by 16; null inputs give empty results or
 * -1. No method assigns seed, so calls don't affect each other, but changing seed between calls
 * changes every later result.
 */
package app.hash44;

import app.hash24.StateHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, bytes, strings and maps,
 * all driven by the mutable {@link #seed}. Inputs are capped at a fixed length.
 */
public final class HashMixer3 {

    /**
     * Read as the starting state by every method and also inside many loops. Because it is public
     * and non-final, any caller can change it, which alters all later outputs.
     */
    public int seed = 50428;
    public final long salt;

    public HashMixer3() {
        salt = 107543229L;
    }

    /**
     * Walks up to 32 values from the last one back to the first, folding each into the h, acc and
     * x registers. Each v ^ x is filed under a key from 0 to 12. LinkedHashMap keeps keys in the
     * order they were first used, not in numeric order; null or empty input returns an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsMod13(int[] nums) {
        int h = seed;
        int acc = 107544188;
        int x = Integer.bitCount(h) ^ 0x668fe7c;

        // With a 40-element array n is 32, so the first read is nums[31]; elements 32 to 39 are
        // never seen.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[n - 1 - i];
            if ((Integer.reverseBytes(h) ^ h) <= 6) {
                h = (x ^ x) - (h ^ Integer.bitCount(h));
                acc = (acc ^ Integer.highestOneBit(acc)) + (x + v);
            } else {
                x -= (acc + h) * 169 ^ ((seed | h) ^ h & 0x1ea);
            }
            h = (h | x) ^ x & 0x287 ^ (Integer.bitCount(v) ^ acc);
            acc += Integer.bitCount(x) ^ acc;
            x += h ^ x;

            // Clearing the sign bit before % keeps the key in 0..12; without it a negative value
            // such as -14 would give key -1.
            int idx = ((Integer.rotateLeft(acc, 23) ^ h ^ x) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(idx);
            if (list == null) { list = new ArrayList<>(); buckets.put(idx, list); }
            // The stored value is v XORed with x at this step, not v itself, so the original
            // cannot be read back from the map.
            list.add(v ^ x);
        }
        return buckets;
    }

    /**
     * Counts keys made from each trimmed word plus a hex suffix from 0 to 1f. The suffix is
     * derived from the word's hashCode and the running state, so the same word at two positions
     * can land under different keys.
     */
    public Map<String, Integer> countHashedStrings(String[] words) {
        int h = seed;
        int acc = 107544205;
        int mix = Integer.reverseBytes(h) ^ 0x668fe8d;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // A null word hashes as 0, and below it becomes the empty base "".
            int wh = w == null ? 0 : w.hashCode();
            int k = acc + (acc + acc) * 119;
            for (int j = 2; j > 0; j--) {
                mix += (Integer.reverse(wh) ^ k) - (h + wh);
                k -= h + h;
            }
            // Java uses only the low five bits of an int shift count, so the explicit & 0x1f
            // changes nothing but makes the 0..31 range plain.
            int idx32 = wh + k - ((h ^ Integer.rotateRight(mix, seed & 0x1f) + mix * k) << (mix & 0x1f));
            acc = k - (k - idx32 - (idx32 + mix));
            for (int t = 0; t < 3; t++) {
                acc ^= Integer.rotateRight(idx32, mix & 0x1f) ^ mix - mix;
                mix ^= (Integer.bitCount(seed) ^ mix) + (mix + mix);
            }
            h = (seed + acc) * 909 + (mix + acc) * 357 + idx32;
            String base = words[i] == null ? "" : words[i].trim();
            // The & 0x1f keeps the suffix in 0..31, so toHexString adds one or two characters, for
            // example 26 becomes "1a". A base that ends in hex digits can merge with its suffix:
            // "a"+"11" and "a1"+"1" both give "a11" and are counted together.
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 18) - mix ^ h) & 0x1f);
            Integer c = map.get(key);
            map.put(key, c == null ? 1 : c + 1);
        }
        return map;
    }

    /**
     * Like the mod-13 variant it reads values from last to first, but it uses a four-way switch on
     * the element's bits to choose which register changes. Keys are 0..2 in order of first use.
     */
    public Map<Integer, List<Integer>> bucketIntsMod3(int[] nums) {
        int h = seed;
        int inc = 107543658;
        int m = Integer.reverseBytes(h) ^ 0x668fc6a;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[n - 1 - i];
            int t = inc - (((h | m) ^ h & 0x58) - (Integer.lowestOneBit(h) ^ m));
            int u = t ^ (t + t ^ t - v);
            // m - (m + m) equals -m with wrapping, so this negates m, for example 5 becomes -5.
            m -= m + m;
            inc = u + (u + u) * 251 - ((m | v) ^ m & 0x31c);
            // The & 3 limits the selector to 0..3, and the value 3 reaches the default branch.
            int s = (Integer.reverse(v) ^ h) & 3;
            switch (s) {
                case 0:
                    m ^= h - h;
                    break;
                case 1:
                    inc += inc ^ h ^ (inc + m) * 51;
                    break;
                case 2:
                    inc -= Integer.reverseBytes(h) ^ m;
                    break;
                default:
                    h -= (seed + h) * 875 + (Integer.bitCount(m) ^ m);
                    break;
            }
            // The sign bit is cleared before the remainder, so the key is 0, 1 or 2.
            int idx = ((Integer.rotateLeft(inc, 25) ^ h ^ m) & 0x7fffffff) % 3;
            List<Integer> list = buckets.get(idx);
            if (list == null) { list = new ArrayList<>(); buckets.put(idx, list); }
            list.add(v ^ m);
        }
        return buckets;
    }

    /**
     * Produces one long per element, where out[i] is the XOR of the 64-bit words built from
     * elements 0..i. A change to one element therefore shows in its own slot and in every later
     * slot.
     */
    public long[] prefixHashLongs(int[] nums) {
        int h = seed;
        int h2 = 107543389;
        int h3 = Integer.bitCount(h) ^ 0x668fb5d;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // The else branch runs only when (h2 + 1) * 879 wraps to exactly 1.
            if ((h2 + 1) * 879 != 1) {
                h2 ^= h + h3;
            } else {
                h = (h2 | h3) ^ h2 & 0x25c;
            }
            int x = h2 ^ ((v | h) ^ h & 0x348 ^ Integer.rotateRight(h, seed & 0x1f));
            int y = x - (Integer.lowestOneBit(x) ^ x);
            // Each of the two rounds shifts by the low five bits of the h already updated in the
            // previous round.
            for (int q = 0; q < 2; q++) h ^= h << (h & 0x1f);
            h ^= (h3 + h3) * 339;
            h2 = y + (y - seed);
            // Shifts bind tighter than ^ and & binds tighter than ^, so this is (high << 32) ^ (h2
            // & 0xffffffffL). The mask zero-extends h2; h2 = -1 adds 0x00000000ffffffff instead of
            // -1L, which would flip all 32 high bits.
            acc ^= (long) (Integer.rotateLeft(h2, 25) ^ h ^ h3) << 32 ^ h2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines two ints into one. a and b enter together through the opening XOR, but a alone also
     * sets a rotation distance at the end, so (a, b) and (b, a) usually give different results.
     */
    public int mixIntPairOrdered(int a, int b) {
        int x = b ^ a ^ seed;
        int y = 107544104;
        int z = Integer.reverse(x) ^ 0x668fe28;
        for (int i = 2; i > 0; i--) {
            if (((z | x) ^ z & 0x1ac) == z) y += (y >> (x & 0x1f)) - (z - seed);
            else x = y * z;
        }
        int t = y - (x - z);
        for (int i = 0; i < 4; i++) t -= Integer.reverseBytes(z) ^ z;
        // >> binds tighter than ^, so this is x ^ (z >> ...), an arithmetic shift that copies z's
        // sign bit into the vacated high bits.
        int u = x ^ z >> (t & 0x1f);
        int w = z ^ (Integer.highestOneBit(t) ^ t);
        // a & 0x1f picks a rotation of 0..31 from a alone. + and - bind before ^, so the final
        // step is (rotated sum - w) ^ u.
        return Integer.rotateLeft(t + Integer.rotateLeft(u, a & 0x1f), 25) - w ^ u;
    }

    /**
     * Builds one long per element, like the prefix version, except each step subtracts its 64-bit
     * word from acc. out[i] is therefore the wrapped negative sum of the words for elements 0..i.
     */
    public long[] runningDigestLongs(int[] values) {
        int h = seed;
        int v2 = 107543733;
        int v3 = Integer.reverse(h) ^ 0x668fcb5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // h ^ (h ^ v) reduces to v, so t starts as the element itself.
            int t = h ^ (h ^ v);
            if (t >> (seed & 0x1f) == v3) t = (v2 ^ t) - (t ^ Integer.lowestOneBit(v3));
            else v3 += t ^ seed;
            h = t - Integer.rotateRight(t, v & 0x1f);
            v2 = v3 ^ h;
            // The low half comes from v2 zero-extended by the mask, and the high half from the
            // shifted mix; the subtraction wraps on overflow.
            acc -= (long) (Integer.rotateLeft(v2, 14) ^ h ^ v3) << 32 ^ v2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + key + a hex suffix, in the input
     * map's iteration order. The registers never read the key or the value, so the suffix depends
     * only on seed and the entry's position; a null input returns an empty map.
     */
    public Map<String, String> prefixHashMapKeys(Map<String, String> input, String prefix) {
        int h = seed;
        int acc = 107543859;
        int hi = Integer.reverse(h) ^ 0x668fd33;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys still get a
            // string key.
            String k = String.valueOf(e.getKey());
            int x = acc - (Integer.rotateLeft(acc, h & 0x1f) - (hi >> (hi & 0x1f)));
            h = (hi >>> (seed & 0x1f)) - (x ^ hi);
            int y = (Integer.lowestOneBit(x) ^ x) + hi * x;
            hi = (seed + h) * 11;
            acc = y - ((Integer.bitCount(hi) ^ hi) + (y << (y & 0x1f)));
            // The suffix is (rotateLeft(acc, 16) + hi) ^ h printed as unsigned hex, one to eight
            // characters with no leading zeros.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(acc, 16) + hi ^ h);
            // put replaces any earlier entry with the same built key, so the result can have fewer
            // entries than the input.
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 values into one long. Each row is read from its last capped
     * column back to the first. A null row is skipped and leaves the registers unchanged, so
     * inputs that differ only by null rows give the same hash.
     */
    public long hashNestedIntArrays(int[][] arr) {
        int h = seed;
        int acc = 107543335;
        int mix = Integer.reverseBytes(h) ^ 0x668fb27;
        int rows = arr == null ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = arr[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols is the capped length, so a 20-wide row starts at index 15 and columns 16 to
                // 19 are ignored.
                int v = arr[i][cols - 1 - j];
                acc = Integer.rotateLeft(acc, acc & 0x1f) + (acc + mix);
                for (int t = 2; t >= 0; t--) {
                    // Three rounds compare h >>> (acc & 0x1f) against 2, 1 and 0 in turn, and
                    // subtract or add a rotated value depending on the match.
                    if (h >>> (acc & 0x1f) == t) h -= Integer.rotateLeft(mix, seed & 0x1f);
                    else h += Integer.rotateLeft(h, seed & 0x1f) - (Integer.bitCount(h) ^ acc);
                }
                int k = mix ^ (acc + h) * 985;
                // The selector takes the low two bits of reverse(acc) ^ h, giving cases 0 to 3.
                int sel2 = (Integer.reverse(acc) ^ h) & 3;
                switch (sel2) {
                    case 0:
                        h -= (v + acc) * 669;
                        break;
                    case 1:
                        acc -= (k + k) * 727 - (k + k);
                        break;
                    case 2:
                        acc -= (v + k) * 361 - (k + k);
                        break;
                    case 3: {
                        int s = v & 0x1f;
                        // The shift distance comes from the element's low five bits, so elements
                        // also steer k through bit positions and not only through arithmetic.
                        k = (k >> s) - (h << s);
                        break;
                    }
                    default:
                        k ^= Integer.bitCount(h);
                        break;
                }
                h -= h >> (acc & 0x1f);
                mix = Integer.highestOneBit(k) ^ h;
            }
        }
        // Packs two ints the same way as the other long hashes: the high half comes from the
        // rotated mix and the low half is acc zero-extended by the mask.
        return (long) (Integer.rotateLeft(acc, 9) + mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints through four rounds over mix and then a final rotation of a * x, so a
     * enters both through the XOR and as a multiplier.
     */
    public int mixIntPairSum(int a, int b) {
        int x = (b ^ a ^ seed);
        Integer.reverseBytes(x);
        int mix = x + a;
        for (int i = 0; i < 4; i++) {
            // + and - bind before ^, so t is mix ^ ((x + x) - (highestOneBit(seed) ^ x)).
            int t = mix ^ x + x - (Integer.highestOneBit(seed) ^ x);
            mix = t - (seed + t) * 643;
        }
        int k = x ^ (seed + mix) * 207;
        // a * x wraps on overflow before the rotation; the expression is (rotateLeft(a * x, 10) -
        // mix) ^ k.
        return Integer.rotateLeft(a * x, 10) - mix ^ k;
    }

    /**
     * Maps each input to a hashed int and then insertion-sorts those hashes. The result holds
     * sorted hash values, not the original numbers, and at most 32 of them.
     */
    public int[] sortIntsInsertion(int[] nums, boolean descending) {
        int h = seed;
        Integer.reverseBytes(h);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        int x = 107543978;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int w = seed + h;
            int y = x + (h + x + (w - v));
            int z = h + ((Integer.lowestOneBit(h) ^ h) - (y - y));
            for (int j = 0; j < 3; j++) y -= Integer.reverseBytes(seed) ^ z;
            // Only selector 1 changes w before w is used to build h.
            int sel3 = ((w | v) ^ w & 0x92) & 3;
            switch (sel3) {
                case 0:
                    break;
                case 1:
                    w = w + z ^ (y & 0x1be ^ (y | v));
                    break;
                default:
                    Integer.reverseBytes(v);
                    break;
            }
            h = z * w;
            x = (seed | h) ^ h & 0xa9 ^ h * h;
            out[i] = Integer.rotateLeft(x, 22) ^ h ^ w;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Comparisons are strict, so equal values keep their relative order; descending flips
            // the test. Ascending on [5, 2, 9]: 2 moves in front of 5, giving [2, 5, 9], and 9
            // stays put because 5 > 9 is false.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps each input to a hashed int, then orders those hashes with selection sort, ascending or,
     * when desc is true, descending.
     */
    public int[] sortIntsSelection(int[] nums, boolean desc) {
        int h = seed;
        int hi = Integer.reverse(h) ^ 0x668fda4;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int k = v & 0x1f;
            int t;
            // The rotation distance k is the element's low five bits, so the element chooses which
            // branch updates t and hi.
            if (Integer.rotateRight(hi, k) > h) {
                t = h - (Integer.rotateRight(107543972, 4) + (h >> (h & 0x1f)));
                hi -= (Integer.bitCount(seed) ^ t) - (hi + v);
            } else {
                int u = seed ^ h;
                t = h - (Integer.rotateLeft(107543972, k) ^ u);
            }
            int u = t ^ hi + v;
            int w = u ^ seed ^ (seed ^ hi);
            if (((w | 0x668fda4) ^ w & 0x3d5) < 1) {
                hi = w + 107543972 ^ hi;
            } else {
                hi += (Integer.bitCount(107543972) ^ hi) + (w ^ seed);
            }
            h = ((hi | v) ^ hi & 0x2a2) + (hi << (hi & 0x1f));
            out[i] = Integer.rotateLeft(107543972, 22) ^ h ^ hi;
        }
        // Each pass finds the smallest (or largest) remaining value and swaps it into slot i.
        // Ascending on [3, 1, 2]: pass 0 swaps 1 in, giving [1, 3, 2], and pass 1 swaps 2 in,
        // giving [1, 2, 3].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // When best is still i, the swap exchanges a slot with itself and the array is
            // unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns one int per element, each read from the h, h2 and acc registers after that element's
     * round. The array length sets how many rounds run.
     */
    public int[] scrambleInts(int[] nums) {
        int h = seed;
        int acc = 107543751;
        int h2 = Integer.bitCount(h) ^ 0x668fcc7;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = (h ^ h2 + seed) - ((h2 >>> (seed & 0x1f)) - (Integer.reverseBytes(seed) ^ acc));
            Integer.reverseBytes(v);
            for (int j = 0; j < 2; j++) h2 -= acc + h2;
            // This loop starts at j = 0 and stops after one pass.
            for (int j = 0; j >= 0; j--) {
                if (acc + h2 >= h2) acc = Integer.rotateLeft(t, h2 & 0x1f);
                else t -= (h2 | j) ^ h2 & 0xca ^ ((t | acc) ^ t & 0x2b4);
            }
            // >>> binds tighter than ^, so h is t ^ (h2 >>> (t & 0x1f)).
            h = t ^ h2 >>> (t & 0x1f);
            out[i] = Integer.rotateLeft(acc, 13) - h2 ^ h;
        }
        return out;
    }

    /**
     * Unlike the other bucket methods it reads values from first to last, and it files v ^ m under
     * keys 0..9 in order of first use.
     */
    public Map<Integer, List<Integer>> bucketIntsMod10(int[] nums) {
        int h = seed;
        int inc = 107543903;
        int m = Integer.reverseBytes(h) ^ 0x668fd5f;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = inc + Integer.rotateLeft(h, inc & 0x1f);
            // h ^ h is zero and the h terms cancel, so u starts equal to t.
            int u = h + (t - h - (h ^ h));
            for (int k = 2; k > 0; k--) {
                // XOR-ing m with reverseBytes(t) ^ m cancels the old m, so m becomes
                // reverseBytes(t).
                m ^= Integer.reverseBytes(t) ^ m;
                t += t - u;
            }
            for (int r = 0; r < 4; r++) {
                if (m >>> (seed & 0x1f) > u) u += m - seed + ((seed | m) ^ m & 0x112);
                else u = Integer.rotateRight(t, r & 0x1f);
            }
            h = m - seed ^ t + seed;
            inc = t ^ ((t | h) ^ t & 0x1db);
            // Clearing the sign bit first keeps the key in 0..9.
            int idx = ((Integer.rotateLeft(inc, 5) - m ^ h) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(idx);
            if (list == null) { list = new ArrayList<>(); buckets.put(idx, list); }
            list.add(v ^ m);
        }
        return buckets;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1. The loop never
     * breaks, so a later match overwrites an earlier one. target also seeds acc, so the compared
     * values change with the target.
     */
    public int findMatchIndex(int[] nums, int target) {
        int acc = seed ^ target;
        int state = 107543999;
        int h2 = Integer.bitCount(acc) ^ 0x668fdbf;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = state + acc * h2;
            // t ^ t is 0 and t | t is t, so u is t with the bits of 0xee cleared; for example t =
            // 0xff gives 0x11.
            int u = (t ^ t) + ((t | t) ^ t & 0xee);
            int sh = u >> (seed & 0x1f);
            acc = u ^ Integer.rotateLeft(t, u & 0x1f);
            if ((Integer.highestOneBit(seed) ^ acc) < sh) {
                h2 = Integer.rotateRight(sh, acc & 0x1f) - (sh & 0x27a ^ (sh | acc));
                acc = (h2 << (v & 0x1f)) + Integer.rotateRight(acc, h2 & 0x1f);
            } else {
                h2 = acc * v + (sh - v);
            }
            state = t ^ Integer.rotateRight(acc, v & 0x1f) - ((t | h2) ^ t & 0x23);
            int mix = Integer.rotateLeft(state, 8) + h2 ^ acc;
            // hit keeps only the latest equal position.
            if (mix == target) hit = i;
        }
        return hit;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long whose low half is acc.
     */
    public long hashLongsMix(long[] values) {
        int h = seed;
        int acc = 107543276;
        int h2 = Integer.reverseBytes(h) ^ 0x668faec;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds the two halves of v by XOR; v = 0x0000000100000002 gives 2 ^ 1 = 3.
            int low = (int) (v ^ v >>> 32);
            // Precedence makes this (h << (acc & 0x1f)) ^ (acc + h).
            acc -= h << (acc & 0x1f) ^ acc + h;
            Integer.highestOneBit(seed);
            for (int k = 0; k < 4; k++) h2 ^= h >> (seed & 0x1f) ^ (acc + acc) * 991;
            int t = h + (acc ^ low);
            for (int k = 0; k < 4; k++) {
                // h2 | h2 is h2, so this branch adds h2 with the bits of 0x1f9 cleared.
                if (h2 >> (h2 & 0x1f) < k) h2 += (h2 | h2) ^ h2 & 0x1f9;
                else acc += acc - t;
            }
            h = (low + acc) * 837;
            h2 += h * acc ^ h2 + h;
        }
        // Same packing as the other long hashes: the rotated mix forms the high half and acc,
        // zero-extended, the low half.
        return (long) (Integer.rotateLeft(acc, 20) - h2 ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long whose low half is h2.
     */
    public long mixLongsAccumulate(long[] values) {
        int h = seed;
        int h2 = 107543783;
        int acc = Integer.bitCount(h) ^ 0x668fce7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int t = h2 + (acc + h) * 293;
            int u = t - (t + t) * 205;
            // acc - (seed + acc) leaves -seed, so after every element acc equals -seed; with the
            // default seed 50428 it is -50428.
            acc -= seed + acc;
            h2 = u + ((int) (v ^ v >>> 32) ^ u);
            h -= (h + h2) * 551;
            for (int i2 = 3; i2 > 0; i2--) {
                // The branch is taken only when h - acc is exactly 10.
                if (h - acc == 10) h = h2 - h;
                else h2 -= (seed + acc) * 233 + (acc + h);
            }
        }
        return (long) (Integer.rotateLeft(h2, 10) - acc ^ h) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Mixes one int through a two-bit selector, then folds four derived words into z.
     */
    public int mixIntSingle(int x) {
        int z = seed ^ x;
        int t = 107543997;
        int s = Integer.bitCount(z) ^ 0x668fdbd;
        // The low two bits of a square are 0 for an even s and 1 for an odd s; for example s = 3
        // gives 9 & 3 = 1.
        int sel = s * s & 3;
        switch (sel) {
            case 0:
                s ^= (x | z) ^ z & 0x14;
                break;
            case 1:
                z ^= seed * z ^ z + s;
                break;
            default:
                t = 0x668fdbd ^ (Integer.reverseBytes(seed) ^ z) + (seed + z) * 745;
                break;
        }
        int[] arr = new int[] { s ^ t, t + t, s << (t & 0x1f), Integer.reverseBytes(seed) ^ s };
        // Each word is folded in order, so the result depends on the order of the array entries,
        // not just their set.
        for (int i = 0; i < 4; i++) z ^= (arr[i] + z) * 37;
        int h = seed;
        // The terms cancel: z - (z + h + (s - h)) equals -s.
        int u = z - (z + h + (s - h));
        int w = s * u;
        return Integer.rotateLeft(t - (Integer.rotateLeft(w, w & 0x1f) - w * u), 26) + w ^ u;
    }

    /**
     * Each of the first 64 positions adds a weight from 1 to 4 to one of six buckets chosen by the
     * running state. The bucket totals therefore sum to between n and 4n.
     */
    public int[] countCharBucketsMod6(String s) {
        int acc = 107543959;
        int h2 = Integer.reverse(seed) ^ 0x668fd97;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            // acc - acc is zero, so only (seed ^ h2) is added.
            h2 += (seed ^ h2) + (acc - acc);
            for (int j = 0; j < 2; j++) acc -= Integer.rotateLeft(h2, acc & 0x1f);
            Integer.rotateRight(h2, h2 & 0x1f);
            // - binds before ^, so the value is reverseBytes(h2) ^ acc ^ (rotateLeft(acc, 31) -
            // h2), with the sign cleared before % 6.
            int idx = ((Integer.reverseBytes(h2) ^ acc ^ Integer.rotateLeft(acc, 31) - h2) & 0x7fffffff) % 6;
            buckets[idx] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one mixed int per element. The element enters through h2 = t - v and through the
     * shift of the fixed constant.
     */
    public int[] transformInts(int[] nums) {
        int h = seed;
        int h2 = Integer.reverseBytes(h) ^ 0x668fe57;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = h + (107544151 + seed - (h2 + seed));
            h2 = t - v;
            int j = 4;
            // The do-while runs four times: j counts 4, 3, 2, 1 and the loop exits when --j
            // reaches 0.
            do {
                int u = t - ((h2 | 0x668fe57) ^ h2 & 0x2a4);
                t = u ^ (u + seed ^ (h2 + u) * 481);
            } while (--j > 0);
            // The shift distance is the element's low five bits, so the constant is arithmetically
            // shifted by 0..31 places.
            h = t + (seed + t - (107544151 >> (v & 0x1f)));
            int mixed = Integer.rotateLeft(107544151, 1) ^ h ^ h2;
            out[i] = mixed;
        }
        return out;
    }

    /**
     * Returns one scrambled byte per input byte, up to 32. The key x is XORed into seed to start
     * h, so different x values give different byte streams for the same input.
     */
    public byte[] scrambleBytes(byte[] bytes, int x) {
        int h = x ^ seed;
        int acc = 107544005;
        int h2 = Integer.reverseBytes(h) ^ 0x668fdc5;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int t = acc + (h2 + h - (h + acc));
            int u = h + (seed + t);
            // Although b is sign-extended when widened, & 0x1f still gives a rotation of 0..31.
            int k = b & 0x1f;
            int w = h2 + Integer.rotateRight(h2, k);
            if (((w | u) ^ w & 0xfc) < 12) {
                w ^= Integer.rotateLeft(t, k) ^ (t + t) * 185;
                h = u - u * w;
            } else {
                h = u + (Integer.rotateLeft(t, u & 0x1f) ^ u - t);
            }
            h2 = w ^ (Integer.lowestOneBit(w) ^ w);
            acc = t ^ h2 << (h2 & 0x1f);
            int val = Integer.rotateLeft(acc, 2) - h2 ^ h;
            // The cast keeps only the low eight bits, so a val of 0x1234 stores 0x34.
            out[i] = (byte) val;
        }
        return out;
    }

    /**
     * Adds a weight of 1 to 4 to one of four buckets for each of the first 64 chars, read from
     * first to last. Each char steers the shifts and the h2 update.
     */
    public int[] countCharBucketsMod4(String s) {
        int h = seed;
        int acc = 107543616;
        int h2 = Integer.reverse(h) ^ 0x668fc40;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            h -= Integer.rotateRight(h2, h & 0x1f) + (acc + h);
            // k is the char's low five bits; 'A' (65) gives 1.
            int k = c & 0x1f;
            int t = h2 << k;
            int u = acc ^ (t + seed) * 861 - (t << k);
            // reverseBytes on a char widens it to int first, so 'A' becomes 0x41000000. The else
            // branch runs only when seed + u is exactly 29.
            if (seed + u != 29) h2 = t - (Integer.reverseBytes(c) ^ t ^ t >> (h & 0x1f));
            else h2 = (t + t) * 359;
            acc = u & 0x377 ^ (c | u) ^ h - seed;
            int idx = ((Integer.rotateLeft(acc, 25) + h2 ^ h) & 0x7fffffff) % 4;
            // The weight (h2 & 3) + 1 is 1..4, so the bucket totals sum to between n and 4n.
            buckets[idx] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces and closes a piece after a char whenever a
     * state-derived word has bits 1 and 2 clear. Joining the pieces gives back those chars, no
     * piece is empty, and null or "" yields an empty list.
     */
    public List<String> splitByHash(String s) {
        int h = seed;
        int acc = 107543894;
        int h2 = Integer.reverseBytes(h) ^ 0x668fd56;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = h + (((h2 | c) ^ h2 & 0x26) - (h2 - c));
            h2 -= (h2 ^ seed) - (t - seed);
            int u = t ^ Integer.rotateRight(acc, acc & 0x1f);
            for (int j = 4; j > 0; j--) {
                // This branch runs only when u ^ h2 is exactly 10; otherwise u is reset from acc
                // and the loop counter j.
                if ((u ^ h2) == 10) u += ((acc | acc) ^ acc & 0x19d) + (u + c) * 671;
                else u = acc + j - (seed + acc);
            }
            acc ^= seed * h2;
            h = Integer.highestOneBit(u) ^ acc ^ Integer.rotateRight(h2, u & 0x1f);
            // append returns the same builder, so the reassignment keeps cur unchanged.
            cur = cur.append(c);
            // & 6 tests bits 1 and 2 together; the piece ends only when both are zero.
            if (((Integer.rotateLeft(acc, 1) - h2 ^ h) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds any chars left after the last cut, so trailing text is not dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * The salt parameter hides the field of the same name, and the string passed in is the one
     * used as the key prefix. As in prefixHashMapKeys, the suffix comes only from seed and entry
     * position, and a later equal key replaces an earlier one.
     */
    public Map<String, String> rekeyMapByHash(Map<String, String> input, String salt) {
        int h = seed;
        int acc = 107544109;
        int h2 = Integer.reverseBytes(h) ^ 0x668fe2d;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String s = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            h2 = h2 - Integer.rotateRight(h, h2 & 0x1f) - (Integer.bitCount(acc) ^ h ^ acc * h);
            for (int t = 1; t >= 0; t--) {
                // Two rounds, t = 1 then 0; the first branch runs only when the wrapped product
                // (acc + h) * 721 is below t.
                if ((acc + h) * 721 < t) h2 ^= Integer.reverse(acc) ^ h2;
                else h -= h >>> (acc & 0x1f);
            }
            int p = h2 * acc;
            acc -= p + p;
            String key = s + k + Integer.toHexString(Integer.rotateLeft(acc, 16) + h2 ^ h);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes x first with a new StateHasher on every call, then mixes the hashed value with seed.
     * Everything after the first line sees only the hashed x.
     */
    public int mixIntViaPeer(int x) {
        x = new StateHasher().hashInt(x);
        int h = seed ^ x;
        int acc = 107543591;
        int mix2 = Integer.reverseBytes(h) ^ 0x668fc27;
        for (int i = 4; i > 0; i--) {
            acc = (acc ^ Integer.lowestOneBit(h)) + (h + h);
            // mix2 - (acc - mix2) sets mix2 to 2 * mix2 - acc, wrapping on overflow.
            mix2 -= acc - mix2;
        }
        int u = acc ^ h - x;
        int w = u - (Integer.rotateLeft(u, x & 0x1f) + (mix2 ^ h));
        int y = w - (Integer.reverseBytes(x) ^ w ^ ((h | x) ^ h & 0xf7));
        int z;
        // The else branch runs only when reverseBytes(h) ^ mix2 equals h.
        if ((Integer.reverseBytes(h) ^ mix2) != h) {
            z = mix2 - (Integer.rotateLeft(mix2, seed & 0x1f) + (Integer.bitCount(seed) ^ mix2));
            h += (x + h) * 617;
        } else {
            z = mix2 ^ (Integer.reverse(y) ^ mix2);
        }
        return Integer.rotateLeft(y, 11) ^ h ^ z;
    }

    /**
     * Maps each input to a hashed int and then insertion-sorts the hashes, with the same stable
     * comparison as sortIntsInsertion.
     */
    public int[] transformAndSortInts(int[] input, boolean descending) {
        int h = seed;
        int acc = Integer.bitCount(h) ^ 0x668fe3e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // & binds before ^ and + before the outer ^, so h2 is (h + ((acc | C) ^ (acc &
            // 0x337))) ^ v, with C the constant shown.
            int h2 = h + ((acc | 0x668fe3e) ^ acc & 0x337) ^ v;
            int h3 = acc ^ h2 * h2;
            int k = h2 & 0x1f;
            acc = h3 + (h3 >> k);
            h = h2 - (Integer.rotateRight(h2, 30) + (h2 << k));
            int val = Integer.rotateLeft(107544126, 21) - acc ^ h;
            out[i] = val;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1. target also seeds acc and h3.
     */
    public int findMatchIndexMixed(int[] nums, int target) {
        int acc = seed ^ target;
        int h2 = 107543715;
        int h3 = Integer.bitCount(acc) ^ 0x668fca3;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            for (int t = 2; t > 0; t--) {
                h2 ^= h2 << (seed & 0x1f) ^ h3 * seed;
                h3 = (h3 + acc) * 683 ^ acc + h2;
            }
            int s = h3 - (acc >> (seed & 0x1f));
            int u;
            // The element affects the registers only through this equality test; the first branch
            // runs whenever s - seed differs from v.
            if (s - seed != v) {
                h2 ^= Integer.lowestOneBit(seed) ^ s;
                u = acc + seed * acc;
            } else {
                u = acc - Integer.rotateRight(s, seed & 0x1f);
            }
            int w = u ^ h2;
            h3 = (s + h2) * 475 ^ w;
            int y = u ^ u - seed + w;
            acc = y ^ h3 + h2 + (h3 + y);
            int val = Integer.rotateLeft(h2, 18) ^ acc ^ h3;
            if (val == target) hit = i;
        }
        return hit;
    }

    /**
     * Maps each input to a hashed int, then insertion-sorts the hashes in place, ascending or
     * descending.
     */
    public int[] sortTransformedInts(int[] arr, boolean descending) {
        int h = seed;
        int acc = 107544058;
        int h2 = Integer.reverse(h) ^ 0x668fdfa;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // h ^ (acc ^ h) cancels h, so h becomes acc.
            h ^= acc ^ h;
            int t = h2 - Integer.rotateRight(h2, seed & 0x1f);
            for (int k = 1; k >= 0; k--) {
                // Because k is 1 and then 0, the shift is by k itself, and the ternary picks which
                // value is XORed into h.
                h ^= h >>> (k & 0x1f) <= 14 ? (h >> (h & 0x1f)) - (seed ^ acc) : t + k;
            }
            // + binds before &, so the selector is (acc + t) & 3.
            int sel = acc + t & 3;
            switch (sel) {
                case 0:
                    acc ^= acc + acc - (acc ^ h);
                    break;
                case 1:
                    t ^= h;
                    break;
                default:
                    acc -= seed;
                    break;
            }
            h2 = t - (t ^ v);
            acc = ((h2 | h) ^ h2 & 0x1af) - ((acc | h2) ^ h2 & 0x175);
            int mixed = Integer.rotateLeft(acc, 27) - h2 ^ h;
            out[i] = mixed;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Builds two positive longs from a, b and the mixed registers, runs Euclid's algorithm on
     * them, and XORs the resulting gcd with a final mixed int.
     */
    public long mixPairGcd(int a, int b) {
        int x = a ^ b ^ seed;
        int acc = 107543256;
        int h2 = Integer.bitCount(x) ^ 0x668fad8;
        int n = 2;
        int shift;
        do {
            shift = x & 0x1f;
            // The loop runs twice, with n equal to 2 and then 1.
            if (x >> shift != n) h2 ^= h2 + 107543256;
            else h2 += h2;
        } while (--n > 0);
        int h = h2 ^ Integer.highestOneBit(107543256) ^ (h2 ^ 0x668fad8);
        int sel = (Integer.highestOneBit(107543256) ^ h) & 3;
        switch (sel) {
            case 0:
                acc = 0x668fad8 ^ Integer.rotateLeft(x, shift);
                break;
            case 1:
                h ^= 0x668fad8 ^ h ^ h << (seed & 0x1f);
                break;
            case 2:
                h += Integer.rotateLeft(107543256, a & 0x1f);
                break;
            case 3:
                h -= (seed + h) * 871 ^ (x ^ x);
                break;
            default:
                h ^= Integer.rotateLeft(h, h & 0x1f);
                break;
        }
        int h3 = x & 0x22e ^ (x | seed) ^ acc << (seed & 0x1f);
        int k = h + (h - seed);
        int m = acc + (((k | k) ^ k & 0x14b) + (acc ^ a)) ^ (h3 >>> (seed & 0x1f)) - ((k | a) ^ k & 0x4f);
        // Casting to long before Math.abs means a = Integer.MIN_VALUE gives 2147483648 instead of
        // a negative value. Adding 1 or more makes both operands at least 1.
        long mix = Math.abs((long) a) + (h3 & 0xff) + 1L;
        long acc2 = Math.abs((long) b) + (m & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long tmp = mix;
            mix = acc2;
            if (mix == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative one
                // flips all 32 high bits of the gcd. For 12 and 18 the steps are (18, 12), (12,
                // 6), (6, 0), and tmp = 6 is returned.
                return tmp ^ (h3 ^ Integer.rotateLeft(m, 24) - k);
            }
            acc2 = tmp % mix;
        }
    }

    /**
     * Returns the last index whose mixed value equals target, or -1; the element enters only as
     * the rotation distance in acc.
     */
    public int findMatchIndexAlt(int[] arr, int target) {
        int acc = seed ^ target;
        int h = 107543624;
        int h2 = Integer.bitCount(acc) ^ 0x668fc48;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h2 - (h + acc) * 691;
            int s = t ^ ((t | seed) ^ t & 0x306);
            int alt = (acc >> (s & 0x1f)) + (h - seed);
            // This loop body runs once, with k = 1.
            for (int k = 1; k > 0; k--) {
                h += seed ^ h;
                s = Integer.reverse(h) ^ h;
            }
            int u = Integer.reverse(seed) ^ s;
            h2 = Integer.rotateLeft(s, seed & 0x1f) ^ u;
            // v & 0x1f picks a rotation of 0..31 for alt.
            acc = alt ^ (Integer.rotateLeft(alt, v & 0x1f) ^ (alt ^ h2));
            int out = Integer.rotateLeft(h, 26) - h2 ^ acc;
            if (out == target) hit = i;
        }
        return hit;
    }

    /**
     * Like scrambleBytes but with a different register path. The byte affects state only through
     * the rotation distance b & 0x1f.
     */
    public byte[] scrambleBytesAlt(byte[] bytes, int x) {
        int h = x ^ seed;
        int acc = 107543869;
        int h2 = Integer.reverseBytes(h) ^ 0x668fd3d;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            for (int k = 0; k < 3; k++) h2 -= (acc | h2) ^ acc & 0x14d;
            int rot = Integer.rotateLeft(h, h & 0x1f);
            int t = acc + (rot ^ acc * seed);
            h2 ^= seed;
            h = h & 0x290 ^ (h | h2) ^ t + h2;
            // This loop runs once, with s = 0.
            for (int s = 0; s >= 0; s--) {
                if ((h + t) * 353 > h) t ^= Integer.rotateLeft(t, b & 0x1f);
                else h2 -= t * s;
            }
            acc = seed + h + h2 * seed;
            int val = Integer.rotateLeft(acc, 6) - h2 ^ h;
            // The cast keeps only the low eight bits of val.
            out[i] = (byte) val;
        }
        return out;
    }

    /**
     * Derives two positive longs from a, b and the mix, takes their gcd by Euclid, and XORs in a
     * mixed int.
     */
    public long mixPairLong(int a, int b) {
        int x = a ^ b ^ seed;
        int h = Integer.bitCount(x) ^ 0x668fd25;
        for (int s = 1; s > 0; s--) {
            int t = h - ((x >>> (a & 0x1f)) + ((0x668fd25 | a) ^ 0x101));
            h = t + (x + t) * 39;
        }
        Integer.rotateRight(h, h & 0x1f);
        int u = x ^ h;
        int w = x + (h - a);
        // Math.abs on the long value keeps Integer.MIN_VALUE positive, and the added (w & 0xff) +
        // 1 makes both operands at least 1, so the loop below ends.
        long mix = Math.abs((long) a) + (w & 0xff) + 1L;
        long acc2 = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long t = mix;
            mix = acc2;
            if (mix == 0L) {
                // As in mixPairGcd, the int term is sign-extended to long before the XOR.
                return t ^ (w ^ Integer.rotateLeft(u, 10) + h);
            }
            acc2 = t % mix;
        }
    }

    /**
     * Mixes two ints through two data-dependent branches, then folds k, x and y together with
     * rotations and subtraction.
     */
    public int mixPairInt(int a, int b) {
        int x = b ^ a ^ seed;
        int y = 107543379;
        int h = Integer.reverse(x) ^ 0x668fb53;
        int k = h - ((0x668fb53 ^ a) + (h - x));
        if ((x + seed) * 211 > a) {
            y = Integer.lowestOneBit(x) ^ k;
            // x ^ (x | x) cancels x, so x becomes (x & 0x11b) ^ bitCount(a) ^ k.
            x ^= (x | x) ^ x & 0x11b ^ (Integer.bitCount(a) ^ k);
        } else {
            k += seed + k ^ (107543379 + seed) * 31;
        }
        if ((y + x) * 107 == x) {
            x -= y ^ x;
        } else {
            // Integer.lowestOneBit(1) is 1, so this adds (1 ^ x) - rotateLeft(y, 1).
            y += (Integer.lowestOneBit(1) ^ x) - Integer.rotateLeft(y, 1);
        }
        // - binds before ^, so mix1 is k ^ ((y ^ x) - (k << (a & 0x1f))).
        int mix1 = k ^ (y ^ x) - (k << (a & 0x1f));
        int mix2 = x + (Integer.reverse(mix1) ^ x);
        int d = mix2 - y;
        return mix1 - (d + mix1) ^ (mix2 ^ Integer.rotateLeft(d, 9));
    }

    /**
     * Scales each value by a positive factor: the numerator is 1..128 and the denominator is
     * |feed| + 1. Sign is kept, 0.0 stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int acc = 107543829;
        int feed = Integer.reverseBytes(h) ^ 0x668fd15;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits, which then steer the
            // rotation distance of feed.
            int b = (int) Double.doubleToLongBits(values[i]);
            for (int t = 1; t > 0; t--) {
                if (feed << (seed & 0x1f) <= acc) feed -= Integer.rotateRight(feed, b & 0x1f);
                else h -= (acc + acc) * 505;
            }
            h ^= feed - feed;
            feed = ((feed | feed) ^ feed & 0x366) + (feed + seed);
            int t = 2;
            do {
                if ((h + acc) * 209 != h) feed = feed * acc ^ Integer.rotateRight(h, acc & 0x1f);
                else h -= feed ^ acc;
            } while (--t > 0);
            acc ^= Integer.rotateRight(acc, seed & 0x1f);
            // Math.abs on a double avoids the case where abs(Integer.MIN_VALUE) stays negative, so
            // the denominator is at least 1.
            double val = values[i] * (((Integer.rotateLeft(acc, 8) - feed ^ h) & 0x7f) + 1.0) / (Math.abs((double) feed) + 1.0);
            out[i] = val;
        }
        return out;
    }

    /**
     * Same bucketing idea as the other bucket methods, but TreeMap returns keys 0..13 in ascending
     * order rather than in order of first use. The stored value is v ^ h2.
     */
    public Map<Integer, List<Integer>> bucketIntsMod14Sorted(int[] nums) {
        int h = seed;
        int acc = 107544108;
        int h2 = Integer.bitCount(h) ^ 0x668fe2c;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            Integer.lowestOneBit(h ^ acc * h - (seed ^ h));
            // Two rounds of add-then-multiply, each wrapping on overflow.
            for (int t = 0; t < 2; t++) h2 = (h2 + acc) * 751;
            int sq = h2 * h2;
            for (int t = 1; t > 0; t--) {
                h2 -= Integer.reverseBytes(seed) ^ sq;
                acc += Integer.reverse(seed) ^ sq;
            }
            // sq * sq wraps, and sq & 0x1f picks the rotation of h2.
            h = sq - (sq * sq + Integer.rotateRight(h2, sq & 0x1f));
            acc -= (seed | acc) ^ acc & 0x41;
            int idx = ((Integer.rotateLeft(acc, 17) + h2 ^ h) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(idx);
            if (list == null) { list = new ArrayList<>(); buckets.put(idx, list); }
            list.add(v ^ h2);
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, read from first to last, into one long with acc as its low half.
     */
    public long foldLongs(long[] values) {
        int h = seed;
        int acc = 107544156;
        int h2 = Integer.reverseBytes(h) ^ 0x668fe5c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            h += h2 * h2;
            // Each long enters through the XOR of its two halves.
            int t = acc ^ Integer.rotateRight(h2, acc & 0x1f) ^ (int) (v ^ v >>> 32);
            // h2 ^ h2 is zero, so this adds nothing.
            h2 += h2 ^ h2;
            for (int k = 1; k > 0; k--) {
                if (h >>> (h & 0x1f) < h) t ^= t >>> (seed & 0x1f);
                else h2 -= Integer.rotateRight(h, t & 0x1f);
            }
            // & binds before ^, so the last term is (t | h2) ^ (t & 0x59).
            acc = (t + h) * 11 ^ ((t | h2) ^ t & 0x59);
        }
        return (long) (Integer.rotateLeft(acc, 21) ^ h ^ h2) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles up to 32 bytes with the key x, feeding each byte into h2 before both registers are
     * remixed.
     */
    public byte[] scrambleBytesTail(byte[] bytes, int x) {
        int h = x ^ seed;
        int h2 = Integer.bitCount(h) ^ 0x668fd30;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended before reverseBytes, so 0x01 becomes 0x01000000 and -1
            // stays 0xffffffff.
            h2 ^= Integer.reverseBytes(bytes[i]) ^ 0x668fd30 ^ ((h | h2) ^ h & 0x308);
            h = (h ^ h * seed) - (h2 - seed + (h2 >>> 16)) ^ 0xf167e900;
            Integer.lowestOneBit(h2);
            for (int k = 0; k < 2; k++) h += h + 107543856 ^ h - seed;
            // The cast keeps only the low eight bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(107543856, 20) ^ h ^ h2);
        }
        return out;
    }

    /**
     * Mixes one int by building acc, t and u from it, then taking one of two branches depending on
     * whether acc - t equals u.
     */
    public int mixIntSingleAlt(int x) {
        int h = seed ^ x;
        int h2 = Integer.bitCount(h) ^ 0x668fda7;
        // - and + bind before ^, so acc is the constant XORed with (107543975 - x) + (bitCount(h)
        // ^ the constant).
        int acc = 0x668fda7 ^ 107543975 - x + (Integer.bitCount(h) ^ 0x668fda7);
        int t = h ^ (h + h ^ (Integer.reverse(h) ^ acc));
        int u = h2 + (acc - x - Integer.rotateLeft(h2, seed & 0x1f));
        if (acc - t != u) {
            int w = Integer.rotateLeft(acc, x & 0x1f) - (u << (u & 0x1f));
            t = (Integer.bitCount(u) ^ acc) + (acc + acc) * 169 ^ w;
        } else {
            u -= Integer.rotateLeft(acc, x & 0x1f) - Integer.rotateLeft(t, t & 0x1f);
        }
        // + binds before ^, so the result is (rotateLeft(acc, 6) + u) ^ t.
        return Integer.rotateLeft(acc, 6) + u ^ t;
    }
}
