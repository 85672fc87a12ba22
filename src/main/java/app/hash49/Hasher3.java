/*
 * Scrambles ints, longs, bytes, doubles, strings, string maps and an int matrix into mixed
 * numbers, cut-up strings, weighted buckets, sorted arrays and match positions. Each method copies
 * the public seed into local registers, pushes them through rotate, xor, add and multiply steps
 * once per element, and builds its result from the register state. None of the methods here
 * assigns seed, so the running state lives only in locals and a call depends on its arguments, on
 * seed and, for transformValue, on ChecksumEngine. Several long-returning methods pack two 32-bit
 * mixes into one long, with a rotated combination in the high word and a register in the low word.
 */
package app.hash49;

import app.hash139.ChecksumEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, byte, double and string mixing helpers; every method caps its input at a fixed length.
 */
public final class Hasher3
{
    /**
     * Starting value for the local registers and an operand in many mixing steps. It is public and
     * mutable, so reassigning it between calls changes every later result that reads it.
     */
    public int seed = 151486;
    public final long baseKey;

    public Hasher3()
    {
        baseKey = 52013010L;
    }

    /**
     * Mixes each element into registers s and k and returns running XOR prefixes. output[i] is the
     * XOR of the packed longs for elements 0 through i, so each entry depends on all earlier
     * inputs. A null array yields an empty array.
     */
    public long[] foldToLongs(int[] data)
    {
        int s = seed;
        int k = 0x319ab8f ^ Integer.reverseBytes(s);
        int m = data == null ? 0 : Math.min(data.length, 32);
        long[] output = new long[m];
        long acc = 0L;

        for (int i = 0; i < m; i++)
        {
            int value = data[i];
            // Precedence makes this (k + (s + s) * 727) ^ value. mask is x with its lowest set bit
            // cleared, so x of zero gives mask zero.
            int x = k + (s + s) * 727 ^ value;
            int mask = Integer.lowestOneBit(x) ^ x;

            // step is fixed for the four rounds, so x ends 4 * step lower while s takes in the
            // step once per round.
            for (int j = 0; j < 4; j++)
            {
                int step = mask + mask;
                s ^= step * 361 + (s + mask);
                x -= step;
            }

            // The right side of the first ^ is the whole sum, so this is x ^ (seed + mask + ((mask
            // | x) ^ (mask & 0xc5))).
            k = x ^ seed + mask + ((mask | x) ^ mask & 0xc5);
            s += mask * k + (mask - k);
            // The shift binds before & and & before ^. The int expression therefore fills the high
            // 32 bits and mask, widened without sign extension, fills the low 32. The XOR into acc
            // turns the array into a running prefix.
            acc ^= (long) (Integer.rotateLeft(mask, 28) + k ^ s) << 32 ^ mask & 0xffffffffL;
            output[i] = acc;
        }

        return output;
    }

