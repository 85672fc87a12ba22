/*
 * Provides seeded, deterministic mixing functions that turn ints, longs, strings, bytes, arrays
 * and matrices into scrambled ints, longs, strings, bucket maps, counts, histograms, chunk lists
 * and a sorted array. Most methods copy seed into a local state register, start acc from a
 * constant and mix from a constant xored with a bit function of seed, then walk a capped prefix of
 * the input (32 elements, 64 chars or 16 by 16 cells), folding each item through rotations, shifts
 * and multiplies. The only state shared between calls is seed, which every method reads and none
 * writes. Null inputs behave like empty ones.
 */
package hashing;

import app.hash88.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Seeded integer, string and collection mixing routines.
public final class HashMixer {
    /**
     * Public and mutable, so reassigning it between calls changes every later result of every
     * method.
     */
    public int seed = 569444;
    /**
     * Set once by the constructor; hashString and mixBytes declare a parameter with the same name
     * that shadows this field inside their bodies.
     */
    public final long salt;

    public HashMixer()
    {
        salt = 767791894L;
    }

    /**
     * Folds up to 32 longs into one long through three int registers, one round per element in
     * array order; an empty or null array skips the loop and hashes only the seed-derived start
     * values.
     */
    public long hashLongs(long[] input)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 767792645;
        int mix = bitCount ^ 0x2dc39605;
        // Elements past index 31 are ignored, so arrays that share their first 32 values hash the
        // same.
        int n = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; i++)
        {
            long x = input[i];
            // Folds the 64-bit value into 32 bits by xoring its halves, e.g. 0x0000000500000003L
            // gives lane 3 ^ 5 = 6.
            int lane = (int) (x ^ x >>> 32);

            // update
            int[] steps = {Integer.rotateRight(state, mix & 0x1f), acc * state, (seed | mix) ^ mix & 0x39a};
            for (int k = 0; k < 3; k++)
            {
                // Equivalent to mix = mix * (2 + steps[k]) with int wraparound, e.g. a step of 0
                // just doubles mix.
                mix = mix + mix + steps[k] * mix;
            }

            // stir
            acc = (mix | lane) ^ mix & 0x26b;

            // Signed int comparison; the branch either reworks mix and acc or folds the lane into
            // state.
            if (Integer.rotateRight(mix, seed & 0x1f) <= state)
            {
                mix ^= state * mix;
                acc = seed + mix ^ state + seed;
            }
            else
            {
                state = state + lane - state * state;
            }

            // final touch
            state = (state - ((acc + lane) * 575 + (seed + state) * 47) ^ Integer.reverseBytes(lane)) + (acc + acc);
        }

        // finalize into 64-bit
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one long per input int (up to 32), where each entry is a running total that carries
     * all earlier rounds, so out[i] depends on inputs 0 through i.
     */
    public long[] mixInts(int[] input)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767791989;
        int mix = reverse ^ 0x2dc39375;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++)
        {
            int v = input[i];

            // mutate based on seed
            int t = acc ^ seed;
            // Shift binds before the mask, so the branch is the low two bits of state shifted
            // right by its own low five bits, always 0 to 3.
            int branch = state >>> (state & 0x1f) & 3;

            switch (branch)
            {
                case 0:
                mix ^= t * seed ^ (t + v) * 95;
                break;
                case 1:
                // mix - (mix - state) simplifies to state, so this case sets mix equal to state.
                mix -= mix - state;
                break;
                case 2:
                t -= (mix >>> (mix & 0x1f)) + (state + t) * 15;
                break;
                default:
                t = (t + state) * 419;
                break;
            }

            // folding logic
            int diff = state ^ seed;
            // Parsed as t ^ ((v + diff) * 995 + (diff + mix)); multiply and add bind tighter than
            // xor.
            int fold = t ^ (v + diff) * 995 + (diff + mix);
            int square = fold * fold;
            acc = (fold ^ Integer.lowestOneBit(diff)) + square;
            state = diff - (acc + mix);

            // pack into long
            total -= (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            // total keeps subtracting each round's packed long (high word rotl(acc, 9) ^ state ^
            // mix, low word acc), so packed values p0 and p1 give out = [-p0, -p0 - p1]; the long
            // wraps silently on overflow.
            out[i] = total;
        }
        return out;
    }

    /**
     * Combines two ints with the seed into one int through a four-round compare-and-adjust pass
     * followed by a four-round feedback loop on f.
     */
    public int mixPair(int x, int y)
    {
        int mixed = x ^ y ^ seed;
        int rev = 0x2dc3941f ^ Integer.reverseBytes(mixed);
        // Fixed before the loop; the else branch below subtracts it shifted right by 3, 2, 1 and 0
        // in turn.
        int offset = rev - seed;

        // rotate-driven instability
        for (int i = 4; i > 0; i--)
        {
            int step = i - 1;
            // Integer.reverse of steps 0 to 3 gives 0, 0x80000000, 0x40000000 and 0xC0000000, so
            // the signed comparison against mixed flips mostly on the top bits of rev.
            if ((Integer.reverse(step) ^ rev) >= mixed)
            {
                rev -= (seed | rev) ^ rev & 0x15f;
            }
            else
            {
                mixed -= offset >>> (step & 0x1f);
            }
        }

        // weak diffusion
        int spread = rev ^ (rev + mixed) * 341;
        // Parsed as offset ^ ((offset << (seed & 0x1f)) - seed * mixed).
        int shifted = offset ^ (offset << (seed & 0x1f)) - seed * mixed;

        // feedback spiral
        int f = (spread ^ mixed) + (shifted ^ Integer.lowestOneBit(shifted));
        for (int i = 0; i < 4; i++)
        {
            if ((f ^ f) == 12)
            {
                int scaled = (seed + f) * 537;
                mixed = mixed ^ Integer.bitCount(f) ^ scaled;
            }
            else
            {
                // Uses an arithmetic shift, so a negative f shifts in one bits; mixed stays fixed
                // during these four rounds.
                f ^= (mixed + f) * 247 ^ f >> (mixed & 0x1f);
            }
        }

        // Only rotl(f, 30) carries the feedback loop into the result; mixed and spread come from
        // the earlier stages.
        return mixed ^ Integer.rotateLeft(f, 30) ^ spread;
    }

    /**
     * Seeds the value from a fresh Hasher on every call, then scrambles it with the seed and picks
     * one of four final adjustments from the key.
     */
    public int mixInt(int x)
    {
        int value = new Hasher().mixSingleInt(x) ^ seed;
        int key = Integer.reverseBytes(value) ^ 0x2dc3940f;
        Integer.highestOneBit(767792143);
        int shifted = key << 15;

        for (int i = 0; i < 4; i++)
        {
            // seed does not change inside the loop, so the four rounds add 4 * (bitCount(seed) ^
            // 0x2dc3940f) in total.
            value += Integer.bitCount(seed) ^ 0x2dc3940f;
        }

        int folded = value ^ shifted;
        // Parsed as folded - (((0x2dc3940f | key) ^ 7) ^ (folded - 767792143)).
        int result = folded - ((0x2dc3940f | key) ^ 7 ^ folded - 767792143);
        // Depends only on seed: it equals 767792143 + 767792142 * seed with wraparound, so seed 0
        // gives 767792143.
        int spread = 767792143 - seed + 767792143 * seed;

        // Branch 0 adjusts result; branches 1 to 3 adjust key, which reaches the output through
        // the final addition.
        int branch = (key ^ spread) & 3;

        if (branch == 0)
        {
            result += Integer.rotateRight(result, seed & 0x1f);
        }
        else if (branch == 1)
        {
            key = key ^ result ^ Integer.rotateRight(result, spread & 0x1f);
        }
        else if (branch == 2)
        {
            key += (result << (seed & 0x1f)) + (spread - spread);
        }
        else
        {
            key += (key + spread) * 37 ^ key << (result & 0x1f);
        }

        // Addition binds first, so this returns result ^ (rotl(spread, 8) + key).
        return result ^ Integer.rotateLeft(spread, 8) + key;
    }

    /**
     * Hashes at most the first 64 characters, read from the last of them back to the first, mixed
     * with the salt argument and seed; null hashes like the empty string.
     */
    public int hashString(String text, int salt)
    {
        int mix1 = salt ^ seed;
        int bitCount = Integer.bitCount(mix1);
        int mix3 = 767792132;
        int mix2 = bitCount ^ 0x2dc39404;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++)
        {
            // For a 100-character string, index 63 is read first and index 0 last, and characters
            // 64 onward never contribute.
            char c = text.charAt(len - 1 - i);

            // Parsed as mix2 -= (mix3 - seed) ^ (mix2 ^ mix3).
            mix2 -= mix3 - seed ^ (mix2 ^ mix3);
            mix3 += mix1 + mix1;

            mix1 ^= mix2 - mix3 - Integer.rotateRight(mix2, mix2 & 0x1f);

            int sel = Integer.rotateLeft(mix3, mix1 & 0x1f) & 3;
            // The character c is read only in cases 2 and 3; cases 0 and 1 only stir the
            // registers.
            switch (sel)
            {
                case 0:
                    int fold = mix3 - mix2;
                    mix3 = fold + fold;
                    break;

                case 1:
                    mix2 = mix1 + mix3 - (mix2 - mix1);
                    break;

                case 2:
                    mix1 -= (c + mix3) * 403 + (mix1 ^ mix1);
                    break;

                default:
                    mix1 -= Integer.bitCount(c) ^ mix1;
                    break;
            }
        }

        // Parsed as (rotl(mix3, 19) - mix2) ^ mix1.
        return Integer.rotateLeft(mix3, 19) - mix2 ^ mix1;
    }

    /**
     * Scrambles one int with the seed through a spread value, a four-way mode on spread, and a
     * final fold that mixes p back in.
     */
    public int mixValue(int p)
    {
        int mixed = seed ^ p;
        int bitCount = Integer.bitCount(mixed);
        int acc = 767792301;
        int bits = bitCount ^ 0x2dc394ad;
        // Parsed as mixed - (bits ^ mixed).
        int delta = mixed - (bits ^ mixed);
        int spread;

        if ((delta + 767792301) * 863 != 2)
        {
            spread = (bits + ((bits + delta) * 287 ^ 767792301 >>> (bits & 0x1f))) * 767792301 - (delta - 767792301);
        }
        else
        {
            spread = bits + (767792301 + p) * 407;
        }

        // Shift before mask, so mode is 0 to 3: modes 0 and 1 rewrite acc, while 2 and 3 rewrite
        // delta.
        int mode = spread >>> (spread & 0x1f) & 3;
        if (mode != 0)
        {
            if (mode != 1)
            {
                int t;
                if (mode != 2)
                {
                    if (mode == 3)
                    {
                        delta += Integer.rotateRight(delta, 13) ^ spread - spread;
                    }
                    else
                    {
                        t = (0x2dc394ad | spread) ^ 0xc;
                        delta ^= t;
                    }
                }
                else
                {
                    t = delta - spread;
                    delta ^= t;
                }
            }
            else
            {
                acc = 767792301 - (delta - seed - delta * p);
            }
        }
        else
        {
            acc = 0x2dc394ad ^ (delta ^ delta) + seed * 767792301;
        }

        int scaled = spread ^ (spread + spread) * 225 - acc * spread;
        // Equals scaled - 1994 * scaled with wraparound, i.e. scaled * -1993.
        int folded = scaled - (scaled + scaled) * 997;
        return Integer.rotateLeft(acc ^ ((seed | acc) ^ acc & 0x1b0) - (acc ^ acc), 10) - folded ^ delta - ((p ^ delta) - (delta + delta) * 57);
    }

    // hash -> bucket -> store masked value
    public Map<Integer, List<Integer>> bucketByHash(int[] input)
    {
        // Sorts up to 32 ints into buckets 0 to 9 and stores each value xored with mix rather than
        // the raw input.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 767792352;
        // mix is never reassigned in the loop, so every stored value uses the same mask,
        // bitCount(seed) ^ 0x2dc394e0, and xoring again recovers the input.
        int mix = bitCount ^ 0x2dc394e0;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        // A TreeMap returns buckets in ascending key order; only buckets that receive a value
        // appear, and an empty input gives an empty map.
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++)
        {
            int x = input[i];

            int t;
            if ((acc ^ seed) > x)
            {
                state += state << (acc & 0x1f);
                t = acc ^ mix - state;
            }
            else
            {
                // acc & 0x179 ^ (acc | acc) equals acc with the bits of 0x179 cleared.
                t = (acc & 0x179 ^ (acc | acc)) + Integer.rotateRight(state, seed & 0x1f);
            }

            int[] steps = new int[4];
            acc = t ^ (Integer.reverse(t) ^ t) - (state - mix);
            int cross = acc ^ mix;
            state = acc - x + mix * mix + mix - cross;
            steps[0] = seed + acc;
            steps[1] = (mix + state) * 207;
            steps[2] = mix ^ mix;
            steps[3] = cross;

            for (int j = 0; j < 4; j++)
            {
                state += Integer.rotateLeft(mix, mix & 0x1f) - (steps[j] ^ mix);
            }

            // Masking off the sign bit before % 10 keeps the bucket in 0 to 9.
            int bucket = ((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 10;

            List<Integer> lst = out.get(bucket);
            if (lst == null)
            {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }

            // Lists keep input order within a bucket, and duplicate inputs are appended again.
            lst.add(x ^ mix);
        }

        return out;
    }

    // strings -> hash -> key -> count
    public Map<String, Integer> countStrings(String[] items)
    {
        // Counts up to 32 strings under keys built from the trimmed text plus a hex suffix of the
        // evolving hash, so equal strings count together only when their suffixes also match.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767792273;
        int mix = reverse ^ 0x2dc39491;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        // Insertion order keeps keys in the order they first appear.
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++)
        {
            String s = items[i];
            // Null and the empty string both contribute h = 0, and null is keyed as the empty
            // string.
            int h = (s == null) ? 0 : s.hashCode();

            // Four rounds that depend only on registers, not on the current string.
            for (int j = 4; j > 0; j--)
            {
                if (mix + j >= 26)
                {
                    state -= acc * seed - seed * state;
                }
                else
                {
                    state = (state + seed) * 915 - Integer.rotateRight(acc, seed & 0x1f);
                }
            }

            int t = mix - ((acc ^ h) + (state + mix));
            state -= (state << (t & 0x1f)) + (t + seed) * 967;
            int u = acc - ((state | state) ^ state & 0x206);
            int v = u - (t ^ state ^ u >>> (state & 0x1f));
            int w = Integer.reverse(seed) ^ t;
            mix = t + seed ^ w;
            acc = v - ((Integer.reverseBytes(state) ^ mix) - (h + v));

            String base = (s == null) ? "" : s.trim();

            // The suffix is a value 0 to 31 in lowercase hex, so " ab " with value 26 becomes
            // "ab1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x1f);

            Integer cur = out.get(key);
            // New keys start at 1; repeats increment the stored count.
            if (cur == null) out.put(key, 1);
            else out.put(key, cur + 1);
        }
        return out;
    }

    /**
     * Hashes up to the first 32 longs, read from the last of them back to the first, into a long
     * built from three int registers.
     */
    public long hashLongArray(long[] input)
    {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 767792060;
        int mix = reverseBytes ^ 0x2dc393bc;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; i++)
        {
            long val = input[n - 1 - i];

            // (acc | acc) ^ acc & 0xbd equals acc with the bits of 0xbd cleared.
            int t = ((acc | acc) ^ acc & 0xbd) + Integer.rotateLeft(acc, state & 0x1f);
            state = mix >>> (t & 0x1f) ^ t;
            int next = acc - ((mix >> (state & 0x1f)) + (mix - state));
            // The element enters only here, as its two halves xored and scaled by 923.
            mix ^= ((state | seed) ^ state & 0xce) + ((int) (val ^ val >>> 32) + state) * 923;

            // next + next equals next only when next is 0, so the else branch runs only for a zero
            // next.
            if (next + next != next)
            {
                mix ^= mix - next;
            }
            else
            {
                state -= (state >>> (seed & 0x1f)) - (mix ^ state);
            }

            acc = next - ((next | mix) ^ next & 0x247 ^ ((next | state) ^ next & 0x1fc));
        }

        // High word rotl(acc, 4) ^ state ^ mix, low word acc; masking stops acc's sign extension
        // from touching the high word.
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each, reading each row's kept columns from last to
     * first; a null matrix or null rows add nothing.
     */
    public long hashMatrix(int[][] m)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 767792210;
        int mix = bitCount ^ 0x2dc39452;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++)
        {
            int[] row = m[i];
            // Skipped rows leave all registers untouched.
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++)
            {
                // Same as row[cols - 1 - j], so for a 20-column row only indices 15 down to 0 are
                // used.
                int val = m[i][cols - 1 - j];

                int doubled = mix + mix;
                int t0 = doubled - (state + seed);
                int t1 = ((mix | val) ^ mix & 0x2d1) + doubled;
                acc = t0 ^ (Integer.bitCount(t1) ^ t1 ^ (Integer.highestOneBit(seed) ^ t1));
                int sum = acc + t1;
                int spread = mix + (sum + sum);
                state = t1 - ((spread | val) ^ spread & 0x3b2 ^ (acc + acc) * 821);
                mix = spread - (state ^ state);
                Integer.rotateRight(mix, val & 0x1f);

                for (int k = 0; k < 2; k++)
                {
                    // XOR with the highest set bit clears that bit, so mix ends as state with its
                    // top set bit removed (0 stays 0).
                    mix = Integer.highestOneBit(state) ^ state;
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns 14 bins filled from up to the first 64 characters, read backwards; each character
     * adds 1 to 4 to one bin, so the bin total lies between n and 4n.
     */
    public int[] charHistogram(String s)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 767792821;
        int mix = bitCount ^ 0x2dc396b5;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        // An empty or null string leaves all 14 bins at zero.
        int[] hist = new int[14];

        for (int i = 0; i < n; i++)
        {
            char ch = s.charAt(n - 1 - i);

            // state shuffle
            int t = state - (acc - ch);
            int u = mix - (mix ^ ch);
            acc += (u | ch) ^ u & 0x137;
            int v = ((t | ch) ^ t & 0x15d) + (u ^ acc);
            state = t - (acc + seed);
            int shift = acc & 0x1f;
            mix = (v ^ acc) - (v + t) ^ acc >> shift;

            switch (mix - ch & 3)
            {
                case 0:
                state -= ch ^ state ^ state >>> (mix & 0x1f);
                break;
                case 1:
                mix += (acc + acc) * 399 ^ Integer.rotateRight(state, mix & 0x1f);
                break;
                case 2:
                state = ((acc | acc) ^ acc & 0x313) + (acc ^ seed);
                break;
                default:
                mix -= Integer.rotateRight(mix, shift);
                break;
            }

            // Masking the sign bit keeps the index in 0 to 13, and (mix & 3) + 1 gives the weight
            // 1 to 4.
            hist[((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }

        return hist;
    }

    /**
     * Splits the first 64 characters into chunks at seed-driven positions, but appends them last
     * to first, so joining the chunks gives that prefix reversed.
     */
    public List<String> splitChunks(String s)
    {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 767792863;
        int mix = reverseBytes ^ 0x2dc396df;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++)
        {
            char c = s.charAt(n - 1 - i);

            int t = mix - ((acc + acc) * 429 + Integer.rotateLeft(mix, mix & 0x1f));
            mix = t + (state + t + (t ^ acc));
            int u = acc + (acc - seed);
            // Parsed as (state | mix) ^ (mix & 0x130).
            state = (state | mix) ^ mix & 0x130;
            acc = u ^ Integer.rotateLeft(mix, mix & 0x1f);

            for (int j = 3; j > 0; j--)
            {
                if ((state + mix) * 911 != mix)
                    acc -= seed * mix - mix * acc;
                else
                    acc = Integer.rotateLeft(acc, state & 0x1f);
            }

            buf.append(c);

            // chunk boundary
            if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 3) == 0)
            {
                // A boundary falls where the low two bits of (rotl(acc, 31) - mix) ^ state are
                // zero; each chunk holds at least one character.
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; an empty input yields an empty list.
        if (buf.length() > 0) out.add(buf.toString());

        return out;
    }

    /**
     * Splits the first 64 characters into tokens in forward order, so joining the tokens returns
     * that prefix unchanged.
     */
    public String[] splitTokens(String s)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767792157;
        int mix = reverse ^ 0x2dc3941d;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(i);

            int skew = (state >>> (seed & 0x1f)) - (seed + mix);
            int ghost = skew ^ acc ^ skew - mix;

            for (int j = 0; j < 2; j++)
                Integer.reverseBytes(seed);

            acc = mix ^ Integer.highestOneBit(ghost);
            // (acc | acc) ^ acc & 0x25b equals acc with the bits of 0x25b cleared.
            state = (acc | acc) ^ acc & 0x25b;

            buf.append(ch);

            // chunk boundary
            if (((Integer.rotateLeft(acc, 18) - mix ^ state) & 1) == 0)
            {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes the final token so no character is dropped; empty input gives an empty array.
        if (buf.length() > 0) out.add(buf.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Emits one printable character per input character for up to 64 characters, in reverse order
     * of the input prefix.
     */
    public String mixString(String s)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767792637;
        int mix = reverse ^ 0x2dc395fd;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(len - 1 - i);

            int t = mix ^ (state ^ seed) - (state + seed) * 303;
            state ^= seed + state;
            int u = t - Integer.rotateLeft(acc, state & 0x1f);
            acc ^= (u ^ acc) - (state - state);

            // Signed comparison on the wrapped product; the else branch is the only place ch
            // enters the registers directly.
            if ((u + u) * 201 <= 27)
            {
                mix = Integer.highestOneBit(seed) ^ state;
            }
            else
            {
                mix = (u + state) * 373 ^ ch * state;
            }

            // emit printable char
            out.append((char) (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x3f) + 32));
        }
        // Every output character is the masked 0 to 63 plus 32, so it lies in the space to
        // underscore range, e.g. 1 gives '!'.
        return out.toString();
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes, mixing the salt argument with seed.
     */
    public byte[] mixBytes(byte[] input, int salt)
    {
        int mixed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 767792551;
        int spin = reverseBytes ^ 0x2dc395a7;

        // Output length equals the capped input length, so a null input returns an empty array.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++)
        {
            byte b = input[i];

            int t = mixed - Integer.rotateRight(acc, seed & 0x1f);
            int u = acc - (seed + t + Integer.rotateLeft(t, spin & 0x1f));

            for (int j = 4; j > 0; j--)
            {
                t -= u * spin;
                spin += seed * u;
            }

            mixed = t - (u ^ u);

            for (int k = 0; k < 1; k++)
            {
                spin = spin & 0x198 ^ (spin | mixed);
                u = (mixed ^ spin) + (Integer.highestOneBit(seed) ^ mixed);
            }

            // The input byte enters only as a shift count; b & 0x1f maps negative bytes into 0 to
            // 31 as well.
            spin = spin * u ^ mixed >> (b & 0x1f);
            acc = u ^ u + mixed + (spin ^ u);

            // The cast keeps the low 8 bits of (rotl(acc, 8) + spin) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(acc, 8) + spin ^ mixed);
        }

        return out;
    }

    /**
     * Derives one scrambled int per input value (up to 32), then sorts those derived values, not
     * the inputs, ascending or descending.
     */
    public int[] sortIntsAlt(int[] input, boolean descending)
    {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 767792729;
        int mix = reverseBytes ^ 0x2dc39659;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++)
        {
            int val = input[i];

            int t = mix + ((mix | mix) ^ mix & 0x3c7);

            // Masks to 0 to 3; values 2 and 3 both take the default case.
            switch ((state + val) * 149 & 3)
            {
                case 0:
                state = Integer.bitCount(acc) ^ t;
                break;
                case 1:
                acc ^= seed * t;
                break;
                default:
                state ^= (acc >>> (seed & 0x1f)) + (t + acc) * 229;
                break;
            }

            mix = t ^ acc - val - (state - seed);
            int u = state - val;
            state = u ^ (Integer.highestOneBit(u) ^ acc) - (acc >> (u & 0x1f));

            for (int i2 = 0; i2 < 2; i2++)
            {
                acc = acc << (val & 0x1f) ^ mix + state;
                // Parsed as (mix & 0x125) ^ mix ^ seed * acc, which is mix with 0x125 bits
                // cleared, xored with seed * acc.
                mix = mix & 0x125 ^ (mix | mix) ^ seed * acc;
            }

            out[i] = Integer.rotateLeft(acc, 24) + mix ^ state;
        }

        // insertion sort, descending when requested
        for (int i = 1; i < len; i++)
        {
            // Insertion sort shifts larger (or, when descending, smaller) entries right until key
            // fits.
            int key = out[i];
            int j = i - 1;

            // Strict comparisons stop at equal values, so equal entries keep their relative order.
            while (j >= 0 &&
                (descending ? (out[j] < key) : (out[j] > key)))
            {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Scrambles one int with the seed through registers c, d, e and f, with a final choice driven
     * by a shift test on c.
     */
    public int mixSingle(int x)
    {
        int mixed = seed ^ x;
        int rev = Integer.reverse(mixed) ^ 0x2dc396ad;

        int c = rev ^ (Integer.bitCount(rev) ^ rev);
        for (int k = 0; k < 2; k++)
        {
            if (767792813 - k != 30)
                c -= seed ^ c;
            else
                c ^= (mixed + mixed) * 821 + (mixed << 13);
        }

        // Parsed as rotr(c, seed & 0x1f) + (((0x2dc396ad | c) ^ 0x209) - ((x | 0x2dc396ad) ^
        // 0x80)).
        int d = Integer.rotateRight(c, seed & 0x1f) + (((0x2dc396ad | c) ^ 0x209) - ((x | 0x2dc396ad) ^ 0x80));

        int e = Integer.rotateRight(767792813, d & 0x1f) ^ 0x2dc396ad;
        int f = d & 0x2a ^ (d | c);

        // For an int, c shifted by 1 to 31 equals c only when c is 0, so the test holds when c is
        // 0 or e's low five bits are 0.
        if (c << (e & 0x1f) == c)
            c += Integer.lowestOneBit(c) ^ c ^ f * c;
        else
            e = Integer.rotateLeft(f, c & 0x1f);

        return Integer.rotateLeft(e, 26) ^ f ^ c;
    }

    /**
     * Emits one printable character per input character for up to 64 characters, reading the
     * prefix from last to first.
     */
    public String mixText(String s)
    {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 767792389;
        int mix = reverseBytes ^ 0x2dc39505;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        StringBuilder res = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(len - 1 - i);

            // A square is 0 or 1 modulo 4, so even acc takes case 0 and odd acc takes case 1.
            switch (acc * acc & 3)
            {
                case 0:
                mix = (acc >> (seed & 0x1f)) + (Integer.reverse(mix) ^ acc);
                break;
                case 1:
                state = (state + ch) * 993;
                break;
                case 2:
                acc = (acc << (seed & 0x1f)) - (acc - mix);
                break;
                case 3:
                state ^= acc * mix;
                break;
                default:
                mix += state >>> (mix & 0x1f);
                break;
            }

            int t = ((acc + ((acc << (state & 0x1f)) + (state - mix)) + mix) * 115 ^ (state + state) * 777) - (state * ch + (mix - ch));
            acc = t - ((ch ^ mix) - (t - state));

            // The masked value 0 to 63 plus 32 keeps every output character between space and
            // underscore.
            res.append((char) (((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x3f) + 32));
        }
        return res.toString();
    }
}
