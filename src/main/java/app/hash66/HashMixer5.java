/*
 * Deterministic integer mixing routines that turn longs, ints, bytes, strings, doubles, string
 * maps and int matrices into hashed numbers, scrambled arrays, tallies, bucket histograms or
 * string pieces. Each method starts its local state, acc and mix words from the shared seed field
 * plus fixed constants. It folds input elements one at a time through rotates, multiplies and
 * data-dependent branch choices, then emits a result. Methods write no fields, so they can be
 * called in any order, and with an unchanged seed the same input gives the same output; mixInt
 * also depends on MixHasher8. Inputs are capped at 32 array elements, 64 characters or generated
 * values, or 16 by 16 matrix cells, and null inputs act as empty.
 */
package app.hash66;

import app.hash.MixHasher8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer hashing / mixing helpers.
 */
public final class HashMixer5
{
    /**
     * Every method reads this value when it sets up its locals and again inside its loops, so
     * assigning a new value changes all later results. With the default 257258, seed & 0x1f is 10,
     * which is the shift or rotate amount that several methods take from it.
     */
    public int seed = 257_258;
    public final long magicSalt;

    public HashMixer5()
    {
        magicSalt = 352838243L;
    }

    /**
     * Folds up to the first 32 longs into one 64-bit hash, visiting them last to first. With 40
     * elements, indices 31 down to 0 are read and 32..39 are ignored. A null or empty array skips
     * the loop and returns the packing of the initial words.
     */
    public long hashLongs(long[] longs)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 352839152;
        int mix = reversed ^ 0x1507e5f0;

        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++)
        {
            long v = longs[n - 1 - i];
            // >>> binds tighter than ^, so the long is reduced to its low word XOR its high word.
            // For example, 0x0000000100000002L gives 3, and both halves reach x.
            int x = (int) (v ^ v >>> 32);

            mix ^= (mix + x) * 245 + (Integer.reverse(seed) ^ mix);
            // x & 0x1f keeps a distance of 0..31, which is also reused further down to rotate acc.
            int shift = x & 0x1f;
            Integer.rotateRight(mix, shift);

            for (int j = 0; j < 2; j++) state += (mix ^ state) - Integer.rotateRight(acc, seed & 0x1f);

            for (int j = 0; j < 2; j++)
            {
                // Runs two passes, with j = 0 and then j = 1. Each pass either lowers acc or
                // remixes mix, depending on a signed comparison, and the else line parses as (mix
                // + acc) ^ ((mix + j) * 819).
                if ((mix ^ j) <= j) acc -= Integer.reverseBytes(x) ^ mix;
                else mix = mix + acc ^ (mix + j) * 819;
            }

            acc ^= Integer.rotateRight(mix, seed & 0x1f);
            state -= Integer.rotateLeft(acc, shift) + Integer.rotateLeft(acc, state & 0x1f);
        }

        // Packs the result. ^ and & bind looser than <<, so this is (high << 32) ^ (acc &
        // 0xffffffffL): the mixed word fills the upper 32 bits and acc fills the lower 32, masked
        // so that its sign does not extend.
        return (long) (Integer.rotateLeft(acc, 22) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts up to the first 32 strings under derived keys and returns them in first-seen order.
     * Each key is the trimmed string (empty for null) followed by a hex suffix of 0..1f taken from
     * the running words. So one string can land under several keys, and different strings can
     * meet: "a" with suffix 1f and "a1" with suffix f both give "a1f".
     */
    public Map<String, Integer> tallyStrings(String[] strings)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 352838943;
        int mix = reversed ^ 0x1507e51f;

        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++)
        {
            String s = strings[i];
            // A null element hashes as 0 here and becomes the empty string in its key.
            int h = (s == null) ? 0 : s.hashCode();

            int step = mix + ((acc + acc) * 11 - ((acc | acc) ^ acc & 0x279));
            mix = step + (((state | step) ^ state & 0x384) + (state >> (seed & 0x1f)));

            int tally = 1;
            // & 3 keeps two bits even for negative values, so the selector is 0..3 and exactly one
            // numbered case runs per element.
            switch ((Integer.bitCount(h) ^ state) & 3)
            {
                case 0 -> acc = mix - seed;
                case 1 -> state -= (mix ^ state) + Integer.rotateLeft(mix, acc & 0x1f);
                case 2 -> acc -= mix * state;
                case 3 -> mix ^= h ^ mix;
                default -> state ^= h * state;
            }

            int folded = acc + (state ^ state);
            int sum = state + mix;

            for (int j = 0; j < 4; j++) folded -= seed + folded ^ ((state | state) ^ state & 0x27f);
            acc = folded ^ sum * 791;

            String original = strings[i];
            // The value is masked to 0..31, so toHexString gives one digit for 0..15 and two for
            // 16..31; for example, 26 becomes "1a".
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x1f);
            Integer cur = counts.get(key);
            // A repeated key increments its stored count, and a first occurrence stores 1.
            if (cur != null) tally = 1 + cur.intValue();
            counts.put(key, tally);
        }

        return counts;
    }

    /**
     * Folds up to the first 32 longs, first to last, into one long. The low 32 bits of the result
     * come from the constant 352838485 rather than from a working word.
     */
    public long foldLongs(long[] longs)
    {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x1507e355;

        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++)
        {
            long v = longs[i];
            int x = (int) (v ^ v >>> 32);

            // mix is rebuilt from state and seed on every pass, so earlier mix values reach the
            // output only through state.
            mix = (352838485 + state) * 85 + (seed ^ 0x1507e355);
            state -= Integer.rotateLeft(mix, mix & 0x1f);

            switch ((state ^ state) & 3)
            {
                case 0 -> state ^= (state ^ mix) + (352838485 + mix) * 857;
                case 1 -> mix += seed * state;
                default -> mix -= 352838485 - x;
            }
        }

        return (long) (Integer.rotateLeft(352838485, 18) ^ state ^ mix) << 32 ^ 352838485 & 0xffffffffL;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes, and null data yields
     * an empty array. The mix argument is XORed with seed to form the starting key, so changing
     * either changes the output. Each byte depends on the whole prefix before it through the
     * carried key, state and acc.
     */
    public byte[] scrambleBytes(byte[] data, int mix)
    {
        int key = mix ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 352839022;
        int state = reversed ^ 0x1507e56e;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++)
        {
            byte b = data[i];

            // - binds tighter than &, so this selects on (state - key) & 3, a value in 0..3.
            switch (state - key & 3)
            {
                case 0 -> state -= key - b ^ seed + state;
                case 1 -> key -= key - seed - (key + state);
                case 2 ->
                {
                    // b & 0x1f takes the byte's low five bits, which is 0..31 even for negative
                    // bytes.
                    key = Integer.rotateLeft(state, b & 0x1f);
                    key -= state + state;
                }
                case 3 -> acc += key - key - (state + key) * 553;
                default -> state ^= seed + key;
            }

            int scrambled = key + (state + state) * 991;
            int mixed = scrambled - (state >>> (seed & 0x1f) ^ ((state | scrambled) ^ state & 0x2b9));
            key = mixed ^ Integer.rotateRight(state, state & 0x1f) - ((seed | mixed) ^ mixed & 0x10c);

            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 23) - state ^ key);
        }

        return out;
    }

    /**
     * Generates min(64, max(0, count)) packed longs, so count 100 gives 64 values and a negative
     * count gives an empty list. count is XORed into the starting key, so a call with count 5 is
     * not a prefix of a call with count 6.
     */
    public List<Long> generateLongs(int count)
    {
        int key = seed ^ count;
        int reversed = Integer.reverseBytes(key);
        int acc = 352839213;
        int state = reversed ^ 0x1507e62d;

        List<Long> out = new ArrayList<>();

        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i++)
        {
            // k runs down from lim - 1 to 0 and feeds the inner rounds, so the position in the
            // sequence affects each value.
            int k = (lim - 1) - i;

            int step = state + (state - seed - ((acc | key) ^ acc & 0x2f9));

            // Runs four rounds, with j going 3 down to 0. Each round updates step from key, then
            // rotates key by step's low five bits.
            for (int j = 4; j-- > 0; )
            {
                step = (key + k) * 495 - (step - acc);
                key = Integer.rotateRight(key, step & 0x1f) + (step - acc);
            }

            int mixed = step ^ seed * step;

            // A signed comparison on a wrapped product picks one of two ways to update acc and
            // state.
            if (mixed * acc <= acc)
            {
                acc = acc & 0x16e ^ (acc | acc) ^ Integer.rotateRight(key, mixed & 0x1f);
                state = mixed + ((acc + mixed) * 913 ^ (seed + acc) * 453);
            }
            else
            {
                state = mixed ^ (acc ^ key) + Integer.rotateRight(key, mixed & 0x1f);
            }

            key = key - (seed + state + (key ^ state)) ^ state - state;

            // Packs like hashLongs: the mixed word goes in the upper half and acc, unsigned, in
            // the lower half.
            long packed = (long) (Integer.rotateLeft(acc, 17) - state ^ key) << 32 ^ acc & 0xffffffffL;
            out.add(packed);
        }

        return out;
    }

    /**
     * Returns one long per input int, for the first 32. out[i] is the XOR of the per-element
     * packed words for elements 0..i, so out[i] ^ out[i - 1] recovers element i's word.
     */
    public long[] hashIntsPrefix(int[] ints)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 352838710;
        int mix = reversed ^ 0x1507e436;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];

        long running = 0L;
        for (int i = 0; i < n; i++)
        {
            int x = ints[i];

            int step = acc - (Integer.rotateLeft(mix, acc & 0x1f) - (state - x));

            // j counts from 1 down past 0, so the body runs exactly once, with j = 0.
            for (int j = 1; j-- > 0; )
            {
                if (((seed | mix) ^ mix & 0x14d) >= step) state = state + step + (mix >>> (x & 0x1f));
                else step += state ^ state ^ ((step | j) ^ step & 0x3f);
            }

            state += mix * mix;
            int combined = step + (seed ^ mix);
            mix -= (Integer.reverseBytes(state) ^ mix) + (mix >>> (mix & 0x1f));

            acc = combined - (combined - mix + (Integer.reverse(seed) ^ state));

            // running starts at 0, so out[0] equals the first packed word.
            running ^= (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int. aIn and bIn enter key symmetrically, but aIn is also
     * used on its own in folded and in case 3. So mixPair(1, 2) and mixPair(2, 1) share a key yet
     * can return different values.
     */
    public int mixPair(int aIn, int bIn)
    {
        int key = bIn ^ aIn ^ seed;
        int bits = Integer.bitCount(key);
        int acc = 352838564;
        int mix = bits ^ 0x1507e3a4;
        int state = seed;

        int step = mix + (((0x1507e3a4 | mix) ^ 0xa0) - ((mix | state) ^ mix & 0x345)) - 352838564;

        // Only case 0 replaces acc; the other numbered cases alter step. So acc keeps its constant
        // start unless key - state is a multiple of 4.
        switch (key - state & 3)
        {
            case 0 -> acc = 352838564 + key;
            case 1 -> step ^= Integer.rotateLeft(step, step & 0x1f) - ((step | step) ^ step & 0x288);
            case 2 ->
            {
                step = Integer.reverseBytes(key) ^ key;
                step += 352838564 * key;
            }
            case 3 -> step += 352838564 - aIn + state * key;
            default -> acc = Integer.rotateRight(key, state & 0x1f) + 627327248;
        }

        int folded = key - ((Integer.reverseBytes(acc) ^ step) + (step - aIn));

        // Runs four rounds, with k going 3 down to 0. acc and folded stay fixed while step is
        // remixed.
        for (int k = 4; k-- > 0; )
        {
            int round = step - (Integer.rotateLeft(step, acc & 0x1f) + (step + acc) * 553);
            step = round ^ round * folded;
        }

        // Parses as (acc - acc) ^ step ^ (...), because - binds tighter than ^.
        return acc - acc ^ step ^ (folded + (seed + folded) * 941 ^ Integer.rotateLeft(acc, 31));
    }

    /**
     * Passes the input through mixIntSeed on a new MixHasher8 before mixing it with seed, so the
     * result depends on that hasher as well.
     */
    public int mixInt(int input)
    {
        int hashed = new MixHasher8().mixIntSeed(input);
        int key = seed ^ hashed;
        int bits = Integer.bitCount(key);
        int acc = 352839013;
        int mix = bits ^ 0x1507e565;

        int round = 3;
        int shift;
        // Runs three times, with round = 3, 2, 1. shift is the same on each pass because hashed
        // does not change, and it is reused after the loop in case 0.
        do
        {
            shift = hashed & 0x1f;
            mix = key - mix ^ Integer.rotateLeft(acc, shift);
            acc -= (acc + mix) * 153 ^ mix - round;
        } while (--round > 0);

        // The selector is 0..3; cases 2 and 3 both go to the default branch.
        switch (3 & (Integer.reverseBytes(acc) ^ key))
        {
            case 0 -> key -= (Integer.reverse(key) ^ acc) - Integer.rotateLeft(mix, shift);
            case 1 -> key += key ^ key;
            default -> mix -= (acc >>> (seed & 0x1f)) - ((acc | hashed) ^ acc & 0x36f);
        }

        int folded = key ^ acc;
        int scrambled = (hashed + folded) * 907 ^ acc;
        int combined = scrambled + (mix + scrambled);
        int tail = mix + (folded >> (combined & 0x1f));

        // Rotates tail by a distance taken from tail itself, then rotates the combined value left
        // by a fixed 24.
        return Integer.rotateLeft(combined ^ Integer.rotateRight(tail, tail & 0x1f), 24) - tail ^ folded;
    }

    /**
     * Follows the same contract as tallyStrings: the first 32 strings, trimmed text plus a 0..1f
     * hex suffix, and counts in first-seen order. The suffix comes from a different mixing
     * sequence, so the two methods can group the same input differently.
     */
    public Map<String, Integer> tallyStringsAlt(String[] strings)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 352838573;
        int mix = reversed ^ 0x1507e3ad;

        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++)
        {
            String s = strings[i];
            int h = (s == null) ? 0 : s.hashCode();

            // Runs three passes. Each pass compares a rotation of acc with mix as signed ints,
            // then either rebuilds state from acc and h or adds state into acc.
            for (int j = 3; j-- > 0; )
            {
                if (Integer.rotateRight(acc, seed & 0x1f) <= mix)
                {
                    state = acc + h - (state - seed);
                }
                else
                {
                    acc += state;
                }
            }

            int step = mix + ((mix + acc) * 149 ^ mix - h);
            int base = seed;
            // The shift distance is acc & 0x1f, and bits pushed past position 31 are lost.
            int shifted = step << (acc & 0x1f);
            int mixed = state + ((state | acc) ^ state & 0x3d0 ^ mix - acc) - base ^ shifted;
            state = mixed + ((base ^ step) - (h + mixed));
            mix = step + shifted;

            String original = strings[i];
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x1f);
            Integer cur = counts.get(key);
            int tally = 1;
            if (cur != null) tally = 1 + cur.intValue();
            counts.put(key, tally);
        }

        return counts;
    }

    /**
     * Copies each entry into a new LinkedHashMap under the key prefix + key + a hex suffix, with
     * values turned to strings. Entries follow the input map's iteration order, and the working
     * words carry over between entries, so the same key gets a different suffix at a different
     * position. A null input returns an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> input, String prefix)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 352838846;
        int mix = reversed ^ 0x1507e4be;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet())
        {
            // String.valueOf turns a null key into "null" before it is hashed and used in the new
            // key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int rotated = acc + Integer.rotateLeft(acc, seed & 0x1f);

            for (int i = 0; i < 3; i++)
            {
                int sum = mix + state;
                mix ^= sum ^ sum;
            }

            mix -= kh + state ^ Integer.rotateRight(state, mix & 0x1f);
            state += Integer.rotateRight(mix, rotated & 0x1f) - (mix + mix) * 807;
            acc = rotated ^ rotated * state + (state + state);

            // Chooses between two updates depending on whether mix - acc equals state under
            // wrap-around arithmetic.
            if (mix - acc != state)
            {
                mix = seed ^ acc;
            }
            else
            {
                state += acc ^ state;
            }

            // toHexString prints the int as unsigned, so negative values give 8 digits; for
            // example, -1 gives ffffffff.
            String mapped = p + k + Integer.toHexString(Integer.rotateLeft(acc, 29) - mix ^ state);
            // If two entries produce the same mapped key, put keeps the later value at the earlier
            // key's position.
            out.put(mapped, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns running totals. Each packed word is subtracted, with wrap-around, from a long that
     * starts at 0. So out[i] is minus the sum of words 0..i, and out[i - 1] - out[i] recovers word
     * i.
     */
    public long[] cumulativeLongs(int[] ints)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 352838994;
        int mix = reversed ^ 0x1507e552;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];

        long running = 0L;
        for (int i = 0; i < n; i++)
        {
            int x = ints[i];

            // Runs two passes, with w = 1 and then 0. state is overwritten on each pass, so only
            // the second pass's state survives, while mix accumulates over both.
            for (int w = 2; w-- > 0; )
            {
                int base = seed;
                mix += mix >>> (base & 0x1f);
                state = base * mix ^ acc >> (acc & 0x1f);
            }

            int diff = state - (mix + acc);
            // & binds tighter than ^, which binds tighter than <, so the left side is (seed | acc)
            // ^ (acc & 0x11d).
            if (((seed | acc) ^ acc & 0x11d) < diff)
            {
                mix -= (acc | acc) ^ acc & 0x140;
                // diff & 0x1f keeps the shift distance in 0..31.
                state = acc << (diff & 0x1f);
            }
            else
            {
                state = diff - (acc + diff - Integer.rotateRight(diff, mix & 0x1f));
            }

            int rotated = Integer.rotateRight(state, x & 0x1f) - (acc + state) * 425;
            acc = Integer.highestOneBit(seed) ^ rotated ^ rotated;

            running -= (long) (Integer.rotateLeft(acc, 24) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Maps up to the first 32 ints to one int each. state, acc and mix carry across positions, so
     * equal inputs at different indexes give different outputs, and changing one input changes the
     * outputs after it.
     */
    public int[] transformInts(int[] ints)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 352838995;
        int mix = reversed ^ 0x1507e553;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++)
        {
            int x = ints[i];

            // (seed + state) & 3 picks a case, and a value of 3 takes the default branch.
            switch (seed + state & 3)
            {
                case 0 -> acc -= (state ^ mix) + (acc >>> (x & 0x1f));
                case 1 -> state = mix * x + (state >> (state & 0x1f));
                case 2 -> acc = mix >>> (acc & 0x1f) ^ Integer.rotateRight(acc, state & 0x1f);
                default -> acc ^= (state >> (x & 0x1f)) - (mix + state) * 429;
            }

            int step = acc + Integer.rotateRight(mix, seed & 0x1f);

            int v;
            // Takes the first branch unless (state | mix) ^ (state & 0x263) is exactly 12. Only
            // the first branch brings x into v.
            if (((state | mix) ^ state & 0x263) != 12)
            {
                v = mix + step * x;
                step -= x + step ^ (v + step) * 889;
            }
            else
            {
                v = step - state ^ step * step;
            }

            int folded = step ^ state;
            acc = ((seed | state) ^ state & 0x2ab) - (folded + folded) * 519;

            int mixed = v ^ (acc + state ^ (state + state) * 769);
            mix = mixed - Integer.rotateLeft(state, mixed & 0x1f);
            out[i] = Integer.rotateLeft(acc, 20) + mix ^ state;
        }

        return out;
    }

    /**
     * Uses the same length rule as generateLongs, with count clamped to 0..64, but has no acc
     * word. The constant 352839161 is used in the mixing and also as the low 32 bits of each
     * packed value, so those bits are identical across the list.
     */
    public List<Long> generateLongsAlt(int count)
    {
        int key = seed ^ count;
        int state = Integer.reverseBytes(key) ^ 0x1507e5f9;

        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, count));

        for (int i = 0; i < lim; i++)
        {
            int step = state + (352839161 + i - (key + key) * 111);
            int mixed = step ^ (352839161 * step ^ (step + i) * 265);

            int round = 4;
            // Runs four rounds. Integer.lowestOneBit(i) is 0 for i = 0 and otherwise the lowest
            // set bit; for example, it is 4 for i = 12.
            do
            {
                int next = key + (Integer.lowestOneBit(i) ^ 0x1507e5f9 ^ key >>> (key & 0x1f));
                key = next + (((0x1507e5f9 | next) ^ 0xc9) + (mixed + next));
            } while (--round > 0);

            // 352839161 >> (i & 0x1f) shifts the constant by the index, so this term repeats every
            // 32 positions.
            state = mixed + Integer.rotateLeft(mixed, 25) - ((Integer.lowestOneBit(352839161) ^ key) + (352839161 >> (i & 0x1f)));

            long packed = (long) (Integer.rotateLeft(352839161, 23) - state ^ key) << 32 ^ 352839161 & 0xffffffffL;
            out.add(packed);
        }

        return out;
    }

    /**
     * Mixes one int with seed into an int using only the JDK Integer bit operations. The
     * three-pass loop below picks, on each pass, between resetting step and resetting acc.
     */
    public int mixIntAlt(int in)
    {
        int key = seed ^ in;
        int reversed = Integer.reverseBytes(key);
        int acc = 352839027;
        int mix = reversed ^ 0x1507e573;

        int step = key - ((key + in) * 181 + 352839027 * mix);
        int folded = mix ^ 352839027 - mix;

        int round = 3;
        do
        {
            // Signed comparison of seed ^ acc against step. Each pass reads values that the
            // previous pass may have changed.
            if ((seed ^ acc) > step)
            {
                step = folded - folded ^ ((acc | in) ^ acc & 0x38e);
            }
            else
            {
                acc = (folded | step) ^ folded & 0x24d;
            }
        } while (--round > 0);

        int left = (acc ^ Integer.reverse(in)) - seed + (Integer.lowestOneBit(step) ^ folded);
        int rotated = Integer.rotateLeft(folded, in & 0x1f) - Integer.rotateLeft(folded, step & 0x1f) ^ step;
        int right = folded - (folded >>> (rotated & 0x1f) ^ (Integer.reverse(folded) ^ rotated));

        // - binds tighter than ^, so this is rotated ^ (rotateLeft(left, 9) - right).
        return rotated ^ Integer.rotateLeft(left, 9) - right;
    }

    /**
     * Has the same output shape as hashIntsPrefix: a running XOR of per-element packed words over
     * the first 32 ints. It uses a different mixing sequence, and acc is rotated by 5 in the
     * packing.
     */
    public long[] hashIntsSeries(int[] ints)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 352839196;
        int mix = reversed ^ 0x1507e61c;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];

        long running = 0L;
        for (int i = 0; i < n; i++)
        {
            int x = ints[i];

            int shift = acc & 0x1f;
            int step = mix - (Integer.rotateLeft(state, shift) ^ Integer.rotateRight(acc, mix & 0x1f));

            // acc - x wraps on overflow, so the branch follows the wrapped difference rather than
            // the true arithmetic order.
            if (acc - x <= step)
            {
                step ^= (acc << (x & 0x1f)) - (state >>> (step & 0x1f));
                acc -= Integer.rotateLeft(state, state & 0x1f) + (Integer.reverseBytes(x) ^ step);
            }
            else
            {
                state = acc >> shift;
            }

            Integer.bitCount(step);
            Integer.rotateRight(step, step & 0x1f);

            for (int j = 0; j < 4; j++)
            {
                step -= (seed | acc) ^ acc & 0xd5;
            }

            // >>> fills with zeros, so folded mixes step with its own unsigned right shift by acc
            // & 0x1f.
            int folded = step ^ step >>> (acc & 0x1f);
            mix = folded - folded * acc;

            running ^= (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }

        return out;
    }

    /**
     * Hashes an int matrix by reading at most 16 rows, and at most 16 columns per row. Null rows
     * are skipped and rows may differ in length. Within a row, the kept columns are read right to
     * left, so a row of length 20 is read at indices 15 down to 0.
     */
    public long hashMatrix(int[][] m)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 352839221;
        int mix = reversed ^ 0x1507e635;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++)
        {
            int[] row = m[r];
            if (row != null)
            {
                int cols = Math.min(row.length, 16);

                for (int c = 0; c < cols; c++)
                {
                    int x = m[r][(cols - 1) - c];

                    // state absorbs mix before x is used, so the order of the cells affects the
                    // hash.
                    state += (mix + state) * 975;
                    int mixed = seed ^ state ^ x * acc;
                    acc ^= mixed - state ^ mixed * acc;
                    mix = mixed + (mixed * acc ^ Integer.rotateLeft(state, mixed & 0x1f));
                }
            }
        }

        // Packs like hashLongs, with acc rotated by 1 in the upper half.
        return (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a 14-bin histogram over the first 64 chars of s, and null or empty input gives all
     * zeros. Each char adds 1 to 4 to one bin, so the bin total lies between the char count and
     * four times it; a 10-char string sums to 10..40.
     */
    public int[] bucketString(String s)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 352838884;
        int mix = reversed ^ 0x1507e4e4;

        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);

        int[] buckets = new int[14];

        for (int i = 0; i < lim; i++)
        {
            char ch = str.charAt(i);

            acc += mix + state;
            int step = mix - (((state | mix) ^ state & 0x349) - (mix - state));

            switch (state - state & 3)
            {
                case 0 -> state += state - ch - (acc + state) * 569;
                case 1 -> acc += seed + acc + Integer.rotateRight(acc, ch & 0x1f);
                case 2 -> step -= state ^ acc;
                case 3 -> state -= (acc >>> (seed & 0x1f)) - ((acc | acc) ^ acc & 0x13c);
                default -> state ^= (Integer.lowestOneBit(acc) ^ state) + step * step;
            }

            state ^= Integer.rotateLeft(step, ch & 0x1f) + (Integer.bitCount(state) ^ state);
            mix = (acc | state) ^ acc & 8;

            // & 0x7fffffff clears the sign bit, so % 14 gives 0..13 and never a negative index.
            // The increment (mix & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Encodes up to the first 32 bytes into as many bytes, using salt XOR seed as the starting
     * key; null input gives an empty array. Each output byte depends on all earlier input bytes
     * through the carried key, acc and state.
     */
    public byte[] encodeBytes(byte[] b, int salt)
    {
        int key = salt ^ seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 352838398;
        int state = reversed ^ 0x1507e2fe;

        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++)
        {
            byte bi = b[i];

            // Runs two passes, with round = 2 and then 1. round feeds the multiplier in the else
            // branch.
            int round = 2;
            do
            {
                int base = seed;
                // This is an overflow test in wrapped int arithmetic: with a positive seed it
                // holds only when key + seed passes Integer.MAX_VALUE. For example, key 2147483000
                // plus the default 257258 wraps negative and takes the first branch.
                if (key + base < key)
                {
                    acc ^= acc - acc - (key - base);
                }
                else
                {
                    key += (acc + round) * 429;
                }
            } while (--round > 0);

            int shift = state & 0x1f;
            int shifted = (state << shift) - (key << (acc & 0x1f));
            int step = acc - Integer.rotateLeft(state, shifted & 0x1f);

            // Rotates step right by its own low five bits, then & 3 picks case 0, case 1, or the
            // default for 2 and 3.
            switch (Integer.rotateRight(step, step & 0x1f) & 3)
            {
                case 0 -> step -= Integer.rotateRight(step, bi & 0x1f) ^ ((step | bi) ^ step & 0x332);
                case 1 -> shifted ^= step << shift;
                default -> step += (step + bi) * 539;
            }

            acc = step - (state - step ^ state - seed);
            key = shifted - (bi * state + (Integer.reverseBytes(state) ^ state));

            // The byte cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 28) - state ^ key);
        }

        return out;
    }

    /**
     * Uses the same bounds as hashMatrix (16 rows, 16 columns, null rows skipped), but reads cells
     * left to right. Each cell enters only as the shift distance m[r][c] & 0x1f, so only its low
     * five bits matter: 3 and 35 hash alike.
     */
    public long hashMatrixAlt(int[][] m)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 352838437;
        int mix = reversed ^ 0x1507e325;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++)
        {
            int[] row = m[r];
            if (row != null)
            {
                int cols = Math.min(row.length, 16);

                for (int c = 0; c < cols; c++)
                {
                    int x = mix + ((acc >>> (m[r][c] & 0x1f)) + (Integer.bitCount(seed) ^ mix));

                    state = Integer.lowestOneBit(acc) ^ x;
                    mix = x - ((state >>> (x & 0x1f)) + Integer.rotateLeft(state, seed & 0x1f));
                    int next = acc + (state + mix) * 237;
                    acc = next + ((seed | next) ^ next & 0x1ba);

                    // Runs two passes, each rotating state by mix's current low five bits and
                    // XORing the result into mix.
                    for (int i = 0; i < 2; i++)
                    {
                        mix ^= Integer.rotateLeft(state, mix & 0x1f);
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, count)) packed longs from a key started as seed XOR count. (t + i)
     * feeds key on each step, so the values depend on position.
     */
    public List<Long> generateSeq(int count)
    {
        int key = seed ^ count;
        // state starts from the popcount of key rather than from key itself. So counts whose seed
        // ^ count has the same number of set bits share the starting state.
        int bits = Integer.bitCount(key);
        int acc = 352839103;
        int state = bits ^ 0x1507e5bf;

        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, count));

        for (int i = 0; i < lim; i++)
        {
            for (int j = 0; j < 3; j++) acc = acc & 0x2a6 ^ (seed | acc);

            int t = state - key * acc;

            int round = 2;
            do
            {
                // Runs two passes. Each compares the wrapped product t * key with round (2, then
                // 1), then either folds t squared into key or rebuilds acc.
                if (t * key != round) key ^= t * t;
                else acc = Integer.reverse(t) ^ key ^ t + key;
            } while (--round > 0);

            key += (t + i) * 445;
            state = t + (t - seed);

            long packed = (long) (Integer.rotateLeft(acc, 17) - state ^ key) << 32 ^ acc & 0xffffffffL;
            out.add(packed);
        }

        return out;
    }

    /**
     * Hashes the first 32 ints to one int each, then sorts those hashed values rather than the
     * inputs. The order is ascending, or descending when descending is true, and the comparison is
     * signed.
     */
    public int[] sortInts(int[] ints, boolean descending)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 352838313;
        int mix = reversed ^ 0x1507e2a9;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++)
        {
            int x = ints[i];

            int step = mix ^ (Integer.highestOneBit(seed) ^ acc);

            switch ((Integer.reverseBytes(state) ^ step) & 3)
            {
                case 0 -> state -= acc ^ x;
                case 1 -> step -= step ^ acc;
                default -> step = state >> (seed & 0x1f);
            }

            int mixed = step ^ step - x - (Integer.reverseBytes(seed) ^ acc) ^ Integer.rotateRight(state, acc & 0x1f);
            mix = (mixed >>> (mixed & 0x1f)) + (seed + mixed) * 147;

            acc -= Integer.highestOneBit(acc) ^ acc ^ (Integer.reverseBytes(mix) ^ state);
            out[i] = Integer.rotateLeft(acc, 27) ^ state ^ mix;
        }

        // selection sort
        for (int i = 0; i < n; i++)
        {
            int best = i;
            for (int j = i + 1; j < n; j++)
            {
                // The comparison is strict, so among equal values the first one found stays best.
                // Selection sort is quadratic, but n is at most 32.
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            // The swap also runs when best == i, and then it leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Follows the same contract as rehashMapKeys: prefix + key + hex suffix, values as strings,
     * input-map order, and an empty map for null input. The mixing sequence differs, starting mix
     * from the popcount of seed.
     */
    public Map<String, String> rehashMapKeysAlt(Map<String, String> input, String prefix)
    {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 352838338;
        int mix = bits ^ 0x1507e2c2;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet())
        {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int[] gate = { mix + mix, (acc + state) * 207 };
            for (int idx = 0; idx < 2; idx++)
            {
                int value = gate[idx];
            }

            state -= mix - kh;
            int step = mix - ((state ^ mix) - ((kh | state) ^ state & 0x1a3));
            int base = seed;
            // Bits shifted out of step are lost. With the default seed the shift is 10.
            acc = state - step + (step << (base & 0x1f));

            // With the default seed the shift is 10. An arithmetic right shift pulls a negative
            // value toward -1, so the first branch runs for negative step other than -1 and never
            // for step >= 0.
            if (step >> (base & 0x1f) > step)
            {
                acc ^= acc >>> (base & 0x1f);
                mix = step ^ base * state;
            }
            else
            {
                mix = step - ((base | acc) ^ acc & 0x1fa);
            }

            String mapped = p + k + Integer.toHexString(Integer.rotateLeft(acc, 22) + mix ^ state);
            out.put(mapped, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by (k + 1) / (|mix| + 1), where k is a masked value
     * in 0..127. So the numerator is 1..128 and the divisor is at least 1. Zero stays zero, NaN
     * stays NaN and the sign is kept.
     */
    public double[] scaleDoubles(double[] ds)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 352838852;
        int mix = reversed ^ 0x1507e4c4;

        int n = (ds == null) ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++)
        {
            Double.doubleToLongBits(ds[i]);

            // (bitCount(acc) ^ state) & 3 chooses the update, and 3 takes the default branch.
            switch ((Integer.bitCount(acc) ^ state) & 3)
            {
                case 0 -> state ^= acc >>> (state & 0x1f);
                case 1 -> state ^= Integer.rotateRight(mix, state & 0x1f);
                case 2 -> acc = state ^ state ^ (Integer.reverse(seed) ^ state);
                default -> acc -= state >> (state & 0x1f);
            }

            int step = ((state | acc) ^ acc & 0x11e) - (acc ^ acc);
            acc += step - seed;
            int shift = acc & 0x1f;
            mix = Integer.rotateLeft(acc, shift);
            state = step ^ step << shift;

            // mix is cast to double before Math.abs. So Integer.MIN_VALUE gives 2147483648.0
            // rather than staying negative, as an int abs would.
            out[i] = ds[i] * (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Builds a 16-bin histogram over the first 64 chars, with each char adding 1..4 to one bin.
     * Unlike bucketString, only acc and mix carry from char to char.
     */
    public int[] bucketChars(String s)
    {
        int reversed = Integer.reverse(seed);
        int acc = 352838412;
        int mix = reversed ^ 0x1507e30c;

        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);

        int[] buckets = new int[16];

        for (int i = 0; i < lim; i++)
        {
            char ch = str.charAt(i);

            int step = acc ^ mix + acc - (seed + mix) * 697;
            int shift = ch & 0x1f;
            int rotated = Integer.rotateRight(mix, shift) - (ch ^ step);
            int mixed = rotated - (Integer.rotateRight(step, shift) ^ ((rotated | mix) ^ rotated & 0x241));

            int round = 3;
            do
            {
                // mixed ^ mixed is 0, so the first branch runs only when step is 0; otherwise mix
                // is remixed. The loop runs three passes.
                if ((mixed ^ mixed) == step)
                {
                    step -= (mix + mixed) * 23 + (mix - mix);
                }
                else
                {
                    mix ^= Integer.rotateRight(mixed, step & 0x1f) - (seed ^ step);
                }
            } while (--round > 0);

            mix -= (mixed + mix) * 229 + (mix - step);
            acc = step ^ ((seed | mixed) ^ mixed & 0x33e);

            // Clearing the sign bit keeps % 16 in 0..15.
            buckets[((Integer.rotateLeft(acc, 31) ^ mixed ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Produces one int per position for the first 32 entries. state and h carry across positions,
     * so each output depends on all earlier steps.
     */
    public int[] mixInts(int[] ints)
    {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x1507e2c7;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++)
        {
            int x = ints[i];
            int step = h - (state >>> (h & 0x1f));

            // Runs three passes. Each lowers state, then rebuilds step from state rotated right by
            // a fixed 7.
            int round = 3;
            do
            {
                state -= (step | state) ^ step & 0x303;
                int rotated = Integer.rotateRight(state, 7);
                step = Integer.lowestOneBit(step) ^ 0x1507e2c7 ^ rotated;
            } while (--round > 0);

            h = step ^ seed + 352838343 - (state ^ 0x1507e2c7);
            Integer.bitCount(x);

            for (int j = 0; j < 2; j++)
            {
                h -= (h | 0x1507e2c7) ^ h & 0x2c1;
            }

            state += (352838343 + h) * 331;
            // The rotated constant is the same for every element, so the variation comes from
            // state and h.
            out[i] = Integer.rotateLeft(352838343, 5) ^ state ^ h;
        }

        return out;
    }

    /**
     * Generates up to 64 packed longs like generateSeq. Here state starts from reverse(seed ^
     * count), and the countdown t (lim - 1 down to 0) feeds acc.
     */
    public List<Long> generateSeqAlt(int count)
    {
        int key = seed ^ count;
        int reversed = Integer.reverse(key);
        int acc = 352838690;
        int state = reversed ^ 0x1507e422;

        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, count));

        for (int i = 0; i < lim; i++)
        {
            int t = (lim - 1) - i;

            key ^= state;

            int round = 2;
            do
            {
                // Runs two passes, comparing the wrapped product state * round (round = 2, then 1)
                // against key.
                if (state * round <= key)
                {
                    key ^= ((seed | state) ^ state & 0x2b8) - Integer.rotateLeft(state, key & 0x1f);
                }
                else
                {
                    key = seed * acc + (acc << (state & 0x1f));
                }
            } while (--round > 0);

            int v = (key << (key & 0x1f)) + key * acc;
            acc = (acc >>> (acc & 0x1f)) - (key - t);
            state = v - (acc ^ v);

            // Packs the mixed word above acc's unsigned low 32 bits.
            out.add(((long) (Integer.rotateLeft(acc, 14) ^ key ^ state) << 32) ^ (acc & 0xffffffffL));
        }

        return out;
    }

    /**
     * Cuts the first 64 chars of s into consecutive pieces. Every char is appended to the current
     * piece, and the piece is closed right after a char when the low bit of the mixed value is 0.
     * Joining the pieces gives back those chars, and no piece is empty. Null or empty input gives
     * a zero-length array, and chars past 64 are dropped.
     */
    public String[] splitString(String s)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 352839047;
        int mix = reversed ^ 0x1507e587;

        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++)
        {
            char ch = str.charAt(i);

            acc -= mix * acc ^ (Integer.lowestOneBit(state) ^ state);
            int step = state + ((acc >>> (acc & 0x1f)) + (state >> (mix & 0x1f)));

            for (int k = 0; k < 3; k++)
            {
                // Tests acc shifted left by step & 0x1f as a signed int. Only the else branch
                // changes step, so a later pass can flip the choice.
                if (acc << (step & 0x1f) > 6)
                {
                    mix = (step | ch) ^ step & 0x1f0;
                }
                else
                {
                    step += Integer.rotateLeft(acc, mix & 0x1f) - (seed ^ acc);
                }
            }

            state = step + (Integer.reverse(mix) ^ step);

            sb.append(ch);
            if (((Integer.rotateLeft(acc, 28) + mix ^ state) & 1) == 0)
            {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the trailing piece when the last char did not close one.
        if (sb.length() > 0) parts.add(sb.toString());

        String[] out = new String[parts.size()];
        // The array is sized to the list, so toArray fills that array and returns it.
        return parts.toArray(out);
    }

    /**
     * Uses the same chunking scheme as splitString: the pieces rebuild the first 64 chars and none
     * is empty. It returns a List, and a piece closes when the low two bits of the mixed value are
     * 0.
     */
    public List<String> splitChunks(String s)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 352838428;
        int mix = reversed ^ 0x1507e31c;

        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++)
        {
            char ch = str.charAt(i);

            int shifted = acc << (state & 0x1f);

            // acc + shifted may wrap, and the comparison is made on the wrapped sum.
            if (acc + shifted < mix)
            {
                acc = (mix * mix ^ acc) + shifted * ch;
            }
            else
            {
                acc += mix * shifted;
            }

            int sum = acc + shifted;
            state = shifted ^ ((acc | shifted) ^ acc & 0x27e) - (sum >>> (ch & 0x1f));
            mix = sum + state * sum;

            sb.append(ch);
            if (((Integer.rotateLeft(acc, 11) - mix ^ state) & 3) == 0)
            {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Keeps the final piece when the last char did not close one.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * A further chunker with the same guarantees: the pieces concatenate to the first 64 chars,
     * none is empty, and null acts as empty. Its boundary test adds mix rather than subtracting
     * it.
     */
    public List<String> splitChunksAlt(String s)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 352838528;
        int mix = reversed ^ 0x1507e380;

        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++)
        {
            char ch = str.charAt(i);

            int step = acc + ((state >>> (ch & 0x1f)) + (Integer.lowestOneBit(state) ^ state)) - (state ^ mix ^ (mix + mix) * 941);
            int c = ((step | mix) ^ step & 0x3cb) - (seed ^ step);

            for (int k = 0; k < 3; k++)
            {
                step ^= (c | mix) ^ c & 0x104;
            }

            // & binds tighter than ^, so the selector is ((c | mix) ^ (c & 0x39c)) & 3.
            switch (((c | mix) ^ c & 0x39c) & 3)
            {
                case 0 -> { } // leaves step unchanged
                case 1 -> step = seed * mix ^ c << (mix & 0x1f);
                case 2 -> step ^= c - c + (c & 0x2ac ^ (c | step));
                case 3 -> step *= step;
                default -> step -= c * c;
            }

            state = step ^ step;
            acc = (step + state) * 659;
            sb.append(ch);

            if (((Integer.rotateLeft(acc, 11) + mix ^ state) & 3) == 0)
            {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Maps the first 32 ints to one int each, with state and h carried between positions. A
     * two-slot table built for each element supplies rotate distances.
     */
    public int[] mixIntsAlt(int[] ints)
    {
        int state = seed;
        int h = 0x1507e32f ^ Integer.bitCount(state);

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++)
        {
            int[] tab = new int[2];

            int x = ints[i];

            Integer.bitCount(state);
            // Unsigned shift of state by h & 0x1f.
            int shifted = state >>> (h & 0x1f);
            tab[0] = (shifted | x) ^ shifted & 0x25c;
            tab[1] = state - state;

            for (int j = 0; j < 2; j++)
            {
                // Runs two passes over tab. tab[0] brings x into both the rotate distance and the
                // multiplier.
                shifted -= Integer.rotateRight(shifted, tab[j] & 0x1f) ^ (tab[j] + h) * 817;
            }

            int step = h + (state * h ^ (state + x) * 381);
            int mixed = state >> (x & 0x1f) ^ (Integer.reverseBytes(shifted) ^ step) ^ shifted;
            h = step ^ step - mixed - (step ^ step);

            // Runs two passes, with j = 0 and then 1. state is rebuilt from seed and h on each
            // pass, so the value from the second pass is the one kept.
            for (int j = 0; j < 2; j++)
            {
                h ^= (mixed | mixed) ^ mixed & 0x40;
                state = (seed ^ h) + (h + j);
            }

            out[i] = Integer.rotateLeft(mixed, 5) - h ^ state;
        }

        return out;
    }

    /**
     * Builds a 16-bin histogram over the first 64 chars, carrying only state from char to char.
     * Each char adds 1..4 to the bin picked by the masked value modulo 16.
     */
    public int[] bucketCharsAlt(String s)
    {
        int state = seed;
        Integer.reverse(state);

        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < lim; i++)
        {
            char ch = str.charAt(i);

            // Integer.lowestOneBit(ch) is the lowest set bit of the char code; for example, it is
            // 4 for 'l' (0x6c).
            int step = (Integer.reverse(state) ^ state) + (Integer.lowestOneBit(ch) ^ 0x1507e542);
            int offset = state - Integer.rotateLeft(352838978, 2);
            Integer.reverse(seed);
            Integer.rotateLeft(step, seed & 0x1f);
            Integer.bitCount(352838978);
            for (int j = 0; j < 4; j++)
            {
            }

            int mixed = step - offset * offset;
            // Squaring wraps in int arithmetic, and the squared value is carried into the next
            // char.
            state = mixed * mixed;

            buckets[((Integer.rotateLeft(352838978, 12) ^ state ^ mixed) & 0x7fffffff) % 16] += (mixed & 3) + 1;
        }

        return buckets;
    }

    /**
     * Encodes up to the first 32 bytes with salt XOR seed as the starting key. It works like
     * encodeBytes but with different rounds, and output byte i depends on bytes 0..i.
     */
    public byte[] encodeBytesAlt(byte[] b, int salt)
    {
        int key = salt ^ seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 352838831;
        int c = reversed ^ 0x1507e4af;

        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++)
        {
            byte bi = b[i];

            // bi & 0x1f is 0..31 even for negative bytes, while bi itself stays sign-extended in
            // the sums below.
            int d = ((c | acc) ^ c & 0x346) + (acc << (bi & 0x1f));
            Integer.bitCount(seed);

            for (int j = 0; j < 3; j++)
            {
                key = key + d + (d ^ c);
            }

            int sum = c + bi + (key - d);

            int round = 4;
            // Runs four rounds that update key and then d, and d's update reads the new key.
            do
            {
                key = (key >> (d & 0x1f)) + (d + sum) * 691;
                d -= d + key - ((seed | d) ^ d & 0x57);
            } while (--round > 0);

            acc = (sum >>> (key & 0x1f)) + (d ^ bi);
            c = sum + ((bi + sum) * 759 ^ acc >>> (acc & 0x1f)) - ((key | acc) ^ key & 0xc2);

            // The byte cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 1) + c ^ key);
        }

        return out;
    }

    /**
     * Mixes one int with seed into an int through a four-term table, a subtraction loop and a
     * four-way case choice.
     */
    public int mixSingle(int input)
    {
        int[] terms = new int[4];
        int x = seed ^ input;
        int mix = Integer.bitCount(x) ^ 0x1507e27a;
        int t = mix & 0xd2 ^ (mix | 0x1507e27a) ^ x - 352838266;
        // t >> 26 keeps t's top six bits with sign extension, a value in -32..31.
        int base = 352838266 - ((t >> 26) - 352838266 * input);

        terms[0] = x - seed;
        terms[1] = Integer.highestOneBit(base) ^ x;
        terms[2] = Integer.rotateRight(x, x & 0x1f);
        terms[3] = x * t;

        for (int i = 0; i < 4; i++)
        {
            // With wrap-around, each pass makes t equal 2t - terms[i]; for example, t = 5 and
            // terms[i] = 3 give 7.
            t -= terms[i] + x - (t + x);
        }

        int q = t - (base - t + (t + input) * 481);
        int squared = x * x;
        int folded = base ^ (q * q ^ squared);
        int combo = folded + ((q | folded) ^ q & 0x2c7 ^ x + folded);

        // Rotates combo by seed's low five bits (10 by default), then & 3 picks one of four
        // updates to combo, q or x.
        switch (Integer.rotateRight(combo, seed & 0x1f) & 3)
        {
            case 0 -> combo = Integer.highestOneBit(x) ^ q ^ (input + q) * 537;
            case 1 -> q ^= Integer.lowestOneBit(seed);
            case 2 -> combo -= squared + (q + combo) * 975;
            case 3 -> x += seed * x - (x + q);
            default -> x = q & 0x10 ^ (q | x);
        }

        return Integer.rotateLeft(combo, 18) + q ^ x;
    }

    /**
     * Folds up to the first 32 longs, last to first, into a 64-bit hash like hashLongs. Each long
     * is reduced to low word XOR high word and XORed straight into mix.
     */
    public long hashLongsAlt(long[] longs)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 352838692;
        int mix = reversed ^ 0x1507e424;

        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++)
        {
            long v = longs[n - 1 - i];
            int x = (int) (v ^ v >>> 32);

            mix ^= x;
            state += Integer.lowestOneBit(acc) ^ mix ^ Integer.rotateRight(mix, acc & 0x1f);

            int round = 2;
            // Runs two rounds, each recomputing step from the current state and mix.
            do
            {
                int step = state ^ mix - acc + (mix + state) * 621;
                state = step + ((mix ^ step) - (Integer.bitCount(mix) ^ step));
            } while (--round > 0);

            acc ^= mix ^ x ^ acc * state;
        }

        // Packs the mixed word high and acc's unsigned bits low. A null or empty input returns the
        // packing of the initial words.
        return (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
