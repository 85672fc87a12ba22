/*
 * Scrambles arrays, strings, maps and ints into deterministic outputs: ints, longs, bytes,
 * strings, chunk splits, counts and groupings. Each method seeds its own local state from the key
 * field, and sometimes from an argument, then folds its input in one element or character at a
 * time. No method assigns key or any other field, so key is the only state the methods share, and
 * changing it changes every result. Array and string inputs are capped at 32 elements, 16 by 16
 * matrix cells or 64 characters, and null arrays, strings and maps count as empty; maps are walked
 * whole. Several long results pack two 32-bit words, and the gcd-named methods end with Euclid's
 * algorithm on operands derived from their arguments.
 */
package app.hash74;

import hashing17.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every public method builds fresh locals on each call, so calls can be made in any order. With
 * the same key, every method except deriveInt returns equal results for equal arguments; deriveInt
 * also depends on what Mixer2.mixInt returns.
 */
public final class Mixer4
{
    /**
     * Seed mixed into every method's starting state. It is public and non-final, so code elsewhere
     * can change it between calls, and every later result changes with it.
     */
    public int key = 100673;
    public final long stamp = 736628238L;

    /**
     * Produces one output byte for each of the first 32 input bytes; a null input gives an empty
     * array. The variant argument enters only through the starting acc, so different variants give
     * different byte streams for the same input.
     */
    public byte[] mixBytes(byte[] input, int variant)
    {
        int acc = variant ^ key;
        int reversed = Integer.reverse(acc);
        int spin = 736628519;
        int mix = reversed ^ 0x2be80f27;
        // The cap bounds both the loop and the output length, and bytes past index 31 are ignored.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++)
        {
            byte x = input[i];
            int sum = mix + spin;
            // Masking keeps the shift in 0..31, the int shift range; for example, sum = 37 gives
            // shift 5.
            int shift = sum & 0x1f;
            Integer.rotateRight(spin, shift);
            // Three passes each subtract acc shifted right by the same amount, which pulls acc
            // toward zero. With acc = 8 and shift 1 it goes 8, 4, 2, 1; with shift 0 the first
            // pass makes acc zero.
            for (int j = 0; j < 3; j++)
            {
                acc -= acc >> shift;
            }
            mix = Integer.rotateRight(sum, key & 0x1f);
            spin = mix - key;
            // The two low bits pick one of four branches, and the value 3 falls to the default.
            switch ((Integer.lowestOneBit(mix) ^ spin) & 3)
            {
                case 0:
                    acc += key ^ acc;
                    break;
                case 1:
                    // Because & binds tighter than ^, the right side is mix ^ (mix & 0x366), and
                    // xoring that back into mix leaves mix & 0x366, so only bits present in 0x366
                    // survive.
                    mix ^= (mix | mix) ^ mix & 0x366;
                    break;
                case 2:
                    mix -= (key + spin) * 103;
                    break;
                default:
                    mix = ((acc | acc) ^ acc & 0x193) + (mix ^ acc);
                    break;
            }
            // The input byte is sign-extended before the xor, so (byte) 0x80 enters as -128, that
            // is 0xFFFFFF80, and flips acc's upper 24 bits as well.
            acc = (x ^ acc) - (mix >>> (acc & 0x1f));
            // Addition binds before ^, so the value is (rotated spin + mix) ^ acc, and the byte
            // cast keeps only its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(spin, 22) + mix ^ acc);
        }
        return out;
    }

