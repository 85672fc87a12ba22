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
     * Every method reads this field at call time, so assigning a new seed changes the result of
     * all later calls on this instance.
     */
    public int seed = 569444;
    /**
     * Set once in the constructor. The methods that take an int parameter named salt use that
     * parameter, which shadows this field.
     */
    public final long salt;

    public HashMixer()
    {
        salt = 767791894L;
    }

    /**
     * Hashes at most the first 32 elements in index order, and later elements have no effect. A
     * null or empty array skips the loop, so the result depends only on the seed.
     */
    public long hashLongs(long[] input)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 767792645;
        int mix = bitCount ^ 0x2dc39605;
        int n = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; i++)
        {
            long x = input[i];
            // Folds the high 32 bits into the low 32 bits so both halves of each long reach the
            // 32-bit state. For example, 0x0000000100000002 gives lane 3.
            int lane = (int) (x ^ x >>> 32);

            // update
            int[] steps = {Integer.rotateRight(state, mix & 0x1f), acc * state, (seed | mix) ^ mix & 0x39a};
            for (int k = 0; k < 3; k++)
            {
                mix = mix + mix + steps[k] * mix;
            }

            // stir
            acc = (mix | lane) ^ mix & 0x26b;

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
     * Returns one long per element, up to 32. Each slot holds the running total after that
     * element, so out[i] depends on every element from 0 to i.
     */
    public long[] mixInts(int[] input)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767791989;
        int mix = reverse ^ 0x2dc39375;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        // A null or empty input gives a zero-length array, not null.
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++)
        {
            int v = input[i];

            // mutate based on seed
            int t = acc ^ seed;
            int branch = state >>> (state & 0x1f) & 3;

            switch (branch)
            {
                case 0:
                mix ^= t * seed ^ (t + v) * 95;
                break;
                case 1:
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
            int fold = t ^ (v + diff) * 995 + (diff + mix);
            int square = fold * fold;
            acc = (fold ^ Integer.lowestOneBit(diff)) + square;
            state = diff - (acc + mix);

            // pack into long
            total -= (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            // Stores the cumulative total, not this element's own contribution. Reordering inputs
            // therefore changes every later slot.
            out[i] = total;
        }
        return out;
    }

    /**
     * Reads at most 16 rows and 16 columns per row, in row-major order. Ragged rows are allowed
     * because each row is capped by its own length.
     */
    public long hashIntMatrix(int[][] grid)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767791963;
        int mix = reverse ^ 0x2dc3935b;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++)
        {
            int[] line = grid[r];
            // Null rows are skipped entirely and leave the state unchanged, so a null row hashes
            // the same as a missing row.
            if (line == null) continue;

            int cols = Math.min(line.length, 16);
            for (int c = 0; c < cols; c++)
            {
                int val = grid[r][c];

                // drift core
                int t = acc - (acc >> (acc & 0x1f));
                if (mix - seed < t)
                {
                    // realign balance
                    state ^= Integer.rotateRight(state, seed & 0x1f) ^ t - state;
                    mix -= t * state ^ Integer.rotateLeft(mix, seed & 0x1f);
                }
                else
                {
                    // chain accumulate
                    t = t * mix + (t - mix);
                }

                // value echo
                acc = t ^ t >>> (t & 0x1f) ^ (Integer.rotateRight(state, val & 0x1f) ^ mix >>> (state & 0x1f));
            }
        }

        // pack into 64-bit
        return (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * The result depends only on x, y and the seed. Both branches in each loop only combine
     * existing values, so no call can fail.
     */
    public int mixPair(int x, int y)
    {
        int mixed = x ^ y ^ seed;
        int rev = 0x2dc3941f ^ Integer.reverseBytes(mixed);
        int offset = rev - seed;

        // rotate-driven instability
        for (int i = 4; i > 0; i--)
        {
            int step = i - 1;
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
                f ^= (mixed + f) * 247 ^ f >> (mixed & 0x1f);
            }
        }

        return mixed ^ Integer.rotateLeft(f, 30) ^ spread;
    }

    public int combinePair(int x, int y)
    {
        int mixed = y ^ x ^ seed;
        int s1 = Integer.bitCount(mixed) ^ 0x2dc39367;
        int s2 = 767791975 + (767791975 >> (s1 & 0x1f) ^ (Integer.lowestOneBit(767791975) ^ mixed));

        int remaining = 3;
        int seedValue;
        do
        {
            s1 += (s1 + x) * 93 - (mixed << (s2 & 0x1f));
            seedValue = seed;
            s2 ^= (s2 + seedValue) * 159 ^ s1 * mixed;
        }
        while (--remaining > 0);

        // split into two lanes
        int[] state = new int[2];
        int spread = s2 ^ (s1 + x) * 449 + (s1 << (s1 & 0x1f));
        int folded = spread + (Integer.bitCount(seedValue) ^ spread) ^ mixed + x;
        state[0] = s1 ^ s1;
        state[1] = (folded | x) ^ folded & 0x1c4;

        for (int i = 0; i < 2; i++)
        {
            s1 = mixed - seed - (state[i] + mixed) * 571;
        }

        return mixed ^ Integer.rotateLeft(folded, 12) - (mixed - x + ((s1 | mixed) ^ s1 & 0x3b2) ^ s1);
    }

    /**
     * A new Hasher is created on every call, so this method keeps no state between calls beyond
     * the seed.
     */
    public int mixInt(int x)
    {
        int value = new Hasher().mixSingleInt(x) ^ seed;
        int key = Integer.reverseBytes(value) ^ 0x2dc3940f;
        Integer.highestOneBit(767792143);
        int shifted = key << 15;

        for (int i = 0; i < 4; i++)
        {
            value += Integer.bitCount(seed) ^ 0x2dc3940f;
        }

        int folded = value ^ shifted;
        int result = folded - ((0x2dc3940f | key) ^ 7 ^ folded - 767792143);
        int spread = 767792143 - seed + 767792143 * seed;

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

        return result ^ Integer.rotateLeft(spread, 8) + key;
    }

    /**
     * Counts up to 32 items under derived keys. The LinkedHashMap keeps keys in the order they
     * first appear.
     */
    public Map<String, Integer> countHashedStrings(String[] items)
    {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 767792830;
        int mix = reverseBytes ^ 0x2dc396be;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++)
        {
            String s = items[i];
            // A null item is hashed as 0 here and also gets an empty base below, so it is counted
            // alongside other items that reduce to the same key.
            int sh = (s == null) ? 0 : s.hashCode();

            // mix shifts
            int br = state & 0x1f;

            if (Integer.rotateLeft(state, br) >= 1)
            {
                mix ^= acc * mix;
                acc ^= (acc >> br) - ((seed | state) ^ state & 0xdd);
            }
            else
            {
                state += mix >>> (acc & 0x1f);
            }

            state ^= seed ^ acc;

            // cross folding
            for (int k = 0; k < 4; k++)
            {
                int t = state + ((acc + sh) * 733 - ((seed | acc) ^ acc & 0x2c1));
                state = t ^ t + t;
            }

            mix = Integer.rotateLeft(mix, sh & 0x1f) + (sh + acc) * 429 ^ (acc >>> (seed & 0x1f)) - (state + acc) * 833;

            // build string key = norm + hex
            String base = (s == null) ? "" : s.trim();
            // The suffix comes from 5 masked bits, so it is one or two lowercase hex digits. For
            // example, 5 gives "5" and 26 gives "1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x1f);

            Integer cur = out.get(key);
            // The first occurrence of a key stores 1, and each repeat adds 1.
            out.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return out;
    }

    /**
     * Only the first 64 characters count, and they are read from the last of those toward the
     * first. The int salt parameter is mixed with the seed before any character is read.
     */
    public int hashString(String text, int salt)
    {
        int mix1 = salt ^ seed;
        int bitCount = Integer.bitCount(mix1);
        int mix3 = 767792132;
        int mix2 = bitCount ^ 0x2dc39404;

        // Null text is handled like the empty string, so both give the same hash.
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++)
        {
            // Reads backwards within the capped prefix. For a 70-character string, the first
            // character read is index 63.
            char c = text.charAt(len - 1 - i);

            mix2 -= mix3 - seed ^ (mix2 ^ mix3);
            mix3 += mix1 + mix1;

            mix1 ^= mix2 - mix3 - Integer.rotateRight(mix2, mix2 & 0x1f);

            int sel = Integer.rotateLeft(mix3, mix1 & 0x1f) & 3;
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

        return Integer.rotateLeft(mix3, 19) - mix2 ^ mix1;
    }

    public int mixValue(int p)
    {
        int mixed = seed ^ p;
        int bitCount = Integer.bitCount(mixed);
        int acc = 767792301;
        int bits = bitCount ^ 0x2dc394ad;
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
        int folded = scaled - (scaled + scaled) * 997;
        return Integer.rotateLeft(acc ^ ((seed | acc) ^ acc & 0x1b0) - (acc ^ acc), 10) - folded ^ delta - ((p ^ delta) - (delta + delta) * 57);
    }

    /**
     * Same caps and null-row handling as the other grid hashes, but each row is read right to
     * left.
     */
    public long hashGrid(int[][] grid)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767792600;
        int mix = reverse ^ 0x2dc395d8;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++)
        {
            int[] line = grid[r];
            if (line == null) continue;

            int cols = Math.min(line.length, 16);
            for (int c = 0; c < cols; c++)
            {
                // Uses cols, the capped length, so a 20-element row starts at index 15, not 19.
                int val = grid[r][cols - 1 - c];

                mix += seed ^ state;
                acc = (acc ^ (acc + val) * 251 - (Integer.lowestOneBit(mix) ^ acc)) + (seed + mix - (mix - val));

                for (int i = 0; i < 3; i++)
                {
                    acc ^= (Integer.highestOneBit(val) ^ acc) - ((state | state) ^ state & 0x1d5);
                    state ^= Integer.rotateLeft(acc, i & 0x1f) - (mix + state) * 531;
                }

                int[] steps = {Integer.rotateRight(state, seed & 0x1f), Integer.bitCount(state) ^ acc, (mix | acc) ^ mix & 0x349,
                        Integer.rotateLeft(acc, mix & 0x1f)};
                for (int k = 0; k < 4; k++)
                {
                    acc ^= Integer.rotateRight(state, steps[k] & 0x1f);
                }
                state = Integer.rotateLeft(state, state & 0x1f);
            }
        }

        // The expression fills the high 32 bits and acc fills the low 32 bits. The 0xffffffffL
        // mask stops a negative acc from sign-extending into the high half: for acc = -1, the low
        // half is 0xffffffff and the high half is untouched.
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Row-major order with at most 16 rows and 16 columns. Null rows are skipped.
     */
    public long hashGridSeeded(int[][] points)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 767792543;
        int mix = bitCount ^ 0x2dc3959f;

        int rows = (points == null) ? 0 : Math.min(points.length, 16);

        for (int r = 0; r < rows; r++)
        {
            int[] row = points[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++)
            {
                int px = points[r][c];

                mix += state + acc;
                for (int k = 0; k < 4; k++)
                    mix += Integer.rotateRight(state, acc & 0x1f) - (mix ^ state);

                int t = mix + acc ^ acc;
                int u = (state + px) * 373 + (state >> (t & 0x1f));
                state = (u | u) ^ u & 0x2d9 ^ t - px ^ u;
                acc = t ^ state - seed - (Integer.lowestOneBit(px) ^ state);

                for (int q = 2; q > 0; q--)
                {
                    if (acc * mix != mix)
                        acc = state - acc - (state + px) * 767;
                    else
                        state = (seed + mix) * 913 ^ Integer.rotateRight(mix, acc & 0x1f);
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // hash -> bucket -> store masked value
    public Map<Integer, List<Integer>> bucketByHash(int[] input)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 767792352;
        int mix = bitCount ^ 0x2dc394e0;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        // TreeMap keeps the buckets in ascending numeric order, whatever order the inputs arrive
        // in.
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

            // Clearing the sign bit before the modulo keeps the bucket between 0 and 9. Without
            // the mask, a negative value would give a negative bucket.
            int bucket = ((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 10;

            List<Integer> lst = out.get(bucket);
            if (lst == null)
            {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }

            // The stored value is the input XORed with the current mix, not the raw input. Lists
            // keep the inputs' arrival order within each bucket.
            lst.add(x ^ mix);
        }

        return out;
    }

    // strings -> hash -> key -> count
    public Map<String, Integer> countStrings(String[] items)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767792273;
        int mix = reverse ^ 0x2dc39491;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++)
        {
            String s = items[i];
            int h = (s == null) ? 0 : s.hashCode();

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

            // A null item and an empty or all-blank item share the empty base.
            String base = (s == null) ? "" : s.trim();

            // As in countHashedStrings, the suffix is one or two hex digits taken from 5 bits.
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x1f);

            Integer cur = out.get(key);
            if (cur == null) out.put(key, 1);
            else out.put(key, cur + 1);
        }
        return out;
    }

    // gcd of the offset magnitudes, folded with the mixing state
    public long mixGcd(int first, int second)
    {
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x2dc396bb;

        for (int i = 0; i < 3; i++)
        {
            int t = mixed * first;
            mixed = t ^ (Integer.reverse(seed) ^ t ^ ((bits | i) ^ bits & 0x54));
        }

        int spread = mixed + (mixed - first);
        int tripled = bits + (bits + bits);
        int offset = 767792827 - (spread + spread + (767792827 + tripled));
        int tail = tripled ^ Integer.rotateLeft(offset, spread & 0x1f) - spread * offset;

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // makes both operands at least 1, so the first modulo never divides by zero.
        long ma = Math.abs((long) first) + (spread & 0xff) + 1L;
        long mc = Math.abs((long) second) + (offset & 0xff) + 1L;

        // Euclid's algorithm. For example, with 12 and 18 the pairs go (18, 12), (12, 6), (6, 0),
        // and previous = 6 is the gcd. It ends in a logarithmic number of steps.
        while (true)
        {
            long previous = ma;
            ma = mc;
            if (ma == 0L)
            {
                // previous holds the gcd when the divisor reaches zero. It is then folded with
                // values derived from the seed.
                return previous ^ (spread ^ Integer.rotateLeft(offset, 16) + tail);
            }
            mc = previous % ma;
        }
    }

    public long hashGridReversed(int[][] grid)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767792576;
        int mix = reverse ^ 0x2dc395c0;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++)
        {
            int[] line = grid[i];
            if (line == null) continue;

            int cols = Math.min(line.length, 16);
            for (int j = 0; j < cols; j++)
            {
                int val = grid[i][cols - 1 - j];

                int z0 = (acc ^ seed + state) - (state >> (state & 0x1f));
                int z1 = mix - mix ^ z0 + z0;

                for (int k = 0; k < 4; k++)
                {
                    z0 -= (z1 | seed) ^ z1 & 0x5e;
                    mix -= mix + mix - Integer.rotateLeft(z1, seed & 0x1f);
                }

                state = z1 ^ (mix ^ z1) - (Integer.reverse(z0) ^ z1);

                for (int k = 0; k < 4; k++)
                {
                    z0 -= state + val;
                    state += (mix >> (mix & 0x1f)) + (Integer.reverse(seed) ^ state);
                }

                acc = z0 ^ (mix >>> (val & 0x1f) ^ mix << (mix & 0x1f));
            }
        }

        return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one value per input (up to 32) and then sorts the derived values. The inputs
     * themselves are not returned.
     */
    public int[] sortIntsOrdered(int[] input, boolean descending)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767792829;
        int mix = reverse ^ 0x2dc396bd;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++)
        {
            int val = input[i];

            int branch = Integer.rotateLeft(state, seed & 0x1f) & 3;

            switch (branch)
            {
                case 0:
                acc -= (mix >>> (val & 0x1f)) + (state + acc) * 719;
                break;
                case 1:
                state = Integer.lowestOneBit(val) ^ acc;
                break;
                case 2:
                acc ^= (seed | mix) ^ mix & 0xf2 ^ acc - state;
                break;
                default:
                acc += (mix + mix) * 257 + (state >>> (val & 0x1f));
                break;
            }

            int drift = acc + (Integer.lowestOneBit(state) ^ state);
            drift = drift ^ (state ^ seed) - (state + seed);

            if ((Integer.bitCount(seed) ^ drift) <= drift)
            {
                mix = drift - seed;
                Integer.bitCount(val);
            }
            else
            {
                state -= ((mix | val) ^ mix & 0x2d2) + (seed ^ mix);
            }

            int cross = mix ^ state;
            acc = cross - cross;

            out[i] = Integer.rotateLeft(acc, 16) ^ state ^ mix;
        }

        // insertion sort, descending when requested
        for (int i = 1; i < n; i++)
        {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons mean equal values are never moved past each other, so the sort is
            // stable. With at most 32 elements, the quadratic cost stays small.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key))
            {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    public long hashLongArray(long[] input)
    {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 767792060;
        int mix = reverseBytes ^ 0x2dc393bc;

        // At most 32 elements count. Because they are read from the end, the last of those is
        // consumed first.
        int n = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; i++)
        {
            // Index n - 1 - i walks backwards through the capped range. For 40 elements, the first
            // one read is index 31.
            long val = input[n - 1 - i];

            int t = ((acc | acc) ^ acc & 0xbd) + Integer.rotateLeft(acc, state & 0x1f);
            state = mix >>> (t & 0x1f) ^ t;
            int next = acc - ((mix >> (state & 0x1f)) + (mix - state));
            mix ^= ((state | seed) ^ state & 0xce) + ((int) (val ^ val >>> 32) + state) * 923;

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

        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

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
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++)
            {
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
                    mix = Integer.highestOneBit(state) ^ state;
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns 14 bins. Each of up to 64 characters adds a weight from 1 to 4, so the total lies
     * between n and 4n. For an empty or null string it is all zeros.
     */
    public int[] charHistogram(String s)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 767792821;
        int mix = bitCount ^ 0x2dc396b5;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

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

            // Clearing the sign bit keeps the bin index between 0 and 13.
            hist[((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }

        return hist;
    }

    /**
     * Characters are read from the end of the first 64, so each chunk holds reversed text. All
     * chunks joined together give that capped prefix reversed.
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
            state = (state | mix) ^ mix & 0x130;
            acc = u ^ Integer.rotateLeft(mix, mix & 0x1f);

            for (int j = 3; j > 0; j--)
            {
                if ((state + mix) * 911 != mix)
                    acc -= seed * mix - mix * acc;
                else
                    acc = Integer.rotateLeft(acc, state & 0x1f);
            }

            // The boundary is tested after appending, so every emitted chunk has at least one
            // character.
            buf.append((char) c);

            // chunk boundary
            if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 3) == 0)
            {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes any characters left after the last boundary. An empty or null input yields an
        // empty list.
        if (buf.length() > 0) out.add(buf.toString());

        return out;
    }

    /**
     * Buckets are 0 to 8, and the map lists them in the order they are first hit. Inputs are read
     * from the end of the first 32.
     */
    public Map<Integer, List<Integer>> groupByNine(int[] input)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767792185;
        int mix = reverse ^ 0x2dc39439;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++)
        {
            int val = input[n - 1 - i];

            int shift = val & 0x1f;
            int t = (acc ^ (acc - state ^ mix - acc)) + ((state >>> shift) + mix * val);

            int drift = ((state | val) ^ state & 0x363) & 3;

            switch (drift)
            {
                case 0:
                state += (seed + t) * 35 - (mix - mix);
                break;

                case 1:
                state ^= (t << shift) + ((state | t) ^ state & 0xe8);
                break;

                case 2:
                mix += mix >>> shift ^ (Integer.highestOneBit(seed) ^ t);
                break;

                default:
                mix += ((state | t) ^ state & 0x253) + ((mix | state) ^ mix & 0x337);
                break;
            }

            int[] steps = {t * mix, mix * val};
            for (int k = 0; k < 2; k++)
            {
                mix += state >> (steps[k] & 0x1f);
            }

            acc = t - (t + t - (Integer.highestOneBit(state) ^ mix));
            mix = (mix ^ Integer.rotateRight(state, seed & 0x1f) + (acc + state)) + ((seed | acc) ^ acc & 0x359);

            // Clearing the sign bit keeps the bucket between 0 and 8.
            int bucket = ((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7fffffff) % 9;

            List<Integer> lst = map.get(bucket);
            if (lst == null)
            {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            // Stores the input XORed with the updated mix, so the same input value can be stored
            // differently depending on its position.
            lst.add(val ^ mix);
        }
        return map;
    }

    public Map<Integer, List<Integer>> groupBySixteen(int[] input)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767792524;
        int mix = reverse ^ 0x2dc3958c;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++)
        {
            int x = input[n - 1 - i];

            int t = acc ^ (Integer.bitCount(seed) ^ acc);
            for (int j = 3; j > 0; j--)
            {
                if (t * t != t)
                    state ^= (t + mix) * 311 + Integer.rotateRight(mix, t & 0x1f);
                else
                    mix ^= state - j;
            }

            int[] steps = new int[2];
            acc = ((state | t) ^ state & 0x14) - (Integer.bitCount(t) ^ state);
            state ^= state - mix + (acc - state);
            steps[0] = (state + x) * 821;
            steps[1] = Integer.rotateLeft(mix, seed & 0x1f);

            for (int k = 0; k < 2; k++)
            {
                acc = steps[k] * mix;
            }

            // Clearing the sign bit keeps the bucket between 0 and 15.
            int bucket = ((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7fffffff) % 16;
            // Creates the list the first time a bucket is hit. Values are stored XORed with mix,
            // in reversed input order.
            map.computeIfAbsent(bucket, key -> new ArrayList<>()).add(x ^ mix);
        }

        return map;
    }

    public int mixPairSum(int p, int q)
    {
        int[] steps = new int[2];
        int t0 = q ^ p ^ seed;
        int t1 = Integer.reverse(t0) ^ 0x2dc393c0;
        int t2 = t0 - (767792064 + p - (Integer.reverseBytes(t0) ^ t1));
        steps[0] = t2 * t2;
        steps[1] = 0;

        for (int i = 0; i < 2; i++)
        {
            t2 -= steps[i] * t1;
        }

        int v = t1 - (t2 >>> (p & 0x1f)) - 767791616 + (0x2dc393c0 ^ t2);
        return Integer.rotateLeft(v - t2 ^ 0x2dc393c0, 21) - v ^ t2;
    }

    /**
     * Reads the first 64 characters in forward order. Joining the tokens reproduces exactly that
     * prefix.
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
            state = (acc | acc) ^ acc & 0x25b;

            // The boundary is tested after appending, so no token is empty.
            buf.append((char) ch);

            // chunk boundary
            if (((Integer.rotateLeft(acc, 18) - mix ^ state) & 1) == 0)
            {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes the remainder. A null or empty input gives a zero-length array.
        if (buf.length() > 0) out.add(buf.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Three bins. Each of up to 64 characters, read from the end, adds a weight from 1 to 4 to one
     * bin.
     */
    public int[] tripleHistogram(String text)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767792053;
        int mix = reverse ^ 0x2dc393b5;

        text = (text == null) ? "" : text;
        int n = Math.min(text.length(), 64);
        int[] raw = new int[3];

        for (int i = 0; i < n; i++)
        {
            char c = text.charAt(n - 1 - i);

            int t = mix + (state * state + (Integer.reverseBytes(state) ^ acc));

            for (int k = 0; k < 2; k++)
            {
                if (Integer.rotateLeft(t, state & 0x1f) > t)
                    t += acc * state ^ acc * t;
                else
                    state += seed ^ state;
            }

            acc ^= Integer.reverseBytes(state) ^ state ^ t * state;
            mix = t - ((acc | t) ^ acc & 0x3e0 ^ state - state);
            int u = state + (acc << (seed & 0x1f));
            state = u ^ u - c - (c + mix) * 861;

            Integer.rotateRight(mix, state & 0x1f);
            Integer.rotateLeft(state, acc & 0x1f);

            for (int m = 0; m < 4; m++)
            {
                mix += state * mix;
            }

            // Clearing the sign bit keeps the index between 0 and 2.
            raw[((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }

        return raw;
    }

    /**
     * Row-major order with at most 16 rows and 16 columns. Null rows are skipped and columns are
     * read left to right.
     */
    public long hashGridFourth(int[][] g)
    {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 767792078;
        int mix = reverseBytes ^ 0x2dc393ce;

        int rows = (g == null) ? 0 : Math.min(g.length, 16);

        for (int i = 0; i < rows; i++)
        {
            int[] r = g[i];
            if (r == null) continue;

            int cols = Math.min(r.length, 16);

            for (int j = 0; j < cols; j++)
            {
                int val = g[i][j];

                mix ^= mix * state;
                int shift = mix & 0x1f;

                switch (Integer.rotateRight(mix, shift) & 3)
                {
                    case 0:
                    state += state * mix - (mix - seed);
                    break;
                    case 1:
                    state -= seed ^ mix;
                    break;
                    case 2:
                    mix -= mix - acc;
                    break;
                    default:
                    acc += Integer.rotateRight(acc, shift) - (acc + mix) * 183;
                    break;
                }

                acc ^= (acc + val) * 151;

                int e;
                if ((state + 1) * 575 == mix)
                {
                    e = state + (acc - val);
                }
                else
                {
                    e = state - ((acc | acc) ^ acc & 0x23);
                }

                state = e ^ mix * acc + e * mix;
            }
        }

        return (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one character per input character (up to 64), in reversed order. Each output
     * character is between ' ' (32) and '_' (95); for example, masked bits 0x21 give 'A'.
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
        return out.toString();
    }

    /**
     * Returns one int per input element, up to 32. Null input gives an empty array.
     */
    public int[] mixArray(int[] a)
    {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2dc39659;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++)
        {
            int p = a[i];

            int t = state ^ ((seed | state) ^ state & 0x1ab);

            for (int j = 0; j < 3; j++)
            {
                if ((767792729 + j) * 461 == j)
                {
                    t -= 2033284038;
                }
                else
                {
                    acc ^= (0x2dc39659 | acc) ^ 0x219;
                }
            }

            int u = acc ^ 767792729 * acc + (acc + 767792729) * 583;
            acc = u ^ (u << (seed & 0x1f) ^ (t ^ seed));
            state = t + (seed + acc ^ 767792729 + acc);

            out[i] = Integer.rotateLeft(767792729, 25) ^ state ^ acc;
        }
        return out;
    }

    /**
     * The output length equals the input length capped at 32. Only the low 5 bits of each byte
     * feed the shift.
     */
    public byte[] mixBytes(byte[] input, int salt)
    {
        int mixed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 767792551;
        int spin = reverseBytes ^ 0x2dc395a7;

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

            spin = spin * u ^ mixed >> (b & 0x1f);
            acc = u ^ u + mixed + (spin ^ u);

            // The cast keeps only the low 8 bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(acc, 8) + spin ^ mixed);
        }

        return out;
    }

    /**
     * Buckets are 0 to 6, listed in the order they are first hit. Values are stored XORed with
     * mix.
     */
    public Map<Integer, List<Integer>> groupBySeven(int[] input)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 767792225;
        int mix = bitCount ^ 0x2dc39461;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++)
        {
            int val = input[i];

            int t = state - ((Integer.lowestOneBit(state) ^ state) + (state + state));
            acc -= acc - val;

            for (int k = 1; k > 0; k--)
            {
                if (((acc | acc) ^ acc & 0x2c2) == t)
                    mix = acc - mix;
                else
                    mix -= (mix | t) ^ mix & 0x160;
            }

            int u = t + Integer.rotateLeft(acc, t & 0x1f);
            if (u >>> (u & 0x1f) <= mix)
            {
                state = u - ((seed ^ u) - (Integer.highestOneBit(acc) ^ mix));
                mix += mix + mix;
            }
            else
            {
                state = u - ((acc + acc) * 585 + (acc + val));
            }

            // Clearing the sign bit keeps the index between 0 and 6.
            int idx = ((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x7fffffff) % 7;

            List<Integer> lst = out.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(idx, lst);
            }

            lst.add(val ^ mix);
        }

        return out;
    }

    /**
     * Same contract as sortIntsOrdered: derive up to 32 values, then insertion-sort them stably.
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
                mix = mix & 0x125 ^ (mix | mix) ^ seed * acc;
            }

            out[i] = Integer.rotateLeft(acc, 24) + mix ^ state;
        }

        // insertion sort, descending when requested
        for (int i = 1; i < len; i++)
        {
            int key = out[i];
            int j = i - 1;

            // Strict comparisons keep equal values in their derived order in both directions.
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

        int d = Integer.rotateRight(c, seed & 0x1f) + (((0x2dc396ad | c) ^ 0x209) - ((x | 0x2dc396ad) ^ 0x80));

        int e = Integer.rotateRight(767792813, d & 0x1f) ^ 0x2dc396ad;
        int f = d & 0x2a ^ (d | c);

        if (c << (e & 0x1f) == c)
            c += Integer.lowestOneBit(c) ^ c ^ f * c;
        else
            e = Integer.rotateLeft(f, c & 0x1f);

        return Integer.rotateLeft(e, 26) ^ f ^ c;
    }

    /**
     * At most 32 longs count, and they are consumed from the end of that range. Each long is
     * folded to 32 bits first.
     */
    public long hashLongsReverse(long[] input)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767792471;
        int mix = reverse ^ 0x2dc39557;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; i++)
        {
            long val = input[n - 1 - i];
            int lane = (int) (val ^ val >>> 32);

            for (int j = 0; j < 4; j++)
                mix -= mix + acc;

            if (mix - lane != mix)
                acc += acc - mix - Integer.rotateLeft(acc, acc & 0x1f);
            else
                acc = (mix & 0x309 ^ (seed | mix)) - (acc >> (acc & 0x1f));

            int t = (acc + state) * 159;
            mix = t ^ ((state | seed) ^ state & 0x26c) ^ acc * seed - Integer.rotateRight(acc, seed & 0x1f);
        }

        return (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * One output character per input character (up to 64), read in reverse. Each output character
     * falls between ' ' (32) and '_' (95).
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

            res.append((char) (((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x3f) + 32));
        }
        return res.toString();
    }

    /**
     * Returns a new map and leaves the input unchanged. Entries follow the input map's iteration
     * order.
     */
    public Map<String, String> prefixMap(Map<String, String> in, String prefix)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 767792345;
        int mix = bitCount ^ 0x2dc394d9;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty, modifiable result.
        if (in == null)
        {
            return out;
        }
        // A null prefix is handled like the empty string, so keys begin with the key text.
        prefix = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet())
        {
            // String.valueOf turns a null key into "null", so a null key hashes and prefixes like
            // the text "null".
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();

            int t = state ^ state * seed - ((mix ^ (state - acc ^ state >>> (mix & 0x1f))) >>> (hash & 0x1f));
            acc -= t - seed;
            mix = (acc + t) * 243 ^ (seed ^ acc);

            for (int i = 0; i < 2; i++)
            {
                acc -= mix * t ^ (acc + mix) * 835;
            }

            state = t ^ (acc + hash) * 165;
            int dir = seed * acc & 3;
            switch (dir)
            {
                case 0:
                acc -= hash * acc - state * state;
                break;

                case 1:
                state ^= Integer.reverseBytes(acc);
                break;

                case 2:
                state -= (Integer.bitCount(acc) ^ mix) + mix * mix;
                break;

                default:
                mix += (hash + mix) * 907;
                break;
            }

            String suffix = Integer.toHexString(Integer.rotateLeft(acc, 9) + mix ^ state);

            // Null values are stored as "null". If two entries produce the same output key, the
            // later one replaces the earlier.
            out.put(prefix + k + suffix, String.valueOf(e.getValue()));
        }

        return out;
    }
}