    /**
     * Emits min(64, max(0, n)) longs, so n of zero or less gives an empty list. n also enters k,
     * so two calls with different n can differ from the first element on, not just in length.
     */
    public List<Long> generateSequence(int n)
    {
        int h = 52013813;
        int k = Integer.reverseBytes(seed ^ n) ^ 0x319aaf5;
        List<Long> values = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, n));

        for (int i = 0; i < total; i++)
        {
            // x and mix are rebuilt from k and h for each element, so mix carries nothing over
            // from the previous element.
            int x = Integer.reverseBytes(k) ^ k ^ Integer.lowestOneBit(h);
            int mix = x ^ ((k | x) ^ k & 0x3a6) - (x ^ i);
            // (h + k) & 3 lies in 0 to 3 even when the sum is negative. Each case rewrites h in
            // its own way, and the next element's branch is chosen from the new h.
            switch (h + k & 3)
            {
                case 0:
                    h += seed + h;
                    break;
                case 1:
                    h = ((h | i) ^ h & 0x20) + (h + h);
                    break;
                case 2:
                    h = Integer.rotateLeft(k, h & 0x1f) + (h ^ k);
                    break;
                case 3:
                    h += ((mix | i) ^ mix & 0x263) + ((k | mix) ^ k & 0x310);
                    break;
                default:
                    mix += mix << (h & 0x1f);
                    break;
            }

            // The high word is mix ^ (rotateLeft(h, 25) + k) and the low word is h read as
            // unsigned 32 bits.
            values.add(Long.valueOf((long) (mix ^ Integer.rotateLeft(h, 25) + k) << 32 ^ h & 0xffffffffL));
        }

        return values;
    }

    /**
     * Folds the elements into registers h, k and s and packs the final state into one long. Each
     * value enters only as the XOR of its two 32-bit halves, so a value and its half-swapped form
     * contribute the same. Null or empty input returns the packing of the starting registers.
     */
    public long checksum(long[] values)
    {
        int s = seed;
        int h = 52013340;
        int k = Integer.bitCount(s) ^ 0x319a91c;
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++)
        {
            long value = values[i];
            // h -= h + k leaves h equal to -k, so the previous h does not carry into this element.
            h -= h + k;
            k += (k + h) * 437 - k * k;
            s += s * s + ((k | k) ^ k & 0x344) ^ (int) (value ^ value >>> 32);

            for (int j = 0; j < 2; j++)
            {
                // The test runs twice, and the second pass sees the h written by the first.
                if (h - s == k)
                {
                    h ^= s + s;
                }
                else
                {
                    // This is s with its highest set bit cleared.
                    h = Integer.highestOneBit(s) ^ s;
                }
            }

            // (h + h) * 101 is 202 * h with int wraparound, so this is not a plain sign test on h.
            if ((h + h) * 101 >= h)
            {
                int shift = k & 0x1f;
                h = Integer.rotateRight(s, shift);
                s -= k - h + (k << shift);
            }
            else
            {
                k -= k + s - Integer.rotateRight(s, s & 0x1f);
            }
        }

        // The high word is rotateLeft(h, 4) ^ s ^ k and the low word is h as unsigned bits.
        return (long) (Integer.rotateLeft(h, 4) ^ s ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte. Each output byte depends on key, seed and all earlier
     * input bytes through h, k and m. A null array gives an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int key)
    {
        int m = key ^ seed;
        int h = 52013115;
        int k = Integer.reverseBytes(m) ^ 0x319a83b;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[count];

        for (int i = 0; i < count; i++)
        {
            byte value = input[i];
            // With precedence this is h - (h ^ (h & 0xfb) ^ ((m + m) * 329)).
            int t = h - ((h | h) ^ h & 0xfb ^ (m + m) * 329);

            // This branch feeds the current byte into both t and k, whereas the other path feeds
            // it only into k.
            if (Integer.rotateLeft(m, k & 0x1f) == k)
            {
                t += ((value | k) ^ k & 0x336) - (m - seed);
                k += (k + t) * 145 ^ seed + k;
            }
            else
            {
                k += ((value | k) ^ k & 0x3b1) + Integer.rotateRight(m, t & 0x1f);
            }

            int u = t + (Integer.rotateLeft(t, k & 0x1f) + (k - t));
            int p = k * seed;
            h = u ^ p * seed;
            m = (seed | h) ^ h & 0x93 ^ p + h;
            // The cast keeps only the low 8 bits of (rotateLeft(h, 1) + k) ^ m.
            output[i] = (byte) (Integer.rotateLeft(h, 1) + k ^ m);
        }

        return output;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose boundaries come from the hash
     * state. Joining the returned pieces in order gives that prefix back unchanged. Null or empty
     * text gives an empty array.
     */
    public String[] splitChunks(String text)
    {
        int s = seed;
        int h = 52013637;
        int k = Integer.bitCount(s) ^ 0x319aa45;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++)
        {
            char c = src.charAt(i);
            // The character enters here through (s | c) ^ (s & 0x21d).
            int x = h + (((k | k) ^ k & 0x140) + ((s | c) ^ s & 0x21d));
            for (int j = 0; j < 3; j++)
            {
                k -= ((x | s) ^ x & 0x33f) + s * c;
                s -= s ^ s ^ x * x;
            }

            int y = k - (k + c ^ Integer.rotateLeft(k, seed & 0x1f));
            k = y ^ ((seed | x) ^ x & 0x333) + (Integer.bitCount(y) ^ s);
            h = x + ((x + x) * 357 + k * k);
            s ^= s << (k & 0x1f) ^ ((k | s) ^ k & 0x2d8);
            current.append(c);

            // A chunk closes right after the current character whenever bit 1 of the mix is clear.
            // A chunk can therefore be a single character, and no chunk is empty.
            if (((Integer.rotateLeft(h, 11) ^ s ^ k) & 2) == 0)
            {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Keeps the trailing characters that no boundary closed. For "abc" with a single boundary
        // after 'a', the result is "a" and "bc".
        if (current.length() > 0)
        {
            chunks.add(current.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns a running sum: output[i] is the wrapped total of the packed longs for elements 0
     * through i, where foldToLongs uses XOR instead. A null array yields an empty array.
     */
    public long[] hashToLongs(int[] input)
    {
        int s = seed;
        int h = 52013148;
        int k = Integer.reverseBytes(s) ^ 0x319a85c;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] output = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++)
        {
            int value = input[i];

            // Each pass takes the xor update only when seed ^ k equals 20; otherwise k is added to
            // s.
            for (int j = 0; j < 2; j++)
            {
                if ((seed ^ k) == 20)
                {
                    s ^= k & 0xf5 ^ (k | h) ^ Integer.rotateRight(k, s & 0x1f);
                }
                else
                {
                    s += k;
                }
            }

            for (int j = 0; j < 3; j++)
            {
                // Precedence gives (h >> (s & 0x1f)) ^ (s * h). The arithmetic shift copies the
                // sign of h into the vacated bits.
                s ^= h >> (s & 0x1f) ^ s * h;
            }

            // k -= k - value leaves k equal to the current element, so k carries no history into
            // the steps that follow.
            k -= k - value;
            int t = h - ((h ^ k) + (s ^ s));
            h = t ^ (s * t ^ Integer.rotateLeft(t, seed & 0x1f));
            // The packed value is added, not XORed, so overflow past 64 bits wraps silently.
            acc += (long) (Integer.rotateLeft(h, 27) ^ s ^ k) << 32 ^ h & 0xffffffffL;
            output[i] = acc;
        }

        return output;
    }

    /**
     * Maps each element to one int. h and k carry across elements, so equal inputs at different
     * positions generally map to different outputs. A null array yields an empty array.
     */
    public int[] mixInts(int[] input)
    {
        int h = 52013086;
        int k = Integer.reverse(seed) ^ 0x319a81e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[n];

        for (int i = 0; i < n; i++)
        {
            int t = input[i];
            int x = k ^ k;
            // Precedence gives (x * t) ^ (k + x).
            h ^= x * t ^ k + x;

            for (int j = 0; j < 1; j++)
            {
                // seed * k wraps on overflow, so the branch can flip for large values of either.
                if (seed * k > 22)
                {
                    h -= (h ^ x) - Integer.rotateRight(x, t & 0x1f);
                }
                else
                {
                    x += (h + k) * 721;
                }
            }

            int round = 2;
            // The body runs for round 2 and then for round 1, exactly twice.
            do
            {
                if (((k | x) ^ k & 0x2b5) != round)
                {
                    h = Integer.rotateLeft(k, t & 0x1f) + (h ^ t);
                }
                else
                {
                    k ^= k ^ x;
                }
            }
            while (--round > 0);

            Integer.rotateLeft(h, t & 0x1f);
            Integer.highestOneBit(t);
            k = (x + h) * 733;
            // k is reset from x and h just above, so this element's output and the next element's
            // start both depend on that reset.
            output[i] = Integer.rotateLeft(h, 20) ^ x ^ k;
        }

        return output;
    }

    /**
     * Returns the last position at which a mix of the registers equals target, or -1 if none does.
     * haystack[i] only feeds the mix, so this is not a plain value search. Each hit overwrites
     * index, so the latest match wins.
     */
    public int indexOfMatch(int[] haystack, int target)
    {
        int m = seed ^ target;
        int k = 52013217;
        int h = Integer.reverseBytes(m) ^ 0x319a8a1;
        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        int index = -1;

        for (int i = 0; i < n; i++)
        {
            int x = haystack[i];
            h -= h ^ seed;
            int y = m + (seed + h);

            for (int j = 0; j < 2; j++)
            {
                // (k + y) * 817 wraps on overflow, so either branch can run for any sign of k + y.
                if ((k + y) * 817 > 24)
                {
                    k ^= y + x - ((h | y) ^ h & 0x246);
                }
                else
                {
                    h -= (Integer.reverseBytes(seed) ^ h) + (h + k) * 833;
                }
            }

            if (h * seed >= y)
            {
                h += seed + k + (Integer.reverseBytes(y) ^ y);
            }
            else
            {
                k -= Integer.rotateLeft(k, 1) ^ y + h;
            }

            m = y + ((seed + h) * 835 + (k - x));

            // Precedence gives (rotateLeft(k, 7) + h) ^ m.
            if ((Integer.rotateLeft(k, 7) + h ^ m) == target)
            {
                index = i;
            }
        }

        return index;
    }

    /**
     * Mixes one int with seed into one int, using no state beyond the argument and seed.
     */
    public int mixInt(int value)
    {
        int m = seed ^ value;
        int k = Integer.reverse(m) ^ 0x319a8f3;
        // m is shifted by its own low five bits, so the shift distance runs from 0 to 31.
        int y = ((0x319a8f3 | value) ^ 0x81) + (m >>> (m & 0x1f));

        // Each pass sets k to the same rotation of a fixed constant by seed's low five bits, so y
        // grows by the same product twice.
        for (int i = 0; i < 2; i++)
        {
            k = Integer.rotateRight(52013299, seed & 0x1f);
            y += 52013299 * k;
        }

        int r = Integer.reverse(y) ^ k;
        int t = value + k;
        // The rotate argument is r ^ (t * 919 - t). The rest parses as (y - (y + value) * 703 - (k
        // ^ (k & 0x17f))) ^ k, XORed with the rotated term.
        return Integer.rotateLeft(r ^ t * 919 - t, 28) ^ y - (y + value) * 703 - ((k | k) ^ k & 0x17f) ^ k;
    }

    /**
     * Finalises one int. A comparison against the argument picks one of two ways to adjust y, h
     * and x before the shared output mix.
     */
    public int finalizeInt(int value)
    {
        int y = seed ^ value;
        int h = 52013312;
        int x = Integer.reverseBytes(y) ^ 0x319a900;
        int u = y | x;

        // Precedence gives ((y & 0x325) ^ u) >= value, a signed comparison.
        if ((y & 0x325 ^ u) >= value)
        {
            h = 52013312 - (((0x319a900 | seed) ^ 0x100) - (x - x));
            y -= (x ^ y) - ((seed | y) ^ y & 0x283);
        }
        else
        {
            x = x & 0x1fe ^ u ^ (seed ^ y);
        }

        // The shift binds before ^, so x moves left by seed's low five bits before being XORed in.
        int result = y ^ (h ^ value ^ x << (seed & 0x1f));
        int r = Integer.rotateLeft(result, value & 0x1f) ^ x - x;
        // r ^ r + r parses as r ^ (2 * r).
        int z = r ^ r + r;
        return z ^ (Integer.rotateLeft(result, seed & 0x1f) ^ Integer.rotateLeft(z >>> (z & 0x1f), 31));
    }

    /**
     * Reads the first min(length, 64) characters from last to first and cuts that reversed run
     * into segments. Concatenating the segments gives the reversed prefix. For "abc" the
     * characters are read c, b, a, so the joined segments read "cba". A longer string reverses its
     * first 64 characters, not its last 64. The result is a List, not an array.
     */
    public List<String> splitReversed(String text)
    {
        int s = seed;
        int h = 0x319a883 ^ Integer.bitCount(s);
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        List<String> segments = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int index = 0; index < count; index++)
        {
            char c = source.charAt(count - 1 - index);
            int x = s * c;
            h -= Integer.highestOneBit(s) ^ s;
            s += h * s ^ (Integer.highestOneBit(seed) ^ x);
            int y = s + s;

            // y * 747 wraps on overflow, so both branches are reachable.
            if (y * 747 <= 10)
            {
                s = (x + x) * 397 ^ y;
                h += s + x;
            }
            else
            {
                x -= (x + c) * 727;
            }

            current.append(c);

            // A segment closes whenever bit 0 of the mix is clear, so no segment is empty.
            if (((Integer.rotateLeft(x, 13) ^ s ^ h) & 1) == 0)
            {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0)
        {
            segments.add(current.toString());
        }

        return segments;
    }

    /**
     * Returns five counters. Each of the first 64 characters adds a weight of 1 to 4 to one
     * bucket. The bucket and weight are computed from the registers only, so the totals depend on
     * how many characters are read and on seed. Null or empty text gives five zeros, and n
     * characters add between n and 4n in total.
     */
    public int[] histogramBuckets(String text)
    {
        int s = seed;
        int h = 52013512;
        int k = Integer.reverseBytes(s) ^ 0x319a9c8;
        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);
        int[] buckets = new int[5];

        for (int i = 0; i < n; i++)
        {
            source.charAt(i);
            s ^= s - h;
            int x = h + (k >> (k & 0x1f));
            int y = x - (k ^ x);
            int z = y + k;

            if (z * 629 != y)
            {
                s += Integer.rotateLeft(y, seed & 0x1f);
            }
            else
            {
                k = y * 917 ^ z;
            }

            h = y - ((s >> (k & 0x1f)) + (k << (y & 0x1f)));
            // Masking off the sign bit keeps the remainder in 0 to 4, because % of a negative int
            // would be negative. The weight (k & 3) + 1 lies in 1 to 4.
            buckets[((Integer.rotateLeft(h, 13) ^ s ^ k) & 0x7fffffff) % 5] += (k & 3) + 1;
        }

        return buckets;
    }

    /**
     * Leaves the input untouched. It first replaces each element with a mixed int derived from it
     * and the registers, then insertion-sorts those derived values, ascending unless descending is
     * set.
     */
    public int[] sortedCopy(int[] input, boolean descending)
    {
        int s = seed;
        int h = 52013409;
        int k = Integer.reverseBytes(s) ^ 0x319a961;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[size];

        for (int i = 0; i < size; i++)
        {
            int x = input[i];
            int m = s ^ (h ^ Integer.bitCount(s));
            int y = k + x;
            int z = k + y;
            int t = m - (z ^ z * 383);
            h = y ^ (Integer.rotateLeft(k, y & 0x1f) ^ k);
            s = t + ((Integer.bitCount(x) ^ t) - ((k | h) ^ k & 0x29));
            output[i] = Integer.rotateLeft(h, 13) - k ^ s;
        }

        for (int idx = 1; idx < size; idx++)
        {
            int currentValue = output[idx];
            int pos = idx - 1;
            // Strict comparisons stop at equal values, so the sort is stable. For ascending [3, 1,
            // 2]: idx 1 shifts 3 right to give [1, 3, 2], then idx 2 shifts 3 right again to give
            // [1, 2, 3].
            while (pos >= 0 && (descending ? output[pos] < currentValue : output[pos] > currentValue))
            {
                output[pos + 1] = output[pos];
                pos--;
            }
            output[pos + 1] = currentValue;
        }

        return output;
    }

    /**
     * Stores x ^ k for each element in one of seven lists keyed 0 to 6, so the stored values are
     * mixes, not the inputs. The TreeMap returns keys in ascending order, and only buckets that
     * received a value appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input)
    {
        int s = seed;
        int h = 52013707;
        int k = Integer.bitCount(s) ^ 0x319aa8b;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < count; i++)
        {
            int x = input[i];
            int shift = k & 0x1f;
            // The arithmetic shift keeps the sign of h, and a shift of zero leaves h unchanged.
            h >>= shift;

            switch (((s | s) ^ s & 0x62) & 3)
            {
                case 0:
                    h -= s ^ seed ^ h - x;
                    break;
                case 1:
                    h = (Integer.lowestOneBit(seed) ^ k) + (h + seed) * 511;
                    break;
                case 2:
                    h += (h + x) * 65;
                    break;
                default:
                    break;
            }

            int[] bucketInput = new int[3];
            s = h * h;
            bucketInput[0] = k << shift;
            bucketInput[1] = h - x;
            bucketInput[2] = s + s;
            for (int j = 0; j < 3; j++)
            {
                k += (Integer.reverse(bucketInput[j]) ^ s) + (s ^ h);
            }

            k ^= k >> (x & 0x1f);
            // Masking off the sign bit keeps the remainder in 0 to 6.
            int bucket = ((Integer.rotateLeft(h, 27) - k ^ s) & 0x7fffffff) % 7;
            // A bucket's list is created the first time that bucket is chosen.
            List<Integer> list = buckets.get(bucket);
            if (list == null)
            {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(x ^ k));
        }

        return buckets;
    }

    /**
     * Adds small offsets from the mix to |x| and |y|, takes their greatest common divisor, and
     * XORs it with a mix of m, u and t. Widening to long before Math.abs keeps Integer.MIN_VALUE
     * from overflowing.
     */
    public long gcdMix(int x, int y)
    {
        int m = x ^ y ^ seed;
        int k = Integer.reverse(m) ^ 0x319ab43;
        int h = 0x319ab43 ^ ((seed | m) ^ m & 0x2e6);
        int d = h - (k - h);
        int t = Integer.rotateRight(m, d & 0x1f) >= d ? Integer.rotateRight(m, x & 0x1f)
                : d << (k + ((k | d) ^ k & 0x3b7) & 0x1f);
        int u = d ^ (d + m) * 519;
        // (m & 0xff) lies in 0 to 255, so first lies in |x| + 1 to |x| + 256 and the loop never
        // starts with a zero operand. second is bounded the same way through u.
        long first = Math.abs((long) x) + (m & 0xff) + 1L;
        long second = Math.abs((long) y) + (u & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while (true)
        {
            // Tracing 12 and 18: the remainders run 12, 6, 0, so the loop returns 6 XORed with the
            // mix.
            long prev = first;
            first = second;
            if (first == 0L)
            {
                // Precedence gives prev ^ (m ^ (rotateLeft(u, 6) + t)).
                return prev ^ (m ^ Integer.rotateLeft(u, 6) + t);
            }
            second = prev % first;
        }
    }

    /**
     * Cuts the first 64 characters into consecutive tokens whose boundaries come from the state.
     * Joining the tokens gives the prefix back. Null text gives an empty array.
     */
    public String[] splitTokens(String text)
    {
        int s = seed;
        int h = 52013945;
        int k = Integer.bitCount(s) ^ 0x319ab79;
        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++)
        {
            char c = source.charAt(i);
            for (int j = 0; j < 3; j++)
            {
                k += s >>> (k & 0x1f);
                h ^= Integer.rotateLeft(k, s & 0x1f) ^ s + k;
            }

            int[] parts = new int[2];
            k += (h ^ c) - (s << (h & 0x1f));
            int x = s + h;
            parts[0] = (h + c) * 127;
            parts[1] = Integer.rotateRight(h, k & 0x1f);
            for (int j = 0; j < 2; j++)
            {
                x = x ^ k ^ h - parts[j];
            }

            // y is zero, so s becomes the character code c and the next character's rounds start
            // from it.
            int y = x ^ x;
            s = y + (y ^ c);
            sb.append(c);

            // Precedence gives (rotateLeft(h, 13) - k) ^ s. The & 5 test closes a token only when
            // bits 0 and 2 are both clear.
            if (((Integer.rotateLeft(h, 13) - k ^ s) & 5) == 0)
            {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0)
        {
            tokens.add(sb.toString());
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Splits the first 64 characters the same way, driven by work and h. The returned words
     * concatenate to the prefix, and null text gives an empty array.
     */
    public String[] splitWords(String text)
    {
        int s = seed;
        int h = 52013725;
        int work = Integer.reverse(s) ^ 0x319aa9d;
        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++)
        {
            char c = source.charAt(i);
            work += s + seed;
            int idx = 3;
            // The do-while runs for idx 3, 2 and 1. Each pass can rewrite work when the signed
            // comparison with idx holds.
            do
            {
                if ((Integer.highestOneBit(seed) ^ work) < idx)
                {
                    work = (Integer.reverseBytes(idx) ^ h) + (work - idx);
                }
            }
            while (--idx > 0);

            // This is work with the bits of 0xd4 cleared.
            s = (work | work) ^ work & 0xd4;
            h += (s | c) ^ s & 0x283 ^ Integer.rotateLeft(work, h & 0x1f);
            sb.append(c);

            // As in splitTokens, a word closes only when bits 0 and 2 of the mix are both clear.
            if (((Integer.rotateLeft(h, 3) - work ^ s) & 5) == 0)
            {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0)
        {
            words.add(sb.toString());
        }

        return words.toArray(new String[words.size()]);
    }

    /**
     * Emits min(64, max(0, n)) packed longs. n also enters m and k, so it shapes the values as
     * well as the count.
     */
    public List<Long> sequenceLongs(int n)
    {
        int m = seed ^ n;
        int h = 52013792;
        int k = Integer.reverseBytes(m) ^ 0x319aae0;
        List<Long> output = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++)
        {
            int d = m - m;
            k -= d - Integer.rotateRight(h, k & 0x1f);
            h += k + m - seed * m;
            int x = m + ((Integer.bitCount(h) ^ k) - d) ^ ((k | h) ^ k & 0x271);

            // Four rounds, r running 3 down to 0. Each round's r is added into h.
            for (int r = 3; r >= 0; r--)
            {
                k -= (k + h) * 489;
                h += x + r - (k << (seed & 0x1f));
            }

            m = Integer.rotateRight(h, x & 0x1f) ^ ((seed | k) ^ k & 0x285);
            // The high word is rotateLeft(h, 5) ^ m ^ k and the low word is h.
            output.add(Long.valueOf((long) (Integer.rotateLeft(h, 5) ^ m ^ k) << 32 ^ h & 0xffffffffL));
        }

        return output;
    }

    /**
     * Each output byte is the input byte XORed with a keystream byte. The h, k and m updates never
     * read the input, so the keystream depends only on key, seed and position. Running this twice
     * with the same key and seed therefore returns the original bytes, up to the 32-byte limit.
     */
    public byte[] xorBytes(byte[] bytes, int key)
    {
        int m = key ^ seed;
        int h = 52013450;
        int k = Integer.bitCount(m) ^ 0x319a98a;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] output = new byte[n];

        for (int i = 0; i < n; i++)
        {
            byte value = bytes[i];
            int r = Integer.rotateLeft(h, k & 0x1f);
            k ^= (m + m) * 67;
            h = r + (r - m + (r << (m & 0x1f))) ^ (k ^ m ^ ((seed | m) ^ m & 0x4d));

            for (int j = 0; j < 2; j++)
            {
                k ^= k + h;
                m += seed + k;
            }

            // The cast keeps the low 8 bits. Only value ties this byte to the input.
            output[i] = (byte) (Integer.rotateLeft(h, 11) ^ m ^ k ^ value);
        }

        return output;
    }

    /**
     * Multiplies each double by a positive factor, (1 to 128) / (|k| + 1). The numerator comes
     * from seven state bits and k is driven by the double's bit pattern. The factor is positive,
     * so signs are preserved, and NaN and infinities follow ordinary floating-point rules.
     */
    public double[] scaleDoubles(double[] input)
    {
        int s = seed;
        int h = 52013984;
        int k = Integer.reverse(s) ^ 0x319aba0;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] output = new double[count];

        for (int idx = 0; idx < count; idx++)
        {
            // Casting to int keeps the low 32 bits of the IEEE bit pattern.
            int value = (int) Double.doubleToLongBits(input[idx]);
            k <<= value & 0x1f;
            h ^= k ^ h;
            for (int cycle = 0; cycle < 2; cycle++)
            {
                k += (h ^ h) + Integer.rotateLeft(k, h & 0x1f);
            }

            s += (value | k) ^ k & 0x2db ^ (k ^ s);
            // k is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative value. The denominator is at least 1.
            output[idx] = input[idx] * (((Integer.rotateLeft(h, 3) - k ^ s) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }

        return output;
    }

    /**
     * Emits min(64, max(0, n)) packed longs. b counts down from count - 1 to 0 and enters both m
     * and k.
     */
    public List<Long> listLongs(int n)
    {
        int m = seed ^ n;
        int h = 52013411;
        int k = Integer.bitCount(m) ^ 0x319a963;
        List<Long> output = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++)
        {
            int b = count - 1 - i;
            int x;
            // k + h > k depends on int wraparound: it holds for positive h unless the sum
            // overflows.
            if (k + h > k)
            {
                x = k + (Integer.highestOneBit(h) ^ h);
                m += (m >> (x & 0x1f)) + (x >>> (b & 0x1f));
            }
            else
            {
                x = k + (seed ^ m ^ Integer.rotateRight(m, m & 0x1f));
            }

            // x >> (x & 0x1f) is an arithmetic shift, so for negative x it subtracts a negative
            // quantity.
            int y = x - (x >> (x & 0x1f));
            k = y & 0x16e ^ (y | b);
            h -= m ^ seed;

            switch (((k | k) ^ k & 0x12e) & 3)
            {
                case 0:
                    k += (k | h) ^ k & 0x36e;
                    break;
                case 1:
                    k = (h + h) * 899 - (k ^ h);
                    break;
                case 2:
                    k = m - h - (h << (seed & 0x1f));
                    break;
                case 3:
                    m ^= ((h | k) ^ h & 0x25) - (h << (k & 0x1f));
                    break;
                default:
                    m += m - b - (k ^ h);
                    break;
            }

            // Precedence gives (rotateLeft(h, 27) - k) ^ m in the high word, with h in the low
            // word.
            output.add(Long.valueOf((long) (Integer.rotateLeft(h, 27) - k ^ m) << 32 ^ h & 0xffffffffL));
        }

        return output;
    }

    /**
     * Emits min(64, max(0, n)) packed longs, with b counting down to 0.
     */
    public List<Long> listLongsAlt(int n)
    {
        int m = seed ^ n;
        int h = 52013751;
        int k = Integer.reverseBytes(m) ^ 0x319aab7;
        List<Long> output = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++)
        {
            int b = count - 1 - i;
            int t = k - Integer.rotateLeft(h, seed & 0x1f);
            int y = h - (h >> (t & 0x1f));
            // For the last element b is 0, so m restarts from zero there.
            m = m * b ^ y * b;

            for (int j = 0; j < 4; j++)
            {
                t -= y + t;
                y += m;
            }

            // Precedence gives t - ((seed * y) ^ ((t | m) ^ (t & 0x35c))).
            k = t - (seed * y ^ ((t | m) ^ t & 0x35c));

            for (int j = 0; j < 1; j++)
            {
                k = k & 0x5d ^ (k | m) ^ Integer.rotateLeft(y, b & 0x1f);
                m -= (k | m) ^ k & 0x2a;
            }

            h = y ^ Integer.rotateRight(m, m & 0x1f) + (seed ^ y);
            // The high word is (rotateLeft(h, 31) + k) ^ m and the low word is h.
            output.add(Long.valueOf((long) (Integer.rotateLeft(h, 31) + k ^ m) << 32 ^ h & 0xffffffffL));
        }

        return output;
    }

    /**
     * Folds the elements into h, k and s and packs the final state into one long. Each value
     * enters as the XOR of its two halves, so a value and its half-swapped form contribute the
     * same.
     */
    public long reduceChecksum(long[] data)
    {
        int s = seed;
        int h = 52013942;
        int k = Integer.reverse(s) ^ 0x319ab76;
        int n = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++)
        {
            long v = data[i];
            int lo = (int) (v ^ v >>> 32);

            for (int j = 0; j < 2; j++)
            {
                // (h + seed) * 233 wraps on overflow, so the comparison with s can flip between
                // the two passes.
                if ((h + seed) * 233 > s)
                {
                    s += k;
                }
                else
                {
                    h = h * h ^ Integer.rotateLeft(s, seed & 0x1f);
                }
            }

            k += h * h;
            int x = s ^ lo * s;
            int r = Integer.rotateRight(x, h & 0x1f);
            int shift = k & 0x1f;
            h += r - Integer.rotateRight(x, shift);
            // The arithmetic shift keeps the sign of h.
            s = x + (h >> shift);
        }

        // The high word is rotateLeft(h, 13) ^ s ^ k and the low word is h.
        return (long) (Integer.rotateLeft(h, 13) ^ s ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scales each double by (1 to 128) / (|k| + 1), like scaleDoubles, but with its own register
     * updates.
     */
    public double[] scaleDoublesA(double[] input)
    {
        int s = seed;
        int h = 52013187;
        int k = Integer.bitCount(s) ^ 0x319a883;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] output = new double[count];

        for (int idx = 0; idx < count; idx++)
        {
            int v = (int) Double.doubleToLongBits(input[idx]);

            for (int round = 0; round < 2; round++)
            {
                if (h - k >= h)
                {
                    h -= Integer.rotateRight(k, k & 0x1f) - ((s | k) ^ s & 0x25d);
                }
                else
                {
                    k -= h * h + (k + k) * 25;
                }
            }

            // The double's low 32 bits enter the state here, with wraparound on multiplication.
            s = (s + v) * 239;
            h = (h ^ v) + (Integer.lowestOneBit(v) ^ k);

            // Two passes, round 1 then round 0. Each compares h with s XORed with the bit-reversed
            // round number.
            for (int round = 1; round >= 0; round--)
            {
                if ((Integer.reverse(round) ^ s) != h)
                {
                    s ^= h * h;
                }
                else
                {
                    h += s >>> (k & 0x1f);
                }
            }

            output[idx] = input[idx] * (((Integer.rotateLeft(h, 12) - k ^ s) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }

        return output;
    }

    /**
     * Scales each double by (1 to 128) / (|k| + 1). The low 32 bits of the double's bit pattern
     * decide how t is rotated.
     */
    public double[] scaleDoublesB(double[] input)
    {
        int s = seed;
        int t = 52013231;
        int k = Integer.bitCount(s) ^ 0x319a8af;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] output = new double[count];

        for (int idx = 0; idx < count; idx++)
        {
            int v = (int) Double.doubleToLongBits(input[idx]);

            // ((t + s) * 139) & 3 selects the case. Values 0 and 1 each rewrite t in their own
            // way.
            switch ((t + s) * 139 & 3)
            {
                case 0:
                    t += Integer.rotateRight(t, v & 0x1f) ^ t * t;
                    break;
                case 1:
                    t = Integer.rotateLeft(s, v & 0x1f);
                    break;
                default:
                    Integer.rotateRight(s, t & 0x1f);
                    break;
            }

            s = Integer.rotateRight(k, seed & 0x1f) ^ ((t | seed) ^ t & 0x29e);
            int x = k + (s + t) * 959;
            int y = t - (s - seed);
            k = x - (Integer.rotateLeft(s, s & 0x1f) ^ Integer.rotateRight(x, seed & 0x1f));
            // Precedence gives y ^ (s >> (k & 0x1f)).
            t = y ^ s >> (k & 0x1f);

            output[idx] = input[idx] * (((Integer.rotateLeft(t, 13) ^ s ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }

        return output;
    }

    /**
     * Derives a mixed int from each element and selection-sorts those derived values, ascending
     * unless descending is set. The input array is not modified.
     */
    public int[] sortInts(int[] input, boolean descending)
    {
        int s = seed;
        int t = 52013119;
        int y = Integer.bitCount(s) ^ 0x319a83f;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[count];

        for (int idx = 0; idx < count; idx++)
        {
            int value = input[idx];
            t += Integer.rotateLeft(t, t & 0x1f) - y * y;
            int x = t + s;
            int z = x * 371 ^ s * seed;
            y = z ^ t + seed - (z + z);

            switch (x & 3)
            {
                case 0:
                    y -= (seed + y) * 915;
                    break;
                case 1:
                    s -= value * y + (s + s) * 463;
                    break;
                default:
                    y = t - y ^ y;
                    break;
            }

            output[idx] = Integer.rotateLeft(t, 11) - y ^ s;
        }

        int carry = 0;
        while (carry < count)
        {
            int pivot = carry;
            // Strict comparisons keep the first extreme value found. For descending [2, 5, 3]: the
            // first pass swaps 5 to the front to give [5, 2, 3], and the second swaps 3 forward to
            // give [5, 3, 2].
            for (int i = carry + 1; i < count; i++)
            {
                boolean better = descending ? output[i] > output[pivot] : output[i] < output[pivot];
                if (better)
                {
                    pivot = i;
                }
            }

            // When pivot equals carry, the swap writes the element back to its own slot.
            int tmp = output[carry];
            output[carry] = output[pivot];
            output[pivot] = tmp;
            carry++;
        }

        return output;
    }

    /**
     * Counts occurrences of keys made from each trimmed string plus a state-derived hex suffix, in
     * first-seen order. Two items share a count only when both their trimmed text and their suffix
     * match. A null item contributes hash 0 and an empty label.
     */
    public Map<String, Integer> countOccurrences(String[] values)
    {
        int s = seed;
        int t = 52013060;
        int y = Integer.bitCount(s) ^ 0x319a804;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++)
        {
            String item = values[i];
            int h = item == null ? 0 : item.hashCode();
            int x = y - (s * h - Integer.rotateLeft(s, seed & 0x1f)) + (s >> (s & 0x1f));

            // z is x with the bits of 0xd4c... no: z is x with the bits of 0x24c cleared, and each
            // pass sets t to that same value.
            for (int j = 0; j < 3; j++)
            {
                int z = (x | x) ^ x & 0x24c;
                t = z ^ (z ^ z);
            }

            y = (Integer.bitCount(h) ^ t) - (s + s);
            if ((t + seed) * 921 == 13)
            {
                y = y - ((s | y) ^ s & 0xd9) + Integer.rotateRight(s, t & 0x1f);
            }
            else
            {
                s ^= (Integer.reverseBytes(seed) ^ y) + (seed ^ t);
            }

            String label = values[i] == null ? "" : values[i].trim();
            // The masked value lies in 0 to 31, so the suffix is "0" through "1f", one or two
            // characters.
            String suffix = Integer.toHexString((Integer.rotateLeft(t, 26) - y ^ s) & 0x1f);
            String key = label + suffix;
            Integer c = counts.get(key);
            // A key seen for the first time gets 1; otherwise the stored count grows by one.
            counts.put(key, c == null ? 1 : Integer.valueOf(c.intValue() + 1));
        }

        return counts;
    }

    /**
     * Folds the elements from last to first into x, y and s and packs y and the final state into
     * one long.
     */
    public long foldLongs(long[] values)
    {
        int s = seed;
        int y = 52013275;
        int x = Integer.reverse(s) ^ 0x319a8db;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++)
        {
            long v = values[(n - 1) - i];
            // Each value enters as the XOR of its two 32-bit halves.
            int lo = (int) (v ^ v >>> 32);
            x ^= x + lo + (y - seed);
            y = ((x | x) ^ x & 0x27) - ((x | lo) ^ x & 0x245);

            switch (y - y & 3)
            {
                case 0:
                    s -= s ^ x;
                    break;
                case 1:
                    y *= lo;
                    break;
                case 2:
                    x = s >> (s & 0x1f);
                    break;
                case 3:
                    y ^= (y ^ seed) - (x >> (x & 0x1f));
                    break;
                default:
                    y ^= s << (s & 0x1f);
                    break;
            }

            // Three passes, step 3, 2, 1. Each adds the step into x.
            for (int step = 3; step > 0; step--)
            {
                int t = x - ((Integer.highestOneBit(x) ^ s) - (seed ^ x));
                x = t + step ^ (Integer.bitCount(t) ^ s);
            }
        }

        // The high word is (rotateLeft(y, 10) - x) ^ s and the low word is y.
        return (long) (Integer.rotateLeft(y, 10) - x ^ s) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Derives a mixed int from each element and insertion-sorts the derived values, ascending
     * unless descending is set. The input array is not modified.
     */
    public int[] sortArray(int[] values, boolean descending)
    {
        int s = seed;
        int t = 52013509;
        int y = Integer.bitCount(s) ^ 0x319a9c5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[n];

        for (int i = 0; i < n; i++)
        {
            int m = values[i];
            switch ((s ^ t) & 3)
            {
                case 0:
                    t += y - seed;
                    break;
                case 1:
                    t ^= Integer.bitCount(t) ^ s ^ y + t;
                    break;
                default:
                    s -= (t + s) * 167;
                    break;
            }

            int q = (s + t) * 143 ^ y;
            s = Integer.highestOneBit(seed) ^ q ^ (q + m) * 729;

            // Both sides are signed ints. The rotation distance comes from the element's low five
            // bits.
            if (Integer.rotateLeft(s, m & 0x1f) < m)
            {
                y = q + (((s | q) ^ s & 0x60) - ((t ^ ((q | t) ^ q & 0x351)) + q) * 715);
            }
            else
            {
                y = q - (Integer.rotateRight(s, s & 0x1f) - t * s);
            }

            t = seed * y;
            output[i] = Integer.rotateLeft(t, 5) ^ s ^ y;
        }

        for (int idx = 1; idx < n; idx++)
        {
            int current = output[idx];
            int pos = idx - 1;
            // The loop ends either at the front or at the first element that should not move, so
            // equal values keep their order.
            while (pos >= 0)
            {
                boolean condition = descending ? output[pos] < current : output[pos] > current;
                if (condition)
                {
                    output[pos + 1] = output[pos];
                    pos--;
                }
                else
                {
                    break;
                }
            }
            output[pos + 1] = current;
        }

        return output;
    }

    /**
     * Returns the last position at which a mix of the registers equals value, or -1. A later hit
     * overwrites an earlier one.
     */
    public int lastIndexOf(int[] data, int value)
    {
        int m = seed ^ value;
        int k = 52013455;
        int h = Integer.bitCount(m) ^ 0x319a98f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int index = -1;

        for (int i = 0; i < n; i++)
        {
            int x = data[i];
            // With wraparound arithmetic this leaves t equal to m.
            int t = h - (h - m);
            m -= (k + t) * 625;

            for (int j = 0; j < 3; j++)
            {
                t += m - t ^ Integer.rotateLeft(m, t & 0x1f);
                k += Integer.reverseBytes(k) ^ t ^ (seed + m) * 55;
            }

            if (m + m == t)
            {
                int r = Integer.reverse(seed) ^ k;
                k = (k ^ r + ((m | seed) ^ m & 0x1ab)) + (seed + m) * 791;
            }
            else
            {
                t -= Integer.reverse(seed) ^ k;
            }

            h = t - (Integer.rotateRight(t, x & 0x1f) - k * m);

            // Precedence gives (rotateLeft(k, 29) + h) ^ m.
            if ((Integer.rotateLeft(k, 29) + h ^ m) == value)
            {
                index = i;
            }
        }

        return index;
    }

    /**
     * Builds a new map in input's iteration order. Each key is prefix + key + a hex suffix from
     * the state, and each value is String.valueOf of the original, so a null key or value becomes
     * "null". If two entries produce the same new key, the later value replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix)
    {
        int s = seed;
        int t = 52013478;
        int k = Integer.reverseBytes(s) ^ 0x319a9a6;
        Map<String, String> output = new LinkedHashMap<String, String>();
        // A null input returns the empty map before prefix is examined.
        if (input == null)
        {
            return output;
        }

        if (prefix == null)
        {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : input.entrySet())
        {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // t and seed do not change inside the loop, so k drops by 3 * (t - seed).
            for (int j = 0; j < 3; j++)
            {
                k -= t - seed;
            }

            int x = t + ((t | k) ^ t & 0x30f);
            k -= Integer.rotateRight(x, seed & 0x1f) + (x + s);
            s = s - (k + hash - x * seed) - (x + seed - (k >> (seed & 0x1f))) + (x << (hash & 0x1f));
            t = x - (k - hash + (x + x));

            // toHexString prints the int as unsigned hex, one to eight characters long.
            String encoded = Integer.toHexString(Integer.rotateLeft(t, 6) + k ^ s);
            output.put(prefix + key + encoded, String.valueOf(entry.getValue()));
        }

        return output;
    }

    /**
     * Mixes one int with seed into one int, taking one of two paths that adjust z and h or x.
     */
    public int mixSingle(int value)
    {
        int m = seed ^ value;
        int h = 52013028;
        int k = (Integer.reverseBytes(m) ^ 0x319a7e4) + seed;
        int x = m ^ m;
        int y = k ^ (0x319a7e4 ^ x);
        int z = y - ((0x319a7e4 | y) ^ 0x20);

        if (((x | z) ^ x & 0x2c9) != x)
        {
            z += x >> 4;
            h = 52013028 + value;
        }
        else
        {
            x ^= (Integer.bitCount(x) ^ x) + (z >> (value & 0x1f));
        }

        // Precedence gives (rotateLeft(h, 23) + z) ^ x.
        return Integer.rotateLeft(h, 23) + z ^ x;
    }

    /**
     * Folds up to 16 rows and 16 columns into s, t and k, reading each row right to left, and
     * packs the final state into one long. Null rows are skipped, and a null matrix returns the
     * packing of the starting registers.
     */
    public long digestMatrix(int[][] matrix)
    {
        int s = seed;
        int t = 52013144;
        int k = Integer.reverseBytes(s) ^ 0x319a858;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++)
        {
            if (matrix[i] == null)
            {
                continue;
            }

            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++)
            {
                int m = matrix[i][(cols - 1) - j];
                int sh = t & 0x1f;

                // sh is the low five bits of t, used both as the rotation distance here and as the
                // shift of s below.
                if (Integer.rotateLeft(t, sh) >= 30)
                {
                    s = s ^ Integer.lowestOneBit(seed) ^ s >> sh;
                    t = t & 0xb1 ^ (t | t);
                }
                else
                {
                    k += t >>> (seed & 0x1f);
                }

                int nx = s ^ (m ^ t) - seed * s;
                s = nx ^ (nx * nx ^ t << (nx & 0x1f)) ^ ((k | t) ^ k & 0xa7);
            }
        }

        // The high word is (rotateLeft(t, 11) - k) ^ s and the low word is t.
        return (long) (Integer.rotateLeft(t, 11) - k ^ s) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Like gcdMix, adds offsets in 1 to 256 to |x| and |y|, takes their greatest common divisor,
     * and XORs it with a mix of v, d and t.
     */
    public long gcdLong(int x, int y)
    {
        int m = x ^ y ^ seed;
        int k = Integer.bitCount(m) ^ 0x319a9c9;
        int h = 52013513 + (k - 52013513 ^ (52013513 + x) * 871);
        int d = h - (h - seed ^ k - m);

        // Three passes, each feeding k * d back into k with wraparound.
        for (int i = 0; i < 3; i++)
        {
            k = k + seed + k * d;
        }

        int t = k - Integer.rotateLeft(m, seed & 0x1f);
        int w = m - (d + d ^ (Integer.highestOneBit(d) ^ t));
        int v = w + (d ^ t ^ t + w);

        switch ((v + v) * 117 & 3)
        {
            case 0:
                v ^= v >>> (d & 0x1f);
                break;
            case 1:
                v -= seed * t;
                break;
            case 2:
                t -= seed;
                break;
            default:
                t += (v >> (seed & 0x1f)) - Integer.rotateLeft(d, d & 0x1f);
                break;
        }

        long first = Math.abs((long) x) + (v & 0xff) + 1L;
        long second = Math.abs((long) y) + (d & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while (true)
        {
            long prev = first;
            first = second;
            if (first == 0L)
            {
                // Precedence gives prev ^ (v ^ (rotateLeft(d, 26) - t)).
                return prev ^ (v ^ Integer.rotateLeft(d, 26) - t);
            }
            second = prev % first;
        }
    }

    /**
     * Mixes the value returned by ChecksumEngine.mixValue, not value itself, with seed into one
     * int.
     */
    public int transformValue(int value)
    {
        // A new ChecksumEngine is created on every call.
        int base = new ChecksumEngine().mixValue(value);
        int m = seed ^ base;
        int t = 52013177;
        int k = Integer.reverse(m) ^ 0x319a879;

        for (int i = 0; i < 1; i++)
        {
            k = m - base - (k ^ m);
            t = k - m;
        }

        int x = m * base;
        int y = t ^ x - x;
        int z = x ^ (Integer.rotateRight(y, base & 0x1f) ^ ((y | base) ^ y & 0x32));

        // Three passes, each updating either z or k depending on a signed comparison of a rotated
        // y against z.
        for (int i = 0; i < 3; i++)
        {
            if (Integer.rotateRight(y, z & 0x1f) >= z)
            {
                z += (y + z) * 843 ^ y >>> (y & 0x1f);
            }
            else
            {
                k ^= (y << (y & 0x1f)) - (z >> (seed & 0x1f));
            }
        }

        int key = k + ((seed | k) ^ k & 0x349);
        // Precedence gives (rotateLeft(y, 10) + key) ^ (z - (base ^ k)).
        return Integer.rotateLeft(y, 10) + key ^ z - (base ^ k);
    }

    /**
     * Maps each element to one int, with t, k and s carried across elements. A null array yields
     * an empty array.
     */
    public int[] mapInts(int[] input)
    {
        int s = seed;
        int t = 52013518;
        int k = Integer.reverse(s) ^ 0x319a9ce;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[n];

        for (int i = 0; i < n; i++)
        {
            int value = input[i];

            // The element enters the branch choice through (t | value) ^ (t & 0x229).
            switch (((t | value) ^ t & 0x229) & 3)
            {
                case 0:
                    k = (k + t) * 115 - s * s;
                    break;
                case 1:
                    t ^= (s ^ seed) - (Integer.highestOneBit(value) ^ k);
                    break;
                default:
                    break;
            }

            // t is multiplied by seed on each of the three passes while k + seed >= t still holds.
            for (int j = 0; j < 3; j++)
            {
                if (k + seed >= t)
                {
                    t *= seed;
                }
            }

            s = (t | k) ^ t & 0x3af;
            k ^= Integer.bitCount(value) ^ k ^ k + k;
            t -= (s | t) ^ s & 0x2fc;

            // Precedence gives (rotateLeft(t, 23) + k) ^ s.
            output[i] = Integer.rotateLeft(t, 23) + k ^ s;
        }

        return output;
    }

    /**
     * Returns running wrapped sums of packed longs, as hashToLongs does, but with its own register
     * updates.
     */
    public long[] accumulateLongs(int[] input)
    {
        int s = seed;
        int t = 52013905;
        int k = Integer.reverse(s) ^ 0x319ab51;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] result = new long[n];
        long out = 0L;

        for (int i = 0; i < n; i++)
        {
            int value = input[i];

            for (int j = 0; j < 4; j++)
            {
                // Shifting s by the element's low five bits is how the element first enters k.
                k ^= s << (value & 0x1f);
                t -= Integer.highestOneBit(seed) ^ t ^ s * t;
            }

            int x = ((t + k) * 815 ^ t - value) + k;
            t = (x ^ Integer.bitCount(x)) + (s + s);

            for (int j = 0; j < 3; j++)
            {
                k = (t + s) * 375;
            }

            // The high word is rotateLeft(t, 24) ^ s ^ k and the low word is t. The result is
            // added into the running total.
            out += (long) (Integer.rotateLeft(t, 24) ^ s ^ k) << 32 ^ t & 0xffffffffL;
            result[i] = out;
        }

        return result;
    }

    /**
     * Returns the last position at which a mix of the state equals target, or -1.
     */
    public int lastMatchIndex(int[] values, int target)
    {
        int m = seed ^ target;
        int t = 52013203;
        int k = Integer.reverse(m) ^ 0x319a893;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;

        for (int i = 0; i < n; i++)
        {
            int value = values[i];
            int x = k ^ m * k;
            int y = t & 0x171 ^ (t | value);

            if (Integer.rotateRight(x, m & 0x1f) < value)
            {
                k = x ^ (x >>> (seed & 0x1f)) - (x ^ y);
                m ^= (seed + m) * 593 ^ (Integer.reverse(k) ^ k);
            }
            else
            {
                k = x ^ m + x - ((seed | m) ^ m & 0x1dc);
            }

            // Precedence gives (y >>> (value & 0x1f)) & 3, which lies in 0 to 3.
            switch (y >>> (value & 0x1f) & 3)
            {
                case 0:
                    m = Integer.rotateRight(m, seed & 0x1f) + (Integer.reverse(k) ^ k);
                    break;
                case 1:
                    k -= Integer.lowestOneBit(m) ^ m;
                    break;
                case 2:
                    y ^= m * y ^ (y ^ m);
                    break;
                case 3:
                    k -= (Integer.bitCount(m) ^ m) + (value + m) * 841;
                    break;
                default:
                    k -= ((k | y) ^ k & 0x237) - (seed + m) * 963;
                    break;
            }

            m += (m + y) * 371;
            t = y ^ y - m;

            // Precedence gives (rotateLeft(t, 12) - k) ^ m. A later hit overwrites index.
            if ((Integer.rotateLeft(t, 12) - k ^ m) == target)
            {
                index = i;
            }
        }

        return index;
    }

    /**
     * Combines two ints and seed into one int. x is also used on its own, so swapping x and y can
     * change the result.
     */
    public int combine(int x, int y)
    {
        int m = y ^ x ^ seed;
        int k = Integer.reverse(m) ^ 0x319a825;
        int h = 52013093 - ((k | m) ^ k & 0x33e);

        for (int i = 0; i < 2; i++)
        {
            h = Integer.rotateRight(k, m & 0x1f) - (k + m);
        }

        int t = m + (k * k + (h + x));
        // Precedence gives rotateLeft(h, 3) ^ t ^ (k + (t + k - (k >>> (x & 0x1f)))).
        return Integer.rotateLeft(h, 3) ^ t ^ k + (t + k - (k >>> (x & 0x1f)));
    }
}
