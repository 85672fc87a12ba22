/*
 * Derives seeded 32- and 64-bit values from ints, longs, strings, arrays, grids and maps by
 * running small add, xor, rotate and multiply rounds over a few local int registers. Each method
 * works alone: it copies the public seed field and fixed constants into locals, walks its input,
 * and folds the registers into its result. No call order is needed, and the only state shared
 * between calls is seed itself. The grouping and tally methods use the same rounds to pick a
 * bucket key or a hex tag, and mixDerived first passes its input through IntMixer.
 */
package app.hash149;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.mixing.IntMixer;

/**
 * Seeded integer mixing routines over ints, longs, strings, arrays and maps.
 * Every routine caps its input (32 elements, 16x16 cells or 64 characters).
 */
public final class MixHasher2
{
    /**
     * Every method reads this field and none writes it. Because it is public and not final, a
     * caller that changes it between calls changes every later result.
     */
    public int seed = 788467;
    /**
     * Set once in the constructor and final after that.
     */
    public final long salt;

    /**
     * Assigns salt; seed keeps its declared starting value.
     */
    public MixHasher2()
    {
        salt = 320315724L;
    }

    public int combine(int a, int b)
    {
        // b reaches the result only through this popcount of a ^ b ^ seed, a value in 0..32. So
        // for a fixed a, two b values that give the same count give the same result.
        int t7 = Integer.bitCount(b ^ a ^ seed) ^ 0x1317A4D5;
        // Equals t7 * (1 + 2 * 0x3B7), wrapping on overflow.
        int t4 = t7 + (t7 + t7) * 0x3B7;
        int t6 = 320316629;
        // Each of the four rounds reduces to reverseBytes(t6 - seed + t4) ^ t4, since t6 + (t6 -
        // seed - (t6 - t4)) cancels to t6 - seed + t4.
        for(int i=0;i<4;i++) t6 = Integer.reverseBytes(t6 + (t6 - seed - (t6 - t4))) ^ t4;
        int t5 = (t6 + t4) * 0x187;
        // Subtracting a here lets a steer, through the low two bits of t3, which switch arm runs
        // below.
        int t3 = t5 - a;

        switch(t3 & 3)
        {
            case 0: t6 = t4 << (t5 & 31); break;
            // t5 - t5 cancels, so this arm is t5 ^= t3.
            case 1: t5 ^= t5 - t5 + t3; break;
            case 2: t4 += t4; break;
            // t6 ^ t6 is zero, so this arm subtracts only rotateRight(t4, t6 & 31).
            case 3: t5 -= t6 ^ t6 ^ Integer.rotateRight(t4, t6 & 31); break;
            default: t4 = t4 * t6 ^ (Integer.lowestOneBit(a) ^ t4);
        }

        // Addition binds tighter than xor, so this is t5 ^ (rotateLeft(t6, 1) + ((t6 >> (seed &
        // 31)) ^ t4)), with the t6 ^ t6 term adding zero.
        return t5 ^ Integer.rotateLeft(t6, 1) + ((t6 >> (seed & 31) ^ t4) + (t6 ^ t6));
    }

