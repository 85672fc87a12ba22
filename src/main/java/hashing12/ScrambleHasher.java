/*
 * Scrambles strings, arrays, maps and int pairs into hashes, bucket counts, groupings, chunked
 * substrings, transformed arrays and running sums, all driven by a seed. Each method builds its
 * own local state words (h, h1, h2 and so on) from seed, sometimes combined with an argument, and
 * from fixed constants. It then folds the input elements into that state one at a time in a fixed
 * order and derives its output from a final rotate, add and xor of the words. The methods share
 * only seed, which none of them writes, so a caller who changes seed between calls changes every
 * result. Inputs are only read: null arrays, strings and maps count as empty, and array and string
 * inputs are cut to their first 32 elements or 64 characters before any mixing.
 */
package hashing12;

import app.hash2.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded scrambling functions over strings, arrays and maps.
 * Array inputs are capped at 32 elements, string inputs at 64 characters.
 */
public final class ScrambleHasher
{
    /**
     * Every method reads this when it builds its starting state, and many read it again inside the
     * mixing steps. No method assigns it, so equal inputs give equal outputs only while seed stays
     * the same between the calls.
     */
    public int           seed  = 285885;
    /**
     * Final, and set once by the constructor to a fixed value.
     */
    public final long    key;

    public ScrambleHasher()
    {
        key = 504543259L;
    }

    // =========================================================================
    //  countBucketsOfString — spreads the characters over 3 counting buckets
    // =========================================================================
    public int[] countBucketsOfString(String s)
    {
        // The three state words start as h1 from seed, h2 from a fixed constant and h3 from the
        // byte-reversed seed xored with a constant, so the bucket pattern for a given text depends
        // on seed.
        int h1 = seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 504544089;
        int h3 = reversed ^ 0x1e12bb59;
        // A null string counts as empty and yields three zero buckets; only the first 64
        // characters are read.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int pos = 0; pos < len; pos++)
        {
            // The character enters the state here; the steps that follow only stir h1, h2 and h3
            // before a bucket is chosen.
            h1 ^= s.charAt(pos);
            h3 += Integer.highestOneBit(h2) ^ h1;
            h2 -= (h3 + h3) * 309;
            for (int j = 0; j < 3; j++)
            {
                // Subtraction binds tighter than xor, so h2 is reduced by (h1 >> (seed & 31)) ^
                // (h2 - h3), which uses the old h2.
                h2 -= h1 >> (seed & 0x1f) ^ h2 - h3;
                h1 ^= Integer.rotateLeft(h1, h3 & 0x1f);
            }
            for (int j = 4; j > 0; j--)
            {
                if (h1 >>> (h1 & 0x1f) != h2) h1 -= h1;
                else h1 -= h3 - h2 + ((h2 | j) ^ h2 & 0x35);
            }
            h1 ^= h2 + h1;
            // Clearing the sign bit before % 3 keeps the index in 0..2 even when the mix is
            // negative; a mix of -1 gives 0x7fffffff % 3 = 1. Each character adds a weight of (h3
            // & 3) + 1, from 1 to 4, so the three counts sum to between len and 4 * len.
            buckets[((Integer.rotateLeft(h2, 18) ^ h1 ^ h3) & 0x7fffffff) % 3] += (h3 & 3) + 1;
        }
        return buckets;
    }

    // =========================================================================
    //  mixLongs — folds a long[] (walked from the end) into one long digest
    // =========================================================================
    public long mixLongs(long[] nums)
    {
        // The starting words depend only on seed and constants, so a null or empty array returns a
        // digest fixed by the current seed.
        int h1 = seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 504543983;
        int h3 = reversed ^ 0x1e12baef;
        // Null counts as an empty array; only the first 32 longs are used.
        if (nums == null) nums = new long[0];
        int len = Math.min(nums.length, 32);
        for (int i = 0; i < len; i++)
        {
            // Elements are folded from index len - 1 down to 0, so the same longs in another order
            // generally give another digest.
            long v = nums[len - 1 - i];
            // Xors the high half into the low half and keeps 32 bits. For example,
            // 0x0000000100000002 folds to 1 ^ 2 = 3, and -1 folds to 0, the same as 0.
            int folded = (int) (v ^ v >>> 32);
            h1 = (h1 ^ h2 - folded) + (h2 + folded) * 383;
            h3 ^= (h1 | seed) ^ h1 & 0x72;
            int t = h2 + (h3 << (folded & 0x1f));
            h2 = t + (h1 + t ^ (h1 + folded) * 967);
            // selector taken from the state bits
            int dir = h1 >>> (seed & 0x1f) & 3;
            switch (dir)
            {
                case 0: h1 += h2 >>> (h1 & 0x1f); break;
                case 1: h3 = h1 - h2 + (h3 >> (h3 & 0x1f)); break;
                case 2: h1 ^= (folded + h3) * 787; break;
                default: h3 -= h3 ^ h1; break;
            }
        }
        // Packs the digest: the cast and shift put the rotate/xor mix in the high 32 bits, and h2
        // & 0xffffffffL supplies the low 32 bits without sign extension. A mix of 1 with h2 = -1
        // gives 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(h2, 28) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
    }

    // =========================================================================
    //  scaleDoubles — multiplies each value by a factor derived from the state
    // =========================================================================
    public double[] scaleDoubles(double[] values)
    {
        // The result has the same length as the used prefix, at most 32; a null input gives an
        // empty array.
        int h1 = seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 504543659;
        int h3 = reversed ^ 0x1e12b9ab;
        if (values == null) values = new double[0];
        int len = Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++)
        {
            // fold the low double bits into the state
            int bits = (int) Double.doubleToLongBits(values[i]);
            h1 += h2 >>> (seed & 0x1f);
            for (int j = 0; j < 2; j++)
            {
                // Each of the two passes assigns h3 afresh from h2, h1 and the bits, and the next
                // statement feeds h3 back into h2.
                h3 = Integer.rotateRight(h2, seed & 0x1f) + (h1 + bits) * 811;
                h2 ^= h3 + h3;
            }
            h2 ^= h1 - seed;
            int t1 = h3 - (Integer.lowestOneBit(h1) ^ h2);
            int t2 = t1 ^ h2 + h2 + Integer.rotateRight(t1, h2 & 0x1f);
            h3 = t2 - (t2 - h1 + (Integer.reverseBytes(h1) ^ h1));
            // The factor is (m + 1) / (|h3| + 1), where m = mix & 0x7f is 0..127, so the numerator
            // is 1..128 and the denominator is at least 1. Casting h3 to double before Math.abs
            // keeps Integer.MIN_VALUE positive. With m = 0 and h3 = 0 the value comes back
            // unchanged; NaN and infinities pass through the arithmetic.
            out[i] = values[i] * (((Integer.rotateLeft(h2, 20) + h3 ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h3) + 1.0);
        }
        return out;
    }

