/*
 * Deterministic integer mixers that all share one salt. Every method reads the public mutable seed
 * field and otherwise keeps its state in locals, so a result depends only on the arguments and the
 * current seed, and reassigning seed changes every output. Inputs are capped at 32 array elements,
 * 64 characters, 64 rounds or a 16 x 16 matrix, and null inputs behave like empty ones. Each
 * method drives its own accumulators (usually h, k and g) through wrapping 32-bit arithmetic and
 * combines them at the end. Most 64-bit results pack a mixed word into the high half and k into
 * the low half.
 */
package app.hash33;

import app.hash6.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Zestaw deterministycznych funkcji mieszających dla liczb, napisów i tablic,
 * opartych na wspólnej soli.
 */
public final class HashMixer9
{

    /**
     * Sól używana we wszystkich metodach.
     */
    public int seed;

    public final long baseKey;

    /**
     * The salt is fixed here, so any two instances built by this constructor give identical
     * results until one of them has seed reassigned.
     */
    public HashMixer9()
    {
        this.seed = 685995;
        this.baseKey = 102646475L;
    }

    /**
     * Łączy dwa 32-bitowe wejścia.
     *
     * @param a pierwsza wartość
     * @param b druga wartość
     * @return wynik zmiksowany
     */
    public int mixInts(int a, int b)
    {
        // XOR is commutative, so h comes out the same if a and b are swapped, but g reads a again
        // directly, so swapping the arguments can still change the result.
        int h = b ^ a ^ this.seed;
        int bits = Integer.bitCount(h);
        int k = 102646630;
        // Java binds & tighter than ^ and ^ tighter than |, so this reads (a | h) ^ (h & 0x3e0) ^
        // (bits ^ 0x61e4366); the same precedence applies to every masked expression in this
        // class.
        int g = (a | h) ^ h & 0x3e0 ^ (bits ^ 0x61e4366);
        int t = h ^ ((h + g) * 509 ^ g - g);
        int acc = t - ((t | g) ^ t & 0x58);
        int rounds = 2;
        // The do-while checks its condition only after the body runs, so with rounds starting at 2
        // the body runs exactly twice: the first test gives 1 and continues, the second gives 0
        // and stops.
        do
        {
            // The shift distance acc & 0x1f always falls in 0..31, so any bit pattern in acc gives
            // a valid shift. Java would mask an int shift to five bits anyway.
            acc ^= k + seed + (g << (acc & 0x1f));
            k -= (k ^ acc) + (seed + g);
        } while (--rounds > 0);
        for (int i = 0; i < 2; i++)
        {
            acc += k ^ acc;
        }
        // Additions and multiplications above wrap modulo 2^32 without raising errors, so the
        // result covers the whole int range.
        return g ^ (acc ^ Integer.rotateLeft(k, 27));
    }

    /**
     * Mix string iteratively (at most the first 64 characters).
     *
     * @param s input string (null allowed)
     * @param seedLocal local seed
     * @return mixed value
     */
    public int mixString(String s, int seedLocal)
    {
        int h = seedLocal ^ this.seed;
        int rev = Integer.reverse(h);
        int k = 102646513;
        int g = rev ^ 0x61e42f1;
        // A null string is hashed as the empty string, and then only the first 64 characters
        // count. Two strings that share their first 64 characters hash the same. For an empty
        // string the loop is skipped and the result depends only on seedLocal and seed.
        String v = s == null ? "" : s;
        int n = Math.min(v.length(), 64);
        for (int i = 0; i < n; i++)
        {
            char c = v.charAt(i);
            int t = h ^ k * k;
            int j = 2;
            do
            {
                // The branch depends on g and the countdown j, so the two passes for one character
                // can take different paths.
                if ((g ^ j) != j)
                {
                    g ^= (t << (t & 0x1f)) - (seed + t);
                }
                else
                {
                    t -= (g ^ k) + (seed + t) * 7;
                }
            } while (--j > 0);
            g = (t ^ t) - (seed ^ t);
            // The character enters through the rotation distance c & 0x1f and later through c | k.
            // For 'A' (65), 65 & 31 = 1, so t is rotated by one bit.
            if (Integer.rotateRight(t, c & 0x1f) < k)
            {
                g ^= (t << (seed & 0x1f)) - (Integer.reverseBytes(k) ^ k);
                t ^= Integer.reverseBytes(t);
            }
            else
            {
                k -= (c | k) ^ k & 0xee;
            }
            int u = t + Integer.rotateLeft(g, seed & 0x1f);
            // An unsigned shift by its own low five bits: for u = 0x25 the low bits are 5, so h
            // becomes 0x25 >>> 5 = 1. When those bits are 0, u passes through unchanged.
            h = u >>> (u & 0x1f);
        }
        // + binds tighter than ^, so this is (rotateLeft(k, 4) + g) ^ h.
        return Integer.rotateLeft(k, 4) + g ^ h;
    }

