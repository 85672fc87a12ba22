/*
 * Turns ints, int arrays, strings, bytes, doubles and int matrices into scrambled ints, longs,
 * strings, byte arrays, histograms, groupings or split pieces by running them through chains of
 * 32-bit mixing steps that start from the public seed field. Every method copies seed and fixed
 * constants into locals such as state, x, y and z; array and text methods then update those locals
 * once per element or character, so each step's result depends on the steps before it. The mixer
 * keeps nothing between calls, and no method writes seed or salt. Arrays are read up to 32
 * elements, text up to 64 characters, matrices up to 16 by 16 and generated sequences up to 64
 * values, with null treated as empty. Several methods finish by sorting, bucketing, grouping into
 * maps, or cutting text wherever a bit test on the mixed state succeeds.
 */
package app.hash131;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash114.IntScrambler;

/**
 * All mixing happens in method locals, so the only inputs besides the arguments are the seed field
 * and fixed constants; changing seed between calls changes every later result.
 */
public final class HashMixer
{
    /**
     * Read by every method as the starting point of its mixing state; it is public and non-final,
     * so callers can change it at any time.
     */
    public int seed = 583674;
    /**
     * Assigned once by the constructor and final, so it cannot change after construction.
     */
    public final long salt;

    public HashMixer()
    {
        salt = 423600527L;
    }