    /**
     * Cuts the first 64 characters into consecutive pieces at state-driven boundaries; a null
     * string gives an empty array, and characters past 64 appear in no piece. Joining the pieces
     * in order gives back exactly those characters, and no piece is empty because each character
     * is appended before the boundary test.
     */
    public String[] splitWords(String s)
    {
        int acc = seed;
        int hash = 320316695;
        int mix = Integer.reverseBytes(acc) ^ 0x1317A517;
        s = s != null ? s : "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++)
        {
            char c = s.charAt(i);
            // These updates do not read c, so the character reaches the state only through acc in
            // the loop below.
            int t = mix ^ hash;
            acc = 673 * (acc + mix) ^ t;
            hash += t;
            mix += (seed | hash) ^ hash & 0x152 ^ Integer.rotateRight(mix, acc & 31);
            // Three rounds: when the rotated hash differs from mix, the character is folded in as
            // 407 * (mix + c); otherwise mix + hash is added and c is left out for that round.
            for(int k=0;k<3;k++) acc += Integer.rotateRight(hash, acc & 31) != mix ? 407 * (mix + c) : mix + hash;
            cur.append(c);
            // a word ends wherever the low bit of the mixed state is clear
            if (((Integer.rotateLeft(hash, 26) - mix ^ acc) & 1) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece when the last boundary test did not close it. An empty
        // builder is not added, so empty input yields a zero-length array.
        if (cur.length() > 0) out.add(cur.toString());
        String[] arr = new String[out.size()];
        // toArray fills the exactly sized array and returns it.
        return out.toArray(arr);
    }

    /**
     * Mixes one int with seed in a single pass; x enters through t2 = seed ^ x, through the switch
     * selector and, in arm 3, through acc.
     */
    public int scrambleOnce(int x)
    {
        int t2 = seed ^ x;
        // reverseBytes swaps the byte order of t2 before the constant is xored in.
        int t1 = 0x1317A4C7 ^ Integer.reverseBytes(t2);
        int acc = 2 * t1;
        switch((t1 ^ x) & 3)
        {
            case 0:
            case 1:
            case 2:
                // Arms 0 to 2 leave acc at 2 * t1.
                break;
            case 3:
                // And binds tighter than xor: acc += (acc | x) ^ (acc & 0x1EE).
                acc += (acc | x) ^ acc & 0x1EE;
                break;
            default:
                t2 += Integer.rotateLeft(t1, t1 & 31);
        }
        int t5 = (acc + t2) * 577;
        // Addition comes before xor, so the result is t2 ^ (rotateLeft(acc, 18) + t5).
        return t2 ^ Integer.rotateLeft(acc, 18) + t5;
    }

    /**
     * Scans the first 32 elements and compares target against a value derived from each element
     * and the running state, not against the element itself; returns -1 when nothing matches or
     * arr is null.
     */
    public int findMatch(int[] arr, int target)
    {
        // target is folded into the starting acc, so the same array yields different derived
        // values for different targets.
        int acc = Integer.reverse(seed ^ target) ^ 0x1317A170;
        int hash = 320315760;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for(int i=0;i<n;i++)
        {
            int v = arr[i];
            Integer.highestOneBit(seed);
            // acc - acc cancels, leaving s = (seed | acc) ^ (acc & 0x375).
            int s = acc - acc + ((seed | acc) ^ acc & 0x375);
            int shift = v & 31;
            int rot = Integer.rotateRight(hash, shift);
            // Signed comparison: the first branch reshapes s and hash, and the second folds the
            // highest set bit of v into acc.
            if (rot < s)
            {
                s += (seed ^ acc) - (Integer.lowestOneBit(acc) ^ hash);
                hash = (hash + s) * 983 ^ (s + s) * 553;
            }
            else
            {
                acc ^= Integer.highestOneBit(v) ^ hash;
            }
            int twice = s + s;
            // hash and acc both carry into the next element, so each derived value also depends on
            // every earlier element.
            hash = (hash ^ (hash >>> (acc & 31)) + twice) - ((acc >>> shift) - twice * 415);
            int x = ((v | s) ^ s & 0x3A7) + (seed + acc) * 0x2BF ^ s ^ Integer.rotateLeft(hash, 26) - acc;
            // There is no break, so a later match overwrites found and the last matching index is
            // returned.
            if (x == target) found = i;
        }
        return found;
    }

    /**
     * Sorts up to 32 ints into keys 0, 1 and 2 of a TreeMap, so keys iterate in ascending order
     * and only keys that received an element appear. Each stored value is v ^ hash rather than v,
     * and elements keep input order within a group. Null or empty input gives an empty map.
     */
    public Map<Integer,List<Integer>> partitionInts(int[] data)
    {
        int acc = seed;
        int hash = 0x1317A3C7 ^ Integer.reverse(acc);
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer,List<Integer>> out = new TreeMap<Integer,List<Integer>>();
        for(int i=0;i<n;i++)
        {
            int v = data[i];
            // Xoring with its lowest set bit clears that bit; for hash 12 (binary 1100), t is 8.
            int t = Integer.lowestOneBit(hash) ^ hash;

            switch((t - v) & 3)
            {
                case 0: t += hash - t - Integer.rotateRight(t, v & 31); break;
                case 1: hash += seed + acc - Integer.rotateRight(t, t & 31); break;
                default: acc += Integer.reverse(acc) ^ acc ^ acc - hash;
            }

            // t ^ (t ^ hash) cancels to hash, so mix equals hash.
            int mix = t ^ (t ^ hash);
            int sum = hash + mix;
            // sum * 61 - sum * 549 equals sum * -488, with wraparound.
            int s = mix + (sum * 61 - sum * 549);
            hash = s + hash - (hash + v) * 0x13;
            // (hash | hash) is hash, and hash ^ (hash & 0x35C) is hash with the bits of 0x35C
            // cleared, so state = s - (hash & ~0x35C).
            int state = s - ((hash | hash) ^ hash & 0x35C);

            for(int k=0;k<4;k++)
            {
                // Each round folds state into hash; only when hash - state is exactly 12 is state
                // adjusted instead.
                if (hash - state != 12)
                {
                    hash -= (state << (acc & 31)) + (Integer.highestOneBit(hash) ^ hash);
                }
                else
                {
                    state += (hash >>> (acc & 31)) - Integer.rotateLeft(acc, state & 31);
                }
            }

            // Clearing the sign bit keeps the remainder in 0..2, because a negative left operand
            // of % would give a negative key.
            int idx = ((Integer.rotateLeft(state, 23) - hash ^ acc) & 0x7FFFFFFF) % 3;
            List<Integer> grp = out.get(idx);
            if (grp == null)
            {
                grp = new ArrayList<Integer>();
                out.put(idx, grp);
            }
            // Stores the element xored with this step's final hash.
            grp.add(v ^ hash);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s together with initial and seed. A null or empty s skips
     * the loop, so the result then comes only from initial ^ seed and the fixed starting acc.
     */
    public int hashString(String s, int initial)
    {
        int state = initial ^ seed;
        int mix = Integer.bitCount(state) ^ 0x1317A389;
        int acc = 320316297;

        for (int i = 0, n = s != null ? Math.min(s.length(), 64) : 0; i < n; ++i)
        {
            char ch = s.charAt(i);
            // And before xor: mix += (seed | mix) ^ (mix & 0x2D).
            mix += (seed | mix) ^ mix & 0x2D;

            for(int k=0;k<3;k++)
            {
                // Three times per character, rotates state by the character's low five bits and
                // xors the character in.
                state = Integer.rotateRight(state, ch & 31) ^ ch;
                // mix - (2 * mix + state * mix) simplifies to -mix * (1 + state).
                mix -= mix + mix + state * mix;
            }

            // acc is overwritten, not accumulated, so it reflects only the state after the last
            // character; earlier characters still reach the result through state and mix.
            acc = Integer.rotateLeft(state, state & 31);
        }

        // Evaluates as (rotateLeft(acc, 23) + mix) ^ state.
        return Integer.rotateLeft(acc, 23) + mix ^ state;
    }

    /**
     * Folds up to 32 longs into one long whose low 32 bits are the final acc and whose high 32
     * bits combine acc, mix and h. Null or empty input returns the packing of the starting
     * registers.
     */
    public long hashLongs(long[] values)
    {
        int h = seed;
        int mix = Integer.bitCount(h) ^ 0x1317A273;
        int acc = 320316019;
        int n = values!=null?Math.min(values.length, 32):0;

        for (int i = 0; i < n; ++i)
        {
            long v = values[i];
            // acc ^ acc is zero, so t starts each step equal to acc.
            int t = acc + (acc ^ acc);
            // Folds the two halves of the long together and keeps five bits as a rotate amount;
            // for v = 0x100000003L the fold is 2 and shift is 2.
            int shift = (int) (v ^ v >>> 32) & 31;
            h = (t >>> (t & 31)) + Integer.rotateRight(h, shift);
            for(int k=0;k<3;k++)
            {
                // Signed comparison; mix + mix can overflow, which changes the branch taken.
                if (mix + mix <= h)
                {
                    mix -= (t ^ mix) - (Integer.highestOneBit(mix) ^ mix);
                }
                else
                {
                    t += h ^ mix;
                }
            }
            acc = t - (mix ^ h);
            // A signed test on the wrapped product chooses whether mix or h is rewritten for the
            // next element.
            if ((mix + acc) * 987 <= mix)
            {
                int u = mix + Integer.rotateLeft(h, acc & 31);
                mix = u + ((u + h) * 733 - (acc >>> shift));
            }
            else
            {
                h = Integer.highestOneBit(h) ^ acc;
            }
        }

        // The shift applies to the int after it is widened to long. The & 0xFFFFFFFFL stops acc
        // from sign-extending into the high word, so the xor fills only the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 29) + mix ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to a 16 by 16 corner of a possibly ragged grid in row-major order; null rows are
     * skipped and shorter rows contribute only the cells they have.
     */
    public long hashMatrix(int[][] grid)
    {
        int acc = seed;
        int mix = 0x1317A43E ^ (Integer.reverseBytes(acc));
        int rows = 0;
        if (grid != null)
        {
            rows = Math.min(grid.length, 16);
        }
        for(int r=0;r<rows;r++)
        {
            int[] row = grid[r];
            if (row == null) continue;
            for(int c=0,cols=Math.min(row.length, 16);c<cols;c++)
            {
                int v = grid[r][c];

                // Subtraction and addition bind before xor, so t = mix ^ (acc + acc).
                int t = mix ^ mix - mix + (acc + acc);
                // Simplifies to (t + v) * 0x1E1 - seed.
                int adj = t - (t + seed - (t + v) * 0x1E1);
                int mult;
                // A signed comparison of the wrapped product acc * adj against acc selects the
                // branch.
                if (acc * adj >= acc)
                {
                    mult = acc * seed + (Integer.reverseBytes(0x1317A43E) ^ adj);
                    adj -= 0x1317A43E << (v & 31) ^ seed * mult;
                }
                else
                {
                    mult = acc + (0x1317A43E ^ seed);
                }
                // And binds before xor: (adj | mult) ^ (adj & 0x217).
                acc = mult + (((adj | mult) ^ adj & 0x217) + (Integer.bitCount(adj) ^ adj));
                mix = (adj ^ ((0x1317A43E | acc) ^ 0xA ^ adj * seed)) + (acc + acc ^ seed * 0x1317A43E);
            }
        }

        // The low word is the constant itself, masked against sign extension, so only the high 32
        // bits depend on the grid.
        return (long) (Integer.rotateLeft(0x1317A43E, 31) + mix ^ acc) << 32 ^ 0x1317A43E & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters of s from last to first, starting from seedExtra ^ seed.
     * Characters past index 63 are never read, and a null s returns the packing of the start
     * registers.
     */
    public int hashStringWith(String s, int seedExtra)
    {
        int mix = seedExtra ^ seed;
        int h = 320316715;
        int acc = Integer.reverseBytes(mix) ^ 0x1317A52B;
        int n = Math.min(64, s != null?s.length():0);

        for (int j = 0; j < n; ++j)
        {
            // n - 1 - j walks the capped prefix backwards; for "abc" the order is c, b, a.
            char ch = s.charAt(n - 1 - j);
            mix = mix - (acc ^ h) - ((acc + ch) * 0x1F - (h - acc));
            // The low two bits of this rotation pick the switch arm.
            int rotVal = Integer.rotateLeft(h, acc & 31);
            switch(rotVal & 3)
            {
                case 0: mix -= mix + h - (acc - seed); break;
                case 1: mix += (acc + h) * 0x13F; break;
                case 2: break;
                default: Integer.rotateLeft(acc, mix & 31);
            }
            // acc is replaced for each character by h xored with the highest set bit of seed,
            // dropping its previous value.
            acc = h ^ Integer.highestOneBit(seed);
            for(int k = 0; k < 4; ++k)
            {
                // h - h cancels and & binds before ^, so t = -((h | ch) ^ (h & 0x1B9)) ^ h.
                int t = h - h - ((h | ch) ^ h & 0x1B9) ^ h;
                h = t - ((seed | t) ^ t & 0x100);
            }
            // Xoring h with its bit reversal leaves a value equal to its own bit reversal.
            h ^= Integer.reverse(h);
        }
        // Evaluates as (rotateLeft(h, 5) + acc) ^ mix.
        return Integer.rotateLeft(h, 5) + acc ^ mix;
    }

    public int mixOnce(int x)
    {
        int mix = seed ^ x;
        int acc = Integer.bitCount(mix) ^ 0x1317A3B2;
        int h = 320316338;
        for (int i = 3; i > 0; --i)
        {
            // The right side reads mix but not acc, so each of the three rounds stores the same
            // value.
            acc = ((0x1317A3B2 | mix) ^ 0x1B2) - (mix + mix);
        }
        int shift = acc & 31;
        // Rotates the fixed constant by the low five bits of acc; the low two bits of the rotation
        // choose the arm.
        int rot = Integer.rotateRight(320316338, shift);
        switch(rot & 3)
        {
            case 0: h = mix ^ acc; break;
            // This is the only arm that changes mix, the value that reaches the result.
            case 1: mix ^= acc - seed ^ 320316338 * mix; break;
            case 2: h = (0x1317A3B2 | mix) ^ 0x2A2; break;
            case 3: h = 320316338 + (Integer.bitCount(320316338) ^ mix); break;
            default: h = 0x1317A3B2 ^ Integer.rotateLeft(acc, shift);
        }
        int m2 = Integer.rotateLeft(mix, h & 31);
        // h - (x + h) is -x and m2 - m2 is zero, so the result is rotateLeft(-x, 2) ^ mix; for x =
        // 1 the left part is rotateLeft(-1, 2), which is -1.
        return Integer.rotateLeft(h - (x + h), 2) - (m2 - m2) ^ mix;
    }

    /**
     * Maps up to 32 ints to derived ints, one output per input position; null gives an empty
     * array.
     */
    public int[] mapInts(int[] data)
    {
        int hash = 320316133;
        // mix stays fixed for the whole call and only hash carries between elements, so each
        // output depends on its own value and the hash left by the previous element.
        int mix = Integer.bitCount(seed) ^ 0x1317A2E5;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; ++i)
        {
            int v = data[i];
            int sum = mix + v;
            int scaled = sum * 219;
            // Inside the parentheses, hash is xored with hash - mix - ((mix | scaled) ^ (mix &
            // 0x2C0)) and with lowestOneBit(mix). That value is added to the rotated mix, and
            // scaled is xored in last.
            int t = (hash ^ hash - mix - ((mix | scaled) ^ mix & 0x2C0) ^ Integer.lowestOneBit(mix))
                    + Integer.rotateLeft(mix, seed & 31) ^ scaled;
            for(int k = 0; k < 1; ++k)
            {
            }
            hash = sum - (Integer.reverseBytes(seed) ^ t);
            // Evaluates as (t - (mix - t - rotateLeft(mix, v & 31))) ^ (rotateLeft(hash, 26) -
            // mix).
            res[i] = t - (mix - t - Integer.rotateLeft(mix, v & 31)) ^ Integer.rotateLeft(hash, 26) - mix;
        }

        return res;
    }

    /**
     * Groups up to the first 32 ints into keys 0..2 of a TreeMap, visiting them from index n - 1
     * down to 0, so each list holds its elements in reverse input order. Each stored value is v ^
     * mix.
     */
    public Map<Integer,List<Integer>> groupByBucket(int[] xs)
    {
        int acc = seed;
        int stir = 320315847;
        int mix = Integer.reverseBytes(acc) ^ 0x1317A1C7;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer,List<Integer>> groups = new TreeMap<Integer,List<Integer>>();
        for(int k=0;k<n;k++)
        {
            int v = xs[n - 1 - k];
            int shift = v & 31;

            // The low five bits of v set the rotation of stir.
            int t = stir - ((mix ^ acc) + Integer.rotateLeft(stir, shift));
            // And binds before xor in both terms: (t | acc) ^ (t & 0xAA) and (seed | t) ^ (t &
            // 0x2D9).
            int u = mix - (((t | acc) ^ t & 0xAA) + ((seed | t) ^ t & 0x2D9));
            for(int r=0;r<4;r++)
            {
                // seed is the same in every round, so only t can change which branch runs.
                if (seed * t != 14)
                {
                    t -= Integer.rotateLeft(acc, t & 31);
                }
                else
                {
                    u ^= (u + t) * 841 ^ (Integer.lowestOneBit(u) ^ t);
                }
            }
            int w;
            // Signed comparison of acc, rotated by the low bits of v, against acc itself.
            if (Integer.rotateLeft(acc, shift) > acc)
            {
                acc -= acc - u - (acc >>> (acc & 31));
                w = u >>> (seed & 31);
            }
            else
            {
                w = (u | t) ^ u & 0x1D3 ^ t - seed;
            }
            acc = ((acc ^ w) + t) * 3 + (u >> (u & 31));
            mix = u ^ Integer.rotateLeft(u, shift);
            stir = t + Integer.rotateRight(mix, seed & 31);

            // Clearing the sign bit keeps the key in 0..2.
            int bucket = ((Integer.rotateLeft(stir, 24) - mix ^ acc) & 0x7FFFFFFF) % 3;

            List<Integer> b = groups.get(bucket);
            if (b == null) { b = new ArrayList<Integer>(); groups.put(bucket, b); }
            b.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Encodes the first 64 characters of s, read from last to first, into one output character
     * each. The output therefore has min(64, length) characters, and a null s gives an empty
     * string.
     */
    public String reverseEncode(String s)
    {
        int acc = seed;
        Integer.bitCount(acc);
        s = s!=null?s:"";
        int n = Math.min(64, s.length());
        StringBuilder sb = new StringBuilder();
        int hash = 320316439;

        for(int i=0;i<n;i++)
        {
            // The character as an int; its low five bits become the shift used below.
            int v = s.charAt(n - 1 - i);
            int shift = v & 31;

            int t = (acc >>> (hash & 31)) - ((acc | seed) ^ acc & 0x1ED) + (acc >> shift);
            hash ^= (t + hash) * 689 - (acc >>> shift);
            int w = t ^ (t + t ^ (hash ^ seed));
            int sum = w + hash;
            acc ^= acc * v + sum;

            // The else arm runs only when acc + hash equals the character code exactly.
            if (acc + hash != v)
            {
                int u = acc + (v * w + ((hash | hash) ^ hash & 0x2E0));
                acc = u - (sum * 387 - (hash + u) * 93);
            }
            else
            {
                w ^= Integer.rotateRight(hash, seed & 31);
            }

            // Masking to six bits gives 0..63 and adding 32 gives a code in 32..95; a masked value
            // of 5 produces '%'.
            sb.append((char) (((Integer.rotateLeft(hash, 6) + w ^ acc) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Encodes the first 64 characters of s in reading order, one output character per input
     * character; null becomes an empty string.
     */
    public String toPrintable(String s)
    {
        int acc = seed;
        int hash = 320316524;
        int mix = Integer.reverseBytes(acc) ^ 0x1317A46C;
        s = (s != null ? s : "");
        int n = Math.min(64, s.length());
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; ++i)
        {
            char ch = s.charAt(i);

            // Subtraction before xor: t = acc ^ (mix - ch).
            int t = acc ^ mix - ch;
            hash ^= (ch ^ hash) + (mix ^ t);
            // Signed comparison in which hash + hash may overflow.
            if (hash + hash <= t)
            {
                t = t + (hash + mix) * 189 ^ (Integer.lowestOneBit(hash) ^ mix);
            }
            else
            {
                hash ^= hash - t;
            }
            // Each round sets t to t - (mix + t), which is -mix, so after the loop t is -mix.
            for(int k=0;k<4;k++) t -= mix + t;
            // This update does not read the character, so mix follows the same sequence for any
            // input of a given length.
            mix ^= mix + seed + (seed ^ mix);
            acc = t + (Integer.highestOneBit(mix) ^ hash);

            // maps each character into the printable range 32..95
            out.append((char) (((Integer.rotateLeft(hash, 19) + mix ^ acc) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int with seed through fixed-count loops; x enters through state = seed ^ x and the
     * bias term.
     */
    public int mixInt(int x)
    {
        int state = seed ^ x;
        int hash = 320315998;
        int mix = Integer.reverseBytes(state) ^ 0x1317A25E;
        // This first value of base feeds only spread on the next line; the loop below replaces it.
        int base = state - (mix + mix + (Integer.bitCount(seed) ^ 0x1317A25E));
        int spread = mix - Integer.rotateLeft(base, 30);

        for(int i=0;i<2;i++)
        {
            // hash ^ hash is zero, so base = (seed + hash) * 277, recomputed from the current hash
            // each round.
            base = (seed + hash) * 277 + (hash ^ hash);
            // The shift is i itself: 0 on the first round and 1 on the second.
            hash ^= base >>> (i & 31);
        }

        // Adds (hash + base) ^ (seed + spread) to base.
        int folded = base + (hash + base ^ seed + spread);
        // And before xor: (x | hash) ^ (hash & 0x1CC); spread is shifted left by the low five bits
        // of hash.
        int bias = spread + (((x | hash) ^ hash & 0x1CC) + (spread << (hash & 31)));
        for(int i=0;i<2;i++)
        {
            // Twice applies folded ^= 2 * folded + 2 * hash.
            folded ^= folded + folded + (hash + hash);
        }
        int total = bias + (seed + folded) * 233;
        // Evaluates as (rotateLeft(hash, 22) - total) ^ folded.
        return Integer.rotateLeft(hash, 22) - total ^ folded;
    }

    /**
     * Maps up to 32 ints to derived ints. acc, hash and mix all carry between elements, so each
     * output also depends on every earlier element.
     */
    public int[] transformInts(int[] xs)
    {
        int acc = seed;
        int hash = 320315749;
        int mix = Integer.bitCount(acc) ^ 0x1317A165;
        // The output length is min(length, 32), or zero for null, and the loop bound is read from
        // it.
        int[] res = new int[xs == null?0:(Math.min(xs.length, 32))];

        for(int i=0, m=res.length;i<m;i++)
        {
            int x = xs[i];
            int t = mix + (Integer.reverseBytes(acc) ^ acc);

            // And binds before xor; the low two bits of (hash | acc) ^ (hash & 0x22F) pick the
            // arm.
            switch(((hash | acc) ^ hash & 0x22F) & 3)
            {
                // acc ^ acc is zero, so this arm is t ^= t - x.
                case 0: t ^= (acc ^ acc) + (t - x); break;
                case 1: hash += (hash + seed) * 819 - (Integer.bitCount(seed) ^ t); break;
                case 2: acc += (hash | t) ^ hash & 0x37; break;
                default: acc ^= hash - seed ^ (hash + x) * 963;
            }

            mix = t ^ acc * seed;
            // acc is replaced by hash rotated by the low bits of x; the switch's change to acc
            // survives only through mix, computed just above.
            acc = Integer.rotateRight(hash, x & 31);
            hash -= (seed | hash) ^ hash & 0x2C2;
            res[i] = Integer.rotateLeft(hash, 12) ^ acc ^ mix;
        }

        return res;
    }

    /**
     * Derives one int per input (up to 32) and returns those derived values sorted, not the input
     * values; null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending)
    {
        int acc = seed;
        int h = Integer.bitCount(acc) ^ 0x1317A408;
        int n = values != null ? Math.min(values.length, 32) : 0;
        int[] buf = new int[n];
        for(int i=0;i<n;i++)
        {
            int x = values[i];
            int sum = h + (320316424 + x);
            // x is added in sum and subtracted here, with the rotate amount taken from the acc of
            // the previous step.
            h = sum + (320316424 - x + Integer.rotateRight(sum, acc & 0x1F));
            int t = ((h | acc) ^ h & 0x176) - (acc ^ Integer.reverse(seed));

            switch((t ^ x) & 0x3)
            {
                case 0:
                    acc = h - seed;
                    break;
                case 1:
                    acc = t - t * 320316424;
                    break;
                case 2:
                    acc = t - ((Integer.highestOneBit(x) ^ 0x1317A408) - (320316424 >> (x & 0x1F)));
                    break;
                case 3:
                    acc = t - (t * t + (Integer.bitCount(x) ^ 0x1317A408));
                    break;
                default:
                    acc = t + (t - x + (320316424 >>> (t & 0x1F)));
            }

            // Evaluates as (rotateLeft(320316424, 5) + h) ^ acc.
            buf[i] = Integer.rotateLeft(320316424, 5) + h ^ acc;
        }

        // selection sort, ascending or descending
        for(int i=0;i<n;i++)
        {
            // chosen tracks the extreme of buf[i..n-1]. Strict comparisons keep the first of equal
            // values, and the swap below moves it to position i.
            int chosen = i;
            int j = i + 1;
            for(;j<n;j++)
            {
                if(!descending
                   ? (buf[j] < buf[chosen])
                   : (buf[j] > buf[chosen]))
                {
                    chosen = j;
                }
            }
            // When chosen equals i, the swap leaves buf unchanged.
            int t = buf[i];
            buf[i] = buf[chosen];
            buf[chosen] = t;
        }
        return buf;
    }

    /**
     * Mixes one int with seed through a four-round loop and a two-bit switch.
     */
    public int mixValue(int x)
    {
        int acc = seed ^ x;
        int h = Integer.reverseBytes(acc) ^ 0x1317A2B4;
        int hash = 320316084;
        int shift = acc & 31;

        for (int i = 4; i > 0; --i)
        {
            // acc and shift do not change in the loop, so the test varies only through h, which
            // the else arm rewrites.
            if (acc << shift < h)
            {
                hash ^= hash - h;
            }
            else
            {
                h = (seed + hash) * 375;
            }
        }

        int t = h + Integer.rotateRight(h, seed & 31);
        // Subtraction and addition bind before xor: t ^ ((t - hash) + (highestOneBit(acc) ^ t)).
        int mix = t ^ t - hash + (Integer.highestOneBit(acc) ^ t);
        // The low two bits of mix rotated by shift choose the arm.
        switch(Integer.rotateLeft(mix, shift) & 3)
        {
            case 0: mix -= hash - x; break;
            case 1: mix += (Integer.lowestOneBit(acc) ^ mix) + (hash + mix); break;
            case 2: acc += seed * acc; break;
            case 3: mix ^= acc >>> (hash & 31); break;
            default: mix -= Integer.rotateLeft(mix, x & 31) ^ mix + mix;
        }
        int u = acc - Integer.rotateRight(mix, hash & 31);
        // And before xor: (hash | u) ^ (hash & 0x176).
        int w = (hash | u) ^ hash & 0x176;
        // Evaluates as (rotateLeft(w - (mix - w), 4) + mix) ^ u.
        return Integer.rotateLeft(w - (mix - w), 4) + mix ^ u;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag; null entries
     * count under the bare tag. The LinkedHashMap keeps keys in first-seen order, and equal
     * strings can land under different keys because the tag comes from running state.
     */
    public Map<String,Integer> tallyStrings(String[] arr)
    {
        int h = seed;
        int hash = 320316203;
        int mix = Integer.reverse(h) ^ 0x1317A32B;
        int n = arr!=null? Math.min(arr.length, 32):0;
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for(int i=0;i<n;i++)
        {
            // The string's hashCode feeds the state; null uses 0.
            int code = arr[i]==null?0:arr[i].hashCode();

            for(int k=0;k<3;k++)
            {
                // Signed test on the wrapped product; results of 0 or below take the else arm.
                if ((mix + h) * 877 >= 1)
                {
                    mix -= hash - code - Integer.rotateRight(hash, seed & 31);
                }
                else
                {
                    h -= mix + hash;
                }
            }

            for(int j=0;j<4;j++)
            {
                if (h + hash < hash)
                {
                    h += mix >> (mix & 31);
                }
                else
                {
                    hash = Integer.rotateRight(hash, mix & 31) ^ (seed ^ mix);
                }
            }

            // A value xored with itself is zero, so cancel is 0 and hash becomes 0 - (0 - seed),
            // which is seed, for every element.
            int cancel = mix * seed ^ mix * seed;
            hash = cancel - (cancel - seed);
            h ^= Integer.rotateRight(h, hash & 31) + (hash + hash);

            // The tag is in 0..31, and toHexString writes it unpadded as one or two digits; " abc
            // " with tag 26 gives the key "abc1a".
            String bucketKey = (((arr[i]==null?"":arr[i].trim())) + Integer.toHexString((Integer.rotateLeft(hash, 7) + mix ^ h) & 31));
            Integer curr = m.get(bucketKey);
            // The first sighting stores 1; each later one adds 1 to the stored count.
            m.put(bucketKey, curr==null?1:((int)curr + 1));
        }
        return m;
    }

    /**
     * Counts the first 64 characters into 16 bins. Each character adds 1 to 4 to one bin, so for n
     * characters the bins sum to between n and 4 * n; a null or empty s returns all zeros.
     */
    public int[] histogram16(String s)
    {
        int state = seed;
        int hash = 320316562;
        int mix = Integer.reverse(state) ^ 0x1317A492;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for(int i=0;i<n;i++)
        {
            char c = s.charAt(i);
            int t = hash ^ (hash + hash) * 689 - (mix + hash) * 737;
            int u = state + (mix + t) * 601;
            for(int k=0;k<2;k++)
            {
                // u - u is zero, so this is mix -= seed ^ mix.
                mix -= u - u ^ (seed ^ mix);
                // After the two rounds, u is t - 1.
                u = t - k;
            }
            // With u equal to t - 1, hash becomes 1 for every character, and mix then becomes 1 -
            // c.
            hash = t - u;
            state = u ^ mix * c;
            mix = hash - c;
            // The bin comes from the sign-cleared value mod 16 and the weight is (mix & 3) + 1;
            // for c = 'a' (97), mix is -96, whose low two bits are 0, so the weight is 1.
            counts[((Integer.rotateLeft(hash, 18) + mix ^ state) & 0x7FFFFFFF) % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    public long[] chainLongs(int[] values)
    {
        int state = seed;
        int hash = 320316371;
        int mix = Integer.reverseBytes(state) ^ 0x1317A3D3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // acc starts at zero, so out[0] is just the first element's packed word.
        long acc = 0L;
        for(int i=0;i<n;i++)
        {
            int v = values[i];
            // Shift binds before xor: hash ^ v ^ ((hash << (seed & 31)) ^ rotateLeft(hash, state &
            // 31)).
            int t = hash ^ v ^ (hash << (seed & 31) ^ Integer.rotateLeft(hash, state & 31));
            mix = mix ^ mix >>> (hash & 31) ^ state - seed;
            state = mix - state + Integer.rotateLeft(state, t & 31);
            hash = t - ((mix + mix) * 743 + t * state);
            int u = (seed | mix) ^ mix & 0x1DB;
            mix = mix ^ Integer.lowestOneBit(state) ^ u;
            state += state - mix;
            // each entry folds in all the entries before it
            acc ^= (long) (Integer.rotateLeft(hash, 30) - mix ^ state) << 32 ^ hash & 0xFFFFFFFFL;
            // Because each entry is a running xor, out[i - 1] ^ out[i] recovers element i's own
            // word.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs from seed and count alone; a negative count gives an
     * empty list. Because count is xored into the starting state, generateLongs(3) need not be a
     * prefix of generateLongs(5).
     */
    public List<Long> generateLongs(int count)
    {
        int state = seed ^ count;
        int hash = 320316103;
        int mix = Integer.reverseBytes(state) ^ 0x1317A2C7;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for(int i=0;i<n;i++)
        {
            switch((hash - mix) & 3)
            {
                case 0: hash ^= (state | mix) ^ state & 0x1AF; break;
                case 1: mix += (hash << (seed & 31)) + ((seed | mix) ^ mix & 0x1B5); break;
                // The position i enters the state here and in the state update below.
                case 2: state = ((seed | hash) ^ hash & 0x15C) - (state - i); break;
                default: mix ^= Integer.reverseBytes(seed);
            }
            int t = hash ^ ((state | mix) ^ state & 0x188) + hash * mix;
            state = ((state | i) ^ state & 0x30A) - Integer.rotateRight(state, seed & 31);
            mix -= mix ^ mix;
            // state - state is zero, so hash = -((t | mix) ^ (mix & 0x16E)).
            hash = state - state - ((t | mix) ^ mix & 0x16E);
            // Packs (rotateLeft(hash, 12) - mix) ^ state into the high word and hash, masked
            // against sign extension, into the low word.
            out.add((long) (Integer.rotateLeft(hash, 12) - mix ^ state) << 32 ^ hash & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Hashes up to the first 32 longs from last to first into one long whose low 32 bits are the
     * final hash. Null or empty input returns the packing of the start registers.
     */
    public long hashLongsReversed(long[] values)
    {
        int state = seed;
        int hash = 320316226;
        int mix = Integer.reverse(state) ^ 0x1317A342;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for(int i=0;i<n;i++)
        {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int diff = state - folded;
            // current is seed and stays fixed within the step.
            int current = seed;
            for(int k=0;k<4;k++)
            {
                // Arithmetic shift of mix by the low bits of seed, compared as signed values
                // against state.
                if (mix >> (current & 31) > state)
                {
                    mix += state * folded;
                }
                else
                {
                    state += diff >>> (state & 31);
                }
            }
            int[] parts = new int[3];
            // hash is recomputed from diff and folded only, not from its previous value.
            hash = (diff >> (current & 31)) + diff * folded + diff;
            mix += folded ^ hash;
            parts[0] = hash + hash;
            parts[1] = (mix | current) ^ mix & 0x2EC;
            parts[2] = hash * hash;
            for(int k=0;k<3;k++)
            {
                // Each parts entry contributes only its lowest set bit.
                state += (seed + mix) * 737 + (Integer.lowestOneBit(parts[k]) ^ hash);
            }
        }
        return (long) (Integer.rotateLeft(hash, 22) + mix ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Scans the first 32 values and compares target against a value derived from each one and the
     * running state. A later match overwrites an earlier one, and the result is -1 when none
     * matches.
     */
    public int findIndex(int[] values, int target)
    {
        int state = seed ^ target;
        int hash = 320316687;
        int mix = Integer.reverseBytes(state) ^ 0x1317A50F;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for(int i=0;i<n;i++)
        {
            int[] parts = new int[3];
            int v = values[i];
            int t = hash - ((mix + v) * 207 + (hash + mix));
            mix = mix - (t * v + Integer.rotateRight(t, v & 31)) ^ seed + t + (t + t);
            parts[0] = Integer.lowestOneBit(t) ^ mix;
            // parts[1] and parts[2] hold the same product, so the second and third rounds below
            // feed in the same value.
            parts[2] = parts[1] = mix * t;
            for(int k=0;k<3;k++)
            {
                int p = parts[k];
                mix ^= (state ^ p) + (Integer.highestOneBit(p) ^ mix);
            }
            // For non-negative state, state >>> k never exceeds state, so the first arm runs. For
            // negative state, only a shift of 0 keeps the first arm.
            if (state >>> (t & 31) <= state)
            {
                hash = t >> (state & 31);
            }
            else
            {
                // (mix | mix) is mix, so hash = mix ^ (mix & 0xF0), which is mix with bits 4 to 7
                // cleared.
                hash = (mix | mix) ^ mix & 0xF0;
            }
            int u = state ^ hash ^ hash * hash;
            state = u + (u * seed + (seed + u));
            // A later match overwrites found, so the last matching index is returned.
            if ((Integer.rotateLeft(hash, 9) ^ state ^ mix) == target) found = i;
        }
        return found;
    }

    public int scramble(int x)
    {
        int state = seed ^ x;
        int hash = 320316649;
        int mix = Integer.reverseBytes(state) ^ 0x1317A4E9;
        int zero = 0;
        for(int k=0;k<2;k++)
        {
            state -= ((state | x) ^ state & 0xF8) + (Integer.bitCount(state) ^ hash);
            // zero is mix ^ mix, which is 0, so hash grows by mix << (hash & 31).
            zero = mix ^ mix;
            hash += (mix << (hash & 31)) + zero;
        }
        int t = (hash ^ (hash + state) * 131 + seed * state) + (mix + state - zero);
        // state += state * state gives state * (1 + state), repeated four times with wraparound.
        for(int k=0;k<4;k++) state += state * state;
        // Addition and subtraction bind before xor: rotateLeft(t, 29) ^ (state + (x ^ state)) ^
        // (mix - (2 * t - (t ^ mix))).
        return Integer.rotateLeft(t, 29) ^ state + (x ^ state) ^ mix - (t + t - (t ^ mix));
    }

    /**
     * Generates min(64, max(0, count)) longs, using back = n - 1 - i, which counts down to 0, as
     * each step's position.
     */
    public List<Long> generateLongsReversed(int count)
    {
        int state = seed ^ count;
        int hash = 320315878;
        int mix = Integer.reverse(state) ^ 0x1317A1E6;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for(int i=0;i<n;i++)
        {
            int[] parts = new int[2];
            int back = n - 1 - i;
            int t = mix + (Integer.rotateLeft(hash, mix & 31) ^ (Integer.reverse(mix) ^ state)) + back ^ (seed ^ state);
            parts[0] = Integer.highestOneBit(t) ^ state;
            parts[1] = t + t;
            for(int k=0;k<2;k++) state = state + parts[k] + hash * state;
            // state - state is zero, so mix = reverse(state) ^ state.
            mix = (Integer.reverse(state) ^ state) + (state - state);
            // When back & 31 is 0, as at the last step, the rotation leaves state unchanged and
            // the else arm runs; a state of 0 or -1 does the same.
            if (Integer.rotateLeft(state, back & 31) != state)
            {
                state += hash - hash + (Integer.lowestOneBit(seed) ^ state);
                mix = (hash >>> (mix & 31)) - (hash >> (state & 31));
            }
            else
            {
                hash -= (Integer.bitCount(state) ^ mix) + back * hash;
            }
            out.add((long) (Integer.rotateLeft(hash, 30) ^ state ^ mix) << 32 ^ hash & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed-string-plus-hex-tag keys in first-seen order, with the
     * tag driven by running state that starts from seed.
     */
    public Map<String,Integer> tallyKeys(String[] arr)
    {
        int state = seed;
        int hash = 320316458;
        int mix = Integer.bitCount(state) ^ 0x1317A42A;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for(int i=0;i<n;i++)
        {
            String s = arr[i];
            int shift = (s == null ? 0 : s.hashCode()) & 31;
            mix += Integer.rotateLeft(mix, shift) - (mix ^ mix);
            // hash - hash and state - state both cancel, so after this loop mix is 0 and the
            // rotation added just above does not survive.
            for(int k=0;k<4;k++) mix = hash - hash - (state - state);
            int t;
            // With mix at 0, this is a signed test of hash * 129 against hash.
            if ((hash + mix) * 129 < hash)
            {
                mix -= (hash + state) * 389;
                t = mix - hash + ((state | mix) ^ state & 0x3A9);
            }
            else
            {
                t = Integer.rotateLeft(mix, hash & 31) ^ (seed ^ mix);
            }
            int u = state - t;
            Integer.rotateRight(u, hash & 31);
            hash = (u + u) * 591;
            // An unsigned shift of u by the bits taken from the string's hashCode.
            state = u + (u >>> shift);
            String original = arr[i];
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 23) ^ state ^ mix) & 31);
            Integer count = m.get(key);
            int next = 1;
            if (count != null) next = 1 + count.intValue();
            m.put(key, next);
        }
        return m;
    }

    /**
     * Counts the first 64 characters into 4 bins; each character adds 1 to 4 to one bin, so for n
     * characters the bins sum to between n and 4 * n.
     */
    public int[] histogram4(String s)
    {
        int state = seed;
        int hash = 320315879;
        int mix = Integer.reverse(state) ^ 0x1317A1E7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for(int i=0;i<n;i++)
        {
            char c = s.charAt(i);
            int t = (hash + mix) * 633;
            mix ^= t - c;
            // The low two bits of the wrapped product state * mix choose the arm.
            switch(state * mix & 3)
            {
                case 0: mix = (t + t) * 341; break;
                case 1: state -= Integer.rotateLeft(t, mix & 31); break;
                // (mix | mix) is mix, so t = mix ^ (mix & 0x377).
                case 2: t = (mix | mix) ^ mix & 0x377; break;
                case 3: state = state >> (mix & 31) ^ (seed ^ state); break;
                default: t += (t ^ mix) - (state + mix);
            }
            Integer.reverseBytes(t);
            for(int k=0;k<2;k++) mix ^= t + state;
            // Equals t * (1 - c), with wraparound.
            hash = t - c * t;
            counts[((Integer.rotateLeft(hash, 29) - mix ^ state) & 0x7FFFFFFF) % 4] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source map's iteration order. Each key
     * becomes prefix + key + a hex tag, and each value goes through String.valueOf. A null map
     * returns a new empty map, and a null prefix acts as an empty one.
     */
    public Map<String,String> prefixKeys(Map<String,String> map, String prefix)
    {
        int state = seed;
        int hash = 320316115;
        int mix = Integer.reverseBytes(state) ^ 0x1317A2D3;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet())
        {
            // String.valueOf turns a null key into "null", so key.hashCode below never sees null.
            String key = String.valueOf(entry.getKey());
            int t = state ^ (mix >> (key.hashCode() & 31)) + (state + mix);
            state = t + ((t << (seed & 31)) - hash * hash);
            switch(((state | seed) ^ state & 0x92) & 3)
            {
                case 0: state += (mix + hash) * 991; break;
                case 1: hash ^= hash + mix; break;
                case 2: hash += Integer.bitCount(hash) ^ hash; break;
                case 3: state ^= seed * mix; break;
                default: state ^= ((hash | hash) ^ hash & 0xD) - (mix + mix);
            }
            int u = mix + ((Integer.highestOneBit(hash) ^ mix) + Integer.rotateLeft(mix, seed & 31));
            // u - (u + hash) leaves mix = -hash.
            mix = u - (u + hash);
            // The tag is the full 32-bit value in unpadded hex, one to eight digits. If two
            // entries produce the same new key, the later value replaces the earlier one.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 27) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public Map<String,Integer> countTagged(String[] arr)
    {
        int state = seed;
        int hash = Integer.reverse(state) ^ 0x1317A224;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for(int i=0;i<n;i++)
        {
            String s = arr[i];
            if (s != null)
            {
                s.hashCode();
            }
            // t comes from state alone; the string supplies the key text below but is not folded
            // into state.
            int t = state - 320315940;
            for(int k=0;k<3;k++)
            {
                if ((Integer.lowestOneBit(320315940) ^ t) < 320315940)
                {
                    hash = t << (seed & 31);
                }
                else
                {
                    hash -= hash * k;
                }
            }
            state = t - Integer.rotateRight(hash, 4);
            // hash -= hash leaves 0, so the tag below depends only on state and the constant.
            hash -= hash;
            String original = arr[i];
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(320315940, 19) + hash ^ state) & 31);
            Integer count = m.get(key);
            int next = 1;
            if (count != null) next = 1 + count.intValue();
            m.put(key, next);
        }
        return m;
    }

    public long hashGrid(int[][] grid)
    {
        int state = seed;
        int hash = 320315799;
        int mix = Integer.reverseBytes(state) ^ 0x1317A197;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for(int r=0;r<rows;r++)
        {
            int[] row = grid[r];
            if (row == null) continue;
            for(int c=0,cols=Math.min(row.length, 16);c<cols;c++)
            {
                int v = grid[r][c];
                // Subtraction binds before xor: hash + ((hash - v) ^ (mix - seed)) + (state + mix)
                // - (rotateRight(mix, seed & 31) + (state - mix)).
                hash = hash + (hash - v ^ mix - seed) + (state + mix) - (Integer.rotateRight(mix, seed & 31) + (state - mix));
                state = Integer.rotateRight(mix, state & 31);
                for(int k=0;k<2;k++)
                {
                    mix -= Integer.reverse(seed) ^ hash ^ seed * state;
                    // state ^= bitCount(state) ^ state sets state to the popcount of its old
                    // value, 0..32; starting from -1, the first round gives 32 and the second
                    // gives 1.
                    state ^= Integer.bitCount(state) ^ state;
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 14) + mix ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Groups up to 32 ints into keys 0..8 of a TreeMap, keeping input order within each list and
     * storing v ^ mix rather than v.
     */
    public Map<Integer,List<Integer>> bucketInts(int[] data)
    {
        int state = seed;
        int hash = 320316609;
        int mix = Integer.reverse(state) ^ 0x1317A4C1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer,List<Integer>> out = new TreeMap<Integer,List<Integer>>();
        for(int i=0;i<n;i++)
        {
            int v = data[i];
            for(int k=0;k<4;k++)
            {
                // Signed test on the wrapped square of hash.
                if (hash * hash >= 7)
                {
                    // (mix & 0x3CD) ^ mix clears the bits of 0x3CD from mix.
                    mix = mix & 0x3CD ^ (mix | mix);
                }
                else
                {
                    state += hash + hash;
                }
            }
            // Evaluates as hash ^ ((mix + v) - (reverseBytes(hash) ^ state)).
            int t = hash ^ mix + v - (Integer.reverseBytes(hash) ^ state);
            hash = t + (mix ^ seed);
            int sum = state + mix;
            switch(sum & 3)
            {
                case 0: hash += state - hash - (state << (seed & 31)); break;
                case 1: hash += sum * 711 - (Integer.lowestOneBit(state) ^ state); break;
                case 2:
                {
                    int d = state - mix;
                    // d ^ d is zero, so this arm resets state to 0.
                    state = d ^ d;
                    break;
                }
                default: state ^= (state | hash) ^ state & 0x205;
            }
            // (mix | mix) is mix, so u = mix ^ (mix ^ (mix & 0x2D9)), which is mix & 0x2D9.
            int u = mix ^ ((mix | mix) ^ mix & 0x2D9);
            mix = u + (hash + u - (state + u) * 893);
            // Taking the sign-cleared value mod 9 gives a key in 0..8.
            int idx = ((Integer.rotateLeft(hash, 27) + mix ^ state) & 0x7FFFFFFF) % 9;
            List<Integer> grp = out.get(idx);
            if (grp == null)
            {
                grp = new ArrayList<Integer>();
                out.put(idx, grp);
            }
            grp.add(v ^ mix);
        }
        return out;
    }

    public Map<String,Integer> tallyTagged(String[] arr)
    {
        int state = seed;
        int hash = Integer.reverse(state) ^ 0x1317A20E;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for(int i=0;i<n;i++)
        {
            String s = arr[i];
            int code = s == null ? 0 : s.hashCode();
            int t;
            // This branch runs only when hash, shifted left by the low bits of the string's
            // hashCode, equals exactly 24.
            if (hash << (code & 31) == 24)
            {
                hash += (hash | hash) ^ hash & 0x14A;
                t = state >> (state & 31) ^ ((hash | 0x1317A20E) ^ hash & 0x27F);
            }
            else
            {
                t = hash - code;
            }
            int u = state + t;
            // u - u is zero; highestOneBit(hash) ^ hash is hash with its top set bit cleared, so w
            // = hash + that - (u + 320315918) * 599.
            int w = hash + (Integer.highestOneBit(hash) ^ hash) - ((u + 320315918) * 599 - (u - u));
            state = u + (seed + 320315918);
            hash = w + (Integer.highestOneBit(state) ^ 0x1317A20E);
            String original = arr[i];
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(320315918, 14) + hash ^ state) & 31);
            Integer count = m.get(key);
            int next = 1;
            if (count != null) next = 1 + count.intValue();
            m.put(key, next);
        }
        return m;
    }

    public long foldLongs(long[] values)
    {
        int state = seed;
        int hash = 320316578;
        int mix = Integer.reverseBytes(state) ^ 0x1317A4A2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for(int i=0;i<n;i++)
        {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            for(int k=0;k<2;k++)
            {
                // The second round reads the mix left by the first; k enters only through state |
                // k.
                mix = ((state | k) ^ state & 0xB4)
                        + (state - (Integer.rotateRight(hash, hash & 31) + Integer.rotateRight(mix, folded & 31)));
            }
            switch((mix ^ state) & 3)
            {
                case 0: Integer.rotateRight(state, state & 31); break;
                // (mix | mix) is mix, so this subtracts mix with the bits of 0x1F3 cleared.
                case 1: mix -= (mix | mix) ^ mix & 0x1F3; break;
                // hash ^ hash cancels, so hash -= state ^ folded.
                case 2: hash -= state ^ hash ^ (hash ^ folded); break;
                case 3: Integer.lowestOneBit(mix); break;
            }
            int rotated = Integer.rotateLeft(hash, hash & 31);
            int t = rotated + mix * seed;
            mix ^= Integer.rotateRight(hash, seed & 31) ^ t * mix;
            // Shift binds before xor: bitCount(seed) ^ hash ^ (mix << (folded & 31)).
            state = t + (t ^ seed) + (Integer.bitCount(seed) ^ hash ^ mix << (folded & 31));
        }
        // Packs rotateLeft(hash, 2) ^ state ^ mix into the high word and hash, masked against sign
        // extension, into the low word.
        return (long) (Integer.rotateLeft(hash, 2) ^ state ^ mix) << 32 ^ hash & 0xFFFFFFFFL;
    }

    public Map<String,Integer> countStrings(String[] arr)
    {
        int state = seed;
        int hash = 0x1317A35D ^ Integer.bitCount(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for(int i=0;i<n;i++)
        {
            String s = arr[i];
            int code = s == null ? 0 : s.hashCode();
            // Equals state - seed + (hash - seed).
            int t = state - seed + (hash - seed);
            // Addition binds before xor: t - ((t + hash) ^ ((state + code) * 979)).
            int u = t - (t + hash ^ (state + code) * 979);
            int shift = hash & 31;
            int w;
            if (Integer.rotateLeft(hash, shift) < u)
            {
                w = Integer.rotateLeft(state, shift) ^ (u ^ hash);
            }
            else
            {
                w = state + Integer.rotateLeft(u, shift);
            }
            // This reads only hash and seed, and hash changes nowhere else, so hash runs through
            // the same sequence for every input array.
            for(int k=0;k<3;k++) hash += Integer.rotateLeft(hash, seed & 31);
            state = w - (seed + u + (code + w));
            String original = arr[i];
            // The tag is the low five bits of (rotateLeft(u, 14) - hash) ^ state, written in
            // unpadded hex.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(u, 14) - hash ^ state) & 31);
            Integer count = m.get(key);
            int next = 1;
            if (count != null) next = 1 + count.intValue();
            m.put(key, next);
        }
        return m;
    }

    public int searchIndex(int[] values, int target)
    {
        int state = seed ^ target;
        int hash = 320316613;
        int mix = Integer.bitCount(state) ^ 0x1317A4C5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for(int i=0;i<n;i++)
        {
            int v = values[i];
            // v enters state through the state * v product.
            state = (state ^ ((state + seed) * 661 ^ state * v)) + (mix * mix + mix * seed);
            hash = hash + (mix + v) + ((state << (seed & 31)) - Integer.rotateLeft(state, v & 31));
            // Signed comparison of the wrapped product seed * hash against hash.
            if (seed * hash <= hash)
            {
                int t = hash + state;
                // t ^ t is zero, so this arm clears mix.
                mix = t ^ t;
                hash += v * hash ^ (state ^ hash);
            }
            else
            {
                // Shifts bind before & and ^: (state & ~0x36A) ^ (state >>> (mix & 31)).
                mix -= (state | state) ^ state & 0x36A ^ state >>> (mix & 31);
            }
            // A later match overwrites found, so the last matching index is returned; -1 means no
            // match.
            if ((Integer.rotateLeft(hash, 11) - mix ^ state) == target) found = i;
        }
        return found;
    }

    /**
     * Runs x through a new IntMixer's mix, then mixes that result with seed. x is not read again,
     * so two inputs that IntMixer maps to the same value give the same result.
     */
    public int mixDerived(int x)
    {
        int[] parts = new int[2];
        int derived = new IntMixer().mix(x);
        int state = seed ^ derived;
        int mix = 0x1317A345 ^ Integer.reverseBytes(state);
        parts[0] = Integer.lowestOneBit(state) ^ mix;
        // mix - mix is zero.
        parts[1] = mix - mix;
        // The second round shifts by parts[1] & 31, which is 0, so mix ends equal to state.
        for(int k=0;k<2;k++) mix = state >> (parts[k] & 31);
        // (mix | mix) is mix, and subtraction binds before xor: state ^ ((mix ^ (mix & 0x218)) -
        // rotateLeft(mix, 5)).
        int t = state ^ ((mix | mix) ^ mix & 0x218) - Integer.rotateLeft(mix, 5);
        int sum = mix + derived;
        int u = sum - ((sum >> (derived & 31)) - (mix - derived));
        int w = mix - ((Integer.reverseBytes(seed) ^ t) - mix * derived);
        for(int k=0;k<2;k++)
        {
            int shift = w & 31;
            // Comparing the unsigned shift of t with 21 picks either the product term or a
            // rotation of u.
            u ^= t >>> shift < 21 ? (Integer.reverse(derived) ^ t) - u * t : Integer.rotateRight(u, shift);
        }
        // Evaluates as (rotateLeft((t * u) ^ u, 29) + w) ^ t.
        return Integer.rotateLeft(t * u ^ u, 29) + w ^ t;
    }

    public int[] stirInts(int[] xs)
    {
        int state = seed;
        int hash = 320315824;
        int mix = Integer.reverse(state) ^ 0x1317A1B0;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] res = new int[n];
        for(int i=0;i<n;i++)
        {
            int v = xs[i];
            int t = hash + (hash * state + (hash + seed) * 29);
            // The else arm runs only when v ^ t is exactly 10.
            if ((v ^ t) != 10)
            {
                mix = (state >>> (mix & 31)) - Integer.rotateLeft(mix, seed & 31);
                t ^= mix * state;
            }
            else
            {
                state += mix + state + ((mix | t) ^ mix & 0x43);
            }
            // And binds before xor: state ^= 2 * state + ((seed | state) ^ (state & 0x393)).
            state ^= state + state + ((seed | state) ^ state & 0x393);
            hash = t - ((mix | t) ^ mix & 0x235);
            // Evaluates as (rotateLeft(hash, 4) + mix) ^ state.
            res[i] = Integer.rotateLeft(hash, 4) + mix ^ state;
        }
        return res;
    }
}