    /**
     * Returns the index of the last element, among the first 32, whose derived value equals
     * needle, or -1 when none match or data is null or empty. The derived value depends on every
     * earlier element, so reordering data changes the answer.
     */
    public int scanIndex(int[] data, int needle)
    {
        int acc = key ^ needle;
        int bits = Integer.bitCount(acc);
        int spin = 736628672;
        int mix = bits ^ 0x2be80fc0;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++)
        {
            int val = data[i];
            // Under two's-complement wraparound acc - (spin + acc) equals -spin; for example, spin
            // = 5 gives -5 whatever acc holds.
            int diff = acc - (spin + acc);
            int folded = diff ^ ((diff | diff) ^ diff & 0x232);
            int step;
            // The product wraps on overflow, so this compares only the low 32 bits of (folded +
            // mix) * 833 with 29.
            if ((folded + mix) * 833 == 29)
            {
                step = folded + (Integer.reverseBytes(mix) ^ folded) ^ (spin + mix) * 5;
            }
            else
            {
                step = folded - (spin >>> (val & 0x1f));
            }
            mix ^= (Integer.reverseBytes(val) ^ step) - (mix >>> (step & 0x1f));
            spin -= mix >> (mix & 0x1f);
            acc = step ^ (mix ^ val) + (spin >>> (val & 0x1f));
            // A match does not stop the loop, and found is overwritten by any later match; matches
            // at 2 and 7 return 7.
            if ((Integer.rotateLeft(spin, 28) - mix ^ acc) == needle)
            {
                found = i;
            }
        }
        return found;
    }

    /**
     * Cuts the first 64 characters of text into nonempty chunks, walking them from the last back
     * to the first. Joining the chunks gives those characters reversed, so "abc" yields pieces of
     * "cba". A null or empty text gives an empty array.
     */
    public String[] splitChunks(String text)
    {
        int state = key;
        int bits = Integer.bitCount(state);
        int mix = 736628513;
        int acc = bits ^ 0x2be80f21;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            // Reads from index len - 1 down to 0, so each chunk holds its characters in reverse
            // order.
            char ch = input.charAt(len - 1 - i);
            for (int j = 0; j < 3; j++)
            {
                acc = key * state;
            }
            int low = mix ^ Integer.lowestOneBit(ch);
            state ^= state ^ state;
            mix = (low + acc) * 749 - (low - acc);
            acc = ((state | state) ^ state & 0x12) + state * state;
            sb.append(ch);
            // A chunk closes right after the current character is appended, when bits 0 and 2 of
            // the mixed value are both clear. Because the cut follows the append, no chunk can be
            // empty.
            if ((5 & (Integer.rotateLeft(mix, 5) ^ state ^ acc)) == 0)
            {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing characters that did not end on a cut, so every processed character
        // appears in the output.
        if (sb.length() > 0)
        {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Spreads the first 64 characters over nine buckets and returns their weights. Each character
     * adds 1 to 4 to exactly one bucket, so the counts sum to between len and 4 * len. Null text
     * gives nine zeros.
     */
    public int[] bucketCounts(String text)
    {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int mix = 736628749;
        int acc = swapped ^ 0x2be8100d;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(i);
            // This loop runs exactly once, with rounds = 1 and left = 0.
            for (int rounds = 1; rounds > 0; rounds--)
            {
                int left = rounds - 1;
                acc -= acc - ch + ((mix | state) ^ mix & 0xc2);
                state ^= (state + acc) * 603 + (acc ^ left);
            }
            int spread = mix ^ Integer.reverseBytes(ch);
            int rounds = 4;
            // The do-while starts with rounds = 4 and checks after decrementing, so the body runs
            // four times: rounds goes 3, 2, 1, then 0, where it exits.
            do
            {
                // Compares a wrapped product, so the branch follows overflow of state * spread,
                // not the true mathematical product.
                if (state * spread < state)
                {
                    spread ^= spread * acc + Integer.rotateLeft(acc, acc & 0x1f);
                }
                else
                {
                    state = (state | spread) ^ spread & 0x125 ^ ((spread | acc) ^ spread & 0x2df);
                }
            }
            while (--rounds > 0);
            state += key * state + spread * acc;
            mix = state * ch;
            // Clearing the sign bit keeps the operand nonnegative, so % 9 yields 0..8, a valid
            // index; a negative operand would give a negative remainder and throw
            // ArrayIndexOutOfBoundsException. The weight (acc & 3) + 1 is 1..4; acc ending in
            // binary 10 adds 3.
            counts[((Integer.rotateLeft(mix, 30) ^ state ^ acc) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Same contract as scanIndex: the last index among the first 32 whose derived value equals
     * needle, or -1. The derivation differs, and each element enters only through its low five
     * bits, used as a shift count.
     */
    public int probeIndex(int[] data, int needle)
    {
        int acc = key ^ needle;
        int bits = Integer.bitCount(acc);
        int spin = 736628636;
        int mix = bits ^ 0x2be80f9c;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++)
        {
            // Only data[i] & 0x1f is read, so elements that agree in their low five bits drive
            // identical updates.
            mix -= acc << (data[i] & 0x1f) ^ (key + acc) * 595;
            int step = acc ^ (Integer.reverseBytes(acc) ^ mix) + (mix >> (acc & 0x1f));
            // The two low bits of the byte-swapped step xored with mix pick the branch, and the
            // value 3 goes to the default.
            switch ((Integer.reverseBytes(step) ^ mix) & 3)
            {
                case 0:
                    step ^= spin + step ^ (Integer.highestOneBit(spin) ^ spin);
                    break;
                case 1:
                    mix ^= (spin << (key & 0x1f)) + Integer.rotateLeft(spin, spin & 0x1f);
                    break;
                case 2:
                    spin += key + step;
                    break;
                default:
                    spin ^= step * mix;
                    break;
            }
            acc = step ^ key + step;
            // Adding spin to itself shifts it left one bit and drops its top bit.
            spin += spin;
            // Later matches overwrite earlier ones, as in scanIndex.
            if ((Integer.rotateLeft(spin, 11) - mix ^ acc) == needle)
            {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 32 ints to one output int. State and spin carry over between
     * elements, so each output also depends on all earlier inputs.
     */
    public int[] mixInts(int[] data)
    {
        int state = key;
        Integer.bitCount(state);
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        int spin = 736628624;
        for (int i = 0; i < count; i++)
        {
            int val = data[i];
            state -= ((key | state) ^ state & 0x375) - (spin - spin);
            int diff = state - val - Integer.rotateLeft(spin, state & 0x1f);
            int step = diff ^ ((spin | spin) ^ spin & 0x47 ^ diff + val);
            spin += key * spin - (Integer.lowestOneBit(spin) ^ spin);
            // The comparison uses a wrapped product, so overflow of (spin + val) * 773 can decide
            // the branch.
            if ((spin + val) * 773 >= val)
            {
                state ^= Integer.reverseBytes(spin) ^ spin;
                step *= spin;
            }
            else
            {
                spin = spin * state + (Integer.lowestOneBit(val) ^ state);
            }
            // The output is the 9-bit left rotation of spin xored with state and step; out keeps
            // input order and length.
            out[i] = Integer.rotateLeft(spin, 9) ^ state ^ step;
        }
        return out;
    }

    /**
     * Produces one int for each of the first 32 inputs, in input order. acc absorbs each val and
     * carries it into all later outputs.
     */
    public int[] shuffleInts(int[] data)
    {
        int state = key;
        int bits = Integer.bitCount(state);
        int mix = 736628568;
        int acc = bits ^ 0x2be80f58;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++)
        {
            int val = data[i];
            switch ((state ^ state) & 3)
            {
                case 0:
                    state -= ((acc | acc) ^ acc & 0x261) - (state >> (key & 0x1f));
                    break;
                case 1:
                    mix ^= mix * acc;
                    break;
                default:
                    mix = mix * state + ((acc | acc) ^ acc & 0xb8);
                    break;
            }
            int step = mix + (mix >> (mix & 0x1f));
            state += acc + acc;
            acc -= ((val | acc) ^ acc & 0x36e) - Integer.rotateLeft(acc, key & 0x1f);
            Integer.rotateRight(acc, step & 0x1f);
            // Four passes each subtract acc - state, lowering step by 4 * (acc - state) with
            // wraparound; a difference of 3 lowers it by 12.
            for (int j = 0; j < 4; j++)
            {
                step -= acc - state;
            }
            mix = step - (key ^ acc);
            // Addition binds before ^, so the result is (rotated mix + acc) ^ state.
            out[i] = Integer.rotateLeft(mix, 9) + acc ^ state;
        }
        return out;
    }

    /**
     * Counts the first 32 items under a token built from the trimmed item plus a hex suffix, and a
     * null item counts as the empty string. The suffix depends on the mixing state left by earlier
     * items, so equal items can land on different tokens. The LinkedHashMap lists tokens in
     * first-seen order.
     */
    public Map<String, Integer> countTokens(String[] items)
    {
        int state = key;
        int reversed = Integer.reverse(state);
        int mix = 736628936;
        int acc = reversed ^ 0x2be810c8;
        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++)
        {
            String s = items[i];
            // A null item hashes as 0, so it still advances the mixing state.
            int hash = (s == null) ? 0 : s.hashCode();
            for (int j = 0; j < 3; j++)
            {
                mix = state ^ hash;
                acc -= state * state ^ ((mix | j) ^ mix & 0x247);
            }
            acc -= mix + state;
            int step = (mix >> (state & 0x1f)) + (acc ^ key);
            mix = step + (step + step);
            state += (acc ^ key) + (state >> (key & 0x1f));
            Integer.highestOneBit(key);
            for (int j = 0; j < 4; j++)
            {
                mix -= Integer.rotateLeft(mix, key & 0x1f) - (mix ^ mix);
            }
            // The masked value is 0..31, so the suffix is one or two lowercase hex digits; 26
            // appends "1a".
            String token = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 25) ^ state ^ acc) & 0x1f);
            // Reading the old count before put increments it, and a token seen for the first time
            // starts at 1.
            Integer prev = counts.get(token);
            counts.put(token, (prev == null ? 1 : prev + 1));
        }
        return counts;
    }

    /**
     * Folds the first 32 longs, taken from the highest of those indexes down to 0, into one packed
     * long. A null or empty array returns the packing of the starting values.
     */
    public long foldLongs(long[] data)
    {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int mix = 736629003;
        int acc = swapped ^ 0x2be8110b;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < count; i++)
        {
            long v = data[count - 1 - i];
            // Xors the high half onto the low half before the int cast; for example, v =
            // 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int step = acc - state * key;
            // The product wraps, and & 3 reduces it to 0..3 to pick the branch.
            switch ((step + folded) * 281 & 3)
            {
                case 0:
                    step = (key + mix) * 81;
                    break;
                case 1:
                    Integer.rotateRight(state, step & 0x1f);
                    break;
                case 2:
                    break;
                case 3:
                    step ^= mix * mix ^ mix * step;
                    break;
                default:
                    mix = Integer.highestOneBit(folded) ^ step ^ mix;
                    break;
            }
            int blend = (mix | step) ^ mix & 0x2f1;
            acc = step ^ blend * blend;
            state = blend + key * acc;
        }
        // The cast binds before the shift and & before ^, so the high word is (rotated mix - acc)
        // ^ state and the low word is mix read as unsigned. A high word of 1 with mix = -1 packs
        // to 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(mix, 12) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Starts from the mixInt result of a new Mixer2, xored with key, then subtracts four
     * key-dependent terms and combines the rest with a derived base. The result therefore depends
     * on value, key and what mixInt returns.
     */
    public int deriveInt(int value)
    {
        int[] terms = new int[4];
        int acc = new Mixer2().mixInt(value) ^ key;
        int swapped = Integer.reverseBytes(acc) ^ 0x2be80f29;
        int sum = swapped + (((swapped | acc) ^ swapped & 0x2d7) + (736628521 + acc) * 355);
        int base = sum ^ (sum ^ sum);
        terms[0] = base ^ 0x2be80f29;
        terms[1] = base ^ acc;
        terms[2] = (acc + base) * 71;
        terms[3] = key * 736628521;
        // Each pass subtracts an amount built from terms[i] and key, so acc ends lowered by the
        // wrapped sum of four such amounts.
        for (int i = 0; i < 4; i++)
        {
            acc -= ((terms[i] | 0x2be80f29) ^ 0x321) + ((key | 0x2be80f29) ^ 0x128);
        }
        // Addition binds before ^ and subtraction before ^, so this returns (acc + masked base) ^
        // (rotated constant - base).
        return acc + ((0x2be80f29 | base) ^ 0x308) ^ Integer.rotateLeft(736628521, 27) - base;
    }

    /**
     * Copies every entry of map, with no cap, into a new insertion-ordered map under pfx + name +
     * a hex suffix, turning values into strings. A null map gives an empty map, and a null pfx
     * counts as empty. The suffix depends on state carried from earlier entries, so it follows the
     * iteration order of the input map.
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String pfx)
    {
        int state = key;
        int bits = Integer.bitCount(state);
        int mix = 736628689;
        int acc = bits ^ 0x2be80fd1;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
        {
            return out;
        }
        String p = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> entry : map.entrySet())
        {
            // String.valueOf turns a null key into "null", so the hashCode call that follows
            // cannot throw.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int step;
            switch ((key ^ mix) & 3)
            {
                case 0:
                    step = mix ^ (Integer.rotateLeft(mix, state & 0x1f) - (mix + hash));
                    break;
                case 1:
                    step = mix << (state & 0x1f) ^ (Integer.highestOneBit(acc) ^ acc);
                    break;
                default:
                    step = mix ^ Integer.reverseBytes(acc);
                    break;
            }
            int blend = step & 0x23d ^ (step | key) ^ state + key;
            state -= state >> (key & 0x1f) ^ blend - hash;
            mix = blend - hash * blend;
            // If two entries produce the same new key, put keeps the later value at the first
            // entry's position. A null value is stored as the text "null".
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(mix, 20) ^ state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of text, in forward order, into nonempty chunks whose
     * concatenation equals those characters. A null or empty text gives an empty array.
     */
    public String[] splitWords(String text)
    {
        int state = key;
        int bits = Integer.bitCount(state);
        int mix = 736628620;
        int acc = bits ^ 0x2be80f8c;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++)
        {
            char ch = input.charAt(idx);
            int step;
            if (Integer.rotateLeft(acc, acc & 0x1f) <= ch)
            {
                step = acc + Integer.rotateLeft(state, state & 0x1f);
                mix -= step + mix ^ step * step;
            }
            else
            {
                step = acc - ((mix | state) ^ mix & 0xdc);
            }
            // Four rounds run with left = 3, 2, 1, 0. In the last round left is 0, and rotating by
            // 0 returns step unchanged, so that round always takes the else branch.
            for (int rounds = 4; rounds > 0; rounds--)
            {
                int left = rounds - 1;
                if (Integer.rotateRight(step, left & 0x1f) != step)
                {
                    mix += state + mix ^ mix << (state & 0x1f);
                }
                else
                {
                    state += (Integer.highestOneBit(key) ^ mix) - (key + mix);
                }
            }
            acc = step ^ Integer.rotateRight(state, key & 0x1f) + (mix >>> (key & 0x1f));
            mix += (state + acc) * 547;
            state = Integer.rotateLeft(mix, acc & 0x1f);
            sb.append(ch);
            // & 6 tests bits 1 and 2, and a chunk closes after the current character when both are
            // clear.
            if (((Integer.rotateLeft(mix, 29) - acc ^ state) & 6) == 0)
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
     * Walks up to 16 rows, and up to 16 columns of each row, updating state and mix for each cell,
     * then packs the final values into one long. A null or empty matrix returns the packing of the
     * starting values.
     */
    public long foldMatrix(int[][] m)
    {
        int state = key;
        int mix = Integer.reverseBytes(state) ^ 0x2be80fad;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++)
        {
            int[] row = m[r];
            // A null row is skipped rather than throwing, and a short row contributes only its own
            // length.
            if (row == null)
            {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++)
            {
                int val = m[r][c];
                int step = state + (key + state + (736628653 - state));
                int shift = mix & 0x1f;
                for (int i = 0; i < 2; i++)
                {
                    step += Integer.reverseBytes(736628653) ^ mix;
                }
                Integer.rotateRight(736628653, shift);
                state = step ^ (step ^ 0x2be80fad);
                mix = -526430478 + (state ^ state);
            }
        }
        // As elsewhere, the cast and shift place the first expression in the high word, and the
        // masked constant fills the low word as unsigned.
        return (long) (Integer.rotateLeft(736628653, 4) + mix ^ state) << 32 ^ 736628653 & 0xffffffffL;
    }

    /**
     * Same contract as prefixEntries: every entry is copied under pfx + name + hex suffix, a null
     * map gives an empty map, and a null pfx counts as empty. The suffix comes from different
     * mixing, which carries mix, acc and state across entries.
     */
    public Map<String, String> prefixEntriesHashed(Map<String, String> map, String pfx)
    {
        int state = key;
        int bits = Integer.bitCount(state);
        int mix = 736628828;
        int acc = bits ^ 0x2be8105c;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
        {
            return out;
        }
        String p = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> entry : map.entrySet())
        {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            mix -= (state + acc) * 357;
            int step = acc + ((key ^ mix) - (state + state) * 189);
            acc = step - (state ^ Integer.highestOneBit(step));
            state = key + mix + Integer.rotateRight(mix, hash & 0x1f);
            // Three rounds, each either growing mix or toggling one bit of state.
            for (int rounds = 3; rounds > 0; rounds--)
            {
                if (mix << (state & 0x1f) >= state)
                {
                    mix += state + hash + (Integer.reverse(state) ^ mix);
                }
                else
                {
                    // Toggles the bit of state at mix's lowest set bit; if mix is 0, lowestOneBit
                    // returns 0 and state is unchanged.
                    state ^= Integer.lowestOneBit(mix);
                }
            }
            // The suffix is the unsigned hex of (rotated mix + acc) ^ state, and a key collision
            // keeps the later value at the earlier entry's position.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(mix, 27) + acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the wrapping sum of the packed values for elements 0
     * through i, so out[0] is the first packed value alone. out has one entry for each of the
     * first 32 elements.
     */
    public long[] accumulateLongs(int[] data)
    {
        int state = key;
        int mix = Integer.bitCount(state) ^ 0x2be80fa1;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++)
        {
            int val = data[i];
            int step = mix - (1791247169
                    + (state - (Integer.lowestOneBit(state) ^ 0x2be80fa1 ^ ((state | state) ^ state & 0x6b)) ^ Integer.bitCount(736628641)));
            int low = Integer.lowestOneBit(key) ^ step;
            mix = step + (((0x2be80fa1 | low) ^ 0x281) - (Integer.bitCount(val) ^ low));
            state = low ^ 736628641 - val - (mix + mix);
            // The long addition wraps silently on overflow, and out receives each total right
            // after it is updated.
            total += (long) (Integer.rotateLeft(736628641, 27) ^ state ^ mix) << 32 ^ 736628641 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Groups the first 32 values into at most six lists keyed 0..5, storing val ^ acc rather than
     * val. The LinkedHashMap orders keys by first use, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] data)
    {
        int state = key;
        int reversed = Integer.reverse(state);
        int mix = 736628721;
        int acc = reversed ^ 0x2be80ff1;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int k = 0; k < count; k++)
        {
            int val = data[k];
            Integer.rotateLeft(mix, state & 0x1f);
            for (int i = 0; i < 3; i++)
            {
                state ^= mix - mix;
            }
            state ^= (state | val) ^ state & 0x130;
            int shifted = acc + (state << (val & 0x1f));
            int step = Integer.rotateLeft(shifted, shifted & 0x1f) - shifted * key;
            // The do-while runs its body three times: rounds goes 2, 1, then 0, where it exits.
            int rounds = 3;
            do
            {
                int part = state >> (step & 0x1f);
                int blend = mix - (part ^ ((mix | key) ^ mix & 0x44));
                mix = blend + (step * blend + (step ^ key));
            }
            while (--rounds > 0);
            int folded = state - key ^ (Integer.bitCount(key) ^ state);
            acc = folded + ((key | folded) ^ folded & 0x254);
            // Clearing the sign bit before % 6 keeps the key in 0..5.
            int groupKey = ((Integer.rotateLeft(mix, 2) - acc ^ state) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(groupKey);
            // A list is created the first time a key appears, so every list in the map holds at
            // least one value.
            if (list == null)
            {
                list = new ArrayList<>();
                groups.put(groupKey, list);
            }
            list.add(Integer.valueOf(val ^ acc));
        }
        return groups;
    }

    /**
     * Emits min(64, max(0, seed)) longs, so a seed of zero or less gives an empty list and seed
     * 100 gives 64. The seed also enters the starting acc, so each seed gives its own sequence.
     */
    public List<Long> sequenceLongs(int seed)
    {
        int acc = key ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int spin = 736629205;
        int mix = swapped ^ 0x2be811d5;
        List<Long> outList = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++)
        {
            int step = spin + (Integer.rotateRight(mix, key & 0x1f) + ((acc | spin) ^ acc & 0x20f));
            mix += (acc + mix) * 293 + Integer.rotateLeft(step, acc & 0x1f);
            int high = Integer.highestOneBit(mix) ^ step;
            spin = step - (Integer.rotateLeft(acc, key & 0x1f) ^ high);
            int blend = spin ^ key;
            // Masking binds before ^, so the left side is (blend | spin) ^ (blend & 0x371),
            // compared as a signed int with spin.
            if (((blend | spin) ^ blend & 0x371) < spin)
            {
                mix += spin + i - (spin >> (blend & 0x1f));
                blend >>>= key & 0x1f;
            }
            else
            {
                spin = (mix | blend) ^ mix & 0x3ce ^ spin;
            }
            acc = blend - blend + (blend ^ i) ^ blend;
            // Packs (rotated spin ^ acc ^ mix) as the high word with spin as the unsigned low
            // word.
            outList.add(Long.valueOf((long) (Integer.rotateLeft(spin, 2) ^ acc ^ mix) << 32 ^ spin & 0xffffffffL));
        }
        return outList;
    }

    /**
     * Folds the first 32 longs, read from the highest of those indexes down to 0, into one packed
     * long. acc carries each folded value forward.
     */
    public long foldLongsFour(long[] data)
    {
        int state = key;
        int reversed = Integer.reverse(state);
        int mix = 736628846;
        int acc = reversed ^ 0x2be8106e;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        for (int k = 0; k < count; k++)
        {
            long val = data[count - 1 - k];
            int folded = (int) (val ^ val >>> 32);
            for (int j = 0; j < 2; j++)
            {
                // acc * key wraps, so the branch can flip on overflow rather than on the true
                // product.
                if (acc * key >= 31)
                {
                    acc = (key + acc) * 453 + Integer.rotateLeft(state, acc & 0x1f);
                }
                else
                {
                    acc ^= acc * state + (acc - key);
                }
            }
            acc ^= mix * acc - (acc - folded);
            // The arithmetic shift amount comes from folded's low five bits, so only those bits of
            // the element steer mix here.
            int shifted = mix >> (folded & 0x1f);
            mix = shifted - (shifted + state ^ state - shifted);
        }
        return (long) (Integer.rotateLeft(mix, 11) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Produces one scrambled int for each of the first 32 inputs, in input order. state, mix and
     * acc carry across elements.
     */
    public int[] scrambleArray(int[] data)
    {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int mix = 736628724;
        int acc = swapped ^ 0x2be80ff4;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++)
        {
            int val = data[i];
            int shift = acc & 0x1f;
            int step = mix - (mix << shift ^ state + acc);
            // Three rounds, each either resetting state from key and acc or roughly doubling it
            // with acc added.
            for (int depth = 3; depth > 0; depth--)
            {
                // bitCount is at most 32, so the xor only touches step's low six bits. The test
                // holds only when bitCount(step) is 0, which happens only when step is 0.
                if ((Integer.bitCount(step) ^ step) == step)
                {
                    state = (key + acc) * 35;
                }
                else
                {
                    state += state + acc;
                }
            }
            state -= Integer.rotateLeft(acc, shift) + Integer.rotateLeft(step, key & 0x1f);
            mix = (state ^ acc) + ((Integer.highestOneBit(acc) ^ acc) + val * acc) ^ (Integer.lowestOneBit(state) ^ acc);
            int rounds = 2;
            // Two passes, with rounds dropping to 1 and then 0.
            do
            {
                acc ^= state ^ mix;
                mix += state >> (state & 0x1f);
            }
            while (--rounds > 0);
            out[i] = Integer.rotateLeft(mix, 30) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Derives low, high and spread from the arguments and key, then runs Euclid's algorithm on
     * |first| + (low & 0xff) + 1 and |second| + (high & 0xff) + 1. Returns their gcd xored with
     * low ^ (rotated high - spread).
     */
    public long gcdMix(int first, int second)
    {
        int mixed = first ^ second ^ key;
        int mix = Integer.reverseBytes(mixed) ^ 0x2be81136;
        for (int i = 0; i < 3; i++)
        {
            // Each of the three passes xors into mixed one of two candidates, chosen by comparing
            // the wrapped product mix * key with mixed.
            mixed ^= mix * key <= mixed ? mix * 736629046 + (Integer.highestOneBit(736629046) ^ mixed)
                    : (Integer.lowestOneBit(key) ^ mixed) - (mixed - mixed);
        }
        int blend = mixed ^ ((key | mix) ^ mix & 0x3aa) + (Integer.reverseBytes(mix) ^ 0x2be81136);
        int twist = blend ^ blend - blend - Integer.rotateLeft(736629046, key & 0x1f);
        int spread = (key + twist) * 201 - (mix >> (first & 0x1f));
        int low = twist - ((twist | spread) ^ twist & 0x36f);
        int high = 736629046 - ((spread + low) * 45 + ((low | first) ^ low & 0xd9));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, giving 2147483648.
        // Adding 1 makes each operand at least 1, so the divisor starts nonzero and the loop
        // terminates.
        long x = Math.abs((long) first) + (low & 0xff) + 1L;
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true)
        {
            // Each pass turns (x, y) into (y, x % y). With x = 13 and y = 19 the pairs run (19,
            // 13), (13, 6), (6, 1), (1, 0), and prev = 1 is the gcd; when x < y the first pass
            // only swaps them.
            long prev = x;
            x = y;
            if (x == 0L)
            {
                // Addition and subtraction bind before ^, so the gcd is xored with low ^ (rotated
                // high - spread).
                return prev ^ (low ^ Integer.rotateLeft(high, 12) - spread);
            }
            y = prev % x;
        }
    }

    /**
     * Splits the first 64 characters, in forward order, into nonempty chunks that join back to
     * those characters. A null text gives an empty array.
     */
    public String[] splitTokens(String text)
    {
        int state = key;
        int mix = Integer.reverseBytes(state) ^ 0x2be80f08;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        List<String> outParts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            char ch = input.charAt(i);
            int step = mix ^ (mix ^ state);
            state += ((0x2be80f08 | key) ^ 0x108) - Integer.rotateLeft(step, key & 0x1f);
            for (int j = 1; j > 0; j--)
            {
                // state + state equals state only when state is 0, because 2s = s mod 2^32 forces
                // s = 0; only then does the character enter step directly.
                if (state + state == state)
                {
                    step ^= Integer.lowestOneBit(ch) ^ 0x2be80f08;
                }
                else
                {
                    step -= state * key - (key + 736628488) * 229;
                }
            }
            mix = step ^ ((key | state) ^ state & 0x3bb);
            sb.append(ch);
            // A chunk closes when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(736628488, 6) - mix ^ state) & 4) == 0)
            {
                outParts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
        {
            outParts.add(sb.toString());
        }
        return outParts.toArray(new String[outParts.size()]);
    }

    /**
     * Produces one output byte for each of the first 32 input bytes. The input byte enters acc
     * only on passes where key + spin is not 17, and the cast keeps the low eight bits of the
     * mixed value.
     */
    public byte[] xorBytes(byte[] input, int mask)
    {
        int acc = mask ^ key;
        int bits = Integer.bitCount(acc);
        int spin = 736629064;
        int mix = bits ^ 0x2be81148;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++)
        {
            byte x = input[i];
            int shift = mix & 0x1f;
            int sum = spin + acc + (mix >> shift) ^ acc;
            // Under wraparound sum - (sum - acc) equals acc, so spin takes acc's current value.
            spin = sum - (sum - acc);
            for (int j = 0; j < 2; j++)
            {
                if (key + spin != 17)
                {
                    acc = acc + mix ^ ((mix | x) ^ mix & 0x3c5);
                }
                else
                {
                    spin -= Integer.rotateRight(spin, shift) - (acc - spin);
                }
            }
            // Only the low eight bits of the rotated spin xored with acc and mix survive the cast.
            out[i] = (byte) (Integer.rotateLeft(spin, 15) ^ acc ^ mix);
        }
        return out;
    }

    /**
     * Walks up to 16 rows and 16 columns, reading each row from its last capped column back to
     * column 0. Null rows are skipped, and the final values are packed into one long.
     */
    public long foldMatrixReverse(int[][] m)
    {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int mix = 736629147;
        int acc = swapped ^ 0x2be8119b;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++)
        {
            int[] row = m[r];
            if (row == null)
            {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++)
            {
                // Reads columns from cols - 1 down to 0, so cells beyond column 15 are never read.
                int val = m[r][cols - 1 - i];
                int step = state - (acc * key + (acc + key) * 275);
                state = step - (step - step + (acc ^ key)) ^ mix;
                // The product wraps, so this equality compares low 32 bits only.
                if ((state + key) * 267 == acc)
                {
                    mix += (Integer.lowestOneBit(state) ^ state) - (acc - state);
                    acc -= (state + state) * 797 ^ state >> (key & 0x1f);
                }
                else
                {
                    state -= state - key - (mix + state);
                }
                acc = acc - ((state | mix) ^ state & 0x289 ^ state + acc) ^ (mix >> (key & 0x1f)) - (state + state) * 231;
            }
        }
        // High word is (rotated mix - acc) ^ state; low word is mix read as unsigned.
        return (long) (Integer.rotateLeft(mix, 2) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Same shape as gcdMix: derives low, blend and twist, then runs Euclid's algorithm on |first|
     * + (low & 0xff) + 1 and |second| + (twist & 0xff) + 1. Returns the gcd xored with low ^
     * (rotated twist - blend).
     */
    public long gcdMixAlt(int first, int second)
    {
        int mixed = first ^ second ^ key;
        int bits = Integer.bitCount(mixed);
        int spin = 736629205;
        int mix = bits ^ 0x2be811d5;
        // Subtracting mixed - mixed removes 0, so low starts equal to mixed.
        int low = mixed - (mixed - mixed);
        for (int i = 0; i < 2; i++)
        {
            // The product (spin + i) * 191 wraps, so its sign and the branch taken depend on
            // overflow.
            if ((spin + i) * 191 >= 22)
            {
                mix = ((mix | spin) ^ spin & 0x265) + spin * spin;
            }
            else
            {
                spin -= (key | spin) ^ spin & 0xbc;
            }
        }
        int blend = mix ^ (Integer.bitCount(low) ^ spin);
        int twist = spin ^ ((blend | blend) ^ blend & 0x159) - (Integer.reverseBytes(first) ^ low);
        int rounds = 2;
        // Two rounds, each either scaling low or adjusting blend, chosen by a wrapped product
        // compared with twist.
        do
        {
            if ((blend + low) * 855 > twist)
            {
                low = (low + key) * 737;
            }
            else
            {
                blend += (Integer.bitCount(twist) ^ twist) - Integer.rotateLeft(twist, blend & 0x1f);
            }
        }
        while (--rounds > 0);
        // As in gcdMix, the long widening and the + 1 keep both operands at least 1, so the loop
        // below always terminates.
        long x = Math.abs((long) first) + (low & 0xff) + 1L;
        long y = Math.abs((long) second) + (twist & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true)
        {
            long prev = x;
            x = y;
            if (x == 0L)
            {
                return prev ^ (low ^ Integer.rotateLeft(twist, 8) - blend);
            }
            y = prev % x;
        }
    }

    /**
     * Produces one int for each of the first 32 inputs, in input order. For each element a
     * two-entry coefficient array, built from the current state and the byte-swapped value, is
     * folded into state before the output is mixed.
     */
    public int[] expandInts(int[] data)
    {
        int state = key;
        int bits = Integer.bitCount(state);
        int mix = 736628293;
        int acc = bits ^ 0x2be80e45;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++)
        {
            int[] coeffs = new int[2];
            int val = data[i];
            coeffs[0] = Integer.rotateLeft(state, state & 0x1f);
            coeffs[1] = Integer.reverseBytes(val) ^ mix;
            for (int j = 0; j < 2; j++)
            {
                // acc ^ acc is 0, so only the masked coefficient term is added into state on each
                // of the two passes.
                state += acc ^ acc ^ ((coeffs[j] | mix) ^ mix & 0x28a);
            }
            int step = mix + ((acc | mix) ^ acc & 0x228 ^ (Integer.highestOneBit(state) ^ mix));
            int rounds = 2;
            // Two rounds that either rebuild step from the reversed state or mix state into it.
            do
            {
                if ((acc ^ state) <= step)
                {
                    step = acc - acc - (step ^ Integer.reverse(state));
                }
                else
                {
                    step ^= acc + step + (state >> (state & 0x1f));
                }
            }
            while (--rounds > 0);
            int blend = step ^ (val + step) * 961 + state * state;
            acc = (blend + state) * 367;
            mix = blend - ((acc + blend) * 773 + state * acc);
            out[i] = Integer.rotateLeft(mix, 23) - acc ^ state;
        }
        return out;
    }

    /**
     * Same contract as countTokens: tokens are the trimmed item plus a 0..1f hex suffix, null
     * items count as empty, and counts are kept in first-seen order. Only the suffix derivation
     * differs.
     */
    public Map<String, Integer> countTokensTrimmed(String[] tokens)
    {
        int state = key;
        int reversed = Integer.reverse(state);
        int mix = 736629048;
        int acc = reversed ^ 0x2be81138;
        int limit = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> freqMap = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++)
        {
            String t = tokens[i];
            int hash = (t == null) ? 0 : t.hashCode();
            int shift = hash & 0x1f;
            int step = Integer.rotateRight(mix, shift) + (state - hash);
            // Three rounds run with left = 2, 1, 0, and each adjusts both step and state.
            for (int rounds = 3; rounds > 0; rounds--)
            {
                int left = rounds - 1;
                step -= key + state - (Integer.reverseBytes(acc) ^ acc);
                state -= state + left ^ (Integer.lowestOneBit(left) ^ state);
            }
            acc = Integer.rotateLeft(step, shift);
            int diff = step - state;
            // The product wraps, so the branch is decided by its low 32 bits read as a signed int.
            if ((state + diff) * 445 < 5)
            {
                acc -= state - hash - (state ^ acc);
                state -= acc;
            }
            else
            {
                diff -= (hash + state) * 627 ^ (Integer.bitCount(state) ^ acc);
            }
            mix = diff ^ acc - acc - (diff + acc) * 163;
            // Subtraction binds before ^, so the suffix is ((rotated mix - acc) ^ state) & 0x1f,
            // which is 0..31.
            String word = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 3) - acc ^ state) & 0x1f);
            Integer prev = freqMap.get(word);
            freqMap.put(word, (prev == null ? 1 : prev + 1));
        }
        return freqMap;
    }

    /**
     * Runs a fixed mixing schedule once for each of the first 32 elements and packs mix, acc and
     * state into one long. A null or empty array returns the packing of the starting values.
     */
    public long foldLongsTwo(long[] data)
    {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int mix = 736628493;
        int acc = swapped ^ 0x2be80f0d;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++)
        {
            long val = data[i];
            int folded = (int) (val ^ val >>> 32);
            int rounds = 2;
            // Two rounds, branching on whether acc ^ state is below 26 as a signed int.
            do
            {
                if ((acc ^ state) < 26)
                {
                    mix -= state >> (acc & 0x1f);
                }
                else
                {
                    acc += (key | mix) ^ mix & 0x1c5;
                }
            }
            while (--rounds > 0);
            Integer.bitCount(acc + (Integer.reverse(mix) ^ acc));
            int sum = mix + state;
            acc = sum - sum;
            mix += acc ^ acc;
            Integer.bitCount(folded);
            // Four passes add a masked, shifted copy of state to itself.
            for (int j = 0; j < 4; j++)
            {
                state += (state | acc) ^ state & 0x3a5 ^ state >> (acc & 0x1f);
            }
        }
        // Packs (rotated mix - acc) ^ state into the high word and mix as the unsigned low word.
        return (long) (Integer.rotateLeft(mix, 21) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Emits min(64, max(0, seed)) packed longs, so a seed of zero or less gives an empty list. The
     * seed also enters the starting acc.
     */
    public List<Long> sequenceLongsAlt(int seed)
    {
        int acc = key ^ seed;
        int bits = Integer.bitCount(acc);
        int spin = 736628738;
        int mix = bits ^ 0x2be81002;
        List<Long> outList = new ArrayList<>();
        int total = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < total; i++)
        {
            Integer.rotateRight(acc, spin & 0x1f);
            for (int j = 0; j < 2; j++)
            {
                mix ^= mix - key ^ (acc ^ mix);
            }
            int shift = acc & 0x1f;
            int step = spin ^ (acc >> shift) + (spin + mix);
            int diff = acc - Integer.rotateLeft(step, shift);
            int rounds = 4;
            // Four rounds with rounds = 4, 3, 2, 1, which also serves as the unsigned shift
            // applied to diff.
            do
            {
                if (diff >>> (rounds & 0x1f) == step)
                {
                    step += (diff >> (i & 0x1f)) - (Integer.reverse(diff) ^ diff);
                }
                else
                {
                    mix ^= (mix << (mix & 0x1f)) + ((step | rounds) ^ step & 0xb4);
                }
            }
            while (--rounds > 0);
            acc = mix ^ mix;
            spin = step + ((acc + mix) * 551 + (acc ^ step)) + (acc ^ acc);
            // High word is (rotated spin - mix) ^ acc; low word is spin read as unsigned.
            outList.add(Long.valueOf((long) (Integer.rotateLeft(spin, 14) - mix ^ acc) << 32 ^ spin & 0xffffffffL));
        }
        return outList;
    }

    /**
     * Runs one mixing round for each of the first 32 elements, updating mix, acc and state in
     * turn, and packs the final values into one long.
     */
    public long foldLongsThree(long[] data)
    {
        int state = key;
        int bits = Integer.bitCount(state);
        int mix = 736628860;
        int acc = bits ^ 0x2be8107c;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++)
        {
            long x = data[i];
            mix -= state * acc ^ (mix ^ mix);
            acc -= ((acc | mix) ^ acc & 0x2ed) - (Integer.highestOneBit(key) ^ state);
            // The wrapped product reduced with & 3 picks the branch.
            switch ((mix + key) * 535 & 3)
            {
                case 0:
                    mix += state - mix;
                    break;
                case 1:
                    acc = state + acc;
                    break;
                case 2:
                    // The unsigned shift fills with zeros, so a negative acc becomes nonnegative
                    // whenever key & 0x1f is nonzero.
                    acc >>>= key & 0x1f;
                    break;
                case 3:
                    break;
                default:
                    mix -= acc;
                    break;
            }
            state = (mix >> (key & 0x1f)) - Integer.rotateLeft(mix, key & 0x1f);
        }
        return (long) (Integer.rotateLeft(mix, 23) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns running totals: out[i] is the wrapping sum of the packed values for elements 0
     * through i. out has one entry for each of the first 32 elements.
     */
    public long[] accumulateLongsAlt(int[] data)
    {
        int state = key;
        int reversed = Integer.reverse(state);
        int mix = 736628938;
        int acc = reversed ^ 0x2be810ca;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++)
        {
            int val = data[i];
            int step = state + (Integer.reverse(mix) ^ state);
            // The low two bits of the wrapped square pick the branch.
            switch (step * step & 3)
            {
                case 0:
                    step = (mix | mix) ^ mix & 0x161;
                    break;
                case 1:
                    mix -= acc & 0x139 ^ (acc | mix) ^ key + step;
                    break;
                default:
                    mix = acc - key;
                    break;
            }
            mix -= key + mix;
            if (mix - step > step)
            {
                Integer.highestOneBit(val);
                mix += (key + mix) * 969;
            }
            else
            {
                Integer.rotateLeft(mix, step & 0x1f);
            }
            acc = Integer.rotateRight(mix, val & 0x1f) - (mix - key - (val ^ mix));
            state = acc >>> (step & 0x1f);
            // High word is (rotated mix + acc) ^ state and low word is mix; adding it to total
            // wraps on overflow.
            total += (long) (Integer.rotateLeft(mix, 10) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns a running xor: out[i] is the xor of the packed values for elements 0 through i, so
     * equal packed values at two steps cancel.
     */
    public long[] accumulateLongsTwo(int[] data)
    {
        int state = key;
        int mix = Integer.bitCount(state) ^ 0x2be80f62;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++)
        {
            int val = data[i];
            // Three passes run with depth = 3, 2, 1 and left = 2, 1, 0, mixing state and mix
            // together.
            for (int depth = 3; depth > 0; depth--)
            {
                int left = depth - 1;
                mix -= 736628578 >>> (state & 0x1f);
                state ^= (depth + 736628577) * 681 - (mix + left) * 111;
            }
            int rotated = Integer.rotateRight(mix, state & 0x1f);
            state -= Integer.highestOneBit(val) ^ state;
            int rounds = 2;
            // Two rounds, rounds taking 2 then 1.
            do
            {
                if (state + 736628578 != state)
                {
                    rotated += rotated * state + (Integer.reverse(736628578) ^ 0x2be80f62);
                }
                else
                {
                    state -= 0x2be80f62 ^ rounds;
                }
            }
            while (--rounds > 0);
            mix = Integer.reverseBytes(rotated - (736628578 >> (val & 0x1f))) ^ state ^ ((val | state) ^ state & 0x1da);
            // The constant masked with 0xffffffffL fills the low word, and the high word carries
            // state and mix.
            total ^= (long) (Integer.rotateLeft(736628578, 24) ^ state ^ mix) << 32 ^ 736628578 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Buckets the first 32 values into lists keyed 0..8, storing val ^ acc. The TreeMap returns
     * keys in ascending order, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] data)
    {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int mix = 736629092;
        int acc = swapped ^ 0x2be81164;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++)
        {
            int val = data[i];
            switch (Integer.rotateLeft(acc, key & 0x1f) & 3)
            {
                case 0:
                    acc ^= Integer.highestOneBit(key) ^ acc;
                    break;
                case 1:
                    mix ^= Integer.rotateRight(mix, mix & 0x1f);
                    break;
                case 2:
                    mix += acc + mix + (mix ^ val);
                    break;
                case 3:
                    acc -= Integer.bitCount(key) ^ acc ^ (Integer.highestOneBit(state) ^ acc);
                    break;
                default:
                    acc += state;
                    break;
            }
            int step = mix + (key ^ state);
            state -= Integer.bitCount(acc) ^ state ^ acc << (acc & 0x1f);
            mix = step ^ state * step;
            acc -= acc + state + (key + mix) * 111;
            // Clearing the sign bit before % 9 keeps the bucket key in 0..8.
            int bucketKey = ((Integer.rotateLeft(mix, 1) + acc ^ state) & 0x7fffffff) % 9;
            List<Integer> bucket = buckets.get(bucketKey);
            // A bucket is created on its first use, so no empty list ever appears in the map.
            if (bucket == null)
            {
                bucket = new ArrayList<>();
                buckets.put(bucketKey, bucket);
            }
            bucket.add(Integer.valueOf(val ^ acc));
        }
        return buckets;
    }

    /**
     * Same contract as scanIndex: the last index among the first 32 whose derived value equals
     * needle, or -1 when none match or data is null.
     */
    public int findIndex(int[] data, int needle)
    {
        int acc = key ^ needle;
        int swapped = Integer.reverseBytes(acc);
        int spin = 736628668;
        int mix = swapped ^ 0x2be80fbc;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++)
        {
            int val = data[i];
            int sum = spin + (mix ^ acc);
            int blend = acc ^ (Integer.reverseBytes(mix) ^ sum);
            int twist = sum + (sum + mix ^ Integer.rotateRight(mix, sum & 0x1f));
            acc = blend + ((twist | key) ^ twist & 0x222);
            int step = twist ^ Integer.reverse(key) ^ (val ^ mix);
            // The product wraps, so this compares low 32 bits of (acc + acc) * 683 with step.
            if ((acc + acc) * 683 != step)
            {
                spin = step - ((step >>> (key & 0x1f)) + Integer.rotateLeft(step, key & 0x1f));
                acc = acc * mix ^ spin - mix;
            }
            else
            {
                spin = step - (mix + step) * 311;
            }
            // A later match overwrites found, so the last matching index is returned.
            if ((Integer.rotateLeft(spin, 27) - mix ^ acc) == needle)
            {
                found = i;
            }
        }
        return found;
    }

    /**
     * Same shape as gcdMix: derives blend, twist, low and high, runs Euclid's algorithm on |first|
     * + (low & 0xff) + 1 and |second| + (high & 0xff) + 1, and returns the gcd xored with low ^
     * rotated high ^ twist.
     */
    public long gcdMixFour(int first, int second)
    {
        int mixed = first ^ second ^ key;
        int reversed = Integer.reverse(mixed);
        int spin = 736629117;
        int mix = (reversed ^ 0x2be8117d) + ((mixed | 0x2be8117d) ^ mixed & 0x2ac);
        int scaled = mixed * 736629117;
        int blend;
        // The branch depends on the wrapped product (scaled + mix) * 995.
        if ((scaled + mix) * 995 >= mix)
        {
            blend = scaled ^ scaled - mix;
            spin = Integer.lowestOneBit(key) ^ blend;
        }
        else
        {
            blend = 736629117 >> (scaled & 0x1f) ^ mix * mix;
        }
        int twist = mix ^ spin * first;
        int low = blend + (spin - twist + (twist ^ first));
        int high = spin - (low - first ^ (key + twist) * 701);
        // Widening and the + 1 keep both operands at least 1, so the loop below ends.
        long x = Math.abs((long) first) + (low & 0xff) + 1L;
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true)
        {
            long prev = x;
            x = y;
            if (x == 0L)
            {
                return prev ^ (low ^ Integer.rotateLeft(high, 11) ^ twist);
            }
            y = prev % x;
        }
    }

    /**
     * Maps each of the first 64 characters to one printable character from ' ' (32) to '_' (95).
     * The result always has min(length, 64) characters, and null gives an empty string.
     */
    public String hashString(String text)
    {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int mix = 736629208;
        int acc = swapped ^ 0x2be811d8;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            char ch = input.charAt(i);
            acc -= (state | ch) ^ state & 0x334;
            if ((mix + acc) * 197 > state)
            {
                acc = (state ^ ch) + (Integer.bitCount(key) ^ state);
                // A NUL character multiplies state to 0.
                state *= ch;
            }
            else
            {
                mix = (mix + key) * 431 + acc * acc;
            }
            int step = mix - (acc >>> (ch & 0x1f));
            state = (state >> (acc & 0x1f)) - (step - ch);
            Integer.rotateLeft(step, key & 0x1f);
            mix = Integer.highestOneBit(acc) ^ acc;
            // & 0x3f gives 0..63 and adding 32 lands in 32..95; for example, 33 becomes 'A' (65).
            sb.append((char) (((Integer.rotateLeft(mix, 22) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, in forward order, into nonempty chunks that join back to
     * those characters. A null or empty text gives an empty array.
     */
    public String[] splitChunksAlt(String text)
    {
        int state = key;
        int bits = Integer.bitCount(state);
        int mix = 736628803;
        int acc = bits ^ 0x2be81043;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            char ch = input.charAt(i);
            int shift = state & 0x1f;
            int zero = Integer.rotateRight(mix, shift) - Integer.rotateRight(mix, shift);
            mix = zero - (state + Integer.rotateRight(acc, acc & 0x1f) + zero ^ acc + 1);
            int sum = acc + mix;
            state = sum * 761;
            acc += ((acc | state) ^ acc & 0x27) + sum * 421;
            sb.append(ch);
            // & 3 tests bits 0 and 1, and a chunk closes after the current character when both are
            // clear.
            if (((Integer.rotateLeft(mix, 31) - acc ^ state) & 3) == 0)
            {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
        {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Scrambles a single int with key through one branch step and a final rotate, multiply and
     * xor.
     */
    public int scrambleInt(int x)
    {
        int acc = key ^ x;
        int mix = 0x2be8101c ^ Integer.bitCount(acc);
        int offset = -92072416 + x;
        switch (mix - mix & 3)
        {
            case 0:
                offset ^= x + acc;
                break;
            case 1:
                acc -= mix + x - ((x | acc) ^ acc & 0x2b8);
                break;
            default:
            {
                int rotated = Integer.rotateRight(mix, x & 0x1f);
                mix += Integer.lowestOneBit(x) ^ acc ^ rotated;
                break;
            }
        }
        int low = acc - ((mix | mix) ^ mix & 0x3c);
        // Subtraction binds before ^, so the result is (rotated value - mix) ^ low, where the
        // rotated value is ((mix + low) * 943) ^ offset turned left 25 bits.
        return Integer.rotateLeft((mix + low) * 943 ^ offset, 25) - mix ^ low;
    }

    /**
     * Same contract as countTokens: trimmed item plus a 0..1f hex suffix, null items count as
     * empty, and counts are kept in first-seen order. Mixing differs, so tokens differ from the
     * other counters.
     */
    public Map<String, Integer> countTokensAlt(String[] items)
    {
        int state = key;
        int reversed = Integer.reverse(state);
        int mix = 736628258;
        int acc = reversed ^ 0x2be80e22;
        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++)
        {
            String tok = items[i];
            int hash = (tok == null) ? 0 : tok.hashCode();
            int rounds = 3;
            // Three rounds with rounds = 3, 2, 1, each adjusting either mix or acc.
            do
            {
                if ((state ^ rounds) <= state)
                {
                    mix -= (mix + hash) * 857 ^ state + mix;
                }
                else
                {
                    acc -= key + state;
                }
            }
            while (--rounds > 0);
            acc ^= Integer.rotateRight(mix, mix & 0x1f);
            mix = (acc | state) ^ acc & 0x143;
            state ^= (state | mix) ^ state & 0x309;
            // Only the low five bits of the mixed value form the suffix.
            String token = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 2) ^ state ^ acc) & 0x1f);
            Integer prev = map.get(token);
            map.put(token, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes. The salt argument enters only
     * through the starting acc.
     */
    public byte[] mixBytesTwo(byte[] input, int salt)
    {
        int acc = salt ^ key;
        int swapped = Integer.reverseBytes(acc);
        int spin = 736628377;
        int mix = swapped ^ 0x2be80e99;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++)
        {
            byte x = input[i];
            int step = acc ^ mix - key;
            spin ^= Integer.rotateLeft(mix, step & 0x1f);
            acc = step * mix;
            int shifted = mix << (mix & 0x1f);
            for (int j = 0; j < 4; j++)
            {
                // With key >= 0, this holds unless acc + key overflows past Integer.MAX_VALUE.
                if (acc + key >= acc)
                {
                    spin += (key | acc) ^ acc & 0x1ce;
                }
                else
                {
                    acc = shifted - j;
                }
            }
            mix = (shifted | spin) ^ spin & 0x31;
            // Addition binds before ^, and the cast keeps the low eight bits of (rotated spin +
            // mix) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(spin, 25) + mix ^ acc);
        }
        return out;
    }

    /**
     * Same shape as gcdMix: derives low, spin and twist, runs Euclid's algorithm on |first| + (low
     * & 0xff) + 1 and |second| + (spin & 0xff) + 1, and returns the gcd xored with low ^ (rotated
     * spin - twist).
     */
    public long gcdMixThree(int first, int second)
    {
        int mixed = first ^ second ^ key;
        int reversed = Integer.reverse(mixed);
        int spin = 736629131;
        int mix = reversed ^ 0x2be8118b;
        int step = mix + ((mixed >>> 11) - (736629131 >> (mix & 0x1f)));
        int blend = step ^ (key ^ mixed ^ (Integer.reverseBytes(first) ^ step));
        int low = mixed + Integer.rotateRight(736629131, mixed & 0x1f);
        int twist = blend ^ 736629131 - low;
        int rounds = 3;
        do
        {
            // Three rounds use rounds = 3, 2, 1 as an unsigned shift of low before it is compared
            // with spin.
            if (low >>> (rounds & 0x1f) < spin)
            {
                low += (Integer.reverse(spin) ^ twist) - Integer.rotateLeft(spin, key & 0x1f);
            }
            else
            {
                spin -= Integer.rotateRight(twist, spin & 0x1f) ^ twist * spin;
            }
        }
        while (--rounds > 0);
        // As in the other gcd methods, both operands are at least 1, so Euclid's loop ends.
        long x = Math.abs((long) first) + (low & 0xff) + 1L;
        long y = Math.abs((long) second) + (spin & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true)
        {
            long prev = x;
            x = y;
            if (x == 0L)
            {
                return prev ^ (low ^ Integer.rotateLeft(spin, 25) - twist);
            }
            y = prev % x;
        }
    }

    /**
     * Builds one scrambled int for each of the first 32 inputs, then sorts the scrambled values
     * themselves, not the inputs, ascending or descending.
     */
    public int[] sortInts(int[] data, boolean descending)
    {
        int state = key;
        int bits = Integer.bitCount(state);
        int mix = 736628425;
        int acc = bits ^ 0x2be80ec9;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++)
        {
            int[] gaps = new int[4];
            int val = data[i];
            int step = state + ((mix | mix) ^ mix & 0x4b);
            gaps[0] = (acc + step) * 661;
            gaps[1] = Integer.lowestOneBit(mix) ^ step;
            gaps[2] = Integer.rotateLeft(mix, step & 0x1f);
            gaps[3] = (step + val) * 609;
            for (int j = 0; j < 4; j++)
            {
                step = step - gaps[j] + (step - acc);
            }
            int next;
            // acc - acc is 0, so this branch runs when mix is zero or negative.
            if (acc - acc >= mix)
            {
                mix = Integer.highestOneBit(mix) ^ mix ^ mix;
                next = step - mix;
            }
            else
            {
                next = acc - acc * val;
            }
            state = step + (val * mix ^ (Integer.reverse(mix) ^ next));
            acc = next - ((next | mix) ^ next & 0x218);
            out[i] = Integer.rotateLeft(mix, 21) ^ state ^ acc;
        }
        // Selection sort, largest first when descending
        for (int i = 0; i < n; i++)
        {
            // Selection sort: each pass finds the smallest value in out[i..n-1], or the largest
            // when descending, and swaps it into slot i. Ascending {3, 1, 2} becomes {1, 3, 2},
            // then {1, 2, 3}; n is at most 32, so the quadratic cost stays small.
            int best = i;
            for (int j = i + 1; j < n; j++)
            {
                // The strict comparison keeps the earliest of equal candidates, so equal values
                // are never swapped past each other within a pass.
                if (descending ? out[j] > out[best] : out[j] < out[best])
                {
                    best = j;
                }
            }
            // When best equals i this swaps a slot with itself, which leaves out unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Groups the first 32 values into lists keyed 0..7, storing val ^ mix. The TreeMap returns
     * keys in ascending order, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByModuloTwo(int[] data)
    {
        int state = key;
        int mix = Integer.reverseBytes(state) ^ 0x2be80f7d;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++)
        {
            int val = data[i];
            int step = mix ^ (mix << 29) + (736628605 + state) * 965;
            Integer.bitCount(val);
            // Four passes each roughly double step and xor in state and the constant, so small
            // differences in state spread through step.
            for (int j = 0; j < 4; j++)
            {
                step += step + state ^ (0x2be80f7d ^ step);
            }
            mix = step - (Integer.lowestOneBit(key) ^ state);
            state ^= (Integer.reverseBytes(mix) ^ 0x2be80f7d) + (736628605 - state);
            switch ((state + key) * 781 & 3)
            {
                case 0:
                    mix += ((state | val) ^ state & 0x3b2) - (key ^ 0x2be80f7d);
                    break;
                case 1:
                    state -= 736628605 - val + (736628605 - key);
                    break;
                case 2:
                    state += 736628605 >> (key & 0x1f);
                    break;
                default:
                    mix ^= Integer.rotateLeft(state, mix & 0x1f);
                    break;
            }
            // Clearing the sign bit before % 8 keeps the key in 0..7.
            int groupKey = ((Integer.rotateLeft(736628605, 16) ^ state ^ mix) & 0x7fffffff) % 8;
            List<Integer> list = groups.get(groupKey);
            if (list == null)
            {
                list = new ArrayList<>();
                groups.put(groupKey, list);
            }
            list.add(Integer.valueOf(val ^ mix));
        }
        return groups;
    }

    /**
     * Maps each of the first 64 characters, read from the last of them back to the first, to one
     * printable character in 32..95. The output is therefore in reverse order, and null gives an
     * empty string.
     */
    public String hashStringAlt(String s)
    {
        int state = key;
        int reversed = Integer.reverse(state);
        int mix = 736628587;
        int acc = reversed ^ 0x2be80f6b;
        String str = (s == null) ? "" : s;
        int strLen = Math.min(str.length(), 64);
        StringBuilder hash = new StringBuilder();
        for (int i = 0; i < strLen; i++)
        {
            char hashChar = str.charAt(strLen - 1 - i);
            acc += (acc | acc) ^ acc & 0x31f;
            // The character's low five bits serve as the rotation used by the switch, the inner
            // rounds and the final update.
            int shift = hashChar & 0x1f;
            // The two low bits of mix rotated by the character's shift pick one of four updates.
            switch (Integer.rotateLeft(mix, shift) & 3)
            {
                case 0:
                    mix ^= mix - hashChar - (state + state);
                    break;
                case 1:
                {
                    int flipped = Integer.reverse(acc) ^ state;
                    state = (state & 0x334 ^ (key | state)) + flipped;
                    break;
                }
                case 2:
                    acc -= key ^ mix ^ mix * hashChar;
                    break;
                default:
                    state ^= acc + state - (Integer.bitCount(hashChar) ^ mix);
                    break;
            }
            int step = state + (Integer.rotateLeft(acc, key & 0x1f) + (state - hashChar));
            int rounds = 2;
            do
            {
                if (((step | mix) ^ step & 0x177) > mix)
                {
                    step ^= (mix >> (mix & 0x1f)) - (step << shift);
                }
                else
                {
                    acc ^= (key ^ mix) + Integer.rotateLeft(acc, mix & 0x1f);
                }
            }
            while (--rounds > 0);
            state = Integer.rotateLeft(mix, shift);
            mix = mix + state + Integer.rotateRight(mix, shift);
            // & 0x3f then + 32 keeps each output character in 32..95.
            hash.append((char) (((Integer.rotateLeft(mix, 17) - acc ^ state) & 0x3f) + 32));
        }
        return hash.toString();
    }

    /**
     * Scrambles a single int with key, branching once on a wrapped product before the final rotate
     * and xor.
     */
    public int scrambleIntAlt(int value)
    {
        int acc = key ^ value;
        int mix = Integer.reverse(acc) ^ 0x2be81069;
        int rotated = Integer.rotateRight(mix, mix & 0x1f);
        int shift = value & 0x1f;
        int total = 736628841 + (rotated + Integer.rotateLeft(acc, shift));
        // (acc + acc) * 75 wraps, so overflow can decide which update runs.
        if ((acc + acc) * 75 < total)
        {
            acc = (acc ^ total) + acc * value;
            mix += value * acc - (total + mix) * 931;
        }
        else
        {
            total = total + total + Integer.rotateRight(acc, shift);
        }
        int step = total - ((mix | key) ^ mix & 0x10f);
        // Subtraction binds before ^, so the result is (rotated step - (mix - (key + step) * 873))
        // ^ acc.
        return Integer.rotateLeft(step, 24) - (mix - (key + step) * 873) ^ acc;
    }

    /**
     * Maps each of the first 64 characters, read from the last of them back to the first, to one
     * printable character in 32..95. The output has min(length, 64) characters.
     */
    public String hashStringTwo(String text)
    {
        int state = key;
        int mix = 0x2be80e55 ^ Integer.reverseBytes(state);
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            char ch = input.charAt(len - 1 - i);
            int sum = mix + Integer.rotateRight(mix, mix & 0x1f);
            int step = sum - key ^ ((state | ch) ^ state & 0x397);
            mix = sum - step * ch;
            // The product wraps, so this equality compares only the low 32 bits of mix * key with
            // state.
            if (mix * key == state)
            {
                step += step - state - (mix + mix);
                state += (state ^ ch) + key * step;
            }
            else
            {
                mix += step + mix;
            }
            for (int j = 0; j < 4; j++)
            {
                // With key > 0 this holds only when step + key wraps past Integer.MAX_VALUE; for
                // example, step = Integer.MAX_VALUE.
                if (step + key <= step)
                {
                    step ^= (key ^ step) - (Integer.reverseBytes(ch) ^ mix);
                }
                else
                {
                    mix += (step ^ state) + Integer.rotateRight(state, key & 0x1f);
                }
            }
            state ^= state * mix;
            // & 0x3f plus 32 keeps each output character between ' ' and '_'.
            sb.append((char) (((Integer.rotateLeft(step, 26) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
