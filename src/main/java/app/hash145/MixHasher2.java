/*
 * Turns numbers, text, arrays, grids and string maps into scrambled results: single ints or packed
 * longs, per-element arrays and running totals, text chunks, bucket histograms, sorted or grouped
 * values, relabelled map keys and counted labels. Each method starts its local state, accumulator
 * and mixer variables from the seed field, often through a bit count, bit reversal or byte swap
 * plus a per-method constant. It then walks its input once in a fixed order, and each element's
 * add, xor, rotate and multiply steps also pick branches for the next one, so results depend on
 * element order. No field other than seed is read, and all working state lives in locals, so apart
 * from seed these methods carry no value from one call to the next. Null arrays, strings and maps
 * are treated as empty.
 */
package app.hash145;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing16.Scrambler;

/**
 * Deterministic mixing routines over ints, longs, strings and maps, all driven by {@link #seed}.
 * Inputs are capped (32 array elements, 64 characters, 16x16 grid cells) before mixing.
 */
public final class MixHasher2
{
    /**
     * Every method reads this value, most by copying it into local state at entry and some again
     * inside their loops. It is public and non-final, so reassigning it changes every later
     * result, and a change made while a call runs can be seen partway through that call.
     */
    public int seed = 933704;
    public final long salt;

    public MixHasher2()
    {
        salt = 131372009L;
    }