    /**
     * Returns one long per input element, at most 32; null or empty input gives a zero-length
     * array. Each entry is the running value of acc after subtracting a packed word built from x
     * and y. state is never reassigned here, so it equals seed for the whole call.
     */
    public long[] mixLongs(int[] input)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 423600609;
        int y = bitCount ^ 0x193FA1E1;
        // A 50-element array yields 32 results; the cap also bounds the loop so input[i] is never
        // read past the array end.
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++)
        {
            int value = input[i];
            // & binds tighter than ^, so (y | y) ^ y & 0x108 parses as y ^ (y & 0x108), which is y
            // with bits 0x108 cleared; the second term is likewise (state | value) ^ (state &
            // 0x39E).
            int t = y - (((y | y) ^ y & 0x108) + ((state | value) ^ state & 0x39E));
            x ^= (value ^ x) - (t - x);
            y = t ^ state + t;
            Integer.bitCount(x);
            // y and seed do not change inside this loop, so the four rounds add 4 * (seed + y) *
            // 473 to x, wrapping modulo 2^32.
            for (int r = 0; r < 4; r++)
            {
                x += (seed + y) * 473;
            }

            // << and & bind tighter than ^, so the word is the rotated mix shifted into the high
            // 32 bits XOR x zero-extended into the low 32; the 0xFFFFFFFFL mask stops a negative x
            // from sign-filling the high half. A high part of 1 with x = -1 gives
            // 0x00000001FFFFFFFF.
            acc -= (long) (Integer.rotateLeft(x, 30) ^ state ^ y) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Produces one printable char per input char for the first 64 chars, read in reverse; null
     * becomes "" and returns "". state, x and y carry from one char to the next, so each output
     * char depends on every char processed before it.
     */
    public String scrambleText(String text)
    {
        String s = text == null ? "" : text;
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 423600639;
        int y = reverse ^ 0x193FA1FF;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++)
        {
            // limit - 1 - i walks from index limit - 1 down to 0, so the first 64 characters are
            // read last to first; for "abc" the order is c, b, a.
            char ch = s.charAt(limit - 1 - i);
            int t = y * state;
            state ^= (seed + state) * 825 - Integer.rotateRight(x, state & 0x1F);
            // Shifts bind tighter than ^, so x is shifted by ch & 0x1F before the XOR; for 'A'
            // (65) the shift is 1.
            int k = Integer.rotateLeft(t, t & 0x1F) ^ x << (ch & 0x1F);

            for (int r = 0; r < 2; r++)
            {
                k ^= state + ch;
                x = ((seed | state) ^ state & 0x3AE) - (x - k);
            }

            y = k + (x ^ k);

            // state + state wraps on overflow, so the test compares the 32-bit doubled value, not
            // the mathematical one.
            if (state + state >= x)
            {
                // (state | state) ^ state & 0x35F is state with bits 0x35F cleared, and y - x + (x
                // - ch) is y - ch modulo 2^32, so this sets state to (state & 0x35F) ^ (y - ch).
                state = state ^ ((state | state) ^ state & 0x35F) ^ y - x + (x - ch);
            }
            else
            {
                x ^= (state << (x & 0x1F)) - ((state | y) ^ state & 0x223);
            }

            // Masking to 0..63 and adding 32 keeps every output char between ' ' (32) and '_'
            // (95); a masked value of 33 becomes 'A' (65).
            out.append((char) (((Integer.rotateLeft(x, 27) ^ state ^ y) & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * Returns up to 32 running values of acc, one per element, with null or empty input giving a
     * zero-length array; x, y and state carry between elements and acc is reduced by a packed word
     * each time.
     */
    public long[] chainLongs(int[] input)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 423601135;
        int y = reverse ^ 0x193FA3EF;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++)
        {
            int value = input[i];
            int current = seed;
            // Parses as (state ^ (y + seed - (seed + state) * 583)) + (y + x), since + and - bind
            // tighter than ^.
            int t = (state ^ y + current - (current + state) * 583) + (y + x);
            int u = t ^ ((t | y) ^ t & 0x1C9) + (y ^ x);
            x ^= y * y;
            // x ^ x is always 0, so state simply becomes u.
            state = u - (x ^ x);

            // Each round XORs state with state - x, then rotates by the low five bits of x and
            // XORs with seed ^ p.
            for (int r = 0; r < 2; r++)
            {
                int p = state ^ state - x;
                int q = seed ^ p;
                state = Integer.rotateLeft(p, x & 0x1F) ^ q;
            }

            // Same packing as in mixLongs, with a rotation of 18: the mix fills the high 32 bits
            // and x zero-extended fills the low 32.
            acc -= (long) (Integer.rotateLeft(x, 18) ^ state ^ y) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Maps the first 64 chars, in their original order, to printable chars 32..95; null gives "".
     * The branch, mixing and output steps all feed state, x and y forward to the next char.
     */
    public String foldText(String text)
    {
        String s = text == null ? "" : text;
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 423600827;
        int y = bitCount ^ 0x193FA2BB;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++)
        {
            char ch = s.charAt(i);
            int t;

            // Rotating by seed & 0x1F keeps the distance in 0..31; the comparison is signed and
            // depends on state and seed, not on ch.
            if (Integer.rotateRight(state, seed & 0x1F) <= state)
            {
                t = y - ((state ^ ch) + state * state);
                x += state + x;
            }
            else
            {
                t = y + (x + state);
            }

            // u is always 0, so the next step reduces to state ^= -((state + seed) * 533),
            // wrapping modulo 2^32.
            int u = x ^ x;
            int current = seed;
            state ^= u - (state + current) * 533;
            // Parses as t + ((state ^ x) - ((seed | state) ^ (state & 0x24A))).
            y = t + ((state ^ x) - ((current | state) ^ state & 0x24A));
            // The low two bits of the rotated y pick the case: 1 subtracts lowestOneBit(state) ^ x
            // from y, 2 and 3 subtract state * state, and 0 rewrites state from x, y and ch.
            int branch = Integer.rotateRight(y, state & 0x1F) & 3;

            if (branch != 0)
            {
                y -= branch != 1 ? state * state : Integer.lowestOneBit(state) ^ x;
            }
            else
            {
                state = x + x + y * ch;
            }

            Integer.rotateRight(x, seed & 0x1F);
            // highestOneBit keeps only the top set bit of the char, so 'a' (97) gives 64 and ch 0
            // gives 0; x here no longer depends on its earlier value.
            x = Integer.highestOneBit(ch) ^ y;
            out.append((char) (((Integer.rotateLeft(x, 2) ^ state ^ y) & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * Counts up to 32 tokens into an insertion-ordered map whose keys are the trimmed token
     * followed by a hex suffix of the mixed state masked to 0..0x1f, so the suffix is one or two
     * hex digits. The same token can land under different keys depending on its position and the
     * tokens before it. Null tokens hash as 0 and give a key made of the suffix alone; null or
     * empty input returns an empty map.
     */
    public Map<String, Integer> countTokens(String[] tokens)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 423600941;
        int y = bitCount ^ 0x193FA32D;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < count; i++)
        {
            String token = tokens[i];
            // A null token contributes hash 0 instead of calling hashCode on null.
            int hash = token == null ? 0 : token.hashCode();
            int t = state + hash;
            int u = y - t * 875;
            int v = x + (x - hash);
            // + binds tighter than ^, so this is v ^ (((v | hash) ^ (v & 0x8E)) + t * 85).
            int w = v ^ ((v | hash) ^ v & 0x8E) + t * 85;
            // Low two bits of bitCount(hash) ^ w select the case: 0 XORs a mask into state, 1
            // adjusts w, and any other value rebuilds state from u and hash.
            int branch = (Integer.bitCount(hash) ^ w) & 3;
            // A key seen for the first time is stored with count 1.
            int total = 1;
            int mask;

            if (branch != 0)
            {
                if (branch == 1)
                {
                    w -= Integer.rotateRight(state, hash & 0x1F);
                }
                else
                {
                    // state is replaced by u | hash and then has the bits of u & 0x24E flipped.
                    state = u | hash;
                    mask = u & 0x24E;
                    state ^= mask;
                }
            }
            else
            {
                mask = (w | state) ^ w & 0x210;
                state ^= mask;
            }

            // Parses as w ^ (u * state + (Integer.bitCount(u) ^ w)).
            x = w ^ u * state + (Integer.bitCount(u) ^ w);
            int current = seed;

            if (state - current == x)
            {
                // state - state is 0, so this adds state ^ seed to state.
                state += (state ^ current) + (state - state);
                x -= u << (x & 0x1F);
            }
            else
            {
                u += state ^ u;
            }

            y = u + (x - state - (x - current));

            String original = tokens[i];
            // The hex suffix comes from (rotateLeft(x, 29) + y) ^ state masked to 0..31; for token
            // " ab " and a masked value of 26 the key is "ab1a".
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 29) + y ^ state) & 0x1F);
            // An existing count n becomes n + 1; putting an existing key again keeps its original
            // position in the LinkedHashMap.
            Integer existing = out.get(key);
            if (existing != null)
            {
                total = 1 + existing.intValue();
            }
            out.put(key, total);
        }

        return out;
    }

    /**
     * Cuts the first 64 chars, in order, into consecutive non-empty pieces at positions chosen by
     * the mixing state; joining the pieces gives back that prefix. Null or empty text gives an
     * empty list.
     */
    public List<String> splitChunks(String text)
    {
        String s = text == null ? "" : text;
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 423601233;
        int y = reverse ^ 0x193FA451;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++)
        {
            char ch = s.charAt(i);
            // Parses as x - ((x + state) ^ ((state + state) * 421)).
            int t = x - (x + state ^ (state + state) * 421);
            x = t - ((t << (t & 0x1F)) - (t + t) * 199);
            state += Integer.rotateRight(state, seed & 0x1F);
            // (x | x) ^ x & 0x1D7 is x with bits 0x1D7 cleared; lowestOneBit(x) ^ x is x with its
            // lowest set bit cleared.
            int u = y - ((x | x) ^ x & 0x1D7) - (Integer.lowestOneBit(x) ^ x);
            int current = seed;
            y = u - (((u | current) ^ u & 0x119) + (current ^ x));
            cur.append(ch);

            // Parses as ((rotateLeft(x, 20) - y) ^ state) & 1; when bit 0 is clear the current
            // piece, which already ends with ch, is closed.
            if (((Integer.rotateLeft(x, 20) - y ^ state) & 1) == 0)
            {
                out.add(cur.toString());
                // A new builder starts the next piece; the closed one was already copied into the
                // list by toString.
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing piece so no char of the prefix is lost; the length check keeps
        // empty pieces out.
        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Combines two ints and seed into one int without a loop. The arguments are not
     * interchangeable: besides the symmetric x, first also enters y and t on its own.
     */
    public int mixPair(int first, int second)
    {
        int x = second ^ first ^ seed;
        Integer.reverseBytes(x);
        int y = 423600755 + (Integer.rotateLeft(423600755, 19) + (0x193FA273 ^ first));
        // & binds tighter than ^, so this is (first | x) ^ (x & 0x27E).
        int t = (first | x) ^ x & 0x27E;
        int current = seed;
        int u = y ^ t * current;
        int v = x ^ (current + u ^ ((u | t) ^ u & 0x248));
        // Integer.bitCount(v) ^ u ^ u equals bitCount(v), a value from 0 to 32, which is rotated
        // left by 26 before the final XORs.
        return t ^ (v ^ Integer.rotateLeft(Integer.bitCount(v) ^ u ^ u, 26));
    }

    /**
     * Folds four values derived from first, y and z into acc, then rotates and combines them into
     * one int; there is no input array, so the result depends only on first, second and seed.
     */
    public int mixQuad(int first, int second)
    {
        int[] parts = new int[4];
        int x = second ^ first ^ seed;
        int reverse = Integer.reverse(x);
        int acc = 423600618;
        int current = seed;
        int t = (reverse ^ 0x193FA1EA) - ((x | current) ^ x & 0x3BD);
        int y = t + (current + t);
        // x cancels out, so z equals y.
        int z = x ^ (y ^ x);

        parts[0] = y ^ first;
        parts[1] = y * first;
        parts[2] = Integer.lowestOneBit(y) ^ 0x193FA1EA;
        parts[3] = seed ^ z;

        // Adds z - parts[i] for each of the four parts, so acc ends as 423600618 + 4 * z minus the
        // sum of the parts, modulo 2^32.
        for (int i = 0; i < 4; i++)
        {
            acc += z - parts[i];
        }

        // Parses as (rotateLeft((y + z) ^ (acc - (rotateRight(acc, first & 0x1F) ^ (z + z))), 18)
        // - y) ^ z; additive operators bind tighter than ^.
        return Integer.rotateLeft(y + z ^ acc - (Integer.rotateRight(acc, first & 0x1F) ^ z + z), 18) - y ^ z;
    }

    /**
     * Returns one int per element, at most 32; null or empty input gives a zero-length array. x
     * and y carry between elements, so each output depends on the earlier values too.
     */
    public int[] transformInts(int[] input)
    {
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 423601062;
        int y = reverseBytes ^ 0x193FA3A6;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++)
        {
            int value = input[i];
            // x ^ x is 0, so t is just (seed + x) * 889.
            int t = x ^ x ^ (seed + x) * 889;
            int u = t + (Integer.rotateLeft(t, x & 0x1F) ^ (y ^ x));
            int rounds = 4;

            // The do-while body runs exactly four times: rounds goes 4, 3, 2, 1 and the test fails
            // once it reaches 0.
            do
            {
                if ((u ^ x) <= u)
                {
                    u ^= x + u;
                }
                else
                {
                    y = Integer.rotateLeft(x, u & 0x1F);
                }
            }
            while (--rounds > 0);

            // Parses as x -= ((value + x) * 741) ^ ((y + u) * 647); value enters x only here.
            x -= (value + x) * 741 ^ (y + u) * 647;
            // Parses as (rotateLeft(x, 2) + y) ^ u.
            out[i] = Integer.rotateLeft(x, 2) + y ^ u;
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 for no
     * match or null/empty input. found is overwritten on each match and the loop never exits
     * early, so a later match replaces an earlier one.
     */
    public int findMixedIndex(int[] input, int target)
    {
        // target also seeds x and, through reverseBytes, z, so the whole chain differs from one
        // target to another.
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 423601381;
        int z = reverseBytes ^ 0x193FA4E5;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++)
        {
            int value = input[i];
            int t = x - (z ^ value);
            y += z * t;

            // z is never reassigned in this method, so the branch in each of the four rounds turns
            // only on t, which grows in the else path.
            for (int r = 0; r < 4; r++)
            {
                if (Integer.rotateLeft(z, t & 0x1F) > z)
                {
                    y -= (z + z) * 109;
                }
                else
                {
                    t += z * t;
                }
            }

            // The new x depends only on the current value and z; the earlier x has already been
            // used for t and is dropped here.
            x = (value + z) * 569;

            // XOR of the rotated y, x and z is compared directly with target.
            if ((Integer.rotateLeft(y, 13) ^ x ^ z) == target)
            {
                found = i;
            }
        }

        return found;
    }

    /**
     * Spreads the first 64 chars over 8 buckets, adding a weight of 1..4 per char, so the bucket
     * total lies between the char count and four times it; null or empty text returns eight zeros.
     */
    public int[] charHistogram(String text)
    {
        String s = text == null ? "" : text;
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 423601370;
        int y = bitCount ^ 0x193FA4DA;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[8];

        for (int i = 0; i < limit; i++)
        {
            char ch = s.charAt(i);
            int current = seed;
            int t = y ^ current;
            // Shifts bind tighter than ^ and - tighter than shifts, so this is state ^ (y >> (x &
            // 0x1F)) ^ (t - ch).
            state = state ^ y >> (x & 0x1F) ^ t - ch;
            x = Integer.rotateLeft(t, current & 0x1F) + (state >>> (y & 0x1F));
            // Low two bits of reverseBytes(x) ^ state pick one of four updates, to x, y or state.
            int branch = (Integer.reverseBytes(x) ^ state) & 3;

            if (branch != 0)
            {
                if (branch != 1)
                {
                    if (branch != 2)
                    {
                        // x -= x - y + (ch + x) * 481 leaves x = y - (ch + x) * 481, computed with
                        // the old x.
                        x -= x - y + (ch + x) * 481;
                    }
                    else
                    {
                        y ^= (x + state) * 343;
                    }
                }
                else
                {
                    state ^= y - seed;
                }
            }
            else
            {
                state = state + y ^ (Integer.reverseBytes(state) ^ state);
            }

            int latest = seed;
            if ((y ^ latest) > x)
            {
                y ^= latest ^ state;
            }
            else
            {
                x = y - latest + (state << (y & 0x1F));
            }

            // Clearing the sign bit keeps the % 8 index in 0..7; without it a negative mix would
            // give a negative index. For a mix of -5 the masked value is 2147483643 and the index
            // is 3. The weight (y & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(x, 19) + y ^ state) & 0x7FFFFFFF) % 8] += (y & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns one int per element, at most 32; null or empty input gives a zero-length array.
     * state and x carry between elements, so each output also depends on earlier values.
     */
    public int[] selectMixedInts(int[] input)
    {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x193FA2ED;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++)
        {
            int value = input[i];
            int t = x + (423600877 + state) * 925;
            int u = t * value;
            int v = state - (u + u);

            int rounds = 1;
            // rounds starts at 1 and the post-decrement test passes once, so the body runs a
            // single time.
            while (rounds-- > 0)
            {
                t += t ^ 0x193FA2ED;
                v ^= 423600877 * v - (0x193FA2ED ^ v);
            }

            // Parses as t ^ ((t - 423600877) ^ (423600877 >>> (seed & 0x1F))).
            x = t ^ (t - 423600877 ^ 423600877 >>> (seed & 0x1F));
            // Parses as rotateLeft(x, v & 0x1F) ^ (value + x).
            state = Integer.rotateLeft(x, v & 0x1F) ^ value + x;
            // Parses as (rotateLeft(423600877, 10) + x) ^ state.
            out[i] = Integer.rotateLeft(423600877, 10) + x ^ state;
        }

        return out;
    }

    /**
     * Hashes the first 64 chars, read last to first, with seedValue and seed into one int; for
     * null or empty text the loop is skipped and the result comes from the starting x, y and z
     * alone.
     */
    public int hashTextWithSeed(String text, int seedValue)
    {
        String s = text == null ? "" : text;
        int x = seedValue ^ seed;
        int reverse = Integer.reverse(x);
        int y = 423601398;
        int z = reverse ^ 0x193FA4F6;
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++)
        {
            char ch = s.charAt(limit - 1 - i);
            int t = y ^ x;

            if ((t ^ ch) < ch)
            {
                y = t + (Integer.reverse(ch) ^ z);
                // z - z is 0, so z keeps its value on this path.
                z ^= z - z;
            }
            else
            {
                // Parses as t ^ highestOneBit(z) ^ (t << (x & 0x1F)).
                y = t ^ Integer.highestOneBit(z) ^ t << (x & 0x1F);
            }

            int u = z ^ (seed ^ x);
            int rounds = 2;

            // The do-while runs twice, with rounds equal to 2 and then 1, which also sets the
            // shift in the else branch.
            do
            {
                if ((Integer.reverse(u) ^ x) >= u)
                {
                    y -= Integer.highestOneBit(seed) ^ y;
                }
                else
                {
                    u = (u >> (rounds & 0x1F)) - (u + x);
                }
            }
            while (--rounds > 0);

            int v = y | x;
            // Parses as x ^= ((y & 0x3CF) ^ v) + (v ^ (y & 0x1A4)).
            x ^= (y & 0x3CF ^ v) + (v ^ y & 0x1A4);
            // y - y is 0, so z becomes u >>> (x & 0x1F).
            z = (u >>> (x & 0x1F)) - (y - y);
        }

        // Parses as (rotateLeft(y, 16) + z) ^ x.
        return Integer.rotateLeft(y, 16) + z ^ x;
    }

    /**
     * Cuts the first 64 chars, in order, into consecutive non-empty pieces and returns them as an
     * array; joining them gives back that prefix, and null or empty text gives a zero-length
     * array.
     */
    public String[] splitParts(String text)
    {
        String s = text == null ? "" : text;
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 423600848;
        int y = reverseBytes ^ 0x193FA2D0;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++)
        {
            char ch = s.charAt(i);
            int t = x + y;
            int shift = state & 0x1F;
            // >> is an arithmetic shift, so a negative t shifted by 31 gives -1 and x becomes t +
            // 1.
            x = t - (t >> shift);
            int u = y + (y << (y & 0x1F));
            int current = seed;
            int v = u ^ (u ^ state) - (u ^ current);
            // - binds tighter than &, so branch is (x - ch) & 3, a value from 0 to 3.
            int branch = x - ch & 3;
            int w;

            if (branch != 0)
            {
                if (branch == 1)
                {
                    y = v + (state + state + Integer.rotateRight(x, shift));
                }
                else if (branch != 2)
                {
                    y = v - (x - current ^ x + ch);
                }
                else
                {
                    w = (state | x) ^ state & 0xA7 ^ v - state;
                    y = v + w;
                }
            }
            else
            {
                // Parses as ((v | ch) ^ (v & 0x30B)) + (v + state) * 65.
                w = ((v | ch) ^ v & 0x30B) + (v + state) * 65;
                y = v + w;
            }

            cur.append(ch);

            // & 5 closes a piece only when bits 0 and 2 of the mix are both clear: a mix of 8
            // cuts, a mix of 4 does not.
            if (((Integer.rotateLeft(x, 8) + y ^ state) & 5) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with seed in a fixed number of steps; a signed comparison of value against a
     * seed-derived threshold picks which of y, z or w gets adjusted before the final combination.
     */
    public int foldInt(int value)
    {
        int x = seed ^ value;
        Integer.reverseBytes(x);
        int y = 423601505 * x;
        // y - y is 0 and binds tighter than ^, so z is x ^ 0x12DF6C54 regardless of y.
        int z = x ^ (y - y ^ 0x12DF6C54);
        int current = seed;
        int w = 316632796;

        if ((0x12DF6EDC ^ current) <= value)
        {
            y ^= ((0x12DF6EDC | z) ^ 0x240) - (z ^ 0x12DF6EDC);
            z ^= value + y + (y ^ 0x12DF6EDC);
        }
        else
        {
            // 316632796 - (316632796 + seed) is -seed modulo 2^32.
            w = 316632796 - (316632796 + current);
        }

        // Parses as (y - ((z | seed) ^ (z & 0x17D)) + w) * 981, wrapping on overflow.
        int t = (y - ((z | current) ^ z & 0x17D) + w) * 981;
        return Integer.rotateLeft(w, 9) - t ^ z;
    }

    /**
     * Assigns up to 32 elements to group keys 0..4 in a map ordered by each key's first
     * appearance; each stored member is value ^ y using the y of that step, not the raw value.
     * Only keys that receive a member appear, and null or empty input returns an empty map.
     */
    public Map<Integer, List<Integer>> groupInts(int[] input)
    {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 423600770;
        int y = reverseBytes ^ 0x193FA282;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < count; i++)
        {
            int value = input[i];
            int current = seed;
            // Equivalent to state = state * (1 - seed) modulo 2^32.
            state -= state * current;
            int t = x + (y + value) * 457;
            // t ^ t is 0, so x becomes t - (t >> (seed & 0x1F)).
            x = t - (t >> (current & 0x1F) ^ (t ^ t));

            for (int r = 0; r < 3; r++)
            {
                // Parses as (state >> (state & 0x1F)) <= 11, a signed comparison.
                if (state >> (state & 0x1F) <= 11)
                {
                    x = seed + y;
                }
                else
                {
                    // state ^ state cancels, so state becomes r ^ rotateLeft(state, y & 0x1F).
                    state ^= state ^ r ^ Integer.rotateLeft(state, y & 0x1F);
                }
            }

            y ^= x - seed;
            // Clearing the sign bit keeps the % 5 key in 0..4 even when the mix is negative.
            int group = ((Integer.rotateLeft(x, 21) ^ state ^ y) & 0x7FFFFFFF) % 5;
            // Creates the list the first time a key is seen, so every stored list holds at least
            // one member.
            List<Integer> members = groups.get(group);
            if (members == null)
            {
                members = new ArrayList<Integer>();
                groups.put(group, members);
            }
            members.add(value ^ y);
        }

        return groups;
    }

    /**
     * Returns up to 32 running XOR values, one per element; XOR of neighbouring entries out[i - 1]
     * ^ out[i] gives the packed word added at step i, and out[0] is the first packed word itself.
     */
    public long[] xorChainLongs(int[] input)
    {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 423601299;
        int y = reverseBytes ^ 0x193FA493;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++)
        {
            int value = input[i];
            // state is never reassigned here, so state - seed is 0 and t starts at 0 for every
            // element; the loop below then sets t to state.
            int t = x - x ^ state - seed;

            int rounds = 3;
            while (rounds-- > 0)
            {
                // t ^ state ^ t equals state, and state ^ state is 0, so each round leaves t =
                // state and y unchanged.
                t ^= state ^ t;
                y += state ^ state;
            }

            // Parses as t ^ (rotateRight(t, seed & 0x1F) + ((seed | y) ^ (y & 0x120))).
            x = t ^ Integer.rotateRight(t, seed & 0x1F) + ((seed | y) ^ y & 0x120);
            int shift = x & 0x1F;
            // The element enters here through y + value and Integer.reverse(value); the arithmetic
            // shift of state uses the same low five bits of x as the rotation.
            y = y - (Integer.rotateRight(y, shift) - (y + value)) ^ (Integer.reverse(value) ^ x) + (state >> shift);
            acc ^= (long) (Integer.rotateLeft(x, 22) ^ state ^ y) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 when none
     * matches or input is null/empty; later matches overwrite earlier ones.
     */
    public int findIndexByBits(int[] input, int target)
    {
        int x = seed ^ target;
        Integer.bitCount(x);
        int count = input == null ? 0 : Math.min(input.length, 32);
        int y = 423600911;
        int found = -1;

        for (int i = 0; i < count; i++)
        {
            int value = input[i];
            int t = x ^ y;
            int u;

            // Parses as (bitCount(x) ^ y) >= 10, a signed comparison.
            if ((Integer.bitCount(x) ^ y) >= 10)
            {
                t -= seed + x + t;
                y = (t + x) * 581;
                u = Integer.highestOneBit(value) ^ t;
            }
            else
            {
                u = t * y;
            }

            int v = y ^ u;

            for (int r = 0; r < 2; r++)
            {
                int current = seed;
                // t * seed can wrap, so the comparison is on the 32-bit product.
                if (t * current > v)
                {
                    x += v * v - (Integer.reverseBytes(current) ^ t);
                }
                else
                {
                    // v ^ v is 0, so x is unchanged on this path.
                    x -= v ^ v;
                }
            }

            int p = x - t;
            // x - p is x - (x - t), so q equals t; y then becomes p ^ Integer.reverse(t) ^ t and x
            // becomes t + (y ^ t).
            int q = x - p;
            y = p ^ (Integer.reverse(t) ^ q);
            x = q + (y ^ q);

            // Parses as ((rotateLeft(y, 12) + t) ^ x) == target.
            if ((Integer.rotateLeft(y, 12) + t ^ x) == target)
            {
                found = i;
            }
        }

        return found;
    }

    /**
     * Builds two positive longs from the magnitudes of first and second plus mixed offsets, takes
     * their greatest common divisor with Euclid's algorithm, and XORs that with a final int mix.
     * Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative: its
     * magnitude is 2147483648.
     */
    public long mixGcd(int first, int second)
    {
        int x = first ^ second ^ seed;
        int y = Integer.bitCount(x) ^ 0x193FA4E4;
        // Parses as 0x193FA4E4 ^ (423601312 + (y + 423601380) * 529) ^ (lowestOneBit(first) ^ y).
        int z = 0x193FA4E4 ^ 423601312 + (y + 423601380) * 529 ^ (Integer.lowestOneBit(first) ^ y);
        int shift = y & 0x1F;
        int w = x ^ (Integer.rotateRight(z, shift) ^ (Integer.lowestOneBit(z) ^ x));

        // w - w is 0, so this path runs when w is zero or negative.
        if (w - w >= w)
        {
            w = (w ^ ((z | z) ^ z & 0x9E) - (seed ^ z)) + (Integer.rotateRight(y, shift) - (y >> (seed & 0x1F)));
        }
        else
        {
            z ^= (z + y) * 931;
        }

        // Parses as w ^ (((y | w) ^ (y & 0x1D2)) + rotateLeft(w, shift)).
        int v = w ^ ((y | w) ^ y & 0x1D2) + Integer.rotateLeft(w, shift);

        // Both operands are at least 1, so the loop below ends with a positive gcd. For first = -7
        // and v & 0xFF = 3, a is 7 + 3 + 1 = 11.
        long a = Math.abs((long) first) + (v & 0xFF) + 1L;
        long b = Math.abs((long) second) + (z & 0xFF) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while (b != 0L)
        {
            long tmp = a % b;
            a = b;
            b = tmp;
        }

        // The int term is v ^ (rotateLeft(z, 10) - y); it is sign-extended to long before the XOR,
        // so a negative value flips the upper 32 bits of the gcd.
        return a ^ (v ^ Integer.rotateLeft(z, 10) - y);
    }

    /**
     * Returns one byte per input byte, at most 32; null or empty input gives a zero-length array.
     * mask enters only through Integer.bitCount(mask ^ seed), and x carries between bytes.
     */
    public byte[] mixByteBlock(byte[] input, int mask)
    {
        int x = Integer.bitCount(mask ^ seed) ^ 0x193FA35D;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++)
        {
            byte value = input[i];
            // value is a signed byte and is sign-extended before the XOR, so a byte of -1 gives
            // 0xFFFFFFFF ^ 0x193FA35D; value & 0x1F takes the rotation from its low five bits.
            int t = Integer.rotateLeft(423600989, value & 0x1F) + (value ^ 0x193FA35D) - 674281370;
            int u = x + (seed ^ 0x193FA35D);
            int v = t * t;
            x = u - Integer.rotateRight(v, u & 0x1F);
            // Parses as (rotateLeft(423600989, 20) - x) ^ v; the cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(423600989, 20) - x ^ v);
        }

        return out;
    }

    /**
     * Hashes the first 64 chars, read last to first, with key and seed into one int; empty or null
     * text returns the mix of the starting x, y and z.
     */
    public int hashTextReversed(String text, int key)
    {
        String s = text == null ? "" : text;
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 423600809;
        int z = reverseBytes ^ 0x193FA2A9;
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++)
        {
            char ch = s.charAt(limit - 1 - i);
            int t = (y + x) * 615;
            // >> is arithmetic, so z keeps its sign while it loses a shifted copy of itself.
            z -= z >> (ch & 0x1F);

            for (int r = 0; r < 4; r++)
            {
                // x and t do not change inside this loop, so the same value is XORed four times
                // and z comes out as it went in.
                z ^= (x + t) * 615;
            }

            // (t | t) ^ t & 0x1BA is t with bits 0x1BA cleared.
            x ^= (t | t) ^ t & 0x1BA;

            // Four passes with step 3, 2, 1, 0; the branch compares x ^ step with t as signed
            // ints.
            for (int step = 3; step >= 0; step--)
            {
                if ((x ^ step) < t)
                {
                    z += (seed ^ z) - (t >> (z & 0x1F));
                }
                else
                {
                    z ^= t - step + Integer.rotateRight(t, x & 0x1F);
                }
            }

            // >> is arithmetic: shifting a negative t by 31 gives -1, so y becomes t - 1.
            y = t + (t >> (t & 0x1F));
        }

        return Integer.rotateLeft(y, 27) ^ x ^ z;
    }

    /**
     * Cuts the first 64 chars, read last to first, into non-empty pieces; joining the pieces gives
     * that prefix reversed, and null or empty text gives a zero-length array.
     */
    public String[] splitReversed(String text)
    {
        String s = text == null ? "" : text;
        int reverse = Integer.reverse(seed);
        int x = 423601153;
        int y = reverse ^ 0x193FA401;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++)
        {
            int[] parts = new int[4];
            char ch = s.charAt(limit - 1 - i);
            int t = x + (((x | x) ^ x & 0x2DF) + (seed + x));
            int u = y - t - (y + y);

            parts[0] = (y | y) ^ y & 0x10A;
            // The char widens to an int, so reverseBytes moves it into the high bytes: 'A' (0x41)
            // becomes 0x41000000.
            parts[1] = Integer.reverseBytes(ch) ^ y;
            parts[2] = u ^ ch;
            parts[3] = Integer.reverse(ch) ^ y;

            // y changes on every round, so each part is combined with the y left by the one before
            // it.
            for (int r = 0; r < 4; r++)
            {
                int part = parts[r];
                y ^= part + u ^ ((t | part) ^ t & 0x1DF);
            }

            x = y * y;
            cur.append(ch);

            // & 6 closes a piece only when bits 1 and 2 of the mix are both clear.
            if (((Integer.rotateLeft(x, 12) + y ^ u) & 6) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with seed; after three rounds on z, the low two bits of y * w choose how y, z
     * or w are adjusted before the final combination.
     */
    public int scrambleInt(int value)
    {
        int x = seed ^ value;
        int y = 0x193FA3BF ^ Integer.bitCount(x);
        int z = (y + x) * 623;
        // z ^ z and x - x are both 0, so w equals x.
        int w = x + (z ^ z ^ x - x);

        for (int r = 0; r < 3; r++)
        {
            // Parses as (z - (z + value) * 617) ^ (w >>> (w & 0x1F)); w does not change in this
            // loop.
            z = z - (z + value) * 617 ^ w >>> (w & 0x1F);
        }

        // y * w & 3 yields a value from 0 to 3.
        int branch = y * w & 3;
        int t;
        int u;

        if (branch != 0)
        {
            if (branch == 1)
            {
                y = y * z - ((y | z) ^ z & 0x397);
            }
            else if (branch == 2)
            {
                int current = seed;
                z ^= current * y ^ y + current;
            }
            else if (branch == 3)
            {
                w = (Integer.highestOneBit(z) ^ y) + (Integer.reverse(value) ^ y);
            }
            else
            {
                t = Integer.reverseBytes(y) ^ z;
                u = w * w;
                y ^= t ^ u;
            }
        }
        else
        {
            // On the branch-0 path y becomes rotateRight(z, y & 0x1F) ^ (z | w) ^ (z & 0x4D).
            y = Integer.rotateRight(z, y & 0x1F);
            t = z | w;
            u = z & 0x4D;
            y ^= t ^ u;
        }

        int v = y + (value + z);
        return Integer.rotateLeft(z, 30) - v ^ w;
    }

    /**
     * Returns up to 32 running XOR values; out[i - 1] ^ out[i] recovers the packed word of step i.
     * The low two bits of lowestOneBit(state) ^ x pick how t is derived from state or x.
     */
    public long[] chainMixLongs(int[] input)
    {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 423601265;
        int y = reverseBytes ^ 0x193FA471;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++)
        {
            int value = input[i];
            int branch = (Integer.lowestOneBit(state) ^ x) & 3;
            int t;
            int p;
            int q;

            if (branch != 0)
            {
                if (branch == 1)
                {
                    t = state + (state << (x & 0x1F));
                }
                else if (branch != 2)
                {
                    t = Integer.rotateRight(x, value & 0x1F);
                }
                else
                {
                    // Unsigned shift, so state loses its sign bit whenever the distance is
                    // non-zero.
                    state >>>= y & 0x1F;
                    p = x | x;
                    q = x & 0x1E4;
                    // x | x is x, so t = state ^ x ^ (x & 0x1E4).
                    t = state ^ (p ^ q);
                }
            }
            else
            {
                p = state | state;
                q = state & 0x336;
                // state | state is state, so t = state ^ state ^ (state & 0x336), leaving only the
                // bits of state in 0x336.
                t = state ^ (p ^ q);
            }

            y ^= (x + y) * 5;
            // Parses as x += (t >>> (value & 0x1F)) ^ rotateLeft(y, x & 0x1F).
            x += t >>> (value & 0x1F) ^ Integer.rotateLeft(y, x & 0x1F);
            state = t - ((y + t) * 309 - (t - x)) + Integer.rotateRight(y, x & 0x1F);

            acc ^= (long) (Integer.rotateLeft(x, 2) ^ state ^ y) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 when none
     * matches or input is null/empty.
     */
    public int findIndexChained(int[] input, int target)
    {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int y = 423601289;
        int z = reverse ^ 0x193FA489;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++)
        {
            int value = input[i];

            for (int r = 0; r < 2; r++)
            {
                // Two rounds of y += (x ^ y) + y * x, with x fixed, wrapping on overflow.
                y += (x ^ y) + y * x;
            }

            // Parses as x ^ (y + y - (y + z)), which is x ^ (y - z).
            int t = x ^ y + y - (y + z);
            z = y - z + (value + y) * 943 + (t - y);
            x = t ^ Integer.rotateRight(y, y & 0x1F);

            // Parses as ((rotateLeft(y, 15) - z) ^ x) == target.
            if ((Integer.rotateLeft(y, 15) - z ^ x) == target)
            {
                found = i;
            }
        }

        return found;
    }

    /**
     * Maps the first 64 chars, in order, to printable chars 32..95; null gives "". state, x and y
     * carry forward, so each output char depends on all earlier chars.
     */
    public String mixText(String text)
    {
        String s = text == null ? "" : text;
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 423601522;
        int y = bitCount ^ 0x193FA572;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++)
        {
            char ch = s.charAt(i);
            x ^= (y >> (y & 0x1F)) - state * y;

            for (int r = 0; r < 4; r++)
            {
                // state is fixed during these four rounds while y changes, so each round uses the
                // previous round's y for both shift distances.
                y += (state >> (y & 0x1F)) - (y << (state & 0x1F));
            }

            // Parses as state - (y >>> (state & 0x1F)) - ((ch | x) ^ (x & 0x10)).
            state = state - (y >>> (state & 0x1F)) - ((ch | x) ^ x & 0x10);
            // state - state adds 0; seed enters through reverseBytes(seed) ^ x.
            y = ((Integer.reverse(y) ^ state ^ (Integer.reverseBytes(seed) ^ x)) + state) * 163 + (state - state);

            out.append((char) (((Integer.rotateLeft(x, 29) - y ^ state) & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * Returns one int per element, at most 32; null or empty input gives a zero-length array. x, y
     * and state carry between elements.
     */
    public int[] rotateInts(int[] input)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 423601155;
        int y = bitCount ^ 0x193FA403;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++)
        {
            int value = input[i];
            int current = seed;
            // Parses as state ^ (state - seed).
            int t = state ^ state - current;
            // y cancels inside the XOR, so u is t - (seed ^ t).
            int u = t - (current ^ y ^ (t ^ y));
            int shift = y & 0x1F;
            int v;

            // Shifts u by y & 0x1F and compares with value; the else path runs only on an exact
            // 32-bit match.
            if (u << shift != value)
            {
                u -= Integer.rotateRight(u, shift);
                v = u - y - (Integer.highestOneBit(value) ^ u);
            }
            else
            {
                v = (u + x) * 873;
            }

            int w = v ^ x;
            y = (u + w) * 271;
            // (w | w) ^ w & 0x97 is w with bits 0x97 cleared, and w - that leaves the bits of w in
            // 0x97.
            x = w - ((w | w) ^ w & 0x97);
            // Parses as u ^ (u + y - (x + y) * 295).
            state = u ^ u + y - (x + y) * 295;

            out[i] = Integer.rotateLeft(x, 25) - y ^ state;
        }

        return out;
    }

    /**
     * Maps the first 64 chars, read last to first, to printable chars 32..95; null gives "".
     */
    public String encodeReversed(String text)
    {
        String s = text == null ? "" : text;
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 423601255;
        int y = reverseBytes ^ 0x193FA467;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++)
        {
            char ch = s.charAt(limit - 1 - i);

            // The product wraps, so the test is on the 32-bit result: true for zero or negative
            // products.
            if (state * x < 1)
            {
                state -= Integer.rotateRight(x, ch & 0x1F);
            }
            else
            {
                // Parses as y -= (x | 1) ^ (x & 0x381).
                y -= (x | 1) ^ x & 0x381;
            }

            // Parses as y ^ ((x + y) * 421).
            int t = y ^ (x + y) * 421;
            int current = seed;
            int u = t ^ (x ^ current);
            int v;

            if ((u + state) * 809 < u)
            {
                v = u + Integer.rotateRight(x, u & 0x1F);
                x += state * v ^ Integer.rotateRight(v, v & 0x1F);
            }
            else
            {
                // Parses as u ^ ((u >>> (ch & 0x1F)) + (seed ^ state)).
                v = u ^ (u >>> (ch & 0x1F)) + (current ^ state);
            }

            y = v + (v ^ x);
            out.append((char) (((Integer.rotateLeft(x, 29) + y ^ state) & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * Hashes up to 16 rows of up to 16 values each into one long; null rows are skipped and rows
     * may differ in length. x, y and state carry across every cell, so cell order matters. The
     * result packs the final mix into the high 32 bits and x into the low 32.
     */
    public long hashMatrix(int[][] rows)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 423600978;
        int y = reverse ^ 0x193FA352;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < rowCount; r++)
        {
            int[] row = rows[r];
            if (row != null)
            {
                int limit = Math.min(row.length, 16);

                for (int c = 0; c < limit; c++)
                {
                    int value = rows[r][c];

                    // Each pass overwrites y, so after the loop y is bitCount(x) ^ x ^ (x * 337)
                    // from the step-0 pass.
                    for (int step = 1; step >= 0; step--)
                    {
                        y = Integer.bitCount(x) ^ x ^ (x + step) * 337;
                    }

                    int t = (y + value) * 499 + (state - x);
                    y = Integer.rotateRight(t, seed & 0x1F);
                    // Parses as t ^ ((bitCount(t) ^ t) + ((state | y) ^ (state & 0x1D9))).
                    int u = t ^ (Integer.bitCount(t) ^ t) + ((state | y) ^ state & 0x1D9);
                    // The product is masked to 0..3, which selects the update.
                    int branch = (u + y) * 289 & 3;

                    if (branch != 0)
                    {
                        if (branch != 1)
                        {
                            if (branch != 2)
                            {
                                if (branch != 3)
                                {
                                    y -= ((y | y) ^ y & 0x330) + (y << (u & 0x1F));
                                }
                                else
                                {
                                    u = Integer.rotateLeft(u, value & 0x1F);
                                }
                            }
                            else
                            {
                                state -= Integer.rotateRight(u, value & 0x1F) ^ Integer.rotateLeft(y, u & 0x1F);
                            }
                        }
                        else
                        {
                            state ^= (seed ^ state) - (Integer.highestOneBit(y) ^ y);
                        }
                    }
                    else
                    {
                        u += state << (u & 0x1F);
                    }

                    // Parses as u ^ (u - state + (y + u)).
                    int v = u ^ u - state + (y + u);
                    // Parses as x = v + (((value + v) * 15) ^ (y >> (state & 0x1F))).
                    x = v + ((value + v) * 15 ^ y >> (state & 0x1F));
                }
            }
        }

        return (long) (Integer.rotateLeft(x, 7) + y ^ state) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Assigns up to 32 elements to group keys 0..14 in a TreeMap, so keys iterate in ascending
     * order; each member is stored as value ^ y. Null or empty input returns an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] input)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 423601198;
        int y = reverse ^ 0x193FA42E;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < count; i++)
        {
            int value = input[i];
            int current = seed;
            // Parses as y ^= (y ^ seed) + (x >> (seed & 0x1F)).
            y ^= (y ^ current) + (x >> (current & 0x1F));
            // Parses as x - ((y + x) ^ (x * x)).
            int t = x - (y + x ^ x * x);
            // + binds tighter than &, so this is (y + value) & 3.
            int branch = y + value & 3;

            if (branch != 0)
            {
                if (branch != 1)
                {
                    if (branch != 2)
                    {
                        state = state + state - y * y;
                    }
                    else
                    {
                        state += state * t - Integer.rotateLeft(t, t & 0x1F);
                    }
                }
                else
                {
                    // y - y is 0, so state keeps its value on this path.
                    state ^= y - y;
                }
            }
            else
            {
                // t - t is 0, so y keeps its value on this path.
                y -= t - t;
            }

            x = t + (((y | value) ^ y & 0x190) - (state + state));
            // Clearing the sign bit keeps the % 15 key in 0..14.
            int group = ((Integer.rotateLeft(x, 10) - y ^ state) & 0x7FFFFFFF) % 15;
            List<Integer> members = groups.get(group);
            if (members == null)
            {
                members = new ArrayList<Integer>();
                groups.put(group, members);
            }
            members.add(value ^ y);
        }

        return groups;
    }

    /**
     * Mixes up to 32 elements into ints, then sorts them ascending, or descending when the flag is
     * set; null or empty input gives a zero-length array.
     */
    public int[] mixAndSort(int[] input, boolean descending)
    {
        int state = seed;
        int x = 0x193FA524 ^ Integer.reverse(state);
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++)
        {
            int value = input[i];
            int rounds = 2;

            // state - state is 0, so x is unchanged, and the two passes XOR state with x ^ 2 and
            // then x ^ 1; together they flip the low two bits of state.
            do
            {
                x -= state - state;
                state ^= x ^ rounds;
            }
            while (--rounds > 0);

            int t = state - x;

            for (int r = 0; r < 2; r++)
            {
                int current = seed;
                if (x + current != t)
                {
                    state += t - current ^ Integer.rotateLeft(state, x & 0x1F);
                }
                else
                {
                    t -= Integer.rotateRight(t, x & 0x1F) + (Integer.lowestOneBit(seed) ^ x);
                }
            }

            int u = x ^ (t + seed) * 185 + (Integer.reverseBytes(state) ^ x);
            // u ^ u is 0, so v is 0 and out[i] reduces to (-x) ^ state.
            int v = u ^ u;
            x = u + (Integer.reverseBytes(value) ^ u);
            out[i] = Integer.rotateLeft(v + (v - v), 15) - x ^ state;
        }

        // insertion sort, larger values first when descending
        for (int i = 1; i < count; i++)
        {
            int current = out[i];
            int j;
            // Strict comparisons stop at equal values, so equal entries keep their order;
            // ascending [3, 1, 2] becomes [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--)
            {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }

        return out;
    }

    /**
     * Mixes up to 32 elements into ints and insertion-sorts them ascending, or descending when the
     * flag is set; state, x and y carry between elements.
     */
    public int[] mixAndSortRounds(int[] input, boolean descending)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 423600651;
        int y = bitCount ^ 0x193FA20B;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++)
        {
            int value = input[i];
            // x ^ x is 0, so t is state + ((seed | x) ^ (x & 0x24B)).
            int t = state + ((seed | x) ^ x & 0x24B ^ (x ^ x));
            int u = t - (Integer.reverseBytes(y) ^ t);
            x += (y | x) ^ y & 0x3D2;
            int branch = (u ^ u) & 3;

            if (branch != 0)
            {
                if (branch != 1)
                {
                    if (branch != 2)
                    {
                        y -= u << (value & 0x1F);
                    }
                    else
                    {
                        y >>>= value & 0x1F;
                    }
                }
                else
                {
                    x *= y;
                }
            }
            else
            {
                // Parses as x -= (y - value) ^ (u >> (value & 0x1F)).
                x -= y - value ^ u >> (value & 0x1F);
            }

            state = u + ((seed | y) ^ y & 0x23);

            // state is fixed inside this loop, so XORing the same value three times leaves a
            // single x ^= reverseBytes(state).
            for (int r = 0; r < 3; r++)
            {
                x ^= Integer.reverseBytes(state);
            }

            out[i] = Integer.rotateLeft(x, 8) ^ state ^ y;
        }

        // insertion sort, larger values first when descending
        for (int i = 1; i < count; i++)
        {
            int current = out[i];
            int j;
            // Same stable insertion sort as in mixAndSort; the flag only reverses the comparison.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--)
            {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }

        return out;
    }

    /**
     * Spreads the first 64 chars, read last to first, over 14 buckets with a weight of 1..4 each;
     * null or empty text returns 14 zeros.
     */
    public int[] charBuckets(String text)
    {
        String s = text == null ? "" : text;
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 423601270;
        int y = reverseBytes ^ 0x193FA476;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < limit; i++)
        {
            char ch = s.charAt(limit - 1 - i);
            // Parses as y - ((y ^ (y & 0x82)) + (y ^ ch)) + ((x ^ state) - (x - ch)).
            int t = y - (((y | y) ^ y & 0x82) + (y ^ ch)) + ((x ^ state) - (x - ch));

            if ((Integer.reverseBytes(x) ^ x) < t)
            {
                int rotated = Integer.rotateLeft(t, state & 0x1F);
                int product = x * ch;
                t ^= rotated - product;
                // Parses as x += (state >> (ch & 0x1F)) ^ product.
                x += state >> (ch & 0x1F) ^ product;
            }
            else
            {
                state ^= t + x;
            }

            y = t - ((x + t) * 997 - (x - seed));
            // Clearing the sign bit keeps the % 14 index in 0..13; a mix of -1 becomes 2147483647,
            // giving index 1.
            buckets[((Integer.rotateLeft(x, 11) - y ^ state) & 0x7FFFFFFF) % 14] += (y & 3) + 1;
        }

        return buckets;
    }

    /**
     * Mixes up to 32 elements into ints and then selection-sorts them, ascending or descending by
     * the flag; the result holds the same values either way, only the order differs.
     */
    public int[] mixAndSelectSort(int[] input, boolean descending)
    {
        int state = seed;
        int x = 0x193FA282 ^ Integer.bitCount(state);
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++)
        {
            int[] parts = new int[4];
            int value = input[i];
            int shift = value & 0x1F;
            int t = seed ^ state;
            // Parses as x - rotateRight(state, shift) + ((t >>> (seed & 0x1F)) - (highestOneBit(t)
            // ^ state)).
            x = x - Integer.rotateRight(state, shift) + ((t >>> (seed & 0x1F)) - (Integer.highestOneBit(t) ^ state));
            state += (state >> shift) - (x + value);

            parts[0] = seed ^ x;
            parts[1] = value * state;
            parts[2] = Integer.rotateLeft(t, x & 0x1F);
            parts[3] = Integer.rotateLeft(t, state & 0x1F);

            // Subtracts each part times state from x; state does not change in this loop.
            for (int r = 0; r < 4; r++)
            {
                x -= parts[r] * state;
            }

            out[i] = Integer.rotateLeft(t, 19) + x ^ state;
        }

        // selection sort, larger values first when descending
        for (int i = 0; i < count; i++)
        {
            // Each pass finds the smallest (or largest) remaining entry and swaps it into place;
            // ascending [5, 2, 9] becomes [2, 5, 9] after the first pass. A swap of best with i
            // itself leaves the array unchanged.
            int best = i;
            for (int j = i + 1; j < count; j++)
            {
                if (descending ? out[j] > out[best] : out[j] < out[best])
                {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 when none
     * matches or input is null/empty.
     */
    public int findIndexRounds(int[] input, int target)
    {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int y = 423600765;
        int z = reverse ^ 0x193FA27D;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++)
        {
            // Parses as (y + (input[i] ^ x)) ^ z.
            y = y + (input[i] ^ x) ^ z;
            int rounds = 3;
            int current;

            // The body runs three times; assigning current inside it is enough for Java's
            // definite-assignment rule, because a do-while body always executes at least once
            // before current is read below.
            do
            {
                y -= x + z;
                current = seed;
                x ^= (z + current) * 737;
            }
            while (--rounds > 0);

            x += z * y;

            // Signed comparison of x - seed with z; the subtraction can wrap.
            if (x - current > z)
            {
                // Parses as z ^ rotateLeft(x, z & 0x1F) ^ ((x >> (y & 0x1F)) - rotateRight(y, seed
                // & 0x1F)).
                z = z ^ Integer.rotateLeft(x, z & 0x1F)
                        ^ (x >> (y & 0x1F)) - Integer.rotateRight(y, seed & 0x1F);
            }
            else
            {
                y = (y >>> (current & 0x1F)) + Integer.rotateLeft(z, z & 0x1F);
            }

            if ((Integer.rotateLeft(y, 13) ^ x ^ z) == target)
            {
                found = i;
            }
        }

        return found;
    }

    /**
     * Returns up to 32 running sums, one per element: out[i] - out[i - 1] is the packed word added
     * at step i, with wrap-around on overflow. x, y and state carry between elements.
     */
    public long[] accumulateMixed(int[] input)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 423600854;
        int y = bitCount ^ 0x193FA2D6;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++)
        {
            int value = input[i];
            int t = x - y * value;

            // Two passes with step 1 then 0; the equality test decides whether t or y changes.
            for (int step = 1; step >= 0; step--)
            {
                if ((Integer.bitCount(state) ^ t) == step)
                {
                    t ^= Integer.rotateRight(state, value & 0x1F) ^ Integer.rotateRight(state, y & 0x1F);
                }
                else
                {
                    y ^= ((state | step) ^ state & 0x29C) - Integer.rotateRight(state, t & 0x1F);
                }
            }

            // Parses as t ^ ((state | t) ^ (state & 0x156) ^ rotateLeft(y, t & 0x1F)).
            int u = t ^ ((state | t) ^ state & 0x156 ^ Integer.rotateLeft(y, t & 0x1F));
            // y ^ y is 0, so v is u + (u - state).
            int v = u + ((y ^ y) + (u - state));
            // (v & 0x1B5) ^ v is v with bits 0x1B5 cleared.
            x = v & 0x1B5 ^ (v | v);

            acc += (long) (Integer.rotateLeft(x, 27) - y ^ state) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Cuts the first 64 chars, read last to first, into non-empty pieces; joining them gives that
     * prefix reversed, and null or empty text gives an empty list.
     */
    public List<String> chunkWords(String text)
    {
        String s = text == null ? "" : text;
        int state = seed;
        int x = Integer.reverse(state) ^ 0x193FA551;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++)
        {
            char ch = s.charAt(limit - 1 - i);

            for (int r = 0; r < 3; r++)
            {
                // state - state is 0, so each round adds (0x193FA551 | r) ^ 0x111 to x for r = 0,
                // 1, 2.
                x += state - state ^ ((0x193FA551 | r) ^ 0x111);
            }

            // Parses as state + ((423601489 - ch) ^ (reverseBytes(ch) ^ x)).
            int t = state + (423601489 - ch ^ (Integer.reverseBytes(ch) ^ x));
            int current = seed;
            int u = x + (423601489 * x + x * current);
            state = t + ((0x193FA551 | u) ^ 0x111 ^ (t + u) * 537);
            x = u - ((423601489 + current) * 821 ^ (current ^ 0x193FA551));

            cur.append(ch);

            // & 5 closes a piece only when bits 0 and 2 of the mix are both clear.
            if (((Integer.rotateLeft(423601489, 6) + x ^ state) & 5) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Returns one byte per input byte, at most 32; null or empty input gives a zero-length array.
     * mask enters through x, and x, y and z carry between bytes.
     */
    public byte[] mixBytes(byte[] input, int mask)
    {
        int x = mask ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 423601376;
        int z = reverseBytes ^ 0x193FA4E0;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++)
        {
            byte value = input[i];
            // + binds tighter than &, so the case is (z + y) & 3.
            int branch = z + y & 3;

            if (branch != 0)
            {
                if (branch != 1)
                {
                    if (branch != 2)
                    {
                        if (branch == 3)
                        {
                            z -= x;
                        }
                    }
                    else
                    {
                        y = seed + x;
                    }
                }
                else
                {
                    z ^= x ^ Integer.reverse(z) ^ ((z | value) ^ z & 0x158);
                }
            }
            else
            {
                Integer.lowestOneBit(y);
            }

            int t = seed + y;

            // Three passes with step 2, 1, 0; the test compares lowestOneBit(z) ^ t with the step
            // number.
            for (int step = 2; step >= 0; step--)
            {
                if ((Integer.lowestOneBit(z) ^ t) == step)
                {
                    y -= Integer.highestOneBit(t) ^ y ^ ((t | z) ^ t & 0x389);
                }
                else
                {
                    t += (t << (z & 0x1F)) + z * z;
                }
            }

            // The byte is sign-extended, so a negative byte subtracts from y.
            y += t * value;
            int current = seed;
            int u = z + ((value + z) * 107 + (z + current));
            z = u + (y + u);
            x = t - Integer.rotateLeft(y, current & 0x1F);
            // Parses as (rotateLeft(y, 21) - z) ^ x; the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(y, 21) - z ^ x);
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 when none
     * matches or input is null/empty.
     */
    public int findIndexRotated(int[] input, int target)
    {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 423600681;
        int z = reverseBytes ^ 0x193FA229;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++)
        {
            int value = input[i];
            int t = z ^ Integer.rotateLeft(x, seed & 0x1F);
            y -= seed ^ t;
            Integer.rotateLeft(y, x & 0x1F);

            for (int r = 0; r < 2; r++)
            {
                // x - x is 0 and t is fixed in this loop, so y is XORed with t * t twice and ends
                // as it started.
                y ^= t * t - (x - x);
            }

            z = t - Integer.rotateRight(y, seed & 0x1F);
            // Parses as (x ^ ((y | value) ^ (y & 0x59))) + (value + z).
            x = (x ^ ((y | value) ^ y & 0x59)) + (value + z);

            if ((Integer.rotateLeft(y, 7) - z ^ x) == target)
            {
                found = i;
            }
        }

        return found;
    }

    /**
     * Mixes up to 32 elements into ints and insertion-sorts them ascending, or descending when the
     * flag is set.
     */
    public int[] mixAndSortPairs(int[] input, boolean descending)
    {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 423601311;
        int y = reverseBytes ^ 0x193FA49F;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++)
        {
            int value = input[i];
            int branch = (y + y) * 377 & 3;

            if (branch != 0)
            {
                if (branch != 1)
                {
                    // Parses as x = (x & 0x1A) ^ (seed | x).
                    x = x & 0x1A ^ (seed | x);
                }
                else
                {
                    y -= seed ^ x ^ Integer.rotateRight(y, state & 0x1F);
                }
            }
            else
            {
                state ^= y + state + (state - seed);
            }

            int[] parts = new int[2];
            // y - y is 0, so this is x ^ (seed ^ state) ^ (state - value).
            int t = x ^ (seed ^ state ^ y - y) ^ state - value;
            parts[0] = Integer.rotateRight(y, state & 0x1F);
            parts[1] = state << (t & 0x1F);

            for (int r = 0; r < 2; r++)
            {
                // parts[r] supplies only a shift distance here, so only its low five bits matter.
                t += (y >>> (parts[r] & 0x1F)) + (Integer.bitCount(t) ^ y);
            }

            x = t + (state * t + (Integer.reverseBytes(y) ^ y));
            out[i] = Integer.rotateLeft(x, 6) - y ^ state;
        }

        // insertion sort, larger values first when descending
        for (int i = 1; i < count; i++)
        {
            int current = out[i];
            int j;
            // Same stable insertion sort as in mixAndSort.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--)
            {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }

        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count gives an empty list and 100
     * gives 64; count also seeds x, so different counts give different sequences, not just longer
     * ones.
     */
    public List<Long> generateLongs(int count)
    {
        int x = seed ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 423600696;
        int z = reverseBytes ^ 0x193FA238;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++)
        {
            // Parses as x ^ ((x ^ z) - (seed + x) * 145).
            int t = x ^ (x ^ z) - (seed + x) * 145;
            int shift = t & 0x1F;
            z -= Integer.rotateLeft(z, shift);

            for (int r = 0; r < 4; r++)
            {
                // Signed comparison of the rotated y with 4; z, t and shift stay fixed across the
                // four rounds.
                if (Integer.rotateRight(y, shift) > 4)
                {
                    y = z ^ t;
                }
                else
                {
                    int current = seed;
                    y += ((y | current) ^ y & 0x3CA) + Integer.rotateLeft(y, current & 0x1F);
                }
            }

            int rounds = 3;
            do
            {
                // Holds for instance when y is 0 or t is 1, since then y * t equals y.
                if (y * t == y)
                {
                    y = y & 0x32D ^ (y | z);
                }
                else
                {
                    y ^= t - y + (z + z) * 11;
                }
            }
            while (--rounds > 0);

            int bits = y & 0x1F;
            // >> is arithmetic, so a negative z gives a negative x; the next line shifts that x
            // unsigned by the same distance.
            x = z >> bits;
            y ^= x >>> bits;

            // Packs the mix into the high 32 bits and y zero-extended into the low 32.
            out.add((long) (Integer.rotateLeft(y, 18) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Spreads the first 64 chars, in order, over 16 slots with a weight of 1..4 each; null or
     * empty text returns 16 zeros.
     */
    public int[] textSlots(String text)
    {
        String s = text == null ? "" : text;
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 423600874;
        int y = bitCount ^ 0x193FA2EA;
        int limit = Math.min(s.length(), 64);
        int[] slots = new int[16];

        for (int i = 0; i < limit; i++)
        {
            char ch = s.charAt(i);

            for (int r = 0; r < 4; r++)
            {
                // y ^ y is 0 and state does not change, so the four rounds subtract
                // bitCount(state) ^ x from y four times.
                state ^= y ^ y;
                y -= Integer.bitCount(state) ^ x;
            }

            int t = (ch + state) * 743;
            // Parses as (y >> (y & 0x1F)) ^ x ^ ((seed | state) ^ (state & 0xA1)).
            x = y >> (y & 0x1F) ^ x ^ ((seed | state) ^ state & 0xA1);
            // Clearing the sign bit keeps the % 16 slot in 0..15, and (t & 3) + 1 adds 1..4.
            slots[((Integer.rotateLeft(x, 17) - t ^ state) & 0x7FFFFFFF) % 16] += (t & 3) + 1;
            y = t;
        }

        return slots;
    }

    /**
     * Generates min(64, max(0, count)) longs, with position running from limit - 1 down to 0;
     * count also seeds x, so it changes every value as well as the length.
     */
    public List<Long> generateReversedLongs(int count)
    {
        int x = seed ^ count;
        int bitCount = Integer.bitCount(x);
        int y = 423600737;
        int z = bitCount ^ 0x193FA261;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++)
        {
            int position = limit - 1 - i;
            // Parses as y - (((x | position) ^ (x & 0x252)) ^ (seed + x)).
            int t = y - ((x | position) ^ x & 0x252 ^ seed + x);
            int shift = position & 0x1F;
            int u = t - Integer.rotateLeft(t, shift);
            int v = u ^ position;
            int w = x + (v - seed * z);
            int branch = (Integer.bitCount(u) ^ u) & 3;
            int delta;

            if (branch != 0)
            {
                if (branch == 1)
                {
                    z = z ^ Integer.reverseBytes(seed) ^ (u + w) * 635;
                }
                else if (branch == 2)
                {
                    w -= (w ^ position) + v;
                }
                else
                {
                    // With branch equal to 3 the second operand is taken: (z << (w & 0x1F)) - (z +
                    // z).
                    delta = branch != 3 ? u - z + seed * u : (z << (w & 0x1F)) - (z + z);
                    u += delta;
                }
            }
            else
            {
                delta = Integer.rotateLeft(z, u & 0x1F);
                u += delta;
            }

            int current = seed;
            y = u + ((w >> (current & 0x1F)) - ((position | w) ^ w & 0x260));

            // Compares seed + w with 25, a sum that can wrap.
            if (current + w != 25)
            {
                Integer.lowestOneBit(z);
                // z ^ z is 0, so x is reset to 0 on this path.
                x = z ^ z;
            }
            else
            {
                // z - z is 0, so x becomes w ^ -(z >>> shift).
                x = w ^ z - z - (z >>> shift);
            }

            // High 32 bits are (rotateLeft(y, 1) + z) ^ x and the low 32 bits are y zero-extended.
            out.add((long) (Integer.rotateLeft(y, 1) + z ^ x) << 32 ^ y & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Mixes one int with seed in three rounds on y followed by a fixed combination; no loop
     * depends on input length.
     */
    public int shiftInt(int value)
    {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x193FA511;
        int z = (x + value) * 765;
        // << binds tighter than +, so y is shifted by value & 0x1F before being added to the
        // constant.
        int w = 423601425 + (y << (value & 0x1F));

        for (int r = 0; r < 3; r++)
        {
            if (z << (y & 0x1F) < 22)
            {
                y = y - w ^ Integer.rotateLeft(z, z & 0x1F);
            }
            else
            {
                // y += w - y sets y to w.
                y += w - y;
            }
        }

        int current = seed;
        int t = z - ((w | value) ^ w & 0x2DC) - (Integer.rotateLeft(y, current & 0x1F) ^ y * current);
        // Parses as (value | t) ^ (t & 0x3A2) ^ (rotateLeft(w, 27) - y).
        return (value | t) ^ t & 0x3A2 ^ Integer.rotateLeft(w, 27) - y;
    }

    /**
     * Returns one int per element, at most 32; null or empty input gives a zero-length array. x, y
     * and state carry between elements.
     */
    public int[] cascadeInts(int[] input)
    {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 423601087;
        int y = reverseBytes ^ 0x193FA3BF;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++)
        {
            int value = input[i];
            // state ^ state is 0, so t equals y.
            int t = y + (state ^ state);
            int u = Integer.bitCount(seed) ^ x;
            y = ((t | x) ^ t & 0x1D5) - ((u ^ value) - Integer.rotateRight(u, value & 0x1F));
            // (y | y) ^ y & 0x270 is y with bits 0x270 cleared.
            state = u ^ ((y | y) ^ y & 0x270);

            for (int step = 1; step >= 0; step--)
            {
                // y + (y + y) * 419 is y * 839, so each of the two passes multiplies y by 839
                // modulo 2^32.
                y += (y + y) * 419;
                x -= y ^ step;
            }

            out[i] = Integer.rotateLeft(x, 22) - y ^ state;
        }

        return out;
    }

    /**
     * Mixes one int with seed in a single pass, since step starts at 1, then combines x, y and z;
     * the result depends only on value and seed.
     */
    public int mixAccumulate(int value)
    {
        int x = seed ^ value;
        int reverse = Integer.reverse(x);
        int y = 423601447;
        int z = reverse ^ 0x193FA527;

        int step = 1;
        while (step-- > 0)
        {
            // Parses as x ^= (x + z) * 401 - ((y | value) ^ (y & 0x1E8)).
            x ^= (x + z) * 401 - ((y | value) ^ y & 0x1E8);
            y += (Integer.reverseBytes(z) ^ y) + (x + z) * 781;
        }

        int t = y + (x >> (x & 0x1F));
        // Parses as (rotateLeft(t, 5) - z) ^ (x + (t + t)).
        return Integer.rotateLeft(t, 5) - z ^ x + (t + t);
    }

    public int mixScrambled(int value)
    {
        // A new IntScrambler is created on every call, and value is read only here; every later
        // step uses the scrambled result.
        int scrambled = new IntScrambler().scramble(value);
        int x = seed ^ scrambled;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 423600980;
        int z = reverseBytes ^ 0x193FA354;
        // Parses as x ^ (rotateRight(423600980, 20) - rotateLeft(423600980, x & 0x1F)).
        int t = x ^ Integer.rotateRight(423600980, 20) - Integer.rotateLeft(423600980, x & 0x1F);
        int u = t - (Integer.rotateLeft(t, t & 0x1F) - (t + z) * 881);

        for (int r = 0; r < 3; r++)
        {
            u ^= (seed + z) * 159;
            y ^= (u + r) * 497 ^ (Integer.lowestOneBit(u) ^ u);
        }

        int rounds = 3;
        // The body runs three times with rounds 3, 2, 1, which enter through (y | rounds).
        do
        {
            z = (z ^ (Integer.reverse(scrambled) ^ u)) - ((y | rounds) ^ y & 0x2C7);
        }
        while (--rounds > 0);

        // Parses as rotateLeft((scrambled * z) ^ (y + (((seed | z) ^ (z & 0x251)) + (z - y))), 1)
        // ^ u ^ z.
        return Integer.rotateLeft(scrambled * z ^ y + (((seed | z) ^ z & 0x251) + (z - y)), 1) ^ u ^ z;
    }

    /**
     * Scales up to 32 doubles: out[i] = input[i] * k / (|y| + 1) with k from 1 to 128, so the
     * divisor is never below 1. Each factor comes from mixing the low 32 bits of the value's IEEE
     * bit pattern with carried state; NaN and infinity pass through by IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] input)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 423600948;
        int y = reverse ^ 0x193FA334;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++)
        {
            // The int cast keeps only the low 32 bits of the bit pattern; for 1.0, whose pattern
            // is 0x3FF0000000000000, bits is 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = y - (y >>> (y & 0x1F));
            x = Integer.rotateRight(x, t & 0x1F) - (x & 0x2BF ^ (x | x));
            y = t ^ ((seed | x) ^ x & 0x28C);

            for (int step = 1; step >= 0; step--)
            {
                // Parses as state += rotateLeft(x, bits & 0x1F) ^ (state - y).
                state += Integer.rotateLeft(x, bits & 0x1F) ^ state - y;
                x = x + step + Integer.rotateLeft(x, x & 0x1F);
            }

            int u = state ^ Integer.bitCount(state);
            state = Integer.rotateLeft(y, bits & 0x1F) - (u ^ Integer.reverse(y));
            // Casting y to double before Math.abs keeps Integer.MIN_VALUE positive (2147483648.0).
            // For input 2.0, a masked mix of 3 and y = -1 the result is 2.0 * 4.0 / 2.0 = 4.0.
            out[i] = input[i] * (((Integer.rotateLeft(x, 7) - y ^ state) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }
}