    // =========================================================================
    //  countTrimmedStrings — counts trimmed strings with a state-derived suffix
    // =========================================================================
    public Map<String, Integer> countTrimmedStrings(String[] items)
    {
        // LinkedHashMap keeps keys in first-insertion order. A null or empty array gives an empty
        // map, and only the first 32 items are read.
        int h1 = seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 504544074;
        int h3 = reversed ^ 0x1e12bb4a;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < len; i++)
        {
            String raw = items[i];
            if (raw != null) raw.hashCode();
            int t = h1 + h3 * h2;
            h2 ^= t >> (seed & 0x1f);
            int shift = h2 & 0x1f;
            Integer.rotateLeft(h3, shift);
            for (int j = 0; j < 4; j++)
                h3 = h2 * h2;
            for (int j = 0; j < 3; j++)
            {
                int u = h3 - (h2 ^ h3);
                h3 = u - ((u | j) ^ u & 0x284);
            }
            h3 ^= (h3 | h3) ^ h3 & 0x3e3;
            h1 = t + (Integer.rotateRight(t, shift) + (seed + h2));
            // Null items become the empty string, so they share a key stem with blank strings.
            String trimmed = raw == null ? "" : raw.trim();
            // The suffix is the mix masked to 0..31 in lowercase hex, one or two digits; trimmed
            // "ab" with a masked value of 26 gives the key "ab1a". Because the suffix length
            // varies, different stems can end in the same key, and their counts then add up.
            String key2 = trimmed + Integer.toHexString((Integer.rotateLeft(h2, 26) ^ h1 ^ h3) & 0x1f);
            // merge stores 1 for a new key and adds 1 to an existing count.
            result.merge(key2, 1, Integer::sum);
        }
        return result;
    }

    // =========================================================================
    //  prefixMapKeys — rewrites each key as marker + key + state-derived hex
    // =========================================================================
    public Map<String, String> prefixMapKeys(Map<String, String> map, String marker)
    {
        // Here h3 starts from the bit-reversed seed rather than the byte-reversed one.
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 504543710;
        int h3 = reversed ^ 0x1e12b9de;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map, and a null marker counts as empty. Entries are visited
        // in the map's own iteration order, which also sets the order of the output.
        if (map == null) return out;
        if (marker == null) marker = "";
        for (Map.Entry<String, String> entry : map.entrySet())
        {
            // String.valueOf turns a null key into the text "null", so hashing and key building
            // never see null; values are converted the same way when stored.
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            int t1 = h3 - ((h1 + h3) * 925 ^ (h3 + seed) * 275);
            int t2 = h2 - ((h1 ^ seed) - h1 * t1);
            h2 = t2 - h1 ^ ((t2 | h1) ^ t2 & 0x1f);
            Integer.reverse(t1);
            int j = 4;
            int product;
            do
            {
                // The body runs four times (j = 4, 3, 2, 1). product is the same on every pass
                // because h1 and kh do not change, and its value is reused for h3 below.
                product = h1 * kh;
                h2 += (product | j) ^ product & 0x22c;
            } while (--j > 0);
            h3 = (Integer.bitCount(h1) ^ h1) + product;
            // Integer.toHexString writes the int as unsigned lowercase hex without leading zeros,
            // 1 to 8 digits. If two entries produce the same new key, put keeps the later value at
            // the earlier key's position.
            String newKey = marker + k + Integer.toHexString(Integer.rotateLeft(h2, 29) + h3 ^ h1);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    // =========================================================================
    //  splitIntoChunks — splits text where the state's low 3 bits are zero
    // =========================================================================
    public String[] splitIntoChunks(String s)
    {
        // Joining the returned chunks gives back the first 64 characters of the input exactly. No
        // chunk is empty, and null or empty text yields an empty array.
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 504543830;
        int h3 = reversed ^ 0x1e12ba56;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            char c = s.charAt(i);
            int t = h2 ^ h1 * h2 - (h1 >>> (h1 & 0x1f));
            for (int j = 0; j < 2; j++)
            {
                t ^= (t ^ h1) - (t + h3) * 327;
                h3 ^= t * seed;
            }
            h2 = t + (h3 + h1 ^ (h1 ^ seed));
            h3 = Integer.lowestOneBit(h2) ^ h1;
            // The character is appended before the test, so a boundary ends the chunk with the
            // character just read. If the test hits only at 'b' in "abc", the result is ["ab",
            // "c"].
            sb.append(c);
            // Masking with 7 keeps the low three bits; a chunk closes when all three are zero.
            int check = (Integer.rotateLeft(h2, 31) - h3 ^ h1) & 7;
            if (check == 0)
            {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the tail that follows the last boundary.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    // =========================================================================
    //  rehashMapKeys — rewrites each key as tag + key + state-derived hex
    // =========================================================================
    public Map<String, String> rehashMapKeys(Map<String, String> map, String tag)
    {
        // h3 starts from the bit count of seed, a value from 0 to 32, so seeds with equal bit
        // counts start with the same h3.
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 504543589;
        int h3 = bits ^ 0x1e12b965;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map and a null tag counts as empty; null keys and values
        // become the text "null", as in prefixMapKeys.
        if (map == null) return out;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> entry : map.entrySet())
        {
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            int s1 = h1 - seed ^ (h2 + h2) * 95;
            for (int walk = 0; walk < 3; walk++)
            {
                // When h2 + h3 < s1, s1 becomes -kh, because s1 - (s1 + kh) cancels s1; this is
                // where the key's hash enters s1. The comparison is signed, so it runs on the
                // wrapped sum.
                if (h2 + h3 < s1) s1 -= s1 + kh;
                else h2 -= h2 - h2;
            }
            h3 += (kh ^ s1) - (h3 << (h2 & 0x1f));
            int r = ((s1 | h3) ^ h3 & 0x27e) + (h2 ^ Integer.reverse(h2));
            for (int j = 0; j < 2; j++)
            {
                h2 = h3 ^ seed;
                h3 -= (r | r) ^ r & 0x1e6;
            }
            int u = r - ((h3 | h3) ^ h3 & 0x1c2);
            h1 = u + (h3 << (u & 0x1f) ^ seed * h3);
            // The key is tag, then the original key text, then the unsigned hex of the final mix;
            // a repeated key keeps the later value.
            String finalKey = tag + k + Integer.toHexString(Integer.rotateLeft(h2, 23) ^ h1 ^ h3);
            out.put(finalKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    // =========================================================================
    //  transformBytes — maps each byte through a salted state
    // =========================================================================
    public byte[] transformBytes(byte[] data, int saltOrFlags)
    {
        // The salt is xored into seed before anything else, so it alters the starting state of the
        // whole output sequence.
        int h1 = saltOrFlags ^ seed;
        int reversed = Integer.reverse(h1);
        int h2 = 504543775;
        int h3 = reversed ^ 0x1e12ba1f;
        // Null data counts as empty; the output has one byte per input byte, up to 32.
        if (data == null) data = new byte[0];
        int len = Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++)
        {
            int[] shifts = new int[3];
            byte b = data[i];
            // + binds tighter than & and & tighter than ^, so (x | y) ^ y & m means (x | y) ^ (y &
            // m). The line xors the sum of two such terms with rotateRight(h1, ...) + (h3 + b).
            int step = ((h2 | h3) ^ h3 & 0xb6) + ((h3 | h1) ^ h3 & 0x38d) ^ Integer.rotateRight(h1, h3 & 0x1f) + (h3 + b);
            shifts[0] = (step | b) ^ step & 0x8d;
            // The byte is signed (-128..127); & 0x1f turns it into a rotate distance of 0..31, so
            // -1 gives 31.
            int rot = b & 0x1f;
            shifts[1] = Integer.rotateLeft(h1, rot);
            shifts[2] = Integer.rotateLeft(h3, rot);
            // Each of the three shift words, masked to 0..31, sets how far step is rotated before
            // it is subtracted from h3.
            for (int j = 0; j < 3; j++) h3 -= Integer.rotateLeft(step, shifts[j] & 0x1f);
            int t = h1 ^ (Integer.highestOneBit(h3) ^ step) + seed * h1;
            int u = step ^ t;
            h2 = step + (h3 & 0x3b7 ^ h3);
            h1 = t - (u ^ u) ^ (h2 - b ^ h2 * b);
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h2, 12) ^ h1 ^ h3);
        }
        return out;
    }

    // =========================================================================
    //  charBuckets8 — spreads the characters over 8 counting buckets
    // =========================================================================
    public int[] charBuckets8(String s)
    {
        // Works like the three-bucket counter but with eight buckets and its own mixing; a null
        // string gives eight zeros.
        int h1 = seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 504543696;
        int h3 = reversed ^ 0x1e12b9d0;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < len; i++)
        {
            char c = s.charAt(i);
            for (int j = 3; j > 0; j--)
            {
                // h3 is shifted left by 3, then 2, then 1 bit. The comparison is signed, so a
                // shift into the sign bit can change which arm runs.
                if (h3 << (j & 0x1f) <= h2) h1 ^= h2 * h1;
                else h3 += (h1 + h2) * 21;
            }
            int t = h3 + (Integer.rotateLeft(h1, seed & 0x1f) - (h1 + h2) * 695);
            h1 += (h2 | seed) ^ h2 & 0x237 ^ (t + h1) * 755;
            h2 += t ^ h2;
            // The character enters here, multiplied by h1 and combined with h2 and seed.
            h3 = h2 - seed + c * h1;
            // With the sign bit cleared, % 8 equals the low three bits of the mix, giving 0..7;
            // each character adds 1 to 4 to its bucket.
            buckets[((Integer.rotateLeft(h2, 19) - h3 ^ h1) & 0x7fffffff) % 8] += (h3 & 3) + 1;
        }
        return buckets;
    }

    // =========================================================================
    //  groupByModulo3 — partitions the ints into 3 groups, values are masked
    // =========================================================================
    public Map<Integer, List<Integer>> groupByModulo3(int[] vals)
    {
        // Only non-empty groups appear, keyed 0..2 in order of first use. A null or empty array
        // gives an empty map, and at most 32 values are read.
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 504544188;
        int h3 = reversed ^ 0x1e12bbbc;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++)
        {
            int v = vals[i];
            int t = h2 - (h2 - h2);
            for (int j = 0; j < 1; j++)
            {
                h3 -= (Integer.reverse(v) ^ h3) - ((h3 | v) ^ h3 & 0x40);
                h1 -= Integer.highestOneBit(j) ^ h1;
            }
            h2 = t - ((h3 ^ h3) - (t << (seed & 0x1f)));
            h1 -= ((h3 | h3) ^ h3 & 0x349) + (Integer.highestOneBit(h2) ^ h2);
            h3 -= Integer.reverseBytes(h2) ^ h2 ^ (seed ^ h1);
            // Clearing the sign bit before % 3 keeps the group key in 0..2.
            int bucket = ((Integer.rotateLeft(h2, 6) - h3 ^ h1) & 0x7fffffff) % 3;
            // The stored value is v ^ h3, not v, so callers see masked values; v = 5 with h3 = 3
            // stores 6.
            groups.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ h3);
        }
        return groups;
    }

    // =========================================================================
    //  countStringFrequencies — counts trimmed strings with a state-derived suffix
    // =========================================================================
    public Map<String, Integer> countStringFrequencies(String[] keys)
    {
        // Same shape as countTrimmedStrings, but here the string's hash kh is mixed into h1 and,
        // in one branch, sets a rotate distance, so the suffix depends on the text as well as on
        // position and seed.
        int h1 = seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 504543807;
        int h3 = reversed ^ 0x1e12ba3f;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < len; i++)
        {
            String raw = keys[i];
            // A null key hashes as 0 and is later counted under the empty stem.
            int kh = raw == null ? 0 : raw.hashCode();
            int t1 = h2 - (h3 - seed);
            int shifted = h3 >>> (h1 & 0x1f);
            int t2 = h3 ^ ((h3 | shifted) ^ h3 & 0xf6) - t1 * shifted;
            h1 = shifted - (t2 ^ kh);
            Integer.rotateRight(h1, t1 & 0x1f);
            for (int j = 0; j < 3; j++)
            {
                h1 -= Integer.reverse(seed) ^ t1 ^ (Integer.lowestOneBit(t1) ^ t1);
            }
            int tr = h1 + h1, tr2 = t1 + t1;
            h3 = t2 ^ (t1 ^ t2) + tr;
            // tr2 * 105 can overflow, and the signed comparison follows the wrapped value.
            if (tr2 * 105 > h3)
            {
                h3 -= tr * 143;
                h2 = t1 * h3 - tr2 * 219;
            }
            else
            {
                h2 = Integer.rotateRight(h1, kh & 0x1f) - (seed + h3);
            }
            String trimmed = raw == null ? "" : raw.trim();
            // The suffix is ((rotateLeft(h2, 4) - h3) ^ h1) masked to 0..31 in hex, so "x" becomes
            // a key from "x0" to "x1f".
            String freqKey = trimmed + Integer.toHexString((Integer.rotateLeft(h2, 4) - h3 ^ h1) & 0x1f);
            freq.merge(freqKey, 1, Integer::sum);
        }
        return freq;
    }

    // =========================================================================
    //  sortInts — mixes each element with the state, then selection-sorts
    // =========================================================================
    public int[] sortInts(int[] vals, boolean descending)
    {
        // The result holds the sorted mixed values, not the inputs. Its length is the used prefix,
        // at most 32, and null gives an empty array.
        int h1 = seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 504543797;
        int h3 = reversed ^ 0x1e12ba35;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        int[] arr = new int[len];
        for (int i = 0; i < len; i++)
        {
            int v = vals[i];
            h1 += (h2 + seed) * 435 ^ h3 * h3;
            int t = h2 + (Integer.reverseBytes(seed) ^ h1);
            // Leaves h3 equal to -v, since h3 - (h3 + v) cancels h3; Integer.MIN_VALUE wraps to
            // itself.
            h3 -= h3 + v;
            h2 = t + (h1 >>> (h1 & 0x1f));
            if (h1 - v <= h3)
            {
                int u = h3 ^ h1 - h1;
                h3 = u - (h2 - v ^ u + u);
            }
            else
            {
                h1 -= v ^ h3 ^ h3 << (h2 & 0x1f);
            }
            // + binds tighter than ^, so the stored value is (rotateLeft(h2, 3) + h3) ^ h1.
            arr[i] = Integer.rotateLeft(h2, 3) + h3 ^ h1;
        }
        // selection sort: the flag picks the largest or smallest remaining element
        for (int i = 0; i < len; i++)
        {
            // At most 32 * 31 / 2 = 496 comparisons. Strict comparisons keep the earliest of equal
            // values as best, and the swap changes nothing when best == i.
            int best = i;
            for (int j = i + 1; j < len; j++)
            {
                if (descending ? arr[j] > arr[best] : arr[j] < arr[best]) best = j;
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    // =========================================================================
    //  mixInt — a single-call mixer for one int, returns an int
    // =========================================================================
    public int mixInt(int v)
    {
        // The result is a function of v and seed only; no array or earlier call is involved.
        int h1 = seed ^ v;
        int h2 = Integer.reverseBytes(h1) ^ 0x1e12bac7;
        // + binds before ^, so h1 is reduced by (504543943 + h1) ^ ((h2 | 0x1e12bac7) ^ (h2 &
        // 0x3e2)).
        int t = h1 - (504543943 + h1 ^ ((h2 | 0x1e12bac7) ^ h2 & 0x3e2));
        int h3 = h2 + (h2 + v - (h2 + h2));
        int h4 = 504543943 + (t ^ v ^ seed + h3);
        // t is rotated by its own low five bits, so the rotate distance varies with the value.
        int rotated = Integer.rotateLeft(t, t & 0x1f);
        for (int i = 0; i < 1; i++)
        {
            h3 += Integer.lowestOneBit(v) ^ rotated;
            h4 = (Integer.reverse(i) ^ h3) - (Integer.reverseBytes(h4) ^ rotated);
        }
        return Integer.rotateLeft(h4, 20) ^ rotated ^ h3;
    }

    // =========================================================================
    //  splitOnMarks — splits the reversed text where bit 1 of the state is zero
    // =========================================================================
    public List<String> splitOnMarks(String s)
    {
        // Only the first 64 characters are used, read from the last of them back to the first. For
        // "abc" the characters are seen as c, b, a, so joining the chunks gives "cba".
        int h1 = seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 504544109;
        int h3 = reversed ^ 0x1e12bb6d;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            char c = s.charAt(len - 1 - i);
            int t = h2 - (h2 ^ h2);
            h1 = h1 + (h1 ^ c) - ((h3 | seed) ^ h3 & 0xf4);
            // Subtraction binds tighter than &, so the selector is (h1 - seed) & 3, one of 0..3.
            switch (h1 - seed & 3)
            {
                case 0:
                    t = Integer.rotateRight(t, h1 & 0x1f);
                    t -= (seed | h3) ^ h3 & 0x2f3;
                    break;
                case 1: h1 ^= t - t; break;
                case 2: h3 = (h3 + h3) * 807; break;
                case 3: t -= h3 - c + (h3 >>> (t & 0x1f)); break;
                default: h1 = h1 - h3 - (Integer.reverseBytes(seed) ^ t);
            }
            for (int j = 0; j < 1; j++)
            {
                int sum = h3 + h1;
                // sum * 619 wraps on overflow, so the <= 13 test runs on the wrapped product.
                if (sum * 619 <= 13) h3 += (Integer.highestOneBit(c) ^ h1) + Integer.rotateRight(h3, c & 0x1f);
                else h1 = seed + t - sum * 203;
            }
            h2 = t ^ h3 + t;
            // Keeps only bit 1 (value 2); a chunk closes after the current character whenever that
            // bit is clear.
            int bit2 = (Integer.rotateLeft(h2, 16) ^ h1 ^ h3) & 2;
            sb.append(c);
            if (bit2 == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Adds the tail after the last boundary; null or empty text returns an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // =========================================================================
    //  splitReversedChunks — splits the reversed text where bits 1-2 of the
    //  state are zero
    // =========================================================================
    public List<String> splitReversedChunks(String s)
    {
        // Also reads the first 64 characters from last to first; h3 starts from the bit count of
        // seed.
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 504543722;
        int h3 = bits ^ 0x1e12b9ea;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            char c = s.charAt(len - 1 - i);
            for (int j = 1; j >= 0; j--)
            {
                if (Integer.rotateRight(h3, h1 & 0x1f) <= j) h1 ^= (Integer.reverse(seed) ^ h2) - (seed ^ h1);
                else h3 -= (h1 | j) ^ h1 & 0x267;
            }
            // The character enters by multiplication, so a NUL character (0) leaves h2 unchanged
            // at this step.
            h2 ^= h2 * c;
            h1 -= Integer.rotateRight(h2, h1 & 0x1f) + (Integer.bitCount(h1) ^ h3);
            h3 += seed + h2 ^ h1 * c;
            sb.append(c);
            // Mask 6 keeps bits 1 and 2, and a chunk closes only when both are zero. A mix ending
            // in binary 001 closes one; 011 does not.
            int bit2 = 6 & (Integer.rotateLeft(h2, 6) + h3 ^ h1);
            if (bit2 == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // =========================================================================
    //  transformBytesAlt — maps each byte through a differently salted state
    // =========================================================================
    public byte[] transformBytesAlt(byte[] data, int salt)
    {
        // The salt is xored into seed, and h3 starts from the bit count of that combined value, so
        // h3 is 0x1e12bb86 xored with a number from 0 to 32.
        int h1 = salt ^ seed;
        int bits = Integer.bitCount(h1);
        int h2 = 504544134;
        int h3 = bits ^ 0x1e12bb86;
        if (data == null) data = new byte[0];
        int len = Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++)
        {
            int[] folds = new int[3];
            byte b = data[i];
            // The byte is sign-extended to int before reverseBytes, so b = 1 gives 0x01000000 and
            // b = -1 stays -1 (all ones).
            int t = Integer.reverseBytes(b) ^ h2;
            int rot = h3 & 0x1f;
            h1 += t - (h3 >>> rot);
            folds[0] = h3 ^ b;
            folds[1] = h2 + b;
            folds[2] = h3 - b;
            // Each fold word, masked to 0..31, is a rotate distance for h2, and the rotated h2 is
            // xored into h1 together with h3.
            for (int j = 0; j < 3; j++) h1 = h1 ^ h3 ^ Integer.rotateLeft(h2, folds[j] & 0x1f);
            int u = h3 - ((Integer.reverseBytes(h2) ^ h1) - Integer.rotateRight(h3, rot));
            // Leaves h3 equal to -b, since u - (u + b) cancels u.
            h3 = u - (u + b);
            h2 -= Integer.rotateRight(h1, b & 0x1f);
            // Minus binds before xor, so the byte is the low 8 bits of (rotateLeft(h2, 22) - h3) ^
            // h1.
            out[i] = (byte) (Integer.rotateLeft(h2, 22) - h3 ^ h1);
        }
        return out;
    }

    // =========================================================================
    //  cumulativeLongs — running sum of per-element state words
    // =========================================================================
    public long[] cumulativeLongs(int[] vals)
    {
        // Only two state words are kept here; h2 starts from the bit count of seed xored with a
        // constant.
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x1e12bbf7;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++)
        {
            int v = vals[i];
            int t = h1 ^ (h1 + h1) * 127;
            // (h2 ^ h2) is zero, so h1 becomes t - rotateLeft(t, 23) + (h2 - 504544247).
            h1 = t - Integer.rotateLeft(t, 23) - (h2 ^ h2) + (h2 - 504544247);
            for (int j = 0; j < 1; j++)
            {
                if (h2 + h2 == 21)
                    h2 += (504544247 >>> (v & 0x1f)) + Integer.rotateRight(h1, h2 & 0x1f);
                else
                    h2 ^= (seed + h1) * 765 + ((0x1e12bbf7 | h1) ^ 0x234);
            }
            // Each added word has the mix of h1 and h2 in its high half. Because & binds before ^,
            // its low half is the constant 504544247. acc is a long sum that wraps silently.
            acc += (long) (Integer.rotateLeft(504544247, 28) - h2 ^ h1) << 32 ^ 504544247 & 0xffffffffL;
            // out[i] is the sum of words 0..i, so out[0] is the first word itself.
            out[i] = acc;
        }
        return out;
    }

    // =========================================================================
    //  gcdMix — Euclidean GCD of two state-offset values, xored with the state
    // =========================================================================
    public long gcdMix(int v1, int v2)
    {
        // Both inputs and seed are xored into h, so swapping v1 and v2 gives the same h.
        int h = v1 ^ v2 ^ seed;
        int h1 = Integer.bitCount(h) ^ 0x1e12bbd3;
        int a;
        // The product wraps on overflow, and the signed comparison picks how a is formed.
        if (504544211 * h <= h1)
        {
            a = seed ^ h;
            h1 ^= Integer.rotateRight(h1, h1 & 0x1f);
        }
        else
        {
            a = 504544211 + (h - v1);
        }
        int h3 = h1 - ((Integer.lowestOneBit(a) ^ h) - seed * h1) + (Integer.lowestOneBit(v1) ^ a);
        int h2 = a - ((h3 ^ h3) + (Integer.reverse(a) ^ h));
        int rot = h & 0x1f;
        int h4 = h3 - ((h >> rot) - (h3 + h2) * 27);
        // & binds before ^, and the final & 3 gives 0..3; 0 and 1 have their own arms, while 2 and
        // 3 share the default.
        switch (((seed | h4) ^ h4 & 0xc0) & 3)
        {
            case 0: h2 ^= h >>> rot; break;
            case 1: h = h2 + h4 - (h ^ h2); break;
            default: h2 += h * h ^ (Integer.bitCount(h) ^ h);
        }
        // Both operands are at least 1. Casting to long before Math.abs keeps Integer.MIN_VALUE at
        // 2147483648, and the state's low byte plus one adds 1 to 256, so the loop always ends
        // with a positive ga.
        long ga = Math.abs((long) v1) + (h & 0xff) + 1L;
        long gb = Math.abs((long) v2) + (h2 & 0xff) + 1L;
        // Euclid's remainder loop: ga = 16 and gb = 24 step to (24, 16), (16, 8), (8, 0), leaving
        // ga = 8.
        while (gb != 0) { long t = ga % gb; ga = gb; gb = t; }
        // The int mix is sign-extended to long before the xor, so a negative mix also flips all 32
        // upper bits of the gcd.
        return ga ^ (h ^ Integer.rotateLeft(h2, 15) ^ h4);
    }

    // =========================================================================
    //  accumulateLongs — running sum of per-element state words
    // =========================================================================
    public long[] accumulateLongs(int[] vals)
    {
        // Each output entry is the running sum of packed state words up to that position, over at
        // most the first 32 values; null gives an empty array.
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 504544184;
        int h3 = bits ^ 0x1e12bbb8;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++)
        {
            int v = vals[i];
            // ^ is applied last: h2 = ((h2 + seed) * 871) ^ (h1 >>> (h2 & 31)), where the shift
            // distance uses the old h2.
            h2 = (h2 + seed) * 871 ^ h1 >>> (h2 & 0x1f);
            int t = h3 + (h1 - h3) + (h2 + h1) * 159;
            h3 = t - (Integer.reverse(h2) ^ t ^ h2 * t);
            Integer.rotateLeft(h2, h2 & 0x1f);
            for (int j = 0; j < 3; j++)
                h1 ^= Integer.rotateRight(h2, h1 & 0x1f) + (h1 ^ h1);
            for (int j = 0; j < 3; j++)
            {
                if (h1 - h1 != h1) h1 = (seed ^ h1) - (h1 + h1);
                else h1 = (h3 + h2) * 975;
            }
            // Each word carries rotateLeft(h2, 1) ^ h1 ^ h3 in its high half and h2's bits in its
            // low half; the long sum wraps silently.
            acc += (long) (Integer.rotateLeft(h2, 1) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // =========================================================================
    //  pairGcdMix — another Euclidean variant with a different state setup
    // =========================================================================
    public long pairGcdMix(int v1, int v2)
    {
        // Builds h1, h2, a and b from v1 ^ v2 ^ seed, then runs the same Euclid loop as gcdMix on
        // offset inputs.
        int h = v1 ^ v2 ^ seed;
        int reversed = Integer.reverse(h);
        int h1 = reversed ^ 0x1e12b946;
        int h2 = 504543558 + (reversed ^ ((seed | h) ^ h & 0x1a1));
        int a = h ^ (h1 >> (h & 0x1f)) - ((h | h1) ^ h & 0x1bc);
        int rot = a & 0x1f;
        Integer.rotateRight(h1, rot);
        for (int j = 0; j < 2; j++)
            h2 ^= seed + h2 + (h2 >>> (h2 & 0x1f));
        // Shift binds before xor, so b = a ^ (h2 << rot).
        int b = a ^ h2 << rot;
        int h3 = (Integer.reverseBytes(seed) ^ b) + (h1 + h1) * 901 ^ h1;
        // Offsets of 1 to 256, taken from the low bytes of b and h2, keep both operands positive.
        // For example, v1 = 10 and v2 = 15 with offsets 2 and 1 give gcd(12, 16) = 4.
        long ga = Math.abs((long) v1) + (b & 0xff) + 1L;
        long gb = Math.abs((long) v2) + (h2 & 0xff) + 1L;
        while (gb != 0) { long t = ga % gb; ga = gb; gb = t; }
        // The int terms are sign-extended before they are xored with the long gcd.
        return ga ^ (b ^ Integer.rotateLeft(h2, 19) ^ h3);
    }

    // =========================================================================
    //  hashStringWithSeed — hashes up to 64 chars of a string with a salt
    // =========================================================================
    public int hashStringWithSeed(String s, int seedOverride)
    {
        // The caller's value is xored into seed first, so the override changes the starting state.
        // Null counts as empty, and only 64 characters are read.
        int h1 = seedOverride ^ seed;
        int reversed = Integer.reverse(h1);
        int h2 = 504544130;
        int h3 = reversed ^ 0x1e12bb82;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++)
        {
            char c = s.charAt(i);
            int t = h1 ^ h1 * h3;
            // The character's low five bits set the shift distance, and (h2 ^ h2) is zero, so h1 =
            // t ^ (t >>> (c & 31)).
            h1 = t ^ (t >>> (c & 0x1f)) + (h2 ^ h2);
            h2 = (h1 + h1) * 113 + (h2 ^ Integer.bitCount(h3));
            for (int j = 3; j > 0; j--)
            {
                if ((Integer.reverseBytes(h3) ^ h2) != j) h1 -= h3 - h1 ^ (Integer.lowestOneBit(seed) ^ h3);
                else h1 += (h1 | j) ^ h1 & 0x1ca;
            }
            h3 += h2 * h1 + (h1 + seed);
            int bit = (h1 ^ h1) & 3;
            switch (bit)
            {
                case 0: h2 -= h3 - seed; break;
                case 1: h1 ^= Integer.reverseBytes(h2) ^ h3; break;
                case 2: h3 ^= (h3 | h2) ^ h3 & 0x103 ^ Integer.rotateLeft(h1, h3 & 0x1f); break;
                case 3: h2 = h2 ^ seed ^ (c ^ h1); break;
                default: h2 -= Integer.rotateRight(h1, h3 & 0x1f) + ((h1 | h2) ^ h1 & 0x131); break;
            }
        }
        // An empty string returns this mix of the starting state, which depends only on seed and
        // seedOverride.
        return Integer.rotateLeft(h2, 17) ^ h1 ^ h3;
    }

    // =========================================================================
    //  mixPair — mixes two ints into one
    // =========================================================================
    public int mixPair(int v1, int v2)
    {
        // The order of v1 and v2 does not matter for h. v1 is also used directly as a rotate
        // distance and in the final line, so mixPair(a, b) and mixPair(b, a) generally differ.
        int h = v2 ^ v1 ^ seed;
        int h1 = Integer.bitCount(h) ^ 0x1e12b9d4;
        int h2 = 504543700 + h - (h - seed);
        int h3 = Integer.rotateLeft(h1, h & 0x1f) + (h + h);
        int sum = h + h2;
        for (int i = 0; i < 2; i++)
            h3 -= (h3 << (h3 & 0x1f)) - h2 * h3;
        int rot = v1 & 0x1f;
        // The rotate distance comes from v1's low five bits, and the & 3 result picks one of four
        // arms.
        int useOp = Integer.rotateRight(h3, rot) & 3;
        switch (useOp)
        {
            case 0: h3 ^= (h2 ^ seed) - (h2 - seed); break;
            case 1: h3 ^= h ^ h2; break;
            case 2: h += h3; break;
            case 3: h3 = h << rot; break;
            default: h ^= seed * h + sum;
        }
        // + binds before ^, so the value is (rotateLeft(h2 + ((h2 + v1) * 35 + v1 * h3), 13) + h3)
        // ^ h.
        return Integer.rotateLeft(h2 + ((h2 + v1) * 35 + v1 * h3), 13) + h3 ^ h;
    }

    // =========================================================================
    //  groupByModulo6 — partitions the ints (walked from the end) into 6 groups
    // =========================================================================
    public Map<Integer, List<Integer>> groupByModulo6(int[] vals)
    {
        // Walks the first 32 values from last to first. Groups are keyed 0..5 in order of first
        // use, and each list holds v ^ h3 in visit order, so lists run opposite to the input.
        int h1 = seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 504543607;
        int h3 = reversed ^ 0x1e12b977;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < len; i++)
        {
            int v = vals[len - 1 - i];
            int base = h1 - (h2 ^ h1);
            // A signed comparison: it asks whether xoring the highest set bit of seed into base
            // makes base smaller.
            if ((Integer.highestOneBit(seed) ^ base) < base)
            {
                h1 = base + ((h2 + v) * 389 - (h3 + base));
                h3 += (seed | h2) ^ h2 & 0x2fc ^ h3 * v;
            }
            else
            {
                h1 = (base + h2) * 425 - (Integer.highestOneBit(v) ^ h3);
            }
            h3 ^= Integer.bitCount(h3) ^ h3;
            h2 += Integer.rotateLeft(h3, h1 & 0x1f) + (h3 ^ h2);
            for (int j = 1; j >= 0; j--)
            {
                if ((Integer.highestOneBit(j) ^ h1) >= h2)
                {
                    int rotated = Integer.rotateLeft(h2, h3 & 0x1f);
                    h2 = (h2 + seed) * 733 + rotated;
                }
                else
                {
                    h2 += h3 + h3 - (Integer.highestOneBit(h2) ^ h3);
                }
            }
            // The sign bit is cleared before % 6, giving keys 0..5.
            int bucket = ((Integer.rotateLeft(h2, 8) + h3 ^ h1) & 0x7fffffff) % 6;
            result.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ h3);
        }
        return result;
    }

    // =========================================================================
    //  splitAtDelimiter — splits the reversed text where the state's low
    //  2 bits are zero
    // =========================================================================
    public List<String> splitAtDelimiter(String s)
    {
        // Reads the first 64 characters from last to first and closes a chunk when the low two
        // bits of the mix are zero; null or empty text gives an empty list.
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 504543975;
        int h3 = reversed ^ 0x1e12bae7;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            int[] fold = new int[2];
            char c = s.charAt(len - 1 - i);
            fold[0] = (h1 | c) ^ h1 & 0x13a;
            fold[1] = Integer.highestOneBit(h1) ^ h3;
            for (int j = 0; j < 2; j++)
                h1 -= h1 - h1 + (fold[j] + h2) * 561;
            int t;
            // In int arithmetic, h3 - c equals h3 only when c is 0, so the first arm runs just for
            // the NUL character.
            if (h3 - c == h3)
            {
                t = h1 >>> (c & 0x1f);
                h2 = h2 - c - (seed + t);
            }
            else
            {
                t = h3 + ((h3 + h3) * 73 ^ ((h2 | h3) ^ h2 & 0x209));
            }
            int mixed = h2 ^ (Integer.reverseBytes(t) ^ t ^ Integer.rotateLeft(t, h2 & 0x1f));
            h3 = t + (Integer.lowestOneBit(h1) ^ h1);
            h2 = mixed ^ (Integer.highestOneBit(h3) ^ h1) + ((h1 | h1) ^ h1 & 0x375);
            sb.append(c);
            // Mask 3 keeps bits 0 and 1; a value of 0 ends the chunk after the current character.
            int boundary = 3 & (Integer.rotateLeft(h2, 3) - h3 ^ h1);
            if (boundary == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // =========================================================================
    //  encodeBytes — a byte encoder using a 4-way branch fold
    // =========================================================================
    public byte[] encodeBytes(byte[] data, int flags)
    {
        // flags is only xored into seed to start h1. Up to 32 bytes are encoded, one output byte
        // per input byte, and null data gives an empty array.
        int h1 = flags ^ seed;
        int reversed = Integer.reverse(h1);
        int h2 = 504543764;
        int h3 = reversed ^ 0x1e12ba14;
        if (data == null) data = new byte[0];
        int len = Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++)
        {
            byte b = data[i];
            int sum = h2 + h1;
            // Multiplication binds before &, so sel = (sum * 863) & 3, one of 0..3.
            int sel = sum * 863 & 3;
            switch (sel)
            {
                case 0: h1 ^= h2 - b - (h2 >>> (seed & 0x1f)); break;
                case 1: h1 ^= h3 - h1; break;
                case 2: h2 += (seed | h1) ^ h1 & 0x1d8; break;
                case 3: h2 = sum; break;
                default: h1 ^= h3 * h2;
            }
            // h2 - (h2 - h1) leaves h2 equal to h1, whichever arm ran above.
            h2 -= h2 - h1;
            int t = h3 + (h1 + b + ((h3 | h1) ^ h3 & 0xcf));
            // Since h2 equals h1 here, h2 ^ h1 is 0, so the first arm runs exactly when h1 is
            // negative.
            if ((h2 ^ h1) > h1)
            {
                int u = t + (seed + t);
                t = u + ((u + b) * 301 + (h2 + u) * 21);
            }
            else
            {
                h1 += h1 - h1;
            }
            h1 = h1 - ((t >> (t & 0x1f)) + (b + h2) * 487) + t;
            h3 = t ^ ((h1 | h1) ^ h1 & 0x8b);
            // The low 8 bits of (rotateLeft(h2, 26) + h3) ^ h1 become the output byte.
            out[i] = (byte) (Integer.rotateLeft(h2, 26) + h3 ^ h1);
        }
        return out;
    }

    // =========================================================================
    //  negativeAccumulate — decrements a long accumulator instead of adding
    // =========================================================================
    public long[] negativeAccumulate(int[] vals)
    {
        // Each packed word is subtracted rather than added, so out[0] is the negation of the first
        // word, and the long difference wraps silently.
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 504543906;
        int h3 = bits ^ 0x1e12baa2;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++)
        {
            int v = vals[i];
            // By precedence, h2 -= (h3 + h1) ^ (h3 - h2), using the old h2 on the right.
            h2 -= h3 + h1 ^ h3 - h2;
            h3 ^= Integer.rotateLeft(h1, h3 & 0x1f);
            h1 ^= h1 * h2;
            // (h3 + h2) * 711 & 3 picks one of four arms; v enters the state only in arm 1.
            int dir = (h3 + h2) * 711 & 3;
            switch (dir)
            {
                case 0: h3 ^= (h3 >> (seed & 0x1f)) - Integer.rotateLeft(h2, h3 & 0x1f); break;
                case 1: h3 -= h1 + h2 - v * h1; break;
                case 2: h1 -= h1 + h3; break;
                case 3: h1 -= h2 >> (h1 & 0x1f) ^ (h2 + h1) * 823; break;
                default:
                {
                    int rot = h1 & 0x1f;
                    h2 += h3 << rot ^ Integer.rotateRight(h1, rot);
                }
            }
            // The subtracted word has rotateLeft(h2, 18) ^ h1 ^ h3 in its high half and h2's bits
            // in its low half.
            acc -= (long) (Integer.rotateLeft(h2, 18) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // =========================================================================
    //  foldLongs — folds a long[] (walked from the end) into one long digest
    // =========================================================================
    public long foldLongs(long[] vals)
    {
        // A null or empty input returns the packed starting state, fixed by seed alone. Only the
        // first 32 longs are used, folded from the last one back.
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 504543834;
        int h3 = reversed ^ 0x1e12ba5a;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < len; i++)
        {
            long v = vals[len - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            // (h3 ^ h3) is zero, so t = h3 - rotateRight(h3, seed & 31).
            int t = h3 + ((h3 ^ h3) - Integer.rotateRight(h3, seed & 0x1f));
            int u = h1 + (h1 + seed - (t + h1) * 727);
            int w = t ^ (h2 + u) * 907 + ((seed | h2) ^ h2 & 0x3a1);
            for (int st = 0; st < 3; st++)
            {
                // folded sets the rotate distance for h2 here, and the same value later rotates h3
                // before it is subtracted into h1.
                w -= Integer.rotateLeft(h2, folded & 0x1f);
                h2 = (h2 ^ u) + (u >>> (h2 & 0x1f));
            }
            h3 = w ^ (h2 << (h2 & 0x1f) ^ h2 + w);
            h1 = u - Integer.rotateLeft(h3, folded & 0x1f);
        }
        // The high half is rotateLeft(h2, 14) ^ h1 ^ h3, and the low half is h2 without sign
        // extension.
        return (long) (Integer.rotateLeft(h2, 14) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
    }

    // =========================================================================
    //  findIndexOf — returns the last index whose mixed state equals target,
    //  or -1
    // =========================================================================
    public int findIndexOf(int[] haystack, int target)
    {
        // target is mixed into the starting state and also compared with each position's
        // candidate, so a match depends on the value at i and on every value before it. A null or
        // empty haystack returns -1, and only the first 32 positions are searched.
        int h1 = seed ^ target;
        int reversed = Integer.reverse(h1);
        int h2 = 504543365;
        int h3 = reversed ^ 0x1e12b885;
        int len = haystack == null ? 0 : Math.min(haystack.length, 32);
        int lastMatch = -1;
        for (int i = 0; i < len; i++)
        {
            int v = haystack[i];
            Integer.reverseBytes(h3);
            Integer.rotateLeft(h2, h1 & 0x1f);
            int t = h3 + h3 ^ Integer.rotateLeft(h3, h3 & 0x1f);
            for (int j = 3; j >= 0; j--)
            {
                // Four passes with j = 3 down to 0; h3 >> j is an arithmetic shift, so the sign is
                // kept.
                h3 = h3 * h1 ^ t - h1;
                h1 += h3 >> (j & 0x1f);
            }
            int u = h3 ^ seed * h3 + ((t | v) ^ t & 0x320);
            h3 = u - Integer.rotateRight(u, t & 0x1f);
            // Only the low two bits matter: 0 and 1 have arms, and 2 and 3 share the default.
            int branch = (h3 ^ v) & 3;
            switch (branch)
            {
                case 0: h3 = (h1 | t) ^ h1 & 0x76; break;
                case 1: h1 += h3 ^ t ^ h3 >>> (h1 & 0x1f); break;
                default: h1 ^= h3 ^ h1;
            }
            h2 = t + (h1 - seed - (v ^ t));
            // Subtraction binds before xor, so candidate = (rotateLeft(h2, 19) - h3) ^ h1.
            int candidate = Integer.rotateLeft(h2, 19) - h3 ^ h1;
            if (candidate == target) lastMatch = i; // keep overwriting → last wins
        }
        return lastMatch;
    }

    // =========================================================================
    //  transformInts — maps each int through the state
    // =========================================================================
    public int[] transformInts(int[] vals)
    {
        // Each output depends on its own input and, through the carried state, on all earlier
        // inputs. Up to 32 values are used, and null gives an empty array.
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 504543652;
        int h3 = bits ^ 0x1e12b9a4;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++)
        {
            int v = vals[i];
            int t = Integer.rotateRight(h1, h2 & 0x1f) ^ ((h3 | h1) ^ h3 & 0x32e);
            // Shift binds before &, so the selector is (h1 >>> (seed & 31)) & 3; 0 and 1 have
            // their own arms, while 2 and 3 share the default.
            switch (h1 >>> (seed & 0x1f) & 3)
            {
                case 0: t = t >> (t & 0x1f) ^ Integer.rotateLeft(h3, h1 & 0x1f); break;
                case 1: h3 += t - t - (seed ^ h1); break;
                default: t ^= h3 * t;
            }
            int u = h3 ^ seed + t;
            int w = u + (u + v ^ ((t | t) ^ t & 0x185));
            if ((t ^ t) > 7)
            {
                w -= w * w;
                h1 ^= Integer.rotateLeft(w, t & 0x1f);
            }
            else
            {
                h1 += h1 ^ v;
            }
            h3 = w + ((h1 + h1) * 907 ^ (h1 ^ h1));
            h2 = t - (((h1 | t) ^ h1 & 0x3a2) + ((v | t) ^ t & 0x58));
            // (rotateLeft(h2, 6) - h3) ^ h1 becomes out[i].
            out[i] = Integer.rotateLeft(h2, 6) - h3 ^ h1;
        }
        return out;
    }

    // =========================================================================
    //  generateLongs — generates up to 64 longs from the seeded state
    // =========================================================================
    public List<Long> generateLongs(int count)
    {
        // count is both the length and part of the starting state, so the sequence for one count
        // is not in general a prefix of another count's sequence.
        int h1 = seed ^ count;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 504543556;
        int h3 = reversed ^ 0x1e12b944;
        List<Long> out = new ArrayList<>();
        // A negative count yields an empty list, and a count above 64 yields 64 values.
        int safeCount = count < 0 ? 0 : Math.min(count, 64);
        for (int i = 0; i < safeCount; i++)
        {
            int[] terms = new int[4];
            // (h1 | h1) ^ h1 & 0x37f is h1 with the 0x37f bits cleared, and subtracting it leaves
            // h1 & 0x37f. Adding i keeps h1 within 0..958 (895 + 63).
            h1 = h1 - ((h1 | h1) ^ h1 & 0x37f) + i;
            int t = h3 + (h2 - h1);
            h2 += h1 * i;
            terms[0] = h2 + t;
            terms[1] = h2 * i;
            terms[2] = h2 - i;
            terms[3] = seed ^ h1;
            // Each of the four term words is added to t, scaled and subtracted from h2, together
            // with h2 * h1.
            for (int j = 0; j < 4; j++)
                h2 -= (terms[j] + t) * 497 - h2 * h1;
            h3 = (t ^ seed) + (h1 + t);
            // The high half is (rotateLeft(h2, 1) + h3) ^ h1, and the low half is h2 without sign
            // extension.
            long val = (long) (Integer.rotateLeft(h2, 1) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    // =========================================================================
    //  charHistogram3 — spreads the characters over 3 counting buckets
    // =========================================================================
    public int[] charHistogram3(String s)
    {
        // Three buckets, each character weighted 1 to 4 as in countBucketsOfString but with its
        // own mixing; null or empty text gives {0, 0, 0}.
        int h1 = seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 504544088;
        int h3 = reversed ^ 0x1e12bb58;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] hist = new int[3];
        for (int i = 0; i < len; i++)
        {
            char c = s.charAt(i);
            // Addition binds before &, so the selector is (h1 + h2) & 3, and both 2 and 3 fall to
            // the default arm.
            int folder = h1 + h2 & 3;
            switch (folder)
            {
                case 0: h1 += seed + h1 + (h2 + c) * 659; break;
                case 1: h1 += seed * h2 ^ h3 + seed; break;
                default: h1 -= h1 + h1 + ((seed | h1) ^ h1 & 0x2d4); break;
            }
            int tmp = h3 + (h1 ^ h1);
            // The character enters through reverseBytes, which moves its low byte to bits 24..31,
            // so 'A' (65) becomes 0x41000000.
            h2 ^= h1 * h1 - (Integer.reverseBytes(c) ^ h1);
            int tmp2 = tmp ^ (Integer.bitCount(c) ^ h2) ^ (seed + h1 ^ (Integer.lowestOneBit(h1) ^ h2));
            h3 = ((seed | tmp2) ^ tmp2 & 0x324) - (tmp2 - h2);
            for (int j = 3; j > 0; j--)
            {
                if (h3 + seed > j) h1 ^= h2 * h1 - (seed + h2) * 871;
                else h3 *= seed;
            }
            // The sign bit is cleared before % 3, and the chosen bucket then gains (h3 & 3) + 1.
            int bucket = ((Integer.rotateLeft(h2, 31) + h3 ^ h1) & 0x7fffffff) % 3;
            hist[bucket] += (h3 & 3) + 1;
        }
        return hist;
    }

    // =========================================================================
    //  foldLongsAlt — folds a long[] into one long digest
    // =========================================================================
    public long foldLongsAlt(long[] vals)
    {
        // Unlike foldLongs, this walks the array forward from index 0; a null or empty input gives
        // a digest fixed by seed.
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 504543503;
        int h3 = reversed ^ 0x1e12b90f;
        if (vals == null) vals = new long[0];
        int len = Math.min(vals.length, 32);
        for (int i = 0; i < len; i++)
        {
            long v = vals[i];
            int folded = (int) (v ^ v >>> 32);
            int s1 = Integer.rotateLeft(h1, h1 & 0x1f) - h1 * h3;
            switch ((s1 ^ h3) & 3)
            {
                case 0: h2 += (Integer.bitCount(h2) ^ s1) - seed * s1; break;
                case 1: h3 += h2 * h2 - Integer.rotateLeft(h3, h3 & 0x1f); break;
                case 2: s1 += h3 * h2; break;
                case 3: h2 += (h2 ^ h3) + (s1 - s1); break;
                default: s1 = Integer.rotateRight(h3, s1 & 0x1f) - (s1 + h2) * 835;
            }
            int t = h2 - ((h3 + s1) * 283 ^ h2 >>> (s1 & 0x1f));
            // With int overflow, t + t > t holds for t in 1..2^30 - 1 and for t below -2^30. So t
            // = 5 takes the first arm and t = 0 takes the second.
            if (t + t > t)
            {
                int u = t - (s1 - s1 + Integer.rotateRight(h3, h3 & 0x1f));
                // folded, the xor of the long's two halves, multiplies u here and is added into h1
                // below.
                t = u + u * folded;
            }
            else
            {
                h3 = Integer.rotateRight(t, h3 & 0x1f);
            }
            h1 = s1 + folded - h3 * t;
            h2 = (t - t ^ h3 * seed) + ((seed | h3) ^ h3 & 0x203);
        }
        // The high half is (rotateLeft(h2, 5) + h3) ^ h1, and the low half is h2 without sign
        // extension.
        return (long) (Integer.rotateLeft(h2, 5) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    // =========================================================================
    //  groupByModulo5 — partitions the ints (walked from the end) into 5 groups,
    //  keyed in ascending order
    // =========================================================================
    public Map<Integer, List<Integer>> groupByModulo5(int[] vals)
    {
        // TreeMap orders the group keys 0..4 ascending, whenever each first appears. Values are
        // read from the last of the first 32 back to the first.
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 504543984;
        int h3 = reversed ^ 0x1e12baf0;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++)
        {
            int v = vals[len - 1 - i];
            int b1 = h3 + (h2 + h1 - (h3 << (v & 0x1f)));
            h2 = b1 >> (b1 & 0x1f);
            for (int j = 0; j < 4; j++)
            {
                if (b1 * h1 == h1) b1 ^= b1 - h1;
                else b1 -= (b1 + b1) * 441 + ((seed | h2) ^ h2 & 0x289);
            }
            h1 -= h2 * b1;
            int b2 = b1 ^ Integer.rotateRight(h2, h2 & 0x1f);
            for (int j = 0; j < 3; j++)
            {
                int sum = h2 + b2;
                if (sum <= j) h1 += h1 + v;
                else h1 -= sum * 859;
            }
            // b2 ^ b2 is 0, so h3 is 0 here. The stored value v ^ h3 therefore equals v, and the
            // bucket mix reduces to rotateLeft(h2, 16) ^ h1.
            h3 = b2 ^ b2;
            // The sign bit is cleared before % 5, giving keys 0..4.
            int bucket = ((Integer.rotateLeft(h2, 16) ^ h1 ^ h3) & 0x7fffffff) % 5;
            groups.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ h3);
        }
        return groups;
    }

    // =========================================================================
    //  foldLongsTwo — folds a long[] (walked from the end) into one long digest
    // =========================================================================
    public long foldLongsTwo(long[] vals)
    {
        // Walks the first 32 longs from last to first, with h3 starting from the bit count of
        // seed; a null or empty input gives a digest fixed by seed.
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 504543980;
        int h3 = bits ^ 0x1e12baec;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < len; i++)
        {
            long v = vals[len - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            // The low two bits of reversed h1 xored with h3 pick an arm; 2 and 3 share the
            // default.
            int acc = (Integer.reverse(h1) ^ h3) & 3;
            switch (acc)
            {
                case 0: h2 = Integer.reverseBytes(seed) ^ h3; break;
                case 1: h2 = h2 + h3 + ((h1 | h1) ^ h1 & 0xbe); break;
                default: h3 ^= (h1 | h2) ^ h1 & 0x1b7; break;
            }
            int t = h3 ^ (folded ^ h1 ^ h2 + h3);
            int u = h1 - ((t << (t & 0x1f)) - Integer.rotateLeft(h1, h2 & 0x1f));
            h3 = (Integer.highestOneBit(u) ^ u) + t;
            for (int j = 0; j < 2; j++)
            {
                if (u - h3 != u) u ^= h2 - seed - (Integer.reverseBytes(seed) ^ h3);
                else h2 -= Integer.rotateRight(u, h2 & 0x1f);
            }
            // u >> (u & 31) is an arithmetic shift by u's own low bits, so a negative u gives a
            // negative added term.
            h1 = u + (u >> (u & 0x1f));
            h2 -= (seed | h1) ^ h1 & 0x48;
        }
        // The high half is (rotateLeft(h2, 21) - h3) ^ h1, and the low half is h2 without sign
        // extension.
        return (long) (Integer.rotateLeft(h2, 21) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    // =========================================================================
    //  delegateHash — mixes v through HashMixer9, then mixes once more
    // =========================================================================
    public int delegateHash(int v)
    {
        // A new HashMixer9 is created on every call, and v reaches the rest of this method only
        // through the result of mixValue.
        int mixed = new HashMixer9().mixValue(v);
        int h1 = seed ^ mixed;
        int reversed = Integer.reverse(h1);
        int h2 = 504543985;
        int h3 = reversed ^ 0x1e12baf1;
        int t;
        if (h1 - h1 != 504543985)
        {
            int u = h1 ^ (504543985 << (h1 & 0x1f)) + Integer.rotateLeft(504543985, 17);
            t = u & 0x28c ^ (u | u) ^ (seed ^ 0x1e12baf1);
        }
        else
        {
            t = Integer.rotateLeft(h3, h1 & 0x1f);
        }
        // Combines the highest set bit of the mixed value with t and h3.
        int w = h3 + ((Integer.highestOneBit(mixed) ^ 0x1e12baf1) + t * h3);
        Integer.rotateRight(w, seed & 0x1f);
        for (int j = 0; j < 4; j++)
            h2 -= (w + w) * 481;
        int product = mixed * h2;
        // By precedence, the result is product ^ ((h2 + h2) * 541) ^ rotateLeft(h2, 19) ^ (w -
        // product).
        return product ^ (h2 + h2) * 541 ^ Integer.rotateLeft(h2, 19) ^ w - product;
    }
}
