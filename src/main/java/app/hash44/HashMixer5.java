/*
 * Deterministic integer bit-mixing that turns strings, int, long and double arrays, string maps
 * and an int matrix into digest strings, hashes, lists of pieces, buckets, counts or rescaled
 * numbers. Every method reads the public mutable seed as starting state or as a mixing term, keeps
 * all other state in locals for one call, and walks its input once. Most methods cap the input at
 * 32 elements or 64 characters, so anything past the cap does not affect the result. Null arrays,
 * strings and maps are treated as empty. The methods do not call one another; only mixViaHelper
 * routes its input through a Hasher2 first.
 */
package app.hash44;

import app.hash41.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing routines whose results depend on {@link #seed}.
 */
public final class HashMixer5
{
    public final long salt = 549656146L;
    /**
     * Every method reads this field and none writes it, so assigning a new value between calls
     * changes every later result; the default 861023 has seed & 31 equal to 31, so each shift or
     * rotate by seed & 31 moves bits by 31 places.
     */
    public int seed = 861023;

    /**
     * Emits one output character per input character, so the digest length is min(length, 64) and
     * null or empty input gives an empty string.
     */
    public String digestString(String s)
    {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x20C317F4;
        int h2 = 549656564;
        if(s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++)
        {
            // Reads the capped prefix from its end back to index 0, so "abc" is consumed as c, b,
            // a; a string longer than 64 characters contributes its first 64, not its last 64.
            char c = s.charAt(n-1-i);
            // Multiplication binds tighter than &, so this is (h2 * seed) & 3, which is always 0
            // to 3; the default branch therefore handles exactly the value 3.
            switch(h2 * seed & 3)
            {
                case 0: h0 += seed + h0; break;
                case 1: h0 += Integer.rotateRight(h1, h1 & 31); break;
                case 2: h2 -= (h1 ^ h2) - (c ^ h0); break;
                default: h0 += (h2 | h0) ^ (h2 & 0x22C); break;
            }
            // h0 is rebuilt from h2, h1, seed and the value the branch left in h0, so each
            // character's effect carries forward into every later output character.
            h0 = (h2 + h2) * 603 + ((h0 ^ Integer.reverseBytes(seed) ^ h2 * seed) + seed) * 641 - (Integer.reverse(h2) ^ h2)
                    - ((h1 | h2) ^ (h1 & 0x2A6)) - (h2 ^ h1);
            // Parsed as ((rotateLeft(h2, 31) + h1) ^ h0) & 63, then shifted up by 32, so every
            // output is in 32..95, space through underscore; a masked value of 1 gives '!'.
            char out = (char) (((Integer.rotateLeft(h2, 31) + h1 ^ h0) & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * The result depends only on x and seed, because all working state is local to the call.
     */
    public int mixInt(int x)
    {
        int v = x ^ seed;
        int h = Integer.reverse(v) ^ 0x20C31657;
        int r = v ^ (seed ^ 0x20C31657 ^ (h ^ seed));
        // Each of the four rounds either grows h or resets r from h; the test uses the wrapped
        // signed product, so a product that overflows to a negative number takes the else branch.
        for(int i=0;i<4;i++)
        {
            if(549656151 * r > 549656151) h += (Integer.reverseBytes(549656151) ^ 0x20C31657) + (Integer.bitCount(r) ^ 0x20C31657);
            else r = h * 549656151;
        }
        // Subtraction binds tighter than ^, so this returns r ^ ((rotateLeft(...) - h)); the
        // rotate distance seed & 31 matches the masking Java applies to int rotates anyway.
        return r ^ Integer.rotateLeft((Integer.reverse(r) ^ h) - Integer.rotateLeft(r, seed & 31), 14) - h;
    }

    /**
     * Returns the index of the last element among the first 32 at which a state derived from key,
     * seed and the elements so far equals key; returns -1 for no match or for a null or empty
     * array.
     */
    public int findMatchIndex(int[] arr, int key)
    {
        int v = key ^ seed;
        int h = Integer.reverseBytes(v) ^ 0x20C31744;
        int prime = 549656388;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for(int i=0;i<n;i++)
        {
            int a = arr[i];
            // Both are signed shifts, so a negative v or h fills in 1 bits from the left, which
            // changes h differently than >>> would.
            h ^= (v >> (h & 31)) + (h >> (v & 31));
            int mix = v ^ (v * prime);
            int[] mult = {((prime | h) ^ (prime & 0xC9)), (prime + h) * 235, mix * a};
            // Each step computes mix + mult[z] * mix, which is mix * (mult[z] + 1) with
            // wraparound; for example mix = 3 and a weight of 4 gives 15.
            for(int z=0;z<3;z++) mix += mult[z] * mix;
            int combined = mix - Integer.rotateLeft(h, (mix & 31));
            // Precedence makes the first branch (combined - X) ^ Y; otherwise h is shifted
            // unsigned by its own low five bits, for example h = 35 has 35 & 31 = 3 and becomes 4.
            if(combined * a < prime) combined = combined - ((prime + prime) * 803 - h * seed) ^ (a ^ h ^ (Integer.bitCount(seed) ^ h));
            else h >>>= h & 31;
            v = combined - (prime - seed + Integer.rotateRight(h, seed & 31));
            // prime changes with every element, so later elements are mixed under a prime that
            // depends on all earlier ones, and reordering the array changes which index matches.
            prime = (prime ^ v) - ((seed | v) ^ (v & 0x265));
            int check = Integer.rotateLeft(prime, 28) ^ v ^ h;
            // idx is overwritten instead of returning early, so the whole capped prefix is always
            // scanned and the last match wins.
            if(check == key) idx = i;
        }
        return idx;
    }

    /**
     * Returns a new array of min(length, 32) values, each input multiplied by a state-derived
     * factor; the input array is only read.
     */
    public double[] mixDoubles(double[] in)
    {
        int h0 = seed;
        int h = Integer.reverse(h0) ^ 0x20C3188F;
        int prime = 549656719;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] res = new double[n];
        for(int i=0;i<n;i++)
        {
            long bits = Double.doubleToLongBits(in[i]);
            // Only the low 32 bits of the IEEE bit pattern feed the mix: 1.0 (0x3FF0000000000000)
            // and 2.0 (0x4000000000000000) both give lo = 0.
            int lo = (int) bits;
            // With the default seed the shift is 31, so only h0's lowest bit survives, moved into
            // the sign position.
            h0 = (h0 << (seed & 31)) + (prime + h);
            for(int r=0;r<4;r++)
            {
                h += (Integer.bitCount(prime) ^ h) ^ (h0 >>> (seed & 31));
                prime -= prime - prime;
            }
            int t = prime - (h + seed) - ((h | seed) ^ (h & 0x2F4));
            int sh = lo & 31;
            // sh comes from the element's own low bits, so the shift distance varies per value; -
            // binds tighter than ^, giving t ^ ((t >> sh) - (h0 >> sh)).
            t = t ^ (t >> sh) - (h0 >> sh);
            prime = t ^ lo ^ (t * t);
            for(int j=0;j<3;j++)
            {
                if(h0 + h0 >= 23) prime += Integer.rotateRight(h, h & 31) + seed * h;
                else prime = ((h0 | h0) ^ (h0 & 0x302)) - (prime + h) * 43;
            }
            // The multiplier is the masked state plus one, 1 to 128, and the divisor |h| + 1 is at
            // least 1, so |result| is at most 128 times |input|; for example 3.0 with masked value
            // 9 and h = -4 gives 3 * 10 / 5 = 6.0. Casting h to double before Math.abs keeps
            // Integer.MIN_VALUE positive; NaN stays NaN and infinities stay infinite.
            res[i] = in[i] * (((Integer.rotateLeft(prime, 14) + h ^ h0) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return res;
    }

    /**
     * Folds up to 32 longs, first to last, into one long; a null or empty array returns the
     * packing of the initial state, which depends only on seed.
     */
    public long foldLongs(final long[] arr)
    {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x20C31737;
        int h2 = 549656375;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for(int i=0;i<n;i++)
        {
            long v = arr[i];
            int t = h2 ^ Integer.rotateRight(h0, seed & 31);
            // XOR of the high and low 32-bit halves lets both halves count: 0x0000000500000003
            // folds to 5 ^ 3 = 6.
            h1 -= (int)(v ^ (v >>> 32)) + h0;
            int u = t + ((t + h1) * 197 - seed * h0);
            for(int j=0;j<4;j++)
            {
                h0 = h1 - seed;
                h1 += Integer.rotateRight(u, seed & 31);
            }
            h2 = (h1 | h0) ^ (h1 & 0x1D8);
        }
        // High word is (rotateLeft(h2, 20) - h1) ^ h0 and low word is h2; the 0xFFFFFFFFL mask
        // stops a negative h2 from sign-extending over the high word.
        return ((long) (Integer.rotateLeft(h2, 20) - h1 ^ h0) << 32) ^ ((long) h2 & 0xFFFFFFFFL);
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces whose concatenation in order
     * equals that prefix; cut positions depend on seed and the characters read so far.
     */
    public java.util.List<String> splitChunks(final String in)
    {
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 0x20C3180E;
        int h2 = 549656590;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++)
        {
            char c = s.charAt(i);
            // h0 * c wraps, so the branch follows the sign of the wrapped product rather than of
            // h0 or c alone.
            if(h0 * c >= 1)
            {
                int t = h2 - (h0 - h1 + (h2 ^ h0));
                h2 = t & 0x168 ^ (t | h1);
            }
            else h0 -= h0 + c;
            h0 -= (h1 - c) ^ (h2 ^ seed);
            int u = h1 - ((Integer.bitCount(seed) ^ h1) + (h0 + c) * 639);
            h1 = u + (seed ^ u);
            // The ternary binds as (h1 - seed <= j) ? A : B, and the comparison changes across the
            // three passes because j runs 0, 1, 2.
            for(int j=0;j<3;j++) h1 -= h1 - seed <= j ? h2 - h2 ^ (Integer.bitCount(c) ^ h1) : h2 - seed + (h2 - h1);
            // Appending before the test means every piece holds at least one character and a cut
            // closes the piece just after c.
            cur.append(c);
            int mod = Integer.rotateLeft(h2, 12) + h1 ^ h0;
            // A cut happens when bits 0 and 2 of mod are both clear: mod = 8 cuts, mod = 4 or mod
            // = 1 does not.
            if((mod & 5) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the tail that had no cut after it; without this the last characters would be
        // dropped. Null or empty input gives an empty list.
        if(cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Each output depends on its element and on the state left by all earlier elements, so
     * reordering the input changes the outputs and not just their order.
     */
    public int[] mixInts(final int[] arr)
    {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x20C31916;
        int h2 = 549656854;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for(int i=0;i<n;i++)
        {
            int a = arr[i];
            int t = h1 ^ (h2 - a ^ Integer.rotateRight(h2, h2 & 31));
            int u;
            // seed * h0 wraps on overflow, so the smaller multiplier 17 is chosen whenever that
            // wrapped product is zero or negative.
            if(seed * h0 < 1)
            {
                t = (h2 | h0) ^ (h2 & 0x1F8);
                u = (h0 + h0) * 17;
            }
            else u = (h0 + h0) * 845;
            h1 = t ^ u;
            for(int j=0;j<2;j++)
            {
                int w = h1 ^ h0 * a;
                h1 = w ^ (h0 * j ^ h0 + w);
            }
            h0 = (h0 ^ h2) - (h1 ^ h1);
            h2 += h2 + h2 ^ (h0 ^ h2);
            // Parsed as (rotateLeft(h2, 29) - h1) ^ h0.
            int out = Integer.rotateLeft(h2, 29) - h1 ^ h0;
            res[i] = out;
        }
        return res;
    }

    /**
     * Hashes up to the first 32 longs in reverse order into one long packed the same way as
     * foldLongs, high word mixed and low word h2.
     */
    public long hashLongs(final long[] vals)
    {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x20C317DC;
        int h2 = 549656540;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for(int i=0;i<n;i++)
        {
            // For {x, y, z} the order is z, y, x, and the state carries between elements, so the
            // same values in another order can give another hash.
            long v = vals[n-1-i];
            // Same half-folding as elsewhere: 0x0000000100000002 folds to 3.
            int folded = (int)(v ^ (v >>> 32));
            int t = (h1 >> (h2 & 31)) + Integer.rotateRight(h1, h0 & 31);
            int u = h0 - ((h2 ^ t) + h2 * t);
            h1 = t - (u << (u & 31) ^ (seed ^ u));
            for(int k=0;k<2;k++)
            {
                int w = u + ((h1 | folded) ^ (h1 & 0x2A7));
                u = w ^ (w + h1) * 945;
            }
            h0 = u - ((h1 | seed) ^ (h1 & 0x27B));
            if(h1 + h2 >= h0)
            {
                h2 -= (h0 >>> (folded & 31)) + (h0 - h1);
                h1 = Integer.highestOneBit(h2) ^ h2;
            }
            else h0 -= h1 - seed + (seed + h1);
        }
        // Packs (rotateLeft(h2, 12) - h1) ^ h0 into the high word and h2, masked to avoid sign
        // extension, into the low word.
        return ((long) (Integer.rotateLeft(h2, 12) - h1 ^ h0) << 32) ^ ((long) h2 & 0xFFFFFFFFL);
    }

    /**
     * Builds a new map in the input's iteration order whose keys are prefix + original key + hex
     * tag and whose values are the original values as strings. The state never reads the key text,
     * so the tag depends only on seed and the entry's position.
     */
    public java.util.Map<String, String> prefixMapKeysHashed(java.util.Map<String, String> in, String prefix)
    {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x20C31724;
        int h2 = 549656356;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map, so callers always get a non-null result.
        if(in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for(Map.Entry<String, String> e : in.entrySet())
        {
            // String.valueOf turns a null key into the text "null", and the same happens to null
            // values below.
            String k = String.valueOf(e.getKey());
            h0 ^= h2 + h2 + (h0 + h1);
            if((h1 ^ h2) != h0) h0 = (h0 + ((seed | h0) ^ h0 & 0x2C9) | h1) ^ h1 & 0x53 ^ ((h1 | h1) ^ h1 & 0x2D2);
            else h2 = (h2 ^ h0) + Integer.rotateRight(h1, h0 & 31);
            int t = h2 + (h2 + h1) * 957;
            h2 = t + (t * h0 + Integer.rotateRight(t, h0 & 31));
            h1 += (Integer.reverseBytes(h0) ^ h2) - (Integer.reverseBytes(h0) ^ h2);
            // toHexString prints the unsigned value in lowercase without leading zeros: -1 gives
            // "ffffffff" and 255 gives "ff", so prefix "p_" and key "id" with tag 255 give
            // "p_idff".
            String key = p + k + Integer.toHexString(Integer.rotateLeft(h2, 30) + h1 ^ h0);
            // If two entries produce the same output key, the later value replaces the earlier one
            // and the entry keeps its first position.
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to the first 32 ints into buckets 0 to 4 keyed by a state-derived value mod 5; the
     * LinkedHashMap lists buckets in the order they are first used.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketIntsModFive(final int[] arr)
    {
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 0x20C31A24;
        int h2 = 549657124;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for(int i=0;i<n;i++)
        {
            int a = arr[i];
            h0 ^= (h0 ^ h2) - ((h0 | h1) ^ h0 & 0x337);
            Integer.rotateLeft(h0, h0 & 31);
            for(int j=0;j<3;j++) h1 = h2 >> (h1 & 31) ^ h2 * h1;
            int t = Integer.reverseBytes(seed) ^ h2;
            h2 -= h1 + seed ^ t;
            h1 = h0 >>> (seed & 31);
            if(Integer.rotateRight(h2, seed & 31) >= h1) h2 = Integer.bitCount(seed) ^ h0 ^ (h0 + a) * 123;
            else h0 ^= Integer.highestOneBit(h1) ^ h2 ^ h1 - seed;
            // Masking with Integer.MAX_VALUE clears the sign bit so the % 5 below is never
            // negative: -7 becomes 2147483641, which lands in bucket 1.
            int mod = Integer.MAX_VALUE & (Integer.rotateLeft(h2, 29) - h1 ^ h0);
            int bucket = mod % 5;
            List<Integer> list = buckets.get(bucket);
            // Buckets are created only when first hit, so unused buckets are absent and empty
            // input returns an empty map.
            if(list == null)
            {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The stored value is the element XORed with the current h1, not the element itself,
            // so two equal inputs can be stored as different values.
            list.add(a ^ h1);
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, k)) longs from a state started at seed ^ k: k = -3 gives an empty
     * list, k = 10 gives 10 values, k = 500 gives 64.
     */
    public java.util.List<Long> expandLongs(int k)
    {
        int v = seed ^ k;
        int h1 = Integer.bitCount(v) ^ 0x20C31714;
        int h2 = 549656340;
        List<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, k));
        for(int i=0;i<steps;i++)
        {
            // rev counts down from steps - 1 to 0, so position i mixes differently for calls with
            // different k.
            int rev = steps - 1 - i;
            // j runs 3, 2, 1, 0 and enters through (w | j), so the four passes are not identical.
            for(int j=3;j>=0;j--)
            {
                int w = v + (v - h2 - (h1 + v));
                v = w ^ h1 - h2 + ((w | j) ^ w & 0x3CD);
            }
            h2 = (h2 ^ v) + (rev ^ h1);
            int t = v * h1 - (h2 >>> (seed & 31));
            int u = h1 & 0x3DC ^ (h1 | t);
            v = t ^ (t ^ h2) - (seed + t) * 293;
            h1 = u ^ Integer.reverse(u);
            // High word is (rotateLeft(h2, 31) - h1) ^ v and low word is h2 without sign
            // extension.
            out.add(Long.valueOf(((long) (Integer.rotateLeft(h2, 31) - h1 ^ v) << 32) ^ ((long) h2 & 0xFFFFFFFFL)));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, read back to front, with seedOverride XORed into seed;
     * seedOverride = 0 starts exactly from seed, and empty input returns a value from the initial
     * state alone.
     */
    public int hashStringSeeded(final String in, int seedOverride)
    {
        int h1 = seedOverride ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x20C31769;
        int h3 = 549656425;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        for(int i=0;i<n;i++)
        {
            char c = s.charAt(n-1-i);
            int t = h1 ^ (h3 - seed ^ h1 - seed);
            h1 = t - (t - c);
            // The char widens to int before reverseBytes, so its bits move to the top byte: 'A'
            // (0x41) becomes 0x41000000.
            int u = (h1 >>> (h1 & 31)) - (Integer.reverseBytes(c) ^ h2);
            h2 = Integer.rotateLeft(h1, c & 31) + (h2 + seed) * 985;
            int j = 3;
            // Starting at 3 with a post-decrement test, the body runs three times with j equal to
            // 2, 1 and 0 inside.
            while(j-- > 0)
            {
                u ^= Integer.rotateLeft(h2, u & 31) + ((u | seed) ^ (u & 0x2F3));
                h2 += seed * h2;
            }
            h3 = u + h1 - (h1 - h2);
        }
        return Integer.rotateLeft(h3, 31) ^ h1 ^ h2;
    }

    /**
     * Returns 11 bins; each of up to 64 characters, read back to front, adds 1 to 4 to one bin, so
     * the bins sum to between n and 4n and are all zero for empty input.
     */
    public int[] histogramString(final String in)
    {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x20C3184B;
        int h2 = 549656651;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[11];
        for(int i=0;i<n;i++)
        {
            char c = s.charAt(n-1-i);
            int x = h1 ^ (Integer.rotateRight(h0, h2 & 31) ^ Integer.rotateRight(h0, c & 31));
            int y = h2 ^ ((c | h2) ^ (h2 & 0x259));
            int t = y - ((y + x) * 175);
            t += ((Integer.highestOneBit(t) ^ h0) + ((t | t) ^ (t & 0x35E)));
            h1 = x ^ ((h0 | seed) ^ (h0 & 0x353));
            h0 = (h0 + t) * 231;
            h2 = t + seed * t;
            // Clearing the sign bit keeps the bin index in 0..10 so the array access cannot go
            // negative.
            int mod = Integer.MAX_VALUE & (Integer.rotateLeft(h2, 3) + h1 ^ h0);
            int bin = mod % 11;
            // (h1 & 3) + 1 is 1 to 4; h1 = 6 adds 3.
            bins[bin] += (h1 & 3) + 1;
        }
        return bins;
    }

    /**
     * out[i] is the sum of the first i + 1 packed per-element values, so the last entry is the
     * total; long overflow wraps silently.
     */
    public long[] cumulativeLongs(final int[] vals)
    {
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 0x20C31832;
        int h2 = 549656626;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for(int i=0;i<n;i++)
        {
            int v = vals[i];
            // (h2 * seed) & 3 is always 0 to 3, so default covers exactly 3.
            switch(h2 * seed & 3)
            {
                case 0: h1 ^= h1 * v - (h0 + h2) * 399; break;
                case 1: h0 += h2 ^ h2; break;
                case 2: h0 = h2 ^ seed; break;
                default: h1 = Integer.rotateLeft(h2, h1 & 31); break;
            }
            h2 ^= h1 - v - (Integer.lowestOneBit(h2) ^ h2);
            h1 += Integer.rotateRight(h0, h1 & 31);
            h0 = (h2 >> (h1 & 31)) + (h1 - seed);
            // The per-element value packs (rotateLeft(h2, 27) + h1) ^ h0 above h2 before it is
            // added to the running sum.
            acc += ((long) (Integer.rotateLeft(h2, 27) + h1 ^ h0) << 32) ^ ((long) h2 & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, front to back, into non-empty pieces whose concatenation
     * equals that prefix and returns them as an array.
     */
    public String[] splitToArray(final String text)
    {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x20C31705;
        int h2 = 549656325;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++)
        {
            char c = s.charAt(i);
            int sh = h0 & 31;
            int t = h1 + (h0 * h1 + Integer.rotateLeft(h1, sh));
            if((h2 ^ t) > 18)
            {
                h2 ^= h2 * c + Integer.rotateLeft(h2, t & 31);
                t ^= t + h0;
            }
            else
            {
                h0 ^= (h0 << (seed & 31)) + (t >>> sh);
            }
            int u = h2 - (t ^ t);
            h1 = t - (h0 ^ u);
            h0 ^= u ^ h1 ^ u >>> (c & 31);
            h2 = (h0 + c) * 535;
            cur.append(c);
            // A cut follows c when bits 0 and 2 of (rotateLeft(h2, 21) - h1) ^ h0 are clear.
            if(((Integer.rotateLeft(h2, 21) - h1 ^ h0) & 5) == 0)
            {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the uncut tail; null or empty input gives a zero-length array.
        if(cur.length()>0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Emits one character in 32..95 per input character, reading the capped 64-character prefix
     * back to front.
     */
    public String scrambleString(final String text)
    {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x20C3175C;
        int h2 = 549656412;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for(int i=0;i<n;i++)
        {
            char c = s.charAt(n-1-i);
            // The rotate distance is j, so the first pass does not rotate and the second rotates
            // by one.
            for(int j=0;j<2;j++) h1 = Integer.rotateLeft(h1 + (seed * h1 ^ ((h0 | h2) ^ (h0 & 0x38F))), j & 31) - (h0 + h2);
            int t = (h0 ^ (Integer.highestOneBit(h1) ^ h2)) - (h1 ^ Integer.bitCount(h2));
            h0 = c + h2 - (t & 0x2FF ^ (t | t));
            h1 = h0 >>> (h0 & 31);
            // (rotateLeft(h2, 23) - h1) ^ h0, masked to 0..63 before the offset of 32.
            int code = (Integer.rotateLeft(h2, 23) - h1 ^ h0) & 63;
            char oc = (char)(32 + code);
            out.append(oc);
        }
        return out.toString();
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1 to 128 over |h1| + 1, into a new array.
     */
    public double[] scaleDoubles(final double[] in)
    {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x20C31987;
        int h2 = 549656967;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] res = new double[n];
        for(int i=0;i<n;i++)
        {
            long bits = Double.doubleToLongBits(in[i]);
            int lo = (int) bits;
            // Only the double's low 32 bits enter here, so values differing only in the high word
            // get the same lo.
            int t = h1 ^ (h1 ^ lo ^ Integer.rotateRight(h2, h0 & 31));
            int u = h0 ^ t >> (seed & 31);
            int w = u - (t - lo - (h2 + u) * 261);
            h1 = (t ^ (Integer.reverseBytes(w) ^ w) - Integer.rotateLeft(h2, w & 31) ^ (lo ^ h2)) - Integer.rotateLeft(h2, seed & 31);
            h0 = w - Integer.rotateRight(h1, seed & 31);
            // Casting h1 to double before Math.abs keeps Integer.MIN_VALUE positive, so the
            // divisor is always at least 1.
            res[i] = in[i] * (((Integer.rotateLeft(h2, 28) + h1 ^ h0) & 0x7F) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return res;
    }

    /**
     * Groups up to the first 32 ints, read from the end, into buckets 0 to 3; the TreeMap lists
     * bucket keys in ascending order whatever order they were first hit.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketIntsSorted(final int[] arr)
    {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x20C31A0E;
        int h2 = 549657102;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for(int i=0;i<n;i++)
        {
            int v = arr[n-1-i];
            h1 = h1 >> (seed & 31) ^ (h1 * h1);
            int q = 0;
            // Three passes, q = 0, 1, 2, with q XORed into h1 on the else branch.
            while(q < 3)
            {
                if((Integer.lowestOneBit(seed) ^ h0) == 14) h2 += h1 ^ h2;
                else h1 ^= h2 ^ q;
                q++;
            }
            h0 ^= ((h1 | h1) ^ (h1 & 0x15C)) + seed * h2;
            int z = 3;
            while(z-- > 0)
            {
                if((Integer.highestOneBit(h0) ^ h2) != h0) h1 -= Integer.bitCount(h0) ^ h0;
                else h0 += h0 * h0;
            }
            h2 += (h2 ^ h1) + ((h0 | h2) ^ (h0 & 0x48));
            int out = Integer.MAX_VALUE & (Integer.rotateLeft(h2, 6) - h1 ^ h0);
            // The sign bit was cleared above, so the bucket is 0 to 3.
            int bucket = out % 4;
            List<Integer> list = buckets.get(bucket);
            if(list == null)
            {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // Stores the element XORed with the current h1, not the element itself.
            list.add(v ^ h1);
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, count)) longs; negative counts give an empty list.
     */
    public java.util.List<Long> generateLongs(final int count)
    {
        int v = seed ^ count;
        int h1 = Integer.reverseBytes(v) ^ 0x20C31959;
        int h2 = 549656921;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for(int i=0;i<n;i++)
        {
            Integer.bitCount(h1);
            for(int j=0;j<3;j++) v += Integer.highestOneBit(h1) ^ v ^ seed + v;
            int sh = v & 31;
            int t = (h2 >> sh) + (h1 + (h1 - v) ^ v);
            h2 -= v + v ^ t << (seed & 31);
            h1 = t - ((Integer.lowestOneBit(seed) ^ h2) - Integer.rotateRight(h2, seed & 31));
            int fc = 4;
            // Runs four times; sh is fixed for the element, so each pass rotates by the same
            // distance.
            while(fc-- > 0)
            {
                int w = h2 * v ^ h1;
                h1 = Integer.rotateLeft(w, sh) + w;
            }
            // High word is rotateLeft(h2, 22) ^ v ^ h1; the next line XORs in h2, masked, as the
            // low word.
            long pair = (long) (Integer.rotateLeft(h2, 22) ^ v ^ h1) << 32;
            pair ^= ((long) h2 & 0xFFFFFFFFL);
            out.add(Long.valueOf(pair));
        }
        return out;
    }

    /**
     * out[i] is the running sum of the first i + 1 packed values over up to 32 ints; long overflow
     * wraps.
     */
    public long[] accumulateLongs(final int[] arr)
    {
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 0x20C319D9;
        int h2 = 549657049;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for(int i=0;i<n;i++)
        {
            int v = arr[i];
            h2 += h2 ^ h2 ^ h2 - h0;
            h0 -= h0 ^ h0;
            Integer.bitCount(h0);
            // Four multiply-and-mix passes, each feeding on the h0 left by the previous one.
            for(int j=0;j<4;j++)
            {
                h0 += h0 * h1 + ((h0 & 0x3AB) ^ (h0 | h2));
            }
            h1 += h0 ^ h1 ^ v + h2;
            // High word rotateLeft(h2, 23) ^ h0 ^ h1, low word h2, added to the running total.
            acc += ((long) (Integer.rotateLeft(h2, 23) ^ h0 ^ h1) << 32) ^ ((long) h2 & 0xFFFFFFFFL);
            out[i]=acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed; the result depends only on x and seed.
     */
    public int mixValue(int x)
    {
        int h1 = seed ^ x;
        int h2 = Integer.bitCount(h1) ^ 0x20C317F1;
        int h3 = 549656561 - (h1 & 0xA0 ^ (h1 | h1) ^ (h2 ^ h2));
        int h4 = h2 + ((x | h3) ^ (h3 & 0x97));
        int h5 = h3 - (Integer.highestOneBit(h4) ^ h3);
        int h6 = (Integer.highestOneBit(h5) ^ h4) - seed * h4;
        // i runs 2, 1, 0; the signed test (h6 ^ i) <= 3 is also true for every negative value.
        for(int i=2;i>=0;i--)
        {
            if((h6 ^ i) <= 3) h5 += seed * h4 + h5 * h4;
            else h4 -= Integer.rotateLeft(h5, h4 & 31);
        }
        int t = h4 + ((h4 | seed) ^ (h4 & 0x251));
        int mix = (seed ^ t) + Integer.rotateRight(h5, 1) ^ t;
        return h6 ^ Integer.rotateLeft(h5, 11) ^ mix;
    }

    /**
     * Groups up to the first 32 ints, read from the end, into buckets 0 to 11, listed in the order
     * first used, and stores each element XORed with h1.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupIntsModTwelve(final int[] arr)
    {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x20C318BA;
        int h2 = 549656762;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for(int i=0;i<n;i++)
        {
            int a = arr[n-1-i];
            int t = h2 * h2;
            // h0 * h0 wraps, so this subtraction can change h0 even for large values.
            h0 -= h0 * h0;
            if((t + h1) * 43 > 0) h1 = h0 >> (seed & 31);
            else t ^= (t + h0) * 555 ^ ((t | h0) ^ (t & 0x184));
            // The masked value is 0 to 3, and the switch can change only h0.
            switch(((t | h0) ^ (h0 & 0x2C2)) & 3)
            {
                case 0:
                {
                    h0 ^= h1 ^ h0 ^ h1 + h1;
                    break;
                }
                case 2:
                {
                    Integer.rotateRight(h0, h0 & 31);
                    break;
                }
                case 3:
                {
                    Integer.reverseBytes(seed);
                    break;
                }
                default:
                {
                    break;
                }
            }
            h2 = h1 ^ h1;
            int mix = (Integer.rotateLeft(h2, 11) ^ h0) ^ h1;
            // Clearing the sign bit keeps mix % 12 in 0..11.
            mix = mix & Integer.MAX_VALUE;
            int bucket = mix % 12;
            List<Integer> list = groups.get(bucket);
            if(list == null)
            {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(a ^ h1);
        }
        return groups;
    }

    /**
     * Hashes an int matrix in row-major order, reading up to 16 rows and up to 16 columns of each
     * row; rows may differ in length.
     */
    public long hashMatrix(final int[][] m)
    {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x20C317F8;
        int h2 = 549656568;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for(int i=0;i<rows;i++)
        {
            int[] row = m[i];
            // Null rows are skipped without touching the state, and the row index never enters the
            // mix, so {null, r} and {r} hash the same, as do empty and null rows.
            if(row == null) continue;
            int cols = Math.min(row.length, 16);
            for(int j=0;j<cols;j++)
            {
                int[] shifts = new int[2];
                int v = m[i][j];
                int t = h0 ^ ((h2 | seed) ^ (h2 & 0x3DC));
                h1 ^= (h1 + t) * 209 - (h2 << (h1 & 31));
                h2 = (h2 & 0x29E ^ (v | h2) ^ h1 >> (h2 & 31)) + (h1 - t);
                shifts[0] = seed + h2;
                // Both shift amounts come from the updated h2 and are masked to 0..31 when used.
                shifts[1] = Integer.rotateRight(h2, h1 & 31);
                for(int k=0;k<2;k++)
                {
                    t ^= (h1 >> (shifts[k] & 31)) - (h1 >> (h2 & 31));
                }
                h0 = t - (h1 >>> (t & 31));
            }
        }
        // High word (rotateLeft(h2, 1) + h1) ^ h0, low word h2; a null or empty matrix returns
        // this from the initial state.
        return ((long) (Integer.rotateLeft(h2, 1) + h1 ^ h0) << 32) ^ ((long) h2 & 0xFFFFFFFFL);
    }

    /**
     * Folds up to the first 32 longs, last to first, each halved by XOR into an int, into one
     * packed long.
     */
    public long mixLongsBackward(final long[] vals)
    {
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 0x20C316C2;
        int h2 = 549656258;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for(int i=0;i<n;i++)
        {
            long v = vals[n-1-i];
            int folded = (int)(v ^ (v >>> 32));
            int t = h1 ^ h0 - folded + (h1 ^ h1);
            int u = h0 + ((h2 + h0) * 25 - Integer.rotateRight(h2, seed & 31));
            h1 = t - ((t << (folded & 31)) - ((seed | h2) ^ (h2 & 0x2F5)));
            h0 = (u & 0x1CD ^ (u | t)) + (t + t) + h2 * h1;
            // Parsed as (h0 + h1) & 3; values 2 and 3 both take the default branch.
            switch(h0 + h1 & 3)
            {
                case 0:
                    h0 ^= (h0 | h0) ^ (h0 & 0x109);
                    break;
                case 1:
                    h2 = h2 & 0x1D0 ^ (h2 | h0) ^ Integer.rotateLeft(h0, h2 & 31);
                    break;
                default:
                    h1 ^= (Integer.highestOneBit(h0) ^ h0) + (Integer.lowestOneBit(h0) ^ h0);
                    break;
            }
            // k runs 2 then 1, and each pass either updates h1 or nudges h0 by k.
            for(int k=2;k>0;k--)
            {
                if(Integer.rotateRight(h2, k & 31) == h0) h1 ^= h2 * h0 + (Integer.highestOneBit(seed) ^ h1);
                else h0 = h0 + k ^ h2 + k;
            }
        }
        return ((long) (Integer.rotateLeft(h2, 30) - h1 ^ h0) << 32) ^ ((long) h2 & 0xFFFFFFFFL);
    }

    /**
     * Emits one character in 32..95 per input character, reading up to the first 64 characters
     * back to front.
     */
    public String scrambleText(final String text)
    {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x20C3189C;
        int h2 = 549656732;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for(int i=0;i<n;i++)
        {
            char c = s.charAt(n-1-i);
            // The three terms are taken from the state before the loop, so changes to h0 inside
            // the loop do not feed back into them.
            int[] mix = new int[] {(h2 | h0) ^ (h2 & 0x1E4), Integer.reverse(seed) ^ h1, h2 - seed};
            int q = 0;
            while(q<3)
            {
                h0 -= (mix[q] | h1) ^ (h1 & 0x50);
                q++;
            }
            h1 ^= (h0 >> (c & 31)) - (h2 + c) * 761;
            int z = 3;
            // z takes 2, 1, 0 inside the body, and the comparison against z is signed.
            while(z-->0)
            {
                if(((h0 | z) ^ (h0 & 0x3E4)) <= z) h1 += Integer.rotateLeft(h1, h2 & 31);
                else h2 -= Integer.reverse(seed) ^ h2 ^ ((h0 | h2) ^ (h0 & 0x188));
            }
            h2 ^= ((c | h2) ^ (h2 & 0x381)) - (seed + h2) * 745;
            h0 += (h0 >> (h2 & 31)) + (h1 + h0) * 533;
            int codeVal = Integer.rotateLeft(h2, 21) + h1 ^ h0;
            // (rotateLeft(h2, 21) + h1) ^ h0, masked to 0..63 and shifted to start at space.
            char oc = (char)(32 + (codeVal & 63));
            out.append(oc);
        }
        return out.toString();
    }

    /**
     * Combines two ints with seed; a and b first enter only as a ^ b, but a is used again later,
     * so swapping the arguments can change the result.
     */
    public int combinePair(int a, int b)
    {
        int h1 = b ^ a ^ seed;
        int h2 = Integer.reverse(h1) ^ 0x614538DC;
        int h3 = (seed ^ h1) - h2 * h2;
        int h4 = h1 - ((Integer.lowestOneBit(549656500) ^ h3) - 1099313000);
        int h5 = 549656500 + ((h4 + h3) * 889 + (h3 - seed));
        for(int k=0;k<2;k++)
        {
            if((Integer.reverse(seed) ^ h4) != h5) h4 = h5 * h5;
            else h3 -= (h5 | h4) ^ (h5 & 0xEA);
        }
        // (h3 + h4) * 51 is computed before & 3, so the case is always 0 to 3.
        switch((h3 + h4) * 51 & 3)
        {
            case 0: h3 = h4 - seed; h3 ^= Integer.bitCount(a) ^ h5; break;
            case 1: h4 -= (h4 ^ a) - (h5 ^ a); break;
            case 2: h4 += h3 + a; break;
            default: h3 ^= h4 ^ a; break;
        }
        // rotateLeft(...) - h3 is computed first, then XORed with h4.
        return Integer.rotateLeft(h5 - ((a ^ h4) + (Integer.reverse(h4) ^ h5)), 2) - h3 ^ h4;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1 to 128 divided by |h1| + 1, into a new
     * array.
     */
    public double[] weighDoubles(final double[] in)
    {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x20C31783;
        int h2 = 549656451;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for(int i=0;i<n;i++)
        {
            long bits = Double.doubleToLongBits(in[i]);
            int lo = (int) bits;
            h0 = h0 + (h2 * lo + (seed + h1)) + Integer.rotateLeft(h1, lo & 31) ^ h1 + h2;
            for(int q=0;q<2;q++)
            {
                // The else branch runs only when h1 equals that exact constant.
                if(-1816474359 != h1) h0 -= h1 >>> (seed & 31) ^ (h1 + seed) * 379;
                else h1 += ((h2 | h1) ^ 0x282) - ((h0 | h0) ^ (h0 & 0x1F7));
            }
            h1 += lo + h2 - ((seed | h0) ^ (h0 & 0x2FF));
            // The divisor is at least 1 and the factor at most 128, so |out[i]| is at most 128
            // times |in[i]|.
            out[i] = in[i] * (((Integer.rotateLeft(h2, 23) ^ h0 ^ h1) & 0x7F) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Passes x through mixInt of a new Hasher2, then mixes that result with seed in local rounds,
     * so the output depends on both that call and seed.
     */
    public int mixViaHelper(int x)
    {
        Hasher2 h2h = new Hasher2();
        int base = h2h.mixInt(x);
        int h1 = seed ^ base;
        int h3 = 549656169;
        int h2 = (Integer.bitCount(h1) ^ 0x20C31669) * h1 - (549656169 - base);
        int h4 = h2 ^ (Integer.reverse(h1) ^ h1) + (549656169 + h2) ^ Integer.reverse(549656169);
        int t = h1 - (h1 ^ 0x20C31669);
        for(int k=0;k<3;k++)
        {
            // h4 + h4 <= h4 holds for zero, for negatives (-5 gives -10) and for values whose
            // doubling wraps (0x40000000 gives Integer.MIN_VALUE); 5 gives 10 and fails.
            if(h4 + h4 <= h4) h3 = h3 & 0x332 ^ (h3 | base) ^ Integer.rotateLeft(h3, base & 31);
            else t ^= Integer.reverse(h4) ^ h3 ^ (h3 ^ t);
        }
        int c = (t >> (h4 & 31)) + t * h4;
        int i=1;
        // Starting from 1 with a post-decrement test, the body runs exactly once, with i equal to
        // 0 inside.
        while(i-- > 0)
        {
            if(h4 >>> (c & 31) > i) h3 += h4 - seed + ((h4 | c) ^ (h4 & 0x3B5));
            else h3 -= c - seed ^ (c ^ i);
        }
        return c ^ Integer.rotateLeft(h3, 4) ^ h4;
    }

    /**
     * Reads the first 64 characters back to front, so the pieces concatenate to the reversed
     * prefix: "abc" could give ["cb", "a"].
     */
    public java.util.List<String> splitTokens(final String in)
    {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x20C31A0C;
        int h2 = 549657100;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++)
        {
            char c = s.charAt(n-1-i);
            int[] comp = new int[3];
            int t = Integer.rotateLeft(h2, h0 & 31) ^ (h1 + c) * 869;
            int x = h1 - h1;
            h0 = t - seed + (h1 + x) * 165;
            comp[0] = x >> (h1 & 31);
            comp[1] = h1 * c;
            comp[2] = x ^ h1;
            int q=0;
            while(q<3)
            {
                h0 -= (comp[q] + h1) * 643;
                q++;
            }
            h1 = h0 + x;
            h2 = x + (seed + h1);
            sb.append(c);
            int mod = Integer.rotateLeft(h2, 11) + h1 ^ h0;
            // A cut follows c when bits 1 and 2 of mod are clear: mod = 9 cuts, mod = 2 does not.
            if((mod & 6) == 0)
            {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if(sb.length()>0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Cuts the first 64 characters, front to back, into non-empty pieces; a cut follows c when the
     * low three bits of mod are all zero.
     */
    public java.util.List<String> splitSegments(final String in)
    {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x20C3171A;
        int h2 = 549656346;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        List<String> segs = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++)
        {
            char c = s.charAt(i);
            // The three terms are taken before the loop updates h2, so each pass rotates by a
            // value fixed at the start of the character.
            int[] acc = new int[] {seed + h0, Integer.rotateLeft(h1, h2 & 31), (h1 | h2) ^ (h1 & 0x36C)};
            for(int j=0;j<3;j++)
            {
                h2 += Integer.rotateLeft(h1, acc[j] & 31) ^ (h0 - seed);
            }
            h0 = (h0 + seed) * 221;
            int t = h2 + Integer.rotateLeft(h2, c & 31);
            h2 = t + (h1 + t + ((h1 | h0) ^ (h1 & 0x2D3)));
            for(int k=0;k<1;k++)
            {
                h0 ^= seed ^ h1;
                h1 ^= (h1 + h0) * 247;
            }
            cur.append(c);
            int mod = Integer.rotateLeft(h2, 31) + h1 ^ h0;
            if((mod & 7) == 0)
            {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the uncut tail so no characters are dropped; null or empty input gives an empty
        // list.
        if(cur.length()>0) segs.add(cur.toString());
        return segs;
    }

    /**
     * Folds up to the first 32 longs, in order, into one long whose low word is the final h2.
     */
    public long foldLongArray(final long[] arr)
    {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x20C3168B;
        int h2 = 549656203;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for(int i=0;i<n;i++)
        {
            long v = arr[i];
            // Half-folding as elsewhere: 0x0000000100000002 gives 3.
            int low = (int)(v ^ (v >>> 32));
            int off = h1 & 31;
            int t = h2 + Integer.rotateLeft(h0, off);
            h0 ^= h1 + h1;
            h2 = t ^ (low + h0) * 319;
            Integer.rotateRight(h2, off);
            // Each of the three passes adds h2 shifted right by its own low five bits, a signed
            // shift.
            for(int j=0;j<3;j++) h0 += h2 >> (h2 & 31);
            h1 = Integer.rotateLeft(h1, off) - Integer.rotateRight(h0, seed & 31);
            for(int j=0;j<2;j++)
            {
                h1 += (h0 + h2) * 277 + (h0 << (h1 & 31));
                h0 ^= h0 - seed + (h2 - h1);
            }
        }
        // High word (rotateLeft(h2, 12) + h1) ^ h0, low word h2 without sign extension.
        return ((long) (Integer.rotateLeft(h2, 12) + h1 ^ h0) << 32) ^ ((long) h2 & 0xFFFFFFFFL);
    }

    /**
     * Copies the map in iteration order, rewriting each key as prefix + key + hex tag and turning
     * each value into a string; the tag uses the key's hashCode, so it depends on both the key
     * text and the entry's position.
     */
    public java.util.Map<String, String> prefixMapValues(final java.util.Map<String, String> in, String prefix)
    {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x20C3169C;
        int h2 = 549656220;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if(in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for(Map.Entry<String, String> en : in.entrySet())
        {
            String k = String.valueOf(en.getKey());
            // A null key has already become the text "null", so it hashes that text.
            int hk = k.hashCode();
            int t = h2 ^ ((hk | h1) ^ h1 & 0x4B ^ (h0 + hk) * 709);
            int u = t - t - Integer.rotateRight(h0, h1 & 31);
            int w = Integer.reverseBytes(u) ^ t ^ u;
            h2 = t ^ t + h0;
            h1 = w - (h2 - seed + ((seed | w) ^ (w & 0x12C)));
            h0 ^= (h2 | h0) ^ (h2 & 0x382);
            String key = p + k + Integer.toHexString(Integer.rotateLeft(h2, 15) ^ h0 ^ h1);
            // Duplicate output keys keep the later value at the earlier entry's position.
            out.put(key, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Emits one character in 32..95 per character of the capped 64-character prefix.
     */
    public String scrambleChars(final String in)
    {
        int h0 = seed;
        Integer.reverse(h0);
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int mix = 549656356;
        for(int i=0;i<n;i++)
        {
            s.charAt(i);
            int t = h0 ^ (Integer.reverseBytes(seed) ^ h0);
            int u = seed * mix;
            // j runs 1 then 0, and the signed test u - seed >= j picks which of u or mix grows.
            for(int j=1;j>=0;j--)
            {
                if(u - seed >= j) u += Integer.highestOneBit(seed) ^ mix;
                else mix += (seed + mix) * 431;
            }
            int w = t >> (u & 31);
            h0 = w ^ (w + mix) * 945;
            sb.append((char)(32 + ((h0 ^ Integer.rotateLeft(mix, 10) - u) & 63)));
        }
        return sb.toString();
    }

    /**
     * Counts how many of the first 32 strings map to each output key, which is the trimmed string
     * (null becomes "") plus a hex tag, in first-seen order; the counts sum to the number of
     * strings read.
     */
    public java.util.Map<String, Integer> countHashedStrings(final String[] arr)
    {
        int h1 = Integer.bitCount(seed);
        int h2 = 549656565;
        h1 = h1 ^ 0x20C317F5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for(int i=0;i<n;i++)
        {
            String key = arr[i];
            int kh = (key == null) ? 0 : key.hashCode();
            int hb = Integer.highestOneBit(h2) ^ h2;
            int t;
            if(h2 * hb < hb)
            {
                h1 ^= (h1 + hb) * 409 ^ Integer.rotateLeft(h2, hb & 31);
                t = h2 + h1;
            }
            else t = Integer.lowestOneBit(hb) ^ h1;
            t = hb ^ t ^ Integer.reverseBytes(h2) ^ h2 >>> (h1 & 31);
            int v1 = t - (t >>> (seed & 31));
            switch((seed ^ v1) & 3)
            {
                case 0: h1 -= v1 - h1 ^ (Integer.lowestOneBit(h2) ^ h2); break;
                case 1: h2 ^= v1 >> (h2 & 31); break;
                case 2: v1 = h2 * kh; break;
                case 3: h1 ^= h1 * h2 ^ h1 << (h2 & 31); break;
                default: h2 -= v1 << (kh & 31) ^ (h1 + h1) * 293; break;
            }
            // The tag is 0 to 31, printed as "0" to "1f", so keys can collide across strings: "a"
            // with tag 31 and "a1" with tag 15 both give "a1f".
            String keyOut = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 17) - h1 ^ v1) & 31);
            Integer prev = counts.get(keyOut);
            // The first occurrence of a key stores 1; each repeat adds one.
            int newCt = (prev == null) ? 1 : (prev.intValue() + 1);
            counts.put(keyOut, Integer.valueOf(newCt));
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 at which a state derived from key, seed and the
     * elements read so far equals key, or -1 if there is none.
     */
    public int indexOfHash(final int[] arr, int key)
    {
        int h1 = seed ^ key;
        Integer.bitCount(h1);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        int h3 = 549657124;
        for(int i=0;i<n;i++)
        {
            int v = arr[i];
            // Parsed as (h3 - h1) ^ (h1 * h1), with wraparound.
            int tt = h3 - h1 ^ (h1 * h1);
            int sh = h3 & 31;
            int dv = (tt >>> sh) - (tt ^ Integer.reverseBytes(h3));
            if(((dv | dv) ^ (dv & 0x305)) < h3)
            {
                int t = h1 & 0x2DB ^ (seed | h1) ^ Integer.rotateLeft(dv, sh);
                h1 = t ^ dv - t;
            }
            else dv = (Integer.reverseBytes(h3) ^ dv) - (Integer.lowestOneBit(h3) ^ h3);
            // q runs 4, 3, 2, 1; the else branch makes h3 a multiple of h1 scaled by q.
            for(int q=4;q>0;q--)
            {
                if(h1 << (seed & 31) != dv) h3 += h1 >> (dv & 31);
                else h3 = h1 * q;
            }
            h3 += Integer.rotateLeft(dv, dv & 31) + ((seed | h3) ^ (h3 & 0x103));
            int finalVal = Integer.rotateLeft(h3, 7) + dv ^ h1;
            // Overwritten on every match, so the last matching index is returned.
            if(finalVal == key) found = i;
        }
        return found;
    }

    /**
     * a and b enter only as a ^ b, so the result is symmetric and depends only on that XOR: (5, 3)
     * and (6, 0) both start from 6 and give the same result.
     */
    public int combineTwo(int a, int b)
    {
        int h1 = a ^ b ^ seed;
        int h2 = 0x20C316EF ^ Integer.reverseBytes(h1);
        int h3 = h1 ^ (seed ^ h2 ^ h2 * seed);
        int h4 = (h3 ^ h2) + Integer.rotateRight(h2, h2 & 31);
        // The branch depends only on h2 and h4, so for a fixed seed it is chosen by a ^ b alone.
        if(((h2 | h4) ^ (h2 & 0x10E)) != h4)
        {
            h2 += (seed + h2) * 369;
            h4 -= h3 + h2;
        }
        else h3 -= h4 * h4;
        // Parsed as (h3 + (...)) ^ (rotateLeft(..., 15) - h2).
        return h3 + ((seed + h2) * 501 ^ (h2 ^ seed)) ^ Integer.rotateLeft((h2 ^ h2) + (h4 + h2) * 547, 15) - h2;
    }
}
