/*
 * Turns caller input into hashes, 64-bit digests, bucket maps, counted key maps, reordered int
 * arrays, chunked strings, printable text and scaled doubles. Each method mixes that input with
 * the public seed field through local state words, usually mix, k and l, which start from seed and
 * a fixed constant and carry from one element to the next. No method writes seed or key, and no
 * state outlives a call, so calls can run in any order and give the same output while seed is
 * unchanged. Arrays are read only up to 32 elements, strings up to 64 characters and grids up to
 * 16 by 16 cells, and a null input is treated as empty.
 */
package app.hash27;

import hashing21.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer2
{
    /**
     * Read when each method starts and read again inside many loops. Because it is public and not
     * final, setting it between calls changes every later result. A write made while a method is
     * running may or may not be seen by that method's later reads.
     */
    public int seed = 701321;
    /**
     * Set once in the constructor, to the same value for every instance.
     */
    public final long key;

    public HashMixer2()
    {
        key = 688186710L;
    }

    /**
     * Counts trimmed names, each suffixed with a hex digit derived from the mixer state.
     */
    public Map<String, Integer> countTrimmedKeys(String[] names)
    {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        // k and l start from fixed values, and l also takes in the byte-reversed seed, so mixers
        // with different seeds produce different suffixes from the first name onward.
        int k = 688187684;
        int l = reversed ^ 0x2904e924;
        // At most the first 32 names are processed. A null array gives an empty map, and names
        // past index 31 never reach the map.
        int count = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++)
        {
            String name = names[idx];
            if (name != null)
            {
                name.hashCode();
            }
            // Because l ^ l cancels, this assignment leaves l equal to the current k.
            l ^= l ^ k;
            mix = k - mix ^ (l + k) * 837;
            // l loses the same rotation of k in each of the four rounds, so it drops by four times
            // that amount with 32-bit wraparound. The rotation distance is the low five bits of
            // seed.
            for (int round = 0; round < 4; round++)
            {
                l -= Integer.rotateRight(k, this.seed & 0x1f);
            }
            int current = this.seed;
            // The sum can wrap, so a large positive l plus seed may turn negative and take the
            // first path.
            if (l + current < k)
            {
                l += Integer.lowestOneBit(current) ^ mix ^ l << (current & 0x1f);
            }
            else
            {
                k -= l - mix ^ mix;
            }
            k += k * k + Integer.rotateRight(l, this.seed & 0x1f);
            String raw = names[idx];
            // The suffix is the low five bits of the mixed word in lowercase hex without padding,
            // so it is "0" to "f" or "10" to "1f". For example, a mixed word of 0x2a masks to 0xa
            // and turns " bob " into "boba". A null name becomes the empty string before the
            // suffix. Since suffix length varies, different names can meet on one key: "a" with
            // suffix "11" and "a1" with suffix "1" both give "a11".
            String entryKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(k, 30) + l ^ mix) & 0x1f);
            // Repeated keys add one to their count. The map keeps keys in the order each key first
            // appeared.
            Integer existing = counts.get(entryKey);
            int value = 1;
            if (existing != null)
            {
                value = 1 + existing;
            }
            counts.put(entryKey, value);
        }
        return counts;
    }

    /**
     * Groups mixed values into 12 buckets, in insertion order.
     */
    public Map<Integer, List<Integer>> groupByBucket12(int[] nums)
    {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int k = 688186820;
        int l = reversed ^ 0x2904e5c4;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++)
        {
            int value = nums[idx];
            // t folds in the lowest set bit of seed and the running l. The two rounds then also
            // fold in the highest set bit of seed and feed each new t into mix.
            int t = k ^ (Integer.lowestOneBit(this.seed) ^ l);
            for (int round = 0; round < 2; round++)
            {
                t ^= (Integer.highestOneBit(this.seed) ^ l) - (this.seed ^ t);
                mix ^= t + round ^ (t ^ round);
            }
            l ^= Integer.highestOneBit(t);
            // (mix | mix) is mix, and & binds tighter than ^, so this is mix ^ (mix & 0x3de) minus
            // mix shifted left by the low five bits of l.
            k = ((mix | mix) ^ mix & 0x3de) - (mix << (l & 0x1f));
            // Masking off the sign bit keeps the remainder in 0..11. For example, a mixed word of
            // -5 becomes 0x7FFFFFFB = 2147483643, and 2147483643 % 12 = 3.
            int bucket = ((Integer.rotateLeft(k, 31) ^ mix ^ l) & 0x7fffffff) % 12;
            // Each bucket's list is created the first time the bucket is hit. Buckets that never
            // occur are absent from the map, and the map lists buckets in the order they first
            // appeared.
            List<Integer> group = groups.get(bucket);
            if (group == null)
            {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // The list stores the input XOR the current l, not the raw input, so reading the raw
            // value back needs that same l.
            group.add(value ^ l);
        }
        return groups;
    }

    /**
     * Spreads the characters of a string over 4 weighted buckets.
     */
    public int[] bucketCharsMod4(String text)
    {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int k = 688187152;
        int l = bits ^ 0x2904e710;
        // A null string counts as empty, and only the first 64 characters drive the loop.
        if (text == null)
        {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int idx = 0; idx < len; idx++)
        {
            text.charAt(idx);
            Integer.bitCount(this.seed);
            // All three rounds compute the same expression from mix. Because (mix | mix) is mix, k
            // ends as mix ^ (mix & 0x49).
            for (int round = 0; round < 3; round++)
            {
                k = (mix | mix) ^ mix & 0x49;
            }
            l -= (k + l) * 397;
            // This countdown loop runs its body twice, with step 1 and then step 0, and stops once
            // remaining reaches 0. In the second pass k * step is 0, so the test only asks whether
            // l is positive.
            int remaining = 2;
            while (true)
            {
                int step = remaining - 1;
                if (remaining <= 0)
                {
                    break;
                }
                if (k * step < l)
                {
                    k += k - k;
                }
                else
                {
                    mix = Integer.reverseBytes(mix) ^ l ^ k + step;
                }
                remaining = step;
            }
            int t = k ^ Integer.reverseBytes(k) ^ (mix + k) * 601;
            k = t - (Integer.reverse(t) ^ t);
            // The bucket index is the masked mixed word mod 4. Each character adds a weight of (l
            // & 3) + 1, from 1 to 4, so the four counts sum to between len and 4 * len. An empty
            // string gives all zeros.
            buckets[((Integer.rotateLeft(k, 31) + l ^ mix) & 0x7fffffff) % 4] += (l & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies a map with every key prefixed and suffixed by a hex value of the mixer state.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix)
    {
        int mix = this.seed;
        // The running k starts from the byte-reversed seed, so a different seed changes every
        // suffix.
        int k = 0x2904e654 ^ Integer.reverseBytes(mix);
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives a new empty map, and a null prefix is treated as empty. Either way the
        // caller always gets a fresh map back.
        if (map == null)
        {
            return result;
        }
        if (prefix == null)
        {
            prefix = "";
        }
        // This walks every entry, with no 32-entry cap. The state carries from one entry to the
        // next, so the same entries in a different iteration order get different suffixes.
        for (Map.Entry<String, String> entry : map.entrySet())
        {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // written out as that text.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int l = k >>> (mix & 0x1f);
            int t = k + Integer.rotateLeft(l, l & 0x1f);
            // Only when rotating mix by the low five bits of the key's hash gives exactly t do mix
            // and l take in the hash. Otherwise t is changed using its own lowest set bit and l.
            if (Integer.rotateLeft(mix, hash & 0x1f) == t)
            {
                mix += mix - l;
                l += (hash + t) * 521 + (t + l);
            }
            else
            {
                t ^= Integer.lowestOneBit(t) ^ l;
            }
            k = (t ^ l) - (t ^ Integer.highestOneBit(this.seed));
            // This runs twice, with step 1 and then step 0. Each pass updates either mix or k,
            // depending on how mix ^ step compares with l.
            int remaining = 2;
            while (true)
            {
                int step = remaining - 1;
                if (remaining <= 0)
                {
                    break;
                }
                if ((mix ^ step) > l)
                {
                    mix ^= mix * l;
                }
                else
                {
                    k ^= (this.seed ^ l) - (l + mix);
                }
                remaining = step;
            }
            mix -= (Integer.bitCount(k) ^ k) + (Integer.lowestOneBit(this.seed) ^ k);
            // The new key is prefix, then name, then the full 32-bit mixed word as unpadded
            // lowercase hex of 1 to 8 digits. For example, prefix "p_", key "id" and mixed word
            // 255 give "p_idff". A null value becomes "null". If two entries produce the same new
            // key, the later value replaces the earlier one, and the key keeps its first position.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(l, 3) ^ mix ^ k), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns the last index whose derived hash equals targetHash, or -1.
     */
    public int indexOfMatch(int[] nums, int targetHash)
    {
        // x combines seed and targetHash, so the sequence of derived hashes differs for each
        // target.
        int x = seed ^ targetHash;
        int reversed = Integer.reverseBytes(x);
        int k = 688187321;
        int l = reversed ^ 0x2904e7b9;
        // Only the first 32 elements are examined. best stays -1 when the array is null or empty
        // or when no element matches.
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int best = -1;
        for (int idx = 0; idx < count; idx++)
        {
            int value = nums[idx];
            // t is three times x, wrapping on overflow.
            int t = x + (x + x);
            k -= t * t;
            Integer.lowestOneBit(seed);
            for (int round = 0; round < 2; round++)
            {
                l -= Integer.rotateLeft(t, seed & 0x1f);
            }
            x = t - (Integer.reverseBytes(k) ^ t);
            // Each hit overwrites best, so the last matching position wins: hits at 2 and 7 return
            // 7. A match past index 31 is never reported.
            if ((Integer.rotateLeft(k, 6) - l ^ x) == targetHash)
            {
                best = idx;
            }
        }
        return best;
    }

    /**
     * Returns the last index whose derived hash equals targetHash, or -1.
     */
    public int findMatchIndex(int[] nums, int targetHash)
    {
        int reversed = Integer.reverseBytes(this.seed ^ targetHash);
        int k = 688186835;
        int l = reversed ^ 0x2904e5d3;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int best = -1;
        for (int idx = 0; idx < count; idx++)
        {
            int value = nums[idx];
            for (int round = 0; round < 4; round++)
            {
            }
            // A fresh three-entry array per element supplies the rotation distances for the loop
            // below. Only the low five bits of each entry are used.
            int[] steps = new int[3];
            int sum = k + l;
            int mix = this.seed;
            // & binds tighter than ^, so the last term is (l | mix) ^ (l & 0xa4). value enters
            // here and again when k is updated.
            int t = k + value + sum + ((l | mix) ^ l & 0xa4);
            steps[0] = sum * 653;
            steps[1] = k * t;
            steps[2] = k - mix;
            for (int round = 0; round < 3; round++)
            {
                l -= Integer.rotateRight(l, steps[round] & 0x1f);
            }
            k ^= (value + t) * 931;
            // The same last-match rule as indexOfMatch applies, with t in place of x.
            if ((Integer.rotateLeft(k, 6) - l ^ t) == targetHash)
            {
                best = idx;
            }
        }
        return best;
    }

    /**
     * Counts trimmed names, each suffixed with a hex digit derived from the mixer state.
     */
    public Map<String, Integer> countSuffixedKeys(String[] names)
    {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int k = 688187263;
        int l = reversed ^ 0x2904e77f;
        int count = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++)
        {
            String name = names[idx];
            if (name != null)
            {
                name.hashCode();
            }
            // (mix ^ mix) is zero, so the first path runs exactly when mix is negative.
            if ((mix ^ mix) > mix)
            {
                mix -= Integer.rotateLeft(mix, l & 0x1f) ^ (mix ^ k);
            }
            else
            {
                // Integer.highestOneBit(0) is 0, so this path sets k to l.
                k = Integer.highestOneBit(0) ^ l;
            }
            // Both shifts below are unsigned by the low five bits of l, so k and l enter mix
            // without sign extension.
            int shift = l & 0x1f;
            int t = mix + (k >>> shift);
            k = t ^ l;
            mix = t + (l >>> shift);
            String raw = names[idx];
            // The key is built the same way as in countTrimmedKeys, but the rotation of k is 10
            // and the suffix is still masked to 0..1f.
            String entryKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(k, 10) + l ^ mix) & 0x1f);
            Integer existing = counts.get(entryKey);
            int value = 1;
            if (existing != null)
            {
                value = 1 + existing;
            }
            counts.put(entryKey, value);
        }
        return counts;
    }

    /**
     * Running sums of 64-bit values mixed from the input.
     */
    public long[] runningSums(int[] nums)
    {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int k = 688186813;
        int l = reversed ^ 0x2904e5bd;
        // The output has one slot per processed element, min(length, 32). A null array gives an
        // empty array.
        int idx = 0;
        int count;
        if (nums == null)
        {
            count = 0;
        }
        else
        {
            count = Math.min(nums.length, 32);
        }
        long[] sums = new long[count];
        long acc = 0L;
        for (; idx < count; idx++)
        {
            int value = nums[idx];
            // The low two bits of l * k choose one of four updates. Value 0 rotates both mix and
            // l, 1 folds value into k, 2 changes l, and 3 adds l * value to mix.
            int branch = l * k & 3;
            if (branch != 0)
            {
                if (branch != 1)
                {
                    if (branch != 2)
                    {
                        mix += l * value;
                    }
                    else
                    {
                        // (l & 0x3c0) ^ l clears bits 6 to 9 of l and keeps the rest.
                        l = l & 0x3c0 ^ (l | l);
                    }
                }
                else
                {
                    k ^= (l + l) * 231 + k * value;
                }
            }
            else
            {
                int shift = mix & 0x1f;
                mix = Integer.rotateLeft(l, shift) - Integer.rotateLeft(mix, shift);
            }
            int step;
            // k is shifted right arithmetically by the low five bits of mix, so a negative k
            // always passes the <= 30 test.
            if (k >> (mix & 0x1f) <= 30)
            {
                k -= mix - k;
                step = k * l ^ (Integer.highestOneBit(mix) ^ k);
            }
            else
            {
                step = Integer.rotateRight(k, l & 0x1f);
            }
            l += step;
            int t = mix + ((Integer.highestOneBit(value) ^ mix) - (l >> (k & 0x1f)));
            int u = k + (t + t - (Integer.lowestOneBit(l) ^ k));
            mix = (u | u) ^ u & 0x5c ^ l * l;
            k = u - (u ^ l ^ l << (this.seed & 0x1f));
            // The high word of the packed long is rotateLeft(k, 3) ^ mix ^ l, and the low word is
            // k read unsigned. For example, a high part of -1 with k = 5 packs to
            // 0xFFFFFFFF00000005. acc wraps on long overflow, and each slot holds the sum of
            // packed values up to that index.
            acc += (long) (Integer.rotateLeft(k, 3) ^ mix ^ l) << 32 ^ k & 0xffffffffL;
            sums[idx] = acc;
        }
        return sums;
    }

    /**
     * Spreads the characters of a string, read backwards, over 12 weighted buckets.
     */
    public int[] bucketCharsMod12(String key)
    {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int k = 688186915;
        int l = reversed ^ 0x2904e623;
        if (key == null)
        {
            key = "";
        }
        int len = Math.min(key.length(), 64);
        int[] buckets = new int[12];
        for (int idx = 0; idx < len; idx++)
        {
            // Only the first 64 characters are visited, last to first: "abc" is read as c, b, a.
            char ch = key.charAt(len - 1 - idx);
            // Each round computes mix - (l + mix), which is -l, so mix equals -l after the loop
            // whatever it held before.
            for (int round = 0; round < 4; round++)
            {
                mix -= l + mix;
            }
            int t = mix + ((k ^ ch) + ((l | mix) ^ l & 0x2f));
            int u = t - ((t | k) ^ t & 0x1a4);
            // The two u terms cancel, so mix becomes the number of set bits in ch, from 0 to 16.
            mix = u ^ (Integer.bitCount(ch) ^ u);
            int v = l + (Integer.bitCount(ch) ^ k);
            // The first path adds mix - k to k, which leaves k equal to mix.
            if ((this.seed + mix) * 203 != k)
            {
                k += mix - k;
            }
            else
            {
                k -= (k >>> 1) - v * k;
            }
            // l becomes three times v, wrapping on overflow.
            l = v + (v + v);
            // The index is 0..11 after masking off the sign bit. Each character adds a weight of 1
            // to 4.
            buckets[((Integer.rotateLeft(k, 1) ^ mix ^ l) & 0x7fffffff) % 12] += (l & 3) + 1;
        }
        return buckets;
    }

    /**
     * 64-bit digest of up to 16x16 cells, walked row by row.
     */
    public long digest2D(int[][] grid)
    {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int k = 688187650;
        int l = reversed ^ 0x2904e902;
        // Only 16 rows are read, and null rows are skipped without changing the state. Each row is
        // cut to its own first 16 cells, so ragged rows are accepted.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++)
        {
            int[] row = grid[r];
            if (row != null)
            {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++)
                {
                    int cell = grid[r][c];
                    int current = this.seed;
                    // k ^ k is zero, so t is k shifted left by the low five bits of seed.
                    int t = (k << (current & 0x1f)) + (k ^ k);
                    l = l - t + (mix + cell);
                    k = current * t - t * l;
                    int round = 2;
                    // This do-while runs with round 2 and then round 1. Each pass overwrites mix,
                    // so only the round-1 value is kept.
                    do
                    {
                        mix = Integer.reverseBytes(k) ^ k ^ Integer.rotateLeft(k, round & 0x1f);
                    }
                    while (--round > 0);
                }
            }
        }
        // The digest packs (rotateLeft(k, 25) + l) ^ mix into the high word and k, read unsigned,
        // into the low word. An empty or null grid still returns a value built only from seed and
        // the start constants.
        return (long) (Integer.rotateLeft(k, 25) + l ^ mix) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Scales each value by a factor derived from the mixer state.
     */
    public double[] scaleDoubles(double[] values)
    {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int k = 688187642;
        int l = reversed ^ 0x2904e8fa;
        int count;
        if (values == null)
        {
            count = 0;
        }
        else
        {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (int idx = 0; idx < count; idx++)
        {
            Double.doubleToLongBits(values[idx]);
            int t = k + (k * l + mix * mix);
            int u = l - mix;
            mix ^= u - u;
            int round = 0;
            int remaining;
            // The loop runs two rounds, and each pass updates l and then rebuilds t from l shifted
            // by seed. remaining is set to 2 on every pass, so it holds 2 when the loop breaks and
            // the countdown below runs twice.
            while (true)
            {
                remaining = 2;
                if (round >= 2)
                {
                    break;
                }
                l ^= ((t | t) ^ t & 0x30e) + (t + mix);
                t = l << (this.seed & 0x1f);
                round++;
            }
            int current = this.seed;
            k = t - (t + current);
            l ^= l - l + ((current | l) ^ l & 0x209);
            // Each pass either sets l to zero or mixes k, reversed k and mix into l. The choice
            // depends on k shifted by the low five bits of seed compared with step.
            while (true)
            {
                int step = remaining - 1;
                if (remaining <= 0)
                {
                    break;
                }
                if (k >> (this.seed & 0x1f) <= step)
                {
                    l = k - k;
                }
                else
                {
                    l += (l + k) * 49 ^ (Integer.reverse(k) ^ mix);
                }
                remaining = step;
            }
            // The multiplier is 1 to 128 and the divisor is |l| + 1, which is at least 1. For
            // example, a masked value of 9 with l = -3 gives factor 10 and divisor 4, so 2.0
            // becomes 5.0. NaN inputs stay NaN.
            scaled[idx] = values[idx] * (((Integer.rotateLeft(k, 28) - l ^ mix) & 0x7f) + 1.0) / (Math.abs((double) l) + 1.0);
        }
        return scaled;
    }

    /**
     * Returns one int made from both arguments and seed. bVal reaches the result only through x,
     * while aVal enters both x and u.
     */
    public int mixPair(int aVal, int bVal)
    {
        int x = bVal ^ aVal ^ seed;
        int t = 688187386 - Integer.rotateLeft(Integer.bitCount(x) ^ 0x2904e7fa, seed & 0x1f);
        int u = t - aVal * t;
        int v = u + x;
        int w = v * 797 + (Integer.bitCount(x) ^ u);
        int y = u + v * 569;
        int z = (y + w) * 127 ^ x - (seed + w - ((x | y) ^ x & 0x2d6));
        return z ^ Integer.rotateLeft(((z | y) ^ z & 0x323) + (z ^ w) ^ y, 20) - w;
    }

    /**
     * 64-bit digest of up to 16x16 cells, walked row by row.
     */
    public long hashMatrix(int[][] mat)
    {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int k = 688187272;
        int l = bits ^ 0x2904e788;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++)
        {
            int[] row = mat[r];
            if (row != null)
            {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++)
                {
                    int cell = mat[r][c];
                    // The rotation distance is fixed for each cell from the low five bits of k at
                    // the cell's start.
                    int shift = k & 0x1f;
                    mix += Integer.rotateLeft(k, shift) + (l + l);
                    int t = l ^ (Integer.reverse(l) ^ k) + (Integer.bitCount(cell) ^ mix);
                    int round = 0;
                    int remaining;
                    // Four rounds each fold seed, k and the bit count of t into mix. remaining is
                    // reset to 4 on every pass, so the countdown below runs four times, with step
                    // 3, 2, 1 and 0.
                    while (true)
                    {
                        remaining = 4;
                        if (round >= 4)
                        {
                            break;
                        }
                        int current = this.seed;
                        mix = mix ^ (mix & 0x3cd ^ (mix | current)) ^ Integer.bitCount(t) ^ (k ^ current);
                        round++;
                    }
                    while (true)
                    {
                        int step = remaining - 1;
                        if (remaining <= 0)
                        {
                            break;
                        }
                        // The product can wrap, so this test does not follow the sign of mix
                        // alone.
                        if ((this.seed + mix) * 867 <= mix)
                        {
                            t += Integer.rotateRight(t, shift);
                        }
                        else
                        {
                            t = (mix + mix) * 995;
                        }
                        remaining = step;
                    }
                    l = (t + mix) * 11 ^ (mix + mix) * 875;
                    k -= Integer.rotateRight(k, shift);
                }
            }
        }
        // The packing matches digest2D, with (rotateLeft(k, 11) - l) ^ mix in the high word and
        // unsigned k in the low word.
        return (long) (Integer.rotateLeft(k, 11) - l ^ mix) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Running differences of 64-bit values mixed from the input.
     */
    public long[] runningLongs(int[] nums)
    {
        int mix = this.seed;
        Integer.reverseBytes(mix);
        int count;
        if (nums == null)
        {
            count = 0;
        }
        else
        {
            count = Math.min(nums.length, 32);
        }
        long[] out = new long[count];
        int k = 688187285;
        long acc = 0L;
        for (int idx = 0; idx < count; idx++)
        {
            int v = nums[idx];
            for (int z = 0; z < 2; z++)
            {
                if ((mix + mix) * 419 == 26)
                {
                    k ^= Integer.bitCount(this.seed);
                }
                else
                {
                    Integer.rotateRight(mix, mix & 0x1f);
                }
            }
            Integer.rotateLeft(k, k & 0x1f);
            Integer.rotateRight(mix, v & 0x1f);
            int current = this.seed;
            // & binds before ^, so the first part is (mix | seed) ^ (mix & 0x38e). Twice mix times
            // 241 is then subtracted from it.
            int t = ((mix | current) ^ mix & 0x38e) - (mix + mix) * 241;
            mix ^= (t + mix) * 145;
            k ^= t >> (current & 0x1f);
            // Each packed value is subtracted from acc, so out[0] is the negated first packed
            // value, out[1] subtracts the second from that, and so on. acc wraps on long overflow.
            acc -= (long) (Integer.rotateLeft(k, 31) - t ^ mix) << 32 ^ k & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Mixes the values, then insertion-sorts them.
     */
    public int[] sortInts(int[] nums, boolean descending)
    {
        int bits = Integer.bitCount(seed);
        int k = 688187163;
        int l = bits ^ 0x2904e71b;
        int j = 0;
        int m;
        if (nums == null)
        {
            m = 0;
        }
        else
        {
            m = Math.min(nums.length, 32);
        }
        // The results go into a new array of min(length, 32) slots, and the input array is not
        // modified.
        int[] a = new int[m];
        for (; j < m; j++)
        {
            int v = nums[j];
            int t = Integer.reverseBytes(l) ^ k;
            l ^= (k + v) * 513 ^ ((k | k) ^ k & 0x2d7);
            if ((Integer.bitCount(k) ^ t) >= k)
            {
                int shift = k & 0x1f;
                int u = l - k - (l >>> shift);
                t = u ^ (v + u ^ Integer.rotateLeft(u, shift));
            }
            else
            {
                l ^= k << (v & 0x1f);
            }
            // k ^ (k ^ l) is l, so k takes the current l.
            k ^= k ^ l;
            a[j] = Integer.rotateLeft(k, 20) ^ t ^ l;
        }

        // This insertion sort shifts larger earlier entries right until the current value fits.
        // For example, [3,1,2] ascending becomes [1,3,2] and then [1,2,3].
        for (int pos = 1; pos < m; pos++)
        {
            int current = a[pos];
            int p;
            // With descending set, the test flips to a[p] < current, so [1,3,2] becomes [3,1,2]
            // and then [3,2,1]. Equal values are never shifted, so their order is kept either way.
            for (p = pos - 1; p >= 0 && (descending ? a[p] < current : a[p] > current); p--)
            {
                a[p + 1] = a[p];
            }
            p++;
            a[p] = current;
        }
        return a;
    }

    /**
     * Counts trimmed names, each suffixed with a hex digit derived from the mixer state.
     */
    public Map<String, Integer> tallyKeys(String[] names)
    {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int k = 688187703;
        int l = bits ^ 0x2904e937;
        int count = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++)
        {
            String name = names[idx];
            int hash;
            // A null name hashes as 0 and keys as the empty string plus its suffix.
            if (name == null)
            {
                hash = 0;
            }
            else
            {
                hash = name.hashCode();
            }
            // The rotation distance for this element comes from the low five bits of the name's
            // hash, so names with the same hash take the same shift.
            int shift = hash & 0x1f;
            k = mix + mix - (mix - (k ^ mix - k)) + (Integer.rotateLeft(mix, shift) ^ l * l);
            Integer.reverse(k);
            for (int round = 0; round < 2; round++)
            {
                l ^= mix + l;
            }
            mix ^= l * hash;
            // The low two bits of k + l choose the update. Value 0 subtracts a mask of hash and
            // mix from k, 1 folds seed's bit count into mix, 2 changes l, and 3 resets k from mix.
            int branch = k + l & 3;
            int value = 1;
            if (branch != 0)
            {
                if (branch != 1)
                {
                    if (branch != 2)
                    {
                        k = Integer.rotateLeft(mix, shift);
                    }
                    else
                    {
                        l += (l | k) ^ l & 0x282;
                    }
                }
                else
                {
                    mix ^= Integer.bitCount(this.seed) ^ l;
                }
            }
            else
            {
                k -= (hash | mix) ^ mix & 0x257;
            }
            l -= (Integer.lowestOneBit(mix) ^ mix) + Integer.rotateRight(k, shift);
            String raw = names[idx];
            // The suffix is (rotateLeft(k, 25) - l) ^ mix masked to 0..1f in unpadded hex,
            // following the same key rules as countTrimmedKeys.
            String entryKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(k, 25) - l ^ mix) & 0x1f);
            Integer existing = counts.get(entryKey);
            if (existing != null)
            {
                value = 1 + existing;
            }
            counts.put(entryKey, value);
        }
        return counts;
    }

    /**
     * Hashes up to 64 characters of a string, read backwards.
     */
    public int hashString(String key, int seedExtra)
    {
        // x joins seedExtra and seed, so the same text hashes differently for each extra value.
        int x = seedExtra ^ seed;
        int reversed = Integer.reverse(x);
        int k = 688187614;
        int l = reversed ^ 0x2904e8de;
        if (key == null)
        {
            key = "";
        }
        int len = Math.min(key.length(), 64);
        int j = 0;
        while (j < len)
        {
            char ch = key.charAt(len - 1 - j);
            int t = k - ((x + l) * 143 - l * ch);
            int u = l - (x ^ t ^ x - ch);
            // Rotating u by the low five bits of t and keeping two bits picks which state word is
            // changed for this character.
            int branch = Integer.rotateLeft(u, t & 0x1f) & 3;
            if (branch != 0)
            {
                if (branch != 1)
                {
                    if (branch != 2)
                    {
                        if (branch != 3)
                        {
                            t = u << (ch & 0x1f);
                        }
                        else
                        {
                            x += (u + x) * 57;
                        }
                    }
                    else
                    {
                        t ^= x - x;
                    }
                }
            }
            else
            {
                x ^= ((t | t) ^ t & 0x365) - (u << (ch & 0x1f));
            }
            int v = x + (t + ch);
            // The do-while runs four passes, with round 4, 3, 2 and 1. l is set to the same t >>
            // (ch & 0x1f) in every pass, while v takes in each round number.
            int round = 4;
            do
            {
                l = t >> (ch & 0x1f);
                v = (v + round) * 319 + (Integer.lowestOneBit(seed) ^ l);
            }
            while (--round > 0);
            // Shift binds tighter than ^, so x is v ^ (t >> (v & 0x1f)).
            x = v ^ t >> (v & 0x1f);
            j++;
            k = (t | l) ^ t & 0x32d ^ t;
        }
        return Integer.rotateLeft(k, 5) - l ^ x;
    }

    /**
     * Hashes up to 64 characters of a string.
     */
    public int hashStringSeeded(String text, int salt)
    {
        // x joins salt and seed, and l starts from the bit count of that value.
        int x = salt ^ seed;
        int l = Integer.bitCount(x) ^ 0x2904e6b2;
        if (text == null)
        {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++)
        {
            text.charAt(idx);
            int t = l ^ (x + x) * 159 + (x + l) * 39 ^ (x + 688187058) * 887;
            // Subtracting a positive constant can only give a larger int when it wraps. So the
            // first path runs exactly when t is below Integer.MIN_VALUE + 688187058.
            if (t - 688187058 > t)
            {
                x -= t - seed + (t - x);
                l = t + (t ^ 0x2904e6b2);
            }
            else
            {
                l = t - ((seed | x) ^ x & 0x3b3);
            }
            int u = x ^ (l ^ 0x2904e6b2) + (x + l);
            // u + (u << 18) multiplies u by 262145, wrapping on overflow.
            x = u + (u << 18);
        }
        return Integer.rotateLeft(688187058, 29) + l ^ x;
    }

    /**
     * Returns one int made from input and seed. x enters both the four-round loop and the final
     * XOR.
     */
    public int mixInt(int input)
    {
        int x = input ^ this.seed;
        int reversed = Integer.reverse(x);
        int k = 688186809;
        int l = reversed ^ 0x2904e5b9;
        int remaining = 4;
        while (true)
        {
            int step = remaining - 1;
            if (remaining <= 0)
            {
                break;
            }
            // Left shift and unsigned right shift by two different low-five-bit amounts are joined
            // by ^, so k depends only on x and the old k.
            k = x << (k & 0x1f) ^ x >>> (x & 0x1f);
            // - binds tighter than ^, so l - l is zero and l becomes (k + l) * 801.
            l = l - l ^ (k + l) * 801;
            remaining = step;
        }
        int mix = this.seed;
        int t = l + (k - mix);
        int u = k * t;
        return x ^ (mix * u ^ (Integer.reverse(u) ^ t)) ^ Integer.rotateLeft(u ^ (this.seed ^ u), 29) ^ t;
    }

    /**
     * Counts trimmed names, each suffixed with a hex digit derived from the mixer state.
     */
    public Map<String, Integer> tallyNames(String[] names)
    {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int k = 688186867;
        int l = bits ^ 0x2904e5f3;
        int count = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++)
        {
            String name = names[idx];
            int hash;
            if (name == null)
            {
                hash = 0;
            }
            else
            {
                hash = name.hashCode();
            }
            int current = this.seed;
            int shift = l & 0x1f;
            // Shift binds looser than + and -, so the whole (k + ... - ...) term is shifted left
            // by the low five bits of seed before being subtracted from mix.
            int t = mix - (k + (((l | current) ^ l & 0x112) + (mix + k) * 95) - ((l << shift) - (mix - hash)) << (current & 0x1f));
            int u = t ^ l;
            k = u + (hash + u);
            // The product can wrap. The second path runs only when (l + k) * 55 is exactly 6.
            if ((l + k) * 55 != 6)
            {
                mix = t + ((k ^ l) - t * k);
            }
            else
            {
                mix = (t >>> shift) - (t + k) * 635;
            }
            // The four entries are computed once per name. The loop then rotates k by the low five
            // bits of seed and adds each entry times l in turn.
            int[] steps = {mix << (mix & 0x1f), k - current, k + mix, Integer.rotateLeft(l, shift)};
            for (int round = 0; round < 4; round++)
            {
                k = Integer.rotateRight(k, this.seed & 0x1f) + steps[round] * l;
            }
            String raw = names[idx];
            // The suffix is (rotateLeft(k, 12) - l) ^ mix masked to 0..1f, and keys are counted as
            // in the other tally methods.
            String entryKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(k, 12) - l ^ mix) & 0x1f);
            Integer existing = counts.get(entryKey);
            int value = 1;
            if (existing != null)
            {
                value = 1 + existing;
            }
            counts.put(entryKey, value);
        }
        return counts;
    }

    /**
     * Splits a string, read backwards, into chunks wherever the mixer state allows.
     */
    public String[] splitToArray(String text)
    {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int k = 688187266;
        int l = reversed ^ 0x2904e782;
        if (text == null)
        {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++)
        {
            // Only the first 64 characters are used, read last to first, so a longer string starts
            // from index 63 rather than from its end.
            char ch = text.charAt(len - 1 - idx);
            int t = l ^ (this.seed + l) * 101;
            int u = k + ((mix | k) ^ mix & 0x256 ^ mix * mix);
            int shift = mix & 0x1f;
            int v = t ^ u ^ Integer.rotateLeft(u, shift);
            k = mix * 795;
            int w = v - Integer.rotateRight(v, this.seed & 0x1f);
            // & binds before ^, so the test is ((k | ch) ^ (k & 0x210)) >= 7, a signed comparison.
            if (((k | ch) ^ k & 0x210) >= 7)
            {
                l = w - (Integer.rotateRight(mix, this.seed & 0x1f) ^ ((mix | mix) ^ mix & 0xd5));
                k = k + k ^ (this.seed ^ k);
            }
            else
            {
                l = w - (Integer.rotateLeft(k, shift) ^ mix >>> (ch & 0x1f));
            }
            int y = mix ^ (Integer.reverseBytes(ch) ^ k) - (k >> (this.seed & 0x1f));
            int z = y + k;
            mix = y - (z ^ z);
            // Each character is appended before the cut test, so every chunk holds at least one
            // character. Joining the chunks in order gives the reversed 64-character prefix. For
            // example, "abc" might split as ["cb", "a"].
            builder = builder.append(ch);
            if (((Integer.rotateLeft(k, 29) + l ^ mix) & 3) == 0)
            {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters left after the last cut become the final chunk. An empty or null input gives
        // an empty array.
        if (builder.length() > 0)
        {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales each value by a factor derived from the mixer state and the value's bits.
     */
    public double[] weightDoubles(double[] values)
    {
        int mix = this.seed;
        int k = 0x2904e753 ^ Integer.bitCount(mix);
        int idx = 0;
        int count;
        if (values == null)
        {
            count = 0;
        }
        else
        {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (; idx < count; idx++)
        {
            // Only the low 32 bits of the IEEE bit pattern are used. For example, 1.0 and 2.0 both
            // have a zero low word and feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int current = this.seed;
            int t = k << (current & 0x1f);
            int u = t + (t - mix);
            mix ^= mix << (current & 0x1f);
            int v = u ^ (k ^ bits) + (mix >> (current & 0x1f));
            // Two bits of (bits + v) * 135 choose how mix or k is updated for this element.
            int branch = (bits + v) * 135 & 3;
            if (branch != 0)
            {
                if (branch != 1)
                {
                    if (branch != 2)
                    {
                        if (branch != 3)
                        {
                            mix = v ^ k;
                        }
                        else
                        {
                            k -= (mix + v) * 27;
                        }
                    }
                    else
                    {
                        mix ^= k - mix;
                    }
                }
                else
                {
                    mix += current * v + Integer.rotateLeft(k, v & 0x1f);
                }
            }
            else
            {
                mix -= (k + mix) * 819 - v * k;
            }
            // The multiplier, 1 to 128, comes from v, k and mix. The divisor is |k| + 1, so a
            // large k shrinks the result toward zero.
            scaled[idx] = values[idx] * (((Integer.rotateLeft(v, 8) - k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return scaled;
    }

    /**
     * Splits a string, read backwards, into chunks wherever the mixer state allows.
     */
    public List<String> splitTokens(String input)
    {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int k = 688187316;
        int l = bits ^ 0x2904e7b4;
        if (input == null)
        {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder temp = new StringBuilder();
        for (int j = 0; j < len; j++)
        {
            // The first 64 characters are read last to first, as in splitToArray.
            char ch = input.charAt(len - 1 - j);
            // The low two bits of mix ^ ch choose the update. Value 0 changes l, 1 squares k, and
            // 2 or 3 add into mix.
            int branch = (mix ^ ch) & 3;
            if (branch != 0)
            {
                if (branch != 1)
                {
                    mix += k + l ^ l - this.seed;
                }
                else
                {
                    k *= k;
                }
            }
            else
            {
                l ^= l + ch - (mix ^ mix);
            }
            mix += (k | mix) ^ k & 0x246;
            k -= (Integer.bitCount(ch) ^ l) + (Integer.bitCount(l) ^ mix);
            int t = l ^ l - this.seed;
            l = t ^ t * mix;
            temp = temp.append(ch);
            // A chunk ends when the low three bits of the mixed word are zero. Any leftover
            // characters become the last list entry, and an empty input gives an empty list.
            if (((Integer.rotateLeft(k, 5) + l ^ mix) & 7) == 0)
            {
                out.add(temp.toString());
                temp = new StringBuilder();
            }
        }
        if (temp.length() > 0)
        {
            out.add(temp.toString());
        }
        return out;
    }

    /**
     * Stateful transform of ints.
     */
    public int[] transformInts(int[] a)
    {
        int mix = this.seed;
        int k = 0x2904e788 ^ Integer.reverseBytes(mix);
        int idx = 0;
        int m;
        if (a == null)
        {
            m = 0;
        }
        else
        {
            m = Math.min(a.length, 32);
        }
        int[] b = new int[m];
        for (; idx < m; idx++)
        {
            int item = a[idx];
            // seed is folded into k before each element, so k keeps changing even when the input
            // values repeat.
            k += (this.seed | k) ^ k & 0x2e5;
            int shift = mix & 0x1f;
            int rot = Integer.rotateRight(k, shift);
            // This runs twice, with step 1 and then step 0. Each pass rebuilds rot from itself and
            // mix, using the shift taken from mix at the start of the element.
            int remaining = 2;
            while (true)
            {
                int step = remaining - 1;
                if (remaining <= 0)
                {
                    break;
                }
                int t = rot + mix ^ mix >>> shift;
                rot = t + (t + step) * 945;
                remaining = step;
            }
            int u = mix ^ rot - mix;
            mix = u - (Integer.reverse(this.seed) ^ u);
            // Each output is (rotateLeft(rot, 18) + k) ^ mix, using the state left after this
            // element.
            b[idx] = Integer.rotateLeft(rot, 18) + k ^ mix;
        }
        return b;
    }

    /**
     * Stateful transform of ints.
     */
    public int[] scrambleInts(int[] nums)
    {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int k = 688186783;
        int l = reversed ^ 0x2904e59f;
        int idx = 0;
        int count;
        if (nums == null)
        {
            count = 0;
        }
        else
        {
            count = Math.min(nums.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++)
        {
            int value = nums[idx];
            int t = mix + (mix - l);
            // This runs three times, with step 2, 1 and 0. value enters only through
            // Integer.highestOneBit, so values with the same top set bit, such as 5 and 6, feed
            // identical input, and every negative value feeds Integer.MIN_VALUE.
            int remaining = 3;
            while (true)
            {
                int step = remaining - 1;
                if (remaining <= 0)
                {
                    break;
                }
                t = t + l + (Integer.highestOneBit(value) ^ t);
                k += Integer.reverse(t) ^ t;
                remaining = step;
            }
            int current = this.seed;
            // k is shifted right arithmetically by the low five bits of seed, and t plus seed's
            // bit count is then added in.
            k = (k >> (current & 0x1f)) + (t ^ Integer.bitCount(current));
            l ^= (l + l) * 835;
            int u = k | l;
            mix = (k & 0x2b7 ^ u) - (u ^ k & 0x1ad);
            // Each output is (rotateLeft(k, 24) + l) ^ mix. out has min(length, 32) slots, and a
            // null input gives an empty array.
            out[idx] = Integer.rotateLeft(k, 24) + l ^ mix;
        }
        return out;
    }

    /**
     * Counts trimmed names, each suffixed with a hex digit derived from the mixer state.
     */
    public Map<String, Integer> countNames(String[] names)
    {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int k = 688186894;
        int l = bits ^ 0x2904e60e;
        int count = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++)
        {
            String name = names[idx];
            if (name != null)
            {
                name.hashCode();
            }
            mix ^= (l | mix) ^ l & 0x3ca;
            int value = 1;
            // The product can wrap, so which path runs cannot be read from the sign of l alone.
            if ((l + 1) * 47 <= 24)
            {
                l -= (l | l) ^ l & 0xc0 ^ ((this.seed | k) ^ k & 0x2c2);
            }
            else
            {
                k ^= Integer.rotateLeft(l, 1);
            }
            Integer.reverseBytes(l);
            int t = mix + k;
            // l is rebuilt from t = mix + k, with seed scaled by 681 inside the term.
            l = t + ((this.seed + t) * 681 - (t + k));
            String raw = names[idx];
            // The suffix is (rotateLeft(k, 16) - l) ^ mix masked to 0..1f, and key counting
            // follows countTrimmedKeys.
            String entryKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(k, 16) - l ^ mix) & 0x1f);
            Integer existing = counts.get(entryKey);
            if (existing != null)
            {
                value = 1 + existing;
            }
            counts.put(entryKey, value);
        }
        return counts;
    }

    /**
     * Returns one int made from input and seed. It first branches on whether input reaches a
     * threshold from seed's bit count, then on two bits of t ^ u.
     */
    public int foldInt(int input)
    {
        int x = seed ^ input;
        int bits = Integer.bitCount(x);
        int k = 688187245;
        int l = bits ^ 0x2904e76d;
        int t;
        // Seed's bit count is at most 32, so the XOR changes only the low six bits of the
        // constant. The comparison is signed, so any negative input below the threshold takes the
        // second path.
        if ((Integer.bitCount(seed) ^ 0x2904e76d) <= input)
        {
            int rotated = Integer.rotateRight(l, x & 0x1f);
            k = Integer.reverse(688187245) ^ x ^ rotated;
            t = l ^ (Integer.reverseBytes(l) ^ x ^ l * k);
        }
        else
        {
            t = l + ((688187245 << (seed & 0x1f)) + (l - input));
        }
        int rotatedX = Integer.rotateLeft(x, t & 0x1f);
        int u = Integer.rotateLeft(k, x & 0x1f) ^ rotatedX;
        // Two low bits of t ^ u choose the change: 1 XORs u with 2u, 3 rotates u by seed, and 0 or
        // 2 subtract a derived v from k.
        int branch = (t ^ u) & 3;
        int v;
        if (branch != 0)
        {
            if (branch == 1)
            {
                u ^= u + u;
            }
            else if (branch != 2)
            {
                u = Integer.rotateRight(u, seed & 0x1f);
            }
            else
            {
                v = u << (k & 0x1f);
                k -= v;
            }
        }
        else
        {
            v = (u + t) * 467 + t * k;
            k -= v;
        }
        int w = u - input * t;
        int y = t - ((t | w) ^ t & 0x19a ^ (seed + t) * 989);
        return Integer.rotateLeft(k, 25) ^ w ^ y;
    }

    /**
     * Scales each value by a factor derived from the mixer state and the value's bits.
     */
    public double[] rescaleDoubles(double[] values)
    {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int k = 688187494;
        int l = reversed ^ 0x2904e866;
        int count;
        if (values == null)
        {
            count = 0;
        }
        else
        {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (int idx = 0; idx < count; idx++)
        {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // k ^ (reverse(k) ^ k) is reverse(k), so k becomes its bit-reversed self.
            k ^= Integer.reverse(k) ^ k;
            mix -= bits;
            int t = l + ((mix + k) * 271 - (mix >>> (bits & 0x1f)));
            // Each of the four rounds compares (highestOneBit(mix) ^ mix), which is mix without
            // its top set bit, against the round number, and then updates k one of two ways.
            for (int round = 0; round < 4; round++)
            {
                if ((Integer.highestOneBit(mix) ^ mix) > round)
                {
                    k ^= (k + k) * 905 + (mix ^ k);
                }
                else
                {
                    k -= Integer.rotateRight(k, k & 0x1f) + mix * round;
                }
            }
            l = t ^ (Integer.lowestOneBit(this.seed) ^ k) ^ mix * mix;
            // The multiplier, 1 to 128, comes from k, l and mix. The divisor is |l| + 1, as in
            // scaleDoubles.
            scaled[idx] = values[idx] * (((Integer.rotateLeft(k, 27) - l ^ mix) & 0x7f) + 1.0) / (Math.abs((double) l) + 1.0);
        }
        return scaled;
    }

    /**
     * Returns one int made from both arguments and seed. aVal also sets the first rotation and
     * enters each loop pass and the return value directly.
     */
    public int mixPairConst(int aVal, int bVal)
    {
        int x = bVal ^ aVal ^ seed;
        int k = (Integer.reverse(x) ^ 0x2904e585) + ((0x2904e585 | x) ^ 0x105);
        int shift = x & 0x1f;
        int t = Integer.rotateRight(688186757, aVal & 0x1f) ^ (688186757 << shift) - (688186757 >> shift);
        int l = t ^ (Integer.highestOneBit(688186757) ^ t);
        int remaining = 3;
        // The loop body runs three times, and the method returns from inside the loop once
        // remaining reaches 0. k is XORed with the same constant three times, so at return it
        // differs from its start by that constant once.
        while (true)
        {
            int step = remaining - 1;
            if (remaining <= 0)
            {
                return Integer.rotateLeft(688186757, 2) - k ^ l - (688186757 - aVal ^ 0x93ef3719);
            }
            l -= k - aVal + Integer.rotateLeft(l, l & 0x1f);
            k ^= 0x93ef3719;
            remaining = step;
        }
    }

    /**
     * Groups mixed values into 6 buckets, sorted by bucket.
     */
    public Map<Integer, List<Integer>> groupByBucket6(int[] nums)
    {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int k = 688187090;
        int l = bits ^ 0x2904e6d2;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        // A TreeMap keeps bucket keys in ascending order, 0 to 5, whatever order they were first
        // hit.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++)
        {
            int value = nums[idx];
            int round = 4;
            do
            {
                // k - mix equals k exactly when mix is zero.
                if (k - mix == k)
                {
                    int current = this.seed;
                    mix ^= l * current - ((current | l) ^ l & 0x109);
                }
                else
                {
                    mix -= k + mix ^ mix << (mix & 0x1f);
                }
            }
            while (--round > 0);
            int t = (l + mix) * 239 ^ Integer.rotateRight(l, mix & 0x1f);
            for (int step = 0; step < 4; step++)
            {
                l -= mix * mix;
            }
            int u = l ^ value;
            mix = mix + u + ((Integer.reverseBytes(t) ^ l) + u);
            k = t ^ (Integer.lowestOneBit(value) ^ l ^ mix >>> (t & 0x1f));
            // Masking off the sign bit keeps the remainder in 0..5.
            int bucket = ((Integer.rotateLeft(k, 23) + l ^ mix) & 0x7fffffff) % 6;
            List<Integer> group = groups.get(bucket);
            if (group == null)
            {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // The list stores u, the input XOR the current l.
            group.add(u);
        }
        return groups;
    }

    /**
     * Stateful transform of ints.
     */
    public int[] transformIntsC(int[] source)
    {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int k = 688187044;
        int l = reversed ^ 0x2904e6a4;
        int idx = 0;
        int h;
        if (source == null)
        {
            h = 0;
        }
        else
        {
            h = Math.min(source.length, 32);
        }
        int[] out = new int[h];
        for (; idx < h; idx++)
        {
            int current = source[idx];
            int t = ((k | k) ^ k & 0x285) - (Integer.lowestOneBit(l) ^ mix);
            l = (k + t) * 539 + this.seed * t + t;
            // This runs three times, with step 2, 1 and 0, adding into mix each pass. k is shifted
            // right without sign by 2, then 1, then 0 bits.
            int remaining = 3;
            while (true)
            {
                int step = remaining - 1;
                if (remaining <= 0)
                {
                    break;
                }
                mix += l - this.seed ^ (l ^ k);
                k >>>= step & 0x1f;
                remaining = step;
            }
            // k becomes mix squared with wraparound, which then feeds the new mix and the output.
            k = mix * mix;
            mix = (mix - ((l + mix) * 325 + (k + mix) * 469) ^ l) - (k ^ k);
            out[idx] = Integer.rotateLeft(k, 17) - l ^ mix;
        }
        return out;
    }

    /**
     * Encodes a string into printable ASCII (32–95) using the mixer state.
     */
    public String encodeToPrintable(String input)
    {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int k = 688187426;
        int l = bits ^ 0x2904e822;
        if (input == null)
        {
            input = "";
        }
        // The output has exactly one character per input character read, up to 64.
        int len = Math.min(input.length(), 64);
        StringBuilder a = new StringBuilder();
        for (int j = 0; j < len; j++)
        {
            char ch = input.charAt(j);
            // Both rounds use the same test of reversed seed ^ mix against mix, and each changes
            // either l or k.
            for (int x = 0; x < 2; x++)
            {
                if ((Integer.reverse(this.seed) ^ mix) > mix)
                {
                    l -= Integer.highestOneBit(k) ^ l;
                }
                else
                {
                    k -= l - this.seed;
                }
            }
            int rotated = Integer.rotateRight(k, ch & 0x1f);
            int current = this.seed;
            int t = mix - (rotated - ((mix | current) ^ mix & 0x43));
            if (t - k <= t)
            {
                int u = l + (l - current);
                l = u ^ (u - current ^ k - u);
            }
            else
            {
                k += (t | k) ^ t & 0xca ^ l >>> (k & 0x1f);
            }
            k -= l - current;
            mix = t - (ch + k);
            // The low six bits plus 32 give a character from 32 to 95. For example, a masked value
            // of 33 writes 'A'. Input characters enter only through the mixing, so they are not
            // kept in the output.
            a.append((char) (((Integer.rotateLeft(k, 24) + l ^ mix) & 0x3f) + 32));
        }
        return a.toString();
    }

    /**
     * Mixes up to 32 bytes with the mixer state.
     */
    public byte[] mixBytes(byte[] bytes, int salt)
    {
        int x = salt ^ this.seed;
        int reversed = Integer.reverseBytes(x);
        int k = 688186987;
        int l = reversed ^ 0x2904e66b;
        int count;
        if (bytes == null)
        {
            count = 0;
        }
        else
        {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++)
        {
            // The byte is sign-extended where it is used, so 0xFF enters the arithmetic as -1.
            byte value = bytes[idx];
            int mix = this.seed;
            int t = k - x * mix;
            int u = l + (l ^ mix);
            l = u ^ (x + t) * 955 - (t ^ u);
            int v = (x ^ l) - (t + value);
            Integer.reverseBytes(mix);
            Integer.bitCount(l);
            // v loses its own left rotation four times, always by the low five bits of x.
            for (int round = 0; round < 4; round++)
            {
                v -= Integer.rotateLeft(v, x & 0x1f);
            }
            k = v - (((x | v) ^ x & 0x37d) + (l + x) * 291);
            // The cast keeps only the low 8 bits of the mixed word.
            out[idx] = (byte) (Integer.rotateLeft(k, 1) + l ^ x);
        }
        return out;
    }

    /**
     * Stateful transform of ints.
     */
    public int[] permuteInts(int[] nums)
    {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int k = 688186830;
        int l = bits ^ 0x2904e5ce;
        int idx = 0;
        int count;
        if (nums == null)
        {
            count = 0;
        }
        else
        {
            count = Math.min(nums.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++)
        {
            int value = nums[idx];
            int t = k - ((Integer.reverse(k) ^ k) + (Integer.lowestOneBit(k) ^ mix));
            int current = this.seed;
            k = t + (t * current + (mix << (current & 0x1f)));
            // With remaining starting at 1, the body runs once, with step 0. That makes the k
            // update k ^= -k, since k * 0 is zero and a rotation by 0 leaves k unchanged.
            int remaining = 1;
            while (true)
            {
                int step = remaining - 1;
                if (remaining <= 0)
                {
                    break;
                }
                mix = (mix | k) ^ k & 0x2c7;
                k ^= k * step - Integer.rotateLeft(k, step & 0x1f);
                remaining = step;
            }
            // mix takes in rotated l only when l and k are equal.
            if (l - k == 0)
            {
                mix ^= Integer.rotateRight(l, this.seed & 0x1f);
            }
            // k ^ k is zero, so l becomes the negation of (seed | k) ^ (k & 0x27a).
            l = (k ^ k) - ((this.seed | k) ^ k & 0x27a);
            out[idx] = Integer.rotateLeft(k, 7) + l ^ mix;
        }
        return out;
    }

    public int mixPairAlt(int aVal, int bVal)
    {
        int x = aVal ^ bVal ^ this.seed;
        int k = Integer.bitCount(x) ^ 0x2904e7ae;
        int l = x - this.seed - (688187310 + x);
        int t = x ^ Integer.rotateRight(l, l & 0x1f);
        int product = t * k;
        // t * k equals t, for example, when t is zero or k is one. Then l and k absorb the
        // reversed k and seed; otherwise only t changes.
        if (product == t)
        {
            int u = Integer.reverse(k) ^ t;
            int mix = this.seed;
            l -= u + (k + mix);
            k ^= product ^ mix * l;
        }
        else
        {
            t += ((this.seed | t) ^ t & 0x322) - Integer.rotateLeft(l, k & 0x1f);
        }
        // l ^ k ^ l is k, so the middle term is k rotated left by 13.
        return t ^ Integer.rotateLeft(l ^ k ^ l, 13) ^ k;
    }

    /**
     * Mixes the values, then insertion-sorts them.
     */
    public int[] sortMixedInts(int[] nums, boolean descending)
    {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int k = 688187102;
        int l = bits ^ 0x2904e6de;
        int idx = 0;
        int count;
        if (nums == null)
        {
            count = 0;
        }
        else
        {
            count = Math.min(nums.length, 32);
        }
        int[] sorted = new int[count];
        int pos;
        // pos is reset to 1 on every pass, so it holds 1 when the loop breaks and the insertion
        // sort below starts at the second slot.
        while (true)
        {
            pos = 1;
            if (idx >= count)
            {
                break;
            }
            int value = nums[idx];
            k ^= (k >>> (l & 0x1f)) - mix * l;
            mix += mix - k;
            // l - (l - value) is value, so l takes the current input before the branch.
            l -= l - value;
            int branch = mix * l & 3;
            if (branch != 0)
            {
                if (branch != 1)
                {
                    if (branch != 2)
                    {
                        k = l - this.seed ^ ((l | mix) ^ l & 0x2de);
                    }
                    else
                    {
                        l = Integer.rotateLeft(l, mix & 0x1f);
                    }
                }
                else
                {
                    l = Integer.reverseBytes(mix) ^ k;
                }
            }
            else
            {
                l = (mix | mix) ^ mix & 0x56;
            }
            sorted[idx] = Integer.rotateLeft(k, 28) - l ^ mix;
            idx++;
        }
        // The same stable insertion sort as in sortInts, including the descending flip, runs over
        // the mixed values.
        for (; pos < count; pos++)
        {
            int current = sorted[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? sorted[prev] < current : sorted[prev] > current); prev--)
            {
                sorted[prev + 1] = sorted[prev];
            }
            prev++;
            sorted[prev] = current;
        }
        return sorted;
    }

    /**
     * Splits a string, read backwards, into chunks wherever the mixer state allows.
     */
    public List<String> splitByMask(String s)
    {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int k = 688187605;
        int l = bits ^ 0x2904e8d5;
        if (s == null)
        {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder currentChunk = new StringBuilder();
        for (int j = 0; j < len; j++)
        {
            char ch = s.charAt(len - 1 - j);
            // o is 0, 1 and 2, and Integer.lowestOneBit returns the same 0, 1 and 2, so each round
            // subtracts o ^ mix from k.
            for (int o = 0; o < 3; o++)
            {
                mix -= (mix + k) * 581;
                k -= Integer.lowestOneBit(o) ^ mix;
            }
            mix ^= mix * l ^ Integer.rotateLeft(mix, l & 0x1f);
            l += (l + l) * 205;
            k = Integer.bitCount(l) ^ l;
            int branch = mix - mix & 3;
            if (branch != 0)
            {
                if (branch != 1)
                {
                    if (branch != 2)
                    {
                        k += l - ch;
                    }
                    else
                    {
                        mix -= (Integer.reverse(ch) ^ k) + (this.seed ^ k);
                    }
                }
                else
                {
                    mix ^= Integer.rotateRight(mix, l & 0x1f);
                }
            }
            else
            {
                k -= (l + k) * 481;
            }
            currentChunk = currentChunk.append(ch);
            // A chunk ends when bit 2 of the mixed word is clear. Leftover characters become the
            // last chunk, and an empty input gives an empty list.
            if (((Integer.rotateLeft(k, 20) - l ^ mix) & 4) == 0)
            {
                chunks.add(currentChunk.toString());
                currentChunk = new StringBuilder();
            }
        }

        if (currentChunk.length() > 0)
        {
            chunks.add(currentChunk.toString());
        }

        return chunks;
    }

    /**
     * Hashes up to 64 characters of a string.
     */
    public int hashStringFold(String s, int input)
    {
        int x = input ^ seed;
        int reversed = Integer.reverse(x);
        int k = 688187444;
        int l = reversed ^ 0x2904e834;
        if (s == null)
        {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        // Unlike hashString, this reads the first 64 characters front to back.
        for (int j = 0; j < len; j++)
        {
            char ch = s.charAt(j);
            int t = k + Integer.rotateLeft(k, x & 0x1f);
            int u = x + Integer.rotateRight(l, ch & 0x1f);
            // t - t is zero, so v equals t.
            int v = t + (t - t);
            k = v ^ Integer.highestOneBit(v);
            l = l - ((v + u) * 253 ^ l >>> (v & 0x1f)) ^ k + k;
            // >> binds tighter than ^, so x becomes u - ((u >> (seed & 0x1f)) ^ (u * l)).
            x = u - (u >> (seed & 0x1f) ^ u * l);
        }
        return Integer.rotateLeft(k, 22) - l ^ x;
    }

    /**
     * Builds a new ChecksumMixer on every call. input reaches the result only through that mixer's
     * mixValue output, which is then mixed with seed.
     */
    public int mixWithChecksum(int input)
    {
        int checksum = new ChecksumMixer().mixValue(input);
        int t = Integer.bitCount(seed ^ checksum) ^ 0x2904e622;
        int u = (t + t) * 137 ^ Integer.rotateLeft(688186914, t & 0x1f);
        int v = 0x2904e622 ^ (u + u) * 609 + Integer.rotateRight(688186914, checksum & 0x1f);
        int w = checksum + u ^ t - t * v;
        int z = Integer.rotateRight(w, u & 0x1f) ^ u;
        return z & 0x3df ^ (z | v) ^ Integer.rotateLeft(v, 1) - w;
    }

    /**
     * 64-bit digest of up to 16x16 cells, each row walked in reverse order.
     */
    public long digestReversed(int[][] matrix)
    {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int k = 688187346;
        int l = reversed ^ 0x2904e7d2;
        int h = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int j = 0; j < h; j++)
        {
            int[] row = matrix[j];
            if (row != null)
            {
                int w = Math.min(row.length, 16);
                for (int k2 = 0; k2 < w; k2++)
                {
                    // The first 16 cells of each row are read from the highest index down to 0, so
                    // columns past 15 are never used.
                    int cell = matrix[j][w - 1 - k2];
                    int ct = k + ((l | k) ^ l & 0x14b ^ (k + l) * 153);
                    int current = this.seed;
                    int u = l ^ ct << (current & 0x1f);
                    k = ct ^ ct * ct;
                    int v;
                    // The signed sum current + u can wrap, so the path taken depends on the cell's
                    // value compared with that wrapped sum.
                    if (current + u <= cell)
                    {
                        v = mix - (((u | cell) ^ u & 0xab) - k * u);
                        k += (Integer.lowestOneBit(k) ^ u) - (k + v);
                    }
                    else
                    {
                        v = mix - (k + u);
                    }
                    l = u + (u ^ k ^ Integer.rotateLeft(k, u & 0x1f));
                    mix = v ^ Integer.rotateLeft(v, k & 0x1f) + (l - cell);
                }
            }
        }

        // The high word is rotateLeft(k, 5) ^ mix ^ l and the low word is k read unsigned. Null
        // rows are skipped and leave the state unchanged.
        return (long) (Integer.rotateLeft(k, 5) ^ mix ^ l) << 32 ^ k & 0xffffffffL;
    }
}
