/*
 * Deterministic mixing routines that turn ints, longs, doubles, strings, byte arrays, int matrices
 * and string maps into derived ints, longs, texts, arrays, lists and maps, all starting from the
 * public int field state. Each method copies state into local variables and runs the input through
 * rounds of rotations, shifts, XORs and wrapping multiplications. It then returns a newly built
 * result and leaves its argument unchanged. Inputs are cut before mixing: strings to 64 chars,
 * arrays to 32 elements, matrices to 16 rows by 16 columns, while maps are walked in full. No
 * method of the class assigns state, so calls need no particular order, but changing state changes
 * every result.
 */
package app.hash134;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash22.HashMixer;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all seeded from {@link #state}.
 * Inputs are truncated to a fixed number of elements or characters before mixing.
 */
public final class IntHasher
{
    /**
     * Starting value for every routine: each method copies or XORs it into its locals, and most
     * also fold it into every round, so any change here alters every output of every method.
     */
    public int state = 451737;
    /**
     * Final and fixed at construction, so it keeps one value for the life of the instance.
     */
    public final long salt;

    public IntHasher()
    {
        salt = 898320611L;
    }

    /**
     * Maps each of the first 64 chars to exactly one output char, so the result length is
     * min(text.length(), 64), and a null text yields "". charAt counts UTF-16 code units, so the
     * limit can fall inside a surrogate pair. Because hash, mix and seed carry across iterations,
     * each output char depends on state and on every earlier input char.
     */
    public String mixString(String text)
    {
        int hash = state;
        int reversed = Integer.reverse(hash);
        int mix = 898320695;
        int seed = reversed ^ 0x358b4937;
        if (text == null)
        {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++)
        {
            char ch = text.charAt(index);
            // Multiplication binds tighter than XOR, so this is hash ^ ((state + mix) * 217), with
            // int overflow wrapping silently.
            int step = hash ^ (state + mix) * 217;
            int rotated = Integer.rotateLeft(seed, mix & 31);
            // Only the highest set bit of ch enters here, so chars that share it, such as 'a' (97)
            // and 'b' (98), both contribute 64.
            hash = step ^ Integer.highestOneBit(ch) ^ rotated;
            for (int round = 0; round < 3; round++)
            {
                hash -= (state + hash) * 913 ^ (Integer.reverse(seed) ^ hash);
                mix ^= Integer.rotateLeft(hash, mix & 31) + (mix + round);
            }
            mix -= Integer.rotateLeft(hash, hash & 31);
            // Masking with 63 gives 0..63 and adding 32 moves it into 32..95, space through
            // underscore; for example a masked value of 33 becomes 65, which is 'A'.
            builder.append((char) (((Integer.rotateLeft(mix, 19) + seed ^ hash) & 63) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts the first 32 items into an insertion-ordered map keyed by the trimmed item plus a
     * short hex suffix taken from the running state. A null array gives an empty map, and a null
     * item is mixed as hash code 0 and keyed from the empty string. Equal items at different
     * positions can receive different suffixes because the state keeps moving, so they may be
     * counted under separate keys.
     */
    public Map<String, Integer> countStrings(final String[] items)
    {
        int hash = state;
        int reversed = Integer.reverseBytes(hash);
        int mix = 898321313;
        int seed = reversed ^ 0x358b4ba1;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++)
        {
            String entry = items[index];
            // Only the String hashCode of the item feeds the mix. Items with equal hash codes
            // therefore drive the state identically, although their key texts still differ.
            int code = entry == null ? 0 : entry.hashCode();
            int left = Integer.rotateRight(hash, hash & 31) + Integer.rotateRight(hash, mix & 31);
            // & and << bind tighter than ^, so this reads mix - ((mix | state) ^ (mix & 0x119) ^
            // (seed << (seed & 31))).
            int mid = mix - ((mix | state) ^ mix & 0x119 ^ seed << (seed & 31));
            int right = ((state | seed) ^ seed & 0x283) + Integer.rotateRight(mid, left & 31) ^ mid;
            int shift = code & 31;
            seed -= right >>> shift;
            hash = left - (right - state - (left >>> (right & 31)));
            if (seed - code != right)
            {
                int fold = right - (Integer.rotateLeft(seed, state & 31) ^ ((right | right) ^ right & 0x15e));
                mix = fold ^ hash + fold;
            }
            else
            {
                mix = right - (hash >>> shift);
            }
            String raw = items[index];
            // The suffix comes from a value masked to 0..31, so it is one or two lowercase hex
            // digits: 26 gives "1a", and the item " pear " becomes the key "pear1a". Raw items
            // that differ only in surrounding whitespace can map to the same key.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 11) ^ hash ^ seed) & 31);
            // A first occurrence stores 1 and each repeat adds 1. LinkedHashMap keeps keys in the
            // order they were first put.
            Integer count = out.get(key);
            int total = 1;
            if (count != null)
            {
                total = 1 + count.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals needle, or -1
     * for a null array, an empty array or no match. The element is never compared with needle
     * directly. It is folded into the running hash, and the mixed result is what gets compared.
     */
    public int indexOfMatch(final int[] arr, final int needle)
    {
        int hash = state ^ needle;
        Integer.bitCount(hash);
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++)
        {
            int candidate = arr[index];
            int diff = hash - candidate;
            int top = Integer.highestOneBit(hash) ^ diff;
            int mix = diff - (top + hash * state);
            int spread = mix - hash - (hash >> (mix & 31));
            // The test uses the wrapped product (hash + hash) * 909, so which branch runs follows
            // int overflow, not the true size of hash.
            if ((hash + hash) * 909 <= 5)
            {
                hash = hash + candidate ^ Integer.rotateRight(mix, spread & 31);
                mix += Integer.rotateRight(mix, state & 31) - hash * spread;
            }
            else
            {
                hash ^= Integer.rotateRight(hash, state & 31) - (hash - hash);
            }
            int fold = Integer.rotateRight(spread, state & 31) ^ spread;
            // Subtraction binds before XOR, so the compared value is hash ^ (rotateLeft(mix, 17) -
            // fold). found is overwritten on every hit, which is why a later match wins.
            if ((hash ^ Integer.rotateLeft(mix, 17) - fold) == needle)
            {
                found = index;
            }
        }
        return found;
    }

    /**
     * Single-value mixer. It derives seed, mid, fold, left and right from value and state in a
     * fixed chain. The low two bits of hash * right then pick one of four updates, and left, right
     * and hash are combined into the result. The same value and state always give the same int.
     */
    public int scramble(int value)
    {
        int hash = state ^ value;
        int seed = Integer.reverseBytes(hash) ^ 0x358b4b66;
        // Only the low five bits of value set the unsigned shift applied to hash, so values that
        // differ by a multiple of 32 start with the same shift distance.
        int shift = value & 31;
        int base = 0x358b4b66 ^ hash >>> shift;
        int mid = base - (((base | seed) ^ base & 0x2b8) - ((hash | value) ^ hash & 0x344));
        int fold = seed - ((mid >> (seed & 31)) + (mid + seed) * 47);
        int left = mid - value * fold;
        int right = fold - (fold + fold) * 657;
        // hash * right & 3 groups as (hash * right) & 3, so the low two bits of the wrapped
        // product choose the case.
        switch (hash * right & 3)
        {
            case 0:
            {
                hash = right >>> shift ^ left + right;
                break;
            }
            case 1:
            {
                right -= left * right + (state ^ right);
                break;
            }
            case 2:
            {
                hash -= (state + hash) * 363;
                break;
            }
            default:
            {
                hash = right ^ state;
            }
        }
        // Evaluates as (rotateLeft(left, 14) - right) ^ hash, since subtraction binds tighter than
        // XOR. Case 1 changes right, so it feeds in here as well as through hash.
        return Integer.rotateLeft(left, 14) - right ^ hash;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces whose concatenation is exactly that prefix;
     * a null or empty text yields an empty array. Each char is appended before the cut test, and
     * whatever remains is flushed after the loop, so no piece is ever empty.
     */
    public String[] splitChunks(String text)
    {
        int hash = state;
        int reversed = Integer.reverse(hash);
        int mix = 898320697;
        int seed = reversed ^ 0x358b4939;
        if (text == null)
        {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++)
        {
            char ch = text.charAt(index);
            int step = seed + ((Integer.bitCount(hash) ^ hash) + (mix >> (mix & 31)));
            // mix * ch & 3 groups as (mix * ch) & 3, so the char chooses the case together with
            // mix through their wrapped product.
            switch (mix * ch & 3)
            {
                case 0:
                {
                    mix -= Integer.rotateLeft(mix, state & 31);
                    break;
                }
                case 1:
                {
                    mix -= step - hash;
                    break;
                }
                case 2:
                {
                    mix -= step >>> (state & 31);
                    break;
                }
                case 3:
                {
                    mix = (mix ^ step) + (step & 0xc9 ^ (step | ch));
                    break;
                }
                default:
                {
                    hash ^= Integer.bitCount(hash) ^ hash;
                }
            }
            // Precedence makes this (hash | mix) ^ (hash & 0x3de). The next three lines then
            // rebuild mix, hash and seed from it, and that order matters because each line reads
            // the value just written.
            int blend = (hash | mix) ^ hash & 0x3de;
            mix = Integer.lowestOneBit(hash) ^ blend;
            hash *= mix;
            seed = blend ^ (hash ^ mix);
            current.append(ch);
            // Mask 6 tests bits 1 and 2 together: a value of 9 (binary 1001) closes the piece,
            // while 10 (binary 1010) does not.
            if (((Integer.rotateLeft(mix, 28) + seed ^ hash) & 6) == 0)
            {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0)
        {
            chunks.add(current.toString());
        }
        // Passing an array of the exact size lets ArrayList.toArray fill it and return it without
        // allocating another.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Distributes the first 32 values into slots 0..15 and stores each one as val ^ seed rather
     * than val itself. The TreeMap lists slots in ascending order, each list keeps input order,
     * and only slots that received a value appear. A null or empty array returns an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(final int[] values)
    {
        int hash = state;
        int reversed = Integer.reverseBytes(hash);
        int mix = 898321069;
        int seed = reversed ^ 0x358b4aad;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < limit; index++)
        {
            int val = values[index];
            // Three rounds fold the bit-reversed value into hash before mix is scaled by seed, so
            // an element's slot depends on all earlier elements through hash, mix and seed.
            for (int round = 0; round < 3; round++)
            {
                hash ^= mix - state - (Integer.reverse(val) ^ hash);
                mix ^= Integer.bitCount(seed) ^ mix;
            }
            mix *= seed;
            int blend = hash + (seed * hash + (Integer.highestOneBit(state) ^ hash));
            if (seed - seed != 11)
            {
                hash = blend ^ ((blend + val) * 669 ^ (Integer.highestOneBit(blend) ^ mix));
                seed -= seed + mix;
            }
            else
            {
                hash = blend + (state + mix);
            }
            seed ^= state * seed;
            // Clearing the sign bit before % keeps the slot non-negative: -5 & 0x7fffffff is
            // 2147483643, and 2147483643 % 16 is 11.
            int slot = ((Integer.rotateLeft(mix, 11) ^ hash ^ seed) & 0x7fffffff) % 16;
            List<Integer> bucket = buckets.get(slot);
            if (bucket == null)
            {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            // Uses seed after this element's updates, so reading the stored number back as val
            // needs that same seed.
            bucket.add(Integer.valueOf(val ^ seed));
        }
        return buckets;
    }

    /**
     * Combines two ints with state into one int through two fixed two-round loops. The arguments
     * are not symmetric. Both start inside left ^ right ^ state, but left alone also sets a
     * rotation distance in the return expression, so swapping them can change the result.
     */
    public int combine(final int left, final int right)
    {
        int hash = right ^ left ^ state;
        int bits = Integer.bitCount(hash);
        int mix = 898321118;
        // seed comes only from the bit count of the XOR, which is 0..32, so seed takes at most 33
        // values before the loops run; acc still carries the full hash through hash - seed.
        int seed = bits ^ 0x358b4ade;
        int acc = Integer.rotateRight(898321118, seed & 31) + (hash - seed);
        Integer.rotateLeft(seed, acc & 31);
        for (int round = 0; round < 2; round++)
        {
            mix ^= Integer.rotateRight(seed, mix & 31);
        }
        int fold = (acc ^ mix) - (mix + mix) * 255 ^ mix;
        for (int round = 0; round < 2; round++)
        {
            // Each acc update reads seed and each seed update reads the new acc, so the two lines
            // must stay in this order within a round.
            acc ^= Integer.highestOneBit(fold) ^ fold ^ (seed + acc) * 269;
            seed -= Integer.lowestOneBit(acc) ^ acc ^ (state + seed) * 969;
        }
        int doubled = seed + seed;
        // Groups as (rotateLeft(rotateRight(acc, left & 31) ^ fold, 30) + (seed + (doubled -
        // doubled * 375))) ^ acc; only the low five bits of left pick the inner rotation.
        return Integer.rotateLeft(Integer.rotateRight(acc, left & 31) ^ fold, 30) + (seed + (doubled - doubled * 375)) ^ acc;
    }

    /**
     * Passes value through HashMixer.mixIntFinal on a new HashMixer for each call, then mixes that
     * result with state. Three conditional rounds and a switch on the low two bits of fold + state
     * follow.
     */
    public int mixWithHelper(final int value)
    {
        int mixed = new HashMixer().mixIntFinal(value);
        int hash = state ^ mixed;
        int reversed = Integer.reverseBytes(hash);
        int mix = 898320954;
        int seed = reversed ^ 0x358b4a3a;
        for (int round = 0; round < 3; round++)
        {
            // Precedence gives ((state | seed) ^ (seed & 0x227)) < 17, a signed comparison, so
            // negative values always take the first branch.
            if (((state | seed) ^ seed & 0x227) < 17)
            {
                mix ^= Integer.lowestOneBit(mixed) ^ seed;
            }
            else
            {
                mix = ((seed | seed) ^ seed & 0x345) - (mix + seed);
            }
        }
        int base = hash - (mix + mixed) * 55;
        int fold = base ^ (base + mixed) * 879 - (seed + base);
        // 3 & fold + state groups as 3 & (fold + state): residues 0 and 1 have their own cases,
        // and 2 and 3 share the default.
        switch (3 & fold + state)
        {
            case 0:
            {
                seed ^= (state + seed) * 201 - mix * mix;
                break;
            }
            case 1:
            {
                mix += seed ^ fold;
                break;
            }
            default:
            {
                seed += ((seed | mix) ^ seed & 0x3bd) + (mix ^ mix);
            }
        }
        // Returns (rotateLeft(mix - (mixed ^ seed), 27) - seed) ^ fold, where mixed is the
        // helper's output computed at the start.
        return Integer.rotateLeft(mix - (mixed ^ seed), 27) - seed ^ fold;
    }

    /**
     * Emits one long per input value, up to 32, with a null array giving an empty array. Each
     * entry is the XOR of all packed words produced so far: out[0] is the first word and out[k] is
     * out[k-1] ^ word k. A single word can therefore be recovered as out[k] ^ out[k-1].
     */
    public long[] accumulateLongs(final int[] values)
    {
        int hash = state;
        int bits = Integer.bitCount(hash);
        int mix = 898321421;
        int seed = bits ^ 0x358b4c0d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int index = 0; index < limit; index++)
        {
            int val = values[index];
            int step = hash + ((mix + val) * 377 + (Integer.bitCount(mix) ^ mix));
            // mix * 7 wraps, so the branch follows the signed wrapped product rather than the real
            // size of mix.
            if (mix * 7 > seed)
            {
                seed -= seed - step;
            }
            else
            {
                step = step * step ^ mix * mix;
            }
            int turned = Integer.reverse(mix) ^ seed;
            int blend = seed ^ (seed & 0x376 ^ seed ^ turned + turned);
            int spread = blend - ((blend >>> (turned & 31)) + (mix + mix));
            mix += Integer.rotateLeft(turned, state & 31);
            hash = turned ^ (state ^ turned) - (val ^ mix);
            int sum = hash + spread;
            seed = spread - (sum * 583 - sum * 115);
            // Packs (rotateLeft(mix, 17) + seed) ^ hash into the high 32 bits and mix into the low
            // 32. The 0xffffffffL mask keeps a negative mix from sign-extending and flipping all
            // the high bits.
            acc ^= (long) (Integer.rotateLeft(mix, 17) + seed ^ hash) << 32 ^ mix & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long made of two packed 32-bit words, walking from index
     * limit - 1 down to 0. A null or empty array returns the packed starting values.
     */
    public long foldLongs(final long[] values)
    {
        int hash = state;
        int bits = Integer.bitCount(hash);
        int mix = 898321240;
        int seed = bits ^ 0x358b4b58;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++)
        {
            long raw = values[limit - 1 - index];
            int joined = mix | seed;
            hash += (mix & 0x264 ^ joined) - Integer.rotateRight(mix, seed & 31);
            // Each long enters only as a shift distance. Its high and low halves are XORed and the
            // low five bits choose how far mix is shifted, so longs that agree in those five bits
            // affect the result identically.
            mix -= mix >>> ((int) (raw ^ raw >>> 32) & 31) ^ (joined ^ mix & 0x1e9);
            seed = (seed + mix) * 295;
            for (int round = 0; round < 4; round++)
            {
                int shift = mix & 31;
                // mix stays fixed through these four rounds, so every round uses the same shift
                // while the signed comparison decides whether seed or hash changes.
                if (Integer.rotateRight(hash, shift) > seed)
                {
                    seed ^= hash + mix;
                }
                else
                {
                    hash ^= Integer.rotateLeft(mix, shift);
                }
            }
        }
        // High word (rotateLeft(mix, 14) + seed) ^ hash; low word the unsigned bits of mix.
        return (long) (Integer.rotateLeft(mix, 14) + seed ^ hash) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Same counting contract as countStrings but with its own mixing chain. It takes the first 32
     * items, keys each as the trimmed item plus a one- or two-digit hex suffix from a value masked
     * to 0..31, increments the count on a repeated key and keeps first-seen order.
     */
    public Map<String, Integer> tallyStrings(final String[] items)
    {
        int hash = state;
        int reversed = Integer.reverse(hash);
        int mix = 898320978;
        int seed = reversed ^ 0x358b4a52;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> totals = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++)
        {
            String name = items[index];
            int code = name == null ? 0 : name.hashCode();
            int shift = code & 31;
            int base = seed - (Integer.rotateLeft(mix, shift) + (seed - hash));
            int spin = Integer.rotateLeft(base, state & 31) - (base ^ code);
            int fold = base ^ base >>> (state & 31);
            // hash + state & 3 groups as (hash + state) & 3, so each of the four cases handles one
            // residue.
            switch (hash + state & 3)
            {
                case 0:
                {
                    spin = ((hash | fold) ^ hash & 0x205) - Integer.rotateRight(fold, shift);
                    break;
                }
                case 1:
                {
                    fold += (spin + code) * 53;
                    break;
                }
                case 2:
                {
                    hash ^= fold + code;
                    break;
                }
                case 3:
                {
                    hash = hash + code + (state + fold) * 53;
                    break;
                }
                default:
                {
                    fold -= fold - fold + Integer.rotateLeft(hash, state & 31);
                }
            }
            int product = hash * fold;
            // Compares the wrapped product with 20, so the else branch runs only when hash * fold
            // wraps to exactly 20.
            if (product != 20)
            {
                fold -= (spin ^ spin) - code * fold;
                hash = product;
            }
            else
            {
                hash -= hash >> shift;
            }
            seed = fold ^ (Integer.rotateRight(fold, hash & 31) ^ (spin ^ spin));
            // & binds tighter than ^ and << is applied before the outer subtraction: spin -
            // (((state | hash) ^ (hash & 0x31b)) - (hash << (seed & 31))).
            mix = spin - (((state | hash) ^ hash & 0x31b) - (hash << (seed & 31)));
            String raw = items[index];
            String id = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 20) - seed ^ hash) & 31);
            Integer previous = totals.get(id);
            int total = 1;
            if (previous != null)
            {
                total = 1 + previous.intValue();
            }
            totals.put(id, total);
        }
        return totals;
    }

    /**
     * Multiplies each of the first 32 values by a factor in 1..128 and divides by |seed| + 1,
     * which is at least 1. The sign is therefore kept, the magnitude grows at most 128 times, zero
     * stays zero, NaN stays NaN and infinities keep their sign. A null array yields an empty
     * array.
     */
    public double[] scaleDoubles(final double[] values)
    {
        int hash = state;
        int bits = Integer.bitCount(hash);
        int mix = 898321003;
        int seed = bits ^ 0x358b4a6b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int pos = 0; pos < count; pos++)
        {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so the sign bit and
            // exponent do not enter the mix.
            int part = (int) Double.doubleToLongBits(values[pos]);
            // The ternary picks between two seed increments by a signed comparison of (hash |
            // hash) ^ (hash & 0x2b7) against mix. Only the first arm reads part.
            seed += ((hash | hash) ^ hash & 0x2b7) < mix ? (mix + part) * 341 + (part + seed) * 261 : mix ^ Integer.reverse(hash);
            int scaled = (hash + seed) * 5;
            mix = scaled - scaled;
            int blend = scaled + mix * seed;
            hash = blend + (blend - state);
            // Worked case: a masked value of 3 gives factor 4.0 and seed -3 gives divisor 4.0, so
            // 2.5 maps to 2.5. Taking abs of the double avoids Math.abs(Integer.MIN_VALUE), which
            // stays negative as an int.
            out[pos] = values[pos] * (((Integer.rotateLeft(mix, 31) - seed ^ hash) & 127) + 1.0) / (Math.abs((double) seed) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints with state, then computes the greatest common divisor of |left| and |right|,
     * each raised by a mixed amount between 1 and 256. It returns that divisor XORed with one more
     * mixed int.
     */
    public long pairHash(final int left, final int right)
    {
        int hash = left ^ right ^ state;
        int reversed = Integer.reverse(hash);
        int mix = 898320930;
        int seed = reversed ^ 0x358b4a22;
        for (int round = 0; round < 4; round++)
        {
            // state * mix wraps, so this signed comparison can go either way regardless of the
            // sign of state.
            if (state * mix >= mix)
            {
                mix -= (mix + seed) * 91 ^ Integer.rotateRight(hash, mix & 31);
            }
            else
            {
                seed ^= Integer.rotateLeft(seed, seed & 31);
            }
        }
        int rotated = Integer.rotateLeft(mix, hash & 31) - ((seed | hash) ^ hash & 0x1b9);
        int spread = rotated + (rotated + rotated ^ ((hash | mix) ^ hash & 0x19d));
        int fold = mix - (hash + left ^ hash + mix);
        int weight = fold * left + ((state | spread) ^ spread & 0x23c);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (weight & 255) + 1 makes each operand at least 1 and at most 2147483904, so the loop
        // never divides by zero. For example, left 10 with weight & 255 equal to 5 gives 16.
        long first = Math.abs((long) left) + (weight & 255) + 1L;
        long second = Math.abs((long) right) + (fold & 255) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (second != 0L)
        {
            // Worked case: first 16, second 12 gives 16 % 12 = 4, then 12 % 4 = 0, so the loop
            // ends with first = 4.
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        // The right-hand int is sign-extended when XORed with the long, so a negative mixed value
        // sets all 32 high bits of the result.
        return first ^ (weight ^ Integer.rotateLeft(fold, 3) - spread);
    }

    /**
     * Folds the first 32 longs, in order, into one packed long. Each sample enters as the XOR of
     * its high and low halves, added into hash after the probe and blend rounds have advanced
     * seed. A null or empty array returns the packed starting values.
     */
    public long mixLongs(final long[] values)
    {
        int hash = state;
        int reversed = Integer.reverse(hash);
        int mix = 898320942;
        int seed = reversed ^ 0x358b4a2e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++)
        {
            long sample = values[index];
            int probe = mix ^ Integer.rotateRight(mix, state & 31);
            for (int round = 0; round < 4; round++)
            {
                // A signed comparison chooses in each of four rounds whether probe is rewritten or
                // seed grows, so the path can differ for every element.
                if ((Integer.lowestOneBit(probe) ^ hash) <= probe)
                {
                    probe = (Integer.bitCount(hash) ^ probe) + (probe ^ Integer.reverseBytes(hash));
                }
                else
                {
                    seed += Integer.bitCount(round) ^ hash;
                }
            }
            int blend = probe + ((seed | state) ^ seed & 0x4c ^ probe - seed);
            seed += state + blend + (blend - hash);
            for (int round = 0; round < 3; round++)
            {
                seed += hash - state + (seed ^ blend);
                blend -= seed - seed + ((blend | hash) ^ blend & 0x57);
            }
            // Folding sample ^ (sample >>> 32) into an int lets every bit of the long affect hash;
            // squaring blend wraps.
            hash += blend * blend ^ (int) (sample ^ sample >>> 32);
            mix = blend + ((Integer.bitCount(seed) ^ seed) - (hash >> (state & 31)));
        }
        // High word (rotateLeft(mix, 27) + seed) ^ hash, low word the unsigned bits of mix.
        return (long) (Integer.rotateLeft(mix, 27) + seed ^ hash) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows by 16 columns in row-major order. Null rows are skipped, ragged rows
     * contribute only their own first 16 cells, and cells past either limit never affect the
     * result.
     */
    public long hashMatrix(final int[][] matrix)
    {
        int hash = state;
        int reversed = Integer.reverse(hash);
        int mix = 898320856;
        int seed = reversed ^ 0x358b49d8;
        int limit = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < limit; row++)
        {
            int[] line = matrix[row];
            if (line != null)
            {
                int span = Math.min(line.length, 16);
                for (int col = 0; col < span; col++)
                {
                    int cell = matrix[row][col];
                    // Three rounds update mix from hash before the cell is read in, so mix carries
                    // history from every earlier cell.
                    for (int turn = 3; turn > 0; turn--)
                    {
                        if (mix + seed >= mix)
                        {
                            mix ^= mix * hash - (Integer.lowestOneBit(hash) ^ mix);
                        }
                        else
                        {
                            mix -= Integer.highestOneBit(turn) ^ mix;
                        }
                    }
                    int tilt = hash - (Integer.rotateRight(hash, seed & 31) + Integer.rotateRight(seed, mix & 31));
                    // The cell enters hash here as tilt - (tilt ^ cell), and the next line then
                    // spreads it into seed through a rotation by its low five bits.
                    hash = tilt - (tilt ^ cell);
                    seed ^= Integer.rotateRight(seed, cell & 31) - (state ^ hash);
                }
            }
        }
        // Packs (rotateLeft(mix, 22) ^ hash ^ seed) high and mix low, the same layout the other
        // long results use.
        return (long) (Integer.rotateLeft(mix, 22) ^ hash ^ seed) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 values whose derived value equals mask, else -1;
     * the candidate is read only inside the switch cases.
     */
    public int findIndexWithMask(final int[] values, final int mask)
    {
        int hash = state ^ mask;
        int bits = 0x358b4953 ^ Integer.bitCount(hash);
        int total = values == null ? 0 : Math.min(values.length, 32);
        int matches = -1;
        for (int i = 0; i < total; i++)
        {
            int candidate = values[i];
            int shifted = hash << (bits & 31);
            // shifted - (shifted + bits) wraps to exactly -bits, so n and the shift below depend
            // only on bits.
            int n = shifted - (shifted + bits);
            int shift = n & 31;
            bits ^= Integer.rotateLeft(hash, shift);
            // bits >>> shift & 3 groups as (bits >>> shift) & 3.
            switch (bits >>> shift & 3)
            {
                case 0:
                {
                    hash ^= ((candidate | hash) ^ hash & 0xbc) - Integer.rotateLeft(hash, state & 31);
                    break;
                }
                case 1:
                {
                    n -= candidate ^ bits ^ state + hash;
                    break;
                }
                case 2:
                {
                    n ^= hash;
                    break;
                }
                case 3:
                {
                    n -= (n << (state & 31)) + Integer.rotateLeft(bits, candidate & 31);
                    break;
                }
                default:
                {
                    n -= (bits >> (hash & 31)) + (hash + bits) * 723;
                }
            }
            // Checks (rotateLeft(n, 22) + bits) ^ hash. n is rebuilt on each pass, so case updates
            // to n affect only this element's comparison, while case 0 changes hash for all later
            // ones.
            if ((Integer.rotateLeft(n, 22) + bits ^ hash) == mask)
            {
                matches = i;
            }
        }
        return matches;
    }

    /**
     * Same shape as pairHash, with its own mixing: mix two ints with state, take the gcd of the
     * two adjusted magnitudes, then XOR it with a mixed int, sign-extended to long.
     */
    public long mixPairMod(final int left, final int right)
    {
        int hash = left ^ right ^ state;
        int seed = Integer.reverseBytes(hash) ^ 0x358b4c7c;
        int t = 898321532 + (hash ^ left);
        int blend = seed - ((state | hash) ^ hash & 0x343 ^ (hash + seed) * 607);
        for (int counter = 0; counter < 2; counter++)
        {
            // t is rotated by its own low five bits against hash, and hash then changes, so the
            // two updates in each round must stay in this order.
            t += Integer.rotateRight(hash, t & 31);
            hash -= hash ^ hash ^ (Integer.highestOneBit(blend) ^ hash);
        }
        int t2 = t + (hash - left);
        // Each magnitude is raised by 1..256, so both operands are at least 1 and the gcd lies
        // between 1 and the smaller of them.
        long m1 = Math.abs((long) left) + (hash & 255) + 1L;
        long m2 = Math.abs((long) right) + (t2 & 255) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (m2 != 0L)
        {
            long m3 = m1 % m2;
            m1 = m2;
            m2 = m3;
        }
        return m1 ^ (hash ^ Integer.rotateLeft(t2, 31) ^ blend);
    }

    /**
     * Hashes the first 64 chars starting from the caller's seed XORed with state, so the same text
     * under different seeds starts from different points. Each char is XORed into hash before that
     * step's mix update.
     */
    public int hashStringLoop(String text, final int seed)
    {
        int hash = seed ^ state;
        int mix = Integer.reverse(hash) ^ 0x358b49df;
        if (text == null)
        {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++)
        {
            hash ^= text.charAt(i);
            int aux = mix ^ 898320863 + hash;
            // Precedence: (898320863 + state) * 957 + ((aux & 0x248) ^ (aux | state)); note aux
            // itself was mix ^ (898320863 + hash).
            mix = (898320863 + state) * 957 + (aux & 0x248 ^ (aux | state));
            hash ^= (898320863 >> (state & 31)) + mix * hash;
            for (int j = 0; j < 2; j++)
            {
                mix ^= -1552224191 + (mix + hash);
            }
        }
        // Adds the rotated literal to mix and XORs with hash: (rotateLeft(898320863, 24) + mix) ^
        // hash.
        return Integer.rotateLeft(898320863, 24) + mix ^ hash;
    }

    /**
     * Produces one output byte per input byte, up to 32, from the running mix of key, state and
     * all bytes seen so far. Null input gives an empty array.
     */
    public byte[] xorBytes(final byte[] bytes, final int key)
    {
        int hash = key ^ state;
        int bits = Integer.bitCount(hash);
        int mix = 898320827;
        int essence = bits ^ 0x358b49bb;
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++)
        {
            byte original = bytes[idx];
            for (int run = 0; run < 3; run++)
            {
                // Three rounds either multiply-add into hash or change mix, chosen by a signed
                // comparison against hash.
                if (((state | hash) ^ hash & 0xc6) < hash)
                {
                    hash += (hash + mix) * 257;
                }
                else
                {
                    mix ^= (mix | mix) ^ mix & 0x1b6;
                }
            }
            // The byte is sign-extended before Integer.reverse, so a byte of -1 becomes int -1
            // (all ones) and 0x7f becomes 127.
            hash += Integer.reverse(original) ^ hash;
            mix ^= mix + hash;
            essence -= (Integer.highestOneBit(mix) ^ essence) + (Integer.reverse(state) ^ mix);
            // The byte cast keeps the low eight bits of rotateLeft(mix, 17) ^ hash ^ essence.
            out[idx] = (byte) (Integer.rotateLeft(mix, 17) ^ hash ^ essence);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars from offset XOR state. The case is picked from mix and hash before
     * the char is used. The char then enters through seed in case 3 and through mix on every step.
     */
    public int hashStringMix(String text, final int offset)
    {
        int hash = offset ^ state;
        int bits = Integer.bitCount(hash);
        int mix = 898321365;
        int seed = bits ^ 0x358b4bd5;
        if (text == null)
        {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++)
        {
            char c = text.charAt(idx);
            // Groups as ((mix | hash) ^ (mix & 0x10)) & 3, so only the low two bits pick the case.
            switch (((mix | hash) ^ mix & 0x10) & 3)
            {
                case 0:
                {
                    mix *= seed;
                    break;
                }
                case 1:
                {
                    Integer.rotateRight(hash, hash & 31);
                    break;
                }
                case 2:
                {
                    break;
                }
                case 3:
                {
                    seed += (hash >> (state & 31)) - (hash + c) * 639;
                    break;
                }
                default:
                {
                    seed += ((mix | c) ^ mix & 0x116) - (hash ^ state);
                }
            }
            // Reads the mix that the switch may have changed: (mix + mix) ^ (mix * seed).
            hash = mix + mix ^ mix * seed;
            mix -= (state ^ hash) - (c + hash) * 449;
            seed = Integer.rotateRight(seed, hash & 31);
        }
        return Integer.rotateLeft(mix, 23) + seed ^ hash;
    }

    /**
     * Returns running sums: out[k] is the wrapping long sum of the packed words for elements 0..k,
     * so out[k] - out[k-1] recovers word k under the same overflow rules. A null array yields an
     * empty array.
     */
    public long[] prefixLongs(final int[] values)
    {
        int hash = state;
        int reversed = Integer.reverse(hash);
        int mix = 898320804;
        int seed = reversed ^ 0x358b49a4;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long outHash = 0L;
        for (int index = 0; index < limit; index++)
        {
            int val = values[index];
            int shift = hash & 31;
            int blend = mix ^ seed ^ Integer.rotateLeft(hash, shift);
            int step = blend ^ (Integer.bitCount(seed) ^ blend);
            seed += Integer.reverse(step) ^ hash;
            // The case comes from step rotated by hash's low five bits; val is read only in cases
            // 1 and 3, while cases 0 and 2 reshape seed and step from existing state.
            switch (Integer.rotateLeft(step, shift) & 3)
            {
                case 0:
                {
                    seed ^= (step + seed) * 203 - Integer.rotateLeft(hash, state & 31);
                    break;
                }
                case 1:
                {
                    step -= (seed >>> (state & 31)) - (val + hash);
                    break;
                }
                case 2:
                {
                    step ^= Integer.rotateRight(seed, state & 31) - (Integer.bitCount(seed) ^ step);
                    break;
                }
                case 3:
                {
                    step += val * seed ^ ((state | seed) ^ seed & 0xab);
                    break;
                }
                default:
                {
                    hash -= (Integer.reverseBytes(seed) ^ seed) - (step + seed);
                }
            }
            mix = step + (hash + step);
            hash -= (mix + hash) * 185 - (seed ^ mix);
            // Adds the packed word (high (rotateLeft(mix, 20) + seed) ^ hash, low unsigned mix) to
            // the running total, wrapping on long overflow.
            outHash += (long) (Integer.rotateLeft(mix, 20) + seed ^ hash) << 32 ^ mix & 0xffffffffL;
            out[index] = outHash;
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive pieces whose concatenation equals that prefix. A
     * piece closes after any char where bit 1 of the mixed value is zero. A null or empty text
     * gives an empty list, and no piece is empty.
     */
    public List<String> splitTokens(String text)
    {
        int hash = state;
        int reversed = Integer.reverse(hash);
        int mix = 898320947;
        int seed = reversed ^ 0x358b4a33;
        if (text == null)
        {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++)
        {
            char ch = text.charAt(idx);
            int temp = hash ^ Integer.rotateLeft(seed, mix & 31);
            seed = seed - Integer.rotateLeft(seed, state & 31) - (mix ^ temp);
            // Wraps on overflow; for example mix 3 becomes 3 - 9 = -6.
            mix -= mix * mix;
            for (int loop = 0; loop < 2; loop++)
            {
                // Only the second round's temp survives, since both rounds assign temp fresh and
                // seed changes in between.
                temp = seed - ch - (Integer.reverse(mix) ^ seed);
                seed += Integer.bitCount(loop) ^ seed;
            }
            hash = temp + mix * seed;
            cur.append(ch);
            // Tests only bit 1 (mask 2): a value of 5 (binary 101) closes the piece and 6 (binary
            // 110) does not.
            if (((Integer.rotateLeft(mix, 19) ^ hash ^ seed) & 2) == 0)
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
     * Third variant of the counting map: it takes the first 32 items, keys them as the trimmed
     * item plus a 0..31 hex suffix and increments on repeated keys. Per item it builds a fresh
     * four-entry temp array from x, seed and state and adds each entry into mix in turn.
     */
    public Map<String, Integer> countWithSalt(final String[] items)
    {
        int hash = state;
        int bits = Integer.bitCount(hash);
        int mix = 898321087;
        int seed = bits ^ 0x358b4abf;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++)
        {
            String entry = items[idx];
            int h = entry == null ? 0 : entry.hashCode();
            int[] temp = new int[4];
            int x = (hash ^ Integer.reverseBytes(state)) - (mix >>> (h & 31));
            temp[0] = state * x;
            temp[1] = seed >> (seed & 31);
            temp[2] = Integer.lowestOneBit(x) ^ mix;
            temp[3] = (state + seed) * 737;
            for (int k = 0; k < 4; k++)
            {
                // Order matters: each update multiplies the previous mix, so reordering temp
                // changes every later key.
                mix += (temp[k] + mix) * 989;
            }
            seed = seed + (seed - h + (mix + mix)) - (Integer.reverseBytes(x) ^ mix);
            int blend;
            // The first branch runs unless the wrapped product (x + h) * 775 equals mix exactly.
            if ((x + h) * 775 != mix)
            {
                blend = x ^ (mix ^ seed) + (seed - seed);
                mix -= (seed + blend) * 209;
            }
            else
            {
                blend = x - ((h + mix) * 843 - (state + x) * 875);
            }
            // Shift binds tighter than XOR: blend ^ (mix >> (seed & 31)), an arithmetic shift that
            // copies mix's sign bit.
            hash = blend ^ mix >> (seed & 31);
            String raw = items[idx];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 20) ^ hash ^ seed) & 31);
            Integer prev = out.get(key);
            int inc = 1;
            if (prev != null)
            {
                inc = 1 + prev.intValue();
            }
            out.put(key, inc);
        }
        return out;
    }

    /**
     * Row-major hash of up to 16 by 16 cells with null rows skipped. Each cell is reduced to its
     * low five bits before use, so cells that are equal mod 32 mix identically.
     */
    public long hashMatrixRows(final int[][] matrix)
    {
        int hash = state;
        int bits = Integer.bitCount(hash);
        int mix = 898321542;
        int seed = bits ^ 0x358b4c86;
        int limit = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < limit; row++)
        {
            int[] line = matrix[row];
            if (line != null)
            {
                int span = Math.min(line.length, 16);
                for (int col = 0; col < span; col++)
                {
                    int cell = matrix[row][col] & 31;
                    // The reduced cell is the unsigned shift distance 0..31 for hash, and it
                    // appears again as the rotation distance in the seed update.
                    int base = seed ^ hash >>> cell;
                    int shift = mix & 31;
                    Integer.rotateRight(mix, shift);
                    Integer.rotateLeft(base, shift);
                    for (int depth = 0; depth < 2; depth++)
                    {
                        mix += (mix | mix) ^ mix & 0x23a;
                    }
                    // Two depth rounds first grow mix by ((mix | mix) ^ (mix & 0x23a)); hash then
                    // reads that grown mix.
                    hash += (mix >>> (hash & 31)) - (Integer.bitCount(state) ^ hash);
                    int blend = mix ^ Integer.rotateRight(base, hash & 31);
                    seed = base + (blend - hash - Integer.rotateLeft(hash, cell));
                    mix = blend ^ Integer.rotateLeft(hash, seed & 31) - Integer.rotateLeft(seed, state & 31);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 31) ^ hash ^ seed) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Same scaling contract as scaleDoubles: the first 32 values, each multiplied by 1..128 and
     * divided by |seed| + 1, keeping signs and leaving zero and NaN as they are.
     */
    public double[] normalizeDoubles(final double[] values)
    {
        int hash = state;
        int reversed = Integer.reverseBytes(hash);
        int mix = 898320924;
        int seed = reversed ^ 0x358b4a1c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++)
        {
            int x = (int) Double.doubleToLongBits(values[idx]);
            int bias = hash - (state + mix) * 257;
            for (int steps = 0; steps < 4; steps++)
            {
                // These four rounds read only seed, bias and state; the value's bits join seed on
                // the following line.
                seed = (seed ^ (bias ^ bias) + (bias << (state & 31))) - ((bias | bias) ^ bias & 0x3a1);
            }
            // x is the low 32 bits of the double's bit pattern, subtracted into seed along with
            // bias ^ mix.
            seed -= (bias ^ mix) + (x + seed);
            int rotated = Integer.rotateLeft(bias, bias & 31);
            hash = bias - state + rotated;
            mix += Integer.reverseBytes(hash) ^ mix;
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 11) + seed ^ hash) & 127) + 1.0) / (Math.abs((double) seed) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 chars over six buckets, adding a weight of 1..4 per char from seed & 3.
     * The bucket total therefore lies between the char count and four times it. A null or empty
     * text returns six zeros.
     */
    public int[] histogramChars(String text)
    {
        int hash = state;
        int bits = Integer.bitCount(hash);
        int mix = 898320962;
        int seed = bits ^ 0x358b4a42;
        if (text == null)
        {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < limit; i++)
        {
            char code = text.charAt(i);
            int aux = mix - (((seed | mix) ^ seed & 0x15a) - (mix - state));
            // The char multiplies hash, so a NUL char (0) resets hash to 0 for the next step.
            hash = (hash + mix * hash) * code;
            // hash << (seed & 31) & 3 groups as (hash << (seed & 31)) & 3; any shift of 2 or more
            // leaves 0, choosing case 0.
            switch (hash << (seed & 31) & 3)
            {
                case 0:
                {
                    aux ^= aux ^ seed;
                    break;
                }
                case 1:
                {
                    aux -= ((seed | aux) ^ seed & 0x29e) + ((state | hash) ^ hash & 0xdc);
                    break;
                }
                case 2:
                {
                    seed += aux - seed - Integer.rotateLeft(aux, hash & 31);
                    break;
                }
                default:
                {
                    seed += seed + seed ^ Integer.rotateLeft(hash, aux & 31);
                }
            }
            int[] shifts = {seed * hash, aux * hash, (hash + hash) * 933};
            for (int j = 0; j < 3; j++)
            {
                // Each shift uses only the low five bits of the product, so aux is shifted left
                // three times by 0..31 each, dropping high bits.
                aux <<= shifts[j] & 31;
            }
            mix = aux ^ Integer.lowestOneBit(state);
            // Clearing the sign bit before % 6 gives a bucket index 0..5.
            buckets[((Integer.rotateLeft(mix, 23) + seed ^ hash) & 0x7fffffff) % 6] += (seed & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 ints to one mixed int in the same position. hash, mix and seed
     * carry forward, so each output depends on every earlier input. A null array yields an empty
     * array.
     */
    public int[] mixIntArray(final int[] values)
    {
        int hash = state;
        int reversed = Integer.reverse(hash);
        int mix = 898320930;
        int seed = reversed ^ 0x358b4a22;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int k = 0; k < limit; k++)
        {
            int val = values[k];
            int t = (seed ^ mix - val) + hash;
            // Only exact equality of the wrapped product with hash takes the first branch.
            if ((mix + t) * 399 == hash)
            {
                mix -= (t ^ hash) - (Integer.reverseBytes(hash) ^ mix);
                hash = mix + mix - (t >> (val & 31));
            }
            else
            {
                t ^= state ^ t;
            }
            mix += hash << (t & 31);
            for (int n = 0; n < 2; n++)
            {
                // Two rounds, each rotating hash by mix's low five bits into seed and adding state
                // ^ seed back into hash.
                seed = Integer.rotateLeft(hash, mix & 31);
                hash += state ^ seed;
            }
            out[k] = Integer.rotateLeft(mix, 17) ^ hash ^ seed;
        }
        return out;
    }

    /**
     * Copies every entry of source into a new insertion-ordered map, renaming each key to prefix +
     * key + hex suffix and converting values with String.valueOf. Entries appear in the order of
     * source's entrySet.
     */
    public Map<String, String> prefixKeys(final Map<String, String> source, String prefix)
    {
        int hash = state;
        int reversed = Integer.reverseBytes(hash);
        int mix = 898321082;
        int seed = reversed ^ 0x358b4aba;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns an empty map before prefix is examined; a null prefix then acts as
        // "".
        if (source == null)
        {
            return out;
        }
        if (prefix == null)
        {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet())
        {
            // String.valueOf turns a null key into the text "null", and the same happens for null
            // values when they are stored.
            String key = String.valueOf(entry.getKey());
            for (int attempt = 0; attempt < 4; attempt++)
            {
                if (Integer.rotateRight(hash, seed & 31) >= attempt)
                {
                    seed ^= hash >>> (mix & 31);
                }
                else
                {
                    seed -= mix + mix;
                }
            }
            int off = seed ^ mix * mix - (state + hash);
            mix += mix * hash;
            int shifted = (mix << (off & 31)) + (off - hash);
            hash = shifted - (shifted + mix) * 761;
            seed = off & 0x15f ^ (off | off) ^ mix * off;
            // The suffix is toHexString of an unmasked int, so it has 1 to 8 lowercase digits, 8
            // for negatives: -1 gives "ffffffff". If two entries build the same final key, put
            // keeps the later value at the earlier position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 27) - seed ^ hash),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Byte-for-byte mix of up to 32 input bytes with key and state. Each output byte depends on
     * key, state and all input bytes up to its position. Null input gives an empty array.
     */
    public byte[] encryptBytes(final byte[] input, final int key)
    {
        int hash = key ^ state;
        int reversed = Integer.reverse(hash);
        int mix = 898321108;
        int seed = reversed ^ 0x358b4ad4;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++)
        {
            byte aux = input[idx];
            // Signed comparison of hash, rotated by its own low five bits, against seed; the else
            // branch sets hash to twice hash + mix.
            if (Integer.rotateLeft(hash, hash & 31) >= seed)
            {
                seed += (Integer.reverse(seed) ^ hash) - Integer.rotateLeft(seed, mix & 31);
            }
            else
            {
                int t = hash + mix;
                hash = t + t;
            }
            seed -= (hash + mix) * 545 - seed * mix;
            // The input byte enters sign-extended through seed ^ aux here, and three more times
            // through mix += seed + aux in the loop below.
            mix = (mix & 0x10 ^ (state | mix)) - ((seed ^ aux) + (hash + hash));
            for (int round = 0; round < 3; round++)
            {
                mix += seed + aux;
                hash ^= (mix + mix) * 647 ^ state + hash;
            }
            // The cast keeps the low eight bits of rotateLeft(mix, 4) ^ hash ^ seed.
            out[idx] = (byte) (Integer.rotateLeft(mix, 4) ^ hash ^ seed);
        }
        return out;
    }

    /**
     * Reads the first 64 chars backwards and groups them into pieces, so joining the pieces gives
     * the reverse of that prefix. For "abc" the pieces are drawn from "cba" in that order. Null or
     * empty text yields an empty array.
     */
    public String[] splitReversed(String text)
    {
        int hash = state;
        int bits = Integer.bitCount(hash);
        int mix = 898321360;
        int seed = bits ^ 0x358b4bd0;
        if (text == null)
        {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++)
        {
            char ch = text.charAt(limit - 1 - idx);
            int base = seed + mix * ch;
            int iter = 4;
            // iter runs 3, 2, 1, 0 inside the loop and each pass overwrites hash, so hash leaves
            // equal to mix ^ 0, which is mix.
            while (iter-- > 0)
            {
                hash = mix ^ iter;
            }
            mix = (Integer.reverse(ch) ^ base) - (hash + ch) - hash * base;
            int[] terms = {(mix | ch) ^ mix & 0x1a7, mix - ch};
            for (int i = 0; i < 2; i++)
            {
                // The second term reads the hash written by the first, so the array order matters.
                hash = hash + terms[i] ^ (state ^ mix);
            }
            seed = base - (Integer.rotateLeft(hash, mix & 31) ^ ((hash | base) ^ hash & 0x5e));
            sb.append(ch);
            // Mask 6 tests bits 1 and 2 of (rotateLeft(mix, 22) - seed) ^ hash; both must be zero
            // to close a piece.
            if (((Integer.rotateLeft(mix, 22) - seed ^ hash) & 6) == 0)
            {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
        {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same contract as prefixKeys: an empty map for a null source, "" for a null prefix,
     * String.valueOf on keys and values, and a 1- to 8-digit hex suffix. Here the key's hashCode
     * drives the suffix chain.
     */
    public Map<String, String> prefixKeysHashed(final Map<String, String> source, String prefix)
    {
        int hash = state;
        int bits = Integer.bitCount(hash);
        int mix = 898321186;
        int seed = bits ^ 0x358b4b22;
        Map<String, String> output = new LinkedHashMap<>();
        if (source == null)
        {
            return output;
        }
        if (prefix == null)
        {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet())
        {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            // Subtraction runs first, and the whole difference is then shifted right unsigned by
            // seed & 31.
            int v = hash - (code * seed ^ Integer.rotateLeft(seed, code & 31)) >>> (seed & 31);
            mix ^= (v + (v - seed)) * state;
            for (int i = 0; i < 2; i++)
            {
                Integer.rotateRight(mix, mix & 31);
            }
            int top = Integer.highestOneBit(seed) ^ mix;
            hash = top ^ (Integer.reverseBytes(seed) ^ seed) + (mix - top);
            // Suffix comes from (rotateLeft(mix, 9) + seed) ^ hash, so suffixes depend on all
            // earlier entries through mix.
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 9) + seed ^ hash),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Like mixString, it maps each of the first 64 chars to one char in 32..95. Here the char
     * enters through its lowest set bit and through (mix + ch) * 733 in four passes.
     */
    public String hashToText(String text)
    {
        int hash = state;
        int reversed = Integer.reverseBytes(hash);
        int mix = 898321313;
        int seed = reversed ^ 0x358b4ba1;
        if (text == null)
        {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int loop = 0; loop < limit; loop++)
        {
            char ch = text.charAt(loop);
            int val = mix - (Integer.bitCount(seed) ^ hash ^ mix >>> (hash & 31));
            // lowestOneBit(ch) is 0 for a NUL char and otherwise a power of two; precedence makes
            // the whole term lowestOneBit(ch) ^ val ^ (val << (seed & 31)).
            seed += Integer.lowestOneBit(ch) ^ val ^ val << (seed & 31);
            int u = seed & 31;
            hash += Integer.rotateRight(val, u);
            mix = val + (state + hash ^ (val ^ hash)) - Integer.rotateRight(hash, u);
            for (int test = 3; test > 0; test--)
            {
                // seed + seed may wrap, so the comparison with test (3, 2, 1) follows the wrapped
                // sign.
                if (seed + seed >= test)
                {
                    int shift = seed & 31;
                    seed = Integer.rotateLeft(hash, shift) + Integer.rotateRight(mix, shift);
                }
                else
                {
                    mix ^= mix ^ mix;
                }
            }
            for (int passes = 0; passes < 4; passes++)
            {
                int t = seed - ((mix + ch) * 733 ^ (seed ^ seed));
                seed = (Integer.highestOneBit(t) ^ mix) - t * t;
            }
            // Masked to 0..63 and shifted by 32, as in mixString.
            sb.append((char) (((Integer.rotateLeft(mix, 31) ^ hash ^ seed) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints using only arithmetic on x = right ^ left ^ state and on left; one signed
     * comparison of the wrapped sum y + t against y picks how temp is formed.
     */
    public int combinePair(final int left, final int right)
    {
        int x = right ^ left ^ state;
        int y = (Integer.bitCount(x) ^ 0x358b48e6) * 898320614 + (x ^ 0x358b48e6);
        int t = 898320614 + (x ^ left);
        int u = x * y + ((t | left) ^ t & 0x2f0);
        int temp;
        if (y + t >= y)
        {
            u ^= t - left;
            t = (t + u) * 539;
            temp = y + u;
        }
        else
        {
            temp = Integer.highestOneBit(state) ^ u;
        }
        int sum = t + temp + (y - u + (u ^ y));
        // Groups as ((sum + y) * 859) ^ (rotateLeft(sum, 22) + y).
        return (sum + y) * 859 ^ Integer.rotateLeft(sum, 22) + y;
    }

    /**
     * Same contract as prefixKeys. Here four countdown turns rebuild b from seed, and the key's
     * hashCode sets a shift distance that feeds the suffix.
     */
    public Map<String, String> prefixKeysMixed(final Map<String, String> source, String prefix)
    {
        int hash = state;
        int reversed = Integer.reverseBytes(hash);
        int mix = 898321494;
        int seed = reversed ^ 0x358b4c56;
        Map<String, String> output = new LinkedHashMap<>();
        if (source == null)
        {
            return output;
        }
        if (prefix == null)
        {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet())
        {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int b = hash ^ mix - mix;
            for (int turn = 4; turn > 0; turn--)
            {
                // b is replaced on each turn unless the wrapped product (mix + turn) * 467 equals
                // 17.
                if ((mix + turn) * 467 == 17)
                {
                    mix -= (Integer.bitCount(seed) ^ b) + state * seed;
                }
                else
                {
                    b = Integer.reverse(turn) ^ seed;
                }
            }
            mix += ((b | seed) ^ b & 0x1d1) + Integer.rotateLeft(mix, mix & 31);
            hash = (b + seed) * 671 ^ state * seed;
            // code & 31 sets the unsigned shift of mix, so keys whose hashCodes share the low five
            // bits get the same shift.
            seed += (mix >>> (code & 31)) + Integer.rotateLeft(hash, seed & 31);
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 21) + seed ^ hash),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Returns the last index among the first 32 values whose derived value equals target, or -1
     * for null, empty or no match.
     */
    public int findIndexSigned(final int[] values, final int target)
    {
        int hash = state ^ target;
        int bias = 0x358b49c6 ^ Integer.reverseBytes(hash);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int position = -1;
        for (int index = 0; index < count; index++)
        {
            int value = values[index];
            // value enters once per element, multiplied by bias; the two outer terms differ only
            // in their mask.
            int sum = ((hash | state) ^ hash & 0x91) + value * bias + ((hash | state) ^ hash & 0x322);
            for (int j = 0; j < 3; j++)
            {
                if ((sum + j) * 335 != sum)
                {
                    hash += (bias + hash) * 29 - ((hash | bias) ^ hash & 0x39e);
                }
                else
                {
                    hash ^= bias - bias + (Integer.highestOneBit(sum) ^ bias);
                }
            }
            int tail = bias + (hash << (bias & 31));
            // hash * hash & 3 groups as (hash * hash) & 3; residues 2 and 3 share the default.
            switch (hash * hash & 3)
            {
                case 0:
                {
                    tail = (hash + sum) * 25;
                    break;
                }
                case 1:
                {
                    sum -= Integer.highestOneBit(sum) ^ tail;
                    break;
                }
                default:
                {
                    hash -= state + tail;
                }
            }
            bias = tail - (Integer.reverse(hash) ^ hash ^ hash << (state & 31));
            // Compares (rotateLeft(sum, 1) + bias) ^ hash; a later hit overwrites position.
            if ((Integer.rotateLeft(sum, 1) + bias ^ hash) == target)
            {
                position = index;
            }
        }
        return position;
    }

    /**
     * Like bucketByHash but with 9 slots (0..8), storing each value as val ^ mix. TreeMap keys are
     * ascending, lists keep input order, and empty slots are absent.
     */
    public Map<Integer, List<Integer>> groupByHash(final int[] values)
    {
        int hash = state;
        int mix = Integer.reverse(hash) ^ 0x358b4c96;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < limit; index++)
        {
            int val = values[index];
            mix += Integer.highestOneBit(898321558) ^ hash ^ 0x5dcd67e4;
            for (int round = 0; round < 2; round++)
            {
                if ((898321558 + hash) * 145 < 898321558)
                {
                    mix += (Integer.reverse(898321558) ^ hash) - (Integer.bitCount(898321558) ^ hash);
                }
                else
                {
                    hash += state ^ mix ^ mix - hash;
                }
            }
            int blend = hash + (mix * val + (hash ^ val));
            hash = blend ^ (blend >>> (state & 31)) - 1864544420;
            // Clearing the sign bit keeps the slot non-negative before % 9, which maps it into
            // 0..8; e.g. 20 gives 2.
            int slot = ((Integer.rotateLeft(898321558, 7) ^ hash ^ mix) & 0x7fffffff) % 9;
            List<Integer> group = groups.get(slot);
            if (group == null)
            {
                group = new ArrayList<>();
                groups.put(slot, group);
            }
            group.add(Integer.valueOf(val ^ mix));
        }
        return groups;
    }

    /**
     * Mixes each of the first 32 values into an int, then sorts those outputs ascending, or
     * descending when the flag is set. After sorting, an output's position no longer matches the
     * input it came from. A null array yields an empty array.
     */
    public int[] sortedMix(final int[] values, final boolean descending)
    {
        int hash = state;
        int bits = Integer.bitCount(hash);
        int mix = 898321287;
        int seed = bits ^ 0x358b4b87;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++)
        {
            int val = values[index];
            mix = seed * hash - (mix ^ Integer.highestOneBit(state));
            int shift = hash & 31;
            for (int round = 0; round < 2; round++)
            {
                seed = (seed >>> shift) + (hash + mix) * 623;
            }
            hash -= Integer.rotateRight(hash, state & 31) - (seed - val);
            seed ^= (mix + seed) * 485 ^ (Integer.reverse(seed) ^ mix);
            out[index] = Integer.rotateLeft(mix, 31) ^ hash ^ seed;
        }
        // Insertion sort, largest first when descending
        for (int index = 1; index < limit; index++)
        {
            int current = out[index];
            int pos;
            // Strict comparisons stop at equal neighbours, so equal outputs keep their relative
            // order; ascending [5, 2, 5] becomes [2, 5, 5], with the first 5 still first.
            for (pos = index - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--)
            {
                out[pos + 1] = out[pos];
            }
            out[pos + 1] = current;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose derived value equals target, else -1.
     */
    public int findIndexRotated(final int[] values, final int target)
    {
        int hash = state ^ target;
        int reversed = Integer.reverse(hash);
        int mix = 898321522;
        int seed = reversed ^ 0x358b4c72;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++)
        {
            int val = values[index];
            int probe = hash + Integer.rotateRight(hash, seed & 31);
            int spread = mix * probe ^ (probe ^ probe);
            for (int round = 0; round < 2; round++)
            {
                if ((probe ^ probe) >= probe)
                {
                    spread += Integer.reverse(probe) ^ probe;
                }
                else
                {
                    probe ^= (Integer.reverseBytes(state) ^ seed) - ((spread | probe) ^ spread & 0x196);
                }
            }
            for (int round = 0; round < 2; round++)
            {
                // Both rounds set mix to lowestOneBit(state) ^ seed, and seed does not change
                // inside this loop.
                mix = Integer.lowestOneBit(state) ^ seed;
                probe -= (probe | probe) ^ probe & 0x27f;
            }
            // Under wrapping arithmetic this equals seed = val - seed + mix.
            seed -= seed - val + (seed - mix);
            hash = probe + (probe - val);
            if ((Integer.rotateLeft(mix, 3) ^ hash ^ seed) == target)
            {
                found = index;
            }
        }
        return found;
    }

    /**
     * Spreads the first 64 chars over twelve slots, adding a weight of 1..4 from mix & 3. A null
     * or empty text returns twelve zeros.
     */
    public int[] histogramSlots(String text)
    {
        int hash = state;
        int mix = 0x358b4b8d ^ Integer.reverseBytes(hash);
        if (text == null)
        {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] slots = new int[12];
        for (int index = 0; index < limit; index++)
        {
            // Each char is added to mix as its UTF-16 code unit value, so mix accumulates the
            // chars seen so far.
            mix += text.charAt(index);
            int base = state + mix;
            hash ^= (base + base) * 151;
            for (int round = 0; round < 2; round++)
            {
                hash = (base + mix) * 711;
            }
            mix ^= base - hash;
            // Clearing the sign bit keeps the slot in 0..11 after % 12.
            slots[((Integer.rotateLeft(base, 19) - mix ^ hash) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return slots;
    }

    /**
     * Like hashMatrix, but walks each row's first 16 cells from right to left: for a 20-cell row
     * it reads indices 15 down to 0, not the last 16.
     */
    public long hashMatrixReversed(final int[][] matrix)
    {
        int hash = state;
        int reversed = Integer.reverseBytes(hash);
        int mix = 898320844;
        int seed = reversed ^ 0x358b49cc;
        int limit = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < limit; row++)
        {
            int[] line = matrix[row];
            if (line != null)
            {
                int span = Math.min(line.length, 16);
                for (int col = 0; col < span; col++)
                {
                    int cell = matrix[row][span - 1 - col];
                    int base = seed + mix ^ hash << (mix & 31);
                    int spin = base + (state + mix - (base ^ mix));
                    for (int round = 0; round < 2; round++)
                    {
                        if ((spin ^ spin) < 26)
                        {
                            // The cell enters only as a left-shift distance, so only its low five
                            // bits matter.
                            spin = (spin << (cell & 31)) - (spin ^ Integer.lowestOneBit(mix));
                        }
                        else
                        {
                            mix += (spin ^ mix) - (Integer.highestOneBit(state) ^ spin);
                        }
                    }
                    seed = spin + (spin - state - (Integer.bitCount(mix) ^ spin));
                }
            }
        }
        // High word (rotateLeft(mix, 22) - seed) ^ hash, low word the unsigned bits of mix.
        return (long) (Integer.rotateLeft(mix, 22) - seed ^ hash) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Produces an int from left, right and state. left and right enter only through the bit count
     * of left ^ right ^ state, so for a given state the result takes at most 33 values. For
     * example, pairs (1, 0) and (2, 0) give the same count whenever state shares those bits
     * equally.
     */
    public int mixPair(final int left, final int right)
    {
        int seed = Integer.bitCount(left ^ right ^ state) ^ 0x358b493b;
        int base = 0x358b493b ^ 898320699 - seed + (seed - state);
        int blend = base & 0x2f2 ^ (base | seed);
        int shifted = blend >> (seed & 31);
        for (int round = 0; round < 4; round++)
        {
            if ((Integer.lowestOneBit(shifted) ^ shifted) == seed)
            {
                seed += seed - blend;
            }
            else
            {
                seed -= ((state | shifted) ^ shifted & 0x32b) - (Integer.reverseBytes(seed) ^ blend);
            }
        }
        // Groups as shifted ^ (rotateLeft(blend, 16) - seed).
        return shifted ^ Integer.rotateLeft(blend, 16) - seed;
    }

    /**
     * Same scaling contract as scaleDoubles, with its own mixing: the first 32 values, each
     * multiplied by 1..128 and divided by |seed| + 1.
     */
    public double[] rescaleDoubles(final double[] values)
    {
        int hash = state;
        int bits = Integer.bitCount(hash);
        int mix = 898321300;
        int seed = bits ^ 0x358b4b94;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int pos = 0; pos < count; pos++)
        {
            int part = (int) Double.doubleToLongBits(values[pos]);
            hash += Integer.rotateRight(seed, hash & 31) ^ (seed + part) * 309;
            for (int round = 0; round < 2; round++)
            {
                // The shift is mix for round 0 and mix >> 1 for round 1, compared signed against
                // 12.
                if (mix >> (round & 31) < 12)
                {
                    mix -= mix + seed;
                }
                else
                {
                    hash -= state * mix;
                }
            }
            seed += ((mix | hash) ^ mix & 0x110) + mix * hash;
            for (int turn = 4; turn > 0; turn--)
            {
                // Turns count 4 down to 1, and the signed comparison decides per turn whether seed
                // or hash absorbs the update.
                if ((Integer.lowestOneBit(state) ^ mix) >= turn)
                {
                    seed ^= Integer.reverseBytes(state) ^ hash ^ (mix ^ part);
                }
                else
                {
                    hash += Integer.reverse(mix) ^ hash;
                }
            }
            mix -= (mix + hash) * 935;
            out[pos] = values[pos] * (((Integer.rotateLeft(mix, 11) + seed ^ hash) & 127) + 1.0) / (Math.abs((double) seed) + 1.0);
        }
        return out;
    }

    /**
     * Third gcd variant. It builds blend, spread and mixed from the two ints and state, raises
     * |left| and |right| by 1..256 and takes their gcd. The gcd is then XORed with a mixed int
     * sign-extended to long.
     */
    public long pairGcdHash(final int left, final int right)
    {
        int hash = left ^ right ^ state;
        int seed = 0x358b498a ^ Integer.reverseBytes(hash);
        int base = hash - (hash - seed);
        int rotated = Integer.rotateRight(seed, left & 31);
        int blend = (base - (base ^ base ^ Integer.rotateRight(base, state & 31)) | seed) ^ seed & 0xf8
                ^ ((seed | rotated) ^ seed & 0x131);
        int spread;
        if ((Integer.bitCount(left) ^ seed) != rotated)
        {
            rotated -= rotated - rotated ^ Integer.rotateLeft(seed, state & 31);
            spread = seed + (Integer.rotateRight(seed, seed & 31) ^ (Integer.lowestOneBit(seed) ^ rotated));
        }
        else
        {
            spread = Integer.rotateRight(blend, state & 31);
        }
        int mixed = rotated ^ ((spread | spread) ^ spread & 0x1d2);
        int fold = spread ^ spread - 1 - (blend - mixed);
        // Widening before abs keeps Integer.MIN_VALUE positive, and the added 1..256 keeps both
        // operands at least 1 so the loop terminates.
        long first = Math.abs((long) left) + (blend & 255) + 1L;
        long second = Math.abs((long) right) + (mixed & 255) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (second != 0L)
        {
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        return first ^ (blend ^ Integer.rotateLeft(mixed, 2) - fold);
    }

    /**
     * Hashes the first 64 chars starting from the caller's seed XORed with state. The char is read
     * only in case 3, so other cases advance the state from hash, mix and fold alone.
     */
    public int hashStringSeeded(String text, final int seed)
    {
        int hash = seed ^ state;
        int bits = Integer.bitCount(hash);
        int mix = 898321284;
        int fold = bits ^ 0x358b4b84;
        if (text == null)
        {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++)
        {
            char ch = text.charAt(index);
            int step = hash + (((hash | hash) ^ hash & 0x3cf) + (hash + fold));
            // mix - step & 3 groups as (mix - step) & 3.
            switch (mix - step & 3)
            {
                case 0:
                {
                    fold ^= (mix | step) ^ mix & 0x182 ^ (mix + mix) * 337;
                    break;
                }
                case 1:
                {
                    mix ^= (fold << (mix & 31)) + Integer.rotateLeft(fold, state & 31);
                    break;
                }
                case 2:
                {
                    step ^= Integer.bitCount(step) ^ fold;
                    break;
                }
                case 3:
                {
                    fold -= (ch | step) ^ step & 0x1d0;
                    break;
                }
                default:
                {
                    step -= step ^ step;
                }
            }
            int blend = mix ^ (Integer.lowestOneBit(state) ^ fold);
            hash = step ^ (fold ^ step ^ blend * blend);
            mix = blend - (fold + fold) * 137;
        }
        return Integer.rotateLeft(mix, 21) ^ hash ^ fold;
    }

    /**
     * Returns the last index among the first 32 values whose derived value equals target, else -1.
     */
    public int findIndexMixed(final int[] values, final int target)
    {
        int hash = state ^ target;
        int reversed = Integer.reverse(hash);
        int mix = 898321165;
        int seed = reversed ^ 0x358b4b0d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++)
        {
            int val = values[index];
            seed += (state ^ hash) + (hash ^ seed);
            mix = mix - Integer.rotateRight(mix, mix & 31) ^ (state + hash) * 961 - (seed + hash);
            int probe = hash + ((mix ^ mix) - (mix - seed));
            for (int round = 0; round < 4; round++)
            {
                if (Integer.rotateRight(mix, state & 31) > probe)
                {
                    // Branch 1 rotates the previous seed by val's low five bits and adds mix ^
                    // val; branch 2 discards it and uses probe rotated by the round number.
                    seed = (mix ^ val) + Integer.rotateLeft(seed, val & 31);
                }
                else
                {
                    seed = Integer.rotateRight(probe, round & 31);
                }
            }
            hash = probe - ((val ^ seed) + (state + mix) * 803);
            if ((Integer.rotateLeft(mix, 6) - seed ^ hash) == target)
            {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 32 ints to one mixed int in place order, with seed accumulating hash
     * + val so each output depends on all earlier inputs.
     */
    public int[] transformInts(final int[] values)
    {
        int hash = state;
        int reversed = Integer.reverse(hash);
        int mix = 898321399;
        int seed = reversed ^ 0x358b4bf7;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++)
        {
            int val = values[index];
            seed += hash + val;
            int step = hash ^ seed - mix - (Integer.bitCount(seed) ^ hash);
            // Groups as ((seed | step) ^ (seed & 0x20b)) & 3. Case 0 resets seed to 0 for this
            // element.
            switch (((seed | step) ^ seed & 0x20b) & 3)
            {
                case 0:
                {
                    seed -= seed;
                    break;
                }
                case 1:
                {
                    mix ^= seed + step;
                    break;
                }
                case 2:
                {
                    step += (state | mix) ^ mix & 0x16;
                    break;
                }
                case 3:
                {
                    step ^= ((seed | seed) ^ seed & 0x10) - (mix >> (mix & 31));
                    break;
                }
                default:
                {
                    seed = Integer.rotateRight(seed, seed & 31) - (seed ^ mix);
                }
            }
            hash = step ^ (step - val ^ step - state);
            // Output is (rotateLeft(mix, 9) + seed) ^ hash, using the mix and seed left by the
            // switch.
            out[index] = Integer.rotateLeft(mix, 9) + seed ^ hash;
        }
        return out;
    }

    /**
     * Emits one char in 32..95 for each of the first 64 chars, reading that prefix from the end
     * backwards. The char enters only as a rotation distance, so only its low five bits matter.
     */
    public String reverseToText(String text)
    {
        int hash = state;
        int reversed = Integer.reverse(hash);
        int mix = 898321258;
        int seed = reversed ^ 0x358b4b6a;
        if (text == null)
        {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++)
        {
            int base = mix ^ Integer.rotateRight(seed, text.charAt(limit - 1 - index) & 31);
            int step = base - ((base ^ hash) + (seed - hash));
            int sum = seed + hash;
            // sum == seed holds exactly when hash is 0, and in that case step becomes seed and
            // hash is left unchanged.
            if (sum == seed)
            {
                step = sum;
            }
            else
            {
                hash ^= seed << (state & 31);
            }
            mix = step + seed ^ step * hash;
            builder.append((char) (((Integer.rotateLeft(mix, 7) ^ hash ^ seed) & 63) + 32));
        }
        return builder.toString();
    }

    /**
     * Spreads the first 64 chars over seven slots, reading that prefix backwards and adding a
     * weight of 1..4 from base & 3. A null or empty text returns seven zeros.
     */
    public int[] histogramReversed(String text)
    {
        int hash = state;
        Integer.reverseBytes(hash);
        if (text == null)
        {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] slots = new int[7];
        int mix = 898320776;
        for (int index = 0; index < limit; index++)
        {
            char ch = text.charAt(limit - 1 - index);
            int base = (hash + state) * 967 - (mix << (hash & 31));
            Integer.reverseBytes(state);
            int spread = base * mix + (mix + mix) * 169;
            for (int round = 0; round < 3; round++)
            {
                if (Integer.rotateLeft(spread, round & 31) == spread)
                {
                    mix = state + spread;
                }
                else
                {
                    mix -= (spread + base) * 805 + (Integer.reverseBytes(mix) ^ spread);
                }
            }
            // ch is read only in this comparison and in the hash update of the matching branch.
            if (spread >>> (mix & 31) == ch)
            {
                mix ^= Integer.rotateRight(base, base & 31);
                hash = spread - ((spread >> (mix & 31)) + (ch + base));
            }
            else
            {
                hash = spread + Integer.rotateRight(spread, state & 31);
            }
            // Clearing the sign bit keeps the index in 0..6 after % 7.
            slots[((Integer.rotateLeft(mix, 25) ^ hash ^ base) & 0x7fffffff) % 7] += (base & 3) + 1;
        }
        return slots;
    }

    /**
     * Splits the first 64 chars into pieces that concatenate back to that prefix. A piece closes
     * when bit 1 of the mixed value is zero; a null or empty text yields an empty list.
     */
    public List<String> splitSegments(String text)
    {
        int hash = state;
        int bits = Integer.bitCount(hash);
        int mix = 898321145;
        int seed = bits ^ 0x358b4af9;
        if (text == null)
        {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++)
        {
            char ch = text.charAt(index);
            hash ^= Integer.rotateLeft(hash, mix & 31) + (Integer.reverse(mix) ^ seed);
            mix += mix ^ hash;
            // Three turns, each either adding mix - ch to seed or rebuilding hash from mix and
            // state, chosen by a signed comparison.
            for (int turn = 3; turn > 0; turn--)
            {
                if ((seed ^ turn) <= mix)
                {
                    seed += mix - ch;
                }
                else
                {
                    hash = (mix << (mix & 31)) - (hash + state) * 361;
                }
            }
            int base = seed + (hash + mix) * 141;
            seed = base + ((state + hash) * 627 ^ Integer.rotateRight(base, mix & 31)) - (Integer.reverse(mix) ^ hash);
            builder.append(ch);
            // Mask 2 tests bit 1 of (rotateLeft(mix, 23) + seed) ^ hash.
            if (((Integer.rotateLeft(mix, 23) + seed ^ hash) & 2) == 0)
            {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0)
        {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Single-int mixer. Three rounds adjust seed or hash by a signed comparison, then a switch on
     * two bits of fold may alter blend or fold before the result is formed.
     */
    public int scrambleInt(final int value)
    {
        int hash = state ^ value;
        int seed = Integer.reverse(hash) ^ 0x358b4a48;
        for (int round = 0; round < 3; round++)
        {
            // hash - state wraps, and the comparison with the literal is signed.
            if (hash - state <= 898320968)
            {
                seed ^= (Integer.highestOneBit(hash) ^ 0x358b4a48) + Integer.rotateRight(seed, value & 31);
            }
            else
            {
                hash ^= hash << (seed & 31);
            }
        }
        int base = hash + (seed + value);
        int shifted = base - (898320968 + value + (Integer.lowestOneBit(base) ^ 0x358b4a48));
        int blend = 0x358b4a48 ^ seed - state;
        int sum = seed + blend;
        int fold = seed + (sum + sum);
        // fold >> (shifted & 31) & 3 groups as (fold >> (shifted & 31)) & 3, an arithmetic shift
        // of fold.
        switch (fold >> (shifted & 31) & 3)
        {
            case 0:
            {
                Integer.highestOneBit(value);
                break;
            }
            case 1:
            {
                blend -= Integer.rotateLeft(blend, state & 31);
                break;
            }
            case 2:
            {
                break;
            }
            case 3:
            {
                fold -= blend - state - (state + fold);
                break;
            }
            default:
            {
                fold ^= (shifted + value) * 899;
            }
        }
        // Groups as (value + fold) ^ (rotateLeft(blend, 20) - fold).
        return value + fold ^ Integer.rotateLeft(blend, 20) - fold;
    }
}