    /**
     * Emits one long per element of the capped input, each being the running total after
     * subtracting that element's packed 64-bit word, so out[i] reflects elements 0..i. The array
     * has the capped input's length: 40 elements give 32 entries, and null gives an empty array.
     */
    public long[] subtractChain(int[] values)
    {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 131372946;
        int mix = bitCount ^ 0x7d49792;
        int pos = 0;
        int n;
        if (values == null)
        {
            n = 0;
        }
        else
        {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long run = 0L;
        for (; pos < n; pos++)
        {
            int value = values[pos];
            // Xoring a value with its highest one bit clears that bit and keeps the lower ones, so
            // the branch depends only on mix. For mix = 40 (top bit 32) the result is 8, which is
            // not above 29 and selects the other branch; a negative mix loses just its sign bit.
            if ((Integer.highestOneBit(mix) ^ mix) > 29)
            {
                int tmp = state ^ mix;
                mix += tmp ^ tmp;
                acc = (acc ^ mix) + ((state | state) ^ state & 0x1b5);
            }
            else
            {
                mix -= (this.seed | acc) ^ acc & 0x163;
            }
            int low = Integer.highestOneBit(mix) ^ mix;
            int base = this.seed;
            int step = acc + (low + (mix + base) * 143);
            int diff = step - ((step ^ mix) - (state ^ value));
            acc = ((diff ^ (Integer.reverse(base) ^ diff) - (value + diff) * 939) + state) * 683;
            // Shifts bind tighter than the mask and the mask tighter than xor, so the word is
            // (high << 32) ^ (acc & 0xffffffffL). The high half comes from the rotated, mixed acc,
            // and the low half is acc read unsigned, e.g. acc = -1 contributes 0x00000000ffffffffL
            // rather than a sign-extended -1. run wraps on overflow.
            run -= (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[pos] = run;
        }
        return out;
    }

    /**
     * Produces one int per element of the capped input, with an output length matching that input.
     * state, acc and mix carry from element to element, so changing an early element can change
     * every later output.
     */
    public int[] mixInts(int[] values)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 131372944;
        int mix = reversed ^ 0x7d49790;
        int n;
        if (values == null)
        {
            n = 0;
        }
        else
        {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++)
        {
            int value = values[pos];
            acc += Integer.reverse(mix) ^ mix;
            mix -= (this.seed + state) * 877;
            if ((acc ^ acc) != 20)
            {
                int tmp = (mix | value) ^ mix & 0x28c;
                state = tmp + (acc ^ tmp);
            }
            else
            {
                acc += state + acc ^ mix - acc;
            }
            // The rotation distance is taken from the low five bits of mix, so the amount acc is
            // turned varies per element between 0 and 31 places.
            state -= Integer.rotateRight(acc, mix & 0x1f) - (state + state) * 547;
            Integer.rotateRight(mix, value & 0x1f);
            // Three passes each add acc's lowest set bit xored with state; acc changes between
            // passes, so the bit can differ each time, e.g. acc = 12 first contributes 4 ^ state.
            for (int round = 0; round < 3; round++)
            {
                acc += Integer.lowestOneBit(acc) ^ state;
            }
            // Additive and shift operators bind tighter than xor, so the output is
            // (rotateLeft(acc, 16) + mix) ^ state.
            out[pos] = Integer.rotateLeft(acc, 16) + mix ^ state;
        }
        return out;
    }

    /**
     * Combines two ints into one through a key of first ^ second ^ seed. first also enters alone,
     * bit-reversed and as a rotation count, so swapping the arguments can change the result. There
     * is no loop over data, just one branch and three fixed rounds.
     */
    public int combinePair(int first, int second)
    {
        int key = second ^ first ^ this.seed;
        int rev = Integer.reverse(key) ^ 0x7d4979d;
        int acc = rev + (Integer.reverse(first) ^ rev);
        int mix = key ^ acc - first;
        // The masked term is non-negative, so the left side has the same sign as acc and any
        // negative acc takes the second path.
        if (((acc | 1) ^ acc & 0x37a) > 131372957)
        {
            acc += mix >> 29;
        }
        else
        {
            mix -= mix ^ mix;
        }
        int left = acc ^ (Integer.reverse(131372957) ^ mix);
        int right = 0x7d4979d ^ Integer.rotateRight(mix, first & 0x1f);
        // Each of the three rounds feeds left into right. The right update equals right -= base *
        // (left - right), with both multiplications wrapping, so right picks up seed-scaled
        // differences from every round.
        for (int round = 0; round < 3; round++)
        {
            left += mix + first - (mix - left);
            int base = this.seed;
            right -= left * base - base * right;
        }
        return Integer.rotateLeft(right, 7) ^ mix ^ left;
    }

    /**
     * Counts up to 64 characters, read from last to first, into 12 buckets. Each character adds
     * between 1 and 4 to one bucket, so the bucket total lies between n and 4n: a 10-character
     * string sums to 10..40, and null or empty text gives twelve zeros.
     */
    public int[] histogram12(String text)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 131372576;
        int mix = reversed ^ 0x7d49620;
        if (text == null)
        {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int pos = 0; pos < n; pos++)
        {
            // Only the first 64 characters are kept, and they are read backward: for a
            // 100-character string the loop visits indices 63 down to 0, never 64..99.
            char ch = text.charAt(n - 1 - pos);
            mix ^= this.seed * mix - (state & 0xa2 ^ (state | acc));
            Integer.bitCount(acc);
            int rounds = 3;
            do
            {
                if ((Integer.reverseBytes(acc) ^ acc) > acc)
                {
                    Integer.reverseBytes(mix);
                }
            }
            while (--rounds > 0);
            // The character enters the state here, scaled by 139 together with mix, so the bucket
            // chosen below depends on this character and on everything read before it.
            state = acc + acc + (ch + mix) * 139;
            int remaining = 1;
            // The post-decrement test runs the body exactly once: remaining is 1 on the first test
            // and 0 on the second.
            while (remaining-- > 0)
            {
                int base = this.seed;
                acc ^= state ^ base ^ ((acc | base) ^ acc & 0x1aa);
                state = acc + base;
            }
            // Masking with 0x7fffffff clears the sign bit, so the remainder is a valid index. A
            // mixed value of -5 becomes 2147483643, whose remainder mod 12 is 3, while plain -5 %
            // 12 would be -5 and fail. The added weight (mix & 3) + 1 ranges from 1 to 4.
            counts[((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Mirrors subtractChain's running total, but each element enters bit-reversed and the words
     * are added. out[i] is the wrapping sum of words 0..i, and out has the capped input's length.
     */
    public long[] addChain(int[] values)
    {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 131372306;
        int mix = swapped ^ 0x7d49512;
        int n;
        if (values == null)
        {
            n = 0;
        }
        else
        {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long run = 0L;
        for (int pos = 0; pos < n; pos++)
        {
            acc -= ((mix | mix) ^ mix & 0x1e9) + (Integer.reverse(values[pos]) ^ mix);
            int step = state - (mix - state);
            Integer.reverseBytes(step);
            // Four additions of the same step amount to mix += 4 * step with wrapping, e.g. step =
            // 3 grows mix by 12.
            for (int round = 0; round < 4; round++)
            {
                mix += step;
            }
            state = step + (acc ^ step);
            // Uses the same packing as subtractChain: the rotated, mixed high word over acc's
            // unsigned low word.
            run += (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[pos] = run;
        }
        return out;
    }

    /**
     * Reduces the capped array to one long. With null or empty input the loop is skipped and the
     * result depends only on seed, so every empty call gives the same value until seed changes.
     */
    public long foldLongs(long[] values)
    {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 131372886;
        int mix = bitCount ^ 0x7d49756;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < n; pos++)
        {
            long value = values[pos];
            // Folds each long to an int by xoring its halves and keeping the low 32 bits:
            // 0x0000000100000002L gives 1 ^ 2 = 3, so bits in the high half still influence the
            // fold.
            int folded = (int) (value ^ value >>> 32);
            int doubled = state + state;
            int step = acc ^ acc + folded - doubled * 215;
            mix -= Integer.rotateRight(state, folded & 0x1f) ^ doubled * 943;
            // Compares signed ints, so the path depends on both the mixed state and the folded
            // element.
            if ((state ^ mix) <= folded)
            {
                mix = mix & 0x2e3 ^ (mix | mix) ^ ((state | state) ^ state & 0x11f ^ this.seed + state);
            }
            else
            {
                // When this path runs, step becomes zero, so product is zero and acc below is
                // reset to seed for the next element.
                step -= step;
            }
            int product = folded * step;
            acc = step ^ this.seed ^ product;
        }
        // The high word is (rotateLeft(acc, 8) - mix) ^ state and the low word is acc read
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex tag and
     * whose values are the originals turned into strings. Every entry is processed in the source
     * map's iteration order with no size cap, and each tag depends on all earlier entries, so
     * reordering the source can change tags. A null map returns an empty map, and a null prefix
     * acts as empty.
     */
    public Map<String, String> labelKeys(Map<String, String> entries, String prefix)
    {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 131372965;
        int mix = swapped ^ 0x7d497a5;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null)
        {
            return result;
        }
        if (prefix == null)
        {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet())
        {
            // A null key becomes the text "null" and is hashed and tagged like any other key.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // The shift count uses the low five bits of the key's hash, so keys with equal
            // hashCode get the same shift here.
            state += (acc >> (hashCode & 0x1f)) + ((acc | acc) ^ acc & 0x288);
            if ((mix ^ state) <= mix)
            {
                state ^= ((state | acc) ^ state & 0x2c5) - (Integer.lowestOneBit(mix) ^ mix);
                acc += (hashCode + mix) * 319;
            }
            else
            {
                acc ^= (acc + acc) * 525;
            }
            int rounds = 2;
            // Post-decrement from 2 runs the body twice. The shift inside uses only seed's low
            // five bits, so it is fixed for the whole call.
            while (rounds-- > 0)
            {
                acc -= acc >>> (this.seed & 0x1f);
                mix ^= ((acc | state) ^ acc & 0x26a) + (state ^ mix);
            }
            int step = mix + (state ^ mix);
            mix = step - ((Integer.highestOneBit(step) ^ step) + state * step);
            // Integer.toHexString writes the tag as unsigned lowercase hex without leading zeros,
            // 1 to 8 digits; prefix "p_", key "id" and tag 31 give "p_id1f". If two entries
            // produce the same text, the later value replaces the earlier one while the key keeps
            // its first position. A null value is stored as "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 30) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters, read last to first, into consecutive chunks whose
     * concatenation is that reversed prefix. A chunk closes whenever the mixed value's low three
     * bits are zero, and no chunk is ever empty. Null or empty text returns an empty list.
     */
    public List<String> chunkReversed(String text)
    {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 131372548;
        int mix = bitCount ^ 0x7d49604;
        if (text == null)
        {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < n; pos++)
        {
            // Characters come in reverse, so for "abc" the first chunk starts with 'c'; one
            // possible result is ["cb", "a"].
            char ch = text.charAt(n - 1 - pos);
            int step = mix + (acc >>> (state & 0x1f));
            if (acc - acc > 2)
            {
                state += this.seed + acc;
                acc -= Integer.rotateLeft(state, acc & 0x1f) - (step ^ step);
            }
            else
            {
                step += step * step - Integer.rotateRight(state, acc & 0x1f);
            }
            // The four terms are fixed before state changes and then applied in order. Each update
            // equals state *= (1 - term) with wrapping, so a term of 1 zeroes state.
            int[] terms = new int[4];
            acc ^= (Integer.reverse(step) ^ step) - (state - ch);
            terms[0] = acc << (state & 0x1f);
            terms[1] = acc - state;
            terms[2] = acc * step;
            terms[3] = step ^ ch;
            for (int t = 0; t < 4; t++)
            {
                state -= terms[t] * state;
            }
            int base = this.seed;
            state ^= acc - base;
            mix = step ^ ((base | step) ^ step & 0x8d) - (step - step);
            current.append(ch);
            // The current character is appended before this test, so a closed chunk always ends
            // with it.
            if (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 7) == 0)
            {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing characters that never met the close test, so no input character is
        // dropped.
        if (current.length() > 0)
        {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Scans up to 32 elements and returns the last position whose derived value equals target, or
     * -1 when none does or data is null or empty. The compared value comes from the mixing chain,
     * not from data[pos] alone. target also seeds mix through the bit count of seed ^ target.
     */
    public int findIndex(int[] data, int target)
    {
        int bitCount = Integer.bitCount(seed ^ target);
        int acc = 131372525;
        // mix is set once here and never reassigned, so acc alone carries state between positions.
        int mix = bitCount ^ 0x7d495ed;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int hit = -1;
        for (int pos = 0; pos < n; pos++)
        {
            int value = data[pos];
            int spin = acc + acc + (mix + acc) * 709;
            int rounds = 1;
            // Post-decrement from 1 runs the body exactly once.
            while (rounds-- > 0)
            {
                int rotated = Integer.rotateRight(spin, seed & 0x1f);
                spin = rotated + (Integer.rotateRight(mix, rotated & 0x1f) + rotated * mix);
            }
            int blend = acc * spin + (mix ^ value);
            int edge = spin - (blend >> (mix & 0x1f) ^ (spin ^ blend));
            int score = (edge + edge) * 145 + (edge ^ Integer.highestOneBit(seed));
            acc = blend + (((seed | score) ^ score & 0xe1) - (value + blend));
            // Later matches overwrite hit, so with matches at positions 2 and 7 the method returns
            // 7.
            if ((Integer.rotateLeft(acc, 21) - mix ^ score) == target)
            {
                hit = pos;
            }
        }
        return hit;
    }

    /**
     * Mixes the two ints, then returns the greatest common divisor of two offset values xored with
     * a mixed tail. Both offsets are at least 1, so the division loop ends. The result is a long
     * whose upper half is filled by sign extension when the xored int is negative.
     */
    public long gcdDigest(int first, int second)
    {
        int key = first ^ second ^ seed;
        int rev = Integer.reverse(key) ^ 0x7d4962b;
        Integer.rotateRight(rev, rev & 0x1f);
        // Three rounds fold the bit-reversed key back into key together with the seed.
        for (int round = 0; round < 3; round++)
        {
            key += ((seed | 0x7d4962b) ^ 0x221) - (Integer.reverse(key) ^ 0x7d4962b);
        }
        int mixed = key ^ (rev + key) * 645 + (rev >> (first & 0x1f));
        int mask = (seed | mixed) ^ mixed & 0x226;
        int tail = mixed + (mixed - mixed);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (tail & 0xff) + 1 makes left at least 1, and right is at least 44.
        long left = Math.abs((long) first) + (tail & 0xff) + 1L;
        long right = Math.abs((long) second) + 43 + 1L;
        // Euclid's algorithm on the two offsets
        while (right != 0L)
        {
            // Each pass replaces (left, right) with (right, left % right). Starting from (48, 62)
            // it goes (62, 48), (48, 14), (14, 6), (6, 2), (2, 0), leaving 2.
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int on the right is widened with sign extension before the xor, so a negative value
        // flips all 32 upper bits of the gcd.
        return left ^ (tail ^ Integer.rotateLeft(131372587, 26) - mask);
    }

    /**
     * Reduces the capped array to one long. Elements are folded to ints as in foldLongs, and only
     * acc, state and mix carry between them.
     */
    public long accumulateLongs(long[] values)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 131372118;
        int mix = reversed ^ 0x7d49456;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < n; pos++)
        {
            long value = values[pos];
            int folded = (int) (value ^ value >>> 32);
            int step = mix - (((mix | state) ^ mix & 0x39c) + (state + state));
            if (acc - state != step)
            {
                // Subtracting step plus folded from step leaves step equal to -folded with
                // wrapping: folded = 3 gives -3, and Integer.MIN_VALUE stays Integer.MIN_VALUE.
                step -= step + folded + (acc ^ acc);
            }
            else
            {
                acc -= step * step;
            }
            // Here state takes the folded element, combined with a byte-swapped copy of the old
            // state.
            state = (folded ^ state) - (state ^ Integer.reverseBytes(state));
            mix = (step + acc) * 847 + (acc >> (this.seed & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes each capped element into a new int and then sorts those mixed ints, not the input
     * values. The order is ascending, or largest first when descending is set. Null input gives an
     * empty array.
     */
    public int[] sortedInts(int[] data, boolean descending)
    {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 131372756;
        int mix = swapped ^ 0x7d496d4;
        int n;
        if (data == null)
        {
            n = 0;
        }
        else
        {
            n = Math.min(data.length, 32);
        }
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++)
        {
            int value = data[pos];
            int rounds = 2;
            do
            {
                // Addition binds tighter than the unsigned shift, so the sum is formed first and
                // then shifted right by state's low five bits, filling with zeros.
                acc = acc + (Integer.highestOneBit(mix) ^ acc) >>> (state & 0x1f);
            }
            while (--rounds > 0);
            int weight = (Integer.bitCount(state) ^ acc) + state * acc;
            int blend = acc + (weight * value + (Integer.bitCount(value) ^ mix));
            acc = (blend + weight) * 523 ^ (weight + weight) * 279 ^ blend;
            state = (mix | value) ^ mix & 0x72 ^ weight;
            // The two low bits of the rotated mix pick one of the four numbered updates.
            switch (Integer.rotateRight(mix, acc & 0x1f) & 3)
            {
                case 0:
                    mix ^= Integer.rotateRight(acc, mix & 0x1f);
                    break;
                case 1:
                    acc = acc ^ value ^ state - value;
                    break;
                case 2:
                    mix ^= mix << (this.seed & 0x1f) ^ ((state | state) ^ state & 0x15b);
                    break;
                case 3:
                    acc = state << (this.seed & 0x1f);
                    break;
                default:
                    mix ^= Integer.rotateLeft(state, state & 0x1f);
                    break;
            }
            // The output is (rotateLeft(acc, 9) - mix) ^ state, computed before any sorting.
            out[pos] = Integer.rotateLeft(acc, 9) - mix ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++)
        {
            // Pass i finds the smallest (or largest) of out[i..n-1] and swaps it to position i.
            // The strict comparison keeps the earliest of equal values. With n at most 32 there
            // are at most 496 comparisons; for {5, -2, 9} ascending, the first pass swaps -2 to
            // the front.
            int best = i;
            for (int j = i + 1; j < n; j++)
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
     * Splits the first 64 characters, in their normal order, into non-empty chunks whose
     * concatenation equals that prefix, and returns them as an array. A chunk closes when bit 1 of
     * the mixed value is zero. Null or empty text gives an empty array.
     */
    public String[] splitWords(String text)
    {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 131372026;
        int mix = bitCount ^ 0x7d493fa;
        if (text == null)
        {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < n; pos++)
        {
            char ch = text.charAt(pos);
            int step = acc + (Integer.rotateLeft(mix, acc & 0x1f) + (acc + ch));
            mix ^= (state + step) * 443 - step * state;
            int rounds = 2;
            // Post-decrement from 2 runs two rounds. Each shifts step left by mix's low five bits,
            // so high bits can drop off the top.
            while (rounds-- > 0)
            {
                int base = this.seed;
                mix += ((step | base) ^ step & 0x2e9) + (Integer.lowestOneBit(base) ^ step);
                step ^= step << (mix & 0x1f);
            }
            // Multiplication happens before the unsigned shift, whose distance comes only from
            // seed, so acc takes the top bits of the wrapped product.
            acc = step * state >>> (this.seed & 0x1f);
            // The character enters state scaled by acc, so the same letter at different positions
            // moves state differently.
            state += acc * ch;
            if (((mix | mix) ^ mix & 0xe3) >= acc)
            {
                mix = mix ^ mix * acc + (Integer.reverse(state) ^ acc) ^ this.seed + acc;
            }
            else
            {
                acc = state + state;
            }
            current.append(ch);
            // Additive operators bind before xor, so the tested value is (rotateLeft(acc, 20) +
            // mix) ^ state.
            if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 2) == 0)
            {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0)
        {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to 64 characters into one int. seed appears only in the starting state key ^ seed,
     * so any two (key, seed) pairs with the same xor give the same hash for the same text. Empty
     * text returns a value derived from that xor alone.
     */
    public int hashText(String text, int key)
    {
        int state = key ^ seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 131372725;
        int mix = swapped ^ 0x7d496b5;
        if (text == null)
        {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int pos = 0; pos < n; pos++)
        {
            char ch = text.charAt(pos);
            int step = state ^ (state >>> (acc & 0x1f) ^ (Integer.bitCount(mix) ^ acc));
            state = step ^ (mix * mix ^ acc + step);
            mix -= acc * state;
            int rounds = 4;
            // The post-decrement leaves rounds at 3, 2, 1 and 0 inside the body, so after the last
            // round acc equals mix ^ 0, that is mix.
            while (rounds-- > 0)
            {
                state ^= (acc ^ Integer.reverseBytes(acc)) - (state >>> (state & 0x1f));
                acc = mix ^ rounds;
            }
            // The character enters only here, multiplied by the round-mixed state; acc then
            // carries it to the next character.
            acc ^= ch * state ^ (Integer.reverseBytes(mix) ^ mix);
        }
        return Integer.rotateLeft(acc, 13) - mix ^ state;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty chunks that join back
     * into the reversed prefix. A chunk closes when the low bit of the mixed value is zero. Null
     * text gives an empty list.
     */
    public List<String> splitReversed(String text)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 131372269;
        int mix = reversed ^ 0x7d494ed;
        if (text == null)
        {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < n; pos++)
        {
            char ch = text.charAt(n - 1 - pos);
            int base = this.seed;
            // Addition binds before the mask, so the case is (state + seed) & 3, a value from 0 to
            // 3.
            switch (state + base & 3)
            {
                case 0:
                    acc += (base ^ acc) - mix * ch;
                    break;
                case 1:
                    mix = state ^ acc;
                    break;
                case 2:
                    mix += ((acc | state) ^ acc & 0x35c) + (mix - ch);
                    break;
                case 3:
                    state ^= Integer.rotateLeft(acc, ch & 0x1f) + (Integer.reverseBytes(this.seed) ^ mix);
                    break;
                default:
                    acc = (acc ^ Integer.reverse(mix)) + (mix - base);
                    break;
            }
            int snapshot = this.seed;
            int step = mix - (((acc | snapshot) ^ acc & 0x3cc) - (acc << (snapshot & 0x1f)));
            // Xoring state with state ^ acc leaves state equal to acc.
            state ^= state ^ acc;
            acc = acc ^ Integer.highestOneBit(ch) ^ Integer.rotateRight(step, state & 0x1f);
            mix = step + ((step >>> (this.seed & 0x1f)) + (acc ^ state));
            // The first path needs this exact equality with state; otherwise mix is rotated by its
            // own low bits and added to itself.
            if ((Integer.lowestOneBit(mix) ^ mix) == state)
            {
                state -= acc ^ ch;
                acc = (acc + ch) * 497 ^ acc << (ch & 0x1f);
            }
            else
            {
                mix += Integer.rotateLeft(mix, mix & 0x1f);
            }
            current.append(ch);
            // Only bit 0 of the mixed value is tested, so a chunk closes whenever it is even.
            if (((Integer.rotateLeft(acc, 16) - mix ^ state) & 1) == 0)
            {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0)
        {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Maps each capped element to one output int, carrying state, acc and mix forward. Null input
     * gives an empty array, and the output length matches the capped input.
     */
    public int[] transformInts(int[] data)
    {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 131372941;
        int mix = bitCount ^ 0x7d4978d;
        int pos = 0;
        int n;
        if (data == null)
        {
            n = 0;
        }
        else
        {
            n = Math.min(data.length, 32);
        }
        int[] out = new int[n];
        for (; pos < n; pos++)
        {
            int value = data[pos];
            int step = acc ^ (acc + value) * 577;
            // Multiplication binds before the mask, so the case is the low two bits of step *
            // value; a zero element always lands in case 0.
            switch (step * value & 3)
            {
                case 0:
                    step += this.seed * state;
                    break;
                case 1:
                    state = mix * mix + ((step | step) ^ step & 0x125);
                    break;
                case 2:
                    mix -= (state + state) * 157;
                    break;
                case 3:
                    mix += value + state;
                    break;
                default:
                    step -= (step << (mix & 0x1f)) - ((step | state) ^ step & 0x20b);
                    break;
            }
            acc = step + ((state | mix) ^ mix & 0x211);
            // state is rebuilt from mix and the new acc, so the previous state reaches the next
            // element only through acc.
            state = mix * acc;
            out[pos] = Integer.rotateLeft(acc, 2) - mix ^ state;
        }
        return out;
    }

    /**
     * Scrambles one int with seed in a fixed number of rounds. input enters both through key =
     * seed ^ input and on its own.
     */
    public int scramble(int input)
    {
        int key = seed ^ input;
        int swapped = Integer.reverseBytes(key) ^ 0x7d496af;
        int sum = key + (input ^ 0x7d496af);
        int acc = ((swapped | swapped) ^ swapped & 0x10d) + (131372719 + swapped);
        int low = sum - (sum - seed + (acc ^ sum));
        int mix = swapped - (acc - low ^ (swapped ^ low));
        int rounds = 4;
        // The do-while with --rounds runs the body four times, for rounds 4, 3, 2 and 1.
        do
        {
            mix ^= acc ^ Integer.reverseBytes(seed) ^ mix - seed;
            acc = (mix | low) ^ mix & 0x16e;
        }
        while (--rounds > 0);
        // Additive operators bind first, so the result is (rotateLeft(acc, 20) - mix) ^ low.
        return Integer.rotateLeft(acc, 20) - mix ^ low;
    }

    /**
     * Produces one mixed int per capped position, then sorts the results ascending, or largest
     * first if descending is set. The input array is read, never written, and null gives an empty
     * array.
     */
    public int[] sortIntsWithFlag(int[] data, boolean descending)
    {
        int state = this.seed;
        Integer.reverse(state);
        int n;
        if (data == null)
        {
            n = 0;
        }
        else
        {
            n = Math.min(data.length, 32);
        }
        int[] out = new int[n];
        int acc = 131372588;
        for (int pos = 0; pos < n; pos++)
        {
            int value = data[pos];
            int rotated = Integer.rotateRight(state, state & 0x1f);
            int step = Integer.bitCount(acc) ^ rotated;
            int base = this.seed;
            // mix is a fresh local at each position, built from state, seed and acc, so only state
            // and acc carry between positions.
            int mix = rotated ^ base ^ step;
            if (((state | mix) ^ state & 0x3ad) > mix)
            {
                state ^= acc + base ^ (acc + state) * 743;
            }
            else
            {
                acc -= (state + state) * 871;
            }
            state ^= (mix + acc) * 641 + (acc >> (mix & 0x1f));
            int offset = mix - (acc - mix - (state << (base & 0x1f)));
            out[pos] = state ^ Integer.rotateLeft(acc, 24) + offset;
        }
        // selection sort
        for (int i = 0; i < n; i++)
        {
            // Uses the same strict-comparison selection pass as sortedInts: the extreme of
            // out[i..n-1] is swapped into place i.
            int best = i;
            for (int j = i + 1; j < n; j++)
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
     * Returns one byte per capped input byte. key and seed enter only as key ^ seed, and each
     * output byte is the low eight bits of a mixed int. Null input gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int key)
    {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 131372202;
        int mix = bitCount ^ 0x7d494aa;
        int n;
        if (data == null)
        {
            n = 0;
        }
        else
        {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int pos = 0; pos < n; pos++)
        {
            int[] terms = new int[2];
            byte value = data[pos];
            // The byte is sign-extended to int before the or, so byte -1 brings 0xffffffff into
            // the mix while byte 127 brings only 0x7f.
            mix += (acc | value) ^ acc & 7 ^ ((state | state) ^ state & 0x38f);
            terms[0] = state - mix;
            terms[1] = (acc | mix) ^ acc & 0x36a;
            for (int t = 0; t < 2; t++)
            {
                acc = mix - terms[t];
            }
            int step = acc - (((acc | state) ^ acc & 0x282) - Integer.rotateRight(mix, state & 0x1f));
            // The shift distance is the byte's low five bits, so byte -1 shifts mix by 31 places.
            int shifted = state ^ mix << (value & 0x1f);
            state = shifted - (step + step + (shifted ^ step));
            acc = step + (mix + mix);
            // The narrowing cast keeps only the low eight bits, e.g. a mixed int of 0x1234 yields
            // byte 0x34.
            out[pos] = (byte) (Integer.rotateLeft(acc, 8) + mix ^ state);
        }
        return out;
    }

    /**
     * Returns a running total per capped element: out[i] is the wrapping sum of packed words 0..i.
     * The result has the capped input's length, and null gives an empty array.
     */
    public long[] accumulateInts(int[] data)
    {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 131372551;
        int mix = bitCount ^ 0x7d49607;
        int pos = 0;
        int n;
        if (data == null)
        {
            n = 0;
        }
        else
        {
            n = Math.min(data.length, 32);
        }
        long[] out = new long[n];
        long run = 0L;
        for (; pos < n; pos++)
        {
            int value = data[pos];
            int base = this.seed;
            int step = state * base ^ mix + mix;
            mix -= step >>> (base & 0x1f);
            // A signed comparison of the rotated mix with the element decides whether acc and mix
            // are replaced or only step is rebuilt.
            if (Integer.rotateRight(mix, acc & 0x1f) <= value)
            {
                acc = mix * step;
                mix = Integer.bitCount(acc) ^ acc;
            }
            else
            {
                step = (Integer.bitCount(step) ^ acc) + this.seed * acc;
            }
            int snapshot = this.seed;
            state = step + (mix + snapshot - snapshot * acc);
            // Packs (rotateLeft(acc, 25) ^ state ^ mix) into the high word and acc, read unsigned,
            // into the low word.
            run += (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[pos] = run;
        }
        return out;
    }

    /**
     * Mixes two ints, then returns the gcd of two positive offsets xored with a mixed int. Both
     * offsets are at least 1, so the Euclid loop ends, and the xored int is sign-extended to long.
     */
    public long pairMix(int first, int second)
    {
        int key = first ^ second ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 131372871;
        int mix = reversed ^ 0x7d49747;
        int step = mix - (Integer.rotateLeft(key, first & 0x1f) - (Integer.reverseBytes(seed) ^ mix));
        int spin = step ^ Integer.rotateLeft(step, seed & 0x1f);
        int rounds = 3;
        while (rounds-- > 0)
        {
            // Shift distances come from seed's low five bits and are the same in all three rounds.
            key ^= (key << (seed & 0x1f)) + Integer.rotateLeft(spin, 7);
            spin -= 131372871 + spin;
        }
        // The case comes from the low two bits of the bit-reversed spin after an xor with a
        // constant.
        switch ((Integer.reverse(spin) ^ 0x7d49747) & 3)
        {
            case 0:
                key ^= (key ^ first) + 1026350;
                break;
            case 1:
                key -= ((0x7d49747 | spin) ^ 0x304) - (key - 131372871);
                break;
            case 2:
                acc = 0x7d49747 ^ (Integer.reverse(131372871) ^ key) - (key >>> (key & 0x1f));
                break;
            case 3:
                key += (key + key) * 205 - ((key | first) ^ key & 0x112);
                break;
            default:
                spin += 131372871 + spin ^ 131372871 >> (spin & 0x1f);
                break;
        }
        int tail = acc - ((key >>> (spin & 0x1f)) + (seed + spin) * 37);
        // Each offset is the absolute value taken as a long, plus one low byte (0..255) of a mixed
        // value, plus 1; first = -5 with key & 0xff = 10 gives left = 16.
        long left = Math.abs((long) first) + (key & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (right != 0L)
        {
            // These are the same remainder steps as in gcdDigest, so left ends as the gcd of the
            // two offsets.
            long rem = left % right;
            left = right;
            right = rem;
        }
        // Additive operators bind before xor, and the int is widened to long before it is xored
        // with the gcd.
        return left ^ (key ^ Integer.rotateLeft(tail, 7) + spin);
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks that concatenate back to
     * that prefix, closing a chunk whenever bit 0 of the mixed value is zero. The result is an
     * array, empty for null or empty text.
     */
    public String[] splitTokens(String text)
    {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 131372090;
        int mix = swapped ^ 0x7d4943a;
        if (text == null)
        {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < n; pos++)
        {
            char ch = text.charAt(pos);
            // The case is the low two bits of state rotated by its own low five bits; the value 3
            // takes the default update.
            switch (Integer.rotateLeft(state, state & 0x1f) & 3)
            {
                case 0:
                    state -= acc * ch ^ (mix ^ acc);
                    break;
                case 1:
                    acc ^= acc ^ state ^ (Integer.reverseBytes(this.seed) ^ acc);
                    break;
                case 2:
                    state = ((this.seed | state) ^ state & 0x179) - (state + ch);
                    break;
                default:
                    state -= state - acc + ((state | mix) ^ state & 0x3df);
                    break;
            }
            // The character sets the arithmetic shift of mix, so characters with the same low five
            // bits shift it alike.
            int step = state + ((mix >> (ch & 0x1f)) + Integer.rotateLeft(state, acc & 0x1f)) + Integer.rotateLeft(mix, mix & 0x1f);
            mix += acc >> (step & 0x1f);
            state = step - (mix + step);
            acc += state - ch ^ (Integer.bitCount(acc) ^ state);
            current.append(ch);
            if (((Integer.rotateLeft(acc, 3) + mix ^ state) & 1) == 0)
            {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0)
        {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, row by row and left to right. Null rows
     * are skipped and rows may differ in length; a 20-row grid of 5-cell rows contributes 16 × 5 =
     * 80 cells. A null grid yields a value from seed alone.
     */
    public long foldGrid(int[][] grid)
    {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 131372544;
        int mix = swapped ^ 0x7d49600;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++)
        {
            int[] cells = grid[row];
            if (cells != null)
            {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++)
                {
                    int value = grid[row][col];
                    int step = mix + (Integer.bitCount(state) ^ mix);
                    acc = (acc ^ ((mix | acc) ^ mix & 0x30e) - (mix + mix) * 673) + (step + value);
                    Integer.rotateRight(step, value & 0x1f);
                    for (int round = 0; round < 2; round++)
                    {
                        acc ^= Integer.rotateRight(state, step & 0x1f);
                    }
                    int rounds = 3;
                    // Three rounds each pick a path by comparing the rotated acc with state as
                    // signed ints. Only the second path changes state, so once the first path is
                    // taken it repeats for the remaining rounds.
                    while (rounds-- > 0)
                    {
                        if (Integer.rotateRight(acc, state & 0x1f) < state)
                        {
                            step += acc ^ value ^ (acc ^ state);
                        }
                        else
                        {
                            state ^= acc * step + (Integer.lowestOneBit(step) ^ acc);
                        }
                    }
                    state = acc ^ step;
                    // The cell value enters again here, scaled by 521, while acc + step is
                    // subtracted scaled by 799, all wrapping.
                    mix = step + ((value + acc) * 521 - (acc + step) * 799);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reduces the capped array to one long. Each element folds to an int and enters only as a
     * rotation distance for state, so only the low five bits of the fold matter.
     */
    public long spreadLongs(long[] values)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 131372089;
        int mix = reversed ^ 0x7d49439;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < n; pos++)
        {
            long value = values[pos];
            int folded = (int) (value ^ value >>> 32);
            state -= mix - this.seed;
            int rounds = 4;
            // Post-decrement runs four rounds, each adding state rotated by seed's low five bits
            // back onto state.
            while (rounds-- > 0)
            {
                acc -= (mix | state) ^ mix & 0x5c;
                state += Integer.rotateLeft(state, this.seed & 0x1f);
            }
            int step = acc - (acc * acc + Integer.rotateLeft(acc, acc & 0x1f));
            mix += mix * state ^ step + step;
            for (int round = 0; round < 3; round++)
            {
                state ^= Integer.rotateRight(state, state & 0x1f);
            }
            acc = step ^ Integer.rotateRight(state, folded & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 cells into one long, skipping null rows. Each cell picks one of two
     * paths by a signed comparison of state + acc against it.
     */
    public long digestGrid(int[][] grid)
    {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 131372921;
        int mix = swapped ^ 0x7d49779;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++)
        {
            int[] cells = grid[row];
            if (cells != null)
            {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++)
                {
                    int value = grid[row][col];
                    int base = this.seed;
                    int step = mix ^ acc + base;
                    acc += state ^ acc;
                    int sum = state + acc;
                    int next;
                    if (sum > value)
                    {
                        next = step + (sum ^ (step + base) * 387);
                        acc -= (base | state) ^ state & 0x252 ^ acc >>> (acc & 0x1f);
                    }
                    else
                    {
                        next = step + (((acc | step) ^ acc & 0x259) - ((step | value) ^ step & 0x60));
                    }
                    // The cell is mixed in through its own value and its lowest set bit, e.g. 12
                    // contributes 12 and 4.
                    mix = next ^ value ^ (Integer.lowestOneBit(value) ^ acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks that join back to that
     * prefix. The mask 5 closes a chunk only when bits 0 and 2 are both zero. Null text gives an
     * empty list.
     */
    public List<String> chunkText(String text)
    {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 131372181;
        int mix = swapped ^ 0x7d49495;
        if (text == null)
        {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < n; pos++)
        {
            char ch = text.charAt(pos);
            acc ^= state - acc + ((acc | mix) ^ acc & 0x330);
            int base = this.seed;
            int step = state ^ ((acc | base) ^ acc & 0x1ab) + (acc >> (state & 0x1f));
            mix += acc >>> (base & 0x1f);
            int rounds = 3;
            // Post-decrement gives rounds 2, 1 and 0 inside the body, and each round compares step
            // ^ rounds with mix.
            while (rounds-- > 0)
            {
                if ((step ^ rounds) == mix)
                {
                    acc += step ^ step;
                }
                else
                {
                    mix += step + mix + (mix - step);
                }
            }
            state = mix - acc;
            current.append(ch);
            if (((Integer.rotateLeft(acc, 2) - mix ^ state) & 5) == 0)
            {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0)
        {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Returns running xors: out[i] is the xor of packed words 0..i, so out[i] ^ out[i-1] gives
     * word i back. The length matches the capped input, and null gives an empty array.
     */
    public long[] spreadInts(int[] data)
    {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 131372051;
        int mix = swapped ^ 0x7d49413;
        int pos = 0;
        int n;
        if (data == null)
        {
            n = 0;
        }
        else
        {
            n = Math.min(data.length, 32);
        }
        long[] out = new long[n];
        long run = 0L;
        for (; pos < n; pos++)
        {
            int value = data[pos];
            int base = this.seed;
            int step = mix - ((mix ^ base) + (state + acc) * 127);
            // With wrapping, step + value < value holds when step is negative and the sum does not
            // wrap, or when a positive step wraps it. value = Integer.MAX_VALUE and step = 1 give
            // Integer.MIN_VALUE, so the first path runs.
            if (step + value < value)
            {
                int boost = acc + (Integer.bitCount(base) ^ step);
                acc = boost - (state * boost + (boost + boost) * 823);
            }
            else
            {
                acc -= (step >> (acc & 0x1f)) + (acc - value);
            }
            state += state + state ^ ((acc | step) ^ acc & 0x3c0);
            int next = step - (this.seed * state ^ (Integer.bitCount(state) ^ state));
            int kept = next - (next - next);
            int snapshot = this.seed;
            mix = kept - ((acc ^ snapshot) - (Integer.reverse(snapshot) ^ kept));
            // The high word is (rotateLeft(acc, 31) - mix) ^ state and the low word is acc read
            // unsigned.
            run ^= (long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[pos] = run;
        }
        return out;
    }

    /**
     * Takes ints and returns one long per capped element: out[i] is the wrapping result of
     * subtracting packed words 0..i from zero. Null gives an empty array.
     */
    public long[] cascadeLongs(int[] data)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 131372027;
        int mix = reversed ^ 0x7d493fb;
        int n;
        if (data == null)
        {
            n = 0;
        }
        else
        {
            n = Math.min(data.length, 32);
        }
        long[] out = new long[n];
        long run = 0L;
        for (int pos = 0; pos < n; pos++)
        {
            int value = data[pos];
            int rounds = 4;
            // Four rounds multiply state by the element and by seed. A zero element reduces the
            // first product to zero, so state becomes seed * state.
            while (rounds-- > 0)
            {
                state = state * value ^ this.seed * state;
                mix ^= acc * mix;
            }
            // The unsigned shift by acc's low five bits fills from the top with zeros.
            int shifted = state >>> (acc & 0x1f);
            state = mix + shifted - (state + mix) * 279;
            for (int round = 0; round < 4; round++)
            {
                state = shifted ^ shifted ^ (Integer.highestOneBit(this.seed) ^ state) - (state + shifted);
            }
            acc = shifted ^ (mix - this.seed ^ (state ^ state));
            run -= (long) (Integer.rotateLeft(acc, 22) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[pos] = run;
        }
        return out;
    }

    /**
     * Sorts the capped elements into buckets 0..13 kept in a LinkedHashMap, so keys appear in the
     * order each bucket was first used, and empty buckets are absent. Each element is stored as
     * value ^ mix, using mix after that element's update, not as the raw value.
     */
    public Map<Integer, List<Integer>> groupInts(int[] data)
    {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 131372940;
        int mix = swapped ^ 0x7d4978c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++)
        {
            int value = data[pos];
            // Both rotation sources are fixed before acc changes, and each of the two rounds
            // rotates state by one of them.
            int[] shifts = {acc + acc, (state + acc) * 461};
            for (int t = 0; t < 2; t++)
            {
                acc -= this.seed ^ acc ^ Integer.rotateLeft(state, shifts[t] & 0x1f);
            }
            int step = acc ^ (Integer.bitCount(this.seed) ^ acc);
            mix ^= step << (state & 0x1f);
            int next = step - (Integer.rotateRight(state, step & 0x1f) + (mix ^ mix));
            acc = next + (mix - this.seed - Integer.rotateRight(next, next & 0x1f));
            // state takes the element here, times 165 with wrapping, which affects the next
            // element's bucket.
            state = (state + value) * 165;
            // Clearing the sign bit before % 14 keeps the bucket in 0..13 even when the mixed int
            // is negative.
            int bucket = ((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7fffffff) % 14;
            // A bucket's list is created on the first miss and reused afterwards, so each bucket
            // has exactly one list.
            List<Integer> group = groups.get(bucket);
            if (group == null)
            {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Folds up to 16 by 16 cells into one long, skipping null rows. Each cell enters only as a
     * rotation distance for state, so only its low five bits matter; 3 and 35 act the same.
     */
    public long matrixFold(int[][] grid)
    {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 131372336;
        int mix = swapped ^ 0x7d49530;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++)
        {
            int[] cells = grid[row];
            if (cells != null)
            {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++)
                {
                    int value = grid[row][col];
                    int step = mix + ((acc << (acc & 0x1f)) - mix * state);
                    mix = step + (step ^ state);
                    Integer.rotateLeft(Integer.rotateRight(mix, this.seed & 0x1f), this.seed & 0x1f);
                    int rotated = Integer.rotateLeft(state, value & 0x1f);
                    acc = rotated + ((state ^ rotated) - mix * rotated);
                    state ^= (acc ^ acc) + ((state | acc) ^ state & 0x24b);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters of phrase, together with a baseline, into one int. state starts
     * from baseline ^ seed, and a null or empty phrase returns a value computed from the starting
     * values alone.
     */
    public int weightedHash(String phrase, int baseline)
    {
        int state = baseline ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 131372237;
        int mix = bitCount ^ 0x7d494cd;
        if (phrase == null)
        {
            phrase = "";
        }
        int n = Math.min(phrase.length(), 64);
        for (int pos = 0; pos < n; pos++)
        {
            char ch = phrase.charAt(pos);
            int step = acc - mix - ((mix | mix) ^ mix & 0x1ce);
            int rounds = 2;
            while (rounds-- > 0)
            {
                acc -= acc << (mix & 0x1f);
                mix -= acc * step;
            }
            mix -= Integer.rotateLeft(step, step & 0x1f);
            int blend = step ^ Integer.rotateLeft(acc, this.seed & 0x1f) - (step - ch);
            int base = this.seed;
            // Subtraction binds before the mask; cases 2 and 3 both take the default update.
            switch (mix - base & 3)
            {
                case 0:
                    state = acc + acc - (blend & 0xd9 ^ (blend | mix));
                    break;
                case 1:
                    state = blend - (mix >>> (base & 0x1f));
                    break;
                default:
                    state = Integer.rotateRight(blend, ch & 0x1f) ^ blend;
                    break;
            }
        }
        return Integer.rotateLeft(acc, 13) - mix ^ state;
    }

    /**
     * Combines two ints into one with a single branching pass followed by four fixed rounds; first
     * enters both through key and directly.
     */
    public int blendPair(int first, int second)
    {
        int key = second ^ first ^ seed;
        int rev = Integer.reverse(key) ^ 0x7d4945f;
        // Addition binds before xor, so acc is the constant xored with (131372127 + first).
        int acc = 0x7d4945f ^ 131372127 + first;
        int rounds = 1;
        // Post-decrement from 1 runs the body exactly once.
        while (rounds-- > 0)
        {
            if (((key | acc) ^ key & 0x287) > acc)
            {
                acc -= rev + key;
            }
            else
            {
                key ^= key - seed + ((rev | rev) ^ rev & 0x38);
            }
        }
        int mix = key - (key ^ rev) - (first * rev + (acc + acc) * 131);
        Integer.rotateLeft(mix, seed & 0x1f);
        Integer.rotateRight(acc, rev & 0x1f);
        for (int round = 0; round < 4; round++)
        {
            mix ^= (mix | mix) ^ mix & 0x10b;
        }
        // The multiplication by 641 wraps before the 12-place rotation, and the addition of rev
        // happens before the final xor.
        return Integer.rotateLeft((acc + rev) * 641, 12) + rev ^ mix;
    }

    /**
     * Twists one int using seed. high holds key's top ten bits as a value from 0 to 1023, e.g. key
     * = -1 gives 1023.
     */
    public int twistInt(int input)
    {
        int key = seed ^ input;
        int swapped = 0x7d49656 ^ Integer.reverseBytes(key);
        int base = swapped - ((swapped | input) ^ swapped & 0x16c);
        int high = key >>> 22;
        int step = base - ((Integer.highestOneBit(seed) ^ high) + Integer.rotateLeft(high, base & 0x1f));
        int mix = step + key ^ key - seed;
        for (int round = 0; round < 2; round++)
        {
            // Clearing the lowest set bit never raises a value except for Integer.MIN_VALUE, which
            // becomes 0, so this first path needs step == Integer.MIN_VALUE.
            if ((Integer.lowestOneBit(step) ^ step) > step)
            {
                mix -= Integer.rotateRight(mix, input & 0x1f) - (key ^ key);
            }
            else
            {
                mix = Integer.rotateRight(step, step & 0x1f);
            }
        }
        // The case uses step rotated by input's low five bits.
        switch (Integer.rotateRight(step, input & 0x1f) & 3)
        {
            case 0:
                mix += Integer.rotateLeft(step, step & 0x1f);
                break;
            case 1:
                key = (key + key) * 335;
                break;
            case 2:
                mix += key + key;
                break;
            case 3:
                key = mix & 0x3a5 ^ (mix | mix);
                break;
            default:
                mix += (Integer.lowestOneBit(seed) ^ key) - input * key;
                break;
        }
        // The result is (rotateLeft(mix, 17) + step) ^ key.
        return Integer.rotateLeft(mix, 17) + step ^ key;
    }

    /**
     * Relabels every entry in iteration order as prefix + key + hex tag, with values stored as
     * strings. Same text for two entries keeps the later value. A null map gives an empty map, and
     * a null prefix acts as empty.
     */
    public Map<String, String> tagKeys(Map<String, String> entries, String prefix)
    {
        int state = this.seed;
        Integer.bitCount(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null)
        {
            return result;
        }
        if (prefix == null)
        {
            prefix = "";
        }
        int acc = 131372343;
        for (Map.Entry<String, String> entry : entries.entrySet())
        {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // mix is rebuilt for each entry from state and acc, so only those two carry between
            // entries.
            int mix = state * acc;
            int product = acc * mix;
            int rounds = 3;
            switch ((acc + acc) * 255 & 3)
            {
                case 0:
                    acc = this.seed + product;
                    break;
                case 1:
                    mix ^= (product + acc) * 335;
                    break;
                case 2:
                    mix ^= ((mix | acc) ^ mix & 0x33b) + (hashCode ^ acc);
                    break;
                default:
                    acc += product >> (hashCode & 0x1f);
                    break;
            }
            state = (acc + product) * 601 ^ product;
            acc = acc * state ^ (mix ^ state);
            while (rounds-- > 0)
            {
                // The signed comparison of the wrapped square with acc picks the path. For acc = 0
                // the square equals acc, so the second path runs.
                if (acc * acc < acc)
                {
                    state = mix - state;
                }
                else
                {
                    acc += (state + acc) * 707;
                }
            }
            // The tag is state ^ (rotateLeft(acc, 23) + mix), written in unsigned hex.
            result.put(prefix + key + Integer.toHexString(state ^ Integer.rotateLeft(acc, 23) + mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks that join back to that
     * prefix. A chunk closes when the low two bits of the mixed value are both zero, and null or
     * empty text gives an empty array.
     */
    public String[] splitSegments(String text)
    {
        int state = this.seed;
        Integer.bitCount(state);
        if (text == null)
        {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int acc = 131372385;
        for (int pos = 0; pos < n; pos++)
        {
            char ch = text.charAt(pos);
            int diff = acc - state;
            int step = state + ((acc | diff) ^ acc & 0x13f);
            int blend = acc ^ (Integer.rotateRight(acc, this.seed & 0x1f) ^ step + ch);
            acc = blend + blend * step;
            state = step ^ ((acc | ch) ^ acc & 0x51);
            int mark;
            // The signed mixed value is compared with the character code, so this path needs it to
            // be at most that code, e.g. at most 97 for 'a'.
            if ((state ^ diff) <= ch)
            {
                state += Integer.rotateLeft(diff, this.seed & 0x1f);
                mark = diff ^ acc + diff;
            }
            else
            {
                mark = this.seed ^ acc;
            }
            // Multiplication binds first, so gate is mark ^ (mark * ch).
            int gate = mark ^ mark * ch;
            current.append(ch);
            if (((Integer.rotateLeft(acc, 21) - gate ^ state) & 3) == 0)
            {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0)
        {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Runs input through a new Scrambler's mixInt, folds in seed, and derives the result in a few
     * fixed steps without loops.
     */
    public int chainScramble(int input)
    {
        int key = new Scrambler().mixInt(input) ^ seed;
        int rev = 0x7d4949f ^ Integer.reverse(key);
        int step = key ^ (key * rev ^ (Integer.bitCount(rev) ^ key) ^ rev);
        int mix = step ^ step ^ ((rev | step) ^ rev & 0x29f);
        int shifted = mix << (mix & 0x1f);
        // The conditional picks one of two terms, and that term is then xored with
        // rotateLeft(shifted, 2) - rev.
        return (shifted - mix == rev ? mix - (mix + mix) : mix + (rev - (shifted + shifted) * 329)) ^ Integer.rotateLeft(shifted, 2) - rev;
    }

    /**
     * Mixes two ints and returns the gcd of two positive offsets xored with a sign-extended mixed
     * int.
     */
    public long pairDigest(int first, int second)
    {
        int key = first ^ second ^ seed;
        int swapped = Integer.reverseBytes(key);
        int acc = 131372097;
        int mix = swapped ^ 0x7d49441;
        int shift = first & 0x1f;
        // The rotated value is a constant, so first & 0x1f alone fixes the case: first = 0 and
        // first = 32 take the same path.
        switch (Integer.rotateRight(131372097, shift) & 3)
        {
            case 0:
                mix = mix << (mix & 0x1f) ^ (Integer.reverse(mix) ^ mix);
                break;
            case 1:
                key ^= key - key ^ Integer.rotateRight(131372097, mix & 0x1f);
                break;
            case 2:
                acc = 131372097 - mix * first;
                break;
            case 3:
                acc = 0x7d49441 ^ (Integer.reverse(seed) ^ 0x7d49441) + (mix >>> shift);
                break;
            default:
                mix ^= 131372097 >>> (mix & 0x1f);
                break;
        }
        int step = mix + ((key ^ first) - ((seed | acc) ^ acc & 0xc4));
        int blend = step + (key - acc + (step - first));
        int tail = acc - (Integer.rotateRight(acc, shift) - (acc >> (blend & 0x1f)));
        for (int round = 0; round < 2; round++)
        {
            key = (blend | blend) ^ blend & 0x205;
        }
        int folded = tail ^ (key ^ key);
        int head = key - ((folded + first) * 169 ^ key * first);
        // Each offset is the absolute value as a long plus a low byte of head or folded plus 1, so
        // both are at least 1 and the loop below ends.
        long left = Math.abs((long) first) + (head & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (right != 0L)
        {
            // These are the same remainder steps as in gcdDigest.
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (head ^ Integer.rotateLeft(folded, 4) - blend);
    }

    /**
     * Counts the capped names under derived labels. Each label is the trimmed name followed by a
     * hex tag from 0 to 1f, so " a" and "a" share a base. The map keeps labels in order of first
     * appearance, with counts of at least 1. A null name is labelled from an empty string with
     * hash 0, and null input gives an empty map.
     */
    public Map<String, Integer> countTagged(String[] names)
    {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 131372655;
        int mix = swapped ^ 0x7d4966f;
        int n = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++)
        {
            String name = names[pos];
            int hash;
            if (name == null)
            {
                hash = 0;
            }
            else
            {
                hash = name.hashCode();
            }
            int[] shifts = new int[4];
            int base = this.seed;
            mix += mix * mix - state * base;
            state = state + (mix + hash) ^ (mix >>> (hash & 0x1f) ^ (Integer.highestOneBit(base) ^ acc));
            acc = acc + this.seed ^ mix << (mix & 0x1f) ^ mix - mix;
            shifts[0] = mix * acc;
            shifts[1] = acc + state;
            shifts[2] = mix + acc;
            shifts[3] = (state | mix) ^ state & 0x180;
            // Four rounds shift acc left by each saved term's low five bits, in order.
            for (int t = 0; t < 4; t++)
            {
                acc = (acc << (shifts[t] & 0x1f)) - ((acc | mix) ^ mix & 0x3d2);
            }
            // The tag is five bits, so "ab" becomes one of "ab0" through "ab1f". Different names
            // can share a label: "a" with tag 1a and "a1" with tag a both give "a1a", and their
            // counts merge.
            String label = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x1f);
            Integer count = counts.get(label);
            // A new label starts at 1, and a repeated label adds one to its stored count.
            int total = 1;
            if (count != null)
            {
                total = 1 + count.intValue();
            }
            counts.put(label, total);
        }
        return counts;
    }

    /**
     * Folds up to 16 rows into one long, reading each row's first 16 cells from right to left; a
     * 20-cell row is visited from index 15 down to 0. Null rows are skipped.
     */
    public long foldGridReversed(int[][] grid)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 131372238;
        int mix = reversed ^ 0x7d494ce;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++)
        {
            int[] cells = grid[row];
            if (cells != null)
            {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++)
                {
                    int value = grid[row][cols - 1 - col];
                    // Three rounds each add mix to state, so state grows by 3 * mix with wrapping.
                    for (int round = 0; round < 3; round++)
                    {
                        Integer.rotateLeft(state, state & 0x1f);
                        state += mix;
                    }
                    // The cell enters only through its lowest set bit: 12 and 4 both give 4, and 0
                    // gives 0.
                    int step = Integer.lowestOneBit(value) ^ state;
                    int base = this.seed;
                    acc = step ^ mix + base;
                    int next = mix + ((acc >> (base & 0x1f)) - (mix >>> (mix & 0x1f)));
                    mix = next + (state - next) + (base + state) * 153;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 6) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Applies the same labelling and counting scheme as countTagged with its own mixing: each
     * label is the trimmed name plus a hex tag from 0 to 1f, and counts merge when labels repeat.
     */
    public Map<String, Integer> countLabels(String[] names)
    {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 131372907;
        int mix = bitCount ^ 0x7d4976b;
        int n = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++)
        {
            String name = names[pos];
            int hash;
            if (name == null)
            {
                hash = 0;
            }
            else
            {
                hash = name.hashCode();
            }
            int rotated = Integer.rotateRight(mix, this.seed & 0x1f);
            int base = this.seed;
            int step = state + (rotated - (mix ^ base));
            int total = 1;
            // The case comes from acc rotated by seed's low five bits.
            switch (Integer.rotateLeft(acc, base & 0x1f) & 3)
            {
                case 0:
                    acc = step >>> (step & 0x1f);
                    break;
                case 1:
                    mix ^= acc;
                    break;
                case 2:
                    acc += step << (hash & 0x1f) ^ acc >> (mix & 0x1f);
                    break;
                case 3:
                    mix += this.seed;
                    break;
                default:
                    acc ^= step >> (mix & 0x1f);
                    break;
            }
            // Four rounds fold acc and mix back into step.
            for (int round = 0; round < 4; round++)
            {
                step += acc - mix ^ (step ^ acc);
            }
            int snapshot = this.seed;
            mix ^= step + step ^ ((mix | snapshot) ^ mix & 0x1ef);
            state = step ^ (mix - hash ^ snapshot * mix);
            String label = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x1f);
            Integer count = counts.get(label);
            if (count != null)
            {
                total = 1 + count.intValue();
            }
            counts.put(label, total);
        }
        return counts;
    }

    /**
     * Relabels each entry as prefix + key + hex tag, with values stored as strings, in iteration
     * order and with no cap. Null and duplicate handling match labelKeys.
     */
    public Map<String, String> markKeys(Map<String, String> entries, String prefix)
    {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 131372464;
        int mix = swapped ^ 0x7d495b0;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null)
        {
            return result;
        }
        if (prefix == null)
        {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet())
        {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int rounds = 3;
            // The do-while with --rounds runs three times, using rounds 3, 2 and 1 in the body.
            do
            {
                acc = (acc ^ mix * acc - (mix + hashCode) * 577) - mix * rounds;
            }
            while (--rounds > 0);
            for (int round = 0; round < 3; round++)
            {
                acc ^= (state >>> (hashCode & 0x1f)) - acc * state;
                mix -= state - acc;
            }
            int base = this.seed;
            int step = mix - (Integer.rotateLeft(acc, base & 0x1f) ^ acc << (base & 0x1f));
            int snapshot = this.seed;
            int next = step + ((step | snapshot) ^ step & 0x27c);
            state = (state ^ acc) + (next + hashCode);
            int blend = snapshot * next + Integer.rotateLeft(next, hashCode & 0x1f);
            mix = (blend + blend) * 793 + blend;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 4) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scales each capped element by (k + 1) / (|mix| + 1), where k is from 0 to 127. The factor is
     * positive and finite, so signs are kept, zero stays zero and NaN stays NaN. The
     * multiplication happens before the division, so values near Double.MAX_VALUE can overflow to
     * infinity.
     */
    public double[] scaleDoubles(double[] values)
    {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 131372195;
        int mix = bitCount ^ 0x7d494a3;
        int pos = 0;
        int n;
        if (values == null)
        {
            n = 0;
        }
        else
        {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (; pos < n; pos++)
        {
            // Only the low 32 bits of the double's bit pattern enter the mixing; 1.0, whose
            // pattern 0x3ff0000000000000 has zero low bits, contributes bits = 0.
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int step = acc + (acc ^ acc);
            int diff = state - (mix >>> (state & 0x1f));
            int next = mix + (step & 0x392 ^ (step | step));
            acc = next * bits;
            mix = next ^ (Integer.rotateLeft(acc, this.seed & 0x1f) ^ acc + bits);
            // Without overflow this holds exactly when diff is zero or negative; a wrapped sum can
            // flip it.
            if (diff + bits <= bits)
            {
                acc ^= diff + acc;
                state = diff - (Integer.bitCount(this.seed) ^ acc ^ diff + diff);
            }
            else
            {
                state = diff + (mix * mix + ((diff | mix) ^ diff & 0x30));
            }
            // Element 2.0 with k = 3 and mix = -7 gives 2.0 * 4 / 8 = 1.0. Taking Math.abs on the
            // double avoids the int overflow of Integer.MIN_VALUE and gives 2147483648.0.
            out[pos] = values[pos] * (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Relabels entries as prefix + key + hex tag, with values as strings. Each tag depends on the
     * key's hash and on mix and acc carried from earlier entries. Null and duplicate handling
     * match labelKeys.
     */
    public Map<String, String> stampKeys(Map<String, String> entries, String prefix)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 131372023;
        int mix = reversed ^ 0x7d493f7;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null)
        {
            return result;
        }
        if (prefix == null)
        {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet())
        {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            mix -= ((state | mix) ^ state & 0x1c4) - (mix - (acc ^ mix + acc));
            int base = this.seed;
            int step = state + mix - (state - base);
            // A signed comparison of the wrapped product mix * hashCode with step picks how acc is
            // rebuilt; a key whose hashCode is 0 compares 0 with step.
            if (mix * hashCode >= step)
            {
                int next = step ^ (mix >>> (step & 0x1f) ^ state >> (base & 0x1f));
                acc = next + (mix + next - (Integer.highestOneBit(mix) ^ mix));
            }
            else
            {
                acc = step + ((Integer.reverseBytes(base) ^ step) + (hashCode + step));
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Encodes up to 64 characters as the same number of characters, each derived from the mixing
     * state after that input character. The output length equals min(length, 64), and null gives
     * "".
     */
    public String encodeText(String text)
    {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 131372050;
        int mix = swapped ^ 0x7d49412;
        if (text == null)
        {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < n; pos++)
        {
            char ch = text.charAt(pos);
            mix += acc - ch - acc * state;
            int step;
            // With wrapping, state - mix equals state exactly when mix is 0, so the first path
            // runs only for a zero mix.
            if (state - mix == state)
            {
                mix ^= (mix >>> (ch & 0x1f)) - (acc >>> (mix & 0x1f));
                step = acc - (acc * mix ^ mix >> (acc & 0x1f));
            }
            else
            {
                step = acc ^ (ch * mix ^ (Integer.lowestOneBit(mix) ^ mix));
            }
            int product = state ^ mix * state;
            int next = step - (this.seed + mix) * 895;
            state = product - ((product | 1) ^ product & 0x35a);
            acc = next ^ ((state | next) ^ state & 0xa5) - (state - next);
            // printable range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Puts capped elements into buckets 0..9 held in a TreeMap, so keys come out in ascending
     * bucket order whatever the input order. Each stored entry is value ^ mix after that element's
     * update, and empty buckets are absent.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] data)
    {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 131372921;
        int mix = bitCount ^ 0x7d49779;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int pos = 0; pos < n; pos++)
        {
            int value = data[pos];
            int step = state ^ state * mix;
            state = step - ((step + acc) * 489 - (Integer.highestOneBit(acc) ^ mix));
            // Each round sets state to mix, so after the loop state equals mix.
            for (int round = 0; round < 4; round++)
            {
                state -= state - mix;
            }
            acc ^= mix - value;
            mix ^= mix * value;
            // acc is set to state - round, so after the last of the three rounds acc is state - 2.
            for (int round = 0; round < 3; round++)
            {
                mix ^= Integer.rotateLeft(acc, mix & 0x1f) ^ ((state | acc) ^ state & 0x40);
                acc = state - round;
            }
            // Clearing the sign bit before % 10 keeps the bucket in 0..9.
            int bucket = ((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x7fffffff) % 10;
            List<Integer> group = groups.get(bucket);
            if (group == null)
            {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Reduces the capped array to one long, folding each element to an int by xoring its halves.
     * An empty array gives a value from seed alone.
     */
    public long digestLongs(long[] values)
    {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 131372827;
        int mix = swapped ^ 0x7d4971b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < n; pos++)
        {
            long value = values[pos];
            int folded = (int) (value ^ value >>> 32);
            int step;
            // The product wraps, so this path runs exactly when state is a multiple of 65536:
            // 65536 * 65536 = 2^32 wraps to 0, as does state = 0.
            if (state * state == 0)
            {
                step = state + (acc + mix) * 611;
            }
            else
            {
                step = state - (this.seed + state);
            }
            state = step + ((mix | step) ^ mix & 0x2e5) + mix * acc;
            // The arithmetic shift by state's low five bits keeps state's sign.
            acc ^= state >> (state & 0x1f);
            mix ^= folded + acc;
        }
        return (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty chunks that join into the
     * reversed prefix. A chunk closes when the low three bits of the mixed value are zero, and
     * null gives an empty array.
     */
    public String[] splitBlocks(String text)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 131372825;
        int mix = reversed ^ 0x7d49719;
        if (text == null)
        {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < n; pos++)
        {
            char ch = text.charAt(n - 1 - pos);
            int step = acc + ((acc | ch) ^ acc & 0x15);
            int next = step + ((mix + this.seed) * 835 ^ (step ^ state));
            acc = Integer.rotateRight(next, ch & 0x1f) ^ next;
            // The arithmetic shift keeps state's sign: a distance of 31 leaves -1 for negative
            // state and 0 otherwise.
            mix = state >> (acc & 0x1f);
            int rounds = 3;
            // Post-decrement gives rounds 2, 1 and 0 inside the body, so the last round adds no
            // state term because state * 0 is 0.
            while (rounds-- > 0)
            {
                int blend = acc ^ (mix ^ ch) - (mix + state);
                acc = blend & 0x1c0 ^ (blend | mix) ^ state * rounds;
            }
            current.append(ch);
            if (((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 7) == 0)
            {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0)
        {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 64 characters, in order, into six buckets, adding 1 to 4 per character; seed is
     * read directly in the loop rather than through a copied state.
     */
    public int[] histogram6(String text)
    {
        int swapped = Integer.reverseBytes(seed);
        int acc = 131372898;
        int mix = swapped ^ 0x7d49762;
        if (text == null)
        {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int pos = 0; pos < n; pos++)
        {
            char ch = text.charAt(pos);
            int step = Integer.bitCount(acc) ^ mix;
            int shift = step & 0x1f;
            mix ^= Integer.rotateLeft(step, shift) ^ mix >>> shift;
            for (int round = 0; round < 3; round++)
            {
                // The assignment on this path leaves step equal to acc.
                if ((seed ^ mix) != acc)
                {
                    step -= step - acc;
                }
                else
                {
                    step ^= (acc + acc) * 781 - Integer.rotateRight(mix, round & 0x1f);
                }
            }
            // Here the character enters through its highest set bit, e.g. 'a' (97) gives 64.
            switch ((Integer.highestOneBit(ch) ^ mix) & 3)
            {
                case 0:
                    acc ^= seed + acc + (ch + mix);
                    break;
                case 1:
                    acc = acc * step ^ ((seed | step) ^ step & 0x2c);
                    break;
                default:
                    step = (step | mix) ^ mix & 0x172 ^ Integer.rotateRight(mix, acc & 0x1f);
                    break;
            }
            acc -= (acc << (acc & 0x1f)) + ((step | acc) ^ step & 0x33e);
            // Clearing the sign bit keeps the index in 0..5, and the weight (mix & 3) + 1 is from
            // 1 to 4.
            counts[((Integer.rotateLeft(acc, 1) + mix ^ step) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Reduces the capped array to one long, reading it backward: with 40 elements the first 32 are
     * kept and visited from index 31 down to 0.
     */
    public long foldLongsReversed(long[] values)
    {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 131372380;
        int mix = bitCount ^ 0x7d4955c;
        int pos = 0;
        int n;
        if (values == null)
        {
            n = 0;
        }
        else
        {
            n = Math.min(values.length, 32);
        }
        for (; pos < n; pos++)
        {
            long value = values[n - 1 - pos];
            int shifted = state >>> (state & 0x1f);
            int base = this.seed;
            // Each element folds to an int by xoring its halves and is scaled by 363 together with
            // state.
            acc = (state + (int) (value ^ value >>> 32)) * 363 - (mix + base) * 957 ^ shifted + mix * shifted;
            int step = (mix | acc) ^ mix & 0x1bd;
            mix ^= step ^ base;
            // step - step is 0, so this branches on whether mix is non-zero.
            if (step - step != mix)
            {
                mix += Integer.rotateLeft(mix, mix & 0x1f);
                state = step - (step + acc) * 539;
            }
            else
            {
                state = (base ^ acc) - Integer.rotateRight(mix, step & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last position among the first 32 whose derived value equals target, or -1.
     * target enters both as the starting key and in the comparison.
     */
    public int findLastIndex(int[] data, int target)
    {
        int key = this.seed ^ target;
        int bitCount = Integer.bitCount(key);
        int acc = 131372707;
        int mix = bitCount ^ 0x7d496a3;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int hit = -1;
        for (int pos = 0; pos < n; pos++)
        {
            int value = data[pos];
            int step = key + (acc - key);
            int base = this.seed;
            switch (acc - base & 3)
            {
                case 0:
                    acc ^= (step + acc) * 297 - ((mix | acc) ^ mix & 0x385);
                    break;
                case 1:
                    step = (acc ^ base) - (step - mix);
                    break;
                case 2:
                    mix += mix * value;
                    break;
                default:
                    acc = acc ^ step ^ (step + base) * 105;
                    break;
            }
            // The signed sum seed + step is compared with the element itself.
            if (base + step != value)
            {
                acc = Integer.rotateRight(acc - mix * step, mix & 0x1f);
            }
            else
            {
                step += (acc ^ acc) + (step + acc);
            }
            acc -= ((acc | mix) ^ acc & 0xd) - Integer.rotateRight(acc, this.seed & 0x1f);
            // key is rebuilt from step and the element, times 289, replacing the target-derived
            // start after the first position.
            key = (step + value) * 289;
            if ((Integer.rotateLeft(acc, 23) + mix ^ key) == target)
            {
                hit = pos;
            }
        }
        return hit;
    }

    /**
     * Counts up to 64 characters into three buckets, adding 1 to 4 per character; null gives three
     * zeros.
     */
    public int[] histogram3(String text)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 131372827;
        int mix = reversed ^ 0x7d4971b;
        if (text == null)
        {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[3];
        for (int pos = 0; pos < n; pos++)
        {
            char ch = text.charAt(pos);
            int step = acc - (acc + state) * 909;
            acc = ((this.seed | mix) ^ mix & 0x53) - Integer.rotateLeft(step - (step + mix + (mix + ch)), state & 0x1f);
            switch (state - acc & 3)
            {
                case 0:
                    state ^= acc - this.seed;
                    break;
                case 1:
                    acc -= mix * state;
                    break;
                case 2:
                    acc = state >>> (acc & 0x1f);
                    break;
                case 3:
                    acc += (mix ^ state) - (acc >> (acc & 0x1f));
                    break;
                default:
                    state -= state << (mix & 0x1f);
                    break;
            }
            // The character enters mix twice, once as a multiplier of mix and once added to state.
            mix = mix * ch + (state + ch);
            counts[((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Buckets capped elements into 0..13 in a LinkedHashMap ordered by first use, storing value ^
     * mix after each element's update.
     */
    public Map<Integer, List<Integer>> groupIntsMixed(int[] data)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 131372929;
        int mix = reversed ^ 0x7d49781;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++)
        {
            int value = data[pos];
            int step = state - (mix - value ^ Integer.rotateRight(state, this.seed & 0x1f));
            // The arithmetic shift by step's own low five bits happens before the mask.
            switch (step >> (step & 0x1f) & 3)
            {
                case 0:
                    mix -= (acc | mix) ^ acc & 0x11b ^ (Integer.lowestOneBit(mix) ^ mix);
                    break;
                case 1:
                    step = (step + this.seed) * 273 + (acc >>> (acc & 0x1f));
                    break;
                case 2:
                    mix -= this.seed * mix;
                    break;
                default:
                    acc += ((acc | mix) ^ acc & 0x26b) + (acc >> (value & 0x1f));
                    break;
            }
            acc = (acc ^ Integer.rotateRight(acc, mix & 0x1f)) + mix * mix;
            state = step ^ ((step | value) ^ step & 0x276) + (this.seed + mix) * 43;
            int bucket = ((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7fffffff) % 14;
            List<Integer> group = groups.get(bucket);
            if (group == null)
            {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Combines two ints with no loop. first and second enter only through key = first ^ second ^
     * seed, so swapping them gives the same result, and so does any pair with equal xor: (5, 3)
     * and (6, 0) both give key 6 ^ seed.
     */
    public int crossPair(int first, int second)
    {
        int key = first ^ second ^ seed;
        int swapped = Integer.reverseBytes(key) ^ 0x7d4961e;
        int masked = (0x7d4961e | key) ^ 0x7d49608;
        int diff = key - (seed ^ swapped);
        int mix = diff & 0x6b ^ (diff | masked) ^ swapped * masked + ((swapped | masked) ^ masked & 0x2b2);
        int scaled = (masked + masked) * 259;
        // Additive operators bind before xor, so the three xored terms are mix,
        // rotateRight(masked, ...) - (scaled + mix) and rotateLeft(masked, 24) + scaled.
        return mix ^ Integer.rotateRight(masked, scaled & 0x1f) - (scaled + mix) ^ Integer.rotateLeft(masked, 24) + scaled;
    }

    /**
     * Hashes up to 64 characters into one int, starting state from key ^ seed.
     */
    public int hashChars(String text, int key)
    {
        int state = key ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 131372076;
        int mix = bitCount ^ 0x7d4942c;
        if (text == null)
        {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int pos = 0; pos < n; pos++)
        {
            char ch = text.charAt(pos);
            int base = this.seed;
            int shift = ch & 0x1f;
            // The arithmetic shift distance is the character's low five bits: 'A' (65) shifts by
            // 1, so acc loses floor(acc / 2).
            acc -= acc >> shift;
            // mix is recomputed from state at every character, so the previous mix matters only
            // after the last character.
            mix = (state | state) ^ state & 0x62;
            switch ((state ^ base) & 3)
            {
                case 0:
                    acc += acc - ch ^ ((base | mix) ^ mix & 0xb2);
                    break;
                case 1:
                    state = mix - state;
                    break;
                case 2:
                    mix = state << shift ^ mix;
                    break;
                default:
                    state = acc + mix;
                    break;
            }
        }
        return Integer.rotateLeft(acc, 30) - mix ^ state;
    }

    /**
     * Generates min(count, 64) packed longs, and none when count is zero or negative. The starting
     * key is seed ^ count, so the first values for count 5 need not match those for count 6.
     */
    public List<Long> generateSequence(int count)
    {
        int key = seed ^ count;
        Integer.reverse(key);
        List<Long> values = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int acc = 131372967;
        for (int pos = 0; pos < n; pos++)
        {
            int doubled = acc + acc;
            // The unsigned shift uses the position, and pos & 0x1f wraps past 31, so position 33
            // uses shift 1.
            switch (acc >>> (pos & 0x1f) & 3)
            {
                case 0:
                    key ^= key * doubled;
                    break;
                case 1:
                    key ^= Integer.rotateRight(acc, acc & 0x1f);
                    break;
                default:
                    acc += (key + acc) * 141;
                    break;
            }
            int step = doubled - ((acc >> (key & 0x1f)) + (key + pos));
            int rounds = 4;
            while (rounds-- > 0)
            {
                if (step + key != 25)
                {
                    key += (step | acc) ^ step & 6 ^ step - key;
                }
                else
                {
                    key = (step + acc) * 293 ^ step + step;
                }
            }
            // The high word is key ^ (rotateLeft(acc, 19) - step), and the low word is acc read
            // unsigned.
            values.add((long) (key ^ Integer.rotateLeft(acc, 19) - step) << 32 ^ acc & 0xffffffffL);
        }
        return values;
    }
}
