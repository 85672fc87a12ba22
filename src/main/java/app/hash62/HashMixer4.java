/*
 * Offers a set of deterministic mixing transforms keyed by the public seed field. Each method
 * starts from seed, often combined with an argument and a fixed constant, then runs a few rounds
 * of add, xor, shift and rotate over its capped input and folds its working words into the result.
 * Methods keep their working words in locals and never write seed, so calls can run in any order.
 * Outputs take the form of single ints or longs, running-sum arrays, printable strings, split
 * text, bucketed maps, or copies of maps with rewritten keys. Only rehash uses another class of
 * the program, building a HashEngine to get its starting value.
 */
package app.hash62;

import app.hash125.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A set of hash transforms that mix their input with {@link #seed}.
 * Array inputs are capped at 32 elements (16 per dimension for grids), strings at 64 characters.
 */
public final class HashMixer4
{
    /**
     * Read by every transform, usually several times per call, both as the starting state and
     * inside the rounds. Nothing in this class writes it, so the same seed and input give the same
     * output on every call; changing it from outside changes every later result.
     */
    public int seed = 643973;
    public final long salt;

    public HashMixer4()
    {
        this.salt = 812236840L;
    }

    /**
     * Returns one long per element, at most 32, and an empty array for null. out[i] is the running
     * sum of the packed words for elements 0 through i, so it wraps on long overflow, and changing
     * one input changes that slot and every later one.
     */
    public long[] hashInts(int[] values)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 812237574;
        int h2 = reversed ^ 0x3069c306;
        // With 50 values only the first 32 are read and 32 longs come back; with null, length is
        // 0, the loop is skipped and new long[0] is returned.
        int length = values == null
                ? 0
                : Math.min(values.length, 32);
        long[] out = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++)
        {
            int value = values[i];
            int t1 = h1 + (h1 - h1 - (Integer.reverseBytes(state) ^ h2));
            int t2 = state ^ (t1 ^ value) + (state ^ state);
            int t3 = h2 ^ ((h2 | value) ^ h2 & 0x3b4);
            // state, h1 and h2 carry over to the next element, which is why each output also
            // depends on every earlier value.
            state = t2 - (t2 + t3 + (seed ^ t3));
            // The rotate distance comes from the value's low five bits, so a value of 37 rotates
            // t3 left by 5.
            h1 = (t1 + t1) * 497 ^ Integer.rotateLeft(t3, value & 0x1f);
            h2 = t3 + (((state | value) ^ state & 0x38e) + (h1 - value));
            // Casting before the shift puts rotateLeft(h1, 3) ^ state ^ h2 in the high 32 bits,
            // while the mask keeps h1 unsigned in the low 32. Without the mask, h1 = -1 would
            // sign-extend to all 64 bits set instead of a low word of 0xffffffff.
            acc += (long) (Integer.rotateLeft(h1, 3) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks while walking them from last to first. Each chunk
     * therefore holds characters in reversed order, and joining all chunks gives the reversed
     * prefix. A chunk ends after any character whose mixed state has bit 2 clear.
     */
    public List<String> chunkText(String text)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 812237614;
        int h2 = reversed ^ 0x3069c32e;
        // A null text is handled like an empty one: the loop runs zero times, sb stays empty, and
        // an empty list is returned.
        if (text == null)
        {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
        {
            // Reads from the end: for "abc", i = 0 reads 'c' and i = 2 reads 'a'.
            char c = text.charAt(length - 1 - i);
            int t1 = h1 - ((seed | state) ^ state & 0x240);
            int t2 = (state << (h2 & 0x1f)) + (Integer.highestOneBit(state) ^ t1);
            // Masking with 3 leaves 0 to 3, which selects one of the updates below; the character
            // takes part in this choice.
            int branch = (state + c) * 567 & 3;
            if (branch != 0)
            {
                if (branch != 1)
                {
                    if (branch != 2)
                    {
                        if (branch != 3)
                        {
                            t2 += (t1 + state) * 269;
                        }
                        else
                        {
                            t1 ^= t1 >>> (c & 0x1f);
                        }
                    }
                    else
                    {
                        t1 ^= t2 + c;
                    }
                }
                else
                {
                    state += Integer.lowestOneBit(c) ^ state;
                }
            }
            else
            {
                state += t1 + state ^ (t2 ^ state);
            }
            // The do-while tests after the body, so rounds counts 4, 3, 2, 1 and the body runs
            // four times.
            int rounds = 4;
            do
            {
                state ^= (state >> (t2 & 0x1f)) + ((t1 | c) ^ t1 & 0x289);
                t2 += ((t1 | state) ^ t1 & 0xf3) + (state - t1);
            }
            while (--rounds > 0);
            int t3 = Integer.bitCount(t2) ^ t1;
            h1 = t1 & 0x2ea ^ (t1 | seed) ^ t3;
            state = h1 >> (t2 & 0x1f);
            h2 = t2 - (h1 - seed - (state >>> (c & 0x1f)));
            // The character is appended before the split test, so a chunk closed here is never
            // empty.
            sb.append(c);
            // Close the current chunk when the mixed state says so.
            if (((Integer.rotateLeft(h1, 1) - h2 ^ state) & 4) == 0)
            {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes characters left after the last split so that every read character appears in the
        // output. For "abcd" with splits after the first and third processed characters, the
        // result is ["d", "cb", "a"].
        if (sb.length() > 0)
        {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int. Both arguments first meet through their xor, but
     * first is used again on its own in the rounds and final steps, so swapping the arguments can
     * change the result.
     */
    public int combineInts(int first, int second)
    {
        int state = second ^ first ^ seed;
        int h1 = Integer.reverseBytes(state) ^ 0x3069c3f8;
        int h2 = 812237816 - (Integer.reverse(h1) ^ state);
        // Four rounds. h2 += h2 * h1 grows multiplicatively and wraps on int overflow, which the
        // mixing relies on.
        for (int round = 0; round < 4; round++)
        {
            state = state - first ^ Integer.rotateRight(h2, seed & 0x1f);
            h2 += h2 * h1;
        }
        // The middle part shifts state right without sign by first's low five bits, so first = 33
        // shifts by 1.
        int[] parts = {h2 ^ h2, state >>> (first & 0x1f), (seed | h1) ^ h1 & 0x119};
        // All three parts are folded into h1 in order, each also mixed with state and h2.
        for (int k = 0; k < 3; k++)
        {
            h1 ^= parts[k] + state - (Integer.reverseBytes(state) ^ h2);
        }
        int t1 = state ^ (h1 ^ first ^ (seed + state) * 277);
        int t2 = Integer.rotateLeft(t1, h1 & 0x1f) - (h2 - first);
        return Integer.rotateLeft(h2, 7) - t2 ^ t1;
    }

    /**
     * Returns one printable character per input character, reading the first 64 characters from
     * last to first, so the output length equals the capped input length. Each output character is
     * the mixed state's low six bits plus 32, which falls between 32 (space) and 95 ('_').
     */
    public String mixText(String text)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 812237135;
        int h2 = reversed ^ 0x3069c14f;
        if (text == null)
        {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
        {
            char c = text.charAt(length - 1 - i);
            int t1 = h2 + (Integer.rotateRight(h2, state & 0x1f) - (Integer.reverseBytes(h1) ^ h2));
            int t2 = ((t1 | state) ^ t1 & 0x173) + (h1 + h1);
            int t3 = t1 - (seed + state ^ (t1 ^ state));
            // A branch of 0 xors state with its own bit count; 1 adjusts t3; 2 and 3 both add seed
            // ^ t2 to state.
            int branch = (Integer.highestOneBit(t3) ^ t2) & 3;
            if (branch != 0)
            {
                if (branch != 1)
                {
                    state += seed ^ t2;
                }
                else
                {
                    t3 ^= ((t3 | t2) ^ t3 & 0x287) + ((seed | t2) ^ t2 & 0x166);
                }
            }
            else
            {
                state ^= Integer.bitCount(state);
            }
            // The character enters through the shift distance, its low five bits: 'A' (65) shifts
            // state left by 1.
            h2 = t3 + ((Integer.highestOneBit(seed) ^ t2) + (state << (c & 0x1f)));
            // h1 and h2 carry into the next character, so each output character depends on all
            // characters processed before it.
            h1 = (state + t2) * 797 ^ t2;
            // Map the mixed state to a printable character.
            sb.append((char) (((Integer.rotateLeft(h1, 2) - h2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Works like hashInts: at most 32 outputs, empty for null, and each slot is the running sum of
     * the packed words so far. The per-element mixing differs, including a compare-driven
     * four-round loop.
     */
    public long[] foldInts(int[] values)
    {
        int state = seed;
        // bitCount gives 0 to 32, so h2 starts as the constant with only its low six bits possibly
        // changed.
        int bits = Integer.bitCount(state);
        int h1 = 812237835;
        int h2 = bits ^ 0x3069c40b;
        int length = values == null
                ? 0
                : Math.min(values.length, 32);
        long[] out = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++)
        {
            int value = values[i];
            int t1 = state + ((state | seed) ^ state & 0x2da);
            // The branch depends on h2 and seed only, not on the current value.
            int branch = ((h2 | seed) ^ h2 & 0x3e5) & 3;
            if (branch != 0)
            {
                if (branch != 1)
                {
                    h1 -= Integer.rotateLeft(h1, h1 & 0x1f);
                }
                else
                {
                    h2 ^= seed * t1;
                }
            }
            else
            {
                // On branch 0 the value also shifts h1 into t1 before the rounds, with distance
                // value & 0x1f.
                t1 ^= h1 << (value & 0x1f);
            }
            // Each round compares t1 * seed, which wraps, against h1: it either reshapes t1 or
            // lowers h1 by h2 - seed.
            for (int round = 0; round < 4; round++)
            {
                if (t1 * seed > h1)
                {
                    t1 -= (h1 + h2) * 219 ^ t1 * t1;
                }
                else
                {
                    h1 -= h2 - seed;
                }
            }
            int t2 = h1 + (((h2 | h1) ^ h2 & 0x159) - ((h2 | value) ^ h2 & 0x162));
            // Bit-reversing the value spreads its low bits into the high end of h2.
            h2 -= Integer.reverse(value) ^ h2;
            state = t1 ^ (t1 + t2) * 573 + (t1 ^ h2);
            h1 = t2 + ((Integer.bitCount(seed) ^ h2) + (value + t2) * 993);
            // The packing matches hashInts, with a rotation of 16 for the high word.
            acc += (long) (Integer.rotateLeft(h1, 16) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one printable character, 32 to 95, per input character. Unlike mixText, it reads the
     * first 64 characters front to back, so output position i corresponds to input position i.
     */
    public String digestText(String text)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 812237786;
        int h2 = reversed ^ 0x3069c3da;
        if (text == null)
        {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
        {
            char c = text.charAt(i);
            int t1 = state ^ (h2 << (h2 & 0x1f)) - (seed + state) * 437;
            // Three rounds of h1 - h1 * h1 with wrapping, each also folding in t1 and seed.
            for (int round = 0; round < 3; round++)
            {
                int t2 = h1 - h1 * h1;
                h1 = t2 + ((t1 + t2) * 249 + seed * t1);
            }
            int t3 = h1 | t1;
            h2 += (h1 & 0x3cf ^ t3) - (t3 ^ t1 & 0x2cb);
            // Two passes, round = 2 then 1: one xors in the character's bit count, the other
            // rotates h2 right by round.
            for (int round = 2; round > 0; round--)
            {
                if (Integer.rotateLeft(t1, t1 & 0x1f) > t1)
                {
                    // bitCount('a') is 3, since 97 is binary 1100001.
                    t1 ^= Integer.bitCount(c);
                }
                else
                {
                    t1 = Integer.rotateRight(h2, round & 0x1f);
                }
            }
            // state is rebuilt from h2 and h1 here, so the next character starts from this
            // character's mixing.
            state = h2 * seed - (seed + h1) * 841;
            sb.append((char) (((Integer.rotateLeft(h1, 20) ^ state ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a scaled copy of up to 32 values, empty for null. Each value is multiplied by a
     * mixed factor from 1 to 128 and divided by |h2| + 1, so zero stays zero, NaN stays NaN, and
     * infinities stay infinite. The input array is only read.
     */
    public double[] scaleDoubles(double[] values)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 812237307;
        int h2 = reversed ^ 0x3069c1fb;
        int length = values == null
                ? 0
                : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++)
        {
            // Narrowing the long bit pattern to int keeps its low 32 bits; for 1.0, whose bits are
            // 0x3FF0000000000000, raw is 0.
            int raw = (int) Double.doubleToLongBits(values[i]);
            int t1 = h2 - (h1 << (h2 & 0x1f));
            // When raw equals seed ^ h1, t1 is replaced; otherwise state takes a rotation of h1
            // whose distance depends on raw.
            if ((seed ^ h1) != raw)
            {
                state = Integer.rotateRight(h1, state - (t1 - state + (state >>> (raw & 0x1f))) & 0x1f) ^ raw * t1;
            }
            else
            {
                t1 = state ^ h1;
            }
            int t2 = t1 - (t1 - state);
            int t3 = t2 + (state * h1 - (t2 << (h1 & 0x1f)));
            h2 = (t3 & 0x25 ^ (seed | t3)) + ((h1 | h1) ^ h1 & 0x37d);
            // Two rounds that each rebuild h1 from h1, h2 and state.
            for (int round = 0; round < 2; round++)
            {
                int t4 = h1 - (h1 + h2) * 531;
                h1 = t4 + (state + t4);
            }
            // Converting h2 to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0
            // instead of a negative int. Example: value 3.0 with masked bits 9 gives factor 10.0,
            // and h2 = -4 gives divisor 5.0, so the result is 6.0.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 6) + h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed. x enters at the start through seed ^ x and again directly in t2 and
     * t4.
     */
    public int mixInt(int x)
    {
        int mixed = seed ^ x;
        int reversed = Integer.reverse(mixed);
        int h1 = 812236961;
        int h2 = reversed ^ 0x3069c0a1;
        int rounds = 4;
        // The do-while body runs four times, with rounds going 4, 3, 2, 1.
        do
        {
            if (h1 >>> (h1 & 0x1f) >= h2)
            {
                h2 ^= (mixed | h2) ^ mixed & 0x3b4;
            }
            else
            {
                h1 += Integer.highestOneBit(mixed) ^ mixed;
            }
        }
        while (--rounds > 0);
        int t1 = h2 + (mixed << (mixed & 0x1f) ^ Integer.rotateRight(h1, seed & 0x1f));
        int t2 = (h1 ^ x) + (h1 & 0x177 ^ (h1 | mixed));
        int t3 = mixed - (t2 + mixed + t2 * t2);
        int t4 = t2 + (x + t1) * 363;
        int t5 = (t1 + t4) * 701 - (t3 >> (t3 & 0x1f)) ^ t1;
        for (int k = 0; k < 3; k++)
        {
            // Three rounds comparing t3 + t3 with t4: one path shifts t5 by t4's low five bits,
            // the other mixes seed * t4 with t5 - k. Each result is xored back into t4.
            t4 = (t3 + t3 <= t4 ? t5 << (t4 & 0x1f) : seed * t4 ^ t5 - k) ^ t4;
        }
        // Because + binds tighter than ^, this returns t3 ^ (rotateLeft(t4, 30) + t5).
        return t3 ^ Integer.rotateLeft(t4, 30) + t5;
    }

    /**
     * Folds up to 32 longs into one packed long; null or empty input skips the loop and packs the
     * seed-derived starting words.
     */
    public long foldLongs(long[] values)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 812237234;
        int h2 = reversed ^ 0x3069c1b2;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++)
        {
            long value = values[i];
            // Xors the high and low halves into one int: 0x0000000500000003 folds to 5 ^ 3 = 6.
            int folded = (int) (value ^ value >>> 32);
            int t1 = (state | state) ^ state & 0x19a;
            h2 = t1 - (t1 * t1 + Integer.rotateLeft(h1, state & 0x1f));
            int t2 = h1 ^ ((h1 | seed) ^ h1 & 0x46);
            h1 = t2 + (t2 - t2);
            // The branch comes from h1 * seed. folded enters state only on the branch-2 path; the
            // other paths update h1, h2 or state from existing words.
            int branch = h1 * seed & 3;
            if (branch != 0)
            {
                if (branch != 1)
                {
                    if (branch != 2)
                    {
                        if (branch != 3)
                        {
                            h2 = (Integer.lowestOneBit(h1) ^ h2) + (h2 + state) ^ h2;
                        }
                        else
                        {
                            h2 -= h1 + h1 ^ (h1 + h2) * 669;
                        }
                    }
                    else
                    {
                        state += folded * h1;
                    }
                }
                else
                {
                    h1 += (h1 + seed) * 967 + seed * h1;
                }
            }
            else
            {
                state ^= (seed + h1) * 63;
            }
        }
        // Packed like the other long digests: the mixed word goes in the high half and h1,
        // unsigned, in the low half.
        return (long) (Integer.rotateLeft(h1, 11) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order, renaming each key to
     * ns + key + a hex suffix taken from the running mixed state. The state carries from entry to
     * entry, so a key's suffix depends on the entries before it. A null map gives an empty map and
     * a null ns is treated as "".
     */
    public Map<String, String> hashEntries(Map<String, String> attributes, String ns)
    {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 812236910;
        int h2 = bits ^ 0x3069c06e;
        Map<String, String> out = new LinkedHashMap<>();
        if (attributes == null)
        {
            return out;
        }
        if (ns == null)
        {
            ns = "";
        }
        for (Map.Entry<String, String> entry : attributes.entrySet())
        {
            // String.valueOf turns a null key into "null". Its String.hashCode then drives the
            // branch and the h1 update below.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int branch = h2 * h2 & 3;
            if (branch != 0)
            {
                if (branch != 1)
                {
                    state ^= ((state | state) ^ state & 0x3e3) - (h1 << (keyHash & 0x1f));
                }
                else
                {
                    h1 -= h2 - seed;
                }
            }
            else
            {
                h1 -= h1 * h2 + (h2 + keyHash);
            }
            int t1 = state ^ h2 << (state & 0x1f);
            if (Integer.rotateRight(h1, h1 & 0x1f) != h2)
            {
                h1 ^= seed * h1;
            }
            else
            {
                h2 += ((h2 | h2) ^ h2 & 0x252) + h2;
            }
            h1 = (h1 ^ ((h1 | keyHash) ^ h1 & 0x316) - (Integer.reverseBytes(keyHash) ^ h1)) + (h2 ^ h2);
            state = t1 ^ (Integer.lowestOneBit(h1) ^ t1);
            // Integer.toHexString writes the unsigned value in lowercase without leading zeros, so
            // 255 gives "ff" and -1 gives "ffffffff". The suffix is 1 to 8 characters long, and if
            // two entries produce the same key, put keeps only the later value. A null value is
            // stored as "null".
            out.put(ns + key + Integer.toHexString(Integer.rotateLeft(h1, 28) ^ state ^ h2),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the index of the last element at which the running mixed word equals target, or -1.
     * The value itself is never compared with target; it only steers the mixing. target is also
     * folded into the starting word, so the same array can match differently for different
     * targets.
     */
    public int findMatch(int[] values, int target)
    {
        int mixed = seed ^ target;
        int reversed = Integer.reverseBytes(mixed);
        int h1 = 812237559;
        int h2 = reversed ^ 0x3069c2f7;
        int length = values == null ? 0 : Math.min(values.length, 32);
        // found is overwritten on every match and the loop never exits early, so the last matching
        // index wins; with no match, or with null input, it stays -1.
        int found = -1;
        for (int i = 0; i < length; i++)
        {
            int value = values[i];
            h1 = h1 + (h2 + value) * 27 ^ (mixed + value) * 861 - (mixed - seed);
            // The branch comes from h2 + seed, so this element's h1 and h2 decide which update
            // mixed or h1 receives.
            int branch = h2 + seed & 3;
            if (branch != 0)
            {
                if (branch != 1)
                {
                    if (branch != 2)
                    {
                        if (branch != 3)
                        {
                            h1 = (h1 + h1) * 801;
                        }
                        else
                        {
                            h1 = ((h2 | seed) ^ h2 & 0x3ab) - Integer.rotateRight(h1, h2 & 0x1f);
                        }
                    }
                    else
                    {
                        mixed = h2 * h1;
                    }
                }
                else
                {
                    h2 += h1 * h2 + (h1 - mixed);
                }
            }
            else
            {
                mixed ^= (h2 | h1) ^ h2 & 0x4d;
            }
            h2 -= (mixed >> (mixed & 0x1f)) + ((value | mixed) ^ mixed & 0x1e6);
            mixed += h2 - h1;
            // The check uses this element's final words: (rotateLeft(h1, 27) - h2) ^ mixed.
            if ((Integer.rotateLeft(h1, 27) - h2 ^ mixed) == target)
            {
                found = i;
            }
        }
        return found;
    }

    /**
     * Digests up to 32 longs into one packed long. Each long is folded to an int by xoring its
     * halves, so 0x0000000500000003 contributes 6.
     */
    public long digestLongs(long[] values)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 812237314;
        int h2 = reversed ^ 0x3069c202;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++)
        {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int t1 = state - Integer.rotateLeft(h1, seed & 0x1f);
            state = (Integer.reverse(t1 + (((seed | t1) ^ t1 & 0xaa) - (h1 - h1))) ^ h2) + (Integer.bitCount(h1) ^ h2);
            // Two rounds; h1 is set to h2 + state each time, so after the loop h1 follows from the
            // last state.
            for (int round = 0; round < 2; round++)
            {
                state += Integer.reverseBytes(h1) ^ state ^ h2 - h2;
                h1 = h2 + state;
            }
            // Compares the wrapping square of h1 with the folded value to choose between updating
            // h1 and h2 or clearing bits of state.
            if (h1 * h1 == folded)
            {
                h1 += h2 * h1 + (state - folded);
                h2 += (seed + state) * 89;
            }
            else
            {
                state -= Integer.highestOneBit(folded) ^ state;
            }
        }
        return (long) (Integer.rotateLeft(h1, 23) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Runs one mixing round per position of the first 64 characters, starting from base ^ seed,
     * and returns rotateLeft(h1, 28) ^ mixed ^ h2. Null text is handled as empty, which returns a
     * fold of the starting words.
     */
    public int hashString(String text, int base)
    {
        int mixed = base ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int h1 = 812236972;
        int h2 = reversed ^ 0x3069c0ac;
        if (text == null)
        {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++)
        {
            text.charAt(length - 1 - i);
            int t1 = h1 - mixed * h2;
            int t2 = mixed - (mixed + t1) * 549;
            int t3 = t1 + t2 * t1;
            int t4;
            // Chooses t4's formula by whether h2 rotated right by its own low five bits equals 1.
            if (Integer.rotateRight(h2, h2 & 0x1f) != 1)
            {
                t4 = (t3 + t2) * 563 - (t2 - h2);
            }
            else
            {
                t4 = t3 ^ Integer.rotateLeft(t3, t2 & 0x1f);
            }
            h1 = t4 - (t4 - h2 ^ h2 >>> (seed & 0x1f));
            h2 ^= h1 - t2 ^ ((h1 | h1) ^ h1 & 0x311);
            // mixed is rebuilt from h1 - h2 and carries into the next round.
            mixed = h1 - h2;
        }
        return Integer.rotateLeft(h1, 28) ^ mixed ^ h2;
    }

    /**
     * Builds a renamed copy of the map like hashEntries, with a different mixing and suffix.
     * Entries keep the input's iteration order, and null input or ns is handled the same way.
     */
    public Map<String, String> tagEntries(Map<String, String> attributes, String ns)
    {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 812237524;
        int h2 = bits ^ 0x3069c2d4;
        Map<String, String> out = new LinkedHashMap<>();
        if (attributes == null)
        {
            return out;
        }
        if (ns == null)
        {
            ns = "";
        }
        for (Map.Entry<String, String> entry : attributes.entrySet())
        {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // The test holds only when h1 is 0, because x ^ b == x needs b == 0 and bitCount is 0
            // only for 0. Otherwise state becomes Integer.reverse(round), so after the second
            // pass, round 1, state is Integer.MIN_VALUE.
            for (int round = 2; round > 0; round--)
            {
                if ((Integer.bitCount(h1) ^ h1) == h1)
                {
                    h1 ^= h1 + keyHash + ((h2 | h1) ^ h2 & 0x36c);
                }
                else
                {
                    state ^= Integer.reverse(round) ^ state;
                }
            }
            int t1 = h1 + (h2 ^ keyHash ^ state + h1);
            // The key hash takes part both directly and as a shift distance for state.
            h1 = t1 - ((t1 + state) * 669 - (state << (keyHash & 0x1f)));
            int t2 = h2 + seed * state;
            // Because t2 ^ t2 is 0, h2 becomes the wrapping square of h1.
            h2 = h1 * h1 - (t2 ^ t2);
            // The suffix is hex of (rotateLeft(h1, 28) - h2) ^ state; the value is copied with
            // String.valueOf.
            out.put(ns + key + Integer.toHexString(Integer.rotateLeft(h1, 28) - h2 ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one counter with seed into an int, starting from counter ^ seed and a byte-reversed
     * copy.
     */
    public int mixCounter(int counter)
    {
        int state = counter ^ seed;
        int h = Integer.reverseBytes(state) ^ 0x3069c2c9;
        int rounds = 2;
        // step takes 1 and then 0. Each pass chooses by comparing state + step with 19 and adds
        // the chosen term to state plus state, which roughly doubles it.
        for (int step = 1; step >= 0; step--)
        {
            state += state + step >= 19 ? h * h + h * 812237513 : h ^ state;
        }
        int h2 = 812237513 + ((state ^ 0x3069c2c9) + (h ^ state));
        int s;
        do
        {
            s = state >>> (state & 0x1f) ^ ((h2 | state) ^ h2 & 0x34f) + (Integer.lowestOneBit(seed) ^ state);
        }
        while (--rounds > 0);
        int t = h2 ^ (state ^ s);
        // Operator order makes this state ^ (rotateLeft((t >> (t & 0x1f)) ^ (s + s), 6) - s).
        return state ^ Integer.rotateLeft(t >> (t & 0x1f) ^ s + s, 6) - s;
    }

    /**
     * Splits the first 64 characters, read front to back, into chunks and returns them as an
     * array. Joining the chunks gives the prefix back, and a chunk ends after any character whose
     * mixed word has its low two bits clear. Null text gives an empty array.
     */
    public String[] splitChunks(String text)
    {
        int state = seed;
        Integer.bitCount(state);
        if (text == null)
        {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // state keeps the value of seed for the whole loop, so h1 is the only word carried from
        // one character to the next.
        int h1 = 812237715;
        for (int i = 0; i < length; i++)
        {
            char c = text.charAt(i);
            for (int round = 4; round > 0; round--)
            {
            }
            int t1 = h1 - ((state | h1) ^ state & 0x1e2);
            // The character enters through state * c, and later through t1 and t3.
            int t2 = state * c + (state - t1);
            // Two rounds that update t2 and t1 together; the rotation uses the value t1 had before
            // the round.
            for (int k = 0; k < 2; k++)
            {
                t2 = (t2 + t1) * 717 + (t2 - seed);
                int rotated = Integer.rotateLeft(t1, state & 0x1f);
                t1 = (Integer.reverse(t1) ^ t2) + rotated;
            }
            int t3 = (t2 + state) * 35;
            h1 = t1 ^ ((state | t3) ^ state & 0xf0) - Integer.rotateRight(t3, seed & 0x1f);
            sb.append(c);
            // About one position in four ends a chunk if the low bits are evenly spread; the
            // character is already appended, so no chunk is empty.
            if (((Integer.rotateLeft(h1, 18) ^ state ^ t3) & 3) == 0)
            {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
        {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns min(64, max(0, count)) packed longs: a negative count gives an empty list and 100
     * gives 64. count is also mixed into the starting state, so the first elements for counts 5
     * and 6 can differ.
     */
    public List<Long> generateLongs(int count)
    {
        int state = seed ^ count;
        int reversed = Integer.reverse(state);
        int h1 = 812237352;
        int h2 = reversed ^ 0x3069c228;
        List<Long> generated = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int i = 0; i < length; i++)
        {
            if (h1 - h1 == 29)
            {
                state += h2 * seed - Integer.rotateRight(h1, seed & 0x1f);
            }
            else
            {
                h1 += Integer.lowestOneBit(h1) ^ h1 ^ Integer.rotateLeft(state, h1 & 0x1f);
            }
            // The index i is added here, so each position mixes differently even when the other
            // words repeat.
            int t = state + i - (h2 + h1);
            h2 = (t | seed) ^ t & 0x19e;
            h1 ^= Integer.rotateLeft(t, seed & 0x1f) ^ (h2 ^ h1);
            state = t - (h2 * h1 - seed * h2);
            // Packs rotateLeft(h1, 6) ^ state ^ h2 into the high word and h1, unsigned, into the
            // low word.
            generated.add((long) (Integer.rotateLeft(h1, 6) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL);
        }
        return generated;
    }

    /**
     * Digests at most 16 rows by 16 columns in row-major order, so at most 256 cells. A null row
     * is skipped but still counts toward the 16-row limit, and rows of different lengths are each
     * capped on their own.
     */
    public long digestGrid(int[][] grid)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 812237321;
        int h2 = reversed ^ 0x3069c209;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++)
        {
            int[] row = grid[r];
            if (row != null)
            {
                int columns = Math.min(row.length, 16);
                for (int col = 0; col < columns; col++)
                {
                    // parts is a new array for each cell, filled from this cell's h1, state and
                    // value.
                    int[] parts = new int[3];
                    int value = grid[r][col];
                    parts[0] = Integer.highestOneBit(h1) ^ h1;
                    parts[1] = state - state;
                    parts[2] = Integer.rotateRight(state, value & 0x1f);
                    // Each step sets state to 2 * state - parts[k], so state roughly doubles three
                    // times per cell, wrapping on overflow.
                    for (int k = 0; k < 3; k++)
                    {
                        state += state - parts[k];
                    }
                    state -= h2 - h2;
                    // One shift distance drives both the rotation of h1 into h2 and the arithmetic
                    // right shift of h2 added to h1.
                    int shift = state & 0x1f;
                    h2 ^= Integer.rotateLeft(h1, shift);
                    h1 += (h2 >> shift) - (Integer.highestOneBit(h1) ^ h1);
                }
            }
        }
        // The high word is (rotateLeft(h1, 31) + h2) ^ state; the low word is h1, unsigned.
        return (long) (Integer.rotateLeft(h1, 31) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Groups up to 32 values, read last to first, into buckets 0 to 13. A TreeMap keeps the bucket
     * keys ascending, and each list keeps its values in processing order. The stored numbers are
     * value ^ h2 taken after h2 has absorbed this value, not the original values. Null or empty
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 812237385;
        int h2 = reversed ^ 0x3069c249;
        int length = values == null
                ? 0
                : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < length; i++)
        {
            int value = values[length - 1 - i];
            int t1 = h1 + (Integer.rotateRight(h1, h2 & 0x1f) - (h1 + state) * 795);
            // Three rounds that each subtract a mix of t1 and h2 from t1.
            for (int k = 0; k < 3; k++)
            {
                t1 -= (t1 ^ h2) + ((h2 | h2) ^ h2 & 0x3a1);
            }
            int t2 = t1 + (state ^ h2 ^ ((state | t1) ^ state & 0x2c8));
            state = Integer.rotateLeft(t2, (h2 >>> (t2 & 0x1f)) + (state & 0x28 ^ (state | h2)) & 0x1f);
            // Runs exactly once with rest = 0, so the else path would leave t2 unchanged.
            for (int round = 1; round > 0; round--)
            {
                int rest = round - 1;
                if ((seed + state) * 303 != state)
                {
                    h2 = h2 + value + (state >> (value & 0x1f));
                }
                else
                {
                    t2 += t2 * rest;
                }
            }
            // In the bucket formula that follows, masking with 0x7fffffff clears the sign bit so %
            // 14 is never negative: a mixed word of -1 masks to 2147483647, which lands in bucket
            // 1.
            h1 = t2 ^ ((seed | h2) ^ h2 & 0x303);
            // One of 14 buckets, chosen by the mixed state.
            int bucket = ((Integer.rotateLeft(h1, 5) ^ state ^ h2) & 0x7fffffff) % 14;
            // A list is created the first time a bucket is hit, so only buckets with at least one
            // value appear as keys.
            List<Integer> group = groups.get(bucket);
            if (group == null)
            {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ h2);
        }
        return groups;
    }

    /**
     * Returns the last index at which (rotateLeft(h1, 2) ^ state ^ h2) equals target after mixing
     * that element, or -1. Matching tests the evolving state rather than the element, and target
     * is folded into the starting state.
     */
    public int findIndex(int[] values, int target)
    {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int h1 = 812237301;
        int h2 = reversed ^ 0x3069c1f5;
        int length = values == null
                ? 0
                : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < length; i++)
        {
            int value = values[i];
            // When value equals h2 - seed, h1 and state skip this update and only the lines after
            // it change them.
            if (h2 - seed != value)
            {
                h1 = (h2 | h1) ^ h1 & 0x2ef;
                state += h1 ^ seed ^ h1 + h1;
            }
            h2 = (h1 + seed) * 553 ^ state + seed + (h1 + state);
            state ^= seed + state - (h2 - h1);
            if ((Integer.rotateLeft(h1, 2) ^ state ^ h2) == target)
            {
                // Later matches overwrite earlier ones because the loop always runs to the end.
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters, read front to back, into segments. A segment ends after any
     * character whose mixed word has its low three bits clear, so splits are less frequent than in
     * splitChunks. Joining the segments gives the prefix back, and null text gives an empty array.
     */
    public String[] splitSegments(String text)
    {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 812237750;
        int h2 = bits ^ 0x3069c3b6;
        if (text == null)
        {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
        {
            char c = text.charAt(i);
            // h1 gains seed + state at every character, carrying the previous character's state
            // forward.
            h1 += seed + state;
            // Three rounds, each choosing by comparing (state + h1) * 235 with h1, with wrapping.
            for (int round = 0; round < 3; round++)
            {
                if ((state + h1) * 235 >= h1)
                {
                    state += (h1 + h1) * 249 ^ (state + h2) * 657;
                }
                else
                {
                    h2 += (seed + state) * 165;
                }
            }
            // The character enters here through state + c, and next through the shift distance c &
            // 0x1f.
            int t1 = state ^ h2 * h2 + (state + c);
            int t2 = h2 + (h2 >>> (c & 0x1f) ^ h2 - h2);
            state = t1 ^ ((t1 | t2) ^ t1 & 0x1cc);
            // h2 is xored with its own arithmetic right shift by its low five bits.
            h2 = t2 ^ t2 >> (t2 & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(h1, 26) + h2 ^ state) & 7) == 0)
            {
                segments.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
        {
            segments.add(sb.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Scales up to 32 values with the same formula as scaleDoubles: value * factor / (|h2| + 1),
     * with a factor from 1 to 128. Only the way h1, h2 and state evolve differs.
     */
    public double[] scaleValues(double[] values)
    {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 812237076;
        int h2 = bits ^ 0x3069c114;
        int length = values == null
                ? 0
                : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++)
        {
            // The low 32 bits of the IEEE-754 pattern feed t; for 1.0 these bits are 0.
            int raw = (int) Double.doubleToLongBits(values[i]);
            int t = h1 - (h2 + raw) * 833;
            h1 = t + ((t + seed) * 187 + (seed ^ t));
            // state += h1 - state sets state equal to h1.
            state += h1 - state;
            Integer.rotateRight(h1, raw & 0x1f);
            Integer.rotateRight(state, h2 & 0x1f);
            // Subtracts 2 * h2 twice, lowering h1 by 4 * h2 with wrapping.
            for (int k = 0; k < 2; k++)
            {
                h1 -= h2 + h2;
            }
            out[i] = values[i] * (((Integer.rotateLeft(h1, 14) - h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two positive magnitudes derived from v1 and v2, xored
     * with a mixed word. Only this method in the class loops until a condition is met instead of a
     * fixed count.
     */
    public long combinePair(int v1, int v2)
    {
        int state = v1 ^ v2 ^ seed;
        int reversed = Integer.reverse(state);
        int h1 = 812237429;
        int h2 = reversed ^ 0x3069c275;
        int s = h2 ^ (Integer.lowestOneBit(state) ^ h2) - Integer.rotateRight(812237429, seed & 0x1f);
        // Chooses between updating s and state by comparing bitCount(s) ^ state with 31.
        if ((Integer.bitCount(s) ^ state) < 31)
        {
            s -= (state + state) * 221;
        }
        else
        {
            state -= (seed ^ s) + s;
        }
        int t1 = s ^ (state + state) * 965 + (Integer.highestOneBit(v1) ^ s);
        int t2 = state + (state - seed);
        // The else path, which also sets h1, runs only when seed + t1 equals v1.
        if (seed + t1 != v1)
        {
            t1 = (t2 | 0x3069c275) ^ t2 & 0x322;
            t2 ^= t2 + v1;
        }
        else
        {
            h1 = 0x3069c275 ^ (t2 + v1) * 75 - 812237429 * t2;
        }
        int t3 = t1 ^ (t1 >>> (v1 & 0x1f)) - t1 * h1;
        int t4 = t2 ^ Integer.reverse(v1) ^ Integer.rotateLeft(h1, seed & 0x1f);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding 0
        // to 255 plus 1 makes x at least 1: v1 = 10 with t4 & 0xff = 5 gives 16.
        long x = Math.abs((long) v1) + (t4 & 0xff) + 1L;
        // y gets the same treatment from v2 and h1's low byte, so both operands are positive and
        // the division below is never by zero on the first pass.
        long y = Math.abs((long) v2) + (h1 & 0xff) + 1L;
        // Euclid's algorithm on the two derived magnitudes.
        while (true)
        {
            // Trace for x = 12, y = 8: y becomes 4, then 0, and the next pass sees x == 0 and
            // returns 4. The remainder strictly shrinks, so the loop ends.
            long previous = x;
            x = y;
            if (x == 0L)
            {
                // The int on the right is sign-extended to long, so a negative mixed word also
                // flips the high 32 bits of the divisor.
                return previous ^ (t4 ^ Integer.rotateLeft(h1, 24) - t3);
            }
            y = previous % x;
        }
    }

    /**
     * Builds a renamed copy like hashEntries: each key becomes prefix + key + a hex suffix of the
     * running word h, in the input's iteration order. A null map gives an empty map and a null
     * prefix is treated as "".
     */
    public Map<String, String> transformEntries(Map<String, String> metadata, String prefix)
    {
        int h = seed;
        int h2 = Integer.reverseBytes(h) ^ 0x3069c058;
        Map<String, String> out = new LinkedHashMap<>();
        if (metadata == null)
        {
            return out;
        }
        if (prefix == null)
        {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : metadata.entrySet())
        {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // The key hash's low five bits set the shift of the constant, so keys whose hashes
            // differ only in those bits start from different t1 values.
            int t1 = h + ((812236888 << (keyHash & 0x1f)) + (seed + h2));
            int t2 = t1 + ((Integer.reverseBytes(812236888) ^ t1) - (keyHash ^ 0x3069c058));
            int t3 = h2 - (Integer.rotateRight(h2, 24) ^ seed + t2);
            h = t2 + Integer.rotateLeft(t3, t3 & 0x1f);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(812236888, 19) ^ h),
                    String.valueOf(entry.getValue()));
            // h2 is reset to 0 after each entry, so only the first entry mixes in the seed-derived
            // h2; later entries depend on the key and the carried h.
            h2 = 0;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs whose low 32 bits are the same masked constant for
     * every element. Only the high word varies, through t2 and the carried h.
     */
    public List<Long> generateSequence(int count)
    {
        int h = Integer.reverse(seed ^ count) ^ 0x3069c2a7;
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int i = 0; i < length; i++)
        {
            // back counts down from length - 1 to 0, so t1 depends on how far the element is from
            // the end.
            int back = length - 1 - i;
            Integer.rotateLeft(812237479, h & 0x1f);
            Integer.reverseBytes(back);
            int t1 = 758629576 + (812237479 >>> (back & 0x1f));
            int t2 = (Integer.highestOneBit(seed) ^ t1) + t1 * seed;
            int rounds = 2;
            // Runs twice, adding h >> 7 to t2 and changing h each time, so h carries into later
            // elements.
            do
            {
                t2 += h >> 7;
                h ^= 812237479 - rounds;
            }
            while (--rounds > 0);
            // + binds tighter than ^, so the high word is t2 ^ (rotateLeft(constant, 29) + h).
            out.add((long) (t2 ^ Integer.rotateLeft(812237479, 29) + h) << 32 ^ 812237479 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes two ints with seed. v1 and v2 are used only through v1 ^ v2, so swapping them gives
     * the same result, as does any pair with the same xor: (1, 2) and (0, 3) both xor to 3.
     */
    public int mixTwo(int v1, int v2)
    {
        int state = v1 ^ v2 ^ seed;
        int h = Integer.reverseBytes(state) ^ 0x3069c27e;
        int s;
        // The else path runs only when (state + h) * 5, with wrapping, equals the constant.
        if ((state + h) * 5 != 812237438)
        {
            h ^= h + h;
            s = state ^ h * state;
        }
        else
        {
            s = h >> (state & 0x1f);
        }
        int t1 = (812237438 + seed) * 379;
        int t2 = t1 - (h - t1 + s * t1);
        int t3 = h + Integer.rotateLeft(h, t2 & 0x1f);
        int t4 = s + (s + s);
        // Parsed as (t4 + (t4 - t2)) ^ (rotateLeft(t2, 29) - t3), and t4 is 3 * s.
        return t4 + (t4 - t2) ^ Integer.rotateLeft(t2, 29) - t3;
    }

    /**
     * Returns the last index where (rotateLeft(t1, 4) + h) ^ state equals target after mixing that
     * element, or -1. target is xored into the starting state, and null or empty input gives -1.
     */
    public int indexOfLast(int[] values, int target)
    {
        int state = seed ^ target;
        int h = 0x3069c087 ^ Integer.bitCount(state);
        int length = values == null
                ? 0
                : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < length; i++)
        {
            int value = values[i];
            for (int j = 0; j < 2; j++)
            {
                h ^= (state | value) ^ state & 0x386;
                Integer.bitCount(seed);
            }
            // t1 is taken before h and state change below, and it is used both for t3 and in the
            // match test.
            int t1 = (h + value) * 189;
            int t2 = state + ((h << (h & 0x1f)) - Integer.rotateRight(state, seed & 0x1f));
            state = t2 + (Integer.lowestOneBit(h) ^ h ^ t2 * h);
            int t3 = h ^ (value ^ t1);
            // h for the next element is shifted by t3's low five bits.
            h = t3 + (state << (t3 & 0x1f));
            if ((Integer.rotateLeft(t1, 4) + h ^ state) == target)
            {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters, read last to first, into chunks whose characters are in
     * reversed order; joining them gives the reversed prefix. A chunk ends when the low two bits
     * of the mixed word are clear.
     */
    public List<String> segmentText(String text)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 812237104;
        int h2 = reversed ^ 0x3069c130;
        if (text == null)
        {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
        {
            char c = text.charAt(length - 1 - i);
            int rounds = 3;
            do
            {
                // Runs three times; the xor term is either an arithmetic or an unsigned shift of
                // h1, decided by whether state - h1 equals h1.
                state ^= state - h1 != h1 ? h1 >> (seed & 0x1f) : h1 >>> (rounds & 0x1f);
            }
            while (--rounds > 0);
            int t1 = h1 - (h1 * state - (h2 >> (h1 & 0x1f)));
            h1 = Integer.rotateLeft(t1, c & 0x1f) + Integer.rotateLeft(t1, h2 & 0x1f);
            int sum = h2 + state;
            // Branch 1 rebuilds h1 from state and the character, 2 lowers h2, and 3 shifts h2 and
            // subtracts sum; branch 0 subtracts twice the state.
            int branch = sum & 3;
            if (branch != 0)
            {
                if (branch == 1)
                {
                    h1 = (state | c) ^ state & 0x213 ^ h1;
                }
                else if (branch == 2)
                {
                    h2 -= state - seed ^ ((h1 | c) ^ h1 & 4);
                }
                else
                {
                    h1 = h2 << (state & 0x1f);
                    h1 -= sum;
                }
            }
            else
            {
                sum = state + state;
                h1 -= sum;
            }
            h2 -= state + seed;
            // state becomes 0 here, so the split test runs with state 0, and from the second
            // character on only h1 and h2 carry over.
            state = h2 - h2;
            sb.append(c);
            if (((Integer.rotateLeft(h1, 15) + h2 ^ state) & 3) == 0)
            {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
        {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Digests up to 16 rows by 16 columns in row-major order, skipping null rows while counting
     * them toward the 16-row limit. Null input packs the seed-derived starting words.
     */
    public long digestMatrix(int[][] values)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 812236940;
        int h2 = reversed ^ 0x3069c08c;
        int rows = values == null
                ? 0
                : Math.min(values.length, 16);
        for (int j = 0; j < rows; j++)
        {
            int[] row = values[j];
            if (row != null)
            {
                int columns = Math.min(row.length, 16);
                for (int t = 0; t < columns; t++)
                {
                    int value = values[j][t];
                    for (int k = 0; k < 2; k++)
                    {
                        h1 = (state | h2) ^ state & 0x19c;
                    }
                    // Each cell's value enters through products with h1 and with the rotated h2,
                    // and again in the final h1 update.
                    int t1 = state ^ h1 * value;
                    int rotated = Integer.rotateLeft(h2, t1 & 0x1f);
                    int t2 = h1 - rotated * value;
                    h2 = rotated - (rotated + t1 ^ Integer.rotateRight(t1, t2 & 0x1f));
                    // state becomes 2 * t1 + t2, which carries this cell into the next one.
                    state = t1 + (t1 + t2);
                    h1 = t2 + h2 - (value + state) * 195;
                }
            }
        }
        return (long) (Integer.rotateLeft(h1, 10) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Mixes one int with seed, starting from seed ^ x and its bit-reversed form; x also enters on
     * its own in t1 and t2.
     */
    public int scrambleInt(int x)
    {
        int mixed = seed ^ x;
        int h = Integer.reverse(mixed) ^ 0x3069c337;
        // Two passes: each adds the same constant to h, then adds h rotated right by its own low
        // five bits to mixed.
        for (int k = 0; k < 2; k++)
        {
            h += 1624475246;
            mixed += Integer.rotateRight(h, h & 0x1f);
        }
        int t1 = mixed - ((0x3069c337 | x) ^ 0x125) + (812237623 >> (x & 0x1f));
        int t2 = (x + t1) * 331 + (h + h) * 293;
        Integer.rotateLeft(t1, t2 & 0x1f);
        // Four rounds that keep t1 fixed and xor a mix of t1 and t2's lowest set bit into t2.
        for (int round = 0; round < 4; round++)
        {
            t2 ^= (Integer.lowestOneBit(t2) ^ t1) + ((t1 | t2) ^ t1 & 0x368);
        }
        return Integer.rotateLeft(t2, 5) + h ^ t1;
    }

    /**
     * Starts from base ^ seed and runs one mixing round per position of the first 64 characters,
     * returning rotateLeft(h1, 7) ^ state ^ h2. Null input is handled as empty.
     */
    public int hashWithSeed(String input, int base)
    {
        int state = base ^ seed;
        int bits = Integer.bitCount(state);
        int h1 = 812237314;
        int h2 = bits ^ 0x3069c202;
        if (input == null)
        {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int i = 0; i < length; i++)
        {
            input.charAt(length - 1 - i);
            // state absorbs the byte-reversed h1 and h2 from the previous position before the new
            // words are built.
            state = Integer.reverseBytes(h1) ^ h2 ^ state;
            int t1 = h2 + (h1 ^ h1);
            int t2 = h1 - ((state + h1) * 599 ^ (seed + h1) * 975);
            int rounds = 2;
            // The do-while body runs twice, each time rebuilding t2 from the previous t2, state
            // and seed.
            do
            {
                int t3 = Integer.highestOneBit(seed) ^ t2;
                int t4 = t3 + ((state | seed) ^ state & 0x377) ^ t2;
                t2 = (t4 ^ t1) + Integer.rotateRight(state, seed & 0x1f) ^ t4;
            }
            while (--rounds > 0);
            Integer.reverse(t2);
            // state does not change inside this loop, so t1 grows by three times the same term.
            for (int j = 0; j < 3; j++)
            {
                t1 += (seed | state) ^ state & 0x90;
            }
            h1 = t2 ^ Integer.rotateRight(t1, t1 & 0x1f) + Integer.rotateLeft(t1, state & 0x1f);
            h2 = ((seed | state) ^ state & 0x1fa) - (t1 ^ state);
        }
        return Integer.rotateLeft(h1, 7) ^ state ^ h2;
    }

    /**
     * Blends two ints with seed. Both start out xored together, but first appears again on its own
     * in h2 and in the branch terms, so swapping the arguments can change the result.
     */
    public int blendInts(int first, int second)
    {
        int state = second ^ first ^ seed;
        int h1 = Integer.bitCount(state) ^ 0x3069c0a1;
        int h2 = state ^ h1 - first;
        // Each pass xors h1 with the same value, (seed + constant) * 697, so three passes leave
        // the same h1 as one; h2 is recomputed from h1 each time.
        for (int k = 0; k < 3; k++)
        {
            h1 ^= (seed + 812236961) * 697;
            h2 = Integer.bitCount(812236961) ^ h1;
        }
        // Parsed as (h1 - h2) & 3: 0 picks the last option of the conditional below, 1 the middle
        // one, and 2 or 3 the first.
        int branch = h1 - h2 & 3;
        int t = 812236961 * h2 - ((branch != 0
                ? branch != 1 ? h1 ^ ((h1 | first) ^ h1 & 0x11a ^ (Integer.reverseBytes(seed) ^ h1))
                : h1 - (((seed | 0x3069c0a1) ^ 0xa0) - (h2 - first)) : h1 + ((812236961 >> (first & 0x1f)) - 812236961 * first))
                + 812236961) * 261 + (812236961 - first);
        return Integer.rotateLeft((seed | 0x3069c0a1) - 812236961 ^ 0x3069c0a1, 2) ^ h2 ^ t;
    }

    /**
     * Returns min(64, max(0, count)) packed longs made from a word s that is xored with its own
     * left shift at each step; count is mixed into the starting state.
     */
    public List<Long> generateBlocks(int count)
    {
        int state = seed ^ count;
        Integer.bitCount(state);
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        int s = 812236872;
        for (int i = 0; i < length; i++)
        {
            // The shift distance is state's low five bits; when those are 0, s ^= s clears s to 0.
            s ^= s << (state & 0x1f);
            state -= state ^ s;
            for (int j = 0; j < 2; j++)
            {
            }
            // The high word combines s, state and the index i; the low word is s, unsigned.
            out.add((long) (((s | state) ^ s & 0x307) + (s + i) ^ (Integer.rotateLeft(s, 27) ^ state))
                    << 32 ^ s & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read last to first, with seedValue ^ seed as the starting
     * word. Characters take part only through their low five bits, used as a rotation distance.
     */
    public int hashTagged(String text, int seedValue)
    {
        int h = seedValue ^ seed;
        int reversed = Integer.reverse(h);
        int h1 = 812237649;
        int h2 = reversed ^ 0x3069c351;
        if (text == null)
        {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++)
        {
            char c = text.charAt(length - 1 - i);
            // t depends on h and h2 from the previous character, chaining each character to the
            // ones before it.
            int t = h - (h2 + h2) * 719;
            h1 = (t >> (h2 & 0x1f)) - (h1 ^ t);
            h = t ^ (h1 ^ h2);
            int rounds = 3;
            // The do-while body runs three times, and h2 ^ h2 adds nothing to h.
            do
            {
                h += h2 ^ h2;
                h1 ^= h + h1;
            }
            while (--rounds > 0);
            int shift = c & 0x1f;
            // When the shift is 0, h2 ^= h2 sets h2 to 0: both ' ' (32) and '@' (64) have low five
            // bits 0.
            h2 ^= Integer.rotateLeft(h2, shift);
            Integer.rotateLeft(h2, shift);
            for (int j = 0; j < 2; j++)
            {
                h = Integer.rotateRight(h2, seed & 0x1f) + (Integer.highestOneBit(h2) ^ h1);
            }
        }
        return Integer.rotateLeft(h1, 28) - h2 ^ h;
    }

    /**
     * Returns one int per element, at most 32, empty for null. Nothing is summed, but state, h1
     * and h2 carry forward, so out[i] depends on all earlier elements.
     */
    public int[] transformInts(int[] values)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 812237427;
        int h2 = reversed ^ 0x3069c273;
        int length = values == null
                ? 0
                : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++)
        {
            int t1;
            // Compares the wrapping product of the value and h1 with h2 to choose how t1 is built.
            if (values[i] * h1 <= h2)
            {
                t1 = state ^ (state ^ h2) - (h2 << (h2 & 0x1f));
                h2 -= (seed | h1) ^ h1 & 0x2b3;
            }
            else
            {
                t1 = state + (h2 - h2 ^ (seed + h1) * 67);
            }
            state = t1 + ((h1 >>> (seed & 0x1f)) + (Integer.lowestOneBit(h1) ^ t1));
            int t2 = (seed + state) * 33;
            int t3 = h1 ^ Integer.lowestOneBit(h1) ^ t2;
            h1 = t3 ^ (h2 << (t3 & 0x1f) ^ ((seed | h2) ^ h2 & 0x315));
            // The output is (rotateLeft(h1, 11) - h2) ^ state.
            out[i] = Integer.rotateLeft(h1, 11) - h2 ^ state;
        }
        return out;
    }

    /**
     * Buckets up to 32 values into keys 0 to 13, read front to back. A LinkedHashMap keeps the
     * keys in order of first use, and each list holds value ^ h2 as h2 stood after this element.
     * Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 812237100;
        int h2 = reversed ^ 0x3069c12c;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < length; i++)
        {
            int value = values[i];
            state += h1 - seed + h1 * h1;
            int shift = h2 & 0x1f;
            Integer.rotateRight(state, shift);
            int t1 = (state | h2) ^ state & 0x328;
            int t2;
            // On this path h2 changes before h1 is rebuilt, so the stored value ^ h2 uses the new
            // h2.
            if (((t1 | value) ^ t1 & 0x16b) == h2)
            {
                t2 = t1 + h2 * h2;
                h2 -= t2 + h2 - (state >>> shift);
            }
            else
            {
                t2 = t1 + (state * t1 - (t1 - value));
            }
            h1 = Integer.rotateLeft(t2, value & 0x1f) + t2;
            // Masking off the sign bit keeps % 14 non-negative, so keys stay in 0 to 13.
            int bucket = ((Integer.rotateLeft(h1, 24) + h2 ^ state) & 0x7fffffff) % 14;
            List<Integer> group = buckets.get(bucket);
            if (group == null)
            {
                group = new ArrayList<>();
                buckets.put(bucket, group);
            }
            group.add(value ^ h2);
        }
        return buckets;
    }

    /**
     * Returns a running difference of packed words: acc starts at 0 and is reduced by each
     * element's packed long, so out[0] is the negation of the first word, wrapping on overflow.
     */
    public long[] accumulateInts(int[] values)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 812237692;
        int h2 = reversed ^ 0x3069c37c;
        int length = values == null
                ? 0
                : Math.min(values.length, 32);
        long[] out = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++)
        {
            int value = values[i];
            h1 += state + state ^ Integer.rotateRight(h1, h1 & 0x1f);
            Integer.rotateRight(h1, state & 0x1f);
            int t = (h2 | h2) ^ h2 & 0x2ed ^ value + h1;
            // (h1 + seed) & 3: 0 adds t * t to h1, 1 rebuilds h2 from t, and 2 or 3 set h1 to h2 ^
            // seed.
            int branch = h1 + seed & 3;
            if (branch != 0)
            {
                if (branch != 1)
                {
                    h1 = h2 ^ seed;
                }
                else
                {
                    h2 = (h2 + t) * 629 - (h2 - h1);
                }
            }
            else
            {
                h1 += t * t;
            }
            // Because h2 - h2 is 0, state takes t for the next element.
            state = t - (h2 - h2);
            acc -= (long) (Integer.rotateLeft(h1, 6) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read front to back, starting from base ^ seed, and returns
     * rotateLeft(h1, 30) ^ state ^ h2.
     */
    public int hashChars(String text, int base)
    {
        int state = base ^ seed;
        int reversed = Integer.reverse(state);
        int h1 = 812237053;
        int h2 = reversed ^ 0x3069c0fd;
        if (text == null)
        {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++)
        {
            char c = text.charAt(i);
            // h1 is overwritten on every pass, so after the loop it equals state << 2; h2 is
            // rebuilt each pass from itself, seed and (state + c) * 175.
            for (int j = 0; j < 3; j++)
            {
                h2 = h2 & 0x297 ^ (seed | h2) ^ (state + c) * 175;
                h1 = state << (j & 0x1f);
            }
            // Compares h2 - h1 with h2 using wrapping ints, so the result depends on overflow, not
            // only on h1's sign.
            if (h2 - h1 > h2)
            {
                state += h1 - state - (Integer.bitCount(seed) ^ state);
                h1 ^= state ^ state ^ Integer.rotateRight(h1, h2 & 0x1f);
            }
            else
            {
                h2 += h1 * state;
            }
            // The character enters a second time through its byte-reversed value.
            state = state - ((state ^ h2) - (state - seed)) + (h2 * h1 ^ (Integer.reverseBytes(c) ^ h1));
            h2 = h1 << (h1 & 0x1f);
        }
        return Integer.rotateLeft(h1, 30) ^ state ^ h2;
    }

    /**
     * Computes a mixed int for each of up to 32 values, then sorts the results ascending, or
     * descending when descending is true. The output holds the sorted mixed values, not the
     * inputs, and null input gives an empty array.
     */
    public int[] shuffleInts(int[] values, boolean descending)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 812237022;
        int h2 = reversed ^ 0x3069c0de;
        int length = values == null
                ? 0
                : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++)
        {
            int[] parts = new int[4];
            int value = values[i];
            int t1 = h1 ^ ((h1 | h2) ^ h1 & 0x333);
            int t2 = (state ^ Integer.reverseBytes(t1)) - (t1 ^ Integer.highestOneBit(value));
            int t3 = h2 + (h2 << (seed & 0x1f));
            int t4 = (seed + t3) * 779 - t2 * t3;
            h2 = Integer.rotateRight(t3, 0) - t3 * t4;
            state = h2 * t2 + (t2 - t4);
            h1 = t2 + (value + t2) * 345;
            parts[0] = state * h2;
            parts[1] = h1 + state;
            parts[2] = Integer.rotateLeft(state, h1 & 0x1f);
            parts[3] = Integer.lowestOneBit(h1) ^ h2;
            // Each pass replaces state instead of adding to it, so the state left after the loop
            // is (parts[3] + h2) * 775.
            for (int k = 0; k < 4; k++)
            {
                state = (parts[k] + h2) * 775;
            }
            out[i] = Integer.rotateLeft(h1, 26) ^ state ^ h2;
        }
        // Insertion sort, descending or ascending.
        for (int i = 1; i < length; i++)
        {
            // Example, ascending with {5, 2, 4}: i = 1 moves 5 right and puts 2 first, then i = 2
            // moves 5 right again, giving {2, 4, 5}.
            int current = out[i];
            int j;
            // The strict comparison never moves an element past an equal one, so equal values keep
            // their order.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--)
            {
                out[j + 1] = out[j];
            }
            // The loop stops one slot below the insertion point, or at -1, so j is moved up by one
            // before the write.
            j++;
            out[j] = current;
        }
        return out;
    }

    public int rehash(int x)
    {
        // A new HashEngine is built on every call; the result depends on seed and on what
        // HashEngine.shiftInt returns for x.
        int base = new HashEngine().shiftInt(x);
        int h = seed ^ base;
        // s is the constant shifted right arithmetically by a five-bit distance taken from the
        // byte-reversed h.
        int s = 812237106 >> ((Integer.reverseBytes(h) ^ 0x3069c132) & 0x1f);
        if (s * h != 812237106)
        {
            h = (h ^ 812237106 >> (seed & 0x1f)) + (s >> 18);
        }
        else
        {
            s += (h << (h & 0x1f)) - h * 812237106;
        }
        // The parts are fixed here and folded into s in order, each multiplied by h.
        int[] parts = {seed ^ h, Integer.bitCount(h) ^ s, (base + s) * 929};
        for (int k = 0; k < 3; k++)
        {
            s -= parts[k] * h ^ s + s;
        }
        int t = Integer.rotateRight(s, seed & 0x1f) ^ 0xb02467e4 ^ s;
        // The value added after the rotation is t, and the result is xored with h.
        return h ^ Integer.rotateLeft(812237106 + (seed * t ^ 812237106 + h), 27) + t;
    }

    /**
     * Returns up to 32 running differences: acc is reduced by each element's packed word, and
     * out[i] holds the total so far, wrapping on overflow.
     */
    public long[] deriveLongs(int[] values)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 812237600;
        int h2 = reversed ^ 0x3069c320;
        int length = values == null
                ? 0
                : Math.min(values.length, 32);
        long[] out = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++)
        {
            int value = values[i];
            int t = (Integer.bitCount(seed) ^ h2) + (h2 + state);
            h2 = t - ((h1 << (seed & 0x1f)) + state * seed);
            h1 = (h1 >>> (h2 & 0x1f)) + (h1 + h2);
            // (h2 ^ h1) & 3 selects the update: 0 multiplies into h1, 1 adjusts h1, and 2 or 3
            // rebuild or change h2.
            int branch = (h2 ^ h1) & 3;
            if (branch != 0)
            {
                if (branch != 1)
                {
                    if (branch != 2)
                    {
                        h2 += Integer.reverse(seed) ^ state ^ state + h1;
                    }
                    else
                    {
                        h2 = (state << (h1 & 0x1f)) - (state >> (seed & 0x1f));
                    }
                }
                else
                {
                    h1 += ((h1 | state) ^ h1 & 0x45) - h2 * h2;
                }
            }
            else
            {
                h1 += state * h1;
            }
            Integer.highestOneBit(h2);
            Integer.highestOneBit(h2);
            for (int k = 0; k < 2; k++)
            {
                // Two rotations of state into h1, each with a distance taken from h1's current low
                // five bits.
                h1 ^= Integer.rotateLeft(state, h1 & 0x1f);
            }
            acc -= (long) (Integer.rotateLeft(h1, 17) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts into 12 slots: each of the first 64 characters, read last to first, adds 1 to 4 to a
     * single slot, so 10 characters add a total of 10 to 40. Null or empty text gives twelve
     * zeros.
     */
    public int[] countBuckets(String text)
    {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 812237457;
        int h2 = bits ^ 0x3069c291;
        if (text == null)
        {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < length; i++)
        {
            char c = text.charAt(length - 1 - i);
            int t1;
            // h2 * c wraps, so the comparison with c can go either way regardless of the
            // character.
            if (h2 * c >= c)
            {
                h1 ^= h2 + c - (state + state) * 351;
                t1 = state - (h1 >> (seed & 0x1f));
            }
            else
            {
                t1 = ((h1 | h1) ^ h1 & 0x2a2) - Integer.rotateLeft(h2, state & 0x1f);
            }
            state = t1 - (h1 ^ h2);
            int t2 = h1 + ((seed + state) * 75 + (Integer.lowestOneBit(c) ^ state));
            // (state - seed) & 3 selects one of the t2 or h2 updates below.
            int branch = state - seed & 3;
            if (branch != 0)
            {
                if (branch != 1)
                {
                    if (branch == 2)
                    {
                        t2 -= (state | t2) ^ state & 0x251 ^ (state ^ t2);
                    }
                    else
                    {
                        t2 += ((h2 | t2) ^ h2 & 0x20) - (h2 ^ h2);
                    }
                }
                else
                {
                    t2 += c * t2;
                }
            }
            else
            {
                h2 += (state | t2) ^ state & 0x2f1;
            }
            int shift = t2 & 0x1f;
            h1 = state >> (t2 + (t2 >> shift ^ Integer.rotateRight(h2, shift)) & 0x1f);
            // The sign bit is masked off before % 12, so a mixed word of 25 picks slot 1; the
            // added amount is (h2 & 3) + 1.
            counts[((Integer.rotateLeft(h1, 3) - h2 ^ state) & 0x7fffffff) % 12] += (h2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns one printable character, 32 to 95, per input character, reading the first 64
     * characters last to first.
     */
    public String shuffleText(String text)
    {
        int h = seed;
        int h2 = Integer.reverse(h) ^ 0x3069c2c5;
        if (text == null)
        {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
        {
            char c = text.charAt(length - 1 - i);
            // h takes in the previous h2 and the character, so each output depends on all
            // characters read before it.
            h = h2 - h + (h2 - c);
            int t1 = h * seed;
            // (h * seed) & 3: 0 adds h * h to t1, 1 lowers h, and 2 or 3 add a term built from the
            // character to t1.
            int branch = h * seed & 3;
            if (branch != 0)
            {
                if (branch != 1)
                {
                    t1 += (c + 812237509) * 979 + (t1 << 5);
                }
                else
                {
                    h -= (seed + t1) * 93;
                }
            }
            else
            {
                t1 += h * h;
            }
            int t2 = t1 + ((h ^ t1) - (0x3069c2c5 ^ t1));
            // h2 carries into the next character and into this character's output.
            h2 = Integer.rotateLeft(h, h & 0x1f) - t2 * h ^ t2;
            sb.append((char) (((Integer.rotateLeft(812237509, 12) - h2 ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