    /**
     * Expand input value into multiple 64-bit samples (round-based).
     *
     * @param x input scalar, also the number of samples (at most 64)
     * @return list of expanded values
     */
    public List<Long> expandToLongs(int x)
    {
        int h = this.seed ^ x;
        int rev = Integer.reverse(h);
        int k = 102646662;
        int g = rev ^ 0x61e4386;
        List<Long> out = new ArrayList<>();
        // x sets both the state, through seed ^ x, and the length of the list. x = -3 gives an
        // empty list, x = 10 gives 10 longs, and x = 1000 is clamped to 64.
        int rounds = Math.min(64, Math.max(0, x));
        for (int i = 0; i < rounds; i++)
        {
            int t = h + (k - g);
            k *= k;
            // Masking with 3 yields a selector in 0..3. It picks one of the four case paths below,
            // so each round updates t, k or g depending on the current state.
            int sel = ((t | t) ^ t & 0x326) & 3;
            switch (sel)
            {
                case 0:
                    t ^= (t >> (t & 0x1f)) + (Integer.reverseBytes(seed) ^ t);
                    break;
                case 1:
                    k += k + i ^ (seed + g) * 777;
                    break;
                case 2:
                    k = t * seed + (g - seed);
                    break;
                default:
                    g ^= (g << (t & 0x1f)) + (t - k);
            }
            // The round index i enters through both a shift and the product k * i. Two rounds that
            // start from equal states therefore still diverge.
            h = t - ((seed | k) ^ k & 0x5d ^ g >>> (i & 0x1f)) - k * i;
            g = (g | h) ^ h & 0x3aa ^ g * k;
            // The mixed word goes into the high 32 bits and k into the low 32 bits. Masking with
            // 0xFFFFFFFFL stops a negative k from sign-extending over the high half. For example,
            // a high word of 1 and k = -1 give 0x00000001FFFFFFFF.
            out.add(((long) (Integer.rotateLeft(k, 15) ^ h ^ g) << 32) ^ (k & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Fold a long array (at most 32 items, last to first) into a 64-bit hash.
     *
     * @param in input array
     * @return combined hash
     */
    public long foldLongs(long[] in)
    {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int k = 102647450;
        int g = bits ^ 0x61e469a;
        // A null array gives zero iterations, so the result comes only from seed and the
        // constants. Arrays longer than 32 are truncated.
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++)
        {
            // Elements are read backward within the capped range. For a 40-element array len is
            // 32, so indices 31 down to 0 are read and indices 32 to 39 are ignored.
            long v = in[len - 1 - i];
            g += k - k - (k >>> (k & 0x1f));
            k = (g >> (g & 0x1f)) - (seed + g) * 511;
            // v ^ v >>> 32 folds the high half onto the low half before the cast. For v =
            // 0x0000000100000002 the folded part is 1 ^ 2 = 3, so both halves of every element
            // affect the hash.
            g = Integer.rotateRight(g, (int) (v ^ v >>> 32) & 0x1f) ^ (int) (v ^ v >>> 32);
            for (int j = 0; j < 4; j++)
            {
                // Each pass computes h = h - (g + h) = -g, so the repetition count and the order
                // of the steps matter for the final h.
                h -= g + h;
            }
            h -= Integer.rotateLeft(k, k & 0x1f);
        }
        // The final long packs rotateLeft(k, 27) ^ h ^ g into the high half and k, unsigned, into
        // the low half.
        return ((long) (Integer.rotateLeft(k, 27) ^ h ^ g) << 32) ^ (k & 0xFFFFFFFFL);
    }

    /**
     * Accumulate input ints into a growing 64-bit array.
     *
     * @param arr input array
     * @return accumulated longs
     */
    public long[] accumulateLongs(int[] arr)
    {
        int h = this.seed;
        int rb = Integer.reverseBytes(h);
        int k = 102647208;
        int g = rb ^ 0x61e45a8;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // The output has one slot per processed element, so its length is min(arr.length, 32), or
        // 0 for null.
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++)
        {
            int v = arr[i];
            int t;
            // With wrapping arithmetic this branch is taken only when k - v equals v. For all
            // other elements the XOR path below is used.
            if (k - v == v)
            {
                t = h + ((h ^ k) + (k >> (h & 0x1f)));
                g += Integer.reverse(g) ^ g;
            }
            else
            {
                t = h ^ (Integer.bitCount(g) ^ g ^ g + v);
            }
            int u = k - ((Integer.reverseBytes(seed) ^ g) + (g ^ k));
            // The element value is multiplied into h, so a zero element sets h to zero for this
            // step, and the remaining mixing rebuilds the state from g and k.
            h = t * v;
            for (int j = 0; j < 3; j++)
            {
                g += Integer.lowestOneBit(g) ^ h;
            }
            k = u - ((h >> (g & 0x1f)) - (Integer.reverse(g) ^ h)) ^ (h ^ v)
                    ^ (Integer.reverseBytes(v) ^ h) - (Integer.reverse(g) ^ g);
            // acc XORs in each packed value. out[i] is therefore the XOR of the packed words for
            // elements 0 through i, and out[0] is just the first packed word because acc starts at
            // 0.
            acc ^= ((long) (Integer.rotateLeft(k, 24) + g ^ h) << 32) ^ (k & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Compact mixing of a pair.
     *
     * @param a first
     * @param b second
     * @return mixed
     */
    public int mixPair(int a, int b)
    {
        int h = b ^ a ^ seed;
        // k starts from the bit-reversed h, so high and low input bits swap places before the two
        // rounds below.
        int k = Integer.reverse(h) ^ 0x61e4646;
        for (int i = 0; i < 2; i++)
        {
            k ^= (k | 0x61e4646) ^ k & 0x1a ^ (k + h) * 765;
            h = (h ^ Integer.bitCount(k)) + (k << (k & 0x1f));
        }
        int x = k ^ (seed ^ k);
        int y = Integer.bitCount(h) ^ h;
        int shift = x & 0x1f;
        // a is used three times here: as a multiplier, as a rotation distance (a & 0x1f) and,
        // below, in the branch test. This makes the pair order significant.
        int z = h * a - Integer.rotateRight(y + Integer.rotateLeft(102647366, shift), a & 0x1f);
        int result;
        // The fallback branch runs only when z ^ h reproduces a exactly. All other inputs take the
        // first branch.
        if ((z ^ h) != a)
        {
            int t = a ^ x ^ Integer.rotateLeft(z, shift);
            result = t ^ (x ^ t ^ ((t | t) ^ t & 0x2b5));
        }
        else
        {
            result = h - ((x | z) ^ x & 0x13d);
        }
        // + binds tighter than ^, so this is result ^ (rotateLeft(z, 27) + x).
        return result ^ Integer.rotateLeft(z, 27) + x;
    }

    /**
     * Split a string (read backwards, at most 64 characters) into
     * deterministic chunks.
     *
     * @param in input string
     * @return list of chunk strings
     */
    public java.util.List<String> splitChunks(String in)
    {
        int h = this.seed;
        int rev = Integer.reverse(h);
        int k = 102646557;
        int g = rev ^ 0x61e431d;
        // A null input is treated as empty. Only the first n = min(length, 64) characters are
        // used, and they are read from index n - 1 down to 0.
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            // Characters come out in reverse order, so concatenating the returned chunks gives the
            // first 64 characters reversed: "abc" is split from "cba".
            char c = s.charAt(n - 1 - i);
            int t = k + ((Integer.bitCount(h) ^ k) + (g - k));
            g += ((t | c) ^ t & 0x352) + (h + c);
            if (Integer.rotateLeft(h, t & 0x1f) < t)
            {
                t ^= g << (h & 0x1f);
                h -= h ^ t;
            }
            else
            {
                g = t ^ c;
            }
            k = t ^ h;

            cur.append(c);
            // A chunk is closed when bits 0 and 2 of the mixed value are both zero. The current
            // character has already been appended, so no chunk is ever empty.
            if (((Integer.rotateLeft(k, 1) ^ h ^ g) & 5) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // This flushes the trailing characters that no split condition closed. An empty or null
        // input adds nothing and returns an empty list.
        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Find the last index whose mixed value equals the target.
     *
     * @param arr input array
     * @param target expected mixed value
     * @return index of last equal or -1
     */
    public int indexOfMatchingValue(int[] arr, int target)
    {
        // The target seeds the state, so the same array scanned for two different targets goes
        // through different mixing sequences, not merely a different comparison.
        int h = seed ^ target;
        int rb = Integer.reverseBytes(h);
        int k = 102646514;
        int g = rb ^ 0x61e42f2;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < len; i++)
        {
            // Precedence makes this k ^ ((arr[i] + h) - h * h). Each element is mixed with the
            // running state, so a value's position and the elements before it affect whether it
            // matches.
            int v = k ^ arr[i] + h - h * h;
            int t = (g | h) ^ h & 0x2cb;
            g = t - (Integer.lowestOneBit(seed) ^ t ^ ((h | h) ^ h & 0x292));
            for (int j = 0; j < 4; j++)
            {
                g = (seed | h) ^ h & 0x37f;
                h ^= v;
            }
            h += Integer.lowestOneBit(v) ^ h;
            k = v - (h + h) * 257;
            // last is overwritten on every match, so the final index that matches wins. -1 comes
            // back for null or empty input, or when nothing matches within the first 32 elements.
            if ((Integer.rotateLeft(k, 22) + g ^ h) == target)
            {
                last = i;
            }
        }
        return last;
    }

    /**
     * Generate deterministic ints from input array.
     *
     * @param src input array
     * @return new int[] of same length (at most 32)
     */
    public int[] transformInts(int[] src)
    {
        int h = this.seed;
        int rev = Integer.reverse(h);
        int k = 102646840;
        int g = rev ^ 0x61e4438;
        // A null input becomes a zero-length result. Otherwise the output length is
        // min(src.length, 32), and elements past 32 are dropped.
        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++)
        {
            int a = src[i];
            int t = g ^ ((k | k) ^ k & 0xf0);
            int u = t - (k + seed ^ h + t);
            int w;
            // The alternate branch runs only when u - seed equals the input element exactly.
            // Normally k absorbs the element and w is built from two rotations.
            if (u - seed != a)
            {
                k ^= u - a - (u + u) * 919;
                w = Integer.rotateLeft(k, a & 0x1f) - Integer.rotateLeft(u, k & 0x1f);
            }
            else
            {
                w = h ^ (seed + h) * 531;
            }
            int p = u ^ w * u;
            int q = (p + p) * 495 - Integer.rotateLeft(w, a & 0x1f);
            k -= (Integer.lowestOneBit(a) ^ w) - (q + w) * 437;
            g = w >> (seed & 0x1f);
            h = w + ((seed | k) ^ k & 0x11 ^ ((w | g) ^ w & 0x8c));
            // Each output depends on the element and on all state carried from earlier elements,
            // so reordering the input changes later outputs as well as the reordered slots.
            out[i] = Integer.rotateLeft(k, 14) ^ h ^ g;
        }
        return out;
    }

    /**
     * Find last index whose mixed value equals {@code target}.
     *
     * @param values input array
     * @param target target value
     * @return index or -1
     */
    public int lastMatchingIndex(int[] values, int target)
    {
        // As in indexOfMatchingValue, target is folded into the starting state as well as being
        // the value to compare against.
        int h = seed ^ target;
        int rb = Integer.reverseBytes(h);
        int k = 102646945;
        int g = rb ^ 0x61e44a1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < len; i++)
        {
            int v = values[i];
            int mix = h - seed;
            Integer.bitCount(mix);
            for (int j = 0; j < 4; j++)
            {
                g -= k - g;
            }
            // (g + k) * 957 & 3 means ((g + k) * 957) & 3, which picks one of four update paths.
            // Case 1 leaves g and k as they are for this element.
            int sel = (g + k) * 957 & 3;
            switch (sel)
            {
                case 0:
                    g = k ^ v ^ mix * seed;
                    break;
                case 1:
                    break;
                case 2:
                    k ^= (mix ^ g) - (mix & 0x1f6 ^ (mix | g));
                    break;
                default:
                    k += mix ^ v;
            }
            int shift = v & 0x1f;
            h = g << shift;
            Integer.rotateLeft(g, shift);
            int p = k * h;
            g = (p + k) * 899 + p;
            // A later match replaces an earlier one, so this returns the highest matching index
            // among the first 32 elements, or -1.
            if ((Integer.rotateLeft(k, 27) ^ h ^ g) == target)
            {
                last = i;
            }
        }
        return last;
    }

    /**
     * Scrambles an integer array.
     *
     * @param arr wejście
     * @return nowa tablica
     */
    public int[] scrambleInts(int[] arr)
    {
        int h = seed;
        int rev = Integer.reverse(h);
        int k = 102647440;
        int g = rev ^ 0x61e4690;
        // A null array yields an empty result, and longer arrays are truncated to 32 outputs.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++)
        {
            int v = arr[i];
            for (int j = 2; j >= 0; j--)
            {
                k = (h | h) ^ h & 0x206 ^ g + g + (g >>> (j & 0x1f));
            }
            int t = h + (((h | h) ^ h & 0x39c) - (k + k));
            g -= t * k - (g + g);
            // The comparison picks between the lowest set bit of v and a rotation of g combined
            // with the byte-reversed k. For v = 12 (binary 1100), lowestOneBit gives 4.
            int u = t ^ (g * 881 >= t ? Integer.lowestOneBit(v)
                    : Integer.rotateRight(g, t & 0x1f) - (Integer.reverseBytes(k) ^ t));
            h = u ^ (seed + g) * 223 + (u - g);
            // Precedence makes this (rotateLeft(k, 30) + g) ^ h.
            out[i] = Integer.rotateLeft(k, 30) + g ^ h;
        }
        return out;
    }

    /**
     * Folds a long array into a 64-bit hash.
     *
     * @param values wejście
     * @return obliczony hash
     */
    public long foldLongArray(long[] values)
    {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int k = 102647064;
        int g = bits ^ 0x61e4518;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++)
        {
            long v = values[i];
            // Both halves of the long are folded into one int before mixing, so a change in the
            // high 32 bits alone still alters the hash.
            int part = (int) (v ^ (v >>> 32));
            k = h - k;
            int t = h ^ (k + g) * 285;
            Integer.rotateRight(k, t & 0x1f);
            for (int j = 0; j < 2; j++)
            {
                k += (Integer.reverse(g) ^ t) - (k >>> (seed & 0x1f));
            }
            g -= (t + t) * 59;
            // The folded element enters h through (part + k) * 737, and the next iteration feeds
            // that h into k and t. Elements are therefore chained in array order.
            h = t + ((part + k) * 737 - ((g | k) ^ g & 0x2df));
        }
        // The high half is (rotateLeft(k, 26) + g) ^ h and the low half is the final k read as an
        // unsigned value.
        return ((long) (Integer.rotateLeft(k, 26) + g ^ h) << 32) ^ (k & 0xFFFFFFFFL);
    }

    /**
     * Extends the hash using a reverse counter.
     *
     * @param n seed, also the number of values (at most 64)
     * @return lista wartości
     */
    public List<Long> expandWithCounter(int n)
    {
        int h = this.seed ^ n;
        int g = Integer.bitCount(h) ^ 0x61e4652;
        List<Long> out = new ArrayList<>();
        // n is both the count and part of the starting state. Negative n gives an empty list, and
        // anything above 64 is clamped to 64.
        int rounds = Math.min(64, Math.max(0, n));
        for (int i = 0; i < rounds; i++)
        {
            // back counts down as i counts up: for n = 3 it takes the values 2, 1, 0, so each
            // round mixes a different offset into h.
            int back = rounds - 1 - i;
            h -= Integer.rotateRight(102647378, h & 0x1f);
            int t = g - 102647378 * seed;
            g = t - Integer.rotateLeft(t, seed & 0x1f);
            // The inner loop runs for j = 3, 2, 1, and j itself is folded into g on each pass.
            for (int j = 3; j > 0; j--)
            {
                h -= (102647378 + back) * 735 - ((0x61e4652 | g) ^ 0x10);
                g = (g ^ j) - (g + j);
            }
            out.add(((long) (Integer.rotateLeft(102647378, 1) + g ^ h) << 32) ^ (102647378 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Counts trimmed strings keyed with a hex suffix derived from the hash
     * state.
     *
     * @param strings input strings
     * @return map of per-key counts
     */
    public Map<String, Integer> countStrings(String[] strings)
    {
        int h = seed;
        Integer.bitCount(h);
        int len = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int k = 102646898;
        for (int i = 0; i < len; i++)
        {
            String s = strings[i];
            // A null element contributes hash code 0 here and becomes the empty key below.
            int hc = s == null ? 0 : s.hashCode();
            int t = h - seed + (k + k);
            switch (t + t & 3)
            {
                case 0:
                    t += Integer.rotateRight(h, hc & 0x1f);
                    break;
                case 1:
                    k ^= k >> (seed & 0x1f);
                    break;
                case 2:
                    k = (Integer.bitCount(t) ^ h) + (t >> (seed & 0x1f));
                    break;
                case 3:
                    k -= t + hc;
                    break;
                default:
                    t = (h | h) ^ h & 0x68;
                    t += (seed | k) ^ k & 0x15f;
            }
            k += k * k - (h - k);
            int u;
            // The hash code of the string sets the shift distance, so different strings can send
            // the state down different branches.
            if (h << (hc & 0x1f) < t)
            {
                t = k ^ h;
                u = (t + k) * 307 - (h + h) * 681;
            }
            else
            {
                u = h - (((seed | t) ^ t & 0x283) - (Integer.reverseBytes(k) ^ h));
            }
            h = t + u;
            // The key is the trimmed string followed by a hex suffix from 0 to 1f. For example, "
            // ab " with a masked value of 26 becomes "ab1a". The suffix depends on the running
            // state, so equal strings at different positions can land under different keys.
            // Duplicates that do match increment one count, and LinkedHashMap keeps keys in
            // first-seen order.
            String key = (strings[i] == null ? "" : strings[i].trim());
            String suffix = Integer.toHexString((Integer.rotateLeft(k, 6) + t ^ h) & 0x1f);
            key += suffix;
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Produce transformed bytes from a key-derived state (at most 32 bytes).
     *
     * @param in input bytes
     * @param key small key to mix into stream
     * @return transformed bytes
     */
    public byte[] xorBytes(byte[] in, int key)
    {
        int h = key ^ seed;
        int bits = Integer.bitCount(h);
        int k = 102647047;
        int g = bits ^ 0x61e4507;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++)
        {
            // Bytes are sign-extended when widened to int, so an input byte 0xFF is mixed as -1,
            // not 255.
            int b = in[i];
            int t = g * b;
            int u = h ^ (t + t ^ h << (k & 0x1f));
            // Precedence makes the test ((t | b) ^ (t & 0x6b)) < k. The result decides whether
            // this byte updates k or t.
            if (((t | b) ^ t & 0x6b) < k)
            {
                k = k ^ (Integer.rotateRight(u, b & 0x1f) ^ ((k | k) ^ k & 0x232)) ^ ((t | u) ^ t & 0x26c);
            }
            else
            {
                t = Integer.rotateLeft(u, seed & 0x1f) - (t ^ Integer.highestOneBit(k));
            }
            g = t ^ ((t | u) ^ t & 0x12d);
            h = u ^ (g ^ k) - (Integer.reverse(seed) ^ g);
            // The cast keeps only the low 8 bits of (rotateLeft(k, 13) + g) ^ h, so each output
            // byte is one of 256 values. The output length is min(in.length, 32).
            out[i] = (byte) (Integer.rotateLeft(k, 13) + g ^ h);
        }
        return out;
    }

    /**
     * Scale each double by a factor derived from its bits.
     *
     * @param arr wejście
     * @return tablica o tym samym rozmiarze (najwyżej 32)
     */
    public double[] scaleDoubles(double[] arr)
    {
        int rb = Integer.reverseBytes(seed);
        int k = 102646508;
        int g = rb ^ 0x61e42ec;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++)
        {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern. For 1.0 the bits are
            // 0x3FF0000000000000, so part is 0, and values that differ only in the high bits can
            // share a part.
            int part = (int) Double.doubleToLongBits(arr[i]);
            int t = k - part + (k ^ part);
            int u = (g >>> ((k ^ (g << (k & 0x1f) ^ Integer.rotateRight(t, t & 0x1f))) & 0x1f))
                    + ((g | g) ^ g & 0x256);
            int w = g + (seed + g ^ (Integer.bitCount(part) ^ g));
            g = w + (((w | u) ^ w & 0x30f) - (t - seed));
            int or = u | t;
            if ((u & 0x25e ^ or) < u)
            {
                k = u & 0x182 ^ or;
            }
            else
            {
                k = u - (u - t);
            }
            switch ((Integer.lowestOneBit(part) ^ g) & 3)
            {
                case 0:
                    g -= part * t;
                    break;
                case 1:
                    g += Integer.rotateLeft(k, g & 0x1f);
                    break;
                default:
                    k -= Integer.rotateRight(g, seed & 0x1f) + k * t;
            }
            // The multiplier ((... & 0x7f) + 1.0) lies in 1..128 and the divisor |g| + 1 is at
            // least 1, so each output keeps the sign of its input. 0.0 stays 0.0 and NaN stays
            // NaN. g is cast to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // instead of a negative number.
            out[i] = arr[i] * (((Integer.rotateLeft(k, 31) - g ^ t) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Transform array of ints using a three-slot stage per element.
     *
     * @param arr wejście
     * @return przekształcona tablica
     */
    public int[] mixIntArray(int[] arr)
    {
        int h = seed;
        int rev = Integer.reverse(h);
        int k = 102646893;
        int g = rev ^ 0x61e446d;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++)
        {
            int v = arr[i];
            // Four passes run for j = 4 down to 1, so h takes g + g four times and k is reduced by
            // a j-dependent mask each time.
            for (int j = 4; j > 0; j--)
            {
                h ^= g + g;
                k -= (g | j) ^ g & 0x392;
            }
            k ^= Integer.rotateLeft(h, h & 0x1f);
            // Three derived values are each XORed with g and then subtracted from h. The third
            // rotates k by the element's low five bits, which is where the element first enters
            // the state.
            int[] stage = {k ^ g, g * h, Integer.rotateRight(k, v & 0x1f)};
            for (int s : stage)
            {
                h -= s ^ g;
            }
            // The element then enters again through h * v. Shifts bind looser than +, so g <<
            // (seed & 0x1f) is XORed with the product.
            h += g << (seed & 0x1f) ^ h * v;
            g += Integer.lowestOneBit(v) ^ g ^ h - g;
            out[i] = Integer.rotateLeft(k, 7) ^ h ^ g;
        }
        return out;
    }

    /**
     * Fold an array of longs into a single long.
     *
     * @param pairs input longs
     * @return single long result
     */
    public long foldLongPairs(long[] pairs)
    {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int k = 102646632;
        int g = bits ^ 0x61e4368;
        int len = pairs == null ? 0 : Math.min(pairs.length, 32);
        for (int i = 0; i < len; i++)
        {
            long v = pairs[i];
            // lo folds both halves of the long, so each 64-bit element is mixed as a single int.
            int lo = (int) (v ^ (v >>> 32));
            if (g - seed != h)
            {
                h ^= Integer.rotateLeft(h, h & 0x1f);
            }
            else
            {
                k ^= k ^ k;
            }
            for (int j = 0; j < 2; j++)
            {
                k ^= seed * h;
            }
            // lo is multiplied by h, so each element's effect depends on the state left by the
            // elements before it.
            int mix = k + (lo * h ^ ((h | h) ^ h & 0x15));
            k = mix - Integer.rotateLeft(mix, mix & 0x1f);
            h ^= g - g;
        }
        // The high half is (rotateLeft(k, 13) - g) ^ h and the low half is the unsigned k.
        return ((long) (Integer.rotateLeft(k, 13) - g ^ h) << 32) ^ (k & 0xFFFFFFFFL);
    }

    /**
     * Generate a series of longs from an input seed.
     *
     * @param x scalar seed, also the number of values (at most 64)
     * @return list of longs
     */
    public List<Long> generateLongs(int x)
    {
        int h = seed ^ x;
        int rev = Integer.reverse(h);
        int k = 102646639;
        int g = rev ^ 0x61e436f;
        List<Long> out = new ArrayList<>();
        // x is clamped to 0..64 for the count, while the unclamped x still seeds h through seed ^
        // x.
        int steps = Math.min(64, Math.max(0, x));
        for (int i = 0; i < steps; i++)
        {
            int[] stage = {k - k, Integer.bitCount(seed) ^ g};
            for (int j = 0; j < stage.length; j++)
            {
                k = stage[j] ^ h;
            }
            k ^= Integer.reverse(g) ^ k;
            g = (h | h) ^ h & 0x211;
            for (int j = 0; j < 2; j++)
            {
                // Two passes per step. Each pass either rewrites h from k or subtracts a product
                // from g, depending on how the rotated h compares with g.
                if (Integer.rotateLeft(h, h & 0x1f) < g)
                {
                    h = (h ^ k) - ((g | g) ^ g & 0x185);
                }
                else
                {
                    g -= g * h - (Integer.reverse(seed) ^ h);
                }
            }
            h += Integer.lowestOneBit(k) ^ g;
            // Each long carries (rotateLeft(k, 2) + g) ^ h in its high half and the unsigned k in
            // its low half.
            out.add(((long) (Integer.rotateLeft(k, 2) + g ^ h) << 32) ^ (k & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Produce a hash for a string with staged seeding.
     *
     * @param key input string
     * @param s partial seed
     * @return combined hash
     */
    public int hashStringWithSeed(String key, int s)
    {
        int h = s ^ seed;
        int rb = Integer.reverseBytes(h);
        int k = 102647440;
        int g = rb ^ 0x61e4690;
        String in = key == null ? "" : key;
        // Null keys hash as the empty string, and characters beyond index 63 are ignored.
        int n = Math.min(in.length(), 64);
        for (int i = 0; i < n; i++)
        {
            char c = in.charAt(i);
            int t = h ^ ((h | c) ^ h & 0x32a) + (seed ^ k);
            int u = t ^ t * g + (g >>> (c & 0x1f));
            for (int j = 1; j > 0; j--)
            {
                // The ternary chooses between a character-dependent update and a rotation of g by
                // u's low five bits, depending on how u compares with its bit-reversal.
                k += (Integer.reverse(u) ^ u) < u ? k - c - ((g | g) ^ g & 0x9b)
                        : Integer.rotateLeft(g, u & 0x1f) + (u >> (seed & 0x1f));
            }
            h = k - u - (k ^ g);
            // Precedence gives (h >> (seed & 0x1f)) & 3, so the bucket comes from two bits of h
            // picked by the seed's low five bits. Value 2 falls into the default path with 3.
            int bucket = h >> (seed & 0x1f) & 3;
            switch (bucket)
            {
                case 0:
                    g -= Integer.bitCount(g) ^ h;
                    break;
                case 1:
                    g = h - k;
                    break;
                default:
                    h += k - h;
                    break;
            }
        }
        return Integer.rotateLeft(k, 14) - g ^ h;
    }

    /**
     * Short stream of longs combining several bitwise primitives.
     *
     * @param x seed, also the number of values (at most 64)
     * @return list of longs
     */
    public List<Long> buildLongs(int x)
    {
        int h = seed ^ x;
        int bits = Integer.bitCount(h);
        int k = 102646530;
        int g = bits ^ 0x61e4302;
        List<Long> out = new ArrayList<>();
        // The output length is x clamped to 0..64, and x also seeds h.
        int len = Math.min(64, Math.max(0, x));
        for (int i = 0; i < len; i++)
        {
            // back runs from len - 1 down to 0 and sets the rotation distance in the default path.
            int back = len - 1 - i;
            int pick = k - k & 3;
            int extra;
            switch (pick)
            {
                case 0:
                    extra = Integer.highestOneBit(g) ^ g;
                    k ^= extra;
                    break;
                case 1:
                    h = (h + h) * 945;
                    break;
                default:
                    extra = Integer.rotateRight(h, back & 0x1f);
                    k ^= extra;
            }

            g = (g >> (seed & 0x1f)) - (h + seed) * 471;
            // The round offset back and the current k both enter here, so each emitted long
            // differs with position even when other state repeats.
            k += h - ((back ^ g) - (seed + g)) ^ Integer.highestOneBit(k) ^ (seed + k) * 47;

            // Three passes square k into h and add h + k to g, with h replaced each pass.
            for (int r = 0; r < 3; r++)
            {
                h = k * k;
                g += h + k;
            }
            out.add(((long) (Integer.rotateLeft(k, 20) ^ h ^ g) << 32) ^ (k & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Mix a value pre-hashed by {@link MixHasher4} into a final int.
     *
     * @param seedFactor initial seed
     * @return final int
     */
    public int computeRound(int seedFactor)
    {
        // The argument is first passed through the mixInt method of a new MixHasher4 instance. The
        // result therefore depends on that method as well as on seed.
        int sf = new MixHasher4().mixInt(seedFactor);
        int h = this.seed ^ sf;
        int bits = Integer.bitCount(h);
        int k = 102647120;
        int g = bits ^ 0x61e4550;
        for (int j = 0; j < 2; j++)
        {
            if (h - h > g)
            {
                k -= h * sf;
            }
            else
            {
                k ^= (h + g) * 373 ^ (g ^ k);
            }
        }
        // shift is k's low five bits, used both for the unsigned shift of k and for the signed
        // shift of h below.
        int shift = k & 0x1f;
        int u = k >>> shift;
        int w = k - (h >> shift);
        int extra;
        // Precedence makes this (w * u) & 3, which decides how u is adjusted before the final
        // combination.
        switch (w * u & 3)
        {
            case 0:
                extra = h ^ w ^ (w ^ u);
                u ^= extra;
                break;
            case 1:
                u -= seed + w;
                break;
            case 2:
                Integer.bitCount(u);
                break;
            case 3:
                break;
            default:
                extra = h * u + ((w | u) ^ w & 0xfc);
                u ^= extra;
        }
        int z = (w | u) ^ w & 0x2f7 ^ (w ^ w);
        // The pre-mixed argument sf enters here a second time, alongside u and z, before the
        // rotation by 30.
        return Integer.rotateLeft(w - (((sf | u) ^ u & 0xd5) - ((z | z) ^ z & 0xdf)), 30) ^ z ^ u;
    }

    /**
     * Group input ints (last to first) into 16 buckets by hash.
     *
     * @param arr input array
     * @return map bucket->list of ints
     */
    public Map<Integer, java.util.List<Integer>> groupIntsByBucket(int[] arr)
    {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int k = 102646601;
        int g = rb ^ 0x61e4349;
        // A null array gives an empty map, and only the first 32 elements are grouped.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap returns the bucket numbers in ascending order, and only buckets that received at
        // least one value appear.
        java.util.Map<Integer, java.util.List<Integer>> buckets = new java.util.TreeMap<>();
        for (int i = 0; i < len; i++)
        {
            // Elements are taken from the end of the capped range backward, so each bucket list
            // holds its values in reverse array order.
            int v = arr[len - 1 - i];
            int t = k - (k - g);
            h += g * h;
            switch (t + h & 3)
            {
                case 0:
                    Integer.bitCount(g);
                    break;
                case 1:
                    g += g * g;
                    break;
                case 2:
                    Integer.rotateLeft(g, v & 0x1f);
                    Integer.rotateLeft(g, v & 0x1f);
                    break;
                case 3:
                    h += t ^ v;
                    break;
                default:
                    h ^= (h + h) * 207;
            }
            k = (g >>> (g & 0x1f)) - (h + v) - (h >>> (v & 0x1f));
            // Masking with 0x7FFFFFFF clears the sign bit before % 16, so the bucket is always
            // 0..15. For a mixed value of -1 the masked value is 0x7FFFFFFF and the bucket is 15.
            int mod = ((Integer.rotateLeft(k, 21) ^ h ^ g) & 0x7FFFFFFF) % 16;
            java.util.List<Integer> l = buckets.get(mod);
            if (l == null)
            {
                l = new java.util.ArrayList<>();
                buckets.put(mod, l);
            }
            // The stored value is v ^ g, not the original element, so callers cannot read raw
            // inputs back from the lists.
            l.add(v ^ g);
        }
        return buckets;
    }

    /**
     * Deterministic hash of matrix by rows and columns (at most 16 x 16).
     *
     * @param m input matrix
     * @return long hash
     */
    public long hashMatrix(int[][] m)
    {
        int h = this.seed;
        int k = Integer.bitCount(h) ^ 0x61e43a9;
        // Rows past 16 are ignored, and so are columns past 16 in each row.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++)
        {
            int[] row = m[i];
            // A null row is skipped without touching h or k, so a matrix with a null row hashes
            // the same as one without that row.
            if (row == null)
            {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++)
            {
                // Each row is read from its last capped column down to column 0. For a row of 20
                // values, columns 15 down to 0 are used.
                int v = m[i][cols - 1 - j];
                k ^= 0x61e43a9;
                for (int r = 1; r > 0; r--)
                {
                    Integer.rotateRight(h, seed & 0x1f);
                    k = 102646697 * h;
                }
                int t = h ^ v * k;
                h = t - ((k | t) ^ k & 0xde) - (seed + k);
            }

        }
        // The low half is taken from the fixed literal, so the h ^ k mix in the high half carries
        // the matrix content.
        return ((long) (Integer.rotateLeft(102646697, 29) ^ h ^ k) << 32) ^ (102646697 & 0xFFFFFFFFL);
    }

    /**
     * Derives a new array from the input and sorts it with selection sort.
     *
     * @param arr input
     * @param descending true sorts descending, else ascending
     * @return sorted new array
     */
    public int[] sortInts(int[] arr, boolean descending)
    {
        int h = seed;
        int bits = Integer.bitCount(h);
        int k = 102647400;
        int x = bits ^ 0x61e4668;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a = new int[len];
        // The first pass turns each input into a derived value through a running h, k and x chain.
        // The sorted output is made of these derived values, not of the inputs.
        for (int i = 0; i < len; i++)
        {
            int v = arr[i];
            h = (k >>> (v & 0x1f)) + (h - (Integer.highestOneBit(v) ^ k) + x);
            x = (h << (k & 0x1f)) + (x ^ x) - ((h + v) * 745 - (h ^ h));
            int t = h ^ x;
            k = x ^ k ^ t ^ k;
            switch (x - seed & 3)
            {
                case 0:
                    x ^= (Integer.lowestOneBit(v) ^ k) + t;
                    break;
                case 1:
                    h -= k * k;
                    break;
                case 2:
                    h += seed * x;
                    break;
                default:
                    k = h << (h & 0x1f);
            }
            a[i] = Integer.rotateLeft(k, 19) - x ^ h;

        }

        for (int i = 0; i < len; i++)
        {
            int m = i;
            for (int j = i + 1; j < len; j++)
            {
                // The comparison is strict, so among equal values the first one found at or after
                // i is kept as the pick.
                if (descending ? a[j] > a[m] : a[j] < a[m])
                {
                    m = j;
                }
            }
            // The swap also runs when m == i, which leaves the array unchanged. After pass i,
            // positions 0..i hold the smallest values (or the largest when descending) in order.
            int tmp = a[i];
            a[i] = a[m];
            a[m] = tmp;
        }
        return a;
    }

    /**
     * Counts trimmed strings keyed with a hex suffix derived from the hash
     * state.
     *
     * @param strings input strings
     * @return mapped counts key->count
     */
    public Map<String, Integer> countStringHashes(String[] strings)
    {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int k = 102646935;
        int g = bits ^ 0x61e4497;
        // Null input gives an empty map. Null elements count under the suffix alone, because the
        // key uses the empty string.
        int len = strings == null ? 0 : Math.min(strings.length, 32);
        java.util.Map<String, Integer> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < len; i++)
        {
            String s = strings[i];
            if (s != null)
            {
                s.hashCode();
            }
            // Three passes subtract rotations of h and g from k. The string content does not enter
            // this state.
            for (int j = 0; j < 3; j++)
            {
                k -= Integer.rotateLeft(h, h & 0x1f) - (g >>> (g & 0x1f));
            }
            for (int j = 0; j < 2; j++)
            {
                if (g * h == g)
                {
                    g -= Integer.lowestOneBit(seed) ^ k;
                }
                else
                {
                    g ^= seed * g + Integer.rotateRight(g, j & 0x1f);
                }
            }
            k ^= (g + h) * 611 - ((k | h) ^ k & 0x137);
            h -= k - k;
            g = k * k;
            // The key is the trimmed string plus a hex suffix from 0 to 1f taken from
            // (rotateLeft(k, 2) - g) ^ h, so equal strings at different positions can be counted
            // under different keys.
            String key = (strings[i] == null ? "" : strings[i].trim());
            String suffix = Integer.toHexString((Integer.rotateLeft(k, 2) - g ^ h) & 0x1f);
            key += suffix;
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Build a running (subtracting) stream of derived longs.
     *
     * @param deltas int deltas
     * @return longarr
     */
    public long[] expandNegativeLongs(int[] deltas)
    {
        int h = this.seed;
        int k = Integer.reverseBytes(h) ^ 0x61e4427;
        int len = deltas == null ? 0 : Math.min(deltas.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++)
        {
            int d = deltas[i];
            // d enters through 102646823 - d, and the shift and unsigned-shift distances are taken
            // from t and d on the next line.
            int t = h + ((Integer.highestOneBit(k) ^ 0x61e4427) - (102646823 - d));
            h = t ^ ((k | d) ^ k & 0x17b) + (102646823 << (t & 0x1f)) ^ 102646823 >>> (d & 0x1f);
            // Each pass sets h to h ^ (2 * h), which spreads low bits upward twice.
            for (int j = 0; j < 2; j++)
            {
                h ^= h + h;
            }
            // acc subtracts each packed word, so out[i] is the negated sum of the words for
            // elements 0 through i. Long arithmetic wraps modulo 2^64.
            acc -= ((long) (Integer.rotateLeft(102646823, 21) ^ h ^ k) << 32) ^ (102646823 & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mix long array into a single 64-bit value.
     *
     * @param arr inputs
     * @return hash
     */
    public long mixLongs(long[] arr)
    {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int k = 102646861;
        int g = bits ^ 0x61e444d;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++)
        {
            long v = arr[i];
            // Both halves of the long are folded into the int that is mixed.
            int part = (int) (v ^ (v >>> 32));
            int t = (k & 0x361 ^ (seed | k)) + (Integer.bitCount(g) ^ g);
            // The selector is ((h | h) ^ (h & 0xff)) & 3. Value 1 rebuilds g from t, values 2 and
            // 3 take the default path, and 0 adjusts t instead.
            switch (((h | h) ^ h & 0xff) & 3)
            {
                case 0:
                    t += Integer.lowestOneBit(seed) ^ t;
                    break;
                case 1:
                    g = t * t - (t << (part & 0x1f));
                    break;
                default:
                    g ^= g >>> (t & 0x1f);
            }
            g ^= part;
            int u = t ^ (seed ^ g);
            // k carries g, and through g the folded element, into the next iteration, so earlier
            // elements affect later ones.
            k = u - ((g | u) ^ g & 0x21);
        }

        return ((long) (Integer.rotateLeft(k, 14) + g ^ h) << 32) ^ (k & 0xFFFFFFFFL);
    }

    /**
     * Produce a hash for a string read from its end.
     *
     * @param s input
     * @param seed2 extra seed
     * @return compact hash
     */
    public int mixStringReverse(String s, int seed2)
    {
        int h = seed2 ^ this.seed;
        int rev = Integer.reverse(h);
        int k = 102646930;
        int g = rev ^ 0x61e4492;
        String in = s == null ? "" : s;
        int n = Math.min(in.length(), 64);
        for (int i = 0; i < n; i++)
        {
            // Only the first n = min(length, 64) characters are used, read from index n - 1 back
            // to 0. A null string counts as empty.
            char c = in.charAt(n - 1 - i);
            int t = h + Integer.rotateRight(h, c & 0x1f);
            k += g - t;
            if (((t | seed) ^ t & 0x22d) != g)
            {
                g -= (k + k) * 89 ^ t - k;
            }
            else
            {
                t ^= (g + t) * 621 ^ (t ^ k);
            }
            g ^= (c | t) ^ t & 0x33c;
            h = t + (t + g) * 625 + (seed + k) * 563;
            // Four passes per character. Whenever rotating k by seed's low five bits changes it, h
            // is reset to k + k.
            for (int r = 0; r < 4; r++)
            {
                if (Integer.rotateRight(k, seed & 0x1f) != k)
                {
                    h = k + k;
                }
                else
                {
                    k ^= (seed + k) * 233;
                }
            }
        }
        // Precedence makes this (rotateLeft(k, 17) + g) ^ h.
        return Integer.rotateLeft(k, 17) + g ^ h;
    }

    /**
     * Final mixing step for single int.
     *
     * @param x input
     * @return finalized int
     */
    public int finalizeInt(int x)
    {
        int h = x ^ seed;
        int k = Integer.bitCount(h) ^ 0x61e4434;
        // j runs 1 then 0. Integer.reverse(1) is 0x80000000 and Integer.reverse(0) is 0, so the
        // first pass flips the top bit of the sum and the second leaves it as is.
        for (int j = 1; j >= 0; j--)
        {
            k = k + (seed * k - (h + h)) ^ Integer.reverse(j);
        }
        int t = (h | k) ^ k & 0x9f ^ k - seed;
        int u = 102646836 - (Integer.rotateLeft(t, 20) ^ (seed ^ t))
                - ((k + k) * 975 - Integer.rotateLeft(k, t & 0x1f));
        int or = t | k;
        int w = u + (t & 0x2bf ^ or);
        int z = t * k ^ (or ^ t & 0x28e);
        // Shifts and + bind tighter than ^, so z is XORed with rotateLeft(...) + (z << (z &
        // 0x1f)).
        return z ^ Integer.rotateLeft(w - (w - z - (Integer.reverseBytes(z) ^ w)), 20) + (z << (z & 0x1f));
    }

    /**
     * Build a 14-bucket histogram from the characters of a string.
     *
     * @param s input string
     * @return bucket counts
     */
    public int[] histogramChars(String s)
    {
        int h = seed;
        int rev = Integer.reverse(h);
        int k = 102646820;
        int g = rev ^ 0x61e4424;
        String in = s == null ? "" : s;
        int len = Math.min(in.length(), 64);
        // Characters beyond index 63 are ignored. An empty or null string returns 14 zeros.
        int[] buckets = new int[14];
        for (int i = 0; i < len; i++)
        {
            char c = in.charAt(i);
            int t = k + ((g + c) * 15 + k * g);
            int u = ((t ^ g) <= t ? h ^ ((g | c) ^ g & 0x164) : h + (t * h ^ g)) ^ g;
            k = t + ((u << (u & 0x1f)) - ((c | g) ^ g & 0x65));
            int w = Integer.rotateRight(g, k & 0x1f) ^ (Integer.bitCount(g) ^ k);
            for (int j = 1; j >= 0; j--)
            {
                if (((w | seed) ^ w & 0x241) > k)
                {
                    g += (k + w) * 159;
                }
                else
                {
                    k ^= (seed + w) * 267 - ((g | j) ^ g & 0x3cb);
                }
            }
            int z = w + g;
            h = z + z * 343;
            // Clearing the sign bit keeps the index in 0..13, and each character adds (g & 3) + 1,
            // a value from 1 to 4. For a string of length n, the counts therefore sum to between n
            // and 4n.
            buckets[((Integer.rotateLeft(k, 22) - g ^ h) & 0x7fffffff) % 14] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Prefix each key in a map and append a hex salt.
     *
     * @param m input map
     * @param prefix extra prefix
     * @return output map
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix)
    {
        int h = seed;
        int rev = Integer.reverse(h);
        int k = 102647170;
        int g = rev ^ 0x61e4582;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        // A null map returns an empty map at once, before any state is updated.
        if (m == null)
        {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (java.util.Map.Entry<String, String> en : m.entrySet())
        {
            // String.valueOf turns a null key into "null", so a null key is hashed and prefixed
            // like that text.
            String kk = String.valueOf(en.getKey());
            int hc = kk.hashCode();
            // State flows from one entry to the next, so the suffix of each key depends on the
            // iteration order of the input map.
            k += Integer.highestOneBit(hc) ^ g;
            for (int j = 0; j < 3; j++)
            {
                h ^= (g + hc) * 527 - Integer.rotateLeft(g, seed & 0x1f);
                k = seed * h;
            }
            int shift = hc & 0x1f;
            if (Integer.rotateRight(g, shift) >= 3)
            {
                h += hc + h - (h + h) * 681;
                g = h * h;
            }
            else
            {
                g += k ^ h;
            }
            h = h - Integer.rotateLeft(k, shift) - (k - k);
            // The new key is prefix + key + unpadded hex of the mixed int; for example -1 gives
            // "ffffffff". Values pass through String.valueOf, so a null value becomes "null". If
            // two entries produce the same key, the later put replaces the earlier one.
            out.put(p + kk + Integer.toHexString(Integer.rotateLeft(k, 22) + g ^ h), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Encode using a 3-slot array and a short loop.
     *
     * @param in input
     * @return encoded int
     */
    public int mixRounds(int in)
    {
        int h, k;
        int[] slots = new int[3];
        h = seed ^ in;
        k = Integer.bitCount(h) ^ 0x61e4368;
        // Three slot values built from h and in are each ORed with the constant and XORed into k.
        // k thereby absorbs the input before the shift distance is taken from it.
        slots[0] = h + 102646632;
        slots[1] = (h + in) * 901;
        slots[2] = Integer.rotateRight(102646632, 8);
        for (int i = 0; i < 3; i++)
        {
            k ^= (slots[i] | 0x61e4368) ^ 0x40;
        }
        int shift = k & 0x1f;
        int t = 0x61e4368 ^ (Integer.rotateLeft(h, shift) ^ h >> (h & 0x1f));
        int u = h + (h >> shift ^ k + in);
        int w = t ^ Integer.rotateRight(t, u & 0x1f);
        int g = u + Integer.rotateLeft(w, in & 0x1f);
        for (int i = 3; i > 0; i--)
        {
            // The loop runs for i = 3, 2, 1. Each pass compares (lowestOneBit(k) ^ g) with i, so
            // the previous k helps decide how k is rebuilt.
            k = (Integer.lowestOneBit(k) ^ g) >= i
                    ? Integer.rotateRight(g, seed & 0x1f) - (k + k) * 159
                    : (w + i) * 67;
        }
        // Precedence makes the rotated operand (seed * w) ^ w, and the result is then XORed with g
        // and k.
        return Integer.rotateLeft(seed * w ^ w, 10) ^ g ^ k;
    }

    /**
     * Four-slot mix with a final XOR.
     *
     * @param in input
     * @return result
     */
    public int mixQuad(int in)
    {
        int h, k;
        int[] tmp = new int[4];
        h = seed ^ in;
        k = Integer.reverse(h) ^ 0x61e44b2;
        tmp[0] = k - in;
        tmp[1] = 205293924;
        tmp[2] = Integer.rotateRight(102646962, k & 0x1f);
        tmp[3] = k ^ k;
        // Each of the four slots feeds h through h += t ^ h ^ (h << (t & 0x1f)), and the shift
        // distance comes from the slot's own low five bits.
        for (int i = 0; i < 4; i++)
        {
            int t = tmp[i];
            h += t ^ h ^ h << (t & 0x1f);
        }
        int u = k + (h + k) * 423;
        // highestOneBit(u) ^ u clears the top set bit of u before the rotation. For u = 0b1011
        // this gives 0b0011.
        return Integer.rotateLeft(Integer.highestOneBit(u) ^ u, 14) ^ h ^ u;
    }

    /**
     * Loop that mutates using rotate left/right.
     *
     * @param in input
     * @return loop-mixed int
     */
    public int mixLoop(int in)
    {
        int h, k;
        h = seed ^ in;
        k = Integer.bitCount(h) ^ 0x61e4559;
        int t = 102647129 + k + Integer.rotateRight(102647129, h & 0x1f);
        // Two passes, with j = 2 then 1. Each pass adds a masked combination of t and in, plus a
        // rotation of k, to t.
        for (int j = 2; j > 0; j--)
        {
            t = t + ((t | in) ^ t & 0x316) + (Integer.rotateLeft(k, 25) - (k - j));
        }
        // Two rotation-derived words seed u, and w starts as u ^ t before the loop mixes them
        // further.
        int u = Integer.rotateRight(102647129, k & 0x1f) - (k >> (in & 0x1f));
        int w = u ^ t;
        for (int j = 2; j > 0; j--)
        {
            w -= Integer.rotateRight(t, w & 0x1f);
            u ^= (w | t) ^ w & 0x3d0;
        }
        return Integer.rotateLeft(w, 20) - u ^ t;
    }

    /**
     * Transform bytes with a key-derived state (at most 32 bytes).
     *
     * @param in bytes
     * @param key per-call key
     * @return transformed bytes
     */
    public byte[] xorBytesKeyed(byte[] in, int key)
    {
        int h = key ^ seed;
        Integer.reverseBytes(h);
        // A null input gives an empty array, and inputs longer than 32 bytes are truncated.
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++)
        {
            // Each byte enters through Integer.highestOneBit of its sign-extended value. A
            // negative byte yields 0x80000000, 0 yields 0, and 5 yields 4.
            int t = Integer.highestOneBit(in[i]) ^ 0x61e433c;
            int part = t - ((Integer.highestOneBit(h) ^ 0x61e433c) - (t + 102646588));
            Integer.bitCount(part);
            Integer.rotateLeft(part, part & 0x1f);
            for (int j = 0; j < 4; j++)
            {
                h += part ^ part;
            }
            int w = part ^ (Integer.reverse(h) ^ 0x61e433c) + (Integer.highestOneBit(102646588) ^ part);
            // Precedence makes this h ^ (rotateLeft(102646588, 14) - w), and the cast keeps only
            // the low 8 bits.
            out[i] = (byte) (h ^ Integer.rotateLeft(102646588, 14) - w);
        }
        return out;
    }

    /**
     * Short deterministic mixer for int.
     *
     * @param in input
     * @return mixed
     */
    public int mixSimple(int in)
    {
        int h, k;
        h = this.seed ^ in;
        k = 0x61e4464 ^ Integer.bitCount(h);
        int t = k ^ k;
        int u = Integer.bitCount(in) ^ k ^ k;
        for (int j = 0; j < 3; j++)
        {
            // h is rebuilt from seed, u and the byte-reversed t. u carries the bit count of the
            // input.
            h = this.seed + u + (Integer.reverseBytes(t) ^ u);
        }
        int w = u - (this.seed + t) * 425;
        // + binds tighter than ^, so this returns h ^ (rotateLeft(t, 8) + w).
        return h ^ Integer.rotateLeft(t, 8) + w;
    }

    /**
     * Hash a string with three accumulators.
     *
     * @param s input
     * @param seed2 tweak
     * @return hash
     */
    public int hashStringBackward(String s, int seed2)
    {
        int h, k, x;
        h = seed2 ^ seed;
        int rb = Integer.reverseBytes(h);
        k = 102647032;
        x = rb ^ 0x61e44f8;
        String in = s == null ? "" : s;
        // Characters are read forward from index 0, up to 64 of them, and a null string counts as
        // empty.
        int len = Math.min(in.length(), 64);
        for (int i = 0; i < len; i++)
        {
            char c = in.charAt(i);
            int t = h ^ (h ^ h ^ (seed ^ k));
            // Three passes, for j = 2, 1, 0. Each pass compares x - j with k, then either resets k
            // from x or subtracts a product from x.
            for (int j = 2; j >= 0; --j)
            {
                if (x - j <= k)
                {
                    k = (seed + x) * 299;
                }
                else
                {
                    x -= seed * k ^ t + k;
                }
            }
            h = (k + t) * 781 - Integer.rotateLeft(t, seed & 0x1f);
            x = h - k;
            // The case is picked by the low two bits of seed * h. The character c is mixed in only
            // through case 2, where x takes k - c - (h - x).
            switch (3 & seed * h)
            {
                case 0:
                    k += Integer.rotateLeft(h, x & 0x1f) + (x - k);
                    break;
                case 1:
                    h -= Integer.rotateLeft(x, x & 0x1f) ^ ((k | x) ^ k & 0x36e);
                    break;
                case 2:
                    x = k - c - (h - x);
                    break;
                default:
                    h ^= k * h ^ (k + k) * 571;
            }

        }
        return Integer.rotateLeft(k, 14) + x ^ h;
    }

    /**
     * Build a running (adding) stream of derived longs.
     *
     * @param arr seed ints
     * @return array of longs
     */
    public long[] expandArrayLongs(int[] arr)
    {
        int h = this.seed;
        Integer.bitCount(h);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        int k = 102647007;
        long acc = 0L;
        for (int i = 0; i < len; i++)
        {
            int v = arr[i];
            int t = k - seed - ((h | k) ^ h & 0x20d);
            // The element enters h through (k + k) * 705 + v, and the branch below then decides
            // whether t or h takes the further update.
            h ^= (k + k) * 705 + v;
            if ((k ^ h) >= k)
            {
                t += t * h ^ (t + k) * 45;
            }
            else
            {
                h -= k * k + k * 155;
            }
            k ^= Integer.bitCount(seed) ^ h;
            // acc adds each packed word, so out[i] is the wrapping 64-bit sum of the words for
            // elements 0 through i.
            acc += ((long) (Integer.rotateLeft(k, 7) ^ h ^ t) << 32) ^ (k & 0xFFFFFFFFL);
            out[i] = acc;

        }
        return out;
    }

    /**
     * Produce an int per input position from a rolling state.
     *
     * @param arr input
     * @return output
     */
    public int[] rotateInts(int[] arr)
    {
        int h = this.seed;
        int k = Integer.reverseBytes(h) ^ 0x61e43e5;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++)
        {
            int v = arr[i];
            Integer.reverseBytes(102646757);
            // Two passes add (seed ^ h) + (102646757 + k) into h, so h evolves with k from one
            // position to the next.
            for (int j = 0; j < 2; j++)
            {
                h += (this.seed ^ h) + (102646757 + k);
            }
            int t = h + (h + k) * 881;
            h = t ^ ((k | t) ^ k & 0x78) + (k + t) * 641;
            k = h - this.seed;
            // Each output is (rotateLeft(102646757, 6) + k) ^ h, with k = h - seed, taken from the
            // running state after this position.
            out[i] = Integer.rotateLeft(102646757, 6) + k ^ h;

        }
        return out;
    }

    /**
     * Counts trimmed strings keyed with a hex suffix derived from the hash
     * state.
     *
     * @param arr arrs
     * @return mapped counts key->count
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr)
    {
        int h = this.seed;
        int rev = Integer.reverse(h);
        int k = 102647349;
        int g = rev ^ 0x61e4635;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < len; i++)
        {
            String s = arr[i];
            int mix = s == null ? 0 : s.hashCode();
            int t = g ^ g * k;
            Integer.rotateLeft(h, k & 0x1f);
            k = h ^ t;
            g = t + k * k;
            // The shift distance comes from the string's hash code, so a string's content decides
            // which branch updates h and k.
            if (g >> (mix & 0x1f) < 10)
            {
                k -= (h + h) * 523;
                h ^= (k ^ g) - (k + g) * 55;
            }
            else
            {
                h = k - h;
            }
            // The key is the trimmed string, or "" for null, followed by a 0..1f hex suffix from
            // (rotateLeft(k, 11) + g) ^ h. A repeated key increments its count.
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 11) + g ^ h) & 0x1f);
            m.put(key, m.getOrDefault(key, 0) + 1);

        }
        return m;
    }

    /**
     * Generate stream of longs from a single int using staged rounds.
     *
     * @param x seed, also the number of values (at most 64)
     * @return list of long
     */
    public List<Long> streamLongs(int x)
    {
        int h = seed ^ x;
        int rb = Integer.reverseBytes(h);
        int k = 102646718;
        int g = rb ^ 0x61e43be;
        List<Long> out = new ArrayList<>();
        // Negative x gives an empty list, and values above 64 give 64 longs. x also enters the
        // state through seed ^ x.
        int rounds = Math.min(64, Math.max(0, x));
        for (int i = 0; i < rounds; i++)
        {
            // Precedence makes the selector (g + h) & 3. Only values 0 and 2 change h, and 1 and 3
            // leave it as is for this round.
            switch (g + h & 3)
            {
                case 0:
                    h -= ((g | h) ^ g & 0xfd) + Integer.rotateRight(g, g & 0x1f);
                    break;
                case 2:
                    h += k >> (g & 0x1f) ^ g - h;
                    break;
                default:
                    break;
            }

            int shift = i & 0x1f;
            Integer.rotateLeft(h, shift);
            g = h + k - (h ^ h);
            // Precedence makes this (seed * h) ^ (k >> shift), with the shift distance taken from
            // the round index.
            k = seed * h ^ k >> shift;
            out.add(((long) (Integer.rotateLeft(k, 19) + g ^ h) << 32) ^ (k & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Group ints (last to first) into 15 buckets by per-element hash.
     *
     * @param arr input
     * @return bucketized map
     */
    public Map<Integer, java.util.List<Integer>> groupIntsModulo(int[] arr)
    {
        int h = seed;
        int bits = Integer.bitCount(h);
        int k = 102647325;
        int g = bits ^ 0x61e461d;
        // A null array yields an empty map, and only the first 32 elements, read from last to
        // first, are grouped.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> buckets = new java.util.TreeMap<>();
        for (int i = 0; i < len; i++)
        {
            int v = arr[len - 1 - i];
            h += g + g + (Integer.reverse(seed) ^ g);
            switch (((g | g) ^ g & 0xd8) & 3)
            {
                case 0:
                    h = (k + v) * 873 - (k ^ v);
                    break;
                case 1:
                    k ^= Integer.rotateRight(k, seed & 0x1f) + (Integer.reverse(g) ^ k);
                    break;
                case 2:
                    k += g + h ^ (seed ^ g);
                    break;
                case 3:
                    h ^= g + k ^ Integer.rotateLeft(k, k & 0x1f);
                    break;
                default:
                    g = (g + seed) * 429;
            }
            int[] stage = new int[4];
            g = g * h - ((h | seed) ^ h & 0x3c5);
            int t = k - (k + h);
            k = t ^ (h << (seed & 0x1f) ^ (t + h) * 779);
            stage[0] = g ^ h;
            stage[1] = k * k;
            stage[2] = k - h;
            stage[3] = (h + h) * 859;
            // Four passes fold each stage value into k with a multiply by 831, so all four derived
            // words affect the bucket.
            for (int j = 0; j < 4; j++)
            {
                k = (k + stage[j]) * 831;
            }
            // Clearing the sign bit before % 15 keeps the bucket in 0..14. TreeMap keeps the
            // buckets in ascending order.
            int modded = ((Integer.rotateLeft(k, 11) + g ^ h) & 0x7fffffff) % 15;
            java.util.List<Integer> l = buckets.get(modded);
            if (l == null)
            {
                l = new java.util.ArrayList<>();
                buckets.put(modded, l);
            }
            // As in groupIntsByBucket, the stored value is v ^ g, using the g computed for this
            // element.
            l.add(v ^ g);
        }
        return buckets;
    }

    /**
     * Counts trimmed strings keyed with a hex suffix derived from the hash
     * state.
     *
     * @param arr input array
     * @return map of counts per key
     */
    public Map<String, Integer> countTrimmedHashes(String[] arr)
    {
        int h = this.seed;
        int rb = Integer.reverseBytes(h);
        int k = 102646537;
        int g = rb ^ 0x61e4309;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < len; i++)
        {
            String s = arr[i];
            int mix = s == null ? 0 : s.hashCode();
            switch (Integer.rotateRight(k, h & 0x1f) & 3)
            {
                case 0:
                    h ^= g ^ k;
                    break;
                case 1:
                    g ^= g * k - (Integer.reverseBytes(mix) ^ k);
                    break;
                case 2:
                    k = Integer.rotateRight(g, seed & 0x1f);
                    break;
                default:
                    k += (h + h) * 871 + (h + k) * 3;
            }
            int t = k ^ g - k;
            int u = h + t - (t & 0x2cd ^ (t | mix));
            k = u >>> (g & 0x1f);
            int w = u ^ (u >> (mix & 0x1f) ^ u * k);
            // The alternate branch runs only when (k + w) * 353 wraps to exactly 16. Otherwise w
            // has k subtracted from it.
            if ((k + w) * 353 != 16)
            {
                w = w - k ^ (g ^ g);
            }
            else
            {
                k = g - g;
            }
            h = w + ((k | k) ^ k & 0x80);
            // The key is the trimmed string, or "" for null, plus a hex suffix from 0 to 1f.
            // LinkedHashMap keeps the first-seen order of keys.
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 4) - g ^ h) & 0x1f);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Encode characters into printable ascii (codes 32..95).
     *
     * @param msg input string
     * @return encoded string made of printable ascii
     */
    public String encodeAsciiChars(String msg)
    {
        int h = this.seed;
        int rb = Integer.reverseBytes(h);
        int k = 102647150;
        int g = rb ^ 0x61e456e;
        String in = msg == null ? "" : msg;
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            char c = in.charAt(i);
            int t = k + k * h;
            int u = h ^ Integer.rotateRight(g, seed & 0x1f) + ((t | c) ^ t & 0x2e);
            // t >> (c & 0x1f) is an arithmetic shift by the character's low five bits, and
            // comparing it with g picks how h is rebuilt.
            if (t >> (c & 0x1f) != g)
            {
                int w = u + (u - c);
                h = t - w + Integer.rotateLeft(w, seed & 0x1f);
            }
            else
            {
                h = u ^ (t + g) * 263 - ((seed | g) ^ g & 0x380);
            }
            g ^= (g << (seed & 0x1f)) - (g - c);
            k = t + (g - h + (h ^ t));
            // Three passes, with r = 2, 1, 0. Each pass either XORs character bits into g or
            // replaces g with r.
            for (int r = 2; r >= 0; r--)
            {
                if (h >>> (seed & 0x1f) <= g)
                {
                    g ^= (h | c) ^ h & 0x56;
                }
                else
                {
                    g -= g - r;
                }
            }
            // Masking with 0x3f gives 0..63, and adding 32 maps that to codes 32 (space) through
            // 95 (underscore). The output has one character per input character, at most 64.
            sb.append((char) (((Integer.rotateLeft(k, 24) - g ^ h) & 0x3f) + 32));
        }

        return sb.toString();
    }
}
